/*
 * Fills the lock cells of a Protection object from a VSDX source. The constructor passes the
 * object's para node to the base mapper, keeps the object and registers the bindings. Each of the
 * twenty lock names is bound to one load routine and none to a save routine, so this mapper only
 * reads. Every routine forwards one cell to loadCell with no extra value handling, so adding a
 * lock takes one key here and one matching routine.
 */
package com.belvovio.metadata.internal.c.a.d;

class ProtectionMapperVsdx extends AbstractVsdxMapper {
    /**
     * The only object the load routines touch; it is assigned before registration.
     */
    private Protection protection;

    public ProtectionMapperVsdx(Protection protection, VsdxMapperContext vsdxMapperContext) throws Exception {
        super(protection.getParaNode(), vsdxMapperContext);
        this.protection = protection;
        // Bindings are registered after the field is set, so every bound routine sees a non-null
        // protection.
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
        // Key strings match the cell names in the source, and each array holds a single load
        // binding.
        getKeyFunc().add("LockWidth", new MethodBinding[]{new MethodBinding(this, "LoadLockWidth")});
        getKeyFunc().add("LockHeight", new MethodBinding[]{new MethodBinding(this, "LoadLockHeight")});
        getKeyFunc().add("LockMoveX", new MethodBinding[]{new MethodBinding(this, "LoadLockMoveX")});
        getKeyFunc().add("LockMoveY", new MethodBinding[]{new MethodBinding(this, "LoadLockMoveY")});
        getKeyFunc().add("LockAspect", new MethodBinding[]{new MethodBinding(this, "LoadLockAspect")});
        getKeyFunc().add("LockDelete", new MethodBinding[]{new MethodBinding(this, "LoadLockDelete")});
        getKeyFunc().add("LockBegin", new MethodBinding[]{new MethodBinding(this, "LoadLockBegin")});
        getKeyFunc().add("LockEnd", new MethodBinding[]{new MethodBinding(this, "LoadLockEnd")});
        getKeyFunc().add("LockRotate", new MethodBinding[]{new MethodBinding(this, "LoadLockRotate")});
        getKeyFunc().add("LockCrop", new MethodBinding[]{new MethodBinding(this, "LoadLockCrop")});
        getKeyFunc().add("LockVtxEdit", new MethodBinding[]{new MethodBinding(this, "LoadLockVtxEdit")});
        getKeyFunc().add("LockTextEdit", new MethodBinding[]{new MethodBinding(this, "LoadLockTextEdit")});
        getKeyFunc().add("LockFormat", new MethodBinding[]{new MethodBinding(this, "LoadLockFormat")});
        getKeyFunc().add("LockGroup", new MethodBinding[]{new MethodBinding(this, "LoadLockGroup")});
        getKeyFunc().add("LockCalcWH", new MethodBinding[]{new MethodBinding(this, "LoadLockCalcWH")});
        getKeyFunc().add("LockSelect", new MethodBinding[]{new MethodBinding(this, "LoadLockSelect")});
        getKeyFunc().add("LockCustProp", new MethodBinding[]{new MethodBinding(this, "LoadLockCustProp")});
        // Group-format and theme locks use the same one-binding form as the size and move locks
        // above.
        getKeyFunc().add("LockFromGroupFormat", new MethodBinding[]{new MethodBinding(this, "LoadLockFromGroupFormat")});
        getKeyFunc().add("LockThemeColors", new MethodBinding[]{new MethodBinding(this, "LoadLockThemeColors")});
        getKeyFunc().add("LockThemeEffects", new MethodBinding[]{new MethodBinding(this, "LoadLockThemeEffects")});
    }

    /**
     * Each routine below fetches one cell from its getter and passes it to loadCell unchanged.
     */
    public void loadLockWidth() {
        loadCell(this.protection.getLockWidth());
    }

    public void loadLockHeight() {
        loadCell(this.protection.getLockHeight());
    }

    public void loadLockMoveX() {
        loadCell(this.protection.getLockMoveX());
    }

    public void loadLockMoveY() {
        loadCell(this.protection.getLockMoveY());
    }

    public void loadLockAspect() {
        loadCell(this.protection.getLockAspect());
    }

    public void loadLockDelete() {
        loadCell(this.protection.getLockDelete());
    }

    public void loadLockBegin() {
        loadCell(this.protection.getLockBegin());
    }

    public void loadLockEnd() {
        loadCell(this.protection.getLockEnd());
    }

    public void loadLockRotate() {
        loadCell(this.protection.getLockRotate());
    }

    public void loadLockCrop() {
        loadCell(this.protection.getLockCrop());
    }

    public void loadLockVtxEdit() {
        loadCell(this.protection.getLockVtxEdit());
    }

    public void loadLockTextEdit() {
        loadCell(this.protection.getLockTextEdit());
    }

    public void loadLockFormat() {
        loadCell(this.protection.getLockFormat());
    }

    public void loadLockGroup() {
        loadCell(this.protection.getLockGroup());
    }

    /**
     * Like the rest, LockCalcWH is loaded as a plain cell, without a separate value.
     */
    public void loadLockCalcWH() {
        loadCell(this.protection.getLockCalcWH());
    }

    public void loadLockSelect() {
        loadCell(this.protection.getLockSelect());
    }

    public void loadLockCustProp() {
        loadCell(this.protection.getLockCustProp());
    }

    public void loadLockFromGroupFormat() {
        loadCell(this.protection.getLockFromGroupFormat());
    }

    public void loadLockThemeColors() {
        loadCell(this.protection.getLockThemeColors());
    }

    /**
     * Last routine; it pairs with the LockThemeEffects key registered above.
     */
    public void loadLockThemeEffects() {
        loadCell(this.protection.getLockThemeEffects());
    }
}
