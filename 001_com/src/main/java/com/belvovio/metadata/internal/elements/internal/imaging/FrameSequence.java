/*
 * Keeps up to five per-slot FrameSettings records plus a shared ColorFactory buffer and an active
 * index. Slot 0 is the template: getSlot creates any missing slot by copying slot 0, or by copying
 * a fresh FrameSettings when slot 0 is absent. initialize records the active index, stores or
 * updates the buffer and then sets the reversed flag through getSlot(0). deepClone copies every
 * slot with FrameSettings.copy and duplicates the buffer.
 */
package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.common.DeepCopyable;
import com.belvovio.metadata.internal.elements.internal.drawing.ColorFactory;
import com.belvovio.metadata.internal.elements.system.Disposable;

public final class FrameSequence implements DeepCopyable, Disposable {
    public ColorFactory buffer;
    /**
     * Starts at 4, the highest slot number getSlot accepts, until initialize overwrites it.
     */
    public int activeIndex;

    private FrameSettings slot0;

    private FrameSettings slot1;

    private FrameSettings slot2;
    private FrameSettings slot3;

    private FrameSettings slot4;
    private boolean initialized;

    public FrameSequence() {
        this.activeIndex = 4;
        this.initialized = false;
    }

    @Override
    public void dispose() {
    }

    /**
     * Creates the result through the constructor, so its initialized flag is false and only slots,
     * buffer and activeIndex are carried over.
     */
    @Override
    public Object deepClone() {
        FrameSequence obj = new FrameSequence();
        obj.slot0 = this.slot0 != null ? this.slot0.copy() : null;
        obj.slot1 = this.slot1 != null ? this.slot1.copy() : null;
        obj.slot2 = this.slot2 != null ? this.slot2.copy() : null;
        obj.slot3 = this.slot3 != null ? this.slot3.copy() : null;
        obj.slot4 = this.slot4 != null ? this.slot4.copy() : null;
        obj.buffer = this.buffer != null ? this.buffer.duplicate() : null;
        obj.activeIndex = this.activeIndex;
        return obj;
    }

    /**
     * Case 0 always replaces slot0 with a copy of itself, so references obtained earlier no longer
     * point at the live slot. Slots 1 to 4 are created only when null. For example, getSlot(2)
     * with slot2 null and slot0 present sets slot2 to slot0.copy(). Values outside 0 to 4 return
     * null.
     */
    public FrameSettings getSlot(int value) {
        FrameSettings emptyFrame = this.slot0 != null ? this.slot0 : new FrameSettings();
        switch (value) {
            case 0:
                this.slot0 = emptyFrame.copy();
                return this.slot0;
            case 1:
                if (this.slot1 == null) {
                    this.slot1 = emptyFrame.copy();
                }

                return this.slot1;
            case 2:
                if (this.slot2 == null) {
                    this.slot2 = emptyFrame.copy();
                }

                return this.slot2;
            case 3:
                if (this.slot3 == null) {
                    this.slot3 = emptyFrame.copy();
                }

                return this.slot3;
            case 4:
                if (this.slot4 == null) {
                    this.slot4 = emptyFrame.copy();
                }

                return this.slot4;
            default:
                return null;
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void initialize(int activeIndex, ColorFactory buffer, boolean reversed) {
        this.initialized = true;
        this.activeIndex = activeIndex;
        if (this.buffer != null) {
            // Reuses the existing buffer instance by assigning the argument into it, so holders of
            // the old reference see the new values.
            buffer.assignTo(this.buffer);
        } else {
            this.buffer = buffer.duplicate();
        }

        // Runs after the buffer step and sets reversed on the fresh slot0 that getSlot(0) has just
        // installed.
        this.getSlot(0).reversed = reversed;
    }

    public final class FrameSettings {
        public boolean dirty = false;
        public boolean reversed;
        public int delay;
        public Bounds[] tiles;
        public ColorPalettes palette;
        public LayoutOptions input;
        public LayoutOptions output;
        public String label;
        public float opacity;
        public float scale;
        public int rowIndex;
        public boolean loaded;
        public boolean visible = false;
        public ColorFactory leftBounds = new ColorFactory();
        public ColorFactory rightBounds = new ColorFactory();

        /**
         * Copies references for input, output, tiles, palette and label, so the clone shares those
         * objects with the original. Only the two bound colors are copied with assignTo into the
         * clone's own ColorFactory instances.
         */
        public FrameSettings copy() {
            FrameSettings clone = new FrameSettings();
            clone.input = this.input;
            clone.rowIndex = this.rowIndex;
            clone.output = this.output;
            clone.scale = this.scale;
            clone.visible = this.visible;
            clone.opacity = this.opacity;
            clone.delay = this.delay;
            clone.dirty = this.dirty;
            clone.label = this.label;
            this.leftBounds.assignTo(clone.leftBounds);
            this.rightBounds.assignTo(clone.rightBounds);
            clone.tiles = this.tiles;
            clone.reversed = this.reversed;
            clone.palette = this.palette;
            clone.loaded = this.loaded;
            return clone;
        }
    }
}
