/*
 * Stores a flat set of nullable character-style values, both typographic and paint-related, each
 * with a final getter and setter. The constructor also registers one PropertyDescriptor per field
 * in the inherited items collection. Each descriptor bundles a getter callback, a setter callback
 * that casts an incoming Object to the field's wrapper type, a type-info object from
 * TypeConverter, a name string and a key string. Direct calls to the accessors and calls made
 * through a descriptor read and write the same field, so a value stored one way is seen the other
 * way. No method checks ranges or links one field to another.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.shared.library.graphics.internal.accessors.Accessor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.ItemHandler;

/**
 * Extends DataNode for the items collection that the constructor fills. Apart from that
 * registration, the class only stores values: every setter accepts any value, including null,
 * negative numbers or zero, and keeps it unchanged.
 */
public class FontProperties extends DataNode {
    /**
     * Every field is a boxed wrapper that starts as null, and null stays the stored state until a
     * setter writes something else. Unboxing a getter result into a primitive, as in double s =
     * getFontSize(), throws a NullPointerException while the field is still null.
     */
    private Integer font = null;
    private Boolean fauxBold = null;
    private Boolean fauxItalic = null;
    private Boolean autoLeading = null;
    /**
     * Leading, both scales, baseline shift and character rotation are Double, while tracking just
     * below is Integer. The descriptor handlers cast to exactly these wrappers, so the numeric
     * type a caller supplies must match field by field.
     */
    private Double leading = null;
    private Double horizontalScale = null;
    private Double verticalScale = null;
    /**
     * Tracking is Integer, so its handler accepts Integer 25 but throws a ClassCastException for
     * Double 25.0. A Java cast does not convert between number types.
     */
    private Integer tracking = null;
    private Double baselineShift = null;
    private Double characterRotation = null;
    private Double fontSize = null;
    /**
     * These Integer fields are kept exactly as given. Nothing here checks them against a set of
     * allowed codes, so -1 or Integer.MAX_VALUE is stored and returned unchanged.
     */
    private Integer autoKern = null;
    private Integer fontCaps = null;
    private Integer fontBaseline = null;
    private Integer fontOTPosition = null;
    private Integer strikethroughPosition = null;
    private Integer underlinePosition = null;
    private Double underlineOffset = null;
    /**
     * The feature flags from ligatures through ornaments are tri-state: TRUE, FALSE or null.
     * Nothing in the class turns null into false, so an unset flag and a flag set to FALSE stay
     * distinguishable.
     */
    private Boolean ligatures = null;
    private Boolean discretionaryLigatures = null;
    private Boolean contextualLigatures = null;
    private Boolean alternateLigatures = null;
    private Boolean oldStyle = null;
    private Boolean fractions = null;
    private Boolean ordinals = null;
    private Boolean swash = null;
    private Boolean titling = null;
    private Boolean connectionForms = null;
    private Boolean stylisticAlternates = null;
    private Boolean ornaments = null;
    /**
     * FigureStyle sits among Boolean flags but is an Integer. Its handler casts to Integer, so
     * passing Boolean.TRUE to that descriptor throws a ClassCastException.
     */
    private Integer figureStyle = null;
    private Boolean proportionalMetrics = null;
    private Boolean kana = null;
    private Boolean italics = null;
    private Boolean ruby = null;
    private Integer baselineDirection = null;
    /**
     * Tsume is a Double, unlike the Integer fields on either side of it. A caller writing through
     * its descriptor must pass a Double such as 0.0, not the Integer 0.
     */
    private Double tsume = null;
    private Integer styleRunAlignment = null;
    private Integer language = null;
    private Integer japaneseAlternateFeature = null;
    /**
     * This group holds one Boolean switch and five Integer settings. Storing FALSE in
     * enableWariChu neither clears nor changes the five Integer values, which keep whatever was
     * last stored.
     */
    private Boolean enableWariChu = null;
    private Integer wariChuLineCount = null;
    private Integer wariChuLineGap = null;
    private Integer wariChuWidowAmount = null;
    private Integer wariChuOrphanAmount = null;
    private Integer wariChuJustification = null;
    private Integer tcyUpDownAdjustment = null;
    private Integer tcyLeftRightAdjustment = null;
    /**
     * The two aki fields are Double, while jiDori after them is Integer. Each handler's cast
     * follows its own field's type.
     */
    private Double leftAki = null;
    private Double rightAki = null;
    private Integer jiDori = null;
    private Boolean noBreak = null;
    /**
     * The fill and stroke flags are independent of one another. For example, fillFlag FALSE
     * together with strokeFlag FALSE is stored as given, and no setter rejects or adjusts that
     * pair.
     */
    private Boolean fillFlag = null;
    private Boolean strokeFlag = null;
    private Boolean fillFirst = null;
    private Boolean fillOverPrint = null;
    private Boolean strokeOverPrint = null;
    /**
     * LineCap and lineJoin are Integer codes stored without any check. Setting lineCap to 7 simply
     * stores 7.
     */
    private Integer lineCap = null;
    private Integer lineJoin = null;
    /**
     * LineWidth, miterLimit and lineDashOffset are Double with no clamping. A width of 0.0 or -2.5
     * is stored as given.
     */
    private Double lineWidth = null;
    private Double miterLimit = null;
    private Double lineDashOffset = null;
    private Integer fillRule = null;
    private Integer strokeRule = null;
    private Integer renderingIntent = null;
    /**
     * BlendMode and the other Integer codes in this section are kept as raw numbers, and no
     * constant set is checked.
     */
    private Integer blendMode = null;
    private Double flatness = null;
    private Double smoothness = null;
    /**
     * The Boolean fields from knockout through isolated are tri-state like the typographic flags
     * above. Each has its own setter, and none of these setters changes another field.
     */
    private Boolean knockout = null;
    private Boolean alphaIsShape = null;
    private Boolean preserveTransparency = null;
    private Boolean overprintMode = null;
    private Boolean softMask = null;
    private Boolean isolated = null;
    private Integer blackPointCompensation = null;
    /**
     * ScaleFactor and opacity are plain Doubles. An opacity of 1.5 or -0.2 is stored exactly,
     * because no setter limits the range.
     */
    private Double scaleFactor = null;
    private Double opacity = null;
    private Boolean gammaEnabled = null;
    /**
     * LineHeight is Integer, while lineGap right after it is Double. The lineHeight handler
     * therefore throws a ClassCastException for Double 1.2, and the lineGap handler throws one for
     * Integer 2.
     */
    private Integer lineHeight = null;
    private Double lineGap = null;
    /**
     * Hidden is the last field and also the last descriptor registered. A new field added later
     * needs its own accessors and its own addItem call, or it will have no descriptor in items.
     */
    private Boolean hidden = null;

