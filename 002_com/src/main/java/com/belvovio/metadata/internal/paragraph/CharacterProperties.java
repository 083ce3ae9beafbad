/*
 * Holds a flat set of optional character text settings, one boxed Integer, Double or Boolean field
 * per setting, and exposes each field in two ways that share the same storage. Direct callers use
 * the typed final getters and setters. Generic code goes through the inherited properties
 * collection, which the constructor fills with 81 PropertyItem entries, one per field. Each entry
 * pairs an anonymous getter and setter that call back into this instance with the type info of the
 * field's boxed class, a name string and a numeric key string. Keys rise from "0" to "88" but skip
 * several values, and every entry keyed "68" or above passes an empty name.
 */
package com.belvovio.metadata.internal.paragraph;

import com.belvovio.metadata.internal.bundled.engine.graphics.internal.function.Supplier;
import com.belvovio.metadata.internal.bundled.engine.graphics.internal.handlers.ItemHandler;
import com.belvovio.metadata.internal.bundled.engine.graphics.internal.reflection.ObjectConverter;

/**
 * Class representing character properties. Each property is null until it is set.
 */
public class CharacterProperties extends PropertySet {
    // region Properties
    private Integer font = null;

    /**
     * Returns the stored Integer as is, with no default substituted, so a fresh instance yields
     * null. Code that unboxes it, as in int f = props.getFont(), throws NullPointerException until
     * some value has been set. The item registered under key "0" reads through this same method.
     */
    public final Integer getFont() {
        return this.font;
    }

    /**
     * Stores the argument without any range check, so 0, negative numbers and null are all kept as
     * given, and null puts the property back into the state it starts in. Because the method is
     * final, the registered item keyed "0" always reaches this exact body.
     */
    public final void setFont(Integer value) {
        this.font = value;
    }

    /**
     * Boxed Double rather than double so that null can mean unset. The matching registered item
     * declares Double type info and its setter casts to Double, so the field type, the cast and
     * the type info must change together.
     */
    private Double fontSize = null;
    /**
     * Gets character font size.
     */
    public final Double getFontSize() {
        // Direct callers and the item named FontSize with key "1" both read through here, so a
        // value written by either path is seen by the other at once; nothing is cached.
        return this.fontSize;
    }

    /**
     * Sets character font size.
     */
    public final void setFontSize(Double value) {
        // A generic write through the FontSize item must supply a Double: an Integer such as 12
        // fails the cast with ClassCastException before this setter runs, while 12.0 is stored
        // unchanged.
        this.fontSize = value;
    }

    /**
     * Holds three states, not two: null, Boolean.TRUE and Boolean.FALSE. A test written as if
     * (props.getFauxBold()) unboxes the value and throws NullPointerException in the null state,
     * so a caller that may meet null has to compare with Boolean.TRUE.equals(...) instead.
     */
    private Boolean fauxBold = null;
    /**
     * Gets true if character use faux (fake) bold property.
     */
    public final Boolean getFauxBold() {
        return this.fauxBold;
    }

    /**
     * Sets true if character use faux (fake) bold property.
     */
    public final void setFauxBold(Boolean value) {
        // Accepts null as well as either Boolean value. The registered item keyed "2" casts its
        // Object argument to Boolean and forwards it here, so a String such as "true" fails the
        // cast rather than being parsed.
        this.fauxBold = value;
    }

    /**
     * Stored apart from the italics field further down, and no code here links the two, so setting
     * one leaves the other untouched. Registered under key "3".
     */
    private Boolean fauxItalic = null;
    /**
     * Gets True if character use faux (fake) italic property.
     */
    public final Boolean getFauxItalic() {
        return this.fauxItalic;
    }

    /**
     * Sets True if character use faux (fake) italic property.
     */
    public final void setFauxItalic(Boolean value) {
        // Only this field changes; nothing else in the instance is recalculated or validated when
        // it is written.
        this.fauxItalic = value;
    }

    /**
     * Independent of the leading field below: setAutoLeading touches only this field, so
     * autoLeading can be true while leading still holds an explicit number, and no code here
     * reconciles the two.
     */
    private Boolean autoLeading = null;
    /**
     * Gets true if auto leading is used in character.
     */
    public final Boolean getAutoLeading() {
        return this.autoLeading;
    }

    /**
     * Sets true if auto leading is used in character.
     */
    public final void setAutoLeading(Boolean value) {
        // Registered under key "4"; a generic write through that item must pass a Boolean or null.
        this.autoLeading = value;
    }

    /**
     * Double, so fractional values are kept; registered as "Leading" with key "5". Writing it does
     * not change autoLeading.
     */
    private Double leading = null;
    /**
     * Gets leading used in character.
     */
    public final Double getLeading() {
        return this.leading;
    }

    /**
     * Sets leading used in character.
     */
    public final void setLeading(Double value) {
        // No clamping is done: a negative value such as -2.5, or even Double.NaN, is stored
        // exactly as passed and returned unchanged by the getter.
        this.leading = value;
    }

