/*
 * Shows an SsmAction by its subject; any other value, including null, gives null text.
 * getValueAsString routes the cell value through getString.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.ssm.SsmAction;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Formatiert einen SSM-Eintrag.
 */
public class SsmActionProvider
extends DefaultLabelProvider {

    private static final long serialVersionUID = 1L;
    
    /**
     ** @param _value  LDC-Objekt
     **
     ** {@inheritDoc}
     */
    @Override
    public String getString(final Object _value) {
        // instanceof is false for null, so null falls through to the null return.
        if (_value instanceof SsmAction) {
            return ((SsmAction) _value).getSubject();
        }
        return null;
    }
    
    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return this.getString(_context.getValue());
    }

}
