/*
 * Resolves and positions an item attached to a layout node, such as an inline or floating shape.
 * The kind value from FloaterHelper.getImpact drives everything: kinds 2 and 4 are floaters and
 * kinds 1 and 3 are bound to a text line, while kinds 3 and 4 also have layout impact. create and
 * copyOf go through resolveOrCreate, which keeps one registered item per element in the registry
 * that kind selects. Content is built lazily by subclasses through buildContent and convert and
 * cached until resetLayout. Horizontal placement runs layoutSize, then computeX, then
 * computeBounds; vertical placement runs computeVertical, then getPosition, then getInnerBounds or
 * getLayoutPosition.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.layout.styles.internal.LongUtil;
import com.belvovio.metadata.internal.arabic.internal.Margins;

/**
 * Subclasses supply the shape type, minimum size, content width, content building and conversion;
 * this base class holds the caches and the positioning rules.
 */
abstract class LayoutItem
{
	private Object element;
	private LayoutNode node;
	private LayoutNode stopNode;
	private ElementFormat format;
	private BoundsBox bounds;
	/**
	 * Zero means not yet computed; getKind fills it from FloaterHelper.getImpact on first use.
	 */
	private int kind;
	private Content content;
	private Content convertedContent;
	/**
	 * Integer.MIN_VALUE marks an unset offset, which getOffsetValue treats as zero.
	 */
	private int offset = Integer.MIN_VALUE;
	private boolean clipped;
	/**
	 * Frame ancestor recorded whenever content is stored; isSameParentBlock compares it against
	 * the node's current frame.
	 */
	private FrameItem parentBlock;
	/**
	 * Set by computeVertical for legacy-mode items of shape type 25604; resetLayout clears it.
	 */
	private boolean suppressed;

	/**
	 * With no candidate item, resolveOrCreate looks one up through findFor, so the result can be
	 * null.
	 */
	static LayoutItem create(LayoutNode node) throws Exception
	{
		return resolveOrCreate(null, node);
	}

	/**
	 * The given item is the candidate; if the registry already holds an item for its element, that
	 * item adopts this one's nodes through copyFrom.
	 */
	static LayoutItem copyOf(LayoutItem n) throws Exception
	{
		return resolveOrCreate(n, n.node);
	}

	static LayoutItem findFor(LayoutNode node)
	{
		// Only main-story nodes get items; every other story yields null.
		if (!node.getStory().isMainStory())
			return null;
		LayoutItem na;
		// A text box item wins first; otherwise a floater found by FloaterFinder makes the method
		// return null, a non-floater it finds is returned, and ShapeFactory is used only when the
		// finder returns nothing.
		if ((na = TextBoxShape.tryCreate(node)) == null && (na = FloaterFinder.find(node)) != null && na.isFloater())
			return null;
		if (na == null)
			na = ShapeFactory.create(node);
		return na;
	}

	abstract void layout() throws Exception;

	boolean isInRange()
	{
		// Range runs from node up to the node after stopNode, so stopNode must be set.
		return CompositeNode.isInRange(node, stopNode.getNext());
	}

	protected abstract int getShapeType();

	protected abstract int getMinSize();

	final boolean isInAnchorFrame()
	{
		FrameItem frame = (FrameItem)node.getAncestor(2);
		return frame != null && frame.isAnchorFrame();
	}

	/**
	 * True when either the horizontal or the vertical relative-to value is 2 or 3; for example
	 * horizontal 0 with vertical 3 gives true.
	 */
	final boolean isPageRelative()
	{
		switch (format.getHorizontalRelativeTo())
		{
			case 2:
			case 3:
				return true;
			default:
				switch (format.getVerticalRelativeTo())
				{
					case 2:
					case 3:
						return true;
					default:
						return false;
				}
		}
	}

	boolean canSplit()
	{
		return false;
	}

	boolean isRepeated()
	{
		return false;
	}

	final void setOffset(int offset)
	{
		isFloater();
		this.offset = offset;
	}

	/**
	 * Floaters always report 0; an unset non-floater returns Integer.MIN_VALUE as stored.
	 */
	final int getOffset()
	{
		return isFloater() ? 0 : offset;
	}

	private long getOffsetValue()
	{
		int value = 0;
		// Floaters take their offset from the floater bounds instead of the stored field.
		if (isFloater())
			value = ((FloaterShape)getBounds()).getHorizontalOffset();
		else if (offset != Integer.MIN_VALUE)
			value = offset;
		// Offset in the high half, zero in the low half.
		return LongUtil.pack(0, value);
	}

