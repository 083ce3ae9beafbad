/*
 * Builds a fixed table, once, that maps int keys to byte arrays, and hands it out through one
 * static getter. Each of ten groups of entries starts from a fresh copy of one hard-coded record
 * template. Every group except the trailer group then writes its dictionary key into the array at
 * index 54. After that, a few single bytes (mostly at 62, 90, 98 and 102) are overwritten so that
 * neighbouring entries differ by a running counter. The table is filled during class
 * initialization in the group order that buildTable sets, and every caller then gets the same
 * dictionary and the same arrays.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary;
import com.aspose.tasks.private_.collections.GenericDictionary;

/**
 * The class is package-private, so only code in the same package can reach the table. All of its
 * members are static, and no method keeps any state besides the one table field.
 */
class RecordTable {
    /**
     * Static field initializers run during class initialization, so the table is complete before
     * getRecords can first return it. Final only fixes the reference. The dictionary and its byte
     * arrays stay mutable.
     */
    private final static GenericDictionary<Integer, byte[]> records = buildTable();

    /**
     * Returns the shared instance itself, not a copy. A change that a caller makes to the
     * dictionary, or to any of its arrays, is visible to every later caller. Treat the result as
     * read-only.
     */
    public static GenericDictionary<Integer, byte[]> getRecords()
    {
        return records;
    }


    /**
     * Each call evaluates the array literal anew and so returns a distinct 118-byte array. The add
     * methods depend on this: they patch the returned array before storing it, and with a shared
     * array one entry's patches would overwrite another's. The template holds 0 at index 62, 42 at
     * 90, 84 at 98 and 105 at 102. The first key entry keeps these values, and the second sets
     * them to 1, 43, 85 and 106.
     */
    private static byte[] createKeyRecord(int offset)
    {

        byte[] keyRecord = new byte[] {
                9, 0, 0, 0, 1, 0, (byte) 0xEA, 0, 2, 0, 0, 5, 104, (byte) 0x80, 0, 0, 0, 0, 34, 40,
                0, 0, (byte) 0xBD, 20, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 5, 0, 0, 0, 8, (byte) 0xA0, (byte) 0xE8, 3, 80, 0, 0, 0, (byte) 0xE0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                106, 0, 64, 11, 11, 0, 0, 0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x8E, 0x25, 0x39, 0x30, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xDA, 0x0A, (byte) 0xFA, 0x2F, 42, 0, 0, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, 84, 0, 0, 0, 105, 0, 0, 0, 101, 0, 0, 0, 8, 0,
                0, 0, 5, 0, 0, 0
        };

        // Puts the caller's offset, which addKeyEntries also uses as the dictionary key, into the
        // array at index 54. This overwrites whatever the literal holds there. The per-entry
        // patches at 62, 90, 98 and 102 lie beyond this field, so the order of the write and the
        // patches does not matter.
        ValueConverter.writeInt32(offset, keyRecord, 54);
        return keyRecord;
    }

    /**
     * Unlike the other builders, this one takes no argument and writes nothing into the array
     * after building it. Trailer arrays therefore do not carry their dictionary key inside their
     * bytes. They differ from one another only at indices 62 and 102.
     */
    private static byte[] createBaseRecord()
    {
        byte[] baseRecord = new byte[] {
                21, 0, 7, 0, (byte) 0x00, (byte) 0x00, (byte) 0xCA, 0, 0, 0, 0, 1, 98, (byte) 0x80, 0, 0,
                0, 0, 34, 40, 0, 0, (byte) 0xBD, 20, 0, 0, 0, 2, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 1, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0,
                17, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 29, 0x01, 0, 0, 8, 0, 0, 0,
                0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };

        // The template holds 17 at index 62 and 29 at index 102. The first trailer entry keeps
        // both values unchanged.
        return baseRecord;
    }

    /**
     * Same pattern as the other offset-taking builders: a fresh array literal on every call,
     * followed by the offset written at index 54. The template holds 66 at 62, 67 at 90, 0x97
     * (151) at 98 and 0xB1 (177) at 102. Java bytes are signed, so the values above 127 are stored
     * as negative numbers.
     */
    private static byte[] createIndexRecord(int offset) {

        byte[] indexRecord = new byte[] {
                4, 0, 1, 0, 1, 0, (byte) 0xEA, 0, 2, 0, 0, 5, 104, (byte) 0x80, 0, 0, 0, 0, 34, 40,
                0, 0, (byte) 0xBD, 20, 0, 0, 4, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0,
                19, 0, 0, 0, 8, (byte) 0xA0, (byte) 0xE8, 3, 80, 0, 0, 0, (byte) 0xE0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                9, 1, 64, 11, 9, 0, 0, 0, 66, 0, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x8E, 0x25, 0x39, 0x30, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x30, 0x15, (byte) 0xFB, 0x2F, 67, 0, 0, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0x97, 0, 0, 0, (byte) 0xB1, 0, 0, 0, 19, 0, 0, 0, 4, 0,
                0, 0, 2, 0, 0, 0
        };

        // Writes the caller's key at the same index, 54, that every builder except
        // createBaseRecord uses.
        ValueConverter.writeInt32(offset, indexRecord, 54);
        return indexRecord;
    }

