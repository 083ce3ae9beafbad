package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.PaintSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cdr.ColorLookupTables;

/**
 * Wraps a data stream, providing an API that reads sequentially using multi-byte data types.
 */
public class ImageBinaryReader extends DisposableBase {
    private final DataStream stream;
    private long segmentStart;
    private int segmentLength;
    private boolean ownsStream;

    /**
     * Initializes a new instance of the class, using a data stream as the backing store.
     *
     * @param stream The data stream.
     */
    public ImageBinaryReader(DataStream stream) {

        this.stream = stream;
    }

    /**
     * @param stream     The data stream.
     * @param ownsStream Whether the stream is disposed together with this reader.
     */
    public ImageBinaryReader(DataStream stream, boolean ownsStream) {
        // The ownsStream flag defaults to false and is set only here.
        this(stream);
        this.ownsStream = ownsStream;
    }

    /**
     * Gets the data stream that is used by the current instance.
     *
     * @return A data stream.
     */
    public final DataStream getStream() {

        return this.stream;
    }

    /**
     * Gets the length of the segment that is currently being read, if any.
     *
     * @return The length of the segment.
     */
    public final int getSegmentLength() {

        return this.segmentLength;
    }

    /**
     * Reads a single 8-bit unsigned integer from the underlying stream and advances the stream position by one byte.
     *
     * @return An unsigned byte.
     */
    public final byte readByte() {

        return (byte) this.getStream().readByte();
    }

    /**
     * Reads a little-endian 32-bit (4 bytes) signed integer from the current stream and advances the stream position by four bytes.
     *
     * @return A 32-bit signed integer.
     */

    public final int readInt32() {

        byte[] buffer = new byte[4];
        // The byte count returned by read is ignored. On a short read, the missing bytes stay 0 in
        // the result.
        this.getStream().read(buffer, 0, buffer.length);
        return (((buffer[3] & 0xFF)) << 24) | (((buffer[2] & 0xFF) << 16)) | ((buffer[1] & 0xFF) << 8) | ((buffer[0] & 0xFF));
    }

    /**
     * Reads a little-endian 16-bit (2 bytes) signed integer from the current stream and advances the stream position by two bytes.
     *
     * @return A 16-bit signed integer.
     */

    public final short readInt16() {

        byte[] buffer = new byte[2];
        this.getStream().read(buffer, 0, buffer.length);
        return (short) ((buffer[1] & 0xFF) << 8 | (buffer[0] & 0xFF));
    }

    /**
     * Reads a 64-bit (8 bytes) floating point value from the current stream and advances the stream position by 8 bytes.
     *
     * @return A 64-bit floating point value.
     */
    public final double readDouble() {
        byte[] buffer = new byte[8];
        this.getStream().read(buffer, 0, buffer.length);

        return ByteConverter.toDouble(buffer, 0);
    }

    /**
     * Reads the given number of bytes from the underlying stream.
     *
     * @param length The length of the set of data to be read.
     * @return An array of bytes.
     */
    public final byte[] readBytes(int length) {
        // The buffer length is exactly length bytes. A short read leaves the tail zeroed, with no
        // error.
        byte[] buffer = (byte[]) AllocatorFactory.create(0).allocateArray(byte.class, length);
        this.getStream().read(buffer, 0, buffer.length);
        return buffer;
    }

    /**
     * Reads bytes from the underlying stream into the given buffer.
     *
     * @param buffer The buffer
     * @param offset The offset
     * @param count  The count
     * @return The number of bytes read.
     */
    public final int read(byte[] buffer, int offset, int count) {
        return this.stream.read(buffer, offset, count);
    }

    /**
     * Reads a 64-bit (8 bytes) signed integer from the current stream and advances the stream position by eight bytes.
     *
     * @return A 64-bit signed integer.
     */

    public final long readInt64() {

        byte[] buffer = new byte[8];
        this.getStream().read(buffer, 0, buffer.length);
        return ByteConverter.toInt64(buffer, 0);
    }

