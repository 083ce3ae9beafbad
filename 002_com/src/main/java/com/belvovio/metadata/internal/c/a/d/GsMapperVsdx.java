/*
 * Fills one GsItem from a gs element. The pos attribute comes in through loadExtra. The color
 * comes from either an sRGB child or a scheme-color child, and the scheme-color child is handed to
 * its own mapper.
 */
package com.belvovio.metadata.internal.c.a.d;

class GsMapperVsdx extends AbstractVsdxMapper {
    private GsItem gs;

    public GsMapperVsdx(GsItem gs, VsdxMapperContext context) throws Exception {
        super(gs.getGsNode(), context);
        this.gs = gs;
        registerKeys();
    }

    @Override
    protected void loadExtra() {
        // A missing pos attribute gives 0.
        gs.setPos(this.getXmlHelperR().getIntAttribute("pos", 0));
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("srgbClr", new MethodBinding[]{new MethodBinding(this, "LoadRgbColor")});
        getKeyFunc().add("schemeClr", new MethodBinding[]{new MethodBinding(this, "LoadSchemeColor")});
    }

    public void loadRgbColor() {
        String value = getXmlHelperR().getStringAttribute("val", "");
        // An empty or missing val leaves the color unchanged. Otherwise the hex digits get a
        // leading '#', so val FF0000 is parsed as #FF0000.
        if (value.length() > 0) {
            gs.setColor(BuildNumberConverter.toColor("#" + value));
        }
    }

    public void loadSchemeColor() throws Exception {
        SchemeColorMapperVsdx schemeColorMapper = new SchemeColorMapperVsdx(gs.getSchemeColor(), getXmlHelperR());
        schemeColorMapper.load();
    }
}
