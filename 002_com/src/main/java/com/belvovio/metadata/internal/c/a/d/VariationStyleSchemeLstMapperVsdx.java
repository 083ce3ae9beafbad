/*
 * Loads a list of variation style schemes. Each variationStyleScheme element becomes a new scheme,
 * which is filled by its own mapper over the same reader and then added to styleSchemeList.
 */
package com.belvovio.metadata.internal.c.a.d;

class VariationStyleSchemeLstMapperVsdx extends aex {
    private aei styleSchemeList;

    public VariationStyleSchemeLstMapperVsdx(aei styleSchemeList, afd context) throws Exception {
        super(styleSchemeList.a(), context);
        this.styleSchemeList = styleSchemeList;

        a();
    }

    @Override
    protected void a() throws Exception {
        getKeyFunc().a("variationStyleScheme", new ua[]{new ua(this, "NewVariationStyleScheme")});
    }

    public void newVariationStyleScheme() throws Exception {
        aeh styleScheme = new aeh(getNode());
        VariationStyleSchemeMapperVsdx mapper = new VariationStyleSchemeMapperVsdx(styleScheme, getXmlHelperR());
        mapper.load();

        // The scheme is added only after it has been loaded, and the list's return value is kept
        // in the scheme.
        styleScheme.a(styleSchemeList.a(styleScheme));
    }
}
