// Stand-in for the logon audit ("aulo") REST service that the console's logon audit view queries.
// Serves HEAD .../aulo/rest/v1/logons and GET .../aulo/rest/v1/sessions over HTTPS on loopback
// from the data file audit-server/sessions.json (or the file given with --data).
package local.stubs.audit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Small HTTPS server standing in for the logon audit service. Tests start it in-process with
 * {@link #start()} on a free loopback port; {@link #main(String[])} runs it from the command line.
 */
public class AuditServer
{
	/** Password of the shipped key store and trust store. */
	public static final String STORE_PASSWORD = "changeit";
	/** Path prefix of the service. */
	public static final String PATH_PREFIX = "/aulo/rest/v1/";
	/** Media type of the sessions list that the console asks for. */
	public static final String SESSIONS_MEDIA_TYPE = "application/vnd.sessions.v1+json";
	private static final String RESOURCE_DIR = "/audit-server/";
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final int port;
	private final JsonNode data;
	private ExecutorService executor;
	private HttpsServer server;

	/**
	 * Creates a server with the shipped data file.
	 * @param _port The port to listen on, 0 for a free one.
	 * @throws IOException If the data file cannot be read.
	 */
	public AuditServer(final int _port) throws IOException
	{
		this(_port, null);
	}

	/**
	 * Creates a server.
	 * @param _port The port to listen on, 0 for a free one.
	 * @param _dataFile The sessions data file, null for the shipped one.
	 * @throws IOException If the data file cannot be read.
	 */
	public AuditServer(final int _port, final Path _dataFile) throws IOException
	{
		port = _port;
		if(_dataFile == null)
		{
			try(InputStream in = AuditServer.class.getResourceAsStream(RESOURCE_DIR + "sessions.json"))
			{
				data = MAPPER.readTree(in);
			}
		}
		else
			data = MAPPER.readTree(_dataFile.toFile());
		shiftToToday();
	}

	/**
	 * Starts the command line server: {@code --port N} (default 8443), {@code --data FILE}.
	 * @param _args The command line arguments.
	 * @throws Exception If the server cannot start.
	 */
	public static void main(final String[] _args) throws Exception
	{
		int p = 8443;
		Path file = null;
		for(int i = 0; i + 1 < _args.length; i += 2)
		{
			if("--port".equals(_args[i]))
				p = Integer.parseInt(_args[i + 1]);
			else if("--data".equals(_args[i]))
				file = Path.of(_args[i + 1]);
			else
				throw new IllegalArgumentException("unknown option " + _args[i]);
		}
		final AuditServer s = new AuditServer(p, file);
		System.out.printf("logon audit stand-in listening on https://localhost:%d%s%n", s.start(), PATH_PREFIX);
	}

	/**
	 * Copies the shipped trust store (holding the server's self-signed certificate) to a temporary
	 * file, for use as {@code javax.net.ssl.trustStore} (password {@link #STORE_PASSWORD}).
	 * @return The path of the copy.
	 * @throws IOException If the copy fails.
	 */
	public static Path trustStoreFile() throws IOException
	{
		final Path p = Files.createTempFile("audit-truststore", ".p12");
		p.toFile().deleteOnExit();
		try(InputStream in = AuditServer.class.getResourceAsStream(RESOURCE_DIR + "truststore.p12"))
		{
			Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
		}
		return p;
	}

	/**
	 * Starts listening on the loopback address.
	 * @return The port the server listens on.
	 * @throws Exception If the key store cannot be loaded or the port not bound.
	 */
	public int start() throws Exception
	{
		final KeyStore ks = KeyStore.getInstance("PKCS12");
		try(InputStream in = AuditServer.class.getResourceAsStream(RESOURCE_DIR + "keystore.p12"))
		{
			ks.load(in, STORE_PASSWORD.toCharArray());
		}
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext(PATH_PREFIX, this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	/**
	 * Stops the server.
	 */
	public void stop()
	{
		if(server != null)
			server.stop(0);
		if(executor != null)
			executor.shutdownNow();
		server = null;
	}

	private void handle(final HttpExchange _ex) throws IOException
	{
		try
		{
			final String resource = _ex.getRequestURI().getPath().substring(PATH_PREFIX.length());
			final String method = _ex.getRequestMethod();
			if(!"logons".equals(resource) && !"sessions".equals(resource))
				send(_ex, 404, null, null);
			else if("logons".equals(resource) && !"HEAD".equals(method) || "sessions".equals(resource) && !"GET".equals(method))
				send(_ex, 405, null, null);
			else
			{
				final Map<String, List<String>> query = parseQuery(_ex.getRequestURI().getRawQuery());
				if("logons".equals(resource))
				{
					// The probe: the service answers whether the period is well-formed; no body.
					final List<JsonNode> found = filter(query, true);
					if(found == null)
						send(_ex, 400, null, null);
					else
					{
						_ex.getResponseHeaders().add("X-Total-Count", Integer.toString(found.size()));
						send(_ex, 200, null, null);
					}
					return;
				}
				final String mediaType = chooseMediaType(_ex.getRequestHeaders().getFirst("Accept"));
				if(mediaType == null)
				{
					send(_ex, 406, null, null);
					return;
				}
				final Boolean all = authorize(_ex.getRequestHeaders().getFirst("Authorization"));
				if(all == null)
				{
					_ex.getResponseHeaders().add("WWW-Authenticate", "AULO");
					send(_ex, 401, null, null);
					return;
				}
				final List<JsonNode> found = filter(query, all);
				if(found == null)
				{
					send(_ex, 400, null, null);
					return;
				}
				final int offset = intParam(query, "offset", 0);
				final int limit = intParam(query, "limit", Integer.MAX_VALUE);
				if(offset < 0 || limit < 0)
				{
					send(_ex, 400, null, null);
					return;
				}
				final ArrayNode out = MAPPER.createArrayNode();
				found.stream().skip(offset).limit(limit).forEach(out::add);
				send(_ex, 200, mediaType, MAPPER.writeValueAsBytes(out));
			}
		}
		catch(final NumberFormatException | Forbidden _e)
		{
			send(_ex, _e instanceof Forbidden ? 403 : 400, null, null);
		}
		finally
		{
			_ex.close();
		}
	}

	/**
	 * Checks the header "AULO base64(dpoUser:dpoPass[\nsaUser:saPass])".
	 * @return null when not authenticated (401), TRUE when the SA account is given (all sessions),
	 *   FALSE for the DPO account alone (sessions of students only).
	 * @throws Forbidden When a known account is used in the wrong role or no DPO account is given.
	 */
	private Boolean authorize(final String _header) throws Forbidden
	{
		if(_header == null || !_header.regionMatches(true, 0, "AULO ", 0, 5))
			return null;
		final String[] lines;
		try
		{
			lines = new String(Base64.getMimeDecoder().decode(_header.substring(5).trim()), StandardCharsets.UTF_8).split("\n", -1);
		}
		catch(final IllegalArgumentException _e)
		{
			return null;
		}
		if(lines.length > 2)
			return null;
		final String dpoRole = lines[0].isEmpty() ? null : role(lines[0]);
		final String saRole = lines.length < 2 ? null : role(lines[1]);
		if(dpoRole == null && saRole == null || !lines[0].isEmpty() && dpoRole == null || lines.length == 2 && saRole == null)
			return null;
		if(!"dpo".equals(dpoRole) || saRole != null && !"sa".equals(saRole))
			throw new Forbidden();
		return saRole != null;
	}

	/** @return The role of the account "user:password", null if no account matches. */
	private String role(final String _credentials)
	{
		final int colon = _credentials.indexOf(':');
		if(colon < 0)
			return null;
		for(final JsonNode a : data.path("accounts"))
		{
			if(a.path("username").asText().equals(_credentials.substring(0, colon))
				&& a.path("password").asText().equals(_credentials.substring(colon + 1)))
				return a.path("role").asText();
		}
		return null;
	}

	/** @return The requested media type this server can give, null if none. */
	private static String chooseMediaType(final String _accept)
	{
		if(_accept == null)
			return SESSIONS_MEDIA_TYPE;
		for(final String part : _accept.split(","))
		{
			final String t = part.split(";")[0].trim().toLowerCase(Locale.ROOT);
			if(t.equals(SESSIONS_MEDIA_TYPE) || t.equals("application/json"))
				return t;
			if(t.equals("*/*") || t.equals("application/*"))
				return SESSIONS_MEDIA_TYPE;
		}
		return null;
	}

	/**
	 * Sessions whose logon time lies in [from, to), of the given users (uid) and hosts (cn), sorted
	 * by logon time; only sessions of students unless _all.
	 * @return The sessions, null if from or to is malformed.
	 */
	private List<JsonNode> filter(final Map<String, List<String>> _query, final boolean _all)
	{
		final LocalDateTime from;
		final LocalDateTime to;
		try
		{
			from = _query.containsKey("from") ? LocalDateTime.parse(_query.get("from").get(0)) : null;
			to = _query.containsKey("to") ? LocalDateTime.parse(_query.get("to").get(0)) : null;
		}
		catch(final DateTimeParseException _e)
		{
			return null;
		}
		final List<String> users = lower(_query.get("user"));
		final List<String> hosts = lower(_query.get("host"));
		final List<JsonNode> found = new ArrayList<>();
		for(final JsonNode s : data.path("sessions"))
		{
			final LocalDateTime logon = LocalDateTime.parse(s.path("from").asText());
			if(from != null && logon.isBefore(from) || to != null && !logon.isBefore(to))
				continue;
			if(users != null && !users.contains(s.path("user").path("uid").asText().toLowerCase(Locale.ROOT)))
				continue;
			if(hosts != null && !hosts.contains(s.path("host").path("cn").asText().toLowerCase(Locale.ROOT)))
				continue;
			if(!_all && !isStudent(s.path("user")))
				continue;
			found.add(s);
		}
		found.sort(Comparator.comparing(s -> LocalDateTime.parse(s.path("from").asText())));
		return found;
	}

	private static boolean isStudent(final JsonNode _user)
	{
		for(final JsonNode g : _user.path("groups"))
		{
			if("rolegroup".equalsIgnoreCase(g.path("ldObjectType").asText()) && "student".equalsIgnoreCase(g.path("ldObjectSubType").asText()))
				return true;
		}
		return false;
	}

	private static List<String> lower(final List<String> _values)
	{
		return _values == null ? null : _values.stream().map(v -> v.toLowerCase(Locale.ROOT)).toList();
	}

	private static int intParam(final Map<String, List<String>> _query, final String _name, final int _default)
	{
		return _query.containsKey(_name) ? Integer.parseInt(_query.get(_name).get(0)) : _default;
	}

	private static Map<String, List<String>> parseQuery(final String _rawQuery)
	{
		final Map<String, List<String>> m = new HashMap<>();
		if(_rawQuery == null)
			return m;
		for(final String pair : _rawQuery.split("&"))
		{
			if(pair.isEmpty())
				continue;
			final int eq = pair.indexOf('=');
			final String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			final String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
		return m;
	}

	private static void send(final HttpExchange _ex, final int _status, final String _type, final byte[] _body) throws IOException
	{
		if(_type != null)
			_ex.getResponseHeaders().set("Content-Type", _type);
		if(_body == null || "HEAD".equals(_ex.getRequestMethod()))
			_ex.sendResponseHeaders(_status, -1);
		else
		{
			_ex.sendResponseHeaders(_status, _body.length);
			_ex.getResponseBody().write(_body);
		}
	}

	/** Moves every session time by whole days so that the data file's referenceDay becomes today. */
	private void shiftToToday()
	{
		if(!data.hasNonNull("referenceDay"))
			return;
		final long days = ChronoUnit.DAYS.between(LocalDate.parse(data.get("referenceDay").asText()), LocalDate.now());
		for(final JsonNode s : data.path("sessions"))
		{
			for(final String k : new String[] {"from", "to"})
			{
				if(s.hasNonNull(k))
					((ObjectNode) s).put(k, LocalDateTime.parse(s.get(k).asText()).plusDays(days).toString());
			}
		}
	}

	/** Signals a known account used in a role it does not have. */
	private static class Forbidden extends Exception
	{
		private static final long serialVersionUID = 1L;
	}
}
