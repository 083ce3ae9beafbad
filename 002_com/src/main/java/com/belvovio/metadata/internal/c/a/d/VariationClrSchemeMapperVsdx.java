/*
 * Loads variation colour schemes from VSDX. Each variationClrScheme element creates a new scheme
 * in the field colorScheme and registers it with schemeSource. The varColor1 to varColor7 elements
 * that follow then set that scheme's seven colours, one setter per element.
 */
package com.belvovio.metadata.internal.c.a.d;

class VariationClrSchemeMapperVsdx extends aex {
    /**
     * The scheme being filled. It is null before the first variationClrScheme element and is
     * replaced by each later one, so colour elements go to the latest scheme.
     */
    private aef colorScheme;
    private aeg schemeSource;

    public VariationClrSchemeMapperVsdx(aeg schemeSource, afd context) throws Exception {
        super(schemeSource.a(), context);
        this.schemeSource = schemeSource;

        a();
    }

    @Override
    protected void a() throws Exception {
        getKeyFunc().a("variationClrScheme", new ua[]{new ua(this, "LoadVariationClrScheme")});
        getKeyFunc().a("varColor1", new ua[]{new ua(this, "LoadVarColor1")});
        getKeyFunc().a("varColor2", new ua[]{new ua(this, "LoadVarColor2")});
        getKeyFunc().a("varColor3", new ua[]{new ua(this, "LoadVarColor3")});
        getKeyFunc().a("varColor4", new ua[]{new ua(this, "LoadVarColor4")});
        getKeyFunc().a("varColor5", new ua[]{new ua(this, "LoadVarColor5")});
        getKeyFunc().a("varColor6", new ua[]{new ua(this, "LoadVarColor6")});
        getKeyFunc().a("varColor7", new ua[]{new ua(this, "LoadVarColor7")});
    }

    public void loadVariationClrScheme() {
        colorScheme = new aef(getNode());
        // The value that schemeSource.a returns for the new scheme is stored back into it.
        colorScheme.a(schemeSource.a(colorScheme));
    }

    public void loadVarColor1() throws Exception {
        colorScheme.a(getXmlHelperR().i());
    }

    public void loadVarColor2() throws Exception {
        colorScheme.b(getXmlHelperR().i());
    }

    public void loadVarColor3() throws Exception {
        colorScheme.c(getXmlHelperR().i());
    }

    public void loadVarColor4() throws Exception {
        colorScheme.d(getXmlHelperR().i());
    }

    public void loadVarColor5() throws Exception {
        colorScheme.e(getXmlHelperR().i());
    }

    public void loadVarColor6() throws Exception {
        colorScheme.f(getXmlHelperR().i());
    }

    public void loadVarColor7() throws Exception {
        colorScheme.g(getXmlHelperR().i());
    }
}
