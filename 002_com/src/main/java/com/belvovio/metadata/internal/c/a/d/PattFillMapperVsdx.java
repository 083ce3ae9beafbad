/*
 * Reads a pattern fill's colours from VSDX. fgClr and bgClr elements set a flag that chooses the
 * side, and the next srgbClr or schemeClr element is applied to that side. The flag starts false,
 * so a colour that appears before any fgClr or bgClr goes to the background.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Patt fill mapper VSDX
 */
class PattFillMapperVsdx extends AbstractVsdxMapper {
    private PatternFill pattFill;
    /**
     * Set by loadFgClr and loadBgClr, and read by the colour handlers that run after them.
     */
    private boolean foreground;

    public PattFillMapperVsdx(PatternFill pattFill, VsdxMapperContext context) throws Exception {
        super(pattFill.getNode(), context);
        this.pattFill = pattFill;
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("fgClr", new MethodBinding[]{new MethodBinding(this, "LoadFgClr")});
        getKeyFunc().add("bgClr", new MethodBinding[]{new MethodBinding(this, "LoadBgClr")});
        getKeyFunc().add("srgbClr", new MethodBinding[]{new MethodBinding(this, "LoadRgbColor")});
        getKeyFunc().add("schemeClr", new MethodBinding[]{new MethodBinding(this, "LoadSchemeColor")});
    }

    public void loadFgClr() {
        foreground = true;
    }

    public void loadBgClr() {
        foreground = false;
    }

    public void loadRgbColor() {
        // The hex value gets a '#' prefix before parsing; an empty val leaves both colours
        // unchanged.
        String value = getXmlHelperR().readString("val", "");
        if (value.length() > 0) {
            if (foreground) {
                pattFill.setForegroundColor(BuildNumberConverter.parseHtmlColor("#" + value));
            } else {
                pattFill.setBackgroundColor(BuildNumberConverter.parseHtmlColor("#" + value));
            }
        }
    }

    public void loadSchemeColor() throws Exception {
        if (foreground) {
            // Scheme colours load into the fill's own scheme colour objects rather than replacing
            // them.
            new SchemeColorMapperVsdx(pattFill.getForegroundSchemeColor(), getXmlHelperR()).load();
        } else {
            new SchemeColorMapperVsdx(pattFill.getBackgroundSchemeColor(), getXmlHelperR()).load();
        }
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
