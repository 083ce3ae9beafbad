/*
 * Reads a page element into a Page. Attributes fill the page's fields first, and then child
 * elements are dispatched by name: PageSheet goes to a shape loader and Rel sets the relationship
 * id. Handlers for the same two names are registered by their method names given as strings.
 */
package com.belvovio.metadata.internal.digest;

class PageSheetReader extends ShapeRecordReader {
    private Page page;
    private Diagram diagram;

    public PageSheetReader(Diagram diagram, Page page, LoadContext context) {
        super(page.getTarget(), context);
        this.diagram = diagram;
        this.page = page;
    }

    @Override
    protected void readChildElements() throws Exception {
        AttributeScanner scanner = new AttributeScanner();
        scanner.setValue("");

        // Elements other than PageSheet and Rel are passed over.
        while (XmlReaderUtil.readNextElement(scanner, this.getSource().getReader())) {
            if ("PageSheet".equals(scanner.getValue())) {
                this.loadPageSheet();
            } else if ("Rel".equals(scanner.getValue())) {
                this.loadRelId();
            }
        }

    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("PageSheet", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadPageSheet")});
        this.getHandlers().register("Rel", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadRelId")});
    }

    @Override
    protected void readAttributes() {
        this.page.setId(this.getLoadContext().readInt("ID", this.page.getId()));
        this.page.setName(this.getLoadContext().readString("Name", this.page.getName()));
        this.page.setNameU(this.getLoadContext().readString("NameU", this.page.getNameU()));
        this.page.setBackground(this.getLoadContext().readFlag("Background", this.page.getBackground()));
        // Unlike the other attributes, BackPage does not keep the page's current value: an absent
        // attribute sets it to -1.
        this.page.setBackPage(this.getLoadContext().readInt("BackPage", -1));
        this.page.setViewScale(this.getLoadContext().readDouble("ViewScale", this.page.getViewScale()));
        this.page.setViewCenterX(this.getLoadContext().readDouble("ViewCenterX", this.page.getViewCenterX()));
        this.page.setViewCenterY(this.getLoadContext().readDouble("ViewCenterY", this.page.getViewCenterY()));
        this.page.setReviewerId(this.getLoadContext().readInt("ReviewerID", this.page.getReviewerId()));
    }

    public void loadPageSheet() throws Exception {
        // The lookup uses the page sheet's reference key, taken after the sheet has been loaded.
        new ShapeLoader(this.diagram, this.page.getPageSheet(), this.getLoadContext()).load();
        this.page.setSheetReference(this.diagram.getSheetReferences().find(this.page.getPageSheet().getReferenceKey()));
    }

    public void loadRelId() {
        // An absent r:id sets the relationship id to an empty string.
        this.page.setRelId(this.getLoadContext().readString("r:id", ""));
    }
}
