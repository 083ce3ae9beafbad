/*
 * Parses the records of the metafiles that `createForType` assigns to this renderer (types 3–5)
 * and replays each one onto the inherited canvas and graphics state. `parseRecords` walks the
 * stream one record at a time, reading an 8-byte type/size header, and hands the type to
 * `dispatchRecord`. That method routes each type to a small handler which reads the rest of the
 * record through the shared `reader`. Handlers change the drawing state, add or remove
 * object-table entries, or call the canvas. After each handler returns, the loop seeks to the
 * record's declared end, so a handler that reads too little or too much does not misalign the next
 * record.
 */
package com.belvovio.metadata.internal.shared.rendering.drawing.internal.metafile;

import com.belvovio.metadata.internal.vendor.imaging.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.imaging.graphics.internal.bitmaps.ImageTypeDetector;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.imaging.graphics.internal.fonts.ShapeFactory;
import com.belvovio.metadata.internal.vendor.imaging.graphics.internal.regions.RegionReader;
import com.belvovio.metadata.internal.vendor.imaging.graphics.system.io.Stream;

class EmfRenderer extends MetafileRenderer
{

	/**
	 * Incremented by every save-state record and decremented by every restore-state record.
	 */
	private int saveDepth;

	/**
	 * Created by `parseRecords` over the header stream; every handler reads its fields through it,
	 * so handlers work only while that loop is running.
	 */
	private MetafileReader reader;

	@Override
	protected void parseRecords()
	{
		// The header owns the stream; records start at its records offset, not at zero.
		Stream stream = getHeader().getStream();

		stream.setPosition(getHeader().getRecordsOffset());

		reader = new MetafileReader(stream);

		// Stops once fewer than 8 bytes remain, because the type and size fields of a header could
		// not both be read.
		while (stream.getPosition() < stream.getLength() && stream.getPosition() + 8 <= stream.getLength())
		{
			// Start position is used to move to the end of the record after it has been handled.
			int startPosition = (int)stream.getPosition();
			int type = reader.readInt32();
			int size = reader.readInt32();

			// A zero or negative size would make the seek below stay in place or move backwards,
			// so parsing ends instead of looping.
			if (size <= 0)
			{
				break;
			}

			// `dispatchRecord` returns false only for types 0 and 14; either one ends parsing.
			if (!dispatchRecord(type))
			{
				break;
			}

			// The declared size counts from the start of the header. For example, a record
			// starting at 100 with size 36 leaves the stream at 136 for the next record.
			int endPosition = startPosition + size;
			if (stream.getPosition() != endPosition)
			{
				stream.setPosition(endPosition);
			}
		}
	}

