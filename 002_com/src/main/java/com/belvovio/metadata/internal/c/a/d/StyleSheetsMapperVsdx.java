/*
 * Loads a collection of style sheets from a VSDX part. Each StyleSheet element produces a new
 * sheet, which StyleSheetMapperVsdx fills using the diagram and this mapper's reader, and the
 * sheet is appended once it is loaded. After the base finish step, the collection resolves its
 * references, at a point where every sheet has already been added.
 */
package com.belvovio.metadata.internal.c.a.d;

class StyleSheetsMapperVsdx extends AbstractVsdxMapper {
    private StyleSheetCollection sheets;
    private Diagram diagram;

    public StyleSheetsMapperVsdx(Diagram diagram, StyleSheetCollection sheets, VsdxMapperContext context) throws Exception {
        super(sheets.getNode(), context);
        this.diagram = diagram;
        this.sheets = sheets;
        this.registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getKeyFunc().register("StyleSheet", new MethodBinding[]{new MethodBinding(this, "LoadStyleSheet")});
    }

    @Override
    protected void finishLoad() throws Exception {
        super.finishLoad();
        this.sheets.resolveReferences();
    }

    public void loadStyleSheet() throws Exception {
        StyleSheet sheet = new StyleSheet(this.sheets.getNode());
        (new StyleSheetMapperVsdx(this.diagram, sheet, this.getXmlHelperR())).load();
        this.sheets.add(sheet);
    }
}
