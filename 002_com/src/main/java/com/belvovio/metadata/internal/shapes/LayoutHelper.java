/*
 * Turns a shape record into the layout options a renderer consumes, and from them into bounds, a
 * drawn page or a raster layer. computeBounds, renderElement and rasterize each hand element type
 * 5 straight to the FrameNode's drawing shape. For other types they build a ShapeOptions for the
 * shape or its render target, fill it through layoutNode, and pass it on. layoutNode sets padding,
 * anchor, position and size, switches on element type to add text runs, control values, geometry
 * and arrow ends, and recurses into container children with child options linked to their parent.
 * It then applies fill, line and flip, and control overrides last. Text becomes TextRun lists
 * through layoutText and layoutRun, which share list-numbering state through two stacks and
 * one-element arrays; the many small map methods translate one set of integer codes into another.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.DoubleParser;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.NumberFormatter;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.StringHelper;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.TypeCast;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.ValueConverter;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.collections.ListHelper;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.drawing.AnglePair;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.drawing.Font2;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.drawing.PointF;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.drawing.RectangleF;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.drawing.SizeF;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.text.regex.RegexMatch;
import com.belvovio.metadata.internal.office.layout.shapes.runtime.base.text.regex.RegexMatcher;

import java.util.ArrayList;
import java.util.Stack;

class LayoutHelper {
  /**
   * Returns the bounds of a shape. Element type 5 reads left, top, width and height straight from
   * the frame's anchor shape. Any other type is laid out on the shape itself, not on its render
   * target, with null draw options, so layoutNode works with a fresh default DrawOptions.
   */
  static RectangleF computeBounds(BaseRecord shape) throws Exception {
    if (shape.getElementType() == 5) {
      DrawingShape drawingShape = ((FrameNode) shape).getDrawingShape();
      return new RectangleF(drawingShape.getAnchorShape().getLeft(), drawingShape.getAnchorShape().getTop(), drawingShape.getAnchorShape().getWidth(), drawingShape.getAnchorShape().getHeight());
    }
    ShapeOptions options = new ShapeOptions(LayoutHelper.toElementType(shape.getElementType()));
    LayoutHelper.layoutNode(shape, options, null);
    // finishLayout runs after the whole tree, children included, has been laid out and before the
    // bounds are read from the options.
    options.finishLayout();
    return options.getBounds();
  }

  /**
   * Draws the shape into the stream. Frames render themselves with the caller's options. Otherwise
   * the render target is laid out with the caller's drawOptions, which are also copied for any
   * container children. A null render target draws nothing.
   */
  static void renderElement(SeekableStream stream, DrawOptions drawOptions, BaseRecord shape) throws Exception {
    if (shape.getElementType() == 5) {
      ((FrameNode) shape).getDrawingShape().render(stream, drawOptions);
      return;
    }
    BaseRecord target = shape.getRenderShape();
    if (target == null) {
      return;
    }
    ShapeOptions options = new ShapeOptions(LayoutHelper.toElementType(target.getElementType()));
    LayoutHelper.layoutNode(target, options, drawOptions);
    // When the options are not marked as a child, left and top are reset to zero, so the page
    // built below starts at the shape's own corner rather than at its sheet position.
    if (!options.isChild) {
      options.setLeft(0.0f);
      options.setTop(0.0f);
    }
    // Options that report themselves not visible after layout produce no page and no drawing.
    if (!options.isVisible()) {
      return;
    }
    // createPage may return null, in which case nothing is drawn.
    RenderContext2 page = LayoutHelper.createPage(target, options, stream, drawOptions.getPixelFormat(), drawOptions);
    if (page != null) {
      page.draw();
    }
  }

  /**
   * Returns a raster layer of the shape. An invisible layout gives an empty DrawingLayer rather
   * than null, and so does a shape with no render target.
   */
  static DrawingLayer rasterize(BaseRecord shape, boolean flag, ImageOptions imageOptions) throws Exception {
    // Frames pass flag and imageOptions to their drawing shape unchanged; the other paths below
    // ignore both arguments.
    if (shape.getElementType() == 5) {
      return ((FrameNode) shape).getDrawingShape().rasterize(flag, imageOptions);
    }
    BaseRecord target = shape.getRenderShape();
    if (target == null) {
      return new DrawingLayer();
    }
    ShapeOptions options = new ShapeOptions(LayoutHelper.toElementType(target.getElementType()));
    // Layout here passes null draw options, so no caller setting reaches layoutNode and control
    // overrides follow the default DrawOptions.
    LayoutHelper.layoutNode(target, options, null);
    if (!options.isChild) {
      options.setLeft(0.0f);
      options.setTop(0.0f);
    }
    if (!options.isVisible()) {
      return new DrawingLayer();
    }
    // The page is the layout size rounded up to whole pixels, e.g. 100.2 by 50.0 gives a 101 by 50
    // page. Unlike createPage there is no clamping here, and the default resource format is used
    // instead of a caller pixel format.
    SizeF size = options.getLayoutBounds().getSize();
    // Page type 2 is cast to RasterPage so that its layer can be returned.
    return ((RasterPage) PageFactory.create(2, (int) Math.ceil(size.getWidth()), (int) Math.ceil(size.getHeight()), ResourceSet.getDefaultFormat(), null, null, options, new PageSettings())).getLayer();
  }

  /**
   * Builds a page of type 2 sized from the layout bounds, using the caller's pixel format, draw
   * options and target stream.
   */
  private static RenderContext2 createPage(BaseRecord shape, ShapeOptions options, SeekableStream stream, int pixelFormat, DrawOptions drawOptions) throws Exception {
    int pageType = 2;
    float width = options.getLayoutBounds().getSize().getWidth();
    float height = options.getLayoutBounds().getSize().getHeight();
    // Clamp oversized pages
    if (width > 20000.0f && height > 20000.0f) {
      width = 20000.0f;
      height = 20000.0f;
    } else if (width > 32000.0f) {
      width = 32000.0f;
    }
    return PageFactory.create(pageType, (int) Math.ceil(width), (int) Math.ceil(height), RasterFormat.fromValue(pixelFormat), drawOptions, stream, options, new PageSettings());
  }

  /**
   * Sums a shape's position by walking up its parents. At each level it multiplies the relative
   * offset by the parent's size. It stops when the current node is neither a child shape nor in a
   * drawing, or right after reaching a FrameNode. Example: relative offset (0.25, 0.5) in an
   * unrotated 200 by 100 parent adds (50, 50). The result is {x, y}.
   */
  private static float[] computeOffset(BaseRecord shape) {
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    BaseRecord current = shape;
    while (current.isChildShape() || current.isInDrawing()) {
      BaseRecord parent;
      // A drawing shape that has an anchor and sits under a FillSourceAlt is measured against the
      // anchor shape of the owning drawing shape rather than its direct parent.
      if (current.isInDrawing() && current.hasAnchor() && current.getParent() instanceof FillSourceAlt) {
        parent = ((DrawingShape) ((FillSourceAlt) current.getParent()).getOwnerShape()).getAnchorShape();
      } else {
        parent = (BaseRecord) current.getParent();
      }
      // A parent rotated by 90 swaps its sides. The same offset (0.25, 0.5) in a rotated 200 by
      // 100 parent adds 0.25 × 100 = 25 and 0.5 × 200 = 100.
      if (parent.isRotated90()) {
        offsetX += (float) current.getRelativeOffset(true) * parent.getHeight();
        offsetY += (float) current.getRelativeOffset(false) * parent.getWidth();
      } else {
        offsetX += (float) current.getRelativeOffset(true) * parent.getWidth();
        offsetY += (float) current.getRelativeOffset(false) * parent.getHeight();
      }
      current = parent;
      // The walk stops once the frame has been reached, so the frame's own offset within its
      // parent is never added.
      if (current instanceof FrameNode) {
        break;
      }
    }
    // For a child shape of type 32 that ended with a negative y, y is moved by half the gap
    // between the scaled slot and the shape's height. Example: ratio 0.5, parent height 200, shape
    // height 60 adds (100 − 60) / 2 = 20.
    if (offsetY < 0.0f && shape.isChildShape() && shape.getType() == 32) {
      BaseRecord parent = (BaseRecord) shape.getParent();
      offsetY += ((float) (shape.getSizeRatio(false) * parent.getHeight()) - shape.getHeight()) / 2.0f;
    }
    return new float[]{offsetX, offsetY};
  }

  /**
   * Applies only to top-level shapes of the listed types, or to type 1 inside a drawing, and only
   * when they are rotated by 90. It moves left and top in opposite directions by half the
   * width/height difference, so the rotated box keeps its centre. Example: width 100, height 60
   * gives left +20 and top −20; with height 100 and width 60 the signs flip. Equal sides change
   * nothing.
   */
  private static void applyAspectOffset(BaseRecord shape, ShapeOptions options) {
    boolean squareShape = false;
    if (!shape.isChildShape()) {
      if (shape.getType() == 20 || shape.getType() == 32 || shape.getType() == 2061 || shape.getType() == 2 || shape.getType() == 87 || shape.getType() == 13 || shape.getType() == 67 || shape.getType() == 66 || shape.getType() == 68) {
        squareShape = true;
      }
      if (shape.isInDrawing() && shape.getType() == 1) {
        squareShape = true;
      }
    }
    if (squareShape) {
      int width = shape.getWidth();
      int height = shape.getHeight();
      // Integer division truncates, so an odd difference of 41 shifts by 20.
      int difference = Math.abs(width - height);
      if (width > height) {
        if (shape.isRotated90()) {
          options.setLeft(options.getLeft() + difference / 2);
          options.setTop(options.getTop() - difference / 2);
        }
      } else if (shape.isRotated90()) {
        options.setLeft(options.getLeft() - difference / 2);
        options.setTop(options.getTop() + difference / 2);
      }
    }
  }

  /**
   * Fills options from one shape in a fixed order. Padding and anchor bounds come first, so they
   * are set even when layout stops early. Position, aspect correction and size follow, then shared
   * properties and the per-type switch, then fill, line and flip. Control overrides come last, so
   * they replace what the earlier steps set. Container children are laid out recursively through
   * this same method.
   */
  static void layoutNode(BaseRecord shape, ShapeOptions options, DrawOptions drawOptions) throws Exception {
    // A null argument is replaced here, because child copies and the renderControls check at the
    // end read from this object.
    if (drawOptions == null) {
      drawOptions = new DrawOptions();
    }
    LineFormat textFormat = shape.getBoundText().getTextFormat();
    PaddingInsets padding = new PaddingInsets();
    options.shape = shape;
    options.shapeData = shape.shapeData;
    // With automatic margins and text autofit, the padding comes from a margin derived from the
    // font size, and alignment and orientation decide which sides get it. Otherwise the point
    // margins of the text format are used on all four sides.
    if (textFormat.isAutoMargin() && shape.isTextAutoFit()) {
      float margin = TextPainter.toMargin((float) shape.getFont().getSize());
      // Alignments 257 and 512 get left and right padding only, unless orientation is 3. Every
      // other case goes to the inner choice: 512 (reachable there only with orientation 3) gets
      // left, right and top, 259 gets right only, and the rest use the point margins.
      if (shape.getBoundText().getAlignment() != 257 && shape.getBoundText().getAlignment() != 512 || shape.getTextOrientation() == 3) {
        if (shape.getBoundText().getAlignment() == 512) {
          padding.setLeft(margin);
          padding.setRight(margin);
          padding.setTop(margin);
        } else if (shape.getBoundText().getAlignment() == 259) {
          padding.setRight(margin);
        } else {
          // Points become pixels as margin × dpi / 72, truncated; 7.2 pt at 96 dpi gives 9.6,
          // stored as 9.
          padding.setLeft((int) (textFormat.getLeftMargin() * UnitConverter.getDpi() / 72.0));
          padding.setTop((int) (textFormat.getTopMargin() * UnitConverter.getDpi() / 72.0));
          padding.setRight((int) (textFormat.getRightMargin() * UnitConverter.getDpi() / 72.0));
          padding.setBottom((int) (textFormat.getBottomMargin() * UnitConverter.getDpi() / 72.0));
        }
      } else {
        padding.setLeft(margin);
        padding.setRight(margin);
      }
    } else {
      padding.setLeft((int) (textFormat.getLeftMargin() * UnitConverter.getDpi() / 72.0));
      padding.setTop((int) (textFormat.getTopMargin() * UnitConverter.getDpi() / 72.0));
      padding.setRight((int) (textFormat.getRightMargin() * UnitConverter.getDpi() / 72.0));
      padding.setBottom((int) (textFormat.getBottomMargin() * UnitConverter.getDpi() / 72.0));
    }
    options.setPadding(padding);
    // The saved anchor is read as x, y, width, height and converted to pixels. For child shapes,
    // the parent's accumulated offset from computeOffset is added to x and y only.
    double[] anchor = shape.getBoundText().saveDepth;
    if (anchor != null) {
      float[] offset = new float[]{0.0f, 0.0f};
      if (shape.isChildShape()) {
        offset = LayoutHelper.computeOffset((BaseRecord) shape.getParent());
      }
      options.setAnchorBounds(new RectangleF((float) UnitConverter.toPixels(anchor[0]) + offset[0], (float) UnitConverter.toPixels(anchor[1]) + offset[1], (float) UnitConverter.toPixels(anchor[2]), (float) UnitConverter.toPixels(anchor[3])));
    }
    // Early returns leave the options with padding and anchor but without position, size, text,
    // fill or line. A status of −1, a hidden shape and an invisible extent all stop here.
    if (options.getStatus() == -1) {
      return;
    }
    if (shape.isHidden()) {
      return;
    }
    // The rotated-bounds array is read at indexes 2 and 3 for the size of a top-level shape, and
    // at 4 and 5 for the extent test.
    float[] bounds = shape.getRotatedBounds(shape.getRotation());
    if (!LayoutHelper.hasVisibleExtent(shape, bounds[4], bounds[5])) {
      return;
    }
    // Top-level shapes take their sheet position; child shapes take the offset summed through
    // their parents.
    if (!shape.isChildShape()) {
      options.setLeft((float) shape.getLeft());
      options.setTop((float) shape.getTop());
    } else {
      float[] offset = LayoutHelper.computeOffset(shape);
      options.setLeft(offset[0]);
      options.setTop(offset[1]);
    }
    // The aspect correction runs after the position is set, because it adjusts that position.
    LayoutHelper.applyAspectOffset(shape, options);
    // Top-level shapes use the rotated bounds for their size, while children keep their raw width
    // and height.
    if (!shape.isChildShape()) {
      options.setWidth(bounds[2]);
      options.setHeight(bounds[3]);
    } else {
      options.setWidth((float) shape.getWidth());
      options.setHeight((float) shape.getHeight());
    }
    options.inDrawing = shape.isInDrawing();
    options.setAutoShapeType(shape.getAutoShapeType());
    options.setWorkbookSettings(shape.getSheet().getWorkbookSettings());
    options.setShapeFormat(shape.getShapeFormat());
    options.setPlacement(shape.getPlacement());
    // One line style is fetched here and used both by the per-type arrow-end settings and by
    // applyLineStyle after the switch.
    LineStyle lineStyle = shape.getLineStyle(2, false);
    // The switch uses the raw element type, not the value that toElementType gave the options.
    // Types without a case here get only the shared steps before and after it.
    switch (shape.getElementType()) {
      case 1: {
        ListRecord listRecord = (ListRecord) shape;
        LayoutHelper.applyBorderEdges(lineStyle, options);
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 0: {
        ContainerNode container = (ContainerNode) shape;
        // Render targets are kept sorted. Each one is inserted before the first listed target
        // whose z-order exceeds the source child's z-order, and appended otherwise, so equal
        // z-orders keep source order. Example: z-orders 3, 1, 2 build [3], then [1, 3], then [1,
        // 2, 3]. Children without a render target are skipped.
        ArrayList children = new ArrayList<>();
        // Collect render targets ordered by z-order
        for (BaseRecord child : container.getChildren()) {
          BaseRecord target = child.getRenderShape();
          if (target == null) continue;
          if (children.size() != 0) {
            boolean inserted = false;
            int index = 0;
            while (index < children.size()) {
              if (((BaseRecord) children.get(index)).getZOrder() > child.getZOrder()) {
                children.add(index, target);
                inserted = true;
                break;
              }
              ++index;
            }
            if (inserted) continue;
            ListHelper.add(children, target);
            continue;
          }
          ListHelper.add(children, target);
        }
        LayoutHelper.applyVerticalOffset(shape, options);
        // Children get a copy of the draw options with renderControls off, so no shape below a
        // container reaches the control overrides. The caller's object is left unchanged.
        DrawOptions childDrawOptions = new DrawOptions();
        childDrawOptions.copyFrom(drawOptions);
        childDrawOptions.renderControls = false;
        int index = 0;
        while (index < children.size()) {
          BaseRecord child = (BaseRecord) children.get(index);
          // The parent's flag is handed down before the child is laid out, because this shape's
          // own flag is cleared only after the switch.
          child.parentUpdated = shape.parentUpdated;
          ShapeOptions childOptions = new ShapeOptions(LayoutHelper.toElementType(child.getElementType()));
          // Each child's options point back to these options and are marked as child. After
          // recursive layout they are appended to options.children in z-order.
          childOptions.parent = options;
          childOptions.isChild = true;
          if (child.getElementType() == 5) {
            childOptions.isDrawing = true;
            childOptions.drawingShape = ((FrameNode) children.get(index)).getDrawingShape();
          }
          LayoutHelper.layoutNode(child, childOptions, childDrawOptions);
          ListHelper.add(options.children, childOptions);
          ++index;
        }
        break;
      }
      // The cell-anchored shape records its cell and source and target ranges, then lays out the
      // text held by the cell data rather than its own.
      case 25: {
        Worksheet2 cellShape = (Worksheet2) shape;
        LayoutHelper.applyColumnInfo(cellShape, options);
        LayoutHelper.layoutText(cellShape.getCellData().getBoundText(), cellShape, options, drawOptions);
        break;
      }
      case 6: {
        ShapeSink sink = (ShapeSink) shape;
        LayoutHelper.layoutText(sink.getBoundText(), sink, options, drawOptions);
        LayoutHelper.applyVerticalOffset(shape, options);
        LayoutHelper.applyFormulas(shape, options);
        LayoutHelper.applyPathData(shape, options);
        break;
      }
      case 15: {
        LayoutHelper.layoutText(shape.getBoundText(), shape, options, drawOptions);
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 14: {
        ToggleRecord toggle = (ToggleRecord) shape;
        LayoutHelper.layoutText(toggle.getBoundText(), toggle, options, drawOptions);
        break;
      }
      case 7: {
        PictureRecord picture = (PictureRecord) shape;
        LayoutHelper.layoutText(picture.getBoundText(), picture, options, drawOptions);
        break;
      }
      case 20: {
        SeriesRecord comboBox = (SeriesRecord) shape;
        // With a linked cell, items are read from the first column of the linked range, one per
        // row, with an empty string for a missing cell. The selected text then becomes the value.
        // Without a link, the value comes from shapeData only when it is ValueData.
        if (comboBox.linkedCell != null) {
          RangeView range = comboBox.getLinkedRangeView();
          if (range != null) {
            for (int row = range.getArea().startRow; row <= range.getArea().endRow; ++row) {
              Cell cell = range.cells.getCell(row, range.getArea().startColumn);
              if (cell == null) {
                options.getItems().add("");
                continue;
              }
              options.getItems().add(cell.getDisplayText());
            }
          }
          if (comboBox.getSelectedText() == null) break;
          options.setValue(comboBox.getSelectedText());
          break;
        }
        ValueData valueData = TypeCast.as(shape.shapeData, ValueData.class);
        if (valueData == null) break;
        options.setValue(valueData.value);
        break;
      }
      case 24: {
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 18: {
        SeriesTextRecord2 listBox = (SeriesTextRecord2) shape;
        // Same item reading as the case above, but the selected value goes to the text. Without a
        // link, items and the indexes of selected items come from shapeData when it is a
        // RasterSurface.
        if (listBox.linkedCell != null) {
          RangeView range = listBox.getLinkedRangeView();
          if (range != null) {
            for (int row = range.getArea().startRow; row <= range.getArea().endRow; ++row) {
              Cell cell = range.cells.getCell(row, range.getArea().startColumn);
              if (cell == null) {
                options.getItems().add("");
                continue;
              }
              options.getItems().add(cell.getDisplayText());
            }
          }
          if (listBox.getSelectedValue() == null) break;
          options.setText(listBox.getSelectedValue());
          break;
        }
        RasterSurface listData = TypeCast.as(shape.shapeData, RasterSurface.class);
        if (listData == null) break;
        int index = 0;
        while (index < listData.items.size()) {
          OptionItem item = (OptionItem) listData.items.get(index);
          options.getItems().add(item.text);
          if (item.selected) {
            options.getSelectedItems().add(Integer.valueOf(index));
          }
          ++index;
        }
        break;
      }
      case 8: {
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 19: {
        ValueRecord valueRecord = (ValueRecord) shape;
        LayoutHelper.layoutText(valueRecord.getBoundText(), valueRecord, options, drawOptions);
        break;
      }
      case 12: {
        ChartRecord checkBox = (ChartRecord) shape;
        LayoutHelper.layoutText(checkBox.getBoundText(), checkBox, options, drawOptions);
        // The checked state maps to 1 and unchecked to 0.
        if (checkBox.isChecked()) {
          options.setCheckState(1);
          break;
        }
        options.setCheckState(0);
        break;
      }
      case 17: {
        FrameRecordExt scrollBar = (FrameRecordExt) shape;
        options.setMinValue(scrollBar.getMinimum());
        options.setMaxValue(scrollBar.getMaximum());
        options.setCurrentValue(scrollBar.getCurrentValue());
        break;
      }
      case 16: {
        FrameRecord spinner = (FrameRecord) shape;
        options.setMinValue(spinner.getMinimum());
        options.setMaxValue(spinner.getMaximum());
        options.setCurrentValue(spinner.getCurrentValue());
        break;
      }
      case 3: {
        ArrowRecord arrow = (ArrowRecord) shape;
        LayoutHelper.layoutText(arrow.getBoundText(), arrow, options, drawOptions);
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 2: {
        ButtonRecord button = (ButtonRecord) shape;
        LayoutHelper.layoutText(button.getBoundText(), button, options, drawOptions);
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 11: {
        AxisRecord optionButton = (AxisRecord) shape;
        LayoutHelper.layoutText(optionButton.getBoundText(), optionButton, options, drawOptions);
        // The option button's check value passes through mapToggleState, which turns any code
        // outside 0 to 2 into 0.
        options.setCheckState(LayoutHelper.mapToggleState(optionButton.getCheckValue()));
        break;
      }
      case 29: {
        LayoutHelper.layoutText(shape.getBoundText(), shape, options, drawOptions);
        LayoutHelper.applyFormulas(shape, options);
        LayoutHelper.applyStyleReference(shape, options);
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 31: {
        GroupRecord group = (GroupRecord) shape;
        LayoutHelper.layoutText(group.getBoundText(), group, options, drawOptions);
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      case 4: {
        LayoutHelper.applyBorderEdges(lineStyle, options);
        LayoutHelper.layoutText(shape.getBoundText(), shape, options, drawOptions);
        LayoutHelper.applyFormulas(shape, options);
        LayoutHelper.applyVerticalOffset(shape, options);
        break;
      }
      // This last case lays out arrow ends, adjustment values, arrow ends again for line geometry,
      // text, rotation, custom paths, word art and effects. It is also the last in the switch, so
      // it simply ends there.
      case 30: {
        LayoutHelper.applyBorderEdges(lineStyle, options);
        LayoutHelper.applyFormulas(shape, options);
        LayoutHelper.applyStyleReference(shape, options);
        LayoutHelper.layoutText(shape.getBoundText(), shape, options, drawOptions);
        LayoutHelper.applyVerticalOffset(shape, options);
        LayoutHelper.applyPathData(shape, options);
        LayoutHelper.applyTextEffects(shape, options);
        LayoutHelper.applyFontSettings(shape, options);
      }
    }
    // These shared steps run for every laid-out type: flip mode, fill, line style and flip flags.
    LayoutHelper.applyColorScheme(shape, options);
    LayoutHelper.applyFill(shape, options);
    LayoutHelper.applyLineStyle(lineStyle, options);
    LayoutHelper.applyPadding(shape, options);
    // The change flags are copied into the options and then cleared on the shape, so a later
    // layout of the same shape reads false unless something sets them again.
    options.setUpdated(shape.updated);
    shape.updated = false;
    options.setParentUpdated(shape.parentUpdated);
    shape.parentUpdated = false;
    // Control data overrides the shape's own settings only when renderControls is on. It is forced
    // off for container children, so only top-level controls get here.
    if (shape.getControl() != null && drawOptions.renderControls) {
      options.isControl = true;
      switch (shape.getControl().getType()) {
        case 1: {
          // Items come from the first column of the linked range as in the cases above, and the
          // control's value, when present, becomes the options value.
          if (shape.linkedCell != null) {
            RangeView range = shape.getLinkedRangeView();
            if (range != null) {
              for (int row = range.getArea().startRow; row <= range.getArea().endRow; ++row) {
                Cell cell = range.cells.getCell(row, range.getArea().startColumn);
                if (cell == null) {
                  options.getItems().add("");
                  continue;
                }
                options.getItems().add(cell.getDisplayText());
              }
            }
          }
          ValueControl valueControl = (ValueControl) shape.getControl();
          if (valueControl.getValue() == null) break;
          options.setValue(valueControl.getValue());
          break;
        }
        // Each item whose display text equals the control value is selected, so duplicate texts
        // are all selected. Selected indexes are set only when a linked cell exists, and an
        // unreadable range gives an empty selection.
        case 3: {
          ListControl listControl = (ListControl) shape.getControl();
          ArrayList selected = new ArrayList<>();
          if (shape.linkedCell != null) {
            RangeView range = shape.getLinkedRangeView();
            if (range != null) {
              for (int row = range.getArea().startRow; row <= range.getArea().endRow; ++row) {
                Cell cell = range.cells.getCell(row, range.getArea().startColumn);
                if (cell == null) {
                  options.getItems().add("");
                  continue;
                }
                options.getItems().add(cell.getDisplayText());
                if (listControl.getValue() == null || !StringHelper.equals(cell.getDisplayText(), listControl.getValue())) continue;
                ListHelper.add(selected, Integer.valueOf(options.getItems().size() - 1));
              }
            }
            options.setSelectedIndices(selected);
          }
          break;
        }
        case 2: {
          CheckboxControl checkbox = (CheckboxControl) shape.getControl();
          options.setText(checkbox.getCaption());
          // A non-empty back colour replaces the fill with that solid colour and drops any picture
          // fill; the control font, when present, replaces font, colour and font flags.
          DrawingColor backColor = TileGrid.toColor(checkbox.getBackColor());
          if (!backColor.isEmpty()) {
            options.getFill().setNone(false);
            options.getFill().setColor(backColor);
            options.getFill().setPictureFill(null);
          }
          if (checkbox.getFont() != null) {
            options.setFont(MathUtil.createFont("", checkbox.getFont(), drawOptions, null));
            options.setColor(DrawingColor.withAlpha(255, checkbox.getFont().getColor()));
            LayoutHelper.copyFontProperties(checkbox.getFont(), options.getFontProperties());
          }
          // The checkbox value passes through mapToggleState, so codes outside 0 to 2 show
          // unchecked.
          options.setCheckState(LayoutHelper.mapToggleState(checkbox.getValue()));
          break;
        }
        case 6: {
          RadioRecord radio = (RadioRecord) shape.getControl();
          options.setText(radio.getCaption());
          DrawingColor backColor = TileGrid.toColor(radio.getBackColor());
          if (!backColor.isEmpty()) {
            options.getFill().setNone(false);
            options.getFill().setColor(backColor);
            options.getFill().setPictureFill(null);
          }
          if (radio.getFont() != null) {
            options.setFont(MathUtil.createFont("", radio.getFont(), drawOptions, null));
            options.setColor(DrawingColor.withAlpha(255, radio.getFont().getColor()));
            LayoutHelper.copyFontProperties(radio.getFont(), options.getFontProperties());
          }
          // A radio value of 1 shows checked, and any other value shows unchecked.
          if (radio.getValue() == 1) {
            options.setCheckState(1);
            break;
          }
          options.setCheckState(0);
          break;
        }
        case 10: {
          ShapeProperties scrollProperties = (ShapeProperties) shape.getControl();
          options.setCurrentValue(scrollProperties.getCurrentValue());
          options.setMaxValue(scrollProperties.getMaximum());
          options.setMinValue(scrollProperties.getMinimumValue());
          break;
        }
        // Text-field controls always show something: a missing fill becomes white, and a missing
        // line becomes a 1 pixel line in colour (255, 188, 188, 188).
        case 4: {
          options.setText(((TextFieldRecord) shape.getControl()).getText());
          if (true == options.getFill().isNone()) {
            options.getFill().setNone(false);
            options.getFill().setColor(DrawingColor.getWhite());
          }
          if (true == options.getLine().isNone()) {
            options.getLine().setNone(false);
            options.getLine().setColor(DrawingColor.fromComponents(255, 188, 188, 188));
            options.getLine().setWidth(1.0f);
          }
          break;
        }
      }
    }
  }

  /**
   * Builds one point per entry. Integer coordinates are used as they are, and other values are
   * evaluated through the geometry's resolver. For the third point of a three-point segment whose
   * mapped type is 5, both coordinates are divided by 60000, e.g. 5400000 becomes 90.0.
   */
  private static ArrayList buildPoints(BaseRecord shape, PointSource points, ValueResolver resolver, int segmentType) {
    ArrayList<PointF> result = new ArrayList<PointF>();
    int count = points.getCount();
    int index = 0;
    while (index < count) {
      PointEntry point = points.get(index);
      double x = 0.0;
      x = point.xValue instanceof Integer ? (double) point.getX() : resolver.evaluate(point.xValue);
      double y = 0.0;
      y = point.yValue instanceof Integer ? (double) point.getY() : resolver.evaluate(point.yValue);
      if (count == 3 && index == 2 && segmentType == 5) {
        x /= 60000.0;
        y /= 60000.0;
      }
      ListHelper.add(result, new PointF((float) x, (float) y));
      ++index;
    }
    return result;
  }

  /**
   * Converts custom geometry into path data. The geometry is calculated before any point is
   * resolved. Paths not marked visible are skipped, and each remaining path becomes a group of
   * typed segments carrying its stroked and filled flags. No paths at all leaves the options' path
   * data untouched.
   */
  private static void applyPathData(BaseRecord shape, ShapeOptions options) {
    if (!shape.hasCustomGeometry()) {
      return;
    }
    FontInfo2Holder paths = ((ParagraphFormat) shape.getGeometry()).getPaths();
    SeriesValues pathData = new SeriesValues();
    Object current = null;
    ValueResolver resolver = ((ParagraphFormat) shape.getGeometry()).getResolver();
    ((ParagraphFormat) shape.getGeometry()).calculate();
    ArrayList<Object> groups = new ArrayList<Object>();
    if (paths.getCount() == 0) {
      return;
    }
    for (SeriesGroupItem path : (Iterable<SeriesGroupItem>) paths) {
      if (!path.visible) continue;
      ArrayList<Object> segments = new ArrayList<Object>();
      if (segments.size() > 0) {
        segments.clear();
      }
      SeriesGroup2 group = new SeriesGroup2();
      Object currentSegment = null;
      for (SeriesItem segment : (Iterable<SeriesItem>) path.getSegments()) {
        SeriesPointValue value = new SeriesPointValue();
        value.setType(LayoutHelper.mapFillType(segment.getType()));
        value.setPoints(LayoutHelper.buildPoints(shape, segment.getPoints(), resolver, value.getType()));
        ListHelper.add(segments, value);
      }
      group.setSegments(segments);
      group.setStroked(path.stroked);
      group.setFilled(path.filled);
      ListHelper.add(groups, group);
    }
    pathData.setPaths(groups);
    options.setPathData(pathData);
  }

  /**
   * Keeps codes 0 to 4, maps 6 to 5, and sends everything else, 5 included, to 6.
   */
  private static int mapFillType(int value) {
    int result;
    switch (value) {
      case 0: {
        result = 0;
        break;
      }
      case 1: {
        result = 1;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      case 3: {
        result = 3;
        break;
      }
      case 4: {
        result = 4;
        break;
      }
      case 6: {
        result = 5;
        break;
      }
      default: {
        result = 6;
      }
    }
    return result;
  }

  /**
   * Collects numeric adjustment values from guide formulas that start with "val", in any case. The
   * text after the first four characters is trimmed and parsed, so "val 50000" adds 50000.0.
   * Non-numeric values are skipped. The list is created on the first value only, so it stays null
   * when no guide qualifies.
   */
  private static void applyFormulas(BaseRecord shape, ShapeOptions options) {
    FormulaHolder formulas = shape.getGeometryFormulas();
    if (formulas == null) {
      return;
    }
    Iterable guides = formulas.getGuides();
    if (guides != null) {
      for (GuideFormula guide : (Iterable<GuideFormula>) guides) {
        String formula = guide.getFormula().toLowerCase();
        if (!formula.startsWith("val")) continue;
        String value = formula.substring(4).trim();
        if (!DoubleChecks.isNumeric(value)) continue;
        if (options.getAdjustments() == null) {
          options.setAdjustments(new AdjustmentList());
        }
        ListHelper.add(options.getAdjustments().values, Double.valueOf(DoubleParser.parse(value)));
      }
    }
  }

  /**
   * Arrow ends are applied again only when the shape data is line geometry; without shape data
   * nothing happens.
   */
  private static void applyStyleReference(BaseRecord shape, ShapeOptions options) {
    PathSink shapeData = shape.shapeData;
    if (shapeData == null) {
      return;
    }
    if (shapeData instanceof LineGeometry) {
      LayoutHelper.applyBorderEdges(shape.getLineStyle(2, false), options);
    }
  }

  /**
   * Element types 12 and 11 always count as visible. Auto shapes 0, 20, 32 and 34 fail only when
   * both extents are zero or either is negative, so a 100 by 0 line passes. Types 12 and 36 always
   * pass. Any other type fails when either extent is zero or less, so 100 by 0 fails there.
   */
  private static boolean hasVisibleExtent(BaseRecord shape, float extentX, float extentY) {
    boolean alwaysVisible = shape.getElementType() == 12 || shape.getElementType() == 11;
    if (!alwaysVisible) {
      switch (shape.getAutoShapeType()) {
        case 0:
        case 20:
        case 32:
        case 34: {
          if (extentX == 0.0f && extentY == 0.0f) {
            return false;
          }
          if (!(extentX < 0.0f) && !(extentY < 0.0f)) break;
          return false;
        }
        case 12:
        case 36: {
          return true;
        }
        default: {
          if (!(extentX <= 0.0f) && !(extentY <= 0.0f)) break;
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Transparency runs from 0 to 1 and becomes alpha (1 − t) × 255, truncated: 0 gives 255, 0.25
   * gives 191, and 1 gives 0.
   */
  static DrawingColor applyOpacity(double transparency, DrawingColor color) {
    return DrawingColor.withAlpha((int) ((1.0 - transparency) * 255.0), color);
  }

  /**
   * Sets the fill from the shape's fill spec. The existing picture-fill object is kept and changed
   * in place for pattern, gradient and picture fills, while the none and solid cases drop it.
   * Unknown fill types mark the fill as none.
   */
  private static void applyFill(BaseRecord shape, ShapeOptions options) {
    options.getFill().visible = shape.getShapeFormat().getFill().isVisible();
    FillSpec fill = shape.getFillSpec(2, false);
    PictureFill pictureFill = options.getFill().getPictureFill();
    options.getFill().setPictureFill(pictureFill);
    switch (fill.getFillType()) {
      case 0: {
        options.getFill().setNone(false);
        // Without a theme style, the fill is none unless the shape is filled, and a filled shape
        // gets white. With a theme style the fill is shown, but its colour is set only for a fill
        // reference with a non-zero index, resolved fully opaque against the owning drawing shape
        // when the shape is in a drawing.
        if (shape.getThemeStyle() == null) {
          options.getFill().setNone(!shape.isFilled());
          if (shape.isFilled()) {
            options.getFill().setColor(DrawingColor.getWhite());
          }
          options.getFill().setPictureFill(null);
          break;
        }
        if (shape.getThemeStyle().fillReference != null && ValueConverter.toInt(shape.getThemeStyle().fillReference.index) != 0) {
          DrawingShape drawingShape = null;
          if (shape.isInDrawing()) {
            drawingShape = (DrawingShape) shape.getDrawingObject().getOwnerShape();
          }
          options.getFill().setColor(LayoutHelper.applyOpacity(0.0, shape.getThemeStyle().fillReference.color.resolve(shape.getSheet().getWorkbookSettings(), drawingShape)));
        }
        options.getFill().setPictureFill(null);
        break;
      }
      case 5: {
        options.getFill().setNone(false);
        // A pattern fill uses picture-fill type 2. Fore and back colours with alpha 0 are made
        // opaque, and the pattern type is translated through mapFontFamily.
        pictureFill.setFillType(2);
        PatternSpec pattern = fill.getPattern();
        pictureFill.setPattern(LayoutHelper.ensureOpaque(pattern.getForeColor()), LayoutHelper.ensureOpaque(pattern.getBackColor()), LayoutHelper.mapFontFamily(fill.getPatternType()));
        break;
      }
      case 3: {
        options.getFill().setNone(false);
        pictureFill.setFillType(0);
        LayoutHelper.applyGradientFill(shape, fill, pictureFill.getGradient());
        break;
      }
      case 2: {
        options.getFill().setNone(false);
        options.getFill().setColor(LayoutHelper.applyOpacity(fill.getSolidFill().getTransparency(), fill.getSolidFill().getColor()));
        options.getFill().setPictureFill(null);
        break;
      }
      case 4: {
        // A picture fill without image data is none. Any exception while copying the picture
        // settings also turns the fill to none instead of failing the layout.
        byte[] imageData = fill.getPicture().getImageData();
        if (imageData == null) {
          options.getFill().setNone(true);
          break;
        }
        try {
          options.getFill().setNone(false);
          pictureFill.setFillType(1);
          LayoutHelper.applyPictureFill(fill, pictureFill.getImage());
          pictureFill.getImage().setImageData(imageData);
          break;
        } catch (Exception e) {
          options.getFill().setNone(true);
          break;
        }
      }
      case 6: {
        // This fill type takes the fill of the fallback shape into the same options; without a
        // fallback, the options keep whatever fill they held.
        if (shape.getFallbackShape() != null) {
          LayoutHelper.applyFill(shape.getFallbackShape(), options);
        }
        break;
      }
      default: {
        options.getFill().setNone(true);
      }
    }
  }

  /**
   * Used for the gradient type: 1 becomes 2, 0 and 3 are kept, and any other code becomes 1.
   */
  static int mapHorizontalAlign(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 2;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 3: {
        result = 3;
        break;
      }
      default: {
        result = 1;
      }
    }
    return result;
  }

  /**
   * Used for the gradient direction: codes 0 to 4 are kept, and any other code becomes 5.
   */
  static int mapVerticalAlign(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 1;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      case 3: {
        result = 3;
        break;
      }
      case 4: {
        result = 4;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      default: {
        result = 5;
      }
    }
    return result;
  }

  /**
   * Copies the gradient into the picture fill's gradient. Each stop colour is resolved against the
   * workbook settings and, for shapes in a drawing, the owning drawing shape. Stop alpha is a
   * percentage scaled to 0 to 255 with integer maths, so 50 becomes 127. A null gradient leaves
   * everything unset.
   */
  private static void applyGradientFill(BaseRecord shape, FillSpec fill, PathCache gradient) {
    if (fill.getGradient() == null) {
      return;
    }
    BiffVersion settings = shape.getSheet().getWorkbookSettings();
    GradientSpec spec = fill.getGradient();
    gradient.setRotateWithShape(spec.rotateWithShape);
    gradient.setAngle(spec.getAngle());
    gradient.setType(LayoutHelper.mapHorizontalAlign(spec.getGradientType()));
    gradient.setDirection(LayoutHelper.mapVerticalAlign(spec.getDirection()));
    for (int index = 0; index < spec.getStops().getCount(); ++index) {
      GradientStop stop = spec.getStops().get(index);
      DrawingShape drawingShape = null;
      if (shape.isInDrawing()) {
        drawingShape = (DrawingShape) shape.getDrawingObject().getOwnerShape();
      }
      DrawingColor color = stop.color.resolve(settings, drawingShape);
      DrawingColor stopColor = DrawingColor.withAlpha(stop.getAlpha() * 255 / 100, color);
      gradient.getStops().add(stopColor, (float) stop.getPosition());
    }
    gradient.setTileRect(spec.getTileRect());
  }

  /**
   * A stretched picture copies its four stretch insets, alignment and flip. A tiled picture copies
   * tile flip, offsets and scales. A fill without a picture changes nothing.
   */
  static void applyPictureFill(FillSpec fill, PictureFillSettings settings) {
    BlipFill picture = fill.getPicture();
    if (picture == null) {
      return;
    }
    settings.setStretch(picture.isStretch());
    if (picture.isStretch()) {
      settings.setStretchLeft(picture.getStretchInfo().getLeft());
      settings.setStretchTop(picture.getStretchInfo().getTop());
      settings.setStretchRight(picture.getStretchInfo().getRight());
      settings.setStretchBottom(picture.getStretchInfo().getBottom());
      settings.setAlignment(LayoutHelper.mapTextAlign(picture.getStretchInfo().getAlignment()));
      settings.setFlip(LayoutHelper.mapVerticalText(picture.getStretchInfo().getFlip()));
    } else {
      settings.setTileFlip(LayoutHelper.mapCapStyle(picture.getTileInfo().getType()));
      settings.setTileOffsetX(picture.getTileInfo().getOffsetX());
      settings.setTileOffsetY(picture.getTileInfo().getOffsetY());
      settings.setTileScaleX(picture.getTileInfo().getScaleX());
      settings.setTileScaleY(picture.getTileInfo().getScaleY());
      settings.setTileScale(picture.getTileInfo().getScale());
    }
  }

  /**
   * An invisible line only sets the none flag. Otherwise width goes from points to pixels as
   * weight × dpi / 72, so 0.75 pt at 96 dpi gives 1.0, and colour alpha comes from the line's
   * transparency.
   */
  private static void applyLineStyle(LineStyle lineStyle, ShapeOptions options) {
    boolean noLine = !lineStyle.isVisible();
    options.getLine().setNone(noLine);
    if (!noLine) {
      options.getLine().setDashStyle(LayoutHelper.mapShapeType(lineStyle.getDashStyle()));
      options.getLine().setCapType(lineStyle.getCapType());
      options.getLine().setJoinType(lineStyle.getJoinType());
      options.getLine().setCompoundType(lineStyle.getCompoundType());
      options.getLine().setWidth((float) (lineStyle.getWeight() * UnitConverter.getDpi() / 72.0));
      options.getLine().setColor(LayoutHelper.applyOpacity(lineStyle.getTransparency(), lineStyle.getColor()));
    }
  }

  /**
   * Lays out non-empty text, and otherwise only the placeholders. There are three paths. Plain
   * text builds runs word by word. Rich or HTML text with one paragraph and no visible bullet sets
   * the options' text and font. Every other case sends each run through layoutRun with shared
   * list-numbering state.
   */
  private static void layoutText(BoundText text, BaseRecord shape, ShapeOptions options, DrawOptions drawOptions) throws Exception {
    if (text.getText() != null && !"".equals(text.getText())) {
      DrawOptions runOptions = new DrawOptions();
      runOptions.copyFrom(drawOptions);
      String content = text.getText();
      // A live linked formula replaces the text with the linked cell's string, and every run slice
      // below is cut from that replaced content.
      if (shape.linkedFormula != null && !shape.isFormulaSuppressed()) {
        Cell cell = shape.getLinkedCell(false);
        if (cell != null) {
          content = cell.getStringValue();
        }
      }
      options.setText(content);
      LineFormat textFormat = text.getTextFormat();
      options.textData = textFormat.textData;
      FontInfo2 font = text.getFont();
      RichRunHelper richRuns = null;
      // Rich run data is created only for a RichFontData font; it is null otherwise and is passed
      // to runs unchanged.
      if (font != null && font instanceof RichFontData) {
        richRuns = RichRunHelper.create(text.getRichText(), shape.getSheet().getWorkbookSettings(), options);
      }
      options.richRunHelper = richRuns;
      if (font != null) {
        if (shape.getTextSource() != null) {
          MathUtil.prepare(text);
        }
        options.setFont(MathUtil.createFont(options.getText(), font, runOptions, shape.getName()));
        // Image options are cleared on the run copy after the first font is created, so no later
        // font built from runOptions sees them.
        runOptions.setImageOptions((ImageOptions) null);
        options.setColor(DrawingColor.fromArgb(font.getColor().toArgb()));
        LayoutHelper.copyFontProperties(font, options.getFontProperties());
      }
      FontInfo2 defaultFont = text.getDefaultFont();
      options.wrapText = textFormat.isWrapped();
      options.setVerticalText(textFormat.getVerticalText());
      // With flag 8192 set, textAngle keeps its earlier value instead of taking the text rotation.
      if (!text.getFlags().has(8192)) {
        options.textAngle = text.getRotation();
      }
      options.setAlignment(text.getAlignment());
      options.setAutoFit(textFormat.getAutoFitMode());
      options.setOverflow(textFormat.getHorizontalOverflow());
      options.setVerticalOverflow(textFormat.getVerticalOverflow());
      options.setTextRotation(textFormat.getRotation());
      options.setTextAnchor(textFormat.getAnchor());
      if (!text.isRichText() && !text.isHtml()) {
        String runText = options.getText();
        // Caps type 1 upper-cases the whole text and type 2 lower-cases it, before the runs are
        // sliced from the unchanged content.
        if (defaultFont.getCapsType() == 1) {
          runText = runText.toUpperCase();
        } else if (defaultFont.getCapsType() == 2) {
          runText = runText.toLowerCase();
        }
        options.setText(runText);
        ArrayList runs = text.getRuns(false, true);
        for (int runIndex = 0; runIndex < runs.size(); runIndex++) {
          StyledElement run = (StyledElement) runs.get(runIndex);
          runText = "";
          // A run reaching past the end of the content gives an empty slice instead of an
          // out-of-range substring.
          if (run.getStart() + run.getLength() <= content.length()) {
            runText = content.substring(run.getStart(), run.getStart() + run.getLength());
          }
          RichRunHelper runHelper = null;
          if (richRuns != null) {
            runHelper = RichRunHelper.create(run.getRichFont(), shape.getSheet().getWorkbookSettings(), options);
          }
          FontInfo2 runFont = run.getOwnFont() == null ? defaultFont : run.getFont();
          RichFontData richFont = null;
          if (runFont instanceof RichFontData) {
            richFont = (RichFontData) runFont;
          }
          ArrayList words = WordSplitter.split(runText);
          // Matches characters from the private-use symbol range
          RegexMatcher symbolPattern = new RegexMatcher("([\\uF020-\\uF0FF]+)");
          Font2 runTextFont = MathUtil.createFont(runText, runFont, runOptions, null);
          DrawingColor runColor = DrawingColor.fromArgb(runFont.getColor().toArgb());
          FontProperties runProperties = LayoutHelper.createRunStyle(runFont);
          options.setColor(runColor);
          // A single-word run changes the options' own font, colour and font flags instead of
          // adding a TextRun. A symbol-range word gets the symbol font name. A rich font whose
          // only face is of kind 3 gets a resolved default name, or a font copied from the run
          // font when no name resolves.
          if (words.size() == 1) {
            boolean isSymbol = symbolPattern.isMatch(runText);
            if (isSymbol) {
              options.setFont(new Font2(MathUtil.getSymbolFontName(runFont), runTextFont.getSize(), runTextFont.getStyle()));
              options.setColor(runColor);
              options.setFontProperties(runProperties);
            } else if (richFont != null && !isSymbol) {
              FontFaceCollection faces = richFont.getFaces();
              if (faces.getCount() == 1 && faces.get(0).getKind() == 3) {
                String fontName = MathUtil.resolveFontName(options.getContext().getSettings().defaultFontName, runFont);
                if (fontName == null) {
                  options.setFont(MathUtil.createFont(runText, LayoutHelper.createRunStyleFont(options.getContext().getWorkbook(), runFont), runOptions, null));
                } else {
                  options.setFont(new Font2(fontName, runTextFont.getSize(), runTextFont.getStyle()));
                }
              }
              options.setColor(runColor);
              options.setFontProperties(runProperties);
            }
          } else if (words.size() > 1) {
            for (int wordIndex = 0; wordIndex < words.size(); ++wordIndex) {
              String word = (String) words.get(wordIndex);
              boolean isSymbol = symbolPattern.isMatch(word);
              Font2 wordFont = runTextFont;
              if (isSymbol) {
                wordFont = new Font2(MathUtil.getSymbolFontName(runFont), runTextFont.getSize(), runTextFont.getStyle());
              } else if (richFont != null && richFont.getFaces().getCount() > 0) {
                String[] faceNames = MathUtil.getFaceNames(richFont.getFaces());
                String alternateName = faceNames[1];
                String primaryName = faceNames[0];
                if (primaryName != null) {
                  if (alternateName == null) {
                    String fontName = MathUtil.resolveFontName(options.getContext().getSettings().defaultFontName, runFont);
                    if (fontName == null) {
                      wordFont = MathUtil.createFont(word, LayoutHelper.createRunStyleFont(options.getContext().getWorkbook(), runFont), runOptions, null);
                    } else {
                      wordFont = new Font2(fontName, runTextFont.getSize(), runTextFont.getStyle());
                    }
                  } else if (!StringHelper.equals(alternateName, primaryName)) {
                    FontInfo2 alternateFont = LayoutHelper.createRunStyleFont(options.getContext().getWorkbook(), runFont);
                    alternateFont.setName(alternateName);
                    wordFont = MathUtil.createFont(word, alternateFont, runOptions, null);
                  }
                }
              }
              TextRun textRun = new TextRun(word, wordFont, runColor, runProperties, 2, run.getAlignment());
              textRun.richRunHelper = runHelper;
              LayoutHelper.applyRunStyle(textRun, run);
              if (richFont != null) {
                textRun.setFontScheme(richFont.getScheme());
              }
              ListHelper.add(options.getRuns(), textRun);
            }
          }
        }
        // splitRuns gets runText as it stands after the loop: the last run's slice, or the
        // caps-adjusted whole text when there were no runs. Its fragments are added with the
        // options' current font, colour and flags.
        ArrayList fragments = MathUtil.splitRuns(runText, shape.getTextSettings(), defaultFont, false);
        TextRunSet runSet = new TextRunSet();
        MathUtil.buildRuns(fragments, runSet, options.getFont(), options.getColor(), options.getFontProperties());
        for (int index = 0; index < runSet.getCount(); index++) {
          TextRun textRun = new TextRun(runSet.get(index).getText(), runSet.get(index).getFont(), runSet.get(index).getColor(), runSet.get(index).getFontProperties(), 2, text.getAlignment());
          textRun.richRunHelper = richRuns;
          ListHelper.add(options.getRuns(), textRun);
        }
      } else {
        ArrayList runs = text.getParagraphs(false, true, true);
        StyledElement firstRun = null;
        if (runs.size() > 0) {
          firstRun = (StyledElement) runs.get(0);
        }
        BorderStyle bullet = firstRun.getBullet();
        // With one paragraph and no visible bullet, the options take that run's text, font, colour
        // and flags. A TextRun is added only when the shape is not plain text and the run has a
        // highlight.
        if (runs.size() == 1 && (bullet == null || !bullet.isVisible())) {
          StyledElement run = (StyledElement) runs.get(0);
          String runText = "";
          if (run.getStart() + run.getLength() <= content.length()) {
            runText = content.substring(run.getStart(), run.getStart() + run.getLength());
          }
          FontInfo2 runFont = run.getOwnFont() == null ? defaultFont : run.getFont();
          if (runFont.getCapsType() == 1) {
            runText = runText.toUpperCase();
          } else if (runFont.getCapsType() == 2) {
            runText = runText.toLowerCase();
          }
          options.setText(runText);
          options.setFont(MathUtil.createFont("", runFont, runOptions, null));
          options.setColor(DrawingColor.fromArgb(runFont.getColor().toArgb()));
          LayoutHelper.copyFontProperties(runFont, options.getFontProperties());
          ValuePair highlight = run.getHighlight();
          if (!shape.isPlainText() && highlight != null) {
            TextRun textRun = new TextRun(runText, options.getFont(), options.getColor(), options.getFontProperties(), 2, run.getAlignment());
            textRun.richRunHelper = options.richRunHelper;
            LayoutHelper.applyRunStyle(textRun, run);
            if (runFont instanceof RichFontData) {
              textRun.setFontScheme(((RichFontData) runFont).getScheme());
            }
            ListHelper.add(options.getRuns(), textRun);
          }
        } else {
          // Several runs go through layoutRun one by one, sharing list level, counter and number
          // style. The first run's font, colour and flags are kept as a common style that later
          // runs are compared against.
          boolean uniformStyle = true;
          DrawingColor commonColor = options.getColor();
          Font2 commonFont = options.getFont();
          FontProperties commonProperties = options.getFontProperties();
          Stack levels = new Stack<>();
          Stack listStyles = new Stack<>();
          int counter = 0;
          AnglePair level = new AnglePair();
          int listStyle = 0;
          for (int runIndex = 0; runIndex < runs.size(); runIndex++) {
            StyledElement run = (StyledElement) runs.get(runIndex);
            // Runs of type 2 are placeholders and add an empty placeholder run instead of text.
            if (run.getType() == 2) {
              ShapeListener placeholder = TypeCast.as(run, ShapeListener.class);
              if (placeholder != null) {
                LayoutHelper.renderPlaceholder(placeholder, options);
              }
            } else {
              String runText = "";
              if (run.getStart() + run.getLength() <= content.length()) {
                runText = content.substring(run.getStart(), run.getStart() + run.getLength());
              }
              RichRunHelper runHelper = null;
              if (richRuns != null) {
                runHelper = RichRunHelper.create(run.getRichFont(), shape.getSheet().getWorkbookSettings(), options);
              }
              FontInfo2 runFont = run.getOwnFont() == null ? defaultFont : run.getFont();
              Object richCandidate = null;
              if (runFont instanceof RichFontData) {
                RichFontData richFont = (RichFontData) runFont;
              }
              if (runFont.getCapsType() == 1) {
                runText = runText.toUpperCase();
              } else if (runFont.getCapsType() == 2) {
                runText = runText.toLowerCase();
              }
              boolean handled = false;
              // With script kind 1 and no face of that kind, the text is split into ASCII letter
              // and digit groups. Matched groups use a copy of the run font named after face 0,
              // and the pieces between them use the run font. With no face 0 or no match, the run
              // falls through to the plain call below.
              int faceKind = ColorNameParser.getScriptKind(run.getRichFont().getCharset());
              if (faceKind == 1 && run.getRichFont().getFaces().find(faceKind) == null) {
                ArrayList parts = LayoutHelper.splitByPattern(runText, "([a-z]+)|([A-Z]+)|([0-9]+)");
                if (parts.size() > 0) {
                  FontInfo2 baseFont = runFont;
                  FaceEntry face = run.getRichFont().getFaces().find(0);
                  if (face != null) {
                    FontInfo2 faceFont = LayoutHelper.createRunStyleFont(options.getContext().getWorkbook(), baseFont);
                    faceFont.setName(face.name);
                    String marker = "[-T-]";
                    for (String part : (ArrayList<String>) parts) {
                      if (part.startsWith(marker)) {
                        String token = part.substring(marker.length());
                        // One-element arrays let layoutRun change level, counter and number style.
                        // They are copied back after every call, so numbering carries on across
                        // parts and runs.
                        AnglePair[] levelRef = {level};
                        int[] counterRef = {counter};
                        int[] styleRef = {listStyle};
                        LayoutHelper.layoutRun(token, run, faceFont, runOptions, options, shape, runHelper, levels, listStyles, levelRef, counterRef, styleRef);
                        level = levelRef[0];
                        counter = counterRef[0];
                        listStyle = styleRef[0];
                        continue;
                      }
                      AnglePair[] levelRef = {level};
                      int[] counterRef = {counter};
                      int[] styleRef = {listStyle};
                      LayoutHelper.layoutRun(part, run, baseFont, runOptions, options, shape, runHelper, levels, listStyles, levelRef, counterRef, styleRef);
                      level = levelRef[0];
                      counter = counterRef[0];
                      listStyle = styleRef[0];
                    }
                    handled = true;
                  }
                }
              }
              if (!handled) {
                AnglePair[] levelRef = {level};
                int[] counterRef = {counter};
                int[] styleRef = {listStyle};
                LayoutHelper.layoutRun(runText, run, runFont, runOptions, options, shape, runHelper, levels, listStyles, levelRef, counterRef, styleRef);
                level = levelRef[0];
                counter = counterRef[0];
                listStyle = styleRef[0];
              }
              Font2 runTextFont = MathUtil.createFont(runText, runFont, runOptions, null);
              options.setColor(DrawingColor.fromArgb(runFont.getColor().toArgb()));
              FontProperties runProperties = LayoutHelper.createRunStyle(runFont);
              // Runs after the first clear uniformStyle when font or RGB colour differ from the
              // first run's. A decorated run after the first also clears it, whether or not the
              // style still matched.
              if (runIndex == 0) {
                commonFont = runTextFont;
                commonColor = DrawingColor.withAlpha(255, runFont.getColor());
                commonProperties = runProperties;
              } else if (uniformStyle && (!LayoutHelper.isSameRunStyle(commonFont, runTextFont) || commonColor.getR() != run.getFont().getColor().getR() || commonColor.getG() != run.getFont().getColor().getG() || commonColor.getB() != run.getFont().getColor().getB()) || LayoutHelper.hasDecoration(run.getFont())) {
                uniformStyle = false;
              }
            }
          }
          // The common style is written back only for more than one uniform run, so one paragraph
          // with a visible bullet keeps the options' prior font.
          if (uniformStyle && runs.size() > 1) {
            options.setFont(commonFont);
            options.setColor(commonColor);
            options.setFontProperties(commonProperties);
          }
        }
      }
      return;
    }
    // Reached only for null or empty text, so every stored placeholder becomes an empty run.
    LayoutHelper.renderBookmarks(text.getPlaceholders(), options);
  }

  /**
   * Copies a font's properties but keeps the name a new FontInfo2 starts with. Callers either set
   * their own name on it or use it as a fallback when no name resolves.
   */
  private static FontInfo2 createRunStyleFont(Workbook workbook, FontInfo2 source) {
    FontInfo2 font = new FontInfo2(workbook, null, false);
    String name = font.getName();
    font.copyFrom(source, null);
    font.setName(name);
    return font;
  }

  /**
   * Makes the list label for a bullet. Type 1 gives the bullet text, type 3 gives a numbering
   * label, and any other type gives an empty string. A start value above 1 is added to the index.
   */
  private static String formatListLabel(BorderStyle bullet, int index) {
    switch (bullet.getType()) {
      case 1:
        return bullet.getBulletText();
      case 3: {
        ListLevel level = (ListLevel) bullet.getNumbering();
        // The counter starts at 0. A start value above 1 is added to it, so start 3 and counter 0
        // give 3; otherwise the counter gains 1, so counter 0 gives 1.
        if (level.getStartAt() > 1) {
          index = level.getStartAt() + index;
        } else {
          index++;
        }
        switch (level.getNumberStyle()) {
          case 1:
            return "(" + LayoutHelper.toAlphaLabel(index) + ")";
          case 2:
            return LayoutHelper.toAlphaLabel(index) + ")";
          case 3:
            return LayoutHelper.toAlphaLabel(index) + ".";
          case 4:
            return "(" + LayoutHelper.toAlphaLabel(index).toUpperCase() + ")";
          case 5:
            return LayoutHelper.toAlphaLabel(index).toUpperCase() + ")";
          case 6:
            return LayoutHelper.toAlphaLabel(index).toUpperCase() + ".";
          case 11:
            return "(" + NumberFormatter.format(index) + ")";
          case 12:
            return NumberFormatter.format(index) + ")";
          case 13:
            return NumberFormatter.format(index) + ".";
          case 14:
            return NumberFormatter.format(index) + ",";
          case 30:
            return "(" + LayoutHelper.toRomanLabel(index) + ")";
          case 31:
            return LayoutHelper.toRomanLabel(index) + ")";
          case 32:
            return LayoutHelper.toRomanLabel(index) + ".";
          case 33:
            return "(" + LayoutHelper.toRomanLabel(index).toUpperCase() + ")";
          case 34:
            return LayoutHelper.toRomanLabel(index).toUpperCase() + ")";
          case 35:
            return LayoutHelper.toRomanLabel(index).toUpperCase() + ".";
          default:
            return "";
        }
      }
      default:
        return "";
    }
  }

  /**
   * Picks a letter from number mod 26, counted from 'a', with remainder 0 mapped to 'z'. The
   * letter is repeated number / 27 + 1 times. So 1 gives "a", 26 gives "z", 27 gives "aa" and 28
   * gives "bb".
   */
  private static String toAlphaLabel(int number) {
    String label;
    char letter;
    int code = 96 + number % 26;
    if (code == 96) {
      code = 122;
    }
    int repeat = number / 27 + 1;
    label = "";
    letter = (char) code;
    int index = 0;
    while (index < repeat) {
      label = label + Character.toString(letter);
      ++index;
    }
    return label;
  }

  /**
   * Builds lower-case Roman numerals below 50 from a units label and a tens prefix. A units digit
   * of 0 adds nothing, so 14 gives "xiv", 20 gives "xx" and 45 gives "xlv". Zero, and any number
   * of 50 or more, gives an empty string.
   */
  private static String toRomanLabel(int number) {
    int units = number % 10;
    String label = "";
    switch (units) {
      case 1: {
        label = "i";
        break;
      }
      case 2: {
        label = "ii";
        break;
      }
      case 3: {
        label = "iii";
        break;
      }
      case 4: {
        label = "iv";
        break;
      }
      case 5: {
        label = "v";
        break;
      }
      case 6: {
        label = "vi";
        break;
      }
      case 7: {
        label = "vii";
        break;
      }
      case 8: {
        label = "viii";
        break;
      }
      case 9: {
        label = "ix";
        break;
      }
      case 10: {
        label = "x";
      }
    }
    if (number < 10) {
      return label;
    }
    if (number < 20) {
      return "x" + label;
    }
    if (number < 30) {
      return "xx" + label;
    }
    if (number < 40) {
      return "xxx" + label;
    }
    if (number < 50) {
      return "xl" + label;
    }
    return "";
  }

  /**
   * Adds one placeholder run per entry, in list order.
   */
  private static void renderBookmarks(ArrayList placeholders, ShapeOptions options) throws Exception {
    int index = 0;
    while (index < placeholders.size()) {
      ShapeListener placeholder = (ShapeListener) placeholders.get(index);
      LayoutHelper.renderPlaceholder(placeholder, options);
      ++index;
    }
  }

  /**
   * Adds an empty TextRun that carries the placeholder. Alignment is 257 for field type 2, 259 for
   * type 3 and 1802 otherwise. It also overwrites the options' colour with the placeholder font's
   * colour, fully opaque. The font is created with null draw options.
   */
  private static void renderPlaceholder(ShapeListener placeholder, ShapeOptions options) throws Exception {
    Font2 font = MathUtil.createFont("", placeholder.getFont(), null, null);
    options.setColor(DrawingColor.withAlpha(255, placeholder.getFont().getColor()));
    FontProperties properties = LayoutHelper.createRunStyle(placeholder.getFont());
    int alignment = 1802;
    if (placeholder.getFieldType() == 2) {
      alignment = 257;
    } else if (placeholder.getFieldType() == 3) {
      alignment = 259;
    }
    TextRun textRun = new TextRun("", font, DrawingColor.withAlpha(255, placeholder.getFont().getColor()), properties, 2, alignment);
    textRun.setPlaceholder(placeholder);
    ListHelper.add(options.getRuns(), textRun);
  }

  /**
   * Copies paragraph index, spacing and indent, plus any highlight, underline or strike present on
   * the element, onto the run; HighlightStyle elements also mark the run as special.
   */
  private static void applyRunStyle(TextRun textRun, StyledElement element) {
    textRun.setParagraphIndex(element.getParagraphIndex(false));
    ValuePair highlight = element.getHighlight();
    if (highlight != null) {
      textRun.getHighlight().copyFrom(highlight);
    }
    ValuePair underline = element.getUnderline();
    if (underline != null) {
      textRun.getUnderline().copyFrom(underline);
    }
    ValuePair strike = element.getStrike();
    if (strike != null) {
      textRun.getStrike().copyFrom(strike);
    }
    textRun.setSpaceBefore(element.getSpaceBefore());
    textRun.setSpaceAfter(element.getSpaceAfter());
    if (element.getParagraph() != null) {
      textRun.indent = element.getParagraph().indent;
    }
    if (element instanceof HighlightStyle) {
      textRun.isSpecial = true;
    }
  }

  private static FontProperties createRunStyle(FontInfo2 font) {
    FontProperties properties = new FontProperties();
    LayoutHelper.copyFontProperties(font, properties);
    return properties;
  }

  /**
   * Treats two fonts as the same style when name, size, bold, italic, underline and strikeout all
   * match; exactly one null gives false.
   */
  private static boolean isSameRunStyle(Font2 first, Font2 second) {
    if (first == null && second != null || second == null && first != null) {
      return false;
    }
    if (!StringHelper.equals(first.getName(), second.getName())) {
      return false;
    }
    if (first.getSize() != second.getSize()) {
      return false;
    }
    if (first.isBold() != second.isBold()) {
      return false;
    }
    if (first.isItalic() != second.isItalic()) {
      return false;
    }
    if (first.isUnderline() != second.isUnderline()) {
      return false;
    }
    if (first.isStrikeout() != second.isStrikeout()) {
      return false;
    }
    return true;
  }

  /**
   * Script type 1 sets superscript. Caps type 2 sets small caps and type 1 sets all caps, matching
   * the upper- and lower-casing done to the text.
   */
  private static void copyFontProperties(FontInfo2 font, FontStyleTarget target) {
    target.setUnderlineType(font.getUnderlineType());
    target.setSuperscript(font.getScriptType() == 1);
    target.setStrikeout(font.isStrikeout());
    target.setDoubleStrikeout(font.isDoubleStrikeout());
    target.setCharacterSpacing(font.getSpacing());
    target.setSmallCaps(font.getCapsType() == 2);
    target.setAllCaps(font.getCapsType() == 1);
    target.setEmboss(font.isEmbossed());
  }

  /**
   * Counts as decorated when a struck-through font has non-zero spacing, when any caps type is
   * set, or when the font is embossed.
   */
  private static boolean hasDecoration(FontInfo2 font) {
    if ((font.isDoubleStrikeout() || font.isStrikeout()) && font.getSpacing() != 0.0) {
      return true;
    }
    if (font.getCapsType() != 0) {
      return true;
    }
    if (font.isEmbossed()) {
      return true;
    }
    return false;
  }

  private static void applyColumnInfo(Worksheet2 cellShape, ShapeOptions options) {
    options.setColumn(cellShape.getCellReference().getColumn());
    options.setRow(cellShape.getCellReference().getRow());
    options.setLinkedSource(cellShape.getSourceRange());
    options.setLinkedTarget(cellShape.getTargetRange());
  }

  /**
   * The switch has only a default branch, so every auto-shape type gets a flip mode from the
   * transform's vertical and horizontal flips.
   */
  private static void applyColorScheme(BaseRecord shape, ShapeOptions options) {
    switch (shape.getAutoShapeType()) {
      default: {
        options.flipMode = TextRenderer.getFlipMode(shape.getTransform().getFlip().isVertical(), shape.getTransform().getFlip().isHorizontal());
      }
    }
  }

  /**
   * Only a colour with alpha 0 is made fully opaque; any other alpha, even 1, is kept.
   */
  static DrawingColor ensureOpaque(DrawingColor color) {
    if (color.getA() == 0) {
      color = DrawingColor.withAlpha(255, color);
    }
    return color;
  }

  /**
   * Listed element types map to themselves, except that 36 becomes 26. Any unlisted type becomes
   * 30.
   */
  static int toElementType(int value) {
    int result;
    switch (value) {
      case 5: {
        result = 5;
        break;
      }
      case 7: {
        result = 7;
        break;
      }
      case 14: {
        result = 14;
        break;
      }
      case 3: {
        result = 3;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      case 18: {
        result = 18;
        break;
      }
      case 36: {
        result = 26;
        break;
      }
      case 12: {
        result = 12;
        break;
      }
      case 19: {
        result = 19;
        break;
      }
      case 20: {
        result = 20;
        break;
      }
      case 29: {
        result = 29;
        break;
      }
      case 17: {
        result = 17;
        break;
      }
      case 30: {
        result = 30;
        break;
      }
      case 6: {
        result = 6;
        break;
      }
      case 16: {
        result = 16;
        break;
      }
      case 11: {
        result = 11;
        break;
      }
      case 24: {
        result = 24;
        break;
      }
      case 1: {
        result = 1;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 8: {
        result = 8;
        break;
      }
      case 25: {
        result = 25;
        break;
      }
      default: {
        result = 30;
      }
    }
    return result;
  }

  /**
   * Used for line dash styles: 2 becomes 4, 3 becomes 2, 4 becomes 3, codes 0, 1 and 5 to 7 are
   * kept, and anything else becomes 6.
   */
  static int mapShapeType(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 1;
        break;
      }
      case 2: {
        result = 4;
        break;
      }
      case 7: {
        result = 7;
        break;
      }
      case 3: {
        result = 2;
        break;
      }
      case 4: {
        result = 3;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 5: {
        result = 5;
        break;
      }
      case 6: {
        result = 6;
        break;
      }
      default: {
        result = 6;
      }
    }
    return result;
  }

  /**
   * Arrow styles 1 to 5 are kept, and any other code becomes 0.
   */
  private static int mapLineDash(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 1;
        break;
      }
      case 3: {
        result = 3;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      case 4: {
        result = 4;
        break;
      }
      case 5: {
        result = 5;
        break;
      }
      default: {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Arrow widths 0 to 2 are kept, and any other code becomes 0.
   */
  private static int mapLineEndType(int value) {
    int result;
    switch (value) {
      case 0: {
        result = 0;
        break;
      }
      case 1: {
        result = 1;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      default: {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Arrow lengths 0 to 2 are kept, and any other code becomes 0.
   */
  private static int mapLineStartType(int value) {
    int result;
    switch (value) {
      case 0: {
        result = 0;
        break;
      }
      case 1: {
        result = 1;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      default: {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Toggle codes 0 to 2 are kept, and any other code becomes 0.
   */
  private static int mapToggleState(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 1;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      default: {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Used for pattern types. Codes 2 to 4 gain 4, 5 to 12 gain 5, 13 becomes 9, 14 to 27 and 30 to
   * 44 gain 4, 28 becomes 33, 29 becomes 32, and 46 to 49 gain 3. Code 45 and any unlisted code, 0
   * and 1 included, become 4.
   */
  static int mapFontFamily(int value) {
    int result;
    switch (value) {
      case 2: {
        result = 6;
        break;
      }
      case 3: {
        result = 7;
        break;
      }
      case 4: {
        result = 8;
        break;
      }
      case 5: {
        result = 10;
        break;
      }
      case 6: {
        result = 11;
        break;
      }
      case 7: {
        result = 12;
        break;
      }
      case 8: {
        result = 13;
        break;
      }
      case 9: {
        result = 14;
        break;
      }
      case 10: {
        result = 15;
        break;
      }
      case 11: {
        result = 16;
        break;
      }
      case 12: {
        result = 17;
        break;
      }
      case 13: {
        result = 9;
        break;
      }
      case 14: {
        result = 18;
        break;
      }
      case 15: {
        result = 19;
        break;
      }
      case 16: {
        result = 20;
        break;
      }
      case 17: {
        result = 21;
        break;
      }
      case 18: {
        result = 22;
        break;
      }
      case 19: {
        result = 23;
        break;
      }
      case 20: {
        result = 24;
        break;
      }
      case 21: {
        result = 25;
        break;
      }
      case 22: {
        result = 26;
        break;
      }
      case 23: {
        result = 27;
        break;
      }
      case 24: {
        result = 28;
        break;
      }
      case 25: {
        result = 29;
        break;
      }
      case 26: {
        result = 30;
        break;
      }
      case 27: {
        result = 31;
        break;
      }
      case 28: {
        result = 33;
        break;
      }
      case 29: {
        result = 32;
        break;
      }
      case 30: {
        result = 34;
        break;
      }
      case 31: {
        result = 35;
        break;
      }
      case 32: {
        result = 36;
        break;
      }
      case 33: {
        result = 37;
        break;
      }
      case 34: {
        result = 38;
        break;
      }
      case 35: {
        result = 39;
        break;
      }
      case 36: {
        result = 40;
        break;
      }
      case 37: {
        result = 41;
        break;
      }
      case 38: {
        result = 42;
        break;
      }
      case 39: {
        result = 43;
        break;
      }
      case 40: {
        result = 44;
        break;
      }
      case 41: {
        result = 45;
        break;
      }
      case 42: {
        result = 46;
        break;
      }
      case 43: {
        result = 47;
        break;
      }
      case 45: {
        result = 4;
        break;
      }
      case 44: {
        result = 48;
        break;
      }
      case 46: {
        result = 49;
        break;
      }
      case 47: {
        result = 50;
        break;
      }
      case 48: {
        result = 51;
        break;
      }
      case 49: {
        result = 52;
        break;
      }
      default: {
        result = 4;
      }
    }
    return result;
  }

  /**
   * Used for stretch alignment: 0, 1 and 2 become 0, 3 becomes 2, codes 4, 5, 6 and 8 are kept,
   * and any other code, 7 included, becomes 7.
   */
  private static int mapTextAlign(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 0;
        break;
      }
      case 4: {
        result = 4;
        break;
      }
      case 5: {
        result = 5;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 3: {
        result = 2;
        break;
      }
      case 2: {
        result = 0;
        break;
      }
      case 8: {
        result = 8;
        break;
      }
      case 6: {
        result = 6;
        break;
      }
      default: {
        result = 7;
      }
    }
    return result;
  }

  /**
   * Used for the stretch flip: codes 0 to 3 are kept, and any other code becomes 0.
   */
  private static int mapVerticalText(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 1;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 3: {
        result = 3;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      default: {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Used for the tile flip: codes 0 to 2 are kept, and any other code becomes 0.
   */
  private static int mapCapStyle(int value) {
    int result;
    switch (value) {
      case 1: {
        result = 1;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      default: {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Rounds the rotation to whole units, half away from zero: 44.5 gives 45, −44.5 gives −45 and
   * −44.4 gives −44.
   */
  private static void applyVerticalOffset(BaseRecord shape, ShapeOptions options) {
    if (shape.getRotation() >= 0.0) {
      options.setRotation((int) (shape.getRotation() + 0.5));
    } else {
      options.setRotation((int) (shape.getRotation() - 0.5));
    }
  }

  /**
   * Copies the style, width and length of both arrow ends, each through its own code map, so
   * unknown codes become 0.
   */
  private static void applyBorderEdges(LineStyle lineStyle, ShapeOptions options) {
    options.getLine().setBeginArrowStyle(LayoutHelper.mapLineDash(lineStyle.getBeginArrowStyle()));
    options.getLine().setBeginArrowWidth(LayoutHelper.mapLineEndType(lineStyle.getBeginArrowWidth()));
    options.getLine().setBeginArrowLength(LayoutHelper.mapLineStartType(lineStyle.getBeginArrowLength()));
    options.getLine().setEndArrowStyle(LayoutHelper.mapLineDash(lineStyle.getEndArrowStyle()));
    options.getLine().setEndArrowWidth(LayoutHelper.mapLineEndType(lineStyle.getEndArrowWidth()));
    options.getLine().setEndArrowLength(LayoutHelper.mapLineStartType(lineStyle.getEndArrowLength()));
  }

  /**
   * Copies the word-art text, font, size, style, preset shape and orientation into a new effect
   * object. The charset is passed through mapSystemColor, so an unlisted charset becomes 145.
   */
  private static void applyTextEffects(BaseRecord shape, ShapeOptions options) {
    GuideHolder wordArt = shape.getWordArt();
    TextStyleTarget effect = new TextStyleTarget();
    effect.setText(wordArt.getText());
    effect.setFontName(wordArt.getFontName());
    effect.setFontSize(wordArt.getFontSize());
    effect.setItalic(wordArt.isItalic());
    effect.setBold(wordArt.isBold());
    effect.setPresetShape(wordArt.getPresetShape());
    effect.setVertical(wordArt.isVertical());
    effect.setCharset(LayoutHelper.mapSystemColor(wordArt.getCharset()));
    options.setWordArt(effect);
  }

  /**
   * Listed codes are kept as they are, and any unlisted code becomes 145.
   */
  private static int mapSystemColor(int value) {
    int result;
    switch (value) {
      case 146: {
        result = 146;
        break;
      }
      case 150: {
        result = 150;
        break;
      }
      case 152: {
        result = 152;
        break;
      }
      case 136: {
        result = 136;
        break;
      }
      case 139: {
        result = 139;
        break;
      }
      case 170: {
        result = 170;
        break;
      }
      case 143: {
        result = 143;
        break;
      }
      case 148: {
        result = 148;
        break;
      }
      case 174: {
        result = 174;
        break;
      }
      case 168: {
        result = 168;
        break;
      }
      case 172: {
        result = 172;
        break;
      }
      case 154: {
        result = 154;
        break;
      }
      case 158: {
        result = 158;
        break;
      }
      case 160: {
        result = 160;
        break;
      }
      case 164: {
        result = 164;
        break;
      }
      case 166: {
        result = 166;
        break;
      }
      case 162: {
        result = 162;
        break;
      }
      case 173: {
        result = 173;
        break;
      }
      case 169: {
        result = 169;
        break;
      }
      case 175: {
        result = 175;
        break;
      }
      case 155: {
        result = 155;
        break;
      }
      case 159: {
        result = 159;
        break;
      }
      case 161: {
        result = 161;
        break;
      }
      case 165: {
        result = 165;
        break;
      }
      case 167: {
        result = 167;
        break;
      }
      case 163: {
        result = 163;
        break;
      }
      case 153: {
        result = 153;
        break;
      }
      case 156: {
        result = 156;
        break;
      }
      case 138: {
        result = 138;
        break;
      }
      case 255: {
        result = 255;
        break;
      }
      case 140: {
        result = 140;
        break;
      }
      case 144: {
        result = 144;
        break;
      }
      case 147: {
        result = 147;
        break;
      }
      case 171: {
        result = 171;
        break;
      }
      case 151: {
        result = 151;
        break;
      }
      case 149: {
        result = 149;
        break;
      }
      case 145: {
        result = 145;
        break;
      }
      case 157: {
        result = 157;
        break;
      }
      case 141: {
        result = 141;
        break;
      }
      case 137: {
        result = 137;
        break;
      }
      case 142: {
        result = 142;
        break;
      }
      default: {
        result = 145;
      }
    }
    return result;
  }

  /**
   * Copies every effect field from the shape's effect format into a new object. Only the effect
   * type is translated, through mapPaintType.
   */
  private static void applyFontSettings(BaseRecord shape, ShapeOptions options) {
    ShapeFormat3 source = shape.getEffectFormat();
    ShapeFormat effects = new ShapeFormat();
    effects.setEffectType(LayoutHelper.mapPaintType(source.getEffectType()));
    effects.setColor(source.getColor());
    effects.setOffset(source.getOffset());
    effects.setVisible(source.isVisible());
    effects.setObscured(source.isObscured());
    effects.setBlur(source.getBlur());
    effects.setDistance(source.getDistance());
    effects.setScaleX(source.getScaleX());
    effects.setScaleY(source.getScaleY());
    effects.setAlignment(source.getAlignment());
    effects.setSkewX(source.getSkewX());
    effects.setSkewY(source.getSkewY());
    effects.setOffsetX(source.getOffsetX());
    effects.setOffsetY(source.getOffsetY());
    effects.setOriginX(source.getOriginX());
    effects.setTransparency(source.getTransparency());
    effects.setSecondOffsetX(source.getSecondOffsetX());
    effects.setSecondOffsetY(source.getSecondOffsetY());
    effects.setOriginY(source.getOriginY());
    options.setEffects(effects);
  }

  /**
   * Effect types 0 to 5 are kept, and any other code becomes 1.
   */
  private static int mapPaintType(int value) {
    int result;
    switch (value) {
      case 3: {
        result = 3;
        break;
      }
      case 1: {
        result = 1;
        break;
      }
      case 4: {
        result = 4;
        break;
      }
      case 2: {
        result = 2;
        break;
      }
      case 0: {
        result = 0;
        break;
      }
      case 5: {
        result = 5;
        break;
      }
      default: {
        result = 1;
      }
    }
    return result;
  }

  /**
   * Sets only the vertical and horizontal flip flags from the shape's transform.
   */
  private static void applyPadding(BaseRecord shape, ShapeOptions options) {
    options.setFlipVertical(shape.getTransform().getFlip().isVertical());
    options.setFlipHorizontal(shape.getTransform().getFlip().isHorizontal());
  }

  /**
   * Adds the TextRuns for one run or run part. A rich font with several words returns after adding
   * one run per word, so bullet handling and the numbering state are skipped for it. Otherwise it
   * updates the list level, counter and number style held in the one-element arrays and the
   * stacks. It then adds a bullet label run if needed, and finally the text as split fragments or
   * as one run.
   */
  public static void layoutRun(String runText, StyledElement run, FontInfo2 font, DrawOptions drawOptions, ShapeOptions options, BaseRecord shape, RichRunHelper runHelper, Stack levels, Stack listStyles, AnglePair[] levelRef, int[] counterRef, int[] styleRef) throws Exception {
    RichFontData richFont = null;
    if (font instanceof RichFontData) {
      richFont = (RichFontData) font;
    }
    Font2 runFont = MathUtil.createFont(runText, font, drawOptions, null);
    options.setColor(DrawingColor.fromArgb(font.getColor().toArgb()));
    FontProperties properties = LayoutHelper.createRunStyle(font);
    if (richFont != null) {
      ArrayList words = WordSplitter.split(runText);
      // Matches characters from the private-use symbol range
      RegexMatcher symbolPattern = new RegexMatcher("([\\uF020-\\uF0FF]+)");
      // A single-word run only swaps the font used for the runs added below: symbol text gets the
      // symbol font name, and a lone face of kind 3 gets a resolved name or a copied font.
      if (words.size() == 1) {
        boolean isSymbol = symbolPattern.isMatch(runText);
        if (isSymbol) {
          runFont = new Font2(MathUtil.getSymbolFontName(font), runFont.getSize(), runFont.getStyle());
        } else if (richFont != null && !isSymbol) {
          FontFaceCollection faces = richFont.getFaces();
          if (faces.getCount() == 1 && faces.get(0).getKind() == 3) {
            String fontName = MathUtil.resolveFontName(options.getContext().getSettings().defaultFontName, font);
            if (fontName == null) {
              runFont = MathUtil.createFont(runText, LayoutHelper.createRunStyleFont(options.getContext().getWorkbook(), font), drawOptions, null);
            } else {
              runFont = new Font2(fontName, runFont.getSize(), runFont.getStyle());
            }
          }
        }
      } else if (words.size() > 1) {
        for (int wordIndex = 0; wordIndex < words.size(); ++wordIndex) {
          String word = (String) words.get(wordIndex);
          boolean isSymbol = symbolPattern.isMatch(word);
          Font2 wordFont = runFont;
          if (isSymbol) {
            wordFont = new Font2(MathUtil.getSymbolFontName(font), runFont.getSize(), runFont.getStyle());
          } else if (richFont != null && richFont.getFaces().getCount() > 0) {
            String[] faceNames = MathUtil.getFaceNames(richFont.getFaces());
            String alternateName = faceNames[1];
            String primaryName = faceNames[0];
            if (primaryName != null) {
              if (alternateName == null) {
                String fontName = MathUtil.resolveFontName(options.getContext().getSettings().defaultFontName, font);
                if (fontName == null) {
                  wordFont = MathUtil.createFont(word, LayoutHelper.createRunStyleFont(options.getContext().getWorkbook(), font), drawOptions, null);
                } else {
                  wordFont = new Font2(fontName, runFont.getSize(), runFont.getStyle());
                }
              } else if (!StringHelper.equals(alternateName, primaryName)) {
                FontInfo2 alternateFont = LayoutHelper.createRunStyleFont(options.getContext().getWorkbook(), font);
                alternateFont.setName(alternateName);
                wordFont = MathUtil.createFont(word, alternateFont, drawOptions, null);
              }
            }
          }
          TextRun textRun = new TextRun(word, wordFont, DrawingColor.withAlpha(255, font.getColor()), properties, 2, run.getAlignment());
          textRun.richRunHelper = runHelper;
          LayoutHelper.applyRunStyle(textRun, run);
          if (richFont != null) {
            textRun.setFontScheme(richFont.getScheme());
          }
          ListHelper.add(options.getRuns(), textRun);
        }
        return;
      }
    }
    BorderStyle bullet = run.getBullet();
    if (bullet != null) {
      // Track list nesting and numbering per paragraph level
      if (levelRef[0].getLevel() == run.getParagraph().getLevel()) {
        levelRef[0].setCounter(counterRef[0]);
      } else if (levelRef[0].getLevel() < run.getParagraph().getLevel()) {
        levelRef[0].setCounter(counterRef[0]);
        levels.push(levelRef[0]);
        listStyles.push(styleRef[0]);
        levelRef[0] = new AnglePair(run.getParagraph().getLevel(), 0);
        counterRef[0] = levelRef[0].getCounter();
        styleRef[0] = 0;
      } else {
        while (levelRef[0].getLevel() > run.getParagraph().getLevel() && levels.size() > 0) {
          levelRef[0] = (AnglePair) levels.pop();
          counterRef[0] = levelRef[0].getCounter();
          styleRef[0] = (Integer) listStyles.pop();
        }
      }
      // For numbered bullets, the number style is adopted when the counter is 0. A different style
      // at a later item restarts the counter at 0, so switching from letters to digits begins
      // again at the first label.
      if (bullet.getType() == 3) {
        ListLevel listLevel = (ListLevel) bullet.getNumbering();
        if (counterRef[0] == 0) {
          styleRef[0] = listLevel.getNumberStyle();
        }
        if (listLevel.getNumberStyle() != styleRef[0]) {
          counterRef[0] = 0;
          styleRef[0] = listLevel.getNumberStyle();
        }
      }
    }
    // A label is made only for a visible bullet and text that is neither empty nor a single
    // newline. The counter moves on even when the label comes out empty.
    if (bullet != null && bullet.isVisible() && !"\n".equals(runText) && !"".equals(runText)) {
      bullet.getBulletText();
      String label = LayoutHelper.formatListLabel(bullet, counterRef[0]);
      counterRef[0]++;
      if (!StringHelper.isNullOrEmpty(label)) {
        Font2 labelFont = runFont;
        // A named bullet font replaces the run font for the label, keeping its size. A
        // non-automatic bullet colour replaces the run colour. The run text then gets a leading
        // space to separate it from the label.
        if (bullet.getFontName() != null) {
          labelFont = new Font2(MathUtil.resolveBulletFont(bullet.getFontName(), shape.getSettings().defaultFontName), runFont.getSize());
        }
        DrawingColor labelColor = DrawingColor.withAlpha(255, font.getColor());
        if (!bullet.getColor().isAutomatic()) {
          labelColor = DrawingColor.withAlpha(255, bullet.getColor().toColor(options.getContext()));
        }
        TextRun labelRun = new TextRun(label, labelFont, labelColor, properties, 2, run.getAlignment());
        labelRun.richRunHelper = null;
        if (run.getBullet() != null) {
          labelRun.setHasBullet(true);
          labelRun.getBullet().copyFrom(run.getBullet(), null);
        }
        LayoutHelper.applyRunStyle(labelRun, run);
        if (richFont != null) {
          labelRun.setFontScheme(richFont.getScheme());
        }
        ListHelper.add(options.getRuns(), labelRun);
        if (!StringHelper.isNullOrEmpty(runText)) {
          runText = " " + runText;
        }
      }
    }
    // Fragments are split using the run's own font, not the font argument. When splitRuns returns
    // none, the whole text is added as one run with the run font.
    ArrayList fragments = MathUtil.splitRuns(runText, shape.getTextSettings(), run.getFont(), false);
    TextRunSet runSet = new TextRunSet();
    MathUtil.buildRuns(fragments, runSet, runFont, DrawingColor.withAlpha(255, font.getColor()), properties);
    if (fragments.size() > 0) {
      for (int index = 0; index < fragments.size(); ++index) {
        TextRun textRun = new TextRun(runSet.get(index).getText(), runSet.get(index).getFont(), runSet.get(index).getColor(), runSet.get(index).getFontProperties(), 2, run.getAlignment());
        textRun.richRunHelper = runHelper;
        LayoutHelper.applyRunStyle(textRun, run);
        if (richFont != null) {
          textRun.setFontScheme(richFont.getScheme());
        }
        ListHelper.add(options.getRuns(), textRun);
      }
    } else {
      TextRun textRun = new TextRun(runText, runFont, DrawingColor.withAlpha(255, font.getColor()), properties, 2, run.getAlignment());
      textRun.richRunHelper = runHelper;
      LayoutHelper.applyRunStyle(textRun, run);
      if (richFont != null) {
        textRun.setFontScheme(richFont.getScheme());
      }
      ListHelper.add(options.getRuns(), textRun);
    }
  }

  // Splits text into plain parts and matched parts; matched parts carry the "[-T-]" prefix
  public static ArrayList splitByPattern(String text, String pattern) {
    RegexMatcher matcher = new RegexMatcher(pattern);
    ArrayList parts = new ArrayList<>();
    int length = text.length();
    int position = 0;
    while (position < length) {
      RegexMatch match = matcher.match(text, position);
      if (match.isSuccess()) {
        if (position != match.getIndex()) {
          ListHelper.add(parts, text.substring(position, position + (match.getIndex() - position)));
        }
        ListHelper.add(parts, "[-T-]" + match.getValue());
        position = match.getIndex() + match.getLength();
        continue;
      }
      // When no further match is found, the remainder is added only if something was matched
      // before. Text with no match at all therefore gives an empty list, which the caller treats
      // as not handled. Example: "x1-" gives "[-T-]x", "[-T-]1", "-".
      if (position > 0) {
        ListHelper.add(parts, text.substring(position));
      }
      break;
    }
    return parts;
  }
}
