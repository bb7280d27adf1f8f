/*
 * Collects in one interface the string keys the program uses to look up its settings, its
 * translated texts, its validation messages and its log messages, plus one numeric default. Every
 * field is implicitly public, static and final, so callers read it as ResourceIDs.NAME, or without
 * the prefix from any class that implements the interface. The constants hold no behaviour and no
 * state; a key only takes effect where another class passes it to a lookup. Because these are
 * compile-time constants, javac copies their values into each class that uses them, so changing a
 * value means recompiling those classes too.
 */
package de.norrotor.ldc.resources;

/**
 * Resource IDs of all properties and internationalized texts.
 *
 */
public interface ResourceIDs {

    // singular key for all properties
    String PROPERTY_VERSION = "version";
    /**
     * Property keys have the form prefix.leaf: 'net.server_host' splits at its dot into 'net' and
     * 'server_host'. A lookup matches the string, not the Java name, so renaming a constant
     * changes nothing at run time, while editing its literal changes which entry is read.
     */
    String PROPERTY_SERVER_HOST = "net.server_host";
    /**
     * This key and the one above share 'net.' and differ only in the leaf ('server_port' against
     * 'server_host'). A one-character slip in the leaf gives a different key, and the compiler
     * cannot catch it.
     */
    String PROPERTY_SERVER_PORT = "net.server_port";
    String PROPERTY_CONSOLE_PORT = "net.console_port";
    /**
     * The audit pair follows the same host-then-port pattern as the server pair, with the same
     * 'net.' prefix and the same _host/_port leaf endings; only the word before the underscore
     * differs.
     */
    String PROPERTY_AUDIT_HOST = "net.audit_host";
    String PROPERTY_AUDIT_PORT = "net.audit_port";
    /**
     * From here on the Java names put NET_ after PROPERTY_, while the names above do not, yet all
     * these keys start with 'net.'. The Java prefix and the key prefix are chosen separately, and
     * only the string counts in a lookup.
     */
    String PROPERTY_NET_CONNECTION_TIMEOUT = "net.connection_timeout";
    String PROPERTY_NET_CONNECTION_NUMBER = "net.connection_number";
    /**
     * Period and trials sit side by side under 'net.discover_'; the leaf after the final
     * underscore is the only thing that tells them apart.
     */
    String PROPERTY_NET_DISCOVER_PERIOD = "net.discover_period";
    String PROPERTY_NET_DISCOVER_TRIALS = "net.discover_trials";
    String PROPERTY_NET_PING_PERIOD = "net.ping_period";
    String PROPERTY_NET_PACKET_SIZE = "net.packet_size";
    /**
     * The plural 'expires_values' and the singular 'default_expires_value' are separate keys. The
     * host pair here and the exam pair further down use the same two leaves and differ only in
     * their first segment, 'host' against 'exam'.
     */
    String PROPERTY_HOST_EXPIRES_VALUES = "host.expires_values";
    String PROPERTY_HOST_DEFAULT_EXPIRES_VALUE = "host.default_expires_value";
    String PROPERTY_HOST_DEFAULT_TIMEOUT = "host.default_timeout";
    /**
     * Under the 'host.' prefix, 'default_timeout' and 'default_cancelable' sit next to the
     * translated labels 'powerHostChooserModel.timeout' and 'powerHostChooserModel.cancelable'
     * further down, but property keys and text keys are separate strings.
     */
    String PROPERTY_HOST_DEFAULT_CANCELABLE = "host.default_cancelable";
    /**
     * Three include_* keys cover teacher, admin and my host. The matching hostChooserModel text
     * keys further down add a fourth, 'includeDummy', which has no property key here.
     */
    String PROPERTY_HOST_INCLUDE_TEACHER_HOST = "host.include_teacher_host";
    String PROPERTY_HOST_INCLUDE_ADMIN_HOST = "host.include_admin_host";
    String PROPERTY_HOST_INCLUDE_MY_HOST = "host.include_my_host";
    /**
     * This key starts with 'net.' but sits among the 'host.' keys. Grouping comes from the key
     * prefix, not from its position in the interface.
     */
    String PROPERTY_NET_RECONNECT_DELAY = "net.reconnect_delay";
    /**
     * The only field that is not a String key. Because it is declared long with the literal 1000L,
     * storing it in an int needs an explicit cast, and javac inlines it into callers just like the
     * String keys.
     */
    long DEFAULT_PROPERTY_NET_RECONNECT_DELAY = 1000L;
    /**
     * The only key under 'file.'; its leaf is 'last_dir'.
     */
    String PROPERTY_FILE_LAST_DIR = "file.last_dir";
    /**
     * 'view.room_grid' and text keys such as 'view.room.overview.title' both begin with 'view.'
     * but are different strings. Here the underscore keeps 'room_grid' a single segment, while the
     * dot in the text key opens a further one.
     */
    String PROPERTY_VIEW_ROOM_GRID = "view.room_grid";
    String PROPERTY_VIEW_DISSOLVE_DELAY = "view.dissolve_delay";
    String PROPERTY_VIEW_DISSOLVE_STEP = "view.dissolve_step";
    String PROPERTY_VIEW_SEARCH_DELAY = "view.search_delay";
    String PROPERTY_VIEW_LOG_DISPLAY_PERIOD = "view.log_display_period";
    /**
     * This key has three segments: splitting 'view.monitor.default_screenshot_delay' at its dots
     * gives 'view', 'monitor' and 'default_screenshot_delay'. The keys beside it have two.
     */
    String PROPERTY_VIEW_MONITOR_DEFAULT_SCREENSHOT_DELAY = "view.monitor.default_screenshot_delay";
    String PROPERTY_VIEW_TABLE_UPDATE_DELAY = "view.table_update_delay";
    /**
     * Max and min share 'view.host_ratio.' and differ only in their last segment, so
     * 'view.host_ratio' works as a branch here, not as a key of its own.
     */
    String PROPERTY_VIEW_HOST_RATIO_MAX = "view.host_ratio.max";
    String PROPERTY_VIEW_HOST_RATIO_MIN = "view.host_ratio.min";
    /**
     * The segment 'userExport' is camel case. Java string comparison is case-sensitive, so
     * 'userExport.from_date' and 'userexport.from_date' would be two different keys.
     */
    String PROPERTY_USER_EXPORT_FROM_DATE = "userExport.from_date";
    String PROPERTY_USER_EXPORT_USER_DATA = "userExport.user_data";
    /**
     * The exam pair sits between userExport keys, but its 'exam.' prefix groups it with nothing
     * around it. Its two leaves repeat those of the host pair exactly.
     */
    String PROPERTY_EXAM_EXPIRES_VALUES = "exam.expires_values";
    String PROPERTY_EXAM_DEFAULT_EXPIRES_VALUE = "exam.default_expires_value";
    /**
     * Nine keys from here to the end of the property block share the prefix
     * 'userExport.document_'. They differ only in the leaf that follows: filename, columns,
     * savedir, header, footer, title, orientation, margins and openfile.
     */
    String PROPERTY_USER_EXPORT_DOCUMENT_FILENAME = "userExport.document_filename";
    String PROPERTY_USER_EXPORT_DOCUMENT_COLUMNS = "userExport.document_columns";
    String PROPERTY_USER_EXPORT_DOCUMENT_SAVEDIR = "userExport.document_savedir";
    String PROPERTY_USER_EXPORT_DOCUMENT_HEADER = "userExport.document_header";
    String PROPERTY_USER_EXPORT_DOCUMENT_FOOTER = "userExport.document_footer";
    String PROPERTY_USER_EXPORT_DOCUMENT_TITLE = "userExport.document_title";
    String PROPERTY_USER_EXPORT_DOCUMENT_ORIENTATION = "userExport.document_orientation";
    String PROPERTY_USER_EXPORT_DOCUMENT_MARGINS = "userExport.document_margins";
    String PROPERTY_USER_EXPORT_DOCUMENT_OPENFILE = "userExport.document_openfile";