    /**
     * horizontalScale and verticalScale are separate Double fields with keys "6" and "7". Setting
     * one leaves the other null or unchanged, so no ratio between them is kept.
     */
    private Double horizontalScale = null;
    /**
     * Gets horizontal scale used in character.
     */
    public final Double getHorizontalScale() {
        return this.horizontalScale;
    }

    /**
     * Sets horizontal scale used in character.
     */
    public final void setHorizontalScale(Double value) {
        // Stores the value unchecked; for example 0.0 and 250.0 are both accepted.
        this.horizontalScale = value;
    }

    /**
     * Its registered item is the one keyed "7", added directly after the horizontal scale item.
     */
    private Double verticalScale = null;
    /**
     * Gets vertical scale used in character.
     */
    public final Double getVerticalScale() {
        return this.verticalScale;
    }

    /**
     * Sets vertical scale used in character.
     */
    public final void setVerticalScale(Double value) {
        // Stored without being compared to horizontalScale or adjusted in any way.
        this.verticalScale = value;
    }

    /**
     * Integer, so a generic write must pass an Integer: a Long or Short, even one holding a small
     * number like 10, fails the (Integer) cast in the registered setter keyed "8".
     */
    private Integer tracking = null;
    /**
     * Gets tracking used in character.
     */
    public final Integer getTracking() {
        return this.tracking;
    }

    /**
     * Sets tracking used in character.
     */
    public final void setTracking(Integer value) {
        // Negative and positive values are both stored unchanged; there is no bound.
        this.tracking = value;
    }

    /**
     * Double with key "9". Null means the shift was never set, which is a different stored state
     * from an explicit 0.0.
     */
    private Double baselineShift = null;
    /**
     * Gets baseline shift used in character.
     */
    public final Double getBaselineShift() {
        return this.baselineShift;
    }

    /**
     * Sets baseline shift used in character.
     */
    public final void setBaselineShift(Double value) {
        // Stores the value as given without normalising or rounding it.
        this.baselineShift = value;
    }

    /**
     * Stored exactly as given, with no wrapping into any range, so 370.0 stays 370.0 and -90.0
     * stays -90.0.
     */
    private Double characterRotation = null;
    /**
     * Gets character rotation used in character.
     */
    public final Double getCharacterRotation() {
        return this.characterRotation;
    }

    /**
     * Sets character rotation used in character.
     */
    public final void setCharacterRotation(Double value) {
        // Registered as "CharacterRotation" with key "10"; that item casts to Double before
        // calling here.
        this.characterRotation = value;
    }

    /**
     * Integer, not Boolean: the registered item keyed "11" casts to Integer, so writing
     * Boolean.TRUE through it throws ClassCastException.
     */
    private Integer autoKern = null;
    /**
     * Gets auto kerning used in character.
     */
    public final Integer getAutoKern() {
        return this.autoKern;
    }

    /**
     * Sets auto kerning used in character.
     */
    public final void setAutoKern(Integer value) {
        // Any Integer, including null and negative values, is stored as is.
        this.autoKern = value;
    }

    /**
     * Integer with key "12". The code assigns no meaning to particular numbers and accepts any
     * value.
     */
    private Integer fontCaps = null;
    /**
     * Gets font caps used in character.
     */
    public final Integer getFontCaps() {
        return this.fontCaps;
    }

    /**
     * Sets font caps used in character.
     */
    public final void setFontCaps(Integer value) {
        // Stores the value without checking it against any list of allowed codes.
        this.fontCaps = value;
    }

    /**
     * Integer with key "13"; independent of baselineShift and baselineDirection, which live in
     * their own fields.
     */
    private Integer fontBaseline = null;
    /**
     * Gets font baseline used in character.
     */
    public final Integer getFontBaseline() {
        return this.fontBaseline;
    }

    /**
     * Sets font baseline used in character.
     */
    public final void setFontBaseline(Integer value) {
        // Writes only this field; the baseline-related fields keep their values.
        this.fontBaseline = value;
    }

    /**
     * The registered name for this field is "FontOTPosition", with OT in capitals, while the
     * accessors spell it FontOt, so a name built from the accessor would not match the registered
     * string character for character.
     */
    private Integer fontOtPosition = null;
    /**
     * Gets font open type position used in character.
     */
    public final Integer getFontOtPosition() {
        // Read by the item keyed "14" through this getter.
        return this.fontOtPosition;
    }

    /**
     * Sets font open type position used in character.
     */
    public final void setFontOtPosition(Integer value) {
        this.fontOtPosition = value;
    }

    /**
     * Integer with key "15"; nothing here relates it to underlinePosition.
     */
    private Integer strikethroughPosition = null;
    /**
     * Gets strikethrough position used in character.
     */
    public final Integer getStrikethroughPosition() {
        return this.strikethroughPosition;
    }

    /**
     * Sets strikethrough position used in character.
     */
    public final void setStrikethroughPosition(Integer value) {
        this.strikethroughPosition = value;
    }

    /**
     * Integer with key "16", kept separate from underlineOffset, which is a Double. One is written
     * through an (Integer) cast and the other through a (Double) cast.
     */
    private Integer underlinePosition = null;
    /**
     * Gets underline position used in character.
     */
    public final Integer getUnderlinePosition() {
        return this.underlinePosition;
    }

