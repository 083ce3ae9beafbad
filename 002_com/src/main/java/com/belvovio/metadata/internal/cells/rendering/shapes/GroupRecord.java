/*
 * Lays out and draws one printed worksheet page into a RenderDevice. render takes one of three
 * paths: a page holding only stamp content, a redraw of content already prepared in cellInfo
 * through renderEmpty, or a full layout. The full layout builds the cell, row, column, summary and
 * main content groups and shifts each into place from the margins and offsets, mirrored for
 * right-to-left sheets. It then draws them on a PageCanvas between stamp content added first with
 * true and last with false. renderRange and renderGrid fill the shared contentBuilder with
 * margins, range bounds and running positions, and renderCells places floating shapes and cell
 * markers relative to anchorX/anchorY. After each page the builder, element map and clip state are
 * replaced, so the next page starts from fresh state.
 */
package com.belvovio.metadata.internal.cells.rendering.shapes;

import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.ContentTag;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.DrawingElement;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.ElementGroup;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.PageCanvas;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.PathShape;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.Pen;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.PrintDevice;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.RenderDevice;
import com.belvovio.metadata.internal.cells.rendering.shapes.drawing.elements.RenderNode;
import com.belvovio.metadata.internal.cells.rendering.shapes.system.drawing.geometry.PointF;
import com.belvovio.metadata.internal.cells.rendering.shapes.system.drawing.geometry.Rectangle;
import com.belvovio.metadata.internal.cells.rendering.shapes.system.drawing.geometry.RectangleF;
import com.belvovio.metadata.internal.cells.rendering.shapes.system.drawing.geometry.transform.Matrix;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupRecord extends RenderNode {
   /**
    * Layouts of the floating shapes that renderCells walks for each range; when null, shape
    * placement is skipped and only markers are drawn.
    */
   private ArrayList cellBorders = new ArrayList<>();
   private HashMap elementMap;
   private ConditionalFormatRenderer contentBuilder;
   private Worksheet cellSource;
   /**
    * Multiplied by 72 to get points when right-to-left groups are placed from the right edge of
    * the page.
    */
   double pageWidthInches;
   double heightInches;
   double marginTop;
   private float anchorX;
   private float anchorY;
   private int defaultStyle;
   private float rowHeight = 0.0F;
   /**
    * Index 0 scales horizontal distances (columns, x) and index 1 vertical ones (rows, y) in
    * renderGrid and renderCells.
    */
   private double[] scaleFactors;

   /**
    * Set in render from layoutInfo.firstColumn and moved past leading indexes whose getRowLevel is
    * 0; colorIndex holds the matching layoutInfo.lastColumn.
    */
   int firstColumn = -1;
   /**
    * Set in render from layoutInfo.firstRow and moved to the first index whose getColumnHidden is
    * non-zero; endColumn holds layoutInfo.lastRow.
    */
   int endIndex = -1;
   int colorIndex;
   int endColumn;
   ClipRegion clipRegion = null;
   /**
    * Passed as the first page-state value to the page tracker before each section is laid out.
    */
   private int clipLimit = Integer.MAX_VALUE;
   /**
    * Page width and height in points, used to size every PageCanvas.
    */
   double[] pageSize = new double[2];
   Worksheet3 sheet;
   BiffVersion pageContext;
   MapiProperty renderOptions = null;
   private DocumentExporter resources;
   private ClipState clipState;
   private ScaleProvider layoutInfo;
   private RectangleF cellRect;
   /**
    * Stays -1 until renderGrid stores the first row height it reads.
    */
   private float cachedRowHeight = -1.0F;
   private int cachedColumnWidth = -1;
   PageLayoutInfo cellInfo;
   /**
    * Target device stored by render; renderEmpty draws to it, and renderCells marks shapes as
    * printing when it is a PrintDevice.
    */
   RenderDevice canvas = null;
   /**
    * When true, render draws a page of stamp content only, with no sheet content.
    */
   boolean isOverlay = false;
   int originX;
   int originY;
   /**
    * Optional; when set, it is notified after each shape that renderCells processes outside
    * prerender.
    */
   ShapeRenderListener listener = null;
   private DrawingContext drawingContext;
   /**
    * Filled in render with every row number of the print area, while columnHelper receives every
    * column number; both are cleared first so pages do not accumulate entries.
    */
   private PointIndexList columnPainter;
   private PointIndexList columnHelper;

   @Override
   public void render(RenderDevice device) throws Exception {
      // Stored before branching so renderEmpty, which takes no device, can draw to the same
      // target.
      this.canvas = device.getTargetDevice();
      if (this.isOverlay) {
         PageCanvas overlayPage = new PageCanvas((float)this.pageSize[0], (float)this.pageSize[1]);
         this.addStampContent(overlayPage, true);
         this.addStampContent(overlayPage, false);
         overlayPage.render(device);
      } else if (this.cellInfo.cachedContent != null) {
         this.renderEmpty();
      } else {
         this.drawingContext.setScale(this.layoutInfo.getScale());
         PageCanvas page = new PageCanvas((float)this.pageSize[0], (float)this.pageSize[1]);
         page.setBackground(this.sheet.getPageSetup().getBackground());
         this.addStampContent(page, true);
         this.columnHelper.clear();
         this.columnPainter.clear();
         // endIndex stops on the first non-negative index whose getColumnHidden is non-zero, or
         // reaches lastRow + 1 if there is none; e.g. firstRow 2, lastRow 5 and a non-zero result
         // at 4 give 3, 4, then a stop at 4. Negative indexes leave it unchanged.
         this.endIndex = this.layoutInfo.firstRow;
         this.endColumn = this.layoutInfo.lastRow;

         for(int index = this.endIndex; index <= this.endColumn; ++index) {
            if (index >= 0) {
               if (this.getColumnHidden(index) != 0) {
                  break;
               }

               this.endIndex = index + 1;
            }
         }

         // Same scan as above with getRowLevel: firstColumn ends on the first non-negative index
         // whose level is non-zero.
         this.firstColumn = this.layoutInfo.firstColumn;
         this.colorIndex = this.layoutInfo.lastColumn;

         for(int index = this.firstColumn; index <= this.colorIndex; ++index) {
            if (index >= 0) {
               if (this.getRowLevel(index) != 0) {
                  break;
               }

               this.firstColumn = index + 1;
            }
         }

         this.cellRect = new RectangleF();
         RectangleF rowBounds = new RectangleF();
         RectangleF columnBounds = new RectangleF();
         // The frame built with true is added ahead of all content groups; the one built with
         // false is added after the axis labels.
         if (!this.renderOptions.isPageFrameHidden()) {
            page.add(this.renderPages(true));
         }

         // offsets[0] and offsets[1] are added to every x and y placement below.
         float[] offsets = this.getOffsets();

         for(int column = this.cellInfo.printArea.firstColumn; column <= this.cellInfo.printArea.lastColumn; ++column) {
            this.columnHelper.add(column);
         }

         for(int row = this.cellInfo.printArea.firstRow; row <= this.cellInfo.printArea.lastRow; ++row) {
            this.columnPainter.add(row);
         }

         // The tracker origin is moved before each section is built: cells at the margin corner,
         // rows below cellRect, columns to its right, and auto content past both. Each update is
         // skipped when there are no options or no tracker.
         if (this.renderOptions != null && this.renderOptions.getPageTracker() != null) {
            this.renderOptions.getPageTracker().setPageState(this.clipLimit, this.originY, this.defaultStyle);
            this.renderOptions.getPageTracker().setOrigin((float)this.cellInfo.leftMargin + offsets[0], (float)this.cellInfo.topMargin + offsets[1]);
         }

         // The one-element array works as an out parameter: renderCellRects can replace the
         // rectangle, and its width and height then drive every later placement.
         RectangleF[] cellRectHolder = new RectangleF[]{this.cellRect};
         ElementGroup cellGroup = this.renderCellRects(cellRectHolder);
         this.cellRect = cellRectHolder[0];
         if (this.renderOptions != null && this.renderOptions.getPageTracker() != null) {
            this.renderOptions.getPageTracker().setPageState(this.clipLimit, this.originY, this.defaultStyle);
            this.renderOptions.getPageTracker().setOrigin((float)this.cellInfo.leftMargin + offsets[0], (float)this.cellInfo.topMargin + this.cellRect.getHeight() + offsets[1]);
         }

         RectangleF[] rowHolder = new RectangleF[]{rowBounds};
         ElementGroup rowGroup = this.renderRows(rowHolder);
         RectangleF rowRect = rowHolder[0];
         if (this.renderOptions != null && this.renderOptions.getPageTracker() != null) {
            this.renderOptions.getPageTracker().setPageState(this.clipLimit, this.originY, this.defaultStyle);
            this.renderOptions.getPageTracker().setOrigin((float)this.cellInfo.leftMargin + this.cellRect.getWidth() + offsets[0], (float)this.cellInfo.topMargin + offsets[1]);
         }

         RectangleF[] columnHolder = new RectangleF[]{columnBounds};
         ElementGroup columnGroup = this.renderColumns(columnHolder);
         RectangleF columnRect = columnHolder[0];
         // Stays null unless gridlines are printed, and the null check further down then skips the
         // border and clip.
         ElementGroup axisLabels = null;
         if (this.sheet.getPageSetup().isPrintGridlines()) {
            axisLabels = this.buildAxisLabels(this.cellInfo.leftMargin, this.cellInfo.topMargin, offsets);
         }

         // right-to-left sheets are mirrored against the page width (inches to points)
         if (cellGroup.getElements().size() > 0) {
            // Each group's bounding rectangle is moved so its left edge, or for right-to-left its
            // right edge, meets the margin plus offset. E.g. an 8.5 in page is 612 pt, so
            // rightMargin 50, a right edge of 100 and zero offsets give 612 - 50 - 100 = 462, and
            // the right edge lands at 562. Empty groups get no transform.
            cellGroup.setTransform(new Matrix());
            if (this.sheet.isRightToLeft()) {
               cellGroup.getTransform().translate(-this.cellRect.getRight() - (float)this.cellInfo.rightMargin + (float)this.pageWidthInches * 72.0F - offsets[0], -this.cellRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            } else {
               cellGroup.getTransform().translate(-this.cellRect.getX() + (float)this.cellInfo.leftMargin + offsets[0], -this.cellRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            }
         }

         if (rowGroup.getElements().size() > 0) {
            rowGroup.setTransform(new Matrix());
            if (this.sheet.isRightToLeft()) {
               rowGroup.getTransform().translate(-rowRect.getRight() - (float)this.cellInfo.rightMargin + (float)this.pageWidthInches * 72.0F - offsets[0], -rowRect.getY() + (float)this.cellInfo.topMargin + this.cellRect.getHeight() + offsets[1]);
            } else {
               rowGroup.getTransform().translate(-rowRect.getX() + (float)this.cellInfo.leftMargin + offsets[0], -rowRect.getY() + (float)this.cellInfo.topMargin + this.cellRect.getHeight() + offsets[1]);
            }
         }

         if (columnGroup.getElements().size() > 0) {
            columnGroup.setTransform(new Matrix());
            if (this.sheet.isRightToLeft()) {
               // Right-to-left columns sit to the left of the cell block, so its width is
               // subtracted where the left-to-right case adds it.
               columnGroup.getTransform().translate(-columnRect.getRight() - (float)this.cellInfo.rightMargin + (float)this.pageWidthInches * 72.0F - this.cellRect.getWidth() - offsets[0], -columnRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            } else {
               columnGroup.getTransform().translate(-columnRect.getX() + this.cellRect.getWidth() + (float)this.cellInfo.leftMargin + offsets[0], -columnRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            }
         }

         RectangleF summaryRect = RectangleF.empty();
         // summaryRect stays empty unless outlines are enabled; it also sizes the outline drawn
         // further down.
         if (this.cellSource.getOptions().isOutlineEnabled()) {
            RectangleF[] summaryHolder = new RectangleF[]{summaryRect};
            ElementGroup summaryGroup = this.renderSummary(summaryHolder);
            summaryRect = summaryHolder[0];
            summaryGroup.setTransform(new Matrix());
            page.add(summaryGroup);
            if (this.sheet.isRightToLeft()) {
               summaryGroup.getTransform().translate(-summaryRect.getRight() - (float)this.cellInfo.rightMargin + (float)this.pageWidthInches * 72.0F - offsets[0], -summaryRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            } else {
               summaryGroup.getTransform().translate(-summaryRect.getX() + (float)this.cellInfo.leftMargin + offsets[0], -summaryRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            }
         }

         // Layer 1 of the device is replaced before renderAuto runs.
         device.layerMap.put(1, this.createDefaultLayer());
         if (this.renderOptions != null && this.renderOptions.getPageTracker() != null) {
            this.renderOptions.getPageTracker().setPageState(this.clipLimit, this.originY, this.defaultStyle);
            this.renderOptions.getPageTracker().setOrigin((float)this.cellInfo.leftMargin + this.cellRect.getWidth() + offsets[0], (float)this.cellInfo.topMargin + this.cellRect.getHeight() + offsets[1]);
         }

         // Unlike the other groups, this one is placed without subtracting its own bounds origin;
         // right-to-left placement uses the content bounds width instead.
         ElementGroup autoGroup = this.renderAuto();
         autoGroup.setTransform(new Matrix());
         page.add(autoGroup);
         if (this.sheet.isRightToLeft()) {
            autoGroup.getTransform().translate(-this.cellInfo.contentBounds.getWidth() - (float)this.cellInfo.rightMargin + (float)this.pageWidthInches * 72.0F - this.cellRect.getWidth() - offsets[0], (float)this.cellInfo.topMargin + this.cellRect.getHeight() + offsets[1]);
         } else {
            autoGroup.getTransform().translate((float)this.cellInfo.leftMargin + this.cellRect.getWidth() + offsets[0], (float)this.cellInfo.topMargin + this.cellRect.getHeight() + offsets[1]);
         }

         // Order of page.add calls: frame, summary, auto content, then cell, row and column
         // groups, outline, axis labels, closing frame, stamps and plain text.
         page.add(cellGroup);
         page.add(rowGroup);
         page.add(columnGroup);
         if (this.cellSource.getOptions().isOutlineEnabled()) {
            // Alpha 255 makes the sheet tab colour opaque.
            ArgbColor outlineColor = ArgbColor.fromArgb(255, this.cellSource.sheetInfo.getTabColor());
            // The pen width is the scale capped at 1; e.g. scale 0.5 gives 0.5 and scale 2 gives
            // 1.
            Pen outlinePen = new Pen(outlineColor, Math.min(1.0F, 1.0F * this.layoutInfo.getScale()));
            outlinePen.setLineCap(2);
            outlinePen.setLineJoin(2);
            // Drawn at the origin with the summary's size, then given the same translation as the
            // summary group so the two line up.
            PathShape outline = PathShape.rectangle(new RectangleF(0.0F, 0.0F, summaryRect.getWidth(), summaryRect.getHeight()));
            outline.setPen(outlinePen);
            ElementGroup outlineGroup = new ElementGroup();
            outlineGroup.add(outline);
            outlineGroup.setTransform(new Matrix());
            page.add(outlineGroup);
            if (this.sheet.isRightToLeft()) {
               outlineGroup.getTransform().translate(-summaryRect.getRight() - (float)this.cellInfo.rightMargin + (float)this.pageWidthInches * 72.0F - offsets[0], -summaryRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            } else {
               outlineGroup.getTransform().translate(-summaryRect.getX() + (float)this.cellInfo.leftMargin + offsets[0], -summaryRect.getY() + (float)this.cellInfo.topMargin + offsets[1]);
            }

            if (this.renderOptions.taggingEnabled) {
               outlineGroup.add(new ContentTag(8, this.cellSource.sheetInfo.getIndex()));
            }
         }

         if (axisLabels != null) {
            float penWidth = Math.min(1.0F, 1.0F * this.layoutInfo.getScale());
            if (this.renderOptions.taggingEnabled) {
               axisLabels.add(new ContentTag(12, this.defaultStyle));
            }

            // The clip starts half a point before the origin and adds ceilings plus 1, so the
            // border stroke (width at most 1, half of it outside the edge) is not cut. E.g.
            // cellRect width 20, offset 0 and content width 300.4 under maxWidth give a clip width
            // of 20 + 301 + 1 = 322 against a border width of 320.4.
            axisLabels.setClip(new PathShape(new RectangleF(-0.5F, -0.5F, this.cellRect.getWidth() + offsets[0] + (float)Math.ceil(Math.min(this.cellInfo.contentBounds.getWidth(), this.cellInfo.maxWidth)) + 1.0F, this.cellRect.getHeight() + (float)Math.ceil(this.cellInfo.contentBounds.getHeight() + 1.0F) + offsets[1])));
            PathShape border = PathShape.rectangle(new RectangleF(0.0F, 0.0F, this.cellRect.getWidth() + offsets[0] + (float)Math.min(this.cellInfo.contentBounds.getWidth(), this.cellInfo.maxWidth), this.cellRect.getHeight() + this.cellInfo.contentBounds.getHeight() + offsets[1]));
            border.setPen(new Pen(ArgbColor.getDefaultColor(), penWidth));
            axisLabels.add(border);
            page.add(axisLabels);
         }

         if (!this.renderOptions.isPageFrameHidden()) {
            page.add(this.renderPages(false));
         }

         this.addStampContent(page, false);
         this.addPlainText(page, this.pageContext);
         page.render(device);
         Object releasedCanvas = null;
         // Once drawn, the auto group loses its clip and owner, and the per-page state is
         // replaced; the new builder's shadowOffset is the content bounds origin.
         autoGroup.setClip((PathShape)null);
         autoGroup.setOwner((RenderNode)null);
         Object releasedRowGroup = null;
         Object releasedColumnGroup = null;
         this.clipState = null;
         this.elementMap = new HashMap<>();
         this.contentBuilder = new ConditionalFormatRenderer(this.resources, this.renderOptions);
         this.contentBuilder.shadowOffset = new PointF(this.cellInfo.contentBounds.getX(), this.cellInfo.contentBounds.getY());
      }
   }

   /**
    * Draws a page from cellInfo.cachedContent instead of laying out the sheet. Unlike the full
    * layout, both page frames are always added, whatever isPageFrameHidden says. The content
    * origin goes to the right margin line (page width in points minus rightMargin) on
    * right-to-left sheets, or to the left and top margins otherwise. It draws to canvas, then
    * detaches the group and resets per-page state with a zero shadow offset.
    */
   private void renderEmpty() throws Exception {
      PageCanvas page = new PageCanvas((float)this.pageSize[0], (float)this.pageSize[1]);
      this.addStampContent(page, true);
      page.add(this.renderPages(true));
      ElementGroup content = this.cellInfo.cachedContent;
      if (this.renderOptions.taggingEnabled) {
         content.add(new ContentTag(10, this.defaultStyle));
      }

      content.setTransform(new Matrix());
      page.add(content);
      if (this.sheet.isRightToLeft()) {
         content.getTransform().translate(-(float)this.cellInfo.rightMargin + (float)this.pageWidthInches * 72.0F, (float)this.cellInfo.topMargin);
      } else {
         content.getTransform().translate((float)this.cellInfo.leftMargin, (float)this.cellInfo.topMargin);
      }

      page.add(this.renderPages(false));
      this.addStampContent(page, false);
      this.addPlainText(page, this.pageContext);
      page.render(this.canvas);
      content.setClip((PathShape)null);
      content.setOwner((RenderNode)null);
      Object releasedCanvas = null;
      Object releasedGroup = null;
      this.clipState = null;
      this.elementMap = new HashMap<>();
      this.contentBuilder = new ConditionalFormatRenderer(this.resources, this.renderOptions);
      this.contentBuilder.shadowOffset = new PointF(0.0F, 0.0F);
   }

   /**
    * Sets the anchor that renderGrid and renderCells measure every position from, and gives the
    * builder a new result layer before the grid is walked.
    */
   private void renderRange(shapeFormatModel range, float left, float top) throws Exception {
      this.anchorX = left;
      this.anchorY = top;
      this.contentBuilder.resultLayer = new ElementGroup();
      this.renderGrid(range);
   }

   /**
    * Copies margins, range bounds and the cell collection into contentBuilder and prepares its
    * layers. It then walks the rows, summing their scaled heights into cellTop, with flags set to
    * 1 throughout. Unless the setup is in draft mode, shapes and markers are placed next. The
    * main, overlay, background and foreground layers are committed against the content bounds, and
    * covered items on layer 1 are removed, pairing with addTransformedItems at the start.
    */
   private void renderGrid(shapeFormatModel shapeFormat) throws Exception {
      int fromRow = shapeFormat.firstRow;
      int toRow = shapeFormat.lastRow;
      int fromCol = shapeFormat.firstColumn;
      int toCol = shapeFormat.lastColumn;
      int currentRow = fromRow;

      this.contentBuilder.topBorder = this.cellInfo.topMargin;
      this.contentBuilder.bottomBorder = this.cellInfo.bottomMargin;
      this.contentBuilder.leftBorder = this.cellInfo.leftMargin;
      this.contentBuilder.rightBorder = this.cellInfo.rightMargin;
      this.contentBuilder.startRow = fromRow;
      this.contentBuilder.startCol = fromCol;
      this.contentBuilder.endRow = toRow;
      this.contentBuilder.endCol = toCol;
      this.contentBuilder.cellRef = this.sheet.getCellCollection();

      this.contentBuilder.initLayers();
      this.contentBuilder.initBackLayer();
      this.contentBuilder.initOverlays();
      this.contentBuilder.initForeground();
      this.contentBuilder.flags = 1;
      this.contentBuilder.cellTop = this.anchorY;
      this.contentBuilder.cellLeft = this.anchorX;
      this.contentBuilder.scaleFactors = this.scaleFactors;
      RectangleF shapeBounds = new RectangleF(0.0F, 0.0F, this.cellInfo.contentBounds.getWidth(), this.cellInfo.contentBounds.getHeight());

      this.addTransformedItems(1, shapeBounds);

      double shapeSize = this.contentBuilder.cellTop;

      // Example: anchorY 10, scaleFactors[1] of 1 and row heights 15 and 20 move cellTop to 25 and
      // then to 45.
      for(; currentRow <= toRow; ++currentRow) {
         this.cachedRowHeight = (float)this.getRowHeight(currentRow);
         this.cachedColumnWidth = this.getRowLevel(currentRow);
         this.rowHeight = (float)this.scaleFactors[1] * this.cachedRowHeight;
         // A false result ends the method here, so no cells are placed, nothing is committed and
         // flags stays 1.
         if (!this.isVisible(currentRow, fromRow, fromCol, toRow, toCol)) {
            return;
         }

         shapeSize += (double)this.rowHeight;
         this.contentBuilder.cellTop = (float)shapeSize;
      }

      // Draft mode skips shapes and markers, but the layers are still committed below.
      if (!this.sheet.getPageSetup().isDraft()) {
         this.renderCells(shapeFormat, false, 1, shapeBounds);
      }

      this.contentBuilder.commit(this.createShapeBounds(shapeBounds));
      this.contentBuilder.commitOverlay(this.renderOptions.getOverlayOptions(), this.createOffsetBounds(shapeBounds));
      this.contentBuilder.commitBackgroundWith(this.createShapeBounds(shapeBounds));
      this.contentBuilder.commitForeground(this.createShapeBounds(shapeBounds));
      this.removeCoveredItems(1, shapeBounds);
      this.contentBuilder.flags = 0;
   }

   /**
    * Places the floating shapes and cell markers that fall inside range, each offset from
    * anchorX/anchorY by the scaled extents of the rows and columns before it, and returns range
    * unchanged. With prerender, each in-range renderable shape is only drawn, with no cache
    * lookup, listener or clip region, so the empty keyedItems map is never read. Otherwise, shapes
    * already marked visible are reused from the layer's keyed items, and the rest are drawn only
    * if they lie wholly inside range.
    */
   private shapeFormatModel renderCells(shapeFormatModel range, boolean prerender, int layerIndex, RectangleF bounds) throws Exception {
      double rowOffset = 0.0;
      double columnOffset = 0.0;
      if (this.cellBorders != null) {
         HashMap keyedItems;
         if (prerender) {
            keyedItems = new HashMap<>();
         } else {
            keyedItems = this.collectKeyedItems(layerIndex);
         }

         for (ShapeLayout shape : (ArrayList<ShapeLayout>) this.cellBorders) {
            // Shapes of type 25 are skipped whenever the comments print mode is non-zero.
            if (shape.getShape().getShapeType() == 25 && this.sheet.getPageSetup().getCommentsPrintMode() != 0) {
               continue;
            }

            if (this.canvas instanceof PrintDevice) {
               shape.getShape().printing = true;
            }

            if (ShapeRangeHelper.isInRange(shape, range, this.defaultStyle)) {
               this.contentBuilder.borderSegments = null;
               if (shape.getShape().isRenderable()) {
                  double left = this.anchorX;
                  // E.g. with range.firstRow 10 and a shape starting at row 12, top is anchorY
                  // plus the scaled extent of rows 10 and 11. When a shape starts above the range,
                  // the extent from its first row up to the row before the range is taken off,
                  // moving it upward.
                  double top = this.anchorY + this.getRangeWidth(range.firstRow, shape.getFromRow() - 1) * this.scaleFactors[1];
                  if (shape.getFromRow() < range.firstRow) {
                     top -= this.getRangeWidth(shape.getFromRow(), range.firstRow - 1) * this.scaleFactors[1];
                  }

                  this.contentBuilder.cellTop = (float)top;
                  double shapeLeft = left + this.getRangeHeight(range.firstColumn, shape.getFromColumn() - 1) * this.scaleFactors[0];
                  if (shape.getFromColumn() < range.firstColumn) {
                     shapeLeft -= this.getRangeHeight(shape.getFromColumn(), range.firstColumn - 1) * this.scaleFactors[0];
                  }

                  this.contentBuilder.cellLeft = (float)shapeLeft;
                  if (prerender) {
                     this.renderWithFallback(shape, prerender);
                     continue;
                  }

                  // already rendered on an earlier page: reuse the cached group
                  if (shape.visible) {
                     // The cached group's world offset, less the content bounds origin, becomes a
                     // translation-only matrix, and an outer group clips it to the page bounds;
                     // without a cached entry nothing is drawn for the shape.
                     ElementGroup cached = (ElementGroup)keyedItems.get(shape.getIndex());
                     if (cached != null) {
                        ElementGroup clipped = new ElementGroup();
                        clipped.setClip(this.createShapeBounds(bounds));
                        ElementGroup placed = new ElementGroup();
                        placed.setTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, cached.getWorldTransform().getOffset().getX() - this.cellInfo.contentBounds.getX(), cached.getWorldTransform().getOffset().getY() - this.cellInfo.contentBounds.getY()));
                        placed.add(cached);
                        clipped.add(placed);
                        this.contentBuilder.foregroundLayer.add(clipped);
                     }

                     continue;
                  }

                  // Rectangle takes the column as x and the row as y; e.g. columns 2 to 4 and rows
                  // 5 to 6 give (2, 5, 3, 2). Shapes only partly inside are not drawn here but
                  // still reach the listener and the clip region.
                  Rectangle shapeArea = new Rectangle(shape.getFromColumn(), shape.getFromRow(), shape.getToColumn() - shape.getFromColumn() + 1, shape.getToRow() - shape.getFromRow() + 1);
                  if ((new Rectangle(range.firstColumn, range.firstRow, range.lastColumn - range.firstColumn + 1, range.lastRow - range.firstRow + 1)).contains(shapeArea)) {
                     this.renderWithFallback(shape, prerender);
                     // Once marked visible, later calls take the cached-group branch above instead
                     // of drawing the shape again; with reverseOrder the flag stays unset.
                     if (!this.resources.reverseOrder) {
                        shape.visible = true;
                     }
                  }

                  if (this.listener != null) {
                     this.listener.onShapeRendered(shape, this.contentBuilder);
                  }

                  if (this.clipRegion != null) {
                     this.clipRegion.apply(shape, this.contentBuilder);
                  }
               }
            }
         }
      }

      if (this.sheet.getMarkerSources() != null && this.sheet.getMarkerSources().getCount() > 0) {
         for(int sourceIndex = 0; sourceIndex < this.sheet.getMarkerSources().getCount(); ++sourceIndex) {
            CellMarkerCollection markers = this.sheet.getMarkerSources().get(sourceIndex).getMarkers();
            // Only marker sources whose worksheet index matches this sheet contribute.
            if (markers.getWorksheet().getIndex() == this.sheet.getIndex()) {
               for(int markerIndex = 0; markerIndex < markers.getCount(); ++markerIndex) {
                  CellMarker marker = markers.get(markerIndex);
                  // The bounds are inclusive, and a marker inside the range needs no upward
                  // correction, unlike shapes.
                  if (marker.getRow() >= range.firstRow && marker.getRow() <= range.lastRow && marker.getColumn() >= range.firstColumn && marker.getColumn() <= range.lastColumn) {
                     double left = this.anchorX;
                     double top = this.anchorY + this.getRangeWidth(range.firstRow, marker.getRow() - 1) * this.scaleFactors[1];
                     double markerLeft = left + this.getRangeHeight(range.firstColumn, marker.getColumn() - 1) * this.scaleFactors[0];
                     if (marker.isVisible()) {
                        ElementGroup markerGroup = new ElementGroup();
                        markerGroup.add(marker.renderContent());
                        markerGroup.setTransform(new Matrix());
                        // The marker is moved to its cell position, and its content is scaled by
                        // the same factors used for positions.
                        markerGroup.getTransform().translate((float)markerLeft, (float)top);
                        markerGroup.getTransform().scale((float)this.scaleFactors[0], (float)this.scaleFactors[1]);
                        this.contentBuilder.addElement((DrawingElement)markerGroup);
                     }
                  }
               }
            }
         }
      }

      return range;
   }

   /**
    * Delegates to renderRow with a final argument of 0; renderGrid stops walking rows as soon as
    * this returns false.
    */
   private boolean isVisible(int row, int fromRow, int fromColumn, int toRow, int toColumn) throws Exception {
      return this.renderRow(row, fromRow, fromColumn, toRow, toColumn, 0);
   }
}
