package com.belvovio.metadata.internal.imaging.psd.internal.raster;

import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Ordered list of frames with a current position that starts at 0.
 */
public class FrameCollection implements Iterable<ImageFrame> {

    private final ObjectList frames;
    private int position;

    /**
     * Instantiates a new instance of class FrameCollection.
     */
    public FrameCollection() {
        frames = new ObjectList();
        position = 0;
    }

    /**
     * @return Image's frames count.
     */
    public int getCount() {
        return frames.size();
    }

    /**
     * Iterator
     *
     * @return Iterator object
     */
    @Override
    public Iterator<ImageFrame> iterator() {
        return frames.getIterator();
    }

    /**
     * @param frame Frame to adding
     */
    public void addFrame(ImageFrame frame) {
        frames.addItem(frame);
    }

    /**
     * Clear all frames.
     */
    public void clearFrames() {
        frames.clear();
    }

    /**
     * @param position Position to return frame
     * @return Image frame
     */
    public ImageFrame getFrame(int position) {
        return (ImageFrame) frames.getItem(position);
    }

    /**
     * @return Image frame
     */
    public ImageFrame getCurrentFrame() {
        // Throws on an empty collection, since position 0 is not below a count of 0.
        return (ImageFrame) frames.getItem(getCurrentIndex());
    }

    /**
     * @param pos Index to set position
     */
    public void setPosition(int pos) {
        // Checked against the count at call time. Clearing frames later does not reset position,
        // but getCurrentFrame checks it again.
        this.position = checkIndex(pos);
    }

    private int getCurrentIndex() {
        return checkIndex(position);
    }

    private int checkIndex(int index) {
        // Only the upper bound is checked here; negative indexes pass through.
        if (index >= getCount()) {
            throw new com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException2("Position is out of range!");
        }
        return index;
    }
}
