/*
 * Reads and writes a Line's cells in the XML document format; each key binds a load method and a
 * save method that takes the tag to write. The parent AbstractParaXmlMapper invokes them along
 * with the Del hooks. This class decides, per cell, whether the value goes through
 * loadValue/saveValue directly or, for the two arrow sizes, as a field plus a separate value. Line
 * color is the one cell whose saving depends on its state, because a themed color is left out.
 */
package com.belvovio.metadata.internal.c.a.d;

class LineMapperXML extends AbstractParaXmlMapper
{
	private Line line;

	public LineMapperXML(Line line, XmlMapperContext context) throws Exception
	{
		// Unlike LineMapperVsdx, this constructor does not call registerKeyFunctions.
		super(line.getNode(), context);
		this.line = line;
	}

	@Override
	protected void registerKeyFunctions() throws Exception
	{
		// This table has ten keys. CompoundType, which the VSDX mapper loads, has no binding here,
		// so this mapper neither reads nor writes that cell.
		getKeyFunctions().add("LineWeight", new MethodBinding[] {new MethodBinding(this, "LoadLineWeight"), new MethodBinding(this, "SaveLineWeight")});
		getKeyFunctions().add("LineColor", new MethodBinding[] {new MethodBinding(this, "LoadLineColor"), new MethodBinding(this, "SaveLineColor")});
		getKeyFunctions().add("LinePattern", new MethodBinding[] {new MethodBinding(this, "LoadLinePattern"), new MethodBinding(this, "SaveLinePattern")});
		getKeyFunctions().add("Rounding", new MethodBinding[] {new MethodBinding(this, "LoadRounding"), new MethodBinding(this, "SaveRounding")});
		getKeyFunctions().add("EndArrowSize", new MethodBinding[] {new MethodBinding(this, "LoadEndArrowSize"), new MethodBinding(this, "SaveEndArrowSize")});
		getKeyFunctions().add("BeginArrow", new MethodBinding[] {new MethodBinding(this, "LoadBeginArrow"), new MethodBinding(this, "SaveBeginArrow")});
		getKeyFunctions().add("EndArrow", new MethodBinding[] {new MethodBinding(this, "LoadEndArrow"), new MethodBinding(this, "SaveEndArrow")});
		getKeyFunctions().add("LineCap", new MethodBinding[] {new MethodBinding(this, "LoadLineCap"), new MethodBinding(this, "SaveLineCap")});
		getKeyFunctions().add("BeginArrowSize", new MethodBinding[] {new MethodBinding(this, "LoadBeginArrowSize"), new MethodBinding(this, "SaveBeginArrowSize")});
		getKeyFunctions().add("LineColorTrans", new MethodBinding[] {new MethodBinding(this, "LoadLineColorTrans"), new MethodBinding(this, "SaveLineColorTrans")});
	}

	@Override
	protected void loadAttributes()
	{
		// A missing Del attribute keeps the line's current flag, because that flag is passed as
		// the default.
		line.setDel(getXmlHelperR().readFlag("Del", line.getDel()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		getXmlHelperW().writeFlag("Del", line.getDel());
	}

	public void loadLineWeight() throws Exception
	{
		loadValue(line.getLineWeight());
	}

	public void loadLineColor() throws Exception
	{
		loadValue(line.getLineColor());
	}

	public void loadLinePattern() throws Exception
	{
		loadValue(line.getLinePattern());
	}

	public void loadRounding() throws Exception
	{
		loadValue(line.getRounding());
	}

	public void loadEndArrowSize() throws Exception
	{
		loadValue(line.getEndArrowSize().getField());
		// readValue stores the element's value next to the loaded field, and saveEndArrowSize
		// writes both back together.
		line.getEndArrowSize().setValue(getXmlHelperR().readValue());
	}

	public void loadBeginArrow() throws Exception
	{
		loadValue(line.getBeginArrow());
	}

	public void loadEndArrow() throws Exception
	{
		loadValue(line.getEndArrow());
	}

	public void loadLineCap() throws Exception
	{
		loadValue(line.getLineCap());
	}

	public void loadBeginArrowSize() throws Exception
	{
		loadValue(line.getBeginArrowSize().getField());
		line.getBeginArrowSize().setValue(getXmlHelperR().readValue());
	}

	public void loadLineColorTrans() throws Exception
	{
		loadValue(line.getLineColorTrans());
	}

	public void saveLineWeight(String tag) throws Exception
	{
		saveValue(tag, line.getLineWeight());
	}

	public void saveLineColor(String tag) throws Exception
	{
		// When the color is themed, nothing is written for this tag, so the output has no element
		// for it; a color that is not themed is saved like any other cell.
		if(!line.getLineColor().isThemed())
			saveValue(tag, line.getLineColor());
	}

	public void saveLinePattern(String tag) throws Exception
	{
		saveValue(tag, line.getLinePattern());
	}

	public void saveRounding(String tag) throws Exception
	{
		saveValue(tag, line.getRounding());
	}

	public void saveEndArrowSize(String tag) throws Exception
	{
		// Arrow sizes pass the field and the value as separate arguments, matching their two-step
		// load.
		saveValue(tag, line.getEndArrowSize().getField(), line.getEndArrowSize().getValue());
	}

	public void saveBeginArrow(String tag) throws Exception
	{
		saveValue(tag, line.getBeginArrow());
	}

	public void saveEndArrow(String tag) throws Exception
	{
		saveValue(tag, line.getEndArrow());
	}

	public void saveLineCap(String tag) throws Exception
	{
		saveValue(tag, line.getLineCap());
	}

	public void saveBeginArrowSize(String tag) throws Exception
	{
		saveValue(tag, line.getBeginArrowSize().getField(), line.getBeginArrowSize().getValue());
	}

	public void saveLineColorTrans(String tag) throws Exception
	{
		saveValue(tag, line.getLineColorTrans());
	}
}
