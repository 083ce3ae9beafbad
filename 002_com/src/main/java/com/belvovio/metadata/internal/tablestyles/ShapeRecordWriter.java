/*
 * Transfers placeholder and header-footer details from presentation shapes onto the records being
 * written. updatePlaceholder resolves a placeholder's layout index from the slide's placeholder
 * map, a matching shape or the parent context, then stamps it on the target shape. updateShapeText
 * first runs the header-footer and shape flag steps, because they can hide a shape. It then picks
 * how the text is written for masters, for Slide owners and for NotesSlide or HandoutSlide owners.
 * Both paths write only when the version bytes are at least 21 long and byte 10 is 100 or 3, and
 * the text-visibility decision is cached on the SlideWriteContext.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.HeaderFooter;
import com.belvovio.metadata.internal.tablestyles.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.DateTimeRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.DocumentContainer;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.FooterRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.HeaderFooterInfo;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.HeaderFooterRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.HeaderRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.LineFormat;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PlaceholderReference;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PresentationDocument;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.SlideNumberRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.TextTypeHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class ShapeRecordWriter {
    /**
     * Returns without changes when there is no placeholder data or the packed id is 0. The throw
     * for a non-ShapeElement target happens before the zero-id check.
     */
    static void updatePlaceholder(ShapeContext shapeContext) {
        byte[] shapeData = shapeContext.getSlideInfo().getDocumentContext().getVersionBytes();
        PlaceholderData placeholderData = shapeContext.getShapeInfo().getPlaceholderData();
        if (placeholderData == null)
            return;
        ShapeElement shape = (ShapeElement) TypeConverter.castTo(shapeContext.getShapeInfo().getTargetShape(), ShapeElement.class);
        if (shape == null)
            throw new InvalidOperationException("No target shape for placeholder!");
        int placeholderId = placeholderData.getPackedId();
        if (placeholderId == 0)
            return;
        byte[] idLow = new byte[]{0};
        byte[] idHigh = new byte[]{0};
        // splitPlaceholderId fills the one-element arrays as out-parameters. The low byte is the
        // key into the slide's placeholder map, and both halves are passed to setPlaceholder.
        ColorFactory.splitPlaceholderId(placeholderId, idLow, idHigh);
        byte idLowByte = idLow[0];
        byte idHighByte = idHigh[0];
        if (placeholderData.getMode() == 1) {
            Dictionary placeholdersMap = shapeContext.getSlideInfo().getPlaceholders();
            if (placeholdersMap != null
                    && placeholdersMap.containsKey(Byte.valueOf(idLowByte))) {
                placeholderData.setLayoutIndex(((Placeholder) placeholdersMap.get_Item(Byte.valueOf(idLowByte))).getIndex());
            }
        }
        // This step runs after the mode 1 lookup, so a parent with placeholder data overrides that
        // index. A shape found by findPlaceholderMatch wins; otherwise the parent's own layout
        // index is copied.
        ShapeContext parentShapeContext = shapeContext.getParent();
        if (parentShapeContext != null && parentShapeContext.getShapeInfo().getPlaceholderData() != null) {
            Placeholder shapePlaceholder = findPlaceholderMatch(shapeContext, parentShapeContext);
            if (shapePlaceholder != null) {
                placeholderData.setLayoutIndex(shapePlaceholder.getIndex());
            } else {
                placeholderData.setLayoutIndex(parentShapeContext.getShapeInfo().getPlaceholderData().getLayoutIndex());
            }
        }
        // With fewer than 21 version bytes or another value at index 10, placeholderData still
        // receives its layout index but the shape is not written.
        if (shapeData.length >= 21 &&
                ((shapeData[10] & 0xFF) == 100 ||
                        (shapeData[10] & 0xFF) == 3)) {
            shape.setPlaceholder(idHighByte, placeholderData.getSize(), idLowByte, placeholderData.getLayoutIndex(), false);
            return;
        }
    }

    /**
     * Finds a match only for slide kind 4, and only when the client data carries a placeholder
     * reference and the shape has placeholder data. When a parent is given, its slide must also be
     * a LayoutSlide. The method scans the shapes of shapeContext's own slide and returns the first
     * Placeholder whose shape id equals the reference's, or null.
     */
    private static Placeholder findPlaceholderMatch(ShapeContext shapeContext, ShapeContext parentContext) {
        if (shapeContext.getSlideInfo().getSlideKind() != 4)
            return null;
        PlaceholderReference placeholderRef = shapeContext.getShapeRecord().getClientData().getPlaceholderReference();
        if (placeholderRef == null)
            return null;
        if (shapeContext.getShapeInfo().getPlaceholderData() == null)
            return null;
        if (parentContext != null) {
            LayoutSlide layoutSlide = (LayoutSlide) TypeConverter.castTo(parentContext.getSlideInfo().getSlide(), LayoutSlide.class);
            if (layoutSlide == null)
                return null;
        }
        // The iterator is disposed in the finally block only when it implements Disposable.
        Iterator iterator = SlideContainer.wrap(((SlideShape) shapeContext.getSlideInfo().getSlide()).getShapes()).iterator();
        try {
            while (iterator.hasNext()) {
                ShapeElement potentialMatch = (ShapeElement) iterator.next();
                Placeholder foundShape = (Placeholder) TypeConverter.castTo(potentialMatch.getPlaceholder(), Placeholder.class);
                if (foundShape != null && potentialMatch.getShapeId() == placeholderRef.getShapeId()) {
                    return foundShape;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return null;
    }

    /**
     * Does nothing when there is no cell context or the slide is skipped.
     */
    static void updateShapeText(ShapeWriteContext shapeWriteContext) {
        byte[] shapeData = shapeWriteContext.getSlideWriteContext().getDocumentWriter().getVersionBytes();
        CellContext cellContext = shapeWriteContext.getCellContext();
        if (cellContext == null)
            return;
        if (shapeWriteContext.getSlideWriteContext().isSkipped())
            return;
        // Both calls can clear the visible flag, so they must run before this check. A placeholder
        // that applyShapeFlags moved into the header-footer container stops here.
        applyHeaderFooterFlags(shapeWriteContext);
        applyShapeFlags(shapeWriteContext);
        if (!shapeWriteContext.isVisible())
            return;
        if (shapeData.length < 21 ||
                ((shapeData[10] & 0xFF) != 100 &&
                        (shapeData[10] & 0xFF) != 3))
            return;
        // applyPlaceholderText sets state 1 after it writes auto-format text for Slide and
        // NotesSlide owners. A non-zero state therefore ends the method, and the text is not
        // written twice.
        applyPlaceholderText(cellContext);
        if (cellContext.getState() != 0)
            return;
        ShapeElement shape = shapeWriteContext.getShape();
        PlaceholderShape placeholderShape = (PlaceholderShape) TypeConverter.castTo(shape, PlaceholderShape.class);
        Placeholder shapeStyle = (Placeholder) shape.getPlaceholder();
        cellContext.setState(0);
        // On masters, slide types 0, 2 and 3 use the slide header-footer container, while 5 and 7
        // use the notes one. Type 6 only sets a text type and leaves txStyle null, so no date
        // format is stored. Any other type keeps the current text type.
        if (shapeWriteContext.getSlideWriteContext().isMasterSlide()) {
            HeaderFooterInfo txStyle = null;
            switch (shapeWriteContext.getSlideWriteContext().getSlideType()) {
                case 0:
                case 2:
                case 3:
                    txStyle = shapeWriteContext.getSlideWriteContext().getDocumentWriter().getDocumentContainer().getSlideHeaderFooter();
                    cellContext.setTextType(ColorFactory.getSlideTextType(shapeStyle.getType()));
                    break;
                case 5:
                case 7:
                    txStyle = shapeWriteContext.getSlideWriteContext().getDocumentWriter().getDocumentContainer().getNotesHeaderFooter();
                    cellContext.setTextType(ColorFactory.getNotesTextType(shapeStyle.getType()));
                    break;
                case 6:
                    cellContext.setTextType(ColorFactory.getMasterTextType(shapeStyle.getType()));
                    break;
            }
            // Auto-format placeholders (types 4 to 7) are written from a new TextFrame, copied
            // from the shape's own frame when it has one. If the first portion of the first
            // paragraph carries a field, a record matching the placeholder type is added to the
            // presentation.
            if (hasAutoFormat(shapeStyle)) {
                TextFrame textFrame = new TextFrame(placeholderShape);
                if (placeholderShape != null && placeholderShape.getTextFrame() != null)
                    textFrame.copyFrom((BlockContainer) (TextFrame) placeholderShape.getTextFrame());
                shapeWriteContext.writeText(textFrame, TextTypeHelper.pack(cellContext.getTextType(), cellContext.getTextIndex()));
                if (textFrame.getParagraphs().getCount() > 0 && textFrame.getParagraphs().get(0).getPortions().getCount() > 0 &&
                        textFrame.getParagraphs().get(0).getPortions().get(0).getField() != null) {
                    TextPortion textRun = textFrame.getParagraphs().get(0).getPortions().get(0);
                    PresentationDocument presentation = shapeWriteContext.getWriterContext().getPresentationData().getPresentation();
                    HeaderFooterRecord presentationSlide = null;
                    switch (shapeStyle.getType()) {
                        case 4:
                            presentationSlide = new DateTimeRecord(presentation);
                            if (txStyle != null) {
                                int formatIndex = textRun.getField().getFormat().getFormatId();
                                String runLocale = textRun.getPortionFormat().getLocaleName();
                                // The format is derived from the field's format id and the run's
                                // locale id, and only the low 8 bits are kept. For example, 419 &
                                // 255 stores 163.
                                int dateFormat = ColorFactory.getDateFormat(formatIndex, ParagraphConverter.lcidFromLocaleName(runLocale).getId());
                                txStyle.getHeaderFooterAtom().setFormatId((short) (dateFormat & 255));
                            }
                            break;
                        case 5:
                            presentationSlide = new SlideNumberRecord(presentation);
                            break;
                        case 6:
                            presentationSlide = new FooterRecord(presentation);
                            break;
                        case 7:
                            presentationSlide = new HeaderRecord(presentation);
                            break;
                        default:
                            ArgumentValidator.fail("");
                            break;
                    }
                    if (presentationSlide != null) {
                        // A field portion must not be empty
                        if (StringHelper.isNullOrEmpty(textRun.getText()))
                            textRun.setText("*");
                        presentation.getRecords().add(presentationSlide);
                    }
                }
            } else if (placeholderShape != null) {
                shapeWriteContext.writeText(placeholderShape.getTextFrame(), TextTypeHelper.pack(cellContext.getTextType(), cellContext.getTextIndex()));
            }
        } else if (TypeConverter.isInstanceOf(shape.getOwner(), Slide.class)) {
            cellContext.setTextType(ColorFactory.getTextType(shape.getPlaceholder().getType(), shape.getPlaceholder().getSize()));
            applyTextFlag(TextTypeHelper.pack(cellContext.getTextType(), cellContext.getTextIndex()), shapeWriteContext);
        } else if (TypeConverter.isInstanceOf(shape.getOwner(), NotesSlide.class) ||
                TypeConverter.isInstanceOf(shape.getOwner(), HandoutSlide.class)) {
            // For notes and handout owners, a master text type of 0 hides the shape. Otherwise the
            // text is written only when the frame holds non-empty text.
            int fillColor = ColorFactory.getMasterTextType(shape.getPlaceholder().getType());
            if (fillColor != 0) {
                cellContext.setTextType(fillColor);
                if (placeholderShape != null && placeholderShape.getTextFrame() != null &&
                        !StringHelper.isNullOrEmpty(placeholderShape.getTextFrame().getText()))
                    shapeWriteContext.writeText(placeholderShape.getTextFrame(), TextTypeHelper.pack(cellContext.getTextType(), cellContext.getTextIndex()));
            } else {
                shapeWriteContext.setVisible(false);
            }
        }
    }

    /**
     * Makes sure the options hold a LineFormat under id 511, adding a new one when the lookup
     * yields none. The line format is then enabled for every text type except 13.
     */
    static void updateOutline(CellContext cellContext) {
        ShapeOptions shapeOptions = cellContext.getWriteContext().getShapeOptions();
        LineFormat lineFormatData = (LineFormat) TypeConverter.castTo(shapeOptions.getProperties().getById(511), LineFormat.class);
        if (lineFormatData == null) {
            lineFormatData = new LineFormat();
            shapeOptions.getProperties().add(lineFormatData);
        }
        lineFormatData.setEnabled(false);
        if (cellContext.getTextType() != 13)
            lineFormatData.setEnabled(true);
    }

    /**
     * Only slide type 6 is affected, and only when the layout content is a StringValue that has a
     * header-footer. The flags can only clear visibility. For example, visible true with the
     * date-time flag set gives true & !true = false, while a cleared flag keeps the earlier value.
     */
    private static void applyHeaderFooterFlags(ShapeWriteContext shapeWriteContext) {
        if (shapeWriteContext.getSlideWriteContext().getSlideType() != 6)
            return;
        StringValue headerFooterPresetValue = (StringValue) TypeConverter.castTo(shapeWriteContext.getSlideWriteContext().getDocumentWriter().getSource().getLayoutInfo().getContent(), StringValue.class);
        if (headerFooterPresetValue != null) {
            HeaderFooter headerFooterText = headerFooterPresetValue.getContainer().getHeaderFooter();
            if (headerFooterText != null) {
                switch (shapeWriteContext.getShape().getPlaceholder().getType()) {
                    case 4:
                        shapeWriteContext.setVisible(shapeWriteContext.isVisible() & !headerFooterText.getDateTimeFlag());
                        break;
                    case 5:
                        shapeWriteContext.setVisible(shapeWriteContext.isVisible() & !headerFooterText.getSlideNumberFlag());
                        break;
                    case 6:
                        shapeWriteContext.setVisible(shapeWriteContext.isVisible() & !headerFooterText.getFooterFlag());
                        break;
                    case 7:
                        shapeWriteContext.setVisible(shapeWriteContext.isVisible() & !headerFooterText.getHeaderFlag());
                        break;
                }
            }
        }
    }

    /**
     * When resolveTextVisibility allows it, types 4, 5 and 6 are recorded in the slide
     * header-footer container and then hidden, so their content travels through that container.
     * Other types stay as they are. The casts require these shapes to be PlaceholderShape
     * instances.
     */
    private static void applyShapeFlags(ShapeWriteContext shapeWriteContext) {
        SlideWriteContext styleWriteContext = shapeWriteContext.getSlideWriteContext();
        if (!resolveTextVisibility(styleWriteContext))
            return;
        ShapeElement shape = shapeWriteContext.getShape();
        boolean updated = true;
        switch (shape.getPlaceholder().getType()) {
            case 4:
                HeaderFooterInfo pptxTxStyle = ((DocumentContainer) styleWriteContext.getDocumentContainer()).getSlideHeaderFooter();
                pptxTxStyle.getHeaderFooterAtom().setHasDateTime(true);
                // Without a field, the plain text is stored as the user date. With a field, the
                // format id comes from the first portion of the first paragraph, which must exist.
                if (!((PlaceholderShape) shape).hasField()) {
                    pptxTxStyle.getHeaderFooterAtom().setHasUserDate(true);
                    pptxTxStyle.setUserDateText(((TextFrame) ((PlaceholderShape) shape).getTextFrame()).getPlainText());
                    break;
                }
                pptxTxStyle.getHeaderFooterAtom().setHasUserDate(false);
                TextPortion run = ((PlaceholderShape) shape).getTextFrame().getParagraphs().get(0).getPortions().get(0);
                int formatIndex = run.getField().getFormat().getFormatId();
                String runLocale = run.getPortionFormat().getLocaleName();
                int dateFormat = ColorFactory.getDateFormat(formatIndex, ParagraphConverter.lcidFromLocaleName(runLocale).getId());
                pptxTxStyle.getHeaderFooterAtom().setFormatId((short) (dateFormat & 255));
                break;
            case 5:
                ((DocumentContainer) styleWriteContext.getDocumentContainer()).getSlideHeaderFooter().getHeaderFooterAtom().setHasSlideNumber(true);
                break;
            case 6:
                HeaderFooterInfo pptxTxStyle2 = ((DocumentContainer) styleWriteContext.getDocumentContainer()).getSlideHeaderFooter();
                pptxTxStyle2.getHeaderFooterAtom().setHasFooter(true);
                pptxTxStyle2.setFooterText(((TextFrame) ((PlaceholderShape) shape).getTextFrame()).getPlainText());
                break;
            default:
                updated = false;
                break;
        }
        if (updated)
            shapeWriteContext.setVisible(false);
    }

    /**
     * Returns false without caching when the slide is not a SlideShape. Otherwise the first result
     * is stored on the context, and compatibility or legacy mode forces true. In all other cases
     * the result needs text content on placeholder 6, plus either text content or a field on
     * placeholder 4.
     */
    private static boolean resolveTextVisibility(SlideWriteContext contentWriteContext) {
        SlideShape slideShape = (SlideShape) TypeConverter.castTo(contentWriteContext.getSlide(), SlideShape.class);
        if (slideShape == null)
            return false;
        // The result is cached on the context after the first evaluation
        if (contentWriteContext.getTextVisibility().hasValue()) {
            return ((Boolean) contentWriteContext.getTextVisibility().getValue()).booleanValue();
        } else if (contentWriteContext.getDocumentWriter().isCompatibilityMode() || contentWriteContext.getDocumentWriter().isLegacyMode()) {
            contentWriteContext.setTextVisibility(new NullableValue<>(Boolean.valueOf(true)));
            return true;
        }
        PlaceholderShape title = (PlaceholderShape) TypeConverter.castTo(slideShape.findPlaceholder((byte) 6), PlaceholderShape.class);
        PlaceholderShape headerShape = (PlaceholderShape) TypeConverter.castTo(slideShape.findPlaceholder((byte) 4), PlaceholderShape.class);
        boolean textVisible = (hasTextContent(title) && (hasTextContent(headerShape) || (headerShape != null && headerShape.hasField())));
        contentWriteContext.setTextVisibility(new NullableValue<>(Boolean.valueOf(textVisible)));
        return textVisible;
    }

    /**
     * Returns false for null or for a shape without child shapes. Otherwise it returns true only
     * when the first child is a PlaceholderShape that has a field, or when the outer shape's text
     * is null or empty.
     */
    private static boolean hasTextContent(PlaceholderShape placeholderShape) {
        if (placeholderShape != null) {
            ShapeElement[] childShapes = placeholderShape.getChildShapes();
            if (childShapes.length > 0) {
                PlaceholderShape shapePlaceholder = (PlaceholderShape) TypeConverter.castTo(childShapes[0], PlaceholderShape.class);
                return (shapePlaceholder != null && (shapePlaceholder.hasField() || StringHelper.isNullOrEmpty(placeholderShape.getTextFrame().getText())));
            }
        }
        return false;
    }

    /**
     * Acts only on PlaceholderShape instances that are owned by a Slide or NotesSlide and have a
     * text frame. For auto-format types it sets state 1, the slide text type and index 0, then
     * calls update before the packed flag is built.
     */
    private static void applyPlaceholderText(CellContext cellContext) {
        PlaceholderShape placeholderShape = (PlaceholderShape) TypeConverter.castTo(cellContext.getWriteContext().getShape(), PlaceholderShape.class);
        if (placeholderShape == null)
            return;
        if (!TypeConverter.isInstanceOf(placeholderShape.getOwner(), Slide.class) &&
                !TypeConverter.isInstanceOf(placeholderShape.getOwner(), NotesSlide.class))
            return;
        if (placeholderShape.getTextFrame() == null)
            return;
        LayoutParagraph shapeStyle = placeholderShape.getPlaceholder();
        if (hasAutoFormat(shapeStyle)) {
            cellContext.setState(1);
            cellContext.setTextType(ColorFactory.getSlideTextType(shapeStyle.getType()));
            cellContext.setTextIndex(0);
            cellContext.update();
            applyTextFlag(TextTypeHelper.pack(cellContext.getTextType(), cellContext.getTextIndex()), cellContext.getWriteContext());
        }
    }

    /**
     * Returns true only for placeholder types 4 to 7, and false for null.
     */
    static boolean hasAutoFormat(LayoutParagraph shapeStyle) {
        if (shapeStyle == null)
            return false;
        switch (shapeStyle.getType()) {
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    /**
     * Returns true for types 0, 1, 4 to 7 and 14, and false for null.
     */
    static boolean hasPresetFormat(LayoutParagraph shapeStyle) {
        if (shapeStyle == null)
            return false;
        switch (shapeStyle.getType()) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 14:
                return true;
        }
        return false;
    }

    /**
     * Does nothing for shapes that are not PlaceholderShape instances. The flag is the packed text
     * type and index.
     */
    private static void applyTextFlag(int flag, ShapeWriteContext shapeWriteContext) {
        PlaceholderShape placeholderShape = (PlaceholderShape) TypeConverter.castTo(shapeWriteContext.getShape(), PlaceholderShape.class);
        if (placeholderShape == null)
            return;
        shapeWriteContext.writeText(placeholderShape.getTextFrame(), flag);
    }
}
