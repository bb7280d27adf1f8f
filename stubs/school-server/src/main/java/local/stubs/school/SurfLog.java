// Stand-in for the school server: the web filter's surf log (section "surflog" of the data file) and its blacklist.
// WEBFILTER_LOGS_LIST filters the log (time range, mimetype, user, host, url) and lists it (urllist) or aggregates it
// by domain, host or user (access count, time, transfer); WEBFILTER_URLFILTER_ADD_URL adds to the blacklist, and
// the urllist marks the entries the blacklist matches with action "blacklisted".
package local.stubs.school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import local.stubs.school.Directory.Kind;
import local.stubs.school.SchoolServer.Ctx;
import local.stubs.school.SchoolServer.Fail;

/**
 * The surf log and the URL blacklist.
 */
final class SurfLog
{
	private static final Pattern RELATIVE = Pattern.compile("now((?:-\\d+[smhd])*)");
	private static final Pattern PART = Pattern.compile("-(\\d+)([smhd])");
	private static final List<String> FIELDS = List.of("id", "time", "user", "ip", "url", "size", "action",
		"http_method", "http_code", "mimetype");

	private final Directory dir;
	private final List<JsonObject> log = new ArrayList<>();
	private final Set<String> blacklist = new LinkedHashSet<>();

	SurfLog(Directory _dir) throws IOException
	{
		dir = _dir;
		final long now = System.currentTimeMillis();
		long id = 0;
		if (_dir.data.has("surflog"))
		{
			for (JsonElement e : _dir.data.getAsJsonArray("surflog"))
			{
				final JsonObject entry = e.getAsJsonObject().deepCopy();
				entry.addProperty("time", time(Directory.str(entry, "time", "now"), now));
				if (!entry.has("id"))
				{
					entry.addProperty("id", ++id);
				}
				log.add(entry);
			}
		}
		Directory.strings(_dir.data.get("blacklist")).forEach(_u -> blacklist.add(normalize(_u)));
	}

	/** Epoch ms, or "now" minus parts such as "-2d-3h" (s, m, h, d), so that the sample stays recent. */
	private static long time(String _time, long _now) throws IOException
	{
		final Matcher m = RELATIVE.matcher(_time);
		if (!m.matches())
		{
			try
			{
				return Long.parseLong(_time);
			}
			catch (NumberFormatException _e)
			{
				throw new IOException("surflog: bad time '" + _time + "'");
			}
		}
		long time = _now;
		final Matcher part = PART.matcher(m.group(1));
		while (part.find())
		{
			final long n = Long.parseLong(part.group(1));
			time -= n * switch (part.group(2))
			{
				case "s" -> 1000L;
				case "m" -> 60_000L;
				case "h" -> 3_600_000L;
				default -> 86_400_000L;
			};
		}
		return time;
	}

	synchronized List<String> blacklist()
	{
		return new ArrayList<>(blacklist);
	}

	/** Lower case, without scheme, "www.", query and trailing '/'. */
	private static String normalize(String _url)
	{
		String u = _url.trim().toLowerCase(Locale.ROOT).replaceFirst("^[a-z]+://", "").replaceFirst("^www\\.", "");
		u = u.replaceFirst("[?#].*$", "");
		return u.endsWith("/") ? u.substring(0, u.length() - 1) : u;
	}

	private static String domain(String _url)
	{
		final String u = normalize(_url);
		final int slash = u.indexOf('/');
		return (slash < 0 ? u : u.substring(0, slash)).replaceFirst(":\\d+$", "");
	}

	/** A domain entry matches the domain and its subdomains, an entry with a path the URLs below it. */
	private synchronized boolean blacklisted(String _url)
	{
		final String u = normalize(_url);
		final String domain = domain(_url);
		for (String entry : blacklist)
		{
			if (entry.contains("/") ? u.equals(entry) || u.startsWith(entry + "/")
				: domain.equals(entry) || domain.endsWith("." + entry))
			{
				return true;
			}
		}
		return false;
	}

	void addUrl(Ctx _ctx) throws Fail
	{
		final String type = _ctx.req.str("type", "");
		if (!"blacklist".equals(type))
		{
			throw new Fail("unknown URL list '" + type + "'");
		}
		final String url = normalize(_ctx.req.str("url", ""));
		if (url.isEmpty())
		{
			throw new Fail("no URL given");
		}
		synchronized (this)
		{
			if (!blacklist.add(url))
			{
				_ctx.end("info", url + " is on the blacklist already");
				return;
			}
		}
		_ctx.end("ok", url + " added to the blacklist");
	}

