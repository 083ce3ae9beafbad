/*
 * Holds integer codes for application record fields, each exposed as a public int constant. A
 * static initializer passes every constant, with its field name as a string, to addConstant on an
 * anonymous D.e subclass built for this class and Integer.class, and hands that instance to
 * D.register. The static block runs when the class is initialized, so registration happens before
 * any other code in this class runs. The private constructor means the class is only a holder of
 * constants.
 */
package com.belvovio.metadata.legacy;

/**
 * Contains all application record keywords.
 */
@Deprecated
public final class ApplicationRecordKeywords extends com.belvovio.metadata.internal.c.a.ms.e.D {

    /**
     * The lowest code. Values rise strictly through the class from 0 to 202 with gaps, so no two
     * constants share a value and every one fits in an unsigned byte.
     */
    public static final int RecordVersion = 0;

    public static final int ObjectTypeReference = 3;

    public static final int ObjectAttributeReference = 4;

    public static final int ObjectName = 5;

    public static final int EditStatus = 7;

    public static final int EditorialUpdate = 8;

    public static final int Urgency = 10;

    public static final int SubjectReference = 12;

    public static final int Category = 15;

    public static final int SupplementalCategory = 20;

    public static final int FixtureIdentifier = 22;

    /**
     * Keywords (25), ContentLocationCode (26) and ContentLocationName (27) are consecutive codes.
     */
    public static final int Keywords = 25;

    public static final int ContentLocationCode = 26;

    public static final int ContentLocationName = 27;

    /**
     * Release, reference, creation and digital creation each come as a date and time pair. Here
     * the date is 30 and the time is 35.
     */
    public static final int ReleaseDate = 30;

    public static final int ReleaseTime = 35;

    public static final int ExpirationDate = 37;

    public static final int SpecialInstructions = 40;

    public static final int ActionAdvised = 42;

    public static final int ReferenceService = 45;

    public static final int ReferenceDate = 47;

    public static final int ReferenceNumber = 50;

    public static final int DateCreated = 55;

    public static final int TimeCreated = 60;

    /**
     * DigitalCreationDate (62) and DigitalCreationTime (63) sit next to each other. DateCreated
     * (55) and TimeCreated (60) do not.
     */
    public static final int DigitalCreationDate = 62;

    public static final int DigitalCreationTime = 63;

    public static final int OriginatingProgram = 65;

    public static final int ProgramVersion = 70;

    public static final int ObjectCycle = 75;

    public static final int Byline = 80;

    public static final int BylineTitle = 85;

    public static final int City = 90;

    public static final int SubLocation = 92;

    public static final int ProvinceState = 95;

    /**
     * PrimaryLocationCode (100) and PrimaryLocationName (101) follow the same code then name order
     * as ContentLocationCode and ContentLocationName.
     */
    public static final int PrimaryLocationCode = 100;

    public static final int PrimaryLocationName = 101;

    public static final int OriginalTransmissionReference = 103;

    public static final int Headline = 105;

    public static final int Credit = 110;

    public static final int Source = 115;

    public static final int CopyrightNotice = 116;

    public static final int Contact = 118;

    /**
     * The underscore is part of the identifier and of its registered name, so lookups by name must
     * include it.
     */
    public static final int Caption_Abstract = 120;

    public static final int Writer_Editor = 122;

    public static final int RasterizedCaption = 125;

    public static final int ImageType = 130;

    public static final int ImageOrientation = 131;

    public static final int LanguageIdentifier = 135;

    /**
     * The audio codes form an unbroken run from 150 to 154.
     */
    public static final int AudioType = 150;

    public static final int AudioSamplingRate = 151;

    public static final int AudioSamplingResolution = 152;

    public static final int AudioDuration = 153;

    public static final int AudioOutcue = 154;

    /**
     * The preview codes 200, 201 and 202 are the highest values in the set.
     */
    public static final int ObjDataPreviewFileFormat = 200;

