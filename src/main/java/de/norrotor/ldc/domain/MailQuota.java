/*
 * Bean contract for objects that carry a mail limit as a Quota value.
 */
package de.norrotor.ldc.domain;

/**
 * Has a mail quota (users, user lists).
 */
public interface MailQuota extends JavaBean {
    Quota getMailQuota();

    void setMailQuota(Quota _mailQuota);
}