	/**
	 * Runs the handler for one record type and reports whether parsing should continue. Unknown
	 * types do nothing and return true, so the caller's seek skips them.
	 */
	private boolean dispatchRecord(int type)
	{
		switch (type)
		{
			case 0:
				return false;
			case 2:
				drawPolygonRecord(0);
				break;
			case 3:
				drawPolyBezierTo(0);
				break;
			case 4:
				drawPolylineRecord(0);
				break;
			case 5:
				drawPolygonRecord(2);
				break;
			case 6:
				drawPolylineRecord(2);
				break;
			case 7:
				drawPolyPolylineRecord(0);
				break;
			case 8:
				drawPolyPolyBezier(0);
				break;
			case 9:
				// Types 9 to 12 read a size or point and pass it to base-class setters, each of
				// which recomputes the state transform.
				setClipRect(reader.readSize());
				break;
			case 10:
				applyTransform(reader.readPoint());
				break;
			case 11:
				applySize(reader.readSize());
				break;
			case 12:
				applyOrigin(reader.readPoint());
				break;
			case 14:
				return false;
			case 15:
				setBrushColorRecord();
				break;
			case 17:
				applyIntSetting(reader.readInt32());
				break;
			case 18:
				setStateIndex(reader.readInt32());
				break;
			case 19:
				applyMapMode();
				break;
			case 20:
				setViewportOrigin();
				break;
			case 21:
				setMapModeRecord();
				break;
			case 22:
				setFlag(reader.readInt32());
				break;
			case 24:
				setBackground(reader.readColor());
				break;
			case 25:
				setColor(reader.readColor());
				break;
			case 26:
				translateBy(reader.readSize());
				break;
			case 27:
				finishTransform(reader.readPoint());
				break;
			case 28:
				resetClipRegion();
				break;
			case 29:
				drawRect(reader.readRect());
				break;
			case 30:
				fillRect(reader.readRect());
				break;
			case 31:
				// Both scaling records read two numerator/denominator pairs through `scaleRect`.
				// Type 31 scales the current bounds size, and type 32 scales the window extent.
				setBoundsRect(scaleRect(getCurrentBounds().getSize()));
				break;
			case 32:
				setClipRect(scaleRect(getGraphicsState().getWindowBounds().getSize()));
				break;
			case 33:
				// The base class pushes the bounds and a copy of the state. `saveDepth` mirrors
				// the pushes and pops here.
				saveState();
				saveDepth++;
				break;
			case 34:
				saveDepth--;
				restoreState();
				break;
			case 35:
				selectObjectRecord();
				break;
			case 36:
				applyRecordObject();
				break;
			case 37:
				setBkMode(reader.readInt32());
				break;
			case 38:
				readPenRecord();
				break;
			case 39:
				readBrushRecord();
				break;
			case 40:
				addIntRecord(reader.readInt32());
				break;
			case 42:
				drawRoundRectRecord();
				break;
			case 43:
				drawBounds(reader.readRect());
				break;
			case 44:
				drawEllipseRecord();
				break;
			case 45:
				drawArcRecord(0);
				break;
			case 46:
				drawChordRecord();
				break;
			case 47:
				drawPieRecord();
				break;
			case 49:
				readPatternBrushRecord();
				break;
			case 54:
				transformAndApply(reader.readPoint());
				break;
			case 55:
				drawArcRecord(2);
				break;
			case 56:
				drawPolyDrawRecord(0);
				break;
			case 59:
				beginPath();
				break;
			case 60:
				endPath();
				break;
			case 61:
				closeFigure();
				break;
			case 62:
				fillPath();
				break;
			case 63:
				strokeAndFillPath();
				break;
			case 64:
				strokePath();
				break;
			case 67:
				selectClipRegionMode();
				break;
			case 71:
				drawPaletteBitmap();
				break;
			case 72:
				drawPatternBitmap();
				break;
			case 73:
				drawDefaultBitmap();
				break;
			case 74:
				drawBrushBitmap();
				break;
			case 75:
				applyClipRegion();
				break;
			case 76:
				drawBitBlt();
				break;
			case 77:
				drawStretchBlt(true);
				break;
			case 81:
				drawStretchDiBits();
				break;
			case 82:
				readFontRecord();
				break;
			case 83:
				drawTextAlt();
				break;
			case 84:
				drawTextSimple();
				break;
			case 85:
				drawPolygonRecord(1);
				break;
			case 86:
				drawPolyBezierTo(1);
				break;
			case 87:
				drawPolylineRecord(1);
				break;
			case 88:
				drawPolygonRecord(3);
				break;
			case 89:
				drawPolylineRecord(3);
				break;
			case 90:
				drawPolyPolylineRecord(1);
				break;
			case 91:
				drawPolyPolyBezier(1);
				break;
			case 92:
				drawPolyDrawRecord(1);
				break;
			case 93:
				readBrushIndexedCompat();
				break;
			case 94:
				readBrushIndexed();
				break;
			case 95:
				readPenIndexedRecord();
				break;
			case 96:
				drawTextRecords();
				break;
			case 97:
				drawTextBatchAlt();
				break;
			case 98:
				setStateRecord();
				break;
			default:
				break;
		}

		return true;
	}

