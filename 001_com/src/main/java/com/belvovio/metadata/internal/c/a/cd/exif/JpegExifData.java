package com.belvovio.metadata.internal.c.a.cd.exif;

import com.belvovio.metadata.internal.c.a.cd.RasterImage;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.shaded.imaging.engine.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.util.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffIfd;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.io.MemoryStream;

public final class JpegExifData extends ExifData {
    /// <summary>
    /// Defines maximum size of EXIF segment.
    /// </summary>
    public final static int MAX_EXIF_SEGMENT_SIZE = 65528;
    /**
     * When non-null, serializeExifData writes a second IFD pointing at this image's bytes; when
     * null, only the main IFD is written.
     */
    private RasterImage thumbnail;

    /**
     * Initializes a new instance of the {@link JpegExifData} class.
     */
    public JpegExifData() {
    }

    /**
     * Initializes a new instance of the {@link JpegExifData} class.
     *
     * @param tiffTags The TIFF tags.
     */
    public JpegExifData(TiffDataType[] tiffTags) {
        super(tiffTags);
    }

    /**
     * Initializes a new instance of the {@link JpegExifData} class.
     *
     * @param tiffTags The TIFF tags.
     * @param exifTags The Exif tags.
     * @param gpsTags  The GPS tags.
     */
    public JpegExifData(TiffDataType[] tiffTags, TiffDataType[] exifTags, TiffDataType[] gpsTags) {
        super(tiffTags, exifTags, gpsTags);
    }

    /**
     * Gets the TIFF tag containing person name who created image.
     *
     * @return Tag value
     */
    public String getArtist() {
        return getStringValue(315);
    }

    /**
     * Sets the TIFF tag containing person name who created image.
     *
     * @param value Tag value
     */
    public void setArtist(String value) {
        setStringValue(315, value, -1);
    }

    /**
     * Gets the TIFF tag containing an array of short containing number of bits per component.
     *
     * @return Tag value
     */
    public int[] getBitsPerSample() {
        return getShortArrayValue(258);
    }

    /**
     * Sets the TIFF tag containing an array of short containing number of bits per component.
     *
     * @param value Tag value
     */
    public void setBitsPerSample(int[] value) {
        setShortArrayValue(258, value, -1);
    }

    /**
     * Gets the TIFF tag containing compression scheme used on the image data.
     *
     * @return Tag value
     */
    public int getCompression() {
        return getShortValue(259, 0);
    }

    /**
     * Sets the TIFF tag containing compression scheme used on the image data.
     *
     * @param value Tag value
     */
    public void setCompression(int value) {
        setShortValue(259, value, -1);
    }

    /**
     * Gets the TIFF tag containing copyright notice.
     *
     * @return Tag value
     */
    public String getCopyright() {
        return getStringValue(33432);
    }

    /**
     * Sets the TIFF tag containing copyright notice.
     *
     * @param value Tag value
     */
    public void setCopyright(String value) {
        setStringValue(33432, value, -1);
    }

    /**
     * Gets the TIFF tag containing date and time the image was created.
     *
     * @return Tag value
     */
    public String getDateTime() {
        return getStringValue(306);
    }

    /**
     * Sets the TIFF tag containing date and time the image was created.
     *
     * @param value Tag value
     */
    public void setDateTime(String value) {
        setStringValue(306, value, -1);
    }

    /**
     * Gets the TIFF tag containing image description.
     *
     * @return Tag value
     */
    public String getImageDescription() {
        return getStringValue(270);
    }

    /**
     * Sets the TIFF tag containing image description.
     *
     * @param value Tag value
     */
    public void setImageDescription(String value) {
        setStringValue(270, value, -1);
    }

    /**
     * Gets the TIFF tag containing number of rows of image data.
     */
    public long getImageLength() {
        // The tag may be stored as SHORT or LONG, so a long is returned; rows above 65535 need the
        // LONG form.
        return getShortOrLong(257);
    }

    /**
     * Sets the TIFF tag containing number of rows of image data.
     */
    public void setImageLength(long value) {
        setShortOrLong(257, value, -1);
    }

    /**
     * Gets the TIFF tag containing number of columns of image data.
     *
     * @return Tag value
     */
    public long getImageWidth() {
        // Same SHORT-or-LONG handling as getImageLength.
        return getShortOrLong(256);
    }

    /**
     * Sets the TIFF tag containing number of columns of image data.
     *
     * @param value Tag value
     */
    public void setImageWidth(long value) {
        setShortOrLong(256, value, -1);
    }

    /**
     * Gets the TIFF tag containing model name or model number of scanner, video digitizer, or other type of equipment.
     *
     * @return Tag value
     */
    public String getModel() {
        return getStringValue(272);
    }

