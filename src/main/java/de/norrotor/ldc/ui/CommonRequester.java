/*
 * Asks the server to detect the character set of raw bytes and turns the answer into a Charset.
 * detectCharset sends a DETECT_CHARSET request whose "text" is "%b:" followed by the Base64 form
 * of the bytes, and the processor parses the JSON reply into a CharsetDetector during that
 * request. Any failure yields null.
 */
package de.norrotor.ldc.ui;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.norrotor.ldc.domain.CharsetDetector;
import de.norrotor.ldc.persistence.morpher.Encoder;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.WorkerValidator;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.utils.logging.LogUtils;

import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommonRequester {

    static final Logger LOGGER = LogUtils.getLogger(CommonRequester.class);

    public static Charset detectCharset(byte[] _content) {
        Charset result = null;
        try {
            Request request = new Request(Command.DETECT_CHARSET);
            request.putPlainData("text", "%b:" + new Encoder().toBase64String(_content));
            CharsetDetectorProcessor processor = new CharsetDetectorProcessor();
            WorkerValidator validator = new WorkerValidator();
            // A reply the validator rejects returns null.
            if (!validator.validate(CommunicationManager.getInstance().request(request, processor))) {
                return result;
            }
            // Rejects a missing detector, the name "unknown" and any confidence below 0.50: 0.49
            // gives null, while 0.50 passes.
            if (processor.getDetector() == null ||
                "unknown".equalsIgnoreCase(processor.getDetector().getEncoding()) ||
                processor.getDetector().getConfidence() < 0.50d) {
                return null;
            }
            // An illegal or unsupported name makes forName throw; the catch logs it, and null is
            // returned.
            result = Charset.forName(processor.getDetector().getEncoding());
        } catch (Exception _e) {
            LOGGER.log(Level.SEVERE, "", _e);
        }
        return result;
    }

    private static class CharsetDetectorProcessor extends JsonProcessorAdapter {
        private CharsetDetector detector;

        CharsetDetectorProcessor() {}

        /**
         * Null until processJson has run.
         */
        CharsetDetector getDetector() { return detector; }

        @Override
        public void processJson(JsonObject _object) {
            detector = new GsonBuilder().create().fromJson(_object, CharsetDetector.class);
        }
    }
}
