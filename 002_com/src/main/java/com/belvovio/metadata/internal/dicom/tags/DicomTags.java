package com.belvovio.metadata.internal.dicom.tags;

import com.belvovio.metadata.internal.imaging.library.shared.internal.collections.IndexedNameMap;

/**
 * Contains all the official DICOM tags in Data Set.
 */
public final class DicomTags {

    /**
     * (0002,0000) Group Length Group length of the File Meta Information
     */
    public static final DicomTag fileMetaInformationGroupLength = createTag(0x0002, 0x0000, DicomVr.UL, "File Meta Information Group Length");

    /**
     * (0002,0001) Meta Element Version Version of the File Meta Information
     */
    public static final DicomTag fileMetaInformationVersion = createTag(0x0002, 0x0001, DicomVr.OB, "File Meta Information Version");

    /**
     * (0002,0002) Media Storage SOP Class UID SOP Class UID of the original Data Set
     */
    public static final DicomTag mediaStorageSopClassUid = createTag(0x0002, 0x0002, DicomVr.UI, "Media Storage Sop Class Uid");

    /**
     * (0002,0003) Media Storage SOP Instance UID SOP Instance UID of the original Data Set
     */
    public static final DicomTag mediaStorageSopInstanceUid = createTag(0x0002, 0x0003, DicomVr.UI, "Media Storage Sop Instance Uid");

    /**
     * (0002,0010) Transfer Syntax UID Transfer Syntax for the Data Sets following the File Meta Information
     */
    public static final DicomTag transferSyntaxUid = createTag(0x0002, 0x0010, DicomVr.UI, "Transfer Syntax UID");

    /**
     * (0002,0012) Implementation Class UID Implementation Identifier under which the Data Set following the File Meta Information was written
     */
    public static final DicomTag implementationClassUid = createTag(0x0002, 0x0012, DicomVr.UI, "Implementation Class UID");

    /**
     * (0002,0013) Implementation Version Name Implementation Identifier under which the Data Set following the File Meta Information was written
     */
    public static final DicomTag implementationVersionName = createTag(0x0002, 0x0013, DicomVr.SH, "Implementation Version Name");

    /**
     * (0002,0016) Source Application Entity Title Source Application Entity Title used by the Application Entity that wrote the DICOM File Meta Information
     */
    public static final DicomTag sourceApplicationEntityTitle = createTag(0x0002, 0x0016, DicomVr.AE, "Source Application Entity Title");

    /**
     * (0008,0016) SOP Class UID Uniquely identifies the SOP Class associated with the Data Set.
     */
    public static final DicomTag sopClassUid = createTag(0x0008, 0x0016, DicomVr.UI, "SOP Class UID.");

    /**
     * (0008,0005) Specific Character Set Character Set that will be used in the Data Set.
     */
    public static final DicomTag specificCharacterSet = createTag(0x0008, 0x0005, DicomVr.CS, "Specific Character Set");

    /**
     * (0008,0008) Image Type Multi-valued value which identifies the nature of the
     * image, along with flags indicating specialization and processing of the image.
     */
    public static final DicomTag imageType = createTag(0x0008, 0x0008, DicomVr.CS, "Image Type");

    /**
     * (0008,0010) Recognition Code Sender-defined code identifying results.
     */
    public static final DicomTag recognitionCode = createTag(0x0008, 0x0010, DicomVr.CS, "Recognition Code");

    /**
     * (0008,0012) Instance Creation Date Date on which the SOP Instance was created.
     */
    public static final DicomTag instanceCreationDate = createTag(0x0008, 0x0012, DicomVr.DA, "Instance Creation Date");

    /**
     * (0008,0013) Instance Creation Time Time the image or other SOP Instance was
     * created.
     */
    public static final DicomTag instanceCreationTime = createTag(0x0008, 0x0013, DicomVr.TM, "Instance Creation Time");

    /**
     * (0008,0014) Instance Creator UID Uniquely identifies the device that created the SOP Instance.
     */
    public static final DicomTag instanceCreatorUid = createTag(0x0008, 0x0014, DicomVr.UI, "Instance Creator Uid");

    /**
     * (0008,0018) SOP Instance UID Uniquely identifies the SOP Instance
     */
    public static final DicomTag sopInstanceUid = createTag(0x0008, 0x0018, DicomVr.UI, "Sop Instance Uid");

    /**
     * (0008,0020) Study Date Date the Study started.
     */
    public static final DicomTag studyDate = createTag(0x0008, 0x0020, DicomVr.DA, "Study Date");

    /**
     * (0008,0021) Series Date Date the Series started.
     */
    public static final DicomTag seriesDate = createTag(0x0008, 0x0021, DicomVr.DA, "Series Date");

    /**
     * (0008,0022) Acquisition Date Date the Acquisition of data that resulted in this image started
     */
    public static final DicomTag acquisitionDate = createTag(0x0008, 0x0022, DicomVr.DA, "Acquisition Date");

    /**
     * (0008,0023) Content Date The date the image pixel data creation started.
     */
    public static final DicomTag contentDate = createTag(0x0008, 0x0023, DicomVr.DA, "Content Date");

    /**
     * (0008,0024) Overlay Date The date the overlay data within the file were created.
     */
    public static final DicomTag overlayDate = createTag(0x0008, 0x0024, DicomVr.DA, "Overlay Date");

    /**
     * (0008,0025) Curve Date The date the curve data within the file were created.
     */
    public static final DicomTag curveDate = createTag(0x0008, 0x0025, DicomVr.DA, "Curve Date");

    /**
     * (0008,0030) Study Time Time the Study started.
     */
    public static final DicomTag studyTime = createTag(0x0008, 0x0030, DicomVr.TM, "Study Time");

    /**
     * (0008,0031) Series Time Time the Series started.
     */
    public static final DicomTag seriesTime = createTag(0x0008, 0x0031, DicomVr.TM, "Series Time");

    /**
     * (0008,0032) Acquisition Time Time the Acquisition of data that resulted in this image started
     */
    public static final DicomTag acquisitionTime = createTag(0x0008, 0x0032, DicomVr.TM, "Acquisition Time");

    /**
     * (0008,0033) Content Time The time the image pixel data creation started.
     */
    public static final DicomTag contentTime = createTag(0x0008, 0x0033, DicomVr.TM, "Content Time");

    /**
     * (0008,0034) Overlay Time The time the overlay data within the file were created.
     */
    public static final DicomTag overlayTime = createTag(0x0008, 0x0034, DicomVr.TM, "Overlay Time");

    /**
     * (0008,0035) Curve Time The time the curve data within the file were created.
     */
    public static final DicomTag curveTime = createTag(0x0008, 0x0035, DicomVr.TM, "Curve Time");

    /**
     * (0008,0040) Data Set Type
     */
    public static final DicomTag dataSetType = createTag(0x0008, 0x0040, DicomVr.US, "Data Set Type");

    /**
     * (0008,0041) Data Set Subtype
     */
    public static final DicomTag dataSetSubtype = createTag(0x0008, 0x0041, DicomVr.LO, "Data Set Subtype");

    /**
     * (0008,0042) Nuclear Medicine Series Type Used in Nuclear
     * Medicine Series to identify the type of Series.
     */
    public static final DicomTag nuclearMedicineSeriesType = createTag(0x0008, 0x0042, DicomVr.CS, "Nuclear Medicine Series Type");

    /**
     * (0008,0050) Accession Number A RIS or
     * information system generated number that identifies the Imaging
     * Service Request. May be zero length.
     */
    public static final DicomTag accessionNumber = createTag(0x0008, 0x0050, DicomVr.SH, "Accession Number");

    /**
     * (0008,0052) Query/Retrieve Level Identifies the hierarchic Query/Retrieve Level.
     */
    public static final DicomTag queryRetrieveLevel = createTag(0x0008, 0x0052, DicomVr.CS, "Query/Retrieve Level");

    /**
     * (0008,0054) Retrieve AE Title The AE that successfully processed this request and contains the offending SOP Instances.
     */
    public static final DicomTag retrieveAeTitle = createTag(0x0008, 0x0054, DicomVr.AE, "Retrieve Ae Title");

    /**
     * (0008,0058) Failed SOP Instance UID List A list of Sop Instances that failed processing.
     */
    public static final DicomTag failedSopInstanceUidList = createTag(0x0008, 0x0058, DicomVr.AE, "Failed Sop Instance Uid List");

    /**
     * (0008,0060) Modality Type of equipment that originally acquired the data used to create the images in this Series.
     */
    public static final DicomTag modality = createTag(0x0008, 0x0060, DicomVr.CS, "Modality");

    /**
     * (0008,0064) Conversion Type Describes the kind of image conversion.
     */
    public static final DicomTag conversionType = createTag(0x0008, 0x0064, DicomVr.CS, "Conversion Type");

    /**
     * (0008,0068) Presentation Intent Type Identifies the Intent of the Instances in this Series to be either
     * for presentation for human viewing or to be for radiological interpretation.
     */
    public static final DicomTag presentationIntentType = createTag(0x0008, 0x0068, DicomVr.CS, "Presentation Intent Type");

    /**
     * (0008,0070) Manufacturer Manufacturer of the equipment that produced the composite Instances.
     */
    public static final DicomTag manufacturer = createTag(0x0008, 0x0070, DicomVr.LO, "Manufacturer");

    /**
     * (0008,0080) Institution Name Institution where the equipment that produced the composite Instances is located.
     */
    public static final DicomTag institutionName = createTag(0x0008, 0x0080, DicomVr.LO, "Institution Name");

    /**
     * (0008,0081) Institution Address Mailing address of the institution or hospital where the
     * Study was performed.
     */
    public static final DicomTag institutionAddress = createTag(0x0008, 0x0081, DicomVr.ST, "Institution Address");

    /**
     * (0008,0082) Institution Code Sequence A coded entry for the institution or hospital where the Study was performed. Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag institutionCodeSequence = createTag(0x0008, 0x0082, DicomVr.SQ, "Institution Code Sequence");

    /**
     * (0008,0090) Referring Physicians Name Name of the patient's referring physician.
     */
    public static final DicomTag referringPhysiciansName = createTag(0x0008, 0x0090, DicomVr.PN, "Referring Physician's Name");

    /**
     * (0008,0092) Referring Physicians Address Mailing address of referring physician.
     */
    public static final DicomTag referringPhysiciansAddress = createTag(0x0008, 0x0092, DicomVr.ST, "Referring Physician's Address");

    /**
     * (0008,0094) Referring Physicians Telephone Numbers Telephone number of referring physician.
     */
    public static final DicomTag referringPhysiciansTelephoneNumbers = createTag(0x0008, 0x0094, DicomVr.SH, "Referring Physician's Telephone Numbers");

    /**
     * (0008,0096) Referring Physician Identification Sequence Identification Sequence for the Referring Physician.
     */
    public static final DicomTag referringPhysicianIdentificationSequence = createTag(0x0008, 0x0096, DicomVr.SQ, "Referring Physician Identification Sequence");

    /**
     * (0008,0100) Code Value Identifier that is unique within CodingScheme Designator.
     */
    public static final DicomTag codeValue = createTag(0x0008, 0x0100, DicomVr.SH, "Code Value");

    /**
     * (0008,0102) Coding Scheme Designator Identifier of the coding scheme that is unique within organization and version.
     */
    public static final DicomTag codingSchemeDesignator = createTag(0x0008, 0x0102, DicomVr.SH, "Coding Scheme Designator");

    /**
     * (0008,0103) Coding Scheme Version Version number of the coding scheme.
     */
    public static final DicomTag codingSchemeVersion = createTag(0x0008, 0x0103, DicomVr.SH, "Coding Scheme Version");

    /**
     * (0008,0104) Code Meaning Meaning of the Code.
     */
    public static final DicomTag codeMeaning = createTag(0x0008, 0x0104, DicomVr.LO, "Code Meaning");

    /**
     * (0008,0201) Timezone Offset From UTC Time zone offset from UTC.
     */
    public static final DicomTag timezoneOffsetFromUtc = createTag(0x0008, 0x0201, DicomVr.SH, "Timezone Offset From Utc");

    /**
     * (0008,1010) Station Name User defined name identifying the machine that produced the composite Instances.
     */
    public static final DicomTag stationName = createTag(0x0008, 0x1010, DicomVr.SH, "Station Name");

    /**
     * (0008,1030) Study Description Institution-generated description or classification of the Study (component) performed
     */
    public static final DicomTag studyDescription = createTag(0x0008, 0x1030, DicomVr.LO, "Study Description");

    /**
     * (0008,1032) Procedure Code Sequence A coded description of the procedure
     * Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag procedureCodeSequence = createTag(0x0008, 0x1032, DicomVr.SQ, "Procedure Code Sequence");

    /**
     * (0008,103E) Series Description Description of the Series.
     */
    public static final DicomTag seriesDescription = createTag(0x0008, 0x103E, DicomVr.LO, "Series Description");

    /**
     * (0008,1040) Institutional Department Name Department in the institution where the equipment that produced the composite Instances is located.
     */
    public static final DicomTag institutionalDepartmentName = createTag(0x0008, 0x1040, DicomVr.LO, "Institutional Department Name");

    /**
     * (0008,1048) Physicians of Record Names of the physician(s) that are listed as responsible for the patient.
     */
    public static final DicomTag physiciansOfRecord = createTag(0x0008, 0x1048, DicomVr.PN, "Physician(s) of Record");

    /**
     * (0008,1050) Performing Physicians Name Names of the physician(s) performing this Series.
     */
    public static final DicomTag performingPhysiciansName = createTag(0x0008, 0x1050, DicomVr.PN, "Performing Physician's Name");

    /**
     * (0008,1060) Name of Physician(s) Reading Study Names of the physician(s) reading this Study.
     */
    public static final DicomTag nameOfPhysiciansReadingStudy = createTag(0x0008, 0x1060, DicomVr.PN, "Name of Physician(s) Reading Study");

    /**
     * (0008,1070) Operators Name Names of the operator(s) or technologists participating in this Series.
     */
    public static final DicomTag operatorsName = createTag(0x0008, 0x1070, DicomVr.PN, "Operator's Name");

    /**
     * (0008,1080) Admitting Diagnoses Description Description of the admitting diagnosis or diagnoses.
     */
    public static final DicomTag admittingDiagnosesDescription = createTag(0x0008, 0x1080, DicomVr.LO, "Admitting Diagnoses Description");

    /**
     * (0008,1084) Admitting Diagnoses Code Sequence Sequence that conveys a coded entry for the admitting diagnosis of the patient for this Study.
     */
    public static final DicomTag admittingDiagnosesCodeSequence = createTag(0x0008, 0x1084, DicomVr.SQ, "Admitting Diagnoses Code Sequence");

    /**
     * (0008,1090) Manufacturers Model Name Manufacturer's model name of the equipment that produced the composite Instances.
     */
    public static final DicomTag manufacturersModelName = createTag(0x0008, 0x1090, DicomVr.LO, "Manufacturer's Model Name");

    /**
     * (0008,1100) Referenced Results Sequence A sequence of references to results Instances. Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag referencedResultsSequence = createTag(0x0008, 0x1100, DicomVr.SQ, "Referenced Results Sequence");

    /**
     * (0008,1110) Referenced Study Sequence A sequence of references to other Studies.
     */
    public static final DicomTag referencedStudySequence = createTag(0x0008, 0x1110, DicomVr.SQ, "Referenced Study Sequence");

    /**
     * (0008,1111) Referenced Performed Procedure Step Sequence A sequence of references to one or more previous Performed Procedure Steps that were applied to create the Data Set.
     */
    public static final DicomTag referencedPerformedProcedureStepSequence = createTag(0x0008, 0x1111, DicomVr.SQ, "Referenced Performed Procedure Step Sequence");

    /**
     * (0008,1115) Referenced Series Sequence A list of references to Structured Report Instances.
     */
    public static final DicomTag referencedSeriesSequence = createTag(0x0008, 0x1115, DicomVr.SQ, "Referenced Series Sequence");

    /**
     * (0008,1120) Referenced Patient Sequence A sequence of references to other Patients.
     */
    public static final DicomTag referencedPatientSequence = createTag(0x0008, 0x1120, DicomVr.SQ, "Referenced Patient Sequence");

    /**
     * (0008,1125) Referenced Visit Sequence A sequence of references to other Visits (for example, hospitalization or clinical encounter) for the Patient.
     */
    public static final DicomTag referencedVisitSequence = createTag(0x0008, 0x1125, DicomVr.SQ, "Referenced Visit Sequence");

    /**
     * (0008,1130) Referenced Overlay Sequence A list of references to independent Overlay Instances.
     */
    public static final DicomTag referencedOverlaySequence = createTag(0x0008, 0x1130, DicomVr.SQ, "Referenced Overlay Sequence");

    /**
     * (0008,1140) Referenced Image Sequence A list of references Image Instances.
     */
    public static final DicomTag referencedImageSequence = createTag(0x0008, 0x1140, DicomVr.SQ, "Referenced Image Sequence");

    /**
     * (0008,1145) Referenced Curve Sequence A list of references to independent Curve Instances.
     */
    public static final DicomTag referencedCurveSequence = createTag(0x0008, 0x1145, DicomVr.SQ, "Referenced Curve Sequence");

    /**
     * (0008,1150) Referenced SOP Class UID A reference to the Sop Class for a single SOP Instance.
     */
    public static final DicomTag referencedSopClassUid = createTag(0x0008, 0x1150, DicomVr.UI, "Referenced Sop Class Uid");

    /**
     * (0008,1155) Referenced SOP Instance UID A reference to the Sop Instance referenced by this tag
     */
    public static final DicomTag referencedSopInstanceUid = createTag(0x0008, 0x1155, DicomVr.UI, "Referenced Sop Instance Uid");

    /**
     * (0008,2111) Derivation Description Text description of how this image was derived.
     */
    public static final DicomTag derivationDescription = createTag(0x0008, 0x2111, DicomVr.ST, "Derivation Description");

    /**
     * (0008,2112) Source Image Sequence A sequence of Source Images (each represented by a single Item). Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag sourceImageSequence = createTag(0x0008, 0x2112, DicomVr.SQ, "Source Image Sequence");

    /**
     * (0008,2120) Stage Name Name of the pipeline stage or pass.
     */
    public static final DicomTag stageName = createTag(0x0008, 0x2120, DicomVr.SH, "Stage Name");

    /**
     * (0008,2122) Stage Number The sequence number of the pipeline stage in the pipeline defined for use in the Instance. Note The first stage has a value of 1. Subsequent stages are numbered consecutively.
     */
    public static final DicomTag stageNumber = createTag(0x0008, 0x2122, DicomVr.IS, "Stage Number");

    /**
     * (0008,2124) Number of Stages Total number of pipeline stages in the pipeline defined for use in the Instance. Note The first stage has a value of 1.
     */
    public static final DicomTag numberOfStages = createTag(0x0008, 0x2124, DicomVr.IS, "Number of Stages");

    /**
     * (0008,2129) Number of Event Timers Number of event timer stages, in the form of expired times from a starting time, in the pipeline defined for use in the Instance.
     */
    public static final DicomTag numberOfEventTimers = createTag(0x0008, 0x2129, DicomVr.IS, "Number of Event Timers");

    /**
     * (0008,2128) View Number The sequence number of the view in a specific stage and event timer in the pipeline defined for the use in the Instance. Note The first view has a value of 1. Subsequent views are numbered consecutively.
     */
    public static final DicomTag viewNumber = createTag(0x0008, 0x2128, DicomVr.IS, "View Number");

    /**
     * (0008,212A) Number of Views in Stage Total number of views in a specific stage of the stage in the pipeline.A value of zero indicates that views aren't applicable to the stage and event timer.  Note The first view is numbered 1.
     */
    public static final DicomTag numberOfViewsInStage = createTag(0x0008, 0x212A, DicomVr.IS, "Number of Views in Stage");

    /**
     * (0008,2130) Event Elapsed Time(s) Elapsed times in milliseconds of the stage, in the form of expired times from a starting time, in the pipeline relative to the first stage/event timer.
     */
    public static final DicomTag eventElapsedTimes = createTag(0x0008, 0x2130, DicomVr.DS, "Event Elapsed Time(s)");

    /**
     * (0008,2132) Event Timer Name(s) Alphanumeric label of the stage in the pipeline.
     */
    public static final DicomTag eventTimerNames = createTag(0x0008, 0x2132, DicomVr.LO, "Event Timer Name(s)");

    /**
     * (0008,2142) Start Trim First image frame corresponding to the signal time of the first frame to be displayed.
     */
    public static final DicomTag startTrim = createTag(0x0008, 0x2142, DicomVr.IS, "Start Trim");

    /**
     * (0008,2143) Stop Trim Last image frame corresponding to the signal time of the last frame to be displayed.
     */
    public static final DicomTag stopTrim = createTag(0x0008, 0x2143, DicomVr.IS, "Stop Trim");

    /**
     * (0008,2144) Recommended Display Frame Rate Recommended rate at which Frames should be displayed in units of Frames per Second,
     * which is the inverse of the timing between the starts of each Frame. This value overrides
     * the calculated Frame rate that might be given in Cine Rate (0018,0040).
     */
    public static final DicomTag recommendedDisplayFrameRate = createTag(0x0008, 0x2144, DicomVr.IS, "Recommended Display Frame Rate");

    /**
     * (0008,2200) Transducer Position The spatial position of the transducer at the start of the Image.
     */
    public static final DicomTag transducerPosition = createTag(0x0008, 0x2200, DicomVr.CS, "Transducer Position");

    /**
     * (0008,2204) Transducer Orientation The spatial position of the transducer at the start of the Image.
     */
    public static final DicomTag transducerOrientation = createTag(0x0008, 0x2204, DicomVr.CS, "Transducer Orientation");

    /**
     * (0008,2208) Anatomic Structure The anatomic structure being examined.
     */
    public static final DicomTag anatomicStructure = createTag(0x0008, 0x2208, DicomVr.CS, "Anatomic Structure");

    /**
     * (0010,0010) Patient's Name Patient's full name.
     */
    public static final DicomTag patientsName = createTag(0x0010, 0x0010, DicomVr.PN, "Patient's Name");

    /**
     * (0010,0020) Patient ID Primary hospital identification number or code for the Patient.
     */
    public static final DicomTag patientId = createTag(0x0010, 0x0020, DicomVr.LO, "Patient Id");

    /**
     * (0010,0021) Issuer of Patient ID Identifier for the Assigning Authority (system, organization, agency, or department) that issued the Patient ID. No intra-Data Set coordination of the Issuer of the Patient ID should be assumed.
     */
    public static final DicomTag issuerOfPatientId = createTag(0x0010, 0x0021, DicomVr.LO, "Issuer of Patient Id");

    /**
     * (0010,0022) Type of Patient ID The type of identifier in Patient ID (0010,0020).
     */
    public static final DicomTag typeOfPatientId = createTag(0x0010, 0x0022, DicomVr.CS, "Type of Patient Id");

    /**
     * (0010,0030) Patient's Birth Date Birth date of the Patient.
     */
    public static final DicomTag patientsBirthDate = createTag(0x0010, 0x0030, DicomVr.DA, "Patient's Birth Date");

    /**
     * (0010,0032) Patient's Birth Time Birth time of the Patient.
     */
    public static final DicomTag patientsBirthTime = createTag(0x0010, 0x0032, DicomVr.TM, "Patient's Birth Time");

    /**
     * (0010,0040) Patient's Sex Sex of the named Patient.
     */
    public static final DicomTag patientsSex = createTag(0x0010, 0x0040, DicomVr.CS, "Patient's Sex");

    /**
     * (0010,0050) Patient's Insurance Plan Code Sequence Sequence that contains the Insurance Plan Identification for
     * the Patient. Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag patientsInsurancePlanCodeSequence = createTag(0x0010, 0x0050, DicomVr.SQ, "Patient's Insurance Plan Code Sequence");

    /**
     * (0010,0101) Patient's Primary Language Code Sequence Sequence that contains the preferred language to be used for formatting communication to the patient. Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag patientsPrimaryLanguageCodeSequence = createTag(0x0010, 0x0101, DicomVr.SQ, "Patient's Primary Language Code Sequence");

    /**
     * (0010,0102) Patient's Primary Language Modifier Code Sequence Sequence that provides a further qualification of the preferred language to be used for formatting communications to the patient. Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag patientsPrimaryLanguageModifierCodeSequence = createTag(0x0010, 0x0102, DicomVr.SQ, "Patient's Primary Language Modifier Code Sequence");

    /**
     * (0010,1000) Other Patient Ids Identifier or code for the other Patient IDs.
     */
    public static final DicomTag otherPatientIds = createTag(0x0010, 0x1000, DicomVr.LO, "Other Patient Ids");

    /**
     * (0010,1001) Other Patient Names Other names used to identify the patient.
     */
    public static final DicomTag otherPatientNames = createTag(0x0010, 0x1001, DicomVr.PN, "Other Patient Names");

    /**
     * (0010,1005) Patient's Birth Name Patient's birth name in separate language, e.g. Japanese,Chinese or Korean
     */
    public static final DicomTag patientsBirthName = createTag(0x0010, 0x1005, DicomVr.PN, "Patient's Birth Name");

    /**
     * (0010,1010) Patient's Age Age of the Patient.
     */
    public static final DicomTag patientsAge = createTag(0x0010, 0x1010, DicomVr.AS, "Patient's Age");

    /**
     * (0010,1020) Patient's Size Length or size of the Patient, in meters.
     */
    public static final DicomTag patientsSize = createTag(0x0010, 0x1020, DicomVr.DS, "Patient's Size");

    /**
     * (0010,1030) Patient's Weight Weight of the Patient, in kilograms.
     */
    public static final DicomTag patientsWeight = createTag(0x0010, 0x1030, DicomVr.DS, "Patient's Weight");

    /**
     * (0010,1040) Patient's Address Mailing address of the Patient.
     */
    public static final DicomTag patientsAddress = createTag(0x0010, 0x1040, DicomVr.LO, "Patient's Address");

    /**
     * (0010,1050) Insurance Plan Identification Patient's asserted Insurance Plan Identification number.
     */
    public static final DicomTag insurancePlanIdentification = createTag(0x0010, 0x1050, DicomVr.LO, "Insurance Plan Identification");

    /**
     * (0010,2000) Medical Alerts Alerts for the patient including contraindications to the examination procedure (e.g. "Seizure Disorder").
     */
    public static final DicomTag medicalAlerts = createTag(0x0010, 0x2000, DicomVr.LO, "Medical Alerts");

    /**
     * (0010,2110) Allergies Allergies of the patient (e.g., "Penicillin" or "steel dust").
     */
    public static final DicomTag allergies = createTag(0x0010, 0x2110, DicomVr.LO, "Allergies");

    /**
     * (0010,2150) Country of Residence Country of primary residence of the Patient as an ISO 3166, 3 character country code.
     */
    public static final DicomTag countryOfResidence = createTag(0x0010, 0x2150, DicomVr.LO, "Country of Residence");