    /**
     * Sets underline position used in character.
     */
    public final void setUnderlinePosition(Integer value) {
        this.underlinePosition = value;
    }

    /**
     * Double with key "17": a generic write of the Integer 2 fails the cast, while 2.0 succeeds.
     */
    private Double underlineOffset = null;
    /**
     * Gets underline offset used in character.
     */
    public final Double getUnderlineOffset() {
        return this.underlineOffset;
    }

    /**
     * Sets underline offset used in character.
     */
    public final void setUnderlineOffset(Double value) {
        this.underlineOffset = value;
    }

    /**
     * The four ligature flags that follow, plain, discretionary, contextual and alternate, are
     * separate Boolean fields with keys "18" to "21". No code here makes them exclusive, so any
     * combination, including all true, can be stored.
     */
    private Boolean ligatures = null;
    /**
     * Gets if true ligatures are used in character.
     */
    public final Boolean getLigatures() {
        return this.ligatures;
    }

    /**
     * Sets if true ligatures are used in character.
     */
    public final void setLigatures(Boolean value) {
        this.ligatures = value;
    }

    /**
     * Key "19"; independent of the ligatures field above, so this flag can be true while that one
     * is null.
     */
    private Boolean discretionaryLigatures = null;
    /**
     * Gets if true discretionary ligatures are used in character.
     */
    public final Boolean getDiscretionaryLigatures() {
        return this.discretionaryLigatures;
    }

    /**
     * Sets if true discretionary ligatures are used in character.
     */
    public final void setDiscretionaryLigatures(Boolean value) {
        this.discretionaryLigatures = value;
    }

    /**
     * Key "20"; setting it does not touch the other ligature flags.
     */
    private Boolean contextualLigatures = null;
    /**
     * Gets if true contextual ligatures are used in character.
     */
    public final Boolean getContextualLigatures() {
        return this.contextualLigatures;
    }

    /**
     * Sets if true contextual ligatures are used in character.
     */
    public final void setContextualLigatures(Boolean value) {
        this.contextualLigatures = value;
    }

    /**
     * Key "21"; registered under the name "AlternateLigatures", which matches the accessor
     * spelling.
     */
    private Boolean alternateLigatures = null;
    /**
     * Gets if true alternative ligatures are used in character.
     */
    public final Boolean getAlternateLigatures() {
        return this.alternateLigatures;
    }

    /**
     * Sets if true alternative ligatures are used in character.
     */
    public final void setAlternateLigatures(Boolean value) {
        this.alternateLigatures = value;
    }

    /**
     * Boolean with key "22"; separate from figureStyle, an Integer with key "30", and nothing
     * keeps the two consistent.
     */
    private Boolean oldStyle = null;
    /**
     * Gets if true old style is used in character.
     */
    public final Boolean getOldStyle() {
        return this.oldStyle;
    }

    /**
     * Sets if true old style is used in character.
     */
    public final void setOldStyle(Boolean value) {
        this.oldStyle = value;
    }

    /**
     * Key "23"; Boolean.FALSE and null are different stored states and are returned as they were
     * set.
     */
    private Boolean fractions = null;
    /**
     * Gets if true fractions are used in character.
     */
    public final Boolean getFractions() {
        return this.fractions;
    }

    /**
     * Sets if true fractions are used in character.
     */
    public final void setFractions(Boolean value) {
        this.fractions = value;
    }

    /**
     * Key "24"; stored and returned unchanged, with no link to the fractions flag above.
     */
    private Boolean ordinals = null;
    /**
     * Gets if ordinals are used in character.
     */
    public final Boolean getOrdinals() {
        return this.ordinals;
    }

    /**
     * Sets if ordinals are used in character.
     */
    public final void setOrdinals(Boolean value) {
        this.ordinals = value;
    }

    /**
     * Key "25"; cleared by passing null, which is also its starting value.
     */
    private Boolean swash = null;
    /**
     * Gets if true swash is used in character.
     */
    public final Boolean getSwash() {
        return this.swash;
    }

    /**
     * Sets if true swash is used in character.
     */
    public final void setSwash(Boolean value) {
        this.swash = value;
    }

    /**
     * Key "26"; a generic write must pass a Boolean or null.
     */
    private Boolean titling = null;
    /**
     * Gets if true titling is used in character.
     */
    public final Boolean getTitling() {
        return this.titling;
    }

    /**
     * Sets if true titling is used in character.
     */
    public final void setTitling(Boolean value) {
        this.titling = value;
    }

    /**
     * Boolean with key "27" and registered name "ConnectionForms".
     */
    private Boolean connectionForms = null;
    /**
     * Gets if true connection forms are used in character.
     */
    public final Boolean getConnectionForms() {
        return this.connectionForms;
    }

    /**
     * Sets if true connection forms are used in character.
     */
    public final void setConnectionForms(Boolean value) {
        this.connectionForms = value;
    }

