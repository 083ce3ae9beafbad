package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// VSDX mapper for RelMoveTo element
/// </summary>
class RelMoveToMapperVsdx extends AbstractVsdxElementMapper {
    private RelMoveTo moveTo;

    /// <summary>
    /// Creates instance of mapper for RelMoveTo element
    /// </summary>
    /// <param name="moveTo">RelMoveTo element</param>
    /// <param name="context">Mapper context for reading and writing VSDX file</param>
    public RelMoveToMapperVsdx(RelMoveTo moveTo, VsdxMapperContext context) throws Exception {
        super(moveTo.getDocument(), context);
        this.moveTo = moveTo;
        // Registration happens after the field is assigned, because the loaders use moveTo.
        initialize();
    }

    @Override
    protected void initialize() throws Exception {
        // Only the X and Y cells are mapped, just as for RelLineTo.
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
    }

    @Override
    protected void loadAttributes() {
        // An absent IX or Del keeps the value already on moveTo.
        moveTo.setIX(getXmlHelperR().readInt("IX", moveTo.getIX()));
        moveTo.setDel(getXmlHelperR().readFlag("Del", moveTo.getDel()));
    }

    public void loadX() {
        loadCell(moveTo.getX());
    }

    public void loadY() {
        loadCell(moveTo.getY());
    }
}
