/*
 * Reads page properties, reading cells only while the current state is not yet handled and taking
 * the drawing resize type as a cell plus a separately read value.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Page properties handler.
 */
class PagePropsHandler extends PagePropsHandler2
{
    private PageProps props;

    public PagePropsHandler(PageProps props, ElementContext context ) throws Exception
    {
        super( props, context );
        this.props = props;
    }

    @Override
    public void read() throws Exception
    {
        super.read();
    }

    @Override
    public void readCells() throws Exception
    {
        // A state that is already handled skips the inherited cell reading.
        if ( !getState().isHandled() )
            super.readCells();
    }

    @Override
    public void readDrawingResizeType() throws Exception
    {
        loadCell( props.getDrawingResizeType().getCell() );
        props.getDrawingResizeType().setValue( getReader().readValue() );
    }
}
