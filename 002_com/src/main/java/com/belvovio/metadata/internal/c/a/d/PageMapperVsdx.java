/*
 * Loads a Page from its Vsdx page element. Attributes fill the page's own fields, and the
 * PageSheet child goes to a PageSheetMapperVsdx that shares this mapper's reader. The Rel child
 * gives the page's "r:id" relationship id. The constructor builds the two-entry handler table only
 * after diagram and page are stored, because both handlers use them.
 */
package com.belvovio.metadata.internal.c.a.d;

class PageMapperVsdx extends AbstractVsdxMapper {

    private Page page;
    private Diagram diagram;

    public PageMapperVsdx(Diagram diagram, Page page, VsdxMapperContext context) throws Exception {
        super(page.getNode(), context);
        this.diagram = diagram;
        this.page = page;
        initKeyFunc();
    }

    @Override
    protected void initKeyFunc() throws Exception {
        getKeyFunc().add("PageSheet", new MethodBinding[] { new MethodBinding(this, "LoadPageSheet") });
        getKeyFunc().add("Rel", new MethodBinding[] { new MethodBinding(this, "LoadRelId") });
    }

    @Override
    protected void loadAttributes() {
        page.setID(getXmlHelperR().readIntAttribute("ID", page.getID()));
        page.setName(getXmlHelperR().readStringAttribute("Name", page.getName()));
        page.setNameU(getXmlHelperR().readStringAttribute("NameU", page.getNameU()));
        page.setBackground(getXmlHelperR().readBoolAttribute("Background", page.getBackground()));
        // BackPage alone passes -1 as its fallback instead of the page's current value, unlike
        // every other attribute here.
        page.setBackPage(getXmlHelperR().readIntAttribute("BackPage", -1));
        page.setViewScale(getXmlHelperR().readDoubleAttribute("ViewScale", page.getViewScale()));
        page.setViewCenterX(getXmlHelperR().readDoubleAttribute("ViewCenterX", page.getViewCenterX()));
        page.setViewCenterY(getXmlHelperR().readDoubleAttribute("ViewCenterY", page.getViewCenterY()));
        page.setReviewerID(getXmlHelperR().readIntAttribute("ReviewerID", page.getReviewerID()));
    }

    public void loadPageSheet() throws Exception {
        (new PageSheetMapperVsdx(diagram, page.getPageSheet(), getXmlHelperR())).load();
        // The lookup runs after the sheet has been loaded, so it uses whatever sheet id loading
        // left on the page sheet. The sheet found in the diagram's registry becomes the page's
        // linked sheet.
        page.setLinkedSheet(diagram.getSheetRegistry().find(page.getPageSheet().getSheetId()));
    }

    public void loadRelId() {
        page.setRelId(getXmlHelperR().readStringAttribute("r:id", ""));
    }
}
