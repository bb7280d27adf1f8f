/*
 * Feeds state lines to the processor from DataLoader.createStateProcessor and checks the info
 * beans in the default context. Each line names an object type and id, a state id and a value. A
 * known one sets the matching property of the host's or user's info bean. Unknown objects, unknown
 * states, missing ids and badly typed values are skipped without adding objects. Changes reach the
 * context's property change mediator with the info bean as source.
 */
package de.norrotor.ldc.persistence.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.domain.UserImpl;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.persistence.protocol.Processor;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The merge of state tuples (STATE_GET and the ticker) into the info beans of the default context.
 */
class StateTickerTest
{
    @Test
    void setsTuplesOnInfoBeansAndSkipsUnknownOnes()
    {
        // The host and the user are added to the default repositories first, since lines for
        // unknown ids are skipped.
        final HostImpl host = new HostImpl();
        host.setCn("ticker-pc");
        RepositoryContext.getDefaultHosts().add(host);
        final UserImpl anna = new UserImpl("ticker-anna");
        RepositoryContext.getDefaultUsers().add(anna);
        final List<PropertyChangeEvent> events = new ArrayList<>();
        // Registered before any line is processed, so every change made below is recorded.
        RepositoryContext.getInstance().getPropertyChangeMediator().addPropertyChangeListener(events::add);

        final Processor ticker = DataLoader.getInstance().createStateProcessor();
        // The lower-case value off is expected to set Switch.OFF, while power below is given in
        // upper case.
        ticker.processLine("{\"type\":\"host\",\"id\":\"ticker-pc\",\"stateid\":\"internet\",\"state\":\"off\"}");
        ticker.processLine("{\"type\":\"host\",\"id\":\"ticker-pc\",\"stateid\":\"power\",\"state\":\"ON\"}");
        // A users state is a list of uids, resolved to the user objects in the default repository.
        ticker.processLine("{\"type\":\"host\",\"id\":\"ticker-pc\",\"stateid\":\"users\",\"state\":[\"ticker-anna\"]}");
        // A JSON number for uptime ends up as 42L on the bean.
        ticker.processLine("{\"type\":\"host\",\"id\":\"ticker-pc\",\"stateid\":\"uptime\",\"state\":42}");
        // The exam is not added beforehand; the assertion only requires the bean to hold what the
        // default exams return for that id.
        ticker.processLine("{\"type\":\"host\",\"id\":\"ticker-pc\",\"stateid\":\"exam\",\"state\":\"ticker-exam\"}");
        ticker.processLine("{\"type\":\"user\",\"id\":\"ticker-anna\",\"stateid\":\"ssm\",\"state\":3}");
        // unknown object, unknown state, missing id and bad values are skipped
        ticker.processLine("{\"type\":\"host\",\"id\":\"nowhere\",\"stateid\":\"internet\",\"state\":\"on\"}");
        ticker.processLine("{\"type\":\"host\",\"id\":\"ticker-pc\",\"stateid\":\"bogus\",\"state\":1}");
        ticker.processLine("{\"type\":\"host\",\"stateid\":\"internet\",\"state\":\"on\"}");
        // Text given for a numeric state is dropped, so uptime keeps 42.
        ticker.processLine("{\"type\":\"host\",\"id\":\"ticker-pc\",\"stateid\":\"uptime\",\"state\":\"x\"}");

        final HostInfo info = host.getHostInfo();
        assertEquals(Switch.OFF, info.getInternet());
        assertEquals(Power.ON, info.getPower());
        assertEquals(List.of(anna), info.getUsers());
        assertEquals(42L, info.getUptime());
        assertSame(RepositoryContext.getDefaultExams().getById("ticker-exam"), info.getExam());
        assertEquals(3, anna.getUserInfo().getSsm());
        // The skipped line for an unknown host did not create that host.
        assertNull(RepositoryContext.getDefaultHosts().getById("nowhere"));
        // the mediator relays the changes with the info bean as source
        assertEquals(1, events.stream().filter(_e -> _e.getSource() == info && "internet".equals(_e.getPropertyName())).count());
    }
}
