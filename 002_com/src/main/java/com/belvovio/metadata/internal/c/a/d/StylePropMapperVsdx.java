/*
 * Loads the style-property section of a style from VSDX markup. Each of the four elements
 * EnableLineProps, EnableFillProps, EnableTextProps and HideForApply loads into the StyleProp cell
 * of the same name. The bindings point at this mapper, so a style sheet mapper that copies this
 * key table still fills this StyleProp.
 */
package com.belvovio.metadata.internal.c.a.d;

class StylePropMapperVsdx extends AbstractVsdxMapper {
    private StyleProp styleProp;

    public StylePropMapperVsdx(StyleProp styleProp, VsdxMapperContext context) throws Exception {
        super(styleProp.getNode(), context);

        this.styleProp = styleProp;
        // Registration happens in the constructor, so getKeyFunc is already filled when a caller
        // copies it right after construction.
        registerMappings();
    }

    // overrides
    @Override
    protected void registerMappings() throws Exception {
        // Only loaders are bound, because this VSDX mapper has no save side.
        getKeyFunc().add("EnableLineProps", new MethodBinding[]{
                new MethodBinding(this, "LoadEnableLineProps")});

        getKeyFunc().add("EnableFillProps", new MethodBinding[]{
                new MethodBinding(this, "LoadEnableFillProps")});

        getKeyFunc().add("EnableTextProps", new MethodBinding[]{
                new MethodBinding(this, "LoadEnableTextProps")});

        getKeyFunc().add("HideForApply", new MethodBinding[]{
                new MethodBinding(this, "LoadHideForApply")});
    }

    public void loadEnableLineProps() {
        loadCell(this.styleProp.getEnableLineProps());
    }

    public void loadEnableFillProps() {
        loadCell(this.styleProp.getEnableFillProps());
    }

    public void loadEnableTextProps() {
        loadCell(this.styleProp.getEnableTextProps());
    }

    public void loadHideForApply() {
        loadCell(this.styleProp.getHideForApply());
    }
}