    /**
     * (0010,2152) Region of Residence Name or
     * other designation of the geographic locality smaller in extent than
     * Country of Residence (0010,2150) of the Patient's primary residence
     * (e.g., a state or a county).
     */
    public static final DicomTag regionOfResidence = createTag(0x0010, 0x2152, DicomVr.LO, "Region of Residence");

    /**
     * (0010,2154) Patient's Telephone Numbers Patient’s phone numbers (e.g., home, business)
     */
    public static final DicomTag patientsTelephoneNumbers = createTag(0x0010, 0x2154, DicomVr.SH, "Patient's Telephone Numbers");

    /**
     * (0010,2160) Ethnic Group Ethnicity of the patient. Represents patient identity, not a person's ethnicity.
     */
    public static final DicomTag ethnicGroup = createTag(0x0010, 0x2160, DicomVr.SH, "Ethnic Group");

    /**
     * (0010,2180) Occupation Occupation of the patient (e.g., "musician").
     */
    public static final DicomTag occupation = createTag(0x0010, 0x2180, DicomVr.SH, "Occupation");

    /**
     * (0010,21A0) Smoking Status Smoking status or history as a coded value. Defined Terms: Enumerated Values: * YES * NO * UNKNOWN
     */
    public static final DicomTag smokingStatus = createTag(0x0010, 0x21A0, DicomVr.CS, "Smoking Status");

    /**
     * (0010,21B0) Additional Patient History Relevant additional patient history not described in other specific Patient Module Attributes.
     */
    public static final DicomTag additionalPatientHistory = createTag(0x0010, 0x21B0, DicomVr.LT, "Additional Patient History");

    /**
     * (0010,2201) Patient Species Description The following are retired. These Attributes are replaced by Patient Species Code Sequence (0010,2202)
     */
    public static final DicomTag patientSpeciesDescription = createTag(0x0010, 0x2201, DicomVr.LO, "Patient Species Description");

    /**
     * (0010,2203) Patient Sex Neutered Sex as neutered.
     */
    public static final DicomTag patientSexNeutered = createTag(0x0010, 0x2203, DicomVr.CS, "Patient Sex Neutered");

    /**
     * (0010,2292) Breed Description Description of breed of Patient.
     */
    public static final DicomTag patientBreedDescription = createTag(0x0010, 0x2292, DicomVr.LO, "Patient Breed Description");

    /**
     * (0010,2297) Responsible Person Name of Person/Organization ultimately responsible for the Patient.
     */
    public static final DicomTag responsiblePerson = createTag(0x0010, 0x2297, DicomVr.PN, "Responsible Person");

    /**
     * (0010,2298) Responsible Person Role Role of Responsible Person.
     */
    public static final DicomTag responsiblePersonRole = createTag(0x0010, 0x2298, DicomVr.CS, "Responsible Person Role");

    /**
     * (0010,2299) Responsible Organization Name of Organization ultimately responsible for the Patient.
     */
    public static final DicomTag responsibleOrganization = createTag(0x0010, 0x2299, DicomVr.CS, "Responsible Organization");

    /**
     * (0010,4000) Patient Comments User-defined comments about the patient.
     */
    public static final DicomTag patientComments = createTag(0x0010, 0x4000, DicomVr.LT, "Patient Comments");

    /**
     * (0018,0010) Contrast/Bolus Agent Contrast or bolus agent for the Acquisition.
     */
    public static final DicomTag contrastBolusAgent = createTag(0x0018, 0x0010, DicomVr.LO, "Contrast/Bolus Agent");

    /**
     * (0018,0015) Body Part Examined Text description of the part of the body examined.
     */
    public static final DicomTag bodyPartExamined = createTag(0x0018, 0x0015, DicomVr.CS, "Body Part Examined");

    /**
     * (0018,0020) Scanning Sequence Description of the type of Scan.
     * Defined Terms: * SE spin echo * IR inversion recovery * GR gradient recalled * EP echo planar * RM research mode
     */
    public static final DicomTag scanningSequence = createTag(0x0018, 0x0020, DicomVr.CS, "Scanning Sequence");

    /**
     * (0018,0021) Sequence Variant Variant of the Scanning Sequence.
     * Defined Terms: * SK segmented k-space * MTC magnetization transfer contrast * SS steady state * TRSS time reversed steady state * SP spoiled * MP magnetization prepared * OSP oversampling phase
     */
    public static final DicomTag sequenceVariant = createTag(0x0018, 0x0021, DicomVr.CS, "Sequence Variant");

    /**
     * (0018,0022) Scan Options Parameters of Scanning Sequence.
     * Defined Terms: * PER phase encode reordering * RG respiratory gating * CG cardiac gating * PPG peripheral pulse gating * FC flow compensation * PFF partial fourier - frequency * PFP partial fourier - phase * SP spatial presaturation * FS frequency saturation
     */
    public static final DicomTag scanOptions = createTag(0x0018, 0x0022, DicomVr.CS, "Scan Options");

    /**
     * (0018,0023) MR Acquisition Type Identification of data encoding scheme.
     * Enumerated Values: * 2D * 3D
     */
    public static final DicomTag mrAcquisitionType = createTag(0x0018, 0x0023, DicomVr.CS, "MR Acquisition Type");

    /**
     * (0018,0024) Sequence Name Description of the sequence.
     */
    public static final DicomTag sequenceName = createTag(0x0018, 0x0024, DicomVr.SH, "Sequence Name");

    /**
     * (0018,0025) Angio Flag Angiography Flag.
     * Enumerated Values: * Y * N
     */
    public static final DicomTag angioFlag = createTag(0x0018, 0x0025, DicomVr.CS, "Angio Flag");

    /**
     * (0018,0030) Radionuclide Radionuclide employed.
     */
    public static final DicomTag radionuclide = createTag(0x0018, 0x0030, DicomVr.LO, "Radionuclide");

    /**
     * (0018,0031) Radiopharmaceutical Radiopharmaceutical employed.
     */
    public static final DicomTag radiopharmaceutical = createTag(0x0018, 0x0031, DicomVr.LO, "Radiopharmaceutical");

    /**
     * (0018,0032) Energy Window Centerline Center of the energy acquisition window, in keV.
     */
    public static final DicomTag energyWindowCenterline = createTag(0x0018, 0x0032, DicomVr.DS, "Energy Window Centerline");

    /**
     * (0018,0033) Energy Window Total Width Full width of the energy acquisition window, in keV.
     */
    public static final DicomTag energyWindowTotalWidth = createTag(0x0018, 0x0033, DicomVr.DS, "Energy Window Total Width");

    /**
     * (0018,0034) Intervention Drug Name Drug or contrast agent name employed during the radiological procedure.
     */
    public static final DicomTag interventionDrugName = createTag(0x0018, 0x0034, DicomVr.LO, "Intervention Drug Name");

    /**
     * (0018,0035) Intervention Drug Start Time Start time of drug administration during the radiological procedure, in HHMMSS.FFFFFF format.
     */
    public static final DicomTag interventionDrugStartTime = createTag(0x0018, 0x0035, DicomVr.TM, "Intervention Drug Start Time");

    /**
     * (0018,0040) Cine Rate Frames per second. Only required if the interval between frames is not specified in Frame Time (0018,1063).
     */
    public static final DicomTag cineRate = createTag(0x0018, 0x0040, DicomVr.IS, "Cine Rate");

    /**
     * (0018,0050) Slice Thickness Nominal slice thickness, in mm.
     */
    public static final DicomTag sliceThickness = createTag(0x0018, 0x0050, DicomVr.DS, "Slice Thickness");

    /**
     * (0018,0060) KVP Peak kilo voltage output of the x-ray generator used.
     */
    public static final DicomTag kvp = createTag(0x0018, 0x0060, DicomVr.DS, "KVP");

    /**
     * (0018,0070) Counts Accumulated Number of counts accumulated.
     */
    public static final DicomTag countsAccumulated = createTag(0x0018, 0x0070, DicomVr.IS, "Counts Accumulated");

    /**
     * (0018,0071) Acquisition Termination Condition Describes the termination condition. Defined Terms: * MANU * TIME * CNTS * NONE * OTHER
     */
    public static final DicomTag acquisitionTerminationCondition = createTag(0x0018, 0x0071, DicomVr.CS, "Acquisition Termination Condition");

    /**
     * (0018,0072) Effective Duration Duration of the data collection, in seconds. Always smaller than the Acquisition Time.
     */
    public static final DicomTag effectiveDuration = createTag(0x0018, 0x0072, DicomVr.DS, "Effective Duration");

    /**
     * (0018,0073) Acquisition Start Condition Used to indicate whether acquisition starts either according to the R-wave, the detector counts, manually, when ECG passes a threshold (phase), or other.
     * Defined Terms: * RRII * DCTS * MANU * PHAS * NONE * OTHER
     */
    public static final DicomTag acquisitionStartCondition = createTag(0x0018, 0x0073, DicomVr.CS, "Acquisition Start Condition");

    /**
     * (0018,0074) Acquisition Start Condition Data Used in conjunction with Acquisition Start Condition (0018,0073)
     */
    public static final DicomTag acquisitionStartConditionData = createTag(0x0018, 0x0074, DicomVr.IS, "Acquisition Start Condition Data");

    /**
     * (0018,0075) Acquisitions Termination Condition Data Used in conjunction with Acquisition Termination Condition (0018,0071)
     */
    public static final DicomTag acquisitionTerminationConditionData = createTag(0x0018, 0x0075, DicomVr.IS, "Acquisition Termination Condition Data");

    /**
     * (0018,0080) Repetition Time The period of time in msec between the beginning of a pulse sequence and the beginning of the succeeding (essentially identical) pulse sequence.
     */
    public static final DicomTag repetitionTime = createTag(0x0018, 0x0080, DicomVr.DS, "Repetition Time");

    /**
     * (0018,0081) Echo Time The time in msec between the middle of the excitation pulse and the peak of the echo produced.
     */
    public static final DicomTag echoTime = createTag(0x0018, 0x0081, DicomVr.DS, "Echo Time");

    /**
     * (0018,0082) Inversion Time The time in msec after the middle of inverting RF pulse to middle of excitation pulse to detect the amount of longitudinal magnetization. Ignored for Pulse Sequences without an inverting RF pulse.
     */
    public static final DicomTag inversionTime = createTag(0x0018, 0x0082, DicomVr.DS, "Inversion Time");

    /**
     * (0018,0083) Number of Averages The number of times a given pulse sequence is repeated.
     */
    public static final DicomTag numberOfAverages = createTag(0x0018, 0x0083, DicomVr.DS, "Number of Averages");

    /**
     * (0018,0084) Imaging Frequency Precessional frequency in MHz.
     */
    public static final DicomTag imagingFrequency = createTag(0x0018, 0x0084, DicomVr.DS, "Imaging Frequency");

    /**
     * (0018,0085) Imaged Nucleus Nucleus of element being imaged with an odd number of protons (Hydrogen, Sodium, Phosphorous, etc.). Defined Terms: H P Na
     */
    public static final DicomTag imagedNucleus = createTag(0x0018, 0x0085, DicomVr.SH, "Imaged Nucleus");

    /**
     * (0018,0086) Echo Numbers(s) The echo in a pulse sequence; first, second, third, etc.
     */
    public static final DicomTag echoNumbers = createTag(0x0018, 0x0086, DicomVr.IS, "Echo Numbers(s)");

    /**
     * (0018,0087) Magnetic Field Strength Nominal field strength of MR magnet in Tesla.
     */
    public static final DicomTag magneticFieldStrength = createTag(0x0018, 0x0087, DicomVr.DS, "Magnetic Field Strength");

    /**
     * (0018,0088) Spacing Between Slices Spacing between slices, in mm.
     */
    public static final DicomTag spacingBetweenSlices = createTag(0x0018, 0x0088, DicomVr.DS, "Spacing Between Slices");

    /**
     * (0018,0089) Number of Phase Encoding Steps Number of phase encoding lines used in MRI matrix, dimension P
     */
    public static final DicomTag numberOfPhaseEncodingSteps = createTag(0x0018, 0x0089, DicomVr.IS, "Number of Phase Encoding Steps");

    /**
     * (0018,0090) Data Collection Diameter Diameter of data collection, in mm.
     */
    public static final DicomTag dataCollectionDiameter = createTag(0x0018, 0x0090, DicomVr.DS, "Data Collection Diameter");

    /**
     * (0018,0091) Echo Train Length Total number of lines in k-space collected per R-R interval
     */
    public static final DicomTag echoTrainLength = createTag(0x0018, 0x0091, DicomVr.IS, "Echo Train Length");

    /**
     * (0018,0093) Percent Sampling
     */
    public static final DicomTag percentSampling = createTag(0x0018, 0x0093, DicomVr.DS, "Percent Sampling");

    /**
     * (0018,0094) Percent Phase Field of View Ratio of field dimensions in phase direction, in %.
     */
    public static final DicomTag percentPhaseFieldOfView = createTag(0x0018, 0x0094, DicomVr.DS, "Percent Phase Field of View");

    /**
     * (0018,0095) Pixel Bandwidth Reciprocal of the total sampling period, in Hz/Pixel.
     */
    public static final DicomTag pixelBandwidth = createTag(0x0018, 0x0095, DicomVr.DS, "Pixel Bandwidth");

    /**
     * (0018,1000) Device Serial Number Manufacturer's serial number of the equipment that
     * produced the composite Instances. May include alphanumeric
     * characters. A null value (Type 2 IOD only) shall signify that the device does not have a serial number.
     */
    public static final DicomTag deviceSerialNumber = createTag(0x0018, 0x1000, DicomVr.LO, "Device Serial Number");

    /**
     * (0018,1004) Plate ID This attribute shall identify the plate used to make a hard copy.
     */
    public static final DicomTag plateId = createTag(0x0018, 0x1004, DicomVr.LO, "Plate Id");

    /**
     * (0018,1010) Secondary Capture Device ID User-defined text that identifies the device used to create a secondary capture object.
     */
    public static final DicomTag secondaryCaptureDeviceId = createTag(0x0018, 0x1010, DicomVr.LO, "Secondary Capture Device Id");

    /**
     * (0018,1012) Date of Secondary Capture Date of the original creation of this Secondary Capture Image.
     */
    public static final DicomTag dateOfSecondaryCapture = createTag(0x0018, 0x1012, DicomVr.DA, "Date of Secondary Capture");

    /**
     * (0018,1014) Time of Secondary Capture Time of the original creation of this Secondary Capture Image.
     */
    public static final DicomTag timeOfSecondaryCapture = createTag(0x0018, 0x1014, DicomVr.TM, "Time of Secondary Capture");

    /**
     * (0018,1016) Secondary Capture Device Manufacturer Manufacturer of the device used to create the Secondary Capture Image.
     */
    public static final DicomTag secondaryCaptureDeviceManufacturer = createTag(0x0018, 0x1016, DicomVr.LO, "Secondary Capture Device Manufacturer");

    /**
     * (0018,1018) Secondary Capture Device Manufacturer's Model Name Manufacturer's model name of the device used to create the Secondary Capture Image.
     */
    public static final DicomTag secondaryCaptureDeviceManufacturersModelName = createTag(0x0018, 0x1018, DicomVr.LO, "Secondary Capture Device Manufacturer's Model Name");

    /**
     * (0018,1019) Secondary Capture Device Software Versions Manufacturer's software version(s) of the device used to create the Secondary Capture Image.
     */
    public static final DicomTag secondaryCaptureDeviceSoftwareVersions = createTag(0x0018, 0x1019, DicomVr.LO, "Secondary Capture Device Software Versions");

    /**
     * (0018,1020) Software Versions(s) Manufacturer's designation of software version of the equipment that produced the composite Instances.
     */
    public static final DicomTag softwareVersions = createTag(0x0018, 0x1020, DicomVr.LO, "Software Versions(s)");

    /**
     * (0018,1022) Video Image Format Acquired Video image format acquired.
     */
    public static final DicomTag videoImageFormatAcquired = createTag(0x0018, 0x1022, DicomVr.SH, "Video Image Format Acquired");

    /**
     * (0018,1023) Digital Image Format Acquired Digital image format acquired in a standardized manner.
     */
    public static final DicomTag digitalImageFormatAcquired = createTag(0x0018, 0x1023, DicomVr.LO, "Digital Image Format Acquired");

    /**
     * (0018,1030) Protocol Name User-defined description of the conditions under which the Series was performed.
     */
    public static final DicomTag protocolName = createTag(0x0018, 0x1030, DicomVr.LO, "Protocol Name");

    /**
     * (0018,1040) Contrast/Bolus Route Administration route of contrast agent.
     */
    public static final DicomTag contrastBolusRoute = createTag(0x0018, 0x1040, DicomVr.LO, "Contrast/Bolus Route");

    /**
     * (0018,1041) Contrast/Bolus Volume Contrast agent volume (ml).
     */
    public static final DicomTag contrastBolusVolume = createTag(0x0018, 0x1041, DicomVr.DS, "Contrast/Bolus Volume");

    /**
     * (0018,1042) Contrast/Bolus Start Time Time of start of infusion of contrast agent bolus.
     */
    public static final DicomTag contrastBolusStartTime = createTag(0x0018, 0x1042, DicomVr.TM, "Contrast/Bolus Start Time");

    /**
     * (0018,1043) Contrast/Bolus Stop Time Time of stop of infusion of contrast agent bolus.
     */
    public static final DicomTag contrastBolusStopTime = createTag(0x0018, 0x1043, DicomVr.TM, "Contrast/Bolus Stop Time");

    /**
     * (0018,1044) Contrast/Bolus Total Dose Total amount of radiopaque contrast media administered, in gm.
     */
    public static final DicomTag contrastBolusTotalDose = createTag(0x0018, 0x1044, DicomVr.DS, "Contrast/Bolus Total Dose");

    /**
     * (0018,1045) Syringe Counts Number of syringes of contrast media administered.
     */
    public static final DicomTag syringeCounts = createTag(0x0018, 0x1045, DicomVr.IS, "Syringe Counts");

    /**
     * (0018,1050) Spatial Resolution Resolution of the spatial elements of the displayed Instance.
     */
    public static final DicomTag spatialResolution = createTag(0x0018, 0x1050, DicomVr.DS, "Spatial Resolution");

    /**
     * (0018,1060) Trigger Time Time of trigger relative to the beginning of the cycle, in msec.
     */
    public static final DicomTag triggerTime = createTag(0x0018, 0x1060, DicomVr.DS, "trigger Time");

    /**
     * (0018,1061) Trigger Source or Type Example: Cardiac, Respiratory, peripheral pulse, defined by a text string.
     */
    public static final DicomTag triggerSourceOrType = createTag(0x0018, 0x1061, DicomVr.LO, "Trigger Source or Type");

    /**
     * (0018,1062) Nominal Interval Nominal interval in msec.
     */
    public static final DicomTag nominalInterval = createTag(0x0018, 0x1062, DicomVr.IS, "Nominal Interval");

    /**
     * (0018,1063) Frame Time Nominal time (in msec) per individual frame.
     */
    public static final DicomTag frameTime = createTag(0x0018, 0x1063, DicomVr.DS, "Frame Time");

    /**
     * (0018,1064) Cardiac Framing Type Identification of cardiac or respiratory framing methods and operations.
     */
    public static final DicomTag cardiacFramingType = createTag(0x0018, 0x1064, DicomVr.LO, "Cardiac Framing Type");

    /**
     * (0018,1065) Frame Time Vector Describes the actual frame duration when a nominal value is used in Frame Time (0018,1063). This need not be presented if all frames are displayed with a constant frame time, equal to Frame Time.
     */
    public static final DicomTag frameTimeVector = createTag(0x0018, 0x1065, DicomVr.DS, "Frame Time Vector");

    /**
     * (0018,1066) Frame Delay Delay after the trigger, in msec, before this image is displayed.
     */
    public static final DicomTag frameDelay = createTag(0x0018, 0x1066, DicomVr.DS, "Frame Delay");

    /**
     * (0018,1070) Radiopharmaceutical Route Administration route of radionuclide used in this Series.
     */
    public static final DicomTag radiopharmaceuticalRoute = createTag(0x0018, 0x1070, DicomVr.LO, "Radiopharmaceutical Route");

    /**
     * (0018,1071) Radiopharmaceutical Volume Volume of Radiopharmaceutical administered. This may be an estimate or average used when multiple administrations are performed in an imaging Series.
     */
    public static final DicomTag radiopharmaceuticalVolume = createTag(0x0018, 0x1071, DicomVr.DS, "Radiopharmaceutical Volume");

    /**
     * (0018,1072) Radiopharmaceutical Start Time Time of administration of Radiopharmaceutical.
     * This may be an estimate or average used when multiple administrations are performed in an imaging Series.
     */
    public static final DicomTag radiopharmaceuticalStartTime = createTag(0x0018, 0x1072, DicomVr.TM, "Radiopharmaceutical Start Time");

    /**
     * (0018,1073) Radiopharmaceutical Stop Time Time of conclusion of Radiopharmaceutical administration.
     */
    public static final DicomTag radiopharmaceuticalStopTime = createTag(0x0018, 0x1073, DicomVr.TM, "Radiopharmaceutical Stop Time");

    /**
     * (0018,1074) Radionuclide Total Dose Total amount of Radiopharmaceutical administered.
     * This may be an estimate or average used when multiple administrations are performed in an imaging Series.
     */
    public static final DicomTag radionuclideTotalDose = createTag(0x0018, 0x1074, DicomVr.DS, "Radionuclide Total Dose");

    /**
     * (0018,1075) Radionuclide Half Life Half life of the Radionuclide employed.
     */
    public static final DicomTag radionuclideHalfLife = createTag(0x0018, 0x1075, DicomVr.DS, "Radionuclide Half Life");

    /**
     * (0018,1076) Radionuclide Positron Fraction Fraction of decays, between 0 and 1,
     * which result in positron emission, of the Radionuclide employed.
     */
    public static final DicomTag radionuclidePositronFraction = createTag(0x0018, 0x1076, DicomVr.DS, "Radionuclide Positron Fraction");

    /**
     * (0018,1080) Beat Rejection Flag Flag indicating if a physiologically-based rejection occurred.
     * Enumerated Values: Y N
     */
    public static final DicomTag beatRejectionFlag = createTag(0x0018, 0x1080, DicomVr.CS, "Beat Rejection Flag");

    /**
     * (0018,1081) Low R-R Value In msec, if applicable.
     */
    public static final DicomTag lowRRValue = createTag(0x0018, 0x1081, DicomVr.IS, "Low R-R Value");

    /**
     * (0018,1082) High R-R Value In msec, if applicable.
     */
    public static final DicomTag highRRValue = createTag(0x0018, 0x1082, DicomVr.IS, "high R-R Value");

    /**
     * (0018,1083) Intervals Acquired Number of Intervals Acquired during scan, as defined during setup.
     */
    public static final DicomTag intervalsAcquired = createTag(0x0018, 0x1083, DicomVr.IS, "Intervals Acquired");

    /**
     * (0018,1084) Intervals Rejected Number of Intervals Acquired during scan, but not accepted, as defined during setup.
     */
    public static final DicomTag intervalsRejected = createTag(0x0018, 0x1084, DicomVr.IS, "Intervals Rejected");

    /**
     * (0018,1085) PVC Rejection Indicates whether Premature Ventricular Contractions were automatically rejected. Enumerated Values: Y N
     */
    public static final DicomTag pvcRejection = createTag(0x0018, 0x1085, DicomVr.LO, "PVC Rejection");

    /**
     * (0018,1086) Skip Beats Number of physiologically-based rejections allowed from any start point before accepting data.
     */
    public static final DicomTag skipBeats = createTag(0x0018, 0x1086, DicomVr.IS, "Skip Beats");

    /**
     * (0018,1088) Heart Rate In beats per minute, as input by operator during scan.
     */
    public static final DicomTag heartRate = createTag(0x0018, 0x1088, DicomVr.IS, "heart Rate");

    /**
     * (0018,1090) Cardiac Number of Images Number of Images expected to be acquired of the heart, as prescribed by user.
     */
    public static final DicomTag cardiacNumberOfImages = createTag(0x0018, 0x1090, DicomVr.IS, "Cardiac Number of Images");

    /**
     * (0018,1094) trigger Window Percentage of cardiac cycle (R-R Interval) during which data will be acquired for one frame.
     */
    public static final DicomTag triggerWindow = createTag(0x0018, 0x1094, DicomVr.IS, "trigger Window");

    /**
     * (0018,1100) Reconstruction Diameter Diameter (in mm) specified for reconstruction of the frame.
     */
    public static final DicomTag reconstructionDiameter = createTag(0x0018, 0x1100, DicomVr.DS, "Reconstruction Diameter");

    /**
     * (0018,1110) Distance Source to Detector Distance in mm from Source to Detector center.
     */
    public static final DicomTag distanceSourceToDetector = createTag(0x0018, 0x1110, DicomVr.DS, "Distance Source to Detector");

    /**
     * (0018,1111) Distance Source to Patient Distance in mm from the Source to the isocenter (center of rotation).
     */
    public static final DicomTag distanceSourceToPatient = createTag(0x0018, 0x1111, DicomVr.DS, "Distance Source to Patient");

    /**
     * (0018,1120) Gantry/Detector Tilt Nominal angle of tilt in degrees of the scanning gantry.
     */
    public static final DicomTag gantryDetectorTilt = createTag(0x0018, 0x1120, DicomVr.DS, "Gantry/Detector Tilt");

    /**
     * (0018,1130) table Height Distance in mm of the top of the patient table to the center of rotation; below the center is positive.
     */
    public static final DicomTag tableHeight = createTag(0x0018, 0x1130, DicomVr.DS, "table Height");

    /**
     * (0018,1131) table Traverse Distance in mm of the horizontal distance from the isocenter to the table.
     */
    public static final DicomTag tableTraverse = createTag(0x0018, 0x1131, DicomVr.DS, "table Traverse");

    /**
     * (0018,1140) Rotation Direction Direction of rotation of the Source when
     * viewed from the foot end of the patient table. Defined Terms: * CW clockwise * CC counter clockwise
     */
    public static final DicomTag rotationDirection = createTag(0x0018, 0x1140, DicomVr.CS, "Rotation Direction");

    /**
     * (0018,1141) Angular Position Position of the X-Ray source with respect to the patient based on the movement of the source around the patients in the IEC X-Ray Gantry coordinate system in degrees.
     */
    public static final DicomTag angularPosition = createTag(0x0018, 0x1141, DicomVr.DS, "Angular Position");

    /**
     * (0018,1142) Radial Position The horizontal position of the axis of rotation relative to the isocenter, projected on the detector face in mm.
     */
    public static final DicomTag radialPosition = createTag(0x0018, 0x1142, DicomVr.DS, "Radial Position");

    /**
     * (0018,1143) Scan Arc Angular values of scan arc in degrees.
     */
    public static final DicomTag scanArc = createTag(0x0018, 0x1143, DicomVr.DS, "Scan Arc");

    /**
     * (0018,1144) Angular Step The sampling step size (degree per sample) of the data collection data set expressed.
     */
    public static final DicomTag angularStep = createTag(0x0018, 0x1144, DicomVr.DS, "Angular Step");