    /**
     * The template holds 41 at index 62, 39 at 90, 81 at 98 and 102 at 102. addCountEntries raises
     * byte 62 by two per entry, while the other three bytes rise by one within a run of keys.
     */
    private static byte[] createCountRecord(int offset)
    {
        byte[] countRecord = new byte[] {
                6, 0, 2, 0, 1, 0, (byte) 0xEA, 0, 2, 0, 0, 5, 104, (byte) 0x80, 0, 0, 0, 0, 34, 40, 0, 0,
                (byte) 0xBD, 20, 0, 0, 4, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0,
                3, 0, 0, 0, 8, (byte) 0xA0, (byte) 0xE8, 3, 80, 0, 0, 0, (byte) 0xE0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                103, 0, 64, 11, 9, 0, 0, 0, 41, 0, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x8E, 0x25, 0x39, 0x30, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x4E, 0x15, (byte) 0xFB, 0x2F, 39, 0, 0, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, 81, 0, 0, 0, 102, 0, 0, 0, 3, 0, 0, 0, 4, 0,
                0, 0, 5, 0, 0, 0
        };

        // Writes the count group's dictionary key into the copy at index 54.
        ValueConverter.writeInt32(offset, countRecord, 54);
        return countRecord;
    }

    /**
     * Builds a full page record, which already has the offset written at index 54, then overwrites
     * bytes 0 and 2. The leading 4, 0, 6 of the page template thus becomes 27, 0, 3 in every
     * header entry. Every other byte comes from createPageRecord's literal, so editing that
     * literal also changes all header entries.
     */
    private static byte[] createHeaderRecord(int offset) {

        // This must be a fresh page array, not one already stored by addPageEntries, or the
        // overwrites below would alter a page entry.
        byte[] headerRecord = createPageRecord(offset);
        headerRecord[0] = 27;
        headerRecord[2] = 3;
        return headerRecord;
    }

    /**
     * The offset argument is written into the record at index 54, so every copy carries its own id
     * in bytes 54 to 57.
     */
    private static byte[] createSlotRecord(int offset) {

        // The template holds 1 at index 50, 0x77 (119) at 62, 24 at 90, 58 at 98 and 71 at 102.
        // Only the slot group also patches index 50. That index lies before 54, so the offset
        // write never touches it.
        byte[] slotRecord = new byte[] {
                17, 0, 4, 0, 0, 0, (byte) 0xA8, 0, 2, 0, 8, 5, (byte) 0x88, (byte) 0x80, 0, 0, 0, 0, 0, 0,
                0, 0, (byte) 0xBD, 20, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 11, 0, 0, 0, 4, (byte) 0xE0, 1, 0, 80, 0, 0, 0, 1, 0, 0, 0,
                72, 0, 64, 11, 9, 0, 0, 0, 0x77, 0, 0, 0, 4, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x8E, 0x25, 0x66, 0x2F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xC3, 0x16, 0x28, 0x2F, 24, 0, 0, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, 58, 0, 0, 0, 71, 0, 0, 0, 11, 0, 0, 0, 2, 0,
                0, 0, 2, 0
        };

        // Every slot record carries its own id.
        ValueConverter.writeInt32(offset, slotRecord, 54);
        // The returned array is patched and stored by addSlotEntries, one fresh copy per
        // dictionary key.
        return slotRecord;
    }

    /**
     * The template holds 0x1F (31) at index 62, 34 at 90, 0x46 (70) at 98 and 86 at 102. The first
     * label entry keeps all four values unchanged.
     */
    private static byte[] createLabelRecord(int offset)
    {
        byte[] labelRecord = new byte[] {
                15, 0, 5, 0, 1, 0, (byte) 0xEA, 0, 2, 0, 0, 5, 104, (byte) 0x80, 0, 0, 0, 0, 34, 40,
                0, 0, (byte) 0xBD, 20, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 5, 0, 0, 0, 8, (byte) 0xA0, (byte) 0xE8, 3, 80, 0, 0, 0,
                (byte) 0xE0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 87, 0, 64, 11, 9, 0, 0, 0,
                0x1F, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x8E, 0x25,
                0x39, 0x30, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xD9, 0x16, (byte) 0xFB, 0x2F, 34, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x46, 0, 0, 0, 86, 0, 0, 0, 5, 0,
                0, 0, 8, 0, 0, 0, 9, 0, 0, 0
        };

        // Writes the label group's dictionary key at index 54. The patches at 62 and above come
        // later and do not overlap it.
        ValueConverter.writeInt32(offset, labelRecord, 54);
        return labelRecord;
    }

    /**
     * The template holds 0x37 (55) at index 98 and 0x03 (3) at index 102, the only two bytes that
     * addFooterEntries changes per entry.
     */
    private static byte[] createBlockRecord(int offset)
    {
        byte[] blockRecord = new byte[] {
                21, 0, 7, 0, (byte) 0x01, (byte) 0x00, (byte) 0xCA, (byte) 0x90, 0, 0, 0, 5, 0x60, (byte) 0x80, 0, 0,
                0, 0, 0, 0, 0, (byte) 0x80, (byte) 0xBD, 20, 0, 0, 0, 2, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 8, (byte) 0xA0, 0, 0,
                56, 0, 0, 0, (byte) 0xE0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x50, 0x40, 0x40, 15, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, 0x37, 0x02, 0, 0, 0x03, 0x02, 0, 0, 8, 0, 0, 0,
                0, 2, 0, 0, 0, 0, 0, 0
        };

        // 0x36 is 54 in decimal, so the block record gets its offset at the same index as the
        // other record types.
        ValueConverter.writeInt32(offset, blockRecord, 0x36);
        return blockRecord;
    }

