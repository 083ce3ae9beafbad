/*
 * Reads an ArcTo geometry row from the VSDX form, with no save path. X, Y and A are bound by key
 * to load methods that fill the shared arcTo object, and IX and Del come from the row's
 * attributes.
 */
package com.belvovio.metadata.internal.c.a.d;

class ArcToMapperVsdx extends AbstractVsdxElementMapper
{
	private ArcTo arcTo;

	public ArcToMapperVsdx(ArcTo element, VsdxMapperContext context) throws Exception
    {
        super(element.getNode(), context);
        arcTo = element;
        // This mapper registers its bindings in its own constructor.
        registerMappings();
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        getKeyFunc().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
        getKeyFunc().add("A", new MethodBinding[] { new MethodBinding(this, "LoadA") });
    }
    
    @Override
    protected void loadAttributes()
    {
        arcTo.setIndex(getXmlHelperR().readInt("IX", arcTo.getIndex()));
        // The current values act as fallbacks for both attributes.
        arcTo.setDeleted(getXmlHelperR().readBool("Del", arcTo.isDeleted()));
    }
    
    public void loadX()
    {
        loadCell(arcTo.getX());
    }
    
    public void loadY()
    {
        loadCell(arcTo.getY());
    }
    
    public void loadA()
    {
        loadCell(arcTo.getA());
    }
}
