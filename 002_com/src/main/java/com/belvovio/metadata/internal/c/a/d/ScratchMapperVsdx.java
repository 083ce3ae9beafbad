/*
 * Reads the rows of a Scratch section from VSDX XML into a ScratchCollection. A Row element
 * selects or creates the current Scratch by its IX attribute. The X, Y and A to D loaders that
 * follow write into that current row through the shared scratch field. A Row must therefore be
 * handled before any cell element, or the loaders have no row to write into.
 */
package com.belvovio.metadata.internal.c.a.d;

class ScratchMapperVsdx extends AbstractVsdxCollectionMapper {
    /**
     * This collection is owned outside the mapper; newScratch adds rows to it in place.
     */
    private ScratchCollection scratches;
    private Scratch scratch;

    public ScratchMapperVsdx(ParaNode node, ScratchCollection scratches, VsdxMapperContext context) throws Exception {
        super(node, context);
        this.scratches = scratches;
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewScratch")});
        getKeyFunc().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX")});
        getKeyFunc().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY")});
        getKeyFunc().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA")});
        getKeyFunc().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB")});
        getKeyFunc().add("C", new MethodBinding[]{new MethodBinding(this, "LoadC")});
        getKeyFunc().add("D", new MethodBinding[]{new MethodBinding(this, "LoadD")});
    }

    public void newScratch() {
        // A missing IX gives Integer.MIN_VALUE, which is then used both for the lookup and as the
        // IX of a new row.
        int ix = getXmlHelperR().getIntAttribute("IX", Integer.MIN_VALUE);
        // An existing row is reused, so a repeated IX updates the same Scratch instead of adding a
        // duplicate.
        if (scratches.isExist(ix)) {
            scratch = scratches.getByIX(ix);
        } else {
            scratch = new Scratch(getNode());
            scratch.setIX(ix);
            scratches.add(scratch);
        }
    }

    public void loadX() {
        readCell(scratch.getX());
    }

    public void loadY() {
        readCell(scratch.getY());
    }

    public void loadA() {
        // A to D each hold a value cell plus a V attribute. The current value is the default, so a
        // missing V keeps it.
        readCell(scratch.getA().getValueCell());
        scratch.getA().setVal(getXmlHelperR().getAttribute("V", scratch.getA().getVal()));
    }

    public void loadB() {
        readCell(scratch.getB().getValueCell());
        scratch.getB().setVal(getXmlHelperR().getAttribute("V", scratch.getB().getVal()));
    }

    public void loadC() {
        readCell(scratch.getC().getValueCell());
        scratch.getC().setVal(getXmlHelperR().getAttribute("V", scratch.getC().getVal()));
    }

    public void loadD() {
        readCell(scratch.getD().getValueCell());
        scratch.getD().setVal(getXmlHelperR().getAttribute("V", scratch.getD().getVal()));
    }
}
