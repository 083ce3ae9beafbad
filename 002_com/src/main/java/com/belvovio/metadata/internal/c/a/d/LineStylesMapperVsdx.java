/*
 * Loads the two line-style collections of a LineStyles object. fmtSchemeLineStyles and
 * fmtConnectorSchemeLineStyles each go through a fresh LineStyleCollectionMapperVsdx, and they
 * differ only in which collection receives the styles.
 */
package com.belvovio.metadata.internal.c.a.d;

class LineStylesMapperVsdx extends AbstractVsdxMapper
{
	private LineStyles styles;

	public LineStylesMapperVsdx(LineStyles styles, VsdxMapperContext context) throws Exception
	{
		super(styles.getNode(), context);
		this.styles = styles;
		registerKeyFunctions();
	}

	@Override
	protected void registerKeyFunctions() throws Exception
	{
		getKeyFunc().add("fmtSchemeLineStyles", new MethodBinding[]{new MethodBinding(this, "LoadFmtSchemeLineStyles")});
		getKeyFunc().add("fmtConnectorSchemeLineStyles", new MethodBinding[]{new MethodBinding(this, "LoadFmtConnectorSchemeLineStyles")});
	}

	public void loadFmtSchemeLineStyles() throws Exception
	{
		// The reader from getXmlHelperR is passed as the nested mapper's context, the same way the
		// other nested loads in these mappers do it.
		new LineStyleCollectionMapperVsdx(styles.getFmtSchemeLineStyles(), getXmlHelperR()).load();
	}

	public void loadFmtConnectorSchemeLineStyles() throws Exception
	{
		new LineStyleCollectionMapperVsdx(styles.getFmtConnectorSchemeLineStyles(), getXmlHelperR()).load();
	}

}
