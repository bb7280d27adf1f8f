package de.norrotor.ldcd.domain.user;

import java.util.Collection;

/**
 * Objektklassen, die das Mail-Weiterleitungs-Attribut implementieren.
 */
public interface MailForward {
    
    /** Property für Liste mit Empfängeradressen. */
    String PROPERTY_LD_MAIL_FORWARD = "ldMailForward";
    
    
    /**
     * @return E-Mail-Adressen von Empfängern, an die eingehende Mails weitergeleitet werden sollen.
     */
    Collection<String> getLdMailForward();
    
    
    /**
     * Legt eine Liste mit Empfängeradressen fest, an die eingehende Mails weitergeleitet werden sollen.
     *
     * @param ldMailForward Liste mit Empfängeradressen
     */
    void setLdMailForward( Collection<String> ldMailForward );
}
