// Stand-in for the school server: handing out and collecting files. Each user has a folder <root>/home/<uid>;
// DISTRIBUTE_* stage the uploaded files in <root>/spool/<id> and copy them into the users' folders (asking the
// client with a "file_exists" query when a file is there); COLLECT_FILES copies <home>/handin of each user into
// <home of the collector>/collected/<uid>.
package local.stubs.school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import local.stubs.school.Directory.Kind;
import local.stubs.school.SchoolServer.Ctx;
import local.stubs.school.SchoolServer.Fail;

/**
 * The file commands: DISTRIBUTE_INFO/FILES/UPLOAD/ACTIVATE/CLEANUP and COLLECT_FILES.
 */
final class FileWork
{
	/** A distribution: its owner, the announced files with their sizes, the uploaded ones. */
	private static final class Distribution
	{
		final String owner;
		final Map<String, Long> files = new LinkedHashMap<>();
		final Set<String> uploaded = ConcurrentHashMap.newKeySet();

		Distribution(String _owner)
		{
			owner = _owner;
		}
	}

	private final Directory dir;
	private final Path root;
	private final Map<String, Distribution> distributions = new ConcurrentHashMap<>();
	private final AtomicLong counter = new AtomicLong();

	FileWork(Directory _dir, Path _root) throws IOException
	{
		dir = _dir;
		root = _root;
		// the data file may seed users' files: "files": {"<uid>": {"<relative path>": "<text>"}}
		final JsonObject seed = Directory.obj(_dir.data, "files");
		for (Map.Entry<String, JsonElement> user : seed.entrySet())
		{
			for (Map.Entry<String, JsonElement> file : user.getValue().getAsJsonObject().entrySet())
			{
				final Path path = resolve(home(user.getKey()), file.getKey());
				if (path != null && !Files.exists(path))
				{
					Files.createDirectories(path.getParent());
					Files.writeString(path, file.getValue().getAsString());
				}
			}
		}
	}

	Path home(String _uid)
	{
		return root.resolve("home").resolve(_uid);
	}

	/** The path below the base, or null if the relative path leaves it or is absolute. */
	private static Path resolve(Path _base, String _relative)
	{
		if (_relative == null || _relative.isEmpty())
		{
			return null;
		}
		final Path base = _base.toAbsolutePath().normalize();
		final Path path = base.resolve(_relative.replace('\\', '/')).normalize();
		return path.startsWith(base) && !path.equals(base) ? path : null;
	}

	void handle(Ctx _ctx) throws Fail, IOException
	{
		switch (_ctx.req.command)
		{
			case "DISTRIBUTE_INFO" ->
			{
				final JsonObject info = new JsonObject();
				info.addProperty("softLimit", dir.softLimit);
				info.addProperty("hardLimit", dir.hardLimit);
				_ctx.out.data(info);
			}
			case "DISTRIBUTE_FILES" -> announce(_ctx);
			case "DISTRIBUTE_UPLOAD" -> upload(_ctx);
			case "DISTRIBUTE_ACTIVATE" -> activate(_ctx);
			case "DISTRIBUTE_CLEANUP" ->
			{
				final String id = _ctx.req.str("id", "");
				distribution(_ctx, id);
				distributions.remove(id);
				delete(root.resolve("spool").resolve(id));
				_ctx.end("ok", "distribution " + id + " removed");
			}
			default -> collect(_ctx);
		}
	}

	private Distribution distribution(Ctx _ctx, String _id) throws Fail
	{
		final Distribution d = distributions.get(_id);
		if (d == null)
		{
			throw new Fail("unknown distribution '" + _id + "'");
		}
		if (!d.owner.equals(_ctx.session.uid))
		{
			throw new Fail("distribution " + _id + " belongs to " + d.owner);
		}
		return d;
	}

