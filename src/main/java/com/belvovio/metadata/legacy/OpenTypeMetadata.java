/*
 * Keeps the values for one font as named properties in the MetadataContainer store. Each public
 * getter reads a property by its string key and supplies a default when nothing is stored. Each
 * package-private setter writes the same key, so only code in this package fills an instance;
 * OpenTypeReader creates one per font and sets its sfnt version. A getter and its setter must use
 * the same key, and several keys differ from the method names. Date, rectangle and name-record
 * values are converted on the way in and on the way out.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

@Deprecated
public class OpenTypeMetadata extends MetadataContainer {
	/**
	 * The constructor is package-private, so instances come from this package;
	 * OpenTypeReader.readFont builds one before any table is read.
	 */
	OpenTypeMetadata() {
		super(39);
	}

	public final long getSfntVersion() {
		// With no SfntVersion stored, the default is built from 65536, the same number as
		// OpenTypeVersion.TrueType, and the int result widens to long.
		return getPropertyValue("SfntVersion").intOrDefault(c.castToInt32(65536L, 10));
	}

	final void setSfntVersion(long value) {
		set("SfntVersion", c.castToInt32(Long.valueOf(value), 10));
	}

	public final int getMajorVersion() {
		// Defaults to 1, while getMinorVersion defaults to 0, so an empty container reports major
		// 1, minor 0.
		return c.castToUInt16(getPropertyValue("MajorVersion").intOrDefault(1), 9);
	}

	final void setMajorVersion(int value) {
		set("MajorVersion", c.castToInt32(Integer.valueOf(value), 8));
	}

	public final int getMinorVersion() {
		return c.castToUInt16(getPropertyValue("MinorVersion").intOrDefault(0), 9);
	}

	final void setMinorVersion(int value) {
		set("MinorVersion", c.castToInt32(Integer.valueOf(value), 8));
	}

	public final float getFontRevision() {
		return getPropertyValue("FontRevision").intOrDefault(0);
	}

	final void setFontRevision(float value) {
		set("FontRevision", c.castToInt32(Float.valueOf(value), 13));
	}

	public final int getFlags() {
		return getPropertyValue("Flags").intOrDefault(c.castToInt32(0, 8));
	}

	final void setFlags(int value) {
		set("Flags", c.castToInt32(Integer.valueOf(value), 8));
	}

	public final Date getCreated() {
		// This is the public Date view of the same Created property that getCreatedValue reads,
		// converted through DateTime.toDate.
		return DateTime.toDate(getCreatedValue());
	}

	final DateTime getCreatedValue() {
		// When nothing is stored, this falls back to the value built from DateTime.MIN_VALUE.
		return getPropertyValue("Created").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
	}

	final void setCreated(DateTime dateTime) {
		setProperty("Created", dateTime.copy());
	}

	public final Date getModified() {
		return DateTime.toDate(getModifiedValue());
	}

	final DateTime getModifiedValue() {
		return getPropertyValue("Modified").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
	}

	final void setModified(DateTime dateTime) {
		setProperty("Modified", dateTime.copy());
	}

	public final Rectangle getGlyphBounds() {
		// The rectangle is kept packed into one long by RectanglePacker, and setGlyphBounds packs
		// with the same class; when nothing is stored, 0L is unpacked instead.
		return RectanglePacker.unpackRectangle(getPropertyValue("GlyphBounds").longOrDefault(0L));
	}

	final void setGlyphBounds(Rectangle rectangle) {
		set("GlyphBounds", RectanglePacker.packRectangle(rectangle.Clone()));
	}

	public final int getStyle() {
		// The key is MacStyle, not Style, so any lookup by key must use MacStyle.
		return getPropertyValue("MacStyle").intOrDefault(c.castToInt32(0, 8));
	}

	final void setStyle(int value) {
		set("MacStyle", c.castToInt32(Integer.valueOf(value), 8));
	}

	public final short getDirectionHint() {
		// The stored int is narrowed to short, which keeps its low 16 bits; a missing value gives
		// 0.
		return (short) getPropertyValue("FontDirectionHint").intOrDefault(0);
	}

	final void setDirectionHint(short value) {
		set("FontDirectionHint", value);
	}

	public final OpenTypeBaseNameRecord[] getNames() {
		// Turns the stored metadata array back into the record array type that setNames writes.
		return c.cast(getPropertyValue("NameRecords").toMetadataArray(), OpenTypeBaseNameRecord[].class);
	}

	final void setNames(OpenTypeBaseNameRecord[] records) {
		setMetadataArray("NameRecords", records);
	}

	public final String getFontFamilyName() {
		return getPropertyValue("FontFamilyName").toString();
	}

	final void setFontFamilyName(String value) {
		set("FontFamilyName", value);
	}

	public final String getFontSubfamilyName() {
		return getPropertyValue("FontSubfamilyName").toString();
	}

	final void setFontSubfamilyName(String value) {
		set("FontSubfamilyName", value);
	}

	public final String getFullFontName() {
		return getPropertyValue("FullFontName").toString();
	}

	final void setFullFontName(String value) {
		set("FullFontName", value);
	}

	public final String getTypographicFamily() {
		return getPropertyValue("TypographicFamily").toString();
	}

	final void setTypographicFamily(String value) {
		set("TypographicFamily", value);
	}

	public final String getTypographicSubfamily() {
		return getPropertyValue("TypographicSubfamily").toString();
	}

	final void setTypographicSubfamily(String value) {
		set("TypographicSubfamily", value);
	}

	public final int getWeight() {
		// The key is UsWeightClass; a missing value gives 0, the same number as
		// OpenTypeWeight.Undefined.
		return getPropertyValue("UsWeightClass").intOrDefault(c.castToInt32(0, 8));
	}

	final void setWeight(int value) {
		set("UsWeightClass", c.castToInt32(Integer.valueOf(value), 8));
	}

	public final int getWidth() {
		// The key is UsWidthClass; a missing value gives 0, the same number as
		// OpenTypeWidth.Undefined.
		return getPropertyValue("UsWidthClass").intOrDefault(c.castToInt32(0, 8));
	}

	final void setWidth(int value) {
		set("UsWidthClass", c.castToInt32(Integer.valueOf(value), 8));
	}

	public final int getEmbeddingLicensingRights() {
		// The key is FsType; a missing value gives 0.
		return getPropertyValue("FsType").intOrDefault(c.castToInt32(0, 8));
	}

	final void setEmbeddingLicensingRights(int value) {
		set("FsType", c.castToInt32(Integer.valueOf(value), 8));
	}
}
