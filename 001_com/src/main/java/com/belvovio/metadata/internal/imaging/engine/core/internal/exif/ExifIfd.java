package com.belvovio.metadata.internal.imaging.engine.core.internal.exif;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageSession;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.math.Arithmetic;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.IfdEntry;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.RationalLong;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.TiffHeaderWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffentries.Holder;
import com.belvovio.metadata.internal.codecs.core.net.internal.ifd.IfdLongEntry;
import com.belvovio.metadata.internal.codecs.core.net.internal.ifd.IfdShortEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffentries.IfdUndefinedEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.List;

/**
 * Raw EXIF data for imaging objects.
 */
public final class ExifIfd extends ExifMetadataBlock {
    
    /**
     * Size limit of the EXIF data in bytes.
     */
    public static final int SIZE_LIMIT = 65528;

    /**
     * Reference to the header.
     */
    private ImageSession header;

    /**
     * Initializes a new instance of the class.
     */
    public ExifIfd() {
        super();
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param entry The EXIF IFD (Image File Directory) entries.
     */
    public ExifIfd(IfdEntry[] entry) {
        super(entry);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param tiffEntry    The TIFF (Tag Image File Format) entries.
     * @param exifEntry    The EXIF entries.
     * @param gpsEntry     The GPS (global positioning system) entries.
     */
    public ExifIfd(IfdEntry[] tiffEntry, IfdEntry[] exifEntry, IfdEntry[] gpsEntry) {
        super(tiffEntry, exifEntry, gpsEntry);
    }

    /**
     * Gets the name of the person who created the image.
     *
     * @return The name of the person who created the image.
     */
    public String getArtist() {
        return getString((int) ExifTags.ARTIST);
    }

    /**
     * Sets the name of the person who created the image.
     *
     * @param value The name of the person who created the image.
     */
    public void setArtist(String value) {
        setValue((int) ExifTags.ARTIST, value, -1);
    }

    /**
     * Gets the number of bits per image component.
     *
     * @return The number of bits per image component.
     */
    public int[] getBitsPerSample() {
        return getIntArray(ExifTags.BITS_PER_SAMPLE);
    }

    /**
     * Sets the number of bits per image component.
     *
     * @param value The number of bits per image component.
     */
    public void setBitsPerSample(int[] value) {
        setValue((int) ExifTags.BITS_PER_SAMPLE, value, -1);
    }

    /**
     * Gets the compression scheme used for the image data.
     *
     * @return The compression scheme used for the image data.
     */
    public int getCompression() {
        return getInt((int) ExifTags.COMPRESSION, 0);
    }

    /**
     * Sets the compression scheme used for the image data.
     *
     * @param value The compression scheme used for the image data.
     */
    public void setCompression(int value) {
        setValue((int) ExifTags.COMPRESSION, value, -1);
    }

    /**
     * Gets the copyright notice.
     *
     * @return The copyright notice.
     */
    public String getCopyright() {
        return getString((int) ExifTags.COPYRIGHT);
    }

    /**
     * Sets the copyright notice.
     *
     * @param value The copyright notice.
     */
    public void setCopyright(String value) {
        setValue((int) ExifTags.COPYRIGHT, value, -1);
    }

    /**
     * Gets the date and time of image creation.
     *
     * @return The date and time of image creation.
     */
    public String getDateTime() {
        return getString((int) ExifTags.DATE_TIME);
    }

    /**
     * Sets the date and time of image creation.
     *
     * @param value The date and time of image creation.
     */
    public void setDateTime(String value) {
        setValue((int) ExifTags.DATE_TIME, value, -1);
    }

    /**
     * Gets the image description.
     *
     * @return The image description.
     */
    public String getImageDescription() {
        return getString((int) ExifTags.IMAGE_DESCRIPTION);
    }

    /**
     * Sets the image description.
     *
     * @param value The image description.
     */
    public void setImageDescription(String value) {
        setValue((int) ExifTags.IMAGE_DESCRIPTION, value, -1);
    }

    /**
     * Gets the number of rows of image data.
     *
     * @return The number of rows of image data.
     */
    public long getImageLength() {
        return getLong(ExifTags.IMAGE_LENGTH);
    }

    /**
     * Sets the number of rows of image data.
     *
     * @param value The number of rows of image data.
     */
    public void setImageLength(long value) {
        setValue((int) ExifTags.IMAGE_LENGTH, value, -1);
    }

    /**
     * Gets the number of columns of image data,
     * equal to the number of pixels per row.
     *
     * @return The number of columns of image data.
     */
    public long getImageWidth() {
        return getLong(ExifTags.IMAGE_WIDTH);
    }

    /**
     * Sets the number of columns of image data,
     * equal to the number of pixels per row.
     *
     * @param value The number of columns of image data.
     */
    public void setImageWidth(long value) {
        setValue((int) ExifTags.IMAGE_WIDTH, value, -1);
    }

    /**
     * Gets the image input equipment manufacturer.
     *
     * @return The image input equipment manufacturer.
     */
    public String getMake() {
        return getString((int) ExifTags.MAKE);
    }

    /**
     * Sets the image input equipment manufacturer.
     *
     * @param value The image input equipment manufacturer.
     */
    public void setMake(String value) {
        setValue((int) ExifTags.MAKE, value, -1);
    }

    /**
     * Gets the image input equipment model.
     *
     * @return The image input equipment model.
     */
    public String getModel() {
        return getString((int) ExifTags.MODEL);
    }

    /**
     * Sets the image input equipment model.
     *
     * @param value The image input equipment model.
     */
    public void setModel(String value) {
        setValue((int) ExifTags.MODEL, value, -1);
    }

    /**
     * Gets the orientation of the image with respect to the rows and columns.
     *
     * @return The orientation of the image with respect to the rows and columns.
     */
    public int getOrientation() {
        return Arithmetic.toInt(getInt((int) ExifTags.ORIENTATION, 1), 8);
    }

    /**
     * Sets the orientation of the image with respect to the rows and columns.
     *
     * @param value The orientation of the image with respect to the rows and columns.
     */
    public void setOrientation(int value) {
        setValue((int) ExifTags.ORIENTATION, value, -1);
    }

    /**
     * Gets the pixel composition.
     *
     * @return The pixel composition.
     */
    public int getPhotometricInterpretation() {
        return getInt((int) ExifTags.PHOTOMETRIC_INTERPRETATION, 0);
    }

    /**
     * Sets the pixel composition.
     *
     * @param value The pixel composition.
     */
    public void setPhotometricInterpretation(int value) {
        setValue((int) ExifTags.PHOTOMETRIC_INTERPRETATION, value, -1);
    }

    /**
     * Gets the Planar configuration of each pixel data.
     *
     * @return The Planar configuration of each pixel data.
     */
    public int getPlanarConfiguration() {
        return getInt((int) ExifTags.PLANAR_CONFIGURATION, 0);
    }

    /**
     * Sets the Planar configuration of each pixel data.
     *
     * @param value The Planar configuration of each pixel data.
     */
    public void setPlanarConfiguration(int value) {
        setValue((int) ExifTags.PLANAR_CONFIGURATION, value, -1);
    }

    /**
     * Gets the chromaticity of the encoded storage of the image.
     *
     * @return The chromaticity of the encoded storage of the image.
     */
    public RationalLong[] getPrimaryChromaticities() {
        return getRationalArray((int) ExifTags.PRIMARY_CHROMATICITIES);
    }

    /**
     * Sets the chromaticity of the encoded storage of the image.
     *
     * @param value The chromaticity of the encoded storage of the image.
     */
    public void setPrimaryChromaticities(RationalLong[] value) {
        setValue((int) ExifTags.PRIMARY_CHROMATICITIES, value, -1);
    }

    /**
     * Gets the reference black and white point values.
     *
     * @return The reference black and white point values.
     */
    public RationalLong[] getReferenceBlackWhite() {
        return getRationalArray((int) ExifTags.REFERENCE_BLACK_WHITE);
    }

    /**
     * Sets the reference black and white point values.
     *
     * @param value The reference black and white point values.
     */
    public void setReferenceBlackWhite(RationalLong[] value) {
        setValue((int) ExifTags.REFERENCE_BLACK_WHITE, value, -1);
    }

    /**
     * Gets the unit of measure for horizontal and vertical resolutions.
     *
     * @return The unit of measure for horizontal and vertical resolutions.
     */
    public int getResolutionUnit() {
        return Arithmetic.toInt(getInt((int) ExifTags.RESOLUTION_UNIT, 2), 8);
    }

    /**
     * Sets the unit of measure for horizontal and vertical resolutions.
     *
     * @param value The unit of measure for horizontal and vertical resolutions.
     */
    public void setResolutionUnit(int value) {
        setValue((int) ExifTags.RESOLUTION_UNIT, value, -1);
    }

    /**
     * Gets the number of components per pixel.
     *
     * @return The number of components per pixel.
     */
    public int getSamplesPerPixel() {
        return getInt((int) ExifTags.SAMPLES_PER_PIXEL, 0);
    }

    /**
     * Sets the number of components per pixel.
     *
     * @param value The number of components per pixel.
     */
    public void setSamplesPerPixel(int value) {
        setValue((int) ExifTags.SAMPLES_PER_PIXEL, value, -1);
    }

    /**
     * Gets the software version.
     *
     * @return The software version.
     */
    public String getSoftware() {
        return getString((int) ExifTags.SOFTWARE);
    }

    /**
     * Sets the software version.
     *
     * @param value The software version.
     */
    public void setSoftware(String value) {
        setValue((int) ExifTags.SOFTWARE, value, -1);
    }

    /**
     * Gets the header that writes the thumbnail data.
     *
     * @return The header.
     */
    public ImageSession getHeader() {
        return header;
    }

    /**
     * Sets the header that writes the thumbnail data.
     *
     * @param value The header.
     */
    public void setHeader(ImageSession value) {
        header = value;
    }

    /**
     * Gets the transfer function used for image recording.
     *
     * @return The transfer function used for image recording.
     */
    public int[] getTransferFunction() {
        return getIntArray((int) ExifTags.TRANSFER_FUNCTION);
    }

    /**
     * Sets the transfer function used for image recording.
     *
     * @param value The transfer function used for image recording.
     */
    public void setTransferFunction(int[] value) {
        setValue((int) ExifTags.TRANSFER_FUNCTION, value, -1);
    }

    /**
     * Gets the horizontal pixel resolution.
     *
     * @return The horizontal pixel resolution.
     */
    public RationalLong getXResolution() {
        return getRational((int) ExifTags.X_RESOLUTION);
    }

    /**
     * Sets the horizontal pixel resolution.
     *
     * @param value The horizontal pixel resolution.
     */
    public void setXResolution(RationalLong value) {
        setValue((int) ExifTags.X_RESOLUTION, value, -1);
    }

    /**
     * Gets the matrix coefficients for transformation from RGB to YCbCr image data.
     *
     * @return The matrix coefficients for transformation from RGB to YCbCr image data.
     */
    public RationalLong[] getYCbCrCoefficients() {
        return getRationalArray((int) ExifTags.YCBCR_COEFFICIENTS);
    }

    /**
     * Sets the matrix coefficients for transformation from RGB to YCbCr image data.
     *
     * @param value The matrix coefficients for transformation from RGB to YCbCr image data.
     */
    public void setYCbCrCoefficients(RationalLong[] value) {
        setValue((int) ExifTags.YCBCR_COEFFICIENTS, value, -1);
    }

    /**
     * Gets the positioning of subsampled chrominance components relative to luminance samples.
     *
     * @return The positioning of subsampled chrominance components relative to luminance samples.
     */
    public int getYCbCrPositioning() {
        return Arithmetic.toInt(getInt((int) ExifTags.YCBCR_POSITIONING, 1), 8);
    }

    /**
     * Sets the positioning of subsampled chrominance components relative to luminance samples.
     *
     * @param value The positioning of subsampled chrominance components relative to luminance samples.
     */
    public void setYCbCrPositioning(int value) {
        setValue((int) ExifTags.YCBCR_POSITIONING, value, -1);
    }

    /**
     * Gets the sampling ratio of chrominance components in relation to the luminance component.
     *
     * @return The sampling ratio of chrominance components in relation to the luminance component.
     */
    public int[] getYCbCrSubSampling() {
        return getIntArray((int) ExifTags.YCBCR_SUB_SAMPLING);
    }

    /**
     * Sets the sampling ratio of chrominance components in relation to the luminance component.
     *
     * @param value The sampling ratio of chrominance components in relation to the luminance component.
     */
    public void setYCbCrSubSampling(int[] value) {
        setValue((int) ExifTags.YCBCR_SUB_SAMPLING, value, -1);
    }

    /**
     * Gets the vertical pixel resolution.
     *
     * @return The vertical pixel resolution.
     */
    public RationalLong getYResolution() {
        return getRational((int) ExifTags.Y_RESOLUTION);
    }

    /**
     * Sets the vertical pixel resolution.
     *
     * @param value The vertical pixel resolution.
     */
    public void setYResolution(RationalLong value) {
        setValue((int) ExifTags.Y_RESOLUTION, value, -1);
    }

    /**
     * Gets the Raw EXIF data for imaging objects.
     *
     * @return The raw data in the form of byte array.
     */
    public byte[] serialize() {
        TiffStream stream = new TiffStream(new ByteStream());

        List<IfdEntry> list0 = new List<IfdEntry>(SystemArray.asGenericList(getTiffEntries()));
        List<IfdEntry> list1 = new List<IfdEntry>(SystemArray.asGenericList(getExifEntries()));
        IfdEntry[] extraEntries = getGpsEntries();

        addDefaultEntries(list0, list1);

        TiffHeaderWriter writer = new TiffHeaderWriter(list0.toArray(new IfdEntry[0]), list1.toArray(new IfdEntry[0]), extraEntries);
        TiffHeaderWriter.writeHeader(stream);
        long dataLength = writer.getSize();
        writer.write(stream, Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(stream.getPosition()), 11)), 10) + Arithmetic.toLong(Long.valueOf(dataLength), 10)), 10), header == null);

        if (this.header != null) {
            IfdEntry[] entries = new IfdEntry[] {
                    new IfdShortEntry((int) ExifTags.COMPRESSION),
                    new Holder((int) ExifTags.X_RESOLUTION),
                    new Holder((int) ExifTags.Y_RESOLUTION),
                    new IfdShortEntry((int) ExifTags.RESOLUTION_UNIT),
                    new IfdLongEntry((int) ExifTags.JPEG_INTERCHANGE_FORMAT),
                    new IfdLongEntry((int) ExifTags.JPEG_INTERCHANGE_FORMAT_LENGTH),
            };

            ((IfdShortEntry) entries[0]).setValues(new int[] { 6 });
            ((Holder) entries[1]).setValues(new RationalLong[] { new RationalLong(72L, 1L) });
            ((Holder) entries[2]).setValues(new RationalLong[] { new RationalLong(72L, 1L) });
            ((IfdShortEntry) entries[3]).setValues(new int[] { 2 });
            ((IfdLongEntry) entries[4]).setValues(new long[] { 0 });
            ((IfdLongEntry) entries[5]).setValues(new long[] { 0 });

            TiffHeaderWriter jWriter = new TiffHeaderWriter(entries, null, null);
            long jLength = jWriter.getSize();

            long oldOffset = Arithmetic.toLong(stream.getPosition(), 11);
            long thumbOffset = Arithmetic.toLong(Arithmetic.toLong(oldOffset, 10) + Arithmetic.toLong(jLength, 10), 10);
            // Align the thumbnail offset to four bytes.
            long tail = 4L - Arithmetic.toLong(Arithmetic.toLong(thumbOffset, 10) % 4L, 10);
            if (Arithmetic.toLong(Long.valueOf(tail), 10) != 4L)
            {
                thumbOffset = Arithmetic.toLong(Arithmetic.toLong(thumbOffset, 10) + Arithmetic.toLong(tail, 10), 10);
            }
            stream.seek(Arithmetic.toStreamOffset(Long.valueOf(thumbOffset), 10), 0);
            header.saveTo(SubStream.unwrap(stream));
            long thumbLength = Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(stream.getPosition(), 11), 10) - Arithmetic.toLong(thumbOffset, 10), 10);

            ((IfdLongEntry) entries[4]).setValues(new long[] { thumbOffset });
            ((IfdLongEntry) entries[5]).setValues(new long[] { thumbLength });

            long endOffset = Arithmetic.toLong(Arithmetic.toLong(thumbOffset, 10) + Arithmetic.toLong(thumbLength, 10), 10);
            stream.seek(Arithmetic.toStreamOffset(Long.valueOf(oldOffset), 10), 0);
            jWriter.write(stream, endOffset, true);
        }

        return stream.toArray();
    }

   /**
     * Adds default entries for the tags that are not set.
     *
     * @param entries0 The TIFF entries.
     * @param entries1 The Exif entries.
     */
    private void addDefaultEntries(List<IfdEntry> entries0, List<IfdEntry> entries1) {
        if (!hasTag((int) ExifTags.X_RESOLUTION)) {
            Holder holder = new Holder((int) ExifTags.X_RESOLUTION);
            holder.setValues(new RationalLong[]{new RationalLong(96L)});
            entries0.addItem(holder);
        }

        if (!hasTag((int) ExifTags.Y_RESOLUTION)) {
            Holder holder = new Holder((int) ExifTags.Y_RESOLUTION);
            holder.setValues(new RationalLong[]{new RationalLong(96L)});
            entries0.addItem(holder);
        }

        if (!hasTag((int) ExifTags.RESOLUTION_UNIT)) {
            IfdShortEntry entry = new IfdShortEntry((int) ExifTags.RESOLUTION_UNIT);
            entry.setValues(new int[]{2});
            entries0.addItem(entry);
        }

        if (!hasTag((int) ExifTags.YCBCR_POSITIONING)) {
            IfdShortEntry entry = new IfdShortEntry((int) ExifTags.YCBCR_POSITIONING);
            entry.setValues(new int[]{1});
            entries0.addItem(entry);
        }

        if (!hasTag((int) ExifTags.EXIF_VERSION)) {
            IfdUndefinedEntry entry = new IfdUndefinedEntry((int) ExifTags.EXIF_VERSION);
            entry.setValues(new byte[0]);
            entries1.addItem(entry);
        }

        if (!hasTag((int) ExifTags.COMPONENTS_CONFIGURATION)) {
            IfdUndefinedEntry entry = new IfdUndefinedEntry((int) ExifTags.COMPONENTS_CONFIGURATION);
            entry.setValues(new byte[0]);
            entries1.addItem(entry);
        }

        if (!hasTag((int) ExifTags.COLOR_SPACE)) {
            IfdShortEntry entry = new IfdShortEntry((int) ExifTags.COLOR_SPACE);
            entry.setValues(new int[]{1});
            entries1.addItem(entry);
        }
    }
}
