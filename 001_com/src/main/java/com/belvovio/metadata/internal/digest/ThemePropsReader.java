/*
 * Loads a ThemeSource's theme settings from XML elements. applyThemeProperty turns a property name
 * into its position in THEME_PROPERTY_NAMES and switches on it to one of twenty-three store
 * methods. Each store method hands one ThemeSource cell to the base class's loadCell.
 * registerHandlers registers string-named load handlers for the first seventeen names only,
 * ThemeIndex through VariationStyleIndex, so the six Sketch properties are reached only through
 * applyThemeProperty.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.base.util.lookup.FieldKeyIndex;

class ThemePropsReader extends ShapeRecordReader {
    private ThemeSource themeSource;
    /**
     * Positions are the case labels in applyThemeProperty. For example, "SketchAmount" sits at 17
     * and "SketchSeed" at 18, so inserting a name shifts every later case.
     */
    private static final FieldKeyIndex THEME_PROPERTY_NAMES = new FieldKeyIndex("ThemeIndex", "ColorSchemeIndex", "ConnectorSchemeIndex", "EffectSchemeIndex", "FontSchemeIndex", "QuickStyleLineColor", "QuickStyleFillColor", "QuickStyleShadowColor", "QuickStyleFontColor", "QuickStyleLineMatrix", "QuickStyleFillMatrix", "QuickStyleEffectsMatrix", "QuickStyleFontMatrix", "QuickStyleType", "QuickStyleVariation", "VariationColorIndex", "VariationStyleIndex", "SketchAmount", "SketchSeed", "SketchEnabled", "SketchLineWeight", "SketchLineChange", "SketchFillChange");

    public ThemePropsReader(ThemeSource themeSource, LoadContext context) {
        super(themeSource.getParent(), context);
        this.themeSource = themeSource;
    }

    public void applyThemeProperty(String s) {
        // A name whose position lies outside 0 to 22 falls to the default branch and changes
        // nothing.
        switch (THEME_PROPERTY_NAMES.indexOf(s)) {
            // Cases 0 to 4 cover the theme index and the color, connector, effect and font scheme
            // indexes.
            case 0:
                storeThemeIndex();
                return;
            case 1:
                storeColorSchemeIndex();
                return;
            case 2:
                storeConnectorSchemeIndex();
                return;
            case 3:
                storeEffectSchemeIndex();
                return;
            case 4:
                storeFontSchemeIndex();
                return;
            // Cases 5 to 8 cover the quick-style line, fill, shadow and font colors.
            case 5:
                storeQuickStyleLineColor();
                return;
            case 6:
                storeQuickStyleFillColor();
                return;
            case 7:
                storeQuickStyleShadowColor();
                return;
            case 8:
                storeQuickStyleFontColor();
                return;
            // Cases 9 to 12 cover the quick-style line, fill, effects and font matrices.
            case 9:
                storeQuickStyleLineMatrix();
                return;
            case 10:
                storeQuickStyleFillMatrix();
                return;
            case 11:
                storeQuickStyleEffectsMatrix();
                return;
            case 12:
                storeQuickStyleFontMatrix();
                return;
            // Cases 13 to 16 cover quick-style type and variation, then the variation color and
            // style indexes.
            case 13:
                storeQuickStyleType();
                return;
            case 14:
                storeQuickStyleVariation();
                return;
            case 15:
                storeVariationColorIndex();
                return;
            case 16:
                storeVariationStyleIndex();
                return;
            // Cases 17 to 22 cover the six Sketch properties, which have no registered handler.
            case 17:
                storeSketchAmount();
                return;
            case 18:
                storeSketchSeed();
                return;
            case 19:
                storeSketchEnabled();
                return;
            case 20:
                storeSketchLineWeight();
                return;
            case 21:
                storeSketchLineChange();
                return;
            case 22:
                storeSketchFillChange();
                return;
            default:
                return;
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Handler method names are strings, so the compiler does not check a renamed method
        // against them.
        getHandlers().register("ThemeIndex", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadThemeIndex")});
        getHandlers().register("ColorSchemeIndex", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadColorSchemeIndex")});
        getHandlers().register("ConnectorSchemeIndex", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadConnectorSchemeIndex")});
        getHandlers().register("EffectSchemeIndex", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadEffectSchemeIndex")});
        getHandlers().register("FontSchemeIndex", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadFontSchemeIndex")});
        getHandlers().register("QuickStyleLineColor", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleLineColor")});
        getHandlers().register("QuickStyleFillColor", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleFillColor")});
        getHandlers().register("QuickStyleShadowColor", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleShadowColor")});
        getHandlers().register("QuickStyleFontColor", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleFontColor")});
        getHandlers().register("QuickStyleLineMatrix", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleLineMatrix")});
        getHandlers().register("QuickStyleFillMatrix", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleFillMatrix")});
        getHandlers().register("QuickStyleEffectsMatrix", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleEffectsMatrix")});
        getHandlers().register("QuickStyleFontMatrix", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleFontMatrix")});
        getHandlers().register("QuickStyleType", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleType")});
        getHandlers().register("QuickStyleVariation", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadQuickStyleVariation")});
        getHandlers().register("VariationColorIndex", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadVariationColorIndex")});
        getHandlers().register("VariationStyleIndex", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadVariationStyleIndex")});
    }

    public void storeThemeIndex() {
        // Each store method passes exactly one ThemeSource cell to loadCell and does nothing else.
        loadCell(this.themeSource.getThemeIndex());
    }

    public void storeColorSchemeIndex() {
        loadCell(this.themeSource.getColorSchemeIndex());
    }

    public void storeConnectorSchemeIndex() {
        loadCell(this.themeSource.getConnectorSchemeIndex());
    }

    public void storeEffectSchemeIndex() {
        loadCell(this.themeSource.getEffectSchemeIndex());
    }

    public void storeFontSchemeIndex() {
        loadCell(this.themeSource.getFontSchemeIndex());
    }

    public void storeQuickStyleLineColor() {
        loadCell(this.themeSource.getQuickStyleLineColor());
    }

    public void storeQuickStyleFillColor() {
        loadCell(this.themeSource.getQuickStyleFillColor());
    }

    public void storeQuickStyleShadowColor() {
        loadCell(this.themeSource.getQuickStyleShadowColor());
    }

    public void storeQuickStyleFontColor() {
        loadCell(this.themeSource.getQuickStyleFontColor());
    }

    public void storeQuickStyleLineMatrix() {
        loadCell(this.themeSource.getQuickStyleLineMatrix());
    }

    public void storeQuickStyleFillMatrix() {
        loadCell(this.themeSource.getQuickStyleFillMatrix());
    }

    public void storeQuickStyleEffectsMatrix() {
        loadCell(this.themeSource.getQuickStyleEffectsMatrix());
    }

    public void storeQuickStyleFontMatrix() {
        loadCell(this.themeSource.getQuickStyleFontMatrix());
    }

    public void storeQuickStyleType() {
        loadCell(this.themeSource.getQuickStyleType());
    }

    public void storeQuickStyleVariation() {
        loadCell(this.themeSource.getQuickStyleVariation());
    }

    public void storeVariationColorIndex() {
        loadCell(this.themeSource.getVariationColorIndex());
    }

    public void storeVariationStyleIndex() {
        loadCell(this.themeSource.getVariationStyleIndex());
    }

    /**
     * Here the declaration order differs from the name list, with seed before amount. That has no
     * effect, since only the switch decides which method runs.
     */
    public void storeSketchSeed() {
        loadCell(this.themeSource.getSketchSeed());
    }

    public void storeSketchAmount() {
        loadCell(this.themeSource.getSketchAmount());
    }

    public void storeSketchEnabled() {
        loadCell(this.themeSource.getSketchEnabled());
    }

    public void storeSketchLineWeight() {
        loadCell(this.themeSource.getSketchLineWeight());
    }

    public void storeSketchLineChange() {
        loadCell(this.themeSource.getSketchLineChange());
    }

    public void storeSketchFillChange() {
        loadCell(this.themeSource.getSketchFillChange());
    }
}
