package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.DublinCoreProperties;
import com.belvovio.metadata.core.XmpBasicPropertyNames;

/**
* Identifies a metadata property by category and key.
*/
@Deprecated
public class MetadataKey
{
    /**
     * The category identifies which group of keys this key belongs to. Every key declared in one
     * nested class below shares the same category.
     */
    private int category;
    public final int getCategory()
    {
        return category;
    }
    private void setCategory(int value)
    {
        category = value;
    }

    private String key;
    public final String getKey()
    {
        return key;
    }
    private void setKey(String value)
    {
        key = value;
    }

    /**
     * Initializes a new instance of the {@link MetadataKey} class.
     * @param category The metadata category.
     */
    public MetadataKey(int category)
    {
        this.setCategory(category);
    }

    /**
     * Initializes a new instance of the MetadataKey class.
     * @param category The metadata category.
     * @param key The key.
     */
    public MetadataKey(int category, String key)
    {
        this(category);
        this.setKey(key);
    }

    /**
     * Gets the key name.
     * @return Key name.
     */
    public String toString()
    {
        return this.getKey();
    }

    /**
     * Unlike the private setter, this rejects the key through iK.z before storing it.
     */
    final void setKeyChecked(String key)
    {
        iK.z(key, "key");
        this.setKey(key);
    }

    /**
     * Keys declared here all use category 17 with lowercase names.
     */
    public static class Id3v1
    {
        public static final MetadataKey Album;
        public static final MetadataKey Artist;
        public static final MetadataKey Comment;
        public static final MetadataKey Genre;
        public static final MetadataKey Title;
        public static final MetadataKey Year;

        static
        {
            Album = new MetadataKey(17, "album");
            Artist = new MetadataKey(17, "artist");
            Comment = new MetadataKey(17, "comment");
            // The genre key is "genre-string", not "genre"; the string must match exactly as
            // written.
            Genre = new MetadataKey(17, "genre-string");
            Title = new MetadataKey(17, "title");
            Year = new MetadataKey(17, "year");
        }
    }

    /**
     * Keys declared here all use category 18 and four-letter upper-case names.
     */
    public static class Id3v2
    {
        public static final MetadataKey Album;
        public static final MetadataKey Picture;
        public static final MetadataKey BitsPerMinute;
        public static final MetadataKey Composers;
        public static final MetadataKey Title;
        public static final MetadataKey Publisher;
        public static final MetadataKey Year;

        static
        {
            Album = new MetadataKey(18, "TALB");
            Picture = new MetadataKey(18, "APIC");
            BitsPerMinute = new MetadataKey(18, "TBPM");
            Composers = new MetadataKey(18, "TCOM");
            Title = new MetadataKey(18, "TIT2");
            Publisher = new MetadataKey(18, "TPUB");
            Year = new MetadataKey(18, "TYER");
        }
    }

    /**
     * Names are built through DocumentMetadataKey.YO and used exactly as written, in mixed case.
     */
    public static class Doc
    {
        public static final DocumentMetadataKey Author;
        public static final DocumentMetadataKey Bytes;
        public static final DocumentMetadataKey Category;
        public static final DocumentMetadataKey CharactersWithSpaces;
        public static final DocumentMetadataKey Company;
        public static final DocumentMetadataKey ContentStatus;
        public static final DocumentMetadataKey ContentType;
        public static final DocumentMetadataKey CreatedTime;
        public static final DocumentMetadataKey HeadingPairs;
        public static final DocumentMetadataKey HyperlinkBase;
        public static final DocumentMetadataKey Keywords;
        public static final DocumentMetadataKey LastPrinted;
        public static final DocumentMetadataKey LastSavedBy;
        public static final DocumentMetadataKey LastSavedTime;
        public static final DocumentMetadataKey Manager;
        public static final DocumentMetadataKey NameOfApplication;
        public static final DocumentMetadataKey RevisionNumber;
        public static final DocumentMetadataKey Subject;
        public static final DocumentMetadataKey Title;
        public static final DocumentMetadataKey Template;
        public static final DocumentMetadataKey TotalEditingTime;
        public static final DocumentMetadataKey TitlesOfParts;
        public static final DocumentMetadataKey Version;
        public static final DocumentMetadataKey Characters;

