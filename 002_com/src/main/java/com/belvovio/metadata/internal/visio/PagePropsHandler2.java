/*
 * Maps a PageProps element to and from the model: a Del attribute plus fourteen named child cells
 * on read, and thirteen on write. readElements walks the children of PageProps and routes each
 * known name through keys to a reader, while writeElements emits cells in a fixed order. Plain
 * cells go through readCell and writeCell as whole cell objects. Type cells read their formula and
 * then an int value, and are written from formula and value separately. registerLoaders separately
 * binds thirteen tag names to pairs of load and save handlers.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.util.lookup.KeywordIndex;

class PagePropsHandler2 extends PagePropsHandlerBase {

  private PageProps pageProps;
  /**
   * A keyword's position in this list is its case number in readElements, up to 13 for
   * DrawingResizeType, so the list and the switch must stay in step.
   */
  private static final KeywordIndex keys = new KeywordIndex("PageWidth", "PageHeight", "ShdwOffsetX", "ShdwOffsetY", "PageScale", "DrawingScale", "DrawingSizeType", "DrawingScaleType", "InhibitSnap", "UIVisibility", "ShdwType", "ShdwObliqueAngle", "ShdwScaleFactor", "DrawingResizeType");

  /**
   * The base class receives the PageProps node, and the model is kept so the readers and writers
   * can fill and read its cells.
   */
  public PagePropsHandler2(PageProps pageProps, ElementContext context) throws Exception {
    super(pageProps.getNode(), context);
    this.pageProps = pageProps;
  }

  @Override
  protected void registerLoaders() throws Exception {
    // Each of the thirteen registrations pairs a load handler with a save handler, both named by
    // method-name strings.
    this.getHandlers().register("PageWidth", new ElementHandler[]{new ElementHandler(this, "LoadPageWidth"), new ElementHandler(this, "SavePageWidth")});
    this.getHandlers().register("PageHeight", new ElementHandler[]{new ElementHandler(this, "LoadPageHeight"), new ElementHandler(this, "SavePageHeight")});
    this.getHandlers().register("ShdwOffsetX", new ElementHandler[]{new ElementHandler(this, "LoadShdwOffsetX"), new ElementHandler(this, "SaveShdwOffsetX")});
    this.getHandlers().register("ShdwOffsetY", new ElementHandler[]{new ElementHandler(this, "LoadShdwOffsetY"), new ElementHandler(this, "SaveShdwOffsetY")});
    this.getHandlers().register("PageScale", new ElementHandler[]{new ElementHandler(this, "LoadPageScale"), new ElementHandler(this, "SavePageScale")});
    this.getHandlers().register("DrawingScale", new ElementHandler[]{new ElementHandler(this, "LoadDrawingScale"), new ElementHandler(this, "SaveDrawingScale")});
    this.getHandlers().register("DrawingSizeType", new ElementHandler[]{new ElementHandler(this, "LoadDrawingSizeType"), new ElementHandler(this, "SaveDrawingSizeType")});
    this.getHandlers().register("DrawingScaleType", new ElementHandler[]{new ElementHandler(this, "LoadDrawingScaleType"), new ElementHandler(this, "SaveDrawingScaleType")});
    this.getHandlers().register("InhibitSnap", new ElementHandler[]{new ElementHandler(this, "LoadInhibitSnap"), new ElementHandler(this, "SaveInhibitSnap")});
    this.getHandlers().register("UIVisibility", new ElementHandler[]{new ElementHandler(this, "LoadUIVisibility"), new ElementHandler(this, "SaveUIVisibility")});
    this.getHandlers().register("ShdwType", new ElementHandler[]{new ElementHandler(this, "LoadShdwType"), new ElementHandler(this, "SaveShdwType")});
    this.getHandlers().register("ShdwObliqueAngle", new ElementHandler[]{new ElementHandler(this, "LoadShdwObliqueAngle"), new ElementHandler(this, "SaveShdwObliqueAngle")});
    this.getHandlers().register("ShdwScaleFactor", new ElementHandler[]{new ElementHandler(this, "LoadShdwScaleFactor"), new ElementHandler(this, "SaveShdwScaleFactor")});
  }

  @Override
  protected void readElements() throws Exception {
    ElementCursor cursor = new ElementCursor();
    // The loop runs until readNextElement finds no further child of PageProps. Names outside keys
    // match no case and are skipped.
    while (this.getReader().readNextElement(cursor, "PageProps")) {
      switch (keys.indexOf(cursor.getName())) {
        case 0:
          this.readPageWidth();
          break;
        case 1:
          this.readPageHeight();
          break;
        case 2:
          this.readShdwOffsetX();
          break;
        case 3:
          this.readShdwOffsetY();
          break;
        case 4:
          this.readPageScale();
          break;
        case 5:
          this.readDrawingScale();
          break;
        case 6:
          this.readDrawingSizeType();
          break;
        case 7:
          this.readDrawingScaleType();
          break;
        case 8:
          this.readInhibitSnap();
          break;
        case 9:
          this.readUIVisibility();
          break;
        case 10:
          this.readShdwType();
          break;
        case 11:
          this.readShdwObliqueAngle();
          break;
        case 12:
          this.readShdwScaleFactor();
          break;
        case 13:
          this.readDrawingResizeType();
          break;
      }
    }
  }

  @Override
  protected void writeElements() throws Exception {
    // Cells are written in the order of keys, without DrawingResizeType, which only readElements
    // handles.
    this.writePageWidth("PageWidth");
    this.writePageHeight("PageHeight");
    this.writeShdwOffsetX("ShdwOffsetX");
    this.writeShdwOffsetY("ShdwOffsetY");
    this.writePageScale("PageScale");
    this.writeDrawingScale("DrawingScale");
    this.writeDrawingSizeType("DrawingSizeType");
    this.writeDrawingScaleType("DrawingScaleType");
    this.writeInhibitSnap("InhibitSnap");
    this.writeUIVisibility("UIVisibility");
    this.writeShdwType("ShdwType");
    this.writeShdwObliqueAngle("ShdwObliqueAngle");
    this.writeShdwScaleFactor("ShdwScaleFactor");
  }

  @Override
  protected void readAttributes() {
    // Del keeps its current value when the attribute is absent.
    this.pageProps.setDel(this.getReader().readBoolAttribute("Del", this.pageProps.getDel()));
  }

  @Override
  protected void writeAttributes() throws Exception {
    // Written as a boolean so readAttributes can read it back with readBoolAttribute.
    this.getWriter().writeBoolAttribute("Del", this.pageProps.getDel());
  }

  public void readDrawingResizeType() throws Exception {
    // The formula is read first, then the element's value as an int. DrawingSizeType,
    // DrawingScaleType, UIVisibility and ShdwType follow the same order.
    this.readFormula(this.pageProps.getDrawingResizeType().getFormula());
    this.pageProps.getDrawingResizeType().setValue(this.getReader().readIntValue());
  }

  public void readPageWidth() throws Exception {
    // Plain cells are read by readCell, which takes the whole cell object rather than its formula
    // and value.
    this.readCell(this.pageProps.getPageWidth());
  }

  public void readPageHeight() throws Exception {
    this.readCell(this.pageProps.getPageHeight());
  }

  public void readShdwOffsetX() throws Exception {
    this.readCell(this.pageProps.getShdwOffsetX());
  }

  public void readShdwOffsetY() throws Exception {
    this.readCell(this.pageProps.getShdwOffsetY());
  }

  public void readPageScale() throws Exception {
    this.readCell(this.pageProps.getPageScale());
  }

  public void readDrawingScale() throws Exception {
    this.readCell(this.pageProps.getDrawingScale());
  }

  public void readDrawingSizeType() throws Exception {
    this.readFormula(this.pageProps.getDrawingSizeType().getFormula());
    this.pageProps.getDrawingSizeType().setValue(this.getReader().readIntValue());
  }

  public void readDrawingScaleType() throws Exception {
    this.readFormula(this.pageProps.getDrawingScaleType().getFormula());
    this.pageProps.getDrawingScaleType().setValue(this.getReader().readIntValue());
  }

  public void readInhibitSnap() throws Exception {
    // InhibitSnap goes through readCell like the size and scale cells, not through the
    // formula-then-int path.
    this.readCell(this.pageProps.getInhibitSnap());
  }

  public void readUIVisibility() throws Exception {
    this.readFormula(this.pageProps.getUIVisibility().getFormula());
    this.pageProps.getUIVisibility().setValue(this.getReader().readIntValue());
  }

  public void readShdwType() throws Exception {
    this.readFormula(this.pageProps.getShdwType().getFormula());
    this.pageProps.getShdwType().setValue(this.getReader().readIntValue());
  }

  public void readShdwObliqueAngle() throws Exception {
    this.readCell(this.pageProps.getShdwObliqueAngle());
  }

  public void readShdwScaleFactor() throws Exception {
    this.readCell(this.pageProps.getShdwScaleFactor());
  }

  public void writePageWidth(String tag) throws Exception {
    // Writes the whole cell object, as the counterpart of readCell.
    this.writeCell(tag, this.pageProps.getPageWidth());
  }

  public void writePageHeight(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getPageHeight());
  }

  public void writeShdwOffsetX(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getShdwOffsetX());
  }

  public void writeShdwOffsetY(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getShdwOffsetY());
  }

  public void writePageScale(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getPageScale());
  }

  public void writeDrawingScale(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getDrawingScale());
  }

  public void writeDrawingSizeType(String tag) throws Exception {
    // Type cells are written from formula and value separately, matching the two-step read in
    // readDrawingSizeType.
    this.writeCell(tag, this.pageProps.getDrawingSizeType().getFormula(), this.pageProps.getDrawingSizeType().getValue());
  }

  public void writeDrawingScaleType(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getDrawingScaleType().getFormula(), this.pageProps.getDrawingScaleType().getValue());
  }

  public void writeInhibitSnap(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getInhibitSnap());
  }

  public void writeUIVisibility(String tag) throws Exception {
    // UIVisibility is written as formula and value, the same way as the other int-valued type
    // cells.
    this.writeCell(tag, this.pageProps.getUIVisibility().getFormula(), this.pageProps.getUIVisibility().getValue());
  }

  public void writeShdwType(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getShdwType().getFormula(), this.pageProps.getShdwType().getValue());
  }

  public void writeShdwObliqueAngle(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getShdwObliqueAngle());
  }

  public void writeShdwScaleFactor(String tag) throws Exception {
    this.writeCell(tag, this.pageProps.getShdwScaleFactor());
  }
}
