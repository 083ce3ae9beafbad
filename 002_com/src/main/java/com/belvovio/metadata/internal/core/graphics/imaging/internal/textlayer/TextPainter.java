package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.core.graphics.imaging.ClutBase;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.graphics.imaging.StringFormat;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.animation.UnicodeNameResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.PsdLayerWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CommonUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.CharUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.StringHelper;

public abstract class TextPainter
{
	private PsdLayerWriter graphics;
	private PsdLayer transform;
	private UnicodeNameResource unicodeNameResource;
	
   	public TextPainter(PsdLayer transform, PsdLayerWriter graphics) 
	{
		this.transform = transform;
		this.graphics = graphics;

		for (Watch resource : transform.getResources())
		{
			if (CommonUtils.is(resource, UnicodeNameResource.class))
			{
				unicodeNameResource = (UnicodeNameResource) resource;
			}
		}	
	}
		
   	public String getTrimmedText() {
   		String text = getText();
        if (CharUtils.areEqual(text.charAt(text.length() - 1), '\u0000')) {
            text = StringHelper.substring(text, 0, text.length() - 1);
        }
        return text;
    }           

   	public abstract Brush2 getFontInfo();
    public abstract ClutBase getColor();
    public abstract String getText();
    public abstract void setText(String value);
    public PsdLayerWriter getGraphics()
	{
		return graphics;
	}

	public PsdLayer getTransform()
	{
		return transform;
	}
	
    public abstract StringFormat getBounds();       
    public abstract void drawText(String text, Point2 origin, float orientation, ClutBase color);

	protected void writeText(String text) {
		if (unicodeNameResource != null) {
			String s = text;
			// The resource text is padded with a NUL to an even length
			String ss = s.length() %2 == 1 ? StringHelper.concat(s, '\u0000') : s;
			unicodeNameResource.setName(ss);
		}
		transform.setNameDirect(text);
	}	
}
