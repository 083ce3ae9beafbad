/*
 * Builds a LineStyleCollection from a VSDX node: each lineStyle child becomes a new LineStyle,
 * which LineStyleMapperVsdx loads before it is added to the collection.
 */
package com.belvovio.metadata.internal.c.a.d;

class LineStyleCollectionMapperVsdx extends AbstractVsdxMapper
{
	private LineStyleCollection collection;

	public LineStyleCollectionMapperVsdx(LineStyleCollection collection, VsdxMapperContext context) throws Exception
	{
		super(collection.getNode(), context);
		this.collection = collection;
		registerKeyFunctions();
	}

	@Override
	protected void registerKeyFunctions() throws Exception
	{
		getKeyFunc().add("lineStyle", new MethodBinding[]{new MethodBinding(this, "NewLineStyle")});
	}

	public void newLineStyle() throws Exception
	{
		LineStyle lineStyle = new LineStyle(getNode());
		new LineStyleMapperVsdx(lineStyle, getXmlHelperR()).load();
		// The index is whatever add returns, assigned only after the style has been fully loaded.
		lineStyle.setIndex(collection.add(lineStyle));
	}
}
