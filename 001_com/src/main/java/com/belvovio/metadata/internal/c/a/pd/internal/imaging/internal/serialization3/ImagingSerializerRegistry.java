/*
 * Registers binary writer and reader pairs with SerializerFactory for matrices, colors, brushes,
 * pens, fonts, filters and page element classes, all within registerTypes. Matrix2 and ArgbColor
 * get inline layouts that open with a presence boolean, so null costs one false and each reader
 * returns null as soon as it sees false. Every other class is handed to a serializer object. A
 * single ElementSerializer instance is shared by sixteen element classes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.SolidColorBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NamedPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PenElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ValueElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IndexedLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.Caption;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers2.AbstractSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementserializers.GradientStopSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementserializers.SolidColorBrushSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementserializers.BitmapBrushSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4.ElementSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementserializers.PenSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4.RecordSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementserializers.ColorMatrixFilterSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementserializers.RadialBrushSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4.FontSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization4.AttributesSerializer;

/**
 * Registers all serializable classes in the namespace
 */
public final class ImagingSerializerRegistry {
    /**
     * Only static registration lives here; the private constructor keeps the class from being
     * instantiated.
     */
    private ImagingSerializerRegistry() {
    }

    /**
     * Perform namespace registration
     */
    public static void registerTypes() {
        // Matrix2 writes two flags: presence, then identity. An identity matrix costs just true,
        // true with no floats. Any other matrix writes true, false and then six floats m11, m12,
        // m21, m22, m31, m32.
        SerializerFactory.register(Matrix2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeBoolean(value != null);
                if (value == null) {
                    return;
                }

                Matrix2 val = (Matrix2) value;
                boolean isIdentity = val.isIdentity();
                writer.writeBoolean(isIdentity);
                if (!isIdentity) {
                    writer.writeFloat(val.getM11());
                    writer.writeFloat(val.getM12());
                    writer.writeFloat(val.getM21());
                    writer.writeFloat(val.getM22());
                    writer.writeFloat(val.getM31());
                    writer.writeFloat(val.getM32());
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                if (!reader.readBoolean()) {
                    return null;
                }
                // The identity flag must be checked before any float is read, because the writer
                // skipped the six floats in that case; the no-argument constructor supplies the
                // matrix instead.
                boolean isIdentity = reader.readBoolean();
                if (isIdentity) {
                    return new Matrix2();
                }

                float m11 = reader.readFloat();
                float m12 = reader.readFloat();
                float m21 = reader.readFloat();
                float m22 = reader.readFloat();
                float m31 = reader.readFloat();
                float m32 = reader.readFloat();
                // Floats reach the constructor in the order they were written, which must stay in
                // step with the writer's getter order.
                return new Matrix2(m11, m12, m21, m22, m31, m32);
            }
        });

        // ArgbColor is a presence boolean followed, when true, by one int from toArgb. The reader
        // hands that int to the ArgbColor constructor.
        SerializerFactory.register(ArgbColor.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeBoolean(value != null);
                if (value == null) {
                    return;
                }

                writer.writeInt(((ArgbColor) value).toArgb());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                if (!reader.readBoolean()) {
                    return null;
                }

                return new ArgbColor(reader.readInt());
            }
        });

        // These brush, pen, filter and font classes each map to their own serializer object;
        // LinearGradientBrush is served by RecordSerializer and TrueTypeFontMetrics by
        // FontSerializer, so their layouts live in those classes.
        SerializerFactory.register(GradientStop.class, new GradientStopSerializer());
        SerializerFactory.register(Pen.class, new PenSerializer());
        SerializerFactory.register(SolidColorBrush.class, new SolidColorBrushSerializer());
        SerializerFactory.register(LinearGradientBrush.class, new RecordSerializer());
        SerializerFactory.register(ColorMatrixFilter.class, new ColorMatrixFilterSerializer());
        SerializerFactory.register(RadialBrush.class, new RadialBrushSerializer());
        SerializerFactory.register(BitmapBrush.class, new BitmapBrushSerializer());
        SerializerFactory.register(TrueTypeFontMetrics.class, new FontSerializer());

        // This one ElementSerializer instance is registered for all sixteen element classes below,
        // so any change to its behaviour applies to every one of them.
        ElementSerializer nullElementSerializer = new ElementSerializer();
        SerializerFactory.register(ApsPage.class, nullElementSerializer);
        SerializerFactory.register(CanvasElement.class, nullElementSerializer);
        SerializerFactory.register(ValueElement.class, nullElementSerializer);
        SerializerFactory.register(PathElement.class, nullElementSerializer);
        SerializerFactory.register(PathFigure.class, nullElementSerializer);
        SerializerFactory.register(BezierSegment.class, nullElementSerializer);
        SerializerFactory.register(NamedPoint.class, nullElementSerializer);
        SerializerFactory.register(TextShape.class, nullElementSerializer);
        SerializerFactory.register(RasterImage2.class, nullElementSerializer);
        SerializerFactory.register(IndexedLabel.class, nullElementSerializer);
        SerializerFactory.register(PolyLineSegment.class, nullElementSerializer);
        SerializerFactory.register(TextElement.class, nullElementSerializer);
        SerializerFactory.register(PenElement.class, nullElementSerializer);
        SerializerFactory.register(TextBlock.class, nullElementSerializer);
        SerializerFactory.register(Caption.class, nullElementSerializer);
        SerializerFactory.register(TextBox.class, nullElementSerializer);

        // NameValueCollection is handled by AttributesSerializer, and TextStyleKey by its own new
        // AbstractSerializer instance.
        SerializerFactory.register(NameValueCollection.class, new AttributesSerializer());
        SerializerFactory.register(TextStyleKey.class, new AbstractSerializer());
    }
}