    /**
     * (0018,1145) Center of Rotation Offset Offset in mm of the axis of rotation relative to the center of detector line detector.
     */
    public static final DicomTag centerOfRotationOffset = createTag(0x0018, 0x1145, DicomVr.DS, "Center of Rotation Offset");

    /**
     * (0018,1146) Rotation Offset The horizontal shift in mm of the source of X-Rays with respect to the calibration position.
     */
    public static final DicomTag rotationOffset = createTag(0x0018, 0x1146, DicomVr.DS, "Rotation Offset");

    /**
     * (0018,1147) Field of View Shape Specifies the shape of the Field of View emitted by the beam limiting device in the plane perpendicular to the direction of emission from the X-ray tube.
     */
    public static final DicomTag fieldOfViewShape = createTag(0x0018, 0x1147, DicomVr.CS, "Field of View Shape");

    /**
     * (0018,1149) Field of View Dimensions(s) Dimensions of the plane perpendicular to the direction of emission from the X-ray tube, expressed in mm, independently for each orthogonal direction of the support window.
     */
    public static final DicomTag fieldOfViewDimensions = createTag(0x0018, 0x1149, DicomVr.IS, "Field of View Dimensions(s)");

    /**
     * (0018,1150) Exposure Time Duration (in msec) of x-ray exposure.
     */
    public static final DicomTag exposureTime = createTag(0x0018, 0x1150, DicomVr.IS, "Exposure Time");

    /**
     * (0018,1151) X-Ray Tube Current Current in mA
     */
    public static final DicomTag xRayTubeCurrent = createTag(0x0018, 0x1151, DicomVr.IS, "X-ray Tube Current");

    /**
     * (0018,1152) Exposure Product of exposure time (in msec) and Current (in mA) Required if the X-Ray Tube Current (0018,1151) is not present.
     */
    public static final DicomTag exposure = createTag(0x0018, 0x1152, DicomVr.IS, "Exposure");

    /**
     * (0018,1153) Exposure in uAs Exposure expressed in uAs.
     */
    public static final DicomTag exposureInUas = createTag(0x0018, 0x1153, DicomVr.IS, "Exposure in uAs");

    /**
     * (0018,1154) Average Pulse Width Time of x-ray exposure in msec, for pulsed exposure.
     */
    public static final DicomTag averagePulseWidth = createTag(0x0018, 0x1154, DicomVr.DS, "Average Pulse Width");

    /**
     * (0018,1155) Radiation Setting Defined Terms: * LOW low-dose * NRM normal
     */
    public static final DicomTag radiationSetting = createTag(0x0018, 0x1155, DicomVr.CS, "Radiation Setting");

    /**
     * (0018,1156) Rectification Type Type of high-voltage generator rectification used.
     */
    public static final DicomTag rectificationType = createTag(0x0018, 0x1156, DicomVr.CS, "Rectification Type");

    /**
     * (0018,115A) Radiation Mode Mode of operation of the x-ray source while it is on. Defined Terms: * SHRT short radiation pulse * LONG long radiation time * CNTN continuous radiation emission
     */
    public static final DicomTag radiationMode = createTag(0x0018, 0x115A, DicomVr.CS, "Radiation Mode");

    /**
     * (0018,115E) Image and Fluoroscopy Area Dose Product The dose area product is a measure of the overall
     * radiation output of the x-ray beam. It is a product of the area of the x-ray field at the
     * patient and the (average) air kerma (corrected for attenuation) across the x-ray field.
     */
    public static final DicomTag imageAndFluoroscopyAreaDoseProduct = createTag(0x0018, 0x115E, DicomVr.DS, "Image and Fluoroscopy Area Dose Product");

    /**
     * (0018,1160) Filter Type Label for the type of filter inserted into the x-ray beam.
     */
    public static final DicomTag filterType = createTag(0x0018, 0x1160, DicomVr.SH, "Filter Type");

    /**
     * (0018,1161) Type of Filters
     */
    public static final DicomTag typeOfFilters = createTag(0x0018, 0x1161, DicomVr.LO, "Type of Filters");

    /**
     * (0018,1162) Intensifier Size
     */
    public static final DicomTag intensifierSize = createTag(0x0018, 0x1162, DicomVr.DS, "Intensifier Size");

    /**
     * (0018,1164) Imager Pixel Spacing
     */
    public static final DicomTag imagerPixelSpacing = createTag(0x0018, 0x1164, DicomVr.DS, "Imager Pixel Spacing");

    /**
     * (0018,1166) Grid
     */
    public static final DicomTag grid = createTag(0x0018, 0x1166, DicomVr.CS, "Grid");

    /**
     * (0018,1170) Generator Power Nominal maximum power rating of the generator, in watts.
     */
    public static final DicomTag generatorPower = createTag(0x0018, 0x1170, DicomVr.IS, "Generator Power");

    /**
     * (0018,1180) Collimator/grid Name Label for the type of collimator (grid) used.
     */
    public static final DicomTag collimatorGridName = createTag(0x0018, 0x1180, DicomVr.SH, "Collimator/grid Name");

    /**
     * (0018,1181) Collimator Type Defined Terms: * RECTAN rectangular * CIRCLE circular * POLYGONL polygonal
     */
    public static final DicomTag collimatorType = createTag(0x0018, 0x1181, DicomVr.CS, "Collimator Type");

    /**
     * (0018,1182) Focal Distance Distance from the center of the focal spot of the x-ray tube to the center of the collimator, in mm.
     */
    public static final DicomTag focalDistance = createTag(0x0018, 0x1182, DicomVr.IS, "Focal Distance");

    /**
     * (0018,1183) X Focus Center Offset in mm along the X axis of the collimator/grid from its center to its focus point.
     */
    public static final DicomTag xFocusCenter = createTag(0x0018, 0x1183, DicomVr.DS, "X Focus Center");

    /**
     * (0018,1184) Y Focus Center Offset in mm along the Y axis of the collimator/grid from its center to its focus point.
     */
    public static final DicomTag yFocusCenter = createTag(0x0018, 0x1184, DicomVr.DS, "Y Focus Center");

    /**
     * (0018,1190) Focal Spot(s) X-ray milliamperage settings for pulsed studies, in mA. Focal point, in mm for scanning beam studies.
     */
    public static final DicomTag focalSpots = createTag(0x0018, 0x1190, DicomVr.DS, "Focal Spot(s)");

    /**
     * (0018,1191) Anode Target Material Type of material the anode target is made of. Defined Terms: TUNGSTEN MOLYBDENUM RHODIUM
     */
    public static final DicomTag anodeTargetMaterial = createTag(0x0018, 0x1191, DicomVr.CS, "Anode Target Material");

    /**
     * (0018,11A0) Body Part Thickness Thickness of body part being imaged in mm.
     */
    public static final DicomTag bodyPartThickness = createTag(0x0018, 0x11A0, DicomVr.DS, "Body Part Thickness");

    /**
     * (0018,11A2) Compression Force Identifies
     * the pressure and force wielded by a compression plate used in
     * mammographic imaging to compress the breast tissue. The pressure
     * should be in hecto-Pascal (hPa) and the force should be in Newton (N).
     */
    public static final DicomTag compressionForce = createTag(0x0018, 0x11A2, DicomVr.DS, "Compression Force");

    /**
     * (0018,1200) Date of Last Calibration Date of last calibration on this day.
     */
    public static final DicomTag dateOfLastCalibration = createTag(0x0018, 0x1200, DicomVr.DA, "Date of Last Calibration");

    /**
     * (0018,1201) Time of Last Calibration Time of last calibration.
     */
    public static final DicomTag timeOfLastCalibration = createTag(0x0018, 0x1201, DicomVr.TM, "Time of Last Calibration");

    /**
     * (0018,1210) Convolution Kernel Characterizes the image data specifying the withdrawal of data from three-dimensional data.
     */
    public static final DicomTag convolutionKernel = createTag(0x0018, 0x1210, DicomVr.SH, "Convolution Kernel");

    /**
     * (0018,1242) Actual Frame Duration Actual elapsed time in milliseconds between start of acquisition of the first and subsequent frames of the image or Series. This Attribute may be sent after the Series in a Series level Instance after all the Images in the Series have been transmitted, for a dynamic Series which is not completed at the time the individual Instances are transmitted.
     */
    public static final DicomTag actualFrameDuration = createTag(0x0018, 0x1242, DicomVr.IS, "Actual Frame Duration");

    /**
     * (0018,1243) Count Rate Observed count rate (counts per second).
     */
    public static final DicomTag countRate = createTag(0x0018, 0x1243, DicomVr.IS, "Count Rate");

    /**
     * (0018,1250) Receive Coil Name Receive coil name.
     */
    public static final DicomTag receiveCoilName = createTag(0x0018, 0x1250, DicomVr.SH, "Receive Coil Name");

    /**
     * (0018,1251) Transmit Coil Name Transmit coil name.
     */
    public static final DicomTag transmitCoilName = createTag(0x0018, 0x1251, DicomVr.SH, "Transmit Coil Name");

    /**
     * (0018,1260) Plate Type Product model designation of the plate used to create the radiographic image. Note This information may be used to distinguish between different categories of plates of the same product.
     */
    public static final DicomTag plateType = createTag(0x0018, 0x1260, DicomVr.SH, "Plate Type");

    /**
     * (0018,1261) Phosphor Type Type of phosphor used in plate.
     */
    public static final DicomTag phosphorType = createTag(0x0018, 0x1261, DicomVr.LO, "Phosphor Type");

    /**
     * (0018,1300) Scan Velocity Velocity of table during whole body scan in cm/sec.
     */
    public static final DicomTag scanVelocity = createTag(0x0018, 0x1300, DicomVr.IS, "Scan Velocity");

    /**
     * (0018,1301) Whole Body Technique Technique used in case of whole body scans.
     */
    public static final DicomTag wholeBodyTechnique = createTag(0x0018, 0x1301, DicomVr.CS, "Whole Body Technique");

    /**
     * (0018,1302) Scan Length Total length of the whole body scan in cm.
     */
    public static final DicomTag scanLength = createTag(0x0018, 0x1302, DicomVr.IS, "Scan Length");

    /**
     * (0018,1310) Acquisition Matrix Image filtering preformed by the MRI receiver
     * chain in rows and columns. Dimensions that are not imaged are
     * specified as 0. For frequency x phase, I x 0 x 0 for phase x
     * frequency, 0 x I x 0 for frequency x phase 3D, 0 x I x K for phase x
     * frequency 3D, 0 x K x I
     */
    public static final DicomTag acquisitionMatrix = createTag(0x0018, 0x1310, DicomVr.US, "Acquisition Matrix");

    /**
     * (0018,1312) In-plane Phase Encoding Direction Phase encoding direction.
     * Defined Terms: ROW, COL, ANGULAR, LINEAR
     */
    public static final DicomTag inPlanePhaseEncodingDirection = createTag(0x0018, 0x1312, DicomVr.CS, "In-plane Phase Encoding Direction");

    /**
     * (0018,1314) Flip Angle Angle of RF pulse expressed in degrees.
     */
    public static final DicomTag flipAngle = createTag(0x0018, 0x1314, DicomVr.DS, "Flip Angle");

    /**
     * (0018,1315) Variable Flip Angle Flag Indicates presence or absence of Variable Flip Angle. Defined Terms: Y yes (effective flip angle) N no
     */
    public static final DicomTag variableFlipAngleFlag = createTag(0x0018, 0x1315, DicomVr.CS, "Variable Flip Angle Flag");

    /**
     * (0018,1316) SAR Specific Absorption Rate (MRI) in W/Kg.
     */
    public static final DicomTag sar = createTag(0x0018, 0x1316, DicomVr.DS, "SAR");

    /**
     * (0018,1318) dB/dt Calculated rate of change of the magnetic field (MRI) in Tesla/sec.
     */
    public static final DicomTag dbPerDt = createTag(0x0018, 0x1318, DicomVr.DS, "dB/dt");

    /**
     * (0018,1400) Acquisition Device Processing Description Certain Images may be the result of acquisition
     * device processing such as offset and gain calibration.
     */
    public static final DicomTag acquisitionDeviceProcessingDescription = createTag(0x0018, 0x1400, DicomVr.LO, "Acquisition Device Processing Description");

    /**
     * (0018,1401) Acquisition Device Processing Code Acquisition device processing code (internal use only).
     */
    public static final DicomTag acquisitionDeviceProcessingCode = createTag(0x0018, 0x1401, DicomVr.LO, "Acquisition Device Processing Code");

    /**
     * (0018,1402) Cassette Orientation Orientation of the cassette while the exposure was taken.
     * Defined Terms: * LANDSCAPE PORTRAIT
     */
    public static final DicomTag cassetteOrientation = createTag(0x0018, 0x1402, DicomVr.CS, "Cassette Orientation");

    /**
     * (0018,1403) Cassette Size Approximate cassette dimensions.
     * Defined Terms: * 8IN X 10IN * 10IN X 12IN * 12IN X 15IN * 14IN X 14IN * 14IN X 17IN * 24CM X 30CM * 30CM X 30CM * 30CM X 40CM
     */
    public static final DicomTag cassetteSize = createTag(0x0018, 0x1403, DicomVr.CS, "Cassette Size");

    /**
     * (0018,1404) Exposures on Plate Number of exposures made on this plate (internal use only)
     */
    public static final DicomTag exposuresOnPlate = createTag(0x0018, 0x1404, DicomVr.US, "Exposures on Plate");

    /**
     * (0018,1405) Relative X-Ray Exposure Relative x-ray exposure for this plate (thousandths)..
     */
    public static final DicomTag relativeXRayExposure = createTag(0x0018, 0x1405, DicomVr.IS, "Relative X-Ray Exposure");

    /**
     * (0018,1450) Column Angulation Angle in degrees of mechanical axis of column
     * relative to patient. Zero (0) degrees corresponds to the "C-arm tube
     * angulation down" position and standard pose for other acquisition
     * geometries. Positive values correspond to right lateral angulation
     * (left anterior oblique position). Negative values correspond to left
     * lateral angulation (right anterior oblique position)
     */
    public static final DicomTag columnAngulation = createTag(0x0018, 0x1450, DicomVr.CS, "Column Angulation");

    /**
     * (0018,1500) Positioner Motion Indicates position of movable gantry.
     * Denfined Terms: * MOVING * STATIC
     */
    public static final DicomTag positionerMotion = createTag(0x0018, 0x1500, DicomVr.CS, "Positioner Motion");

    /**
     * (0018,1508) Positioner Type Type of x-ray detector positioner: C-ARM U-ARM BIPLANE
     */
    public static final DicomTag positionerType = createTag(0x0018, 0x1508, DicomVr.CS, "Positioner Type");

    /**
     * (0018,1510) Positioner Primary Angle Positioner angle, in degrees, about the primary axis relative to isocenter.
     */
    public static final DicomTag positionerPrimaryAngle = createTag(0x0018, 0x1510, DicomVr.DS, "Positioner Primary Angle");

    /**
     * (0018,1511) Positioner Secondary Angle Positioner angle, in degrees, about the secondary axis relative to isocenter.
     */
    public static final DicomTag positionerSecondaryAngle = createTag(0x0018, 0x1511, DicomVr.DS, "Positioner Secondary Angle");

    /**
     * (0018,1520) Positioner Primary Angle Increment The change in the primary angle of the x-ray source about which each projection was acquired.
     */
    public static final DicomTag positionerPrimaryAngleIncrement = createTag(0x0018, 0x1520, DicomVr.DS, "Positioner Primary Angle Increment");

    /**
     * (0018,1521) Positioner Secondary Angle Increment The change in the secondary angle of the x-ray source about which each projection was acquired.
     */
    public static final DicomTag positionerSecondaryAngleIncrement = createTag(0x0018, 0x1521, DicomVr.DS, "Positioner Secondary Angle Increment");

    /**
     * (0018,1530) Detector Primary Angle Angle of the normal through the detector surface center
     * about which an x-ray detector is rotated about the primary axis. A
     * positive angle specifies a rotation to the right left. Angle when
     * looking from the tube to the detector The primary axis is in the
     * gantry plane. A perpendicular to the gantry plane defines the 0
     * degrees position.
     */
    public static final DicomTag detectorPrimaryAngle = createTag(0x0018, 0x1530, DicomVr.DS, "Detector Primary Angle");

    /**
     * (0018,1531) Detector Secondary Angle Angle of the normal through the detector surface center
     * about which an x-ray detector is rotated about the secondary axis.
     * Perpendicular is 0 degrees (0 degrees extends from tube focal spot to
     * detector center) Responds to the x-ray tube position for an upright
     * gantry in the center of its range of motion.The secondary axis is in
     * the gantry plane. A perpendicular to the gantry plane defines the 0
     * degrees position.
     */
    public static final DicomTag detectorSecondaryAngle = createTag(0x0018, 0x1531, DicomVr.DS, "Detector Secondary Angle");

    /**
     * (0018,1600) Shutter Shape Specifies the shape of the shutters of the X-Ray Intensifier / Detector used to form the support window.
     */
    public static final DicomTag shutterShape = createTag(0x0018, 0x1600, DicomVr.CS, "Shutter Shape");

    /**
     * (0018,1602) Shutter Left Vertical Edge Location of the left vertical edge of the shutter, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag shutterLeftVerticalEdge = createTag(0x0018, 0x1602, DicomVr.IS, "Shutter Left Vertical Edge");

    /**
     * (0018,1604) Shutter Right Vertical Edge Location of the right vertical edge of the shutter, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag shutterRightVerticalEdge = createTag(0x0018, 0x1604, DicomVr.IS, "Shutter Right Vertical Edge");

    /**
     * (0018,1606) Shutter Upper Horizontal Edge Location of the upper horizontal edge of the shutter, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag shutterUpperHorizontalEdge = createTag(0x0018, 0x1606, DicomVr.IS, "Shutter Upper Horizontal Edge");

    /**
     * (0018,1608) Shutter Lower Horizontal Edge Location of the lower horizontal edge of the shutter, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag shutterLowerHorizontalEdge = createTag(0x0018, 0x1608, DicomVr.IS, "Shutter Lower Horizontal Edge");

    /**
     * (0018,1610) Center of Circular Shutter A pair of values specifying the x and y coordinates of the center of a circular or elliptical shutter, relative to the detector center, expressed in distance units specified by Imager Pixel Spacing.
     */
    public static final DicomTag centerOfCircularShutter = createTag(0x0018, 0x1610, DicomVr.IS, "Center of Circular Shutter");

    /**
     * (0018,1612) Radius of Circular Shutter A pair of values specifying radius of a circular or elliptical shutter, expressed in distance units specified by Imager Pixel Spacing. Only one value is specified for circular shutters. The first value is horizontal (0018,1610), the second is vertical.
     */
    public static final DicomTag radiusOfCircularShutter = createTag(0x0018, 0x1612, DicomVr.IS, "Radius of Circular Shutter");

    /**
     * (0018,1620) Vertices of the Polygonal Shutter A set of pairs of (x,y)values specifying the vertices of the polygon in distance units specified by Imager Pixel Spacing.
     */
    public static final DicomTag verticesOfThePolygonalShutter = createTag(0x0018, 0x1620, DicomVr.IS, "Vertices of the Polygonal Shutter");

    /**
     * (0018,1700) Collimator Shape Specifies the shape of the collimator / Beam Limiting Device used to form the support window.
     */
    public static final DicomTag collimatorShape = createTag(0x0018, 0x1700, DicomVr.CS, "Collimator Shape");

    /**
     * (0018,1702) Collimator Left Vertical Edge Location of the left vertical edge of the collimator, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag collimatorLeftVerticalEdge = createTag(0x0018, 0x1702, DicomVr.IS, "Collimator Left Vertical Edge");

    /**
     * (0018,1704) Collimator Right Vertical Edge Location of the right vertical edge of the collimator, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag collimatorRightVerticalEdge = createTag(0x0018, 0x1704, DicomVr.IS, "Collimator Right Vertical Edge");

    /**
     * (0018,1706) Collimator Upper Horizontal Edge Location of the upper horizontal edge of the collimator, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag collimatorUpperHorizontalEdge = createTag(0x0018, 0x1706, DicomVr.IS, "Collimator Upper Horizontal Edge");

    /**
     * (0018,1708) Collimator Lower Horizontal Edge Location of the lower horizontal edge of the shutter, expressed on the imager plane in distance units specified by Imager Pixel Spacing, relative to the detector center.
     */
    public static final DicomTag collimatorLowerHorizontalEdge = createTag(0x0018, 0x1708, DicomVr.IS, "Collimator Lower Horizontal Edge");

    /**
     * (0018,1710) Center of Circular Collimator A pair of values specifying the x and y coordinates of the center of a circular or elliptical collimator, relative to the detector center, expressed in distance units specified by Imager Pixel Spacing.
     */
    public static final DicomTag centerOfCircularCollimator = createTag(0x0018, 0x1710, DicomVr.IS, "Center of Circular Collimator");

    /**
     * (0018,1712) Radius of Circular Collimator A pair of values specifying radius of a circular or elliptical collimator, expressed in distance units specified by Imager Pixel Spacing. Only one value is specified for circular shutters. The first value is horizontal (0018,1710), the second is vertical.
     */
    public static final DicomTag radiusOfCircularCollimator = createTag(0x0018, 0x1712, DicomVr.IS, "Radius of Circular Collimator");

    /**
     * (0018,1720) Vertices of the Polygonal Collimator A set of pairs of (x,y)values specifying the vertices of the polygon in distance units specified by Imager Pixel Spacing.
     */
    public static final DicomTag verticesOfThePolygonalCollimator = createTag(0x0018, 0x1720, DicomVr.IS, "Vertices of the Polygonal Collimator");

    /**
     * (0018,5000) Output Power Describes the power of the output beam of a Ultra Sound Machine, value in mW/cm2.
     */
    public static final DicomTag outputPower = createTag(0x0018, 0x5000, DicomVr.SH, "Output Power");

    /**
     * (0018,5010) Transducer Data Describes additional data relative to the transducer. This is even more detailed to the "transducer_type".
     */
    public static final DicomTag transducerData = createTag(0x0018, 0x5010, DicomVr.LO, "Transducer Data");

    /**
     * (0018,5012) Focus Depth Describes the depth of Focus in the Ultra Sound acquisition in cm.
     */
    public static final DicomTag focusDepth = createTag(0x0018, 0x5012, DicomVr.DS, "Focus Depth");

    /**
     * (0018,5020) Processing Function Describes the processing role of the transducer, in the acquisition of the Ultrasound image, on top of the 2D representation.
     */
    public static final DicomTag processingFunction = createTag(0x0018, 0x5020, DicomVr.LO, "Processing Function");

    /**
     * (0018,5021) Post-processing Function Describes processing of the Ultrasound image after completing acquisition.
     */
    public static final DicomTag postprocessingFunction = createTag(0x0018, 0x5021, DicomVr.LO, "Postprocessing Function");

    /**
     * (0018,5022) Mechanical Index Describes the MI of the transducer, expressed in Watts.
     */
    public static final DicomTag mechanicalIndex = createTag(0x0018, 0x5022, DicomVr.DS, "Mechanical Index");

    /**
     * (0018,5024) Bone Thermal Index Describes the BTI of the transducer, expressed in degrees Celsius.
     */
    public static final DicomTag boneThermalIndex = createTag(0x0018, 0x5024, DicomVr.DS, "Bone Thermal Index");

    /**
     * (0018,5026) Cranial Thermal Index Describes the CTI of the transducer, expressed in degrees Celsius.
     */
    public static final DicomTag cranialThermalIndex = createTag(0x0018, 0x5026, DicomVr.DS, "Cranial Thermal Index");

    /**
     * (0018,5027) Soft Tissue Thermal Index Describes the STTI of the transducer, expressed in degrees Celsius.
     */
    public static final DicomTag softTissueThermalIndex = createTag(0x0018, 0x5027, DicomVr.DS, "Soft Tissue Thermal Index");

    /**
     * (0018,5028) Soft Tissue-focus Thermal Index Describes the STF-TI of the transducer, expressed in degrees Celsius.
     */
    public static final DicomTag softTissueFocusThermalIndex = createTag(0x0018, 0x5028, DicomVr.DS, "Soft Tissue-focus Thermal Index");

    /**
     * (0018,5029) Soft Tissue-surface Thermal Index Describes the STS-TI of the transducer, expressed in degrees Celsius.
     */
    public static final DicomTag softTissueSurfaceThermalIndex = createTag(0x0018, 0x5029, DicomVr.DS, "Soft Tissue-surface Thermal Index");

    /**
     * (0018,5050) Depth of Scan Field Describes the depth of the scan field.
     */
    public static final DicomTag depthOfScanField = createTag(0x0018, 0x5050, DicomVr.IS, "Depth of Scan Field");

    /**
     * (0018,5100) Patient Position Patient position descriptor relative to the equipment.
     * Defined Terms:
     * Enumerated Values:
     * HFP head first-prone
     * HFS head first-supine
     * HFD head first-decubitus right
     * HFDL head first-decubitus left
     * FFP feet first-prone
     * FFS feet first-supine
     * FFDR feet first-decubitus right
     * FFDL feet first-decubitus left
     */
    public static final DicomTag patientPosition = createTag(0x0018, 0x5100, DicomVr.CS, "Patient Position");

    /**
     * (0018,5101) View Position Radiographic view of the image.
     */
    public static final DicomTag viewPosition = createTag(0x0018, 0x5101, DicomVr.CS, "View Position");

    /**
     * (0018,5104) Projection Eponymous Name Code Sequence Zero or one Item shall be included in this Sequence.Baseline Context ID is 4001.
     */
    public static final DicomTag projectionEponymousNameCodeSequence = createTag(0x0018, 0x5104, DicomVr.SQ, "Projection Eponymous Name Code Sequence");

    /**
     * (0018,5210) Image Transformation Matrix Affine matrix which transforms the acquired image plane co-ordinates to the defined (45 degree to gantry) image plane co-ordinates. Used to relate Images that have been acquired at an angle to the 45 degree image plane to a common plane for presentation.
     */
    public static final DicomTag imageTransformationMatrix = createTag(0x0018, 0x5210, DicomVr.DS, "Image Transformation Matrix");

    /**
     * (0018,5212) Image Translation Vector Translation vector which shifts the acquired image plane co-ordinates to the defined (45 degree to gantry) image plane co-ordinates. Used to relate Images that have been acquired at an angle to the 45 degree image plane to a common plane for presentation.
     */
    public static final DicomTag imageTranslationVector = createTag(0x0018, 0x5212, DicomVr.DS, "Image Translation Vector");

    /**
     * (0018,6000) Sensitivity Product of the Sensitivity and linear density of the transducer.
     */
    public static final DicomTag sensitivity = createTag(0x0018, 0x6000, DicomVr.DS, "Sensitivity");

    /**
     * (0018,6011) Sequence of Ultrasound Regions
     */
    public static final DicomTag sequenceOfUltrasoundRegions = createTag(0x0018, 0x6011, DicomVr.SQ, "Sequence of Ultrasound Regions");

