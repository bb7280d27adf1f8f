// Stand-in for the school server that the console (ldc) talks to: a loopback TCP server speaking the line protocol of
// de.norrotor.ldc.persistence (request line "COMMAND k=v ...", replies of data lines, %a:/%s: lines and a final %e:
// line; see PROTOCOL.md). It keeps its directory in memory (Directory), commands the stand-in hosts by recording their
// state (HostControl), stores distributed and collected files in a folder per user (FileWork) and answers surf-log
// queries (SurfLog).
package local.stubs.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import local.stubs.school.Directory.Kind;

/**
 * The stand-in school server. Start it with {@link #start()}, which returns the bound loopback port, and end it with
 * {@link #stop()}.
 */
public class SchoolServer
{
	/** Commands every logged-in user may send; all others are checked against the privileges. */
	private static final Set<String> OPEN = Set.of("PING", "STATE_TICKER", "STATE_GET", "ROLE_LIST", "USER_LIST",
		"GROUP_LIST", "HOST_LIST", "ROOM_LIST", "EXAM_LIST", "CONTACT_LIST", "DSB_INFO", "DSB_AUTH", "SSM_LIST");
	/** Bean commands; their privileges are checked against the stored bean in {@link #modify(Ctx)}. */
	private static final Pattern BEAN = Pattern.compile("(USER|GROUP|HOST|CONTACT|USERLIST)_(ADD|MODIFY|DELETE)|ROOM_MODIFY");
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Directory directory;
	private final int requestedPort;
	private final Path filesRoot;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(_r -> daemon(_r, "timer"));
	private final HostControl hostControl;
	private final FileWork fileWork;
	private final SurfLog surfLog;
	private volatile ServerSocket serverSocket;
	private volatile boolean running;

	/** A failure answered with an error status; {@code closes} ends the connection afterwards. */
	public static class Fail extends Exception
	{
		private static final long serialVersionUID = 1L;
		final boolean closes;

		/**
		 * @param _text the text of the error status
		 */
		public Fail(String _text)
		{
			this(_text, false);
		}

		Fail(String _text, boolean _closes)
		{
			super(_text);
			closes = _closes;
		}
	}

	/** A login: its token, user, workstation and whether the four-eyes login (DSB_AUTH) was passed. */
	static final class Session
	{
		final String token;
		final String uid;
		final String host;
		volatile boolean dsb;

		Session(String _token, String _uid, String _host)
		{
			token = _token;
			uid = _uid;
			host = _host;
		}
	}

	/**
	 * @param _data the data file's content (closed afterwards)
	 * @param _port the port, 0 for a free one
	 * @throws IOException if the data cannot be read
	 */
	public SchoolServer(InputStream _data, int _port) throws IOException
	{
		this(_data, _port, null);
	}

	/**
	 * @param _data the data file's content (closed afterwards)
	 * @param _port the port, 0 for a free one
	 * @param _filesRoot folder of the users' folders and uploads; null for a new temporary folder
	 * @throws IOException if the data cannot be read or the folder not made
	 */
	public SchoolServer(InputStream _data, int _port, Path _filesRoot) throws IOException
	{
		directory = new Directory(_data);
		requestedPort = _port;
		filesRoot = _filesRoot == null ? Files.createTempDirectory("school-server") : _filesRoot;
		hostControl = new HostControl(directory, timer);
		fileWork = new FileWork(directory, filesRoot);
		surfLog = new SurfLog(directory);
	}

	/**
	 * @return the shipped sample data file
	 */
	public static InputStream sampleData()
	{
		return SchoolServer.class.getResourceAsStream("/school-server/sample-directory.json");
	}

	/**
	 * Binds the loopback address and starts accepting connections.
	 *
	 * @return the bound port
	 * @throws IOException if the port cannot be bound
	 */
	public synchronized int start() throws IOException
	{
		serverSocket = new ServerSocket();
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
		running = true;
		daemon(this::accept, "accept").start();
		return serverSocket.getLocalPort();
	}

