/*
 * Implements the client side of an RFB 3.3 session over one socket: the handshake, decoding server
 * messages into a BufferedImage, and encoding AWT keyboard, mouse and clipboard input as client
 * messages. authenticate sends the version, accepts only the no-authentication scheme and sends
 * the shared flag. It then reads the server's initialisation through Encoding, sends encodings and
 * pixel format, and allocates screen and pixelDataInt. After that a caller reads a type with
 * readMessageType and calls the matching reader, which must consume exactly that message's bytes
 * to keep the stream aligned. mousebuttons carries the button state from one pointer event to the
 * next.
 */
package de.norrotor.ldc.ui.room.monitor.vncviewer;

import de.norrotor.utils.NetUtils;

import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

public class Proto {
    /** VNC authentication result values */
    static final int authVncOK = 0;
    static final int authVncFail = 1;
    static final int authVncFull = 2;

    /** Connection failed */
    static final int conFail = 0x00;
    /** Without VNC authentication */
    static final int authDis = 0x01;
    /** With VNC authentication */
    static final int authVnc = 0x02;
    /** Microsoft domain authentication */
    static final int authMs = -0x06;

    /** Encoding types */
    static final int tight = 7;
    /** raw encoding */
    static final int raw = 0;
    /** CopyRect Encoding */
    static final int copyRect = 1;

    /**
     * Reads the 12-byte server version and accepts any string shaped "RFB ddd.ddd" plus a newline.
     * If the read fails, the array stays zero-filled from the failure point on, so the check fails
     * and false is returned instead of an exception.
     */
    public static boolean testVersion(DataInputStream _dataIn) {

        final byte[] versionID = new byte[12];

        try {
            _dataIn.readFully(versionID);
            Utils.printByteArrayChar(versionID);
        } catch (final IOException e) {
            System.out.println("couldn't read version");
        }

        return versionID[0] == 'R' && versionID[1] == 'F'
               && versionID[2] == 'B' && versionID[3] == ' '
               && versionID[4] >= '0' && versionID[4] <= '9'
               && versionID[5] >= '0' && versionID[5] <= '9'
               && versionID[6] >= '0' && versionID[6] <= '9'
               && versionID[7] == '.'
               && versionID[8] >= '0'
               && versionID[8] <= '9'
               && versionID[9] >= '0'
               && versionID[9] <= '9'
               && versionID[10] >= '0'
               && versionID[10] <= '9' && versionID[11] == '\n';
    }

    /**
     * Clipboard text captured at construction; compareClipBoards checks the current clipboard
     * against it.
     */
    private String clipBoardContentV = null;

    /**
     * 24-bit colour model with red in the high byte, the same 0xRRGGBB layout readRaw writes.
     */
    public DirectColorModel cm24      = new DirectColorModel(24, 0xFF0000, 0x00FF00, 0x0000FF);
    private DataInputStream dataIn;

    private DataOutputStream dataOut;
    private Encoding encoding;
    public int height;
    String host              = new String();

    /**
     * Pointer button mask kept between events: bit 0 left, 1 middle, 2 right, 3 and 4 the two
     * wheel directions.
     */
    private BitSet mousebuttons = new BitSet(8);

    /** Memorize PixelDataArray*/
    public int[] pixelDataInt;

    int port = -1;
    BufferedImage screen       = null;
    Socket socket;
    /**
     * Always announces version 3.3, so the server chooses the security scheme and sends it as one
     * 32-bit value, which readAuthScheme reads.
     */
    final String versionMsg     = "RFB 003.003\n";
    public int width;

    public Proto( Socket _socket ) throws IOException {
        this.socket = _socket;
        // disable all mouse buttons
        for (int i = 0; i < 8; i++) {
            this.mousebuttons.set(i, false);
        }
        // Input gets a 16 KB buffer because frame updates are read as many small fields;
        // DataOutputStream adds no buffer, so each write goes straight to the socket stream.
        this.dataIn = new DataInputStream( new BufferedInputStream( this.socket.getInputStream(), 16384 ) );
        this.dataOut = new DataOutputStream( this.socket.getOutputStream() );
        this.clipBoardContentV = Utils.getClipboard(this);
    }

