/*
 * A one-character run at a fixed index whose width metrics all come from its parent line: the
 * capped length is the parent's, limited to 13050.
 */
package com.belvovio.metadata.internal.styles;

abstract class ImageNode extends CharRun
{
    private int index;
    
    ImageNode(int index)
    {
        this.index = index;
    }
    
    @Override
    final int getIndex()
    {
        return index;
    }
    
    @Override
    final int getLength()
    {
        return 1;
    }
    
    @Override
    final int getCappedLength() throws Exception
    {
        getParent().getCappedLength();
        return Math.min(getParent().getCappedLength(), 13050);
    }
    
    @Override
    final int getWidthEstimate() throws Exception
    {
        return getCappedLength();
    }
    
    @Override
    final int getSpareWidth() throws Exception
    {
        int cappedLength = getCappedLength();
        // The spare width is the line's leading space minus 82% of the capped length, floored at 0
        // and truncated by integer division. For a capped length of 1000 the limit is 820, so a
        // leading space of 900 gives 80 and one of 500 gives 0.
        int limit = (cappedLength * 82) / 100;
        return Math.max(0, ((TextLine) getParent()).getLeadingSpace() - limit);
    }
}
