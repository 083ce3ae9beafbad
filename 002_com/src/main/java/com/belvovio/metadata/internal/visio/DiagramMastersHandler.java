/*
 * Loads a diagram's masters by walking the owner element's children and handling each Master
 * element in turn. newMaster creates a Master, fills it through MasterImporter and adds it to the
 * diagram's master collection. The handler runs in that collection's scope, and readChildren maps
 * the Master element to the NewMaster handler.
 */
package com.belvovio.metadata.internal.visio;

class DiagramMastersHandler extends ShapeLoader
{
    private Diagram diagram;

    public DiagramMastersHandler(Diagram diagram, LoadContext loadContext )
    {
        super( diagram.getMasters().getScope(), loadContext );
        this.diagram = diagram;
    }

    //////////////////////////////////////////////////////////
    // Readers
    //////////////////////////////////////////////////////////

    @Override
    protected void applyChildren() throws Exception
    {
        ElementCursor cursor = new ElementCursor();
        cursor.setName( "" );

        while ( reader.nextChild( cursor, getOwner().getElementName() ) )
        {
            if ( "Master".equals( cursor.getName() ) )
                newMaster();
        }
    }

    @Override
    protected void readChildren () throws Exception
    {
        getAttributes().register( "Master", new ElementHandler[] { new ElementHandler( this, "NewMaster" ) } );
    }

    //////////////////////////////////////////////////////////
    // Master Read Methods
    //////////////////////////////////////////////////////////

    /**
     * Reads a new master.
     * @throws Exception
     *           if exception occurred
     */
    public void newMaster() throws Exception
    {
        // The master is added only after load returns, so one that throws during import never
        // reaches the collection.
        Master master = new Master( getOwner() );

        // visit the master
        new MasterImporter( diagram, master, getShapeState() ).load();

        // register
        diagram.getMasters().add( master );
    }
}
