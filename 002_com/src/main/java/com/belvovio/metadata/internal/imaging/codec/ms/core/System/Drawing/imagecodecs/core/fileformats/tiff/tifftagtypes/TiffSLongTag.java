/*
 * Holds a TIFF SLONG (field type 9) tag value as an int array, 4 bytes per element. A single value
 * fills the entry's 4-byte field and is read from it directly. Longer arrays sit at an offset
 * stored in the entry. writeData writes only arrays of two or more values and returns their byte
 * count, and writeArrayData writes the inline form.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ArrayCopy;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public final class TiffSLongTag extends ArrayTag {
   private int[] longs;

   public TiffSLongTag(int tagId) {
       super(tagId);
   }

   @Override
   public ArrayBase getArrayValue() {
       return ArrayBase.wrap(longs);
   }

   @Override
   public long getElementSize() {
       return 4;
   }

   @Override
   public int getTagType() {
       return 9;
   }

   @Override
   public Object getValue() {
       return longs;
   }

   @Override
   public void setValue(Object value) {
       // Null clears the value; any type other than int[] is rejected before the field changes.
       if ((value != null) && (!ValueConverter.is(value, int[].class))) {
           throw new ArgumentException("Only signed integer array is supported.");
       }
       longs = ValueConverter.as(value, int[].class);
   }

   @Override
   public long writeData(TiffDataStream dataStream) {
       if (dataStream == null) {
           throw new ArgumentNullException("dataStream");
       }
       long dataSize = 0;
       // A single int, an empty array or null fits inline, so 0 is returned; 3 ints write 3 * 4 =
       // 12 bytes.
       if ((longs != null) && (longs.length > 1)) {
           dataStream.writeSLongArray(longs);
           dataSize = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(longs.length, 9), 10) * 4, 10);
       }
       return dataSize;
   }

   @Override
   protected void readValue(TiffDataStream dataStream, long count) {
      // count is compared as an unsigned 32-bit value. Exactly 1 reads the value in place, and any
      // other count, including 0, follows the stored offset first.
      if (ValueConverter.toUInt32(Long.valueOf(count), 10) == 1) {
          longs = dataStream.readIntArray(1);
      } else {
          dataStream.seek(ValueConverter.toInt64(dataStream.readULong(), 10), 0);
          longs = dataStream.readInts(count);
      }
   }

   @Override
   protected TiffDataType createCopy() {
       return new TiffSLongTag(getTagId());
   }

   @Override
   protected void copyTo(TiffDataType target) {
       ((TiffSLongTag)target).longs = ArrayCopy.cloneInts(longs);
       super.copyTo(target);
   }

   @Override
   protected void writeArrayData(TiffDataStream dataStream) {
       dataStream.writeSLongArray(longs);
       // Pads to 4 bytes; with one value the padding is empty, so this requires at most one
       // element.
       dataStream.write(new byte[4 - longs.length * 4]);
   }
}
