/*
 * Adds ShapePlaceStyle to the base layout XML mapper: it is loaded through the key table and
 * written in its own element after the base save.
 */
package com.belvovio.metadata.internal.c.a.d;

class LayoutMapperXMLvx extends LayoutMapperXML
{
	private Layout layout;

	public LayoutMapperXMLvx(Layout value, XmlMapperContext xmlManipulation) throws Exception
	{
		super(value, xmlManipulation);
		layout = value;
	}

	@Override
	protected void registerKeyFunctions() throws Exception
	{
		super.registerKeyFunctions();
		getKeyFunctions().add("ShapePlaceStyle", new MethodBinding[] {new MethodBinding(this, "LoadShapePlaceStyle")});
	}

	@Override
	public void save() throws Exception
	{
		if(getNode().isEmpty())
			return;

		super.save();

		// Skipped when the style holds its default value, so an untouched layout produces no extra
		// element.
		if (layout.getShapePlaceStyle().isDefaultValue())
			return;

		// Uses 1 here and in saveShapePlaceStyle, while the v14 mapper uses 2 for its own element.
		getXmlHelperW().writeStartElement(getNode().getName(), 1);
		saveShapePlaceStyle("ShapePlaceStyle");
		getXmlHelperW().writeEndElement();
	}

	public void loadShapePlaceStyle() throws Exception
	{
		loadValue(layout.getShapePlaceStyle().getField());
		layout.getShapePlaceStyle().setValue(getXmlHelperR().readValue());
	}

	public void saveShapePlaceStyle(String tag) throws Exception
	{
		saveValue(tag, layout.getShapePlaceStyle().getField(), layout.getShapePlaceStyle().getValue(), 1);
	}
}
