/*
 * Rewrites the TIFF-style metadata described by a Cr2Package into the primary stream, reading the
 * original bytes from the secondary stream. openStream copies the 16-byte header and, if the GPS
 * package is gone, strips the GPS IFD. It then writes IFD 0, the EXIF IFD, the maker note and each
 * of its sub-blocks, the interoperability and GPS IFDs, and IFDs 1 to 3, patching the four-byte
 * pointers that lead to IFDs 1 to 3. Sub-block targets and pointer slots go through adjustOffset,
 * and removeOrphanGpsIfd records its negative shifts with addOffsetShift before any of those
 * calls. Each private block writer seeks to its block, walks an index enumeration and writes one
 * value per fixed-width slot.
 */
package com.belvovio.metadata.core;
import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.ms.e.n;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * All stream access, value writing and offset bookkeeping here goes through inherited members
 * (getPrimaryStream, getSecondaryStream, getDataReader, writeValue, adjustOffset, addOffsetShift).
 * This class only fixes the order and the positions of the writes.
 */
class Cr2MakerNoteWriter extends Cr2ReaderBase
{
	private b<Long, Long> offsetMap;

	public Cr2MakerNoteWriter(boolean isLittleEndian, p primaryStream, p secondaryStream, long startOffset, long endOffset, Cr2Package cr2Package)
	{
		// The base class receives startOffset minus endOffset, passed through c.toUInt32, rather
		// than either offset alone; the streams, byte order and package are passed straight
		// through.
		super(isLittleEndian, primaryStream, secondaryStream, c.toUInt32(c.toUInt32(startOffset, 10) - c.toUInt32(endOffset, 10), 10), cr2Package);
		offsetMap = new b<Long, Long>();
	}

	@Override
	public boolean isStreamAvailable()
	{
		// Always true, since openStream builds its result only from the two streams and the
		// package given to the constructor.
		return true;
	}

