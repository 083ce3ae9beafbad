/*
 * Maps a Layout to and from the XML document format in both directions: each registered key pairs
 * a load method with a save method that takes the tag name to write. The parent
 * AbstractParaXmlMapper drives the process, and this class supplies the key table, the Del
 * attribute hooks and the per-cell methods that read through getXmlHelperR or write through
 * saveValue. Coded cells keep a field and a separate value; they are read with readValue on load
 * and passed together on save. ShapePlaceStyle, Relationships and DisplayLevel are absent from
 * this table; LayoutMapperXMLvx and LayoutMapperXMLv14 add them.
 */
package com.belvovio.metadata.internal.c.a.d;

class LayoutMapperXML extends AbstractParaXmlMapper
{
	/**
	 * Private, so each subclass keeps its own reference to the same Layout passed to its
	 * constructor.
	 */
	private Layout layout;

	public LayoutMapperXML(Layout value, XmlMapperContext xmlManipulation) throws Exception
	{
		// Unlike the VSDX mapper, this constructor does not call registerKeyFunctions itself; the
		// subclass overrides extend this table through super.registerKeyFunctions.
		super(value.getLayoutNode(), xmlManipulation);
		layout = value;
	}

	@Override
	protected void registerKeyFunctions() throws Exception
	{
		// Binding arrays hold the load method first and the save method second; the load methods
		// below take no arguments, and the save methods take the tag name as their only argument.
		getKeyFunctions().add("ShapePermeableX", new MethodBinding[] {new MethodBinding(this, "LoadShapePermeableX"), new MethodBinding(this, "SaveShapePermeableX")});
		getKeyFunctions().add("ShapePermeableY", new MethodBinding[] {new MethodBinding(this, "LoadShapePermeableY"), new MethodBinding(this, "SaveShapePermeableY")});
		getKeyFunctions().add("ShapePermeablePlace", new MethodBinding[] {new MethodBinding(this, "LoadShapePermeablePlace"), new MethodBinding(this, "SaveShapePermeablePlace")});
		getKeyFunctions().add("ShapeFixedCode", new MethodBinding[] {new MethodBinding(this, "LoadShapeFixedCode"), new MethodBinding(this, "SaveShapeFixedCode")});
		getKeyFunctions().add("ShapePlowCode", new MethodBinding[] {new MethodBinding(this, "LoadShapePlowCode"), new MethodBinding(this, "SaveShapePlowCode")});
		getKeyFunctions().add("ShapeRouteStyle", new MethodBinding[] {new MethodBinding(this, "LoadShapeRouteStyle"), new MethodBinding(this, "SaveShapeRouteStyle")});
		getKeyFunctions().add("ConFixedCode", new MethodBinding[] {new MethodBinding(this, "LoadConFixedCode"), new MethodBinding(this, "SaveConFixedCode")});
		getKeyFunctions().add("ConLineJumpCode", new MethodBinding[] {new MethodBinding(this, "LoadConLineJumpCode"), new MethodBinding(this, "SaveConLineJumpCode")});
		getKeyFunctions().add("ConLineJumpStyle", new MethodBinding[] {new MethodBinding(this, "LoadConLineJumpStyle"), new MethodBinding(this, "SaveConLineJumpStyle")});
		getKeyFunctions().add("ConLineJumpDirX", new MethodBinding[] {new MethodBinding(this, "LoadConLineJumpDirX"), new MethodBinding(this, "SaveConLineJumpDirX")});
		getKeyFunctions().add("ConLineJumpDirY", new MethodBinding[] {new MethodBinding(this, "LoadConLineJumpDirY"), new MethodBinding(this, "SaveConLineJumpDirY")});
		getKeyFunctions().add("ShapePlaceFlip", new MethodBinding[] {new MethodBinding(this, "LoadShapePlaceFlip"), new MethodBinding(this, "SaveShapePlaceFlip")});
		getKeyFunctions().add("ConLineRouteExt", new MethodBinding[] {new MethodBinding(this, "LoadConLineRouteExt"), new MethodBinding(this, "SaveConLineRouteExt")});
		getKeyFunctions().add("ShapeSplit", new MethodBinding[] {new MethodBinding(this, "LoadShapeSplit"), new MethodBinding(this, "SaveShapeSplit")});
		getKeyFunctions().add("ShapeSplittable", new MethodBinding[] {new MethodBinding(this, "LoadShapeSplittable"), new MethodBinding(this, "SaveShapeSplittable")});
	}

	@Override
	protected void loadAttributes()
	{
		// Passing the current Del as the default means a missing Del attribute leaves the layout's
		// flag unchanged instead of resetting it.
		layout.setDel(getXmlHelperR().readFlag("Del", layout.getDel()));
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		// Writes back the same Del flag that loadAttributes reads, so load and save stay
		// symmetric.
		getXmlHelperW().writeFlag("Del", layout.getDel());
	}

	public void loadShapePermeableX() throws Exception
	{
		loadValue(layout.getShapePermeableX());
	}

	public void loadShapePermeableY() throws Exception
	{
		loadValue(layout.getShapePermeableY());
	}

	public void loadShapePermeablePlace() throws Exception
	{
		loadValue(layout.getShapePermeablePlace());
	}

