/*
 * Writes the values held in five package objects back into the primary stream, one table per
 * package, each table starting at an offset the caller gives. Every writer follows the same path:
 * return on a null package, seek the stream to the offset, read the position back as the first
 * slot, then walk the values of a matching index type in enumerator order. For each value it picks
 * a getter and calls the inherited writeValue at the current slot. Slot positions come from the
 * walk order and a per-method stride, not from the index value itself.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

/**
 * Adds only private writers; they rely on the inherited getPrimaryStream and writeValue and keep
 * no fields of their own.
 */
class Cr2MakerNoteWriter extends Cr2ReaderBase {
	/**
	 * Writes the processing table with a 2-byte stride. Values 1 to 13 go through named getters
	 * and every other value is looked up as a RawShortTag in data. A null package writes nothing
	 * and leaves the stream position unchanged.
	 */
	private void writeProcessingInfo(int offset, Cr2ProcessingPackage data) {
		if (data == null) {
			return;
		}

		// Seeking first and reading the position back makes pos the absolute stream position of
		// the first slot; later slots are derived from pos, not from the stream.
		getPrimaryStream().setPosition(offset);
		long pos = getPrimaryStream().getPosition();

		// Slots follow the order in which the enumerator yields values: the third value walked
		// lands at offset + 4, whatever its number is.
		Iterator _ienum = Cr2ProcessingIndex.getValues(c.typeOf(Cr2ProcessingIndex.class)).getEnumerator();
		while (_ienum.hasNext()) {
			// Values arrive boxed as long; the double cast unboxes and narrows them to int for the
			// switch.
			int val = (int) (long) _ienum.next();
			switch (val) {
			// Which writeValue overload runs, and so how many bytes it writes, follows from each
			// getter's declared type, while the slot step stays 2.
			case 1: {
				writeValue(data.getToneCurve(), pos);
				break;
			}
			case 2: {
				writeValue(data.getSharpness(), pos);
				break;
			}
			case 3: {
				writeValue(data.getSharpnessFrequency(), pos);
				break;
			}
			case 4: {
				writeValue(data.getSensorRedLevel(), pos);
				break;
			}
			case 5: {
				writeValue(data.getSensorBlueLevel(), pos);
				break;
			}
			case 6: {
				writeValue(data.getWhiteBalanceRed(), pos);
				break;
			}
			case 7: {
				writeValue(data.getWhiteBalanceBlue(), pos);
				break;
			}
			case 8: {
				writeValue(data.getWhiteBalance(), pos);
				break;
			}
			case 9: {
				writeValue(data.getColorTemperature(), pos);
				break;
			}
			case 10: {
				writeValue(data.getPictureStyle(), pos);
				break;
			}
			case 11: {
				writeValue(data.getDigitalGain(), pos);
				break;
			}
			case 12: {
				writeValue(data.getWBShiftAB(), pos);
				break;
			}
			case 13: {
				writeValue(data.getWBShiftGM(), pos);
				break;
			}
			default: {
				// The cast expects the entry that data returns for this key to be a RawShortTag;
				// any other type fails with a ClassCastException, and a null entry fails with a
				// NullPointerException on getTagValue.
				writeValue(((RawShortTag) data.get_Item(c.toUInt32(Integer.valueOf(val), 9))).getTagValue(), pos);
				break;
			}
			}

			// Advanced for every value, including the default case, so every value walked gets its
			// own slot.
			pos += 2L;
		}
	}

