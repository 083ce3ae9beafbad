/*
 * holds an entry of signed bytes and moves them between a byte array and a TiffStream. readData
 * reads up to four values in place and follows a stored offset for more. writeData writes only the
 * out-of-line case and returns its length, while writeInlineData fills and pads the entry's own
 * 4-byte field. createEntry and copyTo together build a second entry with the same tag and values.
 */
package com.belvovio.metadata.internal.codecs.core.net.internal.ifd;

import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.codecs.core.net.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.codecs.core.net.internal.streams.TiffStream;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.IfdEntry;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentNullException;

    public final class IfdSignedByteEntry extends LayoutOptions{
        /**
         * Java bytes are signed, so each value is kept as read; null until read or set.
         */
        private byte[] values;

        public IfdSignedByteEntry(int tag) {
            super(tag);
        }

        public byte[] getValues() {
            return values;
        }

        public void setValues(byte[] value) {
            values = value;
        }

        @Override
        public SystemArray getValuesArray() {
            return SystemArray.wrap(values);
        }

        @Override
        public long getElementSize() {
            return 1;
        }

        @Override
        public int getTagType() {
            // type code 6, the TIFF code for signed bytes.
            return 6;
        }

        @Override
        public Object getValue() {
            return values;
        }

        @Override
        public void setValue(Object value) {
            // null passes this check and clears the values; only byte[] is accepted otherwise.
            if (value != null && !Arithmetic.isInstance(value, byte[].class))
                throw new ArgumentException("Only signed byte array is supported.");
            values = Arithmetic.castAs(value, byte[].class);
        }

        @Override
        public long writeData(TiffStream dataStream) {
            if (dataStream == null)
                throw new ArgumentNullException("dataStream");

            long bytesWritten = 0;
            // four bytes fill the inline field, so only five or more are written here; fewer
            // return 0.
            if (values != null && values.length > 4)
            {
                dataStream.writeSBytes(values);
                // with a 1-byte element size the byte count equals the length, e.g. 7 values give
                // 7.
                bytesWritten = Arithmetic.castToUInt32(values.length, 9);
            }

            return bytesWritten;
        }

        @Override
        protected void readData(TiffStream dataStream, long count) {
            // up to four values fit the entry itself; more are stored at an offset
            if (Arithmetic.castToUInt32(count,10) <= 4) {
                // count 0 also takes this branch and reads nothing.
                values = dataStream.readSBytes(count);
            }
            else {
                // reads the 4-byte offset and seeks to it before reading count values.
                long v = Arithmetic.castToInt64(Long.valueOf(dataStream.readUInt32()),10);
                dataStream.seek(v,0);
                values = dataStream.readSBytes(count);
            }
        }

        @Override
        protected IfdEntry createEntry() {
            return new IfdSignedByteEntry(getTag());
        }

        @Override
        protected void copyTo(IfdEntry another) {
            ((IfdSignedByteEntry)another).values = ArrayUtils.copyArray(values);
            super.copyTo(another);
        }

        @Override
        protected void writeInlineData(TiffStream dataStream) {
            dataStream.writeSBytes(values);
            // pad the value to the 4-byte field
            byte[] bys = new byte[4 - values.length];
            dataStream.write(bys);
        }
    }
