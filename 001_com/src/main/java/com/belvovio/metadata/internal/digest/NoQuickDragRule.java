/*
 * Reads and writes a geom's NoQuickDrag cell. A "NoQuickDrag" handler is registered on top of the
 * base handlers, and collectCells adds the cell. write emits an element holding the row attributes
 * and the cell's value, but only when the cell is not inherited.
 */
package com.belvovio.metadata.internal.digest;

class NoQuickDragRule extends GeomRule {
    private Geom geom;
    private ParserContext context;

    public NoQuickDragRule(Geom geom, ParserContext context) throws Exception {
        super(geom, context);
        this.geom = geom;
        this.context = context;
    }

    @Override
    protected void initHandlers() throws Exception {
        super.initHandlers();
        getHandlers().register("NoQuickDrag", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadNoQuickDrag")});
    }

    @Override
    public void read() throws Exception {
        super.read();
    }

    @Override
    public void write() throws Exception {
        // A skipped element writes nothing, not even the base rule's output.
        if (!getElementInfo().isSkipped()) {
            super.write();
            // An inherited value adds nothing beyond what super.write produced.
            if (!this.geom.getNoQuickDrag().isInherited()) {
                getWriter().writeStartElement(getElementInfo().getName(), 2);
                writeRowAttributes();
                applyOption("NoQuickDrag");
                getWriter().writeEndElement();
            }
        }
    }

    @Override
    public void collectCells() throws Exception {
        addCell(this.geom.getNoQuickDrag());
    }

    /**
     * The option string becomes the written cell's name, with the value taken from the NoQuickDrag
     * cell.
     */
    public void applyOption(String option) throws Exception {
        writeCell(option, this.geom.getNoQuickDrag(), 2);
    }
}
