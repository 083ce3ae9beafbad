/*
 * Copies a range of a one-dimensional array of Java primitives or their boxed wrappers into a
 * little-endian ByteBuffer, and can write the buffer's bytes back into the same array elements. A
 * wrap factory turns the array's element class into a ComponentType, and sizeOf gives its byte
 * width. The constructor then turns the requested byte range into whole element indices and fills
 * the buffer. Callers may change the bytes through getBuffer and then call copyFromBuffer, which
 * reads them back into exactly the elements that were copied out. The array is held by reference,
 * so the copy back changes the caller's array.
 */
package com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes;

import com.belvovio.metadata.internal.codec.api.pd.internal.imaging.internal.Exceptions.ArgumentException;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * <p>Wrapper provides utility method to convert typed array to byte buffer. Internally use for 
*             conversion JAVA primitive or object.</p>
 */
public class PrimitiveArrayBuffer{
	
	/**
     * Array of primitives or their wrapper objects.
     */
    private final Object array;
    /**
     * Array component type.
     * @see ComponentType
     */
    private final ComponentType componentType;
    /**
     * Byte buffer.
     */
    private final ByteBuffer buffer;
    /**
     * Element size in byte.
     */
    private final int elementSize;
    /**
     * Element start boundary.
     */
    private final int startIndex;
    /**
     * Element end boundary.
     */
    private final int endIndex;

    /**
     * Create wrapper over specified array of primitive.
     * @param array array of primitives.
     * @param offset start offset in bytes
     * @param count byte count
     */
    private PrimitiveArrayBuffer(Object array, int offset, int count)
    {
        // Derives the component type from the array's runtime class; a non-array argument throws
        // ArgumentException here, before any range check.
        this(array, offset, count, typeOf(getComponentType(array)));
    }

    private PrimitiveArrayBuffer(Object array, int offset, int count, ComponentType componentType)
    {
        // The element width comes from the type, so an array of any other reference type
        // (ComponentType.Object) throws in sizeOf before the range is checked.
        this(array, offset, count, componentType, sizeOf(componentType));
    }

    private PrimitiveArrayBuffer(Object array, int offset, int count, ComponentType componentType,  int elementSize)
    {
        this.array = array;
        this.componentType = componentType;
        this.elementSize = elementSize;
        // Runs before the index math and allocation, so a rejected range throws before any buffer
        // is allocated.
        checkRange(array, offset, count, elementSize);
        // Integer division rounds the start byte down to the element that contains it; with 4-byte
        // ints, offset 6 gives startIndex 1, so the copy starts at byte 4.
        startIndex = offset / elementSize;
        // Index of the element holding the last requested byte; offset 6 with count 4 ends at byte
        // 9, so endIndex = 9 / 4 = 2. floorDiv makes count 0 at offset 0 give -1 rather than 0, so
        // that case yields an empty range.
        endIndex = Math.floorDiv(offset + count - 1, elementSize);
        // Sized in whole elements, so it can exceed count: the example above gives (2 - 1 + 1) * 4
        // = 8 bytes for a 4-byte request.
        buffer = ByteBuffer.allocate(getByteLength());
        // Must be set before copyToBuffer, because each typed view created there takes the byte
        // order the buffer has when the view is created.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        copyToBuffer(array, componentType);
    }

    /**
     * Rejects a range whose end would pass the array's size in bytes. For an int[4] (16 bytes),
     * offset 8 with count 8 passes because 8 > 16 - 8 is false, while offset 12 with count 8
     * throws.
     */
    public static void checkRange(Object array, int offset, int count, int elementSize)
    {
        if (offset > Array.getLength(array) * elementSize - count)
            throw new ArgumentException("Offset or count were out of bounds");
    }

