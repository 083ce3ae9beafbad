/*
 * Records drawing calls as a list of metafile record objects and assembles them into a
 * MetafileDocument. The constructor builds a fixed header description and calls reset, which seeds
 * the list with a HeaderRecord and three state records. Most drawing, state and object-creation
 * overrides then append one record through addRecord. Some calls also keep state shared across
 * calls: the inherited current position, the handle of the selected font, the bounds from the last
 * drawPath, and a count of embedded images. loadImage adds image comment containers and a one-time
 * opening container after the HeaderRecord, finish adds a closing container and an end record, and
 * buildDocument writes the record and handle counts into the header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.FontMetricsProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.RectangleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.frames.FrameBoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arcs.ArcPoints;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operators.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrices.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.PaletteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrender.PathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.LayerList;
import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.MetafileDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusrecords.WrapperRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusrecords.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusrecords.GetDcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusrecords.PlusHeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusrecords.PlusObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusrecords.DrawImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PathAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EmfPlusPenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ItemRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.BrushObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PaintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.GraphicsVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.BitmapBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.PlusBitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.PlusImage;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RationalRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FillPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StrokePathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StretchDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DeleteObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibPatternBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CreatePenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LengthPrefixedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EofRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ExtTextOutRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ExtCreatePenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CreateFontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolylineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolyBezierTo16Record;
import com.belvovio.metadata.internal.c.a.pd.internal.records.Polyline16Record;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolyBezierToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ExtendedListBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FloatArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DoubleArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SelectObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BackgroundModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BrushStyleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RecordWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ClipPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MapModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolyFillModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StringRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ReferenceRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TaggedFlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LongRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ShortRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TaggedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ArcToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SaveDcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CreateBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.rasters.RasterBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.dibs.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncTask;

/**
 * Relies on inherited TypeCast members for the current position, lookup of objects by handle and
 * the last handle number; the two protected overrides work directly on the record list.
 */
public class MetafileRecorder extends TypeCast {

    /**
     * Task whose subclasses supply execute; schedule runs it asynchronously with a float argument.
     */
    public abstract static class ScheduledOp extends AsyncTask {
        public abstract void execute(float frameDelay);

        /**
         * Wraps a call to execute(value) in an AsyncAction bound to this task, the completion
         * callback and the caller's state, and hands it to AsyncRunner.run; the AsyncResult it
         * returns is the type attach accepts.
         */
        public final AsyncResult schedule(final float value, AsyncCallback completionCallback, Object state) {
            return AsyncRunner.run(new AsyncAction<Object>(this, completionCallback, state) {
                @Override
                public void invoke() {
                    ScheduledOp.this.execute(value);
                }
            });
        }

        /**
         * Delegates to AsyncRunner.attach with this task and the given result, such as one
         * returned by schedule.
         */
        public final void attach(AsyncResult result) {
            AsyncRunner.attach(this, result);
        }
    }

    /**
     * Version block set once in the constructor; addHeader gives it to the plus header and
     * addImageRecord to each embedded image.
     */
    private final GraphicsVersion header;
    /**
     * Header description built in the constructor; reset puts it into each new HeaderRecord, and
     * buildDocument writes the counts into it.
     */
    private final Bitmap infoHeader;
    /**
     * Integer bounds from the last drawPath call, emptied by reset; saveState and restoreState
     * store this rectangle in their records.
     */
    private final Rectangle2 clipBounds;
    /**
     * Operation that callers store and read through setCallback and getCallback.
     */
    private ScheduledOp callback;
    /**
     * Ordered record list; after reset index 0 holds the HeaderRecord, which buildDocument and
     * addHeader depend on.
     */
    private LayerList records;
    /**
     * Handle whose object drawString and drawStrings cast to FontData; set by reset and by
     * setActiveObject.
     */
    private int fontHandle;
    /**
     * Number of images added by loadImage since the last reset; each new image takes the current
     * value as its object id.
     */
    private int imageCount = 0;
    /**
     * Set once addHeader has placed the opening container; addFooter adds the closing one only
     * when this is set, so a document without images gets neither.
     */
    private boolean hasRecordHeader;

