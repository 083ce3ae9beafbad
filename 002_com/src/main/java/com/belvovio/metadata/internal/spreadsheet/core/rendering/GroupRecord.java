/*
 * Builds the drawing layers for one rendered region of a worksheet. A record is made either as a
 * bare overlay holding only page size, options and shared resources, or from a full render context
 * that supplies bounds, margins, scale factors and border data. The private helpers each add to a
 * DrawTarget, to `contentBuilder.backgroundLayer`, or to a returned layer. These are a red text
 * note, a stamp picture cached in `resources.resultMap`, filtering of canvas layers stored under
 * an integer key, and row and column headings. Page size is kept in points, computed as inches
 * times 72.
 */
package com.belvovio.metadata.internal.spreadsheet.core.rendering;

import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.DrawOperation;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.DrawTarget;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.DrawingLayer;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.FontDescriptor;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.Glow;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.ImageInfo;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.PageCanvas;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.Pen;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.RowMarker;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.ShadowEffect;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.ShapeBase;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.TextFormat;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.TextMetrics;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.elements.TextRun;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.runtime.LabelFormatter;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.runtime.drawing.PointF;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.runtime.drawing.RectangleF;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.runtime.drawing.SizeF;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.runtime.drawing.transform.Matrix;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.runtime.text.regex.RegexMatcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shape that carries the page geometry, caches and canvas state used while drawing one sheet
 * region.
 */
public class GroupRecord extends ShapeBase {
   
   private static final RegexMatcher separatorPattern = new RegexMatcher("[\\u001C-\\u001F]");
   private static final RegexMatcher c1ControlPattern = new RegexMatcher("[\\u0096\\u009F]");
   private static final Object lock = new Object();

   HtmlEncoder sheet;
   DocumentContext pageContext;
   RenderContext cellInfo;
   int originX;
   int originY;
   private ConditionalFormatRenderer contentBuilder;
   private float anchorX;
   private float anchorY;
   double pageWidthInches;
   double heightInches;
   double marginLeft;
   double marginTop;
   private TableStyleElement defaultStyle2;
   private double[] scaleFactors;
   private PageLayout pageLayout;
   private ArrayList annotations;
   ElementListener listener = null;
   private float rowHeight = 0.0F;
   ClipRegion clipRegion = null;
   int firstColumn = -1;
   int lastColumn;
   int firstRow = -1;
   int lastRow;
   private DocumentContext2 pageStyle;
   private ArrayList cellBorders = new ArrayList();
   private HashMap elementMap;
   private float screenDpi;
   private Worksheet cellSource;
   HashMap imageCache;
   HashMap styleCache;
   HashMap rowCache;
   HashMap columnCache;
   HashMap shapeCache;
   private int sheetIndex;
   int minColumn;
   int maxColumn;
   int minRow;
   int lastIndex;
   private int leftOffset;
   private int topOffset;
   /**
    * Width and height in points, set by both creation paths from the inch sizes.
    */
   double[] pageSize = new double[2];
   private ArrayList cellList;
   shapeFormatModel cellRange;
   MapiProperty renderOptions = null;
   PageCanvas canvas = null;
   private FormatContext contextFactory;
   private LayoutContext drawingContext;
   /**
    * Stays at Integer.MAX_VALUE for overlays, because only the full constructor assigns it;
    * getZIndex reports it as the z-order.
    */
   private int clipLimit = Integer.MAX_VALUE;
   private DocumentExporter resources;
   private CellSettings cellSettings;
   private ScaleProvider layoutInfo;
   private RectangleF cellRect;
   private float cachedRowHeight = -1.0F;
   private int cachedColumnWidth = -1;
   boolean isOverlay = false;
   private PointIndexList columnPainter;
   private PointIndexList columnHelper;

   /**
    * Goes through the private no-argument constructor, so sheet, cellInfo, layoutInfo and the
    * caches stay null. Example: 8.5 by 11 inches gives a pageSize of 612 by 792 points.
    */
   static GroupRecord createOverlay(double pageWidthInches, double heightInches, MapiProperty renderOptions,
      DocumentExporter resources) {
      GroupRecord record = new GroupRecord();
      record.isOverlay = true;
      record.pageWidthInches = pageWidthInches;
      record.heightInches = heightInches;
      record.pageSize[0] = pageWidthInches * 72.0D;
      record.pageSize[1] = heightInches * 72.0D;
      record.renderOptions = renderOptions;
      record.resources = resources;
      return record;
   }

