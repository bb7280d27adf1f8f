/*
 * Sends support tickets to the server and reads them back as JSON through two Gson setups that
 * share the TYPES and CLASSES tables. buildWriter turns a ticket into JSON and tags each action
 * with a "type" name, and buildReader uses that name to pick the action class again. sync sends
 * one ticket and copies the answered fields into it. The load methods merge the listed tickets
 * into a repository and remove the entries the server no longer lists. Both requests go through
 * CommunicationManager, and their replies are applied only after WorkerValidator accepts the
 * result.
 */
package de.norrotor.ldc.persistence.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.repository.SsmEntryRepository;
import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.domain.ssm.SsmAction;
import de.norrotor.ldc.domain.ssm.SsmCloseAction;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmForwardAction;
import de.norrotor.ldc.persistence.morpher.serializer.DateSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.EnumSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.HostSerializer;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.WorkerValidator;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes support tickets. A ticket travels as {@code {"id","owner":<host cn>,"state","priority",
 * "category","subcategory","subject","description","creatorName","personInChargeName","tsCreated","tsUpdated",
 * "actions":[{"type":"comment|forward|close","creatorName","subject","description","tsCreated","tsUpdated",
 * "notificationType":[...],"receiver":...}]}}, persons as uid or numeric contact id.
 */
public final class SsmSync
{
    private SsmSync()
    {
    }

    /**
     * Type names sent in the "type" property; the index of each name matches the class at the same
     * index in CLASSES.
     */
    private static final String[] TYPES = {"comment", "forward", "close"};

    private static final Class<?>[] CLASSES = {SsmAction.class, SsmForwardAction.class, SsmCloseAction.class};

    /**
     * Scans from the end because every action is an SsmAction, so CLASSES[0] would match a forward
     * or close action too; the more specific classes must be tried first.
     */
    private static String getType(SsmAction _action)
    {
        for (int i = CLASSES.length - 1; i >= 0; i--)
        {
            if (CLASSES[i].isInstance(_action))
            {
                return TYPES[i];
            }
        }
        // Reached only when no class matches, for example for a null action, which is then sent as
        // "comment".
        return TYPES[0];
    }

    private static Gson buildWriter()
    {
        // A numeric person id stays a JSON number, and any other id is written as its string form,
        // so a uid 'abc' becomes "abc" and contact id 42 becomes 42.
        final JsonSerializer<Impersonator> person = (_src, _type, _ctx) -> _src.getId() instanceof Number
            ? new JsonPrimitive((Number) _src.getId()) : new JsonPrimitive(String.valueOf(_src.getId()));
        // Inner Gson for single actions; unlike the outer one it also has the Date adapter and
        // knows nothing of SsmEntry.Actions.
        final Gson plain = new GsonBuilder().serializeNulls()
            .registerTypeHierarchyAdapter(Impersonator.class, person)
            .registerTypeHierarchyAdapter(Host.class, new HostSerializer())
            .registerTypeHierarchyAdapter(Enum.class, new EnumSerializer<>())
            .registerTypeAdapter(Date.class, new DateSerializer())
            .create();
        // Outer Gson for the ticket itself; its Actions adapter writes the list as a plain JSON
        // array instead of as a bean.
        return new GsonBuilder().serializeNulls()
            .registerTypeAdapter(SsmEntry.Actions.class, (JsonSerializer<SsmEntry.Actions>) (_src, _type, _ctx) -> {
                final JsonArray array = new JsonArray();
                for (SsmAction action : _src.getBeans())
                {
                    final JsonObject json = plain.toJsonTree(action).getAsJsonObject();
                    // Added after serialization so that the reader can choose the action class;
                    // the action beans themselves have no such field.
                    json.addProperty("type", getType(action));
                    array.add(json);
                }
                return array;
            })
            .registerTypeHierarchyAdapter(Impersonator.class, person)
            .registerTypeHierarchyAdapter(Host.class, new HostSerializer())
            .registerTypeHierarchyAdapter(Enum.class, new EnumSerializer<>())
            .create();
    }

