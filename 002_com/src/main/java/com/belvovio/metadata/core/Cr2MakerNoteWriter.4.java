/*
 * Writes values from in-memory Canon maker-note and IFD packages back into a CR2 file image. The
 * fixed-layout blocks (AF micro-adjustment, AF info, white balance, log info) seek the primary
 * stream to a block offset and write one field per index value at a fixed stride from the block
 * start. The GPS and interoperability IFDs are handled differently: entries are re-read from the
 * secondary stream at the given offset, while the primary stream is positioned at the adjusted
 * offset. Each entry's tag ID then chooses which package value is written back. A null package
 * skips its block entirely, so callers can pass whatever the reader produced without checking
 * first.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

/**
 * Relies on Cr2ReaderBase for the primary and secondary streams, the data reader, and helpers such
 * as writeValue, writeTagValue, needsOffset and elementSize; every method here is private and
 * driven by that shared stream state.
 */
class Cr2MakerNoteWriter extends Cr2ReaderBase {

    /**
     * Writes the AF micro-adjustment block as 4-byte slots starting at offset, one slot per
     * Cr2AFMicroAdjIndex value, in the order the enumerator yields them.
     */
    private void writeAFMicroAdjustment(int offset, Cr2AFMicroAdjPackage cafmap) {
        // A missing package leaves the stream position untouched and writes nothing.
        if (cafmap == null) {
            return;
        }
        getPrimaryStream().setPosition(offset);
        // The block start is read back from the stream after seeking, and every slot position is
        // computed from it rather than from the moving stream position.
        long posTiffOffset = getPrimaryStream().getPosition();
        // Slot placement follows enumeration order, not the numeric index value, so inserting an
        // index value shifts every later slot by 4 bytes.
        Iterator iterator = Cr2AFMicroAdjIndex.getValues(c.typeOf(Cr2AFMicroAdjIndex.class)).getEnumerator();
        while (iterator.hasNext()) {
            int i = (int) ((Long) iterator.next()).longValue();
            long posTiff = posTiffOffset;
            switch (i) {
                case 1:
                    writeValue(cafmap.getAFMicroAdjMode(), posTiff);
                    break;
                case 2:
                    writeValue(cafmap.getAFMicroAdjValue(), posTiff);
                    break;
                default:
                    // Index values without a named getter fall back to the package item keyed by
                    // the converted index; that item must be a RawSLongTag, otherwise the cast
                    // throws ClassCastException, and a missing item throws NullPointerException on
                    // getTagValue.
                    writeValue(((RawSLongTag) cafmap.get_Item(c.convertToLong(Integer.valueOf(i), 9))).getTagValue(), posTiff);
                    break;
            }
            // The stride is 4 per index value whichever branch ran; with offset 100 the slots are
            // written at 100, 104, 108 and so on.
            posTiffOffset += 4;
        }
    }

    /**
     * Writes the second-generation AF info block as consecutive 2-byte slots from offset, mapping
     * each Cr2AFInfo2Index value 0 to 14 to one package getter.
     */
    private void writeAFInfo2(int offset, Cr2AFInfo2Package cafip) {
        if (cafip == null) {
            return;
        }
        getPrimaryStream().setPosition(offset);
        long posTiffOffset = getPrimaryStream().getPosition();
        Iterator iterator = Cr2AFInfo2Index.getValues(c.typeOf(Cr2AFInfo2Index.class)).getEnumerator();
        while (iterator.hasNext()) {
            long i = (Long) iterator.next();
            long posTiff = posTiffOffset;
            // The long index is narrowed to int for the switch; index values outside 0 to 14 match
            // no case and write nothing, but they still consume a slot.
            switch ((int) i) {
                case 0:
                    writeValue(cafip.getAFInfoSize(), posTiff);
                    break;
                case 1:
                    writeValue(cafip.getAFAreaMode(), posTiff);
                    break;
                case 2:
                    writeValue(cafip.getNumAFPoints(), posTiff);
                    break;
                case 3:
                    writeValue(cafip.getValidAFPoints(), posTiff);
                    break;
                case 4:
                    writeValue(cafip.getCanonImageWidth(), posTiff);
                    break;
                case 5:
                    writeValue(cafip.getCanonImageHeight(), posTiff);
                    break;
                case 6:
                    writeValue(cafip.getAFImageWidth(), posTiff);
                    break;
                case 7:
                    writeValue(cafip.getAFImageHeight(), posTiff);
                    break;
                case 8:
                    writeValue(cafip.getAFAreaWidths(), posTiff);
                    break;
                case 9:
                    writeValue(cafip.getAFAreaHeights(), posTiff);
                    break;
                case 10:
                    writeValue(cafip.getAFAreaXPositions(), posTiff);
                    break;
                case 11:
                    writeValue(cafip.getAFAreaYPositions(), posTiff);
                    break;
                case 12:
                    writeValue(cafip.getAFPointsInFocus(), posTiff);
                    break;
                case 13:
                    writeValue(cafip.getAFPointsSelected(), posTiff);
                    break;
                case 14:
                    writeValue(cafip.getPrimaryAFPoint(), posTiff);
                    break;
            }
            // Slot k of the enumeration lands at start + 2k; with offset 300, NumAFPoints (third
            // value) is written at 304 if the enumerator yields 0, 1, 2 first.
            posTiffOffset += 2;
        }
    }

