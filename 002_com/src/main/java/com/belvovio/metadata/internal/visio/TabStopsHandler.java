/*
 * Updates the position, alignment and leader cells of each tab stop from the record's data,
 * passing along the matching cell of the previous tab collection when one exists.
 */
package com.belvovio.metadata.internal.visio;

class TabStopsHandler extends TabSectionHandler
{
    public TabStopsHandler(SerialContext context, TabCollection tabs, FormatRecord formatRec )
    {
        super( context, tabs, formatRec, 29 );
    }

    @Override
    protected void readTabStops() throws Exception
    {
        // With no tabs there are no cells to update, so the data is not read.
        if ( getTabs().getCount() == 0 )
            return;

        int mask = TabMath.readBits( getData(), 25 ) >> 1;

        TabCollection oldTabs = getPreviousTabs();

        for ( int i = 0; i < getTabs().getCount(); ++i )
        {
            // For tab i = 1 the slots are 5 for position, 4 for alignment and 6 for leader, and
            // the mask is shifted by 3, so the last arguments 1, 2 and 4 each pick one bit of that
            // shifted value.
            Tab newTabStop = getTabs().get( i );

            // The old tab is matched by its index value, not by its list position; with no
            // previous collection or no match, null is passed.
            Tab oldTabStop = oldTabs == null ? null : oldTabs.findByIndex( newTabStop.getIndex() );

            // three cells per tab stop, each with its own bit in the shifted mask
            updateCell( newTabStop.getPosition().getCell(),
                    oldTabStop == null ? null : oldTabStop.getPosition().getCell(), 2 + i * 3, mask >> ( i * 3 ), 1 );

            updateCell( newTabStop.getAlignment().getCell(), 
                    oldTabStop == null ? null : oldTabStop.getAlignment().getCell(), 1 + i * 3, mask >> ( i * 3 ), 2 );

            updateCell( newTabStop.getLeader().getCell(), 
                    oldTabStop == null ? null : oldTabStop.getLeader().getCell(), 3 + i * 3, mask >> ( i * 3 ), 4 );
        }
    }
}
