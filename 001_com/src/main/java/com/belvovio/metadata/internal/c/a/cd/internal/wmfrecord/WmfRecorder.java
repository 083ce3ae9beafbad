/*
 * Builds a Windows Metafile as an ordered list of records, turning each drawing, state and object
 * call into one or more records. The constructor fills in the metafile header and then calls
 * initialize, which resets both lists and seeds the default mode and window records. Every record
 * passes through addRecord, which appends it and indexes object-creating records by handle.
 * selectObject uses that index to track the current pen, brush and font, and the text methods
 * measure with the current font. setPath must precede drawPath or fillPath; finish appends the
 * end-of-file record, completeRecords assigns slots and the object count, and getPlaybackContext
 * wraps the header and list as an image.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmfrecord;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.arcs.ArcGeometry;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.geometry.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PathFigure;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.geometry.Region;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layout.TextSize;
import com.belvovio.metadata.internal.numeric.MathHelper;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.measurement.TextMeasurerFactory;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.objects.LogBrush;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.objects.LogBrushBase;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.objects.LogFont;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.objects.LogPen;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.patterns.PatternBrush;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.points.PointArrays;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.records.MetafileRecordList;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.recording.GraphicsRecorder;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.regions.RegionConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.WmfRasterImage;
import com.belvovio.metadata.internal.c.a.cd.internal.pathconv.SlotIndexer;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.text.TextMeasurer;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.ArcRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.BackgroundModeRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.ChordRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.CreateBrushRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.CreateFontRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.CreatePenRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.DeviceIndependentBitmap;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.DibPatternRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.EllipseRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.EndOfFileRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.MoveToRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.ObjectRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.ObjectReferenceRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.PathBracketRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.PathData;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.PathObjectRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.PolyFillModeRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.PolyPolygonRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.PolygonRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.PolylineRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.RasterOperationRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.RectangleRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.RestoreStateRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.SaveStateRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.SelectObjectRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.SetPixelRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.SetStateRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.StretchDibRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.StretchModeRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.TextAlignRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.TextOutRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.ViewportExtentRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.ViewportOriginRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.WindowExtentRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.WindowOriginRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.WmfMetafile;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.wmf.WmfRecord;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.List;

/**
 * WMF recorder.
 */
public class WmfRecorder extends GraphicsRecorder {
	/**
	 * Holds the header (resolution, bounds, size) and, after completeRecords, the object count;
	 * the record list itself stays in records until getPlaybackContext attaches it.
	 */
	private final WmfMetafile metafile;
	/**
	 * Record list in emission order; initialize replaces it, so records added before a later
	 * initialize call are dropped.
	 */
	private MetafileRecordList records;
	/**
	 * Maps a handle to the first object record seen with it; later records with the same handle
	 * are appended to records but never replace the entry.
	 */
	private Dictionary<Integer, ObjectRecord> objectRecords;
	private Rectangle clipRectangle = new Rectangle();
	/**
	 * Handles of the currently selected brush, pen and font; selectObject updates them and the
	 * text methods read fontHandle.
	 */
	private int brushHandle;
	private int penHandle;
	private int fontHandle;
	/**
	 * Supplied by setPath and read by drawPath and fillPath; it is null until setPath is called,
	 * so those two methods need setPath first.
	 */
	private GraphicsPath pathSource;

	/**
	 * The header has to be complete before initialize runs, because initialize copies the header
	 * size into the window extent record.
	 */
	public WmfRecorder(Rectangle frameRect, int resolution) {
		metafile = new WmfMetafile(frameRect.getWidth(), frameRect.getHeight());
		// A resolution of zero falls back to round(96.0F), which is 96.
		metafile.getHeader().setResolution(resolution == 0 ? MathHelper.round(96.0F) : resolution);
		metafile.getHeader().setBounds(metafile.getHeader().toLogicalBounds(frameRect));
		metafile.getHeader().setSize(metafile.getHeader().getBounds().getSize());
		initialize();
	}

	/**
	 * Returns the size of the logical bounds, which the constructor also stores as the header
	 * size.
	 */
	public Size getSize3() {
		return metafile.getHeader().getBounds().getSize();
	}

