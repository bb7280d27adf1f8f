package de.norrotor.ldc.resources;

import com.jgoodies.uif.application.ApplicationContext;

import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class to ease internationalisation by wrapping the used JGoodies API.
 */
public class I18N
{
    /**
     * LABEL and MNEMONIC are suffixes appended to a base resource key to look up the related
     * entries.
     */
    public static final String LABEL = ".label";
    private final static Logger LOGGER = LogUtils.getLogger(I18N.class);
    public static final String MNEMONIC = ".mnemonic";

    /**
     *  Tells if the resources contain the key.
     *
     * @param    _key  the resource key.
     * @return   true if the key is present.
     */
    public static boolean containsLocalizedString(String _key)
    {
        // Callers can check for a key first and so avoid the "Key: ..." fallback text from
        // getLocalizedString.
        return ApplicationContext.getInstance().getResourceMap().getBundle().containsKey(_key);
    }

    /**
     * Returns the localized string for the given key.
     *
     *
     * @param _key  the key.
     * @return the resource.
     */
    public static String getLocalizedString(String _key)
    {
        String text = null;
        try
        {
            // An empty argument array is passed because this overload has no parameters to format.
            text = ApplicationContext.getInstance().getResourceMap().getString(_key, new Object[0]);
        }
        catch (Throwable _t)
        {
            LOGGER.log(Level.WARNING, "", _t);
            text = "Key: " + _key;
        }
        return text;
    }

    /**
     * Returns the localized string for the given key.
     *
     *
     * @param _key the key.
     * @param _parameter the parameter.
     * @return the resource.
     */
    public static String getLocalizedString(String _key, Object... _parameter)
    {
        String text = null;
        try
        {
            text = ApplicationContext.getInstance().getResourceMap().getString(_key, _parameter);
        }
        catch (Throwable _t)
        {
            LOGGER.log(Level.WARNING, "", _t);
            // The fallback also lists the arguments, so a missing key can still be traced to its
            // call.
            text = "Key: " + _key + "; Cli: " + StringUtils.convert(Arrays.asList(_parameter)).toString();
        }
        return text;
    }

    /**
     * Returns localized Strings for all given keys.
     *
     *
     * @param _keys - the keys.
     * @return the resources.
     */
    public static String[] getLocalizedStrings(String[] _keys)
    {
        // A null keys array throws here. Otherwise the result has the same length and order as the
        // keys.
        ArrayList<String> list = new ArrayList<String>(_keys.length);
        for (String key : _keys)
        {
            list.add(getLocalizedString(key));
        }
        return list.toArray(new String[list.size()]);
    }
}
