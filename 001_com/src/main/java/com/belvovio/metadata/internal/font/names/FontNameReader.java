/*
 * Positions a FontDataReader past three fields and an offset, skips one table, then parses the
 * next table's stream into a CharMap; hasCharMap reports whether that map has a non-null encoding.
 */
package com.belvovio.metadata.internal.font.names;

import com.belvovio.metadata.internal.external.lib.core.internal.system.Stream;

public class FontNameReader extends FontFileBase {
    private FontDataReader reader;
    private final TableRecord table;
    private final CharMap charMap;

    public FontNameReader(Stream source) {
        this.reader = new FontDataReader(source);
        // skipTables must run before the table reads so that they start after the three fields and
        // the offset.
        this.skipTables();
        // The first table read here is discarded; only the second one is parsed.
        this.reader.readTable();
        this.table = this.reader.readTable();
        FontTableParser parser = new FontTableParser(this.table.getStream());
        this.charMap = new CharMap(parser.parse());
    }

    public final boolean hasCharMap() {
        return this.charMap.getEncoding() != null;
    }

    private void skipTables() {
        this.reader.readField();
        this.reader.readField();
        this.reader.readField();
        this.reader.readOffset();
    }
}
