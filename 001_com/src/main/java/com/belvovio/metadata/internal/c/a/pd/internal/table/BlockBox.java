/*
 * Lays out a block-level box in two passes. layoutLines asks each child for its lines and widens
 * this box's line width to fit table cells, text and inline children. It holds child lines back
 * until they can be emitted and stops at a splittable break, keeping that fragment to close last.
 * layoutItems then builds a ContentNode renderer, runs each child's own layoutItems inside it, and
 * writes margins, padding, spacing and borders. The renderer and the edge flags are shared state:
 * they are set by setEdge and the mark methods, read while the renderer exists, and cleared at the
 * end of layoutItems.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.values.BoxRect;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Percent;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.LayoutEngine;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.NodeList2;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.BlockLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.EdgeKind;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.InlineBoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionBase;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.PropertyWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ListUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DefaultOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.render.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RendererPart;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.units.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Operators;

public class BlockBox extends BoxLayout implements LayoutElementHandler {
	// When set, the line width is taken from the content instead of the available width.
	private boolean unbounded = true;

	/**
	 * Every style, edge and property lookup below goes through this cast of the inherited source.
	 */
	public LayoutEngine getEngine() {
		return (LayoutEngine) source;
	}

	public BlockBox(LayoutEngine engine) {
		super(engine);
	}

	protected NodeList2<LayoutNode> children;

	@Override
	public void setupLayout() {
		// The spacing computed here is read by the text-width growth in layoutLines and by
		// writeSpacing in ensureRenderer, so setup must come before both.
		super.setupLayout();
		LayoutEngine engine = getEngine();
		this.leftSpacing = engine.getProperties().leftSpacing.computeFor(this);
		this.rightSpacing = engine.getProperties().rightSpacing.computeFor(this);
		this.leftFloatWidth = engine.getProperties().leftFloat.getValue().resolve(this).toLength().computeFor(this);
		this.rightFloatWidth = engine.getProperties().rightFloat.getValue().resolve(this).toLength().computeFor(this);
	}

	/**
	 * Created lazily by ensureRenderer and set back to null at the end of layoutItems. While it
	 * exists, getAvailableOffset, getPriority, appendElement and flushPending work through it.
	 */
	private ContentNode renderer;
	/**
	 * The four unset flags are only set to true, by markMarginUnset and markPaddingUnset. They are
	 * read once, when ensureRenderer first writes the edges.
	 */
	private boolean marginLeftUnset;
	private boolean marginRightUnset;
	private boolean paddingLeftUnset;
	private boolean paddingRightUnset;
	/**
	 * Stored by setEdge and written after the children by writeMargins in layoutItems.
	 */
	private LayoutLength leftMargin;
	private LayoutLength rightMargin;

	/**
	 * Runs after margins are written, so the next layout pass starts with no flags and no margins.
	 */
	private void resetEdges() {
		this.marginLeftUnset = false;
		this.marginRightUnset = false;
		this.paddingLeftUnset = false;
		this.paddingRightUnset = false;
		this.leftMargin = null;
		this.rightMargin = null;
	}

	@Override
	public BoxRect getLeftRule() {
		return getEngine().getLeftEdge();
	}

	@Override
	public BoxRect getRightRule() {
		return getEngine().getRightEdge();
	}

	@Override
	public GenericList<LayoutBox> layoutLines(LayoutContext layoutContext, int id) {
		// With unbounded the width starts at zero, so the first child that sizes the box sets it
		// outright.
		setLineWidth(unbounded ? 0 : layoutContext.getAvailableWidth());
		clampAvailableWidth();
		// Child lines held back until a later child shows they can be emitted; moveLines transfers
		// them into lines.
		GenericList deferred = new GenericList<>();
		GenericList lines = new GenericList<>();
		// When beginLines refuses, the lines gathered so far are returned with no trailing or
		// closing line.
		if (!beginLines(layoutContext, lines)) {
			return lines;
		}

		addLeadingLines(lines, layoutContext, id);
		Fragment partial = null;
		for (LayoutNode node = nextChild(); node != null; node = nextChild()) {
			LayoutContext childContext = createChildContext(layoutContext);
			GenericList nodeLines = layoutChild(node, layoutContext, childContext, id, null, null, null);
			int contentWidth = childContext.getAvailableWidth();
			// Keeps the parent's maximum but takes the child's minimum and preferred width. A
			// child with maximum -1 replaces the whole range when the merged maximum is 0.
			LayoutLength mergedRange = layoutContext.getWidthRange().withMin(childContext.getWidthRange().getMin()).withPreferred(childContext.getWidthRange().getPreferred());
			if (childContext.getWidthRange().getMax() == -1 && mergedRange.getMax() == 0) {
				mergedRange = childContext.getWidthRange();
			}

			layoutContext.setWidthRange(mergedRange);
			TableCellBox cellBox = Operators.as(node, TableCellBox.class);
			if (cellBox != null) {
				int cellSize = 0;
				// Sums the column ranges, indexed from 1 to count. Separate borders add each
				// column's border and padding; collapsed borders add half the spacing. For
				// example, two columns with spacing 4 add 2 each, 4 in all. cellSize is still 0
				// inside the loop, so it adds nothing.
				if (cellBox.isAutoWidth()) {
					boolean separateBorders = cellBox.getElement().isSeparateBorders();
					int columnCount = cellBox.getColumns().getCount();
					cellSize = 0;
					LayoutLength width = LayoutLength.EMPTY;
					for (int i = 1; i <= columnCount; ++i) {
						ColumnInfo column = cellBox.getColumns().getItem(i);
						LayoutLength columnWidth = column.getWidthRange();
						if (columnWidth != null) {
							width = width.add(columnWidth);
						}

						if (separateBorders) {
							width = width.plus(cellSize + column.getStyle().getLeftBorder(false) + column.getStyle().getLeftPadding(false, DefaultOptions.getDefault()) + column.getStyle().getRightBorder(false) + column.getStyle().getRightPadding(false, DefaultOptions.getDefault()));
						} else {
							width = width.plus(column.spacing / 2);
						}
					}

					cellSize = width.getPreferred();
					// For a percentage width, looks to the TableBox parent, or to that table's
					// parent when the table's offset is 0. If that offset lies strictly between
					// the summed minimum and maximum, the minimum plus the cell's spacing is used.
					// Example: min 100, max 300, offset 200 gives 100 plus spacing.
					Percent percentWidth = Operators.as(cellBox.getElement().getWidthProperty().resolve(this), Percent.class);
					if (percentWidth != null) {
						LayoutNode tableBox = Operators.as(getParent(), TableBox.class);
						if (tableBox != null && tableBox.getAvailableOffset() == 0) {
							tableBox = tableBox.getParent();
						}

						if (tableBox != null && tableBox.getAvailableOffset() != 0) {
							if (tableBox.getAvailableOffset() < width.getMax() && tableBox.getAvailableOffset() > width.getMin()) {
								cellSize = width.getMin() + cellBox.getTotalSpacing();
							}
						}
					}

					if (cellBox.getElement().isSeparateBorders()) {
						cellSize += cellBox.getElement().getStyle().getLeftBorder(false) + cellBox.getElement().getStyle().getRightBorder(false);
					}
				} else {
					// A cell with a set width takes its offset less the spacing of its last
					// column.
					ColumnInfo lastColumn = cellBox.getColumns().getItem(cellBox.getColumns().getCount());
					cellSize = cellBox.getAvailableOffset() - lastColumn.spacing;
				}

				// The box only grows, except when unbounded, where every cell replaces the width
				// and the last cell decides. The clamped width is passed back to the context.
				if (unbounded || getLineWidth() < cellSize) {
					setLineWidth(cellSize);
					clampAvailableWidth();
					layoutContext.setAvailableWidth(getLineWidth());
				}
			} else if (Operators.is(node, TextBox.class)) {
				// Compares the offset, not the line width, with the text's width and adds the
				// spacing on both sides.
				if (getAvailableOffset() < contentWidth && isAutoWidth()) {
					setLineWidth(leftSpacing + contentWidth + rightSpacing);
					clampAvailableWidth();
					layoutContext.setAvailableWidth(getLineWidth());
				}
			} else if (Operators.is(node, InlineBoxLayout.class)) {
				int inlineSize = Operators.as(node, InlineBoxLayout.class).getBoxSpacing();
				if (unbounded || getLineWidth() < inlineSize) {
					setLineWidth(inlineSize);
					clampAvailableWidth();
					layoutContext.setAvailableWidth(getLineWidth());
				}
			} else if (getLineWidth() < contentWidth && isAutoWidth()) {
				setLineWidth(contentWidth);
				clampAvailableWidth();
				layoutContext.setAvailableWidth(getLineWidth());
			}

			// Margin state follows the child only while nothing is deferred.
			if (deferred.size() == 0) {
				layoutContext.setMarginState(childContext.getMarginState());
			}

			if (nodeLines == null || nodeLines.size() == 0) {
				continue;
			}

			// A new non-break output flushes the deferred lines. The exception is a single line at
			// index 0 whose box is an anonymous BlockLayout, which keeps them deferred.
			if (deferred.size() != 0 && !BoxUtil.isBreak(nodeLines)) {
				boolean finish = true;
				if (nodeLines.size() == 1) {
					LineItem lastLine = Operators.as(nodeLines.get_Item(0), LineItem.class);
					if (lastLine != null && lastLine.getIndex() == 0) {
						BlockLayout child = Operators.as(lastLine.getBox(), BlockLayout.class);
						if (child != null && child.isAnonymous()) {
							finish = false;
						}
					}
				}

				if (finish) {
					flushDeferred(deferred, layoutContext, childContext);
				}
			}

			// A lone break fragment either becomes the partial line and stops the loop, or ends
			// layout at once. In the second case everything is moved out with no trailing or
			// closing lines; an empty line comes first if nothing was deferred.
			if (nodeLines.size() == 1 && BoxUtil.isBreak(nodeLines)) {
				if (node.canSplit() && !isUnbreakable()) {
					partial = (Fragment) nodeLines.get_Item(0);
					layoutContext.markBroken();
					break;
				} else {
					if (deferred.size() == 0) {
						lines.addItem(createEmptyLine());
					}

					ListUtil.addAll(deferred, nodeLines);
					moveLines(deferred, lines);
					return lines;
				}
			}

			ListUtil.addAll(deferred, nodeLines);
			if (BoxUtil.endsWithBreak(nodeLines)) {
				// A break at the end of the lines is handled like the lone case above, but the
				// earlier lines stay deferred.
				if (node.canSplit() && !isUnbreakable()) {
					// The last deferred line is the break fragment; it is taken out of the deferred
					// lines, closed and added after the trailing lines.
					partial = (Fragment) ListUtil.getLast(deferred);
					deferred.removeAt(deferred.size() - 1);
					layoutContext.markBroken();
					break;
				} else {
					moveLines(deferred, lines);
					return lines;
				}
			} else {
				// Only output with no break moves the parent cursor to where the child ended.
				layoutContext.setCursor(childContext.getCursor());
			}
		}

		// Without deferred lines or a partial fragment, an empty line still gives the box one
		// line.
		if (deferred.size() == 0) {
			if (partial == null) {
				lines.addItem(createEmptyLine());
			}
		} else {
			moveLines(deferred, lines);
		}

		addTrailingLines(lines, layoutContext, id);
		// Either a closing line or the closed partial fragment is always added last.
		if (partial == null) {
			addClosingLine(lines, layoutContext);
		} else {
			partial.close();
			lines.addItem(partial);
		}

		// Leaves the cursor at the bottom clearance and marks the box as laid out.
		layoutContext.setCursor(getBottomClearance());
		setLaidOut(true);
		return lines;
	}

	private LineItem createEmptyLine() {
		// Index 0 line that points at this box.
		return new LineItem(0, createPosition(new LayoutPositionRef(this)), true);
	}

	@Override
	public BoxRect getBottomRule() {
		return getEngine().getBottomEdge();
	}

	@Override
	public <T> void layoutItems(NodeEnumerator<T> nodes, LayoutContext layoutContext) {
		// Creates the renderer first, so top spacing and the child output have a target.
		ensureRenderer(null);
		if (layoutContext.getTopSpacing() > 0) {
			addSpacing(0.0, LayoutLength.fromValue(layoutContext.getTopSpacing()));
		}

		LayoutNode last = null;
		// The child context copies direction, and indent only when the indent is positive.
		LayoutContext childContext = new LayoutContext(0, layoutContext);
		childContext.setDirection(layoutContext.getDirection());
		if (layoutContext.getIndent() > 0) {
			childContext.setIndent(layoutContext.getIndent());
		}

		GenericList sublayout = new GenericList<>();
		LayoutPositionRef startRef = null;
		LayoutPositionRef endRef = null;
		// Records the first and last positions with a non-negative index and unwraps each
		// LayoutPositionBase to its target. It keeps positions of other nodes, and of this node
		// only when they are range markers. last is the node of the last one kept.
		while (nodes.hasNext()) {
			LayoutPositionRef pos = nodes.next();
			if (pos.getIndex() >= 0) {
				if (startRef == null) {
					startRef = pos;
				}

				endRef = pos;
			}

			LayoutPositionRef element = pos;
			if (Operators.is(pos, LayoutPositionBase.class)) {
				element = pos.getTarget();
			}

			if (element != null && (element.getNode() != this || Operators.is(element, BoxLayout.RangeMarker.class))) {
				sublayout.addItem(element);
				last = element.getNode();
			}
		}

		beginItems();
		// The start and end markRange calls bracket the child layout with the same indices.
		markRange(true, getStartIndex(startRef), getEndIndex(endRef));
		NodeEnumerator layoutNodes = new NodeEnumerator<>(new ListEnumerator<>(sublayout));
		LayoutNode current;
		while ((current = layoutNodes.nextNode()) != null) {
			// flag 0x80 marks the last child of a context that is itself the last one
			childContext.setFlag(0x80, layoutContext.isLast() && current == last);
			// Fragmentation is copied again on each pass, because the child may run against a
			// changed parent.
			childContext.setFragmentation(layoutContext.getFragmentation());
			current.layoutItems(layoutNodes, childContext);
		}

		markRange(false, getStartIndex(startRef), getEndIndex(endRef));
		// Margins, then borders through flushPending, then the renderer is dropped and the edges
		// are reset. Resetting earlier would write null margins.
		PropertyWriter.writeMargins(renderer, layoutContext.getDirection(), leftMargin, rightMargin);
		flushPending();
		renderer = null;
		resetEdges();
		setLastPosition(endRef);
	}

	@Override
	public LayoutItem ensureRenderer(LayoutItem parentRenderer) {
		if (renderer == null) {
			renderer = new ContentNode();
			// Reads the base offset, since this class's override would return the renderer's own
			// offset.
			renderer.setOffset(super.getAvailableOffset());
			renderHost.attach(renderer);
			PropertyWriter.writeMarginEdges(renderer, getEngine().getStyle(), marginLeftUnset, marginRightUnset, false, false, this);
			PropertyWriter.writePaddingEdges(renderer, getEngine().getStyle(), paddingLeftUnset, paddingRightUnset, false, false, this);
			PropertyWriter.writeSpacing(renderer, getEngine().getStyle(), leftSpacing, rightSpacing, this);
			attachRenderer(renderer);
		}

		return renderer;
	}

	@Override
	public void appendElement(LayoutItem item) {
		// Items that arrive when there is no renderer are dropped. Any item that is not a
		// RendererPart must be a ContentNode.
		if (renderer != null) {
			RendererPart part = Operators.as(item, RendererPart.class);
			if (part != null) {
				renderer.addPart(part);
			} else {
				renderer.addChild((ContentNode) item);
			}
		}
	}

	@Override
	protected void flushPending() {
		// Borders are written and the base flush runs only while a renderer exists.
		if (renderer != null) {
			PropertyWriter.writeBorders(renderer, getEngine().getStyle(), this);
			super.flushPending();
		}
	}

	@Override
	public int getAvailableOffset() {
		// While a renderer exists, its offset overrides the base offset.
		if (renderer != null) {
			return renderer.getOffset();
		}

		return super.getAvailableOffset();
	}

	public int getSpan() {
		return getEngine().getColumnSpan();
	}

	public void setUnbounded(boolean unbounded) {
		this.unbounded = unbounded;
	}

	@Override
	public int getPriority() {
		// Without a renderer the priority is -1.
		if (renderer != null) {
			return renderer.getLevel();
		}

		return -1;
	}

	@Override
	public boolean isBlockLevel() {
		return true;
	}

	@Override
	public void setEdge(EdgeKind kind, LayoutLength value) {
		// Any kind other than LEFT counts as the right edge.
		if (EdgeKind.LEFT == kind) {
			this.leftMargin = value;
		} else {
			this.rightMargin = value;
		}
	}

	@Override
	public void markMarginUnset(EdgeKind kind, LayoutLength value) {
		// Only a null value marks an edge as unset; a non-null value changes nothing.
		if (value == null) {
			if (EdgeKind.LEFT == kind) {
				this.marginLeftUnset = true;
			} else {
				this.marginRightUnset = true;
			}
		}
	}

	@Override
	public void markPaddingUnset(EdgeKind kind, LayoutLength value) {
		if (value == null) {
			if (EdgeKind.LEFT == kind) {
				this.paddingLeftUnset = true;
			} else {
				this.paddingRightUnset = true;
			}
		}
	}

	@Override
	public boolean isContainer() {
		return true;
	}
}
