/*
 * Presents a slice of a primitive or boxed Java array as a little-endian byte buffer and writes
 * edits back into the array. Construction resolves the element type and width, checks the
 * requested byte window against the array, and widens the window to whole elements. It then
 * allocates a buffer of exactly that many bytes and copies those elements into it. Callers read or
 * change the bytes through getBuffer, then call copyFromBuffer to store them into the same array
 * elements, since the array, index range and buffer are fixed for the instance's life.
 */
package com.belvovio.metadata.internal.bytes;

import com.belvovio.metadata.internal.common.system.runtime.internal.Exceptions.ArgumentException;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class ByteUtils {
	/**
	 * Each primitive and its boxed form are separate constants because the casts in the copy
	 * switches differ; Object stands for every other component type and is rejected by
	 * getElementSize and by both copy methods.
	 */
	public enum ElementType {
		Object(Object.class),
		BooleanPrimitive(boolean.class),
		BooleanObject(Boolean.class),
		BytePrimitive(byte.class),
		ByteObject(Byte.class),
		ShortPrimitive(short.class),
		ShortObject(Short.class),
		CharPrimitive(char.class),
		CharObject(Character.class),
		IntPrimitive(int.class),
		IntObject(Integer.class),
		FloatPrimitive(float.class),
		FloatObject(Float.class),
		LongPrimitive(long.class),
		LongObject(Long.class),
		DoublePrimitive(double.class),
		DoubleObject(Double.class);

		private Class<?> javaType;

		ElementType(Class<?> javaType) {
			this.javaType = javaType;
		}

		/**
		 * Matches by exact class equality, so any class not listed, such as String or a nested
		 * array type, falls through to Object; a null argument throws NullPointerException.
		 */
		public static ElementType fromClass(Class<?> javaType) {
			if (javaType.equals(boolean.class))
				return BooleanPrimitive;
			if (javaType.equals(Boolean.class))
				return BooleanObject;
			if (javaType.equals(byte.class))
				return BytePrimitive;
			if (javaType.equals(Byte.class))
				return ByteObject;
			if (javaType.equals(short.class))
				return ShortPrimitive;
			if (javaType.equals(Short.class))
				return ShortObject;
			if (javaType.equals(char.class))
				return CharPrimitive;
			if (javaType.equals(Character.class))
				return CharObject;
			if (javaType.equals(int.class))
				return IntPrimitive;
			if (javaType.equals(Integer.class))
				return IntObject;
			if (javaType.equals(float.class))
				return FloatPrimitive;
			if (javaType.equals(Float.class))
				return FloatObject;
			if (javaType.equals(long.class))
				return LongPrimitive;
			if (javaType.equals(Long.class))
				return LongObject;
			if (javaType.equals(double.class))
				return DoublePrimitive;
			if (javaType.equals(Double.class))
				return DoubleObject;

			return Object;
		}
	}

	private final Object array;
	private final ElementType elementType;
	private final ByteBuffer buffer;
	private final int elementSize;
	/**
	 * First and last covered array indexes, both inclusive; the buffer holds exactly the elements
	 * from startIndex through endIndex.
	 */
	private final int startIndex;
	private final int endIndex;

	/**
	 * A non-array argument fails in componentTypeOf, and an unlisted component type fails in
	 * getElementSize before any bounds check runs.
	 */
	private ByteUtils(Object obj, int startOffset, int byteCount) {
		this(obj, startOffset, byteCount, elementTypeOf(componentTypeOf(obj)));
	}

	private ByteUtils(Object obj, int startOffset, int byteCount, ElementType elementType) {
		this(obj, startOffset, byteCount, elementType, getElementSize(elementType));
	}

	private ByteUtils(Object obj, int startOffset, int byteCount, ElementType elementType, int elementSize) {
		this.array = obj;
		this.elementType = elementType;
		this.elementSize = elementSize;
		// Bounds are checked before any index is computed, so an oversized window fails with
		// ArgumentException instead of an index error inside the copy loops.
		checkBounds(obj, startOffset, byteCount, elementSize);

		// The byte window is widened outward to whole elements: with 4-byte ints, startOffset 6
		// and byteCount 6 cover bytes 6 to 11, giving startIndex 1 and endIndex floorDiv(11, 4) =
		// 2, so elements 1 and 2 (bytes 4 to 11) are copied.
		this.startIndex = startOffset / elementSize;
		// floorDiv matters when byteCount is 0 at offset 0: floorDiv(-1, 4) is -1, while plain
		// division gives 0 and would copy one element instead of none.
		this.endIndex = Math.floorDiv(startOffset + byteCount - 1, elementSize);

		buffer = ByteBuffer.allocate(getByteCount());
		// The order must be set before copyToBuffer because each asXBuffer view takes its parent's
		// order when the view is created; multi-byte values are stored low byte first.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		copyToBuffer(obj, elementType);
	}

	/**
	 * Throws when the window would end past the array's last byte: for an int array of length 3
	 * (12 bytes) and byteCount 6, startOffset 6 passes and 7 throws ArgumentException.
	 */
	public static void checkBounds(Object obj, int startOffset, int byteCount, int elementSize) {
		if (startOffset > Array.getLength(obj) * elementSize - byteCount) {
			throw new ArgumentException("Offset or count were out of bounds");
		}
	}

	/**
	 * One-byte types advance the buffer's own position with put, while wider types write through a
	 * view starting at position 0 that leaves the parent position unchanged. So after construction
	 * the position sits at the end for boolean and byte arrays and at 0 for the others. A null
	 * element in a boxed array throws NullPointerException on unboxing.
	 */
	private void copyToBuffer(Object obj, ElementType elementType) {
		switch (elementType) {
			case BooleanPrimitive: {
				boolean[] arr = (boolean[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					buffer.put((byte) (arr[i] ? 1 : 0));
				break;
			}
			case BooleanObject: {
				Boolean[] arr = (Boolean[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					buffer.put((byte) (arr[i] ? 1 : 0));
				break;
			}
			case BytePrimitive: {
				byte[] arr = (byte[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					buffer.put(arr[i]);
				break;
			}
			case ByteObject: {
				Byte[] arr = (Byte[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					buffer.put(arr[i]);
				break;
			}
			case ShortPrimitive: {
				ShortBuffer intBuffer = buffer.asShortBuffer();
				short[] arr = (short[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					intBuffer.put(arr[i]);
				break;
			}
			case ShortObject: {
				ShortBuffer intBuffer = buffer.asShortBuffer();
				Short[] arr = (Short[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					intBuffer.put(arr[i]);
				break;
			}
			case CharPrimitive: {
				CharBuffer intBuffer = buffer.asCharBuffer();
				char[] arr = (char[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					intBuffer.put(arr[i]);
				break;
			}
			case CharObject: {
				CharBuffer intBuffer = buffer.asCharBuffer();
				Character[] arr = (Character[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					intBuffer.put(arr[i]);
				break;
			}
			case IntPrimitive: {
				IntBuffer intBuffer = buffer.asIntBuffer();
				int[] arr = (int[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					intBuffer.put(arr[i]);
				break;
			}
			case IntObject: {
				IntBuffer intBuffer = buffer.asIntBuffer();
				Integer[] arr = (Integer[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					intBuffer.put(arr[i]);
				break;
			}
			case FloatPrimitive: {
				FloatBuffer floatBuffer = buffer.asFloatBuffer();
				float[] arr = (float[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					floatBuffer.put(arr[i]);
				break;
			}
			case FloatObject: {
				FloatBuffer floatBuffer = buffer.asFloatBuffer();
				Float[] arr = (Float[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					floatBuffer.put(arr[i]);
				break;
			}
			case LongPrimitive: {
				LongBuffer longBuffer = buffer.asLongBuffer();
				long[] arr = (long[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					longBuffer.put(arr[i]);
				break;
			}
			case LongObject: {
				LongBuffer longBuffer = buffer.asLongBuffer();
				Long[] arr = (Long[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					longBuffer.put(arr[i]);
				break;
			}
			case DoublePrimitive: {
				DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
				double[] arr = (double[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					doubleBuffer.put(arr[i]);
				break;
			}
			case DoubleObject: {
				DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
				Double[] arr = (Double[]) obj;
				for (int i = startIndex; i <= endIndex; i++)
					doubleBuffer.put(arr[i]);
				break;
			}
			default:
				throw new ArgumentException("Object must be an array of primitive.");
		}
	}

	/**
	 * Reads elements back in the order and byte layout copyToBuffer wrote them, overwriting
	 * indexes startIndex through endIndex with the buffer's current contents; it may be called
	 * more than once.
	 */
	public void copyFromBuffer() {
		// Needed because one-byte types read with relative get and wider types open their view at
		// the current position; a position left at the end, as after copying bytes in, would yield
		// no data.
		buffer.position(0);

		switch (elementType) {
			case BooleanPrimitive: {
				boolean[] arr = (boolean[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = buffer.get() != 0;
				break;
			}
			case BooleanObject: {
				Boolean[] arr = (Boolean[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = buffer.get() != 0;
				break;
			}
			case BytePrimitive: {
				byte[] arr = (byte[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = buffer.get();
				break;
			}
			case ByteObject: {
				Byte[] arr = (Byte[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = buffer.get();
				break;
			}
			case ShortPrimitive: {
				ShortBuffer intBuffer = buffer.asShortBuffer();
				short[] arr = (short[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = intBuffer.get();
				break;
			}
			case ShortObject: {
				ShortBuffer intBuffer = buffer.asShortBuffer();
				Short[] arr = (Short[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = intBuffer.get();
				break;
			}
			case CharPrimitive: {
				CharBuffer intBuffer = buffer.asCharBuffer();
				char[] arr = (char[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = intBuffer.get();
				break;
			}
			case CharObject: {
				CharBuffer intBuffer = buffer.asCharBuffer();
				Character[] arr = (Character[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = intBuffer.get();
				break;
			}
			case IntPrimitive: {
				IntBuffer intBuffer = buffer.asIntBuffer();
				int[] arr = (int[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = intBuffer.get();
				break;
			}
			case IntObject: {
				IntBuffer intBuffer = buffer.asIntBuffer();
				Integer[] arr = (Integer[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = intBuffer.get();
				break;
			}
			case FloatPrimitive: {
				FloatBuffer floatBuffer = buffer.asFloatBuffer();
				float[] arr = (float[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = floatBuffer.get();
				break;
			}
			case FloatObject: {
				FloatBuffer floatBuffer = buffer.asFloatBuffer();
				Float[] arr = (Float[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = floatBuffer.get();
				break;
			}
			case LongPrimitive: {
				LongBuffer longBuffer = buffer.asLongBuffer();
				long[] arr = (long[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = longBuffer.get();
				break;
			}
			case LongObject: {
				LongBuffer longBuffer = buffer.asLongBuffer();
				Long[] arr = (Long[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = longBuffer.get();
				break;
			}
			case DoublePrimitive: {
				DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
				double[] arr = (double[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = doubleBuffer.get();
				break;
			}
			case DoubleObject: {
				DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
				Double[] arr = (Double[]) array;
				for (int i = startIndex; i <= endIndex; i++)
					arr[i] = doubleBuffer.get();
				break;
			}
			default:
				throw new ArgumentException("Object must be an array of primitive.");
		}
	}

	/**
	 * The array must not be null, since componentTypeOf calls getClass on it.
	 */
	public static ByteUtils wrap(Object obj, int startOffset, int byteCount) {
		return new ByteUtils(obj, startOffset, byteCount);
	}

	/**
	 * Skips type detection: elementSize is used as given for the bounds check, the index range and
	 * the buffer size, so it has to equal the width elementType's view writes (1, 2, 4 or 8) for
	 * the buffer to line up.
	 */
	public static ByteUtils wrap(Object obj, int startOffset, int byteCount, ElementType elementType, int elementSize) {
		return new ByteUtils(obj, startOffset, byteCount, elementType, elementSize);
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}

	/**
	 * Byte offset of startIndex, lower than the offset passed to wrap when that offset was not on
	 * an element boundary.
	 */
	public int getStartOffset() {
		return startIndex * elementSize;
	}

	/**
	 * Size of the widened window in bytes, always a multiple of elementSize, and 0 when the index
	 * range is empty.
	 */
	public int getByteCount() {
		return ((endIndex - startIndex) + 1) * elementSize;
	}

	public static Class<?> componentTypeOf(Object obj) {
		Class<?> arrayClass = obj.getClass();
		if (!arrayClass.isArray()) {
			throw new ArgumentException("Object must be an array.");
		}
		return arrayClass.getComponentType();
	}

	public static ElementType elementTypeOf(Class<?> componentType) {
		return ElementType.fromClass(componentType);
	}

	/**
	 * Boxed types share their primitive's width because their values are stored unboxed.
	 */
	public static int getElementSize(ElementType elementType) {
		switch (elementType) {
			case BooleanPrimitive:
			case BooleanObject:
			case BytePrimitive:
			case ByteObject: {
				return 1;
			}
			case ShortPrimitive:
			case ShortObject:
			case CharPrimitive:
			case CharObject: {
				return 2;
			}
			case IntPrimitive:
			case IntObject:
			case FloatPrimitive:
			case FloatObject: {
				return 4;
			}
			case LongPrimitive:
			case LongObject:
			case DoublePrimitive:
			case DoubleObject: {
				return 8;
			}
			default:
				throw new ArgumentException("Object must be an array of primitive.");
		}
	}
}
