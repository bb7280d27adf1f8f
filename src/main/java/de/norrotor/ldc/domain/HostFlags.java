/*
 * Holds the switch states that exam hosts are set to for internet, intranet, printer, swap and
 * USB, each a bound property that fires a change event when set. The fields carry Gson's Expose
 * mark, so a Gson instance that handles only exposed fields writes and reads exactly these five.
 */
package de.norrotor.ldc.domain;

import com.google.gson.annotations.Expose;

/**
 * States the hosts of an exam are switched to. All functions are off by default.
 */
public class HostFlags extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * Every flag starts OFF, so a fresh instance turns every function off; the setters accept
     * null, which then replaces that OFF.
     */
    @Expose
    private Switch internet = Switch.OFF;
    @Expose
    private Switch intranet = Switch.OFF;
    @Expose
    private Switch printer = Switch.OFF;
    @Expose
    private Switch swap = Switch.OFF;
    @Expose
    private Switch usb = Switch.OFF;

    public Switch getInternet() {
        return internet;
    }

    public void setInternet(final Switch _internet) {
        final Switch old = internet;
        internet = _internet;
        firePropertyChange("internet", old, internet);
    }

    public Switch getIntranet() {
        return intranet;
    }

    public void setIntranet(final Switch _intranet) {
        final Switch old = intranet;
        intranet = _intranet;
        firePropertyChange("intranet", old, intranet);
    }

    public Switch getPrinter() {
        return printer;
    }

    public void setPrinter(final Switch _printer) {
        final Switch old = printer;
        printer = _printer;
        firePropertyChange("printer", old, printer);
    }

    public Switch getSwap() {
        return swap;
    }

    public void setSwap(final Switch _swap) {
        final Switch old = swap;
        swap = _swap;
        firePropertyChange("swap", old, swap);
    }

    public Switch getUsb() {
        return usb;
    }

    public void setUsb(final Switch _usb) {
        final Switch old = usb;
        usb = _usb;
        firePropertyChange("usb", old, usb);
    }
}
