package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemCollection;
import com.belvovio.metadata.internal.c.a.s.internal.items.Item;
import com.belvovio.metadata.internal.c.a.s.internal.items.StyleCache;

/// <summary>
/// Context that contains style informaion.
/// </summary>
public class StyleContext {
    /// <summary>
    /// Linked node.
    /// </summary>
    private LayoutNode node;
    /// <summary>
    /// Cached collection.
    /// </summary>
    private com.belvovio.metadata.internal.core.Collections.Generic.ItemCollection<com.belvovio.metadata.internal.c.a.s.internal.items.Item> cachedItems = null;
    /// <summary>
    /// Styles.
    /// </summary>
    private com.belvovio.metadata.internal.c.a.s.internal.formatting.StyleSettings styleSettings = null;
    /// <summary>
    /// The key of this style.
    /// </summary>
    private com.belvovio.metadata.internal.c.a.s.internal.keys.StyleKey styleKey = null;
    /// <summary>
    /// Current frame.
    /// </summary>
    private com.belvovio.metadata.internal.c.a.s.internal.pagelayout.Frame frame = null;
    /// <summary>
    /// Item source.
    /// </summary>
    private ItemsSource itemsSource;
    /// <summary>
    /// Indicates whether a wrapper was found among the parents.
    /// </summary>
    private boolean hasWrapper = false;

    /**
     * Records where resolveItems found its result: 0 for nothing, 1 for cache, 2 for own items, 3
     * for the style cache and 4 for the frame.
     */
    private int sourceKind = 0;

    /// <summary>
    /// Linked node.
    /// </summary>
    public final LayoutNode getNode() {
        return node;
    }

    /// <summary>
    /// Cached collection.
    /// </summary>
    public final com.belvovio.metadata.internal.core.Collections.Generic.ItemCollection<com.belvovio.metadata.internal.c.a.s.internal.items.Item> getCachedItems() {
        return cachedItems;
    }
    /**
     * A non-null value makes resolveItems return it before it tries any other source.
     */
    public final void setCachedItems(com.belvovio.metadata.internal.core.Collections.Generic.ItemCollection<com.belvovio.metadata.internal.c.a.s.internal.items.Item> value) {
        cachedItems = value;
    }

    /// <summary>
    /// Styles.
    /// </summary>
    public final com.belvovio.metadata.internal.c.a.s.internal.formatting.StyleSettings getStyleSettings() {
        return styleSettings;
    }

    /// <summary>
    /// The key of this style.
    /// </summary>
    public final com.belvovio.metadata.internal.c.a.s.internal.keys.StyleKey getStyleKey() {
        return styleKey;
    }

    /// <summary>
    /// Current frame.
    /// </summary>
    public final com.belvovio.metadata.internal.c.a.s.internal.pagelayout.Frame getFrame() {
        return frame;
    }

    /// <summary>
    /// Indicates whether a wrapper was found among the parents.
    /// </summary>
    public final boolean getHasWrapper() {
        return hasWrapper;
    }

    /// <summary>
    /// Creates layout context.
    /// </summary>
    /// <param name="node">Layout node to inspect.</param>
    public StyleContext(LayoutNode node) {
        // Every lookup runs once here, so later changes to the tree are not reflected. The node
        // must be non-null, because findFrame calls getParent on it.
        this.node = node;
        // The style key and style settings lookups test the node itself first; the frame, items
        // source and wrapper lookups start at its parent.
        styleKey = findStyleKey(this.node);
        styleSettings = findStyleSettings(this.node);
        frame = findFrame(this.node);
        itemsSource = findItemsSource(this.node);
        hasWrapper = findWrapper(this.node) != null;
    }

    /// <summary>
    /// Return nesting level for source node.
    /// </summary>
    public final int getNestingLevel() {
        // Each step in this chain is dereferenced without a null check.
        return node.getData().getLayout().getStructure().getDepth();
    }

    /// <summary>
    /// Find style for node.
    /// </summary>
    /// <param name="node">Node to check.</param>
    private com.belvovio.metadata.internal.c.a.s.internal.keys.StyleKey findStyleKey(LayoutNode node) {
        // A null node means the root was passed without a match.
        if (node == null) {
            return null;
        }
        com.belvovio.metadata.internal.c.a.s.internal.keys.StyleKey result = com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.tryCast(node, com.belvovio.metadata.internal.c.a.s.internal.keys.StyleKey.class);
        if (result != null) { // Found key
            return result;
        }
        // The recursion goes as deep as the node's ancestry.
        return findStyleKey(node.getParent()); // check the parent
    }

