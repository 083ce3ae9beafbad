/*
 * Reads the table directory of a WOFF font from a big-endian stream and returns each table record
 * keyed by its tag. readTables builds a fresh header and checks it, then reads all directory
 * entries and lets processEntries work over them with the header. Table data is read only after
 * that, once every entry is complete. getHeader returns null until readTables has run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;

class WoffFontReader extends WoffReaderBase implements IFontTablesReader {
    //region Fields

    /**
     * Stream to read data from
     */
    private BigEndianReader2 stream;
    private long offset;
    /**
     * Font header
     */
    private WoffHeader header;

    //endregion


    public WoffFontReader(BigEndianReader2 stream, long offset) {
        super();
        this.stream = stream;
        this.offset = offset;
    }

    /**
     * Reads font tables
     *
     * @return Tables
     */
    @Override
    public Dictionary<String, FontTables.TableRecord> readTables() {

        Dictionary<String, FontTables.TableRecord> result = new Dictionary<String, FontTables.TableRecord>();

        header = new WoffHeader();
        header.setSignature(this.offset);

        readHeader(stream, header);
        if (header.getReserved() != 0) {
            throw new FontFormatException("Incorrect woff header, field 'reserved' is not zero");
        }
        // numTables must fit in 16 bits, from 0 to 65535, before it sizes the entry array; a value
        // such as 70000 is rejected here.
        if (header.getNumTables() < 0 || header.getNumTables() > 0xFFFF) {
            throw new FontFormatException("Incorrect woff header, field 'numTables' is out of range");
        }
        TableEntry[] tables = new TableEntry[(int) header.getNumTables()];

        for (int i = 0; i < CastHelper.toInt(header.getNumTables(), 10); i++) {
            tables[i] = readTableEntry(stream);
        }

        processEntries(tables, header);

        for (int i = 0; i < CastHelper.toInt(header.getNumTables(), 10); i++) {
            result.set_Item(tables[i].getTag(), readTable(stream, tables[i]));
        }

        return result;
    }


    @Override
    public WoffHeader getHeader() {
        return header;
    }
}
