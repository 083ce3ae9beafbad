/*
 * Wraps font data read from a font-creation record; apply builds a TextFont from it against the
 * canvas and adds that as a canvas object, and getText builds one too in order to report its
 * family name.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawingrecords;

import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.graphics.font.FontHolder;
import com.belvovio.metadata.internal.graphics.font.TextFont;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

import java.io.IOException;

public final class StringRecord extends MetafileRecord
{
	// Font data read from the record.
	FontHolder textData;

	public StringRecord()
	{
	}

	public StringRecord(FontHolder textData)
	{
		this.textData = textData;
	}

	@Override
	public int getFunctionCode()
	{
		return 0x02FB; // MetafileFunctionCode.CreateFontIndirect;
	}

	@Override
	public void read(byte[] recordData, int idx, int sz) throws MetafileException, IOException
	{
		textData = new FontHolder();
		idx = textData.read(recordData, idx);
	}

	@Override
	public void apply(CanvasRenderer canvas, MetafileBase wmf, int index) throws MetafileException
	{
        canvas.addObject(new TextFont(canvas, textData));
		super.apply(canvas, wmf, index);
	}

	/**
	 * Gets the font family name, or null when no font data is present.
	 */
	public String getText(CanvasRenderer canvas)
	{
		// textData is null only when the no-argument constructor was used and read has not run;
		// each call builds a new TextFont rather than reusing the one made in apply.
		if (textData != null)
		{
			TextFont font = new TextFont(canvas, textData);
			return font.getFamilyName();
		}
		else
		{
			return null;
		}
	}
}
