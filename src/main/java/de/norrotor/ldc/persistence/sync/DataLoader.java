/*
 * Fetches lists and state values from the server and merges them into the repositories of a
 * RepositoryContext. Each load sends one command, and a processor turns every JSON line of the
 * answer into a bean with a Gson whose adapters resolve references by id, adding a placeholder for
 * an unknown id. merge then adds the bean, or copies only the received keys onto the instance
 * already known. After a complete list, beans missing from it are removed. State tuples go through
 * StateProcessor to setters of the info bean of a host, user or room. BeanSerializer reuses the id
 * keys, field lookup, copying and Gson built here.
 */
package de.norrotor.ldc.persistence.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.norrotor.ldc.domain.Exam;
import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.GroupImpl;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.Inventory;
import de.norrotor.ldc.domain.InventoryMap;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.KopanoEntity;
import de.norrotor.ldc.domain.Quota;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.RoomImpl;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.domain.repository.GroupRepository;
import de.norrotor.ldc.domain.repository.HostRepository;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.repository.RoomRepository;
import de.norrotor.ldc.domain.repository.UserRepository;
import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.persistence.morpher.SerializableProperties;
import de.norrotor.ldc.persistence.morpher.deserializer.EnumDeserializer;
import de.norrotor.ldc.persistence.morpher.deserializer.ImpersonatorDeserializer;
import de.norrotor.ldc.persistence.morpher.deserializer.KopanoEntityDeserializer;
import de.norrotor.ldc.persistence.morpher.deserializer.UserDeserializer;
import de.norrotor.ldc.persistence.morpher.deserializer.ZarafaEntityDeserializer;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.WorkerValidator;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.utils.logging.LogUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the data of the console from the server into the repositories of a {@link RepositoryContext}. Beans are
 * merged by id: a known bean is updated in place through its setters (so listeners see the change), an unknown one
 * is added, and after a complete list the beans the server no longer knows are removed. State tuples
 * {@code {type,id,stateid,state}} of STATE_GET and the state ticker are set on the info bean of the host, user or
 * room. Every load is synchronous and may be called on the event dispatch thread. Bound property "loaded".
 */
public final class DataLoader
{
    private static final Logger LOGGER = LogUtils.getLogger(DataLoader.class);

    private static final DataLoader INSTANCE = new DataLoader();

    /**
     * Carries only the "loaded" property, fired by loadNeededContext.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * @return the loader of the console.
     */
    public static DataLoader getInstance()
    {
        return INSTANCE;
    }

    private DataLoader()
    {
    }

    // ------------------------------------------------------------------ Gson