    /**
     * (0018,6012) Region Spatial Format Identifies whether Region of Content of Data is 1D, 2D, or M and/or spectral or other format.
     * Enumerated Values: * 1 = 2D image * 2 = M-mode * 3 = Spectral Doppler * 4 = Color Doppler * 5 = Combined M-mode and Color M-mode * 6 = Combined Spectral Doppler and Color Doppler
     */
    public static final DicomTag regionSpatialFormat = createTag(0x0018, 0x6012, DicomVr.US, "Region Spatial Format");

    /**
     * (0018,6014) Region Data Type Respective Data type such as tissue, color Doppler, spectral Doppler M-mode, contour data, palettes, etc.
     * Enumerated Values: * 0 = Illegal * 1 = Tissue * 2 = Color Flow * 3 = PW Spectral Doppler * 4 = CW Spectral Doppler * 5 = Doppler Mode * 6 = Contour Data * 7 = Tissue Motion Annotation * 8 = Color Doppler * in RGB * 9 = Tissue Velocity * 1 and 2 = Color Legend * 1 and 3 = PW Spectral Doppler Time Axis * 1 and 4 = CW Spectral Doppler Time Axis
     */
    public static final DicomTag regionDataType = createTag(0x0018, 0x6014, DicomVr.US, "Region Data Type");

    /**
     * (0018,6016) Region Flags Flags Associated with the region:
     * Bit 0: Illegal
     * Bit 1: Calculation allowed on region
     * Bit 2: Lines must be vertical or horizontal
     * Bit 3: Line must be parallel to a specified line
     * Bit 4: Region is linear; doesn't enclose area (used to encode Doppler lines)
     * Bit 5: Reference is needed for user alignment at Depth = 0 (RPE)
     * Bits 6-11: Spare
     * Bits 12-14: Respiration enable Bit 0 Automatically sample data in this region
     * Bit 1 Respiration sampling enable Bit 2 Respiration waveform enable
     * Bit 3-15 Illegal
     */
    public static final DicomTag regionFlags = createTag(0x0018, 0x6016, DicomVr.UL, "Region Flags");

    /**
     * (0018,6018) Region Location Min X0 Region data unit specifications X0/Y0/X1/Y1 specified in patient dependent, physical units as specified in the Data Descriptor Definitions.
     */
    public static final DicomTag regionLocationMinX0 = createTag(0x0018, 0x6018, DicomVr.UL, "Region Location Min X0");

    /**
     * (0018,601A) Region Location Min Y0 Region data unit specifications X0/Y0/X1/Y1 specified in patient dependent, physical units as specified in the Data Descriptor Definitions.
     */
    public static final DicomTag regionLocationMinY0 = createTag(0x0018, 0x601A, DicomVr.UL, "Region Location Min Y0");

    /**
     * (0018,601C) Region Location Max X1 Region data unit specifications X0/Y0/X1/Y1 specified in patient dependent, physical units as specified in the Data Descriptor Definitions.
     */
    public static final DicomTag regionLocationMaxX1 = createTag(0x0018, 0x601C, DicomVr.UL, "Region Location Max X1");

    /**
     * (0018,601E) Region Location Max Y1 Region data unit specifications X0/Y0/X1/Y1 specified in patient dependent, physical units as specified in the Data Descriptor Definitions.
     */
    public static final DicomTag regionLocationMaxY1 = createTag(0x0018, 0x601E, DicomVr.UL, "Region Location Max Y1");

    /**
     * (0018,6020) Reference Pixel X0 x-coordinate of the reference pixel (e.g., reference for Doppler beam angle) during acquisition in the native data coordinate system (acquired data, before scan conversion).
     */
    public static final DicomTag referencePixelX0 = createTag(0x0018, 0x6020, DicomVr.SL, "Reference Pixel X0");

    /**
     * (0018,6022) Reference Pixel Y0 y-coordinate of the reference pixel (e.g., reference for Doppler Beam Angle) during acquisition in the native data coordinate system (acquired data, before scan conversion).
     */
    public static final DicomTag referencePixelY0 = createTag(0x0018, 0x6022, DicomVr.SL, "Reference Pixel Y0");

    /**
     * (0018,6024) Physical Units X Direction Specify most representative physical unit for X direction.
     * Enumerated Values: * 0 Illegal * 1% * 2 dB * 3 cm/s * 4 cm * 5 sec * 6 Hz (1/sec) * 7dB/sec * 8 cm2 * 9 cm2/sec * 10 cm3 * 11 cm3 sec-1 * 12 degree
     */
    public static final DicomTag physicalUnitsXDirection = createTag(0x0018, 0x6024, DicomVr.US, "Physical Units X Direction");

    /**
     * (0018,6026) Physical Units Y Direction Specify most representative physical unit for Y direction. Defined Terms: Enumerated Values: * 0 Illegal * 1% * 2 dB * 3 cm/s * 4 cm * 5 sec * 6 Hz * 7 dB/sec * 8 cm2 * 9 cm2/sec * 10 cm3 * 11 cm3/sec * 12 degree
     */
    public static final DicomTag physicalUnitsYDirection = createTag(0x0018, 0x6026, DicomVr.US, "Physical Units Y Direction");

    /**
     * (0018,6028) Reference Pixel Physical Value X Physical value of the reference pixel X0 (0018,6020) expressed in the units specified in Physical Units X Direction (0018,6024).
     */
    public static final DicomTag referencePixelPhysicalValueX = createTag(0x0018, 0x6028, DicomVr.FD, "Reference Pixel Physical Value X");

    /**
     * (0018,602A) Reference Pixel Physical Value Y Physical value of the reference pixel Y0 (0018,6022) expressed in the units specified in Physical Units Y Direction (0018,6026).
     */
    public static final DicomTag referencePixelPhysicalValueY = createTag(0x0018, 0x602A, DicomVr.FD, "Reference Pixel Physical Value Y");

    /**
     * (0018,602C) Physical Delta X Physical units X direction value of size of pixels in the X direction expressed in the unit specified in Physical Units X Direction (0018,6024).
     */
    public static final DicomTag physicalDeltaX = createTag(0x0018, 0x602C, DicomVr.FD, "Physical Delta X");

    /**
     * (0018,602E) Physical Delta Y Physical units Y direction value of size of pixels in the Y direction expressed in the unit specified in Physical Units Y Direction (0018,6026).
     */
    public static final DicomTag physicalDeltaY = createTag(0x0018, 0x602E, DicomVr.FD, "Physical Delta Y");

    /**
     * (0018,6030) transducer Frequency Optimal frequency of transducer used to acquire the data representing this region (Hz)
     */
    public static final DicomTag transducerFrequency = createTag(0x0018, 0x6030, DicomVr.UL, "transducer Frequency");

    /**
     * (0018,6031) Transducer Type Transducer type, used to acquire the data representing this region.
     * Enumerated Values: * 1 linear * 2 curved * 3 pie * 4 curved linear
     * Baseline Context ID is 3000.
     */
    public static final DicomTag transducerType = createTag(0x0018, 0x6031, DicomVr.CS, "Transducer Type");

    /**
     * (0018,6032) Pulse Repetition Frequency Pulse repetition frequency for spectral or velocity flow data (kHz)
     */
    public static final DicomTag pulseRepetitionFrequency = createTag(0x0018, 0x6032, DicomVr.UL, "Pulse Repetition Frequency");

    /**
     * (0018,6034) Doppler Correction Angle Doppler correction angle used for flow frequency and velocity data. (degrees)
     */
    public static final DicomTag dopplerCorrectionAngle = createTag(0x0018, 0x6034, DicomVr.FD, "Doppler Correction Angle");

    /**
     * (0018,6036) Steering Angle Direction of origin steering angle used for flow frequency and flow velocity data. (degrees)
     */
    public static final DicomTag steeringAngle = createTag(0x0018, 0x6036, DicomVr.FD, "steering Angle");

    /**
     * (0018,6038) Doppler Sample Volume X Position Retired x-coordinate of the Doppler sample volume in the native data coordinate system (acquired data, before scan conversion).
     */
    public static final DicomTag dopplerSampleVolumeXPositionRetired = createTag(0x0018, 0x6038, DicomVr.UL, "Doppler Sample Volume X Position (Retired)");

    /**
     * (0018,6039) Doppler Sample Volume X Position x-coordinate of the Doppler sample volume in the native data coordinate system (acquired data, before scan conversion).
     */
    public static final DicomTag dopplerSampleVolumeXPosition = createTag(0x0018, 0x6039, DicomVr.SL, "Doppler Sample Volume X Position");

    /**
     * (0018,603A) Doppler Sample Volume Y Position Retired y-coordinate of the Doppler sample volume in the native data coordinate system (acquired data, before scan conversion).
     */
    public static final DicomTag dopplerSampleVolumeYPositionRetired = createTag(0x0018, 0x603A, DicomVr.UL, "Doppler Sample Volume Y Position (Retired)");

    /**
     * (0018,603B) Doppler Sample Volume Y Position y-coordinate of the Doppler sample volume in the native data coordinate system (acquired data, before scan conversion).
     */
    public static final DicomTag dopplerSampleVolumeYPosition = createTag(0x0018, 0x603B, DicomVr.SL, "Doppler Sample Volume Y Position");

    /**
     * (0018,603C) tm-Line Position X0 Retired x-value (in the acquired data, before scan conversion) of the origin of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionX0Retired = createTag(0x0018, 0x603C, DicomVr.UL, "tm-Line Position X0 (Retired)");

    /**
     * (0018,603D) tm-Line Position X0 x-value (in the acquired data, before scan conversion) of the origin of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionX0 = createTag(0x0018, 0x603D, DicomVr.SL, "tm-Line Position X0");

    /**
     * (0018,603E) tm-Line Position Y0 Retired y-value (in the acquired data, before scan conversion) of the origin of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionY0Retired = createTag(0x0018, 0x603E, DicomVr.UL, "tm-Line Position Y0 (Retired)");

    /**
     * (0018,603F) tm-Line Position Y0 y-value (in the acquired data, before scan conversion) of the origin of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionY0 = createTag(0x0018, 0x603F, DicomVr.SL, "tm-Line Position Y0");

    /**
     * (0018,6040) tm-Line Position X1 Retired x-value (in the acquired data, before scan conversion) of the end point of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionX1Retired = createTag(0x0018, 0x6040, DicomVr.UL, "tm-Line Position X1 (Retired)");

    /**
     * (0018,6041) tm-Line Position X1 x-value (in the acquired data, before scan conversion) of the end point of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionX1 = createTag(0x0018, 0x6041, DicomVr.SL, "tm-Line Position X1");

    /**
     * (0018,6042) tm-Line Position Y1 Retired content – y-value (in the acquired data, before scan conversion) of the end point of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionY1Retired = createTag(0x0018, 0x6042, DicomVr.UL, "tm-Line Position Y1 (Retired)");

    /**
     * (0018,6043) tm-Line Position Y1
     * y-value (in the acquired data, before scan conversion) of the end point of the time motion modes track region used for D-mode and M-mode regions.
     */
    public static final DicomTag tmLinePositionY1 = createTag(0x0018, 0x6043, DicomVr.SL, "tm-Line Position Y1");

    /**
     * (0018,6044) Pixel Component Organization Pixel component organization.
     * Enumerated Values: * 1 = single plane, single data component * 2 = single plane, parallel pixel components * 3 = single plane, RGBa pixel components * 4 = two planes, parallel pixel components * 5 = two planes, RGBa pixel components * 6 = three planes, parallel pixel components * 7 = three planes, RGBa pixel components * 8 = four planes, parallel pixel components * 9 = four planes, RGBa pixel components * 10 = a format (0 to 100) for alpha, followed by up to three RGB formats
     */
    public static final DicomTag pixelComponentOrganization = createTag(0x0018, 0x6044, DicomVr.US, "Pixel Component Organization");

    /**
     * (0018,6046) Pixel Component Mask Mask, identifying planes of pixel component data in the acquired data.
     * Bit Planes: * 01 = first plane of pixel component data * 02 = second plane of pixel component data * 04 = third plane of pixel component data * 08 = fourth plane of pixel component data * 17 = byte-interspersed component data
     */
    public static final DicomTag pixelComponentMask = createTag(0x0018, 0x6046, DicomVr.UL, "Pixel Component Mask");

    /**
     * (0018,6048) Pixel Component Range Start The value of pixel that indicates the start of the range of pixel data.
     */
    public static final DicomTag pixelComponentRangeStart = createTag(0x0018, 0x6048, DicomVr.UL, "Pixel Component Range Start");

    /**
     * (0018,604A) Pixel Component Range Stop The value of pixel that indicates the end of the range of pixel data.
     */
    public static final DicomTag pixelComponentRangeStop = createTag(0x0018, 0x604A, DicomVr.UL, "Pixel Component Range Stop");

    /**
     * (0018,604C) Pixel Component Physical Units Identifies the physical units associated with each of the pixel data components (see Pixel Component Organization (0018,6044)) for this region.
     * Enumerated Values: * 1 = none * 2 = Percent * 3 = dB * 4 = cm/sec * 5 = cm * 6 = seconds * 7 = Fraction of 1 * 8 = cm/sec/sec * 9 = Optical Density * 10 = gray scale * 11 = cm/sec/cm * 12 = gray scale/cm
     */
    public static final DicomTag pixelComponentPhysicalUnits = createTag(0x0018, 0x604C, DicomVr.US, "Pixel Component Physical Units");

    /**
     * (0018,604E) Pixel Component Data Type Data type associated with each of the pixel component elements. This data type is specified in the acquired data, before beam former, to convey pixel data to the scan converter.
     * Enumerated Values: * 0 = unknown * 1 = unsigned integer * 2 = signed integer * 3 = Float IEEE * 4 = Float DEC VAX
     */
    public static final DicomTag pixelComponentDataType = createTag(0x0018, 0x604E, DicomVr.US, "Pixel Component Data Type");

    /**
     * (0018,6050) Number of Table Break Points Number of points in the table of x-axis break points.
     */
    public static final DicomTag numberOfTableBreakPoints = createTag(0x0018, 0x6050, DicomVr.UL, "Number of Table Break Points");

    /**
     * (0018,6052) Table of X Break Points Pixel component table for region specified in the acquired data, before scan conversion, prior to any parameterization.
     */
    public static final DicomTag tableOfXBreakPoints = createTag(0x0018, 0x6052, DicomVr.UL, "table of X Break Points");

    /**
     * (0018,6054) Table of Y Break Points Pixel component table for region specified in display data, after parameterization and scan conversion.
     */
    public static final DicomTag tableOfYBreakPoints = createTag(0x0018, 0x6054, DicomVr.FD, "Table of Y Break Points");

    /**
     * (0018,6056) Number of Table Entries Number of entries in the pixel component table.
     */
    public static final DicomTag numberOfTableEntries = createTag(0x0018, 0x6056, DicomVr.UL, "Number of Table Entries");

    /**
     * (0018,6058) table of Pixel Values Pixel component table for region specified in the acquired data, before scan conversion, prior to any parameterization.
     */
    public static final DicomTag tableOfPixelValues = createTag(0x0018, 0x6058, DicomVr.UL, "table of Pixel Values");

    /**
     * (0018,605A) table of Parameter Values Pixel component table for region specified in display data, after parameterization and scan conversion.
     */
    public static final DicomTag tableOfParameterValues = createTag(0x0018, 0x605A, DicomVr.UL, "table of Parameter Values");

    /**
     * (0018,7000) Detector Conditions Nominal Flag A single-valued flag indicating the status of the detector operating mode.
     * Enumerated Values: * YES * NO
     */
    public static final DicomTag detectorConditionsNominalFlag = createTag(0x0018, 0x7000, DicomVr.CS, "Detector Conditions Nominal Flag");

    /**
     * (0018,7001) Detector Temperature Detector/Image Intensifier temperature.
     */
    public static final DicomTag detectorTemperature = createTag(0x0018, 0x7001, DicomVr.DS, "Detector Temperature");

    /**
     * (0018,7004) Detector Type See C.8.159.2.1 for definition.
     */
    public static final DicomTag detectorType = createTag(0x0018, 0x7004, DicomVr.CS, "Detector Type");

    /**
     * (0018,7005) Detector Configuration See C.8.159.2.1 for definition.
     */
    public static final DicomTag detectorConfiguration = createTag(0x0018, 0x7005, DicomVr.CS, "Detector Configuration");

    /**
     * (0018,7006) Detector Description See C.8.159.2.1 for definition.
     */
    public static final DicomTag detectorDescription = createTag(0x0018, 0x7006, DicomVr.LT, "Detector Description");

    /**
     * (0018,7008) Detector Mode See C.8.159.2.1 for definition.
     */
    public static final DicomTag detectorMode = createTag(0x0018, 0x7008, DicomVr.LT, "Detector Mode");

    /**
     * (0018,700A) Detector ID See C.8.159.2.1 for definition.
     */
    public static final DicomTag detectorId = createTag(0x0018, 0x700A, DicomVr.SH, "Detector Id");

    /**
     * (0018,700C) Date of Last Detector Calibration Date of last detector calibration.
     */
    public static final DicomTag dateOfLastDetectorCalibration = createTag(0x0018, 0x700C, DicomVr.DA, "Date of Last Detector Calibration");

    /**
     * (0018,700E) Time of Last Detector Calibration Time of last detector calibration.
     */
    public static final DicomTag timeOfLastDetectorCalibration = createTag(0x0018, 0x700E, DicomVr.TM, "Time of Last Detector Calibration");

    /**
     * (0018,7010) Exposures on Detector Since Last Calibration Number of exposures to the detector since last calibration.
     */
    public static final DicomTag exposuresOnDetectorSinceLastCalibration = createTag(0x0018, 0x7010, DicomVr.IS, "Exposures on Detector Since Last Calibration");

    /**
     * (0018,7011) Exposures on Detector Since Manufactured Number of exposures to the detector since manufactured.
     */
    public static final DicomTag exposuresOnDetectorSinceManufactured = createTag(0x0018, 0x7011, DicomVr.IS, "Exposures on Detector Since Manufactured");

    /**
     * (0018,7012) Detector Time Since Last Exposure Time elapsed in seconds since the last x-ray exposure.
     */
    public static final DicomTag detectorTimeSinceLastExposure = createTag(0x0018, 0x7012, DicomVr.DS, "Detector Time Since Last Exposure");

    /**
     * (0018,7014) Detector Active Time See C.8.159.2.1 for definition. Given in seconds.
     */
    public static final DicomTag detectorActiveTime = createTag(0x0018, 0x7014, DicomVr.DS, "Detector Active Time");

    /**
     * (0018,7016) Detector Activation Offset From Exposure See C.8.159.2.1 for definition.Given in number of microseconds. Negative numbers indicate the detector is activated prior to exposure.
     */
    public static final DicomTag detectorActivationOffsetFromExposure = createTag(0x0018, 0x7016, DicomVr.DS, "Detector Activation Offset From Exposure");

    /**
     * (0018,701A) Detector Binning See C.8.159.2.1 for definition. X ordered before Y.
     */
    public static final DicomTag detectorBinning = createTag(0x0018, 0x701A, DicomVr.DS, "Detector Binning");

    /**
     * (0018,7020) Detector Element Physical Size See C.8.159.2.1 for definition. Given in millimeters.
     */
    public static final DicomTag detectorElementPhysicalSize = createTag(0x0018, 0x7020, DicomVr.DS, "Detector Element Physical Size");

    /**
     * (0018,7022) Detector Element Spacing See C.8.159.2.1 for definition. Given in millimeters.
     */
    public static final DicomTag detectorElementSpacing = createTag(0x0018, 0x7022, DicomVr.DS, "Detector Element Spacing");

    /**
     * (0018,7024) Detector Active Shape See C.8.159.2.1 for definition.
     */
    public static final DicomTag detectorActiveShape = createTag(0x0018, 0x7024, DicomVr.CS, "Detector Active Shape");

    /**
     * (0018,7026) Detector Active Dimension(s) See C.8.159.2.1 for definition.
     */
    public static final DicomTag detectorActiveDimensions = createTag(0x0018, 0x7026, DicomVr.DS, "Detector Active Dimension(s)");

    /**
     * (0018,7028) Detector Active Origin See C.8.159.2.1 for definition. Y before X.
     */
    public static final DicomTag detectorActiveOrigin = createTag(0x0018, 0x7028, DicomVr.DS, "Detector Active Origin");

    /**
     * (0018,7030) Field of View Origin See C.8.159.2.1 for definition. Given in millimeters. Y before X.
     */
    public static final DicomTag fieldOfViewOrigin = createTag(0x0018, 0x7030, DicomVr.DS, "Field of View Origin");

    /**
     * (0018,7032) Field of View Rotation See C.8.159.2.1 for definition.
     */
    public static final DicomTag fieldOfViewRotation = createTag(0x0018, 0x7032, DicomVr.DS, "Field of View Rotation");

    /**
     * (0018,7034) Field of View Horizontal Flip See C.8.159.2.1 for definition.
     */
    public static final DicomTag fieldOfViewHorizontalFlip = createTag(0x0018, 0x7034, DicomVr.CS, "Field of View Horizontal Flip");

    /**
     * (0018,7040) Grid Absorbing Material See C.8.159.1.3 for definition.
     */
    public static final DicomTag gridAbsorbingMaterial = createTag(0x0018, 0x7040, DicomVr.LT, "Grid Absorbing Material");

    /**
     * (0018,7041) Grid Spacing Material See C.8.159.1.3 for definition.
     */
    public static final DicomTag gridSpacingMaterial = createTag(0x0018, 0x7041, DicomVr.LT, "Grid Spacing Material");

    /**
     * (0018,7042) Grid Thickness See C.8.159.1.3 for definition. Given in millimeters.
     */
    public static final DicomTag gridThickness = createTag(0x0018, 0x7042, DicomVr.DS, "Grid Thickness");

    /**
     * (0018,7044) Grid Pitch See C.8.159.1.3 for definition. Given in millimeters.
     */
    public static final DicomTag gridPitch = createTag(0x0018, 0x7044, DicomVr.DS, "Grid Pitch");

    /**
     * (0018,7046) Grid Aspect Ratio See C.8.159.1.3 for definition. Y before X.
     */
    public static final DicomTag gridAspectRatio = createTag(0x0018, 0x7046, DicomVr.IS, "Grid Aspect Ratio");

    /**
     * (0018,7048) Grid Period See C.8.159.1.3 for definition. Given in millimeters.
     */
    public static final DicomTag gridPeriod = createTag(0x0018, 0x7048, DicomVr.DS, "Grid Period");

    /**
     * (0018,704C) Grid Focal Distance See C.8.159.1.3 for definition. Given in millimeters.
     */
    public static final DicomTag gridFocalDistance = createTag(0x0018, 0x704C, DicomVr.DS, "Grid Focal Distance");

    /**
     * (0018,7050) Filter Material See C.8.159.1.2 for definition.
     */
    public static final DicomTag filterMaterial = createTag(0x0018, 0x7050, DicomVr.LT, "Filter Material");

    /**
     * (0018,7052) Filter Thickness Minimum See C.8.159.1.2 for definition. Value is given in millimeters.
     */
    public static final DicomTag filterThicknessMinimum = createTag(0x0018, 0x7052, DicomVr.DS, "Filter Thickness Minimum");

    /**
     * (0018,7054) Filter Thickness Maximum See C.8.159.1.2 for definition. Value must be given in millimeters.
     */
    public static final DicomTag filterThicknessMaximum = createTag(0x0018, 0x7054, DicomVr.DS, "Filter Thickness Maximum");

    /**
     * (0018,7060) Exposure Control Mode See C.8.159.1.4 for definition.
     */
    public static final DicomTag exposureControlMode = createTag(0x0018, 0x7060, DicomVr.CS, "Exposure Control Mode");

    /**
     * (0018,7062) Exposure Control Mode Description See C.8.159.1.4 for definition.
     */
    public static final DicomTag exposureControlModeDescription = createTag(0x0018, 0x7062, DicomVr.LT, "Exposure Control Mode Description");

    /**
     * (0018,7064) Exposure Status See C.8.159.1.4 for definition.
     */
    public static final DicomTag exposureStatus = createTag(0x0018, 0x7064, DicomVr.CS, "Exposure Status");

    /**
     * (0018,7065) Phototimer Setting See C.8.159.1.4 for definition. Given in milliseconds.
     */
    public static final DicomTag phototimerSetting = createTag(0x0018, 0x7065, DicomVr.DS, "Phototimer Setting");

    /**
     * (0020,000D) Study Instance UID Unique identifier for the Study.
     */
    public static final DicomTag studyInstanceUid = createTag(0x0020, 0x000D, DicomVr.UI, "Study Instance Uid");

    /**
     * (0020,000E) Series Instance UID Unique identifier of the Series.
     */
    public static final DicomTag seriesInstanceUid = createTag(0x0020, 0x000E, DicomVr.UI, "Series Instance Uid");

    /**
     * (0020,0010) Study ID User or equipment generated Study identifier.
     */
    public static final DicomTag studyId = createTag(0x0020, 0x0010, DicomVr.SH, "Study Id");

    /**
     * (0020,0011) Series Number A number that identifies this Series.
     */
    public static final DicomTag seriesNumber = createTag(0x0020, 0x0011, DicomVr.IS, "Series Number");

    /**
     * (0020,0012) Acquisition Number A number identifying the single continuous gathering of data over a period of time that resulted in this image.
     */
    public static final DicomTag acquisitionNumber = createTag(0x0020, 0x0012, DicomVr.IS, "Acquisition Number");

    /**
     * (0020,0013) Instance Number A number that identifies this Image.
     */
    public static final DicomTag instanceNumber = createTag(0x0020, 0x0013, DicomVr.IS, "Instance Number");

    /**
     * (0020,0014) Isotope Number The number identifying the radionuclide and its associated administration corresponding to an Image in a dynamic study.
     */
    public static final DicomTag isotopeNumber = createTag(0x0020, 0x0014, DicomVr.IS, "Isotope Number");

    /**
     * (0020,0015) Phase Number The number identifying the phase of a dynamic acquisition corresponding to an Image.
     */
    public static final DicomTag phaseNumber = createTag(0x0020, 0x0015, DicomVr.IS, "Phase Number");

    /**
     * (0020,0016) Interval Number The number identifying the time interval of a dynamic acquisition corresponding to an Image.
     */
    public static final DicomTag intervalNumber = createTag(0x0020, 0x0016, DicomVr.IS, "Interval Number");

    /**
     * (0020,0017) time Slot Number The number identifying the time slot of a multiplexed acquisition corresponding to an Image.
     */
    public static final DicomTag timeSlotNumber = createTag(0x0020, 0x0017, DicomVr.IS, "time Slot Number");

    /**
     * (0020,0018) Angle Number The number identifying the angle of a rotational acquisition corresponding to an Image.
     */
    public static final DicomTag angleNumber = createTag(0x0020, 0x0018, DicomVr.IS, "Angle Number");

    /**
     * (0020,0020) Patient Orientation The direction of the rows and columns of the patient with respect to the patient.
     */
    public static final DicomTag patientOrientation = createTag(0x0020, 0x0020, DicomVr.CS, "Patient Orientation");

    /**
     * (0020,0022) Overlay Number An identification number for the overlay.
     */
    public static final DicomTag overlayNumber = createTag(0x0020, 0x0022, DicomVr.US, "Overlay Number");

