/*
 * Maps a spline knot to and from XML. IX and Del are read and written as attributes. The X, Y and
 * A child elements are each bound to a loader and a saver for the knot's matching cell. The knot
 * given to the constructor is the only object these methods read or change.
 */
package com.belvovio.metadata.internal.c.a.d;

class SplineKnotMapperXML extends AbstractParaXmlMapper {
    private SplineKnot splineKnot;

    public SplineKnotMapperXML(SplineKnot splineKnot, XmlMapperContext context) throws Exception {
        super(splineKnot.getNode(), context);

        this.splineKnot = splineKnot;
    }

    // overrides
    @Override
    protected void registerMappings() throws Exception {
        // In each array the first binding is the loader and the second is the saver, so both
        // directions share one element name.
        getMappings().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getMappings().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getMappings().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA")});
    }

    @Override
    protected void loadAttributes() {
        // The knot's current values are passed as the defaults for these reads.
        this.splineKnot.setIX(getXmlHelperR().readInt("IX", this.splineKnot.getIX()));
        this.splineKnot.setDeleted(getXmlHelperR().readBool("Del", this.splineKnot.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Writes exactly the two attributes that loadAttributes reads, under the same names.
        getXmlHelperW().writeInt("IX", this.splineKnot.getIX());
        getXmlHelperW().writeBool("Del", this.splineKnot.isDeleted());
    }


    public void loadX() throws Exception {
        loadCell(this.splineKnot.getX());
    }

    public void loadY() throws Exception {
        loadCell(this.splineKnot.getY());
    }

    public void loadA() throws Exception {
        loadCell(this.splineKnot.getA());
    }

    /**
     * The incoming value is passed to saveCell together with the knot's X cell. Y and A below
     * follow the same pattern.
     */
    public void saveX(String value) throws Exception {
        saveCell(value, this.splineKnot.getX());
    }

    public void saveY(String value) throws Exception {
        saveCell(value, this.splineKnot.getY());
    }

    public void saveA(String value) throws Exception {
        saveCell(value, this.splineKnot.getA());
    }
}
