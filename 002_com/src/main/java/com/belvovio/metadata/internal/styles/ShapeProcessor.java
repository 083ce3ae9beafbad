/*
 * Prepares a document's shapes and images for saving. It adjusts their attributes, OLE embeddings,
 * sizes and positions, and reports problems as warnings to the host's event log. processDocument
 * must run first, because it sets the recorder and state that the layout path feeds. After that,
 * each node goes through processInline or processElement on entry and through processTextShape or
 * processElementCleanup on leave. endDocument flushes the state, and completeShapeProcessing
 * finishes layout and then resolves names and parent shapes across all stored shape ids. Signature
 * line ids and the textbox-alignment flag are kept for the processor's whole life.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.FlagChecker;
import com.belvovio.metadata.internal.styles.internal.IdSet;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.OleClsidData;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.StringUtils3;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import java.util.HashMap;
import java.util.Iterator;

final class ShapeProcessor {
    /**
     * Bit flags passed in at construction; only bit 0x400 is ever read, through hasOptionFlag.
     */
    private int options;
    private WriterContext2 document;
    private OleConverter oleConverter;
    private ShapeFilter shapeFilter;
    private LayoutHelper layoutHelper;
    /**
     * Node that each converted Open Document chart is attached to in convertOdfChart.
     */
    private NodeVisitor2 owner;
    /**
     * Set by processDocument and used by processAfterLayout and finishShape, so neither may run
     * before processDocument.
     */
    private ShapeRecorder recorder;
    /**
     * Replaced by each processDocument call, filled through processAfterLayout and flushed in
     * endDocument.
     */
    private State state;
    private Tracker tracker;
    /**
     * Once set by detectTextboxAlignment it stays true, and resolveShapes then warns for save
     * formats 10, 11 and 31.
     */
    private boolean hasTextboxAlignment;
    /**
     * Signature line ids seen so far; processDocument does not clear it, so a clash is detected
     * across every inline shape this processor handles.
     */
    private IdSet<FlagChecker> uniqueIds = new IdSet<>();

    ShapeProcessor(WriterContext2 document, int options, ShapeFilter shapeFilter, OleConverter oleConverter, NodeVisitor2 owner) {
        this.document = document;
        this.options = options;
        this.shapeFilter = shapeFilter;
        this.oleConverter = oleConverter;
        this.owner = owner;
        this.layoutHelper = new LayoutHelper(document);
        this.tracker = new Tracker();
    }

    final void processDocument(DocumentModel root, ShapeRecorder inlineRecorder) throws Exception {
        this.recorder = inlineRecorder;
        this.state = new State();
        configureRootShape(root);
    }

    /**
     * Does nothing without a root shape. Otherwise it attaches the model through the filter and
     * sets the returned drawing's style flags, fill, line and group index.
     */
    private void configureRootShape(DocumentModel root) throws Exception {
        ClippableShape rootShape;
        if ((rootShape = root.getRootShape()) == null) {
            return;
        }

        ClippableShape drawing = this.shapeFilter.attachDocument(root, rootShape);
        drawing.setStyleFlags(1025);
        // The fill handler runs only for mode-0 drawings; the four settings below come after it,
        // so they replace any values it set for fill, line weight, line visibility or group index.
        if (drawing.getNodeMode() == 0 && ((DrawingFill) drawing.getFillObject()).getHandler() != null) {
            ((DrawingFill) drawing.getFillObject()).getHandler().apply(drawing);
        }

        drawing.setFilled(true);
        drawing.setLineWeight(0.0);
        drawing.setLineVisible(false);
        drawing.setGroupIndex(0);
    }

    /**
     * Needs processDocument to have run first, since state is dereferenced here. The filter is
     * released only after the root is detached and the state flushed.
     */
    final void endDocument(DocumentModel model) throws Exception {
        this.shapeFilter.detachDocument(model.getDocumentRoot());
        state.flush();
        shapeFilter.release();
    }

    /**
     * Returns 1 when the shape ends without a frame or is replaced by a converted chart, and 0
     * after the full drawing pass; mode-0 shapes return whatever processAfterLayout returns.
     */
    final int processInline(ClippableShape inline, WriteOptions writeOptions) throws Exception {
        if (inline.isType201()) {
            updateRadioButtonImage(inline);
        }

        processDocumentLine(inline);
        EffectsElement value = inline.getEffects();
        if (value != null) {
            // A repeated signature line id is replaced by a new one and both ids are logged in
            // format "B", upper-cased; a first-seen id is only recorded. Unsigned elements are
            // then signed in either case.
            if (uniqueIds.contains(value.getId())) {
                FlagChecker oldId = value.getId();
                value.setId(FlagChecker.createNew());
                PropertyHelper.warn(getLog(), 268435456, 4, "The value {0} of SignatureLine.Id is not unique and was replaced with {1}.", new Object[] {oldId.getIdString("B").toUpperCase(), value.getId().getIdString("B").toUpperCase()});
            } else {
                uniqueIds.add(value.getId());
            }

            if (!value.isSigned()) {
                value.ensureSigned();
            }
        }

        // Binding happens before the mode split, so both the layout path and the drawing path see
        // a bound shape.
        LayoutHelper.bindShape(inline);
        if (inline.getNodeMode() == 0) {
            return processAfterLayout(inline, writeOptions);
        }

        storeBinaryData(inline);
        // Binary data is stored before this check, so even frameless shapes get it.
        if (inline.getFrame() == null) {
            return 1;
        }

        if (shapeFilter.accept(inline, writeOptions.getLayoutMode()) && inline.getFrame() == null) {
            return 1;
        }

        // A convertible Open Document chart is swapped for a converted node, and processing of the
        // old shape stops here.
        if (isOpenDocumentChart(inline) && isChartConvertible(inline)) {
            convertOdfChart(inline);
            return 1;
        }

        // Only shapes that still have a frame get the wrapper, the drawing pass and the alignment
        // check, in that order.
        addDefaultWrapper(inline);
        processDrawing(inline, writeOptions);

        detectTextboxAlignment(inline);
        return 0;
    }

    /**
     * Properties are copied from the old shape before it is removed, and the new node is attached
     * to owner last.
     */
    private void convertOdfChart(ClippableShape inline) throws Exception {
        ShapeNode convert = oleConverter.convert(inline);
        PropertyHelper.transferProperties(convert, inline);
        inline.remove();
        addWarning(65536, 4, "Open Document Format chart will be converted to DrawingML.");
        convert.attach(owner);
    }

    /**
     * True only for a group container whose save options are ArchiveSaveOptions and whose document
     * has non-zero compat flags.
     */
    private boolean isChartConvertible(ClippableShape inline) {
        if (!inline.isGroupContainer()) {
            return false;
        }

        if (!(document.saveOptions instanceof ArchiveSaveOptions)) {
            return false;
        }

        if (document.getCompatFlags() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Warns only when the document is optimized, the compat version is above 14, the shape is mode
     * 0, its frame owner is a paragraph with layout, and it is not visible in a list.
     */
    private void warnLayoutInCell(ShapeNode target) {
        if (!document.isOptimized()) {
            return;
        }

        if (document.docHost.getSettings().getCompatVersion() <= 14) {
            return;
        }

        if (target.getNodeMode() != 0) {
            return;
        }

        if (!hasLayoutFlag(target)) {
            return;
        }

        if (target.isVisibleInList()) {
            return;
        }

        addWarning(268435456, 17, "Value of the IsLayoutInCell property has no effect for DML shapes if a document is optimized for the version 2013 or higher.");
    }

    /**
     * Acts only when the node effects carry the exact class id tested below. The radio data is
     * taken directly or else built from the binding's OLE data. The packager icon for the checked
     * or unchecked state then replaces the image, and the size is set to 20.25 by 18.0.
     */
    private static void updateRadioButtonImage(ClippableShape shape) throws Exception {
        OleImageRef nodeEffects;
        if ((nodeEffects = shape.getNodeEffects()) == null) {
            return;
        }

        if (!"5512d118-5cc6-11cf-8d67-00aa00bdce1d".equals(nodeEffects.getClassId())) {
            return;
        }

        RadioButtonData radioData = TypeCaster.as(nodeEffects, RadioButtonData.class);
        if (radioData == null) {
            ShapeBinding binding = TypeCaster.as(nodeEffects, ShapeBinding.class);
            if (binding != null && binding.getOleData() != null) {
                radioData = (RadioButtonData) OleEntry.create(binding.getOleData());
            }
        }

        if (radioData == null) {
            return;
        }

        byte[] bs = (byte[]) OleEmbeddingHelper.getPackagerIcons().get(radioData.isChecked() ? "RadioChecked" : "RadioUnchecked");
        shape.getImageData().setData(bs);
        shape.setWidth(20.25);
        shape.setHeight(18.0);
    }

    /**
     * True only when the shape has a frame whose owner is a paragraph reporting layout.
     */
    private static boolean hasLayoutFlag(ShapeNode target) {
        ParagraphNode paragraph;
        return ((target.getFrame() != null) && ((paragraph = TypeCaster.as(target.getFrameOwner(), ParagraphNode.class)) != null) && paragraph.hasLayout());
    }

    /**
     * A kind-202 shape with pixel data loses its image when its shadow effect has no layer.
     */
    private static void processDocumentLine(ClippableShape shapeNode) throws Exception {
        if ((shapeNode.getNodeKind() != 202) || (!shapeNode.getImageData().hasPixelData())) {
            return;
        }

        if (shapeNode.getShadowEffect().getLayer() == null) {
            shapeNode.resetImage();
        }
    }

    /**
     * For kind-100 shapes lacking attribute 343, stores the style data there, but only when the
     * owner document is a DocumentContext with a non-empty name and the format is not legacy.
     */
    private void fixShapeProperty(ShapeNode target) {
        if (target.getNodeKind() != 100) {
            return;
        }

        Adjustment[] value = (Adjustment[]) target.getAttributeOrDefault(343);
        DocumentContext cx = TypeCaster.as(target.getOwnerDocument(), DocumentContext.class);
        if (value == null && cx != null) {
            if (StringChecks.isNotEmpty(cx.getName()) && !isLegacyFormat()) {
                target.storeAttribute(343, ((ClippableShape) target).getStyleData());
            }
        }
    }

    /**
     * Rewrites attribute 325 as exactly two points, snapped to zero or the left and top spacing.
     * For example, points (5,-3) and (0,7) with left space 12 and top space 4 become (12,0) and
     * (0,4).
     */
    private static void normalizeLine(ShapeNode target) {
        if (target.getNodeKind() != 20) {
            return;
        }

        double[] points;
        if ((points = calcLinePoints(target, 0.0, 0.0, target.getLeftSpace(), target.getTopSpace())).length == 0) {
            return;
        }

        PathPoint pt1 = new PathPoint(MathUtil.toIntSafe(points[0]), MathUtil.toIntSafe(points[1]));
        PathPoint pt2 = new PathPoint(MathUtil.toIntSafe(points[2]), MathUtil.toIntSafe(points[3]));
        target.storeAttribute(325, new PathPoint[] {pt1, pt2});
    }

    // The scale arguments are not used; positive coordinates map to the offsets, the rest to zero.
    private static double[] calcLinePoints(ShapeNode target, double sx, double sy, double ox, double oy) {
        PathPoint[] pointList = (PathPoint[]) target.getAttributeOrDefault(325);
        if ((pointList == null) || pointList.length < 2) {
            return new double[0];
        }

        return new double[] {pointList[0].getX().getValue() > 0 ? ox + 0.0 : 0.0, pointList[0].getY().getValue() > 0 ? oy + 0.0 : 0.0, pointList[1].getX().getValue() > 0 ? ox + 0.0 : 0.0, pointList[1].getY().getValue() > 0 ? oy + 0.0 : 0.0,};
    }

    /**
     * Appends a new empty paragraph to target as a child, unless target has no parent or its
     * parent's node type is 8 or 28.
     */
    private static void addDefaultWrapper(CompositeNode target) {
        Node2 parentNode;
        if (((parentNode = target.getParentNode()) == null) || ((parentNode.getNodeType() == 8) || (parentNode.getNodeType() == 28))) {
            return;
        }

        ParagraphNode paragraph = new ParagraphNode(target.getOwnerDocument());
        target.addChild(paragraph);
    }

    /**
     * Leave-side hook: mode-0 shapes record their leave, while every other mode returns 0 without
     * action.
     */
    final int processTextShape(ClippableShape shape) {
        int nodeMode = shape.getNodeMode();
        if (nodeMode == 0) {
            return finishShape(shape);
        }

        return 0;
    }

    /**
     * Mode-0 images take the layout path. The rest return 1 if filtered out with no frame, get the
     * drawing pass if rendered, or are removed and return 1.
     */
    final int processElement(ImageElement image, WriteOptions writeOptions) throws Exception {
        if (image.getNodeMode() == 0) {
            return processAfterLayout(image, writeOptions);
        }

        if (shapeFilter.accept(image, writeOptions.getLayoutMode()) && image.getFrame() == null) {
            return 1;
        }

        if (image.isRendered()) {
            processDrawing(image, writeOptions);
            return 0;
        }

        image.remove();
        return 1;
    }

    /**
     * Mirrors processElement on the leave side: mode 0 records the leave, rendered images stay,
     * and unrendered ones are removed with result 1.
     */
    final int processElementCleanup(ImageElement image) {
        if (image.getNodeMode() == 0) {
            return finishShape(image);
        }

        if (image.isRendered()) {
            return 0;
        }

        image.remove();
        return 1;
    }

    /**
     * Layout, document application and tracking run before the attribute fix-ups below, so those
     * fix-ups act on laid-out shapes.
     */
    private void processDrawing(ShapeNode target, WriteOptions options) throws Exception {
        target.applyStyleInsets();

        int nodeKind = target.getNodeKind();
        // Content size is applied to every shape except kind 100 and node type 17.
        if ((nodeKind != 100) && (target.getNodeType() != 17)) {
            target.applyContentSize();
        }

        layoutHelper.layoutShape(target, options.getLayoutMode());
        document.apply(target, options);
        tracker.track(target);

        if (target.isTypeSpecial()) {
            processOleObject((ClippableShape) target);
        }

        // Kind-100 shapes always leave with attribute 326 set, defaulting to an empty command
        // array.
        if ((target.getNodeKind() == 100) && (target.getAttributes().getObject(326) == null)) {
            target.getAttributes().set(326, new PathCommand[0]);
        }

        // With option bit 0x400, attributes 385 and 448 are reset to the default color when they
        // hold the fixed color that removeAttribute compares against.
        if (hasOptionFlag(0x400)) {
            removeAttribute(target.getAttributes(), 385);
            removeAttribute(target.getAttributes(), 448);
        }

        processPictureData(target);
        fixShapeProperty(target);
        normalizeLine(target);
        normalizeSpacing(target);
        processFloatingShapes(target, options.getStoryType());
        warnUnderline(target);
    }

    /**
     * Only non-mode-0 group containers in a legacy format, or with option bit 0x400, qualify.
     * Attribute 4130 is zeroed when attribute 913 is 1 and Y is not near zero.
     */
    private void normalizeSpacing(ShapeNode target) {
        if ((target.getNodeMode() == 0) || (!target.isGroupContainer())) {
            return;
        }

        if (!isLegacyFormat() && !hasOptionFlag(0x400)) {
            return;
        }

        if ((1 == ((Integer) target.getAttributeOrDefault(913)).intValue()) && !MathUtil.isNearZero(target.getY())) {
            target.storeAttribute(4130, 0.0);
        }
    }

    private void detectTextboxAlignment(ShapeNode target) {
        if (!target.hasVisibleExtent()) {
            return;
        }

        if (hasTextboxAlignment) {
            return;
        }

        ClippableShape sh = TypeCaster.as(target, ClippableShape.class);
        // Only geometry kinds other than 0 set the flag, and a non-ClippableShape never does.
        hasTextboxAlignment |= (sh != null) && (sh.getGeometry().getKind() != 0);
    }

    /**
     * Optimized documents with compat flags, and save formats 60 and 61, write shape data and
     * stop. Otherwise existing data is read back and, if the document keeps binary data, copied
     * into attribute 780.
     */
    private void storeBinaryData(ClippableShape shape) throws Exception {
        if ((document.isOptimized() && document.getCompatFlags() > 0) || (document.saveOptions.getSaveFormat() == 60) || (document.saveOptions.getSaveFormat() == 61)) {
            ShapeDataHelper.write(shape, getLog());
            return;
        }

        byte[] ba = ShapeDataHelper.read(shape);
        if (!document.keepsBinaryData() || (ba == null) || (ba.length == 0)) {
            return;
        }

        // Data ending in a zero byte is left as is. Otherwise it goes into attribute 780 padded to
        // one byte longer, so 3 bytes become a 4-byte array.
        if (ba[ba.length - 1] != 0) {
            shape.getAttributes().setBytes(780, StringUtils3.padBytes(ba, ba.length + 1));
        }
    }

    /**
     * Replaces the value only when the key is present and equal to the color built from 0xef,
     * 0x11, 0x00, 0x00; other values stay as they are.
     */
    private static void removeAttribute(PropertyBag target, int key) {
        ColorValue value = ColorValue.create(0xef, 0x11, 0x00, 0x00);
        if (target.containsKey(key) && ColorValue.isEqual((ColorValue) target.get(key), value)) {
            target.set(key, ColorValue.DEFAULT_VALUE);
        }
    }

    /**
     * Applies only to node type 18. Attributes 4110 and 4111, when present, are replaced by their
     * transformed bytes, and pending image data is transformed in place.
     */
    private void processPictureData(ShapeNode target) throws Exception {
        if (!(target.getNodeType() == 18)) {
            return;
        }

        ClippableShape src = (ClippableShape) target;
        for (int key : new int[] {4110, 4111}) {
            byte[] value;
            if ((value = (byte[]) target.getAttribute(key)) != null) {
                byte[] transformed = ImageDataConverter.transformBytes(value);
                target.storeAttribute(key, transformed);
            }
        }

        if (src.hasPendingData()) {
            byte[] ba = ImageDataConverter.transformBytes(src.getImageData().getRaw());
            src.getImageData().setData(ba);

            // Runs after the transform, so with option bit 0x400 a placeholder of kind other than
            // 1 ends with its image reset.
            if (hasOptionFlag(0x400) && src.isPlaceholder() && (src.getNodeKind() != 1)) {
                src.resetImage();
            }
        }
    }

    /**
     * Needs a cell at child index 2 and the compat setting "compatibilityMode" equal to "11". With
     * width rule 7 it sets fill mode 1 and shifts X by (right - left) / 20; for example, right 400
     * and left 100 add 15.0.
     */
    private void adjustCompatibilityOffset(ShapeNode target) {
        CellNode cell;
        if ((cell = (CellNode) target.getNodeAt(2)) == null) {
            return;
        }

        PropertyValue setting = document.docHost.getSettings().getCompatSettings().findSetting("compatibilityMode");
        if ((setting == null) || !"11".equals(setting.getValue())) {
            return;
        }

        if (target.getWidthRule() == 7) {
            target.setFillMode(1);
            target.setXValue(target.getX() + ((cell.getFormat().getRight() - cell.getFormat().getLeft()) / 20d));
        }
    }

    private void processOleObject(ClippableShape shape) throws Exception {
        // Unlinked Open Document charts are refreshed by the converter, except for save formats 60
        // and 61.
        if (isOpenDocumentChart(shape) && !shape.getImageData().isLinked()) {
            if ((document.saveOptions.getSaveFormat() != 60) && (document.saveOptions.getSaveFormat() != 61)) {
                oleConverter.refresh(shape);
            }
        }

        if (document.saveOptions.isDocumentFormat()) {
            copyOleData(shape);
        }

        if (!document.isEmbedOle()) {
            return;
        }

        OleImageRef image;
        if ((image = shape.getNodeEffects()) == null) {
            return;
        }

        // The OLE entry label serves as the ProgId; when it maps to the unknown id a warning is
        // logged, but processing goes on.
        String name = shape.getOleEntry().getLabel();
        FlagChecker progId = new FlagChecker(OfficeFileFormat.getClassIdByProgId(name));
        if (FlagChecker.matches(progId, FlagChecker.UNKNOWN_PROGID)) {
            addWarning(16777216, 4, StringUtils2.format("Unknown ProgId value '{0}'. This might cause inaccessible OLE embedding.", name));
        }

        OleClsidData oleStream = null;
        ActiveXPart partData;
        // An ActiveX part that is a control gets only a warning and no stream; any other ActiveX
        // part is packaged with the label and link state.
        if ((partData = TypeCaster.as(image, ActiveXPart.class)) != null) {
            if (shape.isControl()) {
                addWarning(0x00000001, 10, "OOXML control is not supported in DOC and will be converted to image.");
            } else {
                oleStream = OleEmbeddingHelper.createPackage(shape.getOleEntry().getLabel(), partData, shape.getOleEntry().isLinked());
            }
        } else {
            ShapeBinding binding;
            if ((binding = image.createStream()) != null) {
                oleStream = binding.getOleData();
                // Streams whose flags match the unknown ProgId take the one looked up from the
                // label above.
                if (FlagChecker.matches(oleStream.getFlags(), FlagChecker.UNKNOWN_PROGID)) {
                    oleStream.setProgId(progId);
                }
            }
        }

        // Each built stream goes into embeddedStore under the hidden name. Type 1 also goes into
        // legacyStore, type 3 sets hasOleDocs, type 2 adds nothing more, and any other type
        // throws.
        if (oleStream != null) {
            document.embeddedStore.put(OleEmbeddingHelper.toHiddenName(image), oleStream);
            switch (shape.getOleType()) {
                case 1:
                    document.legacyStore.put(OleEmbeddingHelper.toHiddenName(image), oleStream);
                    break;

                case 2:
                    // skip
                    break;

                case 3:
                    document.hasOleDocs = true;
                    break;

                default:
                    throw new IllegalStateException("Unexpected OLE object type.");
            }
        }
    }

    /**
     * True only for special-type shapes whose OLE label is exactly "opendocument.ChartDocument.1".
     */
    private static boolean isOpenDocumentChart(ClippableShape shape) {
        if (!shape.isTypeSpecial() || !"opendocument.ChartDocument.1".equals(shape.getOleEntry().getLabel())) {
            return false;
        }

        return true;
    }

    /**
     * For type-201 shapes whose OLE binding data yields a ShapeName, a new ShapeName with the same
     * name is built and applied back to that data.
     */
    private static void copyOleData(ClippableShape shape) throws Exception {
        ShapeName source;
        OleClsidData data;
        if (!shape.isType201() || (shape.getOleEntry().getOleBinding() == null) || ((source = ShapeName.of(data = shape.getOleEntry().getOleBinding().getOleData())) == null)) {
            return;
        }

        ShapeName clone = new ShapeName(source.getName());
        clone.apply(data);
    }

    /**
     * Shapes with fill mode 0 and story types outside 2 to 5 are untouched. In stories 2 to 5, a
     * mode-1 shape with width or height rule 1 moves to the parent of the layout container; any
     * other shape gets fill-mode rule 0.
     */
    private void processFloatingShapes(ShapeNode target, int storyType) {
        if (target.getFillMode() == 0) {
            return;
        }

        switch (storyType) {
            case 2:
            case 3:
            case 4:
            case 5:
                addWarning(268435456, 17, "Floating shape in unexpected story");

                boolean convert = ((target.getWidthRule() == 1) || (target.getHeightRule() == 1));
                if ((target.getNodeMode() == 1) && convert) {
                    DocumentContext doc = TypeCaster.as(target.getOwnerDocument(), DocumentContext.class);
                    CompositeNode parent = doc.getLayout().getContainer().getParent();
                    if (parent != null) {
                        parent.addChild(target);
                    }
                } else {
                    target.setFillModeRule(0);
                }
                break;
        }
    }

    /**
     * Warns only for kind-136, mode-1 shapes that have attribute 252.
     */
    private void warnUnderline(ShapeNode target) {
        if (target.getNodeKind() != 136) {
            return;
        }

        if (target.getNodeMode() != 1) {
            return;
        }

        if (target.getAttributes().get(252) == null) {
            return;
        }

        addWarning(256, 4, "Text underline property for VML WordArt shapes is not supported by MS Word.");
    }

    /**
     * Records the enter before any change. Non-group shapes return 0 after state.enter; group
     * containers are registered with the filter and return 1 when frameless, otherwise they are
     * applied to the document and checked for layout-in-cell.
     */
    private int processAfterLayout(ShapeNode target, WriteOptions writeOptions) throws Exception {
        recorder.recordEnter(target);

        processFloatingShapes(target, writeOptions.getStoryType());
        adjustCompatibilityOffset(target);

        target.applyStyleInsets();
        applyExplicitSize(target);

        state.enter(target);
        if (!target.isGroupContainer()) {
            return 0;
        }

        shapeFilter.register(target);
        if (target.getFrame() == null) {
            return 1;
        }

        document.apply(target, writeOptions);
        warnLayoutInCell(target);
        return 0;
    }

    private int finishShape(ShapeNode shape) {
        recorder.recordLeave(shape);
        return 0;
    }

    /**
     * Only shapes with a visible extent qualify; group containers have their size converted with
     * toPoints first. A near-zero width or height leaves that side of the transform as it was.
     */
    private static void applyExplicitSize(ShapeNode target) {
        if (!target.hasVisibleExtent()) {
            return;
        }

        double width = target.isGroupContainer() ? TypeCaster.toPoints(target.getWidth()) : target.getWidth();
        double height = target.isGroupContainer() ? TypeCaster.toPoints(target.getHeight()) : target.getHeight();

        ShapeTransform transform = target.getFillObject().getTransform();
        if (!MathUtil.isNearZero(width)) {
            transform.setWidth(width);
        }

        if (!MathUtil.isNearZero(height)) {
            transform.setHeight(height);
        }
    }

    /**
     * Walks all stored shape ids. It flags duplicate valid names, and for each shape that is no
     * other shape's parent it ensures a child and merges content from every ancestor shape into
     * its last composite child.
     */
    private void resolveShapes() {
        HashMap<String, Node2> registered = new HashMap<String, Node2>();
        for (Integer shapeId : document.shapeIds) {
            ShapeNode node = getShapeById(shapeId);
            if (StringUtils.isValidName(node.getName())) {
                if (registered.containsKey(node.getName())) {
                    document.hasDuplicateNames = true;
                } else {
                    registered.put(node.getName(), node);
                }
            }

            if (isUniqueShapeId(node)) {
                if (node.getChildren(0, false).getCount() == 0) {
                    // An empty leaf gets a paragraph so it has at least one child before
                    // findLastComposite looks for a merge target.
                    node.appendChild(new ParagraphNode(document.docHost));
                }

                ShapeNode parentShape = getParentShape(node);
                // Climbs parent ids until getShape returns null, merging each non-empty ancestor
                // along the way.
                while (parentShape != null) {
                    if (parentShape.getChildren(0, false).getCount() > 0) {
                        collectCompositeChildren(parentShape, findLastComposite(node));
                    }

                    parentShape = getParentShape(parentShape);
                }
            }
        }

        if (hasTextboxAlignment) {
            switch (document.saveOptions.getSaveFormat()) {
                case 10:
                case 11:
                    addWarning(1, 4, "Textbox vertical alignment is compatible only with Word 2007.");
                    break;
                case 31:
                    addWarning(1, 4, StringUtils2.format("Textbox vertical alignment is not supported in save format."));
                    break;
            }
        }
    }

    private ShapeNode getShapeById(int shapeId) {
        return (document.shapeStore.getShape(shapeId));
    }

    private ShapeNode getParentShape(ShapeNode node) {
        return (getShapeById(node.getParentId()));
    }

    /**
     * Iterates over an array snapshot because nodes move while looping. Nodes dst accepts are
     * moved in; composite nodes it rejects are flattened recursively and then removed; other
     * rejected nodes stay where they are.
     */
    private static void collectCompositeChildren(CompositeNode src, CompositeNode dst) {
        Node2[] nodes = src.getChildren(0, false).toArray();
        for (Node2 node : nodes) {
            if (node.isComposite() && !dst.acceptNode(node)) {
                collectCompositeChildren((CompositeNode) node, dst);
                node.remove();
            } else if (dst.acceptNode(node)) {
                dst.addChild(node);
            }
        }
    }

    /**
     * Returns the last composite direct child, or null when there is none.
     */
    private static CompositeNode findLastComposite(CompositeNode src) {
        Node2 node = null;
        Iterator iterator = src.getChildren(0, false).iterator();
        while (iterator.hasNext()) {
            Node2 child = (Node2) iterator.next();
            if (child.isComposite()) {
                node = child;
            }
        }

        return (CompositeNode) node;
    }

    /**
     * Scans every stored shape, so calling it for n shapes costs n squared lookups. It is true
     * when no shape names this node as parent.
     */
    private boolean isUniqueShapeId(ShapeNode node) {
        for (Integer shapeId : document.shapeIds) {
            ShapeNode shape = getShapeById(shapeId.intValue());
            if (shape.getParentId() == node.getShapeId()) {
                return false;
            }
        }

        return true;
    }

    // Always tests flag 0x400, whatever value is passed.
    private boolean hasOptionFlag(int flags) {
        if ((this.options & 0x400) == 0x400) {
            return true;
        }

        return false;
    }

    /**
     * Layout is completed before resolveShapes moves children between shapes.
     */
    final void completeShapeProcessing() {
        layoutHelper.complete();
        resolveShapes();
    }

    /**
     * Fetches the log on every call; warnings are dropped when the host has no log.
     */
    private void addWarning(int source, int docFormat, String text) {
        if (getLog() != null) {
            getLog().warning(new WarningEvent(source, docFormat, text));
        }
    }

    private EventLog getLog() {
        return document.docHost.getLog();
    }

    /**
     * True when isWordFormat holds or the save format is 31.
     */
    private boolean isLegacyFormat() {
        return document.isWordFormat() || (document.saveOptions.getSaveFormat() == 31);
    }
}
