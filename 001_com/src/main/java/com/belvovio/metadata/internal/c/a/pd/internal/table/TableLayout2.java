/*
 * Lays out the content of one table cell, then places it as a box in its parent. The constructor
 * decides once whether the cell is simple. layoutRows lays out the child nodes into line and break
 * elements and records leading and trailing skips and floats on the shared LineSource. placeCell
 * then opens the cell box through openBox, adds background, numbering and border boxes depending
 * on whether borders are collapsed, lays the lines into the box and closes it. The offsets from
 * setOffsetX, newSpacer, setRight and setWidth, and the spacings computed by getTotalSpacing, are
 * read during placement, so they must be set before placeCell runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderSide;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssKeywordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.BorderEdge;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.LayoutLength;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BreakElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutParticipant;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPolicy;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutRect;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineLayoutUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SpanUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ListUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ColumnSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LineSource;
import com.belvovio.metadata.internal.c.a.pd.internal.model.NumberingBox;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Span;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TableLayout2 extends BoxLayout implements LayoutParticipant {
  /**
   * Per-cell context shared with the caller: it supplies spacings, row and column index and the
   * border grid, and it receives the skips and floats found during layout.
   */
  public LineSource newSyntaxOffset;
  /**
   * Extent of the laid-out content plus total spacing, set in layoutRows and read through
   * getCellMargin.
   */
  public LayoutLength cellMargin;
  /**
   * Created lazily by openBox and reset to null at the end of placeCell, so each placement builds
   * its own box.
   */
  private ContentNode cellBox;
  private int leftOffset;
  private int topOffset;
  /**
   * Holds the line width minus the total spacing. layoutRows passes it as each child's width
   * limit, and openBox and createBackgroundBox use it as the box height when the table is not
   * fixed.
   */
  private int rowHeight;
  private int width;
  private int rightOffset;
  /**
   * Decides in placeCell whether collapsed borders are drawn for a cell that has no borders of its
   * own.
   */
  private boolean isSimpleTable;

  /**
   * The source must be a Span; any other type makes the cast throw ClassCastException.
   */
  public Span getOffsetX() {
    return (Span) source;
  }

  public boolean newBreakMarker() {
    return isSimpleTable;
  }

  public ColumnInfo newEndMarker() {
    return getOffsetX().getTable();
  }

  private boolean hasCollapsedBorders() {
    return newEndMarker().isCollapsed();
  }

  public TableCellBox getBoxSpacing() {
    return (TableCellBox) parentBox;
  }

  public int getBoxFloats() {
    return getLineWidth();
  }

  /**
   * Only fixed tables can report true, and only when the cell's column is auto-sized; layoutRows
   * uses this to decide whether a wider child may widen the line.
   */
  @Override
  public boolean isAutoHeight() {
    ColumnInfo table = newEndMarker();
    if (table.isFixed()) {
      return (table.getColumn(newSyntaxOffset.getColumnIndex()).isAutoSized());
    }

    return false;
  }

  /**
   * The flag starts true and is cleared when a non-text node or non-empty text is found among the
   * grandchildren. The scan does not stop early, and nothing sets the flag back to true.
   */
  public TableLayout2(Span span, LineSource context) {
    super(span);
    newSyntaxOffset = context;
    isSimpleTable = true;
    // The table stays simple only while every cell holds nothing but empty text nodes
    if (getOffsetX().hasChildNodes()) {
      Node2.Cursor rows = getOffsetX().getChildCursor();
      while (rows.moveNext()) {
        Node2.Cursor cells = rows.getCurrent().getChildCursor();
        if (cells != null) {
          while (cells.moveNext()) {
            Node2 current = cells.getCurrent();
            if (ValueConverter.isInstanceOf(current, TextNode.class)) {
              TextNode Text = ValueConverter.asType(current, TextNode.class);
              if (Text.buffer.length() != 0) {
                isSimpleTable = false;
              }
            } else {
              isSimpleTable = false;
            }
          }
        }
      }
    }
  }

  /**
   * Recomputes leftSpacing and rightSpacing from scratch on every call, so repeated calls give the
   * same result while the inputs stay the same. Example with separated borders: raw spacings 6 and
   * 4 in a middle column give 3 and 2 before the style's start and end widths are added.
   */
  @Override
  public int getTotalSpacing() {
    final int[] spacing = newSyntaxOffset.getSpacings();
    leftSpacing = spacing[0];
    rightSpacing = spacing[1];

    // With collapsed borders the raw spacings are kept whole and each side gains half the
    // horizontal border spacing; for example, 7 pixels adds 3 to each side because of integer
    // division.
    if (hasCollapsedBorders()) {
      int spacingSize = newEndMarker().getBorderSpacing().getHorizontal().getSize().getLength()
              .toPixels(this);
      leftSpacing = leftSpacing + spacingSize / 2;
      rightSpacing = rightSpacing + spacingSize / 2;
    } else {
      leftSpacing /= 2;
      // Only the first column adds the parent's start padding. Only the column whose span reaches
      // the column count adds the end padding, for example index 2 with span 2 in a four-column
      // table.
      if (newSyntaxOffset.getColumnIndex() == 0) {
        leftSpacing += getBoxSpacing().getStartPadding();
      }

      rightSpacing /= 2;
      if (newSyntaxOffset.getColumnIndex() + getOffsetX().getColumnSpan() == newEndMarker()
              .getColumnCount()) {
        rightSpacing += getBoxSpacing().getEndPadding();
      }
    }

    leftSpacing += getOffsetX().getStyle().getStartWidth(false, this);
    rightSpacing += getOffsetX().getStyle().getEndWidth(false, this);

    return leftSpacing + rightSpacing;
  }

  /**
   * Creates the grid slot on first use, so one corner slot can carry both a top and a left edge;
   * each call overwrites only the given key. The inner flag selects FLAGGED rather than PLAIN.
   */
  private static void setBorder(ContentNode[][] cells, int row, int col, int key,
                         BorderSide side, boolean inner) {
    if (cells[row][col] == null) {
      cells[row][col] = new ContentNode();
      cells[row][col].setProperty(LayoutKey.parsingStarted, true);
      cells[row][col].setDisplay(2);
    }
    ContentNode cell = cells[row][col];
    cell.setProperty(key, new BorderEdge(side.getStyleCode(),
            side.getWidth(), side.getColor().toArgb(),
            inner ? BorderEdge.FLAGGED : BorderEdge.PLAIN,
            side.origin));
  }

  /**
   * Lays out each child in turn against the shared master context. A child's lines are joined to
   * the earlier ones unless the collected list already ends with a break, and the result is then
   * normalised into elements for the caller. Without any content, a single zero LineItem pointing
   * at this layout is used.
   */
  @Override
  public GenericList<LayoutBox> layoutRows(LayoutContext context,
                                           int firstConstraint) {
    LayoutNode cell;
    GenericList boxes = null;
    LayoutContext masterContext = context;
    LayoutLength baseMargin = masterContext.getMargin();
    LayoutContext childContext;
    setLineWidth(masterContext.getAvailableWidth());
    // A zero line width stays zero; otherwise the spacing is subtracted to get the children's
    // width limit.
    rowHeight = getLineWidth();
    if (rowHeight != 0) {
      rowHeight -= getTotalSpacing();
    }

    GenericList newItems = new GenericList<>();
    LayoutNode prev = null;
    while ((cell = nextChild()) != null) {
      // Each child gets a fresh context whose margin is measured relative to the master margin at
      // entry.
      childContext = new LayoutContext(0, masterContext);
      childContext.setMargin(masterContext.getMargin().subtract(baseMargin));
      childContext.setWidthLimit(rowHeight);
      boxes = cell.layout(childContext, firstConstraint);

      final int i = getLineMetrics().getLineHeight(this);
      cellMargin = childContext.getExtent().withLineHeight(i);

      // A child that reports zero available width falls back to its measured extent; adding the
      // spacing gives the width the cell would need.
      int realWidth = childContext.getAvailableWidth();
      if (realWidth == 0) {
        realWidth = cellMargin.getValue();
      }
      realWidth += getTotalSpacing();
      cellMargin = cellMargin.plus(getTotalSpacing());

      // Widening only happens for auto-sized fixed columns. For example, line width 100 and needed
      // width 120 set the line to 120 and the child limit to 120 minus spacing.
      if (getBoxFloats() < realWidth && isAutoHeight()) {
        setLineWidth(realWidth);
        rowHeight = getBoxFloats() - getTotalSpacing();
      }

      if (childContext.hasFloats()) {

      }

      // A leading break is lifted onto the LineSource only while no items have been collected yet,
      // so it does not stay inside the cell.
      if (newItems.size() == 0 && childContext.hasLeadingBreak()) {
        newSyntaxOffset.setLeadingBreak(childContext.getLeadingBreak());
        childContext.clearLeadingBreak();
      }

      if (prev != null) {
        if (!BoxUtil.endsWithBreak(newItems)) {
          joinLines(newItems, masterContext, childContext);
        }
      }

      ListUtil.addAll(newItems, boxes);

      // Children that produce no boxes skip the float transfer and do not become prev, so the next
      // child is not joined to them.
      if (boxes.size() == 0) {
        continue;
      }

      if (childContext.hasFloats()) {
        masterContext.addFloats(childContext.getFloats());
        childContext.clearFloats();
      }

      prev = cell;
    }

    newSyntaxOffset.setFloats(masterContext.getFloats());

    // The top spacing comes from the first child's baseline when it has one; otherwise it comes
    // from the height of the last child's boxes.
    GenericList<LayoutNode> nodes = getChildren();
    // A cell with no children keeps its current top spacing.
    if (nodes.size() != 0 && nodes.get_Item(0).hasBaseline()) {
      setTopSpacing(nodes.get_Item(0).getBaseline());
    } else if (boxes != null) {
      setTopSpacing(BoxUtil.getTotalHeight(boxes));
    }

    GenericList arrangedSet = new GenericList<>();
    if (newItems.size() != 0) {
      arrangeLines(newItems, arrangedSet);
    } else {
      arrangedSet.addItem(new LineItem(0,
              wrapPosition(new LayoutPositionRef(this)), true));
    }

    SpanUtil.normalize(arrangedSet);

    // A break at either end becomes a skip on the LineSource: the leading break is removed, while
    // the trailing one stays in place with its skip set to 0.
    if (((LayoutElement) arrangedSet.get_Item(0)).isBreak()) {
      newSyntaxOffset.setStartSkip(((BreakElement) arrangedSet.get_Item(0)).getSkip());
      arrangedSet.removeAt(0);
    }

    LayoutElement lastElement = (LayoutElement) ListUtil.last(arrangedSet);
    if (lastElement.isBreak()) {
      BreakElement lastBreak = (BreakElement) lastElement;
      newSyntaxOffset.setEndSkip(lastBreak.getSkip());
      lastBreak.setSkip(0);
    }

    flushPending(true);

    int width1 = BoxUtil.getTotalHeight(arrangedSet);
    int width2 = getLineMetrics().getMinimumHeight();

    // Pads the content up to the minimum height; for example, content 10 and minimum 14 appends a
    // LineItem of 4. A margin whose three parts are all zero is then replaced by one built from
    // the line height.
    if (width1 < width2) {
      arrangedSet.addItem(new LineItem(width2 - width1, wrapPosition(new LayoutPositionRef(this)), true));
      if (cellMargin.value == 0 && cellMargin.minimum == 0 && cellMargin.maximum == 0) {
        int cellMarginPt = getLineMetrics().getLineHeight(this);
        if (cellMarginPt > 0) {
          cellMargin = LayoutLength.of(1, cellMarginPt, cellMarginPt);
        }
      }
    }

    return arrangedSet;
  }

  /**
   * Stores the top offset that becomes the Y of the cell box and the background boxes.
   */
  public void setOffsetX(int offset) {
    topOffset = offset;
  }

  /**
   * Stores the left offset; leftSpacing is added to it to get the cell box X.
   */
  public void newSpacer(int offset) {
    leftOffset = offset;
  }

  /**
   * Compared with the inner width in placeCell to size the right-to-left spacer.
   */
  public void setRight(int right) {
    rightOffset = right;
  }

  /**
   * Full width before placeCell removes the start and end spacings.
   */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * Must run after layoutRows and the offset setters. It opens the cell box, adds background
   * decorations, and adds borders in one of three ways. It then writes direction, size and
   * padding, may insert a spacer, lays out the lines, closes the box and clears cellBox so that a
   * later call starts afresh.
   */
  public <T> void placeCell(NodeEnumerator<T> cells, LayoutContext childContext,
                     int[] row, int startRow, int endRow, int startCol, int endCol,
                     boolean rowStart, boolean rowEnd,
                     LineLayouter2 childLayout, int lineNumberHeight,
                     boolean rtl, int tableWidth) {
    openBox((LayoutItem) null);
    beginPlacement();
    int realTopSpacing = newSyntaxOffset.getStartSpacing(startRow, startCol);
    int realBottomSpacing = newSyntaxOffset.getEndSpacing(endRow, endCol);
    BorderBox rowBorder = newSyntaxOffset.getRow().getStyle();
    // realWidth removes the start and end spacings. innerWidth also removes the row border's
    // before and after widths, with flags that come from comparing startCol and endCol with 2.
    int realWidth = width - realTopSpacing - realBottomSpacing;
    int innerWidth = realWidth - rowBorder.getBeforeWidth(startCol == 2, this)
            - rowBorder.getAfterWidth(endCol == 2, this);
    addDecorations(childLayout, lineNumberHeight,
            realTopSpacing, realWidth);

    // Collapsed borders are applied only when the cell is not simple or has its own borders;
    // otherwise nothing is added here, and the final applyBorders call is skipped as well.
    if (hasCollapsedBorders()) {
      if (!isSimpleTable || getOffsetX().hasOwnBorders()) {
        // A positive start spacing moves the box down by half the vertical border spacing; for
        // example, 5 pixels gives 2.
        if (realTopSpacing > 0) {
          int addonY = getOffsetX().getTable().getBorderSpacing().getVertical().getLength().getPixels() / 2;
          shiftY(cellBox, addonY);
        }
        PropertyWriter.applyCollapsedBorders(cellBox, getOffsetX().getStyle(), realTopSpacing == 0, realBottomSpacing == 0, false, false, this);
      }
    } else {
      boolean first = newSyntaxOffset.getColumnIndex() == 0;
      boolean last = newSyntaxOffset.getColumnIndex() + getOffsetX().getColumnSpan() == newEndMarker()
              .getColumnCount();
      // Without per-cell borders, the edge borders go straight onto cellBox. With them, extra
      // border boxes are built in a grid sized by row span and column span.
      if (!newSyntaxOffset.hasCellBorders()) {
        if (!newSyntaxOffset.keepsOffset()) {
          shiftY(cellBox, -realTopSpacing);
        }
        // The flags, in this order, tell applyEdgeBorders whether the cell touches the row start,
        // the row end, the first column and the last column.
        boolean[] firstLast = { rowStart, rowEnd, first, last };
        PropertyWriter.applyEdgeBorders(cellBox, newSyntaxOffset.getStartBorders(startCol),
                newSyntaxOffset.getEndBorders(endCol),
                newSyntaxOffset.getStartEdge(),
                newSyntaxOffset.getEndEdge(), firstLast);
      } else {
        shiftY(cellBox, realTopSpacing);
        ContentNode[][] cells1 = new ContentNode[getOffsetX().getRowSpan()][];
        for (int i = 0; i < getOffsetX().getRowSpan(); i++) {
          cells1[i] = new ContentNode[getOffsetX().getColumnSpan()];
        }

        ColumnSpec[] cols = ValueConverter.castTo(newSyntaxOffset.getBorderGrid().get_Item(startRow), ColumnSpec[].class);
        for (int i = 0; i < getOffsetX().getColumnSpan(); i++) {
          BorderSide side = cols[i].getTopBorder(startCol);
          // Borders thinner than 2 pixels halve to 0 and add nothing. A top border below the first
          // row moves up by half its width. In the first row the border keeps its position and
          // shrinks by its full width.
          int halfWidth = side.getWidth() / 2;
          if (halfWidth > 0) {
            setBorder(cells1, startRow, i, LayoutKey.borderTop, side, rowStart);
            if (newSyntaxOffset.getRowIndex() != 0) {
              shiftY(cells1[startRow][i], -halfWidth);
              growWidth(cells1[startRow][i], -halfWidth);
            } else {
              growWidth(cells1[startRow][i], -side.getWidth());
            }
          }
        }

        cols = ValueConverter.castTo(newSyntaxOffset.getBorderGrid().get_Item(endRow), ColumnSpec[].class);
        for (int i = 0; i < getOffsetX().getColumnSpan(); i++) {
          BorderSide side = cols[i].getBottomBorder(endCol);
          int halfWidth = side.getWidth() / 2;
          if (halfWidth > 0) {
            setBorder(cells1, endRow, i, LayoutKey.borderBottom, side, rowEnd);
            growWidth(cells1[endRow][i], -halfWidth);
          }
        }

        // Left and right edges are added for each covered row from the first and last column
        // specs. The first column also absorbs the parent's start padding, and the last column
        // absorbs the end padding.
        for (int i = startRow; i <= endRow; i++) {
          cols = ValueConverter.castTo(newSyntaxOffset.getBorderGrid().get_Item(i),
                  ColumnSpec[].class);
          BorderSide side = cols[0].getLeftBorder();
          int halfWidth = side.getWidth() / 2;
          if (halfWidth > 0) {
            setBorder(cells1, i, 0, LayoutKey.borderLeft, side, first);
            if (first) {
              shiftX(cells1[i][0], halfWidth + getBoxSpacing().getStartPadding());
              growHeight(cells1[i][0], -halfWidth - getBoxSpacing().getStartPadding());
            } else {
              shiftX(cells1[i][0], halfWidth);
              growHeight(cells1[i][0], -halfWidth);
            }
          }

          side = cols[cols.length - 1].getRightBorder();
          halfWidth = side.getWidth() / 2;
          if (halfWidth > 0) {
            setBorder(cells1, i, cols.length - 1, LayoutKey.borderRight, side, last);
            if (last) {
              growHeight(cells1[i][cols.length - 1], -halfWidth
                      - getBoxSpacing().getEndPadding());
            } else {
              growHeight(cells1[i][cols.length - 1], -halfWidth);
            }
          }
        }

        // Positions each border box by summing the row heights from the array downward from
        // topOffset and the resolved column widths rightward from leftOffset, then appends it to
        // the parent; for example, topOffset 10 with heights 20 and 30 puts the second row at 30.
        int y = topOffset;

        for (int y1 = startRow; y1 <= endRow; y1++) {
          int height = row[y1 - startRow];
          int x = leftOffset;

          for (int x1 = 0; x1 < cols.length; x1++) {
            int width1 = newEndMarker()
                    .getColumn(newSyntaxOffset.getColumnIndex() + x1)
                    .getWidthValue().resolve(getLayoutScope());
            if (cells1[y1][x1] != null) {
              ContentNode cell = cells1[y1][x1];
              shiftY(cell, y);
              shiftX(cell, x);
              growHeight(cell, width1);
              growWidth(cell, height);
              parentBox.appendItem(cell);
            }

            x += width1;
          }

          y += height;
        }
      }

    }

    PropertyWriter.applyDirection(cellBox,
            getOffsetX().getDirection());

    // An undefined size falls back to the AUTO keyword value.
    if (getOffsetX().getSizeValue().isDefined()) {
      cellBox.setSizeValue(getOffsetX().getSizeValue());
    } else {
      cellBox.setSizeValue(CssValueFactory.fromKeyword(CssKeywordFactory
              .keyword(9, "AUTO")));
    }

    PropertyWriter.applyPadding(cellBox, rowBorder, startCol == 2,
            endCol == 2, false, false, this);

    // Only right-to-left cells whose right offset is below innerWidth get a spacer. With
    // innerWidth 100 and rightOffset 60, align code 84 gives width 20 and code 20 gives 40. Code
    // 12 derives the width from the table width instead, and any other code adds no spacer.
    if (rtl && rightOffset < innerWidth) {
      if (getOffsetX().getVerticalAlign() == 84) {
        ContentNode cell = new ContentNode();
        cell.setWidth((innerWidth - rightOffset) / 2);
        cellBox.appendChild(cell);
      } else if (getOffsetX().getVerticalAlign() == 20) {
        ContentNode cell = new ContentNode();
        cell.setWidth(innerWidth - rightOffset);
        cellBox.appendChild(cell);
      } else if (getOffsetX().getVerticalAlign() == 12) {
        ContentNode cell = new ContentNode();
        cell.setWidth(tableWidth
                - rowBorder.getBeforeInset(startCol == 2) - rowBorder
                .getBeforeWidth(startCol == 2, this) - getIndent());
        cellBox.appendChild(cell);
      }
    }

    LineLayoutUtil.layoutLines(this, cells, childContext);

    // The width is set to innerWidth after line layout, whatever width the content needed.
    cellBox.setWidth(innerWidth);

    if (!hasCollapsedBorders() || !isSimpleTable || getOffsetX().hasOwnBorders()) {
      PropertyWriter.applyBorders(cellBox, getOffsetX().getStyle(), this);
    }

    finishBox();

    // Clearing the box lets the next openBox create a new one; appendItem drops any items while it
    // is null.
    cellBox = null;
    endPlacement();
  }

  /**
   * Each helper adds an offset to the current value, so calls accumulate; for example, shifts of 3
   * and -1 move the node by 2.
   */
  private static void shiftY(ContentNode node, int offset) {
    node.setY(node.getY() + offset, false, false);
  }

  private static void shiftX(ContentNode node, int offset) {
    node.setX(node.getX() + offset, false, false);
  }

  private static void growWidth(ContentNode node, int offset) {
    node.setWidth(node.getWidth() + offset);
  }

  private static void growHeight(ContentNode node, int offset) {
    node.setHeight(node.getHeight() + offset);
  }

  /**
   * Adds up to three background boxes. A visible column style gives a box registered with the
   * parent at minus leftSpacing. A visible row style gives a box handed to the child layouter.
   * Visible numbering gives a box opened in the parent and positioned relative to the cell
   * offsets.
   */
  private void addDecorations(LineLayouter2 childLayout, int lineNumberHeight,
                  int totalPaddingTop, int availableWidth) {
    TableColumn colSpec = newEndMarker().getColumn(newSyntaxOffset.getColumnIndex());
    if (colSpec.getStyle().isVisible()) {
      ContentNode segmentBox = createBackgroundBox(availableWidth, totalPaddingTop);
      ((TableCellBox) parentBox).addColumnBox(colSpec, segmentBox, -leftSpacing);
    }

    if (newSyntaxOffset.getRowBox().getStyle().isVisible()) {
      childLayout.addBox(createBackgroundBox(availableWidth, totalPaddingTop));
    }

    NumberingBox num = newSyntaxOffset.getNumbering();
    if (num != null && num.getStyle().isVisible()) {
      ContentNode column = createBackgroundBox(availableWidth, totalPaddingTop);
      ((TableCellBox) parentBox).openBox(column);
      PropertyWriter.applyNumbering(column, num.getStyle(), parentBox,
              -leftOffset - leftSpacing, -totalPaddingTop,
              parentBox.getAvailableOffset(),
              lineNumberHeight);
    }
  }

  /**
   * Covers the cell including its start and end border widths: the height is rowHeight plus both
   * widths, and X is moved back by the start width. For example, leftOffset 10, leftSpacing 4 and
   * border 2 give X 12.
   */
  private ContentNode createBackgroundBox(int realWidth, int addonY) {
    BorderBox cellBorder = getOffsetX().getStyle();
    int borderWidthTop = cellBorder.getStartWidth(false, this);
    int borderWidthBottom = cellBorder.getEndWidth(false, this);

    ContentNode box = new ContentNode();
    PropertyWriter.applyFont(box, newEndMarker().getFontInfo());
    PropertyWriter.applyColor(box, newEndMarker().getColorInfo());
    box.setDisplay(2);
    box.setHeight(rowHeight + borderWidthTop + borderWidthBottom);
    box.setWidth(realWidth);
    box.setX(leftOffset + leftSpacing - borderWidthTop, false, false);
    box.setY(topOffset + addonY, false, false);
    return box;
  }

  public LayoutLength getCellMargin() {
    return cellMargin;
  }

  /**
   * Creates the cell box once per placement and returns that same box on later calls. Fixed tables
   * take the height from the column's per-row map, or from defaultHeight if the row is missing,
   * minus the total spacing; for example, a stored 40 with spacing 8 gives 32.
   */
  @Override
  public LayoutItem openBox(LayoutItem reference) {
    if (cellBox == null) {
      cellBox = new ContentNode();
      cellBox.setProperty(LayoutKey.parsingStarted, true);
      PropertyWriter.applyFont(cellBox, getOffsetX().getFontInfo());
      PropertyWriter.applyColor(cellBox, getOffsetX().getColorInfo());
      cellBox.setDisplay(2);
      cellBox.setX(leftOffset + leftSpacing, false, false);
      cellBox.setY(topOffset, false, false);
      ColumnInfo table = newEndMarker();
      if (table.isFixed()) {
        final int rowIndex = newSyntaxOffset.getRowIndex();
        TableColumn row = table.getColumn(newSyntaxOffset.getColumnIndex());
        int rowHeight = row.defaultHeight;
        if (row.heights.containsKey(rowIndex)) {
          rowHeight = row.heights.get_Item(rowIndex).intValue();
        }
        cellBox.setHeight(rowHeight - getTotalSpacing());
      } else {
        cellBox.setHeight(rowHeight);
      }

      // The box is opened in the parent before it is registered, and both steps happen only when
      // the box is created.
      parentBox.openBox(cellBox);
      registerBox(cellBox);
    }
    return cellBox;
  }

  @Override
  public void appendItem(LayoutItem value) {
    if (cellBox != null) {
      cellBox.appendChild((ContentNode) value);
    }
  }

  /**
   * Placement reports no adjustment, and all three break policies below are AUTO.
   */
  @Override
  public int adjustPosition(int y, LayoutElement element) {
    return 0;
  }

  @Override
  public LayoutPolicy getBreakBefore() {
    return LayoutPolicy.AUTO;
  }

  @Override
  public LayoutPolicy getBreakAfter() {
    return LayoutPolicy.AUTO;
  }

  @Override
  public LayoutPolicy getBreakInside() {
    return LayoutPolicy.AUTO;
  }

  @Override
  public void relocate(LayoutRect moveTo) {
  }

  /**
   * Reports the child width limit computed in layoutRows.
   */
  @Override
  public int getAvailableOffset() {
    return rowHeight;
  }

  /**
   * Returns the width of the open box, or -1 when no box is open, such as after placeCell has
   * finished.
   */
  @Override
  public int getPriority() {
    if (cellBox != null)
      return cellBox.getWidth();
    else
      return -1;
  }

  @Override
  public boolean isFirstRow() {
    return true;
  }

  @Override
  public boolean isLastRow() {
    return true;
  }
}
