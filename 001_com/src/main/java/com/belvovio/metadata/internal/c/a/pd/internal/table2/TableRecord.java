/*
 * Pairs a table's data with the directory record that describes it, an IntegerCollection giving
 * tag, offset, size and checksum. The record's accessors read those fields from the header, while
 * getLength measures the data itself. The nested Builder keeps the same header, and its create
 * method picks a tag-specific builder. Once a table is built, updateRecord replaces the header
 * when a new header or checksum is needed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table2;

import com.belvovio.metadata.internal.c.a.pd.internal.glyph.GlyphBitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.glyph.GlyphComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.glyph.GlyphOutline;
import com.belvovio.metadata.internal.c.a.pd.internal.glyph.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.data.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.data.TableData;
import com.belvovio.metadata.internal.c.a.pd.internal.tags.TableTags;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontTableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.HeadTableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.MaxProfileTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.NameRecordSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.elementBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.core.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.core.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.core.mathQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.core.sourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class TableRecord extends Table {

    /**
     * Directory record for this table; it is not final, so updateRecord can replace it once the
     * table is built.
     */
    protected IntegerCollection header;

    public TableRecord(IntegerCollection header, TableData tableData) {
        super(tableData);

        this.header = header;
    }

    public long getLength() {
        // Comes from the table data, whereas getSize reports the size stored in the header.
        return data.getLength();
    }

    public IntegerCollection getHeader() {
        return this.header;
    }

    public int getTag() {
        // Tag, offset, size and checksum all delegate to the header, so they reflect a replaced
        // header at once.
        return getHeader().getTag();
    }

    public int getOffset() {
        return getHeader().getOffset();
    }

    public int getSize() {
        return getHeader().getSize();
    }

    public long getChecksum() {
        return getHeader().getChecksum();
    }

    /**
     * Produces text such as [tagName, cs=0x..., offset=0x..., size=0x...]: TableTags turns the tag
     * into its name, and checksum, offset and size are formatted in hexadecimal through the {0:x}
     * pattern.
     */
    public String toDisplayString() {
        TextBuilder builder = new TextBuilder();

        builder.append("[");

        builder.append(TableTags.toName(header.getTag()));

        builder.append(", cs=0x");
        builder.append(StringHelper.format("{0:x}", new Object[]{header.getChecksum()}));

        builder.append(", offset=0x");
        builder.append(StringHelper.format("{0:x}", new Object[]{header.getOffset()}));

        builder.append(", size=0x");
        builder.append(StringHelper.format("{0:x}", new Object[]{header.getSize()}));

        builder.append("]");

        return builder.toString();
    }

    public static abstract class Builder extends Table.Builder {

        /**
         * Header for the table being built; create and updateRecord read its tag.
         */
        private IntegerCollection header;

        protected Builder(IntegerCollection header, ByteSink sink) {
            super(sink);

            this.header = header;
        }

        protected Builder(IntegerCollection header, TableData source) {
            super(source);

            this.header = header;
        }

        protected Builder(IntegerCollection header) {
            // The cast selects the ByteSink constructor, so a header-only builder starts with a
            // null sink.
            this(header, (ByteSink)null);
        }

        // Picks the builder for the record's tag; unknown tags get the generic builder.
        public static TableRecord.Builder create(IntegerCollection header, ByteSink sink) {
            // Tags are compared one after another, and some share a factory: MAX_PROFILE and
            // MAX_PROFILE_ALT both go to MaxProfileTable, while RAW_TABLE, BLOB_TABLE and
            // OPAQUE_TABLE go to LineLinker, like unknown tags.
            int tag = header.getTag();
            if(tag == TableTags.MATH_QUOTE_MAP){
                return com.belvovio.metadata.internal.c.a.pd.internal.table2.Builder.create(header, sink);
            } else if(tag == TableTags.MAX_PROFILE){
                return MaxProfileTable.Builder.create(header, sink);
            } else if(tag == TableTags.HEAD){
                return HeadTableSource.Builder.create(header, sink);
            } else if(tag == TableTags.ENVIRONMENT){
                return com.belvovio.metadata.internal.c.a.pd.internal.table2.Builder.create(header, sink);
            } else if(tag == TableTags.SOURCE_STREAM){
                return com.belvovio.metadata.internal.c.a.pd.internal.table2.Builder.create(header, sink);
            } else if(tag == TableTags.NAME_RECORD){
                return NameRecordSource.Builder.create(header, sink);
            } else if(tag == TableTags.FONT_TABLE){
                return FontTableSource.Builder.create(header, sink);
            } else if(tag == TableTags.ELEMENT_BUILDER){
                return com.belvovio.metadata.internal.c.a.pd.internal.table2.Builder.create(header, sink);
            } else if(tag == TableTags.GLYPH_OUTLINE){
                return GlyphOutline.Builder.create(header, sink);
            } else if(tag == TableTags.GLYPH_RUN){
                return GlyphRun.Builder.create(header, sink);
            } else if(tag == TableTags.GLYPH_BITMAP){
                return GlyphBitmap.Builder.create(header, sink);
            } else if(tag == TableTags.GLYPH_COMPOSITE){
                return GlyphComposite.Builder.create(header, sink);
            } else if(tag == TableTags.RAW_TABLE || tag == TableTags.BLOB_TABLE || tag == TableTags.OPAQUE_TABLE){
                return LineLinker.create(header, sink);
            } else if(tag == TableTags.MATH_QUOTE_TRIE){
                return com.belvovio.metadata.internal.c.a.pd.internal.table2.Builder.create(header, sink);
            } else if(tag == TableTags.MAX_PROFILE_ALT){
                return MaxProfileTable.Builder.create(header, sink);
            } else if(tag == TableTags.UNHANDLED_TABLE || tag == TableTags.DEFERRED_TABLE){
            }
            // UNHANDLED_TABLE and DEFERRED_TABLE have an empty branch, so they also end here.
            return LineLinker.create(header, sink);
        }

        @Override
        public String toString() {
            // Labels the builder with the header's own string form.
            return StringHelper.concat5(new String[]{"Table Builder for - ", header.toString()});
        }

        public IntegerCollection getHeader() {
            return this.header;
        }

        @Override
        protected void updateRecord(Table table) {
            // The new header keeps the tag and takes the table's body offset; the cast requires
            // the built table to be a TableRecord, or a ClassCastException is thrown.
            if (needsHeader() || needsChecksum()) {
                IntegerCollection newHeader = new IntegerCollection(getHeader().getTag(), table.getBodyOffset());
                ((TableRecord)table).header = newHeader;
            }
        }
    }
}
