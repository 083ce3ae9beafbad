/*
 * Loads the ten cells of a shape transform from VSDX: pin position, size, local pin, angle, flips
 * and resize mode. Each registered name maps to a load method that fills the matching cell of
 * xForm through loadCell; this mapper has no save side.
 */
package com.belvovio.metadata.internal.c.a.d;

class XFormMapperVsdx extends AbstractVsdxMapper
{
    private XForm xForm;

    public XFormMapperVsdx(XForm xForm, VsdxMapperContext context) throws Exception
    {
        super(xForm.getParent(), context);
        this.xForm = xForm;
        // Registration follows the field assignment because every bound method dereferences xForm.
        registerHandlers();
    }

    // Element handlers are bound to the load methods below by name.
    @Override
    protected void registerHandlers() throws Exception
    {
        getKeyFunc().register("PinX", new MethodBinding[]{new MethodBinding(this, "LoadPinX")});
        getKeyFunc().register("PinY", new MethodBinding[]{new MethodBinding(this, "LoadPinY")});
        getKeyFunc().register("Width", new MethodBinding[]{new MethodBinding(this, "LoadWidth")});
        getKeyFunc().register("Height", new MethodBinding[]{new MethodBinding(this, "LoadHeight")});
        getKeyFunc().register("LocPinX", new MethodBinding[]{new MethodBinding(this, "LoadLocPinX")});
        getKeyFunc().register("LocPinY", new MethodBinding[]{new MethodBinding(this, "LoadLocPinY")});
        getKeyFunc().register("Angle", new MethodBinding[]{new MethodBinding(this, "LoadAngle")});
        getKeyFunc().register("FlipX", new MethodBinding[]{new MethodBinding(this, "LoadFlipX")});
        getKeyFunc().register("FlipY", new MethodBinding[]{new MethodBinding(this, "LoadFlipY")});
        getKeyFunc().register("ResizeMode", new MethodBinding[]{new MethodBinding(this, "LoadResizeMode")});
    }

    public void loadPinX()
    {
        loadCell(xForm.getPinX());
    }

    public void loadPinY()
    {
        loadCell(xForm.getPinY());
    }

    public void loadWidth()
    {
        loadCell(xForm.getWidth());
    }

    public void loadHeight()
    {
        loadCell(xForm.getHeight());
    }

    public void loadLocPinX()
    {
        loadCell(xForm.getLocPinX());
    }

    public void loadLocPinY()
    {
        loadCell(xForm.getLocPinY());
    }

    public void loadAngle()
    {
        loadCell(xForm.getAngle());
    }

    public void loadFlipX()
    {
        loadCell(xForm.getFlipX());
    }

    public void loadFlipY()
    {
        loadCell(xForm.getFlipY());
    }

    public void loadResizeMode()
    {
        // ResizeMode is the only entry kept as both a cell and a separate integer: the cell is
        // loaded first, then the V attribute of the same element is read as the value.
        loadCell(xForm.getResizeMode().getCell());
        // Integer.MIN_VALUE is the fallback, so an element with no V attribute stores
        // Integer.MIN_VALUE rather than keeping the previous value.
        xForm.getResizeMode().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }
}