    /**
     * Only the no-authentication scheme continues; VNC, domain, connection failure and unknown
     * values just log and return false with no further traffic. On success the order matters: the
     * shared flag completes the client's init, and only after it does the server send the
     * initialisation that readPixelFormat parses. The results of setEncodings and setPixelFormat
     * are not checked.
     */
    public boolean authenticate() throws IOException {

        boolean authResult = false;
        int authval = 0;

        this.dataOut.write( this.versionMsg.getBytes() );

        // A read failure yields 0, which is handled as conFail.
        authval = this.readAuthScheme();

        switch (authval) {
            case authDis:
                System.out.println("no authentication required");
                authResult = true;
                break;
            case authVnc:
                System.out.println("VNC-Authentication required");
                break;
            case authMs:
                System.out.println("Microsoft Domain Authentication required");
                break;

            case conFail:
                System.out.println("connection failed");
                break;
            default:
                break;
        }

        if (authResult) {
            this.setSharedDesktop(true);
            this.encoding = new Encoding();
            this.encoding.readPixelFormat(this.dataIn);
            this.encoding.setEncodings(this.dataOut);
            this.encoding.setPixelFormat(this.dataOut);
        } else {
            return false;
        }

        System.out.println("connected to " + this.encoding.getName());
        System.out.println("screensize: " + this.encoding.getFramebufferWidth() + "x"
                           + this.encoding.getFramebufferHeight());

        this.width = this.encoding.getFramebufferWidth();
        this.height = this.encoding.getFramebufferHeight();
        // Frame updates draw into screen and copy into pixelDataInt, so no update may be read
        // before these are allocated here.
        this.screen = new BufferedImage(this.width, this.height, BufferedImage.TYPE_3BYTE_BGR);
        // Row-major, with pixel (x, y) at index y*width+x, as readFrameUpdate fills it.
        this.pixelDataInt = new int[this.width * this.height];
        return true;
    }

    public void bell() {
        final Toolkit t = Toolkit.getDefaultToolkit();
        t.beep();
    }

    // sending messages to server

    public void clientCutText() throws IOException {

        // Sends ClientCutText: type 6, three padding bytes, a 32-bit length, then Latin-1 text.
        // Characters outside Latin-1 become the charset's replacement byte, and an unreadable
        // clipboard gives an empty string and so length 0.
        final String text = Utils.getClipboard(this);
        final byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        final byte[] message = new byte[8 + bytes.length];

        message[0] = 6;
        System.arraycopy(Utils.intToByteArray32(bytes.length), 0, message, 4, 4);
        System.arraycopy(bytes, 0, message, 8, bytes.length);

        this.dataOut.write(message);

    }

    /**
     * True when the clipboard still equals the snapshot taken in the constructor.
     */
    public boolean compareClipBoards() {
        final String cp = Utils.getClipboard(this);
        return cp.compareTo(this.clipBoardContentV) == 0;
    }

    /**
     * Closes both streams, then the socket, ignoring errors from each.
     */
    public void disconnect() {
        NetUtils.closeQuietly(this.dataIn);
        NetUtils.closeQuietly(this.dataOut);
        NetUtils.closeQuietly(this.socket);
    }

    /**
     * Clamps the event position to 0..width and 0..height, divides it by VncViewer.ratio, and
     * packs x and y as 16-bit big-endian values. With ratio 2.0, x = 700 becomes 350; x = -5
     * becomes 0.
     */
    private byte[] getMouseCoords(MouseEvent _event) {

        final byte[] mouseCoord = new byte[4];
        int x = _event.getX() < 0 ? 0 : _event.getX(); // Koordinaten begrenzen (schliesst Offsets mit ein)
        x = x > this.width ? this.width : x;
        x = (int)(x / VncViewer.ratio); // entsprechen der Remote-Desktopgroesse normieren
        int y = _event.getY() < 0 ? 0 : _event.getY();
        y = y > this.height ? this.height : y;
        y = (int)(y / VncViewer.ratio); // entsprechen der Remote-Desktopgroesse normieren
        System.arraycopy(Utils.intToByteArray16(x), 0, mouseCoord, 0, 2);
        System.arraycopy(Utils.intToByteArray16(y), 0, mouseCoord, 2, 2);

        return mouseCoord;

    }

