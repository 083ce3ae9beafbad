/*
 * Writes an event's cells to a ShapeSheetWriter, with writeEvent fixing the order: data, text,
 * double-click, XFMod, drop, multi-drop.
 */
package com.belvovio.metadata.internal.digest;

class EventSerializer
{
	private Event event;
	private ShapeSheetWriter writer;

	EventSerializer(Event event, ShapeSheetWriter writer)
	{
		this.event = event;
		this.writer = writer;
	}

	void writeEvent()
		throws Exception
	{
		writeData();
		writeText();
		writeDoubleClick();
		writeXFMod();
		writeDrop();
		writeMultiDrop();
	}

	void writeData() throws Exception
	{ writer.writeCell("TheData", event.getTheData()); }
	void writeText() throws Exception
	{ writer.writeCell("TheText", event.getTheText()); }
	void writeDoubleClick() throws Exception
	{
		// EventDblClick alone is skipped while it still holds its default, so a default event
		// yields five cells; every other cell is written unconditionally.
		if (!event.getEventDblClick().isDefault())
		{ writer.writeCell("EventDblClick", event.getEventDblClick()); }
	}
	void writeXFMod() throws Exception
	{ writer.writeCell("EventXFMod", event.getEventXFMod()); }
	void writeDrop() throws Exception
	{ writer.writeCell("EventDrop", event.getEventDrop()); }
	void writeMultiDrop() throws Exception
	{ writer.writeCell("EventMultiDrop", event.getEventMultiDrop()); }
}
