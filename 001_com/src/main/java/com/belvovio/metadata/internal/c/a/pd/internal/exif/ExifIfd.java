/*
 * Exposes a directory of tagged entries as typed getters and setters over the ExifEntryStore base
 * class, each keyed by a fixed integer entry id. Getters call a typed reader such as getString,
 * getInt or getSignedRational with that id, plus a default for the numeric ones, and setters call
 * the matching writer with a count argument of -1. Whole tag arrays are stored in the base store
 * under the slot keys -1, 0, 1 and 2. The raw bytes of entry 37500 drive a lazy chain:
 * setBytesEntry37500 marks them changed, getIfds re-reads them into tags with IfdReader or falls
 * back to a MakerNoteTag's tags, and getSubIfds passes those tags and the make string to
 * CanonMakerNote.parse. That result is cached until the bytes are replaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.makernote.MakerNoteTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffio.IfdReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.makernote.CanonMakerNote;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.UndefinedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.LongArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.TiffArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.SignedRational;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

public class ExifIfd extends ExifEntryStore {
    /**
     * Tags read by loadIfds from the entry 37500 bytes. Once this is non-null, getIfds returns it
     * and no longer consults the MakerNoteTag fallback.
     */
    private TiffTag[] subIfdArray;
    /**
     * Cached result of CanonMakerNote.parse, returned by getSubIfds. It stays null until a parse
     * succeeds.
     */
    private NameValuePair[] subIfds;
    /**
     * True once getSubIfds has run parseSubIfds for the current maker-note bytes. Both
     * setBytesEntry37500 and loadIfds reset it so the next getSubIfds parses again.
     */
    private boolean subIfdsParsed;
    /**
     * Flag read and written only through isChecked and setChecked. It is separate from checked and
     * does not affect re-reading of the maker-note bytes.
     */
    private boolean checkedFlag;
    /**
     * Set by setBytesEntry37500 when the entry 37500 bytes change. It makes the next loadIfds
     * re-read them, and loadIfds clears it afterwards.
     */
    private boolean checked;

    /**
     * Returns checkedFlag, not the internal checked field that controls re-reading.
     */
    public boolean isChecked() {
        return this.checkedFlag;
    }

    public void setChecked(boolean value) {
        this.checkedFlag = value;
    }

    public ExifIfd() {
    }

    /**
     * Stores the single tag array under slot key -1, the slot that getIfdArray reads back.
     */
    public ExifIfd(TiffTag[] ifds) {
        setIfdArray(ifds);
    }

    /**
     * Fills slots 0, 1 and 2 in argument order, so getIfdArray0 returns ifds, getIfdArray1 returns
     * ifds0 and getIfdArray2 returns ifds1. Slot -1 is left empty.
     */
    public ExifIfd(TiffTag[] ifds, TiffTag[] ifds0, TiffTag[] ifds1) {
        setIfdArray0(ifds);
        setIfdArray1(ifds0);
        setIfdArray2(ifds1);
    }

    /**
     * parseSubIfds also reads this value, and a null or empty make stops sub-directory parsing.
     */
    public final String getMake() {
        return getString(271);
    }

    public final void setMake(String value) {
        setString(271, value, -1);
    }

    /**
     * Reads entry 37378 through getSignedRational, which returns a Rational here, while
     * getBrightnessValue below uses getRational, which returns a SignedRational. Keep each setter
     * paired with the reader of the same kind.
     */
    public Rational getApertureValue() {
        return getSignedRational(37378);
    }

    public void setApertureValue(Rational value) {
        setSignedRational(37378, value, -1);
    }

    public String getSerialNumber() {
        return getString(42033);
    }

    public void setSerialNumber(String value) {
        setString(42033, value, -1);
    }

    public SignedRational getBrightnessValue() {
        return getRational(37379);
    }

    public void setBrightnessValue(SignedRational value) {
        setRational(37379, value, -1);
    }

    public byte[] getCfaPattern() {
        return getUndefined(41730);
    }

    public void setCfaPattern(byte[] value) {
        setUndefined(41730, value, -1);
    }

    public String getBodySerialNumber() {
        return getString(42032);
    }

    public void setBodySerialNumber(String value) {
        setString(42032, value, -1);
    }

    /**
     * Unlike the other int getters, which default to 0, this one returns 1 when entry 40961 is
     * absent.
     */
    public int getColorSpace() {
        return getInt(40961, 1);
    }

    public void setColorSpace(int value) {
        setInt(40961, value, -1);
    }

    public byte[] getComponentsConfiguration() {
        return getUndefined(37121);
    }

    public void setComponentsConfiguration(byte[] value) {
        setUndefined(37121, value, -1);
    }

    public Rational getCompressedBitsPerPixel() {
        return getSignedRational(37122);
    }

    public void setCompressedBitsPerPixel(Rational value) {
        setSignedRational(37122, value, -1);
    }

    public int getContrast() {
        return getInt(41992, 0);
    }

    public void setContrast(int value) {
        setInt(41992, value, -1);
    }

    public int getCustomRendered() {
        return getInt(41985, 0);
    }

    public void setCustomRendered(int value) {
        setInt(41985, value, -1);
    }

    public String getDateTimeDigitized() {
        return getString(36868);
    }

    public void setDateTimeDigitized(String value) {
        setString(36868, value, -1);
    }

    public String getDateTimeOriginal() {
        return getString(36867);
    }

    public void setDateTimeOriginal(String value) {
        setString(36867, value, -1);
    }

    public byte[] getDeviceSettingDescription() {
        return getUndefined(41995);
    }

    public void setDeviceSettingDescription(byte[] value) {
        setUndefined(41995, value, -1);
    }

    public Rational getDigitalZoomRatio() {
        return getSignedRational(41988);
    }

    public void setDigitalZoomRatio(Rational value) {
        setSignedRational(41988, value, -1);
    }

    public byte[] getExifVersion() {
        return getUndefined(36864);
    }

    public void setExifVersion(byte[] value) {
        setUndefined(36864, value, -1);
    }

    public SignedRational getExposureBiasValue() {
        return getRational(37380);
    }

    public void setExposureBiasValue(SignedRational value) {
        setRational(37380, value, -1);
    }

    public Rational getExposureIndex() {
        return getSignedRational(41493);
    }

    public void setExposureIndex(Rational value) {
        setSignedRational(41493, value, -1);
    }

    public int getExposureMode() {
        return getInt(41986, 0);
    }

    public void setExposureMode(int value) {
        setInt(41986, value, -1);
    }

    public int getExposureProgram() {
        return getInt(34850, 0);
    }

    public void setExposureProgram(int value) {
        setInt(34850, value, -1);
    }

    public Rational getExposureTime() {
        return getSignedRational(33434);
    }

    public void setExposureTime(Rational value) {
        setSignedRational(33434, value, -1);
    }

    public Rational getFNumber() {
        return getSignedRational(33437);
    }

    public void setFNumber(Rational value) {
        setSignedRational(33437, value, -1);
    }

    /**
     * Masks the first byte with 255 and then casts back to byte, so a stored 0x03 returns 3 and a
     * stored 0xFF returns -1. A missing or empty entry returns 0.
     */
    public byte getFileSource() {
        byte[] property = getUndefined(41728);
        return (byte) ((property != null && property.length > 0) ? property[0] & 255 : 0);
    }

    /**
     * Wraps the value in a one-element array, which is the form the getter reads back from index
     * 0.
     */
    public void setFileSource(byte value) {
        setUndefined(41728, new byte[]{value}, -1);
    }

    public int getFlash() {
        return getInt(37385, 0);
    }

    public void setFlash(int value) {
        setInt(37385, value, -1);
    }

    public Rational getFlashEnergy() {
        return getSignedRational(41483);
    }

    public void setFlashEnergy(Rational value) {
        setSignedRational(41483, value, -1);
    }

    public byte[] getFlashpixVersion() {
        return getUndefined(40960);
    }

    public void setFlashpixVersion(byte[] value) {
        setUndefined(40960, value, -1);
    }

    public Rational getFocalLength() {
        return getSignedRational(37386);
    }

    public void setFocalLength(Rational value) {
        setSignedRational(37386, value, -1);
    }

    public int getFocalLengthIn35mmFilm() {
        return getInt(41989, 0);
    }

    public void setFocalLengthIn35mmFilm(int value) {
        setInt(41989, value, -1);
    }

    public int getFocalPlaneResolutionUnit() {
        return getInt(41488, 0);
    }

    public void setFocalPlaneResolutionUnit(int value) {
        setInt(41488, value, -1);
    }

    public Rational getFocalPlaneXResolution() {
        return getSignedRational(41486);
    }

    public void setFocalPlaneXResolution(Rational value) {
        setSignedRational(41486, value, -1);
    }

    public Rational getFocalPlaneYResolution() {
        return getSignedRational(41487);
    }

    public void setFocalPlaneYResolution(Rational value) {
        setSignedRational(41487, value, -1);
    }

    public Rational getJpegInterchangeFormat() {
        return getSignedRational(6);
    }

    public void setJpegInterchangeFormat(Rational value) {
        setSignedRational(6, value, -1);
    }

    /**
     * Reads entry 5 through getBytes rather than getUndefined, so it depends on the stored value
     * being the kind getBytes accepts. A missing or empty array returns 0.
     */
    public byte getByteEntry5() {
        byte[] property = getBytes(5);
        return (byte) (property != null && property.length > 0 ? property[0] : 0);
    }

    public void setByteEntry5(byte value) {
        setBytes(5, new byte[]{value}, -1);
    }

    public byte[] getBytesEntry28() {
        return getUndefined(28);
    }

    public void setBytesEntry28(byte[] value) {
        setUndefined(28, value, -1);
    }

    public Rational getObjectEntry11() {
        return getSignedRational(11);
    }

    public void setObjectEntry11(Rational value) {
        setSignedRational(11, value, -1);
    }

    public Rational getObjectEntry24() {
        return getSignedRational(24);
    }

    public void setObjectEntry24(Rational value) {
        setSignedRational(24, value, -1);
    }

    public String getStringEntry23() {
        return getString(23);
    }

    public void setStringEntry23(String value) {
        setString(23, value, -1);
    }

    public Rational getObjectEntry26() {
        return getSignedRational(26);
    }

    public void setObjectEntry26(Rational value) {
        setSignedRational(26, value, -1);
    }

    public String getStringEntry25() {
        return getString(25);
    }

    public void setStringEntry25(String value) {
        setString(25, value, -1);
    }

    /**
     * Multi-value rational entry. The whole array goes through getSignedRationals and
     * setSignedRationals, not a single element.
     */
    public Rational[] getObjectsEntry20() {
        return getSignedRationals(20);
    }

    public void setObjectsEntry20(Rational[] value) {
        setSignedRationals(20, value, -1);
    }

    public String getStringEntry19() {
        return getString(19);
    }

    public void setStringEntry19(String value) {
        setString(19, value, -1);
    }

    public Rational[] getObjectsEntry22() {
        return getSignedRationals(22);
    }

    public void setObjectsEntry22(Rational[] value) {
        setSignedRationals(22, value, -1);
    }

    public String getStringEntry21() {
        return getString(21);
    }

    public void setStringEntry21(String value) {
        setString(21, value, -1);
    }

    public int getIntEntry30() {
        return getInt(30, 0);
    }

    public void setIntEntry30(int value) {
        setInt(30, value, -1);
    }

    public Rational getObjectEntry17() {
        return getSignedRational(17);
    }

    public void setObjectEntry17(Rational value) {
        setSignedRational(17, value, -1);
    }

    public String getStringEntry16() {
        return getString(16);
    }

    public void setStringEntry16(String value) {
        setString(16, value, -1);
    }

    public String getStringEntry29() {
        return getString(29);
    }

    public void setStringEntry29(String value) {
        setString(29, value, -1);
    }

    public Rational[] getObjectsEntry2() {
        return getSignedRationals(2);
    }

    public void setObjectsEntry2(Rational[] value) {
        setSignedRationals(2, value, -1);
    }

    public String getStringEntry1() {
        return getString(1);
    }

    public void setStringEntry1(String value) {
        setString(1, value, -1);
    }

    public Rational[] getObjectsEntry4() {
        return getSignedRationals(4);
    }

    public void setObjectsEntry4(Rational[] value) {
        setSignedRationals(4, value, -1);
    }

    public String getStringEntry3() {
        return getString(3);
    }

    public void setStringEntry3(String value) {
        setString(3, value, -1);
    }

    public String getStringEntry18() {
        return getString(18);
    }

    public void setStringEntry18(String value) {
        setString(18, value, -1);
    }

    public String getStringEntry10() {
        return getString(10);
    }

    public void setStringEntry10(String value) {
        setString(10, value, -1);
    }

    public byte[] getBytesEntry27() {
        return getUndefined(27);
    }

    public void setBytesEntry27(byte[] value) {
        setUndefined(27, value, -1);
    }

    public String getStringEntry8() {
        return getString(8);
    }

    public void setStringEntry8(String value) {
        setString(8, value, -1);
    }

    public Rational getObjectEntry13() {
        return getSignedRational(13);
    }

    public void setObjectEntry13(Rational value) {
        setSignedRational(13, value, -1);
    }

    public String getStringEntry12() {
        return getString(12);
    }

    public void setStringEntry12(String value) {
        setString(12, value, -1);
    }

    public String getStringEntry9() {
        return getString(9);
    }

    public void setStringEntry9(String value) {
        setString(9, value, -1);
    }

    public Rational[] getObjectsEntry7() {
        return getSignedRationals(7);
    }

    public void setObjectsEntry7(Rational[] value) {
        setSignedRationals(7, value, -1);
    }

    public String getStringEntry15() {
        return getString(15);
    }

    public void setStringEntry15(String value) {
        setString(15, value, -1);
    }

    public String getStringEntry14() {
        return getString(14);
    }

    public void setStringEntry14(String value) {
        setString(14, value, -1);
    }

    /**
     * Entry 0 is read through getBytes, the same reader getByteEntry5 uses, but here the whole
     * array is returned.
     */
    public byte[] getBytesEntry0() {
        return getBytes(0);
    }

    public void setBytesEntry0(byte[] value) {
        setBytes(0, value, -1);
    }

    public int getIntEntry41991() {
        return getInt(41991, 0);
    }

    public void setIntEntry41991(int value) {
        setInt(41991, value, -1);
    }

    public Rational getObjectEntry42240() {
        return getSignedRational(42240);
    }

    public void setObjectEntry42240(Rational value) {
        setSignedRational(42240, value, -1);
    }

    /**
     * Returns 0L when entry 34867 is absent.
     */
    public long getLongEntry34867() {
        return getLong(34867, 0L);
    }

    public void setLongEntry34867(long value) {
        // Only the low 16 bits survive: 70000 & 65535 gives 4464, and -1 gives 65535. The mask
        // with 4294967295L then has no further effect because the int is already non-negative.
        setLong(34867, (int)(value & 65535) & 4294967295L, -1);
    }

    public long getLongEntry34868() {
        return getLong(34868, 0L);
    }

    /**
     * Uses the same 16-bit truncation as setLongEntry34867, so any value of 65536 or more wraps
     * before it is stored.
     */
    public void setLongEntry34868(long value) {
        setLong(34868, (int)(value & 65535) & 4294967295L, -1);
    }

    public long getLongEntry34869() {
        return getLong(34869, 0L);
    }

    public void setLongEntry34869(long value) {
        setLong(34869, (int)(value & 65535) & 4294967295L, -1);
    }

    public long getLongEntry34855() {
        return getLong(34855, 0L);
    }

    public void setLongEntry34855(long value) {
        setLong(34855, (int)(value & 65535) & 4294967295L, -1);
    }

    public String getStringEntry42016() {
        return getString(42016);
    }

    public void setStringEntry42016(String value) {
        setString(42016, value, -1);
    }

    public String getStringEntry42035() {
        return getString(42035);
    }

    public void setStringEntry42035(String value) {
        setString(42035, value, -1);
    }

    public String getStringEntry42036() {
        return getString(42036);
    }

    public void setStringEntry42036(String value) {
        setString(42036, value, -1);
    }

    public String getStringEntry42037() {
        return getString(42037);
    }

    public void setStringEntry42037(String value) {
        setString(42037, value, -1);
    }

    public Rational[] getObjectsEntry42034() {
        return getSignedRationals(42034);
    }

    public void setObjectsEntry42034(Rational[] value) {
        setSignedRationals(42034, value, -1);
    }

    public int getIntEntry37384() {
        return getInt(37384, 0);
    }

    public void setIntEntry37384(int value) {
        setInt(37384, value, -1);
    }

    /**
     * Prefers tags parsed from replaced maker-note bytes. It uses the MakerNoteTag stored under
     * entry 37500 only while no such parse has produced an array.
     */
    public TiffTag[] getIfds() {
        TiffTag[] ifds = loadIfds();
        return (ifds != null) ? ifds : getMakerNoteIfds();
    }

    /**
     * Does the re-read work only when setBytesEntry37500 has set checked. Otherwise it returns the
     * cached array, which may be null.
     */
    private TiffTag[] loadIfds() {
        // Re-read the maker note entries once the raw maker note bytes were replaced
        if (this.checked) {
            byte[] property = getBytesEntry37500();
            if (property != null) {
                // Parses the raw bytes as a tag directory that starts at offset 0 of a fresh
                // ImageSource over the array.
                this.subIfdArray = IfdReader.readTags(new ImageSource(property, 0), 0L);
            }
            // Clearing checked makes the parse happen once per replacement. Clearing subIfdsParsed
            // forces getSubIfds to rebuild its result from the new tags.
            this.checked = false;
            this.subIfdsParsed = false;
        }
        return this.subIfdArray;
    }

    private TiffTag[] getMakerNoteIfds() {
        // Works only when the entry 37500 value is a MakerNoteTag. When the cast gives null,
        // getIfds returns null.
        MakerNoteTag makerNote = TypeCast.tryCast(getValue(37500), MakerNoteTag.class);
        return makerNote == null ? null : makerNote.getTags();
    }

    public byte[] getBytesEntry37500() {
        return getUndefined(37500);
    }

    /**
     * setUndefined runs before the flags change, so the next loadIfds reads the new bytes.
     */
    public void setBytesEntry37500(byte[] value) {
        setUndefined(37500, value, -1);
        this.checked = true;
        this.subIfdsParsed = false;
    }

    /**
     * Lazy and cached. The flag is set after parseSubIfds returns, because parseSubIfds calls
     * getIfds, which can reset subIfdsParsed inside loadIfds, and that reset must not remain.
     */
    public final NameValuePair[] getSubIfds() {
        // An early return inside parseSubIfds still counts as parsed. Until the bytes are
        // replaced, later calls return whatever subIfds held, which is null if no parse has ever
        // succeeded.
        if (!this.subIfdsParsed) {
            parseSubIfds();
            this.subIfdsParsed = true;
        }
        return this.subIfds;
    }

    /**
     * Needs both a non-empty make string and a non-null tag array. If either is missing it returns
     * without touching subIfds.
     */
    private void parseSubIfds() {
        String make = getMake();
        if (StringHelper.isNullOrEmpty(make)) {
            return;
        }
        TiffTag[] ifds = getIfds();
        if (ifds == null) {
            return;
        }
        // The make string is passed along with the tags, so changing entry 271 after a parse has
        // no effect until subIfdsParsed is reset.
        this.subIfds = CanonMakerNote.parse(ifds, make);
    }

    public Rational getObjectEntry37381() {
        return getSignedRational(37381);
    }

    public void setObjectEntry37381(Rational value) {
        setSignedRational(37381, value, -1);
    }

    public int getIntEntry37383() {
        return getInt(37383, 0);
    }

    public void setIntEntry37383(int value) {
        setInt(37383, value, -1);
    }

    public byte[] getBytesEntry34856() {
        return getUndefined(34856);
    }

    public void setBytesEntry34856(byte[] value) {
        setUndefined(34856, value, -1);
    }

    /**
     * Reads the first element whether the entry was stored as SHORT or LONG, matching the two
     * forms writeLongValue produces. An absent entry returns 0.
     */
    public long getLongEntry40962() {
        return getLongValue(40962);
    }

    /**
     * Chooses SHORT or LONG storage by size, so 4000 is stored as SHORT and 100000 as LONG.
     */
    public void setLongEntry40962(long value) {
        writeLongValue(40962, value, -1);
    }

    public long getLongEntry40963() {
        return getLongValue(40963);
    }

    public void setLongEntry40963(long value) {
        writeLongValue(40963, value, -1);
    }

    /**
     * Slot key -1 holds the tag array passed to the one-argument constructor or setIfdArray.
     */
    public TiffTag[] getIfdArray() {
        return getValues(-1);
    }

    public void setIfdArray(TiffTag[] value) {
        setValues(-1, value);
    }

    public long getLongEntry34866() {
        return getLong(34866, 0L);
    }

    /**
     * Applies the same 16-bit truncation as the other setLong setters in this file.
     */
    public void setLongEntry34866(long value) {
        setLong(34866, (int)(value & 65535) & 4294967295L, -1);
    }

    public String getStringEntry40964() {
        return getString(40964);
    }

    public void setStringEntry40964(String value) {
        setString(40964, value, -1);
    }

    public int getIntEntry41993() {
        return getInt(41993, 0);
    }

    public void setIntEntry41993(int value) {
        setInt(41993, value, -1);
    }

    public int getIntEntry41990() {
        return getInt(41990, 0);
    }

    public void setIntEntry41990(int value) {
        setInt(41990, value, -1);
    }

    /**
     * Unlike getFileSource, this does not mask with 255, but the result is the same stored byte. A
     * missing or empty entry returns 0.
     */
    public byte getByteEntry41729() {
        byte[] property = getUndefined(41729);
        return (byte) (property != null && property.length > 0 ? property[0] : 0);
    }

    public void setByteEntry41729(byte value) {
        setUndefined(41729, new byte[]{value}, -1);
    }

    public int getIntEntry41495() {
        return getInt(41495, 0);
    }

    public void setIntEntry41495(int value) {
        setInt(41495, value, -1);
    }

    public int getIntEntry34864() {
        return getInt(34864, 0);
    }

    public void setIntEntry34864(int value) {
        setInt(34864, value, -1);
    }

    public int getIntEntry41994() {
        return getInt(41994, 0);
    }

    public void setIntEntry41994(int value) {
        setInt(41994, value, -1);
    }

    public SignedRational getSignedRationalEntry37377() {
        return getRational(37377);
    }

    public void setSignedRationalEntry37377(SignedRational value) {
        setRational(37377, value, -1);
    }

    public byte[] getBytesEntry41484() {
        return getUndefined(41484);
    }

    public void setBytesEntry41484(byte[] value) {
        setUndefined(41484, value, -1);
    }

    public String getStringEntry34852() {
        return getString(34852);
    }

    public void setStringEntry34852(String value) {
        setString(34852, value, -1);
    }

    public long getLongEntry34865() {
        return getLong(34865, 0L);
    }

    public void setLongEntry34865(long value) {
        setLong(34865, (int)(value & 65535) & 4294967295L, -1);
    }

    /**
     * Multi-value integer entry read and written whole through getInts and setInts.
     */
    public int[] getIntArrayEntry37396() {
        return getInts(37396);
    }

    public void setIntArrayEntry37396(int[] value) {
        setInts(37396, value, -1);
    }

    public Rational getObjectEntry37382() {
        return getSignedRational(37382);
    }

    public void setObjectEntry37382(Rational value) {
        setSignedRational(37382, value, -1);
    }

    public int getIntEntry41996() {
        return getInt(41996, 0);
    }

    public void setIntEntry41996(int value) {
        setInt(41996, value, -1);
    }

    public int[] getIntArrayEntry41492() {
        return getInts(41492);
    }

    public void setIntArrayEntry41492(int[] value) {
        setInts(41492, value, -1);
    }

    public String getStringEntry37520() {
        return getString(37520);
    }

    public void setStringEntry37520(String value) {
        setString(37520, value, -1);
    }

    public String getStringEntry37522() {
        return getString(37522);
    }

    public void setStringEntry37522(String value) {
        setString(37522, value, -1);
    }

    public String getStringEntry37521() {
        return getString(37521);
    }

    public void setStringEntry37521(String value) {
        setString(37521, value, -1);
    }

    /**
     * Decodes every stored byte as ASCII, but only when entry 37510 holds an UndefinedTagValue. An
     * absent entry or a value of another kind returns null.
     */
    public String getUserComment() {
        TiffTag value = getValue(37510);
        if (TypeCast.isInstanceOf(value, UndefinedTagValue.class)) {
            byte[] data = ((UndefinedTagValue) value).getData();
            return CodePageEncoding.getAscii().getString(data, 0, data.length);
        }
        return null;
    }

    public void setUserComment(String value) {
        // A null value is rejected before anything is written, so the existing comment stays in
        // place.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Encodes all value.length() characters as ASCII bytes and stores them as an undefined
        // entry, which is the form getUserComment decodes.
        setUndefined(37510, CodePageEncoding.getAscii().getBytes(StringHelper.toCharArray(value), 0, value.length()), -1);
    }

    public int getIntEntry41987() {
        return getInt(41987, 0);
    }

    public void setIntEntry41987(int value) {
        setInt(41987, value, -1);
    }

    public Rational[] getObjectsEntry318() {
        return getSignedRationals(318);
    }

    public void setObjectsEntry318(Rational[] value) {
        setSignedRationals(318, value, -1);
    }

    /**
     * Slots 0, 1 and 2 are the ones filled by the three-argument constructor, and they are
     * separate from slot -1.
     */
    public TiffTag[] getIfdArray0() {
        return getValues(0);
    }

    public void setIfdArray0(TiffTag[] value) {
        setValues(0, value);
    }

    public TiffTag[] getIfdArray1() {
        return getValues(1);
    }

    public void setIfdArray1(TiffTag[] value) {
        setValues(1, value);
    }

    public TiffTag[] getIfdArray2() {
        return getValues(2);
    }

    public void setIfdArray2(TiffTag[] value) {
        setValues(2, value);
    }

    /**
     * Uses the argument as an entry id and removes that entry from the store. Nothing is written.
     */
    public void setResolutionUnitValue(int value) {
        removeEntry(value);
    }

    /**
     * Returns the first element of a SHORT or LONG array entry. A missing entry, an empty array or
     * a value of any other kind gives 0.
     */
    protected long getLongValue(int id) {
        TiffTag value = getValue(id);
        long result = 0;
        if (TypeCast.isInstanceOf(value, ShortArrayTag.class) && TypeCast.tryCast(value, ShortArrayTag.class).getData().length > 0) {
            // The SHORT data is int-typed, so it is masked to an unsigned 32-bit value before
            // widening to long.
            result = ((ShortArrayTag) value).getData()[0] & 4294967295L;
        } else if (TypeCast.isInstanceOf(value, LongArrayTag.class) && TypeCast.tryCast(value, LongArrayTag.class).getData().length > 0) {
            result = ((LongArrayTag) value).getData()[0];
        }
        return result;
    }

    // Values that fit into 16 bits are stored as SHORT, larger ones as LONG
    protected void writeLongValue(int id, long value, int cnt) {
        TiffArrayTag item;
        if ((value & 4294967295L) <= 65535) {
            ShortArrayTag asShort = new ShortArrayTag(id);
            asShort.setData(new int[]{(int) (value & 65535)});
            item = asShort;
        } else {
            LongArrayTag asLong = new LongArrayTag(id);
            asLong.setData(new long[]{value});
            item = asLong;
        }
        // Replaces the stored entry with the new one-element tag, passing cnt through to setValue
        // unchanged.
        setValue(item, cnt);
    }
}
