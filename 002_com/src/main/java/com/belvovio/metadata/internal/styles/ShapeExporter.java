/*
 * Writes document shapes as ODF drawing XML: groups become draw:g; lines, connectors, rectangles
 * and ellipses get their own elements; custom shapes get draw:custom-shape; anything else becomes
 * draw:frame, optionally inside a draw:a link. writeShape opens a shape's element, writes its
 * attributes and any text-box, image, object or script content, and leaves the element open.
 * writeShapeOpen must then be called for the same shape to close it, using the same tests in the
 * same order. Both methods share the context's XML writer, its mode flags and custom-shape flag,
 * and the group tracker's begin/end pairing.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.Iterator;

/**
 * Holds the collaborators that the opening pass (writeShape) and the closing pass (writeShapeOpen)
 * both use, so each element is opened and closed through the same writer.
 */
final class ShapeExporter
{
    private OdfWriterContext context;
    private GroupTracker groupTracker;
    private FrameWriter frameWriter;
    private NameGenerator styleNames;
    private ImageWriter2 imageWriter;
    /**
     * Built from the same context as the other collaborators and used only to write OLE objects.
     */
    private TextWriter textWriter;

    ShapeExporter(OdfWriterContext context, GroupTracker groupTracker, FrameWriter frameWriter, NameGenerator styleNames, ImageWriter2 imageWriter)
    {
        this.context = context;
        this.groupTracker = groupTracker;
        this.frameWriter = frameWriter;
        this.styleNames = styleNames;
        this.imageWriter = imageWriter;
        this.textWriter = new TextWriter(this.context);
    }

    /**
     * Returns 1 only when the shape was written as a complete script element, in which case
     * nothing else is written for it; skipped shapes and all other shapes return 0. Text-path
     * lines are written after whichever of the three mode branches runs.
     */
    final int writeShape(ShapeNode shape) throws Exception
    {
        // The script test comes before the skip test, so a script shape is emitted even if
        // shouldSkip would reject it.
        if (writeScript(shape))
        {
            return 1;
        }
        if (shouldSkip(shape))
        {
            return 0;
        }
        if (context.isTextMode())
        {
            writeFrameMarks(shape);
        }
        else if (context.getExportMode() == 5)
        {
            applyStyleProperties(shape);
        }
        else
        {
            writeShapeByType(shape);
        }
        writeTextLines(shape);
        return 0;
    }

    /**
     * The order of these type tests must match writeShapeOpen, because that method closes
     * whichever element is chosen here. For example, a kind 1 shape that has a text box and
     * children fails isPlainTextNode and falls through to the later tests.
     */
    private void writeShapeByType(ShapeNode shape) throws Exception
    {
        // Paired with endGroup in writeShapeOpen, which runs the same test, so the shape's state
        // must not change between the two calls.
        if (needsGroupWrapper(shape))
        {
            groupTracker.beginGroup();
        }
        if (shape instanceof ImageElement)
        {
            writeGroupElement(shape);
        }
        else if (shape.getNodeKind() == 20)
        {
            writeLine((ClippableShape) shape, "draw:line");
        }
        else if (isConnectorType(shape.getNodeKind()))
        {
            writeLine((ClippableShape) shape, "draw:connector");
        }
        else if (isPlainTextNode(shape))
        {
            writeRect((ClippableShape) shape, "draw:rect");
        }
        else if (shape.getNodeKind() == 3)
        {
            writeRect((ClippableShape) shape, "draw:ellipse");
        }
        else if (isCustomShape(shape))
        {
            writeCustomShape((ClippableShape) shape);
        }
        else if (!isTextFrameInGroup(shape))
        {
            writeFrame(shape);
        }
        // Text-box and image or object content is written after the start tag and attributes, so
        // it nests inside the element just opened.
        writeTextBox(shape);
        writeEmbeddedImage(shape);
    }

    /**
     * An OLE object takes precedence over the image flags; shapes that are not clippable write
     * nothing here.
     */
    private void writeEmbeddedImage(ShapeNode shape) throws Exception
    {
        ClippableShape clip;
        if ((clip = TypeCaster.as(shape, ClippableShape.class)) == null)
        {
            return;
        }
        if (clip.isOleObject())
        {
            textWriter.writeObject(clip);
        }
        else if (clip.hasImage() || clip.isImageBased() || clip.hasEmbeddedData())
        {
            imageWriter.write("draw:image", clip);
        }
    }

