/*
 * Records drawing calls as an ordered list of metafile records and turns them into a WmfImage. A
 * RenderCanvas sized from the frame supplies resolution, transform and viewport, and buildMetafile
 * uses it to create the image that receives the records. reset seeds every new list with
 * background mode, text alignment, draw mode, window origin and window extent records.
 * Object-creating calls append create records that carry an index. selectObject and
 * insertSelectObject later find those records by index through findRecordByIndex. finish appends a
 * closing record before handing over to the base class.
 */
package com.belvovio.metadata.internal.imaging.shared.core.internal.wmfrecording;

import com.belvovio.metadata.internal.imaging.shared.core.ModuleMapper;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.imaging.shared.core.QrCodeLocator;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Region;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.emf.RecordList;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.emf.emf.objects.EmfBrush;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.emf.emf.objects.EmfObject2;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.emf.emf.objects.EmfPen;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.emf.emf.objects.EmfPenObject;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.WmfImage;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SetWindowExtRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SetWindowOrgRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SetDrawModeRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SetTextOptionsRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.DibBitBltRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.DibRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.DibStretchBltRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.ExtTextOutRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.ImageData;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.ObjectIndexRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.PaletteIndexRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.PolygonRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.RealizePaletteRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.UnknownRecord;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.WmfObject;
import com.belvovio.metadata.internal.imaging.shared.core.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.shared.core.internal.text.TextRecordData;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.imaging.shared.core.internal.recording.RecorderBase;
import com.belvovio.metadata.internal.imaging.shared.core.internal.regions.ImageConverter;
import com.belvovio.metadata.internal.c.a.i.internal.emfconvert.EmfFontConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.canvas.RenderCanvas;
import com.belvovio.metadata.internal.imaging.shared.core.internal.mathutils.MathHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.metafilepath.ObjectIndexer;
import com.belvovio.metadata.internal.imaging.shared.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.shared.core.system.io.Stream2;

import java.util.Iterator;

public class MetafileRecorder extends RecorderBase {
    /**
     * Canvas created once in the constructor. Its bitmap size sets the window extent written by
     * reset, and buildMetafile turns it into the image.
     */
    private final RenderCanvas canvas;
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Replaced by a fresh list on every reset, so records added before a reset are not part of
     * later output.
     */
    private RecordList records;
    /**
     * Index of the last selected font-creation record. drawString uses it to find the font. reset
     * sets it to a fixed starting constant.
     */
    private int selectedIndex;
    /**
     * Null until setPaths is called. addPathOutlines and addPathPolygons read it, so they need
     * setPaths first.
     */
    private ModuleMapper paths;

    public MetafileRecorder(Rectangle2 frame, int resolution) {
        this.canvas = new RenderCanvas(frame.getWidth(), frame.getHeight());
        this.canvas.getGraphics()
                   .setResolution(resolution == 0 ? MathHelper.toPixels(96.0F) : resolution);
        this.canvas.getGraphics()
                   .setTransform(this.canvas.getGraphics()
                                            .computeTransform(frame));
        this.canvas.getGraphics()
                   .setViewport(this.canvas.getGraphics()
                                           .getState()
                                           .getSize());
        // reset runs last because it reads the canvas bitmap size for the initial window extent.
        // That size must already be set up here.
        this.reset();
    }

    @Override
    public final void reset() {
        // The base class resets first, then the record list is rebuilt. The default-state records
        // below must come before anything a caller adds later.
        super.reset();
        this.records = new RecordList();
        SetBkModeRecord bkMode = new SetBkModeRecord();
        bkMode.setMode((short) 1);
        this.addRecord(bkMode);
        SetTextAlignRecord atText = new SetTextAlignRecord();
        atText.setValue(24);
        this.addRecord(atText);
        SetDrawModeRecord alignText = new SetDrawModeRecord();
        alignText.setValue(13);
        this.addRecord(alignText);
        // Despite the method names, this pair writes a window origin of (0, 0) and a window extent
        // equal to the canvas bitmap's width and height.
        this.moveTo(0, 0);
        this.lineTo(this.canvas.getGraphics()
                               .getBitmap()
                               .getWidth(), this.canvas.getGraphics()
                                                       .getBitmap()
                                                       .getHeight());
        Rectangle2.empty()
                  .copyTo(this.bounds);
        this.selectedIndex = -2147483635;
    }

    public void moveTo(int x, int y) {
        // Appends a window-origin record rather than any line or path data.
        SetWindowOrgRecord newPath = new SetWindowOrgRecord();
        newPath.setPoint(new Point2(x, y));
        this.addRecord(newPath);
    }