	@Override
	public final void initialize() {
		// Fresh lists are created here, so a fresh recorder's getRecordCount reports 5: three mode
		// records plus the window origin and window extent records.
		super.initialize();

		this.records = new MetafileRecordList();
		this.objectRecords = new Dictionary<Integer, ObjectRecord>();

		BackgroundModeRecord pen = new BackgroundModeRecord();
		pen.setMode((short) 1);
		this.addRecord(pen);

		TextAlignRecord font = new TextAlignRecord();
		font.setAlignment(24);
		this.addRecord(font);

		RasterOperationRecord rop = new RasterOperationRecord();
		rop.setOperation(13);
		this.addRecord(rop);

		// The window extent comes from the header size, so a 200 by 100 logical size yields a
		// window extent record holding the point (200, 100).
		this.setWindowOrigin(0, 0);
		this.setWindowExtent(metafile.getHeader().getSize().getWidth(),
				metafile.getHeader().getSize().getHeight());
		Rectangle.getEmpty().CloneTo(this.clipRectangle);

		// initial object handles
		brushHandle = -2147483641;
		penHandle = Integer.MIN_VALUE;
		fontHandle = -2147483635;
	}

	@Override
	public void setWindowOrigin(int x, int y) {
		WindowOriginRecord moveTo = new WindowOriginRecord();
		moveTo.setPoint(new Point(x, y));
		this.addRecord(moveTo);
	}

	@Override
	public void setWindowExtent(int x, int y) {
		WindowExtentRecord line = new WindowExtentRecord();
		line.setPoint(new Point(x, y));
		this.addRecord(line);
	}

	@Override
	public void setViewportOrigin(int x, int y) {
		ViewportOriginRecord polyline = new ViewportOriginRecord();
		polyline.setPoint(new Point(x, y));
		this.addRecord(polyline);
	}

	@Override
	public void setViewportExtent(int x, int y) {
		ViewportExtentRecord arc = new ViewportExtentRecord();
		arc.setPoint(new Point(x, y));
		this.addRecord(arc);
	}

	@Override
	public void moveTo(int x, int y) {
		MoveToRecord shape = new MoveToRecord();
		shape.setPoint(new Point(x, y));
		this.addRecord(shape);
	}

	@Override
	public void setPixel(int x, int y) {
		SetPixelRecord pixel = new SetPixelRecord();
		pixel.setPoint(new Point(x, y));
		this.addRecord(pixel);
	}

	@Override
	public void drawArc(Rectangle rect, float startAngle, float sweepAngle) {
		Point endPoint = new Point();
		Point startPoint = new Point();

		// Each array wraps the opposite local, but after the copy-back the fourth argument's
		// result becomes the arc's start point and the fifth's its end point.
		Point[] endPointArr = new Point[] { startPoint };
		Point[] startPointArr = new Point[] { endPoint };
		ArcGeometry.computeArcPoints(rect, startAngle, sweepAngle,
				endPointArr, startPointArr);
		endPointArr[0].CloneTo(startPoint);
		startPointArr[0].CloneTo(endPoint);

		ArcRecord arc = new ArcRecord();
		arc.setBounds(rect);
		arc.setEndPoint(endPoint);
		arc.setStartPoint(startPoint);
		this.addRecord(arc);
	}

	@Override
	public void arcTo(Rectangle rect, float startAngle, float sweepAngle) {
		Point endPoint = new Point();
		Point startPoint = new Point();

		Point[] endPointArr = new Point[] { startPoint };
		Point[] startPointArr = new Point[] { endPoint };
		ArcGeometry.computeArcPoints(rect, startAngle, sweepAngle,
				endPointArr, startPointArr);
		endPointArr[0].CloneTo(startPoint);
		startPointArr[0].CloneTo(endPoint);

		ArcRecord arc = new ArcRecord();
		arc.setBounds(rect);
		arc.setEndPoint(endPoint);
		arc.setStartPoint(startPoint);
		this.addRecord(arc);

		MoveToRecord shape = new MoveToRecord();
		shape.setPoint(endPoint);
		this.addRecord(shape);

		// The current position is left at the end point of the arc, both in the record list and
		// through addRecordPoint.
		addRecordPoint(endPoint);
	}

	@Override
	public void drawEllipse(Rectangle rect) {
		EllipseRecord record = new EllipseRecord();
		record.setBounds(rect);
		this.addRecord(record);
	}

	@Override
	public void drawChord(Rectangle rect, float startAngle, float sweepAngle) {
		Point startPoint = new Point();
		Point endPoint = new Point();

		Point[] startPointArr = new Point[] { endPoint };
		Point[] endPointArr = new Point[] { startPoint };
		ArcGeometry.computeArcPoints(rect, startAngle, sweepAngle,
				startPointArr, endPointArr);
		startPointArr[0].CloneTo(endPoint);
		endPointArr[0].CloneTo(startPoint);

		ChordRecord chord = new ChordRecord();
		chord.setBounds(rect);
		chord.setEndPoint(startPoint);
		chord.setStartPoint(endPoint);
		this.addRecord(chord);
	}