    /**
     * In text mode, frame marks replace the drawing elements: first the group mark (flag true)
     * when a wrapper is needed, then the frame mark (flag false) when shouldWriteFrame allows it.
     */
    private void writeFrameMarks(ShapeNode shape) throws Exception
    {
        if (needsGroupWrapper(shape))
        {
            frameWriter.writeFrameMark(shape, true);
        }

        if (shouldWriteFrame(shape))
        {
            frameWriter.writeFrameMark(shape, false);
        }
    }

    /**
     * Opens draw:text-box with startStyledElement and leaves it open; writeShapeOpen closes it
     * under the same isTextBox test. hasFixedMinHeight needs a positive height and the next test
     * needs zero or less, so at most one fo:min-height is written.
     */
    private void writeTextBox(ShapeNode shape) throws Exception
    {
        if (!isTextBox(shape))
        {
            return;
        }
        OdfXmlWriter xml = context.getXmlWriter();
        xml.startStyledElement("draw:text-box");

        if (hasFixedMinHeight(shape))
        {
            xml.writeStyleAttribute("fo:min-height", context.formatPoints(BidiChar.getHeight(shape.getBounds().getSize())));
        }
        if (BidiChar.getHeight(shape.getBounds().getSize()) <= 0f)
        {
            xml.writeStyleAttribute("fo:min-height", context.getZeroLength());
        }
        // The width is the float whose bits sit in the low 32 bits of the packed size.
        if (Float.intBitsToFloat((int) shape.getBounds().getSize()) <= 0f)
        {
            xml.writeStyleAttribute("fo:min-width", context.getZeroLength());
        }
    }

    /**
     * Returns the stroke weight only for a stroked, unrotated clippable shape, and 0 otherwise.
     * writeFrameShape subtracts it from x and y and formatLength adds it twice to each size, so a
     * weight of 1 with a width of 100 moves x left by 1 and writes a width of 102.
     */
    private static double getTextBoxInset(ShapeNode shape)
    {
        ClippableShape clip = TypeCaster.as(shape, ClippableShape.class);
        boolean notRotated = MathUtil.isZero(shape.getRotation());
        boolean hasLine = (clip != null && clip.isStroked());
        return hasLine && notRotated ? clip.getStrokeWeight() : 0;
    }

    /**
     * True only when property 190 holds true, property 4132 is present, and the height is
     * positive.
     */
    private static boolean hasFixedMinHeight(ShapeNode shape)
    {
        PropertyBag props = shape.getProperties();
        Object value;
        if ((value = props.getProperty(190)) != null && (boolean) value &&
            props.getProperty(4132) != null)
        {
            return (BidiChar.getHeight(shape.getBounds().getSize()) > 0f);
        }
        return false;
    }

    /**
     * The draw:a link is opened before the frame. writeShapeOpen closes the frame and then the
     * link under the same hasHyperlink test, which keeps the nesting balanced.
     */
    private void writeFrame(ShapeNode shape) throws Exception
    {
        OdfXmlWriter xml = context.getXmlWriter();
        if (hasHyperlink(shape))
        {
            xml.writeStartElement("draw:a");
            xml.writeAttribute("xlink:type", "simple");
            xml.writeAttribute("xlink:href", shape.getHyperlink());
            xml.writeOptionalAttribute("office:target-frame-name", shape.getTarget());
        }
        writeFrameShape(shape, "draw:frame");
    }

    /**
     * Shapes whose parent is an ImageElement, which is written as draw:g, never get their own link
     * wrapper.
     */
    private static boolean hasHyperlink(ShapeNode shape)
    {
        return StringUtils.isNotEmpty(shape.getHyperlink()) && !(shape.getParentNode() instanceof ImageElement);
    }

    /**
     * Writes the whole text:script element, both start and end tags, with the shape's script text
     * as its content.
     */
    private boolean writeScript(ShapeNode shape)
    {
        if (!isScript(shape)) return false;

        OdfXmlWriter xml = context.getXmlWriter();
        xml.writeStartElement("text:script");
        xml.writeOptionalAttribute("script:language", "JavaScript");
        xml.writeText(((ClippableShape) shape).getScriptText());
        xml.writeEndElement("text:script");
        return true;
    }