    public MetafileRecorder( Rectangle2 frame, Size2 pixelSize, Size2 physicalSize)
    {
        clipBounds = new Rectangle2();
        hasRecordHeader = false;
        
        header = new GraphicsVersion();
        header.setGraphicsVersion(1);
        header.setMetafileSignature(900097);
        Bitmap bitmap = new Bitmap();
        // The bounds are derived by FrameBoundsCalculator from all three inputs, while frame,
        // device size and physical size are also stored as given.
        bitmap.setBounds(FrameBoundsCalculator.computeBounds(frame, pixelSize, physicalSize));
        bitmap.setFrame(frame);
        bitmap.setDevice(pixelSize);
        bitmap.setMillimeters(physicalSize);
        bitmap.setSignature(1179469088);
        infoHeader = bitmap;
        // reset reads infoHeader and clipBounds, so it must run after both final fields are
        // assigned.
        reset();
    }

    public ScheduledOp getCallback() {
        return callback;
    }

    public void setCallback( ScheduledOp value) {
        callback = value;
    }

    /**
     * Discards every recorded record and seeds a new list, so earlier drawing is lost; inherited
     * state is reset first.
     */
    @Override
    public void reset() {
        super.reset();
        // A new list is created rather than the old one cleared, so a document already built by
        // buildDocument keeps the list it was given.
        records = new LayerList();

        // The HeaderRecord must stay first: buildDocument casts index 0, and addHeader inserts its
        // container right after it.
        HeaderRecord headerRecord = new HeaderRecord();
        headerRecord.setHeader(infoHeader);
        addRecord(headerRecord);

        BackgroundModeRecord stateRecord = new BackgroundModeRecord();
        stateRecord.setValue(1);
        addRecord(stateRecord);

        IntRecord intRecord = new IntRecord();
        intRecord.setValue(24);
        addRecord(intRecord);

        ShortRecord shortRecord = new ShortRecord();
        shortRecord.setValue(13);
        addRecord(shortRecord);

        // The empty rectangle is copied into the existing object, because clipBounds is final and
        // cannot be reassigned.
        Rectangle2.getEmpty().CloneTo(clipBounds);
        // Fixed starting handle that the text methods use until setActiveObject selects a FontData
        // object.
        fontHandle = -2147483635;
        // Image state starts over, so the next loadImage adds a new opening container and image
        // ids restart at 0.
        hasRecordHeader = false;
        imageCount = 0;
    }

    /**
     * Records the point only; unlike addPoint and addMarker it leaves the current position
     * unchanged.
     */
    @Override
    public void moveTo(int x, int y) {
        StringRecord record = new StringRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
    }

    @Override
    public void setSize(int width, int height) {
        TaggedFlagRecord record = new TaggedFlagRecord();
        record.setSize(new Size2(width, height));
        addRecord(record);
    }

    @Override
    public void lineTo(int x, int y) {
        ByteArrayRecord record = new ByteArrayRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
    }

    @Override
    public void setExtent(int width, int height) {
        TaggedRecord record = new TaggedRecord();
        record.setSize(new Size2(width, height));
        addRecord(record);
    }

    public void setMode(int value) {
        MapModeRecord record = new MapModeRecord();
        record.setValue(value);
        addRecord(record);
    }

    /**
     * Records the point and makes it the current position, which is where drawPolyline and
     * drawCurve start their bounds.
     */
    @Override
    public void addPoint(int x, int y) {
        ModeRecord record = new ModeRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
        setCurrentPosition(x, y);
    }

    /**
     * Same pattern as addPoint with a PointListRecord: the point is recorded and becomes the
     * current position.
     */
    @Override
    public void addMarker(int x, int y) {
        PointListRecord record = new PointListRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
        setCurrentPosition(x, y);
    }

    /**
     * ArcPoints.compute derives the start and end points from the rectangle and both angles; it
     * writes them into one-element holders, and they are copied back into local points before use.
     * The current position is not changed.
     */
    @Override
    public void addArc(Rectangle2 bounds, float startAngle, float sweepAngle) {
        Point2 start = new Point2();
        Point2 end = new Point2();
        Point2[] startHolder = { start };
        Point2[] endHolder = { end };
        ArcPoints.compute(bounds, startAngle, sweepAngle, startHolder, endHolder);
        startHolder[0].CloneTo(start);
        endHolder[0].CloneTo(end);

        ArcRecord record = new ArcRecord();
        record.setBox(bounds);
        record.setStart(start);
        record.setEnd(end);
        addRecord(record);
    }

