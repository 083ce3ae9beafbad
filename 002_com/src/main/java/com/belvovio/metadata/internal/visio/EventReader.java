/*
 * Maps the child cells of an Event element onto the cells of one Event object and binds them back
 * by name. readProperties walks the element's children, turns each child name into an index
 * through a keyword list, and hands it to a per-cell read method that fills the matching Event
 * cell through readCell. bindProperties ties the cells to their element names through bindCell,
 * and registerHandlers pairs names with load and save handler names. The Del flag is read into and
 * written from the Event on its own path.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.system.collections.lookup.KeywordIndex;

/// <summary>
/// Event properties handler.
/// </summary>
class EventReader extends PagePropsHandlerBase
{    
    /**
     * The Event whose cells every read, bind and Del method fills or writes; it is assigned once,
     * in the constructor.
     */
    private Event event;
    /**
     * The position of each name here is the case number readProperties switches on, so inserting
     * or reordering a name shifts every later case.
     */
    private static final KeywordIndex eventNames = new KeywordIndex(
            "TheData", "TheText", "EventDblClick", "EventXFMod", "EventDrop", "EventMultiDrop");

    public EventReader(Event evt, ElementContext node) throws Exception
    {
        // The base class gets the Event's own node plus the surrounding context; the event field
        // is assigned only after super returns, so it is still null while the base constructor
        // runs.
        super(evt.getNode(), node);
        event = evt;
    }

    /// <summary>
    /// Override handler initialization.
    /// </summary>
    @Override
    protected void registerHandlers() throws Exception
    {
        // Each entry maps an element name to a pair: the load handler name first, the save handler
        // name second.
        getHandlers().put("TheData", new ElementHandler[] { new ElementHandler(this, "LoadTheData"), new ElementHandler(this, "SaveTheData") });
        getHandlers().put("TheText", new ElementHandler[] { new ElementHandler(this, "LoadTheText"), new ElementHandler(this, "SaveTheText") });
        getHandlers().put("EventDblClick", new ElementHandler[] { new ElementHandler(this, "LoadEventDblClick"), new ElementHandler(this, "SaveEventDblClick") });
        getHandlers().put("EventXFMod", new ElementHandler[] { new ElementHandler(this, "LoadEventXFMod"), new ElementHandler(this, "SaveEventXFMod") });
        getHandlers().put("EventDrop", new ElementHandler[] { new ElementHandler(this, "LoadEventDrop"), new ElementHandler(this, "SaveEventDrop") });
    }

    /// <summary>
    /// Reads properties.
    /// </summary>
    @Override
    protected void readProperties() throws Exception
    {
        ElementCursor elem = new ElementCursor();
        // One cursor is reused for every child; the loop runs as long as nextChild reports another
        // child of the Event element.
        while (getReader().nextChild(elem, "Event"))
        {
            // The switch has no default, so an index other than 0 to 5 matches no case and that
            // child is skipped.
            switch (eventNames.indexOf(elem.getName()))
            {
                case 0: readTheData(); break;
                case 1: readTheText(); break;
                case 2: readEventDblClick(); break;
                case 3: readEventXFMod(); break;
                case 4: readEventDrop(); break;
                case 5: readEventMultiDrop(); break;
            }
        }
    }

    /// <summary>
    /// Override binding initialization.
    /// </summary>
    @Override
    protected void bindProperties() throws Exception
    {
        // Cells are bound under the same element names that registerHandlers uses as keys.
        bindTheData("TheData");
        bindTheText("TheText");
        bindEventDblClick("EventDblClick");
        bindEventXFMod("EventXFMod");
        bindEventDrop("EventDrop");
    }

    @Override
    protected void readDeletedFlag() 
    {
        // The current Del value is passed as the fallback, so the flag it holds goes into the
        // lookup unchanged.
        event.setDel(getReader().readBoolean("Del", event.getDel()));
    }

    /// <summary>
    /// Writes data.
    /// </summary>
    @Override
    protected void writeDeletedFlag() throws Exception
    {
        getWriter().writeBoolean("Del", event.getDel());
    }

    public void readEventMultiDrop() throws Exception
    {
        readCell(event.getEventMultiDrop());
    }

    public void readTheData() throws Exception
    {
        readCell(event.getTheData());
    }

    public void readTheText() throws Exception
    {
        readCell(event.getTheText());
    }

    public void readEventDblClick() throws Exception
    {
        readCell(event.getEventDblClick());
    }

    public void readEventXFMod() throws Exception
    {
        readCell(event.getEventXFMod());
    }

    public void readEventDrop() throws Exception
    {
        readCell(event.getEventDrop());
    }

    public void bindTheData(String name) throws Exception
    {
        bindCell(name, event.getTheData());
    }

    public void bindTheText(String name) throws Exception
    {
        bindCell(name, event.getTheText());
    }
        
    public void bindEventDblClick(String name) throws Exception
    {
        bindCell(name, event.getEventDblClick());
    }
        
    public void bindEventXFMod(String name) throws Exception
    {
        bindCell(name, event.getEventXFMod());
    }
        
    public void bindEventDrop(String name) throws Exception
    {
        bindCell(name, event.getEventDrop());
    }
}