   private GroupRecord() {
   }

   /**
    * The order of assignments matters. `sheetIndex` must be set before the layout lookup,
    * `cellInfo` before `cellRange` and the offsets, and `layoutInfo` before `scaleFactors` and
    * `cellBorders` are read from it.
    */
   GroupRecord(HtmlEncoder sheet, RenderContext cellInfo, int originX, int originY,
      ArrayList cellList, MapiProperty renderOptions, DocumentExporter resources,
      int clipLimit, FormatContext contextFactory) {
      this.cellSettings = new CellSettings(sheet.getWorksheet());
      this.clipLimit = clipLimit;
      this.sheet = sheet;
      this.sheetIndex = sheet.getIndex();
      this.layoutInfo = (ScaleProvider)resources.layouts.get(this.sheetIndex);
      this.cellInfo = cellInfo;
      this.cellRange = this.cellInfo.shapeFormat;
      this.originX = originX;
      this.originY = originY;
      this.pageContext = sheet.getContext();
      this.pageStyle = this.pageContext.getPageStyle();
      this.cellSource = this.sheet.getWorksheet();
      this.contextFactory = contextFactory;
      this.drawingContext = (LayoutContext)contextFactory.getLayoutContext();
      this.scaleFactors = this.layoutInfo.scales;
      this.screenDpi = UnitConverter.getScreenDpi();
      this.defaultStyle2 = this.pageContext.getPageStyle().getDefaultStyle();
      this.elementMap = new HashMap();
      this.leftOffset = this.cellInfo.leftOffset;
      this.topOffset = this.cellInfo.topOffset;
      this.minRow = this.cellInfo.firstRow;
      this.lastIndex = this.cellInfo.lastRow;
      this.contentBuilder = new ConditionalFormatRenderer(resources, renderOptions);
      // Without clip bounds, shadows are offset by the region's own top-left corner; with clip
      // bounds they are drawn from the origin.
      if(cellInfo.clipBounds == null) {
         this.contentBuilder.shadowOffset = new PointF(cellInfo.bounds.getX(), cellInfo.bounds.getY());
      } else {
         this.contentBuilder.shadowOffset = new PointF(0.0F, 0.0F);
      }

      this.resources = resources;
      this.cellList = cellList;
      this.cellBorders = this.layoutInfo.borders;
      this.renderOptions = renderOptions;
      this.pageWidthInches = this.cellInfo.widthInches;
      this.heightInches = this.cellInfo.heightInches;
      // Converts inches to points at 72 per inch, the same as in createOverlay.
      this.pageSize[0] = this.pageWidthInches * 72.0D;
      this.pageSize[1] = this.heightInches * 72.0D;
      this.marginLeft = cellInfo.marginLeft;
      this.marginTop = cellInfo.marginTop;
      this.annotations = this.cellInfo.annotations;
      this.columnPainter = new PointIndexList();
      this.columnHelper = new PointIndexList();
   }

   /**
    * Returns the clip limit unchanged as the stacking value.
    */
   int getZIndex() {
      return this.clipLimit;
   }

   /**
    * Draws the string stored under property 256 as 10-point red Arial at (10, 10) in its own
    * layer; does nothing when that property is absent.
    */
   private void addPlainText(DrawTarget target, DocumentContext context) throws Exception {
      String text = context.properties.getValue(256);
      if(text == null) {
         return;
      }

      DrawingLayer layer = new DrawingLayer();
      // The row marker goes first in the layer, and only when content marking is switched on.
      if(this.renderOptions.markContent) {
         layer.add(new RowMarker(2, this.sheetIndex));
      }

      FontDescriptor font = FontDescriptor.create("Arial", 10.0F, 0);
      TextRun run = new TextRun(font, Brush.getRed(), new PointF(10.0F, 10.0F), text);
      layer.add(run);
      target.add(layer);
   }