    /**
     * (0020,0024) Curve Number An identification number for the curve.
     */
    public static final DicomTag curveNumber = createTag(0x0020, 0x0024, DicomVr.US, "Curve Number");

    /**
     * (0020,0030) Image Position The x, y, and z coordinates of the upper left hand HC corner of the image
     */
    public static final DicomTag imagePosition = createTag(0x0020, 0x0030, DicomVr.DS, "Image Position");

    /**
     * (0020,0032) Image Position (Patient) The x, y, and z coordinates of the upper left hand
     * corner (center of the first voxel transmitted) of the image, in mm.
     */
    public static final DicomTag imagePositionPatient = createTag(0x0020, 0x0032, DicomVr.DS, "Image Position (Patient)");

    /**
     * (0020,0037) Image Orientation (Patient) The direction cosines of the first row and the first column with respect to the patient.
     */
    public static final DicomTag imageOrientationPatient = createTag(0x0020, 0x0037, DicomVr.DS, "Image Orientation (Patient)");

    /**
     * (0020,0050) Location Location of the Image
     */
    public static final DicomTag location = createTag(0x0020, 0x0050, DicomVr.DS, "Location");

    /**
     * (0020,0052) Frame of Reference UID Uniquely identifies the frame of reference for a Series.
     */
    public static final DicomTag frameOfReferenceUid = createTag(0x0020, 0x0052, DicomVr.UI, "Frame of Reference Uid");

    /**
     * (0020,0060) Laterality Laterality
     * Enumerated Values:
     * R right
     * L left
     */
    public static final DicomTag laterality = createTag(0x0020, 0x0060, DicomVr.CS, "Laterality");

    /**
     * (0020,0070) Image Geometry Type This attribute indicates the type of geometry posessed by the images in the Series.
     * Enumerated Values: LINEAR All images in the Series have linear geometry. CURVED All images in the Series may have some degree of distortion from linear geometry.
     */
    public static final DicomTag imageGeometryType = createTag(0x0020, 0x0070, DicomVr.LO, "Image Geometry Type");

    /**
     * (0020,0080) Masking Image SOP Instance UID of a single frame Image Instance that is related to the target Image.
     */
    public static final DicomTag maskingImage = createTag(0x0020, 0x0080, DicomVr.UI, "Masking Image");

    /**
     * (0020,0100) Temporal Position Identifier
     */
    public static final DicomTag temporalPositionIdentifier = createTag(0x0020, 0x0100, DicomVr.IS, "temporal Position Identifier");

    /**
     * (0020,0105) Number of temporal Positions Number of unique time points in 4D array.
     */
    public static final DicomTag numberOfTemporalPositions = createTag(0x0020, 0x0105, DicomVr.IS, "Number of Temporal Positions");

    /**
     * (0020,0110) temporal Resolution Time in msec between time points in 4D array.
     */
    public static final DicomTag temporalResolution = createTag(0x0020, 0x0110, DicomVr.DS, "temporal Resolution");

    /**
     * (0020,1000) Series in Study Total number of Series in this Study.
     */
    public static final DicomTag seriesInStudy = createTag(0x0020, 0x1000, DicomVr.IS, "Series in Study");

    /**
     * (0020,1002) Images in Acquisition Number of Images associated with this Acquisition.
     */
    public static final DicomTag imagesInAcquisition = createTag(0x0020, 0x1002, DicomVr.IS, "Images in Acquisition");

    /**
     * (0020,1004) Acquisitions in Study Number of Acquisitions associated with this Study.
     */
    public static final DicomTag acquisitionsInStudy = createTag(0x0020, 0x1004, DicomVr.IS, "Acquisitions in Study");

    /**
     * (0020,1040) Position Reference Indicator A marker for the zero position on a scale.
     */
    public static final DicomTag positionReferenceIndicator = createTag(0x0020, 0x1040, DicomVr.LO, "Position Reference Indicator");

    /**
     * (0020,1041) Slice Location Relative position of the exposed image, in mm.
     */
    public static final DicomTag sliceLocation = createTag(0x0020, 0x1041, DicomVr.DS, "Slice Location");

    /**
     * (0020,1070) Other Study Numbers An auxiliary numeric identifier for the Study.
     */
    public static final DicomTag otherStudyNumbers = createTag(0x0020, 0x1070, DicomVr.IS, "Other Study Numbers");

    /**
     * (0020,1200) Number of Patient Related Studies Number of Study components associated with this Patient.
     */
    public static final DicomTag numberOfPatientRelatedStudies = createTag(0x0020, 0x1200, DicomVr.IS, "Number of Patient Related Studies");

    /**
     * (0020,1202) Number of Patient Related Series Number of Series associated with all Studies for this Patient.
     */
    public static final DicomTag numberOfPatientRelatedSeries = createTag(0x0020, 0x1202, DicomVr.IS, "Number of Patient Related Series");

    /**
     * (0020,1204) Number of Patient Related Instances Number of Instances associated with all Series for this Patient.
     */
    public static final DicomTag numberOfPatientRelatedInstances = createTag(0x0020, 0x1204, DicomVr.IS, "Number of Patient Related Instances");

    /**
     * (0020,1206) Number of Study Related Series Number of Series associated with this Study.
     */
    public static final DicomTag numberOfStudyRelatedSeries = createTag(0x0020, 0x1206, DicomVr.IS, "Number of Study Related Series");

    /**
     * (0020,1208) Number of Study Related Instances Number of Instances associated with all Series of this Study.
     */
    public static final DicomTag numberOfStudyRelatedInstances = createTag(0x0020, 0x1208, DicomVr.IS, "Number of Study Related Instances");

    /**
     * (0020,4000) Image Comments User-defined comments about the Image.
     */
    public static final DicomTag imageComments = createTag(0x0020, 0x4000, DicomVr.LT, "Image Comments");

    /**
     * (0028,0002) Samples per Pixel Number of separate planes in this Image
     * Defined Terms:
     * 1 Monochrome
     * 3 RGB
     * 4 ARGB
     * 3 YBR_FULL
     * 3 YBR_FULL_422 (YBR_FULL_422 representation is used when data elements cannot exceed the standard 8-bit range)
     */
    public static final DicomTag samplesPerPixel = createTag(0x0028, 0x0002, DicomVr.US, "Samples per Pixel.");

    /**
     * (0028,0004) Photometric Interpretation Specifies the intended interpretation of the pixel data.
     * Defined Terms:
     * MONOCHROME1 For Bi-Level or single component. 0 = white; Single bit pixels are black.
     * MONOCHROME2 For Bi-Level or single component. 0 = black; Single bit pixels are white.
     * RGB For three component.Binary encoded color image
     * PALETTE_COLOR
     * YBR_FULL 3 component.
     * YBR_FULL_422 3 component. YBR_FULL_422 representation is used when data elements cannot exceed the standard 8-bit range (0-255).
     * YBR_PARTIAL_422 3 component. YBR_PARTIAL_422 representation is used when the data elements may exceed the standard 8-bit range (0-255).
     */
    public static final DicomTag photometricInterpretation = createTag(0x0028, 0x0004, DicomVr.CS, "Photometric Interpretation.");

    /**
     * (0028,0006) Planar Configuration Indicates whether the pixel data are encoded color-by-plane or color-by-pixel.
     * 0 = color-by-pixel
     * 1 = color-by-plane
     */
    public static final DicomTag planarConfiguration = createTag(0x0028, 0x0006, DicomVr.US, "Planar Configuration.");

    /**
     * (0028,0008) Number of Frames Number of frames in a Multi-frame Image.
     */
    public static final DicomTag numberOfFrames = createTag(0x0028, 0x0008, DicomVr.IS, "Number of Frames.");

    /**
     * (0028,0009) Frame Increment Pointer Contains the Tag of the attribute used by this Multi-frame Image as the frame increment.
     */
    public static final DicomTag frameIncrementPointer = createTag(0x0028, 0x0009, DicomVr.AT, "Frame Increment Pointer");

    /**
     * (0028,0010) Number of rows in the image Number of rows in the image.
     */
    public static final DicomTag numberOfRowsInImage = createTag(0x0028, 0x0010, DicomVr.US, "Number of rows in the image.");

    /**
     * (0028,0011) Number of columns in the image Number of columns in the image.
     */
    public static final DicomTag numberOfColumnsInImage = createTag(0x0028, 0x0011, DicomVr.US, "Number of columns in the image.");

    /**
     * (0028,0030) Pixel Spacing Specifies the physical distance in the patient between the center of each pixel, specified by a numeric pair - adjacent row spacing (delimiter) adjacent column spacing in mm.
     */
    public static final DicomTag pixelSpacing = createTag(0x0028, 0x0030, DicomVr.DS, "Pixel Spacing");

    /**
     * (0028,0031) Zoom Factor The magnification factor of the Image(s) relative to the source image, specified by a numeric pair - zoom factor along rows (delimiter) zoom factor along columns
     */
    public static final DicomTag zoomFactor = createTag(0x0028, 0x0031, DicomVr.DS, "Zoom Factor");

    /**
     * (0028,0032) Zoom Center Specifies the origin (upper hand corner is origin [0.0\0.0]) of the zoom window center, specified by a numeric pair - center of first row (delimiter) center of first column in image coordinates
     */
    public static final DicomTag zoomCenter = createTag(0x0028, 0x0032, DicomVr.DS, "Zoom Center");

    /**
     * (0028,0034) Pixel Aspect Ratio Ratio of the vertical size and horizontal size of the pixels in the image specified by a pair of integer values where the 1st value is the vertical pixel size, and the 2nd value is the horizontal pixel size (delimiter) vertical size (delimiter) horizontal size
     */
    public static final DicomTag pixelAspectRatio = createTag(0x0028, 0x0034, DicomVr.IS, "Pixel Aspect Ratio");

    /**
     * (0028,0051) Corrected Image Specifies the corrections or modifications that have been made to the image compared to the original acquired data.
     * Defined Terms:
     * DIFF - Diffused
     * DIST - Distorted
     * NORM - Normalized
     * GAMM - Gamma corrected
     * GEOM - Geometric Corrected
     * SORD - Sorted Data
     * SPCL - Specially Processed
     * SUB - Acquisition contains data samples removed from the center of k-Space.
     */
    public static final DicomTag correctedImage = createTag(0x0028, 0x0051, DicomVr.CS, "Corrected Image");

    /**
     * (0028,0100) Bits Allocated Number of bits allocated for each pixel sample Each sample shall have the same number of bits allocated.
     */
    public static final DicomTag bitsAllocated = createTag(0x0028, 0x0100, DicomVr.US, "Bits Allocated.");

    /**
     * (0028,0101) Bits Stored Number of bits stored for each pixel sample Each sample shall have the same number of bits stored.
     */
    public static final DicomTag bitsStored = createTag(0x0028, 0x0101, DicomVr.US, "Bits Stored.");

    /**
     * (0028,0102) High Bit Most significant bit for pixel sample data Each sample shall have the same high bit.
     */
    public static final DicomTag highBit = createTag(0x0028, 0x0102, DicomVr.US, "High Bit.");

    /**
     * (0028,0103) Pixel Representation Data representation of the pixel samples. Each sample shall have the same pixel representation.
     * Enumerated Values:
     * 0x0000 = unsigned integer
     * 0x0001 = 2's complement
     */
    public static final DicomTag pixelRepresentation = createTag(0x0028, 0x0103, DicomVr.US, "Pixel Representation.");

    /**
     * (0028,0106) Smallest Image Pixel Value Smallest value of pixel sample data in the image.
     */
    public static final DicomTag smallestImagePixelValue = createTag(0x0028, 0x0106, DicomVr.US, "Smallest Image Pixel Value");

    /**
     * (0028,0107) Largest Image Pixel Value Largest pixel sample value in the image.
     */
    public static final DicomTag largestImagePixelValue = createTag(0x0028, 0x0107, DicomVr.US, "Largest Image Pixel Value");

    /**
     * (0028,0108) Smallest Pixel Value in Series Smallest actual pixel sample value in the Series of which this image is a part. The Baseline interpretation shall be in the units of the output space.
     */
    public static final DicomTag smallestPixelValueInSeries = createTag(0x0028, 0x0108, DicomVr.US, "Smallest Pixel Value in Series");

    /**
     * (0028,0109) Largest Pixel Value in Series Largest actual pixel sample value in the Series of which this image is a part.
     */
    public static final DicomTag largestPixelValueInSeries = createTag(0x0028, 0x0109, DicomVr.US, "Largest Pixel Value in Series");

    /**
     * (0028,0120) Pixel Padding Value Single Pixel sample value to be used for padding. Can be an Image or an Overlay.
     */
    public static final DicomTag pixelPaddingValue = createTag(0x0028, 0x0120, DicomVr.US, "Pixel Padding Value");

    /**
     * (0028,0300) Quality Control Image Flag indicating whether or not this image is a QC image only.
     * Enumerated Values:
     * YES NO
     */
    public static final DicomTag qualityControlImage = createTag(0x0028, 0x0300, DicomVr.CS, "Quality Control Image");

    /**
     * (0028,0301) Burned In Annotation Indicates whether or not an image is completely free of
     * any overlay or graphic/text annotation bits or overlaid on it even
     * though the corresponding overlay planes might be present in the
     * Image file The Image pixels do not contain any overlay or graphic/text
     * annotation bits. The Image pixels contain overlay or
     * graphic/text annotations that were previously stored in Overlays 0 to
     * FFF having the same characteristics as those specified in Section C.9
     * The Image pixels may contain any overlay or graphic/text
     * annotation associated with any of the overlay planes.
     */
    public static final DicomTag burnedInAnnotation = createTag(0x0028, 0x0301, DicomVr.CS, "Burned In Annotation");

    /**
     * (0028,1040) Pixel Intensity Relationship Specifies the Applied Lookup Table Function
     * Enumerated Values:
     * LIN linear
     * LOG logarithmic
     */
    public static final DicomTag pixelIntensityRelationship = createTag(0x0028, 0x1040, DicomVr.CS, "Pixel Intensity Relationship");

    /**
     * (0028,1041) Pixel Intensity Relationship Sign Specifies the sign on the relationship of the pixel values to the relative exposure; the actual relation between the two is defined by Pixel Intensity Relationship (0028,1040)
     * Enumerated Values:
     * +1 Increasing Pixel Values represent increasing logarithm of the relative exposure and increasing ( Positive ) logarithm of the relative exposure represent increasing pixel values.
     * -1 Increasing Pixel values represent decreasing logarithm of the relative exposure and increasing ( Negative ) logarithm of the relative exposure represent decreasing pixel values.
     */
    public static final DicomTag pixelIntensityRelationshipSign = createTag(0x0028, 0x1041, DicomVr.SS, "Pixel Intensity Relationship Sign");

    /**
     * (0028,1050) Window Center Window Center for display.
     */
    public static final DicomTag windowCenter = createTag(0x0028, 0x1050, DicomVr.DS, "Window Center");

    /**
     * (0028,1051) Window Width Window Width for display.
     */
    public static final DicomTag windowWidth = createTag(0x0028, 0x1051, DicomVr.DS, "Window Width");

    /**
     * (0028,1052) Rescale Intercept The value b in the relationship between stored values (SV)
     * and the output Units. This value shall be in the output units specified
     * by the Modality LUT Module (see Section C.11.1).
     * Output units = m*SV + b.
     */
    public static final DicomTag rescaleIntercept = createTag(0x0028, 0x1052, DicomVr.DS, "Rescale Intercept");

    /**
     * (0028,1053) Rescale Slope m in the equation specified by Rescale Intercept (0028,1052).
     */
    public static final DicomTag rescaleSlope = createTag(0x0028, 0x1053, DicomVr.DS, "Rescale Slope");

    /**
     * (0028,1054) Rescale Type Specifies the units of the output of the Rescale Slope (0028,1053) and Rescale Intercept (0028,1052).
     */
    public static final DicomTag rescaleType = createTag(0x0028, 0x1054, DicomVr.LO, "Rescale Type");

    /**
     * (0028,1055) Window Center & Width Explanation Explanation of the Window Center and Width.
     */
    public static final DicomTag windowCenterAndWidthExplanation = createTag(0x0028, 0x1055, DicomVr.LO, "Window Center & Width Explanation");

    /**
     * (0028,1101) Red Palette Color Lookup Table Descriptor Specifies the format of the Red Palette Color Lookup Table Data
     */
    public static final DicomTag redPaletteColorLookupTableDescriptor = createTag(0x0028, 0x1101, DicomVr.US, "Red Palette Color Lookup Table Descriptor");

    /**
     * (0028,1102) Green Palette Color Lookup Table Descriptor Specifies the format of the Green Palette Color Lookup Table Data
     */
    public static final DicomTag greenPaletteColorLookupTableDescriptor = createTag(0x0028, 0x1102, DicomVr.US, "Green Palette Color Lookup Table Descriptor");

    /**
     * (0028,1103) Blue Palette Color Lookup Table Descriptor Specifies the format of the Blue Palette Color Lookup Table Data
     */
    public static final DicomTag bluePaletteColorLookupTableDescriptor = createTag(0x0028, 0x1103, DicomVr.US, "Blue Palette Color Lookup Table Descriptor");

    /**
     * (0028,1104) Alpha Palette Color Lookup Table Descriptor Specifies the format of the Alpha Palette Color Lookup Table Data
     * For ARGB only
     */
    public static final DicomTag alphaPaletteColorLookupTableDescriptor = createTag(0x0028, 0x1104, DicomVr.US, "Alpha Palette Color Lookup Table Descriptor");

    /**
     * (0028,1201) Red Palette Color Lookup Table Data Red Lookup Table Data
     */
    public static final DicomTag redPaletteColorLookupTableData = createTag(0x0028, 0x1201, DicomVr.OW, "Red Palette Color Lookup Table Data");

    /**
     * (0028,1202) Green Palette Color Lookup Table Data Green Lookup Table Data
     */
    public static final DicomTag greenPaletteColorLookupTableData = createTag(0x0028, 0x1202, DicomVr.OW, "Green Palette Color Lookup Table Data");

    /**
     * (0028,1203) Blue Palette Color Lookup Table Data Blue Lookup Table Data
     */
    public static final DicomTag bluePaletteColorLookupTableData = createTag(0x0028, 0x1203, DicomVr.OW, "Blue Palette Color Lookup Table Data");

    /**
     * (0028,1204) Alpha Palette Color Lookup Table Data Alpha Lookup Table Data
     * For ARGB only
     */
    public static final DicomTag alphaPaletteColorLookupTableData = createTag(0x0028, 0x1204, DicomVr.OW, "Alpha Palette Color Lookup Table Data");

    /**
     * (0028,2110) Lossy Image Compression The Type of Compression used in image compression since uncompression.
     * Defined Terms:
     * 00 Image has NOT been subjected to lossy compression.
     * 01 Image has been subjected to lossy compression.
     */
    public static final DicomTag lossyImageCompression = createTag(0x0028, 0x2110, DicomVr.CS, "Lossy Image Compression");

    /**
     * (0028,3000) Modality Lut Sequence
     * Defines a Modality Lookup Table (LUT) transformation of acquired pixel values into pixel values meaningful for the particular Modality. One or more Items shall be included in this Sequence.
     */
    public static final DicomTag modalityLutSequence = createTag(0x0028, 0x3000, DicomVr.SQ, "Modality Lut Sequence");

    /**
     * (0028,3002) Lut Descriptor Specifies the format of the following two entries: LUT Data and Modality LUT Explanation
     */
    public static final DicomTag lutDescriptor = createTag(0x0028, 0x3002, DicomVr.US, "Lut Descriptor");

    /**
     * (0028,3003) Lut Explanation Free form text explanation of the meaning of the LUT data
     */
    public static final DicomTag lutExplanation = createTag(0x0028, 0x3003, DicomVr.LO, "Lut Explanation");

    /**
     * (0028,3004) Modality Lut Type Specifies the output values of the Modality LUT:
     * Defined Terms:
     * OD "Optical Density"
     * HU "Hounsfield Units"
     * US "Unspecified"
     */
    public static final DicomTag modalityLutType = createTag(0x0028, 0x3004, DicomVr.LO, "Modality Lut Type");

    /**
     * (0028,3006) Lut Data LUT Data in entry order.
     */
    public static final DicomTag lutData = createTag(0x0028, 0x3006, DicomVr.US, "Lut Data");

    /**
     * (0028,3010) VOI Lut Sequence Defines VOI LUT transformation of pixel values for display. One or more Items shall be included in this Sequence.
     */
    public static final DicomTag voiLutSequence = createTag(0x0028, 0x3010, DicomVr.SQ, "VOI Lut Sequence");

    /**
     * (0032,000A) Study Status ID Study status Identifier.
     * Enumerated Values:
     * Zero length means No value Code for None Value
     */
    public static final DicomTag studyStatusId = createTag(0x0032, 0x000A, DicomVr.CS, "Study Status Id");

    /**
     * (0032,000C) Study Priority ID Priority of the Study.
     * Enumerated Values:
     * Zero length means No value Code for None Value
     * HIGH
     * LOW Code for Low Priority
     * MED Code for Medium Priority
     */
    public static final DicomTag studyPriorityId = createTag(0x0032, 0x000C, DicomVr.CS, "Study Priority Id");

    /**
     * (0032,0012) Study ID Issuer Issuer of Study ID.
     */
    public static final DicomTag studyIdIssuer = createTag(0x0032, 0x0012, DicomVr.LO, "Study Id Issuer");

    /**
     * (0032,0032) Study Verified Date The date on which the Study has been verified.
     */
    public static final DicomTag studyVerifiedDate = createTag(0x0032, 0x0032, DicomVr.DA, "Study Verified Date");

    /**
     * (0032,0033) Study Verified Time The time at which the Study has been verified.
     */
    public static final DicomTag studyVerifiedTime = createTag(0x0032, 0x0033, DicomVr.TM, "Study Verified Time");

    /**
     * (0032,0034) Study Read Date The date on which the Study has been read.
     */
    public static final DicomTag studyReadDate = createTag(0x0032, 0x0034, DicomVr.DA, "Study Read Date");

    /**
     * (0032,0035) Study Read Time The time at which the Study has been read.
     */
    public static final DicomTag studyReadTime = createTag(0x0032, 0x0035, DicomVr.TM, "Study Read Time");

    /**
     * (0032,1000) Scheduled Study Start Date Scheduled date of the Study.
     */
    public static final DicomTag scheduledStudyStartDate = createTag(0x0032, 0x1000, DicomVr.DA, "Scheduled Study Start Date");

    /**
     * (0032,1001) Scheduled Study Start Time Scheduled time to begin the Study.
     */
    public static final DicomTag scheduledStudyStartTime = createTag(0x0032, 0x1001, DicomVr.TM, "Scheduled Study Start Time");

    /**
     * (0032,1010) Scheduled Study Stop Date Scheduled date to halt the Study.
     */
    public static final DicomTag scheduledStudyStopDate = createTag(0x0032, 0x1010, DicomVr.DA, "Scheduled Study Stop Date");

    /**
     * (0032,1011) Scheduled Study Stop Time Schedule time to halt the Study.
     */
    public static final DicomTag scheduledStudyStopTime = createTag(0x0032, 0x1011, DicomVr.TM, "Scheduled Study Stop Time");

    /**
     * (0032,1020) Scheduled Study Location Name of identifier of the scheduled location for the Study.
     */
    public static final DicomTag scheduledStudyLocation = createTag(0x0032, 0x1020, DicomVr.LO, "Scheduled Study Location");

    /**
     * (0032,1021) Scheduled Study Location AE Title AE Title of system where Study is scheduled.
     */
    public static final DicomTag scheduledStudyLocationAeTitle = createTag(0x0032, 0x1021, DicomVr.AE, "Scheduled Study Location Ae Title");

    /**
     * (0032,1030) Reason for Study Reason for performing this Study.
     */
    public static final DicomTag reasonForStudy = createTag(0x0032, 0x1030, DicomVr.LO, "Reason for Study");

    /**
     * (0032,1032) Requesting Physician Name of physician(s) requesting the Study.
     */
    public static final DicomTag requestingPhysician = createTag(0x0032, 0x1032, DicomVr.PN, "Requesting Physician");

    /**
     * (0032,1033) Requesting Service Name of service requesting the Study
     */
    public static final DicomTag requestingService = createTag(0x0032, 0x1033, DicomVr.LO, "Requesting Service");

    /**
     * (0032,1040) Study Arrival Date Date when Patient or specimen associated with the referenced Study arrived at the Modality Performed Procedure Step (0040,0250) location.
     */
    public static final DicomTag studyArrivalDate = createTag(0x0032, 0x1040, DicomVr.DA, "Study Arrival Date");

    /**
     * (0032,1041) Study Arrival Time Time when Patient or specimen associated with the referenced Study arrived at the Modality Performed Procedure Step (0040,0250) location.
     */
    public static final DicomTag studyArrivalTime = createTag(0x0032, 0x1041, DicomVr.TM, "Study Arrival Time");

    /**
     * (0032,1050) Study Completion Date Date when all performed procedure steps associated with a requested Study have been completed.
     */
    public static final DicomTag studyCompletionDate = createTag(0x0032, 0x1050, DicomVr.DA, "Study Completion Date");

    /**
     * (0032,1051) Study Completion Time Time when all performed procedure steps associated with a requested Study have been completed.
     */
    public static final DicomTag studyCompletionTime = createTag(0x0032, 0x1051, DicomVr.TM, "Study Completion Time");

    /**
     * (0032,1055) Study Component Status ID Enumerated Values:
     * Zero length means No value Code for None Value
     * COMPLETE Code for Complete Study component.
     * PARTIAL Code for Partial Study component.
     */
    public static final DicomTag studyComponentStatusId = createTag(0x0032, 0x1055, DicomVr.CS, "Study Component Status Id");

    /**
     * (0032,1060) Requested Procedure Description Description of the Requested Procedure.
     */
    public static final DicomTag requestedProcedureDescription = createTag(0x0032, 0x1060, DicomVr.LO, "Requested Procedure Description");

    /**
     * (0032,1064) Requested Procedure Code Sequence Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag requestedProcedureCodeSequence = createTag(0x0032, 0x1064, DicomVr.SQ, "Requested Procedure Code Sequence");

    /**
     * (0032,1070) Requested Contrast Agent Contrast agent requested.
     */
    public static final DicomTag requestedContrastAgent = createTag(0x0032, 0x1070, DicomVr.LO, "Requested Contrast Agent");

    /**
     * (0032,4000) Study Comments User-defined comments on the Study.
     */
    public static final DicomTag studyComments = createTag(0x0032, 0x4000, DicomVr.LT, "Study Comments");

    /**
     * (0040,0001) Scheduled Station AE Title AE title designating the system upon which
     * this Instance was scheduled for performance.
     */
    public static final DicomTag scheduledStationAeTitle = createTag(0x0040, 0x0001, DicomVr.AE, "Scheduled Station Ae Title");

    /**
     * (0040,0002) Scheduled Procedure Step Start Date Date scheduled for this Instance to begin.
     */
    public static final DicomTag scheduledProcedureStepStartDate = createTag(0x0040, 0x0002, DicomVr.DA, "Scheduled Procedure Step Start Date");

