/*
 * Lays out a container's children as one breakable unit framed by border and row spacing, then
 * replays the resulting sections onto a frame and content surface. loadFromContainer copies edges,
 * border and row settings from the style, and layout depends on them, since leftEdge and rightEdge
 * are dereferenced there. layout builds a section list of leading spacing, one entry holding a
 * SubBreakerPosition over a ChildLayoutRunner, and trailing spacing. The runner lays out each
 * child and re-owns foreign items through LayoutBreak wrappers. processChildren later splits that
 * marker from ordinary items. createRenderTarget creates the surface, content handle and row
 * buffer that bindDrawing appends to, so it has to run before bindDrawing.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.system.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.borders.ParagraphFormat;
import com.belvovio.metadata.internal.core.api.system.internal.borders.RowSpec;
import com.belvovio.metadata.internal.core.api.system.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.api.system.internal.drawing.ContentContainer;
import com.belvovio.metadata.internal.core.api.system.internal.drawing.ContentElement;
import com.belvovio.metadata.internal.core.api.system.internal.drawing.FrameElement;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutBreak;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutItem2;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutIterator;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeBase;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.MarkerRegistry;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.NodeList2;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.RootNodeList;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.StyleRecordWriter;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.SubBreaker;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.SubBreakerPosition;
import com.belvovio.metadata.internal.core.api.system.internal.geometry.RectF;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.core.api.system.internal.output.OutputBox;
import com.belvovio.metadata.internal.core.api.system.internal.output.RowBuffer;
import com.belvovio.metadata.internal.core.api.system.internal.styles.ByteReader;
import com.belvovio.metadata.internal.core.api.system.internal.tables.TableReader;
import com.belvovio.metadata.internal.core.api.system.internal.values.FixedValue;
import com.belvovio.metadata.internal.core.api.system.ms.System.Disposable;

import java.util.Iterator;

public class ContainerLayout extends BlockReader
{

	/**
	 * Stays null until loadFromContainer, and every use checks for null and treats a missing
	 * border as zero space.
	 */
	private ParagraphFormat borderStyle = null;
	/**
	 * totalLength is the context width captured by layout; baseX and baseY are the coordinates
	 * reported when an edge has kind 9.
	 */
	private int totalLength, baseX, baseY;
	private boolean hidden = false;

	public final boolean isHidden()
	{
		return hidden;
	}

	public final void setHidden(boolean value)
	{
		hidden = value;
	}

	private TableReader leadingEdge, trailingEdge;
	private TableReader leftEdge, rightEdge;
	/**
	 * spacingUnit starts at 12 until loadFromContainer overwrites it; gapStart and gapEnd come
	 * only from their setters and drive the split in createBox.
	 */
	private int spacingUnit = 12, alignment, gapStart, gapEnd;
	private LayoutItem lastChild = null;
	/**
	 * These three are created together in createRenderTarget; drawingBuffer is null before that
	 * call.
	 */
	private ContentElement renderHandle;
	private FrameElement renderSurface;
	private RowBuffer drawingBuffer;
	/**
	 * noContent is recomputed on each layout; usesFlatEnd stays true once set, since layout only
	 * ever assigns true.
	 */
	private boolean noContent, usesFlatEnd;
	
	private RowSpec rowSpec = null;
	public final void setGapStart(int value)
	{
		gapStart = value;
	}
	
	public final void setGapEnd(int value)
	{
		gapEnd = value;
	}
	
	public ContainerLayout(ByteReader style)
	{
		super(style);
	}
	
	@Override
	public void loadFromContainer()
	{
		ByteReader style = (ByteReader)styleSource;
		borderStyle = style.getBorderStyle();
		leadingEdge = style.getLeadingEdge();
		spacingUnit = style.getSpacingUnit();
		trailingEdge = style.getTrailingEdge();
		alignment = style.getAlignment();
		rowSpec = style.getRowSpec();
		// A rotation that is not a multiple of 180, such as 90, 270 or -90, swaps which style edge
		// feeds leftEdge and rightEdge.
		if ((style.getRotation() % 180) != 0)
		{
			leftEdge = style.getVerticalEdge().forLayout(this).normalize();
			rightEdge = style.getHorizontalEdge().forLayout(this).normalize();
		}
		else
		{
			leftEdge = style.getHorizontalEdge().forLayout(this).normalize();
			rightEdge = style.getVerticalEdge().forLayout(this).normalize();
		}
	}
	
	final protected void setBaseX(int value)
	{
		baseX = value;
	}
	
	@Override
	final protected void appendSpacingItems(ItemList<NodeEntry> dest)
	{
		// Adds one trailing entry of end width, end padding and row trailing; for example, 1 + 2 +
		// 3 gives a TagEntry of length 6. A total of zero adds nothing.
		int len = 0;
		if (borderStyle != null)
		{
			len += borderStyle.getEndWidth(false);
			len += borderStyle.getEndPadding(false, this);
		}
		if (rowSpec != null)
		{
			len += rowSpec.trailing.resolve(this);
		}
		if (len > 0)
		{
			dest.addItem(new TagEntry(len, currentLine, new LayoutBreak(this, null), true));
		}
	}

	@Override
	final protected void prependSpacingItems(ItemList<NodeEntry> dest)
	{
		int len = 0;
		if (borderStyle != null)
		{
			len += borderStyle.getStartWidth(false);
			len += borderStyle.getStartPadding(false, this);
		}
		if (rowSpec != null)
		{
			len += rowSpec.leading.resolve(this);
		}
		if (len > 0)
		{
			// Inserting at index 0 keeps the leading spacing ahead of anything already in dest.
			dest.insertItem(0, new TagEntry(len, currentLine, new LayoutBreak(this, null), true));
		}
	}


	@Override
	public ItemList<NodeEntry> layout(LayoutContext context, int pass)
	{
		// Decides whether a consumed length found below becomes baseX or baseY.
		boolean vertical = ((((ByteReader)styleSource).getRotation() % 180) != 0);
		noContent = false;
		context.getCursor().getValue();
		totalLength = context.getWidth();
		int start;
		// If leftEdge resolves to 20 with vertical border space 4, start is 24 and baseY goes back
		// to 20. A kind 9 edge, or a non-explicit edge with no children, gives start 0 and marks
		// noContent.
		if (leftEdge.getKind() != 9 && (leftEdge.isExplicit() || getChildCount() > 0))
		{
			start = leftEdge.resolve(this) + (borderStyle != null ? borderStyle.getVerticalSpace(false, this) : 0);
		}
		else
		{
			start = 0;
			noContent = true;
		}
		// A kind 9 right edge takes the full context width, both as baseX and as the breaker's
		// range below.
		if (rightEdge.getKind() == 9)
		{
			setBaseX(totalLength);
			usesFlatEnd = true;
		}
		if (!noContent)
		{
			baseY = start - (borderStyle != null ? borderStyle.getVerticalSpace(false, this) : 0);
		}
		else
		{
			baseY = start;
		}
		resetState();
		ItemList result = new ItemList<NodeEntry>();
		NodeList2 sections = new RootNodeList();
		prependSpacingItems(sections);
		FixedValue range = FixedValue.of(usesFlatEnd ? totalLength : rightEdge.resolve(this));
		SubBreaker breaker = new ChildLayoutRunner(this, range, context);
		breaker.prepare(leftEdge.resolve(this), noContent);
		// An exhausted breaker leaves only the spacing entries in sections.
		if (!breaker.isExhausted())
		{
			// Without content, the length the breaker consumed becomes the base coordinate on the
			// axis chosen by rotation.
			if (noContent)
			{
				int length = breaker.getConsumedLength();
				if (vertical)
				{
					setBaseX(length);
				}
				else
				{
					baseY = length;
				}
				resetState();
			}
			SubBreakerPosition marker = new SubBreakerPosition(this, breaker);
			// createBox runs after that update, so its line position reflects the consumed length.
			sections.addItem(new TagEntry(range.getValue(), createBox(context), register(marker), false));
		}
		appendSpacingItems(sections);
		// The whole sections list goes into the result as a single item.
		result.addItem(sections);
		setLaidOut(true);
		return result;
	}

	@Override
	public void bindDrawing(OutputBox target)
	{
		// Assumes target is a RowBuffer and that createRenderTarget has already created
		// drawingBuffer.
		drawingBuffer.append((RowBuffer) target);
	}

	@Override
	public void processChildren(NodeStream<LayoutItem2> source, LayoutContext context)
	{
		ItemList sections = new ItemList<NodeEntry>();
		LayoutItem lastSection = null;
		LayoutItem2 lastEntry = null;
		SubBreakerPosition marker = null;
		while (source.hasMore())
		{
			LayoutItem2 section = source.nextNode();
			LayoutItem2 buffer = section;
			// LayoutBreak entries are unwrapped to their inner item, but the marker test below
			// still checks the original entry.
			if (TypeConverter.isInstanceOf(section, LayoutBreak.class))
			{
				buffer = section.getInner();
			}
			// A second SubBreakerPosition throws DuplicateElementException; Marker items and null
			// inner items are dropped.
			if (TypeConverter.isInstanceOf(section, SubBreakerPosition.class))
			{
				if (marker != null)
				{
					throw new DuplicateElementException("Only one SubBreakerPosition allowed");
				}
				marker = (SubBreakerPosition) section;
			}
			else if (buffer != null && !TypeConverter.isInstanceOf(buffer, MarkerRegistry.Marker.class))
			{
				sections.addItem(buffer);
				lastSection = buffer.getLayoutItem();
				lastEntry = buffer;
			}
		}
		beginDrawing();
		// Edges are applied before and after the sections, completed when nothing was collected or
		// the last entry is complete.
		applyEdges(true, true, lastEntry == null || isComplete(lastEntry));
		LayoutItem lastEvaluatedSection = null;
		// Without a marker the collected sections are processed in order; with one, the breaker
		// only finishes and no surface is added here.
		if (marker == null)
		{
			LayoutIterator iterator = new LayoutIterator<NodeEntry>(new NodeEnumerator<NodeEntry>(sections));
			LayoutItem section;
			while ((section = iterator.next()) != null)
			{
				// Flag 128 is set only on the first line and only for the last collected section;
				// flag 256 is set after each section.
				context.setFlag(128, context.isFirstLine() && section == lastSection);
				section.processChildren(iterator, context);
				context.setFlags(context.getFlags());
				context.setFlag(256, true);
				lastEvaluatedSection = section;
			}
			// renderSurface exists only if createRenderTarget ran earlier.
			if (renderSurface != null)
			{
				renderSurface.setContent(renderHandle);
				getCanvas().addFrame(renderSurface);
			}
		}
		else
		{
			((SubBreaker) marker.getBreaker()).finish();
		}
		applyEdges(false, true, lastEntry == null || isComplete(lastEntry));
		context.setFlag(128, context.isFirstLine() && lastEvaluatedSection == lastChild);
	}

	@Override
	public int getRightCoordinate()
	{
		// Kind 9 edges report the stored base coordinates instead of resolving the edge.
		return rightEdge.getKind() == 9 ? baseX : rightEdge.resolve(this);
	}

	@Override
	public int getTopCoordinate()
	{
		return leftEdge.getKind() == 9 ? baseY : leftEdge.resolve(this);
	}

	@Override
	public OutputBox createRenderTarget(OutputBox parent)
	{
		// When the registry is enabled, the handle is discarded so a new surface is built on each
		// call; otherwise the first one is reused.
		if (LayoutRegistry.getInstance().isEnabled())
		{
			renderHandle = null;
		}
		if (renderHandle == null)
		{
			renderSurface = new FrameElement(parent);
			renderSurface.setFlag(32, true);
			// The surface's size and bounds rectangle at the origin both come from the right and
			// top coordinates.
			renderSurface.setWidth(getRightCoordinate());
			renderSurface.setHeight(getTopCoordinate());
			StyleRecordWriter.applyRecords(renderSurface, styleSource.getStyleRecords());
			StyleRecordWriter.applyBorders(renderSurface, borderStyle, false, false, false, false, this);
			StyleRecordWriter.applyInsets(renderSurface, borderStyle, false, false, false, false, this);
			StyleRecordWriter.applyShading(renderSurface, borderStyle, this);
			renderSurface.setWrapped(usesSpecialWrap());
			renderSurface.setBounds(new RectF(0.0F, 0.0F, getRightCoordinate(), getTopCoordinate()));
			// Reads currentLine, which createBox assigns, and skips this when leadingEdge is null
			// or of kind 14.
			if (leadingEdge != null && leadingEdge.getKind() != 14)
			{
				renderSurface.setBaselineOffset(currentLine.computeTrailingGap());
			}
			renderHandle = new ContentContainer();
			renderHandle.setFlag(31, true);
			StyleRecordWriter.applyRecords(renderHandle, styleSource.getStyleRecords());
			getCanvas().addContent(renderHandle);
			renderHandle.setWidth(totalLength);
			// Each new surface gets a fresh buffer, which bindDrawing fills.
			drawingBuffer = new RowBuffer();
			renderHandle.setBuffer(drawingBuffer);
			attachFrame(renderSurface);
		}
		return renderHandle;
	}
	
	private boolean usesSpecialWrap()
	{
		int wt = ((ByteReader) styleSource).getWrapType();
		// Only wrap types 57 and 42 mark the surface as wrapped.
		return ((wt == 57) || (wt == 42));
	}

	@Override
	protected TextLine createBox(LayoutContext context)
	{
		// With baseY 30, no border, gapStart 6 and gapEnd 4, offset is 10 and position is 20. A
		// visible layout returns a line at 20 with alignment point 10. A hidden one doubles offset
		// to 20, giving a line at 20 with point 0.
		int topBound = baseY;
		if (borderStyle != null)
		{
			topBound += borderStyle.getVerticalSpace(false, this);
		}
		int offset = gapStart + gapEnd;
		// No gaps, or a top bound smaller than the gap total, yields one line that is both stored
		// and returned.
		if ((gapStart == 0 && gapEnd == 0) || topBound < offset)
		{
			currentLine = new TextLine(topBound, leadingEdge, spacingUnit, trailingEdge, alignment, context.getLayoutState());
			return currentLine;
		}
		int position = (topBound + offset) / 2;
		currentLine = new TextLine(position, leadingEdge, spacingUnit, trailingEdge, alignment, context.getLayoutState());
		if (isHidden())
		{
			offset *= 2;
		}
		TextLine lower = new TextLine(isHidden() ? ((position + offset) / 2) : position, leadingEdge, spacingUnit, trailingEdge, alignment, context.getLayoutState());
		lower.setAlignmentPoint(position - offset);
		return lower;
	}

	@Override
	protected FixedValue createOffsetBounds(int mode)
	{
		// The mode argument is ignored; the bound is always the baseline position.
		return FixedValue.of(baseLine.getPosition());
	}

	private void collectItems(ItemList<NodeEntry> src, ItemList<NodeEntry> dest)
	{
		collectItemsRecursive(src, dest, false);
	}
	
	/**
	 * Each entry contributes its primary node if it has one, otherwise its secondary; entries with
	 * neither are skipped. The iterator is disposed in finally even if a child throws.
	 */
	private void collectItemsRecursive(ItemList<NodeEntry> src, ItemList<NodeEntry> dest, boolean allowForeign)
	{
		Iterator<NodeEntry> en = src.getIterator();
		try
		{
			while (en.hasNext())
			{
				NodeEntry node = en.next();
				if (node.hasPrimary())
				{
					addChildItem(node.getPrimary(), dest, allowForeign);
				}
				else if (node.hasSecondary())
				{
					addChildItem(node.getSecondary(), dest, allowForeign);
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(en, Disposable.class))
			{
				((Disposable) en).dispose();
			}
		}
	}
	
	private void addChildItem(LayoutNodeBase child, ItemList<NodeEntry> dest, boolean allowForeign)
	{
		// Children owned by another layout, or all children when allowForeign is set, get their
		// owner wrapped in a registered LayoutBreak that points back to this container.
		if (allowForeign || child.getOwnerLayout() != this)
		{
			child.setOwner(register(new LayoutBreak(this, child.getOwner())));
		}
		dest.addItem(child);
	}

	private void resetState()
	{
	}
	
	/**
	 * Drives the container's children as one sub-breaker and merges each child's range into the
	 * outer context.
	 */
	private static class ChildLayoutRunner extends SubBreaker
	{
		private ContainerLayout container;
		private LayoutContext context;
		public ChildLayoutRunner(ContainerLayout container, FixedValue range, LayoutContext context)
		{
			super(container, range);
			this.container = container;
			this.context = context;
		}
		@Override
		protected LayoutContext createChildContext()
		{
			LayoutContext result =super.createChildContext();
			result.setFlags(((ByteReader)container.styleSource).getContextFlags());
			return result;
		}
		@Override
		protected ItemList<NodeEntry> layout(LayoutContext segment, int pass)
		{
			ItemList<NodeEntry> result = new ItemList<NodeEntry>();
			LayoutItem section;
			// Each child gets a fresh context that shares the cursor and width and uses the
			// style's flags. Empty children are not laid out, but their range is still merged.
			while ((section = container.nextChild()) != null)
			{
				LayoutContext c = new LayoutContext(0);
				c.setCursor(segment.getCursor());
				c.setWidth(segment.getWidth());
				c.setFlags(((ByteReader)container.styleSource).getContextFlags());
				ItemList<NodeEntry> items = null;
				if (!section.isEmpty())
				{
					items = section.layout(c, pass);
				}
				if (items != null)
				{
					container.collectItems(items, result);
				}
				// The child's start and end are written into the outer context's range, or the
				// child's range is used as is when the outer context has none.
				FixedValue range = context.getRange();
				if (range != null)
				{
					range = range.withStart(c.getRange().getStart());
					range = range.withEnd(c.getRange().getEnd());
				}
				else
				{
					range = c.getRange();
				}
				context.setRange(range);
			}
			// Items are finalized once, after every child has contributed.
			MarkerRegistry.finalizeItems(result);
			container.setLaidOut(true);
			return result;
		}

		@Override
		protected void processChildren(NodeStream<LayoutItem2> segmentItems, LayoutContext context)
		{
			getParentItem().processChildren(segmentItems, context);
		}
		@Override
		protected int getItemCount()
		{
			// The count comes from the style's node count, not from the children actually
			// iterated.
			return ((ByteReader)container.styleSource).getNodeCount();
		}
	}
}
