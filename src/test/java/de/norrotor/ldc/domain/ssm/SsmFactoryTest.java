package de.norrotor.ldc.domain.ssm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.norrotor.ldc.domain.TestBeans;
import de.norrotor.ldc.domain.User;

import org.junit.jupiter.api.Test;

/**
 * The ticket rules of the ticket dialogs and the wizard.
 */
class SsmFactoryTest {
    @Test
    void newTicketIsOpenAndItsFirstActionCarriesTheTemplate() {
        final SsmEntry template = new SsmEntry();
        template.setSubject("Drucker");
        template.setDescription("druckt nicht");
        template.setCategory(SsmEntry.Category.HARDWARE);
        final SsmEntry entry = SsmFactory.createEntry(template);
        assertNotSame(template, entry);
        assertEquals(SsmEntry.State.OPENED, entry.getState());
        assertEquals(SsmEntry.Category.HARDWARE, entry.getCategory());
        assertEquals(1, entry.getActions().getBeans().size());
        assertEquals("druckt nicht", entry.getActions().getBeans().get(0).getDescription());

        final SsmEntry empty = SsmFactory.createEntry(null);
        assertEquals(SsmEntry.Priority.P1, empty.getPriority());
        assertEquals(1, empty.getActions().getBeans().size());
    }

    @Test
    void forwardingHandsTheTicketOverAndClosingClosesIt() {
        final SsmEntry entry = SsmFactory.createEntry(null);
        final User admin = TestBeans.user("admin", "admin");
        final SsmForwardAction forward = SsmFactory.createForwardAction();
        forward.setReceiver(admin);
        SsmFactory.addNewAction(entry, forward);
        assertSame(admin, entry.getPersonInChargeName());
        assertEquals(SsmEntry.State.OPENED, entry.getState());

        SsmFactory.addNewAction(entry, SsmFactory.createCloseAction());
        assertEquals(SsmEntry.State.CLOSED, entry.getState());
        assertEquals(3, entry.getActions().getBeans().size());
    }
}
