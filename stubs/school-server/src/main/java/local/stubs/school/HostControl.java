// Stand-in for the school server: the commands to the classroom PCs. The PCs are not reached; the stand-in records
// what a real server would make them do (switches, power, logged-on users, exam, beam, pending mySHN commands) in the
// state tuples of the Directory, which pushes every change to the STATE_TICKER connections.
package local.stubs.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import local.stubs.school.Directory.Kind;
import local.stubs.school.SchoolServer.Ctx;
import local.stubs.school.SchoolServer.Fail;

/**
 * Host commands: switches with expiry, power with timeout, exams, beams, mySHN and STATE_SET.
 */
final class HostControl
{
	private static final Pattern SWITCH = Pattern.compile("(INPUT|INTERNET|INTRANET|PRINTER|SCREEN|USB|WEBFILTER)_(ON|OFF)");
	private static final Set<String> MYSHN = Set.of("fullrestore", "purgecache", "memtest");

	private final Directory dir;
	private final ScheduledExecutorService timer;
	/** Pending reverts ("cn/stateid"), power completions ("cn") and exam ends ("exam/id"). */
	private final Map<String, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();
	/** Running beams: beamer cn to the cns of the hosts that show its screen. */
	private final Map<String, List<String>> beams = new LinkedHashMap<>();
	/** mySHN commands to run at a host's next start. */
	private final Map<String, List<String>> myshn = new ConcurrentHashMap<>();

	HostControl(Directory _dir, ScheduledExecutorService _timer)
	{
		dir = _dir;
		timer = _timer;
	}

	/**
	 * @param _ctx the request
	 * @return false if the command is none of the host commands
	 */
	boolean handle(Ctx _ctx) throws Fail, IOException
	{
		final Matcher m = SWITCH.matcher(_ctx.req.command);
		if (m.matches())
		{
			toggle(_ctx, m.group(1).toLowerCase(Locale.ROOT), m.group(2).toLowerCase(Locale.ROOT));
			return true;
		}
		switch (_ctx.req.command)
		{
			case "HOST_WAKE" -> wake(_ctx);
			case "HOST_SHUTDOWN", "HOST_REBOOT", "HOST_LOGOFF" -> power(_ctx);
			case "HOST_RESET" -> reset(_ctx);
			case "HOST_BEAM" -> beam(_ctx);
			case "MYSHN_CMD" -> myshn(_ctx);
			case "STATE_SET" -> stateSet(_ctx);
			case "EXAM_ON" -> examOn(_ctx);
			case "EXAM_OFF" -> examOff(_ctx);
			case "OBJECT_HOST_GET_INVENTORY" -> inventory(_ctx);
			case "OBJECT_DEVICE_MODIFY_INVENTORY" -> modifyInventory(_ctx);
			default ->
			{
				return false;
			}
		}
		return true;
	}

	/** The hosts of "host" (or, if none, of the rooms in "room"); all must exist. */
	private List<String> hosts(Ctx _ctx, String _hostKey, String _roomKey) throws Fail
	{
		final Set<String> hosts = new LinkedHashSet<>(_ctx.req.list(_hostKey));
		if (hosts.isEmpty() && _roomKey != null)
		{
			for (String room : rooms(_ctx, _roomKey))
			{
				hosts.addAll(dir.roomMembers(room));
			}
		}
		final List<String> unknown = new ArrayList<>();
		for (String cn : hosts)
		{
			if (!dir.exists(Kind.HOST, cn))
			{
				unknown.add(cn);
			}
		}
		if (!unknown.isEmpty())
		{
			throw new Fail("unknown host(s): " + String.join(", ", unknown));
		}
		return new ArrayList<>(hosts);
	}

	private List<String> rooms(Ctx _ctx, String _key) throws Fail
	{
		final List<String> rooms = _ctx.req.list(_key);
		for (String room : rooms)
		{
			if (!dir.exists(Kind.ROOM, room))
			{
				throw new Fail("unknown room: " + room);
			}
		}
		return rooms;
	}

	private void cancel(String _key)
	{
		final ScheduledFuture<?> f = pending.remove(_key);
		if (f != null)
		{
			f.cancel(false);
		}
	}

	/** Runs the task now (0 s) or after the delay; a later task under the same key replaces it. */
	private void later(String _key, long _seconds, Runnable _task)
	{
		cancel(_key);
		if (_seconds <= 0)
		{
			_task.run();
			return;
		}
		final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		synchronized (self)
		{
			self[0] = timer.schedule(() -> {
				synchronized (self)
				{
					pending.remove(_key, self[0]);
				}
				synchronized (dir)
				{
					_task.run();
				}
			}, _seconds, TimeUnit.SECONDS);
			pending.put(_key, self[0]);
		}
	}