    /**
     * Writes the white-balance block: one leading raw value, then a 16-byte stride per
     * Cr2WBInfoIndex value, where the named GRBG level sets are matched by their index value.
     */
    private void writeWhiteBalanceInfo(int offset, Cr2WBInfoPackage cwbip) {
        if (cwbip == null) {
            return;
        }
        getPrimaryStream().setPosition(offset);
        long posTiffOfset = getPrimaryStream().getPosition();
        // Item 0 of the package is written first at the block start and must be a RawSLongTag; it
        // sits outside the per-index loop.
        writeValue(((RawSLongTag) cwbip.get_Item(0L)).getTagValue(), posTiffOfset);
        // The loop region begins 8 bytes after the block start, so with offset 200 the first index
        // value writes at 208, the second at 224.
        posTiffOfset += 8;
        // As in the other blocks, position depends on enumeration order, not on the index values
        // 2, 10, 18 and so on used by the switch.
        Iterator iterator = Cr2WBInfoIndex.getValues(c.typeOf(Cr2WBInfoIndex.class)).getEnumerator();
        while (iterator.hasNext()) {
            int i = (int) ((Long) iterator.next()).longValue();
            switch (i) {
                case 2:
                    writeValue(cwbip.getWB_GRBGLevelsAuto(), posTiffOfset);
                    break;
                case 10:
                    writeValue(cwbip.getWB_GRBGLevelsDaylight(), posTiffOfset);
                    break;
                case 18:
                    writeValue(cwbip.getWB_GRBGLevelsCloudy(), posTiffOfset);
                    break;
                case 26:
                    writeValue(cwbip.getWB_GRBGLevelsTungsten(), posTiffOfset);
                    break;
                case 34:
                    writeValue(cwbip.getWB_GRBGLevelsFluorescent(), posTiffOfset);
                    break;
                case 42:
                    writeValue(cwbip.getWB_GRBGLevelsFluorHigh(), posTiffOfset);
                    break;
                case 50:
                    writeValue(cwbip.getWB_GRBGLevelsFlash(), posTiffOfset);
                    break;
                case 58:
                    writeValue(cwbip.getWB_GRBGLevelsUnderwater(), posTiffOfset);
                    break;
                case 66:
                    writeValue(cwbip.getWB_GRBGLevelsCustom1(), posTiffOfset);
                    break;
                case 74:
                    writeValue(cwbip.getWB_GRBGLevelsCustom2(), posTiffOfset);
                    break;
                default:
                    // Index values without a named GRBG getter write the package item keyed by the
                    // converted index, which must be a RawSLongTag and present.
                    writeValue(((RawSLongTag) cwbip.get_Item(c.convertToLong(Integer.valueOf(i), 9))).getTagValue(), posTiffOfset);
                    break;
            }
            // Advances 16 bytes after every index value, including those handled by the default
            // branch.
            posTiffOfset += 16;
        }
    }

