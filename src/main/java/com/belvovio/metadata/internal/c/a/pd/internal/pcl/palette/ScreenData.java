/*
 * Holds a color space, a raw byte array and an enabled flag. clone deep-copies the bytes. equals
 * and hashCode compare only the color space and the byte contents, so two instances that differ
 * only in enabled are equal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import java.util.Arrays;

/**
 * Screen data with its color space.
 * Enabled by default when created with the no-argument constructor.
 */
public class ScreenData {
    ColorSpaceType colorSpace;
    
    byte[] data;

    boolean enabled;

    public ScreenData()
    {
        this.enabled = true;
    }
    /**
     * enabled is not set here and stays false, unlike the no-argument constructor, which sets it
     * true.
     */
    public ScreenData( ColorSpaceType colorSpaceType, byte[] data )
    {
        this.colorSpace = colorSpaceType;
        this.data = data;
    }

    public boolean isEnabled() { return enabled; }
    public void setEnabled( boolean value ) { enabled = value; }

    public ColorSpaceType getColorSpace() { return colorSpace; }
    public void setColorSpace(ColorSpaceType value ) { colorSpace = value; }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public byte[] getData() { return data; }

    public void setData(byte[] value ) { data = value; }
    
    @Override
    public Object clone() {
    	// Copying the array keeps later edits to either object's bytes from reaching the other; a
    	// null array stays null.
    	byte[] dataCopy = null;
    	if (data != null){
    		dataCopy = java.util.Arrays.copyOf(data, data.length);
    	}
        ScreenData copy = new ScreenData(colorSpace, dataCopy);
        // Copied separately because the two-argument constructor leaves enabled false.
        copy.enabled = enabled;
        return copy;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((colorSpace == null) ? 0 : colorSpace.hashCode());
        result = prime * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        ScreenData other = (ScreenData)obj;
        if ( colorSpace != other.colorSpace ) {
            return false;
        }
        if ( !java.util.Arrays.equals( this.data, other.data ) ) {
            return false;
        }

        return true;
    }
}