	private void drawStretchDiBits()
	{
		// The leading bounds rectangle is read only to advance the reader.
		reader.readRect();

		int destX = reader.readInt32();
		int destY = reader.readInt32();
		int srcX = reader.readInt32();
		int srcY = reader.readInt32();
		int srcWidth = reader.readInt32();
		int srcHeight = reader.readInt32();
		reader.readInt32();
		int bitmapHeaderSize = reader.readInt32();
		reader.readInt32();
		int bitmapDataSize = reader.readInt32();

		reader.readInt32();
		reader.readInt32();

		// The destination width and height follow the header and data offset/size fields, so they
		// are read last even though `destX`/`destY` come first.
		int destWidth = reader.readInt32();
		int destHeight = reader.readInt32();

		RectangleF2 destRect = new RectangleF2(destX, destY, destWidth, destHeight);

		// With no pixel data only the destination rectangle is filled, and nothing more is read.
		if (bitmapDataSize == 0)
		{
			canvas.fillRectangle(destRect);
			return;
		}

		// The header size and data size tell the detector how many bytes of bitmap header and
		// pixels to take from the reader.
		byte[] bitmapData = ImageTypeDetector.readBitmapData(reader, bitmapHeaderSize, bitmapDataSize);

		RectangleF2 srcRect = new RectangleF2(srcX, srcY, srcWidth, srcHeight);
		canvas.drawDib(srcRect, destRect, bitmapData);
	}

	/**
	 * Serves both the block-transfer record (`hasSourceSize` false, through `drawBitBlt`) and the
	 * stretching record (true). The width, height, dwidth and dheight fields together form the
	 * destination rectangle.
	 */
	private void drawStretchBlt(boolean hasSourceSize)
	{
		reader.readRect();

		int width = reader.readInt32();
		int height = reader.readInt32();
		int dwidth = reader.readInt32();
		int dheight = reader.readInt32();
		int rop3Index = reader.readInt32();
		int xSrc = reader.readInt32();
		int ySrc = reader.readInt32();
		Matrix2 m = reader.readMatrix();
		Color2 bkColor = reader.readColor();

		reader.readInt32();
		reader.readInt32();

		int bitmapDataOffset = reader.readInt32();
		reader.readInt32();
		int bitmapDataSize = reader.readInt32();

		RectangleF2 destRect = new RectangleF2(width, height, dwidth, dheight);
		// When the record carries no bitmap, the raster-operation code alone decides the effect.
		// One code sets the inherited `done` flag, which `load` later reports. Two codes fill the
		// destination rectangle. Any other code does nothing.
		if (bitmapDataSize == 0)
		{
			switch (rop3Index)
			{
				case 5898313:
					done = true;
					break;
				case 13369376:
				case 15728673:
					canvas.fillRectangle(destRect);
					break;
				default:
					break;
			}

			return;
		}

		// The source extents are stored after the bitmap-info fields and exist only in the
		// stretching form. Without them the source size equals the destination size, so a 40×30
		// destination copies a 40×30 source block.
		int xExt = hasSourceSize ? reader.readInt32() : dwidth;
		int yExt = hasSourceSize ? reader.readInt32() : dheight;

		byte[] bitmapData = ImageTypeDetector.readBitmapData(reader, bitmapDataOffset, bitmapDataSize);

		RectangleF2 srcRect = new RectangleF2(xSrc, ySrc, xExt, yExt);
		// The source offset, the world matrix read from the record, the background colour and the
		// raster code all go to the canvas together with the raw bitmap bytes.
		canvas.drawRasterBitmap(srcRect, destRect, m, bkColor, rop3Index, bitmapData);
	}

	private void drawBitBlt()
	{
		drawStretchBlt(false);
	}

	private void setMapModeRecord()
	{
		getGraphicsState().setStretchMode(reader.readInt32());
	}

	private void applyRecordObject()
	{
		Matrix2 m = reader.readMatrix();
		int id = reader.readInt32();
		// Combines the record's matrix with the current world transform using the mode value `id`.
		// The canvas is then told to pick up the new transform, because it does not observe the
		// state by itself.
		getGraphicsState().modifyWorldTransform(m, id);
		canvas.applyWorldTransform();
	}

	private void selectObjectRecord()
	{
		Matrix2 m = reader.readMatrix();
		// Replaces the world transform outright, unlike `applyRecordObject`, which combines it.
		getGraphicsState().setWorldTransform(m);
		canvas.applyWorldTransform();
	}

	private void beginPath()
	{
		canvas.beginPath();
	}

	private void endPath()
	{
		canvas.endPath();
	}