    /**
     * Writes the log-info block as 4-byte slots from offset, one per Cr2LogInfoIndex value,
     * filling only the slots that have a named getter.
     */
    private void writeLogInfo(int offset, Cr2LogInfoPackage clip) {
        if (clip == null) {
            return;
        }
        getPrimaryStream().setPosition(offset);
        long posTiffOfset = getPrimaryStream().getPosition();
        Iterator iterator = Cr2LogInfoIndex.getValues(c.typeOf(Cr2LogInfoIndex.class)).getEnumerator();
        while (iterator.hasNext()) {
            long i = (Long) iterator.next();
            // Index values 0 to 3 and 5, if enumerated, match no case and leave their slot's bytes
            // as they were while still advancing the position.
            switch ((int) i) {
                case 4:
                    writeValue(clip.getCompressionFormat(), posTiffOfset);
                    break;
                case 6:
                    writeValue(clip.getSharpness(), posTiffOfset);
                    break;
                case 7:
                    writeValue(clip.getSaturation(), posTiffOfset);
                    break;
                case 8:
                    writeValue(clip.getColorTone(), posTiffOfset);
                    break;
                case 9:
                    writeValue(clip.getColorSpace2(), posTiffOfset);
                    break;
                case 10:
                    writeValue(clip.getColorMatrix(), posTiffOfset);
                    break;
                case 11:
                    writeValue(clip.getCanonLogVersion(), posTiffOfset);
                    break;
            }
            // With offset 400, the fifth enumerated value writes at 416; slots are fixed at start
            // + 4 × enumeration position.
            posTiffOfset += 4;
        }
    }

    /**
     * Produces the same 2-byte-per-index AF info 2 layout as writeAFInfo2, advancing a single
     * position variable directly instead of copying it per iteration.
     */
    private void writeAFInfo2Variant(int offset, Cr2AFInfo2Package cafip) {
        if (cafip == null) {
            return;
        }
        getPrimaryStream().setPosition(offset);
        long posTiffOfset = getPrimaryStream().getPosition();
        Iterator iterator = Cr2AFInfo2Index.getValues(c.typeOf(Cr2AFInfo2Index.class)).getEnumerator();
        while (iterator.hasNext()) {
            long i = (Long) iterator.next();
            switch ((int) i) {
                case 0:
                    writeValue(cafip.getAFInfoSize(), posTiffOfset);
                    break;
                case 1:
                    writeValue(cafip.getAFAreaMode(), posTiffOfset);
                    break;
                case 2:
                    writeValue(cafip.getNumAFPoints(), posTiffOfset);
                    break;
                case 3:
                    writeValue(cafip.getValidAFPoints(), posTiffOfset);
                    break;
                case 4:
                    writeValue(cafip.getCanonImageWidth(), posTiffOfset);
                    break;
                case 5:
                    writeValue(cafip.getCanonImageHeight(), posTiffOfset);
                    break;
                case 6:
                    writeValue(cafip.getAFImageWidth(), posTiffOfset);
                    break;
                case 7:
                    writeValue(cafip.getAFImageHeight(), posTiffOfset);
                    break;
                case 8:
                    writeValue(cafip.getAFAreaWidths(), posTiffOfset);
                    break;
                case 9:
                    writeValue(cafip.getAFAreaHeights(), posTiffOfset);
                    break;
                case 10:
                    writeValue(cafip.getAFAreaXPositions(), posTiffOfset);
                    break;
                case 11:
                    writeValue(cafip.getAFAreaYPositions(), posTiffOfset);
                    break;
                case 12:
                    writeValue(cafip.getAFPointsInFocus(), posTiffOfset);
                    break;
                case 13:
                    writeValue(cafip.getAFPointsSelected(), posTiffOfset);
                    break;
                case 14:
                    writeValue(cafip.getPrimaryAFPoint(), posTiffOfset);
                    break;
            }
            // Each index value consumes exactly 2 bytes, so the block's written span is 2 × the
            // number of enumerated Cr2AFInfo2Index values.
            posTiffOfset += 2;
        }
    }

