/*
 * Reads a RelEllipticalArcTo row from VSDX. Six cell keys, X, Y, A, B, C and D, are bound to load
 * methods that each fill one cell of the element, and the row's IX index and Del flag come from
 * attributes. No save bindings are registered here, so the mapper only reads.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// VSDX Mapper for RelEllipticalArcTo element
/// </summary>
class RelEllipticalArcToMapperVsdx extends AbstractVsdxElementMapper {
    /**
     * The target element for every load method. It is assigned before initialize runs in the
     * constructor.
     */
    private RelEllipticalArcTo ellipticalArcTo;

    /// <summary>
    /// Creates instance of mapper for RelEllipticalArcTo element
    /// </summary>
    /// <param name="ellipticalArcTo">RelEllipticalArcTo element</param>
    /// <param name="context">Mapper context for reading and writing VSDX file</param>
    public RelEllipticalArcToMapperVsdx(RelEllipticalArcTo ellipticalArcTo, VsdxMapperContext context) throws Exception {
        super(ellipticalArcTo.getDocument(), context);
        this.ellipticalArcTo = ellipticalArcTo;
        // Bindings are registered during construction, so callers need no separate initialize step
        // before loading.
        initialize();
    }

    /// <summary>
    /// Initializes mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // Each key is bound to a one-entry array holding only a load binding, unlike the two-entry
        // load and save arrays used by the XML mappers in this package.
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
        getKeyFunc().register("A", new MethodBinding[] { new MethodBinding(this, "LoadA") });
        getKeyFunc().register("B", new MethodBinding[] { new MethodBinding(this, "LoadB") });
        getKeyFunc().register("C", new MethodBinding[] { new MethodBinding(this, "LoadC") });
        getKeyFunc().register("D", new MethodBinding[] { new MethodBinding(this, "LoadD") });
    }

    /// <summary>
    /// Reads RelEllipticalArcTo properties from VSDX
    /// </summary>
    @Override
    protected void loadAttributes() {
        // The current IX and Del values serve as fallbacks, so an attribute missing from the row
        // keeps the element's existing value.
        ellipticalArcTo.setIX(getXmlHelperR().readInt("IX", ellipticalArcTo.getIX()));
        ellipticalArcTo.setDel(getXmlHelperR().readFlag("Del", ellipticalArcTo.getDel()));
    }

    public void loadX() {
        loadCell(ellipticalArcTo.getX());
    }

    public void loadY() {
        loadCell(ellipticalArcTo.getY());
    }

    public void loadA() {
        loadCell(ellipticalArcTo.getA());
    }

    public void loadB() {
        loadCell(ellipticalArcTo.getB());
    }

    public void loadC() {
        loadCell(ellipticalArcTo.getC());
    }

    /**
     * Same pattern as the other loaders: the D cell is passed to loadCell, which fills it from the
     * current key.
     */
    public void loadD() {
        loadCell(ellipticalArcTo.getD());
    }
}
