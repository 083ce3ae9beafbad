/*
 * Reads and writes the begin and end point cells of a one-dimensional transform as XML. Each of
 * BeginX, BeginY, EndX and EndY is paired with a load method that fills the cell through loadCell
 * and a save method that writes it through saveCell under the given element name. The element's
 * Del attribute carries the deleted flag.
 */
package com.belvovio.metadata.internal.c.a.d;

class XForm1DMapperXML extends AbstractParaXmlMapper
{
    private XForm1D xForm1D;

    public XForm1DMapperXML(XForm1D xForm1D, XmlMapperContext context) throws Exception
    {
        super(xForm1D.getParent(), context);
        this.xForm1D = xForm1D;
    }

    // Element handlers are bound to the load/save methods below by name.
    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlerMap().register("BeginX", new MethodBinding[]{new MethodBinding(this, "LoadBeginX"),
                new MethodBinding(this, "SaveBeginX")});

        getHandlerMap().register("BeginY", new MethodBinding[]{new MethodBinding(this, "LoadBeginY"),
                new MethodBinding(this, "SaveBeginY")});

        getHandlerMap().register("EndX", new MethodBinding[]{new MethodBinding(this, "LoadEndX"),
                new MethodBinding(this, "SaveEndX")});

        getHandlerMap().register("EndY", new MethodBinding[]{new MethodBinding(this, "LoadEndY"),
                new MethodBinding(this, "SaveEndY")});
    }

    @Override
    protected void loadAttributes()
    {
        // The current deleted flag is passed as the fallback, so a missing Del attribute leaves it
        // unchanged.
        xForm1D.setDeleted(getXmlHelperR().readBoolAttribute("Del", xForm1D.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception
    {
        // Del is written on every save, whether or not the transform is marked deleted.
        getXmlHelperW().writeBoolAttribute("Del", xForm1D.isDeleted());
    }

    public void loadBeginX() throws Exception
    {
        loadCell(xForm1D.getBeginX());
    }

    public void loadBeginY() throws Exception
    {
        loadCell(xForm1D.getBeginY());
    }

    public void loadEndX() throws Exception
    {
        loadCell(xForm1D.getEndX());
    }

    public void loadEndY() throws Exception
    {
        loadCell(xForm1D.getEndY());
    }

    public void saveBeginX(String s) throws Exception
    {
        saveCell(s, xForm1D.getBeginX());
    }

    public void saveBeginY(String s) throws Exception
    {
        saveCell(s, xForm1D.getBeginY());
    }

    public void saveEndX(String s) throws Exception
    {
        saveCell(s, xForm1D.getEndX());
    }

    public void saveEndY(String s) throws Exception
    {
        saveCell(s, xForm1D.getEndY());
    }
}
