/*
 * Renders a list of HostInfo objects as a row of state icons in a JPanel, adding one JLabel per
 * host. configureState gives the panel a FlowLayout with the configured alignment, and format
 * empties the panel and refills it from the cell value. No icon name is fixed in this code: each
 * one comes from a localized key ending in ".icon", so the I18N bundle decides which PNG is shown.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.renderer.ComponentProvider;

public class HostInfoProvider
        extends  ComponentProvider<JPanel> {

    private static final long serialVersionUID = 5767591648606009706L;

    /**
     * FlowLayout alignment constant applied to each new layout. The no-argument constructor uses
     * FlowLayout.LEFT.
     */
    private final int align;

    /**
     ** Erzeugt eine Instanz mit Ausrichtung nach links
     */
    public HostInfoProvider() {
        this(FlowLayout.LEFT);
    }

    /**
     ** Erzeugt eine Instanz mit bestimmter Ausrichtung.
     *
     ** @param _align  Ausrichtung
     */
    public HostInfoProvider(final int _align) {
        this.align = _align;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected void configureState(final CellContext _context) {
        // Sets a new FlowLayout with a 3-pixel horizontal gap and no vertical gap.
        this.rendererComponent.setLayout(new FlowLayout(this.align, 3, 0));
    }

    /**
     ** Erzeugt die Komponente
     **
     ** {@inheritDoc}
     */
    @Override
    protected JPanel createRendererComponent() {
        return new JPanel();
    }

    /**
     ** @see ComponentProvider#format(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected void format(final CellContext _context) {
        // The panel is reused for every cell the provider renders. Without clearing it first,
        // icons from the previously rendered cell would stay in the panel.
        this.rendererComponent.removeAll();
        // A null value leaves the panel empty.
        if (_context.getValue() == null) {
            return;
        }

        // Unchecked cast: a value that is not a List throws ClassCastException, and its elements
        // are treated as HostInfo.
        final List<HostInfo> hostInfos = (List<HostInfo>) _context.getValue();
        for (final HostInfo info : hostInfos) {

            // Prioritäre Prüfung auf MYSHN und REBOOT
            if (Power.REBOOT.equals(info.getPower()) || Power.MYSHN.equals(info.getPower())) {
                // REBOOT and MYSHN are checked before the other power states. They show the same
                // icon key as a running host with no user logged on.
                this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_on".concat(".icon")))));
                // continue skips the checks below, so every branch adds exactly one label per
                // host.
                continue;
            }

            // Der Host ist in Betrieb
            if (Power.IDLE.equals(info.getPower()) || Power.ON.equals(info.getPower())) {
                final List<User> users = info.getUsers();
                // For IDLE or ON, a null or empty user list shows the plain running state.
                if ((users == null) || users.isEmpty()) {
                    this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_on".concat(".icon")))));

                // Für den angemeldeten Nutzer wird ein optionales Symbol verwendet
                } else {
                    // Only the first user's role is considered. The checks run admin, local,
                    // student, teacher in that order, the first match wins, and any other role
                    // uses the "other" icon key.
                    final Role role = users.get(0).getRole();
                    if (RoleFilter.isAdmin(role)) {
                        this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_admin".concat(".icon")))));
                    } else if (RoleFilter.isLocal(role)) {
                        this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_local".concat(".icon")))));
                    } else if (RoleFilter.isStudent(role)) {
                        this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_student".concat(".icon")))));
                    } else if (RoleFilter.isTeacher(role)) {
                        this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_teacher".concat(".icon")))));
                    } else {
                        this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_logged_on_other".concat(".icon")))));
                    }
                }
            } else {
                // Every other power value, including null (equals on a constant returns false for
                // null), shows the off state.
                this.rendererComponent.add(new JLabel(IconUtils.getPNG(I18N.getLocalizedString("view.state_off".concat(".icon")))));
            }
        }
    }

}