    /**
     * (0040,0003) Scheduled Procedure Step Start Time Time scheduled for this Instance to begin.
     */
    public static final DicomTag scheduledProcedureStepStartTime = createTag(0x0040, 0x0003, DicomVr.TM, "Scheduled Procedure Step Start Time");

    /**
     * (0040,0004) Scheduled Procedure Step End Date Date when this Scheduled Procedure shall be completed.
     */
    public static final DicomTag scheduledProcedureStepEndDate = createTag(0x0040, 0x0004, DicomVr.DA, "Scheduled Procedure Step End Date");

    /**
     * (0040,0005) Scheduled Procedure Step End Time Time when this Scheduled Procedure shall be completed.
     */
    public static final DicomTag scheduledProcedureStepEndTime = createTag(0x0040, 0x0005, DicomVr.TM, "Scheduled Procedure Step End Time");

    /**
     * (0040,0006) Scheduled Performing Physician s Name Name of physician(s) responsible for performance of this Instance.
     */
    public static final DicomTag scheduledPerformingPhysiciansName = createTag(0x0040, 0x0006, DicomVr.PN, "Scheduled Performing Physician's Name");

    /**
     * (0040,0007) Scheduled Procedure Step Description Description of the Procedure to be performed.
     */
    public static final DicomTag scheduledProcedureStepDescription = createTag(0x0040, 0x0007, DicomVr.LO, "Scheduled Procedure Step Description");

    /**
     * (0040,0008) Scheduled Protocol Code Sequence Only a single Item shall be permitted in this Sequence
     */
    public static final DicomTag scheduledProtocolCodeSequence = createTag(0x0040, 0x0008, DicomVr.SQ, "Scheduled Protocol Code Sequence");

    /**
     * (0040,0009) Scheduled Procedure Step ID Unique identifier that identifies this Procedure Step within the Procedure.
     */
    public static final DicomTag scheduledProcedureStepId = createTag(0x0040, 0x0009, DicomVr.SH, "Scheduled Procedure Step Id");

    /**
     * (0040,0010) Scheduled Station Name User defined name identifying the station
     * that produced the image or other media information object. May include
     * alphanumeric characters.
     * Note - Field used by Modalities as the name of
     * the creator and will appear at the Modality Worklist.
     */
    public static final DicomTag scheduledStationName = createTag(0x0040, 0x0010, DicomVr.SH, "Scheduled Station Name");

    /**
     * (0040,0011) Scheduled Procedure Step Location Name or ID of the scheduled location for this Procedure Step.
     */
    public static final DicomTag scheduledProcedureStepLocation = createTag(0x0040, 0x0011, DicomVr.SH, "Scheduled Procedure Step Location");

    /**
     * (0040,0012) Pre-Medication Drug(s) or contrast agent name(s) administered before this Instance was
     * performed.
     */
    public static final DicomTag preMedication = createTag(0x0040, 0x0012, DicomVr.LO, "Pre-Medication");

    /**
     * (0040,0020) Scheduled Procedure Step Status State of this Scheduled Procedure Step.
     * Defined Terms
     * Enumerated Values:
     * SCHEDULED Step descriptive information valid; step
     * has no scheduled start time.
     * ARRIVED Patient has arrived at location of this
     * step but still preparing.
     * READY Patient preparation complete, prepared for
     * procedure to begin.
     * STARTED Procedure step performance has begun
     * CANCELED scheduled procedure step will not be
     * performed
     * DISCONTINUED Procedure step performance has
     * terminated before start of performance.
     * COMPLETED Procedure step has completed performance
     */
    public static final DicomTag scheduledProcedureStepStatus = createTag(0x0040, 0x0020, DicomVr.CS, "Scheduled Procedure Step Status");

    /**
     * (0040,0100) Scheduled Procedure Step Sequence Sequence that contains items about the Scheduled Procedure Step. One or more Items are permitted in this sequence.
     */
    public static final DicomTag scheduledProcedureStepSequence = createTag(0x0040, 0x0100, DicomVr.SQ, "Scheduled Procedure Step Sequence");

    /**
     * (0040,0220) Referenced Non-Image Composite SOP Instance Sequence An Item that contains information about a non-image (DICOM
     * encapsulated) document SOP Instance relevant to the Scheduled
     * Procedure
     */
    public static final DicomTag referencedNonImageCompositeSopInstanceSequence = createTag(0x0040, 0x0220, DicomVr.SQ, "Referenced Non-Image Composite Sop Instance Sequence");

    /**
     * (0040,0241) Performed Station AE Title
     * AE title of the system where Modality for Performed Procedure Step (0040,0251) was performed
     */
    public static final DicomTag performedStationAeTitle = createTag(0x0040, 0x0241, DicomVr.AE, "Performed Station Ae Title");

    /**
     * (0040,0242) Performed Station Name
     * User defined name identifying the machine that performed the Modality Procedure Step (which created the object).
     */
    public static final DicomTag performedStationName = createTag(0x0040, 0x0242, DicomVr.SH, "Performed Station Name");

    /**
     * (0040,0243) Performed Location
     * Name or ID of the location where the Modality Procedure Step (which created the object) was performed
     */
    public static final DicomTag performedLocation = createTag(0x0040, 0x0243, DicomVr.SH, "Performed Location");

    /**
     * (0040,0244) Performed Procedure Step Start Date
     * Date on which the Modality Procedure Step (which created the object) performance started.
     */
    public static final DicomTag performedProcedureStepStartDate = createTag(0x0040, 0x0244, DicomVr.DA, "Performed Procedure Step Start Date");

    /**
     * (0040,0245) Performed Procedure Step Start Time
     * Time on which the Modality Procedure Step (which created the object) performance started.
     */
    public static final DicomTag performedProcedureStepStartTime = createTag(0x0040, 0x0245, DicomVr.TM, "Performed Procedure Step Start Time");

    /**
     * (0040,0250) Performed Procedure Step End Date
     * Date on which the Modality Procedure Step (which created the object) performance ended.
     */
    public static final DicomTag performedProcedureStepEndDate = createTag(0x0040, 0x0250, DicomVr.DA, "Performed Procedure Step End Date");

    /**
     * (0040,0251) Performed Procedure Step End Time
     * Time at which the Modality Procedure Step (which created the object) performance ended.
     */
    public static final DicomTag performedProcedureStepEndTime = createTag(0x0040, 0x0251, DicomVr.TM, "Performed Procedure Step End Time");

    /**
     * (0040,0252) Performed Procedure Step Status
     * State of the performed procedure step.
     * Enumerated Values:
     * IN PROGRESS
     * DISCONTINUED
     * COMPLETED
     */
    public static final DicomTag performedProcedureStepStatus = createTag(0x0040, 0x0252, DicomVr.CS, "Performed Procedure Step Status");

    /**
     * (0040,0253) Performed Procedure Step ID
     * User defined ID of the Performed Processing Step
     */
    public static final DicomTag performedProcedureStepId = createTag(0x0040, 0x0253, DicomVr.SH, "Performed Procedure Step Id");

    /**
     * (0040,0254) Performed Procedure Step Description
     * Institution-generated description or classification of the Modality Performed Procedure Step (which created the object) that was performed
     */
    public static final DicomTag performedProcedureStepDescription = createTag(0x0040, 0x0254, DicomVr.LO, "Performed Procedure Step Description");

    /**
     * (0040,0255) Performed Procedure Type Description
     * Institution-generated administrative description or classification of Performed Procedure Type
     */
    public static final DicomTag performedProcedureTypeDescription = createTag(0x0040, 0x0255, DicomVr.LO, "Performed Procedure Type Description");

    /**
     * (0040,0260) Performed Protocol Code Sequence
     * Sequence that contains the protocol identification information for this step.
     */
    public static final DicomTag performedProtocolCodeSequence = createTag(0x0040, 0x0260, DicomVr.SQ, "Performed Protocol Code Sequence");

    /**
     * (0040,0270) Scheduled Step Attributes Sequence
     * One or more Items are permitted in this Sequence.
     */
    public static final DicomTag scheduledStepAttributesSequence = createTag(0x0040, 0x0270, DicomVr.SQ, "Scheduled Step Attributes Sequence");

    /**
     * (0040,0275) Request Attributes Sequence
     * Attributes of the Request that this step is satisfying. One or more Items are permitted in this Sequence.
     */
    public static final DicomTag requestAttributesSequence = createTag(0x0040, 0x0275, DicomVr.SQ, "Request Attributes Sequence");

    /**
     * (0040,0280) Comments on the Performed Procedure Step
     */
    public static final DicomTag commentsOnThePerformedProcedureStep = createTag(0x0040, 0x0280, DicomVr.ST, "Comments on the Performed Procedure Step");

    /**
     * (0040,0293) Quantity Sequence
     * One or more Items are permitted in this Sequence.
     */
    public static final DicomTag quantitySequence = createTag(0x0040, 0x0293, DicomVr.SQ, "Quantity Sequence");

    /**
     * (0040,0294) quantity
     * Quantity expressed as a numeric value.
     */
    public static final DicomTag quantity = createTag(0x0040, 0x0294, DicomVr.DS, "quantity");

    /**
     * (0040,0295) Measuring Units Sequence
     * Measuring Units up to encode the specified quantity.
     * Baseline definitions are provided by Context ID 82
     * One or more Items are permitted in this Sequence.
     */
    public static final DicomTag measuringUnitsSequence = createTag(0x0040, 0x0295, DicomVr.SQ, "Measuring Units Sequence");

    /**
     * (0040,0296) Billing Item Sequence
     * One or more Items are permitted in this Sequence.
     */
    public static final DicomTag billingItemSequence = createTag(0x0040, 0x0296, DicomVr.SQ, "Billing Item Sequence");

    /**
     * (0040,0300) Total Time of Fluoroscopy
     * Total time that fluoroscopic radiation was emitted.
     */
    public static final DicomTag totalTimeOfFluoroscopy = createTag(0x0040, 0x0300, DicomVr.US, "Total Time of Fluoroscopy");

    /**
     * (0040,0301) Total Number of Exposures
     * Total number of radiographic frames.
     */
    public static final DicomTag totalNumberOfExposures = createTag(0x0040, 0x0301, DicomVr.US, "Total Number of Exposures");

    /**
     * (0040,0302) Entrance Dose
     * Entrance exposure to the patient. (mR)
     */
    public static final DicomTag entranceDose = createTag(0x0040, 0x0302, DicomVr.US, "Entrance Dose");

    /**
     * (0040,0303) Exposed Area
     * Exposed field size at detector. (cm x cm)
     */
    public static final DicomTag exposedArea = createTag(0x0040, 0x0303, DicomVr.US, "Exposed Area");

    /**
     * (0040,0306) Distance Source to Entrance (mm)
     */
    public static final DicomTag distanceSourceToEntrance = createTag(0x0040, 0x0306, DicomVr.DS, "Distance Source to Entrance");

    /**
     * (0040,0307) Distance Source to Support (mm)
     */
    public static final DicomTag distanceSourceToSupport = createTag(0x0040, 0x0307, DicomVr.DS, "Distance Source to Support");

    /**
     * (0040,0310) Comments on Radiation Dose
     */
    public static final DicomTag commentsOnRadiationDose = createTag(0x0040, 0x0310, DicomVr.ST, "Comments on Radiation Dose");

    /**
     * (0040,0312) X-Ray Output
     * Peak kilo voltage output of the x-ray generator used. (kVp)
     */
    public static final DicomTag xRayOutput = createTag(0x0040, 0x0312, DicomVr.DS, "X-Ray Output");

    /**
     * (0040,0314) half Value Layer
     * Monoenergetic equivalent of half value layer of radiation beam.(mm Al)
     */
    public static final DicomTag halfValueLayer = createTag(0x0040, 0x0314, DicomVr.DS, "half Value Layer");

    /**
     * (0040,0316) Organ Dose
     * Organ dose. (mGy)
     */
    public static final DicomTag organDose = createTag(0x0040, 0x0316, DicomVr.DS, "Organ Dose");

    /**
     * (0040,0318) Organ Exposed
     * Organ specified for Organ Dose.
     */
    public static final DicomTag organExposed = createTag(0x0040, 0x0318, DicomVr.CS, "Organ Exposed");

    /**
     * (0040,0320) Billing Procedure Step Sequence
     */
    public static final DicomTag billingProcedureStepSequence = createTag(0x0040, 0x0320, DicomVr.SQ, "Billing Procedure Step Sequence");

    /**
     * (0040,0321) Film Consumption Sequence
     */
    public static final DicomTag filmConsumptionSequence = createTag(0x0040, 0x0321, DicomVr.SQ, "Film Consumption Sequence");

    /**
     * (0040,0324) Billing Supplies and Devices Sequence
     */
    public static final DicomTag billingSuppliesAndDevicesSequence = createTag(0x0040, 0x0324, DicomVr.SQ, "Billing Supplies and Devices Sequence");

    /**
     * (0040,0330) Referenced Procedure Step Sequence
     * One or more Items may be included in this sequence.
     */
    public static final DicomTag referencedProcedureStepSequence = createTag(0x0040, 0x0330, DicomVr.SQ, "Referenced Procedure Step Sequence");

    /**
     * (0040,0340) Performed Series Sequence
     * Sequence that contains attributes to describe performed series for the performed procedure or step. One or more Items are permitted in this sequence.
     */
    public static final DicomTag performedSeriesSequence = createTag(0x0040, 0x0340, DicomVr.SQ, "Performed Series Sequence");

    /**
     * (0040,0400) Comments on the Scheduled Procedure Step User-defined comments on the Procedure Step.
     */
    public static final DicomTag commentsOnTheScheduledProcedureStep = createTag(0x0040, 0x0400, DicomVr.LT, "Comments on the Scheduled Procedure Step");

    /**
     * (0040,050A) Specimen Accession Number Identifier of specimen.
     */
    public static final DicomTag specimenAccessionNumber = createTag(0x0040, 0x050A, DicomVr.LO, "Specimen Accession Number");

    /**
     * (0040,0550) Specimen Sequence Sequence that identifies specimen.
     * Zero or more Items are permitted in this Sequence.
     */
    public static final DicomTag specimenSequence = createTag(0x0040, 0x0550, DicomVr.SQ, "Specimen Sequence");

    /**
     * (0040,0551) Specimen Identifier User-generated identifier that may be used by the users
     */
    public static final DicomTag specimenIdentifier = createTag(0x0040, 0x0551, DicomVr.LO, "Specimen Identifier");

    /**
     * (0040,0555) Acquisition Context Sequence Sequence that identifies conditions under which the acquisition of
     * images took place.
     * Zero or more Items are permitted in this Sequence.
     */
    public static final DicomTag acquisitionContextSequence = createTag(0x0040, 0x0555, DicomVr.SQ, "Acquisition Context Sequence");

    /**
     * (0040,0556) Acquisition Context Description Textual description of the acquisition conditions.
     */
    public static final DicomTag acquisitionContextDescription = createTag(0x0040, 0x0556, DicomVr.ST, "Acquisition Context Description");

    /**
     * (0040,059A) Specimen Type Code Sequence Sequence that identifies the type of the specimen
     */
    public static final DicomTag specimenTypeCodeSequence = createTag(0x0040, 0x059A, DicomVr.SQ, "Specimen Type Code Sequence");

    /**
     * (0040,06FA) Slide Identifier The user-generated identifier assigned to a slide
     */
    public static final DicomTag slideIdentifier = createTag(0x0040, 0x06FA, DicomVr.LO, "Slide Identifier");

    /**
     * (0040,071A) Image Center Point Coordinates Sequence Sequence that contains the center point of the total pixel matrix of a slide specimen;
     * Only a single Item shall be permitted in this Sequence.
     */
    public static final DicomTag imageCenterPointCoordinatesSequence = createTag(0x0040, 0x071A, DicomVr.SQ, "Image Center Point Coordinates Sequence");

    /**
     * (0040,072A) X Offset in Slide Coordinate System X value of the tile center point in slide coordinate system.
     * Represent the coordinates of the center of the image tile, excluding the overlap. See Section C.8.12.3 for more details.
     */
    public static final DicomTag xOffsetInSlideCoordinateSystem = createTag(0x0040, 0x072A, DicomVr.DS, "X Offset in Slide Coordinate System");

    /**
     * (0040,073A) Y Offset in Slide Coordinate System Y value of the tile center point in slide coordinate system.
     * Represent the coordinates of the center of the image tile, excluding the overlap. See Section C.8.12.3 for more details.
     */
    public static final DicomTag yOffsetInSlideCoordinateSystem = createTag(0x0040, 0x073A, DicomVr.DS, "Y Offset in Slide Coordinate System");

    /**
     * (0040,074A) Z Offset in Slide Coordinate System Z value of the slice center point in slide coordinate system.
     * Represent the coordinates of the center of the image slice. See Section C.8.12.3 for more details.
     */
    public static final DicomTag zOffsetInSlideCoordinateSystem = createTag(0x0040, 0x074A, DicomVr.DS, "Z Offset in Slide Coordinate System");

    /**
     * (0040,08D8) Pixel Spacing Sequence Sequence that describes spatial separation of pixels for specific resolution.
     */
    public static final DicomTag pixelSpacingSequence = createTag(0x0040, 0x08D8, DicomVr.SQ, "Pixel Spacing Sequence");

    /**
     * (0040,08DA) Coordinate System Axis Code Sequence Sequence that describes orientation of axis in coordinate system. Shall be sent in order: X axis value, then Y axis value, then Z axis value.
     */
    public static final DicomTag coordinateSystemAxisCodeSequence = createTag(0x0040, 0x08DA, DicomVr.SQ, "Coordinate System Axis Code Sequence");

    /**
     * (0040,08EA) Measurement Units Code Sequence Sequence that describes units of measurements.
     */
    public static final DicomTag measurementUnitsCodeSequence = createTag(0x0040, 0x08EA, DicomVr.SQ, "Measurement Units Code Sequence");

    /**
     * (0040,1001) Requested Procedure ID Identifies the Imaging Service Request in the information system that is fulfilled by this procedure step.
     */
    public static final DicomTag requestedProcedureId = createTag(0x0040, 0x1001, DicomVr.SH, "Requested Procedure Id");

    /**
     * (0040,1002) Reason for the Requested Procedure Reason for performing the Procedure.
     */
    public static final DicomTag reasonForTheRequestedProcedure = createTag(0x0040, 0x1002, DicomVr.LO, "Reason for the Requested Procedure");

    /**
     * (0040,1003) Requested Procedure Priority This attribute shall provide an indication of how this Procedure is to be prioritized with respect to other procedures (that is, STAT, routine, etc.).
     */
    public static final DicomTag requestedProcedurePriority = createTag(0x0040, 0x1003, DicomVr.SH, "Requested Procedure Priority");

    /**
     * (0040,1004) Patient Transport Arrangements This attribute shall state whether a Patient requires
     * wheelchair, stretcher, or is ambulatory, and, if via conveyance, whether 02,monitors are required, as well as
     * other additional information that is required.
     */
    public static final DicomTag patientTransportArrangements = createTag(0x0040, 0x1004, DicomVr.LO, "Patient Transport Arrangements");

    /**
     * (0040,1005) Requested Procedure Location Identifies the location where the Procedure should be performed.
     */
    public static final DicomTag requestedProcedureLocation = createTag(0x0040, 0x1005, DicomVr.LO, "Requested Procedure Location");

    /**
     * (0040,1006) Placer Order Number / Procedure A number sequence assigned by the order placer to
     * identify the referenced order.
     */
    public static final DicomTag placerOrderNumberProcedure = createTag(0x0040, 0x1006, DicomVr.SH, "Placer Order Number / Procedure");

    /**
     * (0040,1007) Filler Order Number / Procedure A number sequence assigned by the order filler to
     * identify the referenced procedure.
     */
    public static final DicomTag fillerOrderNumberProcedure = createTag(0x0040, 0x1007, DicomVr.SH, "Filler Order Number / Procedure");

    /**
     * (0040,1008) Confidentiality Code User defined as to how confidential this information is, for
     * example, 'Only Admin', 'Only Physician'.
     */
    public static final DicomTag confidentialityCode = createTag(0x0040, 0x1008, DicomVr.LO, "Confidentiality Code");

    /**
     * (0040,1009) Reporting Priority Information about how quickly the result is to be communicated back to the referring physician.
     */
    public static final DicomTag reportingPriority = createTag(0x0040, 0x1009, DicomVr.SH, "Reporting Priority");

    /**
     * (0040,1010) Names of Intended Recipients of Results Names of intended recipients of the results of the Imaging Service Request.
     */
    public static final DicomTag namesOfIntendedRecipientsOfResults = createTag(0x0040, 0x1010, DicomVr.PN, "Names of Intended Recipients of Results");

    /**
     * (0040,1400) Requested Procedure Comments User-defined comments about the Requested Procedure.
     */
    public static final DicomTag requestedProcedureComments = createTag(0x0040, 0x1400, DicomVr.LT, "Requested Procedure Comments");

    /**
     * (0040,2001) Reason for the Imaging Service Request The reason for the request, expressed either as a coded entry or
     * text.
     */
    public static final DicomTag reasonForTheImagingServiceRequest = createTag(0x0040, 0x2001, DicomVr.LO, "Reason for the Imaging Service Request");

    /**
     * (0040,2004) Issue Date of Imaging Service Request The date the request for the Imaging Service Request was generated.
     */
    public static final DicomTag issueDateOfImagingServiceRequest = createTag(0x0040, 0x2004, DicomVr.DA, "Issue Date of Imaging Service Request");

    /**
     * (0040,2005) Issue Time of Imaging Service Request The time the request for the Imaging Service Request was generated.
     */
    public static final DicomTag issueTimeOfImagingServiceRequest = createTag(0x0040, 0x2005, DicomVr.TM, "Issue Time of Imaging Service Request");

    /**
     * (0040,2006) Placer Order Number / Imaging Service Request (Retired) This attribute has been retired. See Placer Order Number / Imaging Service Request (0040,2016).
     */
    public static final DicomTag placerOrderNumberImagingServiceRequestRetired = createTag(0x0040, 0x2006, DicomVr.SH, "Placer Order Number / Imaging Service Request (Retired)");

    /**
     * (0040,2007) Filler Order Number / Imaging Service Request (Retired) This attribute has been retired. See Filler Order Number / Imaging Service Request (0040,2017).
     */
    public static final DicomTag fillerOrderNumberImagingServiceRequestRetired = createTag(0x0040, 0x2007, DicomVr.SH, "Filler Order Number / Imaging Service Request (Retired)");

    /**
     * (0040,2008) Order Entered By Name of person who entered the order into the ordering system.
     */
    public static final DicomTag orderEnteredBy = createTag(0x0040, 0x2008, DicomVr.PN, "Order Entered By");

    /**
     * (0040,2009) Order Enterer's Location Telephone number or other information specifying the how to contact the order entering physician.
     */
    public static final DicomTag orderEntererLocation = createTag(0x0040, 0x2009, DicomVr.SH, "Order Enterer's Location");

    /**
     * (0040,2010) Order Callback Phone Number Phone number to call and request more information about the Order or to report the outcome of the performed Study.
     */
    public static final DicomTag orderCallbackPhoneNumber = createTag(0x0040, 0x2010, DicomVr.SH, "Order Callback Phone Number");

    /**
     * (0040,2016) Placer Order Number / Imaging Service Request Number assigned by the order placer to identify the
     * Imaging Service Request (IP-4)
     */
    public static final DicomTag placerOrderNumberImagingServiceRequest = createTag(0x0040, 0x2016, DicomVr.LO, "Placer Order Number / Imaging Service Request");

    /**
     * (0040,2017) Filler Order Number / Imaging Service Request Number assigned by the order filler to identify the Imaging Service Request
     */
    public static final DicomTag fillerOrderNumberImagingServiceRequest = createTag(0x0040, 0x2017, DicomVr.LO, "Filler Order Number / Imaging Service Request");

    /**
     * (0040,2400) Imaging Service Request Comments User-defined comments pertaining to the Imaging Service Request.
     */
    public static final DicomTag imagingServiceRequestComments = createTag(0x0040, 0x2400, DicomVr.LT, "Imaging Service Request Comments");

    /**
     * (0040,3001) Confidentiality Constraint on Patient Data Description A textual description of the constraint measures applied by an institution on the viewing of patient data. This description may pertain to measures taken to restrict access to some or all of the data in this Study, including the Image and other SOP Instances contained in this Study.
     */
    public static final DicomTag confidentialityConstraintOnPatientDataDescription = createTag(0x0040, 0x3001, DicomVr.LO, "Confidentiality Constraint on Patient Data Description");

    /**
     * (0040,8302) Entrance Dose in mGy Entrance dose in milligray (mGy).
     */
    public static final DicomTag entranceDoseInMGy = createTag(0x0040, 0x8302, DicomVr.DS, "Entrance Dose in mGy");

    /**
     * (0040,A010) Relationship Type The nature of the relationship among items specified by the content item pointed to by referenced Content Item Identifier (0040,DB73).
     */
    public static final DicomTag relationshipType = createTag(0x0040, 0xA010, DicomVr.CS, "Relationship Type");

    /**
     * (0040,A027) Verifying Organization Name of the Organization responsible for verifying that the
     * document's content is true, accurate and complete.
     */
    public static final DicomTag verifyingOrganization = createTag(0x0040, 0xA027, DicomVr.LO, "Verifying Organization");

    /**
     * (0040,A030) Verification Date Time Date time when the object content was verified.
     */
    public static final DicomTag verificationDateTime = createTag(0x0040, 0xA030, DicomVr.DT, "Verification Date Time");

    /**
     * (0040,A032) Observation Date Time Date and Time that the Observation started or will start.
     */
    public static final DicomTag observationDateTime = createTag(0x0040, 0xA032, DicomVr.DT, "Observation Date Time");

    /**
     * (0040,A040) Value Type Zero length means No value Code for None Value
     * IMAGE A Content Item which shall contain a pointer to another SOP
     * Instance, except for a Content Item directly under the root Content Item where it
     * shall be optional.
     * TEXT
     * NUM
     * etc.
     */
    public static final DicomTag valueType = createTag(0x0040, 0xA040, DicomVr.CS, "Value Type");

    /**
     * (0040,A043) Concept Name Code Sequence Code for the Concept represented by this Content Item. One Item shall be included.
     */
    public static final DicomTag conceptNameCodeSequence = createTag(0x0040, 0xA043, DicomVr.SQ, "Concept Name Code Sequence");

    /**
     * (0040,A050) Continuity Of Content Specifies, for a parent Content Item with multiple children by-reference Content Items, whether or not these children can be concatenated to form a single Content Item (that is, whether or not the multiple Images in the object form a continuous set with no Attributes repeated or missing among them that need to be removed or added for them to viewed as a single Content Item)
     */
    public static final DicomTag continuityOfContent = createTag(0x0040, 0xA050, DicomVr.CS, "Continuity Of Content");

    /**
     * (0040,A073) Verifying Observer Sequence A sequence containing data for each person, device, or
     * software which has verified the object content. For the definition of a
     * verifying observer, see Section C.17.1.
     * One or more Items shall be included in this Sequence
     */
    public static final DicomTag verifyingObserverSequence = createTag(0x0040, 0xA073, DicomVr.SQ, "Verifying Observer Sequence");

