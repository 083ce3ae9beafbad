/*
 * Turns a text entity into a group of text geometry. The first vertex gives the insertion point,
 * and the entity's transform is composed with a translation to that point and then a horizontal
 * scale by the style's width factor. TextPathConverter builds the glyphs at the style height,
 * using the resolved fill color and a font looked up from the style, with "Arial" as the fallback.
 * Anything without text data yields null instead of geometry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.drawables;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.context.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.records.TextStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.TextEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;

public class TextDrawableConverter extends BaseDrawableConverter {

    @Override
    protected Geometry2 convert(CadEntity entity, DrawContext context) {
        TextEntity textEntity = TypeConverter.cast(entity.getGeometry(), TextEntity.class);
        if (textEntity == null || textEntity.getTextData() == null)
            return null;

        // The entity must have at least one vertex; the first one is the text's insertion point.
        Point3D point = entity.getVertices().get_Item(0);
        TextStyle textStyle = textEntity.getTextData().getStyle();

        // The translation is multiplied after the entity transform, and the scale after that, so
        // the text is placed in the entity's space at the insertion point.
        TransformationMatrix transform = TransformationMatrix.op_Multiply(
                entity.getTransform(),
                TransformationMatrix.translate(point.getX(), point.getY(), point.getZ())
        );

        // Only x is scaled. For example, a width factor of 0.8 narrows glyphs to 80% while the
        // height stays at the style height.
        transform = TransformationMatrix.op_Multiply(transform, TransformationMatrix.scale(textStyle.getWidthFactor(), 1.0, 1.0));

        Geometry2 textGeometry = TextPathConverter.createTextGroup(
                context,
                new ConversionContext(resolveFillColor(entity, context), 0.0F),
                TextPathConverter.findFont(textStyle.getFontName(), "Arial", textEntity.getText(), false, false, false),
                textEntity.getText(),
                textStyle.getHeight(),
                transform,
                false,
                false
        );

        return textGeometry;
    }
}
