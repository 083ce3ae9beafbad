package com.belvovio.metadata.internal.imaging.bmp;

/**
 * The Class of GDI objects.
 * 
 */
public class GdiObject {
    
    /**
     * Initializes a new instance of the GdiObject class.
     */
    public GdiObject(){}
}
