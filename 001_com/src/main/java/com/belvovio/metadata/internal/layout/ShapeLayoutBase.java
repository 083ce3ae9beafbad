package com.belvovio.metadata.internal.layout;

import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutElement;
import com.belvovio.metadata.internal.c.a.s.internal.pagelayout.LeafNode;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutContext;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutEntry;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutContainer;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutList;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutHelper;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.SpacerItem;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.IndentItem;
import com.belvovio.metadata.internal.core.engine.render.internal.targets.LayoutTarget;
import com.belvovio.metadata.internal.core.engine.render.internal.format.BorderSettings;
import com.belvovio.metadata.internal.core.engine.render.internal.steps.ItemIterator;
import com.belvovio.metadata.internal.core.engine.render.internal.steps.LayoutStep;
import com.belvovio.metadata.internal.core.engine.render.internal.drawing.Canvas;
import com.belvovio.metadata.internal.core.engine.render.internal.model.RunListener;
import com.belvovio.metadata.internal.core.engine.render.internal.metrics.TextMetrics;
import com.belvovio.metadata.internal.core.engine.render.internal.convert.ByteConverter;
import com.belvovio.metadata.internal.core.engine.render.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.engine.render.ms.System.IntegerConverter;

/**
 * Base class for the shape layout models
 */
public abstract class ShapeLayoutBase extends LayoutElement implements ShapeLayout {
    /**
     * The target layout area reference
     */
    protected LayoutTarget target = null;
    
    /**
     * The target border settings reference
     */
    protected BorderSettings borderSettings = null;
    
    /**
     * The layout style information
     */
    protected StyleInfo styleInfo = null;
    
    /**
     * The model state flag
     */
    protected boolean dirty = false;
    
    /**
     * The active layout state
     */
    protected LayoutState context = null;

    /**
     * Initializes a new instance of ShapeLayoutBase
     * @param obj The source object
     */
    public ShapeLayoutBase(RunListener obj) {
        super(obj);
    }

    /**
     * Initializes a new instance of ShapeLayoutBase
     */
    public ShapeLayoutBase() {
    }
    
    /**
     * Resolves a layout target
     * @param context The active layout context
     * @return The resolved layout target
     */
    public LayoutTarget resolveTarget(LayoutContext context) {
        // Returns the stored target whatever the context; format calls this and ends the element
        // at once when it yields null.
        return this.target;
    }
    
    /**
     * Sets the target layout area reference
     * @param value The source target layout area reference
     */
    public final void setTarget(LayoutTarget value) {
        target = value;
    }
    
    /**
     * Does nothing for shapes
     * @param canvas The associated canvas
     */
    @Override
    public void applyCanvas(Canvas canvas) {
    }

    /**
     * Returns no canvas for shapes
     */
    @Override
    public Canvas transformCanvas(Canvas source) { 
        return null; 
    }
    
    /**
     * Sets the target border settings reference
     * @param value The source border settings reference
     */
    protected final void setBorderSettings(BorderSettings value) {
        borderSettings = value;
    }

    /**
     * Creates a new instance of the text metrics object from the current target
     * @param styleId The associated style id (not used here)
     */
    protected TextMetrics createStyle(int styleId) {
        // Needs the target to be set, which format does before calling this. The styleId argument
        // is ignored.
        return TextMetrics.create(target.getFormat());
    }

    /**
     * Lays out the target and consumes the item sequence
     * @param items The associated layout item sequence
     * @param context The active layout context
     */
    @Override
    public void arrange(ItemIterator<LayoutEntry> items, LayoutContext context)  {
        this.prepareLayout();

        // gets the current layout target
        LayoutTarget activeTarget = this.getTarget();
        // A target whose content width and height are both zero or less gets no style, offsets,
        // borders or tracking. The item sequence is still drained below.
        if (activeTarget.getContentWidth() > 0 || activeTarget.getContentHeight() > 0) {
            // applies the active style to the layout target
            this.applyStyle(activeTarget, context);

            // applies the currently active offsets to the layout target
            this.applyOffsets(activeTarget, context);

            // applies the target border
            if (borderSettings != null) {
                // Border lines are added only together with the borders, and only once border
                // settings have been set, as PictureLayoutBase.initialize does.
                LayoutHelper.applyBorders(activeTarget, borderSettings, false, false, this);
                LayoutHelper.applyBorderLines(activeTarget, borderSettings, this);
            }

            frameTracker.track(activeTarget);            
        }

        // consumes the remaining sequence contents
        while (items.hasNext()) {
            // Drains every remaining entry, so the iterator is always exhausted on return whether
            // or not the target was laid out.
            items.next();
        }
    }
    
