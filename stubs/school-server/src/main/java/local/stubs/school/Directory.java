// Stand-in for the school server: the directory it keeps in memory (roles, users, groups, hosts, rooms, contacts,
// user lists, exams, DSB infos, SSM tickets), the passwords and privileges, and the live state tuples that the
// STATE_TICKER connections receive. Loaded from a data file (see README.md); nothing is written back.
package local.stubs.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import local.stubs.school.SchoolServer.Fail;

/**
 * The in-memory directory of the stand-in school server. All methods lock the directory.
 */
public class Directory
{
	/** The kinds of beans the directory keeps: data file section, id key, wire name of the command prefix. */
	public enum Kind
	{
		ROLE("roles", "id"), USER("users", "uid"), GROUP("groups", "cn"), HOST("hosts", "cn"), ROOM("rooms", "cn"),
		CONTACT("contacts", "id"), USERLIST("userlists", "id"), EXAM("exams", "id"), DSB("dsbInfos", "id"),
		SSM("ssm", "id");

		final String section;
		final String idKey;

		Kind(String _section, String _idKey)
		{
			section = _section;
			idKey = _idKey;
		}
	}

	/** The switches of a host, reset to the defaults by HOST_RESET and HOST_WAKE. */
	static final List<String> SWITCHES = List.of("internet", "intranet", "printer", "screen", "usb", "input",
		"webfilter", "swap");
	/** The switches an exam sets. */
	static final List<String> EXAM_FLAGS = List.of("internet", "intranet", "printer", "swap", "usb");
	private static final Set<String> HOST_STATES = new LinkedHashSet<>(Arrays.asList("power", "users", "ip",
		"uptime", "idletime", "osName", "osVersion", "osArch", "internet", "intranet", "printer", "screen", "usb",
		"input", "webfilter", "swap", "exam", "ssm", "malfunction", "inventory"));
	/** Keys the server sets itself; a client's value for them is ignored. */
	private static final Set<String> MANAGED = Set.of("dn", "ldcreated", "ldcreationMethod", "ldlastModified");

	private final Map<Kind, Map<String, JsonObject>> stores = new EnumMap<>(Kind.class);
	private final Map<String, String> passwords = new LinkedHashMap<>();
	private final JsonObject privileges;
	private final JsonObject defaults = new JsonObject();
	private final Map<String, Map<String, JsonObject>> states = new LinkedHashMap<>();
	private final List<BlockingQueue<String>> tickers = new CopyOnWriteArrayList<>();
	private final String baseDn;
	final long softLimit;
	final long hardLimit;
	final JsonObject data;

