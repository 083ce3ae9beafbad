/*
 * Loads the cells of an event from its node. Each of six tags is tied to a load method that hands
 * the matching Event cell to loadCell. Tags reach those methods either through dispatch or through
 * the handlers registered in readChildren.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.util.lookup.KeywordIndex;

class EventHandler extends ShapeLoader {

  private Event event;
  /**
   * A keyword's position in this list is its case number in dispatch, so reordering or inserting a
   * keyword means renumbering the switch.
   */
  private static final KeywordIndex keys = new KeywordIndex("TheData", "TheText", "EventDblClick", "EventXFMod", "EventDrop", "EventMultiDrop");

  public EventHandler(Event event, LoadContext context) {
    super(event.getNode(), context);
    this.event = event;
  }

  public void dispatch(String tag) {
    // A tag outside the list matches no case and is ignored.
    switch (keys.indexOf(tag)) {
      case 0:
        this.loadTheData();
        break;
      case 1:
        this.loadTheText();
        break;
      case 2:
        this.loadEventDblClick();
        break;
      case 3:
        this.loadEventXFMod();
        break;
      case 4:
        this.loadEventDrop();
        break;
      case 5:
        this.loadEventMultiDrop();
        break;
    }
  }

  @Override
  protected void readChildren() throws Exception {
    // Registers the same six tags that dispatch knows, each with a single handler that names its
    // load method as a string.
    this.getAttributes().register("TheData", new ElementHandler[]{new ElementHandler(this, "LoadTheData")});
    this.getAttributes().register("TheText", new ElementHandler[]{new ElementHandler(this, "LoadTheText")});
    this.getAttributes().register("EventDblClick", new ElementHandler[]{new ElementHandler(this, "LoadEventDblClick")});
    this.getAttributes().register("EventXFMod", new ElementHandler[]{new ElementHandler(this, "LoadEventXFMod")});
    this.getAttributes().register("EventDrop", new ElementHandler[]{new ElementHandler(this, "LoadEventDrop")});
    this.getAttributes().register("EventMultiDrop", new ElementHandler[]{new ElementHandler(this, "LoadEventMultiDrop")});
  }

  public void loadTheData() {
    this.loadCell(this.event.getTheData());
  }

  public void loadTheText() {
    this.loadCell(this.event.getTheText());
  }

  public void loadEventDblClick() {
    this.loadCell(this.event.getEventDblClick());
  }

  public void loadEventXFMod() {
    this.loadCell(this.event.getEventXFMod());
  }

  public void loadEventDrop() {
    this.loadCell(this.event.getEventDrop());
  }

  public void loadEventMultiDrop() {
    this.loadCell(this.event.getEventMultiDrop());
  }
}