	/**
	 * Writes the aspect table with a 4-byte stride, with values 0 to 4 mapped to the ratio and
	 * cropped-image getters. A value outside that range writes nothing but still takes a 4-byte
	 * slot, so later values keep their positions.
	 */
	private void writeAspectInfo(int offset, Cr2AspectInfoPackage data) {
		if (data == null) {
			return;
		}

		getPrimaryStream().setPosition(offset);
		long pos = getPrimaryStream().getPosition();

		// The number of slots equals the number of values Cr2AspectInfoIndex yields, not the
		// number of cases handled.
		Iterator _ienum = Cr2AspectInfoIndex.getValues(c.typeOf(Cr2AspectInfoIndex.class)).getEnumerator();
		while (_ienum.hasNext()) {
			int val = (int) (long) _ienum.next();
			switch (val) {
			case 0: {
				writeValue(data.getAspectRatio(), pos);
				break;
			}
			case 1: {
				writeValue(data.getCroppedImageWidth(), pos);
				break;
			}
			case 2: {
				writeValue(data.getCroppedImageHeight(), pos);
				break;
			}
			case 3: {
				writeValue(data.getCroppedImageLeft(), pos);
				break;
			}
			case 4: {
				writeValue(data.getCroppedImageTop(), pos);
				break;
			}
			}

			// Example: walking 0, 1, 2, 3, 4 from offset 100 writes at 100, 104, 108, 112 and 116.
			pos += 4L;
		}
	}

