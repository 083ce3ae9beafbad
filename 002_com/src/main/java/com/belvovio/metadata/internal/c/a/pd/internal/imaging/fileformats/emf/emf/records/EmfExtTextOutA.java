package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfText;

/// <summary>
/// The EMR_EXTTEXTOUTA record type renders a character string by using the playback device context.
/// </summary>
public final class EmfExtTextOutA extends EmfDrawingRecordType 
{ 
	/// <summary>
	/// A RectL Object that specifies a rectangle in logical units, used for clipping, opaquing, or both.
	/// </summary>
	private Rectangle bounds = new Rectangle();

	/// <summary>
	/// A 32-bit unsigned integer that specifies the current graphics mode for the playback device context. This value MUST be defined by the GraphicsMode enumeration. 
	/// </summary>
	private int iGraphicsMode;

	/// <summary>
	/// A 32-bit value that specifies the number of horizontal logical units per number of device pixels, used for computing character widths and spacing.
	/// </summary>
	private float exScale;

	/// <summary>
	/// A 32-bit value that specifies the number of vertical logical units per number of device pixels, used for computing character heights.
	/// </summary>
	private float eyScale;

	/// <summary>
	/// An EMRTEXT Object that defines text for this operation. 
	/// </summary>
	private EmfText aEmrText;

	public EmfExtTextOutA(EmfRecord emfRecord)    
    {
        super(emfRecord);
    }

	public EmfExtTextOutA()
    {
        // Type code 83 marks a new record; every field starts at zero or null.
        super(83);
    }

	public Rectangle getBounds()
    {
    	return bounds;
    }
	
	public void setBounds(Rectangle value)
    {
    	// Copies the rectangle into the owned field; getBounds returns that same owned instance.
    	value.CloneTo(bounds);
    }

	public int getIGraphicsMode()
    {
    	return iGraphicsMode;
    }
	
	public void setIGraphicsMode(int value)
    {
    	iGraphicsMode = value;
    }

	public float getExScale()
    {
    	return exScale;
    }
	
	/**
	 * The scales are stored without checks, so zero or negative values pass through.
	 */
	public void setExScale(float value)
    {
    	exScale = value;
    }

	public float getEyScale()
    {
    	return eyScale;
    }
	
	public void setEyScale(float value)
    {
    	eyScale = value;
    }

	public EmfText getAEmrText()
    {
    	return aEmrText;
    }
	
	public void setAEmrText(EmfText value)
    {
    	aEmrText = value;
    }
}
