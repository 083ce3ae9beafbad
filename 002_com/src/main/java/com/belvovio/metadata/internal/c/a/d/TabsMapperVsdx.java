/*
 * Turns each Row element of a VSDX tabs section into a TabCollection whose IX comes from the row's
 * attribute, fills it through VsdxTabsReader and adds it to the owner.
 */
package com.belvovio.metadata.internal.c.a.d;

class TabsMapperVsdx extends AbstractVsdxCollectionMapper {
    private TabsOwner tabsOwner;

    public TabsMapperVsdx(VsdxPage page, TabsOwner tabsOwner, VsdxMapperContext context) throws Exception {
        super(page, context);
        this.tabsOwner = tabsOwner;
        this.registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getKeyFunc().register("Row", new MethodBinding[]{new MethodBinding(this, "NewTabs")});
    }

    public void newTabs() throws Exception {
        TabCollection tabCollection = new TabCollection(this.getNode());
        // Without an IX attribute the index is Integer.MIN_VALUE.
        tabCollection.setIX(this.getXmlHelperR().readInt("IX", -2147483648));
        (new VsdxTabsReader(tabCollection, this.getXmlHelperR())).load();
        this.tabsOwner.add(tabCollection);
    }
}
