/*
 * Copies six attributes of an event item element into the EventItem: ID, Action, EventCode,
 * Target, TargetArgs and Enabled. It registers no key functions of its own.
 */
package com.belvovio.metadata.internal.c.a.d;

class EventItemMapperVsdx extends AbstractVsdxMapper {
    private EventItem eventItem;

    public EventItemMapperVsdx(EventItem data, VsdxMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        eventItem = data;
    }

    /**
     * Each read passes the item's current value as the fallback, so a missing attribute keeps what
     * the item already held.
     */
    @Override
    protected void loadAttributes() {
        eventItem.setID(getXmlHelperR().readIntAttribute("ID", eventItem.getID()));
        eventItem.setAction(getXmlHelperR().readIntAttribute("Action", eventItem.getAction()));
        eventItem.setEventCode(getXmlHelperR().readIntAttribute("EventCode", eventItem.getEventCode()));
        eventItem.setTarget(getXmlHelperR().readStringAttribute("Target", eventItem.getTarget()));
        eventItem.setTargetArgs(getXmlHelperR().readStringAttribute("TargetArgs", eventItem.getTargetArgs()));
        eventItem.setEnabled(getXmlHelperR().readBoolAttribute("Enabled", eventItem.getEnabled()));
    }
}
