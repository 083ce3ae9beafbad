/*
 * Records drawing and state calls as an in-memory list of EMF records and then packages them as an
 * EmfDocument. Each drawing or state method builds one record object, fills it and appends it
 * through addRecord. reset seeds the list with a header record wrapping the EMF header built in
 * the constructor, followed by three default mode records. Move, line, pie and Bézier calls update
 * the current origin kept by the base class, which drawPolyBezier later reads for its bounds,
 * while setClipPath stores a rectangle that beginPath and endPath attach. Raster images go through
 * drawImageSection as EMF+ comment records, with an EMF+ header comment placed once at index 1;
 * reorderObjects closes that block, and toMetafile writes the final counts into the header.
 */
package com.belvovio.metadata.internal.emfrecorder;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.imaging.core.engine.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.core.engine.Matrix;
import com.belvovio.metadata.internal.imaging.core.engine.ModuleMapper;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.imaging.core.engine.RectangleF;
import com.belvovio.metadata.internal.imaging.core.engine.Region;
import com.belvovio.metadata.internal.imaging.core.engine.Size;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.EmfDocument;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.TableReader;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject2;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject3;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject4;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject5;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject6;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject7;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject8;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.objects.EmfObject9;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.BlobRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.BlobRecordC;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.BlobRecordD;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.BoundsRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.CommentRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfPlusComment;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord10;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord11;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord12;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord13;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord14;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord15;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord16;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord17;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord18;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord19;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord2;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord20;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord21;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord22;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord23;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord24;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord25;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord26;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord27;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord28;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord29;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord3;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord30;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord31;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord32;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord4;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord5;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord6;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord7;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord8;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.EmfRecord9;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.MatrixRecordB;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.ObjectRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emf.records.WideTextRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.objects.EmfPlusBitmapObject;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.objects.EmfPlusHeaderObject;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.objects.EmfPlusImageObject;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.objects.EmfPlusImageObjectInfo;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.records.EmfPlusDrawImage;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.records.EmfPlusHeaderRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.records.EmfPlusRecord2;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.records.EmfPlusRecord6;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.emf.emfplus.records.EmfPlusRecord7;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.wmf.objects.WmfObject;
import com.belvovio.metadata.internal.streams2.internal.arcs.ArcGeometry;
import com.belvovio.metadata.internal.imaging.core.engine.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.EmfFontConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.RectangleHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.emfheaders.EmfUtils;
import com.belvovio.metadata.internal.imaging.core.engine.internal.emfwriting.ObjectIndexer;
import com.belvovio.metadata.internal.imaging.core.engine.internal.emfwriting.PathWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry.PointF;
import com.belvovio.metadata.internal.imaging.core.engine.internal.math.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.matrices.AffineMatrixUtil;
import com.belvovio.metadata.internal.imaging.core.engine.internal.points.PointArrayUtil;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.emfconverters.ShapeConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streams.ImageSizeDetector;
import com.belvovio.metadata.internal.imaging.core.engine.internal.wmfrefs.WmfObjectRef;
import com.belvovio.metadata.internal.imaging.core.engine.system.SystemBase;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Keeps the records table itself and relies on the base class for object lookup (getObject,
 * getObjectCount), the current origin and object reordering. It supplies applyObjectOrder and
 * emitDeleteObject, which act directly on this class's records table.
 */
public class MetafileRecorder extends MetafileRecorder2 {
    /**
     * Callback type that is only stored by setListener and returned by getListener; implementers
     * supply setScale.
     */
    public abstract static class Listener extends SystemBase {
        public abstract void setScale(float scale);
    }

