/*
 * Loads an OuterShadow from Vsdx data. readXml parses blur radius, distance, direction, alignment
 * and the rotate-with-shape flag from attributes. Nested schemeClr, srgbClr and alpha elements set
 * the shadow's color and alpha through their loaders.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.formats.diagram.visio.util.conversion.ColorValueParser;

class OuterShdwMapperVsdx extends AbstractVsdxMapper {

    private OuterShadow outerShadow;

    public OuterShdwMapperVsdx(OuterShadow outerShadow, VsdxMapperContext context) throws Exception {
        super(outerShadow.getElement(), context);
        this.outerShadow = outerShadow;

        registerKeyFuncs();
    }

    @Override
    protected void readXml() {
        String s;
        // Each numeric attribute is parsed only when present and non-empty, so an absent one
        // leaves the existing field unchanged.
        s = getXmlHelperR().getString("blurRad", "");
        if (s != null && s.length() != 0) {
            outerShadow.blurRadius = ColorValueParser.parse(s);
        }
        s = getXmlHelperR().getString("dist", "");
        if (s != null && s.length() != 0) {
            outerShadow.distance = ColorValueParser.parse(s);
        }
        s = getXmlHelperR().getString("dir", "");
        if (s != null && s.length() != 0) {
            outerShadow.direction = ColorValueParser.parse(s);
        }
        s = getXmlHelperR().getString("algn", "");
        if (s != null && s.length() != 0) {
            outerShadow.setAlignment(Alignment.parse(s));
        }
        s = getXmlHelperR().getString("rotWithShape", "");
        // The flag is true unless the attribute is exactly "0". A missing rotWithShape reads as ""
        // and gives true, "1" gives true, and "0" gives false.
        outerShadow.setRotateWithShape(!"0".equals(s));
    }

    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("schemeClr", new MethodBinding[] { new MethodBinding(this, "LoadSchemeColor") });
        getKeyFunc().register("srgbClr", new MethodBinding[] { new MethodBinding(this, "LoadSrgbClr") });
        getKeyFunc().register("alpha", new MethodBinding[] { new MethodBinding(this, "LoadAlpha") });
    }

    /**
     * Delegates to a separate mapper that fills the shadow's color object from the same reader.
     */
    public void loadSchemeColor() throws Exception {
        new SchemeColorMapperVsdx(outerShadow.getColor(), getXmlHelperR()).load();
    }

    public void loadSrgbClr() {
        String val;
        val = getXmlHelperR().getString("val", "");
        // val gets a leading #, so "1F4E79" is parsed as "#1F4E79". An empty val leaves the color
        // unchanged.
        if (val.length() > 0) {
            outerShadow.setColor(BuildNumberConverter.parseColor("#" + val));
        }
    }

    public void loadAlpha() {
        String val;
        val = getXmlHelperR().getString("val", "");
        if (val.length() > 0) {
            outerShadow.setAlpha(ColorValueParser.parse(val));
        }
    }
}
