/*
 * Abstract base that gives image data types a palette and a codec context; both are plain
 * properties with no checks and stay null until a caller assigns them.
 */
package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.colors.ColorPalette;

public abstract class ImageDataBase
{
	protected ImageDataBase()
	{
	}

	private ColorPalette palette;

	public ColorPalette getPalette()
	{ 
        return palette; 
    }

	public void setPalette(ColorPalette value)
	{ 
        palette = value; 
    }

	private CodecContext context;

	public CodecContext getContext()
	{ 
        return context; 
    }

	public void setContext(CodecContext value)
	{ 
        context = value; 
    }
}
