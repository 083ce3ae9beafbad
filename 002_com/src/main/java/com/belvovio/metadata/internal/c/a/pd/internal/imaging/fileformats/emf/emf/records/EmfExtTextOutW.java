package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfText;

/**
 * Wide-text output record; it has the same fields as the ANSI form, but with wide text.
 */
public final class EmfExtTextOutW extends EmfDrawingRecordType 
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
	private EmfText wEmrText;

	public EmfExtTextOutW(EmfRecord emfRecord)
    {
        super(emfRecord);
    }

	public EmfExtTextOutW()
    {
        // Type code 84 marks a new record for writing.
        super(84);
    }

	public Rectangle getBounds()
    {
    	return bounds;
    }
	
	public void setBounds(Rectangle value)
    {
    	// Copies the caller's rectangle in, so the two stay independent.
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

	public EmfText getWEmrText()
    {
    	return wEmrText;
    }
	
	public void setWEmrText(EmfText value)
    {
    	wEmrText = value;
    }
}