	@Override
	protected p openStream()
	{
		// IFD 0 is taken to begin right after the 16-byte header. removeOrphanGpsIfd writes its
		// new entry count at this offset, and writeRawTiffTags starts here.
		long ifd0Offset = 16L;

		TagParser tagParser = new TagParser(getSecondaryStream(), 0L, getByteOrder());

		// Copy the 16-byte file header
		long offset = 0;
		int count = 16;

		getSecondaryStream().setPosition(offset);
		// Reading 16 bytes from position 0 leaves the secondary stream at byte 16, IFD 0's entry
		// count. removeOrphanGpsIfd reads that count without seeking, so this read must stay
		// before that call.
		byte[] bytes = getDataReader().readBytes(getSecondaryStream(), count);

		writeAdjustedLong(getPrimaryStream(), offset, count);
		writeAdjustedBytes(getPrimaryStream(), offset, bytes);

		getPrimaryStream().setPosition(offset);
		bytes = getDataReader().readBytes(getPrimaryStream(), count);

		// This has to run before every adjustOffset call below, so any shifts it records for a
		// removed GPS IFD and pointer entry are already registered.
		removeOrphanGpsIfd(ifd0Offset, getCr2Package());
		// The (int) casts keep only the low 32 bits, so these offsets must stay below 2^31 to
		// reach the writers unchanged.
		writeRawTiffTags((int)ifd0Offset, getCr2Package().getRawTiffTagPackage());
		writeRawExifTags((int)getCr2Package().getRawTiffTagPackage().getEXIF(), getCr2Package().getRawTiffTagPackage().getRawExifTagPackage());

		long makerNoteOffset = getCr2Package().getRawTiffTagPackage().getRawExifTagPackage().getMakerNote();

		Cr2MakerNotePackage cr2MakerNotePackage = (Cr2MakerNotePackage)getCr2Package().getRawTiffTagPackage().getRawExifTagPackage().getRawMakerNotePackage();
		// Without a maker-note package no sub-block is written. The interoperability, GPS and IFD
		// 1 to 3 steps after this block run in both cases.
		if (cr2MakerNotePackage != null)
		{
		// The maker note gets its stored offset, while every sub-block below gets its stored
		// offset passed through adjustOffset first. A sub-block writer handed a null package
		// returns at once without moving the stream.
		writeMakerNote((int)makerNoteOffset, cr2MakerNotePackage);

		////write Camera Settings
		long tag0x0001Offset = adjustOffset(cr2MakerNotePackage.getCameraSettings());
		writeCameraSettings((int)tag0x0001Offset, cr2MakerNotePackage.getCr2CameraSettingsPackage());

		////write Cr2FocalLength
		long tag0x0002Offset = adjustOffset(cr2MakerNotePackage.getCr2FocalLength());
		writeFocalLength((int)tag0x0002Offset, cr2MakerNotePackage.getCr2FocalLengthPackage());

		////write Cr2ShotInfo
		long tag0x0004Offset = adjustOffset(cr2MakerNotePackage.getCr2ShotInfo());
		writeShotInfo((int)tag0x0004Offset, cr2MakerNotePackage.getCr2ShotInfoPackage());

		////write Cr2Panorama
		long tag0x0005Offset = adjustOffset(cr2MakerNotePackage.getCr2Panorama());
		writePanorama((int)tag0x0005Offset, cr2MakerNotePackage.getCr2PanoramaPackage());

		////write  Cr2MovieInfo
		long tag0x0006Offset = adjustOffset(cr2MakerNotePackage.getCr2MovieInfo());
		writeMovieInfo((int)tag0x0006Offset, cr2MakerNotePackage.getCr2MovieInfoPackage());

		////write Cr2MyColors
		long tag0x000AOffset = adjustOffset(cr2MakerNotePackage.getCr2MyColors());
		writeMyColors((int)tag0x000AOffset, cr2MakerNotePackage.getCr2MyColorsPackage());

		////write Cr2AFInfo2
		long tag0x0026Offset = adjustOffset(cr2MakerNotePackage.getCr2AFInfo2());
		writeAFInfo2Variant((int)tag0x0026Offset, cr2MakerNotePackage.getCr2AFInfo2Package());

		////write Cr2WBInfo
		long tag0x00A4Offset = adjustOffset(cr2MakerNotePackage.getCr2WBInfo());
		writeWhiteBalanceInfo((int)tag0x00A4Offset, cr2MakerNotePackage.getCr2WBInfoPackage());

		////write Cr2TimeInfo
		long tag0x00A9Offset = adjustOffset(cr2MakerNotePackage.getCr2TimeInfo());
		writeTimeInfo((int)tag0x00A9Offset, cr2MakerNotePackage.getCr2TimeInfoPackage());

		////write Cr2AFInfo3
		long tag0x00B6Offset = adjustOffset(cr2MakerNotePackage.getCr2AFInfo3());
		writeAFInfo((int)tag0x00B6Offset, cr2MakerNotePackage.getCr2AFInfo3Package());

		////write Cr2Functions1D
		long tag0x0095Offset = adjustOffset(cr2MakerNotePackage.getCr2Functions1D());
		writeFunctions1D((int)tag0x0095Offset, cr2MakerNotePackage.getCr2Functions1DPackage());

		////write Cr2PersonalFuncs
		long tag0x0099Offset = adjustOffset(cr2MakerNotePackage.getCr2PersonalFuncs());
		writePersonalFuncs((int)tag0x0099Offset, cr2MakerNotePackage.getCr2PersonalFuncsPackage());

		////write Cr2PersonalFuncValues
		long tag0x009AOffset = adjustOffset(cr2MakerNotePackage.getCr2PersonalFuncValues());
		writePersonalFuncValues((int)tag0x009AOffset, cr2MakerNotePackage.getCr2PersonalFuncValuesPackage());

		////write Cr2FileInfo
		long tag0x009BOffset = adjustOffset(cr2MakerNotePackage.getCr2FileInfo());
		writeFileInfo((int)tag0x009BOffset, cr2MakerNotePackage.getCr2FileInfoPackage());

		////write Cr2CropInfo
		long tag0x0098Offset = adjustOffset(cr2MakerNotePackage.getCr2CropInfo());
		writeCropInfo((int)tag0x0098Offset, cr2MakerNotePackage.getCr2CropInfoPackage());

		////write Cr2VignettingCorr
		long tag0x0101Offset = adjustOffset(cr2MakerNotePackage.getCr2VignettingCorr());
		writeVignettingCorr((int)tag0x0101Offset, cr2MakerNotePackage.getCr2VignettingCorrPackage());

		////write Cr2AspectInfo
		long tag0x009AOffset2 = adjustOffset(cr2MakerNotePackage.getCr2AspectInfo());
		writeAspectInfo((int)tag0x009AOffset2, cr2MakerNotePackage.getCr2AspectInfoPackage());

		////write Cr2Processing
		long tag0x00A0Offset = adjustOffset(cr2MakerNotePackage.getCr2Processing());
		writeProcessingInfo((int)tag0x00A0Offset, cr2MakerNotePackage.getCr2ProcessingPackage());

		////write ColorBalance
		long tag0x4001Offset = adjustOffset(cr2MakerNotePackage.getCr2ColorBalance());
		writeColorBalance((int)tag0x4001Offset, cr2MakerNotePackage.getCr2ColorBalancePackage());

		////write ModifiedInfo
		long tag0x0093Offset = adjustOffset(cr2MakerNotePackage.getCr2ModifiedInfo());
		writeModifiedInfo((int)tag0x0093Offset, cr2MakerNotePackage.getCr2ModifiedInfoPackage());

		////write Cr2SensorInfo
		long tag0x00E0Offset = adjustOffset(cr2MakerNotePackage.getCr2SensorInfo());
		writeSensorInfo((int)tag0x00E0Offset, cr2MakerNotePackage.getCr2SensorInfoPackage());

		////write Cr2ColorInfo
		long tag0x4003Offset = adjustOffset(cr2MakerNotePackage.getCr2ColorInfo());
		writeColorInfo((int)tag0x4003Offset, cr2MakerNotePackage.getCr2ColorInfoPackage());

		////write Cr2AFMicroAdj
		long tag0x4013Offset = adjustOffset(cr2MakerNotePackage.getCr2AFMicroAdj());
		writeAFMicroAdjustment((int)tag0x4013Offset, cr2MakerNotePackage.getCr2AFMicroAdjPackage());

		////write Vignetting Correction
		long tag0x4015Offset = adjustOffset(cr2MakerNotePackage.getCr2VignettingCorr2());
		writeVignettingCorr((int)tag0x4015Offset, cr2MakerNotePackage.getCr2VignettingCorr2Package());

		////write Cr2LightingOpt
		long tag0x4018Offset = adjustOffset(cr2MakerNotePackage.getCr2LightingOpt());
		writeLightingOpt((int)tag0x4018Offset, cr2MakerNotePackage.getCr2LightingOptPackage());

		////write Cr2MultiExp
		long tag0x0090Offset = adjustOffset(cr2MakerNotePackage.getCr2MultiExp());
		writeMultiExposure((int)tag0x0090Offset, cr2MakerNotePackage.getCr2MultiExpPackage());

		////write Cr2LogInfo
		long tag0x0012Offset = adjustOffset(cr2MakerNotePackage.getCr2LogInfo());
		writeLogInfo((int)tag0x0012Offset, cr2MakerNotePackage.getCr2LogInfoPackage());

		////write Cr2AFConfig
		long tag0x4021Offset = adjustOffset(cr2MakerNotePackage.getCr2AFConfig());
		writeAFConfig((int)tag0x4021Offset, cr2MakerNotePackage.getCr2AFConfigPackage());
		}

		writeInteroperabilityIfd((int)getCr2Package().getRawTiffTagPackage().getRawExifTagPackage().getInteroperabilityIFDPointer(), getCr2Package().getRawTiffTagPackage().getRawExifTagPackage().getInteroperabilityIFDPointerPackage());
		writeGpsIfd((int)getCr2Package().getRawTiffTagPackage().getGpsIfd(), getCr2Package().getRawTiffTagPackage().getGpsIfdPackage());

		// Update the pointer to IFD 1
		long offsetIFD1 = adjustOffset(getCr2Package().getRawTiffTagPackage().getRawIFD1Package().getIfd1Offset());
		// Both the IFD 1 target and the slot holding the pointer to it are adjusted. The new value
		// is written at the slot's adjusted place, while writeIfd1 still receives the stored IFD 1
		// offset.
		long offsetIFD1Position = adjustOffset(getCr2Package().getRawTiffTagPackage().getFirstIfdOffset());

		getDataReader().readBytesAt(getPrimaryStream(), offsetIFD1Position, 4L);
		// n yields eight bytes for a long. The IFD pointer field is four bytes wide, so
		// only the first four are written back, and the adjusted offset must fit in 32 bits.
		byte[] offsetIFD1bytes = n.getBytes(offsetIFD1);

		getDataReader().writeBytesAt(getPrimaryStream(), offsetIFD1Position, new byte[] { offsetIFD1bytes[0], offsetIFD1bytes[1], offsetIFD1bytes[2], offsetIFD1bytes[3] });

		//
		//// Write IFD 1
		//

		writeIfd1((int)getCr2Package().getRawTiffTagPackage().getRawIFD1Package().getIfd1Offset(), getCr2Package().getRawTiffTagPackage().getRawIFD1Package());

		// IFD 2 repeats the IFD 1 steps: adjust the target and the slot, overwrite the slot with
		// four bytes, then write the IFD at its stored offset. IFD 3 below does the same.
		long offsetIFD2 = adjustOffset(getCr2Package().getRawTiffTagPackage().getRawIFD2Package().getIfd2Offset());
		long offsetIFD2Position = adjustOffset(getCr2Package().getRawTiffTagPackage().getSecondIfdOffset());

		getDataReader().readBytesAt(getPrimaryStream(), offsetIFD2Position, 4L);
		byte[] offsetIFD2bytes = n.getBytes(offsetIFD2);

		getDataReader().writeBytesAt(getPrimaryStream(), offsetIFD2Position, new byte[] { offsetIFD2bytes[0], offsetIFD2bytes[1], offsetIFD2bytes[2], offsetIFD2bytes[3] });

		writeIfd2((int)getCr2Package().getRawTiffTagPackage().getRawIFD2Package().getIfd2Offset(), getCr2Package().getRawTiffTagPackage().getRawIFD2Package());

		long offsetIFD3 = adjustOffset(getCr2Package().getRawTiffTagPackage().getRawIFD3Package().getIfd3Offset());
		long offsetIFD3Position = adjustOffset(getCr2Package().getRawTiffTagPackage().getThirdIfdOffset());

		getDataReader().readBytesAt(getPrimaryStream(), offsetIFD3Position, 4L);
		byte[] offsetIFD3bytes = n.getBytes(offsetIFD3);

		getDataReader().writeBytesAt(getPrimaryStream(), offsetIFD3Position, new byte[] { offsetIFD3bytes[0], offsetIFD3bytes[1], offsetIFD3bytes[2], offsetIFD3bytes[3] });

		writeIfd3((int)getCr2Package().getRawTiffTagPackage().getRawIFD3Package().getIfd3Offset(), getCr2Package().getRawTiffTagPackage().getRawIFD3Package());



		// The result is the primary stream given to the constructor, now holding the rewritten
		// header, IFDs and maker-note blocks.
		return getPrimaryStream();
	}

