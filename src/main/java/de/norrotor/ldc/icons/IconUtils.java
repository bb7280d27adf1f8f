/*
 * Renders icons named by IconInfo keys in two ways: by composing classpath PNG resources (base,
 * optional overlay, optional text), or by transcoding an SVG resource with Batik. Results are kept
 * in in-memory maps. When the class loads, a static initializer empties and recreates a cache
 * directory under the temporary directory. Each composed PNG is also written there under its
 * IconInfo id, which is the path getAbsolutePathToPNG returns. The rendering methods are
 * synchronized on the class because the maps and the shared transcoder, input and output objects
 * are static and mutable. toGray stands apart and works on any icon.
 */
package de.norrotor.ldc.icons;

import de.norrotor.utils.FileUtils;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.commons.io.IOUtils;

public abstract class IconUtils {

    private static final File FILE_CACHE;

    private static final Logger LOGGER = LogUtils.getLogger(IconUtils.class);

    static {
        // Existing content is deleted when the class loads. If deletion fails, the error is only
        // logged and mkdirs still runs.
        FILE_CACHE = new File(FileUtils.TMP_DIR, ".ldc/cache");
        try {
            if (FILE_CACHE.isDirectory()) {
                org.apache.commons.io.FileUtils.deleteDirectory(FILE_CACHE);
            }
        } catch (final IOException _ioe) {
            LOGGER.log(Level.SEVERE, "", _ioe);
        }
        FileUtils.mkdirs(FILE_CACHE);
    }

    /**
     * The single input, output and transcoder objects are reused by every getSVG call. The
     * synchronized modifier keeps calls from interleaving on them.
     */
    private static final TranscoderInput INPUT = new TranscoderInput();

    private static final TranscoderOutput OUTPUT = new TranscoderOutput();

    /**
     * Keyed by the full key string, so keys that are spelled differently but give the same getId
     * make separate entries.
     */
    private static final Map<String, Cache> PNG_CACHE = new HashMap<>();

    private static final String PROPERTYNAME_PNG = "png";

    private static final String PROPERTYNAME_SVG = "svg";

    public static final String SIZE_PREFIX = "{";

    public static final String SIZE_SUFFIX = "}";

    /**
     * Keyed by base name only, so at most one size per SVG base is held at a time.
     */
    private static final Map<String, Cache> SVG_CACHE = new HashMap<>();

    private static final PNGTranscoder TRANSCODER = new PNGTranscoder();

    /**
     * Returns "" for an empty key. The path is rebuilt from a fresh parse and is returned even
     * when getPNG logged an IOException and wrote no file.
     */
    public static synchronized String getAbsolutePathToPNG(final String _key) {
        if (StringUtils.isEmptyString(_key)) {
            return "";
        }

        if (!PNG_CACHE.containsKey(_key)) {
            getPNG(_key);
        }

        return new File(FILE_CACHE, IconInfo.createInstance(_key).getId() + '.' + PROPERTYNAME_PNG).getAbsolutePath();
    }

    public static synchronized ImageIcon getPNG(final String _key) {
        if (StringUtils.isEmptyString(_key)) {
            return null;
        }

        if (!PNG_CACHE.containsKey(_key)) {
            final IconInfo info = IconInfo.createInstance(_key);
            try {
                // readPNG returns a BufferedImage in both branches, which the getGraphics drawing
                // and the RenderedImage cast below rely on.
                final Image base = readPNG(info.getBase(), info.getBasePixels());

                if (info.getOverlay() != null) {
                    final Image overlay = readPNG(info.getOverlay(), info.getOverlayPixels());

                    // Example: with base 16 and overlay 8, LEFT draws at (0, 8), RIGHT at (8, 8)
                    // and MIDDLE at (4, 4).
                    switch (info.getOverlayPosition()) {
                        case LEFT:
                            // x: 0, y: baseIcon.height - overlayIcon.height
                            base.getGraphics().drawImage(overlay, 0, base.getHeight(null) - overlay.getHeight(null), null);
                            break;
                        case RIGHT:
                            // x: baseIcon.width - overlayIcon.width, y: baseIcon.height - overlayIcon.height
                            base.getGraphics().drawImage(overlay, base.getWidth(null) - overlay.getWidth(null), base.getHeight(null) - overlay.getHeight(null), null);
                            break;
                        case MIDDLE:
                            // x: (baseIcon.width - overlayIcon.width) / 2, y: (baseIcon.height - overlayIcon.height) / 2
                            base.getGraphics().drawImage(overlay, (base.getWidth(null) - overlay.getWidth(null)) / 2, (base.getHeight(null) - overlay.getHeight(null)) / 2, null);
                            break;
                        default:
                            break;
                    }
                }

                if (info.getText() != null) {
                    final Graphics2D g2d = (Graphics2D) base.getGraphics();
                    // Font size is the base height times the ratio; for example, 16 × 0.7 gives
                    // 11.2.
                    g2d.setFont(g2d.getFont().deriveFont((float) (base.getHeight(null) * info.getTextRatio())));
                    g2d.setPaint(Color.BLACK);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                    final int textWidth = g2d.getFontMetrics().stringWidth(info.getText());
                    final int textHeight = g2d.getFontMetrics().getAscent();

                    // x: (baseIcon.width - textWidth) / 2, y: textHeight - 1
                    final float textX = (base.getWidth(null) - textWidth) / 2.0f;
                    final float textY = (textHeight - 1);
                    g2d.drawString(info.getText(), textX, textY);
                }

                // The memory entry is stored before the file is written, so an IOException from
                // the write still leaves the icon available from getPNG.
                PNG_CACHE.put(_key, new Cache(info, new ImageIcon(base)));
                ImageIO.write((RenderedImage) base, PROPERTYNAME_PNG, new File(FILE_CACHE, info.getId() + '.' + PROPERTYNAME_PNG));
            } catch (final IOException _ioe) {
                LOGGER.log(Level.SEVERE, "", _ioe);
            }
        }

        // Returns null when rendering failed and no entry was stored.
        return PNG_CACHE.containsKey(_key) ? PNG_CACHE.get(_key).getImageIcon() : null;
    }

