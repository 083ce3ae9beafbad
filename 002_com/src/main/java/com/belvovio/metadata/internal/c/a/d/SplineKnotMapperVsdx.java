/*
 * Loads a spline knot from VSDX markup. The IX and Del attributes set its index and deleted flag.
 * The X, Y and A elements each load into the knot's cell of the same name.
 */
package com.belvovio.metadata.internal.c.a.d;

class SplineKnotMapperVsdx extends AbstractVsdxElementMapper {
    private SplineKnot splineKnot;

    public SplineKnotMapperVsdx(SplineKnot obj, VsdxMapperContext context) throws Exception {
        super(obj.getNode(), context);

        this.splineKnot = obj;
        registerMappings();
    }

    @Override
    protected void registerMappings() throws Exception {
        // Only loaders are bound here: this mapper reads VSDX and has no save methods.
        getKeyFunc().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX")});
        getKeyFunc().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY")});
        getKeyFunc().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA")});
    }

    @Override
    protected void loadAttributes() {
        // The knot's current index and deleted flag are passed as the defaults for these reads.
        this.splineKnot.setIX(getXmlHelperR().readInt("IX", this.splineKnot.getIX()));
        this.splineKnot.setDeleted(getXmlHelperR().readBool("Del", this.splineKnot.isDeleted()));
    }

    public void loadX() {
        loadCell(this.splineKnot.getX());
    }

    public void loadY() {
        loadCell(this.splineKnot.getY());
    }

    public void loadA() {
        loadCell(this.splineKnot.getA());
    }
}