	/**
	 * Writes the custom-function table with a 2-byte stride, but only for the values listed in the
	 * switch. A value with no case is skipped without taking a slot, so the known values pack
	 * together.
	 */
	private void writeFunctions2Info(int offset, CanonCustomFunctions2 data) {
		if (data == null) {
			return;
		}

		getPrimaryStream().setPosition(offset);
		long pos = getPrimaryStream().getPosition();

		Iterator _ienum = Cr2Functions2Index.getValues(c.typeOf(Cr2Functions2Index.class)).getEnumerator();
		while (_ienum.hasNext()) {
			int val = (int) (long) _ienum.next();
			// Checked before the switch, and it compares the absolute pos with getSettingsBits(),
			// not pos minus offset. The walk stops at the first value reached once pos is at or
			// past that limit, even if later values are known.
			if (pos >= data.getSettingsBits()) {
				break;
			}

			switch (val) {
			case 257: {
				writeValue(data.getExposureLevelIncrements(), pos);
				break;
			}
			case 258: {
				writeValue(data.getISOSpeedIncrements(), pos);
				break;
			}
			case 259: {
				writeValue(data.getISOSpeedRange(), pos);
				break;
			}
			case 260: {
				writeValue(data.getAEBAutoCancel(), pos);
				break;
			}
			case 261: {
				writeValue(data.getAEBSequence(), pos);
				break;
			}
			case 262: {
				writeValue(data.getAEBShotCount(), pos);
				break;
			}
			case 263: {
				writeValue(data.getSpotMeterLinkToAFPoint(), pos);
				break;
			}
			case 264: {
				writeValue(data.getSafetyShift(), pos);
				break;
			}
			case 265: {
				writeValue(data.getUsableShootingModes(), pos);
				break;
			}
			case 266: {
				writeValue(data.getUsableMeteringModes(), pos);
				break;
			}
			case 267: {
				writeValue(data.getExposureModeInManual(), pos);
				break;
			}
			case 268: {
				writeValue(data.getShutterSpeedRange(), pos);
				break;
			}
			case 269: {
				writeValue(data.getApertureRange(), pos);
				break;
			}
			case 270: {
				writeValue(data.getApplyShootingMeteringMode(), pos);
				break;
			}
			case 271: {
				writeValue(data.getFlashSyncSpeedAv(), pos);
				break;
			}
			case 272: {
				writeValue(data.getAEMicroadjustment(), pos);
				break;
			}
			case 273: {
				writeValue(data.getFEMicroadjustment(), pos);
				break;
			}
			case 274: {
				writeValue(data.getSameExposureForNewAperture(), pos);
				break;
			}
			case 275: {
				writeValue(data.getExposureCompAutoCancel(), pos);
				break;
			}
			case 276: {
				writeValue(data.getAELockMeterModeAfterFocus(), pos);
				break;
			}
			case 513: {
				writeValue(data.getLongExposureNoiseReduction(), pos);
				break;
			}
			case 514: {
				writeValue(data.getHighISONoiseReduction(), pos);
				break;
			}
			case 515: {
				writeValue(data.getHighlightTonePriority(), pos);
				break;
			}
			case 516: {
				writeValue(data.getAutoLightingOptimizer(), pos);
				break;
			}
			case 772: {
				writeValue(data.getETTLII(), pos);
				break;
			}
			case 773: {
				writeValue(data.getShutterCurtainSync(), pos);
				break;
			}
			case 774: {
				writeValue(data.getFlashFiring(), pos);
				break;
			}
			case 1031: {
				writeValue(data.getViewInfoDuringExposure(), pos);
				break;
			}
			case 1032: {
				writeValue(data.getLCDIlluminationDuringBulb(), pos);
				break;
			}
			case 1033: {
				writeValue(data.getInfoButtonWhenShooting(), pos);
				break;
			}
			case 1034: {
				writeValue(data.getViewfinderWarnings(), pos);
				break;
			}
			case 1035: {
				writeValue(data.getLVShootingAreaDisplay(), pos);
				break;
			}
			case 1036: {
				writeValue(data.getLVShootingAreaDisplay2(), pos);
				break;
			}
			case 1281: {
				writeValue(data.getUSMLensElectronicMF(), pos);
				break;
			}
			case 1282: {
				writeValue(data.getAIServoTrackingSensitivity(), pos);
				break;
			}
			case 1283: {
				writeValue(data.getAIServoTrackingSensitivityLevel(), pos);
				break;
			}
			case 1284: {
				writeValue(data.getAIServoTrackingMethod(), pos);
				break;
			}
			case 1285: {
				writeValue(data.getLensDriveNoAF(), pos);
				break;
			}
			case 1286: {
				writeValue(data.getLensAFStopButton(), pos);
				break;
			}
			case 1287: {
				writeValue(data.getAFMicroadjustment(), pos);
				break;
			}
			case 1288: {
				writeValue(data.getAFPointAreaExpansion(), pos);
				break;
			}
			case 1289: {
				writeValue(data.getSelectableAFPoint(), pos);
				break;
			}
			case 1290: {
				writeValue(data.getSwitchToRegisteredAFPoint(), pos);
				break;
			}
			case 1291: {
				writeValue(data.getAFPointAutoSelection(), pos);
				break;
			}
			case 1292: {
				writeValue(data.getAFPointDisplayDuringFocus(), pos);
				break;
			}
			case 1293: {
				writeValue(data.getAFPointBrightness(), pos);
				break;
			}
			case 1294: {
				writeValue(data.getAFAssistBeam(), pos);
				break;
			}
			case 1295: {
				writeValue(data.getAFPointSelectionMethod(), pos);
				break;
			}
			case 1297: {
				writeValue(data.getAFDuringLiveView(), pos);
				break;
			}
			case 1298: {
				writeValue(data.getSelectAFAreaSelectMode(), pos);
				break;
			}
			case 1299: {
				writeValue(data.getManualAFPointSelectPattern(), pos);
				break;
			}
			case 1300: {
				writeValue(data.getDisplayAllAFPoints(), pos);
				break;
			}
			case 1301: {
				writeValue(data.getFocusDisplayAIServoAndMF(), pos);
				break;
			}
			case 1302: {
				writeValue(data.getOrientationLinkedAFPoint(), pos);
				break;
			}
			case 1303: {
				writeValue(data.getMultiControllerWhileMetering(), pos);
				break;
			}
			case 1304: {
				writeValue(data.getAccelerationTracking(), pos);
				break;
			}
			case 1305: {
				writeValue(data.getAIServoFirstImagePriority(), pos);
				break;
			}
			case 1306: {
				writeValue(data.getAIServoSecondImagePriority(), pos);
				break;
			}
			case 1307: {
				writeValue(data.getAFAreaSelectMethod(), pos);
				break;
			}
			case 1308: {
				writeValue(data.getAutoAFPointColorTracking(), pos);
				break;
			}
			case 1309: {
				writeValue(data.getVFDisplayIllumination(), pos);
				break;
			}
			case 1310: {
				writeValue(data.getInitialAFPointAIServoAF(), pos);
				break;
			}
			case 1551: {
				writeValue(data.getMirrorLockup(), pos);
				break;
			}
			case 1552: {
				writeValue(data.getContinuousShootingSpeed(), pos);
				break;
			}
			case 1553: {
				writeValue(data.getContinuousShotLimit(), pos);
				break;
			}
			case 1554: {
				writeValue(data.getRestrictDriveModes(), pos);
				break;
			}
			case 1793: {
				writeValue(data.getShutterAELock(), pos);
				break;
			}
			case 1794: {
				writeValue(data.getAFOnAELockButtonSwitch(), pos);
				break;
			}
			case 1795: {
				writeValue(data.getQuickControlDialInMeter(), pos);
				break;
			}
			case 1796: {
				writeValue(data.getSetButtonWhenShooting(), pos);
				break;
			}
			case 1797: {
				writeValue(data.getManualTv(), pos);
				break;
			}
			case 1798: {
				writeValue(data.getDialDirectionTvAv(), pos);
				break;
			}
			case 1799: {
				writeValue(data.getAvSettingWithoutLens(), pos);
				break;
			}
			case 1800: {
				writeValue(data.getWBMediaImageSizeSetting(), pos);
				break;
			}
			case 1801: {
				writeValue(data.getLockMicrophoneButton(), pos);
				break;
			}
			case 1802: {
				writeValue(data.getButtonFunctionControlOff(), pos);
				break;
			}
			case 1803: {
				writeValue(data.getAssignFuncButton(), pos);
				break;
			}
			case 1804: {
				writeValue(data.getCustomControls(), pos);
				break;
			}
			case 1805: {
				writeValue(data.getStartMovieShooting(), pos);
				break;
			}
			case 1806: {
				writeValue(data.getFlashButtonFunction(), pos);
				break;
			}
			case 1807: {
				writeValue(data.getMultiFunctionLock(), pos);
				break;
			}
			case 1808: {
				writeValue(data.getTrashButtonFunction(), pos);
				break;
			}
			case 1809: {
				writeValue(data.getShutterReleaseWithoutLens(), pos);
				break;
			}
			case 1810: {
				writeValue(data.getControlRingRotation(), pos);
				break;
			}
			case 1811: {
				writeValue(data.getFocusRingRotation(), pos);
				break;
			}
			case 1812: {
				writeValue(data.getRFLensMFFocusRingSensitivity(), pos);
				break;
			}
			case 1813: {
				writeValue(data.getCustomizeDials(), pos);
				break;
			}
			case 2059: {
				writeValue(data.getFocusingScreen(), pos);
				break;
			}
			case 2060: {
				writeValue(data.getTimerLength(), pos);
				break;
			}
			case 2061: {
				writeValue(data.getShortReleaseTimeLag(), pos);
				break;
			}
			case 2062: {
				writeValue(data.getAddAspectRatioInfo(), pos);
				break;
			}
			case 2063: {
				writeValue(data.getAddOriginalDecisionData(), pos);
				break;
			}
			case 2064: {
				writeValue(data.getLiveViewExposureSimulation(), pos);
				break;
			}
			case 2065: {
				writeValue(data.getLCDDisplayAtPowerOn(), pos);
				break;
			}
			case 2066: {
				writeValue(data.getMemoAudioQuality(), pos);
				break;
			}
			case 2067: {
				writeValue(data.getDefaultEraseOption(), pos);
				break;
			}
			case 2068: {
				writeValue(data.getRetractLensOnPowerOff(), pos);
				break;
			}
			case 2069: {
				writeValue(data.getAddIPTCInformation(), pos);
				break;
			}
			case 2070: {
				writeValue(data.getAudioCompression(), pos);
				break;
			}
			default: {
				// unknown entries take no room
				continue;
			}
			}

			// Reached only by listed values. Example: with a limit above 44, walking 257, 300, 258
			// from offset 40 writes 257 at 40 and 258 at 42, because 300 has no case.
			pos += 2L;
		}
	}

