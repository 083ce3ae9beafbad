/*
 * Models one table cell element: its table: and office: attributes, three optional single
 * sub-elements and an ordered list of mixed content children, which it reads in and writes back
 * out. The reading constructor first resets every field to its default through initFields, then
 * lets skipUnmatched and readChildren feed attribute pairs and child elements into two callbacks.
 * ATTRIBUTE_NAMES is shared by the reader callbacks, write and createChild, and each of them
 * switches on a name's index in it, so all three switches must agree with the table's order. write
 * emits only the attributes that differ from their defaults, then the single sub-elements, then
 * the children in list order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;

/**
 * A cell marks "not set" with sentinels: NaN for the number, -1 for the boolean, null for strings,
 * and the shared default date and time. write leaves each of these out of the output.
 */
public class TableCell extends ChartElementBase {

	/**
	 * Number of consecutive columns this cell stands for. It defaults to 1, and only its low 32
	 * bits decide whether it is written.
	 */
	private long columnsRepeated;
	private String styleName;
	private String contentValidationName;
	private String formula;
	/**
	 * Integer code for office:value-type as produced by OfficeValueType.parse. 0 means no type and
	 * suppresses the attribute on write.
	 */
	private int valueType;
	/**
	 * Numeric cell content. NaN marks it absent and suppresses office:value on write.
	 */
	private double value;
	private String currency;
	/**
	 * Holders that parsing copies into rather than replaces. They start out equal to DEFAULT_DATE
	 * and DEFAULT_TIME.
	 */
	private DateTime dateValue = new DateTime();
	private TimeSpan timeValue = new TimeSpan();
	/**
	 * Three-state flag: -1 means unset and 1 means true. write turns any other value into "false".
	 */
	private byte booleanValue;
	private String stringValue;
	private boolean protect;
	/**
	 * Span counts default to 1 and the matrix spans to 4294967295. For all four, only the low 32
	 * bits are compared against that default when writing.
	 */
	private long numberColumnsSpanned;
	private long numberRowsSpanned;
	private long numberMatrixColumnsSpanned;
	private long numberMatrixRowsSpanned;
	/**
	 * Single sub-elements. A second occurrence while reading replaces the first, and write emits
	 * them before the children list wherever they stood in the input.
	 */
	private CellRangeSource cellRangeSource;
	private AnnotationElement annotation;
	private Detective detective;
	/**
	 * Content children in document order, each tagged with the element name that write and
	 * createChild dispatch on.
	 */
	private ItemList<ChildElement> children;

	/**
	 * Instance fields receive these values through copyTo, so a cell holds its own holders and
	 * never the shared constants themselves.
	 */
	public static final DateTime DEFAULT_DATE = DateTime.MIN_VALUE.copy();
	public static final TimeSpan DEFAULT_TIME = TimeSpan.ZERO.copy();

