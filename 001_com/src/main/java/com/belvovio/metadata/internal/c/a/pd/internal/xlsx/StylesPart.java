/*
 * Builds the styles part of a SpreadsheetML workbook as one XML string. Callers register fonts,
 * borders, fills, number formats and cell formats. Each add method appends an XML fragment to its
 * own XmlBuilder and increments a matching counter. addFont, addBorder and addCellXfs return the
 * zero-based index of the entry they just wrote, which later cell formats refer to.
 * writeStyleSheet first adds a default cell format and font if none exist, then wraps each buffer
 * in an element whose count comes from its counter, so each buffer and its counter must stay in
 * step. The name-based overrides expose the counters, buffers and methods to a dynamic runtime by
 * string name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xlsx;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.format.NumberFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.TextAlignment;

/**
 * Fields are public and also writable by name through setMember and setNumber, so any code that
 * edits a buffer must also update the counter of the same kind.
 */
public class StylesPart extends WorksheetBase
{

	/**
	 * Each counter equals the number of entries appended to its buffer; writeStyleSheet writes it
	 * as the count attribute, and the add methods derive their returned index from it.
	 */
	public int fillCount;
	public int fontCount;
	public int borderCount;
	public int cellXfsCount;
	/**
	 * Base id for custom number formats, set to 164 in initialize; both addNumFmt and addCellXfs
	 * add offsets to it, so the two must see formats in the same order.
	 */
	public int startNumFmtCustom;
	public int numFmtsCount;
	/**
	 * Raw XML fragments per section, joined in writeStyleSheet without separators.
	 */
	public XmlBuilder cellXfs;
	public XmlBuilder fills;
	public XmlBuilder borders;
	public XmlBuilder fonts;
	public XmlBuilder numFmts;


	/**
	 * Sets up only the base; initialize(this) is not called here, so the buffers stay null and
	 * startNumFmtCustom stays 0 until initialize runs.
	 */
	public StylesPart(Context context)
	{
		super(Context.EMPTY);
	}

	public StylesPart()
	{
		super(Context.EMPTY);

		initialize(this);
	}

	/**
	 * Static so it can set up an instance built by either constructor; it zeroes every counter and
	 * replaces every buffer, which discards any styles already added. The base initialize runs
	 * before the buffers are created.
	 */
	protected static void initialize(StylesPart styles)
	{
		styles.startNumFmtCustom = 164;
		styles.numFmtsCount = 0;
		styles.cellXfsCount = 0;
		styles.borderCount = 0;
		styles.fontCount = 0;
		styles.fillCount = 0;
		WorksheetBase.initialize(styles);

		styles.fonts = new XmlBuilder();
		styles.borders = new XmlBuilder();
		styles.cellXfs = new XmlBuilder();
		styles.fills = new XmlBuilder();
		styles.numFmts = new XmlBuilder();
	}

	/**
	 * Appends one font element and returns its position, e.g. the third font added returns 2. The
	 * style value is read once per test and checked separately for bold, italic and underline, so
	 * one value can emit any mix of b, i and u, in that order. Size is truncated to int, so 10.5
	 * is written as 10.
	 */
	public int addFont(Object font)
	{
		fonts.append(ObjectHelper.asString("<font>"));

		// Color is written only when it is not black, so a black font has no color child at all.
		if (!((ArgbColor) ObjectHelper.getValue(font, "color", true)).isBlack())
		{
			fonts.append(ObjectHelper.asString("<color rgb=\""
					+ ((ArgbColor) ObjectHelper.getValue(font, "color", true)).getARGBString()
					+ "\"/>"));

		}

		if (FontUtils.isBoldStyle((int) ObjectHelper.getDouble(font, "style", true)))
		{
			fonts.append(ObjectHelper.asString("<b/>"));

		}

		if (FontUtils.isItalicStyle((int) ObjectHelper.getDouble(font, "style", true)))
		{
			fonts.append(ObjectHelper.asString("<i/>"));

		}

		if (FontUtils.isUnderlineStyle((int) ObjectHelper.getDouble(font, "style", true)))
		{
			fonts.append(ObjectHelper.asString("<u/>"));

		}

		fonts.append(ObjectHelper.asString("<sz val=\"" + ((int) ObjectHelper.getDouble(font, "size", true)) + "\"/>"
				+ "<name val=\""
				+ ObjectHelper.asString(ObjectHelper.getValue(font, "fontName", true))
				+ "\"/>"
				+ "<family val=\"2\"/>"
				+ "</font>"));


		// Increment first, then subtract one, so the returned index names the element just
		// appended.
		fontCount++;
		return fontCount - 1;
	}

