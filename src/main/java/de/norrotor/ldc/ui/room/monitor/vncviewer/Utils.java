/*
 * Helpers shared by the viewer classes. They pack ints big-endian into 2 or 4 bytes for protocol
 * messages, pack a BitSet into bytes, read and write the system clipboard as text, and print byte
 * arrays to standard output.
 */
package de.norrotor.ldc.ui.room.monitor.vncviewer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

public class Utils {
    public static void printByteArrayChar(byte[] _byteArray) {
        for (final byte element : _byteArray) {
            System.out.print((char)element);
        }
    }

    public static void printByteArrayInt(byte[] _byteArray) {
        for (final byte element : _byteArray) {
            System.out.print(element);
        }
    }

    /**
     * Allocates length()/8+1 bytes and fills them from the end, so bit 0 is the low bit of the
     * last byte. Bits {0, 2} give one byte 0x05, and an empty set gives one zero byte.
     */
    public static byte[] toByteArray(BitSet _bits) {
        final byte[] bytes = new byte[_bits.length() / 8 + 1];
        for (int i = 0; i < _bits.length(); i++) {
            if (_bits.get(i)) {
                bytes[bytes.length - i / 8 - 1] |= 1 << i % 8;
            }
        }
        return bytes;
    }

    /**
     * Returns the clipboard's string content, or an empty string on any failure, including
     * non-text content; _o is passed as the requestor.
     */
    public static String getClipboard(Object _o) {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            return (String)clipboard.getContents(_o).getTransferData(DataFlavor.stringFlavor);
        } catch (final Exception e) {
            return "";
        }
    }

    public static void setClipboard(byte[] _text) {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Each byte becomes one character through Latin-1; a null owner means no notice when the
        // content is later replaced.
        final StringSelection stsel = new StringSelection(new String(_text, StandardCharsets.ISO_8859_1));
        clipboard.setContents(stsel, null);
    }

    /**
     * Big-endian, high byte first: 1 becomes 00 00 00 01.
     */
    public static byte[] intToByteArray32(int _i) {
        final byte[] b = new byte[4];
        b[0] = (byte)(_i >> 24 & 0xFF);
        b[1] = (byte)(_i >> 16 & 0xFF);
        b[2] = (byte)(_i >> 8 & 0xFF);
        b[3] = (byte)(_i & 0xFF);
        return b;

    }

    /**
     * Keeps only the low 16 bits, high byte first: 70000 (0x11170) becomes 0x11 0x70.
     */
    public static byte[] intToByteArray16(int _i) {
        final byte[] b = new byte[2];
        b[0] = (byte)(_i >> 8 & 0xFF);
        b[1] = (byte)(_i & 0xFF);
        return b;
    }
}