    /**
     * (0040,A075) Verifying Observer Name Name of the person who verified the object, either
     * personally or in his/her function as a member of an organization
     */
    public static final DicomTag verifyingObserverName = createTag(0x0040, 0xA075, DicomVr.PN, "Verifying Observer Name");

    /**
     * (0040,A088) Verifying Observer Identification Code Sequence A Coded Entry Sequence that unambiguously identifies the person,
     * device, or software which is reported as the Verifying Observer representing
     * the Organization (if Verifying Organization (0040,A027) is present). One or more Items
     * shall be included in this Sequence
     */
    public static final DicomTag verifyingObserverIdentificationCodeSequence = createTag(0x0040, 0xA088, DicomVr.SQ, "Verifying Observer Identification Code Sequence");

    /**
     * (0040,A0B0) Referenced Waveform Channels Identifies the channel number of a Waveform of a multiplex group
     * under the root context that is referenced by an Image or Frame within the SOP Instance.
     */
    public static final DicomTag referencedWaveformChannels = createTag(0x0040, 0xA0B0, DicomVr.US, "Referenced Waveform Channels");

    /**
     * (0040,A120) DateTime Date and Time
     */
    public static final DicomTag dateTime = createTag(0x0040, 0xA120, DicomVr.DT, "DateTime");

    /**
     * (0040,A121) Date Date
     */
    public static final DicomTag date = createTag(0x0040, 0xA121, DicomVr.DA, "Date");

    /**
     * (0040,A122) Time Time
     */
    public static final DicomTag time = createTag(0x0040, 0xA122, DicomVr.TM, "Time");

    /**
     * (0040,A123) Person Name Person Name
     */
    public static final DicomTag personName = createTag(0x0040, 0xA123, DicomVr.PN, "Person Name");

    /**
     * (0040,A124) Uid Unique Identifier (UID)
     */
    public static final DicomTag uid = createTag(0x0040, 0xA124, DicomVr.UI, "Uid");

    /**
     * (0040,A130) temporal Range Type PRECEDING AS SOON AS POSSIBLE AFTER AS LATE AS POSSIBLE etc.
     */
    public static final DicomTag temporalRangeType = createTag(0x0040, 0xA130, DicomVr.CS, "Temporal Range Type");

    /**
     * (0040,A132) Referenced Sample Positions Referenced sample region start and stop positions
     */
    public static final DicomTag referencedSamplePositions = createTag(0x0040, 0xA132, DicomVr.UL, "Referenced Sample Positions");

    /**
     * (0040,A136) Referenced Frame Numbers Referenced Frame number(s).
     */
    public static final DicomTag referencedFrameNumbers = createTag(0x0040, 0xA136, DicomVr.US, "Referenced Frame Numbers");

    /**
     * (0040,A138) Referenced Time Offsets Referenced elapsed time offset(s).
     */
    public static final DicomTag referencedTimeOffsets = createTag(0x0040, 0xA138, DicomVr.DS, "Referenced Time Offsets");

    /**
     * (0040,A13A) Referenced DateTime Referenced DateTime(s).
     */
    public static final DicomTag referencedDateTime = createTag(0x0040, 0xA13A, DicomVr.DT, "Referenced DateTime");

    /**
     * (0040,A160) Text Value The textual value of the Content Item
     */
    public static final DicomTag textValue = createTag(0x0040, 0xA160, DicomVr.UT, "Text Value");

    /**
     * (0040,A168) Concept Code Sequence Code for the Concept represented by this Content Item. One Item shall be included.
     */
    public static final DicomTag conceptCodeSequence = createTag(0x0040, 0xA168, DicomVr.SQ, "Concept Code Sequence");

    /**
     * (0040,A180) Annotation Group Number User-defined integer value used to group an annotation or region of
     * interest with associated evidence in this SOP Instance, for example a textual
     * annotation or measurement group.
     */
    public static final DicomTag annotationGroupNumber = createTag(0x0040, 0xA180, DicomVr.US, "Annotation Group Number");

    /**
     * (0040,A195) Modifier Code Sequence Coded Entry Sequence containing Concepts that further qualify the meaning of a Content Item.
     * Zero or more Items shall be included in this sequence.
     */
    public static final DicomTag modifierCodeSequence = createTag(0x0040, 0xA195, DicomVr.SQ, "Modifier Code Sequence");

    /**
     * (0040,A300) Measured Value Sequence The measured value(s): a numeric value and a reference to a
     * measurement unit.
     */
    public static final DicomTag measuredValueSequence = createTag(0x0040, 0xA300, DicomVr.SQ, "Measured Value Sequence");

    /**
     * (0040,A30A) Numeric Value The numeric value of the Numeric Measurement
     */
    public static final DicomTag numericValue = createTag(0x0040, 0xA30A, DicomVr.DS, "Numeric Value");

    /**
     * (0040,A360) Predecessor Documents Sequence This may be used, in particular, when the SOP Instance being created is a Replacement of or an Addition to previously issued SOP Instances, as described in Section C.17.1.2.
     * One or more Items have to be included in this Sequence when such a relationship
     * exists.
     */
    public static final DicomTag predecessorDocumentsSequence = createTag(0x0040, 0xA360, DicomVr.SQ, "Predecessor Documents Sequence");

    /**
     * (0040,A370) Referenced Request Sequence Identification of the requests for the performed procedures for this
     * document. See Section C.17.2. One or more Items have to be included in this Sequence
     */
    public static final DicomTag referencedRequestSequence = createTag(0x0040, 0xA370, DicomVr.SQ, "Referenced Request Sequence");

    /**
     * (0040,A372) Performed Procedure Code Sequence Identification of the Procedure for which the document was creating, by
     * a coded term. See Sect. C.17.3.
     */
    public static final DicomTag performedProcedureCodeSequence = createTag(0x0040, 0xA372, DicomVr.SQ, "Performed Procedure Code Sequence");

    /**
     * (0040,A375) Current Requested Procedure Evidence Sequence References to Storage SOP Instances containing evidence (in form of
     * the Images or other SOP Instances) created for fulfilling the Requested Procedure(s)
     * currently being addressed, and that influenced or supported the
     * creation of this current document.
     * One or more Items have to be included in this Sequence when such
     * evidence exists.
     */
    public static final DicomTag currentRequestedProcedureEvidenceSequence = createTag(0x0040, 0xA375, DicomVr.SQ, "Current Requested Procedure Evidence Sequence");

    /**
     * (0040,A385) Pertinent Other Evidence Sequence References to Storage SOP Instances deemed by the current
     * document's author(s) to be pertinent, that have been PREVIOUSLY created
     * or communicated, and that influenced or supported the creation of
     * this document (these evidence may have been created for other
     * purposes).
     * One or more Items have to be included in this Sequence when such
     * evidence exists.
     */
    public static final DicomTag pertinentOtherEvidenceSequence = createTag(0x0040, 0xA385, DicomVr.SQ, "Pertinent Other Evidence Sequence");

    /**
     * (0040,A491) Completion Flag Flag signaling that the document is complete and signed, that is,
     * no further updates are expected.
     * Enumerated Values:
     * COMPLETE
     * PARTIAL
     */
    public static final DicomTag completionFlag = createTag(0x0040, 0xA491, DicomVr.CS, "Completion Flag");

    /**
     * (0040,A492) Completion Flag Description Text detailing nature of partial completion
     */
    public static final DicomTag completionFlagDescription = createTag(0x0040, 0xA492, DicomVr.LO, "Completion Flag Description");

    /**
     * (0040,A493) Verification Flag Flag signaling that the document has been verified
     * Enumerated Values:
     * UNVERIFIED
     * VERIFIED
     */
    public static final DicomTag verificationFlag = createTag(0x0040, 0xA493, DicomVr.CS, "Verification Flag");

    /**
     * (0040,A504) Content Template Sequence One or more Items shall be included in this Sequence
     */
    public static final DicomTag contentTemplateSequence = createTag(0x0040, 0xA504, DicomVr.SQ, "Content Template Sequence");

    /**
     * (0040,A525) Identical Documents Sequence This Sequence holds the Referenced SOP tuples to which the referenced component of this current Document is also included
     */
    public static final DicomTag identicalDocumentsSequence = createTag(0x0040, 0xA525, DicomVr.SQ, "Identical Documents Sequence");

    /**
     * (0040,A730) Content Sequence A sequence of Content Items, that shall be included for a Content Item here they are considered child items.
     * One or more Items shall be included in this Sequence
     */
    public static final DicomTag contentSequence = createTag(0x0040, 0xA730, DicomVr.SQ, "Content Sequence");

    /**
     * (0040,B020) Waveform Annotation Sequence Sequence of annotations that group the Signal Sources defined in the Waveform Sequence of this SOP Instance. One or more Items shall be included in this Sequence
     */
    public static final DicomTag waveformAnnotationSequence = createTag(0x0040, 0xB020, DicomVr.SQ, "Waveform Annotation Sequence");

    /**
     * (0040,DB00) Template Identifier A descriptor of a Template.
     */
    public static final DicomTag templateIdentifier = createTag(0x0040, 0xDB00, DicomVr.CS, "Template Identifier");

    /**
     * (0040,DB06) Template Version Each time a Template is modified, it receives a new datetime index value to uniquely identify the template version.
     */
    public static final DicomTag templateVersion = createTag(0x0040, 0xDB06, DicomVr.DT, "Template Version");

    /**
     * (0040,DB07) Template Local Version Each time a Template is modified, it receives a new datetime index value to uniquely identify the template version.
     */
    public static final DicomTag templateLocalVersion = createTag(0x0040, 0xDB07, DicomVr.DT, "Template Local Version");

    /**
     * (0040,DB0B) Template Extension Flag When a Template uses other Templates, as included Templates, to extend its ability for recording full descriptions of observations or procedures, this flag is asserted (set to 'Y').
     */
    public static final DicomTag templateExtensionFlag = createTag(0x0040, 0xDB0B, DicomVr.CS, "Template Extension Flag");

    /**
     * (0040,DB0C) Template Extension Organization UID When a Template uses other Templates, as included Templates, this UID identifies the organization responsible for managing the schemes that own Template coding used by this Template.
     */
    public static final DicomTag templateExtensionOrganizationUid = createTag(0x0040, 0xDB0C, DicomVr.UI, "Template Extension Organization Uid");

    /**
     * (0040,DB0D) Template Extension Creator UID When a Template uses other Templates, as included Templates, this UID identifies or points to documents that describe a Template Scheme.
     */
    public static final DicomTag templateExtensionCreatorUid = createTag(0x0040, 0xDB0D, DicomVr.UI, "Template Extension Creator Uid");

    /**
     * (0040,DB73) Referenced Content Item Identifier Identifies the Content Items containing the Source part
     * (of the relationship) for this Content Item.
     * Each component of the Identifier represents a nested level of Content
     * Item ordinal numbers.
     */
    public static final DicomTag referencedContentItemIdentifier = createTag(0x0040, 0xDB73, DicomVr.UL, "Referenced Content Item Identifier");

    /**
     * (0054,0011) Number of Energy Windows The number of Energy Windows used for this Acquisition
     */
    public static final DicomTag numberOfEnergyWindows = createTag(0x0054, 0x0011, DicomVr.US, "Number of Energy Windows");

    /**
     * (0054,0012) Energy Window Information Sequence Sequences that define Energy Window parameters
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag energyWindowInformationSequence = createTag(0x0054, 0x0012, DicomVr.SQ, "Energy Window Information Sequence");

    /**
     * (0054,0013) Energy Window Range Sequence Sequence that defines Energy Window limits as ranges of values.
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag energyWindowRangeSequence = createTag(0x0054, 0x0013, DicomVr.SQ, "Energy Window Range Sequence");

    /**
     * (0054,0014) Energy Window Lower Limit The lower limit of any one Energy Window in keV
     */
    public static final DicomTag energyWindowLowerLimit = createTag(0x0054, 0x0014, DicomVr.DS, "Energy Window Lower Limit");

    /**
     * (0054,0015) Energy Window Upper Limit The upper limit of any one Energy Window in keV
     */
    public static final DicomTag energyWindowUpperLimit = createTag(0x0054, 0x0015, DicomVr.DS, "Energy Window Upper Limit");

    /**
     * (0054,0016) Radiopharmaceutical Information Sequence Sequence that defines the Radiopharmaceutical used for this Acquisition.
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag radiopharmaceuticalInformationSequence = createTag(0x0054, 0x0016, DicomVr.SQ, "Radiopharmaceutical Information Sequence");

    /**
     * (0054,0017) Residual Syringe Counts Geometrical correction factor for syringe detector
     */
    public static final DicomTag residualSyringeCounts = createTag(0x0054, 0x0017, DicomVr.IS, "Residual Syringe Counts");

    /**
     * (0054,0018) Energy Window Name Optional identification for each energy window in a type of frame
     */
    public static final DicomTag energyWindowName = createTag(0x0054, 0x0018, DicomVr.SH, "Energy Window Name");

    /**
     * (0054,0020) Detector Vector The indexes of the Detectors in this Detector Information Sequence List
     */
    public static final DicomTag detectorVector = createTag(0x0054, 0x0020, DicomVr.US, "Detector Vector");

    /**
     * (0054,0021) Number of Detectors Number of detectors in the system
     */
    public static final DicomTag numberOfDetectors = createTag(0x0054, 0x0021, DicomVr.US, "Number of Detectors");

    /**
     * (0054,0022) Detector Information Sequence Sequence that defines Acquisition parameters for each detector head (overrides definitions in energy window)
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag detectorInformationSequence = createTag(0x0054, 0x0022, DicomVr.SQ, "Detector Information Sequence");

    /**
     * (0054,0030) Phase Vector List of Phase indexes used in a type of frame
     */
    public static final DicomTag phaseVector = createTag(0x0054, 0x0030, DicomVr.US, "Phase Vector");

    /**
     * (0054,0031) Number of Phases Number of Phases in a type of frame
     */
    public static final DicomTag numberOfPhases = createTag(0x0054, 0x0031, DicomVr.US, "Number of Phases");

    /**
     * (0054,0032) Phase Information Sequence Sequence that defines Acquisition parameters for each frame phase (overrides definitions in energy window)
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag phaseInformationSequence = createTag(0x0054, 0x0032, DicomVr.SQ, "Phase Information Sequence");

    /**
     * (0054,0033) Number of Frames in Phase Number of frames in a phase
     */
    public static final DicomTag numberOfFramesInPhase = createTag(0x0054, 0x0033, DicomVr.US, "Number of Frames in Phase");

    /**
     *  (0054,0036) Phase Delay Elapsed time in msec between ECG trigger and the start of dynamic acquisition
     */
    public static final DicomTag phaseDelay = createTag(0x0054, 0x0036, DicomVr.IS, "Phase Delay");

    /**
     * (0054,0038) Pause Between Frames Time in msec between stop of data acquisition for one frame to start of acquisition for next frame
     */
    public static final DicomTag pauseBetweenFrames = createTag(0x0054, 0x0038, DicomVr.IS, "Pause Between Frames");

    /**
     * (0054,0039) Phase Description Describes the trigger basis for the start of a phase
     * Enumerated Values:
     * CNTS counts-based
     * TIME time-based
     */
    public static final DicomTag phaseDescription = createTag(0x0054, 0x0039, DicomVr.CS, "Phase Description");

    /**
     * (0054,0050) Rotation Vector List of Rotation indexes used in a type of frame
     */
    public static final DicomTag rotationVector = createTag(0x0054, 0x0050, DicomVr.US, "Rotation Vector");

    /**
     * (0054,0051) Number of Rotations Number of Rotations in a type of frame
     */
    public static final DicomTag numberOfRotations = createTag(0x0054, 0x0051, DicomVr.US, "Number of Rotations");

    /**
     * (0054,0052) Rotation Information Sequence Sequence that defines Acquisition parameters for each frame
     * rotation (overrides definitions in energy window).
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag rotationInformationSequence = createTag(0x0054, 0x0052, DicomVr.SQ, "Rotation Information Sequence");

    /**
     * (0054,0053) Number of Frames in Rotation Number of frames in a rotation
     */
    public static final DicomTag numberOfFramesInRotation = createTag(0x0054, 0x0053, DicomVr.US, "Number of Frames in Rotation");

    /**
     * (0054,0060) R-R Interval Vector List of R-R interval indexes used in a type of frame
     */
    public static final DicomTag rRIntervalVector = createTag(0x0054, 0x0060, DicomVr.US, "R-R Interval Vector");

    /**
     * (0054,0061) Number of R-R Intervals Number of R-R intervals in a type of frame
     */
    public static final DicomTag numberOfRRIntervals = createTag(0x0054, 0x0061, DicomVr.US, "Number of R-R Intervals");

    /**
     * (0054,0062) Gated Information Sequence Sequence that defines Acquisition parameters for each frame R-R interval (overrides definitions in energy window).
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag gatedInformationSequence = createTag(0x0054, 0x0062, DicomVr.SQ, "Gated Information Sequence");

    /**
     * (0054,0063) Data Information Sequence Sequence that defines Acquisition parameters for each frame data Acquisition (overrides definitions in energy window).
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag dataInformationSequence = createTag(0x0054, 0x0063, DicomVr.SQ, "Data Information Sequence");

    /**
     * (0054,0070) time Slot Vector List of time slot indexes used in a type of frame
     */
    public static final DicomTag timeSlotVector = createTag(0x0054, 0x0070, DicomVr.US, "time Slot Vector");

    /**
     * (0054,0071) Number of time Slots
     */
    public static final DicomTag numberOfTimeSlots = createTag(0x0054, 0x0071, DicomVr.US, "Number of Time Slots");

    /**
     * (0054,0072) time Slot Information Sequence Sequence that defines Acquisition parameters for each frame time slot (overrides definitions in energy window).
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag timeSlotInformationSequence = createTag(0x0054, 0x0072, DicomVr.SQ, "Time Slot Information Sequence");

    /**
     * (0054,0073) time Slot Time Time in msec for this time slot
     */
    public static final DicomTag timeSlotTime = createTag(0x0054, 0x0073, DicomVr.DS, "time Slot Time");

    /**
     * (0054,0080) Slice Vector The indexes of the slices (center location)
     */
    public static final DicomTag sliceVector = createTag(0x0054, 0x0080, DicomVr.US, "Slice Vector");

    /**
     * (0054,0081) Number of Slices Number of slices in this Acquisition
     */
    public static final DicomTag numberOfSlices = createTag(0x0054, 0x0081, DicomVr.US, "Number of Slices");

    /**
     * (0054,0090) Angular View Vector The indexes of the angular view steps in this Acquisition
     */
    public static final DicomTag angularViewVector = createTag(0x0054, 0x0090, DicomVr.US, "Angular View Vector");

    /**
     * (0054,0100) time Slice Vector The indexes of the time slices
     */
    public static final DicomTag timeSliceVector = createTag(0x0054, 0x0100, DicomVr.US, "Time Slice Vector");

    /**
     * (0054,0101) Number of Time Slices Number of time slices in a type of frame
     */
    public static final DicomTag numberOfTimeSlices = createTag(0x0054, 0x0101, DicomVr.US, "Number of Time Slices");

    /**
     * (0054,0200) Start Angle Starting angle in degrees of Detector rotation for this Acquisition
     */
    public static final DicomTag startAngle = createTag(0x0054, 0x0200, DicomVr.DS, "Start Angle");

    /**
     * (0054,0202) Type of Detector Motion Type of camera detector motion used for this Acquisition
     * Defined Terms:
     * STEP - STEP AND SHOOT
     * CONT - CONTINUOUS
     * WOBB - WOBBLE
     * NONE
     */
    public static final DicomTag typeOfDetectorMotion = createTag(0x0054, 0x0202, DicomVr.CS, "Type of Detector Motion");

    /**
     * (0054,0210) trigger Vector The indexes of the real-time triggers in a type of frame
     */
    public static final DicomTag triggerVector = createTag(0x0054, 0x0210, DicomVr.IS, "trigger Vector");

    /**
     * (0054,0211) Number of Triggers in Phase Number of real-time triggers in a type of frame
     */
    public static final DicomTag numberOfTriggersInPhase = createTag(0x0054, 0x0211, DicomVr.US, "Number of Triggers in Phase");

    /**
     * (0054,0220) View Code Sequence Zero or one Item shall be included in this Sequence.
     * Baseline Context ID is 4009.
     */
    public static final DicomTag viewCodeSequence = createTag(0x0054, 0x0220, DicomVr.SQ, "View Code Sequence");

    /**
     * (0054,0222) View Modifier Code Sequence Zero or one Item shall be included in this Sequence.
     * Baseline Context ID is 4010.
     */
    public static final DicomTag viewModifierCodeSequence = createTag(0x0054, 0x0222, DicomVr.SQ, "View Modifier Code Sequence");

    /**
     * (0054,0300) Radionuclide Code Sequence
     * Code for Radionuclide
     * Baseline Context ID is 18.
     * This Sequence may contain only one Item.
     */
    public static final DicomTag radionuclideCodeSequence = createTag(0x0054, 0x0300, DicomVr.SQ, "Radionuclide Code Sequence");

    /**
     * (0054,0302) Administration Route Code Sequence
     * The Administration Route Code Sequence shall include one or more Items that identify the route of administration(s) of the radiopharmaceutical(s) for this series.
     * Baseline Context ID is 12.
     * One or more Items are permitted in this Sequence.
     */
    public static final DicomTag administrationRouteCodeSequence = createTag(0x0054, 0x0302, DicomVr.SQ, "Administration Route Code Sequence");

    /**
     * (0054,0304) Radiopharmaceutical Code Sequence
     * The Radiopharmaceutical Code Sequence shall include one or more Items that identify Radiopharmaceutical(s) for this series.
     * This Sequence may contain more than one Item when a dual-isotope acquisition was performed.
     */
    public static final DicomTag radiopharmaceuticalCodeSequence = createTag(0x0054, 0x0304, DicomVr.SQ, "Radiopharmaceutical Code Sequence");

    /**
     * (0054,0306) Calibration Data Sequence Sequence that defines Calibration factors (one Item per Energy Window per calibration type).
     * One or more Items shall be included in this sequence
     */
    public static final DicomTag calibrationDataSequence = createTag(0x0054, 0x0306, DicomVr.SQ, "Calibration Data Sequence");

    /**
     * (0054,0308) Energy Window Number An index between one and number of Energy Windows specified in this Series.
     */
    public static final DicomTag energyWindowNumber = createTag(0x0054, 0x0308, DicomVr.US, "Energy Window Number");

    /**
     * (0054,0400) Image IDimage ID
     */
    public static final DicomTag imageId = createTag(0x0054, 0x0400, DicomVr.SH, "Image Id");

    /**
     * (0054,0410) Patient Orientation Code Sequence The Patient Orientation Code Sequence shall include one or more Items that specify the patient orientation for this series.
     * One or more Items are permitted in this Sequence.
     * Baseline Context ID is 19.
     */
    public static final DicomTag patientOrientationCodeSequence = createTag(0x0054, 0x0410, DicomVr.SQ, "Patient Orientation Code Sequence");

    /**
     * (0054,0412) Patient Orientation Modifier Code Sequence The Patient Orientation Modifier Code Sequence shall include one or more Items that encode a modifier to the patient orientation for this series.
     * Only one value is permitted for each axis of the patient orientation.
     * Otherwise, the sequence shall contain a zero length Item.
     * Baseline Context ID is 20.
     */
    public static final DicomTag patientOrientationModifierCodeSequence = createTag(0x0054, 0x0412, DicomVr.SQ, "Patient Orientation Modifier Code Sequence");

    /**
     * (0054,0414) Patient Gantry Relationship Code Sequence The Patient Gantry Relationship Code Sequence shall include one or more Items that encode the relationship of the patient to the gantry for this series.
     * Only one value is permitted for each axis of the patient orientation.
     * Baseline Context ID is 21.
     */
    public static final DicomTag patientGantryRelationshipCodeSequence = createTag(0x0054, 0x0414, DicomVr.SQ, "Patient Gantry Relationship Code Sequence");

    /**
     * (0054,0500) Slice Progression Direction Indicates direction of positive progression along the slice index axis
     * Enumerated Values:
     * FEET From head to feet
     * HEAD From feet to head
     */
    public static final DicomTag sliceProgressionDirection = createTag(0x0054, 0x0500, DicomVr.CS, "Slice Progression Direction");

    /**
     * (0054,1000) Series Type Identifies the Type of Series
     * The First Value is the Value Type i.e. Static, Dynamic, Gated, Whole Body.
     * Defined Terms:
     * STATIC
     * DYNAMIC
     * GATED
     * WHOLE BODY
     * The Second Value is the Type of Data i.e. Tomographic, Multiplanar, Image, Reconstruction etc. Defined Terms:
     * TOMO
     * GATED TOMO
     * REPROJECTION
     * The Third is a text value indicating the reconstruction method. i.e. OSEM etc.
     */
    public static final DicomTag seriesType = createTag(0x0054, 0x1000, DicomVr.CS, "Series Type");

    /**
     * (0054,1001) Units Units of accumulated Data.
     * Enumerated Values:
     * CNTS Counts
     * NONE Non-attenuation corrected SUVbw corrected
     * CM2 Counts/cm2
     */
    public static final DicomTag units = createTag(0x0054, 0x1001, DicomVr.CS, "Units");

    /**
     * (0054,1002) Counts Source The acquired Counts Source Defined Terms: EMISSION  The acquired Counts represent Emission Data TRANSMISSION  The acquired Counts represent Transmission Data
     */
    public static final DicomTag countsSource = createTag(0x0054, 0x1002, DicomVr.CS, "Counts Source");

    /**
     * (0054,1004) Reprojection Method How the 3D volume has been reprojected to 2D views
     * Enumerated Values:
     * Defined Terms: * SUM PIXELS SUM OF VOXELS * MAX PIXELS MAXIMUM VALUE VOXELS
     */
    public static final DicomTag reprojectionMethod = createTag(0x0054, 0x1004, DicomVr.CS, "Reprojection Method");

    /**
     * (0054,1100) Randoms Correction Method Method used for randoms correction.
     */
    public static final DicomTag randomsCorrectionMethod = createTag(0x0054, 0x1100, DicomVr.CS, "Randoms Correction Method");

    /**
     * (0054,1101) Attenuation Correction Method Method used for attenuation correction
     */
    public static final DicomTag attenuationCorrectionMethod = createTag(0x0054, 0x1101, DicomVr.LO, "Attenuation Correction Method");

    /**
     * (0054,1102) Decay Correction Describes any decay correction which has been applied to the data
     * Defined Terms: * NONE no decay correction has been applied * START decay corrected to start of Acquisition * ADMIN decay corrected to administration time * ADMIN+ decay corrected to administration time plus equtimes if applicable
     */
    public static final DicomTag decayCorrection = createTag(0x0054, 0x1102, DicomVr.CS, "Decay Correction");

