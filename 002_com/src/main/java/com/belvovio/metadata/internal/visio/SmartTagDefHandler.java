package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.office.drawing.visio.port.util.strings.KeywordIndex;

/**
 * Smart tag definition handler.
 * 
 */
class SmartTagDefHandler extends PagePropsHandlerBase
{
    /**
     * Handles one smart tag definition, moving its cells and its identity attributes between the
     * document and the model.
     */
    private SmartTagDef tagDef;

    /**
     * The order of these names fixes the case numbers in readProperties, so new names go at the
     * end.
     */
    private static final KeywordIndex PROPERTY_NAMES = new KeywordIndex( "X", "Y", "TagName", "XJustify", "YJustify",
            "DisplayMode", "ButtonFace", "Disabled", "Description" );

    public SmartTagDefHandler(SmartTagDef tagDef, ElementContext context ) throws Exception
    {
        super( tagDef.getScope(), context );
        this.tagDef = tagDef;
    }

    //////////////////////////////////////////////////////////
    // Readers
    //////////////////////////////////////////////////////////

    @Override
    protected void registerLoaders() throws Exception
    {
        // Each name gets a load and a save handler, and both names must match methods below in
        // everything but the first letter's case.
        getHandlers().register( "X", new ElementHandler[] {new ElementHandler( this, "LoadX" ),new ElementHandler( this, "SaveX" )});
        getHandlers().register( "Y", new ElementHandler[] {new ElementHandler( this, "LoadY" ),new ElementHandler( this, "SaveY" )});
        getHandlers().register( "TagName", new ElementHandler[] {new ElementHandler( this, "LoadTagName" ),new ElementHandler( this, "SaveTagName" )});
        getHandlers().register( "XJustify", new ElementHandler[] {new ElementHandler( this, "LoadXJustify" ),new ElementHandler( this, "SaveXJustify" )});
        getHandlers().register( "YJustify", new ElementHandler[] {new ElementHandler( this, "LoadYJustify" ),new ElementHandler( this, "SaveYJustify" )});
        getHandlers().register( "DisplayMode", new ElementHandler[] {new ElementHandler( this, "LoadDisplayMode" ),new ElementHandler( this, "SaveDisplayMode" )});
        getHandlers().register( "ButtonFace", new ElementHandler[] {new ElementHandler( this, "LoadButtonFace" ),new ElementHandler( this, "SaveButtonFace" )});
        getHandlers().register( "Disabled", new ElementHandler[] {new ElementHandler( this, "LoadDisabled" ),new ElementHandler( this, "SaveDisabled" )});
        getHandlers().register( "Description", new ElementHandler[] {new ElementHandler( this, "LoadDescription" ),new ElementHandler( this, "SaveDescription" )});
    }

    @Override
    protected void readProperties() throws Exception
    {
        ElementCursor cursor = new ElementCursor();

        // Only children of the current SmartTagDef element are visited; unknown names are skipped.
        while ( getReader().nextChild( cursor, "SmartTagDef" ) )
        {
            switch ( PROPERTY_NAMES.indexOf( cursor.getName() ) )
            {
                case 0 :
                    loadX();
                    break;
                case 1 :
                    loadY();
                    break;
                case 2 :
                    loadTagName();
                    break;
                case 3 :
                    loadXJustify();
                    break;
                case 4 :
                    loadYJustify();
                    break;
                case 5 :
                    loadDisplayMode();
                    break;
                case 6 :
                    loadButtonFace();
                    break;
                case 7 :
                    loadDisabled();
                    break;
                case 8 :
                    loadDescription();
                    break;
            }
        }
    }

    //////////////////////////////////////////////////////////
    // Writers
    //////////////////////////////////////////////////////////

    @Override
    protected void registerSavers() throws Exception
    {
        // Cells are written in this order; each element name must match one accepted by
        // readProperties.
        saveX( "X" );
        saveY( "Y" );
        saveTagName( "TagName" );
        saveXJustify( "XJustify" );
        saveYJustify( "YJustify" );
        saveDisplayMode( "DisplayMode" );
        saveButtonFace( "ButtonFace" );
        saveDisabled( "Disabled" );
        saveDescription( "Description" );
    }

