/*
 * Collects the changes one modifier makes to beans of the default repositories and writes them to
 * the server, one request per changed bean. commit holds a global lock and attaches a Recorder to
 * the property change mediator and the six repositories. It runs the modifier, detaches the
 * Recorder, then sends each recorded Change in first-seen order, with field values serialized by a
 * Gson that knows the domain serializers. When the server refuses a request or the request throws,
 * the failing change and every later one are undone in reverse order, while earlier ones stay
 * written.
 */
package de.norrotor.ldc.persistence.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.Quota;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.persistence.morpher.SerializableProperties;
import de.norrotor.ldc.persistence.morpher.SerializableProperty;
import de.norrotor.ldc.persistence.morpher.serializer.ColumnSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.DateSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.EnumSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.GroupSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.HostSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.QuotaSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.RoleSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.RoomSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.UserSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.ZarafaEntitySerializer;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.utils.logging.LogUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Writes changes of repository beans to the server. {@link #commit(Modifier)} records what the modifier changes in
 * the default repositories (property changes, adds and removes), sends one ADD, MODIFY or DELETE request per
 * changed bean ({@code data} = the bean's serialized properties), merges what the server answers and rolls the
 * changes back if the server refuses. Listeners added statically get "commitInProgress" (Boolean) with a
 * BeanSerializer as source.
 */
public final class BeanSerializer
{
    /**
     * Changes beans within a commit.
     */
    public interface Modifier
    {
        /**
         * @return a bean to write in any case (e.g. a room whose layout changed), or null.
         */
        JavaBean getJavaBean();

        /**
         * Makes the changes.
         */
        void modify();
    }

    /**
     * Modifier without an extra bean.
     */
    public abstract static class DefaultModifier implements Modifier
    {
        /**
         * Returning null means only changes seen through events are sent; nothing is forced.
         */
        @Override
        public JavaBean getJavaBean()
        {
            return null;
        }
    }

    private static final Logger LOGGER = LogUtils.getLogger(BeanSerializer.class);

    /**
     * The sole instance, used only to own the listener support, since every public member is
     * static.
     */
    private static final BeanSerializer INSTANCE = new BeanSerializer();

    /**
     * Static, so a second commit on any thread waits until the first has sent or rolled back all
     * of its changes.
     */
    private static final Object LOCK = new Object();

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private BeanSerializer()
    {
    }

    /**
     * @param _listener gets "commitInProgress" (Boolean) at the start and end of each commit.
     */
    public static void addStaticPropertyChangeListener(PropertyChangeListener _listener)
    {
        INSTANCE.support.addPropertyChangeListener(_listener);
    }

    /**
     * Runs the modifier and writes its changes; commits run one after the other.
     *
     * @param _modifier the modifier.
     * @return true if the server took all changes; false if they were rolled back.
     */
    public static boolean commit(Modifier _modifier)
    {
        synchronized (LOCK)
        {
            // The old value is null, so PropertyChangeSupport fires the event every time, even
            // when two commits follow each other.
            INSTANCE.support.firePropertyChange("commitInProgress", null, Boolean.TRUE);
            try
            {
                // A fresh recorder for each commit; passing the committing thread lets it drop
                // events fired by unrelated threads.
                final Recorder recorder = new Recorder(RepositoryContext.getInstance(), Thread.currentThread());
                recorder.start();
                try
                {
                    _modifier.modify();
                }
                finally
                {
                    // Detaching in finally keeps a throwing modifier from leaving the recorder
                    // attached to the repositories; the exception then propagates and nothing is
                    // sent.
                    recorder.stop();
                }
                // This is asked only after modify, so the modifier can pick the bean during its
                // work; a touched bean is sent as MODIFY with all writable fields even if no event
                // arrived.
                final JavaBean bean = _modifier.getJavaBean();
                if (bean != null)
                {
                    recorder.touch(bean);
                }
                // Still inside LOCK, so the requests of one commit are never interleaved with
                // those of another.
                return recorder.send();
            }
            finally
            {
                INSTANCE.support.firePropertyChange("commitInProgress", null, Boolean.FALSE);
            }
        }
    }

    // ------------------------------------------------------------------ payload

    private static final Gson GSON = new GsonBuilder().serializeNulls()
        .registerTypeHierarchyAdapter(User.class, new UserSerializer())
        .registerTypeHierarchyAdapter(Group.class, new GroupSerializer())
        .registerTypeHierarchyAdapter(Host.class, new HostSerializer())
        .registerTypeHierarchyAdapter(Room.class, new RoomSerializer())
        .registerTypeHierarchyAdapter(Role.class, new RoleSerializer())
        .registerTypeHierarchyAdapter(Enum.class, new EnumSerializer<>())
        .registerTypeAdapter(ZarafaEntity.class, new ZarafaEntitySerializer())
        .registerTypeAdapter(Date.class, new DateSerializer())
        .registerTypeAdapter(Quota.class, new QuotaSerializer())
        .registerTypeAdapter(UserList.Column.class, new ColumnSerializer())
        .create();

    /**
     * @return the fields that travel: the {@link SerializableProperty} fields, or all instance fields of a class
     *         without such fields.
     */
    static List<Field> getFields(Class<?> _class)
    {
        // Annotated fields take precedence. Otherwise the loop walks from the class up to, but not
        // including, Object, skipping static and transient fields, so subclass fields come before
        // inherited ones.
        final List<Field> fields = SerializableProperties.getSerializableProperties(_class);
        if (!fields.isEmpty())
        {
            return fields;
        }
        for (Class<?> c = _class; c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    && !java.lang.reflect.Modifier.isTransient(field.getModifiers()))
                {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isWritable(Field _field)
    {
        // A field without the annotation always counts as writable; an annotated one must be both
        // readable and writable, so a read-only property is left out of the data.
        return !_field.isAnnotationPresent(SerializableProperty.class)
            || (SerializableProperties.isWritable(_field) && SerializableProperties.isReadable(_field));
    }

    /**
     * @return the writable field of a bean property, or null.
     */
    private static Field getWritableField(Class<?> _class, String _property)
    {
        // Compares the Java field name with the event's property name; no matching field, or only
        // a read-only one, gives null and the event is not recorded.
        for (Field field : getFields(_class))
        {
            if (field.getName().equals(_property) && isWritable(field))
            {
                return field;
            }
        }
        return null;
    }

    private static void put(JsonObject _data, Field _field, Object _bean)
    {
        try
        {
            // Private fields are made readable. The key is the serialized name, and the value is
            // serialized with the field's generic type so element types of collections are kept.
            // An IllegalAccessException only logs, and the field is left out.
            _field.setAccessible(true);
            _data.add(SerializableProperties.getSerializedName(_field),
                GSON.toJsonTree(_field.get(_bean), _field.getGenericType()));
        }
        catch (IllegalAccessException _iae)
        {
            LOGGER.log(Level.WARNING, _field.getName(), _iae);
        }
    }

    // ------------------------------------------------------------------ recording

    /**
     * What happened to one bean within a commit.
     */
    private static final class Change
    {
        final JavaBean bean;

        /**
         * Set from every event that touches the bean. null means the bean belongs to none of the
         * six repositories, and send and rollback then skip it.
         */
        AbstractBeanRepository<JavaBean, ?> repository;

        /**
         * added and removed cancel each other out. Removing a bean added earlier in the same
         * commit clears both flags, and so does re-adding a removed one, leaving only property
         * changes to send.
         */
        boolean added;

        boolean removed;

        /**
         * Set only by touch; it forces a MODIFY that carries every writable field.
         */
        boolean touched;

        /** Old values by property name, from the first event of each property. */
        final Map<String, Object> old = new LinkedHashMap<String, Object>();

        Change(JavaBean _bean)
        {
            bean = _bean;
        }
    }

    /**
     * Records the changes of the beans of the default repositories that happen on the committing thread or on the
     * event dispatch thread (modifiers may hand their work to it).
     */
    private static final class Recorder implements PropertyChangeListener
    {
        private final RepositoryContext context;

        private final Thread thread;

        /**
         * Keyed by identity, so each bean instance gets its own Change whatever its equals method
         * does.
         */
        private final Map<JavaBean, Change> changes = new IdentityHashMap<JavaBean, Change>();

        /**
         * Keeps the first-seen order of the changes; send walks it forwards and a rollback walks
         * it backwards.
         */
        private final List<Change> order = new ArrayList<Change>();

        /**
         * Maps each repository to its command prefix, e.g. "ROOM" plus "_MODIFY" gives
         * ROOM_MODIFY; the linked map also fixes the order in which findRepository tests them.
         */
        private final Map<AbstractBeanRepository<?, ?>, String> repositories =
            new LinkedHashMap<AbstractBeanRepository<?, ?>, String>();

        Recorder(RepositoryContext _context, Thread _thread)
        {
            context = _context;
            thread = _thread;
            repositories.put(_context.getUsers(), "USER");
            repositories.put(_context.getGroups(), "GROUP");
            repositories.put(_context.getHosts(), "HOST");
            repositories.put(_context.getRooms(), "ROOM");
            repositories.put(_context.getContacts(), "CONTACT");
            repositories.put(_context.getUserLists(), "USERLIST");
        }

        void start()
        {
            // Events whose source is a repository are treated as adds and removes; every other
            // event counts as a property change of its source bean.
            context.getPropertyChangeMediator().addPropertyChangeListener(this);
            for (AbstractBeanRepository<?, ?> repository : repositories.keySet())
            {
                repository.addPropertyChangeListener(this);
            }
        }

        void stop()
        {
            context.getPropertyChangeMediator().removePropertyChangeListener(this);
            for (AbstractBeanRepository<?, ?> repository : repositories.keySet())
            {
                repository.removePropertyChangeListener(this);
            }
        }

        /**
         * synchronized because events may arrive both on the committing thread and on the event
         * dispatch thread.
         */
        private synchronized Change get(JavaBean _bean)
        {
            Change change = changes.get(_bean);
            if (change == null)
            {
                change = new Change(_bean);
                changes.put(_bean, change);
                order.add(change);
            }
            return change;
        }

        @SuppressWarnings("unchecked")
        private AbstractBeanRepository<JavaBean, ?> findRepository(Object _bean)
        {
            for (AbstractBeanRepository<?, ?> repository : repositories.keySet())
            {
                if (isOfType(repository, _bean))
                {
                    return (AbstractBeanRepository<JavaBean, ?>) repository;
                }
            }
            return null;
        }

        /**
         * Pairs each repository with exactly one bean type, so beans of any other type, such as
         * roles or exams, get no repository and are never sent.
         */
        private boolean isOfType(AbstractBeanRepository<?, ?> _repository, Object _bean)
        {
            return _repository == context.getUsers() && _bean instanceof User
                || _repository == context.getGroups() && _bean instanceof Group
                || _repository == context.getHosts() && _bean instanceof Host
                || _repository == context.getRooms() && _bean instanceof Room
                || _repository == context.getContacts() && _bean instanceof Contact
                || _repository == context.getUserLists() && _bean instanceof UserList;
        }

        @Override
        public void propertyChange(PropertyChangeEvent _evt)
        {
            // Events from any other thread belong to unrelated work and are dropped; the event
            // dispatch thread is accepted because modifiers may hand work to it.
            if (Thread.currentThread() != thread && !SwingUtilities.isEventDispatchThread())
            {
                return;
            }
            final Object source = _evt.getSource();
            if (source instanceof AbstractBeanRepository)
            {
                // For "added" the bean is the new value and for "removed" the old value; any other
                // repository property gives null and is dropped.
                final JavaBean bean = (JavaBean) ("added".equals(_evt.getPropertyName()) ? _evt.getNewValue()
                    : "removed".equals(_evt.getPropertyName()) ? _evt.getOldValue() : null);
                if (bean != null && repositories.containsKey(source))
                {
                    final Change change = get(bean);
                    // The repository is looked up from the bean's type rather than taken from the
                    // event source.
                    change.repository = findRepository(bean);
                    if ("added".equals(_evt.getPropertyName()))
                    {
                        change.added = !change.removed;
                        change.removed = false;
                    }
                    else
                    {
                        change.removed = !change.added;
                        change.added = false;
                    }
                }
                // Repository events always end here, even unmatched ones, so they never reach the
                // property branch below.
                return;
            }
            final AbstractBeanRepository<JavaBean, ?> repository = findRepository(source);
            // Only writable properties of beans of a known type are kept; a null property name,
            // which PropertyChangeSupport uses for unspecified changes, is ignored.
            if (repository == null || _evt.getPropertyName() == null
                || getWritableField(source.getClass(), _evt.getPropertyName()) == null)
            {
                return;
            }
            final Change change = get((JavaBean) source);
            change.repository = repository;
            synchronized (this)
            {
                // Only the first old value is kept: if a property goes a→b→c, old holds a, which
                // is what a rollback restores.
                if (!change.old.containsKey(_evt.getPropertyName()))
                {
                    change.old.put(_evt.getPropertyName(), _evt.getOldValue());
                }
            }
        }

        void touch(JavaBean _bean)
        {
            final AbstractBeanRepository<JavaBean, ?> repository = findRepository(_bean);
            if (repository != null)
            {
                final Change change = get(_bean);
                change.repository = repository;
                // A bean that is not of one of the six types is ignored here, just as its events
                // are.
                change.touched = true;
            }
        }

        /**
         * Sends the changes in order; on the first refusal that change and all later ones are rolled back.
         */
        boolean send()
        {
            final List<Change> list;
            synchronized (this)
            {
                // Copied under the monitor, so events that still arrive from the event dispatch
                // thread cannot change the list while it is being sent.
                list = new ArrayList<Change>(order);
            }
            for (int i = 0; i < list.size(); i++)
            {
                final Change change = list.get(i);
                if (!send(change))
                {
                    // Undoes changes from the last one down to the failing one and leaves the
                    // earlier, accepted ones in place. For example, with three changes failing at
                    // index 1, change 2 is undone, then change 1.
                    for (int j = list.size() - 1; j >= i; j--)
                    {
                        rollback(list.get(j));
                    }
                    return false;
                }
            }
            return true;
        }

        private boolean send(Change _change)
        {
            final AbstractBeanRepository<JavaBean, ?> repository = _change.repository;
            // Skips a change with no repository, one where nothing happened, and a property change
            // on a bean that is not in its repository, e.g. one created and dropped without being
            // added.
            if (repository == null || (!_change.added && !_change.removed && _change.old.isEmpty() && !_change.touched)
                || (!_change.added && !_change.removed && !repository.contains(_change.bean)))
            {
                // nothing to write, or a bean outside the repository (e.g. one being created, then dropped)
                return true;
            }
            final String idKey = DataLoader.getIdKey(repository);
            final Class<?> beanClass = _change.bean.getClass();
            final JsonObject data = new JsonObject();
            final String operation;
            if (_change.added)
            {
                // ADD sends every writable field plus the id field even when that field is
                // read-only, so the new bean arrives with its id.
                operation = "_ADD";
                for (Field field : getFields(beanClass))
                {
                    if (isWritable(field) || SerializableProperties.getSerializedName(field).equals(idKey))
                    {
                        put(data, field, _change.bean);
                    }
                }
            }
            else
            {
                // DELETE and MODIFY identify the bean by its id field alone; if the class has no
                // such field, the data carries no id.
                final Field id = DataLoader.findField(beanClass, idKey);
                if (id != null)
                {
                    put(data, id, _change.bean);
                }
                if (_change.removed)
                {
                    operation = "_DELETE";
                }
                else
                {
                    operation = "_MODIFY";
                    for (Field field : getFields(beanClass))
                    {
                        // A touched bean sends all writable fields; otherwise only the properties
                        // that have a recorded old value are sent.
                        if (isWritable(field) && (_change.touched || _change.old.containsKey(field.getName())))
                        {
                            put(data, field, _change.bean);
                        }
                    }
                }
            }
            // The name must exist as a Command constant, or valueOf throws
            // IllegalArgumentException, which is outside the try below.
            final Command command = Command.valueOf(repositories.get(repository) + operation);
            final Request request = new Request(command);
            request.putJsonData("data", data.toString());
            // Built on the default context, so references in the replies resolve to the beans
            // already loaded.
            final Gson gson = DataLoader.buildGsonBuilder(context).create();
            final List<JsonObject> replies = new ArrayList<JsonObject>();
            try
            {
                // get() blocks until the whole answer is in; every JSON line the server sends back
                // is collected first and merged only afterwards.
                final Response response = CommunicationManager.getInstance().request(request, new JsonProcessorAdapter()
                {
                    @Override
                    public void processJson(JsonObject _object)
                    {
                        replies.add(_object);
                    }
                }).get();
                if (response.isFailed())
                {
                    LOGGER.severe(command + ": " + response.getRequest().getInfo());
                    return false;
                }
            }
            catch (Exception _e)
            {
                LOGGER.log(Level.SEVERE, command.name(), _e);
                return false;
            }
            // Replies to ADD and MODIFY are merged into the bean, so values set by the server show
            // up locally; replies to DELETE are ignored.
            if (!_change.removed)
            {
                for (JsonObject reply : replies)
                {
                    if (reply.size() == 0)
                    {
                        LOGGER.finest(I18N.getLocalizedString("logging.persistence.sync.partial_empty"));
                        continue;
                    }
                    // Only the keys present in the reply are copied, so properties the reply
                    // leaves out keep their local values.
                    DataLoader.copy(reply.keySet(), gson.fromJson(reply, beanClass), _change.bean);
                }
            }
            return true;
        }

        private void rollback(Change _change)
        {
            // Membership is undone first, then the old values are restored.
            final AbstractBeanRepository<JavaBean, ?> repository = _change.repository;
            if (repository == null)
            {
                return;
            }
            if (_change.added)
            {
                repository.remove(_change.bean);
            }
            else if (_change.removed)
            {
                repository.add(_change.bean);
            }
            for (Map.Entry<String, Object> entry : _change.old.entrySet())
            {
                final Method setter = DataLoader.findSetter(_change.bean.getClass(), entry.getKey());
                try
                {
                    if (setter != null)
                    {
                        // The recorder has already been detached, so these setter calls are not
                        // recorded again. A property with no setter keeps its new value.
                        setter.invoke(_change.bean, entry.getValue());
                    }
                }
                catch (ReflectiveOperationException | RuntimeException _e)
                {
                    LOGGER.log(Level.WARNING, entry.getKey(), _e);
                }
            }
        }
    }
}