    public void lineTo(int x, int y) {
        // Appends a window-extent record holding the given point.
        SetWindowExtRecord newPath = new SetWindowExtRecord();
        newPath.setPoint(new Point2(x, y));
        this.addRecord(newPath);
    }

    @Override
    public void addObjectPoint(int x, int y) {
        ObjectIndexRecord newPath = new ObjectIndexRecord();
        newPath.setPoint(new Point2(x, y));
        this.addRecord(newPath);
    }

    @Override
    public void addPalettePoint(int x, int y) {
        PaletteIndexRecord p = new PaletteIndexRecord();
        p.setPoint(new Point2(x, y));
        this.addRecord(p);
    }

    public void addPolygon(Point2[] points, Rectangle2 bounds) {
        PolygonRecord u = new PolygonRecord();
        u.setPoints(points);
        this.addRecord(u);
    }

    @Override
    public void addPathOutlines() {
        ObjectList polygons = new ObjectList();
        // Closed paths are collected and written together as one poly-polygon record after the
        // loop. Each open path is written at once as its own polygon record, so open paths come
        // first in the list.
        for (int pathIndex = 0; pathIndex < this.paths.getPaths().length; ++pathIndex) {
            QrCodeLocator path = this.paths.getPaths()[pathIndex];
            if (path.isClosed()) {
                polygons.addItem(PathConverter.toPoints(path));
            } else {
                this.addPolygon(PathConverter.toPoints(path), Rectangle2.empty());
            }
        }

        this.addPolyPolygon((Point2[][]) polygons.toArray(new Point2[0][0]));
    }

    @Override
    public void addPathPolygons() {
        // Every path is included here, open or closed, in path order. A paths array with no
        // entries adds nothing, because addPolyPolygon skips empty input.
        Point2[][] points = new Point2[this.paths.getPaths().length][];

        for (int pathIndex = 0; pathIndex < this.paths.getPaths().length; ++pathIndex) {
            points[pathIndex] = PathConverter.toPoints(this.paths.getPaths()[pathIndex]);
        }

        this.addPolyPolygon(points);
    }

    @Override
    public void drawString(String text, Point2 location, float emSize) {
        ExtTextOutRecord extTextOut = new ExtTextOutRecord();
        extTextOut.setText(text);
        extTextOut.setPoint(location);
        // The font comes from the index stored by selectObject. findObject belongs to the base
        // class, and the cast expects an EmfObject2 there.
        EmfObject2 obj = (EmfObject2) this.findObject(this.selectedIndex);
        // The em size is scaled by 10 before conversion, so emSize 12 passes 120.0F to
        // MathHelper.toPixels.
        obj.setFontHeight(MathHelper.toPixels(emSize * 10.0F));
        PointF size = EmfFontConverter.createFont(obj)
                                      .measureText(text);
        // Text bounds start at the text location. Width and height are the measured text size
        // converted to int.
        extTextOut.setBounds(new Rectangle2(location.getX(), location.getY(), ObjectConverter.floatToInt(size.getWidth()), ObjectConverter
                .floatToInt(size.getHeight())));
        this.addRecord(extTextOut);
    }

    @Override
    public void drawDibBits(DibRecord bitmap, Rectangle2 source, Rectangle2 destination) {
        DibBitBltRecord stretchDIBits = new DibBitBltRecord();
        stretchDIBits.setRop(13369376);
        // Every coordinate and size is cast to short. Only values in -32768..32767 are kept as
        // given, and larger ones wrap.
        stretchDIBits.setDestHeight((short) destination.getHeight());
        stretchDIBits.setDestWidth((short) destination.getWidth());
        stretchDIBits.setDestX((short) destination.getX());
        stretchDIBits.setDestY((short) destination.getY());
        stretchDIBits.setSrcHeight((short) source.getHeight());
        stretchDIBits.setSrcWidth((short) source.getWidth());
        stretchDIBits.setSrcX((short) source.getX());
        stretchDIBits.setSrcY((short) source.getY());
        stretchDIBits.setBitmap(bitmap);
        this.addRecord(stretchDIBits);
    }

    @Override
    public void fillRegion(Region region) {
        ImageData wmfRegion = ImageConverter.convert(region);
        // The converted region goes into an object record that is added first. The clip-offset
        // record built from it follows, so it always comes after the record it refers to.
        DeleteObjectRecord deleteRecord = new DeleteObjectRecord();
        deleteRecord.setImageData(wmfRegion);
        this.addRecord(deleteRecord);
        this.addRecord(new OffsetClipRegionRecord(deleteRecord));
    }

