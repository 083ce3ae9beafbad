/*
 * Loads a VSDX page sheet. It reads the sheet's unique ID and three style references. It
 * dispatches the sheet's cells through one key map that joins the bindings of five child section
 * mappers with its own User and Layer handlers.
 */
package com.belvovio.metadata.internal.c.a.d;

class PageSheetMapperVsdx extends AbstractVsdxSheetMapper
{

	private PageSheet pageSheet;
	private Diagram diagram;

	public PageSheetMapperVsdx(Diagram diagram, PageSheet pageSheet, VsdxMapperContext context) throws Exception
	{
		super(pageSheet.getDocument(), context);

		this.pageSheet = pageSheet;
		this.diagram = diagram;

		registerChildMappers();
	}

	protected void registerChildMappers() throws Exception
	{
		// PagePropsMapperVsdx registers its bindings in its constructor, so its key map is
		// complete when copied here. The combined map lets one dispatch fill all five sections.
		getKeyFunc().addAll(new PagePropsMapperVsdx(pageSheet.getPageProps(), context).getKeyFunc());
		getKeyFunc().addAll(new PageLayoutMapperVsdx(pageSheet.getPageLayout(), context).getKeyFunc());
		getKeyFunc().addAll(new PrintPropsMapperVsdx(pageSheet.getPrintProps(), context).getKeyFunc());
		getKeyFunc().addAll(new ThemePropsMapperVsdx(pageSheet.getThemeProps(), context).getKeyFunc());
		getKeyFunc().addAll(new RulerGridMapperVsdx(pageSheet.getRulerGrid(), context).getKeyFunc());

		getKeyFunc().register("User", new MethodBinding[]{new MethodBinding(this, "LoadUsers")});
		getKeyFunc().register("Layer", new MethodBinding[]{new MethodBinding(this, "LoadLayers")});
	}

	@Override
	protected void loadAttributes()
	{
		pageSheet.setUniqueID(getXmlHelperR().readString("UniqueID", pageSheet.getUniqueID()));

		// A missing style attribute gives -1, and that value is still looked up in the diagram's
		// style collection.
		int fillStyleId = getXmlHelperR().readInt("FillStyle", -1);
		int lineStyleId = getXmlHelperR().readInt("LineStyle", -1);
		int textStyleId = getXmlHelperR().readInt("TextStyle", -1);

		pageSheet.setFillStyle(diagram.getStyles().getById(fillStyleId));
		pageSheet.setLineStyle(diagram.getStyles().getById(lineStyleId));
		pageSheet.setTextStyle(diagram.getStyles().getById(textStyleId));
	}

	public void loadUsers() throws Exception
	{
		// Users and layers are read by their own mappers from the current node, using this
		// mapper's XML reader.
		UsersMapperVsdx usersMapper = new UsersMapperVsdx(getNode(), pageSheet.getUsers(), this.getXmlHelperR());
		usersMapper.load();
	}

	public void loadLayers() throws Exception
	{
		LayersMapperVsdx layersMapper = new LayersMapperVsdx(getNode(), pageSheet.getLayers(), this.getXmlHelperR());
		layersMapper.load();
	}
}
