/*
 * holds an entry of signed rationals and moves them between a RationalInt array and a TiffStream.
 * Because each value is 8 bytes, readData always reads an offset and then the values stored there.
 * writeData always writes at least one rational and returns the bytes written, while
 * writeInlineData always throws. createEntry and copyTo together build a second entry with the
 * same tag and values.
 */
package com.belvovio.metadata.internal.codecs.core.net.internal.ifd;

import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.codecs.core.net.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.codecs.core.net.internal.streams.TiffStream;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.IfdEntry;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.RationalInt;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.core.net.system.exceptions.NotImplementedException;

    public final class IfdSignedRationalEntry extends LayoutOptions{
        /**
         * null until read or set; writeData writes a default value in place of null or empty.
         */
        private RationalInt[] values;

        public IfdSignedRationalEntry(int tag) {
            super(tag);
        }

        public RationalInt[] getValues() {
            return values;
        }

        public void setValues(RationalInt[] value) {
            values = value;
        }

        @Override
        public SystemArray getValuesArray() {
            return SystemArray.wrap((Object)values);
        }

        @Override
        public long getElementSize() {
            // each rational takes 8 bytes on the stream, more than the 4-byte inline field.
            return 8;
        }

        @Override
        public int getTagType() {
            // type code 10, the TIFF code for signed rationals.
            return 10;
        }

        @Override
        public Object getValue() {
            return values;
        }

        @Override
        public void setValue(Object value) {
            // null passes this check and clears the values; any other array type is refused.
            if (value != null && !Arithmetic.isInstance(value, RationalInt[].class))
                throw new ArgumentException("Only TiffSRational array is supported.");
            values = Arithmetic.castAs(value, RationalInt[].class);
        }

        @Override
        public long writeData(TiffStream dataStream) {
            if (dataStream == null)
                throw new ArgumentNullException("dataStream");

            RationalInt[] toWrite = values;

            // a null or empty array is written as one default RationalInt, so 8 bytes are always
            // reported at minimum.
            if (values == null || values.length == 0)
                toWrite = new RationalInt[] { new RationalInt() };

            dataStream.writeSignedRationals(toWrite);
            // length times 8, e.g. 3 values give 24 bytes.
            return Arithmetic.castToUInt32(Arithmetic.castToUInt32(Arithmetic.castToUInt32(toWrite.length,
                    9), 10) * 8L, 10);
        }

        @Override
        protected void readData(TiffStream dataStream, long count) {
            // rationals never fit the entry, so they are read at their offset
            long v = Arithmetic.castToInt64(Long.valueOf(dataStream.readUInt32()),10);
            // the offset read just before decides where the values are read from.
            dataStream.seek(v,0);
            values = dataStream.readSignedRationals(count);
        }

        @Override
        protected IfdEntry createEntry() {
            return new IfdSignedRationalEntry(getTag());
        }

        @Override
        protected void copyTo(IfdEntry another) {
            ((IfdSignedRationalEntry)another).values = copyOf(values);
            super.copyTo(another);
        }

        @Override
        protected void writeInlineData(TiffStream dataStream) {
            // throws for any values, even an empty array.
            throw new NotImplementedException("The tag value cannot fit 4 bytes.");
        }

        /**
         * returns a new array of the same length holding the same element references, or null for
         * null input.
         */
        private static RationalInt[] copyOf(RationalInt[] original) {
            RationalInt[] copy = null;
            if (original != null) {
                copy = new RationalInt[original.length];
                for (long i = 0; Arithmetic.castToUInt32(i,10) < original.length; i++) {
                    copy[(int)i] = original[(int)i];
                }
            }
            return copy;
        }
    }