    /**
     * EMF+ header object shared by the EMF+ header record in addHeader and by every image info
     * built in appendImage.
     */
    private final EmfPlusHeaderObject header;
    /**
     * Built once in the constructor; each reset wraps this same object in a new header record, and
     * toMetafile writes the record and handle counts into it.
     */
    private final EmfObject emfHeader;
    /**
     * After reset, index 0 holds the EMF header record. toMetafile casts index 0, and addHeader
     * inspects and inserts at index 1, so both depend on that layout.
     */
    private TableReader records;
    /**
     * Rectangle last produced by setClipPath, emptied by reset; beginPath and endPath pass this
     * instance to their records.
     */
    private final DoubleIntPair bounds = new DoubleIntPair();
    /**
     * Index of the object whose font drawString measures. It changes only when selectObject is
     * given an index whose object is an EmfObject2.
     */
    private int selectedObject;
    private MetafileRecorder.Listener listener;
    /**
     * Id shared by the draw-image and attributes records of one appendImage call, then
     * incremented; reset does not clear it.
     */
    private int imageId = 0;
    /**
     * Set by addHeader and cleared by reset; addPlusBlock emits nothing while it is false.
     */
    private boolean hasPlusHeader = false;

    /**
     * Fills the EMF+ header with version 1 and fixed flags, then builds the EMF header from the
     * frame and both sizes through EmfUtils.createHeader.
     */
    public MetafileRecorder(DoubleIntPair frame, Size deviceSize, Size millimeterSize) {
        super();
        header = new EmfPlusHeaderObject();
        header.setVersion(1);
        header.setFlags(900097);
        EmfObject headerObject = new EmfObject();
        headerObject.setHeaderData(EmfUtils.createHeader(frame, deviceSize, millimeterSize));
        headerObject.setBounds(frame);
        headerObject.setDeviceSize(deviceSize);
        headerObject.setMillimeterSize(millimeterSize);
        headerObject.setSignature(1179469088);
        emfHeader = headerObject;
        // Runs last because reset wraps emfHeader in the first record, so the field must be
        // assigned before any record exists.
        reset();
    }

    public MetafileRecorder.Listener getListener() {
        return listener;
    }

    public void setListener(MetafileRecorder.Listener value) {
        listener = value;
    }

    @Override
    public void reset() {
        super.reset();
        records = new TableReader();
        hasPlusHeader = false;
        EmfRecord14 headerRecord = new EmfRecord14();
        headerRecord.setHeader(emfHeader);
        addRecord(headerRecord);
        EmfRecord24 mapModeRecord = new EmfRecord24();
        mapModeRecord.setMapMode(1);
        addRecord(mapModeRecord);
        EmfRecord27 rop2Record = new EmfRecord27();
        rop2Record.setRop2(24);
        addRecord(rop2Record);
        EmfRecord26 penModeRecord = new EmfRecord26();
        penModeRecord.setPenMode(13);
        addRecord(penModeRecord);
        // Copies the empty rectangle into the existing instance because the field is final.
        DoubleIntPair.empty().copyTo(bounds);
        // A constant that none of the four cases in selectObject lists; drawString called before
        // any font is selected passes this value to getObject.
        selectedObject = -2147483635;
    }

    /**
     * Emits one width record without touching the origin or the bounds.
     */
    public void setLineWidth(int lineWidth) {
        EmfRecord22 widthRecord = new EmfRecord22();
        widthRecord.setWidth(lineWidth);
        addRecord(widthRecord);
    }

    @Override
    public void moveToPoint(int x, int y) {
        EmfRecord16 moveRecord = new EmfRecord16();
        moveRecord.setPoint(new Point2(x, y));
        addRecord(moveRecord);

        setOrigin(x, y);
    }

    @Override
    public void lineToPoint(int x, int y) {
        EmfRecord13 lineRecord = new EmfRecord13();
        lineRecord.setPoint(new Point2(x, y));
        addRecord(lineRecord);

        setOrigin(x, y);
    }