    /**
     * Gets the active layout target
     * @return The active layout target
     */
    protected LayoutTarget getTarget() {
        return this.target;
    }

    /**
     * Applies the active style to the specified layout target
     * @param target The layout target reference
     * @param context The layout context description
     */
    protected final void applyStyle(LayoutTarget target, LayoutContext context) {
        // Needs styleInfo from format. Before format runs it is null and this throws
        // NullPointerException. The context argument is not used.
        target.setStyle(this.styleInfo.getStyleCode());
    }

    /**
     * Gets the style information for the layout
     * @param context The active layout context
     * @return The style information object
     */
    protected StyleInfo createStyleInfo(LayoutContext context) {
        // The base style comes straight from the context. PictureLayoutBase builds its own style
        // with this one as its parent.
        return context.getStyleInfo();
    }

    /**
     * Applies the active offsets to the specified layout target
     * @param target The layout target reference
     * @param context The active layout context
     */
    protected final void applyOffsets(LayoutTarget target, LayoutContext context) {
        // Reads the text metrics of the layout state created in format, not the passed context, so
        // format must have run first.
        double shift = context.getVerticalShift();
        int offset = 0;
        // A negative shift scales the lower extent and a positive one the upper extent. A zero
        // shift leaves the offset at 0.
        if (shift < 0) {
            offset += ByteConverter.af((shift * this.context.textMetrics.getLowerExtent()), 14);
        } else if (shift > 0) {
            offset += ByteConverter.af((shift * this.context.textMetrics.getUpperExtent()), 14);
        }

        // setting computed offset to the target
        target.setLineHeight(this.context.textMetrics.getLineHeight() + offset);
        target.setBaselineOffset(offset);
    }

    /**
     * Formats the source element object for layout
     *
     * @param context    The active layout context
     * @param styleId    The associated style id
     * @return The layout item information
     */
    @Override
    public ItemList<LayoutStep> format(LayoutContext context, int styleId) {
        // resolves target and returns if failed
        this.target = resolveTarget(context);            
        // An unresolved target ends this element: it is marked finished and callers get null
        // instead of an item list.
        if (this.target == null) {
            setFinished(true);
            return null;
        }
        
        // gets the active style information
        this.styleInfo = this.createStyleInfo(context);

        // gets the active text metrics provider
        TextMetrics textMetrics = this.createStyle(context.getStyleId());
            
        // creates a new layout state
        this.context = new LayoutState((short)0, textMetrics, false, this.styleInfo);
            
        // creates a new layout item list container
        LayoutContainer result = new LayoutList();

        // add required leading non-inline items to the specified sequence
        addLeadingItems(result);

        // adds a new inline item to the specified sequence
        result.addItem(new LayoutItem(this.context.textMetrics.getLineHeight(), this.styleInfo, createEntry(new LeafNode(this, 0)), false));

        // add required trailing non-inline items to the specified sequence
        addTrailingItems(result);
            
        // Marking finished makes fit return null until checkLimit clears the flag.
        setFinished(true);

        // wraps the container into the result list
        ItemList<LayoutStep> boxedResult = new ItemList<LayoutStep>();
        // The whole sequence goes in as one container, so the returned list always holds exactly
        // one entry.
        boxedResult.addItem(result);
        return boxedResult;
    }

    /**
     * Returns the specified item list as is
     * @param items The source layout item list
     * @return The same layout item list
     */
    @Override
    public ItemList<LayoutStep> flatten(ItemList<LayoutStep> items)  {
        // Shapes need no flattening, so the same list instance is returned.
        return items;
    }

    /**
     * Delegates to {@link #flatten(ItemList)}
     * @param items The source layout item list
     * @param styleId The associated styleId
     * @return The resulting layout item list
     */
    @Override
    public ItemList<LayoutStep> wrap(ItemList<LayoutStep> items, int styleId) {
        return flatten(items);
    }

    /**
     * Gets the string to describe the specified LayoutEntry model
     * @param entry The source LayoutEntry model
     * @return The entry value in string format
     */
    @Override
    public String describe(LayoutEntry entry){
        return IntegerConverter.EMPTY;
    }

    /**
     * Does nothing for shapes
     * @param entry The target LayoutEntry model
     * @param cursor The offset cursor value
     */
    @Override
    public void applyCursor(LayoutEntry entry, OffsetCursor cursor) {

    }

    /**
     * Resets the finished state
     * @param items The source layout item list
     * @return always false
     */
    @Override
    public boolean checkLimit(ItemList<LayoutStep> items) {
        // Clearing the flag lets the next fit call produce items again. No break is ever inserted,
        // so the result is always false.
        setFinished(false);
        return false;
    }