	/**
	 * Closes the listening socket and all connections.
	 */
	public synchronized void stop()
	{
		running = false;
		timer.shutdownNow();
		try
		{
			if (serverSocket != null)
			{
				serverSocket.close();
			}
		}
		catch (IOException _e)
		{
			// closing anyway
		}
		for (Socket s : sockets)
		{
			try
			{
				s.close();
			}
			catch (IOException _e)
			{
				// closing anyway
			}
		}
	}

	/**
	 * @return the in-memory directory
	 */
	public Directory getDirectory()
	{
		return directory;
	}

	/**
	 * @param _uid a user
	 * @return the user's folder (where DISTRIBUTE_ACTIVATE puts files, "handin" below it is what COLLECT_FILES takes)
	 */
	public Path getHome(String _uid)
	{
		return fileWork.home(_uid);
	}

	/**
	 * @return the URLs and domains WEBFILTER_URLFILTER_ADD_URL has blacklisted
	 */
	public List<String> getBlacklist()
	{
		return surfLog.blacklist();
	}

	private static Thread daemon(Runnable _r, String _name)
	{
		final Thread t = new Thread(_r, "school-server-" + _name);
		t.setDaemon(true);
		return t;
	}

	private void accept()
	{
		while (running)
		{
			try
			{
				final Socket socket = serverSocket.accept();
				sockets.add(socket);
				daemon(() -> serve(socket), "connection").start();
			}
			catch (IOException _e)
			{
				// closed by stop(), or a failed accept: go on while running
			}
		}
	}

	// ------------------------------------------------------------------------------------------ connection

	/** The request: command, the k=v tokens by key (raw), the other tokens. */
	static final class Req
	{
		final String command;
		final Map<String, List<String>> raw = new LinkedHashMap<>();
		final List<String> flags = new ArrayList<>();

		Req(String _line)
		{
			final String[] tokens = _line.trim().split("\\s+");
			command = tokens[0].toUpperCase();
			for (int i = 1; i < tokens.length; i++)
			{
				final int eq = tokens[i].indexOf('=');
				if (eq > 0)
				{
					raw.computeIfAbsent(tokens[i].substring(0, eq), _k -> new ArrayList<>()).add(tokens[i].substring(eq + 1));
				}
				else
				{
					flags.add(tokens[i]);
				}
			}
		}

		boolean has(String _key)
		{
			return raw.containsKey(_key);
		}

		/** The decoded values: "%b:" is Base64 (UTF-8) and then "%j:" JSON; plain text otherwise. */
		List<JsonElement> values(String _key) throws Fail
		{
			final List<JsonElement> list = new ArrayList<>();
			for (String value : raw.getOrDefault(_key, List.of()))
			{
				String text = value;
				if (text.startsWith("%b:"))
				{
					text = new String(bytes(text), StandardCharsets.UTF_8);
				}
				if (text.startsWith("%j:"))
				{
					try
					{
						list.add(JsonParser.parseString(text.substring(3)));
					}
					catch (RuntimeException _e)
					{
						throw new Fail("malformed JSON in '" + _key + "'");
					}
				}
				else
				{
					list.add(new JsonPrimitive(text));
				}
			}
			return list;
		}

		static byte[] bytes(String _value) throws Fail
		{
			try
			{
				return Base64.getMimeDecoder().decode(_value.substring(3));
			}
			catch (IllegalArgumentException _e)
			{
				throw new Fail("malformed Base64");
			}
		}

		/** All values as strings; a JSON array gives its elements, so plain repeated keys and arrays are alike. */
		List<String> list(String _key) throws Fail
		{
			final List<String> list = new ArrayList<>();
			for (JsonElement e : values(_key))
			{
				list.addAll(Directory.strings(e));
			}
			return list;
		}

		String str(String _key, String _default) throws Fail
		{
			final List<String> list = list(_key);
			return list.isEmpty() ? _default : list.get(0);
		}

		long number(String _key, long _default) throws Fail
		{
			final String s = str(_key, null);
			try
			{
				return s == null || s.isEmpty() ? _default : Long.parseLong(s.trim());
			}
			catch (NumberFormatException _e)
			{
				throw new Fail("'" + _key + "' is no number: " + s);
			}
		}

		JsonObject data() throws Fail
		{
			final List<JsonElement> values = values("data");
			if (values.isEmpty() || !values.get(0).isJsonObject())
			{
				throw new Fail("data object missing");
			}
			return values.get(0).getAsJsonObject();
		}