    // singular key for all internationalized texts
    String I18N_APPLICATION_NAME = "application.name";
    /**
     * Text keys follow the same prefix.leaf form as the property keys, but they serve as lookup
     * keys for display strings, not for settings.
     */
    String I18N_APPLICATION_TITLE = "application.title";
    String I18N_APPLICATION_VENDOR_MAIL = "application.vendor.mail";
    /**
     * Seven keys share 'args.': debug, discover, geometry, host, password, port and user.
     */
    String I18N_ARGS_DEBUG = "args.debug";
    String I18N_ARGS_DISCOVER = "args.discover";
    String I18N_ARGS_GEOMETRY = "args.geometry";
    String I18N_ARGS_HOST = "args.host";
    String I18N_ARGS_PASSWORD = "args.password";
    String I18N_ARGS_PORT = "args.port";
    String I18N_ARGS_USER = "args.user";
    /**
     * 'auth' is a key in its own right and also the prefix of 'auth.password' and 'auth.user'. A
     * dot does not mark a key as leaf or branch, so each full string stands on its own.
     */
    String I18N_AUTH = "auth";
    String I18N_AUTH_PASSWORD = "auth.password";
    String I18N_AUTH_USER = "auth.user";
    /**
     * 'dsb' follows the same pattern as 'auth': a bare key plus two keys that extend it with a
     * dot.
     */
    String I18N_DSB = "dsb";
    String I18N_DSB_AUTH_MODES = "dsb.auth_modes";
    String I18N_DSB_LOGIN_DATA = "dsb.login_data";
    /**
     * A single-segment key with no dot.
     */
    String I18N_LDC = "ldc";
    /**
     * The option.* keys name an entity and then an action: 'option.group.delete' against
     * 'option.group.delete_user' differ only by the underscore suffix on the last segment.
     */
    String I18N_OPTION_CONTACT_DELETE = "option.contact.delete";
    String I18N_OPTION_DEVICE_DELETE = "option.device.delete";
    String I18N_OPTION_EXAM_OFF = "option.exam.off";
    String I18N_OPTION_GROUP_DELETE = "option.group.delete";
    String I18N_OPTION_GROUP_DELETE_USER = "option.group.delete_user";
    String I18N_OPTION_IMPORTED_USER_DELETE = "option.imported_user.delete";
    String I18N_OPTION_USER_DELETE = "option.user.delete";
    String I18N_OPTION_USER_PASSWORD_RESTORE = "option.user.password_restore";
    String I18N_OPTION_DISTRIBUTE_SOFT_LIMIT_EXCEEDED = "option.distribute.soft_limit_exceeded";
    String I18N_OPTION_USERLIST_DELETE = "option.userList.delete";
    /**
     * Three keys share 'view.collectFilesDialog.' and end in delete, description and title.
     */
    String I18N_VIEW_COLLECT_FILES_DIALOG_DELETE = "view.collectFilesDialog.delete";
    String I18N_VIEW_COLLECT_FILES_DIALOG_DESCRIPTION = "view.collectFilesDialog.description";
    String I18N_VIEW_COLLECT_FILES_DIALOG_TITLE = "view.collectFilesDialog.title";
    /**
     * This key sits in the text block but its Java name has no I18N_ prefix, so a search for I18N_
     * names will not find it. Its value 'wizard.cancel.label' follows the usual dotted form.
     */
    String WIZARD_CANCEL_LABEL = "wizard.cancel.label";

    /**
     * Each tooltip key has four segments: 'vncViewer.button.full.tooltip' splits into 'vncViewer',
     * 'button', 'full' and 'tooltip'. The six keys that follow change only the third segment.
     */
    String I18N_VNCVIEWER_BUTTON_FULL_TOOLTIP = "vncViewer.button.full.tooltip";
    String I18N_VNCVIEWER_BUTTON_RESTORE_TOOLTIP = "vncViewer.button.restore.tooltip";
    String I18N_VNCVIEWER_BUTTON_CONTROL_TOOLTIP = "vncViewer.button.control.tooltip";
    String I18N_VNCVIEWER_BUTTON_READ_TOOLTIP = "vncViewer.button.read.tooltip";
    String I18N_VNCVIEWER_BUTTON_CAD_TOOLTIP = "vncViewer.button.cad.tooltip";
    String I18N_VNCVIEWER_BUTTON_CLOSE_TOOLTIP = "vncViewer.button.close.tooltip";
    /**
     * The frame title and the error title and message share 'vncViewer.' with the tooltips but not
     * 'button.'.
     */
    String I18N_VNCVIEWER_FRAME_TITLE = "vncViewer.frame.title";
    String I18N_VNCVIEWER_ERROR_TITLE = "vncViewer.error.title";
    String I18N_VNCVIEWER_ERROR_MESSAGE = "vncViewer.error.message";

    /**
     * The seven menu keys are ordered alphabetically by leaf: edit, file, help, looks, modules,
     * themes, view.
     */
    String I18N_VIEW_MENU_EDIT = "view.menu.edit";
    String I18N_VIEW_MENU_FILE = "view.menu.file";
    String I18N_VIEW_MENU_HELP = "view.menu.help";
    String I18N_VIEW_MENU_LOOKS = "view.menu.looks";
    String I18N_VIEW_MENU_MODULES = "view.menu.modules";
    String I18N_VIEW_MENU_THEMES = "view.menu.themes";
    String I18N_VIEW_MENU_VIEW = "view.menu.view";

    /**
     * The fourteen toolbar label keys are also ordered alphabetically by leaf, from 'access' to
     * 'zarafa'. Keeping that order makes a duplicate easy to spot when adding one.
     */
    String I18N_TOOLBAR_LABEL_ACCESS = "toolbar.label.access";
    String I18N_TOOLBAR_LABEL_CONFIGURATION = "toolbar.label.configuration";
    String I18N_TOOLBAR_LABEL_CONTINGENT = "toolbar.label.contingent";
    String I18N_TOOLBAR_LABEL_EDIT = "toolbar.label.edit";
    String I18N_TOOLBAR_LABEL_EXPORT = "toolbar.label.export";
    String I18N_TOOLBAR_LABEL_FILE = "toolbar.label.file";
    String I18N_TOOLBAR_LABEL_MODE = "toolbar.label.mode";
    String I18N_TOOLBAR_LABEL_POWER = "toolbar.label.power";
    String I18N_TOOLBAR_LABEL_RESET = "toolbar.label.reset";
    String I18N_TOOLBAR_LABEL_ROLE = "toolbar.label.role";
    String I18N_TOOLBAR_LABEL_SHN = "toolbar.label.shn";
    String I18N_TOOLBAR_LABEL_START = "toolbar.label.start";
    String I18N_TOOLBAR_LABEL_USERCARD = "toolbar.label.usercard";
    String I18N_TOOLBAR_LABEL_ZARAFA = "toolbar.label.zarafa";

    /**
     * 'gender' is a key and also the prefix of its two children, as with 'auth'.
     */
    String I18N_GENDER = "gender";
    String I18N_GENDER_FEMALE = "gender.female";
    String I18N_GENDER_MALE = "gender.male";

    /**
     * 'group' and 'groups' are separate single-segment keys, and 'group.*' extends the singular
     * form.
     */
    String I18N_GROUP = "group";
    String I18N_GROUP_CN = "group.cn";
    String I18N_GROUP_MEMBER = "group.member";
    String I18N_GROUP_MEMBER_EDIT_NOT_ALLOWED = "group.member_edit.not_allowed";
    String I18N_GROUP_OWNER = "group.owner";
    String I18N_GROUP_STATE = "group.state";
    String I18N_GROUP_SUBTYPE = "group.subtype";
    String I18N_GROUP_TYPE = "group.type";
    /**
     * Type keys come in singular/plural pairs (class/classes, course/courses, project/projects,
     * student/students, teacher/teachers), except 'group.type.role', which has no plural here.
     */
    String I18N_GROUP_TYPE_CLASS = "group.type.class";
    String I18N_GROUP_TYPE_CLASSES = "group.type.classes";
    String I18N_GROUP_TYPE_COURSE = "group.type.course";
    String I18N_GROUP_TYPE_COURSES = "group.type.courses";
    String I18N_GROUP_TYPE_PROJECT = "group.type.project";
    String I18N_GROUP_TYPE_PROJECTS = "group.type.projects";
    String I18N_GROUP_TYPE_ROLE = "group.type.role";
    String I18N_GROUP_TYPE_STUDENT = "group.type.student";
    String I18N_GROUP_TYPE_STUDENTS = "group.type.students";
    String I18N_GROUP_TYPE_TEACHER = "group.type.teacher";
    String I18N_GROUP_TYPE_TEACHERS = "group.type.teachers";
    String I18N_GROUPS = "groups";

    /**
     * 'clopen' carries close and open, and 'closeDialog' switches to camel case. Case must match
     * exactly in any lookup.
     */
    String I18N_CLOPEN_CLOSE = "clopen.close";
    String I18N_CLOPEN_OPEN = "clopen.open";
    String I18N_CLOSEDIALOG_TITLE = "closeDialog.title";
    String I18N_CLOSEDIALOG_MESSAGE = "closeDialog.message";

