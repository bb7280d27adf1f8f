package de.norrotor.ldcd.ui.user.card;

import fork.com.jgoodies.binding.beans.Model;

import java.util.Calendar;

/**
 * Model that keeps the data to create user cards.
 */
public final class CardModel extends Model
{

	// /////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	// /////////////////////////////////////////////////////////////////////////

	public static final int MAX_BASE_FONT_SIZE = 48;
	/**
	 * The setters do not clamp: setCellsInRow stores any int, so the caller must keep the 1..10
	 * range.
	 */
	public static final int MAX_CELLS_IN_ROW = 10;
	/**
	 * Margin bounds are 0..50, and like the others they are not enforced by the setters.
	 */
	public static final int MAX_MARGIN = 50;
	public static final int MIN_BASE_FONT_SIZE = 6;
	public static final int MIN_CELLS_IN_ROW = 1;
	public static final int MIN_MARGIN = 0;
	/**
	 * Each name must equal the bean property it labels. The setters fire events under these
	 * strings, and listeners registered by name only receive matching ones.
	 */
	public static final String PROPERTY_BASE_FONT_SIZE = "baseFontSize";
	public static final String PROPERTY_CALENDAR = "calendar";
	public static final String PROPERTY_CELLS_IN_ROW = "cellsInRow";
	public static final String PROPERTY_EXPORT_BIRTHDAY = "exportBirthday";

	public static final String PROPERTY_EXPORT_DISPLAY_NAME = "exportDisplayName";
	public static final String PROPERTY_EXPORT_INITIAL_PAZZWORD = "exportInitialPazzword";
	public static final String PROPERTY_EXPORT_MAIL = "exportMail";
	public static final String PROPERTY_EXPORT_UID = "exportUid";
	public static final String PROPERTY_FILE = "file";
	public static final String PROPERTY_FONT_FAMILY = "fontFamily";
	public static final String PROPERTY_KEY_BOLD = "keyBold";
	public static final String PROPERTY_KEY_ITALIC = "keyItalic";
	public static final String PROPERTY_MARGIN_BOTTOM = "marginBottom";
	public static final String PROPERTY_MARGIN_LEFT = "marginLeft";
	public static final String PROPERTY_MARGIN_RIGHT = "marginRight";
	public static final String PROPERTY_MARGIN_TOP = "marginTop";
	public static final String PROPERTY_OPEN_FILE = "openFile";
	public static final String PROPERTY_PAPER_ORIENTATION = "paperOrientation";
	public static final String PROPERTY_PAPER_SIZE = "paperSize";
	public static final String PROPERTY_VALUE_BOLD = "valueBold";
	public static final String PROPERTY_VALUE_ITALIC = "valueItalic";
	public static final String PROPERTY_VALUE_NA_BOLD = "valueNaBold";
	public static final String PROPERTY_VALUE_NA_ITALIC = "valueNaItalic";

	// /////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES
	// /////////////////////////////////////////////////////////////////////////

	private static final long serialVersionUID = -5591042197892547108L;

	/**
	 * Defaults to 0, below MIN_BASE_FONT_SIZE (6), until set.
	 */
	private int baseFontSize;
	/**
	 * null until set.
	 */
	private Calendar calendar;
	/**
	 * Defaults to 0, below MIN_CELLS_IN_ROW (1), until set.
	 */
	private int cellsInRow;
	private boolean exportBirthday;
	private boolean exportDisplayName;
	private boolean exportInitialPazzword;
	private boolean exportMail;
	private boolean exportUid;
	/**
	 * null until set.
	 */
	private String file;
	/**
	 * null until set, as are paperOrientation and paperSize.
	 */
	private FontFamily fontFamily;
	private boolean keyBold;
	private boolean keyItalic;
	private int marginBottom;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private boolean openFile;
	private PaperOrientation paperOrientation;
	private PaperSize paperSize;
	private boolean valueBold;
	private boolean valueItalic;
	private boolean valueNaBold;
	private boolean valueNaItalic;

	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Only classes of this package may create instances.
	 */
	CardModel()
	{
		// Package-private, so only classes in this package create the model.
		super();
	}

	// /////////////////////////////////////////////////////////////////////////
	// GETTERS/SETTERS
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * @return the baseFontSize
	 */
	public int getBaseFontSize()
	{
		return this.baseFontSize;
	}

	/**
	 * @return the calendar.
	 */
	public Calendar getCalendar()
	{
		return this.calendar;
	}

	/**
	 * @return the cellsInRow
	 */
	public int getCellsInRow()
	{
		return this.cellsInRow;
	}

	/**
	 * @return the file
	 */
	public String getFile()
	{
		return this.file;
	}

	/**
	 * @return the fontFamily
	 */
	public FontFamily getFontFamily()
	{
		return this.fontFamily;
	}

	/**
	 * @return the marginBottom
	 */
	public int getMarginBottom()
	{
		return this.marginBottom;
	}

