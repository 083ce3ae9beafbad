/*
 * Keeps the ordered list of drawing shapes for one owner (a sheet, a group whose owner is a
 * DrawingShape, or a template) and creates, copies and removes those shapes. Most creation paths
 * go through attach or attachElement. These give a shape whose id is 0 the next value of
 * idCounter, register it with the ShapeCache and append it to the item list. Several kinds are
 * also entered in per-sheet lists: pictures, sinks, segments, OLE objects, charts and notes.
 * Removal through removeElement renumbers the item-index links other shapes hold and frees picture
 * blips. Blip indexes are 1-based in shapes, with 0 meaning none, and 0-based in the store's blip
 * list.
 */
package com.belvovio.metadata.internal.cells.model.drawing;

import com.belvovio.metadata.internal.cells.model.drawing.imaging.codec.RasterImage;
import com.belvovio.metadata.internal.cells.model.drawing.imaging.codec.StreamUtil;
import com.belvovio.metadata.internal.cells.model.drawing.imaging.util.ImageSize;
import com.belvovio.metadata.internal.cells.model.drawing.imaging.util.ImageUtil;
import com.belvovio.metadata.internal.cells.model.drawing.runtime.common.TypeHelper;
import com.belvovio.metadata.internal.cells.model.drawing.runtime.common.collections.ListHelper;
import com.belvovio.metadata.internal.cells.model.drawing.runtime.common.io.DataStream;
import com.belvovio.metadata.internal.cells.model.drawing.runtime.common.io.MemoryBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class FillSourceAlt extends ChartShape
{
    /**
     * The owner's runtime type is what isInGroup and isInTemplate test later. A docType of -1
     * derives the cache through cache.createCache(this, cache); any other value builds a
     * ShapeCache around the given store with that docType. idCounter starts at 0, so the first
     * shape attached gets id 1.
     */
    FillSourceAlt(Workbook workbook, Worksheet3 sheet, DrawingStore cache,
            Object owner, int docType)
    {
        this.owner = owner;
        this.workbook = workbook;
        this.sheet = sheet;
        if (docType == -1)
            this.cache = cache.createCache(this, cache);
        else
            this.cache = new ShapeCache(this, cache, docType);
        this.idCounter = 0;
    }
    /**
     * Maps a record element type onto a shape type: 1 gives 2, 3 gives 3, 19 gives 4, and every
     * other value, 0 and negatives included, gives 30, the type copyShape copies as a Resolution.
     */
    static int toElementType(int excelElementType)
    {
        switch (excelElementType)
        {
            case 1:
                return 2;
            case 3:
                return 3;
            case 19:
                return 4;
            default:
                return 30;
        }
    }

    final private Workbook workbook;
    final private Worksheet3 sheet;
    final private Object owner;
    /**
     * Last id handed out. attach and attachElement pre-increment it, setIdCounter keeps only its
     * low 16 bits, and copyShape raises it when a preserved source id is larger.
     */
    private int idCounter;

    /**
     * Receives each newly numbered shape through register or attach and the count of shapes
     * dropped by clearElements; its store also holds the blip list that removeFrame edits.
     */
    final private ShapeCache cache;

    /**
     * Starts null; copyFrom takes the source's array by reference, so both collections then point
     * at the same bytes.
     */
    byte[] data = null;
    /**
     * Taken from the source in copyFrom only when the copy options keep identity.
     */
    String name;

    /**
     * copyFrom replaces it with the source's list reference only when the destination is empty and
     * the copy is direct, so both collections then share one list object.
     */
    ArrayList children = null;

    /**
     * Re-links text and chart fonts to the document's font table for every shape. Shapes with rich
     * text get their text frame bound through BindingList at position 0. Chart shapes (type 5)
     * have their chart's fonts updated from the document fonts.
     */
    void updateAll()
    {
        for (ViewContext shape : (Iterable<ViewContext>) this)
        {
            if (shape.richText != null)
            {
                // The style's font gets an extra reference only when the rich text holds more than
                // one element; a single-element text with a style adds none.
                if (shape.textStyle != null && shape.richText.getCount() > 1)
                {
                    this.getDocument().getFonts().addReference(shape.textStyle.getFontIndex());
                }
                BindingList.bind(this.getDocument(), shape.getTextFrame(), 0);
            }

            // Type 5 is the chart type; the cast to InputSource2 depends on every type-5 shape
            // being that class, as copyShape assumes too.
            if (shape.getType() == 5)
            {
                ((InputSource2) shape).getChart().updateFonts(this.getDocument().getFonts());
            }
        }
    }

    /**
     * Same walk as updateAll, but rich text is refreshed in place instead of rebound, and no font
     * references are added; chart fonts are resynced the same way.
     */
    void refresh()
    {
        for (ViewContext shape : (Iterable<ViewContext>) this)
        {
            if (shape.richText != null)
            {
                shape.richText.refresh();
            }
            if (shape.getType() == 5)
            {
                ((InputSource2) shape).getChart().updateFonts(this.getDocument().getFonts());
            }
        }
    }

    ShapeCache getCache()
    {
        return cache;
    }

    DrawingStore getCacheStore()
    {
        return cache.getStore();
    }

    /**
     * Indexes straight into the item list with no range check here, so callers must pass a value
     * from 0 to getCount() - 1.
     */
    public ViewContext getItem(int index)
    {
        return ((items.get(index)));
    }

    /**
     * Creates a Segment anchored by the six values, numbers and appends it, and enters it in the
     * sheet's segment list. Inside a group it creates nothing and returns null, so
     * addShapeByType(11, ...) can return null as well.
     */
    public Segment addShape(int col, int row, int left, int top, int width, int height)
    {
        if (this.isInGroup())
        {
            return null;
        }

        Segment elem = new Segment(this);
        elem.setAnchor(col, row, left, top, width, height);

        this.attachElement(elem);
        this.sheet.getSegments().add(elem);
        return elem;
    }

    /**
     * Unlike addShape, this works inside a group too. Only a collection outside a group enters the
     * new ShapeSink in the sheet's sink list, which is where removeElement and clear later drop
     * it.
     */
    public ShapeSink addConnector(int col, int row, int left, int top, int width, int height)
    {
        ShapeSink elem = new ShapeSink(this);
        elem.setAnchor(col, row, left, top, width, height);

        this.attachElement(elem);
        if (!this.isInGroup())
        {
            this.sheet.getSinks().add(elem);
        }
        return elem;
    }

    /**
     * Returns null inside a group. The new ParagraphMark is only numbered and appended; no
     * sheet-level list records it.
     */
    public ParagraphMark addText(int col, int row, int left, int top, int width, int height)
    {
        if (this.isInGroup())
        {
            return null;
        }
        ParagraphMark elem = new ParagraphMark(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);
        return elem;
    }

    /**
     * Returns null inside a group. A rectangle narrower than it is tall is marked vertical: width
     * 20 and height 50 set the flag, while 50 by 50 or 50 by 20 leave it unset.
     */
    public FrameRecordExt addRectangle(int col, int row, int left, int top, int width, int height)
    {
        if (this.isInGroup())
        {
            return null;
        }
        FrameRecordExt elem = new FrameRecordExt(this);
        elem.setAnchor(col, row, left, top, width, height);
        if (width < height)
        {
            elem.setVertical(true);
        }
        this.attachElement(elem);
        return elem;
    }

    /**
     * addEllipse, addArc, addLine, addPolygon, addCurve, addFreeform, addPath and addEmptyShape
     * share one pattern: construct, anchor, attach. None of them checks for a group or enters the
     * shape in a sheet-level list.
     */
    public ChartRecord addEllipse(int col, int row, int left, int top, int width, int height)
    {
        ChartRecord elem = new ChartRecord(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);
        return elem;
    }

    public FrameRecord addArc(int col, int row, int left, int top, int width, int height)
    {
        FrameRecord elem = new FrameRecord(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);
        return elem;
    }

    public SeriesRecord addLine(int col, int row, int left, int top, int width, int height)
    {
        SeriesRecord elem = new SeriesRecord(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);
        return elem;
    }

    /**
     * Sets placement type 1 before anchoring, then gives the text frame a font of size 8 named
     * Tahoma with wrapping on. There is no group check, so this also works inside a group.
     */
    public BoolRecord addTextField(int col, int row, int left, int top, int width, int height)
    {
        BoolRecord elem = new BoolRecord(this);
        elem.getProperties().getPlacement().setType(1);
        elem.setAnchor(col, row, left, top, width, height);

        elem.getTextFrame().getFont().setSize(8);
        elem.getTextFrame().getFont().setName("Tahoma", false, 0);
        elem.getTextFrame().getAlignment().setWrapText(true);

        this.attachElement(elem);

        return elem;
    }

    public PolygonShape addPolygon(int col, int row, int left, int top, int width, int height)
    {
        PolygonShape elem = new PolygonShape(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);

        return elem;
    }

    public CurveShape addCurve(int col, int row, int left, int top, int width, int height)
    {
        CurveShape elem = new CurveShape(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);

        return elem;
    }

    public FreeformShape addFreeform(int col, int row, int left, int top, int width, int height)
    {
        FreeformShape elem = new FreeformShape(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);
        return elem;
    }

    public PathShape addPath(int col, int row, int left, int top, int width, int height)
    {
        PathShape elem = new PathShape(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);

        return elem;
    }

    public EmptyShape addEmptyShape(int col, int row, int left, int top, int width, int height)
    {
        EmptyShape elem = new EmptyShape(this);
        elem.setAnchor(col, row, left, top, width, height);
        this.attachElement(elem);

        return elem;
    }

    /**
     * Forwards its arguments in order with null data, so col, row, left, top and width land in
     * addPicture's startCol, width, height, row and startRow parameters. copyFrom's
     * createShape2(29, 1, 0, 0, 0, 0) thus ends in setPosition(1, 0, 0, 0, 0) on a new type-29
     * ViewContext.
     */
    public ViewContext createShape2(int type, int col, int row, int left, int top, int width)
    {
        return this.addPicture(type, col, row, left, top, width, null);
    }

    /**
     * Builds only type 1 (EmptyShape) or type 8 (PictureShape); any other type returns null
     * without touching the list. The bounds are applied last through setBounds, with y passed
     * before x and height before width.
     */
    public ViewContext createShape(int elementType, int x, int y, int imageWidth, int imageHeight,
            byte[] data, boolean zoomed)
    {
        ViewContext result = null;
        switch (elementType)
        {
            case 1:
                {
                    result = new EmptyShape(this);
                    this.attachElement(result);
                    break;
                }
            case 8:
                {
                    PictureShape elem = new PictureShape(this);
                    result = elem;
                    // With data, attach numbers the picture, hands the bytes to the cache and
                    // returns the blip index the picture stores. Without data, the picture is
                    // attached bare and setBlipIndex is not called.
                    if (data != null)
                    {
                        elem.setBlipIndex(
                                this.attach(
                                        elem,
                                        data));

                        layoutHelper lay = elem.getImageSize();
                        // When zoomed and the picture reports a size, the passed size is replaced:
                        // lay.first becomes the height and lay.second the width, so a pair of 300
                        // and 200 gives height 300 and width 200.
                        if (zoomed && lay != null)
                        {
                            imageHeight = lay.first;
                            imageWidth = lay.second;
                        }
                    }
                    else
                    {
                        this.attachElement(result);
                    }
                    // The picture is entered in the sheet's picture list on both the data and the
                    // no-data path.
                    this.sheet.getPictures().add(elem);
                    break;
                }
        }
        if (result != null)
        {
            result.setBounds(0, false,
                    y, x,
                    imageHeight, imageWidth);
        }
        return result;
    }

    /**
     * Creates one shape per supported type code and attaches it; data is used only by types 8 and
     * 24. Codes without a case, for example 5, 9, 13, 15 or 25, return null with nothing attached.
     */
    public ViewContext addPicture(int shapeType, int startCol, int width, int height, int row, int startRow, byte[] data)
    {
        ViewContext result = null;
        switch (shapeType)
        {
            case 0:
                {
                    ShapeGroup chart = new ShapeGroup(this);
                    result = chart;
                    this.attachElement(result);
                    break;
                }
            case 1:
                {
                    result = new EmptyShape(this);
                    this.attachElement(result);
                    break;
                }
            case 2:
                {
                    result = new FreeformShape(this);
                    this.attachElement(result);
                    break;
                }
            case 3:
                {
                    result = new PathShape(this);
                    this.attachElement(result);
                    break;
                }
            case 4:
                {
                    result = new Arrays2(this);
                    this.attachElement(result);
                    break;
                }
            case 6:
                {
                    result = new ShapeSink(this);
                    this.attachElement(result);
                    break;
                }
            case 7:
                {
                    result = new PolygonShape(this);
                    this.attachElement(result);
                    break;
                }
            case 8:
                {
                    PictureShape elem = new PictureShape(this);
                    result = elem;
                    // Same data rule as createShape, but with no size lookup and no entry in the
                    // sheet's picture list.
                    if (data != null)
                    {
                        elem.setBlipIndex(
                                this.attach(
                                        elem,
                                        data));
                    }
                    else
                    {
                        this.attachElement(result);
                    }
                    break;
                }
            case 11:
                {
                    result = new Segment(this);
                    this.attachElement(result);
                    break;
                }
            case 12:
                {
                    result = new ChartRecord(this);
                    this.attachElement(result);
                    break;
                }
            case 14:
                {
                    result = new CurveShape(this);
                    this.attachElement(result);
                    break;
                }
            case 16:
                {
                    result = new ParagraphMark(this);
                    this.attachElement(result);
                    break;
                }
            case 17:
                {
                    result = new FrameRecordExt(this);
                    this.attachElement(result);
                    break;
                }
            case 18:
                {
                    result = new FrameRecord(this);
                    this.attachElement(result);
                    break;
                }
            case 19:
                {
                    result = new BoolRecord(this);
                    this.attachElement(result);
                    break;
                }
            case 20:
                {
                    result = new SeriesRecord(this);
                    this.attachElement(result);
                    break;
                }
            case 24:
                {
                    // Type 24 goes through attach even when data is null and stores the returned
                    // blip index; addOleObject instead skips setBlipIndex when data is null.
                    Strings oleObject = new Strings(this);
                    result = oleObject;
                    oleObject.setBlipIndex(
                            this.attach(
                                    result,
                                    data));
                    break;
                }
            case 29:
                {
                    result = new ViewContext(this, 29, this);
                    this.attachElement(result);
                    break;
                }
        }

        if (result != null)
        {
            // Position values are passed partly as differences: startCol 2, width 3, height 4, row
            // 10 and startRow 12 give setPosition(2, 3, 4, 7, 8).
            result.setPosition(startCol, width, height, row - width, startRow - height);
        }
        return result;
    }

    /**
     * Creates an Arrays2 shape; this is what code 4 in addShapeByType and code 19 in addTypedShape
     * resolve to.
     */
    public Arrays2 addTextShape(int col, int row, int left, int top, int width, int height)
    {
        Arrays2 result = new Arrays2(this);
        result.setAnchor(col, row, left, top, width, height);
        this.attachElement(result);
        return result;
    }

    /**
     * Routes a type code to the matching add method. The codes follow addPicture's numbering,
     * except that 0, 8, 24 and 29 have no case here, and codes 11, 16 and 17 return null inside a
     * group. Code 32 builds a CustomShape with -1. Every unlisted code, 29 included, becomes a
     * plain Resolution anchored with the given values, which is what copyFrom gets for a type-29
     * shape without placement.
     */
    public ViewContext addShapeByType(int msoShapeType, int col, int row, int left, int top, int width, int height)
    {
        switch (msoShapeType)
        {
            case (1):
                {
                    return this.addEmptyShape(col, row, left, top, width, height);
                }
            case (2):
                {
                    return this.addFreeform(col, row, left, top, width, height);
                }
            case (3):
                {
                    return this.addPath(col, row, left, top, width, height);
                }
            case (4):
                {
                    return this.addTextShape(col, row, left, top, width, height);
                }
            case (6):
                {
                    return this.addConnector(col, row, left, top, width, height);
                }
            case (7):
                {
                    return this.addPolygon(col, row, left, top, width, height);
                }
            case (11):
                {
                    return this.addShape(col, row, left, top, width, height);
                }
            case (12):
                {
                    return this.addEllipse(col, row, left, top, width, height);
                }
            case (14):
                {
                    return this.addCurve(col, row, left, top, width, height);
                }
            case (16):
                {
                    return this.addText(col, row, left, top, width, height);
                }
            case (17):
                {
                    return this.addRectangle(col, row, left, top, width, height);
                }
            case (18):
                {
                    return this.addArc(col, row, left, top, width, height);
                }
            case (19):
                {
                    return this.addTextField(col, row, left, top, width, height);
                }
            case (20):
                {
                    return this.addLine(col, row, left, top, width, height);
                }
            case (32):
                {
                    CustomShape elem = new CustomShape(this, -1);
                    elem.setAnchor(col, row, left, top, width, height);
                    this.attachElement(elem);
                    return elem;
                }
            default:
                {
                    Resolution elem = new Resolution(this);
                    elem.setAnchor(col, row, left, top, width, height);
                    this.attachElement(elem);
                    return elem;
                }
        }
    }

    /**
     * Uses a different numbering from addShapeByType: 1 means FreeformShape, 3 PathShape and 19
     * Arrays2, matching createFromRecord's drawingType cases except 20. Any other code, for
     * example 5, becomes a Resolution that is given that code.
     */
    public ViewContext addTypedShape(int elementType, int col, int row, int left, int top, int width, int height)
    {
        switch (elementType)
        {
            case 1:
                {
                    return this.addFreeform(col, row, left, top, width, height);
                }
            case 3:
                {
                    return this.addPath(col, row, left, top, width, height);
                }
            case 19:
                {
                    return this.addTextShape(col, row, left, top, width, height);
                }
            default:
                {
                    Resolution elem = new Resolution(this, elementType);
                    elem.setAnchor(col, row, left, top, width, height);
                    this.attachElement(elem);
                    return elem;
                }
        }
    }

    /**
     * Encodes a new RasterImage built from quality and format into memory, attaches the bytes as
     * the picture's blip and lists the picture with the sheet's pictures. It then wires a watch:
     * the binding is created, the watch for subType and the target are set on it, and only then is
     * the watch refreshed and the picture flagged as watched.
     */
    public ViewContext addCompressedImage(
            int subType, int x, int y,
            int width, int height, int quality, int format) throws Exception
    {
        PictureShape elem = new PictureShape(this);
        byte[] ImageData = null;
        MemoryBuffer mem_stream = new MemoryBuffer();
        try
        {
            new RasterImage(quality, format).save(mem_stream, 6);
            mem_stream.flush();
            ImageData = mem_stream.toArray();
        }
        finally
        {
            // The buffer is closed even when save throws; the exception still reaches the caller,
            // before any picture has been attached.
            if (mem_stream != null)
                mem_stream.close();
        }

        elem.setBlipIndex(this.attach(
                elem,
                ImageData));
        elem.setAnchor(x, y, width, height, format, quality);
        this.sheet.getPictures().add(elem);

        elem.watchBinding = new WatchBinding(true);
        elem.watchBinding.watch = Watch.create(subType, null, elem);
        elem.watchBinding.target = elem.getWatchTarget();
        elem.watchBinding.watch.refresh();
        elem.setWatched(true);
        return elem;
    }

    /**
     * Places an image over a cell area and returns null inside a group. An empty stream counts the
     * same as no stream, and checkArea validates subType, x, y and width before anything is
     * created. Vector data goes through insertImage, sized from the sheet layout; anything else,
     * null included, becomes a PictureShape with the bytes attached. Both paths end with
     * setCellRange on the same four values.
     */
    PictureShape addImage(int subType, int x, int y, int width, DataStream stream) throws Exception
    {
        if (this.isInGroup())
        {
            return null;
        }

        byte[] data = stream == null ? null : StreamUtil.readAll(stream, false);
        if (data != null && data.length == 0)
            data = null;
        ScalingAwareElement.checkArea(subType, x, y, width);

        PictureShape result;
        if (data != null && ImageFormats.isVectorImage(data))
        {
            // The width is the column layout's getWidth(x, width - 1) and the height the row
            // layout's getHeight(subType, y - 1). Passed positionally, insertImage receives x as
            // its y, the row height as its height and width_3 as its previewImageDataType, with
            // the data as preview bytes and no imageData.
            int width_3 = this.getStorage().getLayout().columns.getWidth(x, width - 1);
            result = this.insertImage(subType, 0, x, 0,
                    this.getStorage().getLayout().getRowInfo().rows.getHeight(subType, y - 1),
                    width_3,
                    data, null);
        }
        else
        {
            result = new PictureShape(this);
            result.setBlipIndex(this.attach(
                    result,
                    data));
            this.sheet.getPictures().add(result);
        }

        result.setCellRange(subType, x, y, width);
        return result;
    }

    /**
     * width and height are percentages of the image's own size, rounded half up: a 200 by 100
     * image at 50 and 150 gives 100 by 150. Zero or negative percentages throw FormulaException
     * code 6 before anything is attached, and an empty stream counts as no data.
     */
    PictureShape addScaledImage(
            int subType, int x,
            DataStream stream,
            int width, int height) throws Exception
    {
        byte[] data = stream == null ? null : StreamUtil.readAll(stream, false);
        if (data != null && data.length == 0)
            data = null;
        if (width <= 0 || height <= 0)
            throw new FormulaException(6, "Scale of image should be larger than 0.");

        if (data != null && ImageFormats.isVectorImage(data))
        {
            // The vector size comes from decoding with -1 and -1 and measuring the result. The
            // scaled pair then goes to insertImage as its height and previewImageDataType
            // arguments, as in addImage.
            ImageSize imageSize = ImageUtil.getSize(
                    ImageUtil.decode(data, -1, -1));
            width = (int) (imageSize.getWidth() * width / 100.0F + 0.5);
            height = (int) (imageSize.getHeight() * height / 100.0F + 0.5);
            PictureShape svgResult = this.insertImage(subType, 0, x, 0,
                    height, width, data, null);

            return svgResult;
        }
        else
        {
            // Only on the raster path does checkCell validate the target before the picture is
            // created and listed.
            ScalingAwareElement.checkCell(subType, x);

            PictureShape result = new PictureShape(this);
            result.setBlipIndex(this.attach(
                    result,
                    data));
            this.sheet.getPictures().add(result);

            // lay.first scales with width and lay.second with height; when no size is known, the
            // anchor gets 0 and 0 instead.
            layoutHelper lay = result.getImageSize();
            if (lay != null)
            {
                width = (int) (lay.first * width / 100.0F + 0.5);
                height = (int) (lay.second * height / 100.0F + 0.5);
            }
            else
            {
                height = 0;
                width = 0;
            }
            result.setAnchor(subType, 0, x, 0,
                    height, width);

            return result;
        }
    }

    /**
     * Pure pass-through to insertImage with the argument order unchanged.
     */
    public PictureShape addImageWithPreview(
            int subType, int x, int y,
            int width, int height, int previewImageDataType,
            byte[] previewImageData,
            byte[] imageData
            ) throws Exception
    {
        return this.insertImage(subType, x, y,
                width, height, previewImageDataType, previewImageData, imageData);
    }

    /**
     * Attaches the full image when imageData is given; otherwise it decodes previewImageData using
     * previewImageDataType and height, and falls back to the raw preview bytes if decoding yields
     * null. When data was obtained, the preview bytes are also stored separately in the cache
     * store, and the blip info gets id "0" plus the returned key.
     */
    public PictureShape insertImage(
            int subType, int x, int y, int width, int height,
            int previewImageDataType, byte[] previewImageData, byte[] imageData
            )
            throws Exception
    {
        byte[] data = imageData;
        if (data == null)
            data = ImageUtil.decode(previewImageData, previewImageDataType, height);

        PictureShape result = new PictureShape(this);
        result.setBlipIndex(this.attach(
                result,
                data == null ? previewImageData : data));
        result.getImageSize();
        // When both height and previewImageDataType are negative, the real pixel size replaces
        // them: with -1 and -1 and a 640 by 480 image, setAnchor gets height 480 and 640 as its
        // sixth argument.
        if (height < 0 && previewImageDataType < 0 && data != null)
        {
            ImageSize im = ImageUtil.getSize(data);
            previewImageDataType = im.getWidth();
            height = im.getHeight();
        }
        result.setAnchor(subType, x, y, width, height, previewImageDataType);
        this.sheet.getPictures().add(result);

        if (data != null)
        {
            result.getBlipInfo().blipId = "0";
            result.getBlipInfo().dataKey = this.cache.getStore().storeImage(previewImageData, null);
        }
        return result;
    }

    /**
     * Returns null inside a group. Otherwise checkCell validates the cell, and the object is
     * attached with or without bytes, given placement type 1, anchored, numbered from the
     * document-wide oleObjectCounter and listed with the sheet's OLE objects.
     */
    public Strings addOleObject(int subType, int obj, int x, int y, int width, int height, byte[] data)
    {
        if (this.isInGroup())
        {
            return null;
        }
        ScalingAwareElement.checkCell(subType, x);
        Strings result = new Strings(this);
        if (data != null)
        {
            result.setBlipIndex(
                    this.attach(
                            result,
                            data));
        }
        else
        {
            // Without data, the object is still numbered and appended through attach, but the
            // returned blip index is dropped and setBlipIndex is not called.
            this.attach(result, (byte[]) null);
        }
        result.getProperties().getPlacement().setType(1);

        result.setAnchor(subType, obj, x, y, width, height);
        // The counter is shared with createFromRecord and incremented before use, so each new
        // object gets one more than the last one numbered in the document.
        this.getDocument().oleObjectCounter++;
        result.setObjectId(this.getDocument().oleObjectCounter);
        this.sheet.getOleObjects().add(result);

        return result;
    }

    int getIdCounter()
    {
        return this.idCounter;
    }

    void setIdCounter(int val)
    {
        // Keeps only the low 16 bits: 70000 is stored as 4464 and 65536 as 0, so the next attached
        // shape would get 4465 or 1.
        this.idCounter = (val) & 0xFFFF;
    }

    /**
     * Type-25 shapes, which are tied to CellPosition entries in the sheet's notes, are ignored
     * here; all other shapes go through removeElement.
     */
    public void removeShape(ViewContext elem)
    {
        if (elem.getType() == 25)
            return;
        removeElement(elem);
    }

    /**
     * Copies each top-level shape of source whose row span lies entirely within the count rows
     * starting at rowIndex, moving it by targetPosition - rowIndex rows. Copying a collection onto
     * itself at the same position does nothing; the same position from another collection still
     * copies, with a shift of 0.
     */
    void copyRange(
            FillSourceAlt source,
            int rowIndex, int targetPosition,
            int count, CopyOptions options) throws Exception
    {
        if (rowIndex == targetPosition)
        {
            if (source == this)
                return;
        }

        int startRow = rowIndex;
        // With rowIndex 5 and count 4, the window is rows 5 to 8, and a targetPosition of 20 gives
        // diff 15.
        int endRow = rowIndex + count - 1;
        int diff = targetPosition - rowIndex;

        double length;
        double width;
        boolean drawFromRight;
        boolean drawFromBottom;

        ViewContext element;

        ShapeGroup shapeGroup = null;
        int shapeCount = source.getCount();
        int i;
        for (i = 0; i < shapeCount; i++)
        {
            element = source.getItem(i);

            length = element.getWidth();
            width = element.getHeight();
            drawFromRight = element.isGroupChild();
            // Double.MIN_VALUE is the smallest positive double, so this skips shapes with zero or
            // negative width or height. Group children are skipped too, since copyShape copies
            // them along with their group.
            if (length < Double.MIN_VALUE
                    || width < Double.MIN_VALUE
                    || drawFromRight)
                continue;

            // Type-25 shapes are not copied as shapes. A note whose cell row falls in the window
            // gets a new entry in this sheet's notes at the shifted row and the same column,
            // copies the source cell's data and takes the shape's width and height; notes outside
            // the window are skipped.
            if (element.getType() == 25)
            {
                Worksheet2 op = (Worksheet2) element;
                CellPosition cf = op.getPosition();
                if (cf.getRow() >= rowIndex && cf.getRow() < rowIndex + count)
                {
                    int opIndex = this.getStorage().getNotes().add(targetPosition + cf.getRow() - rowIndex,
                            cf.getColumn());
                    CellPosition ch = this.getStorage().getNotes().get(opIndex);
                    ch.copyFrom(cf, options);
                    ch.getShape().setWidth(op.getWidth());
                    ch.getShape().setHeight(op.getHeight());
                }
                continue;
            }
            else
            {
                // Shapes with placement type 0 are never copied by row range.
                drawFromBottom = element.getPlacementType() != 0;
                if (!drawFromBottom)
                    continue;
            }
            // The effective span trims edge rows the anchors do not really cover. A top anchor at
            // the end of row 4 counts from row 5, and a bottom anchor at offset 0 in row 9 counts
            // to row 8, so with the window above such a shape is copied.
            int topRow = element.getTopRow();
            int bottomRow = element.getBottomRow();
            int ro = topRow;
            if (element.getTopOffsetKind() == AnchorOffsetType.CELL_END)
                ro++;
            int cu = bottomRow;
            if (element.getBottomOffset() == 0)
                cu--;
            if (ro < startRow || cu > endRow)
                continue;

            // shapeGroup stays null, so copies made here are never added to a group.
            ViewContext newElem = this.copyShape(element, shapeGroup, options);
            // Some shape types are not copied and give no result.
            if (newElem == null)
                continue;
            // Placement type 1 moves only the top row and type 2 moves both rows; any other type
            // keeps the rows copied from the source. With diff 15, a type-2 shape spanning rows 4
            // to 9 ends at rows 19 to 24.
            switch (newElem.getPlacementType())
            {
                case 1:
                    newElem.getProperties().getPlacement().setTopRow(topRow + diff);
                    break;
                case 2:
                    newElem.getProperties().getPlacement().setTopRow(topRow + diff);
                    newElem.getProperties().getPlacement().setBottomRow(bottomRow + diff);
                    break;
            }
        }

    }

    /**
     * Copies all top-level shapes of elements into this collection. The copy is direct when this
     * collection is empty and either identity is kept, or both share a workbook and are both, or
     * both not, group collections; only a direct copy shares the children list. data is shared in
     * every case, and name is taken only with keepIdentity.
     */
    void copyFrom(FillSourceAlt elements, CopyOptions opt) throws Exception
    {
        boolean isEmpty = this.getCount() == 0;
        boolean direct = isEmpty
                && (opt.keepIdentity()
                || ((this.workbook == elements.workbook)
                && (this.isInGroup() == elements.isInGroup())));
        if (isEmpty && direct)
            this.children = elements.children;

        this.data = elements.data;
        if (opt.keepIdentity())
            this.name = elements.name;

        for (ViewContext srcElem : (Iterable<ViewContext>) elements)
        {
            // Group children are skipped because copyShape copies them with their group.
            if (srcElem.isGroupChild())
                continue;

            // Type-29 shapes are recreated only on a direct copy with a non-transient tag, and
            // only the tag's name and value carry over; otherwise they are dropped. A shape with
            // placement becomes a type-29 ViewContext through createShape2; one without placement
            // becomes a Resolution, since addShapeByType has no case for 29.
            if (srcElem.getType() == 29)
            {
                if (direct
                        && srcElem.tag != null
                        && srcElem.tag.isTransient == false)
                {
                    ViewContext result = srcElem.hasPlacement()
                            ? this.createShape2(29, 1, 0, 0, 0, 0)
                            : this.addShapeByType(29, 0, 0, 0, 0, 0, 0);
                    result.tag = new ShapeTag();
                    result.tag.name = srcElem.tag.name;
                    result.tag.value = srcElem.tag.value;
                }
                continue;
            }
            // An exception from copyShape propagates and leaves the shapes copied so far in this
            // collection.
            copyShape(srcElem, null, opt);
        }
    }

    /**
     * Builds a new shape of the source's class owned by this collection, copies the source into it
     * and attaches it, then adjusts data binding and id across workbooks and links the copy to
     * parent. The order of attachElement and copyFrom differs by case; attachElement numbers a
     * shape only while its id is 0, so where copying comes first, an id already set during
     * copyFrom is kept.
     */
    ViewContext copyShape(ViewContext srcElem, ShapeGroup parent, CopyOptions options) throws Exception
    {
        ViewContext result = null;
        switch (srcElem.getType())
        {
            case 0:
                {
                    ShapeGroup srcChart = (ShapeGroup) srcElem;
                    ShapeGroup chart = new ShapeGroup(this);
                    result = chart;
                    this.attachElement(result);
                    chart.copyFrom(srcChart, options);

                    // Children are copied recursively with the new group as parent, so each is
                    // attached to this collection and added to the group; a source without
                    // children leaves the copy with reset children.
                    ViewContext[] ch = srcChart.getChildren();
                    if (ch == null || ch.length == 0)
                    {
                        chart.resetChildren();
                    }
                    else
                    {
                        for (ViewContext innerElem : ch)
                            this.copyShape(innerElem, chart, options);
                    }
                    break;
                }
            case 1:
                {
                    EmptyShape line = (EmptyShape) srcElem;
                    EmptyShape line2 = new EmptyShape(this);
                    result = line2;
                    line2.copyFrom(line, options);
                    this.attachElement(result);
                    break;
                }
            case 2:
                {
                    FreeformShape path = (FreeformShape) srcElem;
                    FreeformShape path2 = new FreeformShape(this);
                    result = path2;
                    path2.copyFrom(path, options);
                    this.attachElement(result);
                    break;
                }
            case 3:
                {
                    PathShape picture = (PathShape) srcElem;
                    PathShape picture2 = new PathShape(this);
                    result = picture2;
                    picture2.copyFrom(picture, options);
                    this.attachElement(result);
                    break;
                }
            case 4:
                {
                    Arrays2 rect = (Arrays2) srcElem;
                    Arrays2 rect2 = new Arrays2(this);
                    result = rect2;
                    rect2.copyFrom(rect, options);
                    this.attachElement(result);
                    break;
                }
            case 5:
                {
                    // The chart shape comes wrapped in a DrawingShape built on the sheet. The
                    // wrapper goes to the sheet's chart list only outside a group, and the wrapped
                    // shape is what gets attached and returned.
                    DrawingShape inputForm = new DrawingShape(this.sheet);
                    inputForm.getShape().copyFrom((InputSource2) srcElem, options);
                    result = inputForm.getShape();
                    this.attachElement(inputForm.getShape());
                    if (!this.isInGroup())
                    {
                        this.sheet.getCharts().add(inputForm);
                    }
                    break;
                }
            case 6:
                {
                    ShapeSink segment = (ShapeSink) srcElem;
                    ShapeSink segment2 = new ShapeSink(this);
                    result = segment2;
                    this.attachElement(result);
                    segment2.copyFrom(segment, options);
                    // Sinks, pictures and OLE objects are entered in their sheet-level lists only
                    // when this collection is not a group's.
                    if (!this.isInGroup())
                    {
                        this.sheet.getSinks().add(segment2);
                    }
                    break;
                }
            case 7:
                {
                    PolygonShape prim = (PolygonShape) srcElem;
                    PolygonShape prim2 = new PolygonShape(this);
                    result = prim2;
                    this.attachElement(result);
                    prim2.copyFrom(prim, options);
                    break;
                }
            case 8:
                {
                    PictureShape picture = (PictureShape) srcElem;
                    PictureShape picture2 = new PictureShape(this);
                    this.attachElement(picture2);
                    result = picture2;
                    picture2.copyFrom(picture, options);
                    if (!this.isInGroup())
                    {
                        this.sheet.getPictures().add(picture2);
                    }
                    break;
                }
            case 9:
                {
                    OfficeArtShape shape_cl6 = (OfficeArtShape) srcElem;
                    OfficeArtShape shape_cl6FA = new OfficeArtShape(this);
                    result = shape_cl6FA;
                    shape_cl6FA.copyFrom(shape_cl6, options);
                    this.attachElement(result);
                    break;
                }
            case 11:
                {
                    Segment textBox = (Segment) srcElem;
                    Segment textBox2 = new Segment(this);
                    result = textBox2;

                    this.attachElement(result);
                    textBox2.copyFrom(textBox, options);

                    // The segment is listed with the sheet found at this sheet's index in this
                    // collection's workbook.
                    this.workbook.getSheet(this.sheet.getIndex()).getSegments().add(textBox2);
                    break;
                }
            case 12:
                {
                    ChartRecord borderLine = (ChartRecord) srcElem;
                    ChartRecord borderLine2 = new ChartRecord(this);
                    result = borderLine2;
                    this.attachElement(result);
                    borderLine2.copyFrom(borderLine, options);
                    break;
                }
            case 14:
                {
                    CurveShape openLine = (CurveShape) srcElem;
                    CurveShape openLine2 = new CurveShape(this);
                    result = openLine2;
                    this.attachElement(result);
                    openLine2.copyFrom(openLine, options);
                    break;
                }
            case 16:
                {
                    ParagraphMark hTMLShape = (ParagraphMark) srcElem;
                    ParagraphMark hTMLShape2 = new ParagraphMark(this);
                    result = hTMLShape2;
                    this.attachElement(result);
                    hTMLShape2.copyFrom(hTMLShape, options);
                    break;
                }
            case 17:
                {
                    FrameRecordExt frRect = (FrameRecordExt) srcElem;
                    FrameRecordExt frRect2 = new FrameRecordExt(this);
                    result = frRect2;

                    this.attachElement(result);
                    frRect2.copyFrom(frRect, options);
                    break;
                }
            case 18:
                {
                    FrameRecord polyline = (FrameRecord) srcElem;
                    FrameRecord polyline2 = new FrameRecord(this);
                    result = polyline2;

                    this.attachElement(result);
                    polyline2.copyFrom(polyline, options);
                    break;
                }
            case 19:
                {
                    BoolRecord shape = (BoolRecord) srcElem;
                    BoolRecord shape2 = new BoolRecord(this);
                    result = shape2;

                    this.attachElement(result);
                    shape2.copyFrom(shape, options);
                    break;
                }
            case 20:
                {
                    SeriesRecord t = (SeriesRecord) srcElem;
                    SeriesRecord t2 = new SeriesRecord(this);
                    result = t2;

                    this.attachElement(result);
                    t2.copyFrom(t, options);
                    break;
                }
            case 24:
                {
                    Strings oleObject = (Strings) srcElem;
                    Strings oleObject2 = new Strings(this);
                    result = oleObject2;

                    oleObject2.copyFrom(oleObject, options);
                    this.attachElement(result);

                    if (!this.isInGroup())
                    {
                        this.sheet.getOleObjects().add(oleObject2);
                    }
                    break;
                }
            case 25:
                {
                    CellPosition grField = ((Worksheet2) srcElem).getPosition();
                    // A note copy gets a new CellPosition in this sheet's notes at the source's
                    // row and column. Its shape is copied and attached, and the position is added
                    // to the sheet's notes only outside a group.
                    CellPosition grField2 = new CellPosition(
                            this.getStorage().getNotes()
                            , grField.getRow(), grField.getColumn());
                    grField2.getShape().copyFrom((Worksheet2) srcElem, options);

                    result = grField2.getShape();
                    this.attachElement(grField2.getShape());
                    if (!this.isInGroup())
                    {
                        this.sheet.getNotes().add(grField2);
                    }
                    break;
                }
            case 30:
                {
                    Resolution srcShape = ((Resolution) srcElem);
                    Resolution shapeCopy = new Resolution(this);
                    result = shapeCopy;

                    shapeCopy.copyFrom(srcShape, options);

                    // A copied Resolution stays out of the item list when the source is a group
                    // child and the copy has placement; it can still be added to parent below.
                    if (!srcShape.isGroupChild() || !shapeCopy.hasPlacement())
                    {
                        this.attachElement(result);
                    }
                    break;
                }
            case 31:
                {
                    AnnotationShape annotation = (AnnotationShape) srcElem;
                    AnnotationShape annotation2 = new AnnotationShape(this, null);
                    result = annotation2;
                    this.attachElement(result);
                    annotation2.copyFrom(annotation, options);
                    break;
                }
            case 32:
                {
                    // Type 32 is not copied: null returns before any attach, id adjustment or
                    // parent link, and copyRange skips such results.
                    return null;
                }
            case 33:
                {
                    ControlShape control = (ControlShape) srcElem;
                    ControlShape control2 = new ControlShape(this);
                    result = control2;
                    this.attachElement(result);
                    control2.copyFrom(control, options);
                    break;
                }
            case 34:
                {
                    FormControlShape formControl = (FormControlShape) srcElem;
                    FormControlShape formControl2 = new FormControlShape(this);
                    result = formControl2;
                    this.attachElement(result);
                    formControl2.copyFrom(formControl, options);
                    break;
                }
            case 35:
                {
                    ExtensionShape extension = (ExtensionShape) srcElem;
                    ExtensionShape extension2 = new ExtensionShape(this, null);
                    result = extension2;
                    this.attachElement(result);
                    extension2.copyFrom(extension, options);
                    break;
                }
            default:
                {
                    // Any other type becomes a generic ViewContext that carries the source's type
                    // code.
                    result = new ViewContext(this, srcElem.getType(), this);
                    result.copyFrom(srcElem, options);
                    this.attachElement(result);
                    break;
                }
        }

        // Both adjustments apply only when the source shape's workbook differs from this document:
        // without keepIdentity, the copy loses its binding source; with it, the copy takes the
        // source's id.
        if (this.getDocument() != srcElem.getWorkbook()
                && result.getDataBinding() != null
                && !options.keepIdentity())
        {
            result.getDataBinding().source = null;
        }

        if (this.getDocument() != srcElem.getWorkbook()
                && options.keepIdentity()
                && srcElem.getId() != result.getId())
        {
            // idCounter is raised to a preserved id so later attachments start above it: a counter
            // of 3 and a source id of 10 give id 10, counter 10, and 11 for the next new shape.
            result.setId(srcElem.getId());
            if (this.idCounter < result.getId())
                this.idCounter = result.getId();
        }

        // The parent link is made last, after the id is final.
        if (parent != null)
            parent.addChild(result);
        return result;
    }

    /**
     * Moves the given shapes into group. All of them are flagged as in-group first, then each
     * client anchor, read as relative to the group, is shifted by the group's left and top. A
     * group at 100 and 50 with anchor values 10, 20, 30 and 40 gives setBounds arguments 110, 70,
     * 30 and 40 before the shape is added as a child.
     */
    void offsetShapes(ShapeGroup group, ViewContext[] objIds)
    {
        for (int i = 0; i < objIds.length; ++i)
        {
            objIds[i].getProperties().getGroupInfo().setInGroup(true);
        }

        double left = group.getBounds().left;
        double top = group.getBounds().top;
        for (int i = 0; i < objIds.length; ++i)
        {
            double[] controlAnchors = objIds[i].getClientAnchor().toArray();
            objIds[i].setBounds(0, false,
                    controlAnchors[0] + left,
                    controlAnchors[1] + top, controlAnchors[2], controlAnchors[3]);
            group.addChild(objIds[i]);
        }

    }

    @Override
    public void removeAt(int index)
    {
        // Goes through removeElement, so links, sheet lists and blips are updated; removeShapeAt
        // does the same.
        this.removeElement(this.getItem(index));
    }

    /**
     * Same as removeShape, so type-25 shapes stay; removeAt has no such exception.
     */
    public void deleteShape(ViewContext shape)
    {
        removeShape(shape);
    }

    /**
     * Empties the item list and releases the cache's count. Only a collection outside a group also
     * empties the sheet's chart, picture, sink, segment and OLE object lists and resets its notes.
     * The link and blip handling of removeElement does not run here.
     */
    @Override
    public void clear()
    {
        this.clearElements();

        if (!this.isInGroup())
        {
            this.getStorage().getCharts().clear();
            this.getStorage().getPictures().clear();
            this.getStorage().getSinks().clear();
            this.getStorage().getSegments().clear();
            this.getStorage().getOleObjects().clear();
            this.getStorage().getNotes().reset();
        }
    }

    void clearElements()
    {
        // The count is read before clearing, so release receives the number of shapes dropped, for
        // example 7 for seven shapes.
        int count = items.size();
        items.clear();
        this.getCache().release(count);
    }

    void removeShapeAt(int index)
    {
        this.removeElement(this.getItem(index));
    }

    /**
     * Renumbers the item indexes held in each shape's link, start and end, where -1 means none,
     * after delta entries are removed at HaloLevel or inserted before it.
     */
    private void adjustLinks(int HaloLevel, int delta)
    {
        if (delta == 0)
        {
            return;
        }
        if (delta < 0)
        {
            // For a removal, HaloLevel through endIndex are the dropped entries: HaloLevel 3 and
            // delta -2 give endIndex 4. Links to 3 or 4 become -1, links above 4 drop by 2 (6
            // becomes 4), links below 3 stay, and the shapes at 3 and 4 themselves are not
            // visited.
            int endIndex = HaloLevel - delta - 1;
            for (int i = 0; i < this.getCount(); i++)
            {
                if (i < HaloLevel
                        || i > endIndex)
                {
                    ShapeLink l = this.getItem(i).link;
                    if (l != null)
                    {
                        if (l.start != -1 && l.start >= HaloLevel)
                        {
                            if (l.start > endIndex)
                            {
                                l.start += delta;
                                if (l.start < 0)
                                {
                                    l.start = -1;
                                }
                            }
                            else
                            {
                                l.start = -1;
                            }
                        }
                        if (l.end != -1 && l.end >= HaloLevel)
                        {
                            if (l.end > endIndex)
                            {
                                l.end += delta;
                                if (l.end < 0)
                                {
                                    l.end = -1;
                                }
                            }
                            else
                            {
                                l.end = -1;
                            }
                        }
                    }
                }
            }
            return;
        }
        // For an insertion, every link at or above HaloLevel moves up: HaloLevel 2 and delta 1
        // turn 5 into 6 and leave 1.
        for (int j = 0; j < this.getCount(); j++)
        {
            ShapeLink l = this.getItem(j).link;
            if (l != null)
            {
                if (l.start != -1 && l.start >= HaloLevel)
                {
                    l.start += delta;
                }
                if (l.end != -1 && l.end >= HaloLevel)
                {
                    l.end += delta;
                }
            }
        }
    }

    void deleteIndex(int index)
    {
        // Links are adjusted first, while the indexes still describe the old order, and only then
        // is the entry dropped. Unlike removeElement, this touches no sheet list, group or blip.
        this.adjustLinks(index, -1);
        items.remove(index);
    }

    void insertAt(int index, ViewContext shape)
    {
        // An index at or past the end appends: with 3 shapes, index 7 puts the shape at 3. No id
        // is assigned and no links are shifted.
        if (index >= this.getCount())
            ListHelper.add(
                    items, shape);
        else
            items.add(index, shape);
    }

    void detach(ViewContext shape)
    {
        // Drops the shape from the item list only; links, sheet lists and the cache stay as they
        // were.
        items.remove(shape);
    }

    /**
     * Removes at most one shape, the first with that id; the loop ends right after the removal, so
     * iteration does not continue over the changed list.
     */
    void removeById(int main_id)
    {
        for (ViewContext shape : (Iterable<ViewContext>) this)
        {
            if (shape.getId() == main_id)
            {
                this.removeElement(shape);
                break;
            }
        }
    }

    /**
     * Hands effect and objId to every shape in list order.
     */
    void applyEffect(DrawingEffect effect,
            int objId)
    {
        Iterator h = this.iterator();
        while (h.hasNext())
            ((ViewContext) h.next()).applyEffect(effect, objId);
    }

    /// <summary>
    /// Removes shapes that lie inside the specified bounds; when
    /// processInputForms is set, only shapes of type 25 are removed.
    /// </summary>
    void removeByBounds(int left, int top, int right, int bottom,
            boolean processInputForms)
    {
        // Walks from the last index down, so removing item i never shifts an index still to be
        // visited. Afterwards the sheet's notes are compacted, even when nothing was removed.
        int i = this.getCount() - 1;
        while (i > -1)
        {
            if (processInputForms)
            {
                if (this.getItem(i).getType() == 25
                        && this.getItem(i).isInside(left, top,
                                right, bottom))
                {
                    this.removeAt(i);
                }
            }
            else
            {
                if (this.getItem(i).isInside(left, top,
                        right, bottom))
                {
                    this.removeAt(i);
                }
            }
            i--;
        }
        this.sheet.getNotes().compact();
    }

    /**
     * Counterpart of applyEffect, calling revertEffect on every shape in list order.
     */
    void applyReverseEffect(DrawingEffect effect,
            int objId)
    {
        Iterator h = this.iterator();
        while (h.hasNext())
            ((ViewContext) h.next()).revertEffect(effect, objId);
    }

    /// <summary>
    /// Remove any shapes that intersect with the specified rect.
    /// </summary>
    void removeIntersecting(int left, int top, int right, int bottom)
    {
        // Walks backwards for the same reason as removeByBounds, but applies no type filter and
        // leaves the notes uncompacted.
        int i = this.getCount() - 1;
        while (i > -1)
        {
            if (this.getItem(i).intersects(left, top,
                    right, bottom))
            {
                this.removeAt(i);
            }
            i--;
        }
    }

    /**
     * Links to the removed index become -1 and links above it drop by one: removing index 2 turns
     * 2 into -1 and 5 into 4, and leaves 1.
     */
    private void fixLinksAfterRemove(ViewContext elem)
    {
        int index = elem.getIndex();

        Iterator h = this.iterator();
        while (h.hasNext())
        {
            ShapeLink r = ((ViewContext) h.next()).link;
            if (r != null)
            {
                if (r.start == index)
                {
                    r.start = -1;
                }
                else if (r.start > index)
                {
                    --r.start;
                }

                if (r.end == index)
                {
                    r.end = -1;
                }
                else if (r.end > index)
                {
                    --r.end;
                }
            }
        }
    }

    /**
     * Removes a shape together with everything tied to it: a group's children first, recursively,
     * then the shape's entry in its parent group's child list, links pointing at it, its list
     * entry and, for a sheet-owned collection, its entry in the matching sheet-level list. When a
     * group child leaves and its group has no children left, the group is removed as well.
     */
    void removeElement(ViewContext element)
    {
        if (element.isGroup())
        {
            ShapeGroup group = (ShapeGroup) element;
            ViewContext[] children = group.getChildren();
            if (children != null && children.length != 0)
            {
                for (ViewContext subSubElement : children)
                    this.removeElement(subSubElement);
            }
        }

        if (element.isGroupChild())
        {
            ShapeGroup group = element.getParentGroup();
            if (group.getChildList() != null)
                for (int i = 0; i < group.getChildList().size(); i++)
                    if (group.getChildList().get(i) == element)
                    {
                        group.getChildList().remove(i);
                        break;
                    }
        }

        // Called before items.remove, so the index it reads is taken while the shape is still
        // listed.
        fixLinksAfterRemove(element);

        items.remove(element);
        // Sheet-level cleanup runs only when the owner is a Worksheet3; other owners skip it.
        // Pictures also give up their blip through removeFrame, and type 20 lowers the cache's
        // series counter by one.
        if (this.owner instanceof Worksheet3)
            switch (element.getType())
            {
                case 5:
                    this.sheet.getCharts().remove(((InputSource2) element).getChart());
                    break;
                case 6:
                    this.sheet.getSinks().remove((ShapeSink) element);
                    break;
                case 25:
                    this.sheet.getNotes().remove(((Worksheet2) element).getPosition());
                    break;
                case 24:
                    this.sheet.getOleObjects().remove((Strings) element);
                    break;
                case 11:
                    this.sheet.getSegments().remove((Segment) element);
                    break;
                case 8:
                    PictureShape image = (PictureShape) element;
                    this.sheet.getPictures().remove(image);
                    this.removeFrame(image.getBlipIndex());
                    break;
                case 20:
                    this.getCache().getSeriesCounter().setValue(this.getCache().getSeriesCounter().getValue() - 1);
                    break;
            }
        if (element.isGroupChild())
        {
            ShapeGroup group = element.getParentGroup();
            if (group.getChildList() == null || group.getChildList().size() == 0)
            {
                removeElement(group);
            }
        }
    }

    /**
     * frameType is a 1-based blip index, with 0 meaning no blip. A blip still used by a sheet or
     * the workbook registry is cleared to -1, so later indexes keep their positions. An unused one
     * inside the list is removed and the references above it shifted; removing index 3, for
     * example, deletes store entry 2. An index beyond the list does nothing.
     */
    void removeFrame(int frameType)
    {
        if (frameType == 0)
            return;

        if (isFrameUsed(frameType))
        {
            // Still referenced elsewhere: only clear the slot.
            this.getCache().getStore().getBlips().set(frameType - 1, -1);
        }
        else if (frameType <= this.getCache().getStore().getBlips().getCount())
        {
            this.getCache().getStore().getBlips().removeAt(frameType - 1);
            this.updateFrameRefs(frameType);
        }
    }

    /**
     * Checks the frame lists of every sheet in the document that has frame data and a non-empty
     * list, then the workbook's frame registry, which takes the 0-based index. Shapes in this
     * collection are not consulted here; hasReference does that.
     */
    boolean isFrameUsed(int frameType)
    {
        Worksheet3 itemSheet;
        for (int i1 = 0; i1 < this.getDocument().getCount(); i1++)
        {
            itemSheet = this.getDocument().getSheet(i1);
            if (itemSheet.getFrameData() != null
                    && itemSheet.getFrames().getCount() > 0)
            {
                if (itemSheet.getFrames().contains(frameType))
                {
                    return true;
                }
            }
        }

        if (this.workbook.frameRegistry != null
                && this.workbook.frameRegistry.isUsed(frameType - 1))
        {
            return true;
        }
        return false;
    }

    /**
     * True only for a linked formula whose expression kind is 4 and whose 0-based reference index
     * is one less than Form: index 2 matches Form 3.
     */
    boolean isLinkedTo(int Form, ViewContext elem)
    {
        if (elem.linkedFormula != null && elem.linkedFormula.expression != null
                && elem.linkedFormula.expression.getKind() == 4)
        {
            FormulaReference tokenRef = (elem.getFormula().getReference());
            if (tokenRef.index + 1 == Form)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether any shape here refers to the 1-based blip index. Charts ask their chart.
     * Types 8, 24, 34 and 30 check property 16644 (0 meaning unset) and their linked formula, and
     * pictures also check a linked blip whose 0-based index plus one matches. Every other type
     * checks only its linked formula. The first match returns true.
     */
    boolean hasReference(int frameType)
    {
        for (ViewContext elem : (Iterable<ViewContext>) this)
        {
            switch (elem.getType())
            {
                case 5:
                    if (((InputSource2) elem).getChart().usesFrame(frameType))
                    {
                        return true;
                    }
                    break;
                case 8:
                case 24:
                case 34:
                case 30:
                    int FormIdx = elem.getProperties().getPropertyTable().getInt(
                            16644,
                            0);
                    if (FormIdx != 0
                            && FormIdx == frameType)
                    {
                        return true;
                    }
                    if (this.isLinkedTo(frameType, elem))
                    {
                        return true;
                    }

                    if (elem.getType() == 8)
                    {
                        PictureShape shapeFrameImage = TypeHelper.cast(elem, PictureShape.class);

                        if (shapeFrameImage.isLinked()
                                && shapeFrameImage.linkedBlip.index != -1
                                && shapeFrameImage.linkedBlip.index + 1 == frameType)
                        {

                            return true;
                        }
                    }
                    break;
                default:
                    if (this.isLinkedTo(frameType, elem))
                    {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Runs after the blip at 1-based frameType has been taken out of the store. Each sheet with a
     * non-empty frame list shifts its references, then the document's registry is told the 0-based
     * index, for example 2 for frameType 3.
     */
    void updateFrameRefs(int frameType)
    {
        Worksheet3 itemSheet;
        for (int i1 = 0; i1 < this.getDocument().getCount(); i1++)
        {
            itemSheet = this.getDocument().getSheet(i1);
            if (itemSheet.getFrameData() != null
                    && itemSheet.getFrames().getCount() > 0)
            {
                itemSheet.getFrames().shiftAfterRemove(frameType);
            }
        }

        if (this.getDocument().frameRegistry != null)
            this.getDocument().frameRegistry.onRemoved(frameType - 1);
    }

    /**
     * Decrements a kind-4 formula reference whose 1-based value is at least frameType: with
     * frameType 3, index 2 (value 3) becomes 1 and index 1 stays, and -1 is left alone. The
     * comparison includes equality, unlike the property and linked-blip checks in adjustIndices.
     */
    private void shiftLinkIndex(int frameType, ViewContext elem)
    {
        if (elem.linkedFormula != null && elem.linkedFormula.expression != null
                && elem.linkedFormula.expression.getKind() == 4)
        {
            FormulaReference r = elem.getFormula().getReference();
            if (r.index != -1 && r.index + 1 >= frameType)
                r.index--;
        }
    }

    /**
     * Shifts every 1-based blip reference above frameType down by one, following the same type
     * cases as hasReference. With frameType 3, property 16644 at 5 becomes 4 while 3 and the unset
     * 0 stay, and a picture's linked blip index 3 (value 4) becomes 2.
     */
    void adjustIndices(int frameType)
    {
        for (ViewContext shape : (Iterable<ViewContext>) this)
        {
            switch (shape.getType())
            {
                case 5:
                    ((InputSource2) shape).getChart().shiftFrames(frameType);
                    break;
                case 8:
                case 24:
                case 34:
                case 30:
                    int FormIdx = shape.getProperties().getPropertyTable().getInt(
                            16644,
                            0);
                    if (FormIdx != 0
                            && FormIdx > frameType)
                    {
                        shape.getProperties().getPropertyTable().set(
                                16644,
                                0, Integer.valueOf(FormIdx - 1));
                    }

                    this.shiftLinkIndex(frameType, shape);

                    if (shape.getType() == 8)
                    {
                        PictureShape shapeFrameImage =
                                TypeHelper.cast(shape, PictureShape.class);

                        if (shapeFrameImage.isLinked()
                                && shapeFrameImage.linkedBlip.index != -1
                                && shapeFrameImage.linkedBlip.index + 1 > frameType)
                        {
                            shapeFrameImage.linkedBlip.index--;
                        }
                    }
                    break;
                default:
                    this.shiftLinkIndex(frameType, shape);
                    break;
            }
        }
    }

    /**
     * Only a shape with id 0 is numbered and has its data handed to the cache, whose result is the
     * returned blip index; a shape that already has an id gets 0 and its data is not stored.
     * Either way, the shape is appended to the item list.
     */
    int attach(ViewContext shape, byte[] data)
    {
        int blipId = 0;
        if (shape.getId() == 0)
        {
            ++this.idCounter;
            shape.setId(this.idCounter);
            blipId = this.cache.attach(shape, data);
        }

        ListHelper.add(items, shape);
        return blipId;
    }

    /**
     * Same numbering rule as attach, with cache.register in place of storing data; with idCounter
     * at 4, a new shape gets id 5.
     */
    void attachElement(ViewContext element)
    {
        if (element.getId() == 0)
        {
            ++this.idCounter;
            element.setId(this.idCounter);
            this.cache.register(element);

        }

        ListHelper.add(items, element);
    }

    /**
     * Appends the element as it is, with no id, no cache registration and no sheet-list entry.
     */
    void appendElement(ViewContext element, DataStream data)
    {
        ListHelper.add(items, element);
    }

    /**
     * A collection counts as a group's when its owner is a DrawingShape. This decides the null
     * returns of several add methods and whether sheet-level lists are touched.
     */
    boolean isInGroup()
    {
        return this.owner instanceof DrawingShape;
    }

    boolean isInTemplate()
    {
        return this.owner instanceof ShapeTemplate;
    }

    Object getOwner()
    {
        return this.owner;
    }

    Workbook getDocument()
    {
        return this.workbook;
    }

    Worksheet3 getStorage()
    {
        return this.sheet;
    }

    /**
     * True as soon as one shape has type 19, the code addPicture and createFromRecord use for
     * BoolRecord.
     */
    boolean hasTextBox()
    {
        Iterator h = this.iterator();
        while (h.hasNext())
        {
            ViewContext r = ((ViewContext) h.next());
            if (r.getType() == 19)
                return true;
        }
        return false;
    }

    /**
     * Lets a visitor inspect and rewrite each shape's formulas, ending the walk once the visitor
     * reports itself stopped. When switchMode(3) succeeds for a chart shape, the chart accepts the
     * visitor, mode 6 is switched on, and the shape's own binding and formulas are skipped.
     */
    void applyVisitor(ShapeVisitor visitor)
    {
        if (this.getCount() < 1)
            return;
        boolean canSetCurrentElement = visitor.canTrackCurrent();
        VisitContext context = visitor.getContext();
        for (ViewContext element : (Iterable<ViewContext>) this)
        {
            if (element.getType() == 5 && visitor.switchMode(3))
            {
                ((InputSource2) element).getChart().accept(visitor);
                if (visitor.isStopped())
                    break;
                visitor.switchMode(6);
                continue;
            }

            // Where the visitor can track it, the current shape is set before any of that shape's
            // parts are visited.
            if (canSetCurrentElement)
                context.currentShape = element;
            if (element.getDataBinding() != null)
            {
                element.getDataBinding().accept(visitor);
                if (visitor.isStopped())
                    break;
            }
            if (element.macroFormula != null)
            {
                // A formula array is replaced by the visitor's result only when visit returns
                // true; the full length, starting at 0, is passed each time.
                if (visitor.visit(
                        element.macroFormula, 0, element.macroFormula.length))
                    element.macroFormula = visitor.getResult();
                if (visitor.isStopped())
                    break;
            }
            if (element.linkFormula != null)
            {
                if (visitor.visit(
                        element.linkFormula, 0, element.linkFormula.length))
                    element.linkFormula = visitor.getResult();
                if (visitor.isStopped())
                    break;
            }
            if (element.rangeFormula != null)
            {
                if (visitor.visit(
                        element.rangeFormula, 0, element.rangeFormula.length))
                    element.rangeFormula = visitor.getResult();
            }
        }
    }

    // Of the masked bits only 0x200 remains; flags without it are not supported.
    static boolean isUnsupportedFlags(int flags)
    {
        // Flags 0x300 give false and the record is built, while 0x100 alone or 0x18000000 alone
        // give true and createFromRecord returns null.
        flags = flags & 0x18000300;
        return (flags & 0xE7FFFEFF) == 0;
    }

    /**
     * Untyped accessor that returns the same shape as getItem.
     */
    @Override
    public Object get(int index)
    {
        return this.getItem(index);
    }

    /**
     * Creates an empty shape for a record type, or returns null, with nothing attached, when the
     * flags rule it out. Most types need bit 0x200 through isUnsupportedFlags, while charts (5)
     * need 0x100, pictures (8) 0x08000000 and OLE objects (24) 0x10000000. Outside a group,
     * charts, sinks, pictures and segments are also entered in the sheet lists; OLE objects are
     * numbered from the document counter and listed even inside a group.
     */
    ViewContext createFromRecord(int recordType, int drawingType, int flags)
    {
        ViewContext elem = null;
        switch (recordType)
        {
            case 0:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new ShapeGroup(this);
                break;
            case 1:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new EmptyShape(this);
                break;
            case 2:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new FreeformShape(this);
                break;
            case 3:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new PathShape(this);
                break;
            case 4:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new Arrays2(this);
                break;
            case 5:
                if ((flags & 0x100) == 0)
                    return null;

                DrawingShape inputForm = new DrawingShape(this.getStorage());
                elem = inputForm.getShape();
                if (!this.isInGroup())
                {
                    this.sheet.getCharts().add(inputForm);
                }
                break;
            case 6:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new ShapeSink(this);
                if (!this.isInGroup())
                {
                    this.getStorage().getSinks().add((ShapeSink) elem);
                }
                break;
            case 7:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new PolygonShape(this);
                break;
            case 8:
                if ((flags & 0x08000000) == 0)
                    return null;
                PictureShape elemPic = new PictureShape(this);
                elem = elemPic;
                if (!this.isInGroup())
                {
                    this.sheet.getPictures().add(elemPic);
                }
                break;
            case 11:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new Segment(this);
                if (!this.isInGroup())
                {
                    this.getStorage().getSegments().add((Segment) elem);
                }
                break;
            case 12:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new ChartRecord(this);
                break;
            case 14:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new CurveShape(this);
                break;
            case 15:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new BoxShape(this);
                break;
            case 16:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new ParagraphMark(this);
                break;
            case 17:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new FrameRecordExt(this);
                break;
            case 18:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new FrameRecord(this);
                break;
            case 19:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new BoolRecord(this);
                break;
            case 20:
                if (isUnsupportedFlags(flags))
                    return null;
                elem = new SeriesRecord(this);
                break;
            case 24:
                if ((flags & 0x10000000) == 0)
                    return null;
                Strings newOleObject = new Strings(this);
                elem = newOleObject;

                this.getDocument().oleObjectCounter++;
                newOleObject.setObjectId(this.getDocument().oleObjectCounter);

                this.sheet.getOleObjects().add(newOleObject);
                break;
            default:
                if (isUnsupportedFlags(flags))
                    return null;

                // Unknown record types fall back on drawingType: 1, 3, 19 and 20 give
                // FreeformShape, PathShape, Arrays2 and EmptyShape, and anything else gives a
                // Resolution that is given that drawingType.
                switch (drawingType)
                {
                    case 1:
                        elem = new FreeformShape(this);
                        break;
                    case 3:
                        elem = new PathShape(this);
                        break;
                    case 19:
                        elem = new Arrays2(this);
                        break;
                    case 20:
                        elem = new EmptyShape(this);
                        break;
                    default:
                        elem = new Resolution(this, drawingType);
                        break;
                }
                break;
        }


        // The three text and formula fields are cleared before attaching, so a shape from any case
        // starts without a linked formula, rich text or text style.
        elem.linkedFormula = null;
        elem.richText = null;
        elem.textStyle = null;

        this.attachElement(elem);
        return elem;
    }
}