	@Override
	public void drawPolygon(Point[] points, Rectangle rect) {
		PolygonRecord polygon = new PolygonRecord();
		polygon.setPoints(points);
		this.addRecord(polygon);
	}

	@Override
	public void drawPolyline(Point[] points, Rectangle rect) {
		PolylineRecord polygon = new PolylineRecord();
		polygon.setPoints(points);
		this.addRecord(polygon);
	}

	@Override
	public void drawBeziers(Point[] points) {
		this.drawPolyline(PointArrays.toPoints(PathPoints.flatten(PointArrays.fromPoints(points))),
				Rectangle.getEmpty());
	}

	@Override
	public void bezierTo(Point[] points) {
		points = PointArrays.toPoints(PathPoints.flatten(PointArrays.fromPoints(points)));
		this.drawPolyline(points, Rectangle.getEmpty());

		MoveToRecord shape = new MoveToRecord();
		shape.setPoint(points[points.length - 1]);
		this.addRecord(shape);

		this.addRecordPoint(points[points.length - 1]);
	}

	@Override
	public void drawPolyPolygon(Point[][] points, Rectangle rect) {
		PolyPolygonRecord polyPolygon = new PolyPolygonRecord();
		polyPolygon.setPolygons(points);
		this.addRecord(polyPolygon);
	}

	@Override
	public void drawPath() {
		List<Point[]> points = new List<>();

		for (int i = 0; i < this.pathSource.getFigures().length; i++) {
			PathFigure figure = this.pathSource.getFigures()[i];

			if (figure.isClosed()) {
				points.addItem(PathPoints.fromFigure(figure));
				continue;
			}

			this.drawPolyline(PathPoints.fromFigure(figure), Rectangle.getEmpty());
		}

		this.addPolyPolygon(points.toArray(new Point[0][0]));
	}

	@Override
	public void fillPath() {
		Point[][] points = new Point[this.pathSource.getFigures().length][];

		for (int i = 0; i < this.pathSource.getFigures().length; i++) {
			points[i] = PathPoints.fromFigure(this.pathSource.getFigures()[i]);
		}

		this.addPolyPolygon(points);
	}

	@Override
	public void drawRectangle(Rectangle rect) {
		RectangleRecord rectangle = new RectangleRecord();
		rectangle.setBounds(rect);
		this.addRecord(rectangle);
	}

	@Override
	public void drawStrings(String[] text, Point[] points) {
		TextMeasurer font = TextMeasurerFactory.create((LogFont) this.getObject(this.fontHandle));

		for (int i = 0; i < text.length; i++) {
			TextSize size = font.measureString(text[i]);
			Rectangle bounds = new Rectangle(points[i].getX(),
					points[i].getY(), TypeConverter.toInt(size.getWidth()),
					TypeConverter.toInt(size.getHeight()));

			TextOutRecord record = new TextOutRecord();
			record.setText(text[i]);
			record.setPosition(points[i]);
			record.setBounds(bounds);
			this.addRecord(record);
		}
	}

	@Override
	public void drawString(String text, Point point, float emSize) {
		TextOutRecord record = new TextOutRecord();
		record.setText(text);
		record.setPosition(point);

		LogFont font = (LogFont) this.getObject(this.fontHandle);
		font.setHeight(MathHelper.round(emSize * 10));
		TextMeasurer measurer = TextMeasurerFactory.create(font);
		TextSize size = measurer.measureString(text);
		record.setBounds(new Rectangle(point.getX(), point.getY(),
				TypeConverter.toInt(size.getWidth()),
				TypeConverter.toInt(size.getHeight())));

		this.addRecord(record);
	}

	@Override
	public void drawImage(DeviceIndependentBitmap image, Rectangle destRect, Rectangle srcRect) {
		StretchDibRecord record = new StretchDibRecord();
		record.setRasterOperation(13369376);
		record.setSourceHeight((short) srcRect.getHeight());
		record.setSourceWidth((short) srcRect.getWidth());
		record.setSourceX((short) srcRect.getX());
		record.setSourceY((short) srcRect.getY());
		record.setDestHeight((short) destRect.getHeight());
		record.setDestWidth((short) destRect.getWidth());
		record.setDestX((short) destRect.getX());
		record.setDestY((short) destRect.getY());
		record.setImage(image);

		this.addRecord(record);
	}

	@Override
	public boolean drawImageData(byte[] data, Rectangle frameRect) {
		return false;
	}

