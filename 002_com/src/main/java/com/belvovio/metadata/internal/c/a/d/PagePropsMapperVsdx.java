/*
 * Maps the page property cells of a VSDX sheet onto the PageProps object by cell name, for loading
 * only. Each name is bound to one method. Numeric cells are read whole through loadCell, while the
 * type and visibility cells read their formula and then their integer value separately. Mappings
 * are registered in the constructor, because PageSheetMapperVsdx copies this key map right after
 * construction.
 */
package com.belvovio.metadata.internal.c.a.d;

class PagePropsMapperVsdx extends AbstractVsdxMapper
{

	private PageProps pageProps;

	public PagePropsMapperVsdx(PageProps pageProps, VsdxMapperContext context) throws Exception
	{
		super(pageProps.getDocument(), context);
		this.pageProps = pageProps;

		registerMappings();
	}

	@Override
	protected void registerMappings() throws Exception
	{
		// Only load bindings are registered; this mapper has no save path.
		getKeyFunc().register("PageWidth", new MethodBinding[]{new MethodBinding(this, "LoadPageWidth")});
		getKeyFunc().register("PageHeight", new MethodBinding[]{new MethodBinding(this, "LoadPageHeight")});
		getKeyFunc().register("ShdwOffsetX", new MethodBinding[]{new MethodBinding(this, "LoadShdwOffsetX")});
		getKeyFunc().register("ShdwOffsetY", new MethodBinding[]{new MethodBinding(this, "LoadShdwOffsetY")});
		getKeyFunc().register("PageScale", new MethodBinding[]{new MethodBinding(this, "LoadPageScale")});
		getKeyFunc().register("DrawingScale", new MethodBinding[]{new MethodBinding(this, "LoadDrawingScale")});
		getKeyFunc().register("DrawingSizeType", new MethodBinding[]{new MethodBinding(this, "LoadDrawingSizeType")});
		getKeyFunc().register("DrawingScaleType", new MethodBinding[]{new MethodBinding(this, "LoadDrawingScaleType")});
		getKeyFunc().register("InhibitSnap", new MethodBinding[]{new MethodBinding(this, "LoadInhibitSnap")});
		getKeyFunc().register("UIVisibility", new MethodBinding[]{new MethodBinding(this, "LoadUIVisibility")});
		getKeyFunc().register("ShdwType", new MethodBinding[]{new MethodBinding(this, "LoadShdwType")});
		getKeyFunc().register("ShdwObliqueAngle", new MethodBinding[]{new MethodBinding(this, "LoadShdwObliqueAngle")});
		getKeyFunc().register("ShdwScaleFactor", new MethodBinding[]{new MethodBinding(this, "LoadShdwScaleFactor")});
		getKeyFunc().register("DrawingResizeType", new MethodBinding[]{new MethodBinding(this, "LoadDrawingResizeType")});
	}

	public void loadPageWidth()
	{
		loadCell(pageProps.getPageWidth());
	}

	public void loadPageHeight()
	{
		loadCell(pageProps.getPageHeight());
	}

	public void loadShdwOffsetX()
	{
		loadCell(pageProps.getShdwOffsetX());
	}

	public void loadShdwOffsetY()
	{
		loadCell(pageProps.getShdwOffsetY());
	}

	public void loadPageScale()
	{
		loadCell(pageProps.getPageScale());
	}

	public void loadDrawingScale()
	{
		loadCell(pageProps.getDrawingScale());
	}

	public void loadDrawingSizeType()
	{
		// The formula is read first. The value comes from the V attribute, and Integer.MIN_VALUE
		// is stored when V is missing. The v14 XML mapper tests that same marker to decide whether
		// DrawingResizeType has a value.
		loadFormula(pageProps.getDrawingSizeType().getFormula());
		pageProps.getDrawingSizeType().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
	}

	public void loadDrawingScaleType()
	{
		loadFormula(pageProps.getDrawingScaleType().getFormula());
		pageProps.getDrawingScaleType().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
	}

	public void loadInhibitSnap()
	{
		loadCell(pageProps.getInhibitSnap());
	}

	public void loadUIVisibility()
	{
		loadFormula(pageProps.getUIVisibility().getFormula());
		pageProps.getUIVisibility().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
	}

	public void loadShdwType()
	{
		loadFormula(pageProps.getShdwType().getFormula());
		pageProps.getShdwType().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
	}

	public void loadShdwObliqueAngle()
	{
		loadCell(pageProps.getShdwObliqueAngle());
	}

	public void loadShdwScaleFactor()
	{
		loadCell(pageProps.getShdwScaleFactor());
	}

	public void loadDrawingResizeType()
	{
		// DrawingResizeType is handled here like the other typed cells, while the plain XML mapper
		// has no binding for it.
		loadFormula(pageProps.getDrawingResizeType().getFormula());
		pageProps.getDrawingResizeType().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
	}
}
