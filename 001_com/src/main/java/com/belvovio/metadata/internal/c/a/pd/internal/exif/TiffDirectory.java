/*
 * Exposes typed accessors for one Exif/TIFF directory, each reading or writing a fixed tag number
 * through helpers inherited from ExifIfd, and serializes the directory to TIFF bytes. toBytes
 * copies the first two tag arrays into lists and fills in default tags the directory lacks. It
 * then writes a TIFF header and the directories, and, when image data is set, a second six-entry
 * directory plus the saved image bytes. The directory owns the image source set on it and disposes
 * the previous one whenever it is replaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectoryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.UndefinedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.RationalTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.LongArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Represents Tiff directory for supported exif data.
 */
public final class TiffDirectory extends ExifIfd {
    public static final int MAX_STRIP_BYTES = 65528;
    /**
     * Optional embedded image; when non-null, toBytes saves it into the output and adds a
     * directory pointing at it.
     */
    private ImageSource imageData;

    public TiffDirectory() {
    }

    public TiffDirectory(TiffTag[] ifd0Array) {
        super(ifd0Array);
    }

    public TiffDirectory(TiffTag[] ifd0Array, TiffTag[] ifd1Array, TiffTag[] ifd2Array) {
        super(ifd0Array, ifd1Array, ifd2Array);
    }

    public String getArtist() {
        return getString(315);
    }

    public void setArtist(String value) {
        setString(315, value, -1);
    }

    public int[] getBitsPerSample() {
        return getInts(258);
    }

    public void setBitsPerSample(int[] value) {
        setInts(258, value, -1);
    }

    public int getCompression() {
        return getInt(259, 0);
    }

    public void setCompression(int value) {
        setInt(259, value, -1);
    }

    public String getCopyright() {
        return getString(33432);
    }

    public void setCopyright(String value) {
        setString(33432, value, -1);
    }

    public String getDateTime() {
        return getString(306);
    }

    public void setDateTime(String value) {
        setString(306, value, -1);
    }

    public String getImageDescription() {
        return getString(270);
    }

    public void setImageDescription(String value) {
        setString(270, value, -1);
    }

    public long getImageWidth() {
        return getLongValue(257);
    }

    public void setImageWidth(long value) {
        writeLongValue(257, value, -1);
    }

    public long getImageLength() {
        return getLongValue(256);
    }

    public void setImageLength(long value) {
        writeLongValue(256, value, -1);
    }

    public String getModel() {
        return getString(272);
    }

    public void setModel(String value) {
        setString(272, value, -1);
    }

    public int getOrientation() {
        // The mask keeps only the low 16 bits of the stored value, so a stored -1 reads as 65535
        // while values from 0 to 65535 come back unchanged; getResolutionUnit and
        // getYCbCrPositioning mask the same way.
        return getInt(274, 1) & 0xffff;
    }

    public void setOrientation(int value) {
        setInt(274, value, -1);
    }

    public int getPhotometricInterpretation() {
        return getInt(262, 0);
    }

    public void setPhotometricInterpretation(int value) {
        setInt(262, value, -1);
    }

    public int getPlanarConfiguration() {
        return getInt(284, 0);
    }

    public void setPlanarConfiguration(int value) {
        setInt(284, value, -1);
    }

    public Rational[] getPrimaryChromaticities() {
        return getSignedRationals(319);
    }

    public void setPrimaryChromaticities(Rational[] value) {
        setSignedRationals(319, value, -1);
    }

    public Rational[] getReferenceBlackWhite() {
        return getSignedRationals(532);
    }

    public void setReferenceBlackWhite(Rational[] value) {
        setSignedRationals(532, value, -1);
    }

    public int getResolutionUnit() {
        return getInt(296, 2) & 0xffff;
    }

    public void setResolutionUnit(int value) {
        setInt(296, value, -1);
    }

    public int getSamplesPerPixel() {
        return getInt(277, 0);
    }

    public void setSamplesPerPixel(int value) {
        setInt(277, value, -1);
    }

