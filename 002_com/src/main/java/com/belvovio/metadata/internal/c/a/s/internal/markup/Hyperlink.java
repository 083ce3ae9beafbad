/*
 * Reads one hyperlink element of office text markup from an XmlNodeReader into fields and an
 * ordered list of named child entries, and writes it back through a MarkupWriter. The reading
 * constructor, write and createChild all switch on a name's position in KNOWN_NAMES: positions 0
 * to 8 are attributes, 9 to 132 are child elements, and 133 is "_TEXT", the entry for character
 * content. Each child entry pairs a qualified name with an element object or a String, and write
 * casts that object by the name's position, so name and object type must agree. Nested links
 * recurse through this same class.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.ported.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.ported.runtime.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.ported.runtime.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.ported.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.core.ported.runtime.ms.System.StringHelper;

/**
 * Holds one link element: nine attribute values, three of them int codes whose defaults come from
 * initDefaults, and a children list that keeps content in order. A reading pass fills it from the
 * reader; code that builds a link uses the no-argument constructor with setHref, setLinkType and
 * createChild. Either way, write serializes the result and leaves out attributes still at their
 * defaults.
 */
public class Hyperlink extends ChartElementBase {

    /**
     * Value of office:name as read, or null when absent; write emits the attribute only when this
     * is non-null.
     */
    private String officeName;
    /**
     * Value of office:title; null means absent, and write skips the attribute then.
     */
    private String officeTitle;
    /**
     * Value of xlink:href, stored as given. Unlike the other string attributes, write passes it to
     * output.attribute without a null check.
     */
    private String href;
    /**
     * Link type as a LinkTypeCodes code parsed from xlink:type. It starts as SIMPLE, and write
     * emits xlink:type only when it differs from SIMPLE, so a parsed "simple" and a missing
     * attribute produce the same output.
     */
    private int linkType;
    /**
     * LinkActuateCodes code for xlink:actuate. Zero is the default from initDefaults, and write
     * treats zero as absent, so an input value that parses to zero is not written back.
     */
    private int actuate;
    /**
     * Value of office:target-frame-name as read; null when absent, and then not written.
     */
    private String targetFrameName;
    /**
     * LinkShowCodes code for xlink:show. The same zero-means-absent rule as actuate applies in
     * write.
     */
    private int show;
    /**
     * Value of text:style-name; written only when non-null.
     */
    private String styleName;
    /**
     * Value of text:visited-style-name; written only when non-null.
     */
    private String visitedStyleName;
    /**
     * Ordered content of the link. Each entry pairs a qualified name from KNOWN_NAMES positions 9
     * to 133 with its value: a parsed element object, or a String for "text:sheet-name" and
     * "_TEXT". The reading constructor and createChild append to it, and write replays it front to
     * back.
     */
    private ItemList<ChildEntry> children;
    /**
     * Code for the "simple" link type, computed once at class load by LinkTypeCodes.parse. It is
     * both the initial linkType and the value write treats as the default to leave out.
     */
    public static final int SIMPLE = LinkTypeCodes.parse("simple");
    /**
     * Lookup table whose positions drive every switch in this class: 0 to 8 are the attribute
     * names taken by the reading constructor, 9 to 132 are qualified child element names, and 133
     * is "_TEXT". Adding or reordering an entry shifts every position after it, so all three
     * switches must be renumbered together. Example: "text:span" sits at position 14; the reading
     * constructor maps 14 to SpanElement, write casts back to SpanElement, and createChild builds
     * a new SpanElement.
     */
    private static final AttributeNameTable KNOWN_NAMES = new AttributeNameTable("office:name", "office:title", "xlink:href", "xlink:type", "xlink:actuate", "office:target-frame-name", "xlink:show", "text:style-name", "text:visited-style-name"
            , "office:event-listeners", "text:s", "text:tab"
            , "text:line-break", "text:soft-page-break", "text:span", "text:a", "text:bookmark"
            , "text:bookmark-start", "text:bookmark-end", "text:reference-mark", "text:reference-mark-start", "text:reference-mark-end"
            , "text:note", "text:ruby", "office:annotation", "text:change-marks", "draw:rect"
            , "draw:line", "draw:polyline", "draw:polygon", "draw:regular-polygon", "draw:path"
            , "draw:circle", "draw:ellipse", "draw:g", "draw:page-thumbnail", "draw:frame"
            , "draw:measure", "draw:caption", "draw:connector", "draw:control", "dr3d:scene"
            , "draw:custom-shape", "draw:a", "text:date", "text:time", "text:page-number"
            , "text:page-continuation", "text:sender-firstname", "text:sender-lastname", "text:sender-initials", "text:sender-title"
            , "text:sender-position", "text:sender-email", "text:sender-phone-private", "text:sender-fax", "text:sender-company"
            , "text:sender-phone-work", "text:sender-street", "text:sender-city", "text:sender-postal-code", "text:sender-country"
            , "text:sender-state-or-province", "text:author-name", "text:author-initials", "text:chapter", "text:file-name"
            , "text:template-name", "text:sheet-name", "text:variable-set", "text:variable-get", "text:variable-input"
            , "text:user-field-get", "text:user-field-input", "text:sequence", "text:expression", "text:text-input"
            , "text:initial-creator", "text:creation-date", "text:creation-time", "text:description", "text:user-defined"
            , "text:print-time", "text:print-date", "text:printed-by", "text:title", "text:subject"
            , "text:keywords", "text:editing-cycles", "text:editing-duration", "text:modification-time", "text:modification-date"
            , "text:creator", "text:page-count", "text:paragraph-count", "text:word-count", "text:character-count"
            , "text:table-count", "text:image-count", "text:object-count", "text:database-display", "text:database-next"
            , "text:database-row-select", "text:database-row-number", "text:database-name", "text:page-variable-set", "text:page-variable-get"
            , "text:placeholder", "text:conditional-text", "text:hidden-text", "text:reference-ref", "text:bookmark-ref"
            , "text:note-ref", "text:sequence-ref", "text:script", "text:execute-macro", "text:hidden-paragraph"
            , "text:dde-connection", "text:measure", "text:table-formula", "text:toc-mark-start", "text:toc-mark-end"
            , "text:toc-mark", "text:user-index-mark-start", "text:user-index-mark-end", "text:user-index-mark", "text:alphabetical-index-mark-start"
            , "text:alphabetical-index-mark-end", "text:alphabetical-index-mark", "text:bibliography-mark", "presentation:header", "presentation:footer"
            , "presentation:date-time", "_TEXT");

