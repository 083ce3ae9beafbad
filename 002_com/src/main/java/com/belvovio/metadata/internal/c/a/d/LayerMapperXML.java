/*
 * Maps one layer's XML element to a Layer model and back. registerMappings ties eleven child
 * element names to load and save methods, and readAttributes and writeAttributes carry the IX
 * index and the Del flag. Most cells pass straight through loadCell and saveCell. Status is the
 * exception: its stored number is translated in both directions between the file's values and the
 * model's values, so loadStatus and saveStatus must change together.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * This class maps a layer
 */
class LayerMapperXML extends AbstractParaXmlMapper {

    /**
     * The load methods fill this layer and the save methods read it back; it is set once in the
     * constructor.
     */
    private Layer layer;

    /**
     * Initializes new class instance with respective parameters value.
     *
     * @param layer   - An instance of the respective class
     * @param context - Context instance which consists properties for solving mapping problems.
     */
    public LayerMapperXML(Layer layer, XmlMapperContext context) throws Exception {
        // The base class is built on the layer's own node, so reads and writes target this layer's
        // element.
        super(layer.getNode(), context);
        this.layer = layer;
    }

    /**
     * Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // The key Name binds to the layer's getLayerName cell. Each entry lists the load binding
        // before the save binding.
        getKeyActions().add("Name", new MethodBinding[]{new MethodBinding(this, "LoadName"), new MethodBinding(this, "SaveName")});
        getKeyActions().add("Color", new MethodBinding[]{new MethodBinding(this, "LoadColor"), new MethodBinding(this, "SaveColor")});
        getKeyActions().add("Status", new MethodBinding[]{new MethodBinding(this, "LoadStatus"), new MethodBinding(this, "SaveStatus")});
        getKeyActions().add("Visible", new MethodBinding[]{new MethodBinding(this, "LoadVisible"), new MethodBinding(this, "SaveVisible")});
        getKeyActions().add("Print", new MethodBinding[]{new MethodBinding(this, "LoadPrint"), new MethodBinding(this, "SavePrint")});
        getKeyActions().add("Active", new MethodBinding[]{new MethodBinding(this, "LoadActive"), new MethodBinding(this, "SaveActive")});
        getKeyActions().add("Lock", new MethodBinding[]{new MethodBinding(this, "LoadLock"), new MethodBinding(this, "SaveLock")});
        getKeyActions().add("Snap", new MethodBinding[]{new MethodBinding(this, "LoadSnap"), new MethodBinding(this, "SaveSnap")});
        getKeyActions().add("Glue", new MethodBinding[]{new MethodBinding(this, "LoadGlue"), new MethodBinding(this, "SaveGlue")});
        getKeyActions().add("NameUniv", new MethodBinding[]{new MethodBinding(this, "LoadNameUniv"), new MethodBinding(this, "SaveNameUniv")});
        getKeyActions().add("ColorTrans", new MethodBinding[]{new MethodBinding(this, "LoadColorTrans"), new MethodBinding(this, "SaveColorTrans")});
    }

    /**
     * Read element attributes
     */
    @Override
    protected void readAttributes() {
        // IX and Del are read with the layer's current values as defaults, so missing attributes
        // keep what the layer already holds.
        this.layer.setIndex(getXmlHelperR().readIntAttribute("IX", layer.getIndex()));
        this.layer.setDeleted(getXmlHelperR().readBoolAttribute("Del", layer.isDeleted()));
    }

    /**
     * Write element attributes
     */
    @Override
    protected void writeAttributes() throws Exception {
        // Writes IX and Del under the same names readAttributes reads, so the index and the
        // deleted flag survive a save and reload.
        getXmlHelperW().writeIntAttribute("IX", layer.getIndex());
        getXmlHelperW().writeBoolAttribute("Del", layer.isDeleted());
    }

    /**
     * Load Name
     */
    public void loadName() throws Exception {
        // Apart from Status, every cell loads through loadCell directly, with no translation.
        loadCell(layer.getLayerName());
    }

    /**
     * Load Color
     */
    public void loadColor() throws Exception {
        loadCell(layer.getColor());
    }

