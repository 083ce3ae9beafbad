/*
 * Adds a FlyoutChild cell to the Act mapping, loaded through the handler table like the other
 * cells. save calls the inherited save first and then, if the flyout child is not at its default,
 * writes a second element with the same name at level 2. That second element repeats the row
 * attributes and holds only FlyoutChild.
 */
package com.belvovio.metadata.internal.c.a.d;

class ActMapperXMLv14 extends ActMapperXML
{
	private Act act;

	public ActMapperXMLv14(Act element, XmlMapperContext context) throws Exception
    {
        super(element, context);
        act = element;
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        super.registerMappings();
        // Only a load binding is registered; FlyoutChild is saved by save below, not through the
        // handler table.
        getHandlers().add("FlyoutChild", new MethodBinding[] { new MethodBinding(this, "LoadFlyoutChild") });
    }
    
    @Override
    public void save() throws Exception
    {
        // An empty node writes nothing, not even the inherited element.
        if (!getNode().isEmpty())
        {
            super.save();
            // A non-default flyout child is written in an extra element of its own
            if (!act.getFlyoutChild().isDefault())
            {
                getXmlHelperW().writeStartElement(getNode().getElementName(), 2);
                saveAttributes();
                saveFlyoutChild("FlyoutChild");
                getXmlHelperW().writeEndElement();
            }
        }
    }
    
    public void loadFlyoutChild() throws Exception
    {
        loadCell(act.getFlyoutChild());
    }
    
    public void saveFlyoutChild(String xmlName) throws Exception
    {
        // Written at level 2 to match the extra element that save opens.
        saveCellAtLevel(xmlName, act.getFlyoutChild(), 2);
    }
}
