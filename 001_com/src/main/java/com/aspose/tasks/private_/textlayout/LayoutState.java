/*
 * Holds the mutable state shared while text is laid out into a LayoutDocument: the command being
 * filled, the last grouping node handled, a running vertical indent, leading, scale, a mode value
 * and a finished flag. Layouters read and update these values as they go from block to block.
 * getLastSection and getLastCommand reach into the container's final section. After release the
 * container is gone, so nothing that touches it may be called again.
 */
package com.aspose.tasks.private_.textlayout;

import com.aspose.tasks.private_.layout.TextGroupingBase;
import com.aspose.tasks.private_.render.DocumentSection;
import com.aspose.tasks.private_.render.LayoutDocument;
import com.aspose.tasks.private_.render.RenderCommand;

class LayoutState
{
    private LayoutDocument container;
    public LayoutDocument getContainer()
    {
        return container;
    }

    private RenderCommand currentCommand = null;

    public RenderCommand getCurrentCommand()
    {
        return currentCommand;
    }

    public void setCurrentCommand(RenderCommand value)
    {
        currentCommand = value;
    }

    private TextGroupingBase currentElement = null;

    public TextGroupingBase getCurrentElement()
    {
        return currentElement;
    }

    public void setCurrentElement(TextGroupingBase value)
    {
        currentElement = value;
    }

    private float indent = 0;

    public float getIndent()
    {
        return indent;
    }
    public void setIndent(float value)
    {
        indent = value;
    }

    private boolean finished = false;

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean value)
    {
        finished = value;
    }

    private float leading = (float)0.0;

    public float getLeading()
    {
        return leading;
    }

    public void setLeading(float value)
    {
        leading = value;
    }

    private float scale;

    public float getScale()
    {
        return scale;
    }
    public void setScale(float value)
    {
        scale = value;
    }

    private int mode = 0;

    public int getMode()
    {
        return mode;
    }

    public void setMode(int value)
    {
        mode = value;
    }


    public LayoutState(LayoutDocument l)
    {
        container = l;
    }

    /**
     * Takes the final command of the final section; with an empty section the index passed to get
     * is -1.
     */
    public RenderCommand getLastCommand()
    {
        DocumentSection lastSection = getLastSection();
        return lastSection.get(lastSection.getCount() - 1);
    }

    /**
     * Casts the container's final entry, so that entry must be a DocumentSection.
     */
    public DocumentSection getLastSection()
    {
        return (DocumentSection)getContainer().get(getContainer().getCount() - 1);
    }

    /**
     * Disposes the container before dropping it; afterwards getContainer returns null and
     * getLastSection cannot be used.
     */
    void release()
    {
        getContainer().dispose();
        container = null;
        currentCommand = null;
        currentElement = null;
    }
}
