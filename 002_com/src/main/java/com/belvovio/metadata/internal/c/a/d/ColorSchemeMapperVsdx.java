/*
 * Fills a ColorScheme from its theme element. loadAttributes takes the scheme name.
 * registerHandlers routes each child element to a loader: schemeID sets the scheme number, and
 * each named color slot (dk1, lt1, dk2, lt2, accent1 to accent6, hlink, folHlink, bkgnd) is read
 * with readColor into the matching setter. The variation list is handed to a nested
 * VariationClrSchemeMapperVsdx that writes into the scheme's own variation collection.
 */
package com.belvovio.metadata.internal.c.a.d;

class ColorSchemeMapperVsdx extends AbstractVsdxMapper
{
    private ColorScheme colorScheme;

    public ColorSchemeMapperVsdx(ColorScheme colorScheme, VsdxMapperContext context) throws Exception {
        // The scheme's owner node becomes this mapper's node, so anything created under it belongs
        // to the same document.
        super(colorScheme.getOwnerNode(), context);
        this.colorScheme = colorScheme;
        // Registration runs only after colorScheme is assigned, because the bindings call methods
        // that use it.
        registerHandlers();
    }

    @Override
    protected void loadAttributes() {
        // A missing name attribute keeps the name the scheme already has.
        colorScheme.setName(getXmlHelperR().readString("name", colorScheme.getName()));
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("schemeID", new MethodBinding[] { new MethodBinding(this, "LoadSchemeId") });
        getKeyFunc().add("dk1", new MethodBinding[] { new MethodBinding(this, "LoadDk1") });
        getKeyFunc().add("lt1", new MethodBinding[] { new MethodBinding(this, "LoadLt1") });
        getKeyFunc().add("dk2", new MethodBinding[] { new MethodBinding(this, "LoadDk2") });
        getKeyFunc().add("lt2", new MethodBinding[] { new MethodBinding(this, "LoadLt2") });
        getKeyFunc().add("accent1", new MethodBinding[] { new MethodBinding(this, "LoadAccent1") });
        getKeyFunc().add("accent2", new MethodBinding[] { new MethodBinding(this, "LoadAccent2") });
        getKeyFunc().add("accent3", new MethodBinding[] { new MethodBinding(this, "LoadAccent3") });
        getKeyFunc().add("accent4", new MethodBinding[] { new MethodBinding(this, "LoadAccent4") });
        getKeyFunc().add("accent5", new MethodBinding[] { new MethodBinding(this, "LoadAccent5") });
        getKeyFunc().add("accent6", new MethodBinding[] { new MethodBinding(this, "LoadAccent6") });
        getKeyFunc().add("hlink", new MethodBinding[] { new MethodBinding(this, "LoadHlink") });
        getKeyFunc().add("folHlink", new MethodBinding[] { new MethodBinding(this, "LoadFolHlink") });
        getKeyFunc().add("bkgnd", new MethodBinding[] { new MethodBinding(this, "LoadBkgnd") });
        getKeyFunc().add("variationClrSchemeLst", new MethodBinding[] { new MethodBinding(this, "LoadVariationClrSchemeLst") });
    }

    public void loadSchemeId() {
        // The number comes from the schemeEnum attribute; when that attribute is absent,
        // Integer.MIN_VALUE replaces any earlier value.
        colorScheme.setSchemeId(getXmlHelperR().readInt("schemeEnum", Integer.MIN_VALUE));
    }

    public void loadVariationClrSchemeLst() throws Exception {
        // The nested mapper receives this mapper's reader helper in place of a context, and its
        // load call finishes before this handler returns.
        new VariationClrSchemeMapperVsdx(colorScheme.getVariationColorSchemes(), getXmlHelperR()).load();
    }

    public void loadDk1() throws Exception {
        // Each color loader reads a color from the current element and replaces the whole slot, so
        // if an element repeats, the last one wins.
        colorScheme.setDk1(getXmlHelperR().readColor());
    }

    public void loadLt1() throws Exception {
        colorScheme.setLt1(getXmlHelperR().readColor());
    }

    public void loadDk2() throws Exception {
        colorScheme.setDk2(getXmlHelperR().readColor());
    }

    public void loadLt2() throws Exception {
        colorScheme.setLt2(getXmlHelperR().readColor());
    }

    public void loadAccent1() throws Exception {
        colorScheme.setAccent1(getXmlHelperR().readColor());
    }

    public void loadAccent2() throws Exception {
        colorScheme.setAccent2(getXmlHelperR().readColor());
    }

    public void loadAccent3() throws Exception {
        colorScheme.setAccent3(getXmlHelperR().readColor());
    }

    public void loadAccent4() throws Exception {
        colorScheme.setAccent4(getXmlHelperR().readColor());
    }

    public void loadAccent5() throws Exception {
        colorScheme.setAccent5(getXmlHelperR().readColor());
    }

    public void loadAccent6() throws Exception {
        colorScheme.setAccent6(getXmlHelperR().readColor());
    }

    public void loadHlink() throws Exception {
        colorScheme.setHlink(getXmlHelperR().readColor());
    }

    public void loadFolHlink() throws Exception {
        colorScheme.setFolHlink(getXmlHelperR().readColor());
    }

    public void loadBkgnd() throws Exception {
        colorScheme.setBkgnd(getXmlHelperR().readColor());
    }
}