	@Override
	public void setClip(Region data) {
		PathData pathData = RegionConverter.toPathData(data);

		PathObjectRecord pathObject = new PathObjectRecord();
		pathObject.setPath(pathData);
		this.addRecord(pathObject);

		PathBracketRecord pathBracketRecord = new PathBracketRecord(pathObject);
		this.addRecord(pathBracketRecord);
	}

	@Override
	public void selectClipPath() {
		throw new NotImplementedException("Wmf not supported operation SelectClipPath");
	}

	@Override
	public void resetClip() {
	}

	@Override
	public void selectObject(int handle) {
		ObjectRecord record = null;

		switch (handle) {
			case -2147483643:
				record = this.createNullPen(handle);
				penHandle = handle;
				break;
			case -2147483630:
				record = this.createWhitePen(handle);
				penHandle = handle;
				break;
			case -2147483629:
				record = this.createBlackBrush(handle);
				brushHandle = handle;
				break;
			case -2147483640:
				record = this.createNullBrush(handle);
				brushHandle = handle;
				break;
			default:
				record = this.findObject(handle);

				if (TypeConverter.is(record, CreatePenRecord.class)) {
					penHandle = handle;
				} else if (TypeConverter.is(record, CreateBrushRecord.class)) {
					brushHandle = handle;
				} else if (TypeConverter.is(record, CreateFontRecord.class)) {
					fontHandle = handle;
				}

				record = this.findObject(handle);
				break;
		}

		if (record != null) {
			// The creation record for a stock handle is appended first, so the select record
			// always follows the object it refers to.
			this.addRecord(new SelectObjectRecord(record));
		}
	}

	@Override
	public void setMiterLimit(int limit) {
		throw new NotImplementedException("Wmf not supported operation SetMiterLimit");
	}

	@Override
	public void setTransform(Matrix transform) {
	}

	@Override
	public void multiplyTransform(Matrix matrix, MatrixOrder order) {
	}

	@Override
	public void setPolyFillMode(int mode) {
		PolyFillModeRecord record = new PolyFillModeRecord();
		// The mode is cast to short here and in setBackgroundMode, so only its low 16 bits are
		// kept.
		record.setMode((short) mode);
		this.addRecord(record);
	}

	@Override
	public void setStretchMode(int mode) {
		StretchModeRecord record = new StretchModeRecord();
		record.setMode(mode);
		this.addRecord(record);
	}

	@Override
	public void setBackgroundMode(int style) {
		BackgroundModeRecord record = new BackgroundModeRecord();
		record.setMode((short) style);
		this.addRecord(record);
	}

	@Override
	public void setState(int state) {
		SetStateRecord record = new SetStateRecord();
		record.setState(state);
		this.addRecord(record);
	}

	@Override
	public void setPath(GraphicsPath path) {
		this.pathSource = path;
	}

	@Override
	public void saveState() {
		this.addRecord(new SaveStateRecord());
	}

	@Override
	public void restoreState() {
		this.addRecord(new RestoreStateRecord());
	}

	@Override
	public int getRecordCount() {
		return this.records.size();
	}

	/**
	 * Returns the appended record, so selectObject can reference the stock pens it creates here.
	 */
	public CreatePenRecord addPenObject(LogPen pen, int handle) {
		CreatePenRecord record = new CreatePenRecord();
		record.setPen(pen);
		record.setHandle(handle);
		this.addRecord(record);
		return record;
	}

	/**
	 * When called from addObject, the pattern brush's own handle becomes the pattern handle and
	 * the caller's handle is stored as the usage.
	 */
	public void addDibRecord(int handle, DeviceIndependentBitmap image, int usage) {
		DibPatternRecord record = new DibPatternRecord();
		record.setPatternHandle(handle);
		record.setImage(image);
		record.setStyle(5);
		record.setUsage(usage);
		this.addRecord(record);
	}

	public CreateBrushRecord addBrushObject(LogBrushBase brush, int handle) {
		// The cast to LogBrush yields null for any other LogBrushBase subtype.
		CreateBrushRecord record = new CreateBrushRecord();
		record.setBrush(TypeConverter.as(brush, LogBrush.class));
		record.setHandle(handle);
		this.addRecord(record);
		return record;
	}

	/**
	 * Stores a font, not a pattern: the record is a font creation record indexed under the given
	 * handle.
	 */
	public void addPatternObject(LogFont font, int handle) {
		CreateFontRecord record = new CreateFontRecord();
		record.setFont(font);
		record.setHandle(handle);
		this.addRecord(record);
	}

