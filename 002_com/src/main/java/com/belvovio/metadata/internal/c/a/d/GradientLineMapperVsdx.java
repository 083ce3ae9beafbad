/*
 * Does for a line what the fill gradient mapper does for a fill: the line gradient cells go into
 * the line's GradientFill, and the line gradient section goes to a stops mapper. The gradient is
 * fetched once in the constructor, before the keys are registered, so all handlers share it.
 */
package com.belvovio.metadata.internal.c.a.d;

class GradientLineMapperVsdx extends AbstractVsdxMapper {
    private Line line;
    private GradientFill gradientFill;

    public GradientLineMapperVsdx(Line line, VsdxMapperContext context) throws Exception {
        super(line.getNode(), context);
        this.line = line;
        this.gradientFill = line.getGradientFill();
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("LineGradientDir", new MethodBinding[]{new MethodBinding(this, "LoadGradientDir")});
        getKeyFunc().add("LineGradientAngle", new MethodBinding[]{new MethodBinding(this, "LoadGradientAngle")});
        getKeyFunc().add("LineGradientEnabled", new MethodBinding[]{new MethodBinding(this, "LoadGradientEnabled")});
        getKeyFunc().add("LineGradient", new MethodBinding[]{new MethodBinding(this, "LoadFillGradientStops")});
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
        // The fill type set here belongs to the line, not to a fill, and it becomes 3 once a
        // gradient-stop section is met, before any of its rows are read.
        this.line.setFillType(3);
        GradientStopsMapperVsdx stopsMapper = new GradientStopsMapperVsdx(gradientFill.getGradientStopsNode(), gradientFill.getGradientStops(), getXmlHelperR());
        stopsMapper.load();
    }
}
