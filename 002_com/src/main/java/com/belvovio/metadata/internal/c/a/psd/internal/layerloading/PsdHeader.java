/*
 * Reads, checks and writes the fixed 26-byte header at the start of a PSD or PSB image.
 * parseHeader reads the bytes in one call, checks signature and version, picks PsdHeader or
 * PsbHeader by version, fills the fields from fixed offsets and hands the result to checkValues.
 * readHeader turns every detected problem into an exception, while tryReadHeader returns null for
 * most of them. save runs the same checks through validate and then writes the fields back in the
 * same layout. The loaded flag and the ImageResources reference are kept alongside the parsed
 * fields but are never read or written by parse or save.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.layerloading;

import com.belvovio.metadata.internal.imaging.core.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.ColorMode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumNames;

public class PsdHeader {
    // "8BPS"
    private final int signature;
    /**
     * These fields are filled by parseHeader from offsets 12, 14, 18, 22 and 24, written back by
     * save in that order, and bounded by checkValues.
     */
    private short channelCount;
    private int height;
    private int width;
    private short bitDepth;
    private short colorMode;
    /**
     * loaded and imageResources are not part of the header bytes, and the copy constructor does
     * not carry them over.
     */
    private boolean loaded;
    private ImageResources imageResources;

    /**
     * The signature is fixed to the value parseHeader compares against, so a header built by hand
     * still writes a matching signature from save.
     */
    public PsdHeader() {
        this.signature = 943870035;
    }

    /**
     * Copies only the header fields, so the copy starts with loaded false and imageResources null.
     */
    public PsdHeader(PsdHeader psdHeader) {
        this.signature = psdHeader.signature;
        this.channelCount = psdHeader.channelCount;
        this.height = psdHeader.height;
        this.width = psdHeader.width;
        this.bitDepth = psdHeader.bitDepth;
        this.colorMode = psdHeader.colorMode;
    }

    /**
     * save writes this value at offset 4; parseHeader creates a PsbHeader instead of this type
     * when the stored version is 2.
     */
    public short getVersion() {
        return 1;
    }

    public final short getChannelCount() {
        return this.channelCount;
    }

    public final void setChannelCount(short value) {
        this.channelCount = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final short getBitDepth() {
        return this.bitDepth;
    }

    public final void setBitDepth(short value) {
        this.bitDepth = value;
    }

    public final short getColorMode() {
        return this.colorMode;
    }

    public final void setColorMode(short value) {
        this.colorMode = value;
    }

    /**
     * checkValues uses this as the upper bound for both width and height; it is not final, so a
     * subclass can supply a different limit.
     */
    public int getMaxDimension() {
        return 30000;
    }

    /**
     * Builds one entry per channel, each equal to the bit depth, so a 3-channel 8-bit RGB header
     * gives {8, 8, 8}. Only color modes 0 to 4 get a named format; other modes that checkValues
     * accepts, such as 7, 8 and 9, fall through to PixelFormat.undefined().
     */
    public final PixelFormat getColorModel() {
        final int channelCount = getChannelCount();
        final int[] array = new int[channelCount];
        for (int i = 0; i < channelCount; ++i) {
            array[i] = this.getBitDepth();
        }
        switch (this.getColorMode()) {
            case 0:
                return PixelFormat.create(array, 2, "Bitmap");
            case 1:
                return PixelFormat.create(array, 0, "Grayscale");
            case 2:
                return PixelFormat.create(array, 5, "Indexed");
            case 3:
                return PixelFormat.create(array, 2, "Rgb");
            case 4:
                return PixelFormat.create(array, 4, "CMYK");
            default:
                return PixelFormat.undefined();
        }
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void setLoaded(boolean value) {
        this.loaded = value;
    }

    public final ImageResources getImageResources() {
        return this.imageResources;
    }

    public final void setImageResources(ImageResources value) {
        this.imageResources = value;
    }

    /**
     * Returns null instead of throwing for a null stream, a short read, a wrong signature and most
     * out-of-range fields.
     */
    public static PsdHeader tryReadHeader(RandomAccessStream stream) {
        return parseHeader(stream, true);
    }

    /**
     * With isTryRead false every failure that parseHeader or checkValues detects throws, so a
     * returned header has always passed every check.
     */
    public static PsdHeader readHeader(RandomAccessStream stream) {
        return parseHeader(stream, false);
    }

    public static PsdHeader parseHeader(RandomAccessStream stream, boolean isTryRead) {
        PsdHeader primitive = null;
        if (stream != null) {
            // Layout: signature 4 bytes, version 2, six reserved bytes, channels 2, height 4,
            // width 4, depth 2, color mode 2. A single read shorter than 26 bytes counts as
            // failure and is not retried.
            byte[] buffer = new byte[26];
            if (stream.read(buffer) == 26) {
                if (ArrayWriter.toInt32(buffer, 0) == 943870035) {
                    short version = ArrayWriter.toInt16(buffer, 4);
                    // This check ignores isTryRead, so an unknown version throws even from
                    // tryReadHeader.
                    if (version != 1 && version != 2) {
                        throw new PsdException("The image version appears to be invalid. The supported values are: 1 for Psd format or 2 for Psb format.");
                    }
                    PsdHeader header;
                    // The subtype is chosen before the fields are set, so checkValues below runs
                    // through it and any override of getMaxDimension applies.
                    if (version == 2) {
                        header = new PsbHeader();
                    } else {
                        header = new PsdHeader();
                    }
                    // Bytes 6 to 11 are skipped; these offsets match the order in which save
                    // writes the fields.
                    header.channelCount = ArrayWriter.toInt16(buffer, 12);
                    header.height = ArrayWriter.toInt32(buffer, 14);
                    header.width = ArrayWriter.toInt32(buffer, 18);
                    header.bitDepth = ArrayWriter.toInt16(buffer, 22);
                    header.colorMode = ArrayWriter.toInt16(buffer, 24);
                    // In try mode a failed check leaves primitive null; in strict mode checkValues
                    // throws before this point.
                    if (checkValues(header, isTryRead)) {
                        primitive = header;
                    }
                } else if (!isTryRead) {
                    throw new PsdException("The psd signature appears to be invalid. the expected value is 8BPS.");
                }
            } else if (!isTryRead) {
                throw new PsdException("Cannot deserialize psd header. Not enough bytes to read from.");
            }
        } else if (!isTryRead) {
            throw new ArgumentNullException("stream");
        }
        return primitive;
    }

    /**
     * Throws PsdException for the first rule the fields break and does nothing when all pass.
     */
    public final void validate() {
        checkValues(this, false);
    }

    public final void save(RandomAccessStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Validating first means an invalid header throws before any byte reaches the stream.
        this.validate();
        stream.write(ArrayWriter.getBytes(this.signature));
        stream.write(ArrayWriter.getBytes(this.getVersion()));
        // Six zero bytes fill the reserved gap that parseHeader skips between version and channel
        // count.
        stream.write(new byte[6]);
        stream.write(ArrayWriter.getBytes(this.channelCount));
        stream.write(ArrayWriter.getBytes(this.height));
        stream.write(ArrayWriter.getBytes(this.width));
        stream.write(ArrayWriter.getBytes(this.bitDepth));
        stream.write(ArrayWriter.getBytes(this.colorMode));
        // fixed data block appended for 32-bit documents
        if (this.bitDepth == 32) {
            stream.write(new byte[] { 0, 0, 0, 122, 104, 100, 114, 116, 0, 0, 0, 3, 62, 107, -123, 31, 0, 0, 0, 2, 0, 0, 0, 13, 4, 31, 4, 62, 0, 32, 4, 67, 4, 60, 4, 62, 4, 59, 4, 71, 4, 48, 4, 61, 4, 56, 4, 78, 0, 0, 0, 2, 0, 2, 0, 0, 0, 0, 0, -1, 0, -1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 65, -128, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 63, -128, 0, 0, 104, 100, 114, 97, 0, 0, 0, 6, 0, 0, 0, 0, 65, -96, 0, 0, 65, -16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 63, -128, 0, 0, 0, 0 });
        }
    }

    /**
     * Like the copy constructor, this drops loaded and imageResources, and it returns a plain
     * PsdHeader even for a PsbHeader instance unless the subclass overrides copy.
     */
    public PsdHeader copy() {
        return new PsdHeader(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: channels 1 to 56, height then
     * width 1 to getMaxDimension, depth 1, 8, 16 or 32, a color mode defined in ColorMode, then
     * the depth and mode pairing. Returns true only when all pass; otherwise it throws, or returns
     * false when isTryRead is true.
     */
    private static boolean checkValues(PsdHeader header, boolean isTryRead) {
        boolean primitive = false;
        if (header.channelCount >= 1 && header.channelCount <= 56) {
            if (header.height >= 1 && header.height <= header.getMaxDimension()) {
                if (header.width >= 1 && header.width <= header.getMaxDimension()) {
                    if (header.bitDepth == 1 || header.bitDepth == 8 || header.bitDepth == 16 || header.bitDepth == 32) {
                        if (EnumNames.isDefined(TypeUtils.getTypeInfo(ColorMode.class), header.colorMode)) {
                            // A depth of 1 is allowed only with color mode 0, so depth 1 with mode
                            // 3 fails here.
                            if (header.bitDepth != 1 || header.colorMode == 0) {
                                // Modes 2 and 8 need depth 8. This throws whatever isTryRead is,
                                // so tryReadHeader can still throw for a 16-bit mode 2 header.
                                if ((header.colorMode == 2 || header.colorMode == 8) && header.bitDepth != 8) {
                                    throw new PsdException("The indexed or duotone images support only 8 bits per channel.");
                                }
                                primitive = true;
                            } else if (!isTryRead) {
                                throw new PsdException("The 1 bit per channel is supported for Bitmap color mode only.");
                            }
                        } else if (!isTryRead) {
                            throw new PsdException("The supported color mode values are: Bitmap = 0; Grayscale = 1; Indexed = 2; RGB = 3; CMYK = 4; Multichannel = 7; Duotone = 8; Lab = 9.");
                        }
                    } else if (!isTryRead) {
                        throw new PsdException("The supported bit depth count are: 1, 8, 16, 32.");
                    }
                } else if (!isTryRead) {
                    throw new PsdException(StringFormatter.format("The supported width range is 1 to {0}.", new Object[] { Integer.valueOf(header.getMaxDimension()) }));
                }
            } else if (!isTryRead) {
                throw new PsdException(StringFormatter.format("The supported height range is 1 to {0}.", new Object[] { Integer.valueOf(header.getMaxDimension()) }));
            }
        } else if (!isTryRead) {
            throw new PsdException("The supported psd channels range is 1 to 56.");
        }
        return primitive;
    }
}
