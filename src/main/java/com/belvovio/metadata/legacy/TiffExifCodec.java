package com.belvovio.metadata.legacy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Turns the TIFF structure of an EXIF block into {@link ExifInfo} and back: IFD0 with the
 * pointers to the EXIF IFD (34665) and the GPS IFD (34853), and IFD1 with the thumbnail
 * (513 offset, 514 length).
 */
final class TiffExifCodec {
    private static final int EXIF_IFD = 34665;
    private static final int GPS_IFD = 34853;
    private static final int THUMBNAIL_OFFSET = 513;
    private static final int THUMBNAIL_LENGTH = 514;

    private TiffExifCodec() {
    }

    /**
     * Reads the EXIF data of the IFDs that a reader finds, or null when there is no IFD.
     */
    static ExifInfo readExif(TiffReader reader) {
        ImageFileDirectory[] ifds = reader.readIfdChain();
        if (ifds.length == 0) {
            return null;
        }
        ImageFileDirectory ifd0 = ifds[0];
        ExifInfo exif = new ExifInfo(new GpsInfo(readSubIfd(reader, ifd0, GPS_IFD)),
                new ExifIfdInfo(readSubIfd(reader, ifd0, EXIF_IFD)));
        ItemList<TiffTag> tags = new ItemList<TiffTag>();
        for (TiffTag tag : reader.toTags(ifd0.getEntries())) {
            // The pointers are layout, written anew with the IFDs they point at.
            if (tag.getTagId() != EXIF_IFD && tag.getTagId() != GPS_IFD) {
                tags.add(tag);
            }
        }
        exif.addTags(tags.toArrayOf(new TiffTag[0]));
        if (ifds.length > 1) {
            long offset = firstValue(ifds[1], THUMBNAIL_OFFSET);
            long length = firstValue(ifds[1], THUMBNAIL_LENGTH);
            if (offset > 0 && length > 0) {
                exif.setThumbnail(reader.readBytes(offset, (int) length));
            }
        }
        return exif;
    }

    /**
     * Writes the EXIF data as a TIFF structure: header, IFD0, EXIF IFD, GPS IFD, then IFD1 and
     * the thumbnail when there is one. Each IFD is followed by its values that do not fit in an
     * entry.
     */
    static byte[] writeExif(ExifInfo exif, boolean bigEndian) {
        TiffTag[] exifTags = exif.getExifIfdData().getTags();
        TiffTag[] gpsTags = exif.getGPSData().getTags();
        byte[] thumbnail = exif.getThumbnail();

        List<TiffTag> ifd0 = withoutPointers(exif.getTags());
        long offset = 8;
        long ifd1Offset = offset + ifdsSize(ifd0, exifTags, gpsTags);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Writer writer = new Writer(output, bigEndian);
        output.write(bigEndian ? 'M' : 'I');
        output.write(bigEndian ? 'M' : 'I');
        writer.number(42, 2);
        writer.number(offset, 4);
        writeIfds(writer, ifd0, exifTags, gpsTags, offset, thumbnail.length > 0 ? ifd1Offset : 0);
        if (thumbnail.length > 0) {
            List<TiffTag> ifd1 = new ArrayList<TiffTag>();
            ifd1.add(new TiffShortTag(259, new Integer[]{6}));
            ifd1.add(new TiffLongTag(THUMBNAIL_OFFSET, new Long[]{ifd1Offset + ifdSize(ifd1, 2)}));
            ifd1.add(new TiffLongTag(THUMBNAIL_LENGTH, new Long[]{(long) thumbnail.length}));
            writer.ifd(ifd1, ifd1Offset, 0);
            output.write(thumbnail, 0, thumbnail.length);
        }
        return output.toByteArray();
    }

    /**
     * Gets the tags without the EXIF and GPS pointers, which are written anew with their IFDs.
     */
    static List<TiffTag> withoutPointers(TiffTag[] tags) {
        List<TiffTag> result = new ArrayList<TiffTag>();
        for (TiffTag tag : tags) {
            if (tag.getTagId() != EXIF_IFD && tag.getTagId() != GPS_IFD) {
                result.add(tag);
            }
        }
        return result;
    }

    /**
     * The size of IFD0 (with a pointer entry for each non-empty sub-IFD), the EXIF IFD and the GPS
     * IFD, with their values.
     */
    static long ifdsSize(List<TiffTag> ifd0, TiffTag[] exifTags, TiffTag[] gpsTags) {
        return ifdSize(ifd0, (exifTags.length > 0 ? 1 : 0) + (gpsTags.length > 0 ? 1 : 0))
                + (exifTags.length > 0 ? ifdSize(Arrays.asList(exifTags), 0) : 0)
                + (gpsTags.length > 0 ? ifdSize(Arrays.asList(gpsTags), 0) : 0);
    }