    /**
     * Key "28"; independent of alternateLigatures, because the two are stored in separate fields
     * and no setter touches both.
     */
    private Boolean stylisticAlternates = null;
    /**
     * Gets if true stylistic alternates are used in character.
     */
    public final Boolean getStylisticAlternates() {
        return this.stylisticAlternates;
    }

    /**
     * Sets if true stylistic alternates are used in character.
     */
    public final void setStylisticAlternates(Boolean value) {
        this.stylisticAlternates = value;
    }

    /**
     * Key "29", the last of the run of Boolean flags before the Integer figureStyle.
     */
    private Boolean ornaments = null;
    /**
     * Gets if true ornaments are used in character.
     */
    public final Boolean getOrnaments() {
        return this.ornaments;
    }

    /**
     * Sets if true ornaments are used in character.
     */
    public final void setOrnaments(Boolean value) {
        this.ornaments = value;
    }

    /**
     * Integer, unlike the Boolean flags around it. Its registered item keyed "30" casts to
     * Integer, so Boolean.TRUE written through it throws ClassCastException.
     */
    private Integer figureStyle = null;
    /**
     * Gets figure style used in character.
     */
    public final Integer getFigureStyle() {
        return this.figureStyle;
    }

    /**
     * Sets figure style used in character.
     */
    public final void setFigureStyle(Integer value) {
        this.figureStyle = value;
    }

    /**
     * Boolean with key "31"; stored without reference to any other field.
     */
    private Boolean proportionalMetrics = null;
    /**
     * Gets if true proportional metrics used in character.
     */
    public final Boolean getProportionalMetrics() {
        return this.proportionalMetrics;
    }

    /**
     * Sets if true proportional metrics used in character.
     */
    public final void setProportionalMetrics(Boolean value) {
        this.proportionalMetrics = value;
    }

    /**
     * Key "32"; null until set, like every other field here.
     */
    private Boolean kana = null;
    /**
     * Gets if true kana are used in character.
     */
    public final Boolean getKana() {
        return this.kana;
    }

    /**
     * Sets if true kana are used in character.
     */
    public final void setKana(Boolean value) {
        this.kana = value;
    }

    /**
     * Separate from fauxItalic (key "3"). This one has key "33", and each setter writes only its
     * own field.
     */
    private Boolean italics = null;
    /**
     * Gets italics is used in character.
     */
    public final Boolean getItalics() {
        return this.italics;
    }

    /**
     * Sets italics is used in character.
     */
    public final void setItalics(Boolean value) {
        this.italics = value;
    }

    /**
     * Key "34"; a Boolean cast guards the generic write path.
     */
    private Boolean ruby = null;
    /**
     * Gets if true ruby is used in character.
     */
    public final Boolean getRuby() {
        return this.ruby;
    }

    /**
     * Sets if true ruby is used in character.
     */
    public final void setRuby(Boolean value) {
        this.ruby = value;
    }

    /**
     * Integer with key "35"; any value is accepted without a range check.
     */
    private Integer baselineDirection = null;
    /**
     * Gets baseline direction.
     */
    public final Integer getBaselineDirection() {
        return this.baselineDirection;
    }

    /**
     * Sets baseline direction.
     */
    public final void setBaselineDirection(Integer value) {
        this.baselineDirection = value;
    }

    /**
     * Double with key "36". A generic write must pass a Double, so the Integer 0 fails where 0.0
     * succeeds.
     */
    private Double tsume = null;
    /**
     * Gets tsume.
     */
    public final Double getTsume() {
        return this.tsume;
    }

    /**
     * Sets tsume.
     */
    public final void setTsume(Double value) {
        this.tsume = value;
    }

    /**
     * Integer with key "37"; stored unchecked.
     */
    private Integer styleRunAlignment = null;
    /**
     * Gets style run alignment.
     */
    public final Integer getStyleRunAlignment() {
        return this.styleRunAlignment;
    }

    /**
     * Sets style run alignment.
     */
    public final void setStyleRunAlignment(Integer value) {
        this.styleRunAlignment = value;
    }

    /**
     * Integer rather than String: the registered item keyed "38" casts to Integer, so a language
     * written as text through it throws ClassCastException.
     */
    private Integer language = null;
    /**
     * Gets language.
     */
    public final Integer getLanguage() {
        return this.language;
    }

    /**
     * Sets language.
     */
    public final void setLanguage(Integer value) {
        this.language = value;
    }

    /**
     * Integer with key "39"; stored unchecked.
     */
    private Integer japaneseAlternateFeature = null;
    /**
     * Gets japanese alternative feature.
     */
    public final Integer getJapaneseAlternateFeature() {
        return this.japaneseAlternateFeature;
    }

    /**
     * Sets japanese alternative feature.
     */
    public final void setJapaneseAlternateFeature(Integer value) {
        this.japaneseAlternateFeature = value;
    }

    /**
     * Boolean with key "40". The WariChu count, gap, widow, orphan and justification fields below
     * are stored whether or not this flag is true; no code here checks it before accepting them.
     */
    private Boolean enableWariChu = null;
    /**
     * Gets if true warichu is enabled.
     */
    public final Boolean getEnableWariChu() {
        return this.enableWariChu;
    }