    /**
     * Used directly by addPageEntries and indirectly through createHeaderRecord, so both groups
     * share this literal. The template holds 10 at index 62, 5 at 90, 38 at 98 and 51 at 102, and
     * the first page entry keeps these values.
     */
    private static byte[] createPageRecord(int offset) {

        byte[] pageRecord = new byte[] {
                4, 0, 6, 0, 1, 0, (byte) 0xEA, 0, 2, 0, 0, 5, 104, (byte) 0x80, 0, 0,
                0, 0, 34, 40, 0, 0, (byte) 0xBD, 28, 0, 0, 4, 0, 0, 0,
                1, 0, 0, 0, 0, 0, 0, 0, 19, 0, 0, 0, 8, (byte) 0xA0,
                (byte) 0xE8, 3, 80, 0, 0, 0, (byte) 0xE0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x34, 0, 64, 11,
                9, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x8E, 0x25, 0x39, 0x30, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x30, 0x15, (byte) 0xFB, 0x2F,
                5, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 38, 0, 0, 0, 51, 0,
                0, 0, 19, 0, 0, 0, 4, 0, 0, 0, 2, 0, 0, 0
        };

        // Writes the offset at index 54. For header entries it is written here, before
        // createHeaderRecord changes bytes 0 and 2.
        ValueConverter.writeInt32(offset, pageRecord, 54);
        return pageRecord;
    }

    /**
     * Final only stops the local variable from being reassigned. Callers still overwrite the
     * array's contents. The template holds 0 at indices 62, 90, 98 and 102, so the values at those
     * indices in link entries come entirely from addLinkEntries.
     */
    private static byte[] createLinkRecord(int offset) {

        final byte[] linkRecord = new byte[] {
                21, 0, 7, 0, 1, 0, (byte) 0xCA, 0, 2, 0, 0, 5, 104, (byte) 0x80, 0, 0, 0, 0, 0, 0,
                0, (byte) 0x80, (byte) 0xBD, 20, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                8, 0, 0, 0, 8, (byte) 0xA0, (byte) 0xE8, 3, 80, 0, 0, 0, (byte) 0xE0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0,
                0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x8E, 0x25, 0x39, 0x30, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xEF, 0x16, (byte) 0xFB, 0x2F, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 2,
                0, 0, 1, 0, 0, 0

        };
        // 0x36 equals 54, the same index that the other offset-taking builders write to.
        ValueConverter.writeInt32(offset, linkRecord, 0x36);
        return linkRecord;
    }

    /**
     * Each entry is a copy of a record template with a few per-entry fields patched.
     */
    private static GenericDictionary<Integer, byte[]> buildTable() {
        // The concrete Dictionary is held through the GenericDictionary type, which is also the
        // type the field and getRecords expose.
        GenericDictionary<Integer, byte[]> table = new Dictionary<Integer, byte[]>();
        // Each group adds only its own keys, and none of the 140 keys repeats across groups, so no
        // call replaces another group's entry. Moving a call changes only the order in which
        // entries are inserted. A new entry needs a key outside the ranges used below.
        addLinkEntries(table);
        addKeyEntries(table);
        addIndexEntries(table);
        addCountEntries(table);
        addHeaderEntries(table);
        addLabelEntries(table);
        addPageEntries(table);
        addSlotEntries(table);
        // The trailer keys (0x0B4001A0 to 0x0B4001B2) and the footer keys (0x0F40405x) sit apart
        // from the 0x0B4000xx and 0x0B4001xx ranges used by the earlier groups.
        addTrailerEntries(table);
        addFooterEntries(table);
        return table;
    }

    /**
     * Adds ten entries with even keys from 0x0B4001A0 to 0x0B4001B2. The odd keys in between are
     * left unused. With n counted from 0, entry n has byte 62 = 17 + n and byte 102 = 29 + n. For
     * example, key 0x0B4001A4 is n = 2 and gets 19 and 31.
     */
    private static void addTrailerEntries(GenericDictionary<Integer, byte[]> table){
        int offset = 0x0B4001A0;
        // The first entry keeps the template's 17 and 29, so it needs no patch. Every later entry
        // builds a new array before patching.
        byte[] tmpTrailer = createBaseRecord();
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001A2;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 18;
        tmpTrailer[102] = 30;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001A4;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 19;
        tmpTrailer[102] = 31;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001A6;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 20;
        tmpTrailer[102] = 32;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001A8;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 21;
        tmpTrailer[102] = 33;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001AA;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 22;
        tmpTrailer[102] = 34;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001AC;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 23;
        tmpTrailer[102] = 35;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001AE;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 24;
        tmpTrailer[102] = 36;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001B0;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 25;
        tmpTrailer[102] = 37;
        table.addItem(offset, tmpTrailer);

        offset = 0x0B4001B2;
        tmpTrailer = createBaseRecord();
        tmpTrailer[62] = 26;
        tmpTrailer[102] = 38;
        table.addItem(offset, tmpTrailer);
    }

