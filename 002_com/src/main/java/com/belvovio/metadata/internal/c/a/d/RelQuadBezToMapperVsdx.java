package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// VSDX mapper for RelQuadBezTo element
/// </summary>
class RelQuadBezToMapperVsdx extends AbstractVsdxElementMapper {
    private RelQuadBezTo quadBezTo;

    /// <summary>
    /// Creates instance of mapper for RelQuadBezTo element
    /// </summary>
    /// <param name="quadBezTo">RelQuadBezTo element</param>
    /// <param name="context">Mapper context for reading and writing VSDX file</param>
    public RelQuadBezToMapperVsdx(RelQuadBezTo quadBezTo, VsdxMapperContext context) throws Exception {
        // quadBezTo must be non-null because its document is read first.
        super(quadBezTo.getDocument(), context);
        this.quadBezTo = quadBezTo;
        // Bindings are registered only once the field is set, because the loaders dereference it.
        initialize();
    }

    /// <summary>
    /// Initializes current Mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // X and Y plus A and B are mapped. There is no C or D, unlike the cubic and arc mappers.
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
        getKeyFunc().register("A", new MethodBinding[] { new MethodBinding(this, "LoadA") });
        getKeyFunc().register("B", new MethodBinding[] { new MethodBinding(this, "LoadB") });
    }

    @Override
    protected void loadAttributes() {
        // The existing IX and Del values serve as defaults when the attributes are missing.
        quadBezTo.setIX(getXmlHelperR().readInt("IX", quadBezTo.getIX()));
        quadBezTo.setDel(getXmlHelperR().readFlag("Del", quadBezTo.getDel()));
    }

    public void loadX() {
        loadCell(quadBezTo.getX());
    }

    public void loadY() {
        loadCell(quadBezTo.getY());
    }

    public void loadA() {
        loadCell(quadBezTo.getA());
    }

    public void loadB() {
        loadCell(quadBezTo.getB());
    }
}
