/*
 * Reads and writes HeaderFooter settings in the XML form, with each key bound to one load handler
 * and one save handler. Loading works as in the VSDX mapper: margins take a Unit attribute plus
 * element content, text parts take element content, and the font lives entirely in attributes.
 * Saving writes the same layout back, and the color travels as a HeaderFooterColor attribute
 * through loadExtra and saveExtra.
 */
package com.belvovio.metadata.internal.c.a.d;

class HeaderFooterMapperXML extends AbstractXmlMapper {
    private HeaderFooter headerFooter;

    public HeaderFooterMapperXML(HeaderFooter headerFooter, XmlMapperContext context) throws Exception {
        super(headerFooter.getHeaderFooterNode(), context);
        this.headerFooter = headerFooter;
    }

    @Override
    protected void registerKeys() throws Exception {
        // Each array lists the load handler first and the save handler second. Each save handler
        // receives the element name it is to write.
        getKeyFuncMap().add("HeaderMargin", new MethodBinding[]{new MethodBinding(this, "LoadHeaderMargin"), new MethodBinding(this, "SaveHeaderMargin")});
        getKeyFuncMap().add("FooterMargin", new MethodBinding[]{new MethodBinding(this, "LoadFooterMargin"), new MethodBinding(this, "SaveFooterMargin")});
        getKeyFuncMap().add("HeaderLeft", new MethodBinding[]{new MethodBinding(this, "LoadHeaderLeft"), new MethodBinding(this, "SaveHeaderLeft")});
        getKeyFuncMap().add("HeaderCenter", new MethodBinding[]{new MethodBinding(this, "LoadHeaderCenter"), new MethodBinding(this, "SaveHeaderCenter")});
        getKeyFuncMap().add("HeaderRight", new MethodBinding[]{new MethodBinding(this, "LoadHeaderRight"), new MethodBinding(this, "SaveHeaderRight")});
        getKeyFuncMap().add("FooterLeft", new MethodBinding[]{new MethodBinding(this, "LoadFooterLeft"), new MethodBinding(this, "SaveFooterLeft")});
        getKeyFuncMap().add("FooterCenter", new MethodBinding[]{new MethodBinding(this, "LoadFooterCenter"), new MethodBinding(this, "SaveFooterCenter")});
        getKeyFuncMap().add("FooterRight", new MethodBinding[]{new MethodBinding(this, "LoadFooterRight"), new MethodBinding(this, "SaveFooterRight")});
        getKeyFuncMap().add("HeaderFooterFont", new MethodBinding[]{new MethodBinding(this, "LoadHeaderFooterFont"), new MethodBinding(this, "SaveHeaderFooterFont")});
    }

    @Override
    protected void loadExtra() {
        // A missing color attribute falls back to #000000. saveExtra writes the attribute on every
        // save, so a saved file carries an explicit color.
        headerFooter.setColor(BuildNumberConverter.toColor(getXmlHelperR().getStringAttribute("HeaderFooterColor", "#000000")));
    }

    @Override
    protected void saveExtra() throws Exception {
        // The color is written as the string that colorToString makes from the stored color, and
        // loadExtra reads it back through toColor.
        getXmlHelperW().writeAttribute("HeaderFooterColor", BuildNumberConverter.colorToString(headerFooter.getColor()));
    }

    public void loadHeaderMargin() throws Exception {
        // A missing Unit keeps the current unit, since the default is that unit as a string. The
        // number then comes from the element content.
        headerFooter.headerMargin.setUnit(BuildNumberConverter.toUnit(getXmlHelperR().getStringAttribute("Unit", BuildNumberConverter.unitToString(headerFooter.headerMargin.getUnit()))));
        headerFooter.headerMargin.setValue(getXmlHelperR().readDouble());
    }

    public void loadFooterMargin() throws Exception {
        headerFooter.footerMargin.setUnit(BuildNumberConverter.toUnit(getXmlHelperR().getStringAttribute("Unit", BuildNumberConverter.unitToString(headerFooter.footerMargin.getUnit()))));
        // The footer margin uses the same read: the unit attribute first, then the content as a
        // double.
        headerFooter.footerMargin.setValue(getXmlHelperR().readDouble());
    }