	public void loadShapeFixedCode() throws Exception
	{
		// The field is loaded first, and then readValue stores the element's value in the wrapper;
		// the matching save method passes both back to saveValue, so the two halves must stay in
		// step. Every coded cell below follows the same pattern.
		loadValue(layout.getShapeFixedCode().getField());
		layout.getShapeFixedCode().setValue(getXmlHelperR().readValue());
	}

	public void loadShapePlowCode() throws Exception
	{
		loadValue(layout.getShapePlowCode().getField());
		layout.getShapePlowCode().setValue(getXmlHelperR().readValue());
	}

	public void loadShapeRouteStyle() throws Exception
	{
		loadValue(layout.getShapeRouteStyle().getField());
		layout.getShapeRouteStyle().setValue(getXmlHelperR().readValue());
	}

	public void loadConFixedCode() throws Exception
	{
		loadValue(layout.getConFixedCode().getField());
		layout.getConFixedCode().setValue(getXmlHelperR().readValue());
	}

	public void loadConLineJumpCode() throws Exception
	{
		loadValue(layout.getConLineJumpCode().getField());
		layout.getConLineJumpCode().setValue(getXmlHelperR().readValue());
	}

	public void loadConLineJumpStyle() throws Exception
	{
		loadValue(layout.getConLineJumpStyle().getField());
		layout.getConLineJumpStyle().setValue(getXmlHelperR().readValue());
	}

	public void loadConLineJumpDirX() throws Exception
	{
		loadValue(layout.getConLineJumpDirX().getField());
		layout.getConLineJumpDirX().setValue(getXmlHelperR().readValue());
	}

	public void loadConLineJumpDirY() throws Exception
	{
		loadValue(layout.getConLineJumpDirY().getField());
		layout.getConLineJumpDirY().setValue(getXmlHelperR().readValue());
	}

	public void loadShapePlaceFlip() throws Exception
	{
		loadValue(layout.getShapePlaceFlip().getField());
		layout.getShapePlaceFlip().setValue(getXmlHelperR().readValue());
	}

	public void loadConLineRouteExt() throws Exception
	{
		loadValue(layout.getConLineRouteExt().getField());
		layout.getConLineRouteExt().setValue(getXmlHelperR().readValue());
	}

	/**
	 * The split flags carry no separate value and use the plain loadValue/saveValue pair.
	 */
	public void loadShapeSplit() throws Exception
	{
		loadValue(layout.getShapeSplit());
	}

	public void loadShapeSplittable() throws Exception
	{
		loadValue(layout.getShapeSplittable());
	}

	/**
	 * tag is the element name used for the written cell; plain cells pass only tag and the cell
	 * object.
	 */
	public void saveShapePermeableX(String tag) throws Exception
	{
		saveValue(tag, layout.getShapePermeableX());
	}

	public void saveShapePermeableY(String tag) throws Exception
	{
		saveValue(tag, layout.getShapePermeableY());
	}

	public void saveShapePermeablePlace(String tag) throws Exception
	{
		saveValue(tag, layout.getShapePermeablePlace());
	}

	public void saveShapeFixedCode(String tag) throws Exception
	{
		// Coded cells pass the field and the value as separate arguments, mirroring the two-step
		// load in loadShapeFixedCode.
		saveValue(tag, layout.getShapeFixedCode().getField(), layout.getShapeFixedCode().getValue());
	}

	public void saveShapePlowCode(String tag) throws Exception
	{
		saveValue(tag, layout.getShapePlowCode().getField(), layout.getShapePlowCode().getValue());
	}

	public void saveShapeRouteStyle(String tag) throws Exception
	{
		saveValue(tag, layout.getShapeRouteStyle().getField(), layout.getShapeRouteStyle().getValue());
	}

	public void saveConFixedCode(String tag) throws Exception
	{
		saveValue(tag, layout.getConFixedCode().getField(), layout.getConFixedCode().getValue());
	}

	public void saveConLineJumpCode(String tag) throws Exception
	{
		saveValue(tag, layout.getConLineJumpCode().getField(), layout.getConLineJumpCode().getValue());
	}

	public void saveConLineJumpStyle(String tag) throws Exception
	{
		saveValue(tag, layout.getConLineJumpStyle().getField(), layout.getConLineJumpStyle().getValue());
	}

	public void saveConLineJumpDirX(String tag) throws Exception
	{
		saveValue(tag, layout.getConLineJumpDirX().getField(), layout.getConLineJumpDirX().getValue());
	}

	public void saveConLineJumpDirY(String tag) throws Exception
	{
		saveValue(tag, layout.getConLineJumpDirY().getField(), layout.getConLineJumpDirY().getValue());
	}

	public void saveShapePlaceFlip(String tag) throws Exception
	{
		saveValue(tag, layout.getShapePlaceFlip().getField(), layout.getShapePlaceFlip().getValue());
	}

	public void saveConLineRouteExt(String tag) throws Exception
	{
		saveValue(tag, layout.getConLineRouteExt().getField(), layout.getConLineRouteExt().getValue());
	}

	/**
	 * Both split flags are written without the extra integer argument that the subclasses pass to
	 * saveValue.
	 */
	public void saveShapeSplit(String tag) throws Exception
	{
		saveValue(tag, layout.getShapeSplit());
	}

	public void saveShapeSplittable(String tag) throws Exception
	{
		saveValue(tag, layout.getShapeSplittable());
	}
}
