/*
 * Defines a fixed catalogue of DICOM data element tags as public constants, each built from a
 * group number, an element number, a value representation and a display name. Every constant comes
 * from defineTag, which constructs the DicomTag and at once adds it to a shared Dictionary2 keyed
 * by the tag's int value. Initializing the class therefore fills the registry as a side effect of
 * running the field initializers in textual order. findTag is the read side: it maps an int tag
 * value back to the registered constant, or to null when nothing matches. The registry sits in a
 * nested holder class so that it already exists when the first field initializer runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;

/**
 * Each of the 779 field declarations below calls defineTag, so declaring one more field the same
 * way is all it takes to make a new tag visible through findTag. Reading any constant or calling
 * findTag triggers class initialization first, and the JVM finishes that before other callers
 * proceed. Code outside the initializers therefore never sees the registry with only some of the
 * tags added.
 */
public final class DicomTags {
    /**
     * As the first field, this initializer makes the first defineTag call, which is the first
     * access to TagRegistryHolder and so the point at which the registry is created. Group and
     * element are written in decimal: group 2 is 0x0002 and element 0 is 0x0000, giving the hex
     * form (0002,0000) used in tag listings. The group 2 entries continue through
     * SourceApplicationEntityTitle at element 22 (0x0016).
     */
    public static final DicomTag FileMetaInformationGroupLength = defineTag(2, 0, ValueRepresentations.UL, "File Meta Information Group Length");
    public static final DicomTag FileMetaInformationVersion = defineTag(2, 1, ValueRepresentations.OB, "File Meta Information Version");
    public static final DicomTag MediaStorageSopClassUid = defineTag(2, 2, ValueRepresentations.UI, "Media Storage Sop Class Uid");
    public static final DicomTag MediaStorageSopInstanceUid = defineTag(2, 3, ValueRepresentations.UI, "Media Storage Sop Instance Uid");
    /**
     * Element 16 is 0x0010, so this tag reads (0002,0010) in hex; ImplementationClassUid and
     * ImplementationVersionName below follow at 18 and 19, that is 0x0012 and 0x0013. Converting
     * each decimal element to four hex digits is how an entry here is checked against a hex tag
     * table.
     */
    public static final DicomTag TransferSyntaxUid = defineTag(2, 16, ValueRepresentations.UI, "Transfer Syntax UID");
    public static final DicomTag ImplementationClassUid = defineTag(2, 18, ValueRepresentations.UI, "Implementation Class UID");
    public static final DicomTag ImplementationVersionName = defineTag(2, 19, ValueRepresentations.SH, "Implementation Version Name");
    public static final DicomTag SourceApplicationEntityTitle = defineTag(2, 22, ValueRepresentations.AE, "Source Application Entity Title");
    /**
     * Group 8 is 0x0008 and element 22 is 0x0016, so this is (0008,0016). It is declared before
     * SpecificCharacterSet at element 5 even though its element is larger. The registry is looked
     * up by key, so textual order changes only the order in which defineTag runs during
     * initialization, not what findTag returns.
     */
    public static final DicomTag SopClassUidDot = defineTag(8, 22, ValueRepresentations.UI, "SOP Class UID.");
    /**
     * Element 5 gives (0008,0005); like every constant, it is registered when its own initializer
     * runs, so its place in the file does not matter to lookups.
     */
    public static final DicomTag SpecificCharacterSet = defineTag(8, 5, ValueRepresentations.CS, "Specific Character Set");
    public static final DicomTag ImageType = defineTag(8, 8, ValueRepresentations.CS, "Image Type");
    public static final DicomTag RecognitionCode = defineTag(8, 16, ValueRepresentations.CS, "Recognition Code");
    /**
     * Creation date and time sit at consecutive elements 18 and 19, that is 0x0012 and 0x0013, and
     * are declared with different value representations. Each half is a separate registry entry,
     * so a caller needing both looks them up separately.
     */
    public static final DicomTag InstanceCreationDate = defineTag(8, 18, ValueRepresentations.DA, "Instance Creation Date");
    public static final DicomTag InstanceCreationTime = defineTag(8, 19, ValueRepresentations.TM, "Instance Creation Time");
    public static final DicomTag InstanceCreatorUid = defineTag(8, 20, ValueRepresentations.UI, "Instance Creator Uid");
    public static final DicomTag SopInstanceUid = defineTag(8, 24, ValueRepresentations.UI, "Sop Instance Uid");
    /**
     * The date entries from here to CurveDate occupy elements 32 to 37 (0x0020 to 0x0025), and the
     * matching time entries from StudyTime to CurveTime occupy 48 to 53 (0x0030 to 0x0035). Each
     * time element is its date element plus 16; for example StudyDate at 32 pairs with StudyTime
     * at 48, and CurveDate at 37 with CurveTime at 53.
     */
    public static final DicomTag StudyDate = defineTag(8, 32, ValueRepresentations.DA, "Study Date");
    public static final DicomTag SeriesDate = defineTag(8, 33, ValueRepresentations.DA, "Series Date");
    public static final DicomTag AcquisitionDate = defineTag(8, 34, ValueRepresentations.DA, "Acquisition Date");
    public static final DicomTag ContentDate = defineTag(8, 35, ValueRepresentations.DA, "Content Date");
    public static final DicomTag OverlayDate = defineTag(8, 36, ValueRepresentations.DA, "Overlay Date");
    public static final DicomTag CurveDate = defineTag(8, 37, ValueRepresentations.DA, "Curve Date");
    public static final DicomTag StudyTime = defineTag(8, 48, ValueRepresentations.TM, "Study Time");
    public static final DicomTag SeriesTime = defineTag(8, 49, ValueRepresentations.TM, "Series Time");
    public static final DicomTag AcquisitionTime = defineTag(8, 50, ValueRepresentations.TM, "Acquisition Time");
    public static final DicomTag ContentTime = defineTag(8, 51, ValueRepresentations.TM, "Content Time");
    public static final DicomTag OverlayTime = defineTag(8, 52, ValueRepresentations.TM, "Overlay Time");
    public static final DicomTag CurveTime = defineTag(8, 53, ValueRepresentations.TM, "Curve Time");
    /**
     * Element 64 is 0x0040, giving (0008,0040); DataSetSubtype and NuclearMedicineSeriesType
     * follow at 65 and 66, each declared with its own value representation.
     */
    public static final DicomTag DataSetType = defineTag(8, 64, ValueRepresentations.US, "Data Set Type");
    public static final DicomTag DataSetSubtype = defineTag(8, 65, ValueRepresentations.LO, "Data Set Subtype");
    public static final DicomTag NuclearMedicineSeriesType = defineTag(8, 66, ValueRepresentations.CS, "Nuclear Medicine Series Type");
    public static final DicomTag AccessionNumber = defineTag(8, 80, ValueRepresentations.SH, "Accession Number");
    public static final DicomTag QueryRetrieveLevel = defineTag(8, 82, ValueRepresentations.CS, "Query/Retrieve Level");
    public static final DicomTag RetrieveAeTitle = defineTag(8, 84, ValueRepresentations.AE, "Retrieve Ae Title");
    public static final DicomTag FailedSopInstanceUidList = defineTag(8, 88, ValueRepresentations.AE, "Failed Sop Instance Uid List");
    /**
     * Element 96 is 0x0060, so this constant is (0008,0060). A lookup such as
     * findTag(Modality.getTag()) returns the entry registered by this initializer.
     */
    public static final DicomTag Modality = defineTag(8, 96, ValueRepresentations.CS, "Modality");
    public static final DicomTag ConversionType = defineTag(8, 100, ValueRepresentations.CS, "Conversion Type");
    public static final DicomTag PresentationIntentType = defineTag(8, 104, ValueRepresentations.CS, "Presentation Intent Type");
    public static final DicomTag Manufacturer = defineTag(8, 112, ValueRepresentations.LO, "Manufacturer");
    public static final DicomTag InstitutionName = defineTag(8, 128, ValueRepresentations.LO, "Institution Name");
    public static final DicomTag InstitutionAddress = defineTag(8, 129, ValueRepresentations.ST, "Institution Address");
    /**
     * Sequence-type entries such as this one go through the same defineTag path as plain values;
     * the registry stores them without distinction, and the value representation passed in is the
     * only thing that sets them apart here. Element 130 is 0x0082.
     */
    public static final DicomTag InstitutionCodeSequence = defineTag(8, 130, ValueRepresentations.SQ, "Institution Code Sequence");
    public static final DicomTag ReferringPhysiciansName = defineTag(8, 144, ValueRepresentations.PN, "Referring Physician's Name");
    public static final DicomTag ReferringPhysiciansAddress = defineTag(8, 146, ValueRepresentations.ST, "Referring Physician's Address");
    public static final DicomTag ReferringPhysiciansTelephoneNumbers = defineTag(8, 148, ValueRepresentations.SH, "Referring Physician's Telephone Numbers");
    public static final DicomTag ReferringPhysicianIdentificationSequence = defineTag(8, 150, ValueRepresentations.SQ, "Referring Physician Identification Sequence");
    /**
     * Element 256 is 0x0100, so the coded-entry fields CodeValue, CodingSchemeDesignator,
     * CodingSchemeVersion and CodeMeaning read (0008,0100), (0008,0102), (0008,0103) and
     * (0008,0104).
     */
    public static final DicomTag CodeValue = defineTag(8, 256, ValueRepresentations.SH, "Code Value");
    public static final DicomTag CodingSchemeDesignator = defineTag(8, 258, ValueRepresentations.SH, "Coding Scheme Designator");
    public static final DicomTag CodingSchemeVersion = defineTag(8, 259, ValueRepresentations.SH, "Coding Scheme Version");
    public static final DicomTag CodeMeaning = defineTag(8, 260, ValueRepresentations.LO, "Code Meaning");
    /**
     * Element 513 is 0x0201, giving (0008,0201).
     */
    public static final DicomTag TimezoneOffsetFromUtc = defineTag(8, 513, ValueRepresentations.SH, "Timezone Offset From Utc");
    /**
     * Element 4112 is 0x1010, giving (0008,1010). The same element number 4112 also appears in
     * group 16 for PatientsAge and in group 24 for SecondaryCaptureDeviceId. The registry keeps
     * these three apart only as long as getTag() yields a different int for each; a shared int
     * would hand Dictionary2.add a repeated key.
     */
    public static final DicomTag StationName = defineTag(8, 4112, ValueRepresentations.SH, "Station Name");
    public static final DicomTag StudyDescription = defineTag(8, 4144, ValueRepresentations.LO, "Study Description");
    public static final DicomTag ProcedureCodeSequence = defineTag(8, 4146, ValueRepresentations.SQ, "Procedure Code Sequence");
    public static final DicomTag SeriesDescription = defineTag(8, 4158, ValueRepresentations.LO, "Series Description");
    public static final DicomTag InstitutionalDepartmentName = defineTag(8, 4160, ValueRepresentations.LO, "Institutional Department Name");
    /**
     * Elements 4168 to 4208 step through 0x1048, 0x1050, 0x1060 and 0x1070; the four person-name
     * entries here share one value representation, while the neighbouring admitting-diagnoses
     * entries use others.
     */
    public static final DicomTag PhysiciansOfRecord = defineTag(8, 4168, ValueRepresentations.PN, "Physician(s) of Record");
    public static final DicomTag PerformingPhysiciansName = defineTag(8, 4176, ValueRepresentations.PN, "Performing Physician's Name");
    public static final DicomTag NameOfPhysiciansReadingStudy = defineTag(8, 4192, ValueRepresentations.PN, "Name of Physician(s) Reading Study");
    public static final DicomTag OperatorsName = defineTag(8, 4208, ValueRepresentations.PN, "Operator's Name");
    public static final DicomTag AdmittingDiagnosesDescription = defineTag(8, 4224, ValueRepresentations.LO, "Admitting Diagnoses Description");
    public static final DicomTag AdmittingDiagnosesCodeSequence = defineTag(8, 4228, ValueRepresentations.SQ, "Admitting Diagnoses Code Sequence");
    public static final DicomTag ManufacturersModelName = defineTag(8, 4240, ValueRepresentations.LO, "Manufacturer's Model Name");
    /**
     * Element 4352 is 0x1100, and the referenced-sequence entries that follow run up through 4421
     * (0x1145); ReferencedSopClassUid and ReferencedSopInstanceUid then sit at 4432 and 4437, that
     * is 0x1150 and 0x1155.
     */
    public static final DicomTag ReferencedResultsSequence = defineTag(8, 4352, ValueRepresentations.SQ, "Referenced Results Sequence");
    public static final DicomTag ReferencedStudySequence = defineTag(8, 4368, ValueRepresentations.SQ, "Referenced Study Sequence");
    public static final DicomTag ReferencedPerformedProcedureStepSequence = defineTag(8, 4369, ValueRepresentations.SQ, "Referenced Performed Procedure Step Sequence");
    public static final DicomTag ReferencedSeriesSequence = defineTag(8, 4373, ValueRepresentations.SQ, "Referenced Series Sequence");
    public static final DicomTag ReferencedPatientSequence = defineTag(8, 4384, ValueRepresentations.SQ, "Referenced Patient Sequence");
    public static final DicomTag ReferencedVisitSequence = defineTag(8, 4389, ValueRepresentations.SQ, "Referenced Visit Sequence");
    public static final DicomTag ReferencedOverlaySequence = defineTag(8, 4400, ValueRepresentations.SQ, "Referenced Overlay Sequence");
    public static final DicomTag ReferencedImageSequence = defineTag(8, 4416, ValueRepresentations.SQ, "Referenced Image Sequence");
    public static final DicomTag ReferencedCurveSequence = defineTag(8, 4421, ValueRepresentations.SQ, "Referenced Curve Sequence");
    public static final DicomTag ReferencedSopClassUid = defineTag(8, 4432, ValueRepresentations.UI, "Referenced Sop Class Uid");
    public static final DicomTag ReferencedSopInstanceUid = defineTag(8, 4437, ValueRepresentations.UI, "Referenced Sop Instance Uid");
    /**
     * Element 8465 is 0x2111 (8192 + 273), so this entry reads (0008,2111).
     */
    public static final DicomTag DerivationDescription = defineTag(8, 8465, ValueRepresentations.ST, "Derivation Description");
    public static final DicomTag SourceImageSequence = defineTag(8, 8466, ValueRepresentations.SQ, "Source Image Sequence");
    public static final DicomTag StageName = defineTag(8, 8480, ValueRepresentations.SH, "Stage Name");
    public static final DicomTag StageNumber = defineTag(8, 8482, ValueRepresentations.IS, "Stage Number");
    public static final DicomTag NumberOfStages = defineTag(8, 8484, ValueRepresentations.IS, "Number of Stages");
    /**
     * NumberOfEventTimers at 8489 (0x2129) is declared just before ViewNumber at 8488 (0x2128); as
     * with every entry, declaration order decides only when each constant is registered, while
     * findTag finds either one by its key.
     */
    public static final DicomTag NumberOfEventTimers = defineTag(8, 8489, ValueRepresentations.IS, "Number of Event Timers");
    public static final DicomTag ViewNumber = defineTag(8, 8488, ValueRepresentations.IS, "View Number");
    public static final DicomTag NumberOfViewsInStage = defineTag(8, 8490, ValueRepresentations.IS, "Number of Views in Stage");
    public static final DicomTag EventElapsedTimes = defineTag(8, 8496, ValueRepresentations.DS, "Event Elapsed Time(s)");
    public static final DicomTag EventTimerNames = defineTag(8, 8498, ValueRepresentations.LO, "Event Timer Name(s)");
    public static final DicomTag StartTrim = defineTag(8, 8514, ValueRepresentations.IS, "Start Trim");
    public static final DicomTag StopTrim = defineTag(8, 8515, ValueRepresentations.IS, "Stop Trim");
    public static final DicomTag RecommendedDisplayFrameRate = defineTag(8, 8516, ValueRepresentations.IS, "Recommended Display Frame Rate");
    /**
     * Element 8704 is 0x2200; the three transducer and anatomy entries from here to the end of
     * group 8 step by 4, giving 0x2200, 0x2204 and 0x2208.
     */
    public static final DicomTag TransducerPosition = defineTag(8, 8704, ValueRepresentations.CS, "Transducer Position");
    public static final DicomTag TransducerOrientation = defineTag(8, 8708, ValueRepresentations.CS, "Transducer Orientation");
    public static final DicomTag AnatomicStructure = defineTag(8, 8712, ValueRepresentations.CS, "Anatomic Structure");
    /**
     * Group 16 is 0x0010, and element 16 is also 0x0010, so this entry is (0010,0010). The group
     * 16 entries run from here through PatientComments.
     */
    public static final DicomTag PatientsName = defineTag(16, 16, ValueRepresentations.PN, "Patient's Name");
    public static final DicomTag PatientId = defineTag(16, 32, ValueRepresentations.LO, "Patient Id");
    public static final DicomTag IssuerOfPatientId = defineTag(16, 33, ValueRepresentations.LO, "Issuer of Patient Id");
    public static final DicomTag TypeOfPatientId = defineTag(16, 34, ValueRepresentations.CS, "Type of Patient Id");
    /**
     * Birth date at 48 (0x0030) and birth time at 50 (0x0032) are two registry entries with
     * different value representations; the element gap here is 2, unlike the gap of 16 between the
     * group 8 date and time pairs.
     */
    public static final DicomTag PatientsBirthDate = defineTag(16, 48, ValueRepresentations.DA, "Patient's Birth Date");
    public static final DicomTag PatientsBirthTime = defineTag(16, 50, ValueRepresentations.TM, "Patient's Birth Time");
    public static final DicomTag PatientsSex = defineTag(16, 64, ValueRepresentations.CS, "Patient's Sex");
    public static final DicomTag PatientsInsurancePlanCodeSequence = defineTag(16, 80, ValueRepresentations.SQ, "Patient's Insurance Plan Code Sequence");
    public static final DicomTag PatientsPrimaryLanguageCodeSequence = defineTag(16, 257, ValueRepresentations.SQ, "Patient's Primary Language Code Sequence");
    public static final DicomTag PatientsPrimaryLanguageModifierCodeSequence = defineTag(16, 258, ValueRepresentations.SQ, "Patient's Primary Language Modifier Code Sequence");
    /**
     * Element 4096 is 0x1000, giving (0010,1000); OtherPatientNames and PatientsBirthName follow
     * at 0x1001 and 0x1005.
     */
    public static final DicomTag OtherPatientIds = defineTag(16, 4096, ValueRepresentations.LO, "Other Patient Ids");
    public static final DicomTag OtherPatientNames = defineTag(16, 4097, ValueRepresentations.PN, "Other Patient Names");
    public static final DicomTag PatientsBirthName = defineTag(16, 4101, ValueRepresentations.PN, "Patient's Birth Name");
    /**
     * Element 4112 again is 0x1010, so this is (0010,1010), the same element number StationName
     * uses in group 8.
     */
    public static final DicomTag PatientsAge = defineTag(16, 4112, ValueRepresentations.AS, "Patient's Age");
    public static final DicomTag PatientsSize = defineTag(16, 4128, ValueRepresentations.DS, "Patient's Size");
    public static final DicomTag PatientsWeight = defineTag(16, 4144, ValueRepresentations.DS, "Patient's Weight");
    public static final DicomTag PatientsAddress = defineTag(16, 4160, ValueRepresentations.LO, "Patient's Address");
    public static final DicomTag InsurancePlanIdentification = defineTag(16, 4176, ValueRepresentations.LO, "Insurance Plan Identification");
    /**
     * Element 8192 is 0x2000; the entries that follow climb through Allergies at 8464 (0x2110) to
     * AdditionalPatientHistory at 8624 (0x21B0).
     */
    public static final DicomTag MedicalAlerts = defineTag(16, 8192, ValueRepresentations.LO, "Medical Alerts");
    public static final DicomTag Allergies = defineTag(16, 8464, ValueRepresentations.LO, "Allergies");
    public static final DicomTag CountryOfResidence = defineTag(16, 8528, ValueRepresentations.LO, "Country of Residence");
    public static final DicomTag RegionOfResidence = defineTag(16, 8530, ValueRepresentations.LO, "Region of Residence");
    public static final DicomTag PatientsTelephoneNumbers = defineTag(16, 8532, ValueRepresentations.SH, "Patient's Telephone Numbers");
    public static final DicomTag EthnicGroup = defineTag(16, 8544, ValueRepresentations.SH, "Ethnic Group");
    public static final DicomTag Occupation = defineTag(16, 8576, ValueRepresentations.SH, "Occupation");
    public static final DicomTag SmokingStatus = defineTag(16, 8608, ValueRepresentations.CS, "Smoking Status");
    public static final DicomTag AdditionalPatientHistory = defineTag(16, 8624, ValueRepresentations.LT, "Additional Patient History");
    /**
     * The species, breed and responsible-party entries sit at 8705 to 8857, that is 0x2201 to
     * 0x2299; 8850, 8855 and 8856 are 0x2292, 0x2297 and 0x2298.
     */
    public static final DicomTag PatientSpeciesDescription = defineTag(16, 8705, ValueRepresentations.LO, "Patient Species Description");
    public static final DicomTag PatientSexNeutered = defineTag(16, 8707, ValueRepresentations.CS, "Patient Sex Neutered");
    public static final DicomTag PatientBreedDescription = defineTag(16, 8850, ValueRepresentations.LO, "Patient Breed Description");
    public static final DicomTag ResponsiblePerson = defineTag(16, 8855, ValueRepresentations.PN, "Responsible Person");
    public static final DicomTag ResponsiblePersonRole = defineTag(16, 8856, ValueRepresentations.CS, "Responsible Person Role");
    public static final DicomTag ResponsibleOrganization = defineTag(16, 8857, ValueRepresentations.CS, "Responsible Organization");
    /**
     * Element 16384 is 0x4000, giving (0010,4000); the same element value is used by ImageComments
     * in group 32 and StudyComments in group 50.
     */
    public static final DicomTag PatientComments = defineTag(16, 16384, ValueRepresentations.LT, "Patient Comments");
    /**
     * Group 24 is 0x0018 and element 16 is 0x0010, so this is (0018,0010). Group 24 is the longest
     * block in the table, running to PhototimerSetting.
     */
    public static final DicomTag ContrastBolusAgent = defineTag(24, 16, ValueRepresentations.LO, "Contrast/Bolus Agent");
    public static final DicomTag BodyPartExamined = defineTag(24, 21, ValueRepresentations.CS, "Body Part Examined");
    public static final DicomTag ScanningSequence = defineTag(24, 32, ValueRepresentations.CS, "Scanning Sequence");
    public static final DicomTag SequenceVariant = defineTag(24, 33, ValueRepresentations.CS, "Sequence Variant");
    public static final DicomTag ScanOptions = defineTag(24, 34, ValueRepresentations.CS, "Scan Options");
    public static final DicomTag MrAcquisitionType = defineTag(24, 35, ValueRepresentations.CS, "MR Acquisition Type");
    public static final DicomTag SequenceName = defineTag(24, 36, ValueRepresentations.SH, "Sequence Name");
    public static final DicomTag AngioFlag = defineTag(24, 37, ValueRepresentations.CS, "Angio Flag");
    public static final DicomTag Radionuclide = defineTag(24, 48, ValueRepresentations.LO, "Radionuclide");
    public static final DicomTag Radiopharmaceutical = defineTag(24, 49, ValueRepresentations.LO, "Radiopharmaceutical");
    public static final DicomTag EnergyWindowCenterline = defineTag(24, 50, ValueRepresentations.DS, "Energy Window Centerline");
    public static final DicomTag EnergyWindowTotalWidth = defineTag(24, 51, ValueRepresentations.DS, "Energy Window Total Width");
    public static final DicomTag InterventionDrugName = defineTag(24, 52, ValueRepresentations.LO, "Intervention Drug Name");
    public static final DicomTag InterventionDrugStartTime = defineTag(24, 53, ValueRepresentations.TM, "Intervention Drug Start Time");
    /**
     * Element 64 is 0x0040; CineRate and the slice, kilovolt and count entries below sit at
     * 0x0040, 0x0050, 0x0060 and 0x0070.
     */
    public static final DicomTag CineRate = defineTag(24, 64, ValueRepresentations.IS, "Cine Rate");
    public static final DicomTag SliceThickness = defineTag(24, 80, ValueRepresentations.DS, "Slice Thickness");
    public static final DicomTag Kvp = defineTag(24, 96, ValueRepresentations.DS, "KVP");
    public static final DicomTag CountsAccumulated = defineTag(24, 112, ValueRepresentations.IS, "Counts Accumulated");
    public static final DicomTag AcquisitionTerminationCondition = defineTag(24, 113, ValueRepresentations.CS, "Acquisition Termination Condition");
    public static final DicomTag EffectiveDuration = defineTag(24, 114, ValueRepresentations.DS, "Effective Duration");
    public static final DicomTag AcquisitionStartCondition = defineTag(24, 115, ValueRepresentations.CS, "Acquisition Start Condition");
    public static final DicomTag AcquisitionStartConditionData = defineTag(24, 116, ValueRepresentations.IS, "Acquisition Start Condition Data");
    public static final DicomTag AcquisitionTerminationConditionData = defineTag(24, 117, ValueRepresentations.IS, "Acquisition Termination Condition Data");
    /**
     * The timing and frequency entries from RepetitionTime to NumberOfPhaseEncodingSteps occupy
     * consecutive elements 128 to 137, that is 0x0080 to 0x0089.
     */
    public static final DicomTag RepetitionTime = defineTag(24, 128, ValueRepresentations.DS, "Repetition Time");
    public static final DicomTag EchoTime = defineTag(24, 129, ValueRepresentations.DS, "Echo Time");
    public static final DicomTag InversionTime = defineTag(24, 130, ValueRepresentations.DS, "Inversion Time");
    public static final DicomTag NumberOfAverages = defineTag(24, 131, ValueRepresentations.DS, "Number of Averages");
    public static final DicomTag ImagingFrequency = defineTag(24, 132, ValueRepresentations.DS, "Imaging Frequency");
    public static final DicomTag ImagedNucleus = defineTag(24, 133, ValueRepresentations.SH, "Imaged Nucleus");
    public static final DicomTag EchoNumbers = defineTag(24, 134, ValueRepresentations.IS, "Echo Numbers(s)");
    public static final DicomTag MagneticFieldStrength = defineTag(24, 135, ValueRepresentations.DS, "Magnetic Field Strength");
    public static final DicomTag SpacingBetweenSlices = defineTag(24, 136, ValueRepresentations.DS, "Spacing Between Slices");
    public static final DicomTag NumberOfPhaseEncodingSteps = defineTag(24, 137, ValueRepresentations.IS, "Number of Phase Encoding Steps");
    public static final DicomTag DataCollectionDiameter = defineTag(24, 144, ValueRepresentations.DS, "Data Collection Diameter");
    public static final DicomTag EchoTrainLength = defineTag(24, 145, ValueRepresentations.IS, "Echo Train Length");
    public static final DicomTag PercentSampling = defineTag(24, 147, ValueRepresentations.DS, "Percent Sampling");
    public static final DicomTag PercentPhaseFieldOfView = defineTag(24, 148, ValueRepresentations.DS, "Percent Phase Field of View");
    public static final DicomTag PixelBandwidth = defineTag(24, 149, ValueRepresentations.DS, "Pixel Bandwidth");
    /**
     * Element 4096 is 0x1000, giving (0018,1000); the device and secondary-capture entries that
     * follow run up to 4131 (0x1023).
     */
    public static final DicomTag DeviceSerialNumber = defineTag(24, 4096, ValueRepresentations.LO, "Device Serial Number");
    public static final DicomTag PlateId = defineTag(24, 4100, ValueRepresentations.LO, "Plate Id");
    public static final DicomTag SecondaryCaptureDeviceId = defineTag(24, 4112, ValueRepresentations.LO, "Secondary Capture Device Id");
    public static final DicomTag DateOfSecondaryCapture = defineTag(24, 4114, ValueRepresentations.DA, "Date of Secondary Capture");
    public static final DicomTag TimeOfSecondaryCapture = defineTag(24, 4116, ValueRepresentations.TM, "Time of Secondary Capture");
    public static final DicomTag SecondaryCaptureDeviceManufacturer = defineTag(24, 4118, ValueRepresentations.LO, "Secondary Capture Device Manufacturer");
    public static final DicomTag SecondaryCaptureDeviceManufacturersModelName = defineTag(24, 4120, ValueRepresentations.LO, "Secondary Capture Device Manufacturer's Model Name");
    public static final DicomTag SecondaryCaptureDeviceSoftwareVersions = defineTag(24, 4121, ValueRepresentations.LO, "Secondary Capture Device Software Versions");
    public static final DicomTag SoftwareVersions = defineTag(24, 4128, ValueRepresentations.LO, "Software Versions(s)");
    public static final DicomTag VideoImageFormatAcquired = defineTag(24, 4130, ValueRepresentations.SH, "Video Image Format Acquired");
    public static final DicomTag DigitalImageFormatAcquired = defineTag(24, 4131, ValueRepresentations.LO, "Digital Image Format Acquired");
    public static final DicomTag ProtocolName = defineTag(24, 4144, ValueRepresentations.LO, "Protocol Name");
    /**
     * Contrast/bolus route, volume, start, stop and total dose occupy 4160 to 4164 (0x1040 to
     * 0x1044); start and stop share one value representation, and volume and total dose share
     * another.
     */
    public static final DicomTag ContrastBolusRoute = defineTag(24, 4160, ValueRepresentations.LO, "Contrast/Bolus Route");
    public static final DicomTag ContrastBolusVolume = defineTag(24, 4161, ValueRepresentations.DS, "Contrast/Bolus Volume");
    public static final DicomTag ContrastBolusStartTime = defineTag(24, 4162, ValueRepresentations.TM, "Contrast/Bolus Start Time");
    public static final DicomTag ContrastBolusStopTime = defineTag(24, 4163, ValueRepresentations.TM, "Contrast/Bolus Stop Time");
    public static final DicomTag ContrastBolusTotalDose = defineTag(24, 4164, ValueRepresentations.DS, "Contrast/Bolus Total Dose");
    public static final DicomTag SyringeCounts = defineTag(24, 4165, ValueRepresentations.IS, "Syringe Counts");
    public static final DicomTag SpatialResolution = defineTag(24, 4176, ValueRepresentations.DS, "Spatial Resolution");
    /**
     * Element 4192 is 0x1060; the trigger and frame-timing entries run consecutively to FrameDelay
     * at 4198 (0x1066).
     */
    public static final DicomTag TriggerTime = defineTag(24, 4192, ValueRepresentations.DS, "trigger Time");
    public static final DicomTag TriggerSourceOrType = defineTag(24, 4193, ValueRepresentations.LO, "Trigger Source or Type");
    public static final DicomTag NominalInterval = defineTag(24, 4194, ValueRepresentations.IS, "Nominal Interval");
    public static final DicomTag FrameTime = defineTag(24, 4195, ValueRepresentations.DS, "Frame Time");
    public static final DicomTag CardiacFramingType = defineTag(24, 4196, ValueRepresentations.LO, "Cardiac Framing Type");
    public static final DicomTag FrameTimeVector = defineTag(24, 4197, ValueRepresentations.DS, "Frame Time Vector");
    public static final DicomTag FrameDelay = defineTag(24, 4198, ValueRepresentations.DS, "Frame Delay");
    /**
     * Radiopharmaceutical route through positron fraction occupy 4208 to 4214 (0x1070 to 0x1076),
     * with the start and stop times at 0x1072 and 0x1073.
     */
    public static final DicomTag RadiopharmaceuticalRoute = defineTag(24, 4208, ValueRepresentations.LO, "Radiopharmaceutical Route");
    public static final DicomTag RadiopharmaceuticalVolume = defineTag(24, 4209, ValueRepresentations.DS, "Radiopharmaceutical Volume");
    public static final DicomTag RadiopharmaceuticalStartTime = defineTag(24, 4210, ValueRepresentations.TM, "Radiopharmaceutical Start Time");
    public static final DicomTag RadiopharmaceuticalStopTime = defineTag(24, 4211, ValueRepresentations.TM, "Radiopharmaceutical Stop Time");
    public static final DicomTag RadionuclideTotalDose = defineTag(24, 4212, ValueRepresentations.DS, "Radionuclide Total Dose");
    public static final DicomTag RadionuclideHalfLife = defineTag(24, 4213, ValueRepresentations.DS, "Radionuclide Half Life");
    public static final DicomTag RadionuclidePositronFraction = defineTag(24, 4214, ValueRepresentations.DS, "Radionuclide Positron Fraction");
    /**
     * Beat-rejection and R-R entries occupy 4224 to 4232 (0x1080 to 0x1088), then
     * CardiacNumberOfImages at 4240 (0x1090) and TriggerWindow at 4244 (0x1094). LowRRValue and
     * HighRRValue are neighbours at 0x1081 and 0x1082.
     */
    public static final DicomTag BeatRejectionFlag = defineTag(24, 4224, ValueRepresentations.CS, "Beat Rejection Flag");
    public static final DicomTag LowRRValue = defineTag(24, 4225, ValueRepresentations.IS, "Low R-R Value");
    public static final DicomTag HighRRValue = defineTag(24, 4226, ValueRepresentations.IS, "high R-R Value");
    public static final DicomTag IntervalsAcquired = defineTag(24, 4227, ValueRepresentations.IS, "Intervals Acquired");
    public static final DicomTag IntervalsRejected = defineTag(24, 4228, ValueRepresentations.IS, "Intervals Rejected");
    public static final DicomTag PvcRejection = defineTag(24, 4229, ValueRepresentations.LO, "PVC Rejection");
    public static final DicomTag SkipBeats = defineTag(24, 4230, ValueRepresentations.IS, "Skip Beats");
    public static final DicomTag HeartRate = defineTag(24, 4232, ValueRepresentations.IS, "heart Rate");
    public static final DicomTag CardiacNumberOfImages = defineTag(24, 4240, ValueRepresentations.IS, "Cardiac Number of Images");
    public static final DicomTag TriggerWindow = defineTag(24, 4244, ValueRepresentations.IS, "trigger Window");
    /**
     * Element 4352 is 0x1100, giving (0018,1100); it shares that element value with
     * ReferencedResultsSequence in group 8.
     */
    public static final DicomTag ReconstructionDiameter = defineTag(24, 4352, ValueRepresentations.DS, "Reconstruction Diameter");
    public static final DicomTag DistanceSourceToDetector = defineTag(24, 4368, ValueRepresentations.DS, "Distance Source to Detector");
    public static final DicomTag DistanceSourceToPatient = defineTag(24, 4369, ValueRepresentations.DS, "Distance Source to Patient");
    public static final DicomTag GantryDetectorTilt = defineTag(24, 4384, ValueRepresentations.DS, "Gantry/Detector Tilt");
    public static final DicomTag TableHeight = defineTag(24, 4400, ValueRepresentations.DS, "table Height");
    public static final DicomTag TableTraverse = defineTag(24, 4401, ValueRepresentations.DS, "table Traverse");
    /**
     * The rotation and angular entries from here run 4416 to 4425 (0x1140 to 0x1149).
     */
    public static final DicomTag RotationDirection = defineTag(24, 4416, ValueRepresentations.CS, "Rotation Direction");
    public static final DicomTag AngularPosition = defineTag(24, 4417, ValueRepresentations.DS, "Angular Position");
    public static final DicomTag RadialPosition = defineTag(24, 4418, ValueRepresentations.DS, "Radial Position");
    public static final DicomTag ScanArc = defineTag(24, 4419, ValueRepresentations.DS, "Scan Arc");
    public static final DicomTag AngularStep = defineTag(24, 4420, ValueRepresentations.DS, "Angular Step");
    public static final DicomTag CenterOfRotationOffset = defineTag(24, 4421, ValueRepresentations.DS, "Center of Rotation Offset");
    public static final DicomTag RotationOffset = defineTag(24, 4422, ValueRepresentations.DS, "Rotation Offset");
    public static final DicomTag FieldOfViewShape = defineTag(24, 4423, ValueRepresentations.CS, "Field of View Shape");
    public static final DicomTag FieldOfViewDimensions = defineTag(24, 4425, ValueRepresentations.IS, "Field of View Dimensions(s)");
    /**
     * ExposureTime at 4432 (0x1150) opens the exposure entries, which run to
     * ImageAndFluoroscopyAreaDoseProduct at 4446 (0x115E).
     */
    public static final DicomTag ExposureTime = defineTag(24, 4432, ValueRepresentations.IS, "Exposure Time");
    public static final DicomTag XRayTubeCurrent = defineTag(24, 4433, ValueRepresentations.IS, "X-ray Tube Current");
    public static final DicomTag Exposure = defineTag(24, 4434, ValueRepresentations.IS, "Exposure");
    public static final DicomTag ExposureInUas = defineTag(24, 4435, ValueRepresentations.IS, "Exposure in uAs");
    public static final DicomTag AveragePulseWidth = defineTag(24, 4436, ValueRepresentations.DS, "Average Pulse Width");
    public static final DicomTag RadiationSetting = defineTag(24, 4437, ValueRepresentations.CS, "Radiation Setting");
    public static final DicomTag RectificationType = defineTag(24, 4438, ValueRepresentations.CS, "Rectification Type");
    public static final DicomTag RadiationMode = defineTag(24, 4442, ValueRepresentations.CS, "Radiation Mode");
    public static final DicomTag ImageAndFluoroscopyAreaDoseProduct = defineTag(24, 4446, ValueRepresentations.DS, "Image and Fluoroscopy Area Dose Product");
    /**
     * Filter, intensifier, spacing and grid entries sit at 4448 to 4454 (0x1160 to 0x1166).
     */
    public static final DicomTag FilterType = defineTag(24, 4448, ValueRepresentations.SH, "Filter Type");
    public static final DicomTag TypeOfFilters = defineTag(24, 4449, ValueRepresentations.LO, "Type of Filters");
    public static final DicomTag IntensifierSize = defineTag(24, 4450, ValueRepresentations.DS, "Intensifier Size");
    public static final DicomTag ImagerPixelSpacing = defineTag(24, 4452, ValueRepresentations.DS, "Imager Pixel Spacing");
    public static final DicomTag Grid = defineTag(24, 4454, ValueRepresentations.CS, "Grid");
    /**
     * GeneratorPower at 4464 (0x1170) is followed by the collimator and focus entries at 4480 to
     * 4484 (0x1180 to 0x1184).
     */
    public static final DicomTag GeneratorPower = defineTag(24, 4464, ValueRepresentations.IS, "Generator Power");
    public static final DicomTag CollimatorGridName = defineTag(24, 4480, ValueRepresentations.SH, "Collimator/grid Name");
    public static final DicomTag CollimatorType = defineTag(24, 4481, ValueRepresentations.CS, "Collimator Type");
    public static final DicomTag FocalDistance = defineTag(24, 4482, ValueRepresentations.IS, "Focal Distance");
    public static final DicomTag XFocusCenter = defineTag(24, 4483, ValueRepresentations.DS, "X Focus Center");
    public static final DicomTag YFocusCenter = defineTag(24, 4484, ValueRepresentations.DS, "Y Focus Center");
    /**
     * Element 4496 is 0x1190; FocalSpots and AnodeTargetMaterial are neighbours at 0x1190 and
     * 0x1191, and the body-part thickness and compression entries follow at 0x11A0 and 0x11A2.
     */
    public static final DicomTag FocalSpots = defineTag(24, 4496, ValueRepresentations.DS, "Focal Spot(s)");
    public static final DicomTag AnodeTargetMaterial = defineTag(24, 4497, ValueRepresentations.CS, "Anode Target Material");
    public static final DicomTag BodyPartThickness = defineTag(24, 4512, ValueRepresentations.DS, "Body Part Thickness");
    public static final DicomTag CompressionForce = defineTag(24, 4514, ValueRepresentations.DS, "Compression Force");
    /**
     * Calibration date and time at 4608 and 4609 (0x1200 and 0x1201) form another date/time pair
     * stored as two separate entries.
     */
    public static final DicomTag DateOfLastCalibration = defineTag(24, 4608, ValueRepresentations.DA, "Date of Last Calibration");
    public static final DicomTag TimeOfLastCalibration = defineTag(24, 4609, ValueRepresentations.TM, "Time of Last Calibration");
    public static final DicomTag ConvolutionKernel = defineTag(24, 4624, ValueRepresentations.SH, "Convolution Kernel");
    public static final DicomTag ActualFrameDuration = defineTag(24, 4674, ValueRepresentations.IS, "Actual Frame Duration");
    public static final DicomTag CountRate = defineTag(24, 4675, ValueRepresentations.IS, "Count Rate");
    public static final DicomTag ReceiveCoilName = defineTag(24, 4688, ValueRepresentations.SH, "Receive Coil Name");
    public static final DicomTag TransmitCoilName = defineTag(24, 4689, ValueRepresentations.SH, "Transmit Coil Name");
    public static final DicomTag PlateType = defineTag(24, 4704, ValueRepresentations.SH, "Plate Type");
    public static final DicomTag PhosphorType = defineTag(24, 4705, ValueRepresentations.LO, "Phosphor Type");
    public static final DicomTag ScanVelocity = defineTag(24, 4864, ValueRepresentations.IS, "Scan Velocity");
    public static final DicomTag WholeBodyTechnique = defineTag(24, 4865, ValueRepresentations.CS, "Whole Body Technique");
    public static final DicomTag ScanLength = defineTag(24, 4866, ValueRepresentations.IS, "Scan Length");
    /**
     * Element 4880 is 0x1310; the matrix, phase-encoding and flip-angle entries climb to DbDt at
     * 4888 (0x1318).
     */
    public static final DicomTag AcquisitionMatrix = defineTag(24, 4880, ValueRepresentations.US, "Acquisition Matrix");
    public static final DicomTag InPlanePhaseEncodingDirection = defineTag(24, 4882, ValueRepresentations.CS, "In-plane Phase Encoding Direction");
    public static final DicomTag FlipAngle = defineTag(24, 4884, ValueRepresentations.DS, "Flip Angle");
    public static final DicomTag VariableFlipAngleFlag = defineTag(24, 4885, ValueRepresentations.CS, "Variable Flip Angle Flag");
    public static final DicomTag Sar = defineTag(24, 4886, ValueRepresentations.DS, "SAR");
    public static final DicomTag DbDt = defineTag(24, 4888, ValueRepresentations.DS, "dB/dt");
    /**
     * Element 5120 is 0x1400; the processing and cassette entries run consecutively to
     * RelativeXRayExposure at 5125 (0x1405).
     */
    public static final DicomTag AcquisitionDeviceProcessingDescription = defineTag(24, 5120, ValueRepresentations.LO, "Acquisition Device Processing Description");
    public static final DicomTag AcquisitionDeviceProcessingCode = defineTag(24, 5121, ValueRepresentations.LO, "Acquisition Device Processing Code");
    public static final DicomTag CassetteOrientation = defineTag(24, 5122, ValueRepresentations.CS, "Cassette Orientation");
    public static final DicomTag CassetteSize = defineTag(24, 5123, ValueRepresentations.CS, "Cassette Size");
    public static final DicomTag ExposuresOnPlate = defineTag(24, 5124, ValueRepresentations.US, "Exposures on Plate");
    public static final DicomTag RelativeXRayExposure = defineTag(24, 5125, ValueRepresentations.IS, "Relative X-Ray Exposure");
    public static final DicomTag ColumnAngulation = defineTag(24, 5200, ValueRepresentations.CS, "Column Angulation");
    /**
     * Element 5376 is 0x1500; the positioner and detector angle entries that follow reach 5425
     * (0x1531).
     */
    public static final DicomTag PositionerMotion = defineTag(24, 5376, ValueRepresentations.CS, "Positioner Motion");
    public static final DicomTag PositionerType = defineTag(24, 5384, ValueRepresentations.CS, "Positioner Type");
    public static final DicomTag PositionerPrimaryAngle = defineTag(24, 5392, ValueRepresentations.DS, "Positioner Primary Angle");
    public static final DicomTag PositionerSecondaryAngle = defineTag(24, 5393, ValueRepresentations.DS, "Positioner Secondary Angle");
    public static final DicomTag PositionerPrimaryAngleIncrement = defineTag(24, 5408, ValueRepresentations.DS, "Positioner Primary Angle Increment");
    public static final DicomTag PositionerSecondaryAngleIncrement = defineTag(24, 5409, ValueRepresentations.DS, "Positioner Secondary Angle Increment");
    public static final DicomTag DetectorPrimaryAngle = defineTag(24, 5424, ValueRepresentations.DS, "Detector Primary Angle");
    public static final DicomTag DetectorSecondaryAngle = defineTag(24, 5425, ValueRepresentations.DS, "Detector Secondary Angle");
    /**
     * Element 5632 is 0x1600. The shutter edges sit at even elements 5634 to 5640 (0x1602 to
     * 0x1608), the circular shutter at 5648 and 5650 (0x1610 and 0x1612), and the polygon vertices
     * at 5664 (0x1620).
     */
    public static final DicomTag ShutterShape = defineTag(24, 5632, ValueRepresentations.CS, "Shutter Shape");
    public static final DicomTag ShutterLeftVerticalEdge = defineTag(24, 5634, ValueRepresentations.IS, "Shutter Left Vertical Edge");
    public static final DicomTag ShutterRightVerticalEdge = defineTag(24, 5636, ValueRepresentations.IS, "Shutter Right Vertical Edge");
    public static final DicomTag ShutterUpperHorizontalEdge = defineTag(24, 5638, ValueRepresentations.IS, "Shutter Upper Horizontal Edge");
    public static final DicomTag ShutterLowerHorizontalEdge = defineTag(24, 5640, ValueRepresentations.IS, "Shutter Lower Horizontal Edge");
    public static final DicomTag CenterOfCircularShutter = defineTag(24, 5648, ValueRepresentations.IS, "Center of Circular Shutter");
    public static final DicomTag RadiusOfCircularShutter = defineTag(24, 5650, ValueRepresentations.IS, "Radius of Circular Shutter");
    public static final DicomTag VerticesOfThePolygonalShutter = defineTag(24, 5664, ValueRepresentations.IS, "Vertices of the Polygonal Shutter");
    /**
     * The collimator entries mirror the shutter block: each collimator element is the matching
     * shutter element plus 256. For example ShutterLeftVerticalEdge at 5634 becomes
     * CollimatorLeftVerticalEdge at 5890 (0x1702), and VerticesOfThePolygonalShutter at 5664
     * becomes VerticesOfThePolygonalCollimator at 5920 (0x1720).
     */
    public static final DicomTag CollimatorShape = defineTag(24, 5888, ValueRepresentations.CS, "Collimator Shape");
    public static final DicomTag CollimatorLeftVerticalEdge = defineTag(24, 5890, ValueRepresentations.IS, "Collimator Left Vertical Edge");
    public static final DicomTag CollimatorRightVerticalEdge = defineTag(24, 5892, ValueRepresentations.IS, "Collimator Right Vertical Edge");
    public static final DicomTag CollimatorUpperHorizontalEdge = defineTag(24, 5894, ValueRepresentations.IS, "Collimator Upper Horizontal Edge");
    public static final DicomTag CollimatorLowerHorizontalEdge = defineTag(24, 5896, ValueRepresentations.IS, "Collimator Lower Horizontal Edge");
    public static final DicomTag CenterOfCircularCollimator = defineTag(24, 5904, ValueRepresentations.IS, "Center of Circular Collimator");
    public static final DicomTag RadiusOfCircularCollimator = defineTag(24, 5906, ValueRepresentations.IS, "Radius of Circular Collimator");
    public static final DicomTag VerticesOfThePolygonalCollimator = defineTag(24, 5920, ValueRepresentations.IS, "Vertices of the Polygonal Collimator");
    /**
     * Element 20480 is 0x5000; the output, transducer and thermal-index entries run to
     * DepthOfScanField at 20560 (0x5050).
     */
    public static final DicomTag OutputPower = defineTag(24, 20480, ValueRepresentations.SH, "Output Power");
    public static final DicomTag TransducerData = defineTag(24, 20496, ValueRepresentations.LO, "Transducer Data");
    public static final DicomTag FocusDepth = defineTag(24, 20498, ValueRepresentations.DS, "Focus Depth");
    public static final DicomTag ProcessingFunction = defineTag(24, 20512, ValueRepresentations.LO, "Processing Function");
    public static final DicomTag PostprocessingFunction = defineTag(24, 20513, ValueRepresentations.LO, "Postprocessing Function");
    public static final DicomTag MechanicalIndex = defineTag(24, 20514, ValueRepresentations.DS, "Mechanical Index");
    /**
     * The thermal-index entries sit at 20516 and at 20518 to 20521, that is 0x5024 and 0x5026 to
     * 0x5029.
     */
    public static final DicomTag BoneThermalIndex = defineTag(24, 20516, ValueRepresentations.DS, "Bone Thermal Index");
    public static final DicomTag CranialThermalIndex = defineTag(24, 20518, ValueRepresentations.DS, "Cranial Thermal Index");
    public static final DicomTag SoftTissueThermalIndex = defineTag(24, 20519, ValueRepresentations.DS, "Soft Tissue Thermal Index");
    public static final DicomTag SoftTissueFocusThermalIndex = defineTag(24, 20520, ValueRepresentations.DS, "Soft Tissue-focus Thermal Index");
    public static final DicomTag SoftTissueSurfaceThermalIndex = defineTag(24, 20521, ValueRepresentations.DS, "Soft Tissue-surface Thermal Index");
    public static final DicomTag DepthOfScanField = defineTag(24, 20560, ValueRepresentations.IS, "Depth of Scan Field");
    /**
     * Element 20736 is 0x5100; patient and view position are neighbours at 0x5100 and 0x5101,
     * followed by the eponymous-name sequence at 0x5104 and the transformation entries at 21008
     * and 21010 (0x5210 and 0x5212).
     */
    public static final DicomTag PatientPosition = defineTag(24, 20736, ValueRepresentations.CS, "Patient Position");
    public static final DicomTag ViewPosition = defineTag(24, 20737, ValueRepresentations.CS, "View Position");
    public static final DicomTag ProjectionEponymousNameCodeSequence = defineTag(24, 20740, ValueRepresentations.SQ, "Projection Eponymous Name Code Sequence");
    public static final DicomTag ImageTransformationMatrix = defineTag(24, 21008, ValueRepresentations.DS, "Image Transformation Matrix");
    public static final DicomTag ImageTranslationVector = defineTag(24, 21010, ValueRepresentations.DS, "Image Translation Vector");
    /**
     * Element 24576 is 0x6000. The ultrasound-region entries that follow, from
     * SequenceOfUltrasoundRegions at 24593 (0x6011) to TableOfParameterValues at 24666 (0x605A),
     * mostly step by 2.
     */
    public static final DicomTag Sensitivity = defineTag(24, 24576, ValueRepresentations.DS, "Sensitivity");
    public static final DicomTag SequenceOfUltrasoundRegions = defineTag(24, 24593, ValueRepresentations.SQ, "Sequence of Ultrasound Regions");
    public static final DicomTag RegionSpatialFormat = defineTag(24, 24594, ValueRepresentations.US, "Region Spatial Format");
    public static final DicomTag RegionDataType = defineTag(24, 24596, ValueRepresentations.US, "Region Data Type");
    public static final DicomTag RegionFlags = defineTag(24, 24598, ValueRepresentations.UL, "Region Flags");
    /**
     * The four region-location entries sit at 24600, 24602, 24604 and 24606 (0x6018, 0x601A,
     * 0x601C, 0x601E) and share one value representation, while the reference-pixel entries after
     * them use another.
     */
    public static final DicomTag RegionLocationMinX0 = defineTag(24, 24600, ValueRepresentations.UL, "Region Location Min X0");
    public static final DicomTag RegionLocationMinY0 = defineTag(24, 24602, ValueRepresentations.UL, "Region Location Min Y0");
    public static final DicomTag RegionLocationMaxX1 = defineTag(24, 24604, ValueRepresentations.UL, "Region Location Max X1");
    public static final DicomTag RegionLocationMaxY1 = defineTag(24, 24606, ValueRepresentations.UL, "Region Location Max Y1");
    public static final DicomTag ReferencePixelX0 = defineTag(24, 24608, ValueRepresentations.SL, "Reference Pixel X0");
    public static final DicomTag ReferencePixelY0 = defineTag(24, 24610, ValueRepresentations.SL, "Reference Pixel Y0");
    public static final DicomTag PhysicalUnitsXDirection = defineTag(24, 24612, ValueRepresentations.US, "Physical Units X Direction");
    public static final DicomTag PhysicalUnitsYDirection = defineTag(24, 24614, ValueRepresentations.US, "Physical Units Y Direction");
    /**
     * ReferencePixelPhysicalValueX and Y at 24616 and 24618 (0x6028 and 0x602A) and the physical
     * deltas at 24620 and 24622 (0x602C and 0x602E) all take the same value representation.
     */
    public static final DicomTag ReferencePixelPhysicalValueX = defineTag(24, 24616, ValueRepresentations.FD, "Reference Pixel Physical Value X");
    public static final DicomTag ReferencePixelPhysicalValueY = defineTag(24, 24618, ValueRepresentations.FD, "Reference Pixel Physical Value Y");
    public static final DicomTag PhysicalDeltaX = defineTag(24, 24620, ValueRepresentations.FD, "Physical Delta X");
    public static final DicomTag PhysicalDeltaY = defineTag(24, 24622, ValueRepresentations.FD, "Physical Delta Y");
    public static final DicomTag TransducerFrequency = defineTag(24, 24624, ValueRepresentations.UL, "transducer Frequency");
    public static final DicomTag TransducerType = defineTag(24, 24625, ValueRepresentations.CS, "Transducer Type");
    public static final DicomTag PulseRepetitionFrequency = defineTag(24, 24626, ValueRepresentations.UL, "Pulse Repetition Frequency");
    public static final DicomTag DopplerCorrectionAngle = defineTag(24, 24628, ValueRepresentations.FD, "Doppler Correction Angle");
    public static final DicomTag SteeringAngle = defineTag(24, 24630, ValueRepresentations.FD, "steering Angle");
    /**
     * From here to TmLinePositionY1 the entries come in pairs: the one named "(Retired)" sits at
     * an even element with one value representation, and its counterpart sits at the next odd
     * element with another. For example 24632 (0x6038) is the retired X position and 24633
     * (0x6039) the current one. Both halves are registered, so findTag resolves each key to its
     * own constant.
     */
    public static final DicomTag DopplerSampleVolumeXPositionRetired = defineTag(24, 24632, ValueRepresentations.UL, "Doppler Sample Volume X Position (Retired)");
    public static final DicomTag DopplerSampleVolumeXPosition = defineTag(24, 24633, ValueRepresentations.SL, "Doppler Sample Volume X Position");
    public static final DicomTag DopplerSampleVolumeYPositionRetired = defineTag(24, 24634, ValueRepresentations.UL, "Doppler Sample Volume Y Position (Retired)");
    public static final DicomTag DopplerSampleVolumeYPosition = defineTag(24, 24635, ValueRepresentations.SL, "Doppler Sample Volume Y Position");
    public static final DicomTag TmLinePositionX0Retired = defineTag(24, 24636, ValueRepresentations.UL, "tm-Line Position X0 (Retired)");
    public static final DicomTag TmLinePositionX0 = defineTag(24, 24637, ValueRepresentations.SL, "tm-Line Position X0");
    public static final DicomTag TmLinePositionY0Retired = defineTag(24, 24638, ValueRepresentations.UL, "tm-Line Position Y0 (Retired)");
    public static final DicomTag TmLinePositionY0 = defineTag(24, 24639, ValueRepresentations.SL, "tm-Line Position Y0");
    public static final DicomTag TmLinePositionX1Retired = defineTag(24, 24640, ValueRepresentations.UL, "tm-Line Position X1 (Retired)");
    public static final DicomTag TmLinePositionX1 = defineTag(24, 24641, ValueRepresentations.SL, "tm-Line Position X1");
    public static final DicomTag TmLinePositionY1Retired = defineTag(24, 24642, ValueRepresentations.UL, "tm-Line Position Y1 (Retired)");
    public static final DicomTag TmLinePositionY1 = defineTag(24, 24643, ValueRepresentations.SL, "tm-Line Position Y1");
    /**
     * The pixel-component entries run from 24644 to 24654 (0x6044 to 0x604E) in steps of 2.
     */
    public static final DicomTag PixelComponentOrganization = defineTag(24, 24644, ValueRepresentations.US, "Pixel Component Organization");
    public static final DicomTag PixelComponentMask = defineTag(24, 24646, ValueRepresentations.UL, "Pixel Component Mask");
    public static final DicomTag PixelComponentRangeStart = defineTag(24, 24648, ValueRepresentations.UL, "Pixel Component Range Start");
    public static final DicomTag PixelComponentRangeStop = defineTag(24, 24650, ValueRepresentations.UL, "Pixel Component Range Stop");
    public static final DicomTag PixelComponentPhysicalUnits = defineTag(24, 24652, ValueRepresentations.US, "Pixel Component Physical Units");
    public static final DicomTag PixelComponentDataType = defineTag(24, 24654, ValueRepresentations.US, "Pixel Component Data Type");
    /**
     * The break-point and table entries run from 24656 (0x6050) to 24666 (0x605A).
     * TableOfYBreakPoints at 0x6054 is declared with a different value representation from the X
     * table at 0x6052.
     */
    public static final DicomTag NumberOfTableBreakPoints = defineTag(24, 24656, ValueRepresentations.UL, "Number of Table Break Points");
    public static final DicomTag TableOfXBreakPoints = defineTag(24, 24658, ValueRepresentations.UL, "table of X Break Points");
    public static final DicomTag TableOfYBreakPoints = defineTag(24, 24660, ValueRepresentations.FD, "Table of Y Break Points");
    public static final DicomTag NumberOfTableEntries = defineTag(24, 24662, ValueRepresentations.UL, "Number of Table Entries");
    public static final DicomTag TableOfPixelValues = defineTag(24, 24664, ValueRepresentations.UL, "table of Pixel Values");
    public static final DicomTag TableOfParameterValues = defineTag(24, 24666, ValueRepresentations.UL, "table of Parameter Values");
    /**
     * Element 28672 is 0x7000; the detector entries that follow run up to DetectorActiveOrigin at
     * 28712 (0x7028).
     */
    public static final DicomTag DetectorConditionsNominalFlag = defineTag(24, 28672, ValueRepresentations.CS, "Detector Conditions Nominal Flag");
    public static final DicomTag DetectorTemperature = defineTag(24, 28673, ValueRepresentations.DS, "Detector Temperature");
    public static final DicomTag DetectorType = defineTag(24, 28676, ValueRepresentations.CS, "Detector Type");
    public static final DicomTag DetectorConfiguration = defineTag(24, 28677, ValueRepresentations.CS, "Detector Configuration");
    public static final DicomTag DetectorDescription = defineTag(24, 28678, ValueRepresentations.LT, "Detector Description");
    public static final DicomTag DetectorMode = defineTag(24, 28680, ValueRepresentations.LT, "Detector Mode");
    public static final DicomTag DetectorId = defineTag(24, 28682, ValueRepresentations.SH, "Detector Id");
    /**
     * Detector calibration date and time sit at 28684 and 28686 (0x700C and 0x700E), two elements
     * apart.
     */
    public static final DicomTag DateOfLastDetectorCalibration = defineTag(24, 28684, ValueRepresentations.DA, "Date of Last Detector Calibration");
    public static final DicomTag TimeOfLastDetectorCalibration = defineTag(24, 28686, ValueRepresentations.TM, "Time of Last Detector Calibration");
    public static final DicomTag ExposuresOnDetectorSinceLastCalibration = defineTag(24, 28688, ValueRepresentations.IS, "Exposures on Detector Since Last Calibration");
    public static final DicomTag ExposuresOnDetectorSinceManufactured = defineTag(24, 28689, ValueRepresentations.IS, "Exposures on Detector Since Manufactured");
    public static final DicomTag DetectorTimeSinceLastExposure = defineTag(24, 28690, ValueRepresentations.DS, "Detector Time Since Last Exposure");
    public static final DicomTag DetectorActiveTime = defineTag(24, 28692, ValueRepresentations.DS, "Detector Active Time");
    public static final DicomTag DetectorActivationOffsetFromExposure = defineTag(24, 28694, ValueRepresentations.DS, "Detector Activation Offset From Exposure");
    public static final DicomTag DetectorBinning = defineTag(24, 28698, ValueRepresentations.DS, "Detector Binning");
    public static final DicomTag DetectorElementPhysicalSize = defineTag(24, 28704, ValueRepresentations.DS, "Detector Element Physical Size");
    public static final DicomTag DetectorElementSpacing = defineTag(24, 28706, ValueRepresentations.DS, "Detector Element Spacing");
    public static final DicomTag DetectorActiveShape = defineTag(24, 28708, ValueRepresentations.CS, "Detector Active Shape");
    public static final DicomTag DetectorActiveDimensions = defineTag(24, 28710, ValueRepresentations.DS, "Detector Active Dimension(s)");
    public static final DicomTag DetectorActiveOrigin = defineTag(24, 28712, ValueRepresentations.DS, "Detector Active Origin");
    /**
     * Field-of-view origin, rotation and flip occupy 28720, 28722 and 28724 (0x7030, 0x7032,
     * 0x7034).
     */
    public static final DicomTag FieldOfViewOrigin = defineTag(24, 28720, ValueRepresentations.DS, "Field of View Origin");
    public static final DicomTag FieldOfViewRotation = defineTag(24, 28722, ValueRepresentations.DS, "Field of View Rotation");
    public static final DicomTag FieldOfViewHorizontalFlip = defineTag(24, 28724, ValueRepresentations.CS, "Field of View Horizontal Flip");
    /**
     * Grid entries run from 28736 to 28748 (0x7040 to 0x704C) and filter entries from 28752 to
     * 28756 (0x7050 to 0x7054).
     */
    public static final DicomTag GridAbsorbingMaterial = defineTag(24, 28736, ValueRepresentations.LT, "Grid Absorbing Material");
    public static final DicomTag GridSpacingMaterial = defineTag(24, 28737, ValueRepresentations.LT, "Grid Spacing Material");
    public static final DicomTag GridThickness = defineTag(24, 28738, ValueRepresentations.DS, "Grid Thickness");
    public static final DicomTag GridPitch = defineTag(24, 28740, ValueRepresentations.DS, "Grid Pitch");
    public static final DicomTag GridAspectRatio = defineTag(24, 28742, ValueRepresentations.IS, "Grid Aspect Ratio");
    public static final DicomTag GridPeriod = defineTag(24, 28744, ValueRepresentations.DS, "Grid Period");
    public static final DicomTag GridFocalDistance = defineTag(24, 28748, ValueRepresentations.DS, "Grid Focal Distance");
    public static final DicomTag FilterMaterial = defineTag(24, 28752, ValueRepresentations.LT, "Filter Material");
    public static final DicomTag FilterThicknessMinimum = defineTag(24, 28754, ValueRepresentations.DS, "Filter Thickness Minimum");
    public static final DicomTag FilterThicknessMaximum = defineTag(24, 28756, ValueRepresentations.DS, "Filter Thickness Maximum");
    /**
     * Exposure-control entries sit at 28768 to 28773 (0x7060 to 0x7065); PhototimerSetting at
     * 0x7065 is the last group 24 entry.
     */
    public static final DicomTag ExposureControlMode = defineTag(24, 28768, ValueRepresentations.CS, "Exposure Control Mode");
    public static final DicomTag ExposureControlModeDescription = defineTag(24, 28770, ValueRepresentations.LT, "Exposure Control Mode Description");
    public static final DicomTag ExposureStatus = defineTag(24, 28772, ValueRepresentations.CS, "Exposure Status");
    public static final DicomTag PhototimerSetting = defineTag(24, 28773, ValueRepresentations.DS, "Phototimer Setting");
    /**
     * Group 32 is 0x0020 and element 13 is 0x000D, so this is (0020,000D); SeriesInstanceUid
     * follows at (0020,000E).
     */
    public static final DicomTag StudyInstanceUid = defineTag(32, 13, ValueRepresentations.UI, "Study Instance Uid");
    public static final DicomTag SeriesInstanceUid = defineTag(32, 14, ValueRepresentations.UI, "Series Instance Uid");
    public static final DicomTag StudyId = defineTag(32, 16, ValueRepresentations.SH, "Study Id");
    /**
     * SeriesNumber through AngleNumber occupy consecutive elements 17 to 24 (0x0011 to 0x0018).
     */
    public static final DicomTag SeriesNumber = defineTag(32, 17, ValueRepresentations.IS, "Series Number");
    public static final DicomTag AcquisitionNumber = defineTag(32, 18, ValueRepresentations.IS, "Acquisition Number");
    public static final DicomTag InstanceNumber = defineTag(32, 19, ValueRepresentations.IS, "Instance Number");
    public static final DicomTag IsotopeNumber = defineTag(32, 20, ValueRepresentations.IS, "Isotope Number");
    public static final DicomTag PhaseNumber = defineTag(32, 21, ValueRepresentations.IS, "Phase Number");
    public static final DicomTag IntervalNumber = defineTag(32, 22, ValueRepresentations.IS, "Interval Number");
    public static final DicomTag TimeSlotNumber = defineTag(32, 23, ValueRepresentations.IS, "time Slot Number");
    public static final DicomTag AngleNumber = defineTag(32, 24, ValueRepresentations.IS, "Angle Number");
    public static final DicomTag PatientOrientation = defineTag(32, 32, ValueRepresentations.CS, "Patient Orientation");
    public static final DicomTag OverlayNumber = defineTag(32, 34, ValueRepresentations.US, "Overlay Number");
    public static final DicomTag CurveNumber = defineTag(32, 36, ValueRepresentations.US, "Curve Number");
    /**
     * ImagePosition at 48 (0x0030) and ImagePositionPatient at 50 (0x0032) are distinct entries
     * with the same value representation; the registry treats them as unrelated, so a lookup for
     * one never returns the other.
     */
    public static final DicomTag ImagePosition = defineTag(32, 48, ValueRepresentations.DS, "Image Position");
    public static final DicomTag ImagePositionPatient = defineTag(32, 50, ValueRepresentations.DS, "Image Position (Patient)");
    public static final DicomTag ImageOrientationPatient = defineTag(32, 55, ValueRepresentations.DS, "Image Orientation (Patient)");
    /**
     * Location at 80 (0x0050) and FrameOfReferenceUid at 82 (0x0052) are followed by Laterality,
     * ImageGeometryType and MaskingImage at 0x0060, 0x0070 and 0x0080.
     */
    public static final DicomTag Location = defineTag(32, 80, ValueRepresentations.DS, "Location");
    public static final DicomTag FrameOfReferenceUid = defineTag(32, 82, ValueRepresentations.UI, "Frame of Reference Uid");
    public static final DicomTag Laterality = defineTag(32, 96, ValueRepresentations.CS, "Laterality");
    public static final DicomTag ImageGeometryType = defineTag(32, 112, ValueRepresentations.LO, "Image Geometry Type");
    public static final DicomTag MaskingImage = defineTag(32, 128, ValueRepresentations.UI, "Masking Image");
    /**
     * The temporal entries at 256, 261 and 272 are 0x0100, 0x0105 and 0x0110.
     */
    public static final DicomTag TemporalPositionIdentifier = defineTag(32, 256, ValueRepresentations.IS, "temporal Position Identifier");
    public static final DicomTag NumberOfTemporalPositions = defineTag(32, 261, ValueRepresentations.IS, "Number of Temporal Positions");
    public static final DicomTag TemporalResolution = defineTag(32, 272, ValueRepresentations.DS, "temporal Resolution");
    /**
     * Element 4096 is 0x1000; the study-level counts continue at 4098 and 4100 (0x1002, 0x1004)
     * and the slice entries at 4160 and 4161 (0x1040, 0x1041).
     */
    public static final DicomTag SeriesInStudy = defineTag(32, 4096, ValueRepresentations.IS, "Series in Study");
    public static final DicomTag ImagesInAcquisition = defineTag(32, 4098, ValueRepresentations.IS, "Images in Acquisition");
    public static final DicomTag AcquisitionsInStudy = defineTag(32, 4100, ValueRepresentations.IS, "Acquisitions in Study");
    public static final DicomTag PositionReferenceIndicator = defineTag(32, 4160, ValueRepresentations.LO, "Position Reference Indicator");
    public static final DicomTag SliceLocation = defineTag(32, 4161, ValueRepresentations.DS, "Slice Location");
    public static final DicomTag OtherStudyNumbers = defineTag(32, 4208, ValueRepresentations.IS, "Other Study Numbers");
    /**
     * The patient- and study-related count entries step by 2 from 4608 to 4616 (0x1200 to 0x1208).
     */
    public static final DicomTag NumberOfPatientRelatedStudies = defineTag(32, 4608, ValueRepresentations.IS, "Number of Patient Related Studies");
    public static final DicomTag NumberOfPatientRelatedSeries = defineTag(32, 4610, ValueRepresentations.IS, "Number of Patient Related Series");
    public static final DicomTag NumberOfPatientRelatedInstances = defineTag(32, 4612, ValueRepresentations.IS, "Number of Patient Related Instances");
    public static final DicomTag NumberOfStudyRelatedSeries = defineTag(32, 4614, ValueRepresentations.IS, "Number of Study Related Series");
    public static final DicomTag NumberOfStudyRelatedInstances = defineTag(32, 4616, ValueRepresentations.IS, "Number of Study Related Instances");
    /**
     * Element 16384 is 0x4000, giving (0020,4000).
     */
    public static final DicomTag ImageComments = defineTag(32, 16384, ValueRepresentations.LT, "Image Comments");
    /**
     * Group 40 is 0x0028, so this is (0028,0002). PhotometricInterpretation, PlanarConfiguration,
     * NumberOfFrames and FrameIncrementPointer follow at 0x0004, 0x0006, 0x0008 and 0x0009.
     */
    public static final DicomTag SamplesPerPixel = defineTag(40, 2, ValueRepresentations.US, "Samples per Pixel.");
    public static final DicomTag PhotometricInterpretation = defineTag(40, 4, ValueRepresentations.CS, "Photometric Interpretation.");
    public static final DicomTag PlanarConfiguration = defineTag(40, 6, ValueRepresentations.US, "Planar Configuration.");
    public static final DicomTag NumberOfFrames = defineTag(40, 8, ValueRepresentations.IS, "Number of Frames.");
    public static final DicomTag FrameIncrementPointer = defineTag(40, 9, ValueRepresentations.AT, "Frame Increment Pointer");
    /**
     * Rows at 16 (0x0010) and columns at 17 (0x0011) share one value representation and are
     * registered under separate keys.
     */
    public static final DicomTag NumberOfRowsInImage = defineTag(40, 16, ValueRepresentations.US, "Number of rows in the image.");
    public static final DicomTag NumberOfColumnsInImage = defineTag(40, 17, ValueRepresentations.US, "Number of columns in the image.");
    /**
     * PixelSpacing, ZoomFactor and ZoomCenter occupy 48 to 50 (0x0030 to 0x0032), then
     * PixelAspectRatio at 0x0034 and CorrectedImage at 81 (0x0051).
     */
    public static final DicomTag PixelSpacing = defineTag(40, 48, ValueRepresentations.DS, "Pixel Spacing");
    public static final DicomTag ZoomFactor = defineTag(40, 49, ValueRepresentations.DS, "Zoom Factor");
    public static final DicomTag ZoomCenter = defineTag(40, 50, ValueRepresentations.DS, "Zoom Center");
    public static final DicomTag PixelAspectRatio = defineTag(40, 52, ValueRepresentations.IS, "Pixel Aspect Ratio");
    public static final DicomTag CorrectedImage = defineTag(40, 81, ValueRepresentations.CS, "Corrected Image");
    /**
     * Element 256 is 0x0100; BitsAllocated, BitsStored, HighBit and PixelRepresentation are
     * consecutive at 0x0100 to 0x0103 and all use the same value representation.
     */
    public static final DicomTag BitsAllocated = defineTag(40, 256, ValueRepresentations.US, "Bits Allocated.");
    public static final DicomTag BitsStored = defineTag(40, 257, ValueRepresentations.US, "Bits Stored.");
    public static final DicomTag HighBit = defineTag(40, 258, ValueRepresentations.US, "High Bit.");
    public static final DicomTag PixelRepresentation = defineTag(40, 259, ValueRepresentations.US, "Pixel Representation.");
    /**
     * The pixel-value range entries run 262 to 265 (0x0106 to 0x0109), and PixelPaddingValue
     * follows at 288 (0x0120).
     */
    public static final DicomTag SmallestImagePixelValue = defineTag(40, 262, ValueRepresentations.US, "Smallest Image Pixel Value");
    public static final DicomTag LargestImagePixelValue = defineTag(40, 263, ValueRepresentations.US, "Largest Image Pixel Value");
    public static final DicomTag SmallestPixelValueInSeries = defineTag(40, 264, ValueRepresentations.US, "Smallest Pixel Value in Series");
    public static final DicomTag LargestPixelValueInSeries = defineTag(40, 265, ValueRepresentations.US, "Largest Pixel Value in Series");
    public static final DicomTag PixelPaddingValue = defineTag(40, 288, ValueRepresentations.US, "Pixel Padding Value");
    /**
     * The quality-control and burned-in annotation flags sit at 768 and 769 (0x0300, 0x0301).
     */
    public static final DicomTag QualityControlImage = defineTag(40, 768, ValueRepresentations.CS, "Quality Control Image");
    public static final DicomTag BurnedInAnnotation = defineTag(40, 769, ValueRepresentations.CS, "Burned In Annotation");
    /**
     * PixelIntensityRelationship at 4160 (0x1040) and its sign at 4161 (0x1041) use different
     * value representations.
     */
    public static final DicomTag PixelIntensityRelationship = defineTag(40, 4160, ValueRepresentations.CS, "Pixel Intensity Relationship");
    public static final DicomTag PixelIntensityRelationshipSign = defineTag(40, 4161, ValueRepresentations.SS, "Pixel Intensity Relationship Sign");
    /**
     * The window and rescale entries are consecutive from 4176 to 4181 (0x1050 to 0x1055).
     */
    public static final DicomTag WindowCenter = defineTag(40, 4176, ValueRepresentations.DS, "Window Center");
    public static final DicomTag WindowWidth = defineTag(40, 4177, ValueRepresentations.DS, "Window Width");
    public static final DicomTag RescaleIntercept = defineTag(40, 4178, ValueRepresentations.DS, "Rescale Intercept");
    public static final DicomTag RescaleSlope = defineTag(40, 4179, ValueRepresentations.DS, "Rescale Slope");
    public static final DicomTag RescaleType = defineTag(40, 4180, ValueRepresentations.LO, "Rescale Type");
    public static final DicomTag WindowCenterAndWidthExplanation = defineTag(40, 4181, ValueRepresentations.LO, "Window Center & Width Explanation");
    /**
     * The four palette descriptors sit at 4353 to 4356 (0x1101 to 0x1104) and the matching palette
     * data entries at 4609 to 4612 (0x1201 to 0x1204); each data element is its descriptor plus
     * 256, for example Red 4353 + 256 = 4609.
     */
    public static final DicomTag RedPaletteColorLookupTableDescriptor = defineTag(40, 4353, ValueRepresentations.US, "Red Palette Color Lookup Table Descriptor");
    public static final DicomTag GreenPaletteColorLookupTableDescriptor = defineTag(40, 4354, ValueRepresentations.US, "Green Palette Color Lookup Table Descriptor");
    public static final DicomTag BluePaletteColorLookupTableDescriptor = defineTag(40, 4355, ValueRepresentations.US, "Blue Palette Color Lookup Table Descriptor");
    public static final DicomTag AlphaPaletteColorLookupTableDescriptor = defineTag(40, 4356, ValueRepresentations.US, "Alpha Palette Color Lookup Table Descriptor");
    public static final DicomTag RedPaletteColorLookupTableData = defineTag(40, 4609, ValueRepresentations.OW, "Red Palette Color Lookup Table Data");
    public static final DicomTag GreenPaletteColorLookupTableData = defineTag(40, 4610, ValueRepresentations.OW, "Green Palette Color Lookup Table Data");
    public static final DicomTag BluePaletteColorLookupTableData = defineTag(40, 4611, ValueRepresentations.OW, "Blue Palette Color Lookup Table Data");
    public static final DicomTag AlphaPaletteColorLookupTableData = defineTag(40, 4612, ValueRepresentations.OW, "Alpha Palette Color Lookup Table Data");
    /**
     * Element 8464 is 0x2110, giving (0028,2110).
     */
    public static final DicomTag LossyImageCompression = defineTag(40, 8464, ValueRepresentations.CS, "Lossy Image Compression");
    /**
     * Element 12288 is 0x3000; the LUT descriptor, explanation, type and data follow at 12290,
     * 12291, 12292 and 12294 (0x3002, 0x3003, 0x3004, 0x3006), and VoiLutSequence closes group 40
     * at 12304 (0x3010).
     */
    public static final DicomTag ModalityLutSequence = defineTag(40, 12288, ValueRepresentations.SQ, "Modality Lut Sequence");
    public static final DicomTag LutDescriptor = defineTag(40, 12290, ValueRepresentations.US, "Lut Descriptor");
    public static final DicomTag LutExplanation = defineTag(40, 12291, ValueRepresentations.LO, "Lut Explanation");
    public static final DicomTag ModalityLutType = defineTag(40, 12292, ValueRepresentations.LO, "Modality Lut Type");
    public static final DicomTag LutData = defineTag(40, 12294, ValueRepresentations.US, "Lut Data");
    public static final DicomTag VoiLutSequence = defineTag(40, 12304, ValueRepresentations.SQ, "VOI Lut Sequence");
    /**
     * Group 50 is 0x0032 and element 10 is 0x000A, so this is (0032,000A); the group runs to
     * StudyComments.
     */
    public static final DicomTag StudyStatusId = defineTag(50, 10, ValueRepresentations.CS, "Study Status Id");
    public static final DicomTag StudyPriorityId = defineTag(50, 12, ValueRepresentations.CS, "Study Priority Id");
    public static final DicomTag StudyIdIssuer = defineTag(50, 18, ValueRepresentations.LO, "Study Id Issuer");
    /**
     * The verified and read date/time pairs sit at 50 to 53 (0x0032 to 0x0035), with each time one
     * element after its date.
     */
    public static final DicomTag StudyVerifiedDate = defineTag(50, 50, ValueRepresentations.DA, "Study Verified Date");
    public static final DicomTag StudyVerifiedTime = defineTag(50, 51, ValueRepresentations.TM, "Study Verified Time");
    public static final DicomTag StudyReadDate = defineTag(50, 52, ValueRepresentations.DA, "Study Read Date");
    public static final DicomTag StudyReadTime = defineTag(50, 53, ValueRepresentations.TM, "Study Read Time");
    /**
     * Scheduled start date and time are at 4096 and 4097 (0x1000, 0x1001), and scheduled stop date
     * and time at 4112 and 4113 (0x1010, 0x1011).
     */
    public static final DicomTag ScheduledStudyStartDate = defineTag(50, 4096, ValueRepresentations.DA, "Scheduled Study Start Date");
    public static final DicomTag ScheduledStudyStartTime = defineTag(50, 4097, ValueRepresentations.TM, "Scheduled Study Start Time");
    public static final DicomTag ScheduledStudyStopDate = defineTag(50, 4112, ValueRepresentations.DA, "Scheduled Study Stop Date");
    public static final DicomTag ScheduledStudyStopTime = defineTag(50, 4113, ValueRepresentations.TM, "Scheduled Study Stop Time");
    public static final DicomTag ScheduledStudyLocation = defineTag(50, 4128, ValueRepresentations.LO, "Scheduled Study Location");
    public static final DicomTag ScheduledStudyLocationAeTitle = defineTag(50, 4129, ValueRepresentations.AE, "Scheduled Study Location Ae Title");
    public static final DicomTag ReasonForStudy = defineTag(50, 4144, ValueRepresentations.LO, "Reason for Study");
    public static final DicomTag RequestingPhysician = defineTag(50, 4146, ValueRepresentations.PN, "Requesting Physician");
    public static final DicomTag RequestingService = defineTag(50, 4147, ValueRepresentations.LO, "Requesting Service");
    /**
     * The arrival and completion pairs sit at 4160/4161 and 4176/4177, that is 0x1040/0x1041 and
     * 0x1050/0x1051.
     */
    public static final DicomTag StudyArrivalDate = defineTag(50, 4160, ValueRepresentations.DA, "Study Arrival Date");
    public static final DicomTag StudyArrivalTime = defineTag(50, 4161, ValueRepresentations.TM, "Study Arrival Time");
    public static final DicomTag StudyCompletionDate = defineTag(50, 4176, ValueRepresentations.DA, "Study Completion Date");
    public static final DicomTag StudyCompletionTime = defineTag(50, 4177, ValueRepresentations.TM, "Study Completion Time");
    public static final DicomTag StudyComponentStatusId = defineTag(50, 4181, ValueRepresentations.CS, "Study Component Status Id");
    public static final DicomTag RequestedProcedureDescription = defineTag(50, 4192, ValueRepresentations.LO, "Requested Procedure Description");
    public static final DicomTag RequestedProcedureCodeSequence = defineTag(50, 4196, ValueRepresentations.SQ, "Requested Procedure Code Sequence");
    public static final DicomTag RequestedContrastAgent = defineTag(50, 4208, ValueRepresentations.LO, "Requested Contrast Agent");
    /**
     * Element 16384 is 0x4000, the same element value as PatientComments and ImageComments in
     * their own groups.
     */
    public static final DicomTag StudyComments = defineTag(50, 16384, ValueRepresentations.LT, "Study Comments");
    /**
     * Group 64 is 0x0040, so this is (0040,0001); the group 64 block runs to
     * ReferencedContentItemIdentifier.
     */
    public static final DicomTag ScheduledStationAeTitle = defineTag(64, 1, ValueRepresentations.AE, "Scheduled Station Ae Title");
    /**
     * The scheduled step start and end date/time pairs are at 2/3 and 4/5, each time directly
     * after its date.
     */
    public static final DicomTag ScheduledProcedureStepStartDate = defineTag(64, 2, ValueRepresentations.DA, "Scheduled Procedure Step Start Date");
    public static final DicomTag ScheduledProcedureStepStartTime = defineTag(64, 3, ValueRepresentations.TM, "Scheduled Procedure Step Start Time");
    public static final DicomTag ScheduledProcedureStepEndDate = defineTag(64, 4, ValueRepresentations.DA, "Scheduled Procedure Step End Date");
    public static final DicomTag ScheduledProcedureStepEndTime = defineTag(64, 5, ValueRepresentations.TM, "Scheduled Procedure Step End Time");
    public static final DicomTag ScheduledPerformingPhysiciansName = defineTag(64, 6, ValueRepresentations.PN, "Scheduled Performing Physician's Name");
    public static final DicomTag ScheduledProcedureStepDescription = defineTag(64, 7, ValueRepresentations.LO, "Scheduled Procedure Step Description");
    public static final DicomTag ScheduledProtocolCodeSequence = defineTag(64, 8, ValueRepresentations.SQ, "Scheduled Protocol Code Sequence");
    public static final DicomTag ScheduledProcedureStepId = defineTag(64, 9, ValueRepresentations.SH, "Scheduled Procedure Step Id");
    public static final DicomTag ScheduledStationName = defineTag(64, 16, ValueRepresentations.SH, "Scheduled Station Name");
    public static final DicomTag ScheduledProcedureStepLocation = defineTag(64, 17, ValueRepresentations.SH, "Scheduled Procedure Step Location");
    public static final DicomTag PreMedication = defineTag(64, 18, ValueRepresentations.LO, "Pre-Medication");
    public static final DicomTag ScheduledProcedureStepStatus = defineTag(64, 32, ValueRepresentations.CS, "Scheduled Procedure Step Status");
    /**
     * Element 256 is 0x0100, giving (0040,0100).
     */
    public static final DicomTag ScheduledProcedureStepSequence = defineTag(64, 256, ValueRepresentations.SQ, "Scheduled Procedure Step Sequence");
    public static final DicomTag ReferencedNonImageCompositeSopInstanceSequence = defineTag(64, 544, ValueRepresentations.SQ, "Referenced Non-Image Composite Sop Instance Sequence");
    /**
     * The performed-step entries start at 577 (0x0241) and run to 608 (0x0260); the end date and
     * time at 592 and 593 are 0x0250 and 0x0251.
     */
    public static final DicomTag PerformedStationAeTitle = defineTag(64, 577, ValueRepresentations.AE, "Performed Station Ae Title");
    public static final DicomTag PerformedStationName = defineTag(64, 578, ValueRepresentations.SH, "Performed Station Name");
    public static final DicomTag PerformedLocation = defineTag(64, 579, ValueRepresentations.SH, "Performed Location");
    public static final DicomTag PerformedProcedureStepStartDate = defineTag(64, 580, ValueRepresentations.DA, "Performed Procedure Step Start Date");
    public static final DicomTag PerformedProcedureStepStartTime = defineTag(64, 581, ValueRepresentations.TM, "Performed Procedure Step Start Time");
    public static final DicomTag PerformedProcedureStepEndDate = defineTag(64, 592, ValueRepresentations.DA, "Performed Procedure Step End Date");
    public static final DicomTag PerformedProcedureStepEndTime = defineTag(64, 593, ValueRepresentations.TM, "Performed Procedure Step End Time");
    public static final DicomTag PerformedProcedureStepStatus = defineTag(64, 594, ValueRepresentations.CS, "Performed Procedure Step Status");
    public static final DicomTag PerformedProcedureStepId = defineTag(64, 595, ValueRepresentations.SH, "Performed Procedure Step Id");
    public static final DicomTag PerformedProcedureStepDescription = defineTag(64, 596, ValueRepresentations.LO, "Performed Procedure Step Description");
    public static final DicomTag PerformedProcedureTypeDescription = defineTag(64, 597, ValueRepresentations.LO, "Performed Procedure Type Description");
    public static final DicomTag PerformedProtocolCodeSequence = defineTag(64, 608, ValueRepresentations.SQ, "Performed Protocol Code Sequence");
    /**
     * The attribute and request sequences at 624 and 629 are 0x0270 and 0x0275; the comments entry
     * at 640 is 0x0280.
     */
    public static final DicomTag ScheduledStepAttributesSequence = defineTag(64, 624, ValueRepresentations.SQ, "Scheduled Step Attributes Sequence");
    public static final DicomTag RequestAttributesSequence = defineTag(64, 629, ValueRepresentations.SQ, "Request Attributes Sequence");
    public static final DicomTag CommentsOnThePerformedProcedureStep = defineTag(64, 640, ValueRepresentations.ST, "Comments on the Performed Procedure Step");
    /**
     * The quantity and billing entries run 659 to 662 (0x0293 to 0x0296).
     */
    public static final DicomTag QuantitySequence = defineTag(64, 659, ValueRepresentations.SQ, "Quantity Sequence");
    public static final DicomTag Quantity = defineTag(64, 660, ValueRepresentations.DS, "quantity");
    public static final DicomTag MeasuringUnitsSequence = defineTag(64, 661, ValueRepresentations.SQ, "Measuring Units Sequence");
    public static final DicomTag BillingItemSequence = defineTag(64, 662, ValueRepresentations.SQ, "Billing Item Sequence");
    /**
     * Element 768 is 0x0300; the dose-related entries continue to OrganExposed at 792 (0x0318).
     */
    public static final DicomTag TotalTimeOfFluoroscopy = defineTag(64, 768, ValueRepresentations.US, "Total Time of Fluoroscopy");
    public static final DicomTag TotalNumberOfExposures = defineTag(64, 769, ValueRepresentations.US, "Total Number of Exposures");
    public static final DicomTag EntranceDose = defineTag(64, 770, ValueRepresentations.US, "Entrance Dose");
    public static final DicomTag ExposedArea = defineTag(64, 771, ValueRepresentations.US, "Exposed Area");
    public static final DicomTag DistanceSourceToEntrance = defineTag(64, 774, ValueRepresentations.DS, "Distance Source to Entrance");
    public static final DicomTag DistanceSourceToSupport = defineTag(64, 775, ValueRepresentations.DS, "Distance Source to Support");
    public static final DicomTag CommentsOnRadiationDose = defineTag(64, 784, ValueRepresentations.ST, "Comments on Radiation Dose");
    public static final DicomTag XRayOutput = defineTag(64, 786, ValueRepresentations.DS, "X-Ray Output");
    public static final DicomTag HalfValueLayer = defineTag(64, 788, ValueRepresentations.DS, "half Value Layer");
    public static final DicomTag OrganDose = defineTag(64, 790, ValueRepresentations.DS, "Organ Dose");
    public static final DicomTag OrganExposed = defineTag(64, 792, ValueRepresentations.CS, "Organ Exposed");
    /**
     * The billing and performed-series sequences sit at 800, 801, 804, 816 and 832 (0x0320,
     * 0x0321, 0x0324, 0x0330, 0x0340).
     */
    public static final DicomTag BillingProcedureStepSequence = defineTag(64, 800, ValueRepresentations.SQ, "Billing Procedure Step Sequence");
    public static final DicomTag FilmConsumptionSequence = defineTag(64, 801, ValueRepresentations.SQ, "Film Consumption Sequence");
    public static final DicomTag BillingSuppliesAndDevicesSequence = defineTag(64, 804, ValueRepresentations.SQ, "Billing Supplies and Devices Sequence");
    public static final DicomTag ReferencedProcedureStepSequence = defineTag(64, 816, ValueRepresentations.SQ, "Referenced Procedure Step Sequence");
    public static final DicomTag PerformedSeriesSequence = defineTag(64, 832, ValueRepresentations.SQ, "Performed Series Sequence");
    public static final DicomTag CommentsOnTheScheduledProcedureStep = defineTag(64, 1024, ValueRepresentations.LT, "Comments on the Scheduled Procedure Step");
    /**
     * Element 1290 is 0x050A; the specimen entries reach SpecimenTypeCodeSequence at 1434
     * (0x059A).
     */
    public static final DicomTag SpecimenAccessionNumber = defineTag(64, 1290, ValueRepresentations.LO, "Specimen Accession Number");
    public static final DicomTag SpecimenSequence = defineTag(64, 1360, ValueRepresentations.SQ, "Specimen Sequence");
    public static final DicomTag SpecimenIdentifier = defineTag(64, 1361, ValueRepresentations.LO, "Specimen Identifier");
    public static final DicomTag AcquisitionContextSequence = defineTag(64, 1365, ValueRepresentations.SQ, "Acquisition Context Sequence");
    public static final DicomTag AcquisitionContextDescription = defineTag(64, 1366, ValueRepresentations.ST, "Acquisition Context Description");
    public static final DicomTag SpecimenTypeCodeSequence = defineTag(64, 1434, ValueRepresentations.SQ, "Specimen Type Code Sequence");
    /**
     * SlideIdentifier sits at 1786 (0x06FA) and the slide coordinate entries at 1818, 1834, 1850
     * and 1866 (0x071A, 0x072A, 0x073A, 0x074A).
     */
    public static final DicomTag SlideIdentifier = defineTag(64, 1786, ValueRepresentations.LO, "Slide Identifier");
    public static final DicomTag ImageCenterPointCoordinatesSequence = defineTag(64, 1818, ValueRepresentations.SQ, "Image Center Point Coordinates Sequence");
    public static final DicomTag XOffsetInSlideCoordinateSystem = defineTag(64, 1834, ValueRepresentations.DS, "X Offset in Slide Coordinate System");
    public static final DicomTag YOffsetInSlideCoordinateSystem = defineTag(64, 1850, ValueRepresentations.DS, "Y Offset in Slide Coordinate System");
    public static final DicomTag ZOffsetInSlideCoordinateSystem = defineTag(64, 1866, ValueRepresentations.DS, "Z Offset in Slide Coordinate System");
    /**
     * The pixel-spacing, axis and units sequences sit at 2264, 2266 and 2282 (0x08D8, 0x08DA,
     * 0x08EA).
     */
    public static final DicomTag PixelSpacingSequence = defineTag(64, 2264, ValueRepresentations.SQ, "Pixel Spacing Sequence");
    public static final DicomTag CoordinateSystemAxisCodeSequence = defineTag(64, 2266, ValueRepresentations.SQ, "Coordinate System Axis Code Sequence");
    public static final DicomTag MeasurementUnitsCodeSequence = defineTag(64, 2282, ValueRepresentations.SQ, "Measurement Units Code Sequence");
    /**
     * Element 4097 is 0x1001; the requested-procedure entries run consecutively to
     * NamesOfIntendedRecipientsOfResults at 4112 (0x1010), with the comments entry at 5120
     * (0x1400).
     */
    public static final DicomTag RequestedProcedureId = defineTag(64, 4097, ValueRepresentations.SH, "Requested Procedure Id");
    public static final DicomTag ReasonForTheRequestedProcedure = defineTag(64, 4098, ValueRepresentations.LO, "Reason for the Requested Procedure");
    public static final DicomTag RequestedProcedurePriority = defineTag(64, 4099, ValueRepresentations.SH, "Requested Procedure Priority");
    public static final DicomTag PatientTransportArrangements = defineTag(64, 4100, ValueRepresentations.LO, "Patient Transport Arrangements");
    public static final DicomTag RequestedProcedureLocation = defineTag(64, 4101, ValueRepresentations.LO, "Requested Procedure Location");
    public static final DicomTag PlacerOrderNumberProcedure = defineTag(64, 4102, ValueRepresentations.SH, "Placer Order Number / Procedure");
    public static final DicomTag FillerOrderNumberProcedure = defineTag(64, 4103, ValueRepresentations.SH, "Filler Order Number / Procedure");
    public static final DicomTag ConfidentialityCode = defineTag(64, 4104, ValueRepresentations.LO, "Confidentiality Code");
    public static final DicomTag ReportingPriority = defineTag(64, 4105, ValueRepresentations.SH, "Reporting Priority");
    public static final DicomTag NamesOfIntendedRecipientsOfResults = defineTag(64, 4112, ValueRepresentations.PN, "Names of Intended Recipients of Results");
    public static final DicomTag RequestedProcedureComments = defineTag(64, 5120, ValueRepresentations.LT, "Requested Procedure Comments");
    /**
     * The imaging service request entries start at 8193 (0x2001); issue date and time are at
     * 0x2004 and 0x2005.
     */
    public static final DicomTag ReasonForTheImagingServiceRequest = defineTag(64, 8193, ValueRepresentations.LO, "Reason for the Imaging Service Request");
    public static final DicomTag IssueDateOfImagingServiceRequest = defineTag(64, 8196, ValueRepresentations.DA, "Issue Date of Imaging Service Request");
    public static final DicomTag IssueTimeOfImagingServiceRequest = defineTag(64, 8197, ValueRepresentations.TM, "Issue Time of Imaging Service Request");
    /**
     * The two "(Retired)" order-number entries at 8198 and 8199 (0x2006, 0x2007) and the current
     * ones at 8214 and 8215 (0x2016, 0x2017) differ by 16 in element and use different value
     * representations; all four are registered, so each key resolves to its own constant.
     */
    public static final DicomTag PlacerOrderNumberImagingServiceRequestRetired = defineTag(64, 8198, ValueRepresentations.SH, "Placer Order Number / Imaging Service Request (Retired)");
    public static final DicomTag FillerOrderNumberImagingServiceRequestRetired = defineTag(64, 8199, ValueRepresentations.SH, "Filler Order Number / Imaging Service Request (Retired)");
    public static final DicomTag OrderEnteredBy = defineTag(64, 8200, ValueRepresentations.PN, "Order Entered By");
    public static final DicomTag OrderEnterersLocation = defineTag(64, 8201, ValueRepresentations.SH, "Order Enterer's Location");
    public static final DicomTag OrderCallbackPhoneNumber = defineTag(64, 8208, ValueRepresentations.SH, "Order Callback Phone Number");
    public static final DicomTag PlacerOrderNumberImagingServiceRequest = defineTag(64, 8214, ValueRepresentations.LO, "Placer Order Number / Imaging Service Request");
    public static final DicomTag FillerOrderNumberImagingServiceRequest = defineTag(64, 8215, ValueRepresentations.LO, "Filler Order Number / Imaging Service Request");
    /**
     * Element 9216 is 0x2400, and 12289 on the next entry is 0x3001.
     */
    public static final DicomTag ImagingServiceRequestComments = defineTag(64, 9216, ValueRepresentations.LT, "Imaging Service Request Comments");
    public static final DicomTag ConfidentialityConstraintOnPatientDataDescription = defineTag(64, 12289, ValueRepresentations.LO, "Confidentiality Constraint on Patient Data Description");
    /**
     * Element 33538 is 0x8302. Values above 32767 like this one fit the int parameters of
     * defineTag without turning negative, which a short parameter would not allow.
     */
    public static final DicomTag EntranceDoseInMGy = defineTag(64, 33538, ValueRepresentations.DS, "Entrance Dose in mGy");
    /**
     * Element 40976 is 0xA010; the entries from here climb through the 0xA0nn to 0xA7nn range up
     * to WaveformAnnotationSequence at 45088 (0xB020).
     */
    public static final DicomTag RelationshipType = defineTag(64, 40976, ValueRepresentations.CS, "Relationship Type");
    public static final DicomTag VerifyingOrganization = defineTag(64, 40999, ValueRepresentations.LO, "Verifying Organization");
    /**
     * The verification and observation date-times at 41008 and 41010 are 0xA030 and 0xA032.
     */
    public static final DicomTag VerificationDateTime = defineTag(64, 41008, ValueRepresentations.DT, "Verification Date Time");
    public static final DicomTag ObservationDateTime = defineTag(64, 41010, ValueRepresentations.DT, "Observation Date Time");
    public static final DicomTag ValueType = defineTag(64, 41024, ValueRepresentations.CS, "Value Type");
    public static final DicomTag ConceptNameCodeSequence = defineTag(64, 41027, ValueRepresentations.SQ, "Concept Name Code Sequence");
    public static final DicomTag ContinuityOfContent = defineTag(64, 41040, ValueRepresentations.CS, "Continuity Of Content");
    public static final DicomTag VerifyingObserverSequence = defineTag(64, 41075, ValueRepresentations.SQ, "Verifying Observer Sequence");
    public static final DicomTag VerifyingObserverName = defineTag(64, 41077, ValueRepresentations.PN, "Verifying Observer Name");
    public static final DicomTag VerifyingObserverIdentificationCodeSequence = defineTag(64, 41096, ValueRepresentations.SQ, "Verifying Observer Identification Code Sequence");
    public static final DicomTag ReferencedWaveformChannels = defineTag(64, 41136, ValueRepresentations.US, "Referenced Waveform Channels");
    /**
     * DateTime, Date, Time, PersonName and Uid occupy consecutive elements 41248 to 41252 (0xA120
     * to 0xA124), each with its own value representation.
     */
    public static final DicomTag DateTime = defineTag(64, 41248, ValueRepresentations.DT, "DateTime");
    public static final DicomTag Date = defineTag(64, 41249, ValueRepresentations.DA, "Date");
    public static final DicomTag Time = defineTag(64, 41250, ValueRepresentations.TM, "Time");
    public static final DicomTag PersonName = defineTag(64, 41251, ValueRepresentations.PN, "Person Name");
    public static final DicomTag Uid = defineTag(64, 41252, ValueRepresentations.UI, "Uid");
    /**
     * The temporal range entries run from 41264 (0xA130) to ReferencedDateTime at 41274 (0xA13A).
     */
    public static final DicomTag TemporalRangeType = defineTag(64, 41264, ValueRepresentations.CS, "Temporal Range Type");
    public static final DicomTag ReferencedSamplePositions = defineTag(64, 41266, ValueRepresentations.UL, "Referenced Sample Positions");
    public static final DicomTag ReferencedFrameNumbers = defineTag(64, 41270, ValueRepresentations.US, "Referenced Frame Numbers");
    public static final DicomTag ReferencedTimeOffsets = defineTag(64, 41272, ValueRepresentations.DS, "Referenced Time Offsets");
    public static final DicomTag ReferencedDateTime = defineTag(64, 41274, ValueRepresentations.DT, "Referenced DateTime");
    /**
     * Element 41312 is 0xA160; ConceptCodeSequence follows at 41320 (0xA168).
     */
    public static final DicomTag TextValue = defineTag(64, 41312, ValueRepresentations.UT, "Text Value");
    public static final DicomTag ConceptCodeSequence = defineTag(64, 41320, ValueRepresentations.SQ, "Concept Code Sequence");
    public static final DicomTag AnnotationGroupNumber = defineTag(64, 41344, ValueRepresentations.US, "Annotation Group Number");
    public static final DicomTag ModifierCodeSequence = defineTag(64, 41365, ValueRepresentations.SQ, "Modifier Code Sequence");
    /**
     * MeasuredValueSequence is at 41728 (0xA300) and NumericValue at 41738 (0xA30A).
     */
    public static final DicomTag MeasuredValueSequence = defineTag(64, 41728, ValueRepresentations.SQ, "Measured Value Sequence");
    public static final DicomTag NumericValue = defineTag(64, 41738, ValueRepresentations.DS, "Numeric Value");
    /**
     * The evidence sequences occupy 41824 to 41861 (0xA360 to 0xA385).
     */
    public static final DicomTag PredecessorDocumentsSequence = defineTag(64, 41824, ValueRepresentations.SQ, "Predecessor Documents Sequence");
    public static final DicomTag ReferencedRequestSequence = defineTag(64, 41840, ValueRepresentations.SQ, "Referenced Request Sequence");
    public static final DicomTag PerformedProcedureCodeSequence = defineTag(64, 41842, ValueRepresentations.SQ, "Performed Procedure Code Sequence");
    public static final DicomTag CurrentRequestedProcedureEvidenceSequence = defineTag(64, 41845, ValueRepresentations.SQ, "Current Requested Procedure Evidence Sequence");
    public static final DicomTag PertinentOtherEvidenceSequence = defineTag(64, 41861, ValueRepresentations.SQ, "Pertinent Other Evidence Sequence");
    /**
     * The completion and verification flags sit at 42129 to 42131 (0xA491 to 0xA493).
     */
    public static final DicomTag CompletionFlag = defineTag(64, 42129, ValueRepresentations.CS, "Completion Flag");
    public static final DicomTag CompletionFlagDescription = defineTag(64, 42130, ValueRepresentations.LO, "Completion Flag Description");
    public static final DicomTag VerificationFlag = defineTag(64, 42131, ValueRepresentations.CS, "Verification Flag");
    /**
     * The template and identical-document sequences at 42244 and 42277 are 0xA504 and 0xA525;
     * ContentSequence at 42800 is 0xA730.
     */
    public static final DicomTag ContentTemplateSequence = defineTag(64, 42244, ValueRepresentations.SQ, "Content Template Sequence");
    public static final DicomTag IdenticalDocumentsSequence = defineTag(64, 42277, ValueRepresentations.SQ, "Identical Documents Sequence");
    public static final DicomTag ContentSequence = defineTag(64, 42800, ValueRepresentations.SQ, "Content Sequence");
    public static final DicomTag WaveformAnnotationSequence = defineTag(64, 45088, ValueRepresentations.SQ, "Waveform Annotation Sequence");
    /**
     * Element 56064 is 0xDB00; the template entries run to 56077 (0xDB0D), and
     * ReferencedContentItemIdentifier at 56179 (0xDB73) closes group 64.
     */
    public static final DicomTag TemplateIdentifier = defineTag(64, 56064, ValueRepresentations.CS, "Template Identifier");
    public static final DicomTag TemplateVersion = defineTag(64, 56070, ValueRepresentations.DT, "Template Version");
    public static final DicomTag TemplateLocalVersion = defineTag(64, 56071, ValueRepresentations.DT, "Template Local Version");
    public static final DicomTag TemplateExtensionFlag = defineTag(64, 56075, ValueRepresentations.CS, "Template Extension Flag");
    public static final DicomTag TemplateExtensionOrganizationUid = defineTag(64, 56076, ValueRepresentations.UI, "Template Extension Organization Uid");
    public static final DicomTag TemplateExtensionCreatorUid = defineTag(64, 56077, ValueRepresentations.UI, "Template Extension Creator Uid");
    public static final DicomTag ReferencedContentItemIdentifier = defineTag(64, 56179, ValueRepresentations.UL, "Referenced Content Item Identifier");
    /**
     * Group 84 is 0x0054 and element 17 is 0x0011, so this is (0054,0011); the energy-window and
     * radiopharmaceutical entries follow through element 24 (0x0018).
     */
    public static final DicomTag NumberOfEnergyWindows = defineTag(84, 17, ValueRepresentations.US, "Number of Energy Windows");
    public static final DicomTag EnergyWindowInformationSequence = defineTag(84, 18, ValueRepresentations.SQ, "Energy Window Information Sequence");
    public static final DicomTag EnergyWindowRangeSequence = defineTag(84, 19, ValueRepresentations.SQ, "Energy Window Range Sequence");
    public static final DicomTag EnergyWindowLowerLimit = defineTag(84, 20, ValueRepresentations.DS, "Energy Window Lower Limit");
    public static final DicomTag EnergyWindowUpperLimit = defineTag(84, 21, ValueRepresentations.DS, "Energy Window Upper Limit");
    public static final DicomTag RadiopharmaceuticalInformationSequence = defineTag(84, 22, ValueRepresentations.SQ, "Radiopharmaceutical Information Sequence");
    public static final DicomTag ResidualSyringeCounts = defineTag(84, 23, ValueRepresentations.IS, "Residual Syringe Counts");
    public static final DicomTag EnergyWindowName = defineTag(84, 24, ValueRepresentations.SH, "Energy Window Name");
    /**
     * Vector, count and information-sequence entries come in runs of consecutive elements:
     * detector at 32 to 34 (0x0020 to 0x0022), phase at 48 to 50, rotation at 80 to 82, R-R
     * interval at 96 to 98 and time slot at 112 to 114.
     */
    public static final DicomTag DetectorVector = defineTag(84, 32, ValueRepresentations.US, "Detector Vector");
    public static final DicomTag NumberOfDetectors = defineTag(84, 33, ValueRepresentations.US, "Number of Detectors");
    public static final DicomTag DetectorInformationSequence = defineTag(84, 34, ValueRepresentations.SQ, "Detector Information Sequence");
    public static final DicomTag PhaseVector = defineTag(84, 48, ValueRepresentations.US, "Phase Vector");
    public static final DicomTag NumberOfPhases = defineTag(84, 49, ValueRepresentations.US, "Number of Phases");
    public static final DicomTag PhaseInformationSequence = defineTag(84, 50, ValueRepresentations.SQ, "Phase Information Sequence");
    public static final DicomTag NumberOfFramesInPhase = defineTag(84, 51, ValueRepresentations.US, "Number of Frames in Phase");
    public static final DicomTag PhaseDelay = defineTag(84, 54, ValueRepresentations.IS, "Phase Delay");
    public static final DicomTag PauseBetweenFrames = defineTag(84, 56, ValueRepresentations.IS, "Pause Between Frames");
    public static final DicomTag PhaseDescription = defineTag(84, 57, ValueRepresentations.CS, "Phase Description");
    public static final DicomTag RotationVector = defineTag(84, 80, ValueRepresentations.US, "Rotation Vector");
    public static final DicomTag NumberOfRotations = defineTag(84, 81, ValueRepresentations.US, "Number of Rotations");
    public static final DicomTag RotationInformationSequence = defineTag(84, 82, ValueRepresentations.SQ, "Rotation Information Sequence");
    public static final DicomTag NumberOfFramesInRotation = defineTag(84, 83, ValueRepresentations.US, "Number of Frames in Rotation");
    public static final DicomTag RRIntervalVector = defineTag(84, 96, ValueRepresentations.US, "R-R Interval Vector");
    public static final DicomTag NumberOfRRIntervals = defineTag(84, 97, ValueRepresentations.US, "Number of R-R Intervals");
    public static final DicomTag GatedInformationSequence = defineTag(84, 98, ValueRepresentations.SQ, "Gated Information Sequence");
    public static final DicomTag DataInformationSequence = defineTag(84, 99, ValueRepresentations.SQ, "Data Information Sequence");
    public static final DicomTag TimeSlotVector = defineTag(84, 112, ValueRepresentations.US, "Time Slot Vector");
    public static final DicomTag NumberOfTimeSlots = defineTag(84, 113, ValueRepresentations.US, "Number of Time Slots");
    public static final DicomTag TimeSlotInformationSequence = defineTag(84, 114, ValueRepresentations.SQ, "Time Slot Information Sequence");
    public static final DicomTag TimeSlotTime = defineTag(84, 115, ValueRepresentations.DS, "time Slot Time");
    /**
     * The slice, angular-view and time-slice entries sit at 128, 129, 144, 256 and 257 (0x0080,
     * 0x0081, 0x0090, 0x0100, 0x0101).
     */
    public static final DicomTag SliceVector = defineTag(84, 128, ValueRepresentations.US, "Slice Vector");
    public static final DicomTag NumberOfSlices = defineTag(84, 129, ValueRepresentations.US, "Number of Slices");
    public static final DicomTag AngularViewVector = defineTag(84, 144, ValueRepresentations.US, "Angular View Vector");
    public static final DicomTag TimeSliceVector = defineTag(84, 256, ValueRepresentations.US, "Time Slice Vector");
    public static final DicomTag NumberOfTimeSlices = defineTag(84, 257, ValueRepresentations.US, "Number of Time Slices");
    /**
     * StartAngle at 512 (0x0200) through NumberOfTriggersInPhase at 529 (0x0211) are followed by
     * the view sequences at 544 and 546 (0x0220, 0x0222).
     */
    public static final DicomTag StartAngle = defineTag(84, 512, ValueRepresentations.DS, "Start Angle");
    public static final DicomTag TypeOfDetectorMotion = defineTag(84, 514, ValueRepresentations.CS, "Type of Detector Motion");
    public static final DicomTag TriggerVector = defineTag(84, 528, ValueRepresentations.IS, "trigger Vector");
    public static final DicomTag NumberOfTriggersInPhase = defineTag(84, 529, ValueRepresentations.US, "Number of Triggers in Phase");
    public static final DicomTag ViewCodeSequence = defineTag(84, 544, ValueRepresentations.SQ, "View Code Sequence");
    public static final DicomTag ViewModifierCodeSequence = defineTag(84, 546, ValueRepresentations.SQ, "View Modifier Code Sequence");
    /**
     * The radionuclide and calibration sequences step by 2 from 768 to 774 (0x0300 to 0x0306), and
     * EnergyWindowNumber follows at 776 (0x0308).
     */
    public static final DicomTag RadionuclideCodeSequence = defineTag(84, 768, ValueRepresentations.SQ, "Radionuclide Code Sequence");
    public static final DicomTag AdministrationRouteCodeSequence = defineTag(84, 770, ValueRepresentations.SQ, "Administration Route Code Sequence");
    public static final DicomTag RadiopharmaceuticalCodeSequence = defineTag(84, 772, ValueRepresentations.SQ, "Radiopharmaceutical Code Sequence");
    public static final DicomTag CalibrationDataSequence = defineTag(84, 774, ValueRepresentations.SQ, "Calibration Data Sequence");
    public static final DicomTag EnergyWindowNumber = defineTag(84, 776, ValueRepresentations.US, "Energy Window Number");
    /**
     * ImageId is at 1024 (0x0400) and the orientation sequences at 1040, 1042 and 1044 (0x0410,
     * 0x0412, 0x0414).
     */
    public static final DicomTag ImageId = defineTag(84, 1024, ValueRepresentations.SH, "Image Id");
    public static final DicomTag PatientOrientationCodeSequence = defineTag(84, 1040, ValueRepresentations.SQ, "Patient Orientation Code Sequence");
    public static final DicomTag PatientOrientationModifierCodeSequence = defineTag(84, 1042, ValueRepresentations.SQ, "Patient Orientation Modifier Code Sequence");
    public static final DicomTag PatientGantryRelationshipCodeSequence = defineTag(84, 1044, ValueRepresentations.SQ, "Patient Gantry Relationship Code Sequence");
    public static final DicomTag SliceProgressionDirection = defineTag(84, 1280, ValueRepresentations.CS, "Slice Progression Direction");
    /**
     * Element 4096 is 0x1000; the series-type and correction entries run through 4357 (0x1105).
     */
    public static final DicomTag SeriesType = defineTag(84, 4096, ValueRepresentations.CS, "Series Type");
    public static final DicomTag Units = defineTag(84, 4097, ValueRepresentations.CS, "Units");
    public static final DicomTag CountsSource = defineTag(84, 4098, ValueRepresentations.CS, "Counts Source");
    public static final DicomTag ReprojectionMethod = defineTag(84, 4100, ValueRepresentations.CS, "Reprojection Method");
    public static final DicomTag RandomsCorrectionMethod = defineTag(84, 4352, ValueRepresentations.CS, "Randoms Correction Method");
    public static final DicomTag AttenuationCorrectionMethod = defineTag(84, 4353, ValueRepresentations.LO, "Attenuation Correction Method");
    public static final DicomTag DecayCorrection = defineTag(84, 4354, ValueRepresentations.CS, "Decay Correction");
    public static final DicomTag ReconstructionMethod = defineTag(84, 4355, ValueRepresentations.LO, "Reconstruction Method");
    public static final DicomTag DetectorLinesOfResponseUsed = defineTag(84, 4356, ValueRepresentations.LO, "Detector Lines of Response Used");
    public static final DicomTag ScatterCorrectionMethod = defineTag(84, 4357, ValueRepresentations.LO, "Scatter Correction Method");
    /**
     * The acceptance, mash and detector size entries at 4608 to 4611 are 0x1200 to 0x1203.
     */
    public static final DicomTag AxialAcceptance = defineTag(84, 4608, ValueRepresentations.DS, "Axial Acceptance");
    public static final DicomTag AxialMash = defineTag(84, 4609, ValueRepresentations.IS, "Axial Mash");
    public static final DicomTag TransverseMash = defineTag(84, 4610, ValueRepresentations.IS, "transverse Mash");
    public static final DicomTag DetectorElementSize = defineTag(84, 4611, ValueRepresentations.DS, "Detector Element Size");
    public static final DicomTag CoincidenceWindowWidth = defineTag(84, 4624, ValueRepresentations.DS, "Coincidence Window Width");
    public static final DicomTag SecondaryCountsType = defineTag(84, 4640, ValueRepresentations.CS, "Secondary Counts Type");
    /**
     * FrameReferenceTime at 4864 (0x1300) is followed by counts at 0x1310 and 0x1311, factors at
     * 0x1320 to 0x1324, ImageIndex at 0x1330 and the counts flags at 0x1400 and 0x1401, the last
     * group 84 entries.
     */
    public static final DicomTag FrameReferenceTime = defineTag(84, 4864, ValueRepresentations.DS, "Frame Reference Time");
    public static final DicomTag PrimaryPromptsCountsAccumulated = defineTag(84, 4880, ValueRepresentations.IS, "Primary (Prompts) Counts Accumulated");
    public static final DicomTag SecondaryCountsAccumulated = defineTag(84, 4881, ValueRepresentations.IS, "Secondary Counts Accumulated");
    public static final DicomTag SliceSensitivityFactor = defineTag(84, 4896, ValueRepresentations.DS, "Slice Sensitivity Factor");
    public static final DicomTag DecayFactor = defineTag(84, 4897, ValueRepresentations.DS, "Decay Factor");
    public static final DicomTag DoseCalibrationFactor = defineTag(84, 4898, ValueRepresentations.DS, "Dose Calibration Factor");
    public static final DicomTag ScatterFractionFactor = defineTag(84, 4899, ValueRepresentations.DS, "Scatter Fraction Factor");
    public static final DicomTag DeadTimeFactor = defineTag(84, 4900, ValueRepresentations.DS, "Dead Time Factor");
    public static final DicomTag ImageIndex = defineTag(84, 4912, ValueRepresentations.US, "Image Index");
    public static final DicomTag CountsIncluded = defineTag(84, 5120, ValueRepresentations.CS, "Counts Included");
    public static final DicomTag DeadTimeCorrectionFlag = defineTag(84, 5121, ValueRepresentations.CS, "Dead Time Correction Flag");
    /**
     * Group 8240 is 0x2030, so this is (2030,0010); TextString follows at (2030,0020).
     */
    public static final DicomTag AnnotationPosition = defineTag(8240, 16, ValueRepresentations.US, "Annotation Position");
    public static final DicomTag TextString = defineTag(8240, 32, ValueRepresentations.LO, "Text String");
    /**
     * Group 8272 is 0x2050; the presentation LUT entries are at elements 16, 32 and 1280 (0x0010,
     * 0x0020, 0x0500).
     */
    public static final DicomTag PresentationLutSequence = defineTag(8272, 16, ValueRepresentations.SQ, "Presentation Lut Sequence");
    public static final DicomTag PresentationLutShape = defineTag(8272, 32, ValueRepresentations.CS, "Presentation Lut Shape");
    public static final DicomTag ReferencedPresentationLutSequence = defineTag(8272, 1280, ValueRepresentations.SQ, "Referenced Presentation Lut Sequence");
    /**
     * Group 12290 is 0x3002, so this is (3002,0002); the group continues to FluenceDataScale at 66
     * (0x0042).
     */
    public static final DicomTag RtImageLabel = defineTag(12290, 2, ValueRepresentations.SH, "Rt Image Label");
    public static final DicomTag RtImageName = defineTag(12290, 3, ValueRepresentations.LO, "Rt Image Name");
    public static final DicomTag RtImageDescription = defineTag(12290, 4, ValueRepresentations.ST, "Rt Image Description");
    public static final DicomTag ReportedValuesOrigin = defineTag(12290, 10, ValueRepresentations.CS, "Reported Values Origin");
    public static final DicomTag RtImagePlane = defineTag(12290, 12, ValueRepresentations.CS, "Rt Image Plane");
    public static final DicomTag XRayImageReceptorTranslation = defineTag(12290, 13, ValueRepresentations.DS, "X-Ray Image Receptor Translation");
    public static final DicomTag XRayImageReceptorAngle = defineTag(12290, 14, ValueRepresentations.DS, "X-Ray Image Receptor Angle");
    public static final DicomTag RtImageOrientation = defineTag(12290, 16, ValueRepresentations.DS, "Rt Image Orientation");
    public static final DicomTag ImagePlanePixelSpacing = defineTag(12290, 17, ValueRepresentations.DS, "Image Plane Pixel Spacing");
    public static final DicomTag RtImagePosition = defineTag(12290, 18, ValueRepresentations.DS, "Rt Image Position");
    public static final DicomTag RadiationMachineName = defineTag(12290, 32, ValueRepresentations.SH, "Radiation Machine Name");
    public static final DicomTag RadiationMachineSad = defineTag(12290, 34, ValueRepresentations.DS, "Radiation Machine Sad");
    public static final DicomTag RadiationMachineSsd = defineTag(12290, 36, ValueRepresentations.DS, "Radiation Machine Ssd");
    public static final DicomTag RtImageSid = defineTag(12290, 38, ValueRepresentations.DS, "Rt Image SId");
    public static final DicomTag SourceToReferenceObjectDistance = defineTag(12290, 40, ValueRepresentations.DS, "Source to Reference Object Distance");
    public static final DicomTag FractionNumber = defineTag(12290, 41, ValueRepresentations.IS, "Fraction Number");
    public static final DicomTag ExposureSequence = defineTag(12290, 48, ValueRepresentations.SQ, "Exposure Sequence");
    public static final DicomTag MetersetExposure = defineTag(12290, 50, ValueRepresentations.DS, "Meterset Exposure");
    public static final DicomTag DiaphragmPosition = defineTag(12290, 52, ValueRepresentations.DS, "Diaphragm Position");
    public static final DicomTag FluenceMapSequence = defineTag(12290, 64, ValueRepresentations.SQ, "Fluence Map Sequence");
    public static final DicomTag FluenceDataSource = defineTag(12290, 65, ValueRepresentations.CS, "Fluence Data Source");
    public static final DicomTag FluenceDataScale = defineTag(12290, 66, ValueRepresentations.DS, "Fluence Data Scale");
    /**
     * Group 12292 is 0x3004; its entries run from element 1 to DvhMeanDose at 116 (0x0074).
     */
    public static final DicomTag DvhType = defineTag(12292, 1, ValueRepresentations.CS, "Dvh Type");
    public static final DicomTag DoseUnits = defineTag(12292, 2, ValueRepresentations.CS, "Dose Units");
    public static final DicomTag DoseType = defineTag(12292, 4, ValueRepresentations.CS, "Dose Type");
    public static final DicomTag DoseComment = defineTag(12292, 6, ValueRepresentations.LO, "Dose Comment");
    public static final DicomTag NormalizationPoint = defineTag(12292, 8, ValueRepresentations.DS, "Normalization Point");
    public static final DicomTag DoseSummationType = defineTag(12292, 10, ValueRepresentations.CS, "Dose Summation Type");
    public static final DicomTag GridFrameOffsetVector = defineTag(12292, 12, ValueRepresentations.DS, "Grid Frame Offset Vector");
    public static final DicomTag DoseGridScaling = defineTag(12292, 14, ValueRepresentations.DS, "Dose Grid Scaling");
    public static final DicomTag RtDoseRoiSequence = defineTag(12292, 16, ValueRepresentations.SQ, "Rt Dose ROI Sequence");
    public static final DicomTag DoseValue = defineTag(12292, 18, ValueRepresentations.DS, "Dose Value");
    public static final DicomTag TissueHeterogeneityCorrection = defineTag(12292, 20, ValueRepresentations.CS, "Tissue Heterogeneity Correction");
    public static final DicomTag DvhNormalizationPoint = defineTag(12292, 64, ValueRepresentations.DS, "Dvh Normalization Point");
    public static final DicomTag DvhNormalizationDoseValue = defineTag(12292, 66, ValueRepresentations.DS, "Dvh Normalization Dose Value");
    /**
     * The DVH sequence and data entries step by 2 from 80 to 88 (0x0050 to 0x0058), the referenced
     * ROI entries sit at 96 and 98, and the minimum, maximum and mean doses at 112, 114 and 116
     * (0x0070, 0x0072, 0x0074).
     */
    public static final DicomTag DvhSequence = defineTag(12292, 80, ValueRepresentations.SQ, "Dvh Sequence");
    public static final DicomTag DvhDoseScaling = defineTag(12292, 82, ValueRepresentations.DS, "Dvh Dose Scaling");
    public static final DicomTag DvhVolumeUnits = defineTag(12292, 84, ValueRepresentations.CS, "Dvh Volume Units");
    public static final DicomTag DvhNumberOfBins = defineTag(12292, 86, ValueRepresentations.IS, "Dvh Number of Bins");
    public static final DicomTag DvhData = defineTag(12292, 88, ValueRepresentations.DS, "Dvh Data");
    public static final DicomTag DvhReferencedRoiSequence = defineTag(12292, 96, ValueRepresentations.SQ, "Dvh Referenced ROI Sequence");
    public static final DicomTag DvhRoiContributionType = defineTag(12292, 98, ValueRepresentations.CS, "Dvh ROI Contribution Type");
    public static final DicomTag DvhMinimumDose = defineTag(12292, 112, ValueRepresentations.DS, "Dvh Minimum Dose");
    public static final DicomTag DvhMaximumDose = defineTag(12292, 114, ValueRepresentations.DS, "Dvh Maximum Dose");
    public static final DicomTag DvhMeanDose = defineTag(12292, 116, ValueRepresentations.DS, "Dvh Mean Dose");
    /**
     * Group 12298 is 0x300A and element 179 is 0x00B3; the angle and table-top entries after it
     * are at 286 to 298 (0x011E to 0x012A).
     */
    public static final DicomTag PrimaryDosimeterUnit = defineTag(12298, 179, ValueRepresentations.CS, "Primary Dosimeter Unit");
    public static final DicomTag NumberOfBlocks = defineTag(12298, 240, ValueRepresentations.IS, "Number of Blocks");
    public static final DicomTag GantryAngle = defineTag(12298, 286, ValueRepresentations.DS, "Gantry Angle");
    public static final DicomTag BeamLimitingDeviceAngle = defineTag(12298, 288, ValueRepresentations.DS, "Beam Limiting Device Angle");
    public static final DicomTag PatientSupportAngle = defineTag(12298, 290, ValueRepresentations.DS, "Patient Support Angle");
    public static final DicomTag TableTopVerticalPosition = defineTag(12298, 296, ValueRepresentations.DS, "table Top Vertical Position");
    public static final DicomTag TableTopLongitudinalPosition = defineTag(12298, 297, ValueRepresentations.DS, "table Top Longitudinal Position");
    public static final DicomTag TableTopLateralPosition = defineTag(12298, 298, ValueRepresentations.DS, "table Top Lateral Position");
    /**
     * Group 12300 is 0x300C; elements 6, 8 and 34 are 0x0006, 0x0008 and 0x0022.
     */
    public static final DicomTag ReferencedBeamNumber = defineTag(12300, 6, ValueRepresentations.IS, "Referenced Beam Number");
    public static final DicomTag StartCumulativeMetersetWeight = defineTag(12300, 8, ValueRepresentations.DS, "Start Cumulative Meterset Weight");
    public static final DicomTag ReferencedFractionGroupNumber = defineTag(12300, 34, ValueRepresentations.IS, "Referenced Fraction Group Number");
    /**
     * Group 32736 is 0x7FE0 and element 16 is 0x0010, so this is (7FE0,0010).
     */
    public static final DicomTag PixelData = defineTag(32736, 16, ValueRepresentations.OW, "Pixel Data");
    /**
     * Group 65534 is 0xFFFE and element 57344 is 0xE000. These three delimiter entries pass null
     * as the value representation, and defineTag hands that null straight to the DicomTag
     * constructor, so each of these tags is built without one.
     */
    public static final DicomTag Item = defineTag(65534, 57344, null, "Item");
    /**
     * Element 57357 is 0xE00D, in the same 0xFFFE group as Item.
     */
    public static final DicomTag ItemDelimitationItem = defineTag(65534, 57357, null, "Item Delimitation Item");
    /**
     * Element 57565 is 0xE0DD; as the last field, its defineTag call is the final registry write
     * of class initialization.
     */
    public static final DicomTag SequenceDelimitationItem = defineTag(65534, 57565, null, "Sequence Delimitation Item");

    
    /**
     * Looks up a tag by the same int that getTag() produced when the tag was registered, returning
     * the registered DicomTag or null when no entry has that key. Being a static method of this
     * class, calling it runs class initialization first if needed, so every field initializer has
     * already added its tag before the lookup. It never writes to the registry, so an unknown
     * value does not create an entry.
     */
    public static DicomTag findTag(int tag)
    {
        // The one-element array acts as an out-parameter for tryGetValue, which reports through
        // its boolean result whether it found a value for the key.
        DicomTag[] r = new DicomTag[] { null };
        // When tryGetValue returns false, null is returned directly instead of r[0], so callers
        // must check for null. For a registered key, such as the one from
        // TransferSyntaxUid.getTag(), the entry stored by defineTag comes back.
        return TagRegistryHolder.registry.tryGetValue(tag, r) ? r[0] : null;
    }


