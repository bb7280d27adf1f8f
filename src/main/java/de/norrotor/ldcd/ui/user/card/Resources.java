/*
 * Collects the string keys of the user card wizard in one package-private holder, grouped by the
 * filter, layout and finish pages, plus the labels for output. Each value is identical to its
 * field name, so a renamed field needs a matching string, or its lookups keep using the old key.
 * The class is abstract and its only constructor is private, so it is neither instantiated nor
 * extended from outside.
 */
package de.norrotor.ldcd.ui.user.card;

abstract class Resources
{
	/**
	 * These keys belong to the wizard as a whole rather than to a single page.
	 */
	static final String CardsDialogViewController_button_finish = "CardsDialogViewController_button_finish";
	static final String CardsDialogViewController_dialog_extensionPdf = "CardsDialogViewController_dialog_extensionPdf";
	static final String CardsDialogViewController_dialog_filename = "CardsDialogViewController_dialog_filename";
	static final String CardsDialogViewController_dialog_title = "CardsDialogViewController_dialog_title";

	/*
	 * FILTER PAGE
	 */
	static final String CardsDialogViewController_filterPage_title = "CardsDialogViewController_filterPage_title";
	/*
	 * Entries for usage of selected/all users.
	 */
	static final String CardsDialogViewController_filterPage_radio_selectedUsers = "CardsDialogViewController_filterPage_radio_selectedUsers";
	/**
	 * The two radio keys choose between selected users and all users; no CardModel property shares
	 * their names.
	 */
	static final String CardsDialogViewController_filterPage_radio_allUsers = "CardsDialogViewController_filterPage_radio_allUsers";
	/*
	 * User related data.
	 */
	static final String CardsDialogViewController_filterPage_check_birthday = "CardsDialogViewController_filterPage_check_birthday";
	/**
	 * Each check key here shares its name with an export flag of CardModel: birthday, displayName,
	 * initialPazzword, mail and uid.
	 */
	static final String CardsDialogViewController_filterPage_check_displayName = "CardsDialogViewController_filterPage_check_displayName";
	static final String CardsDialogViewController_filterPage_check_initialPazzword = "CardsDialogViewController_filterPage_check_initialPazzword";
	static final String CardsDialogViewController_filterPage_check_mail = "CardsDialogViewController_filterPage_check_mail";
	static final String CardsDialogViewController_filterPage_check_uid = "CardsDialogViewController_filterPage_check_uid";
	/**
	 * Separator keys head groups of the filter page rather than single inputs.
	 */
	static final String CardsDialogViewController_filterPage_separator_properties = "CardsDialogViewController_filterPage_separator_properties";
	static final String CardsDialogViewController_filterPage_separator_user = "CardsDialogViewController_filterPage_separator_user";
	/*
	 * Calendar related data.
	 */
	static final String CardsDialogViewController_filterPage_separator_calendar = "CardsDialogViewController_filterPage_separator_calendar";

	/*
	 * FINISH PAGE
	 */
	static final String CardsDialogViewController_finishPage_check_openFile = "CardsDialogViewController_finishPage_check_openFile";
	/**
	 * This is the title of the last page; the openFile key just above it pairs with the CardModel
	 * flag of the same name.
	 */
	static final String CardsDialogViewController_finishPage_title = "CardsDialogViewController_finishPage_title";