    /**
     * Reads a 64-bit (8 bytes) integer from the current stream and advances the stream position by eight bytes.
     *
     * @return A 64-bit integer.
     */

    public final long readUInt64() {

        byte[] buffer = new byte[8];
        this.getStream().read(buffer, 0, buffer.length);
        return ByteConverter.toInt64(buffer, 0);
    }

    /**
     * Reads a little-endian 24-bit (3 bytes) unsigned integer from the current stream and advances the stream position by three bytes.
     *
     * @return A 24-bit unsigned integer.
     */
    public final int readInt24() {

        byte[] buffer = this.readBytes(3);
        return (((buffer[2] & 0xFF) << 16) | ((buffer[1] & 0xFF) << 8) | (buffer[0] & 0xFF));
    }

    /**
     * Reads an integer that has had its range reduced (since it is small).
     *
     * @param entrySize The size of the integer (0, 16, 32).
     * @return The decompressed integer's value.
     */
    public final int readSizedInt(int entrySize) {
        if (entrySize == 0) {
            throw new InvalidArgumentException();
        }

        // Any nonzero size other than 16, including 8 or 64, reads 32 bits.
        return (entrySize == 16) ? (int) this.readInt16() : this.readInt32();
    }

    /**
     * Reads an integer that has been reduced in size.
     *
     * @param max The size of the entry, as passed to readSizedInt.
     * @return The integer's value.
     */
    public final int readSizedValue(int max) {

        return this.readSizedInt(max);
    }

    /**
     * Reads a 32-bit value that is logically structured as a 16.16 fixed point number.
     *
     * @return The fixed-point number stored in the entry.
     */

    public final double readFixed32() {

        int entry = this.readInt32();
        int fraction = entry & 0xFFFF;
        // This takes the upper 16 bits as a signed integer part. The fraction is divided by 65535,
        // not 65536, so 0xFFFF gives exactly 1.0 added.
        short integer = (short) (((entry & 0xFFFF0000) & 0xFFFFFFFFL) >> 16);
        return integer + (fraction / 65535d);
    }

    /**
     * Reads a resolution from the data stream, in the form of a pixels per logical inch value.
     *
     * @param entrySize The size of the entry (0, 16, 32).
     * @return The resolution in pixels per logical inch.
     */
    public final double readResolution(int entrySize) {
        if (entrySize == 0) {
            throw new InvalidArgumentException();
        }

        // A 16-bit entry is in thousandths. A 32-bit entry is divided by 254000. For example,
        // 30000 as 16 bits gives 30.0.
        return (entrySize == 16) ? this.readInt16() / 1000d : this.readInt32() / 254000d;
    }

    /**
     * Reads a resolution from the data stream, in the form of a pixels per logical inch value.
     *
     * @param version   The PSD version of the data stream that hosts the resolution entry.
     * @param entrySize The size of the entry (0, 16, 32).
     * @return The resolution in pixels per inch.
     */
    public final double readResolutionByVersion(int version, int entrySize) {
        // From version 1500 on, the entry is always a double, whatever entrySize is passed.
        if (version < 1500)
            return readResolution(entrySize);
        else
            return (this.readDouble() / 254000d);
    }

    /**
     * Reads an angle from the data stream.
     *
     * @param entrySize The size of the angle entry (0, 16 or 32 bits).
     * @return The angle in radians.
     */
    public final double readAngle(int entrySize) {
        if (entrySize == 0) {
            throw new InvalidArgumentException();
        }
        // A 16-bit entry is in tenths of a degree, so 900 gives PI/2. A 32-bit entry uses a scale
        // of 1e6 per degree, so 90000000 also gives PI/2.
        return (Math.PI * ((entrySize == 16) ? this.readInt16() / 1800d : this.readInt32() / 1.8e8d));
    }

