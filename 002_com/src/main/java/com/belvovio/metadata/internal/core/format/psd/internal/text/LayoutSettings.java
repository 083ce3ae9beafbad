/*
 * Stores 82 typed settings in private nullable fields and makes each one reachable through a
 * PropertyBinding added to the inherited properties member while an instance is built. Each
 * binding pairs an anonymous getter, which reads its field at call time, with an anonymous setter
 * that casts the incoming Object to the field's type and stores it, plus a type from
 * TypeUtils.typeOf, a name string and a numeric key string. Code holding a binding therefore reads
 * and writes the live fields of this instance, not a snapshot taken at construction. All fields
 * start null, and apart from setFont the bindings are the only paths this class offers for
 * changing them.
 */
package com.belvovio.metadata.internal.core.format.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.external.imaging.psd.internal.reflection.TypeUtils;

/**
 * Extends PropertyContainer, whose properties member receives every binding made in the
 * constructor; nothing in this class reads that member back, so each field is reached from outside
 * only through its binding or, for font, through setFont.
 */
public class LayoutSettings extends PropertyContainer
{
	/**
	 * Bound under name "Font" and key "0"; null until setFont or the setter of that binding stores
	 * a value.
	 */
	private Integer font;

	/**
	 * Writes the same field as the "Font" binding's setter, but the Integer parameter is checked
	 * by the compiler, so no cast and no ClassCastException can happen here; passing null clears
	 * the value again.
	 */
	public final void setFont(Integer value)
	{
		font = value;
	}

	/**
	 * Each field from here on has no initializer, so it is null after construction, and its
	 * declared type must match both the class given to TypeUtils.typeOf and the cast in its
	 * binding's setter; changing one without the others either fails to compile or throws
	 * ClassCastException when a value is stored.
	 */
	private Double fontSize;
	private Boolean fauxBold;
	private Boolean fauxItalic;
	private Boolean autoLeading;
	private Double leading;
	private Double horizontalScale;
	private Double verticalScale;
	/**
	 * Declared Integer, so its setter rejects a Double such as 0.5 with ClassCastException rather
	 * than rounding it to a whole number.
	 */
	private Integer tracking;
	private Double baselineShift;
	private Double characterRotation;
	private Integer autoKern;
	private Integer fontCaps;
	private Integer fontBaseline;
	private Integer fontOtPosition;
	private Integer strikethroughPosition;
	private Integer underlinePosition;
	private Double underlineOffset;
	private Boolean ligatures;
	private Boolean discretionaryLigatures;
	private Boolean contextualLigatures;
	private Boolean alternateLigatures;
	private Boolean oldStyle;
	private Boolean fractions;
	private Boolean ordinals;
	private Boolean swash;
	private Boolean titling;
	private Boolean connectionForms;
	private Boolean stylisticAlternates;
	private Boolean ornaments;
	private Integer figureStyle;
	private Boolean proportionalMetrics;
	private Boolean kana;
	private Boolean italics;
	private Boolean ruby;
	private Integer baselineDirection;
	private Double tsume;
	private Integer styleRunAlignment;
	private Integer language;
	private Integer japaneseAlternateFeature;
	private Boolean enableWariChu;
	private Integer wariChuLineCount;
	private Integer wariChuLineGap;
	private Integer wariChuWidowAmount;
	private Integer wariChuOrphanAmount;
	private Integer wariChuJustification;
	private Integer tcyUpDownAdjustment;
	private Integer tcyLeftRightAdjustment;
	private Double leftAki;
	private Double rightAki;
	private Integer jiDori;
	private Boolean noBreak;
	/**
	 * The only field whose type is not a boxed Integer, Double or Boolean; its getter returns the
	 * stored ColorValue reference itself, and this class makes no copy of it on read or write.
	 */
	private ColorValue fillColor;
	private Boolean fillFlag;
	private Boolean strokeFlag;
	private Boolean fillFirst;
	private Boolean fillOverPrint;
	private Boolean strokeOverPrint;
	private Integer lineCap;
	private Integer lineJoin;
	private Double lineWidth;
	private Double miterLimit;
	private Double lineDashOffset;
	/**
	 * Fields value68 to value88 carry the key string of their bindings in their names, for example
	 * value68 is bound under "68"; numbers with no binding here, such as 79 and 86, have no field
	 * either.
	 */
	private Integer value68;
	private Integer value69;
	private Integer value70;
	private Integer value71;
	private Double value72;
	private Double value73;
	private Boolean value74;
	private Boolean value75;
	private Boolean value76;
	private Boolean value77;
	private Boolean value78;
	private Boolean value80;
	private Integer value81;
	private Double value82;
	private Double value83;
	private Boolean value84;
	private Integer value85;
	private Double value87;
	private Boolean value88;