	/**
	 * Forces content to be built, then adds three packed longs half by half, so a carry in one
	 * half never spills into the other. Example: content low 10 high 20, floater offset low 3 high
	 * 4, stored offset 5 in the high half gives low 13, high 29.
	 */
	final long getContentPosition() throws Exception
	{
		long floaterOffset = 0L;
		if (isFloater())
			floaterOffset = LayoutNode.computeOffset(getBounds(), 0L, 1, true, false);
		Content built = obtainContent(true);
		int low = (int)built.getPosition() + (int)floaterOffset + (int)getOffsetValue();
		int high = (int)(built.getPosition() >> 32) + (int)(floaterOffset >> 32) + (int)(getOffsetValue() >> 32);
		return LongUtil.pack(low, high);
	}

	final Content getContent() throws Exception
	{
		return obtainContent(false);
	}

	/**
	 * With a frozen bounds root, fresh content is built on every call and never cached. Otherwise
	 * flag true builds, caches and records the parent block, while flag false returns the cache,
	 * which may be null.
	 */
	final Content obtainContent(boolean flag) throws Exception
	{
		if (content == null)
		{
			if (bounds != null && bounds.getRoot().isFrozen())
			{
				hasLayoutImpact();
				return buildContent();
			}
			if (flag)
			{
				content = buildContent();
				updateParentBlock();
				Object[] traceArgs = new Object[] { content.getMargins(), element };
			}
		}
		return content;
	}

	final boolean isContentSet()
	{
		return content != null;
	}

	final Content getConvertedContent() throws Exception
	{
		return obtainConvertedContent(false);
	}

	/**
	 * Flag true converts the cached content, building that first if needed, so both caches end up
	 * filled together.
	 */
	final Content obtainConvertedContent(boolean flag) throws Exception
	{
		if (convertedContent == null)
		{
			if (bounds != null && bounds.getRoot().isFrozen())
			{
				hasLayoutImpact();
				return convert(buildContent());
			}
			if (flag)
			{
				convertedContent = convert(obtainContent(true));
			}
		}
		return convertedContent;
	}

	final LayoutNode getNode()
	{
		return node;
	}

	ConnectedShape getAsNode()
	{
		return (ConnectedShape)node;
	}

	final LayoutNode getStopNode()
	{
		return stopNode;
	}

	final void setStopNode(LayoutNode stopNode)
	{
		this.stopNode = stopNode;
	}

	final Object getElement()
	{
		return element;
	}

	/**
	 * A zero result from getImpact is not cached, so it is asked again on the next call.
	 */
	final int getKind()
	{
		if (kind == 0)
			kind = FloaterHelper.getImpact(element);
		return kind;
	}

	final boolean hasLayoutImpact()
	{
		return getKind() == 3 || getKind() == 4;
	}

	final boolean isClipped()
	{
		return clipped;
	}

	final void setClipped(boolean value)
	{
		clipped = value;
	}

	/**
	 * Any other kind, including zero, throws IllegalStateException.
	 */
	final boolean isFloater()
	{
		switch (getKind())
		{
			case 1:
			case 3:
				return false;
			case 2:
			case 4:
				return true;
			default:
				throw new IllegalStateException("Unexpected floater impact value.");
		}
	}

	final boolean isInTextBox()
	{
		if (node != null)
			node.getStory();
		return node.getStory().isTextBoxStory();
	}

	/**
	 * Element must be an Element2; true when either the element or the node has lost its source.
	 */
	boolean isDetachedFromSource()
	{
		return ((Element2)element).getSource() == null || node.getSource() == null;
	}

	/**
	 * Drops both content caches, the suppression flag and the parent block so the next
	 * obtainContent(true) rebuilds; bounds, kind and clipped are kept.
	 */
	void resetLayout()
	{
		content = null;
		convertedContent = null;
		suppressed = false;
		parentBlock = null;
	}

	final void clearParentBlock()
	{
		parentBlock = null;
	}

	/**
	 * Returns only what is already cached, except under a frozen root, and never builds content
	 * itself.
	 */
	Content getLayoutContent() throws Exception
	{
		isContentSet();
		return obtainConvertedContent(false);
	}

	int getMarginLeft()
	{
		return format.getDistanceLeft();
	}

	int getMarginRight()
	{
		return format.getDistanceRight();
	}

	/**
	 * Builds and converts fresh content without touching either cache.
	 */
	final Content buildConverted() throws Exception
	{
		return convert(buildContent());
	}

	/**
	 * Storing through setContent refreshes the parent block and the converted cache in the same
	 * step.
	 */
	final void rebuildContent() throws Exception
	{
		setContent(buildContent());
	}

	void prepareContent() throws Exception
	{
		isContentSet();
	}

	final FrameItem getParentBlock()
	{
		return parentBlock;
	}

	/**
	 * False for floaters and before any content was stored. isAncestor starts from the recorded
	 * frame's outer frame, so the result is true only when the node's current frame strictly
	 * encloses the recorded one.
	 */
	final boolean isSameParentBlock()
	{
		if (isFloater())
			return false;
		if (parentBlock == null)
			return false;
		return isAncestor(parentBlock, (FrameItem)node.getAncestor(2));
	}

