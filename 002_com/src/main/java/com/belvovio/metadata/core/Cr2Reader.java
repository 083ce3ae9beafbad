/*
 * Turns a raw image stored as a chain of TIFF-style directories into a Cr2Package. parsePackage
 * reads the directory at byte 16 and three more after it, each found through the 4-byte pointer
 * that follows the previous directory's 12-byte entries. It then follows the EXIF and GPS pointers
 * of the first directory and, inside EXIF, the maker note and interoperability pointers. Each
 * directory goes through readIfdEntries on the shared stream, then resolveEntries and the parser's
 * tag factory, then a mapper that copies known tag ids into a package through readTagValue. Maker
 * note records are decoded by per-record readers, and every package ends up linked under one
 * RawTiffTagPackage.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.I;
import com.belvovio.metadata.internal.c.a.ms.e.aB;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.h;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.n;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/**
 * Raw-format reader built on RawFormatReader, whose getStream, getReader and getByteOrder supply
 * the shared stream, the value reader and the byte order used by every helper below. Every method
 * here reads from or moves that one stream, so the helpers are not independent: each one seeks
 * where it needs to before reading.
 */
class Cr2Reader extends RawFormatReader {
    /**
     * The byte-order flag and the data object p go to the superclass unchanged.
     */
    public Cr2Reader(boolean isMotorolla, p data, long skipOffset, long cr2TiffBaseOffset){
        // The third superclass argument is built from skipOffset minus cr2TiffBaseOffset, with
        // each operand and the result passed through c.V. Both offsets are consumed here and not
        // kept by this class.
        super(isMotorolla, data, c.V(c.V(skipOffset, 10) - c.V(cr2TiffBaseOffset, 10), 10));
    }

    @Override
    public boolean isRaw() {
        // Answers true without looking at the data, so any stream handed to this reader is treated
        // as raw.
        return true;
    }

    @Override
    protected RawPackage parsePackage(){
        // offset of the first IFD
        final long tiffTagsOffset = 16;
        // One TagParser, created at base 0 with the current byte order, is shared by every
        // directory parsed in this call, the EXIF, maker note, interoperability and GPS
        // directories included, both for resolveEntries and for its tag factory.
        TagParser parser = new TagParser(getStream(), 0L, getByteOrder());

        // readIfdEntries seeks to byte 16 itself, reads the 2-byte count and all entries, and
        // leaves the stream just past the last 12-byte entry. Entries with a zero tag type are
        // left out of the returned array.
        IfdEntry[] tiffEntries = readIfdEntries((int)tiffTagsOffset);
        // Every directory in this method follows the same two steps in this order: resolveEntries
        // with the shared parser, then the parser's tag factory builds RawTag objects. The mappers
        // such as readTiffTags get RawTag objects; the IfdEntry array is kept for the pointer
        // checks further down.
        RawTag[] tiffRawTags = parser.getTagFactory().createTags(j.s(resolveEntries(j.s(tiffEntries), parser)));
        RawTiffTagPackage tiffTag = readTiffTags(tiffRawTags);

        // Position of the 4-byte next-directory pointer: 2 bytes of count plus 12 bytes per tag
        // after the directory start. For example, 10 tags give 16 + 2 + 120 = 138. The count used
        // here is the number of RawTag objects that were created, not the number of IfdEntry
        // objects.
        long secondIfdOffset = tiffTagsOffset + 2 + tiffRawTags.length * 12;
        // The explicit seek is needed because resolveEntries and tag creation run between
        // readIfdEntries and this read, so the pointer read must not rely on where the stream was
        // last left.
        getStream().setPosition(secondIfdOffset);
        // What gets stored is the position of the pointer field itself, not the offset that the
        // field holds.
        tiffTag.setSecondIfdOffset(secondIfdOffset);
        // A 4-byte unsigned value read in the reader's byte order; it gives the start of the next
        // directory in the chain.
        long ifd2Offset = getReader().readUInt32(getStream(), 4);
        // The local names count the directory at byte 16 as the first one. So ifd2Entries hold the
        // second directory, which ends up in RawIFD1Package, and ifd3 and ifd4 likewise fill
        // RawIFD2Package and RawIFD3Package.
        IfdEntry[] ifd2Entries = readIfdEntries(c.U(ifd2Offset, 10));
        RawTag[] ifd2RawTags = parser.getTagFactory().createTags(j.s(resolveEntries(j.s(ifd2Entries), parser)));
        // readIfd1 copies only tags 513 and 514 into setters. The package still receives every
        // RawTag through its constructor.
        RawIFD1Package ifd1Tag = readIfd1(ifd2RawTags);
        // The start offset of this directory is recorded as the thumbnail offset value, next to
        // whatever tag 513 supplied.
        ifd1Tag.setThumbnailOffsetValue(c.W(ifd2Offset, 10));

        // Same 2 plus 12-per-entry step as above, taken from ifd2Offset, but this time it counts
        // ifd2Entries, the entries that readIfdEntries kept, rather than created tags. All terms
        // pass through c.V and c.W.
        long thirdIfdOffset = c.V(c.W(c.V(ifd2Offset, 10) + 2, 10) + ifd2Entries.length * 12,  11);
        // Re-seeks for the same reason as the first pointer: the reads done since readIfdEntries
        // may have moved the stream.
        getStream().setPosition(thirdIfdOffset);
        // Stored as the third pointer position, the field that holds the offset of the directory
        // read next.
        tiffTag.setThirdIfdOffset(thirdIfdOffset);

        // Offset of the third directory in the chain. It is read from the field located just after
        // the second directory's entries.
        long ifd3Offset = getReader().readUInt32(getStream(), 4);
        // The third directory is parsed the same way as the others; its tags go through readIfd2.
        IfdEntry[] ifd3Entries = readIfdEntries(c.U(ifd3Offset, 10));
        RawTag[] ifd3RawTags = parser.getTagFactory().createTags(j.s(resolveEntries(j.s(ifd3Entries), parser)));
        RawIFD2Package ifd2Tag = readIfd2(ifd3RawTags);
        // The directory's start offset is stored alongside the tag-derived fields of
        // RawIFD2Package.
        ifd2Tag.setIfdOffset(c.W(ifd3Offset, 10));

        // Pointer position after the third directory, computed with the same 2 plus 12-per-entry
        // step from ifd3Offset and ifd3Entries. It is stored as the EXIF tag offset, although it
        // is the next-directory pointer of this chain.
        long exifTagOffset = c.V(c.W(c.V(ifd3Offset, 10) + 2, 10) + ifd3Entries.length * 12, 11);
        // Seeks to the pointer field before reading, as with the earlier pointers.
        getStream().setPosition(exifTagOffset);
        tiffTag.setExifTagOffset(exifTagOffset);

        // Offset of the fourth directory in the chain, the last one this method follows through
        // next-directory pointers. Any pointer stored after it is never read.
        long ifd4Offset = getReader().readUInt32(getStream(), 4);
        IfdEntry[] ifd4Entries = readIfdEntries(c.U(Long.valueOf(ifd4Offset), 10));
        RawTag[] ifd4RawTags = parser.getTagFactory().createTags(j.s(resolveEntries(j.s(ifd4Entries), parser)));
        // readIfd3 maps the fourth directory's tags into RawIFD3Package, which also keeps all of
        // its raw tags.
        RawIFD3Package ifd3Tag = readIfd3(ifd4RawTags);
        // The fourth directory's start offset is kept on its package, as for the two before it.
        ifd3Tag.setIfdOffset(c.W(ifd4Offset, 10));

        // Each record package stays null unless its maker note tag is met below. Nulls are handed
        // to the setters at the end as they are, so a missing record ends up as a null field, not
        // as an empty package.
        CanonExifPackage exif = null;
        Cr2MakerNotePackage makerNote = null;
        Cr2CameraSettingsPackage cameraSettings = null;
        Cr2FocalLengthPackage focalLength = null;
        Cr2ShotInfoPackage shotInfo = null;
        Cr2PanoramaPackage panorama = null;
        Cr2MovieInfoPackage movieInfo = null;
        Cr2AFInfoPackage afInfo = null;
        Cr2AFInfo2Package afInfo2 = null;
        Cr2WBInfoPackage wbInfo = null;
        Cr2TimeInfoPackage timeInfo = null;
        Cr2AFInfo2Package afInfo3 = null;
        Cr2Functions1DPackage functions1D = null;
        Cr2PersonalFuncsPackage personalFuncs = null;
        Cr2PersonalFuncValuesPackage personalFuncValues = null;
        Cr2FileInfoPackage fileInfo = null;
        Cr2CropInfoPackage cropInfo = null;
        CanonCustomFunctions2 canonCustomFunctions2 = null;
        Cr2AspectInfoPackage aspectInfo = null;
        Cr2ProcessingPackage processing = null;
        Cr2ColorBalancePackage colorBalance = null;
        Cr2ModifiedInfoPackage modifiedInfo = null;
        Cr2SensorInfoPackage sensorInfo = null;
        Cr2ColorInfoPackage colorInfo = null;
        Cr2AFMicroAdjPackage afMicroAdj = null;
        Cr2VignettingCorr2Package vignettingCorr2 = null;
        Cr2LightingOptPackage lightingOpt = null;
        Cr2MultiExpPackage multiExp = null;
        Cr2LogInfoPackage logInfo = null;
        Cr2AFConfigPackage afConfig = null;
        InteroperabilityIFDPointerPackage interOperabilityPointer = null;
        GpsIfdPackage gpsIfd = null;
        // The loop walks the first directory's IfdEntry objects, not its RawTag objects, because a
        // pointer's target offset is taken straight from the entry's 4 raw value bytes.
        for (IfdEntry entry : tiffEntries) {
            // EXIF IFD pointer
            if (c.T(Integer.valueOf(c.T(Long.valueOf(entry.getTagId()), 10)), 8) == c.T(Integer.valueOf(c.T(Integer.valueOf(34665), 9)), 8)){
                // The EXIF directory is read at the int taken from bytes 0 to 3 of the pointer
                // entry's value, through n.toInt32.
                IfdEntry[] exifEntries = readIfdEntries(n.toInt32(entry.getValue(), 0));
                RawTag[] exifRawTags = parser.getTagFactory().createTags(j.s(resolveEntries(j.s(exifEntries), parser)));
                // The cast holds because readExifTags always builds a CanonExifPackage. The entry
                // array is passed along so that the maker note pointer can be recorded from raw
                // bytes.
                exif = (CanonExifPackage) readExifTags(exifRawTags, exifEntries);

                // The EXIF entries are scanned a second time, after the EXIF package is built, to
                // follow the two sub-directory pointers it may contain.
                for (IfdEntry exifEntry : exifEntries) {
                    switch ((int)exifEntry.getTagId()) {
                        // maker note
                        case 37500:
                            // The maker note is parsed as an ordinary directory at the int taken
                            // from the EXIF entry's value bytes, with the same byte order and the
                            // same parser.
                            IfdEntry[] makerNoteEntries = readIfdEntries(n.toInt32(exifEntry.getValue(), 0));
                            RawTag[] makerNoteRawTags = parser.getTagFactory().createTags(j.s(resolveEntries(j.s(makerNoteEntries), parser)));
                            // The cast holds because readMakerNote always builds a
                            // Cr2MakerNotePackage. That method only stores scalar tags and record
                            // offsets; the records themselves are decoded by the loop below.
                            makerNote = (Cr2MakerNotePackage) readMakerNote(makerNoteRawTags, makerNoteEntries);

                            // Each maker note entry whose tag id has a reader is decoded from its
                            // own data. If a tag id occurs twice, the later entry overwrites the
                            // earlier result.
                            for (IfdEntry makerNoteEntry : makerNoteEntries) {
                                try {
                                    // Each case hands the whole IfdEntry to a reader that builds
                                    // its own stream over entry.getData(). None of these readers
                                    // touch the shared stream, so the order of the cases does not
                                    // matter.
                                    switch ((int) makerNoteEntry.getTagId()) {
                                        case 1:
                                            cameraSettings = readCameraSettings(makerNoteEntry);
                                            break;
                                        case 2:
                                            focalLength = readFocalLength(makerNoteEntry);
                                            break;
                                        case 4:
                                            shotInfo = readShotInfo(makerNoteEntry);
                                            break;
                                        case 5:
                                            panorama = readPanorama(makerNoteEntry);
                                            break;
                                        case 17:
                                            movieInfo = readMovieInfo(makerNoteEntry);
                                            break;
                                        case 18:
                                            afInfo = readAfInfo(makerNoteEntry);
                                            break;
                                        case 38:
                                            // Tags 38 and 60 are decoded by the same readAfInfo2
                                            // layout. The results are kept apart, here and at case
                                            // 60, and are later attached through separate setters.
                                            afInfo2 = readAfInfo2(makerNoteEntry);
                                            break;
                                        case 41:
                                            wbInfo = readWbInfo(makerNoteEntry);
                                            break;
                                        case 53:
                                            timeInfo = readTimeInfo(makerNoteEntry);
                                            break;
                                        case 60:
                                            // Second use of readAfInfo2. This result goes to
                                            // setCr2AFInfo3Package, not to the afInfo2 slot.
                                            afInfo3 = readAfInfo2(makerNoteEntry);
                                            break;
                                        case 144:
                                            functions1D = readFunctions1D(makerNoteEntry);
                                            break;
                                        case 145:
                                            personalFuncs = readPersonalFuncs(makerNoteEntry);
                                            break;
                                        case 146:
                                            personalFuncValues = readPersonalFuncValues(makerNoteEntry);
                                            break;
                                        case 147:
                                            fileInfo = readFileInfo(makerNoteEntry);
                                            break;
                                        case 152:
                                            cropInfo = readCropInfo(makerNoteEntry);
                                            break;
                                        case 153:
                                            canonCustomFunctions2 = readFunctions2(makerNoteEntry);
                                            break;
                                        case 154:
                                            aspectInfo = readAspectInfo(makerNoteEntry);
                                            break;
                                        case 160:
                                            processing = readProcessing(makerNoteEntry);
                                            break;
                                        case 169:
                                            colorBalance = readColorBalance(makerNoteEntry);
                                            break;
                                        case 177:
                                            modifiedInfo = readModifiedInfo(makerNoteEntry);
                                            break;
                                        case 224:
                                            sensorInfo = readSensorInfo(makerNoteEntry);
                                            break;
                                        case 16387:
                                            colorInfo = readColorInfo(makerNoteEntry);
                                            break;
                                        case 16403:
                                            afMicroAdj = readAfMicroAdj(makerNoteEntry);
                                            break;
                                        case 16406:
                                            vignettingCorr2 = readVignettingCorr(makerNoteEntry);
                                            break;
                                        case 16408:
                                            lightingOpt = readLightingOpt(makerNoteEntry);
                                            break;
                                        case 16417:
                                            multiExp = readMultiExp(makerNoteEntry);
                                            break;
                                        case 16422:
                                            logInfo = readLogInfo(makerNoteEntry);
                                            break;
                                        case 16424:
                                            afConfig = readAfConfig(makerNoteEntry);
                                            break;
                                    }
                                } catch (RuntimeException ex) {
                                    // Any runtime failure in a record reader propagates unchanged
                                    // and ends the whole parse, so one bad record prevents a
                                    // package from being returned.
                                    throw ex;
                                }
                            }
                            // Leaves the EXIF switch after all maker note records have been
                            // handled. Other EXIF entries are still checked by the enclosing loop.
                            break;

                        // interoperability IFD pointer
                        case 40965:
                            try {
                                // Here the entries are resolved first and the tag factory receives
                                // the resolved array. The interoperability directory starts at the
                                // int from the pointer entry's value bytes.
                                IfdEntry[] interoEntries = resolveEntries(j.s(readIfdEntries(n.toInt32(exifEntry.getValue(), 0))), parser);
                                RawTag[] interoRawTags = parser.getTagFactory().createTags(j.s(interoEntries));

                                // Only tags 1 and 2 are mapped; any other interoperability tag is
                                // dropped.
                                interOperabilityPointer = readInteropTags(interoRawTags);
                            } catch (RuntimeException ex) {
                                // Rethrows unchanged, so a failed cast inside readInteropTags
                                // aborts the parse.
                                throw ex;
                            }
                            break;
                    }
                }
            }

            // GPS IFD pointer
            if (c.T(Integer.valueOf(c.T(Long.valueOf(entry.getTagId()), 10)), 8) == c.T(Integer.valueOf(c.T(Integer.valueOf(34853), 9)), 8)){
                try {
                    // The GPS directory starts at the int from this entry's value bytes. It is
                    // resolved before the tags are created, like the interoperability directory.
                    IfdEntry[] gpsIfdEntries = resolveEntries(j.s(readIfdEntries(n.toInt32(entry.getValue(), 0))), parser);
                    RawTag[] gpsIfdRawTags = parser.getTagFactory().createTags(j.s(gpsIfdEntries));
                    // Tags 0 to 31 are mapped. A cast failure inside readGpsTags is rethrown there
                    // as I, which this catch lets through unchanged.
                    gpsIfd = readGpsTags(gpsIfdRawTags);

                    // Accumulator for the total of getDataSize over the resolved GPS entries. It
                    // starts at 0, so an empty GPS directory stores 0.
                    long firstIfdOffset = 0;
                    for (IfdEntry ifdEntry : gpsIfdEntries) {
                        // Each resolved GPS entry adds its data size. The running total and every
                        // term pass through c.V.
                        firstIfdOffset = c.V(c.V(firstIfdOffset, 10) + c.V(ifdEntry.getDataSize(), 10), 10);
                    }

                    // The total from the GPS entries is what gets stored as the first IFD offset,
                    // and it is set only when a GPS pointer exists.
                    tiffTag.setFirstIfdOffset(firstIfdOffset);
                } catch (RuntimeException ex) {
                    // GPS failures are not caught here, so they abort the parse just as EXIF
                    // failures do.
                    throw ex;
                }
            }
        }

        // Records can only have been read inside the maker note branch, so when makerNote is null
        // every record variable is null too and nothing needs attaching.
        if (makerNote != null) {
        // Every record, null or not, is attached only after all loops have finished, so a record
        // tag that appears more than once contributes its last decoded value.
        makerNote.setCr2AFConfigPackage(afConfig);
        makerNote.setCr2AFInfo2Package(afInfo2);
        // The tag 60 result goes to its own slot, separate from the tag 38 result set just above.
        makerNote.setCr2AFInfo3Package(afInfo3);
        makerNote.setCr2AFInfoPackage(afInfo);
        makerNote.setCr2AFMicroAdjPackage(afMicroAdj);
        makerNote.setCr2AspectInfoPackage(aspectInfo);
        makerNote.setCr2CameraSettingsPackage(cameraSettings);
        makerNote.setCr2ColorBalancePackage(colorBalance);
        makerNote.setCr2ColorInfoPackage(colorInfo);
        makerNote.setCr2CropInfoPackage(cropInfo);
        makerNote.setCr2FileInfoPackage(fileInfo);
        makerNote.setCr2FocalLengthPackage(focalLength);
        makerNote.setCr2Functions1DPackage(functions1D);
        makerNote.setCanonCustomFunctions2(canonCustomFunctions2);
        makerNote.setCr2LightingOptPackage(lightingOpt);
        makerNote.setCr2LogInfoPackage(logInfo);
        makerNote.setCr2ModifiedInfoPackage(modifiedInfo);
        makerNote.setCr2MovieInfoPackage(movieInfo);
        makerNote.setCr2MultiExpPackage(multiExp);
        makerNote.setCr2PanoramaPackage(panorama);
        makerNote.setCr2PersonalFuncValuesPackage(personalFuncValues);
        makerNote.setCr2PersonalFuncsPackage(personalFuncs);
        makerNote.setCr2ProcessingPackage(processing);
        makerNote.setCr2SensorInfoPackage(sensorInfo);
        makerNote.setCr2ShotInfoPackage(shotInfo);
        makerNote.setCr2TimeInfoPackage(timeInfo);
        makerNote.setCr2VignettingCorr2Package(vignettingCorr2);
        makerNote.setCr2WBInfoPackage(wbInfo);
        }

        if (exif != null) {
        // The maker note and interoperability packages hang off the EXIF package, not off the
        // top-level tiff package, and are attached only when an EXIF pointer was followed.
        exif.setRawMakerNotePackage(makerNote);
        exif.setInteroperabilityIFDPointerPackage(interOperabilityPointer);
        }

        // The GPS package is attached directly to the tiff package, whether or not EXIF exists;
        // without a GPS pointer this sets null.
        tiffTag.setGpsIfdPackage(gpsIfd);
        tiffTag.setRawExifTagPackage(exif);

        // The three chained directories are always present here, because parsePackage reads all of
        // them unconditionally before looking at any pointer tag.
        tiffTag.setRawIFD1Package(ifd1Tag);
        tiffTag.setRawIFD2Package(ifd2Tag);
        tiffTag.setRawIFD3Package(ifd3Tag);

        // Everything reachable from the returned package hangs off tiffTag, which is the only
        // object handed to Cr2Package.
        return new Cr2Package(tiffTag);
    }

