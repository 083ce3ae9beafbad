/*
 * Serializes the stored tag groups into a complete TIFF byte array, optionally with an embedded
 * JPEG stream. encode copies the primary and secondary tag lists and adds defaults for absent
 * resolution, subsampling and EXIF tags. It then writes the header and main IFD. When a JPEG
 * context is set, it reserves room for a sub-IFD, saves the JPEG after it, and then writes the
 * sub-IFD with the real offset and length. The typed accessors map properties to numeric tag IDs
 * in the inherited store.
 */
package com.belvovio.metadata.internal.tiff;

import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.codec.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.codec.JpegCodecContext;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tagvalues.LongArrayValue;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.RationalArrayValue;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.ShortArrayValue;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.UndefinedValue;
import com.belvovio.metadata.internal.imaging.internal.tiff.IfdBuilder;
import com.belvovio.metadata.internal.imaging.internal.tiff.Rational;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.TiffTag;

public final class TiffImageWriter extends TiffTagGroups {
    /**
     * Replacing this through setStream disposes the previous value when it converts to
     * CloseableIterator.
     */
    private JpegCodecContext stream;

    public final void setDateTime(String value) {
        this.setString(306, value, -1);
    }

    public final int getResolutionUnit() {
        // Returns 2 when the tag is absent; the mask reads the value as unsigned 16-bit, so a
        // stored -1 comes back as 65535.
        return this.getIntValue(296, 2) & 0xffff;
    }

    public final void setResolutionUnit(int value) {
        // Only the low 16 bits are stored, so 70000 becomes 4464.
        this.setIntValue(296, value & 0xffff, -1);
    }

    public final JpegCodecContext getStream() {
        return this.stream;
    }

    public final void setStream(JpegCodecContext value) {
        CloseableIterator disposable = ObjectConverter.coerce(this.stream, CloseableIterator.class);
        if (disposable != null)
            disposable.dispose();
        this.stream = value;
    }

    public final Rational getXResolution() {
        return this.getRational(282);
    }

    public final void setXResolution(Rational value) {
        this.setRational(282, value, -1);
    }

    public final Rational getYResolution() {
        return this.getRational(283);
    }

    public final void setYResolution(Rational value) {
        this.setRational(283, value, -1);
    }

