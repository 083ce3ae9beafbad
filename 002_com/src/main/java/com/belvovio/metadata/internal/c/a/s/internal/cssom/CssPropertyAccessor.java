/*
 * Exposes a CssComputedStyleList to scripts as a fixed set of named CSS properties, each reached
 * through a get_ and a set_ accessor name. registerProperties declares the plain property names to
 * the FunctionBase machinery. invokeMethod receives an accessor name, finds its position in the
 * accessorNames table and switches on that position to call the matching getter or setter on the
 * style object wrapped by the target. Getters hand their result to toScriptValue; setters need
 * exactly one argument, pass its string form to the style object and return undefinedResult. Three
 * lists must stay in step because the switch works only on table positions: the registered names,
 * the table pairs and the case labels.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.vendor.html.engine.internal.css.CssComputedStyleList;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.vendor.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

/**
 * Adds no mutable fields of its own: the two static fields are built once at class initialisation,
 * and the message field is final. Each call therefore reads or writes only the style object
 * carried by its target argument, so one accessor instance can serve any number of style lists.
 */
public class CssPropertyAccessor extends FunctionBase {
	/**
	 * Resolved once, when the class is initialised, and shared by all instances. getTargetType
	 * hands back this same object on every call, while getItemType asks TypeConverter again on
	 * each call.
	 */
	private static final ClrType targetType = TypeConverter.getTypeInfo(CssComputedStyleList.class);
	