	/** DISTRIBUTE_FILES: checks the announced files against the hard limit and asks for all of them. */
	private void announce(Ctx _ctx) throws Fail, IOException
	{
		final List<JsonElement> values = _ctx.req.values("files");
		if (values.isEmpty() || !values.get(0).isJsonObject() || values.get(0).getAsJsonObject().size() == 0)
		{
			throw new Fail("no files announced");
		}
		final Distribution d = new Distribution(_ctx.session.uid);
		long total = 0;
		for (Map.Entry<String, JsonElement> e : values.get(0).getAsJsonObject().entrySet())
		{
			if (resolve(root, e.getKey()) == null)
			{
				throw new Fail("bad file name '" + e.getKey() + "'");
			}
			final long size;
			try
			{
				size = Long.parseLong(Directory.str(Directory.obj(values.get(0).getAsJsonObject(), e.getKey()), "size", ""));
			}
			catch (NumberFormatException _e)
			{
				throw new Fail("no size for '" + e.getKey() + "'");
			}
			d.files.put(e.getKey(), size);
			total += size;
		}
		if (total > dir.hardLimit)
		{
			throw new Fail("the files exceed the limit of " + dir.hardLimit + " bytes");
		}
		final String id = "d" + counter.incrementAndGet() + "-" + Long.toHexString(System.nanoTime() & 0xffffff);
		Files.createDirectories(root.resolve("spool").resolve(id));
		distributions.put(id, d);
		final JsonObject reply = new JsonObject();
		reply.addProperty("id", id);
		reply.add("files", Directory.array(new ArrayList<>(d.files.keySet())));
		_ctx.out.data(reply);
	}

	/** DISTRIBUTE_UPLOAD: reads exactly "size" bytes after the request line and stores them. */
	private void upload(Ctx _ctx) throws Fail, IOException
	{
		final long size;
		try
		{
			size = _ctx.req.number("size", -1);
		}
		catch (Fail _f)
		{
			throw new Fail(_f.getMessage(), true);
		}
		if (size < 0)
		{
			throw new Fail("DISTRIBUTE_UPLOAD without size", true);
		}
		final String id = _ctx.req.str("id", "");
		final String path = _ctx.req.str("path", "");
		Fail problem = null;
		Distribution d = null;
		try
		{
			d = distribution(_ctx, id);
			if (!d.files.containsKey(path))
			{
				throw new Fail("file '" + path + "' was not announced");
			}
			if (d.files.get(path) != size)
			{
				throw new Fail("file '" + path + "': " + size + " bytes instead of " + d.files.get(path));
			}
		}
		catch (Fail _f)
		{
			problem = _f;
		}
		final Path target = problem == null ? resolve(root.resolve("spool").resolve(id), path) : null;
		if (target != null)
		{
			Files.createDirectories(target.getParent());
		}
		// the bytes are read in any case, so that the connection stays in step
		try (OutputStream out = target == null ? OutputStream.nullOutputStream() : Files.newOutputStream(target))
		{
			copy(_ctx.in, out, size);
		}
		if (problem != null)
		{
			throw problem;
		}
		d.uploaded.add(path);
		_ctx.end("ok", path + " received (" + size + " bytes)");
	}

	private static void copy(InputStream _in, OutputStream _out, long _size) throws Fail, IOException
	{
		final byte[] buffer = new byte[8192];
		long left = _size;
		while (left > 0)
		{
			final int n = _in.read(buffer, 0, (int) Math.min(buffer.length, left));
			if (n < 0)
			{
				throw new Fail("upload ended " + left + " bytes early", true);
			}
			_out.write(buffer, 0, n);
			left -= n;
		}
	}

