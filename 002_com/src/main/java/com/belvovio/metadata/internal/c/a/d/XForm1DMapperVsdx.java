/*
 * Loads the four endpoint cells of a one-dimensional transform from VSDX. BeginX, BeginY, EndX and
 * EndY each go to a load method that fills the matching cell of xForm1D through loadCell; this
 * mapper has no save side.
 */
package com.belvovio.metadata.internal.c.a.d;

class XForm1DMapperVsdx extends AbstractVsdxMapper
{
    private XForm1D xForm1D;

    public XForm1DMapperVsdx(XForm1D xForm1D, VsdxMapperContext context) throws Exception
    {
        super(xForm1D.getParent(), context);
        this.xForm1D = xForm1D;
        // Handlers are registered only after xForm1D is assigned, since the bound methods use it.
        registerHandlers();
    }

    // Element handlers are bound to the load methods below by name.
    @Override
    protected void registerHandlers() throws Exception
    {
        getKeyFunc().register("BeginX", new MethodBinding[]{new MethodBinding(this, "LoadBeginX")});
        getKeyFunc().register("BeginY", new MethodBinding[]{new MethodBinding(this, "LoadBeginY")});
        getKeyFunc().register("EndX", new MethodBinding[]{new MethodBinding(this, "LoadEndX")});
        getKeyFunc().register("EndY", new MethodBinding[]{new MethodBinding(this, "LoadEndY")});
    }

    public void loadBeginX()
    {
        loadCell(xForm1D.getBeginX());
    }

    public void loadBeginY()
    {
        loadCell(xForm1D.getBeginY());
    }

    public void loadEndX()
    {
        loadCell(xForm1D.getEndX());
    }

    public void loadEndY()
    {
        loadCell(xForm1D.getEndY());
    }
}
