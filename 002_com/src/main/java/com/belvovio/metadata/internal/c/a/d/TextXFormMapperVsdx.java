/*
 * Reads seven text-transform cells from VSDX XML into a TextXForm and has no save path. The
 * constructor fills the key table with one Load binding per cell name. When a cell is dispatched
 * by that name, the matching loader passes the corresponding TextXForm cell to loadCell.
 */
package com.belvovio.metadata.internal.c.a.d;

class TextXFormMapperVsdx extends AbstractVsdxMapper {
    /**
     * Target of every loader. It is set by the constructor before the key table is filled.
     */
    private TextXForm textXForm;

    public TextXFormMapperVsdx(TextXForm textXForm, VsdxMapperContext context) throws Exception {
        super(textXForm.getXmlInfo(), context);
        this.textXForm = textXForm;
        this.initKeyFunctions();
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        // Keys must match the XML cell names exactly. A cell whose name is not listed here is not
        // loaded by this mapper.
        this.getKeyFunc().add("TxtPinX", new MethodBinding[]{new MethodBinding(this, "LoadTxtPinX")});
        this.getKeyFunc().add("TxtPinY", new MethodBinding[]{new MethodBinding(this, "LoadTxtPinY")});
        this.getKeyFunc().add("TxtWidth", new MethodBinding[]{new MethodBinding(this, "LoadTxtWidth")});
        this.getKeyFunc().add("TxtHeight", new MethodBinding[]{new MethodBinding(this, "LoadTxtHeight")});
        this.getKeyFunc().add("TxtLocPinX", new MethodBinding[]{new MethodBinding(this, "LoadTxtLocPinX")});
        this.getKeyFunc().add("TxtLocPinY", new MethodBinding[]{new MethodBinding(this, "LoadTxtLocPinY")});
        this.getKeyFunc().add("TxtAngle", new MethodBinding[]{new MethodBinding(this, "LoadTxtAngle")});
    }

    public void loadTxtPinX() {
        // Each loader differs only in its getter. A new cell needs a getter call here and a key
        // entry above.
        this.loadCell(this.textXForm.getTxtPinX());
    }

    public void loadTxtPinY() {
        this.loadCell(this.textXForm.getTxtPinY());
    }

    public void loadTxtWidth() {
        this.loadCell(this.textXForm.getTxtWidth());
    }

    public void loadTxtHeight() {
        this.loadCell(this.textXForm.getTxtHeight());
    }

    public void loadTxtLocPinX() {
        this.loadCell(this.textXForm.getTxtLocPinX());
    }

    public void loadTxtLocPinY() {
        this.loadCell(this.textXForm.getTxtLocPinY());
    }

    public void loadTxtAngle() {
        // The angle loads like the other cells, with no separate value next to it.
        this.loadCell(this.textXForm.getTxtAngle());
    }
}