		/** The request's values for privilege rules: its parameters and the data object's keys. */
		Map<String, List<String>> attrs() throws Fail
		{
			final Map<String, List<String>> attrs = new HashMap<>();
			for (String key : raw.keySet())
			{
				final List<JsonElement> values = values(key);
				if (values.size() == 1 && values.get(0).isJsonObject())
				{
					Directory.addAttrs(attrs, values.get(0).getAsJsonObject());
				}
				else
				{
					list(key).forEach(_v -> attrs.computeIfAbsent(Directory.normalize(key), _k -> new ArrayList<>())
						.add(_v.toLowerCase()));
				}
			}
			return attrs;
		}
	}

	/** Writes the reply lines of one connection. */
	static final class Out
	{
		private final OutputStream out;
		private int actionId;

		Out(OutputStream _out)
		{
			out = new BufferedOutputStream(_out);
		}

		synchronized void line(String _line) throws IOException
		{
			out.write((_line + "\n").getBytes(StandardCharsets.UTF_8));
		}

		void data(JsonElement _e) throws IOException
		{
			line(_e.toString());
		}

		/** Sends an action (with the next action id) and flushes. */
		synchronized void action(JsonObject _action) throws IOException
		{
			_action.addProperty("id", ++actionId);
			if (!_action.has("time"))
			{
				_action.addProperty("time", System.currentTimeMillis());
			}
			line("%a:" + _action);
			out.flush();
		}

		void status(String _type, String _text) throws IOException
		{
			line("%s:" + statusJson(_type, _text));
		}

		synchronized void end(String _type, String _text) throws IOException
		{
			line("%e:" + statusJson(_type, _text));
			out.flush();
		}

		private static JsonObject statusJson(String _type, String _text)
		{
			final JsonObject s = new JsonObject();
			s.addProperty("type", _type);
			if (_text != null)
			{
				s.addProperty("text", _text);
			}
			return s;
		}
	}

	/** What a command needs: its request, the session, the reply and the raw input (uploads, query replies). */
	static final class Ctx
	{
		final Req req;
		final Session session;
		final Out out;
		final InputStream in;
		/** The final status, "ok" unless the command sets another (e.g. "warning"). */
		String endType = "ok";
		String endText;

		Ctx(Req _req, Session _session, Out _out, InputStream _in)
		{
			req = _req;
			session = _session;
			out = _out;
			in = _in;
		}

		void end(String _type, String _text)
		{
			endType = _type;
			endText = _text;
		}
	}

	/**
	 * Reads one line (up to '\n', without '\r') as UTF-8.
	 *
	 * @param _in the stream
	 * @return the line or null at the end of the stream
	 * @throws IOException on failure
	 */
	static String readLine(InputStream _in) throws IOException
	{
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int b;
		while ((b = _in.read()) != -1 && b != '\n')
		{
			buffer.write(b);
		}
		if (b == -1 && buffer.size() == 0)
		{
			return null;
		}
		final String line = buffer.toString(StandardCharsets.UTF_8);
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
	}

	private void serve(Socket _socket)
	{
		try (Socket socket = _socket)
		{
			final InputStream in = new BufferedInputStream(socket.getInputStream());
			final Out out = new Out(socket.getOutputStream());
			Session session = null;
			String line;
			while (running && (line = readLine(in)) != null)
			{
				if (line.isBlank())
				{
					continue;
				}
				final Req req = new Req(line);
				try
				{
					if ("AUTH".equals(req.command))
					{
						session = auth(req, socket, out);
						continue;
					}
					if (session == null)
					{
						throw new Fail("not authenticated: AUTH first");
					}
					if (!OPEN.contains(req.command) && !BEAN.matcher(req.command).matches()
						&& !Directory.allowed(directory.privileges(session.uid, session.dsb), req.command, req.attrs()))
					{
						throw new Fail("insufficient privileges for " + req.command);
					}
					if ("STATE_TICKER".equals(req.command))
					{
						ticker(out);
						return;
					}
					final Ctx ctx = new Ctx(req, session, out, in);
					handle(ctx);
					out.end(ctx.endType, ctx.endText);
				}
				catch (Fail _f)
				{
					out.end("error", _f.getMessage());
					if (_f.closes)
					{
						return;
					}
				}
				catch (RuntimeException _e)
				{
					out.end("error", "server failure: " + _e);
				}
			}
		}
		catch (IOException _e)
		{
			// connection lost
		}
		finally
		{
			sockets.remove(_socket);
		}
	}

