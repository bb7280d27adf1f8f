/*
 * Describes a stored import list in three parts. It keeps the raw list text together with the
 * settings needed to read it: file type, charsets, delimiter, header lines to skip and column
 * meanings. It also holds the defaults given to every account the list creates, such as role,
 * initial password, password options, quotas, VPN, WLAN and ZarafaEntity. Every setter stores the
 * value first and then reports old and new through firePropertyChange from AbstractBean. The
 * nested Column type gives each column a type, a 1-based index and a primary-key flag, and
 * COURSE_COLUMNS fixes the two-column layout used for course lists.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A stored list of users (or courses) to import, with its file format and the settings of the
 * created accounts.
 */
public class UserList extends AbstractBean implements DiskQuota, MailQuota, VPN, WLAN, Zarafa {
    private static final long serialVersionUID = 1L;

    /**
     * Kind of list.
     */
    public enum FileType {
        USERS,
        COURSES
    }

    /**
     * Meaning of one column of the list.
     */
    public static class Column extends AbstractBean implements Copyable {
        private static final long serialVersionUID = 1L;

        /**
         * What a column holds.
         */
        public enum ColumnType {
            /**
             * The flag passed to each constant says whether a column of that type may identify a
             * user; only UNIQUEID and UID pass true.
             */
            SKIP_COLUMN(false),
            UNIQUEID(true),
            UID(true),
            GIVENNAME(false),
            SN(false),
            BIRTHDAY(false),
            GENDER(false),
            CLASS(false),
            PASSWORD(false),
            /**
             * COURSE and MEMBER are used by COURSE_COLUMNS and are left out of
             * REPLACEABLE_COLUMN_TYPES, so that list holds the other nine types.
             */
            COURSE(false),
            MEMBER(false);

            /** The types a user may give to a column of a user list. */
            public static final List<ColumnType> REPLACEABLE_COLUMN_TYPES = Collections.unmodifiableList(Arrays.asList(
                SKIP_COLUMN, UNIQUEID, UID, GIVENNAME, SN, BIRTHDAY, GENDER, CLASS, PASSWORD));

            /**
             * Final and set once per constant, so every column of the same type gives the same
             * answer from isAllowAsPkey.
             */
            private final boolean allowAsPkey;

            ColumnType(final boolean _allowAsPkey) {
                allowAsPkey = _allowAsPkey;
            }

            /**
             * @return true if the column may identify a user
             */
            public boolean isAllowAsPkey() {
                return allowAsPkey;
            }
        }

        /** The fixed columns of a course list: course name, then a member uid. */
        public static final List<Column> COURSE_COLUMNS = Collections.unmodifiableList(Arrays.asList(
            new Column(ColumnType.COURSE, 1, true), new Column(ColumnType.MEMBER, 2, false)));

        /**
         * columnType and pkey can change later through setters with events, while index is fixed
         * at construction and has no setter.
         */
        private ColumnType columnType;
        private int index;
        private boolean pkey;

        /**
         * @param _columnType what the column holds
         * @param _index the 1-based column number
         * @param _primaryKey true if the column identifies a user
         */
        public Column(final ColumnType _columnType, final int _index, final boolean _primaryKey) {
            // Fields are assigned directly here, so building a Column fires no change events.
            columnType = _columnType;
            index = _index;
            pkey = _primaryKey;
        }

        public ColumnType getColumnType() {
            return columnType;
        }

        public void setColumnType(final ColumnType _columnType) {
            final ColumnType old = columnType;
            columnType = _columnType;
            firePropertyChange("columnType", old, columnType);
        }

        /**
         * @return the 1-based column number
         */
        public int getIndex() {
            return index;
        }

        public boolean isPrimaryKey() {
            return pkey;
        }

        public void setPrimaryKey(final boolean _primaryKey) {
            final boolean old = pkey;
            pkey = _primaryKey;
            firePropertyChange("primaryKey", old, pkey);
        }

        /**
         * @return an independent copy without listeners
         */
        @Override
        public Column clone() {
            // Built through the constructor from the three field values. COURSE_COLUMNS is
            // unmodifiable, yet its Column elements are shared and keep working setters, so a copy
            // is the way to change one entry without touching the shared instance.
            return new Column(columnType, index, pkey);
        }

        /**
         * @return an independent copy without listeners
         */
        @Override
        public Column copy() {
            // Delegates to clone(), so both copying paths always give the same result.
            return clone();
        }

        @Override
        public String toString() {
            // Yields, for example, "3:SN" for a third column holding surnames; the primary-key
            // flag is not part of the text.
            return index + ":" + columnType;
        }
    }

    /**
     * None of the fields below has an initializer, so a new list has null references (including
     * column) and skipLines 0 until the setters are called.
     */
    @SerializableProperty
    private String id;
    @SerializableProperty
    private Role role;
    @SerializableProperty
    private FileType fileType;
    @SerializableProperty
    private String codePage;
    @SerializableProperty
    private String originalCodePage;
    @SerializableProperty
    private String delimiter;
    @SerializableProperty
    private int skipLines;
    @SerializableProperty
    private String list;
    /**
     * Holds exactly the list passed to setColumn, and getColumn hands out the same reference, so
     * edits made in place to that list show here without any event.
     */
    @SerializableProperty
    private List<Column> column;
    @SerializableProperty
    private String initialPassword;
    @SerializableProperty
    private Option mustChangePassword;
    @SerializableProperty
    private Option canChangePassword;
    @SerializableProperty
    private Option serverProfile;
    @SerializableProperty
    private Quota diskQuota;
    @SerializableProperty
    private Quota mailQuota;
    @SerializableProperty
    private Option allowVPN;
    @SerializableProperty
    private Option allowWLAN;
    @SerializableProperty
    private ZarafaEntity zarafaEntity;

