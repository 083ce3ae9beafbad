/*
 * Maps an ArcTo geometry row between XML and an ArcTo object, for both load and save. The X, Y and
 * A cells each have a load binding and a save binding keyed by element name. IX and Del are
 * carried as attributes, read with the current values as fallbacks and written back in the same
 * order.
 */
package com.belvovio.metadata.internal.c.a.d;

class ArcToMapperXML extends AbstractParaXmlMapper
{
	private ArcTo arcTo;

	public ArcToMapperXML(ArcTo element, XmlMapperContext context) throws Exception
    {
        super(element.getNode(), context);
        arcTo = element;
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        // Each key is the child element name that the table matches when loading and passes to the
        // save binding.
        getHandlers().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX") });
        getHandlers().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY") });
        getHandlers().add("A", new MethodBinding[] { new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA") });
    }
    
    @Override
    protected void loadAttributes()
    {
        arcTo.setIndex(getXmlHelperR().readInt("IX", arcTo.getIndex()));
        arcTo.setDeleted(getXmlHelperR().readBool("Del", arcTo.isDeleted()));
    }
    
    @Override
    protected void saveAttributes() throws Exception
    {
        // Mirrors loadAttributes, so IX and Del are written back after a load.
        getXmlHelperW().writeInt("IX", arcTo.getIndex());
        getXmlHelperW().writeBool("Del", arcTo.isDeleted());
    }
    
    public void loadX() throws Exception
    {
        loadCell(arcTo.getX());
    }
    
    public void loadY() throws Exception
    {
        loadCell(arcTo.getY());
    }
    
    public void loadA() throws Exception
    {
        loadCell(arcTo.getA());
    }
    
    public void saveX(String xmlName) throws Exception
    {
        // The caller supplies the element name, and the cell is taken from arcTo.
        saveCell(xmlName, arcTo.getX());
    }
    
    public void saveY(String xmlName) throws Exception
    {
        saveCell(xmlName, arcTo.getY());
    }
    
    public void saveA(String xmlName) throws Exception
    {
        saveCell(xmlName, arcTo.getA());
    }
}
