/*
 * Reads little-endian integers, fixed-point lengths, angles and version-dependent color records
 * from a Stream2, turning raw values and palette references into numbers and packed CdrColor
 * values. Every read advances the one shared stream position, so callers must read fields in
 * exactly the order they are stored. Colors flow from readColor, which parses the record layout
 * chosen by version, either into paletteColor for a special tint range or into buildColor, which
 * resolves palette indexes through ColorPalettes tables. setLimit records a byte window that
 * starts at the current position, and remaining then measures against it. The disposeStream flag
 * decides whether releasing this reader also disposes the stream.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.types.CdrColor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.blocks.MemoryBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.palettes.ColorPalettes;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Simple class to hide repeated under the hood calls.
 */
public class CdrReader extends com.belvovio.metadata.internal.streams2.TextFormatBase {

    private final Stream2 stream;
    /**
     * Used only by readBlock, which passes it to MemoryBlock.create when allocating a block.
     */
    private final ImageOptions options;
    /**
     * Stays false unless the three-argument constructor sets it. When true,
     * releaseManagedResources disposes the stream, so the reader then owns it.
     */
    private boolean disposeStream;
    /**
     * Stream position captured by setLimit; remaining counts the bytes consumed since this point.
     */
    private long limitStart;
    /**
     * Window size in bytes, set by setLimit. A value of zero or less makes remaining fall back to
     * the rest of the whole stream.
     */
    private int limit;

    /**
     * Leaves disposeStream false, so the caller stays responsible for disposing the stream.
     */
    public CdrReader(Stream2 stream, ImageOptions options) {
        this.stream = stream;
        this.options = options;
    }

    /**
     * Passing true hands ownership of the stream to this reader.
     */
    public CdrReader(Stream2 stream, ImageOptions options, boolean disposeStream) {
        this(stream, options);
        this.disposeStream = disposeStream;
    }

    public final Stream2 getStream() {
        return this.stream;
    }

    public final int getLimit() {
        return this.limit;
    }

    /**
     * Narrows the int from Stream2.readByte to a signed byte. Callers that need 0..255 mask it
     * with 0xFF, as readColor does for the oldest color-space byte.
     */
    public final byte readByte() {
        int b = this.stream.readByte();
        return (byte) b;
    }

    /**
     * Assembles four bytes with the first byte lowest, so the bytes 01 02 03 04 give 0x04030201.
     */
    public final int readInt32() {
        byte[] bytes = new byte[4];
        this.stream.read(bytes, 0, bytes.length);
        return (int) ((bytes[3] & 0xFF) << 24 | (bytes[2] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF));
    }

    /**
     * Uses the same low-byte-first order over two bytes. The cast to short sign-extends, so FF FF
     * gives -1 and 00 80 gives -32768.
     */
    public final short readInt16() {
        byte[] bytes = new byte[2];
        this.stream.read(bytes, 0, bytes.length);
        return (short) ((bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF));
    }

    public final double readDouble() {
        byte[] bytes = new byte[8];
        this.stream.read(bytes, 0, bytes.length);
        return (double) ByteConverter.toDouble(bytes, 0);
    }

    /**
     * checkCount rejects a negative count or one larger than the bytes left, so the array is never
     * sized beyond the stream. A count of zero yields an empty array.
     */
    public final byte[] readBytes(int count) {
        checkCount(count);
        byte[] bytes = new byte[count];
        this.stream.read(bytes, 0, count);
        return bytes;
    }

    /**
     * Follows the same bounds rule as readBytes. The block's buffer is filled straight from the
     * stream, starting at buffer offset 0.
     */
    public final MemoryBlock readBlock(int size) {
        checkCount(size);
        MemoryBlock block = MemoryBlock.create(this.options, size);
        block.getBuffer().readFrom(this.stream, 0L, size);
        return block;
    }

