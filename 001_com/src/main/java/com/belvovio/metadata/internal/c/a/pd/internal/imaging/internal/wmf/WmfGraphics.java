/*
 * Records drawing calls as an ordered list of metafile record objects: each shape, text, bitmap,
 * object-definition or state call builds one or more records and appends them through addRecord to
 * the shared records list. The constructor configures the canvas header's resolution and frame,
 * then initializeState replaces the list and seeds it with a fixed preamble. Pens, brushes and
 * fonts are stored as records carrying an index, and selectObject later finds them by that index
 * in the same list, so a definition must be added before it is selected. getRecordList combines
 * the canvas header and the accumulated records into a WmfImage, and finishRecording appends an
 * end marker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile2.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.PathPoints;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.ArcCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pens.PaletteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfmodel.LayerList;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.BrushObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.PaintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.BitBltRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.PenObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.VectorPath;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.EndOfRecordMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.LayerWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.FrameRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.LineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.PointRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.LayerIdRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.EllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRecordPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRecordPolyPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRecordPolyPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRecordPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfHandleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.SaveStateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRecordShort;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ResetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.BackgroundModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.PolylineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.MapModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.PolylineRelativeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ClosePathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.FillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.StrokeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.InitRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.TextSettingsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.Iterator;

public class WmfGraphics extends TypeCast
{
	/**
	 * Header whose context holds resolution, frame and viewport; applyObjectIndexes also writes
	 * its object count.
	 */
	private final HeaderRecord canvas;
	/**
	 * Reset to the empty rectangle on every initializeState.
	 */
	private final Rectangle2 clipBounds = new Rectangle2();
	/**
	 * Ordered output list; initializeState replaces it, so anything recorded before a reset is
	 * dropped, and findObjectByHandle scans it front to back.
	 */
	private LayerList records;
	/**
	 * Index of the last selected TextSettingsRecord, which drawString and drawStrings use to look
	 * up the font for measuring; initializeState sets it to a fixed starting index.
	 */
	private int currentFontHandle;
	/**
	 * Must be set through setCurrentPath before fillFigures or drawFigures, which read its
	 * figures.
	 */
	private GraphicsPath currentPath;

	public WmfGraphics(Rectangle2 frame, int dpi)
	{
		this.canvas = new HeaderRecord(frame.getWidth(), frame.getHeight());
		// A dpi of 0 falls back to 96; any other value, including a negative one, is used as
		// given.
		this.canvas.getContext().setResolution(dpi == 0 ? MathUtil.roundToInt(96.0F) : dpi);
		this.canvas.getContext().setFrame(this.canvas.getContext().mapFrame(frame));
		// The frame size is taken from the context's viewport after the frame is set, not from the
		// frame argument; getCanvasSize reports the same viewport size.
		this.canvas.getContext().setFrameSize(this.canvas.getContext().getViewport().getSize());
		// Runs last because the preamble reads the page bounds from the context configured above.
		initializeState();
	}

	public Size2 getCanvasSize()
	{
		return this.canvas.getContext().getViewport().getSize();
	}

	@Override
	public final void initializeState()
	{
		// The inherited reset runs before the list is replaced, so every record added below lands
		// in the new list.
		super.initializeState();
		this.records = new LayerList();
		// Preamble of three setting records with fixed values, followed by a point pair spanning
		// the page bounds.
		ShapeRecord mapping = new ShapeRecord();
		mapping.setData((short) 1);
		addRecord(mapping);
		StrokeRecord background = new StrokeRecord();
		background.setData((int)'\030');
		addRecord(background);
		MapModeRecord offset = new MapModeRecord();
		offset.setData((int)'\r');
		addRecord(offset);
		// Records (0, 0) through moveTo and then the page-bounds width and height through lineTo;
		// an 800 by 600 page gives (0, 0) then (800, 600), and the list holds exactly these five
		// preamble records afterwards.
		moveTo(0, 0);
		lineTo(this.canvas.getContext().getPageBounds().getWidth(), this.canvas.getContext().getPageBounds().getHeight());
		Rectangle2.getEmpty().CloneTo(clipBounds);
		this.currentFontHandle = -2147483635;
	}

	/**
	 * Like the other single-point methods down to addEllipseBy, appends one record holding the
	 * point and keeps no current position in this class.
	 */
	@Override
	public void moveTo(int x, int y)
	{
		ClosePathRecord penPosition = new ClosePathRecord();
		penPosition.setData(new Point2(x, y));
		addRecord(penPosition);
	}

	@Override
	public void lineTo(int x, int y)
	{
		InitRecord line = new InitRecord();
		line.setData(new Point2(x, y));
		addRecord(line);
	}

	@Override
	public void addPolyline(int x, int y)
	{
		PolylineRecord line = new PolylineRecord();
		line.setData(new Point2(x, y));
		addRecord(line);
	}

	@Override
	public void addPolylineRelative(int x, int y)
	{
		PolylineRelativeRecord line = new PolylineRelativeRecord();
		line.setData(new Point2(x, y));
		addRecord(line);
	}

	@Override
	public void addArcBy(int x, int y)
	{
		LineRecord arcshapeFromPoints = new LineRecord();
		arcshapeFromPoints.setData(new Point2(x, y));
		addRecord(arcshapeFromPoints);
	}

	@Override
	public void addEllipseBy(int x, int y)
	{
		EllipseRecord ellipseshapeFromPoints = new EllipseRecord();
		ellipseshapeFromPoints.setData(new Point2(x, y));
		addRecord(ellipseshapeFromPoints);
	}

	@Override
	public void addArc(Rectangle2 rectangle, float startAngle, float sweepAngle)
	{
		Point2 start = new Point2();
		Point2 end = new Point2();
		Point2[] tmpStr = new Point2[]{start};
		Point2[] tmpStr1 = new Point2[]{end};
		// The one-element arrays act as out parameters that computeArcPoints fills; their contents
		// are copied back into start and end before the record is built.
		ArcCalculator.computeArcPoints(rectangle, startAngle, sweepAngle, tmpStr, tmpStr1);
		tmpStr[0].CloneTo(start);
		tmpStr1[0].CloneTo(end);
		ArcRecord arc = new ArcRecord();
		arc.setData(rectangle);
		arc.setEndPoint(end);
		arc.setStartPoint(start);
		addRecord(arc);
	}

	@Override
	public void addPie(Rectangle2 rectangle, float startAngle, float sweepAngle)
	{
		Point2 start = new Point2();
		Point2 end = new Point2();
		Point2[] tmpStr = new Point2[]{start};
		Point2[] tmpStr1 = new Point2[]{end};
		ArcCalculator.computeArcPoints(rectangle, startAngle, sweepAngle, tmpStr, tmpStr1);
		tmpStr[0].CloneTo(start);
		tmpStr1[0].CloneTo(end);
		ArcRecord arc = new ArcRecord();
		arc.setData(rectangle);
		arc.setEndPoint(end);
		arc.setStartPoint(start);
		addRecord(arc);
		// After the arc, records a LineRecord to the arc's start point and passes that point to
		// the inherited addPoint.
		LineRecord line = new LineRecord();
		line.setData(start);
		addRecord(line);
		addPoint(start);
	}

	@Override
	public void addRectangle(Rectangle2 rect)
	{
		FrameRectRecord rectangle = new FrameRectRecord();
		rectangle.setData(rect);
		addRecord(rectangle);
	}

	@Override
	public void addChord(Rectangle2 rectangle, float startAngle, float sweepAngle)
	{
		Point2 start = new Point2();
		Point2 end = new Point2();
		Point2[] tmpStr = new Point2[]{start};
		Point2[] tmpStr1 = new Point2[]{end};
		ArcCalculator.computeArcPoints(rectangle, startAngle, sweepAngle, tmpStr, tmpStr1);
		tmpStr[0].CloneTo(start);
		tmpStr1[0].CloneTo(end);
		// Uses the same endpoint computation as addArc but stores the rectangle and endpoints in a
		// WmfRecordPolyPolyline.
		WmfRecordPolyPolyline arc = new WmfRecordPolyPolyline();
		arc.setData(rectangle);
		arc.setEndPoint(end);
		arc.setStartPoint(start);
		addRecord(arc);
	}

	@Override
	public void addPolygon(Point2[] coordinates, Rectangle2 rectangle)
	{
		// The rectangle argument is not used; only the coordinates are recorded.
		WmfRecordPolyline points = new WmfRecordPolyline();
		points.setData(coordinates);
		addRecord(points);
	}

	@Override
	public void addPolyBezier(Point2[] coordinates, Rectangle2 rectangle)
	{
		WmfRecordPolygon points = new WmfRecordPolygon();
		points.setData(coordinates);
		addRecord(points);
	}

	@Override
	public void addCurve(Point2[] coordinates)
	{
		// Coordinates are normalized, converted to Bezier points and normalized again, then
		// recorded through addPolyBezier with empty bounds.
		addPolyBezier(PathPoints.normalize(PointConverter.toBezier(PathPoints.normalize(coordinates))), Rectangle2.getEmpty());
	}

	@Override
	public void addClosedCurve(Point2[] coordinates)
	{
		Point2[] points = PathPoints.normalize(PointConverter.toBezier(PathPoints.normalize(coordinates)));
		addPolyBezier(points, Rectangle2.getEmpty());
		LineRecord line = new LineRecord();
		// Needs a non-empty converted array: with zero points, points.length - 1 is -1 and the
		// index access throws ArrayIndexOutOfBoundsException.
		line.setData(points[points.length - 1]);
		addRecord(line);
		addPoint(points[points.length - 1]);
	}

	@Override
	public void addPaths(Point2[][] paths, Rectangle2 bounds)
	{
		WmfRecordPolyPolygon points = new WmfRecordPolyPolygon();
		points.setData(paths);
		addRecord(points);
	}

	/**
	 * Each open figure becomes its own poly-Bezier record at once, while closed figures are
	 * gathered into one poly-polygon added after the loop; for figures [open A, closed B, closed
	 * C] the records are polyBezier(A) then polyPolygon(B, C), and with no closed figures
	 * addPathRecord adds nothing.
	 */
	@Override
	public void fillFigures()
	{
		ObjectList<Point2[]> paths = new ObjectList<Point2[]>();
		for (int i = 0; i < this.currentPath.getFigures().length; i++)
		{
			PathFigure figure = this.currentPath.getFigures()[i];
			if (figure.isClosed())
			{
				paths.addItem(PointConverter.toPoints(figure));
			}
			else
			{
				addPolyBezier(PointConverter.toPoints(figure), Rectangle2.getEmpty());
			}
		}

		addPathRecord((Point2[][]) paths.toArray(new Point2[0][0]));
	}

	@Override
	public boolean drawRawBytes(byte[] bytes, Rectangle2 rectangle)
	{
		// Always returns false and records nothing, so callers can tell the bytes were not drawn.
		return false;
	}

	/**
	 * Open and closed figures alike go into one poly-polygon record; a path with no figures
	 * records nothing.
	 */
	@Override
	public void drawFigures()
	{
		Point2[][] paths = new Point2[this.currentPath.getFigures().length][];
		for (int i = 0; i < this.currentPath.getFigures().length; i++)
		{
			paths[i] = PointConverter.toPoints(this.currentPath.getFigures()[i]);
		}

		addPathRecord(paths);
	}

	@Override
	public void addEllipse(Rectangle2 rectangle)
	{
		RectangleRecord ellipse = new RectangleRecord();
		ellipse.setData(rectangle);
		addRecord(ellipse);
	}

	@Override
	public void drawStrings(String[] texts, Point2[] coordinates)
	{
		// Metrics are built once from the current font record; texts and coordinates are parallel
		// arrays, and coordinates must be at least as long as texts.
		TrueTypeFontMetrics metric = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.FontMetricsFactory.create((FontData) getObjectByHandle(this.currentFontHandle));
		for (int i = 0; i < texts.length; i++)
		{
			SizeF2 textSize = metric.getStringSize(texts[i]);
			// Bounds start at the text's coordinate, with the measured width and height converted
			// to int.
			Rectangle2 text = new Rectangle2(coordinates[i].getX(), coordinates[i].getY(), ValueConverter.floatToInt(textSize.getWidth()), ValueConverter.floatToInt(textSize.getHeight()));
			PointRecord textObject = new PointRecord();
			textObject.setData(texts[i]);
			textObject.setPosition(coordinates[i]);
			textObject.setBounds(text);
			addRecord(textObject);
		}
	}

	@Override
	public void drawString(String text, Point2 coordinate, float height)
	{
		PointRecord textObject = new PointRecord();
		textObject.setData(text);
		textObject.setPosition(coordinate);
		FontData fontData = (FontData) getObjectByHandle(this.currentFontHandle);
		// The size is written onto the shared font object before measuring, so it stays changed
		// for later measurements; a height of 2.4 gives a size of 24.
		fontData.setSize(MathUtil.roundToInt(height * 10f));
		SizeF2 textSize = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.FontMetricsFactory.create(fontData).getStringSize(text);
		textObject.setBounds(new Rectangle2(coordinate.getX(), coordinate.getY(), ValueConverter.floatToInt(textSize.getWidth()), ValueConverter.floatToInt(textSize.getHeight())));
		addRecord(textObject);
	}

	@Override
	public void drawBitmap(DibRecord image, Rectangle2 rectangle, Rectangle2 frame)
	{
		BitBltRecord bitmap = new BitBltRecord();
		// Every coordinate below is narrowed to short, so values outside -32768 to 32767 wrap;
		// frame gives the destination and rectangle gives the source.
		bitmap.setRasterOperation(13369376);
		bitmap.setDestHeight((short) frame.getHeight());
		bitmap.setDestWidth((short) frame.getWidth());
		bitmap.setDestX((short) frame.getX());
		bitmap.setDestY((short) frame.getY());
		bitmap.setSrcHeight((short) rectangle.getHeight());
		bitmap.setSrcWidth((short) rectangle.getWidth());
		bitmap.setSrcX((short) rectangle.getX());
		bitmap.setSrcY((short) rectangle.getY());
		bitmap.setData(image);
		addRecord(bitmap);
	}

	@Override
	public void drawImage(GraphicsPath2 image)
	{
		ImageObject brush = PathConverter.toPolyPath(image);
		ImageRecord wmfObject = new ImageRecord();
		wmfObject.setData(brush);
		addRecord(wmfObject);
		// A WmfHandleObject wrapping the same ImageRecord is appended right after it.
		addRecord(new WmfHandleObject(wmfObject));
	}

	@Override
	public void selectClipPath()
	{
		throw new NotImplementedException("Wmf not supported operation SelectClipPath");
	}

	@Override
	public void endPath()
	{
	}

	@Override
	public void selectObject(int graphicsObjectSelector)
	{
		// Four fixed selectors create a new stock-object record indexed by the selector itself and
		// append it before the selection record, so each repeat adds another definition; any other
		// selector must match a record already in the list.
		LayerIdRecord handlerRecord;
		switch (graphicsObjectSelector)
		{
			// This value and the one below equal WmfGraphicsFactory's null brush and null pen
			// indices.
			case -2147483643:
				handlerRecord = createDefaultBrushObject(graphicsObjectSelector);
				break;
			case -2147483640:
				handlerRecord = createDefaultPenObject(graphicsObjectSelector);
				break;
			case -2147483630:
				handlerRecord = createWhiteBrushObject(graphicsObjectSelector);
				break;
			case -2147483629:
				handlerRecord = createBlackPenObject(graphicsObjectSelector);
				break;
			default:
			{
				// remember the last selected font for text measuring
				if (ValueConverter.isInstanceOf(findObjectByHandle(graphicsObjectSelector), TextSettingsRecord.class))
				{
					this.currentFontHandle = graphicsObjectSelector;
				}

				handlerRecord = findObjectByHandle(graphicsObjectSelector);
				break;
			}
		}

		// An unknown handle yields null and nothing is recorded.
		if (handlerRecord != null)
		{
			addRecord(new ResetRecord(handlerRecord));
		}
	}

	@Override
	public void setMiterLimit(int miterLimit)
	{
		throw new NotImplementedException("Wmf not supported operation SetMiterLimit");
	}

	@Override
	public void applyBounds(BoundsRecord bounds)
	{
	}

	@Override
	public void applyBounds(BoundsRecord bounds, int objectIndex)
	{
	}

	@Override
	public void setBackgroundMode(int backgroundMode)
	{
		BackgroundModeRecord mode = new BackgroundModeRecord();
		// The mode is narrowed to short.
		mode.setData((short) backgroundMode);
		addRecord(mode);
	}

	@Override
	public void setTextColor(int color)
	{
		ObjectRecord ref = new ObjectRecord();
		ref.setData(color);
		addRecord(ref);
	}

	@Override
	public void setPolyFillMode(int fillMode)
	{
		// Uses the same record type as the first preamble record.
		ShapeRecord set = new ShapeRecord();
		set.setData((short) fillMode);
		addRecord(set);
	}

	@Override
	public void setTextAlign(int textAlign)
	{
		FillRecord set = new FillRecord();
		set.setData(textAlign);
		addRecord(set);
	}

	@Override
	public void setCurrentPath(GraphicsPath path)
	{
		this.currentPath = path;
	}

	@Override
	public void saveState()
	{
		addRecord(new SaveStateRecord());
	}

	@Override
	public void restoreState()
	{
		addRecord(new WmfRecordShort());
	}

	@Override
	public int getRecordCount()
	{
		// Includes the five preamble records, so it is 5 right after initializeState.
		return this.records.size();
	}

	public TextRecord addBrushRecord(PaintSettings brush, int index)
	{
		TextRecord brushRecord = new TextRecord();
		brushRecord.setData(brush);
		brushRecord.setIndex(index);
		addRecord(brushRecord);
		// Returned so the stock-brush creators can hand it to selectObject as the selection
		// target.
		return brushRecord;
	}

	public void addPenRecord(int penStyle, DibRecord penSource, int index)
	{
		PenObjectRecord penRecord = new PenObjectRecord();
		penRecord.setStyle(penStyle);
		penRecord.setSource(penSource);
		// Every pen record gets the fixed data value 5, whatever the style.
		penRecord.setData(5);
		penRecord.setIndex(index);
		addRecord(penRecord);
	}

	public VectorPath addFontRecord(BrushObject fontSource, int index)
	{
		VectorPath fontRecord = new VectorPath();
		// The stock pen creators pass ColorSource instances, which the cast keeps.
		fontRecord.setData(ValueConverter.tryCast(fontSource, ColorSource.class));
		fontRecord.setIndex(index);
		addRecord(fontRecord);
		return fontRecord;
	}

	public void addTextRecord(FontData fontVariation, int index)
	{
		TextSettingsRecord textRecord = new TextSettingsRecord();
		textRecord.setData(fontVariation);
		textRecord.setIndex(index);
		addRecord(textRecord);
	}

	public void addBitmapRecord(ImageObject image, int index)
	{
		ImageRecord bitmapRecord = new ImageRecord();
		bitmapRecord.setData(image);
		bitmapRecord.setIndex(index);
		addRecord(bitmapRecord);
	}

	@Override
	public void addObjectRecord(Object obj, int index)
	{
		// Checks run in order and the first matching type wins; an object matching none records
		// nothing.
		if (ValueConverter.isInstanceOf(obj, PaintSettings.class))
		{
			addBrushRecord((PaintSettings) obj, index);
		}
		else if (ValueConverter.isInstanceOf(obj, PaletteObject.class))
		{
			PaletteObject pen = ValueConverter.<PaletteObject>tryCast(obj, PaletteObject.class);
			// A pen is recorded from its style and color source, not as the object itself.
			addPenRecord(pen.getPenStyle(), pen.getColorSource(), index);
		}
		else if (ValueConverter.isInstanceOf(obj, BrushObject.class))
		{
			addFontRecord((BrushObject) obj, index);
		}
		else if (ValueConverter.isInstanceOf(obj, FontData.class))
		{
			addTextRecord((FontData) obj, index);
		}
		else if (ValueConverter.isInstanceOf(obj, ImageObject.class))
		{
			addBitmapRecord((ImageObject) obj, index);
		}
	}

	public WmfImage getRecordList()
	{
		WmfImage image = WmfImage.fromCore(this.canvas);
		// Hands the whole list, preamble and end marker included, to the image; the list is not
		// cleared, so repeated calls see the same records.
		image.countRecords(this.records);
		return image;
	}

	public void addRecord(ImagingObject obj)
	{
		// Every recording method in this class goes through here; records are always appended at
		// the end.
		this.records.addItem(obj);
	}

	@Override
	public void finishRecording()
	{
		// The end marker is appended before the inherited finishing step runs.
		addRecord(new EndOfRecordMarker());
		super.finishRecording();
	}

	@Override
	protected void applyObjectIndexes(int[] indeces)
	{
		// The indeces argument is not used; indices come from scanning the records list, and the
		// canvas object count is set from the same list.
		PathIndexer.assignAllIndices(this.records);
		this.canvas.setObjectCount(PathIndexer.getIndexCount(this.records));
	}

	@Override
	protected void insertRecordAt(int objectIndex, int insertIndex)
	{
		// objectIndex is the list position and insertIndex is the handle looked up; if no record
		// has that handle, the wrapper holds null.
		this.records.insertItem(objectIndex, new LayerWrapper(findObjectByHandle(insertIndex)));
	}

	/**
	 * Linear scan returning the first record whose type is LayerIdRecord with a matching index, or
	 * null when none matches; with duplicate indices the earliest definition wins.
	 */
	private LayerIdRecord findObjectByHandle(int index)
	{
		Iterator iterator = this.records.iterator();
		while (iterator.hasNext())
		{
			LayerIdRecord bitmapRecord = ValueConverter.tryCast((ImagingObject) iterator.next(), LayerIdRecord.class);
			if (bitmapRecord != null && bitmapRecord.getIndex() == index)
			{
				return bitmapRecord;
			}
		}

		return null;
	}

	/**
	 * A zero-width pen with color 0 and data value 5.
	 */
	private LayerIdRecord createDefaultPenObject(int selector)
	{
		ColorSource handler = new ColorSource();
		handler.setWidth(Point2.getEmpty());
		handler.setColor(0);
		handler.setData(5);
		// Passed through addFontRecord, which records it under the selector as its index.
		return addFontRecord(handler, selector);
	}

	private LayerIdRecord createDefaultBrushObject(int selector)
	{
		PaintSettings handler = new PaintSettings();
		handler.setColor(0);
		handler.setData(1);
		// This index belongs to the brush settings and differs from the record index, which is the
		// selector.
		handler.setIndex(6);
		return addBrushRecord(handler, selector);
	}

	private LayerIdRecord createBlackPenObject(int selector)
	{
		ColorSource handler = new ColorSource();
		// One-unit width with opaque black from the color's ARGB value.
		handler.setWidth(new Point2(1, 1));
		handler.setColor(Color2.getBlack().toArgb());
		handler.setData(0);
		return addFontRecord(handler, selector);
	}

	private LayerIdRecord createWhiteBrushObject(int selector)
	{
		PaintSettings handler = new PaintSettings();
		handler.setColor(Color2.getWhite().toArgb());
		handler.setData(0);
		return addBrushRecord(handler, selector);
	}

	private void addPathRecord(Point2[][] paths)
	{
		// An empty array records nothing, so no empty poly-polygon reaches the list.
		if (paths.length > 0)
		{
			WmfRecordPolyPolygon polyPolygon = new WmfRecordPolyPolygon();
			polyPolygon.setData(paths);
			addRecord(polyPolygon);
		}
	}
}