    /**
     * Sets if true warichu is enabled.
     */
    public final void setEnableWariChu(Boolean value) {
        // Setting false does not clear the related WariChu fields; they keep their values.
        this.enableWariChu = value;
    }

    /**
     * Integer with key "41"; zero and negative counts are stored unchecked.
     */
    private Integer wariChuLineCount = null;
    /**
     * Gets warichu lines count.
     */
    public final Integer getWariChuLineCount() {
        return this.wariChuLineCount;
    }

    /**
     * Sets warichu lines count.
     */
    public final void setWariChuLineCount(Integer value) {
        this.wariChuLineCount = value;
    }

    /**
     * Integer registered with key "42". The next registered key is "44", not "43", so code must
     * not assume a key equals an entry's position in the collection.
     */
    private Integer wariChuLineGap = null;
    /**
     * Gets warichu line gap.
     */
    public final Integer getWariChuLineGap() {
        return this.wariChuLineGap;
    }

    /**
     * Sets warichu line gap.
     */
    public final void setWariChuLineGap(Integer value) {
        this.wariChuLineGap = value;
    }

    /**
     * Key "44"; its entry is added at zero-based position 43 among this constructor's entries, one
     * less than its key.
     */
    private Integer wariChuWidowAmount = null;
    /**
     * Gets warichu widow amount.
     */
    public final Integer getWariChuWidowAmount() {
        return this.wariChuWidowAmount;
    }

    /**
     * Sets warichu widow amount.
     */
    public final void setWariChuWidowAmount(Integer value) {
        this.wariChuWidowAmount = value;
    }

    /**
     * Key "45"; stored independently of the widow amount.
     */
    private Integer wariChuOrphanAmount = null;
    /**
     * Gets warichu orphan amount.
     */
    public final Integer getWariChuOrphanAmount() {
        return this.wariChuOrphanAmount;
    }

    /**
     * Sets warichu orphan amount.
     */
    public final void setWariChuOrphanAmount(Integer value) {
        this.wariChuOrphanAmount = value;
    }

    /**
     * Integer with key "46"; any value is accepted.
     */
    private Integer wariChuJustification = null;
    /**
     * Gets warichu justification.
     */
    public final Integer getWariChuJustification() {
        return this.wariChuJustification;
    }

    /**
     * Sets warichu justification.
     */
    public final void setWariChuJustification(Integer value) {
        this.wariChuJustification = value;
    }

    /**
     * The registered name is "TCYUpDownAdjustment", with TCY in capitals, while the accessors use
     * Tcy; key "47".
     */
    private Integer tcyUpDownAdjustment = null;
    /**
     * Gets TCY up down adjustment.
     */
    public final Integer getTcyUpDownAdjustment() {
        return this.tcyUpDownAdjustment;
    }

    /**
     * Sets TCY up down adjustment.
     */
    public final void setTcyUpDownAdjustment(Integer value) {
        this.tcyUpDownAdjustment = value;
    }

    /**
     * Registered as "TCYLeftRightAdjustment" with key "48"; stored separately from the up-down
     * adjustment.
     */
    private Integer tcyLeftRightAdjustment = null;
    /**
     * Gets TCY left right adjustment.
     */
    public final Integer getTcyLeftRightAdjustment() {
        return this.tcyLeftRightAdjustment;
    }

    /**
     * Sets TCY left right adjustment.
     */
    public final void setTcyLeftRightAdjustment(Integer value) {
        this.tcyLeftRightAdjustment = value;
    }

    /**
     * Double with key "49"; a generic write must pass a Double or null.
     */
    private Double leftAki = null;
    /**
     * Gets left aki.
     */
    public final Double getLeftAki() {
        return this.leftAki;
    }

    /**
     * Sets left aki.
     */
    public final void setLeftAki(Double value) {
        this.leftAki = value;
    }

    /**
     * Double with key "50"; independent of leftAki, so the two can differ or one can stay null.
     */
    private Double rightAki = null;
    /**
     * Gets right aki.
     */
    public final Double getRightAki() {
        return this.rightAki;
    }

    /**
     * Sets right aki.
     */
    public final void setRightAki(Double value) {
        this.rightAki = value;
    }

    /**
     * Integer with key "51"; stored as given.
     */
    private Integer jiDori = null;
    /**
     * Gets ji dori.
     */
    public final Integer getJiDori() {
        return this.jiDori;
    }

    /**
     * Sets ji dori.
     */
    public final void setJiDori(Integer value) {
        this.jiDori = value;
    }

    /**
     * Boolean with key "52". The next registered entry, FillFlag, jumps to key "56", so keys "53"
     * to "55" are not used.
     */
    private Boolean noBreak = null;
    /**
     * Gets no break.
     */
    public final Boolean getNoBreak() {
        return this.noBreak;
    }

    /**
     * Sets no break.
     */
    public final void setNoBreak(Boolean value) {
        this.noBreak = value;
    }

    /**
     * Registered under key "56". Like the rest, this is a boxed field initialised to null with a
     * plain final getter and setter.
     */
    private Boolean fillFlag = null;

