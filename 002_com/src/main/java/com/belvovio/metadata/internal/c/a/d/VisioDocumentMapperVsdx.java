/*
 * Loads the root VisioDocument element of a VSDX document into a Diagram. load() checks the root
 * element's name, then the inherited load sends each child element to its handler. Larger parts,
 * such as document settings, style sheets, the document sheet, header/footer and event items, go
 * to nested mappers that share context c. Colour entries and face names are filled into the
 * diagram's tables here, and the reader's j() runs after loading whether or not it failed.
 */
package com.belvovio.metadata.internal.c.a.d;

class VisioDocumentMapperVsdx extends aex {
    private Diagram diagram;

    public VisioDocumentMapperVsdx(Diagram diagram, afe context) throws Exception {
        super(diagram.c(), context);
        this.diagram = diagram;

        a();
        // The three default fonts are added before any FaceName is read, so a FaceName using one
        // of their names is not added again by loadFaceName.
        addDefaultFonts();
    }

    // Adds a fixed set of font faces to the diagram's font list
    private void addDefaultFonts() {
        String[] faces = new String[]{"Arial Unicode MS", "Symbol", "Wingdings"};
        for (String name : faces) {
            Font font = new Font(diagram.brh().a());
            font.setName(name);
            // Each ID is one more than the value that the font list's a(font) returns.
            font.qY(diagram.brh().a(font) + 1);
        }
    }

    @Override
    protected void a() throws Exception {
        getKeyFunc().a("DocumentSettings", new ua[]{new ua(this, "LoadDocumentSettings")});
        getKeyFunc().a("Colors", new ua[]{new ua(this, "LoadColors")});
        getKeyFunc().a("ColorEntry", new ua[]{new ua(this, "LoadColorEntry")});
        getKeyFunc().a("FaceNames", new ua[]{new ua(this, "LoadFaceNames")});
        getKeyFunc().a("FaceName", new ua[]{new ua(this, "LoadFaceName")});
        getKeyFunc().a("StyleSheets", new ua[]{new ua(this, "LoadStyleSheets")});
        getKeyFunc().a("DocumentSheet", new ua[]{new ua(this, "LoadDocumentSheet")});
        getKeyFunc().a("EventList", new ua[]{new ua(this, "LoadEventList")});
        getKeyFunc().a("EventItem", new ua[]{new ua(this, "LoadEventItem")});
        getKeyFunc().a("HeaderFooter", new ua[]{new ua(this, "LoadHeaderFooter")});
    }

    @Override
    public void load()
            throws Exception {
        try {
            ur name = new ur();
            name.a("");
            // A missing root element and one with another name are both reported through hq.a.
            if (!getXmlHelperR().a(name) || !("VisioDocument".equals(name.a()))) {
                hq.a(yt.a("noexpelem", "VisioDocument"));
            }

            super.load();
        } finally {
            getXmlHelperR().j();
        }
    }

    public void loadDocumentSettings()
            throws Exception {
        DocumentSettingMapperVsdx mapper = new DocumentSettingMapperVsdx(diagram.brf(), c);
        mapper.load();
    }

    public void loadColors() {

    }

    public void loadColorEntry() {
        int id = getXmlHelperR().b("IX", Integer.MIN_VALUE);
        // Entries are found by IX, so a repeated IX updates the existing entry's colour instead of
        // adding a second entry. Example: IX 3, not yet present, creates entry 3; a second IX 3
        // overwrites its RGB.
        ColorEntry ce = diagram.brg().rj(id);
        if (ce == null) {
            ce = new ColorEntry(diagram.brg().a());
            ce.qZ(id);
            diagram.brg().a(ce);
        }
        // A missing RGB falls back to black, "#000000".
        ce.n(tr.e(getXmlHelperR().a("RGB", "#000000")));
    }

    public void loadFaceNames() {

    }

    public void loadFaceName() throws Exception {
        Font font = new Font(diagram.brh().a());
        mu mapper = new mu(font, c);
        mapper.load();

        // Only fonts whose name is not already in the list are passed to a(font) and given an ID.
        if (diagram.brh().ml(font.getName()) == null) {
            font.qY(diagram.brh().a(font) + 1);
        }
    }

    public void loadStyleSheets()
            throws Exception {
        StyleSheetsMapperVsdx mapper = new StyleSheetsMapperVsdx(diagram, diagram.brb(), c);
        mapper.load();
    }

    public void loadDocumentSheet()
            throws Exception {
        DocumentSheetMapperVsdx mapper = new DocumentSheetMapperVsdx(diagram, c);
        mapper.load();
    }

    public void loadHeaderFooter()
            throws Exception {
        HeaderFooterMapperVsdx mapper = new HeaderFooterMapperVsdx(diagram.brl(), c);
        mapper.load();
    }

    public void loadEventList() {

    }

    public void loadEventItem()
            throws Exception {
        EventItem ev = new EventItem(diagram.brk().a());
        EventItemMapperVsdx mapper = new EventItemMapperVsdx(ev, c);
        mapper.load();
        diagram.brk().a(ev);
    }
}