    /**
     * Adds ten entries with the consecutive keys 0x0F404050 to 0x0F404059. With n = key −
     * 0x0F404050, byte 98 = 55 + n and byte 102 = 3 + n. For example, 0x0F404053 gets 58 and 6,
     * and the first entry keeps the template's 55 and 3 unpatched.
     */
    private static void addFooterEntries(GenericDictionary<Integer, byte[]> table){
        int offset= 0x0F404050;
        // createBlockRecord writes the key into each copy, so footer arrays carry their key,
        // unlike trailer arrays.
        byte[] tmpFooter = createBlockRecord(offset);
        table.addItem(offset,tmpFooter);

        offset = 0x0F404051;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 56;
        tmpFooter[102] = 4;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404052;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 57;
        tmpFooter[102] = 5;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404053;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 58;
        tmpFooter[102] = 6;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404054;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 59;
        tmpFooter[102] = 7;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404055;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 60;
        tmpFooter[102] = 8;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404056;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 61;
        tmpFooter[102] = 9;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404057;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 62;
        tmpFooter[102] = 10;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404058;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 63;
        tmpFooter[102] = 11;
        table.addItem(offset,tmpFooter);

        offset = 0x0F404059;
        tmpFooter= createBlockRecord(offset);
        tmpFooter[98] = 64;
        tmpFooter[102] = 12;
        table.addItem(offset,tmpFooter);
    }

    /**
     * Adds ten entries in two runs of keys: 0x0B40006A to 0x0B40006C, and 0x0B400102 to
     * 0x0B400108. Byte 62 counts 0 to 9 straight across both runs. Bytes 90, 98 and 102 rise by
     * one within a run but jump between runs: byte 90 goes 42, 43, 44 and then 60.
     */
    private static void addKeyEntries(GenericDictionary<Integer, byte[]> table){
        int offset= 0x0B40006A;
        byte[] tmpKeyPage = createKeyRecord(offset);
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B40006B;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 1;
        tmpKeyPage[90] = 43;
        tmpKeyPage[98] = 85;
        tmpKeyPage[102] = 106;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B40006C;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 2;
        tmpKeyPage[90] = 44;
        tmpKeyPage[98] = 86;
        tmpKeyPage[102] = 107;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B400102;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 3;
        tmpKeyPage[90] = 60;
        // Java bytes are signed. −112 has the same bits as 0x90 (144), so byte 98 continues 84,
        // 85, 86 with 144 through 150 in the second run.
        tmpKeyPage[98] = -112;
        tmpKeyPage[102] = -86;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B400103;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 4;
        tmpKeyPage[90] = 61;
        tmpKeyPage[98] = -111;
        tmpKeyPage[102] = -85;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B400104;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 5;
        tmpKeyPage[90] = 62;
        tmpKeyPage[98] = -110;
        tmpKeyPage[102] = -84;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B400105;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 6;
        tmpKeyPage[90] = 63;
        tmpKeyPage[98] = -109;
        tmpKeyPage[102] = -83;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B400106;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 7;
        tmpKeyPage[90] = 64;
        tmpKeyPage[98] = -108;
        tmpKeyPage[102] = -82;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B400107;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 8;
        tmpKeyPage[90] = 65;
        tmpKeyPage[98] = -107;
        tmpKeyPage[102] = -81;
        table.addItem(offset,tmpKeyPage);

        offset= 0x0B400108;
        tmpKeyPage = createKeyRecord(offset);
        tmpKeyPage[62] = 9;
        tmpKeyPage[90] = 66;
        tmpKeyPage[98] = -106;
        tmpKeyPage[102] = -80;
        table.addItem(offset,tmpKeyPage);
    }

    /**
     * Adds ten entries with the consecutive keys 0x0B400109 to 0x0B400112. All four patched bytes
     * rise by one per entry from the template values. For example, the third key, 0x0B40010B, gets
     * 68 at index 62 and 69 at index 90. At 98 and 102, the values −104 to −96 and −78 to −70 are
     * 152 to 160 and 178 to 186 as unsigned bytes.
     */
    private static void addIndexEntries(GenericDictionary<Integer, byte[]> table){
        int offset = 0x0B400109;
        byte[] tmpIndexPage = createIndexRecord(offset);
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B40010A;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 67;
        tmpIndexPage[90] = 68;
        tmpIndexPage[98] = -104;
        tmpIndexPage[102] = -78;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B40010B;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 68;
        tmpIndexPage[90] = 69;
        tmpIndexPage[98] = -103;
        tmpIndexPage[102] = -77;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B40010C;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 69;
        tmpIndexPage[90] = 70;
        tmpIndexPage[98] = -102;
        tmpIndexPage[102] = -76;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B40010D;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 70;
        tmpIndexPage[90] = 71;
        tmpIndexPage[98] = -101;
        tmpIndexPage[102] = -75;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B40010E;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 71;
        tmpIndexPage[90] = 72;
        tmpIndexPage[98] = -100;
        tmpIndexPage[102] = -74;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B40010F;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 72;
        tmpIndexPage[90] = 73;
        tmpIndexPage[98] = -99;
        tmpIndexPage[102] = -73;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B400110;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 73;
        tmpIndexPage[90] = 74;
        tmpIndexPage[98] = -98;
        tmpIndexPage[102] = -72;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B400111;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 74;
        tmpIndexPage[90] = 75;
        tmpIndexPage[98] = -97;
        tmpIndexPage[102] = -71;
        table.addItem(offset,tmpIndexPage);

        offset= 0x0B400112;
        tmpIndexPage = createIndexRecord(offset);
        tmpIndexPage[62] = 75;
        tmpIndexPage[90] = 76;
        tmpIndexPage[98] = -96;
        tmpIndexPage[102] = -70;
        table.addItem(offset,tmpIndexPage);
    }