	private void closeFigure()
	{
		canvas.closeFigure();
	}

	private void fillPath()
	{
		canvas.fillPath();
	}

	private void strokePath()
	{
		canvas.strokePath();
	}

	private void strokeAndFillPath()
	{
		canvas.strokeAndFillPath();
	}

	private void setStateRecord()
	{
		getGraphicsState().setIcmMode(reader.readInt32());
	}

	private void drawPaletteBitmap()
	{
		reader.readRect();

		reader.readInt32();

		int brushIndex = reader.readInt32();
		DrawContext context = readDrawContext();
		// Paints the region read from the record with the object-table brush at `brushIndex`,
		// passing no colour wrapper.
		canvas.paintRegion(context, null, getGraphicsState().getObjectBrush(brushIndex));
	}

	private void drawPatternBitmap()
	{
		reader.readRect();

		reader.readInt32();

		int brushIndex = reader.readInt32();

		int width = reader.readInt32();

		reader.readInt32();

		// Wraps the indexed brush together with the width field read from the record; the canvas
		// receives the wrapper and no brush.
		ColorWrapper color = new ColorWrapper(getGraphicsState().getObjectBrush(brushIndex), width);
		DrawContext context = readDrawContext();

		canvas.paintRegion(context, color, null);
	}

	private void drawDefaultBitmap()
	{
		reader.readRect();

		reader.readInt32();

		DrawContext context = readDrawContext();

		// Paints the region in black regardless of the selected brush.
		canvas.paintRegion(context, new ColorWrapper(Color2.Black), null);
	}

	private void drawBrushBitmap()
	{
		reader.readRect();

		reader.readInt32();

		DrawContext context = readDrawContext();

		// Uses the state's currently selected brush rather than an indexed one.
		canvas.paintRegion(context, null, getGraphicsState().getBrush());
	}

	private DrawContext readDrawContext()
	{
		DrawContext context = new DrawContext();

		// The context reads its own fields, so it must be created at the point where the region
		// data begins in the record.
		context.read(reader);
		return context;
	}

	private void applyClipRegion()
	{
		// The canvas is told a clip update is starting before the state's clip is changed below.
		canvas.beginClipUpdate();

		int size = reader.readInt32();

		int region = reader.readInt32();

		// For modes other than 5, the region read from the record is combined into the existing
		// clip: 1 intersect, 2 union, 3 xor, 4 exclude. Other values leave the clip unchanged.
		if (region != 0x5)
		{
			ClipPath rgn = RegionReader.read(reader);
			try
			{
				switch (region)
				{
					case 1:
						getGraphicsState().getClip().intersect(rgn);
						break;
					case 2:
						getGraphicsState().getClip().union(rgn);
						break;
					case 3:
						getGraphicsState().getClip().xor(rgn);
						break;
					case 4:
						getGraphicsState().getClip().exclude(rgn);
						break;
					case 5:
						getGraphicsState().setClip(rgn);
						break;
					default:
						break;
				}
			}
			finally
			{
				// The region is disposed in the `finally` block, so it is released even if
				// combining throws.
				if (rgn != null)
				{
					rgn.dispose();
				}
			}
		}
		else if (size == 0)
		{
			getGraphicsState().setClip((ClipPath)null);
		}
		else
		{
			getGraphicsState().setClip(RegionReader.read(reader));
		}
	}

	private void selectClipRegionMode()
	{
		int mode = reader.readInt32();
		canvas.selectClipPath(mode);
	}

	private void resetClipRegion()
	{
		getGraphicsState().setClip((ClipPath)null);
	}

	private void applyMapMode()
	{
		getGraphicsState().setPolyFillMode(reader.readInt32());
		// The canvas fill mode is taken back from the state after setting it, so the canvas uses
		// the value the state derived.
		canvas.setFillMode(getGraphicsState().getFillMode());
	}

	private void setViewportOrigin()
	{
		// The 32-bit field is read as unsigned and then converted to an int before it is stored.
		getGraphicsState().setRop2(TypeConverter.toInt32(Long.valueOf(reader.readUInt32()), 10));
	}

