package de.norrotor.ldc.persistence.protocol;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A JsonProcessor is the central construct to realise single services. Think of it as object that shall get sole
 * attention for a certain interval of time in order to perform a certain functional unit. It represents the central
 * response channel. To properly work a processor needs to be {@link Processor#setUp() setup} first
 * and can then {@link Processor#processLine(String) process} several lines.
 *
 */
public interface JsonProcessor extends Processor
{
    /**
     * Processes a {@link JsonArray}.
     *
     * @param _jsonArray {@link JsonArray} to process.
     */
    void processJson(
            JsonArray _jsonArray);

    /**
     * Processes a {@link JsonObject}.
     *
     * @param _jsonObject {@link JsonObject} to process.
     */
    void processJson(
            JsonObject _jsonObject);
}
