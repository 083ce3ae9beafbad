/*
 * Reads the table directory and compressed data of a woff stream and turns them into table writers
 * keyed by tag. getTables reads every table record first, because the compressed block follows the
 * records in the reader. It then decompresses once and walks the records in order, with each entry
 * advancing a shared offset into the decompressed bytes. Transformed tables are rebuilt last,
 * using the fresh transform state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;

class WoffTableReader extends GlyfTransformer implements FontTablesSource {
    private BigEndianReader2 reader;
    private WoffHeader header;

    public WoffTableReader(BigEndianReader2 reader, WoffHeader header) {
        this.reader = reader;
        this.header = header;
    }

    @Override
    public GenericDictionary<String, TrueTypeFontWriter.TableWriter> getTables() {
        GenericDictionary<String, TrueTypeFontWriter.TableWriter> tables = new GenericDictionary<String, TrueTypeFontWriter.TableWriter>();

        TableRecord[] records = new TableRecord[(int) header.numTables()];
        for (int i = 0; i < ValueConverter.toUnsignedLong(header.numTables(), 10); i++) {
            records[i] = readTableRecord(reader);
        }

        // The declared compressed size must fit in what is left of the stream; the error message
        // reports both numbers.
        if (getRemainingLength(reader) < ValueConverter.toUnsignedLong(header.compressedSize(), 10))
            throw new FontFormatException(StringHelper.format("Incorrect size of 'CompressedFontData' field in woff file. Declared: {0}, but actual stream capacity: {1}", new Object[]{ValueConverter.cloneIfCloneable(header.compressedSize()), ValueConverter.cloneIfCloneable(getRemainingLength(reader))}));

        byte[] decompressed = reader.readBytes(ValueConverter.toIntClamped(header.compressedSize(), 10));

        byte[] decData = WoffDecompressor.decompress(decompressed);

        checkTotalLength(records, ValueConverter.toUnsignedLong(decData.length, 9));

        // Each call starts with new transform state, so a second call does not see data left from
        // the first.
        transformState = new TransformContext();

        int offset = 0;
        for (int i = 0; i < ValueConverter.toUnsignedLong(header.numTables(), 10); i++) {
            TableRecord tableRecord = records[i];
            int[] tmpoffset = {offset};
            TrueTypeFontWriter.TableWriter table = readTableEntry(decData, tableRecord, i, tmpoffset);
            offset = tmpoffset[0];
            tables.set_Item(tableRecord.getTag(), table);

            // The offset is checked after each entry, so an entry that runs past the data is
            // reported once it has been read.
            if (offset > decData.length)
                throw new FontFormatException("Incorrect woff stream, data to read is exceeded");
        }

        writeTransformedTables(decData, records, tables);

        return tables;
    }

    @Override
    public FontHeader getHeader() {
        return header;
    }
}