	/**
	 * Indices 0 to 15 are qualified attribute names matched against attribute pairs. Indices 16 to
	 * 18 are the single sub-elements and 19 to 53 the content children, both matched by local
	 * name. Each index is a fixed case label in the constructor, write and createChild, so
	 * inserting or reordering a name shifts every later case. For example, adding one entry before
	 * "h" would make "h" index 20 and route it to the paragraph branch.
	 */
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
			"table:number-columns-repeated",
			"table:style-name",
			"table:content-validation-name",
			"table:formula",
			"office:value-type",
			"office:value",
			"office:currency",
			"office:date-value",
			"office:time-value",
			"office:boolean-value",
			"office:string-value",
			"table:protect",
			"table:number-columns-spanned",
			"table:number-rows-spanned",
			"table:number-matrix-columns-spanned",
			"table:number-matrix-rows-spanned",
			"cell-range-source",
			"annotation",
			"detective",
			"h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content",
			"illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography",
			"rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail",
			"frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end"
	);

	/**
	 * Builds a cell from the reader's current element. Defaults are set first, so any attribute or
	 * child missing from the input keeps its default value.
	 */
	public TableCell(XmlNodeReader reader) {
		initFields();

		skipUnmatched(reader, new NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				// Matches the attribute's full name including its prefix. Anything outside 0 to 15
				// falls through to return false, including the element names that share the table.
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					/* Attributes */
					case 0: columnsRepeated = parseUnsignedInt(value); return true;
					case 1: styleName = value; return true;
					case 2: contentValidationName = value; return true;
					case 3: formula = value; return true;
					case 4: valueType = OfficeValueType.parse(value); return true;
					case 5: {
						// The qualified this is needed because the callback's parameter named
						// value hides the field.
						TableCell.this.value = parseDouble(value);
					} return true;
					case 6: currency = value; return true;
					case 7: {
						// Parses with the invariant culture so the result does not depend on
						// locale settings, then copies the result into the existing holder.
						DateTime t = DateTime.parse(value, CultureProvider.getInvariantCulture(), 16);
						t.copyTo(dateValue);
					} return true;
					case 8: {
						TimeSpan t = parseDuration(value);
						t.copyTo(timeValue);
					} return true;
					// The parsed byte is stored as is; write distinguishes only -1 and 1.
					case 9: booleanValue = parseTriState(value); return true;
					case 10: stringValue = value; return true;
					case 11: protect = XmlBooleanParser.toBoolean(value); return true;
					case 12: numberColumnsSpanned = parseUnsignedInt(value); return true;
					case 13: numberRowsSpanned = parseUnsignedInt(value); return true;
					case 14: numberMatrixColumnsSpanned = parseUnsignedInt(value); return true;
					case 15: numberMatrixRowsSpanned = parseUnsignedInt(value); return true;
				}

				// Returning false reports the attribute as not consumed by this cell.
				return false;
			}
		});

		// Children are handled one element at a time, and each recognised element's constructor
		// reads its own subtree from the reader.
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlNodeReader node) {
				// Looks up the current element's local name in the same table as the attributes,
				// so only indices 16 to 53 are acted on here.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					/* Elements */
					case 16: {
						// A repeated cell-range-source, annotation or detective overwrites the
						// earlier one rather than being kept alongside it.
						cellRangeSource = new CellRangeSource(reader);
					} break;
					case 17: {
						annotation = new AnnotationElement(reader);
					} break;
					case 18: {
						detective = new Detective(reader);
					} break;
					case 19: {
						TextHeading ol = new TextHeading(reader);
						// Each content child is wrapped with its element name so write can later
						// pick the prefix and cast for it. Children keep the order in which they
						// appear in the input.
						children.addItem(new ChildElement("h", ol));
					} break;
					case 20: {
						OdfTextContent pr = new OdfTextContent(reader);
						children.addItem(new ChildElement("p", pr));
					} break;
					case 21: {
						ListElement list = new ListElement(reader);
						children.addItem(new ChildElement("list", list));
					} break;
					case 22: {
						NumberedParagraph npa = new NumberedParagraph(reader);
						children.addItem(new ChildElement("numbered-paragraph", npa));
					} break;
					case 23: {
						TableElement tb = new TableElement(reader);
						children.addItem(new ChildElement("table", tb));
					} break;
					case 24: {
						DrawA hl = new DrawA(reader);
						children.addItem(new ChildElement("a", hl));
					} break;
					case 25: {
						SectionElement sc = new SectionElement(reader);
						children.addItem(new ChildElement("section", sc));
					} break;
					case 26: {
						SoftPageBreakElement pb = new SoftPageBreakElement(reader);
						children.addItem(new ChildElement("soft-page-break", pb));
					} break;
					case 27: {
						TableOfContent toc = new TableOfContent(reader);
						children.addItem(new ChildElement("table-of-content", toc));
					} break;
					case 28: {
						IllustrationIndex ioi = new IllustrationIndex(reader);
						children.addItem(new ChildElement("illustration-index", ioi));
					} break;
					case 29: {
						TextUtils ti = new TextUtils(reader);
						// The name "table-index" is paired with a TextUtils element here, and
						// write and createChild use the same pairing.
						children.addItem(new ChildElement("table-index", ti));
					} break;
					case 30: {
						ObjectIndex toi = new ObjectIndex(reader);
						children.addItem(new ChildElement("object-index", toi));
					} break;
					case 31: {
						UserIndex utoi = new UserIndex(reader);
						children.addItem(new ChildElement("user-index", utoi));
					} break;
					case 32: {
						AlphabeticalIndex aoi = new AlphabeticalIndex(reader);
						children.addItem(new ChildElement("alphabetical-index", aoi));
					} break;
					case 33: {
						Bibliography bib = new Bibliography(reader);
						children.addItem(new ChildElement("bibliography", bib));
					} break;
					case 34: {
						RectElement rect = new RectElement(reader);
						children.addItem(new ChildElement("rect", rect));
					} break;
					case 35: {
						LineShape line = new LineShape(reader);
						children.addItem(new ChildElement("line", line));
					} break;
					case 36: {
						PolylineShape polyline = new PolylineShape(reader);
						children.addItem(new ChildElement("polyline", polyline));
					} break;
					case 37: {
						PolygonShape polygon = new PolygonShape(reader);
						children.addItem(new ChildElement("polygon", polygon));
					} break;
					case 38: {
						RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
						children.addItem(new ChildElement("regular-polygon", regularPolygon));
					} break;
					case 39: {
						PathShape path = new PathShape(reader);
						children.addItem(new ChildElement("path", path));
					} break;
					case 40: {
						DrawShapeElement circle = new DrawShapeElement(reader);
						children.addItem(new ChildElement("circle", circle));
					} break;
					case 41: {
						EllipseShape ellipse = new EllipseShape(reader);
						children.addItem(new ChildElement("ellipse", ellipse));
					} break;
					case 42: {
						OdfGroupShape group = new OdfGroupShape(reader);
						children.addItem(new ChildElement("g", group));
					} break;
					case 43: {
						PageThumbnail thumbnail = new PageThumbnail(reader);
						children.addItem(new ChildElement("page-thumbnail", thumbnail));
					} break;
					case 44: {
						FrameShape frame = new FrameShape(reader);
						children.addItem(new ChildElement("frame", frame));
					} break;
					case 45: {
						MeasureShape measure = new MeasureShape(reader);
						children.addItem(new ChildElement("measure", measure));
					} break;
					case 46: {
						CaptionShape caption = new CaptionShape(reader);
						children.addItem(new ChildElement("caption", caption));
					} break;
					case 47: {
						ConnectorShape connector = new ConnectorShape(reader);
						children.addItem(new ChildElement("connector", connector));
					} break;
					case 48: {
						ControlShape control = new ControlShape(reader);
						children.addItem(new ChildElement("control", control));
					} break;
					case 49: {
						DrawShape scene = new DrawShape(reader);
						children.addItem(new ChildElement("scene", scene));
					} break;
					case 50: {
						DrawingObject dobj = new DrawingObject(reader);
						children.addItem(new ChildElement("custom-shape", dobj));
					} break;
					case 51: {
						ChangeMarksElement cm = new ChangeMarksElement(reader);
						children.addItem(new ChildElement("change", cm));
					} break;
					// The three change elements share one class and are told apart only by the
					// stored name.
					case 52: {
						ChangeMarksElement cm = new ChangeMarksElement(reader);
						children.addItem(new ChildElement("change-start", cm));
					} break;
					case 53: {
						ChangeMarksElement cm = new ChangeMarksElement(reader);
						children.addItem(new ChildElement("change-end", cm));
					} break;
					// Unrecognised elements return false and are left unconsumed by this cell.
					default: {
						return false;
					}
				}
				// Every matched case breaks to here and reports the element as handled.
				return true;
			}
		});
	}

	/**
	 * Builds a cell with only defaults, for assembling content in code through the setters and
	 * createChild.
	 */
	public TableCell() {
		initFields();
	}

	private void initFields() {
		columnsRepeated = 1;
		valueType = 0;
		// NaN rather than 0 marks an absent number, so a real value of 0 is still written.
		value = Double.NaN;
		// Copies the shared defaults into this cell's own holders; later copyTo calls during
		// parsing overwrite these holders.
		DEFAULT_DATE.copyTo(dateValue);
		DEFAULT_TIME.copyTo(timeValue);
		// Start value of the tri-state, meaning no boolean was given.
		booleanValue = -1;
		protect = false;
		numberColumnsSpanned = 1;
		numberRowsSpanned = 1;
		// 4294967295 has all 32 low bits set and is the default that write compares against. A
		// cell holding -1L masks to the same value, so it is also treated as default.
		numberMatrixColumnsSpanned = 4294967295L;
		numberMatrixRowsSpanned = 4294967295L;
		// Each cell gets a fresh list, so cells never share children.
		children = new ItemList<ChildElement>();
	}

	/**
	 * Writes the element under prefix and localName. The order is fixed: every attribute first,
	 * then the single sub-elements, then the children, because attributes must precede any nested
	 * element.
	 */
	@Override
	public void write(String prefix, MarkupWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		// counts are unsigned 32-bit values; attributes equal to their defaults are skipped
		if ((columnsRepeated & 0xffffffffL) != 1L) {
			// Worked example of the mask: columnsRepeated 4294967297 masks to 1 and is skipped,
			// while 0 masks to 0 and is written.
			writer.writeAttributeString("table:number-columns-repeated", XmlBooleanParser.toString(columnsRepeated));
		}
		if (styleName != null) {
			writer.writeAttributeString("table:style-name", styleName);
		}
		if (contentValidationName != null) {
			writer.writeAttributeString("table:content-validation-name", contentValidationName);
		}
		if (formula != null) {
			writer.writeAttributeString("table:formula", formula);
		}
		if (valueType != 0) {
			writer.writeAttributeString("office:value-type", OfficeValueType.getName(valueType));
		}
		if (!DoubleChecks.isNaN(value)) {
			writer.writeAttributeString("office:value", XmlBooleanParser.toString(value));
		}
		if (currency != null) {
			writer.writeAttributeString("office:currency", currency);
		}
		// Compared by value against the shared default, so a date explicitly parsed as that same
		// value is dropped on write. The pattern carries seven fractional-second digits and a zone
		// designator, and a copy is handed to the formatter rather than the field itself.
		if (DateTime.notEquals(dateValue, DEFAULT_DATE)) {
			writer.writeAttributeString("office:date-value",
					XmlBooleanParser.toString(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		// As with the date, a zero duration cannot be told apart from unset and is not written.
		if (TimeSpan.notEquals(timeValue, DEFAULT_TIME)) {
			writer.writeAttributeString("office:time-value", formatDuration(timeValue.copy()));
		}
		// Only 1 prints "true"; for example, 0 and 2 both print "false".
		if (booleanValue != -1) {
			writer.writeAttributeString("office:boolean-value", booleanValue == 1 ? "true" : "false");
		}
		if (stringValue != null) {
			writer.writeAttributeString("office:string-value", stringValue);
		}
		if (protect) {
			writer.writeAttributeString("table:protect", protect ? "true" : "false");
		}
		// Same low-32-bit test as the repeat count. A span of 1 is the default and stays implicit.
		if ((numberColumnsSpanned & 0xffffffffL) != 1L) {
			writer.writeAttributeString("table:number-columns-spanned", XmlBooleanParser.toString(numberColumnsSpanned));
		}
		if ((numberRowsSpanned & 0xffffffffL) != 1L) {
			writer.writeAttributeString("table:number-rows-spanned", XmlBooleanParser.toString(numberRowsSpanned));
		}
		// Matrix spans default to 4294967295 rather than 1, so a matrix span of 1 is written out.
		if ((numberMatrixColumnsSpanned & 0xffffffffL) != 4294967295L) {
			writer.writeAttributeString("table:number-matrix-columns-spanned", XmlBooleanParser.toString(numberMatrixColumnsSpanned));
		}
		if ((numberMatrixRowsSpanned & 0xffffffffL) != 4294967295L) {
			writer.writeAttributeString("table:number-matrix-rows-spanned", XmlBooleanParser.toString(numberMatrixRowsSpanned));
		}
		// Fixed prefixes are supplied here for the three single sub-elements.
		if (cellRangeSource != null) {
			cellRangeSource.write("table", writer, "cell-range-source");
		}
		if (annotation != null) {
			annotation.write("office", writer, "annotation");
		}
		if (detective != null) {
			detective.write("table", writer, "detective");
		}
		// Walks the children in list order, so the output keeps the order in which they were read
		// or created.
		Iterator iterator = children.getIterator();
		try {
			while (iterator.hasNext()) {
				ChildElement child = (ChildElement) iterator.next();
				// The child's stored name selects both the cast and the namespace prefix: text for
				// text content, table for nested tables, draw for shapes and dr3d for scene. Each
				// child's element must be of the class paired with its name, or the cast fails.
				switch (ATTRIBUTE_NAMES.indexOf(child.getName())) {
					case 19: ((TextHeading) child.getElement()).write("text", writer, child.getName()); continue;
					case 20: ((OdfTextContent) child.getElement()).write("text", writer, child.getName()); continue;
					case 21: ((ListElement) child.getElement()).write("text", writer, child.getName()); continue;
					case 22: ((NumberedParagraph) child.getElement()).write("text", writer, child.getName()); continue;
					case 23: ((TableElement) child.getElement()).write("table", writer, child.getName()); continue;
					case 24: ((DrawA) child.getElement()).write("draw", writer, child.getName()); continue;
					case 25: ((SectionElement) child.getElement()).write("text", writer, child.getName()); continue;
					case 26: ((SoftPageBreakElement) child.getElement()).write("text", writer, child.getName()); continue;
					case 27: ((TableOfContent) child.getElement()).write("text", writer, child.getName()); continue;
					case 28: ((IllustrationIndex) child.getElement()).write("text", writer, child.getName()); continue;
					case 29: ((TextUtils) child.getElement()).write("text", writer, child.getName()); continue;
					case 30: ((ObjectIndex) child.getElement()).write("text", writer, child.getName()); continue;
					case 31: ((UserIndex) child.getElement()).write("text", writer, child.getName()); continue;
					case 32: ((AlphabeticalIndex) child.getElement()).write("text", writer, child.getName()); continue;
					case 33: ((Bibliography) child.getElement()).write("text", writer, child.getName()); continue;
					case 34: ((RectElement) child.getElement()).write("draw", writer, child.getName()); continue;
					case 35: ((LineShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 36: ((PolylineShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 37: ((PolygonShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 38: ((RegularPolygonShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 39: ((PathShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 40: ((DrawShapeElement) child.getElement()).write("draw", writer, child.getName()); continue;
					case 41: ((EllipseShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 42: ((OdfGroupShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 43: ((PageThumbnail) child.getElement()).write("draw", writer, child.getName()); continue;
					case 44: ((FrameShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 45: ((MeasureShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 46: ((CaptionShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 47: ((ConnectorShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 48: ((ControlShape) child.getElement()).write("draw", writer, child.getName()); continue;
					case 49: ((DrawShape) child.getElement()).write("dr3d", writer, child.getName()); continue;
					case 50: ((DrawingObject) child.getElement()).write("draw", writer, child.getName()); continue;
					case 51: ((ChangeMarksElement) child.getElement()).write("text", writer, child.getName()); continue;
					case 52: ((ChangeMarksElement) child.getElement()).write("text", writer, child.getName()); continue;
					case 53: ((ChangeMarksElement) child.getElement()).write("text", writer, child.getName()); continue;
					// Names not in the table, or outside 19 to 53, are skipped without output.
					default: continue;
				}
			}
		} finally {
			// Disposes the iterator when it supports disposal, including when a child's write
			// throws.
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// Closes the element opened at the start of write.
		writer.writeEndElement();
	}

	/**
	 * Creates an empty child for the given local name, appends it to children and returns it so
	 * the caller can fill it in. Only the 35 content names from "h" to "change-end" are accepted.
	 * Single sub-elements such as "annotation" and any attribute name fall through to the
	 * exception.
	 */
	public final ChildElement createChild(String elementName) {
		ChildElement result;
		switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
			case 19: result = new ChildElement("h", new TextHeading()); break;
			case 20: result = new ChildElement("p", new OdfTextContent()); break;
			case 21: result = new ChildElement("list", new ListElement()); break;
			case 22: result = new ChildElement("numbered-paragraph", new NumberedParagraph()); break;
			case 23: result = new ChildElement("table", new TableElement()); break;
			case 24: result = new ChildElement("a", new DrawA()); break;
			case 25: result = new ChildElement("section", new SectionElement()); break;
			case 26: result = new ChildElement("soft-page-break", new SoftPageBreakElement()); break;
			case 27: result = new ChildElement("table-of-content", new TableOfContent()); break;
			case 28: result = new ChildElement("illustration-index", new IllustrationIndex()); break;
			case 29: result = new ChildElement("table-index", new TextUtils()); break;
			case 30: result = new ChildElement("object-index", new ObjectIndex()); break;
			case 31: result = new ChildElement("user-index", new UserIndex()); break;
			case 32: result = new ChildElement("alphabetical-index", new AlphabeticalIndex()); break;
			case 33: result = new ChildElement("bibliography", new Bibliography()); break;
			case 34: result = new ChildElement("rect", new RectElement()); break;
			case 35: result = new ChildElement("line", new LineShape()); break;
			case 36: result = new ChildElement("polyline", new PolylineShape()); break;
			case 37: result = new ChildElement("polygon", new PolygonShape()); break;
			case 38: result = new ChildElement("regular-polygon", new RegularPolygonShape()); break;
			case 39: result = new ChildElement("path", new PathShape()); break;
			case 40: result = new ChildElement("circle", new DrawShapeElement()); break;
			case 41: result = new ChildElement("ellipse", new EllipseShape()); break;
			case 42: result = new ChildElement("g", new OdfGroupShape()); break;
			case 43: result = new ChildElement("page-thumbnail", new PageThumbnail()); break;
			case 44: result = new ChildElement("frame", new FrameShape()); break;
			case 45: result = new ChildElement("measure", new MeasureShape()); break;
			case 46: result = new ChildElement("caption", new CaptionShape()); break;
			case 47: result = new ChildElement("connector", new ConnectorShape()); break;
			case 48: result = new ChildElement("control", new ControlShape()); break;
			case 49: result = new ChildElement("scene", new DrawShape()); break;
			case 50: result = new ChildElement("custom-shape", new DrawingObject()); break;
			case 51: result = new ChildElement("change", new ChangeMarksElement()); break;
			case 52: result = new ChildElement("change-start", new ChangeMarksElement()); break;
			case 53: result = new ChildElement("change-end", new ChangeMarksElement()); break;
			// Thrown before anything is added, so a rejected name leaves children unchanged.
			default: throw new DuplicateElementException(StringHelper.concat("Wrong element: ", elementName));
		}
		// Appended after any existing children, so it is written last unless the list is
		// reordered.
		children.addItem(result);
		return result;
	}

	public final String getStyleName() {
		return this.styleName;
	}

	public final void setStyleName(String value) {
		this.styleName = value;
	}

	public final int getValueType() {
		return this.valueType;
	}

	public final double getValue() {
		return this.value;
	}

	public final String getCurrency() {
		return this.currency;
	}

	/**
	 * Returns the cell's own holder rather than a copy, so changing it changes what write emits;
	 * the same holds for getTimeValue.
	 */
	public final DateTime getDateValue() {
		return this.dateValue;
	}

	public final TimeSpan getTimeValue() {
		return this.timeValue;
	}

	/**
	 * -1 means unset and 1 means true.
	 */
	public final byte getBooleanValue() {
		return this.booleanValue;
	}

	public final String getStringValue() {
		return this.stringValue;
	}

	/**
	 * The full long is stored; write tests only its low 32 bits but prints the whole value.
	 */
	public final long getNumberColumnsSpanned() {
		return this.numberColumnsSpanned;
	}

	/**
	 * No range check is made. For example, 0 is kept and written, since it differs from the
	 * default 1.
	 */
	public final void setNumberColumnsSpanned(long value) {
		this.numberColumnsSpanned = value;
	}

	public final long getNumberRowsSpanned() {
		return this.numberRowsSpanned;
	}

	public final void setNumberRowsSpanned(long value) {
		this.numberRowsSpanned = value;
	}

	/**
	 * Returns the live list. Items added here are written by write and must pair name and element
	 * class the way write expects.
	 */
	public final ItemList<ChildElement> getChildren() {
		return this.children;
	}
}