   /**
    * Places the configured picture, either text or an image, on the target, scaled and aligned to
    * the target's size.
    */
   private void addStampContent(DrawTarget target, boolean expected) throws Exception {
      PictureData picture = this.renderOptions.getPicture();
      if(picture == null) {
         return;
      }

      // The XOR is true when the flags differ, so drawing goes on only when the picture's
      // background flag equals `expected`.
      if(expected ^ picture.isBackground()) {
         return;
      }

      // The built format is cached under key 1 in the shared result map. The first call builds it,
      // and later calls reuse it and read its size back from the fill rectangle.
      int key = 1;
      TextFormat format = (TextFormat)this.resources.resultMap.get(key);
      float width;
      float height;
      if(format == null) {
         format = new TextFormat(key);
         DrawingLayer outerLayer = new DrawingLayer();
         DrawingLayer contentLayer = new DrawingLayer();
         outerLayer.add(contentLayer);
         format.setStroke(outerLayer);
         if(picture.getImage() == null) {
            FontDescriptor font = new FontDescriptor(picture.getFont().getName(), picture.getFont().getSize(), picture.getFont().getStyle());
            SizeF size = FontDescriptor.measureString(picture.getText(), font);
            width = size.getWidth();
            height = size.getHeight();
            // The baseline sits one descent above the bottom of the measured box, so descenders
            // stay inside the height.
            float baselineY = height - font.getDescent();
            TextRun run = new TextRun(font, picture.getFont().getBrush(), new PointF(0.0F, baselineY), picture.getText());
            format.setShadow(run);
            contentLayer.add(run);
         } else {
            // For an image, the natural pixel size of the loaded image is the content size.
            ImageInfo imageInfo = ImageLoader.load(picture.getImage());
            width = (float)imageInfo.getWidth();
            height = (float)imageInfo.getHeight();
            Glow glow = new Glow(new PointF(0.0F, 0.0F), new SizeF(width, height), picture.getImage());
            format.setGlow(glow);
            contentLayer.add(glow);
         }

         // Rotated content takes the size of its bounding box
         if(picture.getRotation() != 0.0F) {
            float angle = picture.getAngle();
            float radians = angle * 3.1415927F / 180.0F;
            // The rotated size is the bounding box of the turned rectangle. Example: 100 by 20 at
            // 90 degrees gives width 100·0 + 20·1 = 20 and height 100·1 + 20·0 = 100.
            float rotatedWidth = width * (float)Math.abs(Math.cos((double)radians)) + height * (float)Math.abs(Math.sin((double)radians));
            float rotatedHeight = width * (float)Math.abs(Math.sin((double)radians)) + height * (float)Math.abs(Math.cos((double)radians));
            Matrix rotation = new Matrix();
            // The translation is chosen by which quarter the angle falls in, using the sine and
            // cosine terms of the box sides. For 0 < angle ≤ 90, the content is moved down by
            // width·sin(angle).
            if(angle > 0.0F) {
               if(angle <= 90.0F) {
                  rotation.translate(0.0F, width * (float)Math.sin((double)radians));
               } else {
                  rotation.translate(-width * (float)Math.cos((double)radians), rotatedHeight);
               }
            } else if(angle >= -90.0F) {
               rotation.translate(-height * (float)Math.sin((double)radians), 0.0F);
            } else {
               rotation.translate(rotatedWidth, -height * (float)Math.cos((double)radians));
            }

            rotation.rotate(-angle);
            contentLayer.add(rotation);
            width = rotatedWidth;
            height = rotatedHeight;
         }

         // The fill rectangle keeps the unscaled (possibly rotated) size; a cached format gives
         // back this size.
         format.setFill(new RectangleF(0.0F, 0.0F, width, height));
         format.setScale(picture.getOpacity());
         this.resources.resultMap.put(key, format);
      } else {
         width = format.getFill().getWidth();
         height = format.getFill().getHeight();
      }

      // Scale is a percentage of the target size
      float scale = 1.0F;
      // The scale fits the content into the given percentage of the target while keeping its
      // aspect ratio. Example: target 600 by 800 at 50% with content 100 by 20 gives min(3, 20) =
      // 3, so the content becomes 300 by 60. A percentage of zero or less keeps a scale of 1.
      if(picture.getScalePercent() > 0) {
         scale = Math.min(target.getWidth() * (float)picture.getScalePercent() / 100.0F / width,
            target.getHeight() * (float)picture.getScalePercent() / 100.0F / height);
         width *= scale;
         height *= scale;
      }

      float x;
      // Case 259 measures `offsetX` in from the right edge, and 1802 centres the content and then
      // shifts it by `offsetX`. Any other value measures from the left edge.
      switch(picture.getHorizontalAlignment()) {
      case 259:
         x = target.getWidth() - width - picture.getOffsetX();
         break;
      case 1802:
         x = picture.getOffsetX() + (target.getWidth() - width) / 2.0F;
         break;
      default:
         x = picture.getOffsetX();
      }

      float y;
      // Case 528 measures `offsetY` up from the bottom edge, and 1802 centres the content
      // vertically plus `offsetY`. Any other value measures from the top.
      switch(picture.getVerticalAlignment()) {
      case 528:
         y = target.getHeight() - height - picture.getOffsetY();
         break;
      case 1802:
         y = picture.getOffsetY() + (target.getHeight() - height) / 2.0F;
         break;
      default:
         y = picture.getOffsetY();
      }

      // Each placement gets a fresh layer holding a marker, the shared cached format and its own
      // scale-and-translate matrix. The format object is reused across targets, but position and
      // size are not.
      DrawingLayer layer = new DrawingLayer();
      layer.add(new RowMarker(3, this.sheetIndex));
      layer.add(format);
      layer.add(new Matrix(scale, 0.0F, 0.0F, scale, x, y));
      target.add(layer);
   }

