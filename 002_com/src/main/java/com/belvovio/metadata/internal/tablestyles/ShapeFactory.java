/*
 * Keeps the ordered list of shapes owned by one group container and creates, inserts, reorders,
 * removes and clones the shapes in it. Shapes are added along two paths: the package-level add
 * methods build a shape with this factory as its container, append it and pass it to
 * EffectApplier.clearState, while the public add methods build it through a create helper and hand
 * it to placeShape. placeShape checks the coordinates, appends the shape, allocates its id, sets
 * its frame and subscribes it to sketch changes. Removal first detaches the shape from the parent
 * slide's animation sequences, then releases it and drops it from the list. Besides the list, the
 * code reads and writes the presentation's picture store and the OLE class registry map.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.GenericEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.ids.ClassIdentifier;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ImageFormat;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream;
import com.belvovio.metadata.internal.tablestyles.internal.operators.Operators;
import com.belvovio.metadata.internal.tablestyles.internal.units.UnitConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.ms.System.Predicate;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

public final class ShapeFactory extends ChartCollectionBase<ShapeCollection> implements ShapeList2 {
    /**
     * Backing list for the shapes. Its order is what size, getShapeAt, indexOf, reorder and the
     * enumerators expose. Every add path appends to the end, except placeShape with an index other
     * than -1, which inserts.
     */
    final ItemList<SlideShape> shapeList = new ItemList<SlideShape>();
    // Shape types that receive the first set of default style values in createAutoShape.
    private final static Dictionary2<Integer, Integer> autoShapeTypes = AutoShape.createLookup(1, 2, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104);

    /**
     * The group passed to the base class is read back as parentGroup by getParentGroup and
     * getGroupShape.
     */
    ShapeFactory(ShapeCollection groupShape) {
        super(groupShape);
    }

    @Override
    public final int size() {
        return shapeList.size();
    }

    @Override
    public final SlideShape getShapeAt(int shapeIndex) {
        return shapeList.get_Item(shapeIndex);
    }

    /**
     * Appends only. No id is allocated and no frame is set here, so callers that need those go
     * through placeShape.
     */
    final void addShape(ShapeElement shape) {
        shapeList.addItem(shape);
    }

    final void insertShape(int idx, ShapeElement shape) {
        shapeList.insertItem(idx, shape);
    }

    /**
     * The package-level add methods share one order: construct the shape with this factory as its
     * container, append it, then pass it to EffectApplier.clearState. None of them gives the shape
     * an id or a frame.
     */
    final ShapeElement addGroupShape() {
        ShapeElement shape = new ShapeElement(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    /**
     * Uses a placeholder size of 0.
     */
    final ChartSeriesSource addPlaceholder(int placeholderType) {
        return addPlaceholderWithType(placeholderType, 0);
    }

    final ChartSeriesSource addPlaceholderWithType(int placeholderType, int placeholderSize) {
        ChartSeriesSource placeholder = new ChartSeriesSource(this, placeholderType);
        placeholder.setPlaceholderSize(placeholderSize);
        addShape(placeholder);
        EffectApplier.clearState(placeholder);
        return placeholder;
    }

    final ContentPartShape addConnectorShape() {
        ContentPartShape shape = new ContentPartShape(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    final OleObjectShape addSmartArtShape() {
        OleObjectShape shape = new OleObjectShape(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    /**
     * The layout type is checked in createSmartArt before anything is added. The options are
     * refreshed only after placeShape has appended the shape and set its id and frame.
     */
    public final SmartArtItem addSmartArt(float x, float y, float width, float height, int layoutType) {
        OleObjectShape SmartArtShape = createSmartArt(layoutType);
        placeShape(-1, SmartArtShape, x, y, width, height);
        SmartArtShape.getOptions().refresh();
        return SmartArtShape;
    }

    final OleObjectShape createSmartArt(int layoutType) {
        // Layout type 134 is rejected with an ArgumentException naming layoutType; the message
        // calls it the Custom layout.
        if (layoutType == 134) {
            throw new ArgumentException("Can't create SmartArt with Custom layout type", "layoutType");
        }

        OleObjectShape shape = new OleObjectShape(this, getGroupShape().getPresentation(), layoutType);
        shape.setName("New Diagram");
        return shape;
    }

    /**
     * Resolves a progID from the embedded file's extension. For an extension "XLSX", oleFileExt is
     * "xlsx" and OleFor is ".xlsx". If the class map has the key "xlsx", that key is the progID.
     * Otherwise the map is scanned for the first entry whose extension equals ".xlsx", and its key
     * is used. If nothing matches, a new entry keyed "xlsx" is registered, so later calls with the
     * same extension take the first branch.
     */
    final GroupShape3 addOleObjectFromFile(float width, float height, OleEmbeddedData embeddedObject) {
        String oleFileExt = StringHelper.toLowerInvariant(embeddedObject.getEmbeddedFileExtension());
        String OleFor = StringHelper.concatAll(".", oleFileExt);
        String progID = oleFileExt;
        if (!OleClassRegistry.getClassMap().containsKey(oleFileExt)) {
            progID = StringHelper.empty;
            Iterator iterator = OleClassRegistry.getClassMap().getKeys().getGenericEnumerator();
            try {
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (StringHelper.stringEquals(((OleClassInfo) OleClassRegistry.getClassMap().get_Item(key)).getExtension(), OleFor))
                    {
                        progID = key;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed even when the loop leaves early through break.
                if (Operators.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (StringHelper.isNullOrEmpty(progID)) {
                progID = oleFileExt;
                OleClassRegistry.getClassMap().addItem(oleFileExt, new OleClassInfo(OleFor, new ClassIdentifier(), "0", "package"));
            }
        }
        // The shape built here is not appended. addOleObjectFrame appends it through placeShape.
        GroupShape3 oleShape = addOleObject(width, height, progID);
        oleShape.setEmbeddedData(embeddedObject);
        return oleShape;
    }

    /**
     * Builds an OLE shape with its aspect ratio locked and a preview image. The image is taken
     * from the presentation's picture store when one there has the requested size in pixels.
     * Otherwise the store's default image is drawn at that size, encoded as PNG and added to the
     * store. As a result, OLE objects of equal size share one stored image.
     */
    final GroupShape3 addOleObject(final float width, final float height, String progID) {
        GroupShape3 shape = new GroupShape3(this);
        shape.setName("OleObject");
        shape.getGraphicalLock().setAspectRatioLocked(true);
        shape.setProgId(progID);
        final Presentation presentation = (Presentation) getParentGroup().getPresentation();
        final RelationshipLookup storage = (RelationshipLookup) presentation.getPictures();
        final SizeF imSize = toPixelSize(width, height);
        // Compares each stored image's integer width and height against the pixel size from
        // toPixelSize. The predicate's invoke casts its argument to PresentationImage.
        PresentationImage image = (PresentationImage) storage.getImages().find(new Predicate() {
            public boolean matches(PresentationImage obj) {
                return obj.getWidth() == Operators.castToInt(Float.valueOf(imSize.getWidth()), 13)
                        && obj.getHeight() == Operators.castToInt(Float.valueOf(imSize.getHeight()), 13);
            }

            @Override
            public boolean invoke(Object obj) {
                return matches((PresentationImage) obj);
            }
        });
        if (image == null) {
            // The fallback bitmap is sized from the rounded pixel size, while the search above
            // compares against the unrounded size cast to int.
            SizeF imageSize = UnitConverter.toPixels(96, new SizeF(width, height)).toRounded();
            Bitmap bitmap = new Bitmap(storage.getResources().getDefaultImage(), Operators.castToInt(Float.valueOf(imageSize.getWidth()), 13), Operators.castToInt(Float.valueOf(imageSize.getHeight()), 13));
            try {
                // The PNG bytes are copied out with toArray before the stream is disposed. The
                // stream is disposed in the inner finally and the bitmap in the outer one, so both
                // are released even if saving fails.
                MemoryStream ms = new MemoryStream();
                try {
                    bitmap.save(ms, ImageFormat.getPng());
                    image = new PresentationImage(presentation, ms.toArray());
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
            // Only a newly rendered image is added to the store; a reused one is already there.
            storage.getImages().addItem(image);
        }

        shape.getPrimaryStorage().getPicture().setImage(image);
        return shape;
    }

    /**
     * Converts a size to pixels by calling UnitConverter.toPixels with 96 as its first argument,
     * with no rounding.
     */
    private static SizeF toPixelSize(float width, float height) {
        return UnitConverter.toPixels(96, new SizeF(width, height));
    }

    /**
     * Like the other package-level add methods, but it locks the aspect ratio before appending.
     * The chart, text box and graphic variants below do the same.
     */
    final GroupShape3 addOleObjectShape() {
        GroupShape3 shape = new GroupShape3(this);
        shape.getGraphicalLock().setAspectRatioLocked(true);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    final SelectRun addChartShape() {
        SelectRun shape = new SelectRun(this);
        shape.getGraphicalLock().setAspectRatioLocked(true);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    final PlaceholderShape addTextBoxShape() {
        PlaceholderShape shape = new PlaceholderShape(this);
        shape.getGraphicalLock().setAspectRatioLocked(true);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    final TextBoxShape addGraphicShape() {
        TextBoxShape shape = new TextBoxShape(this);
        shape.getGraphicalLock().setAspectRatioLocked(true);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    /**
     * Resolves the progID and the preview image first, then appends the shape at the end of the
     * list with its position and size.
     */
    public final OleObjectFrameItem addOleObjectFrame(float x, float y, float width, float height, OleEmbeddedData embeddedObject) {
        GroupShape3 oleObjectShape = addOleObjectFromFile(width, height, embeddedObject);
        placeShape(-1, oleObjectShape, x, y, width, height);
        return oleObjectShape;
    }

    /**
     * The image file must be loaded before PictureReader.measure reads the picture info, which
     * then supplies the stored size. The shape is not appended here; addPicture places it.
     */
    final PictureShape addPictureFromFile(String imageFileName) {
        PictureShape shape = new PictureShape(this);
        shape.setShapeType(5);
        shape.getPictureFillFormat().setPictureFillMode(1);
        shape.setName("New picture");
        shape.setStyle(DefaultStyles.createShapeStyle());
        shape.loadImageFile(imageFileName);
        shape.getPictureInfo().setSize(PictureReader.measure(shape.getPictureInfo()));
        return shape;
    }

    /**
     * Same defaults as addPictureFromFile, but with no file and no name. The shape is appended
     * directly and then cleared.
     */
    final PictureShape addPictureShape() {
        PictureShape shape = new PictureShape(this);
        shape.setShapeType(5);
        shape.getPictureFillFormat().setPictureFillMode(1);
        shape.setStyle(DefaultStyles.createShapeStyle());
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    public final MediaShapeItem addPicture(float x, float y, float width, float height, String imageFileName) {
        PictureShape shape = addPictureFromFile(imageFileName);
        placeShape(-1, shape, x, y, width, height);
        return shape;
    }

    /**
     * The video must be set before the picture info is measured, as with the image file in
     * addPictureFromFile.
     */
    final PictureShape createVideo(AudioItem videoItem) {
        PictureShape shape = new PictureShape(this);
        shape.setShapeType(5);
        shape.getPictureFillFormat().setPictureFillMode(1);
        shape.setName("New video");
        shape.setStyle(DefaultStyles.createShapeStyle());
        shape.setVideo(videoItem);
        shape.getPictureInfo().setSize(PictureReader.measure(shape.getPictureInfo()));
        return shape;
    }

    final PictureShape addVideoShape(AudioItem videoItem) {
        PictureShape videoShape = new PictureShape(this);
        videoShape.setShapeType(5);
        videoShape.getPictureFillFormat().setPictureFillMode(1);
        videoShape.setStyle(DefaultStyles.createShapeStyle());
        videoShape.setVideo(videoItem);
        addShape(videoShape);
        EffectApplier.clearState(videoShape);
        return videoShape;
    }

    public final MediaShapeItem addVideoFrame(float x, float y, float width, float height, AudioItem videoItem) {
        PictureShape videoShape = createVideo(videoItem);
        placeShape(-1, videoShape, x, y, width, height);
        return videoShape;
    }

    /**
     * Rejects shape types missing from PictureFrameShape.validShapeTypes and puts the type's enum
     * name in the message. The frame is set at 0,0 with the given integer size. addPictureFrame
     * then replaces it in placeShape with the float position and size.
     */
    final PictureFrameShape createPictureFrame(int shapeType, ImageSource image, int imageWidth, int imageHeight) {
        if (!PictureFrameShape.validShapeTypes.containsKey(shapeType)) {
            // This shape type is incorrect for the picture frame shape.
            throw new InvalidParagraphOperationException(StringHelper.concatAll("Incorrect ShapeType value for PictureFrame specified: ", EnumHelper2.getName(ShapeTypeValues.class, shapeType)));
        }

        PictureFrameShape shape = new PictureFrameShape(this);
        shape.setShapeType(shapeType);
        shape.getPictureFillFormat().setPictureFillMode(1);
        shape.setName("New picture");
        shape.setShapeFrameChecked((ShapeFrame) new ShapeBounds(0.0F, 0.0F, imageWidth, imageHeight, (byte) 0, (byte) 0, 0.0F));
        shape.setImageInternal(image);
        return shape;
    }

    /**
     * Builds the audio with media type 2, whereas file-based audio uses 0 and stream-based audio
     * uses 1.
     */
    final AudioFrameShape addAudioShape() {
        AudioFrameShape mediaShape = createAudio(2);
        addShape(mediaShape);
        EffectApplier.clearState(mediaShape);
        return mediaShape;
    }

    /**
     * Only this create path and createAudioFromStream name the shape "New Audio". The
     * package-level add paths leave the name unset.
     */
    final AudioFrameShape createAudioFromFile(String filePath) {
        AudioFrameShape audio = createNamedAudio(0, "New Audio");
        audio.linkFile(filePath);
        return audio;
    }

    final AudioFrameShape addAudioFromFile(String filePath) {
        AudioFrameShape mediaShape = createAudio(0);
        mediaShape.linkFile(filePath);
        addShape(mediaShape);
        EffectApplier.clearState(mediaShape);
        return mediaShape;
    }

    public final AudioFrameItem addAudioFrame(float x, float y, float width, float height, String filePath) {
        AudioFrameShape audio = createAudioFromFile(filePath);
        placeShape(-1, audio, x, y, width, height);
        return audio;
    }

    /**
     * The audio stream must be set before the media info is measured, because the measured size is
     * read from it.
     */
    final AudioFrameShape createAudioFromStream(AudioSource audioStream) {
        AudioFrameShape audio = createNamedAudio(1, "New Audio");
        audio.setAudio(audioStream);
        audio.getMediaInfo().setSize(PictureReader.measure(audio.getMediaInfo()));
        return audio;
    }

    final AudioFrameShape addAudioFromStream(AudioSource audioStream) {
        AudioFrameShape mediaShape = createAudio(1);
        mediaShape.setAudio(audioStream);
        addShape(mediaShape);
        EffectApplier.clearState(mediaShape);
        return mediaShape;
    }

    public final AudioFrameItem addAudioFrame(float x, float y, float width, float height, AudioSource audioStream) {
        AudioFrameShape audio = createAudioFromStream(audioStream);
        placeShape(-1, audio, x, y, width, height);
        return audio;
    }

    /**
     * Wraps createAudio and only adds the shape name.
     */
    private AudioFrameShape createNamedAudio(int embeddedMediaType, String shapeName) {
        AudioFrameShape mediaShape = createAudio(embeddedMediaType);
        mediaShape.setName(shapeName);
        return mediaShape;
    }

    /**
     * Common audio setup. It sets the media type, shape type 5 and picture fill mode 1, locks both
     * position and aspect ratio, and calls initializeMedia last, after the media type is set.
     */
    private AudioFrameShape createAudio(int embeddedMediaType) {
        AudioFrameShape mediaShape = new AudioFrameShape(this);
        mediaShape.getMediaInfo().setMediaType(embeddedMediaType);
        mediaShape.setShapeType(5);
        mediaShape.getPictureFillFormat().setPictureFillMode(1);
        mediaShape.getFrameLock().setPositionLocked(true);
        mediaShape.getFrameLock().setAspectRatioLocked(true);
        mediaShape.initializeMedia();
        return mediaShape;
    }

    final CompatibilityShape addFreeformShape() {
        CompatibilityShape shape = new CompatibilityShape(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    @Override
    public final int indexOf(SlideShape item) {
        return shapeList.indexOf(item);
    }

    /**
     * Moves a shape already in this list to a new index by shifting the shapes in between. The
     * target index must lie in 0 to size()-1. The item must be a ShapeElement whose container is
     * this factory, or the cast fails. The item must still be in the list.
     */
    @Override
    public final void reorder(int index, SlideShape item) {
        if (index < 0 || index >= size()) {
            throw new InvalidParagraphOperationException("Index must lay within [0..Count-1] range.");
        }

        if (((ShapeElement) item).getParentContainer() != this) {
            throw new InvalidParagraphOperationException("Trying to move a shape from other collection.");
        }

        int idx = shapeList.indexOf(item);
        if (idx < 0) {
            throw new InvalidParagraphOperationException("Trying to move removed shapes.");
        }

        // Moving a shape to its current index does nothing.
        if (index == idx) {
            return;
        }

        // Shifting is done under the list's sync root. Example with [A,B,C,D], moving D from 3 to
        // 1: slots 3 and 2 take C and B, then slot 1 takes D, giving [A,D,B,C]. Moving B from 1 to
        // 3: slots 1 and 2 take C and D, then slot 3 takes B, giving [A,C,D,B].
        synchronized (shapeList.getSyncRoot()) {
            if (index < idx) {
                for (int i = idx; i > index; i--) {
                    shapeList.set_Item(i, shapeList.get_Item(i - 1));
                }
            } else {
                for (int i = idx; i < index; i++) {
                    shapeList.set_Item(i, shapeList.get_Item(i + 1));
                }
            }
            shapeList.set_Item(index, item);
        }
    }

    /**
     * Appends the named shape with grouping locked. Unlike the other package-level add methods, it
     * does not call EffectApplier.clearState.
     */
    final QrSymbol addNamedAutoShape() {
        QrSymbol shape = new QrSymbol(this);
        shape.setName("New shape");
        shape.getShapeLock().setGroupingLocked(true);
        addShape(shape);
        return shape;
    }

    /**
     * With defaults, the line, fill and effect references all get index 4, with RGB 0 and color
     * kind 1. Types in autoShapeTypes, such as 1 or 89, get scheme color 1, preset 0 and font
     * reference 1. Any other type, such as 5, gets a line color transform (1, 0.5), scheme color
     * 2, preset 1 and font reference 14. Both branches then set empty text, anchor 0, autofit 1,
     * alignment 1 on the first paragraph and a 100 by 100 frame at the origin.
     */
    final QrSymbol createAutoShape(int shapeType, boolean applyDefaultProperties) {
        QrSymbol shape = new QrSymbol(this);
        if (applyDefaultProperties) {
            shape.setName("New shape");
            shape.createStyle();
            shape.getStyle().getLineRef().setIndex(4);
            shape.getStyle().getFillRef().setIndex(4);
            shape.getStyle().getEffectRef().setIndex(4);
            shape.getStyle().setRgb(0L);
            shape.getStyle().setColorKind((byte) 1);
            if (autoShapeTypes.containsKey(shapeType)) {
                shape.getStyle().setSchemeColor(1);
                shape.getStyle().setPresetColor((short) 0);
                shape.getStyle().getFontRef().setIndex(1);
            } else {
                shape.getStyle().getLineRef().getColor().addTransform(1, 0.5f);
                shape.getStyle().setSchemeColor(2);
                shape.getStyle().setPresetColor((short) 1);
                shape.getStyle().getFontRef().setIndex(14);
            }

            shape.setTextContent("");
            ((TextFrame) shape.getTextFrame()).bodyFormat.setAnchor((byte) 0);
            shape.getTextFrame().getTextFormat().setAutofit((byte) 1);
            shape.getTextFrame().getParagraphs().getParagraph(0).getParagraphFormat().setAlignment(1);
            shape.setShapeFrame((ShapeFrame) new ShapeBounds(0.0F, 0.0F, 100.0F, 100.0F, (byte) 0, (byte) 0, 0.0F));
        }
        // The shape type is set even when applyDefaultProperties is false, and it is set after the
        // defaults in either case.
        shape.setShapeType(shapeType);
        return shape;
    }

    /**
     * Validates the type against ConnectorShape.validShapeTypes before building anything. The
     * defaults match the first autoShapeTypes branch of createAutoShape, without the text
     * settings.
     */
    final ConnectorShape createConnector(int shapeType, boolean applyDefaultProperties) {
        if (!ConnectorShape.validShapeTypes.containsKey(shapeType)) {
            // This shape type is incorrect for the connector shape.
            throw new InvalidParagraphOperationException(StringHelper.concatAll("Incorrect ShapeType value for Connector specified: ", EnumHelper2.getName(ShapeTypeValues.class, shapeType)));
        }

        ConnectorShape shape = new ConnectorShape(this);
        if (applyDefaultProperties) {
            shape.setName("New connector");
            shape.createStyle();
            shape.getStyle().getLineRef().setIndex(4);
            shape.getStyle().getFillRef().setIndex(4);
            shape.getStyle().getEffectRef().setIndex(4);
            shape.getStyle().setRgb(0L);
            shape.getStyle().setColorKind((byte) 1);
            shape.getStyle().setSchemeColor(1);
            shape.getStyle().setPresetColor((short) 0);
            shape.getStyle().getFontRef().setIndex(1);
            shape.setShapeFrame((ShapeFrame) new ShapeBounds(0.0F, 0.0F, 100.0F, 100.0F, (byte) 0, (byte) 0, 0.0F));
        }
        shape.setShapeType(shapeType);
        return shape;
    }

    /**
     * width and height are one-element arrays used as output parameters. Both are reset to 0 and
     * then summed, and any entry of 0 or less counts as 2 points. Example: columns {100, 0, 50}
     * give a width of 152, and rows {20, -1} give a height of 22. The null and empty checks run
     * before either array is written.
     */
    private TableShape createTable(final double[] columnWidthsInPoints, final double[] rowHeightsInPoints, final double[] width, final double[] height) {
        if (columnWidthsInPoints == null) {
            throw new ArgumentNullException("columnWidths");
        }
        if (rowHeightsInPoints == null) {
            throw new ArgumentNullException("rowHeights");
        }
        if (columnWidthsInPoints.length == 0 || rowHeightsInPoints.length == 0) {
            throw new InvalidParagraphOperationException("Table must contain at least one row and one column.");
        }
        width[0] = 0;
        height[0] = 0;

        int i;
        for (i = 0; i < columnWidthsInPoints.length; i++) {
            double columnWidth = columnWidthsInPoints[i];
            if (columnWidth > 0) {
                width[0] += columnWidth;
            } else {
                width[0] += 2.0; //columnWidth for auto-sized columns equals to 2 points
            }

        }

        for (i = 0; i < rowHeightsInPoints.length; i++) {
            double rowHeight = rowHeightsInPoints[i];
            if (rowHeight > 0) {
                height[0] += rowHeight;
            } else {
                height[0] += 2.0; //rowHeight for auto-sized rows equals to 2 points
            }
        }

        // Seeds a grid of two 480-point columns and two 29.2-point rows and empties cell (0,0)'s
        // text. Only after that does applySizes receive the requested sizes.
        TableShape tableShape = new TableShape(this);
        tableShape.getGraphicalLock().setGroupingLocked(true);
        ColumnCollection grid = (ColumnCollection) tableShape.getColumns();
        RowCollection rows = (RowCollection) tableShape.getRows();
        double d = 30 * 16.0;
        grid.addColumn(d);
        grid.addColumn(d);
        d = 29.2 * 1.0;
        rows.addRow(d);
        rows.addRow(d);
        tableShape.getCell(0, 0).getTextFrame().setText("");
        tableShape.applySizes(columnWidthsInPoints, rowHeightsInPoints);

        // A table style is looked up and applied only when the presentation's default table style
        // id is not Guid.Empty. Otherwise the table keeps no assigned style.
        Guid guid = ((Presentation) getGroupShape().getPresentation()).getEventListener().getTableDefaults().getStyleId().copy();
        if (Guid.notEquals(guid, Guid.Empty)) {
            tableShape.setTableStyle(((Presentation) getGroupShape().getPresentation()).getEventListener().findTableStyle(guid.copy()));
        }
        return tableShape;
    }

    final QrSymbol addEmptyAutoShape() {
        QrSymbol shape = new QrSymbol(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    @Override
    public final AutoShapeItem addAutoShape(int shapeType, float x, float y, float width, float height) {
        return addAutoShape(shapeType, x, y, width, height, true);
    }

    @Override
    public final AutoShapeItem addAutoShape(int shapeType, float x, float y, float width, float height, boolean applyDefaultProperties) {
        QrSymbol autoShape = createAutoShape(shapeType, applyDefaultProperties);
        placeShape(-1, autoShape, x, y, width, height);
        return autoShape;
    }

    /**
     * All four NaN checks run before any change, so a rejected call leaves the list untouched.
     * Index -1 appends and any other index inserts; every caller in this class passes -1. The
     * shape is added to the list first, then given an id, then its frame, then a sketch-change
     * subscription.
     */
    private void placeShape(int idx, ShapeElement shape, float x, float y, float width, float height) {
        if (FloatChecks.isNaN(x)) {
            throw new ArgumentException("Value of x parameter must be defined (not a float.NaN).");
        }
        if (FloatChecks.isNaN(y)) {
            throw new ArgumentException("Value of y parameter must be defined (not a float.NaN).");
        }
        if (FloatChecks.isNaN(width)) {
            throw new ArgumentException("Value of width parameter must be defined (not a float.NaN).");
        }
        if (FloatChecks.isNaN(height)) {
            throw new ArgumentException("Value of height parameter must be defined (not a float.NaN).");
        }

        if (idx == -1) {
            addShape(shape);
        } else {
            insertShape(idx, shape);
        }
        shape.allocateShapeId();
        shape.setShapeFrameChecked((ShapeFrame) new ShapeBounds(x, y, width, height, (byte) 0, (byte) 0, 0.0F));
        shape.subscribeSketchChanges();
    }

    /**
     * Sets a 100 by 100 frame at the origin directly. It skips EffectApplier.clearState and id
     * allocation.
     */
    final ShapeCollection addGroupShapeWithFrame() {
        ShapeCollection shape = new ShapeCollection(this);
        addShape(shape);
        shape.setShapeFrameChecked((ShapeFrame) new ShapeBounds(0.0F, 0.0F, 100.0F, 100.0F, (byte) 0, (byte) 0, 0.0F));
        return shape;
    }

    /**
     * Places the new group at the origin with a size of 100 by 100.
     */
    public final GroupContainer addGroupShapeAt() {
        ShapeCollection groupShape = createGroupShape();
        placeShape(-1, groupShape, 0.0F, 0.0F, 100.0F, 100.0F);
        return groupShape;
    }

    final ShapeCollection createGroupShape() {
        return new ShapeCollection(this);
    }

    /**
     * Built through ModelShape.create rather than a constructor, then appended and cleared like
     * the others.
     */
    final ModelShape addShapeGroupItem() {
        ModelShape shape = ModelShape.create(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    final ConnectorShape addConnectorEmpty() {
        ConnectorShape shape = new ConnectorShape(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    /**
     * Same as addConnectorAt with the default properties applied.
     */
    public final ShapeRotatedNode addConnectorAuto(int shapeType, float x, float y, float width, float height) {
        return addConnectorAt(shapeType, x, y, width, height, true);
    }

    public final ShapeRotatedNode addConnectorAt(int shapeType, float x, float y, float width, float height, boolean applyDefaultProperties) {
        ConnectorShape connector = createConnector(shapeType, applyDefaultProperties);
        placeShape(-1, connector, x, y, width, height);
        return connector;
    }

    final PictureFrameShape addPictureFrameShape() {
        PictureFrameShape shape = new PictureFrameShape(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    /// <summary>
    /// Adds a picture frame shape with the image.
    /// </summary>
    /// <param name="shapeType">The shape type.</param>
    /// <param name="x">The x-coordinate of the top left corner of the shape.</param>
    /// <param name="y">The y-coordinate of the top left corner of the shape.</param>
    /// <param name="width">The width of the shape.</param>
    /// <param name="height">The height of the shape.</param>
    /// <param name="image">The image for the picture frame shape.</param>
    /// <returns>A new PictureFrame object in Shapes collection.</returns>
    @Override
    public final PictureFrameItem addPictureFrame(int shapeType, float x, float y, float width, float height, ImageSource image) {
        // The integer-cast size only seeds the frame in createPictureFrame. placeShape then sets
        // the final frame from the float values.
        PictureFrameShape pictureShape = createPictureFrame(shapeType, image, Operators.castToInt(Float.valueOf(width), 13), Operators.castToInt(Float.valueOf(height), 13));
        placeShape(-1, pictureShape, x, y, width, height);
        return pictureShape;
    }

    final TableShape addTableShape() {
        TableShape shape = new TableShape(this);
        addShape(shape);
        EffectApplier.clearState(shape);
        return shape;
    }

    /**
     * Sizes the frame at the origin to the summed column widths and row heights. It does not go
     * through placeShape, so no shape id is allocated here.
     */
    final TableShape addTableWithSize(double[] columnWidthsInPoints, double[] rowHeightsInPoints) {
        double[] width = {0.0};
        double[] height = {0.0};
        TableShape tableShape = createTable(columnWidthsInPoints, rowHeightsInPoints, width, height);
        addShape(tableShape);
        EffectApplier.clearState(tableShape);
        tableShape.setShapeFrameChecked((ShapeFrame) new ShapeBounds(0.0, 0.0, width[0], height[0], (byte) 0, (byte) 0, 0.0F));
        return tableShape;
    }

    /// <summary>
    /// Adds a table.
    /// </summary>
    /// <param name="x">The x-coordinate of the top left corner of the shape.</param>
    /// <param name="y">The y-coordinate of the top left corner of the shape.</param>
    /// <param name="columnWidthsInPoints">Column widths in points.</param>
    /// <param name="rowHeightsInPoints">Row heights in points.</param>
    /// <returns>A new Table object in Shapes collection.</returns>
    @Override
    public final CommentRow addTable(float x, float y, double[] columnWidthsInPoints, double[] rowHeightsInPoints) {
        // The sums from createTable become the placed size. Columns {100, 0, 50} and rows {20, -1}
        // place a table of 152 by 22 at x, y.
        double[] width = {0.0};
        double[] height = {0.0};
        TableShape shape = addTable(columnWidthsInPoints, rowHeightsInPoints, width, height);
        placeShape(-1, shape, x, y, (float) width[0], (float) height[0]);
        return shape;
    }

    /**
     * Adds the name, first-row flag and horizontal banding on top of createTable. The table is not
     * appended here.
     */
    final TableShape addTable(final double[] columnWidthsInPoints, final double[] rowHeightsInPoints, final double[] width, final double[] height) {
        TableShape shape = createTable(columnWidthsInPoints, rowHeightsInPoints, width, height);
        shape.setName("New Table");
        shape.setFirstRow(true);
        shape.setHorizontalBanding(true);
        return shape;
    }

    /// <summary>
    /// Removes the shape with specified index from the collection.
    /// </summary>
    /// <param name="index">Index of shape to be removed.</param>
    @Override
    public final void removeAt(int index) {
        // The shape is looked up first. When the group has a parent slide with a timeline, the
        // shape is taken out of every interactive sequence, and out of the main sequence if that
        // holds at least one entry. Only after that is the shape released and removed from the
        // list.
        ShapeElement shape = (ShapeElement) getShapeAt(index);
        if (getGroupShape().getParentSlide() != null) {
            if (getGroupShape().getParentSlide().getTimeline() != null) {
                Iterator iterator = getGroupShape().getParentSlide().getTimeline().getInteractiveSequences().getGenericEnumerator();
                try {
                    while (iterator.hasNext()) {
                        ((SequenceSource) iterator.next()).removeShape(shape);
                    }
                } finally {
                    if (Operators.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                if (getGroupShape().getParentSlide().getTimeline().getMainSequence().getCount() > 0) {
                    getGroupShape().getParentSlide().getTimeline().getMainSequence().removeShape(shape);
                }
            }
        }
        shape.release();
        shapeList.removeAt(index);
    }

    @Override
    public final void remove(SlideShape shape) {
        // Does nothing when the shape is not in this list.
        int index = shapeList.indexOf(shape);
        if (index >= 0) {
            removeAt(index);
        }
    }

    @Override
    public final void clear() {
        // Removes from the last index down, so each index still points at an existing shape.
        for (int i = size() - 1; i >= 0; i--) {
            removeAt(i);
        }
    }

    @Override
    public final GenericEnumerator<SlideShape> getGenericEnumerator() {
        return shapeList.getListEnumerator();
    }

    @Override
    public final GroupContainer getParentGroup() {
        return parentGroup;
    }

    final ShapeCollection getGroupShape() {
        return parentGroup;
    }

    /// <summary>
    /// Makes deep clone of the shape.
    /// </summary>
    /// <param name="shapeToClone">Shape to clone</param>
    /// <returns>The clone.</returns>
    @Override
    public final SlideShape deepClone(SlideShape shapeToClone) {
        // Clones through ShapeCloner with this factory as the target and gives the clone a new
        // shape id. The clone subscribes to sketch changes only when it has an owner.
        final ShapeElement clonedShape = (ShapeElement) ShapeCloner.cloneShape(this, shapeToClone, null);
        clonedShape.allocateShapeId();
        if (clonedShape.getOwner() != null) {
            clonedShape.subscribeSketchChanges();
        }

        return clonedShape;
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        shapeList.copyToArray(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // Returns this factory, while reorder locks the backing list's own sync root.
        return this;
    }

    @Override
    public Enumerator getEnumerator() {
        // getEnumerator and iterator both return the backing list's enumerator through
        // getGenericEnumerator.
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
