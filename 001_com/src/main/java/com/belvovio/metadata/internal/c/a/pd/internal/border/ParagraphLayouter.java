/*
 * Lays out a block paragraph from its PageLayout source. measure reads font ascent and descent,
 * line height and margins, and it must run before layout so those values reach each LineLayouter.
 * advanceTo fetches child elements lazily. It groups consecutive tree nodes into LineLayouter runs
 * and appends other elements directly. layoutRun builds one RenderGroup through createContext,
 * lays the collected children under it and applies border limits, then drops the group and clears
 * border state. setBorder, markLeftAbsent and markRightAbsent record border state; createContext
 * and applyLimits consume it, and resetState clears it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ListNodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.render.GroupLink;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.position.PositionTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.document.PageLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.NodeStack;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Filter;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.BreakNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout6.LineLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout6.TreeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BlockLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak.BlockLayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.linebreak.LineBoxLayout;

public class ParagraphLayouter extends ContainerBase implements BorderStyler
{
  /**
   * Built on the first createContext and set to null at the end of layoutRun; several getters fall
   * back when it is null.
   */
  private RenderGroup renderContext;
  /**
   * Filled on demand by LazyChildEnumerator and consumed by advanceTo and createGroupFromNode.
   */
  protected NodeCursor<LayoutElement> pendingItems;
  /**
   * Default replaced by the font ascent in measure; passed to each LineLayouter and used by
   * computeCenter.
   */
  private int maxWidth = 12000;
  /**
   * Set only by measure, from the computed line height.
   */
  private Length2 lineBreaker;
  /**
   * Default replaced in measure by the negated font descent.
   */
  private int minWidth = 2000;
  /**
   * These four flags feed applyBorderStyles and applyBorderWidths when the render group is built.
   */
  private boolean hasLeftBorderSet;
  private boolean hasRightBorderSet;
  private boolean hasLeftAbsent;
  private boolean hasRightAbsent;
  /**
   * Set by setBorder and passed to applyLimits at the end of layoutRun.
   */
  private LayoutContext startLimit;
  private LayoutContext endLimit;
  /**
   * Only ever set to true, so the trailing parse in advanceTo happens at most once per instance.
   */
  private boolean trailingBreakAdded = false;
  /**
   * Written by layoutItem on its fresh-layout path, from the child just laid out.
   */
  private int measuredWidth;

  public ParagraphLayouter(PageLayout layout)
  {
    super(layout);
    pendingItems = new ParagraphLayouter.LazyChildEnumerator(this);
  }

  @Override
  public void measure()
  {
    // The base measure runs first; every value below is then re-read from the PageLayout.
    super.measure();
    PageLayout localPageLayout = getLayoutSource();
    FontFamily fontFamily = localPageLayout.getFontSource().getFamily();
    // Metrics come from the first face name the font gives for this family, at the evaluated size
    // and style.
    FontMetrics fontMetrics = fontFamily.getMetrics(localPageLayout.getFont().getFaceNames(fontFamily)[0], getLayoutSource().getFont().size.evaluate(this), localPageLayout.getFont().getStyle());
    maxWidth = fontMetrics.getAscent();
    // With a descent of -200 this stores 200.
    minWidth = -fontMetrics.getDescent();
    lineBreaker = localPageLayout.getLineHeight().compute(this).getValue();
    leftMarginValue = localPageLayout.getMargins().left.evaluate(this);
    rightMarginValue = localPageLayout.getMargins().right.evaluate(this);
    // The top and bottom margins are later passed to the position tracker's enter and leave in
    // layoutItemsWith.
    inEnvironment = localPageLayout.getMargins().top.getLength().compute(this).getValue().evaluate(this);
    fontManager = localPageLayout.getMargins().bottom.getLength().compute(this).getValue().evaluate(this);
  }

  @Override
  public List<LayoutNode> layoutItems(LayoutState state, int area)
  {
    // The null start nodes, break and element send every child down layoutItem's fresh-layout
    // branch.
    return layoutItemsWith(state, area, null, null, null);
  }

  @Override
  public List<LayoutNode> layoutItemsWith(LayoutState state, int area,
      NodeStack startNodes, SetFFunction startBreak, LayoutElement inElement)
  {
    // Border flags and limits are cleared so each pass starts without marks from the previous one.
    resetState();
    PositionTracker lLength2 = createGroup(this).getPositionTracker();
    // Enter uses the top margin before the base layout, and leave uses the bottom margin after it;
    // the content box is taken between the two calls.
    lLength2.enter(inEnvironment, this);
    List<LayoutNode> result = super.layoutItemsWith(state, area, startNodes, startBreak, inElement);
    BlockLayout bl = ValueConverter.<BlockLayout>castTo(frameNode, BlockLayout.class);
    if (bl != null)
      bl.contentBox = l13p.lf(state.getBounds().getBottom(), lLength2.getPosition(this));
    lLength2.leave(fontManager, this);
    layoutTail();
    return result;
  }

  @Override
  protected List<LayoutNode> layoutItem(LayoutElement item, LayoutState where, LayoutState state,
     int area, NodeStack startNodes, SetFFunction startBreak, LayoutElement inElement)
  {
    // The shared state is overwritten from the caller's position on every item.
    state.copyFrom(where);
    // LineLayouter children get the indent; others get the block width unless its computed kind is
    // 9, in which case the copied width stays.
    if (ValueConverter.isInstanceOf(item, LineLayouter.class))
      state.setWidth(getIndent());
    else if (getLayoutSource().getBlockWidth().compute(this).getKind() != 9)
      state.setWidth(getLayoutSource().getBlockWidth().compute(this).getValue().evaluate(this));
    // Only the first node receives mode 16.
    if (item == nodes.get_Item(0))
      state.setMode(16);
    if (startNodes == null)
    {
      List<LayoutNode> result;
      result = item.layoutItems(state, area);
      // Line boxes report their state width; other children report the right edge of their bounds.
      if (ValueConverter.isInstanceOf(item, LineBoxLayout.class))
        measuredWidth = state.getWidth();
      else
        measuredWidth = state.getBounds().getRight();
      if (ValueConverter.isInstanceOf(item, BreakableItem.class))
        where.setBounds(where.getBounds().union(state.getBounds()));
      if (ValueConverter.isInstanceOf(frameNode, BlockLayoutBox.class))
        setMeasuredWidth(measuredWidth);
      return result;
    }
    // When resuming, a line layouter restarts from startBreak cast to SegmentLayout; other
    // children receive the full resume arguments.
    LineLayouter lineLayout = ValueConverter.<LineLayouter>castTo(item, LineLayouter.class);
    if (lineLayout != null)
      return lineLayout.layoutFrom(state, area, (SegmentLayout) startBreak);
    return  item.layoutItemsWith(state, area, startNodes, startBreak, inElement);
  }

  private void resetState()
  {
    hasLeftBorderSet = false;
    hasRightBorderSet = false;
    hasLeftAbsent = false;
    hasRightAbsent = false;
    startLimit = null;
    endLimit = null;
  }

  @Override
  public boolean advanceTo(int offset)
  {
    // Items queued by the parse listener are moved into the pending list before any are consumed.
    if (parseListener() != null)
      while (parseListener().hasNext())
        pendingItems.addObject(parseListener().next());
    boolean lastItemIsLineBreak = false;
    LayoutElement item = null;
    // This stays true only if the loop below takes no item.
    lastItemIsLineBreak = true;
    while (pendingItems.hasNext())
    {
      lastItemIsLineBreak = false;
      item = pendingItems.next();
      // A non-break tree node starts a LineLayouter run that may absorb the items after it.
      if (ValueConverter.isInstanceOf(item, TreeNode.class) && !ValueConverter.isInstanceOf(item, BreakNode.class))
        appendNode(createGroupFromNode(item));
      else
        appendNode(item);
      // Returns once enough nodes exist; offset 2 needs three nodes.
      if (offset < nodes.size())
        return true;
    }
    // No items were pending: parse a trailing '.' once to produce a final line
    if (lastItemIsLineBreak && ((PageLayout)symbolModules).getTypeCode() != /*'_'*/95 && !trailingBreakAdded)
    {
      trailingBreakAdded = true;
      PageLayout layout = (PageLayout)symbolModules;
      // The context is nested inside a parent context on the same layout, whose own parent is
      // null.
      ParseContext context = new ParseContext(layout, new ParseContext(layout, null));
      char[] text = new char[1];
      text[0] = /*'.'*/46;
      layout.parseText(text, 0, 1, context, null);
      layout.commitParseState(layout.getParseState());
      parseResult = layout.takeParseResult();
      // If parsing yielded a pending item, the stored parse result is dropped and the item becomes
      // a run flagged suppressed.
      if (pendingItems.hasNext())
      {
        item = pendingItems.next();
        parseResult = null;
        LineLayouter lLength = createGroupFromNode(item);
        lLength.setSuppressed(true);
        appendNode(lLength);
      }
    }
    // Returns false even when the trailing step appended a node.
    return false;
  }

  public int getSourceLength()
  {
    // Returns the same type code that advanceTo compares with 95.
    return ((PageLayout)symbolModules).getTypeCode();
  }

  private LineLayouter createGroupFromNode(LayoutElement startItem)
  {
    // Uses lineBreaker, maxWidth and minWidth, so measure must have run first.
    LineLayouter lineLayout = new LineLayouter(getLayoutSource(), lineBreaker, maxWidth, minWidth);
    List<LayoutElement> lList = new List<LayoutElement>();
    lList.addItem(startItem);
    while (pendingItems.hasNext())
    {
      LayoutElement item = pendingItems.next();
      // Tree nodes join the run. Inline breakable items go straight into this layouter's node list
      // and the scan continues. Anything else is pushed back for the next advanceTo and ends the
      // run.
      if (ValueConverter.isInstanceOf(item, TreeNode.class))
      {
        lList.addItem(item);
      }
      else if (!ValueConverter.isInstanceOf(item, BreakableItem.class) || !((BreakableItem)item).isInline())
      {
        pendingItems.pushBack();
        break;
      }
      else
      {
        appendNode(item);
      }
    }
    lineLayout.setItems(lList);
    return lineLayout;
  }

  @Override
  public Filter getLeftBorder()
  {
    // The border getters forward to the PageLayout; there is no bottom-border getter here.
    return getLayoutSource().getLeftBorder();
  }

  @Override
  public Filter getRightBorder()
  {
    return getLayoutSource().getRightBorder();
  }

  @Override
  public Filter getTopBorder()
  {
    return getLayoutSource().getTopBorder();
  }

  /**
   * The backing list grows on demand from owner.requestChildren, which is asked only for the
   * shortfall.
   */
  protected static class LazyChildEnumerator extends ItemEnumerator
  {
    private ParagraphLayouter owner;

    public LazyChildEnumerator(ParagraphLayouter lowner)
    {
      super(lowner);
      items = new List<LayoutElement>(10);
      owner = lowner;
    }

    @Override
    public boolean hasNext()
    {
      return (index < items.size() || fetchChildren(index));
    }

    protected boolean fetchChildren(int start)
    {
      List<LayoutElement> lChildList = null;
      // At index 4 with 3 items it asks for 2; a null reply adds nothing and the result is false.
      lChildList = owner.requestChildren(start + 1 - items.size());
      if (lChildList != null)
        items.addRange(lChildList);
      return (start < items.size());
    }

    @Override
    public void addChild(LayoutElement newItem)
    {
      items.addItem(newItem);
    }

    @Override
    public void addObject(Object xObj)
    {
      // Any object that is not a LayoutElement fails this cast with ClassCastException.
      LayoutElement newItem = (LayoutElement)xObj;
      addChild(newItem);
    }
  }

  @Override
  public <T> void layoutRun(ItemIterator<T> xEnum, LayoutState currentPosition)
  {
    // The render group exists before any child is laid out, so appendGroup calls from children are
    // kept.
    createContext((Group) null);
    if (currentPosition.getOffset() > 0)
      applyOffset(0.0, LayoutContext.fromOffset(currentPosition.getOffset()));
    LayoutElement onlyChild = null;
    LayoutState savedPosition = new LayoutState(0, null);
    savedPosition.setDirection(getLayoutSource().getDirection());
    savedPosition.setMode(currentPosition.getMode());
    // Line spacing is copied only when positive; otherwise it keeps the value from construction.
    if (currentPosition.getLineSpacing() > 0)
      savedPosition.setLineSpacing(currentPosition.getLineSpacing());
    List lChilds = new List<>();
    SetFFunction startBreak = null;
    SetFFunction endBreak = null;
    while (xEnum.hasNext())
    {
      SetFFunction segmentBreak = xEnum.next();
      if (segmentBreak.getIndex() >= 0)
      {
        if (startBreak == null)
          startBreak = segmentBreak;
        endBreak = segmentBreak;
      }
      SetFFunction linkedItem = segmentBreak;
      // A TreeNodeLink is replaced by its linked entry. An entry is kept if another element owns
      // it or it is a ContainerSegment, and onlyChild ends as the owner of the last kept entry.
      if (ValueConverter.isInstanceOf(segmentBreak, TreeNodeLink.class))
        linkedItem = (segmentBreak).getLinked();
      if (linkedItem != null && (linkedItem.getOwner() != this || ValueConverter.isInstanceOf(linkedItem, ContainerBase.ContainerSegment.class)))
      {
        lChilds.addItem(linkedItem);
        onlyChild = linkedItem.getOwner();
      }
    }
    beginLayout();
    setLimits(true, getStart(startBreak), getEnd(endBreak));
    ItemIterator lEnum = new ItemIterator<>(new ListNodeCursor<>(lChilds));
    LayoutElement item;
    while ((item = lEnum.nextItem()) != null)
    {
      // Flag 128 is set only for that owner, and only when the incoming position is last.
      savedPosition.setFlag(128, currentPosition.isLast() && item == onlyChild);
      savedPosition.setDirection(currentPosition.getDirection());
      // Incoming width 10000 with margins 500 and 300 gives children 9200.
      savedPosition.setWidth(currentPosition.getWidth() -
        leftMarginValue - rightMarginValue);
      item.layoutRun(lEnum, savedPosition);
    }
    setLimits(false, getStart(startBreak), getEnd(endBreak));
    switch (getLayoutSource().getLayoutMode())
    {
      case 39:
      case 135:
        // For layout modes 39 and 135 the group's bottom is recomputed from the tracker's current
        // position.
        renderContext.setBottom(l13p.lf(createGroup(this).getPositionTracker().getCurrent(), renderContext.getBottom()));
        break;
    }
    // Uses the limits that setBorder recorded while the children were laid out.
    AnnotationDictionaryWriter.applyLimits(renderContext, currentPosition.getMode(), startLimit, endLimit);
    // finishLayout needs the group, so it runs before the group is dropped; the next layoutRun
    // then builds a fresh group.
    finishLayout();
    renderContext = null;
    resetState();
    setLastSegment(endBreak);
  }

  @Override
  public Group createContext(Group context)
  {
    // The group is built and styled once. Border styles and widths use the flags as they stand at
    // that moment.
    if (renderContext == null)
    {
      renderContext = new RenderGroup();
      renderContext.setIndent(super.getIndent());
      renderContext.setLayer(getLayoutSource().getLayer());
      AnnotationDictionaryWriter.applyBackground(renderContext, getLayoutSource().getBackgroundColor(), getLayoutSource().getBackgroundImage());
      frameNode.attachGroup(renderContext);
      AnnotationDictionaryWriter.applyOpacity(renderContext, getLayoutSource().getOpacity());
      AnnotationDictionaryWriter.applyVisibility(renderContext, getLayoutSource().getVisibility());
      AnnotationDictionaryWriter.applyClip(renderContext, getLayoutSource().getClip());
      AnnotationDictionaryWriter.applyTransform(renderContext, getLayoutSource().getTransform(), this);
      AnnotationDictionaryWriter.applyLink(renderContext, getLayoutSource().getLink());
      AnnotationDictionaryWriter.applyBorderStyles(renderContext, getLayoutSource().getBorders(), hasLeftBorderSet, hasRightBorderSet, false, false, this);
      AnnotationDictionaryWriter.applyBorderWidths(renderContext, getLayoutSource().getBorders(), hasLeftAbsent, hasRightAbsent, false, false, this);
      AnnotationDictionaryWriter.applyMargins(renderContext, getLayoutSource().getBorders(), leftMarginValue, rightMarginValue, this);
      setContext(renderContext);
    }
    // Linking to the parent group runs on every call, including when the group already exists.
    if (getParentGroup() != null)
      setContextFrom(renderContext, getParentGroup(), getCurrentGroup());
    return renderContext;
  }

  public int getEntryCount()
  {
    // Returns 0 when there is no group or the group has no children list.
    if (renderContext == null)
      return 0;
    else if (renderContext.getChildren() == null)
      return 0;
    else
      return (renderContext.getChildren()).size();
  }

  @Override
  public void appendGroup(Group item)
  {
    // Groups arriving while no render group exists are dropped. Non-link groups are cast to
    // RenderGroup.
    if (renderContext != null)
    {
      GroupLink interim = ValueConverter.<GroupLink>castTo(item, GroupLink.class);
      if (interim != null)
        renderContext.addLink(interim);
      else
        renderContext.addGroup((RenderGroup)item);
    }
  }

  @Override
  protected void finishLayout()
  {
    // Borders are finished before the base finishLayout, and both are skipped when no group
    // exists.
    if (renderContext != null)
    {
      AnnotationDictionaryWriter.finishBorders(renderContext, getLayoutSource().getBorders(), this);
      super.finishLayout();
    }
  }

  public PageLayout getLayoutSource()
  {
    return (PageLayout)symbolModules;
  }

  public int computeCenter()
  {
    // Integer division: 800 + 100 - 200 = 700 gives 350.
    return (maxWidth + lineBreaker.getLineGap() - minWidth) / 2;
  }

  @Override
  public int getIndent()
  {
    // While a group exists its indent is used; createContext seeds that indent from the base
    // value.
    if (renderContext != null)
      return renderContext.getIndent();
    else
      return super.getIndent();
  }

  public int getMeasuredWidth()
  {
    return measuredWidth;
  }

  @Override
  public int getCurrentIndex()
  {
    // Returns -1 when no render group exists.
    if (renderContext != null)
      return renderContext.getBottom();
    else
      return -1;
  }

  @Override
  public boolean isSplittable()
  {
    return true;
  }

  public void setBorder(BorderSide side, LayoutContext style)
  {
    // Any side other than START sets the end limit.
    if (BorderSide.START == side)
      startLimit = style;
    else
      endLimit = style;
  }

  public void markLeftAbsent(BorderSide side, LayoutContext style)
  {
    // Only a null style marks anything; START sets hasLeftBorderSet and every other side sets
    // hasRightBorderSet.
    if (style == null)
      if (BorderSide.START == side)
        hasLeftBorderSet = true;
      else
        hasRightBorderSet = true;
  }

  public void markRightAbsent(BorderSide side, LayoutContext style)
  {
    // Only a null style marks anything; START sets hasLeftAbsent and every other side sets
    // hasRightAbsent.
    if (style == null)
    {
      if (BorderSide.START == side)
        hasLeftAbsent = true;
      else
        hasRightAbsent = true;
    }
  }

  @Override
  public boolean isBlock()
  {
    return true;
  }

  @Override
  protected void setYOffset(int offset)
  {
    // Both margins are added, so offset 100 with margins 500 and 300 stores 900.
    yOffset = offset;
    yOffset += leftMarginValue + rightMarginValue;
  }
}
