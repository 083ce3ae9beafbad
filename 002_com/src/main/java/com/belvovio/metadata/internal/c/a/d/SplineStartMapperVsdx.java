/*
 * Loads a SplineStart from VSDX markup. The IX and Del attributes set its index and deleted flag.
 * The six elements X, Y, A, B, C and D each load into the cell of the same name.
 */
package com.belvovio.metadata.internal.c.a.d;

class SplineStartMapperVsdx extends AbstractVsdxElementMapper {
    private SplineStart splineStart;

    public SplineStartMapperVsdx(SplineStart obj, VsdxMapperContext context) throws Exception {
        super(obj.getNode(), context);

        this.splineStart = obj;
        // Called at the end of the constructor, after splineStart is assigned, so the key table is
        // filled before any load can dispatch through it.
        registerMappings();
    }

    @Override
    protected void registerMappings() throws Exception {
        // Only loaders are registered. Each element name matches the cell its loader fills.
        getKeyFunc().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX")});
        getKeyFunc().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY")});
        getKeyFunc().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA")});
        getKeyFunc().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB")});
        getKeyFunc().add("C", new MethodBinding[]{new MethodBinding(this, "LoadC")});
        getKeyFunc().add("D", new MethodBinding[]{new MethodBinding(this, "LoadD")});
    }

    @Override
    protected void loadAttributes() {
        // The current index and deleted flag are passed as the defaults for these reads.
        this.splineStart.setIX(getXmlHelperR().readInt("IX", this.splineStart.getIX()));
        this.splineStart.setDeleted(getXmlHelperR().readBool("Del", this.splineStart.isDeleted()));
    }

    public void loadX() {
        loadCell(this.splineStart.getX());
    }

    public void loadY() {
        loadCell(this.splineStart.getY());
    }

    public void loadA() {
        loadCell(this.splineStart.getA());
    }

    public void loadB() {
        loadCell(this.splineStart.getB());
    }

    public void loadC() {
        loadCell(this.splineStart.getC());
    }

    public void loadD() {
        loadCell(this.splineStart.getD());
    }
}
