package com.belvovio.metadata.internal.c.a.i.internal.font;

/// Compact Font Format Table
public class CffTable extends FontTable {
    private CffFont cffTable;

    /**
     * Initializes a new instance of the {@link CffTable} class.
     *
     * @param stream        The stream.
     * @param offset        The offset.
     * @param size        The size.
     * @param checksum The checksum.
     */
    CffTable(FontStream stream, long offset, long size, long checksum) {
        super(stream, offset, size, checksum);
    }

    /**
     * Returns the OpenType tag associated with the {@link CffTable} class.
     */
    public static String getTag() {
        // Lookups go through this tag, so it has to match the key the font's table directory uses.
        return "cff";
    }

    /**
     * Gets the cff table.
     */
    public CffFont getCffTable() {
        ensureLoaded();
        return cffTable;
    }

    @Override
    void load(BinaryReader reader) {
        super.load(reader);
    }

    @Override
    void readTable(BinaryReader reader) {
        // This only places a CffFont at the table offset and records CFF state on the font; the
        // CFF data itself is not parsed here.
        super.readTable(reader);
        reader.seek(getOffset() & 0xFFFFFFFFL);
        cffTable = (CffFont) getFont().getTableFactory().create();
        cffTable.setOffset(getOffset());
        // Sets the font's CFF flag so that other code can tell the font has CFF outlines.
        getFont().getCffState().setValue(true);
    }
}
