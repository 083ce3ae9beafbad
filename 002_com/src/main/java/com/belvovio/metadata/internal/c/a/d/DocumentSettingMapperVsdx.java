/*
 * Reads document-wide settings from a VSDX settings part into a DocumentSettings object; the
 * mapper has no save handlers. The constructor registers thirteen element keys, each with a single
 * load handler that reads an integer, boolean, string, double or byte array into the matching
 * setter. The top page and the four default style indexes come from attributes and are read
 * separately by loadDefaults.
 */
package com.belvovio.metadata.internal.c.a.d;

class DocumentSettingMapperVsdx extends AbstractVsdxMapper {
    private DocumentSettings settings;

    public DocumentSettingMapperVsdx(DocumentSettings documentSettings, SettingsContext context) throws Exception {
        super(documentSettings.getDocument(), context);
        this.settings = documentSettings;
        // Registration follows the field assignment because every handler writes through settings.
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        (this).getKeyFunc().add("GlueSettings", new MethodBinding[]{new MethodBinding(this, "LoadGlueSettings")});
        (this).getKeyFunc().add("SnapSettings", new MethodBinding[]{new MethodBinding(this, "LoadSnapSettings")});
        (this).getKeyFunc().add("SnapExtensions", new MethodBinding[]{new MethodBinding(this, "LoadSnapExtensions")});
        (this).getKeyFunc().add("SnapAngles", new MethodBinding[]{new MethodBinding(this, "LoadSnapAngles")});
        (this).getKeyFunc().add("SnapAngle", new MethodBinding[]{new MethodBinding(this, "LoadSnapAngle")});
        (this).getKeyFunc().add("DynamicGridEnabled", new MethodBinding[]{new MethodBinding(this, "LoadDynamicGridEnabled")});
        (this).getKeyFunc().add("ProtectStyles", new MethodBinding[]{new MethodBinding(this, "LoadProtectStyles")});
        (this).getKeyFunc().add("ProtectShapes", new MethodBinding[]{new MethodBinding(this, "LoadProtectShapes")});
        (this).getKeyFunc().add("ProtectMasters", new MethodBinding[]{new MethodBinding(this, "LoadProtectMasters")});
        (this).getKeyFunc().add("ProtectBkgnds", new MethodBinding[]{new MethodBinding(this, "LoadProtectBkgnds")});
        (this).getKeyFunc().add("CustomMenusFile", new MethodBinding[]{new MethodBinding(this, "LoadCustomMenusFile")});
        (this).getKeyFunc().add("CustomToolbarsFile", new MethodBinding[]{new MethodBinding(this, "LoadCustomToolbarsFile")});
        (this).getKeyFunc().add("AttachedToolbars", new MethodBinding[]{new MethodBinding(this, "LoadAttachedToolbars")});
    }

    @Override
    protected void loadDefaults() {
        // Each of the five integer attributes is read with the stored value as its fallback.
        settings.setTopPage((this).getXmlHelperR().readIntAttribute("TopPage", settings.getTopPage()));
        settings.setDefaultTextStyle((this).getXmlHelperR().readIntAttribute("DefaultTextStyle", settings.getDefaultTextStyle()));
        settings.setDefaultLineStyle((this).getXmlHelperR().readIntAttribute("DefaultLineStyle", settings.getDefaultLineStyle()));
        settings.setDefaultFillStyle((this).getXmlHelperR().readIntAttribute("DefaultFillStyle", settings.getDefaultFillStyle()));
        settings.setDefaultGuideStyle((this).getXmlHelperR().readIntAttribute("DefaultGuideStyle", settings.getDefaultGuideStyle()));
    }

    public void loadGlueSettings() throws Exception {
        // Glue, snap and snap-extension settings are stored as plain integers read with readInt.
        settings.setGlueSettings((this).getXmlHelperR().readInt());
    }

    public void loadSnapSettings() throws Exception {
        settings.setSnapSettings((this).getXmlHelperR().readInt());
    }

    public void loadSnapExtensions() throws Exception {
        settings.setSnapExtensions((this).getXmlHelperR().readInt());
    }

    /**
     * The SnapAngles wrapper carries no data of its own; its SnapAngle children are loaded one at
     * a time by loadSnapAngle.
     */
    public void loadSnapAngles() {
    }

    public void loadSnapAngle() throws Exception {
        // Each SnapAngle element adds one value to the collection rather than replacing it. Three
        // SnapAngle elements give three add calls, on top of whatever the collection already
        // holds.
        double angle = (this).getXmlHelperR().readDouble();
        (settings.getSnapAngles()).add(angle);
    }

    public void loadDynamicGridEnabled() throws Exception {
        // This flag and the four protection flags below are each read with readBool and passed
        // straight to their setters.
        settings.setDynamicGridEnabled((this).getXmlHelperR().readBool());
    }

    public void loadProtectStyles() throws Exception {
        settings.setProtectStyles((this).getXmlHelperR().readBool());
    }

    public void loadProtectShapes() throws Exception {
        settings.setProtectShapes((this).getXmlHelperR().readBool());
    }

    public void loadProtectMasters() throws Exception {
        settings.setProtectMasters((this).getXmlHelperR().readBool());
    }

    public void loadProtectBkgnds() throws Exception {
        settings.setProtectBkgnds((this).getXmlHelperR().readBool());
    }

    public void loadCustomMenusFile() throws Exception {
        settings.setCustomMenusFile((this).getXmlHelperR().readString());
    }

    public void loadCustomToolbarsFile() throws Exception {
        settings.setCustomToolbarsFile((this).getXmlHelperR().readString());
    }

    public void loadAttachedToolbars() throws Exception {
        // Attached toolbars are stored as the raw bytes read here, with no parsing in this mapper.
        settings.setAttachedToolbars((this).getXmlHelperR().readBytes());
    }
}
