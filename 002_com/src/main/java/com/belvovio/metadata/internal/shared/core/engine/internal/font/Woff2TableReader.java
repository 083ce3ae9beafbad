/*
 * Reads a WOFF2 table directory and its compressed data, and rebuilds the font tables keyed by
 * tag. Table entries are read first. The declared compressed size is then checked against the
 * bytes left in the stream, and that block is decompressed. Table lengths are validated against
 * the decompressed size, and each table is transformed in directory order while a shared offset
 * tracks the position. writeTransformedTables runs last over the completed map.
 */
package com.belvovio.metadata.internal.shared.core.engine.internal.font;

class Woff2TableReader extends Woff2TableTransformer
{
    private BinaryReader reader;
    private WoffHeader header;
    
    public Woff2TableReader(BinaryReader reader, WoffHeader header)
    {
        this.reader = reader;
        this.header = header;
    }
    
    public com.belvovio.metadata.internal.shared.core.engine.system.collections.Generic.Dictionary<String, FontTableWriter.TableData> readTables()
    {
        com.belvovio.metadata.internal.shared.core.engine.system.collections.Generic.Dictionary<String, FontTableWriter.TableData> tables = new com.belvovio.metadata.internal.shared.core.engine.system.collections.Generic.Dictionary<String, FontTableWriter.TableData>();
        
        TableEntry[] entries = new TableEntry[(int)header.getNumTables()];
        for (int i = 0; i < com.belvovio.metadata.internal.lookup.ObjectConverter.toInt(header.getNumTables(), 10); i ++)
        {
            entries[i] = readTableEntry(reader);
        }
        
        // Fails early with InvalidFontException when the stream holds fewer bytes than the header
        // declares.
        if (remainingLength(reader) < com.belvovio.metadata.internal.lookup.ObjectConverter.toInt(header.getCompressedSize(), 10))
        {
            throw new InvalidFontException(com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper.format("Incorrect size of 'CompressedFontData' field in woff file. Declared: {0}, but actual stream capacity: {1}", new Object[] {com.belvovio.metadata.internal.lookup.ObjectConverter.toText(header.getCompressedSize()), com.belvovio.metadata.internal.lookup.ObjectConverter.toText(remainingLength(reader))}));
        }
        
        byte[] bytes = LineStyle.decompress(reader.readBytes(com.belvovio.metadata.internal.lookup.ObjectConverter.toLong(header.getCompressedSize(), 10)));                 
       
        validateTableLengths(entries, com.belvovio.metadata.internal.lookup.ObjectConverter.toInt(bytes.length, 9));

        // Assigned before any transformTable call.
        glyfTable = new GlyfTable();

        int offset = 0;

        for (int i = 0; i < com.belvovio.metadata.internal.lookup.ObjectConverter.toInt(header.getNumTables(), 10); i ++)
        {
            // A one-element array lets transformTable advance the offset. After each table, the
            // offset must stay within the decompressed length.
            int[] offsetTemp = { offset };
            tables.set_Item(entries[i].getTag(), transformTable(bytes, entries[i], i, offsetTemp));
            offset = offsetTemp[0];
            if (offset > bytes.length)
            {
                throw new InvalidFontException("Incorrect woff stream, data to read is exceeded");
            }
        }

        writeTransformedTables(bytes, entries, tables);
        return tables;
    }
}
