/*
 * Reads a VSDX page list: each Page element creates a Page on the pages node, loads it through
 * PageMapperVsdx with this mapper's reader, and then appends it to the diagram's pages.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Pages mapper VSDX
 */
class PagesMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;

    public PagesMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception {
        super(diagram.getPages().getNode(), context);
        this.diagram = diagram;
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("Page", new MethodBinding[]{new MethodBinding(this, "NewPage")});
    }

    public void newPage() throws Exception {
        Page item = new Page(getNode());

        new PageMapperVsdx(diagram, item, getXmlHelperR()).load();
        diagram.getPages().add(item);
    }
}
