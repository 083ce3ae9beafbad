/*
 * Reads one mixed-content markup element into an ordered list of named child entries and writes
 * that list back out as markup. The reading constructor walks the reader forward until it meets a
 * closing node with the start element's local name. It turns each recognised child element into
 * its own object by handing that object the same reader, and each character-data node into a
 * String entry; elements it does not recognise are skipped. Every entry is tagged with a qualified
 * name, and write looks that name up again in the same static table to pick the cast and the
 * output name. Because both switches index one shared table, the order of names in that table, the
 * case numbers and the class used for each case must stay in step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Holds only the children of the element in entries. No attributes of the element itself are read
 * by the reading constructor, and write emits none, so a read-then-write round trip keeps child
 * order and text but not the outer element's own attributes.
 */
public class TextContentReader extends ChartElementBase {

    /**
     * Emits a start tag under the caller's prefix and local name, then each entry in list order,
     * then the end tag. The name the element had when it was read is not stored, so the caller
     * decides what it is called on output. Each entry's stored qualified name is looked up in
     * elementNames, and the case with that index casts the value and writes it with a prefix and
     * local name that equal the two halves of the stored name. For example, an entry stored as
     * office:annotation comes out with prefix office and local name annotation. An instance from
     * the no-argument constructor writes only an empty start/end pair.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // Child writes below all happen between this start tag and the end tag written after the
        // loop, so each child appears nested inside this element in the output.
        writer.writeStartElement(prefix, localName, (String)null);
        // The raw iterator is kept in a local so the finally block can still reach it and dispose
        // it if a child's write throws part way through the list.
        Iterator iterator = this.entries.iterator();

        try {
            while(iterator.hasNext()) {
                ElementEntry entry = (ElementEntry)iterator.next();
                // indexOf turns the stored name into its position in elementNames. For example, an
                // entry named text:line-break gives 2, and a text entry named _TEXT gives 123. The
                // switch has no default branch, but entries is private and filled only by the
                // reading constructor, which stores only names from the table, so every entry
                // reaches one of the cases below.
                switch(elementNames.indexOf(entry.getName())) {
                    // Index 0 is text:s, handled by ChartAxis. Classes are paired with names by
                    // index, not by class name. The reading constructor's case 0 must therefore
                    // create this same type, or the cast here fails with ClassCastException.
                    case 0:
                        ((ChartAxis)entry.getValue()).write("text", writer, "s");
                        break;
                    case 1:
                        ((TabElement)entry.getValue()).write("text", writer, "tab");
                        break;
                    case 2:
                        ((LineBreakElement)entry.getValue()).write("text", writer, "line-break");
                        break;
                    case 3:
                        ((SoftPageBreakElement)entry.getValue()).write("text", writer, "soft-page-break");
                        break;
                    case 4:
                        ((SpanElement)entry.getValue()).write("text", writer, "span");
                        break;
                    // Index 5 is text:a. The drawing link draw:a has its own index, 33, and its
                    // own class, DrawA, so the two links with the same local name never share a
                    // case.
                    case 5:
                        ((Hyperlink)entry.getValue()).write("text", writer, "a");
                        break;
                    case 6:
                        ((BookmarkElement)entry.getValue()).write("text", writer, "bookmark");
                        break;
                    // Indexes 6 to 8 are bookmark, bookmark-start and bookmark-end, each with its
                    // own class. The start form is handled by TextNameElement, which the
                    // constructor's case 7 also creates.
                    case 7:
                        ((TextNameElement)entry.getValue()).write("text", writer, "bookmark-start");
                        break;
                    case 8:
                        ((BookmarkEndElement)entry.getValue()).write("text", writer, "bookmark-end");
                        break;
                    case 9:
                        ((ReferenceMarkElement)entry.getValue()).write("text", writer, "reference-mark");
                        break;
                    // Indexes 9 to 11 are the reference-mark counterparts of 6 to 8, with the
                    // start form handled by OdfTextName. Keeping these two triples adjacent in the
                    // table is what keeps their case numbers as written.
                    case 10:
                        ((OdfTextName)entry.getValue()).write("text", writer, "reference-mark-start");
                        break;
                    case 11:
                        ((ReferenceMarkEndElement)entry.getValue()).write("text", writer, "reference-mark-end");
                        break;
                    case 12:
                        ((NoteElement)entry.getValue()).write("text", writer, "note");
                        break;
                    case 13:
                        ((RubyProps)entry.getValue()).write("text", writer, "ruby");
                        break;
                    // office:annotation is the only office-prefixed name in the table. It must be
                    // written with the office prefix, because the same local name under text would
                    // be a different element.
                    case 14:
                        ((AnnotationElement)entry.getValue()).write("office", writer, "annotation");
                        break;
                    case 15:
                        ((ChangeMarksElement)entry.getValue()).write("text", writer, "change-marks");
                        break;
                    // Indexes 16 to 33 are drawing children written with the draw prefix, apart
                    // from index 31, which uses dr3d.
                    case 16:
                        ((RectElement)entry.getValue()).write("draw", writer, "rect");
                        break;
                    case 17:
                        ((LineShape)entry.getValue()).write("draw", writer, "line");
                        break;
                    case 18:
                        ((PolylineShape)entry.getValue()).write("draw", writer, "polyline");
                        break;
                    case 19:
                        ((PolygonShape)entry.getValue()).write("draw", writer, "polygon");
                        break;
                    case 20:
                        ((RegularPolygonShape)entry.getValue()).write("draw", writer, "regular-polygon");
                        break;
                    case 21:
                        ((PathShape)entry.getValue()).write("draw", writer, "path");
                        break;
                    // draw:circle is written through DrawShapeElement, the same type the
                    // constructor's case 22 creates for it.
                    case 22:
                        ((DrawShapeElement)entry.getValue()).write("draw", writer, "circle");
                        break;
                    case 23:
                        ((EllipseShape)entry.getValue()).write("draw", writer, "ellipse");
                        break;
                    case 24:
                        ((OdfGroupShape)entry.getValue()).write("draw", writer, "g");
                        break;
                    case 25:
                        ((PageThumbnail)entry.getValue()).write("draw", writer, "page-thumbnail");
                        break;
                    case 26:
                        ((FrameShape)entry.getValue()).write("draw", writer, "frame");
                        break;
                    case 27:
                        ((MeasureShape)entry.getValue()).write("draw", writer, "measure");
                        break;
                    case 28:
                        ((CaptionShape)entry.getValue()).write("draw", writer, "caption");
                        break;
                    case 29:
                        ((ConnectorShape)entry.getValue()).write("draw", writer, "connector");
                        break;
                    case 30:
                        ((ControlShape)entry.getValue()).write("draw", writer, "control");
                        break;
                    // dr3d:scene is the only dr3d-prefixed name in the table, and DrawShape
                    // carries it in both directions.
                    case 31:
                        ((DrawShape)entry.getValue()).write("dr3d", writer, "scene");
                        break;
                    case 32:
                        ((DrawingObject)entry.getValue()).write("draw", writer, "custom-shape");
                        break;
                    // This is the last drawing index. From index 34 on, the prefix goes back to
                    // text until the presentation names at 120.
                    case 33:
                        ((DrawA)entry.getValue()).write("draw", writer, "a");
                        break;
                    // Indexes 34 to 37 cover date, time, page-number and page-continuation, and
                    // each one writes its own field object under the text prefix.
                    case 34:
                        ((DateElement)entry.getValue()).write("text", writer, "date");
                        break;
                    case 35:
                        ((TimeElement)entry.getValue()).write("text", writer, "time");
                        break;
                    case 36:
                        ((PageNumberElement)entry.getValue()).write("text", writer, "page-number");
                        break;
                    case 37:
                        ((PageContinuationElement)entry.getValue()).write("text", writer, "page-continuation");
                        break;
                    // Sender fields take indexes 38 to 52, in this order: firstname, lastname,
                    // initials, title, position, email, phone-private, fax, company, phone-work,
                    // street, city, postal-code, country and state-or-province. Moving any of them
                    // in the table would shift these case numbers.
                    case 38:
                        ((SenderFirstNameElement)entry.getValue()).write("text", writer, "sender-firstname");
                        break;
                    case 39:
                        ((SenderLastNameElement)entry.getValue()).write("text", writer, "sender-lastname");
                        break;
                    case 40:
                        ((SenderInitialsElement)entry.getValue()).write("text", writer, "sender-initials");
                        break;
                    case 41:
                        ((SenderTitleElement)entry.getValue()).write("text", writer, "sender-title");
                        break;
                    case 42:
                        ((SenderPositionElement)entry.getValue()).write("text", writer, "sender-position");
                        break;
                    case 43:
                        ((SenderEmailElement)entry.getValue()).write("text", writer, "sender-email");
                        break;
                    case 44:
                        ((SenderPhonePrivateElement)entry.getValue()).write("text", writer, "sender-phone-private");
                        break;
                    // sender-fax is the one sender field handled by FixedText instead of a
                    // Sender-named class, and the constructor's case 45 builds that same type.
                    case 45:
                        ((FixedText)entry.getValue()).write("text", writer, "sender-fax");
                        break;
                    case 46:
                        ((SenderCompanyElement)entry.getValue()).write("text", writer, "sender-company");
                        break;
                    case 47:
                        ((SenderPhoneWorkElement)entry.getValue()).write("text", writer, "sender-phone-work");
                        break;
                    case 48:
                        ((SenderStreetElement)entry.getValue()).write("text", writer, "sender-street");
                        break;
                    case 49:
                        ((SenderCityElement)entry.getValue()).write("text", writer, "sender-city");
                        break;
                    case 50:
                        ((SenderPostalCodeElement)entry.getValue()).write("text", writer, "sender-postal-code");
                        break;
                    case 51:
                        ((SenderCountryElement)entry.getValue()).write("text", writer, "sender-country");
                        break;
                    // The local name is passed in full as sender-state-or-province, the last
                    // sender index, 52.
                    case 52:
                        ((SenderStateElement)entry.getValue()).write("text", writer, "sender-state-or-province");
                        break;
                    // Author name and initials (53, 54) and then chapter, file-name and
                    // template-name (55 to 57) each go through their own field class.
                    case 53:
                        ((AuthorNameElement)entry.getValue()).write("text", writer, "author-name");
                        break;
                    case 54:
                        ((AuthorInitialsElement)entry.getValue()).write("text", writer, "author-initials");
                        break;
                    case 55:
                        ((ChapterElement)entry.getValue()).write("text", writer, "chapter");
                        break;
                    case 56:
                        ((FileNameElement)entry.getValue()).write("text", writer, "file-name");
                        break;
                    case 57:
                        ((TemplateNameElement)entry.getValue()).write("text", writer, "template-name");
                        break;
                    // sheet-name is the only element entry whose value is a plain String rather
                    // than a child object. It goes through writeTextElement, which this class
                    // inherits because the method is not declared here, together with the stored
                    // String and false. The String is an empty one when the element was
                    // self-closing.
                    case 58:
                        this.writeTextElement("text", writer, "sheet-name", (String)entry.getValue(), false);
                        break;
                    // Indexes 59 to 66 cover variable-set, variable-get, variable-input,
                    // user-field-get, user-field-input, sequence, expression and text-input.
                    case 59:
                        ((VariableSetElement)entry.getValue()).write("text", writer, "variable-set");
                        break;
                    case 60:
                        ((VariableGetElement)entry.getValue()).write("text", writer, "variable-get");
                        break;
                    case 61:
                        ((VariableInputElement)entry.getValue()).write("text", writer, "variable-input");
                        break;
                    case 62:
                        ((UserFieldGetElement)entry.getValue()).write("text", writer, "user-field-get");
                        break;
                    case 63:
                        ((UserFieldInputElement)entry.getValue()).write("text", writer, "user-field-input");
                        break;
                    case 64:
                        ((SequenceElement)entry.getValue()).write("text", writer, "sequence");
                        break;
                    case 65:
                        ((ExpressionElement)entry.getValue()).write("text", writer, "expression");
                        break;
                    // text-input (66) is written by DescriptionElement, while text:description
                    // (70) is written by DescriptionElement2. The index, not the class name,
                    // decides which one is used.
                    case 66:
                        ((DescriptionElement)entry.getValue()).write("text", writer, "text-input");
                        break;
                    case 67:
                        ((InitialCreatorElement)entry.getValue()).write("text", writer, "initial-creator");
                        break;
                    case 68:
                        ((CreationDateElement)entry.getValue()).write("text", writer, "creation-date");
                        break;
                    case 69:
                        ((CreationTimeElement)entry.getValue()).write("text", writer, "creation-time");
                        break;
                    // Indexes 67 to 82 are the document-information fields, from initial-creator
                    // through creator, and each one is written under the text prefix by its own
                    // class.
                    case 70:
                        ((DescriptionElement2)entry.getValue()).write("text", writer, "description");
                        break;
                    case 71:
                        ((UserDefinedElement)entry.getValue()).write("text", writer, "user-defined");
                        break;
                    case 72:
                        ((PrintTimeElement)entry.getValue()).write("text", writer, "print-time");
                        break;
                    case 73:
                        ((PrintDateElement)entry.getValue()).write("text", writer, "print-date");
                        break;
                    case 74:
                        ((PrintedByElement)entry.getValue()).write("text", writer, "printed-by");
                        break;
                    case 75:
                        ((TitleElement)entry.getValue()).write("text", writer, "title");
                        break;
                    case 76:
                        ((SubjectElement)entry.getValue()).write("text", writer, "subject");
                        break;
                    case 77:
                        ((KeywordsElement)entry.getValue()).write("text", writer, "keywords");
                        break;
                    case 78:
                        ((EditingCyclesElement)entry.getValue()).write("text", writer, "editing-cycles");
                        break;
                    case 79:
                        ((EditingDurationElement)entry.getValue()).write("text", writer, "editing-duration");
                        break;
                    case 80:
                        ((ModificationTimeElement)entry.getValue()).write("text", writer, "modification-time");
                        break;
                    case 81:
                        ((ModificationDateElement)entry.getValue()).write("text", writer, "modification-date");
                        break;
                    case 82:
                        ((CreatorElement)entry.getValue()).write("text", writer, "creator");
                        break;
                    case 83:
                        ((PageCountElement)entry.getValue()).write("text", writer, "page-count");
                        break;
                    case 84:
                        ((ParagraphCountElement)entry.getValue()).write("text", writer, "paragraph-count");
                        break;
                    case 85:
                        ((WordCountElement)entry.getValue()).write("text", writer, "word-count");
                        break;
                    case 86:
                        ((CharacterCountElement)entry.getValue()).write("text", writer, "character-count");
                        break;
                    // table-count (87) goes through NumberFormat2, the type the constructor's case
                    // 87 builds. The neighbouring count fields 83 to 89 use Count-named classes.
                    case 87:
                        ((NumberFormat2)entry.getValue()).write("text", writer, "table-count");
                        break;
                    case 88:
                        ((ImageCountElement)entry.getValue()).write("text", writer, "image-count");
                        break;
                    case 89:
                        ((ObjectCountElement)entry.getValue()).write("text", writer, "object-count");
                        break;
                    // Indexes 90 to 94 are the database fields, and 95 to 107 cover page
                    // variables, placeholder, conditional and hidden text, the four reference
                    // kinds, script, execute-macro, hidden-paragraph and dde-connection.
                    case 90:
                        ((DatabaseDisplayElement)entry.getValue()).write("text", writer, "database-display");
                        break;
                    case 91:
                        ((DatabaseNextElement)entry.getValue()).write("text", writer, "database-next");
                        break;
                    case 92:
                        ((DatabaseRowSelectElement)entry.getValue()).write("text", writer, "database-row-select");
                        break;
                    case 93:
                        ((DatabaseRowNumberElement)entry.getValue()).write("text", writer, "database-row-number");
                        break;
                    case 94:
                        ((DatabaseNameElement)entry.getValue()).write("text", writer, "database-name");
                        break;
                    case 95:
                        ((PageVariableSetElement)entry.getValue()).write("text", writer, "page-variable-set");
                        break;
                    case 96:
                        ((PageVariableGetElement)entry.getValue()).write("text", writer, "page-variable-get");
                        break;
                    case 97:
                        ((PlaceholderElement)entry.getValue()).write("text", writer, "placeholder");
                        break;
                    case 98:
                        ((ConditionalTextElement)entry.getValue()).write("text", writer, "conditional-text");
                        break;
                    case 99:
                        ((HiddenTextElement)entry.getValue()).write("text", writer, "hidden-text");
                        break;
                    case 100:
                        ((ReferenceRefElement)entry.getValue()).write("text", writer, "reference-ref");
                        break;
                    case 101:
                        ((BookmarkRefElement)entry.getValue()).write("text", writer, "bookmark-ref");
                        break;
                    case 102:
                        ((NoteRefElement)entry.getValue()).write("text", writer, "note-ref");
                        break;
                    case 103:
                        ((SequenceRefElement)entry.getValue()).write("text", writer, "sequence-ref");
                        break;
                    case 104:
                        ((ScriptElement)entry.getValue()).write("text", writer, "script");
                        break;
                    case 105:
                        ((ExecuteMacroElement)entry.getValue()).write("text", writer, "execute-macro");
                        break;
                    case 106:
                        ((HiddenParagraphElement)entry.getValue()).write("text", writer, "hidden-paragraph");
                        break;
                    case 107:
                        ((DdeConnectionElement)entry.getValue()).write("text", writer, "dde-connection");
                        break;
                    // text:measure (108) is kept apart from draw:measure (27). Both have the local
                    // name measure, so only the prefix passed here tells them apart in the output.
                    case 108:
                        ((TextKindElement)entry.getValue()).write("text", writer, "measure");
                        break;
                    case 109:
                        ((TableFormulaElement)entry.getValue()).write("text", writer, "table-formula");
                        break;
                    // Indexes 110 to 118 are three start/end/mark triples, for toc, user index and
                    // alphabetical index, in that order. table-formula sits just before them at
                    // 109.
                    case 110:
                        ((TocMarkStartElement)entry.getValue()).write("text", writer, "toc-mark-start");
                        break;
                    case 111:
                        ((TocMarkEndElement)entry.getValue()).write("text", writer, "toc-mark-end");
                        break;
                    case 112:
                        ((TocMarkElement)entry.getValue()).write("text", writer, "toc-mark");
                        break;
                    case 113:
                        ((UserIndexMarkStartElement)entry.getValue()).write("text", writer, "user-index-mark-start");
                        break;
                    case 114:
                        ((UserIndexMarkEndElement)entry.getValue()).write("text", writer, "user-index-mark-end");
                        break;
                    case 115:
                        ((UserIndexMarkElement)entry.getValue()).write("text", writer, "user-index-mark");
                        break;
                    case 116:
                        ((AlphabeticalIndexMarkStartElement)entry.getValue()).write("text", writer, "alphabetical-index-mark-start");
                        break;
                    case 117:
                        ((AlphabeticalIndexMarkEndElement)entry.getValue()).write("text", writer, "alphabetical-index-mark-end");
                        break;
                    case 118:
                        ((AlphabeticalIndexMarkElement)entry.getValue()).write("text", writer, "alphabetical-index-mark");
                        break;
                    // bibliography-mark is the last text-prefixed element index. It is written by
                    // BibliographyElement.
                    case 119:
                        ((BibliographyElement)entry.getValue()).write("text", writer, "bibliography-mark");
                        break;
                    // Indexes 120 to 122 are written with the presentation prefix: header, footer
                    // and date-time.
                    case 120:
                        ((PresentationHeader)entry.getValue()).write("presentation", writer, "header");
                        break;
                    case 121:
                        ((PresentationFooter)entry.getValue()).write("presentation", writer, "footer");
                        break;
                    case 122:
                        ((PresentationDateTime)entry.getValue()).write("presentation", writer, "date-time");
                        break;
                    // _TEXT entries hold the String value of a character-data node and are written
                    // as text between the neighbouring child elements. Text and whitespace runs
                    // therefore come out in the same position relative to the children that they
                    // had when read.
                    case 123:
                        writer.writeText((String)entry.getValue());
                }
            }
        } finally {
            // This runs whether or not a child write throws. The iterator is disposed only when
            // the TypeConverter check against Disposable passes, so an iterator that is not
            // Disposable is left as it is.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        // The end tag comes after the finally block. If a child write throws, the exception
        // propagates after disposal and this end tag is never written.
        writer.writeEndElement();
    }

    /**
     * Parses the element the reader currently stands on. Child elements and character data are
     * appended to entries in document order. The loop stops at the first closing node whose local
     * name equals the start element's local name, or when the input ends.
     */
    public TextContentReader(XmlNodeReader reader) {
        // entries is created before any branch, so even a self-closing or childless element yields
        // an empty, non-null list that write can iterate.
        this.initEntries();
        // For a self-closing element nothing past the start tag is read. The reader is left on
        // that start tag and entries stays empty.
        if (!reader.isEmptyElement()) {
            // The start tag's local name is captured before reading forward, so the loop condition
            // can recognise the matching closing node. Only the local name is compared, not the
            // prefix.
            String elementName = reader.getLocalName();
            // skipped records that reader.skip() has already moved the reader onto the following
            // node. If read() were then called, that node would be passed over. For example, text
            // right after an unknown self-closing child would be lost instead of stored as _TEXT.
            boolean skipped = false;

            // After skipping an unknown element the reader already stands on the next node.
            while((skipped && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), elementName))) {
                // Reaching this line means the current node is unprocessed and is not the closing
                // node being looked for. The flag is cleared at once, so the next condition check
                // calls read() again unless this node is skipped too.
                skipped = false;
                // Only nodes of type 1 have their name looked up and are treated as child
                // elements. The prefix and local name come from the reader's current node.
                if (reader.getNodeType() == 1) {
                    // The key is built as prefix:localName from the prefix exactly as the document
                    // spells it, so matching depends on that literal prefix, not on the namespace
                    // bound to it. An element spelled t:span finds no case here and falls to
                    // default. Because the key always contains a colon, it can never equal _TEXT,
                    // so index 123 is never reached in this switch.
                    switch(elementNames.indexOf(StringHelper.concat(reader.getPrefix(), ":", reader.getLocalName()))) {
                        // Each case hands the reader, still on the child's start tag, to the
                        // child's constructor, and then stores the result under the literal name
                        // for that index. The outer loop's next read() continues from wherever the
                        // child constructor left the reader.
                        case 0:
                            // The child constructor runs before addItem, so if it throws, no entry
                            // for this child is added and the exception leaves this constructor
                            // with the entries gathered so far.
                            ChartAxis chartAxis = new ChartAxis(reader);
                            // The stored name must equal elementNames entry 0, text:s, character
                            // for character, because write finds the case again by looking up this
                            // string.
                            this.entries.addItem(new ElementEntry("text" + ":" + "s", chartAxis));
                            break;
                        case 1:
                            TabElement tabElement = new TabElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "tab", tabElement));
                            break;
                        case 2:
                            LineBreakElement lineBreakElement = new LineBreakElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "line-break", lineBreakElement));
                            break;
                        case 3:
                            SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "soft-page-break", softPageBreakElement));
                            break;
                        case 4:
                            SpanElement spanElement = new SpanElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "span", spanElement));
                            break;
                        case 5:
                            Hyperlink hyperlink = new Hyperlink(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "a", hyperlink));
                            break;
                        case 6:
                            BookmarkElement bookmarkElement = new BookmarkElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "bookmark", bookmarkElement));
                            break;
                        case 7:
                            TextNameElement textNameElement = new TextNameElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "bookmark-start", textNameElement));
                            break;
                        case 8:
                            BookmarkEndElement bookmarkEndElement = new BookmarkEndElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "bookmark-end", bookmarkEndElement));
                            break;
                        case 9:
                            ReferenceMarkElement referenceMarkElement = new ReferenceMarkElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "reference-mark", referenceMarkElement));
                            break;
                        case 10:
                            OdfTextName odfTextName = new OdfTextName(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "reference-mark-start", odfTextName));
                            break;
                        case 11:
                            ReferenceMarkEndElement referenceMarkEndElement = new ReferenceMarkEndElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "reference-mark-end", referenceMarkEndElement));
                            break;
                        case 12:
                            NoteElement noteElement = new NoteElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "note", noteElement));
                            break;
                        case 13:
                            RubyProps rubyProps = new RubyProps(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "ruby", rubyProps));
                            break;
                        // The name is stored with the literal office prefix, matching index 14.
                        // This case is reached only when the document itself spells the prefix
                        // office.
                        case 14:
                            AnnotationElement annotationElement = new AnnotationElement(reader);
                            this.entries.addItem(new ElementEntry("office" + ":" + "annotation", annotationElement));
                            break;
                        case 15:
                            ChangeMarksElement changeMarksElement = new ChangeMarksElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "change-marks", changeMarksElement));
                            break;
                        // Drawing children 16 to 33 each receive the shared reader at the shape's
                        // start tag and are stored with the draw prefix, apart from case 31, which
                        // stores dr3d:scene.
                        case 16:
                            RectElement rectElement = new RectElement(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "rect", rectElement));
                            break;
                        case 17:
                            LineShape lineShape = new LineShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "line", lineShape));
                            break;
                        case 18:
                            PolylineShape polylineShape = new PolylineShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "polyline", polylineShape));
                            break;
                        case 19:
                            PolygonShape polygonShape = new PolygonShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "polygon", polygonShape));
                            break;
                        case 20:
                            RegularPolygonShape regularPolygonShape = new RegularPolygonShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "regular-polygon", regularPolygonShape));
                            break;
                        case 21:
                            PathShape pathShape = new PathShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "path", pathShape));
                            break;
                        // Stored as draw:circle with a DrawShapeElement value, the type that write
                        // case 22 casts back to.
                        case 22:
                            DrawShapeElement drawShapeElement = new DrawShapeElement(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "circle", drawShapeElement));
                            break;
                        case 23:
                            EllipseShape ellipseShape = new EllipseShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "ellipse", ellipseShape));
                            break;
                        case 24:
                            OdfGroupShape odfGroupShape = new OdfGroupShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "g", odfGroupShape));
                            break;
                        case 25:
                            PageThumbnail pageThumbnail = new PageThumbnail(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "page-thumbnail", pageThumbnail));
                            break;
                        case 26:
                            FrameShape frameShape = new FrameShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "frame", frameShape));
                            break;
                        case 27:
                            MeasureShape measureShape = new MeasureShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "measure", measureShape));
                            break;
                        case 28:
                            CaptionShape captionShape = new CaptionShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "caption", captionShape));
                            break;
                        case 29:
                            ConnectorShape connectorShape = new ConnectorShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "connector", connectorShape));
                            break;
                        case 30:
                            ControlShape controlShape = new ControlShape(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "control", controlShape));
                            break;
                        case 31:
                            DrawShape drawShape = new DrawShape(reader);
                            this.entries.addItem(new ElementEntry("dr3d" + ":" + "scene", drawShape));
                            break;
                        case 32:
                            DrawingObject drawingObject = new DrawingObject(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "custom-shape", drawingObject));
                            break;
                        case 33:
                            DrawA drawA = new DrawA(reader);
                            this.entries.addItem(new ElementEntry("draw" + ":" + "a", drawA));
                            break;
                        // Field elements from index 34 onward are stored with the text prefix,
                        // matching the table, until the presentation names at 120.
                        case 34:
                            DateElement dateElement = new DateElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "date", dateElement));
                            break;
                        case 35:
                            TimeElement timeElement = new TimeElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "time", timeElement));
                            break;
                        case 36:
                            PageNumberElement pageNumberElement = new PageNumberElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "page-number", pageNumberElement));
                            break;
                        case 37:
                            PageContinuationElement pageContinuationElement = new PageContinuationElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "page-continuation", pageContinuationElement));
                            break;
                        // Sender fields 38 to 52 are stored in the same order as in the table, and
                        // each uses the class that the matching write case casts to.
                        case 38:
                            SenderFirstNameElement senderFirstNameElement = new SenderFirstNameElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-firstname", senderFirstNameElement));
                            break;
                        case 39:
                            SenderLastNameElement senderLastNameElement = new SenderLastNameElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-lastname", senderLastNameElement));
                            break;
                        case 40:
                            SenderInitialsElement senderInitialsElement = new SenderInitialsElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-initials", senderInitialsElement));
                            break;
                        case 41:
                            SenderTitleElement senderTitleElement = new SenderTitleElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-title", senderTitleElement));
                            break;
                        case 42:
                            SenderPositionElement senderPositionElement = new SenderPositionElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-position", senderPositionElement));
                            break;
                        case 43:
                            SenderEmailElement senderEmailElement = new SenderEmailElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-email", senderEmailElement));
                            break;
                        case 44:
                            SenderPhonePrivateElement senderPhonePrivateElement = new SenderPhonePrivateElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-phone-private", senderPhonePrivateElement));
                            break;
                        // sender-fax is stored with a FixedText value, and write case 45 depends
                        // on that exact type.
                        case 45:
                            FixedText fixedText = new FixedText(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-fax", fixedText));
                            break;
                        case 46:
                            SenderCompanyElement senderCompanyElement = new SenderCompanyElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-company", senderCompanyElement));
                            break;
                        case 47:
                            SenderPhoneWorkElement senderPhoneWorkElement = new SenderPhoneWorkElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-phone-work", senderPhoneWorkElement));
                            break;
                        case 48:
                            SenderStreetElement senderStreetElement = new SenderStreetElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-street", senderStreetElement));
                            break;
                        case 49:
                            SenderCityElement senderCityElement = new SenderCityElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-city", senderCityElement));
                            break;
                        case 50:
                            SenderPostalCodeElement senderPostalCodeElement = new SenderPostalCodeElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-postal-code", senderPostalCodeElement));
                            break;
                        case 51:
                            SenderCountryElement senderCountryElement = new SenderCountryElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-country", senderCountryElement));
                            break;
                        case 52:
                            SenderStateElement senderStateElement = new SenderStateElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sender-state-or-province", senderStateElement));
                            break;
                        case 53:
                            AuthorNameElement authorNameElement = new AuthorNameElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "author-name", authorNameElement));
                            break;
                        case 54:
                            AuthorInitialsElement authorInitialsElement = new AuthorInitialsElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "author-initials", authorInitialsElement));
                            break;
                        case 55:
                            ChapterElement chapterElement = new ChapterElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "chapter", chapterElement));
                            break;
                        case 56:
                            FileNameElement fileNameElement = new FileNameElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "file-name", fileNameElement));
                            break;
                        // template-name is the last index before sheet-name, the one element at
                        // this level that is not given its own object.
                        case 57:
                            TemplateNameElement templateNameElement = new TemplateNameElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "template-name", templateNameElement));
                            break;
                        // "text:sheet-name" is not parsed into an object. Unless the element is
                        // self-closing, one extra read moves to the node after the start tag, and
                        // that node's value is stored as a String. A self-closing element stores an
                        // empty String. The String type is what write case 58 casts to.
                        case 58:
                            String sheetName = "";
                            // isEmptyElement is tested on the sheet-name start tag itself, where
                            // the reader still stands when this case begins.
                            if (!reader.isEmptyElement()) {
                                // This is the only read made inside a case. With a single text
                                // node inside, the reader ends on that node, and the loop's next
                                // read() reaches the sheet-name end tag. That end tag is neither
                                // type 1 nor character data, so it adds nothing and, unless the
                                // outer local name is also sheet-name, does not stop the loop.
                                reader.read();
                                // Only the one node after the start tag is taken. If sheet-name
                                // content arrives as several nodes, the later character-data nodes
                                // are met by the outer loop and stored as separate _TEXT entries
                                // after this one.
                                sheetName = reader.getValue();
                            }
                            // The entry is added whether or not any value was read, so each
                            // sheet-name occurrence produces exactly one entry.
                            this.entries.addItem(new ElementEntry("text" + ":" + "sheet-name", sheetName));
                            break;
                        // Indexes 59 onward line up with the table again, after the special
                        // handling of 58, each with its own child object.
                        case 59:
                            VariableSetElement variableSetElement = new VariableSetElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "variable-set", variableSetElement));
                            break;
                        case 60:
                            VariableGetElement variableGetElement = new VariableGetElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "variable-get", variableGetElement));
                            break;
                        case 61:
                            VariableInputElement variableInputElement = new VariableInputElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "variable-input", variableInputElement));
                            break;
                        case 62:
                            UserFieldGetElement userFieldGetElement = new UserFieldGetElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "user-field-get", userFieldGetElement));
                            break;
                        case 63:
                            UserFieldInputElement userFieldInputElement = new UserFieldInputElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "user-field-input", userFieldInputElement));
                            break;
                        case 64:
                            SequenceElement sequenceElement = new SequenceElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sequence", sequenceElement));
                            break;
                        case 65:
                            ExpressionElement expressionElement = new ExpressionElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "expression", expressionElement));
                            break;
                        // text-input is stored with a DescriptionElement value and
                        // text:description (case 70) with DescriptionElement2, matching write
                        // cases 66 and 70.
                        case 66:
                            DescriptionElement descriptionElement = new DescriptionElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "text-input", descriptionElement));
                            break;
                        case 67:
                            InitialCreatorElement initialCreatorElement = new InitialCreatorElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "initial-creator", initialCreatorElement));
                            break;
                        case 68:
                            CreationDateElement creationDateElement = new CreationDateElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "creation-date", creationDateElement));
                            break;
                        case 69:
                            CreationTimeElement creationTimeElement = new CreationTimeElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "creation-time", creationTimeElement));
                            break;
                        case 70:
                            DescriptionElement2 descriptionElement2 = new DescriptionElement2(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "description", descriptionElement2));
                            break;
                        case 71:
                            UserDefinedElement userDefinedElement = new UserDefinedElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "user-defined", userDefinedElement));
                            break;
                        case 72:
                            PrintTimeElement printTimeElement = new PrintTimeElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "print-time", printTimeElement));
                            break;
                        case 73:
                            PrintDateElement printDateElement = new PrintDateElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "print-date", printDateElement));
                            break;
                        case 74:
                            PrintedByElement printedByElement = new PrintedByElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "printed-by", printedByElement));
                            break;
                        case 75:
                            TitleElement titleElement = new TitleElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "title", titleElement));
                            break;
                        case 76:
                            SubjectElement subjectElement = new SubjectElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "subject", subjectElement));
                            break;
                        case 77:
                            KeywordsElement keywordsElement = new KeywordsElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "keywords", keywordsElement));
                            break;
                        case 78:
                            EditingCyclesElement editingCyclesElement = new EditingCyclesElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "editing-cycles", editingCyclesElement));
                            break;
                        case 79:
                            EditingDurationElement editingDurationElement = new EditingDurationElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "editing-duration", editingDurationElement));
                            break;
                        case 80:
                            ModificationTimeElement modificationTimeElement = new ModificationTimeElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "modification-time", modificationTimeElement));
                            break;
                        case 81:
                            ModificationDateElement modificationDateElement = new ModificationDateElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "modification-date", modificationDateElement));
                            break;
                        case 82:
                            CreatorElement creatorElement = new CreatorElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "creator", creatorElement));
                            break;
                        case 83:
                            PageCountElement pageCountElement = new PageCountElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "page-count", pageCountElement));
                            break;
                        case 84:
                            ParagraphCountElement paragraphCountElement = new ParagraphCountElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "paragraph-count", paragraphCountElement));
                            break;
                        case 85:
                            WordCountElement wordCountElement = new WordCountElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "word-count", wordCountElement));
                            break;
                        case 86:
                            CharacterCountElement characterCountElement = new CharacterCountElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "character-count", characterCountElement));
                            break;
                        // table-count is stored with a NumberFormat2 value, and write case 87
                        // casts back to that type.
                        case 87:
                            NumberFormat2 numberFormat2 = new NumberFormat2(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "table-count", numberFormat2));
                            break;
                        case 88:
                            ImageCountElement imageCountElement = new ImageCountElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "image-count", imageCountElement));
                            break;
                        case 89:
                            ObjectCountElement objectCountElement = new ObjectCountElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "object-count", objectCountElement));
                            break;
                        case 90:
                            DatabaseDisplayElement databaseDisplayElement = new DatabaseDisplayElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "database-display", databaseDisplayElement));
                            break;
                        case 91:
                            DatabaseNextElement databaseNextElement = new DatabaseNextElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "database-next", databaseNextElement));
                            break;
                        case 92:
                            DatabaseRowSelectElement databaseRowSelectElement = new DatabaseRowSelectElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "database-row-select", databaseRowSelectElement));
                            break;
                        case 93:
                            DatabaseRowNumberElement databaseRowNumberElement = new DatabaseRowNumberElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "database-row-number", databaseRowNumberElement));
                            break;
                        case 94:
                            DatabaseNameElement databaseNameElement = new DatabaseNameElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "database-name", databaseNameElement));
                            break;
                        case 95:
                            PageVariableSetElement pageVariableSetElement = new PageVariableSetElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "page-variable-set", pageVariableSetElement));
                            break;
                        case 96:
                            PageVariableGetElement pageVariableGetElement = new PageVariableGetElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "page-variable-get", pageVariableGetElement));
                            break;
                        case 97:
                            PlaceholderElement placeholderElement = new PlaceholderElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "placeholder", placeholderElement));
                            break;
                        case 98:
                            ConditionalTextElement conditionalTextElement = new ConditionalTextElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "conditional-text", conditionalTextElement));
                            break;
                        case 99:
                            HiddenTextElement hiddenTextElement = new HiddenTextElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "hidden-text", hiddenTextElement));
                            break;
                        case 100:
                            ReferenceRefElement referenceRefElement = new ReferenceRefElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "reference-ref", referenceRefElement));
                            break;
                        case 101:
                            BookmarkRefElement bookmarkRefElement = new BookmarkRefElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "bookmark-ref", bookmarkRefElement));
                            break;
                        case 102:
                            NoteRefElement noteRefElement = new NoteRefElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "note-ref", noteRefElement));
                            break;
                        case 103:
                            SequenceRefElement sequenceRefElement = new SequenceRefElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "sequence-ref", sequenceRefElement));
                            break;
                        case 104:
                            ScriptElement scriptElement = new ScriptElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "script", scriptElement));
                            break;
                        case 105:
                            ExecuteMacroElement executeMacroElement = new ExecuteMacroElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "execute-macro", executeMacroElement));
                            break;
                        case 106:
                            HiddenParagraphElement hiddenParagraphElement = new HiddenParagraphElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "hidden-paragraph", hiddenParagraphElement));
                            break;
                        case 107:
                            DdeConnectionElement ddeConnectionElement = new DdeConnectionElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "dde-connection", ddeConnectionElement));
                            break;
                        // Stored as text:measure. draw:measure is stored by case 27 under its own
                        // name, so the two keep separate indexes and come out with their own
                        // prefixes.
                        case 108:
                            TextKindElement textKindElement = new TextKindElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "measure", textKindElement));
                            break;
                        case 109:
                            TableFormulaElement tableFormulaElement = new TableFormulaElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "table-formula", tableFormulaElement));
                            break;
                        case 110:
                            TocMarkStartElement tocMarkStartElement = new TocMarkStartElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "toc-mark-start", tocMarkStartElement));
                            break;
                        case 111:
                            TocMarkEndElement tocMarkEndElement = new TocMarkEndElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "toc-mark-end", tocMarkEndElement));
                            break;
                        case 112:
                            TocMarkElement tocMarkElement = new TocMarkElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "toc-mark", tocMarkElement));
                            break;
                        case 113:
                            UserIndexMarkStartElement userIndexMarkStartElement = new UserIndexMarkStartElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "user-index-mark-start", userIndexMarkStartElement));
                            break;
                        case 114:
                            UserIndexMarkEndElement userIndexMarkEndElement = new UserIndexMarkEndElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "user-index-mark-end", userIndexMarkEndElement));
                            break;
                        case 115:
                            UserIndexMarkElement userIndexMarkElement = new UserIndexMarkElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "user-index-mark", userIndexMarkElement));
                            break;
                        case 116:
                            AlphabeticalIndexMarkStartElement alphabeticalIndexMarkStartElement = new AlphabeticalIndexMarkStartElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "alphabetical-index-mark-start", alphabeticalIndexMarkStartElement));
                            break;
                        case 117:
                            AlphabeticalIndexMarkEndElement alphabeticalIndexMarkEndElement = new AlphabeticalIndexMarkEndElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "alphabetical-index-mark-end", alphabeticalIndexMarkEndElement));
                            break;
                        case 118:
                            AlphabeticalIndexMarkElement alphabeticalIndexMarkElement = new AlphabeticalIndexMarkElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "alphabetical-index-mark", alphabeticalIndexMarkElement));
                            break;
                        // bibliography-mark closes the run of index marks from 110 to 119.
                        case 119:
                            BibliographyElement bibliographyElement = new BibliographyElement(reader);
                            this.entries.addItem(new ElementEntry("text" + ":" + "bibliography-mark", bibliographyElement));
                            break;
                        // The presentation-prefixed names 120 to 122 are stored with the literal
                        // presentation prefix.
                        case 120:
                            PresentationHeader presentationHeader = new PresentationHeader(reader);
                            this.entries.addItem(new ElementEntry("presentation" + ":" + "header", presentationHeader));
                            break;
                        case 121:
                            PresentationFooter presentationFooter = new PresentationFooter(reader);
                            this.entries.addItem(new ElementEntry("presentation" + ":" + "footer", presentationFooter));
                            break;
                        case 122:
                            PresentationDateTime presentationDateTime = new PresentationDateTime(reader);
                            this.entries.addItem(new ElementEntry("presentation" + ":" + "date-time", presentationDateTime));
                            break;
                        // Any name not handled by cases 0 to 122 ends up here, including a key
                        // with an unexpected prefix. No entry is stored, and skip() moves the
                        // reader past the element onto the node that follows it.
                        default:
                            reader.skip();
                            // Set after skip, so the next condition check uses !isEof() instead of
                            // read(). If the skip reached the end of input, the loop stops there.
                            skipped = true;
                    }
                } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    // Nodes of types 3, 13 and 14 contribute their value as a String entry named
                    // _TEXT, which write case 123 emits with writeText. Nodes of any other type,
                    // besides 1, are passed over without an entry.
                    String text = reader.getValue();
                    // Each such node adds its own entry, so two adjacent character-data nodes give
                    // two _TEXT entries, written back one after another.
                    this.entries.addItem(new ElementEntry("_TEXT", text));
                }
            }

        }
    }

    /**
     * Builds an instance with an empty list. Since entries is private and filled only by the
     * reading constructor, write on this instance emits only an empty element.
     */
    public TextContentReader() {
        this.initEntries();
    }

    /**
     * Shared by both constructors, so each instance gets its own list. The field is assigned
     * nowhere else, so the list is never replaced after construction.
     */
    private void initEntries() {
        this.entries = new ItemList<>();
    }

    /**
     * Children in document order. Each ElementEntry pairs a qualified name from elementNames with
     * either a child object or a String; a String is used for _TEXT and for text:sheet-name. The
     * same name may appear any number of times, once per occurrence.
     */
    private ItemList<ElementEntry> entries;

    /**
     * The position of each name is the case number used by both switches. For example, text:s is
     * 0, office:annotation is 14, dr3d:scene is 31, text:sheet-name is 58, presentation:date-time
     * is 122 and _TEXT is 123, for 124 names in all. Inserting or removing a name shifts every
     * later index and has to be mirrored in both switches. Names with the same local name, such as
     * text:a (5) and draw:a (33), get separate indexes.
     */
    private static final AttributeNameTable elementNames = new AttributeNameTable("text:s", "text:tab", "text:line-break", "text:soft-page-break", "text:span", "text:a", "text:bookmark", "text:bookmark-start", "text:bookmark-end", "text:reference-mark", "text:reference-mark-start", "text:reference-mark-end", "text:note", "text:ruby", "office:annotation", "text:change-marks", "draw:rect", "draw:line", "draw:polyline", "draw:polygon", "draw:regular-polygon", "draw:path", "draw:circle", "draw:ellipse", "draw:g", "draw:page-thumbnail", "draw:frame", "draw:measure", "draw:caption", "draw:connector", "draw:control", "dr3d:scene", "draw:custom-shape", "draw:a", "text:date", "text:time", "text:page-number", "text:page-continuation", "text:sender-firstname", "text:sender-lastname", "text:sender-initials", "text:sender-title", "text:sender-position", "text:sender-email", "text:sender-phone-private", "text:sender-fax", "text:sender-company", "text:sender-phone-work", "text:sender-street", "text:sender-city", "text:sender-postal-code", "text:sender-country", "text:sender-state-or-province", "text:author-name", "text:author-initials", "text:chapter", "text:file-name", "text:template-name", "text:sheet-name", "text:variable-set", "text:variable-get", "text:variable-input", "text:user-field-get", "text:user-field-input", "text:sequence", "text:expression", "text:text-input", "text:initial-creator", "text:creation-date", "text:creation-time", "text:description", "text:user-defined", "text:print-time", "text:print-date", "text:printed-by", "text:title", "text:subject", "text:keywords", "text:editing-cycles", "text:editing-duration", "text:modification-time", "text:modification-date", "text:creator", "text:page-count", "text:paragraph-count", "text:word-count", "text:character-count", "text:table-count", "text:image-count", "text:object-count", "text:database-display", "text:database-next", "text:database-row-select", "text:database-row-number", "text:database-name", "text:page-variable-set", "text:page-variable-get", "text:placeholder", "text:conditional-text", "text:hidden-text", "text:reference-ref", "text:bookmark-ref", "text:note-ref", "text:sequence-ref", "text:script", "text:execute-macro", "text:hidden-paragraph", "text:dde-connection", "text:measure", "text:table-formula", "text:toc-mark-start", "text:toc-mark-end", "text:toc-mark", "text:user-index-mark-start", "text:user-index-mark-end", "text:user-index-mark", "text:alphabetical-index-mark-start", "text:alphabetical-index-mark-end", "text:alphabetical-index-mark", "text:bibliography-mark", "presentation:header", "presentation:footer", "presentation:date-time", "_TEXT");
}
