/*
 * Moves seven text-transform cells between plain XML and a TextXForm, in both directions. Each
 * cell name is bound to a Load method and a Save method that pass the matching TextXForm cell to
 * loadCell or saveCell. The Del attribute is read and written apart from the cells and marks the
 * whole transform as deleted.
 */
package com.belvovio.metadata.internal.c.a.d;

class TextXFormMapperXML extends AbstractParaXmlMapper {
    /**
     * The shared target of all the load and save methods, fixed by the constructor.
     */
    private TextXForm textXForm;

    public TextXFormMapperXML(TextXForm textXForm, XmlMapperContext context) throws Exception {
        super(textXForm.getXmlInfo(), context);
        this.textXForm = textXForm;
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        // The Load binding comes first and the Save binding second. Each save method is called
        // with the key it is registered under.
        this.getKeyFunctions().add("TxtPinX", new MethodBinding[]{new MethodBinding(this, "LoadTxtPinX"), new MethodBinding(this, "SaveTxtPinX")});
        this.getKeyFunctions().add("TxtPinY", new MethodBinding[]{new MethodBinding(this, "LoadTxtPinY"), new MethodBinding(this, "SaveTxtPinY")});
        this.getKeyFunctions().add("TxtWidth", new MethodBinding[]{new MethodBinding(this, "LoadTxtWidth"), new MethodBinding(this, "SaveTxtWidth")});
        this.getKeyFunctions().add("TxtHeight", new MethodBinding[]{new MethodBinding(this, "LoadTxtHeight"), new MethodBinding(this, "SaveTxtHeight")});
        this.getKeyFunctions().add("TxtLocPinX", new MethodBinding[]{new MethodBinding(this, "LoadTxtLocPinX"), new MethodBinding(this, "SaveTxtLocPinX")});
        this.getKeyFunctions().add("TxtLocPinY", new MethodBinding[]{new MethodBinding(this, "LoadTxtLocPinY"), new MethodBinding(this, "SaveTxtLocPinY")});
        this.getKeyFunctions().add("TxtAngle", new MethodBinding[]{new MethodBinding(this, "LoadTxtAngle"), new MethodBinding(this, "SaveTxtAngle")});
    }

    @Override
    protected void loadAttributes() {
        // The current isDeleted value is the fallback, so a missing Del leaves the flag unchanged.
        this.textXForm.setDeleted(this.getXmlHelperR().readBoolean("Del", this.textXForm.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Written on every save with the current flag, whether it is true or false.
        this.getXmlHelperW().writeBoolean("Del", this.textXForm.isDeleted());
    }

    public void loadTxtPinX() throws Exception {
        // The load side reads a cell only; none of these cells carries a separate value.
        this.loadCell(this.textXForm.getTxtPinX());
    }

    public void loadTxtPinY() throws Exception {
        this.loadCell(this.textXForm.getTxtPinY());
    }

    public void loadTxtWidth() throws Exception {
        this.loadCell(this.textXForm.getTxtWidth());
    }

    public void loadTxtHeight() throws Exception {
        this.loadCell(this.textXForm.getTxtHeight());
    }

    public void loadTxtLocPinX() throws Exception {
        this.loadCell(this.textXForm.getTxtLocPinX());
    }

    public void loadTxtLocPinY() throws Exception {
        this.loadCell(this.textXForm.getTxtLocPinY());
    }

    public void loadTxtAngle() throws Exception {
        this.loadCell(this.textXForm.getTxtAngle());
    }

    public void saveTxtPinX(String key) throws Exception {
        // The key passes straight through to saveCell, so the saved name always matches the name
        // loadTxtPinX is bound to.
        this.saveCell(key, this.textXForm.getTxtPinX());
    }

    public void saveTxtPinY(String key) throws Exception {
        this.saveCell(key, this.textXForm.getTxtPinY());
    }

    public void saveTxtWidth(String key) throws Exception {
        this.saveCell(key, this.textXForm.getTxtWidth());
    }

    public void saveTxtHeight(String key) throws Exception {
        this.saveCell(key, this.textXForm.getTxtHeight());
    }

    public void saveTxtLocPinX(String key) throws Exception {
        this.saveCell(key, this.textXForm.getTxtLocPinX());
    }

    public void saveTxtLocPinY(String key) throws Exception {
        this.saveCell(key, this.textXForm.getTxtLocPinY());
    }

    public void saveTxtAngle(String key) throws Exception {
        // Same pattern as the other save methods: only the cell is written, under its registered
        // key.
        this.saveCell(key, this.textXForm.getTxtAngle());
    }
}
