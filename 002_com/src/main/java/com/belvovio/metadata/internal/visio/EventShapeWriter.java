/*
 * Adds an optional EventMultiDrop cell on top of the inherited event output. After the base class
 * writes the event drops, and only when the context is not skipped and that cell is not at its
 * default, one extra element is written holding that cell.
 */
package com.belvovio.metadata.internal.visio;

class EventShapeWriter extends EventReader {
    private Event event;

    public EventShapeWriter(Event event, ElementContext context) throws Exception {
        super(event, context);
        this.event = event;
    }

    @Override
    public void writeHeader() throws Exception {
        super.writeHeader();
    }

    /**
     * A skipped context writes nothing, not even the inherited drops. The extra element takes its
     * name from the context, with 1 passed as startElement's second argument.
     */
    @Override
    public void writeEventDrops() throws Exception {
        if (!getContext().isSkipped()) {
            super.writeEventDrops();
            if (!event.getEventMultiDrop().isDefault()) {
                getWriter().startElement(getContext().getElementName(), 1);
                writeEventNamed("EventMultiDrop");
                getWriter().endElement();
            }
        }
    }

    @Override
    public void readEventMultiDrop() throws Exception {
        writeCell(event.getEventMultiDrop());
    }

    public void writeEventNamed(String eventName) throws Exception {
        writeNamedCell(eventName, event.getEventMultiDrop(), 1);
    }
}