    /**
     * Reads a pixel format entry, considering the PSD version since this may affect the reading.
     *
     * @param version The PSD version.
     * @return The pixel format data.
     */
    public final PaintSource readPixelFormat(int version) {
        int depth;
        int packedValue;
        short alpha = 0;
        // The layout depends on version. From 500 on, an Int16 depth is followed by an
        // alpha/palette id, 4 skipped bytes and a packed Int32. Versions 400 to 499 read five
        // Int16 values and skip 6 bytes. Older versions read a byte depth and an Int32.
        if (version >= 500) {
            depth = this.readInt16();
            // From version 1300 on, depth 1 is treated as depth 25, so it goes through the palette
            // path in buildPixelFormat.
            if ((depth == 1) && (version >= 1300)) {
                depth = 25;
            }

            // Depth 30 means a palette-30 color with no alpha field stored, so neither alpha nor
            // the 4 padding bytes are read.
            if (depth == 30) {
                depth = 25;
                alpha = 30;
            } else {
                alpha = this.readInt16();
                // The seek origin 1 is taken as relative to the current position, skipping 4
                // bytes.
                this.stream.seek(4L, 1);
            }

            packedValue = this.readInt32();
        } else if (version >= 400) {
            depth = this.readInt16();
            short c0 = this.readInt16();
            short c1 = this.readInt16();
            short c2 = this.readInt16();
            short c3 = this.readInt16();
            // Only the low byte of each of the four Int16 values is kept, packed with c0 lowest,
            // giving 0xC3C2C1C0.
            packedValue = ((((c3 & 0xFF) << 8 | (c2 & 0xFF)) << 8 | (c1 & 0xFF)) << 8 | (c0 & 0xFF));
            this.stream.seek(6L, 1);
        } else {
            depth = this.readByte() & 0xff;
            packedValue = this.readInt32();
        }

        return buildPixelFormat(packedValue, depth, alpha);
    }

    /**
     * Builds a paint source from a packed value, a color space id and a palette id. Palette entries are taken from
     * the lookup tables, indexed by the low 16 bits of the value and scaled by the high 16 bits.
     */
    public static PaintSource buildPixelFormat(int c0, int mode, int alpha) {
        byte r = 0;
        byte g = 0;
        byte b = 0;
        // Three groups of palette ids take different paths: 3, 8, 10, 11, 17, 18, 20 to 23 and 35
        // to 37 fill r_, g_, b_ and a_; 26 to 29 do the same; 9 rewrites c0 directly; 30 to 32
        // fill r, g and b only.
        byte r_ = 0;
        byte g_ = 0;
        byte b_ = 0;
        byte a_ = 100;
        // The low 16 bits select the palette entry. For c0 = 0x0032_0005, c3 is 5 and cb is 0x32 =
        // 50.
        int c3 = c0 & 0xffff;
        // The high 16 bits are a percentage used to scale or tint the palette color. It is read as
        // a signed short, so values from 0x8000 upward become negative.
        short cb = (short) ((c0 >> 16) & 0xffff);
        if (mode == 25)
        {
            switch (alpha) {
                case 10:
                    // These palettes are indexed from 1, so c3 = 0 or any index past the shortest
                    // of the four channel tables leaves the color at its defaults (0, 0, 0, 100).
                    if (c3 > 0 && c3 <= ColorLookupTables.palette10Channel0().length && c3 <= ColorLookupTables.palette10Channel1().length && c3 <= ColorLookupTables.palette10Channel2().length && c3 <= ColorLookupTables.palette10Channel3().length) {
                        r_ = ColorLookupTables.palette10Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette10Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette10Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette10Channel3()[c3 - 1];
                    }

                    break;
                case 21:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette21Channel0().length && c3 <= ColorLookupTables.palette21Channel1().length && c3 <= ColorLookupTables.palette21Channel2().length && c3 <= ColorLookupTables.palette21Channel3().length) {
                        r_ = ColorLookupTables.palette21Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette21Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette21Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette21Channel3()[c3 - 1];
                    }

                    break;
                case 22:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette22Channel0().length && c3 <= ColorLookupTables.palette22Channel1().length && c3 <= ColorLookupTables.palette22Channel2().length && c3 <= ColorLookupTables.palette22Channel3().length) {
                        r_ = ColorLookupTables.palette22Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette22Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette22Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette22Channel3()[c3 - 1];
                    }

                    break;
                case 23:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette23Channel0().length && c3 <= ColorLookupTables.palette23Channel1().length && c3 <= ColorLookupTables.palette23Channel2().length && c3 <= ColorLookupTables.palette23Channel3().length) {
                        r_ = ColorLookupTables.palette23Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette23Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette23Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette23Channel3()[c3 - 1];
                    }

