package com.belvovio.metadata.internal.c.a.b.internal.gif2;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.loading.ImageLoadException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStreamWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.util.ByteConverter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.util.StringUtils;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.util.ArrayBase;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.convert.ObjectConverter;

/**
 * Represents a GIF header (signature, version and logical screen descriptor).
 */
public class GifHeader {
    /**
     * The signature bytes "GIF"
     */
    private final byte[] signature;
    /**
     * The version number ("87a" or "89a")
     */
    private final byte[] version;
    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundColorIndex;
    private byte pixelAspectRatio;

    /**
     * Set when a flag setter changes the packed field, and cleared by writeTo.
     */
    private boolean dirty;

    /**
     * Creates new instance of GifHeader class.
     *
     * @param width           The screen width.
     * @param height          The screen height.
     * @param packedFields    See {@link #packFlags(int, boolean, boolean, byte)} for details.
     * @param backgroundColor The backgound color index.
     * @param aspectRatio     The pixel aspect ratio value.
     */
    public GifHeader(int width, int height, byte packedFields, byte backgroundColor, byte aspectRatio)
    {
        // New headers default to the GIF89a signature.
        this(new byte[] {(byte) 'G', (byte) 'I', (byte) 'F', (byte) '8', (byte) '9', (byte) 'a'}, width, height, packedFields, backgroundColor, aspectRatio);        
    }    
    
    /**
     * Creates new instance of GifHeader class.
     *
     * @param version         The signature and version bytes.
     * @param width           The screen width.
     * @param height          The screen height.
     * @param packedFields    See {@link #packFlags(int, boolean, boolean, byte)} for details.
     * @param backgroundColor The backgound color index.
     * @param aspectRatio     The pixel aspect ratio value.
     */
    public GifHeader(byte[] version, int width, int height, byte packedFields, byte backgroundColor, byte aspectRatio) {
        if (version == null) {
            throw new ArgumentNullException("formatVersion");
        }

        // The 6 bytes are split into a 3-byte signature and a 3-byte version.
        if (version.length != 6) {
            throw new InvalidArgumentException("formatVersion", "Expected exactly 6 bytes.");
        }

        signature = new byte[3];
        this.version = new byte[3];

        ArrayBase.copy(version, signature, 3);
        ArrayBase.copyRange(version, 3, this.version, 0, 3);

        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        backgroundColorIndex = backgroundColor;
        pixelAspectRatio = aspectRatio;
    }

    /**
     * Gets the index of the backgound color ('fill color').
     *
     * @return The index of the background color.
     */
    public byte getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    /**
     * Gets the width of full GIF canvas.
     *
     * @return The full screen width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height of full GIF canvas.
     *
     * @return The full screen height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * The global table flag is bit 7 of the packed field.
     */
    public boolean hasGlobalColorTable() {
        // Global Color Table Flag
        // This Flag indicates whether a Global Color Table
        // exists. Its value is 1 if the Table is present
        // and 0 if not. If there is no Global Color Table
        // then the following field in this chapter will not be present
        return (packedFields & 0x80) != 0;
    }

    /**
     * Sets a value indicating whether the GIF has global color table.
     *
     * @param value if set to <c>true</c> the GIF has global color table; otherwise, <c>false</c>.
     */
    public void setGlobalColorTable(boolean value) {
        // The header is marked dirty only when the value actually changes.
        if (value != hasGlobalColorTable()) {
            if (value) {
                // setting new value as '1'
                packedFields = (byte) ((packedFields | 0x80) & 0xFF);
            } else {
                // setting new value as '0'
                packedFields = (byte) ((packedFields & 0x7F) & 0xFF);
            }

            dirty = true;
        }
    }

    /**
     * Gets the size of the global color table.
     *
     * @return The size of the global color table.
     */
    public int getColorTableSize() {
        // color table size should be "2^(colorTableSize+1)"
        return 2 << (packedFields & 7);
    }

    /**
     * Sets the size of the color table. Value must be a power of 2.
     *
     * @param value The value to set.
     */
    public void setColorTableSize(int value) {
        if (value != getColorTableSize()) {
            byte colorTableSize = 0;
            // The loop rounds down to a power of two. For example, 256 gives 7, 4 gives 1, 100
            // gives 5 (64 entries), and any value of 3 or less gives 0 (2 entries).
            while (value > 3) {
                value >>= 1;
                colorTableSize += 1;
            }

            // setting proper color table size
            packedFields = (byte) (packedFields & 0xF8);
            packedFields |= colorTableSize;

            dirty = true;
        }
    }

