package com.belvovio.metadata.internal.c.a.d;

/**
 *  Mapper for the fonts styles group.
 */
class FontStylesGroupMapperVsdx extends AbstractVsdxMapper {
    /**
     * Holds two font property collections, one for fontStyles and one for connectorFontStyles.
     * Both are filled by the same collection mapper.
     */
    private FontStylesGroup fontStylesGroup;

    public FontStylesGroupMapperVsdx(
            FontStylesGroup fontStylesGroup,
            VsdxMapperContext context) throws Exception {
        // Call the base constructor.
        super(fontStylesGroup.getNode(), context);

        this.fontStylesGroup = fontStylesGroup;

        registerHandlers();
    }

    /**
     *  Adds class handlers to the function list used to support the XML structure that is specific to the class
     *  being mapped.
     */
    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("fontStyles", new MethodBinding[] {
                new MethodBinding(this, "LoadFontStyles")});
        getKeyFunc().add("connectorFontStyles", new MethodBinding[] {
                new MethodBinding(this, "LoadConnectorFontStyles")});
    }

    public void loadFontStyles() throws Exception {
        // Load the collection of font properties.
        new FontPropsCollectionMapperVsdx(fontStylesGroup.getFontStyles(), getXmlHelperR()).load();
    }

    public void loadConnectorFontStyles() throws Exception {
        // Load the collection of connector font properties.
        new FontPropsCollectionMapperVsdx(fontStylesGroup.getConnectorFontStyles(),
                getXmlHelperR()).load();
    }
}
