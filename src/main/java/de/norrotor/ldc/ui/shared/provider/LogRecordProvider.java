package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.icons.IconUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Der Provider erzeugt einen Text oder ein Symbol für Nachrichten der Klasse <code>LogRecord</code>.
 **/
public class LogRecordProvider
        extends DefaultLabelProvider {

    /**
     * Only the time of day is shown, so records from different days look the same.
     */
    private static SimpleDateFormat formatt = new SimpleDateFormat("HH:mm:ss");

    private static final long serialVersionUID = 2522297550270021680L;

    /**
     ** Erzeugt das Symbol für einen Lognachricht.
     **
     ** @param _record  Nachricht, für das das Symbol erzeugt werden soll.
     **/
    public static Icon toIcon(final LogRecord _record) {
        // Only INFO, WARNING and SEVERE have icons. Every other level gives null.
        Icon icon = null;
        final Level level = _record.getLevel();
        if (Level.INFO.equals(level)) {
            icon = IconUtils.getPNG("info{16}");
        } else if (Level.WARNING.equals(level)) {
            icon = IconUtils.getPNG("warning{16}");
        } else if (Level.SEVERE.equals(level)) {
            icon = IconUtils.getPNG("fatal{16}");
        }
        return icon;
    }

    /**
     ** Erzeugt den Text einer Lognachricht aus Uhrzeit und Meldung.
     **
     ** @param _record  Nachricht, deren Text erzeugt werden soll.
     **/
    public static String toString(final LogRecord _record) {
        // Gives the time, a space, then the raw message, e.g. "14:05:09 Started". Message
        // parameters are not filled in here.
        return formatt.format(new Date(_record.getMillis())) + " " + _record.getMessage();        
    }

    /**
     ** @param _value  LDC-Objekt
     **
     ** {@inheritDoc}
     */
    @Override
    public String getString(final Object _value) {
        String text = null;
        if (_value instanceof LogRecord) {
            text = toString((LogRecord) _value);

        // Wenn nicht vom richtigen Typ,
        // dann String-Darstellung zurückliefern
        } else {
            text = _value == null ? null : _value.toString();
        }
        return text;
    }

    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        Icon icon = null;
        // Values that are not LogRecords get no icon.
        if (_context.getValue() instanceof LogRecord) {
            icon = toIcon((LogRecord) _context.getValue());
        }
        return icon;
    }

    @Override
    protected String getValueAsString(final CellContext _context) {
        return this.getString(_context.getValue());
    }

}
