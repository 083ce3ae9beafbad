/*
 * Reads a RelCubBezTo row from VSDX. initialize binds the six cell keys X, Y, A, B, C and D to
 * load methods, and loadAttributes reads the row's IX index and Del flag. Only load bindings are
 * registered, so this mapper reads and does not write.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// VSDX mapper for RelCubBezTo element
/// </summary>
class RelCubBezToMapperVsdx extends AbstractVsdxElementMapper {
    private RelCubBezTo cubBezTo;

    /// <summary>
    /// Creates instance of mapper for RelCubBezTo element
    /// </summary>
    /// <param name="cubBezTo">RelCubBezTo element</param>
    /// <param name="context">Mapper context for reading and writing VSDX file</param>
    public RelCubBezToMapperVsdx(RelCubBezTo cubBezTo, VsdxMapperContext context) throws Exception {
        super(cubBezTo.getDocument(), context);
        this.cubBezTo = cubBezTo;
        // initialize runs last in the constructor, after the element field is set, so the key
        // bindings are in place as soon as the mapper exists.
        initialize();
    }

    /// <summary>
    /// Initializes current Mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
        getKeyFunc().register("A", new MethodBinding[] { new MethodBinding(this, "LoadA") });
        getKeyFunc().register("B", new MethodBinding[] { new MethodBinding(this, "LoadB") });
        getKeyFunc().register("C", new MethodBinding[] { new MethodBinding(this, "LoadC") });
        getKeyFunc().register("D", new MethodBinding[] { new MethodBinding(this, "LoadD") });
    }

    @Override
    protected void loadAttributes() {
        // IX and Del fall back to the element's current values when the attributes are absent.
        cubBezTo.setIX(getXmlHelperR().readInt("IX", cubBezTo.getIX()));
        cubBezTo.setDel(getXmlHelperR().readFlag("Del", cubBezTo.getDel()));
    }

    /**
     * Each cell loader passes one of the element's cells to the inherited loadCell, one loader per
     * registered key.
     */
    public void loadX() {
        loadCell(cubBezTo.getX());
    }

    public void loadY() {
        loadCell(cubBezTo.getY());
    }

    public void loadA() {
        loadCell(cubBezTo.getA());
    }

    public void loadB() {
        loadCell(cubBezTo.getB());
    }

    public void loadC() {
        loadCell(cubBezTo.getC());
    }

    public void loadD() {
        loadCell(cubBezTo.getD());
    }
}
