/*
 * Holds the server's framebuffer size, pixel format and desktop name, all read from the server's
 * initialisation message. It also builds the client's SetEncodings and SetPixelFormat messages.
 * All of this state lives in static fields, so what readPixelFormat reads is shared by every
 * instance and by the static getDepth. setPixelFormat echoes these values back, so it must run
 * after readPixelFormat or it sends zeros. Each message is built as a byte array with the
 * big-endian helpers in Utils, then written and flushed in one call; an I/O failure returns false
 * instead of throwing.
 */
package de.norrotor.ldc.ui.room.monitor.vncviewer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

public class Encoding {

    /**
     * Encoding type numbers as they appear in SetEncodings messages; setEncodings requests only
     * Raw and CopyRect.
     */
    public static final int Hextile = 5;
    public static final int Raw = 0;
    public static final int CopyRect = 1;
    public static final int RRE = 2;
    public static final int Zlib = 6;
    public static final int Tight = 7;

    private static boolean bigEndian;
    private static int bitsPerPixel;
    private static int blueMax;

    private static int blueShift;
    private static int depth;
    private static int framebufferHeight;
    private static int framebufferWidth;

    private static int greenMax;
    private static int greenShift;
    private static String name;

    private static int redMax;
    private static int redShift;
    private static boolean trueColour;

    public static int getDepth() {
        return depth;
    }

    public int getFramebufferHeight() {
        return framebufferHeight;
    }

    public int getFramebufferWidth() {
        return framebufferWidth;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the fields in wire order: 16-bit width and height, the 16-byte pixel format (bpp,
     * depth, two flags, three maxima, three shifts, 3 padding bytes), then a 32-bit name length
     * and the name. Any failure, including the stream ending early, is rethrown as
     * IllegalStateException, and the fields read before it keep their new values.
     */
    public void readPixelFormat(DataInputStream _is) {
        try {
            framebufferWidth = _is.readUnsignedShort();
            framebufferHeight = _is.readUnsignedShort();
            bitsPerPixel = _is.readUnsignedByte(); //bits per Pixel
            depth = _is.readUnsignedByte(); //depth
            bigEndian = _is.readUnsignedByte() != 0; //big endian
            trueColour = _is.readUnsignedByte() != 0; //truecolor
            redMax = _is.readUnsignedShort();
            greenMax = _is.readUnsignedShort();
            blueMax = _is.readUnsignedShort();
            redShift = _is.readUnsignedByte();
            greenShift = _is.readUnsignedByte();
            blueShift = _is.readUnsignedByte();
            final byte[] pad = new byte[3];
            _is.readFully(pad);
            final int nameLength = _is.readInt();
            final byte[] nameb = readBytes(_is, nameLength);
            // Decoded with the platform default charset.
            name = new String(nameb);
        } catch (final Exception e) {
            throw new IllegalStateException("failed to read pixel format", e);
        }
    }

    /**
     * Reads exactly _length bytes in chunks of at most 8192, so a large declared length only uses
     * memory as data actually arrives. For 20000 the buffer is 8192 bytes, and full reads return
     * 8192, 8192, then 3616. Zero returns an empty array, a negative length throws IOException,
     * and an early end of stream throws EOFException.
     */
    private static byte[] readBytes(DataInputStream _in, int _length) throws IOException {
        if (_length < 0) {
            throw new IOException("invalid length: " + _length);
        }
        final byte[] buf = new byte[Math.min(_length, 8192)];
        final ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = _length;
        while (remaining > 0) {
            final int n = _in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public boolean setEncodings(OutputStream _dataOut) {

        final int nEncodings = 2;

        // Layout is a type byte, one padding byte, a 16-bit count, then one 32-bit encoding number
        // per entry; with two entries that is 12 bytes.
        final byte[] encodings = new byte[4 + nEncodings * 4];
        encodings[0] = 2;

        //2..4 -> number of encodings
        System.arraycopy(Utils.intToByteArray16(nEncodings), 0, encodings, 2, 2);
        System.arraycopy(Utils.intToByteArray32(Encoding.Raw), 0, encodings, 4, 4);
        System.arraycopy(Utils.intToByteArray32(Encoding.CopyRect), 0, encodings, 8, 4);

        try {
            _dataOut.write(encodings);
            _dataOut.flush();
            return true;
        } catch (final IOException e) {
            return false;
        }

    }

    public boolean setPixelFormat(OutputStream _dataOut) {

        // Type 0 and three padding bytes, then the 16-byte pixel format at offsets 4 to 19, whose
        // last three bytes stay zero as padding.
        final byte[] pixelFormat = new byte[20];
        pixelFormat[0] = 0;
        pixelFormat[4] = (byte)bitsPerPixel; //bpp
        // Depth is always sent as 24, whatever depth the server reported.
        pixelFormat[5] = 24; //depth
        pixelFormat[6] = (byte)(bigEndian == true ? 1 : 0); //big-endian true=1
        pixelFormat[7] = (byte)(trueColour == true ? 1 : 0); //true-color true=1

        System.arraycopy(Utils.intToByteArray16(redMax), 0, pixelFormat, 8, 2); // red-max
        System.arraycopy(Utils.intToByteArray16(greenMax), 0, pixelFormat, 10, 2); // green-max
        System.arraycopy(Utils.intToByteArray16(blueMax), 0, pixelFormat, 12, 2); // blue-max

        pixelFormat[14] = (byte)redShift; //red-shift
        pixelFormat[15] = (byte)greenShift; //green-shift
        pixelFormat[16] = (byte)blueShift; //blue-shift

        pixelFormat[17] = 0;
        try {
            _dataOut.write(pixelFormat);
            _dataOut.flush();
            return true;
        } catch (final IOException e) {
            return false;
        }

    }
}