    /**
     * Requires a clippable shape, neither text mode nor export mode 5, property 952 set to true,
     * and a script language exactly equal to "text/javascript". Because equals is called on the
     * literal, a null language yields false.
     */
    private boolean isScript(ShapeNode shape)
    {
        ClippableShape clip = TypeCaster.as(shape, ClippableShape.class);
        Object value = shape.getProperties().getProperty(952);
        return (clip != null &&
                !context.isTextMode() &&
                context.getExportMode() != 5 &&
                (value != null && (boolean) value) &&
                "text/javascript".equals(clip.getScriptLanguage()));
    }

    /**
     * Splits the text-path text on '\n' and writes each piece as its own paragraph carrying the
     * shape's attributes; "A\nB" becomes two paragraphs, "A" and "B".
     */
    private void writeTextLines(ShapeNode shape) throws Exception
    {
        if (!hasSplitTextLines(shape))
        {
            return;
        }
        String[] lines = StringUtils2.split(((ClippableShape) shape).getTextPath().getText(), '\n');
        for (String line : lines)
        {
            ParagraphNode para = new ParagraphNode(context.getDocumentModel());
            para.copyAttributesFrom(shape);
            para.getRuns().add(new TextRun(context.getDocumentModel(), line));
            para.write(context);
        }
    }