    /**
     * ArcGeometry.computeArcPoints returns its two points through one-element arrays, which are
     * copied back into the locals. Unlike addPie, it leaves the origin unchanged.
     */
    public void addArc(DoubleIntPair rect, float startAngle, float sweepAngle) {
        Point2 startPoint = new Point2();
        Point2 endPoint = new Point2();
        Point2[] startArr = new Point2[]{startPoint};
        Point2[] endArr = new Point2[]{endPoint};
        ArcGeometry.computeArcPoints(rect, startAngle, sweepAngle, startArr, endArr);
        startArr[0].copyTo(startPoint);
        endArr[0].copyTo(endPoint);
        EmfRecord30 arcRecord = new EmfRecord30();
        arcRecord.setBounds(rect);
        arcRecord.setStartPoint(startPoint);
        arcRecord.setEndPoint(endPoint);
        addRecord(arcRecord);
    }

    /**
     * Derives the start and end points in the same way as addArc, then moves the origin to the end
     * point once the record has been added.
     */
    public void addPie(DoubleIntPair rect, float startAngle, float sweepAngle) {
        Point2 startPoint = new Point2();
        Point2 endPoint = new Point2();
        Point2[] startArr = new Point2[]{startPoint};
        Point2[] endArr = new Point2[]{endPoint};
        ArcGeometry.computeArcPoints(rect, startAngle, sweepAngle, startArr, endArr);
        startArr[0].copyTo(startPoint);
        endArr[0].copyTo(endPoint);
        EmfRecord31 pieRecord = new EmfRecord31();
        pieRecord.setBounds(rect);
        pieRecord.setStartPoint(startPoint);
        pieRecord.setEndPoint(endPoint);
        addRecord(pieRecord);

        setOriginPoint(endPoint);
    }

    /**
     * Passes the rectangle through unchanged as the bounds of a single record.
     */
    public void setWindowOrigin(DoubleIntPair rect) {
        EmfRecord4 windowRecord = new EmfRecord4();
        windowRecord.setBounds(rect);
        addRecord(windowRecord);
    }

    /**
     * Stores the arc start and end points computed from the angles on the rectangle record,
     * together with its bounds, and leaves the origin unchanged.
     */
    public void addRectangle(DoubleIntPair rect, float startAngle, float sweepAngle) {
        Point2 startPoint = new Point2();
        Point2 endPoint = new Point2();
        Point2[] startArr = new Point2[]{startPoint};
        Point2[] endArr = new Point2[]{endPoint};
        ArcGeometry.computeArcPoints(rect, startAngle, sweepAngle, startArr, endArr);
        startArr[0].copyTo(startPoint);
        endArr[0].copyTo(endPoint);
        EmfRecord17 rectRecord = new EmfRecord17();
        rectRecord.setBounds(rect);
        rectRecord.setStartPoint(startPoint);
        rectRecord.setEndPoint(endPoint);
        addRecord(rectRecord);
    }

    /**
     * A null or empty array returns without adding a record. An empty rect is overwritten in place
     * with the points' bounds, so the caller's rectangle changes. For example, bounds with right
     * edge 40000 exceed 32767 and select EmfRecord6 instead of EmfRecord7.
     */
    public void drawPolygon(Point2[] points, DoubleIntPair rect) {
        if(points != null) {
            if(points.length == 0) {
                return;
            }
        }
        else {
            return;
        }

        if(rect.isEmpty()) {
            PointArrayUtil.getBounds(points).copyTo(rect);
        }

        // the 16-bit record form is used when the bounds fit into a short
        if(-32768 <= rect.getLeft() && rect.getRight() <= 32767 && -32768 <= rect.getTop() && rect.getBottom() <= 32767) {
            EmfRecord7 polygonRecord = new EmfRecord7();
            polygonRecord.setPoints(points);
            // Stores rect.copy() rather than rect itself, so the caller's instance is not shared
            // with the record.
            polygonRecord.setBounds(rect.copy());
            addRecord(polygonRecord);
        }
        else {
            EmfRecord6 polygonLargeRecord = new EmfRecord6();
            polygonLargeRecord.setPoints(points);
            polygonLargeRecord.setBounds(rect.copy());
            addRecord(polygonLargeRecord);
        }
    }