	/**
	 * Registers 122 names, each with the same flag value 3; what that value means is decided by
	 * FunctionBase.addProperty, not here. The names appear in the same order as the get_/set_
	 * pairs in accessorNames, so the name at zero-based position k here matches table entries 2k
	 * and 2k+1. For example azimuth is k=0 with entries 0 and 1, and zIndex is k=121 with entries
	 * 242 and 243. Keeping both lists in one order makes them easy to check against each other.
	 */
	@Override
	public void registerProperties() {
		// Positions k=0 to 6: azimuth and the background family, whose accessors occupy switch
		// cases 0 through 13. backgroundRepeat, at k=6, ends the group with cases 12 and 13.
		addProperty("azimuth", 3);
		addProperty("background", 3);
		addProperty("backgroundAttachment", 3);
		addProperty("backgroundColor", 3);
		addProperty("backgroundImage", 3);
		addProperty("backgroundPosition", 3);
		addProperty("backgroundRepeat", 3);
		
		// Positions k=7 to 15, cases 14 through 31. The four side shorthands run top, right,
		// bottom, left. The colour, style and width groups below keep that same side order, so
		// their case numbers rise in the same pattern.
		addProperty("border", 3);
		addProperty("borderCollapse", 3);
		addProperty("borderColor", 3);
		addProperty("borderSpacing", 3);
		addProperty("borderStyle", 3);
		addProperty("borderTop", 3);
		addProperty("borderRight", 3);
		addProperty("borderBottom", 3);
		addProperty("borderLeft", 3);
		
		// Per-side colours, k=16 to 19, cases 32 to 39; borderTopColor is 2×16=32 for its getter
		// and 33 for its setter.
		addProperty("borderTopColor", 3);
		addProperty("borderRightColor", 3);
		addProperty("borderBottomColor", 3);
		addProperty("borderLeftColor", 3);
		
		// Per-side styles, k=20 to 23, cases 40 to 47, again in top, right, bottom, left order.
		addProperty("borderTopStyle", 3);
		addProperty("borderRightStyle", 3);
		addProperty("borderBottomStyle", 3);
		addProperty("borderLeftStyle", 3);
		
		// Per-side widths, k=24 to 27, cases 48 to 55; borderLeftWidth is 2×27=54 and 55.
		addProperty("borderTopWidth", 3);
		addProperty("borderRightWidth", 3);
		addProperty("borderBottomWidth", 3);
		addProperty("borderLeftWidth", 3);
		
		// borderWidth is k=28, so it maps to cases 56 and 57. It follows the per-side widths
		// rather than joining the border shorthands above, and accessorNames places its pair at
		// the same point.
		addProperty("borderWidth", 3);
		
		// k=29 to 34: bottom through content, cases 58 to 69; color, at k=33, lands on 66 and 67.
		addProperty("bottom", 3);
		addProperty("captionSide", 3);
		addProperty("clear", 3);
		addProperty("clip", 3);
		addProperty("color", 3);
		addProperty("content", 3);
		
		// Counter properties, k=35 and 36, cases 70 to 73.
		addProperty("counterIncrement", 3);
		addProperty("counterReset", 3);
		
		// cue group, k=37 to 39, cases 74 to 79.
		addProperty("cue", 3);
		addProperty("cueAfter", 3);
		addProperty("cueBefore", 3);
		
		// k=40 to 44, cases 80 to 89; emptyCells, at k=44, closes the run at 88 and 89.
		addProperty("cursor", 3);
		addProperty("direction", 3);
		addProperty("display", 3);
		addProperty("elevation", 3);
		addProperty("emptyCells", 3);
		
		// Registered as cssFloat; the table uses get_cssFloat and set_cssFloat at 90 and 91, and
		// the style methods are getCssFloat and setCssFloat. Renaming it means changing all three
		// places together.
		addProperty("cssFloat", 3);
		
		// Font family of names, k=46 to 53, cases 92 to 107; fontWeight is 2×53=106 and 107.
		addProperty("font", 3);
		addProperty("fontFamily", 3);
		addProperty("fontSize", 3);
		addProperty("fontSizeAdjust", 3);
		addProperty("fontStretch", 3);
		addProperty("fontStyle", 3);
		addProperty("fontVariant", 3);
		addProperty("fontWeight", 3);
		
		// k=54 to 57, cases 108 to 115: height, left, letterSpacing, lineHeight.
		addProperty("height", 3);
		addProperty("left", 3);
		addProperty("letterSpacing", 3);
		addProperty("lineHeight", 3);
		
		// List-style names, k=58 to 61, cases 116 to 123.
		addProperty("listStyle", 3);
		addProperty("listStyleImage", 3);
		addProperty("listStylePosition", 3);
		addProperty("listStyleType", 3);
		
		// Margin shorthand and sides, k=62 to 66, cases 124 to 133, in top, right, bottom, left
		// order after the shorthand.
		addProperty("margin", 3);
		addProperty("marginTop", 3);
		addProperty("marginRight", 3);
		addProperty("marginBottom", 3);
		addProperty("marginLeft", 3);
		
		// k=67 to 73, cases 134 to 147, from markerOffset to orphans.
		addProperty("markerOffset", 3);
		addProperty("marks", 3);
		addProperty("maxHeight", 3);
		addProperty("maxWidth", 3);
		addProperty("minHeight", 3);
		addProperty("minWidth", 3);
		addProperty("orphans", 3);
		
		// Outline names and overflow, k=74 to 78, cases 148 to 157.
		addProperty("outline", 3);
		addProperty("outlineColor", 3);
		addProperty("outlineStyle", 3);
		addProperty("outlineWidth", 3);
		addProperty("overflow", 3);
		
		// Padding shorthand and sides, k=79 to 83, cases 158 to 167, in the same side order as
		// margin.
		addProperty("padding", 3);
		addProperty("paddingTop", 3);
		addProperty("paddingRight", 3);
		addProperty("paddingBottom", 3);
		addProperty("paddingLeft", 3);
		
		// Page and page-break names, k=84 to 87, cases 168 to 175.
		addProperty("page", 3);
		addProperty("pageBreakAfter", 3);
		addProperty("pageBreakBefore", 3);
		addProperty("pageBreakInside", 3);
		
		// pause group, k=88 to 90, cases 176 to 181.
		addProperty("pause", 3);
		addProperty("pauseAfter", 3);
		addProperty("pauseBefore", 3);
		
		// pitch, pitchRange and playDuring, k=91 to 93, cases 182 to 187.
		addProperty("pitch", 3);
		addProperty("pitchRange", 3);
		addProperty("playDuring", 3);
		
		// k=94 to 105, cases 188 to 211, from position to tableLayout; speak and its three
		// variants sit at k=99 to 102.
		addProperty("position", 3);
		addProperty("quotes", 3);
		addProperty("richness", 3);
		addProperty("right", 3);
		addProperty("size", 3);
		addProperty("speak", 3);
		addProperty("speakHeader", 3);
		addProperty("speakNumeral", 3);
		addProperty("speakPunctuation", 3);
		addProperty("speechRate", 3);
		addProperty("stress", 3);
		addProperty("tableLayout", 3);
		
		// Text names, k=106 to 110, cases 212 to 221.
		addProperty("textAlign", 3);
		addProperty("textDecoration", 3);
		addProperty("textIndent", 3);
		addProperty("textShadow", 3);
		addProperty("textTransform", 3);
		
		// k=111 to 114, cases 222 to 229: top, unicodeBidi, verticalAlign, visibility.
		addProperty("top", 3);
		addProperty("unicodeBidi", 3);
		addProperty("verticalAlign", 3);
		addProperty("visibility", 3);
		
		// Closing run, k=115 to 121, cases 230 to 243. A new name appended after zIndex would take
		// k=122 and need table entries and cases 244 and 245.
		addProperty("voiceFamily", 3);
		addProperty("volume", 3);
		addProperty("whiteSpace", 3);
		addProperty("widows", 3);
		addProperty("width", 3);
		addProperty("wordSpacing", 3);
		addProperty("zIndex", 3);
	}

