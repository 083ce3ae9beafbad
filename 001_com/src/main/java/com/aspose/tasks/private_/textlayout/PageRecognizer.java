/*
 * Turns a group of laid-out page elements into a tree of text blocks and passes each page, and
 * each nested group, to a strategy chosen by the settings' mode. analyzePage builds the raw
 * layout, then either rasterises element boxes into an occupancy grid and regroups them by split
 * regions (mode 1) or cleans, routes and flattens the layout (other modes). recognize and
 * recognizeRecursive walk the group hierarchy depth first, feeding each analysed page to the
 * strategy in that order. The constructor writes the options into the shared Config singleton,
 * which later static steps read to decide on cleanup, normalisation and bounds handling.
 */
package com.aspose.tasks.private_.textlayout;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.grouping.LayoutCleaner;
import com.aspose.tasks.private_.grouping.RouteBuilder;
import com.aspose.tasks.private_.grouping.TreeSimplifier;
import com.aspose.tasks.private_.bl9.LayoutDocument;
import com.aspose.tasks.private_.bl9.RenderCommand;
import com.aspose.tasks.private_.layout.Block;
import com.aspose.tasks.private_.layout.Cell;
import com.aspose.tasks.private_.layout.CompositeTextGrouping;
import com.aspose.tasks.private_.layout.ElementRow;
import com.aspose.tasks.private_.layout.EmptyNode;
import com.aspose.tasks.private_.layout.FloatingImage;
import com.aspose.tasks.private_.layout.QuadTreeBuilder;
import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.layout.TextLayoutBuilder;
import com.aspose.tasks.private_.dmo.BoundsCalculator;
import com.aspose.tasks.private_.et3.ColorRounding;
import com.aspose.tasks.private_.oi0.Config;
import com.aspose.tasks.private_.oi0.LayoutGroup;
import com.aspose.tasks.private_.oi0.RecognitionSettings;
import com.aspose.tasks.private_.oi0.RegionNode;
import com.aspose.tasks.private_.oi0.RegionSplitter;
import com.aspose.tasks.private_.t69.ElementIterator;
import com.aspose.tasks.private_.t69.ElementList;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.zw8.AbsFunction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the output document, the layout state that wraps it, the mode-specific strategy and the
 * settings; close releases all four, so an instance can't be used afterwards.
 */
public class PageRecognizer implements Copyable {
   private LayoutDocument store;
   private LayoutState context;
   private BlobFunction strategy;
   private RecognitionSettings settings;

   /**
    * Config is a process-wide singleton, so constructing a recognizer changes the options seen by
    * every later analysis, including other instances. Any mode other than 1 forces strict mode on
    * the given settings object.
    */
   public PageRecognizer(RecognitionSettings settings) {
      this.settings = settings;
      Config.getInstance().setOptions(this.settings.getOptions());
      if (this.settings.getMode() != 1) {
         this.settings.setStrict(true);
      }

      this.store = new LayoutDocument();
      this.context = new LayoutState(this.store);
      this.context.setPageSettings(this.settings.getPageSettings());
      this.context.setMode(this.settings.getMode());
      // Must run after the context is configured, because the strategy is built around this
      // context.
      this.initStrategy();
   }

   /**
    * Walks every cell of the builder and records its bounds twice: as a plain box for rasterising,
    * and as a quad-tree item paired with the element. Separate copies keep the two lists from
    * sharing one Bounds instance. Both lists come out in the same order.
    */
   private static List<Bounds> collectBoxes(TextLayoutBuilder builder, List<QuadTreeBuilder.Item> items) {
      List boxes = new LinkedList();
      ElementIterator iterator = builder.elementIterator();

      while(iterator.hasNext()) {
         Cell cell = (Cell)iterator.next();
         boxes.add(cell.getItem().getBounds().copy());
         items.add(new QuadTreeBuilder.Item(cell.getItem().getBounds().copy(), cell.getItem()));
      }

      return boxes;
   }

