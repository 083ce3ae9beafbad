/*
 * Turns a keyed attribute collection of run formatting into a WordML w:rPr element, plus an m:rPr
 * element for math runs, in either OOXML or legacy element names depending on the render context.
 * Both entry points check for a tracked formatting change first. If there is one, a clone without
 * it is written as the current properties, then a w:rPrChange block holding the full original set
 * is opened inside that still-open w:rPr. The private worker makes two passes: a switch over
 * attribute keys collects values into locals and counts those that produce output, then the
 * elements are written in a fixed order. Subclasses decide what counts as math content and how a
 * math break element is written.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.CultureLcids;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;

/**
 * Writes run properties ({@code w:rPr}, and {@code m:rPr} for math runs)
 * from an attribute collection into the destination document.
 *
 * <p>The writer walks the flat attribute collection and emits the
 * corresponding WordML elements. Both OOXML and the older WordML element
 * names are supported.</p>
 */
abstract class RunPropertiesWriter
{
	/**
	 * Writes the {@code w:rPr} element for the given attribute set, including
	 * a tracked formatting change if there is one.
	 *
	 * @return {@code true} if anything was written, {@code false} otherwise.
	 */
	final boolean writeRunProperties(AttributeSink source, WriterContext context, boolean writeStyleId, RenderContext rendererContext) throws Exception
	{
		// The same writer instance is used for the m:rPr, w:rPr and w:rPrChange output below, so
		// the elements nest in the order they are started.
		XmlWriter writer = rendererContext.getWriter();

		// Math runs also get their own m:rPr element.
		if (source.hasMathProperties() && isMathContent(rendererContext))
			writeMathRunProperties(rendererContext, source);

		// With a format revision the output is w:rPr, holding the current properties and a
		// w:rPrChange that holds the changed set, and this branch always returns true.
		if (source.getFormatRevision() != null)
		{
			// Tracked formatting change: the properties, then the w:rPrChange block.
			AttributeSink base = (AttributeSink) source.deepClone();
			// The revision is cleared on a clone rather than on the source, because the source's
			// revision is still read by startRevision and its attributes are written again inside
			// the change block.
			base.clearFormatRevision();

			// skipXmlElement is true so w:rPr is opened even when no attribute counts. The worker
			// never closes it, which leaves it open for the w:rPrChange to nest inside. The return
			// value is ignored for that reason.
			writeRunPropertyElements(base, context, writeStyleId, false, true, rendererContext, false);
			// The revision id offset from the render context is applied here, whereas the static
			// variant below passes 0.
			writer.startRevision(source.getFormatRevision(), "w:rPrChange", rendererContext.getRevisionIdOffset());
			// Style ids are always written inside the change block, whatever the caller asked for.
			// isRevision=true also suppresses the paragraph insert/delete/move marks and makes
			// keys 12 to 15 count.
			boolean written = writeRunPropertyElements(source, context, true, false, false, rendererContext, true);
			// The inner w:rPr was opened only if the worker returned true, so it is closed only
			// then.
			if (written)
				writer.endElement("w:rPr");
			// Closes the w:rPrChange, then the outer w:rPr opened by the base pass.
			writer.endCurrentElement();
			writer.endElement("w:rPr");
			return true;
		}

		// Without a revision, w:rPr is opened only when at least one attribute counts, so an empty
		// set writes nothing and returns false.
		boolean written = writeRunPropertyElements(source, context, writeStyleId, false, false, rendererContext, false);
		if (written)
		{
			writer.endElement("w:rPr");
			return true;
		}
		return false;
	}

	/**
	 * Writes a {@code w:rPr} element from the supplied attribute set without
	 * a style reference, including a tracked formatting change if there is
	 * one. Does nothing for {@code null}.
	 */
	static void writeRunPropertiesOf(AttributeSink attributes, WriterContext context, RenderContext rendererContext) throws Exception
	{
		// A null set writes nothing, not even an empty w:rPr.
		if (attributes == null)
			return;

		if (attributes.getFormatRevision() != null)
		{
			// Tracked formatting change: the properties, then the w:rPrChange block.
			AttributeSink base = (AttributeSink) attributes.deepClone();
			base.clearFormatRevision();

			writeRunPropertyElements(base, context, false, false, true, rendererContext, false);
			// The revision is started with a fixed id offset of 0 instead of the context's offset.
			rendererContext.getWriter().startRevision(attributes.getFormatRevision(), "w:rPrChange", 0);
			boolean written = writeRunPropertyElements(attributes, context, false, false, false, rendererContext, true);
			if (written)
				rendererContext.getWriter().endElement("w:rPr");
			rendererContext.getWriter().endCurrentElement();
			rendererContext.getWriter().endElement("w:rPr");
			return;
		}

		boolean written = writeRunPropertyElements(attributes, context, false, false, false, rendererContext, false);
		if (written)
			rendererContext.getWriter().endElement("w:rPr");
	}

