/*
 * Gives lazy, cached access to four named child entries, ___PPT9 to ___PPT12, plus a lookup-only
 * ___PPTMac11 entry. Each getter first returns its cached holder. Failing that, it looks the name
 * up with findEntry and casts the entry's content. If the name is absent and the record is
 * editable, it builds a tag container with a name atom and a new holder marked modified, and
 * appends it to the children. If the record is not editable, the getter returns null and caches
 * nothing, so the next call searches again.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

public class PptEntryHolder extends chartSettings {
    private Ppt9TagHolder masterHolder;
    private Ppt10TagHolder notesHolder;
    private ColumnSet handoutHolder;
    private TableStyle userHolder;

    /**
     * Once a holder is found or made it is reused, even if the child records change later.
     */
    public final Ppt9TagHolder getMasterHolder() {
        if (this.masterHolder != null) {
            return this.masterHolder;
        }
        ByteReader entry = findEntry("___PPT9");
        if (entry != null) {
            // The cast throws if the ___PPT9 entry holds content of another type.
            this.masterHolder = (Ppt9TagHolder) entry.getContent();
        } else if (isEditable()) {
            // Parent links are set before each add, so the container sits under this record and
            // the name atom and holder sit under the container. The name atom is added ahead of
            // the holder.
            ByteReader container = new TagContainer();
            container.setParent(this);
            getChildRecords().addItem(container);
            DocumentEncryptionData nameAtom = new DocumentEncryptionData("___PPT9", (short) 0);
            nameAtom.setParent(container);
            container.getChildRecords().addItem(nameAtom);
            this.masterHolder = new Ppt9TagHolder();
            this.masterHolder.setModified(true);
            this.masterHolder.setParent(container);
            container.getChildRecords().addItem(this.masterHolder);
        }
        return this.masterHolder;
    }

    public final Ppt10TagHolder getNotesHolder() {
        if (this.notesHolder != null) {
            return this.notesHolder;
        }
        ByteReader entry = findEntry("___PPT10");
        if (entry != null) {
            this.notesHolder = (Ppt10TagHolder) entry.getContent();
        } else if (isEditable()) {
            ByteReader container = new TagContainer();
            container.setParent(this);
            getChildRecords().addItem(container);
            DocumentEncryptionData nameAtom = new DocumentEncryptionData("___PPT10", (short) 0);
            nameAtom.setParent(container);
            container.getChildRecords().addItem(nameAtom);
            this.notesHolder = new Ppt10TagHolder();
            this.notesHolder.setModified(true);
            this.notesHolder.setParent(container);
            container.getChildRecords().addItem(this.notesHolder);
        }
        return this.notesHolder;
    }

    /**
     * Same pattern as the other getters, using the name ___PPT11 and a ColumnSet holder.
     */
    public final ColumnSet getHandoutHolder() {
        if (this.handoutHolder != null) {
            return this.handoutHolder;
        }
        ByteReader entry = findEntry("___PPT11");
        if (entry != null) {
            this.handoutHolder = (ColumnSet) entry.getContent();
        } else if (isEditable()) {
            ByteReader container = new TagContainer();
            container.setParent(this);
            getChildRecords().addItem(container);
            DocumentEncryptionData nameAtom = new DocumentEncryptionData("___PPT11", (short) 0);
            nameAtom.setParent(container);
            container.getChildRecords().addItem(nameAtom);
            this.handoutHolder = new ColumnSet();
            this.handoutHolder.setModified(true);
            this.handoutHolder.setParent(container);
            container.getChildRecords().addItem(this.handoutHolder);
        }
        return this.handoutHolder;
    }

    public final TableStyle getUserHolder() {
        if (this.userHolder != null) {
            return this.userHolder;
        }
        ByteReader entry = findEntry("___PPT12");
        if (entry != null) {
            this.userHolder = (TableStyle) entry.getContent();
        } else if (isEditable()) {
            ByteReader container = new TagContainer();
            container.setParent(this);
            getChildRecords().addItem(container);
            DocumentEncryptionData nameAtom = new DocumentEncryptionData("___PPT12", (short) 0);
            nameAtom.setParent(container);
            container.getChildRecords().addItem(nameAtom);
            this.userHolder = new TableStyle();
            this.userHolder.setModified(true);
            this.userHolder.setParent(container);
            container.getChildRecords().addItem(this.userHolder);
        }
        return this.userHolder;
    }

    /**
     * Nothing is cached or created here; returns null when the entry is absent.
     */
    public final ByteReader getMacUserEntry() {
        return findEntry("___PPTMac11");
    }
}
