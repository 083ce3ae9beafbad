/*
 * Reads style attributes from an XML element and fills an ObjectStyle with fill, line, font, text
 * alignment and spacing values. Keyword attributes are matched against one shared keyword table,
 * and each parse helper maps the table index to a numeric kind or style code. Those codes are the
 * ones DrawingConverter later switches on. Lengths are parsed with any unit suffix stripped and
 * then scaled by a fixed factor. Named gradients and images are resolved through the style
 * context. A value that is absent or fails to parse generally leaves the current setting alone or
 * falls back to a given default.
 */
package com.belvovio.metadata.internal.c.a.i.internal.odfconvert;

import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.ObjectStyle;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.GradientFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.HatchFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.ImageFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.brush.SolidFill;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ImageResource;
import com.belvovio.metadata.internal.streams2.internal.loaders.ImageLoader;
import com.belvovio.metadata.internal.streams2.internal.arrays.IntParser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.arrays.NumberConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.context.StyleContext;
import com.belvovio.metadata.internal.streams2.internal.parsing.FloatParser;
import com.belvovio.metadata.internal.streams2.internal.styles.NamedStyle;
import com.belvovio.metadata.internal.streams2.internal.utilities.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlElement;

public final class StyleParser {
	/**
	 * Each keyword's position in this list is the index the switch statements below test against,
	 * so reordering or inserting entries changes every mapping.
	 */
	private static final StringIndexMap styleKeywords = new StringIndexMap("solid", "hatch", "gradient", "image",
			"bitmap", "none", "axial", "ellipsoid", "linear", "radial", "rectangle", "square", "dash", "center",
			"justify", "end", "right", "start", "left", "middle", "top", "bottom");

	/**
	 * Example: alpha 50 becomes 50 × 2.55 = 127.5, which rounds to 128 and goes in the top byte.
	 * Alpha values outside 0..100 are clamped, so passing 255 yields full alpha 255. Any parse
	 * failure returns defaultValue.
	 */
	static int parseColor(String value, int alpha, int defaultValue) {
		// alpha is given in percent and scaled to the 0..255 range
		alpha = ObjectConverter.doubleToInt(MathHelper.round(Math.min(Math.max(alpha, 0), 100) * 2.55D));
		try {
			return alpha << 24
					| NumberConverter.parseInt32(StringHelper.replaceValue(value, "#", "0x"), 16);
		} catch (RuntimeException ex) {
			return defaultValue;
		}
	}

	/**
	 * Removes every occurrence of the unit text before parsing, so "2.5cm" with scale "cm" gives
	 * 2.5. Text that does not parse returns defaultValue.
	 */
	static float parseLength(String value, String scale, float defaultValue) {
		if (!StringHelper.isNullOrEmpty(scale)) {
			value = StringHelper.replaceValue(value, scale, StringHelper.empty);
		}

		float[] tempResult = new float[]{0.0F};
		boolean tempParse = !FloatParser.tryParse(value, tempResult);
		float result = tempResult[0];
		if (tempParse) {
			result = defaultValue;
		}

		return result;
	}

	/**
	 * Maps "solid" and "none" to 1, "hatch" to 2, "gradient" to 3, and "image" or "bitmap" to 4.
	 * An unknown or absent value returns the default, except that a default of 4 becomes 0. That
	 * way an inherited image fill is never reloaded without an explicit keyword.
	 */
	public static int parseFillKind(String value, int defaultValue) {
		switch (styleKeywords.indexOf(value)) {
		case 0:
		case 5:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
		case 4:
			return 4;
		default:
			return defaultValue != 4 ? defaultValue : 0;
		}
	}

	/**
	 * Maps axial, ellipsoid, linear, radial, rectangle and square to 0 through 5 in that order,
	 * matching the gradient styles createGradientBrush handles.
	 */
	static int parseGradientStyle(String value, int defaultValue) {
		switch (styleKeywords.indexOf(value)) {
		case 6:
			return 0;
		case 7:
			return 1;
		case 8:
			return 2;
		case 9:
			return 3;
		case 10:
			return 4;
		case 11:
			return 5;
		default:
			return defaultValue;
		}
	}

	/**
	 * The value is lower-cased before lookup, so "SOLID" gives 1. "none" gives 0 and "dash" gives
	 * 2.
	 */
	public static int parseLineStyle(String value, int defaultValue) {
		switch (styleKeywords.indexOf(StringHelper.toLower(value))) {
		case 0:
			return 1;
		case 5:
			return 0;
		case 12:
			return 2;
		default:
			return defaultValue;
		}
	}