	/**
	 * Reads the data file.
	 *
	 * @param _in the data file (UTF-8 JSON); closed afterwards
	 * @throws IOException if it cannot be read or lacks ids
	 */
	public Directory(InputStream _in) throws IOException
	{
		try (InputStreamReader reader = new InputStreamReader(_in, StandardCharsets.UTF_8))
		{
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		catch (RuntimeException _e)
		{
			throw new IOException("malformed data file: " + _e.getMessage(), _e);
		}
		baseDn = str(data, "baseDn", "dc=school,dc=example");
		final JsonObject distribute = obj(data, "distribute");
		softLimit = distribute.has("softLimit") ? distribute.get("softLimit").getAsLong() : 50L << 20;
		hardLimit = distribute.has("hardLimit") ? distribute.get("hardLimit").getAsLong() : 500L << 20;
		privileges = obj(data, "privileges");
		for (String s : SWITCHES)
		{
			defaults.addProperty(s, "on");
		}
		obj(data, "defaults").entrySet().forEach(_e -> defaults.add(_e.getKey(), _e.getValue()));
		for (String type : List.of("host", "room", "user"))
		{
			states.put(type, new LinkedHashMap<>());
		}
		final long now = System.currentTimeMillis();
		for (Kind kind : Kind.values())
		{
			final Map<String, JsonObject> store = new LinkedHashMap<>();
			stores.put(kind, store);
			final JsonArray array = data.has(kind.section) ? data.getAsJsonArray(kind.section) : new JsonArray();
			for (JsonElement element : array)
			{
				final JsonObject o = element.getAsJsonObject().deepCopy();
				final String id = str(o, kind.idKey, null);
				if (id == null || id.isEmpty())
				{
					throw new IOException(kind.section + ": an entry lacks '" + kind.idKey + "'");
				}
				if (kind == Kind.USER && o.has("password"))
				{
					passwords.put(id, o.remove("password").getAsString());
				}
				if (kind == Kind.HOST)
				{
					final JsonElement state = o.remove("state");
					newHostState(id, state == null ? new JsonObject() : state.getAsJsonObject());
				}
				else if (kind == Kind.ROOM)
				{
					states.get("room").computeIfAbsent(id, _k -> new JsonObject()).add("exam", JsonNull.INSTANCE);
				}
				else if (kind == Kind.USER)
				{
					states.get("user").computeIfAbsent(id, _k -> new JsonObject()).addProperty("ssm", 0);
				}
				ldapDefaults(kind, id, o, now);
				store.put(id, o);
			}
		}
		countSsm();
	}

	// ------------------------------------------------------------------------------------------ helpers

	static String str(JsonObject _o, String _key, String _default)
	{
		final String text = text(_o == null ? null : _o.get(_key));
		return text == null ? _default : text;
	}

	/** A value as text: a primitive's string, JSON of anything else, null for none or JSON null. */
	static String text(JsonElement _e)
	{
		return _e == null || _e.isJsonNull() ? null : _e.isJsonPrimitive() ? _e.getAsString() : _e.toString();
	}

	/** The next numeric id of a store: its largest id plus 1. */
	private static long nextId(Map<String, JsonObject> _store)
	{
		long max = 0;
		for (String key : _store.keySet())
		{
			max = Math.max(max, Long.parseLong(key));
		}
		return max + 1;
	}

	static JsonObject obj(JsonObject _o, String _key)
	{
		final JsonElement e = _o.get(_key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The strings of a value: an array's elements, a single primitive, or nothing. */
	static List<String> strings(JsonElement _e)
	{
		final List<String> list = new ArrayList<>();
		if (_e == null || _e.isJsonNull())
		{
			return list;
		}
		for (JsonElement x : _e.isJsonArray() ? _e.getAsJsonArray() : List.of(_e))
		{
			if (x.isJsonPrimitive())
			{
				list.add(x.getAsString());
			}
		}
		return list;
	}

	static JsonArray array(List<String> _values)
	{
		final JsonArray a = new JsonArray();
		_values.forEach(a::add);
		return a;
	}

	private void ldapDefaults(Kind _kind, String _id, JsonObject _o, long _now)
	{
		final String ou = switch (_kind)
		{
			case USER -> "uid=" + _id + ",ou=users,";
			case GROUP -> "cn=" + _id + ",ou=groups,";
			case HOST -> "cn=" + _id + ",ou=devices,";
			case ROOM -> "cn=" + _id + ",ou=rooms,";
			default -> null;
		};
		if (ou == null)
		{
			return;
		}
		if (!_o.has("dn"))
		{
			_o.addProperty("dn", ou + baseDn);
		}
		if (!_o.has("ldcreated"))
		{
			_o.addProperty("ldcreated", _now);
		}
		if (!_o.has("ldcreationMethod"))
		{
			_o.addProperty("ldcreationMethod", "manual");
		}
		if (!_o.has("ldlastModified"))
		{
			_o.addProperty("ldlastModified", _now);
		}
		if (_kind == Kind.USER)
		{
			displayName(_o);
		}
	}

	private static void displayName(JsonObject _user)
	{
		final String name = (str(_user, "givenname", "") + " " + str(_user, "sn", "")).trim();
		_user.addProperty("displayName", name.isEmpty() ? str(_user, "uid", "") : name);
	}

	private void newHostState(String _cn, JsonObject _given)
	{
		final JsonObject s = new JsonObject();
		s.addProperty("power", "off");
		s.add("users", new JsonArray());
		s.addProperty("uptime", 0);
		defaults.entrySet().forEach(_e -> s.add(_e.getKey(), _e.getValue()));
		s.add("exam", JsonNull.INSTANCE);
		s.addProperty("ssm", 0);
		s.addProperty("malfunction", "");
		_given.entrySet().forEach(_e -> s.add(_e.getKey(), _e.getValue()));
		states.get("host").put(_cn, s);
	}

	// ------------------------------------------------------------------------------------------ lists

	/**
	 * @param _kind the kind
	 * @return the wire objects of all beans of that kind, in the order of the data file
	 */
	public synchronized List<JsonObject> list(Kind _kind)
	{
		final List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : stores.get(_kind).values())
		{
			list.add(view(_kind, o));
		}
		return list;
	}

	/**
	 * @param _kind the kind
	 * @param _id the id
	 * @return a copy of the stored bean (wire form) or null
	 */
	public synchronized JsonObject get(Kind _kind, String _id)
	{
		final JsonObject o = _id == null ? null : stores.get(_kind).get(_id);
		return o == null ? null : view(_kind, o);
	}

	synchronized boolean exists(Kind _kind, String _id)
	{
		return _id != null && stores.get(_kind).containsKey(_id);
	}

	/** The wire form: a copy with the derived keys (user groups, host rooms) and without the password. */
	private JsonObject view(Kind _kind, JsonObject _o)
	{
		final JsonObject v = _o.deepCopy();
		if (_kind == Kind.USER)
		{
			final String uid = str(_o, "uid", null);
			final List<String> groups = new ArrayList<>();
			stores.get(Kind.GROUP).forEach((_cn, _g) -> {
				if (strings(_g.get("member")).contains(uid))
				{
					groups.add(_cn);
				}
			});
			v.add("groups", array(groups));
		}
		else if (_kind == Kind.HOST)
		{
			v.add("rooms", array(roomsOf(str(_o, "cn", null))));
		}
		return v;
	}

	private List<String> roomsOf(String _host)
	{
		final List<String> rooms = new ArrayList<>();
		stores.get(Kind.ROOM).forEach((_cn, _r) -> {
			if (strings(_r.get("member")).contains(_host))
			{
				rooms.add(_cn);
			}
		});
		return rooms;
	}

	/**
	 * @param _room the room cn
	 * @return the cns of the room's hosts; empty for an unknown room
	 */
	public synchronized List<String> roomMembers(String _room)
	{
		final JsonObject room = stores.get(Kind.ROOM).get(_room);
		return room == null ? new ArrayList<>() : strings(room.get("member"));
	}

	// ------------------------------------------------------------------------------------------ modifications

	/**
	 * Applies USER/GROUP/HOST/CONTACT/USERLIST _ADD/_MODIFY/_DELETE and ROOM_MODIFY.
	 *
	 * @param _kind the kind
	 * @param _op ADD, MODIFY or DELETE
	 * @param _data the request's data object
	 * @param _uid the uid of the session
	 * @return the stored bean after the change (wire form), null after a delete
	 * @throws Fail on a validation failure; nothing is changed then
	 */
	public synchronized JsonObject modify(Kind _kind, String _op, JsonObject _data, String _uid) throws Fail
	{
		final Map<String, JsonObject> store = stores.get(_kind);
		final String what = _kind.name().toLowerCase(Locale.ROOT);
		final long now = System.currentTimeMillis();
		String id = str(_data, _kind.idKey, null);
		if ("ADD".equals(_op))
		{
			if (_kind == Kind.CONTACT)
			{
				id = Long.toString(nextId(store));
			}
			else if (id == null || id.isBlank())
			{
				throw new Fail(what + ": '" + _kind.idKey + "' missing");
			}
			if (store.containsKey(id))
			{
				throw new Fail(what + " " + id + " exists already");
			}
			if (_kind == Kind.USER && !id.matches("[a-z0-9][a-z0-9._-]*"))
			{
				throw new Fail("user id '" + id + "' must be lower-case letters, digits, '.', '_' or '-'");
			}
			if (_kind == Kind.USER && !exists(Kind.ROLE, str(_data, "role", null)))
			{
				throw new Fail("user " + id + ": unknown role '" + str(_data, "role", "") + "'");
			}
			final JsonObject o = new JsonObject();
			o.add(_kind.idKey, _kind == Kind.CONTACT ? new JsonPrimitive(Long.parseLong(id)) : new JsonPrimitive(id));
			if (_kind == Kind.CONTACT)
			{
				final JsonObject creator = stores.get(Kind.USER).get(_uid);
				o.addProperty("creatorId", _uid);
				o.addProperty("creatorName", creator == null ? _uid : str(creator, "displayName", _uid));
			}
			apply(_kind, id, o, _data);
			ldapDefaults(_kind, id, o, now);
			store.put(id, o);
			if (_kind == Kind.HOST)
			{
				newHostState(id, new JsonObject());
			}
			else if (_kind == Kind.USER)
			{
				states.get("user").put(id, new JsonObject());
				states.get("user").get(id).addProperty("ssm", 0);
			}
			setRooms(_kind, id, _data);
			return view(_kind, o);
		}
		final JsonObject stored = id == null ? null : store.get(id);
		if (stored == null)
		{
			throw new Fail("unknown " + what + " '" + (id == null ? "" : id) + "'");
		}
		switch (_op)
		{
			case "MODIFY" ->
			{
				final JsonObject copy = stored.deepCopy();
				apply(_kind, id, copy, _data);
				copy.addProperty("ldlastModified", now);
				store.put(id, copy);
				setRooms(_kind, id, _data);
				return view(_kind, copy);
			}
			case "DELETE" ->
			{
				delete(_kind, id, stored);
				return null;
			}
			default -> throw new Fail("unknown operation " + _op);
		}
	}

	/** Copies the client's keys onto the stored bean, checking references; JSON null removes a key. */
	private void apply(Kind _kind, String _id, JsonObject _target, JsonObject _data) throws Fail
	{
		String password = null;
		for (Map.Entry<String, JsonElement> e : _data.entrySet())
		{
			final String key = e.getKey();
			final JsonElement value = e.getValue();
			if (key.equals(_kind.idKey) || MANAGED.contains(key) || _kind == Kind.USER && key.equals("groups")
				|| _kind == Kind.HOST && key.equals("rooms") || _kind == Kind.USER && key.equals("displayName")
				|| _kind == Kind.CONTACT && key.startsWith("creator"))
			{
				continue;
			}
			if (_kind == Kind.USER && key.equals("password"))
			{
				if (value.isJsonNull())
				{
					continue;
				}
				if (value.getAsString().isEmpty())
				{
					throw new Fail("user " + _id + ": empty password");
				}
				password = value.getAsString();
				_target.addProperty("sambaPwdLastSet", Long.toString(System.currentTimeMillis() / 1000));
				continue;
			}
			if (_kind == Kind.USER && key.equals("passwordConfirm"))
			{
				continue;
			}
			if (_kind == Kind.USER && key.equals("role") && !exists(Kind.ROLE, str(_data, "role", null)))
			{
				throw new Fail("user " + _id + ": unknown role '" + str(_data, "role", "") + "'");
			}
			if (_kind == Kind.GROUP && (key.equals("member") || key.equals("owner")))
			{
				for (String uid : strings(value))
				{
					if (!exists(Kind.USER, uid))
					{
						throw new Fail("group " + _id + ": unknown user '" + uid + "'");
					}
				}
			}
			if (_kind == Kind.ROOM && key.equals("member"))
			{
				for (String cn : strings(value))
				{
					if (!exists(Kind.HOST, cn))
					{
						throw new Fail("room " + _id + ": unknown host '" + cn + "'");
					}
				}
			}
			if (value.isJsonNull())
			{
				_target.remove(key);
			}
			else
			{
				_target.add(key, value.deepCopy());
			}
		}
		if (_kind == Kind.HOST && _data.has("rooms"))
		{
			for (String room : strings(_data.get("rooms")))
			{
				if (!exists(Kind.ROOM, room))
				{
					throw new Fail("host " + _id + ": unknown room '" + room + "'");
				}
			}
		}
		if (_kind == Kind.USER)
		{
			displayName(_target);
		}
		if (password != null)
		{
			passwords.put(_id, password);
		}
	}

	/** A host's "rooms" written by the client moves the host into exactly those rooms. */
	private void setRooms(Kind _kind, String _host, JsonObject _data)
	{
		if (_kind != Kind.HOST || !_data.has("rooms"))
		{
			return;
		}
		final List<String> wanted = strings(_data.get("rooms"));
		stores.get(Kind.ROOM).forEach((_cn, _room) -> {
			final List<String> members = strings(_room.get("member"));
			final boolean changed = wanted.contains(_cn) ? !members.contains(_host) && members.add(_host)
				: members.remove(_host);
			if (changed)
			{
				_room.add("member", array(members));
			}
		});
	}

	private void delete(Kind _kind, String _id, JsonObject _stored) throws Fail
	{
		switch (_kind)
		{
			case GROUP ->
			{
				if (!strings(_stored.get("member")).isEmpty())
				{
					throw new Fail("group " + _id + " is not empty");
				}
				removeReference(Kind.DSB, "groups", _id);
			}
			case USER ->
			{
				removeReference(Kind.GROUP, "member", _id);
				removeReference(Kind.DSB, "users", _id);
				passwords.remove(_id);
				states.get("user").remove(_id);
			}
			case HOST ->
			{
				removeReference(Kind.ROOM, "member", _id);
				states.get("host").remove(_id);
			}
			default ->
			{
				// nothing refers to the others
			}
		}
		stores.get(_kind).remove(_id);
	}

	private void removeReference(Kind _kind, String _key, String _id)
	{
		for (JsonObject o : stores.get(_kind).values())
		{
			final List<String> ids = strings(o.get(_key));
			if (ids.remove(_id))
			{
				o.add(_key, array(ids));
			}
		}
	}

	// ------------------------------------------------------------------------------------------ login, privileges

	/**
	 * @param _uid the user
	 * @param _password the password
	 * @return true if the user exists and the password is his
	 */
	public synchronized boolean checkPassword(String _uid, String _password)
	{
		return _uid != null && _password != null && _password.equals(passwords.get(_uid));
	}

	/**
	 * @param _uidOrName a uid or a display name
	 * @return the uid of that user or null
	 */
	synchronized String findUser(String _uidOrName)
	{
		if (_uidOrName == null || stores.get(Kind.USER).containsKey(_uidOrName))
		{
			return _uidOrName;
		}
		for (JsonObject u : stores.get(Kind.USER).values())
		{
			if (_uidOrName.equalsIgnoreCase(str(u, "displayName", null)))
			{
				return str(u, "uid", null);
			}
		}
		return null;
	}

	/**
	 * The host a console logs in from: by host name (without domain), else by the state's ip.
	 *
	 * @param _hostname the name the client sent, may be null
	 * @param _ip the client's address
	 * @return the host cn or null
	 */
	synchronized String findHost(String _hostname, String _ip)
	{
		final String name = _hostname == null ? null : _hostname.replaceFirst("\\..*", "");
		for (String cn : stores.get(Kind.HOST).keySet())
		{
			if (cn.equalsIgnoreCase(name))
			{
				return cn;
			}
		}
		for (Map.Entry<String, JsonObject> e : states.get("host").entrySet())
		{
			if (Objects.equals(_ip, str(e.getValue(), "ip", null)))
			{
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * @param _uid the user
	 * @param _dsb whether the session passed DSB_AUTH
	 * @return the privileges of the user's role (section "privileges" of the data file), plus "webfilter logs list"
	 * after DSB_AUTH
	 */
	public synchronized JsonObject privileges(String _uid, boolean _dsb)
	{
		final String role = str(stores.get(Kind.USER).get(_uid), "role", "");
		final JsonObject privs = privileges.has(role) ? privileges.getAsJsonObject(role).deepCopy() : new JsonObject();
		if (!privs.has("allow"))
		{
			privs.add("allow", new JsonObject());
		}
		if (_dsb)
		{
			privs.getAsJsonObject("allow").add("webfilter logs list", new JsonArray());
		}
		return privs;
	}

	/**
	 * Checks a command against the privileges: the template (command in lower case, '_' as space) must match an
	 * "allow" glob whose rules are empty or one of whose rule objects holds, and no "deny" glob with such a rule.
	 *
	 * @param _privs the privileges
	 * @param _command the command
	 * @param _attrs the values the rules are checked against (normalized keys, lower-case values), "attrs" = the
	 * changed keys
	 * @return true if allowed
	 */
	static boolean allowed(JsonObject _privs, String _command, Map<String, List<String>> _attrs)
	{
		final String template = _command.toLowerCase(Locale.ROOT).replace('_', ' ');
		return !granted(obj(_privs, "deny"), template, _attrs) && granted(obj(_privs, "allow"), template, _attrs);
	}

	private static boolean granted(JsonObject _section, String _template, Map<String, List<String>> _attrs)
	{
		for (Map.Entry<String, JsonElement> e : _section.entrySet())
		{
			if (!glob(e.getKey()).matcher(_template).matches())
			{
				continue;
			}
			final JsonArray rules = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray();
			if (rules.isEmpty())
			{
				return true;
			}
			for (JsonElement rule : rules)
			{
				if (!rule.isJsonObject() || ruleHolds(rule.getAsJsonObject(), _attrs))
				{
					return true;
				}
			}
		}
		return false;
	}

	private static boolean ruleHolds(JsonObject _rule, Map<String, List<String>> _attrs)
	{
		for (Map.Entry<String, JsonElement> entry : _rule.entrySet())
		{
			final List<Pattern> patterns = new ArrayList<>();
			strings(entry.getValue()).forEach(_r -> patterns.add(Pattern.compile(_r, Pattern.CASE_INSENSITIVE)));
			final String key = normalize(entry.getKey());
			final List<String> values = _attrs.getOrDefault(key, List.of());
			if (key.equals("attrs"))
			{
				// every changed attribute must be one of the listed ones
				if (!values.stream().allMatch(_v -> patterns.stream().anyMatch(_p -> _p.matcher(_v).matches())))
				{
					return false;
				}
			}
			else if (values.stream().noneMatch(_v -> patterns.stream().anyMatch(_p -> _p.matcher(_v).matches())))
			{
				return false;
			}
		}
		return true;
	}

	/** Rule and attribute keys alike: lower case, without "rcpt_", "user_"/"group_" and "ld". */
	static String normalize(String _key)
	{
		return _key.toLowerCase(Locale.ROOT).replaceFirst("^rcpt_", "").replaceFirst("^(user|group)_", "")
			.replaceFirst("^ld", "");
	}

	/** Adds the primitive (or primitive array) values of an object to the rule attributes. */
	static void addAttrs(Map<String, List<String>> _attrs, JsonObject _o)
	{
		if (_o == null)
		{
			return;
		}
		for (Map.Entry<String, JsonElement> e : _o.entrySet())
		{
			final List<String> values = _attrs.computeIfAbsent(normalize(e.getKey()), _k -> new ArrayList<>());
			strings(e.getValue()).forEach(_v -> values.add(_v.toLowerCase(Locale.ROOT)));
		}
	}

	private static Pattern glob(String _glob)
	{
		final StringBuilder regex = new StringBuilder();
		for (char c : _glob.toLowerCase(Locale.ROOT).toCharArray())
		{
			regex.append(switch (c)
			{
				case '*' -> ".*";
				case '?' -> ".?";
				case '+' -> ".+";
				default -> Pattern.quote(String.valueOf(c));
			});
		}
		return Pattern.compile(regex.toString());
	}

	// ------------------------------------------------------------------------------------------ state

	/**
	 * @param _type host, user or room
	 * @param _id the id
	 * @param _stateid the state id
	 * @return the current value, JSON null if unset; null for an unknown object
	 */
	public synchronized JsonElement state(String _type, String _id, String _stateid)
	{
		final Map<String, JsonObject> byId = states.get(_type);
		final JsonObject s = byId == null ? null : byId.get(_id);
		if (s == null)
		{
			return null;
		}
		final JsonElement value = s.get(_stateid);
		return value == null ? JsonNull.INSTANCE : value;
	}

	/**
	 * @param _type host, user or room
	 * @param _stateid the state id
	 * @return whether objects of that type have that state
	 */
	static boolean knownState(String _type, String _stateid)
	{
		return switch (_type)
		{
			case "host" -> HOST_STATES.contains(_stateid);
			case "room" -> "exam".equals(_stateid);
			case "user" -> "ssm".equals(_stateid);
			default -> false;
		};
	}

	/**
	 * Sets a state and pushes the tuple to every ticker if the value changed.
	 *
	 * @param _type host, user or room
	 * @param _id the id
	 * @param _stateid the state id
	 * @param _value the value (JSON null clears)
	 * @return true if it changed
	 */
	public synchronized boolean setState(String _type, String _id, String _stateid, JsonElement _value)
	{
		final JsonObject s = states.get(_type).get(_id);
		final JsonElement value = _value == null ? JsonNull.INSTANCE : _value;
		if (s == null || value.equals(s.get(_stateid) == null ? JsonNull.INSTANCE : s.get(_stateid)))
		{
			return false;
		}
		s.add(_stateid, value.deepCopy());
		final String line = tuple(_type, _id, _stateid, value).toString();
		for (BlockingQueue<String> ticker : tickers)
		{
			ticker.offer(line);
		}
		return true;
	}

	synchronized boolean setState(String _type, String _id, String _stateid, String _value)
	{
		return setState(_type, _id, _stateid, _value == null ? JsonNull.INSTANCE : new JsonPrimitive(_value));
	}

	static JsonObject tuple(String _type, String _id, String _stateid, JsonElement _value)
	{
		final JsonObject t = new JsonObject();
		t.addProperty("type", _type);
		t.addProperty("id", _id);
		t.addProperty("stateid", _stateid);
		t.add("state", _value);
		return t;
	}

	/**
	 * @return one tuple per state of every host, room and user (STATE_GET)
	 */
	public synchronized List<JsonObject> snapshot()
	{
		final List<JsonObject> list = new ArrayList<>();
		states.forEach((_type, _byId) -> _byId.forEach((_id, _s) -> _s.entrySet()
			.forEach(_e -> list.add(tuple(_type, _id, _e.getKey(), _e.getValue())))));
		return list;
	}

	synchronized String defaultState(String _stateid)
	{
		return str(defaults, _stateid, "on");
	}

	void addTicker(BlockingQueue<String> _queue)
	{
		tickers.add(_queue);
	}

	void removeTicker(BlockingQueue<String> _queue)
	{
		tickers.remove(_queue);
	}

	// ------------------------------------------------------------------------------------------ exams, SSM

	/**
	 * Stores an exam (EXAM_ON); a stored exam with the same id is replaced.
	 *
	 * @param _exam the exam with its id
	 */
	synchronized void putExam(JsonObject _exam)
	{
		stores.get(Kind.EXAM).put(str(_exam, "id", ""), _exam.deepCopy());
	}

	/**
	 * @param _host a host cn or null for all
	 * @return the tickets of that host
	 */
	public synchronized List<JsonObject> ssm(String _host)
	{
		final List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : stores.get(Kind.SSM).values())
		{
			if (_host == null || _host.equals(str(o, "owner", null)))
			{
				list.add(o.deepCopy());
			}
		}
		return list;
	}

	/**
	 * Creates (no or unknown id) or replaces a ticket, stamps it and its actions, and updates the ssm counters.
	 *
	 * @param _entry the ticket from the client
	 * @param _uid the session user (creator of a new ticket)
	 * @return the stored ticket
	 * @throws Fail for an unknown owner host
	 */
	public synchronized JsonObject ssmSync(JsonObject _entry, String _uid) throws Fail
	{
		final Map<String, JsonObject> store = stores.get(Kind.SSM);
		final String owner = str(_entry, "owner", null);
		if (owner != null && !exists(Kind.HOST, owner))
		{
			throw new Fail("ticket: unknown host '" + owner + "'");
		}
		final long now = System.currentTimeMillis();
		final JsonObject entry = _entry.deepCopy();
		String id = str(entry, "id", null);
		final JsonObject old = id == null ? null : store.get(id);
		if (old == null)
		{
			final long next = nextId(store);
			id = Long.toString(next);
			entry.addProperty("id", next);
			entry.addProperty("tsCreated", now);
			if (!entry.has("state"))
			{
				entry.addProperty("state", "opened");
			}
			if (str(entry, "creatorName", null) == null)
			{
				entry.addProperty("creatorName", _uid);
			}
		}
		else
		{
			entry.add("tsCreated", old.get("tsCreated"));
		}
		entry.addProperty("tsUpdated", now);
		final JsonArray actions = entry.has("actions") && entry.get("actions").isJsonArray()
			? entry.getAsJsonArray("actions") : new JsonArray();
		for (JsonElement a : actions)
		{
			if (a.isJsonObject())
			{
				final JsonObject action = a.getAsJsonObject();
				if (!action.has("tsCreated") || action.get("tsCreated").getAsLong() == 0)
				{
					action.addProperty("tsCreated", now);
					action.addProperty("tsUpdated", now);
				}
			}
		}
		entry.add("actions", actions);
		store.put(id, entry);
		countSsm();
		return entry.deepCopy();
	}

	/** Host "ssm" = open tickets of the host; user "ssm" = open tickets the user is in charge of. */
	private void countSsm()
	{
		final Map<String, Integer> hosts = new LinkedHashMap<>();
		final Map<String, Integer> users = new LinkedHashMap<>();
		for (JsonObject t : stores.get(Kind.SSM).values())
		{
			if (!"closed".equalsIgnoreCase(str(t, "state", "")))
			{
				hosts.merge(str(t, "owner", ""), 1, Integer::sum);
				users.merge(str(t, "personInChargeName", str(t, "personInCharge", "")), 1, Integer::sum);
			}
		}
		for (String cn : states.get("host").keySet())
		{
			setState("host", cn, "ssm", new JsonPrimitive(hosts.getOrDefault(cn, 0)));
		}
		for (String uid : states.get("user").keySet())
		{
			setState("user", uid, "ssm", new JsonPrimitive(users.getOrDefault(uid, 0)));
		}
	}

	/**
	 * Checks the four-eyes login of DSB_AUTH.
	 *
	 * @param _dsb {id, user, pass}
	 * @param _uid the session user
	 * @throws Fail if the mode is unknown, the second person is not allowed or the password is wrong
	 */
	public synchronized void dsbAuth(JsonObject _dsb, String _uid) throws Fail
	{
		final JsonObject info = stores.get(Kind.DSB).get(str(_dsb, "id", ""));
		if (info == null)
		{
			throw new Fail("unknown DSB mode '" + str(_dsb, "id", "") + "'");
		}
		final List<String> users = strings(info.get("users"));
		final List<String> groups = strings(info.get("groups"));
		String person = _uid;
		if (!users.isEmpty() || !groups.isEmpty())
		{
			person = findUser(str(_dsb, "user", null));
			if (person == null)
			{
				throw new Fail("DSB: unknown second person '" + str(_dsb, "user", "") + "'");
			}
			if (person.equals(_uid))
			{
				throw new Fail("DSB: the second person must not be the logged-in user");
			}
			boolean member = users.contains(person);
			for (String cn : groups)
			{
				final JsonObject group = stores.get(Kind.GROUP).get(cn);
				member |= group != null && strings(group.get("member")).contains(person);
			}
			if (!member)
			{
				throw new Fail("DSB: " + person + " may not confirm in mode '" + str(info, "id", "") + "'");
			}
		}
		if (!checkPassword(person, str(_dsb, "pass", null)))
		{
			throw new Fail("DSB: wrong password of " + person);
		}
	}
}
