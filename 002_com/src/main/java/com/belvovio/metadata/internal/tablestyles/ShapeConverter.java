/*
 * Translates shapes in both directions between a PowerPoint-style property-record model and a
 * `ShapeElement` object model. `convertShape` reads a shape's records and fills a `ShapeElement`:
 * name, description, hidden flag, hyperlinks, control registration, shape data, raw style records
 * and geometry. `buildShape` and `convertSlideShape` do the reverse and emit body flags, option
 * properties, anchor geometry and client-data entries for a shape or OLE control frame. Both
 * directions use the same property ids (896 for the name, 897 for the description) and the paired
 * helpers `encodeText`/`decodeText`. The "AS_UNIQUEID" shape-data key is lifted out on reading and
 * written back by `addClientData`.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.presentation.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.office.presentation.internal.buffers.CodePageDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.core.office.presentation.internal.collections.TypeMap;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.presentation.internal.css.CssValueFormatter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.core.office.presentation.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.office.presentation.internal.io.SyncWriter;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.BinaryProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.BodyFlags;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.BoolProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ClientData;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.DocumentEncryptionData;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.FlagProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.HyperlinkData;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ItemEntry;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ItemList;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.LineGeometry;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.LongProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.PropertyBag;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.RectGeometry;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeEffects;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeFillProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeGlowProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeHandleProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeIdentity;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeLineProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeLockItem;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeMarkerProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties2;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeShadowProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeSoftEdgeProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.ShapeTextProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.powerpoint.TextProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.text.TextContext;
import com.belvovio.metadata.internal.core.office.presentation.internal.text.TextFormatter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.ArrayCopier;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringExtensions;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.SystemArray;

/**
 * Stateless holder of static conversion steps; every method works only on the context objects
 * passed in.
 */
class ShapeConverter {
    /**
     * Reads one shape record set into the frame's `ShapeElement`. Each later step finds the shape
     * through `frameContext.getShape()`, so the shape is stored in the frame before any of them
     * run.
     */
    static void convertShape(ShapeContext shapeContext) {
        FrameContext frameContext = shapeContext.getFrameContext();
        ShapeElement resultShape;
        // An existing shape on the frame is reused; otherwise a fresh one is created and
        // registered, so a second conversion into the same frame overwrites rather than
        // duplicates.
        if (frameContext.getShape() != null) {
            resultShape = (ShapeElement) frameContext.getShape();
        } else {
            resultShape = frameContext.getShapeFactory().createShape();
            frameContext.setShape(resultShape);
        }
        resultShape.setId(shapeContext.getShapeId());
        // Alternative text is reset to empty first, so a shape whose records carry no description
        // (property 897) ends with "" rather than a stale value; `applyBasicProps` may then
        // overwrite it.
        resultShape.setAlternativeText("");
        applyBasicProps(shapeContext);
        applyLinks(shapeContext);
        // Copies the raw record groups into the shape's style info after the readable values are
        // applied, so `buildShape` can later copy them back through `copyOptionalProps`.
        copyShapeProps(resultShape.getStyleInfo(), shapeContext.getShapeProps());
        applyGeometry(shapeContext);
        // Style writing runs last and sees the shape with id, links and geometry already set.
        ShapeStyleWriter.writeStyle(shapeContext);
    }

    /**
     * Applies the description, name and hidden flag from the options property bag; with no options
     * nothing is touched.
     */
    private static void applyBasicProps(ShapeContext context) {
        ShapeProperties2 shapeProps = context.getShapeProps();
        if (shapeProps.getOptions() == null) {
            return;
        }

        ShapeElement shape = (ShapeElement) context.getFrameContext().getShape();

        // Apply the description
        TextProperty descProperty = TypeConverter.castTo(shapeProps.getOptions().getProperties().getProperty(897), TextProperty.class);
        // A property that is missing or not a `TextProperty` casts to null and is skipped.
        if (descProperty != null) {
            applyDescription(shape, descProperty);
        }

        TextProperty nameProperty = TypeConverter.castTo(shapeProps.getOptions().getProperties().getProperty(896), TextProperty.class);
        if (nameProperty != null) {
            applyName(shape, nameProperty);
        }

        // Property 959 is read here as an integer whose bit value 2 marks the shape hidden.
        IntProperty lockItem = TypeConverter.castTo(shapeProps.getOptions().getProperties().getProperty(959), IntProperty.class);
        if (lockItem != null) {
            // Apply the hidden flag
            shape.setHiddenFlag(((((long) lockItem.getValue() & 0xffffffffL) & 2) & 0xffffffffL) != 0);
        }
    }

    /**
     * The decoded text is run through the CSS value formatter before it is stored as alternative
     * text, unlike the name, which is stored as decoded.
     */
    private static void applyDescription(ShapeElement shape, TextProperty prop) {
        shape.setAlternativeText(CssValueFormatter.formatValue(decodeText(prop.getBytes())));
    }

    private static void applyName(ShapeElement shape, TextProperty prop) {
        String shapeName = decodeText(prop.getBytes());
        // `decodeText` returns null for empty data, so an empty name leaves the current name
        // unchanged.
        if (shapeName != null) {
            shape.setName(shapeName);
        }
    }

