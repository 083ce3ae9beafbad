/*
 * Loads and saves one MoveTo element for the section handler framework. On load, loadLinks takes
 * the IX index and Del flag from attributes, and readChildren fills the X and Y cells from child
 * elements. On save, saveLinks writes IX and Del, and writeInitialValues writes the X and Y cells
 * under those names. The handler works on the MoveTo given at construction and passes that
 * object's parent to the base class.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.text.lookup.FieldKeyIndex;

class MoveToHandler extends SectionHandlerBase {
    public MoveToHandler(MoveTo moveTo, ParserContext context) throws Exception {
        super(moveTo.getParent(), context);
        this.moveTo = moveTo;
    }

    @Override
    protected void readChildren() throws Exception {
        AttributeScanner attrs = new AttributeScanner();

        // Only X and Y children are read; other names are passed over until the MoveTo element
        // ends.
        while (this.getXmlReader().nextElement(attrs, "MoveTo")) {
            switch (SECTION_KEYS.indexOf(attrs.getName())) {
                case 0:
                    this.readX();
                    break;
                case 1:
                    this.readY();
                    break;
            }
        }
    }

    @Override
    protected void writeInitialValues() throws Exception {
        this.writeX("X");
        this.writeY("Y");
    }

    @Override
    protected void loadLinks() {
        // An absent attribute keeps the current index or deleted state.
        moveTo.setIndex(this.getXmlReader().readInt("IX", moveTo.getIndex()));
        moveTo.setDeleted(this.getXmlReader().readBoolean("Del", moveTo.isDeleted()));
    }

    @Override
    protected void saveLinks() throws Exception {
        this.getXmlWriter().writeInt("IX", moveTo.getIndex());
        this.getXmlWriter().writeBoolean("Del", moveTo.isDeleted());
    }

    public void readX() throws Exception {
        this.readCell(moveTo.getX());
    }

    public void readY() throws Exception {
        this.readCell(moveTo.getY());
    }

    public void writeX(String ixKey) throws Exception {
        this.writeCell(ixKey, moveTo.getX());
    }

    public void writeY(String iyKey) throws Exception {
        this.writeCell(iyKey, moveTo.getY());
    }

    private static final FieldKeyIndex SECTION_KEYS = new FieldKeyIndex("X", "Y");

    private MoveTo moveTo;
}