    /**
     * Writes the older AF info block as 2-byte slots from offset, using Cr2AFInfoIndex, whose
     * value 11 maps to the AF-info-specific primary point and 12 to the general primary point.
     */
    private void writeAFInfo(int offset, Cr2AFInfoPackage cafip) {
        if (cafip == null) {
            return;
        }
        getPrimaryStream().setPosition(offset);
        long posTiffOfset = getPrimaryStream().getPosition();
        Iterator iterator = Cr2AFInfoIndex.getValues(c.typeOf(Cr2AFInfoIndex.class)).getEnumerator();
        while (iterator.hasNext()) {
            long i = (Long) iterator.next();
            // Index values 0 to 12 each select one getter; any other value leaves its 2-byte slot
            // untouched but still advances.
            switch ((int) i) {
                case 0:
                    writeValue(cafip.getNumAFPoints(), posTiffOfset);
                    break;
                case 1:
                    writeValue(cafip.getValidAFPoints(), posTiffOfset);
                    break;
                case 2:
                    writeValue(cafip.getCanonImageWidth(), posTiffOfset);
                    break;
                case 3:
                    writeValue(cafip.getCanonImageHeight(), posTiffOfset);
                    break;
                case 4:
                    writeValue(cafip.getAFImageWidth(), posTiffOfset);
                    break;
                case 5:
                    writeValue(cafip.getAFImageHeight(), posTiffOfset);
                    break;
                case 6:
                    writeValue(cafip.getAFAreaWidth(), posTiffOfset);
                    break;
                case 7:
                    writeValue(cafip.getAFAreaHeight(), posTiffOfset);
                    break;
                case 8:
                    writeValue(cafip.getAFAreaXPositions(), posTiffOfset);
                    break;
                case 9:
                    writeValue(cafip.getAFAreaYPositions(), posTiffOfset);
                    break;
                case 10:
                    writeValue(cafip.getAFPointsInFocus(), posTiffOfset);
                    break;
                case 11:
                    writeValue(cafip.getPrimaryAFPointAFInfo(), posTiffOfset);
                    break;
                case 12:
                    writeValue(cafip.getPrimaryAFPoint(), posTiffOfset);
                    break;
            }
            // Slot k of the enumeration is written at start + 2k, matching the 2-byte stride of
            // writeAFInfo2.
            posTiffOfset += 2;
        }
    }

    /**
     * Rewrites GPS IFD entries: the secondary stream supplies the entry structure at offset, while
     * the primary stream is positioned at the adjusted offset for writing.
     */
    private void writeGpsIfd(int offset, GpsIfdPackage gip) {
        if (gip == null) {
            return;
        }
        // Both streams must be positioned before the entry count is read, because writeGpsEntry
        // reads entries sequentially from the secondary stream's current position.
        getSecondaryStream().setPosition(offset);
        getPrimaryStream().setPosition(adjustOffset(offset));
        // The entry count is the 2-byte field at the IFD start; a count of zero writes nothing
        // beyond positioning the streams.
        int numberOfEntries = c.convertToInt(getDataReader().readInt(getSecondaryStream(), 2), 8);
        // Each call consumes one entry from the secondary stream, so the loop relies on
        // writeGpsEntry always reading the full entry even for unknown tags.
        for (int i = 0; i < numberOfEntries; i++) {
            writeGpsEntry(gip);
        }
    }