    /**
     * 'phraseFilter' and 'urlFilter' share the leaves name, desc and enabled plus a plural key.
     * The URL set adds 'urlsEnabled' and 'sitesEnabled', and 'isAdmin.label' sits between the two
     * sets.
     */
    String I18N_PHRASEFILTER = "phraseFilter";
    String I18N_PHRASEFILTER_NAME = "phraseFilter.name";
    String I18N_PHRASEFILTER_DESC = "phraseFilter.desc";
    String I18N_PHRASEFILTER_ENABLED = "phraseFilter.enabled";
    String I18N_PHRASEFILTERS = "phraseFilters";
    String I18N_ISADMIN_LABEL = "isAdmin.label";
    String I18N_URLFILTER = "urlFilter";
    String I18N_URLFILTER_NAME = "urlFilter.name";
    String I18N_URLFILTER_DESC = "urlFilter.desc";
    String I18N_URLFILTER_ENABLED = "urlFilter.enabled";
    String I18N_URLFILTER_URLS_ENABLED = "urlFilter.urlsEnabled";
    String I18N_URLFILTER_SITES_ENABLED = "urlFilter.sitesEnabled";
    String I18N_URLFILTERS = "urlFilters";

    /**
     * Homescreen entries pair a '.title' key with an '.icon' key. The Java name leaves out TITLE
     * while the value ends in '.title', so the title constant carries no suffix and the icon
     * constant carries _ICON.
     */
    String I18N_HOMESCREEN_ROOM_CONTROL = "homescreen.roomcontrol.title";
    String I18N_HOMESCREEN_ROOM_CONTROL_ICON = "homescreen.roomcontrol.icon";
    String I18N_HOMESCREEN_EVALUATION = "homescreen.evaluation.title";
    String I18N_HOMESCREEN_EVALUATION_ICON = "homescreen.evaluation.icon";
    String I18N_HOMESCREEN_INVENTORY = "homescreen.inventory.title";
    String I18N_HOMESCREEN_INVENTORY_ICON = "homescreen.inventory.icon";
    String I18N_HOMESCREEN_SSM = "homescreen.ssm.title";
    String I18N_HOMESCREEN_SSM_ICON = "homescreen.ssm.icon";
    String I18N_HOMESCREEN_ABOUT = "homescreen.about.title";
    String I18N_HOMESCREEN_ABOUT_ICON = "homescreen.about.icon";
    /**
     * 'homescreen.logo' is the one homescreen key with no title/icon partner; the ten others come
     * in pairs.
     */
    String I18N_HOMESCREEN_LOGO = "homescreen.logo";
    String I18N_HOMESCREEN_USER_MANAGEMENT = "homescreen.userManagement.title";
    String I18N_HOMESCREEN_USER_MANAGEMENT_ICON = "homescreen.userManagement.icon";
    String I18N_HOMESCREEN_USER_IMPORT = "homescreen.userImport.title";
    String I18N_HOMESCREEN_USER_IMPORT_ICON = "homescreen.userImport.icon";
    String I18N_HOMESCREEN_USER_CARDS = "homescreen.userCards.title";
    String I18N_HOMESCREEN_USER_CARDS_ICON = "homescreen.userCards.icon";
    String I18N_HOMESCREEN_STATISTIC_ANALYSIS = "homescreen.statisticAnalysis.title";
    String I18N_HOMESCREEN_STATISTIC_ANALYSIS_ICON = "homescreen.statisticAnalysis.icon";
    String I18N_HOMESCREEN_SURFLOG_ANALYSIS = "homescreen.surflogAnalysis.title";
    String I18N_HOMESCREEN_SURFLOG_ANALYSIS_ICON = "homescreen.surflogAnalysis.icon";
    /**
     * These text keys start with 'host.', like the PROPERTY_HOST_* keys at the top, but none of
     * the two sets match. For example, 'host.cn' and 'host.default_timeout' share only the first
     * segment.
     */
    String I18N_HOST = "host";
    String I18N_HOST_ROOMS = "host.rooms";
    String I18N_HOST_CN = "host.cn";
    String I18N_HOST_HOST_TYPE = "host.hostType";
    String I18N_HOST_OBJECT_SUB_TYPE = "host.objectSubType";
    /**
     * 'host.hostInfo' is one key, while the keys that follow use 'hostInfo' as their own first
     * segment. The two are separate strings despite the shared word.
     */
    String I18N_HOST_HOSTINFO = "host.hostInfo";
    String I18N_HOSTINFO_OS_NAME = "hostInfo.osName";
    String I18N_HOSTINFO_OS_VERSION = "hostInfo.osVersion";
    String I18N_HOSTINFO_OS_ARCH = "hostInfo.osArch";
    String I18N_HOSTINFO_INTERNET = "hostInfo.internet";
    String I18N_HOSTINFO_INTRANET = "hostInfo.intranet";
    /**
     * The hostInfo leaves overlap with the exam.* leaves further down (internet, intranet,
     * webfilter, screen, swap, usb, input), but hostInfo uses 'printer' where exam uses 'print'.
     */
    String I18N_HOSTINFO_EXAM = "hostInfo.exam";
    String I18N_HOSTINFO_WEBFILTER = "hostInfo.webfilter";
    String I18N_HOSTINFO_SCREEN = "hostInfo.screen";
    String I18N_HOSTINFO_SWAP = "hostInfo.swap";
    String I18N_HOSTINFO_PRINTER = "hostInfo.printer";
    String I18N_HOSTINFO_USB = "hostInfo.usb";
    String I18N_HOSTINFO_INPUT = "hostInfo.input";
    String I18N_HOSTINFO_POWER = "hostInfo.power";
    String I18N_HOSTINFO_IP = "hostInfo.ip";
    String I18N_HOSTINFO_UPTIME = "hostInfo.uptime";
    String I18N_HOSTINFO_IDLETIME = "hostInfo.idletime";
    String I18N_HOSTINFO_USERS = "hostInfo.users";
    String I18N_HOSTS = "hosts";
    /**
     * 'expiredHostChooserModel' and 'hostChooserModel' are distinct first segments, so the expires
     * key does not fall under the include* keys that follow.
     */
    String I18N_EXPIRED_HOST_CHOOSER_MODEL_EXPIRES = "expiredHostChooserModel.expires";
    String I18N_HOST_CHOOSER_MODEL_INCLUDE_ADMIN_HOST = "hostChooserModel.includeAdminHost";
    /**
     * 'includeDummy' has no matching PROPERTY_HOST_INCLUDE_* key, unlike its three neighbours,
     * whose property keys are include_admin_host, include_teacher_host and include_my_host.
     */
    String I18N_HOST_CHOOSER_MODEL_INCLUDE_DUMMY = "hostChooserModel.includeDummy";
    String I18N_HOST_CHOOSER_MODEL_INCLUDE_TEACHER_HOST = "hostChooserModel.includeTeacherHost";
    String I18N_HOST_CHOOSER_MODEL_INCLUDE_THIS_HOST = "hostChooserModel.includeThisHost";
    /**
     * Of the five malfunction keys, four have a validation '.empty' counterpart further down
     * (long_description, malfunction_type, service_provider, short_description); 'reporter' has
     * none.
     */
    String I18N_MALFUNCTION_LONG_DESCRIPTION = "malfunction.long_description";
    String I18N_MALFUNCTION_MALFUNCTION_TYPE = "malfunction.malfunction_type";
    String I18N_MALFUNCTION_REPORTER = "malfunction.reporter";
    String I18N_MALFUNCTION_SERVICE_PROVIDER = "malfunction.service_provider";
    String I18N_MALFUNCTION_SHORT_DESCRIPTION = "malfunction.short_description";
    /**
     * These two text keys use 'cancelable' and 'timeout' as leaves, the same words as the property
     * leaves 'default_cancelable' and 'default_timeout'.
     */
    String I18N_POWER_HOST_CHOOSER_MODEL_CANCELABLE = "powerHostChooserModel.cancelable";
    String I18N_POWER_HOST_CHOOSER_MODEL_TIMEOUT = "powerHostChooserModel.timeout";
    /**
     * 'hostFormat' and 'hostMemtest' each have a view title key further down, and 'hostFormat'
     * also has a validation key for execute_immediately.
     */
    String I18N_HOST_FORMAT_FULL_RESTORE = "hostFormat.full_restore";
    String I18N_HOST_FORMAT_PURGE_CACHE = "hostFormat.purge_cache";
    String I18N_HOST_MEMTEST_MEMTEST = "hostMemtest.memtest";
    /**
     * Four common.* keys; 'creation_method' and 'last_modified' keep the underscore style inside
     * their leaf.
     */
    String I18N_COMMON_COMMENT = "common.comment";
    String I18N_COMMON_CREATED = "common.created";
    String I18N_COMMON_CREATION_METHOD = "common.creation_method";
    String I18N_COMMON_LAST_MODIFIED = "common.last_modified";
    /**
     * Contact address keys put a camel-case word after 'address_', as in 'address_postalCode', so
     * both the underscore and the capital letter must match.
     */
    String I18N_CONTACT = "contact";
    String I18N_CONTACTS = "contacts";
    String I18N_CONTACT_ADDRESS_CELL_PHONE = "contact.address_cellPhone";
    String I18N_CONTACT_ADDRESS_CITY = "contact.address_city";
    String I18N_CONTACT_ADDRESS_COUNTRY = "contact.address_country";
    String I18N_CONTACT_ADDRESS_EMAIL = "contact.address_email";
    String I18N_CONTACT_ADDRESS_FAX = "contact.address_fax";
    String I18N_CONTACT_ADDRESS_PHONE = "contact.address_phone";
    String I18N_CONTACT_ADDRESS_POSTAL_CODE = "contact.address_postalCode";
    String I18N_CONTACT_ADDRESS_STATE = "contact.address_state";
    String I18N_CONTACT_ADDRESS_STREET_NAME = "contact.address_streetName";
    String I18N_CONTACT_ADDRESS_STREET_NUMBER = "contact.address_streetNumber";
    String I18N_CONTACT_ADDRESS_WEBSITE = "contact.address_website";
    /**
     * 'business', 'common' and 'private' are one-word leaves under 'contact.', unlike the address_
     * keys around them.
     */
    String I18N_CONTACT_BUSINESS = "contact.business";
    String I18N_CONTACT_COMMON = "contact.common";
    String I18N_CONTACT_DEPARTMENT = "contact.department";
    String I18N_CONTACT_DISPLAY_NAME = "contact.displayName";
    String I18N_CONTACT_GENDER = "contact.gender";
    String I18N_CONTACT_GIVEN_NAME = "contact.givenName";
    String I18N_CONTACT_ORGANIZATION = "contact.organization";
    String I18N_CONTACT_PHOTO = "contact.photo";
    String I18N_CONTACT_PRIVATE = "contact.private";
    String I18N_CONTACT_SURNAME = "contact.surname";
    String I18N_CONTACT_TITLE = "contact.title";
    /**
     * A single-segment key.
     */
    String I18N_IMPORT = "import";
    /**
     * 'exam.before' has three children: logoff, none and reboot. Only logoff and reboot get
     * validation keys further down.
     */
    String I18N_EXAM_ID = "exam.id";
    String I18N_EXAM_BEFORE = "exam.before";
    String I18N_EXAM_BEFORE_LOGOFF = "exam.before.logoff";
    String I18N_EXAM_BEFORE_NONE = "exam.before.none";
    String I18N_EXAM_BEFORE_REBOOT = "exam.before.reboot";
    String I18N_EXAM_EXPIRES = "exam.expires";
    String I18N_EXAM_INPUT = "exam.input";
    String I18N_EXAM_INTERNET = "exam.internet";
    String I18N_EXAM_INTRANET = "exam.intranet";
    String I18N_EXAM_PRINT = "exam.print";
    String I18N_EXAM_SCREEN = "exam.screen";
    String I18N_EXAM_SWAP = "exam.swap";
    String I18N_EXAM_USB = "exam.usb";
    String I18N_EXAM_WEBFILTER = "exam.webfilter";
    /**
     * Plain 'view.*' keys begin here; 'view.fileBrowser' below is both a key and the prefix of
     * five more.
     */
    String I18N_VIEW_FAVORITES = "view.favorites";
    String I18N_VIEW_FILEBROWSER = "view.fileBrowser";
    String I18N_VIEW_FILEBROWSER_FILE_NAME = "view.fileBrowser.file_name";
    String I18N_VIEW_FILEBROWSER_FILE_TYPE = "view.fileBrowser.file_type";
    String I18N_VIEW_FILEBROWSER_FILE_SIZE = "view.fileBrowser.file_size";
    String I18N_VIEW_FILEBROWSER_FILE_LAST_MODIFIED = "view.fileBrowser.file_last_modified";
    String I18N_VIEW_FILEBROWSER_PATH = "view.fileBrowser.path";
    String I18N_VIEW_INFORMATION = "view.information";
    String I18N_VIEW_NEVER = "view.never";
    /**
     * The three search keys share 'view.search.'.
     */
    String I18N_VIEW_SEARCH_CASE_SENSITIVE = "view.search.case_sensitive";
    String I18N_VIEW_SEARCH_PHONETIC = "view.search.phonetic";
    String I18N_VIEW_SEARCH_SHOW_ALL_USERS = "view.search.show_all_users";
    /**
     * State keys use an underscore, not a dot, after 'state': 'view.state_on' splits into just
     * 'view' and 'state_on'.
     */
    String I18N_VIEW_STATE_DEFECT = "view.state_defect";
    String I18N_VIEW_STATE_LEGEND = "view.state_legend";
    String I18N_VIEW_STATE_LOGGED_ON_ADMIN = "view.state_logged_on_admin";
    String I18N_VIEW_STATE_LOGGED_ON_LOCAL = "view.state_logged_on_local";
    String I18N_VIEW_STATE_LOGGED_ON_OTHER = "view.state_logged_on_other";
    String I18N_VIEW_STATE_LOGGED_ON_STUDENT = "view.state_logged_on_student";
    String I18N_VIEW_STATE_LOGGED_ON_TEACHER = "view.state_logged_on_teacher";
    String I18N_VIEW_STATE_OFF = "view.state_off";
    String I18N_VIEW_STATE_ON = "view.state_on";
    String I18N_VIEW_UNKNOWN = "view.unknown";
    /**
     * Three keys share 'view.examDialog.'; 'initHostState' is camel case.
     */
    String I18N_VIEW_EXAMDIALOG_DESCRIPTION = "view.examDialog.description";
    String I18N_VIEW_EXAMDIALOG_TITLE = "view.examDialog.title";
    String I18N_VIEW_EXAMDIALOG_INIT_HOST_STATE = "view.examDialog.initHostState";
    String I18N_VIEW_HOST_CHOOSE_TITLE = "view.host.choose.title";
    String I18N_VIEW_RESPONSE_STATUS_DIALOG_TITLE = "view.responseStatusDialog.title";
    /**
     * 'limitExceeded' relates by wording to 'option.distribute.soft_limit_exceeded' and
     * 'logging.distribute.hard_limit_exceeded', but the three use different prefixes and casing.
     */
    String I18N_VIEW_RESPONSE_STATUS_DIALOG_LIMIT_EXCEEDED = "view.responseStatusDialog.limitExceeded";
    String I18N_VIEW_ABOUT_DIALOG_TITLE = "view.aboutDialog.title";
    String I18N_VIEW_ABOUT_DIALOG_DESCRIPTION = "view.aboutDialog.description";
    String I18N_VIEW_EXAM = "view.exam";
    String I18N_VIEW_EXAM_CHOOSER_DIALOG_TITLE = "view.examChooserDialog.title";
    /**
     * Room member keys mix styles: 'room.member_count' keeps one segment after 'room', while
     * 'room.member.show_noshow' uses a dot and adds a segment.
     */
    String I18N_ROOM = "room";
    String I18N_ROOM_CN = "room.cn";
    String I18N_ROOM_HOSTINFO = "room.hostinfo";
    String I18N_ROOM_MEMBER_COUNT = "room.member_count";
    String I18N_ROOM_MEMBER_NOSHOW_COUNT = "room.member_noshow_count";
    String I18N_ROOM_MEMBER_SHOW_NOSHOW = "room.member.show_noshow";
    String I18N_ROOMS = "rooms";
    /**
     * This value begins with an uppercase letter, unlike the keys around it, so any lookup must
     * use 'SsmDialog' exactly.
     */
    String I18N_SSM_DIALOG_TITLE = "SsmDialog.title";
    /**
     * Five keys share 'rpc.', with camel-case leaves such as 'creatorName' and 'memberOf'.
     */
    String I18N_RPC_CREATOR_NAME = "rpc.creatorName";
    String I18N_RPC_ID = "rpc.id";
    String I18N_RPC_MEMBER_OF = "rpc.memberOf";
    String I18N_RPC_MEMBERS = "rpc.members";
    String I18N_RPC_NAME = "rpc.name";
    /**
     * 'user.givenname' is all lower case while 'contact.givenName' is camel case; the two are
     * different keys.
     */
    String I18N_USER = "user";
    String I18N_USER_GIVENNAME = "user.givenname";
    String I18N_USER_GROUPS = "user.groups";
    String I18N_USER_PROJECTS = "user.projects";
    String I18N_USER_CLASSES = "user.classes";
    String I18N_USERS = "users";
    String I18N_USER_ALLOW_VPN = "user.allowVPN";
    String I18N_USER_ALLOW_WLAN = "user.allowWLAN";
    String I18N_USER_LOCKED = "user.locked";
    String I18N_USER_BIRTHDAY = "user.birthday";
    String I18N_USER_DISABLED = "user.disabled";
    String I18N_USER_DISKQUOTA = "user.diskquota";
    String I18N_USER_DISKQUOTA_USED = "user.diskquota_used";
    /**
     * The 'quota.' pair sits in the user run but has its own first segment.
     */
    String I18N_QUOTA_UNLIMITED = "quota.unlimited";
    String I18N_QUOTA_LIMITED = "quota.limited";
    String I18N_USER_GENDER = "user.gender";
    String I18N_USER_MAIL = "user.mail";
    String I18N_USER_MAILQUOTA = "user.mailquota";
    String I18N_USER_PASSWORD = "user.password";
    /**
     * Password keys under 'user.' all start their leaf with 'password', such as 'password_confirm'
     * and 'password_set_to_initial'.
     */
    String I18N_USER_PASSWORD_CONFIRM = "user.password_confirm";
    String I18N_USER_PASSWORD_INITIAL = "user.password_initial";
    String I18N_USER_PASSWORD_MUST_CHANGE = "user.password_must_change";
    String I18N_USER_PASSWORD_NOT_CHANGEABLE = "user.password_not_changeable";
    String I18N_USER_PASSWORD_NEVER_EXPIRES = "user.password_never_expires";
    String I18N_USER_PASSWORD_SET_TO_INITIAL = "user.password_set_to_initial";
    String I18N_USER_ROLE = "user.role";
    String I18N_USER_SERVER_PROFILE = "user.serverProfile";
    String I18N_USER_SN = "user.sn";
    String I18N_USER_UID = "user.uid";
    String I18N_USER_UNIQUEID = "user.uniqueid";
    String I18N_USER_ZARAFA_ENTITY = "user.zarafaEntity";
    /**
     * userList.* leaves repeat user settings in camel case, so 'user.allowVPN' and
     * 'userList.allowVPN' differ only in the first segment.
     */
    String I18N_USERLIST_ALLOW_VPN = "userList.allowVPN";
    String I18N_USERLIST_ALLOW_WLAN = "userList.allowWLAN";
    String I18N_USERLIST_CANNOT_CHANGE_PASSWORD = "userList.cannotChangePassword";
    String I18N_USERLIST_MUST_CHANGE_PASSWORD = "userList.mustChangePassword";
    String I18N_USERLIST_INITIAL_PASSWORD = "userList.initialPassword";
    String I18N_USERLIST_MAILQUOTA = "userList.mailQuota";
    String I18N_USERLIST_DISKQUOTA = "userList.diskQuota";
    String I18N_USERLIST_SERVER_PROFILE = "userList.serverProfile";
    String I18N_USERLIST_ROLE = "userList.role";
    String I18N_USERLIST_ZARAFA_ENTITY = "userList.zarafaEntity";
    String I18N_USERLIST_ENTRIES = "userList.entries";
    String I18N_USERLIST_LIST = "userList.list";
    /**
     * File type, code page and delimiter each have a validation '.invalid' key further down.
     */
    String I18N_USERLIST_FILETYPE = "userList.fileType";
    String I18N_USERLIST_CODEPAGE = "userList.codePage";
    String I18N_USERLIST_DELIMITER = "userList.delimiter";
    String I18N_USERLIST_SKIPLINES = "userList.skipLines";
    String I18N_USERLIST_ID = "userList.id";
    String I18N_USERLIST_COLUMNTYPE = "userList.columnType";
    String I18N_USERLIST_COLUMN_INDEX = "userList.column.index";
    String I18N_USERLIST_COLUMN_PKEY = "userList.column.pkey";
    /**
     * 'userListLoad' is a separate first segment from 'userList', so these two keys do not fall
     * under userList.*.
     */
    String I18N_USERLIST_LOAD_CANCELMESSAGE = "userListLoad.cancelMessage";
    String I18N_USERLIST_LOAD_MESSAGE = "userListLoad.message";
    /**
     * Three view.room keys add a third segment, as in 'view.room.layout_modify.hint'.
     */
    String I18N_VIEW_ROOM_OVERVIEW_TITLE = "view.room.overview.title";
    String I18N_VIEW_ROOM_CHOOSE_TITLE = "view.room.choose.title";
    String I18N_VIEW_ROOM_LAYOUT_MODIFY_HINT = "view.room.layout_modify.hint";
    /**
     * The add-user dialog keys mix 'title' with camel-case hint leaves such as 'hintOkButton'.
     */
    String I18N_VIEW_USER_ADD_TITLE = "view.user.add.title";
    String I18N_VIEW_USER_ADD_HINT_TITLE = "view.user.add.hintTitle";
    String I18N_VIEW_USER_ADD_DESCRIPTION = "view.user.add.description";
    String I18N_VIEW_USER_ADD_HINT_DESCRIPTION = "view.user.add.hintDescription";
    String I18N_VIEW_USER_ADD_HINT_OK_BUTTON = "view.user.add.hintOkButton";
    String I18N_VIEW_USER_ALLOW_VPN_TITLE = "view.user.allowVPN.title";
    String I18N_VIEW_USER_ALLOW_WLAN_TITLE = "view.user.allowWLAN.title";
    String I18N_VIEW_USER_CHOOSE_TITLE = "view.user.choose.title";
    String I18N_VIEW_USER_CHOOSER_SHOW_ALL = "view.userChooser.showAll";
    /**
     * Device keys go to four segments, as in 'view.device.purchase.edit.title', which adds 'edit'
     * after 'purchase'.
     */
    String I18N_VIEW_DEVICE_COMMON_INFO_TITLE = "view.device.common_info.title";
    String I18N_VIEW_DEVICE_ADD_TITLE = "view.device.add.title";
    String I18N_VIEW_DEVICE_PURCHASE_INFO_TITLE = "view.device.purchase_info.title";
    String I18N_VIEW_GROUP_ADD_TITLE = "view.group.add.title";
    String I18N_VIEW_GROUP_MODIFY_TITLE = "view.group.modify.title";
    String I18N_VIEW_HOST_MALFUNCTION_TITLE = "view.hostMalfunction.title";
    String I18N_VIEW_HOST_FORMAT_TITLE = "view.hostFormat.title";
    String I18N_VIEW_HOST_MEMTEST_TITLE = "view.hostMemtest.title";
    String I18N_VIEW_DEVICE_PURCHASE_EDIT_TITLE = "view.device.purchase.edit.title";
    String I18N_VIEW_DEVICE_INVENTORY_EDIT_TITLE = "view.device.inventory.edit.title";
    String I18N_VIEW_CONTACT_ADD_TITLE = "view.contact.add.title";
    String I18N_VIEW_CONTACT_MODIFY_TITLE = "view.contact.modify.title";
    /**
     * 'view.symbol.' carries a tooltip key and a 'noShow' key.
     */
    String I18N_VIEW_SYMBOL_TOOLTIP = "view.symbol.tooltip";
    String I18N_VIEW_SYMBOL_NOSHOW = "view.symbol.noShow";
    String I18N_VIEW_MONITOR_NO_USER = "view.monitor.noUser";
    /**
     * 'view.monitor.showAll' shares 'view.monitor.' with the screenshot delay property key at the
     * top, though one is a text key and the other a setting.
     */
    String I18N_VIEW_MONITOR_SHOW_ALL= "view.monitor.showAll";
    String I18N_VIEW_DISTRIBUTE_FILES_DIALOG_TITLE = "view.distributeFilesDialog.title";
    String I18N_VIEW_DISTRIBUTE_FILES_DIALOG_DESCRIPTION = "view.distributeFilesDialog.description";
    /**
     * 'view.persistence.action_status' is a key and also the prefix of the five status leaves:
     * error, fatal, info, ok and warning.
     */
    String I18N_VIEW_PERSISTENCE_ACTION = "view.persistence.action";
    String I18N_VIEW_PERSISTENCE_ACTION_TIME = "view.persistence.action_time";
    String I18N_VIEW_PERSISTENCE_ACTION_INFO = "view.persistence.action_info";
    String I18N_VIEW_PERSISTENCE_ACTION_STATUS = "view.persistence.action_status";
    String I18N_VIEW_PERSISTENCE_ACTION_STATUS_ERROR = "view.persistence.action_status.error";
    String I18N_VIEW_PERSISTENCE_ACTION_STATUS_FATAL = "view.persistence.action_status.fatal";
    String I18N_VIEW_PERSISTENCE_ACTION_STATUS_INFO = "view.persistence.action_status.info";
    String I18N_VIEW_PERSISTENCE_ACTION_STATUS_OK = "view.persistence.action_status.ok";
    String I18N_VIEW_PERSISTENCE_ACTION_STATUS_WARNING = "view.persistence.action_status.warning";
    /**
     * Fourteen progress keys share 'view.progress.' and end in a snake-case leaf.
     */
    String I18N_VIEW_PROGRESS_USER_LIST = "view.progress.user_list";
    String I18N_VIEW_PROGRESS_HOST_LIST = "view.progress.host_list";
    String I18N_VIEW_PROGRESS_STATE_GET = "view.progress.state_get";
    String I18N_VIEW_PROGRESS_STATE_DEFAULTS = "view.progress.state_defaults";
    String I18N_VIEW_PROGRESS_DSB_INFO = "view.progress.dsb_info";
    String I18N_VIEW_PROGRESS_ROOM_LIST = "view.progress.room_list";
    String I18N_VIEW_PROGRESS_GROUP_LIST = "view.progress.group_list";
    String I18N_VIEW_PROGRESS_USERLIST_LIST = "view.progress.userlist_list";
    String I18N_VIEW_PROGRESS_CONTACT_LIST = "view.progress.contact_list";
    String I18N_VIEW_PROGRESS_EXAM_LIST = "view.progress.exam_list";
    String I18N_VIEW_PROGRESS_GET_URLFILTER_CATEGORIES = "view.progress.get_urlfilter_categories";
    String I18N_VIEW_PROGRESS_GET_PHRASEFILTER_CATEGORIES = "view.progress.get_phrasefilter_categories";
    String I18N_VIEW_PROGRESS_ROLE_LIST = "view.progress.role_list";
    String I18N_VIEW_PROGRESS_WEBFILTER_LOGS_LIST = "view.progress.webfilter_logs_list";
    /**
     * Most user dialog titles end in '.modify.title' or '.title' after one or two middle segments.
     */
    String I18N_VIEW_USER_COMMON_INFO_TITLE = "view.user.common_info.title";
    String I18N_VIEW_USER_DISK_QUOTA_MODIFY_TITLE = "view.user.disk_quota.modify.title";
    String I18N_VIEW_USER_GENDER_MODIFY_TITLE = "view.user.gender.modify.title";
    String I18N_VIEW_USER_MODIFY_TITLE = "view.user.modify.title";
    String I18N_VIEW_USER_MAIL_QUOTA_MODIFY_TITLE = "view.user.mail_quota.modify.title";
    String I18N_VIEW_USER_LOGIN_INFO_TITLE = "view.user.login_info.title";
    String I18N_VIEW_USER_DISABLE_TITLE = "view.user.disable.title";
    String I18N_VIEW_USER_QUOTAS_INFO_TITLE = "view.user.quotas_info.title";
    String I18N_VIEW_USER_PASSWORD_MODIFY_TITLE = "view.user.password.modify.title";
    String I18N_VIEW_USER_PASSWORD_INITIAL_MODIFY_TITLE = "view.user.password.initial.modify.title";
    String I18N_VIEW_USER_PASSWORD_OPTIONS_MODIFY_TITLE = "view.user.password.options.modify.title";
    /**
     * Class and project change keys are siblings under 'view.user.'.
     */
    String I18N_VIEW_USER_CLASS_CHANGE = "view.user.class_change";
    String I18N_VIEW_USER_PROJECT_CHANGE = "view.user.project_change";
    /**
     * The user import report keys share 'view.userImport.'; the logging keys further down record
     * the import's start and end.
     */
    String I18N_VIEW_USERIMPORT_GROUPS = "view.userImport.groups";
    String I18N_VIEW_USERIMPORT_ADDED = "view.userImport.added";
    String I18N_VIEW_USERIMPORT_MODIFIED = "view.userImport.modified";
    String I18N_VIEW_USERIMPORT_DELETED = "view.userImport.deleted";
    String I18N_VIEW_USERIMPORT_USERS = "view.userImport.users";
    String I18N_VIEW_USERIMPORT_WARNINGS = "view.userImport.warnings";
    String I18N_VIEW_USERIMPORT_ERRORS = "view.userImport.errors";
    String I18N_VIEW_USERIMPORT_DURATION = "view.userImport.duration";
    String I18N_VIEW_USERIMPORT_COMMON = "view.userImport.common";
    String I18N_VIEW_USER_ZARAFA_ENTITY_TITLE = "view.user.zarafaEntity.title";
    /**
     * The pykota title key sits beside the 'pykota.limitby.*' text keys further down.
     */
    String I18N_VIEW_USER_PYKOTA_MODIFY_TITLE = "view.user.pykota.modify.title";
    String I18N_VIEW_USER_SERVER_PROFILE_TITLE = "view.user.serverProfile.title";
    /**
     * Three view.userList keys end in '.title', and three more end in config, edit and execute.
     */
    String I18N_VIEW_USERLIST_ADD_TITLE = "view.userList.add.title";
    String I18N_VIEW_USERLIST_EDIT_TITLE = "view.userList.edit.title";
    String I18N_VIEW_USERLIST_COLUMN_EDIT_TITLE = "view.userList.column.edit.title";
    String I18N_VIEW_USERLIST_CONFIG = "view.userList.config";
    String I18N_VIEW_USERLIST_EDIT = "view.userList.edit";
    String I18N_VIEW_USERLIST_EXECUTE = "view.userList.execute";
    /**
     * The three zarafaEntity leaves relate to 'user.zarafaEntity', 'userList.zarafaEntity' and the
     * view title key elsewhere.
     */
    String I18N_ZARAFA_ENTITY_NON_ACTIVE_USER = "zarafaEntity.non_active_user";
    String I18N_ZARAFA_ENTITY_NONE = "zarafaEntity.none";
    String I18N_ZARAFA_ENTITY_USER = "zarafaEntity.user";
    /**
     * Inventory report keys nest up to nine segments, as in
     * 'view.inventory.pro.report.step.network.cable_type.twisted_pair'. Each step name sits right
     * after 'step.'.
     */
    String I18N_VIEW_INVENTORY_PRO_REPORT_TITLE = "view.inventory.pro.report.title";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_INTRODUCTION = "view.inventory.pro.report.step.introduction";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_INTRODUCTION_CONTENT = "view.inventory.pro.report.step.introduction.content";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK = "view.inventory.pro.report.step.network";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_CLIENT = "view.inventory.pro.report.step.network.client";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_CASCADING = "view.inventory.pro.report.step.network.cascading";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_CASCADE = "view.inventory.pro.report.step.network.cascade";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_CABLE_TYPE = "view.inventory.pro.report.step.network.cable_type";
    /**
     * The cable type key is itself a key and the parent of its two children.
     */
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_CABLE_TYPE_TWISTED_PAIR = "view.inventory.pro.report.step.network.cable_type.twisted_pair";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_CABLE_TYPE_OPTICAL_FIBER = "view.inventory.pro.report.step.network.cable_type.optical_fiber";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_CONNECTION_TYPE = "view.inventory.pro.report.step.network.connection_type";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_PORT_TYPE = "view.inventory.pro.report.step.network.port_type";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_PORT_TYPE_BASE = "view.inventory.pro.report.step.network.port_type.base";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_PORT_TYPE_SFP = "view.inventory.pro.report.step.network.port_type.sfp";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_SWITCH_MODEL = "view.inventory.pro.report.step.network.switch_model";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_NETWORK_SWITCH_VENDOR = "view.inventory.pro.report.step.network.switch_vendor";
    /**
     * The remyshn step has its own description, results and device keys under one prefix.
     */
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN = "view.inventory.pro.report.step.remyshn";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_DESCRIPTION = "view.inventory.pro.report.step.remyshn.description";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS = "view.inventory.pro.report.step.remyshn.results";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_USB_LEGACY = "view.inventory.pro.report.step.remyshn.usb_legacy";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_PS2_MOUSE = "view.inventory.pro.report.step.remyshn.ps2_mouse";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_PS2_KEYBOARD = "view.inventory.pro.report.step.remyshn.ps2_keyboard";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_USB_MOUSE = "view.inventory.pro.report.step.remyshn.usb_mouse";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_USB_KEYBOARD = "view.inventory.pro.report.step.remyshn.usb_keyboard";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_ERROR_DESCRIPTION = "view.inventory.pro.report.step.remyshn.error_description";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_AUTOSENSING_PROBLEM = "view.inventory.pro.report.step.remyshn.autosensing_problem";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_COMMENTS = "view.inventory.pro.report.step.remyshn.comments";
    /**
     * Eight result leaves share '.results.'; 'n_a' and 'n_t' are leaves like the others.
     */
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_OFF = "view.inventory.pro.report.step.remyshn.results.off";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_ON = "view.inventory.pro.report.step.remyshn.results.on";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_NO = "view.inventory.pro.report.step.remyshn.results.no";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_YES = "view.inventory.pro.report.step.remyshn.results.yes";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_OK = "view.inventory.pro.report.step.remyshn.results.ok";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_NOK = "view.inventory.pro.report.step.remyshn.results.nok";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_N_A = "view.inventory.pro.report.step.remyshn.results.n_a";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_RESULTS_N_T = "view.inventory.pro.report.step.remyshn.results.n_t";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_REMYSHN_CAPABLE = "view.inventory.pro.report.step.remyshn.capable";
    /**
     * The session and finish steps each add one child key.
     */
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_SESSION = "view.inventory.pro.report.step.session";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_SESSION_CLIENTS = "view.inventory.pro.report.step.session.clients";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_FINISH = "view.inventory.pro.report.step.finish";
    String I18N_VIEW_INVENTORY_PRO_REPORT_STEP_FINISH_TERMS = "view.inventory.pro.report.step.finish.terms";
    String I18N_VIEW_INVENTORY_PRO_REPORT_DESCRIPTION = "view.inventory.pro.report.description";
    /**
     * Two keys share 'distributeActivateOption.'.
     */
    String I18N_DISTRIBUTE_ACTIVATE_OPTION_ALL = "distributeActivateOption.all";
    String I18N_DISTRIBUTE_ACTIVATE_OPTION_BACKUP = "distributeActivateOption.backup";
    /**
     * 'surfing' is both a key and the prefix of the log column keys that follow.
     */
    String I18N_SURFING = "surfing";
    String I18N_SURFING_USER = "surfing.user";
    String I18N_SURFING_IP = "surfing.ip";
    String I18N_SURFING_HTTP_METHOD = "surfing.http_method";
    String I18N_SURFING_HTTP_CODE = "surfing.http_code";
    String I18N_SURFING_MIMETYPE = "surfing.mimetype";
    /**
     * 'surfing.mimetype' has five children, including 'all'.
     */
    String I18N_SURFING_MIMETYPE_WEBPAGE = "surfing.mimetype.webpage";
    String I18N_SURFING_MIMETYPE_VIDEO = "surfing.mimetype.video";
    String I18N_SURFING_MIMETYPE_AUDIO = "surfing.mimetype.audio";
    String I18N_SURFING_MIMETYPE_IMAGE = "surfing.mimetype.image";
    String I18N_SURFING_MIMETYPE_ALL = "surfing.mimetype.all";
    String I18N_SURFING_SIZE = "surfing.size";
    String I18N_SURFING_TIME = "surfing.time";
    String I18N_SURFING_URL = "surfing.url";
    /**
     * The epoch keys include fixed ranges such as 'last_14_days' and the 'from'/'until' pair.
     */
    String I18N_SURFING_EPOCH_USER_DEFINED = "surfing.epoch.user_defined";
    String I18N_SURFING_EPOCH_TODAY = "surfing.epoch.today";
    String I18N_SURFING_EPOCH_LAST_WEEK = "surfing.epoch.last_week";
    String I18N_SURFING_EPOCH_LAST_14_DAYS = "surfing.epoch.last_14_days";
    String I18N_SURFING_EPOCH_LAST_30_DAYS = "surfing.epoch.last_30_days";
    String I18N_SURFING_EPOCH_FROM = "surfing.epoch.from";
    String I18N_SURFING_EPOCH_UNTIL = "surfing.epoch.until";
    /**
     * 'surfing.by' is a key and the parent of time, transfer and access.
     */
    String I18N_SURFING_BY = "surfing.by";
    String I18N_SURFING_BY_TIME = "surfing.by.time";
    String I18N_SURFING_BY_TRANSFER = "surfing.by.transfer";
    String I18N_SURFING_BY_ACCESS = "surfing.by.access";
    String I18N_SURFING_ACTION = "surfing.action";
    String I18N_SURFING_SEARCH_IN_PROGRESS = "surfing.search_in_progress";
    String I18N_SURFING_LIMIT = "surfing.limit";
    /**
     * 'topHosts', 'topUsers' and 'topDomains' are single-segment keys, while 'top.misc' uses a
     * dot. The four do not share a prefix.
     */
    String I18N_TOP_HOSTS = "topHosts";
    String I18N_TOP_USERS = "topUsers";
    String I18N_TOP_DOMAINS = "topDomains";
    String I18N_TOP_MISC = "top.misc";
    /**
     * Four keys share 'view.session'; the bare 'view.session' is also their prefix.
     */
    String I18N_VIEW_SESSION_LOGIN = "view.session.login";
    String I18N_VIEW_SESSION_ROOM = "view.session.room";
    String I18N_VIEW_SESSION_WORKSTATION = "view.session.workstation";
    String I18N_VIEW_SESSION = "view.session";
    /**
     * The Java names put SESSION_VIEW first while the values start with 'hideSessionView' and
     * 'showSessionView'. Lookup by value ignores the Java name order.
     */
    String I18N_SESSION_VIEW_HIDE = "hideSessionView.label";
    String I18N_SESSION_VIEW_SHOW = "showSessionView.label";
    String I18N_VIEW_SSM = "view.ssm";
    String I18N_VIEW_SELECTED_HOST = "view.selectedHost";
    /**
     * These two keys start with 'surfing.' though they sit after the session keys.
     */
    String I18N_SURFING_EMPTY_SEARCH = "surfing.empty_search";
    String I18N_SURFING_ID = "surfing.id";
    /**
     * 'mySHN.execute_immediately' and its '.tooltip' form a parent and child key.
     */
    String I18N_MYSHN_EXECUTE_IMMEDIATELY_TOOLTIP = "mySHN.execute_immediately.tooltip";
    String I18N_MYSHN_EXECUTE_IMMEDIATELY = "mySHN.execute_immediately";
    /**
     * Three 'pykota.limitby.' leaves plus the bare 'pykota' key.
     */
    String I18N_PYKOTA_LIMITBY_BALANCE = "pykota.limitby.balance";
    String I18N_PYKOTA_LIMITBY_NOCHANGE = "pykota.limitby.nochange";
    String I18N_PYKOTA_LIMITBY_NOPRINT = "pykota.limitby.noprint";
    String I18N_PYKOTA = "pykota";
    /**
     * The Java name says BLACKLIST_TITLE while the value starts with 'view.'.
     */
    String I18N_BLACKLIST_TITLE = "view.blacklist.title";