    /**
     * Adds ten entries in two runs of keys: 0x0B400067 to 0x0B400069, and 0x0B400113 to
     * 0x0B400119. Byte 62 rises by two per entry, giving 41, 43, 45 and so on up to 59. Bytes 90,
     * 98 and 102 rise by one within a run, so byte 90 goes 39, 40, 41 and then jumps to 77.
     */
    private static void addCountEntries(GenericDictionary<Integer, byte[]> table){
        int offset = 0x0B400067;
        byte[] tmpCountPage = createCountRecord(offset);
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400068;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 43;
        tmpCountPage[90] = 40;
        tmpCountPage[98] = 82;
        tmpCountPage[102] = 103;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400069;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 45;
        tmpCountPage[90] = 41;
        tmpCountPage[98] = 83;
        tmpCountPage[102] = 104;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400113;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 47;
        tmpCountPage[90] = 77;
        tmpCountPage[98] = -95;
        tmpCountPage[102] = -69;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400114;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 49;
        tmpCountPage[90] = 78;
        tmpCountPage[98] = -94;
        tmpCountPage[102] = -68;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400115;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 51;
        tmpCountPage[90] = 79;
        tmpCountPage[98] = -93;
        tmpCountPage[102] = -67;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400116;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 53;
        tmpCountPage[90] = 80;
        tmpCountPage[98] = -92;
        tmpCountPage[102] = -66;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400117;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 55;
        tmpCountPage[90] = 81;
        tmpCountPage[98] = -91;
        tmpCountPage[102] = -65;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400118;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 57;
        tmpCountPage[90] = 82;
        tmpCountPage[98] = -90;
        tmpCountPage[102] = -64;
        table.addItem(offset,tmpCountPage);

        offset = 0x0B400119;
        tmpCountPage = createCountRecord(offset);
        tmpCountPage[62] = 59;
        tmpCountPage[90] = 83;
        tmpCountPage[98] = -89;
        tmpCountPage[102] = -63;
        table.addItem(offset,tmpCountPage);
    }

    /**
     * Every header entry, the first included, patches all four bytes, because the page template's
     * values already belong to the first page entry. The keys step by three from 0x0B400035 to
     * 0x0B400041, then by two from 0x0B40011B to 0x0B400123. Byte 62 takes the odd values 11 to
     * 29, while page entries take the even values 10 to 28.
     */
    private static void addHeaderEntries(GenericDictionary<Integer, byte[]> table){
        int offset = 0x0B400035;
        byte[] tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 11;
        tmpHeaderPage[90] = 6;
        tmpHeaderPage[98] = 39;
        tmpHeaderPage[102] = 52;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B400038;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 13;
        tmpHeaderPage[90] = 9;
        tmpHeaderPage[98] = 42;
        tmpHeaderPage[102] = 55;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B40003B;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 15;
        tmpHeaderPage[90] = 12;
        tmpHeaderPage[98] = 45;
        tmpHeaderPage[102] = 58;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B40003E;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 17;
        tmpHeaderPage[90] = 15;
        tmpHeaderPage[98] = 48;
        tmpHeaderPage[102] = 61;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B400041;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 19;
        tmpHeaderPage[90] = 18;
        tmpHeaderPage[98] = 51;
        tmpHeaderPage[102] = 64;
        table.addItem(offset,tmpHeaderPage);

        // In this second run, header keys alternate with the page keys 0x0B40011A, 0x0B40011C and
        // so on. This keeps byte 62 alternating between the two groups.
        offset = 0x0B40011B;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 21;
        tmpHeaderPage[90] = 85;
        tmpHeaderPage[98] = -87;
        tmpHeaderPage[102] = -61;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B40011D;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 23;
        tmpHeaderPage[90] = 87;
        tmpHeaderPage[98] = -85;
        tmpHeaderPage[102] = -59;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B40011F;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 25;
        tmpHeaderPage[90] = 89;
        tmpHeaderPage[98] = -83;
        tmpHeaderPage[102] = -57;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B400121;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 27;
        tmpHeaderPage[90] = 91;
        tmpHeaderPage[98] = -81;
        tmpHeaderPage[102] = -55;
        table.addItem(offset,tmpHeaderPage);

        offset = 0x0B400123;
        tmpHeaderPage = createHeaderRecord(offset);
        tmpHeaderPage[62] = 29;
        tmpHeaderPage[90] = 93;
        tmpHeaderPage[98] = -79;
        tmpHeaderPage[102] = -53;
        table.addItem(offset,tmpHeaderPage);
    }

