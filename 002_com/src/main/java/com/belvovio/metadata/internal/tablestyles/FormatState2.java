/*
 * Keeps the character-level format state of a text run or portion: a language id, a typeface,
 * start and end connection links, and everything the base class holds. A state begins from reset
 * values and then layers sources in order: another state first, then a shape container's
 * explicitly set values, then style overrides from the nearest auto-shape ancestor. resolve picks
 * the inherited state for a container, either from a matching template portion, from the
 * paragraph's default portion format or from the shared DEFAULT. applyFonts and applyTheme then
 * overlay table-style and theme fonts. isEqual compares the base part and then the four fields
 * declared here.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

final class FormatState2 extends FormatStateBase implements XmlReader {
    /**
     * The lock is held only while checking whether a container is empty in
     * copyFrom(ShapeContainer).
     */
    private static final Object SYNC_LOCK = new Object();
    /**
     * Cached ancestor lookups from applyTheme; each lookup starts from the cached value.
     */
    private IntBoundValue boundValue;
    private LabelOwner labelOwner;
    private ChartSeriesSource seriesSource;
    /**
     * The shared fallback state that resolve returns when no parent or owner is found, so callers
     * must not change it.
     */
    private static final FormatState2 DEFAULT = createDefault();
    /**
     * Takes the language id of the container's character properties; 4294967295 means unset.
     */
    long id;
    String typeface;
    ShapeHyperlinkNode startConnection;
    ShapeHyperlinkNode endConnection;

    private FormatState2() {
        resetDefaults();
    }

    /**
     * Resets first so that copyFrom(other) overwrites clean defaults; with a null other the state
     * stays at its reset values.
     */
    FormatState2(ShapeContainer container, FormatState2 other) {
        super(container);
        resetDefaults();
        copyFrom(other);
    }

    FormatState2(FormatParent parent) {
        super(parent);
        resetDefaults();
    }

    FormatState2(FormatParent parent, ShapeContainer container) {
        super(parent);
        resetDefaults();
        copyFrom(container);
    }

    FormatState2(FormatParent parent, FormatState2 other) {
        super(parent);
        resetDefaults();
        copyFrom(other);
    }

    /**
     * The container is copied after the other state, so any value the container sets wins over the
     * inherited one.
     */
    FormatState2(FormatParent parent, FormatState2 other, ShapeContainer container) {
        super(parent);
        resetDefaults();
        copyFrom(other);
        copyFrom(container);
    }

    private void resetDefaults() {
        // 0xFFFFFFFF marks an unset id
        this.id = 4294967295L;
        this.typeface = null;

        this.startConnection = null;
        this.endConnection = null;
    }

    public final String getTypeface() {
        return this.typeface;
    }

    @Override
    public final HyperlinkNode getStartConnection() {
        return this.startConnection;
    }

    public final HyperlinkNode getEndConnection() {
        return this.endConnection;
    }

    final long getId() {
        return this.id;
    }

    /**
     * Finds the state a container inherits from. A run with no owner, or a container with no
     * parent, gets DEFAULT. Any parent that is neither a run nor a paragraph throws
     * NotSupportedException.
     */
    static FormatState2 resolve(ShapeContainer container) {
        ParentNode parent = container.getParentNode();
        if (Operators.is(parent, TextRun2.class)) {
            TextRun2 run = (TextRun2) parent;
            if (run.getOwner() == null) {
                return DEFAULT;
            }
            TextParagraph paragraph = run.getParagraph();

            // When the frame has a template, the run takes the effective format of the portion at
            // the same paragraph index and the same portion index in the template. For example,
            // paragraph index 2 with a template of 2 paragraphs is out of range, so the code falls
            // back to the paragraph default.
            PageContext template = paragraph.getParentCollection().getOwnerFrame().getTemplate();
            if (template != null) {
                GroupRecord templateParagraph = null;
                int index = paragraph.getParentCollection().indexOf((GroupRecord) paragraph);

                if (index >= 0 && index < template.getParagraphs().getCount()) {
                    templateParagraph = template.getParagraphs().get(index);
                }

                if (templateParagraph != null) {
                    int portionIndex = paragraph.getPortions().indexOf(run);
                    PieSlice portions = templateParagraph.getPortions();
                    if (portionIndex >= 0 && portionIndex < portions.getCount()) {
                        return ((TextRun2) portions.get(portionIndex)).getPortionFormat().getEffectiveData();
                    }
                }
            }
            // Used when there is no template, no matching template paragraph, or no portion at
            // that index.
            return paragraph.getParagraphFormat().getEffectiveFormat().defaultPortionFormat;
        } else if (Operators.is(parent, TextParagraph.class)) {
            return ((TextParagraph) parent).getParagraphFormat().getEffectiveFormat().defaultPortionFormat;
        } else if (parent == null) {
            return DEFAULT;
        } else {
            throw new NotSupportedException();
        }
    }

    /**
     * Unlike reset, the id here is 0, not the unset 0xFFFFFFFF, with an 18-point font height and
     * kerning from 12.
     */
    static FormatState2 createDefault() {
        FormatState2 state = new FormatState2();
        state.fillFormat = FillData.createDefaultSolid();
        state.underlineFillFormat = FillData.createDefaultSolid();
        state.fontHeight = 18.0f;
        state.kerningMinimalSize = 12.0f;
        state.id = 0L;
        state.typeface = null;
        state.startConnection = null;
        state.endConnection = null;
        return state;
    }

    /**
     * Same as createDefault but with an 11-point font height and kerning from 10. The typeface
     * stays null from the constructor's reset.
     */
    static FormatState2 createSmall() {
        FormatState2 state = new FormatState2();
        state.fillFormat = FillData.createDefaultSolid();
        state.underlineFillFormat = FillData.createDefaultSolid();
        state.fontHeight = 11;
        state.kerningMinimalSize = 10;
        state.id = 0;
        state.startConnection = null;
        state.endConnection = null;
        return state;
    }

    /**
     * A 12-point variant whose Latin font is the theme minor Latin reference "+mn-lt".
     */
    static FormatState2 createWithLatinFont() {
        FormatState2 state = new FormatState2();
        state.fillFormat = FillData.createDefaultSolid();
        state.underlineFillFormat = FillData.createDefaultSolid();
        state.fontHeight = 12.0f;
        state.latinFont = new FontReference("+mn-lt");
        state.kerningMinimalSize = 12.0f;
        state.id = 0L;
        state.startConnection = null;
        state.endConnection = null;
        return state;
    }

    /**
     * A null snapshot leaves the state unchanged. A non-null one must be a FormatState2, or the
     * cast throws. The connection objects are shared by reference, not cloned.
     */
    final void copyFrom(Snapshot snapshot) {
        if (snapshot == null)
            return;

        super.copyBaseFrom(snapshot);
        FormatState2 other = (FormatState2) snapshot;

        this.id = other.id;
        this.typeface = other.typeface;

        this.startConnection = other.startConnection;
        this.endConnection = other.endConnection;
    }

    /**
     * Order matters: the snapshot gives the base values, then the container's set values override
     * them, then the nearest AutoShape ancestor's style font reference may override colour, shadow
     * and effect.
     */
    void apply(Snapshot snapshot, ShapeContainer container) {
        copyFrom(snapshot);
        copyFrom(container);

        // The one-element array acts as an out parameter for findAncestor; it stays null if no
        // AutoShape ancestor exists.
        AutoShape[] holder = {null};
        AncestorLookup.findAncestor(AutoShape.class, container, holder);
        AutoShape shape = holder[0];
        if (shape != null && shape.hasShapeStyle()) {
            StyleReference style = shape.getShapeStyle().getFontReference();
            if (!style.isEmpty()) {
                if (style.getColorValue() != null) {
                    styleValues.colorValue = style.colorValue;
                    this.colorOverridden = true;
                }
            }
        }

        // Shadow is taken only when the text frame's autofit type is 0 and the style shadow is
        // neither inherited nor disabled. The effect is taken only when the inherited style has no
        // effect of its own.
        if (shape != null && !Operators.is(shape, Paragraph4.class)) {
            StyleReference style = shape.getShapeStyle().getFontReference();
            boolean hasShadow = style != null && !style.isEmpty() && style.getShadowValue() != null;

            if (hasShadow && shape.getTextFrame().getTextFrameFormat().getAutofitType() == 0 && (style.getShadowValue() != null && !((ShadowSource) style.getShadowValue()).isInherited() && !((ShadowSource) style.getShadowValue()).isDisabled())) {
                styleValues.shadowValue = style.shadowValue;
                this.shadowOverridden = true;
            }
            if (this.inheritedStyle.getEffectValue() == null && style != null && !style.isEmpty() && style.getEffectValue() != null) {
                styleValues.effectValue = style.effectValue;
                this.effectOverridden = true;
            }
        }
    }

    /**
     * Copies only values the container actually sets: an empty container changes nothing, and null
     * typeface or connections keep the current values.
     */
    final void copyFrom(ShapeContainer container) {
        synchronized (SYNC_LOCK) {
            if (container.isEmpty()) {
                return;
            }
        }

        super.applyBase(container);

        // Masking reads the language id as unsigned, so an id of -1 (all bits set) compares equal
        // to 4294967295 and is skipped as unset.
        if ((container.getCharacterProperties().getLanguageId() & 0xFFFFFFFFL) != 4294967295L) {
            this.id = container.getCharacterProperties().getLanguageId();
        }
        if (container.getTypeface() != null) {
            this.typeface = container.getTypeface();
        }

        if (container.getStartConnection() != null) {
            this.startConnection = Operators.as(container.getStartConnection(), ShapeHyperlinkNode.class);
        }
        if (container.getEndConnection() != null) {
            this.endConnection = Operators.as(container.getEndConnection(), ShapeHyperlinkNode.class);
        }
    }

    /**
     * Either argument may be null, which skips that part. In the table format, -1 for bold, italic
     * or colour type means not set. A set colour is assigned into the existing solid fill colour
     * in place, so fillFormat must already hold a solid fill.
     */
    final void applyFonts(FontEntry fonts, TableStyleFormat tableFormat) {
        if (fonts != null) {
            if (fonts.getLatinFont() != null) {
                this.latinFont = Operators.as(fonts.getLatinFont(), FontReference.class);
            }
            if (fonts.getEastAsianFont() != null) {
                this.eastAsianFont = Operators.as(fonts.getEastAsianFont(), FontReference.class);
            }
            if (fonts.getComplexScriptFont() != null) {
                this.complexScriptFont = Operators.as(fonts.getComplexScriptFont(), FontReference.class);
            }
        }

        if (tableFormat != null) {
            if (tableFormat.getBold() != -1) {
                this.fontBold = tableFormat.getBold();
            }
            if (tableFormat.getItalic() != -1) {
                this.fontItalic = tableFormat.getItalic();
            }
            if (tableFormat.getColor().getColorType() != -1) {
                this.fillFormat.getSolidFillColor().assign((AlphaColor) tableFormat.getColor());
            }
        }
    }

    /**
     * Picks the Latin font to pass to applyThemeFont. It starts from this state's own Latin font.
     * When attached, an IntBoundValue ancestor switches it to the theme's minor Latin font if the
     * style's font collection index is 2, and to the major one otherwise. A ChartSeriesSource
     * ancestor then overrides this with its own theme's major Latin font. A null entry passes a
     * null font.
     */
    @Override
    void applyTheme(NamedRangeEntry entry) {

        FontInfo font = null;

        if (entry != null) {

            FontScheme fontScheme = entry.getTheme().getFontScheme();
            font = this.latinFont;

            if (isAttached) {
                this.labelOwner = (LabelOwner) getParentOwner();

                IntBoundValue[] boundHolder = {this.boundValue};
                AncestorLookup.findAncestor(IntBoundValue.class, this.labelOwner, boundHolder);
                this.boundValue = boundHolder[0];

                if (this.boundValue != null) {
                    if (this.boundValue.getOwnerFormat().getStyleFormat() != null && this.boundValue.getOwnerFormat().getStyleFormat().getFontCollectionIndex() == 2) {
                        font = fontScheme.getMinorFonts().getLatinFont();
                    } else {
                        font = fontScheme.getMajorFonts().getLatinFont();
                    }
                }

                ChartSeriesSource[] sourceHolder = {this.seriesSource};
                AncestorLookup.findAncestor(ChartSeriesSource.class, this.labelOwner, sourceHolder);
                this.seriesSource = sourceHolder[0];
                if (this.seriesSource != null) {
                    font = this.seriesSource.getTheme().getFontScheme().getMajorFonts().getLatinFont();
                }
            }
        }

        applyThemeFont(entry, font);
    }

    /**
     * Connections are compared null-safely: two nulls are equal, and a null against a non-null is
     * not.
     */
    boolean isEqual(FormatState2 other) {
        if (!super.equalsFormat(other)) {
            return false;
        }

        if (this.id != other.id
                || !StringHelper.areEqual(this.typeface, other.typeface)
                || (this.startConnection == null ? other.startConnection != null : !this.startConnection.isEqual(other.startConnection))
                || (this.endConnection == null ? other.endConnection != null : !this.endConnection.isEqual(other.endConnection))) {
            return false;
        }
        return true;
    }

    static FormatState2 create(ShapeContainer container, FormatState2 other) {
        return new FormatState2(container, other);
    }

    /**
     * Both overrides cast the argument, so comparing against another subtype throws
     * ClassCastException.
     */
    @Override
    boolean equalsFormat(FormatStateBase other) {
        return isEqual((FormatState2) other);
    }

    @Override
    boolean equalsValue(ComparableBase other) {
        return isEqual((FormatState2) other);
    }

    @Override
    void apply(Snapshot snapshot, Object snapProvider) {
        apply(snapshot, (ShapeContainer) snapProvider);
    }
}
