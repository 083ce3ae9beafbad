/*
 * Holds the character-level formatting of a text run: bold/italic-style switches packed into one
 * int, four font references into a shared font table, NaN-for-unset size and spacing floats,
 * optional label and tag strings, and six fill, stroke, shading and border component objects
 * supplied by the caller. Public setters change a value only when it differs, then increment a
 * revision counter. Some setters also clear a memoised flag that isDefaultCached recomputes.
 * Package-level methods copy state in bulk: full load, merge of set values only, push to a target,
 * and fill-in of unset values from a source or defaults object. computeRevisionHash sums the local
 * revision with the components' versions, so a change anywhere shows up in one number.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.typing.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.values.Logger2;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Text formatting base: font, fills, scaling, text-display effects and spacing.
 */
abstract class TextFormatBase {
    /**
     * Bit layout, each field storing its value plus one so zero means unset: bold 0-1, italic 2-3,
     * underline 4-5, strikethrough 6-7, small caps 8-9, text effect 10-14, letter case 15-16,
     * emphasis mark 17-18, a single flag at 19, right-to-left 20-21, no-proof 22-23.
     */
    private int flags = 0x80000; // only bit 19 set; every packed field reads as -1 (not set)
    /**
     * Each font reference holds the index returned by the font table's putEntry; an empty value
     * means no font, and reads use only the low 16 bits of the index.
     */
    private NullableValue<Integer> asciiFontRef = new NullableValue<>();
    private NullableValue<Integer> hAnsiFontRef = new NullableValue<>();
    private NullableValue<Integer> eastAsiaFontRef = new NullableValue<>();
    private NullableValue<Integer> complexFontRef = new NullableValue<>();
    /**
     * NaN means "not set" for all four floats; the merge and fill methods test isNaN to decide
     * whether to copy.
     */
    protected float fontSize = Float.NaN;
    protected float characterSpacing = Float.NaN;
    protected float horizontalScale = Float.NaN;
    protected float verticalOffset = Float.NaN;
    protected String label = null;
    protected String tag = null;
    private boolean dirty;
    /**
     * Memo for isDefaultCached; an empty value forces a recompute, so setters of properties that
     * method reads replace it with an empty value.
     */
    protected NullableValue<Boolean> defaultCache = new NullableValue<>();
    private final BrushStyle fillPaint;
    private final Binding fillPaintAttrs;
    private final ShapeListener shading;
    private final ParagraphFormat borderLine;
    private final BrushStyle strokePaint;
    private final Binding strokePaintAttrs;
    private final DefaultBrush fontTable;
    protected final LanguageSetting languageId;
    private final LabelOwner styleContext;
    /**
     * Incremented by bumpRevision on every effective change; only its sum with the components'
     * versions is exposed, through computeRevisionHash.
     */
    private long revision;

    /**
     * The six component objects are kept as given and are final, so later loads and merges mutate
     * them in place rather than replacing them.
     */
    protected TextFormatBase(LabelOwner styleContext, BrushStyle fillPaint, Binding fillPaintAttrs, BrushStyle strokePaint, Binding strokePaintAttrs, ShapeListener shading, ParagraphFormat borderLine, LanguageSetting languageId) {
        this.styleContext = styleContext;
        this.fillPaint = fillPaint;
        this.fillPaintAttrs = fillPaintAttrs;
        this.strokePaint = strokePaint;
        this.strokePaintAttrs = strokePaintAttrs;
        this.borderLine = borderLine;
        this.shading = shading;
        this.languageId = languageId;
        // findAncestor writes its result into element 0 of this one-slot array; the font table is
        // built from whatever the lookup left there.
        IParagraphRunProperties wrapperHolder[] = new IParagraphRunProperties[]{null};
        AncestorLookup.findAncestor(IParagraphRunProperties.class, this.styleContext, wrapperHolder);
        this.fontTable = FontTableFactory.create(wrapperHolder[0]);
    }

    public final StrokeStyle2 getFillPaint() {
        return fillPaint;
    }

    public final FillValue getFillPaintAttrs() {
        return fillPaintAttrs;
    }

    public final EffectProvider getShading() {
        return shading;
    }

    public final ColorValue2 getBorderLine() {
        return borderLine;
    }

    public final StrokeStyle2 getStrokePaint() {
        return strokePaint;
    }

    public final FillValue getStrokePaintAttrs() {
        return strokePaintAttrs;
    }

    /**
     * Returns -1 for unset, otherwise the stored 0 or 1, read from bits 0-1.
     */
    public final byte getBold() {
        return readTriState(0);
    }

    /**
     * The revision is incremented only when the packed value actually changes, so repeating the
     * current value is a no-op.
     */
    public final void setBold(byte value) {
        if (readTriState(0) != value) {
            writeTriState(0, value);
            bumpRevision();
        }
    }

    public final byte getItalic() {
        return readTriState(2);
    }

    public final void setItalic(byte value) {
        if (readTriState(2) != value) {
            writeTriState(2, value);
            bumpRevision();
        }
    }

    public final byte getUnderline() {
        return readTriState(4);
    }

