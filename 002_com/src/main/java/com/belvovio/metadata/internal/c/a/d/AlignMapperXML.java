/*
 * Maps the alignment section between its XML element and an Align object, for both load and save.
 * Each of the six alignment cells is bound by element name to a load method and a save method, and
 * Del is the only attribute kept on the element. Load methods fill the cells of the shared align
 * field in place, and save methods write the same cells back under the name they are given.
 */
package com.belvovio.metadata.internal.c.a.d;

class AlignMapperXML extends AbstractParaXmlMapper
{
	/**
	 * Used by every cell and attribute read or write in this mapper.
	 */
	private Align align;

	public AlignMapperXML(Align element, XmlMapperContext context) throws Exception
    {
        super(element.getNode(), context);
        align = element;
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        // Pairs list load then save; the strings name the methods the table binds to in this
        // class.
        getHandlers().add("AlignLeft", new MethodBinding[] { new MethodBinding(this, "LoadAlignLeft"), new MethodBinding(this, "SaveAlignLeft") });
        getHandlers().add("AlignCenter", new MethodBinding[] { new MethodBinding(this, "LoadAlignCenter"), new MethodBinding(this, "SaveAlignCenter") });
        getHandlers().add("AlignRight", new MethodBinding[] { new MethodBinding(this, "LoadAlignRight"), new MethodBinding(this, "SaveAlignRight") });
        getHandlers().add("AlignTop", new MethodBinding[] { new MethodBinding(this, "LoadAlignTop"), new MethodBinding(this, "SaveAlignTop") });
        getHandlers().add("AlignMiddle", new MethodBinding[] { new MethodBinding(this, "LoadAlignMiddle"), new MethodBinding(this, "SaveAlignMiddle") });
        getHandlers().add("AlignBottom", new MethodBinding[] { new MethodBinding(this, "LoadAlignBottom"), new MethodBinding(this, "SaveAlignBottom") });
    }
    
    @Override
    protected void loadAttributes()
    {
        // The current Del value is the fallback when the attribute is absent.
        align.setDeleted(getXmlHelperR().readBool("Del", align.isDeleted()));
    }
    
    @Override
    protected void saveAttributes() throws Exception
    {
        // Mirrors loadAttributes, so Del is written back after a load.
        getXmlHelperW().writeBool("Del", align.isDeleted());
    }
    
    public void loadAlignLeft() throws Exception
    {
        // loadCell fills the existing cell object returned by the getter rather than replacing it.
        loadCell(align.getAlignLeft());
    }
    
    public void loadAlignCenter() throws Exception
    {
        loadCell(align.getAlignCenter());
    }
    
    public void loadAlignRight() throws Exception
    {
        loadCell(align.getAlignRight());
    }
    
    public void loadAlignTop() throws Exception
    {
        loadCell(align.getAlignTop());
    }
    
    public void loadAlignMiddle() throws Exception
    {
        loadCell(align.getAlignMiddle());
    }
    
    public void loadAlignBottom() throws Exception
    {
        loadCell(align.getAlignBottom());
    }
    
    public void saveAlignLeft(String xmlName) throws Exception
    {
        // Writes the left alignment cell under whatever element name the caller passes.
        saveCell(xmlName, align.getAlignLeft());
    }
    
    public void saveAlignCenter(String xmlName) throws Exception
    {
        saveCell(xmlName, align.getAlignCenter());
    }
    
    public void saveAlignRight(String xmlName) throws Exception
    {
        saveCell(xmlName, align.getAlignRight());
    }
    
    public void saveAlignTop(String xmlName) throws Exception
    {
        saveCell(xmlName, align.getAlignTop());
    }
    
    public void saveAlignMiddle(String xmlName) throws Exception
    {
        saveCell(xmlName, align.getAlignMiddle());
    }
    
    public void saveAlignBottom(String xmlName) throws Exception
    {
        // Same pattern as the other five save methods, differing only in the cell.
        saveCell(xmlName, align.getAlignBottom());
    }
}