    /**
     * Like addArc but records an ArcToRecord and then moves the current position to the computed
     * end point.
     */
    @Override
    public void addChord(Rectangle2 bounds, float startAngle, float sweepAngle) {
        Point2 start = new Point2();
        Point2 end = new Point2();

        Point2[] startHolder = { start };
        Point2[] endHolder = { end };
        ArcPoints.compute(bounds, startAngle, sweepAngle, startHolder, endHolder);
        startHolder[0].CloneTo(start);
        endHolder[0].CloneTo(end);

        ArcToRecord record = new ArcToRecord();
        record.setBox(bounds);
        record.setStart(start);
        record.setEnd(end);
        addRecord(record);
        setCurrentPoint(end);
    }

    @Override
    public void setClipRect(Rectangle2 rect) {
        EllipseRecord record = new EllipseRecord();
        record.setBox(rect);
        addRecord(record);
    }

    /**
     * Same endpoint computation as addArc; the current position is not changed.
     */
    @Override
    public void addPie(Rectangle2 bounds, float startAngle, float sweepAngle) {
        Point2 start = new Point2();
        Point2 end = new Point2();
        Point2[] startHolder = { start };
        Point2[] endHolder = { end };
        ArcPoints.compute(bounds, startAngle, sweepAngle, startHolder, endHolder);
        startHolder[0].CloneTo(start);
        endHolder[0].CloneTo(end);

        PieRecord record = new PieRecord();
        record.setBox(bounds);
        record.setStart(start);
        record.setEnd(end);
        addRecord(record);
    }

    /**
     * Null or empty point arrays record nothing. An empty bounds is replaced by the bounds of the
     * points; CloneTo targets the caller's own rectangle, so the caller sees the computed bounds
     * afterwards.
     */
    @Override
    public void drawPolygon(Point2[] points, Rectangle2 bounds) {
        if (points == null || points.length == 0) {
            return;
        }
        if (bounds.isEmpty()) {
            DxfDocument.getBounds(points).CloneTo(bounds);
        }
        // the 16-bit record is used while the bounds fit into short coordinates
        if (-0x8000 <= bounds.getLeft() && bounds.getRight() <= 0x7fff && -0x8000 <= bounds.getTop() && bounds.getBottom() <= 0x7fff) {
            // For example, bounds with left -100, top 0, right 500 and bottom 40000 fail the
            // bottom test and take the PolygonRecord branch.
            ByteArrayBlock block = new ByteArrayBlock();
            block.setPoints(points);
            block.setBounds(bounds.Clone());
            addRecord(block);
        } else {
            PolygonRecord block = new PolygonRecord();
            block.setPoints(points);
            block.setBounds(bounds.Clone());
            addRecord(block);
        }
    }

    /**
     * Unlike the single-polygon methods, this stores the given bounds with no empty check and no
     * choice between record sizes.
     */
    @Override
    public void drawPolyPolygon(Point2[][] polygons, Rectangle2 bounds) {
        if (polygons == null || polygons.length == 0) {
            return;
        }
        PolyPolygonRecord record = new PolyPolygonRecord();
        record.setPolygons(polygons);
        record.setBounds(bounds.Clone());
        addRecord(record);
    }

    /**
     * Mirrors drawPolygon with FloatArrayBlock and DoubleArrayBlock, but an empty bounds is
     * replaced only in the local variable, so the caller's rectangle is left as it was, and the
     * bounds are passed without Clone.
     */
    @Override
    public void fillPolygon(Point2[] points, Rectangle2 bounds) {
        if (points == null || points.length == 0) {
            return;
        }
        if (bounds.isEmpty()) {
            bounds = DxfDocument.getBounds(points);
        }
        // Same range test as drawPolygon: every edge must lie within -32768 to 32767 for the first
        // branch.
        if (-0x8000 <= bounds.getLeft() && bounds.getRight() <= 0x7fff && -0x8000 <= bounds.getTop() && bounds.getBottom() <= 0x7fff) {
            FloatArrayBlock block = new FloatArrayBlock();
            block.setPoints(points);
            block.setBounds(bounds);
            addRecord(block);
        } else {
            DoubleArrayBlock block = new DoubleArrayBlock();
            block.setPoints(points);
            block.setBounds(bounds);
            addRecord(block);
        }
    }