	/**
	 * Builds a color element for a border side: "64" and "00000000" both become indexed="64", and
	 * any other string is copied into rgb as is, e.g. "FFFF0000" gives <color rgb="FFFF0000"/>.
	 */
	public String getColor(String argb)
	{
		XmlBuilder builder = new XmlBuilder();
		builder.append(ObjectHelper.asString("<color "));

		if (ObjectHelper.stringEquals(argb, "64") || ObjectHelper.stringEquals(argb, "00000000"))
		{
			builder.append(ObjectHelper.asString("indexed=\""));

			builder.append(Integer.valueOf(64));
		}
		else
		{
			builder.append(ObjectHelper.asString("rgb=\""));

			builder.append(ObjectHelper.asString(argb));
		}

		builder.append(ObjectHelper.asString("\"/>"));

		return builder.toString();
	}

	/**
	 * Writes the sides in the fixed order left, right, top, bottom, diagonal, then returns the
	 * zero-based border index that cells pass back as BorderIndex.
	 */
	public int addBorder(Object border)
	{
		borders.append(ObjectHelper.asString("<border>"));


		borders.append(ObjectHelper.asString("<left"));

		// Only the style decides whether a side has content: a side whose style reads as null
		// becomes an empty element, and its color is never looked up, so a color without a style
		// is dropped.
		if (ObjectHelper.asString(ObjectHelper.getValue(border, "LeftStyle", true)) == null)
		{
			borders.append(ObjectHelper.asString("/>"));

		}
		else
		{
			borders.append(ObjectHelper.asString(" style=\""));

			borders.append(ObjectHelper.asString(ObjectHelper.getValue(border, "LeftStyle", true)));

			borders.append(ObjectHelper.asString("\">"));

			borders.append(ObjectHelper.asString(getColor(ObjectHelper.asString(ObjectHelper.getValue(border, "LeftColor", true)))));

			borders.append(ObjectHelper.asString("</left>"));

		}


		borders.append(ObjectHelper.asString("<right"));

		if (ObjectHelper.asString(ObjectHelper.getValue(border, "RightStyle", true)) == null)
		{
			borders.append(ObjectHelper.asString("/>"));

		}
		else
		{
			borders.append(ObjectHelper.asString(" style=\""));

			borders.append(ObjectHelper.asString(ObjectHelper.getValue(border, "RightStyle", true)));

			borders.append(ObjectHelper.asString("\">"));

			borders.append(ObjectHelper.asString(getColor(ObjectHelper.asString(ObjectHelper.getValue(border, "RightColor", true)))));

			borders.append(ObjectHelper.asString("</right>"));

		}


		borders.append(ObjectHelper.asString("<top"));

		if (ObjectHelper.asString(ObjectHelper.getValue(border, "TopStyle", true)) == null)
		{
			borders.append(ObjectHelper.asString("/>"));

		}
		else
		{
			borders.append(ObjectHelper.asString(" style=\""));

			borders.append(ObjectHelper.asString(ObjectHelper.getValue(border, "TopStyle", true)));

			borders.append(ObjectHelper.asString("\">"));

			borders.append(ObjectHelper.asString(getColor(ObjectHelper.asString(ObjectHelper.getValue(border, "TopColor", true)))));

			borders.append(ObjectHelper.asString("</top>"));

		}


		borders.append(ObjectHelper.asString("<bottom"));

		if (ObjectHelper.asString(ObjectHelper.getValue(border, "BottomStyle", true)) == null)
		{
			borders.append(ObjectHelper.asString("/>"));

		}
		else
		{
			borders.append(ObjectHelper.asString(" style=\""));

			borders.append(ObjectHelper.asString(ObjectHelper.getValue(border, "BottomStyle", true)));

			borders.append(ObjectHelper.asString("\">"));

			borders.append(ObjectHelper.asString(getColor(ObjectHelper.asString(ObjectHelper.getValue(border, "BottomColor", true)))));

			borders.append(ObjectHelper.asString("</bottom>"));

		}


		// The diagonal follows the same rule as the four edges.
		borders.append(ObjectHelper.asString("<diagonal"));

		if (ObjectHelper.asString(ObjectHelper.getValue(border, "DiagonalStyle", true)) == null)
		{
			borders.append(ObjectHelper.asString("/>"));

		}
		else
		{
			borders.append(ObjectHelper.asString(" style=\""));

			borders.append(ObjectHelper.asString(ObjectHelper.getValue(border, "DiagonalStyle", true)));

			borders.append(ObjectHelper.asString("\">"));

			borders.append(ObjectHelper.asString(getColor(ObjectHelper.asString(ObjectHelper.getValue(border, "DiagonalColor", true)))));

			borders.append(ObjectHelper.asString("</diagonal>"));

		}


		borders.append(ObjectHelper.asString("</border>"));


		borderCount++;
		return borderCount - 1;
	}

