package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

import java.awt.Dimension;

/**
 * A window-extent record; playing it hands its stored size to the renderer before the base
 * record's own play step runs.
 */
public final class WindowExtentRecord extends MetafileRecord {
    //
    // Constructors
    //
    public WindowExtentRecord()
    {
        super();
    }

    /** 
 Initializes a new instance of the WindowExtentRecord class.
 
 @param x The width.
 @param y The height.
            
    */
    public  WindowExtentRecord(int x, int y)
    {
        // The size is only set by this constructor; the no-argument constructor leaves it to the
        // base class.
        this.size = new Dimension(x, y);
    }

    //
    // Properties
    //
    /** 
 Gets the function of the MetafileRecord.
        
 @return 524.
        
    */
    @Override
    public int getFunction()
    {
        // Function code that identifies this record type; it must stay distinct from the other
        // record codes.
        return 524;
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
        // The extent is applied before the base play step, so anything the base step does already
        // sees the new window extent.
        renderer.setWindowExtent(this.getSize());
        super.play(renderer, metafile, recordNumber);
    }
    /** 
 Gets the size.
        
    */
    public Dimension getSize()
    {
        return size;
    }

}