	// ------------------------------------------------------------------------------------------ switches

	private void toggle(Ctx _ctx, String _stateid, String _value) throws Fail
	{
		final List<String> hosts = hosts(_ctx, "host", "room");
		if (hosts.isEmpty())
		{
			throw new Fail("no hosts given");
		}
		final long expires = _ctx.req.number("expires", 0);
		if (expires < 0)
		{
			throw new Fail("expires must not be negative");
		}
		synchronized (dir)
		{
			for (String cn : hosts)
			{
				final String old = Directory.text(dir.state("host", cn, _stateid));
				cancel(cn + "/" + _stateid);
				dir.setState("host", cn, _stateid, _value);
				if (expires > 0 && old != null && !old.equals(_value))
				{
					later(cn + "/" + _stateid, expires, () -> {
						if (_value.equals(Directory.text(dir.state("host", cn, _stateid))))
						{
							dir.setState("host", cn, _stateid, old);
						}
					});
				}
			}
		}
		_ctx.end("ok", _stateid + " " + _value + " on " + hosts.size() + " host(s)"
			+ (expires > 0 ? ", back after " + expires + " s" : ""));
	}

	private void reset(Ctx _ctx) throws Fail
	{
		final List<String> hosts = hosts(_ctx, "host", "room");
		synchronized (dir)
		{
			for (String cn : hosts)
			{
				defaults(cn, Directory.SWITCHES);
			}
		}
		_ctx.end("ok", "access of " + hosts.size() + " host(s) reset to the defaults");
	}

	private void defaults(String _cn, List<String> _stateids)
	{
		for (String stateid : _stateids)
		{
			cancel(_cn + "/" + stateid);
			dir.setState("host", _cn, stateid, dir.defaultState(stateid));
		}
	}

	// ------------------------------------------------------------------------------------------ power

	private static boolean isOff(String _power)
	{
		return _power == null || "off".equalsIgnoreCase(_power) || "shutdown".equalsIgnoreCase(_power);
	}

	private void wake(Ctx _ctx) throws Fail, IOException
	{
		final List<String> hosts = hosts(_ctx, "host", "room");
		int woken = 0;
		synchronized (dir)
		{
			for (String cn : hosts)
			{
				if (!isOff(Directory.text(dir.state("host", cn, "power"))))
				{
					_ctx.out.status("info", cn + " is running already");
					continue;
				}
				cancel(cn);
				start(cn);
				woken++;
			}
		}
		_ctx.end("ok", woken + " host(s) woken");
	}

	/** A host comes up: pending mySHN commands run, then it is on with no users and the default switches. */
	private void start(String _cn)
	{
		final List<String> commands = myshn.remove(_cn);
		if (commands != null && !commands.isEmpty())
		{
			dir.setState("host", _cn, "power", "myshn");
		}
		dir.setState("host", _cn, "users", new JsonArray());
		dir.setState("host", _cn, "uptime", new JsonPrimitive(0));
		defaults(_cn, Directory.SWITCHES);
		dir.setState("host", _cn, "power", "on");
	}

	private void logoff(String _cn)
	{
		dir.setState("host", _cn, "users", new JsonArray());
		if (!dir.state("host", _cn, "idletime").isJsonNull())
		{
			dir.setState("host", _cn, "idletime", new JsonObject());
		}
	}

	private void power(Ctx _ctx) throws Fail, IOException
	{
		final String command = _ctx.req.command;
		final List<String> hosts = hosts(_ctx, "host", "room");
		final long timeout = _ctx.req.number("timeout", 0);
		if (timeout < 0)
		{
			throw new Fail("timeout must not be negative");
		}
		final boolean cancelable = Boolean.parseBoolean(_ctx.req.str("cancelable", "false"));
		int count = 0;
		synchronized (dir)
		{
			for (String cn : hosts)
			{
				if (isOff(Directory.text(dir.state("host", cn, "power"))))
				{
					_ctx.out.status("info", cn + " is off");
					continue;
				}
				count++;
				switch (command)
				{
					case "HOST_SHUTDOWN" ->
					{
						dir.setState("host", cn, "power", "shutdown");
						later(cn, timeout, () -> {
							logoff(cn);
							dir.setState("host", cn, "uptime", new JsonPrimitive(0));
							dir.setState("host", cn, "power", "off");
						});
					}
					case "HOST_REBOOT" ->
					{
						dir.setState("host", cn, "power", "reboot");
						later(cn, timeout, () -> {
							logoff(cn);
							start(cn);
						});
					}
					default -> later(cn + "/logoff", timeout, () -> logoff(cn));
				}
			}
		}
		final String what = command.substring(5).toLowerCase(Locale.ROOT);
		_ctx.end("ok", what + " of " + count + " host(s)" + (timeout > 0 ? " in " + timeout + " s"
			+ (cancelable ? ", cancelable by the users" : "") : ""));
	}

