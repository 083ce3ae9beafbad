/*
 * Writes the six fields of an Event to a PropWriter under fixed names. writeAll sets the output
 * order, and each field has its own method so it can also be written alone.
 */
package com.belvovio.metadata.internal.visio;

class EventFieldWriter {

    private Event event;
    private PropWriter writer;
    
    EventFieldWriter(Event event, PropWriter writer) {

        this.event = event;
        this.writer = writer;

    }

    /**
     * The output order is TheData, TheText, EventDblClick, EventXFMod, EventDrop and then
     * EventMultiDrop.
     */
    void writeAll() throws Exception {

        this.writeTheData();

        this.writeTheText();

        this.writeEventDblClick();

        this.writeEventXFMod();

        this.writeEventDrop();

        this.writeEventMultiDrop();

    }

    void writeTheData() throws Exception {

        this.writer.write("TheData",this.event.getTheData());

    }

    void writeTheText() throws Exception {

        this.writer.write("TheText", this.event.getTheText());

    }

    void writeEventDblClick() throws Exception {

        // EventDblClick is left out when it reports isDefault. The other five fields are written
        // every time, whatever their value.
        if (!this.event.getEventDblClick().isDefault())
            this.writer.write("EventDblClick", this.event.getEventDblClick());

    }

    void writeEventXFMod() throws Exception {

        this.writer.write("EventXFMod", this.event.getEventXFMod());

    }

    void writeEventDrop() throws Exception {

        this.writer.write("EventDrop", this.event.getEventDrop());

    }

    void writeEventMultiDrop() throws Exception {

        this.writer.write("EventMultiDrop", this.event.getEventMultiDrop());

    }

}
