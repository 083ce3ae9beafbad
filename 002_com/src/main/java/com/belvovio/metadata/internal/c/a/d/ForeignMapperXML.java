/*
 * Moves a foreign object's Del flag and its four image cells between the model and XML in both
 * directions: offsets X and Y, width and height. Each element name is bound to a load handler that
 * reads the cell with loadCell and a save handler that writes it with saveElement under the
 * element name passed in.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 *  Mapper for the foreign object.
 */
class ForeignMapperXML extends AbstractParaXmlMapper {
    private Foreign foreign;

    public ForeignMapperXML(Foreign foreign,
            XmlMapperContext xmlMapContext) throws Exception {
        // Call base constructor.
        super(foreign.getNode(), xmlMapContext);

        this.foreign = foreign;
    }


    @Override
    protected void registerHandlers() throws Exception {
        // Each pair lists the load binding first and the save binding second; the save handler
        // receives the element's local name.
        getFunctionMap().add("ImgOffsetX", new MethodBinding[] {
                new MethodBinding(this, "LoadImgOffsetX"),
                new MethodBinding(this, "SaveImgOffsetX")});
        getFunctionMap().add("ImgOffsetY", new MethodBinding[] {
                new MethodBinding(this, "LoadImgOffsetY"),
                new MethodBinding(this, "SaveImgOffsetY")});
        getFunctionMap().add("ImgWidth", new MethodBinding[] {
                new MethodBinding(this, "LoadImgWidth"),
                new MethodBinding(this, "SaveImgWidth")});
        getFunctionMap().add("ImgHeight", new MethodBinding[] {
                new MethodBinding(this, "LoadImgHeight"),
                new MethodBinding(this, "SaveImgHeight")});
    }

    @Override
    protected void loadAttributes() {
        // The current flag is passed as the default value for the Del attribute.
        foreign.setDeleted(getXmlHelperR().readBoolAttribute("Del",
                foreign.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeBoolAttribute("Del",
                foreign.isDeleted());
    }

    public void loadImgOffsetX() throws Exception {
        loadCell(foreign.getImgOffsetX());
    }

    public void loadImgOffsetY() throws Exception {
        loadCell(foreign.getImgOffsetY());
    }

    public void loadImgWidth() throws Exception {
        loadCell(foreign.getImgWidth());
    }

    public void loadImgHeight() throws Exception {
        loadCell(foreign.getImgHeight());
    }

    public void saveImgOffsetX(String elementLocalName) throws Exception {
        // These cells are written with saveElement, where FillMapperXML uses saveCell with a type
        // argument; no type value is passed here.
        saveElement(elementLocalName, foreign.getImgOffsetX());
    }

    public void saveImgOffsetY(String elementLocalName) throws Exception {
        saveElement(elementLocalName, foreign.getImgOffsetY());
    }

    public void saveImgWidth(String elementLocalName) throws Exception {
        saveElement(elementLocalName, foreign.getImgWidth());
    }

    public void saveImgHeight(String elementLocalName) throws Exception {
        saveElement(elementLocalName, foreign.getImgHeight());
    }
}
