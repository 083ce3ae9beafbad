/*
 * Adds the NoQuickDrag flag to the XML geom mapper: it is loaded by element name, and on save it
 * goes into a second element written after the base output.
 */
package com.belvovio.metadata.internal.c.a.d;

class GeomMapperXMLv14 extends GeomMapperXML {
    private Geom geom;
    private XmlMapperContext context;

    public GeomMapperXMLv14(Geom geom, XmlMapperContext ctx) throws Exception {
        super(geom, ctx);
        this.geom = geom;
        this.context = ctx;
    }

    @Override
    protected void registerHandlers() throws Exception {
        super.registerHandlers();
        // Registered after the base names, so it falls outside the base loop over positions 0 to 3
        // and has no save binding.
        getRegistry().add("NoQuickDrag", new MethodBinding[]{new MethodBinding(this, "LoadNoQuickDrag")});
    }

    @Override
    public void save() throws Exception {
        if (!getNode().isEmpty()) {
            super.save();

            // The second element is written only when NoQuickDrag differs from its default, and
            // nothing is written for an empty node.
            if (!geom.getNoQuickDrag().isDefault()) {
                getXmlHelperW().startElement(getNode().getName(), 2);
                saveAttributes();
                saveNoQuickDrag("NoQuickDrag");
                getXmlHelperW().endElement();
            }
        }
    }

    public void loadNoQuickDrag() throws Exception {
        loadFlag(geom.getNoQuickDrag());
    }

    public void saveNoQuickDrag(String name) throws Exception {
        saveFlag(name, geom.getNoQuickDrag(), 2);
    }
}
