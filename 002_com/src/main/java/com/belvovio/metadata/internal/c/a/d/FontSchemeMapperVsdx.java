/*
 * Loads a font scheme: its name attribute, a scheme id from the schemeID child, and the major and
 * minor font collections. Each collection is handed to TextFontCollectionMapperVsdx, which fills
 * the collection the scheme already owns, using this mapper's reader.
 */
package com.belvovio.metadata.internal.c.a.d;

class FontSchemeMapperVsdx extends AbstractVsdxMapper {
    private FontScheme fontScheme;


    public FontSchemeMapperVsdx(FontScheme fontScheme,
            VsdxMapperContext context) throws Exception {
        super(fontScheme.getNode(), context);

        this.fontScheme = fontScheme;

        registerHandlers();
    }

    @Override
    protected void loadAttributes() {
        // The existing name is passed as the default value for the name attribute.
        fontScheme.setName(getXmlHelperR().readStringAttribute("name",
                fontScheme.getName()));
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("schemeID", new MethodBinding[] {
                new MethodBinding(this, "LoadSchemeId")});
        getKeyFunc().add("majorFont", new MethodBinding[] {
                new MethodBinding(this, "LoadMajorFont")});
        getKeyFunc().add("minorFont", new MethodBinding[] {
                new MethodBinding(this, "LoadMinorFont")});
    }

    public void loadSchemeId() {
        // Unlike the name, the default here is not the existing id but Integer.MIN_VALUE, and
        // whatever is returned is stored as is.
        fontScheme.setSchemeId(getXmlHelperR().readIntAttribute("schemeEnum",
                Integer.MIN_VALUE));
    }

    public void loadMajorFont() throws Exception {
        // The collection object itself is not replaced; the nested mapper loads into it.
        new TextFontCollectionMapperVsdx(fontScheme.getMajorFont(),
                getXmlHelperR()).load();
    }

    public void loadMinorFont() throws Exception {
        new TextFontCollectionMapperVsdx(fontScheme.getMinorFont(),
                getXmlHelperR()).load();
    }
}