    public final void setUnderline(byte value) {
        if (readTriState(4) != value) {
            writeTriState(4, value);
            bumpRevision();
        }
    }

    public final byte getStrikethrough() {
        return readTriState(6);
    }

    public final void setStrikethrough(byte value) {
        if (readTriState(6) != value) {
            writeTriState(6, value);
            bumpRevision();
            // Strikethrough == 1 feeds isDefaultCached, so the memo is cleared on change.
            defaultCache = new NullableValue<>();
        }

    }

    public final byte getSmallCaps() {
        return readTriState(8);
    }

    public final void setSmallCaps(byte value) {
        if (readTriState(8) != value) {
            writeTriState(8, value);
            bumpRevision();
        }

        // The memo is cleared on every call, whether or not the small-caps value changed.
        defaultCache = new NullableValue<>();
    }

    public final byte getTextEffect() {
        // Five-bit field at bits 10-14, so values from -1 to 30 round-trip; isDefaultCached treats
        // values above 2 as significant.
        return readFiveState(10);
    }

    public final void setTextEffect(byte value) {
        if (readFiveState(10) != value) {
            writeFiveState(10, value);
            bumpRevision();
            defaultCache = new NullableValue<>();
        }

    }

    public final byte getLetterCase() {
        // Two-bit field at bits 15-16, read the same way as the lower tri-states.
        return readTriStateHigh(15);
    }

    public final void setLetterCase(byte value) {
        if (readTriStateHigh(15) != value) {
            writeTriStateHigh(15, value);
            bumpRevision();
            defaultCache = new NullableValue<>();
        }

    }

    public final byte getEmphasisMark() {
        return readTriStateHigh(17);
    }

    public final void setEmphasisMark(byte value) {
        if (readTriStateHigh(17) != value) {
            writeTriStateHigh(17, value);
            bumpRevision();
            defaultCache = new NullableValue<>();
        }

    }

    public final byte getRightToLeft() {
        return readTriState(20);
    }

    public final void setRightToLeft(byte value) {
        if (readTriState(20) != value) {
            writeTriState(20, value);
            // Turning right-to-left on also gives the stroke paint's fill format an explicit 0
            // when it was still -1, leaving any already set value alone.
            if (value == 1 && strokePaint.getFillFormat().getValue() == -1) {
                strokePaint.getFillFormat().setValue((byte) 0);
            }

            bumpRevision();
        }

    }

    public final byte getNoProof() {
        return readTriState(22);
    }

    public final void setNoProof(byte value) {
        if (readTriState(22) != value) {
            writeTriState(22, value);
            // Turning no-proof on also gives the stroke attributes an explicit 0 when they were
            // still -1.
            if (value == 1 && strokePaintAttrs.getValue() == -1) {
                strokePaintAttrs.setValue((byte) 0);
            }

            bumpRevision();
        }

    }

    public final float getFontSize() {
        return fontSize;
    }

    public final void setFontSize(float value) {
        float previous = fontSize;
        // The stored size is clamped to 1..4000, e.g. 0.5 stores 1.0 and 5000 stores 4000; the
        // change test compares the clamped result, so clamping to the current value does nothing.
        fontSize = Logger2.clamp(value, 1.0f, 4000.0f);
        if (fontSize != previous) {
            bumpRevision();
            defaultCache = new NullableValue<>();
            // After a size change, a PageContext ancestor of the style context, if the lookup
            // finds one, has its text properties marked changed so that level sees the new size.
            PageContext page = null;
            PageContext pageHolder[] = new PageContext[]{null};
            boolean resolved = AncestorLookup.findAncestor(PageContext.class, styleContext, pageHolder);
            page = pageHolder[0];
            if (resolved) {
                ((ShapeTextProperties) page.getTextProperties()).markChanged();
            }

        }

    }

    public final FontEntry getAsciiFont() {
        if (!asciiFontRef.hasValue()) {
            return null;
        }

        // The low 16 bits of the stored reference select the table entry, whose font is returned.
        return getFontTable().getEntry(((NullableValue<Integer>) asciiFontRef).getValue() & 65535).getFontEntry();
    }

    public final void setAsciiFont(FontEntry value) {
        if (value != null) {
            // Slot 0 is used for the ASCII font, 1 for high-ANSI and 2 for East Asian; null clears
            // the reference without touching the table; the revision is bumped even when the font
            // is unchanged.
            asciiFontRef = new NullableValue<>(getFontTable().putEntry(0, value));
        } else {
            asciiFontRef = new NullableValue<>();
        }

        bumpRevision();
    }

    public final FontEntry getHAnsiFont() {
        if (!hAnsiFontRef.hasValue()) {
            return null;
        }

        return getFontTable().getEntry(((NullableValue<Integer>) hAnsiFontRef).getValue() & 65535).getFontEntry();
    }

    public final void setHAnsiFont(FontEntry value) {
        if (value != null) {
            hAnsiFontRef = new NullableValue<>(getFontTable().putEntry(1, value));
        } else {
            hAnsiFontRef = new NullableValue<>();
        }

        bumpRevision();
    }

