/*
 * Collects the gs children of a gradient-stop list. Each gs element becomes a new GsItem, is
 * filled by its own mapper, and is then appended to the GsList.
 */
package com.belvovio.metadata.internal.c.a.d;

class GsLstMapperVsdx extends AbstractVsdxMapper {
    private GsList gsLst;

    public GsLstMapperVsdx(GsList gsLst, VsdxMapperContext context) throws Exception {
        super(gsLst.getGsLstNode(), context);
        this.gsLst = gsLst;
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("gs", new MethodBinding[]{new MethodBinding(this, "LoadGs")});
    }

    public void loadGs() throws Exception {
        GsItem gs = new GsItem(getNode());
        GsMapperVsdx gsMapper = new GsMapperVsdx(gs, getXmlHelperR());
        gsMapper.load();
        // The item is added only after it has been loaded, and its index is the value returned by
        // add.
        gs.setIndex(gsLst.add(gs));
    }
}
