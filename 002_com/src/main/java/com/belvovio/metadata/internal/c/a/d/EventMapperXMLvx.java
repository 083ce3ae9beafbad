/*
 * Extends the XML event mapper with EventMultiDrop. Loading gets one extra key binding. Saving
 * first writes the inherited output and then writes this cell as a separate element.
 */
package com.belvovio.metadata.internal.c.a.d;

class EventMapperXMLvx extends EventMapperXML {
    /**
     * Holds the same Event that the parent received; the parent's field is private, so this class
     * keeps its own reference.
     */
    private Event event;

    public EventMapperXMLvx(Event data, XmlMapperContext context) throws Exception {
        super(data, context);
        event = data;
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        super.registerKeyFunctions();
        // Only a load binding is added. Saving EventMultiDrop happens in save() and not through
        // the key table.
        getKeyFuncTable().add("EventMultiDrop", new MethodBinding[]{new MethodBinding(this, "LoadEventMultiDrop")});
    }

    /**
     * An empty node produces no output at all, including the inherited part.
     */
    @Override
    public void save() throws Exception {
        if (!getNode().isEmpty()) {
            super.save();

            // EventMultiDrop is written in its own element, only when it differs from the default
            if (!event.getEventMultiDrop().isDefault()) {
                getXmlHelperW().writeStartElement(getNode().getName(), 1);

                saveEventMultiDrop("EventMultiDrop");

                getXmlHelperW().writeEndElement();
            }
        }
    }

    public void loadEventMultiDrop() throws Exception {
        loadCell(event.getEventMultiDrop());
    }

    public void saveEventMultiDrop(String outStartKey) throws Exception {
        saveCell(outStartKey, event.getEventMultiDrop(), 1);
    }
}
