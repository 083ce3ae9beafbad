/*
 * Loads the page header and footer settings into a HeaderFooter: two margins with units, six text
 * strings for the left, center and right parts of the header and footer, one font, and a color
 * attribute. The margin handlers take the unit from an attribute and the number from the element
 * content. The text handlers read the element content, and the font handler reads only attributes.
 */
package com.belvovio.metadata.internal.c.a.d;

class HeaderFooterMapperVsdx extends AbstractVsdxMapper {

    private HeaderFooter headerFooter;

    public HeaderFooterMapperVsdx(HeaderFooter headerFooter, VsdxMapperContext context) throws Exception {
        super(headerFooter.getHeaderFooterNode(), context);
        this.headerFooter = headerFooter;
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("HeaderMargin", new MethodBinding[]{new MethodBinding(this, "LoadHeaderMargin")});
        getKeyFunc().add("FooterMargin", new MethodBinding[]{new MethodBinding(this, "LoadFooterMargin")});
        getKeyFunc().add("HeaderLeft", new MethodBinding[]{new MethodBinding(this, "LoadHeaderLeft")});
        getKeyFunc().add("HeaderCenter", new MethodBinding[]{new MethodBinding(this, "LoadHeaderCenter")});
        getKeyFunc().add("HeaderRight", new MethodBinding[]{new MethodBinding(this, "LoadHeaderRight")});
        getKeyFunc().add("FooterLeft", new MethodBinding[]{new MethodBinding(this, "LoadFooterLeft")});
        getKeyFunc().add("FooterCenter", new MethodBinding[]{new MethodBinding(this, "LoadFooterCenter")});
        getKeyFunc().add("FooterRight", new MethodBinding[]{new MethodBinding(this, "LoadFooterRight")});
        getKeyFunc().add("HeaderFooterFont", new MethodBinding[]{new MethodBinding(this, "LoadHeaderFooterFont")});
    }

    @Override
    protected void loadExtra() {
        // A missing HeaderFooterColor attribute falls back to the string #000000 before
        // conversion, so setColor is called on every load rather than leaving the old color.
        headerFooter.setColor(BuildNumberConverter.toColor(getXmlHelperR().getStringAttribute("HeaderFooterColor", "#000000")));
    }

    public void loadHeaderMargin() throws Exception {
        // The default for Unit is the current unit turned back into a string, so a margin without
        // a Unit attribute keeps its unit. The value then comes from the element content.
        headerFooter.headerMargin.setUnit(BuildNumberConverter.toUnit(getXmlHelperR().getStringAttribute("Unit", BuildNumberConverter.unitToString(headerFooter.headerMargin.getUnit()))));
        headerFooter.headerMargin.setValue(getXmlHelperR().readDouble());
    }

    public void loadFooterMargin() throws Exception {
        // The footer margin is read in the same order as the header margin: unit first, then
        // value.
        headerFooter.footerMargin.setUnit(BuildNumberConverter.toUnit(getXmlHelperR().getStringAttribute("Unit", BuildNumberConverter.unitToString(headerFooter.footerMargin.getUnit()))));
        headerFooter.footerMargin.setValue(getXmlHelperR().readDouble());
    }

    public void loadHeaderLeft() throws Exception {
        // Each header and footer string replaces the stored text with the element content as read,
        // and this method does not trim or check it.
        headerFooter.setHeaderLeft(getXmlHelperR().readString());
    }

    public void loadHeaderCenter() throws Exception {
        headerFooter.setHeaderCenter(getXmlHelperR().readString());
    }

    public void loadHeaderRight() throws Exception {
        headerFooter.setHeaderRight(getXmlHelperR().readString());
    }

    public void loadFooterLeft() throws Exception {
        headerFooter.setFooterLeft(getXmlHelperR().readString());
    }

    public void loadFooterCenter() throws Exception {
        headerFooter.setFooterCenter(getXmlHelperR().readString());
    }

    public void loadFooterRight() throws Exception {
        headerFooter.setFooterRight(getXmlHelperR().readString());
    }

    public void loadHeaderFooterFont() {
        // Every attribute read uses the font's current value as its default, so only the
        // attributes present in the element change the font. For example, an element with only
        // FaceName changes just the face name.
        HeaderFooterFont font = headerFooter.getFont();
        font.setHeight(getXmlHelperR().getIntAttribute("Height", font.getHeight()));
        font.setWidth(getXmlHelperR().getIntAttribute("Width", font.getWidth()));
        font.setEscapement(getXmlHelperR().getIntAttribute("Escapement", font.getEscapement()));
        font.setOrientation(getXmlHelperR().getIntAttribute("Orientation", font.getOrientation()));
        font.setWeight(getXmlHelperR().getIntAttribute("Weight", font.getWeight()));
        // Italic, underline and strike-out are read as booleans, and a missing attribute keeps the
        // current value here too.
        font.setItalic(getXmlHelperR().getBoolAttribute("Italic", font.getItalic()));
        font.setUnderline(getXmlHelperR().getBoolAttribute("Underline", font.getUnderline()));
        font.setStrikeOut(getXmlHelperR().getBoolAttribute("StrikeOut", font.getStrikeOut()));
        font.setCharSet(getXmlHelperR().getIntAttribute("CharSet", font.getCharSet()));
        font.setOutPrecision(getXmlHelperR().getIntAttribute("OutPrecision", font.getOutPrecision()));
        font.setClipPrecision(getXmlHelperR().getIntAttribute("ClipPrecision", font.getClipPrecision()));
        font.setQuality(getXmlHelperR().getIntAttribute("Quality", font.getQuality()));
        font.setPitchAndFamily(getXmlHelperR().getIntAttribute("PitchAndFamily", font.getPitchAndFamily()));
        font.setFaceName(getXmlHelperR().getStringAttribute("FaceName", font.getFaceName()));
    }
}
