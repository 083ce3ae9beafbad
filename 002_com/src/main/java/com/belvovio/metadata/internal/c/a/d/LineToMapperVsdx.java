package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Line export/import shape geometry data from/to Vsdx
/// </summary>
class LineToMapperVsdx extends AbstractVsdxElementMapper {
    private LineTo line;

    public LineToMapperVsdx(LineTo line, VsdxMapperContext context) throws Exception {
        super(line.getNode(), context);
        this.line = line;

        // Bindings are registered in the constructor, so they exist before any load call.
        configureBindings();
    }

    ///  <summary>
    ///  Configure linking between elements and object properties
    ///  </summary>
    @Override
    protected void configureBindings() throws Exception {
        // Each key is a child element name, bound only to its load method; this mapper has no save
        // side.
        getKeyFunc().put("X", new MethodBinding[]{new MethodBinding(this, "LoadX")});

        getKeyFunc().put("Y", new MethodBinding[]{new MethodBinding(this, "LoadY")});

    }

    ///  <summary>
    ///  Map attributes
    ///  </summary>
    @Override
    protected void loadAttributes() {
        // The current IX and Del serve as defaults, so a missing attribute leaves the value
        // unchanged.
        line.setIX(getXmlHelperR().readInt("IX", line.getIX()));

        line.setDel(getXmlHelperR().readBool("Del", line.getDel()));
    }

    ///  <summary>
    ///  Map LineTo_X element
    ///  </summary>
    public void loadX() {
        loadCell(line.getX());
    }

    ///  <summary>
    ///  Map LineTo_Y element
    ///  </summary>
    public void loadY() {
        loadCell(line.getY());
    }

}
