package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.c.a.cd.internal.O.OrderList;
import com.belvovio.metadata.internal.c.a.cd.internal.V.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.X.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

/**
 * Caches glyph paths and bounds by glyph identifier.
 */
public class GlyphCache {
    /**
     * Values are stored as Object and cast back to CacheEntry on read.
     */
    public Dictionary<Character, Object> entries; // CacheEntry

    /**
     * Only clear changes the count, so it can disagree with the number of entries.
     */
    public int count;
    public OrderList order = new OrderList();

    /**
     * Create empty GlyphCache.
     */
    public GlyphCache() {
        this.entries = new Dictionary<Character, Object>();
    }


    /**
     * Create GlyphCache with specified initial capacity.
     * @param size the initial capacity of the entry dictionary
     */
    public GlyphCache(int size) {
        this.entries = new Dictionary<Character, Object>(size);
    }

    /** 
     The number of cached entries.
    */
    public int getCount() {
        return count;
    }

    /** 
     Gets the cache entry for a specified glyph.
     @param gid The glyph identifier.
    */
    public GlyphCache.CacheEntry getEntry(char gid) {
        // Returns null for a glyph that has no entry.
        if (entries.containsKey(gid)) {
            return (GlyphCache.CacheEntry) entries.get_Item(gid);
        } else {
            return null;
        }
    }

    /** 
     Replaces the entry for a glyph that is already cached.
     @param gid The glyph identifier.
     @param e The cache entry.
    */
    public GlyphCache.CacheEntry setEntry(char gid, GlyphCache.CacheEntry e) {
        if (entries.containsKey(gid)) {
            entries.set_Item(gid, e);
        }

        return null;
    }

    /** 
     Clears the cache.
    */
    public void clear() {
        // The dictionary and order list are replaced rather than emptied, so references taken
        // earlier keep their old contents.
        this.entries = new Dictionary<Character, Object>();
        this.count = 0;
        this.order = new OrderList();
    }


    /** 
     A cache entry.
    */
    public static class CacheEntry {
        public RectangleF2 bounds = new RectangleF2();
        public RectangleF2 transformedBounds = new RectangleF2();
        public GraphicsPath path;

        /** 
         Create a cache entry.
         @param path The glyph path.
         @param bounds The glyph bounds.
        */
        public CacheEntry(GraphicsPath path, RectangleF2 bounds) {
            this.path = path;
            // The path must not be null, since its bounds are read here.
            this.transformedBounds = path.getBounds2();
            bounds.copyTo(this.bounds);
        }


        public GraphicsPath getPath() {
            return path;
        }

        /**
         * Returns a copy, so callers cannot change the stored bounds.
         */
        public RectangleF2 getBounds() {
            return bounds.copy();
        }

        public RectangleF2 getTransformedBounds() {
            return transformedBounds;
        }


    }


}
