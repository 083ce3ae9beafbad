/*
 * Extends the vx layout mapper with the Relationships and DisplayLevel cells. They are loaded
 * through the shared key table and written in an extra element appended after everything the
 * parent mappers save.
 */
package com.belvovio.metadata.internal.c.a.d;

class LayoutMapperXMLv14 extends LayoutMapperXMLvx
{

	private Layout layout;

	public LayoutMapperXMLv14(Layout value, XmlMapperContext xmlManipulation) throws Exception
	{
		super(value, xmlManipulation);
		layout = value;
	}

	@Override
	protected void registerKeyFunctions() throws Exception
	{
		super.registerKeyFunctions();

		getKeyFunctions().add("Relationships", new MethodBinding[] {new MethodBinding(this, "LoadRelationships")});
		getKeyFunctions().add("DisplayLevel", new MethodBinding[] {new MethodBinding(this, "LoadDisplayLevel")});
	}

	@Override
	public void save() throws Exception
	{
		// An empty node writes nothing at all, not even the elements the parent mappers would
		// write.
		if (getNode().isEmpty())
			return;
		super.save();

		// The extra element appears only when at least one of the two cells differs from its
		// default.
		if (layout.getRelationships().isDefault() && layout.getDisplayLevel().isDefault())
			return;

		// The element is opened with 2, the same number passed to saveValue in both save methods
		// below; keep them matched.
		getXmlHelperW().writeStartElement(getNode().getName(), 2);

		saveRelationships("Relationships");
		saveDisplayLevel("DisplayLevel");

		getXmlHelperW().writeEndElement();
	}

	public void loadRelationships() throws Exception
	{
		loadValue(layout.getRelationships());
	}

	public void loadDisplayLevel() throws Exception
	{
		loadValue(layout.getDisplayLevel());
	}

	public void saveRelationships(String tag) throws Exception
	{
		saveValue(tag, layout.getRelationships(), 2);
	}

	public void saveDisplayLevel(String tag) throws Exception
	{
		saveValue(tag, layout.getDisplayLevel(), 2);
	}
}
