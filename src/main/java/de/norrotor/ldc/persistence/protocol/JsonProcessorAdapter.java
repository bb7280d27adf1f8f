package de.norrotor.ldc.persistence.protocol;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.logging.Level;

/**
 * Helper implementation to avoids further implementation of some simple methods.
 *
 */
public class JsonProcessorAdapter
        extends ProcessorAdapter
        implements JsonProcessor
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void processJson(
            JsonArray _jsonArray)
    {
        // This is a convenience helper action.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processJson(
            JsonObject _jsonObject)
    {
        // This is a convenience helper action.
    }

    /**
     * {@inheritDoc}
     *
     * Processes the given {@code _line} and if it is a JSON string creates a corresponding {@link JsonElement} for
     * further processing via the JSON specific methods.
     */
    @Override
    public void processLine(
            String _line)
    {
        logger.finest(_line);
        try
        {
            // Only JSON objects and arrays reach processJson. A line that parses to a primitive or
            // null is dropped without notice.
            JsonElement jsonElement = new JsonParser().parse(_line);

            if (jsonElement.isJsonObject())
            {
                processJson(jsonElement.getAsJsonObject());
            }
            else if (jsonElement.isJsonArray())
            {
                processJson(jsonElement.getAsJsonArray());
            }
        }
        catch (JsonParseException _jpe)
        {
            // Malformed JSON is logged and swallowed, so one bad line does not stop the lines that
            // follow.
            logger.log(Level.SEVERE, "", _jpe);
        }
    }
}
