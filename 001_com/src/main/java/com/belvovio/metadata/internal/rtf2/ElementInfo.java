package com.belvovio.metadata.internal.rtf2;

import com.belvovio.metadata.internal.rtf2.internal.ElementContent;

/** 
 Represents an element node information.
 
*/
public class ElementInfo {
    private ElementContent content;
    /** 
     Gets element title (optional) or <see langword="null"/>.
     
    */
    private String title;
    /** 
     Gets location depth of the current element.
     
    */
    private int depth;
    private boolean visible;

    /**
     * Taken as given, with no range check.
     */
    final void setDepth(int value)
    {
        this.depth = value;
    }

    /**
     * The handle receives only the content and the visibility flag; title and depth are not
     * passed.
     */
    final ElementHandle createHandle()
    {
        return new ElementHandle(this.content, this.visible);
    }

    /** 
     Gets element title (optional) or <see langword="null"/>.
     
    */
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    /**
     * True exactly when content is not null.
     */
    final boolean hasContent()
    {
        if (this.content != null)
        {
            return true;
        }
        return false;
    }
}