    /**
     * Packs the flags for Packed Field.
     *
     * @param colorTableSize      Size of the color table. Value must be a power of 2 value from range [2..256].
     * @param hasGlobalColorTable if set to <c>true</c> GIF contains global color table.
     * @param sort                if set to <c>true</c> the sort flag is set.
     * @param colorResolution     The color resolution. Must be in 0-7 range.
     * @return Byte representation of flags.
     */
    public static byte packFlags(int colorTableSize, boolean hasGlobalColorTable, boolean sort, byte colorResolution) {
        // Layout: bits 0-2 hold the table size, bit 3 the sort flag, bits 4-6 the colour
        // resolution and bit 7 the global table flag. The size uses the same round-down loop as
        // setColorTableSize.
        byte field = 0;

        // calculating value of size of the table
        byte value = 0;
        while (colorTableSize > 3) {
            colorTableSize >>= 1; // = colorTableSize / 2;
            value += 1;
        }

        // setting field value according to size of the table
        field = value;

        if (sort) {
            field |= (byte) 0x08;
        }

        // setting color resolution
        if ((0xFF & colorResolution) > 7) {
            throw new InvalidArgumentException("colorResolution", "The color resolution must be in 0-7 range.");
        }

        field |= (byte) ((0xFF & colorResolution) << 4);

        // setting global color table flag
        if (hasGlobalColorTable) {
            field |= (byte) 0x80;
        }

        return field;
    }

    /**
     * Writes this instance to the specified stream.
     *
     * @param stream The stream container to save data to.
     */
    public void writeTo(BitStreamWriter stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // The header is always written at position 0, overwriting the start of the stream.
        stream.setPosition(0L);
        stream.write(signature);
        stream.write(version);
        stream.writeByte((byte) (width & 0xFF));
        stream.writeByte((byte) ((width >> 8) & 0xFF));
        stream.writeByte((byte) (height & 0xFF));
        stream.writeByte((byte) ((height >> 8) & 0xFF));
        stream.writeByte(packedFields);
        stream.writeByte(backgroundColorIndex);
        stream.writeByte(pixelAspectRatio);

        // Once written, the header counts as in sync with the stream.
        dirty = false;
    }

    /**
     * Reads the header from the specified stream.
     *
     * @param stream            The stream data.
     * @param ignoreInvalidData if set to <c>true</c> returns <c>null</c> on invalid data instead of throwing an error.
     * @return Loaded header object.
     */
    public static GifHeader readFrom(BitStreamWriter stream, boolean ignoreInvalidData) {
        stream.mark();

        GifHeader gifHeader = null;

        // reading magic gif format identification
        byte[] magicGif = new byte[6];
        int length = stream.read(magicGif);

        if (length == magicGif.length) {
            // Only the signatures GIF87a and GIF89a are accepted.
            if (magicGif[0] != 'G' || magicGif[1] != 'I' || magicGif[2] != 'F' || magicGif[3] != '8'
                    || ((magicGif[4] != '9') && (magicGif[4] != '7')) || magicGif[5] != 'a') {
                // invalid format
                // or supported GIF versions are '87a' and '89a'
                if (ignoreInvalidData) {
                    // With ignoreInvalidData, an unknown signature returns null.
                    return gifHeader;
                }
                throw new ImageLoadException("The GIF version is not supported.");
            }

            // The logical screen descriptor is 7 bytes: width 2, height 2, packed fields,
            // background index and aspect ratio.
            byte[] buffer = new byte[7];
            int read = stream.read(buffer);
            if (read == buffer.length) {
                // got full buffer
                // parsing descriptor
                int i = 0;
                // Width and height are stored as 16-bit values and read unsigned, giving 0..65535.
                int screenWidth = ByteConverter.toUInt16(buffer, 0);
                i += 2;
                int screenHeight = ByteConverter.toUInt16(buffer, 2);
                i += 2;
                byte packedFields = buffer[i];
                byte backgroundIndex = buffer[i + 1];
                byte aratio = buffer[i + 2];

                gifHeader = new GifHeader(magicGif, screenWidth, screenHeight, packedFields, backgroundIndex, aratio);
            } else if (!ignoreInvalidData) {
                throw new ImageLoadException(StringUtils.format(
                        "Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                        new Object[]{ObjectConverter.boxInt(buffer.length), ObjectConverter.boxInt(read)}));
            }

        } else if (!ignoreInvalidData) {
            throw new ImageLoadException(StringUtils.format(
                    "Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                    new Object[]{ObjectConverter.boxInt(magicGif.length), ObjectConverter.boxInt(length)}));
        }

        return gifHeader;
    }
}