	/** Pushes the state tuples of every change until the connection or the server ends; never sends %e:. */
	private void ticker(Out _out) throws IOException
	{
		final BlockingQueue<String> queue = new LinkedBlockingQueue<>();
		directory.addTicker(queue);
		try
		{
			while (running)
			{
				final String tuple = queue.poll(500, TimeUnit.MILLISECONDS);
				if (tuple != null)
				{
					_out.line(tuple);
					_out.out.flush();
				}
			}
		}
		catch (InterruptedException _e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			directory.removeTicker(queue);
		}
	}

	private Session auth(Req _req, Socket _socket, Out _out) throws Fail, IOException
	{
		Session session;
		if (_req.has("session"))
		{
			session = sessions.get(_req.str("session", ""));
			if (session == null)
			{
				throw new Fail("unknown session");
			}
		}
		else
		{
			final String uid = _req.str("user", null);
			if (!directory.checkPassword(uid, _req.str("password", null)))
			{
				throw new Fail("authentication failure");
			}
			final byte[] token = new byte[18];
			RANDOM.nextBytes(token);
			session = new Session(Base64.getUrlEncoder().encodeToString(token), uid,
				directory.findHost(_req.str("hostname", null), _socket.getInetAddress().getHostAddress()));
			sessions.put(session.token, session);
		}
		final JsonObject reply = new JsonObject();
		reply.addProperty("session", session.token);
		reply.addProperty("uid", session.uid);
		reply.addProperty("host", session.host);
		reply.add("privs", directory.privileges(session.uid, session.dsb));
		final JsonObject options = new JsonObject();
		options.addProperty("serverProfilesAllowed", true);
		options.addProperty("sslSupported", false);
		reply.add("options", options);
		_out.data(reply);
		_out.end("ok", null);
		return session;
	}

	// ------------------------------------------------------------------------------------------ commands

	private void handle(Ctx _ctx) throws Fail, IOException
	{
		final Req req = _ctx.req;
		final String command = req.command;
		switch (command)
		{
			case "PING" ->
			{
				// nothing to do
			}
			case "ROLE_LIST", "USER_LIST", "GROUP_LIST", "HOST_LIST", "ROOM_LIST", "CONTACT_LIST", "USERLIST_LIST",
				"EXAM_LIST" ->
			{
				for (JsonObject o : directory.list(Kind.valueOf(command.substring(0, command.length() - 5))))
				{
					_ctx.out.data(o);
				}
			}
			case "DSB_INFO" ->
			{
				for (JsonObject o : directory.list(Kind.DSB))
				{
					_ctx.out.data(o);
				}
			}
			case "STATE_GET" ->
			{
				for (JsonObject o : directory.snapshot())
				{
					_ctx.out.data(o);
				}
			}
			case "SSM_LIST" ->
			{
				for (JsonObject o : directory.ssm(req.str("host", null)))
				{
					_ctx.out.data(o);
				}
			}
			case "SSM_SYNC" -> _ctx.out.data(directory.ssmSync(req.data(), _ctx.session.uid));
			case "DSB_AUTH" ->
			{
				directory.dsbAuth(req.data(), _ctx.session.uid);
				_ctx.session.dsb = true;
				_ctx.end("ok", "four-eyes login confirmed");
			}
			case "PWGEN" -> _ctx.out.data(pwgen());
			case "DETECT_CHARSET" -> _ctx.out.data(detectCharset(req));
			case "WEBFILTER_LOGS_LIST" -> surfLog.list(_ctx);
			case "WEBFILTER_URLFILTER_ADD_URL" -> surfLog.addUrl(_ctx);
			case "DISTRIBUTE_INFO", "DISTRIBUTE_FILES", "DISTRIBUTE_UPLOAD", "DISTRIBUTE_ACTIVATE", "DISTRIBUTE_CLEANUP",
				"COLLECT_FILES" -> fileWork.handle(_ctx);
			default ->
			{
				if (BEAN.matcher(command).matches())
				{
					modify(_ctx);
				}
				else if (!hostControl.handle(_ctx))
				{
					throw new Fail("command " + command + " is not supported by the stand-in school server");
				}
			}
		}
	}