    /**
     * (0054,1103) Reconstruction Method Algorithms used for image reconstruction
     */
    public static final DicomTag reconstructionMethod = createTag(0x0054, 0x1103, DicomVr.LO, "Reconstruction Method");

    /**
     * (0054,1104) Detector Lines of Response Used Indication of number and shape of direct and oblique plane's lines of response used.
     */
    public static final DicomTag detectorLinesOfResponseUsed = createTag(0x0054, 0x1104, DicomVr.LO, "Detector Lines of Response Used");

    /**
     * (0054,1105) Scatter Correction Method Currently Used Algorithms and list of parameters used for scatter correction.
     */
    public static final DicomTag scatterCorrectionMethod = createTag(0x0054, 0x1105, DicomVr.LO, "Scatter Correction Method");

    /**
     * (0054,1200) Axial Acceptance Axial dimension of film ring in mm or degrees the same indexing order as Axial Mash (0054,1201)
     */
    public static final DicomTag axialAcceptance = createTag(0x0054, 0x1200, DicomVr.DS, "Axial Acceptance");

    /**
     * (0054,1201) Axial Mash Axial dimension of the film in mm (to keep cubic voxels 0054,1202 will be this number)
     */
    public static final DicomTag axialMash = createTag(0x0054, 0x1201, DicomVr.IS, "Axial Mash");

    /**
     * (0054,1202) transverse Mash The calculated transverse dimension (width) of the pixel in mm.
     */
    public static final DicomTag transverseMash = createTag(0x0054, 0x1202, DicomVr.IS, "transverse Mash");

    /**
     * (0054,1203) Detector Element Size Detector element physical size of the transverse and axial dimensions in mm
     */
    public static final DicomTag detectorElementSize = createTag(0x0054, 0x1203, DicomVr.DS, "Detector Element Size");

    /**
     * (0054,1210) Coincidence Window Width Width of coincidence window in nanoseconds
     */
    public static final DicomTag coincidenceWindowWidth = createTag(0x0054, 0x1210, DicomVr.DS, "Coincidence Window Width");

    /**
     * (0054,1220) Secondary Counts Type Data has had decay correction applied prior to summing.
     * Defined Terms:
     * PROMPTS Prompts
     * RANDOMS Randoms
     * SENSITIVITY Sensitivity
     * TRUES Trues Counts
     * TRUES_MC Trues minus Scatter minus multiple
     * coincidence events
     * SCATTER Scatter
     * MULTIPLES Multiple coincidence events
     */
    public static final DicomTag secondaryCountsType = createTag(0x0054, 0x1220, DicomVr.CS, "Secondary Counts Type");

    /**
     * (0054,1300) Frame Reference time Amount of time, in msec, between the time at which the first counts were acquired or counting for the frame started and the reference time.
     */
    public static final DicomTag frameReferenceTime = createTag(0x0054, 0x1300, DicomVr.DS, "Frame Reference Time");

    /**
     * (0054,1310) Primary (Prompts) Counts Accumulated Total of primary counts accumulated.
     */
    public static final DicomTag primaryPromptsCountsAccumulated = createTag(0x0054, 0x1310, DicomVr.IS, "Primary (Prompts) Counts Accumulated");

    /**
     * (0054,1311) Secondary Counts Accumulated Total of secondary counts accumulated.
     */
    public static final DicomTag secondaryCountsAccumulated = createTag(0x0054, 0x1311, DicomVr.IS, "Secondary Counts Accumulated");

    /**
     * (0054,1320) Slice Sensitivity Factor Relative sensitivity of this slice (collimator factor)
     */
    public static final DicomTag sliceSensitivityFactor = createTag(0x0054, 0x1320, DicomVr.DS, "Slice Sensitivity Factor");

    /**
     * (0054,1321) Decay Factor Factor to correct for decay of the Radionuclide during Acquisition.
     */
    public static final DicomTag decayFactor = createTag(0x0054, 0x1321, DicomVr.DS, "Decay Factor");

    /**
     * (0054,1322) Dose Calibration Factor Factor that converts counts to Bq/ml
     */
    public static final DicomTag doseCalibrationFactor = createTag(0x0054, 0x1322, DicomVr.DS, "Dose Calibration Factor");

    /**
     * (0054,1323) Scatter Fraction Factor Scatter fraction attenuation correction factor for 511 Kev gamma rays.
     */
    public static final DicomTag scatterFractionFactor = createTag(0x0054, 0x1323, DicomVr.DS, "Scatter Fraction Factor");

    /**
     * (0054,1324) Dead Time Factor Post Acquisition correction factor that calculates Counts using the measured Detector real and dead time
     */
    public static final DicomTag deadTimeFactor = createTag(0x0054, 0x1324, DicomVr.DS, "Dead Time Factor");

    /**
     * (0054,1330) Image Index Tomographic Image index (slice, angle, phase, time).
     */
    public static final DicomTag imageIndex = createTag(0x0054, 0x1330, DicomVr.US, "Image Index");

    /**
     * (0054,1400) Counts Included Data has not been modified in acquisition by correction factors for: decay, sensitivity, dose calibrion, scatter, dead time
     * Enumerated Values:
     * YES Acquired counts are included
     * NO Acquired counts are not included
     */
    public static final DicomTag countsIncluded = createTag(0x0054, 0x1400, DicomVr.CS, "Counts Included");

    /**
     * (0054,1401) Dead Time Correction Flag All dead time corrections have been applied in image
     * acquisition or before summing into final image.
     * Enumerated Values:
     * YES Dead time corrections included
     * NO Dead time correction not included
     */
    public static final DicomTag deadTimeCorrectionFlag = createTag(0x0054, 0x1401, DicomVr.CS, "Dead Time Correction Flag");

    /**
     * (2030,0010) Annotation Position An enumerated value that defines the position of the text annotation.
     */
    public static final DicomTag annotationPosition = createTag(0x2030, 0x0010, DicomVr.US, "Annotation Position");

    /**
     * (2030,0020) Text String A string of alphanumeric characters and spaces which will be used by a printer to print the annotation.
     */
    public static final DicomTag textString = createTag(0x2030, 0x0020, DicomVr.LO, "Text String");

    /**
     * (2050,0010) Presentation LUT Sequence
     * A Sequence that provides a grayscale transformation for display.
     * Only a single Item is permitted in this Sequence.
     * This Table is always applied last in the grayscale continuous tone rendering processing chain just before display (or print), and may be either a Table in which the full range of values are explicitly enumerated, or a parameterized LUT.
     * This Sequence is not supported for color image rendering.
     * This transformation transforms presentation values (P-Values) to presentation values adjusted for calibrated display (P-Values').
     */
    public static final DicomTag presentationLutSequence = createTag(0x2050, 0x0010, DicomVr.SQ, "Presentation Lut Sequence");

    /**
     * (2050,0020) Presentation LUT Shape
     * This attribute shall specify an inverted or identity transformation of P-Values (PV) values to P-Values' (PV'). Enumerated Values:
     * IDENTITY P-Values' = P-Values
     * INVERSE Inverse the range of the input values.
     */
    public static final DicomTag presentationLutShape = createTag(0x2050, 0x0020, DicomVr.CS, "Presentation Lut Shape");

    /**
     * (2050,0500) Referenced Presentation LUT Sequence
     * A reference to an existing Presentation LUT SOP Instance (as defined in Section A.52)
     * Only a single Item is permitted in this sequence.
     * This Sequence is not used when the Presentation LUT applied with this image is the identity transform.
     */
    public static final DicomTag referencedPresentationLutSequence = createTag(0x2050, 0x0500, DicomVr.SQ, "Referenced Presentation Lut Sequence");

    /**
     * (3002,0002) Rt Image Label User-defined label identifying this image.
     */
    public static final DicomTag rtImageLabel = createTag(0x3002, 0x0002, DicomVr.SH, "Rt Image Label");

    /**
     * (3002,0003) Rt Image Name User-defined name identifying this image.
     */
    public static final DicomTag rtImageName = createTag(0x3002, 0x0003, DicomVr.LO, "Rt Image Name");

    /**
     * (3002,0004) Rt Image Description User-defined description for this image.
     */
    public static final DicomTag rtImageDescription = createTag(0x3002, 0x0004, DicomVr.ST, "Rt Image Description");

    /**
     * (3002,000A) Reported Values Origin Source of the reported values matrix
     * Enumerated Values:
     * PLAN Resolved from plan data
     * SCAN Measured with the scanner
     */
    public static final DicomTag reportedValuesOrigin = createTag(0x3002, 0x000A, DicomVr.CS, "Reported Values Origin");

    /**
     * (3002,000C) Rt Image Plane Imager plane used for this image.
     * Enumerated Values
     * NORMAL
     * NON_NORMAL
     */
    public static final DicomTag rtImagePlane = createTag(0x3002, 0x000C, DicomVr.CS, "Rt Image Plane");

    /**
     * (3002,000D) X-Ray Image Receptor Translation Shift of origin from machine isocenter to image detector
     */
    public static final DicomTag xRayImageReceptorTranslation = createTag(0x3002, 0x000D, DicomVr.DS, "X-Ray Image Receptor Translation");

    /**
     * (3002,000E) X-Ray Image Receptor Angle Angle in degrees that image receptor has been rotated to; 0 degrees is
     * with + X axis right when facing the front of the gantry
     */
    public static final DicomTag xRayImageReceptorAngle = createTag(0x3002, 0x000E, DicomVr.DS, "X-Ray Image Receptor Angle");

    /**
     * (3002,0010) Rt Image Orientation Rotation of the Image Reference to the X-Ray Image Receptor, using the cosines of the rotated direction cosines.
     */
    public static final DicomTag rtImageOrientation = createTag(0x3002, 0x0010, DicomVr.DS, "Rt Image Orientation");

    /**
     * (3002,0011) Image Plane Pixel Spacing Spacial resolution in mm. Multiply by Reported Values to get dimensions at normal plane (see C.8.8.1.2)
     */
    public static final DicomTag imagePlanePixelSpacing = createTag(0x3002, 0x0011, DicomVr.DS, "Image Plane Pixel Spacing");

    /**
     * (3002,0012) Rt Image Position Upper Left Dicom Hand Corner of Image Position using Left Hand Coordinate system to RT coordinate system
     */
    public static final DicomTag rtImagePosition = createTag(0x3002, 0x0012, DicomVr.DS, "Rt Image Position");

    /**
     * (3002,0020) Radiation Machine Name Short name assigned to identify radiation machine used to deliver radiation to patient.
     */
    public static final DicomTag radiationMachineName = createTag(0x3002, 0x0020, DicomVr.SH, "Radiation Machine Name");

    /**
     * (3002,0022) Radiation Machine Sad Radiation machine distance from source to axis - from source to intersection of
     * the virtual gantry, collimator, and table axes (mm).
     */
    public static final DicomTag radiationMachineSad = createTag(0x3002, 0x0022, DicomVr.DS, "Radiation Machine Sad");

    /**
     * (3002,0024) Radiation Machine Ssd Distance from source to patient support measured along the source - axis line. (mm)
     */
    public static final DicomTag radiationMachineSsd = createTag(0x3002, 0x0024, DicomVr.DS, "Radiation Machine Ssd");

    /**
     * (3002,0026) Rt Image SId Distance from source to image plane measured along the source - axis line (mm).
     */
    public static final DicomTag rtImageSid = createTag(0x3002, 0x0026, DicomVr.DS, "Rt Image SId");

    /**
     * (3002,0028) Source to Reference Object Distance Distance from source to Reference Object parallel to the source axis (mm).
     */
    public static final DicomTag sourceToReferenceObjectDistance = createTag(0x3002, 0x0028, DicomVr.DS, "Source to Reference Object Distance");

    /**
     * (3002,0029) Fraction Number Fraction number for which the image was planned
     */
    public static final DicomTag fractionNumber = createTag(0x3002, 0x0029, DicomVr.IS, "Fraction Number");

    /**
     * (3002,0030) Exposure Sequence One or more Items shall be included in this Sequence.
     */
    public static final DicomTag exposureSequence = createTag(0x3002, 0x0030, DicomVr.SQ, "Exposure Sequence");

    /**
     * (3002,0032) Meterset Exposure Monitor units for kV photons that have interacted with the patient; are associated with the imaging energy; and have been differentiated from other energy delivery modes of the radiation machine
     */
    public static final DicomTag metersetExposure = createTag(0x3002, 0x0032, DicomVr.DS, "Meterset Exposure");

    /**
     * (3002,0034) Diaphragm Position Position of diaphragm
     */
    public static final DicomTag diaphragmPosition = createTag(0x3002, 0x0034, DicomVr.DS, "Diaphragm Position");

    /**
     * (3002,0040) Fluence Map Sequence
     * Sequence containing Attributes that specify areal density of primary x-rays striking each area of the imager.
     * Zero or more Items may be included in this sequence.
     * Note This Sequence may be present when it is necessary to efficiently
     * communicate control points or other information that can be interpreted by
     * creating an internal fluence map.
     */
    public static final DicomTag fluenceMapSequence = createTag(0x3002, 0x0040, DicomVr.SQ, "Fluence Map Sequence");

    /**
     * (3002,0041) Fluence Data Source
     * Source of the fluence data
     * Enumerated Values:
     * CALCULATED
     * MEASURED
     */
    public static final DicomTag fluenceDataSource = createTag(0x3002, 0x0041, DicomVr.CS, "Fluence Data Source");

    /**
     * (3002,0042) Fluence Data Scale
     * Scale factor that must be applied to each fluence value in order to convert the index number received into a real value in number-of-photons per square cm at the normalization distance.
     * Note
     * Fluence values that have not actually been measured or calculated, but have been extrapolated or interpolated, may have fractional values, so this value may be less than 1.
     */
    public static final DicomTag fluenceDataScale = createTag(0x3002, 0x0042, DicomVr.DS, "Fluence Data Scale");

    /**
     * (3004,0001) Dvh Type Type of the Dose Volume Histogram
     * Enumerated Values:
     * CUMULATIVE
     * DIFFERENTIAL
     */
    public static final DicomTag dvhType = createTag(0x3004, 0x0001, DicomVr.CS, "Dvh Type");

    /**
     * (3004,0002) Dose Units Specifies the units of dose values for output of the dose grid
     * Enumerated Values:
     * GY Gray
     * RELATIVE Relative dose value (scale = 0 to 1 maximum value).
     */
    public static final DicomTag doseUnits = createTag(0x3004, 0x0002, DicomVr.CS, "Dose Units");

    /**
     * (3004,0004) Dose Type Describes the nature of the dose.
     * Enumerated Values:
     * PHYSICAL Physical dose
     * EFFECTIVE Effective dose
     * ERROR Error in dose
     */
    public static final DicomTag doseType = createTag(0x3004, 0x0004, DicomVr.CS, "Dose Type");

    /**
     * (3004,0006) Dose Comment User-defined comments on the type of dose.
     */
    public static final DicomTag doseComment = createTag(0x3004, 0x0006, DicomVr.LO, "Dose Comment");

    /**
     * (3004,0008) Normalization Point Reference point at which dose value for normalization was obtained. Value is given in patient-based coordinate system (mm).
     */
    public static final DicomTag normalizationPoint = createTag(0x3004, 0x0008, DicomVr.DS, "Normalization Point");

    /**
     * (3004,000A) Dose Summation Type
     * Describes how the doses are to be summed
     * Enumerated Values:
     * PLAN Plan
     * MULTI_PLAN Multiple plan
     * FRACTION Fraction
     * BEAM Beam
     * BRACHY Brachy
     * CONTROL_POINT Control point
     */
    public static final DicomTag doseSummationType = createTag(0x3004, 0x000A, DicomVr.CS, "Dose Summation Type");

    /**
     * (3004,000C) Grid Frame OffsetVector
     * x, y, and z offsets of grid frames in order to position the grid frame in the patient-based coordinate system, using DICOM right hand coordinate system. Values are given in mm.
     */
    public static final DicomTag gridFrameOffsetVector = createTag(0x3004, 0x000C, DicomVr.DS, "Grid Frame Offset Vector");

    /**
     * (3004,000E) Dose Grid Scaling Dose grid voxel dose values are multiplied by this number to obtain the grid dose in Dose Units (3004,0002).
     */
    public static final DicomTag doseGridScaling = createTag(0x3004, 0x000E, DicomVr.DS, "Dose Grid Scaling");

    /**
     * (3004,0010) Rt Dose ROI Sequence
     * One or more Items shall be included in this Sequence.
     * If the Rt Dose SOP Instance (and its frame) is associated only with a single ROI, then this Sequence shall contain only a single Item.
     */
    public static final DicomTag rtDoseRoiSequence = createTag(0x3004, 0x0010, DicomVr.SQ, "Rt Dose ROI Sequence");

    /**
     * (3004,0012) Dose Value Dose to a RT ROI (to the volume enclosed by this ROI) in Dose Units
     * (3004,0002), multiplied by Dose Grid Scaling (3004,000E).
     */
    public static final DicomTag doseValue = createTag(0x3004, 0x0012, DicomVr.DS, "Dose Value");

    /**
     * (3004,0014) Tissue Heterogeneity Correction Use of tissue heterogeneity correction for photon dose algorithms
     * Enumerated Values:
     * IMAGE_PATIENT Image and patient
     * OTHER Other
     */
    public static final DicomTag tissueHeterogeneityCorrection = createTag(0x3004, 0x0014, DicomVr.CS, "Tissue Heterogeneity Correction");

    /**
     * (3004,0040) Dvh Normalization Point Reference point at which 100% dose value for normalization was obtained. Value is given in patient-based coordinate system using DICOM right hand coordinate system.[mm]
     */
    public static final DicomTag dvhNormalizationPoint = createTag(0x3004, 0x0040, DicomVr.DS, "Dvh Normalization Point");

    /**
     * (3004,0042) Dvh Normalization Dose Value Value equivalent to a 100% value for normalization, in Dose Units (3004,0002), multiplied by Dose Grid Scaling (3004,000E).
     */
    public static final DicomTag dvhNormalizationDoseValue = createTag(0x3004, 0x0042, DicomVr.DS, "Dvh Normalization Dose Value");

    /**
     * (3004,0050) Dvh Sequence One or more Items shall be included in this Sequence.
     */
    public static final DicomTag dvhSequence = createTag(0x3004, 0x0050, DicomVr.SQ, "Dvh Sequence");

    /**
     * (3004,0052) Dvh Dose Scaling Dose bin voxel dose values are multiplied by this number to obtain the bin dose in Dose Units (3004,0002).
     */
    public static final DicomTag dvhDoseScaling = createTag(0x3004, 0x0052, DicomVr.DS, "Dvh Dose Scaling");

    /**
     * (3004,0054) Dvh Volume Units Units of total volume for those dose voxels that are enclosed by the ROI.
     * Enumerated Values:
     * CM3 Cubic centimeter
     * PERCENT Percent
     */
    public static final DicomTag dvhVolumeUnits = createTag(0x3004, 0x0054, DicomVr.CS, "Dvh Volume Units");

    /**
     * (3004,0056) Dvh Number of Bins Number of bins in DVH (value is same as the number of bins).
     */
    public static final DicomTag dvhNumberOfBins = createTag(0x3004, 0x0056, DicomVr.IS, "Dvh Number of Bins");

    /**
     * (3004,0058) Dvh Data (DoseV value 1, volume value 1) pair, (DoseV value 2, volume value 2) pair, ... [Dose in Dose Units (3004,0002) multiplied by Dose Grid Scaling and dose coordinate, volume in Dvh Volume Units.]
     */
    public static final DicomTag dvhData = createTag(0x3004, 0x0058, DicomVr.DS, "Dvh Data");

    /**
     * (3004,0060) Dvh Referenced ROI Sequence Zero or more Items shall be included in this Sequence.
     */
    public static final DicomTag dvhReferencedRoiSequence = createTag(0x3004, 0x0060, DicomVr.SQ, "Dvh Referenced ROI Sequence");

    /**
     * (3004,0062) Dvh ROI Contribution Type Describes the contribution of the dose values from this ROI to
     * the cumulative DVH from this Plan or Fraction.
     * Enumerated Values: INCLUDED INTERMEDIATE EXCLUDED
     * Note: This Attribute may be used, for example, to indicate a ring-region
     * that can be ignored.
     */
    public static final DicomTag dvhRoiContributionType = createTag(0x3004, 0x0062, DicomVr.CS, "Dvh ROI Contribution Type");

    /**
     * (3004,0070) Dvh Minimum Dose Minimum dose to the bins of this DVH, in Dose Units (3004,0002), multiplied by Dose Grid Scaling (3004,000E).
     */
    public static final DicomTag dvhMinimumDose = createTag(0x3004, 0x0070, DicomVr.DS, "Dvh Minimum Dose");

    /**
     * (3004,0072) Dvh Maximum Dose Maximum dose of this DVH, in Dose Units (3004,0002), multiplied by Dose Grid Scaling (3004,000E).
     */
    public static final DicomTag dvhMaximumDose = createTag(0x3004, 0x0072, DicomVr.DS, "Dvh Maximum Dose");

    /**
     * (3004,0074) Dvh Mean Dose Mean dose of this DVH, in Dose Units (3004,0002), multiplied by Dose Grid Scaling (3004,000E).
     */
    public static final DicomTag dvhMeanDose = createTag(0x3004, 0x0074, DicomVr.DS, "Dvh Mean Dose");

    /**
     * (300A,00B3) Primary Dosimeter Unit Primary mode of calculating dose, using the primary detector
     * assembly of a dosimeter.
     * Enumerated Values:
     * MONITOR Monitor
     * TIME Time
     */
    public static final DicomTag primaryDosimeterUnit = createTag(0x300A, 0x00B3, DicomVr.CS, "Primary Dosimeter Unit");

    /**
     * (300A,00F0) Number of Blocks
     * Number of blocks included in a tray location of the beam
     * limiting device hardware device, (including island blocks). If no
     * blocking, then a Number of Blocks of 0 is allowed, instead of
     * entirely omitting the Block Sequence (300A,00F4), but is not
     * mandatory.
     */
    public static final DicomTag numberOfBlocks = createTag(0x300A, 0x00F0, DicomVr.IS, "Number of Blocks");

    /**
     * (300A,011E) Gantry Angle Angular position of the gantry, given in degrees
     */
    public static final DicomTag gantryAngle = createTag(0x300A, 0x011E, DicomVr.DS, "Gantry Angle");

    /**
     * (300A,0120) Beam Limiting Device Angle Angular position of the beam limiting device (intersection of the planes of the fixed jaws), given in degrees.
     */
    public static final DicomTag beamLimitingDeviceAngle = createTag(0x300A, 0x0120, DicomVr.DS, "Beam Limiting Device Angle");

    /**
     * (300A,0122) Patient Support Angle Angular position of the patient support, given in degrees
     */
    public static final DicomTag patientSupportAngle = createTag(0x300A, 0x0122, DicomVr.DS, "Patient Support Angle");

    /**
     * (300A,0128) table Top Vertical Position Vertical table position at which the table top shall be located in
     * order to align the isocenter with the specified beam isocenter, given
     * in mm.
     */
    public static final DicomTag tableTopVerticalPosition = createTag(0x300A, 0x0128, DicomVr.DS, "table Top Vertical Position");

    /**
     * (300A,0129) table Top Longitudinal Position Longitudinal table position at which the table top shall be located
     * in order to align the isocenter with the specified beam isocenter,
     * given in mm.
     */
    public static final DicomTag tableTopLongitudinalPosition = createTag(0x300A, 0x0129, DicomVr.DS, "table Top Longitudinal Position");

    /**
     * (300A,012A) table Top Lateral Position Lateral table position at which the table top shall be located in
     * order to align the isocenter with the specified beam isocenter, given
     * in mm.
     */
    public static final DicomTag tableTopLateralPosition = createTag(0x300A, 0x012A, DicomVr.DS, "table Top Lateral Position");

    /**
     * (300C,0006) Referenced Beam Number Reference to BeamNumber (300A,00C0), specifies beam.
     */
    public static final DicomTag referencedBeamNumber = createTag(0x300C, 0x0006, DicomVr.IS, "Referenced Beam Number");

    /**
     * (300C,0008) Start Cumulative Meterset Weight Cumulative Meterset Weight value at which the corresponding beam becomes on (beam-on). One or more values shall be included in this Attribute.
     */
    public static final DicomTag startCumulativeMetersetWeight = createTag(0x300C, 0x0008, DicomVr.DS, "Start Cumulative Meterset Weight");

    /**
     * (300C,0022) Referenced Fraction Group Number Points to a previously defined Fraction Group.
     */
    public static final DicomTag referencedFractionGroupNumber = createTag(0x300C, 0x0022, DicomVr.IS, "Referenced Fraction Group Number");

    /**
     * (7FE0,0010) Pixel Data
     */
    public static final DicomTag pixelData = createTag(0x7FE0, 0x0010, DicomVr.OW, "Pixel Data");

    /**
     * (FFFE,E000) Item
     */
    public static final DicomTag item = createTag(0xFFFE, 0xE000, null, "Item");

    /**
     * (FFFE,E00D) Item Delimitation Item
     */
    public static final DicomTag itemDelimitationItem = createTag(0xFFFE, 0xE00D, null, "Item Delimitation Item");

    /**
     * (FFFE,E0DD) Sequence Delimitation Item
     */
    public static final DicomTag sequenceDelimitationItem = createTag(0xFFFE, 0xE0DD, null, "Sequence Delimitation Item");

    /**
     * Searches for a tag by its code.
     *
     * @param code The tag's code.
     * @return The tag if it is found, or null otherwise.
     */
    public static DicomTag findTag(int code) {
        // The one-element array is an out parameter for tryGetValue, which writes the matching tag
        // into its first slot when the code is found.
        DicomTag[] result = {null};
        // Calling this static method first runs the class initializer of DicomTags, so every
        // constant above is already registered before the lookup happens. A code with no tag gives
        // null rather than an exception.
        return TagIndex.tagsByCode.tryGetValue(code, result) ? result[0] : null;
    }

    /**
     * Every public constant in this class is built through this method. Creating the tag and
     * registering it for findTag therefore always happen together, and no constant can be left out
     * of the index.
     */
    private static DicomTag createTag(int group, int element, DicomValueType vr, String name) {
        // The value type may be null. The Item and delimitation tags at the end of the class are
        // created that way.
        DicomTag tag = new DicomTag(group, element, vr, name);
        // Registration is keyed by the tag's code, and set replaces any earlier entry. If two
        // constants share a code, findTag returns the one declared later in this file.
        TagIndex.tagsByCode.set(tag.getCode(), tag);
        // The same instance that was stored in the index is returned and assigned to the constant.
        // A lookup therefore yields that constant itself, not an equal copy.
        return tag;
    }

    /**
     * The map is held in a nested class so that it is initialized when createTag first touches it.
     * That happens before the first constant above is assigned. If the map were a static field of
     * DicomTags declared after the constants, it would still be null while they are being created,
     * and the first createTag call would fail.
     */
    private final static class TagIndex {
        /**
         * This map is filled only while DicomTags is being initialized. After that, findTag only
         * reads from it.
         */
        public static final IndexedNameMap<DicomTag> tagsByCode = new IndexedNameMap<DicomTag>();
    }
}
