package com.belvovio.metadata.internal.elements.internal.jpeg;

import com.belvovio.metadata.internal.elements.internal.drawing.SubStream;
import com.belvovio.metadata.internal.elements.internal.markers.ContentTypes;
import com.belvovio.metadata.internal.elements.internal.utils.TypeUtil;
import com.belvovio.metadata.internal.elements.system.EnumBase;

/** Used for reading bytes / bits and markers from a source stream */
public class BitOrFunction {
    /**
     * Read buffer
     */
    private byte[] buffer;
    /**
     * Points at buffer after a fill and is null after reset; every read goes through this
     * reference.
     */
    private byte[] currentBuffer;
    private final SubStream stream;

    private byte markerHigh; //1

    private byte markerLow; //1

    /**
     * Current buffer position
     */
    private int bufferPos; //4

    /**
     * Bytes left in the buffer
     */
    private int bufferLeft; //4

    /** Marker read ahead but not yet handled */
    private int held; //4

    /** Restart index*/
    private int restartIndex;              //4
    /**
     * Counts bytes passed over while looking for a marker; cleared when findMarker finds one.
     */
    private int skipped;              //4

    public BitOrFunction(SubStream reader) {
        this.stream = reader;
        this.markerHigh = 0;
        this.markerLow = 0;
        this.buffer = new byte[4096];
    }

    public int getHeld() {
        return this.held;
    }

    public void setHeld(int value) {
        this.held = value;
    }

    /**
     * Resets RST index
     */
    public void resetRestartIndex() {
        this.restartIndex = 0;
    }

    /**
     * Adds the specified count to the number of skipped bytes
     */
    public void skipMarkerBytes(int count) {
        this.skipped += count;
    }

    /**
     * Skips the specified number of bytes
     * @param length The number of bytes to skip
     */
    public void skip(int length) {
        // Drops whole buffers until the remainder fits in the current one. If the stream ends
        // first, the rest of the skip is silently lost.
        if (length > 0)
            while (length > this.bufferLeft) {
                length -= this.bufferLeft;

                if (!this.fillBuffer())
                    return;
            }

        this.bufferPos += length;
        this.bufferLeft -= length;
    }

    public boolean hasBytes() {
        // Refills only when the current buffer is used up.
        return this.bufferLeft != 0 || this.fillBuffer();
    }

    /**
     * Fill the buffer with data from the stream
     * @returns True if there are more bytes available
     */
    public boolean fillBuffer() {
        // The single 4096-byte array is reused, so bytes from an earlier fill are overwritten.
        int read = stream.read(buffer,0,4096);

        if (read <= 0) {
            this.bufferLeft = 0;
            return false;
        }

        this.setBuffer(this.buffer, read);
        return true;
    }

    private void setBuffer(byte[] buffer, int len) {
        this.currentBuffer = buffer;
        this.bufferLeft = len;
        this.bufferPos = 0;
    }

    /**
     * Reads a big-endian 16-bit value
     */
    public boolean readShort(int[] buffer) {
        // Big-endian: the first byte is the high half. If the stream ends after the first byte,
        // false is returned with only the high byte in buffer[0].
        if (!this.hasBytes()) {
            buffer[0] = 0;
            return false;
        }

        --this.bufferLeft;
        buffer[0] = (this.currentBuffer[this.bufferPos] & 0xFF) << 8;
        this.bufferPos++;

        if (!this.hasBytes())
            return false;

        --this.bufferLeft;
        buffer[0] += this.currentBuffer[this.bufferPos] & 0xFF;
        this.bufferPos++;
        return true;
    }

    /**
     * Reads a single byte
     */
    public boolean readByte(int[] buffer) {
        if (!this.hasBytes()) { /** return 0 if there are no more bytes*/
            buffer[0] = 0;
            return false;
        }

        --this.bufferLeft;

        buffer[0] = (int) this.currentBuffer[this.bufferPos] & (int)0xFF;

        this.bufferPos++;

        return true;
    }

    /**
     * Reads the specified number of {@code bytes} from the buffer
     *
     * @param numBytes The number of bytes to read
     * @return The actual number of bytes read
     */
    public int readBytes(byte[] buffer, int numBytes) {
        // Copies only what is already buffered and never refills, so it may return fewer than
        // numBytes, or 0 when the buffer is empty.
        int bufferSize = numBytes;
        if (bufferSize > this.bufferLeft)
            bufferSize = this.bufferLeft;

        System.arraycopy(this.currentBuffer,this.bufferPos,buffer,0,bufferSize);

        this.bufferPos += bufferSize;
        this.bufferLeft -= bufferSize;

        return bufferSize;
    }

