/*
 * Reads and writes the seven text transform cells of a TextXForm (pin, size, local pin and angle)
 * plus its Del attribute. registerHandlers pairs each cell name with a load and a save handler.
 * readChildren walks the element's children and dispatches by position in TEXT_KEYS, and
 * writeChildren calls the save methods in that same order. Each load method reads one cell through
 * readCell, and each save method writes it through writeCell under the key its caller passes.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.util.lookup.KeywordIndex;

class TextXFormLoader extends PagePropsHandlerBase {
    private TextXForm textXForm;
    /**
     * Order matters: readChildren's case numbers are positions in this list, so inserting or
     * reordering a name shifts every later case.
     */
    private static final KeywordIndex TEXT_KEYS = new KeywordIndex("TxtPinX", "TxtPinY", "TxtWidth", "TxtHeight", "TxtLocPinX", "TxtLocPinY", "TxtAngle");

    public TextXFormLoader(TextXForm textXForm, ElementContext ctx) throws Exception {
        super(textXForm.getNode(), ctx);
        this.textXForm = textXForm;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each name gets a two-element array, with the load handler first and the save handler
        // second.
        this.getHandlers().register("TxtPinX", new ElementHandler[]{new ElementHandler(this, "LoadTxtPinX"), new ElementHandler(this, "SaveTxtPinX")});
        this.getHandlers().register("TxtPinY", new ElementHandler[]{new ElementHandler(this, "LoadTxtPinY"), new ElementHandler(this, "SaveTxtPinY")});
        this.getHandlers().register("TxtWidth", new ElementHandler[]{new ElementHandler(this, "LoadTxtWidth"), new ElementHandler(this, "SaveTxtWidth")});
        this.getHandlers().register("TxtHeight", new ElementHandler[]{new ElementHandler(this, "LoadTxtHeight"), new ElementHandler(this, "SaveTxtHeight")});
        this.getHandlers().register("TxtLocPinX", new ElementHandler[]{new ElementHandler(this, "LoadTxtLocPinX"), new ElementHandler(this, "SaveTxtLocPinX")});
        this.getHandlers().register("TxtLocPinY", new ElementHandler[]{new ElementHandler(this, "LoadTxtLocPinY"), new ElementHandler(this, "SaveTxtLocPinY")});
        this.getHandlers().register("TxtAngle", new ElementHandler[]{new ElementHandler(this, "LoadTxtAngle"), new ElementHandler(this, "SaveTxtAngle")});
    }

    @Override
    protected void readChildren() throws Exception {
        ElementCursor cursor = new ElementCursor();

        // Loops over the TextXForm element's children; a name not in TEXT_KEYS matches no case and
        // is skipped.
        while (this.getReader().nextChild(cursor, "TextXForm")) {
            switch (TEXT_KEYS.indexOf(cursor.getName())) {
                case 0:
                    this.loadTxtPinX();
                    break;
                case 1:
                    this.loadTxtPinY();
                    break;
                case 2:
                    this.loadTxtWidth();
                    break;
                case 3:
                    this.loadTxtHeight();
                    break;
                case 4:
                    this.loadTxtLocPinX();
                    break;
                case 5:
                    this.loadTxtLocPinY();
                    break;
                case 6:
                    this.loadTxtAngle();
            }
        }

    }

    @Override
    protected void writeChildren() throws Exception {
        // Every cell is written on each save, in the same order as TEXT_KEYS, whatever was present
        // when reading.
        this.saveTxtPinX("TxtPinX");
        this.saveTxtPinY("TxtPinY");
        this.saveTxtWidth("TxtWidth");
        this.saveTxtHeight("TxtHeight");
        this.saveTxtLocPinX("TxtLocPinX");
        this.saveTxtLocPinY("TxtLocPinY");
        this.saveTxtAngle("TxtAngle");
    }

    @Override
    protected void readAttributes() {
        // Del keeps its current value when the attribute is absent, so a missing attribute never
        // clears it.
        this.textXForm.setDel(this.getReader().getBool("Del", this.textXForm.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // Del is always written, mirroring the read in readAttributes.
        this.getWriter().writeBool("Del", this.textXForm.getDel());
    }

    public void loadTxtPinX() throws Exception {
        // Each load method handles exactly one TEXT_KEYS entry and reads only that cell.
        this.readCell(this.textXForm.getTxtPinX());
    }

    public void loadTxtPinY() throws Exception {
        this.readCell(this.textXForm.getTxtPinY());
    }

    public void loadTxtWidth() throws Exception {
        this.readCell(this.textXForm.getTxtWidth());
    }

    public void loadTxtHeight() throws Exception {
        this.readCell(this.textXForm.getTxtHeight());
    }

    public void loadTxtLocPinX() throws Exception {
        this.readCell(this.textXForm.getTxtLocPinX());
    }

    public void loadTxtLocPinY() throws Exception {
        this.readCell(this.textXForm.getTxtLocPinY());
    }

    public void loadTxtAngle() throws Exception {
        this.readCell(this.textXForm.getTxtAngle());
    }

    public void saveTxtPinX(String key) throws Exception {
        // The key comes from the caller, so writeChildren decides the element name written for
        // this cell.
        this.writeCell(key, this.textXForm.getTxtPinX());
    }

    public void saveTxtPinY(String key) throws Exception {
        this.writeCell(key, this.textXForm.getTxtPinY());
    }

    public void saveTxtWidth(String key) throws Exception {
        this.writeCell(key, this.textXForm.getTxtWidth());
    }

    public void saveTxtHeight(String key) throws Exception {
        this.writeCell(key, this.textXForm.getTxtHeight());
    }

    public void saveTxtLocPinX(String key) throws Exception {
        this.writeCell(key, this.textXForm.getTxtLocPinX());
    }

    public void saveTxtLocPinY(String key) throws Exception {
        this.writeCell(key, this.textXForm.getTxtLocPinY());
    }

    public void saveTxtAngle(String key) throws Exception {
        this.writeCell(key, this.textXForm.getTxtAngle());
    }
}
