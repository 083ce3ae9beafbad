/*
 * Holds one archive entry with an integer code and a text value, on top of the name and method
 * number kept by ArchiveEntryBase. Static factories choose the method number for each entry kind:
 * 17 for deflated, 18 for stored, 19 for encrypted, 20 for range, 21 for symbolic and 22 for hard
 * link. Each factory fills only the fields that kind uses, and for the two link kinds the text
 * holds the linked entry's name.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.compression2;

public class ArchiveEntryItem extends ArchiveEntryBase {
    /**
     * Set only by the six-argument constructor; every factory leaves it at 0.
     */
    private int code;
    private String text;

    ArchiveEntryItem(String name, boolean compressed, int options, int code, EntrySettings settings, String text) {
        // true maps to 17 and false to 18, the same numbers that createDeflated and createStored
        // pass.
        super(name, compressed ? 17 : 18);
        setOptions(options);
        setSettings(settings);
        this.code = code;
        this.text = text;
    }

    ArchiveEntryItem(String name, int compressionMethod) {
        super(name, compressionMethod);
    }

    ArchiveEntryItem() {
    }

    static ArchiveEntryItem createDeflated(String name, EntrySettings settings, String contents) {
        ArchiveEntryItem entryItem = new ArchiveEntryItem(name, 17);
        entryItem.setSettings(settings);
        entryItem.text = contents;
        return entryItem;
    }

    static ArchiveEntryItem createEncrypted(String entryName, EntrySettings encryptionSettings, String contentToArchive) {
        ArchiveEntryItem archiveEntryItem = new ArchiveEntryItem(entryName, 19);
        archiveEntryItem.setSettings(encryptionSettings);
        archiveEntryItem.text = contentToArchive;
        return archiveEntryItem;
    }

    static ArchiveEntryItem createStored(String name, EntrySettings entryProtection, String entryText) {
        ArchiveEntryItem entryItem = new ArchiveEntryItem(name, 18);
        entryItem.setSettings(entryProtection);
        entryItem.text = entryText;
        return entryItem;
    }

    /**
     * Link entries get no settings; text carries the target name, not file contents.
     */
    static ArchiveEntryItem createSymbolic(String entryName, String linkedEntryName) {
        ArchiveEntryItem item = new ArchiveEntryItem(entryName, 21);
        item.text = linkedEntryName;
        return item;
    }

    static ArchiveEntryItem createHardlink(String entryName, String linkedEntryName) {
        ArchiveEntryItem item = new ArchiveEntryItem(entryName, 22);
        item.text = linkedEntryName;
        return item;
    }

    static ArchiveEntryItem createRange(String rangeEntryName, EntrySettings settings, long offset, long length) {
        ArchiveEntryItem item = new ArchiveEntryItem(rangeEntryName, 20);
        // The source name is the entry's own name, and text stays null; only the offset and length
        // locate the data.
        item.setSourceName(rangeEntryName);
        item.setSettings(settings);
        item.setOffset(offset);
        item.setLength(length);
        return item;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
