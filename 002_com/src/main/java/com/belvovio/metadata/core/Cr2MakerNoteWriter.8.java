/*
 * Rewrites maker note entries, one per call, from a secondary stream into a primary stream.
 * writeMakerNote reads an entry's tag, format, count and 4-byte value-or-offset field from the
 * secondary stream. It then looks the tag up in a switch and writes the matching value from a
 * Cr2MakerNotePackage into the primary stream at the same field position. The streams, the data
 * reader and the helpers needsOffset, adjustOffset, elementSize, writeValue and the adjusted
 * writers are not declared here and reach this class through Cr2ReaderBase, so the base class
 * holds all of the shared state. Each call consumes one entry's fields from the secondary stream,
 * so calls must follow the entry order with the stream positioned at a tag. writeRawValue
 * separately turns a boxed number, an int or short array, or raw bytes into a byte array and
 * writes a length and those bytes at a given primary offset.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.n;

import java.nio.ByteBuffer;

import static com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32;

/**
 * Declares no fields of its own; every stream position and reader it touches belongs to
 * Cr2ReaderBase, so this class holds no state between calls.
 */
class Cr2MakerNoteWriter extends Cr2ReaderBase 
{
    // Reads one maker note entry from the secondary stream and writes the matching value into the primary stream.
    private void writeMakerNote(Cr2MakerNotePackage cmnp) 
    {
        // The tag only selects a case in the switch below, where it is narrowed to int, so only
        // its low 32 bits decide which case runs.
        long makerNoteTag = castToUInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        // The format is kept raw and is always used together with the count: needsOffset and
        // elementSize both take the pair (format, len).
        int format = getDataReader().readInt(getSecondaryStream(), 2);

        // This is the position of the count field, taken before it is read. Every case passes it
        // on through castToUInt32(primaryLength, 11), so it must be captured before the read on the
        // next line moves the stream.
        long primaryLength = getSecondaryStream().getPosition();
        // len is the entry's count, read as a long; it never reaches writeValue directly, only
        // through needsOffset and elementSize.
        long len = getDataReader().readLong(getSecondaryStream(), 4);

        // offset is the position of the 4-byte value-or-offset field, taken before readBytes
        // advances the stream. The same number is then used as the write position in the primary
        // stream, both for the adjusted writes and for every writeValue call.
        long offset = getSecondaryStream().getPosition();
        // offsetBuffer keeps the field's original four bytes, which feed encodeAdjustedLength
        // below and are handed unchanged to each writeValue call.
        byte[] offsetBuffer = getDataReader().readBytes(getSecondaryStream(), 4);

        // This rewrite happens before the tag is examined, so it runs for every entry whose
        // (format, len) needs an offset, even when the tag has no case in the switch.
        if (needsOffset(format, len)) {
            // Both writes target the same field position: first a 4-wide adjusted long, then the
            // bytes that encodeAdjustedLength builds from the field's original contents.
            writeAdjustedLong(getPrimaryStream(), offset, 4);
            writeAdjustedBytes(getPrimaryStream(), offset, encodeAdjustedLength(offsetBuffer));
        }

        // A tag with no case leaves the switch without a writeValue call. Cases follow two
        // patterns. A getter whose result goes through adjustOffset is written with a fixed
        // element size of 4. Any other value is passed as the getter returns it, with
        // elementSize(format, len). Example: tag 0x000D writes adjustOffset(getCameraInfo()) with
        // size 4, while tag 0x0010 writes getModelID() widened to long with the computed size.
        // needsOffset is re-evaluated in each case with the same inputs as the check above.
        switch ((int) makerNoteTag)
        {
            case 0x0001: writeValue(adjustOffset(cmnp.getCameraSettings()),         offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0002: writeValue(adjustOffset(cmnp.getCr2FocalLength()),         offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0004: writeValue(adjustOffset(cmnp.getCr2ShotInfo()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0005: writeValue(adjustOffset(cmnp.getCr2Panorama()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0006: writeValue(cmnp.getImageType(),                            offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0007: writeValue(cmnp.getFirmwareVersion(),                      offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            // The (long) and (int) casts in these cases choose which writeValue overload runs, so
            // changing a cast changes how the value is serialized, not just its Java type.
            case 0x0008: writeValue((long) cmnp.getFileNumber(),                    offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0009: writeValue(cmnp.getOwnerName(),                            offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x000C: writeValue((long) cmnp.getSerialNumber(),                  offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x000D: writeValue(adjustOffset(cmnp.getCameraInfo()),             offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x000E: writeValue((long) cmnp.getFileLength(),                    offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x000F: writeValue(adjustOffset(cmnp.getCustomFunctions()),        offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0010: writeValue((long)cmnp.getModelID(),                        offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0011: writeValue(adjustOffset(cmnp.getCr2MovieInfo()),           offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0012: writeValue(adjustOffset(cmnp.getCr2AFInfo()),              offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0013: writeValue(cmnp.getThumbnailImageValidArea(),              offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0015: writeValue((long) cmnp.getSerialNumberFormat(),            offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            // SuperMacro, DateStampMode and the later int-cast getters go through the int
            // overload, unlike FileNumber, SerialNumber and the other long-cast values.
            case 0x001A: writeValue((int) cmnp.getSuperMacro(),                     offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x001C: writeValue((int) cmnp.getDateStampMode(),                  offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x001D: writeValue(cmnp.getMyColors(),                             offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0023: writeValue(cmnp.getCategories(),                           offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0024: writeValue(adjustOffset(cmnp.getFaceDetect1()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0025: writeValue(adjustOffset(cmnp.getFaceDetect2()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0026: writeValue(adjustOffset(cmnp.getCr2AFInfo2()),             offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0027: writeValue(cmnp.getContrastInfo(),                         offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0028: writeValue(cmnp.getImageUniqueID(),                        offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0029: writeValue(adjustOffset(cmnp.getCr2WBInfo()),              offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x002F: writeValue(adjustOffset(cmnp.getFaceDetect3()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0035: writeValue(adjustOffset(cmnp.getCr2TimeInfo()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x003C: writeValue(adjustOffset(cmnp.getCr2AFInfo3()),             offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            // 0x083 is the same number as 0x0083, so it sorts between 0x003C and 0x0090. Unlike
            // its structured neighbours it passes a plain long through elementSize, not an
            // adjustOffset result.
            case 0x083:
                    writeValue((long) cmnp.getOriginalDecisionDataOffset(), offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;

            case 0x0090: writeValue(adjustOffset(cmnp.getCr2Functions1D()),         offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0091: writeValue(adjustOffset(cmnp.getCr2PersonalFuncs()),       offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0092: writeValue(adjustOffset(cmnp.getCr2PersonalFuncValues()),  offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0093: writeValue(adjustOffset(cmnp.getCr2FileInfo()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0095: writeValue(cmnp.getLensModel(),                            offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x0096: writeValue(cmnp.getInternalSerialNumber(),                 offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;

            case 0x0098: writeValue(adjustOffset(cmnp.getCr2CropInfo()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x0099: writeValue(adjustOffset(cmnp.getCustomFunctions2()),       offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x009A: writeValue(adjustOffset(cmnp.getCr2AspectInfo()),          offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;

            case 0x00A0: writeValue(adjustOffset(cmnp.getCr2Processing()),          offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x00A9: writeValue(adjustOffset(cmnp.getCr2ColorBalance()),        offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x00AA: writeValue(cmnp.getMeasuredColor(),                        offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x00AE: writeValue((int) cmnp.getColorTemperature(),               offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x00B0: writeValue((int) cmnp.getCanonFlags(),                     offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x00B1: writeValue(adjustOffset(cmnp.getCr2ModifiedInfo()),        offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x00B4: writeValue((int) cmnp.getColorSpace(),                     offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x00B6: writeValue(adjustOffset(cmnp.getPreviewImageInfo()),       offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x00D0: writeValue((long) cmnp.getVRDOffset(),                     offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x00E0: writeValue(adjustOffset(cmnp.getCr2SensorInfo()),          offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;

            // The 0x40xx tags keep the same two patterns. Java rejects duplicate case labels, so
            // each tag value maps to exactly one getter here.
            case 0x4001: writeValue(adjustOffset(cmnp.getColorData1()),             offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4003: writeValue(adjustOffset(cmnp.getCr2ColorInfo()),           offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4008: writeValue(cmnp.getPictureStyleUserDef(),                  offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x4009: writeValue(cmnp.getPictureStylePC(),                       offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x4010: writeValue(cmnp.getCustomPictureStyleFileName(),           offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x4013: writeValue(adjustOffset(cmnp.getCr2AFMicroAdj()),          offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;

            case 0x4015: writeValue(adjustOffset(cmnp.getVignettingCorr()),         offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4016: writeValue(adjustOffset(cmnp.getVignettingCorr2()),        offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4018: writeValue(adjustOffset(cmnp.getCr2LightingOpt()),         offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4019: writeValue(cmnp.getLensInfo(),                             offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x4020: writeValue(cmnp.getAmbienceInfo(),                         offset, needsOffset(format, len), offsetBuffer, elementSize(format, len), castToUInt32(primaryLength, 11)); break;
            case 0x4021: writeValue(adjustOffset(cmnp.getCr2MultiExp()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4025: writeValue(adjustOffset(cmnp.getHDRInfo()),                offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4026: writeValue(adjustOffset(cmnp.getCr2LogInfo()),             offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
            case 0x4028: writeValue(adjustOffset(cmnp.getCr2AFConfig()),            offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;

            // There is no default branch, so after this last case any other tag value is skipped
            // silently, apart from the adjusted write done above.
            case 0x403F: writeValue(adjustOffset(cmnp.getRawBurstModeRoll()),       offset, needsOffset(format, len), offsetBuffer, 4, castToUInt32(primaryLength, 11)); break;
        }
    }

    // Serializes a supported value type and writes its length and bytes at the given offset of the primary stream.
    private void writeRawValue(Object value, long offset) 
    {
        try
        {
            // buffer and length are only left at null and 0 when no type matches, and that path
            // returns before anything is written.
            byte[] buffer = null;
            // size is used only to allocate the array branches, while length is the number passed
            // to writeInt as the written length.
            int size = 0;
            int length = 0;

            // ByteBuffer writes big-endian by default, so (short)0x0102 becomes {0x01, 0x02} and
            // length ends as 2.
            if (value instanceof Short)
            {
                length = 2;
                ByteBuffer byteBuffer = ByteBuffer.allocate(length);
                byteBuffer.putShort((Short)value);
                buffer = byteBuffer.array();
                length = buffer.length;
            }
            else if (value instanceof Integer)
            {
                // The byte layout and the count for an Integer come from n.getBytes, and length
                // becomes however many bytes it returned.
                byte[] buf = n.getBytes((Integer)value);
                buffer = new byte[buf.length];
                // The bytes from n are copied into a new array, so the array that
                // gets written is separate from the one it returned.
                for (int i = 0; i < buf.length; i++) 
                {
                    buffer[i] = buf[i];
                }
                length = buffer.length;
            }
            else if (value instanceof int[])
            {
                // Each int takes 4 bytes, so a 3-element array allocates 12 bytes, filled through
                // an IntBuffer view in big-endian order.
                size = ((int[])value).length * 4;
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                byteBuffer.asIntBuffer().put((int[])value);
                buffer = byteBuffer.array();
            }
            else if (value instanceof short[])
            {
                size = ((short[])value).length * 4;
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                // The ShortBuffer view writes the shorts from index 0 onward in big-endian order.
                byteBuffer.asShortBuffer().put((short[])value);
                buffer = byteBuffer.array();
            }
            else if (value instanceof Float)
            {
                length = 4;
                // A Float is written as its 4 IEEE 754 bytes, big-endian; for 1.0f that is {0x3F,
                // 0x80, 0x00, 0x00}.
                buffer = ByteBuffer.allocate(length).putFloat((float)value).array();
            }
            else if (value instanceof byte[])
            {
                // Unlike the Integer branch, the caller's byte array is written as given with no
                // copy, so later changes to it before the write would show up.
                buffer = (byte[])value;
                length = buffer.length;
            }
            else
            {
                // Any other type, including null, Long and String, returns without writing
                // anything to the primary stream.
                return;
            }

            // The length is written first, then the bytes, both given the same offset argument;
            // where each lands relative to that offset is up to the data reader's writeInt and
            // writeBytes.
            getDataReader().writeInt(getPrimaryStream(), offset, length);
            getDataReader().writeBytes(getPrimaryStream(), offset, buffer);
        }
        catch (RuntimeException ex)
        {
            throw ex;
        } 
    }
}
