/*
 * Treats a byte store as a sequence of bits: bit i lives in byte i/8, at position i%8 counted from
 * the least significant bit. Reads mask one byte. Writes read the byte, change one bit and store
 * it back, so every write is a read-modify-write on the holder. The int and long overloads use the
 * same arithmetic through the holder's int and long byte accessors. The boxed and item methods all
 * route into those overloads.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.thirdparty.drawing.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.drawing.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;

public class BitArray2 implements BitBuffer {
  private final ArrayHolder store;
  private final long bitLength;

  /**
   * The size is a bit count and must fit in the holder; a 3-byte holder accepts sizes 0 through
   * 24.
   */
  public BitArray2(ArrayHolder byteBuffer, int size) {
    if (byteBuffer == null) {
      throw new ArgumentNullException("byteBuffer");
    }
    if (size < 0) {
      throw new ArgumentOutOfRangeException("size", "Negative values is not allowed.");
    }
    if (size > byteBuffer.getLength() * 8) {
      throw new ArgumentOutOfRangeException("size", "The underlying buffer has insufficient size.");
    }
    store = byteBuffer;
    bitLength = size;
  }

  @Override
  public final boolean getBit(int index) {
    // Index 13 reads byte 1 and tests the mask 1 << 5 = 0x20.
    return (store.getByte(index / 8) & 0xFF & (1 << index % 8)) != 0;
  }

  @Override
  public final boolean getBit(long index) {
    return (store.getByteAt(index / 8) & 0xFF & (1 << (int) (index % 8))) != 0;
  }

  @Override
  public final void setBit(int index, boolean value) {
    if (value) {
      // Setting ORs the mask into the current byte, so the other seven bits keep their values.
      store.setByte(index / 8, (byte) (store.getByte(index / 8) & 0xFF | 1 << index % 8));
    } else {
      // Clearing XORs the mask with 0xFF to invert it; for bit 5 that gives 0xDF, which zeroes
      // only that bit.
      store.setByte(index / 8, (byte) (store.getByte(index / 8) & 0xFF & ((1 << index % 8) ^ 0xFF)));
    }
  }

  @Override
  public final void setBit(long index, boolean value) {
    if (value) {
      store.setByteAt(index / 8, (byte) (store.getByteAt(index / 8) & 0xFF | 1 << (int) (index % 8)));
    } else {
      store.setByteAt(index / 8, (byte) (store.getByteAt(index / 8) & 0xFF & ((1 << (int) (index % 8)) ^ 0xFF)));
    }
  }

  @Override
  public int getSize() {
    return (int)bitLength;
  }

  @Override
  public long getLength() {
    return bitLength;
  }

  public Boolean getBoxedBit(int index) {
    return getBit(index);
  }

  @Override
  public void setBoxedBit(int index, Boolean value) {
    // A null value throws NullPointerException on unboxing before the store is touched.
    setBit(index, value.booleanValue());
  }

  public Boolean getBoxedBit(long index) {
    return getBit(index);
  }

  @Override
  public void setBoxedBit(long index, Boolean value) {
    setBit(index, value.booleanValue());
  }

  @Override
  public boolean isFixedSize() {
    return false;
  }

  @Override
  public <ArrayType> ArrayType getStore() {
    return (ArrayType)this.store;
  }

  @Override
  public PrimitiveArray getSyncRoot() {
    return null;
  }

  @Override
  public Object getItem(long index) {
    return getBoxedBit(index);
  }

  @Override
  public Object getItem(int index) {
    return getBoxedBit(index);
  }
}