    /**
     * Reads one TIFF IFD entry (tag ID, type, count, value-or-offset field) from the secondary
     * stream and writes the matching GPS package value through writeTagValue.
     */
    private void writeGpsEntry(GpsIfdPackage gip) {
        long tagID = c.convertToLong(getDataReader().readInt(getSecondaryStream(), 2), 8);
        int tiffDataType = getDataReader().readInt(getSecondaryStream(), 2);
        // Captured after the tag ID and type are read, so this is the position of the count field;
        // it is passed to writeTagValue as the last argument.
        long posTagOffset = getSecondaryStream().getPosition();
        long numberOfValues = getDataReader().readLong(getSecondaryStream(), 4);
        // Position of the 4-byte value-or-offset field, used as the target for inline values and
        // for the offset rewrite below.
        long posTagValueOrOffset = getSecondaryStream().getPosition();
        // The raw 4 bytes are kept because they hold either the value itself or an offset to it,
        // depending on needsOffset.
        byte[] value = getDataReader().readBytes(getSecondaryStream(), 4);
        // When the data does not fit inline, the value field holds an offset, so it is rewritten
        // in the primary stream through the adjusted-write helpers before the tag value is
        // written.
        if (needsOffset(tiffDataType, numberOfValues)) {
            writeAdjustedLong(getPrimaryStream(), posTagValueOrOffset, 4L);
            writeAdjustedBytes(getPrimaryStream(), posTagValueOrOffset, encodeAdjustedLength(value));
        }
        // Tag IDs 0 to 31 map to the GPS package getters; any other tag writes nothing, and the
        // secondary stream has already moved past the entry, so the next entry stays aligned.
        switch ((int) tagID) {
            case 0:
                // needsOffset and elementSize are evaluated again with the same type and count, so
                // each case gets the same decision as the offset rewrite above.
                writeTagValue(gip.getGPSVersionID(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 1:
                writeTagValue(gip.getGPSLatitudeRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 2:
                writeTagValue(gip.getGPSLatitude(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 3:
                writeTagValue(gip.getGPSLongitudeRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 4:
                writeTagValue(gip.getGPSLongitude(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 5:
                writeTagValue(gip.getGPSAltitudeRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 6:
                writeTagValue(gip.getGPSAltitude(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 7:
                writeTagValue(gip.getGPSTimeStamp(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 8:
                writeTagValue(gip.getGPSSatellites(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 9:
                writeTagValue(gip.getGPSStatus(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 10:
                writeTagValue(gip.getGPSMeasureMode(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 11:
                writeTagValue(gip.getGPSDOP(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 12:
                writeTagValue(gip.getGPSSpeedRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 13:
                writeTagValue(gip.getGPSSpeed(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 14:
                writeTagValue(gip.getGPSTrackRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 15:
                writeTagValue(gip.getGPSTrack(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 16:
                writeTagValue(gip.getGPSImgDirectionRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 17:
                writeTagValue(gip.getGPSImgDirection(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 18:
                writeTagValue(gip.getGPSMapDatum(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 19:
                writeTagValue(gip.getGPSDestLatitudeRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 20:
                writeTagValue(gip.getGPSDestLatitude(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 21:
                writeTagValue(gip.getGPSDestLongitudeRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 22:
                writeTagValue(gip.getGPSDestLongitude(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 23:
                writeTagValue(gip.getGPSDestBearingRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 24:
                writeTagValue(gip.getGPSDestBearing(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 25:
                writeTagValue(gip.getGPSDestDistanceRef(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 26:
                writeTagValue(gip.getGPSDestDistance(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 27:
                writeTagValue(gip.getGPSProcessingMethod(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 28:
                writeTagValue(gip.getGPSAreaInformation(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 29:
                writeTagValue(gip.getGPSDateStamp(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 30:
                writeTagValue(gip.getGPSDifferential(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 31:
                writeTagValue(gip.getGPSHPositioningError(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
        }
    }

    /**
     * Rewrites interoperability IFD entries with the same two-stream scheme as writeGpsIfd:
     * structure is read from the secondary stream, and writes go to the primary stream at the
     * adjusted offset.
     */
    private void writeInteroperabilityIfd(int offset, InteroperabilityIFDPointerPackage iifdpp) {
        if (iifdpp == null) {
            return;
        }
        getSecondaryStream().setPosition(offset);
        getPrimaryStream().setPosition(adjustOffset(offset));
        // The 2-byte entry count drives the loop; each iteration must consume exactly one entry to
        // keep the secondary stream aligned.
        int numberOfEntries = c.convertToInt(getDataReader().readInt(getSecondaryStream(), 2), 8);
        for (int i = 0; i < numberOfEntries; i++) {
            writeInteroperabilityEntry(iifdpp);
        }
    }

    /**
     * Reads one IFD entry in the same field order as writeGpsEntry and writes back only the
     * interop index and interop version tags.
     */
    private void writeInteroperabilityEntry(InteroperabilityIFDPointerPackage iifdpp) {
        long tagID = c.convertToLong(getDataReader().readInt(getSecondaryStream(), 2), 8);
        int tiffDataType = getDataReader().readInt(getSecondaryStream(), 2);
        // Position of the count field, captured between reading the type and the count, and handed
        // to writeTagValue.
        long posTagOffset = getSecondaryStream().getPosition();
        long numberOfValues = getDataReader().readLong(getSecondaryStream(), 4);
        long posTagValueOrOffset = getSecondaryStream().getPosition();
        byte[] value = getDataReader().readBytes(getSecondaryStream(), 4);
        // Out-of-line data has its offset field rewritten in the primary stream before the value
        // itself is written, whatever the tag ID.
        if (needsOffset(tiffDataType, numberOfValues)) {
            writeAdjustedLong(getPrimaryStream(), posTagValueOrOffset, 4L);
            writeAdjustedBytes(getPrimaryStream(), posTagValueOrOffset, encodeAdjustedLength(value));
        }
        // Only tag IDs 1 and 2 are written back; entries with other tags are read and skipped.
        switch ((int) tagID) {
            case 1:
                writeTagValue(iifdpp.getTagInteropIndex(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
            case 2:
                writeTagValue(iifdpp.getTagInteropVersion(), posTagValueOrOffset, needsOffset(tiffDataType, numberOfValues), value, elementSize(tiffDataType, numberOfValues), c.convertToLong(Long.valueOf(posTagOffset), 11));
                break;
        }
    }
}