	/** A SQL-like pattern ('%' any text) or, without '%' or '*', an exact (case-insensitive) value. */
	private static Pattern like(String _value, boolean _substring)
	{
		if (_value == null || _value.isBlank())
		{
			return null;
		}
		final StringBuilder regex = new StringBuilder();
		final boolean wild = _value.contains("%") || _value.contains("*");
		for (String part : _value.trim().split("(?<=[%*])|(?=[%*])"))
		{
			regex.append("%".equals(part) || "*".equals(part) ? ".*" : Pattern.quote(part));
		}
		final String r = wild || !_substring ? regex.toString() : ".*" + regex + ".*";
		return Pattern.compile(r, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	private static String uid(String _user)
	{
		if (_user == null || _user.isEmpty() || "-".equals(_user))
		{
			return null;
		}
		final int backslash = _user.indexOf('\\');
		return backslash >= 0 ? _user.substring(backslash + 1) : _user;
	}

	void list(Ctx _ctx) throws Fail, IOException
	{
		final JsonObject request = _ctx.req.data();
		final String type = Directory.str(request, "type", "urllist").toLowerCase(Locale.ROOT);
		if ("urllist".equals(type) && dir.list(Kind.DSB).size() > 0 && !_ctx.session.dsb)
		{
			throw new Fail("the surf log of persons needs the four-eyes login (DSB_AUTH) first");
		}
		long from = Long.MIN_VALUE;
		long until = Long.MAX_VALUE;
		final String time = Directory.str(request, "time", null);
		if (time != null && !time.isBlank())
		{
			final String[] parts = time.split("-");
			try
			{
				from = Long.parseLong(parts[0].trim());
				until = parts.length > 1 ? Long.parseLong(parts[1].trim()) : Long.MAX_VALUE;
			}
			catch (NumberFormatException _e)
			{
				throw new Fail("bad time range '" + time + "'");
			}
		}
		final int limit = (int) Math.min(Integer.MAX_VALUE, Math.max(0, request.has("limit")
			&& !request.get("limit").isJsonNull() ? request.get("limit").getAsLong() : 1000));
		final Pattern mimetype = like(Directory.str(request, "mimetype", "%"), false);
		final Pattern user = "urllist".equals(type) ? like(Directory.str(request, "user", null), false) : null;
		final Pattern host = "urllist".equals(type) ? like(Directory.str(request, "host", null), false) : null;
		final Pattern url = "urllist".equals(type) ? like(Directory.str(request, "url", null), true) : null;
		final List<JsonObject> rows = new ArrayList<>();
		synchronized (this)
		{
			for (JsonObject entry : log)
			{
				final long t = entry.get("time").getAsLong();
				final String ip = Directory.str(entry, "ip", "");
				if (t < from || t > until
					|| mimetype != null && !mimetype.matcher(Directory.str(entry, "mimetype", "")).matches()
					|| user != null && !user.matcher(String.valueOf(uid(Directory.str(entry, "user", null)))).matches()
					|| host != null && !host.matcher(ip).matches() && !host.matcher(String.valueOf(dir.findHost(null, ip))).matches()
					|| url != null && !url.matcher(Directory.str(entry, "url", "")).matches())
				{
					continue;
				}
				rows.add(entry);
			}
		}
		if ("urllist".equals(type))
		{
			final boolean reverse = !request.has("reverse") || request.get("reverse").isJsonNull()
				|| request.get("reverse").getAsBoolean();
			final Comparator<JsonObject> byTime = Comparator.comparingLong(_e -> _e.get("time").getAsLong());
			rows.sort(reverse ? byTime.reversed() : byTime);
			for (JsonObject entry : rows.subList(0, Math.min(limit, rows.size())))
			{
				final JsonObject row = new JsonObject();
				FIELDS.stream().filter(entry::has).forEach(_f -> row.add(_f, entry.get(_f)));
				if (blacklisted(Directory.str(entry, "url", "")))
				{
					row.addProperty("action", "blacklisted");
				}
				_ctx.out.data(row);
			}
			return;
		}
		final String by = Directory.str(request, "by", "access").toLowerCase(Locale.ROOT);
		final Map<String, Long> totals = new LinkedHashMap<>();
		for (JsonObject entry : rows)
		{
			final String key = switch (type)
			{
				case "domainlist" -> domain(Directory.str(entry, "url", ""));
				case "hostlist" -> Directory.str(entry, "ip", null);
				case "userlist" -> uid(Directory.str(entry, "user", null));
				default -> throw new Fail("unknown list type '" + type + "'");
			};
			final long value = switch (by)
			{
				case "access" -> 1L;
				case "time" -> entry.has("elapsed") ? entry.get("elapsed").getAsLong() : 0L;
				case "transfer" -> entry.has("size") ? entry.get("size").getAsLong() : 0L;
				default -> throw new Fail("unknown 'by' '" + by + "'");
			};
			totals.merge(key, value, Long::sum);
		}
		final List<Map.Entry<String, Long>> top = new ArrayList<>(totals.entrySet());
		top.sort(Map.Entry.<String, Long>comparingByValue().reversed());
		for (Map.Entry<String, Long> e : top.subList(0, Math.min(limit, top.size())))
		{
			final JsonObject row = new JsonObject();
			row.addProperty("key", e.getKey());
			row.addProperty("value", e.getValue());
			_ctx.out.data(row);
		}
	}
}
