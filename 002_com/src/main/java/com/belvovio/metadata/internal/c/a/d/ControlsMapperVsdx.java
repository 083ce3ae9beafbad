/*
 * Reads a VSDX collection of control rows. A Row element starts a new Control, and the X, Y, XDyn,
 * YDyn, XCon, YCon, CanGlue and Prompt elements that follow fill cells of that control. The
 * current control is kept in a field between calls, so a cell loader only works after newControl
 * has run for its row.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from an VSDX control collection object.
/// </summary>
///
class ControlsMapperVsdx extends AbstractVsdxCollectionMapper {
    private ControlIdProvider controlIdProvider;
    /**
     * The control being filled. It is replaced each time a Row element is met, and every cell
     * loader writes into whichever control it holds at that moment.
     */
    private Control control;

    public ControlsMapperVsdx(ParaNode node, ControlIdProvider controlIdProvider, VsdxMapperContext context) throws Exception {
        super(node, context);
        this.controlIdProvider = controlIdProvider;
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
		// Only loaders are bound, so this mapper reads and never writes.
		getKeyFunc().add("Row", new MethodBinding[] { new MethodBinding(this, "NewControl") });
		getKeyFunc().add("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
		getKeyFunc().add("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
		getKeyFunc().add("XDyn", new MethodBinding[] { new MethodBinding(this, "LoadXDyn") });
		getKeyFunc().add("YDyn", new MethodBinding[] { new MethodBinding(this, "LoadYDyn") });
		getKeyFunc().add("XCon", new MethodBinding[] { new MethodBinding(this, "LoadXCon") });
		getKeyFunc().add("YCon", new MethodBinding[] { new MethodBinding(this, "LoadYCon") });
		getKeyFunc().add("CanGlue", new MethodBinding[] { new MethodBinding(this, "LoadCanGlue") });
		getKeyFunc().add("Prompt", new MethodBinding[] { new MethodBinding(this, "LoadPrompt") });
    }

    // Each row starts a new control; its ID follows its position in the collection.
    public void newControl() {
        this.control = new Control(getNode());
        this.control.setName(getXmlHelperR().readAttribute("N", this.control.getName()));
        this.control.setNameU(getXmlHelperR().readAttribute("N", this.control.getNameU()));
        // The ID is one more than the index the provider returns, so a control at index 0 gets ID
        // 1 and one at index 4 gets ID 5.
        this.control.setID(this.controlIdProvider.indexOf(this.control) + 1);
    }

    public void loadX() { readCell(this.control.getX()); }

    public void loadY() { readCell(this.control.getY()); }

    public void loadXDyn() { readCell(this.control.getXDyn()); }

    public void loadYDyn() { readCell(this.control.getYDyn()); }

    /**
     * The cell is read first, then the value from the same element is stored on the XCon wrapper.
     * loadYCon follows the same order for YCon.
     */
    public void loadXCon() throws Exception {
        readCell(this.control.getXCon().getCell());
        this.control.getXCon().setValue(getXmlHelperR().readValue());
    }

    public void loadYCon() throws Exception {
        readCell(this.control.getYCon().getCell());
        this.control.getYCon().setValue(getXmlHelperR().readValue());
    }

    public void loadCanGlue() { readCell(this.control.getCanGlue()); }

    public void loadPrompt() { readCell(this.control.getPrompt()); }
}
