/*
 * Loads a MoveTo row's X and Y cells from Vsdx data and takes its IX index and Del flag from
 * attributes, keeping the current values when an attribute is absent.
 */
package com.belvovio.metadata.internal.c.a.d;

class MoveToMapperVsdx extends AbstractVsdxElementMapper {

    private MoveTo moveTo;

    public MoveToMapperVsdx(MoveTo moveTo, VsdxMapperContext context) throws Exception {
        super(moveTo.getElement(), context);
        this.moveTo = moveTo;

        // Called after moveTo is assigned, since both bound loaders read it.
        registerKeyFuncs();
    }

    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
    }

    @Override
    protected void readXml() {
        moveTo.setIndex(getXmlHelperR().getInt("IX", moveTo.getIndex()));
        moveTo.setDeleted(getXmlHelperR().getBool("Del", moveTo.isDeleted()));
    }


    public void loadX() {
        loadValue(moveTo.getX());
    }

    public void loadY() {
        loadValue(moveTo.getY());
    }
}