	/**
	 * @return the marginLeft
	 */
	public int getMarginLeft()
	{
		return this.marginLeft;
	}

	/**
	 * @return the marginRight
	 */
	public int getMarginRight()
	{
		return this.marginRight;
	}

	/**
	 * @return the marginTop
	 */
	public int getMarginTop()
	{
		return this.marginTop;
	}

	/**
	 * @return the paperOrientation
	 */
	public PaperOrientation getPaperOrientation()
	{
		return this.paperOrientation;
	}

	/**
	 * @return the paperSize
	 */
	public PaperSize getPaperSize()
	{
		return this.paperSize;
	}

	/**
	 * @return the exportBirthday
	 */
	public boolean isExportBirthday()
	{
		return this.exportBirthday;
	}

	/**
	 * @return the exportDisplayName
	 */
	public boolean isExportDisplayName()
	{
		return this.exportDisplayName;
	}

	/**
	 * @return the exportInitialPazzword
	 */
	public boolean isExportInitialPazzword()
	{
		return this.exportInitialPazzword;
	}

	/**
	 * @return the exportMail
	 */
	public boolean isExportMail()
	{
		return this.exportMail;
	}

	/**
	 * @return the exportUid
	 */
	public boolean isExportUid()
	{
		return this.exportUid;
	}

	/**
	 * @return the keyBold
	 */
	public boolean isKeyBold()
	{
		return this.keyBold;
	}

	/**
	 * @return the keyItalic
	 */
	public boolean isKeyItalic()
	{
		return this.keyItalic;
	}

	/**
	 * @return the openFile
	 */
	public boolean isOpenFile()
	{
		return this.openFile;
	}

	/**
	 * @return the valueBold
	 */
	public boolean isValueBold()
	{
		return this.valueBold;
	}

	/**
	 * @return the valueItalic
	 */
	public boolean isValueItalic()
	{
		return this.valueItalic;
	}

	/**
	 * @return the valueNaBold
	 */
	public boolean isValueNaBold()
	{
		return this.valueNaBold;
	}

	/**
	 * @return the valueNaItalic
	 */
	public boolean isValueNaItalic()
	{
		return this.valueNaItalic;
	}

	/**
	 * @param _baseFontSize the baseFontSize to set
	 */
	public void setBaseFontSize(final int _baseFontSize)
	{
		// The old value is read before assignment so the event carries both values. Every setter
		// follows this order. An equal old and new value, for example 12 to 12, fires no event.
		final int old = this.baseFontSize;
		this.baseFontSize = _baseFontSize;
		firePropertyChange(PROPERTY_BASE_FONT_SIZE, old, _baseFontSize);
	}

	/**
	 * @param _calendar the calendar.
	 */
	public void setCalendar(final Calendar _calendar)
	{
		// The instance is stored by reference. Changing it in place afterwards fires no event, and
		// setting an equal Calendar fires none either.
		final Calendar old = this.calendar;
		this.calendar = _calendar;
		firePropertyChange(PROPERTY_CALENDAR, old, _calendar);
	}

	/**
	 * @param _cellsInRow the cellsInRow to set
	 */
	public void setCellsInRow(final int _cellsInRow)
	{
		final int old = this.cellsInRow;
		this.cellsInRow = _cellsInRow;
		firePropertyChange(PROPERTY_CELLS_IN_ROW, old, _cellsInRow);
	}

	/**
	 * @param _exportBirthday the exportBirthday to set
	 */
	public void setExportBirthday(final boolean _exportBirthday)
	{
		final boolean old = this.exportBirthday;
		this.exportBirthday = _exportBirthday;
		firePropertyChange(PROPERTY_EXPORT_BIRTHDAY, old, _exportBirthday);
	}

	/**
	 * @param _exportDisplayName the exportDisplayName to set
	 */
	public void setExportDisplayName(final boolean _exportDisplayName)
	{
		final boolean old = this.exportDisplayName;
		this.exportDisplayName = _exportDisplayName;
		firePropertyChange(PROPERTY_EXPORT_DISPLAY_NAME, old, _exportDisplayName);
	}

	/**
	 * @param _exportInitialPazzword the exportInitialPazzword to set
	 */
	public void setExportInitialPazzword(final boolean _exportInitialPazzword)
	{
		final boolean old = this.exportInitialPazzword;
		this.exportInitialPazzword = _exportInitialPazzword;
		firePropertyChange(PROPERTY_EXPORT_INITIAL_PAZZWORD, old, _exportInitialPazzword);
	}

	/**
	 * @param _exportMail the exportMail to set
	 */
	public void setExportMail(final boolean _exportMail)
	{
		final boolean old = this.exportMail;
		this.exportMail = _exportMail;
		firePropertyChange(PROPERTY_EXPORT_MAIL, old, _exportMail);
	}

