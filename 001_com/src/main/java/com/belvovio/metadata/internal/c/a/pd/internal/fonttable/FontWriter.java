/*
 * Builds one binary blob, a header followed by the font data, from an ItemDictionary, and records
 * the header values in a FontTableInfo as it goes. build first serializes the dictionary through
 * the shared encoder into big-endian bytes, or takes FontDataCompressor output instead when
 * compressed is set. It then reads four name strings, swaps their byte pairs and sizes a single
 * DictionaryEntry2 with computeSize. The header fields are written in a fixed little-endian order,
 * and each helper returns the bytes it wrote, so the next offset is the running sum. computeSize
 * and build must agree field for field, because the buffer is allocated before anything is written
 * into it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.tables.fontManager;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.sourcePath;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.textQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.buffers.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

public class FontWriter {
    /**
     * Chosen at construction; when true, build sets compressFlag in the flags word and replaces
     * the encoder output with FontDataCompressor output.
     */
    private boolean compressed;
    private DxfHeaderKey encoder = DxfHeaderKey.getInstance();
    private static long padding = 0L;
    private static short zeroShort = 0;
    /**
     * Compared against 131073 both in computeSize and in build; with 131074 both add the 20-byte
     * trailing block, and changing one test without the other would make the buffer size disagree
     * with the bytes written.
     */
    private static long version = 131074L;
    private static short reservedShort = 20556;
    private static long baseFlags = 0L;
    private static long compressFlag = 4L;
    private static byte formatByte = 1;
    private static long extraTag = 1346851650L;

    public FontWriter() {
        this.compressed = false;
    }

    public FontWriter(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Returns the filled buffer and places a new FontTableInfo in fontTableInfoArr[0], which acts
     * as an out parameter, so the array needs at least one slot. Several FontTableInfo fields
     * receive values unrelated to their names: tableVersion gets the total size, tableOffset the
     * version, tableChecksum the flags, timestamp the weight, firstIndex the embedding type and
     * created the checksum adjustment.
     */
    public DictionaryEntry2 build(ItemDictionary itemDictionary, FontTableInfo[] fontTableInfoArr) {
        fontTableInfoArr[0] = new FontTableInfo();
        StreamWriter2 streamWriter = new StreamWriter2(new MemoryStream2());
        // The encoder output is produced big-endian, unlike the little-endian header written later
        // into the DictionaryEntry2.
        streamWriter.setBigEndian(true);
        this.encoder.write(itemDictionary, streamWriter);
        byte[] fontData = ((MemoryStream2) streamWriter.getBaseStream()).toArray();
        sourcePath sourcepath = (sourcePath) itemDictionary.getTable(LineLinker.NAME_TAG);
        // The four name lookups differ only in their last argument (1, 2, 5 and 4); a null result
        // becomes an empty array through swapByteOrder and still gets a zero length field in the
        // header.
        byte[] swapByteOrder = swapByteOrder(sourcepath.getNameBytes(3, 1, 1033, 1));
        byte[] swapByteOrder2 = swapByteOrder(sourcepath.getNameBytes(3, 1, 1033, 2));
        byte[] swapByteOrder3 = swapByteOrder(sourcepath.getNameBytes(3, 1, 1033, 5));
        byte[] swapByteOrder4 = swapByteOrder(sourcepath.getNameBytes(3, 1, 1033, 4));
        long flags = baseFlags;
        // Compression replaces fontData entirely, so the size computed next and the length written
        // into the header are those of the compressed bytes.
        if (this.compressed) {
            flags |= compressFlag;
            fontData = new FontDataCompressor().compress(itemDictionary);
        }
        // Example: name arrays of 10, 20, 8 and 12 bytes with 1000 bytes of font data give 10 + 20
        // + 8 + 12 + 1000 + 100 + 20 = 1170 bytes.
        long computeSize = computeSize(swapByteOrder.length, swapByteOrder2.length, swapByteOrder3.length, swapByteOrder4.length, fontData.length);
        DictionaryEntry2 createStream = createStream((int) computeSize);
        fontManager fontmanager = (fontManager) itemDictionary.getTable(LineLinker.OS2_TAG);
        int i = 0;
        // Each write returns the number of bytes it wrote, so every offset variable is the
        // previous offset plus that count; the first four 32-bit fields are the total size, the
        // font data length, the version and the flags.
        int writeUInt32LE = i + createStream.writeUInt32LE(i, computeSize);
        fontTableInfoArr[0].tableVersion = computeSize;
        int writeUInt32LE2 = writeUInt32LE + createStream.writeUInt32LE(writeUInt32LE, (long) fontData.length);
        fontTableInfoArr[0].tableLength = fontData.length;
        int writeUInt32LE3 = writeUInt32LE2 + createStream.writeUInt32LE(writeUInt32LE2, version);
        fontTableInfoArr[0].tableOffset = version;
        int writeUInt32LE4 = writeUInt32LE3 + createStream.writeUInt32LE(writeUInt32LE3, flags);
        fontTableInfoArr[0].tableChecksum = flags;
        int writeTableData = writeUInt32LE4 + writeTableData(writeUInt32LE4, fontmanager, createStream);
        fontTableInfoArr[0].tableData = fontmanager.keepSpacing();
        int writeByte = writeTableData + createStream.writeByte(writeTableData, formatByte);
        fontTableInfoArr[0].format = formatByte;
        // Only the lowest bit of the selection flags is kept, so a value of 0x41 becomes 1; the
        // same masked byte is stored in FontTableInfo.flags.
        int writeByte2 = writeByte + createStream.writeByte(writeByte, (byte) (fontmanager.getSelectionFlags() & 1));
        fontTableInfoArr[0].flags = (byte) (fontmanager.getSelectionFlags() & 1);
        int writeUInt32LE5 = writeByte2 + createStream.writeUInt32LE(writeByte2, (long) fontmanager.getWeight());
        fontTableInfoArr[0].timestamp = fontmanager.getWeight();
        int writeUInt16LE = writeUInt32LE5 + createStream.writeUInt16LE(writeUInt32LE5, (short) fontmanager.getEmbeddingType());
        fontTableInfoArr[0].firstIndex = fontmanager.getEmbeddingType();
        int writeUInt16LE2 = writeUInt16LE + createStream.writeUInt16LE(writeUInt16LE, reservedShort);
        // writeMetrics writes four 32-bit values (16 bytes) and writeRange writes two more (8
        // bytes); the same values are copied into the indexes and ranges arrays.
        int writeMetrics = writeUInt16LE2 + writeMetrics(writeUInt16LE2, fontmanager, createStream);
        fontTableInfoArr[0].indexes = new long[]{fontmanager.mathMode(), fontmanager.textMode(), fontmanager.getUnicodeRange3(), fontmanager.getUnicodeRange4()};
        int writeRange = writeMetrics + writeRange(writeMetrics, fontmanager, createStream);
        fontTableInfoArr[0].ranges = new long[]{fontmanager.getCodePageRange1(), fontmanager.getCodePageRange2()};
        textQuoteTrie textquotetrie = (textQuoteTrie) itemDictionary.getTable(LineLinker.HEAD_TAG);
        int writeUInt32LE6 = writeRange + createStream.writeUInt32LE(writeRange, textquotetrie.getChecksumAdjustment());
        fontTableInfoArr[0].created = textquotetrie.getChecksumAdjustment();
        // Sixteen zero bytes follow the checksum adjustment; then each name array is preceded by a
        // zero 16-bit field and carries its own 16-bit length, and two further zero 16-bit fields
        // close the fixed part.
        int writePadding = writeUInt32LE6 + writePadding(writeUInt32LE6, createStream);
        int writeZeroShort = writePadding + writeZeroShort(writePadding, createStream);
        fontTableInfoArr[0].nameCount = zeroShort;
        int writeByteArray = writeZeroShort + writeByteArray(writeZeroShort, swapByteOrder, createStream);
        fontTableInfoArr[0].nameLength = swapByteOrder.length;
        fontTableInfoArr[0].nameBytes = swapByteOrder;
        int writeZeroShort2 = writeByteArray + writeZeroShort(writeByteArray, createStream);
        fontTableInfoArr[0].stringOffset = zeroShort;
        int writeByteArray2 = writeZeroShort2 + writeByteArray(writeZeroShort2, swapByteOrder2, createStream);
        fontTableInfoArr[0].valueLength = swapByteOrder2.length;
        fontTableInfoArr[0].valueBytes = swapByteOrder2;
        int writeZeroShort3 = writeByteArray2 + writeZeroShort(writeByteArray2, createStream);
        fontTableInfoArr[0].langCount = zeroShort;
        int writeByteArray3 = writeZeroShort3 + writeByteArray(writeZeroShort3, swapByteOrder3, createStream);
        fontTableInfoArr[0].langLength = swapByteOrder3.length;
        fontTableInfoArr[0].langBytes = swapByteOrder3;
        int writeZeroShort4 = writeByteArray3 + writeZeroShort(writeByteArray3, createStream);
        fontTableInfoArr[0].idCount = zeroShort;
        int writeByteArray4 = writeZeroShort4 + writeByteArray(writeZeroShort4, swapByteOrder4, createStream);
        fontTableInfoArr[0].idLength = swapByteOrder4.length;
        fontTableInfoArr[0].idBytes = swapByteOrder4;
        int writeZeroShort5 = writeByteArray4 + writeZeroShort(writeByteArray4, createStream);
        fontTableInfoArr[0].reservedA = zeroShort;
        int writeZeroShort6 = writeZeroShort5 + writeZeroShort(writeZeroShort5, createStream);
        fontTableInfoArr[0].reservedB = zeroShort;
        // The newer header version carries additional trailing fields
        if (version > 131073) {
            // The trailing block is extraTag, a zero 32-bit value, two zero 16-bit values and two
            // more zero 32-bit values, 20 bytes in all, matching the 20 added in computeSize.
            int writeUInt32LE7 = writeZeroShort6 + createStream.writeUInt32LE(writeZeroShort6, extraTag);
            int writeUInt32LE8 = writeUInt32LE7 + createStream.writeUInt32LE(writeUInt32LE7, 0L);
            int writeZeroShort7 = writeUInt32LE8 + writeZeroShort(writeUInt32LE8, createStream);
            int writeZeroShort8 = writeZeroShort7 + writeZeroShort(writeZeroShort7, createStream);
            int writeUInt32LE9 = writeZeroShort8 + createStream.writeUInt32LE(writeZeroShort8, 0L);
            writeZeroShort6 = writeUInt32LE9 + createStream.writeUInt32LE(writeUInt32LE9, 0L);
        }
        // The font data goes last and exactly fills the remaining space when the fixed fields add
        // up to what computeSize assumed.
        createStream.writeBytes(writeZeroShort6, fontData, 0, fontData.length);
        return createStream;
    }

    // Fixed header part plus all variable-length parts
    private static long computeSize(int i, int i2, int i3, int i4, int i5) {
        // Of the 100 fixed bytes, the first four 32-bit fields take 16, the format and flag bytes
        // 2, weight, embedding type and reservedShort 8, the metric and range values 24, the
        // checksum adjustment 4, the padding 16, and the ten 16-bit fields around the names 20.
        // That leaves 10 for keepSpacing, so the size is right only while keepSpacing returns
        // exactly 10 bytes.
        return (1 * i) + (1 * i2) + (1 * i3) + (1 * i4) + (1 * i5) + 100 + (version > 131073 ? 20 : 0);
    }

    /**
     * Writes the keepSpacing bytes as they are, with no length prefix, and returns their count.
     */
    private static int writeTableData(int i, fontManager fontmanager, DictionaryEntry2 dictionaryEntry2) {
        byte[] keepSpacing = fontmanager.keepSpacing();
        return dictionaryEntry2.writeBytes(i, keepSpacing, 0, keepSpacing.length);
    }

    /**
     * Writes four zero 32-bit values and returns the distance advanced from i.
     */
    private static int writePadding(int i, DictionaryEntry2 dictionaryEntry2) {
        int i2 = i;
        for (int i3 = 0; i3 < 4; i3++) {
            i2 += dictionaryEntry2.writeUInt32LE(i2, padding);
        }
        return i2 - i;
    }

    private static int writeMetrics(int i, fontManager fontmanager, DictionaryEntry2 dictionaryEntry2) {
        int i2 = i;
        int writeUInt32LE = i2 + dictionaryEntry2.writeUInt32LE(i2, fontmanager.mathMode());
        int writeUInt32LE2 = writeUInt32LE + dictionaryEntry2.writeUInt32LE(writeUInt32LE, fontmanager.textMode());
        int writeUInt32LE3 = writeUInt32LE2 + dictionaryEntry2.writeUInt32LE(writeUInt32LE2, fontmanager.getUnicodeRange3());
        return (writeUInt32LE3 + dictionaryEntry2.writeUInt32LE(writeUInt32LE3, fontmanager.getUnicodeRange4())) - i;
    }

    private static int writeZeroShort(int i, DictionaryEntry2 dictionaryEntry2) {
        return dictionaryEntry2.writeUInt16LE(i, zeroShort);
    }

    private static int writeRange(int i, fontManager fontmanager, DictionaryEntry2 dictionaryEntry2) {
        int i2 = i;
        int writeUInt32LE = i2 + dictionaryEntry2.writeUInt32LE(i2, fontmanager.getCodePageRange1());
        return (writeUInt32LE + dictionaryEntry2.writeUInt32LE(writeUInt32LE, fontmanager.getCodePageRange2())) - i;
    }

    /**
     * Writes a 16-bit length, then the bytes, and returns 2 plus the array length; the (short)
     * cast keeps only the low 16 bits of the length, so a length of 65536 would be written as 0.
     */
    private static int writeByteArray(int i, byte[] bytes, DictionaryEntry2 dictionaryEntry2) {
        int i2 = i;
        int writeUInt16LE = i2 + dictionaryEntry2.writeUInt16LE(i2, (short) bytes.length);
        return (writeUInt16LE + dictionaryEntry2.writeBytes(writeUInt16LE, bytes, 0, bytes.length)) - i;
    }

    /**
     * Swaps each adjacent pair of bytes in place and returns the same array, turning 0x00 0x41
     * into 0x41 0x00. The array is expected to have an even length, because an odd one reaches
     * past the end at bytes[i + 1]; a null input yields a new empty array.
     */
    private static byte[] swapByteOrder(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        for (int i = 0; i < bytes.length; i += 2) {
            byte b = bytes[i];
            bytes[i] = bytes[i + 1];
            bytes[i + 1] = b;
        }
        return bytes;
    }

    private static DictionaryEntry2 createStream(int i) {
        return DictionaryEntry2.allocate(i);
    }
}
