/*
 * Maps an Event section to and from XML. The Del attribute is read and written. Five cells,
 * TheData, TheText, EventDblClick, EventXFMod and EventDrop, each have a load binding and a save
 * binding, which route through loadCell and saveCell. EventMultiDrop is not registered here; the
 * vx subclass adds it and writes it on its own.
 */
package com.belvovio.metadata.internal.c.a.d;

class EventMapperXML extends AbstractParaXmlMapper {
    private Event event;

    public EventMapperXML(Event data, XmlMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        event = data;
    }

    /**
     * Registers five keys, not the six of the VSDX mapper. A subclass that needs more calls this
     * method first and then adds its own keys.
     */
    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFuncTable().add("TheData", new MethodBinding[]{new MethodBinding(this, "LoadTheData"), new MethodBinding(this, "SaveTheData")});
        getKeyFuncTable().add("TheText", new MethodBinding[]{new MethodBinding(this, "LoadTheText"), new MethodBinding(this, "SaveTheText")});
        getKeyFuncTable().add("EventDblClick", new MethodBinding[]{new MethodBinding(this, "LoadEventDblClick"), new MethodBinding(this, "SaveEventDblClick")});
        getKeyFuncTable().add("EventXFMod", new MethodBinding[]{new MethodBinding(this, "LoadEventXFMod"), new MethodBinding(this, "SaveEventXFMod")});
        getKeyFuncTable().add("EventDrop", new MethodBinding[]{new MethodBinding(this, "LoadEventDrop"), new MethodBinding(this, "SaveEventDrop")});
    }

    /**
     * Del falls back to the event's current value when the element has no Del attribute.
     */
    @Override
    protected void loadAttributes() {
        event.setDel(getXmlHelperR().readBoolAttribute("Del", event.getDel()));
    }

    /**
     * Mirrors loadAttributes and writes only Del.
     */
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeBoolAttribute("Del", event.getDel());
    }

    public void loadTheData() throws Exception {
        loadCell(event.getTheData());
    }

    public void loadTheText() throws Exception {
        loadCell(event.getTheText());
    }

    public void loadEventDblClick() throws Exception {
        loadCell(event.getEventDblClick());
    }

    public void loadEventXFMod() throws Exception {
        loadCell(event.getEventXFMod());
    }

    public void loadEventDrop() throws Exception {
        loadCell(event.getEventDrop());
    }

    /**
     * Forwards the registered key name unchanged to saveCell together with the TheData cell.
     */
    public void saveTheData(String keyName) throws Exception {
        saveCell(keyName, event.getTheData());
    }

    public void saveTheText(String keyName) throws Exception {
        saveCell(keyName, event.getTheText());
    }

    public void saveEventDblClick(String keyName) throws Exception {
        saveCell(keyName, event.getEventDblClick());
    }

    public void saveEventXFMod(String keyName) throws Exception {
        saveCell(keyName, event.getEventXFMod());
    }

    public void saveEventDrop(String keyName) throws Exception {
        saveCell(keyName, event.getEventDrop());
    }
}