	/*
	 * LAYOUT PAGE
	 */
	/*
	 * FONT BOLD, ITALIC
	 */
	static final String CardsDialogViewController_layoutPage_check_bold = "CardsDialogViewController_layoutPage_check_bold";
	/**
	 * Bold and italic combine with the key, value and valueNa keys into the six style flags of
	 * CardModel, such as keyBold or valueNaItalic.
	 */
	static final String CardsDialogViewController_layoutPage_check_italic = "CardsDialogViewController_layoutPage_check_italic";
	static final String CardsDialogViewController_layoutPage_check_key = "CardsDialogViewController_layoutPage_check_key";
	static final String CardsDialogViewController_layoutPage_check_normal = "CardsDialogViewController_layoutPage_check_normal";
	static final String CardsDialogViewController_layoutPage_check_value = "CardsDialogViewController_layoutPage_check_value";
	static final String CardsDialogViewController_layoutPage_check_valueNa = "CardsDialogViewController_layoutPage_check_valueNa";
	/*
	 * FONT FAMILY, PAPER FORMAT/ORIENTATION
	 */
	static final String CardsDialogViewController_layoutPage_combo_fontFamily = "CardsDialogViewController_layoutPage_combo_fontFamily";
	/**
	 * The paper format combo pairs with the PaperSize enum, which has eight constants, and the
	 * font family combo above it pairs with the five FontFamily constants.
	 */
	static final String CardsDialogViewController_layoutPage_combo_paperFormat = "CardsDialogViewController_layoutPage_combo_paperFormat";
	static final String CardsDialogViewController_layoutPage_radio_paperOrientation = "CardsDialogViewController_layoutPage_radio_paperOrientation";
	/**
	 * Landscape and portrait match the two PaperOrientation constants.
	 */
	static final String CardsDialogViewController_layoutPage_radio_landscape = "CardsDialogViewController_layoutPage_radio_landscape";
	static final String CardsDialogViewController_layoutPage_radio_portrait = "CardsDialogViewController_layoutPage_radio_portrait";

	/*
	 * SEPARATORS
	 */
	static final String CardsDialogViewController_layoutPage_separator_font = "CardsDialogViewController_layoutPage_separator_font";
	static final String CardsDialogViewController_layoutPage_separator_margin = "CardsDialogViewController_layoutPage_separator_margin";
	static final String CardsDialogViewController_layoutPage_separator_paper = "CardsDialogViewController_layoutPage_separator_paper";
	/*
	 * Base font size and cells per row.
	 */
	static final String CardsDialogViewController_layoutPage_spinner_baseFontSize = "CardsDialogViewController_layoutPage_spinner_baseFontSize";
	/**
	 * CardModel declares the limits for these values: base font size from 6 to 48, and cells in a
	 * row from 1 to 10.
	 */
	static final String CardsDialogViewController_layoutPage_spinner_cellsInRow = "CardsDialogViewController_layoutPage_spinner_cellsInRow";

	/*
	 * MARGINS
	 */
	static final String CardsDialogViewController_layoutPage_spinner_marginBottom = "CardsDialogViewController_layoutPage_spinner_marginBottom";
	/**
	 * CardModel declares one pair of limits for all four margins: MIN_MARGIN 0 and MAX_MARGIN 50.
	 */
	static final String CardsDialogViewController_layoutPage_spinner_marginLeft = "CardsDialogViewController_layoutPage_spinner_marginLeft";
	static final String CardsDialogViewController_layoutPage_spinner_marginRight = "CardsDialogViewController_layoutPage_spinner_marginRight";
	static final String CardsDialogViewController_layoutPage_spinner_marginTop = "CardsDialogViewController_layoutPage_spinner_marginTop";

	static final String CardsDialogViewController_layoutPage_title = "CardsDialogViewController_layoutPage_title";

	static final String CardsDialogViewController_output_notAvailable = "CardsDialogViewController_output_notAvailable";
	static final String CardsDialogViewController_output_pageXofX = "CardsDialogViewController_output_pageXofX";
	/*
	 * OUTPUT titles
	 */
	static final String CardsDialogViewController_output_admin = "CardsDialogViewController_output_admin";
	static final String CardsDialogViewController_output_class = "CardsDialogViewController_output_class";
	static final String CardsDialogViewController_output_course = "CardsDialogViewController_output_course";
	static final String CardsDialogViewController_output_logo = "CardsDialogViewController_output_logo";
	static final String CardsDialogViewController_output_misc = "CardsDialogViewController_output_misc";
	static final String CardsDialogViewController_output_note = "CardsDialogViewController_output_note";
	static final String CardsDialogViewController_output_student = "CardsDialogViewController_output_student";
	static final String CardsDialogViewController_output_teacher = "CardsDialogViewController_output_teacher";
	static final String CardsDialogViewController_output_title = "CardsDialogViewController_output_title";
	static final String CardsDialogViewController_output_toc = "CardsDialogViewController_output_toc";

	/**
	 * The private constructor together with the abstract modifier leaves the class serving only as
	 * a namespace for its constants.
	 */
	private Resources()
	{
		super();
	}
}