	// ------------------------------------------------------------------------------------------ beam, mySHN, state

	private void beam(Ctx _ctx) throws Fail, IOException
	{
		final String action = _ctx.req.str("action", "");
		final String beamer = _ctx.req.str("beamer", null);
		if (!dir.exists(Kind.HOST, beamer))
		{
			throw new Fail("unknown beamer host '" + (beamer == null ? "" : beamer) + "'");
		}
		final List<String> clients = hosts(_ctx, "host", null);
		clients.remove(beamer);
		synchronized (beams)
		{
			if ("start".equals(action))
			{
				for (Map.Entry<String, List<String>> e : beams.entrySet())
				{
					for (String cn : clients)
					{
						if (!e.getKey().equals(beamer) && e.getValue().contains(cn))
						{
							throw new Fail(cn + " shows the screen of " + e.getKey() + " already");
						}
					}
				}
				for (String cn : clients)
				{
					if (isOff(Directory.text(dir.state("host", cn, "power"))))
					{
						_ctx.out.status("warning", cn + " is off");
					}
				}
				beams.put(beamer, clients);
				_ctx.end("ok", "screen of " + beamer + " shown on " + clients.size() + " host(s)");
			}
			else if ("stop".equals(action))
			{
				if (beams.remove(beamer) == null)
				{
					_ctx.end("warning", "no beam of " + beamer + " running");
				}
				else
				{
					_ctx.end("ok", "beam of " + beamer + " stopped");
				}
			}
			else
			{
				throw new Fail("HOST_BEAM: action must be start or stop");
			}
		}
	}

	private void myshn(Ctx _ctx) throws Fail
	{
		final List<String> hosts = hosts(_ctx, "host", null);
		final List<String> commands = new ArrayList<>();
		for (String c : _ctx.req.list("cmd"))
		{
			if (!MYSHN.contains(c.toLowerCase(Locale.ROOT)))
			{
				throw new Fail("unknown mySHN command '" + c + "'");
			}
			commands.add(c.toLowerCase(Locale.ROOT));
		}
		for (String cn : hosts)
		{
			if (commands.isEmpty())
			{
				myshn.remove(cn);
			}
			else
			{
				myshn.put(cn, commands);
			}
		}
		_ctx.end("ok", commands.isEmpty() ? "no mySHN command for " + hosts.size() + " host(s)"
			: "mySHN " + String.join(", ", commands) + " runs at the next start of " + hosts.size() + " host(s)");
	}

	private void stateSet(Ctx _ctx) throws Fail
	{
		final String type = _ctx.req.str("type", "");
		final String stateid = _ctx.req.str("stateid", "");
		final List<String> ids = _ctx.req.list("id");
		final List<JsonElement> values = _ctx.req.values("state");
		if (!Directory.knownState(type, stateid))
		{
			throw new Fail("unknown state '" + stateid + "' of type '" + type + "'");
		}
		for (String id : ids)
		{
			if (dir.state(type, id, stateid) == null)
			{
				throw new Fail("unknown " + type + " '" + id + "'");
			}
		}
		for (String id : ids)
		{
			dir.setState(type, id, stateid, values.isEmpty() ? JsonNull.INSTANCE : values.get(0));
		}
		_ctx.end("ok", stateid + " of " + ids.size() + " " + type + "(s) set");
	}

	// ------------------------------------------------------------------------------------------ exams

