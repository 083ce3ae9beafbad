package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointRecordBase;

/**
 * A window-offset record; the point base class holds the x and y origin that is given to the
 * renderer.
 */
public final class WindowOffsetRecord extends PointRecordBase {
    //
    // Constructors
    //
    /** 
 Initializes a new instance of the WindowOffsetRecord class.
         
    */
    public WindowOffsetRecord()
    {
        super();
    }

    /** 
 Initializes a new instance of the WindowOffsetRecord class.

 @param x The x value.
 @param y The y value.
            
    */
    public  WindowOffsetRecord(int x, int y)
    {
        super(x, y);
    }

    //
    // Properties
    //
    /** 
 Gets the function of the MetafileRecord.
        
 @return 527.
        
    */
    @Override
    public int getFunction()
    {
        // Function code for this record type; 527 keeps it apart from the extent records (524,
        // 526) and the viewport offset (529).
        return 527;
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
        // The offset is applied before the base play step, so the inherited handling runs with the
        // new window origin.
        renderer.setWindowOffset(this.point.x, this.point.y);
        super.play(renderer, metafile, recordNumber);
    }
}
