/*
 * Serializes metadata values back into the byte streams that the base class holds, and walks
 * stored entry tables so that each entry can be handled in turn. The table walkers put the primary
 * and secondary streams at an offset, read a 2-byte entry count, and call a per-entry helper once
 * for each entry. writeValue picks a writer by the value's runtime type. Each writer builds a byte
 * buffer and passes a position, length and bytes to writeAdjustedLong and writeAdjustedBytes.
 * Floats become reduced numerator/denominator pairs through toFraction and gcd. A string that
 * grows past its slot also updates a stored count and registers an offset shift.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.n;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.aJ;
import com.belvovio.metadata.internal.c.a.ms.e.NumberHelper;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class Cr2MakerNoteWriter extends Cr2ReaderBase
{
    /**
     * Writes camera settings as consecutive 2-byte slots, one slot per enumerated index value,
     * starting at cameraSettingsOffset in the primary stream.
     */
    private void writeCameraSettings(int cameraSettingsOffset, Cr2CameraSettingsPackage cameraSettings)
    {
        getPrimaryStream().setPosition(cameraSettingsOffset);

        // Read back from the stream after positioning rather than taken from the argument, then
        // moved forward one slot for each index handled below.
        long settingsOffset = getPrimaryStream().getPosition();

        int i = 0;
        // Enumerates every defined index value; each arrives boxed as a Long, hence the cast
        // below.
        Iterator iterator = Cr2CameraSettingsIndex.getValues(c.typeOf(Cr2CameraSettingsIndex.class)).getEnumerator();
        while (iterator.hasNext())
        {
            int index = (int) ((Long) iterator.next()).longValue();
            // Once as many indexes have been handled as the package has entries, the rest are
            // skipped, and their slots are not advanced. With 3 entries, only the first three
            // enumerated indexes are written.
            if (i >= cameraSettings.getEntries().size())
            {
                continue;
            }

            i++;
            // Index values without a case fall to default and write nothing, but they still take
            // up a slot because the offset advance below is outside the switch.
            switch (index)
            {
                case 0x1:
                    {
                        writeSettingValue(cameraSettings.getMacroMode(), settingsOffset);
                        break;
                    }

                case 0x2:
                    {
                        writeSettingValue(cameraSettings.getSelfTimer(), settingsOffset);
                        break;
                    }

                case 0x3:
                    {
                        writeSettingValue(cameraSettings.getQuality(), settingsOffset);
                        break;
                    }

                case 0x4:
                    {
                        writeSettingValue(cameraSettings.getCanonFlashMode(), settingsOffset);
                        break;
                    }

                case 5:
                    {
                        writeSettingValue(cameraSettings.getContinuousDrive(), settingsOffset);
                        break;
                    }

                case 7:
                    {
                        writeSettingValue(cameraSettings.getFocusMode(), settingsOffset);
                        break;
                    }

                case 9:
                    {
                        writeSettingValue(cameraSettings.getRecordMode(), settingsOffset);
                        break;
                    }

                case 10:
                    {
                        writeSettingValue(cameraSettings.getCanonImageSize(), settingsOffset);
                        break;
                    }

                case 11:
                    {
                        writeSettingValue(cameraSettings.getEasyMode(), settingsOffset);
                        break;
                    }

                case 12:
                    {
                        writeSettingValue(cameraSettings.getDigitalZoom(), settingsOffset);
                        break;
                    }

                case 13:
                    {
                        writeSettingValue(cameraSettings.getContrast(), settingsOffset);
                        break;
                    }

                case 14:
                    {
                        writeSettingValue(cameraSettings.getSaturation(), settingsOffset);
                        break;
                    }

                case 15:
                    {
                        writeSettingValue(cameraSettings.getSharpness(), settingsOffset);
                        break;
                    }

                case 16:
                    {
                        writeSettingValue(cameraSettings.getCameraIso(), settingsOffset);
                        break;
                    }

                case 17:
                    {
                        writeSettingValue(cameraSettings.getMeteringMode(), settingsOffset);
                        break;
                    }

                case 18:
                    {
                        writeSettingValue(cameraSettings.getFocusRange(), settingsOffset);
                        break;
                    }
                case 19:
                    {
                        writeSettingValue(cameraSettings.getAFPoint(), settingsOffset);
                        break;
                    }

                case 20:
                    {
                        writeSettingValue(cameraSettings.getCanonExposureMode(), settingsOffset);
                        break;
                    }

                case 22:
                    {
                        writeSettingValue(cameraSettings.getLensType(), settingsOffset);
                        break;
                    }

                case 23:
                    {
                        writeSettingValue(cameraSettings.getMaxFocalLength(), settingsOffset);
                        break;
                    }

                case 24:
                    {
                        writeSettingValue(cameraSettings.getMinFocalLength(), settingsOffset);
                        break;
                    }

                case 25:
                    {
                        writeSettingValue(cameraSettings.getFocalUnits(), settingsOffset);
                        break;
                    }

                case 26:
                    {
                        writeSettingValue(cameraSettings.getMaxAperture(), settingsOffset);
                        break;
                    }

                case 27:
                    {
                        writeSettingValue(cameraSettings.getMinAperture(), settingsOffset);
                        break;
                    }

                case 28:
                    {
                        writeSettingValue(cameraSettings.getFlashActivity(), settingsOffset);
                        break;
                    }

                case 29:
                    {
                        writeSettingValue(cameraSettings.getFlashBits(), settingsOffset);
                        break;
                    }

                case 32:
                    {
                        writeSettingValue(cameraSettings.getFocusContinuous(), settingsOffset);
                        break;
                    }

                case 33:
                    {
                        writeSettingValue(cameraSettings.getAESetting(), settingsOffset);
                        break;
                    }

                case 34:
                    {
                        writeSettingValue(cameraSettings.getImageStabilization(), settingsOffset);
                        break;
                    }

                case 35:
                    {
                        writeSettingValue(cameraSettings.getDisplayAperture(), settingsOffset);
                        break;
                    }

                case 36:
                    {
                        writeSettingValue(cameraSettings.getZoomSourceWidth(), settingsOffset);
                        break;
                    }
                case 37:
                    {
                        writeSettingValue(cameraSettings.getZoomTargetWidth(), settingsOffset);
                        break;
                    }
                case 39:
                    {
                        writeSettingValue(cameraSettings.getSpotMeteringMode(), settingsOffset);
                        break;
                    }

                case 40:
                    {
                        writeSettingValue(cameraSettings.getPhotoEffect(), settingsOffset);
                        break;
                    }

                case 41:
                    {
                        writeSettingValue(cameraSettings.getManualFlashOutput(), settingsOffset);
                        break;
                    }

                case 43:
                    {
                        writeSettingValue(cameraSettings.getColorTone(), settingsOffset);
                        break;
                    }

                case 47:
                    {
                        writeSettingValue(cameraSettings.getSRAWQuality(), settingsOffset);
                        break;
                    }

                default:
                    break;
            }

            // Each handled index moves the offset by 2, so the third enumerated index lands at
            // cameraSettingsOffset + 4.
            settingsOffset += 2;
        }
    }

    /**
     * Puts both streams on the entry table at rawTiffTagsOffset and calls readTiffTag once per
     * entry in that table.
     */
    private void writeRawTiffTags(int rawTiffTagsOffset, RawTiffTagPackage rawTiffTags)
    {
        getSecondaryStream().setPosition(rawTiffTagsOffset);
        getPrimaryStream().setPosition(rawTiffTagsOffset);

        // The entry count is the 2-byte value read from the primary stream at the table start.
        int tiffFragmentCount = c.castToInt((getDataReader().read(getPrimaryStream(), 2)), 8);
        // Moves the secondary stream past the same 2 count bytes, so both streams sit on the first
        // entry before readTiffTag runs. A count of zero makes no calls.
        getSecondaryStream().setPosition(getSecondaryStream().getPosition() + 2);
        for (int i = 0; i < tiffFragmentCount; i++)
        {
            readTiffTag(rawTiffTags);
        }
    }

    /**
     * Same table walk as writeRawTiffTags, but it hands each entry to readTag.
     */
    private void writeRawExifTags(int rawExifTagsOffset, RawExifTagPackage rawExifTags)
    {
        getSecondaryStream().setPosition(rawExifTagsOffset);
        getPrimaryStream().setPosition(rawExifTagsOffset);

        // Here the count is read from the secondary stream, and no manual 2-byte skip follows,
        // unlike the TIFF walk.
        int exifFragmentCount = c.castToInt((getDataReader().read(getSecondaryStream(), 2)), 8);

        for (int i = 0; i < exifFragmentCount; i++)
        {
            readTag(rawExifTags);
        }
    }

    /**
     * Walks the entry table at makerNoteOffset and calls writeMakerNoteEntry once per counted
     * entry. That helper is expected to move the streams on from one entry to the next.
     */
    private void writeMakerNote(int makerNoteOffset, Cr2MakerNotePackage makerNotePackage)
    {
        getSecondaryStream().setPosition(makerNoteOffset);
        getPrimaryStream().setPosition(makerNoteOffset);

        // Count comes from the secondary stream, read as 2 bytes and cast to int.
        int exifFragmentCount = c.castToInt((getDataReader().read(getSecondaryStream(), 2)), 8);

        for (int i = 0; i < exifFragmentCount; i++)
        {
            writeMakerNoteEntry(makerNotePackage);
        }
    }

    /**
     * Dispatches on the value's runtime type. Scalars (Short, Integer, Byte, Long) are written at
     * offset. Arrays, Float and String go through offsetBase and only write when internalPoint is
     * true. A value of any other type, or null, matches no branch and writes nothing.
     */
    private void writeValue(Object value, long offset, boolean internalPoint, byte[] offsetBase, long size, long checkOffset)
    {
        if (value instanceof Short)
        {
            // A Short is widened to int, so it takes the 4-byte path, not a 2-byte one.
            writeInt(offset, (int) (short) value);
        }
        else if (value instanceof Integer)
        {
            writeInt(offset, (int) value);
        }
        else if (value instanceof int[])
        {
            writeIntArray((int[]) value, internalPoint, offsetBase, size);
        }
        else if (value instanceof short[])
        {
            // Flattens the shorts into two bytes each: three shorts give a 6-byte array, which is
            // then written like any byte array.
            short[] shorts = (short[]) value;
            byte[] shortBytes = new byte[shorts.length * 2];
            for (int i = 0; i < shorts.length; i++)
            {
                System.arraycopy(n.getBytes(shorts[i]), 0, shortBytes, i * 2, 2);
            }
            writeByteArray(shortBytes, internalPoint, offsetBase, size);
        }
        else if (value instanceof Float)
        {
            writeFloat((float) value, internalPoint, offsetBase, size);
        }
        else if (value instanceof double[])
        {
            writeDoubleArray((double[]) value, internalPoint, offsetBase, size);
        }
        else if (value instanceof Long)
        {
            // Only Long uses size for its width; Short, Integer and Byte use fixed widths of 4, 4
            // and 2.
            writeLong(offset, (long) value, size);
        }
        else if (value instanceof String)
        {
            writeString((String) value, internalPoint, offsetBase, size, checkOffset);
        }
        else if (value instanceof byte[])
        {
            writeByteArray((byte[]) value, internalPoint, offsetBase, size);
        }
        else if (value instanceof Byte)
        {
            writeByte(offset, (byte) value);
        }
        else if (value instanceof long[])
        {
            writeLongArray((long[]) value, internalPoint, offsetBase, size);
        }
    }

    /**
     * Writes a 4-byte field at offset in the primary stream. The length is announced through
     * writeAdjustedLong first, then the bytes are written at the same position.
     */
    private void writeInt(long offset, int value)
    {
        int len = 4;
        long position = offset;
        writeAdjustedLong(getPrimaryStream(), position, len);
        byte[] tempbytes = new byte[len];
        // The converted bytes are copied into a fixed 4-byte buffer, so a shorter result leaves
        // trailing zero bytes.
        byte[] bytes = n.getBytes(value);
        for (int iterBytes = 0; iterBytes < bytes.length; iterBytes++)
        {
            tempbytes[iterBytes] = bytes[iterBytes];
        }
        writeAdjustedBytes(getPrimaryStream(), position, tempbytes);
    }

    /**
     * Writes one byte value as a 2-byte field, following the same announce-then-write order as
     * writeInt.
     */
    private void writeByte(long offset, byte value)
    {
        int len = 2;
        long position = offset;
        writeAdjustedLong(getPrimaryStream(), position, len);
        byte[] tempbytes = new byte[len];
        // The byte is widened to short before conversion, which gives the bytes for the 2-byte
        // field.
        byte[] bytes = n.getBytes(c.castToShort(value, 6));
        for (int iterBytes = 0; iterBytes < bytes.length; iterBytes++)
        {
            tempbytes[iterBytes] = bytes[iterBytes];
        }
        writeAdjustedBytes(getPrimaryStream(), position, tempbytes);
    }

    /**
     * Writes the ints back to back at the position that offsetBase resolves to. Nothing happens
     * when internalPoint is false.
     */
    private void writeIntArray(int[] value, boolean internalPoint, byte[] offsetBase, long size)
    {
        if (internalPoint)
        {
            // The target position is not passed in; it is resolved from offsetBase through the
            // data reader.
            long position = c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10);
            long len = c.convertToLong(size, 10);
            writeAdjustedLong(getPrimaryStream(), position, len);
            // The buffer is sized by size, not by the array. Size must cover all the converted
            // bytes, and any bytes beyond them stay zero.
            byte[] tempbytes = new byte[(int) c.castToLong(size, 10)];
            // Converts each int and then flattens the pieces into one byte list, in array order.
            l<byte[]> bytes = new l<byte[]>();
            for (int val : value)
            {
                bytes.addItem(n.getBytes(val));
            }
            l<Byte> bs = new l<Byte>();
            Iterator enumValBS = bytes.getEnumerator();
            try
            {
                while (enumValBS.hasNext())
                {
                    byte[] iterValBS = (byte[]) enumValBS.next();
                    for (int iterBS = 0; iterBS < iterValBS.length; iterBS++)
                    {
                        bs.addItem(iterValBS[iterBS]);
                    }
                }
            }
            finally
            {
                // The enumerator is disposed only when it is an instance of R.
                if (c.isInstance(enumValBS, R.class))
                {
                    ((R) enumValBS).dispose();
                }
            }
            // Copies the flattened bytes into the size-long buffer. With three ints of 4 bytes
            // each and size 16, the last 4 bytes remain zero.
            for (int iterArray = 0; iterArray < bs.size(); iterArray++)
            {
                tempbytes[iterArray] = bs.get_Item(iterArray);
            }
            // The offset is resolved a second time, so the bytes go to the same position that was
            // passed to writeAdjustedLong.
            writeAdjustedBytes(getPrimaryStream(), c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10), tempbytes);
        }
    }

    /**
     * Same flattening and write as writeIntArray, but for long elements. Size must cover all their
     * converted bytes.
     */
    private void writeLongArray(long[] value, boolean internalPoint, byte[] offsetBase, long size)
    {
        if (internalPoint)
        {
            long position = c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10);
            long len = c.convertToLong(size, 10);
            writeAdjustedLong(getPrimaryStream(), position, len);
            byte[] tempbytes = new byte[(int) c.castToLong(size, 10)];
            l<byte[]> bytes = new l<byte[]>();
            for (long val : value)
            {
                bytes.addItem(n.getBytes(c.castToLong(val, 11)));
            }
            l<Byte> bs = new l<Byte>();
            Iterator enumValBS = bytes.getEnumerator();
            try
            {
                while (enumValBS.hasNext())
                {
                    byte[] iterValBS = (byte[]) enumValBS.next();
                    for (int iterBS = 0; iterBS < iterValBS.length; iterBS++)
                    {
                        bs.addItem(iterValBS[iterBS]);
                    }
                }
            }
            finally
            {
                if (c.isInstance(enumValBS, R.class))
                {
                    ((R) enumValBS).dispose();
                }
            }
            for (int iterArray = 0; iterArray < bs.size(); iterArray++)
            {
                tempbytes[iterArray] = bs.get_Item(iterArray);
            }
            writeAdjustedBytes(getPrimaryStream(), c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10), tempbytes);
        }
    }
    /**
     * Copies value into a size-long buffer and writes it at the resolved offset, only when
     * internalPoint is true.
     */
    private void writeByteArray(byte[] value, boolean internalPoint, byte[] offsetBase, long size)
    {
        if (internalPoint)
        {
            long position = c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10);
            long len = c.convertToLong(size, 10);
            writeAdjustedLong(getPrimaryStream(), position, len);
            // Value may be shorter than size, leaving zero padding: 3 bytes with size 4 write
            // those 3 bytes plus one zero. It must not be longer than size.
            byte[] tempbytes = new byte[(int) c.castToLong(size, 10)];
            for (int i = 0; i < value.length; i++)
            {
                tempbytes[i] = value[i];
            }

            writeAdjustedBytes(getPrimaryStream(), c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10), tempbytes);
        }
    }

    /**
     * Greatest common divisor of the absolute values, except that a zero in either argument gives
     * 0 instead of the other value.
     */
    private int gcd(int a, int b)
    {

        a = aJ.abs(a);
        b = aJ.abs(b);

        // Euclid's steps. For (12, 8): 12 % 8 = 4, so a = 8 and b = 4; then 8 % 4 = 0 stops the
        // loop, and 4 is returned.
        while (b != 0 && a != 0 && a % b > 0)
        {

            int r = a;
            a = b;
            b = r % b;
        }

        // A zero argument yields 0, which the reduction loop in toFraction treats like 1 and stops
        // on.
        if (b == 0 || a == 0)
        {
            return 0;
        }
        else
        {
            return b;
        }

    }

    // Converts the value into a reduced numerator/denominator pair.
    private int[] toFraction(float val)
    {
        // Whole numbers return directly over a denominator of 1, so 3.0 gives {3, 1}.
        if (val % 1 == 0)
        {
            return new int[]{c.castToInt(val, 13), 1};
        }

        // NaN reaches this check because NaN % 1 is NaN, not 0. It is encoded as {0, 0}.
        if (NumberHelper.isNaN(val))
        {
            return new int[]{0, 0};
        }

        double valDouble = val;
        long normalizer = 1;
        // The decimal text of the value decides how many powers of ten are needed to make it
        // whole.
        String valStr = as.toString(val);

        // While the text uses exponent notation, both numbers are scaled by 10 and the value is
        // reformatted, until plain decimal digits appear.
        while (au.indexOfString(valStr, "E") > 0)
        {
            valDouble *= 10;
            normalizer *= 10;
            valStr = NumberHelper.format(valDouble);
        }

        int charIndex = 0;
        // Finds the decimal separator, which may be '.' or ','. The text must contain one, or
        // charAt runs past its end.
        for (charIndex = 0; valStr.charAt(charIndex) != '.' && valStr.charAt(charIndex) != ','; charIndex++)
        {
        }
        // Digits after the separator; the text 0.75 has the separator at index 1, so 4 - 1 - 1 =
        // 2.
        int numDigitsAfterComma = valStr.length() - charIndex - 1;

        // Scales by 10 once per digit, so 0.75 becomes 75 over 100.
        for (int dig = numDigitsAfterComma; dig > 0; dig--)
        {
            valDouble *= 10;
            normalizer *= 10;
        }
        // The scaled value is truncated before the gcd. A float such as 0.1f widens to
        // 0.1000000015 as a double, and if its text is 0.1, the result truncates to 1 over 10.
        int gcdVal = gcd(c.castToInt(aJ.truncate(valDouble), 14), (int) normalizer);
        // Divides out common factors until none remain. 75/100 has gcd 25, giving 3/4, whose gcd
        // is 1, so the loop stops. A negative value keeps its sign in the numerator: -0.5 gives
        // {-1, 2}.
        while (gcdVal > 1)
        {
            valDouble /= gcdVal;
            normalizer /= gcdVal;
            gcdVal = gcd(c.castToInt(aJ.truncate(valDouble), 14), (int) normalizer);
        }

        // Normalizer is cast to int here, which holds powers of ten up to 10^9.
        return new int[]{c.castToInt(aJ.truncate(valDouble), 14), (int) normalizer};
    }

    /**
     * Writes a float as a numerator/denominator pair at the resolved offset, only when
     * internalPoint is true. 0.75 is stored as 3 followed by 4.
     */
    private void writeFloat(float value, boolean internalPoint, byte[] offsetBase, long size)
    {
        if (internalPoint)
        {
            long position = c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10);
            long len = c.convertToLong(size, 10);
            writeAdjustedLong(getPrimaryStream(), position, len);
            byte[] tempbytes = new byte[(int) c.castToLong(size, 10)];
            l<byte[]> bytes = new l<byte[]>();
            // Always two ints: the reduced numerator and the denominator from toFraction.
            int[] frac = toFraction(value);
            for (int val : frac)
            {
                bytes.addItem(n.getBytes(val));
            }

            // Each half gets a fixed 4-byte slot; a shorter conversion leaves trailing zeros in
            // that slot.
            byte[] numer = new byte[4];
            byte[] denom = new byte[4];

            for (int i = 0; i < bytes.get_Item(0).length; i++)
            {
                numer[i] = bytes.get_Item(0)[i];
            }

            for (int i = 0; i < bytes.get_Item(1).length; i++)
            {
                denom[i] = bytes.get_Item(1)[i];
            }

            // The block written is 8 bytes, numerator then denominator, whatever size was passed.
            byte[] combined = new byte[numer.length + denom.length];

            System.arraycopy(numer, 0, combined, 0, numer.length);
            System.arraycopy(denom, 0, combined, numer.length, denom.length);

            writeAdjustedBytes(getPrimaryStream(), c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10), combined);
        }
    }

    /**
     * Writes each double as a fraction pair, the pairs back to back, at the resolved offset, only
     * when internalPoint is true.
     */
    private void writeDoubleArray(double[] value, boolean internalPoint, byte[] offsetBase, long size)
    {
        if (internalPoint)
        {
            long position = c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10);
            long len = c.convertToLong(size, 10);
            writeAdjustedLong(getPrimaryStream(), position, len);
            byte[] tempbytes = new byte[(int) c.castToLong(size, 10)];
            l<byte[]> numers = new l<byte[]>();
            for (double val : value)
            {
                // Each double is narrowed to float first, so precision beyond float is lost before
                // the fraction is formed.
                int[] frac = toFraction((float) val);
                // Two ints per element: {0.5, 2.0} becomes 1, 2, 2, 1, and size must cover the
                // bytes of all four.
                for (int k : frac)
                {
                    numers.addItem(n.getBytes(k));
                }
            }
            l<Byte> bs = new l<Byte>();
            Iterator enumValBS = numers.getEnumerator();
            try
            {
                while (enumValBS.hasNext())
                {
                    byte[] iterValBS = (byte[]) enumValBS.next();
                    for (int iterBS = 0; iterBS < iterValBS.length; iterBS++)
                    {
                        bs.addItem(iterValBS[iterBS]);
                    }
                }
            }
            finally
            {
                if (c.isInstance(enumValBS, R.class))
                {
                    ((R) enumValBS).dispose();
                }
            }
            // Bytes past the flattened data stay zero up to size.
            for (int iterArray = 0; iterArray < bs.size(); iterArray++)
            {
                tempbytes[iterArray] = bs.get_Item(iterArray);
            }
            writeAdjustedBytes(getPrimaryStream(), c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10), tempbytes);
        }
    }

    /**
     * Writes the first size bytes of the converted long at the given position; size must not
     * exceed the length of that converted array.
     */
    private void writeLong(long position, long value, long size)
    {
        long len = c.convertToLong(size, 10);

        writeAdjustedLong(getPrimaryStream(), position, len);
        byte[] tempbytes = new byte[(int) c.castToLong(size, 10)];
        byte[] bytes = n.getBytes(value);
        // For size 4, only the first four converted bytes are kept, and the rest are dropped.
        for (int i = 0; i < c.castToLong(size, 10); i++)
        {
            tempbytes[i] = bytes[i];
        }
        writeAdjustedBytes(getPrimaryStream(), position, tempbytes);
    }

    /**
     * Writes the encoded string at the resolved offset, only when internalPoint is true. Short
     * encodings are padded to size. Longer ones are written in full, and the change is recorded.
     */
    private void writeString(String str, boolean internalPoint, byte[] offsetBase, long size, long checkOffset)
    {
        if (internalPoint)
        {
            // Encoded with r.cIF(), so the byte length can differ from the character count.
            byte[] buffer = r.cIF().getBytes(str);

            // Pads with zero bytes up to size. An empty string with size 8 writes 8 zero bytes,
            // and no shift follows.
            if (buffer.length < c.castToLong(size, 10))
            {
                byte[] newBuffer = r.cIF().getBytes(str);

                buffer = new byte[(int) size];
                for (int i = 0; i < newBuffer.length; i++)
                {
                    buffer[i] = newBuffer[i];
                }
            }

            byte[] newBuffer2 = new byte[buffer.length];
            for (int i = 0; i < newBuffer2.length; i++)
            {
                newBuffer2[i] = buffer[i];
            }
            buffer = newBuffer2;

            // The length passed to writeAdjustedLong is the old slot size, even when the buffer is
            // longer.
            writeAdjustedLong(getPrimaryStream(), c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10), c.convertToLong(size, 10));
            writeAdjustedBytes(getPrimaryStream(), c.convertToLong(OffsetResolver.resolve(offsetBase, getDataReader()), 10), buffer);

            // The string length changed: update the stored count and shift the following offsets
            if (buffer.length - c.convertToLong(size, 10) != 0)
            {
                // This branch only runs when the encoding is longer than size, since shorter
                // encodings were padded. The new byte length is written as a 4-byte value at
                // checkOffset.
                writeAdjustedLong(getPrimaryStream(), c.convertToLong(checkOffset, 10), 4);
                byte[] tempbytes = n.getBytes(buffer.length);
                writeAdjustedBytes(getPrimaryStream(), c.convertToLong(checkOffset, 10), tempbytes);
                // Registers the growth: with size 8 and a 12-byte encoding, the count becomes 12
                // and the shift is +4.
                addOffsetShift(OffsetResolver.resolve(offsetBase, getDataReader()), buffer.length - c.convertToLong(size, 10));
            }
        }
    }

    /**
     * Bytes taken up by numberOfElements values of a numeric type code; codes not listed give 0.
     */
    private long elementSize(int dataType, long numberOfElements)
    {
        long result = 0;
        switch (dataType)
        {
            // Codes 1, 2, 6 and 7 take 1 byte each: 5 elements take 5 bytes.
            case 7:
            case 6:
            case 2:
            case 1:
                result = 1 * c.castToLong(numberOfElements, 10);
                break;

            // Codes 3 and 8 take 2 bytes each: 5 elements take 10 bytes.
            case 8:
            case 3:
                result = 2 * c.castToLong(numberOfElements, 10);
                break;

            // Codes 4, 9, 11 and 13 take 4 bytes each.
            case 13:
            case 11:
            case 9:
            case 4:
                result = 4 * c.castToLong(numberOfElements, 10);
                break;

            // Codes 5, 10 and 12 take 8 bytes each, so even one element exceeds 4 bytes.
            case 12:
            case 10:
            case 5:
                result = 8 * c.castToLong(numberOfElements, 10);
                break;
        }
        return result;
    }

    // True when the value does not fit into the 4-byte entry field.
    private boolean needsOffset(int dataType, long numberOfElements)
    {
        // Type 3 with 2 elements is 4 bytes, which fits, so this returns false; 3 elements make 6
        // bytes and return true. An unknown code gives 0 and never needs an offset.
        return c.castToLong(elementSize(dataType, numberOfElements), 10) > 4;
    }
}
