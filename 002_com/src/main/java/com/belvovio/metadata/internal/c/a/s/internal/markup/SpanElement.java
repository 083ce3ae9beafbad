/*
 * Holds one inline span of an OpenDocument-style text tree: two optional attributes and an ordered
 * list of children. Each child is a VmlChild that pairs a qualified name such as "text:tab" with
 * either a parsed element object or a raw String. The reader constructor captures the attributes
 * through skipUnmatched. It then walks the span's content node by node until the span's own end
 * element, building a typed object for each known element name and recording text and whitespace
 * as "_TEXT" entries. write replays that list in order through a MarkupWriter, and createElement
 * appends empty children when content is built in code. All three switches key on a name's
 * position in knownElementNames, so for each index the type built, the type cast and the qualified
 * name must stay in step.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.bundled.office.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.bundled.office.core.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.bundled.office.core.ms.System.Disposable;
import com.belvovio.metadata.internal.bundled.office.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.bundled.office.core.ms.System.Xml.XmlNodeReader;

/**
 * Each element child type used in the switches is written through write(prefix, writer,
 * localName); the write switch reaches that method by casting the stored value back to the type
 * built for the same index.
 */
public class SpanElement extends ChartElementBase
{
    /**
     * Value of the text:style-name attribute. Null means absent, and write then omits the
     * attribute. It is set by the reader constructor's attribute pass or by setStyleName.
     */
    private String styleName;
    /**
     * Value of the text:class-names attribute, kept as one raw string. Only the reader
     * constructor's attribute pass sets it, and this class has no setter, so a span made with the
     * empty constructor never writes it.
     */
    private String classNames;
    /**
     * Ordered content of the span, in document order, which is also the order write emits. Each
     * entry's name is a qualified name at index 2 to 125 of knownElementNames. Its value is the
     * matching parsed object, except for text:sheet-name and "_TEXT" entries, whose value is a
     * String.
     */
    private ItemList<VmlChild> children;

    // the position of a name in this table is the case label used in the switches below
    private static final AttributeNameTable knownElementNames = new AttributeNameTable(
            "text:style-name", "text:class-names", "text:s", "text:tab",
            "text:line-break", "text:soft-page-break", "text:span", "text:a",
            "text:bookmark", "text:bookmark-start", "text:bookmark-end",
            "text:reference-mark", "text:reference-mark-start", "text:reference-mark-end",
            "text:note", "text:ruby", "office:annotation", "text:change-marks",
            "draw:rect", "draw:line", "draw:polyline", "draw:polygon", "draw:regular-polygon", "draw:path",
            "draw:circle", "draw:ellipse", "draw:g", "draw:page-thumbnail",
            "draw:frame", "draw:measure", "draw:caption", "draw:connector", "draw:control",
            "dr3d:scene", "draw:custom-shape", "draw:a",
            "text:date", "text:time", "text:page-number", "text:page-continuation",
            "text:sender-firstname", "text:sender-lastname", "text:sender-initials",
            "text:sender-title", "text:sender-position", "text:sender-email",
            "text:sender-phone-private", "text:sender-fax", "text:sender-company",
            "text:sender-phone-work", "text:sender-street", "text:sender-city", "text:sender-postal-code",
            "text:sender-country", "text:sender-state-or-province",
            "text:author-name", "text:author-initials", "text:chapter", "text:file-name", "text:template-name", "text:sheet-name",
            "text:variable-set", "text:variable-get", "text:variable-input", "text:user-field-get",
            "text:user-field-input", "text:sequence", "text:expression", "text:text-input",
            "text:initial-creator", "text:creation-date", "text:creation-time", "text:description",
            "text:user-defined", "text:print-time", "text:print-date", "text:printed-by", "text:title",
            "text:subject", "text:keywords", "text:editing-cycles", "text:editing-duration",
            "text:modification-time", "text:modification-date", "text:creator",
            "text:page-count", "text:paragraph-count", "text:word-count", "text:character-count",
            "text:table-count", "text:image-count", "text:object-count",
            "text:database-display", "text:database-next", "text:database-row-select", "text:database-row-number", "text:database-name",
            "text:page-variable-set", "text:page-variable-get",
            "text:placeholder", "text:conditional-text", "text:hidden-text",
            "text:reference-ref", "text:bookmark-ref", "text:note-ref", "text:sequence-ref",
            "text:script", "text:execute-macro", "text:hidden-paragraph", "text:dde-connection", "text:measure", "text:table-formula",
            "text:toc-mark-start", "text:toc-mark-end", "text:toc-mark",
            "text:user-index-mark-start", "text:user-index-mark-end", "text:user-index-mark",
            "text:alphabetical-index-mark-start", "text:alphabetical-index-mark-end", "text:alphabetical-index-mark",
            "text:bibliography-mark",
            "presentation:header", "presentation:footer", "presentation:date-time",
            "_TEXT"
    );