   /**
    * Drops layers stored under `key` whose info is covered by the region from the origin to the
    * key's bounds. Nothing changes if the bounds or the layer list is missing or empty.
    */
   private void removeCoveredItems(int key, RectangleF rect) {
      ShadowEffect bounds = (ShadowEffect)this.canvas.boundsMap.get(key);
      ArrayList layers = (ArrayList)this.canvas.layerMap.get(key);
      if(bounds != null && layers != null && layers.size() != 0) {
         for(int index = 0; index < layers.size(); ++index) {
            if(layers.get(index) != null) {
               DrawingLayer layer = (DrawingLayer)layers.get(index);
               ShadowEffect area;
               // For right-to-left bounds, the area starts at the left edge and spans its absolute
               // value. Otherwise it runs from x = 0 to the right edge; both cases go from y = 0
               // to the bottom.
               if(bounds.isRightToLeft()) {
                  area = new ShadowEffect(bounds.getBounds().getLeft(), 0.0F, Math.abs(bounds.getBounds().getLeft()),
                     bounds.getBounds().getBottom(), bounds.isRightToLeft(), new PointF());
               } else {
                  area = new ShadowEffect(0.0F, 0.0F, bounds.getBounds().getRight(), bounds.getBounds().getBottom(),
                     bounds.isRightToLeft(), new PointF());
               }

               if(layer.getInfo().isCoveredBy(area)) {
                  // The index is stepped back after removing, so the element that moves into this
                  // slot is still checked.
                  layers.remove(index--);
               }
            }
         }

      }
   }

   /**
    * Gathers kind-5 layers under `key` that intersect the key's bounds, mapped by each layer's own
    * key. A later layer with the same key replaces an earlier one. The result is empty when bounds
    * or layers are missing.
    */
   private HashMap collectKeyedItems(int key) {
      HashMap items = new HashMap();
      ShadowEffect bounds = (ShadowEffect)this.canvas.boundsMap.get(key);
      ArrayList layers = (ArrayList)this.canvas.layerMap.get(key);
      if(bounds == null || layers == null || layers.size() == 0) {
         return items;
      }

      for(int index = 0; index < layers.size(); ++index) {
         if(layers.get(index) != null) {
            DrawingLayer layer = (DrawingLayer)layers.get(index);
            if(layer.getInfo().getKind() == 5 && layer.getInfo().intersects(bounds)) {
               // Keys come from the layer info, not from the `key` argument.
               items.put(layer.getInfo().getKey(), layer);
            }
         }
      }

      return items;
   }

   /**
    * Copies each kind-1 layer that intersects the key's bounds into the background layer. The copy
    * is clipped to `rect` and moved relative to this region.
    */
   private void addTransformedItems(int key, RectangleF rect) {
      ShadowEffect bounds = (ShadowEffect)this.canvas.boundsMap.get(key);
      ArrayList layers = (ArrayList)this.canvas.layerMap.get(key);
      if(bounds != null && layers != null && layers.size() != 0) {
         for(int index = 0; index < layers.size(); ++index) {
            if(layers.get(index) != null) {
               DrawingLayer patchLayer = (DrawingLayer)layers.get(index);
               if(patchLayer.getInfo().getKind() == 1 && patchLayer.getInfo().intersects(bounds)) {
                  DrawingLayer drawingLayer = new DrawingLayer();
                  drawingLayer.setClipShape(this.createShapeBounds(rect));
                  DrawingLayer layer = new DrawingLayer();
                  // Subtracting the region's bounds origin turns the layer's page location into a
                  // position inside this region.
                  layer.add(new Matrix(1.0F, 0.0F, 0.0F, 1.0F,
                     patchLayer.getInfo().getLocation().getX() - this.cellInfo.bounds.getX(),
                     patchLayer.getInfo().getLocation().getY() - this.cellInfo.bounds.getY()));
                  layer.add(patchLayer);
                  drawingLayer.add(layer);
                  this.contentBuilder.backgroundLayer.add(drawingLayer);
               }
            }
         }

      }
   }

