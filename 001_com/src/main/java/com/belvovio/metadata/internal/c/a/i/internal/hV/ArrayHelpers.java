/*
 * Static helpers for integer and floating-point arithmetic (power-of-two alignment, integer log2,
 * clamping, ceiling division, six-decimal rounding) and for filling lists and arrays. The fill
 * overloads share one convention: a count of -1 means run to the end, otherwise the range is start
 * to start+count; each slot then gets the value itself, a clone, a fresh instance, or zero.
 * copyBlock exchanges bytes between an array and a ByteBlock through a temporary buffer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hV;

import com.belvovio.metadata.internal.c.a.i.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.InstanceCreationException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.i.internal.jq.ByteBlock;
import com.belvovio.metadata.internal.c.a.i.internal.jq.ByteBlocks;
import com.belvovio.metadata.internal.c.a.i.internal.lA.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.lA.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.ls.ListBase;
import com.belvovio.metadata.internal.c.a.i.internal.qE.StructCloneable;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public final class ArrayHelpers {
   public static int alignUp(int value, int alignment) {
      // Rounds up to a multiple of a power-of-two alignment: alignUp(13, 8) is (13 + 7) & -8 = 20
      // & ~7 = 16.
      return value + alignment - 1 & -alignment;
   }

   public static int log2(int value) {
      if (value <= 0) {
         throw new RecordException(StringHelper.concat(new String[]{IntegerHelper.toString(value), " <= 0"}));
      } else {
         int remaining = value;

         int result;
         // Starts at -1 and counts right shifts until nothing is left, giving floor(log2): 12
         // shifts 6, 3, 1, 0, four times, so the result is 3.
         for(result = -1; remaining > 0; ++result) {
            remaining >>= 1;
         }

         return result;
      }
   }

   public static byte toByteClamped(double value) {
      // Clamps before the cast, so 300 becomes 255 (stored as byte -1) and -5 becomes 0; fractions
      // are truncated.
      byte result = (byte)clampToInt(value, 0, 255);
      return result;
   }

   public static int clampToInt(double value, int min, int max) {
      // NaN fails both comparisons and passes through, and the int cast turns it into 0.
      value = value < (double)min ? (double)min : (value > (double) max ? (double)max : value);
      return (int)value;
   }

   public static double clamp(double value, double min, double max) {
      value = value < min ? min : Math.min(value, max);
      return value;
   }

   public static int divideCeil(int dividend, int divisor) {
      // Ceiling division for positive operands: divideCeil(10, 8) is 17 / 8 = 2.
      int result = (dividend + divisor - 1) / divisor;
      return result;
   }

   public static <T> void fill(ListBase<T> list, T value, boolean createNew, int start, int count) {
      // A null value is accepted only when sharing it, because creating new instances needs the
      // value's class.
      if (createNew && value == null) {
         throw new ArgumentNullException2("value");
      } else {
         int end;
         if (count == -1) {
            end = list.size();
         } else {
            end = count + start;
         }

         for(int index = start; index < end; ++index) {
            if (createNew) {
               // Each slot gets its own object built from the template's no-argument constructor,
               // so slots do not share the template.
               list.set(index, createInstance(value));
            } else {
               list.set(index, value);
            }
         }

      }
   }

   private static <T> T createInstance(T template) {
      try {
         Constructor constructor = template.getClass().getDeclaredConstructor();
         // Making the constructor accessible lets private no-argument constructors be used; any
         // failure, including a missing constructor, becomes InstanceCreationException.
         if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
         }

         return (T) constructor.newInstance();
      } catch (Throwable e) {
         throw new InstanceCreationException(e.getMessage(), e);
      }
   }

   public static <T> void fill(T[] array, T value, boolean createNew, int start, int count) {
      int end;
      if (count == -1) {
         end = array.length;
      } else {
         end = count + start;
      }

      for(int index = start; index < end; ++index) {
         if (createNew) {
            try {
               // Instances come from the array's component type, not from value, so that type
               // needs an accessible no-argument constructor; failures become ImagingException.
               array[index] = (T) array.getClass().getComponentType().newInstance();
            } catch (Exception e) {
               throw new ImagingException(e.getMessage(), e);
            }
         } else if (value == null) {
            array[index] = null;
         } else if (value instanceof StructCloneable) {
            // A StructCloneable value is copied into an existing element or cloned into an empty
            // slot, so the slot does not hold the value object itself.
            if (array[index] != null) {
               ((StructCloneable)value).CloneTo(array[index]);
            } else {
               array[index] = (T) ((StructCloneable)value).Clone();
            }
         } else {
            array[index] = value;
         }
      }

   }

   public static void fill(byte[] array, byte value, boolean clear, int start, int count) {
      int end;
      if (count == -1) {
         end = array.length;
      } else {
         end = count + start;
      }

      byte fillValue = value;
      // clear overrides the given value with zero.
      if (clear) {
         fillValue = 0;
      }

      Arrays.fill(array, start, end, fillValue);
   }

   public static void fill(short[] array, short value, boolean clear, int start) {
      // This overload always runs from start to the array's end.
      int end = array.length;
      short fillValue = value;
      if (clear) {
         fillValue = 0;
      }

      Arrays.fill(array, start, end, fillValue);
   }

   public static <T> void fill(T[] array, T value) {
      fill(array, value, false, 0, -1);
   }

   public static <T> void fill(T[] array, T value, boolean createNew) {
      fill(array, value, createNew, 0, -1);
   }

   public static int maxInt(int first, int second) {
      return Math.max(second, first);
   }

   public static int minInt(int first, int second) {
      return Math.min(second, first);
   }

   public static double roundToMicro(double value) {
      if (!Double.isInfinite(value) && !Double.isNaN(value)) {
         // Rounds to six decimals: 1.23456789 becomes 1234567.89, rounds to 1234568, then
         // 1.234568; infinities and NaN come back unchanged.
         value = (double)Math.round(value * 1000000.0) / 1000000.0;
      }

      return value;
   }

   public static void swap(int[] first, int[] second) {
      // Exchanges only element 0, with one-element arrays acting as by-reference ints.
      int saved = second[0];
      second[0] = first[0];
      first[0] = saved;
   }

   // Swaps the bytes of the array with the bytes of the block.
   public static void copyBlock(byte[] array, ByteBlock block, int arrayOffset, int blockOffset, int count) {
      int length;
      if (count != -1) {
         length = count;
      } else {
         // With count -1 the whole array length is used, whatever arrayOffset is.
         length = array.length;
      }

      // The block's bytes are saved first because copyFromArray overwrites them before they reach
      // the array.
      byte[] saved = new byte[length];
      ByteBlocks.copyToArray(block, blockOffset, saved, 0L, length);
      ByteBlocks.copyFromArray(array, arrayOffset, block, blockOffset, length);
      System.arraycopy(saved, 0, array, arrayOffset, length);
   }
}