    /**
     * All accessors are final, so a subclass cannot override them. The anonymous callbacks in the
     * constructor call these methods on the enclosing instance, so they always reach these exact
     * fields.
     */
    public final Integer getFont() {
        return font;
    }

    /**
     * Setters assign the reference with no check and no other effect. setFont(null) puts the field
     * back to null, and setFont(3) autoboxes to Integer.valueOf(3).
     */
    public final void setFont(Integer value) {
        font = value;
    }

    /**
     * Returns the stored Double itself. Double is immutable, so a caller holding the result cannot
     * change the field; it can only replace the value through setFontSize.
     */
    public final Double getFontSize() {
        return fontSize;
    }

    /**
     * Takes a Double, so an int argument does not compile: setFontSize(12) fails because Java will
     * not widen and then box in one step. Write setFontSize(12.0) instead.
     */
    public final void setFontSize(Double value) {
        fontSize = value;
    }

    public final Boolean getFauxBold() {
        return fauxBold;
    }

    public final void setFauxBold(Boolean value) {
        fauxBold = value;
    }

    public final Boolean getFauxItalic() {
        return fauxItalic;
    }

    public final void setFauxItalic(Boolean value) {
        fauxItalic = value;
    }

    public final Boolean getAutoLeading() {
        return autoLeading;
    }

    public final void setAutoLeading(Boolean value) {
        autoLeading = value;
    }

    /**
     * Leading is stored whether or not autoLeading is TRUE. The two fields are kept apart, and
     * reading one never consults the other.
     */
    public final Double getLeading() {
        return leading;
    }

    public final void setLeading(Double value) {
        leading = value;
    }

