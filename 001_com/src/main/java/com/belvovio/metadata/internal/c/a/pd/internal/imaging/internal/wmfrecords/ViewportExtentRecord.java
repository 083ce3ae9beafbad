package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointRecordBase;

/**
 * A viewport-extent record; the x and y held by the point base class are read as the viewport
 * width and height.
 */
public final class ViewportExtentRecord extends PointRecordBase {
    //
    // Constructors
    //
    /** 
 Initializes a new instance of the ViewportExtentRecord class.
         
    */
    public ViewportExtentRecord()
    {
        super();
    }

    /** 
 Initializes a new instance of the ViewportExtentRecord class.
 
 @param x The x value.
 @param y The y value.
            
    */
    public  ViewportExtentRecord(int x, int y)
    {
        super(x, y);
    }

    //
    // Properties
    //
    /** 
 Gets the function of the MetafileRecord.
        
 @return 526.
        
    */
    @Override
    public int getFunction()
    {
        // Function code for this record type; the window extent uses 524 and the offsets use 529
        // and 527, so none collide.
        return 526;
    }

    //
    // Methods
    //
    /** 
 Plays the metafile record on the specified renderer.

 @param renderer The renderer.
 @param metafile The metafile.
 @param recordNumber The record number.
            
    */
    @Override
    public void play(GraphicsRenderer renderer, Metafile metafile, int recordNumber) throws ImagingException
    {
        // The renderer state is set first, and the base play step runs afterwards with the updated
        // viewport extent.
        renderer.setViewportExtent(this.point.x, this.point.y);
        super.play(renderer, metafile, recordNumber);
    }
}
