/*
 * holds an entry of signed 32-bit integers and moves them between an int array and a TiffStream.
 * readData reads one value in place and follows a stored offset for any other count. writeData
 * writes only the out-of-line case and returns its byte length, while writeInlineData fills the
 * entry's own 4-byte field. createEntry and copyTo together build a second entry with the same tag
 * and values.
 */
package com.belvovio.metadata.internal.codecs.core.net.internal.ifd;

import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.codecs.core.net.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.codecs.core.net.internal.streams.TiffStream;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.IfdEntry;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentNullException;

    public final class IfdSignedLongEntry extends LayoutOptions{
        /**
         * one int per signed 32-bit value; null until read or set.
         */
        private int[] values;

        public IfdSignedLongEntry(int tag) {
            super(tag);
        }

        public int[] getValues() {
            return values;
        }

        public void setValues(int[] value) {
            values = value;
        }

        @Override
        public SystemArray getValuesArray() {
            return SystemArray.wrap(values);
        }

        @Override
        public long getElementSize() {
            return 4;
        }

        @Override
        public int getTagType() {
            // type code 9, the TIFF code for signed 32-bit values.
            return 9;
        }

        @Override
        public Object getValue() {
            return values;
        }

        @Override
        public void setValue(Object value) {
            // null passes this check and clears the values; only int[] is accepted otherwise.
            if (value != null && !Arithmetic.isInstance(value, int[].class))
                throw new ArgumentException("Only signed integer array is supported.");
            values = Arithmetic.castAs(value, int[].class);
        }

        @Override
        public long writeData(TiffStream dataStream) {
            if (dataStream == null)
                throw new ArgumentNullException("dataStream");

            long bytesWritten = 0;
            // null or a single value writes nothing here and returns 0, because one value goes
            // through writeInlineData.
            if (values != null && values.length > 1) {
                dataStream.writeInts(values);
                // length times 4, e.g. 3 values give 12 bytes.
                bytesWritten = Arithmetic.castToUInt32(Arithmetic.castToUInt32(Arithmetic.castToUInt32(values.length,
                        9), 10) * 4L, 10);
            }

            return bytesWritten;
        }

        @Override
        protected void readData(TiffStream dataStream, long count) {
            // a single value fits the entry itself; more values are stored at an offset
            if (Arithmetic.castToUInt32(Long.valueOf(count),10) == 1) {
                values = dataStream.readIntArray(1);
            }
            else {
                // count 0 also lands here, so an offset is read and followed even when no values
                // follow.
                long v = Arithmetic.castToInt64(Long.valueOf(dataStream.readUInt32()),10);
                dataStream.seek(v,0);
                values = dataStream.readInts(count);
            }
        }

        @Override
        protected IfdEntry createEntry() {
            return new IfdSignedLongEntry(getTag());
        }

        @Override
        protected void copyTo(IfdEntry another) {
            ((IfdSignedLongEntry)another).values = ArrayUtils.copyArray(values);
            super.copyTo(another);
        }

        @Override
        protected void writeInlineData(TiffStream dataStream) {
            dataStream.writeInts(values);
            // pad the value to the 4-byte field
            byte[] bys = new byte[4 - values.length * 4];
            dataStream.write(bys);
        }
    }