    /**
     * Returns null until setFillFlag or the item keyed "56" writes a value.
     */
    public final Boolean getFillFlag() {
        return this.fillFlag;
    }

    /**
     * Stores the value; the item keyed "56" casts to Boolean before calling here.
     */
    public final void setFillFlag(Boolean value) {
        this.fillFlag = value;
    }

    /**
     * Boolean with key "57". fillFlag and strokeFlag are independent, so both can be true or both
     * false.
     */
    private Boolean strokeFlag = null;

    public final Boolean getStrokeFlag() {
        return this.strokeFlag;
    }

    public final void setStrokeFlag(Boolean value) {
        this.strokeFlag = value;
    }

    /**
     * Boolean with key "58"; stored without reference to fillFlag or strokeFlag.
     */
    private Boolean fillFirst = null;

    public final Boolean getFillFirst() {
        return this.fillFirst;
    }

    public final void setFillFirst(Boolean value) {
        this.fillFirst = value;
    }

    /**
     * Key "59"; set and read only through its own accessors and item.
     */
    private Boolean fillOverPrint = null;

    public final Boolean getFillOverPrint() {
        return this.fillOverPrint;
    }

    public final void setFillOverPrint(Boolean value) {
        this.fillOverPrint = value;
    }

    /**
     * Key "60"; independent of fillOverPrint.
     */
    private Boolean strokeOverPrint = null;

    public final Boolean getStrokeOverPrint() {
        return this.strokeOverPrint;
    }

    public final void setStrokeOverPrint(Boolean value) {
        this.strokeOverPrint = value;
    }

    /**
     * Integer with key "61"; any integer is accepted.
     */
    private Integer lineCap = null;

    public final Integer getLineCap() {
        return this.lineCap;
    }

    public final void setLineCap(Integer value) {
        this.lineCap = value;
    }

    /**
     * Integer with key "62"; stored unchecked.
     */
    private Integer lineJoin = null;

    public final Integer getLineJoin() {
        return this.lineJoin;
    }

    public final void setLineJoin(Integer value) {
        this.lineJoin = value;
    }

    /**
     * Double with key "63"; no check rejects zero or negative widths.
     */
    private Double lineWidth = null;

    public final Double getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(Double value) {
        this.lineWidth = value;
    }

    /**
     * Double with key "64"; stored as given.
     */
    private Double miterLimit = null;

    public final Double getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(Double value) {
        this.miterLimit = value;
    }

    /**
     * Double with key "65". The next registered key is "68", so "66" and "67" are not used.
     */
    private Double lineDashOffset = null;

    public final Double getLineDashOffset() {
        return this.lineDashOffset;
    }

    public final void setLineDashOffset(Double value) {
        this.lineDashOffset = value;
    }

    /**
     * From here on each field is named optionNN, where NN equals its registration key, "68" for
     * this one. The registered name for each is empty, so the key string and type info are what
     * differ between these entries.
     */
    private Integer option68 = null;

    /**
     * Same null-until-set behaviour as the named fields.
     */
    public final Integer getOption68() {
        return this.option68;
    }

    /**
     * Integer; the item keyed "68" casts to Integer before calling here.
     */
    public final void setOption68(Integer value) {
        this.option68 = value;
    }

    /**
     * Key "69"; Integer, like option68, option70 and option71.
     */
    private Integer option69 = null;

    public final Integer getOption69() {
        return this.option69;
    }

    public final void setOption69(Integer value) {
        this.option69 = value;
    }

    private Integer option70 = null;

    public final Integer getOption70() {
        return this.option70;
    }

    public final void setOption70(Integer value) {
        this.option70 = value;
    }

    private Integer option71 = null;

    public final Integer getOption71() {
        return this.option71;
    }

    public final void setOption71(Integer value) {
        this.option71 = value;
    }

    /**
     * Double with key "72". The option fields mix Integer, Double and Boolean, so the type of each
     * must be checked before writing through its item.
     */
    private Double option72 = null;

    public final Double getOption72() {
        return this.option72;
    }

    public final void setOption72(Double value) {
        this.option72 = value;
    }

    private Double option73 = null;

    public final Double getOption73() {
        return this.option73;
    }

    public final void setOption73(Double value) {
        this.option73 = value;
    }

    /**
     * Boolean with key "74"; options 74 to 78 are all Boolean.
     */
    private Boolean option74 = null;

    public final Boolean getOption74() {
        return this.option74;
    }

    public final void setOption74(Boolean value) {
        this.option74 = value;
    }

    private Boolean option75 = null;

    public final Boolean getOption75() {
        return this.option75;
    }

    public final void setOption75(Boolean value) {
        this.option75 = value;
    }

    private Boolean option76 = null;

    public final Boolean getOption76() {
        return this.option76;
    }

    public final void setOption76(Boolean value) {
        this.option76 = value;
    }

    private Boolean option77 = null;

    public final Boolean getOption77() {
        return this.option77;
    }

    public final void setOption77(Boolean value) {
        this.option77 = value;
    }

    private Boolean option78 = null;

