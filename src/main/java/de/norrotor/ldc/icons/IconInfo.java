/*
 * Parses a colon-separated icon key into a base image name, an optional overlay, an optional
 * height and an optional text label. Each of these parts may end in a brace block of
 * semicolon-separated settings. createInstance must be used, because it runs initialize.
 * initialize splits the key, reads each part's size and position from its brace block, and only
 * then strips the block with cleanup. Missing settings fall back to defaults: half the base size
 * and RIGHT for overlays, DEFAULT_TEXT_RATIO and MIDDLE for text. getId joins the parsed parts
 * into the file name that IconUtils uses for rendered PNGs.
 */
package de.norrotor.ldc.icons;

import de.norrotor.utils.StringUtils;

import java.util.Scanner;

class IconInfo {

    /**
     * Fraction of the base image height that IconUtils uses as the font size when the text part
     * gives no number.
     */
    public static final double DEFAULT_TEXT_RATIO = 0.7;
    public static final String HEIGHT_PREFIX = "§";
    public static final String TEXT_PREFIX = "$";

    private String base;
    /**
     * Holds -1 when the base part has no numeric setting, which readPNG treats as "keep the
     * resource's own size".
     */
    private int basePixels;
    private String height;
    /**
     * Zero means no height part was given; getSVG then uses basePixels as the height too.
     */
    private int heightPixels = 0;
    private final String key;
    private String overlay;
    private int overlayPixels;
    private Position overlayPosition;
    private String text;
    private Position textPosition;
    private double textRatio;

    public static IconInfo createInstance(final String _key) {
        final IconInfo info = new IconInfo(_key);
        info.initialize();
        return info;
    }

    private IconInfo(final String _key) {
        this.key = _key;
    }

    private String cleanup(final String _text) {
        if (_text == null) {
            return null;
        }
        String tmp = _text;
        // Removes only a trailing, non-empty brace block, so "folder{16;left}" becomes "folder"
        // while "folder{}" is left unchanged.
        if (tmp.matches("^.*?\\{.+?\\}$")) {
            tmp = tmp.replaceFirst("\\{.+?\\}$", "");
        }

        return tmp;
    }

    public String getBase() {
        return this.base;
    }

    public int getBasePixels() {
        return this.basePixels;
    }

    public int getHeightPixels() {
        return this.heightPixels;
    }

    /**
     * Example: "folder{16}:lock{8;left}" gives "folder_x16-lock_x8_left". Height is not part of
     * the id, and a text part adds its ratio as a double, such as "x0.7".
     */
    public String getId() {
        return this.base + '_' + 'x' + this.basePixels
                + (this.overlay == null ? "" : '-' + this.overlay + '_' + 'x' + this.overlayPixels + '_' + this.overlayPosition.name().toLowerCase())
                + (this.text == null ? "" : '-' + this.text + '_' + 'x' + this.textRatio + '_' + this.textPosition.name().toLowerCase());
    }

    public String getKey() {
        return this.key;
    }

    public String getOverlay() {
        return this.overlay;
    }

    public int getOverlayPixels() {
        return this.overlayPixels;
    }

    public Position getOverlayPosition() {
        return this.overlayPosition;
    }

    public String getText() {
        return this.text;
    }

    public Position getTextPosition() {
        return this.textPosition;
    }

    public double getTextRatio() {
        return this.textRatio;
    }

    private void initialize() {
        Scanner scanner = null;
        try {
            // The first colon-separated token is the base. Later tokens are sorted by prefix, and
            // a later token of the same kind replaces an earlier one.
            scanner = new Scanner(this.key);
            scanner.useDelimiter(":");
            this.base = scanner.hasNext() ? scanner.next() : null;

            while (scanner.hasNext()) {
                final String next = scanner.next();
                if (next.startsWith(TEXT_PREFIX)) {
                    this.text = next;
                } else if (next.startsWith(HEIGHT_PREFIX)) {
                    this.height = next;
                } else {
                    this.overlay = next;
                }
            }
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        // Sizes must be read before cleanup, which removes the brace block that holds them. The
        // int cast drops fractions, so 16.9 becomes 16.
        this.basePixels = (int) readPixels(this.base);
        this.base = cleanup(this.base);

        if (this.height != null) {
            this.heightPixels = (int) readPixels(this.height);
            this.height = cleanup(this.height);
        }

        if (this.overlay != null) {
            this.overlayPixels = (int) readPixels(this.overlay);
            // Example: base 16 gives an overlay of 8. A base without a size gives -1 / 2 = 0 in
            // integer division, so the overlay keeps its native size.
            if (this.overlayPixels == -1) {
                this.overlayPixels = this.basePixels / 2;
            }

            this.overlayPosition = readPosition(this.overlay);
            if (this.overlayPosition == null) {
                this.overlayPosition = Position.RIGHT;
            }

            this.overlay = cleanup(this.overlay);
        }

        if (this.text != null) {
            // The ratio stays a double; "$A{0.5;left}" yields 0.5 and LEFT.
            this.textRatio = readPixels(this.text);
            if (this.textRatio == -1) {
                this.textRatio = DEFAULT_TEXT_RATIO;
            }

            this.textPosition = readPosition(this.text);
            if (this.textPosition == null) {
                this.textPosition = Position.MIDDLE;
            }

            // substring(1) drops the leading TEXT_PREFIX after the brace block is removed, so
            // "$A{0.5}" becomes "A".
            this.text = cleanup(this.text).substring(1);
        }
    }

    /**
     * Returns the first semicolon-separated token inside the trailing brace block that parses as a
     * double, or -1.0 when there is none. For example, "{left;12}" yields 12. The pattern requires
     * at least one character before the brace and a digit inside it.
     */
    private double readPixels(final String _text) {
        if (_text == null || StringUtils.isEmptyString(_text)) {
            return -1.0;
        }

        double pixel = -1.0;
        if (_text.matches("^.+?\\{.*?[0-9]+\\.?[0-9]*.*?\\}$")) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(_text);
                String definition = scanner.findInLine("\\{.+?\\}$");
                // Cuts off the enclosing braces so that only the settings remain for the second
                // scanner.
                definition = definition.substring(1, definition.length() - 1);
                // The first scanner is closed here because the variable is reassigned and the
                // finally block closes only the last one.
                scanner.close();

                scanner = new Scanner(definition);
                scanner.useDelimiter(";");
                while (scanner.hasNext()) {
                    if (scanner.hasNextDouble()) {
                        pixel = scanner.nextDouble();
                        break;
                    }

                    // Skips a token that is not a number so the loop can reach a later numeric
                    // token.
                    scanner.next();
                }
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }

        return pixel;
    }

    /**
     * Returns the first setting whose upper-cased form names a Position constant, or null. Unlike
     * readPixels, this accepts a brace block with nothing before it.
     */
    private Position readPosition(final String _text) {
        if (_text == null || StringUtils.isEmptyString(_text)) {
            return null;
        }

        Position position = null;
        if (_text.matches("^.*?\\{.+?\\}$")) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(_text);
                String definition = scanner.findInLine("\\{.+?\\}$");
                definition = definition.substring(1, definition.length() - 1);
                scanner.close();

                scanner = new Scanner(definition);
                scanner.useDelimiter(";");
                while (scanner.hasNext()) {
                    try {
                        position = Position.valueOf(scanner.next().toUpperCase());
                        break;
                    } catch (final IllegalArgumentException e) {
                        // illegal position name, check for the next possible position name
                    }
                }
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }

        return position;
    }
}
