/*
 * Reads seventeen theme-related cells from VSDX XML into a ThemeProps and has no save path. The
 * constructor fills the key table with one Load binding per cell name. When a cell is dispatched
 * by name, the bound loader passes the matching ThemeProps cell to loadCell. None of these cells
 * carries a separate value, so no extra attribute is read after loadCell.
 */
package com.belvovio.metadata.internal.c.a.d;

class ThemePropsMapperVsdx extends AbstractVsdxMapper {
    /**
     * The cell holder filled by every loader. It is set in the constructor before the bindings are
     * added.
     */
    private ThemeProps themeProps;

    public ThemePropsMapperVsdx(ThemeProps themeProps, VsdxMapperContext context) throws Exception {
        super(themeProps.getXmlInfo(), context);
        this.themeProps = themeProps;
        this.initKeyFunctions();
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        // The first five keys cover the index cells. Each key must match the XML cell name
        // exactly, or that cell is never read.
        this.getKeyFunc().add("ThemeIndex", new MethodBinding[]{new MethodBinding(this, "LoadThemeIndex")});
        this.getKeyFunc().add("ColorSchemeIndex", new MethodBinding[]{new MethodBinding(this, "LoadColorSchemeIndex")});
        this.getKeyFunc().add("ConnectorSchemeIndex", new MethodBinding[]{new MethodBinding(this, "LoadConnectorSchemeIndex")});
        this.getKeyFunc().add("EffectSchemeIndex", new MethodBinding[]{new MethodBinding(this, "LoadEffectSchemeIndex")});
        this.getKeyFunc().add("FontSchemeIndex", new MethodBinding[]{new MethodBinding(this, "LoadFontSchemeIndex")});
        // These four keys cover the quick-style color cells, each loaded as a plain cell.
        this.getKeyFunc().add("QuickStyleLineColor", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleLineColor")});
        this.getKeyFunc().add("QuickStyleFillColor", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleFillColor")});
        this.getKeyFunc().add("QuickStyleShadowColor", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleShadowColor")});
        this.getKeyFunc().add("QuickStyleFontColor", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleFontColor")});
        // These four cover the quick-style matrix cells, in the same load-only form.
        this.getKeyFunc().add("QuickStyleLineMatrix", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleLineMatrix")});
        this.getKeyFunc().add("QuickStyleFillMatrix", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleFillMatrix")});
        this.getKeyFunc().add("QuickStyleEffectsMatrix", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleEffectsMatrix")});
        this.getKeyFunc().add("QuickStyleFontMatrix", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleFontMatrix")});
        // Type and variation follow, then the two variation index cells.
        this.getKeyFunc().add("QuickStyleType", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleType")});
        this.getKeyFunc().add("QuickStyleVariation", new MethodBinding[]{new MethodBinding(this, "LoadQuickStyleVariation")});
        this.getKeyFunc().add("VariationColorIndex", new MethodBinding[]{new MethodBinding(this, "LoadVariationColorIndex")});
        this.getKeyFunc().add("VariationStyleIndex", new MethodBinding[]{new MethodBinding(this, "LoadVariationStyleIndex")});
    }

    public void loadThemeIndex() {
        // Every loader here is the same single call and differs only in which getter supplies the
        // cell.
        this.loadCell(this.themeProps.getThemeIndex());
    }

    public void loadColorSchemeIndex() {
        // Adding a theme cell takes a getter call like this one and a key entry in
        // initKeyFunctions.
        this.loadCell(this.themeProps.getColorSchemeIndex());
    }

    public void loadConnectorSchemeIndex() {
        this.loadCell(this.themeProps.getConnectorSchemeIndex());
    }

    public void loadEffectSchemeIndex() {
        this.loadCell(this.themeProps.getEffectSchemeIndex());
    }

    public void loadFontSchemeIndex() {
        this.loadCell(this.themeProps.getFontSchemeIndex());
    }

    public void loadQuickStyleLineColor() {
        // The color cells load exactly like the index cells, with no value conversion in this
        // mapper.
        this.loadCell(this.themeProps.getQuickStyleLineColor());
    }

    public void loadQuickStyleFillColor() {
        this.loadCell(this.themeProps.getQuickStyleFillColor());
    }

    public void loadQuickStyleShadowColor() {
        this.loadCell(this.themeProps.getQuickStyleShadowColor());
    }

    public void loadQuickStyleFontColor() {
        this.loadCell(this.themeProps.getQuickStyleFontColor());
    }

    public void loadQuickStyleLineMatrix() {
        // The matrix cells load the same way, through loadCell only.
        this.loadCell(this.themeProps.getQuickStyleLineMatrix());
    }

    public void loadQuickStyleFillMatrix() {
        this.loadCell(this.themeProps.getQuickStyleFillMatrix());
    }

    public void loadQuickStyleEffectsMatrix() {
        this.loadCell(this.themeProps.getQuickStyleEffectsMatrix());
    }

    public void loadQuickStyleFontMatrix() {
        this.loadCell(this.themeProps.getQuickStyleFontMatrix());
    }

    public void loadQuickStyleType() {
        // Nothing beyond loadCell is read here either; the other XML mappers read a separate value
        // for VerticalAlign and TextDirection, but this one does not.
        this.loadCell(this.themeProps.getQuickStyleType());
    }

    public void loadQuickStyleVariation() {
        this.loadCell(this.themeProps.getQuickStyleVariation());
    }

    public void loadVariationColorIndex() {
        // Like the others, this loader only fills the cell, and nothing is written back since this
        // mapper is load-only.
        this.loadCell(this.themeProps.getVariationColorIndex());
    }

    public void loadVariationStyleIndex() {
        this.loadCell(this.themeProps.getVariationStyleIndex());
    }
}