    /**
     * Returns the SVG image defined by the given key and size.
     *
     * @param _key the key and size of the SVG image
     * @return the SVG image
     */
    public static synchronized ImageIcon getSVG(final String _key) {
        if (StringUtils.isEmptyString(_key)) {
            return null;
        }

        final IconInfo iconInfo = IconInfo.createInstance(_key);
        // Entries are keyed by base name and replaced only when the requested width or height
        // differs.
        if (!SVG_CACHE.containsKey(iconInfo.getBase()) || SVG_CACHE.get(iconInfo.getBase()).getIconInfo().getBasePixels() != iconInfo.getBasePixels()
                || SVG_CACHE.get(iconInfo.getBase()).getIconInfo().getHeightPixels() != iconInfo.getHeightPixels()) {
            // A missing resource throws IllegalArgumentException, whereas an empty key returns
            // null.
            final String resource = "svg/" + iconInfo.getBase() + ".svg";
            final InputStream is = IconUtils.class.getResourceAsStream(resource);
            if (is == null) {
                throw new IllegalArgumentException("the requested resource '".concat(resource.concat("' is not available")));
            }

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // Without a height part, the height hint equals the width, so "{24}" renders at
                // 24×24.
                TRANSCODER.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, iconInfo.getHeightPixels() != 0 ? (float) iconInfo.getHeightPixels() : (float) iconInfo.getBasePixels());
                TRANSCODER.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, (float) iconInfo.getBasePixels());
                INPUT.setInputStream(is);
                OUTPUT.setOutputStream(baos);
                try {
                    // A TranscoderException is only logged; the cache still receives an ImageIcon
                    // built from whatever bytes were written.
                    TRANSCODER.transcode(INPUT, OUTPUT);
                } catch (final TranscoderException _te) {
                    LOGGER.log(Level.SEVERE, "", _te);
                }
            } finally {
                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // below still returns the data.
                IOUtils.closeQuietly(baos);
                IOUtils.closeQuietly(is);
            }

            SVG_CACHE.put(iconInfo.getBase(), new Cache(iconInfo, new ImageIcon(baos.toByteArray())));
        }

        return SVG_CACHE.get(iconInfo.getBase()).getImageIcon();
    }

    /**
     * Loads "png/<name>.png" relative to this class. When _pixels is positive and differs from the
     * image height, the image is scaled to a square of that size; for example, a 32-pixel resource
     * with 16 becomes 16×16. Only the height is compared.
     */
    private static Image readPNG(final String _key, final int _pixels) throws IOException {
        final String resource = "png/" + _key + '.' + PROPERTYNAME_PNG;
        final InputStream is = IconUtils.class.getResourceAsStream(resource);

        try {
            final Image image = ImageIO.read(is);

            if (_pixels > 0 && _pixels != image.getHeight(null)) {
                final Image scaled = image.getScaledInstance(_pixels, _pixels, Image.SCALE_SMOOTH);
                // The scaled image is copied into an ABGR BufferedImage so that callers can draw
                // on it and ImageIO can write it.
                final Image buffered = new BufferedImage(_pixels, _pixels, BufferedImage.TYPE_4BYTE_ABGR);
                buffered.getGraphics().drawImage(scaled, 0, 0, null);
                return buffered;
            } else {
                return image;
            }
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Convert given icon to gray.<br>
     * Works only for {@link ImageIcon}s, but other icon types are returned unchanged.
     *
     * @param _icon the icon to convert
     * @return gray icon
     */
    public static Icon toGray(final Icon _icon) {
        if (_icon instanceof ImageIcon) {
            return new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) _icon).getImage()));
        }
        return _icon;
    }

    /**
     * Private constructor, so only the static methods are used.
     */
    private IconUtils() {
    }
}