	/**
	 * Decides whether the current output position takes an m:rPr, and is checked only when the
	 * source reports math properties.
	 */
	protected abstract boolean isMathContent(RenderContext rendererContext);

	/**
	 * Writes m:rPr when the attribute set is non-empty at all. The count is of every attribute,
	 * not only math ones.
	 */
	private void writeMathRunProperties(RenderContext rendererContext, AttributeSink source)
	{
		XmlWriter writer = rendererContext.getWriter();
		if (source.getCount() > 0)
		{
			writer.startElement("m:rPr");

			writer.writeFlag("m:lit", source.isLiteral());
			writer.writeFlag("m:nor", source.isNormalText());
			int script;
			// A script value of 0 writes no m:scr.
			if ((script = source.getMathScript()) != 0)
				writer.writeValue("m:scr", NoteReferenceParser.mathScriptName(script));
			int style;
			// A style value of 2 writes no m:sty, and any other value is mapped to a name.
			if ((style = source.getMathStyle()) != 2)
				writer.writeValue("m:sty", NoteReferenceParser.mathStyleName(style));
			if (source.getMathBreak() != null)
				writeMathElement(source.getMathBreak(), writer);
			writer.writeFlag("m:aln", source.isAligned());

			writer.endElement("m:rPr");
		}
	}

	/**
	 * Subclasses write the math break element inside m:rPr.
	 */
	protected abstract void writeMathElement(MathElement mathElement, XmlWriter writer);

