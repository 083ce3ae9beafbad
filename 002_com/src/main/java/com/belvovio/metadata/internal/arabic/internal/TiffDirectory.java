/*
 * Holds the fields of one TIFF image directory. setTagValue fills them from tag id and value
 * pairs, getters supply decoding parameters with defaults, and writeDirectory writes an output
 * directory to a stream. The value -1 marks an unset scalar. getBitsPerSample, getSampleFormats
 * and getPhotometricInterpretation store their normalized or derived result back, so calling them
 * changes state. writeDirectory records where the strip offsets and byte counts were written, so a
 * caller can go back and fill them in through getDataOffset and getByteCountsOffset.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class TiffDirectory {
    /**
     * Created when the compression tag is set, and may be wrapped by decoderFor.
     */
    private TiffDecompressor decoder;
    private int compression = -1;
    private int imageLength = -1;
    private int imageWidth = -1;
    private int rowsPerStrip = -1;
    private int planarConfiguration = -1;
    private long[] stripOffsets;
    private long[] stripByteCounts;
    private int predictor = -1;
    private int samplesPerPixel = -1;
    private int[] bitsPerSample;
    private int tileWidth = -1;
    private int tileLength = -1;
    private long[] tileOffsets;
    private long[] jpegInterchangeOffsets;
    private long[] jpegInterchangeLength;
    private long[] tileByteCounts;
    private int fillOrder = -1;
    private int photometricInterpretation = -1;
    /**
     * Resolutions are one rational stored as {numerator, denominator}; the setters in this class
     * always use denominator 1.
     */
    private long[][] xResolutions;
    private long[][] yResolutions;
    private int resolutionUnit = -1;
    private int t4Options = -1;
    private int t6Options = -1;
    private char[] colorMap;
    private int[] extraSamples;
    private int[] sampleFormats;
    private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    private int outputPlanarConfiguration = -1;
    private int outputCompression = -1;
    private int outputWidth = -1;
    private int outputLength = -1;
    /**
     * Both offsets stay -1 until writeDirectory has written the matching tag.
     */
    private long byteCountsOffset = -1L;
    private long dataOffset = -1L;
    private char[] ycbcrSubSampling;
    private char[] ycbcrPositioning;
    private long[][] referenceBlackWhite;

    /**
     * Dispatches on the TIFF tag number. Scalars are read with TiffValueReader.getInt at the given
     * index, while array tags cast value directly, so the parser must supply long[] or char[] for
     * those. Unknown tag ids are ignored.
     */
    public final void setTagValue(int tagId, int index, Object value) throws IOException {
        switch(tagId) {
            case 256:
                this.imageWidth = TiffValueReader.getInt(0, index, value);
                return;
            case 257:
                this.imageLength = TiffValueReader.getInt(0, index, value);
                return;
            case 258:
                this.bitsPerSample = TiffValueReader.getIntArray(value);
                return;
            case 259:
                this.compression = TiffValueReader.getInt(0, index, value);
                // The decoder is built with fillOrder as set at this moment, so the order of
                // setTagValue calls affects which decoder is chosen.
                this.decoder = GeometryUtils.createDecompressor(this.compression, this.fillOrder);
                return;
            case 262:
                this.photometricInterpretation = TiffValueReader.getInt(0, index, value);
                return;
            case 266:
                this.fillOrder = TiffValueReader.getInt(0, index, value);
                return;
            case 273:
                this.stripOffsets = (long[])value;
                return;
            case 277:
                this.samplesPerPixel = TiffValueReader.getInt(0, index, value);
                return;
            case 278:
                this.rowsPerStrip = TiffValueReader.getInt(0, index, value);
                return;
            case 279:
                this.stripByteCounts = (long[])value;
                return;
            case 282:
                // Only the integer from getInt is kept, with denominator 1, overwriting any
                // earlier resolution.
                if (this.xResolutions == null) {
                    this.xResolutions = new long[1][2];
                }

                this.xResolutions[0][0] = TiffValueReader.getInt(0, index, value);
                this.xResolutions[0][1] = 1L;
                return;
            case 283:
                if (this.yResolutions == null) {
                    this.yResolutions = new long[1][2];
                }

                this.yResolutions[0][0] = TiffValueReader.getInt(0, index, value);
                this.yResolutions[0][1] = 1L;
                return;
            case 284:
                this.planarConfiguration = TiffValueReader.getInt(0, index, value);
                return;
            case 292:
                this.t4Options = TiffValueReader.getInt(0, index, value);
                return;
            case 293:
                this.t6Options = TiffValueReader.getInt(0, index, value);
                return;
            case 296:
                this.resolutionUnit = TiffValueReader.getInt(0, index, value);
                return;
            case 305:
                String.valueOf(value);
                return;
            case 317:
                this.predictor = TiffValueReader.getInt(0, index, value);
                return;
            case 320:
                this.colorMap = (char[])value;
                return;
            case 322:
                this.tileWidth = TiffValueReader.getInt(0, index, value);
                return;
            case 323:
                this.tileLength = TiffValueReader.getInt(0, index, value);
                return;
            case 324:
                this.tileOffsets = (long[])value;
                return;
            case 325:
                this.tileByteCounts = (long[])value;
                return;
            case 338:
                this.extraSamples = TiffValueReader.getIntArray(value);
                // break has the same effect as return here, because nothing follows the switch.
                break;
            case 339:
                this.sampleFormats = TiffValueReader.getIntArray(value);
                return;
            case 513:
                this.jpegInterchangeOffsets = (long[])value;
                return;
            case 514:
                this.jpegInterchangeLength = (long[])value;
                return;
            default:
                return;
        }
    }

    /**
     * Tile counts take precedence over strip counts, and strip counts over the JPEG interchange
     * length. The index is not range-checked, and the method throws if none of the three arrays is
     * present.
     */
    public final long getStripOrTileByteCount(int i) {
        if (this.tileByteCounts != null) {
            return this.tileByteCounts[i];
        } else if (this.stripByteCounts != null) {
            return this.stripByteCounts[i];
        } else if (this.jpegInterchangeLength != null) {
            return this.jpegInterchangeLength[i];
        } else {
            throw new IllegalStateException("TIFF directory contains neither StripByteCounts nor TileByteCounts field: we must attempt to calculate from strip or tile width and height.");
        }
    }

    /**
     * Uses the same precedence as the byte counts but returns -1 instead of throwing when no
     * offsets exist.
     */
    public final long getStripOrTileOffset(int i) {
        if (this.tileOffsets != null) {
            return this.tileOffsets[i];
        } else if (this.stripOffsets != null) {
            return this.stripOffsets[i];
        } else {
            return this.jpegInterchangeOffsets != null ? this.jpegInterchangeOffsets[i] : -1L;
        }
    }

    /**
     * An untiled image counts as one tile as wide as the image.
     */
    public final int getEffectiveTileWidth() {
        return this.tileWidth == -1 ? this.imageWidth : this.tileWidth;
    }

    /**
     * Tile length wins, then rowsPerStrip. If neither is set, the whole image is one strip:
     * rowsPerStrip -1 with imageLength 480 gives 480.
     */
    public final int getEffectiveRowsPerStrip() {
        if (this.tileLength != -1) {
            return this.tileLength;
        } else {
            return this.rowsPerStrip == -1 ? this.imageLength : this.rowsPerStrip;
        }
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    public final int getImageLength() {
        return this.imageLength;
    }

    public final int getPredictor() {
        return this.predictor;
    }

    public final void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    public final int getTileWidthValue() {
        return this.tileWidth;
    }

    /**
     * The argument is ignored; the width is always reset to -1, so getEffectiveTileWidth falls
     * back to the image width.
     */
    public final void resetTileWidth(int value) {
        this.tileWidth = -1;
    }

    /**
     * Photometric 6 (YCbCr) with a compression other than 6 or 7 wraps the decoder in
     * PropertyHolderBase. A PassThroughDecompressor is replaced by null, and type 5 is
     * ColorSpace.TYPE_RGB. Each such call wraps the current decoder again, so a second call nests
     * the wrappers.
     */
    public final TiffDecompressor decoderFor(DecodedImage currentImage) {
        if (this.photometricInterpretation == 6) {
            if (this.compression != 7 && this.compression != 6) {
                boolean isRgbColorSpace = currentImage.getColorModel().getColorSpace().getType() == 5;
                TiffDecompressor base = this.decoder instanceof PassThroughDecompressor ? null : this.decoder;
                this.decoder = new PropertyHolderBase(base, isRgbColorSpace);
            }
        }

        return this.decoder;
    }

    /**
     * Expands bits per sample to one entry per sample and stores the result. A missing array gives
     * all 1s, and a length mismatch repeats the first entry: samplesPerPixel 3 with {8} gives {8,
     * 8, 8}. The method returns null while samplesPerPixel is unset.
     */
    public final int[] getBitsPerSample() {
        if (this.samplesPerPixel == -1) {
            return null;
        } else {
            int[] localBitsPerSamples = new int[this.samplesPerPixel];
            int singleMandatedPrecision = 0;
            int bpp = 0;
            if (this.bitsPerSample == null) {
                singleMandatedPrecision = 1;
                bpp = 1;
            } else if (this.bitsPerSample.length != this.samplesPerPixel) {
                singleMandatedPrecision = 1;
                bpp = this.bitsPerSample[0];
            }

            for(int i = 0; i < this.samplesPerPixel; ++i) {
                localBitsPerSamples[i] = singleMandatedPrecision != 0 ? bpp : this.bitsPerSample[i];
            }

            this.bitsPerSample = localBitsPerSamples;
            return this.bitsPerSample;
        }
    }

    public final int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public final void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    /**
     * Widens each unsigned 16-bit value to int; null stays null.
     */
    public final void setBitsPerSample(char[] bitsPerSampleValues) {
        this.bitsPerSample = toIntArray(bitsPerSampleValues);
    }

    /**
     * Keeps only the first element, cast to int.
     */
    public final void setT4Options(long[] t4Options) {
        this.t4Options = (int)t4Options[0];
    }

    public final void setYcbcrSubSampling(char[] ycbcrSubSampling) {
        this.ycbcrSubSampling = ycbcrSubSampling;
    }

    public final void setYcbcrPositioning(char[] ycbcrPositioning) {
        this.ycbcrPositioning = ycbcrPositioning;
    }

    public final void setReferenceBlackWhite(long[][] referenceBlackWhite) {
        this.referenceBlackWhite = referenceBlackWhite;
    }

    /**
     * char is unsigned, so each result lies in 0..65535.
     */
    private static int[] toIntArray(char[] array) {
        if (array == null) {
            return null;
        } else {
            int[] temp = new int[array.length];

            for(int i = 0; i < temp.length; ++i) {
                temp[i] = array[i];
            }

            return temp;
        }
    }

    public final int getPlanarConfiguration() {
        return this.planarConfiguration;
    }

    /**
     * The argument is ignored; planar configuration is always set to 1.
     */
    public final void setPlanarConfigurationFlag(int value) {
        this.planarConfiguration = 1;
    }

    public final int getCompression() {
        return this.compression;
    }

    public final void setCompression(int value) {
        this.compression = value;
    }

    public final int getRowsPerStripValue() {
        return this.rowsPerStrip;
    }

    public final void setRowsPerStrip(int value) {
        this.rowsPerStrip = value;
    }

    /**
     * Creates a zero-filled array of stripCount entries. buildEntries reads stripOffsets and
     * stripByteCounts without a null check, so both must exist before writeDirectory.
     */
    public final void allocateStripOffsets(int stripCount) {
        this.stripOffsets = new long[stripCount];
    }

    public final void allocateStripByteCounts(int stripCount) {
        this.stripByteCounts = new long[stripCount];
    }

    public final void resetTileLength(int value) {
        this.tileLength = -1;
    }

    public final void setTileOffsets(long[] tileOffsets) {
        this.tileOffsets = tileOffsets;
    }

    public final void setTileByteCounts(long[] value) {
        this.tileByteCounts = value;
    }

    public final int getFillOrder() {
        return this.fillOrder;
    }

    /**
     * Derives a default when the tag was absent and stores it. Compression 2, 3 or 4 gives 0
     * (WhiteIsZero). Otherwise a color map gives 3 (palette), 3 or 4 samples give 2 (RGB), and
     * anything else gives 1 (BlackIsZero).
     */
    public final int getPhotometricInterpretation() {
        if (this.photometricInterpretation == -1) {
            switch(this.compression) {
                case 2:
                case 3:
                case 4:
                    this.photometricInterpretation = 0;
                    break;
                default:
                    if (this.colorMap != null) {
                        this.photometricInterpretation = 3;
                    } else if (this.samplesPerPixel == 3) {
                        this.photometricInterpretation = 2;
                    } else if (this.samplesPerPixel == 4) {
                        this.photometricInterpretation = 2;
                    } else {
                        this.photometricInterpretation = 1;
                    }
            }
        }

        return this.photometricInterpretation;
    }

    public final char[] getColorMap() {
        return this.colorMap;
    }

    public final void setPhotometricInterpretation(int photometricInterpretation) {
        this.photometricInterpretation = photometricInterpretation;
    }

    /**
     * Returns only the numerator as an int, or -1 when no resolution is stored.
     */
    public final int getXResolutionValue() {
        return this.xResolutions == null ? -1 : (int)this.xResolutions[0][0];
    }

    /**
     * The outer and inner arrays are created only when missing, so an array from setXResolutions
     * with a null row is completed. The fraction is truncated: 72.9 is stored as 72 over 1.
     */
    public final void setXResolution(float xResolution) {
        if (this.xResolutions == null) {
            this.xResolutions = new long[1][];
        }

        if (this.xResolutions[0] == null) {
            this.xResolutions[0] = new long[2];
        }

        this.xResolutions[0][0] = (int)xResolution;
        this.xResolutions[0][1] = 1L;
    }

    public final int getYResolutionValue() {
        return this.yResolutions == null ? -1 : (int)this.yResolutions[0][0];
    }

    public final void setYResolutions(long[][] yResolutions) {
        this.yResolutions = yResolutions;
    }

    public final int getResolutionUnit() {
        return this.resolutionUnit;
    }

    /**
     * The argument is ignored; the resolution unit is always set to 1.
     */
    public final void setResolutionUnitFlag(int value) {
        this.resolutionUnit = 1;
    }

    public final int getT4Options() {
        return this.t4Options;
    }

    public final int getT6Options() {
        return this.t6Options;
    }

    /**
     * Normalizes sample formats the way getBitsPerSample handles bit depths, but the default is 4
     * when the array is missing. Any value outside 1..4 is replaced by 4 with a console message.
     * For example, samplesPerPixel 2 with {3} gives {3, 3}, and {7, 1} gives {4, 1}. A
     * matching-length array is edited in place.
     */
    public final int[] getSampleFormats() {
        if (this.samplesPerPixel == -1) {
            return null;
        } else {
            int defaultValue = -1;
            int variedFormats = 0;
            if (this.sampleFormats == null) {
                variedFormats = 1;
                defaultValue = 4;
                this.sampleFormats = new int[this.samplesPerPixel];
            } else if (this.sampleFormats.length != this.samplesPerPixel) {
                variedFormats = 1;
                defaultValue = this.sampleFormats[0];
                this.sampleFormats = new int[this.samplesPerPixel];
            }

            for(int i = 0; i < this.samplesPerPixel; ++i) {
                this.sampleFormats[i] = variedFormats != 0 ? defaultValue : this.sampleFormats[i];
                if (this.sampleFormats[i] != 1 && this.sampleFormats[i] != 2 && this.sampleFormats[i] != 3 && this.sampleFormats[i] != 4) {
                    System.out.println("Illegal value for SAMPLE_FORMAT, assuming SAMPLE_FORMAT_UNDEFINED");
                    this.sampleFormats[i] = 4;
                }
            }

            return this.sampleFormats;
        }
    }

    public final void setSampleFormats(char[] sampleFormats) {
        this.sampleFormats = toIntArray(sampleFormats);
    }

    public final int[] getExtraSamples() {
        return this.extraSamples;
    }

    public final void setExtraSamples(char[] extraSamples) {
        this.extraSamples = toIntArray(extraSamples);
    }

    public final ByteOrder getByteOrder() {
        return this.byteOrder;
    }

    public final void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public final void setXResolutions(long[][] xResolutions) {
        this.xResolutions = xResolutions;
    }

    public final void setYResolution(float yResolution) {
        if (this.yResolutions == null) {
            this.yResolutions = new long[1][];
        }

        if (this.yResolutions[0] == null) {
            this.yResolutions[0] = new long[2];
        }

        this.yResolutions[0][0] = (int)yResolution;
        this.yResolutions[0][1] = 1L;
    }

    public final int getOutputPlanarConfiguration() {
        return this.outputPlanarConfiguration;
    }

    public final int getOutputCompression() {
        return this.outputCompression;
    }

    public final void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public final void setOutputLength(int outputLength) {
        this.outputLength = outputLength;
    }

    /**
     * Writes the 2-byte entry count, then 12-byte entries. Each entry gets a zero placeholder for
     * its value, and the stream then seeks back 4 bytes to that slot. A value of 4 bytes or less
     * is written into the slot; a larger one goes after the directory and the slot holds its
     * offset. The 4-byte next-directory slot is reserved but not written here. The method returns
     * the position after the last overflow value, or after that slot when there is none.
     */
    public final long writeDirectory(AxisSlot stream) throws Exception {
        List<SparseCursor> entries = this.buildEntries();
        stream.writeShort(entries.size());
        // each directory entry takes 12 bytes, followed by the 4-byte next-directory offset
        long firstIfdOffset = stream.getPosition() + 12 * entries.size() + 4L;

        for (SparseCursor entry : entries) {
            SparseCursor field = entry;
            int type = field.getType();
            int count = field.getCount();
            int valueByteCount = TiffDataTypes.getSizeInBytes(type) * count;
            int tag = field.getTag();
            stream.writeShort(tag);
            stream.writeShort(type);
            stream.writeInt(count);
            stream.writeInt(0);
            long skipPos = stream.getPosition();
            stream.seek(stream.getPosition() - 4L);
            long targetPosition;
            if (valueByteCount > 4) {
                // values that do not fit into the entry are stored word-aligned after the directory
                targetPosition = firstIfdOffset + 3L & -4L;
                stream.writeInt((int)targetPosition);
                stream.seek(targetPosition);
                firstIfdOffset = targetPosition;
                stream.writeFieldValue(field);
                // targetPosition keeps where this value starts, and the free position moves to the
                // end of what was just written.
                targetPosition = firstIfdOffset;
                firstIfdOffset = stream.getPosition();
            } else {
                targetPosition = stream.getPosition();
                stream.writeFieldValue(field);
            }

            // Remembers where the offset and byte-count values were written, whether inline or
            // after the directory, so the caller can overwrite them later.
            switch(tag) {
                case 273:
                case 324:
                case 513:
                    this.dataOffset = targetPosition;
                    break;
                case 279:
                case 325:
                case 514:
                    this.byteCountsOffset = targetPosition;
            }

            // Returns to the end of this entry so the next entry follows it directly.
            stream.seek(skipPos);
        }

        return firstIfdOffset;
    }

    /**
     * Entries are added in ascending tag order. Type 3 is SHORT, 4 is LONG and 5 is RATIONAL.
     * Optional tags are left out while their field is unset.
     */
    private List<SparseCursor> buildEntries() {
        List<SparseCursor> entries = new ArrayList<>();
        entries.add(new SparseCursor(256, 3, 1, toCharArray(this.outputWidth)));
        entries.add(new SparseCursor(257, 3, 1, toCharArray(this.outputLength)));
        if (this.bitsPerSample != null) {
            entries.add(new SparseCursor(258, 3, this.bitsPerSample.length, intsToChars(this.bitsPerSample)));
        }

        entries.add(new SparseCursor(259, 3, 1, toCharArray(this.compression)));
        entries.add(new SparseCursor(262, 3, 1, toCharArray(this.photometricInterpretation)));
        if (this.fillOrder != -1) {
            entries.add(new SparseCursor(266, 3, 1, toCharArray(this.fillOrder)));
        }

        entries.add(new SparseCursor(273, 4, this.stripOffsets.length, this.stripOffsets));
        entries.add(new SparseCursor(277, 3, 1, toCharArray(this.samplesPerPixel)));
        entries.add(new SparseCursor(278, 3, 1, toCharArray(this.rowsPerStrip)));
        entries.add(new SparseCursor(279, 4, this.stripByteCounts.length, this.stripByteCounts));
        if (this.xResolutions != null) {
            entries.add(new SparseCursor(282, 5, 1, this.xResolutions));
        }

        if (this.yResolutions != null) {
            entries.add(new SparseCursor(283, 5, 1, this.yResolutions));
        }

        if (this.t4Options != -1) {
            entries.add(new SparseCursor(292, 4, 1, new long[]{this.t4Options}));
        }

        if (this.resolutionUnit != -1) {
            entries.add(new SparseCursor(296, 3, 1, toCharArray(this.resolutionUnit)));
        }

        if (this.extraSamples != null) {
            entries.add(new SparseCursor(338, 3, 1, intsToChars(this.extraSamples)));
        }

        if (this.ycbcrSubSampling != null) {
            entries.add(new SparseCursor(530, 3, 2, this.ycbcrSubSampling));
        }

        if (this.ycbcrPositioning != null) {
            entries.add(new SparseCursor(531, 3, 1, this.ycbcrPositioning));
        }

        if (this.referenceBlackWhite != null) {
            entries.add(new SparseCursor(532, 5, 6, this.referenceBlackWhite));
        }

        return entries;
    }

    /**
     * The cast keeps only the low 16 bits, so an unset -1 is written as 65535.
     */
    private static char[] toCharArray(int x) {
        char[] t = new char[]{(char)x};
        return t;
    }

    private static char[] intsToChars(int[] value) {
        if (value == null) {
            return null;
        } else {
            char[] temp = new char[value.length];

            for(int i = 0; i < temp.length; ++i) {
                temp[i] = (char)value[i];
            }

            return temp;
        }
    }

    public final long getByteCountsOffset() {
        return this.byteCountsOffset;
    }

    public final long getDataOffset() {
        return this.dataOffset;
    }

    /**
     * Returns the stored value as is, without the default that getPhotometricInterpretation
     * derives.
     */
    public final int getPhotometric() {
        return this.photometricInterpretation;
    }
}