    public final Boolean getOption78() {
        return this.option78;
    }

    public final void setOption78(Boolean value) {
        this.option78 = value;
    }

    /**
     * Key "80": there is no option79 field and no entry keyed "79", so this follows option78
     * directly.
     */
    private Boolean option80 = null;

    public final Boolean getOption80() {
        return this.option80;
    }

    public final void setOption80(Boolean value) {
        this.option80 = value;
    }

    /**
     * Integer with key "81".
     */
    private Integer option81 = null;

    public final Integer getOption81() {
        return this.option81;
    }

    public final void setOption81(Integer value) {
        this.option81 = value;
    }

    /**
     * Double with key "82"; option83, which follows, is also Double.
     */
    private Double option82 = null;

    public final Double getOption82() {
        return this.option82;
    }

    public final void setOption82(Double value) {
        this.option82 = value;
    }

    private Double option83 = null;

    public final Double getOption83() {
        return this.option83;
    }

    public final void setOption83(Double value) {
        this.option83 = value;
    }

    private Boolean option84 = null;

    public final Boolean getOption84() {
        return this.option84;
    }

    public final void setOption84(Boolean value) {
        this.option84 = value;
    }

    /**
     * Integer with key "85"; the next field, option87, skips 86.
     */
    private Integer option85 = null;

    public final Integer getOption85() {
        return this.option85;
    }

    public final void setOption85(Integer value) {
        this.option85 = value;
    }

    /**
     * Double with key "87"; no field or entry uses "86".
     */
    private Double option87 = null;

    public final Double getOption87() {
        return this.option87;
    }

    public final void setOption87(Double value) {
        this.option87 = value;
    }

    /**
     * Boolean with key "88", the highest key registered.
     */
    private Boolean option88 = null;

    public final Boolean getOption88() {
        return this.option88;
    }

    public final void setOption88(Boolean value) {
        this.option88 = value;
    }