    /**
     * Writes IFD0 at an offset, then the EXIF IFD and the GPS IFD that it points at.
     */
    static void writeIfds(Writer writer, List<TiffTag> ifd0Tags, TiffTag[] exifTags, TiffTag[] gpsTags, long offset, long nextIfdOffset) {
        List<TiffTag> ifd0 = new ArrayList<TiffTag>(ifd0Tags);
        long exifOffset = offset + ifdSize(ifd0, (exifTags.length > 0 ? 1 : 0) + (gpsTags.length > 0 ? 1 : 0));
        long gpsOffset = exifOffset + (exifTags.length > 0 ? ifdSize(Arrays.asList(exifTags), 0) : 0);
        if (exifTags.length > 0) {
            ifd0.add(new TiffLongTag(EXIF_IFD, new Long[]{exifOffset}));
        }
        if (gpsTags.length > 0) {
            ifd0.add(new TiffLongTag(GPS_IFD, new Long[]{gpsOffset}));
        }
        writer.ifd(ifd0, offset, nextIfdOffset);
        if (exifTags.length > 0) {
            writer.ifd(Arrays.asList(exifTags), exifOffset, 0);
        }
        if (gpsTags.length > 0) {
            writer.ifd(Arrays.asList(gpsTags), gpsOffset, 0);
        }
    }

    private static TiffTag[] readSubIfd(TiffReader reader, ImageFileDirectory ifd, int pointerId) {
        long offset = firstValue(ifd, pointerId);
        if (offset <= 0) {
            return new TiffTag[0];
        }
        return reader.toTags(reader.readIfd(offset).getEntries());
    }

    static long firstValue(ImageFileDirectory ifd, int tagId) {
        IfdEntry entry = ifd.findById(tagId);
        if (entry == null || !(entry.getTag() instanceof TiffArrayTag)) {
            return 0;
        }
        Object[] values = ((TiffArrayTag<?>) entry.getTag()).getTagValue();
        return values.length > 0 && values[0] instanceof Number ? ((Number) values[0]).longValue() : 0;
    }

    /**
     * The size of an IFD with its external values; extra entries are 4-byte pointers.
     */
    private static long ifdSize(List<TiffTag> tags, int extraEntries) {
        long size = 2 + 12L * (tags.size() + extraEntries) + 4;
        for (TiffTag tag : tags) {
            int length = valueBytes(tag, true).length;
            if (length > 4) {
                size += length + (length % 2);
            }
        }
        return size;
    }

    private static byte[] valueBytes(TiffTag tag, boolean bigEndian) {
        if (tag instanceof TiffAsciiTag) {
            byte[] text = ((TiffAsciiTag) tag).getTagValue().getBytes(StandardCharsets.UTF_8);
            return Arrays.copyOf(text, text.length + 1);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Writer writer = new Writer(output, bigEndian);
        for (Object value : ((TiffArrayTag<?>) tag).getTagValue()) {
            switch (tag.getTagType()) {
                case TiffTagType.Short:
                case TiffTagType.SShort:
                    writer.number(((Number) value).longValue(), 2);
                    break;
                case TiffTagType.Long:
                case TiffTagType.SLong:
                    writer.number(((Number) value).longValue(), 4);
                    break;
                case TiffTagType.Float:
                    writer.number(Float.floatToIntBits((Float) value), 4);
                    break;
                case TiffTagType.Double:
                    writer.number(Double.doubleToLongBits((Double) value), 8);
                    break;
                case TiffTagType.Rational:
                    writer.number(((Rational) value).getNumerator(), 4);
                    writer.number(((Rational) value).getDenominator(), 4);
                    break;
                case TiffTagType.SRational:
                    writer.number(((SRational) value).getNumerator(), 4);
                    writer.number(((SRational) value).getDenominator(), 4);
                    break;
                default:
                    output.write((Byte) value);
                    break;
            }
        }
        return output.toByteArray();
    }

    static final class Writer {
        private final ByteArrayOutputStream output;
        private final boolean bigEndian;

        Writer(ByteArrayOutputStream output, boolean bigEndian) {
            this.output = output;
            this.bigEndian = bigEndian;
        }

        void number(long value, int size) {
            for (int i = 0; i < size; i++) {
                int shift = 8 * (bigEndian ? size - 1 - i : i);
                output.write((int) (value >>> shift) & 0xFF);
            }
        }

        /**
         * Writes an IFD at its offset, entries sorted by tag id, then its external values.
         */
        void ifd(List<TiffTag> tags, long offset, long nextIfdOffset) {
            List<TiffTag> sorted = new ArrayList<TiffTag>(tags);
            sorted.sort(Comparator.comparingInt(TiffTag::getTagId));
            long valueOffset = offset + 2 + 12L * sorted.size() + 4;
            ByteArrayOutputStream values = new ByteArrayOutputStream();
            number(sorted.size(), 2);
            for (TiffTag tag : sorted) {
                byte[] data = valueBytes(tag, bigEndian);
                int valueSize = TiffReader.getValueSize(tag.getTagType());
                number(tag.getTagId(), 2);
                number(tag.getTagType(), 2);
                number(data.length / valueSize, 4);
                if (data.length <= 4) {
                    output.write(data, 0, data.length);
                    for (int i = data.length; i < 4; i++) {
                        output.write(0);
                    }
                } else {
                    number(valueOffset + values.size(), 4);
                    values.write(data, 0, data.length);
                    if (data.length % 2 != 0) {
                        values.write(0);
                    }
                }
            }
            number(nextIfdOffset, 4);
            byte[] valueBytes = values.toByteArray();
            output.write(valueBytes, 0, valueBytes.length);
        }
    }
}
