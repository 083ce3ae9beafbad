/*
 * Records drawing calls as an in-memory list of metafile records instead of rendering them, for
 * later assembly into a MetafileDocument. Each drawing, state, clip and object-creation method
 * builds one record and appends it through addRecord. Some calls also keep current-point and
 * selection bookkeeping that later calls read: polyline and polygon bound their points from the
 * current point, and drawString and drawStrings measure text with the selected font. reset starts
 * the list with a header record and three default setting records. end closes it with an optional
 * empty embedded frame and an end-of-file record, and buildDocument then patches the header counts
 * and wraps the live list.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.metafile;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.bitmap.BitmapBits;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.bitmap.BitmapInfo;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.bitmap.DeviceContext;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.bitmap.StretchDibRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Matrix2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.delegates.AsyncActionResult;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.delegates.AsyncHelper;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.document.BoundsCalculator;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.document.BrushData;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.document.ElementSequence;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.document.MetafileDocument;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.emfplus.ExtendedHeaderRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.emfplus.NoopRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.emfplus.ObjectRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.emfplus.PlusDrawImageRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.emfplus.RecordBase;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.emfplus.SkipRecord;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.geometry.ArcHelper;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.images.ImageData;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.FillData;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.FontData;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.FrameHeader;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.HatchPenData;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.PenData;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.RegionData;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.RegionInfo;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.SolidPenData;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.objects.TextItem;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.patterns.BrushPair;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.processing.IndexRemapper;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.processing.PathBoundsCalculator;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.ArcRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.CreateBrushRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.CreatePenRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.IndexedObjectRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetClipRectRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.EofRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.CreateFontRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.CreateHatchPenRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PaintRegionRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PieRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.DrawStringRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PolylineRecord16;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PolygonRecord32;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PolygonRecord16;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PolyPolygonRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.DrawStringsRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PolyBezierRecord32;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PolyBezierRecord16;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.BoundedPolygonRecord32;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.BoundedPolygonRecord16;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.IntersectClipRectRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.ResetRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.RestoreStateRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SaveStateRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.CurveToRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.MetafileHeaderRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.MultiplyTransformRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.LineToRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.ChordRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.PolylineRecord32;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetMiterLimitRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetStretchModeRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetViewportExtRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetWindowOrgRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetWindowExtRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.MoveToRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetWorldTransformRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.DrawImageRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.EmbeddedRecordsRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.EndPathRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.BeginPathRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetBkModeRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetTextAlignRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetMapModeRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetTextColorRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetBkColorRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SetLayoutRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.SelectObjectRecord;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.records.IndexedInstruction;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.regions.RegionConverter;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.transforms.MatrixHelper;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.util.FontFactory;
import com.belvovio.metadata.internal.vendor.core.graphics.internal.util.RectConverter;
import com.belvovio.metadata.internal.vendor.core.graphics.system.AsyncCallback;
import com.belvovio.metadata.internal.vendor.core.graphics.system.IAsyncResult;
import com.belvovio.metadata.internal.vendor.core.graphics.system.MulticastDelegate;
import com.belvovio.metadata.internal.vendor.core.graphics.system.io.MemoryStream;

/// <summary>
/// Provides ability to collect metafile records into a sequence.
/// </summary>
public class GraphicsRecorder extends BlobFunction {
	/**
	 * Shared by the extended header written in ensureHeader and by every bitmap record built in
	 * addImage, so they all carry the same type and version set in the constructor.
	 */
	private final DeviceContext deviceContext;
	/**
	 * Kept across reset so each restart reuses the same header; buildDocument later writes the
	 * record and handle counts into it.
	 */
	private FrameHeader frameHeader;
	/**
	 * Item 0 is always the MetafileHeaderRecord added by reset, and buildDocument casts it on that
	 * assumption.
	 */
	private ElementSequence records;
	/**
	 * Bounds from the last drawPath call, empty after reset; beginPath and endPath stamp it onto
	 * their records.
	 */
	private Rectangle frameRect = new Rectangle();
	/**
	 * Ids of the currently selected pen, brush and font, set by setState; drawString and
	 * drawStrings look up the font object through fontStateId.
	 */
	private int penStateId;
	private int brushStateId;
	private int fontStateId;
	private GraphicsRecorder.FloatAction action;
	/**
	 * Object id for the next embedded image; addImage writes it as a byte, so after 127 images it
	 * turns negative and at 256 it wraps back to 0.
	 */
	private int imageIndex = 0;
	/**
	 * True once ensureHeader has inserted the embedded extended header; it makes end append a
	 * closing empty frame, and reset clears it.
	 */
	private boolean headerWritten = false;

	/// <summary>
	/// Initializes a new instance of the <see cref="GraphicsRecorder" /> class.
	/// </summary>
	/// <param name="frameRect">The frame rectangle.</param>
	/// <param name="logicalSize">The reference logical size.</param>
	/// <param name="physicalSize">The reference physical size.</param>
	public GraphicsRecorder(Rectangle frameRect, Size logicalSize, Size physicalSize) {
		// The device context and frame header must be fully built before reset runs, because reset
		// copies frameHeader into the first record.
		this.deviceContext = new DeviceContext();
		this.deviceContext.setType(1);
		this.deviceContext.setVersion(900097);
		FrameHeader header = new FrameHeader();
		// Device bounds are derived from the frame and the two reference sizes by
		// BoundsCalculator, while the frame rectangle itself is stored unchanged.
		header.setBounds(BoundsCalculator.calculate(frameRect, logicalSize, physicalSize));
		header.setFrame(frameRect);
		header.setLogicalSize(logicalSize);
		header.setPhysicalSize(physicalSize);
		header.setSignature(1179469088);
		this.frameHeader = header;
		this.reset();
	}

	public GraphicsRecorder.FloatAction getAction() {
		return this.action;
	}

	public void setAction(GraphicsRecorder.FloatAction action) {
		this.action = action;
	}

	/**
	 * Discards all recorded records and starts again from the same frame header, so a recorder can
	 * be reused. The four leading records are always header, map mode, miter limit and layout, in
	 * that order.
	 */
	@Override
	public void reset() {
		super.reset();
		this.records = new ElementSequence();
		this.headerWritten = false;
		MetafileHeaderRecord headerRecord = new MetafileHeaderRecord();
		headerRecord.setHeader(this.frameHeader);
		this.addRecord(headerRecord);
		SetMapModeRecord mapModeRecord = new SetMapModeRecord();
		mapModeRecord.setValue(1);
		this.addRecord(mapModeRecord);
		SetMiterLimitRecord miterRecord = new SetMiterLimitRecord();
		miterRecord.setValue(24);
		this.addRecord(miterRecord);
		SetLayoutRecord layoutRecord = new SetLayoutRecord();
		layoutRecord.setValue(13);
		this.addRecord(layoutRecord);
		// Copied into the existing frameRect object rather than replacing it.
		Rectangle.getEmpty().CloneTo(this.frameRect);
		// Starting selection ids; these constants are not among the ids that setState assigns
		// directly, so until setState runs, font lookups use this value.
		this.penStateId = -2147483641;
		this.brushStateId = Integer.MIN_VALUE;
		this.fontStateId = -2147483635;
	}

	@Override
	public void moveTo(int x, int y) {
		MoveToRecord record = new MoveToRecord();
		record.setPoint(new Point(x, y));
		this.addRecord(record);
	}

	@Override
	public void setWindowExt(int width, int height) {
		SetWindowExtRecord record = new SetWindowExtRecord();
		record.setSize(new Size(width, height));
		this.addRecord(record);
	}

	@Override
	public void setWindowOrg(int x, int y) {
		SetWindowOrgRecord record = new SetWindowOrgRecord();
		record.setPoint(new Point(x, y));
		this.addRecord(record);
	}

	@Override
	public void setViewportExt(int width, int height) {
		SetViewportExtRecord record = new SetViewportExtRecord();
		record.setSize(new Size(width, height));
		this.addRecord(record);
	}

	/**
	 * The value is passed straight into a SetBkModeRecord; no raster-operation record type is used
	 * here.
	 */
	public void setRasterOp(int rasterOp) {
		SetBkModeRecord record = new SetBkModeRecord();
		record.setValue(rasterOp);
		this.addRecord(record);
	}

	/**
	 * Apart from the record, the endpoint is handed to trackPoint in the base class, as curveTo
	 * also does; moveTo only records.
	 */
	@Override
	public void lineTo(int x, int y) {
		LineToRecord record = new LineToRecord();
		record.setPoint(new Point(x, y));
		this.addRecord(record);
		this.trackPoint(x, y);
	}

	@Override
	public void curveTo(int x, int y) {
		CurveToRecord record = new CurveToRecord();
		record.setPoint(new Point(x, y));
		this.addRecord(record);
		this.trackPoint(x, y);
	}

	/**
	 * ArcHelper returns the start and end points on the ellipse through one-element arrays, and
	 * they are copied back into pt and pt2. Unlike pie, arc leaves the current point unchanged.
	 */
	@Override
	public void arc(Rectangle ellipseBounds, float startAngle, float sweepAngle) {
		Point pt = new Point();
		Point pt2 = new Point();
		Point[] ptArr1 = new Point[] { pt };
		Point[] ptArr2 = new Point[] { pt2 };
		ArcHelper.getEndPoints(ellipseBounds, startAngle, sweepAngle, ptArr1, ptArr2);
		ptArr1[0].CloneTo(pt);
		ptArr2[0].CloneTo(pt2);

		ArcRecord arcRecord = new ArcRecord();
		arcRecord.setBox(ellipseBounds);
		arcRecord.setStart(pt);
		arcRecord.setEnd(pt2);
		this.addRecord(arcRecord);
	}

	/**
	 * Same end-point computation as arc, but afterwards the current point becomes the pie's end
	 * point, so a following polyline or polygon bounds from there.
	 */
	@Override
	public void pie(Rectangle ellipseBounds, float startAngle, float sweepAngle) {
		Point pt = new Point();
		Point pt2 = new Point();
		Point[] ptArr1 = new Point[] { pt };
		Point[] ptArr2 = new Point[] { pt2 };
		ArcHelper.getEndPoints(ellipseBounds, startAngle, sweepAngle, ptArr1, ptArr2);
		ptArr1[0].CloneTo(pt);
		ptArr2[0].CloneTo(pt2);

		PieRecord pieRecord = new PieRecord();
		pieRecord.setBox(ellipseBounds);
		pieRecord.setStart(pt);
		pieRecord.setEnd(pt2);
		this.addRecord(pieRecord);
		this.setCurrentPoint(pt2);
	}

	@Override
	public void setClip(Rectangle rectangle) {
		SetClipRectRecord record = new SetClipRectRecord();
		record.setRectangle(rectangle);
		this.addRecord(record);
	}

	/**
	 * Built like arc; the record carries the box and both end points, and the current point is not
	 * moved.
	 */
	@Override
	public void chord(Rectangle ellipseBounds, float startAngle, float sweepAngle) {
		Point pt = new Point();
		Point pt2 = new Point();
		Point[] ptArr1 = new Point[] { pt };
		Point[] ptArr2 = new Point[] { pt2 };
		ArcHelper.getEndPoints(ellipseBounds, startAngle, sweepAngle, ptArr1, ptArr2);
		ptArr1[0].CloneTo(pt);
		ptArr2[0].CloneTo(pt2);

		ChordRecord chordRecord = new ChordRecord();
		chordRecord.setBox(ellipseBounds);
		chordRecord.setStart(pt);
		chordRecord.setEnd(pt2);
		this.addRecord(chordRecord);
	}

	/**
	 * Does nothing for a null or empty array. An empty bounds is replaced by the points' bounding
	 * box, written into the caller's Rectangle object, so the caller sees the computed value
	 * afterwards.
	 */
	@Override
	public void polyBezier(Point[] points, Rectangle bounds) {
		if (points != null && points.length != 0) {
			if (bounds.isEmpty()) {
				GeometryUtils.boundingRectangleOfPoints(points).CloneTo(bounds);
			}

			// Bounds that fit into 16-bit coordinates use the compact record.
			if (-32768 <= bounds.getLeft() && bounds.getRight() <= 32767 && -32768 <= bounds.getTop()
					&& bounds.getBottom() <= 32767) {
				// For example, bounds from (-100,-100) to (500,400) select this 16-bit record; a
				// left edge of -40000 would select the 32-bit one.
				PolyBezierRecord16 record = new PolyBezierRecord16();
				record.setPoints(points);
				record.setBounds(bounds.Clone());
				this.addRecord(record);
			} else {
				PolyBezierRecord32 record = new PolyBezierRecord32();
				record.setPoints(points);
				record.setBounds(bounds.Clone());
				this.addRecord(record);
			}

		}
	}

	/**
	 * Unlike the other polygon methods, this one neither fills an empty bounds nor picks a 16-bit
	 * form; the caller's bounds are cloned as given.
	 */
	@Override
	public void polyPolygon(Point[][] points, Rectangle bounds) {
		if (points != null && points.length != 0) {
			PolyPolygonRecord record = new PolyPolygonRecord();
			record.setPolygons(points);
			record.setBounds(bounds.Clone());
			this.addRecord(record);
		}
	}

	/**
	 * Like polyBezier, but a computed bounding box is kept in the local variable only, so the
	 * caller's Rectangle is not modified.
	 */
	@Override
	public void boundedPolygon(Point[] points, Rectangle bounds) {
		if (points != null && points.length != 0) {
			if (bounds.isEmpty()) {
				bounds = GeometryUtils.boundingRectangleOfPoints(points);
			}

			if (-32768 <= bounds.getLeft() && bounds.getRight() <= 32767 && -32768 <= bounds.getTop()
					&& bounds.getBottom() <= 32767) {
				BoundedPolygonRecord16 record = new BoundedPolygonRecord16();
				record.setPoints(points);
				record.setBounds(bounds);
				this.addRecord(record);
			} else {
				BoundedPolygonRecord32 record = new BoundedPolygonRecord32();
				record.setPoints(points);
				record.setBounds(bounds);
				this.addRecord(record);
			}

		}
	}

	/**
	 * Bounds cover the current point as well as all listed points, and the current point is not
	 * updated afterwards. Example: current point (0,0), points (10,5) and (-3,20) give left -3,
	 * top 0, right 10, bottom 20, so the record bounds are Rectangle(-3, 0, 13, 20) and the 16-bit
	 * form is used.
	 */
	@Override
	public void polyline(Point[] points) {
		Rectangle bounds;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		// One-element arrays act as out parameters for computeBounds; the values are read back
		// right after the call.
		int[] bri = new int[] { left };
		int[] tri = new int[] { top };
		int[] rti = new int[] { right };
		int[] bti = new int[] { bottom };
		this.computeBounds(points, bri, tri, rti, bti);
		left = bri[0];
		top = tri[0];
		right = rti[0];
		bottom = bti[0];
		if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
			PolylineRecord16 record = new PolylineRecord16();
			record.setPoints(points);
			bounds = new Rectangle(left, top, right - left, bottom - top);
			record.setBounds(bounds);
			this.addRecord(record);
		} else {
			PolylineRecord32 record = new PolylineRecord32();
			record.setPoints(points);
			bounds = new Rectangle(left, top, right - left, bottom - top);
			record.setBounds(bounds);
			this.addRecord(record);
		}

	}

	/**
	 * Computes bounds the same way as polyline, but then moves the current point to the last
	 * vertex. It needs at least one point: with an empty array, indexing the last element throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void polygon(Point[] points) {
		Rectangle bounds;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int[] bri = new int[] { left };
		int[] tri = new int[] { top };
		int[] rti = new int[] { right };
		int[] bti = new int[] { bottom };
		this.computeBounds(points, bri, tri, rti, bti);
		left = bri[0];
		top = tri[0];
		right = rti[0];
		bottom = bti[0];
		if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
			PolygonRecord16 record = new PolygonRecord16();
			record.setPoints(points);
			bounds = new Rectangle(left, top, right - left, bottom - top);
			record.setBounds(bounds);
			this.addRecord(record);
		} else {
			PolygonRecord32 record = new PolygonRecord32();
			record.setPoints(points);
			bounds = new Rectangle(left, top, right - left, bottom - top);
			record.setBounds(bounds);
			this.addRecord(record);
		}

		this.setCurrentPoint(points[points.length - 1]);
	}

	/**
	 * The bounds are whatever the most recent drawPath stored, or empty if drawPath has not run
	 * since reset.
	 */
	@Override
	public void beginPath() {
		BeginPathRecord record = new BeginPathRecord();
		record.setBounds(this.frameRect);
		this.addRecord(record);
	}

	@Override
	public void endPath() {
		EndPathRecord record = new EndPathRecord();
		record.setBounds(this.frameRect);
		this.addRecord(record);
	}

	@Override
	public void intersectClip(Rectangle rectangle) {
		IntersectClipRectRecord record = new IntersectClipRectRecord();
		record.setRectangle(rectangle);
		this.addRecord(record);
	}

	/**
	 * Each string is measured with the currently selected font, and its box is its origin point
	 * plus the measured width and height, converted to int. strArr and points are matched by
	 * index, so points must have at least as many entries as strArr.
	 */
	@Override
	public void drawStrings(String[] strArr, Point[] points) {
		Font2 gdiFont = FontFactory.create((FontData) this.getObject(this.fontStateId));
		TextItem[] textItems = new TextItem[strArr.length];

		for (int i = 0; i < strArr.length; ++i) {
			SizeF2 size = gdiFont.measureString(strArr[i]);
			Rectangle position = new Rectangle(points[i].getX(), points[i].getY(),
					TypeConverter.toInt32(size.getWidth()), TypeConverter.toInt32(size.getHeight()));
			TextItem textItem = new TextItem();
			textItem.setText(strArr[i]);
			textItem.setOrigin(points[i]);
			textItem.setBounds(position);
			textItems[i] = textItem;
		}

		DrawStringsRecord record = new DrawStringsRecord();
		record.setItems(textItems);
		this.addRecord(record);
	}

	/**
	 * Changes the escapement of the selected FontData object itself before measuring, so the
	 * rotation stays on that shared font object afterwards. Example: an angle of 12.34 gives
	 * 123.4, which rounds to 123. The measured extent gives the record bounds, and the TextItem
	 * keeps only text and origin.
	 */
	@Override
	public void drawString(String str, Point origin, float angle) {
		TextItem textItem = new TextItem();
		textItem.setText(str);
		textItem.setOrigin(origin);
		FontData fontData = (FontData) this.getObject(this.fontStateId);
		fontData.setEscapement(TypeConverter.toInt32(MathUtils.round(angle * 10.0F)));
		Font2 font = FontFactory.create(fontData);
		SizeF2 extent = font.measureString(str);
		Rectangle logicalBounds = new Rectangle(origin.getX(), origin.getY(),
				TypeConverter.toInt32(extent.getWidth()), TypeConverter.toInt32(extent.getHeight()));
		DrawStringRecord record = new DrawStringRecord();
		record.setBounds(logicalBounds);
		record.setText(textItem);
		record.setGraphicsMode(1);
		record.setScaleX(1.0F);
		record.setScaleY(1.0F);
		this.addRecord(record);
	}

	/**
	 * The destination rectangle is used both as record bounds and as the draw target; background
	 * colour, colour usage and raster operation are fixed values.
	 */
	@Override
	public void drawImage(ImageData source, Rectangle destination, Rectangle sourceRect) {
		DrawImageRecord record = new DrawImageRecord();
		record.setBounds(destination);
		record.setImage(source);
		record.setDestination(destination);
		record.setSource(sourceRect);
		record.setBackgroundColor(-1);
		record.setColorUsage(0);
		record.setRasterOperation(13369376);
		this.addRecord(record);
	}

	/**
	 * The path is turned into region data by RegionConverter and recorded with the same mode value
	 * 5 that setRegion and setPolyFillMode use.
	 */
	@Override
	public void fillRegion(GraphicsPath2 path) {
		PaintRegionRecord record = new PaintRegionRecord();
		record.setRegion(RegionConverter.toRegionData(path));
		record.setMode(5);
		this.addRecord(record);
	}

	@Override
	public void setPolyFillMode() {
		SetPolyFillModeRecord record = new SetPolyFillModeRecord();
		record.setValue(5);
		this.addRecord(record);
	}

	/**
	 * Records a region with a zero count and no rectangles, built explicitly so that no part of
	 * the region is left null.
	 */
	@Override
	public void setRegion() {
		PaintRegionRecord record = new PaintRegionRecord();
		record.setRegion(new RegionData());
		record.getRegion().setInfo(new RegionInfo());
		record.getRegion().getInfo().setCount(0);
		record.getRegion().setRectangles(new Rectangle[0]);
		record.setMode(5);
		this.addRecord(record);
	}

	/**
	 * Four specific ids are mapped straight to brush or pen without a lookup. Any other id is
	 * looked up: FillData or BrushPair makes it the brush, PenData the pen and FontData the font,
	 * and any other type changes no selection. In every case a select record is still added.
	 */
	@Override
	public void setState(int stateId) {
		switch (stateId) {
			case -2147483643:
			case -2147483630:
				this.brushStateId = stateId;
				break;
			case -2147483640:
			case -2147483629:
				this.penStateId = stateId;
				break;
			default:
				BrushData data = this.getObject(stateId);
				if (!(TypeConverter.isInstanceOf(data, FillData.class)) && !(TypeConverter.isInstanceOf(data, BrushPair.class))) {
					if (TypeConverter.isInstanceOf(data, PenData.class)) {
						this.penStateId = stateId;
					} else if (TypeConverter.isInstanceOf(data, FontData.class)) {
						this.fontStateId = stateId;
					}
				} else {
					this.brushStateId = stateId;
				}
		}

		SelectObjectRecord record = new SelectObjectRecord();
		record.setObjectIndex(stateId);
		this.addRecord(record);
	}

	@Override
	public void setTextColor(int color) {
		SetTextColorRecord record = new SetTextColorRecord();
		record.setValue(color);
		this.addRecord(record);
	}

	/**
	 * A null transform records a freshly constructed Matrix2 directly. Otherwise the matrix goes
	 * through MatrixHelper.toData first.
	 */
	@Override
	public void setTransform(Matrix2 transform) {
		if (transform == null) {
			SetWorldTransformRecord record = new SetWorldTransformRecord();
			record.setMatrix(new Matrix2());
			this.addRecord(record);
		} else {
			SetWorldTransformRecord record = new SetWorldTransformRecord();
			record.setMatrix(MatrixHelper.toData(transform));
			this.addRecord(record);
		}

	}

	/**
	 * A null or identity matrix produces no record. Append order is written as 3 and any other
	 * order as 2.
	 */
	@Override
	public void multiplyTransform(Matrix2 transform, MatrixOrder order) {
		if (transform != null && !MatrixHelper.isIdentity(transform)) {
			MultiplyTransformRecord record = new MultiplyTransformRecord();
			record.setMatrix(MatrixHelper.toData(transform));
			record.setOrder(order == MatrixOrder.Append ? 3 : 2);
			this.addRecord(record);
		}
	}

	/**
	 * Each of the four create-record helpers writes the resource together with the object index
	 * the caller assigns, and keeps no index bookkeeping of its own.
	 */
	public void addObjectRecord(FillData brush, int objectIndex) {
		CreateBrushRecord record = new CreateBrushRecord();
		record.setBrush(brush);
		record.setObjectIndex(objectIndex);
		this.addRecord(record);
	}

	/**
	 * Receives the two halves of a BrushPair from addObject: the first is the usage value, the
	 * second the pattern image.
	 */
	public void addDrawRecord(int usage, ImageData image, int objectIndex) {
		CreatePatternBrushRecord record = new CreatePatternBrushRecord();
		record.setUsage(usage);
		record.setImage(image);
		record.setObjectIndex(objectIndex);
		this.addRecord(record);
	}

	/**
	 * A HatchPenData gets a hatch-pen record. Any other PenData is cast to SolidPenData for a
	 * plain pen record.
	 */
	public void addStyledRecord(PenData pen, int objectIndex) {
		if (TypeConverter.isInstanceOf(pen, HatchPenData.class)) {
			CreateHatchPenRecord record = new CreateHatchPenRecord();
			record.setPen(TypeConverter.<HatchPenData>cast(pen, HatchPenData.class));
			record.setObjectIndex(objectIndex);
			this.addRecord(record);
		} else {
			CreatePenRecord record = new CreatePenRecord();
			record.setPen(TypeConverter.<SolidPenData>cast(pen, SolidPenData.class));
			record.setObjectIndex(objectIndex);
			this.addRecord(record);
		}

	}

	/**
	 * Despite the name, this writes a font-creation record.
	 */
	public void addPenRecord(FontData font, int objectIndex) {
		CreateFontRecord record = new CreateFontRecord();
		record.setFont(font);
		record.setObjectIndex(objectIndex);
		this.addRecord(record);
	}

	/**
	 * Dispatches on the runtime type. FillData is tested before BrushPair and PenData before
	 * FontData. A resource of any other type is ignored silently, with no record added.
	 */
	@Override
	public void addObject(Object resource, int objectIndex) {
		if (TypeConverter.isInstanceOf(resource, FillData.class)) {
			this.addObjectRecord((FillData) resource, objectIndex);
		} else if (TypeConverter.isInstanceOf(resource, BrushPair.class)) {
			BrushPair data = TypeConverter.<BrushPair>cast(resource, BrushPair.class);
			this.addDrawRecord(data.getFirst(), data.getSecond(), objectIndex);
		} else if (TypeConverter.isInstanceOf(resource, PenData.class)) {
			this.addStyledRecord((PenData) resource, objectIndex);
		} else if (TypeConverter.isInstanceOf(resource, FontData.class)) {
			this.addPenRecord((FontData) resource, objectIndex);
		}

	}

	@Override
	public void setBkColor(int color) {
		SetBkColorRecord record = new SetBkColorRecord();
		record.setValue(color);
		this.addRecord(record);
	}

	@Override
	public void setTextAlign(int align) {
		SetTextAlignRecord record = new SetTextAlignRecord();
		record.setValue(align);
		this.addRecord(record);
	}

	@Override
	public void setMapMode(int mapMode) {
		SetMapModeRecord record = new SetMapModeRecord();
		record.setValue(mapMode);
		this.addRecord(record);
	}

	@Override
	public void setStretchMode(int stretchMode) {
		SetStretchModeRecord record = new SetStretchModeRecord();
		record.setValue(stretchMode);
		this.addRecord(record);
	}

	/**
	 * Adds no record itself. It passes the path and this recorder to PathBoundsCalculator,
	 * converts the float result with RectConverter and stores it into frameRect for later
	 * beginPath and endPath records.
	 */
	@Override
	public void drawPath(GraphicsPath path) {
		RectangleF rectF = new RectangleF();
		RectangleF[] bounds = new RectangleF[] { rectF };
		PathBoundsCalculator.calcBounds(path, this, bounds);
		bounds[0].CloneTo(rectF);
		RectConverter.toRectangle(rectF).CloneTo(this.frameRect);
	}

	@Override
	public void saveState() {
		this.addRecord(new SaveStateRecord());
	}

	/**
	 * Always records -1 as the restore value, regardless of how many saveState calls came before.
	 */
	@Override
	public void restoreState() {
		RestoreStateRecord record = new RestoreStateRecord();
		record.setValue(-1);
		this.addRecord(record);
	}

	public void addResetRecord() {
		this.addRecord(new ResetRecord());
	}

	/// <summary>
	/// Gets the number of records in the output metafile.
	/// </summary>
	/// <value>
	/// The number of records.
	/// </value>
	@Override
	public int recordCount() {
		return this.records.size();
	}

	/**
	 * Appends to the end of the list; only ensureHeader and insertIndexed insert at a position.
	 */
	public void addRecord(IndexedInstruction record) {
		this.records.addItem(record);
	}

	/**
	 * The empty frame is appended only when an embedded header exists, and it must come before the
	 * end-of-file record, which has to stay last.
	 */
	@Override
	public void end() {
		this.appendEmptyFrame();
		this.addRecord(new EofRecord());
		super.end();
	}

	/**
	 * addImage appends the image wrapper first, and ensureHeader then inserts the extended header
	 * at index 1, so the header ends up ahead of every image record.
	 */
	@Override
	public boolean drawEmbeddedImage(byte[] data, Rectangle destination) {
		if (this.addImage(data, destination)) {
			this.ensureHeader();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Patches the header in place and hands over the live record list, so later calls on this
	 * recorder also change the returned document. Both counts are cast to short, keeping only the
	 * low 16 bits. The handle count is the base-class object count plus one.
	 */
	public MetafileDocument buildDocument() {
		MetafileHeaderRecord headerRecord = (MetafileHeaderRecord) this.records.get_Item(0);
		headerRecord.getHeader().setRecordCount((short) this.records.size());
		headerRecord.getHeader().setHandleCount((short) (this.getObjectCount() + 1));
		MetafileDocument result = new MetafileDocument();
		result.setHeaderRecord((MetafileHeaderRecord) this.records.get_Item(0));
		result.setRecords(this.records);
		return result;
	}

	/**
	 * Rewrites object indexes in the recorded records using the base class's remap table, through
	 * IndexRemapper.
	 */
	@Override
	protected void remapIndexes(int[] remap) {
		IndexRemapper.remapIndexes(this.records, remap);
	}

	/**
	 * Inserts a placeholder record carrying only an object index at a given position, shifting
	 * later records down by one.
	 */
	@Override
	protected void insertIndexed(int index, int objectIndex) {
		IndexedObjectRecord record = new IndexedObjectRecord();
		record.setObjectIndex(objectIndex);
		this.records.insertItem(index, record);
	}

	/**
	 * Starts the min and max from the current point, not the first array point, so an empty array
	 * yields a zero-size box at the current point. The else-if is enough because a value below the
	 * running minimum cannot also be above the running maximum.
	 */
	private void computeBounds(Point[] points, int[] xMin, int[] yMin, int[] xMax, int[] yMax) {
		xMin[0] = this.getCurrentX();
		yMin[0] = this.getCurrentY();
		xMax[0] = xMin[0];
		yMax[0] = yMin[0];

		for (int i = 0; i < points.length; ++i) {
			Point pt = points[i];
			if (xMin[0] > pt.getX()) {
				xMin[0] = pt.getX();
			} else if (xMax[0] < pt.getX()) {
				xMax[0] = pt.getX();
			}

			if (yMin[0] > pt.getY()) {
				yMin[0] = pt.getY();
			} else if (yMax[0] < pt.getY()) {
				yMax[0] = pt.getY();
			}
		}

	}

	/**
	 * Adds the extended-header frame at most once per recording. If index 1 already holds an
	 * embedded-records record, it returns early without touching headerWritten.
	 */
	private void ensureHeader() {
		int insertIndex = 0;
		if (this.records.size() > 1) {
			if ((TypeConverter.isInstanceOf(this.records.get_Item(1), EmbeddedRecordsRecord.class))) {
				return;
			}

			// After reset there are at least four records, so the frame normally goes at index 1,
			// straight after the metafile header. With only the header present, appending also
			// lands it at index 1.
			insertIndex = 1;
		}

		// Fixed 96 DPI, dual and video-display settings, plus the shared device context, are
		// written into the embedded extended header.
		ExtendedHeaderRecord extHeader = new ExtendedHeaderRecord(new RecordBase());
		extHeader.setDpiX(96);
		extHeader.setDpiY(96);
		extHeader.setDual(true);
		extHeader.setFlags(1);
		extHeader.setVersion((short) 1);
		extHeader.setVideoDisplay(true);
		extHeader.setDeviceContext(this.deviceContext);
		EmbeddedRecordsRecord frame = new EmbeddedRecordsRecord(new IndexedInstruction());
		frame.setType(70);
		frame.setIdentifier(726027589);
		// The frame carries the extended header followed by a no-op record.
		RecordBase[] embedded = new RecordBase[2];
		frame.setEmbeddedRecords(embedded);
		embedded[0] = extHeader;
		embedded[1] = new NoopRecord(new RecordBase());
		if (insertIndex != 0) {
			this.records.insertItem(1, frame);
		} else {
			this.records.addItem(frame);
		}

		this.headerWritten = true;
	}

	/**
	 * Closes embedded content with a frame holding a single skip record, built like the other
	 * frames.
	 */
	private void appendEmptyFrame() {
		if (!this.headerWritten) {
			return;
		}

		EmbeddedRecordsRecord frame = new EmbeddedRecordsRecord(new IndexedInstruction());
		frame.setType(70);
		frame.setIdentifier(726027589);
		frame.setEmbeddedRecords(new RecordBase[1]);
		frame.getEmbeddedRecords()[0] = new SkipRecord(new RecordBase());
		this.records.addItem(frame);
	}

	/**
	 * Decodes the image only to read its size. The codec is disposed before the stream, and both
	 * are disposed even when reading fails, in which case the exception propagates. The original
	 * encoded bytes are stored as the bitmap data.
	 */
	private boolean addImage(byte[] data, Rectangle bounds) {
		MemoryStream stream = new MemoryStream(data);
		IntSize size;
		try {
			ImageCodec codec = ImageCodec.open(stream);
			try {
				size = codec.getSize();
			} finally {
				codec.dispose();
			}
		} finally {
			stream.dispose();
		}

		BitmapBits image = new BitmapBits();
		image.setData(data);
		BitmapInfo dibInfo = new BitmapInfo();
		dibInfo.setKind(1);
		dibInfo.setBits(image);
		dibInfo.setHeight(size.getHeight());
		dibInfo.setWidth(size.getWidth());
		// Stride assumes four bytes per pixel; for example, a width of 100 gives 400.
		dibInfo.setStride(size.getWidth() * 4);
		dibInfo.setFormat(0);
		StretchDibRecord dibRecord = new StretchDibRecord();
		dibRecord.setType(1);
		dibRecord.setBitmap(dibInfo);
		dibRecord.setDeviceContext(this.deviceContext);
		// The bitmap object and the draw-image record share the same imageIndex, which links the
		// draw to its bitmap.
		ObjectRecord bitmapHandle = new ObjectRecord(new RecordBase());
		bitmapHandle.setPayload(dibRecord);
		bitmapHandle.setObjectId((byte) this.imageIndex);
		bitmapHandle.setObjectType((byte) 5);
		PlusDrawImageRecord bitmapCode = new PlusDrawImageRecord(new RecordBase());
		bitmapCode.setCompressed(true);
		bitmapCode.setAttributesId(-1);
		bitmapCode.setDestination(RectangleF.to_RectangleF(bounds));
		bitmapCode.setUnit(2);
		bitmapCode.setImageId((byte) this.imageIndex);
		// Wraps the bitmap object, the draw record and a trailing no-op in one embedded frame,
		// appended at the end of the list.
		EmbeddedRecordsRecord wrapper = new EmbeddedRecordsRecord(new IndexedInstruction());
		wrapper.setType(70);
		wrapper.setIdentifier(726027589);
		wrapper.setEmbeddedRecords(new RecordBase[3]);
		wrapper.getEmbeddedRecords()[0] = bitmapHandle;
		wrapper.getEmbeddedRecords()[1] = bitmapCode;
		wrapper.getEmbeddedRecords()[2] = new NoopRecord(new RecordBase());
		this.records.addItem(wrapper);
		// Incremented only after the wrapper is added, so the next image gets a new id.
		++this.imageIndex;
		return true;
	}

	/**
	 * A delegate taking one float. beginInvoke hands invoke(value) to AsyncHelper with the
	 * callback and state, and endInvoke passes the same result back to AsyncHelper.finish to
	 * complete the call.
	 */
	public abstract static class FloatAction extends MulticastDelegate {
		public abstract void invoke(float value);

		public final IAsyncResult beginInvoke(float value, AsyncCallback callback, Object state) {
			return AsyncHelper.start(new AsyncActionResult(this, callback, state) {
				@Override
				public void run() {
					FloatAction.this.invoke(value);
				}
			});
		}

		public final void endInvoke(IAsyncResult result) {
			AsyncHelper.finish(this, result);
		}
	}
}