    // standard ldc validation object ids
    String I18N_VALIDATION_EXAM_BEFORE_LOGOFF = "validation.exam.before.logoff";
    /**
     * Every validation key in this block starts with 'validation.' and then mirrors the field it
     * checks, as with 'exam.before.reboot'.
     */
    String I18N_VALIDATION_EXAM_BEFORE_REBOOT = "validation.exam.before.reboot";
    String I18N_VALIDATION_EXAM_HOSTS_EMPTY = "validation.exam.hosts.empty";
    String I18N_VALIDATION_EXAM_ID_EMPTY = "validation.exam.id.empty";
    /**
     * Group validation keys end in duplicate, invalid or empty after the field name.
     */
    String I18N_VALIDATION_GROUP_CN_DUPLICATE = "validation.group.cn.duplicate";
    String I18N_VALIDATION_GROUP_CN_INVALID = "validation.group.cn.invalid";
    String I18N_VALIDATION_GROUP_MEMBER_EMPTY = "validation.group.member.empty";
    String I18N_VALIDATION_GROUP_TYPE_INVALID = "validation.group.type.invalid";
    /**
     * This key takes its middle segment from 'hostFormat', matching the 'hostFormat.*' text keys.
     */
    String I18N_VALIDATION_HOST_FORMAT_EXECUTE_IMMEDIATELY = "validation.hostFormat.execute_immediately";
    /**
     * Each malfunction validation key is the matching 'malfunction.*' key with 'validation.' in
     * front and '.empty' after it.
     */
    String I18N_VALIDATION_MALFUNCTION_LONG_DESCRIPTION_EMPTY = "validation.malfunction.long_description.empty";
    String I18N_VALIDATION_MALFUNCTION_MALFUNCTION_TYPE_EMPTY = "validation.malfunction.malfunction_type.empty";
    String I18N_VALIDATION_MALFUNCTION_SERVICE_PROVIDER_EMPTY = "validation.malfunction.service_provider.empty";
    String I18N_VALIDATION_MALFUNCTION_SHORT_DESCRIPTION_EMPTY = "validation.malfunction.short_description.empty";
    /**
     * The Java name leaves out USER, but the value includes 'user.' as its second segment.
     */
    String I18N_VALIDATION_PASSWORD_INITIAL_EMPTY = "validation.user.password.initial.empty";
    String I18N_VALIDATION_PASSWORD_INITIAL_MUST_CHANGE = "validation.user.password.initial.must_change";
    String I18N_VALIDATION_USER_CLASSES_EMPTY = "validation.user.classes.empty";
    String I18N_VALIDATION_USER_GENDER_EMPTY = "validation.user.gender.empty";
    String I18N_VALIDATION_USER_GIVENNAME_INVALID = "validation.user.givenname.invalid";
    /**
     * 'passwords' here is plural, unlike the singular 'password' keys around it.
     */
    String I18N_VALIDATION_USER_PASSWORDS_ARE_EMPTY = "validation.user.passwords.are.empty";
    String I18N_VALIDATION_USER_PASSWORDS_NOT_EQUALS = "validation.user.passwords.not.equals";
    String I18N_VALIDATION_USER_PASSWORD_HINT = "validation.user.password.hint";
    String I18N_VALIDATION_USER_ROLE_EMPTY = "validation.user.role.empty";
    String I18N_VALIDATION_USER_SN_INVALID = "validation.user.sn.invalid";
    /**
     * 'user.uid' has both a duplicate and an invalid variant.
     */
    String I18N_VALIDATION_USER_UID_DUPLICATE = "validation.user.uid.duplicate";
    String I18N_VALIDATION_USER_UID_INVALID = "validation.user.uid.invalid";
    /**
     * userList validation keys match fields such as 'userList.codePage' and end in '.invalid',
     * '.duplicate' or '.empty'.
     */
    String I18N_VALIDATION_USERLIST_CODEPAGE_INVALID = "validation.userList.codePage.invalid";
    String I18N_VALIDATION_USERLIST_COLUMN_DUPLICATE = "validation.userList.column.duplicate";
    /**
     * The column keys refer to 'userList.column.pkey' and 'userList.column.index' by name.
     */
    String I18N_VALIDATION_USERLIST_COLUMN_PKEY_NOT_SET = "validation.userList.column.pkey_not_set";
    String I18N_VALIDATION_USERLIST_DELIMITER_INVALID = "validation.userList.delimiter.invalid";
    String I18N_VALIDATION_USERLIST_FILETYPE_INVALID = "validation.userList.fileType.invalid";
    String I18N_VALIDATION_USERLIST_ID_DUPLICATE = "validation.userList.id.duplicate";
    String I18N_VALIDATION_USERLIST_ID_INVALID = "validation.userList.id.invalid";
    String I18N_VALIDATION_USERLIST_INITIAL_PASSWORD_EMPTY = "validation.userList.initialPassword.empty";
    String I18N_VALIDATION_USERLIST_LIST_EMPTY = "validation.userList.list.empty";
    String I18N_VALIDATION_USERLIST_ROLE_INVALID = "validation.userList.role.invalid";


