/*
 * Models a heading element whose attributes and mixed children use text:, draw:, office:, dr3d:
 * and presentation: qualified names. It reads the heading from an XmlNodeReader and writes the
 * same structure back through a MarkupWriter. One AttributeNameTable, elementNames, gives every
 * name a switch index: attributes are 0–7, child elements 8–131, and the "_TEXT" marker for
 * character data is 132. The attribute matcher, the reading loop and write all switch on those
 * indices. Parsing stores each recognised child in document order as a TextChild that pairs its
 * qualified name with either a parsed element object or a plain String, and write walks that list
 * to emit the children in the same order. resetDefaults runs in both constructors, so unset
 * attributes hold values that write uses to decide what to omit.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

/// <summary>
/// Represents a text heading.
/// </summary>
public class TextHeading extends com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase
{
	/// <summary>
	/// Attribute text:outline-level
	/// </summary>
	private long outlineLevel;
	/// <summary>
	/// Attribute text:restart-numbering
	/// </summary>
	private boolean restartNumbering;
	/// <summary>
	/// Attribute text:start-value
	/// </summary>
	private long startValue;
	/// <summary>
	/// Attribute text:is-list-header
	/// </summary>
	private boolean isListHeader;
	/// <summary>
	/// Attribute text:style-name
	/// </summary>
	private String styleName;
	/// <summary>
	/// Attribute text:class-names
	/// </summary>
	private String classNames;
	/// <summary>
	/// Attribute text:cond-style-name
	/// </summary>
	private String condStyleName;
	/// <summary>
	/// Attribute text:id
	/// </summary>
	private String id;
	/// <summary>
	/// Represents children
	/// </summary>
	private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild> children;
	/// <summary>
	/// Initializes a new instance of the <see cref="TextHeading"/> class.
	/// </summary>
	public TextHeading()
	{
		// Gives a heading with no children, startValue at the unset sentinel and outlineLevel at
		// 0. write still emits outlineLevel as text:outline-level, so even an empty heading
		// carries that attribute.
		this.resetDefaults();
	}
	/// <summary>
	/// Resets default values
	/// </summary>
	private void resetDefaults()
	{
		// Only these four fields are set here. outlineLevel keeps Java's default 0, and styleName,
		// classNames, condStyleName and id stay null, which write treats as absent.
		this.restartNumbering = false;
		// 4294967295 is 2^32 - 1, the largest unsigned 32-bit value. write compares the low 32
		// bits of startValue against it and omits text:start-value on a match, so this value means
		// "not set".
		this.startValue = 4294967295L;
		this.isListHeader = false;
		// Must exist before the reading loop runs, because every recognised child and text run is
		// appended here in the order the reader meets it.
		this.children = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild>();
	}
	/**
	 * An entry's position is its switch index everywhere: in the attribute matcher, the child loop
	 * and write. Inserting, removing or reordering an entry shifts every later index, so all three
	 * switches would have to change together. Attribute and element names share this one table, so
	 * an element literally named like an attribute (for example text:id) gets index 7, which no
	 * child case handles.
	 */
	private static final com.belvovio.metadata.internal.convert.AttributeNameTable elementNames =
			new com.belvovio.metadata.internal.convert.AttributeNameTable("text:outline-level",
			"text:restart-numbering", "text:start-value", "text:is-list-header", "text:style-name", "text:class-names",
			"text:cond-style-name", "text:id", "text:number", "text:s", "text:tab", "text:line-break",
			"text:soft-page-break", "text:span", "text:a", "text:bookmark", "text:bookmark-start", "text:bookmark-end",
			"text:reference-mark", "text:reference-mark-start", "text:reference-mark-end", "text:note", "text:ruby",
			"office:annotation", "text:change-marks", "draw:rect", "draw:line", "draw:polyline", "draw:polygon",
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
			"text:print-date", "text:printed-by", "text:title", "text:subject", "text:keywords", "text:editing-cycles",
			"text:editing-duration", "text:modification-time", "text:modification-date", "text:creator",
			"text:page-count", "text:paragraph-count", "text:word-count", "text:character-count", "text:table-count",
			"text:image-count", "text:object-count", "text:database-display", "text:database-next",
			"text:database-row-select", "text:database-row-number", "text:database-name", "text:page-variable-set",
			"text:page-variable-get", "text:placeholder", "text:conditional-text", "text:hidden-text",
			"text:reference-ref", "text:bookmark-ref", "text:note-ref", "text:sequence-ref", "text:script",
			"text:execute-macro", "text:hidden-paragraph", "text:dde-connection", "text:measure", "text:table-formula",
			"text:toc-mark-start", "text:toc-mark-end", "text:toc-mark", "text:user-index-mark-start",
			"text:user-index-mark-end", "text:user-index-mark", "text:alphabetical-index-mark-start",
			"text:alphabetical-index-mark-end", "text:alphabetical-index-mark", "text:bibliography-mark",
			"presentation:header", "presentation:footer", "presentation:date-time", "_TEXT");
	/// <summary>
	/// Initializes a new instance of the <see cref="TextHeading"/> class.
	/// </summary>
	/// <param name="reader">The reader.</param>
	public TextHeading(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader reader)
	{
		// Must run before the child loop, which appends to children, and before the matcher, which
		// overwrites the sentinel only when the document gives a start value.
		this.resetDefaults();
		// The matcher is handed a name and value. Returning true means the value was stored in a
		// field; returning false leaves that attribute to skipUnmatched's own handling.
		this.skipUnmatched(reader, new NameValueMatcher(){
			@Override
			public boolean matches(String name, String value)
			{
						// Attribute names use the same shared table, so only indices 0–7 set
						// fields. A child-element name here, such as text:span at 13, falls to the
						// default branch.
						switch (elementNames.indexOf(name))
						{
							case 0:
							{
								// outlineLevel has no unset marker: whatever parses here, or 0
								// when the attribute is missing, is always written back by write.
								TextHeading.this.outlineLevel = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseUnsignedInt(value);
								return true;
							}
							case 1:
							{
								// Only a true result survives output. write emits
								// text:restart-numbering only when this is true, so an explicit
								// "false" in the source is dropped.
								TextHeading.this.restartNumbering = com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser.toBoolean(value);
								return true;
							}
							case 2:
							{
								// Replaces the sentinel from resetDefaults. A document value of
								// exactly 4294967295 cannot be told apart from "unset", and write
								// will omit it.
								TextHeading.this.startValue = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseUnsignedInt(value);
								return true;
							}
							case 3:
							{
								// As with restartNumbering, write emits this only when it is true,
								// so an explicit false is lost on output.
								TextHeading.this.isListHeader = com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser.toBoolean(value);
								return true;
							}
							case 4:
							{
								// Kept verbatim. An empty string is non-null and is therefore
								// written back, unlike a missing attribute, which stays null.
								TextHeading.this.styleName = value;
								return true;
							}
							case 5:
							{
								// Stored as raw text; any splitting into separate names is left to
								// other code.
								TextHeading.this.classNames = value;
								return true;
							}
							case 6:
							{
								// Stored as is and written back only when non-null, so it
								// round-trips independently of styleName.
								TextHeading.this.condStyleName = value;
								return true;
							}
							case 7:
							{
								// Stored verbatim; write emits it under the same text:id name.
								TextHeading.this.id = value;
								return true;
							}
							default:
							{
								// Any other index, whether an element name from the table or a
								// name the table does not hold, is reported as unmatched.
								return false;
							}
						}
			}
		});

		// A self-closing heading has no content. Returning here leaves children empty and stops
		// the loop from reading into nodes that belong to the parent.
		if (reader.isEmptyElement())
		{
			return;
		}

		// Used to recognise this heading's own end tag. Only the local name is compared, not the
		// prefix.
		String rootName = reader.getLocalName();
		// Set after reader.skip(), which has already moved the reader. On the next pass the loop
		// examines the current node instead of calling read(), which would step past the node skip
		// landed on.
		boolean retry = false;
		// When retry is false the condition reduces to reader.read(), so the loop ends at end of
		// input. When retry is true and the reader is not at EOF, read() is bypassed for one pass.
		while ((retry && !reader.isEof()) || reader.read())
		{
			// Cleared at once, so only the single node reached by skip is examined without a read.
			retry = false;
			// Node type 15 with the heading's local name ends parsing and leaves the reader on
			// that end tag for the caller.
			if (reader.getNodeType() == 15 &&
					com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.areEqual(reader.getLocalName(), rootName))
			{
				// Breaking here, not reading on, keeps the reader from consuming the next sibling
				// of the heading.
				break;
			}

			// Only type-1 nodes are matched by name. Node types other than the three text types
			// handled below are passed over by the next read().
			if (reader.getNodeType() == 1)
			{
				// The name is rebuilt literally as prefix + ":" + localName, so matching depends
				// on the exact prefix in the document. This is also how text:a (14) and draw:a
				// (42), or text:measure (117) and draw:measure (36), reach different cases.
				switch (elementNames.indexOf(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat(reader.getPrefix(), ":", reader.getLocalName())))
				{
					// Index 8, text:number, has no element class; its content is kept as a String
					// child.
					case 8:
					{
						// Assumes the next node is the text content, unless the element is
						// self-closing, in which case the value is empty.
						String value = "";
						// For <text:number>5</text:number> this reads the text node and stores
						// "5". The closing tag is then consumed by the loop's next read().
						if (!reader.isEmptyElement())
						{
							reader.read();
							value = reader.getValue();
						}
						// The name is rebuilt from "text:" and "number", which equals table entry
						// 8, so write's lookup sends this child back to the String branch at index
						// 8.
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "number"), value));
						break;
					}
					// Index 9, text:s. From here on, every element case builds its object from the
					// reader while it is positioned on the start tag. Each stores the object under
					// a name equal to the table string for the same index, and write relies on
					// that name to pick the cast.
					case 9:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SpaceElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SpaceElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "s"), element));
						break;
					}
					// Index 10, text:tab, parsed into a TabElement and written back under the same
					// local name.
					case 10:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TabElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TabElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "tab"), element));
						break;
					}
					// Index 11, text:line-break, kept as a LineBreakElement between the
					// surrounding text runs, preserving order.
					case 11:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.LineBreakElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.LineBreakElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "line-break"), element));
						break;
					}
					// Index 12, text:soft-page-break; its position in children is kept, so write
					// emits it at the same point in the text.
					case 12:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SoftPageBreakElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SoftPageBreakElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "soft-page-break"), element));
						break;
					}
					// Index 13, text:span. SpanElement parses the span's own content from the
					// reader; this heading only keeps the resulting object.
					case 13:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SpanElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SpanElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "span"), element));
						break;
					}
					// Index 14, text:a, held as a Hyperlink. It is distinct from draw:a at index
					// 42 because the prefix is part of the lookup.
					case 14:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.Hyperlink element = new com.belvovio.metadata.internal.c.a.s.internal.markup.Hyperlink(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "a"), element));
						break;
					}
					// Index 15, text:bookmark, a BookmarkElement stored in its place among the
					// other children.
					case 15:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "bookmark"), element));
						break;
					}
					// Index 16, text:bookmark-start, read into a TextNameElement. write casts
					// index 16 back to that same type.
					case 16:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TextNameElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TextNameElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "bookmark-start"), element));
						break;
					}
					// Index 17, text:bookmark-end, read into a BookmarkEndElement.
					case 17:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkEndElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkEndElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "bookmark-end"), element));
						break;
					}
					// Index 18, text:reference-mark, read into a ReferenceMarkElement.
					case 18:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceMarkElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceMarkElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "reference-mark"), element));
						break;
					}
					// Index 19, text:reference-mark-start, read into an OdfTextName. write casts
					// index 19 back to OdfTextName.
					case 19:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextName element = new com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextName(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "reference-mark-start"), element));
						break;
					}
					// Index 20, text:reference-mark-end, read into a ReferenceMarkEndElement.
					case 20:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceMarkEndElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceMarkEndElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "reference-mark-end"), element));
						break;
					}
					// Index 21, text:note. NoteElement takes the reader as is, so whatever the
					// note contains is handled inside that class.
					case 21:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.NoteElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.NoteElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "note"), element));
						break;
					}
					// Index 22, text:ruby, read into RubyProps, the type write casts index 22 to.
					case 22:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.RubyProps element = new com.belvovio.metadata.internal.c.a.s.internal.markup.RubyProps(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "ruby"), element));
						break;
					}
					// Index 23 uses the office: prefix, not text:. Its stored name is built from
					// "office:" and "annotation", and write passes "office" back as the prefix.
					case 23:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.AnnotationElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.AnnotationElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("office:", "annotation"), element));
						break;
					}
					// Index 24, text:change-marks, read into a ChangeMarksElement.
					case 24:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ChangeMarksElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ChangeMarksElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "change-marks"), element));
						break;
					}
					// Indices 25–42 are drawing children. All use the draw: prefix except
					// dr3d:scene at 40, and write passes each prefix back separately from the
					// local name.
					case 25:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.RectElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.RectElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "rect"), element));
						break;
					}
					// Index 26, draw:line, read into a LineShape.
					case 26:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.LineShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.LineShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "line"), element));
						break;
					}
					// Index 27, draw:polyline, read into a PolylineShape.
					case 27:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PolylineShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PolylineShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "polyline"), element));
						break;
					}
					// Index 28, draw:polygon, read into a PolygonShape.
					case 28:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PolygonShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PolygonShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "polygon"), element));
						break;
					}
					// Index 29, draw:regular-polygon, read into a RegularPolygonShape.
					case 29:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.RegularPolygonShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.RegularPolygonShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "regular-polygon"), element));
						break;
					}
					// Index 30, draw:path, read into a PathShape.
					case 30:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PathShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PathShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "path"), element));
						break;
					}
					// Index 31, draw:circle, read into a DrawShapeElement. write casts index 31 to
					// DrawShapeElement and names it circle.
					case 31:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShapeElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShapeElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "circle"), element));
						break;
					}
					// Index 32, draw:ellipse, read into an EllipseShape.
					case 32:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.EllipseShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.EllipseShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "ellipse"), element));
						break;
					}
					// Index 33, draw:g, read into an OdfGroupShape, which receives the reader for
					// the group's own content.
					case 33:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.OdfGroupShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.OdfGroupShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "g"), element));
						break;
					}
					// Index 34, draw:page-thumbnail, read into a PageThumbnail.
					case 34:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PageThumbnail element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PageThumbnail(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "page-thumbnail"), element));
						break;
					}
					// Index 35, draw:frame, read into a FrameShape.
					case 35:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "frame"), element));
						break;
					}
					// Index 36, draw:measure. It is separate from text:measure at 117 because the
					// lookup key includes the prefix.
					case 36:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.MeasureShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.MeasureShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "measure"), element));
						break;
					}
					// Index 37, draw:caption, read into a CaptionShape.
					case 37:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.CaptionShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.CaptionShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "caption"), element));
						break;
					}
					// Index 38, draw:connector, read into a ConnectorShape.
					case 38:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ConnectorShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ConnectorShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "connector"), element));
						break;
					}
					// Index 39, draw:control, read into a ControlShape.
					case 39:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ControlShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ControlShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "control"), element));
						break;
					}
					// Index 40, the only dr3d: child. Its name is built from "dr3d:" and "scene",
					// and it is read into a DrawShape.
					case 40:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShape element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShape(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("dr3d:", "scene"), element));
						break;
					}
					// Index 41, draw:custom-shape, read into a DrawingObject, the type write casts
					// index 41 to.
					case 41:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingObject element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingObject(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "custom-shape"), element));
						break;
					}
					// Index 42, draw:a, read into DrawA. It is distinct from text:a at 14.
					case 42:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DrawA element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DrawA(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("draw:", "a"), element));
						break;
					}
					// Indices 43–46 are date, time, page-number and page-continuation fields, each
					// parsed by its own class.
					case 43:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DateElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DateElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "date"), element));
						break;
					}
					// Index 44, text:time, read into a TimeElement.
					case 44:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TimeElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TimeElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "time"), element));
						break;
					}
					// Index 45, text:page-number, read into a PageNumberElement.
					case 45:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PageNumberElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PageNumberElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "page-number"), element));
						break;
					}
					// Index 46, text:page-continuation, read into a PageContinuationElement.
					case 46:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PageContinuationElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PageContinuationElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "page-continuation"), element));
						break;
					}
					// Indices 47–61 are the sender fields, each with its own class except where
					// noted.
					case 47:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderFirstNameElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderFirstNameElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-firstname"), element));
						break;
					}
					// Index 48, text:sender-lastname, read into a SenderLastNameElement.
					case 48:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderLastNameElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderLastNameElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-lastname"), element));
						break;
					}
					// Index 49, text:sender-initials, read into a SenderInitialsElement.
					case 49:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderInitialsElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderInitialsElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-initials"), element));
						break;
					}
					// Index 50, text:sender-title, read into a SenderTitleElement.
					case 50:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderTitleElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderTitleElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-title"), element));
						break;
					}
					// Index 51, text:sender-position, read into a SenderPositionElement.
					case 51:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPositionElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPositionElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-position"), element));
						break;
					}
					// Index 52, text:sender-email, read into a SenderEmailElement.
					case 52:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderEmailElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderEmailElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-email"), element));
						break;
					}
					// Index 53, text:sender-phone-private, read into a SenderPhonePrivateElement.
					case 53:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPhonePrivateElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPhonePrivateElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-phone-private"), element));
						break;
					}
					// Index 54, text:sender-fax, is read into FixedText, and write casts index 54
					// to FixedText as well.
					case 54:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.FixedText element = new com.belvovio.metadata.internal.c.a.s.internal.markup.FixedText(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-fax"), element));
						break;
					}
					// Index 55, text:sender-company, read into a SenderCompanyElement.
					case 55:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCompanyElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCompanyElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-company"), element));
						break;
					}
					// Index 56, text:sender-phone-work, read into a SenderPhoneWorkElement.
					case 56:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPhoneWorkElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPhoneWorkElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-phone-work"), element));
						break;
					}
					// Index 57, text:sender-street, read into a SenderStreetElement.
					case 57:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderStreetElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderStreetElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-street"), element));
						break;
					}
					// Index 58, text:sender-city, read into a SenderCityElement.
					case 58:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCityElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCityElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-city"), element));
						break;
					}
					// Index 59, text:sender-postal-code, read into a SenderPostalCodeElement.
					case 59:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPostalCodeElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPostalCodeElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-postal-code"), element));
						break;
					}
					// Index 60, text:sender-country, read into a SenderCountryElement.
					case 60:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCountryElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCountryElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-country"), element));
						break;
					}
					// Index 61, text:sender-state-or-province, read into a SenderStateElement.
					case 61:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SenderStateElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SenderStateElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sender-state-or-province"), element));
						break;
					}
					// Indices 62–66 are author and document-name fields, each parsed by its own
					// class.
					case 62:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.AuthorNameElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.AuthorNameElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "author-name"), element));
						break;
					}
					// Index 63, text:author-initials, read into an AuthorInitialsElement.
					case 63:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.AuthorInitialsElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.AuthorInitialsElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "author-initials"), element));
						break;
					}
					// Index 64, text:chapter, read into a ChapterElement.
					case 64:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ChapterElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ChapterElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "chapter"), element));
						break;
					}
					// Index 65, text:file-name, read into a FileNameElement.
					case 65:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.FileNameElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.FileNameElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "file-name"), element));
						break;
					}
					// Index 66, text:template-name, read into a TemplateNameElement.
					case 66:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TemplateNameElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TemplateNameElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "template-name"), element));
						break;
					}
					// Index 67, text:sheet-name, is stored as a String like text:number. A
					// self-closing element gives "", otherwise the value of the one node after the
					// start tag.
					case 67:
					{
						String value = "";
						if (!reader.isEmptyElement())
						{
							reader.read();
							value = reader.getValue();
						}
						// Stored under "text:sheet-name" so write's lookup gives 67 and uses
						// writeTextElement with the String.
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sheet-name"), value));
						break;
					}
					// Indices 68–75 are variable, user-field, sequence, expression and input
					// fields.
					case 68:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.VariableSetElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.VariableSetElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "variable-set"), element));
						break;
					}
					// Index 69, text:variable-get, read into a VariableGetElement.
					case 69:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.VariableGetElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.VariableGetElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "variable-get"), element));
						break;
					}
					// Index 70, text:variable-input, read into a VariableInputElement.
					case 70:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.VariableInputElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.VariableInputElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "variable-input"), element));
						break;
					}
					// Index 71, text:user-field-get, read into a UserFieldGetElement.
					case 71:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.UserFieldGetElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.UserFieldGetElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "user-field-get"), element));
						break;
					}
					// Index 72, text:user-field-input, read into a UserFieldInputElement.
					case 72:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.UserFieldInputElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.UserFieldInputElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "user-field-input"), element));
						break;
					}
					// Index 73, text:sequence, read into a SequenceElement.
					case 73:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SequenceElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SequenceElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sequence"), element));
						break;
					}
					// Index 74, text:expression, read into an ExpressionElement.
					case 74:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ExpressionElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ExpressionElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "expression"), element));
						break;
					}
					// Index 75, text:text-input, is read into a DescriptionElement. Index 79,
					// text:description, uses DescriptionElement2 instead, so the two never share a
					// cast.
					case 75:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DescriptionElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DescriptionElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "text-input"), element));
						break;
					}
					// Indices 76–91 are document-information fields such as creator, dates, title
					// and editing statistics.
					case 76:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.InitialCreatorElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.InitialCreatorElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "initial-creator"), element));
						break;
					}
					// Index 77, text:creation-date, read into a CreationDateElement.
					case 77:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.CreationDateElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.CreationDateElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "creation-date"), element));
						break;
					}
					// Index 78, text:creation-time, read into a CreationTimeElement.
					case 78:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.CreationTimeElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.CreationTimeElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "creation-time"), element));
						break;
					}
					// Index 79, text:description, read into DescriptionElement2.
					case 79:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DescriptionElement2 element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DescriptionElement2(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "description"), element));
						break;
					}
					// Index 80, text:user-defined, read into a UserDefinedElement.
					case 80:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.UserDefinedElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.UserDefinedElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "user-defined"), element));
						break;
					}
					// Index 81, text:print-time, read into a PrintTimeElement.
					case 81:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PrintTimeElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PrintTimeElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "print-time"), element));
						break;
					}
					// Index 82, text:print-date, read into a PrintDateElement.
					case 82:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PrintDateElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PrintDateElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "print-date"), element));
						break;
					}
					// Index 83, text:printed-by, read into a PrintedByElement.
					case 83:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PrintedByElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PrintedByElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "printed-by"), element));
						break;
					}
					// Index 84, text:title, read into a TitleElement.
					case 84:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TitleElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TitleElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "title"), element));
						break;
					}
					// Index 85, text:subject, read into a SubjectElement.
					case 85:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SubjectElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SubjectElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "subject"), element));
						break;
					}
					// Index 86, text:keywords, read into a KeywordsElement.
					case 86:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.KeywordsElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.KeywordsElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "keywords"), element));
						break;
					}
					// Index 87, text:editing-cycles, read into an EditingCyclesElement.
					case 87:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.EditingCyclesElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.EditingCyclesElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "editing-cycles"), element));
						break;
					}
					// Index 88, text:editing-duration, read into an EditingDurationElement.
					case 88:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.EditingDurationElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.EditingDurationElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "editing-duration"), element));
						break;
					}
					// Index 89, text:modification-time, read into a ModificationTimeElement.
					case 89:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ModificationTimeElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ModificationTimeElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "modification-time"), element));
						break;
					}
					// Index 90, text:modification-date, read into a ModificationDateElement.
					case 90:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ModificationDateElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ModificationDateElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "modification-date"), element));
						break;
					}
					// Index 91, text:creator, read into a CreatorElement.
					case 91:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.CreatorElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.CreatorElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "creator"), element));
						break;
					}
					// Indices 92–98 are the count fields for pages, paragraphs, words, characters,
					// tables, images and objects.
					case 92:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PageCountElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PageCountElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "page-count"), element));
						break;
					}
					// Index 93, text:paragraph-count, read into a ParagraphCountElement.
					case 93:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphCountElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphCountElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "paragraph-count"), element));
						break;
					}
					// Index 94, text:word-count, read into a WordCountElement.
					case 94:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.WordCountElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.WordCountElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "word-count"), element));
						break;
					}
					// Index 95, text:character-count, read into a CharacterCountElement.
					case 95:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.CharacterCountElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.CharacterCountElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "character-count"), element));
						break;
					}
					// Index 96, text:table-count, is read into NumberFormat2, the type write casts
					// index 96 to.
					case 96:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.NumberFormat2 element = new com.belvovio.metadata.internal.c.a.s.internal.markup.NumberFormat2(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "table-count"), element));
						break;
					}
					// Index 97, text:image-count, read into an ImageCountElement.
					case 97:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ImageCountElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ImageCountElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "image-count"), element));
						break;
					}
					// Index 98, text:object-count, read into an ObjectCountElement.
					case 98:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ObjectCountElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ObjectCountElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "object-count"), element));
						break;
					}
					// Indices 99–103 are the database fields, each parsed by its own class.
					case 99:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseDisplayElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseDisplayElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "database-display"), element));
						break;
					}
					// Index 100, text:database-next, read into a DatabaseNextElement.
					case 100:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseNextElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseNextElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "database-next"), element));
						break;
					}
					// Index 101, text:database-row-select, read into a DatabaseRowSelectElement.
					case 101:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseRowSelectElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseRowSelectElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "database-row-select"), element));
						break;
					}
					// Index 102, text:database-row-number, read into a DatabaseRowNumberElement.
					case 102:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseRowNumberElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseRowNumberElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "database-row-number"), element));
						break;
					}
					// Index 103, text:database-name, read into a DatabaseNameElement.
					case 103:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseNameElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseNameElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "database-name"), element));
						break;
					}
					// Indices 104–108 cover page variables, placeholders, conditional text and
					// hidden text.
					case 104:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PageVariableSetElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PageVariableSetElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "page-variable-set"), element));
						break;
					}
					// Index 105, text:page-variable-get, read into a PageVariableGetElement.
					case 105:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PageVariableGetElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PageVariableGetElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "page-variable-get"), element));
						break;
					}
					// Index 106, text:placeholder, read into a PlaceholderElement.
					case 106:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PlaceholderElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PlaceholderElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "placeholder"), element));
						break;
					}
					// Index 107, text:conditional-text, read into a ConditionalTextElement.
					case 107:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ConditionalTextElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ConditionalTextElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "conditional-text"), element));
						break;
					}
					// Index 108, text:hidden-text, read into a HiddenTextElement.
					case 108:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.HiddenTextElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.HiddenTextElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "hidden-text"), element));
						break;
					}
					// Indices 109–112 are reference fields pointing at reference marks, bookmarks,
					// notes and sequences.
					case 109:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceRefElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceRefElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "reference-ref"), element));
						break;
					}
					// Index 110, text:bookmark-ref, read into a BookmarkRefElement.
					case 110:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkRefElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkRefElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "bookmark-ref"), element));
						break;
					}
					// Index 111, text:note-ref, read into a NoteRefElement.
					case 111:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.NoteRefElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.NoteRefElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "note-ref"), element));
						break;
					}
					// Index 112, text:sequence-ref, read into a SequenceRefElement.
					case 112:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.SequenceRefElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.SequenceRefElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "sequence-ref"), element));
						break;
					}
					// Index 113, text:script, read into a ScriptElement and stored like any other
					// child; nothing here acts on its content.
					case 113:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ScriptElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ScriptElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "script"), element));
						break;
					}
					// Index 114, text:execute-macro, read into an ExecuteMacroElement and kept as
					// data only.
					case 114:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ExecuteMacroElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.ExecuteMacroElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "execute-macro"), element));
						break;
					}
					// Index 115, text:hidden-paragraph, read into a HiddenParagraphElement.
					case 115:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.HiddenParagraphElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.HiddenParagraphElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "hidden-paragraph"), element));
						break;
					}
					// Index 116, text:dde-connection, read into a DdeConnectionElement.
					case 116:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DdeConnectionElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.DdeConnectionElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "dde-connection"), element));
						break;
					}
					// Index 117, text:measure, is read into TextKindElement. It is kept apart from
					// draw:measure at 36 by its prefix.
					case 117:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TextKindElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TextKindElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "measure"), element));
						break;
					}
					// Index 118, text:table-formula, read into a TableFormulaElement.
					case 118:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TableFormulaElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TableFormulaElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "table-formula"), element));
						break;
					}
					// Indices 119–128 are index marks: table-of-contents, user index, alphabetical
					// index, and one bibliography mark. Each start, end and single mark has its
					// own class.
					case 119:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkStartElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkStartElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "toc-mark-start"), element));
						break;
					}
					// Index 120, text:toc-mark-end, read into a TocMarkEndElement.
					case 120:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkEndElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkEndElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "toc-mark-end"), element));
						break;
					}
					// Index 121, text:toc-mark, read into a TocMarkElement.
					case 121:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "toc-mark"), element));
						break;
					}
					// Index 122, text:user-index-mark-start, read into a
					// UserIndexMarkStartElement.
					case 122:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkStartElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkStartElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "user-index-mark-start"), element));
						break;
					}
					// Index 123, text:user-index-mark-end, read into a UserIndexMarkEndElement.
					case 123:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkEndElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkEndElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "user-index-mark-end"), element));
						break;
					}
					// Index 124, text:user-index-mark, read into a UserIndexMarkElement.
					case 124:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "user-index-mark"), element));
						break;
					}
					// Index 125, text:alphabetical-index-mark-start, read into an
					// AlphabeticalIndexMarkStartElement.
					case 125:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkStartElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkStartElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "alphabetical-index-mark-start"), element));
						break;
					}
					// Index 126, text:alphabetical-index-mark-end, read into an
					// AlphabeticalIndexMarkEndElement.
					case 126:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkEndElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkEndElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "alphabetical-index-mark-end"), element));
						break;
					}
					// Index 127, text:alphabetical-index-mark, read into an
					// AlphabeticalIndexMarkElement.
					case 127:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "alphabetical-index-mark"), element));
						break;
					}
					// Index 128, text:bibliography-mark, read into a BibliographyElement.
					case 128:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.BibliographyElement element = new com.belvovio.metadata.internal.c.a.s.internal.markup.BibliographyElement(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("text:", "bibliography-mark"), element));
						break;
					}
					// Indices 129–131 use the presentation: prefix. Their stored names are built
					// from "presentation:", and write passes "presentation" back as the prefix.
					case 129:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationHeader element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationHeader(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("presentation:", "header"), element));
						break;
					}
					// Index 130, presentation:footer, read into a PresentationFooter.
					case 130:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationFooter element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationFooter(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("presentation:", "footer"), element));
						break;
					}
					// Index 131, presentation:date-time, read into a PresentationDateTime. It is
					// the last element index before the _TEXT marker at 132.
					case 131:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationDateTime element = new com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationDateTime(reader);
						this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("presentation:", "date-time"), element));
						break;
					}
					default:
					{
						// Reached for element names outside 8–131. This includes unknown names,
						// names written with another prefix, and attribute names from indices 0–7.
						// They are not kept in children and do not appear in write's output.
						reader.skip();
						// skip() has already moved the reader, so the next pass must look at the
						// current node rather than read past it.
						retry = true;
						// Jumps straight to the loop condition, where retry bypasses read() unless
						// the reader is at EOF.
						continue;
					}
				}
			}
			else if(reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
					// Node types 3, 13 and 14 are kept verbatim, including whitespace-only runs,
					// so spacing between inline elements is written back unchanged.
					String text = reader.getValue();
					// "_TEXT" is table entry 132, so write routes these children to writeString.
					this.children.addItem(new com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild("_TEXT", text));
			}
		}
	}
	/// <summary>
	/// Write this instance.
	/// </summary>
	/// <param name="prefix">The prefix.</param>
	/// <param name="writer">The writer.</param>
	/// <param name="name">The name.</param>
	@Override
	public void write(String prefix, com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter writer, String name)
	{
		// The prefix and element name come from the caller, so the same heading can be written
		// under whatever name its parent chooses. All attributes below must be written before any
		// child content.
		writer.writeStartElement(prefix,name,null);
		// Always written, even when the source had no outline level, in which case the default 0
		// is emitted.
		writer.writeAttribute("text:outline-level",com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser.toXmlString(this.outlineLevel));
		// Only true is emitted, so the ternary inside always yields "true". Absent and explicit
		// false both produce no attribute.
		if(this.restartNumbering)
		{
			writer.writeAttribute("text:restart-numbering", this.restartNumbering ? "true" : "false");
		}
		// Masks to the low 32 bits before comparing with the unset sentinel. The default
		// 4294967295 is omitted, while a parsed 1 gives 1 != 4294967295 and is written.
		if((this.startValue & 0xffffffffL) != 4294967295L)
		{
			writer.writeAttribute("text:start-value", com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser.toXmlString(this.startValue));
		}
		// Like restartNumbering, written only when true, so the ternary always gives "true".
		if(this.isListHeader)
		{
			writer.writeAttribute("text:is-list-header", this.isListHeader ? "true" : "false");
		}
		// null means "never set"; any non-null value, including "", is emitted. The same rule
		// holds for the three string attributes below.
		if(this.styleName != null)
		{
			writer.writeAttribute("text:style-name", this.styleName);
		}
		if(this.classNames != null)
		{
			writer.writeAttribute("text:class-names", this.classNames);
		}
		if(this.condStyleName != null)
		{
			writer.writeAttribute("text:cond-style-name", this.condStyleName);
		}
		if(this.id != null)
		{
			writer.writeAttribute("text:id", this.id);
		}
		// Walks children in insertion order, which is the order the reader met them, so text runs
		// and elements come out interleaved as in the source.
		Iterator<com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild> iterator = this.children.getIterator();
		try
		{
			// An empty list, as from the no-argument constructor or a self-closing source element,
			// writes a heading with attributes only.
			while (iterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.TextChild child = iterator.next();
				// Each child's name was built from the table's own strings, so this lookup returns
				// the index it was parsed under. The switch has no default branch: a child at
				// indices 0–7 would be silently dropped, though the reader never stores one.
				switch (elementNames.indexOf(child.getName()))
				{
					// Index 8 holds a String, not an element object. It is written through
					// writeTextElement with the "text" prefix and "number" local name.
					case 8:
					{
							this.writeTextElement(
								"text",
								writer,
								"number",
								(String)child.getValue(), false);
							break;
					}
					// From here on, each cast uses the type the reader stored at the same index.
					// children is private and filled only by the reading constructor, so within
					// this class no other type reaches these casts.
					case 9:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SpaceElement)child.getValue()))
									.write("text", writer,
										"s");
								break;
					}
					case 10:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TabElement)child.getValue()))
									.write("text", writer,
										"tab");
								break;
					}
					case 11:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.LineBreakElement)child.getValue()))
									.write("text", writer,
										"line-break");
								break;
					}
					case 12:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SoftPageBreakElement)child.getValue()))
									.write("text", writer,
										"soft-page-break");
								break;
					}
					case 13:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SpanElement)child.getValue()))
									.write("text", writer,
										"span");
								break;
					}
					// text:a goes out as prefix "text" and name "a"; draw:a at index 42 reuses the
					// name "a" with prefix "draw".
					case 14:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.Hyperlink)child.getValue()))
									.write("text", writer,
										"a");
								break;
					}
					case 15:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkElement)child.getValue()))
									.write("text", writer,
										"bookmark");
								break;
					}
					case 16:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TextNameElement)child.getValue()))
									.write("text", writer,
										"bookmark-start");
								break;
					}
					case 17:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkEndElement)child.getValue()))
									.write("text", writer,
										"bookmark-end");
								break;
					}
					case 18:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceMarkElement)child.getValue()))
									.write("text", writer,
										"reference-mark");
								break;
					}
					case 19:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextName)child.getValue()))
									.write("text", writer,
										"reference-mark-start");
								break;
					}
					case 20:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceMarkEndElement)child.getValue()))
									.write("text", writer,
										"reference-mark-end");
								break;
					}
					case 21:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.NoteElement)child.getValue()))
									.write("text", writer,
										"note");
								break;
					}
					case 22:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.RubyProps)child.getValue()))
									.write("text", writer,
										"ruby");
								break;
					}
					// The only child written with the "office" prefix.
					case 23:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.AnnotationElement)child.getValue()))
									.write("office", writer,
										"annotation");
								break;
					}
					case 24:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ChangeMarksElement)child.getValue()))
									.write("text", writer,
										"change-marks");
								break;
					}
					// Drawing children from 25 to 42 pass "draw" as the prefix, except index 40.
					case 25:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.RectElement)child.getValue()))
									.write("draw", writer,
										"rect");
								break;
					}
					case 26:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.LineShape)child.getValue()))
									.write("draw", writer,
										"line");
								break;
					}
					case 27:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PolylineShape)child.getValue()))
									.write("draw", writer,
										"polyline");
								break;
					}
					case 28:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PolygonShape)child.getValue()))
									.write("draw", writer,
										"polygon");
								break;
					}
					case 29:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.RegularPolygonShape)child.getValue()))
									.write("draw", writer,
										"regular-polygon");
								break;
					}
					case 30:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PathShape)child.getValue()))
									.write("draw", writer,
										"path");
								break;
					}
					// Index 31 is cast to DrawShapeElement and written under the name circle.
					case 31:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShapeElement)child.getValue()))
									.write("draw", writer,
										"circle");
								break;
					}
					case 32:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.EllipseShape)child.getValue()))
									.write("draw", writer,
										"ellipse");
								break;
					}
					case 33:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.OdfGroupShape)child.getValue()))
									.write("draw", writer,
										"g");
								break;
					}
					case 34:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PageThumbnail)child.getValue()))
									.write("draw", writer,
										"page-thumbnail");
								break;
					}
					case 35:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape)child.getValue()))
									.write("draw", writer,
										"frame");
								break;
					}
					// draw:measure; text:measure at index 117 writes the same local name under
					// "text".
					case 36:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.MeasureShape)child.getValue()))
									.write("draw", writer,
										"measure");
								break;
					}
					case 37:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.CaptionShape)child.getValue()))
									.write("draw", writer,
										"caption");
								break;
					}
					case 38:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ConnectorShape)child.getValue()))
									.write("draw", writer,
										"connector");
								break;
					}
					case 39:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ControlShape)child.getValue()))
									.write("draw", writer,
										"control");
								break;
					}
					// Index 40 is cast to DrawShape and written as dr3d:scene.
					case 40:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShape)child.getValue()))
									.write("dr3d", writer,
										"scene");
								break;
					}
					// Index 41 is cast to DrawingObject and written as custom-shape.
					case 41:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingObject)child.getValue()))
									.write("draw", writer,
										"custom-shape");
								break;
					}
					case 42:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DrawA)child.getValue()))
									.write("draw", writer,
										"a");
								break;
					}
					case 43:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DateElement)child.getValue()))
									.write("text", writer,
										"date");
								break;
					}
					case 44:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TimeElement)child.getValue()))
									.write("text", writer,
										"time");
								break;
					}
					case 45:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PageNumberElement)child.getValue()))
									.write("text", writer,
										"page-number");
								break;
					}
					case 46:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PageContinuationElement)child.getValue()))
									.write("text", writer,
										"page-continuation");
								break;
					}
					case 47:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderFirstNameElement)child.getValue()))
									.write("text", writer,
										"sender-firstname");
								break;
					}
					case 48:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderLastNameElement)child.getValue()))
									.write("text", writer,
										"sender-lastname");
								break;
					}
					case 49:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderInitialsElement)child.getValue()))
									.write("text", writer,
										"sender-initials");
								break;
					}
					case 50:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderTitleElement)child.getValue()))
									.write("text", writer,
										"sender-title");
								break;
					}
					case 51:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPositionElement)child.getValue()))
									.write("text", writer,
										"sender-position");
								break;
					}
					case 52:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderEmailElement)child.getValue()))
									.write("text", writer,
										"sender-email");
								break;
					}
					case 53:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPhonePrivateElement)child.getValue()))
									.write("text", writer,
										"sender-phone-private");
								break;
					}
					// Index 54 is cast to FixedText and written as sender-fax.
					case 54:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.FixedText)child.getValue()))
									.write("text", writer,
										"sender-fax");
								break;
					}
					case 55:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCompanyElement)child.getValue()))
									.write("text", writer,
										"sender-company");
								break;
					}
					case 56:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPhoneWorkElement)child.getValue()))
									.write("text", writer,
										"sender-phone-work");
								break;
					}
					case 57:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderStreetElement)child.getValue()))
									.write("text", writer,
										"sender-street");
								break;
					}
					case 58:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCityElement)child.getValue()))
									.write("text", writer,
										"sender-city");
								break;
					}
					case 59:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderPostalCodeElement)child.getValue()))
									.write("text", writer,
										"sender-postal-code");
								break;
					}
					case 60:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderCountryElement)child.getValue()))
									.write("text", writer,
										"sender-country");
								break;
					}
					case 61:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SenderStateElement)child.getValue()))
									.write("text", writer,
										"sender-state-or-province");
								break;
					}
					case 62:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.AuthorNameElement)child.getValue()))
									.write("text", writer,
										"author-name");
								break;
					}
					case 63:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.AuthorInitialsElement)child.getValue()))
									.write("text", writer,
										"author-initials");
								break;
					}
					case 64:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ChapterElement)child.getValue()))
									.write("text", writer,
										"chapter");
								break;
					}
					case 65:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.FileNameElement)child.getValue()))
									.write("text", writer,
										"file-name");
								break;
					}
					case 66:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TemplateNameElement)child.getValue()))
									.write("text", writer,
										"template-name");
								break;
					}
					// Index 67 holds a String and, like index 8, goes through writeTextElement
					// rather than an element's own write.
					case 67:
					{
							this.writeTextElement(
								"text",
								writer,
								"sheet-name",
								(String)child.getValue(), false);
							break;
					}
					case 68:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.VariableSetElement)child.getValue()))
									.write("text", writer,
										"variable-set");
								break;
					}
					case 69:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.VariableGetElement)child.getValue()))
									.write("text", writer,
										"variable-get");
								break;
					}
					case 70:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.VariableInputElement)child.getValue()))
									.write("text", writer,
										"variable-input");
								break;
					}
					case 71:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.UserFieldGetElement)child.getValue()))
									.write("text", writer,
										"user-field-get");
								break;
					}
					case 72:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.UserFieldInputElement)child.getValue()))
									.write("text", writer,
										"user-field-input");
								break;
					}
					case 73:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SequenceElement)child.getValue()))
									.write("text", writer,
										"sequence");
								break;
					}
					case 74:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ExpressionElement)child.getValue()))
									.write("text", writer,
										"expression");
								break;
					}
					// Index 75 is cast to DescriptionElement and written as text-input; index 79
					// uses DescriptionElement2 for text:description.
					case 75:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DescriptionElement)child.getValue()))
									.write("text", writer,
										"text-input");
								break;
					}
					case 76:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.InitialCreatorElement)child.getValue()))
									.write("text", writer,
										"initial-creator");
								break;
					}
					case 77:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.CreationDateElement)child.getValue()))
									.write("text", writer,
										"creation-date");
								break;
					}
					case 78:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.CreationTimeElement)child.getValue()))
									.write("text", writer,
										"creation-time");
								break;
					}
					case 79:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DescriptionElement2)child.getValue()))
									.write("text", writer,
										"description");
								break;
					}
					case 80:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.UserDefinedElement)child.getValue()))
									.write("text", writer,
										"user-defined");
								break;
					}
					case 81:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PrintTimeElement)child.getValue()))
									.write("text", writer,
										"print-time");
								break;
					}
					case 82:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PrintDateElement)child.getValue()))
									.write("text", writer,
										"print-date");
								break;
					}
					case 83:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PrintedByElement)child.getValue()))
									.write("text", writer,
										"printed-by");
								break;
					}
					case 84:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TitleElement)child.getValue()))
									.write("text", writer,
										"title");
								break;
					}
					case 85:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SubjectElement)child.getValue()))
									.write("text", writer,
										"subject");
								break;
					}
					case 86:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.KeywordsElement)child.getValue()))
									.write("text", writer,
										"keywords");
								break;
					}
					case 87:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.EditingCyclesElement)child.getValue()))
									.write("text", writer,
										"editing-cycles");
								break;
					}
					case 88:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.EditingDurationElement)child.getValue()))
									.write("text", writer,
										"editing-duration");
								break;
					}
					case 89:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ModificationTimeElement)child.getValue()))
									.write("text", writer,
										"modification-time");
								break;
					}
					case 90:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ModificationDateElement)child.getValue()))
									.write("text", writer,
										"modification-date");
								break;
					}
					case 91:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.CreatorElement)child.getValue()))
									.write("text", writer,
										"creator");
								break;
					}
					case 92:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PageCountElement)child.getValue()))
									.write("text", writer,
										"page-count");
								break;
					}
					case 93:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphCountElement)child.getValue()))
									.write("text", writer,
										"paragraph-count");
								break;
					}
					case 94:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.WordCountElement)child.getValue()))
									.write("text", writer,
										"word-count");
								break;
					}
					case 95:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.CharacterCountElement)child.getValue()))
									.write("text", writer,
										"character-count");
								break;
					}
					// Index 96 is cast to NumberFormat2 and written as table-count.
					case 96:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.NumberFormat2)child.getValue()))
									.write("text", writer,
										"table-count");
								break;
					}
					case 97:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ImageCountElement)child.getValue()))
									.write("text", writer,
										"image-count");
								break;
					}
					case 98:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ObjectCountElement)child.getValue()))
									.write("text", writer,
										"object-count");
								break;
					}
					case 99:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseDisplayElement)child.getValue()))
									.write("text", writer,
										"database-display");
								break;
					}
					case 100:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseNextElement)child.getValue()))
									.write("text", writer,
										"database-next");
								break;
					}
					case 101:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseRowSelectElement)child.getValue()))
									.write("text", writer,
										"database-row-select");
								break;
					}
					case 102:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseRowNumberElement)child.getValue()))
									.write("text", writer,
										"database-row-number");
								break;
					}
					case 103:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DatabaseNameElement)child.getValue()))
									.write("text", writer,
										"database-name");
								break;
					}
					case 104:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PageVariableSetElement)child.getValue()))
									.write("text", writer,
										"page-variable-set");
								break;
					}
					case 105:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PageVariableGetElement)child.getValue()))
									.write("text", writer,
										"page-variable-get");
								break;
					}
					case 106:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PlaceholderElement)child.getValue()))
									.write("text", writer,
										"placeholder");
								break;
					}
					case 107:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ConditionalTextElement)child.getValue()))
									.write("text", writer,
										"conditional-text");
								break;
					}
					case 108:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.HiddenTextElement)child.getValue()))
									.write("text", writer,
										"hidden-text");
								break;
					}
					case 109:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceRefElement)child.getValue()))
									.write("text", writer,
										"reference-ref");
								break;
					}
					case 110:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.BookmarkRefElement)child.getValue()))
									.write("text", writer,
										"bookmark-ref");
								break;
					}
					case 111:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.NoteRefElement)child.getValue()))
									.write("text", writer,
										"note-ref");
								break;
					}
					case 112:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.SequenceRefElement)child.getValue()))
									.write("text", writer,
										"sequence-ref");
								break;
					}
					case 113:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ScriptElement)child.getValue()))
									.write("text", writer,
										"script");
								break;
					}
					case 114:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.ExecuteMacroElement)child.getValue()))
									.write("text", writer,
										"execute-macro");
								break;
					}
					case 115:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.HiddenParagraphElement)child.getValue()))
									.write("text", writer,
										"hidden-paragraph");
								break;
					}
					case 116:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.DdeConnectionElement)child.getValue()))
									.write("text", writer,
										"dde-connection");
								break;
					}
					// Index 117 is cast to TextKindElement and written as text:measure.
					case 117:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TextKindElement)child.getValue()))
									.write("text", writer,
										"measure");
								break;
					}
					case 118:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TableFormulaElement)child.getValue()))
									.write("text", writer,
										"table-formula");
								break;
					}
					case 119:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkStartElement)child.getValue()))
									.write("text", writer,
										"toc-mark-start");
								break;
					}
					case 120:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkEndElement)child.getValue()))
									.write("text", writer,
										"toc-mark-end");
								break;
					}
					case 121:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.TocMarkElement)child.getValue()))
									.write("text", writer,
										"toc-mark");
								break;
					}
					case 122:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkStartElement)child.getValue()))
									.write("text", writer,
										"user-index-mark-start");
								break;
					}
					case 123:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkEndElement)child.getValue()))
									.write("text", writer,
										"user-index-mark-end");
								break;
					}
					case 124:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.UserIndexMarkElement)child.getValue()))
									.write("text", writer,
										"user-index-mark");
								break;
					}
					case 125:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkStartElement)child.getValue()))
									.write("text", writer,
										"alphabetical-index-mark-start");
								break;
					}
					case 126:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkEndElement)child.getValue()))
									.write("text", writer,
										"alphabetical-index-mark-end");
								break;
					}
					case 127:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.AlphabeticalIndexMarkElement)child.getValue()))
									.write("text", writer,
										"alphabetical-index-mark");
								break;
					}
					case 128:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.BibliographyElement)child.getValue()))
									.write("text", writer,
										"bibliography-mark");
								break;
					}
					// Indices 129–131 are written with the "presentation" prefix.
					case 129:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationHeader)child.getValue()))
									.write("presentation", writer,
										"header");
								break;
					}
					case 130:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationFooter)child.getValue()))
									.write("presentation", writer,
										"footer");
								break;
					}
					case 131:
					{
								(((com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationDateTime)child.getValue()))
									.write("presentation", writer,
										"date-time");
								break;
					}
					// Index 132 is the _TEXT marker. Its String value, including whitespace-only
					// runs, is written as character content at its place among the elements.
					case 132:
					{
							writer.writeString((String)child.getValue());
							break;
					}
				}
			}
		}finally{
			// Runs even when a child's write throws. The dispose cast runs only after
			// TypeConverter.isIterator accepts the iterator for Disposable.class.
			if(com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator,
					com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))
			{
				((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable)iterator).dispose();
			}
		}

		// Closes the element opened at the start, after all attributes and children. If a child's
		// write throws, this call is skipped and the element stays open in the writer.
		writer.writeEndElement();
	}
}