    /**
     * The bounds come from computeBounds, which starts at the current position, so they cover
     * where the line begins as well as the listed points; the current position is not moved
     * afterwards.
     */
    @Override
    public void drawPolyline(Point2[] points) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int[] leftHolder = { 0 }; // left
        int[] topHolder = { 0 }; // top
        int[] rightHolder = { 0 }; // right
        int[] bottomHolder = { 0 }; // bottom
        computeBounds(points, leftHolder, topHolder, rightHolder, bottomHolder);
        left = leftHolder[0];
        top = topHolder[0];
        right = rightHolder[0];
        bottom = bottomHolder[0];

        // With the current position at (0,0) and points (10,-5) and (3,20), the bounds are left 0,
        // top -5, right 10, bottom 20; these pass the test and give Rectangle2(0, -5, 10, 25).
        if (-0x8000 <= left && right <= 0x7fff && -0x8000 <= top && bottom <= 0x7fff) {
            Polyline16Record record = new Polyline16Record();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        } else {
            PolylineRecord record = new PolylineRecord();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        }
    }

    /**
     * Same bounds computation and record-size choice as drawPolyline, followed by moving the
     * current position to the last point.
     */
    @Override
    public void drawCurve(Point2[] points) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int[] leftHolder = { 0 }; // left
        int[] topHolder = { 0 }; // top
        int[] rightHolder = { 0 }; // right
        int[] bottomHolder = { 0 }; // bottom
        computeBounds(points, leftHolder, topHolder, rightHolder, bottomHolder);
        left = leftHolder[0];
        top = topHolder[0];
        right = rightHolder[0];
        bottom = bottomHolder[0];

        if (-0x8000 <= left && right <= 0x7fff && -0x8000 <= top && bottom <= 0x7fff) {
            PolyBezierTo16Record record = new PolyBezierTo16Record();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        } else {
            PolyBezierToRecord record = new PolyBezierToRecord();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        }
        // The last point is read by index, so an empty array throws ArrayIndexOutOfBoundsException
        // here, after a record has already been added.
        setCurrentPoint(points[points.length - 1]);
    }

    /**
     * Records the bounds from the most recent drawPath, which are empty after reset.
     */
    @Override
    public void saveState() {
        FillPathRecord record = new FillPathRecord();
        record.setBounds(clipBounds);
        addRecord(record);
    }

    /**
     * Records the same bounds as saveState, taken from the most recent drawPath.
     */
    @Override
    public void restoreState() {
        StrokePathRecord record = new StrokePathRecord();
        record.setBounds(clipBounds);
        addRecord(record);
    }

    @Override
    public void fillRect(Rectangle2 rect) {
        FontRecord record = new FontRecord();
        record.setBox(rect);
        addRecord(record);
    }

    /**
     * Measures each string with the metrics of the font at fontHandle and records all items in one
     * ExtendedListBlock; points must hold at least as many entries as strings.
     */
    @Override
    public void drawStrings(String[] strings, Point2[] points) {
        TrueTypeFontMetrics metrics = FontMetricsProvider.getMetrics((FontData)getObject(fontHandle));
        ItemRecord[] items = new ItemRecord[strings.length];
        for (int i = 0; i < strings.length; i++) {
            SizeF2 size = metrics.getStringSize(strings[i]);

            // Each item's box starts at its reference point, and its width and height are the
            // measured size cast to int.
            Rectangle2 rectangle = new Rectangle2(points[i].getX(), points[i].getY(),
                    Operators.castToInt(size.getWidth()), Operators.castToInt(size.getHeight()));

            ItemRecord item = new ItemRecord();
            item.setText(strings[i]);
            item.setReference(points[i]);
            item.setBounds(rectangle);
            items[i] = item;
        }
        ExtendedListBlock block = new ExtendedListBlock();
        block.setItems(items);
        addRecord(block);
    }

    /**
     * Changes the height of the current FontData object itself before measuring, so the new height
     * stays on that object for later text calls.
     */
    @Override
    public void drawString(String s, Point2 point, float size) {
        ItemRecord item = new ItemRecord();
        item.setText(s);
        item.setReference(point);

        FontData font = (FontData)getObject(fontHandle);
        // The height is the size in tenths, rounded: size 12.34 gives 123.4, which rounds to 123.
        font.setHeight(Operators.castToInt(MathUtils.round(size * 10)));

        TrueTypeFontMetrics metrics = FontMetricsProvider.getMetrics(font);
        SizeF2 toSize = metrics.getStringSize(s);

        Rectangle2 bounds = new Rectangle2(point.getX(), point.getY(),
                Operators.castToInt(toSize.getWidth()), Operators.castToInt(toSize.getHeight()));

        ExtTextOutRecord record = new ExtTextOutRecord();
        record.setBounds(bounds);
        record.setText(item);
        // Graphics mode 1 and both scale factors of 1.0 are fixed for every string recorded here.
        record.setGraphicsMode(1);
        record.setScaleX(1.0f);
        record.setScaleY(1.0f);
        addRecord(record);
    }

    /**
     * destination is used both as the record bounds and as its destination rectangle; back color,
     * usage and the raster operation are fixed constants.
     */
    @Override
    public void drawImage(DibRecord bitmap, Rectangle2 destination, Rectangle2 source) {
        StretchDibRecord record = new StretchDibRecord();
        record.setBounds(destination);
        record.setBitmap(bitmap);
        record.setDestination(destination);
        record.setSource(source);
        record.setBackColor(-1);
        record.setUsage(0);
        record.setRasterOperation(0x00CC0020);
        addRecord(record);
    }

    /**
     * The path becomes region data through PathConverter; mode 5 is the same as in
     * setDefaultBrush.
     */
    @Override
    public void fillPath(GraphicsPath2 path) {
        LengthPrefixedRecord record = new LengthPrefixedRecord();
        record.setRegion(PathConverter.toPathData(path));
        record.setMode(5);
        addRecord(record);
    }

    @Override
    public void closeFigure() {
        ClipPathRecord record = new ClipPathRecord();
        record.setValue(5);
        addRecord(record);
    }

    /**
     * Same record type and mode as fillPath, but with an empty region: attribute count 0 and no
     * rectangles.
     */
    @Override
    public void setDefaultBrush() {
        LengthPrefixedRecord record = new LengthPrefixedRecord();
        record.setRegion(new PathData());
        record.getRegion().setAttributes(new PathAttributes());
        record.getRegion().getAttributes().setCount(0);
        record.getRegion().setRectangles(new Rectangle2[] { });
        record.setMode(5);
        addRecord(record);
    }

    /**
     * A SelectObjectRecord is written for every handle. fontHandle changes only when getObject
     * returns a FontData for a handle outside the listed cases, so selecting a pen or brush leaves
     * the text font in place.
     */
    @Override
    public void setActiveObject(int handle) {
        // these handles never become the current font
        switch (handle) {
            case -2147483643:
            case -2147483640:
            case -2147483630:
            case -2147483629:
                break;
            default:
                if (Operators.isInstanceOf(getObject(handle), FontData.class)) {
                    fontHandle = handle;
                }
                break;
        }

        SelectObjectRecord record = new SelectObjectRecord();
        record.setHandle(handle);
        addRecord(record);
    }

    @Override
    public void setPolyFillMode(int value) {
        PolyFillModeRecord record = new PolyFillModeRecord();
        record.setValue(value);
        addRecord(record);
    }

    /**
     * A null transform records a RationalRecord with a newly constructed BoundsRecord; otherwise
     * the record holds the result of Matrix2.toTransform.
     */
    @Override
    public void setBitmap(BoundsRecord transform) {
        if (transform == null) {
            RationalRecord record = new RationalRecord();
            record.setTransform(new com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord());
            addRecord(record);
        } else {
            RationalRecord record = new RationalRecord();
            record.setTransform(Matrix2.toTransform(transform));
            addRecord(record);
        }
    }

    /**
     * Nothing is recorded for a null or identity transform. Mode 1 is stored as 3 and any other
     * mode as 2, so mode 0 becomes 2.
     */
    @Override
    public void setStretchMode(BoundsRecord transform, int mode) {
        if (transform == null || Matrix2.isIdentity(transform)) {
            return;
        }
        TextRecord record = new TextRecord();
        record.setTransform(Matrix2.toTransform(transform));
        record.setMode(mode == 1 ? 3 : 2);
        addRecord(record);
    }

    /**
     * Records a CreateBrushRecord that binds the settings to the handle; drawAny calls this for
     * PaintSettings values.
     */
    public void setFont(PaintSettings settings, int handle) {
        CreateBrushRecord record = new CreateBrushRecord();
        record.setBrush(settings);
        record.setHandle(handle);
        addRecord(record);
    }

    /**
     * Records a DibPatternBrushRecord; drawAny passes the usage and bitmap of a PaletteObject
     * here.
     */
    public void drawDib(int usage, DibRecord bitmap, int handle) {
        DibPatternBrushRecord record = new DibPatternBrushRecord();
        record.setUsage(usage);
        record.setBitmap(bitmap);
        record.setHandle(handle);
        addRecord(record);
    }

    /**
     * An EmfPlusPenRecord goes into an ExtCreatePenRecord; any other BrushObject is converted with
     * Operators.as to ColorSource for a CreatePenRecord.
     */
    public void drawObject(BrushObject pen, int handle) {
        if (Operators.isInstanceOf(pen, EmfPlusPenRecord.class)) {
            ExtCreatePenRecord record = new ExtCreatePenRecord();
            record.setPen(Operators.as(pen, EmfPlusPenRecord.class));
            record.setHandle(handle);
            addRecord(record);
        } else {
            CreatePenRecord record = new CreatePenRecord();
            record.setPen(Operators.as(pen, ColorSource.class));
            record.setHandle(handle);
            addRecord(record);
        }
    }

    /**
     * Records a CreateFontRecord binding the font to the handle; selecting that handle later with
     * setActiveObject makes it the text font.
     */
    public void drawText(FontData font, int handle) {
        CreateFontRecord record = new CreateFontRecord();
        record.setFont(font);
        record.setHandle(handle);
        addRecord(record);
    }

    /**
     * Types are checked in a fixed order, so a value matching more than one takes the first branch
     * that matches; a value of none of the four types records nothing.
     */
    @Override
    public void drawAny(Object value, int handle) {
        if (Operators.isInstanceOf(value, PaintSettings.class)) {
            setFont((PaintSettings)value, handle);
        } else if (Operators.isInstanceOf(value, PaletteObject.class)) {
            PaletteObject palette = Operators.as(value, PaletteObject.class);
            drawDib(palette.getUsage(), palette.getBitmap(), handle);
        } else if (Operators.isInstanceOf(value, BrushObject.class)) {
            drawObject((BrushObject)value, handle);
        } else if (Operators.isInstanceOf(value, FontData.class)) {
            drawText((FontData)value, handle);
        }
    }

    @Override
    public void setPenStyle(int value) {
        LongRecord record = new LongRecord();
        record.setValue(value);
        addRecord(record);
    }

    @Override
    public void setBrushStyle(int value) {
        BrushStyleRecord record = new BrushStyleRecord();
        record.setValue(value);
        addRecord(record);
    }

    /**
     * Uses the same record type that reset adds with value 1.
     */
    @Override
    public void setFillMode(int value) {
        BackgroundModeRecord record = new BackgroundModeRecord();
        record.setValue(value);
        addRecord(record);
    }

    @Override
    public void setTextMode(int value) {
        ReferenceRecord record = new ReferenceRecord();
        record.setValue(value);
        addRecord(record);
    }

    /**
     * Adds no record itself: PathRenderer.exportFigures receives this recorder and a bounds
     * holder, and the float bounds it leaves, converted to an integer Rectangle2, become
     * clipBounds for saveState and restoreState.
     */
    @Override
    public void drawPath(GraphicsPath path) {
        RectangleF2 bounds = new RectangleF2();

        RectangleF2[] boundsHolder = { bounds };
        PathRenderer.exportFigures(path, this, boundsHolder);
        boundsHolder[0].CloneTo(bounds);

        RectangleConverter.toRectangle(bounds).CloneTo(clipBounds);
    }

    @Override
    public void clearPath() {
        addRecord(new RecordWrapper());
    }

    /**
     * Records a TransformRecord with the fixed value -1.
     */
    @Override
    public void restoreDC() {
        TransformRecord record = new TransformRecord();
        record.setValue(-1);
        addRecord(record);
    }

    public void setNullBrush() {
        addRecord(new SaveDcRecord());
    }

    /**
     * The count includes the HeaderRecord and the seed records, so it is 4 right after reset.
     */
    @Override
    public int getRecordCount() {
        return records.size();
    }

    /**
     * Appends at the end; the recording methods go through here, while addHeader and insertItem
     * place records at given positions instead.
     */
    public void addRecord(ByteBlock record) {
        records.addItem(record);
    }

    /**
     * The closing container is added before the EofRecord so the end record stays last; addFooter
     * adds nothing when no image was loaded.
     */
    @Override
    public void finish() {
        addFooter();
        addRecord(new EofRecord());
        super.finish();
    }

    /**
     * The image container is appended first, then addHeader puts the opening container at index 1,
     * which happens only for the first image. When the data is not a RasterBuffer, false is
     * returned and the list is unchanged.
     */
    @Override
    public boolean loadImage(byte[] data, Rectangle2 destination) {
        if (addImageRecord(data, destination)) {
            addHeader();
            return true;
        }
        return false;
    }

    /**
     * The counts reflect the list at the time of the call and are narrowed to short; records added
     * later, such as those from finish, are not counted. The handle count is the last handle plus
     * one, so last handle 7 gives 8.
     */
    public MetafileDocument buildDocument() {
        HeaderRecord headerRecord = (HeaderRecord)records.get(0);
        headerRecord.getHeader().setRecordCount((short)records.size());
        headerRecord.getHeader().setHandleCount((short)(getLastHandle() + 1));

        MetafileDocument document = new MetafileDocument();
        document.setHeaderRecord((HeaderRecord)records.get(0));
        document.setRecords(records);
        return document;
    }

    @Override
    protected void applyRecordOffsets( int[] offsets) {
        // Hands the whole record list and the offsets to PathIndexer.remapIndices.
        PathIndexer.remapIndices(records, offsets);
    }

    /**
     * Inserts a DeleteObjectRecord for the handle at the given index, shifting the later records
     * back by one.
     */
    @Override
    protected void insertItem( int index, int item) {
        DeleteObjectRecord record = new DeleteObjectRecord();
        record.setHandle(item);
        records.insertItem(index, record);
    }

    // bounds start at the current position and grow to include every point
    private void computeBounds(Point2[] points, int[] leftHolder, int[] topHolder, int[] rightHolder, int[] bottomHolder) {
        leftHolder[0] = getCurrentX();
        topHolder[0] = getCurrentY();
        rightHolder[0] = leftHolder[0];
        bottomHolder[0] = topHolder[0];
        int left = 0, top = 0, right = 0, bottom = 0;
        left = leftHolder[0];
        top = topHolder[0];
        right = rightHolder[0];
        bottom = bottomHolder[0];
        // Since left <= right and top <= bottom hold from the start, a value that lowers left
        // cannot also raise right, so the else-if on each axis misses nothing.
        for (Point2 item : points) {
            if (left > item.getX()) {
                left = item.getX();
            } else if (right < item.getX()) {
                right = item.getX();
            }
            if (top > item.getY()) {
                top = item.getY();
            } else if (bottom < item.getY()) {
                bottom = item.getY();
            }
        }

        // The results go back through the one-element holders, which are the method's only way to
        // return four values.
        leftHolder[0] = left;
        topHolder[0] = top;
        rightHolder[0] = right;
        bottomHolder[0] = bottom;
    }

    /**
     * After reset the list holds four records, so index 1 is the seed BackgroundModeRecord and the
     * container is inserted right behind the HeaderRecord. Once it is there, index 1 is a
     * CommentRecord and later calls return at once. The append branch applies only to a list of at
     * most one record.
     */
    private void addHeader() {
        int expectedDepth = 0;
        if (records.size() > 1) {
            if (Operators.isInstanceOf(records.get(1), CommentRecord.class)) {
                return;
            }
            expectedDepth = 1;
        }

        // Plus header with 96 for both logical DPI values, fixed flags, and the shared version
        // block.
        PlusHeaderRecord bitmapHeader = new PlusHeaderRecord(new BaseRecord());
        bitmapHeader.setLogicalDpiX(96);
        bitmapHeader.setLogicalDpiY(96);
        bitmapHeader.setDual(true);
        bitmapHeader.setPlusFlags(1);
        bitmapHeader.setRecordFlags((short)1);
        bitmapHeader.setVideoDisplay(true);
        bitmapHeader.setVersion(header);

        // Comment container with fixed type and identifier, the same pair used by the footer and
        // by each image; it holds the plus header followed by a GetDcRecord.
        CommentRecord container = new CommentRecord(new ByteBlock());
        container.setType(70);
        container.setIdentifier(726027589);

        BaseRecord[] children = new BaseRecord[2];
        container.setRecords(children);
        children[0] = bitmapHeader;
        children[1] = new GetDcRecord(new BaseRecord());

        if (expectedDepth != 0) {
            records.insertItem(1, container);
        } else {
            records.addItem(container);
        }

        hasRecordHeader = true;
    }

    /**
     * The closing container holds a single WrapperRecord child and is appended at the current end,
     * where finish then adds the EofRecord.
     */
    private void addFooter() {
        if (!hasRecordHeader) {
            return;
        }
        CommentRecord container = new CommentRecord(new ByteBlock());
        container.setType(70);
        container.setIdentifier(726027589);
        container.setRecords(new BaseRecord[1]);
        container.getRecords()[0] = new WrapperRecord(new BaseRecord());
        records.addItem(container);
    }

    /**
     * The data is decoded only to check its type and read its size; the image and stream are
     * released in the finally blocks even on the early false return. The bytes as given, not
     * decoded pixels, are stored.
     */
    private boolean addImageRecord(byte[] data, Rectangle2 destination) {
        MemoryStream stream = new MemoryStream(data);
        Rectangle2 imageBounds;
        try {
            Image2 image = Image2.loadFromSourceStart(stream);
            try {
                if (!(image instanceof RasterBuffer)) {
                    return false;
                }
                imageBounds = image.getBounds();
            } finally {
                image.close();
            }
        } finally {
            stream.dispose();
        }

        BitmapBytes imageData = new BitmapBytes();
        imageData.setData(data);

        PlusBitmap dataStream = new PlusBitmap();
        dataStream.setType(1);
        dataStream.setData(imageData);
        dataStream.setHeight(imageBounds.getHeight());
        dataStream.setWidth(imageBounds.getWidth());
        // The stride counts four bytes per pixel, so width 100 gives 400.
        dataStream.setStride(imageBounds.getWidth() * 4);
        dataStream.setPixelFormat(0);

        PlusImage dib = new PlusImage();
        dib.setType(1);
        dib.setBitmap(dataStream);
        dib.setVersion(header);

        PlusObjectRecord bitmapRecord = new PlusObjectRecord(new BaseRecord());
        bitmapRecord.setImage(dib);
        // The object id is imageCount narrowed to a byte; the draw record gets the same id, so it
        // refers to the image object defined with it, for example id 2 for the third image.
        bitmapRecord.setObjectId((byte)imageCount);
        bitmapRecord.setObjectType((byte)0x05);

        DrawImageRecord drawRecord = new DrawImageRecord(new BaseRecord());
        drawRecord.setCompressed(true);
        drawRecord.setImageAttributesId(-1);
        // The destination comes from the caller, while the source covers the whole image bounds.
        drawRecord.setDestination(RectangleF2.to_RectangleF(destination));
        drawRecord.setSource(RectangleF2.to_RectangleF(imageBounds));
        drawRecord.setUnit(2);
        drawRecord.setObjectId((byte)imageCount);

        CommentRecord container = new CommentRecord(new ByteBlock());
        container.setType(70);
        container.setIdentifier(726027589);
        // Three children in order: the image object, the draw record and a GetDcRecord.
        container.setRecords(new BaseRecord[3]);
        container.getRecords()[0] = bitmapRecord;
        container.getRecords()[1] = drawRecord;
        container.getRecords()[2] = new GetDcRecord(new BaseRecord());
        records.addItem(container);

        // The counter rises only after the container is appended, so a load that returns false
        // uses up no id.
        imageCount++;
        return true;
    }
}
