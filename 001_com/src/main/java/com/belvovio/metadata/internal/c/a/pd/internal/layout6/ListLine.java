/*
 * Lays out one line that holds list content: it collects the incoming layout items, lays them out
 * one by one (or hands the whole line to a single sub-breaker), and builds the element tree of a
 * GroupElement, a BlockElement and a ListItemElement. initialize caches the border metrics and
 * shadow info that measureWidth and buildGroup dereference without a null check. measureWidth
 * stores the clamped content height and width, createLineLinker uses that height to center content
 * or grow the ascent, and buildGroup sizes its elements from both values unless width or height is
 * fixed. buildGroup also reads lineLinker, so createLineLinker must run before it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.layout3.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.PropertyKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.border.GroupingItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.InlineItems;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ItemIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ItemLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutState;
import com.belvovio.metadata.internal.c.a.pd.internal.border.SubBreaker;
import com.belvovio.metadata.internal.c.a.pd.internal.border.SubBreakerPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.border.Workarounds;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.BoxMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.ShadowInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.GroupElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ListItemElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.steps.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.symbols.ListSymbolModule;

public class ListLine extends LayoutLine {
	/**
	 * Created in buildGroup with the group element as parent, attached to the page context by
	 * layoutItems, and set as the root element.
	 */
	private BlockElement environment = null;
	private BoxMetrics mathBuilder;
	private ShadowInfo unknownCommand;
	/**
	 * Height minus vertical spacing, clamped to zero by measureWidth; used for centering and as
	 * the group height when height is not fixed.
	 */
	private int inEnvironment = 0;
	/**
	 * Width clamped to zero by measureWidth; buildGroup uses it in place of getWidth() when width
	 * is not fixed.
	 */
	private int skipComments = 0;
	/**
	 * Set only when setLineWidth receives 0 and never reset here; it switches centering off and
	 * adds inEnvironment to the ascent instead.
	 */
	private boolean parsingStarted = false;
	/**
	 * Written by createLineLinker and read again by buildGroup as the group element's top offset.
	 */
	private int keepSpacing = 0;

	@Override
	public void initialize() {
		super.initialize();

		mathBuilder = getBorderSet();
		unknownCommand = getShadowInfo();
	}

	public ListLine(ListSymbolModule symbolModule) {
		super(symbolModule);
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.pd.internal.layout6.LineLinker createLineLinker(LayoutState state) {
		// half of the spare height, used to center the content vertically
		keepSpacing = (inEnvironment - getContentHeight()) / 2;
		if (!parsingStarted && keepSpacing > 0) {
			ascent += keepSpacing;
		}
		// w starts at the full height; only a fixed height adds the vertical spacing and the
		// shadow's top and bottom.
		int w = super.getHeight();
		if (hasFixedHeight()) {
			if (mathBuilder != null) {
				w += mathBuilder.getVerticalSpacing(false, this);
			}
			if (unknownCommand != null) {
				w += unknownCommand.top.getValue() + unknownCommand.bottom.getValue();
			}
		} else if (parsingStarted) {
			ascent += inEnvironment;
		}

		// This replaces every earlier ascent adjustment, so the linker's second argument, ascent -
		// w, becomes 0.
		if (getAlignment() == 84 && !hasFixedHeight()) {
			ascent = w;
		}
		// Kept in the field because buildGroup later reads its offset.
		lineLinker = new LineLinker(ascent, ascent - w, w, w, getStyle(), getAlignment(), getDirection(), getWrapMode(),
				state.getLineIndex(), 0, 0);

		return lineLinker;
	}

	@Override
	public void setLineWidth(int value) {
		super.setLineWidth(value);
		if (value == 0) {
			parsingStarted = true;
		}
	}

	@Override
	protected int measureWidth(LayoutState state) {
		// Example: height 50 and vertical spacing 8 give 42; if the spacing exceeds the height,
		// the value is clamped to 0.
		inEnvironment = getHeight() - mathBuilder.getVerticalSpacing(false, this);
		if (inEnvironment < 0) {
			inEnvironment = 0;
		}

		skipComments = getWidth();
		if (skipComments < 0) {
			skipComments = 0;
		}

		return skipComments;
	}

	@Override
	public <T> void layoutItems(ItemIterator<T> iterator, LayoutState state) {
		List<LayoutItem> items = new List<LayoutItem>();
		ItemLayout firstInLine = null;
		LayoutItem lastInLine = null;
		SubBreakerPosition subBreaker = null;

		while (iterator.moveNext()) {
			LayoutItem b = iterator.getCurrent();
			LayoutItem inner = b;
			// A grouping item is unwrapped for collection, but the sub-breaker test below checks
			// the outer item.
			if (Operators.isInstanceOf(b, GroupingItem.class)) {
				inner = b.getInner();
			}

			if (Operators.isInstanceOf(b, SubBreakerPosition.class)) {
				if (subBreaker != null) {
					// A second sub-breaker aborts the call before any layout or edge update
					// happens.
					throw new OperationException("Only one SubBreakerPosition allowed");
				}
				subBreaker = (SubBreakerPosition) b;
			} else if (inner != null && !Operators.isInstanceOf(inner, InlineItems.Filler.class)) {
				items.addItem(inner);

				firstInLine = inner.getLayout();
				lastInLine = inner;
			}
		}

		beginLayout();

		// The last argument is true when nothing was kept or the last kept item ends the line.
		updateEdges(true, true, lastInLine == null || endsLine(lastInLine));

		ItemLayout lastLayout = null;
		if (subBreaker == null) {
			// Each layout's layoutItems consumes from this same iterator, so one layout may use up
			// several of the collected items before nextLayout returns the next.
			ItemIterator<LayoutItem> iterator2 = new ItemIterator<LayoutItem>(new IGenericEnumerable<LayoutItem>(items));
			ItemLayout item;
			while ((item = iterator2.nextLayout()) != null) {
				// Flag 128 is raised only for the layout equal to firstInLine, and only while the
				// state is at line start.
				state.setFlag(128, state.isLineStart() && item == firstInLine);
				item.layoutItems(iterator2, state);

				// The state is reset to its base after every item, so one item's state changes do
				// not leak into the next.
				state.setState(state.getBaseState());
				state.setFlag(256, true);

				lastLayout = item;
			}

			// The group element exists only once buildGroup has run.
			if (getGroupElement() != null) {
				getGroupElement().addChild(getItemElement());
				getPageContext().attach(environment);
			}
		} else {
			((SubBreaker) subBreaker.getSubBreaker()).layout();
		}

		updateEdges(false, true, lastInLine == null || endsLine(lastInLine));

		// On the sub-breaker path lastLayout stays null, so the flag then depends only on being at
		// line start.
		state.setFlag(128, state.isLineStart() && lastLayout == null);
	}

	@Override
	public LayoutNode buildGroup(LayoutNode children) {
		// Builds the tree only once; later calls return the cached item element.
		if (getItemElement() == null) {
			setGroupElement(new GroupElement(children));
			environment = new BlockElement();
			environment.setParent((LayoutNode) getGroupElement());
			environment.setTop(0);
			Workarounds.applyStyle(environment, symbolModules.getFont());
			Workarounds.applyFormat(environment, symbolModules.getColor());

			// Example: skipComments 100, horizontal spacing 10 and shadow left and right of 2 each
			// give a width of 114.
			if (hasFixedWidth()) {
				environment.setWidth(getWidth() + mathBuilder.getHorizontalSpacing(false, this)
						+ unknownCommand.left.getValue() + unknownCommand.right.getValue());
			} else {
				environment.setWidth(skipComments + mathBuilder.getHorizontalSpacing(false, this)
						+ unknownCommand.left.getValue() + unknownCommand.right.getValue());
			}

			Workarounds.applyFormat(environment, 212);

			if (hasFixedWidth()) {
				// The outer width adds the metrics' left and right edges, not the shadow; the
				// group element gets the bare width.
				Workarounds.setOuterWidth(environment, getWidth() + mathBuilder.getLeft(false, this)
						+ mathBuilder.getRight(false, this));
				getGroupElement().setWidth(getWidth());
			} else {
				Workarounds.setOuterWidth(environment, skipComments + mathBuilder.getLeft(false, this)
						+ mathBuilder.getRight(false, this));
				getGroupElement().setWidth(skipComments);
			}

			if (hasFixedHeight()) {
				Workarounds.setOuterHeight(environment, getHeight() + mathBuilder.getBottom(false, this)
						+ mathBuilder.getTop(false, this));
				getGroupElement().setHeight(getHeight());
			} else {
				Workarounds.setOuterHeight(environment, inEnvironment + mathBuilder.getBottom(false, this)
						+ mathBuilder.getTop(false, this));
				getGroupElement().setHeight(inEnvironment);
			}

			// Stays 0 when there is no style or the style kind is 14; otherwise it takes the
			// vertical offset from the linker.
			int pp = 0;
			if (getStyle() != null && getStyle().getKind() != 14) {
				pp = lineLinker.getOffset();
			}

			environment.setProperty(PropertyKeys.OFFSET_X, Operators.box(Integer.valueOf(mathBuilder.getLeftInset(false)
					+ unknownCommand.left.resolve(this))));
			environment.setProperty(PropertyKeys.OFFSET_Y, Operators.box(Integer.valueOf(mathBuilder.getTopInset(false)
					+ unknownCommand.top.resolve(this) + pp)));
			getGroupElement().setProperty(PropertyKeys.GROUP_FLAG, Operators.box(Boolean.valueOf(true)));

			Workarounds.applyStyle(getGroupElement(), symbolModules.getFont());
			Workarounds.applyFormat(getGroupElement(), symbolModules.getColor());
			Workarounds.applyBorders(getGroupElement(), mathBuilder, false, false, false, false, this);
			Workarounds.applyPadding(getGroupElement(), mathBuilder, this);
			getGroupElement().setFill(getFill());
			// The bounds use getWidth() and getHeight() even when the sizes above came from the
			// measured values.
			getGroupElement().setBounds(new RectangleF(0.0F, 0.0F, getWidth(), getHeight()));

			// Repeats the centering of createLineLinker, under the same conditions that let it
			// raise the ascent.
			if (!parsingStarted && !hasFixedHeight() && getContentHeight() < inEnvironment) {
				getGroupElement().setTop(keepSpacing);
			}

			// The item element sits at the metrics' top edge, is registered with the page context,
			// and is what this method returns.
			setItemElement(new ListItemElement());
			getItemElement().setTop(mathBuilder.getTop(false, this));
			getItemElement().setProperty(PropertyKeys.ITEM_FLAG, Operators.box(Boolean.valueOf(true)));
			Workarounds.applyStyle(getItemElement(), symbolModules.getFont());
			Workarounds.applyFormat(getItemElement(), symbolModules.getColor());
			getPageContext().register(getItemElement());

			setContainer(new ContainerNode());
			getItemElement().setMarker(getMarker());
			((ElementLayout) this).setRootElement(environment);
		}

		return getItemElement();
	}

}