    /**
     * Builds the link from a reader positioned on its start element. Attributes are taken first.
     * Unless the element is empty, the loop then reads nodes until the matching end node. Each
     * known child element becomes an entry, each text-bearing node becomes a "_TEXT" entry, and
     * everything else is skipped.
     */
    public Hyperlink(final XmlNodeReader input) {
        // initDefaults must run first: the attribute matcher may overwrite linkType, actuate and
        // show, and the content loop appends to children, which is still null until initDefaults
        // creates the list.
        this.initDefaults();
        // skipUnmatched hands each attribute name and value to this matcher. Returning true marks
        // the attribute as taken by this class; false leaves it unmatched. Only positions 0 to 8
        // return true.
        this.skipUnmatched(input, new NameValueMatcher() {
            @Override
            public boolean matches(String localName, String value) {
                // The name is compared against qualified entries such as "xlink:href", so it
                // matches only with its prefix. A name found at a child position (9 to 133), or
                // not found at all, reaches default and is reported unmatched.
                int index = KNOWN_NAMES.indexOf(localName);
                switch (index) {
                    // Plain string attributes at positions 0, 1, 2, 5, 7 and 8 are stored
                    // unchanged, with no parsing.
                    case 0: {
                        Hyperlink.this.officeName = value;
                        return true;
                    }
                    case 1: {
                        Hyperlink.this.officeTitle = value;
                        return true;
                    }
                    case 2: {
                        Hyperlink.this.href = value;
                        return true;
                    }
                    case 3: {
                        // The three coded attributes are turned into ints here. For example,
                        // xlink:type="simple" parses to the same value as SIMPLE, and write will
                        // then omit it.
                        Hyperlink.this.linkType = LinkTypeCodes.parse(value);
                        return true;
                    }
                    case 4: {
                        // actuate and show keep zero unless the input carries the attribute, and
                        // write emits them only when nonzero.
                        Hyperlink.this.actuate = LinkActuateCodes.parse(value);
                        return true;
                    }
                    case 5: {
                        Hyperlink.this.targetFrameName = value;
                        return true;
                    }
                    case 6: {
                        Hyperlink.this.show = LinkShowCodes.parse(value);
                        return true;
                    }
                    case 7: {
                        Hyperlink.this.styleName = value;
                        return true;
                    }
                    case 8: {
                        Hyperlink.this.visitedStyleName = value;
                        return true;
                    }
                    // Returning false tells skipUnmatched that this attribute was not taken by
                    // this class.
                    default: {
                        return false;
                    }
                }
            }
        }
        );
        // An empty element such as <text:a xlink:href="x"/> has no content and no separate end
        // node, so reading stops here with an empty children list. The loop below stops only at an
        // end node with this name, so on an empty element it would keep consuming the nodes that
        // follow it.
        if (input.isEmpty()) {
            return;
        }
        // Local name of the start element, kept to recognise its own end node. Only the local name
        // is compared, not the prefix. A nested text:a is read by its own recursive constructor,
        // so this loop moves past that inner end node before testing again.
        String endElementName = input.getName();
        // Set after the default branch calls skipCurrent, which is treated as having already moved
        // the reader. The loop condition then examines the current node instead of calling
        // moveNext, so the node after a skipped element is not jumped over.
        boolean contents = false;
        // If contents is true and the reader is not at end, the current node is examined without
        // moving. Otherwise moveNext is called, and the loop stops when it returns false. The loop
        // can therefore end without ever seeing the end node if the input runs out.
        while ((contents && !input.isEnd()) || input.moveNext()) {
            // Cleared on every pass, so a single skip affects only the next loop test.
            contents = false;
            // node type 15 is an end element
            if (input.getNodeType() == 15 && StringHelper.equalStrings(input.getName(), endElementName)) {
                // Reading stops with the reader on this end node. The caller advances from there,
                // as this constructor's own loop does after building a nested text:a.
                return;
            }
            // node type 1 is an element
            if (input.getNodeType() != 1) {
                int nodeType = input.getNodeType();
                // node types 3, 4, 13 and 14 carry text, CDATA or whitespace
                if (nodeType != 3 && nodeType != 4 && nodeType != 13 && nodeType != 14) {
                    // Any other non-element node is dropped without creating an entry.
                    continue;
                }
            } else {
                // Builds the qualified name; for example, prefix "text" and name "span" give
                // "text:span", position 14. The result always contains a colon, so it can never
                // equal "_TEXT". Position 133 is therefore unreachable here, and character content
                // enters only through the text branch below. An empty prefix gives a name starting
                // with a colon, which matches no entry.
                String name = StringHelper.concat(input.getPrefix(), ":", input.getName());
                int index = KNOWN_NAMES.indexOf(name);
                switch (index) {
                    // Each element case hands the reader to the child's own constructor, which
                    // reads that child. It then appends an entry whose name equals the table entry
                    // at the same position, so write finds the same case again. continue skips the
                    // text handling below; contents stays false, so the next pass calls moveNext.
                    case 9: {
                        EventListenersElement item = new EventListenersElement(input);
                        // The entry name is rebuilt by concat from prefix and local name. It must
                        // equal "office:event-listeners" exactly, or write would not map it to
                        // position 9.
                        this.children.addItem(new ChildEntry(StringHelper.concat("office:", "event-listeners"), item));
                        continue;
                    }
                    // Spacing elements such as text:s become entries of their own, separate from
                    // "_TEXT" strings, so their place among the text runs is kept when the list is
                    // written back.
                    case 10: {
                        SpaceElement item = new SpaceElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "s"), item));
                        continue;
                    }
                    case 11: {
                        TabElement item = new TabElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "tab"), item));
                        continue;
                    }
                    case 12: {
                        LineBreakElement item = new LineBreakElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "line-break"), item));
                        continue;
                    }
                    case 13: {
                        SoftPageBreakElement item = new SoftPageBreakElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "soft-page-break"), item));
                        continue;
                    }
                    case 14: {
                        SpanElement item = new SpanElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "span"), item));
                        continue;
                    }
                    // A nested link recurses into this constructor with the same reader. It
                    // returns sitting on its own end node, and this loop's next pass moves past
                    // that node before testing, so the inner "a" end node never ends the outer
                    // link.
                    case 15: {
                        Hyperlink item = new Hyperlink(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "a"), item));
                        continue;
                    }
                    case 16: {
                        BookmarkElement item = new BookmarkElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "bookmark"), item));
                        continue;
                    }
                    // Position 17, "text:bookmark-start", is read as a TextNameElement. write and
                    // createChild use the same type at 17, and the three must change together.
                    case 17: {
                        TextNameElement item = new TextNameElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "bookmark-start"), item));
                        continue;
                    }
                    case 18: {
                        BookmarkEndElement item = new BookmarkEndElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "bookmark-end"), item));
                        continue;
                    }
                    case 19: {
                        ReferenceMarkElement item = new ReferenceMarkElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "reference-mark"), item));
                        continue;
                    }
                    // Position 20, "text:reference-mark-start", maps to OdfTextName, the type
                    // write casts to and createChild creates for this name.
                    case 20: {
                        OdfTextName item = new OdfTextName(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "reference-mark-start"), item));
                        continue;
                    }
                    case 21: {
                        ReferenceMarkEndElement item = new ReferenceMarkEndElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "reference-mark-end"), item));
                        continue;
                    }
                    case 22: {
                        NoteElement item = new NoteElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "note"), item));
                        continue;
                    }
                    // text:ruby at position 23 is read as RubyProps, and write casts to RubyProps
                    // for the same name.
                    case 23: {
                        RubyProps item = new RubyProps(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "ruby"), item));
                        continue;
                    }
                    // office:annotation is the second office-prefixed child after
                    // office:event-listeners at 9. Its entry name keeps that prefix, so write
                    // emits it under "office".
                    case 24: {
                        AnnotationElement item = new AnnotationElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("office:", "annotation"), item));
                        continue;
                    }
                    case 25: {
                        ChangeMarksElement item = new ChangeMarksElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "change-marks"), item));
                        continue;
                    }
                    // Shape children at positions 26 to 43 use the draw prefix, except dr3d:scene
                    // at 41.
                    case 26: {
                        RectElement item = new RectElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "rect"), item));
                        continue;
                    }
                    case 27: {
                        LineShape item = new LineShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "line"), item));
                        continue;
                    }
                    case 28: {
                        PolylineShape item = new PolylineShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "polyline"), item));
                        continue;
                    }
                    case 29: {
                        PolygonShape item = new PolygonShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "polygon"), item));
                        continue;
                    }
                    case 30: {
                        RegularPolygonShape item = new RegularPolygonShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "regular-polygon"), item));
                        continue;
                    }
                    case 31: {
                        PathShape item = new PathShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "path"), item));
                        continue;
                    }
                    // The "draw:circle" entry is read as a DrawShapeElement, the same type write
                    // casts to at position 32.
                    case 32: {
                        DrawShapeElement item = new DrawShapeElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "circle"), item));
                        continue;
                    }
                    case 33: {
                        EllipseShape item = new EllipseShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "ellipse"), item));
                        continue;
                    }
                    case 34: {
                        OdfGroupShape item = new OdfGroupShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "g"), item));
                        continue;
                    }
                    case 35: {
                        PageThumbnail item = new PageThumbnail(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "page-thumbnail"), item));
                        continue;
                    }
                    case 36: {
                        FrameShape item = new FrameShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "frame"), item));
                        continue;
                    }
                    // Position 37, "draw:measure", and position 118, "text:measure", share the
                    // local name "measure". Only the prefix in the built name tells them apart:
                    // this case produces a MeasureShape, and position 118 produces a
                    // TextKindElement.
                    case 37: {
                        MeasureShape item = new MeasureShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "measure"), item));
                        continue;
                    }
                    case 38: {
                        CaptionShape item = new CaptionShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "caption"), item));
                        continue;
                    }
                    case 39: {
                        ConnectorShape item = new ConnectorShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "connector"), item));
                        continue;
                    }
                    case 40: {
                        ControlShape item = new ControlShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "control"), item));
                        continue;
                    }
                    // The "dr3d:scene" entry keeps the dr3d prefix in its name, so write emits it
                    // under "dr3d" again.
                    case 41: {
                        DrawShape item = new DrawShape(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("dr3d:", "scene"), item));
                        continue;
                    }
                    // draw:custom-shape at 42 is read as a DrawingObject, the type write casts to
                    // at that position.
                    case 42: {
                        DrawingObject item = new DrawingObject(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "custom-shape"), item));
                        continue;
                    }
                    // draw:a at 43 and text:a at 15 share the local name "a". Here the prefix
                    // selects DrawA rather than a nested Hyperlink.
                    case 43: {
                        DrawA item = new DrawA(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("draw:", "a"), item));
                        continue;
                    }
                    // Field children at positions 44 to 129 all use the text prefix. Each is read
                    // by its own class and appended in input order.
                    case 44: {
                        DateElement item = new DateElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "date"), item));
                        continue;
                    }
                    case 45: {
                        TimeElement item = new TimeElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "time"), item));
                        continue;
                    }
                    case 46: {
                        PageNumberElement item = new PageNumberElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "page-number"), item));
                        continue;
                    }
                    case 47: {
                        PageContinuationElement item = new PageContinuationElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "page-continuation"), item));
                        continue;
                    }
                    case 48: {
                        SenderFirstNameElement item = new SenderFirstNameElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-firstname"), item));
                        continue;
                    }
                    case 49: {
                        SenderLastNameElement item = new SenderLastNameElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-lastname"), item));
                        continue;
                    }
                    case 50: {
                        SenderInitialsElement item = new SenderInitialsElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-initials"), item));
                        continue;
                    }
                    case 51: {
                        SenderTitleElement item = new SenderTitleElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-title"), item));
                        continue;
                    }
                    case 52: {
                        SenderPositionElement item = new SenderPositionElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-position"), item));
                        continue;
                    }
                    case 53: {
                        SenderEmailElement item = new SenderEmailElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-email"), item));
                        continue;
                    }
                    case 54: {
                        SenderPhonePrivateElement item = new SenderPhonePrivateElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-phone-private"), item));
                        continue;
                    }
                    // Position 55, "text:sender-fax", is read into a FixedText; createChild and
                    // write use FixedText for this name as well.
                    case 55: {
                        FixedText item = new FixedText(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-fax"), item));
                        continue;
                    }
                    case 56: {
                        SenderCompanyElement item = new SenderCompanyElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-company"), item));
                        continue;
                    }
                    case 57: {
                        SenderPhoneWorkElement item = new SenderPhoneWorkElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-phone-work"), item));
                        continue;
                    }
                    case 58: {
                        SenderStreetElement item = new SenderStreetElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-street"), item));
                        continue;
                    }
                    case 59: {
                        SenderCityElement item = new SenderCityElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-city"), item));
                        continue;
                    }
                    case 60: {
                        SenderPostalCodeElement item = new SenderPostalCodeElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-postal-code"), item));
                        continue;
                    }
                    case 61: {
                        SenderCountryElement item = new SenderCountryElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-country"), item));
                        continue;
                    }
                    case 62: {
                        SenderStateElement item = new SenderStateElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sender-state-or-province"), item));
                        continue;
                    }
                    case 63: {
                        AuthorNameElement item = new AuthorNameElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "author-name"), item));
                        continue;
                    }
                    case 64: {
                        AuthorInitialsElement item = new AuthorInitialsElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "author-initials"), item));
                        continue;
                    }
                    case 65: {
                        ChapterElement item = new ChapterElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "chapter"), item));
                        continue;
                    }
                    case 66: {
                        FileNameElement item = new FileNameElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "file-name"), item));
                        continue;
                    }
                    case 67: {
                        TemplateNameElement item = new TemplateNameElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "template-name"), item));
                        continue;
                    }
                    // text:sheet-name is the only element case stored as a plain String rather
                    // than as an element object.
                    case 68: {
                        String item;
                        // Steps from the start element to the next node before readText, and the
                        // stored value is what readText returns there. write later hands this
                        // String to writeTextElement.
                        input.moveNext();
                        item = input.readText();
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sheet-name"), item));
                        continue;
                    }
                    case 69: {
                        VariableSetElement item = new VariableSetElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "variable-set"), item));
                        continue;
                    }
                    case 70: {
                        VariableGetElement item = new VariableGetElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "variable-get"), item));
                        continue;
                    }
                    case 71: {
                        VariableInputElement item = new VariableInputElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "variable-input"), item));
                        continue;
                    }
                    case 72: {
                        UserFieldGetElement item = new UserFieldGetElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "user-field-get"), item));
                        continue;
                    }
                    case 73: {
                        UserFieldInputElement item = new UserFieldInputElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "user-field-input"), item));
                        continue;
                    }
                    case 74: {
                        SequenceElement item = new SequenceElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sequence"), item));
                        continue;
                    }
                    case 75: {
                        ExpressionElement item = new ExpressionElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "expression"), item));
                        continue;
                    }
                    // text:text-input is read into a DescriptionElement, while text:description at
                    // position 80 uses DescriptionElement2. Both pairs must stay aligned with
                    // write and createChild.
                    case 76: {
                        DescriptionElement item = new DescriptionElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "text-input"), item));
                        continue;
                    }
                    case 77: {
                        InitialCreatorElement item = new InitialCreatorElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "initial-creator"), item));
                        continue;
                    }
                    case 78: {
                        CreationDateElement item = new CreationDateElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "creation-date"), item));
                        continue;
                    }
                    case 79: {
                        CreationTimeElement item = new CreationTimeElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "creation-time"), item));
                        continue;
                    }
                    // Position 80 uses DescriptionElement2 and position 76 uses
                    // DescriptionElement, so the two names must not swap types in any of the three
                    // switches.
                    case 80: {
                        DescriptionElement2 item = new DescriptionElement2(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "description"), item));
                        continue;
                    }
                    case 81: {
                        UserDefinedElement item = new UserDefinedElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "user-defined"), item));
                        continue;
                    }
                    case 82: {
                        PrintTimeElement item = new PrintTimeElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "print-time"), item));
                        continue;
                    }
                    case 83: {
                        PrintDateElement item = new PrintDateElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "print-date"), item));
                        continue;
                    }
                    case 84: {
                        PrintedByElement item = new PrintedByElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "printed-by"), item));
                        continue;
                    }
                    case 85: {
                        TitleElement item = new TitleElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "title"), item));
                        continue;
                    }
                    case 86: {
                        SubjectElement item = new SubjectElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "subject"), item));
                        continue;
                    }
                    case 87: {
                        KeywordsElement item = new KeywordsElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "keywords"), item));
                        continue;
                    }
                    case 88: {
                        EditingCyclesElement item = new EditingCyclesElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "editing-cycles"), item));
                        continue;
                    }
                    case 89: {
                        EditingDurationElement item = new EditingDurationElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "editing-duration"), item));
                        continue;
                    }
                    case 90: {
                        ModificationTimeElement item = new ModificationTimeElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "modification-time"), item));
                        continue;
                    }
                    case 91: {
                        ModificationDateElement item = new ModificationDateElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "modification-date"), item));
                        continue;
                    }
                    case 92: {
                        CreatorElement item = new CreatorElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "creator"), item));
                        continue;
                    }
                    case 93: {
                        PageCountElement item = new PageCountElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "page-count"), item));
                        continue;
                    }
                    case 94: {
                        ParagraphCountElement item = new ParagraphCountElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "paragraph-count"), item));
                        continue;
                    }
                    case 95: {
                        WordCountElement item = new WordCountElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "word-count"), item));
                        continue;
                    }
                    case 96: {
                        CharacterCountElement item = new CharacterCountElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "character-count"), item));
                        continue;
                    }
                    // text:table-count is read into a NumberFormat2, the type write casts it back
                    // to at position 97.
                    case 97: {
                        NumberFormat2 item = new NumberFormat2(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "table-count"), item));
                        continue;
                    }
                    case 98: {
                        ImageCountElement item = new ImageCountElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "image-count"), item));
                        continue;
                    }
                    case 99: {
                        ObjectCountElement item = new ObjectCountElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "object-count"), item));
                        continue;
                    }
                    case 100: {
                        DatabaseDisplayElement item = new DatabaseDisplayElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "database-display"), item));
                        continue;
                    }
                    case 101: {
                        DatabaseNextElement item = new DatabaseNextElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "database-next"), item));
                        continue;
                    }
                    case 102: {
                        DatabaseRowSelectElement item = new DatabaseRowSelectElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "database-row-select"), item));
                        continue;
                    }
                    case 103: {
                        DatabaseRowNumberElement item = new DatabaseRowNumberElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "database-row-number"), item));
                        continue;
                    }
                    case 104: {
                        DatabaseNameElement item = new DatabaseNameElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "database-name"), item));
                        continue;
                    }
                    case 105: {
                        PageVariableSetElement item = new PageVariableSetElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "page-variable-set"), item));
                        continue;
                    }
                    case 106: {
                        PageVariableGetElement item = new PageVariableGetElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "page-variable-get"), item));
                        continue;
                    }
                    case 107: {
                        PlaceholderElement item = new PlaceholderElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "placeholder"), item));
                        continue;
                    }
                    case 108: {
                        ConditionalTextElement item = new ConditionalTextElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "conditional-text"), item));
                        continue;
                    }
                    case 109: {
                        HiddenTextElement item = new HiddenTextElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "hidden-text"), item));
                        continue;
                    }
                    case 110: {
                        ReferenceRefElement item = new ReferenceRefElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "reference-ref"), item));
                        continue;
                    }
                    case 111: {
                        BookmarkRefElement item = new BookmarkRefElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "bookmark-ref"), item));
                        continue;
                    }
                    case 112: {
                        NoteRefElement item = new NoteRefElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "note-ref"), item));
                        continue;
                    }
                    case 113: {
                        SequenceRefElement item = new SequenceRefElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "sequence-ref"), item));
                        continue;
                    }
                    case 114: {
                        ScriptElement item = new ScriptElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "script"), item));
                        continue;
                    }
                    case 115: {
                        ExecuteMacroElement item = new ExecuteMacroElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "execute-macro"), item));
                        continue;
                    }
                    case 116: {
                        HiddenParagraphElement item = new HiddenParagraphElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "hidden-paragraph"), item));
                        continue;
                    }
                    case 117: {
                        DdeConnectionElement item = new DdeConnectionElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "dde-connection"), item));
                        continue;
                    }
                    // This text-prefixed "measure" entry is distinct from draw:measure at 37 and
                    // produces a TextKindElement.
                    case 118: {
                        TextKindElement item = new TextKindElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "measure"), item));
                        continue;
                    }
                    case 119: {
                        TableFormulaElement item = new TableFormulaElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "table-formula"), item));
                        continue;
                    }
                    case 120: {
                        TocMarkStartElement item = new TocMarkStartElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "toc-mark-start"), item));
                        continue;
                    }
                    case 121: {
                        TocMarkEndElement item = new TocMarkEndElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "toc-mark-end"), item));
                        continue;
                    }
                    case 122: {
                        TocMarkElement item = new TocMarkElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "toc-mark"), item));
                        continue;
                    }
                    case 123: {
                        UserIndexMarkStartElement item = new UserIndexMarkStartElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "user-index-mark-start"), item));
                        continue;
                    }
                    case 124: {
                        UserIndexMarkEndElement item = new UserIndexMarkEndElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "user-index-mark-end"), item));
                        continue;
                    }
                    case 125: {
                        UserIndexMarkElement item = new UserIndexMarkElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "user-index-mark"), item));
                        continue;
                    }
                    case 126: {
                        AlphabeticalIndexMarkStartElement item = new AlphabeticalIndexMarkStartElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "alphabetical-index-mark-start"), item));
                        continue;
                    }
                    case 127: {
                        AlphabeticalIndexMarkEndElement item = new AlphabeticalIndexMarkEndElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "alphabetical-index-mark-end"), item));
                        continue;
                    }
                    case 128: {
                        AlphabeticalIndexMarkElement item = new AlphabeticalIndexMarkElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "alphabetical-index-mark"), item));
                        continue;
                    }
                    case 129: {
                        BibliographyElement item = new BibliographyElement(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("text:", "bibliography-mark"), item));
                        continue;
                    }
                    // presentation:header, footer and date-time, at positions 130 to 132, are the
                    // only presentation-prefixed children.
                    case 130: {
                        PresentationHeader item = new PresentationHeader(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("presentation:", "header"), item));
                        continue;
                    }
                    case 131: {
                        PresentationFooter item = new PresentationFooter(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("presentation:", "footer"), item));
                        continue;
                    }
                    // Position 132 is the last element case. Position 133, "_TEXT", has no case in
                    // this switch because built names cannot match it.
                    case 132: {
                        PresentationDateTime item = new PresentationDateTime(input);
                        this.children.addItem(new ChildEntry(StringHelper.concat("presentation:", "date-time"), item));
                        continue;
                    }
                    // Attribute names at positions 0 to 8 used as element names, and names missing
                    // from the table, both land here. Such elements are dropped from the model and
                    // do not appear when write runs.
                    default: {
                        input.skipCurrent();
                        // The flag makes the next loop test examine the node skipCurrent left the
                        // reader on, instead of advancing again.
                        contents = true;
                        continue;
                    }
                }
            }
            // Reached only for the four text-bearing node types, because every element case and
            // the default end in continue. Example: in <text:a>Go
            // <text:span>here</text:span></text:a>, "Go " becomes a "_TEXT" entry ahead of the
            // span entry.
            String text = input.readText();
            // Stored as a String under "_TEXT", which write maps to position 133 and emits with
            // writeText.
            this.children.addItem(new ChildEntry("_TEXT", text));
        }
    }

    /**
     * Creates an empty link for building in code: linkType SIMPLE, actuate and show zero, every
     * string attribute null, and no children. Since href is written unconditionally, a link
     * written without setHref passes null as the xlink:href value.
     */
    public Hyperlink() {
        this.initDefaults();
    }

    /**
     * Shared by both constructors. These are the values write leaves out: linkType equal to
     * SIMPLE, and actuate and show equal to zero. Changing a default here without changing the
     * matching check in write would emit the attribute for every link, or drop a real value.
     */
    private void initDefaults() {
        this.linkType = SIMPLE;
        this.actuate = 0;
        this.show = 0;
        // Each instance gets its own fresh list, so two links never share children.
        this.children = new ItemList<ChildEntry>();
    }

    /**
     * Writes this link as an element named by the caller's prefix and localName, not a fixed
     * "text:a"; nested links at position 15 are given "text" and "a". Attributes go out in a fixed
     * order regardless of input order, then the children in list order, then the end tag.
     */
    @Override
    public void write(String prefix, MarkupWriter output, String localName) {
        // The third argument is passed as null. Attributes are added right after the start tag and
        // before any child is written.
        output.startElement(prefix, localName, null);
        if (this.officeName != null) {
            output.attribute("office:name", this.officeName);
        }
        if (this.officeTitle != null) {
            output.attribute("office:title", this.officeTitle);
        }
        // href is emitted with no null check, unlike every other attribute here.
        output.attribute("xlink:href", this.href);
        // Example: a link read with xlink:type="simple" holds SIMPLE and writes no xlink:type. Any
        // other code is turned back into text by LinkTypeCodes.format.
        if (this.linkType != SIMPLE) {
            output.attribute("xlink:type", LinkTypeCodes.format(this.linkType));
        }
        // A zero actuate code matches the default from initDefaults and is left out; nonzero codes
        // are formatted back by LinkActuateCodes.
        if (this.actuate != 0) {
            output.attribute("xlink:actuate", LinkActuateCodes.format(this.actuate));
        }
        if (this.targetFrameName != null) {
            output.attribute("office:target-frame-name", this.targetFrameName);
        }
        // Same rule as actuate: a zero show code is not written.
        if (this.show != 0) {
            output.attribute("xlink:show", LinkShowCodes.format(this.show));
        }
        if (this.styleName != null) {
            output.attribute("text:style-name", this.styleName);
        }
        if (this.visitedStyleName != null) {
            output.attribute("text:visited-style-name", this.visitedStyleName);
        }
        // Iterates the same list that getChildren returns, so entries added through it before
        // write are emitted in their list position.
        Iterator<ChildEntry> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                int index;
                ChildEntry child = iterator.next();
                // The stored entry name, not the object's type, chooses the case. A name outside
                // positions 9 to 133 matches no case, and that entry writes nothing because this
                // switch has no default.
                index = KNOWN_NAMES.indexOf(child.getName());
                // Each case casts the stored object to the type the reading constructor and
                // createChild put under that name. An object of a different type stored under that
                // name throws ClassCastException here.
                switch (index) {
                    // Each case passes the prefix and local name split out of the entry name to
                    // the child's write, so the child does not need to know its own tag.
                    case 9: {
                        ((EventListenersElement) child.getElement()).write("office", output, "event-listeners");
                        break;
                    }
                    case 10: {
                        ((SpaceElement) child.getElement()).write("text", output, "s");
                        break;
                    }
                    case 11: {
                        ((TabElement) child.getElement()).write("text", output, "tab");
                        break;
                    }
                    case 12: {
                        ((LineBreakElement) child.getElement()).write("text", output, "line-break");
                        break;
                    }
                    case 13: {
                        ((SoftPageBreakElement) child.getElement()).write("text", output, "soft-page-break");
                        break;
                    }
                    case 14: {
                        ((SpanElement) child.getElement()).write("text", output, "span");
                        break;
                    }
                    // Nested links call this same method with prefix "text" and local name "a".
                    case 15: {
                        ((Hyperlink) child.getElement()).write("text", output, "a");
                        break;
                    }
                    case 16: {
                        ((BookmarkElement) child.getElement()).write("text", output, "bookmark");
                        break;
                    }
                    case 17: {
                        ((TextNameElement) child.getElement()).write("text", output, "bookmark-start");
                        break;
                    }
                    case 18: {
                        ((BookmarkEndElement) child.getElement()).write("text", output, "bookmark-end");
                        break;
                    }
                    case 19: {
                        ((ReferenceMarkElement) child.getElement()).write("text", output, "reference-mark");
                        break;
                    }
                    case 20: {
                        ((OdfTextName) child.getElement()).write("text", output, "reference-mark-start");
                        break;
                    }
                    case 21: {
                        ((ReferenceMarkEndElement) child.getElement()).write("text", output, "reference-mark-end");
                        break;
                    }
                    case 22: {
                        ((NoteElement) child.getElement()).write("text", output, "note");
                        break;
                    }
                    case 23: {
                        ((RubyProps) child.getElement()).write("text", output, "ruby");
                        break;
                    }
                    case 24: {
                        ((AnnotationElement) child.getElement()).write("office", output, "annotation");
                        break;
                    }
                    case 25: {
                        ((ChangeMarksElement) child.getElement()).write("text", output, "change-marks");
                        break;
                    }
                    case 26: {
                        ((RectElement) child.getElement()).write("draw", output, "rect");
                        break;
                    }
                    case 27: {
                        ((LineShape) child.getElement()).write("draw", output, "line");
                        break;
                    }
                    case 28: {
                        ((PolylineShape) child.getElement()).write("draw", output, "polyline");
                        break;
                    }
                    case 29: {
                        ((PolygonShape) child.getElement()).write("draw", output, "polygon");
                        break;
                    }
                    case 30: {
                        ((RegularPolygonShape) child.getElement()).write("draw", output, "regular-polygon");
                        break;
                    }
                    case 31: {
                        ((PathShape) child.getElement()).write("draw", output, "path");
                        break;
                    }
                    case 32: {
                        ((DrawShapeElement) child.getElement()).write("draw", output, "circle");
                        break;
                    }
                    case 33: {
                        ((EllipseShape) child.getElement()).write("draw", output, "ellipse");
                        break;
                    }
                    case 34: {
                        ((OdfGroupShape) child.getElement()).write("draw", output, "g");
                        break;
                    }
                    case 35: {
                        ((PageThumbnail) child.getElement()).write("draw", output, "page-thumbnail");
                        break;
                    }
                    case 36: {
                        ((FrameShape) child.getElement()).write("draw", output, "frame");
                        break;
                    }
                    case 37: {
                        ((MeasureShape) child.getElement()).write("draw", output, "measure");
                        break;
                    }
                    case 38: {
                        ((CaptionShape) child.getElement()).write("draw", output, "caption");
                        break;
                    }
                    case 39: {
                        ((ConnectorShape) child.getElement()).write("draw", output, "connector");
                        break;
                    }
                    case 40: {
                        ((ControlShape) child.getElement()).write("draw", output, "control");
                        break;
                    }
                    // The scene is written with the "dr3d" prefix that its entry name carries.
                    case 41: {
                        ((DrawShape) child.getElement()).write("dr3d", output, "scene");
                        break;
                    }
                    case 42: {
                        ((DrawingObject) child.getElement()).write("draw", output, "custom-shape");
                        break;
                    }
                    case 43: {
                        ((DrawA) child.getElement()).write("draw", output, "a");
                        break;
                    }
                    case 44: {
                        ((DateElement) child.getElement()).write("text", output, "date");
                        break;
                    }
                    case 45: {
                        ((TimeElement) child.getElement()).write("text", output, "time");
                        break;
                    }
                    case 46: {
                        ((PageNumberElement) child.getElement()).write("text", output, "page-number");
                        break;
                    }
                    case 47: {
                        ((PageContinuationElement) child.getElement()).write("text", output, "page-continuation");
                        break;
                    }
                    case 48: {
                        ((SenderFirstNameElement) child.getElement()).write("text", output, "sender-firstname");
                        break;
                    }
                    case 49: {
                        ((SenderLastNameElement) child.getElement()).write("text", output, "sender-lastname");
                        break;
                    }
                    case 50: {
                        ((SenderInitialsElement) child.getElement()).write("text", output, "sender-initials");
                        break;
                    }
                    case 51: {
                        ((SenderTitleElement) child.getElement()).write("text", output, "sender-title");
                        break;
                    }
                    case 52: {
                        ((SenderPositionElement) child.getElement()).write("text", output, "sender-position");
                        break;
                    }
                    case 53: {
                        ((SenderEmailElement) child.getElement()).write("text", output, "sender-email");
                        break;
                    }
                    case 54: {
                        ((SenderPhonePrivateElement) child.getElement()).write("text", output, "sender-phone-private");
                        break;
                    }
                    case 55: {
                        ((FixedText) child.getElement()).write("text", output, "sender-fax");
                        break;
                    }
                    case 56: {
                        ((SenderCompanyElement) child.getElement()).write("text", output, "sender-company");
                        break;
                    }
                    case 57: {
                        ((SenderPhoneWorkElement) child.getElement()).write("text", output, "sender-phone-work");
                        break;
                    }
                    case 58: {
                        ((SenderStreetElement) child.getElement()).write("text", output, "sender-street");
                        break;
                    }
                    case 59: {
                        ((SenderCityElement) child.getElement()).write("text", output, "sender-city");
                        break;
                    }
                    case 60: {
                        ((SenderPostalCodeElement) child.getElement()).write("text", output, "sender-postal-code");
                        break;
                    }
                    case 61: {
                        ((SenderCountryElement) child.getElement()).write("text", output, "sender-country");
                        break;
                    }
                    case 62: {
                        ((SenderStateElement) child.getElement()).write("text", output, "sender-state-or-province");
                        break;
                    }
                    case 63: {
                        ((AuthorNameElement) child.getElement()).write("text", output, "author-name");
                        break;
                    }
                    case 64: {
                        ((AuthorInitialsElement) child.getElement()).write("text", output, "author-initials");
                        break;
                    }
                    case 65: {
                        ((ChapterElement) child.getElement()).write("text", output, "chapter");
                        break;
                    }
                    case 66: {
                        ((FileNameElement) child.getElement()).write("text", output, "file-name");
                        break;
                    }
                    case 67: {
                        ((TemplateNameElement) child.getElement()).write("text", output, "template-name");
                        break;
                    }
                    // text:sheet-name holds a String, so instead of calling write on an element,
                    // it passes the prefix, local name, that String and false to writeTextElement.
                    case 68: {
                        writeTextElement("text", output, "sheet-name", ((String) child.getElement()), false);
                        break;
                    }
                    case 69: {
                        ((VariableSetElement) child.getElement()).write("text", output, "variable-set");
                        break;
                    }
                    case 70: {
                        ((VariableGetElement) child.getElement()).write("text", output, "variable-get");
                        break;
                    }
                    case 71: {
                        ((VariableInputElement) child.getElement()).write("text", output, "variable-input");
                        break;
                    }
                    case 72: {
                        ((UserFieldGetElement) child.getElement()).write("text", output, "user-field-get");
                        break;
                    }
                    case 73: {
                        ((UserFieldInputElement) child.getElement()).write("text", output, "user-field-input");
                        break;
                    }
                    case 74: {
                        ((SequenceElement) child.getElement()).write("text", output, "sequence");
                        break;
                    }
                    case 75: {
                        ((ExpressionElement) child.getElement()).write("text", output, "expression");
                        break;
                    }
                    case 76: {
                        ((DescriptionElement) child.getElement()).write("text", output, "text-input");
                        break;
                    }
                    case 77: {
                        ((InitialCreatorElement) child.getElement()).write("text", output, "initial-creator");
                        break;
                    }
                    case 78: {
                        ((CreationDateElement) child.getElement()).write("text", output, "creation-date");
                        break;
                    }
                    case 79: {
                        ((CreationTimeElement) child.getElement()).write("text", output, "creation-time");
                        break;
                    }
                    case 80: {
                        ((DescriptionElement2) child.getElement()).write("text", output, "description");
                        break;
                    }
                    case 81: {
                        ((UserDefinedElement) child.getElement()).write("text", output, "user-defined");
                        break;
                    }
                    case 82: {
                        ((PrintTimeElement) child.getElement()).write("text", output, "print-time");
                        break;
                    }
                    case 83: {
                        ((PrintDateElement) child.getElement()).write("text", output, "print-date");
                        break;
                    }
                    case 84: {
                        ((PrintedByElement) child.getElement()).write("text", output, "printed-by");
                        break;
                    }
                    case 85: {
                        ((TitleElement) child.getElement()).write("text", output, "title");
                        break;
                    }
                    case 86: {
                        ((SubjectElement) child.getElement()).write("text", output, "subject");
                        break;
                    }
                    case 87: {
                        ((KeywordsElement) child.getElement()).write("text", output, "keywords");
                        break;
                    }
                    case 88: {
                        ((EditingCyclesElement) child.getElement()).write("text", output, "editing-cycles");
                        break;
                    }
                    case 89: {
                        ((EditingDurationElement) child.getElement()).write("text", output, "editing-duration");
                        break;
                    }
                    case 90: {
                        ((ModificationTimeElement) child.getElement()).write("text", output, "modification-time");
                        break;
                    }
                    case 91: {
                        ((ModificationDateElement) child.getElement()).write("text", output, "modification-date");
                        break;
                    }
                    case 92: {
                        ((CreatorElement) child.getElement()).write("text", output, "creator");
                        break;
                    }
                    case 93: {
                        ((PageCountElement) child.getElement()).write("text", output, "page-count");
                        break;
                    }
                    case 94: {
                        ((ParagraphCountElement) child.getElement()).write("text", output, "paragraph-count");
                        break;
                    }
                    case 95: {
                        ((WordCountElement) child.getElement()).write("text", output, "word-count");
                        break;
                    }
                    case 96: {
                        ((CharacterCountElement) child.getElement()).write("text", output, "character-count");
                        break;
                    }
                    case 97: {
                        ((NumberFormat2) child.getElement()).write("text", output, "table-count");
                        break;
                    }
                    case 98: {
                        ((ImageCountElement) child.getElement()).write("text", output, "image-count");
                        break;
                    }
                    case 99: {
                        ((ObjectCountElement) child.getElement()).write("text", output, "object-count");
                        break;
                    }
                    case 100: {
                        ((DatabaseDisplayElement) child.getElement()).write("text", output, "database-display");
                        break;
                    }
                    case 101: {
                        ((DatabaseNextElement) child.getElement()).write("text", output, "database-next");
                        break;
                    }
                    case 102: {
                        ((DatabaseRowSelectElement) child.getElement()).write("text", output, "database-row-select");
                        break;
                    }
                    case 103: {
                        ((DatabaseRowNumberElement) child.getElement()).write("text", output, "database-row-number");
                        break;
                    }
                    case 104: {
                        ((DatabaseNameElement) child.getElement()).write("text", output, "database-name");
                        break;
                    }
                    case 105: {
                        ((PageVariableSetElement) child.getElement()).write("text", output, "page-variable-set");
                        break;
                    }
                    case 106: {
                        ((PageVariableGetElement) child.getElement()).write("text", output, "page-variable-get");
                        break;
                    }
                    case 107: {
                        ((PlaceholderElement) child.getElement()).write("text", output, "placeholder");
                        break;
                    }
                    case 108: {
                        ((ConditionalTextElement) child.getElement()).write("text", output, "conditional-text");
                        break;
                    }
                    case 109: {
                        ((HiddenTextElement) child.getElement()).write("text", output, "hidden-text");
                        break;
                    }
                    case 110: {
                        ((ReferenceRefElement) child.getElement()).write("text", output, "reference-ref");
                        break;
                    }
                    case 111: {
                        ((BookmarkRefElement) child.getElement()).write("text", output, "bookmark-ref");
                        break;
                    }
                    case 112: {
                        ((NoteRefElement) child.getElement()).write("text", output, "note-ref");
                        break;
                    }
                    case 113: {
                        ((SequenceRefElement) child.getElement()).write("text", output, "sequence-ref");
                        break;
                    }
                    case 114: {
                        ((ScriptElement) child.getElement()).write("text", output, "script");
                        break;
                    }
                    case 115: {
                        ((ExecuteMacroElement) child.getElement()).write("text", output, "execute-macro");
                        break;
                    }
                    case 116: {
                        ((HiddenParagraphElement) child.getElement()).write("text", output, "hidden-paragraph");
                        break;
                    }
                    case 117: {
                        ((DdeConnectionElement) child.getElement()).write("text", output, "dde-connection");
                        break;
                    }
                    // text:measure at 118 writes a TextKindElement; draw:measure at 37 writes a
                    // MeasureShape.
                    case 118: {
                        ((TextKindElement) child.getElement()).write("text", output, "measure");
                        break;
                    }
                    case 119: {
                        ((TableFormulaElement) child.getElement()).write("text", output, "table-formula");
                        break;
                    }
                    case 120: {
                        ((TocMarkStartElement) child.getElement()).write("text", output, "toc-mark-start");
                        break;
                    }
                    case 121: {
                        ((TocMarkEndElement) child.getElement()).write("text", output, "toc-mark-end");
                        break;
                    }
                    case 122: {
                        ((TocMarkElement) child.getElement()).write("text", output, "toc-mark");
                        break;
                    }
                    case 123: {
                        ((UserIndexMarkStartElement) child.getElement()).write("text", output, "user-index-mark-start");
                        break;
                    }
                    case 124: {
                        ((UserIndexMarkEndElement) child.getElement()).write("text", output, "user-index-mark-end");
                        break;
                    }
                    case 125: {
                        ((UserIndexMarkElement) child.getElement()).write("text", output, "user-index-mark");
                        break;
                    }
                    case 126: {
                        ((AlphabeticalIndexMarkStartElement) child.getElement()).write("text", output, "alphabetical-index-mark-start");
                        break;
                    }
                    case 127: {
                        ((AlphabeticalIndexMarkEndElement) child.getElement()).write("text", output, "alphabetical-index-mark-end");
                        break;
                    }
                    case 128: {
                        ((AlphabeticalIndexMarkElement) child.getElement()).write("text", output, "alphabetical-index-mark");
                        break;
                    }
                    case 129: {
                        ((BibliographyElement) child.getElement()).write("text", output, "bibliography-mark");
                        break;
                    }
                    case 130: {
                        ((PresentationHeader) child.getElement()).write("presentation", output, "header");
                        break;
                    }
                    case 131: {
                        ((PresentationFooter) child.getElement()).write("presentation", output, "footer");
                        break;
                    }
                    case 132: {
                        ((PresentationDateTime) child.getElement()).write("presentation", output, "date-time");
                        break;
                    }
                    // Character-content entries hold their String, which is emitted with
                    // writeText; this is the only case that uses position 133.
                    case 133: {
                        output.writeText((String) child.getElement());
                        break;
                    }
                }
            }
        } finally {
            // Runs even when a child write throws, and disposes the iterator when TypeConverter
            // reports it as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Closes the element opened at the start; reached only when no child write threw.
        output.endElement();
    }

    /**
     * Appends a new, empty child for a qualified name and returns its entry, for example
     * createChild("text:span"). Element positions get a fresh object from the no-argument
     * constructor; text:sheet-name and "_TEXT" get StringHelper.DEFAULT_VALUE as a String. Any
     * other name, including attribute names such as "xlink:href", throws DuplicateElementException
     * with "Wrong element: " followed by the name, and nothing is added.
     */
    public final ChildEntry createChild(String name) {
        ChildEntry newChild;
        // Unlike the reading constructor, this switch has a case for "_TEXT", so code can add text
        // entries that the reader would otherwise produce only from text nodes.
        int index = KNOWN_NAMES.indexOf(name);
        switch (index) {
            // Each case builds the entry name with the same concat as the reading constructor, so
            // an entry made here is written by the same case in write.
            case 9: {
                newChild = new ChildEntry(StringHelper.concat("office:", "event-listeners"), new EventListenersElement());
                break;
            }
            case 10: {
                newChild = new ChildEntry(StringHelper.concat("text:", "s"), new SpaceElement());
                break;
            }
            case 11: {
                newChild = new ChildEntry(StringHelper.concat("text:", "tab"), new TabElement());
                break;
            }
            case 12: {
                newChild = new ChildEntry(StringHelper.concat("text:", "line-break"), new LineBreakElement());
                break;
            }
            case 13: {
                newChild = new ChildEntry(StringHelper.concat("text:", "soft-page-break"), new SoftPageBreakElement());
                break;
            }
            case 14: {
                newChild = new ChildEntry(StringHelper.concat("text:", "span"), new SpanElement());
                break;
            }
            // A nested link is created with the no-argument constructor, so it starts with default
            // attribute values and no children.
            case 15: {
                newChild = new ChildEntry(StringHelper.concat("text:", "a"), new Hyperlink());
                break;
            }
            case 16: {
                newChild = new ChildEntry(StringHelper.concat("text:", "bookmark"), new BookmarkElement());
                break;
            }
            case 17: {
                newChild = new ChildEntry(StringHelper.concat("text:", "bookmark-start"), new TextNameElement());
                break;
            }
            case 18: {
                newChild = new ChildEntry(StringHelper.concat("text:", "bookmark-end"), new BookmarkEndElement());
                break;
            }
            case 19: {
                newChild = new ChildEntry(StringHelper.concat("text:", "reference-mark"), new ReferenceMarkElement());
                break;
            }
            case 20: {
                newChild = new ChildEntry(StringHelper.concat("text:", "reference-mark-start"), new OdfTextName());
                break;
            }
            case 21: {
                newChild = new ChildEntry(StringHelper.concat("text:", "reference-mark-end"), new ReferenceMarkEndElement());
                break;
            }
            case 22: {
                newChild = new ChildEntry(StringHelper.concat("text:", "note"), new NoteElement());
                break;
            }
            case 23: {
                newChild = new ChildEntry(StringHelper.concat("text:", "ruby"), new RubyProps());
                break;
            }
            case 24: {
                newChild = new ChildEntry(StringHelper.concat("office:", "annotation"), new AnnotationElement());
                break;
            }
            case 25: {
                newChild = new ChildEntry(StringHelper.concat("text:", "change-marks"), new ChangeMarksElement());
                break;
            }
            case 26: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "rect"), new RectElement());
                break;
            }
            case 27: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "line"), new LineShape());
                break;
            }
            case 28: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "polyline"), new PolylineShape());
                break;
            }
            case 29: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "polygon"), new PolygonShape());
                break;
            }
            case 30: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "regular-polygon"), new RegularPolygonShape());
                break;
            }
            case 31: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "path"), new PathShape());
                break;
            }
            // draw:circle pairs with DrawShapeElement, matching write's cast at position 32.
            case 32: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "circle"), new DrawShapeElement());
                break;
            }
            case 33: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "ellipse"), new EllipseShape());
                break;
            }
            case 34: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "g"), new OdfGroupShape());
                break;
            }
            case 35: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "page-thumbnail"), new PageThumbnail());
                break;
            }
            case 36: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "frame"), new FrameShape());
                break;
            }
            case 37: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "measure"), new MeasureShape());
                break;
            }
            case 38: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "caption"), new CaptionShape());
                break;
            }
            case 39: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "connector"), new ConnectorShape());
                break;
            }
            case 40: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "control"), new ControlShape());
                break;
            }
            case 41: {
                newChild = new ChildEntry(StringHelper.concat("dr3d:", "scene"), new DrawShape());
                break;
            }
            case 42: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "custom-shape"), new DrawingObject());
                break;
            }
            case 43: {
                newChild = new ChildEntry(StringHelper.concat("draw:", "a"), new DrawA());
                break;
            }
            case 44: {
                newChild = new ChildEntry(StringHelper.concat("text:", "date"), new DateElement());
                break;
            }
            case 45: {
                newChild = new ChildEntry(StringHelper.concat("text:", "time"), new TimeElement());
                break;
            }
            case 46: {
                newChild = new ChildEntry(StringHelper.concat("text:", "page-number"), new PageNumberElement());
                break;
            }
            case 47: {
                newChild = new ChildEntry(StringHelper.concat("text:", "page-continuation"), new PageContinuationElement());
                break;
            }
            case 48: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-firstname"), new SenderFirstNameElement());
                break;
            }
            case 49: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-lastname"), new SenderLastNameElement());
                break;
            }
            case 50: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-initials"), new SenderInitialsElement());
                break;
            }
            case 51: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-title"), new SenderTitleElement());
                break;
            }
            case 52: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-position"), new SenderPositionElement());
                break;
            }
            case 53: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-email"), new SenderEmailElement());
                break;
            }
            case 54: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-phone-private"), new SenderPhonePrivateElement());
                break;
            }
            // FixedText for text:sender-fax, as in the reading constructor and write.
            case 55: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-fax"), new FixedText());
                break;
            }
            case 56: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-company"), new SenderCompanyElement());
                break;
            }
            case 57: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-phone-work"), new SenderPhoneWorkElement());
                break;
            }
            case 58: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-street"), new SenderStreetElement());
                break;
            }
            case 59: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-city"), new SenderCityElement());
                break;
            }
            case 60: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-postal-code"), new SenderPostalCodeElement());
                break;
            }
            case 61: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-country"), new SenderCountryElement());
                break;
            }
            case 62: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sender-state-or-province"), new SenderStateElement());
                break;
            }
            case 63: {
                newChild = new ChildEntry(StringHelper.concat("text:", "author-name"), new AuthorNameElement());
                break;
            }
            case 64: {
                newChild = new ChildEntry(StringHelper.concat("text:", "author-initials"), new AuthorInitialsElement());
                break;
            }
            case 65: {
                newChild = new ChildEntry(StringHelper.concat("text:", "chapter"), new ChapterElement());
                break;
            }
            case 66: {
                newChild = new ChildEntry(StringHelper.concat("text:", "file-name"), new FileNameElement());
                break;
            }
            case 67: {
                newChild = new ChildEntry(StringHelper.concat("text:", "template-name"), new TemplateNameElement());
                break;
            }
            // The String stored here is what write later passes to writeTextElement for this
            // sheet-name entry.
            case 68: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sheet-name"), StringHelper.DEFAULT_VALUE);
                break;
            }
            case 69: {
                newChild = new ChildEntry(StringHelper.concat("text:", "variable-set"), new VariableSetElement());
                break;
            }
            case 70: {
                newChild = new ChildEntry(StringHelper.concat("text:", "variable-get"), new VariableGetElement());
                break;
            }
            case 71: {
                newChild = new ChildEntry(StringHelper.concat("text:", "variable-input"), new VariableInputElement());
                break;
            }
            case 72: {
                newChild = new ChildEntry(StringHelper.concat("text:", "user-field-get"), new UserFieldGetElement());
                break;
            }
            case 73: {
                newChild = new ChildEntry(StringHelper.concat("text:", "user-field-input"), new UserFieldInputElement());
                break;
            }
            case 74: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sequence"), new SequenceElement());
                break;
            }
            case 75: {
                newChild = new ChildEntry(StringHelper.concat("text:", "expression"), new ExpressionElement());
                break;
            }
            case 76: {
                newChild = new ChildEntry(StringHelper.concat("text:", "text-input"), new DescriptionElement());
                break;
            }
            case 77: {
                newChild = new ChildEntry(StringHelper.concat("text:", "initial-creator"), new InitialCreatorElement());
                break;
            }
            case 78: {
                newChild = new ChildEntry(StringHelper.concat("text:", "creation-date"), new CreationDateElement());
                break;
            }
            case 79: {
                newChild = new ChildEntry(StringHelper.concat("text:", "creation-time"), new CreationTimeElement());
                break;
            }
            case 80: {
                newChild = new ChildEntry(StringHelper.concat("text:", "description"), new DescriptionElement2());
                break;
            }
            case 81: {
                newChild = new ChildEntry(StringHelper.concat("text:", "user-defined"), new UserDefinedElement());
                break;
            }
            case 82: {
                newChild = new ChildEntry(StringHelper.concat("text:", "print-time"), new PrintTimeElement());
                break;
            }
            case 83: {
                newChild = new ChildEntry(StringHelper.concat("text:", "print-date"), new PrintDateElement());
                break;
            }
            case 84: {
                newChild = new ChildEntry(StringHelper.concat("text:", "printed-by"), new PrintedByElement());
                break;
            }
            case 85: {
                newChild = new ChildEntry(StringHelper.concat("text:", "title"), new TitleElement());
                break;
            }
            case 86: {
                newChild = new ChildEntry(StringHelper.concat("text:", "subject"), new SubjectElement());
                break;
            }
            case 87: {
                newChild = new ChildEntry(StringHelper.concat("text:", "keywords"), new KeywordsElement());
                break;
            }
            case 88: {
                newChild = new ChildEntry(StringHelper.concat("text:", "editing-cycles"), new EditingCyclesElement());
                break;
            }
            case 89: {
                newChild = new ChildEntry(StringHelper.concat("text:", "editing-duration"), new EditingDurationElement());
                break;
            }
            case 90: {
                newChild = new ChildEntry(StringHelper.concat("text:", "modification-time"), new ModificationTimeElement());
                break;
            }
            case 91: {
                newChild = new ChildEntry(StringHelper.concat("text:", "modification-date"), new ModificationDateElement());
                break;
            }
            case 92: {
                newChild = new ChildEntry(StringHelper.concat("text:", "creator"), new CreatorElement());
                break;
            }
            case 93: {
                newChild = new ChildEntry(StringHelper.concat("text:", "page-count"), new PageCountElement());
                break;
            }
            case 94: {
                newChild = new ChildEntry(StringHelper.concat("text:", "paragraph-count"), new ParagraphCountElement());
                break;
            }
            case 95: {
                newChild = new ChildEntry(StringHelper.concat("text:", "word-count"), new WordCountElement());
                break;
            }
            case 96: {
                newChild = new ChildEntry(StringHelper.concat("text:", "character-count"), new CharacterCountElement());
                break;
            }
            case 97: {
                newChild = new ChildEntry(StringHelper.concat("text:", "table-count"), new NumberFormat2());
                break;
            }
            case 98: {
                newChild = new ChildEntry(StringHelper.concat("text:", "image-count"), new ImageCountElement());
                break;
            }
            case 99: {
                newChild = new ChildEntry(StringHelper.concat("text:", "object-count"), new ObjectCountElement());
                break;
            }
            case 100: {
                newChild = new ChildEntry(StringHelper.concat("text:", "database-display"), new DatabaseDisplayElement());
                break;
            }
            case 101: {
                newChild = new ChildEntry(StringHelper.concat("text:", "database-next"), new DatabaseNextElement());
                break;
            }
            case 102: {
                newChild = new ChildEntry(StringHelper.concat("text:", "database-row-select"), new DatabaseRowSelectElement());
                break;
            }
            case 103: {
                newChild = new ChildEntry(StringHelper.concat("text:", "database-row-number"), new DatabaseRowNumberElement());
                break;
            }
            case 104: {
                newChild = new ChildEntry(StringHelper.concat("text:", "database-name"), new DatabaseNameElement());
                break;
            }
            case 105: {
                newChild = new ChildEntry(StringHelper.concat("text:", "page-variable-set"), new PageVariableSetElement());
                break;
            }
            case 106: {
                newChild = new ChildEntry(StringHelper.concat("text:", "page-variable-get"), new PageVariableGetElement());
                break;
            }
            case 107: {
                newChild = new ChildEntry(StringHelper.concat("text:", "placeholder"), new PlaceholderElement());
                break;
            }
            case 108: {
                newChild = new ChildEntry(StringHelper.concat("text:", "conditional-text"), new ConditionalTextElement());
                break;
            }
            case 109: {
                newChild = new ChildEntry(StringHelper.concat("text:", "hidden-text"), new HiddenTextElement());
                break;
            }
            case 110: {
                newChild = new ChildEntry(StringHelper.concat("text:", "reference-ref"), new ReferenceRefElement());
                break;
            }
            case 111: {
                newChild = new ChildEntry(StringHelper.concat("text:", "bookmark-ref"), new BookmarkRefElement());
                break;
            }
            case 112: {
                newChild = new ChildEntry(StringHelper.concat("text:", "note-ref"), new NoteRefElement());
                break;
            }
            case 113: {
                newChild = new ChildEntry(StringHelper.concat("text:", "sequence-ref"), new SequenceRefElement());
                break;
            }
            case 114: {
                newChild = new ChildEntry(StringHelper.concat("text:", "script"), new ScriptElement());
                break;
            }
            case 115: {
                newChild = new ChildEntry(StringHelper.concat("text:", "execute-macro"), new ExecuteMacroElement());
                break;
            }
            case 116: {
                newChild = new ChildEntry(StringHelper.concat("text:", "hidden-paragraph"), new HiddenParagraphElement());
                break;
            }
            case 117: {
                newChild = new ChildEntry(StringHelper.concat("text:", "dde-connection"), new DdeConnectionElement());
                break;
            }
            case 118: {
                newChild = new ChildEntry(StringHelper.concat("text:", "measure"), new TextKindElement());
                break;
            }
            case 119: {
                newChild = new ChildEntry(StringHelper.concat("text:", "table-formula"), new TableFormulaElement());
                break;
            }
            case 120: {
                newChild = new ChildEntry(StringHelper.concat("text:", "toc-mark-start"), new TocMarkStartElement());
                break;
            }
            case 121: {
                newChild = new ChildEntry(StringHelper.concat("text:", "toc-mark-end"), new TocMarkEndElement());
                break;
            }
            case 122: {
                newChild = new ChildEntry(StringHelper.concat("text:", "toc-mark"), new TocMarkElement());
                break;
            }
            case 123: {
                newChild = new ChildEntry(StringHelper.concat("text:", "user-index-mark-start"), new UserIndexMarkStartElement());
                break;
            }
            case 124: {
                newChild = new ChildEntry(StringHelper.concat("text:", "user-index-mark-end"), new UserIndexMarkEndElement());
                break;
            }
            case 125: {
                newChild = new ChildEntry(StringHelper.concat("text:", "user-index-mark"), new UserIndexMarkElement());
                break;
            }
            case 126: {
                newChild = new ChildEntry(StringHelper.concat("text:", "alphabetical-index-mark-start"), new AlphabeticalIndexMarkStartElement());
                break;
            }
            case 127: {
                newChild = new ChildEntry(StringHelper.concat("text:", "alphabetical-index-mark-end"), new AlphabeticalIndexMarkEndElement());
                break;
            }
            case 128: {
                newChild = new ChildEntry(StringHelper.concat("text:", "alphabetical-index-mark"), new AlphabeticalIndexMarkElement());
                break;
            }
            case 129: {
                newChild = new ChildEntry(StringHelper.concat("text:", "bibliography-mark"), new BibliographyElement());
                break;
            }
            case 130: {
                newChild = new ChildEntry(StringHelper.concat("presentation:", "header"), new PresentationHeader());
                break;
            }
            case 131: {
                newChild = new ChildEntry(StringHelper.concat("presentation:", "footer"), new PresentationFooter());
                break;
            }
            case 132: {
                newChild = new ChildEntry(StringHelper.concat("presentation:", "date-time"), new PresentationDateTime());
                break;
            }
            // A "_TEXT" entry starts with StringHelper.DEFAULT_VALUE as its String, which write
            // emits with writeText.
            case 133: {
                newChild = new ChildEntry("_TEXT", StringHelper.DEFAULT_VALUE);
                break;
            }
            // Reached for attribute names at positions 0 to 8 and for names not in the table. The
            // exception is thrown before addItem, so the list is left unchanged.
            default: {
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
            }
        }
        // The new entry goes to the end of children, and the object returned is the same entry
        // held in the list.
        this.children.addItem(newChild);
        return newChild;
    }

    /**
     * Returns href as read or set, or null if neither happened.
     */
    public final String getHref() {
        return this.href;
    }

    /**
     * Sets the value write emits as xlink:href; no null check is made here or in write.
     */
    public final void setHref(String value) {
        this.href = value;
    }

    /**
     * Takes a LinkTypeCodes code. Passing SIMPLE makes write omit xlink:type; any other code is
     * formatted with LinkTypeCodes.format.
     */
    public final void setLinkType(int value) {
        this.linkType = value;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it are what write later emits.
     * Entries added this way must pair a KNOWN_NAMES name with the object type write casts to for
     * that name.
     */
    public final ItemList<ChildEntry> getChildren() {
        return this.children;
    }
}
