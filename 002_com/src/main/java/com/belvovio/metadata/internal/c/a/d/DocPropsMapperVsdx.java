/*
 * Loads document property cells from the package form: each registered cell element name leads to
 * a loader that reads it into the matching DocProps cell. OutputFormat, PreviewScope and DocLangID
 * also keep a typed value parsed from the V attribute, and DocLangID is copied to the owning
 * diagram when that diagram's id is negative.
 */
package com.belvovio.metadata.internal.c.a.d;

class DocPropsMapperVsdx extends AbstractVsdxMapper
{
	private DocProps docProps;
	
	public DocPropsMapperVsdx(DocProps docProps, VsdxMapperContext context) throws Exception
	{
		super(docProps.getNode(), context);
		this.docProps = docProps;
		
		registerMappings();
	}
	
	@Override
	protected void registerMappings() throws Exception
	{
		getKeyFunc().register("OutputFormat", new MethodBinding[] {new MethodBinding(this, "LoadOutputFormat")});
		getKeyFunc().register("LockPreview", new MethodBinding[] {new MethodBinding(this, "LoadLockPreview")});
		getKeyFunc().register("AddMarkup", new MethodBinding[] {new MethodBinding(this, "LoadAddMarkup")});
		getKeyFunc().register("ViewMarkup", new MethodBinding[] {new MethodBinding(this, "LoadViewMarkup")});
		getKeyFunc().register("PreviewQuality", new MethodBinding[] {new MethodBinding(this, "LoadPreviewQuality")});
		getKeyFunc().register("PreviewScope", new MethodBinding[] {new MethodBinding(this, "LoadPreviewScope")});
		getKeyFunc().register("DocLangID", new MethodBinding[] {new MethodBinding(this, "LoadDocLangID")});
	}

	public void loadOutputFormat()
	{
		loadCell(docProps.getOutputFormat().getCell());
		// A missing V attribute stores Integer.MIN_VALUE instead of a real value.
		docProps.getOutputFormat().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
	}
	
	public void loadLockPreview()
	{
		loadCell(docProps.getLockPreview());
	}
	
	public void loadAddMarkup()
	{
		loadCell(docProps.getAddMarkup());
	}
	
	public void loadViewMarkup()
	{
		loadCell(docProps.getViewMarkup());
	}
	
	public void loadPreviewQuality()
	{
		loadCell(docProps.getPreviewQuality());
	}
	
	public void loadPreviewScope()
	{
		loadCell(docProps.getPreviewScope().getCell());
		docProps.getPreviewScope().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
	}
	
	public void loadDocLangID()
	{
		loadCell(docProps.getDocLangID().getCell());
		String value = getXmlHelperR().readAttribute("V", "");
		docProps.getDocLangID().setValue(ValueConverter.toLanguageId(value));
		
		// The node's grandparent must be a Diagram.DiagramNode; any other parent chain makes this
		// cast throw ClassCastException.
		Diagram.DiagramNode diagramSection = (Diagram.DiagramNode) getNode().getParent().getParent();
		Diagram diagram = diagramSection.getDiagram();
		// The diagram takes this id only while its own id is negative, so an id already set
		// elsewhere is kept.
		if (diagram != null && diagram.getDocLangId() < 0)
        {
			diagram.setDocLangId(docProps.getDocLangID().getValue());
        }
	}
}
