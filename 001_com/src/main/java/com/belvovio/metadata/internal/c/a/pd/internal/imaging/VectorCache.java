/*
 * Caches float vectors keyed by their float components, storing each vector as one byte per value
 * in a run of depth bytes inside fixed-size pages. store quantizes the values, takes the next slot
 * and records it under a long key built from the components. lookup rebuilds the same key and
 * decodes the bytes back into the caller's array. A LastValueCache holding the latest key and
 * vector is checked before the maps and refreshed on every store and map hit. The useMaskedKeys
 * flag, set at construction, picks which key builder and map are used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VectorCache {

    private static final int defaultDepth = 3;

    /**
     * Index of the newest slot; -1 means empty, so the first store after construction or reset
     * uses slot 0.
     */
    private int lastSlot = -1;
    /**
     * Byte size of one page: 1024 slots of depth bytes each.
     */
    private int slotBytes;
    private int depth;
    private List<byte[]> pages = new ArrayList<byte[]>();
    private Map<Long, Integer> indexByMaskedKey = new HashMap<Long, Integer>();
    private Map<Long, Integer> indexByPlainKey = new HashMap<Long, Integer>();
    private LastValueCache lastEntry = null;
    /**
     * Once lastSlot reaches this many, the next store drops every page and both maps and starts
     * again from slot 0.
     */
    private int maxSlots = 300000;
    /**
     * False (keyStrategy 4 or below) sends calls to the masked-key methods and map; true sends
     * them to the plain-key ones.
     */
    private boolean useMaskedKeys = false;

    public VectorCache()
    {
        this(4, defaultDepth);
    }

    public VectorCache(int depth)
    {
        this(4, depth);
    }

    /**
     * depth is both the byte width of a slot and the most values a stored vector may hold.
     */
    public VectorCache(int keyStrategy, int depth)
    {
        this.depth = depth;

        if (this.lastEntry == null)
        {
            this.lastEntry = new LastValueCache(this.depth);
        }

        this.slotBytes = 1024 * this.depth;
        if (keyStrategy > 4) 
        {
            this.useMaskedKeys = true;
        }
        this.reset();
    }

    private void reset()
    {
        this.lastSlot = -1;
        this.pages = new ArrayList<byte[]>();
        this.indexByMaskedKey.clear();
        this.indexByPlainKey.clear();
    }

    /**
     * Returns true and fills value when this key was stored before; on a miss value is left
     * unchanged.
     */
    public boolean lookup(float[] components, float[] value)
    {
        if (!this.useMaskedKeys) 
        {
            return this.lookupMasked(components, value);
        }

        return this.lookupPlain(components, value);
    }

    /**
     * Always takes a new slot, even for a key already stored; the map then points at the newest
     * slot and the older bytes stay in their page unused.
     */
    public void store(float[] components, float[] value)
    {
        if (!this.useMaskedKeys)
        {
            this.storeMasked(components, value);
        }
        
        else
        {
            this.storePlain(components, value);
        }
    }

    private boolean lookupMasked(float[] components, float[] value)
    {
        long key = maskedKey(components);

        int slot = 0;
        // A repeat of the most recent key is answered from lastEntry without reading the pages.
        if (this.lastEntry.tryGet(key, value))
        {
            return true;
        }

        if (this.indexByMaskedKey.containsKey(key))
        {
            slot = this.indexByMaskedKey.get(key);
            byte[] page = null;
            int offset = 0;
            byte[][] pageRef = {page};
            int[] offsetRef = {offset};

            this.locate(slot, pageRef, offsetRef);
            page = pageRef[0];
            offset = offsetRef[0];

            // Each byte is decoded back to [0,1]; a stored 0.5 comes back as 127/255, about 0.498.
            for (int i = 0; i < value.length; i++)
            {
                value[i] = (page[offset + i] & 0xFF) / 255.0f;
            }
            
            this.lastEntry.put(key, value);
            return true;
        }

        slot = 0;
        return false;
    }

    private boolean lookupPlain(float[] components, float[] value)
    {
        long key = plainKey(components);

        int slot = 0;
        if (this.lastEntry.tryGet(key, value))
        {
            return true;
        }

        if (this.indexByPlainKey.containsKey(key))
        {
            slot = this.indexByPlainKey.get(key);
            byte[] page = null;
            int offset = 0;
            byte[][] pageRef = {page};
            int[] offsetRef = {offset};

            this.locate(slot, pageRef, offsetRef);
            page = pageRef[0];
            offset = offsetRef[0];
            for (int i = 0; i < ManagedArray.wrap(value).getLength(); i++)
            {
                value[i] = (page[offset + i] & 0xFF) / 255.0f;
            }
            this.lastEntry.put(key, value);
            return true;
        }

        slot = 0;
        return false;
    }

    private void storeMasked(float[] components, float[] value)
    {
        long key = maskedKey(components);

        // At the limit the whole cache is dropped rather than single entries.
        if (this.lastSlot >= this.maxSlots)
        {
            this.reset();
        }

        this.lastSlot++;
        byte[] page = null;
        int offset = 0;
        byte[][] pageRef = {page};
        int[] offsetRef = {offset};

        this.locate(this.lastSlot, pageRef, offsetRef);
        page = pageRef[0];
        offset = offsetRef[0];

        // The cast truncates, so 0.5 is stored as 127; value must have at most depth entries, or
        // it writes into the next slot or past the end of the page.
        for (int i = 0; i < value.length; i++)
        {
            page[offset + i] = (byte)(value[i] * 255.0f);
        }
        this.indexByMaskedKey.put(key, this.lastSlot);
        this.lastEntry.put(key, value);
    }

    private void storePlain(float[] components, float[] value)
    {
        long key = plainKey(components);

        if (this.lastSlot >= this.maxSlots)
        {
            this.reset();
        }

        this.lastSlot++;
        byte[] page = null;
        int offset = 0;
        byte[][] pageRef = {page};
        int[] offsetRef = {offset};
        this.locate(this.lastSlot, pageRef, offsetRef);
        page = pageRef[0];
        offset = offsetRef[0];
        for (int i = 0; i < ManagedArray.wrap(value).getLength(); i++)
        {
            page[offset + i] = (byte)(value[i] * 255.0f);
        }
        this.indexByPlainKey.put(key, this.lastSlot);
        this.lastEntry.put(key, value);
    }

    // Finds the page and the offset in it where the given slot is stored, adding pages as needed
    private void locate(int slot, byte[][] pageRef, int[] offsetRef)
    {
        // Because slotBytes is 1024 * depth, this is slot / 1024: with depth 3, slot 1500 gives
        // 4500 / 3072 = page 1 and offset 4500 - 3072 = 1428.
        int pageIndex = slot * this.depth / this.slotBytes;
        // Pages are added lazily, one zeroed page per pass, until the target page exists.
        while (pageIndex >= this.pages.size())
        {
            this.pages.add(new byte[this.slotBytes]);
        }
        offsetRef[0] = slot * this.depth - this.slotBytes * pageIndex;
        pageRef[0] = this.pages.get(pageIndex);
    }

    /**
     * Puts each component as an 8-bit value at shifts 0, 8, 16 and 24; the shift is taken mod 32
     * and the running key is masked to 32 bits before each add, so a fifth component lands on the
     * low byte again. {1, 0.5, 0} gives 255 + (127 << 8) = 32767.
     */
    private static long maskedKey(float[] components)
    {
        long key = 0;
        for (int i = 0; i < components.length; ++i)
        {
            key = (key & 0xFFFFFFFFL) + ((((long)(255 * components[i])) << (i * 8 & 0x1F)) & 0xFFFFFFFFL);
        }
        return key;
    }

    /**
     * Same packing without masking, so a fifth component moves to bit 32; for up to four
     * components in [0,1] both builders give the same key.
     */
    private static long plainKey(float[] components)
    {
        long key = 0;
        for (int i = 0; i < components.length; ++i)
        {
            key += (long)(255 * components[i]) << (i * 8);
        }
        return key;
    }
}
