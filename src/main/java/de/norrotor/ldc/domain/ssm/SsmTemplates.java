/*
 * Builds one unsaved ticket template per Category, each preset to MISC and P1 and titled with a
 * localized name.
 */
package de.norrotor.ldc.domain.ssm;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.resources.I18N;

/**
 * Ticket templates: one per kind of problem, titled with the name of the kind.
 */
public final class SsmTemplates {
    private SsmTemplates() {
    }

    /**
     * @param _type the type of the device
     * @return the templates for that device type, null for no type
     */
    public static SsmEntry[] getEntryTemplatesAsArray(final Host.HostType _type) {
        // Null, not an empty array, so callers must check before iterating.
        if (_type == null) {
            return null;
        }
        // Templates follow declaration order, UNKNOWN first, and carry no owner or description.
        final SsmEntry.Category[] categories = SsmEntry.Category.values();
        final SsmEntry[] templates = new SsmEntry[categories.length];
        for (int i = 0; i < categories.length; i++) {
            final SsmEntry template = new SsmEntry();
            template.setCategory(categories[i]);
            template.setSubcategory(SsmEntry.Subcategory.MISC);
            template.setPriority(SsmEntry.Priority.P1);
            // The resource key comes from the lower-cased constant name, so HARDWARE gives
            // ssmEntry.type.hardware.
            template.setSubject(I18N.getLocalizedString("ssmEntry.type." + categories[i].name().toLowerCase()));
            templates[i] = template;
        }
        return templates;
    }
}
