/*
 * Holds the tags of a TIFF-style directory as a keyed property dictionary inherited from
 * RawDictionaryBasePackage, plus four directory offsets kept as plain long fields outside that
 * dictionary. Each typed accessor pair reads and writes one dictionary entry under a fixed string
 * key, so a pair's getter and setter must keep using the same key. Scalar getters fall back to 0
 * or 0.0 when the entry has no value. Nested IFD, Exif and GPS packages are stored as entries too
 * and converted back with toClass on read.
 */
package com.belvovio.metadata.core;

public final class RawTiffTagPackage extends RawDictionaryBasePackage
{
	/**
	 * Held as a field, not read or written through getPropertyValue or setPropertyValue, so it
	 * stays 0 until its setter is called; the other three offset fields below work the same way.
	 */
	private long firstIfdOffset;
	final long getFirstIfdOffset() {
		return this.firstIfdOffset;
	}
	final void setFirstIfdOffset(long value) {
		this.firstIfdOffset = value;
	}
		
	/**
	 * Leaves every field at its default, so all four offsets read as 0 until set.
	 */
	RawTiffTagPackage()
	{
	}
	
	/**
	 * Hands the raw tags to the base constructor only; no field of this class is set here, so the
	 * offsets still start at 0.
	 */
	RawTiffTagPackage(RawTag[] rawTags)
	{
		super(rawTags);
	}
	
	/**
	 * Creates a new TiffPropertyCatalog on every call and returns its descriptors unchanged; this
	 * class adds none of its own.
	 */
	@Override
	Iterable<PropertyDescriptor> buildPropertyDescriptors()
	{
		TiffPropertyCatalog catalog = new TiffPropertyCatalog();
		return catalog.createPropertyDescriptors();
	}
	
	private long secondIfdOffset;
	final long getSecondIfdOffset() {
		return this.secondIfdOffset;
	}
	final void setSecondIfdOffset(long value) {
		this.secondIfdOffset = value;
	}
	
	private long thirdIfdOffset;
	final long getThirdIfdOffset() {
		return this.thirdIfdOffset;
	}
	final void setThirdIfdOffset(long value) {
		this.thirdIfdOffset = value;
	}
	
	/**
	 * Kept apart from the EXIF dictionary entry read by getEXIF, so setting one leaves the other
	 * as it was.
	 */
	private long exifTagOffset;
	final long getExifTagOffset() {
		return this.exifTagOffset;
	}
	final void setExifTagOffset(long value) {
		this.exifTagOffset = value;
	}
	
	/**
	 * The key strings do not follow the method names: this pair uses IFD1Package while the Exif
	 * pair below uses RawExifTagPackage, so a rename must change the string in both the getter and
	 * the setter.
	 */
	public final RawIFD1Package getRawIFD1Package() {
		return getPropertyValue("IFD1Package").toClass(RawIFD1Package.class);
	}
	final void setRawIFD1Package(RawIFD1Package value) {
		setPropertyValue("IFD1Package", value);
	}
	
	public final RawIFD2Package getRawIFD2Package() {
		return getPropertyValue("IFD2Package").toClass(RawIFD2Package.class);
	}
	final void setRawIFD2Package(RawIFD2Package value) {
		setPropertyValue("IFD2Package", value);
	}
	
	public final RawIFD3Package getRawIFD3Package() {
		return getPropertyValue("IFD3Package").toClass(RawIFD3Package.class);
	}
	final void setRawIFD3Package(RawIFD3Package value) {
		setPropertyValue("IFD3Package", value);
	}
	
	public final RawExifTagPackage getRawExifTagPackage() {
		return getPropertyValue("RawExifTagPackage").toClass(RawExifTagPackage.class);
	}
	final void setRawExifTagPackage(RawExifTagPackage value) {
		setPropertyValue("RawExifTagPackage", value);
	}
	
	public final GpsIfdPackage getGpsIfdPackage() {
		return getPropertyValue("GpsIfdPackage").toClass(GpsIfdPackage.class);
	}
	final void setGpsIfdPackage(GpsIfdPackage value) {
		setPropertyValue("GpsIfdPackage", value);
	}
	
