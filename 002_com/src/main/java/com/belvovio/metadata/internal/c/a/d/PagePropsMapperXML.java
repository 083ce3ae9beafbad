/*
 * Reads and writes the page property cells of an XML page sheet. Each cell name is registered with
 * a load method and with a save method that takes the element name. Numeric cells go through
 * loadCell and saveCell. The size, scale, visibility and shadow type cells keep a formula and an
 * integer value that are handled separately. Del is the only attribute read or written.
 * DrawingResizeType has no binding here; the v14 subclass adds it.
 */
package com.belvovio.metadata.internal.c.a.d;

class PagePropsMapperXML extends AbstractParaXmlMapper
{

	private PageProps pageProps;

	public PagePropsMapperXML(PageProps pageProps, XmlMapperContext context) throws Exception
	{
		super(pageProps.getDocument(), context);

		// Unlike the VSDX mapper, the constructor does not call registerMappings itself. The v14
		// subclass overrides that method, calls this version first and then adds its own binding.
		this.pageProps = pageProps;
	}

	@Override
	protected void registerMappings() throws Exception
	{
		// Each name pairs a load method with a save method, load first.
		getFuncMap().register("PageWidth", new MethodBinding[]{new MethodBinding(this, "LoadPageWidth"), new MethodBinding(this, "SavePageWidth")});
		getFuncMap().register("PageHeight", new MethodBinding[]{new MethodBinding(this, "LoadPageHeight"), new MethodBinding(this, "SavePageHeight")});
		getFuncMap().register("ShdwOffsetX", new MethodBinding[]{new MethodBinding(this, "LoadShdwOffsetX"), new MethodBinding(this, "SaveShdwOffsetX")});
		getFuncMap().register("ShdwOffsetY", new MethodBinding[]{new MethodBinding(this, "LoadShdwOffsetY"), new MethodBinding(this, "SaveShdwOffsetY")});
		getFuncMap().register("PageScale", new MethodBinding[]{new MethodBinding(this, "LoadPageScale"), new MethodBinding(this, "SavePageScale")});
		getFuncMap().register("DrawingScale", new MethodBinding[]{new MethodBinding(this, "LoadDrawingScale"), new MethodBinding(this,
				"SaveDrawingScale")});
		getFuncMap().register("DrawingSizeType", new MethodBinding[]{new MethodBinding(this, "LoadDrawingSizeType"), new MethodBinding(this,
				"SaveDrawingSizeType")});
		getFuncMap().register("DrawingScaleType", new MethodBinding[]{new MethodBinding(this, "LoadDrawingScaleType"), new MethodBinding(this,
				"SaveDrawingScaleType")});
		getFuncMap().register("InhibitSnap", new MethodBinding[]{new MethodBinding(this, "LoadInhibitSnap"), new MethodBinding(this, "SaveInhibitSnap")});
		getFuncMap().register("UIVisibility", new MethodBinding[]{new MethodBinding(this, "LoadUIVisibility"), new MethodBinding(this, "SaveUIVisibility")});
		getFuncMap().register("ShdwType", new MethodBinding[]{new MethodBinding(this, "LoadShdwType"), new MethodBinding(this, "SaveShdwType")});
		getFuncMap().register("ShdwObliqueAngle", new MethodBinding[]{new MethodBinding(this, "LoadShdwObliqueAngle"), new MethodBinding(this,
				"SaveShdwObliqueAngle")});
		getFuncMap().register("ShdwScaleFactor", new MethodBinding[]{new MethodBinding(this, "LoadShdwScaleFactor"), new MethodBinding(this,
				"SaveShdwScaleFactor")});
	}

	@Override
	protected void loadAttributes()
	{
		// Del keeps its current value when the attribute is missing, and saveAttributes always
		// writes it back.
		pageProps.setDel(getXmlHelperR().readBool("Del", pageProps.isDel()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		getXmlHelperW().writeBool("Del", pageProps.isDel());
	}

	public void loadPageWidth() throws Exception
	{
		loadCell(pageProps.getPageWidth());
	}

	public void loadPageHeight() throws Exception
	{
		loadCell(pageProps.getPageHeight());
	}

	public void loadShdwOffsetX() throws Exception
	{
		loadCell(pageProps.getShdwOffsetX());
	}

	public void loadShdwOffsetY() throws Exception
	{
		loadCell(pageProps.getShdwOffsetY());
	}

	public void loadPageScale() throws Exception
	{
		loadCell(pageProps.getPageScale());
	}

	public void loadDrawingScale() throws Exception
	{
		loadCell(pageProps.getDrawingScale());
	}

	public void loadDrawingSizeType() throws Exception
	{
		// The formula is read before the integer value. The value comes from readIntValue, not
		// from a named V attribute as in the VSDX mapper.
		loadFormula(pageProps.getDrawingSizeType().getFormula());
		pageProps.getDrawingSizeType().setValue(getXmlHelperR().readIntValue());
	}

	public void loadDrawingScaleType() throws Exception
	{
		loadFormula(pageProps.getDrawingScaleType().getFormula());
		pageProps.getDrawingScaleType().setValue(getXmlHelperR().readIntValue());
	}

	public void loadInhibitSnap() throws Exception
	{
		loadCell(pageProps.getInhibitSnap());
	}

	public void loadUIVisibility() throws Exception
	{
		loadFormula(pageProps.getUIVisibility().getFormula());
		pageProps.getUIVisibility().setValue(getXmlHelperR().readIntValue());
	}

	public void loadShdwType() throws Exception
	{
		loadFormula(pageProps.getShdwType().getFormula());
		pageProps.getShdwType().setValue(getXmlHelperR().readIntValue());
	}

	public void loadShdwObliqueAngle() throws Exception
	{
		loadCell(pageProps.getShdwObliqueAngle());
	}

	public void loadShdwScaleFactor() throws Exception
	{
		loadCell(pageProps.getShdwScaleFactor());
	}

	/**
	 * Save methods receive the element name to write as rootName and pass it straight to saveCell
	 * or saveFormula.
	 */
	public void savePageWidth(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getPageWidth());
	}

	public void savePageHeight(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getPageHeight());
	}

	public void saveShdwOffsetX(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getShdwOffsetX());
	}

	public void saveShdwOffsetY(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getShdwOffsetY());
	}

	public void savePageScale(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getPageScale());
	}

	public void saveDrawingScale(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getDrawingScale());
	}

	public void saveDrawingSizeType(String rootName) throws Exception
	{
		// Typed cells are saved as their formula together with their integer value, matching the
		// two-part load.
		saveFormula(rootName, pageProps.getDrawingSizeType().getFormula(), pageProps.getDrawingSizeType().getValue());
	}

	public void saveDrawingScaleType(String rootName) throws Exception
	{
		saveFormula(rootName, pageProps.getDrawingScaleType().getFormula(), pageProps.getDrawingScaleType().getValue());
	}

	public void saveInhibitSnap(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getInhibitSnap());
	}

	public void saveUIVisibility(String rootName) throws Exception
	{
		saveFormula(rootName, pageProps.getUIVisibility().getFormula(), pageProps.getUIVisibility().getValue());
	}

	public void saveShdwType(String rootName) throws Exception
	{
		saveFormula(rootName, pageProps.getShdwType().getFormula(), pageProps.getShdwType().getValue());
	}

	public void saveShdwObliqueAngle(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getShdwObliqueAngle());
	}

	public void saveShdwScaleFactor(String rootName) throws Exception
	{
		saveCell(rootName, pageProps.getShdwScaleFactor());
	}
}