    // logging ldc object ids
    String LOGGING_AUTH_AUTHENTICATION_FAILURE = "logging.auth.authentication.failure";
    /**
     * Every key from here to the end of the interface starts with 'logging.'; the auth keys add
     * 'auth.'.
     */
    String LOGGING_AUTH_AUTHORIZATION_FAILURE = "logging.auth.authorization.failure";
    String LOGGING_AUTH_INSUFFICIENT_USER_PRIVILEGES = "logging.auth.insufficient_user_privileges";
    String LOGGING_AUTH_LOGIN_FAILURE_EXCEEDED = "logging.auth.login.failure.exceeded";
    String LOGGING_AUTH_SESSION_FAILURE = "logging.auth.session.failure";
    String LOGGING_AUTH_START = "logging.auth.start";
    /**
     * Several '.empty' log keys, such as contacts and devices, mirror list types.
     */
    String LOGGING_CONTACTS_EMPTY = "logging.contacts.empty";
    String LOGGING_DEVICES_EMPTY = "logging.devices.empty";
    /**
     * 'hard_limit_exceeded' here matches 'soft_limit_exceeded' under 'option.distribute.'.
     */
    String LOGGING_DISTRIBUTE_HARD_LIMIT_EXCEEDED = "logging.distribute.hard_limit_exceeded";
    String LOGGING_DISTRIBUTE_ID_MISSING = "logging.distribute.id_missing";
    String LOGGING_DOMAIN_STUDENT_REMOVAL_FROM_CLASS_NOT_ALLOWED = "logging.domain.student_removal_from_class_not_allowed";
    /**
     * DSB log keys share 'logging.dsb.' with a failure and a privileges leaf.
     */
    String LOGGING_DSB_AUTHENTICATION_FAILURE = "logging.dsb.authentication.failure";
    String LOGGING_DSB_INSUFFICIENT_PRIVILEGES = "logging.dsb.insufficient.privileges";
    String LOGGING_EXAMS_EMPTY = "logging.exams.empty";
    /**
     * 'logging.file.unknown_charset' and 'logging.files.empty' differ in singular against plural.
     */
    String LOGGING_FILE_UNKNOWN_CHARSET = "logging.file.unknown_charset";
    String LOGGING_FILES_EMPTY = "logging.files.empty";
    /**
     * 'notEmpty' is camel case, unlike the snake-case 'empty' leaves.
     */
    String LOGGING_GROUP_NOT_EMPTY = "logging.group.notEmpty";
    String LOGGING_GROUPS_EMPTY = "logging.groups.empty";
    String LOGGING_NOT_A_DIRECTORY = "logging.not_a_directory";
    String LOGGING_NOT_A_FILE = "logging.not_a_file";
    /**
     * Persistence log keys nest under 'logging.persistence.' with connection, net and sync
     * branches.
     */
    String LOGGING_PERSISTENCE_CONNECTION_INVALID_RESPONSE = "logging.persistence.connection.invalid_response";
    String LOGGING_PERSISTENCE_INVALID_JSONOBJECT = "logging.persistence.invalid_jsonobject";
    String LOGGING_PERSISTENCE_NET_RECONNECT = "logging.persistence.net.reconnect";
    /**
     * Sync keys add a fourth segment, as in 'logging.persistence.sync.partial_change'.
     */
    String LOGGING_PERSISTENCE_SYNC_INSTANCE_CREATOR_MISSING_ID = "logging.persistence.sync.instance_creator.missing_id";
    String LOGGING_PERSISTENCE_SYNC_OBJECT_CREATED = "logging.persistence.sync.object_created";
    String LOGGING_PERSISTENCE_SYNC_PARTIAL_CHANGE = "logging.persistence.sync.partial_change";
    String LOGGING_PERSISTENCE_SYNC_PARTIAL_EMPTY = "logging.persistence.sync.partial_empty";
    /**
     * The ticker keys sit one level deeper, under 'logging.persistence.sync.ticker.'.
     */
    String LOGGING_PERSISTENCE_SYNC_TICKER_ID_MISSING = "logging.persistence.sync.ticker.id_missing";
    String LOGGING_PERSISTENCE_SYNC_TICKER_OBJECT_MISSING = "logging.persistence.sync.ticker.object_missing";
    String LOGGING_PERSISTENCE_SYNC_TICKER_UNKNOWN_STATE = "logging.persistence.sync.ticker.unknown_state";
    /**
     * The start and end pair for the user import share 'logging.persistence.userImport.'.
     */
    String LOGGING_PERSISTENCE_USER_IMPORT_END = "logging.persistence.userImport.end";
    String LOGGING_PERSISTENCE_USER_IMPORT_START = "logging.persistence.userImport.start";
    /**
     * 'worker.illegal_progress' is the only key under 'logging.persistence.worker.'.
     */
    String LOGGING_PERSISTENCE_WORKER_ILLEGAL_PROGRESS = "logging.persistence.worker.illegal_progress";
    /**
     * The room selection key uses a four-segment path.
     */
    String LOGGING_ROOM_SELECTION_NOT_ALLOWED = "logging.room.selection.not_allowed";
    /**
     * 'logging.setter' has only two segments.
     */
    String LOGGING_SETTER = "logging.setter";
    /**
     * The last two keys end the '.empty' series for user lists and users.
     */
    String LOGGING_USERLISTS_EMPTY = "logging.userlists.empty";
    String LOGGING_USERS_EMPTY = "logging.users.empty";

}