    /**
     * Adds no bounds derivation and no 16-bit size choice. The caller's rect, copied, always
     * becomes the record bounds, even when it is empty.
     */
    public void drawPolyPolygon(Point2[][] points, DoubleIntPair rect) {
        if(points != null) {
            if(points.length == 0) {
                return;
            }
        }
        else {
            return;
        }

        MatrixRecordB polyRecord = new MatrixRecordB();
        polyRecord.setPoints(points);
        polyRecord.setBounds(rect.copy());
        addRecord(polyRecord);
    }

    /**
     * Unlike drawPolygon, it replaces an empty rect with a new local bounds object, so the
     * caller's rectangle is left unchanged. The record receives rect itself, without a copy.
     */
    public void drawPolyline(Point2[] points, DoubleIntPair rect) {
        if(points != null) {
            if(points.length == 0) {
                return;
            }
        }
        else {
            return;
        }

        if(rect.isEmpty()) {
            rect = PointArrayUtil.getBounds(points);
        }

        if(-32768 <= rect.getLeft() && rect.getRight() <= 32767 && -32768 <= rect.getTop() && rect.getBottom() <= 32767) {
            EmfRecord9 polylineRecord = new EmfRecord9();
            polylineRecord.setPoints(points);
            polylineRecord.setBounds(rect);
            addRecord(polylineRecord);
        }
        else {
            EmfRecord8 polylineLargeRecord = new EmfRecord8();
            polylineLargeRecord.setPoints(points);
            polylineLargeRecord.setBounds(rect);
            addRecord(polylineLargeRecord);
        }
    }

    /**
     * The bounds cover the current origin as well as every point. For example, origin (5,5) with
     * points (0,10), (20,30), (40,0) gives left 0, top 0, right 40, bottom 30, so the bounds are
     * (0,0,40,30) and the 16-bit record is used.
     */
    public void drawPolyBezier(Point2[] points) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // One-element arrays serve as out-parameters for computeBounds; the int locals only seed
        // them.
        int[] leftArr = new int[]{left};
        int[] topArr = new int[]{top};
        int[] rightArr = new int[]{right};
        int[] bottomArr = new int[]{bottom};
        computeBounds(points, leftArr, topArr, rightArr, bottomArr);
        int minX = leftArr[0];
        int minY = topArr[0];
        int maxX = rightArr[0];
        int maxY = bottomArr[0];
        if(-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
            BlobRecordC bezierRecord = new BlobRecordC();
            bezierRecord.setPoints(points);
            bezierRecord.setBounds(new DoubleIntPair(minX, minY, maxX - minX, maxY - minY));
            addRecord(bezierRecord);
        }
        else {
            BlobRecordD bezierLargeRecord = new BlobRecordD();
            bezierLargeRecord.setPoints(points);
            bezierLargeRecord.setBounds(new DoubleIntPair(minX, minY, maxX - minX, maxY - minY));
            addRecord(bezierLargeRecord);
        }

