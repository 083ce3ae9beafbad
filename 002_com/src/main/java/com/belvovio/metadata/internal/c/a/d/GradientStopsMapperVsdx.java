/*
 * Reads the rows of a gradient-stop section into a GradientStopCollection. Each Row key selects or
 * creates the stop for its IX index, and the color, transparency and position cells that follow
 * fill in that current stop.
 */
package com.belvovio.metadata.internal.c.a.d;

class GradientStopsMapperVsdx extends AbstractVsdxCollectionMapper {
    private GradientStopCollection gradientStops;
    /**
     * Holds the stop chosen by the latest Row. The cell handlers write into it, so a Row has to
     * come before them.
     */
    private GradientStop gradientStop;

    public GradientStopsMapperVsdx(ParaNode node, GradientStopCollection gradientStops, VsdxMapperContext context) throws Exception {
        super(node, context);
        this.gradientStops = gradientStops;
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewGradientStop")});
        getKeyFunc().add("GradientStopColor", new MethodBinding[]{new MethodBinding(this, "LoadGradientStopColor")});
        getKeyFunc().add("GradientStopColorTrans", new MethodBinding[]{new MethodBinding(this, "LoadGradientStopColorTrans")});
        getKeyFunc().add("GradientStopPosition", new MethodBinding[]{new MethodBinding(this, "LoadGradientStopPosition")});
    }

    public void newGradientStop() {
        // A row without IX gets the index Integer.MIN_VALUE. A repeated IX reuses the stop already
        // stored, so two rows with IX 1 merge into one stop rather than adding a duplicate.
        int index = getXmlHelperR().getIntAttribute("IX", Integer.MIN_VALUE);
        if (gradientStops.isExist(index)) {
            gradientStop = gradientStops.get(index);
        } else {
            gradientStop = new GradientStop(getNode());
            gradientStop.setIndex(index);
            gradientStops.add(gradientStop);
        }
    }

    public void loadGradientStopColor() {
        loadCell(gradientStop.getColor());
    }

    public void loadGradientStopColorTrans() {
        loadCell(gradientStop.getColorTrans());
    }

    public void loadGradientStopPosition() {
        loadCell(gradientStop.getPosition());
    }
}
