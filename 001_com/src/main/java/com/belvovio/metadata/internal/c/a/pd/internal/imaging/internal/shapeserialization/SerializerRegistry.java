/*
 * Registers the shape-related serializers with SerializerFactory. A single ShapeSerializer
 * instance is shared by DictionaryEntry2, spaceMode and LineLinker, while DxfHeaderKey, commands
 * and ItemDictionary each get their own serializer instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.commands;

public final class SerializerRegistry {
    private static int initialized = 0;

    /**
     * Because the method is synchronized together with the initialized check, concurrent callers
     * register at most once, and any later call returns immediately.
     */
    public static synchronized void registerAll() {
        if (initialized != 0)
            return;

        // The flag is set before the registrations run, so if a register call throws, a later call
        // does not retry.
        initialized = 1;
        ShapeSerializer shapeSerializer = new ShapeSerializer();
        SerializerFactory.register(DictionaryEntry2.class, shapeSerializer);
        SerializerFactory.register(spaceMode.class, shapeSerializer);
        SerializerFactory.register(LineLinker.class, shapeSerializer);
        SerializerFactory.register(DxfHeaderKey.class, new ArrayBundleSerializer());
        SerializerFactory.register(commands.class, new ReferenceSerializer());
        SerializerFactory.register(ItemDictionary.class, new LayerSerializer());
    }

    private SerializerRegistry() {
    }
}
