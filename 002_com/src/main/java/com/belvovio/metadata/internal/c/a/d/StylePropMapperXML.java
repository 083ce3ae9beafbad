/*
 * Maps the style-property section of a style to and from XML. The Del attribute holds the deleted
 * flag. Four child elements are each paired with a loader and a saver for the StyleProp cell of
 * the same name. The StyleProp given to the constructor is the only object read or changed.
 */
package com.belvovio.metadata.internal.c.a.d;

class StylePropMapperXML extends AbstractParaXmlMapper {
    private StyleProp styleProp;

    public StylePropMapperXML(StyleProp styleProp, XmlMapperContext context) throws Exception {
        super(styleProp.getNode(), context);

        this.styleProp = styleProp;
    }

    // overrides
    @Override
    protected void registerMappings() throws Exception {
        // The first binding in each array loads and the second saves, and both use the same
        // element name.
        getMappings().add("EnableLineProps", new MethodBinding[]{
                new MethodBinding(this, "LoadEnableLineProps"), new MethodBinding(this, "SaveEnableLineProps")});

        getMappings().add("EnableFillProps", new MethodBinding[]{
                new MethodBinding(this, "LoadEnableFillProps"), new MethodBinding(this, "SaveEnableFillProps")});

        getMappings().add("EnableTextProps", new MethodBinding[]{
                new MethodBinding(this, "LoadEnableTextProps"), new MethodBinding(this, "SaveEnableTextProps")});

        getMappings().add("HideForApply", new MethodBinding[]{
                new MethodBinding(this, "LoadHideForApply"), new MethodBinding(this, "SaveHideForApply")});
    }

    @Override
    protected void loadAttributes() {
        // The current deleted flag is passed as the default for this read.
        this.styleProp.setDeleted(getXmlHelperR().readBool("Del", this.styleProp.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Writes the same single attribute that loadAttributes reads.
        getXmlHelperW().writeBool("Del", this.styleProp.isDeleted());
    }

    /**
     * The four loaders differ only in which StyleProp cell they hand to loadCell.
     */
    public void loadEnableLineProps() throws Exception {
        loadCell(this.styleProp.getEnableLineProps());
    }

    public void loadEnableFillProps() throws Exception {
        loadCell(this.styleProp.getEnableFillProps());
    }

    public void loadEnableTextProps() throws Exception {
        loadCell(this.styleProp.getEnableTextProps());
    }

    public void loadHideForApply() throws Exception {
        loadCell(this.styleProp.getHideForApply());
    }

    /**
     * Each saver passes the incoming value and its cell to saveCell. The three that follow differ
     * only in the cell.
     */
    public void saveEnableLineProps(String value) throws Exception {
        saveCell(value, this.styleProp.getEnableLineProps());
    }

    public void saveEnableFillProps(String value) throws Exception {
        saveCell(value, this.styleProp.getEnableFillProps());
    }

    public void saveEnableTextProps(String value) throws Exception {
        saveCell(value, this.styleProp.getEnableTextProps());
    }

    public void saveHideForApply(String value) throws Exception {
        saveCell(value, this.styleProp.getHideForApply());
    }
}
