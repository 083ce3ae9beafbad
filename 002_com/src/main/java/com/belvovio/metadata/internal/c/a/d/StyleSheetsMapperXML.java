/*
 * Loads the StyleSheet elements of an XML document into a collection, one new sheet per element,
 * each filled by StyleSheetMapperXML with the shared factory and appended after loading. Once
 * every element has been handled and the base finish step has run, the collection resolves its
 * references.
 */
package com.belvovio.metadata.internal.c.a.d;

class StyleSheetsMapperXML extends AbstractXmlMapper {
    private StyleSheetCollection sheets;
    private MapperXMLFactory factory;

    public StyleSheetsMapperXML(StyleSheetCollection sheets, XmlMapperContext context, MapperXMLFactory factory) throws Exception {
        super(sheets.getNode(), context);
        this.sheets = sheets;
        this.factory = factory;
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("StyleSheet", new MethodBinding[]{new MethodBinding(this, "LoadStyleSheet")});
    }

    @Override
    protected void finishLoad() throws Exception {
        super.finishLoad();
        this.sheets.resolveReferences();
    }

    public void loadStyleSheet() throws Exception {
        StyleSheet sheet = new StyleSheet(this.sheets.getNode());
        (new StyleSheetMapperXML(sheet, this.getXmlHelperR(), this.factory)).load();
        this.sheets.add(sheet);
    }
}
