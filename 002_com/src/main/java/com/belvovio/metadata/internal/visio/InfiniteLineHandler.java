package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.office.drawing.visio.port.util.strings.KeywordIndex;

/**
 * Infinite line handler.
 * 
 */
class InfiniteLineHandler extends PagePropsHandlerBase
{
    /**
     * Handles one infinite line, reading and writing its X, Y, A and B cells and its index and
     * deleted flag.
     */
    private InfiniteLine line;

    /**
     * The order of these names fixes the case numbers in readProperties.
     */
    private static final KeywordIndex PROPERTY_NAMES = new KeywordIndex( "X", "Y", "A", "B" );

    public InfiniteLineHandler(InfiniteLine line, ElementContext context ) throws Exception
    {
        super( line.getScope(), context );
        this.line = line;
    }

    //////////////////////////////////////////////////////////
    // Readers
    //////////////////////////////////////////////////////////

    @Override
    protected void readProperties() throws Exception
    {
        ElementCursor cursor = new ElementCursor();

        // Walks only the children of the current InfiniteLine element; unknown child names match
        // no case and are skipped.
        while ( getReader().nextChild( cursor, "InfiniteLine" ) )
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
                    loadA();
                    break;
                case 3 :
                    loadB();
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
        // Cells are written in this fixed order; the element names passed here must match the ones
        // readProperties accepts.
        saveX( "X" );
        saveY( "Y" );
        saveA( "A" );
        saveB( "B" );
    }

    @Override
    protected void syncFromDocument()
    {
        // The current index is the fallback, so a missing IX attribute leaves the line's index
        // unchanged.
        line.setIndex( getReader().getInt( "IX", line.getIndex() ) );
        line.setDeleted( getReader().getBool( "Del", line.isDeleted() ) );
    }

    @Override
    protected void syncToDocument() throws Exception
    {
        // The index and deleted flag are always written, even when they still hold their defaults.
        getWriter().writeInt( "IX", line.getIndex() );
        getWriter().writeBool( "Del", line.isDeleted() );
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
        loadCell( line.getX() );
    }

    /**
     * Reads a 'y' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadY() throws Exception
    {
        loadCell( line.getY() );
    }

    /**
     * Reads an 'a' value.
     * @throws Exception
     *           if exception occurred

     */
    public void loadA() throws Exception
    {
        loadCell( line.getA() );
    }

    /**
     * Reads a 'b' value.
     * @throws Exception
     *           if exception occurred
     */
    public void loadB() throws Exception
    {
        loadCell( line.getB() );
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
        saveCell( eleName, line.getX() );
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
        saveCell( eleName, line.getY() );
    }

    /**
     * Writes an 'a' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveA(String eleName ) throws Exception
    {
        saveCell( eleName, line.getA() );
    }

    /**
     * Writes a 'b' value.
     * 
     * @param eleName
     *            The element name.
     * @throws Exception
     *            if exception occurred
     */
    public void saveB(String eleName ) throws Exception
    {
        saveCell( eleName, line.getB() );
    }
}
