package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointRecordBase;

/**
 * A viewport-offset record; the point base class holds the x and y origin that is given to the
 * renderer.
 */
public final class ViewportOffsetRecord extends PointRecordBase {
    //
    // Constructors
    //
    /** 
 Initializes a new instance of the ViewportOffsetRecord class.
 
 
    */
    public ViewportOffsetRecord()
    {
        super();
    }

    /** 
 Initializes a new instance of the ViewportOffsetRecord class.
 
 @param x The x value.
 @param y The y value.
 
    */
    public  ViewportOffsetRecord(int x, int y)
    {
        super(x, y);
    }

    //
    // Properties
    //
    /** 
 Gets the function of the MetafileRecord.

 @return 529.
 
    */
    @Override
    public int getFunction()
    {
        // Function code for this record type; 529 keeps it apart from the window offset (527) and
        // the two extents.
        return 529;
    }

    //
    // Methods
    //
    /** 
 Plays the metafile record on the specified renderer.

 @param renderer          The renderer.
 @param metafile          The metafile.
 @param recordNumber      The record number.
 
    */
    @Override
    public void play(GraphicsRenderer renderer, Metafile metafile, int recordNumber) throws ImagingException
    {
        // The viewport origin is set on the renderer before the base play step, in the same order
        // as the other three records.
        renderer.setViewportOffset(this.point.x, this.point.y);
        super.play(renderer, metafile, recordNumber);
    }
}