    /**
     * Sets the TIFF tag containing model name or model number of scanner, video digitizer, or other type of equipment.
     *
     * @param value Tag value
     */
    public void setModel(String value) {
        setStringValue(272, value, -1);
    }

    /**
     * Gets the TIFF tag containing image orientation viewed in terms of rows and columns.
     *
     * @return Tag value
     */
    public int getOrientation() {
        // Masking with 0xffff keeps the result within 0..65535, so a SHORT value above 32767 reads
        // as positive.
        return getShortValue(274, 1) & 0xffff;
    }

    /**
     * Sets the TIFF tag containing image orientation viewed in terms of rows and columns.
     *
     * @param value Tag value
     */
    public void setOrientation(int value) {
        setShortValue(274, value, -1);
    }

    /**
     * Gets the TIFF tag containing color space of the image data.
     *
     * @return Tag value
     */
    public int getPhotometricInterpretation() {
        return getShortValue(262, 0);
    }

    /**
     * Sets the TIFF tag containing color space of the image data.
     *
     * @param value Tag value
     */
    public void setPhotometricInterpretation(int value) {
        setShortValue(262, value, -1);
    }

    /**
     * Gets the TIFF tag containing how components of each pixel are stored.
     *
     * @return Tag value
     */
    public int getPlanarConfiguration() {
        return getShortValue(284, 0);
    }

    /**
     * Sets the TIFF tag containing how components of each pixel are stored.
     *
     * @param value Tag value
     */
    public void setPlanarConfiguration(int value) {
        setShortValue(284, value, -1);
    }

    /**
     * Gets the TIFF tag containing chromaticity of the primaries.
     *
     * @return Tag value
     */
    public TiffRational[] getPrimaryChromaticities() {
        return getRationalArrayValue(319);
    }

    /**
     * Sets the TIFF tag containing chromaticity of the primaries.
     *
     * @param value Tag value
     */
    public void setPrimaryChromaticities(TiffRational[] value) {
        setRationalArrayValue(319, value, -1);
    }

    /**
     * Gets the TIFF tag containing values of reference black and white.
     *
     * @return Tag value
     */
    public TiffRational[] getReferenceBlackWhite() {
        return getRationalArrayValue(532);
    }

    /**
     * Sets the TIFF tag containing values of reference black and white.
     *
     * @param value Tag value
     */
    public void setReferenceBlackWhite(TiffRational[] value) {
        setRationalArrayValue(532, value, -1);
    }

    /**
     * Gets the TIFF tag containing unit of measurement for XResolution and YResolution.
     *
     * @return Tag value
     */
    public int getResolutionUnit() {
        return getShortValue(296, 2) & 0xffff;
    }

    /**
     * Sets the TIFF tag containing unit of measurement for XResolution and YResolution.
     *
     * @param value Tag value
     */
    public void setResolutionUnit(int value) {
        setShortValue(296, value, -1);
    }

    /**
     * Gets the TIFF tag containing number of samples per pixel.
     */
    public int getSamplesPerPixel() {
        return getShortValue(277, 0);
    }

    /**
     * Sets the TIFF tag containing number of samples per pixel.
     */
    public void setSamplesPerPixel(int value) {
        setShortValue(277, value, -1);
    }

    /**
     * Gets the TIFF tag containing name and version of the software used to create the image.
     *
     * @return Tag value
     */
    public String getSoftware() {
        return getStringValue(305);
    }

    /**
     * Sets the TIFF tag containing name and version of the software used to create the image.
     *
     * @param value Tag value
     */
    public void setSoftware(String value) {
        setStringValue(305, value, -1);
    }

    /**
     * Gets EXIF thumbnail.
     *
     * @return EXIF thumbnail.
     */
    public RasterImage getThumbnail() {
        return thumbnail;
    }

    /**
     * Sets EXIF thumbnail.
     *
     * @param value EXIF thumbnail.
     */
    public void setThumbnail(RasterImage value) {
        thumbnail = value;
    }

    /**
     * Gets the TIFF tag containing image tonescale curve.
     *
     * @return Array of integers containing a value for each of map entries
     */
    public int[] getTransferFunction() {
        return getShortArrayValue(301);
    }

    /**
     * Sets the TIFF tag containing image tonescale curve.
     *
     * @param value Array of integers containing a value for each of map entries
     */
    public void setTransferFunction(int[] value) {
        setShortArrayValue(301, value, -1);
    }

    /**
     * Gets the TIFF tag containing horizontal pixel resolution.
     *
     * @return Tag value
     */
    public TiffRational getXResolution() {
        return getRationalValue(282);
    }

    /**
     * Sets the TIFF tag containing horizontal pixel resolution.
     *
     * @param value Tag value
     */
    public void setXResolution(TiffRational value) {
        setRationalValue(282, value, -1);
    }

