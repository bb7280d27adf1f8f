package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provides an Icon/String combination for a Zarafa entity like User or NonActiveUser.
 */
public class ZarafaEntityProvider extends DefaultLabelProvider
{

    private static final long serialVersionUID = -919253474267702583L;

    /**
     * {@inheritDoc}
     */
    public String getString(Object _value)
    {
        if (_value != null && _value instanceof ZarafaEntity)
        {
            String text = null;
            // Each ZarafaEntity constant needs its own case. A constant not listed here leaves the
            // text null.
            switch ((ZarafaEntity) _value)
            {
                case NON_ACTIVE_USER:
                    text = I18N.getLocalizedString("zarafaEntity.non_active_user");
                    break;
                case NONE:
                    text = I18N.getLocalizedString("zarafaEntity.none");
                    break;
                case USER:
                    text = I18N.getLocalizedString("zarafaEntity.user");
                    break;
                // no default
            }

            return text;
        }

        return null;
    }

    /**
     * Extends the base method and returns the correct icon for the {@link ZarafaEntity} retrieved from the table
     * model. NULL if the retrieved {@link ZarafaEntity} isn't a valid one.
     * 
     * @return {@link ZarafaEntity} icon
     */
    protected Icon getValueAsIcon(CellContext _context)
    {
        // The icon lookup mirrors getString and handles the same three constants, each mapped to
        // its "{16}" PNG resource.
        Object _value = _context.getValue();

        if (_value != null && _value instanceof ZarafaEntity)
        {
            Icon icon = null;
            // A constant without a case gets no icon, just as null or non-entity values do.
            switch ((ZarafaEntity) _value)
            {
                case NON_ACTIVE_USER:
                    icon = IconUtils.getPNG("kopano-non-active-user{16}");
                    break;
                case NONE:
                    icon = IconUtils.getPNG("kopano-none{16}");
                    break;
                case USER:
                    icon = IconUtils.getPNG("kopano-user{16}");
                    break;
                // no default
            }

            return icon;
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getValueAsString(CellContext _context)
    {
        return getString(_context.getValue());
    }
}
