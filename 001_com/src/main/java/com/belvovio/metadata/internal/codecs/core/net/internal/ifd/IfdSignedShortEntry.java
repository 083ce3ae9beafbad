/*
 * holds an entry of signed 16-bit values and moves them between a short array and a TiffStream.
 * readData reads up to two values in place and follows a stored offset for more. writeData writes
 * only the out-of-line case and returns its byte length, while writeInlineData fills and pads the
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

    public final class IfdSignedShortEntry extends LayoutOptions{
        /**
         * one short per signed 16-bit value; null until read or set.
         */
        private short[] values;

        public IfdSignedShortEntry(int tag) {
            super(tag);
        }

        public short[] getValues() {
            return values;
        }

        public void setValues(short[] value) {
            values = value;
        }

        @Override
        public SystemArray getValuesArray() {
            return SystemArray.wrap(values);
        }

        @Override
        public long getElementSize() {
            return 2;
        }

        @Override
        public int getTagType() {
            // type code 8, the TIFF code for signed 16-bit values.
            return 8;
        }

        @Override
        public Object getValue() {
            return values;
        }

        @Override
        public void setValue(Object value) {
            // null passes this check and clears the values; only short[] is accepted otherwise.
            if (value != null && !Arithmetic.isInstance(value, short[].class))
                throw new ArgumentException("Only signed short array is supported.");
            values = Arithmetic.castAs(value, short[].class);
        }

        @Override
        public long writeData(TiffStream dataStream) {
            if (dataStream == null)
                throw new ArgumentNullException("dataStream");

            long bytesWritten = 0;
            // two values fill 4 bytes and go inline, so only three or more are written here; fewer
            // return 0.
            if (values != null && values.length > 2) {
                dataStream.writeShorts(values);
                // length times 2, e.g. 4 values give 8 bytes.
                bytesWritten = Arithmetic.castToUInt32(Arithmetic.castToUInt32(Arithmetic.castToUInt32(values.length,
                        9), 10) * 2L, 10);
            }

            return bytesWritten;
        }

        @Override
        protected void readData(TiffStream dataStream, long count) {
            // up to two values fit the entry itself; more are stored at an offset
            if (Arithmetic.castToUInt32(count,10) <= 2) {
                // count 0 also takes this branch and reads no values.
                values = dataStream.readShorts(count);
            }
            else {
                // reads the 4-byte offset and seeks to it before reading count values.
                long v = Arithmetic.castToInt64(Long.valueOf(dataStream.readUInt32()),10);
                dataStream.seek(v,0);
                values = dataStream.readShorts(count);
            }
        }

        @Override
        protected IfdEntry createEntry() {
            return new IfdSignedShortEntry(getTag());
        }

        @Override
        protected void copyTo(IfdEntry another) {
            ((IfdSignedShortEntry)another).values = ArrayUtils.cloneArray(values);
            super.copyTo(another);
        }

        @Override
        protected void writeInlineData(TiffStream dataStream) {
            dataStream.writeShorts(values);
            // pad the value to the 4-byte field
            byte[] bys = new byte[4 - values.length * 2];
            dataStream.write(bys);
        }
    }