    public static final int ObjDataPreviewFileFormatVer = 201;

    public static final int ObjDataPreviewData = 202;

    static {
        // Registration is tied to Integer.class, which matches the int type of every constant
        // declared above.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(ApplicationRecordKeywords.class, Integer.class) {
            {
                // Each name string repeats its field identifier exactly. Adding a field without a
                // matching addConstant line leaves that field out of the registered set.
                addConstant("RecordVersion", RecordVersion);
                addConstant("ObjectTypeReference", ObjectTypeReference);
                addConstant("ObjectAttributeReference", ObjectAttributeReference);
                addConstant("ObjectName", ObjectName);
                addConstant("EditStatus", EditStatus);
                addConstant("EditorialUpdate", EditorialUpdate);
                addConstant("Urgency", Urgency);
                addConstant("SubjectReference", SubjectReference);
                addConstant("Category", Category);
                addConstant("SupplementalCategory", SupplementalCategory);
                addConstant("FixtureIdentifier", FixtureIdentifier);
                addConstant("Keywords", Keywords);
                addConstant("ContentLocationCode", ContentLocationCode);
                addConstant("ContentLocationName", ContentLocationName);
                addConstant("ReleaseDate", ReleaseDate);
                addConstant("ReleaseTime", ReleaseTime);
                addConstant("ExpirationDate", ExpirationDate);
                addConstant("SpecialInstructions", SpecialInstructions);
                addConstant("ActionAdvised", ActionAdvised);
                addConstant("ReferenceService", ReferenceService);
                addConstant("ReferenceDate", ReferenceDate);
                addConstant("ReferenceNumber", ReferenceNumber);
                addConstant("DateCreated", DateCreated);
                addConstant("TimeCreated", TimeCreated);
                addConstant("DigitalCreationDate", DigitalCreationDate);
                addConstant("DigitalCreationTime", DigitalCreationTime);
                addConstant("OriginatingProgram", OriginatingProgram);
                addConstant("ProgramVersion", ProgramVersion);
                addConstant("ObjectCycle", ObjectCycle);
                addConstant("Byline", Byline);
                addConstant("BylineTitle", BylineTitle);
                addConstant("City", City);
                addConstant("SubLocation", SubLocation);
                addConstant("ProvinceState", ProvinceState);
                addConstant("PrimaryLocationCode", PrimaryLocationCode);
                addConstant("PrimaryLocationName", PrimaryLocationName);
                addConstant("OriginalTransmissionReference", OriginalTransmissionReference);
                addConstant("Headline", Headline);
                addConstant("Credit", Credit);
                addConstant("Source", Source);
                addConstant("CopyrightNotice", CopyrightNotice);
                addConstant("Contact", Contact);
                addConstant("Caption_Abstract", Caption_Abstract);
                addConstant("Writer_Editor", Writer_Editor);
                addConstant("RasterizedCaption", RasterizedCaption);
                addConstant("ImageType", ImageType);
                addConstant("ImageOrientation", ImageOrientation);
                addConstant("LanguageIdentifier", LanguageIdentifier);
                addConstant("AudioType", AudioType);
                addConstant("AudioSamplingRate", AudioSamplingRate);
                addConstant("AudioSamplingResolution", AudioSamplingResolution);
                addConstant("AudioDuration", AudioDuration);
                addConstant("AudioOutcue", AudioOutcue);
                addConstant("ObjDataPreviewFileFormat", ObjDataPreviewFileFormat);
                addConstant("ObjDataPreviewFileFormatVer", ObjDataPreviewFileFormatVer);
                // This is the 56th addConstant call, one for each constant, in declaration order.
                addConstant("ObjDataPreviewData", ObjDataPreviewData);
            }
        });
    }

    /**
     * Being private, the constructor stops the class from ever being instantiated, so the
     * constants are used only through static access.
     */
    private ApplicationRecordKeywords() {
    }
}
