/*
 * Loads a foreign object's four image placement measurements and its Del attribute from the
 * current XML element into a Foreign. readKey maps a key name to one of the four load methods, and
 * each of those reads through the base class's readLineStyle. readChildren registers the same four
 * names against element handlers, and readAttributes updates Del.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.util.lookup.KeywordIndex;

class ForeignLoader extends ShapeLoader {
    private Foreign foreign;
    private static final KeywordIndex OFFSET_KEYS = new KeywordIndex("ImgOffsetX", "ImgOffsetY", "ImgWidth", "ImgHeight");

    public ForeignLoader(Foreign foreign, LoadContext ctx) {
        super(foreign.getNode(), ctx);
        this.foreign = foreign;
    }

    public void readKey(String key) {
        // Keys map by their position in OFFSET_KEYS; any index outside 0 to 3 matches no case and
        // nothing is read.
        switch (OFFSET_KEYS.indexOf(key)) {
            case 0:
                this.loadImgOffsetX();
                break;
            case 1:
                this.loadImgOffsetY();
                break;
            case 2:
                this.loadImgWidth();
                break;
            case 3:
                this.loadImgHeight();
        }

    }

    @Override
    protected void readChildren() throws Exception {
        this.getAttributes().register("ImgOffsetX", new ElementHandler[]{new ElementHandler(this, "LoadImgOffsetX")});
        this.getAttributes().register("ImgOffsetY", new ElementHandler[]{new ElementHandler(this, "LoadImgOffsetY")});
        this.getAttributes().register("ImgWidth", new ElementHandler[]{new ElementHandler(this, "LoadImgWidth")});
        this.getAttributes().register("ImgHeight", new ElementHandler[]{new ElementHandler(this, "LoadImgHeight")});
    }

    @Override
    protected void readAttributes() {
        // Del keeps its current value when the attribute is absent.
        this.foreign.setDel(this.getShapeState().getBool("Del", this.foreign.getDel()));
    }

    public void loadImgOffsetX() {
        this.readLineStyle(this.foreign.getImgOffsetX());
    }

    public void loadImgOffsetY() {
        this.readLineStyle(this.foreign.getImgOffsetY());
    }

    public void loadImgWidth() {
        this.readLineStyle(this.foreign.getImgWidth());
    }

    public void loadImgHeight() {
        this.readLineStyle(this.foreign.getImgHeight());
    }
}