    public final Double getHorizontalScale() {
        return horizontalScale;
    }

    public final void setHorizontalScale(Double value) {
        horizontalScale = value;
    }

    public final Double getVerticalScale() {
        return verticalScale;
    }

    public final void setVerticalScale(Double value) {
        verticalScale = value;
    }

    /**
     * Returns an Integer. Compare two results with equals, not ==, because boxed values outside
     * the cached range -128 to 127, such as 500, may be different objects even when numerically
     * equal.
     */
    public final Integer getTracking() {
        return tracking;
    }

    /**
     * Accepts any Integer, including negatives. setTracking(-50) stores -50, and getTracking then
     * returns an Integer equal to -50.
     */
    public final void setTracking(Integer value) {
        tracking = value;
    }

    public final Double getBaselineShift() {
        return baselineShift;
    }

    public final void setBaselineShift(Double value) {
        baselineShift = value;
    }

    public final Double getCharacterRotation() {
        return characterRotation;
    }

    public final void setCharacterRotation(Double value) {
        characterRotation = value;
    }

    public final Integer getAutoKern() {
        return autoKern;
    }

    public final void setAutoKern(Integer value) {
        autoKern = value;
    }

    public final Integer getFontCaps() {
        return fontCaps;
    }

    public final void setFontCaps(Integer value) {
        fontCaps = value;
    }

    public final Integer getFontBaseline() {
        return fontBaseline;
    }

    public final void setFontBaseline(Integer value) {
        fontBaseline = value;
    }

    /**
     * The accessor spelling here is FontOt, while the field is fontOTPosition and the registered
     * name is the literal "FontOTPosition". Renaming either method does not change the registered
     * name.
     */
    public final Integer getFontOtPosition() {
        return fontOTPosition;
    }

    public final void setFontOtPosition(Integer value) {
        fontOTPosition = value;
    }

    public final Integer getStrikethroughPosition() {
        return strikethroughPosition;
    }

    public final void setStrikethroughPosition(Integer value) {
        strikethroughPosition = value;
    }

    public final Integer getUnderlinePosition() {
        return underlinePosition;
    }

    public final void setUnderlinePosition(Integer value) {
        underlinePosition = value;
    }

    public final Double getUnderlineOffset() {
        return underlineOffset;
    }

    public final void setUnderlineOffset(Double value) {
        underlineOffset = value;
    }

    /**
     * Boolean getters can return null. if (getLigatures()) therefore throws a NullPointerException
     * while the field is unset, whereas Boolean.TRUE.equals(getLigatures()) yields false in that
     * case.
     */
    public final Boolean getLigatures() {
        return ligatures;
    }

    public final void setLigatures(Boolean value) {
        ligatures = value;
    }

    public final Boolean getDiscretionaryLigatures() {
        return discretionaryLigatures;
    }

    public final void setDiscretionaryLigatures(Boolean value) {
        discretionaryLigatures = value;
    }

    public final Boolean getContextualLigatures() {
        return contextualLigatures;
    }

    public final void setContextualLigatures(Boolean value) {
        contextualLigatures = value;
    }

    public final Boolean getAlternateLigatures() {
        return alternateLigatures;
    }

    public final void setAlternateLigatures(Boolean value) {
        alternateLigatures = value;
    }

    /**
     * Like every flag accessor, this returns the stored Boolean unchanged: TRUE, FALSE or null. No
     * default is substituted.
     */
    public final Boolean getOldStyle() {
        return oldStyle;
    }

    public final void setOldStyle(Boolean value) {
        oldStyle = value;
    }

    public final Boolean getFractions() {
        return fractions;
    }

    public final void setFractions(Boolean value) {
        fractions = value;
    }

    public final Boolean getOrdinals() {
        return ordinals;
    }

    public final void setOrdinals(Boolean value) {
        ordinals = value;
    }

    public final Boolean getSwash() {
        return swash;
    }

    public final void setSwash(Boolean value) {
        swash = value;
    }

    public final Boolean getTitling() {
        return titling;
    }

    public final void setTitling(Boolean value) {
        titling = value;
    }

    public final Boolean getConnectionForms() {
        return connectionForms;
    }

    public final void setConnectionForms(Boolean value) {
        connectionForms = value;
    }

