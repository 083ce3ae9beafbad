/*
 * Loads one variation style scheme: b() reads its embellishment attribute, and each varStyle child
 * is loaded by a nested aed mapper and then added to styleScheme.c().
 */
package com.belvovio.metadata.internal.c.a.d;

class VariationStyleSchemeMapperVsdx extends aex {
    private aeh styleScheme;

    public VariationStyleSchemeMapperVsdx(aeh styleScheme, afd context) throws Exception {
        super(styleScheme.e(), context);
        this.styleScheme = styleScheme;

        a();
    }

    @Override
    protected void b() {
        // The current embellishment is the fallback when the attribute is missing.
        styleScheme.b(getXmlHelperR().b("embellishment", styleScheme.b()));
    }

    @Override
    protected void a() throws Exception {
        getKeyFunc().a("varStyle", new ua[]{new ua(this, "LoadVarStyle")});
    }

    public void loadVarStyle() throws Exception {
        aeb varStyle = new aeb(getNode());
        aed mapper = new aed(varStyle, getXmlHelperR());
        mapper.load();

        varStyle.a(styleScheme.c().a(varStyle));
    }
}