    public String getSoftware() {
        return getString(305);
    }

    public void setSoftware(String value) {
        setString(305, value, -1);
    }

    public ImageSource getImageData() {
        return imageData;
    }

    public void setImageData(ImageSource value) {
        // Returning on the same reference matters: without it the source being stored would be
        // disposed and then kept.
        if (imageData == value)
            return;

        // Only sources that implement Disposable are released; any other previous source is simply
        // dropped.
        Disposable disposable = TypeCast.tryCast(imageData, Disposable.class);
        if (disposable != null)
            disposable.dispose();

        imageData = value;
    }

    public int[] getTransferFunction() {
        return getInts(301);
    }

    public void setTransferFunction(int[] value) {
        setInts(301, value, -1);
    }

    public Rational getXResolution() {
        return getSignedRational(282);
    }

    public void setXResolution(Rational value) {
        setSignedRational(282, value, -1);
    }

    public Rational[] getYCbCrCoefficients() {
        return getSignedRationals(529);
    }

    public void setYCbCrCoefficients(Rational[] value) {
        setSignedRationals(529, value, -1);
    }

    public int getYCbCrPositioning() {
        return getInt(531, 1) & 0xffff;
    }

    public void setYCbCrPositioning(int value) {
        setInt(531, value, -1);
    }

    public int[] getYCbCrSubSampling() {
        return getInts(530);
    }

    public void setYCbCrSubSampling(int[] value) {
        setInts(530, value, -1);
    }

    public Rational getYResolution() {
        return getSignedRational(283);
    }

    public void setYResolution(Rational value) {
        setSignedRational(283, value, -1);
    }

