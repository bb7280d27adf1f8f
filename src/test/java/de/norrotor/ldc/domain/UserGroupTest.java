/*
 * Tests domain objects and SecurityManager in memory without a server: two-way user/group
 * membership and its change events, BulkJavaBeanProxy over several users, the password options
 * kept in private Samba fields, and privilege rules parsed from JSON. Auth and SecurityManager are
 * singletons, so the privileges set here stay for the rest of the JVM.
 */
package de.norrotor.ldc.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Membership, bulk editing and the password options as the serializers and SecurityManager read them.
 */
class UserGroupTest {
    @Test
    void groupsAndMembersStayInStep() {
        // Groups are assigned from the user's side only; the assertions expect the group's member
        // list to follow.
        final UserImpl anna = new UserImpl("anna");
        final GroupImpl group = new GroupImpl("5a");
        // objectType "classgroup" is what makes getClasses return the group.
        group.setObjectType("classgroup");
        anna.setGroups(Collections.singletonList(group));
        assertEquals(Collections.singletonList(anna), group.getMember());
        assertEquals(Collections.singletonList(group), anna.getClasses());

        final List<String> events = new ArrayList<>();
        // The listener is registered for the "member" property only.
        group.addPropertyChangeListener("member", _evt -> events.add(_evt.getPropertyName()));
        final List<User> member = group.getMember();
        member.add(new UserImpl("ben"));
        group.setMember(member);
        // The add on the list from getMember plus setMember together must produce exactly one
        // event.
        assertEquals(1, events.size());

        // Emptying the group from its side must also remove it from anna's groups.
        group.setMember(Collections.emptyList());
        assertTrue(anna.getGroups().isEmpty());
    }

    @Test
    void bulkProxySetsAllAndShowsOnlyCommonValues() {
        final UserImpl a = new UserImpl("a");
        final UserImpl b = new UserImpl("b");
        a.setAllowVPN(Option.YES);
        b.setAllowVPN(Option.NO);
        a.setPwdMustChange(true);
        final List<User> users = Arrays.asList(a, b);
        // The users hold different VPN options, so the proxy getter gives null.
        assertNull(BulkJavaBeanProxy.getProxy(VPN.class, users).getAllowVPN());
        final Password password = BulkJavaBeanProxy.getProxy(Password.class, users);
        // a is true and b is false; this mixed state must read as false.
        assertFalse(password.isPwdMustChange());
        password.setPwdMustChange(true);
        // The proxy setter writes to every user, so afterwards b and the proxy both report true.
        assertTrue(b.isPwdMustChange());
        assertTrue(password.isPwdMustChange());
    }

    @Test
    void passwordOptionsAreKeptInTheSambaFields() throws Exception {
        final UserImpl user = new UserImpl("anna");
        user.setAccountDisabled(true);
        user.setPwdNeverExpires(true);
        user.setPwdCannotChange(true);
        // The private fields are read by reflection, since only their stored form is checked.
        final Field flags = UserImpl.class.getDeclaredField("sambaAcctFlags");
        final Field canChange = UserImpl.class.getDeclaredField("sambaPwdCanChange");
        flags.setAccessible(true);
        canChange.setAccessible(true);
        // The flag text must contain both D and X after the two setters.
        assertTrue(flags.get(user).toString().contains("D") && flags.get(user).toString().contains("X"));
        // setPwdCannotChange(true) is stored as sambaPwdCanChange FALSE.
        assertEquals(Boolean.FALSE, canChange.get(user));
        user.setAccountDisabled(false);
        // Clearing the disabled flag must leave the never-expires flag set.
        assertFalse(user.isAccountDisabled());
        assertTrue(user.isPwdNeverExpires());
    }

    @Test
    void privilegeRulesAreAlternativesAndCheckEveryValueAndAttribute() {
        final SecurityManager manager = SecurityManager.getInstance();
        // "webfilter logs list" has two alternative rules, each allowing one type; "user modify"
        // allows only the attribute password.
        Auth.getInstance().setPrivs(JsonParser.parseString("{\"allow\":{"
                + "\"webfilter logs list\":[{\"type\":[\"urllist\"]},{\"type\":[\"domainlist\"]}],"
                + "\"user modify\":[{\"attrs\":[\"password\"]}]}}").getAsJsonObject());
        // urllist is allowed by the first rule.
        assertTrue(manager.isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST,
                Collections.singletonMap("type", Arrays.asList("urllist"))));
        // Every value must be allowed: domainlist alone would pass, but hostlist is allowed by no
        // rule, so the check fails.
        assertFalse(manager.isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST,
                Collections.singletonMap("type", Arrays.asList("hostlist", "domainlist"))));
        // Every requested attribute must be allowed: password alone passes, while password plus
        // mail fails.
        assertTrue(manager.isAuthorized(Privilege.PRIV_USER_MODIFY, Collections.emptyList(), "password"));
        assertFalse(manager.isAuthorized(Privilege.PRIV_USER_MODIFY, Collections.emptyList(), "password", "mail"));
    }
}
