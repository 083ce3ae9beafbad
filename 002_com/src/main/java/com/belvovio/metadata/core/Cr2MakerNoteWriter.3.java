/*
 * Writes a set of fixed-layout maker-note records back into the primary stream, with one private
 * writer per record package. Every writer follows the same path. It does nothing for a null
 * package, seeks to the given offset and reads that position back as the base. It then walks the
 * values of the matching index type in the order getValues returns them, writes the package field
 * tied to each value with writeValue at an explicit position, and steps the position by the entry
 * width. The index order therefore fixes the byte layout, and all writers share the primary
 * stream, which each one repositions before writing.
 */
package com.belvovio.metadata.core;
import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Entry offsets are computed inside each writer and handed to writeValue, so a slot's place
 * depends on the base and the number of steps taken before it, not on where the stream stands
 * after a previous write.
 */
class Cr2MakerNoteWriter extends Cr2ReaderBase {
    /**
     * Writes the personal function values record as a row of 2-byte slots starting at
     * target_offset. The n-th index value, counted from zero, goes to target_offset + 2n, so with
     * target_offset 100 the third value lands at 104.
     */
    private void writePersonalFuncValues(int target_offset, Cr2PersonalFuncValuesPackage cpfvp) {
        // The null check guards the seek as well as the writes, so a missing package leaves the
        // stream position unchanged.
        if (cpfvp != null) {
            // Seeking first and reading the position back gives the base as a long; all later
            // offsets are added to this value, not to target_offset.
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            // Index values must come back as Long objects, since each one is cast to Long below.
            // The order getValues yields them in is the order the slots are written.
            Iterator iterator = Cr2PersonalFuncValuesIndex.getValues(c.typeOf(Cr2PersonalFuncValuesIndex.class)).iterator();
            while (iterator.hasNext()) {
                // Narrowing the long to int keeps only its low 32 bits, which is enough for the
                // small tag numbers the switch tests.
                int tag = (int) ((Long) iterator.next()).longValue();
                switch (tag) {
                    case 1:
                        // Tags 1 to 24 each map to one named getter, and the PF numbers in the
                        // getter names do not follow the tags: tag 8 writes getPF8BracketShots
                        // while tag 9 writes getPF19ShootingSpeedLow.
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF1Value(), current_position);
                        break;
                    case 2:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF2Value(), current_position);
                        break;
                    case 3:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF3Value(), current_position);
                        break;
                    case 4:
                        // Tags 4 and 5 take the minimum and maximum of the same PF4 pair, so each
                        // bound gets its own 2-byte slot.
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF4ExposureTimeMin(), current_position);
                        break;
                    case 5:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF4ExposureTimeMax(), current_position);
                        break;
                    case 6:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF5ApertureMin(), current_position);
                        break;
                    case 7:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF5ApertureMax(), current_position);
                        break;
                    case 8:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF8BracketShots(), current_position);
                        break;
                    case 9:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF19ShootingSpeedLow(), current_position);
                        break;
                    case 10:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF19ShootingSpeedHigh(), current_position);
                        break;
                    case 11:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF20MaxContinousShots(), current_position);
                        break;
                    case 12:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF23ShutterButtonTime(), current_position);
                        break;
                    case 13:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF23FELockTime(), current_position);
                        break;
                    case 14:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF23PostReleaseTime(), current_position);
                        break;
                    case 15:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25AEMode(), current_position);
                        break;
                    case 16:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25MeteringMode(), current_position);
                        break;
                    case 17:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25DriveMode(), current_position);
                        break;
                    case 18:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25AFMode(), current_position);
                        break;
                    case 19:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25AFPointSel(), current_position);
                        break;
                    case 20:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25ImageSize(), current_position);
                        break;
                    case 21:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25WBMode(), current_position);
                        break;
                    case 22:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25Parameters(), current_position);
                        break;
                    case 23:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF25ColorMatrix(), current_position);
                        break;
                    case 24:
                        writeValue(((Cr2PersonalFuncValuesPackage) cpfvp).getPF27Value(), current_position);
                        break;
                    default:
                        // Any other index value is fetched from the package by tag through
                        // get_Item and must be a RawShortTag; an entry of another type fails the
                        // cast with ClassCastException, and a null result fails on getTagValue.
                        writeValue(((RawShortTag) ((Cr2PersonalFuncValuesPackage) cpfvp).get_Item(c.castTo(Integer.valueOf(tag), 9))).getTagValue(), current_position);
                        break;
                }
                // The step runs after every value, including the default branch, so each index
                // value owns exactly one 2-byte slot whether or not it has a named getter.
                current_position += 2;
            }
        }
    }

    /**
     * Writes the personal functions record in the same 2-byte slot layout as the value record.
     * Named getters cover tags 1 to 11, 14 to 22 and 24 to 32; tags 12, 13 and 23 have no case and
     * go through the raw default branch instead.
     */
    private void writePersonalFuncs(int target_offset, Cr2PersonalFuncsPackage cpfp) {
        if (cpfp != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            // Cr2PersonalFuncsIndex drives this record: its value order, not the package contents,
            // decides which getter lands in which slot.
            Iterator iterator = Cr2PersonalFuncsIndex.getValues(c.typeOf(Cr2PersonalFuncsIndex.class)).iterator();
            while (iterator.hasNext()) {
                int tag = (int) ((Long) iterator.next()).longValue();
                switch (tag) {
                    case 1:
                        // Here the getter's PF number is one less than the tag, so tag 1 writes
                        // PF0 and tag 32 writes PF31.
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF0CustomFuncRegistration(), current_position);
                        break;
                    case 2:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF1DisableShootingModes(), current_position);
                        break;
                    case 3:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF2DisableMeteringModes(), current_position);
                        break;
                    case 4:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF3ManualExposureMetering(), current_position);
                        break;
                    case 5:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF4ExposureTimeLimits(), current_position);
                        break;
                    case 6:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF5ApertureLimits(), current_position);
                        break;
                    case 7:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF6PresetShootingModes(), current_position);
                        break;
                    case 8:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF7BracketContinuousShoot(), current_position);
                        break;
                    case 9:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF8SetBracketShots(), current_position);
                        break;
                    case 10:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF9ChangeBracketSequence(), current_position);
                        break;
                    case 11:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF10RetainProgramShift(), current_position);
                        break;
                    case 14:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF13DrivePriority(), current_position);
                        break;
                    case 15:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF14DisableFocusSearch(), current_position);
                        break;
                    case 16:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF15DisableAFAssistBeam(), current_position);
                        break;
                    case 17:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF16AutoFocusPointShoot(), current_position);
                        break;
                    case 18:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF17DisableAFPointSel(), current_position);
                        break;
                    case 19:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF18EnableAutoAFPointSel(), current_position);
                        break;
                    case 20:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF19ContinuousShootSpeed(), current_position);
                        break;
                    case 21:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF20LimitContinousShots(), current_position);
                        break;
                    case 22:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF21EnableQuietOperation(), current_position);
                        break;
                    case 24:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF23SetTimerLengths(), current_position);
                        break;
                    case 25:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF24LightLCDDuringBulb(), current_position);
                        break;
                    case 26:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF25DefaultClearSettings(), current_position);
                        break;
                    case 27:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF26ShortenReleaseLag(), current_position);
                        break;
                    case 28:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF27ReverseDialRotation(), current_position);
                        break;
                    case 29:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF28NoQuickDialExpComp(), current_position);
                        break;
                    case 30:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF29QuickDialSwitchOff(), current_position);
                        break;
                    case 31:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF30EnlargementMode(), current_position);
                        break;
                    case 32:
                        writeValue(((Cr2PersonalFuncsPackage) cpfp).getPF31OriginalDecisionData(), current_position);
                        break;
                    default:
                        // Raw entries for unnamed tags, such as 12, 13 or 23 if the index yields
                        // them, are looked up by tag and written as short values.
                        writeValue(((RawShortTag) ((Cr2PersonalFuncsPackage) cpfp).get_Item(c.castTo(Integer.valueOf(tag), 9))).getTagValue(), current_position);
                        break;
                }
                // With base 200, a tag reached as the tenth index value is written at 218 (200 + 2
                // × 9), whatever its tag number is.
                current_position += 2;
            }
        }
    }

    /**
     * Writes the 1D functions record in 2-byte slots, with tags 0 to 21 mapped to named getters.
     * The switch has no default, so an index value outside 0 to 21 writes nothing but still
     * consumes its slot, and those two bytes are not touched by this method.
     */
    private void writeFunctions1D(int target_offset, Cr2Functions1DPackage cfdp) {
        if (cfdp != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            Iterator iterator = Cr2Functions1DIndex.getValues(c.typeOf(Cr2Functions1DIndex.class)).iterator();
            while (iterator.hasNext()) {
                // The value is switched on directly without keeping it in a variable, since no raw
                // fallback needs the tag.
                switch ((int) ((Long) iterator.next()).longValue()) {
                    case 0:
                        // Tag 0 is a real entry in this record, while the records above start
                        // their named cases at 1.
                        writeValue(((Cr2Functions1DPackage) cfdp).getFocusingScreen(), current_position);
                        break;
                    case 1:
                        writeValue(((Cr2Functions1DPackage) cfdp).getFinderDisplayDuringExposure(), current_position);
                        break;
                    case 2:
                        writeValue(((Cr2Functions1DPackage) cfdp).getShutterReleaseNoCFCard(), current_position);
                        break;
                    case 3:
                        writeValue(((Cr2Functions1DPackage) cfdp).getISOSpeedExpansion(), current_position);
                        break;
                    case 4:
                        writeValue(((Cr2Functions1DPackage) cfdp).getShutterAELButton(), current_position);
                        break;
                    case 5:
                        writeValue(((Cr2Functions1DPackage) cfdp).getManualTv(), current_position);
                        break;
                    case 6:
                        writeValue(((Cr2Functions1DPackage) cfdp).getExposureLevelIncrements(), current_position);
                        break;
                    case 7:
                        writeValue(((Cr2Functions1DPackage) cfdp).getUSMLensElectronicMF(), current_position);
                        break;
                    case 8:
                        writeValue(((Cr2Functions1DPackage) cfdp).getLCDPanels(), current_position);
                        break;
                    case 9:
                        writeValue(((Cr2Functions1DPackage) cfdp).getAEBSequenceAutoCancel(), current_position);
                        break;
                    case 10:
                        writeValue(((Cr2Functions1DPackage) cfdp).getAFPointIllumination(), current_position);
                        break;
                    case 11:
                        writeValue(((Cr2Functions1DPackage) cfdp).getAFPointSelection(), current_position);
                        break;
                    case 12:
                        writeValue(((Cr2Functions1DPackage) cfdp).getMirrorLockup(), current_position);
                        break;
                    case 13:
                        writeValue(((Cr2Functions1DPackage) cfdp).getAFPointSpotMetering(), current_position);
                        break;
                    case 14:
                        writeValue(((Cr2Functions1DPackage) cfdp).getFillFlashAutoReduction(), current_position);
                        break;
                    case 15:
                        writeValue(((Cr2Functions1DPackage) cfdp).getShutterCurtainSync(), current_position);
                        break;
                    case 16:
                        writeValue(((Cr2Functions1DPackage) cfdp).getSafetyShiftInAvOrTv(), current_position);
                        break;
                    case 17:
                        writeValue(((Cr2Functions1DPackage) cfdp).getAFPointActivationArea(), current_position);
                        break;
                    case 18:
                        writeValue(((Cr2Functions1DPackage) cfdp).getSwitchToRegisteredAFPoint(), current_position);
                        break;
                    case 19:
                        writeValue(((Cr2Functions1DPackage) cfdp).getLensAFStopButton(), current_position);
                        break;
                    case 20:
                        writeValue(((Cr2Functions1DPackage) cfdp).getAIServoTrackingSensitivity(), current_position);
                        break;
                    case 21:
                        writeValue(((Cr2Functions1DPackage) cfdp).getAIServoContinuousShooting(), current_position);
                        break;
                }
                // Advancing even when no case matched keeps every later entry at base + 2 × its
                // position in the index order.
                current_position += 2;
            }
        }
    }

    /**
     * Writes the time info record as 4-byte slots. Tags 1 to 3 come from the time zone, city and
     * daylight-saving getters, and any other tag is read from the package as a RawSLongTag. If
     * those three are the first index values, with target_offset 40 they land at 40, 44 and 48.
     */
    private void writeTimeInfo(int target_offset, Cr2TimeInfoPackage ctip) {
        if (ctip != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            Iterator iterator = Cr2TimeInfoIndex.getValues(c.typeOf(Cr2TimeInfoIndex.class)).iterator();
            while (iterator.hasNext()) {
                int tag = (int) ((Long) iterator.next()).longValue();
                switch (tag) {
                    case 1:
                        writeValue(((Cr2TimeInfoPackage) ctip).getTimeZone(), current_position);
                        break;
                    case 2:
                        writeValue(((Cr2TimeInfoPackage) ctip).getTimeZoneCity(), current_position);
                        break;
                    case 3:
                        writeValue(((Cr2TimeInfoPackage) ctip).getDaylightSavings(), current_position);
                        break;
                    default:
                        // The raw fallback here expects RawSLongTag, which matches the 4-byte slot
                        // width, rather than the RawShortTag used by the 2-byte records.
                        writeValue(((RawSLongTag) ((Cr2TimeInfoPackage) ctip).get_Item(c.castTo(Integer.valueOf(tag), 9))).getTagValue(), current_position);
                        break;
                }
                // The step is twice the step of the short-valued records.
                current_position += 4;
            }
        }
    }

    /**
     * Writes the movie info record, where entries mix 2- and 4-byte widths. Frame rate, frame
     * count, duration and the three audio fields take 2 bytes, while the second frame count,
     * second frame rate and video codec take 4. With no default case and the step inside each
     * case, an unmatched index value neither writes nor moves the position, so the next matched
     * entry is written at that same position. If the index yields 1, 2, 4, 6 in that order from
     * base 0, they land at 0, 2, 4 and 8.
     */
    private void writeMovieInfo(int target_offset, Cr2MovieInfoPackage cmip) {
        if (cmip != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            Iterator iterator = Cr2MovieInfoIndex.getValues(c.typeOf(Cr2MovieInfoIndex.class)).iterator();
            while (iterator.hasNext()) {
                // entries differ in width, so each case advances the position itself
                switch ((int) ((Long) iterator.next()).longValue()) {
                    // The braces in the first three cases only scope their statements; these cases
                    // behave like the unbraced ones below.
                    case 1: {
                        writeValue(((Cr2MovieInfoPackage) cmip).getFrameRate(), current_position);
                        current_position += 2;
                    }
                    break;
                    case 2: {
                        writeValue(((Cr2MovieInfoPackage) cmip).getFrameCount(), current_position);
                        current_position += 2;
                    }
                    break;
                    case 4: {
                        writeValue(((Cr2MovieInfoPackage) cmip).getFrameCount2(), current_position);
                        current_position += 4;
                    }
                    break;
                    case 6:
                        writeValue(((Cr2MovieInfoPackage) cmip).getFrameRate2(), current_position);
                        current_position += 4;
                        break;
                    // Tags jump from 6 to 106; any value between them that the index yields passes
                    // through the switch with no effect.
                    case 106:
                        writeValue(((Cr2MovieInfoPackage) cmip).getDuration(), current_position);
                        current_position += 2;
                        break;
                    case 108:
                        writeValue(((Cr2MovieInfoPackage) cmip).getAudioBitrate(), current_position);
                        current_position += 2;
                        break;
                    case 110:
                        writeValue(((Cr2MovieInfoPackage) cmip).getAudioSampleRate(), current_position);
                        current_position += 2;
                        break;
                    case 112:
                        writeValue(((Cr2MovieInfoPackage) cmip).getAudioChannels(), current_position);
                        current_position += 2;
                        break;
                    case 116:
                        writeValue(((Cr2MovieInfoPackage) cmip).getVideoCodec(), current_position);
                        current_position += 4;
                        break;
                }
            }
        }
    }

    /**
     * Writes only the panorama frame number (tag 2) and direction (tag 5) into 2-byte slots. All
     * other index values are skipped but still advance the position, so the two fields stay at the
     * offsets their index order gives them. If tag 2 is the third index value and tag 5 the sixth,
     * with base 0 they go to 4 and 10.
     */
    private void writePanorama(int target_offset, Cr2PanoramaPackage cpp) {
        if (cpp != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            Iterator iterator = Cr2PanoramaIndex.getValues(c.typeOf(Cr2PanoramaIndex.class)).iterator();
            while (iterator.hasNext()) {
                switch ((int) ((Long) iterator.next()).longValue()) {
                    case 2:
                        writeValue(((Cr2PanoramaPackage) cpp).getPanoramaFrameNumber(), current_position);
                        break;
                    case 5:
                        writeValue(((Cr2PanoramaPackage) cpp).getPanoramaDirection(), current_position);
                        break;
                }
                current_position += 2;
            }
        }
    }

    /**
     * Writes the shot info record in 2-byte slots, but caps how many index values are processed at
     * the size of the package's tag list. The counter counts processed index values, not matched
     * tags. With a tag list of 3 entries, only the first three index values are written, at base,
     * base + 2 and base + 4, and the rest are passed over.
     */
    private void writeShotInfo(int target_offset, Cr2ShotInfoPackage csip) {
        if (csip != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            // Number of index values processed so far, compared against getTagList().size() on
            // each pass.
            int i = 0;
            Iterator iterator = Cr2ShotInfoIndex.getValues(c.typeOf(Cr2ShotInfoIndex.class)).iterator();
            while (iterator.hasNext()) {
                int tag = (int) ((Long) iterator.next()).longValue();
                // write no more entries than the package holds
                if (i >= ((Cr2ShotInfoPackage) csip).getTagList().size())
                    continue;
                // The counter is raised before the switch, so a value that reaches the raw default
                // branch also counts toward the cap.
                i++;
                switch (tag) {
                    // Tags 0, 11, 25 and 30 to 32 have no named getter and reach the RawShortTag
                    // branch, as does any tag above 33.
                    case 1:
                        writeValue(((Cr2ShotInfoPackage) csip).getAutoISO(), current_position);
                        break;
                    case 2:
                        writeValue(((Cr2ShotInfoPackage) csip).getBaseISO(), current_position);
                        break;
                    case 3:
                        writeValue(((Cr2ShotInfoPackage) csip).getMeasuredEV(), current_position);
                        break;
                    case 4:
                        writeValue(((Cr2ShotInfoPackage) csip).getTargetAperture(), current_position);
                        break;
                    case 5:
                        writeValue(((Cr2ShotInfoPackage) csip).getTargetExposureTime(), current_position);
                        break;
                    case 6:
                        writeValue(((Cr2ShotInfoPackage) csip).getExposureCompensation(), current_position);
                        break;
                    case 7:
                        writeValue(((Cr2ShotInfoPackage) csip).getWhiteBalance(), current_position);
                        break;
                    case 8:
                        writeValue(((Cr2ShotInfoPackage) csip).getSlowShutter(), current_position);
                        break;
                    case 9:
                        writeValue(((Cr2ShotInfoPackage) csip).getSequenceNumber(), current_position);
                        break;
                    case 10:
                        writeValue(((Cr2ShotInfoPackage) csip).getOpticalZoomCode(), current_position);
                        break;
                    case 12:
                        writeValue(((Cr2ShotInfoPackage) csip).getCameraTemperature(), current_position);
                        break;
                    case 13:
                        writeValue(((Cr2ShotInfoPackage) csip).getFlashGuideNumber(), current_position);
                        break;
                    case 14:
                        writeValue(((Cr2ShotInfoPackage) csip).getAFPointsInFocus(), current_position);
                        break;
                    case 15:
                        writeValue(((Cr2ShotInfoPackage) csip).getFlashExposureComp(), current_position);
                        break;
                    case 16:
                        writeValue(((Cr2ShotInfoPackage) csip).getAutoExposureBracketing(), current_position);
                        break;
                    case 17:
                        writeValue(((Cr2ShotInfoPackage) csip).getAEBBracketValue(), current_position);
                        break;
                    case 18:
                        writeValue(((Cr2ShotInfoPackage) csip).getControlMode(), current_position);
                        break;
                    case 19:
                        writeValue(((Cr2ShotInfoPackage) csip).getFocusDistanceUpper(), current_position);
                        break;
                    case 20:
                        writeValue(((Cr2ShotInfoPackage) csip).getFocusDistanceLower(), current_position);
                        break;
                    case 21:
                        writeValue(((Cr2ShotInfoPackage) csip).getFNumber(), current_position);
                        break;
                    case 22:
                        writeValue(((Cr2ShotInfoPackage) csip).getExposureTime(), current_position);
                        break;
                    case 23:
                        writeValue(((Cr2ShotInfoPackage) csip).getMeasuredEV2(), current_position);
                        break;
                    case 24:
                        writeValue(((Cr2ShotInfoPackage) csip).getBulbDuration(), current_position);
                        break;
                    case 26:
                        writeValue(((Cr2ShotInfoPackage) csip).getCameraType(), current_position);
                        break;
                    case 27:
                        writeValue(((Cr2ShotInfoPackage) csip).getAutoRotate(), current_position);
                        break;
                    case 28:
                        writeValue(((Cr2ShotInfoPackage) csip).getNDFilter(), current_position);
                        break;
                    case 29:
                        writeValue(((Cr2ShotInfoPackage) csip).getSelfTimer2(), current_position);
                        break;
                    case 33:
                        writeValue(((Cr2ShotInfoPackage) csip).getFlashOutput(), current_position);
                        break;
                    default:
                        writeValue(((RawShortTag) ((Cr2ShotInfoPackage) csip).get_Item(c.castTo(Integer.valueOf(tag), 9))).getTagValue(), current_position);
                        break;
                }
                // Values past the cap take the continue path and never reach this step, so the
                // last write sits at base + 2 × (count processed − 1).
                current_position += 2;
            }
        }
    }

    /**
     * Writes the four focal-length fields, tags 0 to 3, in 2-byte slots. There is no default
     * branch, so other index values leave their slot unwritten but still advance. With base 10 and
     * index order 0, 1, 2, 3, the focal type, focal length and the X and Y plane sizes land at 10,
     * 12, 14 and 16.
     */
    private void writeFocalLength(int target_offset, Cr2FocalLengthPackage cflp) {
        if (cflp != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            Iterator iterator = Cr2FocalLengthIndex.getValues(c.typeOf(Cr2FocalLengthIndex.class)).iterator();
            while (iterator.hasNext()) {
                switch ((int) ((Long) iterator.next()).longValue()) {
                    case 0:
                        writeValue(((Cr2FocalLengthPackage) cflp).getFocalType(), current_position);
                        break;
                    case 1:
                        writeValue(((Cr2FocalLengthPackage) cflp).getFocalLength(), current_position);
                        break;
                    case 2:
                        writeValue(((Cr2FocalLengthPackage) cflp).getFocalPlaneXSize(), current_position);
                        break;
                    case 3:
                        writeValue(((Cr2FocalLengthPackage) cflp).getFocalPlaneYSize(), current_position);
                        break;
                }
                current_position += 2;
            }
        }
    }

    /**
     * Writes the AF configuration record as 4-byte slots, with tags 1 to 19 mapped to named
     * getters and any other tag read through get_Item as a RawSLongTag. The fifth index value, for
     * example, goes to base + 16.
     */
    private void writeAFConfig(int target_offset, Cr2AFConfigPackage cafcp) {
        if (cafcp != null) {
            getPrimaryStream().setPosition(target_offset);
            long current_position = getPrimaryStream().getPosition();
            Iterator iterator = Cr2AFConfigIndex.getValues(c.typeOf(Cr2AFConfigIndex.class)).iterator();
            while (iterator.hasNext()) {
                int tag = (int) ((Long) iterator.next()).longValue();
                switch (tag) {
                    case 1:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFConfigTool(), current_position);
                        break;
                    case 2:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFTrackingSensitivity(), current_position);
                        break;
                    case 3:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFAccelDecelTracking(), current_position);
                        break;
                    case 4:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFPointSwitching(), current_position);
                        break;
                    case 5:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAIServoFirstImage(), current_position);
                        break;
                    case 6:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAIServoSecondImage(), current_position);
                        break;
                    case 7:
                        writeValue(((Cr2AFConfigPackage) cafcp).getUSMLensElectronicMF(), current_position);
                        break;
                    case 8:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFAssistBeam(), current_position);
                        break;
                    case 9:
                        writeValue(((Cr2AFConfigPackage) cafcp).getOneShotAFRelease(), current_position);
                        break;
                    case 10:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAutoAFPointSelEOSiTRAF(), current_position);
                        break;
                    case 11:
                        writeValue(((Cr2AFConfigPackage) cafcp).getLensDriveWhenAFImpossible(), current_position);
                        break;
                    case 12:
                        writeValue(((Cr2AFConfigPackage) cafcp).getSelectAFAreaSelectionMode(), current_position);
                        break;
                    case 13:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFAreaSelectionMethod(), current_position);
                        break;
                    case 14:
                        writeValue(((Cr2AFConfigPackage) cafcp).getOrientationLinkedAF(), current_position);
                        break;
                    case 15:
                        writeValue(((Cr2AFConfigPackage) cafcp).getManualAFPointSelPattern(), current_position);
                        break;
                    case 16:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFPointDisplayDuringFocus(), current_position);
                        break;
                    case 17:
                        writeValue(((Cr2AFConfigPackage) cafcp).getVFDisplayIllumination(), current_position);
                        break;
                    case 18:
                        writeValue(((Cr2AFConfigPackage) cafcp).getAFStatusViewfinder(), current_position);
                        break;
                    case 19:
                        writeValue(((Cr2AFConfigPackage) cafcp).getInitialAFPointInServo(), current_position);
                        break;
                    default:
                        // A tag outside 1 to 19, including 0 if the index yields it, must be
                        // stored in the package as a RawSLongTag for this cast to succeed.
                        writeValue(((RawSLongTag) ((Cr2AFConfigPackage) cafcp).get_Item(c.castTo(Integer.valueOf(tag), 9))).getTagValue(), current_position);
                        break;
                }
                // Every value, named or raw, consumes one 4-byte slot, so the record spans 4 bytes
                // per index value.
                current_position += 4;
            }
        }
    }
}