	/**
	 * Default formats are skipped, so ids run consecutively over non-default formats only:
	 * registering default, custom, custom gives ids 164 and 165. No id is returned; addCellXfs
	 * recomputes it by counting, so formats must be registered here in the same order as the list
	 * later passed there.
	 */
	public void addNumFmt(NumberFormat numFormat)
	{
		if (!numFormat.isDefault)
		{
			numFmts.append(ObjectHelper.asString("<numFmt numFmtId=\"" + (startNumFmtCustom + numFmtsCount) + "\" formatCode=\"" + numFormat.excelFormatCode + "\"/>"));
			numFmtsCount++;
		}
	}

	/**
	 * Puts a cell format and a font at index 0 only when their counters are still zero, so output
	 * never has an empty cellXfs or fonts section. Since each check reads its own counter, a
	 * repeat call adds nothing, but calling it before addCellXfs shifts the first returned xf
	 * index to 1.
	 */
	public void addDefaultStylesForLegacyEngine()
	{
		if (cellXfsCount == 0)
		{
			cellXfs.append(ObjectHelper.asString("<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/>"));
			cellXfsCount++;
		}

		if (fontCount == 0)
		{
			fonts.append(ObjectHelper.asString("<font><sz val=\"11\"/>" +
					"<color theme=\"1\"/>" +
					"<name val=\"Calibri\"/>" +
					"<family val=\"2\"/>" +
					"<scheme val=\"minor\"/>" +
					"</font>"));
			fontCount++;
		}
	}

	public void addDefaultStyles()
	{
	}

	/**
	 * "FFFFFFFF" maps to pattern none, "gray125" to that pattern, and any other string to a solid
	 * fill using it as foreground color. No index is returned; the first fill added sits at
	 * position 0, so callers track positions by call order or fillCount.
	 */
	public void addCustomFill(String color)
	{
		if (ObjectHelper.stringEquals(color, "FFFFFFFF"))
		{
			fills.append(ObjectHelper.asString(getFillXML("none", null)));

		}
		else if (ObjectHelper.stringEquals(color, "gray125"))
		{
			fills.append(ObjectHelper.asString(getFillXML("gray125", null)));

		}
		else
		{
			fills.append(ObjectHelper.asString(getFillXML("solid", color)));

		}

		fillCount++;
	}

	/**
	 * With fgColor null the patternFill is self-closing; otherwise the foreground is written as
	 * rgb and the background is fixed to indexed 64.
	 */
	public String getFillXML(String patternType, String fgColor)
	{
		if (fgColor == null)
		{
			return "<fill><patternFill patternType=\"" + patternType
					+ "\"/>"
					+ "</fill>";
		}

		return "<fill><patternFill patternType=\"" + patternType
				+ "\">"
				+ "<fgColor rgb=\"" + fgColor
				+ "\"/>"
				+ "<bgColor indexed=\"64\"/>"
				+ "</patternFill>"
				+ "</fill>";
	}