    /**
     * Maps GPS tag ids 0 to 31 to GpsIfdPackage setters, with value shapes taken from
     * readTagValue. A single rational becomes a Float, several become a double[], and ASCII data
     * is cast to String. Ids outside 0 to 31 are ignored by the switch but remain in the raw tags
     * given to the constructor.
     */
    private GpsIfdPackage readGpsTags(RawTag[] rawTags) {
        // The package receives every raw tag up front, so unmapped GPS tags can still be reached
        // from it.
        GpsIfdPackage gps = new GpsIfdPackage(rawTags);
        for (RawTag raw : rawTags) {
            try {
                switch ((int)raw.getTagID()) {
                    case 0:
                        // The version id is expected as a byte[], which readTagValue returns for a
                        // BYTE tag holding more than one value.
                        gps.setGPSVersionID(c.o(readTagValue(raw), byte[].class));
                        break;

                    case 1:
                        gps.setGPSLatitudeRef((String) readTagValue(raw));
                        break;

                    case 2:
                        // A latitude with three rational values yields a double[] of length 3 from
                        // readTagValue's multi-value branch.
                        gps.setGPSLatitude(c.o(readTagValue(raw), double[].class));
                        break;

                    case 3:
                        gps.setGPSLongitudeRef((String) readTagValue(raw));
                        break;

                    case 4:
                        gps.setGPSLongitude(c.o(readTagValue(raw), double[].class));
                        break;

                    case 5:
                        // The altitude reference is expected as a single byte value, which
                        // readTagValue returns for a BYTE tag of length 1.
                        gps.setGPSAltitudeRef(c.p(readTagValue(raw), byte.class).byteValue());
                        break;

                    case 6:
                        // A single rational altitude comes back from readTagValue as a Float,
                        // which c.p receives together with float.class.
                        gps.setGPSAltitude(c.p(readTagValue(raw), float.class).floatValue());
                        break;

                    case 7:
                        // The time stamp, like the coordinates, is expected as several rationals,
                        // giving a double[].
                        gps.setGPSTimeStamp(c.o(readTagValue(raw), double[].class));
                        break;

                    case 8:
                        gps.setGPSSatellites((String) readTagValue(raw));
                        break;

                    case 9:
                        gps.setGPSStatus((String) readTagValue(raw));
                        break;

                    case 10:
                        gps.setGPSMeasureMode((String) readTagValue(raw));
                        break;

                    case 11:
                        gps.setGPSDOP(c.p(readTagValue(raw), float.class).floatValue());
                        break;

                    case 12:
                        gps.setGPSSpeedRef((String) readTagValue(raw));
                        break;

                    case 13:
                        gps.setGPSSpeed(c.p(readTagValue(raw), float.class).floatValue());
                        break;

                    case 14:
                        gps.setGPSTrackRef((String) readTagValue(raw));
                        break;

                    case 15:
                        gps.setGPSTrack(c.p(readTagValue(raw), float.class).floatValue());
                        break;

                    case 16:
                        gps.setGPSImgDirectionRef((String) readTagValue(raw));
                        break;

                    case 17:
                        gps.setGPSImgDirection(c.p(readTagValue(raw), float.class).floatValue());
                        break;

                    case 18:
                        gps.setGPSMapDatum((String) readTagValue(raw));
                        break;

                    case 19:
                        gps.setGPSDestLatitudeRef((String) readTagValue(raw));
                        break;

                    case 20:
                        gps.setGPSDestLatitude(c.o(readTagValue(raw), double[].class));
                        break;

                    case 21:
                        gps.setGPSDestLongitudeRef((String) readTagValue(raw));
                        break;

                    case 22:
                        gps.setGPSDestLongitude(c.o(readTagValue(raw), double[].class));
                        break;

                    case 23:
                        gps.setGPSDestBearingRef((String) readTagValue(raw));
                        break;
                    case 24:
                        gps.setGPSDestBearing(c.p(readTagValue(raw), float.class).floatValue());
                        break;

                    case 25:
                        gps.setGPSDestDistanceRef((String) readTagValue(raw));
                        break;

                    case 26:
                        gps.setGPSDestDistance(c.p(readTagValue(raw), float.class).floatValue());
                        break;

                    case 27:
                        gps.setGPSProcessingMethod((String) readTagValue(raw));
                        break;

                    case 28:
                        // Area information is read as one int, unlike the String-typed GPS fields
                        // around it.
                        gps.setGPSAreaInformation(c.p(readTagValue(raw), int.class).intValue());
                        break;

                    case 29:
                        gps.setGPSDateStamp((String) readTagValue(raw));
                        break;

                    case 30:
                        // Differential is taken as a single int; a multi-value tag here would come
                        // back from readTagValue as an array.
                        gps.setGPSDifferential(c.p(readTagValue(raw), int.class).intValue());
                        break;

                    case 31:
                        gps.setGPSHPositioningError(c.p(readTagValue(raw), float.class).floatValue());
                        break;
                }
            } catch (RuntimeException ex) {
                long tagId = raw.getTagID();
                // Throwing here stops the GPS mapping at the first bad tag; later GPS tags are not
                // mapped.
                throw new I(au.ar("Error in ", aB.jk(tagId)));
            }
        }

        return gps;
    }

    /**
     * Maps only interoperability tags 1 and 2. There is no try here, so a failed cast propagates
     * to the caller unwrapped.
     */
    private InteroperabilityIFDPointerPackage readInteropTags(RawTag[] rawTags) {
        InteroperabilityIFDPointerPackage interop = new InteroperabilityIFDPointerPackage();
        for (RawTag raw : rawTags) {
            switch ((int)raw.getTagID()) {
                case 1:
                    // Tag 1 must come back from readTagValue as a String, which happens for
                    // ASCII-typed tags.
                    interop.setInteroperabilityIndex((String) readTagValue(raw));
                    break;
                case 2:
                    // Tag 2 is expected as a byte[], returned by readTagValue for BYTE data longer
                    // than one value; type 7 data comes back as a primitive array.
                    interop.setInteroperabilityVersion(c.o(readTagValue(raw), byte[].class));
                    break;
            }
        }

        // Tags other than 1 and 2 are neither mapped nor kept, because this package is built
        // without the raw tag array.
        return interop;
    }

    /**
     * Seeks the shared stream to ifdOffset and reads one directory: a 2-byte entry count followed
     * by that many 12-byte entries. On return the stream sits just past the last entry, at the
     * next-directory pointer. For example, offset 16 with 3 entries reads 2 + 36 bytes and ends at
     * 54.
     */
    private IfdEntry[] readIfdEntries(int ifdOffset){
        // The seek makes the result independent of earlier stream use; callers rely on this when
        // they pass offsets taken from pointers.
        getStream().setPosition(ifdOffset);
        // Entry count, read in the reader's byte order. A count of 0 returns an empty array and
        // leaves the stream 2 bytes past ifdOffset.
        int entriesCount = c.U(getReader().readUInt16(getStream(), 2), 8);
        l<IfdEntry> list = new l<IfdEntry>();
        // Every counted entry is read, including skipped ones, so the stream always advances 12
        // bytes per entry and the final position stays correct.
        for (int i = 0; i < entriesCount; i++) {
            IfdEntry entry = readIfdEntry();
            // entries with a zero tag type are skipped
            if(c.V(Long.valueOf(c.V(Integer.valueOf(entry.getTagType()), 8)), 10) != 0L) {
                list.addItem(entry);
            }
        }
        // The returned array can be shorter than the stored count because of the skipped entries.
        return (IfdEntry[])list.toArray(new IfdEntry[0]);
    }