    public void loadHeaderLeft() throws Exception {
        // Each text part stores the element content as read. The matching save handler writes it
        // back with writeElement under the bound name.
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
        HeaderFooterFont font = headerFooter.getFont();
        // Each attribute defaults to the font's current value, so a missing attribute leaves that
        // field unchanged. For example, an element with only Weight changes the weight alone.
        font.setHeight(getXmlHelperR().getIntAttribute("Height", font.getHeight()));
        font.setWidth(getXmlHelperR().getIntAttribute("Width", font.getWidth()));
        font.setEscapement(getXmlHelperR().getIntAttribute("Escapement", font.getEscapement()));
        font.setOrientation(getXmlHelperR().getIntAttribute("Orientation", font.getOrientation()));
        font.setWeight(getXmlHelperR().getIntAttribute("Weight", font.getWeight()));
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

    public void saveHeaderMargin(String name) throws Exception {
        // Opens the element under the bound name, writes Unit as an attribute and the number as
        // content, then closes it. This is the same layout that loadHeaderMargin reads.
        getXmlHelperW().startElement(name);
        getXmlHelperW().writeAttribute("Unit", BuildNumberConverter.unitToString(headerFooter.headerMargin.getUnit()));
        getXmlHelperW().writeValue(headerFooter.headerMargin.getValue());
        getXmlHelperW().endElement();
    }

    public void saveFooterMargin(String name) throws Exception {
        // The footer margin uses the same element layout as the header margin.
        getXmlHelperW().startElement(name);
        getXmlHelperW().writeAttribute("Unit", BuildNumberConverter.unitToString(headerFooter.footerMargin.getUnit()));
        getXmlHelperW().writeValue(headerFooter.footerMargin.getValue());
        getXmlHelperW().endElement();
    }

    public void saveHeaderLeft(String name) throws Exception {
        // Writes the header text as the content of an element named by the binding.
        getXmlHelperW().writeElement(name, headerFooter.getHeaderLeft());
    }

    public void saveHeaderCenter(String name) throws Exception {
        getXmlHelperW().writeElement(name, headerFooter.getHeaderCenter());
    }

    public void saveHeaderRight(String name) throws Exception {
        getXmlHelperW().writeElement(name, headerFooter.getHeaderRight());
    }

    public void saveFooterLeft(String name) throws Exception {
        // The footer texts follow the same single-element pattern as the header texts.
        getXmlHelperW().writeElement(name, headerFooter.getFooterLeft());
    }

    public void saveFooterCenter(String name) throws Exception {
        getXmlHelperW().writeElement(name, headerFooter.getFooterCenter());
    }

    public void saveFooterRight(String name) throws Exception {
        getXmlHelperW().writeElement(name, headerFooter.getFooterRight());
    }

    public void saveHeaderFooterFont(String name) throws Exception {
        // Writes one element that carries every font field as an attribute, the same attributes
        // that loadHeaderFooterFont reads.
        getXmlHelperW().startElement(name);
        HeaderFooterFont font = headerFooter.getFont();
        // Height through Weight are written as ints and the three flags as booleans, matching how
        // they are read.
        getXmlHelperW().writeIntAttribute("Height", font.getHeight());
        getXmlHelperW().writeIntAttribute("Width", font.getWidth());
        getXmlHelperW().writeIntAttribute("Escapement", font.getEscapement());
        getXmlHelperW().writeIntAttribute("Orientation", font.getOrientation());
        getXmlHelperW().writeIntAttribute("Weight", font.getWeight());
        getXmlHelperW().writeBoolAttribute("Italic", font.getItalic());
        getXmlHelperW().writeBoolAttribute("Underline", font.getUnderline());
        getXmlHelperW().writeBoolAttribute("StrikeOut", font.getStrikeOut());
        // CharSet and the precision, quality and pitch fields go through writeByteAttribute, while
        // loadHeaderFooterFont reads them with getIntAttribute.
        getXmlHelperW().writeByteAttribute("CharSet", font.getCharSet());
        getXmlHelperW().writeByteAttribute("OutPrecision", font.getOutPrecision());
        getXmlHelperW().writeByteAttribute("ClipPrecision", font.getClipPrecision());
        getXmlHelperW().writeByteAttribute("Quality", font.getQuality());
        getXmlHelperW().writeByteAttribute("PitchAndFamily", font.getPitchAndFamily());
        // FaceName is written last, as a plain string attribute, before the element is closed.
        getXmlHelperW().writeAttribute("FaceName", font.getFaceName());
        getXmlHelperW().endElement();
    }
}
