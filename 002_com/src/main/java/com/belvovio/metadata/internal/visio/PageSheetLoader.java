/*
 * Reads a page element into a Page. readAttributes copies the element's attributes. Child elements
 * named PageSheet and Rel are handled by loadPageSheet and loadRelId, which applyChildren calls
 * while iterating the node's children and which readChildren registers as named handlers.
 * loadPageSheet also links the page to the matching entry in the diagram's sheet registry.
 */
package com.belvovio.metadata.internal.visio;

class PageSheetLoader extends ShapeLoader {
    private Page page;
    private Diagram diagram;

    public PageSheetLoader(final Diagram diagram, final Page page, final LoadContext loadContext) {
        super(page.getSource(), loadContext);

        this.diagram = diagram;
        this.page = page;
    }

    @Override
    protected void applyChildren() throws Exception {
        ElementCursor cursor = new ElementCursor();
        cursor.setName("");
        while (ElementMatcher.next(cursor, getOwner().getNode())) {
            if ("PageSheet".equals(cursor.getName())) {
                loadPageSheet();
            } else if ("Rel".equals(cursor.getName())) {
                loadRelId();
            }
        }
    }

    @Override
    protected void readChildren() throws Exception {
        getAttributes().register("PageSheet", new ElementHandler[]{new ElementHandler(this, "LoadPageSheet")});
        getAttributes().register("Rel", new ElementHandler[]{new ElementHandler(this, "LoadRelId")});
    }

    @Override
    protected void readAttributes() {
        // Each attribute falls back to the page's current value, except BackPage. BackPage falls
        // back to -1, so it is reset whenever the attribute is absent.
        page.setId(getShapeState().getInt("ID", page.getId()));
        page.setName(getShapeState().getString("Name", page.getName()));
        page.setNameU(getShapeState().getString("NameU", page.getNameU()));
        page.setBackground(getShapeState().getBoolean("Background", page.isBackground()));
        page.setBackPage(getShapeState().getInt("BackPage", -1));
        page.setViewScale(getShapeState().getDouble("ViewScale", page.getViewScale()));
        page.setViewCenterX(getShapeState().getDouble("ViewCenterX", page.getViewCenterX()));
        page.setViewCenterY(getShapeState().getDouble("ViewCenterY", page.getViewCenterY()));
        page.setReviewerId(getShapeState().getInt("ReviewerID", page.getReviewerId()));
    }

    public void loadPageSheet() throws Exception {
        new ShapeSheetReader(diagram, page.getPageSheet(), getShapeState()).read();
        // The lookup comes after the read, so it uses the page sheet's key as it stands after
        // reading.
        page.setSheetEntry(diagram.getSheetRegistry().find(page.getPageSheet().getSheetKey()));
    }

    public void loadRelId() {
        // A missing r:id gives an empty string.
        page.setRelId(getShapeState().getString("r:id", ""));
    }
}
