/*
 * Binds the fill gradient cells of a shape's fill to handlers that copy each cell into the fill's
 * GradientFill, and hands the gradient-stop section to a separate stops mapper. The constructor
 * caches the fill and its gradient before registering keys, so every handler works on that same
 * gradient object.
 */
package com.belvovio.metadata.internal.c.a.d;

class GradientFillMapperVsdx extends AbstractVsdxMapper {
    private Fill fill;
    private GradientFill gradientFill;

    public GradientFillMapperVsdx(Fill fill, VsdxMapperContext context) throws Exception {
        super(fill.getNode(), context);
        this.fill = fill;
        this.gradientFill = fill.getGradientFill();
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("FillGradientDir", new MethodBinding[]{new MethodBinding(this, "LoadGradientDir")});
        getKeyFunc().add("FillGradientAngle", new MethodBinding[]{new MethodBinding(this, "LoadGradientAngle")});
        getKeyFunc().add("FillGradientEnabled", new MethodBinding[]{new MethodBinding(this, "LoadGradientEnabled")});
        getKeyFunc().add("FillGradient", new MethodBinding[]{new MethodBinding(this, "LoadFillGradientStops")});
    }

    public void loadGradientDir() {
        loadCell(this.gradientFill.getGradientDir());
    }

    public void loadGradientAngle() {
        loadCell(this.gradientFill.getGradientAngle());
    }

    public void loadGradientEnabled() {
        loadCell(this.gradientFill.getGradientEnabled());
    }

    public void loadFillGradientStops() throws Exception {
        // The fill type is set to 3 as soon as a gradient-stop section is met, before any of its
        // rows are read, so it changes even when the section holds no rows.
        this.fill.setFillType(3);
        GradientStopsMapperVsdx stopsMapper = new GradientStopsMapperVsdx(gradientFill.getGradientStopsNode(), gradientFill.getGradientStops(), getXmlHelperR());
        stopsMapper.load();
    }
}
