/*
 * Maps type descriptors to serializers through one static dictionary shared by every caller. The
 * static initializer runs three registrars before any lookup. After that, register and
 * registerPair add entries. getSerializer resolves a type by unwrapping nullable and alias types,
 * then checking the dictionary, then building and caching a serializer for class types or
 * primitive wrapper types. DelegatingSerializer joins an ObjectWriter with an ObjectReader, both
 * for pairs supplied by callers and for the reflection-based serializers built for wrapper types.
 */
package com.belvovio.metadata.internal.streams2.internal.serialization;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.streams2.internal.serializers.DefaultSerializer;
import com.belvovio.metadata.internal.streams2.internal.serializers.DelegatingSerializer;
import com.belvovio.metadata.internal.streams2.internal.serializers.GenericTypeDefinition;
import com.belvovio.metadata.internal.streams2.internal.serializers.TypeAlias;
import com.belvovio.metadata.internal.streams2.internal.registrars.ContainerRegistrar;
import com.belvovio.metadata.internal.c.a.i.internal.serialization.PrimitiveTypeRegistrar;
import com.belvovio.metadata.internal.c.a.i.internal.serialization.TypeRegistrar;
import com.belvovio.metadata.internal.streams2.internal.types.TypeUtil;
import com.belvovio.metadata.internal.streams2.internal.collections.Dictionary;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryReader;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.reflection.members.MethodMember;
import com.belvovio.metadata.internal.c.a.i.internal.writer.TypeWriter;
import com.belvovio.metadata.internal.streams2.system.NullableHelper;
import com.belvovio.metadata.internal.streams2.system.SerializerBase;

/**
 * Object serializers factory.
 */
public final class SerializerFactory {
    /**
     * Acts as both registry and cache: explicit registrations and serializers built on demand by
     * getSerializer are stored here, keyed by type descriptor.
     */
    private static final Dictionary<TypeDescriptor, Serializer> serializers = new Dictionary<>();

    static {
        // Runs once when the class is initialized, so the built-in registrations happen before the
        // first getSerializer call can read the dictionary.
        registerBuiltIns();
    }

    /**
     * Register new type serializer.
     *
     * @param type             the type
     * @param objectSerializer the object serializer
     * @param <T>              the type parameter
     */
    public static <T> void register(Class<T> type, Serializer objectSerializer) {
        // The Class is turned into the descriptor form that getSerializer later uses as its lookup
        // key.
        final TypeDescriptor descriptor = ObjectConverter.getTypeInfo(type);
        serializers.put(descriptor, objectSerializer);
    }

    /**
     * Register new type serializer.
     *
     * @param type         the type
     * @param objectWriter the object writer
     * @param objectReader the object reader
     * @param <T>          the type parameter
     */
    public static <T> void registerPair(Class<T> type, ObjectWriter objectWriter, ObjectReader objectReader) {
        // Wraps the writer and reader so the pair is stored as a single Serializer under the type.
        final DelegatingSerializer serializer = new DelegatingSerializer(objectWriter, objectReader);
        register(type, serializer);
    }

    /**
     * Gets the object serializer.
     *
     * @param type the type descriptor
     * @return the object serializer
     */
    public static Serializer getSerializer(TypeDescriptor type) {
        // Nullable types reuse the serializer of their underlying type, so getSerializer never
        // stores an entry for the nullable form itself.
        if (type.isNullable()) {
            return getSerializer(NullableHelper.getUnderlyingType(type));
        }

        // Types assignable to TypeAlias are resolved to their target and looked up again; this
        // runs before the dictionary check, so getSerializer never stores an entry under an alias
        // type.
        if (TypeUtil.isAssignable(type, ObjectConverter.getTypeInfo(TypeAlias.class))) {
            return getSerializer(type.getTarget());
        }

        Serializer result = serializers.get(type);
        if (result != null) {
            return result;
        }

        // Any class type without an entry gets a DefaultSerializer, which is cached so later calls
        // for the same type return the same instance.
        if (type.isClass()) {
            result = createDefaultSerializer(type);
            serializers.put(type, result);
            return result;
        }

        if (type.isPrimitive()) {
            // Only wrapper primitives get a reflection-based serializer; any other primitive that
            // reaches this point has no entry and raises an error.
            if (TypeWriter.isWrapperType(type)) {
                result = createMethodSerializer(type);
                serializers.put(type, result);
                return result;
            }

            throw new CssExceptionFactory("Error during serialization. Please contact the developers.");
        }

        // Every remaining type ends here, and the message names the type that could not be
        // resolved.
        throw new CssExceptionFactory(
                StringHelper.format("There is no registered object serializers for the type \"{0}\" in serializer factory.", new Object[]{type}));
    }

    private static void registerBuiltIns() {
        PrimitiveTypeRegistrar.registerPrimitiveSerializers();
        ContainerRegistrar.registerContainers();
        TypeRegistrar.registerSerializers();
    }

    private static Serializer createDefaultSerializer(TypeDescriptor type) {
        return new DefaultSerializer(type);
    }

    private static Serializer createMethodSerializer(TypeDescriptor type) {
        // Closes GenericTypeDefinition over the first generic argument of the wrapper type and
        // looks up its Serialize and Deserialize methods once. Each later call only invokes them
        // with a null target: the writer passes the instance and the writer, and the reader passes
        // the reader and returns the result.
        TypeDescriptor serializerOpenType = ObjectConverter.getTypeInfo(GenericTypeDefinition.class);
        TypeDescriptor methodType = serializerOpenType.makeGeneric(new TypeDescriptor[]{type.getGenericArguments()[0]});
        // One-element arrays hold the looked-up methods for the anonymous writer and reader below.
        final MethodMember serializeMethod[] = new MethodMember[]{methodType.getMethod("Serialize", 24)};
        final MethodMember deserializeMethod[] = new MethodMember[]{methodType.getMethod("Deserialize", 24)};
        return new DelegatingSerializer(
                new ObjectWriter() {
                    @Override
                    public void serialize(Object instance, BinaryWriter writer) {
                        serializeMethod[0].invoke(null, new Object[]{instance, writer});
                    }
                },

                new ObjectReader() {
                    @Override
                    public Object deserialize(BinaryReader reader) {
                        return deserializeMethod[0].invoke(null, new Object[]{reader});
                    }
                }
        );
    }

    /**
     * Reads an object from a binary reader.
     */
    public abstract static class ObjectReader extends SerializerBase {
        /**
         * Implementations read one value from the reader and return it.
         */
        public abstract Object deserialize(BinaryReader reader);
    }

    /**
     * Writes an object to a binary writer.
     */
    public abstract static class ObjectWriter extends SerializerBase {
        /**
         * Implementations write instance to writer; the wrapper serializers built by getSerializer
         * pass both straight to the reflected Serialize method.
         */
        public abstract void serialize(Object instance, BinaryWriter writer);
    }
}
