/*
 * Holds a pen-creation record's style flags, width and color, read from record bytes or built from
 * a color or a Pen; apply turns the flags and width into a stroke and adds it, with the color, to
 * the canvas as a PenStyle.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawingrecords;

import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.graphics.PenStyle;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.io.ByteReader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

import java.awt.Color;
import java.io.IOException;

public final class PenRecord extends MetafileRecord
{
	// Style - WORD
	// Pen Style.
	short styleFlags;
	// Width - WORD
	short lineWidth;
	// Color - ColorRef
	// Specifies the pen color value.
	Color color;

	public PenRecord()
	{
	}

	public PenRecord(Color color)
	{
		this.color = color;
	}

	public PenRecord(Pen pen)
	{
		this.color = Color2.toColor(pen.getColor());

        // Join 0 maps to 0x2000 and join 1 to 0x1000; any other join adds no bits.
        int lineJoin = 0;
        switch (pen.getLineJoin()) {
            case 0:
                lineJoin = 0x2000;
                break;
            case 1:
                lineJoin = 0x1000;
                break;
        }

        int lineCap = 0;
        switch (pen.getEndCap()) {
            case 0:
                lineCap = 0x0200;
                break;
            case 1:
                lineCap = 0x0100;
                break;
        }

		// Join, cap and dash bits are ORed, so join 1, cap 0 and dash style 2 give 0x1000 | 0x0200
		// | 2 = 0x1202; the width is narrowed to 16 bits.
		this.styleFlags = (short) (lineJoin |lineCap | pen.getDashStyle());
		this.lineWidth = (short) pen.getWidth();
	}

	@Override
	public int getFunctionCode()
	{
		return 0x02FA; // MetafileFunctionCode.CreatePenIndirect;
	}

	@Override
	public void read(byte[] recordData, int idx, int sz) throws MetafileException, IOException
	{
		styleFlags = ByteReader.readInt16(recordData, idx);
		idx += 2;
		lineWidth = ByteReader.readInt16(recordData, idx);
		// Advancing by four skips the two bytes after the 16-bit width, so the color is read six
		// bytes past the record start.
		idx += 4;
		color = ByteReader.readColorRef(recordData, idx);
	}

	@Override
	public void apply(CanvasRenderer canvas, MetafileBase wmf, int index) throws MetafileException
	{
        canvas.addObject(new PenStyle(PenStyle.createStroke(styleFlags, lineWidth),
                color
        ));
		super.apply(canvas, wmf, index);
	}
}
