/*
 * Commits user changes through BeanSerializer against a SchoolServer that is started and logged in
 * as admin once for the class. Each commit runs a DefaultModifier whose modify method changes the
 * default repository, and commit returns whether the server accepted the changes. The server's
 * view is checked by loading a fresh RepositoryContext through DataLoader, so the assertions do
 * not read the objects that were just modified. A refused commit must leave both the local objects
 * and the server unchanged.
 */
package de.norrotor.ldc.persistence.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserImpl;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.repository.UserRepository;
import de.norrotor.ldc.persistence.StandIn;

import java.util.ArrayList;
import java.util.List;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Commits of added, modified and removed users against the stand-in server, and the rollback when it refuses.
 */
class BeanSerializerTest
{
    private static SchoolServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandIn.start();
        StandIn.login("admin", "admin");
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    /** @return the users as the server has them now. */
    private static UserRepository serverUsers()
    {
        // Loading into a new context leaves the default repositories as they are while the
        // server's data is read.
        final RepositoryContext context = new RepositoryContext();
        DataLoader.getInstance().loadUserContext(context);
        return context.getUsers();
    }

    private static UserImpl newUser(String _uid, String _role)
    {
        final UserImpl user = new UserImpl(_uid);
        user.setGivenname("Nina");
        user.setSn("Neu");
        // The role is taken from the default roles loaded at login.
        user.setRole(RepositoryContext.getDefaultRoles().getById(_role));
        return user;
    }

    @Test
    void addsModifiesAndDeletes()
    {
        final List<Object> progress = new ArrayList<>();
        // Records every event BeanSerializer fires to its static listeners; the add commit is
        // expected to report true, then false.
        BeanSerializer.addStaticPropertyChangeListener(_evt -> progress.add(_evt.getNewValue()));
        final UserImpl nina = newUser("n.neu", "student");
        // The addition happens inside modify, so the serializer sees it as part of the commit.
        assertTrue(BeanSerializer.commit(new BeanSerializer.DefaultModifier()
        {
            @Override
            public void modify()
            {
                RepositoryContext.getDefaultUsers().add(nina);
            }
        }));
        assertEquals(List.of(Boolean.TRUE, Boolean.FALSE), progress);
        // the stored object came back and was merged
        assertNotNull(nina.getDn());
        // Read from a fresh load, so it reflects what the server stored.
        assertEquals("Neu", serverUsers().getById("n.neu").getSn());

        assertTrue(BeanSerializer.commit(new BeanSerializer.DefaultModifier()
        {
            @Override
            public void modify()
            {
                // Changing a field of an object already in the repository is committed as a
                // modification.
                nina.setSn("Neumann");
            }
        }));
        assertEquals("Neumann", serverUsers().getById("n.neu").getSn());

        assertTrue(BeanSerializer.commit(new BeanSerializer.DefaultModifier()
        {
            @Override
            public void modify()
            {
                RepositoryContext.getDefaultUsers().remove(nina);
            }
        }));
        assertNull(serverUsers().getById("n.neu"));
    }

    @Test
    void rollsBackWhenTheServerRefuses()
    {
        final UserImpl bad = newUser("b.bad", "student");
        // A user without a role is expected to be refused by the server, which makes the whole
        // commit fail.
        bad.setRole(null);
        final User weber = RepositoryContext.getDefaultUsers().getById("s.weber");
        final String sn = weber.getSn();
        assertFalse(BeanSerializer.commit(new BeanSerializer.DefaultModifier()
        {
            @Override
            public void modify()
            {
                RepositoryContext.getDefaultUsers().add(bad);
                // A valid change to an existing user in the same commit shows that the rollback
                // covers it too.
                weber.setSn("Changed");
            }
        }));
        // The refused user is gone, the surname change is undone on the same object, and the
        // server still holds the old surname.
        assertNull(RepositoryContext.getDefaultUsers().getById("b.bad"));
        assertEquals(sn, weber.getSn());
        // The rollback restores the existing object rather than replacing it with a copy.
        assertSame(weber, RepositoryContext.getDefaultUsers().getById("s.weber"));
        assertEquals(sn, serverUsers().getById("s.weber").getSn());
    }
}