    /**
     * Copies the covered array elements into the byte buffer.
     */
    private void copyToBuffer(Object array, ComponentType type)
    {
        // Each case casts the array to its exact type, so a type that does not match the array
        // fails with ClassCastException; this can only happen through the five-argument wrap.
        // Multi-byte types write through a view that starts at the buffer's position 0. View
        // writes leave the byte buffer's own position unchanged, while the byte and boolean cases
        // advance it.
        switch (type) 
        {
        // Booleans take one byte each, 1 for true and 0 for false.
        case BooleanPrimitive:
        	final boolean[] aZ;
        	aZ = (boolean[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                buffer.put((byte) (aZ[index] ? 0x01 : 0x00));
            break;
        // Boxed cases unbox each element, so a null entry raises NullPointerException partway
        // through the fill.
        case BooleanObject:
        	final Boolean[] objZ;
        	objZ = (Boolean[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                buffer.put((byte) (objZ[index] ? 0x01 : 0x00));
            break;
        case BytePrimitive:
            byte[] aB = (byte[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                buffer.put(aB[index]);
            break;
        case ByteObject:
            Byte[] objB = (Byte[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                buffer.put(objB[index]);
            break;
        case ShortPrimitive:
            ShortBuffer asShortBuffer = buffer.asShortBuffer();
            short[] aS = (short[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asShortBuffer.put(aS[index]);
            break;
        case ShortObject:
            ShortBuffer asShortBuffer1 = buffer.asShortBuffer();
            Short[] objS = (Short[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asShortBuffer1.put(objS[index]);
            break;
        case CharPrimitive:
            CharBuffer asCharBuffer = buffer.asCharBuffer();
            char[] aC = (char[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asCharBuffer.put(aC[index]);
            break;
        case CharObject:
            CharBuffer asCharBuffer1 = buffer.asCharBuffer();
            Character[] objC = (Character[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asCharBuffer1.put(objC[index]);
            break;
        case IntPrimitive:
            IntBuffer asIntBuffer = buffer.asIntBuffer();
            int[] aI = (int[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asIntBuffer.put(aI[index]);
            break;
        case IntObject:
            IntBuffer asIntBuffer1 = buffer.asIntBuffer();
            Integer[] objI =  (Integer[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asIntBuffer1.put(objI[index]);
            break;
        case FloatPrimitive:
            FloatBuffer asFloatBuffer = buffer.asFloatBuffer();
            float[] aF = (float[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asFloatBuffer.put(aF[index]);
            break;
        case FloatObject:
            FloatBuffer asFloatBuffer1 = buffer.asFloatBuffer();
            Float[] objF = (Float[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asFloatBuffer1.put(objF[index]);
            break;
        case LongPrimitive:
            LongBuffer asLongBuffer = buffer.asLongBuffer();
            long[] aL = (long[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asLongBuffer.put(aL[index]);
            break;
        case LongObject:
            LongBuffer asLongBuffer1 = buffer.asLongBuffer();
            Long[] objL = (Long[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asLongBuffer1.put(objL[index]);
            break;
        case DoublePrimitive:
            DoubleBuffer asDoubleBuffer = buffer.asDoubleBuffer();
            double[] aD = (double[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asDoubleBuffer.put(aD[index]);
            break;
        case DoubleObject:
            DoubleBuffer asDoubleBuffer1 = buffer.asDoubleBuffer();
            Double[] objD = (Double[]) array;

            for (int index = startIndex; index <= endIndex; index++)
                asDoubleBuffer1.put(objD[index]);
            break;
        // Reached for ComponentType.Object, which only the five-argument wrap can bring this far,
        // since sizeOf rejects it on the other path.
        default:
            throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Writes the byte buffer contents back into the covered array elements.
     */
    public void copyFromBuffer()
    {
        // Rewinds the position so the byte and boolean cases read from the first byte even after
        // copyToBuffer moved it. It also makes the new typed views start at offset 0.
        buffer.position(0);
        switch (componentType) {
        case BooleanPrimitive:
        	final boolean[] aZ;
        	aZ = (boolean[]) this.array;

            // Any nonzero byte reads back as true, so a value other than 0 or 1 written into the
            // buffer comes back as true.
            for (int index = startIndex; index <= endIndex; index++)
                aZ[index] = buffer.get() != 0x00;
            break;
        case BooleanObject:
        	final Boolean[] objZ;
        	objZ = (Boolean[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objZ[index] = buffer.get() != 0x00;
            break;
        case BytePrimitive:
        	final byte[] aB;
        	aB= (byte[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                aB[index] = buffer.get();
            break;
        case ByteObject:
        	final Byte[] objB;
        	objB = (Byte[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objB[index] = buffer.get();
            break;
        // Each typed view is created fresh here and inherits the little-endian order, so elements
        // are read in the same order and layout they were written.
        case ShortPrimitive:
        	
            final ShortBuffer asShortBuffer;
            asShortBuffer = buffer.asShortBuffer();

            final short[] aS;
            aS = (short[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                aS[index] = asShortBuffer.get();
            break;
        case ShortObject:
        	
            final ShortBuffer asShortBuffer1;
            asShortBuffer1 = buffer.asShortBuffer();

            final Short[] objS;
            objS = (Short[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objS[index] = asShortBuffer1.get();
            break;
        case CharPrimitive:
        	
            final CharBuffer asCharBuffer;
            asCharBuffer = buffer.asCharBuffer();

            final char[] aC;
            aC = (char[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                aC[index] = asCharBuffer.get();
            break;
        case CharObject:
        	
            final CharBuffer asCharBuffer1;
            asCharBuffer1 = buffer.asCharBuffer();

            final Character[] objC;
            objC = (Character[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objC[index] = asCharBuffer1.get();
            break;
        case IntPrimitive:
        	
            final IntBuffer asIntBuffer;
            asIntBuffer = buffer.asIntBuffer();

            final int[] aI;
            aI = (int[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                aI[index] = asIntBuffer.get();
            break;
        case IntObject:
        	
            final IntBuffer asIntBuffer1;
            asIntBuffer1 = buffer.asIntBuffer();

            final Integer[] objI;
            objI = (Integer[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objI[index] = asIntBuffer1.get();
            break;
        case FloatPrimitive:
        	
            final FloatBuffer asFloatBuffer;
            asFloatBuffer = buffer.asFloatBuffer();

            final float[] aF;
            aF = (float[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                aF[index] = asFloatBuffer.get();
            break;
        case FloatObject:
        	
            final FloatBuffer asFloatBuffer1;
            asFloatBuffer1 = buffer.asFloatBuffer();

            final Float[] objF;
            objF = (Float[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objF[index] = asFloatBuffer1.get();
            break;
        case LongPrimitive:
        	
            final LongBuffer asLongBuffer;
            asLongBuffer = buffer.asLongBuffer();

            final long[] aL;
            aL = (long[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                aL[index] = asLongBuffer.get();
            break;
        case LongObject:
        	
            final LongBuffer asLongBuffer1;
            asLongBuffer1 = buffer.asLongBuffer();

            final Long[] objL;
            objL = (Long[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objL[index] = asLongBuffer1.get();
            break;
        case DoublePrimitive:
        	
            final DoubleBuffer asDoubleBuffer;
            asDoubleBuffer = buffer.asDoubleBuffer();

            final double[] aD;
            aD = (double[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                aD[index] = asDoubleBuffer.get();
            break;
        case DoubleObject:
        	
            final DoubleBuffer asDoubleBuffer1;
            asDoubleBuffer1 = buffer.asDoubleBuffer();

            final Double[] objD;
            objD = (Double[]) this.array;

            for (int index = startIndex; index <= endIndex; index++)
                objD[index] = asDoubleBuffer1.get();
            break;
        default:
            throw new ArgumentException("Object must be an array of primitive.");
        }
    }


    /**
     * Create wrapper over specified array of primitive.
     * @param array array of primitives.
     * @param offset start offset in bytes
     * @param count byte count
     * @return wrapper.
     */
    public static PrimitiveArrayBuffer wrap(Object array, int offset, int count) {
        // Uses the array's own element type and width; wrap(new short[10], 2, 4) passes the check
        // (2 > 20 - 4 is false) and covers elements 1 and 2.
        return new PrimitiveArrayBuffer(array, offset, count);
    }

    /**
     * The type and width are not checked against the array, so both must match it. A wrong type
     * fails on the cast in copyToBuffer, and the width drives both the range check and the index
     * math.
     */
    public static PrimitiveArrayBuffer wrap(Object array, int offset, int count, ComponentType componentType,  int elementSize) {
        return new PrimitiveArrayBuffer(array, offset, count, componentType, elementSize);
    }

    /**
     * Returns the live buffer rather than a copy; writes into it are what copyFromBuffer stores
     * back. After construction its position is 0 for multi-byte types but at the end for byte and
     * boolean types.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Byte offset of the first covered element, which is the requested offset rounded down to an
     * element boundary (6 becomes 4 for ints).
     */
    public int getByteOffset() {
        return startIndex * elementSize;
    }

    /**
     * The constructor also calls this to size the buffer, so it depends on startIndex and endIndex
     * being set before the allocation.
     */
    public int getByteLength()
    {
        return (endIndex - startIndex + 1) * elementSize;
    }

    /**
     * A null argument throws NullPointerException at getClass rather than ArgumentException.
     */
    public static Class<?> getComponentType(Object array){
    	Class c = array.getClass();
    	
        if (!c.isArray())
            throw new ArgumentException("Object must be an array.");
        else
        	return c.getComponentType();
    }

    /**
     * Never returns null for a non-null class: classes without a match map to
     * ComponentType.Object.
     */
    public static ComponentType typeOf(Class<?> c)
    {
        return ComponentType.fromClass(c);
    }

    /**
     * Widths match the sizes of the Java primitives, and each wrapper type takes its primitive's
     * width, which is the size the typed buffer views write.
     */
    public static int sizeOf(ComponentType type)
    {
        switch (type)
        {
            case BooleanPrimitive:
            case BooleanObject:
            case BytePrimitive:
            case ByteObject:
                return 1;

            case ShortPrimitive:
            case ShortObject:
            case CharPrimitive:
            case CharObject:
                return 2;

            case IntPrimitive:
            case IntObject:
            case FloatPrimitive:
            case FloatObject:
                return 4;

            case LongPrimitive:
            case LongObject:
            case DoublePrimitive:
            case DoubleObject:
                return 8;

            // ComponentType.Object lands here, so arrays of other reference types cannot be
            // wrapped through the three-argument path.
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Array component type.
     */
    public enum ComponentType {
        /**
         * Catch-all for element classes that fromClass does not recognize; sizeOf and both copy
         * methods reject it.
         */
        Object(Object.class),

        BooleanPrimitive(Boolean.TYPE),
        BooleanObject(Boolean.class),

        BytePrimitive(Byte.TYPE),
        ByteObject(Byte.class),

        ShortPrimitive(Short.TYPE),
        ShortObject(Short.class),

        CharPrimitive(Character.TYPE),
        CharObject(Character.class),

        IntPrimitive(Integer.TYPE),
        IntObject(Integer.class),

        FloatPrimitive(Float.TYPE),
        FloatObject(Float.class),

        LongPrimitive(Long.TYPE),
        LongObject(Long.class),

        DoublePrimitive(Double.TYPE),
        DoubleObject(Double.class);

        private Class<?> type;
        /**
         * Callers get an array of their own that they can change without affecting other callers.
         */
        public static ComponentType[] copyValues() { return values().clone(); }
        /**
         * Matches the exact, case-sensitive constant name; an unknown name throws
         * IllegalArgumentException from Enum.valueOf.
         */
        public static ComponentType fromName(String name) { return Enum.valueOf(ComponentType.class, name); }

        ComponentType(Class<?> type)
        {
            this.type = type;
        }

        /**
         * Compares with equals on Class objects, so Boolean.TYPE and Boolean.class map to
         * different constants. An array class, such as the component of a two-dimensional array,
         * matches nothing and falls to Object. A null argument fails at the first equals call.
         */
        public static ComponentType fromClass(Class<?> c)
        {
            if (c.equals(Boolean.TYPE))
                return BooleanPrimitive;
            if (c.equals(Boolean.class))
                return BooleanObject;

            if (c.equals(Byte.TYPE))
                return BytePrimitive;
            if (c.equals(Byte.class))
                return ByteObject;

            if (c.equals(Short.TYPE))
                return ShortPrimitive;
            if (c.equals(Short.class))
                return ShortObject;

            if (c.equals(Character.TYPE))
                return CharPrimitive;
            if (c.equals(Character.class))
                return CharObject;

            if (c.equals(Integer.TYPE))
                return IntPrimitive;
            if (c.equals(Integer.class))
                return IntObject;

            if (c.equals(Float.TYPE))
                return FloatPrimitive;
            if (c.equals(Float.class))
                return FloatObject;

            if (c.equals(Long.TYPE))
                return LongPrimitive;
            if (c.equals(Long.class))
                return LongObject;

            if (c.equals(Double.TYPE))
                return DoublePrimitive;
            if (c.equals(Double.class))
                return DoubleObject;

            return Object;
        }
    }
    }
