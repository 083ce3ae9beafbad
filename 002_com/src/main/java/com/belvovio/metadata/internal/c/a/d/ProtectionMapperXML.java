/*
 * Maps a Protection element to and from XML. The Del flag is handled as an attribute, and each
 * lock child element is paired by name with one load binding and one save binding on this mapper.
 * initialize fills the table from element name to bindings, and loadAttributes and saveAttributes
 * handle the element's own attribute. Every load and save method passes one Protection property to
 * the inherited loadValue or saveValue helper, so the value handling for the lock elements is
 * shared in the base class. ProtectionMapperXMLvx calls super.initialize to reuse this table and
 * then registers three more lock elements.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// XML mapper for Protection element
/// </summary>
class ProtectionMapperXML extends AbstractParaXmlMapper {
    /**
     * The element that every binding reads into and writes from. It is set once in the constructor
     * and never replaced, so all seventeen pairs of methods act on the same Protection.
     */
    private Protection protection;

    /// <summary>
    /// Creates instance of mapper for Protection element
    /// </summary>
    /// <param name="protection">Protection element</param>
    /// <param name="context">Mapper context for reading and writing XML</param>
    public ProtectionMapperXML(Protection protection, XmlMapperContext context) throws Exception {
        // The base class is built from the Protection's owning document. This constructor only
        // stores the element and does not itself call initialize.
        super(protection.getDocument(), context);
        this.protection = protection;
    }

    /// <summary>
    /// Initializes mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // Each registration maps one child element name to a two-entry array: the first binding
        // loads the element and the second saves it. Seventeen lock names are registered, one per
        // Protection lock property. Adding a lock needs a register call here, plus a load method
        // and a save method whose names match the bindings.
        getElementFunctions().register("LockWidth", new MethodBinding[] { new MethodBinding(this, "LoadLockWidth"), new MethodBinding(this, "SaveLockWidth") });
        getElementFunctions().register("LockHeight", new MethodBinding[] { new MethodBinding(this, "LoadLockHeight"), new MethodBinding(this, "SaveLockHeight") });
        getElementFunctions().register("LockMoveX", new MethodBinding[] { new MethodBinding(this, "LoadLockMoveX"), new MethodBinding(this, "SaveLockMoveX") });
        getElementFunctions().register("LockMoveY", new MethodBinding[] { new MethodBinding(this, "LoadLockMoveY"), new MethodBinding(this, "SaveLockMoveY") });
        getElementFunctions().register("LockAspect", new MethodBinding[] { new MethodBinding(this, "LoadLockAspect"), new MethodBinding(this, "SaveLockAspect") });
        getElementFunctions().register("LockDelete", new MethodBinding[] { new MethodBinding(this, "LoadLockDelete"), new MethodBinding(this, "SaveLockDelete") });
        getElementFunctions().register("LockBegin", new MethodBinding[] { new MethodBinding(this, "LoadLockBegin"), new MethodBinding(this, "SaveLockBegin") });
        getElementFunctions().register("LockEnd", new MethodBinding[] { new MethodBinding(this, "LoadLockEnd"), new MethodBinding(this, "SaveLockEnd") });
        getElementFunctions().register("LockRotate", new MethodBinding[] { new MethodBinding(this, "LoadLockRotate"), new MethodBinding(this, "SaveLockRotate") });
        getElementFunctions().register("LockCrop", new MethodBinding[] { new MethodBinding(this, "LoadLockCrop"), new MethodBinding(this, "SaveLockCrop") });
        getElementFunctions().register("LockVtxEdit", new MethodBinding[] { new MethodBinding(this, "LoadLockVtxEdit"), new MethodBinding(this, "SaveLockVtxEdit") });
        getElementFunctions().register("LockTextEdit", new MethodBinding[] { new MethodBinding(this, "LoadLockTextEdit"), new MethodBinding(this, "SaveLockTextEdit") });
        getElementFunctions().register("LockFormat", new MethodBinding[] { new MethodBinding(this, "LoadLockFormat"), new MethodBinding(this, "SaveLockFormat") });
        getElementFunctions().register("LockGroup", new MethodBinding[] { new MethodBinding(this, "LoadLockGroup"), new MethodBinding(this, "SaveLockGroup") });
        getElementFunctions().register("LockCalcWH", new MethodBinding[] { new MethodBinding(this, "LoadLockCalcWH"), new MethodBinding(this, "SaveLockCalcWH") });
        getElementFunctions().register("LockSelect", new MethodBinding[] { new MethodBinding(this, "LoadLockSelect"), new MethodBinding(this, "SaveLockSelect") });
        getElementFunctions().register("LockCustProp", new MethodBinding[] { new MethodBinding(this, "LoadLockCustProp"), new MethodBinding(this, "SaveLockCustProp") });
    }

    /// <summary>
    /// Reads Protection attributes from XML
    /// </summary>
    @Override
    protected void loadAttributes() {
        // Del is the only attribute read from the Protection element itself. The current value is
        // passed as the fallback, so a missing attribute leaves the flag unchanged.
        protection.setDel(getXmlHelperR().readFlag("Del", protection.getDel()));
    }

    /// <summary>
    /// Writes Protection attributes to XML
    /// </summary>
    @Override
    protected void saveAttributes() throws Exception {
        // Mirrors loadAttributes: Del is the only attribute written, so a new attribute must be
        // added here and in loadAttributes together.
        getXmlHelperW().writeFlag("Del", protection.getDel());
    }

    /**
     * The load methods take no argument. Each hands its lock property to loadValue, the shared
     * reader in the base class, and is reached through the binding registered in initialize.
     */
    public void loadLockWidth() throws Exception {
        loadValue(protection.getLockWidth());
    }

    public void loadLockHeight() throws Exception {
        loadValue(protection.getLockHeight());
    }

    public void loadLockMoveX() throws Exception {
        loadValue(protection.getLockMoveX());
    }

    public void loadLockMoveY() throws Exception {
        loadValue(protection.getLockMoveY());
    }

    public void loadLockAspect() throws Exception {
        loadValue(protection.getLockAspect());
    }

    public void loadLockDelete() throws Exception {
        loadValue(protection.getLockDelete());
    }

    public void loadLockBegin() throws Exception {
        loadValue(protection.getLockBegin());
    }

    public void loadLockEnd() throws Exception {
        loadValue(protection.getLockEnd());
    }

    public void loadLockRotate() throws Exception {
        loadValue(protection.getLockRotate());
    }

    public void loadLockCrop() throws Exception {
        loadValue(protection.getLockCrop());
    }

    public void loadLockVtxEdit() throws Exception {
        loadValue(protection.getLockVtxEdit());
    }

    public void loadLockTextEdit() throws Exception {
        loadValue(protection.getLockTextEdit());
    }

    public void loadLockFormat() throws Exception {
        loadValue(protection.getLockFormat());
    }

    public void loadLockGroup() throws Exception {
        loadValue(protection.getLockGroup());
    }

    public void loadLockCalcWH() throws Exception {
        loadValue(protection.getLockCalcWH());
    }

    public void loadLockSelect() throws Exception {
        loadValue(protection.getLockSelect());
    }

    public void loadLockCustProp() throws Exception {
        loadValue(protection.getLockCustProp());
    }

    /**
     * Each save method receives the element name s from its caller and passes it, with its lock
     * property, to saveValue, so the name written comes from the caller rather than from this
     * method.
     */
    public void saveLockWidth(String s) throws Exception {
        saveValue(s, protection.getLockWidth());
    }

    public void saveLockHeight(String s) throws Exception {
        saveValue(s, protection.getLockHeight());
    }

    public void saveLockMoveX(String s) throws Exception {
        saveValue(s, protection.getLockMoveX());
    }

    public void saveLockMoveY(String s) throws Exception {
        saveValue(s, protection.getLockMoveY());
    }

    public void saveLockAspect(String s) throws Exception {
        saveValue(s, protection.getLockAspect());
    }

    public void saveLockDelete(String s) throws Exception {
        saveValue(s, protection.getLockDelete());
    }

    public void saveLockBegin(String s) throws Exception {
        saveValue(s, protection.getLockBegin());
    }

    public void saveLockEnd(String s) throws Exception {
        saveValue(s, protection.getLockEnd());
    }

    public void saveLockRotate(String s) throws Exception {
        saveValue(s, protection.getLockRotate());
    }

    public void saveLockCrop(String s) throws Exception {
        saveValue(s, protection.getLockCrop());
    }

    public void saveLockVtxEdit(String s) throws Exception {
        saveValue(s, protection.getLockVtxEdit());
    }

    public void saveLockTextEdit(String s) throws Exception {
        saveValue(s, protection.getLockTextEdit());
    }

    public void saveLockFormat(String s) throws Exception {
        saveValue(s, protection.getLockFormat());
    }

    public void saveLockGroup(String s) throws Exception {
        saveValue(s, protection.getLockGroup());
    }

    public void saveLockCalcWH(String s) throws Exception {
        saveValue(s, protection.getLockCalcWH());
    }

    public void saveLockSelect(String s) throws Exception {
        saveValue(s, protection.getLockSelect());
    }

    /**
     * Last of the seventeen save methods. Keep this list in step with both the registrations in
     * initialize and the load methods above.
     */
    public void saveLockCustProp(String s) throws Exception {
        saveValue(s, protection.getLockCustProp());
    }
}
