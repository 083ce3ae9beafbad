/*
 * Finds the AlphaColor fill that applies to a FillTarget, or returns null when none can be found.
 * resolveFill starts from the target's content node. Text-level nodes are walked up to their
 * owning text frame and then to that frame's parent shape, while shape and Report nodes are used
 * directly. The shape or group it finds is passed, with the target, to a helper in which the kind
 * of target picks which fill slot is read.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;

class FillResolver {
    /**
     * Returns null when the node matches none of the handled types, when the text frame can't be
     * reached, or when the frame's parent is neither an AutoShape nor a StyledShape. The chosen
     * helper may also return null.
     */
    public static AlphaColor resolveFill(FillTarget fillTarget) {
        ContentNode object = fillTarget.getNode();
        if (TypeConverter.isInstanceOf(object, TextFrame.class) || TypeConverter.isInstanceOf(object, Paragraph3.class) || TypeConverter.isInstanceOf(object, CharIndex.class) || TypeConverter.isInstanceOf(object, ExtensionList.class)) {
            LabelOwner textFrame;
            if (TypeConverter.isInstanceOf(object, TextFrame.class))
                textFrame = (TextFrame) object;
            else {
                Paragraph3 paragraphBase;
                if (TypeConverter.isInstanceOf(object, Paragraph3.class)) {
                    paragraphBase = (Paragraph3) object;
                } else {
                    // The outer test guarantees the node is one of the four types, so portionBase
                    // stays null only for an ExtensionList whose getCharIndex returns null. That
                    // case throws instead of returning null.
                    CharIndex portionBase = null;
                    if (TypeConverter.isInstanceOf(object, CharIndex.class))
                        portionBase = (CharIndex) object;
                    else {
                        if (TypeConverter.isInstanceOf(object, ExtensionList.class))
                            portionBase = ((ExtensionList) object).getCharIndex();
                    }
                    if (portionBase == null)
                        throw new InvalidOperationException("Portion couldn't be empty.");
                    paragraphBase = portionBase.getParagraph();
                }
                // A missing paragraph or paragraph info leaves textFrame null, and the method then
                // returns null below.
                if (paragraphBase != null) {
                    ParagraphInfo sequenceInfo2 = paragraphBase.getInfo();
                    if (sequenceInfo2 == null)
                        textFrame = null;
                    else
                        textFrame = sequenceInfo2.getOwner();
                } else
                    textFrame = null;

            }
            if (textFrame == null)
                return null;
            LabelOwner dsDocument = textFrame.getParent();
            if (TypeConverter.isInstanceOf(dsDocument, AutoShape.class))
                return resolveFillFromGroup((AutoShape) dsDocument, fillTarget);
            if (TypeConverter.isInstanceOf(dsDocument, StyledShape.class))
                return resolveFillFromShape((StyledShape) dsDocument, fillTarget);
        } else {
            if (TypeConverter.isInstanceOf(object, StyledShape.class))
                return resolveFillFromShape((StyledShape) object, fillTarget);
            if (TypeConverter.isInstanceOf(object, AutoShape.class))
                return resolveFillFromGroup((GroupShape) object, fillTarget);
            if (TypeConverter.isInstanceOf(object, Report.class))
                return resolveSolidFill((Report) object);
        }
        return null;
    }

    private static AlphaColor resolveFillFromShape(StyledShape shape, FillTarget fillTarget) {
        // ListSource, ParagraphProperties, FillStyle3, ShapeContainer and Image2 targets read the
        // secondary fill. They return its colour only when the colour type code is 3; any other
        // code, or a missing secondary fill, gives null.
        if (TypeConverter.isInstanceOf(fillTarget, ListSource.class) || TypeConverter.isInstanceOf(fillTarget, ParagraphProperties.class) || TypeConverter.isInstanceOf(fillTarget, FillStyle3.class) || TypeConverter.isInstanceOf(fillTarget, ShapeContainer.class) || TypeConverter.isInstanceOf(fillTarget, Image2.class))
            return (shape.getFillStyles().getSecondaryFill() == null) || (shape.getFillStyles().getSecondaryFill().getColor().getColorType() != 3) ? null : (AlphaColor) shape.getFillStyles().getSecondaryFill().getColor();
        // BorderFormat2, BrushStyle and CodeBlock targets read the primary fill instead, returning
        // its value only when its kind code is 2. A target in neither group gets null.
        if (TypeConverter.isInstanceOf(fillTarget, BorderFormat2.class) || TypeConverter.isInstanceOf(fillTarget, BrushStyle.class) || TypeConverter.isInstanceOf(fillTarget, CodeBlock.class))
            return (shape.getFillStyles().getPrimaryFill() == null) || (shape.getFillStyles().getPrimaryFill().getKind() != 2) ? null : (AlphaColor) shape.getFillStyles().getPrimaryFill().getValue();
        return null;
    }

    private static AlphaColor resolveFillFromGroup(GroupShape group, FillTarget fillTarget) {
        // The tests run in order, so a target that passes more than one check gets the first
        // matching slot. Each branch returns null when the group has no fill properties.
        if (TypeConverter.isInstanceOf(fillTarget, BorderFormat2.class))
            return group.getFillProperties() == null ? null : (AlphaColor) group.getFillProperties().getBorderFill();

        if (TypeConverter.isInstanceOf(fillTarget, BrushStyle.class))
            return group.getFillProperties() == null ? null : (AlphaColor) group.getFillProperties().getBrushFill();
        if (TypeConverter.isInstanceOf(fillTarget, ShapeListener.class))
            return group.getFillProperties() == null ? null : (AlphaColor) group.getFillProperties().getTextBrush();
        if (TypeConverter.isInstanceOf(fillTarget, ParagraphProperties.class) || TypeConverter.isInstanceOf(fillTarget, ListSource.class) || TypeConverter.isInstanceOf(fillTarget, FillStyle3.class) || TypeConverter.isInstanceOf(fillTarget, ShapeContainer.class) || TypeConverter.isInstanceOf(fillTarget, Image2.class))
            return group.getFillProperties() == null ? null : (AlphaColor) group.getFillProperties().getParagraphFill();

        // PictureFrame, ConnectorShape and every other target type resolve to no colour.
        if (TypeConverter.isInstanceOf(fillTarget, PictureFrame.class))
            return null;

        if (TypeConverter.isInstanceOf(fillTarget, ConnectorShape.class))
            return null;
        return null;
    }

    /**
     * A Report yields its solid colour only when its kind code is 0; any other kind gives null.
     */
    private static AlphaColor resolveSolidFill(Report fill) {
        return fill.getKind() != 0 ? null : (AlphaColor) fill.getSolidColor();
    }
}
