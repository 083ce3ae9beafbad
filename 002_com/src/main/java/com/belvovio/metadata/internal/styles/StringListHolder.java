/*
 * Holds a style-sheet reference, an expanded flag that starts as false, and a mutable list of
 * names. The constructor pre-fills the list with nine null entries so that positions 0 to 8 can be
 * set without adding.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

class StringListHolder extends TextBase
{
    private ResourceTable styleSheet;
    
    private boolean expanded;
    
    private ArrayList<String> names;
    
    StringListHolder()
    {
        this.expanded = false;
        names = new ArrayList<String>();
        for (int i = 0; i < 9; i++)
            com.belvovio.metadata.internal.arabic.internal.CollectionUtil.addAndGetIndex(names, null);
    }
    
    final ResourceTable getStyleSheet()
    {
        return styleSheet;
    }
    
    final void setStyleSheet(ResourceTable value)
    {
        styleSheet = value;
    }
    
    final ArrayList<String> getNames()
    {
        // Returns the holder's own list, not a copy, so changes made by callers alter this
        // holder's names.
        return names;
    }
    
    final boolean isExpanded()
    {
        return expanded;
    }
    
    final void setExpanded(boolean value)
    {
        expanded = value;
    }
}
