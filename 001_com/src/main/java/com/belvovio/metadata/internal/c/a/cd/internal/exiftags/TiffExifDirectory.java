/*
 * Holds the main, Exif and GPS tag sets inherited from ExifData, offers typed accessors keyed by
 * TIFF tag ids, and serializes everything into TIFF bytes. toByteArray copies the common and Exif
 * tags into lists and lets addRequiredTags append default entries. It then writes the header and a
 * primary directory and, when a thumbnail is set, writes the thumbnail bytes and a second
 * directory that points at them. The thumbnail is the only state kept here rather than in the tag
 * sets, and setThumbnail disposes the one it replaces.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.exiftags;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.exif.ExifData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.ifd.CategoryFunction;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public final class TiffExifDirectory extends ExifData {
    public static final int ReservedTagMask = 0xFFF8;
    /**
     * Image embedded after the primary directory by toByteArray; when null, no second directory is
     * written.
     */
    private ColorTarget thumbnail;

    public TiffExifDirectory() {
    }

    public TiffExifDirectory(TiffDataType[] commonTags) {
        super(commonTags);
    }

    public TiffExifDirectory(TiffDataType[] commonTags, TiffDataType[] exifTags, TiffDataType[] gpsTags) {
        super(commonTags, exifTags, gpsTags);
    }

    public String getArtist() {
        return h(315);
    }

    public void setArtist(String value) {
        a(315, value, -1);
    }

    public int[] getBitsPerSample() {
        return j(258);
    }

    public void setBitsPerSample(int[] value) {
        a(258, value, -1);
    }

    public int getCompression() {
        return a(259, 0);
    }

    public void setCompression(int value) {
        a(259, value, -1);
    }

    public String getCopyright() {
        return h(33432);
    }

    public void setCopyright(String value) {
        a(33432, value, -1);
    }

    public String getDateTime() {
        return h(306);
    }

    public void setDateTime(String value) {
        a(306, value, -1);
    }

    public String getImageDescription() {
        return h(270);
    }

    public void setImageDescription(String value) {
        a(270, value, -1);
    }

    public long getImageLength() {
        return getShortOrLong(257);
    }

    public void setImageLength(long value) {
        setShortOrLong(257, value, -1);
    }

    public long getImageWidth() {
        return getShortOrLong(256);
    }

    public void setImageWidth(long value) {
        setShortOrLong(256, value, -1);
    }

    @Override
    public String getMake() {
        return h(271);
    }

    @Override
    public void setMake(String value) {
        a(271, value, -1);
    }

    public String getModel() {
        return h(272);
    }

    public void setModel(String value) {
        a(272, value, -1);
    }

    /**
     * Masking with 0xFFFF keeps the result in 0..65535, so a value held as a negative short, such
     * as -1, reads back as 65535.
     */
    public int getOrientation() {
        return a(274, 1) & 0xFFFF;
    }

    public void setOrientation(int value) {
        a(274, value, -1);
    }

    public int getPhotometricInterpretation() {
        return a(262, 0);
    }

    public void setPhotometricInterpretation(int value) {
        a(262, value, -1);
    }

    public int getPlanarConfiguration() {
        return a(284, 0);
    }

    public void setPlanarConfiguration(int value) {
        a(284, value, -1);
    }

    public TiffRational[] getPrimaryChromaticities() {
        return f(319);
    }

    public void setPrimaryChromaticities(TiffRational[] value) {
        a(319, value, -1);
    }

    public TiffRational[] getReferenceBlackWhite() {
        return f(532);
    }

    public void setReferenceBlackWhite(TiffRational[] value) {
        a(532, value, -1);
    }

    public int getResolutionUnit() {
        // The 0xFFFF mask keeps the unit in the unsigned 16-bit range, as in getOrientation.
        return a(296, 0x0002 /*Inch*/) & 0xFFFF;
    }

    public void setResolutionUnit(int value) {
        a(296, value, -1);
    }

    public int getSamplesPerPixel() {
        return a(277, 0);
    }

    public void setSamplesPerPixel(int value) {
        a(277, value, -1);
    }

    public String getSoftware() {
        return h(305);
    }

    public void setSoftware(String value) {
        a(305, value, -1);
    }

    public ColorTarget getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(ColorTarget value) {
        // Returning early on the same reference keeps the current thumbnail from being disposed
        // while it is still assigned.
        if (this.thumbnail == value)
            return;

        // Any other assignment disposes the previous thumbnail when the cast gives a Disposable,
        // so callers must not keep using an image they have replaced.
        Disposable disposable = TypeConverter.cast(this.thumbnail, Disposable.class);
        if (disposable != null)
            disposable.dispose();

        this.thumbnail = value;
    }

    public int[] getTransferFunction() {
        return j(301);
    }

    public void setTransferFunction(int[] value) {
        a(301, value, -1);
    }

    public TiffRational getXResolution() {
        return g(282);
    }

    public void setXResolution(TiffRational value) {
        a(282, value, -1);
    }

    public TiffRational[] getYCbCrCoefficients() {
        return f(529);
    }

    public void setYCbCrCoefficients(TiffRational[] value) {
        a(529, value, -1);
    }

    public int getYCbCrPositioning() {
        return a(531, 1/*Centered*/) & 0xFFFF;
    }

    public void setYCbCrPositioning(int value) {
        a(531, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return j(530);
    }

    public void setYCbCrSubSampling(int[] value) {
        a(530, value, -1);
    }

    public TiffRational getYResolution() {
        return g(283);
    }

    public void setYResolution(TiffRational value) {
        a(283, value, -1);
    }

    /**
     * Builds the output in an in-memory stream and returns its bytes; the finally block disposes
     * the stream even if writing or saving the thumbnail throws.
     */
    public byte[] toByteArray() {
        StreamContainer sc = new StreamContainer(new MemoryStream(), true);
        try {
            TiffStreamWriter writer = new TiffStreamWriter(sc);
            List<TiffDataType> commonTags = new List<TiffDataType>(SystemArray.asGenericList(getCommonTags()));
            List<TiffDataType> exifTags = new List<TiffDataType>(SystemArray.asGenericList(getExifTags()));
            TiffDataType[] gpsTags = getGPSTags();

            // Defaults must be added before the primary directory is built, because its entries
            // and size come from these lists.
            addRequiredTags(commonTags, exifTags);

            CategoryFunction primary = new CategoryFunction(commonTags.toArray(new TiffDataType[0]), exifTags.toArray(new TiffDataType[0]), gpsTags, null);
            CategoryFunction.writeHeader(writer);
            // The primary directory's size is read before anything is written, so the position
            // just past it can be passed as where its data begins.
            long imageDataOffset = primary.getSize();

            // write to TiffStream and embed the thumbnail
            primary.write(writer, writer.getPosition() + imageDataOffset, this.thumbnail == null);
            if (this.thumbnail != null) {
                // These six entries make up the second directory: old-style JPEG compression, 72/1
                // resolution in both axes, inch units, and the thumbnail's offset and length.
                TiffShortType compression = new TiffShortType(259);
                compression.setValues(new int[] {0x0006 /*old-style JPEG*/});
                TiffRationalType xRes = new TiffRationalType(282);
                xRes.setValues(new TiffRational[] {
                        new TiffRational(72L, 1L)
                });
                TiffRationalType yRes = new TiffRationalType(283);
                yRes.setValues(new TiffRational[] {
                        new TiffRational(72L, 1L)
                });
                TiffShortType resUnit = new TiffShortType(296);
                resUnit.setValues(new int[] {0x0002 /*Inch*/});
                // Offset and length start as 0 placeholders so the second directory can be sized
                // before the thumbnail is written; both are replaced once the real values are
                // measured.
                TiffLongType jpegStartOffset = new TiffLongType(513);
                jpegStartOffset.setValues(new long[] {0});
                TiffLongType jpegLength = new TiffLongType(514);
                jpegLength.setValues(new long[] {0});

                CategoryFunction secondary = new CategoryFunction(new TiffDataType[] {
                        compression,
                        xRes,
                        yRes,
                        resUnit,
                        jpegStartOffset,
                        jpegLength
                }, null, null, null);

                long headerSize = secondary.getSize();
                long directoryStart = writer.getPosition();
                // The thumbnail goes right after the space the second directory will take up at
                // the current position.
                long thumbnailStart = directoryStart + headerSize;
                // align the thumbnail data to a 4-byte boundary
                long align = 4 - thumbnailStart % 4;
                if (align != 4) {
                    thumbnailStart += align;
                }

                // The thumbnail is saved before its directory, so its start and length can be
                // measured from the stream position.
                sc.setPosition(thumbnailStart);
                this.thumbnail.save(sc.a());
                // The length is the distance from the aligned start to the position where the save
                // left the stream.
                long thumbnailLength = sc.getPosition() - thumbnailStart;
                jpegStartOffset.setValues(new long[] {
                        TypeConverter.unboxLong(thumbnailStart, 11)
                });
                jpegLength.setValues(new long[] {
                        TypeConverter.unboxLong(thumbnailLength, 11)
                });
                long imageDataEnd = thumbnailStart + thumbnailLength;

                // Rewinding to directoryStart writes the second directory into the gap left before
                // the thumbnail, now holding the real offset and length; imageDataEnd marks the
                // end of the thumbnail bytes.
                writer.setPosition(directoryStart);
                secondary.write(writer, imageDataEnd, true);
            }
            return sc.toBytes();
        } finally {
            sc.dispose();
        }
    }

    /**
     * Appends a default entry for each of seven tags whose id gives false from a(...). X and Y
     * resolution of 96, inch units and centered YCbCr positioning go to the common list, while
     * Exif version, components configuration and sRGB color space go to the Exif list. Only the
     * lists passed in change; toByteArray turns them into the arrays for the primary directory.
     */
    private void addRequiredTags(List<TiffDataType> commonTags, List<TiffDataType> exifTags) {
        if (!a(282 /*XResolution */)) {
            TiffRationalType xRes = new TiffRationalType(282);
            xRes.setValues(new TiffRational[] {
                    new TiffRational(96L/*dpi*/)
            });
            commonTags.addItem(xRes);
        }
        if (!a(283 /*YResolution */)) {
            TiffRationalType yRes = new TiffRationalType(283);
            yRes.setValues(new TiffRational[] {
                    new TiffRational(96L)
            });
            commonTags.addItem(yRes);
        }
        if (!a(296 /*ResolutionUnit */)) {
            // Despite the variable name, this entry is the resolution unit tag 296.
            TiffShortType xRes = new TiffShortType(296);
            xRes.setValues(new int[] {
                    0x0002 /*Inch*/
            });
            commonTags.addItem(xRes);
        }
        if (!a(531 /*YCbCrPositioning */)) {
            TiffShortType ycbcrPos = new TiffShortType(531);
            ycbcrPos.setValues(new int[] {
                    0x0001 /*Centered*/
            });
            commonTags.addItem(ycbcrPos);
        }
        if (!a(36864 /*ExifVersion */)) {
            TiffUndefinedType exifVer = new TiffUndefinedType(36864);
            // The four ASCII characters form the version value, matching the count of 4 that
            // ExifTagTable gives tag 36864.
            exifVer.setData(new byte[] {
                    '0', '2', '3', '0'
            });
            exifTags.addItem(exifVer);
        }
        if (!a(37121 /*ComponentsConfiguration*/)) {
            TiffUndefinedType compConfig = new TiffUndefinedType(37121);
            // Four bytes again, matching the Undefined type and count of 4 that ExifTagTable gives
            // tag 37121.
            compConfig.setData(new byte[] {
                    0x01, 0x02, 0x03, 0x00
            });
            exifTags.addItem(compConfig);
        }
        if (!a(40961 /*ColorSpace */)) {
            // This entry is the color space tag 40961, whatever the variable name says;
            // ExifTagTable expects one Short for it.
            TiffShortType xRes = new TiffShortType(40961);
            xRes.setValues(new int[] {
                    1/*sRGB*/
            });
            exifTags.addItem(xRes);
        }
    }
}
