/*
 * Mutable record for one frame: index, count, delay, flags, a start and end, a LayerSet array, a
 * duration, and first and last Tree references. The setters store their arguments as given, and
 * arrays and trees are held by reference, so callers share the same objects.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

import com.belvovio.metadata.internal.imaging.core.psd.internal.trees.Tree;

public class Frame {
    private int index;
    private int count;
    private int delay;
    private int flags;
    private long start;
    private long end;
    private LayerSet[] layers;
    /**
     * Write-only here: setDuration stores it, and nothing in this class reads it back.
     */
    private long duration;
    /**
     * Both start null. setFirst and setLast are independent, so nothing ties first and last to
     * each other or to layers.
     */
    private Tree first;
    private Tree last;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public LayerSet[] getLayers() {
        return layers;
    }

    public void setLayers(LayerSet[] layers) {
        this.layers = layers;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Tree getFirst() {
        return first;
    }

    public void setFirst(Tree first) {
        this.first = first;
    }

    public Tree getLast() {
        return last;
    }

    public void setLast(Tree last) {
        this.last = last;
    }
}
