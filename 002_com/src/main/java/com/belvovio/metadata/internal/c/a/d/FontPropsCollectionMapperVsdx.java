/*
 * Fills a FontPropsCollection from fontProps child elements. Each one becomes a FontProps loaded
 * by FontPropsMapperVsdx and appended, with the index returned by add stored back on it.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 *  Mapper for the collection of font properties.
 */
class FontPropsCollectionMapperVsdx extends AbstractVsdxMapper {
    private FontPropsCollection fontPropsCollection;

    public FontPropsCollectionMapperVsdx(FontPropsCollection fontPropsCollection,
            VsdxMapperContext context) throws Exception {
        // Call the base constructor.
        super(fontPropsCollection.getNode(), context);

        this.fontPropsCollection = fontPropsCollection;

        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("fontProps", new MethodBinding[] {
                new MethodBinding(this, "NewFontProps")});
    }


    public void newFontProps() throws Exception {
        FontProps mFontProps = new FontProps(getNode());

        new FontPropsMapperVsdx(mFontProps, getXmlHelperR()).load();

        // Appended only after load returns; an exception from load skips the add.
        mFontProps.setIndex(fontPropsCollection.add(mFontProps));
    }
}