    /**
     * Adds twenty entries in two runs of keys: 0x0B400048 to 0x0B400051, and 0x0B400124 to
     * 0x0B40012D. Byte 50 counts 1 to 20 and byte 62 counts 119 to 138 across all entries. Byte 90
     * goes 24 to 33 in the first run and 94 to 103 in the second.
     */
    private static void addSlotEntries(GenericDictionary<Integer, byte[]> table){

        // Each copy carries its table key as its id, alongside the patched bytes.
        int offset= 0x0B400048;
        // The first entry keeps the template values, 1 at index 50 and 119 at index 62, and needs
        // no patch.
        byte[] tmpSlotPage = createSlotRecord(offset);
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400049;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 2;
        tmpSlotPage[62] = 120;
        tmpSlotPage[90] = 25;
        tmpSlotPage[98] = 59;
        tmpSlotPage[102] = 72;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40004A;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 3;
        tmpSlotPage[62] = 121;
        tmpSlotPage[90] = 26;
        tmpSlotPage[98] = 60;
        tmpSlotPage[102] = 73;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40004B;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 4;
        tmpSlotPage[62] = 122;
        tmpSlotPage[90] = 27;
        tmpSlotPage[98] = 61;
        tmpSlotPage[102] = 74;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40004C;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 5;
        tmpSlotPage[62] = 123;
        tmpSlotPage[90] = 28;
        tmpSlotPage[98] = 62;
        tmpSlotPage[102] = 75;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40004D;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 6;
        tmpSlotPage[62] = 124;
        tmpSlotPage[90] = 29;
        tmpSlotPage[98] = 63;
        tmpSlotPage[102] = 76;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40004E;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 7;
        tmpSlotPage[62] = 125;
        tmpSlotPage[90] = 30;
        tmpSlotPage[98] = 64;
        tmpSlotPage[102] = 77;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40004F;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 8;
        tmpSlotPage[62] = 126;
        tmpSlotPage[90] = 31;
        tmpSlotPage[98] = 65;
        tmpSlotPage[102] = 78;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400050;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 9;
        tmpSlotPage[62] = 127;
        tmpSlotPage[90] = 32;
        tmpSlotPage[98] = 66;
        tmpSlotPage[102] = 79;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400051;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 10;
        // 128 is outside Java's byte range of −128 to 127, so the cast is required. The stored
        // value is −128, which is 128 as an unsigned byte, one more than the 127 set before it.
        tmpSlotPage[62] = (byte) 0x80;
        tmpSlotPage[90] = 33;
        tmpSlotPage[98] = 67;
        tmpSlotPage[102] = 80;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400124;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 11;
        tmpSlotPage[62] = (byte) 0x81;
        tmpSlotPage[90] = 94;
        tmpSlotPage[98] = (byte)0xB2;
        tmpSlotPage[102] = (byte)0xCC;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400125;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 12;
        tmpSlotPage[62] = (byte)0x82;
        tmpSlotPage[90] = 95;
        tmpSlotPage[98] = (byte)0xB3;
        tmpSlotPage[102] = (byte)0xCD;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400126;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 13;
        tmpSlotPage[62] = (byte)0x83;
        tmpSlotPage[90] = 96;
        tmpSlotPage[98] = (byte)0xB4;
        tmpSlotPage[102] = (byte)0xCE;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400127;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 14;
        tmpSlotPage[62] = (byte)0x84;
        tmpSlotPage[90] = 97;
        tmpSlotPage[98] = (byte)0xB5;
        tmpSlotPage[102] = (byte)0xCF;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400128;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 15;
        tmpSlotPage[62] = (byte)0x85;
        tmpSlotPage[90] = 98;
        tmpSlotPage[98] = (byte)0xB6;
        tmpSlotPage[102] = (byte)0xD0;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B400129;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 16;
        tmpSlotPage[62] = (byte)0x86;
        tmpSlotPage[90] = 99;
        tmpSlotPage[98] = (byte)0xB7;
        tmpSlotPage[102] = (byte)0xD1;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40012A;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 17;
        tmpSlotPage[62] = (byte)0x87;
        tmpSlotPage[90] = 100;
        tmpSlotPage[98] = (byte)0xB8;
        tmpSlotPage[102] = (byte)0xD2;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40012B;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 18;
        tmpSlotPage[62] = (byte)0x88;
        tmpSlotPage[90] = 101;
        tmpSlotPage[98] = (byte)0xB9;
        tmpSlotPage[102] = (byte)0xD3;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40012C;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 19;
        tmpSlotPage[62] = (byte)0x89;
        tmpSlotPage[90] = 102;
        tmpSlotPage[98] = (byte)0xBA;
        tmpSlotPage[102] = (byte)0xD4;
        table.addItem(offset,tmpSlotPage);

        offset= 0x0B40012D;
        tmpSlotPage = createSlotRecord(offset);
        tmpSlotPage[50] = 20;
        tmpSlotPage[62] = (byte)0x8A;
        tmpSlotPage[90] = 103;
        tmpSlotPage[98] = (byte)0xBB;
        tmpSlotPage[102] = (byte)0xD5;
        table.addItem(offset,tmpSlotPage);
    }