    /**
     * Builds a KeyEvent message: type 4, a down flag, two padding bytes, then a 32-bit keysym.
     * Modifiers and the listed action keys map to fixed keysyms; other keys send their character,
     * with control characters adjusted below.
     */
    public void keyboardEvents(KeyEvent _event, boolean _pressed) throws IOException {
        final int keyChar = _event.getKeyChar();
        int key = 0;

        // Key codes 0x11, 0x10 and 0x12 are VK_CONTROL, VK_SHIFT and VK_ALT, so modifiers go out
        // as key events of their own.
        if (_event.getKeyCode() == 0x11) { // Strg
            key = 0xFFE3;
        } else if (_event.getKeyCode() == 0x10) { // Shift
            key = 0xFFE1;
        } else if (_event.getKeyCode() == 0x12) { // Alt
            key = 0xFFE9;
        } else if (_event.isActionKey()) { // Actionkeys (F1-F12 etc)

            switch (_event.getKeyCode()) {
                case KeyEvent.VK_HOME:
                    key = 0xFF50;
                    break;
                case KeyEvent.VK_END:
                    key = 0xFF57;
                    break;
                case KeyEvent.VK_INSERT:
                    key = 0xFF63;
                    break;

                case KeyEvent.VK_PAGE_UP:
                    key = 0xFF55;
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    key = 0xFF56;
                    break;
                case KeyEvent.VK_F1:
                    key = 0xFFBE;
                    break;
                case KeyEvent.VK_F2:
                    key = 0xFFBF;
                    break;
                case KeyEvent.VK_F3:
                    key = 0xFFC0;
                    break;
                case KeyEvent.VK_F4:
                    key = 0xFFC1;
                    break;
                case KeyEvent.VK_F5:
                    key = 0xFFC2;
                    break;
                case KeyEvent.VK_F6:
                    key = 0xFFC3;
                    break;
                case KeyEvent.VK_F7:
                    key = 0xFFC4;
                    break;
                case KeyEvent.VK_F8:
                    key = 0xFFC5;
                    break;
                case KeyEvent.VK_F9:
                    key = 0xFFC6;
                    break;
                case KeyEvent.VK_F10:
                    key = 0xFFC7;
                    break;
                case KeyEvent.VK_F11:
                    key = 0xFFC8;
                    break;
                case KeyEvent.VK_F12:
                    key = 0xFFC9;
                    break;

                case KeyEvent.VK_CONTEXT_MENU:
                    key = 0xFFEB;
                    break;

                case KeyEvent.VK_LEFT:
                    key = 0xFF51;
                    break;
                case KeyEvent.VK_UP:
                    key = 0xFF52;
                    break;
                case KeyEvent.VK_RIGHT:
                    key = 0xFF53;
                    break;
                case KeyEvent.VK_DOWN:
                    key = 0xFF54;
                    break;
                default:
                return; // unmapped action key, nothing is sent
            }
        } else { // other

            key = keyChar;
            if (key < 0x20) {
                // With Ctrl held the character arrives as a control code, and adding 0x60 turns it
                // back into a letter: Ctrl+C gives 0x03, which is sent as 0x63 ('c').
                if (_event.isControlDown()) {
                    key = key + 0x60; //FIXME we should not overwrite the key value by incrementing without knowning the button pressed
                } else {
                    // Backspace, tab, newline and escape move into the 0xFF00 range; other control
                    // codes are sent unchanged.
                    switch (key) {
                        case 0x08:
                            key = 0xFF08;
                            break;
                        case 0x09:
                            key = 0xFF09;
                            break;
                        case 0x0a:
                            key = 0xFF0D;
                            break;
                        case 0x1b:
                            key = 0xFF1B;
                            break;
                    }
                }
            } else if (key == 0x7F) {
                key = 0xFFFF; // Delete
            } else if (key > 0xFF && !(key >= 0xFF00 && key <= 0xFFFF)) // keys outside Latin-1 and 0xFF00-0xFFFF are not sent
            {
                return;
            }

        }

        // Characters 0x20 to 0xFF go out unchanged. A key with no character reports CHAR_UNDEFINED
        // (0xFFFF), which passes the range check and is sent as 0xFFFF.
        final byte[] message = new byte[8];
        message[0] = 4;
        message[1] = _pressed == true ? (byte)1 : (byte)0;
        System.arraycopy(Utils.intToByteArray32(key), 0, message, 4, 4);

        this.dataOut.write(message);
    }

    /**
     * Updates the mask on press and release before encoding, so the PointerEvent (type 5, mask,
     * 16-bit x and y) carries the new state. Moves and drags resend the current mask at the new
     * position.
     */
    public void mouseEvents(MouseEvent _event) throws IOException {

        if (_event.getID() == MouseEvent.MOUSE_PRESSED) {
            setMouseButtonPressed(_event);
        }
        if (_event.getID() == MouseEvent.MOUSE_RELEASED) {
            setMouseButtonReleased(_event);
        }

        final byte[] message = new byte[6];
        final byte[] mouseCoord = getMouseCoords(_event);

        message[0] = 5;
        // toByteArray puts bit 0 in the last byte; since no bit above 4 is ever set, it returns
        // one byte holding the whole mask.
        message[1] = Utils.toByteArray(this.mousebuttons)[0];
        System.arraycopy(mouseCoord, 0, message, 2, 4);

        this.dataOut.write(message);

    }