   // Draws the column and row headings with their labels
   private DrawingLayer buildAxisLabels(double x, double y, float[] sizes) throws Exception {
      this.columnPainter.clear();
      this.columnHelper.clear();
      DrawingLayer column = new DrawingLayer();
      // `sizes[0]` is the width of the row-heading strip and `sizes[1]` is the height of the
      // column-heading strip.
      double headerWidth = (double)sizes[0];
      double headerHeight = (double)sizes[1];
      FontInfo2 cellFont = this.pageContext.getStandardStyle().getFont();
      TextMetrics metrics = FontProvider2.getCurrentProvider().getFont(cellFont.getName(), cellFont.getStyle(), false);
      float fontSize = MeasureUtil.scaleFontSize(cellFont.getSize(), this.layoutInfo.getScale());
      // The border pen follows the layout scale but is never wider than 1.
      float lineWidth = Math.min(1.0F, 1.0F * this.layoutInfo.getScale());
      DrawOperation cellShape = DrawOperation.fromRectangle(new RectangleF(0.0F, 0.0F, (float)headerWidth, (float)headerHeight));
      cellShape.setPen(new Pen(Brush.getBlack(), lineWidth));
      column.add(cellShape);
      // Column headings start just right of the corner box and move right by each drawn width.
      double columnX = headerWidth;
      FontDescriptor fontDescriptor = FontDescriptor.create(cellFont.getName(),
         fontSize, cellFont.getStyle());

      TextRun labelRun;
      for(int index = 0; index < this.columnHelper.size(); ++index) {
         int columnIndex = this.columnHelper.get(index);
         String label = CellAddressFormatter.getColumnName(columnIndex);
         double width = this.getColumnWidth(columnIndex) * this.scaleFactors[0];
         // Columns whose scaled width is 0.001 or less are skipped entirely, with no box, no label
         // and no advance.
         if(!(width <= 0.0010000000474974513)) {
            cellShape = DrawOperation.fromRectangle(new RectangleF((float)columnX,
                  0.0F, (float)width, (float)headerHeight));
            cellShape.setPen(new Pen(Brush.getBlack(), lineWidth));
            column.add(cellShape);
            float textWidth = metrics.measureWidth(label, fontSize);
            labelRun = new TextRun(fontDescriptor, Brush.getBlack(),
               new PointF((float)(columnX + (width - (double)textWidth) / 2.0D), (float)(headerHeight - (double)fontDescriptor.getDescent())), label);
            column.add(labelRun);
            columnX += width;
         }
      }

      double rowHeaderWidth = (double)sizes[0];
      double rowY = headerHeight;

      for(int index = 0; index < this.columnPainter.size(); ++index) {
         int row = this.columnPainter.get(index);
         // Row labels are one-based, so row index 0 is shown as "1".
         String label = LabelFormatter.format(row + 1);
         double height = this.getRowHeight(row) * this.scaleFactors[1];
         if(!(height <= 0.0010000000474974513)) {
            cellShape = DrawOperation.fromRectangle(new RectangleF(0.0F, (float)rowY, (float)rowHeaderWidth, (float)height));
            cellShape.setPen(new Pen(Brush.getBlack(), lineWidth));
            column.add(cellShape);
            labelRun = new TextRun(fontDescriptor, Brush.getBlack(),
               new PointF((float)((rowHeaderWidth - (double)metrics.measureWidth(label, fontSize)) / 2.0D), (float)(rowY + height - (double)fontDescriptor.getDescent())), label);
            column.add(labelRun);
            rowY += height;
         }
      }

      // A final translation moves the whole heading block to (x, y).
      column.add(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, (float)x, (float)y));
      return column;
   }
}