    /** Returns 0xD9 when the stream is exhausted and 1 if no valid marker was found */
    public byte readMarker() {
        /** Handle a marker that was 'peeked' but not handled*/
        if (this.held != 0) {
            // A held marker is returned before any bytes are consumed.
            byte value = (byte)this.held;
            this.held = 0;
            return value;
        }

        // Exhausted input is reported as 0xD9, the end-of-image marker.
        if (!this.hasBytes())
            return (byte) 0xD9;

        /** Read until we encounter a real marker*/

        int buffer = 0;
        boolean okay;
        // Scans to a 0xFF, skips repeated 0xFF fill bytes, and starts over when the next byte is
        // 0x00, since 0xFF00 is a stuffed data byte rather than a marker. Running out of input
        // midway returns 1.
        do
        {
            int[] buffer2 = new int[] {buffer};
            okay = (boolean) readByte(buffer2);
            buffer = (int) buffer2[0];
            if (!okay) return 1;

            while(buffer != 0xFF) {
                buffer2[0] = buffer;
                okay = (boolean) readByte(buffer2);
                buffer = (int) buffer2[0];

                if (!okay) return 1;
            }

            do
            {
                buffer2[0] = buffer;
                okay = (boolean) readByte(buffer2);
                buffer = (int) buffer2[0];
                if (!okay) return 1;
            }
            while (buffer == 0xFF);

        }
            while (buffer == 0x00);

        // Only marker codes defined in ContentTypes are returned; any other code gives 1.
        if (EnumBase.isDefined(TypeUtil.typeOf(ContentTypes.class), TypeUtil.box((byte) buffer)))
            return (byte) buffer;

        return 1;
    }

    /**
     * Rewinds the source stream and clears the buffer.
     */
    public void reset() {
        // Clearing the buffer makes the next read refill from the rewound stream.
        this.stream.rewind();
        this.bufferLeft = 0;
        this.bufferPos = 0;
        this.setBuffer(null, 0);
    }

    /**
     * Processes the next restart marker if one is waiting in the buffer or
     * the source stream.
     *
     * @returns True if successful
     */
    public boolean nextRestart() {
        /** If there is no restart waiting, seek to the next marker*/
        if (this.held == 0 && !this.findMarker())
            return false;

        // The expected restart marker is consumed; anything else goes to handleMarker.
        if (this.held == 0xD0 + this.restartIndex)
            this.held = 0;
        else if(!this.handleMarker(this.restartIndex)) return false;

        /** Increment the expected marker (0-7 then restart)*/
        this.restartIndex = (this.restartIndex + 1) & 7;
        return true;
    }

    /**
     * Reads up to the next marker in the source stream and stores it in
     * <code>{@link #held}</code>.
     *
     * @return True if a marker was found
     */
    private boolean findMarker() {
        // Bytes before a 0xFF are counted in skipped; a stuffed 0xFF00 adds 2 and the scan goes
        // on.
        int marker = 0;
        do {
            int[] buffer = new int[] {marker};

            boolean _bool = (boolean) readByte(buffer);
            marker = (int) buffer[0];

            if (!_bool)
                return false;
            /** Skip to the next 0xFF (if not already current)*/
            while (marker != 0xFF)
            {
                ++this.skipped;
                buffer[0] = marker;
                _bool = (boolean) readByte(buffer);
                marker = (int) buffer[0];

                if(!_bool)
                    return false;
            }

            /** Skip any duplicated 0xFF*/
            do {
                buffer[0] = marker;
                _bool = (boolean) readByte(buffer);
                marker = (int) buffer[0];

                if (!_bool)
                    return false;
            }
            while( marker == 0xFF);

            if (marker != 0x00)
            {
                if(this.skipped != 0)
                    this.skipped = 0;

                // Kept for the next readMarker or nextRestart call instead of being returned.
                this.held = marker;
                return true;
            }

            /** Note 0xFF00 (a stuffed zero byte) */
            this.skipped += 2;
        }
        while (true);
    }

    /**
     * Handles the held marker when it is not the expected restart marker.
     *
     * @param expectedRestart The expected restart marker. Restart marker
     *                        0-7 (modulo 8)
     * @returns False if the stream ended while searching for a marker
     */
    private boolean handleMarker(int expectedRestart) {
        int marker = this.held;

        while (true)
        {
            /**
             * 1 = Clear the held marker and return
             * 2 = Continue reading up to the next marker
             * 3 = Keep the held marker and return
             */
            int action;
            // Codes below 0xC0 are not markers here, so the search continues. A restart marker one
            // or two ahead of the expected one is kept, so a lost restart does not lose the next
            // interval. One or two behind is passed over, and any other restart marker is dropped.
            // Non-restart markers from 0xC0 up are kept for the caller.
            if (marker < 0xC0) { action = 2;}
            else if (marker >= 0xD0 && marker <= 0xD7)
            {          /** 0xd0-0xd7 (restart marker) */
                // Wraps with & 7: with expectedRestart 0, one behind is (0 - 1) & 7 = 7, i.e.
                // 0xD7.
                if (marker == (0xd0 + ((expectedRestart + 1) & 7)) ||
                        marker == (0xd0 + ((expectedRestart + 2) & 7)))
                    action = 3;
                else if (marker == (0xd0 + ((expectedRestart - 1) & 7)) ||
                        marker == (0xd0 + ((expectedRestart - 2) & 7)))
                    action = 2;
                else
                    action = 1;
            }
            else action = 3;

            switch (action) {
                case 1:
                    this.held = 0;
                    return true;
                case 2:
                    if (!this.findMarker()) return false;
                    marker = (int) this.held;
                    continue;
                case 3:
                    return true;
                default:
                    continue;
            }
        }
    }
}
