/*
 * Binds each listed type to a writer and reader in CodecRegistry, so the shared binary stream code
 * can encode and decode instances of it. Small value types get inline pairs with a fixed layout:
 * most begin with one boolean flag, then a fixed run of ints or floats, and each reader consumes
 * fields in exactly the order its writer emits them. Brush types share one PsdBrushSerializer
 * instance and layer and document types share one PsdObjectSerializer, while the other types each
 * get their own serializer object. Nothing is registered until registerHandlers is called.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.BrushMask;
import com.belvovio.metadata.internal.psd.core.BrushData;
import com.belvovio.metadata.internal.psd.core.Pen;
import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.BrushTransform;
import com.belvovio.metadata.internal.formats.imaging.psd.MarkerRegistry;
import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.formats.imaging.psd.SizeF;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.FontDetails;
import com.belvovio.metadata.internal.psd.core.Stroke2;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.BrushPath;
import com.belvovio.metadata.internal.psd.core.BrushBase;
import com.belvovio.metadata.internal.formats.imaging.psd.ExtraInfo;
import com.belvovio.metadata.internal.formats.imaging.psd.brushes.RadialBrush;
import com.belvovio.metadata.internal.formats.imaging.psd.brushes.ShadedBrush;
import com.belvovio.metadata.internal.formats.imaging.psd.brushes.SolidBrush;
import com.belvovio.metadata.internal.formats.imaging.psd.brushes.GradientBrush;
import com.belvovio.metadata.internal.formats.imaging.psd.brushes.LinearBrush;
import com.belvovio.metadata.internal.formats.imaging.psd.brushes.CompositeBrush;
import com.belvovio.metadata.internal.formats.imaging.psd.brushes.ImageBrush;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.codecs.CodecRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization2.PsdBrushSerializer;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization2.PsdObjectSerializer;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization2.PenSerializer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.serializers.MarkerRegistrySerializer;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization2.StrokeStyleSerializer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.serializers.BrushPathSerializer;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization2.CacheStorageSerializer;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization2.StreamSerializer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerBase;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerExtra;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.Layer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.DocumentInfo;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.ImageData;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.PsdDocument;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.Adjustment;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.VectorMask;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.AdjustmentLayer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.ShapeLayer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.RasterLayer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.FillLayer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerResource;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.ChannelSet;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.MaskArray;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerHeader;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.GroupLayer;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerInfo;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerMasks;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerBlend;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.LayerChannels;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.Section;
import com.belvovio.metadata.internal.formats.imaging.psd.internal.layers.TextLayer;

/**
 * Registers custom handlers for the serialization.
 */
public final class HandlerRegistry {