	/**
	 * Reports CssComputedStyleList as the type this accessor serves; invokeMethod casts each
	 * target's wrapped object to that same class.
	 */
	@Override
	public ClrType getTargetType() {
		return targetType;
	}

	/**
	 * One message for every setter branch that gets a wrong argument count. Because the field is
	 * final, all of them throw with identical text.
	 */
	private final String argumentCountMessage = "invalid arguments count.";

	/**
	 * Maps the accessor name to its table position p and runs case p. An even p=2k reads property
	 * k and returns it through toScriptValue. An odd p=2k+1 requires exactly one argument, writes
	 * its toString form to property k and returns undefinedResult. Any position no case lists ends
	 * in the default branch. Getter cases never look at args, so extra arguments to a getter are
	 * ignored; in setter cases a null args array fails with NullPointerException at the length
	 * check.
	 */
	@Override
	protected ScriptValue invokeMethod(String name, ScriptValue target, ScriptValue[] args) {
		// The cast runs before the switch. A target wrapping some other class therefore fails with
		// ClassCastException even when the name is unknown, and a null target fails here with
		// NullPointerException. A null wrapped object passes the cast and only fails once a case
		// calls a method on style.
		com.belvovio.metadata.internal.vendor.html.engine.internal.css.CssComputedStyleList style = (com.belvovio.metadata.internal.vendor.html.engine.internal.css.CssComputedStyleList) target.getWrappedObject();

		// Even indexes of accessorNames are getters, odd indexes the matching setters.
		switch (accessorNames.indexOf(name)) {
			// Worked example: the name get_azimuth sits at position 0, so this case reads azimuth
			// and wraps it; set_azimuth sits at position 1 and goes to the next case.
			case 0:
				return toScriptValue(style.getAzimuth());
			case 1:
				// Both zero and two arguments throw ScriptException before style is touched, so a
				// rejected assignment leaves the property as it was.
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				// Passes the string form produced by toString on the script value, so a number or
				// other non-string argument reaches the style setter in that form. This class does
				// no parsing or checking of CSS syntax.
				style.setAzimuth(args[0].toString());
				// Assignment yields undefinedResult, not the new value; a caller that needs the
				// stored value must call the matching getter afterwards, which returns whatever
				// the style object kept.
				return undefinedResult();
			case 2:
				// Every later pair repeats the azimuth pattern; background is k=1, so
				// get_background is 2 and set_background is 3.
				return toScriptValue(style.getBackground());
			case 3:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBackground(args[0].toString());
				return undefinedResult();
			case 4:
				return toScriptValue(style.getBackgroundAttachment());
			case 5:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBackgroundAttachment(args[0].toString());
				return undefinedResult();
			case 6:
				return toScriptValue(style.getBackgroundColor());
			case 7:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBackgroundColor(args[0].toString());
				return undefinedResult();
			case 8:
				return toScriptValue(style.getBackgroundImage());
			case 9:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBackgroundImage(args[0].toString());
				return undefinedResult();
			case 10:
				return toScriptValue(style.getBackgroundPosition());
			case 11:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBackgroundPosition(args[0].toString());
				return undefinedResult();
			case 12:
				return toScriptValue(style.getBackgroundRepeat());
			case 13:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBackgroundRepeat(args[0].toString());
				return undefinedResult();
			case 14:
				// border is k=7, so its getter is 2×7=14 and its setter 15; the side shorthands
				// follow at 24 through 31.
				return toScriptValue(style.getBorder());
			case 15:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorder(args[0].toString());
				return undefinedResult();
			case 16:
				return toScriptValue(style.getBorderCollapse());
			case 17:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderCollapse(args[0].toString());
				return undefinedResult();
			case 18:
				return toScriptValue(style.getBorderColor());
			case 19:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderColor(args[0].toString());
				return undefinedResult();
			case 20:
				return toScriptValue(style.getBorderSpacing());
			case 21:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderSpacing(args[0].toString());
				return undefinedResult();
			case 22:
				return toScriptValue(style.getBorderStyle());
			case 23:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderStyle(args[0].toString());
				return undefinedResult();
			case 24:
				return toScriptValue(style.getBorderTop());
			case 25:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderTop(args[0].toString());
				return undefinedResult();
			case 26:
				return toScriptValue(style.getBorderRight());
			case 27:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderRight(args[0].toString());
				return undefinedResult();
			case 28:
				return toScriptValue(style.getBorderBottom());
			case 29:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderBottom(args[0].toString());
				return undefinedResult();
			case 30:
				return toScriptValue(style.getBorderLeft());
			case 31:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderLeft(args[0].toString());
				return undefinedResult();
			// Per-side colours start here: borderTopColor is k=16, giving 32 and 33, and
			// borderLeftColor ends the group at 38 and 39.
			case 32:
				return toScriptValue(style.getBorderTopColor());
			case 33:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderTopColor(args[0].toString());
				return undefinedResult();
			case 34:
				return toScriptValue(style.getBorderRightColor());
			case 35:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderRightColor(args[0].toString());
				return undefinedResult();
			case 36:
				return toScriptValue(style.getBorderBottomColor());
			case 37:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderBottomColor(args[0].toString());
				return undefinedResult();
			case 38:
				return toScriptValue(style.getBorderLeftColor());
			case 39:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderLeftColor(args[0].toString());
				return undefinedResult();
			case 40:
				return toScriptValue(style.getBorderTopStyle());
			case 41:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderTopStyle(args[0].toString());
				return undefinedResult();
			case 42:
				return toScriptValue(style.getBorderRightStyle());
			case 43:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderRightStyle(args[0].toString());
				return undefinedResult();
			case 44:
				return toScriptValue(style.getBorderBottomStyle());
			case 45:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderBottomStyle(args[0].toString());
				return undefinedResult();
			case 46:
				return toScriptValue(style.getBorderLeftStyle());
			case 47:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderLeftStyle(args[0].toString());
				return undefinedResult();
			case 48:
				return toScriptValue(style.getBorderTopWidth());
			case 49:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderTopWidth(args[0].toString());
				return undefinedResult();
			case 50:
				return toScriptValue(style.getBorderRightWidth());
			case 51:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderRightWidth(args[0].toString());
				return undefinedResult();
			case 52:
				return toScriptValue(style.getBorderBottomWidth());
			case 53:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderBottomWidth(args[0].toString());
				return undefinedResult();
			case 54:
				return toScriptValue(style.getBorderLeftWidth());
			case 55:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderLeftWidth(args[0].toString());
				return undefinedResult();
			// borderWidth is k=28, following borderLeftWidth at 54 and 55, so its pair is 56 and
			// 57.
			case 56:
				return toScriptValue(style.getBorderWidth());
			case 57:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBorderWidth(args[0].toString());
				return undefinedResult();
			case 58:
				return toScriptValue(style.getBottom());
			case 59:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setBottom(args[0].toString());
				return undefinedResult();
			case 60:
				return toScriptValue(style.getCaptionSide());
			case 61:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCaptionSide(args[0].toString());
				return undefinedResult();
			case 62:
				return toScriptValue(style.getClear());
			case 63:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setClear(args[0].toString());
				return undefinedResult();
			case 64:
				return toScriptValue(style.getClip());
			case 65:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setClip(args[0].toString());
				return undefinedResult();
			// color is k=33: get_color maps to 66 and set_color to 67, which writes the toString
			// form of its single argument.
			case 66:
				return toScriptValue(style.getColor());
			case 67:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setColor(args[0].toString());
				return undefinedResult();
			case 68:
				return toScriptValue(style.getContent());
			case 69:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setContent(args[0].toString());
				return undefinedResult();
			case 70:
				return toScriptValue(style.getCounterIncrement());
			case 71:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCounterIncrement(args[0].toString());
				return undefinedResult();
			case 72:
				return toScriptValue(style.getCounterReset());
			case 73:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCounterReset(args[0].toString());
				return undefinedResult();
			case 74:
				return toScriptValue(style.getCue());
			case 75:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCue(args[0].toString());
				return undefinedResult();
			case 76:
				return toScriptValue(style.getCueAfter());
			case 77:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCueAfter(args[0].toString());
				return undefinedResult();
			case 78:
				return toScriptValue(style.getCueBefore());
			case 79:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCueBefore(args[0].toString());
				return undefinedResult();
			case 80:
				return toScriptValue(style.getCursor());
			case 81:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCursor(args[0].toString());
				return undefinedResult();
			case 82:
				return toScriptValue(style.getDirection());
			case 83:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setDirection(args[0].toString());
				return undefinedResult();
			case 84:
				return toScriptValue(style.getDisplay());
			case 85:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setDisplay(args[0].toString());
				return undefinedResult();
			case 86:
				return toScriptValue(style.getElevation());
			case 87:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setElevation(args[0].toString());
				return undefinedResult();
			case 88:
				return toScriptValue(style.getEmptyCells());
			case 89:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setEmptyCells(args[0].toString());
				return undefinedResult();
			case 90:
				// Calls getCssFloat; the script-facing name is cssFloat at k=45, so 90 reads and
				// 91 writes.
				return toScriptValue(style.getCssFloat());
			case 91:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setCssFloat(args[0].toString());
				return undefinedResult();
			case 92:
				// font shorthand, k=46, cases 92 and 93; the font longhands follow up to
				// fontWeight at 106 and 107.
				return toScriptValue(style.getFont());
			case 93:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFont(args[0].toString());
				return undefinedResult();
			case 94:
				return toScriptValue(style.getFontFamily());
			case 95:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFontFamily(args[0].toString());
				return undefinedResult();
			case 96:
				return toScriptValue(style.getFontSize());
			case 97:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFontSize(args[0].toString());
				return undefinedResult();
			case 98:
				return toScriptValue(style.getFontSizeAdjust());
			case 99:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFontSizeAdjust(args[0].toString());
				return undefinedResult();
			case 100:
				return toScriptValue(style.getFontStretch());
			case 101:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFontStretch(args[0].toString());
				return undefinedResult();
			case 102:
				return toScriptValue(style.getFontStyle());
			case 103:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFontStyle(args[0].toString());
				return undefinedResult();
			case 104:
				return toScriptValue(style.getFontVariant());
			case 105:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFontVariant(args[0].toString());
				return undefinedResult();
			case 106:
				return toScriptValue(style.getFontWeight());
			case 107:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setFontWeight(args[0].toString());
				return undefinedResult();
			case 108:
				return toScriptValue(style.getHeight());
			case 109:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setHeight(args[0].toString());
				return undefinedResult();
			case 110:
				return toScriptValue(style.getLeft());
			case 111:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setLeft(args[0].toString());
				return undefinedResult();
			case 112:
				return toScriptValue(style.getLetterSpacing());
			case 113:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setLetterSpacing(args[0].toString());
				return undefinedResult();
			case 114:
				return toScriptValue(style.getLineHeight());
			case 115:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setLineHeight(args[0].toString());
				return undefinedResult();
			case 116:
				return toScriptValue(style.getListStyle());
			case 117:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setListStyle(args[0].toString());
				return undefinedResult();
			case 118:
				return toScriptValue(style.getListStyleImage());
			case 119:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setListStyleImage(args[0].toString());
				return undefinedResult();
			case 120:
				return toScriptValue(style.getListStylePosition());
			case 121:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setListStylePosition(args[0].toString());
				return undefinedResult();
			case 122:
				return toScriptValue(style.getListStyleType());
			case 123:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setListStyleType(args[0].toString());
				return undefinedResult();
			case 124:
				// margin shorthand, k=62, cases 124 and 125; its four sides take 126 to 133.
				return toScriptValue(style.getMargin());
			case 125:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMargin(args[0].toString());
				return undefinedResult();
			case 126:
				return toScriptValue(style.getMarginTop());
			case 127:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMarginTop(args[0].toString());
				return undefinedResult();
			case 128:
				return toScriptValue(style.getMarginRight());
			case 129:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMarginRight(args[0].toString());
				return undefinedResult();
			case 130:
				return toScriptValue(style.getMarginBottom());
			case 131:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMarginBottom(args[0].toString());
				return undefinedResult();
			case 132:
				return toScriptValue(style.getMarginLeft());
			case 133:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMarginLeft(args[0].toString());
				return undefinedResult();
			case 134:
				return toScriptValue(style.getMarkerOffset());
			case 135:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMarkerOffset(args[0].toString());
				return undefinedResult();
			case 136:
				return toScriptValue(style.getMarks());
			case 137:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMarks(args[0].toString());
				return undefinedResult();
			case 138:
				return toScriptValue(style.getMaxHeight());
			case 139:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMaxHeight(args[0].toString());
				return undefinedResult();
			case 140:
				return toScriptValue(style.getMaxWidth());
			case 141:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMaxWidth(args[0].toString());
				return undefinedResult();
			case 142:
				return toScriptValue(style.getMinHeight());
			case 143:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMinHeight(args[0].toString());
				return undefinedResult();
			case 144:
				return toScriptValue(style.getMinWidth());
			case 145:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setMinWidth(args[0].toString());
				return undefinedResult();
			case 146:
				// orphans is k=73, so 146 reads and 147 writes; the outline group starts at 148.
				return toScriptValue(style.getOrphans());
			case 147:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setOrphans(args[0].toString());
				return undefinedResult();
			case 148:
				return toScriptValue(style.getOutline());
			case 149:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setOutline(args[0].toString());
				return undefinedResult();
			case 150:
				return toScriptValue(style.getOutlineColor());
			case 151:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setOutlineColor(args[0].toString());
				return undefinedResult();
			case 152:
				return toScriptValue(style.getOutlineStyle());
			case 153:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setOutlineStyle(args[0].toString());
				return undefinedResult();
			case 154:
				return toScriptValue(style.getOutlineWidth());
			case 155:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setOutlineWidth(args[0].toString());
				return undefinedResult();
			case 156:
				return toScriptValue(style.getOverflow());
			case 157:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setOverflow(args[0].toString());
				return undefinedResult();
			case 158:
				// padding shorthand, k=79, cases 158 and 159; its sides take 160 to 167.
				return toScriptValue(style.getPadding());
			case 159:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPadding(args[0].toString());
				return undefinedResult();
			case 160:
				return toScriptValue(style.getPaddingTop());
			case 161:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPaddingTop(args[0].toString());
				return undefinedResult();
			case 162:
				return toScriptValue(style.getPaddingRight());
			case 163:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPaddingRight(args[0].toString());
				return undefinedResult();
			case 164:
				return toScriptValue(style.getPaddingBottom());
			case 165:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPaddingBottom(args[0].toString());
				return undefinedResult();
			case 166:
				return toScriptValue(style.getPaddingLeft());
			case 167:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPaddingLeft(args[0].toString());
				return undefinedResult();
			case 168:
				return toScriptValue(style.getPage());
			case 169:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPage(args[0].toString());
				return undefinedResult();
			case 170:
				return toScriptValue(style.getPageBreakAfter());
			case 171:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPageBreakAfter(args[0].toString());
				return undefinedResult();
			case 172:
				return toScriptValue(style.getPageBreakBefore());
			case 173:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPageBreakBefore(args[0].toString());
				return undefinedResult();
			case 174:
				return toScriptValue(style.getPageBreakInside());
			case 175:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPageBreakInside(args[0].toString());
				return undefinedResult();
			case 176:
				return toScriptValue(style.getPause());
			case 177:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPause(args[0].toString());
				return undefinedResult();
			case 178:
				return toScriptValue(style.getPauseAfter());
			case 179:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPauseAfter(args[0].toString());
				return undefinedResult();
			case 180:
				return toScriptValue(style.getPauseBefore());
			case 181:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPauseBefore(args[0].toString());
				return undefinedResult();
			case 182:
				return toScriptValue(style.getPitch());
			case 183:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPitch(args[0].toString());
				return undefinedResult();
			case 184:
				return toScriptValue(style.getPitchRange());
			case 185:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPitchRange(args[0].toString());
				return undefinedResult();
			case 186:
				return toScriptValue(style.getPlayDuring());
			case 187:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPlayDuring(args[0].toString());
				return undefinedResult();
			case 188:
				// position is k=94, so 188 and 189; the run through tableLayout ends at 210 and
				// 211.
				return toScriptValue(style.getPosition());
			case 189:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setPosition(args[0].toString());
				return undefinedResult();
			case 190:
				return toScriptValue(style.getQuotes());
			case 191:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setQuotes(args[0].toString());
				return undefinedResult();
			case 192:
				return toScriptValue(style.getRichness());
			case 193:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setRichness(args[0].toString());
				return undefinedResult();
			case 194:
				return toScriptValue(style.getRight());
			case 195:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setRight(args[0].toString());
				return undefinedResult();
			case 196:
				return toScriptValue(style.getSize());
			case 197:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setSize(args[0].toString());
				return undefinedResult();
			case 198:
				return toScriptValue(style.getSpeak());
			case 199:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setSpeak(args[0].toString());
				return undefinedResult();
			case 200:
				return toScriptValue(style.getSpeakHeader());
			case 201:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setSpeakHeader(args[0].toString());
				return undefinedResult();
			case 202:
				return toScriptValue(style.getSpeakNumeral());
			case 203:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setSpeakNumeral(args[0].toString());
				return undefinedResult();
			case 204:
				return toScriptValue(style.getSpeakPunctuation());
			case 205:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setSpeakPunctuation(args[0].toString());
				return undefinedResult();
			case 206:
				return toScriptValue(style.getSpeechRate());
			case 207:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setSpeechRate(args[0].toString());
				return undefinedResult();
			case 208:
				return toScriptValue(style.getStress());
			case 209:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setStress(args[0].toString());
				return undefinedResult();
			case 210:
				return toScriptValue(style.getTableLayout());
			case 211:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setTableLayout(args[0].toString());
				return undefinedResult();
			case 212:
				// textAlign is k=106, cases 212 and 213; textTransform ends the text group at 220
				// and 221.
				return toScriptValue(style.getTextAlign());
			case 213:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setTextAlign(args[0].toString());
				return undefinedResult();
			case 214:
				return toScriptValue(style.getTextDecoration());
			case 215:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setTextDecoration(args[0].toString());
				return undefinedResult();
			case 216:
				return toScriptValue(style.getTextIndent());
			case 217:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setTextIndent(args[0].toString());
				return undefinedResult();
			case 218:
				return toScriptValue(style.getTextShadow());
			case 219:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setTextShadow(args[0].toString());
				return undefinedResult();
			case 220:
				return toScriptValue(style.getTextTransform());
			case 221:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setTextTransform(args[0].toString());
				return undefinedResult();
			case 222:
				return toScriptValue(style.getTop());
			case 223:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setTop(args[0].toString());
				return undefinedResult();
			case 224:
				return toScriptValue(style.getUnicodeBidi());
			case 225:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setUnicodeBidi(args[0].toString());
				return undefinedResult();
			case 226:
				return toScriptValue(style.getVerticalAlign());
			case 227:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setVerticalAlign(args[0].toString());
				return undefinedResult();
			case 228:
				return toScriptValue(style.getVisibility());
			case 229:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setVisibility(args[0].toString());
				return undefinedResult();
			case 230:
				return toScriptValue(style.getVoiceFamily());
			case 231:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setVoiceFamily(args[0].toString());
				return undefinedResult();
			case 232:
				return toScriptValue(style.getVolume());
			case 233:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setVolume(args[0].toString());
				return undefinedResult();
			case 234:
				// whiteSpace is k=117, so 234 reads and 235 writes.
				return toScriptValue(style.getWhiteSpace());
			case 235:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setWhiteSpace(args[0].toString());
				return undefinedResult();
			case 236:
				return toScriptValue(style.getWidows());
			case 237:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setWidows(args[0].toString());
				return undefinedResult();
			case 238:
				return toScriptValue(style.getWidth());
			case 239:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setWidth(args[0].toString());
				return undefinedResult();
			case 240:
				return toScriptValue(style.getWordSpacing());
			case 241:
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setWordSpacing(args[0].toString());
				return undefinedResult();
			case 242:
				// zIndex is the last property, k=121, so its getter is 2×121=242.
				return toScriptValue(style.getZIndex());
			case 243:
				// 243 is the highest position the switch handles; the table holds 244 names,
				// positions 0 to 243.
				if (args.length != 1)
					throw new ScriptException(this.argumentCountMessage);
				style.setZIndex(args[0].toString());
				return undefinedResult();
			// Reached for any position no case lists, such as a name that is not in accessorNames.
			// The error text does not include the requested name.
			default:
				throw new ScriptException("unknown function");
		}

	}

