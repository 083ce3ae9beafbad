package com.belvovio.metadata.internal.imaging.psd.internal.jpeg;

/**
 * Performs bitwise data reading operations.
 */
public class JpegBitReader {
    private final com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ManagedStream stream;
    private byte savedByte;
    private byte nextByte;
    /**
     * A marker code already consumed from the stream but not yet handled; 0 means none is pending.
     */
    private int marker;
    private int bytesAvailable;
    private int bufferPos;
    private byte[] buffer;
    private byte[] currentBuffer;
    /**
     * Expected restart index, cycling 0..7.
     */
    private int restartCount;
    /**
     * Counts non-marker bytes skipped while searching for a marker.
     */
    private int fillBytes;

    /**
     * Initializes a new instance of the {@link JpegBitReader} class.
     * @param stream Input to read data from.
     */
    public JpegBitReader(com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ManagedStream stream) {
        this.stream = stream;
        this.savedByte = 0;
        this.nextByte = 0;
        this.buffer = new byte[4096];
    }

    /**
     * Gets the marker value.
     * @return the marker value.
     */
    public int getMarker() {
        return this.marker;
    }

    public void setMarker(int value) {
        this.marker = value;
    }

    /**
     * Resets restart counter.
     */
    public void resetRestart() {
        this.restartCount = 0;
    }

    /**
     * Adds fill bytes count.
     * @param fillBytes Fill bytes count.
     */
    public void addFillBytes(int fillBytes) {
        this.fillBytes += fillBytes;
    }

    /**
     * Skips specified amount of bytes.
     * @param skipCount Bytes count to skip.
     */
    public void skipBytes(int skipCount) {
        // When the skip exceeds buffered bytes, the buffer is refilled. For example, with 10
        // buffered and a skip of 30, 20 are taken from the refill. Stops silently at end of
        // stream.
        if (skipCount > 0) {
            // skip any bytes in our buffer
            while (skipCount > this.bytesAvailable) {
                skipCount -= this.bytesAvailable;
                if (!fillBuffer()) {
                    return;
                }
            }
        }
        bufferPos += skipCount;
        this.bytesAvailable -= skipCount;
    }

    /**
     * Returns {@code true} if byte buffer is not empty.
     * @return {@code true} if byte buffer is not empty.
     */
    public boolean hasData() {
        return this.bytesAvailable != 0 || fillBuffer();
    }

    /**
     * Loads some data into buffer.
     * @return {@code true} if data was read.
     */
    public boolean fillBuffer() {
        // Any unread bytes in the buffer are overwritten; callers refill only once the buffer is
        // consumed.
        int bytesRead = this.stream.read(this.buffer, 0, 4096);
        if (bytesRead <= 0) {
            this.bytesAvailable = 0;
            return false;
        }
        setBuffer(this.buffer, bytesRead);
        return true;
    }

    /**
     * Sets a new buffer.
     * @param buffer The buffer.
     * @param numBytes Bytes amount.
     */
    private void setBuffer(byte[] buffer, int numBytes) {
        this.currentBuffer = buffer;
        this.bytesAvailable = numBytes;
        this.bufferPos = 0;
    }

    /**
     * Reads a word from the source.
     * @param refValue Value to write to.
     * @return {@code true} if two bytes were read.
     */
    public boolean readWord(int[] refValue) {
        // Big-endian: 0x12 0x34 gives 0x1234. If only one byte remains, refValue keeps the high
        // byte and false is returned.
        if (!hasData()) {
            refValue[0] = 0;
            return false;
        }

        this.bytesAvailable--;
        refValue[0] = (this.currentBuffer[this.bufferPos] & 0xFF) << 8;
        this.bufferPos++;
        if (!hasData()) {
            return false;
        }

        this.bytesAvailable--;
        refValue[0] += this.currentBuffer[this.bufferPos] & 0xFF;
        this.bufferPos++;
        return true;
    }

    /**
     * Reads a byte from the source.
     * @param refValue Value to write to.
     * @return {@code true} if byte was read.
     */
    public boolean readByte(int[] refValue) {
        if (!hasData()) {
            refValue[0] = 0;
            return false;
        }

        this.bytesAvailable--;
        refValue[0] = this.currentBuffer[this.bufferPos] & 0xFF;
        this.bufferPos++;
        return true;
    }

    /**
     * Read bytes from the buffer.
     * @param dest Destination buffer.
     * @param count Number of bytes to read.
     * @return The number of bytes read.
     */
    public int readBytes(byte[] dest, int count) {
        // Reads only from the current buffer without refilling, so it can return fewer than count,
        // or 0.
        int bytesToRead = count;
        if (bytesToRead > this.bytesAvailable) {
            bytesToRead = this.bytesAvailable;
        }
        System.arraycopy(this.currentBuffer, this.bufferPos, dest, 0, bytesToRead);
        this.bufferPos += bytesToRead;
        this.bytesAvailable -= bytesToRead;
        return bytesToRead;
    }

