/*
 * Stores an array of DateValueFunction frames, an array of FrameOverlay entries and an index on
 * top of LayoutBase. The setters keep the given array references, not copies, so later changes to
 * an array show through the getters. Nothing checks that the index falls inside either array or
 * that the two arrays match in length.
 */
package com.belvovio.metadata.internal.frames;

import com.belvovio.metadata.internal.core.shared.imaging.internal.buffers.LayoutBase;
import com.belvovio.metadata.internal.core.shared.imaging.internal.model.DateValueFunction;
import com.belvovio.metadata.internal.core.shared.imaging.internal.model.FrameOverlay;

public class FrameSet extends LayoutBase
{
    private DateValueFunction[] frames;
    private FrameOverlay[] overlays;
    private int index;

    public DateValueFunction[] getFrames()
    {
        return frames;
    }

    public void setFrames(DateValueFunction[] value)
    {
        frames = value;
    } 

    public FrameOverlay[] getOverlays()
    {
        return overlays;
    }

    public void setOverlays(FrameOverlay[] value)
    {
        overlays = value;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int value)
    {
        index = value;
    }
}