    @Override
    public void beginPath() {
    }

    @Override
    public void setTransform(Matrix2 matrix2) {
    }

    @Override
    public void selectObject(int objectPos) {
        WmfObject obj;
        // Four fixed index values make a default null brush, null pen, white solid brush or black
        // solid pen. Each creation appends its create record before the select record below.
        switch (objectPos) {
            case -2147483643:
                obj = this.createNullBrush(objectPos);
                break;
            case -2147483640:
                obj = this.createNullPen(objectPos);
                break;
            case -2147483630:
                obj = this.createSolidBrush(objectPos);
                break;
            case -2147483629:
                obj = this.createSolidPen(objectPos);
                break;
            default:
                // Only an index whose record is a font-creation record changes selectedIndex.
                // Selecting a pen or brush leaves the current font unchanged.
                if (ObjectConverter.isInstanceOf(this.findRecordByIndex(objectPos), CreateFontIndirectRecord.class)) {
                    this.selectedIndex = objectPos;
                }

                obj = this.findRecordByIndex(objectPos);
        }

        // When no record carries the index, no select record is written.
        if (obj != null) {
            SelectObjectRecord selectRecord = new SelectObjectRecord(obj);
            this.addRecord(selectRecord);
        }

    }

    @Override
    public void setPolyFillMode(int fillMode) {
        SetPolyFillModeRecord polyFillModeRecord = new SetPolyFillModeRecord();
        // The mode is narrowed to short, so only its low 16 bits are stored.
        polyFillModeRecord.setMode((short) fillMode);
        this.addRecord(polyFillModeRecord);
    }

    @Override
    public void realizePalette(int colorsUsed) {
        RealizePaletteRecord paletteRecord = new RealizePaletteRecord();
        paletteRecord.setValue(colorsUsed);
        this.addRecord(paletteRecord);
    }

    @Override
    public void setBkMode(int bkMode) {
        SetBkModeRecord setRecord = new SetBkModeRecord();
        setRecord.setMode((short) bkMode);
        this.addRecord(setRecord);
    }

    @Override
    public void setTextAlign(int textAlignmentOptions) {
        SetTextAlignRecord atObject = new SetTextAlignRecord();
        atObject.setValue(textAlignmentOptions);
        this.addRecord(atObject);
    }

    @Override
    public void setPaths(ModuleMapper paths) {
        this.paths = paths;
    }

    @Override
    public int recordCount() {
        return this.records.size();
    }

    @Override
    public boolean drawStream(Stream2 metaStream, Rectangle2 boundaries) {
        // Always returns false without reading the stream or using the boundaries.
        return false;
    }

    public CreateBrushIndirectRecord addEmfObject(EmfBrush brush, int index) {
        CreateBrushIndirectRecord createRecord = new CreateBrushIndirectRecord();
        createRecord.setBrush(brush);
        createRecord.setIndex(index);
        this.addRecord(createRecord);
        return createRecord;
    }

    public void addTextRecord(int op, DibRecord image, int imageIndex) {
        DibStretchBltRecord stretchBltRecord = new DibStretchBltRecord();
        stretchBltRecord.setRop(op);
        stretchBltRecord.setBitmap(image);
        // Stretch mode is always 5. Only the raster operation, bitmap and index come from the
        // caller.
        stretchBltRecord.setStretchMode(5);
        stretchBltRecord.setIndex(imageIndex);
        this.addRecord(stretchBltRecord);
    }

    public CreatePenIndirectRecord addEmfPen(EmfPen pen, int index) {
        CreatePenIndirectRecord createPenIndirectRecord = new CreatePenIndirectRecord();
        // The pen is converted to EmfPenObject before it is stored on the record.
        createPenIndirectRecord.setPen(ObjectConverter.castTo(pen, EmfPenObject.class));
        createPenIndirectRecord.setIndex(index);
        this.addRecord(createPenIndirectRecord);
        return createPenIndirectRecord;
    }

    public void addEmfRecord(EmfObject2 font, int index) {
        CreateFontIndirectRecord createRecord = new CreateFontIndirectRecord();
        createRecord.setFont(font);
        createRecord.setIndex(index);
        this.addRecord(createRecord);
    }

    public void addWmfRecord(ImageData region, int index) {
        DeleteObjectRecord deleteRecord = new DeleteObjectRecord();
        deleteRecord.setImageData(region);
        deleteRecord.setIndex(index);
        this.addRecord(deleteRecord);
    }

