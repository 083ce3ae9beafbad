/*
 * Holds a font's naming table as a set of name records and turns it to and from its binary layout.
 * Each record is stored twice: in a sorted set keyed by platform, encoding, language and name ID,
 * which sets the output order, and in a map from name ID to a list of records, used for lookups.
 * writeTo fills both from the table's bytes, the public setters, removers and replacers edit them
 * and mark the table dirty, and buildData serialises the sorted set back to bytes. Setting a known
 * name ID raises a change event.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.EventHandlerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NameTable extends FontTable2 {
    /**
     * Change event for this table; its handler passes each call on to every listener in
     * externalStream, in order.
     */
    final EventHandlerProperty<ChangeListener> changeEvent =
            new EventHandlerProperty<ChangeListener>() {
                {
                    changeHandler = new ChangeListener() {
                        @Override
                        public void invoke(Object sender, EventArgs e) {
                            for (ChangeListener listener : externalStream) {
                                listener.invoke(sender, e);
                            }
                        }
                    };
                }
            };
    static final String TAG = "name";
    static final String TAG_COPY = "name";
    /**
     * Handler that notifyChanged calls; when it is null, changes raise no event.
     */
    private ChangeListener changeHandler;
    /**
     * Record set sorted by NameRecordComparer; it holds at most one record for each platform,
     * encoding, language and name ID combination.
     */
    private NameRecordSet nameRecords;
    /**
     * Records grouped by name ID, each list in insertion order; addRecord, addNames and the remove
     * methods update it alongside nameRecords so lookups by name ID match the sorted set.
     */
    private Map<Integer, List<NameRecord>> recordsByNameId;
    /**
     * When false, buildStringTable leaves out records whose value is null or empty; when true it
     * writes them as zero-length strings.
     */
    private boolean allowEmptyStrings = false;

    NameTable(FontReader2 reader, TrueTypeFontProgram font) {
        super(reader, font);
        // Both structures must exist before any record is added, so each constructor creates them
        // before returning.
        init();
    }

    NameTable(FontFile file, long offsetToTable, long lengthTable, long checksum) {
        super(file, offsetToTable, lengthTable, checksum);
        init();
    }

    public static String getTableTag() {
        return TAG;
    }

    boolean isAllowEmptyStrings() {
        return allowEmptyStrings;
    }

    void setAllowEmptyStrings(boolean value) {
        allowEmptyStrings = value;
    }

    @Override
    void writeTo(BigEndianReader2 reader) {
        // The table offset is masked to treat it as an unsigned 32-bit position.
        reader.seek(getOffset() & 0xffff_ffffL);
        // The format field is read only to move past it; its value is not used.
        reader.readUInt16(); // format
        int numberOfRecords = reader.readUInt16();
        // Empties the sorted record set so the loaded records do not mix with those already held.
        if (nameRecords.size() != 0) {
            nameRecords.clear();
        }

        // Start of string storage, relative to the table start; each record's own offset is
        // relative to this.
        int stringOffset = reader.readUInt16();
        for (int i = 0; i < (numberOfRecords & 0xffff); i++) {

            NameRecord record = new NameRecord();

            record.setPlatformId(reader.readUInt16() & 0xffff);
            record.setEncodingId(reader.readUInt16() & 0xffff);
            record.setLanguageId(reader.readUInt16() & 0xffff);
            record.setNameId(reader.readUInt16() & 0xffff);
            int recordLength = reader.readUInt16() & 0xffff;
            int recordOffset = reader.readUInt16() & 0xffff;

            // Records on a platform that applyEncoding does not handle get no encoding and are
            // skipped, along with their string.
            if (!applyEncoding(record)) {
                continue;
            }
            // Saves the position just after this record so the read can return there and go on to
            // the next record once the string is read.
            long currentPosition = reader.getPosition();
            // Absolute string position is table offset + storage offset + record offset, e.g. a
            // table at 0x100 with storage at 0x36 and record offset 8 reads from 0x13E.
            reader.seek((getOffset() & 0xffff_ffffL) + (stringOffset & 0xffff) + recordOffset);
            String val = reader.readString(recordLength, record.getEncodingName(), true);
            record.setValue(val);
            // Passing true means a later record with the same four IDs replaces an earlier one.
            addRecord(record, true);
            reader.seek(currentPosition);
        }

        super.writeTo(reader);
    }


    @Override
    void buildData(byte[][] dataTable, long[] tableLengths, long[] checkSums) {
        // Serialises the records again only in the cases these two checks pick; otherwise the base
        // class writes the data.
        if (needsDefaultNames() || hasCustomNames()) {
            if (needsDefaultNames()) {
                // Default names are added before serialising so they are part of the written
                // table.
                addDefaultNames();
            }
            buildStringTable(dataTable, tableLengths, checkSums);
        } else {
            super.buildData(dataTable, tableLengths, checkSums);
        }
    }

    /**
     * Fills a record area and a string area in separate streams, then joins them after a 6-byte
     * header into one table. Records follow the sorted set order, and each string's offset is the
     * sum of the lengths written before it.
     */
    private void buildStringTable(byte[][] dataTable, long[] tableLengths, long[] checkSums) {
        int headerLen = 6;
        int recordLen = 12;
        long numNames = 0;
        // Running offset of the next string within string storage.
        int stringOffset = 0;
        long storageLen = 0;
        long strLen = 0;
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            BigEndianWriter tableWriter = new BigEndianWriter(memoryStream, true);
            try {
                MemoryStream2 bodyMemoryStream = new MemoryStream2();
                MemoryStream2 strMemoryStream = new MemoryStream2();
                try {
                    BigEndianWriter bodyWriter = new BigEndianWriter(bodyMemoryStream, true);
                    try {
                        try {
                            BigEndianWriter strWriter = new BigEndianWriter(strMemoryStream, true);
                            try {
                                for (NameRecord key : nameRecords.keySet()) {
                                    NameRecord record = nameRecords.get(key);
                                    // Records with no encoding name, such as those on a platform
                                    // applyEncoding does not handle, are left out of the output.
                                    if (!StringHelper.isNullOrEmpty(record.getEncodingName())) {
                                        String data = record.getValue();
                                        if (StringHelper.isNullOrEmpty(data)) {
                                            if (!allowEmptyStrings) {
                                                continue;
                                            }
                                            data = "";
                                        }

                                        bodyWriter.writeInt(record.getPlatformId());
                                        bodyWriter.writeInt(record.getEncodingId());
                                        bodyWriter.writeInt(record.getLanguageId());
                                        bodyWriter.writeInt(record.getNameId());
                                        int len = strWriter.writeString(data, record.getEncodingName());
                                        bodyWriter.writeInt(len);
                                        bodyWriter.writeInt(stringOffset);
                                        // Offsets build up in write order, e.g. strings of 10 and
                                        // 14 bytes get offsets 0 and 10, and the next string
                                        // starts at 24.
                                        stringOffset += len;

                                        // Counts only the records actually written, so the header
                                        // count matches the record area even when some are
                                        // skipped.
                                        numNames++;
                                    }
                                }
                                strLen = strMemoryStream.getLength();
                                storageLen = bodyMemoryStream.getLength();
                            } finally {
                                if (strWriter != null) {
                                    strWriter.dispose();
                                }
                            }
                        } finally {
                            strMemoryStream.dispose();
                        }
                    } finally {
                        if (bodyWriter != null) {
                            bodyWriter.dispose();
                        }
                    }
                } finally {
                    bodyMemoryStream.dispose();
                }

                tableWriter.writeInt(0); // format
                tableWriter.writeInt((int) numNames); // number of names

                // string storage starts after the header and all name records
                long offset = headerLen + recordLen * numNames;
                tableWriter.writeInt((int) (offset));

                // Record area goes first, then the strings, which matches the offset written into
                // the header.
                tableWriter.writeBytes(bodyMemoryStream.toArray(), (int) storageLen);
                tableWriter.writeBytes(strMemoryStream.toArray(), (int) strLen);

                writeTableData(tableWriter, memoryStream, dataTable, tableLengths, checkSums);
            } finally {
                if (tableWriter != null) {
                    tableWriter.dispose();
                }
            }
        } finally {
            memoryStream.dispose();
        }
    }

    @Override
    void copyFrom(FontTable2 fontTable) {
        NameTable otherTable;
        if (fontTable == null) {
            return;
        }

        otherTable = ValueConverter.castTo(fontTable, NameTable.class);
        if (otherTable == null) {
            throw new FontFormatException("Incorrect table  passed to copy in '" + NameTable.getTableTag() + "' table");
        }

        // Both structures are cleared first, so if a later record fails validation and throws,
        // only the records copied before it remain.
        recordsByNameId.clear();
        nameRecords.clear();
        for (NameRecord record : otherTable.getRecords()) {
            // Name IDs above 0x7fff, such as 0x8000, stop the copy with FontFormatException.
            if (record.getNameId() > 0x7fff) {
                throw new FontFormatException(
                        StringHelper.format("Incorrect value {0} for field 'Name ID'",
                                new Object[]{Integer.valueOf(record.getNameId())}));
            }

            if ((record.getPlatformId() & (int) 0xFFFF) < 0 &&
                    (record.getPlatformId() & (int) 0xFFFF) >= PlatformId.values().length) {
                throw new FontFormatException(StringHelper.format("Incorrect value {0} for field 'Platform ID'",
                        new Object[]{Integer.valueOf(record.getPlatformId())}));
            }

            // Rebuilds each record through setRecord rather than sharing the other table's object,
            // so its encoding name is worked out again here.
            setRecord(record.getLanguageId(), (record.getNameId()),
                    (record.getPlatformId()),
                    (record.getEncodingId()), record.getValue(), true);
            setDirty(true);
            // Only name IDs with a NameId constant raise a change event; others are copied without
            // one.
            if (NameId.isDefined(record.getNameId())) {
                notifyChanged(NameId.values()[record.getNameId()]);
            }
        }

    }

    /**
     * Chooses the character set used to read or write a record from its platform and encoding IDs,
     * and returns false only for platforms not listed here. Example: Microsoft with encoding 4
     * gives big5, and Microsoft with encoding 1 gives utf-16be.
     */
    private boolean applyEncoding(NameRecord record) {
        // default to ISO-8859-1 decoding
        record.setEncodingName("ISO-8859-1");
        if ((record.getPlatformId() & (int) 0xFFFF) == PlatformId.Unicode.ordinal()) {
            {
                // Unicode 16 Big-Endian.
                record.setEncodingName("utf-16be");
            }
        } else if ((record.getPlatformId() & (int) 0xFFFF) == PlatformId.Macintosh.ordinal()) {
            // Macintosh encodings other than 2 keep the ISO-8859-1 default set above.
            if ((record.getEncodingId() & (int) 0xFFFF) == 2) {
                // Chinese (Traditional) big5-encoding
                record.setEncodingName("big5");
            }
        } else if ((record.getPlatformId() & (int) 0xFFFF) == PlatformId.Microsoft.ordinal()) {
            if ((record.getEncodingId() & (int) 0xFFFF) == 4) {
                // Chinese (Traditional) big5-encoding
                record.setEncodingName("big5");
            } else {
                record.setEncodingName("utf-16be");
            }
        } else if ((record.getPlatformId() & (int) 0xFFFF) == PlatformId.ISO.ordinal()) {
            // ISO encodings other than 0, 1 and 2 keep the ISO-8859-1 default.
            if ((record.getEncodingId() & (int) 0xFFFF) == 0) {
                //7-bit ASCII
                record.setEncodingName("us-ascii");
            } else if ((record.getEncodingId() & (int) 0xFFFF) == 1) {
                //ISO 10646
                record.setEncodingName("ISO-10646-UCS-2");
            } else if ((record.getEncodingId() & (int) 0xFFFF) == 2) {
                // ISO 8859-1
                record.setEncodingName("ISO-8859-1");
            }
        } else {
            String _string = StringHelper.format("could not read names for {0} platform",
                    new Object[]{Integer.valueOf(record.getPlatformId())});
            Log.warn(_string);
            // A null encoding name makes buildStringTable skip this record if it is ever
            // serialised.
            record.setEncodingName(null);
            return false;
        }
        return true;
    }

    /**
     * Picks one display name and writes the same six basic names under both the Macintosh Roman
     * and Microsoft Unicode BMP platforms, twelve records in all. Because replaceExisting is
     * false, names already present are kept and only missing ones are added.
     */
    private void addDefaultNames() {
        String name = getName(NameId.FullName);
        // Falls back from the full name to the family name, then to a random GUID string, so a
        // name is always available.
        if (name == null) {
            {
                name = getName(NameId.FontFamily);
            }
        }
        if (name == null) {
            {
                name = GuidFactory.newGuid().toString();
            }
        }
        setMacName(NameId.FontFamily.ordinal(), name, false);
        setMacName(NameId.FontSubfamily.ordinal(), "Regular", false);
        setMacName(NameId.UniqueFontId.ordinal(), name, false);
        setMacName(NameId.FullName.ordinal(), name, false);
        setMacName(NameId.Version.ordinal(), "Version 1.1", false);
        // The PostScript name goes through FontHelper2.sanitizeName, unlike the other five names.
        setMacName(NameId.PostScriptName.ordinal(), FontHelper2.sanitizeName(name), false);
        setUnicodeName(NameId.FontFamily.ordinal(), name, false);
        setUnicodeName(NameId.FontSubfamily.ordinal(), "Regular", false);
        setUnicodeName(NameId.UniqueFontId.ordinal(), name, false);
        setUnicodeName(NameId.FullName.ordinal(), name, false);
        setUnicodeName(NameId.Version.ordinal(), "Version 1.1", false);
        setUnicodeName(NameId.PostScriptName.ordinal(), FontHelper2.sanitizeName(name), false);
    }

    private void init() {
        nameRecords = new NameRecordSet();
        recordsByNameId = new HashMap<Integer, List<NameRecord>>();
    }

    private void notifyChanged(NameId nameId) {
        if (changeHandler != null) {
            changeHandler.invoke(this, new NameChangedArgs(nameId));
        }
    }

    /**
     * Adds or replaces the record with exactly this name, platform, encoding and language, marks
     * the table dirty and raises a change event for the name.
     */
    public void setName(NameId nameId, PlatformId platform, int encodingId, int languageId, String value) {
        {
            setRecord(languageId,
                    (nameId.ordinal()),
                    (platform.ordinal()),
                    (encodingId), value, true);
            setDirty(true);
            notifyChanged(nameId);
        }
    }

    /**
     * Writes a name as a Microsoft-platform Unicode BMP record with language ID 1033.
     */
    private void setUnicodeName(int nameId, String value, boolean replaceExisting) {
        setRecord(1033,
                (nameId),
                (PlatformId.Microsoft.ordinal() & (int) 0xFFFF),
                (CmapEncoding.Unicode_BMP_UCS2.ordinal() & (int) 0xFFFF), value, replaceExisting);
    }

    /**
     * Writes a name as a Macintosh Roman record with language ID 0.
     */
    private void setMacName(int nameId, String value, boolean replaceExisting) {
        setRecord(0,
                (nameId),
                (PlatformId.Macintosh.ordinal() & (int) 0xFFFF),
                (MacEncodingId.Roman.ordinal() & (int) 0xFFFF), value, replaceExisting);
    }

    /**
     * Narrows the four IDs to 16 bits and picks the encoding via newRecord before storing the
     * record.
     */
    private void setRecord(int languageId, int nameId, int platformId, int encodingId, String value,
                           boolean replaceExisting) {
        addRecord(newRecord((int) platformId, encodingId, (int) nameId, (int) languageId, value),
                replaceExisting);
    }

    /**
     * Stores a record in both structures. An existing record with the same platform, encoding,
     * language and name ID is kept when replaceExisting is false, or swapped for the new object
     * when it is true.
     */
    private void addRecord(NameRecord record, boolean replaceExisting) {
        // The set compares by the four IDs only, so this finds an equal-keyed record even when it
        // is a different object.
        if (nameRecords.contains(record)) {
            if (replaceExisting) {
                // Removing before adding replaces the stored key object as well as the value, so
                // the new record instance is the one held.
                nameRecords.remove(record);
                nameRecords.add(record);
            }
        } else {
            nameRecords.add(record);
        }

        if (!recordsByNameId.containsKey((int) record.getNameId())) {
            recordsByNameId.put((int) record.getNameId(), new ArrayList<NameRecord>());
        }

        // Linear search for a record matching all four IDs; Integer.MIN_VALUE marks that none was
        // found.
        List<NameRecord> existing = recordsByNameId.get(record.getNameId());
        int index = Integer.MIN_VALUE;
        for (int i = 0; i < existing.size(); i++) {
            NameRecord entry = existing.get(i);
            if (entry.getPlatformId() == record.getPlatformId() && entry.getNameId() == record.getNameId() &&
                    entry.getLanguageId() == record.getLanguageId() &&
                    entry.getEncodingId() == record.getEncodingId()) {
                index = i;
                break;
            }
        }

        if (index != Integer.MIN_VALUE) {
            if (replaceExisting) {
                existing.remove(index);
                // The replacement goes to the end of the list, so its place among records with the
                // same name ID can change.
                existing.add(record);
            }
        } else {
            existing.add(record);
        }
    }

    /**
     * Writes the name as both a Microsoft Unicode BMP record and a Macintosh Roman record,
     * replacing any with the same IDs, then raises a change event.
     */
    void setBothNames(NameId nameType, String value) {
        {
            setUnicodeName(nameType.ordinal(), value, true);
            setMacName(nameType.ordinal(), value, true);
            notifyChanged(nameType);
        }
    }

    /**
     * Drops every record with this name ID from both structures, whatever its platform, encoding
     * or language.
     */
    public void removeName(NameId nameId) {
        {
            // Iterates over a copy of the keys, so removing from the set does not disturb the
            // loop.
            for (NameRecord record : filterByNameId(nameId, new ArrayList<NameRecord>(nameRecords.keySet())))
                nameRecords.remove(record);
            if (recordsByNameId.containsKey(nameId.ordinal()))
                recordsByNameId.remove(nameId.ordinal());
            setDirty(true);
        }
    }

    /**
     * Removes the records matching name ID, platform and encoding from both structures; the name
     * ID's list entry goes once it is empty.
     */
    public void removeNames(PlatformId platformId, int encodingId, NameId nameId) {
        {
            for (NameRecord record : filterByIds(platformId.ordinal(), encodingId & (int) 0xFFFF, nameId,
                    new ArrayList<NameRecord>(nameRecords.keySet())))
                nameRecords.remove(record);
            if (recordsByNameId.containsKey(nameId.ordinal())) {
                List<NameRecord> records = recordsByNameId.get(nameId.ordinal());
                // filterByIds returns a new list, so removing from records while looping over its
                // result is allowed.
                for (NameRecord record : filterByIds(platformId.ordinal(), encodingId & (int) 0xFFFF, nameId, records))
                    records.remove(record);
                if (records.size() == 0)
                    recordsByNameId.remove(nameId.ordinal());
            }
            setDirty(true);
        }
    }

    /**
     * Removes every record for this platform and encoding, for all name IDs.
     */
    public void removeByPlatform(PlatformId platformId, int encodingId) {
        {
            for (NameRecord record : filterByPlatform(platformId.ordinal(), encodingId & (int) 0xFFFF,
                    new ArrayList<NameRecord>(nameRecords.keySet())))
                nameRecords.remove(record);
            // Empty name ID lists are collected here and removed after the loop, because the map
            // cannot change while its key set is being iterated.
            List<Integer> toRemove = new ArrayList<Integer>();
            for (int rec : recordsByNameId.keySet()) {
                List<NameRecord> records = recordsByNameId.get(rec);
                for (NameRecord record : filterByPlatform(platformId.ordinal(), encodingId & (int) 0xFFFF, records))
                    records.remove(record);
                if (records.size() == 0) {
                    toRemove.add(rec);
                }
            }

            for (int rem : toRemove) {
                recordsByNameId.remove(rem);
            }
            setDirty(true);
        }
    }

    public void removeByLanguage(PlatformId platformId, int encodingId, NameId nameId, int languageId) {
        {
            for (NameRecord record : filterByLanguage(platformId.ordinal(), encodingId & (int) 0xFFFF, nameId,
                    languageId & (int) 0xFFFF, new ArrayList<NameRecord>(nameRecords.keySet())))
                nameRecords.remove(record);
            if (recordsByNameId.containsKey(nameId.ordinal())) {
                List<NameRecord> records = recordsByNameId.get(nameId.ordinal());
                for (NameRecord record : filterByLanguage(platformId.ordinal(), encodingId & (int) 0xFFFF, nameId,
                        languageId & (int) 0xFFFF, records))
                    records.remove(record);
                if (records.size() == 0)
                    recordsByNameId.remove(nameId.ordinal());
            }
            setDirty(true);
        }
    }

    /**
     * Changes the text of records matching all four IDs in place; both structures hold the same
     * objects, so both see the new value. No record is created when none matches.
     */
    public void replaceNameText(PlatformId platformId, int encodingId, NameId nameId, int languageId, String value) {
        {
            for (NameRecord record : filterByLanguage(platformId.ordinal(), encodingId & (int) 0xFFFF, nameId,
                    languageId & (int) 0xFFFF, new ArrayList<NameRecord>(nameRecords.keySet())))
                record.setValue(value);
            setDirty(true);
        }
    }

    /**
     * Sets the text of every record with this name ID, on all platforms, encodings and languages.
     */
    public void replaceAllNames(NameId nameId, String value) {
        {
            for (NameRecord record : filterByNameId(nameId, new ArrayList<NameRecord>(nameRecords.keySet())))
                record.setValue(value);
            setDirty(true);
        }
    }

    /**
     * Merges a per-language set of names into one name ID, platform and encoding: records that
     * already exist get the new text, and missing languages get new records. The table is marked
     * dirty only when something changed, so an empty collection leaves it untouched.
     */
    public void addNames(NameCollection names, PlatformId platform, int encodingId, NameId nameType) {
        {
            List<NameRecord> toAdd = new ArrayList<NameRecord>();
            boolean dirty = false;
            for (int index : names.getLanguageIds()) {
                String value = names.getName(index);
                List<NameRecord> existing = filterByLanguage(platform.ordinal(), encodingId & (int) 0xFFFF, nameType,
                        index & (int) 0xFFFF, new ArrayList<NameRecord>(nameRecords.keySet()));
                if (existing.size() == 0)
                    toAdd.add(createRecord(platform, encodingId & (int) 0xFFFF, nameType, index & (int) 0xFFFF, value));
                else {
                    for (NameRecord rec : existing)
                        rec.setValue(value);
                    if (dirty == false)
                        dirty = true;
                }
            }

            if (toAdd.size() != 0) {
                if (dirty == false)
                    dirty = true;
                // New records are added straight to both structures, skipping addRecord's
                // duplicate check; the lookup above has already shown no match for these IDs.
                if (!recordsByNameId.containsKey(nameType.ordinal())) {
                    recordsByNameId.put(nameType.ordinal(), new ArrayList<NameRecord>());
                }

                List<NameRecord> records = recordsByNameId.get(nameType.ordinal());
                for (NameRecord rec : toAdd) {
                    nameRecords.add(rec);
                    records.add(rec);
                }
            }
            if (dirty) {
                setDirty(true);
            }
        }
    }

    /**
     * Returns the text for a name ID, preferring a record on the default platform with language
     * 1033 or 2057. Otherwise it returns the first record in the name ID's list, or null when the
     * name ID has no records.
     */
    public String getName(NameId nameId) {
        if (false == recordsByNameId.containsKey(nameId.ordinal())) {
            return null;
        }

        List<NameRecord> records = recordsByNameId.get(nameId.ordinal());
        for (NameRecord rec : records) {
            if (((rec.getPlatformId() & (int) 0xFFFF) == DefaultPlatform
                    .getInstance().getPlatformId() &&
                    ((rec.getLanguageId() & (int) 0xFFFF) == 1033 || (rec.getLanguageId() & (int) 0xFFFF) == 2057))) {
                return rec.getValue();
            }
        }

        return records.get(0).getValue();
    }

    /**
     * Collects the records for this name ID on the default platform; returns null when the name ID
     * has no records.
     */
    public NameCollection getUnicodeNames(NameId nameId) {
        if (false == recordsByNameId.containsKey(nameId.ordinal())) {
            return null;
        }

        NameCollection names = new NameCollection();
        for (NameRecord rec : recordsByNameId.get(nameId.ordinal())) {
            if ((rec.getPlatformId() & (int) 0xFFFF) == DefaultPlatform
                    .getInstance().getPlatformId()) {
                names.add(rec);
            }
        }

        return names;
    }

    /**
     * Collects text keyed by language ID for one platform, across all encodings; null when the
     * name ID has no records.
     */
    public NameCollection getNamesByPlatform(NameId nameId, PlatformId platformId) {
        if (!recordsByNameId.containsKey(nameId.ordinal())) {
            return null;
        }

        NameCollection names = new NameCollection();
        for (NameRecord rec : recordsByNameId.get(nameId.ordinal())) {
            if ((rec.getPlatformId() & (int) 0xFFFF) == platformId.ordinal()) {
                names.add(rec.getValue(), rec.getLanguageId() & (int) 0xFFFF);
            }
        }

        return names;
    }

    /**
     * Like getNamesByPlatform, but also limited to one encoding.
     */
    public NameCollection getNamesByLanguage(NameId nameId, PlatformId platformId, int encodingId) {
        if (!recordsByNameId.containsKey(nameId.ordinal())) {
            return null;
        }

        NameCollection names = new NameCollection();
        for (NameRecord rec : recordsByNameId.get(nameId.ordinal())) {
            if ((rec.getPlatformId() & (int) 0xFFFF) == platformId.ordinal() &&
                    (rec.getEncodingId() & (int) 0xFFFF) == (encodingId & (int) 0xFFFF)) {
                names.add(rec.getValue(), rec.getLanguageId() & (int) 0xFFFF);
            }
        }

        return names;
    }

    /**
     * Returns the records in the set's sorted order: platform, then encoding, language and name
     * ID.
     */
    public NameRecord[] getRecords() {
        List<NameRecord> records = new ArrayList<NameRecord>();
        for (NameRecord rec : nameRecords.keySet()) {
            records.add(rec);
        }

        return records.toArray(new NameRecord[0]);
    }

    /**
     * Returns an empty array, not null, when the name ID has no records.
     */
    public NameRecord[] getRecordsById(NameId nameId) {
        if (!recordsByNameId.containsKey(nameId.ordinal())) {
            return new NameRecord[0];
        }

        List<NameRecord> recordsById = recordsByNameId.get(nameId.ordinal());
        return recordsById.toArray(new NameRecord[0]);
    }

    /**
     * Each filter copies matching records into a new list, so callers may change the source while
     * iterating the result.
     */
    private List<NameRecord> filterByNameId(NameId nameId, List<NameRecord> source) {

        List<NameRecord> recordsById = new ArrayList<NameRecord>();

        for (NameRecord rec : source) {
            if ((rec.getNameId() & (int) 0xFFFF) == nameId.ordinal()) {
                recordsById.add(rec);
            }
        }

        return recordsById;
    }


    private List<NameRecord> filterByIds(int platformId, int encodingId, NameId nameId, List<NameRecord> source) {

        List<NameRecord> recordsById = new ArrayList<NameRecord>();
        for (NameRecord rec : source) {
            if ((rec.getNameId() & (int) 0xFFFF) == nameId.ordinal() &&
                    (rec.getPlatformId() & (int) 0xFFFF) == (platformId & (int) 0xFFFF) &&
                    (rec.getEncodingId() & (int) 0xFFFF) == (encodingId & (int) 0xFFFF)) {
                recordsById.add(rec);
            }
        }

        return recordsById;
    }

    private List<NameRecord> filterByPlatform(int platformId, int encodingId, List<NameRecord> source) {

        List<NameRecord> filteredRecords = new ArrayList<NameRecord>();
        for (NameRecord rec : source) {
            if ((rec.getPlatformId() & (int) 0xFFFF) == (platformId & (int) 0xFFFF) &&
                    (rec.getEncodingId() & (int) 0xFFFF) == (encodingId & (int) 0xFFFF)) {
                filteredRecords.add(rec);
            }
        }

        return filteredRecords;
    }

    private List<NameRecord> filterByLanguage(
            int platformId, int encodingId, NameId nameId, int languageId, List<NameRecord> source) {

        List<NameRecord> filteredRecords = new ArrayList<NameRecord>();
        for (NameRecord rec : source) {
            if ((rec.getNameId() & (int) 0xFFFF) == nameId.ordinal() &&
                    (rec.getPlatformId() & (int) 0xFFFF) == (platformId & (int) 0xFFFF) &&
                    (rec.getEncodingId() & (int) 0xFFFF) == (encodingId & (int) 0xFFFF) &&
                    (rec.getLanguageId() & (int) 0xFFFF) == (languageId & (int) 0xFFFF)) {
                filteredRecords.add(rec);
            }
        }

        return filteredRecords;
    }

    private NameRecord createRecord(
            PlatformId platform, int encodingId, NameId nameId, int languageId, String value) {
        {
            NameRecord record = new NameRecord();
            record.setLanguageId(languageId & (int) 0xFFFF);
            record.setNameId((nameId.ordinal()));
            record.setPlatformId((platform.ordinal()));
            record.setEncodingId(encodingId & (int) 0xFFFF);
            record.setValue(value);
            applyEncoding(record);
            return record;
        }
    }

    private NameRecord newRecord(int platformId, int encodingId, int nameId, int languageId, String value) {
        {
            NameRecord record = new NameRecord();
            record.setLanguageId(languageId & (int) 0xFFFF);
            record.setNameId((nameId & (int) 0xFFFF));
            record.setPlatformId((platformId & (int) 0xFFFF));
            record.setEncodingId(encodingId & (int) 0xFFFF);
            record.setValue(value);
            applyEncoding(record);
            return record;
        }
    }

    /**
     * Sorted map in which each record is its own key and value; keys compare by ID only, so two
     * records with the same four IDs count as one entry.
     */
    static class NameRecordSet extends TreeMap<NameRecord, NameRecord> {

        public NameRecordSet() {
            super(new NameRecordComparer());
        }

        public void add(NameRecord record) {
            put(record, record);
        }

        public boolean contains(NameRecord record) {
            return containsKey(record);
        }
    }

    /**
     * Event data naming which name ID changed.
     */
    static class NameChangedArgs extends EventArgs {
        public NameId nameId;

        public NameChangedArgs(NameId id) {
            nameId = id;
        }
    }

    /**
     * Orders records by platform ID, then encoding, language and name ID. For example, any
     * platform 1 record sorts before a platform 3 record, and (3, 1, 1033, 1) sorts before (3, 1,
     * 1033, 4).
     */
    private static class NameRecordComparer implements Comparator {
        public int compareRecords(NameRecord left, NameRecord right) {
            int result = IntegerComparer.compare(left.getPlatformId(), right.getPlatformId());
            if (result != 0) {
                return result;
            } else {
                result = IntegerComparer.compare(left.getEncodingId(), right.getEncodingId());
                if (result != 0) {
                    return result;
                } else {
                    result = IntegerComparer.compare(left.getLanguageId(), right.getLanguageId());
                    if (result != 0) {
                        return result;
                    } else {
                        return IntegerComparer.compare(left.getNameId(), right.getNameId());
                    }
                }
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareRecords((NameRecord)o1, (NameRecord)o2) ;
        }
    }

}