    /**
     * Moves client-data links, the control and the custom shape data onto the shape; returns early
     * when the record has no client data.
     */
    static void applyLinks(ShapeContext context) {
        ClientData clientData = context.getShapeProps().getClientData();
        if (clientData == null) {
            return;
        }

        ShapeElement shape = (ShapeElement) context.getFrameContext().getShape();

        // Assign the hyperlink properties (start / end)
        if (clientData.getHyperlinkStart() != null) {
            // A link container without a target is ignored, so the start and end links are set
            // independently of each other.
            HyperlinkData hyperlinkData = clientData.getHyperlinkStart().getLinkTarget();
            if (hyperlinkData != null) {
                shape.setStartLink(ShapeLinkWriter.createLink(hyperlinkData, context.getFrameContext()));
            }
        }

        if (clientData.getHyperlinkEnd() != null) {
            HyperlinkData hyperlinkData = clientData.getHyperlinkEnd().getLinkTarget();
            if (hyperlinkData != null) {
                shape.setEndLink(ShapeLinkWriter.createLink(hyperlinkData, context.getFrameContext()));
            }
        }

        // A control is registered with the page only for shapes that are not anchored and whose
        // item style has a nonzero low byte. For example, a style of 0x100 masks to 0 and is not
        // registered.
        if (clientData.getControl() != null && !shape.isAnchored()) {
            if ((clientData.getControl().getControlData().getItemStyle() & 0xff) != 0) {
                context.getPageContext().getControls().addItem(shape, clientData.getControl());
            }
        }

        // Add the shape data value
        ShapeDataWriter.writeData(shape.getShapeData(), clientData.getCustomData());

        // The unique id travels as an ordinary shape-data entry. It is moved into the shape's own
        // field and deleted from the data so it does not appear twice; `addClientData` writes it
        // back under the same key.
        if (shape.getShapeData().getProperties().contains("AS_UNIQUEID")) {
            shape.setUniqueId(shape.getShapeData().getProperties().get_Item("AS_UNIQUEID"));
            shape.getShapeData().getProperties().remove("AS_UNIQUEID");
        }
    }

    /**
     * Hands every record group to the target unchanged, so records this converter does not
     * interpret still survive a later write.
     */
    protected static void copyShapeProps(ShapePropsTarget unsupportedProps, ShapeProperties2 shapeProps) {
        // Apply the style properties
        unsupportedProps.apply(shapeProps.getBodyFlags());
        unsupportedProps.apply(shapeProps.getOptions());
        unsupportedProps.apply(shapeProps.getTextBody());
        unsupportedProps.apply(shapeProps.getTextStyle());

        // The client data is optional; `copyClientData` rejects null, so the check here keeps that
        // exception from firing for shapes without client data.
        if (shapeProps.getClientData() != null) {
            // Apply the client data properties
            copyClientData(unsupportedProps, shapeProps.getClientData());
        }
    }

    private static void copyClientData(ShapePropsTarget unsupportedProps, ClientData clientData) {
        if (unsupportedProps == null) {
            throw new ArgumentNullException("unsupportedProps");
        }
        if (clientData == null) {
            throw new ArgumentNullException("clientData");
        }

        // These seven groups are passed even when null; only the control, end link and custom data
        // below are guarded because their members are read.
        unsupportedProps.apply(clientData.getClientSize());
        unsupportedProps.apply(clientData.getClientOffset());
        unsupportedProps.apply(clientData.getHyperlinkStart());
        unsupportedProps.apply(clientData.getClientLock());
        unsupportedProps.apply(clientData.getClientTextbox());
        unsupportedProps.apply(clientData.getClientPrint());
        unsupportedProps.apply(clientData.getClientMacro());

        // For a control, the item type, index and flags are passed as separate values rather than
        // as the control record itself.
        if (clientData.getControl() != null) {
            unsupportedProps.apply(clientData.getControl().getControlData().getItemType());
            unsupportedProps.applyIndex(clientData.getControl().getControlData().getItemIndex());
            unsupportedProps.applyFlagValue(clientData.getControl().getControlData().getItemFlags());
        }

        // The end link passes only its link info, while the start link above is passed whole.
        if (clientData.getHyperlinkEnd() != null) {
            unsupportedProps.applyLinkInfo(clientData.getHyperlinkEnd().getLinkInfo());
        }

        // The two custom-data slots are independent; either may be absent.
        if (clientData.getCustomData() != null) {
            if (clientData.getCustomData().getFirstData() != null) {
                unsupportedProps.apply(clientData.getCustomData().getFirstData().getValue());
            }
            if (clientData.getCustomData().getSecondData() != null) {
                unsupportedProps.apply(clientData.getCustomData().getSecondData().getValue());
            }
        }
    }