    /**
     * The caller supplies the buffer and receives the stream's own count, without the checkCount
     * test.
     */
    public final int read(byte buffer[], int offset, int count) {
        return this.stream.read(buffer, offset, count);
    }

    /**
     * Throws ArgumentException when count is negative or exceeds length minus position. With
     * length 100 and position 90, a count of 10 passes and 11 throws.
     */
    private void checkCount(int count) {
        if (count < 0 || count > this.stream.getLength() - this.stream.getPosition()) {
            throw new ArgumentException();
        }
    }

    /**
     * Reads eight bytes and leaves their interpretation to ByteConverter.toInt64Alt.
     */
    public final long readInt64() {
        byte[] bytes = new byte[8];
        this.stream.read(bytes, 0, bytes.length);
        return ByteConverter.toInt64Alt(bytes, 0);
    }

    /**
     * Goes through readBytes, so it is bounds-checked. The result is unsigned, from 0 to 0xFFFFFF,
     * because each byte is masked and no sign is extended; the bytes 03 02 01 give 0x010203.
     */
    public final int readInt24() {
        byte[] bytes = this.readBytes(3);
        return (bytes[2] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | (bytes[0] & 0xFF);
    }

    /**
     * Size 0 throws and exactly 16 reads a sign-extended 16-bit value. Every other size, including
     * 8 or 32, reads four bytes.
     */
    public final int readSized(int size) {
        switch (size) {
            case 0:
                throw new ArgumentException();
            case 16:
                return (int) this.readInt16();
            default:
                return (int) this.readInt32();
        }
    }

    /**
     * Gives the same result as readSized for every size.
     */
    public final int readSizedInt(int size) {
        return this.readSized(size);
    }

    // Signed 16-bit integer part followed by a 16-bit fraction.
    public final double readFixed32() {
        // The shifted high half is cast to short so it keeps its sign, and the low half is then
        // added as a positive fraction of 65535. So 0x00018000 gives about 1.5 and 0xFFFF8000
        // gives about -0.5.
        int w = readInt32();
        return (short) ((w & 0xFFFF0000) >> 16) + (w & 0xFFFF) / 65535.0;
    }

    /**
     * Size 0 throws. Size 16 divides a 16-bit value by 1000, and any other size divides a 32-bit
     * value by 254000, so 254000 read at size 32 gives 1.0 and 1500 read at size 16 gives 1.5.
     */
    public final double readFixedSize(int size) {
        switch (size) {
            case 0:
                throw new ArgumentException();
            case 16:
                return readInt16() / 1000.0;
            default:
                return readInt32() / 254000.0;
        }
    }

    /**
     * Versions below 1500 use the integer encodings of readFixedSize, chosen by size. From 1500
     * on, size is ignored and an eight-byte double divided by 254000 is read, so 508000.0 gives
     * 2.0.
     */
    public final double readScaled(int version, int size) {
        if (version < 1500) {
            return readFixedSize(size);
        }
        else {
            return (readDouble() / 254000.0);
        }
    }

    // Angle in radians.
    public final double readAngle(int size) {
        // Size 16 reads tenths of a degree, where 1800 gives pi. Other nonzero sizes read a 32-bit
        // count in millionths of a degree, where 180000000 gives pi. Size 0 throws.
        switch (size) {
            case 0:
                throw new ArgumentException();
            case 16:
                return Math.PI * (readInt16() / 1800.0);
            default:
                return Math.PI * (readInt32() / 1.8E08);
        }
    }

    /**
     * The version picks the record layout. From 500 on it is a 16-bit space, an optional 16-bit
     * tint and a 32-bit value; from 400 it is a 16-bit space and four 16-bit channels followed by
     * seek(6, 1); below 400 it is a one-byte space and a 32-bit value. tint stays 0 for the two
     * older layouts, so buildColor resolves no palette for them.
     */
    public final CdrColor readColor(int version) {
        int colorSpace, tint, c1, c2, c3, c4;
        tint = 0;
        if (version >= 500) {
            colorSpace = readInt16();
            // From version 1300 on, space 1 is treated as 25, which routes such colors through
            // buildColor's palette lookups.
            if ((colorSpace == 1) && (version >= 1300)) colorSpace = 25;
            // Space 30 has no tint field and no seek. It is rewritten as space 25 with tint 30,
            // which buildColor blends from the palette30 tables.
            if (colorSpace != 30) {
                tint = readInt16();
                // Only tints from 8716 through 9740 try paletteColor. Any other tint, and any
                // attempt that throws, continues with the layout below.
                boolean isPalleteColor = tint >= 8716 && tint <= 9740;
                if (isPalleteColor) {
                    try {
                        // Returns at once, so nothing after the tint is read for this record. A
                        // tint in the range other than 8716, 9228 or 9740 returns a default
                        // CdrColor rather than throwing.
                        return paletteColor(colorSpace, tint);
                    }
                    catch (RuntimeException ignored) {
                    }
                }
                stream.seek(4L, 1);
            }
            else {
                colorSpace = 25;
                tint = 30;
            }

            // buildColor treats the low 16 bits of this value as a palette index and the high 16
            // bits as a signed intensity.
            c1 = readInt32();
        }
        else if (version >= 400) {
            colorSpace = readInt16();
            c1 = readInt16();
            c2 = readInt16();
            c3 = readInt16();
            c4 = readInt16();
            // Keeps the low byte of each channel and packs c4 down to c1 from high to low, so
            // channels 0x10, 0x20, 0x30 and 0x40 give 0x40302010.
            c1 = (((((c4 & 0xFF) << 8) | (c3 & 0xFF)) << 8) | (c2 & 0xFF)) << 8 | (c1 & 0xFF);
            stream.seek(6L, 1);
        }
        else {
            // Masked so that the space is 0..255 rather than a negative byte.
            colorSpace = readByte() & 0xFF;
            c1 = readInt32();
        }
        return buildColor(c1, colorSpace, tint);
    }

    /**
     * Only spaces 25 and 14 are rewritten; any other space, or a tint that neither switch lists,
     * returns c1 and the space unchanged. intensity is taken as a signed 16-bit value.
     */
    public static CdrColor buildColor(int c1, int colorSpace, int tint) {
        byte r = 0, g = 0, b = 0;
        // channel3 starts at 100, so a missed lookup in a four-channel palette still packs a
        // fourth byte. With intensity 100 that byte becomes 100 and the other three bytes become
        // 0.
        byte channel0 = 0, channel1 = 0, channel2 = 0, channel3 = 100;
        int index = c1 & 0xFFFF;
        short intensity = (short) (c1 >> 16 & 0xFFFF);
        // The first switch only fetches palette entries and the second switch converts them. Most
        // tables are indexed from 1, so index 0 or an index past the end leaves the defaults in
        // place.
        if (colorSpace == 25) {
            switch (tint) {
                case 3:
                    if ((index > 0) && (index <= ColorPalettes.palette3Channel0().length) &&
                            (index <= ColorPalettes.palette3Channel1().length) &&
                            (index <= ColorPalettes.palette3Channel2().length) &&
                            (index <= ColorPalettes.palette3Channel3().length)) {
                        channel0 = ColorPalettes.palette3Channel0()[index - 1];
                        channel1 = ColorPalettes.palette3Channel1()[index - 1];
                        channel2 = ColorPalettes.palette3Channel2()[index - 1];
                        channel3 = ColorPalettes.palette3Channel3()[index - 1];
                    }
                    break;
                case 8:
                    if ((index > 0) && (index <= ColorPalettes.palette8Channel0().length) &&
                            (index <= ColorPalettes.palette8Channel1().length) &&
                            (index <= ColorPalettes.palette8Channel2().length) &&
                            (index <= ColorPalettes.palette8Channel3().length)) {
                        channel0 = ColorPalettes.palette8Channel0()[index - 1];
                        channel1 = ColorPalettes.palette8Channel1()[index - 1];
                        channel2 = ColorPalettes.palette8Channel2()[index - 1];
                        channel3 = ColorPalettes.palette8Channel3()[index - 1];
                    }
                    break;
                case 9:
                    if ((index > 0) && (index <= ColorPalettes.palette9Channel0().length) &&
                            (index <= ColorPalettes.palette9Channel1().length) &&
                            (index <= ColorPalettes.palette9Channel2().length)) {
                        // Tint 9 writes the three bytes straight into c1 as channel2, channel1 and
                        // channel0 from high to low, dropping the intensity. If the index is out
                        // of range, c1 keeps its original bits.
                        c1 = (((ColorPalettes.palette9Channel2()[index - 1] & 0xFF) << 8)
                                | (ColorPalettes.palette9Channel1()[index - 1] & 0xFF)) << 8
                                | (ColorPalettes.palette9Channel0()[index - 1] & 0xFF);
                    }
                    break;
                case 10:
                    if ((index > 0) && (index <= ColorPalettes.palette10Channel0().length) &&
                            (index <= ColorPalettes.palette10Channel1().length) &&
                            (index <= ColorPalettes.palette10Channel2().length) &&
                            (index <= ColorPalettes.palette10Channel3().length)) {
                        channel0 = ColorPalettes.palette10Channel0()[index - 1];
                        channel1 = ColorPalettes.palette10Channel1()[index - 1];
                        channel2 = ColorPalettes.palette10Channel2()[index - 1];
                        channel3 = ColorPalettes.palette10Channel3()[index - 1];
                    }
                    break;
                case 11:
                    if ((index > 0) && (index <= ColorPalettes.palette11Channel0().length) &&
                            (index <= ColorPalettes.palette11Channel1().length) &&
                            (index <= ColorPalettes.palette11Channel2().length) &&
                            (index <= ColorPalettes.palette11Channel3().length)) {
                        channel0 = ColorPalettes.palette11Channel0()[index - 1];
                        channel1 = ColorPalettes.palette11Channel1()[index - 1];
                        channel2 = ColorPalettes.palette11Channel2()[index - 1];
                        channel3 = ColorPalettes.palette11Channel3()[index - 1];
                    }
                    break;
                case 17:
                    if ((index > 0) && (index <= ColorPalettes.palette17Channel0().length) &&
                            (index <= ColorPalettes.palette17Channel1().length) &&
                            (index <= ColorPalettes.palette17Channel2().length) &&
                            (index <= ColorPalettes.palette17Channel3().length)) {
                        channel0 = ColorPalettes.palette17Channel0()[index - 1];
                        channel1 = ColorPalettes.palette17Channel1()[index - 1];
                        channel2 = ColorPalettes.palette17Channel2()[index - 1];
                        channel3 = ColorPalettes.palette17Channel3()[index - 1];
                    }
                    break;
                case 18:
                    if ((index > 0) && (index <= ColorPalettes.palette18Channel0().length) &&
                            (index <= ColorPalettes.palette18Channel1().length) &&
                            (index <= ColorPalettes.palette18Channel2().length) &&
                            (index <= ColorPalettes.palette18Channel3().length)) {
                        channel0 = ColorPalettes.palette18Channel0()[index - 1];
                        channel1 = ColorPalettes.palette18Channel1()[index - 1];
                        channel2 = ColorPalettes.palette18Channel2()[index - 1];
                        channel3 = ColorPalettes.palette18Channel3()[index - 1];
                    }
                    break;
                case 20:
                    if ((index > 0) && (index <= ColorPalettes.palette20Channel0().length) &&
                            (index <= ColorPalettes.palette20Channel1().length) &&
                            (index <= ColorPalettes.palette20Channel2().length) &&
                            (index <= ColorPalettes.palette20Channel3().length)) {
                        channel0 = ColorPalettes.palette20Channel0()[index - 1];
                        channel1 = ColorPalettes.palette20Channel1()[index - 1];
                        channel2 = ColorPalettes.palette20Channel2()[index - 1];
                        channel3 = ColorPalettes.palette20Channel3()[index - 1];
                    }
                    break;
                case 21:
                    if ((index > 0) && (index <= ColorPalettes.palette21Channel0().length) &&
                            (index <= ColorPalettes.palette21Channel1().length) &&
                            (index <= ColorPalettes.palette21Channel2().length) &&
                            (index <= ColorPalettes.palette21Channel3().length)) {
                        channel0 = ColorPalettes.palette21Channel0()[index - 1];
                        channel1 = ColorPalettes.palette21Channel1()[index - 1];
                        channel2 = ColorPalettes.palette21Channel2()[index - 1];
                        channel3 = ColorPalettes.palette21Channel3()[index - 1];
                    }
                    break;
                case 22:
                    if ((index > 0) && (index <= ColorPalettes.palette22Channel0().length) &&
                            (index <= ColorPalettes.palette22Channel1().length) &&
                            (index <= ColorPalettes.palette22Channel2().length) &&
                            (index <= ColorPalettes.palette22Channel3().length)) {
                        channel0 = ColorPalettes.palette22Channel0()[index - 1];
                        channel1 = ColorPalettes.palette22Channel1()[index - 1];
                        channel2 = ColorPalettes.palette22Channel2()[index - 1];
                        channel3 = ColorPalettes.palette22Channel3()[index - 1];
                    }
                    break;
                case 23:
                    if ((index > 0) && (index <= ColorPalettes.palette23Channel0().length) &&
                            (index <= ColorPalettes.palette23Channel1().length) &&
                            (index <= ColorPalettes.palette23Channel2().length) &&
                            (index <= ColorPalettes.palette23Channel3().length)) {
                        channel0 = ColorPalettes.palette23Channel0()[index - 1];
                        channel1 = ColorPalettes.palette23Channel1()[index - 1];
                        channel2 = ColorPalettes.palette23Channel2()[index - 1];
                        channel3 = ColorPalettes.palette23Channel3()[index - 1];
                    }
                    break;
                case 26:
                    // Tints 26 to 29 index from 0. The masked index is never negative, so only the
                    // upper bound needs checking.
                    if (index < ColorPalettes.palette26Channel0().length &&
                            index < ColorPalettes.palette26Channel1().length &&
                            index < ColorPalettes.palette26Channel2().length &&
                            index < ColorPalettes.palette26Channel3().length) {
                        channel0 = ColorPalettes.palette26Channel0()[index];
                        channel1 = ColorPalettes.palette26Channel1()[index];
                        channel2 = ColorPalettes.palette26Channel2()[index];
                        channel3 = ColorPalettes.palette26Channel3()[index];
                    }
                    break;
                case 27:
                    if (index < ColorPalettes.palette27Channel0().length &&
                            index < ColorPalettes.palette27Channel1().length &&
                            index < ColorPalettes.palette27Channel2().length &&
                            index < ColorPalettes.palette27Channel3().length) {
                        channel0 = ColorPalettes.palette27Channel0()[index];
                        channel1 = ColorPalettes.palette27Channel1()[index];
                        channel2 = ColorPalettes.palette27Channel2()[index];
                        channel3 = ColorPalettes.palette27Channel3()[index];
                    }
                    break;
                case 28:
                    if (index < ColorPalettes.palette28Channel0().length &&
                            index < ColorPalettes.palette28Channel1().length &&
                            index < ColorPalettes.palette28Channel2().length &&
                            index < ColorPalettes.palette28Channel3().length) {
                        channel0 = ColorPalettes.palette28Channel0()[index];
                        channel1 = ColorPalettes.palette28Channel1()[index];
                        channel2 = ColorPalettes.palette28Channel2()[index];
                        channel3 = ColorPalettes.palette28Channel3()[index];
                    }
                    break;
                case 29:
                    if (index < ColorPalettes.palette29Channel0().length &&
                            index < ColorPalettes.palette29Channel1().length &&
                            index < ColorPalettes.palette29Channel2().length &&
                            index < ColorPalettes.palette29Channel3().length) {
                        channel0 = ColorPalettes.palette29Channel0()[index];
                        channel1 = ColorPalettes.palette29Channel1()[index];
                        channel2 = ColorPalettes.palette29Channel2()[index];
                        channel3 = ColorPalettes.palette29Channel3()[index];
                    }
                    break;
                case 30:
                    if (index > 0 && index <= ColorPalettes.palette30Channel2().length &&
                            index <= ColorPalettes.palette30Channel1().length &&
                            index <= ColorPalettes.palette30Channel0().length) {
                        // Channel2 supplies red and channel0 blue, the reverse of the naming
                        // order.
                        r = ColorPalettes.palette30Channel2()[index - 1];
                        g = ColorPalettes.palette30Channel1()[index - 1];
                        b = ColorPalettes.palette30Channel0()[index - 1];
                    }
                    break;
                case 31:
                    if (index > 0 && index <= ColorPalettes.palette31Channel2().length &&
                            index <= ColorPalettes.palette31Channel1().length &&
                            index <= ColorPalettes.palette31Channel0().length) {
                        r = ColorPalettes.palette31Channel2()[index - 1];
                        g = ColorPalettes.palette31Channel1()[index - 1];
                        b = ColorPalettes.palette31Channel0()[index - 1];
                    }
                    break;
                case 32:
                    if (index > 0 && index <= ColorPalettes.palette32Channel2().length &&
                            index <= ColorPalettes.palette32Channel1().length &&
                            index <= ColorPalettes.palette32Channel0().length) {
                        r = ColorPalettes.palette32Channel2()[index - 1];
                        g = ColorPalettes.palette32Channel1()[index - 1];
                        b = ColorPalettes.palette32Channel0()[index - 1];
                    }
                    break;
                case 35:
                    if ((index > 0) && (index <= ColorPalettes.palette35Channel0().length) &&
                            (index <= ColorPalettes.palette35Channel1().length) &&
                            (index <= ColorPalettes.palette35Channel2().length) &&
                            (index <= ColorPalettes.palette35Channel3().length)) {
                        channel0 = ColorPalettes.palette35Channel0()[index - 1];
                        channel1 = ColorPalettes.palette35Channel1()[index - 1];
                        channel2 = ColorPalettes.palette35Channel2()[index - 1];
                        channel3 = ColorPalettes.palette35Channel3()[index - 1];
                    }
                    break;
                case 36:
                    if ((index > 0) && (index <= ColorPalettes.palette36Channel0().length) &&
                            (index <= ColorPalettes.palette36Channel1().length) &&
                            (index <= ColorPalettes.palette36Channel2().length) &&
                            (index <= ColorPalettes.palette36Channel3().length)) {
                        channel0 = ColorPalettes.palette36Channel0()[index - 1];
                        channel1 = ColorPalettes.palette36Channel1()[index - 1];
                        channel2 = ColorPalettes.palette36Channel2()[index - 1];
                        channel3 = ColorPalettes.palette36Channel3()[index - 1];
                    }
                    break;
                case 37:
                    if ((index > 0) && (index <= ColorPalettes.palette37Channel0().length) &&
                            (index <= ColorPalettes.palette37Channel1().length) &&
                            (index <= ColorPalettes.palette37Channel2().length) &&
                            (index <= ColorPalettes.palette37Channel3().length)) {
                        channel0 = ColorPalettes.palette37Channel0()[index - 1];
                        channel1 = ColorPalettes.palette37Channel1()[index - 1];
                        channel2 = ColorPalettes.palette37Channel2()[index - 1];
                        channel3 = ColorPalettes.palette37Channel3()[index - 1];
                    }
                    break;
                default:
                    break;
            }
            switch (tint) {
                case 3:
                case 8:
                case 10:
                case 11:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 26:
                case 27:
                case 28:
                case 29:
                case 35:
                case 36:
                case 37: {
                    colorSpace = 2;
                    // Each channel is scaled by intensity as a percentage using integer division,
                    // so intensity 50 and channel 200 give 100. Results outside 0..255 are cut to
                    // their low byte when packed.
                    int scaled0 = intensity * (channel0 & 0xFF) / 100;
                    int scaled1 = intensity * (channel1 & 0xFF) / 100;
                    int scaled2 = intensity * (channel2 & 0xFF) / 100;
                    int scaled3 = intensity * (channel3 & 0xFF) / 100;
                    // Packs channel3 highest and channel0 lowest; color model 2 marks this
                    // four-byte form.
                    c1 = (((((scaled3 & 0xFF) << 8) | (scaled2 & 0xFF)) << 8) | (scaled1 & 0xFF)) << 8 | (scaled0 & 0xFF);
                    break;
                }
                case 9:
                    // Set even when the tint 9 lookup missed, in which case c1 still holds the
                    // index and intensity.
                    colorSpace = 18;
                    break;
                case 30:
                case 31:
                case 32:
                    // Blend the palette entry with white according to the intensity
                    colorSpace = 5;
                    // Intensity 100 yields the palette byte and intensity 0 yields 255. With
                    // intensity 50 and red 100, (5000 + 12750) / 100 gives 177. Red lands in bits
                    // 16 to 23. A missed lookup leaves r, g and b at 0, so the blend then runs
                    // between black and white.
                    c1 = (((((intensity * (r & 0xFF) + 255 * (100 - intensity)) / 100 & 0xFF) << 8)
                            | ((intensity * (g & 0xFF) + 255 * (100 - intensity)) / 100 & 0xFF)) << 8)
                            | ((intensity * (b & 0xFF) + 255 * (100 - intensity)) / 100 & 0xFF);
                    break;
                default:
                    break;
            }
        }
        else if (colorSpace == 14) {
            // Uses the same three-byte packing as tint 9, indexed from 1, and leaves c1 unchanged
            // when the index is out of range.
            switch (tint) {
                case 12:
                    if (index > 0 && index <= ColorPalettes.palette12Channel0().length &&
                            index <= ColorPalettes.palette12Channel1().length &&
                            index <= ColorPalettes.palette12Channel2().length) {
                        c1 = (((ColorPalettes.palette12Channel2()[index - 1] & 0xFF) << 8)
                                | (ColorPalettes.palette12Channel1()[index - 1] & 0xFF)) << 8
                                | (ColorPalettes.palette12Channel0()[index - 1] & 0xFF);
                    }
                    break;
                case 24:
                    if (index > 0 && index <= ColorPalettes.palette24Channel0().length &&
                            index <= ColorPalettes.palette24Channel1().length &&
                            index <= ColorPalettes.palette24Channel2().length) {
                        c1 = (((ColorPalettes.palette24Channel2()[index - 1] & 0xFF) << 8)
                                | (ColorPalettes.palette24Channel1()[index - 1] & 0xFF)) << 8
                                | (ColorPalettes.palette24Channel0()[index - 1] & 0xFF);
                    }
                    break;
                case 33:
                    if (index > 0 && index <= ColorPalettes.palette33Channel0().length &&
                            index <= ColorPalettes.palette33Channel1().length &&
                            index <= ColorPalettes.palette33Channel2().length) {
                        c1 = (((ColorPalettes.palette33Channel2()[index - 1] & 0xFF) << 8)
                                | (ColorPalettes.palette33Channel1()[index - 1] & 0xFF)) << 8
                                | (ColorPalettes.palette33Channel0()[index - 1] & 0xFF);
                    }
                    break;
                case 34:
                    if (index > 0 && index <= ColorPalettes.palette34Channel0().length &&
                            index <= ColorPalettes.palette34Channel1().length &&
                            index <= ColorPalettes.palette34Channel2().length) {
                        c1 = (((ColorPalettes.palette34Channel2()[index - 1] & 0xFF) << 8)
                                | (ColorPalettes.palette34Channel1()[index - 1] & 0xFF)) << 8
                                | (ColorPalettes.palette34Channel0()[index - 1] & 0xFF);
                    }
                    break;
                default:
                    break;
            }
            switch (tint) {
                case 12:
                case 24:
                case 33:
                case 34:
                    // As with tint 9, the space becomes 18 even if the lookup missed.
                    colorSpace = 18;
                    break;
                default:
                    break;
            }
        }
        CdrColor color = new CdrColor();
        color.setColorModel(colorSpace);
        color.setColorValue(c1);
        return color;
    }

    /**
     * Only tints 8716, 9228 and 9740 read the table, and every other value returns a default
     * CdrColor. The chunk argument, which is the color space from readColor, selects a three-byte
     * entry at (chunk - 11) * 3, so chunk 12 reads bytes 3, 4 and 5.
     */
    public static CdrColor paletteColor(int chunk, int aneuralPaletteColor) {
        switch (aneuralPaletteColor) {
            case 8716:
            case 9228:
            case 9740:
                int index = (chunk - 11) * 3;
                byte[] table = ColorPalettes.paletteColorTable();
                // A chunk below 11 yields a negative index that passes this test. The array access
                // then throws ArrayIndexOutOfBoundsException, which is a RuntimeException that
                // readColor catches, as it does for an entry cut short by the table's end.
                if (table.length > index) {
                    int r = table[index];
                    int g = table[++index];
                    int b = table[++index];
                    CdrColor color = new CdrColor();
                    color.setColorModel(255);
                    // Puts 0xFF in the top byte, then blue, green and red from high to low; color
                    // model 255 marks this form.
                    color.setColorValue((int) 0xff000000 | ((b & 0xFF) << 16) | ((g & 0xFF) << 8) | (r & 0xFF));
                    return color;
                }
                else {
                    break;
                }
        }

        return new CdrColor();
    }

    /**
     * A positive limit means a window set by setLimit is active. Otherwise the result is the rest
     * of the whole stream.
     */
    public final long remaining() {
        if (limit > 0) {
            return remainingFrom(limitStart, limit);
        }
        else {
            return this.stream.getLength() - this.stream.getPosition();
        }
    }

    /**
     * Subtracts the bytes consumed since from, with a floor of 0. With from at 100 and limit 50,
     * position 130 gives 20 and position 160 gives 0. A position before from gives more than
     * limit.
     */
    public final long remainingFrom(long from, int limit) {
        long num = this.stream.getPosition() - from;
        if (num > limit) {
            return 0;
        }
        else {
            return limit - num;
        }
    }

    public final void setLimit(int value) {
        // Clamped to the bytes left, so length 1000, position 900 and value 200 give 100. A value
        // of zero or less leaves remaining unbounded. Call it at the window's start, because the
        // current position becomes limitStart.
        this.limit = MathHelper.min(value, (int) (this.stream.getLength() - this.stream.getPosition()));
        this.limitStart = this.stream.getPosition();
    }

    /**
     * Also true when the position has been moved past the length.
     */
    public final boolean isAtEnd() {
        return this.stream.getPosition() >= this.stream.getLength();
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes only when the reader owns the stream; a reader built with the two-argument
        // constructor does not dispose it.
        if (this.disposeStream) this.stream.dispose();
    }
}
