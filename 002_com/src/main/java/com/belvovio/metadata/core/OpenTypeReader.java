/*
 * Parses the table directory of a single OpenType font or of a collection from one stream, through
 * an OpenTypeDataReader that every method shares along with its read position. The first 32-bit
 * value decides the layout. One of the three OpenTypeVersion raw values means a single font at
 * offset 0, the collection tag means a collection header that lists font offsets, and anything
 * else is rejected. hasHeadTable does a quick check of the first font's table records, while
 * readFonts reads every font, creates its tables through OpenTypeTableFactory and feeds them to an
 * OpenTypeFontBuilder. InfoExtractor lets a callback on a font and a table run asynchronously
 * through AsyncRunner.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.IAsyncResult;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction;
import com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class OpenTypeReader {
    private final OpenTypeDataReader reader;

    /**
     * Returns true when the first font's directory lists a record tagged "head". An unrecognised
     * first value returns false instead of throwing. For a collection, only the font at the first
     * listed offset is checked.
     */
    public final boolean hasHeadTable() {
        this.reader.seek(0L);
        long sfntVersion = this.reader.readUInt32();
        if (c.convertBoxed(Long.valueOf(sfntVersion), 10) == OpenTypeVersion.TrueType.getRawValue() || c.convertBoxed(Long.valueOf(sfntVersion), 10) == OpenTypeVersion.Cff.getRawValue() || c.convertBoxed(Long.valueOf(sfntVersion), 10) == OpenTypeVersion.TrueTypeOsX.getRawValue()) {
            // A single font's directory starts at the very beginning, so the reader goes back over
            // the version it just read and readDirectoryHeader reads it again.
            this.reader.seek(c.convertLong(0L, 10));
        } else {
            if (c.convertBoxed(Long.valueOf(sfntVersion), 10) != c.convertBoxed(Long.valueOf(OpenTypeCollectionHeader.collectionTag), 10))
                return false;

            OpenTypeCollectionHeader header1 = new OpenTypeCollectionHeader();
            header1.read(this.reader);
            this.reader.seek(c.convertLong(header1.getOffsets()[0], 10));
        }

        OpenTypeDirectoryHeader header2 = this.readDirectoryHeader();
        // Records are read one after another from the current position, and the loop returns at
        // the first "head" match, so later records are never read.
        for (int index = 0; index < c.convertInt(header2.getTableCount(), 8); ++index) {
            OpenTypeTableHeader tableRecord = this.readTableRecord();
            if ("head".equals(tableRecord.getTag()))
                return true;
        }

        return false;
    }

    /**
     * Returns one font per directory offset, in offset order: one element for a single font, or
     * one per collection entry. A first value that is neither a known version nor the collection
     * tag throws InvalidFormatException.
     */
    public final OpenTypeFont[] readFonts(OpenTypeFontBuilder builder) {
        this.reader.seek(0L);
        long sfntVersion = this.reader.readUInt32();
        long[] numArray;
        OpenTypeDigitalSignatureTable signatureTable = null;
        if (c.convertBoxed(Long.valueOf(sfntVersion), 10) == OpenTypeVersion.TrueType.getRawValue() || c.convertBoxed(Long.valueOf(sfntVersion), 10) == OpenTypeVersion.Cff.getRawValue() || c.convertBoxed(Long.valueOf(sfntVersion), 10) == OpenTypeVersion.TrueTypeOsX.getRawValue()) {
            numArray = new long[]{0L};
        } else {
            if (c.convertBoxed(Long.valueOf(sfntVersion), 10) != c.convertBoxed(Long.valueOf(OpenTypeCollectionHeader.collectionTag), 10))
                throw new InvalidFormatException("Invalid file header");

            OpenTypeCollectionHeader header = new OpenTypeCollectionHeader();
            header.read(this.reader);
            numArray = header.getOffsets();
            // Only a collection header can supply a digital signature table; for a single font it
            // stays null.
            signatureTable = header.getDigitalSignatureTable();
        }
        OpenTypeFont[] result = new OpenTypeFont[numArray.length];
        for (int index = 0; index < numArray.length; ++index) {
            OpenTypeFont openTypeFont = this.readFont(numArray[index], builder);
            result[index] = openTypeFont;
        }
        // The signature table is attached only after every font is read, by pointing the builder
        // back at the first font and adding the table there.
        if (signatureTable != null) {
            builder.setFont(result[0]);
            builder.addTable(signatureTable);
        }
        return result;
    }

    /**
     * Reads one font whose directory starts at startOffset. The directory version must be one of
     * the three known versions. getByRawValue gives null for any other value, which also fails the
     * check and throws. Record tags that OpenTypeTableFactory maps to null are skipped and never
     * read.
     */
    private OpenTypeFont readFont(long startOffset, OpenTypeFontBuilder builder) {
        this.reader.seek(c.convertLong(startOffset, 10));
        OpenTypeDirectoryHeader header = this.readDirectoryHeader();
        if (header.getVersion() != OpenTypeVersion.TrueType && header.getVersion() != OpenTypeVersion.Cff && header.getVersion() != OpenTypeVersion.TrueTypeOsX)
            throw new InvalidFormatException();

        OpenTypeFont font = new OpenTypeFont();
        font.setSfntVersion(header.getVersion());
        l<k<OpenTypeTableHeader, OpenTypeTable>> list2 = new l();
        for (int index = 0; index < c.convertInt(header.getTableCount(), 8); ++index) {
            OpenTypeTableHeader record = this.readTableRecord();
            OpenTypeTable openTypeTable = OpenTypeTableFactory.createTable(record.getTag());
            if (openTypeTable != null) {
                list2.addItem(new k<OpenTypeTableHeader, OpenTypeTable>(record, openTypeTable));
            }
        }
        // Every record is read before any table, because record reads depend on the shared
        // reader's current position and the table reads below are handed that same reader. The
        // builder gets the font before its tables, and build runs only after the last table is
        // added.
        builder.setFont(font);
        Iterator iterator = list2.getListEnumerator();
        try {
            while (iterator.hasNext()) {
                k<OpenTypeTableHeader, OpenTypeTable> keyValuePair = (k<OpenTypeTableHeader, OpenTypeTable>) iterator.next();
                keyValuePair.getValue().readTable(keyValuePair.getKey(), this.reader);
                builder.addTable(keyValuePair.getValue());
            }
        } finally {
            // Runs even when a table read throws, so dispose is still called on an iterator of
            // type R.
            if (c.isInstanceOf(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        builder.build();
        return font;
    }

    /**
     * Reads the directory fields in order: a 32-bit version and then four 16-bit values, twelve
     * bytes in all. The version is cast to int before lookup, and an unknown value becomes a null
     * version.
     */
    private OpenTypeDirectoryHeader readDirectoryHeader() {
        OpenTypeDirectoryHeader h = new OpenTypeDirectoryHeader();
        h.setVersion(OpenTypeVersion.getByRawValue((int) this.reader.readUInt32()));
        h.setTableCount(this.reader.readUInt16());
        h.setSearchRange(this.reader.readUInt16());
        h.setEntrySelector(this.reader.readUInt16());
        h.setRangeShift(this.reader.readUInt16());
        return h;
    }

    /**
     * Reads one table record as tag, checksum, offset and length, in that order, from the current
     * position.
     */
    private OpenTypeTableHeader readTableRecord() {
        OpenTypeTableHeader openTypeTableHeader = new OpenTypeTableHeader();
        openTypeTableHeader.setTag(this.reader.readTag());
        openTypeTableHeader.setChecksum(this.reader.readUInt32());
        openTypeTableHeader.setOffset(this.reader.readUInt32());
        openTypeTableHeader.setLength(this.reader.readUInt32());
        return openTypeTableHeader;
    }

    private static class OpenTypeDirectoryHeader {
        public final OpenTypeVersion getVersion() {
            return this.version;
        }

        public final void setVersion(OpenTypeVersion value) {
            this.version = value;
        }

        private OpenTypeVersion version;

        public final int getTableCount() {
            return this.tableCount;
        }

        public final void setTableCount(int value) {
            this.tableCount = value;
        }

        private int tableCount;


        public final void setSearchRange(int value) {
            this.searchRange = value;
        }

        private int searchRange;


        public final void setEntrySelector(int value) {
            this.entrySelector = value;
        }

        private int entrySelector;


        public final void setRangeShift(int value) {
            this.rangeShift = value;
        }

        private int rangeShift;
    }

    /**
     * Every public method seeks to offset 0 before reading, so they can be called in any order on
     * one instance.
     */
    public OpenTypeReader(p stream) {
        this.reader = new OpenTypeDataReader(stream);
    }

    /**
     * Callback run for a font and one of its tables. beginInvoke runs invoke through
     * AsyncRunner, and endInvoke takes the IAsyncResult returned by that beginInvoke.
     */
    public static abstract class InfoExtractor extends AsyncOperation {
        public abstract void invoke(OpenTypeFont font, OpenTypeTable table);

        /**
         * meta and table are captured by the anonymous action, whose beginInvoke passes them to
         * invoke.
         */
        public final IAsyncResult beginInvoke(final OpenTypeFont meta, final OpenTypeTable table, AsyncCallback callback, Object state) {
            return AsyncRunner.run(new AsyncAction(this, callback, state) {
                @Override
                public void beginInvoke() {
                    OpenTypeReader.InfoExtractor.this.invoke(meta, table);
                }
            });
        }

        public final void endInvoke(IAsyncResult result) {
            AsyncRunner.run(this, result);
        }
    }
}
