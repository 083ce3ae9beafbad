/*
 * Reads, edits and writes the font's 'name' table of strings keyed by platform, encoding, language
 * and name ID. Each record is kept twice: in records, a map sorted by those four IDs that drives
 * writing and getRecords, and in recordsById, lists grouped by name ID that drive getName and
 * getNameRecords. putRecord keeps both in step. Reading decodes each string with an encoding
 * chosen from its platform and encoding IDs. Writing rebuilds the header, the record array and the
 * string area. setName and copyFrom can notify listeners through changeNotifier, which
 * NameListeners sets up while the listeners field is initialized.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.Comparisons;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.Event2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.EventHandler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.UniqueId;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.EventDelegate;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.MemoryStream2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NameTable extends TableRecord {
    /**
     * Constructing NameListeners here assigns changeNotifier as a side effect, so the notifier
     * exists before either constructor body runs.
     */
    final EventDelegate<EventHandler<Event2>> listeners = new NameListeners(this);
    /**
     * Stays null until NameListeners assigns it; raiseChanged skips notification while it is null.
     */
    EventHandler<Event2> changeNotifier;
    private NameRecordMap records;
    private Map<Integer, List<NameRecord>> recordsById;
    /**
     * While false, records with a null or empty value are left out of the written table.
     */
    private boolean allowEmptyNames = false;

    NameTable(FontTables tables, TableDirectoryEntry tdir) {
        super(tables, tdir);
        // Both collections start as null, so initialize must run before read or any record method
        // is called.
        initialize();
    }

    NameTable(FontStream font, long decompressedLength, long offset, long intLength) {
        super(font, decompressedLength, offset, intLength);
        initialize();
    }


    public static String getTag() {
        return "name";
    }


    @Override
    void read(BigEndianReader reader) {
        int count;

        // The table offset is masked to an unsigned 32-bit value before seeking.
        reader.seek(getOffset() & 4294967295L);

        int format = reader.readUInt16();
        int numRecords = reader.readUInt16();

        // Clears earlier records so that reading again does not mix old and new entries in the
        // sorted map.
        if (records.size() != 0)
            records.clear();

        // This is the offset of the string storage area from the table start; each record's own
        // string offset is added to it.
        int strOffsetData = reader.readUInt16();
        for (int i = 0; i < (numRecords & 65535); i++) {
            NameRecord record = new NameRecord();
            record.setPlatformId(reader.readUInt16() & 65535);
            record.setEncodingId(reader.readUInt16() & 65535);
            record.setLanguageId(reader.readUInt16() & 65535);
            record.setNameId(reader.readUInt16() & 65535);
            count = reader.readUInt16() & 65535;
            int stringOff = reader.readUInt16() & 65535;
            // A record from an unrecognized platform is skipped without reading its string, but
            // its 12 header bytes have already been consumed, so the loop stays aligned.
            if (!decodeRecord(record))
                continue;
            // The position is saved and restored around the jump to the string data so the next
            // record header is read from the right place. For example, a table at 1000 with
            // storage offset 54 and string offset 10 reads the string from 1064.
            long pos = reader.getPosition();
            reader.seek((getOffset() & 4294967295L) + (strOffsetData & 65535) + stringOff);
            record.setValue(reader.readStringOpt(count, record.getEncodingName(), true));
            // Overwrite is true, so a later record with the same four IDs replaces an earlier one.
            putRecord(record, true);
            reader.seek(pos);
        }
        super.read(reader);
    }


    @Override
    void write(byte[][] output, long[] newChunkOffset, long[] tagOffset) {
        // When neither isDirect nor isDirty holds, the base class writes the table as-is;
        // otherwise the names are encoded again from the records.
        if (!isDirect() && !isDirty()) {
            super.write(output, newChunkOffset, tagOffset);
        } else {
            // For isDirect tables, default family, style, version and PostScript names are added
            // first, without replacing existing entries.
            if (isDirect())
                addDefaultNames();
            writeNames(output, newChunkOffset, tagOffset);
        }
    }


    /**
     * Builds a 6-byte header (format, count, storage offset), then one 12-byte record per written
     * name, then the concatenated strings. Records are emitted in the sorted map's key order.
     */
    private void writeNames(byte[][] output, long[] newChunkOffset, long[] tagOffset) {
        // i is the running offset of the next string inside the storage area.
        int i = 0;
        int recordSize = 12;
        int initialHeaderSize = 6;
        long count = 0;

        MemoryStream2 headerData = new MemoryStream2();
        try {
            BigEndianWriter writer = new BigEndianWriter(headerData, true);
            try {
                MemoryStream2 recordData = new MemoryStream2();
                MemoryStream2 strData = new MemoryStream2();
                long recordCounter;
                long currentOffset;

                try {
                    BigEndianWriter recordWriter = new BigEndianWriter(recordData, true);
                    try {
                        try {
                            BigEndianWriter strWriter = new BigEndianWriter(strData, true);
                            try {

                                for (NameRecord nr : records.keySet()) {
                                    NameRecord r = records.get(nr);

                                    // Records whose encoding name could not be decided are not
                                    // written at all.
                                    if (StringConcat.isNullOrEmpty(r.getEncodingName()))
                                        continue;
                                    String val = r.getValue();

                                    if (StringConcat.isNullOrEmpty(val))
                                        if (!allowEmptyNames)
                                            continue;
                                        else
                                            val = "";
                                    recordWriter.writeUInt16(r.getPlatformId());
                                    recordWriter.writeUInt16(r.getEncodingId());
                                    recordWriter.writeUInt16(r.getLanguageId());
                                    recordWriter.writeUInt16(r.getNameId());
                                    // The string is encoded into strData before the length field
                                    // is written, because the record needs its byte length, not
                                    // its character count.
                                    int str_length = strWriter.writeEncodedString(val, r.getEncodingName());
                                    recordWriter.writeUInt16(str_length);
                                    // For example, strings of 10 and 6 bytes get offsets 0 and 10,
                                    // and i ends at 16.
                                    recordWriter.writeUInt16(i);
                                    i += str_length;
                                    count++;
                                }
                                // These lengths are captured so that only the written bytes of
                                // each backing buffer are copied into the header stream below.
                                recordCounter = strData.getLength();
                                currentOffset = recordData.getLength();
                            } finally {
                                strWriter.dispose();
                            }
                        } finally {
                            strData.dispose();
                        }
                    } finally {
                        recordWriter.dispose();
                    }
                } finally {
                    recordData.dispose();
                }
                writer.writeUInt16(0);
                writer.writeUInt16((int) count);
                // The storage offset is the header plus all records; with 3 written records it is
                // 12 * 3 + 6 = 42.
                writer.writeUInt16((int) (recordSize * count + initialHeaderSize));
                writer.writeBytesN(recordData.getBuffer(), (int) currentOffset);
                writer.writeBytesN(strData.getBuffer(), (int) recordCounter);
                writeTo(writer, headerData, output, newChunkOffset, tagOffset);
            } finally {
                writer.dispose();
            }
        } finally {
            headerData.dispose();
        }
    }


    @Override
    void copyFrom(TableRecord obj) {
        // A null argument leaves the table unchanged; a table of another type throws
        // FontException.
        if (obj == null)
            return;

        NameTable typed = ColorMath.castAs(obj, NameTable.class);
        if (typed != null) {
            // Both collections are emptied, so the copy replaces the current names rather than
            // merging with them.
            recordsById.clear();

            records.clear();

            for (NameRecord record : typed.getRecords()) {
                // Name IDs above 32767 are rejected, as are platform IDs outside PlatformId's
                // value range, before anything is added for that record.
                if (record.getNameId() > 32767)
                    throw new FontException(StringConcat.format("Incorrect value {0} for field 'Name ID'",
                            new Object[]{record.getNameId()}));
                if (((record.getPlatformId() & 65535) < 0)
                        || ((record.getPlatformId() & 65535) >= PlatformId.allValues()
                        .length))
                    throw new FontException(StringConcat.format("Incorrect value {0} for field 'Platform ID'",
                            new Object[]{record.getPlatformId()}));
                // Records are rebuilt through createRecord, so encoding names are computed again
                // rather than taken from the source. The table is marked dirty so that write
                // encodes the names instead of passing the old bytes through.
                addRecord(record.getLanguageId(), record.getNameId(), record.getPlatformId(),
                        record.getEncodingId(), record.getValue(), true);
                setDirty(true);
                // A change event is raised only for name IDs that NameId defines, once per copied
                // record.
                if (NameId.isDefined(record.getNameId()))
                    raiseChanged((NameId.allValues())[record.getNameId()]);
            }
        } else {
            throw new FontException("Incorrect table  passed to copy in 'name' table");
        }
    }

    /**
     * Picks the string encoding from the platform and encoding IDs, starting from ISO-8859-1. For
     * example, Microsoft with encoding 4 gives big5, and any other Microsoft encoding gives
     * utf-16be. For any other platform it logs, clears the encoding name and returns false, which
     * makes read skip the record and write leave it out.
     */
    private boolean decodeRecord(NameRecord record) {
        record.setEncodingName("ISO-8859-1"); // NON-NLS
        if ((record.getPlatformId() & 65535) == PlatformId.Unicode.ordinal())
            record.setEncodingName("utf-16be"); // NON-NLS
        else if ((record.getPlatformId() & 65535) == PlatformId.Macintosh.ordinal()) {
            // Other Macintosh encodings keep the ISO-8859-1 default.
            if ((record.getEncodingId() & 65535) == 2)
                record.setEncodingName("big5"); // NON-NLS
        } else if ((record.getPlatformId() & 65535) == PlatformId.Microsoft.ordinal()) {
            if ((record.getEncodingId() & 65535) == 4)
                record.setEncodingName("big5"); // NON-NLS
            else
                record.setEncodingName("utf-16be"); // NON-NLS
        } else if ((record.getPlatformId() & 65535) == PlatformId.ISO.ordinal()) {
            // ISO encodings other than 0, 1 and 2 keep the ISO-8859-1 default.
            if ((record.getEncodingId() & 65535) == 0)
                record.setEncodingName("us-ascii"); // NON-NLS
            else if ((record.getEncodingId() & 65535) == 1)
                record.setEncodingName("ISO-10646-UCS-2"); // NON-NLS
            else if ((record.getEncodingId() & 65535) == 2)
                record.setEncodingName("ISO-8859-1"); // NON-NLS
        } else {
            Logger2
                    .log(StringConcat.format("could not read names for {0} platform",
                            new Object[]{record.getPlatformId()}));
            record.setEncodingName(null);
            return false;
        }
        return true;
    }

    /**
     * The name is taken from FullName, then FontFamily, then a fresh unique ID string. It fills
     * family, unique ID and full name for both Macintosh and Microsoft, with fixed subfamily and
     * version text and an escaped PostScript name. Because create is false, existing records keep
     * their values.
     */
    private void addDefaultNames() {
        String font_family = getName(NameId.FullName);
        if (font_family == null)
            font_family = getName(NameId.FontFamily);
        if (font_family == null)
            font_family = UniqueId.newId().
                    toString(); // NON-NLS
        setMacintoshName(NameId.FontFamily.ordinal(), font_family, false);
        setMacintoshName(NameId.FontSubfamily.ordinal(), "Regular", false); // NON-NLS
        setMacintoshName(NameId.UniqueFontId.ordinal(),
                font_family, false);
        setMacintoshName(NameId.FullName.ordinal(), font_family, false);
        setMacintoshName(NameId.Version.ordinal(), "Version 1.1", false); // NON-NLS
        setMacintoshName(NameId.PostScriptName.ordinal(),
                FontUtils.escapeName(font_family), false);
        setMicrosoftName(NameId.FontFamily.ordinal(), font_family, false);
        setMicrosoftName(NameId.FontSubfamily.ordinal(), "Regular", false); // NON-NLS
        setMicrosoftName(NameId.UniqueFontId.ordinal(),
                font_family, false);
        setMicrosoftName(NameId.FullName.ordinal(), font_family, false);
        setMicrosoftName(NameId.Version.ordinal(), "Version 1.1", false); // NON-NLS
        setMicrosoftName(NameId.PostScriptName.ordinal(),
                FontUtils.escapeName(font_family), false);
    }

    private void initialize() {
        records = new NameRecordMap();
        recordsById = new HashMap<>();
    }


    /**
     * The event is built with this table as sender and passed to changeNotifier, which forwards it
     * to the registered handlers.
     */
    private void raiseChanged(NameId name) {
        if (changeNotifier != null)
            changeNotifier.invoke(this, new NameChangedEvent(name));
    }

    /**
     * Microsoft names use language 1033 and the Unicode BMP UCS-2 encoding ordinal; the encoding
     * name itself is derived later by decodeRecord.
     */
    private void setMicrosoftName(int id, String value, boolean create) {
        addRecord(1033, id,
                PlatformId.Microsoft.ordinal() & 65535,
                UnicodeEncodingId.Unicode_BMP_UCS2.ordinal() & 65535, value,
                create);
    }

    /**
     * Macintosh names use language 0 and the Roman encoding ordinal.
     */
    private void setMacintoshName(int id, String value, boolean create) {
        addRecord(0, id, PlatformId.Macintosh.ordinal() & 65535,
                MacEncodingId.Roman.ordinal(), value, create);
    }

    private void addRecord(int languageId, int nameId, int platformId, int encodingId, String val,
                           boolean overwrite) {
        NameRecord record = createRecord(
                platformId,
                encodingId,
                nameId,
                languageId,
                val);
        putRecord(record, overwrite);
    }

    /**
     * Keeps records and recordsById in step. With overwrite false, an existing record with the
     * same four IDs is kept in both collections. With overwrite true it is replaced in both, and
     * in the per-ID list the new record moves to the end.
     */
    private void putRecord(NameRecord record, boolean overwrite) {
        if (records.containsRecord(record)) {
            if (overwrite) {
                records.remove(record);
                records.addRecord(record);
            }
        } else {
            records.addRecord(record);
        }
        if (!recordsById.containsKey(record.getNameId())) {
            recordsById.put(record.getNameId(),
                    new ArrayList<>());
        }
        List<NameRecord> lr = recordsById.get(record.getNameId());
        // Integer.MIN_VALUE marks that no match was found, since no list index can be negative.
        int idx = Integer.MIN_VALUE;
        for (int i = 0; i < lr.size(); i++) {
            NameRecord r = lr.get(i);
            if ((r.getPlatformId() == record.getPlatformId()) && (r.getNameId() == record.getNameId())
                    && (r.getLanguageId() == record.getLanguageId())
                    && (r.getEncodingId() == record.getEncodingId())) {
                idx = i;
                break;
            }
        }
        if (idx == Integer.MIN_VALUE) {
            lr.add(record);
        } else {
            if (overwrite) {
                lr.remove(idx);
                lr.add(record);
            }
        }
    }


    void setName(NameId name, String value) {
        setMicrosoftName(name.ordinal(), value, true);
        setMacintoshName(name.ordinal(), value, true);
        raiseChanged(name);
    }


    /**
     * Prefers a record on the current platform with language 1033 or 2057, and otherwise falls
     * back to the first record stored for that ID. Returns null when the ID has no records.
     */
    public String getName(NameId skey) {
        String Result;
        if (!recordsById.containsKey(skey.ordinal()))
            return null;

        List<NameRecord> lr = recordsById.get(skey.ordinal());
        for (NameRecord record : lr) {
            if (((record.getPlatformId() & 65535) == CurrentPlatform.getCurrent()
                    .getPlatformId())
                    && (((record.getLanguageId() & 65535) == 1033) || ((record.getLanguageId() & 65535)
                    == 2057))) {
                return record.getValue();
            }
        }
        Result = lr.get(0).getValue();
        return Result;
    }


    /**
     * Returns only the records for the current platform, which may be an empty list, or null when
     * the ID has no records at all.
     */
    public NameRecordList getNameRecords(NameId skey) {
        NameRecordList Result;
        if (!recordsById.containsKey(skey.ordinal()))
            return null;
        Result = new NameRecordList();
        for (NameRecord record : recordsById.get(skey.ordinal())) {
            if ((record.getPlatformId() & 65535) == CurrentPlatform.getCurrent()
                    .getPlatformId()) {
                Result.addRecord(record);
            }
        }
        return Result;
    }


    /**
     * Records come out in comparator order: platform, then encoding, language and name ID.
     */
    public NameRecord[] getRecords() {
        return records.keySet().toArray(new NameRecord[0]);
    }

    private NameRecord createRecord(int platformId, int encodingId, int nameId, int langId, String value) {
        NameRecord rec = new NameRecord();

        rec.setLanguageId(langId & 65535);
        rec.setNameId(nameId & 65535);
        rec.setPlatformId(platformId & 65535);
        rec.setEncodingId(encodingId & 65535);
        rec.setValue(value);
        // decodeRecord sets the encoding name used by writeNames; a record from an unrecognized
        // platform is still returned, but with no encoding name, so writing leaves it out.
        decodeRecord(rec);
        return rec;
    }

    static class NameChangedEvent extends Event2 {

        public NameId nameId;

        public NameChangedEvent(NameId nameId) {
            super();
            this.nameId = nameId;
        }
    }

    /**
     * Each key is also its own value. Because the comparator looks only at the four IDs, two
     * records with the same IDs count as the same key whatever their values.
     */
    static class NameRecordMap extends TreeMap<NameRecord, NameRecord> {

        public NameRecordMap() {
            super(new NameRecordComparator());
        }

        public void addRecord(NameRecord record) {
            put(record, record);
        }

        public boolean containsRecord(NameRecord record) {
            return containsKey(record);
        }
    }

    /**
     * Orders records by platform, then encoding, language and name ID, returning zero only when
     * all four are equal.
     */
    private static class NameRecordComparator implements Comparator {

        public int compareRecords(NameRecord left, NameRecord right) {
            int r;
            r = Comparisons.compare(left.getPlatformId(), right.getPlatformId());
            if (r != 0)
                return r;
            r = Comparisons.compare(left.getEncodingId(), right.getEncodingId());
            if (r != 0)
                return r;
            r = Comparisons.compare(left.getLanguageId(), right.getLanguageId());
            if (r != 0)
                return r;
            r = Comparisons.compare(left.getNameId(), right.getNameId());
            if (r != 0)
                return r;
            return 0;
        }

        @Override
        public int compare(Object x, Object y) {
            NameRecord lx = (NameRecord) x;
            NameRecord ly = (NameRecord) y;
            return compareRecords(lx, ly);
        }
    }
}
