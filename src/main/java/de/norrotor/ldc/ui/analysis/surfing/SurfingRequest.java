package de.norrotor.ldc.ui.analysis.surfing;

import com.google.gson.annotations.Expose;

import de.norrotor.ldc.domain.AbstractBean;

import java.util.Calendar;
import java.util.Date;

public class SurfingRequest extends AbstractBean {

    /** Name for the <code>host</code> property: "host". */
    public static final String PROPERTYNAME_HOST = "host"; //$NON-NLS-1$

    /** Name for the <code>level</code> property: "level". */
    public static final String PROPERTYNAME_LEVEL = "level"; //$NON-NLS-1$

    /** Name for the <code>limit</code> property: "limit". */
    public static final String PROPERTYNAME_LIMIT = "limit"; //$NON-NLS-1$

    /** Name for the <code>mimetype</code> property: "mimetype". */
    public static final String PROPERTYNAME_MIMETYPE = "mimetype"; //$NON-NLS-1$

    /** Name for the <code>reverse</code> property: "reverse". */
    public static final String PROPERTYNAME_REVERSE = "reverse"; //$NON-NLS-1$

    /** Name for the <code>time</code> property: "time". */
    public static final String PROPERTYNAME_TIME = "time"; //$NON-NLS-1$

    /** Name for the <code>url</code> property: "url". */
    public static final String PROPERTYNAME_URL = "url"; //$NON-NLS-1$

    /** Name for the <code>user</code> property: "user". */
    public static final String PROPERTYNAME_USER = "user"; //$NON-NLS-1$

    /** Serial version UID. */
    private static final long serialVersionUID = 8076776089139912905L;

    @Expose
    private String host;

    /**
     * Defaults: level 0, limit 1000, mimetype WEBPAGE, reverse true.
     */
    @Expose
    private Integer level = 0;

    @Expose
    private Integer limit = 1000;

    @Expose
    private Mimetype mimetype = Mimetype.WEBPAGE;

    @Expose
    private Boolean reverse = true;

    /**
     * Holds "from-until" in epoch milliseconds when set through setTime(Date, Date).
     * setTime(String) stores any text unchecked.
     */
    @Expose
    private String time;

    /**
     * Always URLLIST. It is exposed so the type is sent along with the other fields.
     */
    @Expose
    private final Type type = Type.URLLIST;

    @Expose
    private String url;

    @Expose
    private String user;

    /**
     * Returns the host.
     *
     * @return the host
     */
    public String getHost() {
        return host;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Returns the limit.
     *
     * @return the limit
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * Returns the mimetype.
     *
     * @return the mimetype
     */
    public Mimetype getMimetype() {
        return mimetype;
    }

    public Boolean getReverse() {
        return reverse;
    }

    /**
     * Returns the time interval in milliseconds.
     *
     * @return the time interval in milliseconds
     *
     * @see #setTime(Date, Date)
     */
    public String getTime() {
        return time;
    }

    /**
     * Returns the type.
     *
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * Returns the url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the user.
     *
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the host.
     *
     * @param _host the host to set
     */
    public void setHost(String _host) {
        String old = getHost();
        host = _host;
        firePropertyChange(PROPERTYNAME_HOST, old, getHost());
    }

    /**
     * Sets the match level.
     *
     * @param _level the match level
     */
    public void setLevel(Integer _level) {
        Integer old = getLevel();
        level = _level;
        firePropertyChange(PROPERTYNAME_LEVEL, old, getLevel());
    }

    /**
     * Sets the limit.
     *
     * @param _limit the limit to set
     */
    public void setLimit(Integer _limit) {
        Integer old = getLimit();
        limit = _limit;
        firePropertyChange(PROPERTYNAME_LIMIT, old, getLimit());
    }

    /**
     * Sets the mimetype.
     *
     * @param _mimetype the mimetype to set
     */
    public void setMimetype(Mimetype _mimetype) {
        Mimetype old = getMimetype();
        mimetype = _mimetype;
        firePropertyChange(PROPERTYNAME_MIMETYPE, old, getMimetype());
    }

    /**
     * Sets the order of the result.
     *
     * @param _reverse reverse order of result
     */
    public void setReverse(Boolean _reverse) {
        Boolean old = getReverse();
        reverse = _reverse;
        firePropertyChange(PROPERTYNAME_REVERSE, old, getReverse());
    }

    /**
     * Sets the time interval from the start of the starting day to the end
     * of the ending day, each defaulting to today when null.
     *
     * @param _from starting date
     * @param _until ending date
     */
    public void setTime(Date _from, Date _until) {
        // Calendar.getInstance starts at the current time in the default time zone, so a null date
        // means today.
        Calendar from = Calendar.getInstance();
        if (_from != null) {
            from.setTime(_from);
        }
        // Truncates to the start of the day, e.g. 14:30 becomes 00:00:00.000.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);

        Calendar until = Calendar.getInstance();
        if (_until != null) {
            until.setTime(_until);
        }
        // Extends to the last millisecond of the day so that the whole ending day is included.
        until.set(Calendar.HOUR_OF_DAY, 23);
        until.set(Calendar.MINUTE, 59);
        until.set(Calendar.SECOND, 59);
        until.set(Calendar.MILLISECOND, 999);

        // For a single day without a DST change, until minus from is 86399999 ms.
        setTime(from.getTime().getTime() + "-" + until.getTime().getTime()); //$NON-NLS-1$
    }

    /**
     * Sets the given time interval.
     *
     * @param _time the given time interval
     */
    public void setTime(String _time) {
        String old = getTime();
        time = _time;
        firePropertyChange(PROPERTYNAME_TIME, old, getTime());
    }

    /**
     * Sets the url.
     *
     * @param _url the url to set
     */
    public void setUrl(String _url) {
        String old = getUrl();
        url = _url;
        firePropertyChange(PROPERTYNAME_URL, old, getUrl());
    }

    /**
     * Sets the user.
     *
     * @param _user the user to set
     */
    public void setUser(String _user) {
        String old = getUser();
        user = _user;
        firePropertyChange(PROPERTYNAME_USER, old, getUser());
    }

}