    /**
     * Load Status; a stored value of 1 maps to 2, anything else to 1
     */
    public void loadStatus() throws Exception {
        // The cell is loaded first, then the element's integer value is read and translated. A
        // stored 1 gives a model value of 2, while a stored 2 or 0 gives 1.
        loadCell(layer.getStatus().getCell());
        layer.getStatus().setValue(getXmlHelperR().readIntValue() == 1 ? 2 : 1);
    }

    /**
     * Load Visible
     */
    public void loadVisible() throws Exception {
        loadCell(layer.getVisible());
    }

    /**
     * Load Print
     */
    public void loadPrint() throws Exception {
        loadCell(layer.getPrint());
    }

    /**
     * Load Active
     */
    public void loadActive() throws Exception {
        loadCell(layer.getActive());
    }

    /**
     * Load Lock
     */
    public void loadLock() throws Exception {
        loadCell(layer.getLock());
    }

    /**
     * Load Snap
     */
    public void loadSnap() throws Exception {
        loadCell(layer.getSnap());
    }

    /**
     * Load Glue
     */
    public void loadGlue() throws Exception {
        loadCell(layer.getGlue());
    }

    /**
     * Load NameUniv
     */
    public void loadNameUniv() throws Exception {
        loadCell(layer.getNameUniv());
    }

    /**
     * Load ColorTrans
     */
    public void loadColorTrans() throws Exception {
        loadCell(layer.getColorTrans());
    }

    /**
     * Save Name
     */
    public void saveName(String tmp) throws Exception {
        // Apart from Status, every cell saves through saveCell, which receives tmp unchanged.
        saveCell(tmp, layer.getLayerName());
    }

    /**
     * Save Color
     */
    public void saveColor(String tmp) throws Exception {
        saveCell(tmp, layer.getColor());
    }

    /**
     * Save Status; a value of 1 is stored as 2, anything else as 1
     */
    public void saveStatus(String namespace) throws Exception {
        // A status still at its default writes no element at all.
        if (layer.getStatus().isDefault()) {
            return;
        }
        // Status is written by hand so the translated value can be emitted; the namespace argument
        // is used as the element name.
        getXmlHelperW().writeStartElement(namespace, 0);
        // The cell attributes go out before the value, because an XML element's attributes must be
        // written before its content.
        writeCellAttributes(layer.getStatus().getCell());
        // Example: a model value of 1 is written as 2 and a model value of 2 is written as 1;
        // loadStatus turns those back into 1 and 2.
        getXmlHelperW().writeIntValue(layer.getStatus().getValue() == 1 ? 2 : 1);
        // Closes the element opened above, so every path past the default check writes exactly one
        // complete element.
        getXmlHelperW().writeEndElement();
    }

    /**
     * Save Visible
     */
    public void saveVisible(String tmp) throws Exception {
        saveCell(tmp, layer.getVisible());
    }

    /**
     * Save Print
     */
    public void savePrint(String tmp) throws Exception {
        saveCell(tmp, layer.getPrint());
    }

    /**
     * Save Active
     */
    public void saveActive(String tmp) throws Exception {
        saveCell(tmp, layer.getActive());
    }

    /**
     * Save Lock
     */
    public void saveLock(String tmp) throws Exception {
        saveCell(tmp, layer.getLock());
    }

    /**
     * Save Snap
     */
    public void saveSnap(String tmp) throws Exception {
        saveCell(tmp, layer.getSnap());
    }

    /**
     * Save Glue
     */
    public void saveGlue(String tmp) throws Exception {
        saveCell(tmp, layer.getGlue());
    }

    /**
     * Save NameUniv
     */
    public void saveNameUniv(String tmp) throws Exception {
        saveCell(tmp, layer.getNameUniv());
    }

    /**
     * Save ColorTrans
     */
    public void saveColorTrans(String tmp) throws Exception {
        // ColorTrans is the last of the eleven registered pairs. Each key in registerMappings
        // needs both a load and a save method in this class.
        saveCell(tmp, layer.getColorTrans());
    }
}