        static
        {
            // Key strings differ from the field names in places, so always refer to the field
            // rather than retyping the string.
            Author = DocumentMetadataKey.YO("Author");
            Bytes = DocumentMetadataKey.YO("Bytes");
            Category = DocumentMetadataKey.YO("Category");
            CharactersWithSpaces = DocumentMetadataKey.YO("CharactersWithSpaces");
            Company = DocumentMetadataKey.YO("Company");
            ContentStatus = DocumentMetadataKey.YO("ContentStatus");
            ContentType = DocumentMetadataKey.YO("ContentType");
            // The string here is "CreateTime" while the field is CreatedTime. Ppt uses
            // "createdtime" and Xls uses "createtime", so these keys are not interchangeable
            // between formats.
            CreatedTime = DocumentMetadataKey.YO("CreateTime");
            HeadingPairs = DocumentMetadataKey.YO("HeadingPairs");
            HyperlinkBase = DocumentMetadataKey.YO("HyperlinkBase");
            Keywords = DocumentMetadataKey.YO("Keywords");
            LastPrinted = DocumentMetadataKey.YO("LastPrinted");
            // The string here is "LastSavedby" with a lower-case b, and it is used exactly as
            // written.
            LastSavedBy = DocumentMetadataKey.YO("LastSavedby");
            LastSavedTime = DocumentMetadataKey.YO("LastSavedTime");
            Manager = DocumentMetadataKey.YO("Manager");
            NameOfApplication = DocumentMetadataKey.YO("NameOfApplication");
            RevisionNumber = DocumentMetadataKey.YO("RevisionNumber");
            Subject = DocumentMetadataKey.YO("Subject");
            Title = DocumentMetadataKey.YO("Title");
            Template = DocumentMetadataKey.YO("Template");
            TotalEditingTime = DocumentMetadataKey.YO("TotalEditingTime");
            TitlesOfParts = DocumentMetadataKey.YO("TitlesOfParts");
            Version = DocumentMetadataKey.YO("Version");
            Characters = DocumentMetadataKey.YO("Characters");
        }
    }

    /**
     * Keys are mostly lowercase, but LastSavedBy and LastSavedTime keep an upper-case letter. They
     * differ from the Doc and Ppt strings for the same fields.
     */
    public static class Xls
    {
        public static final DocumentMetadataKey Author;
        public static final DocumentMetadataKey Category;
        public static final DocumentMetadataKey Company;
        public static final DocumentMetadataKey ContentStatus;
        public static final DocumentMetadataKey ContentType;
        public static final DocumentMetadataKey CreatedTime;
        public static final DocumentMetadataKey HyperlinkBase;
        public static final DocumentMetadataKey Keywords;
        public static final DocumentMetadataKey LastPrinted;
        public static final DocumentMetadataKey LastSavedBy;
        public static final DocumentMetadataKey LastSavedTime;
        public static final DocumentMetadataKey Manager;
        public static final DocumentMetadataKey NameOfApplication;
        public static final DocumentMetadataKey RevisionNumber;
        public static final DocumentMetadataKey Subject;
        /**
         * Security exists only in this group and has no Doc or Ppt counterpart.
         */
        public static final DocumentMetadataKey Security;
        public static final DocumentMetadataKey Title;
        public static final DocumentMetadataKey Template;
        public static final DocumentMetadataKey TotalEditingTime;
        public static final DocumentMetadataKey Version;

        static
        {
            Author = DocumentMetadataKey.YO("author");
            Category = DocumentMetadataKey.YO("category");
            Company = DocumentMetadataKey.YO("company");
            ContentStatus = DocumentMetadataKey.YO("contentstatus");
            ContentType = DocumentMetadataKey.YO("contenttype");
            CreatedTime = DocumentMetadataKey.YO("createtime");
            HyperlinkBase = DocumentMetadataKey.YO("hyperlinkbase");
            Keywords = DocumentMetadataKey.YO("keywords");
            LastPrinted = DocumentMetadataKey.YO("lastprinted");
            // The upper-case B in "lastsavedBy" is part of the key string.
            LastSavedBy = DocumentMetadataKey.YO("lastsavedBy");
            LastSavedTime = DocumentMetadataKey.YO("lastsavedTime");
            Manager = DocumentMetadataKey.YO("manager");
            NameOfApplication = DocumentMetadataKey.YO("nameofapplication");
            RevisionNumber = DocumentMetadataKey.YO("revisionnumber");
            Subject = DocumentMetadataKey.YO("subject");
            Security = DocumentMetadataKey.YO("security");
            Title = DocumentMetadataKey.YO("title");
            Template = DocumentMetadataKey.YO("template");
            TotalEditingTime = DocumentMetadataKey.YO("totaleditingtime");
            Version = DocumentMetadataKey.YO("version");
        }
    }

