/*
 * Holds the GIF header: the six-byte signature and version plus the seven-byte logical screen
 * descriptor (width, height, packed flags, background index and aspect ratio). read parses these
 * thirteen bytes from the start of a stream, and write puts them back at offset 0 in the same
 * order. The packed flags byte carries the global-palette bit (0x80), colour resolution (bits
 * 4-6), the sorted bit (0x08) and a three-bit palette size exponent. The accessors edit those bits
 * in place and set modified, which write clears.
 */
package com.belvovio.metadata.internal.image.psd.internal.gif.block;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.util.ByteArrayConverter;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.util.StringFormatter;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.BoundedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.dataerrors.CorruptDataException;

public class ImageHeader {
    private final byte[] signature;
    private int height;
    private int width;
    private byte packedFlags;

    private byte backgroundIndex;
    private byte aspectRatio;
    private final byte[] version;

    public byte getBackgroundIndex() {
        return this.backgroundIndex;
    }

    public int getWidth(){
        return this.width;
    }

    public int getHeight(){
        return this.height;
    }

    public ImageHeader(int width, int height, byte packedFlags, byte backgroundColor, byte pixelAspectRatio){
        // Defaults the signature and version to GIF89a.
        this(new byte[]{(byte)'G', (byte)'I', (byte)'F', (byte)'8', (byte)'9', (byte)'a'}, width, height, packedFlags, backgroundColor, pixelAspectRatio);
    }

    public ImageHeader(byte[] formatVersion, int width, int height, byte packedFlags, byte backgroundColor, byte pixelAspectRatio){
        if(formatVersion == null){
            throw new ArgumentNullException("formatVersion");
        }
        if(formatVersion.length != 6){
            throw new ArgumentException("formatVersion", "Expected exactly 6 bytes.");
        }

        this.signature = new byte[3];
        this.version = new byte[3];
        // The first three bytes become the signature and the last three the version, so read can
        // pass through whichever of 87a or 89a it found.
        System.arraycopy(formatVersion, 0, this.signature, 0, 3);
        System.arraycopy(formatVersion, 3, this.version, 0, 3);

        this.width = width;
        this.height = height;
        this.packedFlags = packedFlags;
        this.backgroundIndex = backgroundColor;
        this.aspectRatio = pixelAspectRatio;
    }

    public boolean hasGlobalPalette()
    {
        return (TypeUtils.toInt(this.packedFlags, 6) & 0x80) != 0;
    }

    public void setGlobalPalette(boolean has) {
        if(has != hasGlobalPalette()) {
            if (has) {
                packedFlags = (byte) (TypeUtils.toInt(this.packedFlags, 6) | 0x80);
            } else {
                packedFlags = (byte) (TypeUtils.toInt(this.packedFlags, 6) & 0x7f);
            }

            // Marked only when the bit actually changes.
            this.modified = true;
        }
    }

    public int getPaletteSize()
    {
        // The size is 2 shifted left by the low three bits: 0 gives 2 entries and 7 gives 256.
        return 2 << (TypeUtils.toInt(this.packedFlags, 6) & 0x7);
    }

    public void setPaletteSize(int value)
    {
        if(value != getPaletteSize())
        {
            // Counts halvings until the value is at most 3. For 256 this gives 7, which reads back
            // as 2<<7 = 256. For 100 it gives 5, which reads back as 64, so non-powers of two
            // round down.
            byte bitSize = 0;
            while(value > 3)
            {
                value >>= 1;
                ++bitSize;
            }

            // Clears the old exponent bits before OR-ing in the new one so no stale bits survive.
            packedFlags = (byte) (TypeUtils.toInt(packedFlags, 6) & 0xf8);
            packedFlags = (byte) (TypeUtils.toInt(packedFlags, 6) | TypeUtils.toInt(bitSize, 6));
            this.modified = true;
        }
    }

    /**
     * Builds a packed flags byte from its parts; for 256 entries, a global palette, unsorted and
     * colour resolution 7, it yields 0x07 | 0x70 | 0x80 = 0xF7.
     */
    public static byte packFlags(int paletteSize, boolean globalPalette, boolean isSorted, byte colorResolution)
    {
        byte res = 0;
        int palSize = paletteSize;
        while(palSize > 3)
        {
            palSize >>= 1;
            ++res;
        }

        if(isSorted)
            res = (byte)(TypeUtils.toInt(res, 6) | 0x08);
        // The resolution must fit the three bits at positions 4-6, so larger values are rejected.
        if(TypeUtils.toInt(colorResolution, 6) > 7)
        {
            throw new ArgumentException("colorResolution", "The color resolution must be in 0-7 range.");
        }
        res = (byte)((res & 0xFF) | ((colorResolution & 0xFF) << 4) & 0xff);
        if(globalPalette)
        {
            res = (byte)((res & 0xFF) | 0x80);
        }

        return res;
    }

    /**
     * Set by the palette setters and cleared by write.
     */
    private boolean modified;
    public void write(BoundedStream stream) {
        if(stream == null){
            throw new ArgumentNullException("stream");
        }

        // The header always begins the file, so writing rewinds to offset 0 first.
        stream.setPosition(0L);

        stream.write(this.signature);
        stream.write(this.version);

        stream.write(ByteArrayConverter.uint16ToBytes(this.width));
        stream.write(ByteArrayConverter.uint16ToBytes(this.height));

        stream.writeByte(this.packedFlags);
        stream.writeByte(this.backgroundIndex);
        stream.writeByte(this.aspectRatio);
        this.modified = false;
    }

    /**
     * Rewinds and parses the header; with lenient set, a short read or an unrecognised signature
     * returns null instead of throwing CorruptDataException.
     */
    public static ImageHeader read(BoundedStream stream, boolean lenient){
        stream.rewind();

        ImageHeader result = null;
        byte[] formatVersion = new byte[6];
        int read = stream.read(formatVersion);
        if(read == formatVersion.length){
            // accepts "GIF87a" and "GIF89a"
            if(TypeUtils.toInt(formatVersion[0], 6) == 'G' &&
               TypeUtils.toInt(formatVersion[1], 6) == 'I' &&
               TypeUtils.toInt(formatVersion[2], 6) == 'F' &&
               TypeUtils.toInt(formatVersion[3], 6) == '8' &&
               (TypeUtils.toInt(formatVersion[4], 6) == '9' || TypeUtils.toInt(formatVersion[4], 6) == '7') &&
               TypeUtils.toInt(formatVersion[5], 6) == 'a') {

                // Descriptor layout: width at offset 0 and height at 2, two bytes each, then
                // flags, background index and aspect ratio at offsets 4, 5 and 6.
                byte[] descriptor = new byte[7];
                read = stream.read(descriptor);
                if (read == descriptor.length) {
                    int w = ByteArrayConverter.readUInt16(descriptor, 0);
                    int h = ByteArrayConverter.readUInt16(descriptor, 2);

                    byte packedFlags = descriptor[4];
                    byte backgroundIndex = descriptor[5];
                    byte aspectRatio = descriptor[6];

                    result = new ImageHeader(formatVersion, w, h, packedFlags, backgroundIndex, aspectRatio);
                } else {
                    if (!lenient) {
                        throw new CorruptDataException(StringFormatter.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{Integer.valueOf(descriptor.length), Integer.valueOf(read)}));
                    }
                }
            } else {
                if(!lenient)
                    throw new CorruptDataException("The GIF version is not supported.");
            }
        } else {
            if(!lenient) {
                throw new CorruptDataException(StringFormatter.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{Integer.valueOf(formatVersion.length), Integer.valueOf(read)}));
            }
        }

        return result;
    }
}