    /**
     * Delegates to {@link #checkLimit(ItemList)}
     * @param items The source item list
     * @param styleId The associated styleId
     * @return always false
     */
    @Override
    public boolean insertBreaks(ItemList<LayoutStep> items, int styleId) {
        return checkLimit(items);
    }

    /**
     * Fits the passed layout elements inside a new layout target
     * @param items The source list of layout elements
     * @param depth The value passed on to {@link #fit(ItemList, int)}
     * @param styleId The associated styleId (not used here)
     * @return The laid layout elements
     */
    @Override
    public final ItemList<LayoutStep> refit(ItemList<LayoutStep> items, int depth, int styleId)  {
        // depth is handed to fit as its styleId, which fit does not read in this class.
        return fit(items, depth);
    }

    /**
     * Fits the passed layout elements inside a new layout target
     * @param items The source list of layout elements
     * @param styleId The associated styleId
     * @return The laid layout elements, or null when the layout is already finished
     */
    @Override
    public ItemList<LayoutStep> fit(ItemList<LayoutStep> items, int styleId) {
        // Must only run after format, which creates the layout state read below. Once this
        // produces items it finishes the element again.
        if (isFinished()) {
            return null;
        }

        // creates a new layout item list container
        ItemList<LayoutStep> boxedResult = new ItemList<LayoutStep>();

        // add required leading non-inline items to the specified sequence
        addLeadingItems(boxedResult);

        // adds a new inline item to the specified sequence
        boxedResult.addItem(new LayoutItem(context.textMetrics.getLineHeight(), context.styleDescriptor, createEntry(new LeafNode(this, 0)), true));

        // add required trailing non-inline items to the specified sequence
        addTrailingItems(boxedResult);
  
        // Unlike format, the items go straight into the returned list with no container, and the
        // inline item is built with its flag set.
        setFinished(true);
            
        // returns the laid elements
        return boxedResult;
    }

    /**
     * Adds leading non-text items to the specified layout item sequence
     * @param layoutItems The target layout item list
     */
    protected void addLeadingItems(ItemList<LayoutStep> layoutItems)
    {
        // adds leading space to the specified sequence
        if (borderSettings != null) {
            // Leading space is the border width plus the padding: width 2 and padding 3 give an
            // indent of 5. With no border settings, or a total of 0 or less, nothing is added.
            int offset = borderSettings.getLeadingWidth(false) + borderSettings.getLeadingPadding(false, this);
            if (offset > 0) {
                // The spacer always precedes the indent. Both hang on a leaf at -1, unlike the
                // inline item's leaf at 0.
                layoutItems.addItem(new SpacerItem(0, 1000, false, new LeafNode(this, -1), true));
                layoutItems.addItem(new IndentItem(offset, 0, 0, new LeafNode(this, -1), true));
            }
        }
    }

    /**
     * Adds trailing non-text items to the specified layout item sequence
     * @param layoutItems The target layout item list
     */
    protected void addTrailingItems(ItemList<LayoutStep> layoutItems) {
        // adds trailing space to the specified sequence
        if (borderSettings != null) {
            // Same rule as the leading side, using the trailing width and padding.
            int offset = borderSettings.getTrailingWidth(false) + borderSettings.getTrailingPadding(false, this);
            if (offset > 0) {
                layoutItems.addItem(new SpacerItem(0, 1000, false, new LeafNode(this, -1), true));
                layoutItems.addItem(new IndentItem(offset, 0, 0, new LeafNode(this, -1), true));
            }
        }
    }


    // Represents the layout state
    protected static class LayoutState {
        /**
         * The style id
         */
        public short styleId;

        /**
         * The text metrics object
         */
        public TextMetrics textMetrics;

        /**
         * The state flag
         */
        public boolean flag;

        /**
         * The associated style descriptor
         */
        public StyleInfo styleDescriptor;
        
        /**
         * Creates a new instance of the layout state object
         * @param styleId The style id
         * @param textMetrics The text metrics object
         * @param flag The state flag
         * @param styleDescriptor The layout style descriptor
         */
        public LayoutState(short styleId, TextMetrics textMetrics, boolean flag, StyleInfo styleDescriptor) {
            // Holds the metrics and style captured by format, which later fit and applyOffsets
            // calls read back.
            this.styleId = styleId;
            this.textMetrics = textMetrics;
            this.flag = flag;
            this.styleDescriptor = styleDescriptor;
        }        
    }
    
}
