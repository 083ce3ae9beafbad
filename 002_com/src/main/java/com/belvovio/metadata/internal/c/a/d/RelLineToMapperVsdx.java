package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// VSDX mapper for RelLineTo element
/// </summary>
class RelLineToMapperVsdx extends AbstractVsdxElementMapper {
    private RelLineTo lineTo;

    /// <summary>
    /// Creates instance of mapper for RelLineTo element
    /// </summary>
    /// <param name="lineTo">RelLineTo element</param>
    /// <param name="context">Mapper context for reading and writing VSDX file</param>
    public RelLineToMapperVsdx(RelLineTo lineTo, VsdxMapperContext context) throws Exception {
        super(lineTo.getDocument(), context);
        this.lineTo = lineTo;
        // Registration happens after the field is assigned, because the loaders use lineTo.
        initialize();
    }

    @Override
    protected void initialize() throws Exception {
        // Only the X and Y cells are mapped for this row type.
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
    }

    @Override
    protected void loadAttributes() {
        // An absent attribute falls back to the current value.
        lineTo.setIX(getXmlHelperR().readInt("IX", lineTo.getIX()));
        lineTo.setDel(getXmlHelperR().readFlag("Del", lineTo.getDel()));
    }

    public void loadX() {
        loadCell(lineTo.getX());
    }

    public void loadY() {
        loadCell(lineTo.getY());
    }
}
