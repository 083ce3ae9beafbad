/*
 * Holds the SMIL and animation timing attributes of one animation element, read from an
 * XmlNodeReader and written back through a MarkupWriter. Both constructors call resetDefaults
 * first. The reading constructor then fills in only the attributes present in the input. String
 * attributes are stored as given. Enumerated ones become int codes through the converter classes,
 * and accelerate, decelerate and autoReverse become double and boolean. write emits each attribute
 * only when it differs from its default or is non-null, except smil:type and smil:fadeColor, which
 * it always writes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class AnimationTiming2 extends ChartElementBase {

	private String targetElement;
	private String subItem;
	private int accumulate;
	private int additive;
	private String values;
	private String formula;
	private String to;
	private String from;
	private String by;
	private int calcMode;
	private String type;
	private String subtype;
	private int direction;
	private int fadeColor;
	private int mode;
	private String begin;
	private String end;
	private String dur;
	private String repeatDur;
	private String repeatCount;
	private int restart;
	private int restartDefault;
	private int fill;
	private int fillDefault;
	private double accelerate;
	private double decelerate;
	private boolean autoReverse;

	/**
	 * These five default constants are produced by parsing their attribute spellings through the
	 * converters when the class loads, so they hold whatever codes those converters assign.
	 * resetDefaults assigns them and write compares against them, so changing one changes both the
	 * starting value and what write omits.
	 */
	public static final int calcModeLinear = CalcModeConverter.parse("linear");
	public static final int directionForward = DirectionType.parse("forward");
	public static final int modeIn = ModeType.parse("in");
	public static final int restartDefaultValue = RestartConverter.parse("default");
	public static final int restartDefaultInherit = RestartDefaultConverter.parse("inherit");

	/**
	 * The constructor's switch relies on this order: "smil:targetElement" is case 0 and
	 * "smil:autoReverse" is case 26. Inserting or reordering a name here shifts every later case,
	 * and the switch must be changed to match.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable(
		"smil:targetElement",
		"anim:sub-item",
		"smil:accumulate",
		"smil:additive",
		"smil:values",
		"anim:formula",
		"smil:to",
		"smil:from",
		"smil:by",
		"smil:calcMode",
		"smil:type",
		"smil:subtype",
		"smil:direction",
		"smil:fadeColor",
		"smil:mode",
		"smil:begin",
		"smil:end",
		"smil:dur",
		"smil:repeatDur",
		"smil:repeatCount",
		"smil:restart",
		"smil:restartDefault",
		"smil:fill",
		"smil:fillDefault",
		"smil:accelerate",
		"smil:decelerate",
		"smil:autoReverse");


	/**
	 * Defaults are set before any pair is read, so an attribute missing from the input keeps its
	 * default. If the same name reaches the matcher twice, the later value overwrites the earlier
	 * one.
	 */
	public AnimationTiming2(XmlNodeReader reader) {
		resetDefaults();

		readChildren(reader, new NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				// A recognised name is claimed by returning true; any name that matches no case
				// falls to default and returns false. No value is checked here beyond what the
				// converters and parse helpers do.
				switch (attributeNames.indexOf(name)) {
					case 0:
						targetElement = value;
						return true;
					case 1:
						subItem = value;
						return true;
					case 2:
						accumulate = AccumulateConverter.parse(value);
						return true;
					case 3:
						additive = AdditiveConverter.parse(value);
						return true;
					case 4:
						values = value;
						return true;
					case 5:
						formula = value;
						return true;
					case 6:
						to = value;
						return true;
					case 7:
						from = value;
						return true;
					case 8:
						by = value;
						return true;
					case 9:
						calcMode = CalcModeConverter.parse(value);
						return true;
					case 10:
						type = value;
						return true;
					case 11:
						subtype = value;
						return true;
					case 12:
						direction = DirectionType.parse(value);
						return true;
					case 13:
						fadeColor = FadeColorType.parse(value);
						return true;
					case 14:
						mode = ModeType.parse(value);
						return true;
					case 15:
						begin = value;
						return true;
					case 16:
						end = value;
						return true;
					case 17:
						dur = value;
						return true;
					case 18:
						repeatDur = value;
						return true;
					case 19:
						repeatCount = value;
						return true;
					case 20:
						restart = RestartConverter.parse(value);
						return true;
					case 21:
						restartDefault = RestartDefaultConverter.parse(value);
						return true;
					case 22:
						fill = FillConverter.parse(value);
						return true;
					case 23:
						fillDefault = FillDefaultConverter.parse(value);
						return true;
					case 24:
						accelerate = ChartElementBase.parseDouble(value);
						return true;
					case 25:
						decelerate = ChartElementBase.parseDouble(value);
						return true;
					case 26:
						autoReverse = XmlBooleanParser.parseBoolean(value);
						return true;
					default:
						return false;
				}
			};
		});

		// Once the pairs are read, the reader is passed to skipElement; no child content is stored
		// in any field.
		skipElement(reader);
	}
		

	/**
	 * Builds an element with only the defaults; every string field, type included, starts null.
	 */
	public AnimationTiming2() {
		resetDefaults();
	}
		

	/**
	 * Zero is the unset code for accumulate, additive, fadeColor, fill and fillDefault, which
	 * matches the != 0 tests in write. The string fields are left untouched here.
	 */
	private void resetDefaults() {
		accumulate = 0;
		additive = 0;
		calcMode = calcModeLinear;
		direction = directionForward;
		fadeColor = 0;
		mode = modeIn;
		restart = restartDefaultValue;
		restartDefault = restartDefaultInherit;
		fill = 0;
		fillDefault = 0;
		accelerate = 0;
		decelerate = 0;
		autoReverse = false;
	}
		

	@Override
	public void write(String prefix, MarkupWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		if (targetElement != null) {
			writer.writeAttribute("smil:targetElement", targetElement);
		}
		if (subItem != null) {
			writer.writeAttribute("anim:sub-item", subItem);
		}
		if (accumulate != 0) {
			writer.writeAttribute("smil:accumulate", AccumulateConverter.format(accumulate));
		}
		if (additive != 0) {
			writer.writeAttribute("smil:additive", AdditiveConverter.format(additive));
		}
		if (values != null) {
			writer.writeAttribute("smil:values", values);
		}
		if (formula != null) {
			writer.writeAttribute("anim:formula", formula);
		}
		if (to != null) {
			writer.writeAttribute("smil:to", to);
		}
		if (from != null) {
			writer.writeAttribute("smil:from", from);
		}
		if (by != null) {
			writer.writeAttribute("smil:by", by);
		}
		if (calcMode != calcModeLinear) {
			writer.writeAttribute("smil:calcMode", CalcModeConverter.format(calcMode));
		}
		// smil:type is written with no null check, so it is emitted even when type is still null
		// after the no-argument constructor.
		writer.writeAttribute("smil:type", type);
		if (subtype != null) {
			writer.writeAttribute("smil:subtype", subtype);
		}
		if (direction != directionForward) {
			writer.writeAttribute("smil:direction", DirectionType.format(direction));
		}
		// fadeColor has no default test, so a value of 0 is still formatted by FadeColorType and
		// written.
		writer.writeAttribute("smil:fadeColor", FadeColorType.format(fadeColor));
		if (mode != modeIn) {
			writer.writeAttribute("smil:mode", ModeType.format(mode));
		}
		if (begin != null) {
			writer.writeAttribute("smil:begin", begin);
		}
		if (end != null) {
			writer.writeAttribute("smil:end", end);
		}
		if (dur != null) {
			writer.writeAttribute("smil:dur", dur);
		}
		if (repeatDur != null) {
			writer.writeAttribute("smil:repeatDur", repeatDur);
		}
		if (repeatCount != null) {
			writer.writeAttribute("smil:repeatCount", repeatCount);
		}
		if (restart != restartDefaultValue) {
			writer.writeAttribute("smil:restart", RestartConverter.format(restart));
		}
		if (restartDefault != restartDefaultInherit) {
			writer.writeAttribute("smil:restartDefault", RestartDefaultConverter.format(restartDefault));
		}
		if (fill != 0) {
			writer.writeAttribute("smil:fill", FillConverter.format(fill));
		}
		if (fillDefault != 0) {
			writer.writeAttribute("smil:fillDefault", FillDefaultConverter.format(fillDefault));
		}
		// The doubles are compared with exact zero, so 0.0 counts as absent and a value such as
		// 0.5 is written through formatDouble.
		if (accelerate != 0) {
			writer.writeAttribute("smil:accelerate", XmlBooleanParser.formatDouble(accelerate));
		}
		if (decelerate != 0) {
			writer.writeAttribute("smil:decelerate", XmlBooleanParser.formatDouble(decelerate));
		}
		// false is the default and is omitted, so this attribute only ever appears in the output
		// as "true".
		if (autoReverse) {
			writer.writeAttribute("smil:autoReverse", autoReverse ? "true" : "false");
		}

		writer.writeEndElement();
	}


	/**
	 * Getters cover only part of the state. values, formula, to, from, by, calcMode, direction,
	 * fadeColor, begin and end have no getter and leave the object only through write.
	 */
	public final String getTargetElement() {
		return targetElement;
	}

	public final String getSubItem() {
		return subItem;
	}

	public final int getAccumulate() {
		return accumulate;
	}

	public final int getAdditive() {
		return additive;
	}

	public final String getType() {
		return type;
	}

	public final String getSubtype() {
		return subtype;
	}

	public final int getMode() {
		return mode;
	}

	public final String getDur() {
		return dur;
	}

	public final String getRepeatDur() {
		return repeatDur;
	}

	public final String getRepeatCount() {
		return repeatCount;
	}

	public final int getRestart() {
		return restart;
	}

	public final int getRestartDefault() {
		return restartDefault;
	}

	public final int getFill() {
		return fill;
	}

	public final int getFillDefault() {
		return fillDefault;
	}

	public final double getAccelerate() {
		return accelerate;
	}

	public final double getDecelerate() {
		return decelerate;
	}

	public final boolean getAutoReverse() {
		return autoReverse;
	}
}