    /**
     * Setting the wheel bit and clearing it again leaves mousebuttons as it was, while any held
     * buttons stay set in both masks; both events use the same clamped coordinates.
     */
    public void mouseWheel(MouseWheelEvent _event) throws IOException {

        // wheel down is button 5 (bit 4), wheel up is button 4 (bit 3); press and release are sent together
        final int index = _event.getWheelRotation() > 0 ? 4 : 3; //NOSONAR
        final byte[] message = new byte[12];
        final byte[] mouseCoord = getMouseCoords(_event);

        message[0] = 5;
        message[6] = 5;

        this.mousebuttons.set(index, true); //NOSONAR
        message[1] = Utils.toByteArray(this.mousebuttons)[0]; //NOSONAR
        this.mousebuttons.set(index, false); //NOSONAR
        message[7] = Utils.toByteArray(this.mousebuttons)[0]; //NOSONAR
        System.arraycopy(mouseCoord, 0, message, 2, 4);
        System.arraycopy(mouseCoord, 0, message, 8, 4);
        this.dataOut.write(message);

    }

    // Reading bytes Subroutines
    public int readAuthScheme() {
        int authScheme;
        try {
            authScheme = this.dataIn.readInt();
        } catch (final IOException e) {
            authScheme = 0; //connection failed
        }
        return authScheme;
    }

    /**
     * Reads the source position as signed 16-bit values and copies the rectangle within screen by
     * the offset to the destination. A destination of (100, 50) with source (10, 20) gives dx =
     * 90, dy = 30.
     */
    private void readCopyRect(int _x, int _y, int _w, int _h) throws IOException {

        final int sourceX = this.dataIn.readShort();
        final int sourceY = this.dataIn.readShort();

        final int dx = _x - sourceX;
        final int dy = _y - sourceY;

        final Graphics2D g = this.screen.createGraphics();
        g.copyArea(sourceX, sourceY, _w, _h, dx, dy);
        g.drawImage(this.screen, null, 0, 0);

    }

    // Reading bytes Subroutines
    public void readFrameUpdate() throws IOException {

        // The type byte was already consumed by readMessageType; this is the padding byte after
        // it.
        this.dataIn.readByte(); // padding
        final int updateNRects = this.dataIn.readUnsignedShort(); // number-of-rectangles

        for (int i = 0; i < updateNRects; i++) {
            final int updateRectX = this.dataIn.readUnsignedShort(); // top-left-x-pos
            final int updateRectY = this.dataIn.readUnsignedShort(); // top-left-y-pos
            final int updateRectW = this.dataIn.readUnsignedShort(); // width
            final int updateRectH = this.dataIn.readUnsignedShort(); // height
            final int updateRectEncoding = this.dataIn.readInt(); // encoding-type

            // Encoding 0 is Raw and any other value is treated as CopyRect, matching the two
            // encodings requested in setEncodings.
            if (updateRectEncoding == 0) {
                this.readRaw(updateRectX, updateRectY, updateRectW, updateRectH);
            } else {
                this.readCopyRect(updateRectX, updateRectY, updateRectW, updateRectH);
            }
            // Copies the updated rectangle into pixelDataInt at offset y*width+x with the screen
            // width as scan size; a rectangle at (10, 2) on a 1280-wide screen starts at 2570.
            this.screen.getRGB(updateRectX, updateRectY, updateRectW, updateRectH, this.pixelDataInt, updateRectY * this.width + updateRectX, this.width);
        }
    }

    /**
     * Returns a type from 0 to 255; the caller must run that type's reader before reading the next
     * type.
     */
    public int readMessageType() throws IOException {
        return this.dataIn.readUnsignedByte();
    }

    /**
     * Reads one row of _w pixels at a time and writes each as 0xRRGGBB. It assumes 4 bytes per
     * pixel, in the order blue, green, red, then an unused byte, so 0x10 0x20 0x30 0x00 gives
     * 0x302010.
     */
    public void readRaw(int _x, int _y, int _w, int _h) throws IOException {

        final byte[] tmp = new byte[_w * 4];
        for (int dy = _y; dy < _y + _h; dy++) {

            this.dataIn.readFully(tmp);

            for (int i = 0; i < _w; i++) {
                this.screen.setRGB(_x + i, dy, (tmp[i * 4 + 2] & 0xff) << 16 | (tmp[i * 4 + 1] & 0xff) << 8 | tmp[i * 4]
                                                                                                                 & 0xff);
            }
        }

    }

