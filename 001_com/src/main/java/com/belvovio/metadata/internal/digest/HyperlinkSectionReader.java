/*
 * Loads a hyperlink section into a HyperlinkCollection. readElements dispatches each child element
 * of the Section by its position in SECTION_KEYS. A Row creates a new Hyperlink, reads its N name
 * and Del flag and adds it right away. Each later element fills one cell of that hyperlink through
 * readCell, so cells always go to the most recent Row.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.text.lookup.FieldKeyIndex;

class HyperlinkSectionReader extends SectionBase {
    public HyperlinkSectionReader(SectionContext context, HyperlinkCollection hyperlinks, LoadContext loadContext) {
        super(context, loadContext);
        this.hyperlinks = hyperlinks;
    }

    @Override
    protected void readElements() throws Exception {
        AttributeScanner attrs = new AttributeScanner();
        attrs.setName("");

        while (xmlReader.nextSectionElement(attrs, "Section")) {
            // The case numbers follow the order of SECTION_KEYS; a name not in that list matches
            // no case and is skipped.
            switch (SECTION_KEYS.indexOf(attrs.getName())) {
                case 0:
                    createHyperlink();
                    break;
                case 1:
                    writeDescription();
                    break;
                case 2:
                    writeAddress();
                    break;
                case 3:
                    writeSubAddress();
                    break;
                case 4:
                    writeExtraInfo();
                    break;
                case 5:
                    writeFrame();
                    break;
                case 6:
                    writeNewWindow();
                    break;
                case 7:
                    writeDefault();
                    break;
                case 8:
                    writeInvisible();
                    break;
                case 9:
                    writeSortKey();
                    break;
            }
        }
    }

    /**
     * Rows are never merged: every Row adds a new Hyperlink, even when a name repeats. An absent N
     * or Del attribute keeps the default the new Hyperlink starts with.
     */
    public void createHyperlink() {
        current = new Hyperlink(this.getDocument());
        current.setName(this.getReader().readString("N", current.getName()));
        current.setDeleted(this.getReader().readBoolean("Del", current.isDeleted()));
        hyperlinks.add(current);
    }

    public void writeDescription() {
        this.readCell(current.getDescription());
    }

    public void writeAddress() {
        this.readCell(current.getAddress());
    }

    public void writeSubAddress() {
        this.readCell(current.getSubAddress());
    }

    public void writeExtraInfo() {
        this.readCell(current.getExtraInfo());
    }

    public void writeFrame() {
        this.readCell(current.getFrame());
    }

    public void writeNewWindow() {
        this.readCell(current.getNewWindow());
    }

    public void writeDefault() {
        this.readCell(current.getDefault());
    }

    public void writeInvisible() {
        this.readCell(current.getInvisible());
    }

    public void writeSortKey() {
        this.readCell(current.getSortKey());
    }

    private static final FieldKeyIndex SECTION_KEYS = new FieldKeyIndex("Row", "Description", "Address", "SubAddress", "ExtraInfo", "Frame",
            "NewWindow", "Default", "Invisible", "SortKey");

    private HyperlinkCollection hyperlinks;
    /**
     * The hyperlink that the cell methods fill; it is replaced on each Row.
     */
    private Hyperlink current;
}