	/**
	 * Registers one binding per field, 82 in all, in ascending key order from "0" to "88". The
	 * properties member is used directly, so it must already be non-null once the superclass
	 * constructor and initializers have run, because Java runs them before this body.
	 */
	public LayoutSettings()
	{
		// Registers every property with its getter, setter, type, name and numeric key.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            // Each get override runs when it is called, not when it is registered, so it returns
            // whatever the field holds at that moment: null before any store, 12 after font has
            // been set to 12.
            @Override
            public Object get() {
                // Returned as a plain Object, so a caller needs the binding's type or its own cast
                // to use the value as an Integer.
                return font;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // The cast accepts null and any Integer; any other type, for example a Double
                // 12.0, throws ClassCastException before the assignment, so font keeps its
                // previous value.
                font = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "Font", "0"));
		// FontSize, key "1", is declared Double, so a caller storing a whole number must pass
		// Double 12.0; an Integer 12 fails the cast in the setter below.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fontSize;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // A store through this callback followed by get on the same binding returns the
                // same reference: invoke(Double.valueOf(12.5)) and then get() yields 12.5.
                fontSize = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "FontSize", "1"));
		// Boolean settings such as FauxBold hold three states, null when never stored, TRUE and
		// FALSE; neither the getter nor the setter turns null into false.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fauxBold;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fauxBold = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "FauxBold", "2"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fauxItalic;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fauxItalic = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "FauxItalic", "3"));
		// AutoLeading, key "4", and Leading, key "5", live in separate fields; nothing in this
		// class ties one to the other, so storing one leaves the other unchanged.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return autoLeading;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                autoLeading = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "AutoLeading", "4"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return leading;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Casting to Double means a Float or Integer holding the same number still throws
                // ClassCastException; only a Double or null is stored.
                leading = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "Leading", "5"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return horizontalScale;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                horizontalScale = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "HorizontalScale", "6"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return verticalScale;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                verticalScale = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "VerticalScale", "7"));
		// Tracking, key "8", follows three Double bindings; its setter's Integer cast and its
		// typeOf(Integer.class) argument stay in step with the field's declared type.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return tracking;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                tracking = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "Tracking", "8"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return baselineShift;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                baselineShift = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "BaselineShift", "9"));
		// CharacterRotation accepts any Double, including negatives, NaN or infinity, since
		// neither the setter nor the field checks a range.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return characterRotation;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                characterRotation = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "CharacterRotation", "10"));
		// AutoKern is typed Integer, not Boolean, so storing TRUE here throws ClassCastException
		// while storing 0 or 1 succeeds.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return autoKern;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                autoKern = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "AutoKern", "11"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fontCaps;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fontCaps = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "FontCaps", "12"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fontBaseline;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fontBaseline = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "FontBaseline", "13"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fontOtPosition;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // The name string "FontOTPosition" is capitalised differently from the field
                // fontOtPosition; only the string given to PropertyBinding is passed on, the field
                // name takes no part in the binding.
                fontOtPosition = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "FontOTPosition", "14"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return strikethroughPosition;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                strikethroughPosition = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "StrikethroughPosition", "15"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return underlinePosition;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                underlinePosition = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "UnderlinePosition", "16"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return underlineOffset;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                underlineOffset = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "UnderlineOffset", "17"));
		// Ligatures starts a run of Boolean bindings with keys "18" to "29"; adding another means
		// a new field, a getter returning it, a setter with a Boolean cast, and
		// TypeUtils.typeOf(Boolean.class), passed in that argument order.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ligatures;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                ligatures = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Ligatures", "18"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return discretionaryLigatures;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                discretionaryLigatures = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "DiscretionaryLigatures", "19"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return contextualLigatures;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                contextualLigatures = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "ContextualLigatures", "20"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return alternateLigatures;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                alternateLigatures = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "AlternateLigatures", "21"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return oldStyle;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                oldStyle = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "OldStyle", "22"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fractions;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fractions = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Fractions", "23"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ordinals;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                ordinals = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Ordinals", "24"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return swash;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                swash = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Swash", "25"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return titling;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                titling = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Titling", "26"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return connectionForms;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                connectionForms = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "ConnectionForms", "27"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return stylisticAlternates;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                stylisticAlternates = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "StylisticAlternates", "28"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ornaments;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                ornaments = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Ornaments", "29"));
		// FigureStyle, key "30", interrupts the Boolean run with an Integer type, so its setter
		// rejects TRUE or FALSE with ClassCastException.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return figureStyle;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                figureStyle = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "FigureStyle", "30"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return proportionalMetrics;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                proportionalMetrics = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "ProportionalMetrics", "31"));
		// Kana, key "32", is stored independently of Ruby and Italics nearby; each Boolean keeps
		// its own null, TRUE or FALSE state.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return kana;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                kana = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Kana", "32"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return italics;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                italics = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Italics", "33"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ruby;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                ruby = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "Ruby", "34"));
		// BaselineDirection, key "35", is an Integer; any whole number fits, since no check limits
		// it to a set of values.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return baselineDirection;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                baselineDirection = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "BaselineDirection", "35"));
		// Tsume, key "36", is a Double, unlike its Integer neighbours BaselineDirection and
		// StyleRunAlignment, so the cast type changes from binding to binding and must be read
		// each time rather than assumed.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return tsume;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                tsume = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "Tsume", "36"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return styleRunAlignment;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                styleRunAlignment = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "StyleRunAlignment", "37"));
		// Language, key "38", is stored as an Integer code; this class never maps it to any other
		// form.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return language;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                language = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "Language", "38"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return japaneseAlternateFeature;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                japaneseAlternateFeature = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "JapaneseAlternateFeature", "39"));
		// EnableWariChu, key "40", is a Boolean while the WariChu count, gap, widow, orphan and
		// justification settings after it are Integers; storing one of those does not change this
		// flag.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return enableWariChu;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                enableWariChu = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "EnableWariChu", "40"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return wariChuLineCount;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                wariChuLineCount = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "WariChuLineCount", "41"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return wariChuLineGap;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                wariChuLineGap = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "WariChuLineGap", "42"));
		// Key "44" comes directly after "42": no binding in this class is registered under "43".
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return wariChuWidowAmount;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                wariChuWidowAmount = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "WariChuWidowAmount", "44"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return wariChuOrphanAmount;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                wariChuOrphanAmount = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "WariChuOrphanAmount", "45"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return wariChuJustification;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                wariChuJustification = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "WariChuJustification", "46"));
		// TCYUpDownAdjustment and TCYLeftRightAdjustment, keys "47" and "48", are separate
		// Integers; setting one leaves the other null if it was never stored.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return tcyUpDownAdjustment;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                tcyUpDownAdjustment = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "TCYUpDownAdjustment", "47"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return tcyLeftRightAdjustment;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                tcyLeftRightAdjustment = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "TCYLeftRightAdjustment", "48"));
		// LeftAki and RightAki, keys "49" and "50", are Doubles, so whole-number inputs must
		// arrive as Double values such as 0.0 to pass the setter's cast.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return leftAki;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                leftAki = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "LeftAki", "49"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return rightAki;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                rightAki = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "RightAki", "50"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return jiDori;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                jiDori = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "JiDori", "51"));
		// NoBreak, key "52", is the last binding before the key sequence skips ahead after
		// FillColor.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return noBreak;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                noBreak = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "NoBreak", "52"));
		// FillColor, key "53", is the only binding typed ColorValue; anything else passed to its
		// setter throws ClassCastException, and the next key used is "56", so "54" and "55" have
		// no binding here.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fillColor;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fillColor = (ColorValue)value;
            }
        }, TypeUtils.typeOf(ColorValue.class), "FillColor", "53"));
		// FillFlag through StrokeOverPrint, keys "56" to "60", are five independent Booleans; this
		// class applies no rule that links fill and stroke flags.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fillFlag;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fillFlag = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "FillFlag", "56"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return strokeFlag;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                strokeFlag = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "StrokeFlag", "57"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fillFirst;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fillFirst = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "FillFirst", "58"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return fillOverPrint;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                fillOverPrint = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "FillOverPrint", "59"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return strokeOverPrint;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                strokeOverPrint = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "StrokeOverPrint", "60"));
		// LineCap and LineJoin, keys "61" and "62", are Integers taken as given; no range check
		// applies, so a negative value is stored unchanged.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return lineCap;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                lineCap = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "LineCap", "61"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return lineJoin;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                lineJoin = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "LineJoin", "62"));
		// LineWidth, MiterLimit and LineDashOffset, keys "63" to "65", are Doubles with no range
		// checks, so a negative width or a zero miter limit is stored as passed.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return lineWidth;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                lineWidth = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "LineWidth", "63"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return miterLimit;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                miterLimit = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "MiterLimit", "64"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return lineDashOffset;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                lineDashOffset = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "LineDashOffset", "65"));
		// From key "68" onward every binding passes the same name string, so among these
		// registrations only the field, the type and the key string differ; keys "66" and "67" are
		// skipped.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                // Read the same way as the named settings above: the getter returns the live
                // field, null until a value is stored.
                return value68;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value68 = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "", "68"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value69;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value69 = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "", "69"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value70;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value70 = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "", "70"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value71;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value71 = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "", "71"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value72;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // value72 and value73 are Doubles, so an Integer stored here fails the cast just
                // as it would for FontSize.
                value72 = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "", "72"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value73;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value73 = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "", "73"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value74;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // value74 to value78 form a run of five Booleans with consecutive keys "74" to
                // "78".
                value74 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "74"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value75;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value75 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "75"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value76;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value76 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "76"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value77;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value77 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "77"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value78;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value78 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "78"));
		// Key "80" follows "78" directly, leaving "79" unbound in this class.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value80;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value80 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "80"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value81;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // value81 returns to an Integer type after the Boolean run, so TRUE or FALSE is
                // rejected here.
                value81 = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "", "81"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value82;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value82 = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "", "82"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value83;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value83 = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "", "83"));
		// value84 is a Boolean placed between Double bindings "82" and "83" and the Integer
		// binding "85".
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value84;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value84 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "84"));
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value85;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value85 = (Integer)value;
            }
        }, TypeUtils.typeOf(Integer.class), "", "85"));
		// Key "87" follows "85", so "86" has no binding in this class.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value87;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                value87 = (Double)value;
            }
        }, TypeUtils.typeOf(Double.class), "", "87"));
		// The final binding, key "88", completes the 82 registrations; a setting added after it
		// keeps the ascending key order only if its key is above 88.
		properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return value88;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // As in every setter here, casting null succeeds, so invoke(null) resets value88
                // to null, its state right after construction.
                value88 = (Boolean)value;
            }
        }, TypeUtils.typeOf(Boolean.class), "", "88"));
	}
}
