/*
 * Reads one font properties element: the style attribute, then any color children. An srgbClr
 * child is parsed into the color field. A schemeClr child is loaded by SchemeColorMapperVsdx into
 * the scheme color object the FontProps already holds, using this mapper's reader.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 *  Mapper for the font properties.
 */
class FontPropsMapperVsdx extends AbstractVsdxMapper {
    private FontProps fontProps;

    public FontPropsMapperVsdx(FontProps fontProps,
            VsdxMapperContext context) throws Exception {
        // Call the base constructor.
        super(fontProps.getNode(), context);

        this.fontProps = fontProps;

        registerHandlers();
    }

    @Override
    protected void loadAttributes() {
        // The current style is passed as the default value for the style attribute.
        fontProps.setStyle(getXmlHelperR().readIntAttribute("style", fontProps.getStyle()));
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("srgbClr", new MethodBinding[] {
                new MethodBinding(this, "LoadRgbColor")});
        getKeyFunc().add("schemeClr", new MethodBinding[] {
                new MethodBinding(this, "LoadSchemeColor")});
    }

    public void loadSchemeColor() throws Exception {
        new SchemeColorMapperVsdx(fontProps.getSchemeColor(), getXmlHelperR()).load();
    }

    public void loadRgbColor() {
        String colorValue = getXmlHelperR().readStringAttribute("val", "");

        // A missing or empty val leaves the color untouched, because the default is "". Otherwise
        // the hex text gets a leading "#" before parsing, so val="A1B2C3" is parsed as "#A1B2C3".
        if (colorValue.length() > 0) {
            fontProps.setColor(BuildNumberConverter.parseColor("#" + colorValue));
        }
    }
}
