/*
 * Holds the ordered inline content of a paragraph and round-trips it between markup and objects.
 * This content covers runs, bookmark, permission, comment and move markers, revision containers,
 * math, fields, hyperlinks and sub-documents. While reading, each recognised child becomes an
 * object of the matching class, wrapped in a VmlChild tagged with its local name and appended to
 * one list, so document order is kept across kinds. Writing walks that list and uses the tag's
 * index in the static name table to choose the cast and the prefix. Several tags share one class,
 * so the tag, not the object's type, decides which element is written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.shaded.office.document.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.office.document.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.shaded.office.document.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.shaded.office.document.Collections.Generic.ItemList;
import java.util.Iterator;

/// <summary>
/// Paragraph Content Block
/// </summary>
public class ParagraphContent extends ChartElementBase {

    /**
     * One list holds every child kind, which keeps their relative order on write. Entries are
     * added only by the reading constructor, and each tag is one of the 32 table names.
     */
    private ItemList<VmlChild> children;

    /**
     * Filled in the static block at the end; a name's position in the table is the case number
     * both switches use.
     */
    private static final AttributeNameTable NAMES;

    public ParagraphContent(XmlNodeReader reader) {
        // The list must exist before readChildren runs, because the handler appends every
        // recognised child to it.
        initChildren();
        readChildren(reader, new ElementHandler() {
            /// <returns>If element has been handled return true, otherwise - false.</returns>
            @Override
            public boolean handle(XmlNodeReader node) {
                // The local name's table index selects the class; for example "r" is index 3 and
                // yields a RunBlock tagged "r". Names outside the table return false and are not
                // consumed here.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        CustomXmlBlock xmlBlock = new CustomXmlBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXml", xmlBlock));
                        break;
                    }
                    case 1: {
                        SmartTagBlock smartTag = new SmartTagBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("smartTag", smartTag));
                        break;
                    }
                    case 2: {
                        SdtBlock sdtBlock = new SdtBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("sdt", sdtBlock));
                        break;
                    }
                    case 3: {
                        RunBlock runBlock = new RunBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("r", runBlock));
                        break;
                    }
                    case 4: {
                        ProofErrorBlock proofError = new ProofErrorBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("proofErr", proofError));
                        break;
                    }
                    case 5: {
                        PermStartBlock permStart = new PermStartBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("permStart", permStart));
                        break;
                    }
                    case 6: {
                        PermEndBlock permEnd = new PermEndBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("permEnd", permEnd));
                        break;
                    }
                    case 7: {
                        BookmarkStartBlock bookmarkStart = new BookmarkStartBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("bookmarkStart", bookmarkStart));
                        break;
                    }
                    // bookmarkEnd shares RangeMarkerBlock with the move and comment range markers,
                    // so the tag stored here is the only record of which element it was.
                    case 8: {
                        RangeMarkerBlock bookmarkEnd = new RangeMarkerBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("bookmarkEnd", bookmarkEnd));
                        break;
                    }
                    // The move range starts at 9 and 11 share MoveRangeStartBlock, and their ends
                    // at 10 and 12 are RangeMarkerBlock, like bookmarkEnd.
                    case 9: {
                        MoveRangeStartBlock moveFromRangeStart = new MoveRangeStartBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("moveFromRangeStart", moveFromRangeStart));
                        break;
                    }
                    case 10: {
                        RangeMarkerBlock moveFromRangeEnd = new RangeMarkerBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("moveFromRangeEnd", moveFromRangeEnd));
                        break;
                    }
                    case 11: {
                        MoveRangeStartBlock moveToRangeStart = new MoveRangeStartBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("moveToRangeStart", moveToRangeStart));
                        break;
                    }
                    case 12: {
                        RangeMarkerBlock moveToRangeEnd = new RangeMarkerBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("moveToRangeEnd", moveToRangeEnd));
                        break;
                    }
                    // Both comment range markers, start and end, are also read as
                    // RangeMarkerBlock.
                    case 13: {
                        RangeMarkerBlock commentRangeStart = new RangeMarkerBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("commentRangeStart", commentRangeStart));
                        break;
                    }
                    case 14: {
                        RangeMarkerBlock commentRangeEnd = new RangeMarkerBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("commentRangeEnd", commentRangeEnd));
                        break;
                    }
                    // From 15 to 22 the odd indices are custom XML range starts, each read as a
                    // WordComment, and the even indices are their ends, each read as a
                    // CustomXmlRangeEndBlock. Only the tag keeps the ins, del, move-from and
                    // move-to variants apart.
                    case 15: {
                        WordComment xmlInsRangeStart = new WordComment(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlInsRangeStart", xmlInsRangeStart));
                        break;
                    }
                    case 16: {
                        CustomXmlRangeEndBlock xmlInsRangeEnd = new CustomXmlRangeEndBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlInsRangeEnd", xmlInsRangeEnd));
                        break;
                    }
                    case 17: {
                        WordComment xmlDelRangeStart = new WordComment(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlDelRangeStart", xmlDelRangeStart));
                        break;
                    }
                    case 18: {
                        CustomXmlRangeEndBlock xmlDelRangeEnd = new CustomXmlRangeEndBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlDelRangeEnd", xmlDelRangeEnd));
                        break;
                    }
                    case 19: {
                        WordComment xmlMoveFromRangeStart = new WordComment(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlMoveFromRangeStart", xmlMoveFromRangeStart));
                        break;
                    }
                    case 20: {
                        CustomXmlRangeEndBlock xmlMoveFromRangeEnd = new CustomXmlRangeEndBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlMoveFromRangeEnd", xmlMoveFromRangeEnd));
                        break;
                    }
                    case 21: {
                        WordComment xmlMoveToRangeStart = new WordComment(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlMoveToRangeStart", xmlMoveToRangeStart));
                        break;
                    }
                    case 22: {
                        CustomXmlRangeEndBlock xmlMoveToRangeEnd = new CustomXmlRangeEndBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("customXmlMoveToRangeEnd", xmlMoveToRangeEnd));
                        break;
                    }
                    // Indices 23 to 26 (ins, del, moveFrom, moveTo) all read an InlineContainer;
                    // only the tag tells them apart.
                    case 23: {
                        InlineContainer inlineContainer = new InlineContainer(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("ins", inlineContainer));
                        break;
                    }
                    case 24: {
                        InlineContainer inlineContainer = new InlineContainer(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("del", inlineContainer));
                        break;
                    }
                    case 25: {
                        InlineContainer inlineContainer = new InlineContainer(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("moveFrom", inlineContainer));
                        break;
                    }
                    case 26: {
                        InlineContainer inlineContainer = new InlineContainer(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("moveTo", inlineContainer));
                        break;
                    }
                    // Math content at 27 and 28 is written later with the "m" prefix instead of
                    // "w".
                    case 27: {
                        MathParagraphBlock oMathPara = new MathParagraphBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("oMathPara", oMathPara));
                        break;
                    }
                    case 28: {
                        MathBlock oMath = new MathBlock(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("oMath", oMath));
                        break;
                    }
                    case 29: {
                        FieldSimple fieldSimple = new FieldSimple(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("fldSimple", fieldSimple));
                        break;
                    }
                    case 30: {
                        Hyperlink2 hyperlink = new Hyperlink2(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("hyperlink", hyperlink));
                        break;
                    }
                    case 31: {
                        SubDocument subDoc = new SubDocument(reader);
                        ParagraphContent.this.children.addItem(new VmlChild("subDoc", subDoc));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty paragraph content block; write then emits only the start and end tags.
     */
    public ParagraphContent() {
        initChildren();
    }

    private void initChildren() {
        children = new ItemList<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator<VmlChild> iterator = children.getEnumerator();
        try {
            while (iterator.hasNext()) {
                VmlChild element = iterator.next();
                // This switch must mirror the reading switch case for case. The cast at each index
                // has to match the class stored there, or a ClassCastException follows. A tag with
                // no case here would be skipped silently.
                switch (NAMES.indexOf(element.getName())) {
                    // Children other than math are written under "w", whatever prefix this element
                    // was given.
                    case 0:
                        ((CustomXmlBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 1:
                        ((SmartTagBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 2:
                        ((SdtBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 3:
                        ((RunBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 4:
                        ((ProofErrorBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 5:
                        ((PermStartBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 6:
                        ((PermEndBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 7:
                        ((BookmarkStartBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    // Indices 8, 10, 12, 13 and 14 all cast to RangeMarkerBlock and pass the
                    // stored tag as the local name, which restores the element name, such as
                    // "commentRangeEnd".
                    case 8:
                        ((RangeMarkerBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 9:
                        ((MoveRangeStartBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 10:
                        ((RangeMarkerBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 11:
                        ((MoveRangeStartBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 12:
                        ((RangeMarkerBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 13:
                        ((RangeMarkerBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 14:
                        ((RangeMarkerBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    // Odd indices 15 to 21 write WordComment objects and even indices 16 to 22
                    // write CustomXmlRangeEndBlock, matching how they were read.
                    case 15:
                        ((WordComment) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 16:
                        ((CustomXmlRangeEndBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 17:
                        ((WordComment) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 18:
                        ((CustomXmlRangeEndBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 19:
                        ((WordComment) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 20:
                        ((CustomXmlRangeEndBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 21:
                        ((WordComment) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 22:
                        ((CustomXmlRangeEndBlock) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 23:
                        ((InlineContainer) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 24:
                        ((InlineContainer) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 25:
                        ((InlineContainer) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 26:
                        ((InlineContainer) element.getValue()).write("w", writer, element.getName());
                        break;
                    // oMathPara and oMath are the only children written with the "m" prefix.
                    case 27:
                        ((MathParagraphBlock) element.getValue()).write("m", writer, element.getName());
                        break;
                    case 28:
                        ((MathBlock) element.getValue()).write("m", writer, element.getName());
                        break;
                    case 29:
                        ((FieldSimple) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 30:
                        ((Hyperlink2) element.getValue()).write("w", writer, element.getName());
                        break;
                    case 31:
                        ((SubDocument) element.getValue()).write("w", writer, element.getName());
                        break;
                }
            }
        } finally {
            // Releases the iterator in finally when the helper reports it as Disposable, even if a
            // child write throws.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

    static {
        // This order fixes the indices both switches rely on: customXml is 0, r is 3, ins is 23
        // and subDoc is 31. A name appended at the end needs a read case and a write case at index
        // 32. Inserting a name earlier shifts every later index and every case number.
        NAMES = new AttributeNameTable("customXml", "smartTag", "sdt", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple", "hyperlink", "subDoc");
    }
}
