/*
 * Holds one markup element's four text: attributes and its ordered mixed content, reads them from
 * an XmlNodeReader and writes them back through a MarkupWriter. The reading constructor stores the
 * attributes first. It then walks the child nodes up to the matching end element, turning each
 * known child into a typed object and each text or whitespace node into a string, all kept in one
 * list in document order. write() replays that list in the same order, and createElement() appends
 * new empty children for content built in code. All dispatchers key on positions in the shared
 * KNOWN_NAMES table, so the table and every switch must agree.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.shared.office.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.shared.office.core.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.shared.office.core.ms.System.Disposable;
import com.belvovio.metadata.internal.shared.office.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.office.core.ms.System.Xml.XmlNodeReader;
import java.util.Iterator;

/**
 * Each list entry is a VmlChild holding the full prefixed name and a value. For element children
 * the value is an object of the class chosen for that name; for text it is a String. The reading
 * constructor, write() and createElement() each map the same table index to the same class, and
 * write() casts back to that class. A class changed in one switch must therefore be changed in all
 * three, or write() fails with a ClassCastException.
 */
public class OdfTextContent extends ChartElementBase {

    /**
     * Value of text:style-name (table index 0). It is null when the attribute was absent or never
     * set, and write() then omits it.
     */
    private String styleName;
    /**
     * Value of text:class-names (index 1). Only the reading constructor sets it, and a null value
     * keeps it out of the output.
     */
    private String classNames;
    /**
     * Value of text:cond-style-name (index 2). It is set only while reading and written back only
     * when non-null.
     */
    private String condStyleName;
    /**
     * Value of text:id (index 3), readable through getId(). It is set only while reading and
     * omitted on write when null.
     */
    private String id;
    /**
     * Children and text runs in document order. initItems() creates the list in both constructors,
     * so it is never null after construction, and write() emits its entries in exactly this order.
     */
    private ItemList<VmlChild> items;

