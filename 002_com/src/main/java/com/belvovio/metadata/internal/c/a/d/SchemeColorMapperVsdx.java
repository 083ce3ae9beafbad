/*
 * Reads a scheme color reference from VSDX XML into a SchemeColor. The constructor registers the
 * keys itself, binding five child element names to loaders. Each loader parses its val attribute
 * with ColorValueParser into one color modifier. loadSchemeColor reads val on the current element
 * and turns the scheme name into a 1-based index through the NameIndex table. Every method here
 * reads; none of them writes XML.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.c.a.d.a.c.ColorValueParser;
import com.belvovio.metadata.internal.c.a.d.b.c.a.NameIndex;

class SchemeColorMapperVsdx extends AbstractVsdxMapper {
    /**
     * The order matters: a name's position plus one becomes the stored index. For example, "bg1"
     * sits at position 6 and maps to 7, so inserting or reordering names shifts every later index.
     */
    private static final NameIndex schemeNames = new NameIndex("accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "bg1", "bg2", "dk1", "dk2", "folHlink", "hlink", "lt1", "lt2", "tx1", "tx2");
    private SchemeColor schemeColor;

    public SchemeColorMapperVsdx(SchemeColor schemeColor, VsdxMapperContext context) throws Exception {
        super(schemeColor.getOwnerNode(), context);
        this.schemeColor = schemeColor;
        // Keys are registered during construction, so the key table is ready as soon as the mapper
        // exists.
        registerKeys();
    }

    @Override
    protected void loadSchemeColor() {
        // A missing val falls back to the empty string, which is still passed on to toSchemeIndex.
        String sValue = getXmlHelperR().getAttribute("val", "");
        schemeColor.setColorIndex(toSchemeIndex(sValue));
    }

    @Override
    protected void registerKeys() throws Exception {
        // Only these five modifier names have bindings; any other child element has no loader
        // here.
        getKeyFunc().add("alpha", new MethodBinding[]{new MethodBinding(this, "LoadAlpha")});
        getKeyFunc().add("satMod", new MethodBinding[]{new MethodBinding(this, "LoadSatMod")});
        getKeyFunc().add("lumMod", new MethodBinding[]{new MethodBinding(this, "LoadLumMod")});
        getKeyFunc().add("shade", new MethodBinding[]{new MethodBinding(this, "LoadShade")});
        getKeyFunc().add("tint", new MethodBinding[]{new MethodBinding(this, "LoadTint")});
    }

    public void loadAlpha() {
        String val = getXmlHelperR().getAttribute("val", "");

        // An absent or empty val leaves the modifier at its previous setting instead of parsing an
        // empty string.
        if (val != null && val.length()!=0)
            schemeColor.setAlpha(ColorValueParser.parse(val));
    }

    public void loadSatMod() {
        String val = getXmlHelperR().getAttribute("val", "");

        if (val != null && val.length()!=0)
            schemeColor.setSatMod(ColorValueParser.parse(val));
    }

    public void loadLumMod() {
        String val = getXmlHelperR().getAttribute("val", "");

        if (val != null && val.length()!=0)
            schemeColor.setLumMod(ColorValueParser.parse(val));
    }

    public void loadShade() {
        String val = getXmlHelperR().getAttribute("val", "");

        if (val != null && val.length()!=0)
            schemeColor.setShade(ColorValueParser.parse(val));
    }

    public void loadTint() {
        String val = getXmlHelperR().getAttribute("val", "");

        if (val != null && val.length()!=0)
            schemeColor.setTint(ColorValueParser.parse(val));
    }


    // Maps a scheme color name to its 1-based index; unknown names give 0.
    private int toSchemeIndex(String schemeName) {
        int result = 0;

        // indexOf gives a position in schemeNames. Positions 0 to 15 become that position plus
        // one; for example "dk1" at position 8 becomes 9. Any other result matches no case, so
        // result stays 0.
        switch (schemeNames.indexOf(schemeName)) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 3;
                break;
            case 3:
                result = 4;
                break;
            case 4:
                result = 5;
                break;
            case 5:
                result = 6;
                break;
            case 6:
                result = 7;
                break;
            case 7:
                result = 8;
                break;
            case 8:
                result = 9;
                break;
            case 9:
                result = 10;
                break;
            case 10:
                result = 11;
                break;
            case 11:
                result = 12;
                break;
            case 12:
                result = 13;
                break;
            case 13:
                result = 14;
                break;
            case 14:
                result = 15;
                break;
            case 15:
                result = 16;
                break;
        }
        return result;
    }

}
