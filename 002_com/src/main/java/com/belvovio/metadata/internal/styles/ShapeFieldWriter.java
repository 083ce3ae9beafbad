/*
 * Writes shape nodes into a DocumentWriter's stream, wrapping their drawing data in field codes.
 * Each visit method passes a node to writeNode, which sends empty-fill nodes through
 * writeTypedNode and the rest through writeAnchored. The typed path picks a field by node kind and
 * writes it as start, code text, flush, content and close. Content is written by writeContent: a
 * shape range header, the serialized shape, then the header again with its final length. All
 * instances share one static attribute buffer for field runs.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.DataStream;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.UnicodeUtils;

final class ShapeFieldWriter {
    private DocumentWriter documentWriter;

    ShapeFieldWriter(DocumentWriter writer) {
        this.documentWriter = writer;
        // The field tracker is built from the writer's field context and records each shape passed
        // to writeFloatingShape.
        this.fieldTracker = new FieldTracker(writer.getFieldContext(), null);
    }

    final int visitNode(ImageElement node) throws Exception {
        writeNode(node);
        return 0;
    }


    static int zeroValue() {
        return 0;
    }


    /**
     * Writes the shape itself and, when it has children, also adds it to the text-box chain; the
     * method always returns 0.
     */
    final int visitGroupShape(ClippableShape shape) throws Exception {
        writeNode(shape);

        if (shape.hasChildNodes()) {
            writeTextBoxChain(shape);
        }

        return zeroValue();
    }

    final int visitContainer(ClippableShape shape) throws Exception {
        // Only a paragraph built from the shape's paragraph properties is written; the children
        // themselves are not visited here.
        if (shape.hasChildNodes()) {
            writeFieldBody(shape);
        }

        return zeroValue();
    }

    private void writeTextBoxChain(ShapeNode shapeNode) {
        // The writer's column index is set from its current column state before the shape entry is
        // added.
        documentWriter.setColumnIndex(ColumnIndexHelper.getColumnIndex(documentWriter.getColumnState()));

        ShapeParams shapeParams = new ShapeParams();
        shapeParams.kind = 1;
        shapeParams.linkIndex = -1;
        shapeParams.styleFlags = shapeNode.getStyleFlags();

        // Shapes are added with kind 1 and link index -1. The returned index is bound through
        // ShapeBinding2 and also yields the link id.
        int shapeIndex = documentWriter.addShape(shapeParams);

        ShapeBinding2 binding = new ShapeBinding2();
        binding.shapeIndex = shapeIndex;
        documentWriter.registerBinding(binding);

        // An index above 0x7FFF (32767) only triggers a warning, and writing continues.
        if (shapeIndex > 0x7FFF)
            documentWriter.reportWarning("Too many textboxes, document can have problem while opened in MS Word.");

        int linkId = PropertyHelper.toLinkId(shapeIndex);

        // For a special-type shape the link id goes onto its OLE data and no chain is followed.
        if (shapeNode.isTypeSpecial()) {
            ((ClippableShape) shapeNode).getOleData().setLinkId(linkId);
            return;
        }

        // Number each text box of the linked chain in turn
        ShapeNode current = shapeNode;

        // Ids are assigned in chain order; for example, a first link id of 8 gives this shape 8
        // and the shapes reached through getNextShapeId 9 and 10. A next id of 0 ends the chain,
        // as does a lookup returning null.
        while (current != null) {
            current.setTextBoxId(linkId++);

            int nextId = current.getNextShapeId();
            if (nextId != 0) {
                current = documentWriter.getWriterContext().shapeLookup.findShape(nextId);
            } else {
                current = null;
            }
        }
    }

    private void writeFieldBody(ClippableShape shape) throws Exception {
        // A new paragraph from the shape's paragraph properties is written to the writer and then
        // flushed.
        ParagraphNode paragraph = new ParagraphNode(shape.getParagraphProps());

        paragraph.writeTo(documentWriter);

        documentWriter.flushParagraph();
    }

    private void writeNode(ShapeNode shapeNode) throws Exception {
        // Empty-fill nodes are written inline as fields; all others take the anchored path.
        if (shapeNode.isEmptyFill()) {
            writeTypedNode(shapeNode);
        } else {
            writeAnchored(shapeNode);
        }
    }

    private void writeTypedNode(ShapeNode shapeNode) throws Exception {
        shapeNode.isEmptyFill();

        // Kinds -2 and 75 go through writeHyperlink, and kind 201 goes straight to
        // writeObjectField. Any other kind becomes a SHAPE field when isPlainNode holds, and bare
        // content otherwise.
        switch (shapeNode.getNodeKind()) {
            case -2:
            case 75:
                writeHyperlink((ClippableShape) shapeNode);
                break;
            case 201:
                writeObjectField((ClippableShape) shapeNode);
                break;
            default:
                if (shapeNode.isPlainNode()) {
                    writeShapeField(shapeNode);
                } else {
                    writeContent(shapeNode);
                }
                break;
        }
    }

    private void writeHyperlink(ClippableShape shape) throws Exception {
        shape.isEmptyFill();

        if (!shape.isPictureType()) {
            shape.isOleShape();
        }

        // The field is opened only when the description has text, and the close below repeats the
        // same test, so each start is matched by one close.
        if (StringUtils.hasText(shape.getDescription())) {
            documentWriter.startField(88, fieldBuffer);

            // The description is split into address and sub-address parts, which together with the
            // alt text and target form the field code.
            String href = UnicodeUtils.getAddress(shape.getDescription());
            String subAddr = UnicodeUtils.getSubAddress(shape.getDescription());
            String tip = shape.getAltText();
            String target = shape.getTarget();

            FieldCode code = new FieldCode(href, subAddr, tip, target, "", false);

            documentWriter.writeText(code.getCode(), fieldBuffer);
            documentWriter.flushField(fieldBuffer);
        }

        // Kind 75 is written as an image and any other kind reaching here as an object field,
        // nested inside the description field when one was opened.
        if (shape.getNodeKind() == 75) {
            writeImageShape(shape);
        } else {
            writeObjectField(shape);
        }

        if (StringUtils.hasText(shape.getDescription())) {
            documentWriter.closeField(88, fieldBuffer, true);
        }
    }

    private void writeImageShape(ClippableShape shape) throws Exception {
        shape.isEmptyFill();
        shape.isPictureType();

        // Linked images go through writeIncludePicture; others are written as plain content.
        if (shape.getImageData().isLink()) {
            writeIncludePicture(shape);
        } else {
            writeContent(shape);
        }
    }

    private void writeIncludePicture(ClippableShape shape) throws Exception {
        shape.isEmptyFill();
        shape.isPictureType();
        shape.getImageData().isLink();

        // No INCLUDEPICTURE field is opened while the writer is already inside a field, and the
        // close below checks the same condition.
        if (!documentWriter.isInField()) {
            documentWriter.startField(67, fieldBuffer);

            String codeStr = StringUtils2.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ", BreakCodes.quote(shape.getImageData().getSourcePath()));

            // Link-only images add the \d switch after the MERGEFORMAT switch.
            if (shape.getImageData().isLinkOnly()) {
                codeStr = StringUtils2.concat(codeStr, "\\d ");
            }

            documentWriter.writeText(codeStr, fieldBuffer);
            documentWriter.flushField(fieldBuffer);
        }

        writeContent(shape);

        if (!documentWriter.isInField()) {
            documentWriter.closeField(67, fieldBuffer, true);
        }
    }

    private void writeShapeField(ShapeNode shapeNode) throws Exception {
        shapeNode.isEmptyFill();
        shapeNode.isPictureType();

        AttributeSink attributeSink;

        AttributeSink sink = fieldBuffer;
        attributeSink = sink;

        // Shapes with their own attributes work on a deep clone of the shared buffer, with
        // attributes 14 and 12 copied in, so the shared buffer itself is not changed.
        if (shapeNode.getStyleStore().hasAttributes()) {
            attributeSink = (AttributeSink) fieldBuffer.deepClone();

            shapeNode.getStyleStore().copyAttribute(attributeSink, 14);
            shapeNode.getStyleStore().copyAttribute(attributeSink, 12);
        }

        documentWriter.startField(95, attributeSink);
        documentWriter.writeText(" SHAPE  \\* MERGEFORMAT ", attributeSink);
        documentWriter.flushField(attributeSink);

        // The floating anchor is written before the content, and both sit inside the SHAPE field.
        writeFloatingShape(shapeNode);
        writeContent(shapeNode);

        documentWriter.closeField(95, attributeSink, true);
    }

    private void writeObjectField(ClippableShape shape) throws Exception {
        shape.isEmptyFill();
        shape.isTypeSpecial();

        int fieldType;
        String codeStr;

        // Kind -2 gives field type 56 with a link code when the OLE data is linked, and 58 with an
        // embed code otherwise. Kind 201 gives 87 with a code from the prog id. The chosen type is
        // reused for the close, and any other kind throws.
        switch (shape.getNodeKind()) {
            case -2:
                if (shape.getOleData().isLinked()) {
                    fieldType = 56;
                    codeStr = ObjectTypeResolver.buildLinkFieldCode(shape.getOleData());
                } else {
                    fieldType = 58;
                    codeStr = ShapeTypeResolver.buildEmbedFieldCode(shape.getOleData().getProgId());
                }
                break;
            case 201:
                fieldType = 87;
                codeStr = PropertyHelper.buildOcxFieldCode(shape.getOleData().getProgId());
                break;
            default:
                throw new IllegalStateException("Unexpected shape type.");
        }

        documentWriter.startField(fieldType, fieldBuffer);

        documentWriter.writeText(codeStr, fieldBuffer);

        OleImageRef reference = shape.getNodeEffects();
        // The field id is the id of the shape's effects reference, or 0 when there is none.
        documentWriter.writeFieldId(fieldBuffer, reference != null ? reference.getId() : 0);

        writeContent(shape);

        documentWriter.closeField(fieldType, fieldBuffer, true);
    }

    private void writeContent(ShapeNode shapeNode) throws Exception {
        shapeNode.isEmptyFill();

        DataStream inputStream = documentWriter.getStream().getBaseStream();

        Object outputStream = documentWriter.getStream();

        // The start position is taken before anything is written, so the drawing entry can point
        // at it and the length can be computed later.
        int startPos = (int) inputStream.getPosition();

        DrawingParams drawingParams = new DrawingParams();
        drawingParams.hasOffset = true;
        drawingParams.offset = startPos;

        // Plain nodes use the shared field buffer for attributes; others use the node's own style
        // store.
        AttributeSink attributeSink = shapeNode.isPlainNode()
                ? fieldBuffer
                : shapeNode.getStyleStore();

        documentWriter.startDrawing(TileGrid.SHAPE_DATA, attributeSink, drawingParams);

        ShapeRange shapeRange = new ShapeRange(shapeNode);
        // This first write puts the header in place before its length is known.
        shapeRange.write(outputStream);

        if (shapeNode.isDrawableNode()) {
            ClippableShape c = (ClippableShape) shapeNode;

            if (c.getImageData().isLinkOnly()) {
                PropertyHelper.writeImageData(c.getImageData().getSourcePath(), 0x7FFFFFFF, outputStream,
                        false, false);
            }
        }

        ShapeWriteContext shapeContext = new ShapeWriteContext(outputStream, (AttributeList) documentWriter.getWriterContext().attributes);

        ShapeSerializer.serialize(shapeNode, shapeContext);

        int endPos = (int) inputStream.getPosition();

        // Rewrite the range header now that the written length is known
        shapeRange.length = endPos - startPos;

        // The length is the end position minus the start; for example, start 1000 and end 1480
        // give 480. After the header is written again at the start, the position is restored to
        // the end so later output follows the shape.
        inputStream.setPosition(startPos);
        shapeRange.write(outputStream);
        inputStream.setPosition(endPos);
    }

    private void writeAnchored(ShapeNode shapeNode) throws Exception {
        shapeNode.isEmptyFill();

        // Group containers get a floating anchor first.
        if (shapeNode.isGroupContainer()) {
            writeFloatingShape(shapeNode);
        }

        boolean hasSpecialType = shapeNode.isTypeSpecial();

        // Only special-type shapes get further output: a text-box chain entry, a paragraph holding
        // the object field, then the field body paragraph. Other shapes write nothing more here.
        if (hasSpecialType) {
            ClippableShape shape = (ClippableShape) shapeNode;

            writeTextBoxChain(shape);

            ParagraphNode paragraphNode = new ParagraphNode(shapeNode.getParagraphProps());
            documentWriter.beginParagraph(paragraphNode);

            // The fill mode is set to 0 while the object field is written and restored afterwards,
            // so the shape keeps its own setting.
            int fillMode = shape.getFillMode();

            shape.setFillMode(0);
            writeObjectField(shape);
            shape.setFillMode(fillMode);

            documentWriter.endParagraph(paragraphNode);
            writeFieldBody(shape);
        }
    }

    private FieldTracker fieldTracker;

    private void writeFloatingShape(ShapeNode shapeNode) throws Exception {
        shapeNode.isGroupContainer();

        // The part bound index from the column state is recorded with the shape before the anchor
        // record and the SHAPE_ANCHOR field are added.
        int partBoundIndex = ColumnIndexHelper.getPartBoundIndex(documentWriter.getColumnState());

        fieldTracker.track(shapeNode, partBoundIndex);

        AnchorRecord anchorRecord = new AnchorRecord(shapeNode);

        documentWriter.addAnchor(anchorRecord);
        documentWriter.addField(FieldConstants.SHAPE_ANCHOR, shapeNode.getStyleStore(), DocumentWriter.ANCHOR_DEFAULTS);
    }

    final FieldTracker getFieldTracker() {
        return this.fieldTracker;
    }

    /**
     * Static, so it is shared by all instances and reused for every field run not given its own
     * sink.
     */
    private static AttributeSink fieldBuffer = new AttributeSink();
}
