/*
 * Maps a Control object to and from an XML element. The IX, Name, NameU, ID and Del attributes are
 * copied between the element and the control. Each known child element name is bound to a loader
 * and a saver that move one cell of the control. Loaders read through the reader helper and savers
 * write through the writer helper, so one instance serves both directions on the control passed
 * in.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from an XML control object.
/// </summary>
///
class ControlMapperXML extends AbstractParaXmlMapper {
    /**
     * The control whose attributes and cells this mapper reads into and writes out; it is set once
     * in the constructor.
     */
    private Control control;

    public ControlMapperXML(Control control, XmlMapperContext context) throws Exception {
        // The base mapper is rooted at the control's own node, so element-level reads and writes
        // happen on that node.
        super(control.getNode(), context);
        this.control = control;
    }

    @Override
    protected void registerFunctions() throws Exception {
		// Each entry pairs a child element name with two bindings, the loader first and the saver
		// second. XCon and YCon go to methods that carry a separate value besides the cell.
		getFunctionMap().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX"),
				new MethodBinding(this, "SaveX") });
		getFunctionMap().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY"),
				new MethodBinding(this, "SaveY") });
		getFunctionMap().add("XDyn", new MethodBinding[] { new MethodBinding(this, "LoadXDyn"),
				new MethodBinding(this, "SaveXDyn") });
		getFunctionMap().add("YDyn", new MethodBinding[] { new MethodBinding(this, "LoadYDyn"),
				new MethodBinding(this, "SaveYDyn") });
		getFunctionMap().add("XCon", new MethodBinding[] { new MethodBinding(this, "LoadXCon"),
				new MethodBinding(this, "SaveXCon") });
		getFunctionMap().add("YCon", new MethodBinding[] { new MethodBinding(this, "LoadYCon"),
				new MethodBinding(this, "SaveYCon") });
		getFunctionMap().add("CanGlue", new MethodBinding[] { new MethodBinding(this, "LoadCanGlue"),
				new MethodBinding(this, "SaveCanGlue") });
		getFunctionMap().add("Prompt", new MethodBinding[] { new MethodBinding(this, "LoadPrompt"),
				new MethodBinding(this, "SavePrompt") });
    }

    @Override
    protected void loadAttributes() {
        // Every read passes the control's current value as the second argument, the fallback. An
        // element without, say, Name therefore keeps whatever name the control already holds.
        this.control.setIndex(getXmlHelperR().readNumericAttribute("IX", this.control.getIndex()));
        this.control.setName(getXmlHelperR().readAttribute("Name", this.control.getName()));
        this.control.setNameU(getXmlHelperR().readAttribute("NameU", this.control.getNameU()));
        this.control.setID(getXmlHelperR().readNumericAttribute("ID", this.control.getID()));
        this.control.setDeleted(getXmlHelperR().readBooleanAttribute("Del", this.control.getDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // attribs
        getXmlHelperW().writeIntAttribute("IX", this.control.getIndex());
        getXmlHelperW().writeAttribute("Name", this.control.getName());
        getXmlHelperW().writeAttribute("NameU", this.control.getNameU());
        // IX and ID are written as integers and Del as a boolean, matching the numeric and boolean
        // reads in loadAttributes, so a saved element loads back to the same values.
        getXmlHelperW().writeIntAttribute("ID", this.control.getID());
        getXmlHelperW().writeBooleanAttribute("Del", this.control.getDeleted());
    }

    public void loadX() throws Exception { loadCell(this.control.getX()); }
    public void loadY() throws Exception { loadCell(this.control.getY()); }
    public void loadXDyn() throws Exception { loadCell(this.control.getXDyn()); }
    public void loadYDyn() throws Exception { loadCell(this.control.getYDyn()); }
    /**
     * XCon and YCon hold a cell plus a separate value. The cell is loaded first, then the value is
     * read from the same element and stored on the XCon wrapper.
     */
    public void loadXCon() throws Exception { loadCell(this.control.getXCon().getCell()); this.control.getXCon().setValue(getXmlHelperR().readValue()); }
    public void loadYCon() throws Exception { loadCell(this.control.getYCon().getCell()); this.control.getYCon().setValue(getXmlHelperR().readValue()); }
    public void loadCanGlue() throws Exception { loadCell(this.control.getCanGlue()); }
    public void loadPrompt() throws Exception { loadCell(this.control.getPrompt()); }

    /**
     * Each saver receives from its caller the element name to write under, and passes it on with
     * the matching cell.
     */
    public void saveX(String parNodeName) throws Exception { saveCell(parNodeName, this.control.getX()); }
    public void saveY(String parNodeName) throws Exception { saveCell(parNodeName, this.control.getY()); }
    public void saveXDyn(String parNodeName) throws Exception { saveCell(parNodeName, this.control.getXDyn()); }
    public void saveYDyn(String parNodeName) throws Exception { saveCell(parNodeName, this.control.getYDyn()); }
    /**
     * Writes the cell together with the XCon value so the element carries both, the same pair that
     * loadXCon reads back.
     */
    public void saveXCon(String parNodeName) throws Exception { saveCellWithValue(parNodeName, this.control.getXCon().getCell(), this.control.getXCon().getValue()); }
    public void saveYCon(String parNodeName) throws Exception { saveCellWithValue(parNodeName, this.control.getYCon().getCell(), this.control.getYCon().getValue()); }
    public void saveCanGlue(String parNodeName) throws Exception { saveCell(parNodeName, this.control.getCanGlue()); }
    public void savePrompt(String parNodeName) throws Exception { saveCell(parNodeName, this.control.getPrompt()); }
}
