package com.jgoodies.uif.application;

import de.norrotor.ldc.icons.IconUtils;

import java.awt.Image;

import javax.swing.Icon;

/**
 * A {@link ResourceConverter} implementation which converts resources to
 * images or icons (both AWT & Swing) if possible.
 */
public class ImageConverter implements ResourceConverter {
    /**
     * Register this converter to {@link ResourceConverters}.
     */
    public static void register() {
        ResourceConverters.register(new ImageConverter());
    }

    public Object convert(final String _key, final String _name, final Class<?> _type, final ResourceMap _resourceMap) {
        // Both branches load the PNG named by _name, and the Image branch unwraps the icon's
        // image. Any other type yields null.
        return Icon.class.isAssignableFrom(_type) ? IconUtils.getPNG(_name)
                : Image.class.isAssignableFrom(_type) ? IconUtils.getPNG(_name).getImage()
                : null;
    }

    /**
     * Must accept exactly the types convert handles, or convert would return null for a type
     * reported as supported.
     */
    public boolean supportsType(final Class<?> _type) {
        return Icon.class.isAssignableFrom(_type) || Image.class.isAssignableFrom(_type);
    }

}