	/**
	 * Returns true only when it started w:rPr, and never ends that element, so callers close it.
	 * isLastRevision additionally opens w:pPr first; both callers in this class pass false.
	 */
	private static boolean writeRunPropertyElements(AttributeSink source, WriterContext context, boolean writeStyleId, boolean isLastRevision, boolean skipXmlElement, RenderContext rendererContext, boolean isRevision) throws Exception
	{
		if (source == null)
			return false;

		boolean isOoxml = rendererContext.isOoxml();
		// processMath is true only for OOXML output in mode 2, and it switches w:w to percent
		// formatting.
		boolean processMath = (isOoxml && rendererContext.getOutputMode() == 2);

		// Number of attributes that produce output.
		int count = 0;
		// Every local starts null and stays null unless its key appears in the collection.
		String rStyle = null;
		FontReference rFonts = null, rFontsHAnsi = null, rFontsEastAsia = null, rFontsBidi = null;
		String hint = null;
		Object bold = null, boldBidi = null, italic = null, italicBidi = null;
		Object caps = null, smallCaps = null, strike = null, dstrike = null, outline = null, shadow = null, emboss = null, imprint = null, noProof = null, snapToGrid = null, vanish = null, webHidden = null;
		Object color = null, themeColor = null, themeShade = null, themeTint = null;
		Object spacing = null, width = null, kern = null, position = null, sz = null, szBidi = null;
		String highlight = null, u = null, uColor = null, effekt = null;
		BorderDescriptor border = null;
		StyleAttributes shd = null;
		FitTextInfo fitText = null;
		String vertAlign = null;
		Object rtl = null, rtlNot = null;
		String em = null;
		Object hyphenationOff = null;
		String hyphenationRevisionOvertype = null;
		String lang = null, langBidi = null, langEastAsia = null;
		AsianLayout layout = null;
		Object specVanish = null;
		Object wxFont = null, wxSym = null, wxSymChar = null;
		boolean hasOMathText = false;

		// The document format is used only to resolve legacy font names.
		DocumentFormat format = rendererContext.getDocument().getFormat();

		for (int index = 0; index < source.getCount(); index++)
		{
			int attributeToken = source.getKey(index);
			Object attributeValue = source.getValue(index);
			// Every attribute is counted up front, and keys that produce no output decrement
			// again. Example: keys 60, 45 and an unknown key give 3, then 45 and the default case
			// subtract, leaving 1, so w:rPr is written with w:b.
			count++;

			switch (attributeToken)
			{
				case 10:
					specVanish = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 12:
				case 13:
				case 14:
				case 15:
					// Keys 12 to 15 set no local here. They count only inside a revision or for a
					// paragraph context, where the revision marks are written.
					if (!((isRevision) || (context instanceof Paragraph)))
						count--;
					break;

				case 20:
					highlight = FormatValueConverter.colorName((ColorValue) attributeValue, isOoxml);
					break;

				case 45:
					count--;
					break;

				case 50:
					// A style reference counts only when style ids are requested and the index
					// passes BreakCodes.isValidStyleIndex, otherwise rStyle stays null.
					int ind = (Integer) attributeValue;
					if ((writeStyleId == true) && (BreakCodes.isValidStyleIndex(ind)))
						rStyle = rendererContext.getStyleId(ind);
					else
					{
						rStyle = null;
						count--;
					}
					break;

				case 60:
					bold = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 70:
					italic = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 80:
					strike = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 90:
					outline = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 100:
					shadow = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 110:
					smallCaps = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 120:
					caps = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 130:
					vanish = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 132:
					webHidden = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 140:
					u = FormatValueConverter.underlineStyleName((Integer) attributeValue, isOoxml);
					break;

				case 150:
					spacing = attributeValue;
					break;

				case 160:
					color = attributeValue;
					break;

				case 170:
					emboss = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 180:
					imprint = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 190:
					sz = attributeValue;
					break;

				case 200:
					position = attributeValue;
					break;

				case 210:
					vertAlign = FormatValueConverter.verticalAlignName((Integer) attributeValue);
					break;

				case 220:
					kern = attributeValue;
					break;

				case 230:
					rFonts = (FontReference) attributeValue;
					// In legacy output a theme font reference does not count, since legacy
					// w:rFonts has no theme attributes.
					if ((!isOoxml) && (rFonts.isThemeFont()))
						count--;
					break;

				case 235:
					rFontsEastAsia = (FontReference) attributeValue;
					if ((!isOoxml) && (rFontsEastAsia.isThemeFont()))
						count--;
					break;

				case 240:
					rFontsHAnsi = (FontReference) attributeValue;
					if ((!isOoxml) && (rFontsHAnsi.isThemeFont()))
						count--;
					break;

				case 250:
					boldBidi = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 260:
					italicBidi = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 265:
					rtl = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 268:
					rtlNot = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 270:
					rFontsBidi = (FontReference) attributeValue;
					if ((!isOoxml) && (rFontsBidi.isThemeFont()))
						count--;
					break;

				case 290:
					width = attributeValue;
					break;

				case 300:
					dstrike = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 310:
					effekt = FormatValueConverter.animationEffectName((Integer) attributeValue, isOoxml);
					break;

				case 330:
					snapToGrid = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 340:
					langBidi = getLanguageTag((Integer) attributeValue, isOoxml);
					// An empty language tag drops the attribute unless the raw value is 127. In
					// that case it still counts and keeps whatever tag getLanguageTag returned.
					if (!(StringUtils.hasText(langBidi)) && (((Integer) attributeValue).intValue() != 127))
					{
						count--;
						langBidi = null;
					}
					break;

				case 350:
					szBidi = attributeValue;
					break;

				case 360:
					border = (BorderDescriptor) attributeValue;
					if (border.isNone())
						count--;
					break;

				case 370:
					shd = (StyleAttributes) attributeValue;
					if (shd.isEmpty())
						count--;
					break;

				case 380:
					lang = getLanguageTag((Integer) attributeValue, isOoxml);
					if (!(StringUtils.hasText(lang)) && (((Integer) attributeValue).intValue() != 127))
					{
						count--;
						lang = null;
					}
					break;

				case 390:
					langEastAsia = getLanguageTag((Integer) attributeValue, isOoxml);
					if (!(StringUtils.hasText(langEastAsia)) && (((Integer) attributeValue).intValue() != 127))
					{
						count--;
						langEastAsia = null;
					}
					break;

				case 400:
					hint = FormatValueConverter.fontHintName((Integer) attributeValue, isOoxml);
					break;

				case 440:
					noProof = resolveProperty(attributeValue, context, attributeToken);
					break;

				case 450:
					uColor = IntValueParser.formatColor((ColorValue) attributeValue);
					break;

				case 460:
					// The revision type for w:hyphen is collected only for legacy output.
					if (!(isOoxml))
						hyphenationRevisionOvertype = FormatValueConverter.revisionTypeName((Integer) attributeValue);
					else
						count--;
					break;

				case 470:
					count--;
					break;

				case 500:
					// Theme colour, shade and tint exist only as OOXML attributes of w:color, so
					// legacy output discounts them.
					if (isOoxml)
						themeColor = attributeValue;
					else
						count--;
					break;

				case 510:
					if (isOoxml)
						themeShade = attributeValue;
					else
						count--;
					break;

				case 520:
					if (isOoxml)
						themeTint = attributeValue;
					else
						count--;
					break;

				case 521:
				case 522:
				case 523:
					if (!(isOoxml))
						count--;
					break;

				case 760:
					hasOMathText = true;
					break;

				case 770:
					em = FormatValueConverter.emphasisMarkName((Integer) attributeValue, isOoxml);
					break;

				case 780:
					layout = (AsianLayout) attributeValue;
					break;

				case 810:
				case 815:
				case 820:
				case 825:
				case 830:
				case 835:
				case 840:
				case 850:
				case 855:
				case 860:
				case 865:
				case 870:
				// These keys stay counted, which keeps w:rPr from being skipped, but this method
				// writes no element for them.
				case 10010:
					break;

				case 880:
					fitText = (FitTextInfo) attributeValue;
					break;

				// Unknown keys are ignored and do not count.
				default:
					count--;
					break;
			}
		}

		// Nothing to write unless an element is required anyway.
		if ((count == 0) && (skipXmlElement == false))
			return false;

		XmlWriter writer = rendererContext.getWriter();
		if (isLastRevision)
			writer.startElement("w:pPr");

		writer.startElement("w:rPr");

		// Revision marks of a paragraph.
		if ((isRevision == false) && (context instanceof Paragraph))
		{
			// Paragraph revision marks are written first, and only outside a revision block and
			// only for a Paragraph context.
			if (source.hasInsertRevision())
				writer.writeRevision(source.getInsertRevision(), rendererContext.getRevisionIdOffset());
			if (source.hasDeleteRevision())
				writer.writeRevision(source.getDeleteRevision(), rendererContext.getRevisionIdOffset());
			if (source.hasMoveFromRevision())
				writer.writeRevision(source.getMoveFromRevision(), rendererContext.getRevisionIdOffset());
			if (source.hasMoveToRevision())
				writer.writeRevision(source.getMoveToRevision(), rendererContext.getRevisionIdOffset());
		}
		writer.writeValue("w:rStyle", rStyle);

		if (isOoxml)
		{
			writer.writeFlag("w:oMath", hasOMathText);
			// Each OOXML font slot is split by getAsciiFontName and getThemeFontName. A theme font
			// gives null for w:ascii and a theme name for w:asciiTheme, and a plain font gives the
			// reverse.
			writer.writeElement("w:rFonts", "w:ascii", getAsciiFontName(rFonts), "w:eastAsia", getAsciiFontName(rFontsEastAsia), "w:hAnsi", getAsciiFontName(rFontsHAnsi), "w:asciiTheme", getThemeFontName(rFonts), "w:eastAsiaTheme", getThemeFontName(rFontsEastAsia), "w:hAnsiTheme", getThemeFontName(rFontsHAnsi), "w:cs", getAsciiFontName(rFontsBidi), "w:cstheme", getThemeFontName(rFontsBidi), "w:hint", hint);
		}
		else
			writer.writeElement("w:rFonts", "w:ascii", FontReference.resolveName(rFonts, format), "w:fareast", FontReference.resolveName(rFontsEastAsia, format), "w:h-ansi", FontReference.resolveName(rFontsHAnsi, format), "w:cs", FontReference.resolveName(rFontsBidi, format), "w:hint", hint);

		// The order of the following writes fixes the child element order inside w:rPr.
		writer.writeOptional("w:b", bold);
		writer.writeOptional((isOoxml) ? "w:bCs" : "w:b-cs", boldBidi);
		writer.writeOptional("w:i", italic);
		writer.writeOptional((isOoxml) ? "w:iCs" : "w:i-cs", italicBidi);
		writer.writeOptional("w:caps", caps);
		writer.writeOptional("w:smallCaps", smallCaps);
		writer.writeOptional("w:strike", strike);
		writer.writeOptional("w:dstrike", dstrike);
		writer.writeOptional("w:outline", outline);
		writer.writeOptional("w:shadow", shadow);
		writer.writeOptional("w:emboss", emboss);
		writer.writeOptional("w:imprint", imprint);
		writer.writeOptional("w:noProof", noProof);
		writer.writeOptional("w:snapToGrid", snapToGrid);
		writer.writeOptional("w:vanish", vanish);
		writer.writeOptional("w:webHidden", webHidden);

		if (isOoxml)
			writer.writeElement("w:color", "w:val", color, "w:themeColor", themeColor, "w:themeShade", themeShade, "w:themeTint", themeTint);
		else
			writer.writeOptional("w:color", color);

		writer.writeOptional("w:spacing", spacing);

		// Under processMath the width is written through formatPercent, which requires the value
		// to be an Integer. Otherwise it is written as it is.
		if ((width != null) && (processMath))
			writer.writeValue("w:w", XmlWriter.formatPercent(((Integer) width).intValue()));
		else
			writer.writeOptional("w:w", width);

		writer.writeOptional("w:kern", kern);
		writer.writeOptional("w:position", position);
		writer.writeOptional("w:sz", sz);
		writer.writeOptional((isOoxml) ? "w:szCs" : "w:sz-cs", szBidi);
		writer.writeOptional("w:highlight", highlight);
		// Underline style and underline colour share one w:u element.
		writer.writeElement("w:u", "w:val", u, "w:color", uColor);
		writer.writeValue("w:effect", effekt);
		writer.writeBorder("w:bdr", border);
		writer.writeShading(shd);

		if (fitText != null)
			writer.writeElement("w:fitText", "w:val", fitText.getWidth(), "w:id", fitText.getId());

		writer.writeValue("w:vertAlign", vertAlign);

		writer.writeOptional("w:rtl", rtl);
		writer.writeOptional("w:cs", rtlNot);
		writer.writeValue("w:em", em);

		if (!(isOoxml))
			writer.writeElement("w:hyphen", "w:val", hyphenationOff, "w:rule", hyphenationRevisionOvertype);

		// One w:lang element carries all three language attributes. The East Asian attribute name
		// depends on the output format.
		if ((lang != null) || (langEastAsia != null) || (langBidi != null))
		{
			writer.startElement("w:lang");

			if (lang != null)
				writer.writeAttribute("w:val", lang);

			if (langEastAsia != null)
				writer.writeAttribute((isOoxml == true) ? "w:eastAsia" : "w:fareast", langEastAsia);

			if (langBidi != null)
				writer.writeAttribute("w:bidi", langBidi);

			writer.endEmptyElement();
		}

		// isOoxml is passed as the helper's isMath flag, which selects the OOXML element and
		// attribute names.
		if (layout != null)
			writeAsianLayout(writer, layout, isOoxml);

		writer.writeOptional("w:specVanish", specVanish);

		// The render context writes any further run property children after the standard ones and
		// before the legacy wx elements.
		rendererContext.writeRunPropertyExtensions(rendererContext, source);

		// The wx:font and wx:sym elements are written only for legacy output.
		if (!(isOoxml))
		{
			writer.writeOptional("wx:font", wxFont);
			writer.writeElement("wx:sym", "wx:font", wxSym, "wx:char", wxSymChar);
		}

		return true;
	}

