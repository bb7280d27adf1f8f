/*
 * Turns the short result codes of a test report table cell into localized text. The match is
 * case-insensitive, so "OK" and "ok" give the same text.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;

import org.jdesktop.swingx.renderer.CellContext;

public class TestResultLabelProvider extends DefaultLabelProvider {

    private static final long serialVersionUID = -1057834739146613129L;

    @Override
    protected String getValueAsString(CellContext _context) {
        // A null cell value returns null rather than an empty string.
        Object obj = _context.getValue();
        if (obj == null) {
            return null;
        }
        
        String value = obj.toString();
        // Only the eight codes n/a, n/t, ok, nok, yes, no, on and off are translated. Any other
        // value is shown as its toString(). For example, "NOK" matches the "nok" branch and
        // returns the text for the ".results.nok" key, while "pending" is returned unchanged.
        if ("n/a".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.n_a");
        }
        else if ("n/t".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.n_t");
        }
        else if ("ok".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.ok");
        }
        else if ("nok".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.nok");
        }
        else if ("yes".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.yes");
        }
        else if ("no".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.no");
        }
        else if ("on".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.on");
        }
        else if ("off".equalsIgnoreCase(value)) {
            return I18N.getLocalizedString("view.inventory.pro.report.step.remyshn.results.off");
        }
        else {
            return value;
        }
    }
}
