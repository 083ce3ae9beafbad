/*
 * Builds the default run and paragraph styles from render options. The root run gets a right
 * border of 1000, a font family from the font factory with a fixed fallback name when that is
 * blank, and a frame from the first tab stop. This state is applied over the default style's base
 * run properties. The secondary and tertiary runs are copies of the root, and the tertiary one
 * gets a wider right border. Two paragraph styles are created, the second with outline level 1.
 */
package com.belvovio.metadata.internal.styles;

final class StyleSet {
    private TextRunProperties rootStyle;
    private TextRunProperties secondaryStyle;
    private TextRunProperties tertiaryStyle;
    private ParagraphStyle firstCache;
    private ParagraphStyle secondCache;

    StyleSet(RenderOptions options) throws Exception {
        this.rootStyle = createDefaultRun(options.getContext().getDefaultStyle(), options);

        this.tertiaryStyle = createCopy(rootStyle);
        this.secondaryStyle = createCopy(rootStyle);

        // When the root has value 17 or a width other than 1000, the tertiary border is 1.2 times
        // the root width, truncated. For example, 1500 gives 1800 and 1001 gives 1201. Otherwise
        // it is set to 1800.
        if (this.rootStyle.hasValue(17) || this.rootStyle.getRightBorder().getWidth() != 1000) {
            int width = (int) (this.rootStyle.getRightBorder().getWidth() * 1.2);
            this.tertiaryStyle.setRightBorder(new BorderProps(width));
        } else {
            this.tertiaryStyle.setRightBorder(new BorderProps(1800));
        }

        this.firstCache = new ParagraphStyle();
        this.secondCache = new ParagraphStyle();
        this.secondCache.setOutlineLevel(1);
    }

    /**
     * Copies the style's state, and forces the copy visible unless the source has value 1 set.
     */
    private static TextRunProperties createCopy(TextRunProperties style) {
        TextRunProperties copy = new TextRunProperties();
        copy.applyState(style);

        if (!style.hasValue(1)) {
            copy.setVisible(true);
        }

        return copy;
    }

    private static TextRunProperties createDefaultRun(LabelLeaderLines defaultStyle, RenderOptions options) throws Exception {
        TextRunProperties rootStyle = new TextRunProperties();
        rootStyle.setRightBorder(new BorderProps(1000));

        rootStyle.setFontProps(new RunProps());
        rootStyle.getFontProps().setFontName(options.getMetrics().getFontFactory().getFontFamily(131073));
        // Falls back to a fixed family name when the factory returns a blank one.
        if (!com.belvovio.metadata.internal.styles.internal.StringUtils.isNotBlank(rootStyle.getFontProps().getFontName())) {
            rootStyle.getFontProps().setFontName("Calibri");
        }

        rootStyle.setFrame(createFrame(options));

        // The returned object is the default style's base run properties, or a new instance when
        // there is no default style, with the root state applied over it.
        TextRunProperties baseStyle = defaultStyle != null ? defaultStyle.getBaseRunProperties() : new TextRunProperties();
        baseStyle.applyState(rootStyle);

        return baseStyle;
    }

    private static PaintStyle createFrame(RenderOptions options) throws Exception {
        GeometryPath rule = options.getSpacingHelper().getTabs().getTabStop(0);
        return new SymbolStyle(rule);
    }

    final TextRunProperties getRootStyle() {
        return rootStyle;
    }

    final TextRunProperties getSecondaryStyle() {
        return secondaryStyle;
    }

    final TextRunProperties getTertiaryStyle() {
        return tertiaryStyle;
    }

    final ParagraphStyle getFirstCache() {
        return firstCache;
    }

    final ParagraphStyle getSecondCache() {
        return secondCache;
    }
}
