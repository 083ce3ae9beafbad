/*
 * Loads a solid fill from VSDX markup. An srgbClr element sets the fill's color from its val
 * attribute. A schemeClr element is handed to a scheme color mapper, which fills the fill's own
 * scheme color object.
 */
package com.belvovio.metadata.internal.c.a.d;

class SolidFillMapperVsdx extends AbstractVsdxMapper {
    private SolidFill fill;

    public SolidFillMapperVsdx(SolidFill fill, VsdxMapperContext context) throws Exception {
        super(fill.getNode(), context);
        this.fill = fill;
        registerMappings();
    }

    @Override
    protected void registerMappings() throws Exception {
        getKeyFunc().add("srgbClr", new MethodBinding[]{new MethodBinding(this, "LoadRgbColor")});
        getKeyFunc().add("schemeClr", new MethodBinding[]{new MethodBinding(this, "LoadSchemeColor")});
    }

    public void loadRgbColor() {
        // A missing val yields the empty default, and the color is then left unchanged. Otherwise
        // the hex text gets a leading '#', so a val of "FF0000" is parsed as "#FF0000".
        String s = getXmlHelperR().readString("val", "");
        if (s.length() > 0) this.fill.setColor(BuildNumberConverter.parseColor("#" + s));
    }

    public void loadSchemeColor() throws Exception {
        new SchemeColorMapperVsdx(fill.getSchemeColor(), getXmlHelperR()).load();
    }

    public void loadScrgbClr() {
    }

    public void loadHslClr() {
    }

    public void loadSysClr() {
    }

    public void loadPrstClr() {
    }
}
