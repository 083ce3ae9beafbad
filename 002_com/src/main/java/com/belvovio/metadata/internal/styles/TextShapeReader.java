/*
 * Turns shape text markup read through a pull-style XmlReader into the program's text model: the
 * text body of a txSp shape, its body properties and preset text warp, list styles, paragraphs,
 * runs, fields, math and line breaks. Every reader looks up the current local name in the shared
 * name table and switches on the returned index. Readers that take attributes consume them first
 * with hasNextAttribute. Each then walks its child elements with nextElementNamed on its own
 * element name until that element closes, and skips anything it does not recognise. The readers
 * recurse into one another and share the reader held by ReaderContext, so each one leaves the
 * cursor where its caller expects to continue. The only other shared state is the static name
 * table and the lazily created style provider, which supplies preset geometry markup.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.CultureLcids;
import com.belvovio.metadata.internal.styles.internal.FlagChecker;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.StringUtils;

final class TextShapeReader extends TextReaderBase
{
	/**
	 * Every case label in this class lines up with the zero-based position of a name here: 0 is
	 * txBody, 31 is extLst, 56 is rPr and 131 is spcPts. Inserting, removing or reordering a name
	 * therefore shifts the meaning of every case after it. Names such as rtl (96) and algn (101)
	 * serve both as attribute names and as element names, depending on which reader asks.
	 */
	private static final NameTable localNames = new NameTable(
		"txBody", "useSpRect", "xfrm", "p", "lstStyle", "bodyPr", "anchor", "anchorCtr", "bIns", "lIns", "tIns", "rIns", "forceAA", "fromWordArt", "rot",
		"numCol", "rtlCol", "spcCol", "compatLnSpc", "spcFirstLastPara", "horzOverflow", "upright", "vert", "vertOverflow", "wrap", "noAutofit", "normAutofit",
		"spAutoFit", "prstTxWarp", "scene3d", "sp3d", "extLst", "flatTx", "avLst", "pathLst", "gdLst", "ahLst", "path", "gd", "defPPr", "lvl1pPr", "lvl2pPr",
		"lvl3pPr", "lvl4pPr", "lvl5pPr", "lvl6pPr", "lvl7pPr", "lvl8pPr", "lvl9pPr", "br", "fld", "r", "m", "pPr", "endParaRPr", "t", "rPr", "altLang", "b",
		"baseline", "bmk", "cap", "dirty", "err", "i", "kern", "kumimoji", "lang", "noProof", "normalizeH", "smtClean", "smtId", "spc", "strike", "sz", "u",
		"blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "ln", "highlight", "cs", "ea", "sym", "latin", "effectLst", "effectDag",
		"hlinkClick", "hlinkMouseOver", "uFill", "uFillTx", "uLn", "uLnTx", "rtl", "charset", "panose", "pitchFamily", "typeface", "algn", "defTabSz",
		"eaLnBrk", "hangingPunct", "fontAlgn", "indent", "latinLnBrk", "lvl", "marL", "marR", "defRPr", "lnSpc", "spcAft", "spcBef", "buAutoNum", "buBlip",
		"buChar", "buNone", "buClr", "buClrTx", "buFont", "buFontTx", "buSzPct", "buSzPts", "buSzTx", "tabLst", "tab", "pos", "blip", "spcPct", "spcPts");

	/**
	 * Created on first use by getStyleProvider and then shared by every preset geometry lookup in
	 * the process.
	 */
	private static StyleProvider styleProvider;

	/**
	 * Returns null without moving the reader when the current element is not txSp. Otherwise it
	 * returns a writer filled from its txBody, useSpRect and xfrm children.
	 */
	static ConnectorWriter readShape(ReaderContext ctx) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();
		ContextInfo contextInfo = ctx.getContextInfo();

		if ("txSp".equals(reader.getLocalName()))
		{
			ConnectorWriter connectorWriter = new ConnectorWriter();

			// The loop ends when the reader reaches the end of txSp; any unmatched child is
			// skipped, so unknown markup cannot stall the loop.
			while (reader.nextElementNamed("txSp"))
			{
				switch (localNames.indexOf(reader.getLocalName()))
				{
					case 0:
						readTextBody(ctx, connectorWriter.getTextBody(), "txBody");
						break;

					case 1:
						// The presence of useSpRect alone sets the flag; its attributes and
						// content are not read.
						connectorWriter.setUseSpRect(true);
						break;

					case 2:
						connectorWriter.setTransform(ShapeReader.read(reader, contextInfo));
						break;

					default:
						skipElement(reader);
						break;
				}
			}

			return connectorWriter;
		}

		return null;
	}

	/**
	 * elemName is the enclosing element the loop stops at, so the same code serves a txBody or any
	 * other element with the same children. Paragraphs are appended in document order, and list
	 * style and body properties fill objects the TextBody already owns.
	 */
	static void readTextBody(ReaderContext ctx, TextBody textBody, String elemName) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();

		while (reader.nextElementNamed(elemName))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 3:
					textBody.addParagraph(readParagraph(ctx));
					break;

				case 4:
					readListStyle(ctx, textBody.getListStyle());
					break;

				case 5:
					readBodyProperties(ctx, textBody.getBodyBounds(), ctx.getContextInfo());
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Reads the bodyPr element into bounds in two passes. The attribute pass must come first,
	 * because the child loop moves the reader past the start tag whose attributes are being read.
	 */
	static void readBodyProperties(ReaderContext ctx, Bounds bounds, ContextInfo contextInfo) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();

		while (reader.hasNextAttribute())
		{
			// Inside the attribute loop getLocalName returns the current attribute's name, not the
			// element's.
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 6:
					bounds.setAnchor(SeriesPoint.parseTextAnchorVertical(reader.getValue()));
					break;

				case 7:
					bounds.setAnchorCenter(reader.readBoolean());
					break;

				case 8:
					// Insets and other lengths are read as doubles through the context and
					// narrowed with MathUtil.toIntSafe before they are stored as ints.
					bounds.setBottomInset(MathUtil.toIntSafe(reader.readDouble(contextInfo)));
					break;

				case 9:
					bounds.setLeftInset(MathUtil.toIntSafe(reader.readDouble(contextInfo)));
					break;

				case 10:
					bounds.setTopInset(MathUtil.toIntSafe(reader.readDouble(contextInfo)));
					break;

				case 11:
					bounds.setRightInset(MathUtil.toIntSafe(reader.readDouble(contextInfo)));
					break;

				case 12:
					bounds.setForceAntiAlias(reader.readBoolean());
					break;

				case 13:
					bounds.setFromWordArt(reader.readBoolean());
					break;

				case 14:
					bounds.setRotation(new timeUnitData(reader.readLong()));
					break;

				case 15:
					bounds.setColumnCount(reader.readInt());
					break;

				case 16:
					// The boolean rtlCol attribute is stored as an int: true becomes 1 and false
					// becomes 0.
					bounds.setRtlColumns(reader.readBoolean() ? 1 : 0);
					break;

				case 17:
					bounds.setColumnSpacing(reader.readInt());
					break;

				case 18:
					bounds.setCompatLineSpacing(reader.readBoolean());
					break;

				case 19:
					bounds.setSpaceFirstLastPara(reader.readBoolean());
					break;

				case 20:
					bounds.setHorzOverflow(SeriesPoint.parseTextOverflowMode(reader.getValue()));
					break;

				case 21:
					bounds.setUpright(reader.readBoolean());
					break;

				case 22:
					bounds.setVertical(SeriesPoint.parseTextDirection(reader.getValue()));
					break;

				case 23:
					bounds.setVertOverflow(SeriesPoint.parseTextOverflowModeExt(reader.getValue()));
					break;

				case 24:
					bounds.setWrap(SeriesPoint.parseTextWrapType(reader.getValue()));
					break;

				default:
					skipAttribute(reader);
					break;
			}
		}

		// Autofit kinds, preset geometry and extension lists are appended to the bounds' item list
		// in document order, while scene3d and sp3d replace single values.
		while (reader.nextElementNamed("bodyPr"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 25:
					bounds.addItem(new NoAutofit());
					break;

				case 26:
					NormAutofit normAutofit = new NormAutofit();
					// fontScale goes through parsePercentage with 1.0 as its fallback argument,
					// and lnSpcReduction goes through parseDecimal. A missing attribute reaches
					// either parser as an empty string.
					normAutofit.setFontScale(LengthParser.parsePercentage(reader.getAttributeOrDefault("fontScale", ""), 1.0, contextInfo));
					normAutofit.setLineSpacingReduction(LengthParser.parseDecimal(reader.getAttributeOrDefault("lnSpcReduction", ""), contextInfo));
					bounds.addItem(normAutofit);
					break;

				case 27:
					bounds.addItem(new ShapeText());
					break;

				case 28:
					readPresetGeometry(bounds, reader, contextInfo);
					break;

				case 29:
					bounds.setScene3d(SceneParser.parseScene3d(ctx, contextInfo));
					break;

				case 30:
					bounds.setSp3d(SceneParser.parseSp3d(ctx, contextInfo));
					break;

				case 31:
					bounds.addItem(ExtensionListParser.parseExtensions(ctx));
					break;

				case 32:
					// flatTx is consumed without recording anything on bounds.
					skipChildren(reader);
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Adds a PresetGeometry entry for the prst name, then fills bounds.getGeometry() from two
	 * sources: the provider's own definition of that preset, if one exists, and then the avLst
	 * child of prstTxWarp in the document.
	 */
	private static void readPresetGeometry(Bounds bounds, XmlReader reader, ContextInfo contextInfo)
	{
		//Preset geometry.
		String prstName = reader.getAttributeOrDefault("prst", "");
		PresetGeometry presetGeometry = new PresetGeometry();
		presetGeometry.setPreset(SeriesPoint.parseWarpPreset(prstName));
		bounds.addItem(presetGeometry);

		//Definition of the preset, read from its own XML if the provider knows one.
		String geometryXml = getStyleProvider().lookupPreset(prstName);
		if (StringUtils.isNotEmpty(geometryXml))
		{
			XmlReader geometryReader = new XmlReader(geometryXml, null);
			readGeometryChildren(prstName, true, bounds, geometryReader, contextInfo);
		}

		// This loop runs after the preset definition has been read, so adjust values from the
		// document are added to the adjust list after the definition's own values.
		while (reader.nextElementNamed("prstTxWarp"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 33:
					ShapeKind.parseAdjustValues(bounds.getGeometry().getAdjustList(), false, reader);
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Walks the children of a preset definition, feeding adjust values, paths and guides into the
	 * shared geometry of bounds; ahLst content is consumed without being recorded.
	 */
	private static void readGeometryChildren(String elemName, boolean styles, Bounds bounds, XmlReader reader, ContextInfo contextInfo)
	{
		while (reader.nextElementNamed(elemName))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 33:
					// The second argument is true for values coming from the preset definition,
					// whereas the document's own avLst in readPresetGeometry passes false.
					ShapeKind.parseAdjustValues(bounds.getGeometry().getAdjustList(), true, reader);
					break;

				case 34:
					readPathList(bounds, reader, contextInfo);
					break;

				case 35:
					readGuideList(true, bounds, reader);
					break;

				case 36:
					skipChildren(reader);
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Appends one parsed path to the geometry for each path child of pathLst, in document order;
	 * other children are skipped.
	 */
	private static void readPathList(Bounds bounds, XmlReader reader, ContextInfo contextInfo)
	{
		while (reader.nextElementNamed("pathLst"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 37:
					PathElement pathElement = PathParser.parsePath(reader, contextInfo);
					bounds.getGeometry().addPath(pathElement);
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Each gd child is parsed into the same adjust list that holds the adjust values. The styles
	 * flag is passed on as parseGuideValue's third argument, and the first argument is fixed at
	 * false.
	 */
	private static void readGuideList(boolean styles, Bounds bounds, XmlReader reader)
	{
		while (reader.nextElementNamed("gdLst"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 38:
					ShapeKind.parseGuideValue(false, bounds.getGeometry().getAdjustList(), styles, reader);
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Fills the default paragraph properties and the nine level slots of listStyle from defPPr and
	 * lvl1pPr through lvl9pPr. When a level element appears twice, its second occurrence is read
	 * into the same object on top of the first.
	 */
	static void readListStyle(ReaderContext ctx, DocumentContext3 listStyle) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();

		while (reader.nextElementNamed("lstStyle"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 39:
					readParagraphProperties(listStyle.getDefPPr(), ctx);
					break;

				case 40:
					readParagraphProperties(listStyle.getLvl1PPr(), ctx);
					break;

				case 41:
					readParagraphProperties(listStyle.getLvl2PPr(), ctx);
					break;

				case 42:
					readParagraphProperties(listStyle.getLvl3PPr(), ctx);
					break;

				case 43:
					readParagraphProperties(listStyle.getLvl4PPr(), ctx);
					break;

				case 44:
					readParagraphProperties(listStyle.getLvl5PPr(), ctx);
					break;

				case 45:
					readParagraphProperties(listStyle.getLvl6PPr(), ctx);
					break;

				case 46:
					readParagraphProperties(listStyle.getLvl7PPr(), ctx);
					break;

				case 47:
					readParagraphProperties(listStyle.getLvl8PPr(), ctx);
					break;

				case 48:
					readParagraphProperties(listStyle.getLvl9PPr(), ctx);
					break;

				default:
					reader.skipCurrent();
					break;
			}
		}
	}

	/**
	 * Creates an empty paragraph node and fills it in place, leaving the reader at the end of the
	 * p element.
	 */
	private static DocumentNode readParagraph(ReaderContext ctx) throws Exception
	{
		DocumentNode paragraph = new DocumentNode();
		readParagraphContent(paragraph, ctx);
		return paragraph;
	}

	/**
	 * Child items are added in document order, while pPr and endParaRPr fill property objects the
	 * paragraph already owns.
	 */
	static void readParagraphContent(DocumentNode paragraph, ReaderContext ctx) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();

		while (reader.nextElementNamed("p"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				// br, fld, r and m all go through readTextItem, which looks up the local name
				// again and picks the matching reader, so none of these cases can reach its null
				// return.
				case 49:
					paragraph.addChild(readTextItem(ctx));
					break;

				case 50:
					paragraph.addChild(readTextItem(ctx));
					break;

				case 51:
					paragraph.addChild(readTextItem(ctx));
					break;

				case 52:
					paragraph.addChild(readTextItem(ctx));
					break;

				case 53:
					readParagraphProperties(paragraph.getParagraphProperties(), ctx);
					break;

				case 54:
					readRunProperties(paragraph.getEndRunProperties(), ctx);
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Dispatches on the current element's name and returns the parsed item. For any other name it
	 * skips the element and returns null, so a caller that passes arbitrary elements must expect
	 * null.
	 */
	static LeaderLinePainter readTextItem(ReaderContext ctx) throws Exception
	{
		switch (localNames.indexOf(ctx.getCurrentReader().getLocalName()))
		{
			case 49:
				return readLineBreak(ctx);

			case 50:
				return readField(ctx);

			case 51:
				return readRun(ctx);

			case 52:
				return MathReader.readMath(ctx);

			default:
				skipElement(ctx.getCurrentReader());
				break;
		}

		return null;
	}

	/**
	 * Builds a run from its t and rPr children. A run with neither child comes back with its
	 * initial length and default properties.
	 */
	private static TextRun4 readRun(ReaderContext ctx) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();

		TextRun4 run = new TextRun4();

		while (reader.nextElementNamed("r"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 55:
					// Each t child adds reader.readLength() to the running total. For example, two
					// t children giving 3 and 4 leave a length of 7 rather than 4.
					run.setLength(run.getLength() + reader.readLength());
					break;

				case 56:
					readRunProperties(run.getRunProperties(), ctx);
					break;

				default:
					skipElement(reader);
					break;
			}
		}

		return run;
	}

	/**
	 * Reads run-level formatting from the current element, which may be rPr, defRPr, endParaRPr or
	 * another element with the same shape. Attributes are read first, then child elements until
	 * that same element closes.
	 */
	static void readRunProperties(RunProperties props, ReaderContext ctx) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();
		// The element name is captured before the attribute loop, because getLocalName returns
		// attribute names while attributes are being read, and the child loop needs the element's
		// own name to know where to stop.
		String localName = reader.getLocalName();
		ContextInfo contextInfo = ctx.getContextInfo();

		while (reader.hasNextAttribute())
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 57:
					// altLang and lang both go through CultureLcids.getLcid, but they are stored
					// through two different setters.
					props.setLanguageId(CultureLcids.getLcid(reader.getValue()));
					break;

				case 58:
					props.setBold(reader.readBoolean());
					break;

				case 59:
					props.setBaseline(LengthParser.parseDecimal(reader.getValue(), contextInfo));
					break;

				case 60:
					props.setBookmark(reader.getValue());
					break;

				case 61:
					props.setCapitalization(SeriesPoint.parseCapitalizationType(reader.getValue()));
					break;

				case 62:
					props.setDirty(reader.readBoolean());
					break;

				case 63:
					props.setError(reader.readBoolean());
					break;

				case 64:
					props.setItalic(reader.readBoolean());
					break;

				case 65:
					// kern and sz are read as plain ints, spc as a measure resolved through the
					// context, and all three are wrapped in BorderProps.
					props.setKerning(new BorderProps(reader.readInt()));
					break;

				case 66:
					props.setKumimoji(reader.readBoolean());
					break;

				case 67:
					props.setLang(CultureLcids.getLcid(reader.getValue()));
					break;

				case 68:
					props.setNoProof(reader.readBoolean());
					break;

				case 69:
					props.setNormalizeH(reader.readBoolean());
					break;

				case 70:
					props.setSmartTagClean(reader.readBoolean());
					break;

				case 71:
					props.setSmartTagId(reader.readInteger());
					break;

				case 72:
					props.setSpacing(new BorderProps(reader.readMeasureInt(contextInfo)));
					break;

				case 73:
					props.setStrike(SeriesPoint.parseStrikeType(reader.getValue()));
					break;

				case 74:
					props.setSize(new BorderProps(reader.readInt()));
					break;

				case 75:
					props.setUnderline(SeriesPoint.parseUnderlineStyle(reader.getValue()));
					break;

				default:
					skipAttribute(reader);
					break;
			}
		}

		while (reader.nextElementNamed(localName))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				// Each of the six fill element kinds goes to the same fill reader. If several
				// appear, the last one read replaces the earlier ones.
				case 76:
				case 77:
				case 78:
				case 79:
				case 80:
				case 81:
					props.setFill(AppPropertiesReader.readFillProps(ctx));
					break;

				case 82:
					props.setOutline(LineParser.parseLine(ctx));
					break;

				case 83:
					// The inner loop adds one highlight value for each child of highlight, in
					// document order, and stops when highlight closes.
					while (reader.nextElementNamed("highlight"))
					{
						props.addHighlight(ColorParser.parseHighlight(reader, contextInfo));
					}
					break;

				case 84:
					props.setCsFont(readFontAttributes(reader));
					break;

				case 85:
					props.setEaFont(readFontAttributes(reader));
					break;

				case 86:
					props.setSymFont(readFontAttributes(reader));
					break;

				case 87:
					props.setLatinFont(readFontAttributes(reader));
					break;

				case 88:
					// effectLst and effectDag share one reader and differ only in the last flag.
					// Whichever appears later replaces the other.
					props.setEffects(EffectListParser.parseEffects(ctx, false, false));
					break;

				case 89:
					props.setEffects(EffectListParser.parseEffects(ctx, false, true));
					break;

				case 90:
					props.setHyperlinkClick(HyperlinkParser.parseHyperlink(ctx));
					break;

				case 91:
					props.setHyperlinkMouseOver(HyperlinkParser.parseHyperlink(ctx));
					break;

				case 92:
					props.setUnderlineFill(readUnderlineFill(ctx));
					break;

				// uFillTx, uLnTx and rtl set their flag to true by their presence alone; their
				// content is not read.
				case 93:
					props.setUnderlineFillTx(true);
					break;

				case 94:
					props.setUnderlineLine(LineParser.parseLine(ctx));
					break;

				case 95:
					props.setUnderlineLineTx(true);
					break;

				case 96:
					props.setRtl(true);
					break;

				case 31:
					props.setExtensions(ExtensionListParser.parseExtensions(ctx));
					break;

				default:
					skipElement(reader);
					break;
			}
		}
	}

	/**
	 * Returns the last fill found inside uFill, or null when uFill holds none of the six fill
	 * kinds.
	 */
	private static FrameProps readUnderlineFill(ReaderContext ctx) throws Exception
	{
		FrameProps uCompact = null;
		XmlReader reader = ctx.getCurrentReader();

		while (reader.nextElementNamed("uFill"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 76:
				case 77:
				case 78:
				case 79:
				case 80:
				case 81:
					uCompact = AppPropertiesReader.readFillProps(ctx);
					break;

				default:
					skipElement(reader);
					break;
			}
		}

		return uCompact;
	}

	/**
	 * Reads only the attributes of the current font element into a new RunProps and does not walk
	 * its children. Unrecognised attributes are skipped.
	 */
	private static RunProps readFontAttributes(XmlReader input)
	{
		RunProps props = new RunProps();

		while (input.hasNextAttribute())
		{
			switch (localNames.indexOf(input.getLocalName()))
			{
				case 97:
					props.setCharset(input.readInt());
					break;

				case 98:
					props.setPanose(input.getValue());
					break;

				case 99:
					props.setPitchFamily(input.readInt());
					break;

				case 100:
					props.setTypeface(input.getValue());
					break;

				default:
					skipAttribute(input);
					break;
			}
		}

		return props;
	}

	/**
	 * Reads the id and type attributes before walking the fld children, since the child loop moves
	 * past the start tag. As in readRun, each t child adds to the stored length, and pPr and rPr
	 * fill objects the field already owns.
	 */
	private static TextField readField(ReaderContext ctx) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();
		TextField field = new TextField();
		field.setId(reader.getAttributeAs("id", FlagChecker.DEFAULT_VALUE));
		field.setType(reader.getAttributeOrDefault("type", ""));

		while (reader.nextElementNamed("fld"))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 53:
					readParagraphProperties(field.getParagraphProperties(), ctx);
					break;

				case 55:
					field.setLength(field.getLength() + reader.readLength());
					break;

				case 56:
					readRunProperties(field.getRunProperties(), ctx);
					break;

				default:
					skipElement(reader);
					break;
			}
		}

		return field;
	}

	/**
	 * Reads paragraph-level formatting attributes and then children until the captured element
	 * name closes. It is used for pPr, defPPr, the lvlNpPr levels and field paragraph properties
	 * alike.
	 */
	private static void readParagraphProperties(ParagraphProperties props, ReaderContext ctx) throws Exception
	{
		XmlReader reader = ctx.getCurrentReader();
		String localName = reader.getLocalName();
		ContextInfo contextInfo = ctx.getContextInfo();

		while (reader.hasNextAttribute())
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 96:
					props.setRtl(reader.readBoolean());
					break;

				case 101:
					props.setAlignment(SeriesPoint.parseParagraphAlignment(reader.getValue()));
					break;

				case 102:
					props.setDefaultTabSize(MathUtil.toIntSafe(reader.readDouble(contextInfo)));
					break;

				case 103:
					props.setEastAsianLineBreak(reader.readBoolean());
					break;

				case 104:
					props.setHangingPunct(reader.readBoolean());
					break;

				case 105:
					props.setFontAlign(SeriesPoint.parseTextVerticalAlignment(reader.getValue()));
					break;

				case 106:
					props.setIndent(reader.readInt());
					break;

				case 107:
					props.setLatinLineBreak(reader.readBoolean());
					break;

				case 108:
					props.setLevel(reader.readInt());
					break;

				case 109:
					props.setMarginLeft(reader.readInt());
					break;

				case 110:
					props.setMarginRight(reader.readInt());
					break;

				default:
					skipAttribute(reader);
					break;
			}
		}

		while (reader.nextElementNamed(localName))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 31:
					props.setExtensions(ExtensionListParser.parseExtensions(ctx));
					break;

				case 111:
					// The flag is set before the default run properties are read, so it is true
					// even when defRPr carries nothing.
					props.setHasDefRunProps(true);
					readRunProperties(props.getDefRunProps(), ctx);
					break;

				case 112:
					props.setLineSpacing(readSpacingUnit(reader, contextInfo));
					break;

				case 113:
					props.setSpaceAfter(readSpacingUnit(reader, contextInfo));
					break;

				case 114:
					props.setSpaceBefore(readSpacingUnit(reader, contextInfo));
					break;

				// buAutoNum, buBlip, buChar and buNone all write the same bullet slot, so the last
				// of them in the document wins; buNone stores a BulletProperties with nothing set.
				case 115:
					props.setBullet(readBulletAutoNumber(reader));
					break;

				case 116:
					props.setBullet(readBulletPicture(ctx));
					break;

				case 117:
					props.setBullet(readBulletChar(reader));
					break;

				case 118:
					props.setBullet(new BulletProperties());
					break;

				// Both colour elements produce a BulletColor, but readBulletColor sets a colour
				// only for buClr; buClrTx yields an empty one.
				case 119:
				case 120:
					props.setBulletColor(readBulletColor(reader, contextInfo));
					break;

				case 121:
				case 122:
					// As with colour, both font elements produce a value, but only buFont gets
					// font attributes.
					props.setBulletFont(readBulletColorSpec(reader));
					break;

				case 123:
				case 124:
				case 125:
					props.setBulletSize(readSpacingValue(reader, contextInfo));
					break;

				case 126:
					props.setTabList(readTabList(reader, contextInfo));
					break;

				default:
					skipAttribute(reader);
					break;
			}
		}
	}

	/**
	 * Collects one entry per tab child of tabLst, in document order. Each entry is built from the
	 * tab's algn and pos attributes and a fixed 0 as its third argument.
	 */
	private static ParagraphRuns readTabList(XmlReader reader, ContextInfo contextInfo)
	{
		ParagraphRuns tabList = new ParagraphRuns();

		while (reader.nextElementNamed("tabLst"))
		{
			switch (localNames.indexOf((reader.getLocalName())))
			{
				case 127:
					// These defaults apply to any attribute a tab omits. A tab with only a pos
					// attribute keeps alignment 1, and a tab with neither attribute becomes
					// RunItem(0, 1, 0).
					int alignment = 1;
					int pos = 0;

					while (reader.hasNextAttribute())
					{
						switch (localNames.indexOf(reader.getLocalName()))
						{
							case 101:
								alignment = AlignmentParser.parseAlignment(reader.getValue(), contextInfo);
								break;

							case 128:
								pos = MathUtil.toIntSafe(reader.readDouble(contextInfo));
								break;

							default:
								skipAttribute(reader);
								break;
						}
					}

					tabList.add(new RunItem(pos, alignment, 0));
					break;

				default:
					skipAttribute(reader);
					break;
			}
		}

		return tabList;
	}

	/**
	 * startAt falls back to 1 when the attribute is missing, and the type attribute is mapped to
	 * an auto-number scheme.
	 */
	private static BulletProperties readBulletAutoNumber(XmlReader reader)
	{
		BulletProperties bullet = new BulletProperties();
		bullet.setStartAt(reader.getIntAttribute("startAt", 1));
		bullet.setAutoNumberScheme(SeriesPoint.parseAutoNumberScheme(reader.getAttributeOrDefault("type", "")));
		return bullet;
	}

	/**
	 * Only blip children contribute a picture, and a later one replaces an earlier one. A buBlip
	 * without a blip returns a bullet with no picture set.
	 */
	private static BulletProperties readBulletPicture(ReaderContext ctx) throws Exception
	{
		BulletProperties bullet = new BulletProperties();

		while (ctx.getCurrentReader().nextElementNamed("buBlip"))
		{
			switch (localNames.indexOf(ctx.getCurrentReader().getLocalName()))
			{
				case 129:
					bullet.setPicture(AppPropertiesReader.readPictureBullet(ctx));
					break;

				default:
					skipAttribute(ctx.getCurrentReader());
					break;
			}
		}

		return bullet;
	}

	/**
	 * The char attribute is stored as given; when it is missing, an empty string is stored.
	 */
	private static BulletProperties readBulletChar(XmlReader reader)
	{
		BulletProperties bullet = new BulletProperties();
		bullet.setChar(reader.getAttributeOrDefault("char", ""));
		return bullet;
	}

	/**
	 * Reads the colour from the current element only when it is buClr. For any other name, buClrTx
	 * included, it returns a BulletColor with no colour set.
	 */
	private static BulletColor readBulletColor(XmlReader reader, ContextInfo contextInfo)
	{
		BulletColor bulletColor = new BulletColor();

		switch (localNames.indexOf(reader.getLocalName()))
		{
			case 119:
				bulletColor.setColor(ColorParser.parseColor(reader, contextInfo));
				break;

			default:
				break;
		}

		return bulletColor;
	}

	/**
	 * Fills the font only for buFont, reading that element's attributes. Any other element gives
	 * an empty LabelHelper.
	 */
	private static LabelHelper readBulletColorSpec(XmlReader reader)
	{
		LabelHelper header = new LabelHelper();

		switch (localNames.indexOf(reader.getLocalName()))
		{
			case 121:
				header.setFont(readFontAttributes(reader));
				break;

			default:
				break;
		}

		return header;
	}

	/**
	 * Maps the current bullet-size element to a size and a unit code. buSzPct gives a converted
	 * percentage with unit 2, and buSzPts gives its val with unit 1 (1.0 when val is missing).
	 * buSzTx matches neither case and yields SpacingValue(0, 0).
	 */
	private static SpacingValue readSpacingValue(XmlReader reader, ContextInfo contextInfo)
	{
		double size = 0;
		int units = 0;
		String localName = reader.getLocalName();

		switch (localNames.indexOf(localName))
		{
			case 123:
				size = LengthParser.toSpacingPercent(LengthParser.parsePercentage(reader.getAttributeOrDefault("val", ""), 1.0, contextInfo));
				units = 2;
				break;

			case 124:
				size = reader.getDoubleAttribute("val", 1.0);
				units = 1;
				break;
		}

		return new SpacingValue(size, units);
	}

	/**
	 * Returns the last spcPct or spcPts child of the current lnSpc, spcBef or spcAft element, or
	 * null when it has neither. The element name is captured up front to bound the child loop.
	 */
	private static SpacingUnit readSpacingUnit(XmlReader reader, ContextInfo contextInfo)
	{
		SpacingUnit spacing = null;
		String localName = reader.getLocalName();

		while (reader.nextElementNamed(localName))
		{
			switch (localNames.indexOf(reader.getLocalName()))
			{
				case 130:
					double space = LengthParser.parsePercentage(reader.getAttributeOrDefault("val", ""), 1.0, contextInfo);
					spacing = new PercentSpacing(space);
					break;

				case 131:
					// A spcPts element without val stores -1 wrapped in BorderProps rather than
					// leaving the spacing null.
					int points = reader.getIntAttribute("val", -1);
					spacing = new PointSpacing(new BorderProps(points));
					break;

				default:
					skipElement(reader);
					break;
			}
		}

		return spacing;
	}

	/**
	 * A br element may carry an rPr child, whose formatting is read into the line break's own run
	 * properties; other children are skipped.
	 */
	private static LineBreak readLineBreak(ReaderContext ctx) throws Exception
	{
		LineBreak lineBreak = new LineBreak();

		while (ctx.getCurrentReader().nextElementNamed("br"))
		{
			switch (localNames.indexOf(ctx.getCurrentReader().getLocalName()))
			{
				case 56:
					readRunProperties(lineBreak.getRunProperties(), ctx);
					break;

				default:
					skipElement(ctx.getCurrentReader());
					break;
			}
		}

		return lineBreak;
	}

	/**
	 * Creates the default provider on the first call and returns that same instance on every later
	 * call.
	 */
	private static StyleProvider getStyleProvider()
	{
		if (styleProvider == null)
		{
			styleProvider = new DefaultStyleProvider();
		}

		return styleProvider;
	}
}
