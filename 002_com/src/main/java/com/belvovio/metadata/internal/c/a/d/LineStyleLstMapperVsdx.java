/*
 * Builds a LineStyleLst by turning each ln child into a new Ln, loading it with LnMapperVsdx and
 * then adding it to the list.
 */
package com.belvovio.metadata.internal.c.a.d;

class LineStyleLstMapperVsdx extends AbstractVsdxMapper
{
	private LineStyleLst lineStyleList;

	public LineStyleLstMapperVsdx(LineStyleLst lineStyleList, VsdxMapperContext context) throws Exception
	{
		super(lineStyleList.getNode(), context);
		this.lineStyleList = lineStyleList;
		registerKeyFunctions();
	}

	@Override
	protected void registerKeyFunctions() throws Exception
	{
		getKeyFunc().add("ln", new MethodBinding[]{new MethodBinding(this, "NewLineStyle")});
	}

	public void newLineStyle() throws Exception
	{
		Ln lineStyle = new Ln(getNode());
		new LnMapperVsdx(lineStyle, getXmlHelperR()).load();
		// The value that add returns becomes the Ln's index.
		lineStyle.setIndex(lineStyleList.add(lineStyle));
	}
}