    public final FontEntry getEastAsiaFont() {
        if (!eastAsiaFontRef.hasValue()) {
            return null;
        }

        return getFontTable().getEntry(((NullableValue<Integer>) eastAsiaFontRef).getValue() & 65535).getFontEntry();
    }

    public final void setEastAsiaFont(FontEntry value) {
        if (value != null) {
            eastAsiaFontRef = new NullableValue<>(getFontTable().putEntry(2, value));
        } else {
            eastAsiaFontRef = new NullableValue<>();
        }

        bumpRevision();
    }

    public final FontEntry getComplexFont() {
        if (!complexFontRef.hasValue()) {
            return null;
        }

        return getFontTable().getEntry(((NullableValue<Integer>) complexFontRef).getValue() & 65535).getFontEntry();
    }

    public final void setComplexFont(FontEntry value) {
        if (value != null) {
            // Unlike the other three fonts, the complex-script font is stored under a key derived
            // from its font name rather than a fixed slot.
            complexFontRef = new NullableValue<>(getFontTable().putEntry(DefaultBrush.fontNameKey(value.getFontName()), value));
        } else {
            complexFontRef = new NullableValue<>();
        }

        bumpRevision();
    }

    public final float getHorizontalScale() {
        return horizontalScale;
    }

    public final void setHorizontalScale(float horizontalScale) {
        // No clamping applies to horizontal scale, and the memo is not cleared because
        // isDefaultCached does not read it.
        if (this.horizontalScale != horizontalScale) {
            this.horizontalScale = horizontalScale;
            bumpRevision();
        }

    }

    public final float getCharacterSpacing() {
        return characterSpacing;
    }

    public final void setCharacterSpacing(float value) {
        if (characterSpacing != value) {
            // The change test uses the raw argument while the stored value is clamped to 0..4000,
            // e.g. -3 stores 0 and 5000 stores 4000.
            characterSpacing = Logger2.clamp(value, 0.0f, 4000.0f);
            bumpRevision();
            defaultCache = new NullableValue<>();
        }

    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        // An empty string is stored as null, so setting "" when the label is null changes nothing
        // and bumps no revision.
        if (label != null && label.length() == 0) {
            label = null;
        }

        if (!StringHelper.stringEquals(this.label, label)) {
            this.label = label;
            bumpRevision();
        }

    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        if (tag != null && tag.length() == 0) {
            tag = null;
        }

        if (!StringHelper.stringEquals(this.tag, tag)) {
            this.tag = tag;
            bumpRevision();
        }

    }

    public final float getVerticalOffset() {
        return verticalOffset;
    }

    public final void setVerticalOffset(float value) {
        if (verticalOffset != value) {
            // Clamped to -1000..1000, e.g. 1500 stores 1000; the memo is cleared because a
            // non-zero offset counts in isDefaultCached.
            verticalOffset = Logger2.clamp(value, -1000.0f, 1000.0f);
            bumpRevision();
            defaultCache = new NullableValue<>();
        }

    }

    /**
     * Raw access to the packed word, used by loadFrom, sameFormat and isDefaultFormat to copy or
     * compare all switch fields at once.
     */
    final int getStyleBits() {
        return flags;
    }

    final void setStyleBits(int flags) {
        this.flags = flags;
    }

