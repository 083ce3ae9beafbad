/*
 * Writes an AvoidPageBreaks element for a page layout, taking its value from the layout's
 * page-top-margin cell. Nothing is written when the element is skipped or the cell is inherited.
 */
package com.belvovio.metadata.internal.digest;

class PageBreakRule extends PageRule {
    private PageLayout layout;

    public PageBreakRule(PageLayout layout, ParserContext context) throws Exception {
        super(layout, context);
        this.layout = layout;
    }

    @Override
    public void read() throws Exception {
        super.read();
    }

    @Override
    public void write() throws Exception {
        if (!getElementInfo().isSkipped()) {
            super.write();
            if (!this.layout.getPageMarginTop().isInherited()) {
                // Unlike the geom rules, no row attributes are written between the start and end
                // of the element.
                getWriter().writeStartElement(getElementInfo().getName(), 2);
                applyOption("AvoidPageBreaks");
                getWriter().writeEndElement();
            }
        }
    }

    @Override
    public void collectCells() throws Exception {
        addCell(this.layout.getPageMarginTop());
    }

    public void applyOption(String option) throws Exception {
        writeCell(option, this.layout.getPageMarginTop(), 2);
    }
}
