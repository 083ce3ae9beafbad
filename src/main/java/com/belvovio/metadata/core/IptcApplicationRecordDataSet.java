package com.belvovio.metadata.core;

import java.util.HashMap;

/**
 * IPTC application record data set numbers.
 */
public enum IptcApplicationRecordDataSet implements IEnumValue
{
	/**
	 * The record version.
	 */
	RecordVersion(0), 
	/**
	 * The object type reference.
	 */
	ObjectTypeReference(3), 
	/**
	 * The object attribute reference.
	 */
	ObjectAttributeReference(4), 
	/**
	 * A shorthand reference for the object.
	 */
	ObjectName(5), 
	/**
	 * The status of a piece.
	 */
	EditStatus(7), 
	/**
	 * Indicates the type of update that has occurred.
	 */
	EditorialUpdate(8), 
	/**
	 * Specifies the editorial urgency of the object.
	 */
	Urgency(10), 
	/**
	 * A reference to the subject of the object.
	 */
	SubjectReference(12), 
	/**
	* Identifies the subject of the object, expressed as one category or multiple categories.
	*/ 
	Category(15), 
	/**
	 * Provides a secondary category reference to the subject of the object.
	 */
	SupplementalCategory(20), 
	/**
	 * The fixture identifier.
	 */
	FixtureIdentifier(22), 
	/**
	 * Keywords.
	 */
	Keywords(25), 
	/**
	 * Geographical location code.
	 */
	ContentLocationCode(26), 
	/**
	 * Geographical location name.
	 */
	ContentLocationName(27), 
	/**
	 * The earliest date the provider intends the object to be used.
	 */
	ReleaseDate(30), 
	/**
	 * The earliest time the provider intends the object to be used.
	 */
	ReleaseTime(35), 
	/**
	 * The date the object should no longer be used.
	 */
	ExpirationDate(37), 
	/**
	* Any specific instructions regarding the use of the object.
	*/ 
	SpecialInstructions(40), 
	/**
	 * Information about actions taken on a previous object.
	 */
	ActionAdvised(42), 
	/**
	* The identifier for the service that provided this version of the object.
	*/ 
	ReferenceService(45), 
	/**
	 * The date of the previous object.
	 */
	ReferenceDate(47), 
	/**
	 * The reference number of the object.
	 */
	ReferenceNumber(50), 
	/**
	 * The date the intellectual content of the object was created.
	 */
	DateCreated(55), 
	/**
	 * The time the intellectual content of the object was created.
	 */
	TimeCreated(60), 
	/**
	 * The date the digital representation of the object was created.
	 */
	DigitalCreationDate(62), 
	/**
	 * The time the digital representation of the object was created.
	 */
	DigitalCreationTime(63), 
	/**
	 * The type of program that was used to originate the object.
	 */
	OriginatingProgram(65), 
	/**
	 * Details about the originating program's version.
	 */
	ProgramVersion(70), 
	/**
	 * Specifies the object's editorial cycle used by the originating program.
	 */
	ObjectCycle(75), 
	/**
	 * The name of the actual author of the object.
	 */
	Byline(80), 
	/**
	 * The title of the author.
	 */
	BylineTitle(85), 
	/**
	 * Geographical location.
	 */
	City(90), 
	/**
	 * Geographical location.
	 */
	SubLocation(92), 
	/**
	 * Province or state where the object originates.
	 */
	ProvinceState(95), 
	/**
	* Object origination location (country).
	*/ 
	PrimaryLocationCode(100), 
	/**
	* Object origination location (country).
	*/ 
	PrimaryLocationName(101), 
	/**
	* The industry codes and reference to the previous transmission of the object.
	*/ 
	OriginalTransmissionReference(103), 
	/**
	* Synopsis.
	*/ 
	Headline(105), 
	/**
	* Person or organization which should be credited for the object.
	*/ 
	Credit(110), 
	/**
	* Original owner of the intellectual content of the object.
	*/ 
	Source(115), 
	/**
	 * Copyright notice.
	 */
	CopyrightNotice(116), 
	/**
	 * Name, email or phone number of the person from whom more information can be obtained.
	 */
	Contact(118), 
	/**
	 * A textual description of the object (caption).
	 */
	CaptionAbstract(120), 
	/**
	 * The last identified person who wrote the caption.
	 */
	WriterEditor(122), 
	/**
	 * Provides a rasterized caption to enable the recipient to produce the same or similar likeness of the original design.
	 */
	RasterizedCaption(125), 
	/**
	 * The type of the image.
	 */
	ImageType(130), 
	/**
	 * Indicates whether the image orientation is portrait, square, or landscape.
	 */
	ImageOrientation(131), 
	/**
	 * The language identifier.
	 */
	LanguageIdentifier(135), 
	/**
	 * Audio type.
	 */
	AudioType(150), 
	/**
	 * Audio sampling rate.
	 */
	AudioSamplingRate(151), 
	/**
	 * Audio sampling resolution.
	 */
	AudioSamplingResolution(152), 
	/**
	 * Audio duration.
	 */
	AudioDuration(153), 
	/**
	 * Audio outcue.
	 */
	AudioOutcue(154), 
	/**
	* Provides information to recipient of ObjectData Preview about the preview file format.
	*/ 
	ObjDataPreviewFileFormat(200), 
	/**
	 * The file format version of the object data preview.
	 */
	ObjDataPreviewFileFormatVer(201), 
	/**
	 * Provides binary image preview.
	 */
	ObjDataPreviewData(202);	
	
	/**
	 * Returns null for any number that has no constant, not an exception.
	 */
	public static IptcApplicationRecordDataSet getByRawValue(int rawValue)
	{
		return _rawValueMap.get(rawValue);
	}
	
	/**
	 * Returns the first declared constant, RecordVersion.
	 */
	public static IEnumValue getFirst() {
		return values()[0];
	}

	@Override
	public Object[] getAllValues() {
		return values();
	}

	@Override
	public IEnumValue getEnumValueByRawValue(int rawValue) {
		return _rawValueMap.get(rawValue);
	}

	@Override
	public IEnumValue getEnumValueByName(String name) {
		return _nameMap.get(name);
	}
	
	/**
	 * Filled by the static block below. Java initialises these fields before that block runs,
	 * because they are declared above it in the source.
	 */
	private static final HashMap<Integer, IptcApplicationRecordDataSet> _rawValueMap = new HashMap<Integer, IptcApplicationRecordDataSet>();
	private static final HashMap<String, IptcApplicationRecordDataSet> _nameMap = new HashMap<String, IptcApplicationRecordDataSet>();
	private final int rawValue;

	/**
	 * Raw values must stay unique. A duplicate would overwrite the earlier constant in
	 * _rawValueMap, so getByRawValue could no longer reach it.
	 */
	private IptcApplicationRecordDataSet(int rawValue) {
		this.rawValue = rawValue;
	}

	@Override
	public RawIntegerType getRawValueType() {
		return RawIntegerType.SignedInt;
	}

	@Override
	public int getRawValue() {
		return rawValue;
	}
	
	/**
	 * Runs once, after all the constants exist, and maps each one by raw value and by name.
	 */
	static
	{
		for (IptcApplicationRecordDataSet e : IptcApplicationRecordDataSet.values())
		{
			// Keys are the unsigned raw values (0 to 202). Callers holding a byte must mask it
			// with 0xFF first.
			_rawValueMap.put(e.getRawValue(), e);
			// Names match the Java constant names exactly and are case-sensitive.
			_nameMap.put(e.name(), e);
		}
	}	
}