	final ElementFormat getFormat()
	{
		return format;
	}

	/**
	 * Chosen once and cached: floater bounds for floaters, the node's line otherwise; resetLayout
	 * keeps it.
	 */
	final BoundsBox getBounds()
	{
		if (bounds == null)
			bounds = createBounds();
		return bounds;
	}

	/**
	 * Walks up from the node itself; false as soon as the bounds object is found on that chain.
	 */
	final boolean isDetached()
	{
		for (LayoutNode current = node; current != null; current = current.getParent())
		{
			if (current == getBounds())
				return false;
		}
		return true;
	}

	final ConnectedShape getSafeNode()
	{
		ConnectedShape v = getAsNode();
		// For every kind except 4, an item under an ancestor of type 16 is swapped for the topmost
		// shape from FloaterHelper.
		if (getKind() != 4 && node.getAncestor(16) != null)
			return FloaterHelper.getTopmost(v);
		return v;
	}

	/**
	 * Only items with layout impact whose bounds can hold floaters add their element to the value
	 * holder of the floater bounds or of the line.
	 */
	final void applyValue() throws Exception
	{
		if (!hasLayoutImpact())
			return;
		if (!getBounds().canHoldFloaters())
			return;
		ValueHolder holder = isFloater() ? ((FloaterShape)getBounds()).getValueHolder() : ((TextLine2)getBounds()).getValueHolder(true);
		holder.add(element);
	}

	/**
	 * Kind 1 uses the line's plain registry, 3 its wrapping registry, 2 the floater's plain
	 * registry and 4 its wrapping registry; the bounds must have the matching type for the cast.
	 */
	final Registry getRegistry()
	{
		Registry registry;
		switch (getKind())
		{
			case 1:
			case 3:
				TextLine2 line = (TextLine2)getBounds();
				registry = (getKind() == 3) ? line.getWrappingRegistry(true) : line.getPlainRegistry(true);
				break;
			case 2:
			case 4:
				FloaterShape fs = (FloaterShape)getBounds();
				registry = (getKind() == 2) ? fs.getPlainRegistry() : fs.getWrappingRegistry();
				break;
			default:
				throw new IllegalStateException("Unexpected floater impact value.");
		}
		return registry;
	}

	final Content layoutWithMargins(int availWidth, int margin) throws Exception
	{
		// Every path reads converted content with flag false, so it must already be cached.
		boolean hasLeftMargins = format.getWrapType() != 1 && format.getWrapSide() == 0;
		if (hasLeftMargins)
			return obtainConvertedContent(false);
		int zeroTopMargin = obtainConvertedContent(false).getTop();
		Margins margins = new Margins(availWidth, zeroTopMargin, margin, obtainConvertedContent(false).getBottom());
		int align = format.getWrapSide();
		// Outside legacy mode, with wrap side 1 and wrap type 2, a gap below getMinSize falls back
		// to alignment 0. Example: content left 120, availWidth 100 and minimum 30 give a gap of
		// 20, so alignment becomes 0.
		if (format.getWrapSide() == 1 && format.getWrapType() == 2 && !getBounds().getOptions().isLegacyMode())
		{
			int offset = obtainConvertedContent(false).getLeft() - availWidth;
			if (offset < getMinSize())
				align = 0;
		}
		return obtainConvertedContent(false).applyWrap(format.getWrapType(), align, margins);
	}

