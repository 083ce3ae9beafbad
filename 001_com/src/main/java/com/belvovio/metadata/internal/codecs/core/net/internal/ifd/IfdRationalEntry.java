/*
 * holds an entry of unsigned rationals and moves them between a RationalLong array and a
 * TiffStream. readData always reads an offset first and then the values stored there. writeData
 * always writes at least one rational and returns the bytes written, and writeInlineData accepts
 * only an empty array. createEntry and copyTo together build a second entry with the same tag and
 * values.
 */
package com.belvovio.metadata.internal.codecs.core.net.internal.ifd;

import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.codecs.core.net.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.codecs.core.net.internal.streams.TiffStream;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.IfdEntry;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.RationalLong;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.NotImplementedException;

    public final class IfdRationalEntry extends LayoutOptions{
        /**
         * null until read or set; writeData and writeInlineData treat null and empty differently.
         */
        private RationalLong[] values;

        public IfdRationalEntry(int tag) {
            super(tag);
        }

        public RationalLong[] getValues() {
            return values;
        }

        public void setValues(RationalLong[] value) {
            values = value;
        }

        @Override
        public SystemArray getValuesArray() {
            return SystemArray.wrap((Object)values);
        }

        @Override
        public long getElementSize() {
            // each rational takes 8 bytes on the stream, so none can fit the 4-byte inline field.
            return 8;
        }

        @Override
        public int getTagType() {
            // type code 5, the TIFF code for unsigned rationals.
            return 5;
        }

        @Override
        public Object getValue() {
            return values;
        }

        @Override
        public void setValue(Object value) {
            // null passes this check and clears the values; any other array type is refused.
            if (value != null && !Arithmetic.isInstance(value, RationalLong[].class))
                throw new ArgumentException("Only TiffRational array is supported.");
            values = Arithmetic.castAs(value, RationalLong[].class);
        }

        @Override
        public long writeData(TiffStream dataStream) {
            if (dataStream == null)
                throw new ArgumentNullException("dataStream");

            RationalLong[] toWrite = values;

            // a null or empty array is written as one default RationalLong, so the offset always
            // points at real data and 8 bytes are reported.
            if (values == null || values.length == 0) {
                toWrite = new RationalLong[] { new RationalLong() };
            }

            dataStream.writeRationals(toWrite);
            // length times 8, e.g. 2 values give 16 bytes.
            return Arithmetic.castToUInt32(Arithmetic.castToUInt32(Arithmetic.castToUInt32(toWrite.length,
                    9), 10) * 8L, 10);
        }

        @Override
        protected void readData(TiffStream dataStream, long count) {
            // rationals never fit the entry, so they are read at their offset
            long v = Arithmetic.castToInt64(Long.valueOf(dataStream.readUInt32()),10);
            dataStream.seek(v,0);
            values = dataStream.readRationals(count);
        }

        @Override
        protected IfdEntry createEntry() {
            return new IfdRationalEntry(getTag());
        }

        @Override
        protected void copyTo(IfdEntry another) {
            ((IfdRationalEntry)another).values = copyOf(values);
            super.copyTo(another);
        }

        @Override
        protected void writeInlineData(TiffStream dataStream) {
            // a non-empty array always throws here, and an empty one becomes 4 zero bytes; a null
            // array fails on the length check.
            if (values.length != 0)
                throw new NotImplementedException("The tag value cannot fit 4 bytes.");
            dataStream.write(new byte[4]);
        }

        /**
         * returns a new array of the same length holding the same element references, or null for
         * null input.
         */
        private static RationalLong[] copyOf(RationalLong[] original) {
            RationalLong[] copy = null;
            if (original != null) {
                copy = new RationalLong[original.length];
                for (long i = 0; Arithmetic.castToUInt32(i,10) < original.length; i++) {
                    copy[(int)i] = original[(int)i];
                }
            }
            return copy;
        }
    }