	/**
	 * Scales `size` by two ratios read from the record. For example, a width of 100 with 3/2 gives
	 * 150, and a height of 80 with 1/4 gives 20. A zero denominator throws rather than dividing.
	 */
	private SizeF2 scaleRect(SizeF2 size)
	{
		int xNum = reader.readInt32();
		int xDenom = reader.readInt32();
		int yNum = reader.readInt32();
		int yDenom = reader.readInt32();

		if (yDenom != 0 && xDenom != 0)
		{
			return new SizeF2((size.getWidth() * xNum / xDenom), (size.getHeight() * yNum / yDenom));
		}

		throw new InvalidOperationException("Invalid scale values.");
	}

	/**
	 * Represents the EMR_EXTTEXTOUTA (0x00000053) record.
	 */
	private void drawTextAlt()
	{
		drawTextSimple();
	}

	/**
	 * Reads a single text item and draws its string or glyphs.
	 */
	private void drawTextRecord()
	{
		// Reads the reference point and the character count. A zero count returns before the
		// options, rectangle and text are read.
		FloatPoint p = reader.readPoint();
		int charCount = reader.readInt32();

		// Empty string
		if (charCount == 0)
		{
			return;
		}

		reader.readInt32();
		int options = reader.readInt32();

		reader.readRect();

		reader.readInt32();

		String chars;
		// Option bit 0x10 means the item holds glyph indices, which are mapped back to characters.
		// Otherwise it holds a plain string.
		if ((options & 0x00000010) != 0)
		{
			chars = decodeTextChars(reader.readGlyphs(charCount)); // glyphs;    
		}
		else
		{
			chars = reader.readString(charCount); // string;
		}

		canvas.drawString(p, chars);
	}

	/**
	 * Maps each glyph index to a character through the current font's glyph table. For example,
	 * codes [36, 37] give the two characters of those glyphs. Without a font, source or glyph
	 * table it returns an empty string.
	 */
	private String decodeTextChars(int[] data)
	{
		if (getGraphicsState().getFont() == null || getGraphicsState().getFont().getSource() == null || getGraphicsState().getFont().getSource().getGlyphs() == null)
		{
			return StringHelper.EMPTY; 
		}

		ShapeFactory fontSource = getGraphicsState().getFont().getSource().getGlyphs();
		TextBuilder sb = new TextBuilder(data.length);

		for (int code : data)
		{
			sb.append(fontSource.getGlyph((int)code).getCharacter());
		}
		return sb.toString();
	}

	/**
	 * Reads an extended text output record holding one text item.
	 */
	private void drawTextSimple()
	{
		// Bounding rectangle 
		reader.readRect();

		// Graphics mode
		reader.readInt32();

		// Scale factors
		reader.readFloat();
		reader.readFloat();

		drawTextRecord();
	}

	private void drawTextBatchAlt()
	{
		drawTextRecords();
	}

	/**
	 * Reads a text output record holding several text items.
	 */
	private void drawTextRecords()
	{
		// Bounding rectangle 
		reader.readRect();

		// Graphics mode
		reader.readInt32();

		// Scale factors
		reader.readFloat();
		reader.readFloat();

		// Each of the `textLength` items is read and drawn in turn, from wherever the previous
		// item left the reader.
		int textLength = reader.readInt32();
        for (int i = 0; i < textLength; i++)
		{
			drawTextRecord();
		}
	}

	private void drawEllipseRecord()
	{
		RectangleF2 bounds = reader.readRect();
		SizeF2 ellipseSize = reader.readSize();
		// The record's corner size is passed as the rounding of a rounded rectangle drawn over the
		// bounds.
		canvas.drawRoundRect(bounds, ellipseSize);
	}

	private void setBrushColorRecord()
	{
		FloatPoint p = reader.readPoint();
		Color2 color = reader.readColor();
		// Sets the single pixel at the record's point to the record's colour.
		canvas.setPixel(p, color);
	}

	private FloatPoint[] prependPoint(FloatPoint[] points)
	{
		// Builds an array one longer than `points`, with the current point copied into slot 0 and
		// the record's points after it. For example, 3 points become 4, starting from the current
		// point.
		FloatPoint[] target = (FloatPoint[])SystemArray.wrap(SystemArray.newInstance(TypeConverter.getTypeInfo(FloatPoint.class), points.length + 1));
		this.getTransform().copyTo(target[0]);
		SystemArray.copy(points, 0, target, 1, points.length);
		return target;
	}