	/** DISTRIBUTE_ACTIVATE: copies the staged files into each user's folder. */
	private void activate(Ctx _ctx) throws Fail, IOException
	{
		final String id = _ctx.req.str("id", "");
		final Distribution d = distribution(_ctx, id);
		for (String path : d.files.keySet())
		{
			if (!d.uploaded.contains(path))
			{
				throw new Fail("file '" + path + "' was not uploaded");
			}
		}
		final List<String> users = new ArrayList<>();
		for (String uid : new LinkedHashSet<>(_ctx.req.list("users")))
		{
			if (dir.exists(Kind.USER, uid))
			{
				users.add(uid);
			}
			else
			{
				_ctx.out.status("warning", "unknown user " + uid);
			}
		}
		if (users.isEmpty())
		{
			throw new Fail("no known users to hand the files to");
		}
		final Path spool = root.resolve("spool").resolve(id);
		String always = null;
		boolean alwaysBackup = false;
		int copied = 0;
		int skipped = 0;
		for (String uid : users)
		{
			for (String path : d.files.keySet())
			{
				final Path target = resolve(home(uid), path);
				String choice = "overwrite";
				boolean backup = false;
				if (Files.exists(target))
				{
					if (always == null)
					{
						final JsonObject query = new JsonObject();
						query.addProperty("action", "query");
						query.addProperty("subaction", "file_exists");
						query.addProperty("text", uid + ": " + path + " exists already");
						query.addProperty("uid", uid);
						query.addProperty("path", path);
						_ctx.out.action(query);
						final String answer = SchoolServer.readLine(_ctx.in);
						if (answer == null)
						{
							throw new IOException("connection lost during the query");
						}
						final List<String> words = List.of(answer.trim().split("\\s+"));
						choice = words.isEmpty() || words.get(0).startsWith("-") || words.get(0).isEmpty() ? "overwrite"
							: words.get(0).toLowerCase();
						backup = words.contains("-b");
						if (words.contains("-a"))
						{
							always = choice;
							alwaysBackup = backup;
						}
					}
					else
					{
						choice = always;
						backup = alwaysBackup;
					}
				}
				if ("abort".equals(choice))
				{
					_ctx.end("warning", "aborted: " + copied + " file(s) copied, " + skipped + " skipped");
					return;
				}
				if ("skip".equals(choice))
				{
					skipped++;
					continue;
				}
				Files.createDirectories(target.getParent());
				if (backup && Files.exists(target))
				{
					Files.copy(target, target.resolveSibling(target.getFileName() + ".bak"),
						StandardCopyOption.REPLACE_EXISTING);
				}
				Files.copy(spool.resolve(path), target, StandardCopyOption.REPLACE_EXISTING);
				copied++;
			}
		}
		_ctx.end("ok", copied + " file(s) handed out to " + users.size() + " user(s), " + skipped + " skipped");
	}

	/** COLLECT_FILES: copies each user's handin folder to collected/<uid> of the collector; "delete" empties it. */
	private void collect(Ctx _ctx) throws Fail, IOException
	{
		final List<String> users = _ctx.req.list("users");
		final boolean delete = Boolean.parseBoolean(_ctx.req.str("delete", "false"));
		if (users.isEmpty())
		{
			throw new Fail("no users given");
		}
		final Path target = home(_ctx.session.uid).resolve("collected");
		int files = 0;
		int known = 0;
		for (String uid : new LinkedHashSet<>(users))
		{
			if (!dir.exists(Kind.USER, uid))
			{
				_ctx.out.status("warning", "unknown user " + uid);
				continue;
			}
			known++;
			final Path handin = home(uid).resolve("handin");
			final List<Path> sources = new ArrayList<>();
			if (Files.isDirectory(handin))
			{
				try (Stream<Path> walk = Files.walk(handin))
				{
					walk.filter(Files::isRegularFile).forEach(sources::add);
				}
			}
			if (sources.isEmpty())
			{
				_ctx.out.status("info", uid + " has handed in nothing");
				continue;
			}
			for (Path source : sources)
			{
				final Path copy = target.resolve(uid).resolve(handin.relativize(source).toString());
				Files.createDirectories(copy.getParent());
				Files.copy(source, copy, StandardCopyOption.REPLACE_EXISTING);
				files++;
			}
			if (delete)
			{
				delete(handin);
				Files.createDirectories(handin);
			}
		}
		if (known == 0)
		{
			throw new Fail("no known users to collect from");
		}
		_ctx.end("ok", files + " file(s) collected from " + known + " user(s)" + (delete ? " and removed there" : ""));
	}

	private static void delete(Path _path) throws IOException
	{
		if (!Files.exists(_path))
		{
			return;
		}
		try (Stream<Path> walk = Files.walk(_path))
		{
			for (Path p : walk.sorted(Comparator.reverseOrder()).toList())
			{
				Files.delete(p);
			}
		}
	}
}