    /**
     * Adds twenty entries in two runs of keys: 0x0B400057 to 0x0B40005B, and 0x0B40012E to
     * 0x0B40013C. Byte 62 counts 31 to 40 over the first ten entries, then restarts at 0x60 (96)
     * for key 0x0B400133 and rises to 0x69. Byte 90 goes 34 to 38, then 104 to 118.
     */
    private static void addLabelEntries(GenericDictionary<Integer, byte[]> table){
        int offset= 0x0B400057;
        byte[] tmpLabelPage = createLabelRecord(offset);
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400058;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 32;
        tmpLabelPage[90] = 35;
        tmpLabelPage[98] = 71;
        tmpLabelPage[102] = 87;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400059;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 33;
        tmpLabelPage[90] = 36;
        tmpLabelPage[98] = 72;
        tmpLabelPage[102] = 88;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B40005A;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 34;
        tmpLabelPage[90] = 37;
        tmpLabelPage[98] = 73;
        tmpLabelPage[102] = 89;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B40005B;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 35;
        tmpLabelPage[90] = 38;
        tmpLabelPage[98] = 74;
        tmpLabelPage[102] = 90;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B40012E;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 36;
        tmpLabelPage[90] = 104;
        // −68 is 188 as an unsigned byte. Byte 98 thus runs 188 to 202 and byte 102 runs 214 to
        // 228 over the second run.
        tmpLabelPage[98] = -68;
        tmpLabelPage[102] = -42;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B40012F;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 37;
        tmpLabelPage[90] = 105;
        tmpLabelPage[98] = -67;
        tmpLabelPage[102] = -41;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400130;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 38;
        tmpLabelPage[90] = 106;
        tmpLabelPage[98] = -66;
        tmpLabelPage[102] = -40;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400131;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 39;
        tmpLabelPage[90] = 107;
        tmpLabelPage[98] = -65;
        tmpLabelPage[102] = -39;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400132;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 40;
        tmpLabelPage[90] = 108;
        tmpLabelPage[98] = -64;
        tmpLabelPage[102] = -38;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400133;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x60;
        tmpLabelPage[90] = 109;
        tmpLabelPage[98] = -63;
        tmpLabelPage[102] = -37;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400134;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x61;
        tmpLabelPage[90] = 110;
        tmpLabelPage[98] = -62;
        tmpLabelPage[102] = -36;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400135;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x62;
        tmpLabelPage[90] = 111;
        tmpLabelPage[98] = -61;
        tmpLabelPage[102] = -35;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400136;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x63;
        tmpLabelPage[90] = 112;
        tmpLabelPage[98] = -60;
        tmpLabelPage[102] = -34;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400137;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x64;
        tmpLabelPage[90] = 113;
        tmpLabelPage[98] = -59;
        tmpLabelPage[102] = -33;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400138;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x65;
        tmpLabelPage[90] = 114;
        tmpLabelPage[98] = -58;
        tmpLabelPage[102] = -32;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B400139;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x66;
        tmpLabelPage[90] = 115;
        tmpLabelPage[98] = -57;
        tmpLabelPage[102] = -31;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B40013A;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x67;
        tmpLabelPage[90] = 116;
        tmpLabelPage[98] = -56;
        tmpLabelPage[102] = -30;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B40013B;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x68;
        tmpLabelPage[90] = 117;
        tmpLabelPage[98] = -55;
        tmpLabelPage[102] = -29;
        table.addItem(offset,tmpLabelPage);

        offset= 0x0B40013C;
        tmpLabelPage = createLabelRecord(offset);
        tmpLabelPage[62] = 0x69;
        tmpLabelPage[90] = 118;
        tmpLabelPage[98] = -54;
        tmpLabelPage[102] = -28;
        table.addItem(offset,tmpLabelPage);
    }

    /**
     * Adds ten entries. The keys step by three from 0x0B400034 to 0x0B400040, then by two from
     * 0x0B40011A to 0x0B400122, filling the gaps left by the link and header keys. The first entry
     * keeps the page template unchanged. After that, byte 62 takes the even values 12 to 28.
     */
    private static void addPageEntries(GenericDictionary<Integer, byte[]> table){
        int offset = 0x0B400034;
        byte[] tmpPage = createPageRecord(offset);
        table.addItem(offset,tmpPage);

        offset = 0x0B400037;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 12;
        tmpPage[90] = 8;
        tmpPage[98] = 41;
        tmpPage[102] = 54;
        table.addItem(offset,tmpPage);

        offset = 0x0B40003A;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 14;
        tmpPage[90] = 11;
        tmpPage[98] = 44;
        tmpPage[102] = 57;
        table.addItem(offset,tmpPage);

        offset = 0x0B40003D;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 16;
        tmpPage[90] = 14;
        tmpPage[98] = 47;
        tmpPage[102] = 60;
        table.addItem(offset,tmpPage);

        offset = 0x0B400040;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 18;
        tmpPage[90] = 17;
        tmpPage[98] = 50;
        tmpPage[102] = 63;
        table.addItem(offset,tmpPage);

        offset = 0x0B40011A;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 20;
        tmpPage[90] = 84;
        tmpPage[98] = -88;
        tmpPage[102] = -62;
        table.addItem(offset,tmpPage);

        offset = 0x0B40011C;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 22;
        tmpPage[90] = 86;
        tmpPage[98] = -86;
        tmpPage[102] = -60;
        table.addItem(offset,tmpPage);

        offset = 0x0B40011E;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 24;
        tmpPage[90] = 88;
        tmpPage[98] = -84;
        tmpPage[102] = -58;
        table.addItem(offset,tmpPage);

        offset = 0x0B400120;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 26;
        tmpPage[90] = 90;
        tmpPage[98] = -82;
        tmpPage[102] = -56;
        table.addItem(offset,tmpPage);

        offset = 0x0B400122;
        tmpPage = createPageRecord(offset);
        tmpPage[62] = 28;
        tmpPage[90] = 92;
        tmpPage[98] = -80;
        tmpPage[102] = -54;
        table.addItem(offset,tmpPage);
    }