    /**
     * Reads one 12-byte directory entry at the current stream position, in field order id, type,
     * count, value, and returns a new IfdEntry. The stream ends exactly 12 bytes further on.
     */
    private IfdEntry readIfdEntry(){
        // The id and type are 2-byte fields, the count is a 4-byte field, and the value field is 4
        // bytes kept unparsed.
        int tagID = getReader().readUInt16(getStream(), 2);
        int tagType = getReader().readUInt16(getStream(), 2);
        long count = getReader().readUInt32(getStream(), 4);
        // The value field is stored as raw bytes. Callers that follow a sub-directory pointer
        // convert bytes 0 to 3 into an int offset themselves.
        byte[] value = getReader().readBytes(getStream(), 4);

        IfdEntry entry = new IfdEntry();
        // The id goes through c.V and the type through c.T before being stored on the entry.
        entry.setTagId(c.V(tagID, 8));
        entry.setTagType(c.T(tagType, 8));
        entry.setCount(count);
        entry.setValue(value);

        return entry;
    }

    /**
     * Decodes the tag 16406 record: one signed 32-bit value per index from
     * Cr2VignettingCorr2Index, read in iteration order from the entry's data. Indices 5, 6, 7 and
     * 9 also go to named setters, and every index is kept as a RawSLongTag.
     */
    private Cr2VignettingCorr2Package readVignettingCorr(IfdEntry entry){
        Cr2VignettingCorr2Package tag = new Cr2VignettingCorr2Package();
        l<RawTag> rawTags = new l<RawTag>();

        // The stream is a private view built from entry.getData(), so this reader never moves the
        // shared file stream.
        m stream = new m(entry.getData());
        try {
            // Iteration order defines the byte layout: the k-th index reads bytes 4(k-1) to 4k-1
            // of the data, whatever its number.
            Iterator iterator = Cr2VignettingCorr2Index.getValues(c.bm(Cr2VignettingCorr2Index.class)).blV();
            while (iterator.hasNext()) {
                // The iterator yields Long objects; each is unboxed and narrowed to int for the
                // switch and the raw tag id.
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Read before the switch, so indices without a setter still consume their 4 bytes
                // and keep later fields aligned.
                int value = getReader().readInt32(stream, 4);

                switch (indexLong) {
                    case 5:
                        tag.setPeripheralLighting21(value);
                        break;

                    case 6:
                        tag.setPeripheralLighting22(value);
                        break;

                    case 7:
                        tag.setDistortionCorrParam21(value);
                        break;

                    case 9:
                        tag.setDistortionCorrParam22(value);
                        break;
                }

                // Every iterated index gets a raw tag, so the raw list mirrors the full layout,
                // not just the named fields.
                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            // Disposal sits in finally, so the record stream is released even when a read throws.
            if(stream!=null) stream.dispose();
        }

        // The collected raw tags are turned into an array, in read order, after the stream has
        // been released.
        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 16403 record. Every index consumes 4 bytes: index 1 as a signed int, index 2
     * as a float, and any other index as a signed int that is kept only as a raw tag.
     */
    private Cr2AFMicroAdjPackage readAfMicroAdj(IfdEntry entry){
        Cr2AFMicroAdjPackage tag = new Cr2AFMicroAdjPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2AFMicroAdjIndex.getValues(c.bm(Cr2AFMicroAdjIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                switch (indexLong) {
                    // Index 1 is both recorded and set as the micro-adjustment mode.
                    case 1: {
                        int value = getReader().readInt32(stream, 4);
                        rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
                        tag.setAFMicroAdjMode(value);
                        break;
                    }

                    case 2: {
                        // Index 2 reads 4 raw bytes and converts them with the reader's toFloat.
                        // The raw tag stores the value widened to double, while the setter gets
                        // the float.
                        float singleValue = getReader().toFloat(getReader().readBytes(stream, 4));
                        rawTags.addItem(new RawDoubleTag(c.V(indexLong, 9), new double[] {singleValue}));
                        tag.setAFMicroAdjValue(singleValue);
                        break;
                    }

                    // Unlisted indices are still read as 4-byte ints so that the fields after them
                    // stay aligned.
                    default: {
                        int value = getReader().readInt32(stream, 4);
                        rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
                        break;
                    }
                }
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 16387 record as one 16-bit value per iterated index. Indices 1 to 3 go to
     * setters, and every index becomes a RawShortTag holding c.T(value, 8).
     */
    private Cr2ColorInfoPackage readColorInfo(IfdEntry entry){
        Cr2ColorInfoPackage tag = new Cr2ColorInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2ColorInfoIndex.getValues(c.bm(Cr2ColorInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Each index consumes exactly 2 bytes, so the k-th iterated index reads bytes
                // 2(k-1) and 2k-1 of the data.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setDevelopmentToneCurveProjector(c.T(value, 8));
                        break;

                    case 2:
                        tag.setDevelopmentToneCurveReverse(c.T(value, 8));
                        break;

                    case 3:
                        tag.setColorSpace(c.T(value, 8));
                        break;
                }

                // The stored raw value is passed through the same c.T call as the setters receive,
                // so raw and named values agree.
                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 224 record: one 16-bit value per index of Cr2SensorInfoIndex. Indices 1, 2
     * and 5 to 12 are mapped to size, border and black mask setters.
     */
    private Cr2SensorInfoPackage readSensorInfo(IfdEntry entry){
        Cr2SensorInfoPackage tag = new Cr2SensorInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2SensorInfoIndex.getValues(c.bm(Cr2SensorInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Position depends only on the iteration count: the fifth iterated index reads
                // bytes 8 and 9, whether or not indices 3 and 4 exist in the enumeration.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setSensorWidth(c.T(value, 8));
                        break;

                    case 2:
                        tag.setSensorHeight(c.T(value, 8));
                        break;

                    case 5:
                        tag.setSensorLeftBorder(c.T(value, 8));
                        break;

                    case 6:
                        tag.setSensorTopBorder(c.T(value, 8));
                        break;

                    case 7:
                        tag.setSensorRightBorder(c.T(value, 8));
                        break;

                    case 8:
                        tag.setSensorBottomBorder(c.T(value, 8));
                        break;

                    case 9:
                        tag.setBlackMaskLeftBorder(c.T(value, 8));
                        break;

                    case 10:
                        tag.setBlackMaskTopBorder(c.T(value, 8));
                        break;

                    case 11:
                        tag.setBlackMaskRightBorder(c.T(value, 8));
                        break;

                    case 12:
                        tag.setBlackMaskBottomBorder(c.T(value, 8));
                        break;
                }

                // Indices without a case, such as 3 and 4 if iterated, still appear in the raw
                // tags.
                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 177 record as consecutive 16-bit values in Cr2ModifiedInfoIndex order.
     * Indices 1 to 11 map to the modified tone, white balance, saturation, sharpness and sensor
     * level setters.
     */
    private Cr2ModifiedInfoPackage readModifiedInfo(IfdEntry entry){
        Cr2ModifiedInfoPackage tag = new Cr2ModifiedInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2ModifiedInfoIndex.getValues(c.bm(Cr2ModifiedInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Reading happens before the switch, so the stream advances 2 bytes for every
                // iterated index, including unlisted ones.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setModifiedToneCurve(c.T(value, 8));
                        break;

                    case 2:
                        tag.setModifiedContrast(c.T(value, 8));
                        break;

                    case 3:
                        tag.setModifiedWbRedLevel(c.T(value, 8));
                        break;

                    case 4:
                        tag.setModifiedWbGreenLevel(c.T(value, 8));
                        break;

                    case 5:
                        tag.setModifiedWbBlueLevel(c.T(value, 8));
                        break;

                    case 6:
                        tag.setModifiedSaturation(c.T(value, 8));
                        break;

                    case 7:
                        tag.setModifiedColorTone(c.T(value, 8));
                        break;

                    case 8:
                        tag.setModifiedSharpness(c.T(value, 8));
                        break;

                    case 9:
                        tag.setModifiedSharpnessFrequency(c.T(value, 8));
                        break;

                    case 10:
                        tag.setModifiedSensorRedLevel(c.T(value, 8));
                        break;

                    case 11:
                        tag.setModifiedSensorBlueLevel(c.T(value, 8));
                        break;
                }

                // Every index read also becomes a raw short tag, so unknown positions survive for
                // later inspection.
                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 169 record as 16-bit values. Only indices 1, 5, 9, 13, 17, 21, 25, 33 and 37
     * reach setters; any other iterated index is consumed and kept as a raw tag only.
     */
    private Cr2ColorBalancePackage readColorBalance(IfdEntry entry){
        Cr2ColorBalancePackage tag = new Cr2ColorBalancePackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2ColorBalanceIndex.getValues(c.bm(Cr2ColorBalanceIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // The gaps between the mapped indices do not skip bytes: each iterated index reads
                // the next 2 bytes, so the mapping to file positions comes entirely from the index
                // enumeration.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setWbRggbLevelsAuto(c.T(value, 8));
                        break;

                    case 5:
                        tag.setColorTempAuto(c.T(value, 8));
                        break;

                    case 9:
                        tag.setWbRggbLevelsDaylight(c.T(value, 8));
                        break;

                    case 13:
                        tag.setWbRggbLevelsCloudy(c.T(value, 8));
                        break;

                    case 17:
                        tag.setWbRggbLevelsTungsten(c.T(value, 8));
                        break;

                    case 21:
                        tag.setWbRggbLevelsFluorescent(c.T(value, 8));
                        break;

                    case 25:
                        tag.setWbRggbLevelsKelvin(c.T(value, 8));
                        break;

                    case 33:
                        tag.setWbRggbLevelsFlash(c.T(value, 8));
                        break;

                    case 37:
                        tag.setWbRggbLevelsShade(c.T(value, 8));
                        break;
                }

                // One raw tag per iterated index, mapped or not.
                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 160 record as consecutive 16-bit values; indices 1 to 13 map to tone curve,
     * sharpness, sensor, white balance, color and noise setters.
     */
    private Cr2ProcessingPackage readProcessing(IfdEntry entry){
        Cr2ProcessingPackage tag = new Cr2ProcessingPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2ProcessingIndex.getValues(c.bm(Cr2ProcessingIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Each index takes 2 bytes in iteration order, so the thirteenth iterated index
                // reads bytes 24 and 25.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setToneCurve(c.T(value, 8));
                        break;

                    case 2:
                        tag.setSharpnessLevel(c.T(value, 8));
                        break;

                    case 3:
                        tag.setSharpnessFrequency(c.T(value, 8));
                        break;

                    case 4:
                        tag.setSensorRedLevel(c.T(value, 8));
                        break;

                    case 5:
                        tag.setSensorBlueLevel(c.T(value, 8));
                        break;

                    case 6:
                        tag.setWhiteBalanceRed(c.T(value, 8));
                        break;

                    case 7:
                        tag.setWhiteBalanceBlue(c.T(value, 8));
                        break;

                    case 8:
                        tag.setWhiteBalance(c.T(value, 8));
                        break;

                    case 9:
                        tag.setColorTemperature(c.T(value, 8));
                        break;

                    case 10:
                        tag.setColorMatrix(c.T(value, 8));
                        break;

                    case 11:
                        tag.setBlackLevels24(c.T(value, 8));
                        break;

                    case 12:
                        tag.setBlackLevels26(c.T(value, 8));
                        break;

                    case 13:
                        tag.setNoiseReduction(c.T(value, 8));
                        break;
                }

                // Raw tags use the index value as the tag id, not the byte position.
                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 154 record as signed 32-bit values; indices 0 to 4 map to setters, and every
     * index becomes a RawSLongTag.
     */
    private Cr2AspectInfoPackage readAspectInfo(IfdEntry entry){
        Cr2AspectInfoPackage tag = new Cr2AspectInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2AspectInfoIndex.getValues(c.bm(Cr2AspectInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Each iterated index consumes 4 bytes, so index order sets the offsets: the third
                // iterated index reads bytes 8 to 11.
                int value = getReader().readInt32(stream, 4);
                switch (indexLong) {
                    case 0:
                        tag.setComplete(value);
                        break;

                    case 1:
                        tag.setAspectRatio(value);
                        break;

                    case 2:
                        tag.setAspectWidth(value);
                        break;

                    case 3:
                        tag.setAspectHeight(value);
                        break;

                    case 4:
                        tag.setPixelAspect(value);
                        break;
                }

                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 153 record as signed 32-bit values keyed by ids from Cr2Functions2Index,
     * which are grouped by hundreds in the case labels, such as 257 to 276 and 513 to 516. Reading
     * stops at the end of the data, so short records yield fewer values.
     */
    private CanonCustomFunctions2 readFunctions2(IfdEntry entry){
        CanonCustomFunctions2 tag = new CanonCustomFunctions2();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            // The data length in bytes is stored as the settings size before any value is read.
            tag.setSettingsBits(stream.getLength());
            Iterator iterator = Cr2Functions2Index.getValues(c.bm(Cr2Functions2Index.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // The end test runs before each read. With 20 bytes of data, five values are read
                // and the loop breaks when the position reaches 20; any remaining indices produce
                // no raw tags.
                if(stream.getPosition() >= stream.getLength()) {
                    break;
                }

                // Every accepted index reads 4 bytes, in iteration order, whether or not a setter
                // exists for its id.
                int value = getReader().readInt32(stream, 4);
                switch (indexLong) {
                    case 257:
                        tag.setExposureLevelIncrements(value);
                        break;

                    case 258:
                        tag.setISOSpeedIncrements(value);
                        break;

                    case 259:
                        tag.setISOSpeedRange(value);
                        break;

                    case 260:
                        tag.setAEBAutoCancel(value);
                        break;

                    case 261:
                        tag.setAEBSequence(value);
                        break;

                    case 262:
                        tag.setAEBShotCount(value);
                        break;

                    case 263:
                        tag.setSpotMeterLinkToAFPoint(value);
                        break;

                    case 264:
                        tag.setSafetyShift(value);
                        break;

                    case 265:
                        tag.setUsableShootingModes(value);
                        break;

                    case 266:
                        tag.setUsableMeteringModes(value);
                        break;

                    case 267:
                        tag.setExposureModeInManual(value);
                        break;

                    case 268:
                        tag.setShutterSpeedRange(value);
                        break;

                    case 269:
                        tag.setApertureRange(value);
                        break;

                    case 270:
                        tag.setApplyShootingMeteringMode(value);
                        break;

                    case 271:
                        tag.setFlashSyncSpeedAv(value);
                        break;

                    case 272:
                        tag.setAEMicroadjustment(value);
                        break;

                    case 273:
                        tag.setFEMicroadjustment(value);
                        break;

                    case 274:
                        tag.setSameExposureForNewAperture(value);
                        break;

                    case 275:
                        tag.setExposureCompAutoCancel(value);
                        break;

                    case 276:
                        tag.setAELockMeterModeAfterFocus(value);
                        break;

                    case 513:
                        tag.setLongExposureNoiseReduction(value);
                        break;

                    case 514:
                        tag.setHighISONoiseReduction(value);
                        break;

                    case 515:
                        tag.setHighlightTonePriority(value);
                        break;

                    case 516:
                        tag.setAutoLightingOptimizer(value);
                        break;

                    case 772:
                        tag.setETTLII(value);
                        break;

                    case 773:
                        tag.setShutterCurtainSync(value);
                        break;

                    case 774:
                        tag.setFlashFiring(value);
                        break;

                    case 1031:
                        tag.setViewInfoDuringExposure(value);
                        break;

                    case 1032:
                        tag.setLCDIlluminationDuringBulb(value);
                        break;

                    case 1033:
                        tag.setInfoButtonWhenShooting(value);
                        break;

                    case 1034:
                        tag.setViewfinderWarnings(value);
                        break;

                    case 1035:
                        tag.setLVShootingAreaDisplay(value);
                        break;

                    case 1036:
                        tag.setLVShootingAreaDisplay2(value);
                        break;

                    case 1281:
                        tag.setUSMLensElectronicMF(value);
                        break;

                    case 1282:
                        tag.setAIServoTrackingSensitivity(value);
                        break;

                    case 1283:
                        tag.setAIServoImagePriority(value);
                        break;

                    case 1284:
                        tag.setAIServoTrackingMethod(value);
                        break;

                    case 1285:
                        tag.setLensDriveNoAF(value);
                        break;

                    case 1286:
                        tag.setLensAFStopButton(value);
                        break;

                    case 1287:
                        tag.setAFMicroadjustment(value);
                        break;

                    case 1288:
                        tag.setAFPointAreaExpansion(value);
                        break;

                    case 1289:
                        tag.setSelectableAFPoint(value);
                        break;

                    case 1290:
                        tag.setSwitchToRegisteredAFPoint(value);
                        break;

                    case 1291:
                        tag.setAFPointAutoSelection(value);
                        break;

                    case 1292:
                        tag.setAFPointDisplayDuringFocus(value);
                        break;

                    case 1293:
                        tag.setAFPointBrightness(value);
                        break;

                    case 1294:
                        tag.setAFAssistBeam(value);
                        break;

                    case 1295:
                        tag.setAFPointSelectionMethod(value);
                        break;

                    case 1297:
                        tag.setAFDuringLiveView(value);
                        break;

                    case 1298:
                        tag.setSelectAFAreaSelectMode(value);
                        break;

                    case 1299:
                        tag.setManualAFPointSelectPattern(value);
                        break;

                    case 1300:
                        tag.setDisplayAllAFPoints(value);
                        break;

                    case 1301:
                        tag.setFocusDisplayAIServoAndMF(value);
                        break;

                    case 1302:
                        tag.setOrientationLinkedAFPoint(value);
                        break;

                    case 1303:
                        tag.setMultiControllerWhileMetering(value);
                        break;

                    case 1304:
                        tag.setAccelerationTracking(value);
                        break;

                    case 1305:
                        tag.setAIServoFirstImagePriority(value);
                        break;

                    case 1306:
                        tag.setAIServoSecondImagePriority(value);
                        break;

                    case 1307:
                        tag.setAFAreaSelectMethod(value);
                        break;

                    case 1308:
                        tag.setAutoAFPointColorTracking(value);
                        break;

                    case 1309:
                        tag.setVFDisplayIllumination(value);
                        break;

                    case 1310:
                        tag.setInitialAFPointAIServoAF(value);
                        break;

                    case 1551:
                        tag.setMirrorLockup(value);
                        break;

                    case 1552:
                        tag.setContinuousShootingSpeed(value);
                        break;

                    case 1553:
                        tag.setContinuousShotLimit(value);
                        break;

                    case 1554:
                        tag.setRestrictDriveModes(value);
                        break;

                    case 1793:
                        tag.setShutterAELock(value);
                        break;

                    case 1794:
                        tag.setAFOnAELockButtonSwitch(value);
                        break;

                    case 1795:
                        tag.setQuickControlDialInMeter(value);
                        break;

                    case 1796:
                        tag.setSetButtonWhenShooting(value);
                        break;

                    case 1797:
                        tag.setManualTv(value);
                        break;

                    case 1798:
                        tag.setDialDirectionTvAv(value);
                        break;

                    case 1799:
                        tag.setAvSettingWithoutLens(value);
                        break;

                    case 1800:
                        tag.setWBMediaImageSizeSetting(value);
                        break;

                    case 1801:
                        tag.setLockMicrophoneButton(value);
                        break;

                    case 1802:
                        tag.setButtonFunctionControlOff(value);
                        break;

                    case 1803:
                        tag.setAssignFuncButton(value);
                        break;

                    case 1804:
                        tag.setCustomControls(value);
                        break;

                    case 1805:
                        tag.setStartMovieShooting(value);
                        break;

                    case 1806:
                        tag.setFlashButtonFunction(value);
                        break;

                    case 1807:
                        tag.setMultiFunctionLock(value);
                        break;

                    case 1808:
                        tag.setTrashButtonFunction(value);
                        break;

                    case 1809:
                        tag.setShutterReleaseWithoutLens(value);
                        break;

                    case 1810:
                        tag.setControlRingRotation(value);
                        break;

                    case 1811:
                        tag.setFocusRingRotation(value);
                        break;

                    case 1812:
                        tag.setRFLensMFFocusRingSensitivity(value);
                        break;

                    case 1813:
                        tag.setCustomizeDials(value);
                        break;

                    case 2059:
                        tag.setFocusingScreen(value);
                        break;

                    case 2060:
                        tag.setTimerLength(value);
                        break;

                    case 2061:
                        tag.setShortReleaseTimeLag(value);
                        break;

                    case 2062:
                        tag.setAddAspectRatioInfo(value);
                        break;

                    case 2063:
                        tag.setAddOriginalDecisionData(value);
                        break;

                    case 2064:
                        tag.setLiveViewExposureSimulation(value);
                        break;

                    case 2065:
                        tag.setLCDDisplayAtPowerOn(value);
                        break;

                    case 2066:
                        tag.setMemoAudioQuality(value);
                        break;

                    case 2067:
                        tag.setDefaultEraseOption(value);
                        break;

                    case 2068:
                        tag.setRetractLensOnPowerOff(value);
                        break;

                    case 2069:
                        tag.setAddIPTCInformation(value);
                        break;

                    case 2070:
                        tag.setAudioCompression(value);
                        break;
                }

                // The raw tag list holds exactly the values read, so its length tells how far the
                // record went.
                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 152 record as four 16-bit margins for indices 0 to 3: left, right, top,
     * bottom in setter order.
     */
    private Cr2CropInfoPackage readCropInfo(IfdEntry entry){
        Cr2CropInfoPackage tag = new Cr2CropInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2CropInfoIndex.getValues(c.bm(Cr2CropInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // The four margins are read consecutively, so with iteration order 0, 1, 2, 3 they
                // occupy bytes 0 to 7.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 0:
                        tag.setCropLeftMargin(c.T(value, 8));
                        break;

                    case 1:
                        tag.setCropRightMargin(c.T(value, 8));
                        break;

                    case 2:
                        tag.setCropTopMargin(c.T(value, 8));
                        break;

                    case 3:
                        tag.setCropBottomMargin(c.T(value, 8));
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 147 record with mixed widths: index 1 takes 4 bytes and every other index
     * takes 2. A length check before each read stops the loop at the end of the data.
     */
    private Cr2FileInfoPackage readFileInfo(IfdEntry entry){
        Cr2FileInfoPackage tag = new Cr2FileInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            // The full data length is stored before reading so that callers can see the record
            // size even when few indices are decoded.
            tag.setSize(stream.getLength());
            Iterator iterator = Cr2FileInfoIndex.getValues(c.bm(Cr2FileInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Stops as soon as the position reaches the length. Indices after that point
                // produce neither a setter call nor a raw tag.
                if(stream.getPosition() >= stream.getLength()) {
                    break;
                }

                switch (indexLong) {
                    // the only 32-bit value; all other values are 16-bit
                    case 1:
                        // Index 1 advances the stream by 4 bytes, so every index iterated after it
                        // reads 2 bytes further on than a 16-bit layout would give.
                        int value = getReader().readInt32(stream, 4);
                        rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
                        tag.setBitsPerSample(value);
                        break;

                    default:
                        // All other indices read 2 bytes and are recorded as raw shorts before the
                        // nested switch, so unmapped positions are kept too.
                        int shortValue = c.T(getReader().readInt16(stream, 2), 7);
                        rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(shortValue, 8)}));

                        // The nested switch only selects setters; the stream has already advanced.
                        switch (indexLong) {
                            case 3:
                                tag.setCropTopMargin(c.T(shortValue, 8));
                                break;

                            case 4:
                                tag.setCropBottomMargin(c.T(shortValue, 8));
                                break;

                            case 5:
                                tag.setCropLeftMargin(c.T(shortValue, 8));
                                break;

                            case 6:
                                tag.setCropRightMargin(c.T(shortValue, 8));
                                break;

                            case 7:
                                tag.setCropOriginLeftMargin(c.T(shortValue, 8));
                                break;

                            case 8:
                                tag.setCropOriginTopMargin(c.T(shortValue, 8));
                                break;

                            case 9:
                                tag.setCropSizeWidth(c.T(shortValue, 8));
                                break;

                            case 12:
                                tag.setCropSizeHeight(c.T(shortValue, 8));
                                break;

                            case 13:
                                tag.setMaskedAreaTop(c.T(shortValue, 8));
                                break;

                            case 14:
                                tag.setMaskedAreaLeft(c.T(shortValue, 8));
                                break;

                            case 15:
                                tag.setMaskedAreaBottom(c.T(shortValue, 8));
                                break;

                            case 16:
                                tag.setMaskedAreaRight(c.T(shortValue, 8));
                                break;

                            case 19:
                                tag.setBrightnessValue(c.T(shortValue, 8));
                                break;

                            case 20:
                                tag.setMeasuredRGGain(c.T(shortValue, 8));
                                break;

                            case 21:
                                tag.setMeasuredBGGain(c.T(shortValue, 8));
                                break;

                            case 23:
                                tag.setPerChannelBlackLevel(c.T(shortValue, 8));
                                break;

                            case 25:
                                tag.setAverageBlackLevel(c.T(shortValue, 8));
                                break;

                            case 61:
                                tag.setRawJpgSizeInfo(c.T(shortValue, 8));
                                break;
                        }

                        break;
                }
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 146 record as 16-bit values; indices 1 to 24 map one-to-one onto the
     * numbered personal function value setters.
     */
    private Cr2PersonalFuncValuesPackage readPersonalFuncValues(IfdEntry entry){
        Cr2PersonalFuncValuesPackage tag = new Cr2PersonalFuncValuesPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2PersonalFuncValuesIndex.getValues(c.bm(Cr2PersonalFuncValuesIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Each value occupies the next 2 bytes, so setter N's value sits at byte 2(k-1),
                // where k is the iteration position of index N.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setPersonalFunctionValue1(c.T(value, 8));
                        break;

                    case 2:
                        tag.setPersonalFunctionValue2(c.T(value, 8));
                        break;

                    case 3:
                        tag.setPersonalFunctionValue3(c.T(value, 8));
                        break;

                    case 4:
                        tag.setPersonalFunctionValue4(c.T(value, 8));
                        break;

                    case 5:
                        tag.setPersonalFunctionValue5(c.T(value, 8));
                        break;

                    case 6:
                        tag.setPersonalFunctionValue6(c.T(value, 8));
                        break;

                    case 7:
                        tag.setPersonalFunctionValue7(c.T(value, 8));
                        break;

                    case 8:
                        tag.setPersonalFunctionValue8(c.T(value, 8));
                        break;

                    case 9:
                        tag.setPersonalFunctionValue9(c.T(value, 8));
                        break;

                    case 10:
                        tag.setPersonalFunctionValue10(c.T(value, 8));
                        break;

                    case 11:
                        tag.setPersonalFunctionValue11(c.T(value, 8));
                        break;

                    case 12:
                        tag.setPersonalFunctionValue12(c.T(value, 8));
                        break;

                    case 13:
                        tag.setPersonalFunctionValue13(c.T(value, 8));
                        break;

                    case 14:
                        tag.setPersonalFunctionValue14(c.T(value, 8));
                        break;

                    case 15:
                        tag.setPersonalFunctionValue15(c.T(value, 8));
                        break;

                    case 16:
                        tag.setPersonalFunctionValue16(c.T(value, 8));
                        break;

                    case 17:
                        tag.setPersonalFunctionValue17(c.T(value, 8));
                        break;

                    case 18:
                        tag.setPersonalFunctionValue18(c.T(value, 8));
                        break;

                    case 19:
                        tag.setPersonalFunctionValue19(c.T(value, 8));
                        break;

                    case 20:
                        tag.setPersonalFunctionValue20(c.T(value, 8));
                        break;

                    case 21:
                        tag.setPersonalFunctionValue21(c.T(value, 8));
                        break;

                    case 22:
                        tag.setPersonalFunctionValue22(c.T(value, 8));
                        break;

                    case 23:
                        tag.setPersonalFunctionValue23(c.T(value, 8));
                        break;

                    case 24:
                        tag.setPersonalFunctionValue24(c.T(value, 8));
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 145 record as 16-bit values; indices 1 to 11 and 14 to 32 map to setters,
     * while 12, 13 and 23, if iterated, are consumed and kept only as raw tags.
     */
    private Cr2PersonalFuncsPackage readPersonalFuncs(IfdEntry entry){
        Cr2PersonalFuncsPackage tag = new Cr2PersonalFuncsPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2PersonalFuncsIndex.getValues(c.bm(Cr2PersonalFuncsIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // The read comes before the switch, so unmapped indices keep the later values in
                // the right place.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setDisplayTime(c.T(value, 8));
                        break;

                    case 2:
                        tag.setDisplayBrightness(c.T(value, 8));
                        break;

                    case 3:
                        tag.setLcdPanelOnOff(c.T(value, 8));
                        break;

                    case 4:
                        tag.setMeteringTime(c.T(value, 8));
                        break;

                    case 5:
                        tag.setShutterReleaseLensNoCf(c.T(value, 8));
                        break;

                    case 6:
                        tag.setAutoClearPictureInformation(c.T(value, 8));
                        break;

                    case 7:
                        tag.setPreviewSetting(c.T(value, 8));
                        break;

                    case 8:
                        tag.setAELockButtonMeteringRefinement(c.T(value, 8));
                        break;

                    case 9:
                        tag.setExposureLevelInManualExposure(c.T(value, 8));
                        break;

                    case 10:
                        tag.setAutoMeteringBeforeCapturing(c.T(value, 8));
                        break;

                    case 11:
                        tag.setFirstMeteringTime(c.T(value, 8));
                        break;

                    case 14:
                        tag.setColorToneWhiteBalance(c.T(value, 8));
                        break;

                    case 15:
                        tag.setIncrementAutoIrisWhilePressed(c.T(value, 8));
                        break;

                    case 16:
                        tag.setAFModeNoFocalPointLenses(c.T(value, 8));
                        break;

                    case 17:
                        tag.setColorConsiderationEmphasis(c.T(value, 8));
                        break;

                    case 18:
                        tag.setExposureLevelIncrement1Ev(c.T(value, 8));
                        break;

                    case 19:
                        tag.setBrightLockKey(c.T(value, 8));
                        break;

                    case 20:
                        tag.setAFInvalidShutter(c.T(value, 8));
                        break;

                    case 21:
                        tag.setErrorSpreadAmount(c.T(value, 8));
                        break;

                    case 22:
                        tag.setPlusMinusButtonProcess(c.T(value, 8));
                        break;

                    case 24:
                        tag.setStroboExposureCorrectionLevel(c.T(value, 8));
                        break;

                    case 25:
                        tag.setExposureLevelControlInEms(c.T(value, 8));
                        break;

                    case 26:
                        tag.setAFPointRegistration(c.T(value, 8));
                        break;

                    case 27:
                        tag.setRedAdjustmentLevel(c.T(value, 8));
                        break;

                    case 28:
                        tag.setGreenAdjustmentLevel(c.T(value, 8));
                        break;

                    case 29:
                        tag.setBlueCorrectionLevel(c.T(value, 8));
                        break;

                    case 30:
                        tag.setOriginalWhiteBalanceAdjustmentTransition(c.T(value, 8));
                        break;

                    case 31:
                        tag.setIsoIncrementsOneThirdSteps(c.T(value, 8));
                        break;

                    case 32:
                        tag.setPersonalFunction32(c.T(value, 8));
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 16417 record as signed 32-bit values; indices 1 to 3 give mode, shot count
     * and averaging.
     */
    private Cr2MultiExpPackage readMultiExp(IfdEntry entry){
        Cr2MultiExpPackage tag = new Cr2MultiExpPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2MultiExpIndex.getValues(c.bm(Cr2MultiExpIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Four bytes per iterated index, read without any length check.
                int value = getReader().readInt32(stream, 4);

                switch (indexLong) {
                    case 1:
                        tag.setMultipleExposureMode(value);
                        break;

                    case 2:
                        tag.setMultipleExposureShotCount(value);
                        break;

                    case 3:
                        tag.setMultipleExposureAverageAutomatic(value);
                        break;
                }

                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 16408 record as signed 32-bit values, stopping at the end of the data.
     * Indices 1 to 5 and 10 map to setters.
     */
    private Cr2LightingOptPackage readLightingOpt(IfdEntry entry){
        Cr2LightingOptPackage tag = new Cr2LightingOptPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            // The byte length is recorded before decoding; for example, a 12-byte record yields at
            // most three values.
            tag.setSize(stream.getLength());
            Iterator iterator = Cr2LightingOptIndex.getValues(c.bm(Cr2LightingOptIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Reaching the end stops the loop outright, so the raw tag list never holds values
                // past the data.
                if(stream.getPosition() >= stream.getLength()) {
                    break;
                }

                // Each accepted index reads the next 4 bytes; index 10's value therefore depends
                // on how many indices precede it in iteration.
                int value = getReader().readInt32(stream, 4);
                switch (indexLong) {
                    case 1:
                        tag.setPeripheralLighting(value);
                        break;

                    case 2:
                        tag.setPeripheralLightingSaturation(value);
                        break;

                    case 3:
                        tag.setShadow(value);
                        break;

                    case 4:
                        tag.setShadowTonePriority(value);
                        break;

                    case 5:
                        tag.setApplicableLensType(value);
                        break;

                    case 10:
                        tag.setLightingOptimizer(value);
                        break;
                }

                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 16422 record as signed 32-bit values; indices 4 and 6 to 11 go to setters,
     * and every iterated index becomes a raw tag.
     */
    private Cr2LogInfoPackage readLogInfo(IfdEntry entry){
        Cr2LogInfoPackage tag = new Cr2LogInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2LogInfoIndex.getValues(c.bm(Cr2LogInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Four bytes per iterated index, taken before the switch so that unmapped indices
                // such as 1, 2, 3 and 5 still advance the stream.
                int value = getReader().readInt32(stream, 4);

                switch (indexLong) {
                    case 4:
                        tag.setApertureWithoutExtensionTube(value);
                        break;

                    case 6:
                        tag.setApertureExtensionTubeUsed(value);
                        break;

                    case 7:
                        tag.setApertureExtensionTypeForEquipment(value);
                        break;

                    case 8:
                        tag.setApertureExtensionTypeNonAttachableLens(value);
                        break;

                    case 9:
                        tag.setTemperatureStat(value);
                        break;

                    case 10:
                        tag.setTotalShutterCount(value);
                        break;

                    case 11:
                        tag.setDustDeletionPixelCount(value);
                        break;
                }

                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 16424 record as signed 32-bit values, reading at most as many values as the
     * entry's count.
     */
    private Cr2AFConfigPackage readAfConfig(IfdEntry entry){
        Cr2AFConfigPackage tag = new Cr2AFConfigPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            // Counts values actually read; it is compared with the entry's count, which passes
            // through c.V.
            int i = 0;
            Iterator iterator = Cr2AFConfigIndex.getValues(c.bm(Cr2AFConfigIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Once the limit is reached, continue skips the rest of the body but keeps
                // draining the iterator. With a count of 3, only the first three iterated indices
                // are read and recorded.
                if(i >= c.V(entry.getCount(), 10)) {
                    continue;
                }

                // Incremented before the read, so the limit counts indices started, which equals
                // values read unless a read throws.
                i++;

                // Index 1's value therefore comes from bytes 0 to 3 only when index 1 is iterated
                // first.
                int value = getReader().readInt32(stream, 4);
                switch (indexLong) {
                    case 1:
                        tag.setAIServoTrackSensitivity(value);
                        break;

                    case 2:
                        tag.setAIServo1stImagePriority(value);
                        break;

                    case 3:
                        tag.setAIServo2ndImagePriority(value);
                        break;

                    case 4:
                        tag.setAFPointSwitchingMethod(value);
                        break;

                    case 5:
                        tag.setAFPointSelectionOrder(value);
                        break;

                    case 6:
                        tag.setAFPointExpansion(value);
                        break;

                    case 7:
                        tag.setAFPointChangeMethod(value);
                        break;

                    case 8:
                        tag.setMirrorLockup(value);
                        break;

                    case 9:
                        tag.setContinuousShooting(value);
                        break;

                    case 10:
                        tag.setDustDeletionShotDate(value);
                        break;

                    case 11:
                        tag.setDustDeletionImageCheck(value);
                        break;

                    case 12:
                        tag.setAFAreaSelectionMethod(value);
                        break;

                    case 13:
                        tag.setManualAFAreaSelectionPattern(value);
                        break;

                    case 14:
                        tag.setAFDisplayDuringLiveView(value);
                        break;

                    case 15:
                        tag.setAFAndGridLineDisplayMode(value);
                        break;

                    case 16:
                        tag.setAFBeforeMetering(value);
                        break;

                    case 17:
                        tag.setStrongVibrationCorrection(value);
                        break;

                    case 18:
                        tag.setLeadingDirectionDetection(value);
                        break;

                    case 19:
                        tag.setAFAssistBeamFiring(value);
                        break;
                }

                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 144 record as 16-bit values; indices 0 to 21 all map to setters.
     */
    private Cr2Functions1DPackage readFunctions1D(IfdEntry entry){
        Cr2Functions1DPackage tag = new Cr2Functions1DPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2Functions1DIndex.getValues(c.bm(Cr2Functions1DIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Index 0 is expected first in iteration, which puts it at bytes 0 and 1; each
                // later index adds 2 bytes.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 0:
                        tag.setQuickShutterContinuousShooting(c.T(value, 8));
                        break;

                    case 1:
                        tag.setTvAv(c.T(value, 8));
                        break;

                    case 2:
                        tag.setAwbOriginChange(c.T(value, 8));
                        break;

                    case 3:
                        tag.setShutterReleaseCount(c.T(value, 8));
                        break;

                    case 4:
                        tag.setFlatherTime(c.T(value, 8));
                        break;

                    case 5:
                        tag.setMirrorUpLock(c.T(value, 8));
                        break;

                    case 6:
                        tag.setLiveViewAFSpeedPriority(c.T(value, 8));
                        break;

                    case 7:
                        tag.setStrobo(c.T(value, 8));
                        break;

                    case 8:
                        tag.setRectangle(c.T(value, 8));
                        break;

                    case 9:
                        tag.setContinuousShootingSpeed(c.T(value, 8));
                        break;

                    case 10:
                        tag.setBurstShotNumberAtSlowContinuousShooting(c.T(value, 8));
                        break;

                    case 11:
                        tag.setMainSubDialExchange(c.T(value, 8));
                        break;

                    case 12:
                        tag.setMFAssistLiveView(c.T(value, 8));
                        break;

                    case 13:
                        tag.setElectronicLevelDisplayTiming(c.T(value, 8));
                        break;

                    case 14:
                        tag.setViewfinderInfoCount(c.T(value, 8));
                        break;

                    case 15:
                        tag.setAsSDrAdjustment(c.T(value, 8));
                        break;

                    case 16:
                        tag.setEvfIlluminationLevel(c.T(value, 8));
                        break;

                    case 17:
                        tag.setMirrorDriveMode(c.T(value, 8));
                        break;

                    case 18:
                        tag.setLcdIlluminationAtLowBattery(c.T(value, 8));
                        break;

                    case 19:
                        tag.setDpofErasureInstruction(c.T(value, 8));
                        break;

                    case 20:
                        tag.setMultiSpotFunction(c.T(value, 8));
                        break;

                    case 21:
                        tag.setTargetVelocityPriority(c.T(value, 8));
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 53 record as signed 32-bit values; indices 1 to 3 give time zone, daylight
     * saving and city.
     */
    private Cr2TimeInfoPackage readTimeInfo(IfdEntry entry){
        Cr2TimeInfoPackage tag = new Cr2TimeInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2TimeInfoIndex.getValues(c.bm(Cr2TimeInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Four bytes per iterated index with no end check, so the record must hold a value
                // for every index.
                int value = getReader().readInt32(stream, 4);
                switch (indexLong) {
                    case 1:
                        tag.setTimeZone(value);
                        break;

                    case 2:
                        tag.setDaylightSaving(value);
                        break;

                    case 3:
                        tag.setTimeZoneCity(value);
                        break;
                }

                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {value}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 41 record: two leading 32-bit values, then four 32-bit values per iterated
     * index, each group kept as one int[4]. Indices 2, 10, 18 and so on up to 74 map to white
     * balance level setters.
     */
    private Cr2WBInfoPackage readWbInfo(IfdEntry entry){
        Cr2WBInfoPackage tag = new Cr2WBInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            // two leading values stored under tag id 0
            int[] pre = new int[2];
            // The two leading values are read before the index loop, so the first iterated group
            // always starts at byte 8.
            pre[0] = getReader().readInt32(stream, 4);
            pre[1] = getReader().readInt32(stream, 4);
            // Tag id 0 is reserved for the leading pair; an index enumeration that also yields 0
            // would give a second raw tag with id 0.
            rawTags.addItem(new RawSLongTag(0L, pre));
            Iterator iterator = Cr2WBInfoIndex.getValues(c.bm(Cr2WBInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // A fresh array per index, so each setter and raw tag receives its own four
                // values. The n-th group occupies bytes 8 + 16(n-1) to 8 + 16n - 1; the third
                // group starts at byte 40.
                int[] value = new int[4];
                value[0] = getReader().readInt32(stream, 4);
                value[1] = getReader().readInt32(stream, 4);
                value[2] = getReader().readInt32(stream, 4);
                value[3] = getReader().readInt32(stream, 4);
                switch (indexLong) {
                    case 2:
                        tag.setCustomWbRggbLevelsAuto(value);
                        break;

                    case 10:
                        tag.setWbRggbLevelsDaylight(value);
                        break;

                    case 18:
                        tag.setWbRggbLevelsCloudy(value);
                        break;

                    case 26:
                        tag.setWbRggbLevelsTungsten(value);
                        break;

                    case 34:
                        tag.setWbRggbLevelsFluorescent(value);
                        break;

                    case 42:
                        tag.setWbRggbLevelsKelvin(value);
                        break;

                    case 50:
                        tag.setWbRggbLevelsShade(value);
                        break;

                    case 58:
                        tag.setWbRggbLevelsFlash(value);
                        break;

                    case 66:
                        tag.setWbRggbLevelsPc1(value);
                        break;

                    case 74:
                        tag.setWbRggbLevelsPc2(value);
                        break;
                }

                // The raw tag carries all four values of the group under the index id.
                rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), value));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes AF records as 16-bit values for indices 0 to 14. parsePackage uses it for both tag
     * 38 and tag 60, so both share this one layout.
     */
    private Cr2AFInfo2Package readAfInfo2(IfdEntry entry){
        Cr2AFInfo2Package tag = new Cr2AFInfo2Package();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2AFInfo2Index.getValues(c.bm(Cr2AFInfo2Index.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Two bytes per iterated index; indices 11 and 12 here are the second and third
                // primary point, unlike readAfInfo.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 0:
                        tag.setAFAreaMode(c.T(value, 8));
                        break;

                    case 1:
                        tag.setNumberOfFocusPoints(c.T(value, 8));
                        break;

                    case 2:
                        tag.setAFPointsUsed(c.T(value, 8));
                        break;

                    case 3:
                        tag.setAFImageWidth(c.T(value, 8));
                        break;

                    case 4:
                        tag.setAFImageHeight(c.T(value, 8));
                        break;

                    case 5:
                        tag.setAFAreaWidth(c.T(value, 8));
                        break;

                    case 6:
                        tag.setAFAreaHeight(c.T(value, 8));
                        break;

                    case 7:
                        tag.setAreaAFXPositions40(c.T(value, 8));
                        break;

                    case 8:
                        tag.setAreaAFYPositions40(c.T(value, 8));
                        break;

                    case 9:
                        tag.setAFPointsInFocus(c.T(value, 8));
                        break;

                    case 10:
                        tag.setPrimaryAFPoint(c.T(value, 8));
                        break;

                    case 11:
                        tag.setPrimaryAFPoint2(c.T(value, 8));
                        break;

                    case 12:
                        tag.setPrimaryAFPoint3(c.T(value, 8));
                        break;

                    case 13:
                        tag.setAFAreaXPositions(c.T(value, 8));
                        break;

                    case 14:
                        tag.setAFAreaYPositions(c.T(value, 8));
                        break;

                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 18 record as 16-bit values for indices 0 to 12. Index 11 and 12 map to area
     * positions here, whereas readAfInfo2 uses 13 and 14 for those.
     */
    private Cr2AFInfoPackage readAfInfo(IfdEntry entry){
        Cr2AFInfoPackage tag = new Cr2AFInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2AFInfoIndex.getValues(c.bm(Cr2AFInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Each index consumes 2 bytes before the switch, keeping later positions stable.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 0:
                        tag.setAFAreaMode(c.T(value, 8));
                        break;

                    case 1:
                        tag.setNumberOfFocusPoints(c.T(value, 8));
                        break;

                    case 2:
                        tag.setAFPointsUsed(c.T(value, 8));
                        break;

                    case 3:
                        tag.setAFImageWidth(c.T(value, 8));
                        break;

                    case 4:
                        tag.setAFImageHeight(c.T(value, 8));
                        break;

                    case 5:
                        tag.setAFAreaWidth(c.T(value, 8));
                        break;

                    case 6:
                        tag.setAFAreaHeight(c.T(value, 8));
                        break;

                    case 7:
                        tag.setAreaAFXPositions40(c.T(value, 8));
                        break;

                    case 8:
                        tag.setAreaAFYPositions40(c.T(value, 8));
                        break;

                    case 9:
                        tag.setAFPointsInFocus(c.T(value, 8));
                        break;

                    case 10:
                        tag.setPrimaryAFPoint(c.T(value, 8));
                        break;

                    case 11:
                        tag.setAFAreaXPositions(c.T(value, 8));
                        break;

                    case 12:
                        tag.setAFAreaYPositions(c.T(value, 8));
                        break;

                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 17 record with a width per index: 2 bytes for indices 1, 2, 106, 108, 110
     * and 112, and 4 bytes for 4, 6 and 116. Unlike the other readers, indices without a case read
     * nothing and leave no raw tag.
     */
    private Cr2MovieInfoPackage readMovieInfo(IfdEntry entry){
        Cr2MovieInfoPackage tag = new Cr2MovieInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2MovieInfoIndex.getValues(c.bm(Cr2MovieInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Reading happens inside each case, so an unlisted index does not advance the
                // stream; the byte layout therefore follows only the listed indices in iteration
                // order.
                switch (indexLong) {
                    case 1:
                        // A 2-byte value, recorded through c.T(value, 8) and also set as the sound
                        // recording field.
                        int value = c.T(getReader().readInt16(stream, 2), 7);
                        rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
                        tag.setMovieSoundRecording(c.T(value, 8));
                        break;

                    case 2:
                        int recordingValue = c.T(getReader().readInt16(stream, 2), 7);
                        rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(recordingValue, 8)}));
                        tag.setRecordingAudio(c.T(recordingValue, 8));
                        break;

                    case 4:
                        // A signed 32-bit file length; its 4 bytes move all later fields by 4.
                        int fileLengthValue = getReader().readInt32(stream, 4);
                        rawTags.addItem(new RawSLongTag(c.V(indexLong, 9), new int[] {fileLengthValue}));
                        tag.setMovieFileLength(fileLengthValue);
                        break;

                    case 6:
                        // Index 6 reads 4 bytes converted with toFloat; the raw tag gets the float
                        // widened to double.
                        float yieldingTimeForOneFrame = getReader().toFloat(getReader().readBytes(stream, 4));
                        rawTags.addItem(new RawDoubleTag(c.V(indexLong, 9), new double[] {yieldingTimeForOneFrame}));
                        // The frame time setter receives the float after c.T and c.Y, not the
                        // float itself.
                        tag.setFrameTime(c.Y(c.T(yieldingTimeForOneFrame, 13), 8));
                        break;

                    case 106:
                        int wbGreenValue = c.T(getReader().readInt16(stream, 2), 7);
                        rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(wbGreenValue, 8)}));
                        tag.setWbGreenLevel(c.T(wbGreenValue, 8));
                        break;

                    case 108:
                        int wbBlueValue = c.T(getReader().readInt16(stream, 2), 7);
                        rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(wbBlueValue, 8)}));
                        tag.setWbBlueLevel(c.T(wbBlueValue, 8));
                        break;

                    case 110:
                        int frameDistanceValue = c.T(getReader().readInt16(stream, 2), 7);
                        rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(frameDistanceValue, 8)}));
                        // Index 110's value goes to setAudioSampleRate.
                        tag.setAudioSampleRate(c.T(frameDistanceValue, 8));
                        break;

                    case 112:
                        int speedPriorityVal = c.T(getReader().readInt16(stream, 2), 7);
                        rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(speedPriorityVal, 8)}));
                        tag.setSpeedPriority(c.T(speedPriorityVal, 8));
                        break;

                    case 116:
                        // Index 116 keeps its 4 bytes unparsed, both as a RawByteTag and through
                        // setHeader.
                        byte[] headerValue = getReader().readBytes(stream, 4);
                        rawTags.addItem(new RawByteTag(c.V(indexLong, 9), headerValue));
                        tag.setHeader(headerValue);
                        break;
                }
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 5 record as 16-bit values; only indices 2 and 5 reach setters, the rest
     * become raw tags only.
     */
    private Cr2PanoramaPackage readPanorama(IfdEntry entry){
        Cr2PanoramaPackage tag = new Cr2PanoramaPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2PanoramaIndex.getValues(c.bm(Cr2PanoramaIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Every iterated index reads 2 bytes, so index 5's value depends on how many
                // indices come before it.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 2:
                        tag.setPanoramaFrameNumber(c.T(value, 8));
                        break;

                    case 5:
                        tag.setPanoramaDirection(c.T(value, 8));
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 4 record as 16-bit values, reading no more values than the entry's count.
     */
    private Cr2ShotInfoPackage readShotInfo(IfdEntry entry){
        Cr2ShotInfoPackage tag = new Cr2ShotInfoPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            int i = 0;
            Iterator iterator = Cr2ShotInfoIndex.getValues(c.bm(Cr2ShotInfoIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Past the count limit, remaining indices are skipped without reading; with a
                // count of 10, the eleventh iterated index and the ones after it produce nothing.
                if(i >= c.V(entry.getCount(), 10)) {
                    continue;
                }

                i++;

                // Read after the limit check, so a short entry never reads beyond its counted
                // values.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        tag.setAutoISO(c.T(value, 8));
                        break;

                    case 2:
                        tag.setBaseISO(c.T(value, 8));
                        break;

                    case 3:
                        tag.setMeasuredEV(c.T(value, 8));
                        break;

                    case 4:
                        tag.setTargetAperture(c.T(value, 8));
                        break;

                    case 5:
                        tag.setTargetExposureTime(c.T(value, 8));
                        break;

                    case 6:
                        tag.setExposureCompensation(c.T(value, 8));
                        break;

                    case 7:
                        tag.setShotWhiteBalance(c.T(value, 8));
                        break;

                    case 8:
                        tag.setSlowShutter(c.T(value, 8));
                        break;

                    case 9:
                        tag.setShotNumberInContinuousShooting(c.T(value, 8));
                        break;

                    case 10:
                        tag.setOpticalZoomCode(c.T(value, 8));
                        break;

                    case 12:
                        tag.setCameraType(c.T(value, 8));
                        break;

                    case 13:
                        tag.setFlashGuideNumber(c.T(value, 8));
                        break;

                    case 14:
                        tag.setAFPoint(c.T(value, 8));
                        break;

                    case 15:
                        tag.setFlashExposureCompensation(c.T(value, 8));
                        break;

                    case 16:
                        tag.setAutoExposureBracketing(c.T(value, 8));
                        break;

                    case 17:
                        tag.setAEBBracketValue(c.T(value, 8));
                        break;

                    case 18:
                        tag.setControlPriority(c.T(value, 8));
                        break;

                    case 19:
                        tag.setShotInformation(c.T(value, 8));
                        break;

                    case 20:
                        tag.setLensAdjustmentParameter(c.T(value, 8));
                        break;

                    case 21:
                        tag.setShotInformation2(c.T(value, 8));
                        break;

                    case 22:
                        tag.setFilter(c.T(value, 8));
                        break;

                    case 23:
                        tag.setFlashInformation(c.T(value, 8));
                        break;

                    case 24:
                        tag.setAmbientLightISO(c.T(value, 8));
                        break;

                    case 26:
                        tag.setISPoint(c.T(value, 8));
                        break;

                    case 27:
                        tag.setBlendedRate(c.T(value, 8));
                        break;

                    case 28:
                        tag.setISExposureTime(c.T(value, 8));
                        break;

                    case 29:
                        tag.setRollingFpnCorrectionInformation(c.T(value, 8));
                        break;

                    case 33:
                        tag.setFaceDetection(c.T(value, 8));
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 2 record as 16-bit values for indices 0 to 3: focal type, length and the two
     * focal plane sizes.
     */
    private Cr2FocalLengthPackage readFocalLength(IfdEntry entry){
        Cr2FocalLengthPackage tag = new Cr2FocalLengthPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            Iterator iterator = Cr2FocalLengthIndex.getValues(c.bm(Cr2FocalLengthIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Four values take 8 bytes in total when indices 0 to 3 are iterated in order.
                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 0:
                        tag.setFocalType(c.T(value, 8));
                        break;

                    case 1:
                        tag.setFocalLength(c.T(value, 8));
                        break;

                    case 2:
                        tag.setFocalPlaneXSize(c.T(value, 8));
                        break;

                    case 3:
                        tag.setFocalPlaneYSize(c.T(value, 8));
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Decodes the tag 1 record as 16-bit values limited by the entry's count. Mapped indices run
     * from 1 to 47 with gaps; unmapped ones are kept as raw tags.
     */
    private Cr2CameraSettingsPackage readCameraSettings(IfdEntry entry){
        Cr2CameraSettingsPackage tag = new Cr2CameraSettingsPackage();
        l<RawTag> rawTags = new l<RawTag>();

        m stream = new m(entry.getData());
        try {
            int i = 0;
            Iterator iterator = Cr2CameraSettingsIndex.getValues(c.bm(Cr2CameraSettingsIndex.class)).blV();
            while (iterator.hasNext()) {
                int indexLong = (int) ((Long) iterator.next()).longValue();
                // Skips the read once the count is reached, so a record with 20 values maps at
                // most the first 20 iterated indices.
                if(i >= c.V(entry.getCount(), 10)) {
                    continue;
                }

                i++;

                int value = c.T(getReader().readInt16(stream, 2), 7);
                switch (indexLong) {
                    case 1:
                        // Setters here receive the value as read, while the raw tag stores
                        // c.T(value, 8). This differs from most readers above, which pass
                        // c.T(value, 8) to both.
                        tag.setMacroMode(value);
                        break;

                    case 2:
                        tag.setSelfTimer(value);
                        break;

                    case 3:
                        tag.setQuality(value);
                        break;

                    case 4:
                        tag.setCanonFlashMode(value);
                        break;

                    case 5:
                        tag.setContinuousDriveMode(value);
                        break;

                    case 7:
                        tag.setFocusMode(value);
                        break;

                    case 9:
                        tag.setRecordMode(value);
                        break;

                    case 10:
                        tag.setCanonImageSize(value);
                        break;

                    case 11:
                        tag.setEasyShootingMode(value);
                        break;

                    case 12:
                        tag.setDigitalZoom(value);
                        break;

                    case 13:
                        tag.setContrast(value);
                        break;

                    case 14:
                        tag.setSaturation(value);
                        break;

                    case 15:
                        tag.setSharpness(value);
                        break;

                    case 16:
                        tag.setIsoValue(value);
                        break;

                    case 17:
                        tag.setMeteringMode(value);
                        break;

                    case 18:
                        tag.setFocusType(value);
                        break;

                    case 19:
                        tag.setAFPoint(value);
                        break;

                    case 20:
                        tag.setCanonExposureProgram(value);
                        break;

                    case 22:
                        tag.setLensIdNumber(value);
                        break;

                    case 23:
                        tag.setMaximumFocal(value);
                        break;

                    case 24:
                        tag.setMinimumFocus(value);
                        break;

                    case 25:
                        tag.setFocalValue(value);
                        break;

                    case 26:
                        tag.setLensDriveNotAuto(value);
                        break;

                    case 27:
                        tag.setLensType(value);
                        break;

                    case 28:
                        tag.setActualFocal(value);
                        break;

                    case 29:
                        tag.setDigitalZoomRatio(value);
                        break;

                    case 32:
                        tag.setTargetAperture(value);
                        break;

                    case 33:
                        tag.setTargetExposureTime(value);
                        break;

                    case 34:
                        tag.setExposureCompensation(value);
                        break;

                    case 35:
                        tag.setCameraWhiteBalance(value);
                        break;

                    case 36:
                        tag.setSlowShutter(value);
                        break;

                    case 37:
                        tag.setShootMode(value);
                        break;

                    case 39:
                        tag.setFlashGuideNumber(value);
                        break;

                    case 40:
                        tag.setFlashExposureComp(value);
                        break;

                    case 41:
                        tag.setAutoExposureBracketing(value);
                        break;

                    case 43:
                        tag.setAEBBracketValue(value);
                        break;

                    case 47:
                        tag.setControlPriority(value);
                        break;
                }

                rawTags.addItem(new RawShortTag(c.V(indexLong, 9), new int[] {c.T(value, 8)}));
            }
        } finally {
            if(stream!=null) stream.dispose();
        }

        tag.setRawTags((RawTag[]) rawTags.toArray(new RawTag[0]));

        return tag;
    }

    /**
     * Fills a Cr2MakerNotePackage in two passes. The first maps scalar maker note tags through
     * readTagValue; the second records, for each record-type tag, the int taken from its raw value
     * bytes. Record contents are decoded by parsePackage, not here.
     */
    private RawMakerNotePackage readMakerNote(RawTag[] rawTags, IfdEntry[] rawEntry){
        // All maker note raw tags are handed to the constructor, so unmapped ids stay reachable.
        Cr2MakerNotePackage makerNote = new Cr2MakerNotePackage(rawTags);
        // First pass: scalar and array tags selected by tag id, each value shape chosen by
        // readTagValue from the tag type.
        for (RawTag raw : rawTags) {
            try {
                switch ((int)raw.getTagID()) {
                    case 6:
                        // Ids 6, 9, 149, 150 and 16400 require ASCII tags; any other type fails
                        // the String cast and ends up in the catch below.
                        makerNote.setImageType((String) readTagValue(raw));
                        break;

                    case 7:
                        makerNote.setFirmwareVersion((String) readTagValue(raw));
                        break;

                    case 8:
                        // Numeric ids such as 8, 12 and 16 take a single value; a multi-value LONG
                        // tag would come back from readTagValue as an array.
                        makerNote.setFileNumber(c.p(readTagValue(raw), long.class).longValue());
                        break;

                    case 9:
                        makerNote.setOwnerName((String) readTagValue(raw));
                        break;

                    case 12:
                        makerNote.setSerialNumber(c.p(readTagValue(raw), long.class).longValue());
                        break;

                    case 14:
                        makerNote.setFileLength(c.p(readTagValue(raw), long.class).longValue());
                        break;

                    case 16:
                        makerNote.setModelID(c.p(readTagValue(raw), long.class).longValue());
                        break;

                    case 19:
                        makerNote.setThumbnailImageValidArea(c.o(readTagValue(raw), int[].class));
                        break;

                    case 21:
                        makerNote.setSerialNumberFormat(c.p(readTagValue(raw), long.class).longValue());
                        break;

                    case 26:
                        makerNote.setSuperMacro(c.p(readTagValue(raw), int.class).intValue());
                        break;

                    case 28:
                        makerNote.setDateStampMode(c.p(readTagValue(raw), int.class).intValue());
                        break;

                    case 29:
                        makerNote.setMyColors(c.o(readTagValue(raw), int[].class));
                        break;

                    case 35:
                        makerNote.setCategories(c.o(readTagValue(raw), long[].class));
                        break;

                    case 39:
                        makerNote.setContrastInfo(c.o(readTagValue(raw), int[].class));
                        break;

                    case 40:
                        makerNote.setImageUniqueID(c.o(readTagValue(raw), byte[].class));
                        break;

                    case 131:
                        makerNote.setOriginalDecisionDataOffset(c.p(readTagValue(raw), long.class).longValue());
                        break;

                    case 149:
                        makerNote.setLensModel((String) readTagValue(raw));
                        break;

                    case 150:
                        makerNote.setInternalSerialNumber((String) readTagValue(raw));
                        break;

                    case 170:
                        makerNote.setMeasuredColor(c.o(readTagValue(raw), int[].class));
                        break;

                    case 174:
                        makerNote.setColorTemperature(c.p(readTagValue(raw), int.class).intValue());
                        break;

                    case 176:
                        makerNote.setCanonFlags(c.p(readTagValue(raw), int.class).intValue());
                        break;

                    case 180:
                        makerNote.setColorSpace(c.p(readTagValue(raw), int.class).intValue());
                        break;

                    case 208:
                        makerNote.setVRDOffset(c.p(readTagValue(raw), long.class).longValue());
                        break;

                    case 16392:
                        makerNote.setPictureStyleUserDef(c.o(readTagValue(raw), int[].class));
                        break;

                    case 16393:
                        makerNote.setPictureStylePC(c.o(readTagValue(raw), int[].class));
                        break;

                    case 16400:
                        makerNote.setCustomPictureStyleFileName((String) readTagValue(raw));
                        break;

                    case 16409:
                        makerNote.setLensInfo(c.o(readTagValue(raw), byte[].class));
                        break;

                    case 16416:
                        makerNote.setAmbienceInfo(c.o(readTagValue(raw), long[].class));
                        break;
                }
            } catch (RuntimeException ex) {
                long tagId = raw.getTagID();
                throw new I(au.ar("Error in ", aB.jk(tagId)));
            }
        }

        // Second pass over the IfdEntry objects, whose raw 4-byte value fields hold the records'
        // positions as ints.
        for (IfdEntry entry : rawEntry) {
            try {
                switch ((int)entry.getTagId()) {
                    case 1:
                        // Bytes 0 to 3 of the value field are turned into an int by n.toInt32 and
                        // stored unconverted; here that is the camera settings location.
                        makerNote.setCameraSettings(n.toInt32(entry.getValue(), 0));
                        break;

                    case 2:
                        makerNote.setCr2FocalLength(n.toInt32(entry.getValue(), 0));
                        break;

                    case 4:
                        makerNote.setCr2ShotInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 5:
                        makerNote.setCr2Panorama(n.toInt32(entry.getValue(), 0));
                        break;

                    case 13:
                        // Ids 13, 15, 36, 37, 47, 182, 16385, 16405, 16421 and 16447 are recorded
                        // here only; parsePackage has no reader for them.
                        makerNote.setCameraInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 15:
                        makerNote.setCustomFunctions(n.toInt32(entry.getValue(), 0));
                        break;

                    case 17:
                        makerNote.setCr2MovieInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 18:
                        makerNote.setCr2AFInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 36:
                        makerNote.setFaceDetect1(n.toInt32(entry.getValue(), 0));
                        break;

                    case 37:
                        makerNote.setFaceDetect2(n.toInt32(entry.getValue(), 0));
                        break;

                    case 38:
                        makerNote.setCr2AFInfo2(n.toInt32(entry.getValue(), 0));
                        break;

                    case 41:
                        makerNote.setCr2WBInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 47:
                        makerNote.setFaceDetect3(n.toInt32(entry.getValue(), 0));
                        break;

                    case 53:
                        makerNote.setCr2TimeInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 60:
                        makerNote.setCr2AFInfo3(n.toInt32(entry.getValue(), 0));
                        break;

                    case 144:
                        makerNote.setCr2Functions1D(n.toInt32(entry.getValue(), 0));
                        break;

                    case 145:
                        makerNote.setCr2PersonalFuncs(n.toInt32(entry.getValue(), 0));
                        break;

                    case 146:
                        makerNote.setCr2PersonalFuncValues(n.toInt32(entry.getValue(), 0));
                        break;

                    case 147:
                        makerNote.setCr2FileInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 152:
                        makerNote.setCr2CropInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 153:
                        makerNote.setCr2Functions2(n.toInt32(entry.getValue(), 0));
                        break;

                    case 154:
                        makerNote.setCr2AspectInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 160:
                        makerNote.setCr2Processing(n.toInt32(entry.getValue(), 0));
                        break;

                    case 169:
                        makerNote.setCr2ColorBalance(n.toInt32(entry.getValue(), 0));
                        break;

                    case 177:
                        makerNote.setCr2ModifiedInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 182:
                        makerNote.setPreviewImageInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 224:
                        makerNote.setCr2SensorInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16385:
                        makerNote.setColorData1(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16387:
                        makerNote.setCr2ColorInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16403:
                        makerNote.setCr2AFMicroAdj(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16405:
                        makerNote.setVignettingCorr(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16406:
                        makerNote.setVignettingCorr2(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16408:
                        makerNote.setCr2LightingOpt(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16417:
                        makerNote.setCr2MultiExp(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16421:
                        makerNote.setHDRInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16422:
                        makerNote.setCr2LogInfo(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16424:
                        makerNote.setCr2AFConfig(n.toInt32(entry.getValue(), 0));
                        break;

                    case 16447:
                        makerNote.setRawBurstModeRoll(n.toInt32(entry.getValue(), 0));
                        break;
                }
            } catch (RuntimeException ex) {
                // Failures in the second pass are wrapped the same way, using the entry's id.
                long tagId = entry.getTagId();
                throw new I(au.ar("Error in ", aB.jk(tagId)));
            }
        }

        return makerNote;
    }

    /**
     * Maps the second chained directory; only ids 513 and 514 are copied to setters, both as
     * single longs.
     */
    private RawIFD1Package readIfd1(RawTag[] rawTags){
        RawIFD1Package tag = new RawIFD1Package(rawTags);
        for (RawTag raw : rawTags) {
            switch ((int)raw.getTagID()) {
                case 513:
                    // Requires a single-valued tag, because readTagValue returns an array when the
                    // tag holds several values.
                    tag.setThumbnailOffset(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 514:
                    tag.setThumbnailLenght(c.p(readTagValue(raw), long.class).longValue());
                    break;
            }
        }
        return tag;
    }

    /**
     * Maps the third chained directory's image geometry, strip and CFA tags into RawIFD2Package.
     */
    private RawIFD2Package readIfd2(RawTag[] rawTags){
        RawIFD2Package tag = new RawIFD2Package(rawTags);
        for (RawTag raw : rawTags) {
            switch ((int)raw.getTagID()) {
                case 256:
                    tag.setImageWidth(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 257:
                    tag.setImageHeight(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 258:
                    // Id 258 is taken as an int[], the shape readTagValue gives for SHORT tags
                    // holding more than one value.
                    tag.setBitsPerSample(c.o(readTagValue(raw), int[].class));
                    break;
                case 259:
                    tag.setCompression(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 262:
                    tag.setPhotometricInterpretation(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 273:
                    tag.setStripOffset(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 277:
                    tag.setSamplesPerPixel(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 278:
                    tag.setRowsPerStrip(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 279:
                    tag.setStripByteCounts(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 284:
                    tag.setPlanarConfiguration(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 50649:
                    tag.setCfaStripByteCount(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 50885:
                    tag.setCfaStripOffset(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 50908:
                    // Id 50908 is taken as a long[], the shape for LONG tags holding several
                    // values.
                    tag.setCanonValidArea(c.o(readTagValue(raw), long[].class));
                    break;
            }
        }
        return tag;
    }

    /**
     * Maps the fourth chained directory's tags into RawIFD3Package; unmapped ids remain in the raw
     * tags given to the constructor.
     */
    private RawIFD3Package readIfd3(RawTag[] rawTags){
        RawIFD3Package tag = new RawIFD3Package(rawTags);
        for (RawTag raw : rawTags) {
            switch ((int)raw.getTagID()) {
                case 256:
                    tag.setImageWidth(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 257:
                    tag.setImageHeight(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 259:
                    tag.setCompression(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 273:
                    tag.setStripOffset(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 279:
                    tag.setStripByteCounts(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 50648:
                    tag.setCfaStripByteCount(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 50656:
                    tag.setCfaStripOffset(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 50752:
                    // Here the valid area comes in as an int[], which readTagValue gives for a
                    // multi-value SHORT tag.
                    tag.setCanonValidArea(c.o(readTagValue(raw), int[].class));
                    break;
                case 50885:
                    // Tag 50885 here is stored through setCfaRepeatPatternDim.
                    tag.setCfaRepeatPatternDim(c.p(readTagValue(raw), long.class).longValue());
                    break;
            }
        }
        return tag;
    }

    /**
     * Maps baseline TIFF tags of the first directory into RawTiffTagPackage, using the same
     * readTagValue shapes as the other mappers. There is no try here, so a type mismatch
     * propagates out of parsePackage directly.
     */
    private RawTiffTagPackage readTiffTags(RawTag[] rawTags) {
        RawTiffTagPackage tiffTag = new RawTiffTagPackage(rawTags);
        for (RawTag raw : rawTags) {
            switch ((int)raw.getTagID()) {
                case 256:
                    // Width and height accept a single SHORT, returned as an int, or a single
                    // LONG, whose value passes through c.W.
                    tiffTag.setImageWidth(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 257:
                    tiffTag.setImageHeight(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 258:
                    tiffTag.setBitsPerSample(c.o(readTagValue(raw), int[].class));
                    break;
                case 259:
                    tiffTag.setCompression(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 262:
                    tiffTag.setPhotometricInterpretation(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 270:
                    tiffTag.setImageDescription((String) readTagValue(raw));
                    break;
                case 271:
                    tiffTag.setMake((String) readTagValue(raw));
                    break;
                case 272:
                    tiffTag.setModel((String) readTagValue(raw));
                    break;
                case 273:
                    tiffTag.setStripOffset(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 274:
                    tiffTag.setOrientation(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 277:
                    tiffTag.setSamplesPerPixel(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 278:
                    tiffTag.setRowsPerStrip(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 279:
                    tiffTag.setStripByteCounts(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 282:
                    // Resolution is a single rational; readTagValue returns it as a Float.
                    tiffTag.setXResolution(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 283:
                    tiffTag.setYResolution(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 284:
                    tiffTag.setPlanarConfiguration(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 296:
                    tiffTag.setResolutionUnit(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 301:
                    tiffTag.setTransferFunction(c.o(readTagValue(raw), int[].class));
                    break;
                case 305:
                    tiffTag.setSoftware((String) readTagValue(raw));
                    break;
                case 306:
                    tiffTag.setDateTime((String) readTagValue(raw));
                    break;
                case 315:
                    tiffTag.setArtist((String) readTagValue(raw));
                    break;
                case 318:
                    tiffTag.setWhitePoint(c.o(readTagValue(raw), double[].class));
                    break;
                case 319:
                    tiffTag.setPrimaryChromaticities(c.o(readTagValue(raw), double[].class));
                    break;
                case 513:
                    tiffTag.setJpegInterchangeFormat(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 514:
                    tiffTag.setJpegInterchangeFormatLength(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 529:
                    tiffTag.setYCbCrCoefficients(c.o(readTagValue(raw), double[].class));
                    break;
                case 530:
                    tiffTag.setYCbCrSubSampling(c.o(readTagValue(raw), int[].class));
                    break;
                case 531:
                    tiffTag.setYCbCrPositioning(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 532:
                    tiffTag.setReferenceBlackWhite(c.o(readTagValue(raw), double[].class));
                    break;
                case 33432:
                    tiffTag.setCopyright((String) readTagValue(raw));
                    break;
                case 34665:
                    // The EXIF pointer value is also stored here as a long, besides being followed
                    // through the raw entry in parsePackage.
                    tiffTag.setEXIF(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 34853:
                    // The GPS pointer value is kept as a long, next to the GPS package parsed from
                    // it.
                    tiffTag.setGpsIfd(c.p(readTagValue(raw), long.class).longValue());
                    break;
            }
        }

        return tiffTag;
    }

    /**
     * Builds a CanonExifPackage from EXIF tags by id. The entry array is needed only for id 37500,
     * whose pointer is read from the raw value bytes instead of from the tag value.
     */
    private RawExifTagPackage readExifTags(RawTag[] rawTags, IfdEntry[] rawEntry) {
        // All EXIF raw tags go to the constructor, so unmapped ids remain accessible.
        CanonExifPackage exif = new CanonExifPackage(rawTags);
        for (RawTag raw : rawTags) {
            switch ((int)raw.getTagID()) {
                case 33434:
                    exif.setExposureTime(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 33437:
                    exif.setFNumber(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 34850:
                    exif.setExposureProgram(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 34852:
                    exif.setSpectralSensitivity((String) readTagValue(raw));
                    break;
                case 34855:
                    exif.setPhotographicSensitivity(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 34856:
                    exif.setOECF(c.o(readTagValue(raw), byte[].class));
                    break;
                case 34864:
                    exif.setSensitivityType(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 34865:
                    exif.setStandardOutputSensitivity(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 34866:
                    exif.setRecommendedExposureIndex(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 34867:
                    // Ids 34867 to 34869, 40962 and 40963 cast the result of readTagValue to
                    // Integer before c.W, so they depend on that call returning an Integer.
                    exif.setISOSpeed(c.W((Integer) readTagValue(raw), 8));
                    break;
                case 34868:
                    exif.setISOSpeedLatitudeyyy(c.W((Integer) readTagValue(raw), 8));
                    break;
                case 34869:
                    exif.setISOSpeedLatitudezzz(c.W((Integer) readTagValue(raw), 8));
                    break;
                case 36864:
                    exif.setExifVersion(c.o(readTagValue(raw), byte[].class));
                    break;
                case 36867:
                    exif.setDateTimeOriginal((String) readTagValue(raw));
                    break;
                case 36868:
                    exif.setDateTimeDigitized((String) readTagValue(raw));
                    break;
                case 36880:
                    exif.setOffsetTime((String) readTagValue(raw));
                    break;
                case 36881:
                    exif.setOffsetTimeOriginal((String) readTagValue(raw));
                    break;
                case 36882:
                    exif.setOffsetTimeDigitized((String) readTagValue(raw));
                    break;
                case 37121:
                    exif.setComponentsConfiguration(c.o(readTagValue(raw), byte[].class));
                    break;
                case 37377:
                    exif.setShutterSpeedValue(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37378:
                    exif.setApertureValue(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37379:
                    exif.setBrightnessValue(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37380:
                    exif.setExposureBiasValue(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37381:
                    exif.setMaxApertureValue(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37382:
                    exif.setSubjectDistance(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37383:
                    exif.setMeteringMode(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 37384:
                    exif.setLightSource(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 37385:
                    exif.setFlash(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 37386:
                    exif.setFocalLength(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37396:
                    exif.setSubjectArea(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 37500:
                    // The maker note pointer is found by scanning the raw entries for id 37500; if
                    // several match, the last one wins.
                    for (IfdEntry entry : rawEntry) {
                        // The constant and the entry id both pass through c.V before the
                        // comparison.
                        if (c.V(Long.valueOf(c.V(Integer.valueOf(37500), 9)), 10) == c.V(Long.valueOf(entry.getTagId()), 10)){
                            // Stores the int from bytes 0 to 3 of the entry's value field, the
                            // same offset parsePackage later follows.
                            exif.setMakerNote(n.toInt32(entry.getValue(), 0));
                        }
                    }
                    break;
                case 37510:
                    exif.setUserComment(c.o(readTagValue(raw), byte[].class));
                    break;
                case 37520:
                    exif.setSubSecTime((String) readTagValue(raw));
                    break;
                case 37521:
                    exif.setSubSecTimeOriginal((String) readTagValue(raw));
                    break;
                case 37522:
                    exif.setSubSecTimeDigitized((String) readTagValue(raw));
                    break;
                case 37888:
                    exif.setTemperature(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37889:
                    exif.setHumidity(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37890:
                    exif.setPressure(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37891:
                    exif.setWaterDepth(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37892:
                    exif.setAcceleration(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 37893:
                    exif.setCameraElevationAngle(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 40960:
                    exif.setFlashpixVersion(c.o(readTagValue(raw), byte[].class));
                    break;
                case 40961:
                    exif.setColorSpace(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 40962:
                    exif.setPixelXDimension(c.W((Integer) readTagValue(raw), 8));
                    break;
                case 40963:
                    exif.setPixelYDimension(c.W((Integer) readTagValue(raw), 8));
                    break;
                case 40964:
                    exif.setRelatedSoundFile((String) readTagValue(raw));
                    break;
                case 40965:
                    // The interoperability pointer is stored as a number; parsePackage separately
                    // follows it through the raw entry.
                    exif.setInteroperabilityIFDPointer(c.p(readTagValue(raw), long.class).longValue());
                    break;
                case 41483:
                    exif.setFlashEnergy(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 41484:
                    exif.setSpatialFrequencyResponse(c.o(readTagValue(raw), byte[].class));
                    break;
                case 41486:
                    exif.setFocalPlaneXResolution(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 41487:
                    exif.setFocalPlaneYResolution(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 41488:
                    exif.setFocalPlaneResolutionUnit(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41492:
                    exif.setSubjectLocation(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41493:
                    exif.setExposureIndex(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 41495:
                    exif.setSensingMethod(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41728:
                    exif.setFileSource(c.o(readTagValue(raw), byte[].class));
                    break;
                case 41729:
                    exif.setSceneType(c.o(readTagValue(raw), byte[].class));
                    break;
                case 41730:
                    exif.setCFAPattern(c.o(readTagValue(raw), byte[].class));
                    break;
                case 41985:
                    exif.setCustomRendered(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41986:
                    exif.setExposureMode(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41987:
                    exif.setWhiteBalance(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41988:
                    exif.setDigitalZoomRatio(c.p(readTagValue(raw), float.class).floatValue());
                    break;
                case 41989:
                    exif.setFocalLengthIn35mmFilm(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41990:
                    exif.setSceneCaptureType(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41991:
                    // Gain control is cast to Integer and passed through c.Y.
                    exif.setGainControl(c.Y((Integer) readTagValue(raw), 8));
                    break;
                case 41992:
                    exif.setContrast(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41993:
                    exif.setSaturation(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41994:
                    exif.setSharpness(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 41995:
                    exif.setDeviceSettingDescription(c.o(readTagValue(raw), byte[].class));
                    break;
                case 41996:
                    exif.setSubjectDistanceRange(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 42016:
                    exif.setImageUniqueID((String) readTagValue(raw));
                    break;
                case 42032:
                    exif.setCameraOwnerName((String) readTagValue(raw));
                    break;
                case 42033:
                    exif.setBodySerialNumber((String) readTagValue(raw));
                    break;
                case 42034:
                    exif.setLensSpecification(c.o(readTagValue(raw), double[].class));
                    break;
                case 42035:
                    exif.setLensMake((String) readTagValue(raw));
                    break;
                case 42036:
                    exif.setLensModel((String) readTagValue(raw));
                    break;
                case 42037:
                    exif.setLensSerialNumber((String) readTagValue(raw));
                    break;
                case 42080:
                    exif.setCompositeImage(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 42081:
                    exif.setSourceImageNumberOfCompositeImage(c.p(readTagValue(raw), int.class).intValue());
                    break;
                case 42082:
                    exif.setSourceExposureTimesOfCompositeImage(c.o(readTagValue(raw), byte[].class));
                    break;
                case 42240:
                    exif.setGamma(c.p(readTagValue(raw), float.class).floatValue());
                    break;
            }
        }
        return exif;
    }

    /**
     * Turns a RawTag into a Java value chosen by tag type and value count. BYTE, SHORT, LONG,
     * RATIONAL and SRATIONAL return one boxed scalar for a single value and an array otherwise;
     * SBYTE, SSHORT, SLONG, FLOAT and DOUBLE always return element 0; type 13 returns null; any
     * other type throws h.
     */
    private Object readTagValue(RawTag tag) {
        // The type code decides which RawTag subclass the tag is cast to, so a tag whose class
        // does not match its type fails with a ClassCastException.
        switch (tag.getTagType()) {
            case 1:
                // With one value, a single Byte is returned; callers that cast to byte[] need at
                // least two values.
                if(((RawByteTag)tag).getTagValue().length == 1){
                    return ((RawByteTag)tag).getTagValue()[0];
                } else {
                    // Several values are copied element by element into a fresh byte[] of the same
                    // length.
                    byte[] array = new byte[((RawByteTag)tag).getTagValue().length];
                    for (int i = 0; i < ((RawByteTag)tag).getTagValue().length; i++) {
                        array[i] = ((RawByteTag)tag).getTagValue()[i];
                    }

                    return array;
                }
            case 2:
                // ASCII tags return their value as stored, with no copying.
                return ((RawAsciiTag)tag).getTagValue();
            case 3:
                // One SHORT value is returned boxed; with several, a new int[] receives each
                // element.
                if(((RawShortTag)tag).getTagValue().length == 1){
                    return ((RawShortTag)tag).getTagValue()[0];
                } else {
                    int[] array = new int[((RawShortTag)tag).getTagValue().length];
                    for (int i = 0; i < ((RawShortTag)tag).getTagValue().length; i++) {
                        array[i] = ((RawShortTag)tag).getTagValue()[i];
                    }

                    return array;
                }
            case 4:
                if(((RawLongTag)tag).getTagValue().length == 1){
                    // A single LONG value is passed through c.W and returned boxed.
                    return c.W(((RawLongTag)tag).getTagValue()[0], 10);
                } else {
                    // Multiple LONG values are each passed through c.W into a new long[].
                    long[] array = new long[((RawLongTag)tag).getTagValue().length];
                    for (int i = 0; i < ((RawLongTag)tag).getTagValue().length; i++) {
                        array[i] = c.W(((RawLongTag)tag).getTagValue()[i], 10);
                    }

                    return array;
                }
            case 5:
                if(((RawRationalTag)tag).getTagValue().length == 1){
                    // A single rational is narrowed to float: a rational with value 2.5 is
                    // returned as 2.5f.
                    return (float) ((RawRationalTag)tag).getTagValue()[0].getValue();
                } else {
                    // Several rationals become a double[], which GPS coordinates use with three
                    // entries.
                    double[] array = new double[((RawRationalTag)tag).getTagValue().length];
                    for (int i = 0; i < ((RawRationalTag)tag).getTagValue().length; i++) {
                        array[i] = ((RawRationalTag)tag).getTagValue()[i].getValue();
                    }

                    return array;
                }
            case 6:
                // For SBYTE only the first element is returned, so extra values are not passed on.
                return ((RawSByteTag)tag).getTagValue()[0];
            case 7:
                // UNDEFINED data is turned by ArrayUtils.toPrimitive from an array of wrappers
                // into a primitive array.
                return org.apache.commons.lang3.ArrayUtils.toPrimitive(((RawUndefinedTag)tag).getTagValue());
            case 8:
                return ((RawSShortTag)tag).getTagValue()[0];
            case 9:
                // SLONG returns element 0 only, even when the tag holds several values.
                return ((RawSLongTag)tag).getTagValue()[0];
            case 10:
                if(((RawSRationalTag)tag).getTagValue().length == 1){
                    // A single signed rational becomes a float, like the unsigned case.
                    return (float) ((RawSRationalTag)tag).getTagValue()[0].getValue();
                } else {
                    double[] array = new double[((RawSRationalTag)tag).getTagValue().length];
                    for (int i = 0; i < ((RawSRationalTag)tag).getTagValue().length; i++) {
                        array[i] = ((RawSRationalTag)tag).getTagValue()[i].getValue();
                    }

                    return array;
                }
            case 11:
                // FLOAT and DOUBLE likewise return only the first value.
                return ((RawFloatTag)tag).getTagValue()[0];
            case 12:
                return ((RawDoubleTag)tag).getTagValue()[0];
            case 13:
                // Type 13 returns null, so setters that cast to String receive null, and the c.p
                // and c.o calls receive null as well.
                return null;
        }

        // Any type code outside 1 to 13 ends in a thrown h.
        throw new h();
    }
}
