package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

// Represents values cache with one item in it (last)
public class LastValueCache {
    private long key = -1;
    private float[] values = null;

    // Cache size. Not used
    public LastValueCache(int depth) {
    }

    // Get the value out of the cache. Returns false in case value absence
    public boolean tryGet(long key, float[] values) 
    {
        if (key == this.key && this.values != null) {
            System.arraycopy(this.values, 0, values, 0, values.length);
            return true;
        } else {
            return false;
        }
    }

    // Put the value to the cache
    public void put(long key, float[] values) 
    {
        if (this.values == null) {
            this.values = new float[values.length];
        }
        this.key = key;
        System.arraycopy(values, 0, this.values, 0, values.length);
    }
}