    /**
     * Performs every registration in one pass; the two shared serializer instances are created
     * inside this method, so each call builds fresh ones and registers them again.
     */
    public static void registerHandlers() {

        //region Core handlers

        // Colors.
        CodecRegistry.register(Color2.class, new CodecRegistry.Writer() {
            // Writes the color as the single int from toArgb, so alpha, red, green and blue travel
            // together and this record carries no presence or empty flag.
            @Override
            public void write(Object source, StreamWriter stream) {
                stream.writeInt(com.belvovio.metadata.internal.formats.imaging.psd.internal.util.TypeUtils.cast(source, Color2.class).toArgb());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                // Inverse of the writer above: the one int read back is handed to fromArgb, so a
                // color written as its ARGB value returns with the same channels.
                return Color2.fromArgb(stream.readInt());
            }
        });

        // Font details.
        CodecRegistry.register(FontDetails.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                // A null font is written as a single false flag and nothing else; here the flag
                // means present, the opposite of the empty flags used by the later value types.
                if (source == null) {
                    stream.writeBoolean(false);
                } else {
                    stream.writeBoolean(true);
                    FontDetails details = (FontDetails) source;
                    // Field order is name, size, style, unit, character set, and the reader below
                    // depends on exactly this order, so any new field has to go in at the same
                    // position on both sides.
                    stream.writeString(details.getName());
                    stream.writeFloat(details.getSize());
                    stream.writeInt(details.getStyle());
                    stream.writeInt(details.getUnit());
                    stream.writeInt(details.getCharacterSet());
                }
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                // When the presence flag is false no other bytes belong to this record, so
                // returning at once keeps the stream aligned for the next value.
                if (!stream.readBoolean())
                    return null;

                // Each value has to be read in the writer's order; swapping two of the int reads
                // would not fail but would silently exchange style, unit or character set, since
                // all three share one type.
                String name = stream.readString();
                float size = stream.readFloat();
                int style = stream.readInt();
                int unit = stream.readInt();
                int characterSet = stream.readInt();
                return new FontDetails(name, size, style, unit, characterSet);
            }
        });

        // Stroke style.
        CodecRegistry.register(Stroke2.class, new StrokeStyleSerializer());

        // Pen.
        CodecRegistry.register(Pen.class, new PenSerializer());

        // Brush.
        PsdBrushSerializer brushSerializer = new PsdBrushSerializer();
        // One PsdBrushSerializer instance serves the base class and each concrete brush class;
        // every subclass gets its own entry here, all pointing to the same serializer object.
        CodecRegistry.register(BrushBase.class, brushSerializer);
        CodecRegistry.register(SolidBrush.class, brushSerializer);
        CodecRegistry.register(GradientBrush.class, brushSerializer);
        CodecRegistry.register(LinearBrush.class, brushSerializer);
        CodecRegistry.register(RadialBrush.class, brushSerializer);
        CodecRegistry.register(CompositeBrush.class, brushSerializer);
        CodecRegistry.register(ShadedBrush.class, brushSerializer);
        CodecRegistry.register(ImageBrush.class, brushSerializer);

        // Brush data (six matrix elements).
        CodecRegistry.register(BrushData.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                // Same presence-flag scheme as fonts: null becomes one false boolean, otherwise
                // true is followed by six floats in the order M11, M12, M21, M22, M31, M32.
                if (source == null) {
                    stream.writeBoolean(false);
                } else {
                    stream.writeBoolean(true);
                    BrushData details = (BrushData) source;
                    stream.writeFloat(details.getM11());
                    stream.writeFloat(details.getM12());
                    stream.writeFloat(details.getM21());
                    stream.writeFloat(details.getM22());
                    stream.writeFloat(details.getM31());
                    stream.writeFloat(details.getM32());
                }
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                if (!stream.readBoolean())
                    return null;

                // The six floats are read in the writer's order and passed positionally; a
                // misordered read would not fail, it would give a different matrix, for example
                // swapping M12 and M21 transposes the 2x2 part.
                float m11 = stream.readFloat();
                float m12 = stream.readFloat();
                float m21 = stream.readFloat();
                float m22 = stream.readFloat();
                float m31 = stream.readFloat();
                float m32 = stream.readFloat();

                return new BrushData(m11, m12, m21, m22, m31, m32);
            }
        });

        // Change source coordinates.
        CodecRegistry.register(ChangeSource.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                ChangeSource changeSource = com.belvovio.metadata.internal.formats.imaging.psd.internal.util.TypeUtils.cast(source, ChangeSource.class);
                // Here the flag means empty: true means no coordinates follow. For example a
                // ChangeSource at x 3, y 4 writes false, 3, 4, while an empty one writes just
                // true.
                stream.writeBoolean(changeSource.isEmpty());
                if (!changeSource.isEmpty()) {
                    stream.writeInt(changeSource.getX());
                    stream.writeInt(changeSource.getY());
                }
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                boolean empty = stream.readBoolean();
                // An empty record is rebuilt through ChangeSource.empty() instead of from
                // coordinates, since the writer emitted none.
                if (empty)
                    return ChangeSource.empty();

                int x = stream.readInt();
                int y = stream.readInt();
                return new ChangeSource(x, y);
            }
        });

        // Color stops.
        CodecRegistry.register(ColorStop.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                ColorStop colorStop = com.belvovio.metadata.internal.formats.imaging.psd.internal.util.TypeUtils.cast(source, ColorStop.class);
                // Same empty-flag layout as ChangeSource but with float coordinates, so the reader
                // has to use readFloat, not readInt, for x and y.
                stream.writeBoolean(colorStop.isEmpty());
                if (!colorStop.isEmpty()) {
                    stream.writeFloat(colorStop.getX());
                    stream.writeFloat(colorStop.getY());
                }
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                boolean empty = stream.readBoolean();
                // Returns the empty instance without reading further bytes, matching a writer that
                // emits only the flag in that case.
                if (empty)
                    return ColorStop.empty();

                float x = stream.readFloat();
                float y = stream.readFloat();
                return new ColorStop(x, y);
            }
        });

        // Canvases.
        CodecRegistry.register(Canvas.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                Canvas canvas = com.belvovio.metadata.internal.formats.imaging.psd.internal.util.TypeUtils.cast(source, Canvas.class);
                // Empty-flag layout with width and height as ints; a non-empty 800 by 600 canvas
                // is written as false, 800, 600.
                stream.writeBoolean(canvas.isEmpty());
                if (!canvas.isEmpty()) {
                    stream.writeInt(canvas.getWidth());
                    stream.writeInt(canvas.getHeight());
                }
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                boolean empty = stream.readBoolean();
                if (empty)
                    return Canvas.empty();

                int width = stream.readInt();
                int height = stream.readInt();
                return new Canvas(width, height);
            }
        });

        // Sizes.
        CodecRegistry.register(SizeF.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                SizeF size = com.belvovio.metadata.internal.formats.imaging.psd.internal.util.TypeUtils.cast(source, SizeF.class);
                // Float counterpart of the canvas layout: the flag, then width and height as
                // floats only when the size is not empty.
                stream.writeBoolean(size.isEmpty());
                if (!size.isEmpty()) {
                    stream.writeFloat(size.getWidth());
                    stream.writeFloat(size.getHeight());
                }
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                boolean empty = stream.readBoolean();
                if (empty)
                    return SizeF.empty();

                float width = stream.readFloat();
                float height = stream.readFloat();
                return new SizeF(width, height);
            }
        });

        // Rectangles.
        CodecRegistry.register(Rectangle2.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                Rectangle2 rectangle = com.belvovio.metadata.internal.formats.imaging.psd.internal.util.TypeUtils.cast(source, Rectangle2.class);
                // Four ints follow a false flag, ordered x, y, width, height; the reader rebuilds
                // the rectangle from the same four positions in the same order.
                stream.writeBoolean(rectangle.isEmpty());
                if (!rectangle.isEmpty()) {
                    stream.writeInt(rectangle.getX());
                    stream.writeInt(rectangle.getY());
                    stream.writeInt(rectangle.getWidth());
                    stream.writeInt(rectangle.getHeight());
                }
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                boolean empty = stream.readBoolean();
                if (empty)
                    return Rectangle2.empty();

                int x = stream.readInt();
                int y = stream.readInt();
                int width = stream.readInt();
                int height = stream.readInt();
                return new Rectangle2(x, y, width, height);
            }
        });

        // Brush transformations.
        CodecRegistry.register(BrushTransform.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object source, StreamWriter stream) {
                // Unlike the value types above there is no flag: all four floats x, y, width and
                // height are always written, so every transform record has the same length.
                BrushTransform t = com.belvovio.metadata.internal.formats.imaging.psd.internal.util.TypeUtils.cast(source, BrushTransform.class);
                stream.writeFloat(t.getX());
                stream.writeFloat(t.getY());
                stream.writeFloat(t.getWidth());
                stream.writeFloat(t.getHeight());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader stream) {
                // Always reads exactly four floats, matching the unconditional writer, so there is
                // no empty case to branch on.
                float x = stream.readFloat();
                float y = stream.readFloat();
                float width = stream.readFloat();
                float height = stream.readFloat();
                return new BrushTransform(x, y, width, height);
            }
        });

        // Brush path.
        CodecRegistry.register(BrushPath.class, new BrushPathSerializer());

        // Marker registry.
        CodecRegistry.register(MarkerRegistry.class, new MarkerRegistrySerializer());

        // Extra info.
        CodecRegistry.register(ExtraInfo.class, new com.belvovio.metadata.internal.formats.imaging.psd.internal.serializers.ExtraInfoSerializer());

        // Brush mask.
        CodecRegistry.register(BrushMask.class, new CacheStorageSerializer());

        // Brush source.
        CodecRegistry.register(BrushSource.class, new StreamSerializer());

        //endregion

        //region Layer handlers

        PsdObjectSerializer objectSerializer = new PsdObjectSerializer();

        // A single PsdObjectSerializer instance is shared by all the layer, layer-part and
        // document classes below; each class has its own entry pointing at that same instance.
        CodecRegistry.register(LayerBase.class, objectSerializer);
        CodecRegistry.register(LayerExtra.class, objectSerializer);
        CodecRegistry.register(LayerResource.class, objectSerializer);
        CodecRegistry.register(ChannelSet.class, objectSerializer);
        CodecRegistry.register(MaskArray.class, objectSerializer);
        CodecRegistry.register(LayerHeader.class, objectSerializer);
        CodecRegistry.register(GroupLayer.class, objectSerializer);
        CodecRegistry.register(Layer.class, objectSerializer);
        CodecRegistry.register(LayerInfo.class, objectSerializer);
        CodecRegistry.register(DocumentInfo.class, objectSerializer);
        CodecRegistry.register(LayerMasks.class, objectSerializer);
        CodecRegistry.register(LayerBlend.class, objectSerializer);
        CodecRegistry.register(LayerChannels.class, objectSerializer);
        CodecRegistry.register(ImageData.class, objectSerializer);
        CodecRegistry.register(Section.class, objectSerializer);
        CodecRegistry.register(TextLayer.class, objectSerializer);
        CodecRegistry.register(PsdDocument.class, objectSerializer);
        CodecRegistry.register(VectorMask.class, objectSerializer);
        CodecRegistry.register(AdjustmentLayer.class, objectSerializer);
        CodecRegistry.register(ShapeLayer.class, objectSerializer);
        CodecRegistry.register(SmartObjectLayer.class, objectSerializer);
        CodecRegistry.register(RasterLayer.class, objectSerializer);
        CodecRegistry.register(FillLayer.class, objectSerializer);
        CodecRegistry.register(Adjustment.class, objectSerializer);

        //endregion
    }
}
