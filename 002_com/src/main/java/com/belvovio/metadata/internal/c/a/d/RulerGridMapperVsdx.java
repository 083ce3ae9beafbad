/*
 * Reads the ruler and grid settings of a RulerGrid from VSDX. Ten cell keys are bound to load
 * methods. The four density keys fill a cell and also read an integer from the V attribute into a
 * separate value, while the origin and spacing keys only fill a cell. Registration happens in the
 * constructor, and no save bindings are registered.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// VSDX mapper for RulerGrid elements
/// </summary>
class RulerGridMapperVsdx extends AbstractVsdxMapper {
    private RulerGrid rulerGrid;

    /// <summary>
    /// Creates instance of mapper for RulerGrid element
    /// </summary>
    /// <param name="rulerGrid">RulerGrid element</param>
    /// <param name="context">Mapper context for reading and writing VSDX file</param>
	public RulerGridMapperVsdx(RulerGrid rulerGrid, VsdxMapperContext context) throws Exception {
        super(rulerGrid.getDocument(), context);
        this.rulerGrid = rulerGrid;
        // initialize runs at the end of construction, after rulerGrid is set, so the bindings are
        // ready for loading immediately.
        initialize();
    }

    /// <summary>
    /// Initialize mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // Each key has a one-entry array containing only a load binding. X and Y variants are
        // registered as separate keys.
        getKeyFunc().register("XRulerDensity", new MethodBinding[] { new MethodBinding(this, "LoadXRulerDensity") });
        getKeyFunc().register("YRulerDensity", new MethodBinding[] { new MethodBinding(this, "LoadYRulerDensity") });
        getKeyFunc().register("XRulerOrigin", new MethodBinding[] { new MethodBinding(this, "LoadXRulerOrigin") });
        getKeyFunc().register("YRulerOrigin", new MethodBinding[] { new MethodBinding(this, "LoadYRulerOrigin") });
        getKeyFunc().register("XGridDensity", new MethodBinding[] { new MethodBinding(this, "LoadXGridDensity") });
        getKeyFunc().register("YGridDensity", new MethodBinding[] { new MethodBinding(this, "LoadYGridDensity") });
        getKeyFunc().register("XGridSpacing", new MethodBinding[] { new MethodBinding(this, "LoadXGridSpacing") });
        getKeyFunc().register("YGridSpacing", new MethodBinding[] { new MethodBinding(this, "LoadYGridSpacing") });
        getKeyFunc().register("XGridOrigin", new MethodBinding[] { new MethodBinding(this, "LoadXGridOrigin") });
        getKeyFunc().register("YGridOrigin", new MethodBinding[] { new MethodBinding(this, "LoadYGridOrigin") });
    }

    // Density cells also carry an integer value in the V attribute
    public void loadXRulerDensity() {
        // The density wrapper exposes its cell through getCell, which loadCell fills the same way
        // as the plain cells below.
        loadCell(rulerGrid.getXRulerDensity().getCell());
        // V is read as an integer with Integer.MIN_VALUE as the fallback. For V="8" the density
        // value becomes 8; with no V attribute it becomes Integer.MIN_VALUE.
        rulerGrid.getXRulerDensity().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadYRulerDensity() {
        loadCell(rulerGrid.getYRulerDensity().getCell());
        rulerGrid.getYRulerDensity().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    /**
     * Origins and spacings are plain cells with no separate integer value, so only loadCell is
     * needed.
     */
    public void loadXRulerOrigin() {
        loadCell(rulerGrid.getXRulerOrigin());
    }

    public void loadYRulerOrigin() {
        loadCell(rulerGrid.getYRulerOrigin());
    }

    public void loadXGridDensity() {
        loadCell(rulerGrid.getXGridDensity().getCell());
        rulerGrid.getXGridDensity().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadYGridDensity() {
        loadCell(rulerGrid.getYGridDensity().getCell());
        rulerGrid.getYGridDensity().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadXGridSpacing() {
        loadCell(rulerGrid.getXGridSpacing());
    }

    public void loadYGridSpacing() {
        loadCell(rulerGrid.getYGridSpacing());
    }

    public void loadXGridOrigin() {
        loadCell(rulerGrid.getXGridOrigin());
    }

    public void loadYGridOrigin() {
        // Same as the other plain-cell loaders; a new key needs a matching registration in
        // initialize.
        loadCell(rulerGrid.getYGridOrigin());
    }
}