    /**
     * All keys are lowercase. AppVersion, ApplicationTemplate, PresentationFormat and SharedDoc
     * appear only in this group.
     */
    public static class Ppt
    {
        public static final DocumentMetadataKey ApplicationTemplate;
        public static final DocumentMetadataKey AppVersion;
        public static final DocumentMetadataKey Author;
        public static final DocumentMetadataKey Category;
        public static final DocumentMetadataKey Company;
        public static final DocumentMetadataKey ContentStatus;
        public static final DocumentMetadataKey ContentType;
        public static final DocumentMetadataKey CreatedTime;
        public static final DocumentMetadataKey HyperlinkBase;
        public static final DocumentMetadataKey Keywords;
        public static final DocumentMetadataKey LastPrinted;
        public static final DocumentMetadataKey LastSavedBy;
        public static final DocumentMetadataKey LastSavedTime;
        public static final DocumentMetadataKey Manager;
        public static final DocumentMetadataKey NameOfApplication;
        public static final DocumentMetadataKey PresentationFormat;
        public static final DocumentMetadataKey RevisionNumber;
        public static final DocumentMetadataKey SharedDoc;
        public static final DocumentMetadataKey Subject;
        public static final DocumentMetadataKey Title;
        public static final DocumentMetadataKey TotalEditingTime;

        static
        {
            ApplicationTemplate = DocumentMetadataKey.YO("applicationtemplate");
            AppVersion = DocumentMetadataKey.YO("appversion");
            Author = DocumentMetadataKey.YO("author");
            Category = DocumentMetadataKey.YO("category");
            Company = DocumentMetadataKey.YO("company");
            ContentStatus = DocumentMetadataKey.YO("contentstatus");
            ContentType = DocumentMetadataKey.YO("contenttype");
            // The string is "createdtime", unlike the "createtime" used by Xls.
            CreatedTime = DocumentMetadataKey.YO("createdtime");
            HyperlinkBase = DocumentMetadataKey.YO("hyperlinkbase");
            Keywords = DocumentMetadataKey.YO("keywords");
            LastPrinted = DocumentMetadataKey.YO("lastprinted");
            LastSavedBy = DocumentMetadataKey.YO("lastsavedby");
            LastSavedTime = DocumentMetadataKey.YO("lastsavedtime");
            Manager = DocumentMetadataKey.YO("manager");
            NameOfApplication = DocumentMetadataKey.YO("nameofapplication");
            PresentationFormat = DocumentMetadataKey.YO("presentationformat");
            RevisionNumber = DocumentMetadataKey.YO("revisionnumber");
            SharedDoc = DocumentMetadataKey.YO("shareddoc");
            Subject = DocumentMetadataKey.YO("subject");
            Title = DocumentMetadataKey.YO("title");
            TotalEditingTime = DocumentMetadataKey.YO("totaleditingtime");
        }
    }

    /**
     * All keys are lowercase. The creation and modification dates have separate time zone keys
     * next to them.
     */
    public static class PDF
    {
        public static final DocumentMetadataKey Author;
        public static final DocumentMetadataKey CreationDate;
        public static final DocumentMetadataKey CreationTimeZone;
        public static final DocumentMetadataKey Creator;
        public static final DocumentMetadataKey Keywords;
        public static final DocumentMetadataKey ModDate;
        public static final DocumentMetadataKey ModTimeZone;
        public static final DocumentMetadataKey Producer;
        public static final DocumentMetadataKey Subject;
        public static final DocumentMetadataKey Title;
        public static final DocumentMetadataKey Trapped;