	/**
	 * When ImageWidth has no value, toValueOrDefault supplies 0L, which then passes through the
	 * same helper call as a stored value would. Height, compression, orientation and the other int
	 * properties below follow this same read and write pattern.
	 */
	public final int getImageWidth() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("ImageWidth").toValueOrDefault(0L), 11);
	}
	final void setImageWidth(int value) {
		setPropertyValue("ImageWidth", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	public final int getImageHeight() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("ImageHeight").toValueOrDefault(0L), 11);
	}
	final void setImageHeight(int value) {
		setPropertyValue("ImageHeight", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	/**
	 * ArrayUtils.toPrimitive unboxes the Integer array; it returns null when given null and throws
	 * NullPointerException if any element is null. The setter stores the int[] exactly as passed.
	 */
	public final int[] getBitsPerSample() {
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("BitsPerSample").toArray(Integer.class));
	}
	final void setBitsPerSample(int[] value) {
		setPropertyValue("BitsPerSample", value);
	}
	
	public final int getCompression() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("Compression").toValueOrDefault(0L), 11);
	}
	final void setCompression(int value) {
		setPropertyValue("Compression", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	public final int getPhotometricInterpretation() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("PhotometricInterpretation").toValueOrDefault(0L), 11);
	}
	final void setPhotometricInterpretation(int value) {
		setPropertyValue("PhotometricInterpretation", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	/**
	 * Returns the property value's toString result, so what an absent description yields depends
	 * on the value object, not on this class.
	 */
	public final String getImageDescription() {
		return getPropertyValue("ImageDescription").toString();
	}
	public final void setImageDescription(String value) {
		setPropertyValue("ImageDescription", value);
	}
	
	public final String getMake() {
		return getPropertyValue("Make").toString();
	}
	final void setMake(String value) {
		setPropertyValue("Make", value);
	}
	
	public final String getModel() {
		return getPropertyValue("Model").toString();
	}
	final void setModel(String value) {
		setPropertyValue("Model", value);
	}
	
	/**
	 * Long entries are stored as the long itself and read back with longValue on a 0L fallback, so
	 * an absent StripOffset reads as 0.
	 */
	public final long getStripOffset() {
		return getPropertyValue("StripOffset").toValueOrDefault(0L).longValue();
	}
	final void setStripOffset(long value) {
		setPropertyValue("StripOffset", value);
	}
	
	public final int getOrientation() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("Orientation").toValueOrDefault(0L), 11);
	}
	final void setOrientation(int value) {
		setPropertyValue("Orientation", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	public final int getSamplesPerPixel() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("SamplesPerPixel").toValueOrDefault(0L), 11);
	}
	final void setSamplesPerPixel(int value) {
		setPropertyValue("SamplesPerPixel", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	public final long getRowsPerStrip() {
		return getPropertyValue("RowsPerStrip").toValueOrDefault(0L).longValue();
	}
	final void setRowsPerStrip(long value) {
		setPropertyValue("RowsPerStrip", value);
	}
	
	public final long getStripByteCounts() {
		return getPropertyValue("StripByteCounts").toValueOrDefault(0L).longValue();
	}
	final void setStripByteCounts(long value) {
		setPropertyValue("StripByteCounts", value);
	}
	
	/**
	 * The setter stores a float, but the getter asks for a double with a 0.0 fallback and narrows
	 * it to float; a value that was set as a float survives that narrowing unchanged, and a
	 * missing entry reads as 0.0f.
	 */
	public final float getXResolution() {
		return (float)getPropertyValue("XResolution").toValueOrDefault(0.0).doubleValue();
	}
	final void setXResolution(float value) {
		setPropertyValue("XResolution", value);
	}
	
	public final float getYResolution() {
		return (float)getPropertyValue("YResolution").toValueOrDefault(0.0).doubleValue();
	}
	final void setYResolution(float value) {
		setPropertyValue("YResolution", value);
	}
	
	public final int getPlanarConfiguration() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("PlanarConfiguration").toValueOrDefault(0L), 11);
	}
	final void setPlanarConfiguration(int value) {
		setPropertyValue("PlanarConfiguration", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	public final int getResolutionUnit() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("ResolutionUnit").toValueOrDefault(0L), 11);
	}
	final void setResolutionUnit(int value) {
		setPropertyValue("ResolutionUnit", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	public final int[] getTransferFunction() {
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("TransferFunction").toArray(Integer.class));
	}
	final void setTransferFunction(int[] value) {
		setPropertyValue("TransferFunction", value);
	}
	
	public final String getSoftware() {
		return getPropertyValue("Software").toString();
	}
	final void setSoftware(String value) {
		setPropertyValue("Software", value);
	}
	
	public final String getDateTime() {
		return getPropertyValue("DateTime").toString();
	}
	final void setDateTime(String value) {
		setPropertyValue("DateTime", value);
	}
	
	public final String getArtist() {
		return getPropertyValue("Artist").toString();
	}
	final void setArtist(String value) {
		setPropertyValue("Artist", value);
	}
	
	/**
	 * Unboxed through ArrayUtils.toPrimitive like the int[] getters, with the same null rules; the
	 * other double[] getters below work the same way.
	 */
	public final double[] getWhitePoint() {
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("WhitePoint").toArray(Double.class));
	}
	final void setWhitePoint(double[] value) {
		setPropertyValue("WhitePoint", value);
	}
	
	public final double[] getPrimaryChromaticities() {
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("PrimaryChromaticities").toArray(Double.class));
	}
	final void setPrimaryChromaticities(double[] value) {
		setPropertyValue("PrimaryChromaticities", value);
	}
	
	/**
	 * The JPEG position and its length are two separate long entries, and neither setter checks or
	 * updates the other.
	 */
	public final long getJpegInterchangeFormat() {
		return getPropertyValue("JpegInterchangeFormat").toValueOrDefault(0L).longValue();
	}
	final void setJpegInterchangeFormat(long value) {
		setPropertyValue("JpegInterchangeFormat", value);
	}
	
	public final long getJpegInterchangeFormatLength() {
		return getPropertyValue("JpegInterchangeFormatLength").toValueOrDefault(0L).longValue();
	}
	final void setJpegInterchangeFormatLength(long value) {
		setPropertyValue("JpegInterchangeFormatLength", value);
	}
	
	public final double[] getYCbCrCoefficients() {
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("YCbCrCoefficients").toArray(Double.class));
	}
	final void setYCbCrCoefficients(double[] value) {
		setPropertyValue("YCbCrCoefficients", value);
	}
	
	public final int[] getYCbCrSubSampling() {
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("YCbCrSubSampling").toArray(Integer.class));
	}
	final void setYCbCrSubSampling(int[] value) {
		setPropertyValue("YCbCrSubSampling", value);
	}
	
	public final int getYCbCrPositioning() {
		return com.belvovio.metadata.internal.c.a.ms.lang.c.T(getPropertyValue("YCbCrPositioning").toValueOrDefault(0L), 11);
	}
	final void setYCbCrPositioning(int value) {
		setPropertyValue("YCbCrPositioning", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
	}
	
	public final double[] getReferenceBlackWhite() {
		return org.apache.commons.lang3.ArrayUtils.toPrimitive(getPropertyValue("ReferenceBlackWhite").toArray(Double.class));
	}
	final void setReferenceBlackWhite(double[] value) {
		setPropertyValue("ReferenceBlackWhite", value);
	}
	
	public final String getCopyright() {
		return getPropertyValue("Copyright").toString();
	}
	final void setCopyright(String value) {
		setPropertyValue("Copyright", value);
	}
	
	/**
	 * EXIF and GpsIfd are long entries independent of the exifTagOffset field and of the nested
	 * Exif and GPS package entries.
	 */
	public final long getEXIF() {
		return getPropertyValue("EXIF").toValueOrDefault(0L).longValue();
	}
	final void setEXIF(long value) {
		setPropertyValue("EXIF", value);
	}
	
	public final long getGpsIfd() {
		return getPropertyValue("GpsIfd").toValueOrDefault(0L).longValue();
	}
	final void setGpsIfd(long value) {
		setPropertyValue("GpsIfd", value);
	}	
}
