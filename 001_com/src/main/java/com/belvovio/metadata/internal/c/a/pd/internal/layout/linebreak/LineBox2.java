/*
 * Lays out the content of one table cell and builds the boxes that draw its background and border
 * segments. The constructor scans the cell's lines once to set the simple flag, which later
 * decides whether border appearances are written. layout() lays out each item at the cell's inner
 * width, widening the cell when its column allows overflow, then sorts the tree items and hands
 * leading and trailing end nodes to the row context. layoutSegments() creates the current segment
 * box, places border segments either as side appearances or as a grid of per-column, per-row
 * boxes, adds an alignment spacer, lays out the run source and then drops the segment. It reads
 * left, top, padding and availableWidth, so their setters are called first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BorderMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ContainerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutSorter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ParagraphLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.RunSource;
import com.belvovio.metadata.internal.c.a.pd.internal.border.SpacingKind;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeLeaf;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.border.WidthMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.table.CellSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.table.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.table.EdgeSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.table.RowContext;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.table.BorderSlot;
import com.belvovio.metadata.internal.c.a.pd.internal.style.BorderWidths;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.TextNode2;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.BorderInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LayoutUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

/**
 * The owner is always cast to CellSpec and ownerCell to TableCell, so both must hold those types
 * when any getter or layout method runs.
 */
public class LineBox2 extends ContainerBase implements LayoutElement {
	/**
	 * Result of the last measureMarkers call in layout(); layoutSegments subtracts it when sizing
	 * the spacer for the default alignment case.
	 */
	private int spaceWidth;
	/**
	 * Box being filled for the current segment; createBox builds it lazily and layoutSegments sets
	 * it back to null at its end, so mergeBox and getBaseline only act between those points.
	 */
	private LayoutBox currentSegment;

	RowContext context;
	private boolean simple;
	private int left;
	private int top;
	/**
	 * Inner width: the cell width minus the total margin, also used as the height of segments made
	 * by createSegment and returned by getPosition.
	 */
	private int offset;
	private int availableWidth;
	private int padding;
	/**
	 * Parent context of the most recently laid-out item, shifted by the total margin; stays null
	 * until layout() has processed an item.
	 */
	private LayoutContext margins;

	public LineBox2(CellSpec cell, RowContext rowContext) {
		super(cell);
		this.context = rowContext;
		// The cell stays simple only while every child of its lines is an empty text node.
		this.simple = true;
		if (this.getContainer().hasLines()) {
			LineElement.ElementCursor lines = this.getContainer().getLines();
			while (lines.hasNext()) {
				LineElement.ElementCursor children = lines.next().getChildren();
				if (children != null) {
					while (children.hasNext()) {
						LineElement child = children.next();
						if (child instanceof TextNode2) {
							// A text node only counts as content when its buffer is non-empty.
							if (ValueConverter.castTo(child, TextNode2.class).buffer.length() != 0) {
								this.simple = false;
							}
						}
						else {
							this.simple = false;
						}
					}
				}
			}
		}
	}

	public CellSpec getContainer() {
		return (CellSpec) this.owner;
	}

	public boolean isSimple() {
		return this.simple;
	}

	/**
	 * Selects between the border-group path and the row-context path in both getTotalMargin and
	 * layoutSegments.
	 */
	private boolean isFirstPart() {
		return this.getLayoutInfo().isFirstSegment();
	}

	public TableLayout getLayoutInfo() {
		return this.getContainer().getLayout();
	}

	public int getSpaceWidth() {
		return this.spaceWidth;
	}

	public TableCell getOwnerColumn() {
		return (TableCell) this.ownerCell;
	}

	public int getWidth() {
		return this.width;
	}

	@Override
	public boolean isOverflowing() {
		// Checks the column at the context's row index; with no columns the answer is false, so
		// layout() never widens the cell.
		TableLayout layout = this.getLayoutInfo();
		if (layout.hasColumns()) {
			return layout.getColumn(this.context.getRowIndex()).isWidthOverflow();
		}

		return false;
	}

