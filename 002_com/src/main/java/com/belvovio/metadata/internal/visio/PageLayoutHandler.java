/*
 * Loads the page layout settings of a PageLayout. Each incoming property name is mapped to a
 * loader, either through applyProperty, which switches on the name's position in PROPERTY_NAMES,
 * or through the handler table that readChildren fills. Every loader passes one layout cell to
 * loadCell. Loaders for enumerated settings also copy the integer V attribute of the current shape
 * state into the wrapper's value.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.office.drawing.visio.port.util.strings.KeywordIndex;

/**
 * Page Layout handler.
 * 
 */
class PageLayoutHandler extends ShapeLoader
{
    /**
     * The layout whose cells each loader fills; set once in the constructor.
     */
    private PageLayout layout;

    /**
     * A name's position here is its case number in applyProperty, so the list and the switch must
     * change together: PlowCode is index 7 and reaches loadPlowCode. Inserting a name anywhere but
     * the end shifts every later case.
     */
    private static final KeywordIndex PROPERTY_NAMES = new KeywordIndex( "ResizePage", "EnableGrid", "DynamicsOff",
            "CtrlAsInput", "PlaceStyle", "RouteStyle", "PlaceDepth", "PlowCode", "LineJumpCode", "LineJumpStyle",
            "PageLineJumpDirX", "PageLineJumpDirY", "LineToNodeX", "LineToNodeY", "BlockSizeX", "BlockSizeY",
            "AvenueSizeX", "AvenueSizeY", "LineToLineX", "LineToLineY", "LineJumpFactorX", "LineJumpFactorY",
            "LineAdjustFrom", "LineAdjustTo", "PlaceFlip", "LineRouteExt", "PageShapeSplit", "AvoidPageBreaks");

    /**
     * The handler works inside the layout's own scope, which is handed to ShapeLoader together
     * with the load context.
     */
    public PageLayoutHandler(PageLayout layout, LoadContext loadContext )
    {
        super( layout.getScope(), loadContext );
        this.layout = layout;
    }

    /**
     * Dispatches one property by name; a name whose index falls outside 0 to 27 matches no case
     * and is skipped without error. Exception is declared only because case 24, loadPlaceFlip, can
     * throw it.
     */
    public void applyProperty(String propertyName ) throws Exception
    {
        switch ( PROPERTY_NAMES.indexOf( propertyName ) )
        {
            case 0 :
                loadResizePage();
                break;
            case 1 :
                loadEnableGrid();
                break;
            case 2 :
                loadDynamicsOff();
                break;
            case 3 :
                loadCtrlAsInput();
                break;
            case 4 :
                loadPlaceStyle();
                break;
            case 5 :
                loadRouteStyle();
                break;
            case 6 :
                loadPlaceDepth();
                break;
            case 7 :
                loadPlowCode();
                break;
            case 8 :
                loadLineJumpCode();
                break;
            case 9 :
                loadLineJumpStyle();
                break;
            case 10 :
                loadPageLineJumpDirX();
                break;
            case 11 :
                loadPageLineJumpDirY();
                break;
            case 12 :
                loadLineToNodeX();
                break;
            case 13 :
                loadLineToNodeY();
                break;
            case 14 :
                loadBlockSizeX();
                break;
            case 15 :
                loadBlockSizeY();
                break;
            case 16 :
                loadAvenueSizeX();
                break;
            case 17 :
                loadAvenueSizeY();
                break;
            case 18 :
                loadLineToLineX();
                break;
            case 19 :
                loadLineToLineY();
                break;
            case 20 :
                loadLineJumpFactorX();
                break;
            case 21 :
                loadLineJumpFactorY();
                break;
            case 22 :
                loadLineAdjustFrom();
                break;
            case 23 :
                loadLineAdjustTo();
                break;
            case 24 :
                loadPlaceFlip();
                break;
            case 25 :
                loadLineRouteExt();
                break;
            case 26 :
                loadPageShapeSplit();
                break;
            case 27 :
                loadAvoidPageBreaks();
                break;
        }
    }