	/**
	 * A null style is replaced by a new one, and a null element returns the style unchanged.
	 * Otherwise each attribute that is present overwrites the matching setting, and absent
	 * attributes keep earlier values. The exceptions are opacity, which is reset to 255, and the
	 * line brush, which is replaced on every call.
	 */
	public static ObjectStyle applyStyleProperties(XmlElement<?> element, ObjectStyle style, StyleContext context) {
		if (style == null) {
			style = new ObjectStyle();
		}

		if (element == null) {
			return style;
		} else {
			String fillColor = SvgParser.getAttributeValue(element, "draw:fill-color");
			String fill = SvgParser.getAttributeValue(element, "draw:fill");
			String stroke = SvgParser.getAttributeValue(element, "draw:stroke");
			String strokeColor = SvgParser.getAttributeValue(element, "svg:stroke-color");
			String fontSize = SvgParser.getAttributeValue(element, "fo:font-size");
			String fontWeight = SvgParser.getAttributeValue(element, "fo:font-weight");
			String fontFamilyStyle = SvgParser.getAttributeValue(element, "style:font-name");
			String fontFamily = SvgParser.getAttributeValue(element, "fo:font-family");
			String fontStyle = SvgParser.getAttributeValue(element, "fo:font-style");
			String fontTextColor = SvgParser.getAttributeValue(element, "fo:color");
			String strikeout = SvgParser.getAttributeValue(element, "style:text-line-through-type");
			String lineHeight = SvgParser.getAttributeValue(element, "fo:line-height");
			String textAlign = SvgParser.getAttributeValue(element, "fo:text-align");
			String textVerticalAlign = SvgParser.getAttributeValue(element, "draw:textarea-vertical-align");
			String textHorizontalAlign = SvgParser.getAttributeValue(element, "draw:textarea-horizontal-align");
			String textSpaceBefore = SvgParser.getAttributeValue(element, "text:space-before");
			String textMarkerStartWidth = SvgParser.getAttributeValue(element, "draw:marker-start-width");
			String textMarkerEndWidth = SvgParser.getAttributeValue(element, "draw:marker-end-width");
			String paddingTop = SvgParser.getAttributeValue(element, "fo:padding-top");
			String paddingRight = SvgParser.getAttributeValue(element, "fo:padding-right");
			String paddingBottom = SvgParser.getAttributeValue(element, "fo:padding-bottom");
			String paddingLeft = SvgParser.getAttributeValue(element, "fo:padding-left");
			String marginBottom = SvgParser.getAttributeValue(element, "fo:margin-bottom");
			String marginTop = SvgParser.getAttributeValue(element, "fo:margin-top");
			String startGuide = SvgParser.getAttributeValue(element, "draw:start-guide");
			String endGuide = SvgParser.getAttributeValue(element, "draw:end-guide");
			String lineDistance = SvgParser.getAttributeValue(element, "draw:line-distance");
			String position = SvgParser.getAttributeValue(element, "style:position");
			// Each length is applied only when its trimmed text is non-empty. The value is read in
			// centimetres and multiplied by 39.4, and text that fails to parse becomes 0.
			if (!StringHelper.isNullOrEmpty(StringHelper.trim(startGuide))) {
				style.setStartGuide(parseLength(startGuide, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(endGuide))) {
				style.setEndGuide(parseLength(endGuide, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(lineDistance))) {
				style.setLineDistance(parseLength(lineDistance, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingTop))) {
				style.setPaddingTop(parseLength(paddingTop, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingLeft))) {
				style.setPaddingLeft(parseLength(paddingLeft, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingRight))) {
				style.setPaddingRight(parseLength(paddingRight, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingBottom))) {
				style.setPaddingBottom(parseLength(paddingBottom, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(marginBottom))) {
				style.setMarginBottom(parseLength(marginBottom, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(marginTop))) {
				style.setMarginTop(parseLength(marginTop, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(textMarkerStartWidth))) {
				style.setMarkerStartWidth(parseLength(textMarkerStartWidth, "cm", 0.0F) * 39.4F);
			}

			if (!StringHelper.isNullOrEmpty(StringHelper.trim(textMarkerEndWidth))) {
				style.setMarkerEndWidth(parseLength(textMarkerEndWidth, "cm", 0.0F) * 39.4F);
			}

			String opacityValue = SvgParser.getAttributeValue(element, "draw:opacity");
			// the font size unit is either "%" or a two-letter suffix
			int fontSizeScale = StringHelper.contains(fontSize, "%") ? 1 : 2;
			// Percent sizes scale the current size: a size of 12 with "150%" gives 12 / 100 × 150
			// = 18. Other sizes lose their last two characters and are multiplied by 1.333, so
			// "12pt" gives 16.
			if (!StringHelper.isNullOrEmpty(fontSize) && fontSize.length() > fontSizeScale) {
				fontSize = StringHelper.substring(fontSize, 0, fontSize.length() - fontSizeScale);
				float result = parseLength(fontSize, StringHelper.empty, 0.0F);
				if (result > -1.0F) {
					if (fontSizeScale == 1) {
						style.getFontStyle()
								.setSize(ObjectConverter.doubleToInt(
										MathHelper.round(style.getFontStyle().getSize() / 100.0F * result)));
					} else {
						style.getFontStyle()
								.setSize(ObjectConverter.doubleToInt(MathHelper.round(result * 1.333F)));
					}
				}
			}

			int opacity = 255;

			style.setOpacity(255);
			// The "%" is stripped, so "50%" gives 50, which later serves as the fill colour's
			// alpha percentage. Without a valid value the opacity stays 255, and parseColor clamps
			// that to 100%, which is full alpha.
			if (opacityValue.length() > 1) {
				opacityValue = StringHelper.replaceValue(opacityValue, "%", StringHelper.empty);
				int[] tempOpacity = new int[]{255};
				boolean tempValue = IntParser.tryParse(opacityValue, tempOpacity);
				opacity = tempOpacity[0];
				if (tempValue) {
					style.setOpacity(opacity);
				}
			}

			if (!StringHelper.isNullOrEmpty(fontFamilyStyle)) {
				style.getFontStyle().setFamily(fontFamilyStyle);
			}

			// This runs after style:font-name, so fo:font-family wins when both are present.
			// Single quotes are removed from the name.
			if (!StringHelper.isNullOrEmpty(fontFamily)) {
				style.getFontStyle().setFamily(StringHelper.replaceValue(fontFamily, "'", StringHelper.empty));
			}

			// The current fill's kind is the default. An inherited solid or hatch fill therefore
			// re-runs its branch below and is rebuilt from this element's fill colour.
			int fillType = parseFillKind(fill, style.getFill() != null ? style.getFill().getKind() : 0);
			if (fillType == 4) {
				String imageName = SvgParser.getAttributeValue(element, "draw:fill-image-name");
				// The image is looked up as a named style by its draw:name. The fill is replaced
				// only when the loader actually yields an image.
				NamedStyle namedStyle = context.findStyle("draw:name", imageName);
				if (namedStyle != null) {
					ImageLoader loader = new ImageLoader();
					ImageResource resx = new ImageResource(null);
					loader.load(context, resx, namedStyle);
					if (resx.getImage() != null) {
						ImageFill brush = new ImageFill();
						brush.setImage(resx.getImage());
						style.setFill(brush);
					}
				}
			}

			if (fillType == 3) {
				String fillGradient = SvgParser.getAttributeValue(element, "draw:fill-gradient-name");
				NamedStyle namedStyle = context.findStyle("draw:name", fillGradient);
				if (namedStyle != null) {
					GradientFill brushx = new GradientFill();
					// Default 6 marks an unrecognised or missing gradient style. In that case no
					// gradient fill is set and the existing fill stays.
					brushx.setStyle(parseGradientStyle(
							SvgParser.getAttributeValue(namedStyle.getElement(), "draw:style"), 6));
					if (brushx.getStyle() != 6) {
						brushx.setStartColor(parseColor(
								SvgParser.getAttributeValue(namedStyle.getElement(), "draw:start-color"), 255, 0));
						brushx.setEndColor(parseColor(
								SvgParser.getAttributeValue(namedStyle.getElement(), "draw:end-color"), 255, 0));
						// The angle attribute is divided by 10 and offset by 90. For example, 450
						// becomes 45 + 90 = 135.
						brushx.setAngle(SvgParser.getFloatAttribute(namedStyle.getElement(), "draw:angle",
								StringHelper.empty) / 10.0F + 90.0F);
						style.setFill(brushx);
					}
				}
			}

			if (fillType == 1) {
				// The keyword "none" also maps to kind 1 but gets colour 0, with no alpha bits
				// set.
				int color = "none".equals(StringHelper.toLower(fill)) ? 0 : parseColor(fillColor, opacity, 0);
				SolidFill brushxx = new SolidFill();
				brushxx.setColor(color);
				style.setFill(brushxx);
			}

			if (fillType == 2) {
				int color = "none".equals(StringHelper.toLower(fill)) ? 0 : parseColor(fillColor, opacity, 0);
				HatchFill brushxx = new HatchFill();
				brushxx.setColor(color);
				style.setFill(brushxx);
			}

			String lineWidth = SvgParser.getAttributeValue(element, "svg:stroke-width");
			// When no width attribute is present, the existing line width is kept. Otherwise the
			// width is read in centimetres, scaled by 39.4 and rounded.
			style.getLineStyle()
					.setWidth(StringHelper.isNullOrEmpty(lineWidth) ? style.getLineStyle().getWidth()
							: ObjectConverter.doubleToInt(
									MathHelper.round(parseLength(lineWidth, "cm", 0.0F) * 39.4F)));
			style.getLineStyle().setStyle(parseLineStyle(stroke, style.getLineStyle().getStyle()));
			SolidFill lineBrush = new SolidFill();
			style.getLineStyle().setBrush(lineBrush);
			// Line style 0 ("none") gets colour 0. Every other style takes the stroke colour at
			// full alpha, or 0 if that colour fails to parse.
			lineBrush
					.setColor(style.getLineStyle().getStyle() == 0 ? 0 : parseColor(strokeColor, 255, 0));
			// Any non-empty value other than "single" turns strikeout off. Bold and italic below
			// follow the same pattern with "bold" and "italic".
			if (!StringHelper.isNullOrEmpty(strikeout)) {
				style.getFontStyle().setStrikeout("single".equals(strikeout));
			}

			if (!StringHelper.isNullOrEmpty(fontWeight)) {
				style.getFontStyle().setBold("bold".equals(fontWeight));
			}

			if (!StringHelper.isNullOrEmpty(fontStyle)) {
				style.getFontStyle().setItalic("italic".equals(fontStyle));
			}

			if (!StringHelper.isNullOrEmpty(fontTextColor)) {
				style.setTextColor(parseColor(fontTextColor, 255, style.getTextColor()));
			}

			// fo:text-align takes priority. The draw:textarea-horizontal-align value is used only
			// when fo:text-align is blank.
			textAlign = StringHelper.isNullOrEmpty(StringHelper.trim(textAlign)) ? textHorizontalAlign
					: textAlign;
			// center gives 2, justify gives 4, and end or right give 1, each resetting the indent
			// to 0. start or left give 0 and also read the space-before and indent settings.
			if (!StringHelper.isNullOrEmpty(textAlign)) {
				switch (styleKeywords.indexOf(textAlign)) {
				case 13:
					style.setAlignment(2);
					style.setIndent(0.0F);
					break;
				case 14:
					style.setAlignment(4);
					style.setIndent(0.0F);
					break;
				case 15:
				case 16:
					style.setAlignment(1);
					style.setIndent(0.0F);
					break;
				case 17:
				case 18:
					style.setAlignment(0);

					if (!StringHelper.isNullOrEmpty(textSpaceBefore)) {
						textSpaceBefore = StringHelper.replaceValue(textSpaceBefore, "cm", StringHelper.empty);
						float[] spaceBefore = new float[]{0.0F};
						boolean tempSpaceBefore = FloatParser.tryParse(textSpaceBefore, spaceBefore);
						if (tempSpaceBefore) {
							style.setSpaceBefore(spaceBefore[0] * 39.4F);
						}
					}

					// The indent is taken from style:position. When that attribute is absent, the
					// previous indent is kept.
					if (!StringHelper.isNullOrEmpty(StringHelper.trim(position))) {
						style.setIndent(parseLength(position, "cm", 0.0F) * 39.4F);
					}
				}
			}

			if (!StringHelper.isNullOrEmpty(textVerticalAlign)) {
				// The vertical bits are OR'd onto the horizontal value set above: middle adds 16,
				// bottom adds 8 and top adds nothing. Example: center plus bottom gives 2 | 8 =
				// 10. Because nothing clears the alignment first, bits from an earlier call stay
				// set if no horizontal value resets it.
				switch (styleKeywords.indexOf(textVerticalAlign)) {
				case 19:
					style.setAlignment(style.getAlignment() | 16);
					break;
				case 20:
					style.setAlignment(style.getAlignment() | 0);
					break;
				case 21:
					style.setAlignment(style.getAlignment() | 8);
				}
			}

			// The "%" is removed, so "115%" gives 115. Unparseable text gives 100, and a
			// single-character value is ignored.
			if (!StringHelper.isNullOrEmpty(lineHeight) && lineHeight.length() > 1) {
				style.setLineHeight(ObjectConverter.doubleToInt(parseLength(lineHeight, "%", 100.0F)));
			}

			return style;
		}
	}
}