    /**
     * Only custom shapes whose text path is on and holds non-empty text qualify.
     */
    private static boolean hasSplitTextLines(ShapeNode shape) throws Exception
    {
        ClippableShape clip;
        if ((clip = TypeCaster.as(shape, ClippableShape.class)) != null && isCustomShape(shape) &&
            clip.getTextPath().isOn() && StringUtils.isNotEmpty(clip.getTextPath().getText()))
        {
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the shape is opened and cleared in writeShapeOpen when
     * draw:custom-shape is closed. The geometry is written after the shape's attributes, while the
     * element is still open.
     */
    private void writeCustomShape(ClippableShape clip) throws Exception
    {
        context.setCustomShapeOpen(true);
        EnhancedGeometryWriter geometry = new EnhancedGeometryWriter(context);
        writeFrameShape(clip, "draw:custom-shape");
        geometry.write(clip);
    }

    /**
     * Checks run in order: export mode 6 skips every shape; then empty groups; then shapes not
     * allowed in the body while in body mode; then any shape under an ancestor of kind 19; then
     * clippable shapes that are unclassified, fail isNotWrapped, or appear while the header/footer
     * flag is set.
     */
    private boolean shouldSkip(ShapeNode shape) throws Exception
    {
        if (context.getExportMode() == 6)
        {
            return true;
        }
        if (isEmptyGroup(shape))
        {
            return true;
        }
        if (!OdfWriterContext.isAllowedInBody(shape) && context.isBodyMode())
        {
            return true;
        }
        if (shape.getAncestor(19) != null)
        {
            return true;
        }
        ClippableShape clip;
        if ((clip = TypeCaster.as(shape, ClippableShape.class)) != null && (isUnclassified(clip) || !isNotWrapped(clip) || context.hasHeaderFooterFlag()))
        {
            return true;
        }
        return false;
    }

    /**
     * A group counts as empty when none of its direct child shapes would be written. Because
     * shouldSkip calls back into this method, a group holding only empty groups is also empty, and
     * a group with no children at all is empty too. Children that are not shapes are ignored.
     */
    private boolean isEmptyGroup(ShapeNode shape) throws Exception
    {
        if (!(shape instanceof ImageElement))
        {
            return false;
        }
        Iterator iterator = shape.getChildNodes(0, false).iterator();
        Node2 node;
        while (iterator.hasNext())
        {
            if ((node = (Node2) iterator.next()) instanceof ShapeNode && !shouldSkip(TypeCaster.as(node, ShapeNode.class)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * False only when the shape has an image or picture frame and its layout is both non-empty and
     * not linked; true in every other case.
     */
    private static boolean isNotWrapped(ClippableShape clip) throws Exception
    {
        TextLayout2 layout = clip.getLayout();
        return !((clip.hasImage() || clip.hasPictureFrame()) && !layout.isEmpty() && !layout.isLinked());
    }

    /**
     * Used in export mode 5 in place of writing elements. It walks the property bag by index,
     * skips null values, and acts only on keys 462, 464 and 465; keys 464 and 465 both call
     * applyColor and differ only in the boolean flag.
     */
    private void applyStyleProperties(ShapeNode shape)
    {
        PropertyBag properties = shape.getProperties();
        for (int i = 0; i < properties.getCount(); i++)
        {
            int id = properties.getKey(i);
            Object value;
            if ((value = properties.getValue(i)) == null)
            {
                continue;
            }
            switch (id)
            {
                case 462:
                    applyVisibility(shape, value);
                    break;
                case 464:
                    context.applyColor(properties, (int) value, true);
                    break;
                case 465:
                    context.applyColor(properties, (int) value, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a style from the shape and the paragraph-style defaults, and adds it only when the
     * value is non-zero and no style with that name exists yet, so a name is registered at most
     * once.
     */
    private void applyVisibility(ShapeNode shape, Object value)
    {
        int intValue = (int)value;
        StrokeDash dash = CharTable.createStyle(shape, context.getParagraphStyles().getDefaults());
        if (intValue != 0 && intValue != 0)
        {
            if (context.getParagraphStyles().find(dash.getName(), null, false, false) == null)
            {
                context.getParagraphStyles().add(dash, false, false);
            }
        }
    }

    private static boolean isConnectorType(int kind)
    {
        return kind == 32;
    }

    private static boolean isUnclassified(ClippableShape clip) throws Exception
    {
        return !isTypedShape(clip);
    }

    /**
     * Kinds 20, 1 and 3 always count as typed. Any other kind needs to be a text frame, pass
     * isNotWrapped, be image based, be an OLE object, be a connector, or be a custom shape.
     */
    private static boolean isTypedShape(ClippableShape clip) throws Exception
    {
        int kind;
        if ((kind = clip.getNodeKind()) != 20 && kind != 1 && kind != 3)
        {
            if (isTextFrame(clip) || isNotWrapped(clip) ||
                clip.isImageBased())
            {
                return true;
            }
            if (clip.isOleObject() || isConnectorType(kind) || isCustomShape(clip))
            {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * The listed kinds are never custom shapes. Any other kind is custom unless it is an
     * image-based clippable shape; kind 32, for example, falls to the default branch, but
     * writeShapeByType tests for connectors before custom shapes.
     */
    private static boolean isCustomShape(ShapeNode shape) throws Exception
    {
        switch (shape.getNodeKind())
        {
            case -2:
            case -1:
            case 1:
            case 3:
            case 20:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 37:
            case 75:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 201:
            case 202:
                return false;
            default:
                if (shape instanceof ClippableShape && TypeCaster.as(shape, ClippableShape.class).isImageBased())
                {
                    return false;
                }
                return true;
        }
    }

    /**
     * True for shapes with an image, drawn shapes, kinds 20 and 3, and custom shapes.
     */
    static boolean isDrawable(ClippableShape clip) throws Exception
    {
        if (clip.hasImage() || clip.isDrawnShape() ||
            clip.getNodeKind() == 20 || clip.getNodeKind() == 3)
        {
            return true;
        }
        if (isCustomShape(clip))
        {
            return true;
        }
        return false;
    }

    /**
     * && binds tighter than ||, so a shape qualifies as kind 202, or as a shape with a text box
     * that is not drawable and has children. In both cases it must not be a horizontal rule and
     * must have no embedded data.
     */
    private static boolean isTextFrame(ClippableShape clip) throws Exception
    {
        return !clip.isHorizontalRule() &&
               !clip.hasEmbeddedData() &&
               (clip.getNodeKind() == 202 ||
                clip.getTextBox() != null &&
                !isDrawable(clip) &&
                clip.hasChildNodes());
    }

    /**
     * Inline takes precedence over page anchoring, which takes precedence over char anchoring; a
     * shape matching none of the three gets no text:anchor-type attribute.
     */
    private void writeAnchor(ShapeNode shape) throws Exception
    {
        OdfXmlWriter xml = context.getXmlWriter();
        if (shape.isInline())
        {
            xml.writeAttribute("text:anchor-type", "as-char");
        }
        else if (isPageAnchored(shape))
        {
            xml.writeAttribute("text:anchor-type", "page");
        }
        else if (isCharAnchored(shape))
        {
            xml.writeAttribute("text:anchor-type", "char");
        }
    }

    /**
     * Page anchoring requires both the horizontal and the vertical relative position to be 1.
     */
    private static boolean isPageAnchored(ShapeNode shape)
    {
        return shape.getRelativeHorizontalPosition() == 1 &&
               shape.getRelativeVerticalPosition() == 1;
    }

    private static boolean isCharAnchored(ShapeNode shape) throws Exception
    {
        return shape.hasImage() || shape.isOleObject() ||
               (shape instanceof ClippableShape && isTextFrame(TypeCaster.as(shape, ClippableShape.class)));
    }

    /**
     * Closes what writeShape opened, so it applies the same skip and mode guards and the same
     * ordered type tests. It always returns 0.
     */
    final int writeShapeOpen(ShapeNode shape) throws Exception
    {
        if (shouldSkip(shape))
        {
            return 0;
        }
        if (context.isTextMode() || context.getExportMode() == 5)
        {
            return 0;
        }
        OdfXmlWriter xml = context.getXmlWriter();
        if (isTextBox(shape))
        {
            // The text box was opened inside the shape element, so it is closed first. svg:title
            // and svg:desc are then written as children of the shape element before that element
            // is closed.
            xml.endStyledElement("draw:text-box");
        }
        if (StringUtils.isNotEmpty(shape.getTitle()))
        {
            xml.writeElementString("svg:title", shape.getTitle());
        }
        if (StringUtils.isNotEmpty(shape.getDescription()))
        {
            xml.writeElementString("svg:desc", shape.getDescription());
        }
        if (shape instanceof ImageElement)
        {
            xml.writeEndElement("draw:g");
        }
        else if (shape.getNodeKind() == 20)
        {
            xml.writeEndElement("draw:line");
        }
        else if (isConnectorType(shape.getNodeKind()))
        {
            xml.writeEndElement("draw:connector");
        }
        else if (isPlainTextNode(shape))
        {
            xml.writeEndElement("draw:rect");
        }
        else if (shape.getNodeKind() == 3)
        {
            xml.writeEndElement("draw:ellipse");
        }
        else if (isCustomShape(shape))
        {
            xml.writeEndElement("draw:custom-shape");
            context.setCustomShapeOpen(false);
        }
        else if (!isTextFrameInGroup(shape))
        {
            xml.writeEndElement("draw:frame");
            if (hasHyperlink(shape))
            {
                xml.writeEndElement("draw:a");
            }
        }
        // The group ends after the shape element closes, mirroring beginGroup, which ran before it
        // opened.
        if (needsGroupWrapper(shape))
        {
            groupTracker.endGroup();
        }
        return 0;
    }

    /**
     * Each call takes the next generated style name, so style names follow the order in which
     * shapes are written. A negative z-order is written as 0; -3, for example, gives "0".
     */
    private void writeCommonAttributes(ShapeNode shape, long size) throws Exception
    {
        context.getXmlWriter().writeAttribute("draw:style-name", styleNames.nextStyleName());
        writeAnchor(shape);
        writeTransform(shape, size);
        context.getXmlWriter().writeOptionalAttribute("draw:z-index", Integer.toString(shape.getZOrder() < 0 ? 0 : shape.getZOrder()));
    }

    /**
     * Only rotated shapes get a transform. It moves the shape's centre to the origin, rotates by
     * the negated angle in radians, then moves it to its parent-space top-left plus half its size.
     * With rotation 90, size 100×50 and parent position (10, 20), the values before formatting are
     * -50, -25, about -1.5708, 60 and 45.
     */
    private void writeTransform(ShapeNode shape, long bounds)
    {
        if (MathUtil.isZero(shape.getRotation()))
        {
            return;
        }
        // Packed values keep the x coordinate (or width) as float bits in the low 32 bits.
        long center = shape.toParentCoordinates(PointPacker.pack((float) shape.getLeft(), (float) shape.getTop()));
        float halfWidth = Float.intBitsToFloat((int) bounds) / 2f;
        float halfHeight = BidiChar.getHeight(bounds) / 2f;
        String translateX = context.formatPoints(-halfWidth);
        String translateY = context.formatPoints(-halfHeight);
        String angle = StringConverter.formatDouble(Math.PI * -shape.getRotation() / 180.0);
        String originX = context.formatPoints(halfWidth + Float.intBitsToFloat((int) center));
        String originY = context.formatPoints(halfHeight + PointPacker.getY(center));
        context.getXmlWriter().writeAttribute("draw:transform", StringUtils2.format("translate({0} {1}) rotate ({2}) translate({3} {4})", translateX, translateY, angle, originX, originY));
    }

    /**
     * Converts the top-left corner to parent coordinates, clamps the width and height, and adds
     * them to coordinate variables chosen by the flip orientation. It then writes the connector
     * type and coordinates, and passes the clamped size on as the size for the common attributes.
     */
    private void writeLine(ClippableShape clip, String elementName) throws Exception
    {
        long bounds = clip.toParentCoordinates(PointPacker.pack((float) (clip.getLeft()), (float) (clip.getTop())));
        long bounds1 = bounds;
        double x1 = Float.intBitsToFloat((int) bounds);
        double y1 = Float.intBitsToFloat((int) bounds1);
        double x2 = PointPacker.getY(bounds1);
        double y2 = PointPacker.getY(bounds1);
        double lineWidth = clampLength(clip, Float.intBitsToFloat((int) clip.getBounds().getSize()));
        double lineHeight = clampLength(clip, BidiChar.getHeight(clip.getBounds().getSize()));
        // Orientations 1, 2 and 3 each add the clamped width and height to a different pair of
        // variables; any other value uses the default pair.
        switch (clip.getFlipOrientation())
        {
            case 1:
                x1 += lineWidth;
                y2 += lineHeight;
                break;
            case 2:
                y1 += lineWidth;
                x2 += lineHeight;
                break;
            case 3:
                x1 += lineWidth;
                x2 += lineHeight;
                break;
            default:
                y1 += lineWidth;
                y2 += lineHeight;
                break;
        }
        OdfXmlWriter xml = context.getXmlWriter();
        xml.writeStartElement(elementName);
        xml.writeAttribute("draw:type", CharTable.toConnectorTypeName(clip.getConnectorType()));
        xml.writeAttribute("svg:x1", context.formatPoints(x1));
        xml.writeAttribute("svg:y1", context.formatPoints(x2));
        xml.writeAttribute("svg:x2", context.formatPoints(y1));
        xml.writeAttribute("svg:y2", context.formatPoints(y2));
        writeCommonAttributes(clip, BidiChar.pack((float) (lineWidth), (float) (lineHeight)));
    }

    /**
     * A rotated shape gets zero x and y because its placement is carried by the draw:transform
     * that writeCommonAttributes adds.
     */
    private void writeRect(ClippableShape clip, String elementName) throws Exception
    {
        OdfXmlWriter xml = context.getXmlWriter();
        xml.writeStartElement(elementName);
        if (MathUtil.isZero(clip.getRotation()))
        {
            long bounds = clip.toParentCoordinates(PointPacker.pack((float) (clip.getLeft()), (float) (clip.getTop())));
            xml.writeAttribute("svg:x", context.formatPoints(Float.intBitsToFloat((int) bounds)));
            xml.writeAttribute("svg:y", context.formatPoints(PointPacker.getY(bounds)));
        }
        else
        {
            xml.writeAttribute("svg:x", context.getZeroLength());
            xml.writeAttribute("svg:y", context.getZeroLength());
        }
        // Lengths above 1584 are capped for shapes that have a parent.
        double width = clampLength(clip, Float.intBitsToFloat((int) clip.getBounds().getSize()));
        double height = clampLength(clip, BidiChar.getHeight(clip.getBounds().getSize()));
        xml.writeAttribute("svg:width", context.formatPoints(width));
        xml.writeAttribute("svg:height", context.formatPoints(height));
        writeCommonAttributes(clip, BidiChar.pack((float) (width), (float) (height)));
    }

    /**
     * Unrotated shapes are placed at their parent-space top-left minus the stroke inset. When
     * property 914 is 3 the y value is negated, so 30 becomes -30. Width and height are written
     * only when positive, and the size passed to the common attributes is converted by toUnitPair,
     * unlike in writeRect.
     */
    private void writeFrameShape(ShapeNode shape, String elementName) throws Exception
    {
        OdfXmlWriter xml = context.getXmlWriter();
        boolean notRotated = MathUtil.isZero(shape.getRotation());
        double inset = getTextBoxInset(shape);
        xml.writeStartElement(elementName);
        if (notRotated)
        {
            long bounds = shape.toParentCoordinates(PointPacker.pack((float) (shape.getLeft()), (float) (shape.getTop())));
            xml.writeAttribute("svg:x", context.formatPoints(Float.intBitsToFloat((int) bounds) - inset));
            double y = PointPacker.getY(bounds) - inset;
            boolean flipped;
            if (flipped = shape.getProperties().hasProperty(914) && (int) shape.getProperties().getProperty(914) == 3)
            {
                y = -y;
            }
            xml.writeAttribute("svg:y", context.formatPoints(y));
        }
        else
        {
            xml.writeAttribute("svg:x", context.getZeroLength());
            xml.writeAttribute("svg:y", context.getZeroLength());
        }
        // Rotated shapes inside a group may have their axes rescaled; see getBoundsSize.
        long boundsSize = getBoundsSize(shape);
        if (Float.intBitsToFloat((int) boundsSize) > 0f)
        {
            xml.writeAttribute("svg:width", formatLength(inset, Float.intBitsToFloat((int) boundsSize)));
        }
        float height;
        if ((height = scaleIfFlipped(shape, BidiChar.getHeight(boundsSize))) > 0f)
        {
            xml.writeAttribute("svg:height", formatLength(inset, height));
        }
        writeCommonAttributes(shape, toUnitPair(Float.intBitsToFloat((int) boundsSize), height));
    }

    /**
     * Measure unit 0 selects conversion code 3 and unit 1 selects code 5; any other unit throws
     * IllegalArgumentException. Both values are converted with the same code and packed into one
     * long.
     */
    private long toUnitPair(float value, float value2)
    {
        int unit;
        switch (context.getExportOptions().getMeasureUnit())
        {
            case 0:
                unit = 3;
                break;
            case 1:
                unit = 5;
                break;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
        }
        return BidiChar.pack((float) (MathFunctions.convertUnits(value, unit)),
                             (float) (MathFunctions.convertUnits(value2, unit)));
    }

    /**
     * Scales the value by 0.01, so 5000 becomes 50, only when custom property 1985 is non-zero,
     * the size is relative to 0, and the clippable shape has a relative height.
     */
    private static float scaleIfFlipped(ShapeNode shape, float value)
    {
        boolean flipped;
        if (flipped = shape.getCustomProperty(1985) != null && (int) shape.getCustomProperty(1985) != 0 &&
                      shape.getSizeRelativeTo() == 0 && TypeCaster.as(shape, ClippableShape.class).hasRelativeHeight())
        {
            return value * 0.01f;
        }
        return value;
    }

    /**
     * For rotations in [45, 135) or [225, 315) inside a group, the width is scaled by the parent's
     * height over its coordinate height, and the height by the parent's width over its coordinate
     * width. A 200×100 shape in a 400×300 parent with coordinate size 800×600 gives 100×50; every
     * other case returns the shape's own bounds size.
     */
    private static long getBoundsSize(ShapeNode shape)
    {
        double rotation;
        if ((rotation = shape.getRotation()) >= 45d && rotation < 135d ||
            rotation >= 225d && rotation < 315d)
        {
            ShapeNode parent = shape.getTopShape();
            if (shape != parent && parent.isGroup())
            {
                return BidiChar.pack(
                        (float) (shape.getWidth() * parent.getHeight() / parent.getCoordSize().getHeight()),
                        (float) (shape.getHeight() * parent.getWidth() / parent.getCoordSize().getWidth()));
            }
        }
        return shape.getBounds().getSize();
    }

    /**
     * A zero length is written as the context's zero length with no inset added; any other length
     * gets twice the inset added, once for each side.
     */
    private String formatLength(double inset, double length)
    {
        if (MathUtil.isZero(length))
        {
            return context.getZeroLength();
        }
        return context.formatPoints(length + 2 * inset);
    }

    /**
     * Groups pass their unconverted bounds size to the common attributes.
     */
    private void writeGroupElement(ShapeNode shape) throws Exception
    {
        context.getXmlWriter().writeStartElement("draw:g");
        writeCommonAttributes(shape, shape.getBounds().getSize());
    }

    /**
     * True only when the shape has exactly one child, a paragraph that itself has exactly one
     * child, which is a clippable shape with an image, and when the shape's own parent is an
     * ImageElement.
     */
    private static boolean isWrappedGroup(ShapeNode shape)
    {
        if (shape.getChildNodes(0, false).getCount() != 1)
        {
            return false;
        }
        ParagraphNode para;
        if ((para = TypeCaster.as(shape.getChildNodes(0, false).get(0), ParagraphNode.class)) != null && para.getChildNodes(0, false).getCount() == 1)
        {
            ClippableShape clip;
            if ((clip = TypeCaster.as(para.getChildNodes(0, false).get(0), ClippableShape.class)) == null || !clip.hasImage() || !(shape.getParentNode() instanceof ImageElement))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True when the shape has an image and is the only child of its paragraph, that paragraph's
     * parent is a text-frame clippable shape, and that frame has at most one child and sits inside
     * an ImageElement.
     */
    private static boolean isTextFrameInGroup(ShapeNode shape) throws Exception
    {
        ParagraphNode para = shape.getParentParagraph();
        return hasSingleChildGroup(shape, para) && (para.getParentNode() instanceof ClippableShape) && isTextFrame((ClippableShape) para.getParentNode()) && hasSingleChildShape(para);
    }

    private static boolean hasSingleChildShape(ParagraphNode para)
    {
        return para.getParentNode().getChildNodes(0, false).getCount() <= 1 && para.getParentNode().getParentNode() instanceof ImageElement;
    }

    private static boolean hasSingleChildGroup(ShapeNode shape, ParagraphNode para)
    {
        return shape.hasImage() && para != null && para.getChildNodes(0, false).getCount() == 1;
    }

    /**
     * Applies only to inline shapes laid out in a cell. Such a shape qualifies if it is plain (no
     * image, no OLE object, not image based), or if its paragraph's parent has more than one child
     * and sits inside an ImageElement.
     */
    private static boolean needsGroupWrapper(ShapeNode shape) throws Exception
    {
        ParagraphNode para = shape.getParentParagraph();
        boolean plain = !shape.hasImage() && !shape.isOleObject() &&
                    !((shape instanceof ClippableShape) && TypeCaster.as(shape, ClippableShape.class).isImageBased());
        boolean container = shape.isInline() && shape.isLayoutInCell();
        boolean hasParent = para != null && para.getParentNode() != null;
        return container && (plain || hasParent && (para.getParentNode().getChildNodes(0, false).getCount() > 1 && para.getParentNode().getParentNode() instanceof ImageElement));
    }

    /**
     * A text frame gets a draw:text-box unless it is the single-image wrapped group described by
     * isWrappedGroup.
     */
    private static boolean isTextBox(ShapeNode shape) throws Exception
    {
        ClippableShape clip;
        if ((clip = TypeCaster.as(shape, ClippableShape.class)) != null &&
             isTextFrame((ClippableShape) shape) && !isWrappedGroup(shape))
        {
            return true;
        }
        return false;
    }

    /**
     * Frame marks are written for groups, kinds 20 and 3, kind 1 shapes with no text box or no
     * children, and any shape that is not a lone text frame inside a group.
     */
    private static boolean shouldWriteFrame(ShapeNode shape) throws Exception
    {
        int kind;
        boolean frameOnly = ((kind = shape.getNodeKind()) == 1 &&
                             (((ClippableShape) shape).getTextBox() == null ||
                              !shape.hasChildNodes()));
        return shape instanceof ImageElement || kind == 20 ||
            kind == 3 || frameOnly ||
        !isTextFrameInGroup(shape);
    }

    /**
     * A kind 1 shape with no text box or no children is written as draw:rect; kind 1 shapes with
     * text content fall through to later tests.
     */
    private static boolean isPlainTextNode(ShapeNode shape)
    {
        return shape.getNodeKind() == 1 &&
               (((ClippableShape) shape).getTextBox() == null ||
                !shape.hasChildNodes());
    }

    /**
     * A length above 1584 becomes 1584 only when the shape has a parent; a shape with no parent
     * keeps it, so 2000 stays 2000.
     */
    private static double clampLength(ClippableShape clip, double length)
    {
        if (length > 1584.0)
        {
            if (clip.getParentNode() == null)
            {
                return length;
            }
            return 1584.0;
        }
        return length;
    }
}