    /**
     * @return the name of the list
     */
    public String getId() {
        return id;
    }

    /**
     * Each property name passed to firePropertyChange matches its getter, e.g. "id" for getId, so
     * listeners can filter events by bean property name.
     */
    public void setId(final String _id) {
        final String old = id;
        id = _id;
        firePropertyChange("id", old, id);
    }

    /**
     * @return the role of the imported users
     */
    public Role getRole() {
        return role;
    }

    public void setRole(final Role _role) {
        final Role old = role;
        role = _role;
        firePropertyChange("role", old, role);
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(final FileType _fileType) {
        final FileType old = fileType;
        fileType = _fileType;
        firePropertyChange("fileType", old, fileType);
    }

    /**
     * @return the charset of the stored list
     */
    public String getCodePage() {
        return codePage;
    }

    public void setCodePage(final String _codePage) {
        final String old = codePage;
        codePage = _codePage;
        firePropertyChange("codePage", old, codePage);
    }

    /**
     * @return the charset the list file was read with
     */
    public String getOriginalCodePage() {
        return originalCodePage;
    }

    public void setOriginalCodePage(final String _originalCodePage) {
        final String old = originalCodePage;
        originalCodePage = _originalCodePage;
        firePropertyChange("originalCodePage", old, originalCodePage);
    }

    /**
     * @return the column delimiter
     */
    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(final String _delimiter) {
        final String old = delimiter;
        delimiter = _delimiter;
        firePropertyChange("delimiter", old, delimiter);
    }

    /**
     * @return the number of header lines
     */
    public int getSkipLines() {
        return skipLines;
    }

    public void setSkipLines(final int _skipLines) {
        final int old = skipLines;
        skipLines = _skipLines;
        firePropertyChange("skipLines", old, skipLines);
    }

    /**
     * @return the list text, possibly %b:-encoded
     */
    public String getList() {
        return list;
    }

    public void setList(final String _list) {
        final String old = list;
        list = _list;
        firePropertyChange("list", old, list);
    }

    /**
     * @return the column definitions
     */
    public List<Column> getColumn() {
        return column;
    }

    /**
     * The event carries list references; if the same list object is passed back after being edited
     * in place, old and new are the same object.
     */
    public void setColumn(final List<Column> _column) {
        final List<Column> old = column;
        column = _column;
        firePropertyChange("column", old, column);
    }

    public String getInitialPassword() {
        return initialPassword;
    }

    public void setInitialPassword(final String _initialPassword) {
        final String old = initialPassword;
        initialPassword = _initialPassword;
        firePropertyChange("initialPassword", old, initialPassword);
    }

    public Option getMustChangePassword() {
        return mustChangePassword;
    }

    /**
     * The password and profile options are Option references rather than booleans, so on a new
     * list they remain null until set.
     */
    public void setMustChangePassword(final Option _mustChangePassword) {
        final Option old = mustChangePassword;
        mustChangePassword = _mustChangePassword;
        firePropertyChange("mustChangePassword", old, mustChangePassword);
    }

    public Option getCanChangePassword() {
        return canChangePassword;
    }

    public void setCanChangePassword(final Option _canChangePassword) {
        final Option old = canChangePassword;
        canChangePassword = _canChangePassword;
        firePropertyChange("canChangePassword", old, canChangePassword);
    }

    public Option getServerProfile() {
        return serverProfile;
    }

    public void setServerProfile(final Option _serverProfile) {
        final Option old = serverProfile;
        serverProfile = _serverProfile;
        firePropertyChange("serverProfile", old, serverProfile);
    }

    @Override
    public Quota getDiskQuota() {
        return diskQuota;
    }

    @Override
    public void setDiskQuota(final Quota _diskQuota) {
        final Quota old = diskQuota;
        diskQuota = _diskQuota;
        firePropertyChange("diskQuota", old, diskQuota);
    }

    @Override
    public Quota getMailQuota() {
        return mailQuota;
    }

    @Override
    public void setMailQuota(final Quota _mailQuota) {
        final Quota old = mailQuota;
        mailQuota = _mailQuota;
        firePropertyChange("mailQuota", old, mailQuota);
    }

    @Override
    public Option getAllowVPN() {
        return allowVPN;
    }

    @Override
    public void setAllowVPN(final Option _allowVPN) {
        final Option old = allowVPN;
        allowVPN = _allowVPN;
        firePropertyChange("allowVPN", old, allowVPN);
    }

    @Override
    public Option getAllowWLAN() {
        return allowWLAN;
    }

    @Override
    public void setAllowWLAN(final Option _allowWLAN) {
        final Option old = allowWLAN;
        allowWLAN = _allowWLAN;
        firePropertyChange("allowWLAN", old, allowWLAN);
    }

    @Override
    public ZarafaEntity getZarafaEntity() {
        return zarafaEntity;
    }

    @Override
    public void setZarafaEntity(final ZarafaEntity _zarafaEntity) {
        final ZarafaEntity old = zarafaEntity;
        zarafaEntity = _zarafaEntity;
        firePropertyChange("zarafaEntity", old, zarafaEntity);
    }
}
