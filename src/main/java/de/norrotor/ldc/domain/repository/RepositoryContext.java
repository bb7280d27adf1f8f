/*
 * Groups one repository per bean kind with a shared mediator, so beans that refer to each other
 * are looked up in the same set. Each repository gets this context at construction. When a bean is
 * added, its repository attaches the single relay listener, which forwards every change event of
 * the bean to the mediator. Listeners on the mediator thus see changes from all repositories at
 * once, with each event's original source. A static default instance plus shortcut getters serve
 * the common case.
 */
package de.norrotor.ldc.domain.repository;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A set of repositories whose beans refer to each other. The default context holds the data of the console; a
 * user import builds its own. The mediator relays every property change of the beans in the context (and of
 * their nested info beans) with its original source.
 */
public class RepositoryContext
{
    /**
     * Created eagerly when the class loads; it is never replaced.
     */
    private static final RepositoryContext INSTANCE = new RepositoryContext();

    /**
     * Fires the forwarded events; listeners register through getPropertyChangeMediator.
     */
    private final PropertyChangeSupport mediator = new PropertyChangeSupport(this);

    /**
     * Kept as one field because each evaluation of a method reference may yield a new object. With
     * a fresh one per call, removePropertyChangeListener could not find the listener added
     * earlier. The PropertyChangeEvent overload forwards the event unchanged, keeping its source.
     */
    private final PropertyChangeListener relay = mediator::firePropertyChange;

    /**
     * The repositories get this before the constructor finishes. This works because their
     * constructors only store the reference and ask for the relay only later, when a bean is
     * added.
     */
    private final UserRepository users = new UserRepository(this);

    private final GroupRepository groups = new GroupRepository(this);

    private final HostRepository hosts = new HostRepository(this);

    private final RoomRepository rooms = new RoomRepository(this);

    private final RoleRepository roles = new RoleRepository(this);

    private final ContactRepository contacts = new ContactRepository(this);

    private final UserListRepository userLists = new UserListRepository(this);

    private final ExamRepository exams = new ExamRepository(this);

    private final DsbInfoRepository dsbInfos = new DsbInfoRepository(this);

    /**
     * @return the default context.
     */
    public static RepositoryContext getInstance()
    {
        // Returns the same instance on every call; other contexts are created with new and are
        // separate from it.
        return INSTANCE;
    }

    /**
     * @return the users of the default context.
     */
    public static UserRepository getDefaultUsers()
    {
        // Shortcut equal to getInstance().getUsers(); the other static getters follow the same
        // pattern.
        return INSTANCE.getUsers();
    }

    /**
     * @return the groups of the default context.
     */
    public static GroupRepository getDefaultGroups()
    {
        return INSTANCE.getGroups();
    }

    /**
     * @return the hosts of the default context.
     */
    public static HostRepository getDefaultHosts()
    {
        return INSTANCE.getHosts();
    }

    /**
     * @return the rooms of the default context.
     */
    public static RoomRepository getDefaultRooms()
    {
        return INSTANCE.getRooms();
    }

    /**
     * @return the roles of the default context.
     */
    public static RoleRepository getDefaultRoles()
    {
        return INSTANCE.getRoles();
    }

    /**
     * @return the contacts of the default context.
     */
    public static ContactRepository getDefaultContacts()
    {
        return INSTANCE.getContacts();
    }

    /**
     * @return the userLists of the default context.
     */
    public static UserListRepository getDefaultUserLists()
    {
        return INSTANCE.getUserLists();
    }

    /**
     * @return the exams of the default context.
     */
    public static ExamRepository getDefaultExams()
    {
        return INSTANCE.getExams();
    }

    /**
     * @return the dsbInfos of the default context.
     */
    public static DsbInfoRepository getDefaultDsbInfos()
    {
        return INSTANCE.getDsbInfos();
    }

    /**
     * @return the users of this context.
     */
    public UserRepository getUsers()
    {
        return users;
    }

    /**
     * @return the groups of this context.
     */
    public GroupRepository getGroups()
    {
        return groups;
    }

    /**
     * @return the hosts of this context.
     */
    public HostRepository getHosts()
    {
        return hosts;
    }

    /**
     * @return the rooms of this context.
     */
    public RoomRepository getRooms()
    {
        return rooms;
    }

    /**
     * @return the roles of this context.
     */
    public RoleRepository getRoles()
    {
        return roles;
    }

    /**
     * @return the contacts of this context.
     */
    public ContactRepository getContacts()
    {
        return contacts;
    }

    /**
     * @return the userLists of this context.
     */
    public UserListRepository getUserLists()
    {
        return userLists;
    }

    /**
     * @return the exams of this context.
     */
    public ExamRepository getExams()
    {
        return exams;
    }

    /**
     * @return the dsbInfos of this context.
     */
    public DsbInfoRepository getDsbInfos()
    {
        return dsbInfos;
    }

    /**
     * @return the relay of all bean changes in this context; listeners get the original events.
     */
    public PropertyChangeSupport getPropertyChangeMediator()
    {
        // Receives only bean and nested-bean changes, not the repositories' own "added", "removed"
        // or "loaded" events. Those need a listener on each repository.
        return mediator;
    }

    /**
     * @return the listener the repositories attach to their beans.
     */
    PropertyChangeListener getRelay()
    {
        // Package-private so that only the repositories of this package attach it.
        return relay;
    }
}