	/**
	 * Writes the four crop margins with a 2-byte stride: left, right, top and bottom for values 0
	 * to 3. As in the aspect writer, a value without a case still takes its slot.
	 */
	private void writeCropInfo(int offset, Cr2CropInfoPackage data) {
		if (data == null) {
			return;
		}

		getPrimaryStream().setPosition(offset);
		long pos = getPrimaryStream().getPosition();

		Iterator _ienum = Cr2CropInfoIndex.getValues(c.typeOf(Cr2CropInfoIndex.class)).getEnumerator();
		while (_ienum.hasNext()) {
			int val = (int) (long) _ienum.next();
			switch (val) {
			case 0: {
				writeValue(data.getCropLeftMargin(), pos);
				break;
			}
			case 1: {
				writeValue(data.getCropRightMargin(), pos);
				break;
			}
			case 2: {
				writeValue(data.getCropTopMargin(), pos);
				break;
			}
			case 3: {
				writeValue(data.getCropBottomMargin(), pos);
				break;
			}
			}

			pos += 2L;
		}
	}

	/**
	 * Writes the file-info table with a 2-byte stride, except that value 1 takes a 4-byte slot. It
	 * stops once the bytes used since offset reach getSize(), and values without a named case are
	 * looked up as RawShortTag entries in data.
	 */
	private void writeFileInfo(int offset, Cr2FileInfoPackage data) {
		if (data == null) {
			return;
		}

		getPrimaryStream().setPosition(offset);
		long pos = getPrimaryStream().getPosition();

		// pos - offset counts the bytes used so far, which relies on pos starting equal to offset
		// after the seek.
		Iterator _ienum = Cr2FileInfoIndex.getValues(c.typeOf(Cr2FileInfoIndex.class)).getEnumerator();
		while (_ienum.hasNext()) {
			int val = (int) (long) _ienum.next();
			// Checked before each entry, so nothing is written getSize() or more bytes in, including the
			// wider entry for value 1.
			if (pos - offset >= data.getSize()) {
				// Example: with size 6 and values 1, 3, 4 walked, value 1 goes at offset and value
				// 3 at offset + 4. Then pos - offset is 6, so the walk stops before value 4.
				break;
			}

			switch (val) {
			case 1: {
				writeValue(data.getFileNumberOrShutterCount(), pos);
				// The wider step is applied here, and continue skips the shared 2-byte step at the
				// bottom of the loop, so value 1 moves pos by 4 rather than 6.
				pos += 4L;
				continue;
			}
			case 3: {
				writeValue(data.getBracketMode(), pos);
				break;
			}
			case 4: {
				writeValue(data.getBracketValue(), pos);
				break;
			}
			case 5: {
				writeValue(data.getBracketShotNumber(), pos);
				break;
			}
			case 6: {
				writeValue(data.getRawJpgQuality(), pos);
				break;
			}
			case 7: {
				writeValue(data.getRawJpgSize(), pos);
				break;
			}
			case 8: {
				writeValue(data.getLongExposureNoiseReduction2(), pos);
				break;
			}
			case 9: {
				writeValue(data.getWBBracketMode(), pos);
				break;
			}
			case 12: {
				writeValue(data.getWBBracketValueAB(), pos);
				break;
			}
			case 13: {
				writeValue(data.getWBBracketValueGM(), pos);
				break;
			}
			case 14: {
				writeValue(data.getFilterEffect(), pos);
				break;
			}
			case 15: {
				writeValue(data.getToningEffect(), pos);
				break;
			}
			case 16: {
				writeValue(data.getMacroMagnification(), pos);
				break;
			}
			case 19: {
				writeValue(data.getLiveViewShooting(), pos);
				break;
			}
			case 20: {
				writeValue(data.getFocusDistanceUpper(), pos);
				break;
			}
			case 21: {
				writeValue(data.getFocusDistanceLower(), pos);
				break;
			}
			case 23: {
				writeValue(data.getShutterMode(), pos);
				break;
			}
			case 25: {
				writeValue(data.getFlashExposureLock(), pos);
				break;
			}
			case 61: {
				writeValue(data.getRFLensType(), pos);
				break;
			}
			default: {
				// other entries are written in place and take the shared 2-byte step
				writeValue(((RawShortTag) data.get_Item(c.toUInt32(Integer.valueOf(val), 9))).getTagValue(), pos);
				break;
			}
			}

			// Entries other than value 1 take 2 bytes. If value 1 is the first one walked,
			// the next entry starts at offset + 4.
			pos += 2L;
		}
	}
}
