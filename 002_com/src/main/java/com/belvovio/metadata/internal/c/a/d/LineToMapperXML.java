package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Line export/import shape geometry data from/to XML
/// </summary>
class LineToMapperXML extends AbstractParaXmlMapper {
    private LineTo line;

    /**
     * configureBindings is not called in this constructor, unlike the Vsdx mapper.
     */
    public LineToMapperXML(LineTo line, XmlMapperContext context) throws Exception {
        super(line.getNode(), context);
        this.line = line;
    }

    ///  <summary>
    ///  Configure linking between elements and object properties
    ///  </summary>
    @Override
    protected void configureBindings() throws Exception {
        // Each key holds the load binding first and the save binding second.
        getKeyMap().put("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});

        getKeyMap().put("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
    }

    ///  <summary>
    ///  Map attributes
    ///  </summary>
    @Override
    protected void loadAttributes() {
        // A missing attribute keeps the current value, because that value is passed as the
        // default.
        line.setIX(getXmlHelperR().readInt("IX", line.getIX()));

        line.setDel(getXmlHelperR().readBool("Del", line.getDel()));
    }

    ///  <summary>
    ///  Map header
    ///  </summary>
    @Override
    protected void saveAttributes() throws Exception {
        // IX and Del are always written, matching the two attributes read in loadAttributes.
        getXmlHelperW().writeInt("IX", line.getIX());

        getXmlHelperW().writeBool("Del", line.getDel());
    }

    ///  <summary>
    ///  Map X element
    ///  </summary>
    public void loadX() throws Exception {
        loadCell(line.getX());
    }

    ///  <summary>
    ///  Map Y element
    ///  </summary>
    public void loadY() throws Exception {
        loadCell(line.getY());
    }

    ///  <summary>
    ///  Map X element
    ///  </summary>
    public void saveX(String name) throws Exception {
        // The name argument is supplied by the caller and is passed through unchanged as the
        // element name.
        saveCell(name, line.getX());
    }

    ///  <summary>
    ///  Map Y element
    ///  </summary>
    public void saveY(String name) throws Exception {
        saveCell(name, line.getY());
    }

}
