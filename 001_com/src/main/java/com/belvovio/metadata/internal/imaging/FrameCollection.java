/*
 * Keeps an ordered list of image frames and one current position into it. The position is checked
 * against the frame count when it is set and again on every read. Because of that,
 * getCurrentFrame, setCurrentFrame and getCurrentIndex throw once the frames are cleared below it.
 */
package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.lib.ported.dotnet.system.exceptions.ArgumentException;

import java.util.Iterator;

/**
 * Holds the frames of an image together with a current position.<br>
 */
public class FrameCollection implements Iterable<ImageFrame> {
    private final ArrayList frames = new ArrayList();
    /**
     * Starts at 0, so on an empty collection every current-frame access throws until a frame is
     * added.
     */
    private int position = 0;

    /**
     * Gets the images count.<br>
     */
    public int getCount() {
        return this.frames.size();
    }

    public void copyFramesTo(SystemArray array, int arrayIndex) {
        this.frames.copyTo(array, arrayIndex);
    }

    @Override
    public Iterator<ImageFrame> iterator() {
        return this.frames.iterator();
    }

    public void addFrame(ImageFrame frame) {
        this.frames.addItem(frame);
    }

    public void clearFrames() {
        this.frames.clear();
    }

    public boolean containsFrame(ImageFrame frame) {
        return this.frames.contains(frame);
    }

    public int indexOfFrame(ImageFrame frame) {
        return this.frames.indexOf(frame);
    }

    public ImageFrame getFrame(int index) {
        return (ImageFrame) this.frames.get_Item(index);
    }

    public ImageFrame getCurrentFrame() {
        return (ImageFrame) this.frames.get_Item(this.getValidatedPosition());
    }

    public void setCurrentFrame(ImageFrame value) {
        // Replaces the frame at the current position; the position itself does not move.
        this.frames.set_Item(this.getValidatedPosition(), value);
    }

    public int getCurrentIndex() {
        return this.getValidatedPosition();
    }

    public void setPosition(int value) {
        this.position = this.validateIndex(value);
    }

    private int getValidatedPosition() {
        return this.validateIndex(this.position);
    }

    /**
     * Only the upper bound is checked: with 3 frames, 2 passes and 3 throws, while a negative
     * index is returned unchanged.
     */
    private int validateIndex(int index) {
        if (index >= this.getCount()) {
            throw new ArgumentException("Position is out of range!");
        }
        return index;
    }
}
