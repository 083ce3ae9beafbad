/*
 * Holds one sheet-level record read from a tag stream: a version, a RecordRef, text, flags and
 * lists of RangeEntry, IndexRangeEntry or NameEntry items. loadSheet opens the record and parse
 * fills the fields by tag. loadRange and TextRecord.loadText fetch further records by id through
 * the same RecordSource and StreamLocator. applyComments then writes the text into a cell, adding
 * either a comment from the first note entry or fonts from the merged-range entries.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

class SheetRecord {
    int version;
    RecordRef range;
    String text;
    boolean hidden;

    /**
     * Each list stays null unless parse meets its tag, and a repeated tag replaces the list.
     */
    ArrayList hyperlinks;
    ArrayList rowBreaks;
    ArrayList columnBreaks;
    ArrayList mergedRanges;
    ArrayList dataValidations;
    boolean protectedFlag;
    ArrayList cellNotes;
    ArrayList filterRanges;
    ArrayList indexRanges;
    ArrayList printRanges;
    ArrayList conditionalRanges;
    ArrayList tableRanges;
    ArrayList pivotRanges;
    ArrayList pivotNames;
    ArrayList pivotFields;
    ArrayList scenarioRanges;
    ArrayList sparklineRanges;
    ArrayList drawingRanges;
    ArrayList groupRanges;
    ArrayList extensionRanges;
    ArrayList extensionData;

    /**
     * Set by parse from the source's streamLocator, and passed back when applyComments loads or
     * resolves other records.
     */
    private StreamLocator stream;
    private RecordSource factory;

    SheetRecord(RecordSource factory) {
        this.factory = factory;
        // version is 3 until a type-1 tag replaces it.
        version = 3;
    }

    /**
     * Order matters: the comment is added first, then the text is set as a kind-4 value. Fonts are
     * applied only if the cell is not plain text and no comment was added.
     */
    void applyComments(Rectangle2 cell) throws Exception {
        boolean applied = false;

        if (cellNotes != null && cellNotes.size() > 0) {
            // Only the first note entry is used, and it gives a comment one row by one column at
            // the cell.
            RangeEntry entry = (RangeEntry) cellNotes.get(0);
            if (entry.range != null) {
                TextRecord text = TextRecord.loadText(factory, stream, entry.range.id);
                if (text != null) {
                    cell.owner.worksheet.getComments().add(cell.getRow(), cell.getColumn(), 1, 1, text.text);
                    applied = true;
                }
            }
        }

        cell.setValue(4, text);

        if (cell.isPlainText()) {
            return;
        }

        if (!applied && mergedRanges != null) {
            for (int k = 0; k < mergedRanges.size(); k++) {
                RangeEntry entry = (RangeEntry) mergedRanges.get(k);
                ObjectRef ref = factory.resolveObject(entry.range, stream);
                if (ref != null) {
                    // Each font run spans from its entry's position to the next entry's position,
                    // or to the text end for the last entry. For example, positions 0 and 5 over
                    // 12 characters give spans of 5 and 7. Masking with 0xFFFFFFFFL reads
                    // positions as unsigned 32-bit values.
                    long end = text.length() & 0xFFFFFFFFL;
                    if (k + 1 < mergedRanges.size()) {
                        end = ((RangeEntry) mergedRanges.get(k + 1)).position;
                    }
                    cell.getCharacters((int) (entry.position & 0xFFFFFFFFL), (int) ((end & 0xFFFFFFFFL) - (entry.position & 0xFFFFFFFFL))).getFont().
                            apply(ref.getFont(), null);
                }
            }
        }
    }

    /**
     * Opens record id as kind 0x184A and returns the RecordRef of its first type-1 tag, or null
     * when tag 0 comes first.
     */
    static RecordRef loadRange(RecordSource source, StreamLocator locator, int id) throws Exception {
        StreamReader2 reader = source.openRecord(id, 0x184A, locator, true);
        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    return null;
                case 1:
                    return RecordRef.read(reader);
            }
            reader.skip(tag.size);
        }
    }

    /**
     * Accepts either of two record kinds and returns null when neither is found.
     */
    static SheetRecord loadSheet(RecordSource source, StreamLocator locator, int id) throws Exception {
        StreamReader2 reader = source.openAnyRecord(id, new int[]{0x7D1, 0x7D5}, locator, true);
        if (reader == null) {
            return null;
        }
        return SheetRecord.parse(source, reader, 1);
    }

    static SheetRecord parse(RecordSource source, StreamReader2 reader, int mode) {
        SheetRecord sheet = new SheetRecord(source);
        sheet.stream = source.streamLocator;

        // A negative mode calls begin before the tag loop; loadSheet passes 1, so it never does.
        if (mode < 0) {
            reader.begin();
        }

        while (true) {
            Tag tag = reader.next();
            switch (tag.type) {
                case 0:
                    return sheet;
                case 1:
                    sheet.version = reader.readUShort();
                    continue;
                case 2:
                    sheet.range = RecordRef.read(reader);
                    continue;
                case 3:
                    sheet.text = reader.readString();
                    if (sheet.text != null) {
                        // U+2028, the Unicode line separator, becomes a newline so the text splits
                        // into lines as usual.
                        sheet.text = sheet.text.replace('\u2028', '\n');
                    }
                    continue;
                case 4:
                    sheet.hidden = reader.readBool();
                    continue;
                case 5:
                    sheet.hyperlinks = RangeEntry.readEntries(reader);
                    continue;
                case 6:
                    // Tags 6, 14 and 24 hold IndexRangeEntry lists, tags 19 and 20 hold NameEntry
                    // lists, and the rest hold RangeEntry lists. Tags 13, 25 and 26 fall through
                    // and are skipped.
                    sheet.rowBreaks = IndexRangeEntry.readEntries(reader);
                    continue;
                case 7:
                    sheet.columnBreaks = RangeEntry.readEntries(reader);
                    continue;
                case 8:
                    sheet.mergedRanges = RangeEntry.readEntries(reader);
                    continue;
                case 9:
                    sheet.dataValidations = RangeEntry.readEntries(reader);
                    continue;
                case 10:
                    sheet.protectedFlag = reader.readBool();
                    continue;
                case 11:
                    sheet.cellNotes = RangeEntry.readEntries(reader);
                    continue;
                case 12:
                    sheet.filterRanges = RangeEntry.readEntries(reader);
                    continue;
                case 14:
                    sheet.indexRanges = IndexRangeEntry.readEntries(reader);
                    continue;
                case 15:
                    sheet.printRanges = RangeEntry.readEntries(reader);
                    continue;
                case 16:
                    sheet.conditionalRanges = RangeEntry.readEntries(reader);
                    continue;
                case 17:
                    sheet.tableRanges = RangeEntry.readEntries(reader);
                    continue;
                case 18:
                    sheet.pivotRanges = RangeEntry.readEntries(reader);
                    continue;
                case 19:
                    sheet.pivotNames = NameEntry.readEntries(reader);
                    continue;
                case 20:
                    sheet.pivotFields = NameEntry.readEntries(reader);
                    continue;
                case 21:
                    sheet.scenarioRanges = RangeEntry.readEntries(reader);
                    continue;
                case 22:
                    sheet.sparklineRanges = RangeEntry.readEntries(reader);
                    continue;
                case 23:
                    sheet.drawingRanges = RangeEntry.readEntries(reader);
                    continue;
                case 24:
                    sheet.groupRanges = IndexRangeEntry.readEntries(reader);
                    continue;
                case 27:
                    sheet.extensionRanges = RangeEntry.readEntries(reader);
                    continue;
                case 28:
                    sheet.extensionData = RangeEntry.readEntries(reader);
                    continue;
            }
            reader.skip(tag.size);
        }
    }
}