    public final byte[] encode() {
        ByteStreamWriter imageWriter = new ByteStreamWriter(new MemorySegmentStream(), true);
        try {
            DataWriter dataWriter = new DataWriter(imageWriter);
            // Lists are used so that addMissingTags can append default tags before the tables are
            // built.
            PointList<TiffTag> ifd0 = new PointList<TiffTag>(ArrayBase.asList(this.getPrimaryTags()));
            PointList<TiffTag> exifIfd = new PointList<TiffTag>(ArrayBase.asList(this.getSecondaryTags()));
            TiffTag[] gpsIfd = this.getTertiaryTags();

            this.addMissingTags(ifd0, exifIfd);

            IfdBuilder mainIfd = new IfdBuilder(ifd0.toArray(new TiffTag[0]), exifIfd.toArray(new TiffTag[0]), gpsIfd, null);
            IfdBuilder.writeHeader(dataWriter);

            long mainTableSize = mainIfd.getSize();
            // Data outside the table is placed from just past the main table onward; the final
            // argument is true only when no sub-IFD follows.
            mainIfd.write(dataWriter, dataWriter.getPosition() + mainTableSize, stream == null);

            if (stream != null) {
                // Compression 6 with tags 513 and 514 describes a JPEG interchange stream; offset
                // and length start at 0 and are set once the JPEG has been written.
                ShortArrayValue compression = new ShortArrayValue(259);
                compression.setValues(new int[] { 6 });
                RationalArrayValue xResolution = new RationalArrayValue(282);
                xResolution.setValues(new Rational[] { new Rational(72L, 1L) });
                RationalArrayValue yResolution = new RationalArrayValue(283);
                yResolution.setValues(new Rational[] { new Rational(72L, 1L) });
                ShortArrayValue resolutionUnit = new ShortArrayValue(296);
                resolutionUnit.setValues(new int[] { 2 });
                LongArrayValue jpegOffset = new LongArrayValue(513);
                jpegOffset.setValues(new long[] { 0L });
                LongArrayValue jpegLength = new LongArrayValue(514);
                jpegLength.setValues(new long[] { 0L });

                TiffTag[] subIfdTags = new TiffTag[] {
                        compression,
                        xResolution,
                        yResolution,
                        resolutionUnit,
                        jpegOffset,
                        jpegLength
                };

                IfdBuilder subIfd = new IfdBuilder(subIfdTags, null, null, null);
                long subTableSize = subIfd.getSize();
                long subIfdBegin = dataWriter.getPosition();

                // The JPEG stream follows the sub-IFD, aligned to a 4-byte boundary.
                long jpegStreamBegin = subIfdBegin + subTableSize;
                // For example, a start of 1030 gives 1030 % 4 = 2, so padding is 2 and the stream
                // starts at 1032; an aligned start gives padding 4, which is skipped.
                long padding = 4L - jpegStreamBegin % 4L;
                if (padding != 4L)
                    jpegStreamBegin += padding;

                // Jumping past the sub-IFD leaves a gap that is filled later, once its offset and
                // length values are known.
                imageWriter.setPosition(jpegStreamBegin);
                this.stream.save(imageWriter.getBaseStream());

                // The length is measured to the end of the whole stream, which counts only the
                // bytes saved from the aligned start onward.
                long jpegStreamLength = imageWriter.getLength() - jpegStreamBegin;
                // The masks keep both values in the unsigned 32-bit range of LONG tags.
                jpegOffset.setValues(new long[] { jpegStreamBegin & 0xffffffffL });
                jpegLength.setValues(new long[] { jpegStreamLength & 0xffffffffL });

                long nextDataOffset = jpegStreamBegin + jpegStreamLength;
                // Going back to the reserved gap writes the sub-IFD with its final values;
                // nextDataOffset points past the JPEG, where no more data follows.
                dataWriter.setPosition(subIfdBegin);
                subIfd.write(dataWriter, nextDataOffset, true);
            }

            return imageWriter.toByteArray();
        } finally {
            if (imageWriter != null)
                imageWriter.close();
        }
    }

    /**
     * Checks each tag ID in the store, not in the lists. The main list gets any missing entries
     * among resolution 96, unit 2 and subsampling 1. The EXIF list gets a missing EXIF version,
     * components configuration or color space 1, and the two undefined tags are left with empty
     * bytes.
     */
    private void addMissingTags(PointList<TiffTag> ifd0, PointList<TiffTag> exifIfd) {
        if (!hasTag(282)) {
            RationalArrayValue xRes = new RationalArrayValue(282);
            xRes.setValues(new Rational[] { new Rational(96L) });
            ifd0.add(xRes);
        }
        if (!hasTag(283)) {
            RationalArrayValue yRes = new RationalArrayValue(283);
            yRes.setValues(new Rational[] { new Rational(96L) });
            ifd0.add(yRes);
        }
        if (!hasTag(296)) {
            ShortArrayValue resUnit = new ShortArrayValue(296);
            resUnit.setValues(new int[] { 2 });
            ifd0.add(resUnit);
        }
        if (!hasTag(531)) {
            ShortArrayValue ycbcrSubsampling = new ShortArrayValue(531);
            ycbcrSubsampling.setValues(new int[] { 1 });
            ifd0.add(ycbcrSubsampling);
        }
        if (!hasTag(36864)) {
            UndefinedValue exifVersion = new UndefinedValue(36864);
            exifVersion.setBytes(new byte[] { });
            exifIfd.add(exifVersion);
        }
        if (!hasTag(37121)) {
            UndefinedValue componentsConfiguration = new UndefinedValue(37121);
            componentsConfiguration.setBytes(new byte[] { });
            exifIfd.add(componentsConfiguration);
        }
        if (!hasTag(40961)) {
            ShortArrayValue colorSpace = new ShortArrayValue(40961);
            colorSpace.setValues(new int[] { 1 });
            exifIfd.add(colorSpace);
        }
    }
}