    /**
     * Registers the same 28 names as PROPERTY_NAMES, each with a single handler whose name differs
     * from the loader method only by its capital first letter. Keeping this table, PROPERTY_NAMES
     * and the switch in step means a new property is added in all three places.
     */
    @Override
    protected void readChildren () throws Exception
    {
        getAttributes().register( "ResizePage", new ElementHandler[] { new ElementHandler( this, "LoadResizePage" ) } );
        getAttributes().register( "EnableGrid", new ElementHandler[] { new ElementHandler( this, "LoadEnableGrid" ) } );
        getAttributes().register( "DynamicsOff", new ElementHandler[] { new ElementHandler( this, "LoadDynamicsOff" ) } );
        getAttributes().register( "CtrlAsInput", new ElementHandler[] { new ElementHandler( this, "LoadCtrlAsInput" ) } );
        getAttributes().register( "PlaceStyle", new ElementHandler[] { new ElementHandler( this, "LoadPlaceStyle" ) } );
        getAttributes().register( "RouteStyle", new ElementHandler[] { new ElementHandler( this, "LoadRouteStyle" ) } );
        getAttributes().register( "PlaceDepth", new ElementHandler[] { new ElementHandler( this, "LoadPlaceDepth" ) } );
        getAttributes().register( "PlowCode", new ElementHandler[] { new ElementHandler( this, "LoadPlowCode" ) } );
        getAttributes().register( "LineJumpCode", new ElementHandler[] { new ElementHandler( this, "LoadLineJumpCode" ) } );
        getAttributes().register( "LineJumpStyle", new ElementHandler[] { new ElementHandler( this, "LoadLineJumpStyle" ) } );
        getAttributes().register( "PageLineJumpDirX", new ElementHandler[] { new ElementHandler( this, "LoadPageLineJumpDirX" ) } );
        getAttributes().register( "PageLineJumpDirY", new ElementHandler[] { new ElementHandler( this, "LoadPageLineJumpDirY" ) } );
        getAttributes().register( "LineToNodeX", new ElementHandler[] { new ElementHandler( this, "LoadLineToNodeX" ) } );
        getAttributes().register( "LineToNodeY", new ElementHandler[] { new ElementHandler( this, "LoadLineToNodeY" ) } );
        getAttributes().register( "BlockSizeX", new ElementHandler[] { new ElementHandler( this, "LoadBlockSizeX" ) } );
        getAttributes().register( "BlockSizeY", new ElementHandler[] { new ElementHandler( this, "LoadBlockSizeY" ) } );
        getAttributes().register( "AvenueSizeX", new ElementHandler[] { new ElementHandler( this, "LoadAvenueSizeX" ) } );
        getAttributes().register( "AvenueSizeY", new ElementHandler[] { new ElementHandler( this, "LoadAvenueSizeY" ) } );
        getAttributes().register( "LineToLineX", new ElementHandler[] { new ElementHandler( this, "LoadLineToLineX" ) } );
        getAttributes().register( "LineToLineY", new ElementHandler[] { new ElementHandler( this, "LoadLineToLineY" ) } );
        getAttributes().register( "LineJumpFactorX", new ElementHandler[] { new ElementHandler( this, "LoadLineJumpFactorX" ) } );
        getAttributes().register( "LineJumpFactorY", new ElementHandler[] { new ElementHandler( this, "LoadLineJumpFactorY" ) } );
        getAttributes().register( "LineAdjustFrom", new ElementHandler[] { new ElementHandler( this, "LoadLineAdjustFrom" ) } );
        getAttributes().register( "LineAdjustTo", new ElementHandler[] { new ElementHandler( this, "LoadLineAdjustTo" ) } );
        getAttributes().register( "PlaceFlip", new ElementHandler[] { new ElementHandler( this, "LoadPlaceFlip" ) } );
        getAttributes().register( "LineRouteExt", new ElementHandler[] { new ElementHandler( this, "LoadLineRouteExt" ) } );
        getAttributes().register( "PageShapeSplit", new ElementHandler[] { new ElementHandler( this, "LoadPageShapeSplit" ) } );
        getAttributes().register( "AvoidPageBreaks", new ElementHandler[] { new ElementHandler( this, "LoadAvoidPageBreaks" ) } );
    }

    //////////////////////////////////////////////////////////
    // Loaders
    //////////////////////////////////////////////////////////

    /**
     * Reads a 'resize page' value.
     */
    public void loadResizePage()
    {
        // Plain cell: only loadCell runs, and no separate value is set.
        loadCell( layout.getResizePage() );
    }

    /**
     * Reads an 'enable grid' value.
     */
    public void loadEnableGrid()
    {
        loadCell( layout.getEnableGrid() );
    }

    /**
     * Reads a 'dynamics off' value.
     */
    public void loadDynamicsOff()
    {
        loadCell( layout.getDynamicsOff() );
    }

    /**
     * Reads a 'ctrl as input' value.
     */
    public void loadCtrlAsInput()
    {
        loadCell( layout.getCtrlAsInput() );
    }

