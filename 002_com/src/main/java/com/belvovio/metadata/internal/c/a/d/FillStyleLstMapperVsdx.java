/*
 * Builds a FillStyleList from the fill child elements. Each recognized child runs a handler that
 * creates the matching fill object over getNode(). Where a mapper exists, that mapper loads the
 * fill; the fill is then appended to the list and the index returned by add is stored back on it.
 */
package com.belvovio.metadata.internal.c.a.d;

class FillStyleLstMapperVsdx extends AbstractVsdxMapper {
    private FillStyleList fillStyleList;

    public FillStyleLstMapperVsdx(FillStyleList fillStyleList,
            VsdxMapperContext context) throws Exception {
        super(fillStyleList.getNode(), context);

        this.fillStyleList = fillStyleList;

        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("solidFill", new MethodBinding[] {
                new MethodBinding(this, "NewSolidFill")});
        getKeyFunc().add("gradFill", new MethodBinding[] {
                new MethodBinding(this, "NewGradFill")});
        getKeyFunc().add("noFill", new MethodBinding[] {
                new MethodBinding(this, "NewNoFill")});
        getKeyFunc().add("pattFill", new MethodBinding[] {
                new MethodBinding(this, "NewPattFill")});
        // blipFill and grpFill reuse NewNoFill, so each still adds one entry to the list, but as a
        // NoFill with no loaded data.
        getKeyFunc().add("blipFill", new MethodBinding[] {
                new MethodBinding(this, "NewNoFill")});
        getKeyFunc().add("grpFill", new MethodBinding[] {
                new MethodBinding(this, "NewNoFill")});
    }

    public void newSolidFill() throws Exception {
        SolidFill mFill = new SolidFill(getNode());

        new SolidFillMapperVsdx(mFill, getXmlHelperR()).load();

        // add runs only after load returns, so a load that throws leaves the list unchanged and no
        // index is assigned.
        mFill.setIndex(fillStyleList.add(mFill));
    }

    public void newGradFill() throws Exception {
        GradientFill mFill = new GradientFill(getNode());

        new GradFillMapperVsdx(mFill, getXmlHelperR()).load();

        mFill.setIndex(fillStyleList.add(mFill));
    }

    public void newNoFill() {
        NoFill mFill = new NoFill(getNode());

        // No load step here: the NoFill is appended as constructed.
        mFill.setIndex(fillStyleList.add(mFill));
    }


    public void newPattFill() throws Exception {
        PatternFill mFill = new PatternFill(getNode());

        new PattFillMapperVsdx(mFill, getXmlHelperR()).load();


        mFill.setIndex(fillStyleList.add(mFill));
    }
}