    /**
     * Builds the whole TIFF image in memory and returns its bytes; the layout is header, main
     * directories, then, only if imageData is set, a second directory followed by the padded image
     * bytes.
     */
    public byte[] toBytes() {
        DataStream stream = new DataStream(new MemoryStream2(), true);
        try {
            DataWriter writer = new DataWriter(stream);
            // The defaults from addDefaultTags go into these lists, while the third directory
            // array is passed to the writer as is.
            ObjectList<TiffTag> larray1List = new ObjectList<TiffTag>(getIfdArray0());
            ObjectList<TiffTag> larray2List = new ObjectList<TiffTag>(getIfdArray1());
            TiffTag[] ifdArray2 = getIfdArray2();
            addDefaultTags(larray1List, larray2List);
            TiffDirectoryWriter directoryWriter = new TiffDirectoryWriter(
                    larray1List.toArray(new TiffTag[0]), larray2List.toArray(new TiffTag[0]), ifdArray2, null);
            TiffDirectoryWriter.writeHeader(writer);
            // The main directories' out-of-line data is placed right after the directories
            // themselves, at the current position plus their computed size; the final argument is
            // true only when no image directory will follow.
            long offset = directoryWriter.getDirectorySize();
            directoryWriter.write(writer, writer.getPosition() + offset, imageData == null);
            if (imageData != null) {
                // The six tags have fixed values: compression 6, both resolutions 72/1 and unit 2,
                // while offset and length start at 0 as placeholders until the image has been
                // written and measured.
                TiffTag[] entryList = new TiffTag[6];
                ShortArrayTag compressionTag = new ShortArrayTag(259);
                compressionTag.setData(new int[]{6});
                RationalTagValue xrTag = new RationalTagValue(282);
                xrTag.setValues(new Rational[]{new Rational(72L, 1L)});
                RationalTagValue yrTag = new RationalTagValue(283);
                yrTag.setValues(new Rational[]{new Rational(72L, 1L)});
                ShortArrayTag rsTag = new ShortArrayTag(296);
                rsTag.setData(new int[]{2});
                LongArrayTag jpegOffsetTag = new LongArrayTag(513);
                jpegOffsetTag.setData(new long[]{0L});
                LongArrayTag jpegLengthTag = new LongArrayTag(514);
                jpegLengthTag.setData(new long[]{0L});
                entryList[0] = compressionTag;
                entryList[1] = xrTag;
                entryList[2] = yrTag;
                entryList[3] = rsTag;
                entryList[4] = jpegOffsetTag;
                entryList[5] = jpegLengthTag;
                TiffDirectoryWriter headerWriter = new TiffDirectoryWriter(entryList, null, null, null);
                // This many bytes are left free at the current position so the image directory can
                // be written there afterwards.
                long thumbnailHeaderLength = headerWriter.getDirectorySize();
                long origPosition = writer.getPosition();
                long thumbnailOffset = origPosition + thumbnailHeaderLength;
                // Rounds the image start up to a multiple of 4: an offset of 1234 leaves remainder
                // 2, so 2 bytes are added to reach 1236; an offset of 1236 gives padding 4, which
                // is skipped.
                long padding = 4 - thumbnailOffset % 4;
                if (padding != 4)
                    thumbnailOffset += padding;
                stream.setPosition(thumbnailOffset);
                // The image is saved before its directory is written because the directory needs
                // the image's final offset and length.
                imageData.save(stream.getStream());
                long thumbnailLength = stream.getPosition() - thumbnailOffset;
                // Replaces the zero placeholders with the measured offset and length, converted to
                // unsigned 32-bit values.
                jpegOffsetTag.setData(new long[]{TypeCast.toUInt32(thumbnailOffset, 11)});
                jpegLengthTag.setData(new long[]{TypeCast.toUInt32(thumbnailLength, 11)});
                long headerOffset = thumbnailOffset + thumbnailLength;
                // Rewinds into the reserved gap; the directory's out-of-line data goes after the
                // image bytes, at headerOffset, so it cannot overlap them.
                writer.setPosition(origPosition);
                headerWriter.write(writer, headerOffset, true);
            }

            // The bytes are taken before the finally block disposes the stream.
            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Adds a tag only when hasEntry reports that this directory lacks it, so values already
     * present are never overwritten. Resolution, unit and positioning go to the first list, and
     * the last three tags go to the second list.
     */
    private void addDefaultTags(ObjectList<TiffTag> ifdArray0, ObjectList<TiffTag> ifdArray1) {
        if (!hasEntry(282)) {
            RationalTagValue xResolutionTag = new RationalTagValue(282);
            // The default resolution here is 96, while the image directory built in toBytes uses a
            // fixed 72/1.
            xResolutionTag.setValues(new Rational[]{new Rational(96L)});
            ifdArray0.addItem(xResolutionTag);
        }

        if (!hasEntry(283)) {
            RationalTagValue yResolutionTag = new RationalTagValue(283);
            yResolutionTag.setValues(new Rational[]{new Rational(96L)});
            ifdArray0.addItem(yResolutionTag);
        }

        if (!hasEntry(296)) {
            ShortArrayTag unitTag = new ShortArrayTag(296);
            unitTag.setData(new int[]{2});
            ifdArray0.addItem(unitTag);
        }

        if (!hasEntry(531)) {
            ShortArrayTag positioningTag = new ShortArrayTag(531);
            positioningTag.setData(new int[]{1});
            ifdArray0.addItem(positioningTag);
        }

        if (!hasEntry(36864)) {
            UndefinedTagValue exifVersionTag = new UndefinedTagValue(36864);
            // Stored as four ASCII character bytes, not as a number.
            exifVersionTag.setData(new byte[]{'0', '2', '3', '0'});
            ifdArray1.addItem(exifVersionTag);
        }

        if (!hasEntry(37121)) {
            UndefinedTagValue componentsTag = new UndefinedTagValue(37121);
            componentsTag.setData(new byte[]{1, 2, 3, 0});
            ifdArray1.addItem(componentsTag);
        }

        if (!hasEntry(40961)) {
            ShortArrayTag colorSpaceTag = new ShortArrayTag(40961);
            colorSpaceTag.setData(new int[]{1});
            ifdArray1.addItem(colorSpaceTag);
        }
    }
}
