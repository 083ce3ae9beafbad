/*
 * Rewrites one EXIF directory entry at a time. readTag reads the entry's tag id, type, count and
 * value field from the secondary stream. It then writes to the primary stream at the value field's
 * position, taken from the secondary stream, so the two streams are treated as sharing the same
 * layout. When needsOffset reports true for the entry's type and count, that position is first
 * rewritten through writeAdjustedLong and writeAdjustedBytes. A switch on the tag id then picks
 * the matching RawExifTagPackage getter and hands its result to writeValue with the entry's
 * positions, offset flag, raw value bytes and element size.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Works entirely through getPrimaryStream, getSecondaryStream, getDataReader and the adjust and
 * write helpers it calls but does not declare in this code; readTag keeps its per-entry state in
 * local variables.
 */
class Cr2MakerNoteWriter extends Cr2ReaderBase {

    /**
     * Expects the secondary stream to sit at the start of an entry. The reads use widths 2, 2, 4
     * and 4, the 12-byte layout of a TIFF directory entry, so repeated calls step through
     * consecutive entries whatever the tag id is. A null exifTag throws only when the tag id
     * matches a case, because only those branches call a getter.
     */
    private void readTag(RawExifTagPackage exifTag) {
        // The tag id is the first field of the entry; the switch below matches the result of
        // c.toUInt32 on the 2-byte read.
        long tag = c.toUInt32(getDataReader().h(getSecondaryStream(), 2), 8);
        // Type code of the entry; together with length it feeds needsOffset and elementSize.
        int type = getDataReader().h(getSecondaryStream(), 2);
        // Taken after the type read and before the count read, so postion marks the count field;
        // every writeValue call below receives c.toUInt32(postion, 11) as its last argument.
        long postion = getSecondaryStream().getPosition();
        // Count field, read with width 4; only its combination with type is used, through
        // needsOffset and elementSize.
        long length = getDataReader().d(getSecondaryStream(), 4);
        // Position of the 4-byte value field, directly after the count; both the adjusted writes
        // and every writeValue call target this position.
        long postionValue = getSecondaryStream().getPosition();
        // Raw value field bytes, kept for encodeAdjustedLength and writeValue; this read finishes
        // the 2+2+4+4 bytes of the entry.
        byte[] value = getDataReader().b(getSecondaryStream(), 4);
        // This check runs before the switch, so the rewrite happens for any entry whose type and
        // count make needsOffset true, including tag ids the switch then ignores.
        if (needsOffset(type, length)) {
            // Writes into the primary stream at a position read from the secondary stream; 4L here
            // equals the width the value field was read with.
            writeAdjustedLong(getPrimaryStream(), postionValue, 4L);
            // Same postionValue as the previous write, so these bytes, derived by
            // encodeAdjustedLength from the original value field, go after the writeAdjustedLong
            // call.
            writeAdjustedBytes(getPrimaryStream(), postionValue, encodeAdjustedLength(value));
        }

        // write the package's value for each known EXIF tag id
        switch ((int) tag) {
            // Ids 40960 to 40963 carry FlashpixVersion, ColorSpace and the two pixel dimensions.
            // Each branch differs only in the getter, and the element size comes from
            // elementSize(type, length), not a fixed width.
            case 40960:
                writeValue(exifTag.getFlashpixVersion(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 40961:
                writeValue(exifTag.getColorSpace(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 40962:
                writeValue(exifTag.getPixelXDimension(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 40963:
                writeValue(exifTag.getPixelYDimension(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 34852 and 34856 hold spectral sensitivity and OECF data; as in most branches, the
            // getter's result goes to writeValue unchanged.
            case 34852:
                writeValue(exifTag.getSpectralSensitivity(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34856:
                writeValue(exifTag.getOECF(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // SpatialFrequencyResponse and Gamma follow the same generic path as the cases above.
            case 41484:
                writeValue(exifTag.getSpatialFrequencyResponse(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42240:
                writeValue(exifTag.getGamma(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // ComponentsConfiguration, id 37121, is also written without adjustment.
            case 37121:
                writeValue(exifTag.getComponentsConfiguration(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // MakerNote is one of only two branches that run the getter's result through
            // adjustOffset and pass a fixed element size of 4L instead of elementSize(type,
            // length); the other is the interoperability pointer at 40965.
            case 37500:
                writeValue(adjustOffset(exifTag.getMakerNote()), postionValue, needsOffset(type, length), value, 4L, c.toUInt32(postion, 11));
                break;
            // UserComment and RelatedSoundFile are written through the generic call, sized by type
            // and count.
            case 37510:
                writeValue(exifTag.getUserComment(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 40964:
                writeValue(exifTag.getRelatedSoundFile(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 36867 and 36868 are the original and digitized date-time tags. Their sub-second
            // parts, 37520 to 37522, follow, and the matching time-zone offsets, 36880 to 36882,
            // sit near the end, all through the same generic call.
            case 36867:
                writeValue(exifTag.getDateTimeOriginal(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 36868:
                writeValue(exifTag.getDateTimeDigitized(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37520:
                writeValue(exifTag.getSubSecTime(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37521:
                writeValue(exifTag.getSubSecTimeOriginal(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37522:
                writeValue(exifTag.getSubSecTimeDigitized(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // ImageUniqueID comes first, then the owner, lens and body serial tags, 42032 to
            // 42037. The labels are not in numeric order (42033 comes after 42037), which has no
            // effect because only the matching label runs.
            case 42016:
                writeValue(exifTag.getImageUniqueID(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42032:
                writeValue(exifTag.getCameraOwnerName(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42034:
                writeValue(exifTag.getLensSpecification(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42035:
                writeValue(exifTag.getLensMake(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42036:
                writeValue(exifTag.getLensModel(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42037:
                writeValue(exifTag.getLensSerialNumber(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42033:
                writeValue(exifTag.getBodySerialNumber(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // DeviceSettingDescription, 41995, sits apart from its neighbours 41994 and 41996
            // further down.
            case 41995:
                writeValue(exifTag.getDeviceSettingDescription(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 34864 to 34869 form the sensitivity family. ISO speed and its two latitude values
            // are here; sensitivity type, standard output sensitivity and recommended exposure
            // index follow a few cases down.
            case 34867:
                writeValue(exifTag.getISOSpeed(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34868:
                writeValue(exifTag.getISOSpeedLatitudeyyy(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34869:
                writeValue(exifTag.getISOSpeedLatitudezzz(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // ExposureTime and FNumber are written through the generic path like the rest.
            case 33434:
                writeValue(exifTag.getExposureTime(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 33437:
                writeValue(exifTag.getFNumber(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34864:
                writeValue(exifTag.getSensitivityType(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34865:
                writeValue(exifTag.getStandardOutputSensitivity(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34866:
                writeValue(exifTag.getRecommendedExposureIndex(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // Interoperability IFD pointer: as with MakerNote, the value passes through
            // adjustOffset and is written with element size 4L, because in the EXIF layout this
            // tag's value locates another directory rather than holding data.
            case 40965:
                writeValue(adjustOffset(exifTag.getInteroperabilityIFDPointer()), postionValue, needsOffset(type, length), value, 4L, c.toUInt32(postion, 11));
                break;
            // ExifVersion, ExposureProgram and PhotographicSensitivity use elementSize(type,
            // length) like the other plain tags.
            case 36864:
                writeValue(exifTag.getExifVersion(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34850:
                writeValue(exifTag.getExposureProgram(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 34855:
                writeValue(exifTag.getPhotographicSensitivity(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 37377 to 37386 cover the shutter, aperture, bias, brightness and maximum aperture
            // values, then subject distance, metering mode, light source, flash and focal length.
            // Brightness, 37379, is listed after bias, 37380, without effect.
            case 37377:
                writeValue(exifTag.getShutterSpeedValue(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37378:
                writeValue(exifTag.getApertureValue(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37380:
                writeValue(exifTag.getExposureBiasValue(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37379:
                writeValue(exifTag.getBrightnessValue(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37381:
                writeValue(exifTag.getMaxApertureValue(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37382:
                writeValue(exifTag.getSubjectDistance(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37383:
                writeValue(exifTag.getMeteringMode(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37384:
                writeValue(exifTag.getLightSource(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37385:
                writeValue(exifTag.getFlash(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37386:
                writeValue(exifTag.getFocalLength(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // SubjectArea, 37396, can span several values, so its size comes from type and count
            // like every non-pointer branch.
            case 37396:
                writeValue(exifTag.getSubjectArea(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 41483 to 41488 hold flash energy and the focal plane resolution with its unit.
            case 41483:
                writeValue(exifTag.getFlashEnergy(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41486:
                writeValue(exifTag.getFocalPlaneXResolution(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41487:
                writeValue(exifTag.getFocalPlaneYResolution(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41488:
                writeValue(exifTag.getFocalPlaneResolutionUnit(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // SubjectLocation, ExposureIndex and SensingMethod follow the same generic call.
            case 41492:
                writeValue(exifTag.getSubjectLocation(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41493:
                writeValue(exifTag.getExposureIndex(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41495:
                writeValue(exifTag.getSensingMethod(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 41728 to 41730 carry file source, scene type and the CFA pattern.
            case 41728:
                writeValue(exifTag.getFileSource(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41729:
                writeValue(exifTag.getSceneType(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41730:
                writeValue(exifTag.getCFAPattern(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 41985 to 41996 run from CustomRendered to SubjectDistanceRange; 41995 is handled
            // earlier in the switch.
            case 41985:
                writeValue(exifTag.getCustomRendered(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41986:
                writeValue(exifTag.getExposureMode(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41987:
                writeValue(exifTag.getWhiteBalance(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41988:
                writeValue(exifTag.getDigitalZoomRatio(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41989:
                writeValue(exifTag.getFocalLengthIn35mmFilm(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41990:
                writeValue(exifTag.getSceneCaptureType(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41991:
                writeValue(exifTag.getGainControl(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41992:
                writeValue(exifTag.getContrast(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41993:
                writeValue(exifTag.getSaturation(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41994:
                writeValue(exifTag.getSharpness(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 41996:
                writeValue(exifTag.getSubjectDistanceRange(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // 37888 to 37893 are the capture-environment tags, from temperature to camera
            // elevation angle.
            case 37888:
                writeValue(exifTag.getTemperature(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37889:
                writeValue(exifTag.getHumidity(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37890:
                writeValue(exifTag.getPressure(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37891:
                writeValue(exifTag.getWaterDepth(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37892:
                writeValue(exifTag.getAcceleration(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 37893:
                writeValue(exifTag.getCameraElevationAngle(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // Time-zone offsets for the general, original and digitized timestamps, 36880 to
            // 36882.
            case 36880:
                writeValue(exifTag.getOffsetTime(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 36881:
                writeValue(exifTag.getOffsetTimeOriginal(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 36882:
                writeValue(exifTag.getOffsetTimeDigitized(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // The composite image tags 42080 to 42082 are listed in descending order, which does
            // not change the result.
            case 42082:
                writeValue(exifTag.getSourceExposureTimesOfCompositeImage(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42081:
                writeValue(exifTag.getSourceImageNumberOfCompositeImage(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            case 42080:
                writeValue(exifTag.getCompositeImage(), postionValue, needsOffset(type, length), value, elementSize(type, length), c.toUInt32(postion, 11));
                break;
            // Any other tag id writes nothing here. The secondary stream has still moved past the
            // entry, and the adjusted writes above may already have run for it.
            default:
                break;
        }
    }
}