    /**
     * Retrieves a marker from the source.
     * @return Marker value of {@link com.belvovio.metadata.internal.imaging.core.psd.internal.markers.JpegMarker}, or 1 if none was read.
     */
    public byte readMarker() {
        // A pending marker is returned and cleared before any stream data is read.
        if (this.marker != 0) {
            byte val = (byte)this.marker;
            this.marker = 0;
            return val;
        }

        if (!hasData()) {
            // Running out of data is reported as EOI.
            return (byte)0xD9; //unmarked end of data
        }

        int[] refValue = new int[] { 0 };
        boolean result;
        int cCh;
        do {
            result = !readByte(refValue);
            cCh = refValue[0];
            if (result) {
                return 1;
            }

            // Skips to 0xFF, then past repeated 0xFF fill bytes. A following 0 marks a stuffed
            // data byte, so the search continues.
            while (cCh != 255) {
                result = !readByte(refValue);
                cCh = refValue[0];
                if (result) {
                    return 1;
                }
            }

            // read till non 0xFF
            do {
                result = !readByte(refValue);
                cCh = refValue[0];
                if (result) {
                    return 1;
                }
            } while (cCh == 255);
            //a literal 0xFF byte is flagged by a 0 after it
        } while (cCh == 0);

        // Read failure or an unknown marker code both return 1.
        if (!com.belvovio.metadata.internal.imaging.core.psd.system.Enums.isDefined(com.belvovio.metadata.internal.imaging.core.psd.internal.markers.JpegMarker.class, (byte)cCh)) {
            return 1;
        }

        return (byte)cCh;
    }

    /**
     * Resets the current buffer.
     */
    public void reset() {
        // Buffered bytes are discarded so the next read refills from the stream.
        this.stream.reset();
        this.bytesAvailable = 0;
        this.bufferPos = 0;
        setBuffer(null, 0);
    }

    /**
     * Reads a restart marker.
     * @return {@code true} if marker was read.
     */
    public boolean readRestart() {
        if (this.marker == 0) {
            if (!findMarker()) {
                return false;
            }
        }
        // 0xD0 + n is the RSTn marker
        if (this.marker == 208 + this.restartCount) {
            this.marker = 0;
        } else {
            if (!processMarker(this.restartCount)) {
                return false;
            }
        }
        // Wraps 7 back to 0.
        this.restartCount = (this.restartCount + 1) & 7;
        return true;
    }

    /**
     * Find a marker within the stream.
     * @return {@code true} if a marker was found.
     */
    private boolean findMarker() {
        int[] refValue = new int[] { 0 };
        boolean result;
        int cCh;

        while (true) {
            result = !readByte(refValue);
            cCh = refValue[0];
            if (result) {
                return false;
            }

            while (cCh != 255) {
                // An FF 00 pair is counted as 2 skipped bytes; the count is cleared once a real
                // marker is found.
                this.fillBytes++;
                result = !readByte(refValue);
                cCh = refValue[0];
                if (result) {
                    return false;
                }
            }
            do {
                result = !readByte(refValue);
                cCh = refValue[0];
                if (result) {
                    return false;
                }
            } while (cCh == 255);
            if (cCh != 0) {
                if (this.fillBytes != 0) {
                    this.fillBytes = 0;
                }
                this.marker = cCh;
                return true;
            }
            this.fillBytes += 2;
        }
    }

    /**
     * Find a marker within the stream.
     * @param restartCount Current restart number.
     * @return {@code true} if specified marker was read.
     */
    private boolean processMarker(int restartCount) {
        int action = 1;
        int cCh = this.marker;
        while (true) {
            // Codes below 0xC0 are not markers here, so scanning continues.
            if (cCh < 192) {
                action = 2;
            } else if (cCh >= 208 && cCh <= 215) {
                // Wrap-around uses & 7. For example, with restartCount 0 the markers "behind" are
                // D7 and D6.
                if (cCh == 208 + ((restartCount + 1) & 7) ||
                        cCh == 208 + ((restartCount + 2) & 7)) {
                    action = 3;//out of sync, recover
                } else if (cCh == 208 + ((restartCount - 1) & 7) ||
                        cCh == 208 + ((restartCount - 2) & 7)) {
                    action = 2; //out of sync, but fair chance we haven't left the expected sequence yet.
                } else {
                    action = 1;
                }
            } else {
                // A non-restart marker stays pending and true is returned, so the caller handles
                // it next.
                action = 3;
            }
            switch (action) {
                case 1: //everything looks okay
                    this.marker = 0;
                    return true;
                case 2:
                    if (!findMarker()) {
                        return false;
                    }
                    cCh = this.marker;
                    break;
                // The marker stays pending; readRestart still advances restartCount.
                case 3: //out of sync, but not to worry!
                    return true;
            }
        }
    }
}