   /**
    * Walks the region tree from the splitter and turns each region into one Block of the elements
    * the quad tree finds intersecting its area.
    */
   private static void collectRegion(RegionNode node, QuadTreeBuilder tree, TextLayoutBuilder target) {
      Bounds area = Bounds.fromEdges((float)AbsFunction.toDouble(node.bounds.getTop()), (float)AbsFunction.toDouble(node.bounds.getLeft()), (float)AbsFunction.toDouble(node.bounds.getBottom()), (float)AbsFunction.toDouble(node.bounds.getRight()));
      // A node lacking either child counts as a leaf here, so a node with a single child yields a
      // block and is still descended into. A leaf whose area hits nothing still adds an empty
      // Block.
      if (node.first == null || node.second == null) {
         ElementList found = new ElementList();
         tree.findIntersecting(area.copy(), found);
         float bottom = area.getBottom();
         float right = area.getRight();
         float top = area.getTop();
         float left = area.getLeft();
         Block block = new Block();
         Iterator iterator = found.iterator();

         while(iterator.hasNext()) {
            TextGroupingBase element = (TextGroupingBase)iterator.next();
            block.add(element);
            bottom = MathUtil.min(bottom, element.getBounds().getTop());
            right = MathUtil.min(right, element.getBounds().getLeft());
            top = MathUtil.max(top, element.getBounds().getBottom());
            left = MathUtil.max(left, element.getBounds().getRight());
         }

         target.add((TextGroupingBase)block);
      }

      if (node.first != null) {
         collectRegion(node.first, tree, target);
      }

      if (node.second != null) {
         collectRegion(node.second, tree, target);
      }

   }

   /**
    * group.prepare() must run before the elements are read. Large layouts of more than 500 entries
    * are reduced before the builder is made from the layout's blocks and entries.
    */
   static FloatingImage analyzePage(LayoutGroup group, float width, float height, int mode, boolean splitColumns, boolean splitRows, PageRecognizer recognizer) {
      group.prepare();
      TextLayoutBuilder.LayoutVisitor visitor = TextLayoutBuilder.build(group.getElements(), width, recognizer, group.getTransform());
      if (visitor.getLayout().getCount() > 500) {
         LayoutReducer.reduce(visitor.getLayout());
      }

      TextLayoutBuilder builder = new TextLayoutBuilder(group.getElements(), mode, visitor.getLayout().getBlocks(), visitor.getLayout().getEntries(), splitColumns, splitRows);
      FloatingImage page;
      // Mode 1 regroups elements by page geometry instead of by the builder's own grouping.
      if (mode == 1) {
         QuadTreeBuilder tree = new QuadTreeBuilder();
         LinkedList items = new LinkedList();
         List boxes = collectBoxes(builder, items);
         tree.build(items);
         // Grid size is the page size converted to whole units, so rows follow height and columns
         // follow width.
         int rows = AbsFunction.toInt(height);
         int columns = AbsFunction.toInt(width);
         // Occupancy grid: a cell is 1 where an element box covers it.
         byte[][] grid = new byte[rows][columns];
         List rectangles = new LinkedList();
         Iterator boxIterator = boxes.iterator();

         while(boxIterator.hasNext()) {
            Bounds box = (Bounds)boxIterator.next();
            Rectangle2 rect = Rectangle2.fromEdges(AbsFunction.toInt(box.getTop()), AbsFunction.toInt(box.getLeft()), AbsFunction.toInt(box.getBottom()), AbsFunction.toInt(box.getRight())).copy();
            rectangles.add(rect.copy());

            // Both edges are inclusive. A box with top 2 and bottom 4 marks rows 2, 3 and 4. Cells
            // outside the grid are dropped, so boxes partly off the page are clipped, not
            // rejected.
            for(int row = rect.getTop(); row <= rect.getBottom(); ++row) {
               for(int column = rect.getLeft(); column <= rect.getRight(); ++column) {
                  if (row >= 0 && row < rows && column >= 0 && column < columns) {
                     grid[row][column] = 1;
                  }
               }
            }
         }

         RegionSplitter splitter = new RegionSplitter();
         splitter.split(grid);
         TextLayoutBuilder regions = new TextLayoutBuilder();
         collectRegion(splitter.root, tree, regions);
         // From here on the region blocks replace the original grouping.
         builder = regions;
         // EmptyNodes in the raw layout that no region block covers are marked standalone before
         // the route is built.
         flagUnmatched(visitor.getLayout(), regions);
         RouteBuilder routeBuilder = new RouteBuilder();
         page = routeBuilder.buildRoute(builder);
         TreeSimplifier.simplify(page);
         // Only this branch attaches the raw layout to the page; both branches attach the spatial
         // data.
         page.attachLayout(visitor.getLayout());
         page.attachSpatial(visitor.getSpatial());
      } else {
         if (Config.getInstance().getOptions().isCleanupEnabled()) {
            LayoutCleaner.cleanupLines(builder);
            LayoutCleaner.cleanupWords(builder);
         }

         FloatingImage rawTree = buildTree(builder, visitor.getLayout());
         page = flatten(rawTree);
         page.attachSpatial(visitor.getSpatial());
      }

      return page;
   }