	/**
	 * The flag receives isOoxml from every caller. In OOXML, locale id 0 maps to "x-none" and
	 * other ids to culture names; legacy output uses legacy culture names.
	 */
	private static String getLanguageTag(int localeId, boolean isInFormula)
	{
		if ((isInFormula) && (localeId == 0))
			return "x-none";

		if (isInFormula)
			return CultureLcids.getCultureName(localeId);

		return CultureLcids.getLegacyCultureName(localeId);
	}

	private static String getAsciiFontName(FontReference fontReference)
	{
		// Returns the literal font name, and null for theme fonts or a missing reference.
		if ((fontReference != null) && !(fontReference.isThemeFont()))
			return fontReference.getName();

		return null;
	}

	private static String getThemeFontName(FontReference fontReference)
	{
		// Returns the theme font name, and null for non-theme fonts or a missing reference.
		if ((fontReference != null) && (fontReference.isThemeFont()))
			return FormatValueConverter.themeFontName(fontReference.getThemeFontId());

		return null;
	}

	private static void writeAsianLayout(XmlWriter writer, AsianLayout layout, boolean isMath)
	{
		// The flags are boxed so they go through the same writeElement call as the other
		// attributes. The bracket shape is converted to its name.
		writer.writeElement(isMath ? "w:eastAsianLayout" : "w:asianLayout", "w:id", Integer.valueOf(layout.getId()), "w:vert", Boolean.valueOf(layout.isVertical()), ((isMath) ? "w:vertCompress" : "w:vert-compress"), Boolean.valueOf(layout.isVerticalCompressed()), "w:combine", Boolean.valueOf(layout.isCombined()), (isMath) ? "w:combineBrackets" : "w:combine-brackets", FormatValueConverter.borderShapeName(layout.getCombineBrackets()));
	}

	private static Object resolveProperty(Object attributeValue, WriterContext context, int property)
	{
		// Each toggle attribute must hold a ToggleValue, which resolves against the writer context
		// and the property key; any other value type fails the cast.
		return ((ToggleValue) attributeValue).resolve(context, property);
	}
}
