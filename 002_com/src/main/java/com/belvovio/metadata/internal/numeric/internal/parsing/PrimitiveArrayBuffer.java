/*
 * Copies a byte-addressed range of a primitive or boxed array into a little-endian ByteBuffer, and
 * can copy that buffer back into the same array. create checks the range and copies the covered
 * elements in at construction. Callers may then read or change the bytes through getBuffer and
 * call readArray to write them back over the same element range. getComponentType, elementTypeOf
 * and byteSize supply the element type and width that create expects.
 */
package com.belvovio.metadata.internal.numeric.internal.parsing;

import com.belvovio.metadata.internal.core.api.impl.internal.Exceptions.ArgumentException;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class PrimitiveArrayBuffer {

    /**
     * Holds one constant per primitive and wrapper class, plus Object for any other class.
     * writeArray, readArray and byteSize all reject Object.
     */
    public static enum ElementType {
        Object(Object.class),
        BooleanPrimitive(boolean.class), BooleanObject(Boolean.class),
        BytePrimitive(byte.class), ByteObject(Byte.class),
        ShortPrimitive(short.class), ShortObject(Short.class),
        CharPrimitive(char.class), CharObject(Character.class),
        IntPrimitive(int.class), IntObject(Integer.class),
        FloatPrimitive(float.class), FloatObject(Float.class),
        LongPrimitive(long.class), LongObject(Long.class),
        DoublePrimitive(double.class), DoubleObject(Double.class);
        public static ElementType[] copyValues() { return ((ElementType [])(ElementType []) values().clone()); }

        private Class<?> elementClass;

        ElementType(Class<?> elementClass) {
            this.elementClass = elementClass;
        }

        /**
         * Compares classes exactly, so any unlisted class, e.g. Number.class or an array class,
         * maps to Object.
         */
        public static ElementType forClass(Class<?> elementClass) {
            if(elementClass.equals(boolean.class)) return BooleanPrimitive;
            if(elementClass.equals(Boolean.class)) return BooleanObject;
            if(elementClass.equals(byte.class)) return BytePrimitive;
            if(elementClass.equals(Byte.class)) return ByteObject;
            if(elementClass.equals(short.class)) return ShortPrimitive;
            if(elementClass.equals(Short.class)) return ShortObject;
            if(elementClass.equals(char.class)) return CharPrimitive;
            if(elementClass.equals(Character.class)) return CharObject;
            if(elementClass.equals(int.class)) return IntPrimitive;
            if(elementClass.equals(Integer.class)) return IntObject;
            if(elementClass.equals(float.class)) return FloatPrimitive;
            if(elementClass.equals(Float.class)) return FloatObject;
            if(elementClass.equals(long.class)) return LongPrimitive;
            if(elementClass.equals(Long.class)) return LongObject;
            if(elementClass.equals(double.class)) return DoublePrimitive;
            if(elementClass.equals(Double.class)) return DoubleObject;
            return Object;
        }
    }

    /**
     * Holds the caller's own array, not a copy; readArray writes into it.
     */
    private final Object array;
    private final ElementType elementType;
    /**
     * Holds the first covered element index, inclusive, found by floor division of the byte
     * offset.
     */
    private final int startIndex;
    /**
     * Holds the last covered element index, inclusive. When count is zero it falls one below
     * startIndex, so the range is empty.
     */
    private final int endIndex;
    /**
     * Holds the byte width as passed to create. All index and length arithmetic uses this value,
     * not the element type.
     */
    private final int elementSize;
    /**
     * Holds exactly the covered elements, (endIndex - startIndex + 1) * elementSize bytes.
     */
    private final ByteBuffer buffer;

    /**
     * offset and count are in bytes, and the range is widened to whole elements. Example: an int
     * array with elementSize 4, offset 6 and count 5 spans bytes 6 to 10. startIndex is 6 / 4 = 1,
     * endIndex is floorDiv(10, 4) = 2, the buffer is 8 bytes and getByteOffset returns 4.
     */
    private PrimitiveArrayBuffer(Object array, int offset, int count, ElementType elementType, int elementSize) {
        this.array = array;
        this.elementType = elementType;
        this.elementSize = elementSize;
        checkBounds(array, offset, count, elementSize);
        this.startIndex = offset / elementSize;
        // floorDiv keeps the empty case correct. Offset 0 and count 0 give floorDiv(-1, 4) = -1,
        // so the length is zero, whereas plain division would round -1 / 4 to 0 and cover one
        // element.
        this.endIndex = Math.floorDiv(offset+count-1, elementSize);
        buffer = ByteBuffer.allocate(getByteLength());
        // Must run before writeArray, because the typed views made by asShortBuffer, asIntBuffer
        // and the rest take the byte order the ByteBuffer has when each view is created.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        writeArray(array, elementType);
    }

    /**
     * Compares in bytes, not elements. A 3-element int array with elementSize 4 has 12 bytes, so
     * offset 6 with count 7 fails because 6 > 12 - 7. Array.getLength throws
     * IllegalArgumentException for a non-array.
     */
    public static void checkBounds(Object array, int offset, int count, int elementSize){
        int length = Array.getLength(array) * elementSize;
        if (offset > length-count) {
            throw new ArgumentException("Offset or count were out of bounds");
        }

    }

    /**
     * Copies elements startIndex through endIndex in order. Boolean and byte kinds advance the
     * ByteBuffer's own position through put. Wider kinds write through a view that starts at
     * position 0 and leaves that position unchanged.
     */
    private void writeArray(Object array, ElementType elementType){

        switch (elementType){
            case BooleanPrimitive:
                for(int i = startIndex; i <= endIndex; i++){
                    // Stores each boolean as one byte, 1 for true and 0 for false.
                    buffer.put((byte) (((boolean[]) array)[i] ? 1 : 0));
                }
                break;

            case BooleanObject:
                for(int i = startIndex; i <= endIndex; i++){
                    buffer.put((byte) (((Boolean[]) array)[i] ? 1 : 0));
                }
            break;

            case BytePrimitive:
                for(int i = startIndex; i <= endIndex; i++){
                    buffer.put(((byte[])array)[i]);
                }
                break;

            case ByteObject:
                for(int i = startIndex; i <= endIndex; i++){
                    buffer.put(((Byte[])array)[i]);
                }
                break;

            case ShortPrimitive:{
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    shortBuffer.put(((short[])array)[i]);
                }
                break;
            }
            case ShortObject:{
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    shortBuffer.put(((Short[])array)[i]);
                }
                break;
            }
            case CharPrimitive:{
                CharBuffer charBuffer = buffer.asCharBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    charBuffer.put(((char[])array)[i]);
                }
                break;
            }
            case CharObject:{
                CharBuffer charBuffer = buffer.asCharBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    charBuffer.put(((Character[])array)[i]);
                }
                break;
            }
            case IntPrimitive:{
                IntBuffer intBuffer = buffer.asIntBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    intBuffer.put(((int[])array)[i]);
                }
                break;
            }
            case IntObject:{
                IntBuffer intBuffer = buffer.asIntBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    intBuffer.put(((Integer[])array)[i]);
                }
                break;
            }
            case FloatPrimitive:{
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    floatBuffer.put(((float[])array)[i]);
                }
                break;
            }
            case FloatObject:{
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    floatBuffer.put(((Float[])array)[i]);
                }
                break;
            }
            case LongPrimitive:{
                LongBuffer longBuffer = buffer.asLongBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    longBuffer.put(((long[])array)[i]);
                }
                break;
            }
            case LongObject:{
                LongBuffer longBuffer = buffer.asLongBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    longBuffer.put(((Long[])array)[i]);
                }
                break;
            }
            case DoublePrimitive:{
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    doubleBuffer.put(((double[])array)[i]);
                }
                break;
            }
            case DoubleObject:{
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                for(int i = startIndex; i <= endIndex; i++){
                    doubleBuffer.put(((Double[])array)[i]);
                }
                break;
            }
            default:
                // Reached for the Object constant, so no instance can be built over a plain object
                // array.
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Copies the buffer's current bytes back over elements startIndex through endIndex and leaves
     * the rest of the array untouched. It may be called repeatedly, each time reading from the
     * start.
     */
    public void readArray(){

        // The byte and boolean writers leave the position at the end of the buffer, and the typed
        // views below start at whatever position the buffer has, so the position must be reset
        // first.
        buffer.position(0);

        switch (elementType){
            case BooleanPrimitive: {
                boolean[] array = (boolean[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    // Any nonzero byte reads back as true, not only 1.
                    array[i] = buffer.get() != 0;
                }
                break;
            }
            case BooleanObject: {
                Boolean[] array = (Boolean[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = buffer.get() != 0;
                }
                break;
            }
            case BytePrimitive: {
                byte[] array = (byte[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = buffer.get();
                }
                break;
            }
            case ByteObject: {
                Byte[] array = (Byte[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = buffer.get();
                }
                break;
            }
            case ShortPrimitive: {
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                short[] array = (short[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = shortBuffer.get();
                }
                break;
            }
            case ShortObject: {
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                Short[] array = (Short[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = shortBuffer.get();
                }
                break;
            }
            case CharPrimitive: {
                CharBuffer charBuffer = buffer.asCharBuffer();
                char[] array = (char[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = charBuffer.get();
                }
                break;
            }
            case CharObject: {
                CharBuffer charBuffer = buffer.asCharBuffer();
                Character[] array = (Character[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = charBuffer.get();
                }
                break;
            }
            case IntPrimitive: {
                IntBuffer intBuffer = buffer.asIntBuffer();
                int[] array = (int[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = intBuffer.get();
                }
                break;
            }
            case IntObject: {
                IntBuffer intBuffer = buffer.asIntBuffer();
                Integer[] array = (Integer[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = intBuffer.get();
                }
                break;
            }
            case FloatPrimitive: {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                float[] array = (float[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = floatBuffer.get();
                }
                break;
            }
            case FloatObject: {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                Float[] array = (Float[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = floatBuffer.get();
                }
                break;
            }
            case LongPrimitive: {
                LongBuffer longBuffer = buffer.asLongBuffer();
                long[] array = (long[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = longBuffer.get();
                }
                break;
            }
            case LongObject: {
                LongBuffer longBuffer = buffer.asLongBuffer();
                Long[] array = (Long[])this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = longBuffer.get();
                }
                break;
            }
            case DoublePrimitive: {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                double[] array = (double[]) this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = doubleBuffer.get();
                }
                break;
            }
            case DoubleObject: {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                Double[] array = (Double[]) this.array;
                for(int i = startIndex; i <= endIndex; i++){
                    array[i] = doubleBuffer.get();
                }
                break;
            }
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }

    /**
     * Offers the only way to build an instance. elementSize is taken as given, and both the
     * element range and the buffer size derive from it; byteSize returns the width that matches
     * each element type.
     */
    public static PrimitiveArrayBuffer create(Object array, int offset, int count, ElementType elementType, int elementSize){
        return new PrimitiveArrayBuffer(array, offset, count, elementType, elementSize);
    }

    /**
     * Returns the same buffer that readArray copies from, so changes made through it are what
     * readArray writes back. Its position is wherever the last write or read left it.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Returns the byte offset of the first covered element in the whole array. Subtracting it from
     * the requested offset gives where the requested bytes start in the buffer, e.g. 6 - 4 = 2.
     */
    public int getByteOffset() {
        return startIndex * elementSize;
    }

    public int getByteLength(){
        return (endIndex - startIndex + 1)*elementSize;
    }

    /**
     * Returns the element class, e.g. int.class for an int[] or Integer.class for an Integer[],
     * which elementTypeOf then maps to an ElementType.
     */
    public static Class<?> getComponentType(Object array){
        Class type = array.getClass();
        if(type.isArray()){
            return type.getComponentType();
        } else {
            throw new ArgumentException("Object must be an array.");
        }
    }

    public static ElementType elementTypeOf(Class<?> elementClass) {
        return ElementType.forClass(elementClass);
    }

    /**
     * Returns the width of one element in the buffer. Boolean and Boolean take one byte, matching
     * how writeArray stores them, and char takes two.
     */
    public static int byteSize(ElementType elementType){
        switch (elementType){
            case BooleanPrimitive:
            case BooleanObject:
            case BytePrimitive:
            case ByteObject:
                return 1;
            case CharPrimitive:
            case CharObject:
            case ShortPrimitive:
            case ShortObject:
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
            default:
                throw new ArgumentException("Object must be an array of primitive.");
        }
    }
}
