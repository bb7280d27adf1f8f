package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.utils.FormatUtils;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Diese Klasse formatiert eine Uptime-Zahl als Zeitangabe
 **/
public class HostInfoUptimeProvider
extends  DefaultLabelProvider {

    private static final long serialVersionUID = -8215241247016691566L;
    
    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        String string = "";
        if (_context.getValue() instanceof Long) {
            // Eine Uptime von 0 wird als leerer Text dargestellt.
            if (((Long) _context.getValue()).longValue() == 0) {
                return "";
            }
            
            // Uptime is scaled by 1000 before formatting, e.g. 3600 becomes 3600000. Non-Long
            // values show empty text.
            string = FormatUtils.formatTimer(((Long) _context.getValue()).longValue() * 1000);
        }
        return string;
    }

}