    /**
     * Gets the TIFF tag containing matrix coefficients for conversion.
     *
     * @return Tag value
     */
    public TiffRational[] getYCbCrCoefficients() {
        return getRationalArrayValue(529);
    }

    /**
     * Sets the TIFF tag containing matrix coefficients for conversion.
     *
     * @param value Tag value
     */
    public void setYCbCrCoefficients(TiffRational[] value) {
        setRationalArrayValue(529, value, -1);
    }

    /**
     * Gets the TIFF tag containing positioning of subsampled chrominance components relative to luminance samples.
     *
     * @return Tag value
     */
    public int getYCbCrPositioning() {
        return getShortValue(531, 1) & 0xffff;
    }

    /**
     * Sets the TIFF tag containing positioning of subsampled chrominance components relative to luminance samples.
     *
     * @param value Tag value
     */
    public void setYCbCrPositioning(int value) {
        setShortValue(531, value, -1);
    }

    /**
     * Gets the TIFF tag containing subsampling factors of chrominance components of image.
     *
     * @return Tag value
     */
    public int[] getYCbCrSubSampling() {
        return getShortArrayValue(530);
    }

    /**
     * Sets the TIFF tag containing subsampling factors of chrominance components of image.
     *
     * @param value Tag value
     */
    public void setYCbCrSubSampling(int[] value) {
        setShortArrayValue(530, value, -1);
    }

    /**
     * Gets the TIFF tag containing vertical pixel resolution.
     *
     * @return Tag value
     */
    public TiffRational getYResolution() {
        return getRationalValue(283);
    }

    /**
     * Sets the TIFF tag containing vertical pixel resolution.
     *
     * @param value Tag value
     */
    public void setYResolution(TiffRational value) {
        setRationalValue(283, value, -1);
    }

    /**
     * Builds the Exif block in TIFF layout: header, main IFD with its Exif and GPS tags, and, when
     * a thumbnail is set, a second IFD followed by the thumbnail bytes. Missing default tags are
     * filled in first.
     */
    public byte[] serializeExifData() {
        // toBytes is called before the finally block disposes the container, which happens even
        // when writing fails.
        final StreamContainer streamContainer = new StreamContainer(new MemoryStream(), true);
        try {
            final TiffStreamWriter tiffWriter = new TiffStreamWriter(streamContainer);
            final List<TiffDataType> tiffTags = new List<>(Holder.asGenericList(getCommonTags()));
            final List<TiffDataType> exifTags = new List<>(Holder.asGenericList(getExifTags()));
            // GPS tags get no defaults, so they stay an array.
            final TiffDataType[] gpsTags = getGPSTags();

            // Defaults must be added before toArray below, because TiffIfd receives arrays and
            // later list additions would not reach it.
            addDefaultTags(tiffTags, exifTags);

            TiffIfd mainIfd = new TiffIfd(tiffTags.toArray(new TiffDataType[0]), exifTags.toArray(new TiffDataType[0]), gpsTags, null);
            TiffIfd.writeHeader(tiffWriter);
            final long mainIfdSize = mainIfd.getIfdSize();
            // The thumbnail IFD is later placed at the position reached after this write, so the
            // offset given here holds only if writeIfd advances exactly getIfdSize bytes. The last
            // argument is true only when no thumbnail IFD follows.
            mainIfd.writeIfd(tiffWriter, tiffWriter.getPosition() + mainIfdSize, thumbnail == null);

            if (thumbnail != null) {
                // Write data for EXIF thumbnail
                final TiffShortType compressionTag = new TiffShortType(259);
                compressionTag.setValues(new int[]{6}); // Value TIFF6Compression

                final TiffRationalType xResTag = new TiffRationalType(282);
                // The thumbnail IFD always gets 72/1 resolution, whatever the main image uses; the
                // main IFD default when missing is 96.
                xResTag.setValues(new TiffRational[]{new TiffRational(72L, 1L)});
                final TiffRationalType yResTag = new TiffRationalType(283);
                yResTag.setValues(new TiffRational[]{new TiffRational(72L, 1L)});

                final TiffShortType resolutionUnitTag = new TiffShortType(296);
                resolutionUnitTag.setValues(new int[]{2}); // Value inches

                final TiffLongType offsetTag = new TiffLongType(513);
                offsetTag.setValues(new long[]{0});
                final TiffLongType lengthTag = new TiffLongType(514);
                lengthTag.setValues(new long[]{0});

                // Offset and length start as 0 placeholders so the IFD size can be measured before
                // the thumbnail is written. Their real values are each still a single LONG, so the
                // size measured here stays correct.
                final TiffIfd thumbnailIfd = new TiffIfd(new TiffDataType[]{compressionTag, xResTag, yResTag, resolutionUnitTag, offsetTag, lengthTag}, null, null, null);
                final long thumbnailIfdSize = thumbnailIfd.getIfdSize();

                // Layout after the main IFD is: the thumbnail IFD at ifdOffset, then the thumbnail
                // bytes at dataOffset, aligned to 4. The IFD itself is written last, by seeking
                // back, once the offset and length are known.
                final long ifdOffset = tiffWriter.getPosition();
                long dataOffset = ifdOffset + thumbnailIfdSize;
                // Rounds dataOffset up to a multiple of 4. For example, 130 % 4 is 2, so padding
                // is 2 and the data starts at 132. For 128 the padding comes out as 4, which means
                // the offset is already aligned, so it is skipped.
                final long padding = 4 - dataOffset % 4;
                if (padding != 4) {
                    dataOffset += padding;
                }

                // The thumbnail writes to the underlying stream rather than through tiffWriter, so
                // the position is set on the container directly. The padding bytes before
                // dataOffset are not written by this method.
                streamContainer.setPosition(dataOffset);
                thumbnail.writeTo(streamContainer.getUnderlyingStream());
                // The length is taken from how far the write moved the stream, so this relies on
                // writeTo leaving the position at the end of what it wrote.
                final long dataSize = streamContainer.getPosition() - dataOffset;

                // TIFF LONG values are 32 bits; the mask keeps the low 32 bits, so an offset or
                // length past 4 GiB would wrap.
                offsetTag.setValues(new long[]{dataOffset & 0xffffffffL});
                lengthTag.setValues(new long[]{dataSize & 0xffffffffL});

                // The end of the thumbnail bytes is passed on, so whatever writeIfd places at that
                // offset lands after the image data instead of over it.
                final long thumbnailIfdOffset = dataOffset + dataSize;

                // Seek back to the slot reserved at ifdOffset now that both tag values are final.
                tiffWriter.setPosition(ifdOffset);
                thumbnailIfd.writeIfd(tiffWriter, thumbnailIfdOffset, true);
            }

            return streamContainer.toBytes();
        } finally {
            if (streamContainer != null) {
                streamContainer.dispose();
            }
        }
    }