	public void addPathObject(PathData path, int handle) {
		PathObjectRecord record = new PathObjectRecord();
		record.setPath(path);
		record.setHandle(handle);
		this.addRecord(record);
	}

	@Override
	public void addObject(Object obj, int handle) {
		if (TypeConverter.is(obj, LogPen.class)) {
			this.addPenObject((LogPen) obj, handle);
		} else if (TypeConverter.is(obj, PatternBrush.class)) {
			PatternBrush pattern = TypeConverter.as(obj, PatternBrush.class);
			this.addDibRecord(pattern.getHandle(), pattern.getImage(), handle);
		} else if (TypeConverter.is(obj, LogBrushBase.class)) {
			this.addBrushObject((LogBrushBase) obj, handle);
		} else if (TypeConverter.is(obj, LogFont.class)) {
			this.addPatternObject((LogFont) obj, handle);
		} else if (TypeConverter.is(obj, PathData.class)) {
			this.addPathObject((PathData) obj, handle);
		}
	}

	/**
	 * The image gets the live record list, so it sees whatever has been added so far; the
	 * end-of-file record is present only after finish.
	 */
	public WmfRasterImage getPlaybackContext() {
		WmfRasterImage wmfImage = WmfRasterImage.fromMetafile(metafile);
		wmfImage.setRecords(records);
		return wmfImage;
	}

	public void addRecord(WmfRecord record) {
		records.addItem(record);

		// Only object records are indexed; the first record for a handle wins, so re-adding a
		// handle changes the list but not what findObject returns.
		ObjectRecord objectRecord = TypeConverter.as(record, ObjectRecord.class);

		if (objectRecord != null &&
				!objectRecords.containsKey(objectRecord.getHandle())) {
			objectRecords.addItem(objectRecord.getHandle(), objectRecord);
		}
	}

	@Override
	public void finish() {
		// The end-of-file record is appended before the base class's finish runs, so it is already
		// in the list when that step runs.
		this.addRecord(new EndOfFileRecord());
		super.finish();
	}

	@Override
	protected void completeRecords(int[] layers) {
		SlotIndexer.assignSlots(records);

		objectRecords.clear();

		for (MetafileRecord r : records) {
			ObjectRecord record = TypeConverter.as(r, ObjectRecord.class);

			if (record != null &&
					!objectRecords.containsKey(record.getHandle())) {
				objectRecords.addItem(record.getHandle(), record);
			}
		}

		this.metafile.setObjectCount(SlotIndexer.countSlots(records));
	}

	@Override
	protected void insertObjectReference(int index, int layer) {
		records.insertItem(index, new ObjectReferenceRecord(this.findObject(layer)));
	}

	private ObjectRecord findObject(int handle) {
		// tryGetValue reports its value through a one-element array; a missing handle returns
		// null.
		ObjectRecord index[] = new ObjectRecord[] { null };
		boolean exists = objectRecords.tryGetValue(handle, index);
		ObjectRecord value = index[0];
		return exists ? value : null;
	}

	private ObjectRecord createNullBrush(int handle) {
		// Each stock object is built and then handed to addBrushObject or addPenObject, so it is
		// appended to the list and, on first use of the handle, indexed as well.
		LogBrush brush = new LogBrush();
		brush.setOrigin(Point.getEmpty());
		brush.setColor(0);
		brush.setStyle(5);
		return this.addBrushObject(brush, handle);
	}

	private ObjectRecord createNullPen(int handle) {
		LogPen pen = new LogPen();
		pen.setColor(0);
		pen.setStyle(1);
		pen.setHatch(6);
		return this.addPenObject(pen, handle);
	}

	private ObjectRecord createBlackBrush(int handle) {
		LogBrush brush = new LogBrush();
		brush.setOrigin(new Point(1, 1));
		brush.setColor(Color.getBlack().toArgb());
		brush.setStyle(0);
		return this.addBrushObject(brush, handle);
	}

	private ObjectRecord createWhitePen(int handle) {
		LogPen pen = new LogPen();
		pen.setColor(Color.getWhite().toArgb());
		pen.setStyle(0);
		return this.addPenObject(pen, handle);
	}

	private void addPolyPolygon(Point[][] polygon) {
		// An empty array adds no record, so drawPath with only open figures and fillPath on an
		// empty path add no poly-polygon.
		if (polygon.length > 0) {
			PolyPolygonRecord polyPolygon = new PolyPolygonRecord();
			polyPolygon.setPolygons(polygon);
			this.addRecord(polyPolygon);
		}
	}
}