    /**
     * Writes the records to the context and then stores the computed anchor endpoints and flags on
     * the shape.
     */
    private static void applyGeometry(ShapeContext context) {
        ShapeProperties2 shapeProps = context.getShapeProps();
        if (shapeProps == null) {
            return;
        }

        ShapeRecordWriter.writeRecords(context);

        ShapeElement shape = (ShapeElement) context.getFrameContext().getShape();

        // The locals start as fresh values; `computeEndpoints` fills them through the one-element
        // arrays, which act as out parameters.
        final Vector2D aAnchor = new Vector2D();
        final Vector2D bAnchor = new Vector2D();
        OleRectFlags tdFlags = new OleRectFlags();

        Vector2D[] aRef = new Vector2D[] { aAnchor };
        Vector2D[] bRef = new Vector2D[] { bAnchor };
        OleRectFlags[] tdRef = new OleRectFlags[] { tdFlags };

        ShapeLayoutHelper.computeEndpoints(shapeProps, aRef, bRef, tdRef);

        // Reading back from the arrays covers the case where `computeEndpoints` stored a new
        // object in a slot instead of changing the one passed in.
        aRef[0].copyTo(aAnchor);
        bRef[0].copyTo(bAnchor);
        tdRef[0].copyTo(tdFlags);

        shape.setGeometry(aAnchor.copy(), bAnchor.copy(), tdFlags.copy());
    }

    /**
     * Returns null for null or empty input, so callers never store an empty text property.
     */
    static byte[] encodeText(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return null;
        }