	// flags: bit 1 selects the short point arrays, bit 2 starts the figure at the current point
	private void drawPolylineRecord(int flags)
	{
		reader.readRect();

		FloatPoint[] points;
		if (hasFlagBit1(flags))
		{
			points = reader.readPoints16();
		}
		else
		{
			points = reader.readPoints();
		}

		// An empty point list draws nothing and leaves the current point unchanged.
		if (points.length < 1)
		{
			return;
		}

		// Variants with bit 2 start from the current point and then move the current point to the
		// last point drawn.
		if (hasFlagBit2(flags))
		{
			points = prependPoint(points);
			canvas.drawLines(points);
			transformPoint(points[points.length - 1]);
		}
		else
		{
			canvas.drawLines(points);
		}
	}

	private static boolean hasFlagBit2(int flags)
	{
		return (flags & 2) == 2;
	}

	private static boolean hasFlagBit1(int flags)
	{
		return (flags & 1) == 1;
	}

	// flags: bit 1 selects the short point arrays, bit 2 starts the figure at the current point
	private void drawPolygonRecord(int flags)
	{
		reader.readRect();

		FloatPoint[] points;
		if (hasFlagBit1(flags))
		{
			points = reader.readPoints16();
		}
		else
		{
			points = reader.readPoints();
		}

		if (points.length < 1)
		{
			return;
		}

		if (hasFlagBit2(flags))
		{
			points = prependPoint(points);
			// The points go to `drawBeziers`, not to a line call; the short and current-point
			// variants differ only as the flags say.
			canvas.drawBeziers(points);
			transformPoint(points[points.length - 1]);
		}
		else
		{
			canvas.drawBeziers(points);
		}
	}

	// flags: bit 1 selects the short point arrays
	private void drawPolyPolylineRecord(int flags)
	{
		reader.readRect();
		// Reads an array of point lists and draws each list as its own polyline.
		FloatPoint[][] points = hasFlagBit1(flags) ? reader.readPolyPoints16() : reader.readPolyPoints();
		canvas.drawPolyLines(points);
	}

	// flags: bit 1 selects the short point arrays
	private void drawPolyBezierTo(int flags)
	{
		reader.readRect();

		FloatPoint[] points = hasFlagBit1(flags) ? reader.readPoints16() : reader.readPoints();
		// The points are drawn as a single polygon through `drawPolygon`.
		canvas.drawPolygon(points);
	}

	// flags: bit 1 selects the short point arrays
	private void drawPolyPolyBezier(int flags)
	{
		reader.readRect();
		if (hasFlagBit1(flags))
		{
			// Reads an array of point lists and draws them through `drawPolyPolygons`.
			canvas.drawPolyPolygons(reader.readPolyPoints16());
		}
		else
		{
			canvas.drawPolyPolygons(reader.readPolyPoints());
		}
	}