	/**
	 * Rebuilds content from the start on each call, so repeated calls do not duplicate sections,
	 * and the guarded defaults are added at most once.
	 */
	@Override
	public void writeStyleSheet(SimpleList writer)
	{
		addDefaultStylesForLegacyEngine();


		content = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
				"<styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" " +
				"xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\" " +
				"mc:Ignorable=\"x14ac x16r2\" " +
				"xmlns:x14ac=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac\" " +
				"xmlns:x16r2=\"http://schemas.microsoft.com/office/spreadsheetml/2015/02/main\">";

		// The numFmts section is left out entirely when no custom format was registered.
		if (numFmtsCount > 0)
		{
			content += "<numFmts count=\"" + numFmtsCount + "\">";
			content += NumberParser.asText(numFmts);

			content += "</numFmts>";
		}

		// The font count is written twice, also as x14ac:knownFonts.
		content += "<fonts count=\"" + fontCount
				+ "\" x14ac:knownFonts=\"" + fontCount
				+ "\">";

		content += NumberParser.asText(fonts);

		content += "</fonts>";


		// Fills get no fallback entry: with no addCustomFill calls, this section is written with
		// count 0.
		content += "<fills count=\"" + fillCount + "\">"
				+ NumberParser.asText(fills)
				+ "</fills>";


		// With no added borders, one border with all five sides empty is written with count 1, so
		// borderId 0 still resolves.
		if (borderCount > 0)
		{
			content += "<borders count=\"" + borderCount + "\">"
					+ NumberParser.asText(borders)
					+ "</borders>";
		}
		else
		{
			content += "<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>";
		}

		// One fixed cellStyleXfs entry and the Normal cell style are written, and every xf from
		// addCellXfs points at that entry through xfId 0.
		content += "<cellStyleXfs count=\"1\">" +
				"<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/>" +
				"</cellStyleXfs>" +
				"<cellXfs count=\"" + cellXfsCount + "\">"
				+ NumberParser.asText(cellXfs)
				+ "</cellXfs>" +
				"<cellStyles count=\"1\">" +
				"<cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/>" +
				"</cellStyles>" +
				"<dxfs count=\"0\"/>" +
				"<tableStyles count=\"0\" defaultTableStyle=\"TableStyleMedium2\" defaultPivotStyle=\"PivotStyleLight16\"/>" +
				"<extLst>" +
				"<ext uri=\"{EB79DEF2-80B8-43e5-95BD-54CBDDF9020C}\" xmlns:x14=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/main\">" +
				"<x14:slicerStyles defaultSlicerStyle=\"SlicerStyleLight1\"/>" +
				"</ext>" +
				"<ext uri=\"{9260A510-F301-46a8-8635-F512D64BE5F5}\" xmlns:x15=\"http://schemas.microsoft.com/office/spreadsheetml/2010/11/main\">" +
				"<x15:timelineStyles defaultTimelineStyle=\"TimeSlicerStyleLight1\"/>" +
				"</ext>" +
				"</extLst>";

		content += "</styleSheet>";
	}

