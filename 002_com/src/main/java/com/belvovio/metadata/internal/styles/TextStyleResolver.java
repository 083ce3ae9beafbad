/*
 * Resolves font and spacing properties for a paragraph node, choosing between two sets of getters
 * by mode: isVertical treats mode 1 as the vertical set, and every other mode uses the other set.
 * When primarySettings is given, spacing and text-style values come from the settings objects
 * (secondarySettings for mode 1) instead of being looked up on the source by property key and
 * mode. The spacing getters divide the stored twip values by 20, so 240 becomes 12.0.
 */
package com.belvovio.metadata.internal.styles;

final class TextStyleResolver {
    private ParagraphNode source;
    private PropertySet primarySettings;
    private PropertySet secondarySettings;
    /**
     * Selects the variant: 1 picks the vertical getters of the source and the secondary settings,
     * and is also the mode passed to source.getProperty.
     */
    private int mode;

    private TextStyleResolver(ParagraphNode parent, PropertySet primarySettings,
            PropertySet secondarySettings, int mode) {
        this.source = parent;
        this.primarySettings = primarySettings;
        this.secondarySettings = secondarySettings;
        this.mode = mode;
    }

    static TextStyleResolver createDefault(ParagraphNode parent) {
        // The default resolver uses mode 1, so it reads the vertical variant.
        return new TextStyleResolver(parent, null, null, 1);
    }

    static TextStyleResolver createWithMode(ParagraphNode parent, int mode) {
        return new TextStyleResolver(parent, null, null, mode);
    }

    static TextStyleResolver createWithSettings(ParagraphNode parent,
            PropertySet primarySettings, PropertySet secondarySettings, int mode) {
        // With mode 1 and a non-null primarySettings, the spacing and text-style getters read
        // secondarySettings, so it must be non-null in that case.
        return new TextStyleResolver(parent, primarySettings, secondarySettings, mode);
    }

    final PlotAreaElements getFontFace() {
        int kind = 1;
        if (this.isVertical()) {
            // Kind 9 requests the face for the vertical variant, and kind 1 the face for the other
            // variant.
            kind = 9;
        }

        return PlotAreaElements.create(this.source
                .getFontSettings().getFace(true, kind),
                this.source.getDocument());
    }

    final ResourceTable getFontInfo() {
        return this.source.getFontInfo(this.isVertical());
    }

    final ColumnSet getFontSource() {
        return this.source.getFontSource(this.isVertical());
    }

    final boolean isFontFallbackAllowed() {
        boolean isAllowed = this.isVertical()
                ? this.source.isVerticalFontFallbackAllowed()
                : this.source.isFontFallbackAllowed();

        // Fallback is disabled when the source supports neither script 0 nor script 1, even if the
        // source allows it.
        if (isAllowed
                && !ParagraphFontHelper.supportsScript(this.source, 0)
                && !ParagraphFontHelper.supportsScript(this.source, 1)) {
            isAllowed = false;
        }

        return isAllowed;
    }

    final boolean isKerningEnabled() {
        return this.isVertical()
                ? this.source.isVerticalKerningEnabled()
                : this.source.isKerningEnabled();
    }

    final double getAscent() {
        // Without settings the value comes from property 1170 and is cast to int before the
        // division by 20.
        double ascentTwips = this.hasSettingsOverride()
                ? (double) (this.isVertical()
                ? this.secondarySettings.getSpacingAfter()
                : this.primarySettings.getSpacingAfter())
                : (int) this.source
                .getProperty(1170, this.mode);
        return ascentTwips / 20.0;
    }

    final double getDescent() {
        double descentTwips = this.hasSettingsOverride()
                ? (double) (this.isVertical()
                ? this.secondarySettings.getSpacingBefore()
                : this.primarySettings.getSpacingBefore())
                : (int) this.source
                .getProperty(1160, this.mode);
        return descentTwips / 20.0;
    }

    final double getLineGap() {
        double gapTwips = this.hasSettingsOverride()
                ? (double) (this.isVertical()
                ? this.secondarySettings.getLineSpacing()
                : this.primarySettings.getLineSpacing())
                : (int) this.source
                .getProperty(1150, this.mode);
        return gapTwips / 20.0;
    }

    final String[] getFontFamilies() {
        return this.isVertical()
                ? this.source.getFontSettings().getVerticalFontFamilies()
                : this.source.getFontSettings().getFontFamilies();
    }

    final String getFontName() {
        return this.isVertical()
                ? this.source.getFontSettings().getVerticalFontName()
                : this.source.getFontSettings().getFontName();
    }

    final int getFontWeight() {
        return this.isVertical()
                ? this.source.getFontSettings().getVerticalFontWeight()
                : this.source.getFontSettings().getFontWeight();
    }

    final int getFontVariant() {
        // A variant on the text style's run item takes precedence over the font settings of either
        // variant.
        RunItem runSettings = this.getTextStyle().getRunItem();
        if (runSettings != null) {
            return runSettings.getVariant();
        }

        return this.isVertical()
                ? this.source.getFontSettings().getVerticalFontVariant()
                : this.source.getFontSettings().getFontVariant();
    }

    final ParagraphMark getFontCollection() {
        return this.getFontSource().getFontCollection();
    }

    final ParagraphRuns getTextStyle() {
        ParagraphRuns textStyle = this.hasSettingsOverride()
                ? this.isVertical()
                ? this.secondarySettings.getRevisionInfo()
                : this.primarySettings.getRevisionInfo()
                : (ParagraphRuns) this.source
                .getProperty(1140, this.mode);

        // Never returns null: a missing text style is replaced by a new empty ParagraphRuns.
        return textStyle != null ? textStyle : new ParagraphRuns();
    }

    private boolean hasSettingsOverride() {
        // Only primarySettings is checked; secondarySettings is not tested here.
        return this.primarySettings != null;
    }

    private boolean isVertical() {
        return this.mode == 1;
    }
}