	// flags: bit 1 selects the short point arrays
	private void drawPolyDrawRecord(int flags)
	{
		// Skip bounds rectangle
		reader.readRect();

		int count = reader.readInt32();
		Stream stream = getHeader().getStream();
		// Checks the count before allocating. Each point needs `pointSize` bytes plus one type
		// byte, so with 100 bytes left and 8-byte points at most 100 / 9 = 11 points are accepted;
		// zero or negative counts draw nothing.
		long remaining = stream.getLength() - stream.getPosition();
		int pointSize = hasFlagBit1(flags) ? 4 : 8;
		if (count <= 0 || count > remaining / (pointSize + 1))
		{
			return;
		}

		FloatPoint[] ptsBuffer;

		// Read Point[] array
		if (hasFlagBit1(flags))
		{
			ptsBuffer = reader.readPointList16(count);
		}
		else
		{
			ptsBuffer = reader.readPointList(count);
		}

		// Read point type array
		int[] types = reader.readPointTypes(count);

		// Each pass handles at most a move, a line and a three-point Bézier, in that order. Bit 1
		// on a line or on the last Bézier point closes the figure. For types [6, 2, 4, 4, 4] the
		// first pass moves to point 0, draws a line to point 1, then a Bézier through points 2–4.
		// A type that matches nothing still advances `i`, so the loop always ends.
		int i = 0;
		do
		{
			int start = i;
			if ((types[i] & 6) == 6)
			{
				transformPoint(ptsBuffer[i]);
				i++;
			}

			if (i < count && (types[i] & 2) == 2)
			{
				canvas.lineTo(ptsBuffer[i]);
				transformPoint(ptsBuffer[i]);

				if ((types[i] & 1) == 1)
				{
					closeFigure();
				}
				i++;
			}

			// A Bézier needs three more points, which is why `i + 2 < count` is required. It
			// starts from the current point, and the current point moves to its end point.
			if (i + 2 < count && (types[i] & 6) == 4)
			{
				FloatPoint[] points = (FloatPoint[])SystemArray.wrap(SystemArray.newInstance(TypeConverter.getTypeInfo(FloatPoint.class), 4));
				this.getTransform().copyTo(points[0]);
				ptsBuffer[i].copyTo(points[1]);
				i++; 
				ptsBuffer[i].copyTo(points[2]);
				i++; 
				ptsBuffer[i].copyTo(points[3]);
				canvas.drawBeziers(points);
				transformPoint(ptsBuffer[i]);
				if ((types[i] & 1) == 1)
				{
					closeFigure();
				}
				i++;
			}

			if (i == start)
			{
				i++;
			}
		}
		while (i < count);
	}

	private void drawArcRecord(int flags)
	{
		RectangleF2 rect = reader.readRect();

		FloatPoint point1 = reader.readPoint();
		FloatPoint point2 = reader.readPoint();

		canvas.drawArc(rect, point1, point2);

		// With bit 2 set (type 55), the current point moves to the arc's end point after drawing.
		if ((flags & 2) == 2)
		{
			transformPoint(point2);
		}
	}

	private void drawRoundRectRecord()
	{
		RectangleF2 bounds = reader.readRect();

		// Width and height are made positive while X and Y are kept, so a rectangle at (10, 5)
		// with width −20 is drawn at (10, 5) with width 20.
		RectangleF2 newBounds = new RectangleF2(bounds.getX(), bounds.getY(), MathUtils.abs(bounds.getWidth()), MathUtils.abs(bounds.getHeight()));

		canvas.drawEllipse(newBounds);
	}

	private void drawChordRecord()
	{
		RectangleF2 bounds = reader.readRect();

		FloatPoint p1 = reader.readPoint();
		FloatPoint p2 = reader.readPoint();

		// The chord and pie handlers pass the bounds and the two radial points straight to the
		// canvas.
		canvas.drawChord(bounds, p1, p2);
	}

	private void drawPieRecord()
	{
		RectangleF2 bounds = reader.readRect();

		FloatPoint p1 = reader.readPoint();
		FloatPoint p2 = reader.readPoint();

		canvas.drawPie(bounds, p1, p2);
	}

	private void readBrushRecord()
	{
		// Each object-creating record builds its object from the reader and appends it to the
		// inherited object table through `addRecord`.
		BrushRecord brush = new BrushRecord();
		brush.read(reader);
		addRecord(brush);
	}

	private void readBrushIndexed()
	{
		BrushRecord brush = new BrushRecord();
		brush.readPattern(reader);
		addRecord(brush);
	}

	private void readBrushIndexedCompat()
	{
		readBrushIndexed();
	}

	private void readFontRecord()
	{
		FontRecord font = new FontRecord();
		font.read(reader);
		addRecord(font);
	}

	private void readPenRecord()
	{
		PenRecord pen = new PenRecord();
		pen.read(reader);
		addRecord(pen);
	}

	private void readPenIndexedRecord()
	{
		PenRecord pen = new PenRecord();
		// The same pen type is filled through its extended reader instead of `read`.
		pen.readExtended(reader);
		addRecord(pen);
	}

	private void readPatternBrushRecord()
	{
		PatternBrushRecord patternBrush = new PatternBrushRecord();
		patternBrush.read(reader);
		addRecord(patternBrush);
	}
}