	private void modify(Ctx _ctx) throws Fail, IOException
	{
		final String command = _ctx.req.command;
		final int split = command.lastIndexOf('_');
		final Kind kind = Kind.valueOf(command.substring(0, split));
		final String op = command.substring(split + 1);
		final JsonObject data = _ctx.req.data();
		// rules are checked against the stored bean (the recipient) and the changed keys
		final Map<String, List<String>> attrs = new HashMap<>();
		final JsonObject stored = directory.get(kind, Directory.str(data, kind.idKey, null));
		Directory.addAttrs(attrs, stored == null ? data : stored);
		final List<String> changed = new ArrayList<>();
		data.keySet().stream().filter(_k -> !_k.equals(kind.idKey)).forEach(_k -> changed.add(_k.toLowerCase()));
		attrs.put("attrs", changed);
		if (!Directory.allowed(directory.privileges(_ctx.session.uid, _ctx.session.dsb), command, attrs))
		{
			throw new Fail("insufficient privileges for " + command);
		}
		final JsonObject result = directory.modify(kind, op, data, _ctx.session.uid);
		if (result != null)
		{
			_ctx.out.data(result);
		}
	}

	/** PWGEN (sent only with role=student): one password of 8 easily read lower-case letters and digits. */
	private static JsonArray pwgen()
	{
		final String chars = "abcdefghkmnpqrstuvwxyz23456789";
		final StringBuilder pw = new StringBuilder();
		for (int i = 0; i < 8; i++)
		{
			pw.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		final JsonArray array = new JsonArray();
		array.add(pw.toString());
		return array;
	}

	/** Valid UTF-8 gives UTF-8 (0.99); else windows-1252 if bytes 0x80-0x9F occur, else ISO-8859-1 (0.6). */
	private static JsonObject detectCharset(Req _req) throws Fail
	{
		final String raw = _req.raw.getOrDefault("text", List.of("")).get(0);
		final byte[] bytes = raw.startsWith("%b:") ? Req.bytes(raw) : raw.getBytes(StandardCharsets.UTF_8);
		final JsonObject result = new JsonObject();
		try
		{
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
			result.addProperty("encoding", "UTF-8");
			result.addProperty("confidence", 0.99);
		}
		catch (CharacterCodingException _e)
		{
			boolean cp1252 = false;
			for (byte b : bytes)
			{
				cp1252 |= (b & 0xFF) >= 0x80 && (b & 0xFF) <= 0x9F;
			}
			result.addProperty("encoding", cp1252 ? "windows-1252" : "ISO-8859-1");
			result.addProperty("confidence", 0.6);
		}
		return result;
	}

	// ------------------------------------------------------------------------------------------ main

	/**
	 * Starts the server: {@code --data FILE} (default: the shipped sample), {@code --port N} (default 4711),
	 * {@code --files DIR} (default: a new temporary folder).
	 *
	 * @param _args the arguments
	 * @throws Exception if it cannot start
	 */
	public static void main(String[] _args) throws Exception
	{
		String data = null;
		int port = 4711;
		Path files = null;
		for (int i = 0; i + 1 < _args.length; i += 2)
		{
			switch (_args[i])
			{
				case "--data" -> data = _args[i + 1];
				case "--port" -> port = Integer.parseInt(_args[i + 1]);
				case "--files" -> files = Paths.get(_args[i + 1]);
				default -> throw new IllegalArgumentException("unknown option " + _args[i]);
			}
		}
		if (files != null)
		{
			Files.createDirectories(files);
		}
		final SchoolServer server = new SchoolServer(data == null ? sampleData() : Files.newInputStream(Paths.get(data)),
			port, files);
		final int bound = server.start();
		System.out.println("school server stand-in on 127.0.0.1:" + bound + ", user folders in " + server.filesRoot);
		Thread.currentThread().join();
	}
}