    @Override
    public void addObject(Object obj, int index) {
        // Dispatch follows the order of the checks, and the first matching type wins. An object
        // that matches none of the five types adds no record.
        TextRecordData textRecord;
        if (ObjectConverter.isInstanceOf(obj, EmfBrush.class)) {
            this.addEmfObject((EmfBrush) obj, index);
        } else if (ObjectConverter.isInstanceOf(obj, TextRecordData.class)) {
            textRecord = ObjectConverter.castTo(obj, TextRecordData.class);
            this.addTextRecord(textRecord.getRop(), textRecord.getBitmap(), index);
        } else if (ObjectConverter.isInstanceOf(obj, EmfPen.class)) {
            this.addEmfPen((EmfPen) obj, index);
        } else if (ObjectConverter.isInstanceOf(obj, EmfObject2.class)) {
            this.addEmfRecord((EmfObject2) obj, index);
        } else if (ObjectConverter.isInstanceOf(obj, ImageData.class)) {
            this.addWmfRecord((ImageData) obj, index);
        }
    }

    public WmfImage buildMetafile() {
        WmfImage image = WmfImage.fromCanvas(this.canvas);
        // The image gets this recorder's current record list, so buildMetafile should run after
        // finish for the closing record to be included.
        image.setRecords(this.records);
        return image;
    }

    public void addRecord(WmfRecord newRecord) {
        // Records are only appended here. insertSelectObject is the only shown place that inserts
        // at a chosen position.
        this.records.addItem(newRecord);
    }

    @Override
    protected void prepareIndices(int[] indices) {
        // Indexes are assigned over the whole list first. The canvas's next index is then taken
        // from the list that now carries them.
        ObjectIndexer.assignIndexes(this.records);
        this.canvas.setNextIndex(ObjectIndexer.nextIndexFromList(this.records));
    }

    @Override
    protected void insertSelectObject(int position, int objectIndex) {
        // Finds the object record by its index and inserts a select record for it at the given
        // position in the list.
        SelectObjectRecord select = new SelectObjectRecord(this.findRecordByIndex(objectIndex));
        this.records.insertItem(position, select);
    }

    private WmfObject findRecordByIndex(int index) {
        // Scans linearly from the start of the list and returns the first object record with a
        // matching index. Records that do not yield a WmfObject are skipped. It returns null when
        // nothing matches.
        Iterator iterator = this.records.iterator();

        while (iterator.hasNext()) {
            WmfRecord record = (WmfRecord) iterator.next();
            WmfObject recordObj = ObjectConverter.castTo(record, WmfObject.class);
            if (recordObj != null && recordObj.getIndex() == index) {
                return recordObj;
            }
        }

        return null;
    }

    private WmfObject createNullPen(int index) {
        EmfPenObject emfPen = new EmfPenObject();
        // Zero size, colour 0 and pen style 5 describe the null pen. The brush below uses style 1
        // and hatch 6.
        emfPen.setSize(Point2.zero());
        emfPen.setColor(0);
        emfPen.setPenStyle(5);
        return this.addEmfPen(emfPen, index);
    }

    private WmfObject createNullBrush(int index) {
        EmfBrush emfBrush = new EmfBrush();
        emfBrush.setColor(0);
        emfBrush.setBrushStyle(1);
        emfBrush.setHatch(6);
        return this.addEmfObject(emfBrush, index);
    }

    private WmfObject createSolidPen(int index) {
        EmfPenObject emfPen = new EmfPenObject();
        // A 1×1 black pen with style 0. The solid brush below is white with brush style 0.
        emfPen.setSize(new Point2(1, 1));
        emfPen.setColor(Color2.black()
                              .toArgb());
        emfPen.setPenStyle(0);
        return this.addEmfPen(emfPen, index);
    }

    private WmfObject createSolidBrush(int index) {
        EmfBrush emfBrush = new EmfBrush();
        emfBrush.setColor(Color2.white()
                                .toArgb());
        emfBrush.setBrushStyle(0);
        return this.addEmfObject(emfBrush, index);
    }

    private void addPolyPolygon(Point2[][] polygons) {
        // An empty array writes nothing, so no poly-polygon record is ever emitted without
        // polygons.
        if (polygons.length > 0) {
            PolyPolygonRecord polyPolygonRecord = new PolyPolygonRecord();
            polyPolygonRecord.setPolygons(polygons);
            this.addRecord(polyPolygonRecord);
        }

    }

    @Override
    public void finish() {
        // The closing record is appended before the base class finishes, so it ends up after every
        // drawing record.
        this.addRecord(new UnknownRecord());
        super.finish();
    }
}
