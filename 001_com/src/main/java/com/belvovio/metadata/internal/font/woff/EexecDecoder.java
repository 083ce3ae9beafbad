/*
 * Decrypts an eexec-encrypted font section that the base parser feeds in one byte at a time.
 * processByte either pairs up hex digits or walks binary segment headers, and passes each data
 * byte through the decryptor into a ByteStream. finish copies the written bytes into the array
 * that getDecoded returns, so getDecoded yields null until finish has run. reset must come before
 * a new run, because it creates a fresh decryptor and clears the header and hex state.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.layout.ArrayUtil;
import com.belvovio.metadata.internal.imaging.raster.core.internal.text.EncodingType;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

class EexecDecoder extends FontParserBase {
    private CharDecryptor decryptor;
    private ByteStream output;
    private byte[] decoded;
    /**
     * Bytes left in the current binary segment; zero or less means the next byte belongs to a
     * segment header.
     */
    private int remaining;
    private ObjectList<Byte> header;
    /**
     * Holds the first digit of a hex pair until its partner arrives, so hexCount is only ever 0 or
     * 1 between calls.
     */
    private byte[] hexPair;
    private int hexCount;

    public EexecDecoder(DecoderContext context, FontParserBase parent) {
        super(context, parent);
        this.hexPair = new byte[2];

        // The accepted marker spellings differ only in the separator after "eexec": LF, CRLF, CR
        // or a single space.
        this.startMarkers = new byte[][] {
                EncodingType.getEncoding().getBytes("currentfile eexec\n"),
                EncodingType.getEncoding().getBytes("currentfile eexec\r\n"),
                EncodingType.getEncoding().getBytes("currentfile eexec\r"),
                EncodingType.getEncoding().getBytes("currentfile eexec ")
        };
        this.endMarkers = new byte[][] {
                EncodingType.getEncoding().getBytes("0000000000000000000")
        };

        this.header = new ObjectList<Byte>(6);
    }

    public byte[] getDecoded() {
        return this.decoded;
    }

    @Override
    public void reset() {
        this.decryptor = new CharDecryptor(0);
        this.remaining = 0;
        this.output = null;
        this.header.clear();
        this.hexCount = 0;
        super.reset();
    }

    @Override
    protected void finish() {
        // Copies only the getPosition() bytes actually written, not the stream's spare capacity;
        // this needs at least one processByte call, since output is created there.
        this.decoded = new byte[this.output.getPosition()];
        ArrayUtil.copy(ArrayUtil.fromArray(this.output.getBytes()), 0, ArrayUtil.fromArray(this.decoded), 0, this.output.getPosition());
        this.output = null;

        super.finish();
    }

    @Override
    protected void processByte(int index) {
        boolean lastCharWasHex = false;
        byte lastByte = buffer[index];

        // The output is created lazily on the first byte, because buffer and index are only known
        // here; its capacity comes from the buffer length and the starting index.
        if (this.output == null) {
            if (this.getContext().isHexEncoded()) {
                this.output = new ByteStream(buffer.length - index / 2);
            } else {
                this.output = new ByteStream(buffer.length - index);
            }
        }

        if (this.getContext().isHexEncoded()) {
            byte[] digit = {0};
            // Characters that are not hex digits, such as spaces or line breaks, return false and
            // produce no output.
            if (this.tryParseHexDigit(buffer[index], digit)) {
                this.hexPair[this.hexCount++] = digit[0];
                if (this.hexCount >= 2) {
                    // Example: the digits '9' then 'c' give 16 * 9 + 12 = 156, written as byte
                    // 0x9C.
                    lastByte = (byte) (16 * (this.hexPair[0] & 0xFF) + (this.hexPair[1] & 0xFF));
                    lastCharWasHex = true;
                    hexCount = 0;
                }
            }
        } else if (this.remaining <= 0) {
            // segment header: marker 0x80, type 1 or 2, then a 4-byte little-endian length
            if ((this.header.size() == 0) && ((buffer[index] & 0xFF) != 0x80) || (this.header.size() == 1) && buffer[index] != 0x02 && buffer[index] != 0x01) {
                this.remaining = Integer.MAX_VALUE;
                lastCharWasHex = true;
            }

            this.header.addItem(buffer[index]);
            // Example: the header 80 01 10 27 00 00 gives remaining = 0x10 + (0x27 << 8) = 16 +
            // 9984 = 10000; valid header bytes never reach the output.
            if (this.header.size() == 6) {
                this.remaining = (this.header.get_Item(5) & 0xFF) << 24;
                this.remaining += (this.header.get_Item(4) & 0xFF) << 16;
                this.remaining += (this.header.get_Item(3) & 0xFF) << 8;
                this.remaining += this.header.get_Item(2) & 0xFF;
                this.header.clear();
            }
        } else {
            lastCharWasHex = true;
        }

        if (lastCharWasHex) {
            this.output.writeByte(this.decryptor.decrypt(lastByte));
            // Only binary mode counts segment bytes, since hex input has no segment lengths.
            if (!this.getContext().isHexEncoded()) {
                this.remaining--;
            }
        }

        // The base parser also sees every byte, including header bytes and skipped non-hex
        // characters.
        super.processByte(index);
    }

    /**
     * Writes the digit's value into b[0] and returns true. For example 'c' (0x63) becomes 0x63 -
     * 0x61 + 10 = 12. On false, b[0] still holds the raw byte.
     */
    private boolean tryParseHexDigit(byte c, byte[] b) {
        b[0] = c;
        if ((b[0] & 0xFF) >= 0x30 && ((b[0] & 0xFF) <= 0x39)) {
            b[0] = (byte) ((b[0] & 0xFF) - 0x30);
            return true;
        } else if (((b[0] & 0xFF) >= 0x41) && ((b[0] & 0xFF) <= 0x46)) {
            b[0] = (byte) ((b[0] & 0xFF) - 0x41 + 0xA);
            return true;
        } else if (((b[0] & 0xFF) >= 0x61) && ((b[0] & 0xFF) <= 0x66)) {
            b[0] = (byte) ((b[0] & 0xFF) - 0x61 + 0xA);
            return true;
        }

        return false;
    }
}
