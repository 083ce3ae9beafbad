/*
 * Extends the XML layout mapper with the AvoidPageBreaks cell. initKeyFunctions adds only a load
 * binding for it, and save appends that cell after the base output. An empty node writes nothing
 * at all. Otherwise, when AvoidPageBreaks is not at its default, save opens an extra element named
 * like the node, passing 2, and writes the cell inside it through writeCellWithNamespace, which
 * gets the same 2.
 */
package com.belvovio.metadata.internal.c.a.d;

class PageLayoutMapperXMLv14 extends PageLayoutMapperXML {

    private PageLayout layout;

    public PageLayoutMapperXMLv14(PageLayout layout, XmlMapperContext context) throws Exception {
        super(layout, context);
        this.layout = layout;
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        super.initKeyFunctions();
        getKeyFunctions().add("AvoidPageBreaks", new MethodBinding[] { new MethodBinding(this, "LoadAvoidPageBreaks") });
    }

    @Override
    public void save() throws Exception {
        if (!getNode().isEmpty()) {
            super.save();
            if (!layout.getAvoidPageBreaks().isDefault()) {
                getXmlHelperW().writeStartElement(getNode().getName(), 2);
                saveAvoidPageBreaks("AvoidPageBreaks");
                getXmlHelperW().writeEndElement();
            }
        }
    }

    public void loadAvoidPageBreaks() throws Exception {
        readCell(layout.getAvoidPageBreaks());
    }

    public void saveAvoidPageBreaks(String key) throws Exception {
        writeCellWithNamespace(key, layout.getAvoidPageBreaks(), 2);
    }
}