    /**
     * Parses a span whose start element is the reader's current node. On return the reader stands
     * on the span's own end element, or on the start element itself when that element is
     * self-closing. A parent loop that calls readNext next therefore moves past the whole span.
     * For the same reason, the loop below needs each child constructor to leave the reader on that
     * child's last node; otherwise the next readNext would land inside the child.
     */
    public SpanElement(XmlNodeReader reader)
    {
        // The list must exist before the loop below adds to it, because the field has no
        // initializer.
        initChildren();

        // The attribute pass: skipUnmatched offers attribute names and values to the matcher
        // below. Only the first two table entries are attribute names, so only those two are
        // captured on this object.
        skipUnmatched(reader, new NameValueMatcher()
        {
            @Override
            public boolean matches(String name, String value)
            {
                // The matcher uses the same table as the child switches. An attribute that
                // happened to share a child element's name, such as text:tab at index 3, reaches
                // no case here and is not claimed.
                switch ((int)knownElementNames.indexOf(name))
                {
                    // Index 0 is text:style-name. Returning true reports the attribute as handled.
                    case 0:
                        styleName = value;
                        return true;
                    // Index 1 is text:class-names. It is stored as given, without splitting it
                    // into separate names.
                    case 1:
                        classNames = value;
                        return true;
                }

                // Every other attribute, including unprefixed or foreign ones, is reported as
                // unmatched. What happens to it next is decided inside skipUnmatched.
                return false;
            }
        });

        // A self-closing span has no content and no separate end element. Entering the loop would
        // therefore read past it into the parent's following nodes, looking for an end tag that
        // never comes. The span keeps its attributes and an empty children list.
        if (reader.isEmptyElement())
            return;

        // The loop stops at the first end element whose name equals this one. Nested spans carry
        // the same name, but each nested SpanElement constructor consumes everything up to its own
        // end element. The outer loop therefore only ever stops at its own closing tag.
        String elementName = reader.getName();
        // after skipNode the reader already stands on the next node; node type 15 is the end element
        for (boolean read = false; (read && !reader.isEOF() || reader.readNext()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName)); )
        {
            // The flag is cleared on every pass, so only a default-branch skipNode lets the next
            // loop test skip readNext. Trace for <text:span>a<text:tab/>b</text:span>: readNext
            // gives the text "a", stored as _TEXT. The next readNext gives the element text:tab,
            // index 3, stored as a TabElement. Then comes the text "b", and finally the end
            // element text:span, which stops the loop with three children.
            read = false;
            // Node types not listed below, such as CDATA (4), comments, processing instructions
            // and the end elements of children, fall through and add nothing.
            switch (reader.getNodeType())
            {
                case 1: // element
                    // The lookup key is the qualified name, e.g. "text:tab", index 3. An element
                    // with an unexpected prefix falls to the default branch even if its local
                    // name is known.
                    switch ((int)knownElementNames.indexOf(reader.getName()))
                    {
                        // Index 2 is text:s. Each case builds its object from the reader, which
                        // consumes the child's subtree, and stores it under the same qualified
                        // name. For example, "text:" plus "s" gives "text:s", so write's lookup of
                        // that name returns index 2 again.
                        case 2:
                            SpaceElement sp = new SpaceElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "s"), sp));
                            break;
                        // Index 3 is text:tab. The stored name must equal the table entry exactly;
                        // any other spelling would make write find no case and silently drop the
                        // child.
                        case 3:
                            TabElement ab = new TabElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "tab"), ab));
                            break;
                        // Index 4 is text:line-break. It is stored as a LineBreakElement, and
                        // write's case 4 casts it back to that type.
                        case 4:
                            LineBreakElement lb = new LineBreakElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "line-break"), lb));
                            break;
                        // Index 5 is text:soft-page-break. Like the other cases, it gets its own
                        // object even when it carries only attributes.
                        case 5:
                            SoftPageBreakElement sb = new SoftPageBreakElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "soft-page-break"), sb));
                            break;
                        // Index 6 is text:span, which recurses. The nested constructor runs this
                        // same loop on the inner span, so the nesting depth of spans sets the
                        // depth of the call stack. The inner content becomes one child here rather
                        // than being flattened into this list.
                        case 6:
                            SpanElement sa = new SpanElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "span"), sa));
                            break;
                        // Index 7 is text:a. It is distinct from draw:a at index 35, because the
                        // lookup uses the full qualified name, prefix included.
                        case 7:
                            Hyperlink ah = new Hyperlink(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "a"), ah));
                            break;
                        // Index 8 is text:bookmark, a single-point bookmark kept apart from the
                        // start and end forms at indexes 9 and 10.
                        case 8:
                            BookmarkElement bm = new BookmarkElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "bookmark"), bm));
                            break;
                        // Index 9, text:bookmark-start, is parsed by TextNameElement. The same
                        // type is created in createElement's case 9 and cast in write's case 9, so
                        // all three places must change together.
                        case 9:
                            TextNameElement bnstart = new TextNameElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "bookmark-start"), bnstart));
                            break;
                        // Index 10 is text:bookmark-end, paired only by position in the list with
                        // any earlier start; nothing here links the two objects.
                        case 10:
                            BookmarkEndElement be = new BookmarkEndElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "bookmark-end"), be));
                            break;
                        // Index 11 is text:reference-mark, the single-point form. The start and
                        // end forms follow at 12 and 13.
                        case 11:
                            ReferenceMarkElement rm = new ReferenceMarkElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "reference-mark"), rm));
                            break;
                        // Index 12, text:reference-mark-start, uses OdfTextName, a type different
                        // from the one used for bookmark-start at index 9.
                        case 12:
                            OdfTextName rmnstart = new OdfTextName(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "reference-mark-start"), rmnstart));
                            break;
                        // Index 13 is text:reference-mark-end, written back with prefix text by
                        // write's case 13.
                        case 13:
                            ReferenceMarkEndElement rme = new ReferenceMarkEndElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "reference-mark-end"), rme));
                            break;
                        // Index 14 is text:note. Whatever nested content the note has is consumed
                        // by the NoteElement constructor, not by this loop.
                        case 14:
                            NoteElement ne = new NoteElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "note"), ne));
                            break;
                        // Index 15, text:ruby, is parsed into RubyProps, and write's case 15 casts
                        // to that same type.
                        case 15:
                            RubyProps rp = new RubyProps(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "ruby"), rp));
                            break;
                        // Index 16 is the only office-prefixed child. It is stored under
                        // "office:annotation" and written back with prefix office.
                        case 16:
                            AnnotationElement ae = new AnnotationElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("office:", "annotation"), ae));
                            break;
                        // Index 17 is text:change-marks, the last of the text-prefixed structural
                        // children before the drawing group.
                        case 17:
                            ChangeMarksElement cm = new ChangeMarksElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "change-marks"), cm));
                            break;
                        // Indexes 18 to 35 are drawing children, all draw-prefixed except
                        // dr3d:scene at 33. Each is stored under its own prefix so that write
                        // emits the same qualified name it read.
                        case 18:
                            RectElement re = new RectElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "rect"), re));
                            break;
                        // Index 19, draw:line, is parsed by LineShape.
                        case 19:
                            LineShape ln = new LineShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "line"), ln));
                            break;
                        // Index 20, draw:polyline, is parsed by PolylineShape.
                        case 20:
                            PolylineShape pln = new PolylineShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "polyline"), pln));
                            break;
                        // Index 21, draw:polygon, is parsed by PolygonShape, separately from
                        // draw:regular-polygon at 22.
                        case 21:
                            PolygonShape pgn = new PolygonShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "polygon"), pgn));
                            break;
                        // Index 22, draw:regular-polygon, is parsed by RegularPolygonShape.
                        case 22:
                            RegularPolygonShape re1 = new RegularPolygonShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "regular-polygon"), re1));
                            break;
                        // Index 23, draw:path, is parsed by PathShape.
                        case 23:
                            PathShape pth = new PathShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "path"), pth));
                            break;
                        // Index 24, draw:circle, is parsed by DrawShapeElement, while draw:ellipse
                        // at index 25 has its own EllipseShape type.
                        case 24:
                            DrawShapeElement cir = new DrawShapeElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "circle"), cir));
                            break;
                        // Index 25 is draw:ellipse. Write's case 25 casts to EllipseShape,
                        // matching this case.
                        case 25:
                            EllipseShape el = new EllipseShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "ellipse"), el));
                            break;
                        // Index 26 is draw:g. Its nested content is consumed by the OdfGroupShape
                        // constructor, not by this loop, so the group becomes a single child here.
                        case 26:
                            OdfGroupShape sp1 = new OdfGroupShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "g"), sp1));
                            break;
                        // Index 27, draw:page-thumbnail, is parsed by PageThumbnail.
                        case 27:
                            PageThumbnail pt = new PageThumbnail(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "page-thumbnail"), pt));
                            break;
                        // Index 28 is draw:frame. Any content inside the frame is consumed by the
                        // FrameShape constructor.
                        case 28:
                            FrameShape fr = new FrameShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "frame"), fr));
                            break;
                        // Index 29, draw:measure, maps to MeasureShape. text:measure at index 110
                        // shares the local name but maps to TextKindElement; only the prefix in
                        // the table entry keeps the two apart.
                        case 29:
                            MeasureShape mes = new MeasureShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "measure"), mes));
                            break;
                        // Index 30, draw:caption, is parsed by CaptionShape.
                        case 30:
                            CaptionShape cs = new CaptionShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "caption"), cs));
                            break;
                        // Index 31, draw:connector, is parsed by ConnectorShape.
                        case 31:
                            ConnectorShape con = new ConnectorShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "connector"), con));
                            break;
                        // Index 32, draw:control, is parsed by ControlShape.
                        case 32:
                            ControlShape ctrl = new ControlShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "control"), ctrl));
                            break;
                        // Index 33 is the only dr3d-prefixed name. It is parsed by DrawShape and
                        // written back with prefix dr3d.
                        case 33:
                            DrawShape sc = new DrawShape(reader);
                            children.addItem(new VmlChild(StringHelper.concat("dr3d:", "scene"), sc));
                            break;
                        // Index 34, draw:custom-shape, is parsed by DrawingObject, and the other
                        // two switches use DrawingObject for index 34 as well.
                        case 34:
                            DrawingObject obj = new DrawingObject(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "custom-shape"), obj));
                            break;
                        // Index 35, draw:a, is parsed by DrawA, separately from text:a at index 7.
                        case 35:
                            DrawA da = new DrawA(reader);
                            children.addItem(new VmlChild(StringHelper.concat("draw:", "a"), da));
                            break;
                        // Indexes 36 onward, up to 121, are text-prefixed fields and marks. Each
                        // follows the same build-then-store pattern and needs a matching cast in
                        // write.
                        case 36:
                            DateElement date = new DateElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "date"), date));
                            break;
                        // Index 37 is text:time, which has its own type, separate from text:date
                        // at 36.
                        case 37:
                            TimeElement time = new TimeElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "time"), time));
                            break;
                        // Index 38, text:page-number, is parsed by PageNumberElement.
                        case 38:
                            PageNumberElement pn = new PageNumberElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "page-number"), pn));
                            break;
                        // Index 39, text:page-continuation, is parsed by PageContinuationElement.
                        case 39:
                            PageContinuationElement pc = new PageContinuationElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "page-continuation"), pc));
                            break;
                        // Indexes 40 to 54 form the sender-field group. Each has its own type
                        // except sender-fax at 47.
                        case 40:
                            SenderFirstNameElement sfn = new SenderFirstNameElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-firstname"), sfn));
                            break;
                        case 41:
                            SenderLastNameElement sln = new SenderLastNameElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-lastname"), sln));
                            break;
                        case 42:
                            SenderInitialsElement si = new SenderInitialsElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-initials"), si));
                            break;
                        case 43:
                            SenderTitleElement tt = new SenderTitleElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-title"), tt));
                            break;
                        case 44:
                            SenderPositionElement ps = new SenderPositionElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-position"), ps));
                            break;
                        case 45:
                            SenderEmailElement se = new SenderEmailElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-email"), se));
                            break;
                        case 46:
                            SenderPhonePrivateElement spp = new SenderPhonePrivateElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-phone-private"), spp));
                            break;
                        // Index 47, text:sender-fax, is parsed by FixedText rather than a
                        // sender-specific type. Write's case 47 and createElement's case 47 use
                        // FixedText as well.
                        case 47:
                            FixedText tft1 = new FixedText(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-fax"), tft1));
                            break;
                        case 48:
                            SenderCompanyElement scomp = new SenderCompanyElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-company"), scomp));
                            break;
                        case 49:
                            SenderPhoneWorkElement spwp = new SenderPhoneWorkElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-phone-work"), spwp));
                            break;
                        case 50:
                            SenderStreetElement ss = new SenderStreetElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-street"), ss));
                            break;
                        case 51:
                            SenderCityElement sc1 = new SenderCityElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-city"), sc1));
                            break;
                        case 52:
                            SenderPostalCodeElement sc2 = new SenderPostalCodeElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-postal-code"), sc2));
                            break;
                        case 53:
                            SenderCountryElement sc3 = new SenderCountryElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-country"), sc3));
                            break;
                        // Index 54, text:sender-state-or-province, is parsed by
                        // SenderStateElement.
                        case 54:
                            SenderStateElement sst = new SenderStateElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sender-state-or-province"), sst));
                            break;
                        // Index 55 begins the author fields: author-name here and author-initials
                        // at 56.
                        case 55:
                            AuthorNameElement an = new AuthorNameElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "author-name"), an));
                            break;
                        case 56:
                            AuthorInitialsElement ai = new AuthorInitialsElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "author-initials"), ai));
                            break;
                        // Index 57, text:chapter, is parsed by ChapterElement.
                        case 57:
                            ChapterElement ch = new ChapterElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "chapter"), ch));
                            break;
                        case 58:
                            FileNameElement fname = new FileNameElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "file-name"), fname));
                            break;
                        // Index 59, text:template-name, is the last entry before sheet-name, which
                        // breaks the object-per-element pattern.
                        case 59:
                            TemplateNameElement tname = new TemplateNameElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "template-name"), tname));
                            break;
                        // No element object is built for sheet-name. Unless the element is
                        // self-closing, the reader is moved one node forward, and that node's value
                        // is stored as a plain String. A self-closing sheet-name stores an empty
                        // String.
                        case 60:
                            String sname = StringHelper.EMPTY;
                            if (!reader.isEmptyElement())
                            {
                                // After this readNext the reader stands on the sheet-name's
                                // content node. The next loop pass reads on to the sheet-name's
                                // end element. Its name differs from the span's, so it passes the
                                // loop test and falls through the node-type switch unused.
                                reader.readNext();
                                sname = reader.getValue();
                            }
                            // The value stored is a String, not an element object, which is why
                            // write's case 60 calls writeTextElement instead of casting.
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sheet-name"), sname));
                            break;
                        // Indexes 61 to 68 cover the variable, user-field, sequence, expression
                        // and text-input fields.
                        case 61:
                            VariableSetElement vs = new VariableSetElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "variable-set"), vs));
                            break;
                        case 62:
                            VariableGetElement vg = new VariableGetElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "variable-get"), vg));
                            break;
                        case 63:
                            VariableInputElement vi = new VariableInputElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "variable-input"), vi));
                            break;
                        case 64:
                            UserFieldGetElement ug = new UserFieldGetElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "user-field-get"), ug));
                            break;
                        case 65:
                            UserFieldInputElement ui = new UserFieldInputElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "user-field-input"), ui));
                            break;
                        // Index 66, text:sequence, is parsed by SequenceElement. Its reference
                        // counterpart, text:sequence-ref, is at index 105.
                        case 66:
                            SequenceElement sq = new SequenceElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sequence"), sq));
                            break;
                        case 67:
                            ExpressionElement ex = new ExpressionElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "expression"), ex));
                            break;
                        // Index 68, text:text-input, is parsed by DescriptionElement, while
                        // text:description at index 72 uses DescriptionElement2. The two must not
                        // be swapped in any of the three switches.
                        case 68:
                            DescriptionElement ti = new DescriptionElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "text-input"), ti));
                            break;
                        case 69:
                            InitialCreatorElement ic = new InitialCreatorElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "initial-creator"), ic));
                            break;
                        // Indexes 69 to 84 are document-metadata fields such as creator, dates,
                        // times, title, keywords and editing statistics.
                        case 70:
                            CreationDateElement cde = new CreationDateElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "creation-date"), cde));
                            break;
                        // Index 71 is text:creation-time, which is kept separate from
                        // creation-date at 70.
                        case 71:
                            CreationTimeElement ct = new CreationTimeElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "creation-time"), ct));
                            break;
                        // Index 72, text:description, is parsed by DescriptionElement2. Write's
                        // case 72 casts to the same type.
                        case 72:
                            DescriptionElement2 desce = new DescriptionElement2(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "description"), desce));
                            break;
                        // Index 73, text:user-defined, is parsed by UserDefinedElement.
                        case 73:
                            UserDefinedElement ude = new UserDefinedElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "user-defined"), ude));
                            break;
                        case 74:
                            PrintTimeElement pt1 = new PrintTimeElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "print-time"), pt1));
                            break;
                        case 75:
                            PrintDateElement pd = new PrintDateElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "print-date"), pd));
                            break;
                        case 76:
                            PrintedByElement pb = new PrintedByElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "printed-by"), pb));
                            break;
                        case 77:
                            TitleElement title = new TitleElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "title"), title));
                            break;
                        case 78:
                            SubjectElement subject = new SubjectElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "subject"), subject));
                            break;
                        case 79:
                            KeywordsElement kw = new KeywordsElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "keywords"), kw));
                            break;
                        // Index 80, text:editing-cycles, is parsed by EditingCyclesElement.
                        case 80:
                            EditingCyclesElement ec = new EditingCyclesElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "editing-cycles"), ec));
                            break;
                        case 81:
                            EditingDurationElement ed = new EditingDurationElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "editing-duration"), ed));
                            break;
                        case 82:
                            ModificationTimeElement mt = new ModificationTimeElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "modification-time"), mt));
                            break;
                        case 83:
                            ModificationDateElement mdate = new ModificationDateElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "modification-date"), mdate));
                            break;
                        // Index 84, text:creator, closes the metadata group. The count fields
                        // follow from 85.
                        case 84:
                            CreatorElement crr = new CreatorElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "creator"), crr));
                            break;
                        // Indexes 85 to 91 are the count fields.
                        case 85:
                            PageCountElement pc1 = new PageCountElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "page-count"), pc1));
                            break;
                        case 86:
                            ParagraphCountElement pc2 = new ParagraphCountElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "paragraph-count"), pc2));
                            break;
                        case 87:
                            WordCountElement wc = new WordCountElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "word-count"), wc));
                            break;
                        case 88:
                            CharacterCountElement cc = new CharacterCountElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "character-count"), cc));
                            break;
                        // Index 89, text:table-count, is parsed by NumberFormat2. Its neighbouring
                        // count fields each use a type named for their count.
                        case 89:
                            NumberFormat2 nf = new NumberFormat2(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "table-count"), nf));
                            break;
                        case 90:
                            ImageCountElement ic1 = new ImageCountElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "image-count"), ic1));
                            break;
                        case 91:
                            ObjectCountElement oc = new ObjectCountElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "object-count"), oc));
                            break;
                        // Indexes 92 to 96 are the database fields.
                        case 92:
                            DatabaseDisplayElement dbd = new DatabaseDisplayElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "database-display"), dbd));
                            break;
                        case 93:
                            DatabaseNextElement dbn = new DatabaseNextElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "database-next"), dbn));
                            break;
                        case 94:
                            DatabaseRowSelectElement dbrs = new DatabaseRowSelectElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "database-row-select"), dbrs));
                            break;
                        // Index 95, text:database-row-number, is parsed by
                        // DatabaseRowNumberElement.
                        case 95:
                            DatabaseRowNumberElement dbrn = new DatabaseRowNumberElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "database-row-number"), dbrn));
                            break;
                        case 96:
                            DatabaseNameElement dnname = new DatabaseNameElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "database-name"), dnname));
                            break;
                        case 97:
                            PageVariableSetElement pvs = new PageVariableSetElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "page-variable-set"), pvs));
                            break;
                        // Index 98 is text:page-variable-get, which pairs with page-variable-set
                        // at 97 only by name.
                        case 98:
                            PageVariableGetElement pvg = new PageVariableGetElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "page-variable-get"), pvg));
                            break;
                        // Index 99, text:placeholder, is parsed by PlaceholderElement.
                        case 99:
                            PlaceholderElement pd1 = new PlaceholderElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "placeholder"), pd1));
                            break;
                        // Indexes 100 and 101 are the conditional and hidden text fields.
                        case 100:
                            ConditionalTextElement cond = new ConditionalTextElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "conditional-text"), cond));
                            break;
                        // Index 101, text:hidden-text, is parsed by HiddenTextElement. It is
                        // distinct from text:hidden-paragraph at 108.
                        case 101:
                            HiddenTextElement hid = new HiddenTextElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "hidden-text"), hid));
                            break;
                        // Indexes 102 to 105 are the reference fields.
                        case 102:
                            ReferenceRefElement rr = new ReferenceRefElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "reference-ref"), rr));
                            break;
                        case 103:
                            BookmarkRefElement brr = new BookmarkRefElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "bookmark-ref"), brr));
                            break;
                        case 104:
                            NoteRefElement nref = new NoteRefElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "note-ref"), nref));
                            break;
                        case 105:
                            SequenceRefElement seqr = new SequenceRefElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "sequence-ref"), seqr));
                            break;
                        // Index 106, text:script, is parsed by ScriptElement. Its content is
                        // consumed by that constructor.
                        case 106:
                            ScriptElement scr = new ScriptElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "script"), scr));
                            break;
                        case 107:
                            ExecuteMacroElement exm = new ExecuteMacroElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "execute-macro"), exm));
                            break;
                        // Index 108, text:hidden-paragraph, is parsed by HiddenParagraphElement.
                        case 108:
                            HiddenParagraphElement hp = new HiddenParagraphElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "hidden-paragraph"), hp));
                            break;
                        // Index 109, text:dde-connection, is parsed by DdeConnectionElement.
                        case 109:
                            DdeConnectionElement dde = new DdeConnectionElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "dde-connection"), dde));
                            break;
                        // Index 110, text:measure, uses TextKindElement; see index 29 for
                        // draw:measure.
                        case 110:
                            TextKindElement mes1 = new TextKindElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "measure"), mes1));
                            break;
                        // Index 111, text:table-formula, is parsed by TableFormulaElement.
                        case 111:
                            TableFormulaElement tabfor = new TableFormulaElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "table-formula"), tabfor));
                            break;
                        // Indexes 112 to 121 are index marks. Start, end and single-point marks
                        // are distinct names with distinct types, so a start and its end are
                        // stored as two separate children in document order.
                        case 112:
                            TocMarkStartElement tocst = new TocMarkStartElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "toc-mark-start"), tocst));
                            break;
                        case 113:
                            TocMarkEndElement toce = new TocMarkEndElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "toc-mark-end"), toce));
                            break;
                        case 114:
                            TocMarkElement tmark = new TocMarkElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "toc-mark"), tmark));
                            break;
                        case 115:
                            UserIndexMarkStartElement uis = new UserIndexMarkStartElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "user-index-mark-start"), uis));
                            break;
                        case 116:
                            UserIndexMarkEndElement uie = new UserIndexMarkEndElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "user-index-mark-end"), uie));
                            break;
                        case 117:
                            UserIndexMarkElement uime = new UserIndexMarkElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "user-index-mark"), uime));
                            break;
                        // Index 118, text:alphabetical-index-mark-start, is parsed by
                        // AlphabeticalIndexMarkStartElement. The end and single-point forms follow
                        // at 119 and 120.
                        case 118:
                            AlphabeticalIndexMarkStartElement aims = new AlphabeticalIndexMarkStartElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-start"), aims));
                            break;
                        case 119:
                            AlphabeticalIndexMarkEndElement aime = new AlphabeticalIndexMarkEndElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-end"), aime));
                            break;
                        case 120:
                            AlphabeticalIndexMarkElement ame = new AlphabeticalIndexMarkElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark"), ame));
                            break;
                        // Index 121, text:bibliography-mark, is parsed by BibliographyElement. It
                        // is the last text-prefixed element name in the table.
                        case 121:
                            BibliographyElement bmark = new BibliographyElement(reader);
                            children.addItem(new VmlChild(StringHelper.concat("text:", "bibliography-mark"), bmark));
                            break;
                        // Indexes 122 to 124 carry the presentation prefix and are the last
                        // element names. Index 125 is "_TEXT", which no element name matches, so
                        // it never triggers a case here.
                        case 122:
                            PresentationHeader hd = new PresentationHeader(reader);
                            children.addItem(new VmlChild(StringHelper.concat("presentation:", "header"), hd));
                            break;
                        // Index 123, presentation:footer, is parsed by PresentationFooter.
                        case 123:
                            PresentationFooter pf = new PresentationFooter(reader);
                            children.addItem(new VmlChild(StringHelper.concat("presentation:", "footer"), pf));
                            break;
                        // Index 124, presentation:date-time, is parsed by PresentationDateTime.
                        case 124:
                            PresentationDateTime pdt = new PresentationDateTime(reader);
                            children.addItem(new VmlChild(StringHelper.concat("presentation:", "date-time"), pdt));
                            break;
                        // Unknown elements land here. So do elements that carry one of the two
                        // attribute names at indexes 0 and 1, and known local names under an
                        // unexpected prefix.
                        default:
                            // The flag is set because skipNode already leaves the reader on the
                            // node after the skipped subtree. The loop test then examines that
                            // node without another readNext, which would otherwise lose it.
                            // Example: <text:foo/>b skips text:foo and the text "b" is stored on
                            // the next pass. At end of input, readNext is still called, and its
                            // result decides whether the loop goes on.
                            read = true;
                            reader.skipNode();
                            break;
                    }
                    // This ends the element case. Without it, control would run on into the text
                    // case and store the element's value as text.
                    break;
                // All three value-bearing node types are kept, so whitespace between child
                // elements survives as its own child and write reproduces it.
                case 3: // text
                case 13: // whitespace
                case 14: // significant whitespace
                    // The raw value is used unmodified. It is neither trimmed nor merged with a
                    // neighbouring text child, so "a" followed by a whitespace node yields two
                    // entries.
                    String text = reader.getValue();
                    // It is stored under "_TEXT", index 125 in the table, which write maps to
                    // writeText.
                    children.addItem(new VmlChild("_TEXT", text));
                    break;
            }
        }
    }

    /**
     * Creates an empty span with both attributes null and no children, for building content
     * through createElement or getChildren.
     */
    public SpanElement()
    {
        initChildren();
    }

    /**
     * Both constructors call this, so children is set before any other member can use it.
     */
    private void initChildren()
    {
        children = new ItemList<VmlChild>();
    }

    /**
     * Writes this span as prefix:elementName using the names the caller passes rather than a fixed
     * text:span; nested spans are written with text and span. The start element comes first, then
     * the non-null attributes, then each child in list order, then the end element.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String elementName)
    {
        // Null is passed as the namespace argument, so only the prefix and local name are handed
        // to the writer.
        writer.writeStartElement(prefix, elementName, null);

        // A null style name, as in a span made by the empty constructor, writes no attribute. An
        // empty string still writes one.
        if (styleName != null)
            writer.writeAttribute("text:style-name", styleName);

        // Class names follow the same rule: written only when not null.
        if (classNames != null)
            writer.writeAttribute("text:class-names", classNames);

        // The iterator is obtained before the try so that the finally clause always has it to
        // dispose.
        Iterator<VmlChild> enumerator = children.iterator();
        try
        {
            while (enumerator.hasNext())
            {
                VmlChild child = enumerator.next();
                // Each child's stored name is looked up in the same table used when the child was
                // added. The index chooses both the cast and the prefix and local name written. A
                // name with no case, such as the attribute names at 0 and 1, writes nothing.
                switch ((int)knownElementNames.indexOf(child.getName()))
                {
                    // Index 2: the value must be a SpaceElement, as built by case 2 in the
                    // constructor and in createElement. A value of another type would fail the
                    // cast with a ClassCastException.
                    case 2:
                        ((SpaceElement)child.getValue()).write("text", writer, "s");
                        break;
                    case 3:
                        ((TabElement)child.getValue()).write("text", writer, "tab");
                        break;
                    // Index 4 is written as text:line-break from a LineBreakElement.
                    case 4:
                        ((LineBreakElement)child.getValue()).write("text", writer, "line-break");
                        break;
                    case 5:
                        ((SoftPageBreakElement)child.getValue()).write("text", writer, "soft-page-break");
                        break;
                    // Index 6: a nested span writes itself with prefix text and local name span,
                    // recursing into this method.
                    case 6:
                        ((SpanElement)child.getValue()).write("text", writer, "span");
                        break;
                    // Index 7 is written as text:a from a Hyperlink, while index 35 writes draw:a
                    // from a DrawA.
                    case 7:
                        ((Hyperlink)child.getValue()).write("text", writer, "a");
                        break;
                    // Index 8, text:bookmark, is cast to BookmarkElement.
                    case 8:
                        ((BookmarkElement)child.getValue()).write("text", writer, "bookmark");
                        break;
                    // Index 9, bookmark-start, is cast to TextNameElement, the type the other two
                    // switches build for it.
                    case 9:
                        ((TextNameElement)child.getValue()).write("text", writer, "bookmark-start");
                        break;
                    case 10:
                        ((BookmarkEndElement)child.getValue()).write("text", writer, "bookmark-end");
                        break;
                    case 11:
                        ((ReferenceMarkElement)child.getValue()).write("text", writer, "reference-mark");
                        break;
                    // Index 12, reference-mark-start, is cast to OdfTextName.
                    case 12:
                        ((OdfTextName)child.getValue()).write("text", writer, "reference-mark-start");
                        break;
                    case 13:
                        ((ReferenceMarkEndElement)child.getValue()).write("text", writer, "reference-mark-end");
                        break;
                    // Index 14, text:note, is written through NoteElement.
                    case 14:
                        ((NoteElement)child.getValue()).write("text", writer, "note");
                        break;
                    // Index 15, text:ruby, is cast to RubyProps.
                    case 15:
                        ((RubyProps)child.getValue()).write("text", writer, "ruby");
                        break;
                    // Index 16 is written with prefix office, matching the office:annotation name
                    // it was stored under.
                    case 16:
                        ((AnnotationElement)child.getValue()).write("office", writer, "annotation");
                        break;
                    case 17:
                        ((ChangeMarksElement)child.getValue()).write("text", writer, "change-marks");
                        break;
                    // Drawing children from here to index 35 are written with prefix draw, except
                    // index 33, which uses dr3d.
                    case 18:
                        ((RectElement)child.getValue()).write("draw", writer, "rect");
                        break;
                    case 19:
                        ((LineShape)child.getValue()).write("draw", writer, "line");
                        break;
                    case 20:
                        ((PolylineShape)child.getValue()).write("draw", writer, "polyline");
                        break;
                    case 21:
                        ((PolygonShape)child.getValue()).write("draw", writer, "polygon");
                        break;
                    case 22:
                        ((RegularPolygonShape)child.getValue()).write("draw", writer, "regular-polygon");
                        break;
                    case 23:
                        ((PathShape)child.getValue()).write("draw", writer, "path");
                        break;
                    // Index 24 must stay a DrawShapeElement cast to match the constructor's case
                    // 24 for draw:circle.
                    case 24:
                        ((DrawShapeElement)child.getValue()).write("draw", writer, "circle");
                        break;
                    case 25:
                        ((EllipseShape)child.getValue()).write("draw", writer, "ellipse");
                        break;
                    // Index 26, draw:g, is written through OdfGroupShape, which is responsible for
                    // its own nested content.
                    case 26:
                        ((OdfGroupShape)child.getValue()).write("draw", writer, "g");
                        break;
                    case 27:
                        ((PageThumbnail)child.getValue()).write("draw", writer, "page-thumbnail");
                        break;
                    // Index 28, draw:frame, is cast to FrameShape.
                    case 28:
                        ((FrameShape)child.getValue()).write("draw", writer, "frame");
                        break;
                    // draw:measure, index 29, is cast to MeasureShape; text:measure, index 110, is
                    // cast to TextKindElement.
                    case 29:
                        ((MeasureShape)child.getValue()).write("draw", writer, "measure");
                        break;
                    case 30:
                        ((CaptionShape)child.getValue()).write("draw", writer, "caption");
                        break;
                    case 31:
                        ((ConnectorShape)child.getValue()).write("draw", writer, "connector");
                        break;
                    case 32:
                        ((ControlShape)child.getValue()).write("draw", writer, "control");
                        break;
                    // Index 33 is written as dr3d:scene from a DrawShape.
                    case 33:
                        ((DrawShape)child.getValue()).write("dr3d", writer, "scene");
                        break;
                    // Index 34, draw:custom-shape, is cast to DrawingObject.
                    case 34:
                        ((DrawingObject)child.getValue()).write("draw", writer, "custom-shape");
                        break;
                    // Index 35, draw:a, is cast to DrawA.
                    case 35:
                        ((DrawA)child.getValue()).write("draw", writer, "a");
                        break;
                    // The text-prefixed fields start here at index 36 and run to 121.
                    case 36:
                        ((DateElement)child.getValue()).write("text", writer, "date");
                        break;
                    case 37:
                        ((TimeElement)child.getValue()).write("text", writer, "time");
                        break;
                    case 38:
                        ((PageNumberElement)child.getValue()).write("text", writer, "page-number");
                        break;
                    case 39:
                        ((PageContinuationElement)child.getValue()).write("text", writer, "page-continuation");
                        break;
                    case 40:
                        ((SenderFirstNameElement)child.getValue()).write("text", writer, "sender-firstname");
                        break;
                    case 41:
                        ((SenderLastNameElement)child.getValue()).write("text", writer, "sender-lastname");
                        break;
                    case 42:
                        ((SenderInitialsElement)child.getValue()).write("text", writer, "sender-initials");
                        break;
                    case 43:
                        ((SenderTitleElement)child.getValue()).write("text", writer, "sender-title");
                        break;
                    case 44:
                        ((SenderPositionElement)child.getValue()).write("text", writer, "sender-position");
                        break;
                    case 45:
                        ((SenderEmailElement)child.getValue()).write("text", writer, "sender-email");
                        break;
                    case 46:
                        ((SenderPhonePrivateElement)child.getValue()).write("text", writer, "sender-phone-private");
                        break;
                    // sender-fax is cast to FixedText, the type both other switches build for
                    // index 47.
                    case 47:
                        ((FixedText)child.getValue()).write("text", writer, "sender-fax");
                        break;
                    case 48:
                        ((SenderCompanyElement)child.getValue()).write("text", writer, "sender-company");
                        break;
                    case 49:
                        ((SenderPhoneWorkElement)child.getValue()).write("text", writer, "sender-phone-work");
                        break;
                    case 50:
                        ((SenderStreetElement)child.getValue()).write("text", writer, "sender-street");
                        break;
                    case 51:
                        ((SenderCityElement)child.getValue()).write("text", writer, "sender-city");
                        break;
                    case 52:
                        ((SenderPostalCodeElement)child.getValue()).write("text", writer, "sender-postal-code");
                        break;
                    case 53:
                        ((SenderCountryElement)child.getValue()).write("text", writer, "sender-country");
                        break;
                    // Index 54 writes the full name sender-state-or-province from a
                    // SenderStateElement.
                    case 54:
                        ((SenderStateElement)child.getValue()).write("text", writer, "sender-state-or-province");
                        break;
                    case 55:
                        ((AuthorNameElement)child.getValue()).write("text", writer, "author-name");
                        break;
                    case 56:
                        ((AuthorInitialsElement)child.getValue()).write("text", writer, "author-initials");
                        break;
                    case 57:
                        ((ChapterElement)child.getValue()).write("text", writer, "chapter");
                        break;
                    case 58:
                        ((FileNameElement)child.getValue()).write("text", writer, "file-name");
                        break;
                    case 59:
                        ((TemplateNameElement)child.getValue()).write("text", writer, "template-name");
                        break;
                    // The sheet-name value is a String, so it is written through writeTextElement
                    // from the base class instead of through a child object. The last argument is
                    // passed as false.
                    case 60:
                        writeTextElement("text", writer, "sheet-name", (String)child.getValue(), false);
                        break;
                    case 61:
                        ((VariableSetElement)child.getValue()).write("text", writer, "variable-set");
                        break;
                    case 62:
                        ((VariableGetElement)child.getValue()).write("text", writer, "variable-get");
                        break;
                    case 63:
                        ((VariableInputElement)child.getValue()).write("text", writer, "variable-input");
                        break;
                    case 64:
                        ((UserFieldGetElement)child.getValue()).write("text", writer, "user-field-get");
                        break;
                    case 65:
                        ((UserFieldInputElement)child.getValue()).write("text", writer, "user-field-input");
                        break;
                    case 66:
                        ((SequenceElement)child.getValue()).write("text", writer, "sequence");
                        break;
                    case 67:
                        ((ExpressionElement)child.getValue()).write("text", writer, "expression");
                        break;
                    // text-input is cast to DescriptionElement, and description at case 72 to
                    // DescriptionElement2, mirroring the constructor.
                    case 68:
                        ((DescriptionElement)child.getValue()).write("text", writer, "text-input");
                        break;
                    case 69:
                        ((InitialCreatorElement)child.getValue()).write("text", writer, "initial-creator");
                        break;
                    case 70:
                        ((CreationDateElement)child.getValue()).write("text", writer, "creation-date");
                        break;
                    case 71:
                        ((CreationTimeElement)child.getValue()).write("text", writer, "creation-time");
                        break;
                    case 72:
                        ((DescriptionElement2)child.getValue()).write("text", writer, "description");
                        break;
                    case 73:
                        ((UserDefinedElement)child.getValue()).write("text", writer, "user-defined");
                        break;
                    case 74:
                        ((PrintTimeElement)child.getValue()).write("text", writer, "print-time");
                        break;
                    case 75:
                        ((PrintDateElement)child.getValue()).write("text", writer, "print-date");
                        break;
                    case 76:
                        ((PrintedByElement)child.getValue()).write("text", writer, "printed-by");
                        break;
                    // Index 77, text:title, is cast to TitleElement.
                    case 77:
                        ((TitleElement)child.getValue()).write("text", writer, "title");
                        break;
                    case 78:
                        ((SubjectElement)child.getValue()).write("text", writer, "subject");
                        break;
                    case 79:
                        ((KeywordsElement)child.getValue()).write("text", writer, "keywords");
                        break;
                    case 80:
                        ((EditingCyclesElement)child.getValue()).write("text", writer, "editing-cycles");
                        break;
                    case 81:
                        ((EditingDurationElement)child.getValue()).write("text", writer, "editing-duration");
                        break;
                    case 82:
                        ((ModificationTimeElement)child.getValue()).write("text", writer, "modification-time");
                        break;
                    case 83:
                        ((ModificationDateElement)child.getValue()).write("text", writer, "modification-date");
                        break;
                    case 84:
                        ((CreatorElement)child.getValue()).write("text", writer, "creator");
                        break;
                    case 85:
                        ((PageCountElement)child.getValue()).write("text", writer, "page-count");
                        break;
                    case 86:
                        ((ParagraphCountElement)child.getValue()).write("text", writer, "paragraph-count");
                        break;
                    case 87:
                        ((WordCountElement)child.getValue()).write("text", writer, "word-count");
                        break;
                    case 88:
                        ((CharacterCountElement)child.getValue()).write("text", writer, "character-count");
                        break;
                    // Index 89, table-count, is cast to NumberFormat2.
                    case 89:
                        ((NumberFormat2)child.getValue()).write("text", writer, "table-count");
                        break;
                    case 90:
                        ((ImageCountElement)child.getValue()).write("text", writer, "image-count");
                        break;
                    case 91:
                        ((ObjectCountElement)child.getValue()).write("text", writer, "object-count");
                        break;
                    case 92:
                        ((DatabaseDisplayElement)child.getValue()).write("text", writer, "database-display");
                        break;
                    case 93:
                        ((DatabaseNextElement)child.getValue()).write("text", writer, "database-next");
                        break;
                    case 94:
                        ((DatabaseRowSelectElement)child.getValue()).write("text", writer, "database-row-select");
                        break;
                    case 95:
                        ((DatabaseRowNumberElement)child.getValue()).write("text", writer, "database-row-number");
                        break;
                    case 96:
                        ((DatabaseNameElement)child.getValue()).write("text", writer, "database-name");
                        break;
                    case 97:
                        ((PageVariableSetElement)child.getValue()).write("text", writer, "page-variable-set");
                        break;
                    case 98:
                        ((PageVariableGetElement)child.getValue()).write("text", writer, "page-variable-get");
                        break;
                    case 99:
                        ((PlaceholderElement)child.getValue()).write("text", writer, "placeholder");
                        break;
                    // Index 100, text:conditional-text, is cast to ConditionalTextElement.
                    case 100:
                        ((ConditionalTextElement)child.getValue()).write("text", writer, "conditional-text");
                        break;
                    case 101:
                        ((HiddenTextElement)child.getValue()).write("text", writer, "hidden-text");
                        break;
                    case 102:
                        ((ReferenceRefElement)child.getValue()).write("text", writer, "reference-ref");
                        break;
                    case 103:
                        ((BookmarkRefElement)child.getValue()).write("text", writer, "bookmark-ref");
                        break;
                    case 104:
                        ((NoteRefElement)child.getValue()).write("text", writer, "note-ref");
                        break;
                    case 105:
                        ((SequenceRefElement)child.getValue()).write("text", writer, "sequence-ref");
                        break;
                    case 106:
                        ((ScriptElement)child.getValue()).write("text", writer, "script");
                        break;
                    case 107:
                        ((ExecuteMacroElement)child.getValue()).write("text", writer, "execute-macro");
                        break;
                    // Index 108, text:hidden-paragraph, is cast to HiddenParagraphElement.
                    case 108:
                        ((HiddenParagraphElement)child.getValue()).write("text", writer, "hidden-paragraph");
                        break;
                    case 109:
                        ((DdeConnectionElement)child.getValue()).write("text", writer, "dde-connection");
                        break;
                    // text:measure is written with prefix text.
                    case 110:
                        ((TextKindElement)child.getValue()).write("text", writer, "measure");
                        break;
                    case 111:
                        ((TableFormulaElement)child.getValue()).write("text", writer, "table-formula");
                        break;
                    case 112:
                        ((TocMarkStartElement)child.getValue()).write("text", writer, "toc-mark-start");
                        break;
                    case 113:
                        ((TocMarkEndElement)child.getValue()).write("text", writer, "toc-mark-end");
                        break;
                    case 114:
                        ((TocMarkElement)child.getValue()).write("text", writer, "toc-mark");
                        break;
                    case 115:
                        ((UserIndexMarkStartElement)child.getValue()).write("text", writer, "user-index-mark-start");
                        break;
                    case 116:
                        ((UserIndexMarkEndElement)child.getValue()).write("text", writer, "user-index-mark-end");
                        break;
                    case 117:
                        ((UserIndexMarkElement)child.getValue()).write("text", writer, "user-index-mark");
                        break;
                    case 118:
                        ((AlphabeticalIndexMarkStartElement)child.getValue()).write("text", writer, "alphabetical-index-mark-start");
                        break;
                    // Index 119, alphabetical-index-mark-end, is cast to
                    // AlphabeticalIndexMarkEndElement.
                    case 119:
                        ((AlphabeticalIndexMarkEndElement)child.getValue()).write("text", writer, "alphabetical-index-mark-end");
                        break;
                    case 120:
                        ((AlphabeticalIndexMarkElement)child.getValue()).write("text", writer, "alphabetical-index-mark");
                        break;
                    // Index 121 is the last text-prefixed case.
                    case 121:
                        ((BibliographyElement)child.getValue()).write("text", writer, "bibliography-mark");
                        break;
                    // The presentation cases appear here in reverse index order. A switch matches
                    // by value, so the order has no effect on the output.
                    case 124:
                        ((PresentationDateTime)child.getValue()).write("presentation", writer, "date-time");
                        break;
                    case 123:
                        ((PresentationFooter)child.getValue()).write("presentation", writer, "footer");
                        break;
                    case 122:
                        ((PresentationHeader)child.getValue()).write("presentation", writer, "header");
                        break;
                    // Index 125, "_TEXT": the String is written as character data, so whitespace
                    // children reappear exactly as read.
                    case 125:
                        writer.writeText((String)child.getValue());
                        break;
                }
            }
        }
        finally
        {
            // Runs even if a child's write throws, and disposes the iterator only when it is
            // Disposable; a plain Java iterator is left alone.
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable)enumerator).dispose();
        }

        // Closes the element opened at the start. It is reached only when every child wrote
        // without throwing.
        writer.writeEndElement();
    }

    /**
     * Creates an empty child of the named kind, appends it to the end of this span's children and
     * returns the wrapper so the caller can fill it. The name must be a qualified table entry. For
     * example, "text:tab" gives index 3 and a new TabElement stored as "text:tab".
     */
    public final VmlChild createElement(String elementName)
    {
        VmlChild child;

        // Unlike the reader constructor, which skips unknown elements, this method treats an
        // unknown name as an error.
        switch ((int)knownElementNames.indexOf(elementName))
        {
            // Uses the same index-to-type mapping as the reader constructor, through each type's
            // no-argument constructor.
            case 2:
                child = new VmlChild(StringHelper.concat("text:", "s"), new SpaceElement());
                break;
            case 3:
                child = new VmlChild(StringHelper.concat("text:", "tab"), new TabElement());
                break;
            case 4:
                child = new VmlChild(StringHelper.concat("text:", "line-break"), new LineBreakElement());
                break;
            case 5:
                child = new VmlChild(StringHelper.concat("text:", "soft-page-break"), new SoftPageBreakElement());
                break;
            // A new empty SpanElement, which can take children of its own through its own
            // createElement.
            case 6:
                child = new VmlChild(StringHelper.concat("text:", "span"), new SpanElement());
                break;
            case 7:
                child = new VmlChild(StringHelper.concat("text:", "a"), new Hyperlink());
                break;
            // Index 8 creates an empty BookmarkElement.
            case 8:
                child = new VmlChild(StringHelper.concat("text:", "bookmark"), new BookmarkElement());
                break;
            // Index 9 creates a TextNameElement for bookmark-start, matching the parser's type.
            case 9:
                child = new VmlChild(StringHelper.concat("text:", "bookmark-start"), new TextNameElement());
                break;
            case 10:
                child = new VmlChild(StringHelper.concat("text:", "bookmark-end"), new BookmarkEndElement());
                break;
            case 11:
                child = new VmlChild(StringHelper.concat("text:", "reference-mark"), new ReferenceMarkElement());
                break;
            // Index 12 creates an OdfTextName for reference-mark-start.
            case 12:
                child = new VmlChild(StringHelper.concat("text:", "reference-mark-start"), new OdfTextName());
                break;
            case 13:
                child = new VmlChild(StringHelper.concat("text:", "reference-mark-end"), new ReferenceMarkEndElement());
                break;
            case 14:
                child = new VmlChild(StringHelper.concat("text:", "note"), new NoteElement());
                break;
            case 15:
                child = new VmlChild(StringHelper.concat("text:", "ruby"), new RubyProps());
                break;
            // Index 16 is stored under the office prefix, like the parsed form.
            case 16:
                child = new VmlChild(StringHelper.concat("office:", "annotation"), new AnnotationElement());
                break;
            case 17:
                child = new VmlChild(StringHelper.concat("text:", "change-marks"), new ChangeMarksElement());
                break;
            case 18:
                child = new VmlChild(StringHelper.concat("draw:", "rect"), new RectElement());
                break;
            case 19:
                child = new VmlChild(StringHelper.concat("draw:", "line"), new LineShape());
                break;
            case 20:
                child = new VmlChild(StringHelper.concat("draw:", "polyline"), new PolylineShape());
                break;
            case 21:
                child = new VmlChild(StringHelper.concat("draw:", "polygon"), new PolygonShape());
                break;
            case 22:
                child = new VmlChild(StringHelper.concat("draw:", "regular-polygon"), new RegularPolygonShape());
                break;
            case 23:
                child = new VmlChild(StringHelper.concat("draw:", "path"), new PathShape());
                break;
            // draw:circle creates a DrawShapeElement, the type write's case 24 casts to.
            case 24:
                child = new VmlChild(StringHelper.concat("draw:", "circle"), new DrawShapeElement());
                break;
            case 25:
                child = new VmlChild(StringHelper.concat("draw:", "ellipse"), new EllipseShape());
                break;
            case 26:
                child = new VmlChild(StringHelper.concat("draw:", "g"), new OdfGroupShape());
                break;
            case 27:
                child = new VmlChild(StringHelper.concat("draw:", "page-thumbnail"), new PageThumbnail());
                break;
            case 28:
                child = new VmlChild(StringHelper.concat("draw:", "frame"), new FrameShape());
                break;
            case 29:
                child = new VmlChild(StringHelper.concat("draw:", "measure"), new MeasureShape());
                break;
            case 30:
                child = new VmlChild(StringHelper.concat("draw:", "caption"), new CaptionShape());
                break;
            case 31:
                child = new VmlChild(StringHelper.concat("draw:", "connector"), new ConnectorShape());
                break;
            case 32:
                child = new VmlChild(StringHelper.concat("draw:", "control"), new ControlShape());
                break;
            // Index 33 creates a DrawShape under the dr3d prefix.
            case 33:
                child = new VmlChild(StringHelper.concat("dr3d:", "scene"), new DrawShape());
                break;
            // Index 34, draw:custom-shape, creates a DrawingObject.
            case 34:
                child = new VmlChild(StringHelper.concat("draw:", "custom-shape"), new DrawingObject());
                break;
            // Index 35, draw:a, creates a DrawA.
            case 35:
                child = new VmlChild(StringHelper.concat("draw:", "a"), new DrawA());
                break;
            // The text-prefixed fields start here at index 36.
            case 36:
                child = new VmlChild(StringHelper.concat("text:", "date"), new DateElement());
                break;
            case 37:
                child = new VmlChild(StringHelper.concat("text:", "time"), new TimeElement());
                break;
            case 38:
                child = new VmlChild(StringHelper.concat("text:", "page-number"), new PageNumberElement());
                break;
            case 39:
                child = new VmlChild(StringHelper.concat("text:", "page-continuation"), new PageContinuationElement());
                break;
            // The sender group begins here at index 40.
            case 40:
                child = new VmlChild(StringHelper.concat("text:", "sender-firstname"), new SenderFirstNameElement());
                break;
            case 41:
                child = new VmlChild(StringHelper.concat("text:", "sender-lastname"), new SenderLastNameElement());
                break;
            case 42:
                child = new VmlChild(StringHelper.concat("text:", "sender-initials"), new SenderInitialsElement());
                break;
            case 43:
                child = new VmlChild(StringHelper.concat("text:", "sender-title"), new SenderTitleElement());
                break;
            case 44:
                child = new VmlChild(StringHelper.concat("text:", "sender-position"), new SenderPositionElement());
                break;
            case 45:
                child = new VmlChild(StringHelper.concat("text:", "sender-email"), new SenderEmailElement());
                break;
            case 46:
                child = new VmlChild(StringHelper.concat("text:", "sender-phone-private"), new SenderPhonePrivateElement());
                break;
            // sender-fax creates a FixedText, as the parser does.
            case 47:
                child = new VmlChild(StringHelper.concat("text:", "sender-fax"), new FixedText());
                break;
            case 48:
                child = new VmlChild(StringHelper.concat("text:", "sender-company"), new SenderCompanyElement());
                break;
            case 49:
                child = new VmlChild(StringHelper.concat("text:", "sender-phone-work"), new SenderPhoneWorkElement());
                break;
            case 50:
                child = new VmlChild(StringHelper.concat("text:", "sender-street"), new SenderStreetElement());
                break;
            case 51:
                child = new VmlChild(StringHelper.concat("text:", "sender-city"), new SenderCityElement());
                break;
            case 52:
                child = new VmlChild(StringHelper.concat("text:", "sender-postal-code"), new SenderPostalCodeElement());
                break;
            case 53:
                child = new VmlChild(StringHelper.concat("text:", "sender-country"), new SenderCountryElement());
                break;
            // Index 54 creates a SenderStateElement for sender-state-or-province.
            case 54:
                child = new VmlChild(StringHelper.concat("text:", "sender-state-or-province"), new SenderStateElement());
                break;
            case 55:
                child = new VmlChild(StringHelper.concat("text:", "author-name"), new AuthorNameElement());
                break;
            case 56:
                child = new VmlChild(StringHelper.concat("text:", "author-initials"), new AuthorInitialsElement());
                break;
            case 57:
                child = new VmlChild(StringHelper.concat("text:", "chapter"), new ChapterElement());
                break;
            case 58:
                child = new VmlChild(StringHelper.concat("text:", "file-name"), new FileNameElement());
                break;
            case 59:
                child = new VmlChild(StringHelper.concat("text:", "template-name"), new TemplateNameElement());
                break;
            // sheet-name starts as an empty String, the same value the parser stores for a
            // self-closing sheet-name. Write passes it to writeTextElement.
            case 60:
                child = new VmlChild(StringHelper.concat("text:", "sheet-name"), StringHelper.EMPTY);
                break;
            case 61:
                child = new VmlChild(StringHelper.concat("text:", "variable-set"), new VariableSetElement());
                break;
            case 62:
                child = new VmlChild(StringHelper.concat("text:", "variable-get"), new VariableGetElement());
                break;
            case 63:
                child = new VmlChild(StringHelper.concat("text:", "variable-input"), new VariableInputElement());
                break;
            case 64:
                child = new VmlChild(StringHelper.concat("text:", "user-field-get"), new UserFieldGetElement());
                break;
            case 65:
                child = new VmlChild(StringHelper.concat("text:", "user-field-input"), new UserFieldInputElement());
                break;
            case 66:
                child = new VmlChild(StringHelper.concat("text:", "sequence"), new SequenceElement());
                break;
            case 67:
                child = new VmlChild(StringHelper.concat("text:", "expression"), new ExpressionElement());
                break;
            // text-input creates a DescriptionElement; description at case 72 creates a
            // DescriptionElement2.
            case 68:
                child = new VmlChild(StringHelper.concat("text:", "text-input"), new DescriptionElement());
                break;
            case 69:
                child = new VmlChild(StringHelper.concat("text:", "initial-creator"), new InitialCreatorElement());
                break;
            case 70:
                child = new VmlChild(StringHelper.concat("text:", "creation-date"), new CreationDateElement());
                break;
            case 71:
                child = new VmlChild(StringHelper.concat("text:", "creation-time"), new CreationTimeElement());
                break;
            // Index 72 creates a DescriptionElement2 for text:description.
            case 72:
                child = new VmlChild(StringHelper.concat("text:", "description"), new DescriptionElement2());
                break;
            case 73:
                child = new VmlChild(StringHelper.concat("text:", "user-defined"), new UserDefinedElement());
                break;
            case 74:
                child = new VmlChild(StringHelper.concat("text:", "print-time"), new PrintTimeElement());
                break;
            case 75:
                child = new VmlChild(StringHelper.concat("text:", "print-date"), new PrintDateElement());
                break;
            case 76:
                child = new VmlChild(StringHelper.concat("text:", "printed-by"), new PrintedByElement());
                break;
            case 77:
                child = new VmlChild(StringHelper.concat("text:", "title"), new TitleElement());
                break;
            case 78:
                child = new VmlChild(StringHelper.concat("text:", "subject"), new SubjectElement());
                break;
            case 79:
                child = new VmlChild(StringHelper.concat("text:", "keywords"), new KeywordsElement());
                break;
            case 80:
                child = new VmlChild(StringHelper.concat("text:", "editing-cycles"), new EditingCyclesElement());
                break;
            case 81:
                child = new VmlChild(StringHelper.concat("text:", "editing-duration"), new EditingDurationElement());
                break;
            case 82:
                child = new VmlChild(StringHelper.concat("text:", "modification-time"), new ModificationTimeElement());
                break;
            case 83:
                child = new VmlChild(StringHelper.concat("text:", "modification-date"), new ModificationDateElement());
                break;
            case 84:
                child = new VmlChild(StringHelper.concat("text:", "creator"), new CreatorElement());
                break;
            case 85:
                child = new VmlChild(StringHelper.concat("text:", "page-count"), new PageCountElement());
                break;
            case 86:
                child = new VmlChild(StringHelper.concat("text:", "paragraph-count"), new ParagraphCountElement());
                break;
            case 87:
                child = new VmlChild(StringHelper.concat("text:", "word-count"), new WordCountElement());
                break;
            case 88:
                child = new VmlChild(StringHelper.concat("text:", "character-count"), new CharacterCountElement());
                break;
            // table-count creates a NumberFormat2.
            case 89:
                child = new VmlChild(StringHelper.concat("text:", "table-count"), new NumberFormat2());
                break;
            case 90:
                child = new VmlChild(StringHelper.concat("text:", "image-count"), new ImageCountElement());
                break;
            case 91:
                child = new VmlChild(StringHelper.concat("text:", "object-count"), new ObjectCountElement());
                break;
            case 92:
                child = new VmlChild(StringHelper.concat("text:", "database-display"), new DatabaseDisplayElement());
                break;
            case 93:
                child = new VmlChild(StringHelper.concat("text:", "database-next"), new DatabaseNextElement());
                break;
            case 94:
                child = new VmlChild(StringHelper.concat("text:", "database-row-select"), new DatabaseRowSelectElement());
                break;
            case 95:
                child = new VmlChild(StringHelper.concat("text:", "database-row-number"), new DatabaseRowNumberElement());
                break;
            case 96:
                child = new VmlChild(StringHelper.concat("text:", "database-name"), new DatabaseNameElement());
                break;
            case 97:
                child = new VmlChild(StringHelper.concat("text:", "page-variable-set"), new PageVariableSetElement());
                break;
            case 98:
                child = new VmlChild(StringHelper.concat("text:", "page-variable-get"), new PageVariableGetElement());
                break;
            case 99:
                child = new VmlChild(StringHelper.concat("text:", "placeholder"), new PlaceholderElement());
                break;
            case 100:
                child = new VmlChild(StringHelper.concat("text:", "conditional-text"), new ConditionalTextElement());
                break;
            case 101:
                child = new VmlChild(StringHelper.concat("text:", "hidden-text"), new HiddenTextElement());
                break;
            case 102:
                child = new VmlChild(StringHelper.concat("text:", "reference-ref"), new ReferenceRefElement());
                break;
            case 103:
                child = new VmlChild(StringHelper.concat("text:", "bookmark-ref"), new BookmarkRefElement());
                break;
            // Index 104, text:note-ref, creates a NoteRefElement.
            case 104:
                child = new VmlChild(StringHelper.concat("text:", "note-ref"), new NoteRefElement());
                break;
            case 105:
                child = new VmlChild(StringHelper.concat("text:", "sequence-ref"), new SequenceRefElement());
                break;
            case 106:
                child = new VmlChild(StringHelper.concat("text:", "script"), new ScriptElement());
                break;
            case 107:
                child = new VmlChild(StringHelper.concat("text:", "execute-macro"), new ExecuteMacroElement());
                break;
            case 108:
                child = new VmlChild(StringHelper.concat("text:", "hidden-paragraph"), new HiddenParagraphElement());
                break;
            case 109:
                child = new VmlChild(StringHelper.concat("text:", "dde-connection"), new DdeConnectionElement());
                break;
            // text:measure creates a TextKindElement, not the MeasureShape used for draw:measure.
            case 110:
                child = new VmlChild(StringHelper.concat("text:", "measure"), new TextKindElement());
                break;
            case 111:
                child = new VmlChild(StringHelper.concat("text:", "table-formula"), new TableFormulaElement());
                break;
            case 112:
                child = new VmlChild(StringHelper.concat("text:", "toc-mark-start"), new TocMarkStartElement());
                break;
            case 113:
                child = new VmlChild(StringHelper.concat("text:", "toc-mark-end"), new TocMarkEndElement());
                break;
            case 114:
                child = new VmlChild(StringHelper.concat("text:", "toc-mark"), new TocMarkElement());
                break;
            case 115:
                child = new VmlChild(StringHelper.concat("text:", "user-index-mark-start"), new UserIndexMarkStartElement());
                break;
            case 116:
                child = new VmlChild(StringHelper.concat("text:", "user-index-mark-end"), new UserIndexMarkEndElement());
                break;
            case 117:
                child = new VmlChild(StringHelper.concat("text:", "user-index-mark"), new UserIndexMarkElement());
                break;
            // Index 118 creates an AlphabeticalIndexMarkStartElement.
            case 118:
                child = new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-start"), new AlphabeticalIndexMarkStartElement());
                break;
            case 119:
                child = new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark-end"), new AlphabeticalIndexMarkEndElement());
                break;
            case 120:
                child = new VmlChild(StringHelper.concat("text:", "alphabetical-index-mark"), new AlphabeticalIndexMarkElement());
                break;
            case 121:
                child = new VmlChild(StringHelper.concat("text:", "bibliography-mark"), new BibliographyElement());
                break;
            // The presentation group begins here at index 122.
            case 122:
                child = new VmlChild(StringHelper.concat("presentation:", "header"), new PresentationHeader());
                break;
            case 123:
                child = new VmlChild(StringHelper.concat("presentation:", "footer"), new PresentationFooter());
                break;
            case 124:
                child = new VmlChild(StringHelper.concat("presentation:", "date-time"), new PresentationDateTime());
                break;
            // "_TEXT" gives an empty text child, which write emits as empty character data.
            case 125:
                child = new VmlChild("_TEXT", StringHelper.EMPTY);
                break;

            // Any name outside indexes 2 to 125 ends here. That includes text:style-name and
            // text:class-names at 0 and 1, which are attribute names, and names without their
            // prefix. Nothing is added to the list before the throw.
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", elementName));
        }

        // The child is appended at the end, so a created child is written after every existing
        // child.
        children.addItem(child);

        // The wrapper returned is the same object held in the list.
        return child;
    }

    /**
     * Returns the style name, or null when the attribute was absent or never set.
     */
    public final String getStyleName()
    {
        return styleName;
    }

    /**
     * Setting null removes the attribute from the next write.
     */
    public final void setStyleName(String value)
    {
        styleName = value;
    }

    /**
     * Returns the list field itself, so adding, removing or reordering entries changes what write
     * emits. Each entry added this way needs a table name and a value of the type write casts to
     * for that index.
     */
    public final ItemList<VmlChild> getChildren()
    {
        return children;
    }
}