	/**
	 * Returns the zero-based xf index that cells refer to. FormatIndex is 1-based and 0 means no
	 * format, e.g. FormatIndex 3 reads numFormats[2] and gives numFmtId 164 plus the number of
	 * non-default formats before it.
	 */
	public int addCellXfs(Object cell, ObjectList<NumberFormat> numFormats)
	{
		int numFmtId = 0;
		String applyNumFmt = "";

		// FormatIndex 0 leaves numFmtId 0 and omits applyNumberFormat.
		if ((int) ObjectHelper.getDouble(cell, "FormatIndex", true) != 0)
		{
			NumberFormat numFormat = numFormats.get((int) ObjectHelper.getDouble(cell, "FormatIndex", true) - 1);
			if (!numFormat.isDefault)
			{
				numFmtId = startNumFmtCustom;
				// Counting non-default formats before this one reproduces the id addNumFmt gave
				// it, e.g. list [custom, default, custom] with FormatIndex 3 gives 164 + 1 = 165.
				for (int i = 0; i < (int) ObjectHelper.getDouble(cell, "FormatIndex", true) - 1; i++)
				{
					if (!numFormats.get(i).isDefault)
					{
						numFmtId++;
					}
				}
				applyNumFmt = " applyNumberFormat=\"1\"";
			}
			else if (numFormat.isFloat)
			{
				numFmtId = 2;
				applyNumFmt = " applyNumberFormat=\"1\"";
			}
		}

		cellXfs.append(ObjectHelper.asString("<xf numFmtId=\"" + numFmtId + "\" "));

		// FontIndex, BackgroundIndex and BorderIndex are truncated to int and written unchecked,
		// so they must be positions already produced by addFont, addCustomFill order and
		// addBorder.
		cellXfs.append(ObjectHelper.asString("fontId=\"" + (int) ObjectHelper.getDouble(cell, "FontIndex", true)));

		cellXfs.append(ObjectHelper.asString("\" fillId=\"" + (int) ObjectHelper.getDouble(cell, "BackgroundIndex", true)
				+ "\" borderId=\"" + (int) ObjectHelper.getDouble(cell, "BorderIndex", true)
				+ "\" xfId=\"0\" "
				+ "applyFont=\"1\" "
				+ "applyAlignment=\"1\""
				+ applyNumFmt));

		cellXfs.append(ObjectHelper.asString("><alignment"));

		// IsWrap is cast to Boolean and wrapText is written only when it is true.
		if (ObjectHelper.isTrue((Boolean) ObjectHelper.getValue(cell, "IsWrap", true)))
		{
			cellXfs.append(ObjectHelper.asString(" wrapText=\"1\""));

		}

		// Any value other than Center or Right, including null, is written as left.
		if ((TextAlignment) ObjectHelper.getValue(cell, "HorizontalAlignment", true) == TextAlignment.Center)
		{
			cellXfs.append(ObjectHelper.asString(" horizontal=\"center\""));

		}
		else if ((TextAlignment) ObjectHelper.getValue(cell, "HorizontalAlignment", true) == TextAlignment.Right)
		{
			cellXfs.append(ObjectHelper.asString(" horizontal=\"right\""));

		}
		else
		{
			cellXfs.append(ObjectHelper.asString(" horizontal=\"left\""));

		}

		// readingOrder is written only for the value 2; all other values leave the attribute out.
		if ((int) ObjectHelper.getDouble(cell, "ReadingOrder", true) == 2)
		{
			cellXfs.append(ObjectHelper.asString(" readingOrder=\"2\""));

		}

		cellXfs.append(ObjectHelper.asString("/></xf>"));


		// The returned index is what cells store to refer to this xf.
		cellXfsCount++;
		return cellXfsCount - 1;
	}

	// Name-based member access; unknown names are passed on to the base class.
	@Override
	public double setNumber(String name, double value, boolean flag)
	{
		// Values are truncated to int before storing, while the original double is returned.
		if (name != null)
		{
			switch (name)
			{
				case "fontCount":
					this.fontCount = (int)value;
					return value;
				case "fillCount":
					this.fillCount = (int)value;
					return value;
				case "startNumFmtCustom":
					this.startNumFmtCustom = (int)value;
					return value;
				case "numFmtsCount":
					this.numFmtsCount = (int)value;
					return value;
				case "cellXfsCount":
					this.cellXfsCount = (int)value;
					return value;
				case "borderCount":
					this.borderCount = (int)value;
					return value;
			}
		}

		return super.setNumber(name, value, flag);
	}

	/**
	 * Buffers are cast straight to XmlBuilder and counters go through ObjectHelper.toInt;
	 * replacing a buffer without setting its counter makes the counts written by writeStyleSheet
	 * disagree with the content.
	 */
	@Override
	public Object setMember(String name, Object value, boolean flag)
	{
		if (name != null)
		{
			switch (name)
			{
				case "numFmts":
					this.numFmts = (XmlBuilder)value;
					return value;
				case "fontCount":
					this.fontCount = ObjectHelper.toInt(value);
					return value;
				case "fillCount":
					this.fillCount = ObjectHelper.toInt(value);
					return value;
				case "startNumFmtCustom":
					this.startNumFmtCustom = ObjectHelper.toInt(value);
					return value;
				case "numFmtsCount":
					this.numFmtsCount = ObjectHelper.toInt(value);
					return value;
				case "cellXfsCount":
					this.cellXfsCount = ObjectHelper.toInt(value);
					return value;
				case "borders":
					this.borders = (XmlBuilder)value;
					return value;
				case "fills":
					this.fills = (XmlBuilder)value;
					return value;
				case "fonts":
					this.fonts = (XmlBuilder)value;
					return value;
				case "cellXfs":
					this.cellXfs = (XmlBuilder)value;
					return value;
				case "borderCount":
					this.borderCount = ObjectHelper.toInt(value);
					return value;
			}
		}

		return super.setMember(name, value, flag);
	}

