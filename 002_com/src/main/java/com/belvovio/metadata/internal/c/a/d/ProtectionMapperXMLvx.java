package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// XML mapper for Protection element (vx version)
/// </summary>
class ProtectionMapperXMLvx extends ProtectionMapperXML {
    /**
     * This keeps its own reference to the same Protection because the parent's field is private.
     */
    private Protection protection;

    /// <summary>
    /// Creates instance of mapper for Protection element
    /// </summary>
    /// <param name="protection">Protection element</param>
    /// <param name="context">Mapper context for reading and writing XML</param>
    public ProtectionMapperXMLvx(Protection protection, XmlMapperContext context) throws Exception {
        super(protection, context);
        this.protection = protection;
    }

    /// <summary>
    /// Initializes mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // The base lock bindings are registered first, and the three extended elements are added
        // after them.
        super.initialize();
        // These elements get only a load binding, so the generic save pass skips them and save()
        // writes them itself.
        getElementFunctions().register("LockFromGroupFormat", new MethodBinding[] { new MethodBinding(this, "LoadLockFromGroupFormat") });
        getElementFunctions().register("LockThemeColors", new MethodBinding[] { new MethodBinding(this, "LoadLockThemeColors") });
        getElementFunctions().register("LockThemeEffects", new MethodBinding[] { new MethodBinding(this, "LoadLockThemeEffects") });
    }

    /// <summary>
    /// Writes Protection to XML, adding the extended lock elements when any of them is set
    /// </summary>
    @Override
    public void save() throws Exception {
        // An empty node writes nothing, including none of the extended locks.
        if (getNode().isEmpty()) {
            return;
        }

        super.save();

        // A second element with the same name is written only when at least one extended lock
        // differs from its default. When all three are default, the output matches the base mapper
        // exactly.
        if (!protection.getLockFromGroupFormat().isDefault() || !protection.getLockThemeColors().isDefault() || !protection.getLockThemeEffects().isDefault()) {
            getXmlHelperW().writeStartElement(getNode().getName(), 1);
            saveLockFromGroupFormat("LockFromGroupFormat");
            saveLockThemeColors("LockThemeColors");
            saveLockThemeEffects("LockThemeEffects");
            getXmlHelperW().writeEndElement();
        }
    }

    public void loadLockFromGroupFormat() throws Exception {
        loadValue(protection.getLockFromGroupFormat());
    }

    public void loadLockThemeColors() throws Exception {
        loadValue(protection.getLockThemeColors());
    }

    public void loadLockThemeEffects() throws Exception {
        loadValue(protection.getLockThemeEffects());
    }

    public void saveLockFromGroupFormat(String s) throws Exception {
        // Passes the same level 1 as the enclosing start element.
        saveExtendedValue(s, protection.getLockFromGroupFormat(), 1);
    }

    public void saveLockThemeColors(String s) throws Exception {
        saveExtendedValue(s, protection.getLockThemeColors(), 1);
    }

    public void saveLockThemeEffects(String s) throws Exception {
        saveExtendedValue(s, protection.getLockThemeEffects(), 1);
    }
}
