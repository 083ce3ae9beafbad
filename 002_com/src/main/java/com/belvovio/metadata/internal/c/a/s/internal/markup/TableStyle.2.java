/*
 * Models a text-body element with a "style:display" flag, up to six single declaration children,
 * an ordered mixed list of body items and three region children. One name table serves both
 * passes. Index 0 is matched only against attribute names and indexes 1 to 25 only against child
 * element names, and write reuses the same table to choose the cast for each stored item. Reading
 * sets defaults, then parses attributes, then children. Writing emits the parts in a fixed order:
 * display flag, declarations, body items, regions. The order of declarations and regions in the
 * input is therefore not kept, but the order of body items is.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

public class TableStyle extends ChartElementBase {
    /**
     * Defaults to true; only a false value is ever written out.
     */
    private boolean styleDisplay;
    private TrackedChangesSettings trackedChanges;
    private VariableDeclarations variableDecls;
    private SequenceDeclarations sequenceDecls;
    private UserFieldDeclarations userFieldDecls;
    private DdeConnectionDeclarations ddeConnectionDecls;
    private AlphabeticalIndexAutoMark alphabeticalIndexAutoMark;
    /**
     * Body items in input order, each wrapped in a VmlChild with its tag name so write can recover
     * the concrete type and the output tag.
     */
    private ItemList<VmlChild> indexItems;
    /**
     * The three region children are written last, under the "style" prefix.
     */
    private TagEntry regionLeft;
    private TagEntry regionCenter;
    private TagEntry regionRight;
    /**
     * Positions matter: the constructor's switches and the switch in write all dispatch on these
     * indexes, so inserting or reordering a name shifts every case after it.
     */
    private static final AttributeNameTable tagNames = new AttributeNameTable(new String[]{"style:display", "tracked-changes", "variable-decls", "sequence-decls", "user-field-decls", "dde-connection-decls", "alphabetical-index-auto-mark-file", "h", "p", "list", "table", "section", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "index-title", "change", "change-start", "change-end", "region-left", "region-center", "region-right"});

    public TableStyle(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new ChartElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 is an attribute; any other name returns false, including a name
                // that matches one of the child tags.
                switch (TableStyle.tagNames.indexOf(name)) {
                    case 0:
                        TableStyle.this.styleDisplay = XmlBooleanParser.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Runs after the attribute pass, because children follow the start tag.
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handleElement(XmlNodeReader elementReader) {
                // child elements are read from the reader passed to the constructor
                switch (TableStyle.tagNames.indexOf(reader.getLocalName())) {
                    // Cases 1 to 6 assign a single field, so if the same child appears twice, the
                    // last one read replaces the earlier one.
                    case 1:
                        TableStyle.this.trackedChanges = new TrackedChangesSettings(reader);
                        return true;
                    case 2:
                        TableStyle.this.variableDecls = new VariableDeclarations(reader);
                        return true;
                    case 3:
                        TableStyle.this.sequenceDecls = new SequenceDeclarations(reader);
                        return true;
                    case 4:
                        TableStyle.this.userFieldDecls = new UserFieldDeclarations(reader);
                        return true;
                    case 5:
                        TableStyle.this.ddeConnectionDecls = new DdeConnectionDeclarations(reader);
                        return true;
                    case 6:
                        TableStyle.this.alphabeticalIndexAutoMark = new AlphabeticalIndexAutoMark(reader);
                        return true;
                    // Cases 7 to 22 append rather than assign, and each stores the same literal
                    // name as its table entry; for example "p" maps to index 8 here and again in
                    // write.
                    case 7:
                        TextHeading textHeading = new TextHeading(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("h", textHeading));
                        return true;
                    case 8:
                        OdfTextContent odfTextContent = new OdfTextContent(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("p", odfTextContent));
                        return true;
                    case 9:
                        ListElement listElement = new ListElement(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("list", listElement));
                        return true;
                    case 10:
                        TableBlock tableBlock = new TableBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("table", tableBlock));
                        return true;
                    case 11:
                        SectionBlock sectionBlock = new SectionBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("section", sectionBlock));
                        return true;
                    case 12:
                        TableOfContentsBlock tableOfContentsBlock = new TableOfContentsBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("table-of-content", tableOfContentsBlock));
                        return true;
                    case 13:
                        IllustrationIndexBlock illustrationIndexBlock = new IllustrationIndexBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("illustration-index", illustrationIndexBlock));
                        return true;
                    case 14:
                        TableIndexBlock tableIndexBlock = new TableIndexBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("table-index", tableIndexBlock));
                        return true;
                    case 15:
                        ObjectIndexBlock objectIndexBlock = new ObjectIndexBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("object-index", objectIndexBlock));
                        return true;
                    case 16:
                        UserIndexBlock userIndexBlock = new UserIndexBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("user-index", userIndexBlock));
                        return true;
                    case 17:
                        AlphabeticalIndexBlock alphabeticalIndexBlock = new AlphabeticalIndexBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("alphabetical-index", alphabeticalIndexBlock));
                        return true;
                    case 18:
                        BibliographyBlock bibliographyBlock = new BibliographyBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("bibliography", bibliographyBlock));
                        return true;
                    case 19:
                        IndexTitleBlock indexTitleBlock = new IndexTitleBlock(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("index-title", indexTitleBlock));
                        return true;
                    // Cases 20 to 22 build the same type; only the stored name ("change",
                    // "change-start" or "change-end") tells them apart when written.
                    case 20:
                        ChangeMarksElement changeMarksElement = new ChangeMarksElement(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("change", changeMarksElement));
                        return true;
                    case 21:
                        ChangeMarksElement changeMarksElement2 = new ChangeMarksElement(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("change-start", changeMarksElement2));
                        return true;
                    case 22:
                        ChangeMarksElement changeMarksElement3 = new ChangeMarksElement(reader);
                        TableStyle.this.indexItems.addItem(new VmlChild("change-end", changeMarksElement3));
                        return true;
                    // Like the declarations, each region keeps the last occurrence read.
                    case 23:
                        TableStyle.this.regionLeft = new TagEntry(reader);
                        return true;
                    case 24:
                        TableStyle.this.regionCenter = new TagEntry(reader);
                        return true;
                    case 25:
                        TableStyle.this.regionRight = new TagEntry(reader);
                        return true;
                    // Unrecognised child names return false and are not stored.
                    default:
                        return false;
                }
            }
        });
    }

    public TableStyle() {
        initFields();
    }

    private void initFields() {
        // Only the flag and the list get values here; the declaration and region fields stay null
        // until read, and write skips any that are null.
        this.styleDisplay = true;
        this.indexItems = new ItemList<>();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        if (!this.styleDisplay) {
            // Reached only when the flag is false, so the written value is always "false".
            writer.writeAttributeString("style:display", this.styleDisplay ? "true" : "false");
        }
        if (this.trackedChanges != null) {
            // Declarations go out under the "text" prefix, in this fixed order, before any body
            // item.
            this.trackedChanges.write("text", writer, "tracked-changes");
        }
        if (this.variableDecls != null) {
            this.variableDecls.write("text", writer, "variable-decls");
        }
        if (this.sequenceDecls != null) {
            this.sequenceDecls.write("text", writer, "sequence-decls");
        }
        if (this.userFieldDecls != null) {
            this.userFieldDecls.write("text", writer, "user-field-decls");
        }
        if (this.ddeConnectionDecls != null) {
            this.ddeConnectionDecls.write("text", writer, "dde-connection-decls");
        }
        if (this.alphabeticalIndexAutoMark != null) {
            this.alphabeticalIndexAutoMark.write("text", writer, "alphabetical-index-auto-mark-file");
        }
        // Walks the body items in the order they were added.
        Iterator<VmlChild> it = this.indexItems.getEnumerator();
        try {
            while (it.hasNext()) {
                VmlChild current = it.next();
                // Every stored name comes from cases 7 to 22 of the constructor, so each item
                // reaches the case whose cast matches the type created for that index.
                switch (tagNames.indexOf(current.getName())) {
                    case 7:
                        ((TextHeading) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 8:
                        ((OdfTextContent) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 9:
                        ((ListElement) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 10:
                        ((TableBlock) current.getValue()).write("table", writer, current.getName());
                        break;
                    case 11:
                        ((SectionBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 12:
                        ((TableOfContentsBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 13:
                        ((IllustrationIndexBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 14:
                        ((TableIndexBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 15:
                        ((ObjectIndexBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 16:
                        ((UserIndexBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 17:
                        ((AlphabeticalIndexBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 18:
                        ((BibliographyBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 19:
                        ((IndexTitleBlock) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 20:
                        ((ChangeMarksElement) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 21:
                        ((ChangeMarksElement) current.getValue()).write("text", writer, current.getName());
                        break;
                    case 22:
                        ((ChangeMarksElement) current.getValue()).write("text", writer, current.getName());
                        break;
                }
            }
        } finally {
            // Runs in finally, so the iterator is disposed when it implements Disposable even if
            // writing an item throws.
            if (TypeConverter.isIterator(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (this.regionLeft != null) {
            // Regions come after all body items; each is written only when it was read or set.
            this.regionLeft.write("style", writer, "region-left");
        }
        if (this.regionCenter != null) {
            this.regionCenter.write("style", writer, "region-center");
        }
        if (this.regionRight != null) {
            this.regionRight.write("style", writer, "region-right");
        }
        // Closes the element opened at the start of write, after all children are written.
        writer.writeEndElement();
    }
}
