/*
 * Serializes a FontSource as a TrueType file. It compiles a fixed set of tables into records and
 * keeps only those whose tags also appear in the source's tableNames, ordered by tag. It writes
 * the 12-byte offset table, 16 bytes of directory per table and then the table bodies back to back
 * into memory. It then patches head's checksum adjustment over the whole buffer and copies the
 * result to the inherited `output`.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype2;

import com.belvovio.metadata.internal.c.a.cd.internal.binary.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.HelperMap;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.MapEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.SortedNameMap;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.SubsetWriterBase;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.font.truetype.TableBase;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Comparator;
import java.util.Iterator;

public class TrueTypeSubsetWriter extends SubsetWriterBase {
    /**
     * Indexed by table count, giving floor(log2 n) for counts 0 through 20. At most 13 tags are
     * put into records below, so the lookup stays in range.
     */
    static final int[] log2Table = {0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4};

    /**
     * A null table gives a record with included false, which never reaches the directory.
     * Otherwise compile fills data, length and offset through one-element arrays used as out
     * parameters.
     */
    private static TableRecord createRecord(String tag, TableBase table) {
        TableRecord record = new TableRecord();
        record.tag = tag;

        if (table != null) {
            record.included = true;
            byte[][] dara = new byte[][]{record.data};
            long[] length = new long[]{record.length};
            long[] offset = new long[]{record.offset};

            table.compile(dara, length, offset);

            record.data = dara[0];
            record.length = length[0];
            record.offset = offset[0];
        }
        return record;
    }

    @Override
    public void write() {
        FontSource source = (FontSource) fontSource;

        MemoryStream headerStream = new MemoryStream();
        FontWriter writer = new FontWriter(headerStream, false);
        try {
            HelperMap records = new HelperMap();

            ObjectList includedRecords = new ObjectList();

            // cvt, fpgm and prep are added only when they hold data; the other tags are always
            // put, even for null tables, and filtered later by `included`.
            if (source.getFont().getCvt() != null && source.getFont().getCvt().data != null && source.getFont().getCvt().data.length > 0)
                records.put("cvt", createRecord("cvt", source.getFont().getCvt()));

            if (source.getFont().getFpgm() != null && source.getFont().getFpgm().data != null && source.getFont().getFpgm().data.length > 0)
                records.put("fpgm", createRecord("fpgm", source.getFont().getFpgm()));

            records.put("glyf", createRecord("glyf", source.getFont().getGlyf()));
            records.put("head", createRecord("head", source.getFont().getHead()));
            records.put("hhea", createRecord("hhea", source.getFont().getHhea()));
            records.put("hmtx", createRecord("hmtx", source.getFont().getHmtx()));
            records.put("loca", createRecord("loca", source.getFont().getLoca()));
            records.put("maxp", createRecord("maxp", source.getFont().getMaxp()));

            if (source.getFont().getPrep() != null && source.getFont().getPrep().data != null && source.getFont().getPrep().data.length > 0)
                records.put("prep", createRecord("prep", source.getFont().getPrep()));

            records.put("name", createRecord("name", source.getFont().getName()));
            records.put("cmap", createRecord("cmap", source.getFont().getCmap()));
            records.put("post", createRecord("post", source.getFont().getPost()));
            records.put("OS/2", createRecord("OS/2", source.getFont().getOs2()));

            // A record survives only if its tag equals some name in tableNames, so a compiled
            // table the source never listed is dropped. Sorting uses TableTagComparator, and a
            // duplicate name only re-puts the same key.
            SortedNameMap map = new SortedNameMap(new TableTagComparator());
            Iterator tableNames = source.getFont().tableNames.iterator();
            try {
                while (tableNames.hasNext()) {
                    String tableName = (String) tableNames.next();
                    Iterator keys = records.keys().iterator();
                    try {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (StringHelper.areEqual(key, tableName)) {
                                map.put(key, key);
                            }
                        }
                    } finally {
                        if (TypeConverter.isOfType(keys, Disposable.class)) {
                            ((Disposable) keys).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isOfType(tableNames, Disposable.class)) {
                    ((Disposable) tableNames).dispose();
                }
            }

            Iterator entries = map.iterator();
            try {
                while (entries.hasNext()) {
                    TableRecord tableRecord = (TableRecord) records.get(((MapEntry) entries.next()).getKey());
                    if (tableRecord.included)
                        includedRecords.addItem(tableRecord);
                }
            } finally {
                if (TypeConverter.isOfType(entries, Disposable.class)) {
                    ((Disposable) entries).dispose();
                }
            }
            // The first body starts after the 12-byte header and 16 bytes per record; 10 tables
            // give 172.
            long offset = (long) (includedRecords.size() * 16 + 12) & 0xFFFFFFFFL;

            /* Write offset table */

            writer.writeUInt32(0x00010000L);
            writer.writeUInt16(includedRecords.size() & 0xFFFF);

            // Example with 10 tables: log2 3, search range 8 * 16 = 128, range shift (10 - 8) * 16
            // = 32.
            int log2 = log2Table[includedRecords.size()];

            writer.writeUInt16((((1 << (log2 & 0xFFFF)) & 0xFFFF) * 16) & 0xFFFF);

            writer.writeUInt16(log2);

            writer.writeUInt16(((includedRecords.size() - ((1 << (log2 & 0xFFFF)) & 0xFFFF)) * 16) & 0xFFFF);

            /* Write table directory */

            long headOffset = 0;

            Iterator directoryRecords = includedRecords.iterator();
            try {
                while (directoryRecords.hasNext()) {
                    TableRecord tableRecord = (TableRecord) directoryRecords.next();
                    String tag = tableRecord.tag;

                    // Normalizes a lower-case tag. Tags of three characters get one trailing
                    // space, so "cvt" becomes "cvt ".
                    tag = "os/2".equals(tag) ? "OS/2" : tag;

                    writer.writeTag(tag.length() == 4 ? tag : StringHelper.concat(new String[]{tag, " "}));

                    // The record's `offset` value from compile is written right after the tag,
                    // followed by the running file offset and the compiled length.
                    writer.writeUInt32(tableRecord.offset);
                    writer.writeUInt32(offset);
                    writer.writeUInt32(tableRecord.length);

                    // The running offset advances by the actual byte count and wraps at 32 bits,
                    // matching the unpadded body writes below.
                    offset = (offset & 0xFFFFFFFFL) + (tableRecord.data.length & 0xFFFFFFFFL);
                    offset &= 0xFFFFFFFFL;
                }
            } finally {
                if (TypeConverter.isOfType(directoryRecords, Disposable.class)) {
                    ((Disposable) directoryRecords).dispose();
                }
            }

            /* Write tables */
            Iterator tableRecords = includedRecords.iterator();
            try {
                while (tableRecords.hasNext()) {
                    TableRecord tableRecord = (TableRecord) tableRecords.next();
                    /* Compute position of checksum */
                    if ("head".equals(tableRecord.tag)) {
                        // Adds head's stored `position` to the body's file position to locate the
                        // checksum adjustment. headOffset stays 0 when no head record is written,
                        // since the header always precedes any body.
                        headOffset = writer.getPosition() + source.getFont().getHead().position;
                    }
                    writer.writeBytes(tableRecord.data);
                }
            } finally {
                if (TypeConverter.isOfType(tableRecords, Disposable.class)) {
                    ((Disposable) tableRecords).dispose();
                }
            }

            headerStream.close();

            byte[] data = headerStream.toArray();

            if (headOffset != 0) {
                /* Zero out the checksum adjustment before computing it */
                for (int i = 0; i < 4; i++) {
                    data[(int) (headOffset + i)] = 0;
                }

                // The adjustment is 0xB1B0AFBA minus the whole-file checksum, taken modulo 2^32,
                // computed with the field zeroed.
                long csa = (0xB1B0AFBAL - (TableBase.checksum(data) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

                // The adjustment is written at headOffset through a stream opened on `data` before
                // `data` is sent to output.
                MemoryStream memoryStream = new MemoryStream(data);
                try {
                    memoryStream.setPosition(headOffset);

                    FontWriter temp = new FontWriter(memoryStream, false);

                    try {
                        temp.writeChecksum(csa);
                    } finally {
                        if (temp != null)
                            temp.dispose();
                    }

                    memoryStream.close();
                } finally {
                    if (memoryStream != null)
                        memoryStream.dispose();
                }
            }

            output.write(data, 0, data.length);
        } finally {
            if (writer != null)
                writer.dispose();
        }
    }

    /**
     * Holds one table's compiled bytes and directory values; `included` stays false when the
     * source lacks the table.
     */
    private static class TableRecord {
        public String tag;
        public boolean included = false;
        public byte[] data;
        public long offset = 0;
        public long length = 0;

        public TableRecord() {
            data = null;
            tag = null;
        }
    }

    /**
     * Orders tags by StringHelper.compare, which sets the sequence of directory entries and
     * bodies.
     */
    private static class TableTagComparator implements Comparator {
        @Override
        public final int compare(Object x, Object y) {
            return StringHelper.compare((String) x, (String) y);
        }
    }
}
