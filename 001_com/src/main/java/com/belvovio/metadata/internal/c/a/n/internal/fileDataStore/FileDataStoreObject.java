/*
 * Models one stored file block made of a header, a 64-bit length, a field written as four bytes, a
 * 64-bit reserved field, raw file bytes and a footer, and turns it into bytes. getSize predicts
 * the byte count and rounds it up to a multiple of 8. toBytes writes the fields in that same order
 * and pads with zeros to an 8-byte boundary before the footer. Header and footer pass through
 * copy() in the constructor, setters and getters, while the file data array is stored and returned
 * as the same reference. isSameAs compares every field, with file data compared byte by byte.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.shared.runtime.net.internal.arrays2.Equatable;
import com.belvovio.metadata.internal.arrays2.Int64Helper;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.shared.runtime.net.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.shared.runtime.net.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.shared.runtime.net.system.collections.Generic.List;

public class FileDataStoreObject implements Equatable<FileDataStoreObject>, BinaryStructure {
    /**
     * Boundary in bytes for the zero padding in toBytes; getSize uses its own literal 8, so both
     * places must change together.
     */
    private static final byte alignment = 0x8;
    private ColorPalette2 header = new ColorPalette2();
    /**
     * Length that getSize adds for the file data, while toBytes writes the real array, so size and
     * output agree only when this equals fileData.length.
     */
    private long cbLength;
    /**
     * Held as a long but written by toBytes as four bytes and compared with UInt32Helper.
     */
    private long unused;
    private long reserved;
    private byte[] fileData;
    private ColorPalette2 footer = new ColorPalette2();

    /**
     * A null header or footer throws NullPointerException from the copy() call; fileData is kept
     * without copying, so later changes to the caller's array show up here.
     */
    public FileDataStoreObject(ColorPalette2 header, long cbLength, long unused, long reserved, byte[] fileData, ColorPalette2 footer)
    {
        setHeader(header.copy());
        setCbLength(cbLength);
        setUnused(unused);
        setReserved(reserved);
        setFileData(fileData);
        setFooter(footer.copy());
    }

    public ColorPalette2 getHeader()
    {
        return header.copy();
    }

    private void setHeader(ColorPalette2 value)
    {
        header = value.copy();
    }

    public long getCbLength()
    {
        return cbLength;
    }

    private void setCbLength(long value)
    {
        cbLength = value;
    }

    public long getUnused()
    {
        return unused;
    }

    private void setUnused(long value)
    {
        unused = value;
    }

    public long getReserved()
    {
        return reserved;
    }

    private void setReserved(long value)
    {
        reserved = value;
    }

    public byte[] getFileData()
    {
        return fileData;
    }

    private void setFileData(byte[] value)
    {
        fileData = value;
    }

    public ColorPalette2 getFooter()
    {
        return footer.copy();
    }

    private void setFooter(ColorPalette2 value)
    {
        footer = value.copy();
    }

    @Override
    public long getSize() {
        // Adds 16 for the header, 8 for cbLength, 4 for unused, 8 for reserved, 16 for the footer
        // and cbLength itself, 52 + cbLength in all; e.g. cbLength 5 gives 57, remainder 1, so 7
        // is added for 64, while cbLength 4 gives 56 and stays.
        long size = Arithmetic.castToLong(Arithmetic.castToLong(Arithmetic.castToLong(Arithmetic.castToLong(Arithmetic.castToLong(
                Arithmetic.castToLong(16L, 0xA) + Arithmetic.castToLong(8L, 0xA), 0xA)
                                                                                 + Arithmetic.castToLong(4L, 0xA), 0xA)
                                                                                 + Arithmetic.castToLong(8L, 0xA), 0xA)
                                                                                 + Arithmetic.castToLong(16L, 0xA), 0xA)
                                                                                 + Arithmetic.castToLong(Arithmetic.castToLong(getCbLength(), 0xC), 0xA), 0xA);
        // Round the size up to the next multiple of the alignment
        return Arithmetic.castToLong(Long.valueOf(Arithmetic.castToLong(Long.valueOf(size), 0xA)
                % Arithmetic.castToLong(Byte.valueOf((byte) 0x8), 0x6)), 0xA) > 0L
                ? Arithmetic.castToLong(Long.valueOf(Arithmetic.castToLong(Long.valueOf(size), 0xA)
                + Arithmetic.castToLong(Long.valueOf(Arithmetic.castToLong(Byte.valueOf((byte) 0x8), 0x6)
                - Arithmetic.castToLong(Long.valueOf(Arithmetic.castToLong(Long.valueOf(size), 0xA)
                % Arithmetic.castToLong(Byte.valueOf((byte) 0x8), 0x6)), 0xA)), 0xA)), 0xA)
                : size;
    }

    /**
     * Returns false for null and true for the same instance; otherwise every field must match,
     * with file data compared in order as byte sequences.
     */
    public boolean isSameAs(FileDataStoreObject other)
    {
        if (ObjectUtils.referenceEquals(other, null)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        return getHeader().equals(other.getHeader().copy())
                && Int64Helper.areEqual(getCbLength(), other.getCbLength())
                && UInt32Helper.areEqual(getUnused(), other.getUnused())
                && Int64Helper.areEqual(getReserved(), other.getReserved())
                && EnumerableHelper.sequenceEqual(SystemArray.asEnumerable(SystemArray.fromBytes(getFileData())),
                SystemArray.asEnumerable(SystemArray.fromBytes(other.getFileData())))
                && getFooter().equals(other.getFooter().copy());
    }

    @Override
    public String toString()
    {
        // Wraps each field as a tagged block on its own lines, then indents the whole body by
        // turning each line break into a break plus tab, inside an outer FileDataStoreObject tag.
        TextBuilder out = new TextBuilder();
        String format = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        out.append(StringUtils.format(CultureData.getCulture(), format, new Object[] { "Header", Arithmetic.castToString(getHeader()) }));
        out.append(StringUtils.format(CultureData.getCulture(), format, new Object[] { "CbLength", Arithmetic.castToString(Long.valueOf(getCbLength())) }));
        out.append(StringUtils.format(CultureData.getCulture(), format, new Object[] { "Unused", Arithmetic.castToString(Long.valueOf(getUnused())) }));
        out.append(StringUtils.format(CultureData.getCulture(), format, new Object[] { "Reserved", Arithmetic.castToString(Long.valueOf(getReserved())) }));
        // File data is passed to the formatter as the raw array, not through castToString like the
        // other fields.
        out.append(StringUtils.format(CultureData.getCulture(), format, new Object[] { "FileData", getFileData() }));
        out.append(StringUtils.format(CultureData.getCulture(), format, new Object[] { "Footer", Arithmetic.castToString(getFooter()) }));
        return StringUtils.format(CultureData.getCulture(), "<FileDataStoreObject>{0}\r\n</FileDataStoreObject>",
                new Object[] { out.replace("\r\n", "\r\n\t") });
    }

    @Override
    public byte[] toBytes()
    {
        // Writes header, cbLength (8 bytes), unused (4 bytes), reserved (8 bytes) and the file
        // data in that order, matching the sum in getSize.
        List<Byte> result = new List<>();
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(getHeader().toByteArray())));
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(BitConverter.getInt64Bytes(getCbLength()))));
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(BitConverter.getUInt32Bytes(getUnused()))));
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(BitConverter.getInt64Bytes(getReserved()))));
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(getFileData())));
        // Pad the file data with zero bytes up to the alignment
        long toAdd = result.size() % Arithmetic.castByteToLong(alignment, 0x6);
        // A total that is already a multiple of 8 gets no padding, since a zero remainder would
        // otherwise add a full 8 bytes.
        if (toAdd > 0)
        {
            result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(new byte[(int)(Arithmetic.castByteToLong(Byte.valueOf(alignment), 0x6) - toAdd)])));
        }
        // The footer comes after the padding, so with 16 footer bytes the 5-byte example ends at
        // 64, the same as getSize.
        result.addRange(SystemArray.asEnumerable(SystemArray.fromBytes(getFooter().toByteArray())));
        return EnumerableHelper.toArray(result);
    }
}
