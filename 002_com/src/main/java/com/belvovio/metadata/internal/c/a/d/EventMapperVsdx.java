/*
 * Loads the six cells of an event section from a VSDX element into the Event: TheData, TheText,
 * EventDblClick, EventXFMod, EventDrop and EventMultiDrop. Each key has one load binding, which
 * hands its cell to loadCell. The class defines no loadAttributes of its own, and it has no save
 * path.
 */
package com.belvovio.metadata.internal.c.a.d;

class EventMapperVsdx extends AbstractVsdxMapper {
    private Event event;

    public EventMapperVsdx(Event data, VsdxMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        event = data;
        // Bindings are added only once event is set, because each load method reads its cell
        // through that field.
        registerKeyFunctions();
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFunc().add("TheData", new MethodBinding[]{new MethodBinding(this, "LoadTheData")});
        getKeyFunc().add("TheText", new MethodBinding[]{new MethodBinding(this, "LoadTheText")});
        getKeyFunc().add("EventDblClick", new MethodBinding[]{new MethodBinding(this, "LoadEventDblClick")});
        getKeyFunc().add("EventXFMod", new MethodBinding[]{new MethodBinding(this, "LoadEventXFMod")});
        getKeyFunc().add("EventDrop", new MethodBinding[]{new MethodBinding(this, "LoadEventDrop")});
        getKeyFunc().add("EventMultiDrop", new MethodBinding[]{new MethodBinding(this, "LoadEventMultiDrop")});
    }

    public void loadTheData() {
        loadCell(event.getTheData());
    }

    public void loadTheText() {
        loadCell(event.getTheText());
    }

    public void loadEventDblClick() {
        loadCell(event.getEventDblClick());
    }

    public void loadEventXFMod() {
        loadCell(event.getEventXFMod());
    }

    public void loadEventDrop() {
        loadCell(event.getEventDrop());
    }

    public void loadEventMultiDrop() {
        loadCell(event.getEventMultiDrop());
    }
}