    public final Boolean getStylisticAlternates() {
        return stylisticAlternates;
    }

    public final void setStylisticAlternates(Boolean value) {
        stylisticAlternates = value;
    }

    public final Boolean getOrnaments() {
        return ornaments;
    }

    public final void setOrnaments(Boolean value) {
        ornaments = value;
    }

    public final Integer getFigureStyle() {
        return figureStyle;
    }

    public final void setFigureStyle(Integer value) {
        figureStyle = value;
    }

    public final Boolean getProportionalMetrics() {
        return proportionalMetrics;
    }

    public final void setProportionalMetrics(Boolean value) {
        proportionalMetrics = value;
    }

    public final Boolean getKana() {
        return kana;
    }

    public final void setKana(Boolean value) {
        kana = value;
    }

    public final Boolean getItalics() {
        return italics;
    }

    public final void setItalics(Boolean value) {
        italics = value;
    }

    public final Boolean getRuby() {
        return ruby;
    }

    public final void setRuby(Boolean value) {
        ruby = value;
    }

    public final Integer getBaselineDirection() {
        return baselineDirection;
    }

    public final void setBaselineDirection(Integer value) {
        baselineDirection = value;
    }

    /**
     * Returns the stored Double or null; nothing scales or rounds the value on the way out.
     */
    public final Double getTsume() {
        return tsume;
    }

    public final void setTsume(Double value) {
        tsume = value;
    }

    public final Integer getStyleRunAlignment() {
        return styleRunAlignment;
    }

    public final void setStyleRunAlignment(Integer value) {
        styleRunAlignment = value;
    }

    public final Integer getLanguage() {
        return language;
    }

    public final void setLanguage(Integer value) {
        language = value;
    }

    public final Integer getJapaneseAlternateFeature() {
        return japaneseAlternateFeature;
    }

    public final void setJapaneseAlternateFeature(Integer value) {
        japaneseAlternateFeature = value;
    }

    /**
     * Reading this flag does not depend on the wari-chu Integer fields, and those fields can be
     * non-null even while this returns null.
     */
    public final Boolean getEnableWariChu() {
        return enableWariChu;
    }

    /**
     * Changes only enableWariChu. It does not reset, validate or cascade to any of the wari-chu
     * Integer fields.
     */
    public final void setEnableWariChu(Boolean value) {
        enableWariChu = value;
    }

    public final Integer getWariChuLineCount() {
        return wariChuLineCount;
    }

    public final void setWariChuLineCount(Integer value) {
        wariChuLineCount = value;
    }

    public final Integer getWariChuLineGap() {
        return wariChuLineGap;
    }

    public final void setWariChuLineGap(Integer value) {
        wariChuLineGap = value;
    }

    public final Integer getWariChuWidowAmount() {
        return wariChuWidowAmount;
    }

    public final void setWariChuWidowAmount(Integer value) {
        wariChuWidowAmount = value;
    }

    public final Integer getWariChuOrphanAmount() {
        return wariChuOrphanAmount;
    }

    public final void setWariChuOrphanAmount(Integer value) {
        wariChuOrphanAmount = value;
    }

    public final Integer getWariChuJustification() {
        return wariChuJustification;
    }

    public final void setWariChuJustification(Integer value) {
        wariChuJustification = value;
    }

    /**
     * The Java names use Tcy, but the registered name strings are "TCYUpDownAdjustment" and
     * "TCYLeftRightAdjustment" in upper case. Those strings are fixed literals and do not follow
     * the method spelling.
     */
    public final Integer getTcyUpDownAdjustment() {
        return tcyUpDownAdjustment;
    }

    public final void setTcyUpDownAdjustment(Integer value) {
        tcyUpDownAdjustment = value;
    }

    public final Integer getTcyLeftRightAdjustment() {
        return tcyLeftRightAdjustment;
    }

    public final void setTcyLeftRightAdjustment(Integer value) {
        tcyLeftRightAdjustment = value;
    }

    public final Double getLeftAki() {
        return leftAki;
    }

    public final void setLeftAki(Double value) {
        leftAki = value;
    }

    public final Double getRightAki() {
        return rightAki;
    }

    public final void setRightAki(Double value) {
        rightAki = value;
    }

