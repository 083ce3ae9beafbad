/*
 * Extends the XML page property mapper with the DrawingResizeType cell. After the base section is
 * saved, that cell is written in a separate element under namespace 2.
 */
package com.belvovio.metadata.internal.c.a.d;

class PagePropsMapperXMLv14 extends PagePropsMapperXML
{

	private PageProps pageProps;

	public PagePropsMapperXMLv14(PageProps pageProps, XmlMapperContext context) throws Exception
	{
		super(pageProps, context);
		this.pageProps = pageProps;
	}

	@Override
	protected void registerMappings() throws Exception
	{
		super.registerMappings();

		getFuncMap().register("DrawingResizeType", new MethodBinding[]{new MethodBinding(this, "LoadDrawingResizeType")});
	}

	@Override
	public void save() throws Exception
	{
		// Nothing is written for an empty node. Otherwise the extra element appears only when
		// DrawingResizeType has a formula or a value other than the Integer.MIN_VALUE marker.
		if (!getNode().isEmpty())
		{

			super.save();

			if (!pageProps.getDrawingResizeType().getFormula().isEmpty()
					|| pageProps.getDrawingResizeType().getValue() != Integer.MIN_VALUE)
			{
				getXmlHelperW().startElementInNamespace(getNode().getName(), 2);

				saveDrawingResizeType("DrawingResizeType");

				getXmlHelperW().endElement();
			}
		}
	}

	public void loadDrawingResizeType() throws Exception
	{
		loadFormula(pageProps.getDrawingResizeType().getFormula());
		pageProps.getDrawingResizeType().setValue(getXmlHelperR().readIntValue());
	}

	public void saveDrawingResizeType(String rootName) throws Exception
	{
		saveFormulaInNamespace(rootName, pageProps.getDrawingResizeType().getFormula(), pageProps.getDrawingResizeType().getValue(), 2);
	}
}