	/**
	 * Returns the horizontal start and end of the reference area named by the horizontal
	 * relative-to value.
	 */
	final Insets computeBounds() throws Exception
	{
		int wrapMode = format.getHorizontalRelativeTo();
		TextLine2 parentLine = getParentLine();
		boolean leftToRight = parentLine.isLeftToRight();
		// In right-to-left lines modes 6 and 7 trade places, so the start and end sides mirror.
		if (wrapMode == 7 && !leftToRight)
			wrapMode = 6;
		else if (wrapMode == 6 && !leftToRight)
			wrapMode = 7;

		int left, top;
		if (isFloater())
		{
			FloaterShape f = (FloaterShape)getBounds();
			switch (wrapMode)
			{
				case 0:
					left = f.getContentLeft();
					top = f.getContentRight();
					break;
				case 1:
					left = 0;
					top = f.getWidth();
					break;
				case 4:
				case 7:
					left = 0;
					top = f.getContentLeft();
					break;
				case 5:
				case 6:
					left = f.getContentRight();
					top = f.getWidth();
					break;
				case 3:
					left = top = ((TextBoxShape)this).getFloaterPosition();
					break;
				default:
					return getFallbackPosition();
			}
		}
		else
		{
			// Column-relative items aligned 1 or 3 use mode 4 or 5 instead; a pending floater
			// forces mode 2, which has no case below and so takes getFallbackPosition.
			if (wrapMode == 1)
			{
				switch (format.getHorizontalAlignment())
				{
					case 1:
						wrapMode = 4;
						break;
					case 3:
						wrapMode = 5;
						break;
				}
				if (hasPendingFloater())
				{
					wrapMode = 2;
				}
			}
			// Text box items measure against their own root portion, except legacy-mode items of
			// shape type 25604, which use the parent line's portion.
			TextPortion portion = isInTextBox() && (getShapeType() != 25604 || !parentLine.getOptions().isLegacyMode())
				? (TextPortion)node.getSource().getRootPortion()
				: (TextPortion)parentLine.getSource();
			// Packed extent: the low half is the start and the high half the end. For example mode
			// 0 with low 40 and high 300 gives (40, 300).
			long ds = measureWidth(portion, leftToRight);
			switch (wrapMode)
			{
				case 0:
					left = (int)ds;
					top = (int)(ds >> 32);
					break;
				case 5:
				case 6:
					left = (int)(ds >> 32);
					top = ((Metrics)portion.getMetrics()).getLineWidth();
					break;
				case 1:
					left = 0;
					top = ((Metrics)portion.getMetrics()).getLineWidth();
					break;
				case 4:
				case 7:
					left = 0;
					top = (int)ds;
					break;
				case 3:
					left = top = ((TextBoxShape)this).getLinePosition();
					break;
				default:
					return getFallbackPosition();
			}
		}
		return new Insets(left, top);
	}

	final boolean isSuppressed()
	{
		return suppressed;
	}

	/**
	 * A new wrapper is made on every call; nothing is cached.
	 */
	CachedBounds wrapBounds(BoundsBox boundsBox)
	{
		return new CachedBounds(boundsBox);
	}

	/**
	 * Reads converted content with flag false, so it must already be cached.
	 */
	Margins getCachedMetrics() throws Exception
	{
		isContentSet();
		return obtainConvertedContent(false).getMargins();
	}

	boolean needsRelayout() throws Exception
	{
		return false;
	}