	/**
	 * @param _exportUid the exportUid to set
	 */
	public void setExportUid(final boolean _exportUid)
	{
		final boolean old = this.exportUid;
		this.exportUid = _exportUid;
		firePropertyChange(PROPERTY_EXPORT_UID, old, _exportUid);
	}

	/**
	 * @param _file the file to set
	 */
	public void setFile(final String _file)
	{
		// null is allowed here and fires an event when the old value was non-null.
		final String old = this.file;
		this.file = _file;
		firePropertyChange(PROPERTY_FILE, old, _file);
	}

	/**
	 * @param _fontFamily the fontFamily to set
	 */
	public void setFontFamily(final FontFamily _fontFamily)
	{
		final FontFamily old = this.fontFamily;
		this.fontFamily = _fontFamily;
		firePropertyChange(PROPERTY_FONT_FAMILY, old, _fontFamily);
	}

	/**
	 * @param _keyBold the keyBold to set
	 */
	public void setKeyBold(final boolean _keyBold)
	{
		final boolean old = this.keyBold;
		this.keyBold = _keyBold;
		firePropertyChange(PROPERTY_KEY_BOLD, old, _keyBold);
	}

	/**
	 * @param _keyItalic the keyItalic to set
	 */
	public void setKeyItalic(final boolean _keyItalic)
	{
		final boolean old = this.keyItalic;
		this.keyItalic = _keyItalic;
		firePropertyChange(PROPERTY_KEY_ITALIC, old, _keyItalic);
	}

	/**
	 * @param _marginBottom the marginBottom to set
	 */
	public void setMarginBottom(final int _marginBottom)
	{
		final int old = this.marginBottom;
		this.marginBottom = _marginBottom;
		firePropertyChange(PROPERTY_MARGIN_BOTTOM, old, _marginBottom);
	}

	/**
	 * @param _marginLeft the marginLeft to set
	 */
	public void setMarginLeft(final int _marginLeft)
	{
		final int old = this.marginLeft;
		this.marginLeft = _marginLeft;
		firePropertyChange(PROPERTY_MARGIN_LEFT, old, _marginLeft);
	}

	/**
	 * @param _marginRight the marginRight to set
	 */
	public void setMarginRight(final int _marginRight)
	{
		final int old = this.marginRight;
		this.marginRight = _marginRight;
		firePropertyChange(PROPERTY_MARGIN_RIGHT, old, _marginRight);
	}

	/**
	 * @param _marginTop the marginTop to set
	 */
	public void setMarginTop(final int _marginTop)
	{
		final int old = this.marginTop;
		this.marginTop = _marginTop;
		firePropertyChange(PROPERTY_MARGIN_TOP, old, _marginTop);
	}

	/**
	 * @param _openFile the openFile to set
	 */
	public void setOpenFile(final boolean _openFile)
	{
		final boolean old = this.openFile;
		this.openFile = _openFile;
		firePropertyChange(PROPERTY_OPEN_FILE, old, _openFile);
	}

	/**
	 * @param _paperOrientation the paperOrientation to set
	 */
	public void setPaperOrientation(final PaperOrientation _paperOrientation)
	{
		final PaperOrientation old = this.paperOrientation;
		this.paperOrientation = _paperOrientation;
		firePropertyChange(PROPERTY_PAPER_ORIENTATION, old, _paperOrientation);
	}

	/**
	 * @param _paperSize the paperSize to set
	 */
	public void setPaperSize(final PaperSize _paperSize)
	{
		final PaperSize old = this.paperSize;
		this.paperSize = _paperSize;
		firePropertyChange(PROPERTY_PAPER_SIZE, old, _paperSize);
	}

	/**
	 * @param _valueBold the valueBold to set
	 */
	public void setValueBold(final boolean _valueBold)
	{
		final boolean old = this.valueBold;
		this.valueBold = _valueBold;
		firePropertyChange(PROPERTY_VALUE_BOLD, old, _valueBold);
	}

	/**
	 * @param _valueItalic the valueItalic to set
	 */
	public void setValueItalic(final boolean _valueItalic)
	{
		final boolean old = this.valueItalic;
		this.valueItalic = _valueItalic;
		firePropertyChange(PROPERTY_VALUE_ITALIC, old, _valueItalic);
	}

	/**
	 * @param _valueNaBold the valueNaBold to set
	 */
	public void setValueNaBold(final boolean _valueNaBold)
	{
		final boolean old = this.valueNaBold;
		this.valueNaBold = _valueNaBold;
		firePropertyChange(PROPERTY_VALUE_NA_BOLD, old, _valueNaBold);
	}

	/**
	 * @param _valueNaItalic the valueNaItalic to set
	 */
	public void setValueNaItalic(final boolean _valueNaItalic)
	{
		final boolean old = this.valueNaItalic;
		this.valueNaItalic = _valueNaItalic;
		firePropertyChange(PROPERTY_VALUE_NA_ITALIC, old, _valueNaItalic);
	}
}
