/*
 * Writes bold emphasis markers around text. The marker is "**" by default, switches to "__" once
 * useUnderlineMarker fires at level 1 outside a nested match, and becomes the HTML tags <b> and
 * </b> whenever nestedMatch is set. Formatting is enabled only when the writer properties are
 * present and property 60 checks true.
 */
package com.belvovio.metadata.internal.styles;

final class EmphasisTextFormatter extends TextFormatterBase
{
    private String marker = "**";
    
    EmphasisTextFormatter(TextContext text, WriterContext properties)
    {
        super(text);
        hasFormatting = properties != null && PropertyHelper.checkProperty(properties, 60);
    }
    
    @Override
    final boolean useUnderlineMarker()
    {
        // The marker is written only on the first switch, but true is returned on every qualifying
        // call.
        if (getLevel() == 1 && !nestedMatch)
        {
            if (!"__".equals(marker))
            {
                marker = "__";
                writeMarker(marker);
            }
            
            return true;
        }
        
        return false;
    }
    
    @Override
    protected final boolean acceptsFormat(WriterContext properties)
    {
        if (properties == null)
            return false;
        
        return PropertyHelper.checkProperty(properties, 60);
    }
    
    @Override
    protected final String getOpeningTag()
    {
        return nestedMatch ? "<b>" : marker;
    }
    
    @Override
    protected final String getClosingTag()
    {
        return nestedMatch ? "</b>" : marker;
    }
}
