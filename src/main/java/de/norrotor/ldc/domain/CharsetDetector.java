/*
 * Carries a charset name and a confidence value. With private fields and no setters or
 * constructor, only reflection, as in the JSON reading, can fill them.
 */
package de.norrotor.ldc.domain;

/**
 * Result of the server's charset detection (read from JSON).
 */
public class CharsetDetector {
    private String encoding;
    private double confidence;

    /**
     * @return the detected charset name, or "unknown"
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @return the confidence between 0 and 1
     */
    public double getConfidence() {
        return confidence;
    }
}
