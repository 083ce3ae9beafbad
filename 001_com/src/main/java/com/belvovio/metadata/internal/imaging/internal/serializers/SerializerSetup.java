/*
 * Fills SerializerFactory with serializers for the document, shape, block and graphics types, once
 * per class load. Each type maps to a serializer instance: the polymorphic and complex-object
 * serializers are each shared by several types, and the rest get one instance apiece. Serializers
 * that look up nested types through the factory, such as FrameSerializer and BlockSerializer, need
 * this registration to have run first.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BlockBase;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.BrushFill;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.CompoundBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ContentItem;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.FloatBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BlockShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BoundedGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BoundedItem;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Bounds;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Curve2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.DocumentPages;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Annotation2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Bounds2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Frame;

public final class SerializerSetup {
    /**
     * Read and written only inside the synchronized register_all, so the class lock guards it.
     */
    private static boolean registered = false;

    // Registers every serializer of this package once; later calls do nothing.
    public static synchronized void register_all() {
        if (registered) {
            return;
        }


        SerializerFactory.register(DocumentPages.class, new DocumentSerializer());
        SerializerFactory.register(Curve2.class, new PageSerializer());

        PolymorphicSerializer polymorphicSerializer = new PolymorphicSerializer();

        // One PolymorphicSerializer instance serves these four types, so any state it held would
        // be shared across them.
        SerializerFactory.register(BlockShape.class, polymorphicSerializer);
        SerializerFactory.register(BoundedItem.class, polymorphicSerializer);
        SerializerFactory.register(Bounds.class, polymorphicSerializer);
        SerializerFactory.register(BoundedGroup.class, polymorphicSerializer);

        ComplexObjectSerializer complexSerializer = new ComplexObjectSerializer();

        // Seven block types, BitmapInfo included, share one ComplexObjectSerializer instance.
        SerializerFactory.register(FloatBlock.class, complexSerializer);
        SerializerFactory.register(BrushFill.class, complexSerializer);
        SerializerFactory.register(BlockBase.class, complexSerializer);
        SerializerFactory.register(PathSegment.class, complexSerializer);
        SerializerFactory.register(ContentItem.class, complexSerializer);
        SerializerFactory.register(CompoundBlock.class, complexSerializer);
        SerializerFactory.register(BitmapInfo.class, complexSerializer);

        SerializerFactory.register(ByteSink.class, new RecordSerializer());
        SerializerFactory.register(BrushStyle.class, new BrushStyleSerializer());
        SerializerFactory.register(Frame.class, new FrameSerializer());
        // Annotation2 maps to BlockSerializer and BlendMode to BlockSerializer2; the serializer
        // names do not match the type names.
        SerializerFactory.register(Annotation2.class, new BlockSerializer());
        SerializerFactory.register(BlendMode.class, new BlockSerializer2());
        SerializerFactory.register(Bounds2.class, new BoundsSerializer());

        // Set only after every register call returns. If one of them throws, the flag stays false
        // and the next call runs the whole sequence again, registering the earlier types a second
        // time.
        registered = true;
    }

    /**
     * Private constructor, since the class only holds the static register_all.
     */
    private SerializerSetup()
    {
    }
}
