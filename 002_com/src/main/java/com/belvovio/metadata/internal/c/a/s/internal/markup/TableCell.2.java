/*
 * Models a table cell with typed value attributes, three optional single child elements and an
 * ordered list of mixed content children. A cell is either read from an XmlNodeReader or built
 * empty, and is written back with a MarkupWriter. One name table, knownNames, serves both read
 * passes and the write: indexes 0 to 11 are attributes, 12 to 14 are the single children and 15 to
 * 49 are the list children. initFields puts every value in its unset state, and write emits an
 * attribute only when its field differs from that state. List children are stored as name and
 * object pairs, and write uses the stored name to choose the cast and prefix and also as the
 * element name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class TableCell extends ChartElementBase {
    /**
     * The positions in this table are the case labels of both read handlers and of write, so
     * inserting or moving a name shifts every later case and breaks the mapping.
     */
    private static final AttributeNameTable knownNames = new AttributeNameTable("table:number-columns-repeated", "table:style-name", "table:content-validation-name", "table:formula", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value", "table:protect", "cell-range-source", "annotation", "detective", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end");
    private String styleName;
    private String contentValidationName;
    private String formula;
    private String currency;
    private String stringValue;
    /**
     * Each of these three fields holds at most one child, and a repeated one in the input replaces
     * the earlier one.
     */
    private CellRangeSourceElement cellRangeSource;
    private AnnotationElement annotation;
    private DetectiveElement detective;
    /**
     * Holds the remaining children in document order, each tagged with the element name that write
     * later switches on.
     */
    private ItemList<VmlChild> children;
    /**
     * Defaults to 1, and write omits the repeat attribute while the low 32 bits of this value
     * equal 1.
     */
    private long repeatedColumns;
    /**
     * 0 is the unset state, for which write leaves out the value type attribute.
     */
    private int valueType;
    /**
     * NaN marks that there is no numeric value, since write tests isNaN before any output.
     */
    private double doubleValue;
    /**
     * Created at declaration because initFields and the parser call copyTo on this instance
     * instead of assigning a new object.
     */
    private DateTime dateValue = new DateTime();
    private TimeValue timeValue = new TimeValue();
    /**
     * A three-state flag: -1 means unset, 1 means true, and any other value is written as false.
     */
    private byte booleanValue;
    private boolean protect;
    /**
     * These are shared sentinels: dateValue and timeValue start from these values, and write
     * outputs a date or time only when the cell's value differs from them.
     */
    public static final DateTime defaultDate = DateTime.defaultInstance.toDateTime();
    public static final TimeValue defaultTime = TimeValue.defaultInstance.toTimeValue();

    public TableCell(XmlNodeReader reader) {
        // initFields runs first, so children exists and all values are unset before the handlers
        // fill them in.
        initFields();
        // The attribute pass runs before the child pass on the same reader, and the matcher
        // returns true only for names at indexes 0 to 11.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (knownNames.indexOf(name)) {
                    case 0:
                        // This replaces the default of 1, so an attribute value of 1 writes
                        // nothing back.
                        TableCell.this.repeatedColumns = parseUnsignedInt(value);
                        return true;
                    case 1:
                        // Style, validation name, formula, currency and string value are kept as
                        // raw strings and written back unchanged when they are not null.
                        TableCell.this.styleName = value;
                        return true;
                    case 2:
                        TableCell.this.contentValidationName = value;
                        return true;
                    case 3:
                        TableCell.this.formula = value;
                        return true;
                    case 4:
                        // ValueTypes turns the name into an index here, and write maps it back
                        // with nameOf.
                        TableCell.this.valueType = ValueTypes.indexOf(value);
                        return true;
                    case 5:
                        // parseDouble replaces the NaN default, after which write outputs
                        // office:value through formatDouble.
                        TableCell.this.doubleValue = parseDouble(value);
                        return true;
                    case 6:
                        TableCell.this.currency = value;
                        return true;
                    case 7:
                        // As with the time below, the result is handed to copyTo on the field's
                        // own instance rather than assigned to the field.
                        DateTime.parseExact(value, CultureProvider.invariant(), 16)
                                .copyTo(TableCell.this.dateValue);

                        return true;
                    case 8:
                        // parseDuration supplies the time value, and write turns it back into text
                        // with formatDuration.
                        parseDuration(value).copyTo(TableCell.this.timeValue);
                        return true;
                    case 9:
                        // parseTriState yields the byte that write compares against -1 and 1.
                        TableCell.this.booleanValue = parseTriState(value);
                        return true;
                    case 10:
                        TableCell.this.stringValue = value;
                        return true;
                    case 11:
                        // Only true is ever written back, because write emits table:protect only
                        // when protect is set.
                        TableCell.this.protect = XmlBooleanParser.parseBoolean(value);
                        return true;
                }
                // Names outside 0 to 11 return false, so the child element names in the table are
                // never taken as attributes.
                return false;
            }
        });
        // Child order is kept only within children, so the relative order between list children
        // and the three single children is lost.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Children are looked up in the same table; indexes 0 to 11 match no case here
                // and, like unknown names, return false.
                switch (knownNames.indexOf(reader.getName())) {
                    case 12:
                        // Cases 12 to 14 fill single fields and are not added to children.
                        TableCell.this.cellRangeSource = new CellRangeSourceElement(reader);
                        break;
                    case 13:
                        // annotation is later written with the office prefix, and the other two
                        // single children with table.
                        TableCell.this.annotation = new AnnotationElement(reader);
                        break;
                    case 14:
                        TableCell.this.detective = new DetectiveElement(reader);
                        break;
                    case 15:
                        TextHeading heading = new TextHeading(reader);
                        // Each list child is stored with a name equal to its table entry, which
                        // write needs in order to find the same case again.
                        TableCell.this.children.addItem(new VmlChild("h", heading));
                        break;
                    case 16:
                        OdfTextContent textContent = new OdfTextContent(reader);
                        TableCell.this.children.addItem(new VmlChild("p", textContent));
                        break;
                    case 17:
                        ListElement list = new ListElement(reader);
                        TableCell.this.children.addItem(new VmlChild("list", list));
                        break;
                    case 18:
                        NumberedParagraphElement numberedParagraph = new NumberedParagraphElement(reader);
                        TableCell.this.children.addItem(new VmlChild("numbered-paragraph", numberedParagraph));
                        break;
                    case 19:
                        TableElement table = new TableElement(reader);
                        TableCell.this.children.addItem(new VmlChild("table", table));
                        break;
                    case 20:
                        DrawA drawA = new DrawA(reader);
                        TableCell.this.children.addItem(new VmlChild("a", drawA));
                        break;
                    case 21:
                        SectionElement section = new SectionElement(reader);
                        TableCell.this.children.addItem(new VmlChild("section", section));
                        break;
                    case 22:
                        SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
                        TableCell.this.children.addItem(new VmlChild("soft-page-break", softPageBreakElement));
                        break;
                    case 23:
                        TableOfContentElement tableOfContentElement = new TableOfContentElement(reader);
                        TableCell.this.children.addItem(new VmlChild("table-of-content", tableOfContentElement));
                        break;
                    case 24:
                        IllustrationIndexElement illustrationIndexElement = new IllustrationIndexElement(reader);
                        TableCell.this.children.addItem(new VmlChild("illustration-index", illustrationIndexElement));
                        break;
                    case 25:
                        TextUtils textUtils = new TextUtils(reader);
                        // table-index is parsed by TextUtils and written back with the same cast.
                        TableCell.this.children.addItem(new VmlChild("table-index", textUtils));
                        break;
                    case 26:
                        ObjectIndexElement objectIndexElement = new ObjectIndexElement(reader);
                        TableCell.this.children.addItem(new VmlChild("object-index", objectIndexElement));
                        break;
                    case 27:
                        UserIndexElement userIndexElement = new UserIndexElement(reader);
                        TableCell.this.children.addItem(new VmlChild("user-index", userIndexElement));
                        break;
                    case 28:
                        AlphabeticalIndexElement alphabeticalIndexElement = new AlphabeticalIndexElement(reader);
                        TableCell.this.children.addItem(new VmlChild("alphabetical-index", alphabeticalIndexElement));
                        break;
                    case 29:
                        BibliographyElement bibliographyElement = new BibliographyElement(reader);
                        TableCell.this.children.addItem(new VmlChild("bibliography", bibliographyElement));
                        break;
                    case 30:
                        RectElement rProps = new RectElement(reader);
                        TableCell.this.children.addItem(new VmlChild("rect", rProps));
                        break;
                    case 31:
                        LineShape line = new LineShape(reader);
                        TableCell.this.children.addItem(new VmlChild("line", line));
                        break;
                    case 32:
                        PolylineShape polylineShape = new PolylineShape(reader);
                        TableCell.this.children.addItem(new VmlChild("polyline", polylineShape));
                        break;
                    case 33:
                        PolygonShape polygonShape = new PolygonShape(reader);
                        TableCell.this.children.addItem(new VmlChild("polygon", polygonShape));
                        break;
                    case 34:
                        RegularPolygonShape regularPolygonShape = new RegularPolygonShape(reader);
                        TableCell.this.children.addItem(new VmlChild("regular-polygon", regularPolygonShape));
                        break;
                    case 35:
                        PathShape pathShape = new PathShape(reader);
                        TableCell.this.children.addItem(new VmlChild("path", pathShape));
                        break;
                    case 36:
                        // circle is read as a DrawShapeElement and written back with the same
                        // cast.
                        DrawShapeElement circle = new DrawShapeElement(reader);
                        TableCell.this.children.addItem(new VmlChild("circle", circle));
                        break;
                    case 37:
                        EllipseShape ellipse = new EllipseShape(reader);
                        TableCell.this.children.addItem(new VmlChild("ellipse", ellipse));
                        break;
                    case 38:
                        OdfGroupShape groupShape = new OdfGroupShape(reader);
                        TableCell.this.children.addItem(new VmlChild("g", groupShape));
                        break;
                    case 39:
                        PageThumbnail pageThumbnail = new PageThumbnail(reader);
                        TableCell.this.children.addItem(new VmlChild("page-thumbnail", pageThumbnail));
                        break;
                    case 40:
                        FrameShape frameShape = new FrameShape(reader);
                        TableCell.this.children.addItem(new VmlChild("frame", frameShape));
                        break;
                    case 41:
                        MeasureShape measureShape = new MeasureShape(reader);
                        TableCell.this.children.addItem(new VmlChild("measure", measureShape));
                        break;
                    case 42:
                        CaptionShape captionShape = new CaptionShape(reader);
                        TableCell.this.children.addItem(new VmlChild("caption", captionShape));
                        break;
                    case 43:
                        ConnectorShape connectElement = new ConnectorShape(reader);
                        TableCell.this.children.addItem(new VmlChild("connector", connectElement));
                        break;
                    case 44:
                        ControlShape controlShape = new ControlShape(reader);
                        TableCell.this.children.addItem(new VmlChild("control", controlShape));
                        break;
                    case 45:
                        // scene is read into DrawShape and later written with the dr3d prefix,
                        // unlike the other shapes.
                        DrawShape drawShape = new DrawShape(reader);
                        TableCell.this.children.addItem(new VmlChild("scene", drawShape));
                        break;
                    case 46:
                        DrawingObject drawingObject = new DrawingObject(reader);
                        TableCell.this.children.addItem(new VmlChild("custom-shape", drawingObject));
                        break;
                    case 47:
                        // change, change-start and change-end share ChangeMarksElement, and only
                        // the stored name tells them apart on write.
                        ChangeMarksElement change = new ChangeMarksElement(reader);
                        TableCell.this.children.addItem(new VmlChild("change", change));
                        break;
                    case 48:
                        ChangeMarksElement changeStart = new ChangeMarksElement(reader);
                        TableCell.this.children.addItem(new VmlChild("change-start", changeStart));
                        break;
                    case 49:
                        ChangeMarksElement changeEnd = new ChangeMarksElement(reader);
                        TableCell.this.children.addItem(new VmlChild("change-end", changeEnd));
                        break;
                    default:
                        // Returning false reports the child as not handled by this cell.
                        return false;
                }
                return true;
            }
        });
    }

    public TableCell() {
        // A cell from this constructor writes only its start and end element, since every field is
        // in its unset state.
        initFields();
    }

    private void initFields() {
        // The unset states are a repeat of 1, value type 0, a NaN number, the default date and
        // time, a boolean of -1 and no protection.
        this.repeatedColumns = 1L;
        this.valueType = 0;
        // In Java, 0.0/0.0 evaluates to NaN.
        this.doubleValue = (0.0D / 0.0D);
        defaultDate.copyTo(this.dateValue);
        defaultTime.copyTo(this.timeValue);
        this.booleanValue = -1;
        this.protect = false;
        // children is created here rather than at declaration, so both constructors share one
        // setup path.
        this.children = new ItemList();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // Attributes are written right after the start element and before any child, in this fixed
        // order.
        writer.writeStartElement(prefix, localName, null);
        // Example: a cell read with a repeat of 3 writes 3, while the default 1 writes nothing.
        if ((this.repeatedColumns & 0xFFFFFFFFL) != 1L) {
            writer.writeAttribute("table:number-columns-repeated", XmlBooleanParser.formatUnsignedLong(this.repeatedColumns));
        }
        if (this.styleName != null) {
            writer.writeAttribute("table:style-name", this.styleName);
        }
        if (this.contentValidationName != null) {
            writer.writeAttribute("table:content-validation-name", this.contentValidationName);
        }
        if (this.formula != null) {
            writer.writeAttribute("table:formula", this.formula);
        }
        // Example: with valueType 0, no office:value-type appears even if office:value is set.
        if (this.valueType != 0) {
            writer.writeAttribute("office:value-type", ValueTypes.nameOf(this.valueType));
        }
        // NaN never equals itself, so isNaN is used instead of a comparison with the default.
        if (!DoubleChecks.isNaN(this.doubleValue)) {
            writer.writeAttribute("office:value", XmlBooleanParser.formatDouble(this.doubleValue));
        }
        if (this.currency != null) {
            writer.writeAttribute("office:currency", this.currency);
        }
        // The date is compared with the shared default, so a cell that never read a date-value
        // attribute writes none.
        if (DateTime.notEquals(this.dateValue, defaultDate)) {
            // The date is written through formatDateTime with the pattern shown, not as the text
            // that was originally read.
            writer.writeAttribute("office:date-value", XmlBooleanParser.formatDateTime(this.dateValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        // The time is checked against defaultTime in the same way as the date.
        if (TimeValue.notEquals(this.timeValue, defaultTime)) {
            writer.writeAttribute("office:time-value", formatDuration(this.timeValue.toTimeValue()));
        }
        if (this.booleanValue != -1) {
            // Example: 1 writes true, 0 writes false and -1 writes nothing.
            writer.writeAttribute("office:boolean-value", (this.booleanValue == 1) ? "true" : "false");
        }
        if (this.stringValue != null) {
            writer.writeAttribute("office:string-value", this.stringValue);
        }
        // The attribute appears only when protection is on, so false and absent read back the
        // same.
        if (this.protect) {
            writer.writeAttribute("table:protect", this.protect ? "true" : "false");
        }
        // The three single children come before the list, whatever their place in the input.
        if (this.cellRangeSource != null) {
            this.cellRangeSource.write("table", writer, "cell-range-source");
        }
        if (this.annotation != null) {
            this.annotation.write("office", writer, "annotation");
        }
        if (this.detective != null) {
            this.detective.write("table", writer, "detective");
        }
        // List children are written in stored order, and each case picks the cast and prefix from
        // the stored name.
        Iterator<VmlChild> iterator = this.children.createIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild child = iterator.next();
                // A name with no case here, including indexes 0 to 14, writes nothing and the loop
                // moves on.
                switch (knownNames.indexOf(child.getName())) {
                    // A name paired with a value of another type fails its cast with
                    // ClassCastException, so entries added through getChildren must follow the
                    // read mapping.
                    case 15:
                        ((TextHeading) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 16:
                        ((OdfTextContent) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 17:
                        ((ListElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 18:
                        ((NumberedParagraphElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    // Nested tables use the table prefix, text content uses text, and shapes use
                    // draw.
                    case 19:
                        ((TableElement) child.getValue()).write("table", writer, child.getName());
                        continue;
                    case 20:
                        ((DrawA) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 21:
                        ((SectionElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 22:
                        ((SoftPageBreakElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 23:
                        ((TableOfContentElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 24:
                        ((IllustrationIndexElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 25:
                        ((TextUtils) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 26:
                        ((ObjectIndexElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 27:
                        ((UserIndexElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 28:
                        ((AlphabeticalIndexElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 29:
                        ((BibliographyElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 30:
                        ((RectElement) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 31:
                        ((LineShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 32:
                        ((PolylineShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 33:
                        ((PolygonShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 34:
                        ((RegularPolygonShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 35:
                        ((PathShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 36:
                        ((DrawShapeElement) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 37:
                        ((EllipseShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 38:
                        ((OdfGroupShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 39:
                        ((PageThumbnail) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 40:
                        ((FrameShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 41:
                        ((MeasureShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 42:
                        ((CaptionShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 43:
                        ((ConnectorShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    case 44:
                        ((ControlShape) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    // scene is the only child written with the dr3d prefix.
                    case 45:
                        ((DrawShape) child.getValue()).write("dr3d", writer, child.getName());
                        continue;
                    case 46:
                        ((DrawingObject) child.getValue()).write("draw", writer, child.getName());
                        continue;
                    // The three change names share one cast, and the stored name becomes the
                    // element name.
                    case 47:
                        ((ChangeMarksElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 48:
                        ((ChangeMarksElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                    case 49:
                        ((ChangeMarksElement) child.getValue()).write("text", writer, child.getName());
                        continue;
                }
            }
        } finally {
            // Disposal runs even if a child write throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final String getStyleName() {
        return this.styleName;
    }

    /**
     * Returns the list itself, so changes made through it affect what write outputs.
     */
    public final ItemList<VmlChild> getChildren() {
        return this.children;
    }
}