	/**
	 * Recursive width of a node list: nodes without a marker add spaceWidth plus their children's
	 * measure, a breaking marker adds spaceWidth and ends this list, width markers add their width
	 * and other markers add nothing. Example with spaceWidth 5: [unmarked node with child of width
	 * 30, breaking marker] gives 5 + 30 = 35, then 35 + 5 = 40, returned at the break. A break in
	 * a nested list only ends that nested call; the outer loop continues.
	 */
	private int measureMarkers(List<LayoutNode> container, int spaceWidth) {
		NodeCursor cursor = new ListCursor<>(container);
		int measure = 0;
		while (cursor.hasNext()) {
			LayoutNode container2 = (LayoutNode) cursor.next();
			LayoutMarker marker = container2.getMarker();
			if (marker == null) {
				measure = (measure + spaceWidth) + this.measureMarkers(container2.getChildren(), spaceWidth);
			}
			else if (marker.isBreaking()) {
				measure += spaceWidth;
				return measure;
			}
			else {
				if (ValueConverter.isInstanceOf(marker, WidthMarker.class)) {
					measure += ((WidthMarker) marker).getWidthInfo().getWidth();
				}
			}
		}

		return measure;
	}

	/**
	 * Recomputes leftSpace and rightSpace from scratch on every call and returns their sum, so
	 * each call also rewrites those fields. In the first part, half the first border entry's width
	 * goes to each side; example offsets [4, 6] with width 3 give 5 and 7, integer division
	 * dropping the remainder. Otherwise the offsets are halved and the owner column's outer spaces
	 * are added only on the first row and on the row where row index plus row span equals the
	 * column count. The cell's own leading and trailing border widths are added last.
	 */
	@Override
	public int getTotalMargin() {
		int[] offsets = this.context.getOffsets();
		this.leftSpace = offsets[0];
		this.rightSpace = offsets[1];
		if (this.isFirstPart()) {
			int width = this.getLayoutInfo().getBorderGroup().getEntries().getFirst().getStyle().
					measure(this);
			{leftSpace += width / 2;
			rightSpace += width / 2;}
		}
		else {
			leftSpace /= 2;
			if (this.context.getRowIndex() == 0) {
				leftSpace += this.getOwnerColumn().getLeftSpace();
			}
			rightSpace /= 2;
			if (this.context.getRowIndex() + this.getContainer().getRowSpan() == this.getLayoutInfo()
					.getColumnCount()) {
				rightSpace += this.getOwnerColumn().getRightSpace();
			}
		}

		leftSpace += this.getContainer().getBorderWidths().getLeadingWidth(false, this);
		{this.rightSpace += this.getContainer().getBorderWidths().getTrailingWidth(false, this);}
		return leftSpace + rightSpace;
	}

	@Override
	public List<LayoutNode> layout(TreeNodeList node, int layoutFlags) {
		LayoutContext context = node.getContext();
		// A zero incoming offset skips the margin subtraction, leaving the inner width at 0.
		this.width = node.getOffset();
		this.offset = this.width;
		if (offset != 0) {
			offset -= this.getTotalMargin();
		}

		List children = new List<>();
		List lineBox = new List<>();
		LayoutItem previousItem = null;

		LayoutItem item;
		while ((item = this.nextItem()) != null) {
			// Each item gets a fresh list at the current inner width with a context derived from
			// the node's, so a widening by one item applies to every later item.
			TreeNodeList itemList = new TreeNodeList(0, node);
			itemList.setContext(node.getContext().derive(context));
			itemList.setOffset(this.offset);
			List nodes = item.layout(itemList, layoutFlags);
			// Paragraph items supply their own space width; other items measure with 0, so only
			// width markers count.
			ParagraphLayouter paragraph = ValueConverter.castTo(item, ParagraphLayouter.class);
			if (paragraph != null) {
				this.spaceWidth = this.measureMarkers(nodes, paragraph.getSpaceWidth());
			}
			else {
				this.spaceWidth = this.measureMarkers(nodes, 0);
			}

			// Width the item actually used plus margins. Example: width 100, margin 10, item uses
			// 120, so totalOffset is 130; if the column overflows, width becomes 130 and offset
			// 120.
			int totalOffset = itemList.getOffset() + this.getTotalMargin();
			this.margins = itemList.getParentContext().withOffset(this.getTotalMargin());
			if (this.getWidth() < totalOffset &&
					this.isOverflowing()) {
				this.width = totalOffset;
				this.offset = this.getWidth() - this.getTotalMargin();
			}

			if (itemList.isSplit()) {
			}

			// Only while nothing has been collected yet can a splittable item register its node
			// with the row context and be consumed.
			if (children.size() == 0 && itemList.isSplittable()) {
				this.context.register(itemList.getNode());
				itemList.consume();
			}

			// From the second productive item on, leftovers are handled unless the collected
			// children already start with a border.
			if (previousItem != null && !BorderMeasure.startsWithBorder(children)) {
				this.handleLeftover(children, node, itemList);
			}

			LayoutUtil.addAll(children, nodes);
			// Items producing no nodes skip the split handling and do not become previousItem.
			if (nodes.size() == 0) {
				continue;
			}

			if (itemList.isSplit()) {
				// A split item's pending node is pushed back to the parent list so layout can
				// resume there.
				node.pushNode(itemList.pop());
				itemList.clear();
			}

			previousItem = item;
		}

		this.context.finishChildren(node.pop());
		new List<>();
		// A cell with no children still yields one leaf that refers to this element.
		if (children.size() != 0) {
			this.collectItems(children, lineBox);
		}
		else {
			lineBox.addItem(new TreeLeaf(0, this.createRef(new TreeNodeRef(this)), true));
		}

		LayoutSorter.sort(lineBox);
		// An end item sorted to the front is handed to the row context as its leading node and
		// removed; one at the back is handed over as trailing but kept, with its index reset to 0.
		if (((TreeItem) lineBox.get_Item(0)).isEnd()) {
			this.context.addNodeLeading(((TreeNodeItem) lineBox.get_Item(0)).getNode());
			lineBox.removeAt(0);
		}

		TreeItem last = lineBox.size() == 0 ? null : (TreeItem) lineBox.get_Item(lineBox.size() - 1);
		if (last != null && last.isEnd()) {
			TreeNodeItem node2 = (TreeNodeItem) last;
			this.context.addNodeTrailing(node2.getNode());
			node2.setIndex(0);
		}

		this.finishLines(true);
		// After finishLines, a lone leaf at index 0 receives the layout handle's result.
		if (lineBox.size() == 1 &&
				lineBox.get_Item(0) instanceof TreeLeaf &&
				((TreeLeaf) lineBox.get_Item(0)).getIndex() == 0) {
			((TreeLeaf) lineBox.get_Item(0)).setResult(this.getLayoutHandle().getResult());
		}

		return lineBox;
	}

