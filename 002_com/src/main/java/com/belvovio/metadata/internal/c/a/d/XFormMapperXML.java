/*
 * Reads and writes the cells of a shape transform as XML: pin position, width and height, local
 * pin, angle, flips and resize mode. Each registered element name is paired with a load method
 * that fills the matching cell of xForm through loadCell and a save method that writes it through
 * saveCell under the name it is given. ResizeMode differs in keeping an integer value next to its
 * cell. The element's Del attribute carries the deleted flag.
 */
package com.belvovio.metadata.internal.c.a.d;

class XFormMapperXML extends AbstractParaXmlMapper
{
    private XForm xForm;

    public XFormMapperXML(XForm xForm, XmlMapperContext context) throws Exception
    {
        super(xForm.getParent(), context);
        this.xForm = xForm;
    }

    // Element handlers are bound to the load/save methods below by name.
    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlerMap().register("PinX", new MethodBinding[]{new MethodBinding(this, "LoadPinX"),
                new MethodBinding(this, "SavePinX")});

        getHandlerMap().register("PinY", new MethodBinding[]{new MethodBinding(this, "LoadPinY"),
                new MethodBinding(this, "SavePinY")});

        getHandlerMap().register("Width", new MethodBinding[]{new MethodBinding(this, "LoadWidth"),
                new MethodBinding(this, "SaveWidth")});

        getHandlerMap().register("Height", new MethodBinding[]{new MethodBinding(this, "LoadHeight"),
                new MethodBinding(this, "SaveHeight")});

        getHandlerMap().register("LocPinX", new MethodBinding[]{new MethodBinding(this, "LoadLocPinX"),
                new MethodBinding(this, "SaveLocPinX")});

        getHandlerMap().register("LocPinY", new MethodBinding[]{new MethodBinding(this, "LoadLocPinY"),
                new MethodBinding(this, "SaveLocPinY")});

        getHandlerMap().register("Angle", new MethodBinding[]{new MethodBinding(this, "LoadAngle"),
                new MethodBinding(this, "SaveAngle")});

        getHandlerMap().register("FlipX", new MethodBinding[]{new MethodBinding(this, "LoadFlipX"),
                new MethodBinding(this, "SaveFlipX")});

        getHandlerMap().register("FlipY", new MethodBinding[]{new MethodBinding(this, "LoadFlipY"),
                new MethodBinding(this, "SaveFlipY")});

        getHandlerMap().register("ResizeMode", new MethodBinding[]{new MethodBinding(this, "LoadResizeMode"),
                new MethodBinding(this, "SaveResizeMode")});
    }

    @Override
    protected void loadAttributes()
    {
        // A missing Del attribute leaves the current deleted flag in place, since that flag is
        // passed as the fallback.
        xForm.setDeleted(getXmlHelperR().readBoolAttribute("Del", xForm.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception
    {
        // Del is written unconditionally, so a saved element always states its deleted flag.
        getXmlHelperW().writeBoolAttribute("Del", xForm.isDeleted());
    }

    public void loadPinX() throws Exception
    {
        loadCell(xForm.getPinX());
    }

    public void loadPinY() throws Exception
    {
        loadCell(xForm.getPinY());
    }

    public void loadWidth() throws Exception
    {
        loadCell(xForm.getWidth());
    }

    public void loadHeight() throws Exception
    {
        loadCell(xForm.getHeight());
    }

    public void loadLocPinX() throws Exception
    {
        loadCell(xForm.getLocPinX());
    }

    public void loadLocPinY() throws Exception
    {
        loadCell(xForm.getLocPinY());
    }

    public void loadAngle() throws Exception
    {
        loadCell(xForm.getAngle());
    }

    public void loadFlipX() throws Exception
    {
        loadCell(xForm.getFlipX());
    }

    public void loadFlipY() throws Exception
    {
        loadCell(xForm.getFlipY());
    }

    public void loadResizeMode() throws Exception
    {
        // The cell is filled first and the element's value is then read as an integer, so both
        // come from the same ResizeMode element; the VSDX mapper reads a V attribute here instead.
        loadCell(xForm.getResizeMode().getCell());
        xForm.getResizeMode().setValue(getXmlHelperR().readIntValue());
    }

    public void savePinX(String s) throws Exception
    {
        // Each save method except saveResizeMode writes its cell alone, with no separate value.
        saveCell(s, xForm.getPinX());
    }

    public void savePinY(String s) throws Exception
    {
        saveCell(s, xForm.getPinY());
    }

    public void saveWidth(String s) throws Exception
    {
        saveCell(s, xForm.getWidth());
    }

    public void saveHeight(String s) throws Exception
    {
        saveCell(s, xForm.getHeight());
    }

    public void saveLocPinX(String s) throws Exception
    {
        saveCell(s, xForm.getLocPinX());
    }

    public void saveLocPinY(String s) throws Exception
    {
        saveCell(s, xForm.getLocPinY());
    }

    public void saveAngle(String s) throws Exception
    {
        saveCell(s, xForm.getAngle());
    }

    public void saveFlipX(String s) throws Exception
    {
        saveCell(s, xForm.getFlipX());
    }

    public void saveFlipY(String s) throws Exception
    {
        saveCell(s, xForm.getFlipY());
    }

    public void saveResizeMode(String s) throws Exception
    {
        // Writing goes through saveCellValue with both the cell and the integer, so the separate
        // value read in loadResizeMode is written back alongside the cell.
        saveCellValue(s, xForm.getResizeMode().getCell(), xForm.getResizeMode().getValue());
    }
}
