/*
 * Shows the smallest positive Long found among a map's values as a formatted timer string. Values
 * that are not maps, empty maps, and maps without any positive Long all render as an empty string.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.utils.FormatUtils;

import java.util.Map;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Berechnet die minimale Zeit eines Computerobjektes.
 */
public class HostInfoIdletimeProvider
extends  DefaultLabelProvider {

    private static final long serialVersionUID = 6566513603369291737L;

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        String string = "";
        if (_context.getValue() instanceof Map) {
            // Long.MAX_VALUE serves as a sentinel. If it is still set after the loop, no entry
            // qualified and the text stays empty.
            long minVal = Long.MAX_VALUE;
            final Map<String, Long> map = (Map<String, Long>) _context.getValue();
            for (final Object val : map.values()) {
                // Zero, negative and non-Long entries are skipped. For example, the values {0,
                // 120, 45} leave minVal at 45.
                if (val instanceof Long && ((Long) val > 0) && ((Long) val < minVal)) {
                    minVal = (Long) val;
                }
            }
            if (minVal != Long.MAX_VALUE) {
                // The minimum is multiplied by 1000 before it reaches FormatUtils.formatTimer, so
                // 45 is passed on as 45000.
                string = FormatUtils.formatTimer(minVal * 1000);
            }
        }
        return string;
    }

}