	/**
	 * top and left are read by createBox, createSegment and the vertical grid placement as the
	 * segment's origin.
	 */
	public void setTop(int value) {
		this.top = value;
	}

	public void setLeft(int value) {
		this.left = value;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setAvailableWidth(int value) {
		this.availableWidth = value;
	}

	/**
	 * The field availableWidth sizes the columns while the parameter of the same name is only used
	 * for the default-case spacer; columnAvailables is indexed from startColumn. Example: field
	 * 200, left span 20, right span 10 give columnsWidth 170; start and end border widths 2 and 3
	 * leave width 165.
	 */
	public <T> void layoutSegments(RunSource<T> source, TreeNodeList container, int[] columnAvailables, int startColumn, int endColumn, int startBorder, int endBorder, boolean omitLeadingLeft, boolean omitLeadingRight, LineLayoutBuilder builder, int cellPadding, boolean isFirst, int availableWidth) {
		// Makes sure the current segment exists before border boxes and offsets are applied to it.
		this.createBox((Group) null);
		this.resetSegment();
		int leftColumnWidth = this.context.getLeftSpan(startColumn, startBorder);
		int rightColumnWidth = this.context.getRightSpan(endColumn, endBorder);
		BorderWidths verticalBorders = this.context.getBorderSource().getBorders();
		int columnsWidth = this.availableWidth - leftColumnWidth - rightColumnWidth;
		int width = columnsWidth - verticalBorders.getStartWidth(startBorder == 2, this) -
				verticalBorders.getEndWidth(endBorder == 2, this);
		this.applyBorders(builder, cellPadding, leftColumnWidth, columnsWidth);
		// In the first part, boundaries are written only for a non-simple or bordered cell, and
		// the top is shifted by half the last border group width only when there is a left span.
		if (this.isFirstPart()) {
			if (!this.simple || this.getContainer().hasBorders()) {
				if (leftColumnWidth > 0) {
					int borderWidth = this.getContainer().getLayout().getBorderGroup()
							.getLast().getStyle().getWidth() / 2;
					offsetTop(this.currentSegment, borderWidth);
				}

				AnnotationDictionaryWriter.writeBoundariesExcept(this.currentSegment, this.getContainer().getBorderWidths(),
						leftColumnWidth == 0, rightColumnWidth == 0, false, false, this);
			}
		}
		else {
			boolean isTopRow = this.context.getRowIndex() == 0;
			boolean isBottomRow = this.context.getRowIndex() + this.getContainer().getRowSpan() ==
					this.getLayoutInfo().getColumnCount();
			// Without vertical layout the segment is shifted up by the left span unless the
			// context is at its start, then all four side appearances are written with the omit
			// and outer-row flags.
			if (!this.context.isVertical()) {
				if (!this.context.isStart()) {
					offsetTop(this.currentSegment, -leftColumnWidth);
				}

				boolean[] boolArray = new boolean[] {
					omitLeadingLeft, omitLeadingRight, isTopRow,
					isBottomRow };
				AnnotationDictionaryWriter.writeSideAppearances(this.currentSegment, this.context.getStartAppearance
								(startBorder), this.context.getEndAppearance(endBorder), this.context.getTopAppearance(),
						this.context.
								getBottomAppearance(), boolArray);
			}
			else {
				offsetTop(this.currentSegment, leftColumnWidth);
				// Grid of boxes indexed by column then spanned row; only columns startColumn
				// through endColumn are ever filled, and a cell stays null unless some side has a
				// non-zero half width.
				LayoutBox[][] boxes = new LayoutBox[(endColumn + 1)][];
				{for (int k = 0; k < boxes.length; k++) {boxes[k] = new LayoutBox[(this.getContainer().getRowSpan())];}}

				// Left-side pass over the start column's rows; a side of width 1 has half 0 and
				// produces no box. With a non-zero span the box moves up and narrows by half the
				// width, otherwise it narrows by the full width.
				BorderSlot[] column = ValueConverter.coerce(this.context.getColumns().get_Item(startColumn), BorderSlot[].class);
				{for (int k = 0; k < this.getContainer().getRowSpan(); k++) {
					BorderWidths.BorderSide side = column[k].getSide(startBorder);
					{int half = side.getWidth() / 2;
						if (half > 0) {
							addBorderSegment(boxes, startColumn, k, LayoutProperty.LEFT_SIDE, side, omitLeadingLeft);
							if (this.context.getSpan() != 0) {
								offsetTop(boxes[startColumn][k], -half);
								extendWidth(boxes[startColumn][k], -half);
							}
							else {
								extendWidth(boxes[startColumn][k], -side.getWidth());
							}

						}

					}

				}

				}
				// Right-side pass over the end column's rows, each box narrowed by half the side
				// width.
				BorderSlot[] slots = ValueConverter.coerce(this.context.getColumns().get_Item(endColumn), BorderSlot[].class);
				{for (int k = 0; k < this.getContainer().getRowSpan(); k++) {
					BorderWidths.BorderSide side = slots[k].getEndSide(endBorder);
					{int half = side.getWidth() / 2;
						if (half > 0) {
							addBorderSegment(boxes, endColumn, k, LayoutProperty.RIGHT_SIDE, side, omitLeadingRight);
							extendWidth(boxes[endColumn][k], -half);
						}

					}

				}

				}
				{for (int k = startColumn; k <= endColumn; k++) {
					// Top side of each column's first slot and bottom side of its last slot; on
					// the outer rows the owner column's left or right space is also taken from the
					// box.
					slots = ValueConverter.coerce(this.context.getColumns().get_Item(k), BorderSlot[].class);
					BorderWidths.BorderSide side = slots[0].getFirst();
					{int half = side.getWidth() / 2;
						if (half > 0) {
							addBorderSegment(boxes, k, 0, LayoutProperty.TOP_SIDE, side, isTopRow);
							if (isTopRow) {
								offsetLeft(boxes[k][0], half + this.getOwnerColumn().getLeftSpace());
								extendHeight(boxes[k][0], -half - this.getOwnerColumn().getLeftSpace());
							}
							else {
								offsetLeft(boxes[k][0], half);
								extendHeight(boxes[k][0], -half);
							}

						}

					}

					BorderWidths.BorderSide last = slots[slots.length - 1].getLast();
					{int halff = last.getWidth() / 2;
						if (halff > 0) {
							addBorderSegment(boxes, k, slots.length - 1, LayoutProperty.BOTTOM_SIDE, last, isBottomRow);
							if (isBottomRow) {
								extendHeight(boxes[k][slots.length - 1], -halff - this.getOwnerColumn().getRightSpace());
							}
							else {
								extendHeight(boxes[k][slots.length - 1], -halff);
							}

						}

					}

				}

				}
				// Places grid boxes with running offsets: top advances by each column's available
				// width and left by each row's measured space width. Example: columnAvailables
				// [50, 40] and row spaces 10 and 12 put boxes at top 0 and 50, left L and L + 10.
				int top = this.top;
				{for (int k = startColumn; k <= endColumn; k++) {
					int width2 = columnAvailables[k - startColumn];
					int left = this.left;
					{for (int k2 = 0; k2 < slots.length; k2++) {
						int h = this.getLayoutInfo().getColumn(this.context.getRowIndex() + k2).
								getSpaceWidth().
								measure(this.getRenderContext());
						if (boxes[k][k2] != null) {
							LayoutBox r = boxes[k][k2];
							offsetTop(r, top);
							offsetLeft(r, left);
							extendHeight(r, h);
							extendWidth(r, width2);
							// Each placed box is registered as an entry of the owner cell.
							this.ownerCell.addEntry(r);
						}

						left += h;
					}

					}
					top += width2;
				}

				}
			}

		}

		// Padding and edge values are written on every path, after the branch-specific border
		// work.
		AnnotationDictionaryWriter.writeOptionalLength(this.currentSegment, this.getContainer().getPadding());
		AnnotationDictionaryWriter.writeEdgeValues(this.currentSegment, verticalBorders, startBorder == 2, endBorder
				== 2, false, false, this);
		// A spacer is added only for the first part when padding is below width. Example with
		// width 165 and padding 65: kind 23 gets 50, kind 3 gets 100; other kinds get one only
		// when flags equal 12.
		if (isFirst && this.padding < width) {
			switch (this.getContainer().getKind()) {
				case 23:
					{
						LayoutBox align = new LayoutBox();
						align.setWidth((width - this.padding) / 2);
						this.currentSegment.addChild(align);
					}

					break;
				case 3:
					{
						LayoutBox align = new LayoutBox();
						align.setWidth(width - this.padding);
						this.currentSegment.addChild(align);
					}

					break;
				default:
					{
						if (this.getContainer().getFlags() == 12) {
							LayoutBox align = new LayoutBox();
							align.setWidth(availableWidth - verticalBorders.getStartBorderWidth
									(startBorder == 2) - verticalBorders.getStartWidth(startBorder == 2, this
									) - this.getSpaceWidth());
							this.currentSegment.addChild(align);
						}
					}

					break;
			}
		}

		// The run source is laid out before the width is fixed, and annotation bounds follow the
		// same simple-and-borders condition as the first-part branch above.
		LayoutHelper.layoutSequence(this, source, container);
		this.currentSegment.setWidth(width);
		if (!this.isFirstPart() || !this.simple || this.getContainer().hasBorders()) {
			AnnotationDictionaryWriter.writeAnnotationBounds(this.currentSegment, this.getContainer()
					.getBorderWidths(), this);
		}

		this.endLayout();
		// Clearing the segment makes the next createBox call build a new box.
		this.currentSegment = null;
		this.clearLayoutCache();
	}

	/**
	 * Adds up to three segment boxes, each only when its edge is visible: one for the leading
	 * column's border, one handed to the builder for the trailing column, and one for the leading
	 * edge with its annotation position.
	 */
	private void applyBorders(LineLayoutBuilder builder, int cellPadding, int leftColumnWidth, int columnsWidth) {
		TableLayout layout = this.getLayoutInfo();
		ColumnInfo leadingColumn = layout.getColumn(this.context.getRowIndex());
		if (leadingColumn.getEdge().isVisible()) {
			LayoutBox segment = this.createSegment(columnsWidth, leftColumnWidth);
			((TableCell) this.ownerCell).addBorderBox(leadingColumn, segment, -this.leftSpace);
		}

		if (this.context.getTrailingColumn().getEdge().isVisible()) {
			builder.addBox(this.createSegment(columnsWidth, leftColumnWidth));
		}

		EdgeSpec edge = this.context.getLeadingEdge();
		if (edge != null && edge.getEdge().isVisible()) {
			LayoutBox segment = this.createSegment(columnsWidth, leftColumnWidth);
			((TableCell) this.ownerCell).addBox(segment);
			AnnotationDictionaryWriter.writeAnnotationPosition(segment, edge.getEdge(), this.ownerCell, -this.left - this.leftSpace, -leftColumnWidth, this.ownerCell.getLeftPadding(), cellPadding
					);
		}

	}

	/**
	 * Creates the grid box on first use with the border flag and kind 2; each call sets one side
	 * property, so a box can collect several sides. The solid flag chooses between solid and
	 * dashed.
	 */
	private static void addBorderSegment(LayoutBox[][] boxes, int i, int j, int property, BorderWidths.BorderSide
			side, boolean solid) {
		if (boxes[i][j] == null) {
			boxes[i][j] = new LayoutBox();
			boxes[i][j].setProperty(LayoutProperty.BORDER_FLAG, ValueConverter.cloneIfCloneable(Boolean.valueOf(true)));
			boxes[i][j].setKind(2);
		}

		boxes[i][j].setProperty(property, new BorderInfo(side.getBase(), side.getWidth(), side.getStyle().getColor(),
				solid ? BorderInfo.SOLID : BorderInfo.DASHED, side.offset, 0, 0));
	}

	/**
	 * These helpers shift or grow a box relative to its current values rather than setting
	 * absolute ones.
	 */
	private static void offsetLeft(LayoutBox segment, int value) {
		segment.setLeft(segment.getLeft() + value, false, false);
	}

	private static void offsetTop(LayoutBox segment, int value) {
		segment.setTop(segment.getTop() + value, false, false);
	}

	private static void extendHeight(LayoutBox segment, int value) {
		segment.setHeight(segment.getHeight() + value);
	}

	private static void extendWidth(LayoutBox segment, int value) {
		segment.setWidth(segment.getWidth() + value);
	}

	/**
	 * Despite their names, the first argument becomes the width and the second is added to top.
	 * Height spans the inner width plus both border widths and left is moved back by the leading
	 * width; example offset 100, widths 2 and 3 give height 105.
	 */
	private LayoutBox createSegment(int startIndex, int endIndex) {
		BorderWidths borders = this.getContainer().getBorderWidths();
		int h1 = borders.getLeadingWidth(false, this);
		int h2 = borders.getTrailingWidth(false, this);
		LayoutBox segment = new LayoutBox();
		AnnotationDictionaryWriter.writeNonDefaultCodeFromObject(segment, this.getLayoutInfo().getDefaultStyle());
		segment.setKind(2);
		segment.setHeight(this.offset + h1 + h2);
		segment.setWidth(startIndex);
		segment.setLeft(this.left + this.leftSpace - h1, false, false);
		{segment.setTop(this.top + endIndex, false, false);}
		return segment;
	}

	@Override
	public Group createBox(Group containerBox) {
		if (this.currentSegment == null) {
			this.currentSegment = new LayoutBox();
			this.currentSegment.setProperty(LayoutProperty.BORDER_FLAG, ValueConverter.cloneIfCloneable(Boolean.valueOf(true)));
			AnnotationDictionaryWriter.writeNonDefaultCodeFromObject(this.currentSegment, this.getContainer()
					.getDefaultStyle());
			this.currentSegment.setKind(2);
			this.currentSegment.setLeft(this.left + this.leftSpace, false, false);
			this.currentSegment.setTop(this.top, false, false);
			TableLayout layout = this.getLayoutInfo();
			if (layout.hasColumns()) {
				int index = this.context.getSpan();
				ColumnInfo column = layout.getColumn(this.context.getRowIndex());
				int width = column.width;
				if (column.widthOverrides.containsKey(index)) {
					width = column.widthOverrides.get_Item(index).intValue();
				}

				this.currentSegment.setHeight(width - this.getTotalMargin());
			}
			else {
				this.currentSegment.setHeight(this.offset);
			}

			this.ownerCell.addBox(this.currentSegment);
			this.attachToLine(this.currentSegment);
		}

		return this.currentSegment;
	}

	@Override
	public void mergeBox(Group containerBox) {
		if (this.currentSegment != null) {
			LayoutBox order = ValueConverter.castTo(containerBox, LayoutBox.class);
			if (order == null) {
				return;
			}

			this.currentSegment.addChild(order);
		}

	}

	@Override
	public int measureOffset(int measureFlags, TreeItem item) {
		return 0;
	}

	@Override
	public void visit(LayoutVisitor visitor) {
	}

	@Override
	public SpacingKind getLeadingSpace() {
		return SpacingKind.DEFAULT;
	}

	@Override
	public SpacingKind getTrailingSpace() {
		return SpacingKind.DEFAULT;
	}

	@Override
	public SpacingKind getInnerSpace() {
		return SpacingKind.DEFAULT;
	}

	@Override
	public int getPosition() {
		return this.offset;
	}

	@Override
	public int getBaseline() {
		if (this.currentSegment != null) {
			return this.currentSegment.getWidth();
		}

		return -1;
	}

	@Override
	public boolean isBreakable() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	public LayoutContext getMargins() {
		return this.margins;
	}
}