    /**
     * Reads a 'place style' value.
     */
    public void loadPlaceStyle()
    {
        // Enumerated setting: the wrapper's cell is loaded first, then its value is set from the
        // shape state's V attribute read as an integer.
        loadCell( layout.getPlaceStyle().getCell() );
        // The value comes from the V attribute, not from the loaded cell; Integer.MIN_VALUE is the
        // default handed to getInt.
        layout.getPlaceStyle().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'route style' value.
     */
    public void loadRouteStyle()
    {
        loadCell( layout.getRouteStyle().getCell() );
        layout.getRouteStyle().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'place depth' value.
     */
    public void loadPlaceDepth()
    {
        loadCell( layout.getPlaceDepth().getCell() );
        layout.getPlaceDepth().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'plow code' value.
     */
    public void loadPlowCode()
    {
        // PlowCode is loaded as a plain cell, although the settings around it are enumerated, so
        // no separate value is set for it.
        loadCell( layout.getPlowCode() );
    }

    /**
     * Reads a 'line jump code' value.
     */
    public void loadLineJumpCode()
    {
        // Line jump code and style follow the enumerated pattern: the cell first, then V as an
        // integer.
        loadCell( layout.getLineJumpCode().getCell() );
        layout.getLineJumpCode().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'line jump style' value.
     */
    public void loadLineJumpStyle()
    {
        loadCell( layout.getLineJumpStyle().getCell() );
        layout.getLineJumpStyle().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'page line jump dir X' value.
     */
    public void loadPageLineJumpDirX()
    {
        // Both jump direction axes are enumerated, while the node, block, avenue, line-to-line and
        // jump factor sizes below are plain cells.
        loadCell( layout.getPageLineJumpDirX().getCell() );
        layout.getPageLineJumpDirX().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'page line jump dir Y' value.
     */
    public void loadPageLineJumpDirY()
    {
        loadCell( layout.getPageLineJumpDirY().getCell() );
        layout.getPageLineJumpDirY().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'line to node X' value.
     */
    public void loadLineToNodeX()
    {
        // From here through LineJumpFactorY, each axis is a plain cell with no value wrapper.
        loadCell( layout.getLineToNodeX() );
    }

    /**
     * Reads a 'line to node Y' value.
     */
    public void loadLineToNodeY()
    {
        loadCell( layout.getLineToNodeY() );
    }

    /**
     * Reads a 'block size X' value.
     */
    public void loadBlockSizeX()
    {
        loadCell( layout.getBlockSizeX() );
    }

    /**
     * Reads a 'block size Y' value.
     */
    public void loadBlockSizeY()
    {
        loadCell( layout.getBlockSizeY() );
    }

    /**
     * Reads an 'avenue size X' value.
     */
    public void loadAvenueSizeX()
    {
        loadCell( layout.getAvenueSizeX() );
    }

    /**
     * Reads an 'avenue size Y' value.
     */
    public void loadAvenueSizeY()
    {
        loadCell( layout.getAvenueSizeY() );
    }

    /**
     * Reads a 'line to line X' value.
     */
    public void loadLineToLineX()
    {
        loadCell( layout.getLineToLineX() );
    }

    /**
     * Reads a 'line to line Y' value.
     */
    public void loadLineToLineY()
    {
        loadCell( layout.getLineToLineY() );
    }

    /**
     * Reads a 'line jump factor X' value.
     */
    public void loadLineJumpFactorX()
    {
        loadCell( layout.getLineJumpFactorX() );
    }

    /**
     * Reads a 'line jump factor Y' value.
     */
    public void loadLineJumpFactorY()
    {
        loadCell( layout.getLineJumpFactorY() );
    }

    /**
     * Reads a 'line adjust from' value.
     */
    public void loadLineAdjustFrom()
    {
        // Line adjust from and to return to the enumerated pattern.
        loadCell( layout.getLineAdjustFrom().getCell() );
        layout.getLineAdjustFrom().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'line adjust to' value.
     */
    public void loadLineAdjustTo()
    {
        loadCell( layout.getLineAdjustTo().getCell() );
        layout.getLineAdjustTo().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'place flip' value.
     * @throws Exception 
     *           if exception occurred 
     */
    public void loadPlaceFlip() throws Exception
    {
        // The only loader in this class that calls readValue on the shape state, which is why it
        // declares Exception.
        loadCell( layout.getPlaceFlip().getCell() );
        layout.getPlaceFlip().setValue( getShapeState().readValue() );
        // The integer V attribute is applied after the readValue result, so the wrapper holds it
        // when the method returns.
        layout.getPlaceFlip().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'line route ext' value.
     */
    public void loadLineRouteExt()
    {
        // Line route extension is enumerated like the placement settings.
        loadCell( layout.getLineRouteExt().getCell() );
        layout.getLineRouteExt().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'page shape split' value.
     */
    public void loadPageShapeSplit()
    {
        // The last two settings are plain cells.
        loadCell( layout.getPageShapeSplit() );
    }

    /**
     * Reads an 'avoid page breaks' value.
     */
    public void loadAvoidPageBreaks()
    {
        loadCell( layout.getAvoidPageBreaks() );
    }
}