	/**
	 * Acts only when the GPS package is null while the GPS pointer is nonzero. It then removes the
	 * GPS IFD bytes and IFD 0's pointer entry with tag 34853, records a negative shift for each at
	 * its original position, and rewrites IFD 0's entry count at offset.
	 */
	private void removeOrphanGpsIfd(long offset, Cr2Package cr2Package)
	{
		RawTiffTagPackage rawTiffTagPackage = cr2Package.getRawTiffTagPackage();

		// The GPS package is gone but the pointer is still set: drop the GPS IFD data and its pointer entry
		if (rawTiffTagPackage.getGpsIfdPackage() == null && rawTiffTagPackage.getGpsIfd() != 0)
		{
			// The removed length is getGpsIfdSize(), and the shift recorded at the GPS IFD's
			// stored offset is its negative; a 200-byte GPS IFD gives -200.
			writeAdjustedLong(getPrimaryStream(), rawTiffTagPackage.getGpsIfd(), c.toInt64(Long.valueOf(cr2Package.getRawTiffTagPackage().getGpsIfdSize()), 10));
			addOffsetShift(c.toUInt32(rawTiffTagPackage.getGpsIfd(), 11), -c.toInt64(cr2Package.getRawTiffTagPackage().getGpsIfdSize(), 10));
			int entrySize = 12;
			// This reads from the secondary stream's current position with no seek. Called from
			// openStream, that position is byte 16, where IFD 0's two-byte entry count sits.
			int count = c.toInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);

			// Look for the entry with tag 34853 (GPS pointer) in IFD 0
			for (int i = 0; i < count; i++)
			{
				// Each IFD entry is 12 bytes: a two-byte tag, a two-byte type, a four-byte count
				// and a four-byte value. All four fields are read so the stream stays on entry
				// boundaries.
				long tagId = c.toUInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
				getDataReader().readInt(getSecondaryStream(), 2);
				getDataReader().readLong(getSecondaryStream(), 4);
				getDataReader().readBytes(getSecondaryStream(), 4);

				if (c.toUInt32(Long.valueOf(tagId), 10) == c.toUInt32(Long.valueOf(c.toUInt32(Integer.valueOf(34853), 9)), 10))
				{
					// Once the matching entry is read, the stream sits just past it, so position -
					// 12 is its start. With IFD 0 at 16, the third entry begins at 18 + 2 * 12 =
					// 42, and the stream is at 54.
					writeAdjustedLong(getPrimaryStream(), getSecondaryStream().getPosition() - 12, 12);
					addOffsetShift(c.toUInt32(c.toUInt32(c.toUInt32(getSecondaryStream().getPosition(), 11), 10) - c.toUInt32(entrySize, 9), 10), -12);
					// The loop stops at the first entry with tag 34853, so only that one entry is
					// removed and shifted.
					break;
				}
			}

			// The stored count drops by one for the removed pointer entry, so 10 becomes 9.
			count--;

			writeAdjustedLong(getPrimaryStream(), offset, 2);
			byte[] byteArray = n.getBytesUInt16(count);

			// Only the first two bytes of the array go out, filling the two-byte count field at
			// the start of IFD 0.
			writeAdjustedBytes(getPrimaryStream(), offset, new byte[] { byteArray[0], byteArray[1] });
		}
	}

	/**
	 * Writes the multi-exposure block as 4-byte slots, one per value of Cr2MultiExpIndex in
	 * enumeration order. Numbers 1 to 3 use the named getters, and every other number is fetched
	 * through get_Item as a RawSLongTag.
	 */
	private void writeMultiExposure(int offset, Cr2MultiExpPackage multiExp)
	{
		if (multiExp == null)
		{
			return;
		}

		getPrimaryStream().setPosition(offset);
		// position is read back after the seek and moves 4 bytes per enumerated value. A slot's
		// place therefore follows the value's place in the enumeration, not its number: the third
		// value lands at offset + 8 whatever number it has.
		long position = getPrimaryStream().getPosition();

		Iterator<Long> enumerator = Cr2MultiExpIndex.getValues(c.getTypeInfo(Cr2MultiExpIndex.class)).getEnumerator();
		while (enumerator.hasNext())
		{
			int number = (int)(long)enumerator.next();

			switch (number)
			{
				case 1:
					writeValue(multiExp.getMultiExposure(), position);
					break;
				case 2:
					writeValue(multiExp.getMultiExposureControl(), position);
					break;
				case 3:
					writeValue(multiExp.getMultiExposureShots(), position);
					break;
				default:
					// If get_Item returns null, the getTagValue call throws NullPointerException.
					// A tag of another class makes this cast throw ClassCastException.
					RawSLongTag tag = (RawSLongTag)multiExp.get_Item(c.toUInt32(Integer.valueOf(number), 9));
					writeValue(tag.getTagValue(), position);
					break;
			}

			position += 4L;
		}
	}

	/**
	 * Uses the same 4-byte slot layout as writeMultiExposure, but stops at getSize(). Numbers 1 to
	 * 5 and 10 use named getters, and other numbers go through get_Item as a RawSLongTag.
	 */
	private void writeLightingOpt(int offset, Cr2LightingOptPackage lightingOpt)
	{
		if (lightingOpt == null)
		{
			return;
		}

		getPrimaryStream().setPosition(offset);
		long position = getPrimaryStream().getPosition();

		Iterator<Long> enumerator = Cr2LightingOptIndex.getValues(c.getTypeInfo(Cr2LightingOptIndex.class)).getEnumerator();
		// With getSize() of 12, slots at offset, offset + 4 and offset + 8 are written, and the
		// fourth enumerated value ends the loop before anything is written for it.
		while (enumerator.hasNext())
		{
			int number = (int)(long)enumerator.next();

			// The size check runs before the write, so a slot starting exactly getSize() bytes in is not
			// written and ends the loop.
			if (position - offset >= lightingOpt.getSize())
			{
				break;
			}

			switch (number)
			{
				case 1:
					writeValue(lightingOpt.getPeripheralIlluminationCorr(), position);
					break;
				case 2:
					writeValue(lightingOpt.getAutoLightingOptimizer(), position);
					break;
				case 3:
					writeValue(lightingOpt.getHighlightTonePriority(), position);
					break;
				case 4:
					writeValue(lightingOpt.getLongExposureNoiseReduction(), position);
					break;

				case 5:
					writeValue(lightingOpt.getHighISONoiseReduction(), position);
					break;

				case 10:
					writeValue(lightingOpt.getDigitalLensOptimizer(), position);
					break;

				default:
					RawSLongTag tag = (RawSLongTag)lightingOpt.get_Item(c.toUInt32(Integer.valueOf(number), 9));
					writeValue(tag.getTagValue(), position);
					break;

			}

			position += 4L;
		}
	}

	/**
	 * Only numbers 5, 6, 7 and 9 are written, with no default branch. Any other enumerated value
	 * writes nothing, but position still moves 4 bytes past its slot.
	 */
	private void writeVignettingCorr(int offset, Cr2VignettingCorr2Package vignettingCorr)
	{
		if (vignettingCorr == null)
		{
			return;
		}

		getPrimaryStream().setPosition(offset);
		long position = getPrimaryStream().getPosition();

		Iterator<Long> enumerator = Cr2VignettingCorr2Index.getValues(c.getTypeInfo(Cr2VignettingCorr2Index.class)).getEnumerator();
		while (enumerator.hasNext())
		{
			int number = (int)(long)enumerator.next();

			switch (number)
			{
				case 5:
					writeValue(vignettingCorr.getPeripheralLightingSetting(), position);
					break;
				case 6:
					writeValue(vignettingCorr.getChromaticAberrationSetting(), position);
					break;
				case 7:
					writeValue(vignettingCorr.getDistortionCorrectionSetting(), position);
					break;
				case 9:
					writeValue(vignettingCorr.getDigitalLensOptimizerSetting(), position);
					break;
			}

			position += 4L;
		}
	}

	/**
	 * Uses 2-byte slots. Numbers 1 to 3 use named getters, and all others are read through
	 * get_Item as a RawShortTag. The fifth enumerated value sits at offset + 8.
	 */
	private void writeColorInfo(int offset, Cr2ColorInfoPackage colorInfo)
	{
		if (colorInfo == null)
		{
			return;
		}

		getPrimaryStream().setPosition(offset);
		long position = getPrimaryStream().getPosition();

		Iterator<Long> enumerator = Cr2ColorInfoIndex.getValues(c.getTypeInfo(Cr2ColorInfoIndex.class)).getEnumerator();
		while (enumerator.hasNext())
		{
			int number = (int)(long)enumerator.next();

			switch (number)
			{
				case 1:
					writeValue(colorInfo.getSaturation(), position);
					break;
				case 2:
					writeValue(colorInfo.getColorTone(), position);
					break;
				case 3:
					writeValue(colorInfo.getColorSpace(), position);
					break;
				default:
					RawShortTag tag = (RawShortTag)colorInfo.get_Item(c.toUInt32(Integer.valueOf(number), 9));
					writeValue(tag.getTagValue(), position);
					break;
			}

			position += 2L;
		}
	}

	/**
	 * Uses 2-byte slots like writeColorInfo. Numbers 1, 2 and 5 to 12 use named getters, and any
	 * other number, such as 3 or 4 if they are enumerated, comes from get_Item as a RawShortTag.
	 */
	private void writeSensorInfo(int offset, Cr2SensorInfoPackage sensorInfo)
	{
		if (sensorInfo == null)
		{
			return;
		}

		getPrimaryStream().setPosition(offset);
		long position = getPrimaryStream().getPosition();

		Iterator<Long> enumerator = Cr2SensorInfoIndex.getValues(c.getTypeInfo(Cr2SensorInfoIndex.class)).getEnumerator();
		while (enumerator.hasNext())
		{
			int number = (int)(long)enumerator.next();

			switch (number)
			{
				case 1:
					writeValue(sensorInfo.getSensorWidth(), position);
					break;
				case 2:
					writeValue(sensorInfo.getSensorHeight(), position);
					break;
				case 5:
					writeValue(sensorInfo.getSensorLeftBorder(), position);
					break;
				case 6:
					writeValue(sensorInfo.getSensorTopBorder(), position);
					break;
				case 7:
					writeValue(sensorInfo.getSensorRightBorder(), position);
					break;
				case 8:
					writeValue(sensorInfo.getSensorBottomBorder(), position);
					break;
				case 9:
					writeValue(sensorInfo.getBlackMaskLeftBorder(), position);
					break;
				case 10:
					writeValue(sensorInfo.getBlackMaskTopBorder(), position);
					break;
				case 11:
					writeValue(sensorInfo.getBlackMaskRightBorder(), position);
					break;
				case 12:
					writeValue(sensorInfo.getBlackMaskBottomBorder(), position);
					break;
				default:
					RawShortTag tag = (RawShortTag)sensorInfo.get_Item(c.toUInt32(Integer.valueOf(number), 9));
					writeValue(tag.getTagValue(), position);
					break;
			}

			position += 2L;
		}
	}

	/**
	 * Uses 2-byte slots for numbers 1 to 11 with no default branch. Any other enumerated value
	 * writes nothing, yet still uses up two bytes of position.
	 */
	private void writeModifiedInfo(int offset, Cr2ModifiedInfoPackage modifiedInfo)
	{
		if (modifiedInfo == null)
		{
			return;
		}

		getPrimaryStream().setPosition(offset);
		long position = getPrimaryStream().getPosition();

		Iterator<Long> enumerator = Cr2ModifiedInfoIndex.getValues(c.getTypeInfo(Cr2ModifiedInfoIndex.class)).getEnumerator();
		while (enumerator.hasNext())
		{
			int number = (int)(long)enumerator.next();

			switch (number)
			{
				case 1:
					writeValue(modifiedInfo.getModifiedToneCurve(), position);
					break;
				case 2:
					writeValue(modifiedInfo.getModifiedSharpness(), position);
					break;
				case 3:
					writeValue(modifiedInfo.getModifiedSharpnessFreq(), position);
					break;
				case 4:
					writeValue(modifiedInfo.getModifiedSensorRedLevel(), position);
					break;
				case 5:
					writeValue(modifiedInfo.getModifiedSensorBlueLevel(), position);
					break;
				case 6:
					writeValue(modifiedInfo.getModifiedWhiteBalanceRed(), position);
					break;
				case 7:
					writeValue(modifiedInfo.getModifiedWhiteBalanceBlue(), position);
					break;
				case 8:
					writeValue(modifiedInfo.getModifiedWhiteBalance(), position);
					break;
				case 9:
					writeValue(modifiedInfo.getModifiedColorTemp(), position);
					break;
				case 10:
					writeValue(modifiedInfo.getModifiedPictureStyle(), position);
					break;
				case 11:
					writeValue(modifiedInfo.getModifiedDigitalGain(), position);
					break;
			}

			position += 2L;
		}
	}

	/**
	 * Writes only the RGGB entries at numbers 1, 5, 9, 13, 17, 21, 25, 33 and 37, and other
	 * numbers write nothing. Position moves 2 bytes per enumerated value, not per number, so if
	 * the enumeration holds every number from 1 upward, number 5 lands at offset + 8.
	 */
	private void writeColorBalance(int offset, Cr2ColorBalancePackage colorBalance)
	{
		if (colorBalance == null)
		{
			return;
		}

		getPrimaryStream().setPosition(offset);
		long position = getPrimaryStream().getPosition();

		Iterator<Long> enumerator = Cr2ColorBalanceIndex.getValues(c.getTypeInfo(Cr2ColorBalanceIndex.class)).getEnumerator();
		while (enumerator.hasNext())
		{
			int number = (int)(long)enumerator.next();

			switch (number)
			{
				case 1:
					writeValue(colorBalance.getWB_RGGBLevelsAuto(), position);
					break;
				case 5:
					writeValue(colorBalance.getWB_RGGBLevelsDaylight(), position);
					break;
				case 9:
					writeValue(colorBalance.getWB_RGGBLevelsShade(), position);
					break;
				case 13:
					writeValue(colorBalance.getWB_RGGBLevelsCloudy(), position);
					break;
				case 17:
					writeValue(colorBalance.getWB_RGGBLevelsTungsten(), position);
					break;
				case 21:
					writeValue(colorBalance.getWB_RGGBLevelsFluorescent(), position);
					break;
				case 25:
					writeValue(colorBalance.getWB_RGGBLevelsFlash(), position);
					break;
				case 33:
					writeValue(colorBalance.getWB_RGGBLevelsKelvin(), position);
					break;
				case 37:
					writeValue(colorBalance.getWB_RGGBBlackLevels(), position);
					break;
			}

			position += 2L;
		}
	}

}