    @Override
    protected void syncFromDocument()
    {
        // Each attribute falls back to its current value, so missing attributes leave the
        // definition unchanged.
        tagDef.setDeleted( getReader().getBool( "Del", tagDef.isDeleted() ) );
        tagDef.setName( getReader().getString( "Name", tagDef.getName() ) );
        tagDef.setNameU( getReader().getString( "NameU", tagDef.getNameU() ) );
        tagDef.setId( getReader().getInt( "ID", tagDef.getId() ) );
    }

    @Override
    protected void syncToDocument() throws Exception
    {
        // All four attributes are always written, even when they still hold their defaults.
        getWriter().writeBool( "Del", tagDef.isDeleted() );
        getWriter().writeString( "Name", tagDef.getName() );
        getWriter().writeString( "NameU", tagDef.getNameU() );
        getWriter().writeInt( "ID", tagDef.getId() );
    }

    //////////////////////////////////////////////////////////
    // "Load" methods
    //////////////////////////////////////////////////////////

    /**
     * Reads a 'x' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadX() throws Exception
    {
        loadCell( tagDef.getX() );
    }

    /**
     * Reads a 'y' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadY() throws Exception
    {
        loadCell( tagDef.getY() );
    }

    /**
     * Reads a 'tag name' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadTagName() throws Exception
    {
        loadCell( tagDef.getTagName() );
    }

    /**
     * Reads a 'xjustify' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadXJustify() throws Exception
    {
        loadCell( tagDef.getXJustify().getCell() );
        // The cell is loaded first, then the raw value is read from the same reader position and
        // stored beside it.
        tagDef.getXJustify().setValue( getReader().readValue() );
    }

    /**
     * Reads a 'yjustify' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadYJustify() throws Exception
    {
        loadCell( tagDef.getYJustify().getCell() );
        tagDef.getYJustify().setValue( getReader().readValue() );
    }

    /**
     * Reads a 'display mode' value.
     * @throws Exception
     *           if exception occurred

     */
    public void loadDisplayMode() throws Exception
    {
        loadCell( tagDef.getDisplayMode().getCell() );
        tagDef.getDisplayMode().setValue( getReader().readValue() );
    }

    /**
     * Reads a 'button face' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadButtonFace() throws Exception
    {
        loadCell( tagDef.getButtonFace() );
    }

    /**
     * Reads a 'disabled' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadDisabled() throws Exception
    {
        loadCell( tagDef.getDisabled() );
    }

    /**
     * Reads a 'description' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadDescription() throws Exception
    {
        loadCell( tagDef.getDescription() );
    }

    //////////////////////////////////////////////////////////
    // "Save" methods
    //////////////////////////////////////////////////////////

    /**
     * Writes an 'x' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveX(String eleName ) throws Exception
    {
        saveCell( eleName, tagDef.getX() );
    }

    /**
     * Writes a 'y' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveY(String eleName ) throws Exception
    {
        saveCell( eleName, tagDef.getY() );
    }

    /**
     * Writes a 'tag name' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveTagName(String eleName ) throws Exception
    {
        saveCell( eleName, tagDef.getTagName() );
    }

    /**
     * Writes a 'xJustify' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveXJustify(String eleName ) throws Exception
    {
        // Justify and display mode are written with both their cell and their separate value,
        // mirroring how they are loaded.
        saveCellValue( eleName, tagDef.getXJustify().getCell(), tagDef.getXJustify().getValue() );
    }

    /**
     * Writes a 'yJustify' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveYJustify(String eleName ) throws Exception
    {
        saveCellValue( eleName, tagDef.getYJustify().getCell(), tagDef.getYJustify().getValue() );
    }

    /**
     * Writes a 'display mode' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveDisplayMode(String eleName ) throws Exception
    {
        saveCellValue( eleName, tagDef.getDisplayMode().getCell(), tagDef.getDisplayMode().getValue() );
    }

    /**
     * Writes a 'button face' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveButtonFace(String eleName ) throws Exception
    {
        saveCell( eleName, tagDef.getButtonFace() );
    }

    /**
     * Writes a 'disabled' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveDisabled(String eleName ) throws Exception
    {
        saveCell( eleName, tagDef.getDisabled() );
    }

    /**
     * Writes a 'description' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveDescription(String eleName ) throws Exception
    {
        saveCell( eleName, tagDef.getDescription() );
    }
}
