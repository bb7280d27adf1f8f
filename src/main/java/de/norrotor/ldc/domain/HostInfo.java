/*
 * Holds the changing state of one host: power, logged-on users with their idle times, IP, uptime,
 * system details, the Switch states of its functions, a running exam, a ticket count, a
 * malfunction text and inventory data. Each setter stores the value as given and fires a change
 * event with the old and new value, so views bound to a HostInfo refresh when an update arrives.
 * Lists and maps are kept by reference, not copied as in the directory beans. Only the user list
 * and the inventory get a substitute when absent.
 */
package de.norrotor.ldc.domain;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Live state of a host, fed by the ticker. Every property is bound; events carry this object as source.
 */
public class HostInfo extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * All fields start as null, 0 or false, except inventory; a null power or Switch just means
     * none has been set.
     */
    private Power power;
    private List<User> users;
    private String ip;
    private long uptime;
    private Map<User, Long> idletime;
    private String osName;
    private String osVersion;
    private String osArch;
    /**
     * The Switch fields below are plain bound values; nothing here ties them to HostFlags or
     * checks them against each other.
     */
    private Switch internet;
    private Switch intranet;
    private Switch printer;
    private Switch screen;
    private Switch input;
    private Switch usb;
    private Switch webfilter;
    private Switch swap;
    private Exam exam;
    /**
     * A plain int starting at 0, so a host with no count set reads 0.
     */
    private int ssm;
    private String malfunction;
    /**
     * Starts as an empty Inventory so that the never-null promise of getInventory holds before the
     * first update.
     */
    private Inventory inventory = new Inventory();

    /**
     * @return state of power
     */
    public Power getPower() {
        return power;
    }

    public void setPower(final Power _power) {
        final Power old = power;
        power = _power;
        firePropertyChange("power", old, power);
    }

    /**
     * @return the logged-on users; the first decides the icon
     */
    public List<User> getUsers() {
        // A null list comes back as the immutable empty list, so callers can loop over it without
        // a null check but must not add to it. Otherwise the stored list itself is returned, not a
        // copy.
        return users == null ? Collections.emptyList() : users;
    }

    public void setUsers(final List<User> _users) {
        // The list is stored by reference, so later changes the caller makes to it show up here
        // without any event.
        final List<User> old = users;
        users = _users;
        firePropertyChange("users", old, users);
    }

    /**
     * @return IP address
     */
    public String getIp() {
        return ip;
    }

    public void setIp(final String _ip) {
        final String old = ip;
        ip = _ip;
        firePropertyChange("ip", old, ip);
    }

    /**
     * @return uptime in seconds
     */
    public long getUptime() {
        return uptime;
    }

    public void setUptime(final long _uptime) {
        final long old = uptime;
        uptime = _uptime;
        firePropertyChange("uptime", old, uptime);
    }

    /**
     * @return idle seconds per logged-on user
     */
    public Map<User, Long> getIdletime() {
        // May be null: unlike getUsers, there is no empty fallback.
        return idletime;
    }

    public void setIdletime(final Map<User, Long> _idletime) {
        final Map<User, Long> old = idletime;
        // Kept by reference like the user list, so the caller's map and this one are the same
        // object.
        idletime = _idletime;
        firePropertyChange("idletime", old, idletime);
    }

    /**
     * @return operating system name
     */
    public String getOsName() {
        return osName;
    }

    public void setOsName(final String _osName) {
        final String old = osName;
        osName = _osName;
        firePropertyChange("osName", old, osName);
    }

    /**
     * @return operating system version
     */
    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(final String _osVersion) {
        final String old = osVersion;
        osVersion = _osVersion;
        firePropertyChange("osVersion", old, osVersion);
    }

    /**
     * @return operating system architecture
     */
    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(final String _osArch) {
        final String old = osArch;
        osArch = _osArch;
        firePropertyChange("osArch", old, osArch);
    }

    /**
     * @return internet access
     */
    public Switch getInternet() {
        return internet;
    }

    public void setInternet(final Switch _internet) {
        final Switch old = internet;
        internet = _internet;
        firePropertyChange("internet", old, internet);
    }

    /**
     * @return intranet access
     */
    public Switch getIntranet() {
        return intranet;
    }

    public void setIntranet(final Switch _intranet) {
        final Switch old = intranet;
        intranet = _intranet;
        firePropertyChange("intranet", old, intranet);
    }

    /**
     * @return printing
     */
    public Switch getPrinter() {
        return printer;
    }

    public void setPrinter(final Switch _printer) {
        final Switch old = printer;
        printer = _printer;
        firePropertyChange("printer", old, printer);
    }

    /**
     * @return screen
     */
    public Switch getScreen() {
        return screen;
    }

    public void setScreen(final Switch _screen) {
        final Switch old = screen;
        screen = _screen;
        firePropertyChange("screen", old, screen);
    }

    /**
     * @return keyboard and mouse
     */
    public Switch getInput() {
        return input;
    }

    public void setInput(final Switch _input) {
        final Switch old = input;
        input = _input;
        firePropertyChange("input", old, input);
    }

    /**
     * @return USB storage
     */
    public Switch getUsb() {
        return usb;
    }

    public void setUsb(final Switch _usb) {
        final Switch old = usb;
        usb = _usb;
        firePropertyChange("usb", old, usb);
    }

    /**
     * @return web filter
     */
    public Switch getWebfilter() {
        return webfilter;
    }

    public void setWebfilter(final Switch _webfilter) {
        final Switch old = webfilter;
        webfilter = _webfilter;
        firePropertyChange("webfilter", old, webfilter);
    }

    /**
     * @return swap
     */
    public Switch getSwap() {
        return swap;
    }

    public void setSwap(final Switch _swap) {
        final Switch old = swap;
        swap = _swap;
        firePropertyChange("swap", old, swap);
    }

    /**
     * @return the running exam, null for none
     */
    public Exam getExam() {
        return exam;
    }

    public void setExam(final Exam _exam) {
        final Exam old = exam;
        exam = _exam;
        firePropertyChange("exam", old, exam);
    }

    /**
     * @return number of open support tickets
     */
    public int getSsm() {
        return ssm;
    }

    public void setSsm(final int _ssm) {
        final int old = ssm;
        ssm = _ssm;
        firePropertyChange("ssm", old, ssm);
    }

    /**
     * @return malfunction text, null or empty for none
     */
    public String getMalfunction() {
        return malfunction;
    }

    public void setMalfunction(final String _malfunction) {
        final String old = malfunction;
        malfunction = _malfunction;
        firePropertyChange("malfunction", old, malfunction);
    }

    /**
     * @return inventory data, never null
     */
    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(final Inventory _inventory) {
        final Inventory old = inventory;
        // Null is replaced by a new, empty Inventory so that getInventory never returns null; the
        // event then carries that new object as its new value.
        inventory = _inventory == null ? new Inventory() : _inventory;
        firePropertyChange("inventory", old, inventory);
    }
}
