/*
 * Loads a shape's line cells from a VSDX part into a Line object; every key binds only a load
 * method, so this mapper never writes. Most cells go through loadValue directly. The two arrow
 * sizes and CompoundType also store an integer read from their V attribute, and Integer.MIN_VALUE
 * is kept when V is missing. CompoundType is registered here but not in LineMapperXML.
 */
package com.belvovio.metadata.internal.c.a.d;

class LineMapperVsdx extends AbstractVsdxMapper {

    private Line line;

    public LineMapperVsdx(Line line, VsdxMapperContext context) throws Exception {
        super(line.getNode(), context);
        this.line = line;
        // Registers after line is set, because every bound load method reads it.
        registerKeyFunctions();
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFunc().add("LineWeight", new MethodBinding[]{new MethodBinding(this, "LoadLineWeight")});
        getKeyFunc().add("LineColor", new MethodBinding[]{new MethodBinding(this, "LoadLineColor")});
        getKeyFunc().add("LinePattern", new MethodBinding[]{new MethodBinding(this, "LoadLinePattern")});
        getKeyFunc().add("Rounding", new MethodBinding[]{new MethodBinding(this, "LoadRounding")});
        getKeyFunc().add("EndArrowSize", new MethodBinding[]{new MethodBinding(this, "LoadEndArrowSize")});
        getKeyFunc().add("BeginArrow", new MethodBinding[]{new MethodBinding(this, "LoadBeginArrow")});
        getKeyFunc().add("EndArrow", new MethodBinding[]{new MethodBinding(this, "LoadEndArrow")});
        getKeyFunc().add("LineCap", new MethodBinding[]{new MethodBinding(this, "LoadLineCap")});
        getKeyFunc().add("BeginArrowSize", new MethodBinding[]{new MethodBinding(this, "LoadBeginArrowSize")});
        getKeyFunc().add("LineColorTrans", new MethodBinding[]{new MethodBinding(this, "LoadLineColorTrans")});
        getKeyFunc().add("CompoundType", new MethodBinding[]{new MethodBinding(this, "LoadCompoundType")});
    }

    public void loadLineWeight() {
        loadValue(line.getLineWeight());
    }

    public void loadLineColor() {
        loadValue(line.getLineColor());
    }

    public void loadLinePattern() {
        loadValue(line.getLinePattern());
    }

    public void loadRounding() {
        loadValue(line.getRounding());
    }

    public void loadEndArrowSize() {
        // The field is loaded first, then V is read as an int. For example, an element with V="2"
        // stores 2, and one without V stores Integer.MIN_VALUE.
        loadValue(line.getEndArrowSize().getField());
        line.getEndArrowSize().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadBeginArrow() {
        loadValue(line.getBeginArrow());
    }

    public void loadEndArrow() {
        loadValue(line.getEndArrow());
    }

    public void loadLineCap() {
        loadValue(line.getLineCap());
    }

    public void loadBeginArrowSize() {
        loadValue(line.getBeginArrowSize().getField());
        line.getBeginArrowSize().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadLineColorTrans() {
        loadValue(line.getLineColorTrans());
    }

    /**
     * Uses the same two-step load as the arrow sizes; the XML mapper has no binding for this cell.
     */
    public void loadCompoundType() {
        loadValue(line.getCompoundType().getField());
        line.getCompoundType().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }
}