    final DefaultBrush getFontTable() {
        return fontTable;
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * Returns true as soon as the fill attributes are set, the fill paint has a sketch, or the
     * shading is non-default; these three checks are never memoised, and only the remaining tests
     * are cached.
     */
    final boolean isDefaultCached() {
        if (fillPaintAttrs.isSet()) {
            return true;
        }

        if (fillPaint.hasSketch()) {
            return true;
        }

        if (!shading.isDefault()) {
            return true;
        }

        // The memo starts at false and each test below ORs in one more condition, so the result is
        // true if any one holds.
        if (!defaultCache.hasValue()) {
            defaultCache = new NullableValue<>(false);
            if (!FloatChecks.isNaN(getFontSize())) {
                // A fractional size makes the result true, e.g. 10.5 % 1 = 0.5, while 12.0 % 1 = 0
                // leaves it unchanged; an unset NaN size is skipped.
                defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || getFontSize() % (float) 1 != 0) : new NullableValue<>();
            }

            if (!FloatChecks.isNaN(getVerticalOffset())) {
                defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || getVerticalOffset() != 0) : new NullableValue<>();
            }

            // Any set character spacing counts, including 0, since the test is only that the value
            // is not NaN.
            defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || !FloatChecks.isNaN(getCharacterSpacing())) : new NullableValue<>();
            defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || getEmphasisMark() > 0) : new NullableValue<>();
            defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || getLetterCase() > 0) : new NullableValue<>();
            defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || getTextEffect() > 2) : new NullableValue<>();
            defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || getStrikethrough() == 1) : new NullableValue<>();
            defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || borderLine.getColorType() != -1) : new NullableValue<>();
            // An East Asian font counts only when its reference is present and its low 16 bits are
            // not 65535.
            defaultCache = defaultCache.hasValue() ? new NullableValue<>(defaultCache.getAs(boolean.class) || getEastAsiaFontRef().hasValue() && (((Integer) getEastAsiaFontRef().getValue()).intValue() & 65535) != 65535) : new NullableValue<>();
        }

        return defaultCache.getValue();
    }

    /**
     * Replaces every property with the state's values; the six components are merged or copied in
     * place.
     */
    void applyState(FormatState2 state) {
        fillPaint.mergeFrom(state.fillPaint);
        fillPaintAttrs.copyFrom(state.fillPaintAttrs);
        shading.copyFrom(state.shading);
        borderLine.mergeFrom(state.getColorFormat().getColor());
        strokePaint.mergeFrom(state.effectiveData);
        strokePaintAttrs.copyFrom(state.borderValue);
        languageId.setValue(state.getLanguageValue());
        writeTriState(0, state.boldState);
        writeTriState(2, state.italicState);
        writeTriState(4, state.underlineState);
        writeTriState(6, state.strikeState);
        writeTriState(8, state.smallCapsState);
        writeFiveState(10, state.textEffectState);
        writeTriStateHigh(15, state.letterCaseState);
        writeTriStateHigh(17, state.emphasisState);
        // Bit 19 is set only when the state's flag value is exactly 1 and cleared otherwise.
        setBit(19, state.flagValue == 1);
        writeTriState(20, state.rightToLeftState);
        writeTriState(22, state.noProofState);
        // Floats and strings are assigned directly, so the public setters' clamps and empty-string
        // normalisation do not apply here and the memo keeps its value.
        fontSize = state.fontSize;
        // These go through the font setters, so each adds a table entry and its own revision bump
        // before the final one.
        setAsciiFont(state.asciiFont);
        setHAnsiFont(state.hAnsiFont);
        setEastAsiaFont(state.eastAsiaFont);
        setComplexFont(state.complexFont);
        horizontalScale = state.horizontalScale;
        characterSpacing = state.characterSpacing;
        label = state.label;
        tag = state.tag;
        verticalOffset = state.verticalOffset;
        bumpRevision();
    }

    /**
     * Like applyState but copies only language, packed switches, floats and strings; fonts and the
     * six components are left as they are.
     */
    void applyCoreState(FormatState2 src) {
        languageId.setValue(src.getLanguageValue());
        writeTriState(0, src.boldState);
        writeTriState(2, src.italicState);
        writeTriState(4, src.underlineState);
        writeTriState(6, src.strikeState);
        writeTriState(8, src.smallCapsState);
        writeFiveState(10, src.textEffectState);
        writeTriStateHigh(15, src.letterCaseState);
        writeTriStateHigh(17, src.emphasisState);
        setBit(19, src.flagValue == 1);
        writeTriState(20, src.rightToLeftState);
        writeTriState(22, src.noProofState);
        fontSize = src.fontSize;
        horizontalScale = src.horizontalScale;
        characterSpacing = src.characterSpacing;
        label = src.label;
        tag = src.tag;
        verticalOffset = src.verticalOffset;
        bumpRevision();
    }

    /**
     * Restores the constructor's state: packed word 0x80000 (every field -1, bit 19 set), language
     * all ones, no fonts, reset components, NaN floats and null strings.
     */
    void reset() {
        setStyleBits(0x80000);
        // 4294967295 is 0xFFFFFFFF, the value isDefaultFormat and mergeFrom treat as "no
        // language".
        languageId.setValue(4294967295L);
        setAsciiFont(null);
        setHAnsiFont(null);
        setEastAsiaFont(null);
        setComplexFont(null);
        fillPaint.reset();
        strokePaint.reset();
        shading.reset();
        fillPaintAttrs.reset();
        strokePaintAttrs.reset();
        borderLine.reset();
        fontSize = Float.NaN;
        characterSpacing = Float.NaN;
        horizontalScale = Float.NaN;
        verticalOffset = Float.NaN;
        label = null;
        tag = null;
        bumpRevision();
    }

    /**
     * Overwrites everything with the source's values, unset ones included; packed bits and
     * language are copied only when the source is a ShapeContainer.
     */
    void loadFrom(PortionFormat format) {
        if (TypeConverter.isInstanceOf(format, ShapeContainer.class)) {
            ShapeContainer ps = (ShapeContainer) format;
            setStyleBits(ps.getStyleBits());
            languageId.setValue(ps.getLanguageSetting().getValue());
            // When this object is also a Metadata, both halves of its target pair are copied from
            // the source's metadata source.
            if (TypeConverter.isInstanceOf(this, Metadata.class)) {
                ((Metadata) this).getTarget().setFirst(ps.getMetadataSource().getFirst());
                ((Metadata) this).getTarget().setSecond(ps.getMetadataSource().getSecond());
            }

        }

        // A null font from the source clears the local reference, unlike mergeFrom, which skips
        // nulls.
        setAsciiFont(format.getAsciiFont());
        setHAnsiFont(format.getHAnsiFont());
        setEastAsiaFont(format.getEastAsiaFont());
        setComplexFont(format.getComplexFont());
        fillPaint.mergeFrom(format.getFillPaint());
        strokePaint.mergeFrom(format.getStrokePaint());
        fillPaintAttrs.copyFrom(format.getFillPaintAttrs());
        shading.copyFrom(format.getShading());
        strokePaintAttrs.copyFrom(format.getStrokePaintAttrs());
        borderLine.mergeFrom((ParagraphFormat) format.getBorderLine());
        fontSize = format.getFontSize();
        characterSpacing = format.getCharacterSpacing();
        horizontalScale = format.getHorizontalScale();
        verticalOffset = format.getVerticalOffset();
        label = format.getLabel();
        tag = format.getTag();
        bumpRevision();
    }

    /**
     * Takes only the values set on the source (non-null, non-NaN, not -1, non-empty, non-default),
     * leaving local values where the source is unset.
     */
    void mergeFrom(PortionFormat format) {
        if (format.getAsciiFont() != null) {
            setAsciiFont(format.getAsciiFont());
        }

        if (format.getHAnsiFont() != null) {
            setHAnsiFont(format.getHAnsiFont());
        }

        if (format.getEastAsiaFont() != null) {
            setEastAsiaFont(format.getEastAsiaFont());
        }

        if (format.getComplexFont() != null) {
            setComplexFont(format.getComplexFont());
        }

        if (!format.getFillPaint().isEmpty()) {
            fillPaint.mergeFrom(format.getFillPaint());
        }

        if (!format.getStrokePaint().isEmpty()) {
            strokePaint.mergeFrom(format.getStrokePaint());
        }

        if (format.getFillPaintAttrs().getValue() != -1) {
            fillPaintAttrs.copyFrom(format.getFillPaintAttrs());
        }

        if (format.getStrokePaintAttrs().getValue() != -1) {
            strokePaintAttrs.copyFrom(format.getStrokePaintAttrs());
        }

        if (!format.getShading().isDefault()) {
            shading.copyFrom(format.getShading());
        }

        ParagraphFormat borderColor = (ParagraphFormat) format.getBorderLine();
        // A null border from the source is still passed on to mergeFrom; only a non-null default
        // border is skipped.
        if (borderColor == null || !borderColor.isDefault()) {
            borderLine.mergeFrom(borderColor);
        }

        if (!FloatChecks.isNaN(format.getFontSize())) {
            fontSize = format.getFontSize();
        }

        if (!FloatChecks.isNaN(format.getCharacterSpacing())) {
            characterSpacing = format.getCharacterSpacing();
        }

        if (!FloatChecks.isNaN(format.getHorizontalScale())) {
            horizontalScale = format.getHorizontalScale();
        }

        if (!FloatChecks.isNaN(format.getVerticalOffset())) {
            verticalOffset = format.getVerticalOffset();
        }

        if (format.getLabel() != null) {
            label = format.getLabel();
        }

        if (format.getTag() != null) {
            tag = format.getTag();
        }

        // Switches are applied through the public setters, so their side effects (memo clearing,
        // right-to-left and no-proof defaults) happen during a merge too.
        if (format.getBold() != -1) {
            setBold(format.getBold());
        }

        if (format.getItalic() != -1) {
            setItalic(format.getItalic());
        }

        if (format.getUnderline() != -1) {
            setUnderline(format.getUnderline());
        }

        if (format.getStrikethrough() != -1) {
            setStrikethrough(format.getStrikethrough());
        }

        if (format.getSmallCaps() != -1) {
            setSmallCaps(format.getSmallCaps());
        }

        if (format.getTextEffect() != -1) {
            setTextEffect(format.getTextEffect());
        }

        if (format.getLetterCase() != -1) {
            setLetterCase(format.getLetterCase());
        }

        if (format.getEmphasisMark() != -1) {
            setEmphasisMark(format.getEmphasisMark());
        }

        if (format.getRightToLeft() != -1) {
            setRightToLeft(format.getRightToLeft());
        }

        if (format.getNoProof() != -1) {
            setNoProof(format.getNoProof());
        }

        // Language is merged only from a ShapeContainer whose value, read as unsigned 32 bits, is
        // not the all-ones unset marker.
        if (TypeConverter.isInstanceOf(format, ShapeContainer.class) && (((ShapeContainer) format).getLanguageSetting().getValue() & 0xFFFFFFFFL) != 4294967295L) {
            languageId.setValue(((ShapeContainer) format).getLanguageSetting().getValue());
        }

        bumpRevision();
    }

    /**
     * Pushes every property set here onto the target through its own setters and component
     * objects, so the target's clamping and change checks apply and its unset values stay
     * untouched.
     */
    void copyTo(ShapeContainer target) {
        if (getAsciiFont() != null) {
            target.setAsciiFont(getAsciiFont());
        }

        if (getHAnsiFont() != null) {
            target.setHAnsiFont(getHAnsiFont());
        }

        if (getEastAsiaFont() != null) {
            target.setEastAsiaFont(getEastAsiaFont());
        }

        if (getComplexFont() != null) {
            target.setComplexFont(getComplexFont());
        }

        if (!fillPaint.isEmpty()) {
            ((BrushStyle) target.getFillPaint()).mergeFrom(fillPaint);
        }

        if (!strokePaint.isEmpty()) {
            ((BrushStyle) target.getStrokePaint()).mergeFrom(strokePaint);
        }

        if (fillPaintAttrs.getValue() != -1) {
            ((Binding) target.getFillPaintAttrs()).copyFrom(fillPaintAttrs);
        }

        if (strokePaintAttrs.getValue() != -1) {
            ((Binding) target.getStrokePaintAttrs()).copyFrom(strokePaintAttrs);
        }

        if (shading != null) {
            ((ShapeListener) target.getShading()).copyFrom((EffectProvider) shading);
        }

        if (borderLine.getColorType() != -1) {
            ((ParagraphFormat) target.getBorderLine()).mergeFrom(borderLine);
        }

        if (!FloatChecks.isNaN(fontSize)) {
            target.setFontSize(fontSize);
        }

        if (!FloatChecks.isNaN(characterSpacing)) {
            target.setCharacterSpacing(characterSpacing);
        }

        if (!FloatChecks.isNaN(horizontalScale)) {
            target.setHorizontalScale(horizontalScale);
        }

        if (!FloatChecks.isNaN(verticalOffset)) {
            target.setVerticalOffset(verticalOffset);
        }

        if (label != null) {
            target.setLabel(label);
        }

        if (tag != null) {
            target.setTag(tag);
        }

        if (getBold() != -1) {
            target.setBold(getBold());
        }

        if (getItalic() != -1) {
            target.setItalic(getItalic());
        }

        if (getUnderline() != -1) {
            target.setUnderline(getUnderline());
        }

        if (getStrikethrough() != -1) {
            target.setStrikethrough(getStrikethrough());
        }

        if (getSmallCaps() != -1) {
            target.setSmallCaps(getSmallCaps());
        }

        if (getTextEffect() != -1) {
            target.setTextEffect(getTextEffect());
        }

        if (getLetterCase() != -1) {
            target.setLetterCase(getLetterCase());
        }

        if (getEmphasisMark() != -1) {
            target.setEmphasisMark(getEmphasisMark());
        }

        if (getRightToLeft() != -1) {
            target.setRightToLeft(getRightToLeft());
        }

        if (getNoProof() != -1) {
            target.setNoProof(getNoProof());
        }

    }

    /**
     * Fills only the properties still unset here from the source, so values already set locally
     * win.
     */
    void fillMissingFrom(ShapeContainer source) {
        // Fonts are treated as a group: the source's four fonts are copied only when none of the
        // four is set here, so a partly set font group is never mixed with the source's.
        if (getAsciiFont() == null && getHAnsiFont() == null && getEastAsiaFont() == null && getComplexFont() == null) {
            setAsciiFont(source.getAsciiFont());
            setHAnsiFont(source.getHAnsiFont());
            setEastAsiaFont(source.getEastAsiaFont());
            setComplexFont(source.getComplexFont());
        }

        if (fillPaint.isEmpty()) {
            fillPaint.mergeFrom(source.getFillPaint());
        }

        if (strokePaint.isEmpty()) {
            strokePaint.mergeFrom(source.getStrokePaint());
        }

        if (fillPaintAttrs.getValue() == -1) {
            fillPaintAttrs.copyFrom(source.getFillPaintAttrs());
        }

        if (shading.isDefault()) {
            shading.copyFrom(source.getShading());
        }

        if (strokePaintAttrs.getValue() == -1) {
            strokePaintAttrs.copyFrom(source.getStrokePaintAttrs());
        }

        if (borderLine.getColorType() == -1) {
            borderLine.mergeFrom((ParagraphFormat) source.getBorderLine());
        }

        if (FloatChecks.isNaN(fontSize)) {
            fontSize = source.getFontSize();
        }

        if (FloatChecks.isNaN(characterSpacing)) {
            characterSpacing = source.getCharacterSpacing();
        }

        if (FloatChecks.isNaN(horizontalScale)) {
            horizontalScale = source.getHorizontalScale();
        }

        if (FloatChecks.isNaN(verticalOffset)) {
            verticalOffset = source.getVerticalOffset();
        }

        if (label == null) {
            label = source.getLabel();
        }

        if (tag == null) {
            tag = source.getTag();
        }

        // If the source is also unset, the setter is called with the current -1 and changes
        // nothing.
        if (getBold() == -1) {
            setBold(source.getBold());
        }

        if (getItalic() == -1) {
            setItalic(source.getItalic());
        }

        if (getUnderline() == -1) {
            setUnderline(source.getUnderline());
        }

        if (getStrikethrough() == -1) {
            setStrikethrough(source.getStrikethrough());
        }

        if (getSmallCaps() == -1) {
            setSmallCaps(source.getSmallCaps());
        }

        if (getTextEffect() == -1) {
            setTextEffect(source.getTextEffect());
        }

        if (getLetterCase() == -1) {
            setLetterCase(source.getLetterCase());
        }

        if (getEmphasisMark() == -1) {
            setEmphasisMark(source.getEmphasisMark());
        }

        if (getRightToLeft() == -1) {
            setRightToLeft(source.getRightToLeft());
        }

        if (getNoProof() == -1) {
            setNoProof(source.getNoProof());
        }

    }

    /**
     * Same fill-in rule as fillMissingFrom, but boolean defaults become 0 or 1, and the fill and
     * stroke attributes are copied only when the defaults object has them set.
     */
    final void fillDefaultsFrom(FormatDefaults d) {
        if (getAsciiFont() == null && getHAnsiFont() == null && getEastAsiaFont() == null && getComplexFont() == null) {
            setAsciiFont(d.getAsciiFont());
            setHAnsiFont(d.getHAnsiFont());
            setEastAsiaFont(d.getEastAsiaFont());
            setComplexFont(d.getComplexFont());
        }

        if (fillPaint.isEmpty()) {
            fillPaint.mergeFrom(d.getFillPaint());
        }

        if (strokePaint.isEmpty()) {
            strokePaint.mergeFrom(d.getStrokePaint());
        }

        if (fillPaintAttrs.getValue() == -1 && d.getFillPaintAttrs().getValue() != -1) {
            fillPaintAttrs.copyFrom(d.getFillPaintAttrs());
        }

        if (strokePaintAttrs.getValue() == -1 && d.getStrokePaintAttrs().getValue() != -1) {
            strokePaintAttrs.copyFrom(d.getStrokePaintAttrs());
        }

        if (borderLine.getColorType() == -1) {
            // The border and font size come through a cast to FormatState2, so the argument must
            // be one or a ClassCastException follows.
            borderLine.mergeFrom(((FormatState2) d).getColorFormat().getColor());
        }

        if (FloatChecks.isNaN(fontSize)) {
            fontSize = ((FormatState2) d).getFontSize();
        }

        if (FloatChecks.isNaN(characterSpacing)) {
            characterSpacing = d.getCharacterSpacing();
        }

        if (FloatChecks.isNaN(horizontalScale)) {
            horizontalScale = d.getHorizontalScale();
        }

        if (FloatChecks.isNaN(verticalOffset)) {
            verticalOffset = d.getVerticalOffset();
        }

        if (label == null) {
            label = d.getLabel();
        }

        if (tag == null) {
            tag = d.getTag();
        }

        // A default can never leave a switch unset: a false default writes 0, not -1.
        if (getBold() == -1) {
            setBold(d.isBold() ? (byte) 1 : (byte) 0);
        }

        if (getItalic() == -1) {
            setItalic(d.isItalic() ? (byte) 1 : (byte) 0);
        }

        if (getUnderline() == -1) {
            setUnderline(d.isUnderline() ? (byte) 1 : (byte) 0);
        }

        if (getStrikethrough() == -1) {
            setStrikethrough(d.isStrikethrough() ? (byte) 1 : (byte) 0);
        }

        if (getSmallCaps() == -1) {
            setSmallCaps(d.isSmallCaps() ? (byte) 1 : (byte) 0);
        }

        if (getTextEffect() == -1) {
            setTextEffect(d.getTextEffect());
        }

        if (getLetterCase() == -1) {
            setLetterCase(d.getLetterCase());
        }

        if (getEmphasisMark() == -1) {
            setEmphasisMark(d.getEmphasisMark());
        }

        if (getRightToLeft() == -1) {
            setRightToLeft(d.isRightToLeft() ? (byte) 1 : (byte) 0);
        }

        if (getNoProof() == -1) {
            setNoProof((byte) (d.isNoProof() ? 1 : 0));
        }

    }

    /**
     * Adds the revision and six component versions as unsigned 32-bit values, truncating after
     * each step, e.g. revision 3 plus versions 1 and 2 gives 6, and 0xFFFFFFFF plus 1 wraps to 0;
     * the sum changes when any part changes.
     */
    final long computeRevisionHash() {
        return ((((((revision & 0xFFFFFFFFL) + (fillPaint.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (fillPaintAttrs.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (shading.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (borderLine.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (strokePaint.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (strokePaintAttrs.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    protected final void bumpRevision() {
        ++revision;
    }

    final NullableValue<Integer> getEastAsiaFontRef() {
        return eastAsiaFontRef;
    }

    /**
     * Masks the two bits at the shift, moves them down and subtracts one, e.g. stored bits 2 read
     * as 1 and stored 0 reads as -1; the long mask keeps the shifted value non-negative.
     */
    protected final byte readTriState(int bitShift) {
        return (byte) ((long) ((flags & (3 << bitShift) & 0xFFFFFFFFL) >> bitShift) - 1);
    }

    /**
     * Clears the field, then stores value + 1, e.g. setBold(1) stores 2 in bits 0-1; value must be
     * -1..1 here, since larger values spill into the next field.
     */
    protected final void writeTriState(int bitShift, byte value) {
        flags &= ~(3 << bitShift);
        flags |= (value + 1) << bitShift;
    }

    protected final boolean isBitSet(int bitShift) {
        return (flags & (1 << bitShift)) != 0;
    }

    protected final void setBit(int bitShift, boolean value) {
        if (value) {
            flags |= (1 << bitShift);
        } else {
            flags &= ~(1 << bitShift);
        }

    }

    /**
     * Same arithmetic as readTriState; used for the letter-case and emphasis-mark fields at bits
     * 15 and 17.
     */
    protected final byte readTriStateHigh(int bitShift) {
        return (byte) ((long) ((flags & (3 << bitShift) & 0xFFFFFFFFL) >> bitShift) - 1);
    }

    protected final void writeTriStateHigh(int bitShift, byte value) {
        flags &= ~(3 << bitShift);
        flags |= (value + 1) << bitShift;
    }

    /**
     * Reads a five-bit field with a 31 mask, so stored 0..31 read as -1..30.
     */
    protected final byte readFiveState(int bitShift) {
        return (byte) ((long) ((flags & (31 << bitShift) & 0xFFFFFFFFL) >> bitShift) - 1);
    }

    /**
     * Stores value + 1 in five bits, so value must be -1..30 to stay inside its field.
     */
    protected final void writeFiveState(int bitShift, byte value) {
        flags &= ~(31 << bitShift);
        flags |= (value + 1) << bitShift;
    }

    /**
     * True only when the packed word still equals its reset value, the language is the unset
     * marker, every component reports default or empty, all fonts and strings are null and all
     * four floats are NaN.
     */
    public final boolean isDefaultFormat() {
        if (getStyleBits() == 0x80000 && (languageId.getValue() & 0xffffffffL) == 4294967295L) {
            if (fillPaint.isEmpty() && fillPaintAttrs.isDefault() && ShapeListener.isDefault(shading) && borderLine.isDefault() && getStrokePaint().isEmpty() && strokePaintAttrs.isDefault() && Logger2.floatEquals(getFontSize(), Float.NaN) && Logger2.areEqual(getAsciiFont(), null) && Logger2.areEqual(getHAnsiFont(), null) && Logger2.areEqual(getEastAsiaFont(), null) && Logger2.areEqual(getComplexFont(), null) && Logger2.floatEquals(getHorizontalScale(), Float.NaN) && Logger2.floatEquals(getCharacterSpacing(), Float.NaN) && getLabel() == null && getTag() == null && Logger2.floatEquals(getVerticalOffset(), Float.NaN)) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Compares packed bits and language first, then every component, font, float and string;
     * returns false for a null right side.
     */
    static boolean sameFormat(TextFormatBase left, FormatObject right) {
        if (right == null) {
            return false;
        }

        // These default to the left side's own values, so when the right side is none of the three
        // types below, bits and language match trivially and only the property comparisons decide.
        int rightStyleBits = left.getStyleBits();
        long rightLocaleValue = left.languageId.getValue();
        if (TypeConverter.isInstanceOf(right, TextFormatBase.class)) {
            rightStyleBits = ((TextFormatBase) right).getStyleBits();
            rightLocaleValue = ((TextFormatBase) right).languageId.getValue();
        } else if (TypeConverter.isInstanceOf(right, ShapeContainer.class)) {
            rightStyleBits = ((ShapeContainer) right).getStyleBits();
            rightLocaleValue = ((ShapeContainer) right).getLanguageSetting().getValue();
        } else if (TypeConverter.isInstanceOf(right, SeriesDataCell.class)) {
            rightStyleBits = ((SeriesDataCell) right).getStyleBits();
            rightLocaleValue = ((SeriesDataCell) right).getLanguageSetting().getValue();
        }

        // Languages are compared as unsigned 32-bit values, so sign differences in the upper long
        // bits do not matter.
        if (left.getStyleBits() == rightStyleBits && (left.languageId.getValue() & 0xffffffffL) == (rightLocaleValue & 0xffffffffL)) {
            if (Logger2.areEqual(left.getFillPaint(), right.getFillPaint()) && Logger2.areEqual(left.getFillPaintAttrs(), right.getFillPaintAttrs()) && Logger2.areEqual(left.getShading(), right.getShading()) && Logger2.areEqual(left.getBorderLine(), right.getBorderLine()) && Logger2.areEqual(left.getStrokePaint(), right.getStrokePaint()) && Logger2.areEqual(left.getStrokePaintAttrs(), right.getStrokePaintAttrs()) && Logger2.floatEquals(left.getFontSize(), right.getFontSize()) && Logger2.areEqual(left.getAsciiFont(), right.getAsciiFont()) && Logger2.areEqual(left.getHAnsiFont(), right.getHAnsiFont()) && Logger2.areEqual(left.getEastAsiaFont(), right.getEastAsiaFont()) && Logger2.areEqual(left.getComplexFont(), right.getComplexFont()) && Logger2.floatEquals(left.getHorizontalScale(), right.getHorizontalScale()) && Logger2.floatEquals(left.getCharacterSpacing(), right.getCharacterSpacing()) && StringHelper.stringEquals(left.getLabel(), right.getLabel()) && StringHelper.stringEquals(left.getTag(), right.getTag()) && Logger2.floatEquals(left.getVerticalOffset(), right.getVerticalOffset())) {
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Any FormatObject, not only another TextFormatBase, may compare equal when sameFormat
        // finds all properties matching.
        if (TypeConverter.isInstanceOf(obj, FormatObject.class)) {
            return TextFormatBase.sameFormat(this, (FormatObject) obj);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