                    break;
                case 36:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette36Channel0().length && c3 <= ColorLookupTables.palette36Channel1().length && c3 <= ColorLookupTables.palette36Channel2().length && c3 <= ColorLookupTables.palette36Channel3().length) {
                        r_ = ColorLookupTables.palette36Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette36Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette36Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette36Channel3()[c3 - 1];
                    }

                    break;
                case 35:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette35Channel0().length && c3 <= ColorLookupTables.palette35Channel1().length && c3 <= ColorLookupTables.palette35Channel2().length && c3 <= ColorLookupTables.palette35Channel3().length) {
                        r_ = ColorLookupTables.palette35Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette35Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette35Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette35Channel3()[c3 - 1];
                    }

                    break;
                case 3:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette3Channel0().length && c3 <= ColorLookupTables.palette3Channel1().length && c3 <= ColorLookupTables.palette3Channel2().length && c3 <= ColorLookupTables.palette3Channel3().length) {
                        r_ = ColorLookupTables.palette3Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette3Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette3Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette3Channel3()[c3 - 1];
                    }

                    break;
                case 20:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette20Channel0().length && c3 <= ColorLookupTables.palette20Channel1().length && c3 <= ColorLookupTables.palette20Channel2().length && c3 <= ColorLookupTables.palette20Channel3().length) {
                        r_ = ColorLookupTables.palette20Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette20Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette20Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette20Channel3()[c3 - 1];
                    }

                    break;
                case 18:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette18Channel0().length && c3 <= ColorLookupTables.palette18Channel1().length && c3 <= ColorLookupTables.palette18Channel2().length && c3 <= ColorLookupTables.palette18Channel3().length) {
                        r_ = ColorLookupTables.palette18Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette18Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette18Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette18Channel3()[c3 - 1];
                    }

                    break;
                case 17:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette17Channel0().length && c3 <= ColorLookupTables.palette17Channel1().length && c3 <= ColorLookupTables.palette17Channel2().length && c3 <= ColorLookupTables.palette17Channel3().length) {
                        r_ = ColorLookupTables.palette17Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette17Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette17Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette17Channel3()[c3 - 1];
                    }

                    break;
                case 29:
                    // Palettes 26 to 29 are indexed from 0, unlike the other four-channel
                    // palettes, so c3 = 0 is a valid entry here.
                    if (c3 >= 0 && c3 < ColorLookupTables.palette29Channel0().length && c3 < ColorLookupTables.palette29Channel1().length && c3 < ColorLookupTables.palette29Channel2().length && c3 < ColorLookupTables.palette29Channel3().length) {
                        r_ = ColorLookupTables.palette29Channel0()[c3];
                        g_ = ColorLookupTables.palette29Channel1()[c3];
                        b_ = ColorLookupTables.palette29Channel2()[c3];
                        a_ = ColorLookupTables.palette29Channel3()[c3];
                    }

                    break;
                case 28:
                    if (c3 >= 0 && c3 < ColorLookupTables.palette28Channel0().length && c3 < ColorLookupTables.palette28Channel1().length && c3 < ColorLookupTables.palette28Channel2().length && c3 < ColorLookupTables.palette28Channel3().length) {
                        r_ = ColorLookupTables.palette28Channel0()[c3];
                        g_ = ColorLookupTables.palette28Channel1()[c3];
                        b_ = ColorLookupTables.palette28Channel2()[c3];
                        a_ = ColorLookupTables.palette28Channel3()[c3];
                    }

                    break;
                case 27:
                    if (c3 >= 0 && c3 < ColorLookupTables.palette27Channel0().length && c3 < ColorLookupTables.palette27Channel1().length && c3 < ColorLookupTables.palette27Channel2().length && c3 < ColorLookupTables.palette27Channel3().length) {
                        r_ = ColorLookupTables.palette27Channel0()[c3];
                        g_ = ColorLookupTables.palette27Channel1()[c3];
                        b_ = ColorLookupTables.palette27Channel2()[c3];
                        a_ = ColorLookupTables.palette27Channel3()[c3];
                    }

                    break;
                case 26:
                    if (c3 >= 0 && c3 < ColorLookupTables.palette26Channel0().length && c3 < ColorLookupTables.palette26Channel1().length && c3 < ColorLookupTables.palette26Channel2().length && c3 < ColorLookupTables.palette26Channel3().length) {
                        r_ = ColorLookupTables.palette26Channel0()[c3];
                        g_ = ColorLookupTables.palette26Channel1()[c3];
                        b_ = ColorLookupTables.palette26Channel2()[c3];
                        a_ = ColorLookupTables.palette26Channel3()[c3];
                    }

                    break;
                case 11:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette11Channel0().length && c3 <= ColorLookupTables.palette11Channel1().length && c3 <= ColorLookupTables.palette11Channel2().length && c3 <= ColorLookupTables.palette11Channel3().length) {
                        r_ = ColorLookupTables.palette11Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette11Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette11Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette11Channel3()[c3 - 1];
                    }

                    break;
                case 8:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette8Channel0().length && c3 <= ColorLookupTables.palette8Channel1().length && c3 <= ColorLookupTables.palette8Channel2().length && c3 <= ColorLookupTables.palette8Channel3().length) {
                        r_ = ColorLookupTables.palette8Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette8Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette8Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette8Channel3()[c3 - 1];
                    }

                    break;
                case 37:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette37Channel0().length && c3 <= ColorLookupTables.palette37Channel1().length && c3 <= ColorLookupTables.palette37Channel2().length && c3 <= ColorLookupTables.palette37Channel3().length) {
                        r_ = ColorLookupTables.palette37Channel0()[c3 - 1];
                        g_ = ColorLookupTables.palette37Channel1()[c3 - 1];
                        b_ = ColorLookupTables.palette37Channel2()[c3 - 1];
                        a_ = ColorLookupTables.palette37Channel3()[c3 - 1];
                    }

                    break;
                case 9:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette9Channel0().length && c3 <= ColorLookupTables.palette9Channel1().length && c3 <= ColorLookupTables.palette9Channel2().length) {
                        // Only the palette color replaces c0 here, packed as channel0 in the low
                        // byte, channel1 in the middle and channel2 in the high byte. The cb scale
                        // is ignored.
                        c0 = ((ColorLookupTables.palette9Channel2()[c3 - 1] & 0xFF) << 8 | (ColorLookupTables.palette9Channel1()[c3 - 1] & 0xFF)) << 8 | (ColorLookupTables.palette9Channel0()[c3 - 1] & 0xFF);
                    }

                    break;
                case 30:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette30Channel2().length && c3 <= ColorLookupTables.palette30Channel1().length && c3 <= ColorLookupTables.palette30Channel0().length) {
                        // Channel 2 feeds r and channel 0 feeds b. This reversal is undone by the
                        // packing in the second switch, which puts r in the high byte.
                        r = ColorLookupTables.palette30Channel2()[c3 - 1];
                        g = ColorLookupTables.palette30Channel1()[c3 - 1];
                        b = ColorLookupTables.palette30Channel0()[c3 - 1];
                    }

                    break;
                case 31:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette31Channel2().length && c3 <= ColorLookupTables.palette31Channel1().length && c3 <= ColorLookupTables.palette31Channel0().length) {
                        r = ColorLookupTables.palette31Channel2()[c3 - 1];
                        g = ColorLookupTables.palette31Channel1()[c3 - 1];
                        b = ColorLookupTables.palette31Channel0()[c3 - 1];
                    }

                    break;
                case 32:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette32Channel2().length && c3 <= ColorLookupTables.palette32Channel1().length && c3 <= ColorLookupTables.palette32Channel0().length) {
                        r = ColorLookupTables.palette32Channel2()[c3 - 1];
                        g = ColorLookupTables.palette32Channel1()[c3 - 1];
                        b = ColorLookupTables.palette32Channel0()[c3 - 1];
                    }

                    break;
            }

            // This switch runs after the lookup and turns the looked-up channels into the final
            // mode and packed value. A palette id with no case keeps mode 25 and the raw c0.
            switch (alpha) {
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
                case 37:
                    mode = 2;
                    // Each channel is scaled by cb percent. With cb = 50 and r_ = 200, r_a = 100.
                    // The masks keep only the low byte, so results outside 0 to 255 wrap around.
                    int r_a = (cb * (r_ & 255)) / 100;
                    int g_a = (cb * (g_ & 255)) / 100;
                    int b_a = (cb * (b_ & 255)) / 100;
                    int a_a = (cb * (a_ & 255)) / 100;
                    // Packed as r in the low byte through a in the high byte, which is the reverse
                    // of the byte order used for modes 5 and 18.
                    c0 = r_a & 255 | ((g_a & 255) << 8) | ((b_a & 255) << 16) | ((a_a & 255) << 24);
                    break;
                case 9:
                    mode = 18;
                    break;
                default:
                    break;
                case 30:
                    mode = 5;
                    // This blends each channel toward 255 by cb percent: (cb*c +
                    // 255*(100-cb))/100. With cb = 50 and r = 100, the result is (5000+12750)/100
                    // = 177. With cb = 100 the channel is unchanged, and with cb = 0 it becomes
                    // 255.
                    c0 = ((((cb * (r & 255) + 255 * (100 - cb)) / 100) & 255) << 16) | ((((cb * (g & 255) + 255 * (100 - cb)) / 100) & 255) << 8) | ((cb * (b & 255) + 255 * (100 - cb)) / 100 & 255);
                    break;
                case 31:
                    mode = 5;
                    c0 = ((((cb * (r & 255) + 255 * (100 - cb)) / 100) & 255) << 16) | ((((cb * (g & 255) + 255 * (100 - cb)) / 100) & 255) << 8) | ((cb * (b & 255) + 255 * (100 - cb)) / 100 & 255);
                    break;
                case 32:
                    mode = 5;
                    // This is the last case, so it has no break.
                    c0 = ((((cb * (r & 255) + 255 * (100 - cb)) / 100) & 255) << 16) | ((((cb * (g & 255) + 255 * (100 - cb)) / 100) & 255) << 8) | ((cb * (b & 255) + 255 * (100 - cb)) / 100 & 255);
            }
        } else if (mode == 14) {
            switch (alpha) {
                case 12:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette12Channel0().length && c3 <= ColorLookupTables.palette12Channel1().length && c3 <= ColorLookupTables.palette12Channel2().length) {
                        c0 = ((ColorLookupTables.palette12Channel2()[c3 - 1] & 0xFF) << 8 | (ColorLookupTables.palette12Channel1()[c3 - 1] & 0xFF)) << 8 | (ColorLookupTables.palette12Channel0()[c3 - 1] & 0xFF);
                    }
                    break;
                case 24:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette24Channel0().length && c3 <= ColorLookupTables.palette24Channel1().length && c3 <= ColorLookupTables.palette24Channel2().length) {
                        c0 = ((ColorLookupTables.palette24Channel2()[c3 - 1] & 0xFF) << 8 | (ColorLookupTables.palette24Channel1()[c3 - 1] & 0xFF)) << 8 | (ColorLookupTables.palette24Channel0()[c3 - 1] & 0xFF);
                    }
                    break;
                case 33:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette33Channel0().length && c3 <= ColorLookupTables.palette33Channel1().length && c3 <= ColorLookupTables.palette33Channel2().length) {
                        c0 = ((ColorLookupTables.palette33Channel2()[c3 - 1] & 0xFF) << 8 | (ColorLookupTables.palette33Channel1()[c3 - 1] & 0xFF)) << 8 | (ColorLookupTables.palette33Channel0()[c3 - 1] & 0xFF);
                    }
                    break;
                case 34:
                    if (c3 > 0 && c3 <= ColorLookupTables.palette34Channel0().length && c3 <= ColorLookupTables.palette34Channel1().length && c3 <= ColorLookupTables.palette34Channel2().length) {
                        c0 = ((ColorLookupTables.palette34Channel2()[c3 - 1] & 0xFF) << 8 | (ColorLookupTables.palette34Channel1()[c3 - 1] & 0xFF)) << 8 | (ColorLookupTables.palette34Channel0()[c3 - 1] & 0xFF);
                    }
                    break;
            }

            // The lookup above only rewrites c0 when the index is in range. The mode still changes
            // to 18 even when the lookup was skipped.
            switch (alpha) {
                case 33:
                case 34:
                case 12:
                case 24:
                    mode = 18;
                    break;
            }
        }

        PaintSource pixelFormat = new PaintSource();
        pixelFormat.setColorMode(mode);
        pixelFormat.setColorValue(c0);
        return pixelFormat;
    }

    /**
     * Gets the number of remaining bytes in the underlying data stream.
     *
     * @return The number of remaining bytes in the stream.
     */

    public final long getRemaining() {

        // A segment length of 0 means no segment is active, so the end of the whole stream is
        // used.
        if (this.getSegmentLength() > 0)
            return this.remainingFrom(this.segmentStart, this.segmentLength);

        return this.getStream().getLength() - this.getStream().getPosition();
    }

    /**
     * Determines the number of bytes remaining from the specified stream segment.
     *
     * @param position The position in the stream to begin reading from.
     * @param length   The length of the segment.
     * @return The number of bytes remaining.
     */
    public final long remainingFrom(long position, int length) {

        // Once the position passes segment start + length, this returns 0 rather than a negative
        // count.
        long amountRead = this.getStream().getPosition() - position;
        if (amountRead > length) {
            return 0;
        }

        return length - amountRead;
    }

    /**
     * Moves to the beginning of the specified data segment.
     *
     * @param length The length of the segment to read.
     */
    public final void beginSegment(int length) {
        // The segment is clipped to the bytes actually left in the stream, so getRemaining never
        // reports more than the stream holds.
        this.segmentLength = MathUtils.min(
                length, (int) (this.getStream().getLength() - this.getStream().getPosition()));
        this.segmentStart = this.getStream().getPosition();
    }

    /**
     * Indicates whether the stream has reached its end.
     *
     * @return true if the stream has reached its end; otherwise, false.
     */
    public final boolean isAtEnd() {

        // This reports the end once the position reaches the stream length.
        return this.getStream().getPosition() >= this.getStream().getLength();
    }

    @Override
    protected void releaseManagedResources() {
        // The stream is disposed only when this reader was created with ownsStream true. The
        // single-argument constructor never owns the stream.
        if (ownsStream) {
            stream.dispose();
        }
    }
}