    public final Integer getJiDori() {
        return jiDori;
    }

    public final void setJiDori(Integer value) {
        jiDori = value;
    }

    public final Boolean getNoBreak() {
        return noBreak;
    }

    public final void setNoBreak(Boolean value) {
        noBreak = value;
    }

    public final Boolean getFillFlag() {
        return fillFlag;
    }

    public final void setFillFlag(Boolean value) {
        fillFlag = value;
    }

    public final Boolean getStrokeFlag() {
        return strokeFlag;
    }

    public final void setStrokeFlag(Boolean value) {
        strokeFlag = value;
    }

    public final Boolean getFillFirst() {
        return fillFirst;
    }

    public final void setFillFirst(Boolean value) {
        fillFirst = value;
    }

    public final Boolean getFillOverPrint() {
        return fillOverPrint;
    }

    public final void setFillOverPrint(Boolean value) {
        fillOverPrint = value;
    }

    public final Boolean getStrokeOverPrint() {
        return strokeOverPrint;
    }

    public final void setStrokeOverPrint(Boolean value) {
        strokeOverPrint = value;
    }

    /**
     * Returns the raw Integer code or null, with no conversion to any enum type.
     */
    public final Integer getLineCap() {
        return lineCap;
    }

    public final void setLineCap(Integer value) {
        lineCap = value;
    }

    public final Integer getLineJoin() {
        return lineJoin;
    }

    public final void setLineJoin(Integer value) {
        lineJoin = value;
    }

    public final Double getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(Double value) {
        lineWidth = value;
    }

    public final Double getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(Double value) {
        miterLimit = value;
    }

    public final Double getLineDashOffset() {
        return lineDashOffset;
    }

    public final void setLineDashOffset(Double value) {
        lineDashOffset = value;
    }

    /**
     * FillRule is registered with an empty name string, but this accessor still reads and writes
     * the field in the same way as the named ones.
     */
    public final Integer getFillRule() {
        return fillRule;
    }

    public final void setFillRule(Integer value) {
        fillRule = value;
    }

    public final Integer getStrokeRule() {
        return strokeRule;
    }

    public final void setStrokeRule(Integer value) {
        strokeRule = value;
    }

    public final Integer getRenderingIntent() {
        return renderingIntent;
    }

    public final void setRenderingIntent(Integer value) {
        renderingIntent = value;
    }

    public final Integer getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(Integer value) {
        blendMode = value;
    }

    public final Double getFlatness() {
        return flatness;
    }

    public final void setFlatness(Double value) {
        flatness = value;
    }

    public final Double getSmoothness() {
        return smoothness;
    }

    public final void setSmoothness(Double value) {
        smoothness = value;
    }

    public final Boolean getKnockout() {
        return knockout;
    }

    public final void setKnockout(Boolean value) {
        knockout = value;
    }

    public final Boolean getAlphaIsShape() {
        return alphaIsShape;
    }

    public final void setAlphaIsShape(Boolean value) {
        alphaIsShape = value;
    }

    public final Boolean getPreserveTransparency() {
        return preserveTransparency;
    }

    public final void setPreserveTransparency(Boolean value) {
        preserveTransparency = value;
    }

    public final Boolean getOverprintMode() {
        return overprintMode;
    }

    public final void setOverprintMode(Boolean value) {
        overprintMode = value;
    }

    public final Boolean getSoftMask() {
        return softMask;
    }

    public final void setSoftMask(Boolean value) {
        softMask = value;
    }

    public final Boolean getIsolated() {
        return isolated;
    }

    public final void setIsolated(Boolean value) {
        isolated = value;
    }

    public final Integer getBlackPointCompensation() {
        return blackPointCompensation;
    }

    public final void setBlackPointCompensation(Integer value) {
        blackPointCompensation = value;
    }

    public final Double getScaleFactor() {
        return scaleFactor;
    }

    public final void setScaleFactor(Double value) {
        scaleFactor = value;
    }

    /**
     * Returns the stored opacity as given. A value above 1.0 or below 0.0 comes back unchanged,
     * since setOpacity does not clamp.
     */
    public final Double getOpacity() {
        return opacity;
    }