    /**
     * Creates one tag and registers it under its own int key, returning it so each field
     * initializer can assign it in a single expression. It is private and called only from the
     * field initializers above, so every registry write happens during class initialization. The
     * int parameters accept group and element values up to 65535, such as 65534 and 57565 at the
     * end of the table, without sign problems.
     */
    private static DicomTag defineTag(int group, int element, ValueRepresentation vr, String name)
    {
        // The key is taken from the constructed tag instead of being computed here, so both the
        // registry and findTag rely on getTag() for how group and element are combined.
        final DicomTag tag = new DicomTag(group, element, vr, name);

        // Registration happens before the return, so a constant is already in the registry by the
        // time its field is assigned. A repeated key would go straight to Dictionary2.add, whose
        // handling of duplicates then decides the outcome; each new declaration therefore needs a
        // group and element pair that no existing entry uses.
        TagRegistryHolder.registry.add(tag.getTag(), tag);

        // Returns the tag that was just handed to add, so the field holds the object that was
        // registered.
        return tag;
    }

    // Holds the tag registry so that it is created before the tag fields above register themselves.
    private static final class TagRegistryHolder
    {
        /**
         * Java initializes this nested class on the first access to registry, which is the first
         * defineTag call, made by the FileMetaInformationGroupLength initializer. Were this field
         * instead a static of DicomTags declared after the tag fields, it would still be null
         * during those calls and defineTag would throw NullPointerException. The holder is
         * private, so only DicomTags reaches the registry.
         */
        public static final Dictionary2<DicomTag> registry = new Dictionary2<DicomTag>();
    }

}
