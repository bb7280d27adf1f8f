package de.norrotor.ldcd.ui.common;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves icons.
 */
public final class Icons
{
	private Icons()
	{
		super();
	}

	/**
	 * Empty icon.
	 */
	private static final ImageIcon EMPTY_ICON = new ImageIcon();

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(Icons.class);

	/**
	 * Gets base64 representation of icon.
	 *
	 * @param clazz
	 * 		ref class, indicates icon location
	 * @param resource
	 * 		resource
	 *
	 * @return base64 representation of icon
	 */
	public static String getBase64(final Class<?> clazz, final String resource)
	{
		// The resource is resolved relative to the class's package unless it starts with "/".
		try (final InputStream is = clazz.getResourceAsStream(resource))
		{
			return Base64.encodeBase64String(IOUtils.toByteArray(is));
		}
		catch (final IOException | NullPointerException ioe)
		{
			LOGGER.error(ioe.getMessage(), ioe);
			// A read error is logged and gives an empty string, not an exception.
			return "";
		}
	}

	/**
	 * Gets base64 representation of icon.
	 *
	 * @param resource
	 * 		resource
	 *
	 * @return base64 representation of icon
	 */
	public static String getBase64(final String resource)
	{
		// Resolves the resource relative to this class's package.
		return getBase64(Icons.class, resource);
	}

	/**
	 * Gets icon.
	 *
	 * @param clazz
	 * 		ref class, indicates icon location
	 * @param resource
	 * 		resource
	 *
	 * @return icon
	 */
	public static ImageIcon getIcon(final Class<?> clazz, final String resource)
	{
		try (final InputStream is = clazz.getResourceAsStream(resource))
		{
			return new ImageIcon(ImageIO.read(is));
		}
		catch (final IOException | IllegalArgumentException ioe)
		{
			LOGGER.error(ioe.getMessage(), ioe);
			// A read error is logged and gives the shared empty icon, so callers always receive an
			// icon.
			return EMPTY_ICON;
		}
	}

	/**
	 * Gets icon.
	 *
	 * @param resource
	 * 		resource
	 *
	 * @return icon
	 */
	public static ImageIcon getIcon(final String resource)
	{
		return getIcon(Icons.class, resource);
	}
}