    /**
     * Stores the reference as is. setOpacity(0.5) then getOpacity() yields 0.5, and
     * setOpacity(null) makes the field null again.
     */
    public final void setOpacity(Double value) {
        opacity = value;
    }

    public final Boolean getGammaEnabled() {
        return gammaEnabled;
    }

    public final void setGammaEnabled(Boolean value) {
        gammaEnabled = value;
    }

    public final Integer getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(Integer value) {
        lineHeight = value;
    }

    public final Double getLineGap() {
        return lineGap;
    }

    public final void setLineGap(Double value) {
        lineGap = value;
    }

    /**
     * Hidden is tri-state, so a null result is distinct from FALSE. Code that needs a primitive
     * must decide how to treat null before unboxing.
     */
    public final Boolean getHidden() {
        return hidden;
    }

    /**
     * Like the other setters, this changes only its own field and performs no check.
     */
    public final void setHidden(Boolean value) {
        hidden = value;
    }

    /**
     * The constructor body runs after DataNode's construction, following Java's initialisation
     * order, so any setup DataNode gives items has already run by the first addItem call. Each new
     * instance builds its own 81 descriptors, one per field, in the order written below. Their
     * anonymous callbacks capture this instance, so a descriptor always reads and writes the
     * object that created it.
     */
    public FontProperties() {
        // In each addItem call, the type-info argument names the same wrapper class that the
        // handler casts to; for this first entry that is Integer.class, with name "Font" and key
        // "0". If a field's type changes, the field, its accessors, the cast and this argument
        // must all change together, or writes through the descriptor will fail with a
        // ClassCastException.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            // GetValue returns the field's wrapper typed as Object. A null field therefore reaches
            // the descriptor as null, not as a default number.
            @Override
            public Object getValue() {
                // Calls the final getter on the enclosing instance, so the result is always this
                // object's current font.
                return getFont();
            }
        }, new ItemHandler<Object>() {

            // Handle receives an untyped Object and relies on the cast below for its type check.
            @Override
            public void handle(Object value) {
                // A cast passes null through, so handle(null) clears font.
                // handle(Integer.valueOf(7)) stores 7, while handle("7") or handle(7L) throws a
                // ClassCastException before the assignment, leaving font unchanged.
                setFont((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "Font", "0"));
        // The FontSize entry uses Double.class and key "1". Registration order follows the source
        // order here, so FontSize is the second item added.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFontSize();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                // Handing an autoboxed Integer 12 to this handler throws a ClassCastException,
                // because the cast converts no numbers. A caller must supply Double 12.0.
                setFontSize((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "FontSize", "1"));
        // FauxBold is the first Boolean entry. Its handler accepts Boolean.TRUE, Boolean.FALSE or
        // null, and a String such as "true" fails the cast.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFauxBold();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFauxBold((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "FauxBold", "2"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFauxItalic();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFauxItalic((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "FauxItalic", "3"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getAutoLeading();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setAutoLeading((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "AutoLeading", "4"));
        // The Leading entry is independent of the AutoLeading entry before it. Writing through one
        // descriptor never changes the other field.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLeading();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLeading((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "Leading", "5"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getHorizontalScale();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setHorizontalScale((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "HorizontalScale", "6"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getVerticalScale();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setVerticalScale((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "VerticalScale", "7"));
        // The Tracking entry pairs Integer.class with an Integer cast, so a Double written through
        // this descriptor throws a ClassCastException.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getTracking();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                // On a failed cast the exception comes before setTracking runs, so the previously
                // stored tracking value is kept.
                setTracking((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "Tracking", "8"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getBaselineShift();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setBaselineShift((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "BaselineShift", "9"));
        // The CharacterRotation entry has key "10", the first two-digit key. Every key in this
        // constructor is a distinct string literal.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getCharacterRotation();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setCharacterRotation((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "CharacterRotation", "10"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getAutoKern();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setAutoKern((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "AutoKern", "11"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFontCaps();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFontCaps((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "FontCaps", "12"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFontBaseline();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFontBaseline((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "FontBaseline", "13"));
        // The name for this entry is "FontOTPosition", not the getter's FontOt spelling. The
        // descriptor still reaches the field through getFontOtPosition and setFontOtPosition.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFontOtPosition();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFontOtPosition((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "FontOTPosition", "14"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getStrikethroughPosition();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setStrikethroughPosition((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "StrikethroughPosition", "15"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getUnderlinePosition();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setUnderlinePosition((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "UnderlinePosition", "16"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getUnderlineOffset();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setUnderlineOffset((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "UnderlineOffset", "17"));
        // Ligatures, with key "18", begins the run of feature-flag entries that continues through
        // Ornaments with key "29". All of them use Boolean.class and a Boolean cast.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLigatures();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLigatures((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Ligatures", "18"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getDiscretionaryLigatures();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setDiscretionaryLigatures((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "DiscretionaryLigatures", "19"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getContextualLigatures();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setContextualLigatures((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "ContextualLigatures", "20"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getAlternateLigatures();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setAlternateLigatures((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "AlternateLigatures", "21"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getOldStyle();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setOldStyle((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "OldStyle", "22"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFractions();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFractions((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Fractions", "23"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getOrdinals();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setOrdinals((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Ordinals", "24"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getSwash();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setSwash((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Swash", "25"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getTitling();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setTitling((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Titling", "26"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getConnectionForms();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setConnectionForms((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "ConnectionForms", "27"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getStylisticAlternates();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setStylisticAlternates((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "StylisticAlternates", "28"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getOrnaments();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setOrnaments((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Ornaments", "29"));
        // FigureStyle interrupts the Boolean run with Integer.class and key "30". Its handler
        // casts to Integer, so a Boolean written here fails.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFigureStyle();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFigureStyle((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "FigureStyle", "30"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getProportionalMetrics();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setProportionalMetrics((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "ProportionalMetrics", "31"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getKana();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setKana((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Kana", "32"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getItalics();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setItalics((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Italics", "33"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getRuby();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setRuby((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "Ruby", "34"));
        // BaselineDirection, key "35", is an Integer entry. The value passes through exactly as
        // given, with no mapping to named directions.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getBaselineDirection();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setBaselineDirection((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "BaselineDirection", "35"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getTsume();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setTsume((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "Tsume", "36"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getStyleRunAlignment();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setStyleRunAlignment((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "StyleRunAlignment", "37"));
        // The Language entry stores an Integer code under key "38". The handler does not translate
        // it, so a handle(Integer.valueOf(1)) call stores 1.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLanguage();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLanguage((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "Language", "38"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getJapaneseAlternateFeature();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setJapaneseAlternateFeature((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "JapaneseAlternateFeature", "39"));
        // EnableWariChu, with key "40", is registered before the wari-chu Integer entries. Writing
        // it through the descriptor leaves those entries untouched.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getEnableWariChu();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setEnableWariChu((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "EnableWariChu", "40"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getWariChuLineCount();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setWariChuLineCount((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "WariChuLineCount", "41"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getWariChuLineGap();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setWariChuLineGap((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "WariChuLineGap", "42"));
        // The key jumps from "42" on the previous entry to "44" here. Keys are literals rather
        // than positions, so a new entry's key cannot be worked out from where it sits in this
        // list.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getWariChuWidowAmount();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                // The widow amount is an Integer. handle(Integer.valueOf(2)) stores 2, and
                // handle(2.0) throws a ClassCastException.
                setWariChuWidowAmount((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "WariChuWidowAmount", "44"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getWariChuOrphanAmount();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setWariChuOrphanAmount((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "WariChuOrphanAmount", "45"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getWariChuJustification();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setWariChuJustification((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "WariChuJustification", "46"));
        // The name string "TCYUpDownAdjustment" is written in upper case and is independent of the
        // Tcy spelling of the Java accessors it calls.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getTcyUpDownAdjustment();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setTcyUpDownAdjustment((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "TCYUpDownAdjustment", "47"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getTcyLeftRightAdjustment();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setTcyLeftRightAdjustment((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "TCYLeftRightAdjustment", "48"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLeftAki();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLeftAki((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "LeftAki", "49"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getRightAki();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setRightAki((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "RightAki", "50"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getJiDori();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setJiDori((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "JiDori", "51"));
        // NoBreak, key "52", is the last entry that has a non-empty name. The entries that follow
        // start at key "56".
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getNoBreak();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setNoBreak((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "NoBreak", "52"));
        // The key goes from "52" straight to "56" for FillFlag. As elsewhere, the literal key, not
        // the entry's position, is what this descriptor carries.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFillFlag();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFillFlag((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "FillFlag", "56"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getStrokeFlag();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setStrokeFlag((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "StrokeFlag", "57"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFillFirst();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFillFirst((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "FillFirst", "58"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFillOverPrint();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFillOverPrint((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "FillOverPrint", "59"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getStrokeOverPrint();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setStrokeOverPrint((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "StrokeOverPrint", "60"));
        // LineCap, key "61", stores an Integer code. handle(Integer.valueOf(1)) stores 1 without
        // checking it against a list of allowed values.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLineCap();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLineCap((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "LineCap", "61"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLineJoin();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLineJoin((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "LineJoin", "62"));
        // LineWidth takes a Double. A zero or negative width written through this descriptor is
        // stored as given.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLineWidth();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLineWidth((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "LineWidth", "63"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getMiterLimit();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setMiterLimit((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "MiterLimit", "64"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLineDashOffset();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLineDashOffset((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "LineDashOffset", "65"));
        // From this entry to the end, the name argument is an empty string, while each key is
        // still different. That covers 19 entries from key "68" to key "88", and among them only
        // the key string differs between entries. The key here follows "65" on the previous entry.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFillRule();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFillRule((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "", "68"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getStrokeRule();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setStrokeRule((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "", "69"));
        // RenderingIntent uses Integer.class and key "70", with the same empty name as its
        // neighbours. Its accessors behave exactly like the named ones.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getRenderingIntent();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setRenderingIntent((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "", "70"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getBlendMode();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setBlendMode((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "", "71"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getFlatness();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setFlatness((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "", "72"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getSmoothness();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setSmoothness((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "", "73"));
        // Knockout, key "74", starts the run of Boolean entries that continues through Isolated.
        // Each casts to Boolean, so null clears the field and a non-Boolean throws.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getKnockout();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setKnockout((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "74"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getAlphaIsShape();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setAlphaIsShape((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "75"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getPreserveTransparency();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setPreserveTransparency((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "76"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getOverprintMode();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setOverprintMode((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "77"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getSoftMask();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setSoftMask((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "78"));
        // The key moves from "78" to "80" for Isolated. The gap has no effect on the cast or the
        // field this descriptor updates.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getIsolated();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setIsolated((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "80"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getBlackPointCompensation();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setBlackPointCompensation((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "", "81"));
        // ScaleFactor uses Double.class and key "82". A value written here is stored unscaled and
        // unclamped.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getScaleFactor();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setScaleFactor((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "", "82"));
        // Opacity is a Double entry under key "83". handle(Double.valueOf(0.25)) stores 0.25, and
        // handle(1) with an Integer throws a ClassCastException.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getOpacity();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                // Values outside zero to one pass straight through to setOpacity, which stores
                // them unchanged.
                setOpacity((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "", "83"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getGammaEnabled();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setGammaEnabled((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "84"));
        // LineHeight is an Integer entry even though the LineGap entry after it is Double. Each
        // handler's cast must match its own field.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLineHeight();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                // Writing Integer.valueOf(14) here stores 14, while a Double 14.0 fails the cast
                // and leaves lineHeight as it was.
                setLineHeight((Integer)value);
            }
        }, TypeConverter.getTypeInfo(Integer.class), "", "85"));
        // The key goes from "85" to "87" for LineGap. The descriptor uses Double.class and casts
        // to Double, so an Integer written here throws.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getLineGap();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                setLineGap((Double)value);
            }
        }, TypeConverter.getTypeInfo(Double.class), "", "87"));
        // Hidden is the 81st and last descriptor, with key "88". Any field added to the class also
        // needs its own addItem call, with a cast and type-info argument that match its wrapper
        // type.
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {

            @Override
            public Object getValue() {
                return getHidden();
            }
        }, new ItemHandler<Object>() {

            @Override
            public void handle(Object value) {
                // Handle(null) sets hidden back to null, handle(Boolean.FALSE) stores FALSE, and a
                // non-Boolean argument throws before any assignment.
                setHidden((Boolean)value);
            }
        }, TypeConverter.getTypeInfo(Boolean.class), "", "88"));
    }
}