        // The `Unicode` code page encodes the characters, and the result is copied into a buffer
        // two bytes longer.
        byte[] data = CodePageEncoding.getUnicode().encode(StringHelper.toCharArray(value));
        // Two extra bytes keep a terminating null character
        byte[] result = new byte[data.length + 2];
        // Only `data.length` bytes are copied, so the last two bytes stay zero from Java array
        // initialization; for 4 encoded bytes the result holds 6.
        ArrayCopier.copy(SystemArray.wrap(data), 0, SystemArray.wrap(result), 0, data.length);
        return result;
    }

    /**
     * Reverses `encodeText`: null or empty input, or a decode that yields no characters, gives
     * null.
     */
    static String decodeText(byte[] data) {
        if ((data == null) || (data.length == 0)) {
            return null;
        }

        char[] plain = (new CodePageDecoder()).decodeAll(data);
        if ((plain == null) || (plain.length <= 0)) {
            return null;
        }

        // Only one trailing '\0' is removed: decoded chars ['A','b','\0'] give "Ab", while
        // ['A','\0','\0'] give "A\0".
        if (plain[plain.length - 1] == '\0') {
            return StringHelper.substring(plain, 0, plain.length - 1);
        }

        return StringHelper.fromChars(plain);
    }

    /**
     * Writes the records for an OLE control frame on a slide. It sets the flags, options and
     * rectangle geometry, stores the control reference, and finishes by flushing the context.
     */
    static void convertSlideShape(SlideShapeContext context) {
        OleControlFrame source = context.getControlFrame();
        ShapeDocumentContext documentContext = context.getPresentation().getDocumentContext();
        ShapeProperties shapeProps = context.getShapeProps();
        // Control frames are flagged with NoGroup set, and with NoRotate and NoMove cleared.
        applyShapeFlags(shapeProps, source.getGeometry(), true, false, false);

        BodyFlags bodyFlags = shapeProps.getBodyFlags();
        bodyFlags.setValueId(201);
        bodyFlags.setEnabled(true);

        ShapeOptions options = context.getShapeOptions();
        // Property 127 with value 262144 is written the same way in `buildShape`.
        options.getProperties().add(new IntProperty(127, 262144L));

        // Shadow settings and a lock item (property 319) come only from a parent group; an
        // existing 319 entry is kept rather than replaced.
        if (source.getParentGroup() != null) {
            ShapeImageWriter.applyShadow((GroupParent) source.getParentGroup(), options, documentContext);

            if (options.getProperties().getProperty(319) == null) {
                ShapeLockItem lockItem = new ShapeLockItem();
                options.getProperties().add(lockItem);
            }
        }

        if (source.getFrameOptions().getPropertyOptions() != null) {
            copyOptionalProps(options, source.getFrameOptions().getPropertyOptions());
        }

        IShape imageShape = source.getGeometry();
        OleRectFlags tdFlags = new OleRectFlags();
        // Rotation is fixed at 0, so `applyRectGeometry` always takes its unswapped branch for
        // control frames.
        tdFlags.rotation = 0.0F;
        tdFlags.flipH = imageShape.getFlipHFlag() == 1;
        tdFlags.flipV = imageShape.getFlipVFlag() == 1;

        applyRectGeometry(shapeProps, imageShape, tdFlags);

        // Store the OLE control reference in the client data
        LongProperty controlProperty = new LongProperty();
        // The property is added before its value is set. `addOleControlSlide` therefore runs with
        // the property already in the client data.
        shapeProps.getClientData().addProperty(controlProperty);
        controlProperty.setValue(OleObjectShapes.addOleControlSlide(source, context));

        // Flushing is the final step, after all properties and the client-data reference are in
        // place.
        context.flush();
    }

    /**
     * Writes one `ShapeElement` into records. The order matters: flags and geometry preparation
     * come first, then fill, border, line, effects, rotation, copied style records, name and
     * description, anchor geometry, type-specific client data, timing and links, and finally the
     * custom client data.
     */
    static void buildShape(ShapeWriteContext context) {
        ShapeDocumentContext documentContext = context.getPresentation().getDocumentContext();
        ShapeElement shapeElement = context.getShape();

        ShapeProperties shapeProps = context.getShapeProps();

        GroupShape3 group = TypeConverter.castTo(shapeElement, GroupShape3.class);
        // Group shapes get NoGroup set, `ShapeRotatedNode` instances get NoRotate set, and NoMove
        // is set for every write that is not a group context.
        applyShapeFlags(shapeProps, shapeElement.getGeometry(), group != null, TypeConverter.isInstanceOf(shapeElement, ShapeRotatedNode.class), !context.isGroup());

        ShapeGeometryWriter.prepareGeometry(context);

        ShapeOptions fillProps = context.getShapeOptions();
        fillProps.getProperties().add(new IntProperty(127, 262144L));

        ShapeEffects effects = context.getEffects();

        // OLE objects get an enabled flag property added to the effects list.
        if (TypeConverter.isInstanceOf(shapeElement, OleObjectShape.class)) {
            FlagProperty flagProperty = new FlagProperty();
            flagProperty.setEnabled(true);
            effects.getItems().add(flagProperty);
        }

        ShapeStyleWriter.writeStyle(context);

        // Write the shape's geometry
        ShapeGeometryWriter.writeGeometry(context);

        // Marked shapes get an enabled, visible boolean property in the options bag.
        if (shapeElement.isMarked()) {
            BoolProperty boolProperty = new BoolProperty();
            fillProps.getProperties().add(boolProperty);
            boolProperty.setEnabled(true);
            boolProperty.setVisible(true);
        }

        // An OLE object's picture is produced by rendering the shape, using the text returned by
        // `renderShapeImage` as the image key. Property 260 is registered against the added image;
        // every other shape type goes through `addPictureFill`.
        if (TypeConverter.isInstanceOf(shapeElement, OleObjectShape.class)) {
            IntProperty pictureId = new IntProperty(260, true, 0L);
            fillProps.getProperties().add(pictureId);
            String key = renderShapeImage(shapeElement);
            ShapeKeyName shapeName = new ShapeKeyName(key);
            documentContext.registerPicture(pictureId, shapeElement.getPresentation().getImages().addImage(shapeName));
        } else {
            addPictureFill(context);
        }

        // The border is rebuilt from export options when the shape is an `AutoShape` with a shape
        // style, or when its fill reference index is -1. Otherwise the shape's existing fill
        // reference is used directly.
        boolean withRef = TypeConverter.isInstanceOf(shapeElement, AutoShape.class) && ((AutoShape) shapeElement).getShapeStyle() != null;
        ExportOptions resultBorder = shapeElement.getExportOpts();

        BorderFormat refBorder;
        if ((resultBorder != null) && (withRef || (shapeElement.getFillRef().getRefIndex() == -1))) {
            refBorder = new BorderFormat(shapeElement);
            refBorder.setSource(resultBorder);
        } else {
            refBorder = (BorderFormat) shapeElement.getFillRef();
        }

        ShapeBorderWriter.writeBorder(refBorder, context);

        // The line format follows the same rule as the border, using the line group and the line
        // reference's style index.
        BrushStyle finalFillRef = shapeElement.getLineGroup();
        LineFormat lineFormat;
        if ((finalFillRef != null) && (withRef || (shapeElement.getLineRef().getStyle().getRefIndex() == -1))) {
            lineFormat = new LineFormat(shapeElement);
            lineFormat.setSource(finalFillRef);
        } else {
            lineFormat = (LineFormat) shapeElement.getLineRef();
        }

        AutoShape autoShape = TypeConverter.castTo(shapeElement, AutoShape.class);
        // Non-`AutoShape` shapes pass -1 as the color value.
        byte colorValue = autoShape != null ? ColorFactory.toColorValue(autoShape.getColor()) : (byte) -1;
        if (lineFormat != null) {
            OleFlagsWriter.writeFlags(lineFormat, shapeProps, colorValue, documentContext);
        }

        FillApplier3.writeFill(context);

        FillApplier3.writeFillDetails(context);

        ShapeEffectWriter.writeEffects(shapeElement.getEffects(), fillProps, effects, documentContext);

        // Rotation is written only when its magnitude exceeds 1e-06; below that, no rotation
        // property is added, and the raw value still goes into `tdFlags`.
        float rotAngle = shapeElement.getTransform().getRotation();
        if (MathHelper.abs(shapeElement.getTransform().getRotation()) > 1e-06) {
            // Exactly one flip mirrors the direction of rotation, so the angle is negated.
            // Combined with the wrap below, a 30-degree rotation with a horizontal flip only
            // becomes 330.
            if (shapeElement.getTransform().getHorizontalFlip() != shapeElement.getTransform().getVerticalFlip()) {
                rotAngle = -rotAngle;
            }
            // Negative angles wrap into [0, 360): -30 becomes 330.
            if (rotAngle < 0.0f) {
                rotAngle += 360.0f;
            }

            // Rotation in whole degrees, stored in the upper 16 bits
            IntProperty rotationProp = new IntProperty(
                    4,
                    false,
                    (((TypeConverter.convertToUnsigned(Float.valueOf(rotAngle), 13) & 0xffffffffL) % 360L & 0xffffffffL) << 16) & 0xffffffffL);
            // For an angle converted to 330, the stored value is (330 % 360) << 16 = 21626880,
            // masked to 32 bits.
            fillProps.getProperties().add(rotationProp);
        }

        // Raw records kept in the style info by `copyShapeProps` are copied back here, after the
        // computed fill, line and rotation properties.
        if (shapeElement.getStyleInfo().getPropertyOptions() != null) {
            copyOptionalProps(fillProps, shapeElement.getStyleInfo().getPropertyOptions());
        }

        // Add the shape name
        addShapeName(context);

        // Add the description
        addDescription(context);

        // Assign the anchor geometry
        ShapeTransform shapeTransform = shapeElement.getTransform();

        // The flags carry the adjusted angle, so the swap test in the geometry helpers sees the
        // same 0 to 360 value that was written.
        OleRectFlags tdFlags = new OleRectFlags();
        tdFlags.rotation = rotAngle;
        tdFlags.flipH = shapeTransform.getHorizontalFlip() == 1;
        tdFlags.flipV = shapeTransform.getVerticalFlip() == 1;

        // Outside a group, the anchor is built from the transform position and the shape extent.
        // Inside a group, it comes from the rectangle geometry.
        if (!context.isGroup()) {
            applyLineEndpoints(shapeProps, shapeTransform.getPosition().copy(), shapeElement.getExtent().copy(), tdFlags.copy());
        } else {
            applyRectGeometry(shapeProps, shapeElement.getGeometry(), tdFlags.copy());
        }

        ClientData clientData = context.getClientData();

        // Only group shapes get an OLE object reference in the client data.
        if (group != null) {
            // Store the OLE object reference in the client data
            LongProperty controlProperty = new LongProperty();
            clientData.addProperty(controlProperty);
            controlProperty.setValue(OleObjectShapes.addOleObject(group, context));
        }

        if (TypeConverter.isInstanceOf(shapeElement, PictureShape.class)) {
            ShapeIdentity styleProps = documentContext.getPresentationPart().getDocument().getSlideStyles().createStyleProps();
            VideoFrameLinker.addFrameTrack(TypeConverter.castTo(shapeElement, PictureShape.class), styleProps, context);

            LongProperty frameTrackProperty = new LongProperty();
            // The stored value is the new style id minus one, kept as unsigned 32-bit: id 1 gives
            // 0, and id 0 wraps to 4294967295.
            frameTrackProperty.setValue((((long) styleProps.getId().getValue() & 0xffffffffL) - 1 & 0xffffffffL));
            clientData.addProperty(frameTrackProperty);
        }

        // Connector nodes also get a new style identity, passed to `writeImage`; unlike pictures,
        // no client-data property is added here.
        if (TypeConverter.isInstanceOf(shapeElement, ShapeConnectorNode.class)) {
            ShapeIdentity styleProps = documentContext.getPresentationPart().getDocument().getSlideStyles().createStyleProps();
            ConnectorNodeWriter.writeImage(TypeConverter.castTo(shapeElement, ShapeConnectorNode.class), styleProps, context);
        }

        AnimationSerializer.writeTimingNode(context);

        // A start link is written with `true` and an end link with `false`; either may be absent.
        if (shapeElement.getLinkStart() != null) {
            ShapeLinkWriter.writeLink((ShapeHyperlinkNode) shapeElement.getLinkStart(), true, context);
        }
        if (shapeElement.getLinkEnd() != null) {
            ShapeLinkWriter.writeLink((ShapeHyperlinkNode) shapeElement.getLinkEnd(), false, context);
        }

        // Custom client data is added last, after any OLE or frame-track properties, so its item
        // list follows them in the client data.
        addClientData(context);
    }

    /**
     * Writes the shape name as property 896. It prefers the target shape and falls back to the
     * context shape, doing nothing when neither exists.
     */
    static void addShapeName(ShapeWriteContext context) {
        ShapeElement targetShape = context.getTargetShape();
        if (targetShape == null) {
            targetShape = context.getShape();
        }
        if (targetShape == null) {
            return;
        }

        // The options may be null; they are consulted only when the name is empty.
        ShapeOptions options = (targetShape.getStyleInfo().getPropertyOptions());

        BinaryProperty binaryProperty = null;
        // Add the name into the BinaryProperty
        if (!StringHelper.isNullOrEmpty(targetShape.getName())) {
            // A non-empty name is encoded with its trailing two zero bytes into a new binary
            // property.
            byte[] stringData = encodeText(targetShape.getName());
            binaryProperty = new BinaryProperty(896, stringData);
        } else if (options != null) {
            binaryProperty = TypeConverter.castTo(options.getProperties().getProperty(959), BinaryProperty.class);
        }

        if (binaryProperty != null) {
            ShapeOptions props = context.getShapeOptions();
            props.getProperties().add(binaryProperty);

            // Reuse the existing boolean property or add a new one
            BoolProperty boolProperty = TypeConverter.castTo(props.getProperties().getProperty(959), BoolProperty.class);
            // Property 959 is looked up as a `BoolProperty` and added only when that cast yields
            // null.
            if (boolProperty == null) {
                boolProperty = new BoolProperty();
                props.getProperties().add(boolProperty);
            }

            // Whether reused or new, the boolean property ends enabled.
            boolProperty.setEnabled(true);
        }
    }

    /**
     * Writes the description as property 897, the id `applyBasicProps` reads it from. It uses the
     * same target-then-context shape fallback as `addShapeName`.
     */
    static void addDescription(ShapeWriteContext context) {
        ShapeElement shape = context.getTargetShape();
        if (shape == null) {
            shape = context.getShape();
        }
        if (shape == null) {
            return;
        }

        // Add Description. Opt 897
        if (!StringHelper.isNullOrEmpty(shape.getDescription())) {
            // An empty or null description writes nothing, matching `encodeText` returning null
            // for empty text.
            byte[] stringData = encodeText(shape.getDescription());
            TextProperty prop = new TextProperty(897, stringData);
            context.getShapeOptions().getProperties().add(prop);
        }
    }

    /**
     * Picks the picture-fill source for image shapes or group shapes and applies its shadow, plus
     * a lock item, to the options. Other shape types return without changes.
     */
    static void addPictureFill(ShapeWriteContext context) {
        GroupParent sourceShape = null;
        ImageShape shape = TypeConverter.castTo(context.getShape(), ImageShape.class);
        if (shape != null) {
            // For an image shape, its fill value is the source, and it may be null.
            sourceShape = (GroupParent) shape.getFillValue();
        } else {
            GroupShape3 group = TypeConverter.castTo(context.getShape(), GroupShape3.class);
            if (group == null) {
                return;
            }

            // A group starts from its parent group. It switches to its own picture fill only when
            // it is image-filled and the parent's blip fill has a source image.
            sourceShape = group.parentGroup;
            PresentationImage image = (PresentationImage) sourceShape.getBlipFill().getFillSource();
            if (group.isImageFill() && (image != null)) {
                sourceShape = group.getPictureFill();
            }
        }

        if (sourceShape == null) {
            return;
        }

        ShapeOptions props = context.getShapeOptions();

        // The document context is taken from the parent context's presentation, not from the
        // context itself.
        ShapeImageWriter.applyShadow(sourceShape, props, context.getParentContext().getPresentation().getDocumentContext());

        // Ensure a lock item exists
        if (props.getProperties().getProperty(319) == null) {
            // Property 319 is added only if absent, so a lock item already written by
            // `applyShadow` or earlier steps is kept.
            ShapeLockItem lockItem = new ShapeLockItem();
            props.getProperties().add(lockItem);
        }
    }

    /**
     * Renders the shape over its own bounds; see `renderShapeBounds`.
     */
    static String renderShapeImage(ShapeElement shape) {
        return renderShapeBounds(shape, new RectF(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight()));
    }

    /**
     * Renders the shape into an in-memory stream and returns the stream's contents read back as
     * text. The stream, the render target and the reader are each disposed in `finally` blocks,
     * even if rendering throws.
     */
    static String renderShapeBounds(ShapeElement shape, RectF frame) {
        String base64 = "";
        MemoryStream2 stream = new MemoryStream2();
        try {
            // The render target is sized to the frame's width and height with 72.0 for its three
            // resolution arguments, plus a default text style.
            ScalableFont font = new ScalableFont(TypeConverter.convertTo(frame.getWidth(), 13), TypeConverter.convertTo(frame.getHeight(), 13), 72.0f, 72.0f, 72.0f, new ShapeTextStyle(), null);
            try {
                // Translating by the negative frame origin maps the frame's top-left corner to (0,
                // 0). A frame at (50, 20) draws its content starting at the target's origin.
                font.translate(-frame.getX(), -frame.getY());
                TextFrame text = new TextFrame(shape.getTextSource(), new TypeMap<>(TextFormatter.class, TextContext.class), new RenderOptions(), null);
                // Rendering runs with no cancellation token, so it cannot be aborted part way.
                shape.getRenderer().render(font, text, CancelToken.getNone());
                // Output is written before the target is disposed; writing after `dispose` would
                // lose it.
                font.writeTo(stream, true);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }

            // The stream is rewound because writing left the position at the end, where the reader
            // would see nothing.
            stream.setPosition(0L);
            SyncWriter sync = new SyncWriter(stream);
            try {
                base64 = sync.getText();
            } finally {
                if (sync != null) {
                    sync.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        return base64;
    }

    /**
     * Copies selected properties from stored options into the target bag. Fill (255), line (197),
     * shadow (192), glow (191) and soft edge (133) are added whenever present. Properties 447, 385
     * and 511 are added only when the target lacks them.
     */
    private static void copyOptionalProps(ShapeOptions target, ShapeOptions shapeOptions2) {
        // The exception names "source" although the parameter is `shapeOptions2`.
        if (shapeOptions2 == null) {
            throw new ArgumentNullException("source");
        }
        PropertyBag source = shapeOptions2.getProperties();

        ShapeFillProperty fillProperty = TypeConverter.castTo(source.getProperty(255), ShapeFillProperty.class);
        if (fillProperty != null) {
            target.getProperties().add(fillProperty);
        }

        ShapeLineProperty lineProperty = TypeConverter.castTo(source.getProperty(197), ShapeLineProperty.class);
        if (lineProperty != null) {
            target.getProperties().add(lineProperty);
        }

        ShapeShadowProperty shadowProperty = TypeConverter.castTo(source.getProperty(192), ShapeShadowProperty.class);
        if (shadowProperty != null) {
            target.getProperties().add(shadowProperty);
        }

        // These three checks keep a 447, 385 or 511 property already written by `buildShape` from
        // being joined by the stored one.
        ShapeTextProperty texPptProperty = TypeConverter.castTo(source.getProperty(447), ShapeTextProperty.class);
        if (!target.getProperties().hasProperty(447) && texPptProperty != null) {
            target.getProperties().add(texPptProperty);
        }

        ShapeHandleProperty handleProperty = TypeConverter.castTo(source.getProperty(385), ShapeHandleProperty.class);
        if (!target.getProperties().hasProperty(385) && handleProperty != null) {
            target.getProperties().add(handleProperty);
        }

        ShapeMarkerProperty markerProperty = TypeConverter.castTo(source.getProperty(511), ShapeMarkerProperty.class);
        if (!target.getProperties().hasProperty(511) && markerProperty != null) {
            target.getProperties().add(markerProperty);
            // After adding, the marker property is re-read from the target and enabled. It is the
            // same object just added when the bag returns what was stored.
            TypeConverter.castTo(target.getProperties().getProperty(511), ShapeMarkerProperty.class).setEnabled(true);
        }

        ShapeGlowProperty glowProperty = TypeConverter.castTo(source.getProperty(191), ShapeGlowProperty.class);
        if (glowProperty != null) {
            target.getProperties().add(glowProperty);
        }

        ShapeSoftEdgeProperty softEdgeProperty = TypeConverter.castTo(source.getProperty(133), ShapeSoftEdgeProperty.class);
        if (softEdgeProperty != null) {
            target.getProperties().add(softEdgeProperty);
        }
    }

    /**
     * Builds the line anchor from a position and a size. In `buildShape` the second vector is the
     * shape extent, so the third and fourth values are a scaled width and height, not an end
     * point. Values are scaled by 12700 and rounded.
     */
    private static void applyLineEndpoints(
            ShapeProperties shapeProps,
            Vector2D aAnchor,
            Vector2D bAnchor,
            OleRectFlags tdFlags) {
        double x1, y1, x2, y2;

        // Near 90 or 270 degrees the width and height are swapped around the center
        if ((((tdFlags.rotation >= 45) && (tdFlags.rotation < 135)))
                || (((tdFlags.rotation >= 225) && (tdFlags.rotation < 315)))) {
            // Worked example at 90 degrees with position (100, 50) and extent (200, 80): x1 = (100
            // - (80 - 200) / 2) * 12700 = 2032000; y1 = (50 - 60) * 12700 = -127000; x2 = 1016000;
            // y2 = 2540000.
            x1 = (aAnchor.coordX - (((bAnchor.coordY - bAnchor.coordX)) / 2.0)) * 12700.0;
            y1 = (aAnchor.coordY - (((bAnchor.coordX - bAnchor.coordY)) / 2.0)) * 12700.0;
            x2 = bAnchor.coordY * 12700.0;
            y2 = bAnchor.coordX * 12700.0;
            shapeProps.getBodyFlags().setFlipH(tdFlags.flipH);
            shapeProps.getBodyFlags().setFlipV(tdFlags.flipV);
        } else {
            // Outside the swapped ranges, including exactly 135 and 315 degrees, values are scaled
            // directly: a position of 10 becomes 127000.
            x1 = aAnchor.coordX * 12700.0;
            y1 = aAnchor.coordY * 12700.0;
            x2 = bAnchor.coordX * 12700.0;
            y2 = bAnchor.coordY * 12700.0;
            shapeProps.getBodyFlags().setFlipH(tdFlags.flipH);
            shapeProps.getBodyFlags().setFlipV(tdFlags.flipV);
        }

        // Values are rounded before conversion, so 12.5 * 12700 = 158750 needs no rounding, while
        // fractional products are rounded rather than truncated.
        LineGeometry geom = new LineGeometry();
        geom.setPoints(
                new Rectangle2(TypeConverter.convertTo(Double.valueOf(MathHelper.round(x1)), 14),
                        TypeConverter.convertTo(Double.valueOf(MathHelper.round(y1)), 14),
                        TypeConverter.convertTo(Double.valueOf(MathHelper.round(x2)), 14),
                        TypeConverter.convertTo(Double.valueOf(MathHelper.round(y2)), 14)));
        shapeProps.setGeometry(geom);
    }

    /**
     * Builds a rectangle anchor from the source shape's position and size, scaled by 8 and
     * rounded, with the same 90/270-degree swap as `applyLineEndpoints`. The flip flags go into
     * the body flags.
     */
    private static void applyRectGeometry(
            ShapeProperties shapeProps,
            IShape sourceShape,
            OleRectFlags tdFlags) {
        double x1, y1, x2, y2;
        float posX = sourceShape.getX();
        float posY = sourceShape.getY();
        float width = sourceShape.getWidth();
        float height = sourceShape.getHeight();

        // Near 90 or 270 degrees the width and height are swapped around the center
        if ((((tdFlags.rotation >= 45) && (tdFlags.rotation < 135)))
                || (((tdFlags.rotation >= 225) && (tdFlags.rotation < 315)))) {
            // Worked example at 90 degrees with x=10, y=20, width=100, height=40: x1 = (10 - (40 -
            // 100) / 2) * 8 = 320; y1 = (20 - 30) * 8 = -80; x2 = 320; y2 = 800.
            x1 = (posX - (((height - width)) / 2)) * 8;
            y1 = (posY - (((width - height)) / 2)) * 8;
            x2 = height * 8;
            y2 = width * 8;
            shapeProps.getBodyFlags().setFlipH(tdFlags.flipH);
            shapeProps.getBodyFlags().setFlipV(tdFlags.flipV);
        } else {
            // Unrotated, the same shape gives (80, 160, 800, 320).
            x1 = posX * 8;
            y1 = posY * 8;
            x2 = width * 8;
            y2 = height * 8;
            shapeProps.getBodyFlags().setFlipH(tdFlags.flipH);
            shapeProps.getBodyFlags().setFlipV(tdFlags.flipV);
        }

        RectGeometry rectGeom = new RectGeometry();
        rectGeom.setPoints(
                new Rectangle2(TypeConverter.convertTo(Double.valueOf(MathHelper.round(x1)), 14),
                        TypeConverter.convertTo(Double.valueOf(MathHelper.round(y1)), 14),
                        TypeConverter.convertTo(Double.valueOf(MathHelper.round(x2)), 14),
                        TypeConverter.convertTo(Double.valueOf(MathHelper.round(y2)), 14)));
        shapeProps.setGeometry(rectGeom);
    }

    /**
     * Sets the body flags that every written shape shares; a flip flag is true only when the
     * source's flag equals 1.
     */
    static void applyShapeFlags(
            ShapeProperties shapeProps,
            IShape sourceShape,
            boolean isInGroup,
            boolean rotateEnabled,
            boolean isMoving) {
        BodyFlags bodyFlags = shapeProps.getBodyFlags();
        bodyFlags.setNoTextEdit(false);
        // NoMove takes the fifth argument as given; `buildShape` passes true for non-group writes.
        bodyFlags.setNoMove(isMoving);
        bodyFlags.setNoResize(false);
        bodyFlags.setNoSelect(false);
        bodyFlags.setNoGroup(isInGroup);
        bodyFlags.setFlipH(sourceShape.getFlipHFlag() == 1);
        bodyFlags.setFlipV(sourceShape.getFlipVFlag() == 1);

        // NoRotate takes the fourth argument as given: true for `ShapeRotatedNode` shapes in
        // `buildShape`, and false for control frames.
        bodyFlags.setNoRotate(rotateEnabled);
        // Locked is set for every shape written through this method.
        bodyFlags.setLocked(true);
    }

    /**
     * Writes the unique id and the shape-data entries as key/value pairs in one item list. It is
     * skipped entirely when unique ids are disabled and the shape has no data.
     */
    private static void addClientData(ShapeWriteContext context) {
        ShapeDocumentContext docContext = context.getParentContext().getPresentation().getDocumentContext();
        ClientData clientData = context.getClientData();
        ShapeElement shape = context.getShape();
        if (docContext.getSettings().isUniqueIdEnabled() || (shape.getShapeData().getProperties().size() != 0)) {
            ItemList itemList = new ItemList();

            // The unique-id pair comes first, under the same "AS_UNIQUEID" key that `applyLinks`
            // extracts on reading.
            if (docContext.getSettings().isUniqueIdEnabled()) {
                ItemEntry itemEntry = new ItemEntry();
                itemList.getItems().addItem(itemEntry);
                itemEntry.getItems().addItem(new DocumentEncryptionData("AS_UNIQUEID", (short) 0));
                // The id is formatted with the current culture, so its text form follows the
                // running culture.
                itemEntry.getItems().addItem(new DocumentEncryptionData(StringExtensions.format(shape.getUniqueId(), CultureProvider.getCurrent()), (short) 1));
            }

            // Each data entry gets its own item, holding the key tagged 0 and the value tagged 1.
            // Two entries produce two items of two elements each.
            String[] keys = shape.getShapeData().getProperties().getKeys();
            for (int i = 0; i < keys.length; i++) {
                ItemEntry itemEntry2 = new ItemEntry();
                itemList.getItems().addItem(itemEntry2);
                itemEntry2.getItems().addItem(new DocumentEncryptionData(keys[i], (short) 0));
                itemEntry2.getItems().addItem(new DocumentEncryptionData(shape.getShapeData().getProperties().get_Item(keys[i]), (short) 1));
            }

            // The list is attached only if it holds at least one item.
            if (itemList.getItems().size() > 0) {
                clientData.addProperty(itemList);
            }
        }
    }
}