        static
        {
            Author = DocumentMetadataKey.YO("author");
            CreationDate = DocumentMetadataKey.YO("creationdate");
            CreationTimeZone = DocumentMetadataKey.YO("creationtimezone");
            Creator = DocumentMetadataKey.YO("creator");
            Keywords = DocumentMetadataKey.YO("keywords");
            ModDate = DocumentMetadataKey.YO("moddate");
            ModTimeZone = DocumentMetadataKey.YO("modtimezone");
            Producer = DocumentMetadataKey.YO("producer");
            Subject = DocumentMetadataKey.YO("subject");
            Title = DocumentMetadataKey.YO("title");
            Trapped = DocumentMetadataKey.YO("trapped");
        }
    }

    /**
     * These keys are built through bM.YM rather than the MetadataKey constructor.
     */
    public static class DocumentInfo
    {
        public static final MetadataKey CharactersCount;
        public static final MetadataKey WordsCount;
        public static final MetadataKey PagesCount;
        public static final MetadataKey FileType;

        static
        {
            CharactersCount = bM.YM("characters-count");
            WordsCount = bM.YM("words-count");
            // The string is "page-count", singular, while the field is PagesCount.
            PagesCount = bM.YM("page-count");
            FileType = bM.YM("file-type");
        }
    }

    /**
     * Each key is built by ExifMetadataKey.avC from a numeric tag rather than a name.
     */
    public static class EXIF
    {
        public static final ExifMetadataKey Artist;
        public static final ExifMetadataKey BitsPerSample;
        public static final ExifMetadataKey CellLength;
        public static final ExifMetadataKey CellWidth;
        public static final ExifMetadataKey ColorMap;
        public static final ExifMetadataKey Compression;
        public static final ExifMetadataKey Copyright;
        public static final ExifMetadataKey DateTime;
        public static final ExifMetadataKey ImageDescription;
        public static final ExifMetadataKey ImageLength;
        public static final ExifMetadataKey ImageWidth;
        public static final ExifMetadataKey Make;
        public static final ExifMetadataKey Model;
        public static final ExifMetadataKey Software;

        static
        {
            // The hexadecimal tags are passed through to avC unchanged, so each must stay paired
            // with its field.
            Artist = ExifMetadataKey.avC(0x013b);
            BitsPerSample = ExifMetadataKey.avC(0x0102);
            CellLength = ExifMetadataKey.avC(0x0109);
            CellWidth = ExifMetadataKey.avC(0x0108);
            ColorMap = ExifMetadataKey.avC(0x0140);
            Compression = ExifMetadataKey.avC(0x0103);
            Copyright = ExifMetadataKey.avC(0x8298);
            DateTime = ExifMetadataKey.avC(0x0132);
            ImageDescription = ExifMetadataKey.avC(0x010e);
            ImageLength = ExifMetadataKey.avC(0x0101);
            ImageWidth = ExifMetadataKey.avC(0x0100);
            Make = ExifMetadataKey.avC(0x010f);
            Model = ExifMetadataKey.avC(0x0110);
            Software = ExifMetadataKey.avC(0x0131);
        }
    }

    /// <summary>
    ///     XMPMetadataKey
    /// </summary>
    public static class XMP
    {
        /**
         * Keys are built by XmpMetadataKey.ZK from names held in kn.
         */
        public static class BaseSchema
        {
            public static final XmpMetadataKey BaseURL;
            public static final XmpMetadataKey CreatorTool;
            public static final XmpMetadataKey MetadataDate;
            public static final XmpMetadataKey Rating;
            public static final XmpMetadataKey Thumbnails;

            static
            {
                BaseURL = XmpMetadataKey.ZK(XmpBasicPropertyNames.xmpBaseUrl);
                CreatorTool = XmpMetadataKey.ZK(XmpBasicPropertyNames.xmpCreatorTool);
                MetadataDate = XmpMetadataKey.ZK(XmpBasicPropertyNames.xmpMetadataDate);
                Rating = XmpMetadataKey.ZK(XmpBasicPropertyNames.xmpRating);
                Thumbnails = XmpMetadataKey.ZK(XmpBasicPropertyNames.xmpThumbnails);
            }
        }