    private static Gson buildReader()
    {
        // The builder gets the Actions adapter below, while plain is a separate Gson without it,
        // used to read single actions.
        final GsonBuilder builder = DataLoader.buildGsonBuilder(RepositoryContext.getInstance());
        final Gson plain = DataLoader.buildGsonBuilder(RepositoryContext.getInstance()).create();
        builder.registerTypeAdapter(SsmEntry.Actions.class, (JsonDeserializer<SsmEntry.Actions>) (_json, _type, _ctx) -> {
            final SsmEntry.Actions actions = new SsmEntry.Actions();
            // Anything other than an array, such as JSON null, gives an empty action list.
            if (_json.isJsonArray())
            {
                for (JsonElement element : _json.getAsJsonArray())
                {
                    Class<?> c = SsmAction.class;
                    final JsonElement type = element.isJsonObject() ? element.getAsJsonObject().get("type") : null;
                    // Matching ignores case; a missing, non-object or unknown type leaves
                    // SsmAction as the class.
                    for (int i = 0; type != null && i < TYPES.length; i++)
                    {
                        if (TYPES[i].equalsIgnoreCase(type.getAsString()))
                        {
                            c = CLASSES[i];
                        }
                    }
                    actions.add((SsmAction) plain.fromJson(element, c));
                }
            }
            return actions;
        });
        return builder.create();
    }

    /**
     * Creates or updates a ticket with its actions on the server and takes over the id and times it answers.
     *
     * @param _entry the ticket.
     * @return true on success.
     */
    public static boolean sync(SsmEntry _entry)
    {
        // The whole ticket, including its actions, travels in the "data" field.
        final Request request = new Request(Command.SSM_SYNC);
        request.putJsonData("data", buildWriter().toJson(_entry));
        final Gson reader = buildReader();
        final List<JsonObject> replies = new ArrayList<JsonObject>();
        final boolean ok = new WorkerValidator().validate(CommunicationManager.getInstance().request(request,
            new JsonProcessorAdapter()
            {
                @Override
                public void processJson(JsonObject _object)
                {
                    replies.add(_object);
                }
            }));
        // Replies are only collected during the request and applied after validation, so a failed
        // sync leaves _entry unchanged.
        if (ok)
        {
            for (JsonObject reply : replies)
            {
                final Set<String> keys = new HashSet<String>(reply.keySet());
                // Actions are left out, so the ticket's local action list is never replaced by the
                // reply; only fields such as id and times are taken over.
                keys.remove("actions");
                DataLoader.copy(keys, reader.fromJson(reply, SsmEntry.class), _entry);
            }
        }
        return ok;
    }

    /**
     * @param _host a host.
     * @return a new repository with the tickets of the host.
     */
    public static SsmEntryRepository load(Host _host)
    {
        final SsmEntryRepository repository = new SsmEntryRepository();
        final Request request = new Request(Command.SSM_LIST);
        // Without a host the request has no "host" parameter and so lists the same as
        // load(SsmEntryRepository).
        if (_host != null)
        {
            request.putPlainData("host", _host.getCn());
        }
        load(request, repository);
        return repository;
    }

    /**
     * Fills the repository with all tickets.
     *
     * @param _repository the repository.
     * @return the repository.
     */
    public static SsmEntryRepository load(SsmEntryRepository _repository)
    {
        load(new Request(Command.SSM_LIST), _repository);
        return _repository;
    }

    private static void load(Request _request, final SsmEntryRepository _repository)
    {
        final Gson reader = buildReader();
        // Snapshot of the entries before the request, used afterwards to find the tickets the
        // server no longer sends.
        final List<SsmEntry> before = _repository.getBeans();
        final Set<SsmEntry> seen = new HashSet<SsmEntry>();
        final boolean ok = new WorkerValidator().validate(CommunicationManager.getInstance().request(_request,
            new JsonProcessorAdapter()
            {
                @Override
                public void processJson(JsonObject _object)
                {
                    // Each reply is merged into the repository at once; a null result is not
                    // counted as seen.
                    final SsmEntry entry = DataLoader.merge(_object, _repository, reader);
                    if (entry != null)
                    {
                        seen.add(entry);
                    }
                }
            }));
        // On failure nothing is removed and the repository is not marked as loaded, but entries
        // merged before the failure stay.
        if (ok)
        {
            for (SsmEntry entry : before)
            {
                if (!seen.contains(entry))
                {
                    _repository.remove(entry);
                }
            }
            _repository.setLoaded(true);
        }
    }
}