	/**
	 * Only line items outside text boxes that flow with text and are not hidden can overflow.
	 * Example: content width 80 plus stop-node extra width 30 against availWidth 100 gives true.
	 */
	boolean canOverflow(int availWidth) throws Exception
	{
		if (!isInTextBox() && !isFloater())
		{
			stopNode.isMeasured();
			if (!format.isFlowWithText())
				return false;
			if (node.isHidden())
				return false;
			int width = getContentWidth();
			if (width + stopNode.getExtraWidth() > availWidth)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Returns the registered item for the candidate's element, registering the candidate when
	 * there is none yet.
	 */
	private static LayoutItem resolveOrCreate(LayoutItem n, LayoutNode node) throws Exception
	{
		LayoutItem result;
		if ((result = n == null ? findFor(node) : n) == null)
		{
			// With no item, a node under an ancestor of type 2048 throws; any other node yields
			// null.
			if (node.getAncestor(2048) != null)
				throw new IllegalStateException("Floating shape not allowed inside textbox.");
			return null;
		}

		boolean hasSourceNode = n != null;

		// The candidate's kind picks the registry, so the kind must be valid here or getRegistry
		// throws.
		Registry registry = result.getRegistry();
		LayoutItem other;
		if ((other = registry.find(result.element)) == null)
		{
			result.getRegistry().add(result);
			other = result;
			if (result.isFloater())
			{
				((FloaterShape)result.getBounds()).getShape().getLayout().setDirty(true);
			}
		}
		else
		{
			// The existing entry wins. From copyOf it adopts the candidate's nodes; from create
			// the candidate is dropped.
			if (hasSourceNode)
				other.copyFrom(result);
		}
		return other;
	}

	protected boolean allowsOverflow()
	{
		return false;
	}

	protected abstract int getContentWidth() throws Exception;

	/**
	 * Floaters use their content left and right. Other items use the anchor's low offset half as
	 * start and add the anchor width. Example: offset 50 and width 200 give (50, 250).
	 */
	protected Insets getFallbackPosition() throws Exception
	{
		if (isFloater())
		{
			FloaterShape f = (FloaterShape)getBounds();
			return new Insets(f.getContentLeft(), f.getContentRight());
		}
		LayoutNode anchor = (node.getStory().isTextBoxStory()) ? node.getAncestor(2) : node.getStory().getAnchor();
		int x = (int)(getNodeOffset(anchor));
		int y = x + anchor.getWidth();
		return new Insets(x, y);
	}

	protected static long getNodeOffset(LayoutNode node) throws Exception
	{
		return LayoutNode.computeOffset(node, 0L, 1, false, false);
	}

	protected abstract Content buildContent() throws Exception;

	/**
	 * Shifts the unconverted content by the same delta Aligner applied to the converted form.
	 * Example: converted left 10 and top 5 aligned to left 14 and top 5 gives moveBy(4, 0);
	 * onContentSet learns whether anything moved.
	 */
	protected final Content adjustContent(Content content) throws Exception
	{
		Content converted = convert(content);
		Content adjusted = Aligner.align(this, converted);
		int dw = adjusted.getLeft() - converted.getLeft();
		int dh = adjusted.getTop() - converted.getTop();
		boolean moved = dw != 0 || dh != 0;
		Content result = moved ? content.moveBy(dw, dh) : content;
		onContentSet(result, moved);
		return result;
	}

	protected void onContentSet(Content content, boolean subsequent) throws Exception
	{
	}

	protected abstract Content convert(Content content) throws Exception;

	/**
	 * Format is validated only when present; kind starts at zero so it is computed lazily.
	 */
	protected LayoutItem(Object element, ElementFormat format, LayoutNode node, LayoutNode stopNode)
	{
		if (format != null)
			format.validate();
		this.element = element;
		this.format = format;
		this.node = node;
		this.stopNode = stopNode;

		kind = 0;
		content = null;
		convertedContent = null;
	}

	/**
	 * Order matters: the parent block is recorded and converted content derived from the content
	 * just stored.
	 */
	protected final void setContent(Content content) throws Exception
	{
		this.content = content;
		updateParentBlock();
		convertedContent = convert(this.content);
	}

	protected final int computeSize(int availWidth) throws Exception
	{
		return layoutSize(availWidth, 0);
	}

	/**
	 * Starts from computeX with the margin negated. Floaters go through adjustForFloater and, when
	 * impacting, are held at or above -margin. Line items branch on the resolved alignment:
	 * centered ones return unclamped unless page-relative (2), and the others may be pulled back
	 * inside the parent line width before the lower bound.
	 */
	protected final int layoutSize(int availWidth, int margin) throws Exception
	{
		int x = computeX(availWidth, -margin);
		int limit;
		if (isFloater())
		{
			x = adjustForFloater(x, availWidth);
			if (hasLayoutImpact())
				x = clampMin(x, -margin);
		}
		else
		{
			boolean relativeToColumn = format.getHorizontalRelativeTo() == 1;
			switch (getHorizontalAlign())
			{
				case 2:
					if (format.getHorizontalRelativeTo() == 2)
						break;
					return x;
				case 1:
					boolean rightAligned = relativeToColumn && format.getHorizontalAlignment() == 3;
					if (allowsOverflow() || rightAligned)
						x = clampSize(x, availWidth + margin, getParentLine().getWidth());
					return atLeast(x, -margin);
				case 3:
					boolean leftAligned = relativeToColumn && format.getHorizontalAlignment() == 1;
					if (!allowsOverflow() && !leftAligned)
						return x;
					return Math.max(x, -margin);

				default:
					if (allowsOverflow())
					{
						limit = getParentLine().getWidth();
						x = clampSize(x, availWidth + margin, limit);
					}
					break;
			}
			x = atLeast(x, -margin);
		}
		return x;
	}

	/**
	 * Pulls x back so x plus width stays within limit, with no lower bound. Example: x 450, width
	 * 100, limit 500 gives 400.
	 */
	protected static int clampSize(int x, int width, int limit)
	{
		return x + width > limit ? limit - width : x;
	}

	protected int atLeast(int x, int value)
	{
		return Math.max(x, value);
	}

	/**
	 * availWidth is the item's own extent here. Right (3) places it at end minus width plus
	 * margin, centred (2) at the midpoint: start 0, end 300 and width 100 give 100. Left (1) adds
	 * the margin, -2 subtracts the width from the start, -1 keeps the start, and any other value
	 * adds the format's left.
	 */
	protected final int computeX(int availWidth, int margin) throws Exception
	{
		Insets bounds = computeBounds();
		int right = bounds.getEnd();
		int itemWidth = availWidth;
		int leftMargin = margin;
		int x = bounds.getStart();
		switch (getHorizontalAlign())
		{
			case -1:
				isFloater();
				break;
			case -2:
				isFloater();
				format.getHorizontalRelativeTo();
				x = x - itemWidth;
				break;
			case 3:
				x = right - itemWidth + leftMargin;
				break;
			case 2:
				x = (x + right - itemWidth) / 2 + leftMargin;
				break;
			case 1:
				x = x + leftMargin;
				break;
			default:
				x = x + format.getLeft();
				break;
		}
		return x;
	}

	/**
	 * Free-flow items swap 1 and 3; 4 and 5 resolve by line direction, 4 becoming 1 in
	 * left-to-right lines and 3 otherwise, and 5 the reverse.
	 */
	protected final int getHorizontalAlign()
	{
		int align = format.getHorizontalAlignment();
		switch (align)
		{
			case 1:
				if (isFreeFlow())
					align = 3;
				break;
			case 3:
				if (isFreeFlow())
					align = 1;
				break;
			case 4:
				align = getParentLine().isLeftToRight() ? 1 : 3;
				break;
			case 5:
				align = getParentLine().isLeftToRight() ? 3 : 1;
				break;
		}
		return align;
	}

	protected boolean isFreeFlow()
	{
		if (format.getHorizontalAlignment() != 1)
			format.getHorizontalAlignment();
		// Free flow means a line item placed relative to value 1.
		if (!isFloater() && format.getHorizontalRelativeTo() == 1)
			return true;
		return false;
	}

	protected final int computeY(int availHeight) throws Exception
	{
		return computeVertical(availHeight, 0);
	}

	/**
	 * Vertical counterpart of layoutSize: computes the top from the range given by getPosition and
	 * the vertical alignment.
	 */
	protected final int computeVertical(int availHeight, int margin) throws Exception
	{
		Insets top = getPosition();
		int start = top.getStart();
		int bottom = top.getEnd();
		int itemWidth = availHeight;
		int align = format.getVerticalAlignment();
		// Mirrored alignment forces floaters to 1 and swaps 4 and 5 for line items in
		// right-to-left lines.
		if (format.isAlignmentMirrored())
		{
			if (isFloater())
				align = 1;
			else
			{
				TextLine2 line = (TextLine2)node.getAncestor(1);
				if (!line.isLeftToRight())
				{
					switch (align)
					{
						case 4: align = 5; break;
						case 5: align = 4; break;
					}
				}
			}
		}
		int leftMargin = -margin;
		int x;
		switch (align)
		{
			case 3:
			case 5:
				x = bottom - itemWidth + leftMargin;
				break;
			case 2:
				x = (start + bottom - itemWidth) / 2 + leftMargin;
				break;
			case 1:
			case 4:
				x = start + leftMargin;
				break;
			default:
				// Explicit offset from the format. The extra margin term applies only outside
				// legacy mode, and only when leftMargin is positive, which means a negative
				// margin.
				x = start + format.getTop();
				if (format.getHorizontalAlignment() != 0)
				{
					if (!getBounds().getRoot().getOptions().isLegacyMode())
						x += leftMargin > 0 ? leftMargin : 0;
				}
				if (isFloater())
				{
					FloaterShape f = (FloaterShape)getBounds();
					if (((ShapeProperties)f.getSource()).getWrapMode() == 0)
						x = adjustLeft(x, availHeight);
				}
				else if (canHoldChildren())
				{
					int overflow = availHeight + margin;
					int limit = getTopLimit();
					boolean notSuppressed = format.getVerticalRelativeTo() == 2 || format.getVerticalRelativeTo() == 3;
					// In legacy mode a type 25604 item relative to 2 or 3 is suppressed when it
					// would pass the limit and the line's bottom offset from start does not
					// already lie below limit minus the overflow.
					if (getShapeType() == 25604 && getBounds().getOptions().isLegacyMode() && notSuppressed)
					{
						boolean hitLimit = x + overflow > limit;
						LineItem textLine = (LineItem)((Box)element).getParent();
						boolean positionExceeded = start + textLine.getBottom() < limit - overflow;
						suppressed = hitLimit && !positionExceeded;
					}
					x = clampSize(x, overflow, limit);
					leftMargin = getExtraOffset() + leftMargin;
				}
				// Applies the floater content-top bound and the margin bound after the other
				// adjustments.
				x = clampToFloater(x, leftMargin);
				break;
		}
		return x;
	}

	/**
	 * Impacting floaters cannot sit above the floater's content top plus margin; every result is
	 * at least margin.
	 */
	private int clampToFloater(int x, int margin)
	{
		if (isFloater() && hasLayoutImpact())
		{
			FloaterShape floater = (FloaterShape)getBounds();
			x = Math.max(x, floater.getContentTop() + margin);
		}
		return atLeast(x, margin);
	}

	protected abstract boolean canHoldChildren();

	/**
	 * Defaults to the parent line's bottom. Items outside text boxes and header or footer stories
	 * that flow with text, and are not page-relative, use line top plus line height under
	 * compatibility level 11 or lower when that level is nonzero or overridden.
	 */
	protected int getTopLimit() throws Exception
	{
		int limit = getParentLine().getBottom();
		boolean outsideTextBox = !isInTextBox() && !((StoryNode)node.getStory()).isHeaderFooter();
		if (outsideTextBox && format.isFlowWithText())
		{
			boolean pageRelative = format.getVerticalRelativeTo() == 3 && format.getHorizontalRelativeTo() != 2;
			LayoutOptions options;
			if (!pageRelative && (options = getBounds().getOptions()).getCompatibilityLevel() <= 11
				&& (options.getCompatibilityLevel() != 0 || options.hasCompatibilityOverride()))
			{
				limit = getParentLine().getBoundsRect().getTop()
					+ ((Metrics)((TextPortion)getParentLine().getSource()).getMetrics()).getLineHeight();
			}
		}
		return limit;
	}

	protected int getExtraOffset() throws Exception
	{
		return 0;
	}

	/**
	 * Only ever sets clipped: line items outside text boxes whose line metrics have a negative top
	 * offset.
	 */
	protected final void markOverflow()
	{
		if (!isInTextBox() && !isFloater()
			&& ((Metrics)((TextPortion)node.getLine().getSource()).getMetrics()).getTopOffset() < 0)
		{
			clipped = true;
		}
	}

	/**
	 * Marks each node from node through stopNode along next links; if stopNode is never reached,
	 * marking runs to the end of the chain.
	 */
	protected final void markChildren() throws Exception
	{
		for (LayoutNode current = node; current != null; current = current.getNext())
		{
			current.markDirty(1);
			if (current == stopNode)
				break;
		}
	}

	/**
	 * Floaters use the floater's content top at both ends. Line items centred at alignment 4 or 5
	 * get half the indent width and the bottom minus half the line height: indent 20, height 30
	 * and bottom 100 give (10, 85).
	 */
	protected Insets getLayoutPosition() throws Exception
	{
		format.getVerticalRelativeTo();
		TextLine2 line = (TextLine2)node.getAncestor(1);
		if (isFloater())
		{
			FloaterShape floater = (FloaterShape)node.getAncestor(16);
			int x = floater.getContentTop();
			int y = x;
			return new Insets(x, y);
		}
		int xbq = 0;
		int y;
		if (format.getVerticalAlignment() == 4 || format.getVerticalAlignment() == 5)
		{
			Metrics metrics = (Metrics)((TextPortion)line.getSource()).getMetrics();
			xbq = metrics.getIndentWidth() / 2;
			y = line.getBottom() - metrics.getLineHeight() / 2;
		}
		else
			y = line.getBottom();
		return new Insets(xbq, y);
	}

	/**
	 * Returns the vertical start and end of the reference area named by the vertical relative-to
	 * value.
	 */
	final Insets getPosition() throws Exception
	{
		int x, y;
		if (isFloater())
		{
			FloaterShape floater = (FloaterShape)node.getAncestor(16);
			switch (format.getVerticalRelativeTo())
			{
				case 0:
				case 4:
				case 5:
				case 6:
				case 7:
					x = y = floater.getContentTop();
					break;
				case 1:
					return getLayoutPosition();
				case 3:
					x = y = ((TextBoxShape)this).getVerticalPosition();
					break;
				default:
					x = y = getContentWidth();
					break;
			}
		}
		else
		{
			int align = format.getVerticalRelativeTo();
			TextLine2 line = (TextLine2)node.getAncestor(1);
			// In right-to-left lines modes 6 and 7 trade places.
			if (!line.isLeftToRight())
			{
				switch (align)
				{
					case 6:
						align = 7; break;
					case 7:
						line.getOptions().isLegacyMode();
						align = 6;
						break;
				}
			}

			Insets parentFlow = getInnerBounds();
			int left = parentFlow.getStart();
			int right = parentFlow.getEnd();
			switch (align)
			{
				case 1:
					return getLayoutPosition();
				case 0:
					x = left;
					y = right;
					break;
				case 5:
				case 7:
					x = right;
					y = line.getBottom();
					break;
				case 4:
				case 6:
					// Start becomes zero and the end is the flow top.
					x = left - left;
					y = left;
					break;
				case 3:
					x = y = ((TextBoxShape)this).getVerticalPosition();
					break;
				default:
				{
						if (getShapeType() == 25604)
						{
							Node4 listItemContent = (Node4)node.getAncestor(8);
							if (listItemContent != null)
							{
								// Climb out of nested containers of type 16.
								LayoutNode parent = listItemContent.getParent();
								while (parent.getNodeType() == 16)
								{
									listItemContent = (Node4)parent.getAncestor(8);
									parent = listItemContent.getParent();
								}
								// The high half of the container's packed offset serves as the
								// start.
								int startOffset = (int)(getNodeOffset(listItemContent) >> 32);
								x = startOffset;
								y = x + (listItemContent.isMeasured() ? listItemContent.getBottom() : Integer.MIN_VALUE);
								break;
							}
						}
						x = y = getContentWidth();
						break;
					}
			}
		}
		return new Insets(x, y);
	}

	protected int adjustForFloater(int x, int availWidth) throws Exception
	{
		return x;
	}

	protected int adjustLeft(int x, int margin) throws Exception
	{
		return x;
	}

	protected int clampMin(int x, int margin)
	{
		if (isFloater())
			hasLayoutImpact();

		return Math.max(x, margin);
	}

	protected final void setSuppressed(boolean value)
	{
		suppressed = value;
	}

	/**
	 * Flow range of the parent line. The text box narrowing below persists only for shape type
	 * 25604, because every other type overwrites both ends from the portion's top and descent.
	 */
	final Insets getInnerBounds() throws Exception
	{
		TextLine2 textLine = getParentLine();
		int flowTop = textLine.getFlowTop();
		int flowBottom = textLine.getFlowBottom();

		TextPortion mp = (TextPortion)textLine.getSource();

		// Narrow the flow range to a portion that belongs to a text box story.
		Portion p = node.getSource().getRootPortion();
		boolean isLineFromTextBox = p.getStory().isTextBoxStory() && mp != p;
		if (isLineFromTextBox)
		{
			TextPortion mpInternal = (TextPortion)p;
			int lineTop = mpInternal.getTop(textLine.isLeftToRight());
			if (flowTop < lineTop)
				flowTop = lineTop;

			int lineBottom = textLine.getBottom() - Math.abs(((Metrics)mpInternal.getMetrics()).getDescent());
			if (lineBottom < flowBottom)
				flowBottom = lineBottom;
		}

		if (getShapeType() != 25604)
		{
			flowTop = isLineFromTextBox ? ((Metrics)((TextPortion)p).getMetrics()).getTopOffset() : mp.getTop(textLine.isLeftToRight());
			int bases = isLineFromTextBox ? ((Metrics)((TextPortion)p).getMetrics()).getDescent() : ((Metrics)mp.getMetrics()).getDescent();
			flowBottom = textLine.getBottom() - bases;
		}

		return new Insets(flowTop, flowBottom);
	}

	/**
	 * Legacy-mode type 25604 items count as pending when their line's first item has shape type
	 * 21537.
	 */
	protected final boolean hasPendingFloater()
	{
		if (getShapeType() == 25604 && getBounds().getOptions().isLegacyMode())
		{
			Box listItemStartShape = (Box)element;
			LineItem textLine = (LineItem)listItemStartShape.getParent();
			LayoutItem headItem = textLine.getFirstItem();
			if (headItem != null && headItem.getShapeType() == 21537)
			{
				return true;
			}
		}
		return false;
	}

	private BoundsBox createBounds()
	{
		return isFloater() ? node.getFloaterBounds() : node.getLine();
	}

	/**
	 * A different node means the item adopts the node and stop node and resets. Otherwise a stop
	 * node change is adopted only by floaters and shape type 21537.
	 */
	private void copyFrom(LayoutItem n)
	{
		if (this == n)
			return;
		if (node != n.node)
		{
			node = n.node;
			stopNode = n.stopNode;
			resetLayout();
		}
		if (stopNode != n.stopNode)
		{
			boolean needUpdate = isFloater() || getShapeType() == 21537;
			if (needUpdate)
			{
				stopNode = n.stopNode;
				resetLayout();
			}
		}
	}

	protected final TextLine2 getParentLine()
	{
		return (TextLine2)node.getAncestor(1);
	}

	/**
	 * Packed extent from offset 0 in the given direction; low and high halves are read by
	 * computeBounds.
	 */
	protected long measureWidth(TextPortion p, boolean leftToRight)
	{
		return p.getExtent(0, leftToRight);
	}

	private void updateParentBlock()
	{
		parentBlock = (FrameItem)node.getAncestor(2);
	}

	/**
	 * Walks outward from the parent's outer frame, so a frame equal to parent itself is not
	 * counted.
	 */
	private static boolean isAncestor(FrameItem parent, FrameItem frame)
	{
		if (frame == null)
			return false;
		FrameItem directParent = parent;
		while (directParent != null)
		{
			directParent = (FrameItem)directParent.getOuterFrame();
			if (directParent == frame)
				return true;
		}
		return false;
	}

	/**
	 * Items other than shape type 25604 scan later siblings under the same parent until one is a
	 * floating shape; every sibling must be a ConnectedShape for the cast.
	 */
	protected final boolean hasFloatingSibling() throws Exception
	{
		if (getShapeType() == 25604)
			return false;
		ConnectedShape shape = (ConnectedShape)node;
		ConnectedShape sibling = shape;
		CompositeNode parent = (CompositeNode)shape.getParent();
		while ((sibling = (ConnectedShape)parent.getNextChild(sibling)) != null && !FloaterHelper.isFloatingShape(sibling))
		{
		}
		return sibling != null;
	}
}
