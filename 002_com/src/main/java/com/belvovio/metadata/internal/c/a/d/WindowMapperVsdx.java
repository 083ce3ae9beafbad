/*
 * Loads one window's settings from VSDX into a Window. b() reads the window element's attributes,
 * using the window's current values as fallbacks, and links the window to a master and a page of
 * the diagram. Each child element is then sent by name to a handler, which reads that element's
 * content through the reader and sets one window property.
 */
package com.belvovio.metadata.internal.c.a.d;

class WindowMapperVsdx extends aex {
    private Window window;
    /**
     * Used only to resolve the Master and Page attributes to objects of the diagram.
     */
    private Diagram diagram;

    public WindowMapperVsdx(Diagram diagram, Window window, afd context) throws Exception {
        super(window.a(), context);
        this.diagram = diagram;
        this.window = window;
        a();
    }

    @Override
    protected void a() throws Exception {
        getKeyFunc().a("StencilGroup", new ua[]{new ua(this, "LoadStencilGroup")});
        getKeyFunc().a("StencilGroupPos", new ua[]{new ua(this, "LoadStencilGroupPos")});
        getKeyFunc().a("ShowRulers", new ua[]{new ua(this, "LoadShowRulers")});
        getKeyFunc().a("ShowGrid", new ua[]{new ua(this, "LoadShowGrid")});
        getKeyFunc().a("ShowPageBreaks", new ua[]{new ua(this, "LoadShowPageBreaks")});
        getKeyFunc().a("ShowGuides", new ua[]{new ua(this, "LoadShowGuides")});
        getKeyFunc().a("ShowConnectionPoints", new ua[]{new ua(this, "LoadShowConnectionPoints")});
        getKeyFunc().a("GlueSettings", new ua[]{new ua(this, "LoadGlueSettings")});
        getKeyFunc().a("SnapSettings", new ua[]{new ua(this, "LoadSnapSettings")});
        getKeyFunc().a("SnapExtensions", new ua[]{new ua(this, "LoadSnapExtensions")});
        getKeyFunc().a("SnapAngles", new ua[]{new ua(this, "LoadSnapAngles")});
        getKeyFunc().a("SnapAngle", new ua[]{new ua(this, "LoadSnapAngle")});
        getKeyFunc().a("DynamicGridEnabled", new ua[]{new ua(this, "LoadDynamicGridEnabled")});
        getKeyFunc().a("TabSplitterPos", new ua[]{new ua(this, "LoadTabSplitterPos")});
    }

    @Override
    protected void b() throws Exception {
        window.qY(getXmlHelperR().b("ID", window.getID()));
        // The window type is turned into a string with tr.d to serve as the fallback, and the
        // string that is read is converted back with tr.h; ContainerType does the same with tr.e
        // and tr.i.
        String windowType = getXmlHelperR().a("WindowType", tr.d(window.bBB()));
        window.tC(tr.h(windowType));
        window.tD(getXmlHelperR().b("WindowState", window.bBC()));
        window.mN(getXmlHelperR().a("Document", window.bBD()));
        window.tE(getXmlHelperR().b("WindowLeft", window.bBE()));
        window.tF(getXmlHelperR().b("WindowTop", window.bBF()));
        window.cD(getXmlHelperR().a("WindowWidth", window.bBG()));
        window.cE(getXmlHelperR().a("WindowHeight", window.bBH()));
        // Master is read as a number with -1 as the fallback and is looked up in diagram.brc() at
        // this point, so only masters already in that collection can be matched.
        window.c(diagram.brc().sI(getXmlHelperR().b("Master", -1)));
        String containerType = getXmlHelperR().a("ContainerType", tr.e(window.bBI()));
        window.tG(tr.i(containerType));
        window.tH(getXmlHelperR().b("Container", window.bBJ()));
        window.tI(getXmlHelperR().b("Sheet", window.bBK()));
        window.tJ(getXmlHelperR().c("ReadOnly", window.bBL()));
        window.tK(getXmlHelperR().b("ParentWindow", window.bBM()));
        // Page works the same way against diagram.brd(), also with -1 as the fallback.
        window.g(diagram.brd().sQ(getXmlHelperR().b("Page", -1)));
        window.dh(getXmlHelperR().a("ViewScale", window.bwB()));
        window.di(getXmlHelperR().a("ViewCenterX", window.bwC()));
        window.dj(getXmlHelperR().a("ViewCenterY", window.bwD()));
    }

    public void loadStencilGroup() throws Exception {
        window.mM(getXmlHelperR().c());
    }

    public void loadStencilGroupPos() throws Exception {
        window.tw(getXmlHelperR().e());
    }

    public void loadShowRulers() throws Exception {
        window.tx(getXmlHelperR().f());
    }

    public void loadShowGrid() throws Exception {
        window.ty(getXmlHelperR().f());
    }

    public void loadShowPageBreaks() throws Exception {
        window.tz(getXmlHelperR().f());
    }

    public void loadShowGuides() throws Exception {
        window.tA(getXmlHelperR().f());
    }

    public void loadShowConnectionPoints() throws Exception {
        window.tB(getXmlHelperR().f());
    }

    public void loadGlueSettings() throws Exception {
        window.rS(getXmlHelperR().e());
    }

    public void loadSnapSettings() throws Exception {
        window.rT(getXmlHelperR().e());
    }

    public void loadSnapExtensions() throws Exception {
        window.rU(getXmlHelperR().e());
    }

    /**
     * The SnapAngles wrapper itself carries nothing; each angle comes from a SnapAngle child
     * handled by loadSnapAngle.
     */
    public void loadSnapAngles() {

    }

    public void loadSnapAngle() throws Exception {
        double angle = getXmlHelperR().g();
        // Each SnapAngle element passes one angle to window.brU().db, in document order.
        window.brU().db(angle);
    }

    public void loadDynamicGridEnabled() throws Exception {
        window.rV(getXmlHelperR().f());
    }

    public void loadTabSplitterPos() throws Exception {
        window.dk(getXmlHelperR().g());
    }
}
