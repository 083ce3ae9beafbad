/*
 * Fills a ConnectorScheme from its style-matrix element. The name attribute is read in
 * loadAttributes. Each style list is then handed to a nested list mapper that writes into one of
 * the scheme's collections: fill, background fill, line and effect styles. The fill and
 * background-fill lists use the same mapper type but different target collections.
 */
package com.belvovio.metadata.internal.c.a.d;

class ConnectorSchemeMapperVsdx extends AbstractVsdxMapper
{
    private ConnectorScheme connectorScheme;

    public ConnectorSchemeMapperVsdx(ConnectorScheme connectorScheme, VsdxMapperContext context) throws Exception {
        super(connectorScheme.getOwnerNode(), context);
        this.connectorScheme = connectorScheme;
        // Registration follows the field assignment, because each loader uses connectorScheme.
        registerHandlers();
    }

    @Override
    protected void loadAttributes() {
        connectorScheme.setName(getXmlHelperR().readString("name", connectorScheme.getName()));
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("fillStyleLst", new MethodBinding[] { new MethodBinding(this, "LoadFillStyleLst") });
        // The element name lnStyleLst is bound to the loader named LoadLineStyleLst.
        getKeyFunc().add("lnStyleLst", new MethodBinding[] { new MethodBinding(this, "LoadLineStyleLst") });
        getKeyFunc().add("effectStyleLst", new MethodBinding[] { new MethodBinding(this, "LoadEffectStyleLst") });
        getKeyFunc().add("bgFillStyleLst", new MethodBinding[] { new MethodBinding(this, "LoadBgFillStyleLst") });
    }

    public void loadFillStyleLst() throws Exception {
        // This mapper's reader helper is passed on, so the nested mapper continues reading from
        // the current element.
        new FillStyleLstMapperVsdx(connectorScheme.getFillStyles(), getXmlHelperR()).load();
    }

    public void loadBgFillStyleLst() throws Exception {
        new FillStyleLstMapperVsdx(connectorScheme.getBgFillStyles(), getXmlHelperR()).load();
    }

    public void loadLineStyleLst() throws Exception {
        new LineStyleLstMapperVsdx(connectorScheme.getLineStyles(), getXmlHelperR()).load();
    }

    public void loadEffectStyleLst() throws Exception {
        new EffectStyleLstMapperVsdx(connectorScheme.getEffectStyles(), getXmlHelperR()).load();
    }
}