    /**
     * Sends a 10-byte FramebufferUpdateRequest: type 3, the incremental flag, then x, y, width and
     * height as 16-bit values, each keeping only its low 16 bits.
     */
    public void requestUpdate(int _x, int _y, int _w, int _h, boolean _incremental) throws IOException {

        final byte[] message = new byte[10];
        message[0] = 3;
        message[1] = _incremental == true ? (byte)1 : (byte)0;
        System.arraycopy(Utils.intToByteArray16(_x), 0, message, 2, 2);
        System.arraycopy(Utils.intToByteArray16(_y), 0, message, 4, 2);
        System.arraycopy(Utils.intToByteArray16(_w), 0, message, 6, 2);
        System.arraycopy(Utils.intToByteArray16(_h), 0, message, 8, 2);

        this.dataOut.write(message);

    }

    /**
     * Sends key-down events for Ctrl, Alt and the Delete keysym used by keyboardEvents in one
     * 24-byte write. It then reuses the buffer for the key-up events, in the same order.
     */
    public void sendCtrlAltDel() throws IOException {
        final byte[] message = new byte[24];
        final int[] keys = {0xFFE3, 0xFFE9, 0xFFFF};

        for (int i = 0; i < 3; i++) {
            message[i * 8] = 4;
            message[i * 8 + 1] = 1;
            System.arraycopy(Utils.intToByteArray32(keys[i % 3]), 0, message, i * 8 + 4, 4);
        }
        this.dataOut.write(message);

        for (int i = 0; i < 3; i++) {
            message[i * 8] = 4;
            message[i * 8 + 1] = 0;
            System.arraycopy(Utils.intToByteArray32(keys[i % 3]), 0, message, i * 8 + 4, 4);
        }
        this.dataOut.write(message);
    }

    // receiving messages from server
    public void serverCutText() throws IOException {

        // Skips the three padding bytes after the type byte.
        for (int i = 0; i < 3; i++) {
            this.dataIn.readByte();
        }
        final int length = this.dataIn.readInt();

        // The length is checked and read in bounded chunks; the text then goes to the clipboard as
        // Latin-1.
        final byte[] text = readBytes(this.dataIn, length);
        Utils.setClipboard(text);

    }

    /**
     * Same chunked reader as in Encoding: exact length, EOFException on an early end, IOException
     * on a negative length.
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

    /**
     * Consumes a SetColourMapEntries message without applying it: padding, first colour index,
     * count, then 6 bytes per entry (16-bit red, green, blue). For example, 256 entries skip 1536
     * bytes, which keeps the stream aligned.
     */
    public void setColorMapEntries() throws IOException {

        this.dataIn.readByte(); // padding

        this.dataIn.readChar();
        final int length = (short)this.dataIn.readChar();
        final byte[] b = new byte[length * 6];
        this.dataIn.readFully(b);

    }

    /**
     * Checks middle, then right, otherwise left, so each press sets exactly one bit; if both
     * middle and right masks are present, only middle is set.
     */
    private void setMouseButtonPressed(MouseEvent _event) {

        if ((_event.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
            this.mousebuttons.set(1, true); // mittlere Maustaste gedrueckt
        } else if ((_event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            this.mousebuttons.set(2, true); // rechte Maustaste gedrueckt
        } else {
            this.mousebuttons.set(0, true); // linke Maustaste gedrueckt
        }

    }

    /**
     * Uses the same order as setMouseButtonPressed, so a release clears the bit its press set.
     */
    private void setMouseButtonReleased(MouseEvent _event) {

        if ((_event.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
            this.mousebuttons.set(1, false); // mittlere Maustaste losgelassen
        } else if ((_event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            this.mousebuttons.set(2, false); // rechte Maustaste losgelassen
        } else {
            this.mousebuttons.set(0, false); // linke Maustaste losgelassen
        }

    }

    /**
     * Sends the one-byte ClientInit; 1 asks the server to keep other clients connected.
     */
    public void setSharedDesktop(boolean _enabled) throws IOException {
        this.dataOut.write(_enabled == true ? 1 : 0);
    }

}