    // endregion Properties
    /**
     * Initializes a new instance of the {@link CharacterProperties} class and registers
     * each property with its getter, setter, type, name and key.
     */
    public CharacterProperties() {
        // By this point the superclass constructor and this class's field initializers have run,
        // so every field is null and the inherited properties collection must already be non-null,
        // or this first addItem throws NullPointerException. Entries are added in ascending key
        // order, one per field, each PropertyItem receiving a getter, a setter, the boxed type
        // info, a name and a key.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            // The getter is an anonymous Supplier.Getter<Object>; it returns the boxed value as
            // Object, so null passes through unchanged to whoever reads the item.
            @Override
            public Object get() {
                // The CharacterProperties.this qualifier targets the enclosing instance rather
                // than the anonymous getter. The call runs at read time, so after setFont(5) the
                // item returns 5 without being rebuilt.
                return CharacterProperties.this.getFont();
            }
        }, new ItemHandler<Object>() {
            // The setter is an anonymous ItemHandler<Object>, so it accepts any Object and narrows
            // it itself.
            @Override
            public void set(Object value) {
                // The (Integer) cast lets null through, which clears the font, but throws
                // ClassCastException for any other type, for example the Double 3.0, leaving the
                // field unchanged.
                CharacterProperties.this.setFont((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "Font", "0"));
        // Same pattern for FontSize with key "1". The type info argument, the cast in the setter
        // and the field type all name Double, and a change to one must be matched in the other
        // two.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFontSize();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A Float such as 12f fails this cast even though it is numeric; only a Double or
                // null is accepted.
                CharacterProperties.this.setFontSize((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "FontSize", "1"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFauxBold();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Boolean cast: null clears fauxBold, either Boolean value is stored, and anything
                // else throws.
                CharacterProperties.this.setFauxBold((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "FauxBold", "2"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFauxItalic();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFauxItalic((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "FauxItalic", "3"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getAutoLeading();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setAutoLeading((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "AutoLeading", "4"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLeading();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLeading((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "Leading", "5"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getHorizontalScale();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setHorizontalScale((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "HorizontalScale", "6"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getVerticalScale();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setVerticalScale((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "VerticalScale", "7"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getTracking();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Tracking is Integer on all three sides: the field, this cast and the type info
                // passed below.
                CharacterProperties.this.setTracking((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "Tracking", "8"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getBaselineShift();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setBaselineShift((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "BaselineShift", "9"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getCharacterRotation();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setCharacterRotation((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "CharacterRotation", "10"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getAutoKern();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setAutoKern((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "AutoKern", "11"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFontCaps();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFontCaps((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "FontCaps", "12"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFontBaseline();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFontBaseline((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "FontBaseline", "13"));
        // The name string here is "FontOTPosition", while the accessors it wraps are
        // getFontOtPosition and setFontOtPosition. The two spellings are independent, and only the
        // string is handed to the collection.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFontOtPosition();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFontOtPosition((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "FontOTPosition", "14"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getStrikethroughPosition();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setStrikethroughPosition((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "StrikethroughPosition", "15"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getUnderlinePosition();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setUnderlinePosition((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "UnderlinePosition", "16"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getUnderlineOffset();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setUnderlineOffset((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "UnderlineOffset", "17"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLigatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLigatures((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Ligatures", "18"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getDiscretionaryLigatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setDiscretionaryLigatures((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "DiscretionaryLigatures", "19"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getContextualLigatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setContextualLigatures((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "ContextualLigatures", "20"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getAlternateLigatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setAlternateLigatures((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "AlternateLigatures", "21"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOldStyle();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOldStyle((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "OldStyle", "22"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFractions();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFractions((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Fractions", "23"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOrdinals();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOrdinals((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Ordinals", "24"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getSwash();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setSwash((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Swash", "25"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getTitling();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setTitling((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Titling", "26"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getConnectionForms();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setConnectionForms((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "ConnectionForms", "27"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getStylisticAlternates();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setStylisticAlternates((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "StylisticAlternates", "28"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOrnaments();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOrnaments((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Ornaments", "29"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFigureStyle();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFigureStyle((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "FigureStyle", "30"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getProportionalMetrics();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setProportionalMetrics((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "ProportionalMetrics", "31"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getKana();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setKana((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Kana", "32"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getItalics();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setItalics((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Italics", "33"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getRuby();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setRuby((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Ruby", "34"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getBaselineDirection();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setBaselineDirection((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "BaselineDirection", "35"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getTsume();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setTsume((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "Tsume", "36"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getStyleRunAlignment();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setStyleRunAlignment((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "StyleRunAlignment", "37"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLanguage();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLanguage((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "Language", "38"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getJapaneseAlternateFeature();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setJapaneseAlternateFeature((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "JapaneseAlternateFeature", "39"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getEnableWariChu();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setEnableWariChu((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "EnableWariChu", "40"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getWariChuLineCount();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setWariChuLineCount((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "WariChuLineCount", "41"));
        // Keyed "42"; the entry after it is keyed "44", so keys are not consecutive even though
        // entries are added one after another.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getWariChuLineGap();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setWariChuLineGap((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "WariChuLineGap", "42"));
        // Key "44" at zero-based position 43. From this entry up to NoBreak, each key is one more
        // than its position.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getWariChuWidowAmount();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setWariChuWidowAmount((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "WariChuWidowAmount", "44"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getWariChuOrphanAmount();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setWariChuOrphanAmount((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "WariChuOrphanAmount", "45"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getWariChuJustification();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setWariChuJustification((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "WariChuJustification", "46"));
        // The name uses "TCY" in capitals while the wrapped accessors use Tcy.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getTcyUpDownAdjustment();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setTcyUpDownAdjustment((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "TCYUpDownAdjustment", "47"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getTcyLeftRightAdjustment();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setTcyLeftRightAdjustment((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "TCYLeftRightAdjustment", "48"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLeftAki();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLeftAki((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "LeftAki", "49"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getRightAki();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setRightAki((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "RightAki", "50"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getJiDori();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setJiDori((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "JiDori", "51"));
        // NoBreak, key "52", is the 52nd entry this constructor adds; the next one, FillFlag,
        // jumps to key "56".
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getNoBreak();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setNoBreak((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "NoBreak", "52"));
        // FillFlag starts the fill and stroke entries with keys "56" to "65", added in the same
        // order as their fields are declared.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFillFlag();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFillFlag((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "FillFlag", "56"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getStrokeFlag();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setStrokeFlag((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "StrokeFlag", "57"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFillFirst();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFillFirst((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "FillFirst", "58"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getFillOverPrint();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setFillOverPrint((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "FillOverPrint", "59"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getStrokeOverPrint();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setStrokeOverPrint((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "StrokeOverPrint", "60"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLineCap();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLineCap((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "LineCap", "61"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLineJoin();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLineJoin((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "LineJoin", "62"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLineWidth();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLineWidth((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "LineWidth", "63"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getMiterLimit();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setMiterLimit((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "MiterLimit", "64"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getLineDashOffset();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setLineDashOffset((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "LineDashOffset", "65"));
        // From here to the end, entries pass an empty name. Only the key, which matches the
        // optionNN suffix, and the type info differ between them.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption68();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption68((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "68"));
        // Key "69" with Integer type info, matching the type of option69.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption69();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption69((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "69"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption70();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption70((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "70"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption71();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption71((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "71"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption72();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption72((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "", "72"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption73();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption73((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "", "73"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption74();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption74((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "74"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption75();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption75((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "75"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption76();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption76((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "76"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption77();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption77((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "77"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption78();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption78((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "78"));
        // Key "80" follows "78"; no entry uses "79".
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption80();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption80((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "80"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption81();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption81((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "81"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption82();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption82((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "", "82"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption83();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption83((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "", "83"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption84();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption84((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "84"));
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption85();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption85((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "85"));
        // Key "87" follows "85"; no entry uses "86".
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption87();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption87((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "", "87"));
        // Last registration: after it this constructor has added 81 entries, one per field, the
        // highest keyed "88".
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return CharacterProperties.this.getOption88();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                CharacterProperties.this.setOption88((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "88"));
    }
}