        // Moves the origin to the last point so that a following Bézier's bounds start where this
        // one ended.
        setOriginPoint(points[points.length - 1]);
    }

    @Override
    public void beginPath() {
        EmfRecord21 beginRecord = new EmfRecord21();
        beginRecord.setBounds(bounds);
        addRecord(beginRecord);
    }

    @Override
    public void endPath() {
        EmfRecord20 endRecord = new EmfRecord20();
        endRecord.setBounds(bounds);
        addRecord(endRecord);
    }

    @Override
    public void drawString(String text, Point2 origin, float emSize) {
        EmfObject3 stringObject = new EmfObject3();
        stringObject.setText(text);
        stringObject.setReference(origin);
        EmfObject2 fontObject = (EmfObject2) getObject(selectedObject);
        fontObject.setFontHeight(ObjectConverter.doubleToInt(MathHelper.round(emSize * 10.0f)));
        PointF size = EmfFontConverter.createFont(fontObject).measureString(text);
        DoubleIntPair textBounds = new DoubleIntPair(origin.getX(), origin.getY(), ObjectConverter.doubleToInt(size.getWidth()), ObjectConverter.doubleToInt(size.getHeight()));
        WideTextRecord textRecord = new WideTextRecord();
        textRecord.setBounds(textBounds);
        textRecord.setStringObject(stringObject);
        textRecord.setFlags(1);
        textRecord.setScaleX(1.0f);
        textRecord.setScaleY(1.0f);
        addRecord(textRecord);
    }

    @Override
    public void drawBitmap(WmfObject bitmap, DoubleIntPair dest, DoubleIntPair src) {
        EmfRecord19 bitmapRecord = new EmfRecord19();
        bitmapRecord.setBounds(dest);
        bitmapRecord.setBitmap(bitmap);
        bitmapRecord.setDestination(dest);
        bitmapRecord.setSource(src);
        bitmapRecord.setUsage(-1);
        bitmapRecord.setBkColor(0);
        bitmapRecord.setRop(0x00CC0020);
        addRecord(bitmapRecord);
    }

    @Override
    public void fillPath(Region region) {
        BlobRecord fillRecord = new BlobRecord();
        fillRecord.setPath(ShapeConverter.convertPath(region));
        fillRecord.setMode(5);
        addRecord(fillRecord);
    }

    @Override
    public void closeFigure() {
        BlobRecord closeRecord = new BlobRecord();
        closeRecord.setPath(new EmfObject9());
        closeRecord.getPath().setObject(new EmfObject7());
        closeRecord.getPath().getInfo().setFlag(0);
        closeRecord.getPath().setRects(new DoubleIntPair[0]);
        closeRecord.setMode(5);
        addRecord(closeRecord);
    }

    @Override
    public void selectObject(int index) {
        switch(index) {
            case -2147483630:
            case -2147483640:
            case -2147483629:
            case -2147483643: {
                break;
            }
            default: {
                if(ObjectConverter.isInstanceOf(getObject(index), EmfObject2.class)) {
                    selectedObject = index;
                }

                break;
            }
        }

        EmfRecord12 selectRecord = new EmfRecord12();
        selectRecord.setObjectIndex(index);
        addRecord(selectRecord);
    }

    @Override
    public void setFont(Matrix matrix) {
        EmfRecord18 fontRecord = new EmfRecord18();
        if(matrix == null) {
            fontRecord.setTransform(new Matrix());
        }
        else {
            fontRecord.setTransform(AffineMatrixUtil.copyMatrix(matrix));
        }

        addRecord(fontRecord);
    }

    /**
     * Adds nothing when the matrix is null or an identity. Mode 1 maps to 3 and any other mode
     * maps to 2; for example, mode 0 gives 2.
     */
    public void setBackgroundMode(Matrix matrix, int mode) {
        if(matrix != null && !AffineMatrixUtil.isIdentity(matrix)) {
            EmfRecord15 backgroundRecord = new EmfRecord15();
            backgroundRecord.setTransform(AffineMatrixUtil.copyMatrix(matrix));
            backgroundRecord.setMode(mode == 1 ? 3 : 2);
            addRecord(backgroundRecord);
        }
    }

    /**
     * Wraps the comment object in a record and sets its data size to the given value.
     */
    public void addComment(EmfObject4 comment, int size) {
        CommentRecord commentRecord = new CommentRecord();
        commentRecord.setComment(comment);
        commentRecord.setDataSize(size);
        addRecord(commentRecord);
    }

    /**
     * Stores mode as the raster operation next to the bitmap and data size.
     */
    public void addBitmapRecord(int mode, WmfObject bitmap, int size) {
        EmfRecord32 bitmapRecord = new EmfRecord32();
        bitmapRecord.setRop(mode);
        bitmapRecord.setBitmap(bitmap);
        bitmapRecord.setDataSize(size);
        addRecord(bitmapRecord);
    }

    /**
     * An EmfObject6 goes into a BoundsRecord, and anything else is cast to EmfObject5 for
     * EmfRecord2; both records carry the given index.
     */
    public void addObjectRecord(EmfObject8 obj, int index) {
        if(ObjectConverter.isInstanceOf(obj, EmfObject6.class)) {
            BoundsRecord objectRecord = new BoundsRecord();
            objectRecord.setObject(ObjectConverter.castTo(obj, EmfObject6.class));
            objectRecord.setIndex(index);
            addRecord(objectRecord);
        }
        else {
            EmfRecord2 objectRecord = new EmfRecord2();
            objectRecord.setObject(ObjectConverter.castTo(obj, EmfObject5.class));
            objectRecord.setIndex(index);
            addRecord(objectRecord);
        }
    }

    /**
     * Stores the given size in an object record next to the font-type object.
     */
    public void addObject(EmfObject2 obj, int size) {
        ObjectRecord objectRecord = new ObjectRecord();
        objectRecord.setObject(obj);
        objectRecord.setSize(size);
        addRecord(objectRecord);
    }

    @Override
    public void onObjectAdded(Object obj, int index) {
        if(ObjectConverter.isInstanceOf(obj, EmfObject4.class)) {
            addComment((EmfObject4) obj, index);
        }
        else if(ObjectConverter.isInstanceOf(obj, WmfObjectRef.class)) {
            WmfObjectRef ref = ObjectConverter.castTo(obj, WmfObjectRef.class);
            addBitmapRecord(ref.getIndex(), ref.getObject(), index);
        }
        else if(ObjectConverter.isInstanceOf(obj, EmfObject8.class)) {
            addObjectRecord((EmfObject8) obj, index);
        }
        else if(ObjectConverter.isInstanceOf(obj, EmfObject2.class)) {
            addObject((EmfObject2) obj, index);
        }
    }

    @Override
    public void setPolyFillMode(int mode) {
        EmfRecord25 fillModeRecord = new EmfRecord25();
        fillModeRecord.setPolyFillMode(mode);
        addRecord(fillModeRecord);
    }

    @Override
    public void setBkMode(int mode) {
        EmfRecord23 bkModeRecord = new EmfRecord23();
        bkModeRecord.setMode(mode);
        addRecord(bkModeRecord);
    }

    @Override
    public void setMapMode(int mode) {
        EmfRecord24 mapModeRecord = new EmfRecord24();
        mapModeRecord.setMapMode(mode);
        addRecord(mapModeRecord);
    }

    @Override
    public void setTextAlign(int mode) {
        EmfRecord28 alignRecord = new EmfRecord28();
        alignRecord.setMode(mode);
        addRecord(alignRecord);
    }

    @Override
    public void setClipPath(ModuleMapper path) {
        RectangleF rect = new RectangleF();
        RectangleF[] rects = new RectangleF[]{rect};
        PathWriter.convert(path, this, rects);
        rects[0].copyTo(rect);
        RectangleHelper.toRectangle(rect).copyTo(bounds);
    }

    /**
     * Appends a bare save record, which restoreState is meant to pair with.
     */
    public void saveState() {
        addRecord(new EmfRecord11());
    }

    public void restoreState() {
        // Every restore uses the saved-state value -1, whatever the nesting depth.
        EmfRecord10 restoreRecord = new EmfRecord10();
        restoreRecord.setSavedDc(-1);
        addRecord(restoreRecord);
    }

    /**
     * toMetafile does not call this, so the end record appears only if the caller adds it before
     * exporting.
     */
    public void endOfFile() {
        addRecord(new EmfRecord29());
    }

    @Override
    public int getRecordCount() {
        return records.size();
    }

    /**
     * Appends at the end; addHeader and emitDeleteObject are the only places that insert at a
     * position instead.
     */
    public void addRecord(EmfRecord p) {
        records.addItem(p);
    }

    @Override
    public void reorderObjects() {
        addPlusBlock();
        addRecord(new EmfRecord5());
        super.reorderObjects();
    }

    @Override
    public boolean drawImageSection(Stream2 stream, DoubleIntPair rect) {
        if(appendImage(stream, rect)) {
            addHeader();
            return true;
        }

        return false;
    }

    /**
     * Casts index 0 to the header record, relying on reset having placed it first. For example, 10
     * records and 3 objects give a record count of 10 and a handle count of 4, both narrowed to
     * short.
     */
    public EmfDocument toMetafile() {
        EmfRecord14 headerRecord = (EmfRecord14) records.get(0);
        headerRecord.getHeader().setRecordCount((short) records.size());
        headerRecord.getHeader().setHandleCount((short) (getObjectCount() + 1));
        EmfDocument document = new EmfDocument();
        document.setHeader((EmfRecord14) records.get(0));
        document.setRecords(records);
        return document;
    }

    @Override
    protected void applyObjectOrder(int[] order) {
        ObjectIndexer.remapRecordIndices(records, order);
    }

    @Override
    protected void emitDeleteObject(int position, int objectIndex) {
        EmfRecord3 deleteRecord = new EmfRecord3();
        deleteRecord.setObjectIndex(objectIndex);
        records.insertItem(position, deleteRecord);
    }

    /**
     * Seeds all four edges with the current origin. The else-if is enough because left stays at or
     * below right throughout: a value below left can never also lie above right, and the same
     * holds for top and bottom.
     */
    private void computeBounds(Point2[] points, int[] left, int[] top, int[] right, int[] bottom) {
        left[0] = getOriginX();
        top[0] = getOriginY();
        right[0] = left[0];
        bottom[0] = top[0];
        for(Point2 point : points) {
            if(left[0] > point.getX()) {
                left[0] = point.getX();
            }
            else if(right[0] < point.getX()) {
                right[0] = point.getX();
            }

            if(top[0] > point.getY()) {
                top[0] = point.getY();
            }
            else if(bottom[0] < point.getY()) {
                bottom[0] = point.getY();
            }
        }

    }

    /**
     * When record 1 is anything else it inserts at index 1, right after the EMF header. After
     * reset the table has four records, so this is the usual path. Only a table of one record or
     * fewer gets the comment appended at the end. Later images find the comment at index 1 and
     * return early.
     */
    private void addHeader() {
        int index = 0;
        if(records.size() > 1) {
            // an EMF+ header comment is already in place
            if(ObjectConverter.isInstanceOf(records.get(1), EmfPlusComment.class)) {
                return;
            }

            index = 1;
        }

        // The header claims 96 DPI in both directions, dual mode and EMF+ only, and shares the
        // header object with the image records.
        EmfPlusHeaderRecord headerRecord = new EmfPlusHeaderRecord(new EmfPlusRecord());
        headerRecord.setDpiX(96);
        headerRecord.setDpiY(96);
        headerRecord.setDualMode(true);
        headerRecord.setVersion(1);
        headerRecord.setFlags((short) 1);
        headerRecord.setEmfPlusOnly(true);
        headerRecord.setHeader(header);
        EmfPlusComment comment = new EmfPlusComment(new EmfRecord());
        comment.setType(70);
        comment.setIdentifier(726027589);
        EmfPlusRecord[] records2 = new EmfPlusRecord[2];
        comment.setRecords(records2);
        records2[0] = headerRecord;
        // A fixed EmfPlusRecord2 ends the header comment, just as one ends each image comment in
        // appendImage.
        records2[1] = new EmfPlusRecord2(new EmfPlusRecord());
        if(index != 0) {
            records.insertItem(1, comment);
        }
        else {
            records.addItem(comment);
        }

        hasPlusHeader = true;
    }

    /**
     * Adds nothing unless addHeader ran since the last reset, so a recording without images gains
     * no EMF+ closing comment.
     */
    private void addPlusBlock() {
        if(!hasPlusHeader) {
            return;
        }

        EmfPlusComment comment = new EmfPlusComment(new EmfRecord());
        comment.setType(70);
        comment.setIdentifier(726027589);
        comment.setRecords(new EmfPlusRecord[1]);
        comment.getRecords()[0] = new EmfPlusRecord7(new EmfPlusRecord());
        records.addItem(comment);
    }

    /**
     * Rewinds the stream to 0 and decodes it as a Bitmap. Any file format code other than 16
     * returns false before any record is built. The finally block closes the bitmap on both the
     * rejecting path and the accepting path.
     */
    private boolean appendImage(Stream2 stream, DoubleIntPair rect) {
        stream.setPosition(0L);
        Bitmap bitmapImage = Bitmap.fromStream(stream);
        DoubleIntPair bitmapBounds;
        try {
            if(bitmapImage.getFileFormat() != 16L) {
                return false;
            }

            bitmapBounds = bitmapImage.getBounds();
        }
        finally {
            bitmapImage.close();
        }

        EmfPlusImageObject imageObject = new EmfPlusImageObject();
        // The image bytes come from ImageSizeDetector.readAllBytes on the same stream, while the
        // width and height come from the decoded bitmap's bounds.
        imageObject.setData(ImageSizeDetector.readAllBytes(stream));
        EmfPlusBitmapObject bitmapObject = new EmfPlusBitmapObject();
        bitmapObject.setType(1);
        bitmapObject.setImage(imageObject);
        bitmapObject.setHeight(bitmapBounds.getHeight());
        bitmapObject.setWidth(bitmapBounds.getWidth());
        // The stride is four bytes per pixel; for example, a width of 100 gives 400.
        bitmapObject.setStride(bitmapBounds.getWidth() * 4);
        bitmapObject.setPixelFormat(0);
        EmfPlusImageObjectInfo imageInfo = new EmfPlusImageObjectInfo();
        imageInfo.setType(1);
        imageInfo.setObject(bitmapObject);
        imageInfo.setHeader(header);
        EmfPlusDrawImage emfPlusDrawImage = new EmfPlusDrawImage(new EmfPlusRecord());
        emfPlusDrawImage.setImage(imageInfo);
        emfPlusDrawImage.setImageId((byte) imageId);
        emfPlusDrawImage.setFlags((byte) 5);
        EmfPlusRecord6 attributes = new EmfPlusRecord6(new EmfPlusRecord());
        attributes.setFlag(true);
        attributes.setAttributeId(-1);
        // The destination is the caller's rect and the source is the full bitmap bounds, both
        // converted to float rectangles.
        attributes.setDestRect(RectangleF.fromRectangle(rect));
        attributes.setSrcRect(RectangleF.fromRectangle(bitmapBounds));
        attributes.setSrcUnit(2);
        attributes.setImageId((byte) imageId);

        // The comment holds the draw-image record, the attributes record and a trailing
        // EmfPlusRecord2, and is appended at the end of the table.
        EmfPlusComment comment = new EmfPlusComment(new EmfRecord());
        comment.setType(70);
        comment.setIdentifier(726027589);
        comment.setRecords(new EmfPlusRecord[3]);
        comment.getRecords()[0] = emfPlusDrawImage;
        comment.getRecords()[1] = attributes;
        comment.getRecords()[2] = new EmfPlusRecord2(new EmfPlusRecord());

        records.addItem(comment);

        // Incremented only after the comment is in the table, so the next image gets the following
        // id.
        ++imageId;
        return true;
    }
}
