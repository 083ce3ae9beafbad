/*
 * Loads a page's shapes and connections from Vsdx data. A Shapes key delegates to a shapes mapper
 * over the page's shape collection, and each Connect key builds one connection.
 */
package com.belvovio.metadata.internal.c.a.d;

class PageContentMapperVsdx extends AbstractVsdxMapper {

    private Diagram diagram;
    private Page page;

    public PageContentMapperVsdx(Diagram diagram, Page page, VsdxMapperContext context) throws Exception {
        super(page.getElement(), context);
        this.diagram = diagram;
        this.page = page;

        registerKeyFuncs();
    }

    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("Shapes", new MethodBinding[] { new MethodBinding(this, "LoadShapes") });
        getKeyFunc().register("Connects", new MethodBinding[] { new MethodBinding(this, "LoadConnects") });
        getKeyFunc().register("Connect", new MethodBinding[] { new MethodBinding(this, "LoadConnect") });
    }

    public void loadShapes() throws Exception {
        new ShapesMapperVsdx(null, diagram, page.getShapes(), getXmlHelperR()).load();

    }

    /**
     * Has no work of its own; individual Connect entries go through loadConnect.
     */
    public void loadConnects() {
    }

    public void loadConnect() throws Exception {
        // The new Connect is added to the page only after its mapper finishes loading, so a failed
        // load adds nothing.
        Connect connect = new Connect(page.getConnects().getParent());
        new ConnectMapper(connect,  getXmlHelperR()).load();

        page.getConnects().add(connect);
    }
}
