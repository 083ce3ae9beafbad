/*
 * Looks up named tag entries under this record (___PPT9, ___PPT10 and ___PPT12) and returns their
 * content cast to the expected type, or null when the name is absent. Only the ___PPT9 entry can
 * be created on demand.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

public class PptRootEntries extends chartSettings {
    public Ppt9Tag getMasterEntry() {
        ByteReader entry = findEntry("___PPT9");
        if (entry == null) {
            return null;
        }
        return (Ppt9Tag) entry.getContent();
    }

    public PptRecordGroup getNotesEntry() {
        ByteReader entry = findEntry("___PPT10");
        if (entry == null) {
            return null;
        }
        return (PptRecordGroup) entry.getContent();
    }

    public Ppt12Tag getUserEntry() {
        ByteReader entry = findEntry("___PPT12");
        if (entry == null) {
            return null;
        }
        return (Ppt12Tag) entry.getContent();
    }

    /**
     * Unlike PptEntryHolder's getters, this neither caches nor checks editability, and it links
     * the container to this record only after filling it. Every call repeats the findEntry search.
     */
    public Ppt9Tag getOrCreateMasterEntry() {
        ByteReader entry = findEntry("___PPT9");
        if (entry == null) {
            ByteReader container = new BinaryTagContainer();
            DocumentEncryptionData nameAtom = new DocumentEncryptionData("___PPT9", (short) 0);
            nameAtom.setParent(container);
            container.getChildRecords().addItem(nameAtom);
            Ppt9Tag tag = new Ppt9Tag();
            tag.setParent(container);
            container.getChildRecords().addItem(tag);
            container.setParent(this);
            getChildRecords().addItem(container);
            return tag;
        }
        return (Ppt9Tag) entry.getContent();
    }
}