   /**
    * Order matters: unmatched EmptyNodes in layout are flagged against builder before layout is
    * merged into it, so the query never finds the nodes themselves.
    */
   private static FloatingImage assemblePage(TextLayoutBuilder builder, TextLayoutBuilder layout, TextLayoutBuilder children) {
      flagUnmatched(layout, builder);
      builder.addAll(layout);
      if (Config.getInstance().getOptions().isCleanupEnabled()) {
         LayoutCleaner.mergeOverlaps(builder);
      }

      LayoutCleaner.sortElements(builder);
      // Composites overlapping any child target are replaced by their own elements before the
      // targets are added. When called from buildTree the children builder is empty, so both steps
      // do nothing.
      replaceWithChildren(builder, children);
      builder.addAll(children);
      RouteBuilder routeBuilder = new RouteBuilder();
      FloatingImage page = routeBuilder.buildRoute(builder);
      if (Config.getInstance().getOptions().isCleanupEnabled()) {
         TreeSimplifier.mergeAll(page);
      }

      if (Config.getInstance().getOptions().isNormalizationEnabled()) {
         // normalize returns a page that replaces the routed one.
         page = TreeSimplifier.normalize(page);
      }

      return page;
   }

   /**
    * For every cell of source whose item is an EmptyNode with non-empty bounds, sets standalone
    * when the query of reference with 0.75 returns no results. Nodes with empty bounds and
    * non-EmptyNode items are left unchanged.
    */
   private static void flagUnmatched(TextLayoutBuilder source, TextLayoutBuilder reference) {
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         Cell cell = (Cell)iterator.next();
         EmptyNode node = (EmptyNode)ColorRounding.tryCast(cell.getItem(), EmptyNode.class);
         if (node != null && !node.getBounds().isEmpty() && !reference.query(node.getBounds().copy(), 0.75F).hasResults()) {
            node.setStandalone(true);
         }
      }

   }

   /**
    * For each target, removes every CompositeTextGrouping cell of builder whose bounds intersect
    * the target and keeps that composite's elements. Non-composite hits stay in place.
    */
   private static void replaceWithChildren(TextLayoutBuilder builder, TextLayoutBuilder targets) {
      TextLayoutBuilder children = new TextLayoutBuilder();
      Iterator iterator = targets.iterator();

      while(iterator.hasNext()) {
         Cell target = (Cell)iterator.next();
         Iterator hitIterator = builder.getIntersecting(target.getItem().getBounds().copy()).iterator();

         while(hitIterator.hasNext()) {
            Cell hit = (Cell)hitIterator.next();
            CompositeTextGrouping composite = (CompositeTextGrouping)ColorRounding.tryCast(hit.getItem(), CompositeTextGrouping.class);
            if (composite != null) {
               Iterator childIterator = composite.iterator();

               while(childIterator.hasNext()) {
                  Cell child = (Cell)childIterator.next();
                  children.add(child.getItem());
               }

               hit.remove();
            }
         }
      }

      // The elements are added only after all targets are processed, so later target queries don't
      // hit elements freed by earlier ones.
      builder.addAll(children);
   }

   private static FloatingImage buildTree(TextLayoutBuilder builder, TextLayoutBuilder layout) {
      TextLayoutBuilder children = new TextLayoutBuilder();
      return assemblePage(builder, layout, children);
   }

   /**
    * Mode 0 selects the flow strategy and mode 1 MetafileRecord; any other mode throws before a
    * strategy exists. The strategy options are applied only after the switch chooses a strategy.
    */
   private void initStrategy() {
      switch(this.settings.getMode()) {
      case 0:
         this.strategy = new FlowLayoutStrategy(this.context);
         break;
      case 1:
         this.strategy = new MetafileRecord(this.context);
         break;
      default:
         throw new ArgumentNullException2("Please report exception.");
      }

      this.strategy.configure(this.settings.getStrategyOptions());
   }

   private FloatingImage processPage(LayoutGroup group, float width, float height, PageRecognizer recognizer) {
      return analyzePage(group, width, height, this.settings.getMode(), this.settings.isSplitColumns(), this.settings.isSplitRows(), recognizer);
   }

   /**
    * Copies the tree into a single-level page, recursing into nested pages and adding each
    * flattened result with addGroup. mergeListItems then runs at every level, nested ones first.
    */
   private static FloatingImage flatten(FloatingImage source) {
      FloatingImage result = new FloatingImage(false);
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         Cell cell = (Cell)iterator.next();
         if (cell.getItem() instanceof FloatingImage) {
            FloatingImage nested = flatten((FloatingImage)cell.getItem());
            result.addGroup(nested);
         } else {
            result.add(cell.getItem());
         }
      }

      mergeListItems(result);
      return result;
   }

   /**
    * Rebuilds the page's items in the same order, splitting any Block that holds an EmptyNode. The
    * other items are kept as they are.
    */
   private static void mergeListItems(FloatingImage page) {
      TextLayoutBuilder items = new TextLayoutBuilder();
      Iterator iterator = page.iterator();

      while(iterator.hasNext()) {
         Cell cell = (Cell)iterator.next();
         Block block = (Block)ColorRounding.tryCast(cell.getItem(), Block.class);
         if (block != null) {
            boolean hasStandalone = false;
            Iterator blockIterator = ((Block)cell.getItem()).iterator();

            while(blockIterator.hasNext()) {
               Cell entry = (Cell)blockIterator.next();
               if (entry.getItem() instanceof EmptyNode) {
                  hasStandalone = true;
                  break;
               }
            }

            // Runs of other elements become new Blocks, and each EmptyNode becomes its own item. A
            // block with rows [a, E] and [b, c] gives Block[a], E, Block[b, c]. current isn't
            // reset at a row end, so a run can span rows.
            if (hasStandalone) {
               Block current = new Block();

               for(int row = 0; row < block.getRowCount(); ++row) {
                  ElementRow elements = block.getRow(row);

                  for(int index = 0; index < elements.getElementCount(); ++index) {
                     TextGroupingBase element = elements.getElement(index);
                     if (element instanceof EmptyNode) {
                        if (current.getCount() != 0) {
                           items.add((TextGroupingBase)current);
                           current = new Block();
                        }

                        items.add(element);
                     } else {
                        current.add(element);
                     }
                  }
               }

               if (current.getCount() != 0) {
                  items.add((TextGroupingBase)current);
               }

               // The original block is emptied because its elements now live in the new items.
               block.clear();
            } else {
               items.add(cell.getItem());
            }
         } else {
            items.add(cell.getItem());
         }
      }

      // The page is refilled only after iteration finishes, so the page is not changed while it is
      // being iterated.
      page.clear();
      page.addAll(items);
   }

   /**
    * Handles the top-level group. Unlike nested groups, it is not wrapped in enterGroup and
    * exitGroup.
    */
   public void recognize(LayoutGroup group, IntSize size) {
      FloatingImage page = this.processPage(group, size.getWidth(), size.getHeight(), this);
      // Bounds mode 0 uses only the analysed page's bounds. Any other mode widens them by union
      // with bounds computed from the raw group elements. The result is stored under the page
      // index.
      if (Config.getInstance().getOptions().getBoundsMode() == 0) {
         this.strategy.setPageArea(size.getIndex(), page.getBounds().copy());
      } else {
         BoundsCalculator calculator = new BoundsCalculator();
         this.strategy.setPageArea(size.getIndex(), Bounds.union(calculator.calculate(group.getElements()).copy(), page.getBounds().copy()).copy());
      }

      if (!this.strategy.process(page)) {
         throw new ArgumentNullException2("Please report exception. Page recognition failed.");
      } else {
         // Children are handled only after the parent page succeeds, and they reuse the page size
         // of this call.
         Iterator iterator = group.getChildren().iterator();

         while(iterator.hasNext()) {
            LayoutGroup child = (LayoutGroup)iterator.next();
            this.recognizeRecursive(child, size.getWidth(), size.getHeight());
         }

      }
   }

   /**
    * Processes a nested group and its descendants depth first. Each group's strategy call sits
    * between enterGroup and exitGroup, so the strategy sees the nesting.
    */
   void recognizeRecursive(LayoutGroup group, float width, float height) {
      RenderCommand command = null;

      try {
         FloatingImage page = this.processPage(group, width, height, this);
         // Groups with an opacity equal to 0 skip enterGroup. The finally block tests the same
         // condition, so enter and exit stay paired even when processing throws.
         if (!group.hasOpacity() || !FloatUtil.areEqual(group.getOpacity(), 0.0F)) {
            command = this.strategy.enterGroup(group);
         }

         if (!this.strategy.process(page)) {
            throw new ArgumentNullException2("Please report exception. Page recognition failed.");
         }

         Iterator iterator = group.getChildren().iterator();

         while(iterator.hasNext()) {
            LayoutGroup child = (LayoutGroup)iterator.next();
            this.recognizeRecursive(child, width, height);
         }
      } finally {
         if (!group.hasOpacity() || !FloatUtil.areEqual(group.getOpacity(), 0.0F)) {
            this.strategy.exitGroup(command);
         }

      }

   }

   /**
    * Returns the container held by the layout state, which is not necessarily the store field
    * returned by getStore.
    */
   public LayoutDocument getOutput() {
      return this.context.getContainer();
   }

   public LayoutDocument getStore() {
      return this.store;
   }

   /**
    * Releases the context before dropping the reference. Afterwards every method that uses these
    * fields would fail on null.
    */
   @Override
   public void close() {
      this.store = null;
      this.context.release();
      this.context = null;
      this.strategy = null;
      this.settings = null;
   }
}
