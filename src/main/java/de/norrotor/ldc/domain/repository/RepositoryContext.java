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
    private static final RepositoryContext INSTANCE = new RepositoryContext();

    private final PropertyChangeSupport mediator = new PropertyChangeSupport(this);

    private final PropertyChangeListener relay = mediator::firePropertyChange;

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
        return INSTANCE;
    }

    public static UserRepository getDefaultUsers()
    {
        return INSTANCE.getUsers();
    }

    public static GroupRepository getDefaultGroups()
    {
        return INSTANCE.getGroups();
    }

    public static HostRepository getDefaultHosts()
    {
        return INSTANCE.getHosts();
    }

    public static RoomRepository getDefaultRooms()
    {
        return INSTANCE.getRooms();
    }

    public static RoleRepository getDefaultRoles()
    {
        return INSTANCE.getRoles();
    }

    public static ContactRepository getDefaultContacts()
    {
        return INSTANCE.getContacts();
    }

    public static UserListRepository getDefaultUserLists()
    {
        return INSTANCE.getUserLists();
    }

    public static ExamRepository getDefaultExams()
    {
        return INSTANCE.getExams();
    }

    public static DsbInfoRepository getDefaultDsbInfos()
    {
        return INSTANCE.getDsbInfos();
    }

    public UserRepository getUsers()
    {
        return users;
    }

    public GroupRepository getGroups()
    {
        return groups;
    }

    public HostRepository getHosts()
    {
        return hosts;
    }

    public RoomRepository getRooms()
    {
        return rooms;
    }

    public RoleRepository getRoles()
    {
        return roles;
    }

    public ContactRepository getContacts()
    {
        return contacts;
    }

    public UserListRepository getUserLists()
    {
        return userLists;
    }

    public ExamRepository getExams()
    {
        return exams;
    }

    public DsbInfoRepository getDsbInfos()
    {
        return dsbInfos;
    }

    /**
     * @return the relay of all bean changes in this context; listeners get the original events.
     */
    public PropertyChangeSupport getPropertyChangeMediator()
    {
        return mediator;
    }

    /**
     * @return the listener the repositories attach to their beans.
     */
    PropertyChangeListener getRelay()
    {
        return relay;
    }
}