    /**
     * Appends a default only for tags the caller hasn't set, adding them to the per-call lists
     * built in serializeExifData.
     */
    private void addDefaultTags(List<TiffDataType> tiffTags, List<TiffDataType> exifTags) {
        // Each default is added only when hasTag reports the tag missing, so existing values are
        // kept and never duplicated.
        if (!hasTag(282)) {
            final TiffRationalType xResolution = new TiffRationalType(282);
            xResolution.setValues(new TiffRational[] { new TiffRational(96L) });
            tiffTags.addItem(xResolution);
        }

        if (!hasTag(283)) {
            final TiffRationalType yResolution = new TiffRationalType(283);
            yResolution.setValues(new TiffRational[] { new TiffRational(96L) });
            tiffTags.addItem(yResolution);
        }

        if (!hasTag(296)) {
            final TiffShortType resolutionUnit = new TiffShortType(296);
            resolutionUnit.setValues(new int[] { 2 });
            tiffTags.addItem(resolutionUnit);
        }

        if (!hasTag(531)) {
            final TiffShortType yCbCrPositioning = new TiffShortType(531);
            // Value 1 means centered in the Exif standard; getYCbCrPositioning passes the same 1
            // to getShortValue.
            yCbCrPositioning.setValues(new int[] { 1 });
            tiffTags.addItem(yCbCrPositioning);
        }

        // ExifVersion, ComponentsConfiguration and ColorSpace belong in the Exif sub-IFD, so they
        // go into exifTags; the resolution and positioning defaults above go into the main IFD
        // list.
        if (!hasTag(36864)) {
            final TiffUndefinedType exifVersion = new TiffUndefinedType(36864);
            exifVersion.setData(new byte[] { '0', '2', '3', '0' });
            exifTags.addItem(exifVersion);
        }

        if (!hasTag(37121)) {
            final TiffUndefinedType componentsConfiguration = new TiffUndefinedType(37121);
            // In the Exif standard 1, 2 and 3 name the Y, Cb and Cr components in order, and 0
            // marks the fourth as absent.
            componentsConfiguration.setData(new byte[] { 1, 2, 3, 0 });
            exifTags.addItem(componentsConfiguration);
        }

        if (!hasTag(40961)) {
            final TiffShortType colorSpace = new TiffShortType(40961);
            // Value 1 denotes sRGB in the Exif standard.
            colorSpace.setValues(new int[] { 1 });
            exifTags.addItem(colorSpace);
        }
    }

}
