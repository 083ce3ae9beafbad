/*
 * Reads a VSDX theme part into a Theme and has no save path. Element names are bound to loaders of
 * three kinds. Some copy attributes straight into the Theme. Some look for a schemeID descendant
 * and set an enum and a GUID. The rest build a sub-mapper on this mapper's own reader and hand it
 * the matching part of the Theme to fill. The effect scheme and the connector scheme are each
 * filled by two keys: one loads the scheme's content and the other sets its id.
 */
package com.belvovio.metadata.internal.c.a.d;

class ThemeMapperVsdx extends AbstractVsdxMapper {
    /**
     * The Theme that every loader writes into, including through the sub-mappers.
     */
    private Theme theme;

    public ThemeMapperVsdx(Theme theme, VsdxMapperContext context) throws Exception {
        super(theme.getXmlInfo(), context);
        this.theme = theme;
        this.initKeyFunctions();
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        // The theme key maps to loadName, which reads only the name attribute.
        this.getKeyFunc().add("theme", new MethodBinding[]{new MethodBinding(this, "LoadName")});
        this.getKeyFunc().add("themeScheme", new MethodBinding[]{new MethodBinding(this, "LoadSchemeId")});
        this.getKeyFunc().add("clrScheme", new MethodBinding[]{new MethodBinding(this, "LoadClrScheme")});
        this.getKeyFunc().add("fontScheme", new MethodBinding[]{new MethodBinding(this, "LoadFontScheme")});
        // fmtScheme fills the effect scheme and fmtSchemeEx sets that same scheme's id. The two
        // fmtConnector keys pair the same way for the connector scheme.
        this.getKeyFunc().add("fmtScheme", new MethodBinding[]{new MethodBinding(this, "LoadEffectScheme")});
        this.getKeyFunc().add("fmtSchemeEx", new MethodBinding[]{new MethodBinding(this, "LoadEffectSchemeId")});
        this.getKeyFunc().add("fmtConnectorScheme", new MethodBinding[]{new MethodBinding(this, "LoadConnectorScheme")});
        this.getKeyFunc().add("fmtConnectorSchemeEx", new MethodBinding[]{new MethodBinding(this, "LoadConnectorSchemeId")});
        this.getKeyFunc().add("variationStyleSchemeLst", new MethodBinding[]{new MethodBinding(this, "LoadVariationStyleSchemeLst")});
        this.getKeyFunc().add("fillStyles", new MethodBinding[]{new MethodBinding(this, "LoadFillStyles")});
        this.getKeyFunc().add("fontStylesGroup", new MethodBinding[]{new MethodBinding(this, "LoadFontStylesGroup")});
        this.getKeyFunc().add("lineStyles", new MethodBinding[]{new MethodBinding(this, "LoadLineStyles")});
    }

    public void loadName() {
        // The current name is the fallback, so a missing name attribute keeps the earlier value.
        this.theme.setName(this.getXmlHelperR().readString("name", this.theme.getName()));
    }

    public void loadSchemeId() throws Exception {
        // If no schemeID descendant is found, neither the enum nor the GUID is touched.
        if (getXmlHelperR().readToDescendant("schemeID")) {
            // Integer.MIN_VALUE stands in for a missing schemeEnum, and DEFAULT_SCHEME_GUID for a
            // missing schemeGUID.
            this.theme.setSchemeEnum(this.getXmlHelperR().readInt("schemeEnum", -2147483648));
            this.theme.setSchemeGuid(this.getXmlHelperR().readGuid("schemeGUID", com.belvovio.metadata.internal.formats.visio.diagram.shared.types.StaticValues.DEFAULT_SCHEME_GUID));
        }
    }

    public void loadEffectSchemeId() throws Exception {
        if (getXmlHelperR().readToDescendant("schemeID")) {
            // Same lookup as loadSchemeId, but the result goes into the effect scheme object
            // rather than the Theme itself.
            this.theme.getEffectScheme().setSchemeEnum(this.getXmlHelperR().readInt("schemeEnum", -2147483648));
            this.theme.getEffectScheme().setSchemeGuid(this.getXmlHelperR().readGuid("schemeGUID", com.belvovio.metadata.internal.formats.visio.diagram.shared.types.StaticValues.DEFAULT_SCHEME_GUID));
        }
    }

    public void loadConnectorSchemeId() throws Exception {
        if (getXmlHelperR().readToDescendant("schemeID")) {
            // Same again for the connector scheme, which loadConnectorScheme also fills.
            this.theme.getConnectorScheme().setSchemeEnum(this.getXmlHelperR().readInt("schemeEnum", -2147483648));
            this.theme.getConnectorScheme().setSchemeGuid(this.getXmlHelperR().readGuid("schemeGUID", com.belvovio.metadata.internal.formats.visio.diagram.shared.types.StaticValues.DEFAULT_SCHEME_GUID));
        }
    }

    /**
     * The sub-mapper is built on this mapper's reader rather than on the context, so it reads on
     * from the reader's current position.
     */
    public void loadClrScheme() throws Exception {
        (new ColorSchemeMapperVsdx(this.theme.getColorScheme(), this.getXmlHelperR())).load();
    }

    public void loadFontScheme() throws Exception {
        (new FontSchemeMapperVsdx(this.theme.getFontScheme(), this.getXmlHelperR())).load();
    }

    public void loadEffectScheme() throws Exception {
        (new EffectSchemeMapperVsdx(this.theme.getEffectScheme(), this.getXmlHelperR())).load();
    }

    public void loadConnectorScheme() throws Exception {
        (new ConnectorSchemeMapperVsdx(this.theme.getConnectorScheme(), this.getXmlHelperR())).load();
    }

    /**
     * The style-list loaders that follow use the same pattern, each filling its own collection on
     * the Theme.
     */
    public void loadVariationStyleSchemeLst() throws Exception {
        (new VariationStyleSchemeLstMapperVsdx(this.theme.getVariationStyleSchemes(), this.getXmlHelperR())).load();
    }

    public void loadFillStyles() throws Exception {
        (new FillStylesMapperVsdx(this.theme.getFillStyles(), this.getXmlHelperR())).load();
    }

    public void loadFontStylesGroup() throws Exception {
        (new FontStylesGroupMapperVsdx(this.theme.getFontStylesGroup(), this.getXmlHelperR())).load();
    }

    public void loadLineStyles() throws Exception {
        (new LineStylesMapperVsdx(this.theme.getLineStyles(), this.getXmlHelperR())).load();
    }
}