        /**
         * Keys are built from names held in bW, referenced directly rather than as literals.
         */
        public static class DublinCore
        {
            public static final XmpMetadataKey Creator;
            public static final XmpMetadataKey Date;
            public static final XmpMetadataKey Description;
            public static final XmpMetadataKey Format;
            public static final XmpMetadataKey Language;
            public static final XmpMetadataKey Title;

            static
            {
                Creator = XmpMetadataKey.ZK(DublinCoreProperties.creator);
                Date = XmpMetadataKey.ZK(DublinCoreProperties.date);
                Description = XmpMetadataKey.ZK(DublinCoreProperties.description);
                Format = XmpMetadataKey.ZK(DublinCoreProperties.format);
                Language = XmpMetadataKey.ZK(DublinCoreProperties.language);
                Title = XmpMetadataKey.ZK(DublinCoreProperties.title);
            }
        }
    }

    /// <summary>
    ///     iptc key types
    /// </summary>
    public static class IPTC
    {
        /**
         * Every key here is record 1. The second argument is the dataset number within that
         * record.
         */
        public static class EnvelopeRecord {
            public static final IptcMetadataKey ARMIdentifier;
            public static final IptcMetadataKey CodedCharacterSet;
            public static final IptcMetadataKey DataSent;
            public static final IptcMetadataKey Destination;
            public static final IptcMetadataKey EnvelopeNumber;
            public static final IptcMetadataKey EnvelopePriority;
            public static final IptcMetadataKey FileFormat;
            public static final IptcMetadataKey FileFormatVersion;
            public static final IptcMetadataKey ModelVersion;
            public static final IptcMetadataKey TimeSent;

            static
            {
                // Pairs must stay exact: a key is identified by both the record and the dataset
                // number.
                ARMIdentifier = IptcMetadataKey.iM(1, 120);
                CodedCharacterSet = IptcMetadataKey.iM(1, 90);
                DataSent = IptcMetadataKey.iM(1, 70);
                Destination = IptcMetadataKey.iM(1, 5);
                EnvelopeNumber = IptcMetadataKey.iM(1, 40);
                EnvelopePriority = IptcMetadataKey.iM(1, 60);
                FileFormat = IptcMetadataKey.iM(1, 20);
                FileFormatVersion = IptcMetadataKey.iM(1, 22);
                ModelVersion = IptcMetadataKey.iM(1, 0);
                TimeSent = IptcMetadataKey.iM(1, 80);
            }
        }

        /**
         * Every key here is record 2, and record 2 also has a dataset 0 (RecordVersion), just as
         * record 1 does (ModelVersion).
         */
        public static class ApplicationRecord {
            public static final IptcMetadataKey ActionAdvised;
            public static final IptcMetadataKey AudioType;
            public static final IptcMetadataKey Byline;
            public static final IptcMetadataKey Caption_Abstract;
            public static final IptcMetadataKey BylineTitle;
            public static final IptcMetadataKey Category;
            public static final IptcMetadataKey City;
            public static final IptcMetadataKey Contact;
            public static final IptcMetadataKey Credit;
            public static final IptcMetadataKey Keywords;
            public static final IptcMetadataKey ObjectTypeReference;
            public static final IptcMetadataKey ProvinceState;
            public static final IptcMetadataKey RecordVersion;
            public static final IptcMetadataKey Urgency;

            static
            {
                ActionAdvised = IptcMetadataKey.iM(2, 42);
                AudioType = IptcMetadataKey.iM(2, 150);
                Byline = IptcMetadataKey.iM(2, 80);
                Caption_Abstract = IptcMetadataKey.iM(2, 120);
                BylineTitle = IptcMetadataKey.iM(2, 85);
                Category = IptcMetadataKey.iM(2, 15);
                City = IptcMetadataKey.iM(2, 90);
                Contact = IptcMetadataKey.iM(2, 118);
                Credit = IptcMetadataKey.iM(2, 110);
                Keywords = IptcMetadataKey.iM(2, 25);
                ObjectTypeReference = IptcMetadataKey.iM(2, 3);
                ProvinceState = IptcMetadataKey.iM(2, 95);
                RecordVersion = IptcMetadataKey.iM(2, 0);
                Urgency = IptcMetadataKey.iM(2, 10);
            }
        }
    }
}