    /**
     * Builds a Gson for the beans of a context: keys are the serialized names of the fields, references are ids
     * resolved against the context (unknown ids give a placeholder bean that is added and completed later; an
     * unknown user is not added, see {@link UserRepository#getByIdOrInstantiate(String)}).
     *
     * @param _context the context.
     * @return the builder.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static GsonBuilder buildGsonBuilder(RepositoryContext _context)
    {
        final GsonBuilder builder = new GsonBuilder();
        // JSON keys are matched against serialized names, the same names findField and the
        // serializers use.
        builder.setFieldNamingStrategy(SerializableProperties::getSerializedName);
        builder.registerTypeHierarchyAdapter(Enum.class, new EnumDeserializer());
        builder.registerTypeAdapter(ZarafaEntity.class, new ZarafaEntityDeserializer());
        builder.registerTypeAdapter(KopanoEntity.class, new KopanoEntityDeserializer());
        builder.registerTypeAdapter(User.class, new UserDeserializer(_context.getUsers()));
        builder.registerTypeAdapter(Impersonator.class, new ImpersonatorDeserializer(_context));
        // Group, host and room references are cn strings. An unknown cn gets a new bean holding
        // only that cn, added to the repository, so a later list can complete it in place through
        // merge.
        builder.registerTypeAdapter(Group.class, reference(_context.getGroups(), _id -> {
            final GroupImpl group = new GroupImpl();
            group.setCn(_id);
            return group;
        }));
        builder.registerTypeAdapter(Host.class, reference(_context.getHosts(), _id -> {
            final HostImpl host = new HostImpl();
            host.setCn(_id);
            return host;
        }));
        builder.registerTypeAdapter(Room.class, reference(_context.getRooms(), _id -> {
            final RoomImpl room = new RoomImpl();
            room.setCn(_id);
            return room;
        }));
        // Roles are referenced by id rather than cn.
        builder.registerTypeAdapter(Role.class, reference(_context.getRoles(), _id -> {
            final RoleImpl role = new RoleImpl();
            role.setId(_id);
            return role;
        }));
        // A date travels as epoch milliseconds; an empty string or a non-primitive gives null.
        builder.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (_json, _type, _ctx) ->
            _json.isJsonPrimitive() && !_json.getAsString().isEmpty() ? new Date(_json.getAsLong()) : null);
        builder.registerTypeAdapter(Quota.class, (JsonDeserializer<Quota>) (_json, _type, _ctx) -> toQuota(_json));
        return builder;
    }

    /**
     * The Gson of state values: bean references plus exams by id and inventories as {@code {key:value}}.
     */
    private static Gson buildStateGson(RepositoryContext _context)
    {
        final GsonBuilder builder = buildGsonBuilder(_context);
        // Exams are resolved against the exams repository the same way as the other references,
        // but only state values use this.
        builder.registerTypeAdapter(Exam.class, reference(_context.getExams(), _id -> {
            final Exam exam = new Exam();
            exam.setId(_id);
            return exam;
        }));
        // Each member becomes one key/value entry, and a JSON null value becomes a null value;
        // anything other than an object gives an empty inventory.
        builder.registerTypeAdapter(Inventory.class, (JsonDeserializer<Inventory>) (_json, _type, _ctx) -> {
            final Inventory inventory = new Inventory();
            if (_json.isJsonObject())
            {
                for (Map.Entry<String, JsonElement> entry : _json.getAsJsonObject().entrySet())
                {
                    final Inventory.Value value = new Inventory.Value();
                    value.setAttribute_key(entry.getKey());
                    value.setAttribute_value(entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
                    inventory.putEntry(value);
                }
            }
            return inventory;
        });
        return builder.create();
    }

    /**
     * A quota travels as its size in KB, 0 meaning unlimited; the largest unit dividing it evenly is chosen.
     */
    static Quota toQuota(JsonElement _json)
    {
        // An absent value, JSON null, a non-primitive or an empty string means no quota at all,
        // unlike 0.
        if (_json == null || !_json.isJsonPrimitive() || _json.getAsString().isEmpty())
        {
            return null;
        }
        final long kb = _json.getAsLong();
        // Zero or a negative size means unlimited, stored as 0 MB with the unlimited flag set.
        if (kb <= 0)
        {
            return new Quota(0, Quota.UNIT.MB, true);
        }
        Quota.UNIT unit = Quota.UNIT.KB;
        // The last unit in declaration order whose size divides kb evenly wins, so with units
        // declared smallest first the largest fitting one is kept. For example, if MB were 1024
        // KB, 3072 gives 3 MB and 3000 stays in KB.
        for (Quota.UNIT u : Quota.UNIT.values())
        {
            if (kb % u.getKilobytes() == 0)
            {
                unit = u;
            }
        }
        // The division is exact because the chosen unit divides kb.
        return new Quota(kb / unit.getKilobytes(), unit, false);
    }

    private static <B extends JavaBean> JsonDeserializer<B> reference(AbstractBeanRepository<B, String> _repository,
        Function<String, B> _factory)
    {
        return (_json, _type, _ctx) -> {
            JsonElement json = _json;
            // An array reference uses its first element; an empty array, JSON null or an object
            // gives null.
            if (json.isJsonArray())
            {
                json = json.getAsJsonArray().size() > 0 ? json.getAsJsonArray().get(0) : null;
            }
            if (json == null || !json.isJsonPrimitive())
            {
                return null;
            }
            final String id = json.getAsString();
            // Locking the repository makes lookup and add one step, so two readers of the same id
            // that share this lock cannot add two placeholders; merge locks the same object.
            synchronized (_repository)
            {
                B bean = _repository.getById(id);
                if (bean == null)
                {
                    bean = _factory.apply(id);
                    _repository.add(bean);
                }
                return bean;
            }
        };
    }

    /**
     * @param _context the context to resolve references against.
     * @return a builder of a Gson reading users.
     */
    public static GsonBuilder buildUserDeserializer(RepositoryContext _context)
    {
        return buildGsonBuilder(_context);
    }

    /**
     * @param _context the context to resolve references against.
     * @return a builder of a Gson reading groups.
     */
    public static GsonBuilder buildGroupDeserializer(RepositoryContext _context)
    {
        return buildGsonBuilder(_context);
    }

    /**
     * @return a builder of a Gson reading surf log entries; users resolve against the default users.
     */
    public static GsonBuilder buildSurfingDeserializer()
    {
        return buildGsonBuilder(RepositoryContext.getInstance());
    }

    // ------------------------------------------------------------------ merging

    /**
     * @param _repository a repository.
     * @return the key of the id in the JSON of its beans.
     */
    static String getIdKey(AbstractBeanRepository<?, ?> _repository)
    {
        // Users are keyed by "uid", groups, hosts and rooms by "cn", and every other repository by
        // "id"; merge and BeanSerializer both rely on this.
        if (_repository instanceof UserRepository)
        {
            return "uid";
        }
        if (_repository instanceof GroupRepository || _repository instanceof HostRepository
            || _repository instanceof RoomRepository)
        {
            return "cn";
        }
        return "id";
    }

    /**
     * Merges one bean object into the repository.
     *
     * @param _json       the bean object.
     * @param _repository the repository.
     * @param _gson       the Gson of the repository's context.
     * @return the added or updated bean, or null if the object has no id.
     */
    static <B extends JavaBean, K> B merge(JsonObject _json, AbstractBeanRepository<B, K> _repository, Gson _gson)
    {
        final JsonElement id = _json.get(getIdKey(_repository));
        // An object without an id cannot be matched, so it is logged and skipped; in a list load,
        // its bean then counts as not seen.
        if (id == null || !id.isJsonPrimitive())
        {
            LOGGER.warning(I18N.getLocalizedString("logging.persistence.sync.instance_creator.missing_id") + ": " + _json);
            return null;
        }
        // The whole object is deserialized into a fresh bean first; the lookup uses the id read
        // from that bean, not the raw JSON value.
        final B fresh = _gson.fromJson(_json, _repository.getBeanClass());
        synchronized (_repository)
        {
            final B existing = _repository.getById(_repository.getId(fresh));
            if (existing == null)
            {
                _repository.add(fresh);
                LOGGER.finest(I18N.getLocalizedString("logging.persistence.sync.object_created") + ": " + id);
                return fresh;
            }
            // Only keys present in the JSON are copied, so a partial object updates just those
            // properties, through setters so listeners fire; the existing instance stays the one
            // other beans refer to.
            copy(_json.keySet(), fresh, existing);
            LOGGER.finest(I18N.getLocalizedString("logging.persistence.sync.partial_change") + ": " + id);
            return existing;
        }
    }

    /**
     * Copies the properties of the given serialized names, through the setter where there is one.
     */
    static void copy(Set<String> _keys, Object _from, Object _to)
    {
        for (String key : _keys)
        {
            // Keys are serialized names; a key with no matching field is skipped.
            final Field field = findField(_to.getClass(), key);
            if (field == null)
            {
                continue;
            }
            try
            {
                field.setAccessible(true);
                final Object value = field.get(_from);
                // The setter is found by the Java field name; without a setter the field is
                // written directly and no event fires.
                final Method setter = findSetter(_to.getClass(), field.getName());
                if (setter != null)
                {
                    setter.invoke(_to, value);
                }
                else
                {
                    field.set(_to, value);
                }
            }
            catch (ReflectiveOperationException | RuntimeException _e)
            {
                // A failing property is logged and the remaining keys are still copied.
                LOGGER.log(Level.WARNING, key, _e);
            }
        }
    }

    /**
     * @return the field of a serialized name (annotated fields) or of a plain name.
     */
    static Field findField(Class<?> _class, String _key)
    {
        for (Class<?> c = _class; c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                // Matches the serialized name, not the Java name; walking up from the class, the
                // first match wins.
                if (SerializableProperties.getSerializedName(field).equals(_key)
                    && !java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    && !java.lang.reflect.Modifier.isTransient(field.getModifiers()))
                {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * @return the setter of a bean property or null.
     */
    static Method findSetter(Class<?> _class, String _property)
    {
        final PropertyDescriptor pd = findProperty(_class, _property);
        return pd == null ? null : pd.getWriteMethod();
    }

    private static PropertyDescriptor findProperty(Class<?> _class, String _property)
    {
        try
        {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(_class).getPropertyDescriptors())
            {
                // Only properties with a write method count, so a read-only property gives null,
                // and copy, rollback and StateProcessor then skip it.
                if (pd.getName().equals(_property) && pd.getWriteMethod() != null)
                {
                    return pd;
                }
            }
        }
        catch (IntrospectionException _ie)
        {
            LOGGER.log(Level.FINE, _property, _ie);
        }
        return null;
    }

    /**
     * Processor merging each bean line into a repository.
     */
    private static final class BeanProcessor<B extends JavaBean, K> extends JsonProcessorAdapter
    {
        private final AbstractBeanRepository<B, K> repository;

        private final Gson gson;

        /**
         * Relies on the beans' equals and hashCode; load compares these merged instances with the
         * repository's earlier beans.
         */
        private final Set<B> seen = new HashSet<B>();

        BeanProcessor(AbstractBeanRepository<B, K> _repository, RepositoryContext _context)
        {
            repository = _repository;
            gson = buildGsonBuilder(_context).create();
        }

        @Override
        public void processJson(JsonObject _object)
        {
            try
            {
                // A line that fails to parse is logged and skipped while later lines are still
                // read. Its bean is not marked as seen, so a known bean of that id is removed
                // after a complete list.
                final B bean = merge(_object, repository, gson);
                if (bean != null)
                {
                    seen.add(bean);
                }
            }
            catch (JsonParseException | IllegalStateException | NumberFormatException _e)
            {
                LOGGER.log(Level.WARNING, I18N.getLocalizedString("logging.persistence.invalid_jsonobject") + ": " + _object, _e);
            }
        }
    }

    /**
     * Sends a list command and merges its lines; after a complete list, beans that were known before and are not
     * in the list are removed, and the repository is marked loaded.
     */
    private <B extends JavaBean, K> boolean load(Command _command, AbstractBeanRepository<B, K> _repository,
        RepositoryContext _context)
    {
        // Beans known before the request are the only candidates for removal; placeholders added
        // during this load are not among them.
        final List<B> before = _repository.getBeans();
        final BeanProcessor<B, K> processor = new BeanProcessor<B, K>(_repository, _context);
        // When validation fails, nothing is removed and the loaded flag is left as it was, though
        // lines merged so far remain.
        if (!new WorkerValidator().validate(CommunicationManager.getInstance().request(new Request(_command), processor)))
        {
            return false;
        }
        for (B bean : before)
        {
            if (!processor.seen.contains(bean))
            {
                _repository.remove(bean);
            }
        }
        // Set after every successful list, even when the repository was already loaded.
        _repository.setLoaded(true);
        return true;
    }

    // ------------------------------------------------------------------ state

    /**
     * Processor setting state tuples on the info beans of the default context; used for STATE_GET and the
     * state ticker.
     *
     * @return a background processor.
     */
    public Processor createStateProcessor()
    {
        return new StateProcessor(RepositoryContext.getInstance());
    }

    /**
     * Sets each state tuple {@code {"type":"host|user|room","id":...,"stateid":...,"state":...}} on the info bean
     * of the object: host → HostInfo, user → UserInfo, room → RoomInfo; the stateid names the property.
     */
    static final class StateProcessor extends JsonProcessorAdapter
    {
        private final RepositoryContext context;

        private final Gson gson;

        StateProcessor(RepositoryContext _context)
        {
            context = _context;
            gson = buildStateGson(_context);
        }

        @Override
        public void processJson(JsonObject _tuple)
        {
            // Absent, non-primitive and empty values all read as null.
            final String type = getString(_tuple, "type");
            final String id = getString(_tuple, "id");
            final String stateid = getString(_tuple, "stateid");
            if (id == null)
            {
                LOGGER.fine(I18N.getLocalizedString("logging.persistence.sync.ticker.id_missing") + ": " + _tuple);
                return;
            }
            Object info = null;
            // The type is matched case-insensitively; an unknown type leaves info null and the
            // tuple is logged and dropped.
            if ("host".equalsIgnoreCase(type))
            {
                final Host host = context.getHosts().getById(id);
                info = host == null ? null : host.getHostInfo();
            }
            else if ("user".equalsIgnoreCase(type))
            {
                final User user = context.getUsers().getById(id);
                info = user == null ? null : user.getUserInfo();
            }
            else if ("room".equalsIgnoreCase(type))
            {
                final Room room = context.getRooms().getById(id);
                info = room == null ? null : room.getRoomInfo();
            }
            if (info == null)
            {
                LOGGER.fine(I18N.getLocalizedString("logging.persistence.sync.ticker.object_missing") + ": " + _tuple);
                return;
            }
            // The stateid names a bean property of the info class that has a setter, e.g.
            // "inventory" for the host tuples of loadInventory.
            final PropertyDescriptor pd = stateid == null ? null : findProperty(info.getClass(), stateid);
            if (pd == null)
            {
                LOGGER.fine(I18N.getLocalizedString("logging.persistence.sync.ticker.unknown_state") + ": " + _tuple);
                return;
            }
            try
            {
                // Reading with the setter's generic parameter type keeps element types of lists
                // and maps.
                final Type valueType = pd.getWriteMethod().getGenericParameterTypes()[0];
                final JsonElement state = _tuple.get("state");
                final Object value = state == null ? null : gson.fromJson(state, valueType);
                // A missing or null state for a primitive property is skipped, because invoking
                // the setter with null would throw.
                if (value == null && pd.getPropertyType().isPrimitive())
                {
                    return;
                }
                // The setter fires the info bean's change events as usual, so views update from
                // the ticker as well.
                pd.getWriteMethod().invoke(info, value);
            }
            catch (ReflectiveOperationException | RuntimeException _e)
            {
                LOGGER.log(Level.WARNING, I18N.getLocalizedString("logging.persistence.invalid_jsonobject") + ": " + _tuple, _e);
            }
        }

        private static String getString(JsonObject _json, String _key)
        {
            final JsonElement e = _json.get(_key);
            return e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty() ? null : e.getAsString();
        }
    }

    /**
     * Loads the snapshot of all states (STATE_GET).
     */
    public void loadStates()
    {
        // The validation result is ignored; tuples processed before a failure stay applied.
        new WorkerValidator().validate(CommunicationManager.getInstance().request(new Request(Command.STATE_GET),
            createStateProcessor()));
    }

    // ------------------------------------------------------------------ loaders

    /**
     * Loads roles, users, groups, hosts, rooms, exams and the states into the default context and sets the user
     * and host of the session.
     */
    public void loadNeededContext()
    {
        // The old value is null, so both the FALSE and the TRUE event always fire.
        support.firePropertyChange("loaded", null, Boolean.FALSE);
        final RepositoryContext context = RepositoryContext.getInstance();
        // Roles, users and groups are loaded first and states last, because StateProcessor drops
        // tuples whose host, user or room is not yet known.
        loadUserContext(context);
        load(Command.HOST_LIST, context.getHosts(), context);
        load(Command.ROOM_LIST, context.getRooms(), context);
        load(Command.EXAM_LIST, context.getExams(), context);
        loadStates();
        // Without a login, the session user and host are left as they were.
        final JsonObject login = CommunicationManager.getInstance().getLogin();
        if (login != null)
        {
            final JsonElement uid = login.get("uid");
            final JsonElement host = login.get("host");
            // An unknown uid or host sets null rather than keeping the previous value.
            Session.getInstance().setThisUser(uid != null && uid.isJsonPrimitive() ? context.getUsers().getById(uid.getAsString()) : null);
            Session.getInstance().setThisHost(host != null && host.isJsonPrimitive() ? context.getHosts().getById(host.getAsString()) : null);
        }
        support.firePropertyChange("loaded", null, Boolean.TRUE);
    }

    /**
     * Loads roles, users and groups into the default context.
     */
    public void loadUserContext()
    {
        loadUserContext(RepositoryContext.getInstance());
    }

    /**
     * Loads roles, users and groups into the given context.
     *
     * @param _context the context.
     */
    public void loadUserContext(RepositoryContext _context)
    {
        load(Command.ROLE_LIST, _context.getRoles(), _context);
        load(Command.USER_LIST, _context.getUsers(), _context);
        load(Command.GROUP_LIST, _context.getGroups(), _context);
    }

    /**
     * Loads the contacts.
     */
    public void loadContacts()
    {
        // Loads into the default contacts while references resolve against the default context;
        // the same pattern applies to the loaders below.
        load(Command.CONTACT_LIST, RepositoryContext.getDefaultContacts(), RepositoryContext.getInstance());
    }

    /**
     * Loads the user lists of the import.
     */
    public void loadUserLists()
    {
        load(Command.USERLIST_LIST, RepositoryContext.getDefaultUserLists(), RepositoryContext.getInstance());
    }

    /**
     * Loads the exams.
     */
    public void loadExams()
    {
        load(Command.EXAM_LIST, RepositoryContext.getDefaultExams(), RepositoryContext.getInstance());
    }

    /**
     * Loads the DSB infos of the surf log.
     */
    public void loadDsbInfos()
    {
        load(Command.DSB_INFO, RepositoryContext.getDefaultDsbInfos(), RepositoryContext.getInstance());
    }

    /**
     * Loads the inventory of every host: OBJECT_HOST_GET_INVENTORY answers state tuples with stateid "inventory".
     */
    public void loadInventory()
    {
        new WorkerValidator().validate(CommunicationManager.getInstance().request(
            new Request(Command.OBJECT_HOST_GET_INVENTORY), createStateProcessor()));
    }

    /**
     * Loads the columns and presets of the inventory: OBJECT_HOST_GET_INVENTORY with the flag {@code --map} answers
     * one object {@code {"columns":{key:{label,unit,is_unit}},"collections":[{sid,label,enable}]}}.
     *
     * @param _map the map to fill.
     */
    public void loadInventoryMap(final InventoryMap _map)
    {
        final Request request = new Request(Command.OBJECT_HOST_GET_INVENTORY);
        // The flag switches the command from state tuples to the single map object, so a plain
        // processor reads it instead of StateProcessor.
        request.putPlainData("--map");
        new WorkerValidator().validate(CommunicationManager.getInstance().request(request, new JsonProcessorAdapter()
        {
            @Override
            public void processJson(JsonObject _object)
            {
                // A plain Gson with no adapters, so keys must match the Java field names of
                // InventoryMap.
                final InventoryMap read = new Gson().fromJson(_object, InventoryMap.class);
                _map.setColumns(read.getColumns());
                // A missing collections list becomes an empty list, while the columns are passed
                // on as read, possibly null.
                _map.setCollections(read.getCollections() == null ? new ArrayList<InventoryMap.Collection>() : read.getCollections());
            }
        }));
    }

    /**
     * @param _name     "loaded".
     * @param _listener the listener.
     */
    public void addPropertyChangeListener(String _name, PropertyChangeListener _listener)
    {
        support.addPropertyChangeListener(_name, _listener);
    }
}