    /// <summary>
    /// Find style for node.
    /// </summary>
    /// <param name="node">Node to check.</param>
    public static com.belvovio.metadata.internal.c.a.s.internal.formatting.StyleSettings findStyleSettings(LayoutNode node) {
        if (node == null) {
            return null;
        }
        com.belvovio.metadata.internal.c.a.s.internal.formatting.StyleSettings result = com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.tryCast(node, com.belvovio.metadata.internal.c.a.s.internal.formatting.StyleSettings.class);
        if (result != null) { // Found settings
            return result;
        }
        return findStyleSettings(node.getParent()); // check the parent
    }


    /// <summary>
    /// Find paragraph frame.
    /// </summary>
    /// <param name="node">Node to check.</param>
    private Frame findFrame(LayoutNode node) {
        LayoutNode parent = node.getParent();
        // The walk stops at the first ItemsSource ancestor, so a frame above the nearest items
        // source is never returned.
        if (parent == null || com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.isInstanceOf(parent, ItemsSource.class))
        {
            return null;
        }
        if (com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.isInstanceOf(parent, Frame.class)) // Found frame
        {
            return com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.tryCast(parent, Frame.class);
        }
        return findFrame(parent); // check the parent
    }

    /// <summary>
    /// Find wrapper.
    /// </summary>
    /// <param name="node">Node to check.</param>
    private com.belvovio.metadata.internal.c.a.s.internal.items.Wrapper findWrapper(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null)
        {
            // Reaching the root means no wrapper was found, so hasWrapper stays false.
            return null;
        }
        if (com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.isInstanceOf(parent, com.belvovio.metadata.internal.c.a.s.internal.items.Wrapper.class)) // Found wrapper
        {
            return com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.tryCast(parent, com.belvovio.metadata.internal.c.a.s.internal.items.Wrapper.class);
        }
        return findWrapper(parent); // check the parent
    }

    /// <summary>
    /// Get items from frame.
    /// </summary>
    public final ItemCollection<Item> getFrameItems() {
        // With no enclosing frame, this returns null and resolveItems moves on to the node's own
        // items.
        if (frame == null) {
            return null;
        }
        return frame.getItems();
    }

    /// <summary>
    /// Get items from current node.
    /// </summary>
    public final ItemCollection<Item> getDefaultItems() {
        // This returns null when the items source is deferred.
        return getItems(false);
    }

    /// <summary>
    /// Find items source.
    /// </summary>
    /// <param name="node">Node to check.</param>
    private ItemsSource findItemsSource(LayoutNode node) {
        LayoutNode parent = node.getParent();
        if (parent == null)
        {
            return null;
        }
        if (com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.isInstanceOf(parent, ItemsSource.class)) // Found items source
        {
            return com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.tryCast(parent, ItemsSource.class);
        }
        return findItemsSource(parent); // check the parent
    }

    /// <summary>
    /// Get items.
    /// </summary>
    public final ItemCollection<Item> getItems(boolean forceOwn) {
        if (itemsSource != null) {
            // A deferred source yields null unless forceOwn asks for its list anyway.
            if (!forceOwn && itemsSource.isDeferred()) {
                return null;
            } else {
                return itemsSource.getItemList();
            }
        }
        return null;
    }

    /// <summary>
    /// Resolve items.
    /// </summary>
    public final ItemCollection<Item> resolveItems() {
        // reset flags
        ItemCollection<Item> result = null;
        // This is reset on every call, so it reflects only the latest resolution.
        sourceKind = 0;

        // first try to use cached collection
        if (cachedItems != null) {
            // The cached collection takes priority even over the style cache.
            sourceKind = 1;
            return cachedItems;
        }
        // then use style key
        if (styleKey != null && !StyleCache.getInstance().isDisabled()) {
            // The style cache is consulted only when a key was found and the cache is not
            // disabled.
            result = StyleCache.getInstance().find(styleKey);
            if (result != null) {
                sourceKind = 3;
                return result;
            }
        }
        // try to find items in frame
        result = getFrameItems();
        // Frame items take priority over the node's own items.
        if (result != null) {
            sourceKind = 4;
            return result;
        }
        // try to use own items
        result = getDefaultItems();
        // With no items found, this returns null and sourceKind stays 0.
        if (result != null) {
            sourceKind = 2;
        }
        // return if any
        return result;
    }
}