	/**
	 * Holds 244 accessor names as 122 get_/set_ pairs, getter first, in the same order as
	 * registerProperties. An entry's position is its case label in invokeMethod. Inserting a pair
	 * anywhere but the end shifts every later position by two, and every later case must be
	 * renumbered to match. For example, a new pair placed before azimuth would move get_azimuth
	 * from 0 to 2 and zIndex's setter from 243 to 245.
	 */
	private static final AttributeNameTable accessorNames = new AttributeNameTable(
			"get_azimuth", "set_azimuth",
			"get_background", "set_background",
			"get_backgroundAttachment", "set_backgroundAttachment",
			"get_backgroundColor", "set_backgroundColor",
			"get_backgroundImage", "set_backgroundImage",
			"get_backgroundPosition", "set_backgroundPosition",
			"get_backgroundRepeat", "set_backgroundRepeat",
			"get_border", "set_border",
			"get_borderCollapse", "set_borderCollapse",
			"get_borderColor", "set_borderColor",
			"get_borderSpacing", "set_borderSpacing",
			"get_borderStyle", "set_borderStyle",
			"get_borderTop", "set_borderTop",
			"get_borderRight", "set_borderRight",
			"get_borderBottom", "set_borderBottom",
			"get_borderLeft", "set_borderLeft",
			"get_borderTopColor", "set_borderTopColor",
			"get_borderRightColor", "set_borderRightColor",
			"get_borderBottomColor", "set_borderBottomColor",
			"get_borderLeftColor", "set_borderLeftColor",
			"get_borderTopStyle", "set_borderTopStyle",
			"get_borderRightStyle", "set_borderRightStyle",
			"get_borderBottomStyle", "set_borderBottomStyle",
			"get_borderLeftStyle", "set_borderLeftStyle",
			"get_borderTopWidth", "set_borderTopWidth",
			"get_borderRightWidth", "set_borderRightWidth",
			"get_borderBottomWidth", "set_borderBottomWidth",
			"get_borderLeftWidth", "set_borderLeftWidth",
			"get_borderWidth", "set_borderWidth",
			"get_bottom", "set_bottom",
			"get_captionSide", "set_captionSide",
			"get_clear", "set_clear",
			"get_clip", "set_clip",
			"get_color", "set_color",
			"get_content", "set_content",
			"get_counterIncrement", "set_counterIncrement",
			"get_counterReset", "set_counterReset",
			"get_cue", "set_cue",
			"get_cueAfter", "set_cueAfter",
			"get_cueBefore", "set_cueBefore",
			"get_cursor", "set_cursor",
			"get_direction", "set_direction",
			"get_display", "set_display",
			"get_elevation", "set_elevation",
			"get_emptyCells", "set_emptyCells",
			"get_cssFloat", "set_cssFloat",
			"get_font", "set_font",
			"get_fontFamily", "set_fontFamily",
			"get_fontSize", "set_fontSize",
			"get_fontSizeAdjust", "set_fontSizeAdjust",
			"get_fontStretch", "set_fontStretch",
			"get_fontStyle", "set_fontStyle",
			"get_fontVariant", "set_fontVariant",
			"get_fontWeight", "set_fontWeight",
			"get_height", "set_height",
			"get_left", "set_left",
			"get_letterSpacing", "set_letterSpacing",
			"get_lineHeight", "set_lineHeight",
			"get_listStyle", "set_listStyle",
			"get_listStyleImage", "set_listStyleImage",
			"get_listStylePosition", "set_listStylePosition",
			"get_listStyleType", "set_listStyleType",
			"get_margin", "set_margin",
			"get_marginTop", "set_marginTop",
			"get_marginRight", "set_marginRight",
			"get_marginBottom", "set_marginBottom",
			"get_marginLeft", "set_marginLeft",
			"get_markerOffset", "set_markerOffset",
			"get_marks", "set_marks",
			"get_maxHeight", "set_maxHeight",
			"get_maxWidth", "set_maxWidth",
			"get_minHeight", "set_minHeight",
			"get_minWidth", "set_minWidth",
			"get_orphans", "set_orphans",
			"get_outline", "set_outline",
			"get_outlineColor", "set_outlineColor",
			"get_outlineStyle", "set_outlineStyle",
			"get_outlineWidth", "set_outlineWidth",
			"get_overflow", "set_overflow",
			"get_padding", "set_padding",
			"get_paddingTop", "set_paddingTop",
			"get_paddingRight", "set_paddingRight",
			"get_paddingBottom", "set_paddingBottom",
			"get_paddingLeft", "set_paddingLeft",
			"get_page", "set_page",
			"get_pageBreakAfter", "set_pageBreakAfter",
			"get_pageBreakBefore", "set_pageBreakBefore",
			"get_pageBreakInside", "set_pageBreakInside",
			"get_pause", "set_pause",
			"get_pauseAfter", "set_pauseAfter",
			"get_pauseBefore", "set_pauseBefore",
			"get_pitch", "set_pitch",
			"get_pitchRange", "set_pitchRange",
			"get_playDuring", "set_playDuring",
			"get_position", "set_position",
			"get_quotes", "set_quotes",
			"get_richness", "set_richness",
			"get_right", "set_right",
			"get_size", "set_size",
			"get_speak", "set_speak",
			"get_speakHeader", "set_speakHeader",
			"get_speakNumeral", "set_speakNumeral",
			"get_speakPunctuation", "set_speakPunctuation",
			"get_speechRate", "set_speechRate",
			"get_stress", "set_stress",
			"get_tableLayout", "set_tableLayout",
			"get_textAlign", "set_textAlign",
			"get_textDecoration", "set_textDecoration",
			"get_textIndent", "set_textIndent",
			"get_textShadow", "set_textShadow",
			"get_textTransform", "set_textTransform",
			"get_top", "set_top",
			"get_unicodeBidi", "set_unicodeBidi",
			"get_verticalAlign", "set_verticalAlign",
			"get_visibility", "set_visibility",
			"get_voiceFamily", "set_voiceFamily",
			"get_volume", "set_volume",
			"get_whiteSpace", "set_whiteSpace",
			"get_widows", "set_widows",
			"get_width", "set_width",
			"get_wordSpacing", "set_wordSpacing",
			"get_zIndex", "set_zIndex");

	/**
	 * Names CssComputedStyleItem as the item type. TypeConverter resolves it on every call here,
	 * whereas targetType is looked up once and kept in a static field.
	 */
	@Override
	protected ClrType getItemType() {
		return TypeConverter.getTypeInfo(com.belvovio.metadata.internal.vendor.html.engine.internal.css.CssComputedStyleItem.class);
	}
}