	private void examOn(Ctx _ctx) throws Fail
	{
		final JsonObject exam = _ctx.req.data().deepCopy();
		String id = Directory.str(exam, "id", null);
		if (id == null || id.isBlank())
		{
			id = Directory.str(exam, "name", null);
		}
		if (id == null || id.isBlank())
		{
			throw new Fail("the exam has no name");
		}
		exam.addProperty("id", id);
		final Set<String> hosts = new LinkedHashSet<>(Directory.strings(exam.get("hosts")));
		final List<String> rooms = Directory.strings(exam.get("rooms"));
		final boolean roomMembers = hosts.isEmpty();
		for (String room : rooms)
		{
			if (!dir.exists(Kind.ROOM, room))
			{
				throw new Fail("unknown room: " + room);
			}
			if (roomMembers)
			{
				hosts.addAll(dir.roomMembers(room));
			}
		}
		for (String cn : hosts)
		{
			if (!dir.exists(Kind.HOST, cn))
			{
				throw new Fail("unknown host: " + cn);
			}
		}
		if (hosts.isEmpty() && rooms.isEmpty())
		{
			throw new Fail("the exam has neither hosts nor rooms");
		}
		final JsonObject flags = Directory.obj(exam, "flags");
		final long expires = exam.has("expires") && !exam.get("expires").isJsonNull() ? exam.get("expires").getAsLong() : 0;
		final String examId = id;
		synchronized (dir)
		{
			dir.putExam(exam);
			for (String cn : hosts)
			{
				dir.setState("host", cn, "exam", examId);
				for (String flag : Directory.EXAM_FLAGS)
				{
					final String value = Directory.text(flags.get(flag));
					if (value != null)
					{
						cancel(cn + "/" + flag);
						dir.setState("host", cn, flag, "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value)
							? "on" : "off");
					}
				}
			}
			for (String room : rooms)
			{
				dir.setState("room", room, "exam", examId);
			}
		}
		if (expires > 0)
		{
			later("exam/" + examId, expires, () -> examOff(hosts, rooms, examId));
		}
		_ctx.end("ok", "exam " + examId + " on " + hosts.size() + " host(s)"
			+ (expires > 0 ? " for " + expires + " s" : ""));
	}

	private void examOff(Ctx _ctx) throws Fail
	{
		final Set<String> hosts = new LinkedHashSet<>(hosts(_ctx, "hosts", null));
		final List<String> rooms = rooms(_ctx, "rooms");
		rooms.forEach(_r -> hosts.addAll(dir.roomMembers(_r)));
		final int count = examOff(hosts, rooms, null);
		if (count == 0)
		{
			_ctx.end("warning", "no exam running on the given hosts and rooms");
		}
		else
		{
			_ctx.end("ok", "exam ended on " + count + " host(s)/room(s)");
		}
	}

	/** Ends the exam (any, or the one with that id): no exam, exam switches back to the defaults. */
	private int examOff(Set<String> _hosts, List<String> _rooms, String _id)
	{
		int count = 0;
		synchronized (dir)
		{
			for (String cn : _hosts)
			{
				final String exam = Directory.text(dir.state("host", cn, "exam"));
				if (exam != null && (_id == null || _id.equals(exam)))
				{
					dir.setState("host", cn, "exam", JsonNull.INSTANCE);
					defaults(cn, Directory.EXAM_FLAGS);
					count++;
				}
			}
			for (String room : _rooms)
			{
				final String exam = Directory.text(dir.state("room", room, "exam"));
				if (exam != null && (_id == null || _id.equals(exam)))
				{
					dir.setState("room", room, "exam", JsonNull.INSTANCE);
					count++;
				}
			}
		}
		return count;
	}

	// ------------------------------------------------------------------------------------------ inventory

	/** The hosts' "inventory" state tuples, or with "--map" the inventory map of the data file. */
	private void inventory(Ctx _ctx) throws IOException
	{
		if (_ctx.req.flags.contains("--map"))
		{
			final JsonObject map = Directory.obj(dir.data, "inventoryMap").deepCopy();
			for (String key : List.of("columns", "collections"))
			{
				if (!map.has(key))
				{
					map.add(key, "columns".equals(key) ? new JsonObject() : new JsonArray());
				}
			}
			_ctx.out.data(map);
			return;
		}
		for (JsonObject host : dir.list(Kind.HOST))
		{
			final String cn = Directory.str(host, "cn", null);
			final JsonElement inventory = dir.state("host", cn, "inventory");
			if (inventory != null && inventory.isJsonObject())
			{
				_ctx.out.data(Directory.tuple("host", cn, "inventory", inventory));
			}
		}
	}

	/** Stores the purchase data (all parameters but "dn") in the inventory of the host with that dn. */
	private void modifyInventory(Ctx _ctx) throws Fail
	{
		final String dn = _ctx.req.str("dn", "");
		String cn = null;
		for (JsonObject host : dir.list(Kind.HOST))
		{
			if (dn.equalsIgnoreCase(Directory.str(host, "dn", "")))
			{
				cn = Directory.str(host, "cn", null);
			}
		}
		if (cn == null)
		{
			throw new Fail("no host with dn '" + dn + "'");
		}
		synchronized (dir)
		{
			final JsonElement old = dir.state("host", cn, "inventory");
			final JsonObject inventory = old != null && old.isJsonObject() ? old.getAsJsonObject().deepCopy()
				: new JsonObject();
			for (String key : _ctx.req.raw.keySet())
			{
				if (!"dn".equals(key))
				{
					inventory.addProperty(key, _ctx.req.str(key, ""));
				}
			}
			dir.setState("host", cn, "inventory", inventory);
		}
		_ctx.end("ok", "inventory of " + cn + " stored");
	}
}
