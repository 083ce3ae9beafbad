/*
 * Reads an outer shadow element into a ShadowEffect. Attributes set blur radius, distance,
 * direction, alignment, rotate-with-shape, skew and scale; a missing or empty attribute leaves the
 * existing value, except rotWithShape. Child elements set the colour and the alpha. A srgbClr
 * child runs its own nested child loop, so an alpha inside the colour changes the colour's alpha
 * channel, while a top-level alpha sets the shadow's separate alpha value.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.parsing.IntParser;
import com.belvovio.metadata.internal.digest.system.core.DoubleParser;
import com.belvovio.metadata.internal.digest.system.core.MessageFormatter;
import com.belvovio.metadata.internal.digest.system.core.text.regex.PatternMatcher;

class OuterShadowReader extends ShapeRecordReader {

	private ShadowEffect shadow;

	public OuterShadowReader(ShadowEffect shadow, LoadContext context) {
		super(shadow.getParent(), context);
		this.shadow = shadow;
	}

	@Override
	protected void readAttributes() {
		String attr = getContext().getAttribute("blurRad", "");
		if (attr != null && attr.length() != 0) {
			shadow.blurRadius = IntParser.parse(attr);
		}
		attr = getContext().getAttribute("dist", "");
		if (attr != null && attr.length() != 0) {
			shadow.distance = IntParser.parse(attr);
		}
		attr = getContext().getAttribute("dir", "");
		if (attr != null && attr.length() != 0) {
			shadow.direction = IntParser.parse(attr);
		}
		attr = getContext().getAttribute("algn", "");
		if (attr != null && attr.length() != 0) {
			shadow.setAlignment(DrawingEnumConverter.toRectAlignment(attr));
		}
		attr = getContext().getAttribute("rotWithShape", "");
		// The flag is true unless the attribute is exactly "0", so an absent or empty attribute
		// yields true.
		shadow.setRotateWithShape(!"0".equals(attr));

		attr = getContext().getAttribute("kx", "");
		if (attr != null && attr.length() != 0) {
			// Skew values are parsed as integers and then widened to double, so a fractional skew
			// text is not accepted here.
			shadow.setSkewX((double) IntParser.parse(attr));
		}
		attr = getContext().getAttribute("ky", "");
		if (attr != null && attr.length() != 0) {
			shadow.setSkewY((double) IntParser.parse(attr));
		}
		// scale values are percentages such as "50%"
		attr = getContext().getAttribute("sx", "");
		// A value without the percent sign, such as "50", fails the pattern and is ignored. "50%"
		// becomes 50 / 100 = 0.5, and "-25.5%" becomes -0.255.
		if (attr != null && attr.length() != 0 && (new PatternMatcher("-?[0-9]+(\\.[0-9]+)?%").isMatch(attr))) {
			shadow.setScaleX(DoubleParser.parse(MessageFormatter.trimEnd(attr, '%')) / 100d);
		}
		attr = getContext().getAttribute("sy", "");
		if (attr != null && attr.length() != 0 && (new PatternMatcher("-?[0-9]+(\\.[0-9]+)?%").isMatch(attr))) {
			shadow.setScaleY(DoubleParser.parse(MessageFormatter.trimEnd(attr, '%')) / 100d);
		}
	}

	@Override
	protected void readChildren() throws Exception {
		AttributeScanner scanner = new AttributeScanner();
		scanner.setName("");
		while (navigator.moveToNextChild(scanner, getCurrentElement().getName())) {

			if ("schemeClr".equals(scanner.getName())) {
				readSchemeColor();
			} else if ("srgbClr".equals(scanner.getName())) {
				readSrgbColor();
			} else if ("alpha".equals(scanner.getName())) {
				readAlpha();
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception {
		getHandlers().add("schemeClr", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadSchemeColor")});
		getHandlers().add("srgbClr", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadSrgbClr")});
		getHandlers().add("alpha", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadAlpha")});
	}

	public void readSchemeColor() throws Exception {
		SchemeColorReader schemaReader = new SchemeColorReader(shadow.getColorFormat(), getContext());
		schemaReader.read();
	}

	public void readSrgbColor() throws Exception {
		String attr = getContext().getAttribute("val", "");
		// An empty val leaves the current colour, and any nested alpha below is then applied to
		// that existing colour.
		if (attr.length() > 0) {
			shadow.setColor(ValueConverter.parseColor("#" + attr));
		}

		AttributeScanner scanner = new AttributeScanner();
		scanner.setName("");

		// Loops over the children of this srgbClr element and reacts only to alpha.
		while (navigator.moveToNextChild(scanner, "srgbClr")) {
			if ("alpha".equals(scanner.getName())) {
				attr = getContext().getAttribute("val", "");
				if (attr.length() > 0) {
					// alpha is given in 1/100000 units
					double percent = IntParser.parse(attr) / 100000d;
					// Example: val 50000 gives 0.5, and 0.5 * 255 = 127.5 truncates to an alpha of
					// 127, applied to the colour already set.
					shadow.setColor(ColorUtil.fromAlpha((int) (percent * 255d), shadow.getColor()));
				}
			}
		}
	}

	public void readAlpha() {
		String attr = getContext().getAttribute("val", "");
		if (attr.length() > 0) {
			// Here the value is stored as parsed, without the 1/100000 scaling that srgbClr
			// applies to its nested alpha.
			shadow.setAlpha(IntParser.parse(attr));
		}
	}
}
