/*
 * Pairs a parsed icon key with the image rendered for it. IconUtils stores these as map values, so
 * a cached entry's requested sizes can be compared with a new request.
 */
package de.norrotor.ldc.icons;

import javax.swing.ImageIcon;

class Cache {

    private final IconInfo iconInfo;
    private final ImageIcon imageIcon;

    Cache(final IconInfo _iconInfo, final ImageIcon _imageIcon) {
        this.iconInfo = _iconInfo;
        this.imageIcon = _imageIcon;
    }

    public IconInfo getIconInfo() {
        return this.iconInfo;
    }

    public ImageIcon getImageIcon() {
        return this.imageIcon;
    }
}
