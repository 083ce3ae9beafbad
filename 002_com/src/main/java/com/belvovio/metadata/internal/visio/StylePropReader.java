/*
 * Reads the four StyleProp cells from a StyleProp element and binds them by name. readProperties
 * walks the element's children and maps each name, by its index in a keyword list, to a read
 * method that loads the matching StyleProp cell through readCell. bindProperties binds the same
 * four cells through bindCell, and registerHandlers pairs each name with load and save handler
 * names. The Del flag is read into and written from the StyleProp on its own path, and every
 * method acts on the single StyleProp given to the constructor.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.system.collections.lookup.KeywordIndex;

/// <summary>
/// Style property properties handler.
/// </summary>
class StylePropReader extends PagePropsHandlerBase
{    
    /**
     * The StyleProp whose four cells and Del flag all read, bind and write methods use.
     */
    private StyleProp styleProp;
    /**
     * Each name's position here is its case number in readProperties, so the order must match the
     * switch.
     */
    private static final KeywordIndex propNames = new KeywordIndex(
            "EnableLineProps", "EnableFillProps", "EnableTextProps", "HideForApply");

    public StylePropReader(StyleProp style, ElementContext node) throws Exception
    {
        // The field is assigned only after the super constructor returns, so it is still null
        // while that constructor runs.
        super(style.getNode(), node);
        styleProp = style;
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // Each name maps to a pair of handler names: load first, save second.
        getHandlers().put("EnableLineProps", new ElementHandler[] { new ElementHandler(this, "LoadEnableLineProps"), new ElementHandler(this, "SaveEnableLineProps") });
        getHandlers().put("EnableFillProps", new ElementHandler[] { new ElementHandler(this, "LoadEnableFillProps"), new ElementHandler(this, "SaveEnableFillProps") });
        getHandlers().put("EnableTextProps", new ElementHandler[] { new ElementHandler(this, "LoadEnableTextProps"), new ElementHandler(this, "SaveEnableTextProps") });
        getHandlers().put("HideForApply", new ElementHandler[] { new ElementHandler(this, "LoadHideForApply"), new ElementHandler(this, "SaveHideForApply") });
    }

    @Override
    protected void readProperties() throws Exception
    {
        ElementCursor elem = new ElementCursor();
        // One cursor is reused for every child, looping as long as nextChild reports another child
        // of the StyleProp element.
        while (getReader().nextChild(elem, "StyleProp"))
        {
            // With no default case, an index other than 0 to 3 matches nothing, so that child is
            // skipped.
            switch (propNames.indexOf(elem.getName()))
            {
                case 0: readEnableLineProps(); break;
                case 1: readEnableFillProps(); break;
                case 2: readEnableTextProps(); break;
                case 3: readHideForApply(); break;
            }
        }
    }

    @Override
    protected void bindProperties() throws Exception
    {
        // Cells are bound under the same names that registerHandlers uses as keys.
        bindEnableLineProps("EnableLineProps");
        bindEnableFillProps("EnableFillProps");
        bindEnableTextProps("EnableTextProps");
        bindHideForApply("HideForApply");
    }

    @Override
    protected void readDeletedFlag() 
    {
        // The current Del value is passed as the fallback to readBoolean.
        styleProp.setDel(getReader().readBoolean("Del", styleProp.getDel()));
    }

    @Override
    protected void writeDeletedFlag() throws Exception
    {
        getWriter().writeBoolean("Del", styleProp.getDel());
    }

    public void readEnableLineProps() throws Exception
    {
        readCell(styleProp.getEnableLineProps());
    }

    public void readEnableFillProps() throws Exception
    {
        readCell(styleProp.getEnableFillProps());
    }

    public void readEnableTextProps() throws Exception
    {
        readCell(styleProp.getEnableTextProps());
    }

    public void readHideForApply() throws Exception
    {
        readCell(styleProp.getHideForApply());
    }

    public void bindEnableLineProps(String name) throws Exception
    {
        bindCell(name, styleProp.getEnableLineProps());
    }
        
    public void bindEnableFillProps(String name) throws Exception
    {
        bindCell(name, styleProp.getEnableFillProps());
    }
        
    public void bindEnableTextProps(String name) throws Exception
    {
        bindCell(name, styleProp.getEnableTextProps());
    }
        
    public void bindHideForApply(String name) throws Exception
    {
        bindCell(name, styleProp.getHideForApply());
    }
}
