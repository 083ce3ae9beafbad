package com.belvovio.metadata.internal.c.a.pd.internal.layout14;

import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Value that specifies the spacing rule.
 */
public class SpaceValue {
	private LayoutContext space;
	private boolean auto;
	private boolean fixed;
	private int level;

	/**
	 * Instantiates space value.
	 * 
	 * @param cssVal - Property value with css parameters.
	 * @param style - Element properties used to resolve the values.
	 */
	public SpaceValue(ValueParser cssVal, ElementProperties style) {
		// The minimum, optimum and maximum lengths are resolved against the style when the value
		// is built, not when it is used.
		this.space = createContext(cssVal, style);
		// Type code 32 on the auto part marks the spacing as auto.
		this.auto = cssVal.getAutoValue().getTypeCode() == 32;

		CssValue level = cssVal.getLevelValue();
		// When a numeric level is present it is used and fixed stays false; with no level, fixed
		// depends only on type code 53 and level becomes 0.
		if (level.getValue() != null) {
			this.level = ValueConverter.unbox(level.getValue(), int.class).intValue();
			this.fixed = false;
		} else {
			this.fixed = level.getTypeCode() == 53;
			this.level = 0;
		}
	}

	/**
	 * Returns the layout context with the given parameters.
	 * 
	 * @param cssVal - Property value with css parameters.
	 * @param style - Element properties used to resolve the values.
	 */
	private static LayoutContext createContext(ValueParser cssVal, ElementProperties style) {

		return LayoutContext.of(
				cssVal.getMinimum(style).getLength().getValue(style),
				cssVal.getOptimum(style).getLength().getValue(style),
				cssVal.getMaximum(style).getLength().getValue(style));
	}

	/**
	 * Creates a space value from its parts.
	 */
	public SpaceValue(LayoutContext space, boolean auto, boolean fixed, int level) {

		this.space = space;
		this.auto = auto;
		this.fixed = fixed;
		this.level = level;
	}

	public static SpaceValue fromContext(CssValue val, SpaceValue context, Font font) {
		// For type code 97 the range comes from the font's space width; with w = 12 it is (-4, 0,
		// 6), combined with the context range scaled by 2.
		if (val.getTypeCode() == 97) {
			int w = font.getCharWidth(' ');
			LayoutContext val2 = LayoutContext.of(-w / 3, 0, w / 2);
			return new SpaceValue(val2.combine(context.getSpace().scale(2)), true, true, 0);
		} else {
			// Any other type code goes through the constructor that takes the value's options and
			// a null style.
			return new SpaceValue(val.getOptions(), null);
		}
	}

	public static SpaceValue fromSpec(CssValue space) {
		if (space.getTypeCode() == 97) {
			// Type code 97 gives the default context, marked auto and fixed, at level 0.
			return new SpaceValue(LayoutContext.DEFAULT, true, true, 0);
		} else {
			return new SpaceValue(space.getOptions(), null);
		}
	}

	public boolean isAuto() {
		return this.auto;
	}

	public boolean isFixed() {
		return this.fixed;
	}

	public int getLevel() {
		return this.level;
	}

	public LayoutContext getSpace() {
		return this.space;
	}

	@Override
	public String toString() {

		return StringHelper.concat5(new String[]{"SpaceVal: ", this.getSpace().toString()});
	}
}