    /**
     * Adds thirty entries. The first ten keys run from 0x0B400033 to 0x0B400046, and the last
     * twenty from 0x0B40013D to 0x0B400150. Within the first range, shared with page and header
     * entries, the bytes follow the key's low byte k: byte 90 = k − 47, byte 98 = k − 14 and byte
     * 102 = k − 1. For example, 0x33 (51) gives 4, 37 and 50, and 0x46 (70) gives 23, 56 and 69.
     */
    private static void addLinkEntries(GenericDictionary<Integer, byte[]> table){
        int offset = 0x0B400033;
        // The template holds 0 at index 62, so the first entry keeps 0 there and patches only the
        // other three bytes.
        byte[] tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[90] = 4;
        tmpLinkPage[98] = 37;
        tmpLinkPage[102] = 50;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400036;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 1;
        tmpLinkPage[90] = 7;
        tmpLinkPage[98] = 40;
        tmpLinkPage[102] = 53;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400039;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 2;
        tmpLinkPage[90] = 10;
        tmpLinkPage[98] = 43;
        tmpLinkPage[102] = 56;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40003C;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 3;
        tmpLinkPage[90] = 13;
        tmpLinkPage[98] = 46;
        tmpLinkPage[102] = 59;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40003F;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 4;
        tmpLinkPage[90] = 16;
        tmpLinkPage[98] = 49;
        tmpLinkPage[102] = 62;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400042;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 5;
        tmpLinkPage[90] = 19;
        tmpLinkPage[98] = 52;
        tmpLinkPage[102] = 65;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400043;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 6;
        tmpLinkPage[90] = 20;
        tmpLinkPage[98] = 53;
        tmpLinkPage[102] = 66;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400044;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 7;
        tmpLinkPage[90] = 21;
        tmpLinkPage[98] = 54;
        tmpLinkPage[102] = 67;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400045;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 8;
        tmpLinkPage[90] = 22;
        tmpLinkPage[98] = 55;
        tmpLinkPage[102] = 68;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400046;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 9;
        tmpLinkPage[90] = 23;
        tmpLinkPage[98] = 56;
        tmpLinkPage[102] = 69;
        table.addItem(offset,tmpLinkPage);

        // The second run starts byte 62 again at 76 and raises it to 95. Byte 90 continues from
        // 119, byte 98 from −53 (203) and byte 102 from −27 (229), each rising by one per entry.
        offset = 0x0B40013D;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 76;
        tmpLinkPage[90] = 119;
        tmpLinkPage[98] = -53;
        tmpLinkPage[102] = -27;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40013E;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 77;
        tmpLinkPage[90] = 120;
        tmpLinkPage[98] = -52;
        tmpLinkPage[102] = -26;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40013F;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 78;
        tmpLinkPage[90] = 121;
        tmpLinkPage[98] = -51;
        tmpLinkPage[102] = -25;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400140;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 79;
        tmpLinkPage[90] = 122;
        tmpLinkPage[98] = -50;
        tmpLinkPage[102] = -24;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400141;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 80;
        tmpLinkPage[90] = 123;
        tmpLinkPage[98] = -49;
        tmpLinkPage[102] = -23;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400142;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 81;
        tmpLinkPage[90] = 124;
        tmpLinkPage[98] = -48;
        tmpLinkPage[102] = -22;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400143;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 82;
        tmpLinkPage[90] = 125;
        tmpLinkPage[98] = -47;
        tmpLinkPage[102] = -21;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400144;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 83;
        tmpLinkPage[90] = 126;
        tmpLinkPage[98] = -46;
        tmpLinkPage[102] = -20;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400145;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 84;
        tmpLinkPage[90] = 127;
        tmpLinkPage[98] = -45;
        tmpLinkPage[102] = -19;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400146;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 85;
        // 128 needs the cast to fit Java's signed byte. It is stored as −128 and keeps byte 90
        // counting up from the 127 set before it, through 0x8A.
        tmpLinkPage[90] = (byte) 0x80;
        tmpLinkPage[98] = -44;
        tmpLinkPage[102] = -18;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400147;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 86;
        tmpLinkPage[90] = (byte) 0x81;
        tmpLinkPage[98] = -43;
        tmpLinkPage[102] = -17;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400148;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 87;
        tmpLinkPage[90] = (byte) 0x82;
        tmpLinkPage[98] = -42;
        tmpLinkPage[102] = -16;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400149;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 88;
        tmpLinkPage[90] = (byte) 0x83;
        tmpLinkPage[98] = -41;
        tmpLinkPage[102] = -15;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40014A;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 89;
        tmpLinkPage[90] = (byte) 0x84;
        tmpLinkPage[98] = -40;
        tmpLinkPage[102] = -14;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40014B;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 90;
        tmpLinkPage[90] = (byte) 0x85;
        tmpLinkPage[98] = -39;
        tmpLinkPage[102] = -13;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40014C;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 91;
        tmpLinkPage[90] = (byte) 0x86;
        tmpLinkPage[98] = -38;
        tmpLinkPage[102] = -12;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40014D;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 92;
        tmpLinkPage[90] = (byte) 0x87;
        tmpLinkPage[98] = -37;
        tmpLinkPage[102] = -11;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40014E;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 93;
        tmpLinkPage[90] = (byte) 0x88;
        tmpLinkPage[98] = -36;
        tmpLinkPage[102] = -10;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B40014F;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 94;
        tmpLinkPage[90] = (byte) 0x89;
        tmpLinkPage[98] = -35;
        tmpLinkPage[102] = -9;
        table.addItem(offset,tmpLinkPage);

        offset = 0x0B400150;
        tmpLinkPage = createLinkRecord(offset);
        tmpLinkPage[62] = 95;
        tmpLinkPage[90] = (byte) 0x8A;
        tmpLinkPage[98] = -34;
        tmpLinkPage[102] = -8;
        table.addItem(offset,tmpLinkPage);
    }

}
