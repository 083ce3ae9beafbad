package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BinaryStreamHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the IFDs of a TIFF structure, which may start inside a larger stream (EXIF in a JPEG),
 * and turns their entries into {@link TiffTag} objects. Offsets are relative to the structure's
 * start.
 */
final class TiffReader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
    private final long baseOffset;
    private final long firstIfdOffset;
    private final BinaryStreamHelper helper;

    TiffReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this(stream, 0L);
    }

    TiffReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, long baseOffset) {
        TiffHeader header = new TiffHeader(stream, baseOffset);
        header.validate();
        this.stream = stream;
        this.baseOffset = baseOffset;
        this.helper = new BinaryStreamHelper(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(),
                header.getByteOrder() == ByteOrder.BigEndian);
        this.firstIfdOffset = header.getFirstIfdOffset();
    }

    int getByteOrder() {
        return helper.isBigEndian() ? ByteOrder.BigEndian : ByteOrder.LittleEndian;
    }

    /**
     * Reads the chain of IFDs that starts at the header.
     */
    ImageFileDirectory[] readIfdChain() {
        ItemList<ImageFileDirectory> ifds = new ItemList<ImageFileDirectory>();
        Set<Long> visited = new HashSet<Long>();
        long offset = firstIfdOffset;
        // An offset seen before would make the chain loop, so the walk stops there.
        while (offset != 0 && visited.add(offset)) {
            ImageFileDirectory ifd = readIfd(offset);
            ifds.add(ifd);
            offset = ifd.getNextIfdOffset();
        }
        return ifds.toArrayOf(new ImageFileDirectory[0]);
    }

    /**
     * Reads the IFD at an offset with the values of its entries.
     */
    ImageFileDirectory readIfd(long offset) {
        long length = stream.getLength() - baseOffset;
        if (offset < 0 || offset + 2 > length) {
            throw new InvalidFormatException("Invalid IFD offset: " + offset);
        }
        stream.seek(baseOffset + offset, 0);
        int count = (int) helper.readUnsigned(stream, 2);
        com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> entries = new com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry>();
        for (int i = 0; i < count; i++) {
            long entryOffset = offset + 2 + 12L * i;
            stream.seek(baseOffset + entryOffset, 0);
            int id = (int) helper.readUnsigned(stream, 2);
            int type = (int) helper.readUnsigned(stream, 2);
            long valueCount = helper.readUnsigned(stream, 4);
            byte[] valueField = helper.readBytes(stream, 4);
            int valueSize = getValueSize(type);
            TiffTag tag = null;
            long valueOffset = -1;
            if (valueSize > 0) {
                long size = valueSize * valueCount;
                byte[] data;
                if (size <= 4) {
                    data = new byte[(int) size];
                    System.arraycopy(valueField, 0, data, 0, data.length);
                } else {
                    valueOffset = helper.toUnsigned(valueField, 0, 4);
                    // A value that would run past the end is a broken entry, not a huge read.
                    if (valueOffset + size > length) {
                        throw new InvalidFormatException("Invalid tag value size: " + id);
                    }
                    stream.seek(baseOffset + valueOffset, 0);
                    data = helper.readBytes(stream, (int) size);
                }
                tag = toTag(id, type, (int) valueCount, data);
            }
            entries.addItem(new IfdEntry(id, type, valueCount, entryOffset, valueOffset, tag));
        }
        long next = 0;
        long nextField = offset + 2 + 12L * count;
        if (nextField + 4 <= length) {
            stream.seek(baseOffset + nextField, 0);
            next = helper.readUnsigned(stream, 4);
        }
        return new ImageFileDirectory(offset, next, entries);
    }

    /**
     * Gets the tags of IFD entries; entries of an undefined field type are left out.
     */
    static TiffTag[] toTags(com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<IfdEntry> entries) {
        ItemList<TiffTag> tags = new ItemList<TiffTag>();
        for (IfdEntry entry : entries) {
            if (entry.getTag() != null) {
                tags.add(entry.getTag());
            }
        }
        return tags.toArrayOf(new TiffTag[0]);
    }

    /**
     * Reads the bytes of a stretch of the TIFF structure, such as a thumbnail.
     */
    byte[] readBytes(long offset, int count) {
        stream.seek(baseOffset + offset, 0);
        return helper.readBytes(stream, count);
    }

    /**
     * The stream belongs to the format that made the reader, so nothing is released here.
     */
    public void dispose() {
    }

    static int getValueSize(int type) {
        switch (type) {
            case TiffTagType.Byte:
            case TiffTagType.Ascii:
            case TiffTagType.SByte:
            case TiffTagType.Undefined:
                return 1;
            case TiffTagType.Short:
            case TiffTagType.SShort:
                return 2;
            case TiffTagType.Long:
            case TiffTagType.SLong:
            case TiffTagType.Float:
            case TiffTagType.SubIfd:
                return 4;
            case TiffTagType.Rational:
            case TiffTagType.SRational:
            case TiffTagType.Double:
                return 8;
            default:
                return 0;
        }
    }

    private TiffTag toTag(int id, int type, int count, byte[] data) {
        switch (type) {
            case TiffTagType.Ascii:
                int end = 0;
                while (end < data.length && data[end] != 0) {
                    end++;
                }
                return new TiffAsciiTag(id, new String(data, 0, end, java.nio.charset.StandardCharsets.UTF_8));
            case TiffTagType.Byte:
            case TiffTagType.SByte:
            case TiffTagType.Undefined:
                Byte[] bytes = new Byte[count];
                for (int i = 0; i < count; i++) {
                    bytes[i] = data[i];
                }
                return type == TiffTagType.Byte ? new TiffByteTag(id, bytes)
                        : type == TiffTagType.SByte ? new TiffSByteTag(id, bytes) : new TiffUndefinedTag(id, bytes);
            case TiffTagType.Short:
                Integer[] shorts = new Integer[count];
                for (int i = 0; i < count; i++) {
                    shorts[i] = (int) helper.toUnsigned(data, 2 * i, 2);
                }
                return new TiffShortTag(id, shorts);
            case TiffTagType.SShort:
                Short[] signedShorts = new Short[count];
                for (int i = 0; i < count; i++) {
                    signedShorts[i] = (short) helper.toUnsigned(data, 2 * i, 2);
                }
                return new TiffSShortTag(id, signedShorts);
            case TiffTagType.Long:
            case TiffTagType.SubIfd:
                Long[] longs = new Long[count];
                for (int i = 0; i < count; i++) {
                    longs[i] = helper.toUnsigned(data, 4 * i, 4);
                }
                return new TiffLongTag(id, longs);
            case TiffTagType.SLong:
                Integer[] signedLongs = new Integer[count];
                for (int i = 0; i < count; i++) {
                    signedLongs[i] = (int) helper.toUnsigned(data, 4 * i, 4);
                }
                return new TiffSLongTag(id, signedLongs);
            case TiffTagType.Float:
                Float[] floats = new Float[count];
                for (int i = 0; i < count; i++) {
                    floats[i] = Float.intBitsToFloat((int) helper.toUnsigned(data, 4 * i, 4));
                }
                return new TiffFloatTag(id, floats);
            case TiffTagType.Rational:
                Rational[] rationals = new Rational[count];
                for (int i = 0; i < count; i++) {
                    rationals[i] = new Rational(helper.toUnsigned(data, 8 * i, 4), helper.toUnsigned(data, 8 * i + 4, 4));
                }
                return new TiffRationalTag(id, rationals);
            case TiffTagType.SRational:
                SRational[] signedRationals = new SRational[count];
                for (int i = 0; i < count; i++) {
                    signedRationals[i] = new SRational((int) helper.toUnsigned(data, 8 * i, 4), (int) helper.toUnsigned(data, 8 * i + 4, 4));
                }
                return new TiffSRationalTag(id, signedRationals);
            default:
                Double[] doubles = new Double[count];
                for (int i = 0; i < count; i++) {
                    doubles[i] = Double.longBitsToDouble(helper.toUnsigned(data, 8 * i, 8));
                }
                return new TiffDoubleTag(id, doubles);
        }
    }
}