    /**
     * Builds the object from the element the reader currently stands on: first its attributes,
     * then, unless the element is self-closing, every node up to its matching end element. On a
     * normal finish the reader stands on that end element, or on the self-closing start tag, so
     * the caller's next read() moves past this element.
     */
    public OdfTextContent(XmlNodeReader x) {
        // The list must exist before the loop below, which appends to it on every handled child
        // and text node.
        initItems();
        // The matcher handed to the inherited skipUnmatched() stores the four known attribute
        // values in the fields. It compares against KNOWN_NAMES, so it recognises a name only when
        // given with its prefix, such as text:style-name.
        this.skipUnmatched(x, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Only indices 0 to 3 are attributes. A name that is in the table at a higher
                // index, such as text:span at index 8, falls to the default and returns false,
                // just like an unknown name.
                switch (KNOWN_NAMES.indexOf(name)) {
                    case 0: {
                        styleName = value;
                        return true;
                    }
                    case 1: {
                        classNames = value;
                        return true;
                    }
                    case 2: {
                        condStyleName = value;
                        return true;
                    }
                    case 3: {
                        id = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no content and produces no end-element node. The loop below
        // stops only at an end element named like this one, so without this return it would run on
        // into the following siblings. The four attributes read above are still kept.
        if (x.isEmptyElement()) {
            return;
        }

        // The local name is captured before the reader moves, and the loop ends at the first end
        // element with this local name. Only the local name is compared, not the prefix. That is
        // enough as long as each nested child's constructor, or skip(), consumes that child's own
        // end element.
        String str = x.getLocalName();
        // pInvoke marks that the previous pass ended with skip(), which already left the reader on
        // the next unread node. In the loop condition && binds tighter than ||, so read() runs
        // unless pInvoke is set and the reader is not at EOF. At EOF, read() is called and its
        // false result ends the loop.
        boolean pInvoke = false;
        // Node types: 1 element, 15 end element, 3 text, 13 whitespace, 14 significant whitespace.
        // After a skip the reader already stands on the next node, so it is not read again.
        while ((pInvoke && !x.isEof() || x.read())
                && (x.getNodeType() != 15 || !StringHelper.equals(x.getLocalName(), str))) {
            // Cleared at the top of every pass, so only a pass ending in the default case keeps
            // read() from being called. Every typed case ends with continue without touching it.
            pInvoke = false;
            // Element nodes go through the name switch, and every branch of it ends with continue.
            // The text check further down therefore only ever sees non-element nodes.
            if (x.getNodeType() == 1) {
                // The key is rebuilt as prefix, colon and local name, exactly as the document
                // spells it. The same element under another prefix, or with no prefix, matches no
                // case and is skipped by the default. So is an element whose name equals an
                // attribute entry such as text:id at index 3, because the switch has no case below
                // 4.
                switch (KNOWN_NAMES.indexOf(StringHelper.concat(x.getPrefix(), ":", x.getLocalName()))) {
                    // Each case builds the child object from the reader, which reads the whole
                    // child element, and then continues. The next pass calls read(), so each child
                    // constructor must leave the reader on the child's last node; otherwise the
                    // first node after the child would be passed over.
                    case 4: {
                        SpaceElement space = new SpaceElement(x);
                        // The stored name is assembled from literals rather than taken from the
                        // reader, so it always equals the table entry that write() looks up; here
                        // that is text:s, index 4.
                        items.addItem(new VmlChild(StringHelper.concat("text:", "s"), space));
                        continue;
                    }
                    case 5: {
                        TabElement tab = new TabElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "tab"), tab));
                        continue;
                    }
                    case 6: {
                        LineBreakElement linebreak = new LineBreakElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "line-break"), linebreak));
                        continue;
                    }
                    case 7: {
                        SoftPageBreakElement softpagebreak = new SoftPageBreakElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "soft-page-break"), softpagebreak));
                        continue;
                    }
                    case 8: {
                        SpanElement span = new SpanElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "span"), span));
                        continue;
                    }
                    // text:a (index 9) and draw:a (index 37) share the local name a. Only the
                    // prefix decides between Hyperlink and DrawA, and write() uses the matching
                    // prefix again.
                    case 9: {
                        Hyperlink hyperlink = new Hyperlink(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "a"), hyperlink));
                        continue;
                    }
                    case 10: {
                        BookmarkElement bookmark = new BookmarkElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "bookmark"), bookmark));
                        continue;
                    }
                    // text:bookmark-start is read into TextNameElement and
                    // text:reference-mark-start (index 14) into OdfTextName, not into classes
                    // paired with their end elements. write() and createElement() use the same two
                    // classes for these indices.
                    case 11: {
                        TextNameElement bookmarkstart = new TextNameElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "bookmark-start"), bookmarkstart));
                        continue;
                    }
                    case 12: {
                        BookmarkEndElement bookmarkend = new BookmarkEndElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "bookmark-end"), bookmarkend));
                        continue;
                    }
                    case 13: {
                        ReferenceMarkElement referencemark = new ReferenceMarkElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "reference-mark"), referencemark));
                        continue;
                    }
                    case 14: {
                        OdfTextName referencemarkstart = new OdfTextName(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "reference-mark-start"), referencemarkstart));
                        continue;
                    }
                    case 15: {
                        ReferenceMarkEndElement referencemarkend = new ReferenceMarkEndElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "reference-mark-end"), referencemarkend));
                        continue;
                    }
                    case 16: {
                        NoteElement note = new NoteElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "note"), note));
                        continue;
                    }
                    case 17: {
                        RubyProps ruby = new RubyProps(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "ruby"), ruby));
                        continue;
                    }
                    // office:annotation is the only child under the office prefix. It is stored
                    // with that prefix, so write() emits it as office:annotation again.
                    case 18: {
                        AnnotationElement annotation = new AnnotationElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("office:", "annotation"), annotation));
                        continue;
                    }
                    case 19: {
                        ChangeMarksElement changemarks = new ChangeMarksElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "change-marks"), changemarks));
                        continue;
                    }
                    // Indices 20 to 37 are drawing children. All use the draw prefix except
                    // dr3d:scene at index 35, and each is stored and written back with the prefix
                    // it was matched under.
                    case 20: {
                        RectElement rect = new RectElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "rect"), rect));
                        continue;
                    }
                    case 21: {
                        LineShape line = new LineShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "line"), line));
                        continue;
                    }
                    case 22: {
                        PolylineShape polyline = new PolylineShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "polyline"), polyline));
                        continue;
                    }
                    case 23: {
                        PolygonShape polygon = new PolygonShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "polygon"), polygon));
                        continue;
                    }
                    case 24: {
                        RegularPolygonShape regularpolygon = new RegularPolygonShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "regular-polygon"), regularpolygon));
                        continue;
                    }
                    case 25: {
                        PathShape path = new PathShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "path"), path));
                        continue;
                    }
                    // draw:circle is read into DrawShapeElement, while draw:ellipse uses
                    // EllipseShape. write() casts index 26 back to DrawShapeElement.
                    case 26: {
                        DrawShapeElement circle = new DrawShapeElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "circle"), circle));
                        continue;
                    }
                    case 27: {
                        EllipseShape ellipse = new EllipseShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "ellipse"), ellipse));
                        continue;
                    }
                    case 28: {
                        OdfGroupShape group = new OdfGroupShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "g"), group));
                        continue;
                    }
                    case 29: {
                        PageThumbnail pagethumbnail = new PageThumbnail(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "page-thumbnail"), pagethumbnail));
                        continue;
                    }
                    case 30: {
                        FrameShape frame = new FrameShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "frame"), frame));
                        continue;
                    }
                    // draw:measure (index 31) becomes a MeasureShape, while text:measure at index
                    // 112 becomes a TextKindElement. Only the prefix separates the two.
                    case 31: {
                        MeasureShape measure = new MeasureShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "measure"), measure));
                        continue;
                    }
                    case 32: {
                        CaptionShape caption = new CaptionShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "caption"), caption));
                        continue;
                    }
                    case 33: {
                        ConnectorShape connector = new ConnectorShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "connector"), connector));
                        continue;
                    }
                    case 34: {
                        ControlShape control = new ControlShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "control"), control));
                        continue;
                    }
                    // dr3d:scene is matched under the dr3d prefix and stored as a DrawShape.
                    // createElement() and write() use the same prefix and class.
                    case 35: {
                        DrawShape drawscene = new DrawShape(x);
                        items.addItem(new VmlChild(StringHelper.concat("dr3d:", "scene"), drawscene));
                        continue;
                    }
                    case 36: {
                        DrawingObject shape = new DrawingObject(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "custom-shape"), shape));
                        continue;
                    }
                    case 37: {
                        DrawA a = new DrawA(x);
                        items.addItem(new VmlChild(StringHelper.concat("draw:", "a"), a));
                        continue;
                    }
                    // From index 38 through 123 the children are text-prefixed fields and marks.
                    // Each is read into its own class and handled exactly like the cases above:
                    // the object is appended and the loop continues.
                    case 38: {
                        DateElement datefield = new DateElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "date"), datefield));
                        continue;
                    }
                    case 39: {
                        TimeElement time = new TimeElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "time"), time));
                        continue;
                    }
                    case 40: {
                        PageNumberElement pagenumber = new PageNumberElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "page-number"), pagenumber));
                        continue;
                    }
                    case 41: {
                        PageContinuationElement pagecontinuationstring = new PageContinuationElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "page-continuation"), pagecontinuationstring));
                        continue;
                    }
                    case 42: {
                        SenderFirstNameElement senderfirstname = new SenderFirstNameElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-firstname"), senderfirstname));
                        continue;
                    }
                    case 43: {
                        SenderLastNameElement senderlastname = new SenderLastNameElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-lastname"), senderlastname));
                        continue;
                    }
                    case 44: {
                        SenderInitialsElement senderinitials = new SenderInitialsElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-initials"), senderinitials));
                        continue;
                    }
                    case 45: {
                        SenderTitleElement sendertitle = new SenderTitleElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-title"), sendertitle));
                        continue;
                    }
                    case 46: {
                        SenderPositionElement senderposition = new SenderPositionElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-position"), senderposition));
                        continue;
                    }
                    case 47: {
                        SenderEmailElement senderemail = new SenderEmailElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-email"), senderemail));
                        continue;
                    }
                    case 48: {
                        SenderPhonePrivateElement senderphoneprivate = new SenderPhonePrivateElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-phone-private"), senderphoneprivate));
                        continue;
                    }
                    // text:sender-fax is read into FixedText, unlike the surrounding sender
                    // fields. write() casts index 49 back to FixedText, so the class must stay the
                    // same in all three switches.
                    case 49: {
                        FixedText fixedxt = new FixedText(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-fax"), fixedxt));
                        continue;
                    }
                    case 50: {
                        SenderCompanyElement sendercompany = new SenderCompanyElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-company"), sendercompany));
                        continue;
                    }
                    case 51: {
                        SenderPhoneWorkElement senderphonework = new SenderPhoneWorkElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-phone-work"), senderphonework));
                        continue;
                    }
                    case 52: {
                        SenderStreetElement senderstreet = new SenderStreetElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-street"), senderstreet));
                        continue;
                    }
                    case 53: {
                        SenderCityElement sendercity = new SenderCityElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-city"), sendercity));
                        continue;
                    }
                    case 54: {
                        SenderPostalCodeElement senderpostalcode = new SenderPostalCodeElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-postal-code"), senderpostalcode));
                        continue;
                    }
                    case 55: {
                        SenderCountryElement sendercountry = new SenderCountryElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-country"), sendercountry));
                        continue;
                    }
                    case 56: {
                        SenderStateElement senderstate = new SenderStateElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sender-state-or-province"), senderstate));
                        continue;
                    }
                    case 57: {
                        AuthorNameElement authorname = new AuthorNameElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "author-name"), authorname));
                        continue;
                    }
                    case 58: {
                        AuthorInitialsElement authorinitials = new AuthorInitialsElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "author-initials"), authorinitials));
                        continue;
                    }
                    case 59: {
                        ChapterElement chapter = new ChapterElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "chapter"), chapter));
                        continue;
                    }
                    case 60: {
                        FileNameElement filename = new FileNameElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "file-name"), filename));
                        continue;
                    }
                    case 61: {
                        TemplateNameElement templatename = new TemplateNameElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "template-name"), templatename));
                        continue;
                    }
                    case 62: {
                        // Moves onto the first node inside the sheet-name element so that
                        // getValue() returns its text. A self-closing element has no text.
                        String cdata = StringHelper.EMPTY;
                        if (!x.isEmptyElement()) {
                            x.read();
                            cdata = x.getValue();
                        }
                        // text:sheet-name is the only element child kept as a plain String, and
                        // write() passes it to writeTextElement(). When the content is one text
                        // node, the reader now stands on it. The next pass then reads sheet-name's
                        // end element, which is neither an element nor text and so adds nothing.
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sheet-name"), cdata));
                        continue;
                    }
                    case 63: {
                        VariableSetElement variableset = new VariableSetElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "variable-set"), variableset));
                        continue;
                    }
                    case 64: {
                        VariableGetElement variableget = new VariableGetElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "variable-get"), variableget));
                        continue;
                    }
                    case 65: {
                        VariableInputElement variableinput = new VariableInputElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "variable-input"), variableinput));
                        continue;
                    }
                    case 66: {
                        UserFieldGetElement userfieldget = new UserFieldGetElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "user-field-get"), userfieldget));
                        continue;
                    }
                    case 67: {
                        UserFieldInputElement userfieldinput = new UserFieldInputElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "user-field-input"), userfieldinput));
                        continue;
                    }
                    case 68: {
                        SequenceElement sequence = new SequenceElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sequence"), sequence));
                        continue;
                    }
                    case 69: {
                        ExpressionElement expression = new ExpressionElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "expression"), expression));
                        continue;
                    }
                    // text:text-input is read into DescriptionElement and text:description (index
                    // 74) into DescriptionElement2. The two must not be swapped, since write()
                    // casts each index to its own class.
                    case 70: {
                        DescriptionElement textinput = new DescriptionElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "text-input"), textinput));
                        continue;
                    }
                    case 71: {
                        InitialCreatorElement initialcreator = new InitialCreatorElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "initial-creator"), initialcreator));
                        continue;
                    }
                    case 72: {
                        CreationDateElement creationdate = new CreationDateElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "creation-date"), creationdate));
                        continue;
                    }
                    case 73: {
                        CreationTimeElement creationtime = new CreationTimeElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "creation-time"), creationtime));
                        continue;
                    }
                    case 74: {
                        DescriptionElement2 description = new DescriptionElement2(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "description"), description));
                        continue;
                    }
                    case 75: {
                        UserDefinedElement userdefined = new UserDefinedElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "user-defined"), userdefined));
                        continue;
                    }
                    case 76: {
                        PrintTimeElement printtime = new PrintTimeElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "print-time"), printtime));
                        continue;
                    }
                    case 77: {
                        PrintDateElement printdate = new PrintDateElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "print-date"), printdate));
                        continue;
                    }
                    case 78: {
                        PrintedByElement printedby = new PrintedByElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "printed-by"), printedby));
                        continue;
                    }
                    case 79: {
                        TitleElement title = new TitleElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "title"), title));
                        continue;
                    }
                    case 80: {
                        SubjectElement subject = new SubjectElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "subject"), subject));
                        continue;
                    }
                    case 81: {
                        KeywordsElement keywords = new KeywordsElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "keywords"), keywords));
                        continue;
                    }
                    case 82: {
                        EditingCyclesElement editingcycles = new EditingCyclesElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "editing-cycles"), editingcycles));
                        continue;
                    }
                    case 83: {
                        EditingDurationElement editingduration = new EditingDurationElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "editing-duration"), editingduration));
                        continue;
                    }
                    case 84: {
                        ModificationTimeElement modificationtime = new ModificationTimeElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "modification-time"), modificationtime));
                        continue;
                    }
                    case 85: {
                        ModificationDateElement modificationdate = new ModificationDateElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "modification-date"), modificationdate));
                        continue;
                    }
                    case 86: {
                        CreatorElement creator = new CreatorElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "creator"), creator));
                        continue;
                    }
                    case 87: {
                        PageCountElement pagecount = new PageCountElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "page-count"), pagecount));
                        continue;
                    }
                    case 88: {
                        ParagraphCountElement paragraphcount = new ParagraphCountElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "paragraph-count"), paragraphcount));
                        continue;
                    }
                    case 89: {
                        WordCountElement wordcount = new WordCountElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "word-count"), wordcount));
                        continue;
                    }
                    case 90: {
                        CharacterCountElement charactercount = new CharacterCountElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "character-count"), charactercount));
                        continue;
                    }
                    // text:table-count is read into NumberFormat2, unlike the other count fields.
                    // write() casts index 91 back to that class.
                    case 91: {
                        NumberFormat2 tablecount = new NumberFormat2(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "table-count"), tablecount));
                        continue;
                    }
                    case 92: {
                        ImageCountElement imagecount = new ImageCountElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "image-count"), imagecount));
                        continue;
                    }
                    case 93: {
                        ObjectCountElement objectcount = new ObjectCountElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "object-count"), objectcount));
                        continue;
                    }
                    case 94: {
                        DatabaseDisplayElement databasedisplay = new DatabaseDisplayElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "database-display"), databasedisplay));
                        continue;
                    }
                    case 95: {
                        DatabaseNextElement databasenext = new DatabaseNextElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "database-next"), databasenext));
                        continue;
                    }
                    case 96: {
                        DatabaseRowSelectElement databaserowselect = new DatabaseRowSelectElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "database-row-select"), databaserowselect));
                        continue;
                    }
                    case 97: {
                        DatabaseRowNumberElement databaserownumber = new DatabaseRowNumberElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "database-row-number"), databaserownumber));
                        continue;
                    }
                    case 98: {
                        DatabaseNameElement databasename = new DatabaseNameElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "database-name"), databasename));
                        continue;
                    }
                    case 99: {
                        PageVariableSetElement pagevariableset = new PageVariableSetElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "page-variable-set"), pagevariableset));
                        continue;
                    }
                    case 100: {
                        PageVariableGetElement pagevariableget = new PageVariableGetElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "page-variable-get"), pagevariableget));
                        continue;
                    }
                    case 101: {
                        PlaceholderElement placeholder = new PlaceholderElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "placeholder"), placeholder));
                        continue;
                    }
                    case 102: {
                        ConditionalTextElement conditionaltext = new ConditionalTextElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "conditional-text"), conditionaltext));
                        continue;
                    }
                    case 103: {
                        HiddenTextElement hiddentext = new HiddenTextElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "hidden-text"), hiddentext));
                        continue;
                    }
                    case 104: {
                        ReferenceRefElement referenceref = new ReferenceRefElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "reference-ref"), referenceref));
                        continue;
                    }
                    case 105: {
                        BookmarkRefElement bookmarkref = new BookmarkRefElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "bookmark-ref"), bookmarkref));
                        continue;
                    }
                    case 106: {
                        NoteRefElement noteref = new NoteRefElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "note-ref"), noteref));
                        continue;
                    }
                    case 107: {
                        SequenceRefElement sequenceref = new SequenceRefElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "sequence-ref"), sequenceref));
                        continue;
                    }
                    case 108: {
                        ScriptElement script = new ScriptElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "script"), script));
                        continue;
                    }
                    case 109: {
                        ExecuteMacroElement executemacro = new ExecuteMacroElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "execute-macro"), executemacro));
                        continue;
                    }
                    case 110: {
                        HiddenParagraphElement hiddenparagraph = new HiddenParagraphElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "hidden-paragraph"), hiddenparagraph));
                        continue;
                    }
                    case 111: {
                        DdeConnectionElement ddeconnection = new DdeConnectionElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "dde-connection"), ddeconnection));
                        continue;
                    }
                    case 112: {
                        TextKindElement measure = new TextKindElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "measure"), measure));
                        continue;
                    }
                    case 113: {
                        TableFormulaElement tableformula = new TableFormulaElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "table-formula"), tableformula));
                        continue;
                    }
                    case 114: {
                        TocMarkStartElement tocmarkstart = new TocMarkStartElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "toc-mark-start"), tocmarkstart));
                        continue;
                    }
                    case 115: {
                        TocMarkEndElement tocmarkend = new TocMarkEndElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "toc-mark-end"), tocmarkend));
                        continue;
                    }
                    case 116: {
                        TocMarkElement tocmark = new TocMarkElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "toc-mark"), tocmark));
                        continue;
                    }
                    case 117: {
                        UserIndexMarkStartElement userindexmarkstart = new UserIndexMarkStartElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "user-index-mark-start"), userindexmarkstart));
                        continue;
                    }
                    case 118: {
                        UserIndexMarkEndElement userindexmarkend = new UserIndexMarkEndElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "user-index-mark-end"), userindexmarkend));
                        continue;
                    }
                    case 119: {
                        UserIndexMarkElement userindexmark = new UserIndexMarkElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "user-index-mark"), userindexmark));
                        continue;
                    }
                    case 120: {
                        AlphabeticalIndexMarkStartElement alphabeticalindexmarkstart = new AlphabeticalIndexMarkStartElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-start"), alphabeticalindexmarkstart));
                        continue;
                    }
                    case 121: {
                        AlphabeticalIndexMarkEndElement alphabeticalindexmarkend = new AlphabeticalIndexMarkEndElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-end"), alphabeticalindexmarkend));
                        continue;
                    }
                    case 122: {
                        AlphabeticalIndexMarkElement alphabeticalindexmark = new AlphabeticalIndexMarkElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark"), alphabeticalindexmark));
                        continue;
                    }
                    case 123: {
                        BibliographyElement bibliographymark = new BibliographyElement(x);
                        items.addItem(new VmlChild(StringHelper.concat("text:", "bibliography-mark"), bibliographymark));
                        continue;
                    }
                    // Indices 124 to 126 are the presentation-prefixed header, footer and
                    // date-time, the last element entries in the table. Index 127, _TEXT, contains
                    // no colon, so no prefix-plus-local-name key built above can ever reach it.
                    case 124: {
                        PresentationHeader header2 = new PresentationHeader(x);
                        items.addItem(new VmlChild(StringHelper.concat("presentation:", "header"), header2));
                        continue;
                    }
                    case 125: {
                        PresentationFooter footer2 = new PresentationFooter(x);
                        items.addItem(new VmlChild(StringHelper.concat("presentation:", "footer"), footer2));
                        continue;
                    }
                    case 126: {
                        PresentationDateTime datetime2 = new PresentationDateTime(x);
                        items.addItem(new VmlChild(StringHelper.concat("presentation:", "date-time"), datetime2));
                        continue;
                    }
                    // Any element not handled above, together with its whole subtree, is consumed
                    // by skip(), which leaves the reader on the node after it. Setting pInvoke
                    // stops the next condition from reading once more and losing that node. For
                    // example, when an unknown element is followed by text:tab, the next pass sees
                    // text:tab directly and takes case 5.
                    default:
                        x.skip();
                        pInvoke = true;
                        continue;
                }
            }
            // Text and both kinds of whitespace are all kept, so spacing between children survives
            // a read-and-write cycle. Other node types, such as comments or the end element left
            // behind after text:sheet-name, fall through and add nothing.
            if (x.getNodeType() == 3 ||
                    x.getNodeType() == 13 ||
                    x.getNodeType() == 14) {
                String text = x.getValue();
                // Text is stored under the _TEXT marker, table index 127, as a String in its place
                // among the element children. write() emits it with writeString().
                items.addItem(new VmlChild("_TEXT", text));
            }
        }

    }

    /**
     * Starts with all four attributes null and an empty list, so write() on a fresh object emits
     * only the start and end tags. Content is then added with createElement() or through
     * getItems().
     */
    public OdfTextContent() {
        initItems();
    }

    /**
     * Shared by both constructors. The field has no initializer, so skipping this call would leave
     * items null, and the first addItem() or write() would throw a NullPointerException.
     */
    private void initItems() {
        items = new ItemList<>();
    }

    /**
     * The prefix p and local name n of this element come from the caller, because the object does
     * not keep its own name; the same content can be written under any element name. Output order
     * is attributes first, then every list entry in order, then the end tag.
     */
    @Override
    public void write(String p, MarkupWriter w, String n) {
        // The third argument is passed as null. The start tag opened here is closed by
        // writeEndElement() at the end of the method.
        w.writeStartElement(p, n, null);

        // Each attribute is written only when its field is non-null, and always under the text
        // prefix. The order is fixed as style-name, class-names, cond-style-name, id, whatever
        // order the source had. An empty string is non-null and so is still written.
        if (styleName != null)
            w.writeAttributeString("text:style-name", styleName);
        if (classNames != null)
            w.writeAttributeString("text:class-names", classNames);
        if (condStyleName != null)
            w.writeAttributeString("text:cond-style-name", condStyleName);
        if (id != null)
            w.writeAttributeString("text:id", id);

        // Iterates the list held in the field, so entries appear in the order they were read or
        // created.
        Iterator<VmlChild> it = this.items.iterator();
        try {
            while (it.hasNext()) {
                VmlChild kid = it.next();
                // The full stored name is looked up again in KNOWN_NAMES, and each case passes the
                // prefix and local name separately to the child's own write(). For example, an
                // entry named text:span gives index 8, and its SpanElement writes itself with
                // prefix text and local name span.
                switch (KNOWN_NAMES.indexOf(kid.getName())) {
                    // Every cast must name the class that the reading constructor and
                    // createElement() stored for the same index. Otherwise a ClassCastException is
                    // thrown partway through, after some output has already been produced.
                    case 4:
                        ((SpaceElement) kid.getValue()).write("text", w, "s");
                        break;
                    case 5:
                        ((TabElement) kid.getValue()).write("text", w, "tab");
                        break;
                    case 6:
                        ((LineBreakElement) kid.getValue()).write("text", w, "line-break");
                        break;
                    case 7:
                        ((SoftPageBreakElement) kid.getValue()).write("text", w, "soft-page-break");
                        break;
                    case 8:
                        ((SpanElement) kid.getValue()).write("text", w, "span");
                        break;
                    // Index 9 writes text:a through Hyperlink, and index 37 writes draw:a through
                    // DrawA. The two are told apart only by the stored prefix.
                    case 9:
                        ((Hyperlink) kid.getValue()).write("text", w, "a");
                        break;
                    case 10:
                        ((BookmarkElement) kid.getValue()).write("text", w, "bookmark");
                        break;
                    case 11:
                        ((TextNameElement) kid.getValue()).write("text", w, "bookmark-start");
                        break;
                    case 12:
                        ((BookmarkEndElement) kid.getValue()).write("text", w, "bookmark-end");
                        break;
                    case 13:
                        ((ReferenceMarkElement) kid.getValue()).write("text", w, "reference-mark");
                        break;
                    case 14:
                        ((OdfTextName) kid.getValue()).write("text", w, "reference-mark-start");
                        break;
                    case 15:
                        ((ReferenceMarkEndElement) kid.getValue()).write("text", w, "reference-mark-end");
                        break;
                    case 16:
                        ((NoteElement) kid.getValue()).write("text", w, "note");
                        break;
                    case 17:
                        ((RubyProps) kid.getValue()).write("text", w, "ruby");
                        break;
                    // Written under the office prefix, matching how index 18 was read and created.
                    case 18:
                        ((AnnotationElement) kid.getValue()).write("office", w, "annotation");
                        break;
                    case 19:
                        ((ChangeMarksElement) kid.getValue()).write("text", w, "change-marks");
                        break;
                    case 20:
                        ((RectElement) kid.getValue()).write("draw", w, "rect");
                        break;
                    case 21:
                        ((LineShape) kid.getValue()).write("draw", w, "line");
                        break;
                    case 22:
                        ((PolylineShape) kid.getValue()).write("draw", w, "polyline");
                        break;
                    case 23:
                        ((PolygonShape) kid.getValue()).write("draw", w, "polygon");
                        break;
                    case 24:
                        ((RegularPolygonShape) kid.getValue()).write("draw", w, "regular-polygon");
                        break;
                    case 25:
                        ((PathShape) kid.getValue()).write("draw", w, "path");
                        break;
                    case 26:
                        ((DrawShapeElement) kid.getValue()).write("draw", w, "circle");
                        break;
                    case 27:
                        ((EllipseShape) kid.getValue()).write("draw", w, "ellipse");
                        break;
                    case 28:
                        ((OdfGroupShape) kid.getValue()).write("draw", w, "g");
                        break;
                    case 29:
                        ((PageThumbnail) kid.getValue()).write("draw", w, "page-thumbnail");
                        break;
                    case 30:
                        ((FrameShape) kid.getValue()).write("draw", w, "frame");
                        break;
                    case 31:
                        ((MeasureShape) kid.getValue()).write("draw", w, "measure");
                        break;
                    case 32:
                        ((CaptionShape) kid.getValue()).write("draw", w, "caption");
                        break;
                    case 33:
                        ((ConnectorShape) kid.getValue()).write("draw", w, "connector");
                        break;
                    case 34:
                        ((ControlShape) kid.getValue()).write("draw", w, "control");
                        break;
                    // dr3d:scene is written with the dr3d prefix through DrawShape, unlike its
                    // draw-prefixed neighbours.
                    case 35:
                        ((DrawShape) kid.getValue()).write("dr3d", w, "scene");
                        break;
                    case 36:
                        ((DrawingObject) kid.getValue()).write("draw", w, "custom-shape");
                        break;
                    case 37:
                        ((DrawA) kid.getValue()).write("draw", w, "a");
                        break;
                    case 38:
                        ((DateElement) kid.getValue()).write("text", w, "date");
                        break;
                    case 39:
                        ((TimeElement) kid.getValue()).write("text", w, "time");
                        break;
                    case 40:
                        ((PageNumberElement) kid.getValue()).write("text", w, "page-number");
                        break;
                    case 41:
                        ((PageContinuationElement) kid.getValue()).write("text", w, "page-continuation");
                        break;
                    case 42:
                        ((SenderFirstNameElement) kid.getValue()).write("text", w, "sender-firstname");
                        break;
                    case 43:
                        ((SenderLastNameElement) kid.getValue()).write("text", w, "sender-lastname");
                        break;
                    case 44:
                        ((SenderInitialsElement) kid.getValue()).write("text", w, "sender-initials");
                        break;
                    case 45:
                        ((SenderTitleElement) kid.getValue()).write("text", w, "sender-title");
                        break;
                    case 46:
                        ((SenderPositionElement) kid.getValue()).write("text", w, "sender-position");
                        break;
                    case 47:
                        ((SenderEmailElement) kid.getValue()).write("text", w, "sender-email");
                        break;
                    case 48:
                        ((SenderPhonePrivateElement) kid.getValue()).write("text", w, "sender-phone-private");
                        break;
                    case 49:
                        ((FixedText) kid.getValue()).write("text", w, "sender-fax");
                        break;
                    case 50:
                        ((SenderCompanyElement) kid.getValue()).write("text", w, "sender-company");
                        break;
                    case 51:
                        ((SenderPhoneWorkElement) kid.getValue()).write("text", w, "sender-phone-work");
                        break;
                    case 52:
                        ((SenderStreetElement) kid.getValue()).write("text", w, "sender-street");
                        break;
                    case 53:
                        ((SenderCityElement) kid.getValue()).write("text", w, "sender-city");
                        break;
                    case 54:
                        ((SenderPostalCodeElement) kid.getValue()).write("text", w, "sender-postal-code");
                        break;
                    case 55:
                        ((SenderCountryElement) kid.getValue()).write("text", w, "sender-country");
                        break;
                    case 56:
                        ((SenderStateElement) kid.getValue()).write("text", w, "sender-state-or-province");
                        break;
                    case 57:
                        ((AuthorNameElement) kid.getValue()).write("text", w, "author-name");
                        break;
                    case 58:
                        ((AuthorInitialsElement) kid.getValue()).write("text", w, "author-initials");
                        break;
                    case 59:
                        ((ChapterElement) kid.getValue()).write("text", w, "chapter");
                        break;
                    case 60:
                        ((FileNameElement) kid.getValue()).write("text", w, "file-name");
                        break;
                    case 61:
                        ((TemplateNameElement) kid.getValue()).write("text", w, "template-name");
                        break;
                    // sheet-name holds a String, so it goes through the inherited
                    // writeTextElement() rather than a child object's write(). An entry made by
                    // createElement() holds the empty string.
                    case 62:
                        writeTextElement("text", w, "sheet-name", (String) kid.getValue(), false);
                        break;
                    case 63:
                        ((VariableSetElement) kid.getValue()).write("text", w, "variable-set");
                        break;
                    case 64:
                        ((VariableGetElement) kid.getValue()).write("text", w, "variable-get");
                        break;
                    case 65:
                        ((VariableInputElement) kid.getValue()).write("text", w, "variable-input");
                        break;
                    case 66:
                        ((UserFieldGetElement) kid.getValue()).write("text", w, "user-field-get");
                        break;
                    case 67:
                        ((UserFieldInputElement) kid.getValue()).write("text", w, "user-field-input");
                        break;
                    case 68:
                        ((SequenceElement) kid.getValue()).write("text", w, "sequence");
                        break;
                    case 69:
                        ((ExpressionElement) kid.getValue()).write("text", w, "expression");
                        break;
                    case 70:
                        ((DescriptionElement) kid.getValue()).write("text", w, "text-input");
                        break;
                    case 71:
                        ((InitialCreatorElement) kid.getValue()).write("text", w, "initial-creator");
                        break;
                    case 72:
                        ((CreationDateElement) kid.getValue()).write("text", w, "creation-date");
                        break;
                    case 73:
                        ((CreationTimeElement) kid.getValue()).write("text", w, "creation-time");
                        break;
                    case 74:
                        ((DescriptionElement2) kid.getValue()).write("text", w, "description");
                        break;
                    case 75:
                        ((UserDefinedElement) kid.getValue()).write("text", w, "user-defined");
                        break;
                    case 76:
                        ((PrintTimeElement) kid.getValue()).write("text", w, "print-time");
                        break;
                    case 77:
                        ((PrintDateElement) kid.getValue()).write("text", w, "print-date");
                        break;
                    case 78:
                        ((PrintedByElement) kid.getValue()).write("text", w, "printed-by");
                        break;
                    case 79:
                        ((TitleElement) kid.getValue()).write("text", w, "title");
                        break;
                    case 80:
                        ((SubjectElement) kid.getValue()).write("text", w, "subject");
                        break;
                    case 81:
                        ((KeywordsElement) kid.getValue()).write("text", w, "keywords");
                        break;
                    case 82:
                        ((EditingCyclesElement) kid.getValue()).write("text", w, "editing-cycles");
                        break;
                    case 83:
                        ((EditingDurationElement) kid.getValue()).write("text", w, "editing-duration");
                        break;
                    case 84:
                        ((ModificationTimeElement) kid.getValue()).write("text", w, "modification-time");
                        break;
                    case 85:
                        ((ModificationDateElement) kid.getValue()).write("text", w, "modification-date");
                        break;
                    case 86:
                        ((CreatorElement) kid.getValue()).write("text", w, "creator");
                        break;
                    case 87:
                        ((PageCountElement) kid.getValue()).write("text", w, "page-count");
                        break;
                    case 88:
                        ((ParagraphCountElement) kid.getValue()).write("text", w, "paragraph-count");
                        break;
                    case 89:
                        ((WordCountElement) kid.getValue()).write("text", w, "word-count");
                        break;
                    case 90:
                        ((CharacterCountElement) kid.getValue()).write("text", w, "character-count");
                        break;
                    case 91:
                        ((NumberFormat2) kid.getValue()).write("text", w, "table-count");
                        break;
                    case 92:
                        ((ImageCountElement) kid.getValue()).write("text", w, "image-count");
                        break;
                    case 93:
                        ((ObjectCountElement) kid.getValue()).write("text", w, "object-count");
                        break;
                    case 94:
                        ((DatabaseDisplayElement) kid.getValue()).write("text", w, "database-display");
                        break;
                    case 95:
                        ((DatabaseNextElement) kid.getValue()).write("text", w, "database-next");
                        break;
                    case 96:
                        ((DatabaseRowSelectElement) kid.getValue()).write("text", w, "database-row-select");
                        break;
                    case 97:
                        ((DatabaseRowNumberElement) kid.getValue()).write("text", w, "database-row-number");
                        break;
                    case 98:
                        ((DatabaseNameElement) kid.getValue()).write("text", w, "database-name");
                        break;
                    case 99:
                        ((PageVariableSetElement) kid.getValue()).write("text", w, "page-variable-set");
                        break;
                    case 100:
                        ((PageVariableGetElement) kid.getValue()).write("text", w, "page-variable-get");
                        break;
                    case 101:
                        ((PlaceholderElement) kid.getValue()).write("text", w, "placeholder");
                        break;
                    case 102:
                        ((ConditionalTextElement) kid.getValue()).write("text", w, "conditional-text");
                        break;
                    case 103:
                        ((HiddenTextElement) kid.getValue()).write("text", w, "hidden-text");
                        break;
                    case 104:
                        ((ReferenceRefElement) kid.getValue()).write("text", w, "reference-ref");
                        break;
                    case 105:
                        ((BookmarkRefElement) kid.getValue()).write("text", w, "bookmark-ref");
                        break;
                    case 106:
                        ((NoteRefElement) kid.getValue()).write("text", w, "note-ref");
                        break;
                    case 107:
                        ((SequenceRefElement) kid.getValue()).write("text", w, "sequence-ref");
                        break;
                    case 108:
                        ((ScriptElement) kid.getValue()).write("text", w, "script");
                        break;
                    case 109:
                        ((ExecuteMacroElement) kid.getValue()).write("text", w, "execute-macro");
                        break;
                    case 110:
                        ((HiddenParagraphElement) kid.getValue()).write("text", w, "hidden-paragraph");
                        break;
                    case 111:
                        ((DdeConnectionElement) kid.getValue()).write("text", w, "dde-connection");
                        break;
                    // text:measure is cast to TextKindElement and written under the text prefix,
                    // while index 31 writes draw:measure through MeasureShape.
                    case 112:
                        ((TextKindElement) kid.getValue()).write("text", w, "measure");
                        break;
                    case 113:
                        ((TableFormulaElement) kid.getValue()).write("text", w, "table-formula");
                        break;
                    case 114:
                        ((TocMarkStartElement) kid.getValue()).write("text", w, "toc-mark-start");
                        break;
                    case 115:
                        ((TocMarkEndElement) kid.getValue()).write("text", w, "toc-mark-end");
                        break;
                    case 116:
                        ((TocMarkElement) kid.getValue()).write("text", w, "toc-mark");
                        break;
                    case 117:
                        ((UserIndexMarkStartElement) kid.getValue()).write("text", w, "user-index-mark-start");
                        break;
                    case 118:
                        ((UserIndexMarkEndElement) kid.getValue()).write("text", w, "user-index-mark-end");
                        break;
                    case 119:
                        ((UserIndexMarkElement) kid.getValue()).write("text", w, "user-index-mark");
                        break;
                    case 120:
                        ((AlphabeticalIndexMarkStartElement) kid.getValue()).write("text", w, "alphabetical-index-mark-start");
                        break;
                    case 121:
                        ((AlphabeticalIndexMarkEndElement) kid.getValue()).write("text", w, "alphabetical-index-mark-end");
                        break;
                    case 122:
                        ((AlphabeticalIndexMarkElement) kid.getValue()).write("text", w, "alphabetical-index-mark");
                        break;
                    case 123:
                        ((BibliographyElement) kid.getValue()).write("text", w, "bibliography-mark");
                        break;
                    // The header, footer and date-time entries are written under the presentation
                    // prefix they were read and created with.
                    case 124:
                        ((PresentationHeader) kid.getValue()).write("presentation", w, "header");
                        break;
                    case 125:
                        ((PresentationFooter) kid.getValue()).write("presentation", w, "footer");
                        break;
                    case 126:
                        ((PresentationDateTime) kid.getValue()).write("presentation", w, "date-time");
                        break;
                    // Text runs are written as character data between the element children. The
                    // switch has no default, so an entry whose name maps to none of the indices 4
                    // to 127 produces no output, for example one added through getItems() under
                    // text:id.
                    case 127:
                        w.writeString((String) kid.getValue());
                        break;
                }
            }
        } finally {
            // Runs even when a child's write() throws. The iterator is disposed only if it
            // implements Disposable.
            if (TypeConverter.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Sits after the try-finally block, so it is reached only when every entry was written
        // without an exception. It closes the tag opened at the start of the method.
        w.writeEndElement();
    }

    /**
     * Creates an empty child for a full prefixed name, appends it to the end of items and returns
     * it so the caller can fill it in. The name must exactly match a table entry from index 4 to
     * 127. Attribute names and unknown names raise DuplicateElementException with the text Wrong
     * element: followed by the name.
     */
    public final VmlChild createElement(String name) {
        VmlChild kid;
        // Lookup is by the exact full string, so text:span is accepted while span alone is not.
        switch (KNOWN_NAMES.indexOf(name)) {
            // For example, createElement with text:tab gives index 5, builds a VmlChild named
            // text:tab holding a new TabElement, and appends it. Each case uses the no-argument
            // constructor of the same class the reading constructor uses for that index.
            case 4:
                kid = new VmlChild(StringHelper.concat("text:", "s"), new SpaceElement());
                break;
            case 5:
                kid = new VmlChild(StringHelper.concat("text:", "tab"), new TabElement());
                break;
            case 6:
                kid = new VmlChild(StringHelper.concat("text:", "line-break"), new LineBreakElement());
                break;
            case 7:
                kid = new VmlChild(StringHelper.concat("text:", "soft-page-break"), new SoftPageBreakElement());
                break;
            case 8:
                kid = new VmlChild(StringHelper.concat("text:", "span"), new SpanElement());
                break;
            case 9:
                kid = new VmlChild(StringHelper.concat("text:", "a"), new Hyperlink());
                break;
            case 10:
                kid = new VmlChild(StringHelper.concat("text:", "bookmark"), new BookmarkElement());
                break;
            case 11:
                kid = new VmlChild(StringHelper.concat("text:", "bookmark-start"), new TextNameElement());
                break;
            case 12:
                kid = new VmlChild(StringHelper.concat("text:", "bookmark-end"), new BookmarkEndElement());
                break;
            case 13:
                kid = new VmlChild(StringHelper.concat("text:", "reference-mark"), new ReferenceMarkElement());
                break;
            case 14:
                kid = new VmlChild(StringHelper.concat("text:", "reference-mark-start"), new OdfTextName());
                break;
            case 15:
                kid = new VmlChild(StringHelper.concat("text:", "reference-mark-end"), new ReferenceMarkEndElement());
                break;
            case 16:
                kid = new VmlChild(StringHelper.concat("text:", "note"), new NoteElement());
                break;
            case 17:
                kid = new VmlChild(StringHelper.concat("text:", "ruby"), new RubyProps());
                break;
            // The annotation entry is created under the office prefix so that write() finds index
            // 18 and emits office:annotation.
            case 18:
                kid = new VmlChild(StringHelper.concat("office:", "annotation"), new AnnotationElement());
                break;
            case 19:
                kid = new VmlChild(StringHelper.concat("text:", "change-marks"), new ChangeMarksElement());
                break;
            case 20:
                kid = new VmlChild(StringHelper.concat("draw:", "rect"), new RectElement());
                break;
            case 21:
                kid = new VmlChild(StringHelper.concat("draw:", "line"), new LineShape());
                break;
            case 22:
                kid = new VmlChild(StringHelper.concat("draw:", "polyline"), new PolylineShape());
                break;
            case 23:
                kid = new VmlChild(StringHelper.concat("draw:", "polygon"), new PolygonShape());
                break;
            case 24:
                kid = new VmlChild(StringHelper.concat("draw:", "regular-polygon"), new RegularPolygonShape());
                break;
            case 25:
                kid = new VmlChild(StringHelper.concat("draw:", "path"), new PathShape());
                break;
            case 26:
                kid = new VmlChild(StringHelper.concat("draw:", "circle"), new DrawShapeElement());
                break;
            case 27:
                kid = new VmlChild(StringHelper.concat("draw:", "ellipse"), new EllipseShape());
                break;
            case 28:
                kid = new VmlChild(StringHelper.concat("draw:", "g"), new OdfGroupShape());
                break;
            case 29:
                kid = new VmlChild(StringHelper.concat("draw:", "page-thumbnail"), new PageThumbnail());
                break;
            case 30:
                kid = new VmlChild(StringHelper.concat("draw:", "frame"), new FrameShape());
                break;
            case 31:
                kid = new VmlChild(StringHelper.concat("draw:", "measure"), new MeasureShape());
                break;
            case 32:
                kid = new VmlChild(StringHelper.concat("draw:", "caption"), new CaptionShape());
                break;
            case 33:
                kid = new VmlChild(StringHelper.concat("draw:", "connector"), new ConnectorShape());
                break;
            case 34:
                kid = new VmlChild(StringHelper.concat("draw:", "control"), new ControlShape());
                break;
            // The scene entry is named with the dr3d prefix and holds a DrawShape, the class
            // write() casts index 35 to.
            case 35:
                kid = new VmlChild(StringHelper.concat("dr3d:", "scene"), new DrawShape());
                break;
            case 36:
                kid = new VmlChild(StringHelper.concat("draw:", "custom-shape"), new DrawingObject());
                break;
            case 37:
                kid = new VmlChild(StringHelper.concat("draw:", "a"), new DrawA());
                break;
            case 38:
                kid = new VmlChild(StringHelper.concat("text:", "date"), new DateElement());
                break;
            case 39:
                kid = new VmlChild(StringHelper.concat("text:", "time"), new TimeElement());
                break;
            case 40:
                kid = new VmlChild(StringHelper.concat("text:", "page-number"), new PageNumberElement());
                break;
            case 41:
                kid = new VmlChild(StringHelper.concat("text:", "page-continuation"), new PageContinuationElement());
                break;
            case 42:
                kid = new VmlChild(StringHelper.concat("text:", "sender-firstname"), new SenderFirstNameElement());
                break;
            case 43:
                kid = new VmlChild(StringHelper.concat("text:", "sender-lastname"), new SenderLastNameElement());
                break;
            case 44:
                kid = new VmlChild(StringHelper.concat("text:", "sender-initials"), new SenderInitialsElement());
                break;
            case 45:
                kid = new VmlChild(StringHelper.concat("text:", "sender-title"), new SenderTitleElement());
                break;
            case 46:
                kid = new VmlChild(StringHelper.concat("text:", "sender-position"), new SenderPositionElement());
                break;
            case 47:
                kid = new VmlChild(StringHelper.concat("text:", "sender-email"), new SenderEmailElement());
                break;
            case 48:
                kid = new VmlChild(StringHelper.concat("text:", "sender-phone-private"), new SenderPhonePrivateElement());
                break;
            // sender-fax holds a FixedText here as well, matching the cast at index 49 in write().
            case 49:
                kid = new VmlChild(StringHelper.concat("text:", "sender-fax"), new FixedText());
                break;
            case 50:
                kid = new VmlChild(StringHelper.concat("text:", "sender-company"), new SenderCompanyElement());
                break;
            case 51:
                kid = new VmlChild(StringHelper.concat("text:", "sender-phone-work"), new SenderPhoneWorkElement());
                break;
            case 52:
                kid = new VmlChild(StringHelper.concat("text:", "sender-street"), new SenderStreetElement());
                break;
            case 53:
                kid = new VmlChild(StringHelper.concat("text:", "sender-city"), new SenderCityElement());
                break;
            case 54:
                kid = new VmlChild(StringHelper.concat("text:", "sender-postal-code"), new SenderPostalCodeElement());
                break;
            case 55:
                kid = new VmlChild(StringHelper.concat("text:", "sender-country"), new SenderCountryElement());
                break;
            case 56:
                kid = new VmlChild(StringHelper.concat("text:", "sender-state-or-province"), new SenderStateElement());
                break;
            case 57:
                kid = new VmlChild(StringHelper.concat("text:", "author-name"), new AuthorNameElement());
                break;
            case 58:
                kid = new VmlChild(StringHelper.concat("text:", "author-initials"), new AuthorInitialsElement());
                break;
            case 59:
                kid = new VmlChild(StringHelper.concat("text:", "chapter"), new ChapterElement());
                break;
            case 60:
                kid = new VmlChild(StringHelper.concat("text:", "file-name"), new FileNameElement());
                break;
            case 61:
                kid = new VmlChild(StringHelper.concat("text:", "template-name"), new TemplateNameElement());
                break;
            // sheet-name starts as the empty string instead of an object, matching how write()
            // treats index 62.
            case 62:
                kid = new VmlChild(StringHelper.concat("text:", "sheet-name"), StringHelper.EMPTY);
                break;
            case 63:
                kid = new VmlChild(StringHelper.concat("text:", "variable-set"), new VariableSetElement());
                break;
            case 64:
                kid = new VmlChild(StringHelper.concat("text:", "variable-get"), new VariableGetElement());
                break;
            case 65:
                kid = new VmlChild(StringHelper.concat("text:", "variable-input"), new VariableInputElement());
                break;
            case 66:
                kid = new VmlChild(StringHelper.concat("text:", "user-field-get"), new UserFieldGetElement());
                break;
            case 67:
                kid = new VmlChild(StringHelper.concat("text:", "user-field-input"), new UserFieldInputElement());
                break;
            case 68:
                kid = new VmlChild(StringHelper.concat("text:", "sequence"), new SequenceElement());
                break;
            case 69:
                kid = new VmlChild(StringHelper.concat("text:", "expression"), new ExpressionElement());
                break;
            case 70:
                kid = new VmlChild(StringHelper.concat("text:", "text-input"), new DescriptionElement());
                break;
            case 71:
                kid = new VmlChild(StringHelper.concat("text:", "initial-creator"), new InitialCreatorElement());
                break;
            case 72:
                kid = new VmlChild(StringHelper.concat("text:", "creation-date"), new CreationDateElement());
                break;
            case 73:
                kid = new VmlChild(StringHelper.concat("text:", "creation-time"), new CreationTimeElement());
                break;
            case 74:
                kid = new VmlChild(StringHelper.concat("text:", "description"), new DescriptionElement2());
                break;
            case 75:
                kid = new VmlChild(StringHelper.concat("text:", "user-defined"), new UserDefinedElement());
                break;
            case 76:
                kid = new VmlChild(StringHelper.concat("text:", "print-time"), new PrintTimeElement());
                break;
            case 77:
                kid = new VmlChild(StringHelper.concat("text:", "print-date"), new PrintDateElement());
                break;
            case 78:
                kid = new VmlChild(StringHelper.concat("text:", "printed-by"), new PrintedByElement());
                break;
            case 79:
                kid = new VmlChild(StringHelper.concat("text:", "title"), new TitleElement());
                break;
            case 80:
                kid = new VmlChild(StringHelper.concat("text:", "subject"), new SubjectElement());
                break;
            case 81:
                kid = new VmlChild(StringHelper.concat("text:", "keywords"), new KeywordsElement());
                break;
            case 82:
                kid = new VmlChild(StringHelper.concat("text:", "editing-cycles"), new EditingCyclesElement());
                break;
            case 83:
                kid = new VmlChild(StringHelper.concat("text:", "editing-duration"), new EditingDurationElement());
                break;
            case 84:
                kid = new VmlChild(StringHelper.concat("text:", "modification-time"), new ModificationTimeElement());
                break;
            case 85:
                kid = new VmlChild(StringHelper.concat("text:", "modification-date"), new ModificationDateElement());
                break;
            case 86:
                kid = new VmlChild(StringHelper.concat("text:", "creator"), new CreatorElement());
                break;
            case 87:
                kid = new VmlChild(StringHelper.concat("text:", "page-count"), new PageCountElement());
                break;
            case 88:
                kid = new VmlChild(StringHelper.concat("text:", "paragraph-count"), new ParagraphCountElement());
                break;
            case 89:
                kid = new VmlChild(StringHelper.concat("text:", "word-count"), new WordCountElement());
                break;
            case 90:
                kid = new VmlChild(StringHelper.concat("text:", "character-count"), new CharacterCountElement());
                break;
            // table-count holds a NumberFormat2, the same class the reading constructor uses and
            // write() casts to.
            case 91:
                kid = new VmlChild(StringHelper.concat("text:", "table-count"), new NumberFormat2());
                break;
            case 92:
                kid = new VmlChild(StringHelper.concat("text:", "image-count"), new ImageCountElement());
                break;
            case 93:
                kid = new VmlChild(StringHelper.concat("text:", "object-count"), new ObjectCountElement());
                break;
            case 94:
                kid = new VmlChild(StringHelper.concat("text:", "database-display"), new DatabaseDisplayElement());
                break;
            case 95:
                kid = new VmlChild(StringHelper.concat("text:", "database-next"), new DatabaseNextElement());
                break;
            case 96:
                kid = new VmlChild(StringHelper.concat("text:", "database-row-select"), new DatabaseRowSelectElement());
                break;
            case 97:
                kid = new VmlChild(StringHelper.concat("text:", "database-row-number"), new DatabaseRowNumberElement());
                break;
            case 98:
                kid = new VmlChild(StringHelper.concat("text:", "database-name"), new DatabaseNameElement());
                break;
            case 99:
                kid = new VmlChild(StringHelper.concat("text:", "page-variable-set"), new PageVariableSetElement());
                break;
            case 100:
                kid = new VmlChild(StringHelper.concat("text:", "page-variable-get"), new PageVariableGetElement());
                break;
            case 101:
                kid = new VmlChild(StringHelper.concat("text:", "placeholder"), new PlaceholderElement());
                break;
            case 102:
                kid = new VmlChild(StringHelper.concat("text:", "conditional-text"), new ConditionalTextElement());
                break;
            case 103:
                kid = new VmlChild(StringHelper.concat("text:", "hidden-text"), new HiddenTextElement());
                break;
            case 104:
                kid = new VmlChild(StringHelper.concat("text:", "reference-ref"), new ReferenceRefElement());
                break;
            case 105:
                kid = new VmlChild(StringHelper.concat("text:", "bookmark-ref"), new BookmarkRefElement());
                break;
            case 106:
                kid = new VmlChild(StringHelper.concat("text:", "note-ref"), new NoteRefElement());
                break;
            case 107:
                kid = new VmlChild(StringHelper.concat("text:", "sequence-ref"), new SequenceRefElement());
                break;
            case 108:
                kid = new VmlChild(StringHelper.concat("text:", "script"), new ScriptElement());
                break;
            case 109:
                kid = new VmlChild(StringHelper.concat("text:", "execute-macro"), new ExecuteMacroElement());
                break;
            case 110:
                kid = new VmlChild(StringHelper.concat("text:", "hidden-paragraph"), new HiddenParagraphElement());
                break;
            case 111:
                kid = new VmlChild(StringHelper.concat("text:", "dde-connection"), new DdeConnectionElement());
                break;
            // text:measure holds a TextKindElement, which keeps it apart from draw:measure and its
            // MeasureShape at index 31.
            case 112:
                kid = new VmlChild(StringHelper.concat("text:", "measure"), new TextKindElement());
                break;
            case 113:
                kid = new VmlChild(StringHelper.concat("text:", "table-formula"), new TableFormulaElement());
                break;
            case 114:
                kid = new VmlChild(StringHelper.concat("text:", "toc-mark-start"), new TocMarkStartElement());
                break;
            case 115:
                kid = new VmlChild(StringHelper.concat("text:", "toc-mark-end"), new TocMarkEndElement());
                break;
            case 116:
                kid = new VmlChild(StringHelper.concat("text:", "toc-mark"), new TocMarkElement());
                break;
            case 117:
                kid = new VmlChild(StringHelper.concat("text:", "user-index-mark-start"), new UserIndexMarkStartElement());
                break;
            case 118:
                kid = new VmlChild(StringHelper.concat("text:", "user-index-mark-end"), new UserIndexMarkEndElement());
                break;
            case 119:
                kid = new VmlChild(StringHelper.concat("text:", "user-index-mark"), new UserIndexMarkElement());
                break;
            case 120:
                kid = new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-start"), new AlphabeticalIndexMarkStartElement());
                break;
            case 121:
                kid = new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-end"), new AlphabeticalIndexMarkEndElement());
                break;
            case 122:
                kid = new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark"), new AlphabeticalIndexMarkElement());
                break;
            case 123:
                kid = new VmlChild(StringHelper.concat("text:", "bibliography-mark"), new BibliographyElement());
                break;
            case 124:
                kid = new VmlChild(StringHelper.concat("presentation:", "header"), new PresentationHeader());
                break;
            case 125:
                kid = new VmlChild(StringHelper.concat("presentation:", "footer"), new PresentationFooter());
                break;
            case 126:
                kid = new VmlChild(StringHelper.concat("presentation:", "date-time"), new PresentationDateTime());
                break;
            // _TEXT creates an empty text run. write() passes it to writeString(), so it adds no
            // characters while its value stays empty.
            case 127:
                kid = new VmlChild("_TEXT", StringHelper.EMPTY);
                break;
            // Indices 0 to 3 belong to attributes and have no case. createElement with
            // text:style-name therefore throws here just as an unknown name does, and nothing is
            // added to items.
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        // Appending means the order of createElement calls is the order in which write() emits the
        // children, after any content already in the list.
        items.addItem(kid);
        return kid;
    }

    /**
     * Returns null when the attribute was absent from the source or was set to null.
     */
    public final String getStyleName() {
        return styleName;
    }

    /**
     * Setting null removes text:style-name from the next write(). Any other value, the empty
     * string included, is written.
     */
    public final void setStyleName(String value) {
        styleName = value;
    }

    /**
     * Returns the text:id value read from the source, or null. There is no setter, so only the
     * reading constructor fills it.
     */
    public final String getId() {
        return id;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it are seen by write().
     * Entries added this way need names and value types that write() expects; otherwise they are
     * left out or fail a cast.
     */
    public final ItemList<VmlChild> getItems() {
        return this.items;
    }

    /**
     * Positions in this table are the case numbers of every switch in the class. Indices 0 to 3
     * are attributes, 4 to 126 are child elements (text:s at 4 through presentation:date-time at
     * 126), and 127 is the _TEXT marker. Inserting or removing a name shifts every later index, so
     * the matcher, reader, write and createElement switches would all have to be renumbered
     * together.
     */
    private static final AttributeNameTable KNOWN_NAMES =
            new AttributeNameTable("text:style-name", "text:class-names", "text:cond-style-name", "text:id",
                    "text:s", "text:tab", "text:line-break", "text:soft-page-break", "text:span", "text:a",
                    "text:bookmark", "text:bookmark-start", "text:bookmark-end", "text:reference-mark",
                    "text:reference-mark-start", "text:reference-mark-end", "text:note", "text:ruby", "office:annotation",
                    "text:change-marks", "draw:rect", "draw:line", "draw:polyline", "draw:polygon",
                    "draw:regular-polygon", "draw:path", "draw:circle", "draw:ellipse", "draw:g", "draw:page-thumbnail",
                    "draw:frame", "draw:measure", "draw:caption", "draw:connector", "draw:control", "dr3d:scene",
                    "draw:custom-shape", "draw:a", "text:date", "text:time", "text:page-number", "text:page-continuation",
                    "text:sender-firstname", "text:sender-lastname", "text:sender-initials", "text:sender-title",
                    "text:sender-position", "text:sender-email", "text:sender-phone-private", "text:sender-fax",
                    "text:sender-company", "text:sender-phone-work", "text:sender-street", "text:sender-city",
                    "text:sender-postal-code", "text:sender-country", "text:sender-state-or-province", "text:author-name",
                    "text:author-initials", "text:chapter", "text:file-name", "text:template-name", "text:sheet-name",
                    "text:variable-set", "text:variable-get", "text:variable-input", "text:user-field-get",
                    "text:user-field-input", "text:sequence", "text:expression", "text:text-input", "text:initial-creator",
                    "text:creation-date", "text:creation-time", "text:description", "text:user-defined", "text:print-time",
                    "text:print-date", "text:printed-by", "text:title", "text:subject", "text:keywords",
                    "text:editing-cycles", "text:editing-duration", "text:modification-time", "text:modification-date",
                    "text:creator", "text:page-count", "text:paragraph-count", "text:word-count", "text:character-count",
                    "text:table-count", "text:image-count", "text:object-count", "text:database-display",
                    "text:database-next", "text:database-row-select", "text:database-row-number", "text:database-name",
                    "text:page-variable-set", "text:page-variable-get", "text:placeholder", "text:conditional-text",
                    "text:hidden-text", "text:reference-ref", "text:bookmark-ref", "text:note-ref", "text:sequence-ref",
                    "text:script", "text:execute-macro", "text:hidden-paragraph", "text:dde-connection", "text:measure",
                    "text:table-formula", "text:toc-mark-start", "text:toc-mark-end", "text:toc-mark",
                    "text:user-index-mark-start", "text:user-index-mark-end", "text:user-index-mark",
                    "text:alphabetical-index-mark-start", "text:alphabetical-index-mark-end", "text:alphabetical-index-mark",
                    "text:bibliography-mark", "presentation:header", "presentation:footer", "presentation:date-time", "_TEXT");
}
