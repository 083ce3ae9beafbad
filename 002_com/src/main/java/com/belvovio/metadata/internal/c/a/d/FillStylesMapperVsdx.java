package com.belvovio.metadata.internal.c.a.d;

/**
 *  Mapper for the fill styles.
 */
class FillStylesMapperVsdx extends AbstractVsdxMapper {
    /**
     * Target collection; each fillProps child adds one entry.
     */
    private FillStyles fillStyles;

    public FillStylesMapperVsdx(FillStyles fillStyles,
            VsdxMapperContext context) throws Exception {
        super(fillStyles.getNode(), context);

        this.fillStyles = fillStyles;

        registerHandlers();
    }

    /**
     *  Adds class handlers to the function list used to support the VSDX XML structure.
     */
    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("fillProps", new MethodBinding[] {
                new MethodBinding(this, "NewFillProps")});
    }

    /**
     *  Method associated with the handler for fill properties elements.
     */
    public void newFillProps() throws Exception {
        // The properties are loaded completely before they are added, and the value add returns is
        // stored as their index.
        FillProps mFillProps = new FillProps(getNode());

        // Load fill properties data.
        new FillPropsMapperVsdx(mFillProps, getXmlHelperR()).load();

        // Insert fill properties in the styles.
        mFillProps.setIndex(fillStyles.add(mFillProps));
    }
}