	/**
	 * Counters come back boxed and buffers by reference; method names return a MemberAccessor
	 * built from this instance and the name.
	 */
	@Override
	public Object getMember(String name, boolean flag, boolean arg1, boolean flag1)
	{
		if (name != null)
		{
			switch (name)
			{
				case "numFmts":
					return this.numFmts;
				case "addCellXfs":
					return new MemberAccessor(this, "addCellXfs");
				case "fontCount":
					return this.fontCount;
				case "addCustomFill":
					return new MemberAccessor(this, "addCustomFill");
				case "addFont":
					return new MemberAccessor(this, "addFont");
				case "fillCount":
					return this.fillCount;
				case "startNumFmtCustom":
					return this.startNumFmtCustom;
				case "addBorder":
					return new MemberAccessor(this, "addBorder");
				case "numFmtsCount":
					return this.numFmtsCount;
				case "cellXfsCount":
					return this.cellXfsCount;
				case "addNumFmt":
					return new MemberAccessor(this, "addNumFmt");
				case "borders":
					return this.borders;
				case "fills":
					return this.fills;
				case "fonts":
					return this.fonts;
				case "getFillXML":
					return new MemberAccessor(this, "getFillXML");
				case "cellXfs":
					return this.cellXfs;
				case "borderCount":
					return this.borderCount;
				case "addDefaultStyles":
					return new MemberAccessor(this, "addDefaultStyles");
				case "refresh":
					return new MemberAccessor(this, "refresh");
				case "addDefaultStylesForLegacyEngine":
					return new MemberAccessor(this, "addDefaultStylesForLegacyEngine");
				case "getColor":
					return new MemberAccessor(this, "getColor");
			}
		}

		return super.getMember(name, flag, arg1, flag1);
	}

	/**
	 * Only the six counters answer as numbers here; every other name goes to the base.
	 */
	@Override
	public double getNumber(String name, boolean flag, boolean arg1)
	{
		if (name != null)
		{
			switch (name)
			{
				case "fontCount":
					return this.fontCount;
				case "fillCount":
					return this.fillCount;
				case "startNumFmtCustom":
					return this.startNumFmtCustom;
				case "numFmtsCount":
					return this.numFmtsCount;
				case "cellXfsCount":
					return this.cellXfsCount;
				case "borderCount":
					return this.borderCount;
			}
		}

		return super.getNumber(name, flag, arg1);
	}

	/**
	 * Arguments are read by position and cast without checks; methods with no result return null.
	 */
	@Override
	public Object invokeMember(String name, Object[] args)
	{
		if (name != null)
		{
			switch (name)
			{
				case "addCellXfs":
					return addCellXfs(args[0], (ObjectList<NumberFormat>)args[1]);
				case "addCustomFill":
					addCustomFill(ObjectHelper.asString(args[0]));
					return null;
				case "addFont":
					return addFont(args[0]);
				case "addBorder":
					return addBorder(args[0]);
				case "addNumFmt":
					addNumFmt((NumberFormat)args[0]);
					return null;
				case "getFillXML":
					// A missing second argument is treated as null, which gives the
					// patternType-only fill form.
					return getFillXML(ObjectHelper.asString(args[0]), ObjectHelper.asString(args.length > 1 ? args[1] : null));
				case "addDefaultStyles":
					addDefaultStyles();
					return null;
				// refresh is handed to ObjectHelper.invoke with the same name and arguments
				// instead of being called directly.
				case "refresh":
					return ObjectHelper.invoke((Object) this, name, args);
				case "addDefaultStylesForLegacyEngine":
					addDefaultStylesForLegacyEngine();
					return null;
				case "getColor":
					return getColor(ObjectHelper.asString(args[0]));
			}
		}

		return super.invokeMember(name, args);
	}

	/**
	 * Lists only the data fields, counters first and then buffers, before the base names; method
	 * names answered by getMember are not added here.
	 */
	@Override
	public void collectMemberNames(ObjectList<String> names)
	{
		names.add("startNumFmtCustom");
		names.add("numFmtsCount");
		names.add("cellXfsCount");
		names.add("borderCount");
		names.add("fontCount");
		names.add("fillCount");

		names.add("numFmts");
		names.add("cellXfs");
		names.add("fills");
		names.add("borders");
		names.add("fonts");

		super.collectMemberNames(names);
	}
}
