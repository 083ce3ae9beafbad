/*
 * Holds a metadata key as a category number plus a key string, and gathers ready-made keys for
 * several formats as static constants in nested classes. Each nested class fills its final fields
 * in a static block that runs when that class is first used, so no key exists until its group is
 * touched. Keys made by the two-argument constructor carry both parts. The one-argument
 * constructor leaves the key null until setKeyChecked is called. Some groups build keys with
 * MetadataKey's own constructor and others through create methods of other key classes, so a key's
 * category and type depend on which group it came from.
 */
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
    /**
     * Only the constructor writes this value, because the setter is private, so a key's category
     * stays fixed once it is built.
     */
    public final int getCategory()
    {
        return category;
    }
    /**
     * Private, so subclasses and callers cannot move a key to another category after construction.
     */
    private void setCategory(int value)
    {
        category = value;
    }

    /**
     * Null after the one-argument constructor until setKeyChecked or the two-argument constructor
     * stores a value.
     */
    private String key;
    /**
     * Can return null for a key built with only a category.
     */
    public final String getKey()
    {
        return key;
    }
    /**
     * Stores the value with no check; setKeyChecked adds the check and then delegates here.
     */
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
        // The key field is not touched here, so it keeps its default of null.
        this.setCategory(category);
    }

    /**
     * Initializes a new instance of the MetadataKey class.
     * @param category The metadata category.
     * @param key The key.
     */
    public MetadataKey(int category, String key)
    {
        // Chaining sets the category first, so the key is stored on an object whose category is
        // already in place.
        this(category);
        // No null or empty check runs on this path, so a null or empty key can be stored here,
        // unlike with setKeyChecked.
        this.setKey(key);
    }

    /**
     * Gets the key name.
     * @return Key name.
     */
    public String toString()
    {
        // Returns the raw key, so the result is null when no key was ever stored, and the category
        // plays no part in the text.
        return this.getKey();
    }

    /**
     * Unlike the private setter, this rejects the key through iK.checkNotNullOrEmpty before storing it.
     */
    final void setKeyChecked(String key)
    {
        // The store comes after this check, so if the check throws, the earlier key is left as it
        // was.
        iK.checkNotNullOrEmpty(key, "key");
        this.setKey(key);
    }

    /**
     * Keys declared here all use category 17 with lowercase names.
     */
    public static class Id3v1
    {
        /**
         * Each constant is a separate MetadataKey instance created once in the static block below.
         */
        public static final MetadataKey Album;
        public static final MetadataKey Artist;
        public static final MetadataKey Comment;
        public static final MetadataKey Genre;
        public static final MetadataKey Title;
        public static final MetadataKey Year;

        /**
         * Every key in this group gets MetadataType.Id3v1 as its category, so two keys here differ
         * only by their key string.
         */
        static
        {
            // The strings in this group are plain lowercase words, except the genre key below.
            Album = new MetadataKey(MetadataType.Id3v1, "album");
            Artist = new MetadataKey(MetadataType.Id3v1, "artist");
            Comment = new MetadataKey(MetadataType.Id3v1, "comment");
            // The genre key is "genre-string", not "genre"; the string must match exactly as
            // written.
            Genre = new MetadataKey(MetadataType.Id3v1, "genre-string");
            Title = new MetadataKey(MetadataType.Id3v1, "title");
            Year = new MetadataKey(MetadataType.Id3v1, "year");
        }
    }

    /**
     * Keys declared here all use category 18 and four-letter upper-case names.
     */
    public static class Id3v2
    {
        /**
         * Declared in a different order from their assignment below. Nothing here depends on the
         * declaration order.
         */
        public static final MetadataKey Album;
        public static final MetadataKey Picture;
        public static final MetadataKey BitsPerMinute;
        public static final MetadataKey Composers;
        public static final MetadataKey Title;
        public static final MetadataKey Publisher;
        public static final MetadataKey Year;

        /**
         * Every key here shares MetadataType.Id3v2 as its category. The key strings are
         * four-character frame identifiers rather than readable names.
         */
        static
        {
            Album = new MetadataKey(MetadataType.Id3v2, "TALB");
            Picture = new MetadataKey(MetadataType.Id3v2, "APIC");
            // The field is named BitsPerMinute, but its key string is "TBPM"; code that matches on
            // the string must use "TBPM".
            BitsPerMinute = new MetadataKey(MetadataType.Id3v2, "TBPM");
            Composers = new MetadataKey(MetadataType.Id3v2, "TCOM");
            Title = new MetadataKey(MetadataType.Id3v2, "TIT2");
            Publisher = new MetadataKey(MetadataType.Id3v2, "TPUB");
            Year = new MetadataKey(MetadataType.Id3v2, "TYER");
        }
    }

    /**
     * Names are built through DocumentMetadataKey.YO and used exactly as written, in mixed case.
     */
    public static class Doc
    {
        /**
         * These constants are typed DocumentMetadataKey and come from DocumentMetadataKey.create,
         * not from the MetadataKey constructor, so that factory decides their category.
         */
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

        /**
         * The strings here keep the field's capitalisation, so "Author" and the Xls "author"
         * differ only in case.
         */
        static
        {
            // Key strings differ from the field names in places, so always refer to the field
            // rather than retyping the string.
            Author = DocumentMetadataKey.create("Author");
            Bytes = DocumentMetadataKey.create("Bytes");
            Category = DocumentMetadataKey.create("Category");
            // Both CharactersWithSpaces and Characters, which is assigned last, exist here;
            // neither has an entry in the Xls or Ppt groups.
            CharactersWithSpaces = DocumentMetadataKey.create("CharactersWithSpaces");
            Company = DocumentMetadataKey.create("Company");
            ContentStatus = DocumentMetadataKey.create("ContentStatus");
            ContentType = DocumentMetadataKey.create("ContentType");
            // The string here is "CreateTime" while the field is CreatedTime. Ppt uses
            // "createdtime" and Xls uses "createtime", so these keys are not interchangeable
            // between formats.
            CreatedTime = DocumentMetadataKey.create("CreateTime");
            // HeadingPairs and TitlesOfParts appear in this group only.
            HeadingPairs = DocumentMetadataKey.create("HeadingPairs");
            HyperlinkBase = DocumentMetadataKey.create("HyperlinkBase");
            Keywords = DocumentMetadataKey.create("Keywords");
            LastPrinted = DocumentMetadataKey.create("LastPrinted");
            // The string here is "LastSavedby" with a lower-case b, and it is used exactly as
            // written.
            LastSavedBy = DocumentMetadataKey.create("LastSavedby");
            LastSavedTime = DocumentMetadataKey.create("LastSavedTime");
            Manager = DocumentMetadataKey.create("Manager");
            NameOfApplication = DocumentMetadataKey.create("NameOfApplication");
            RevisionNumber = DocumentMetadataKey.create("RevisionNumber");
            Subject = DocumentMetadataKey.create("Subject");
            Title = DocumentMetadataKey.create("Title");
            Template = DocumentMetadataKey.create("Template");
            TotalEditingTime = DocumentMetadataKey.create("TotalEditingTime");
            TitlesOfParts = DocumentMetadataKey.create("TitlesOfParts");
            Version = DocumentMetadataKey.create("Version");
            Characters = DocumentMetadataKey.create("Characters");
        }
    }

    /**
     * Keys are mostly lowercase, but LastSavedBy and LastSavedTime keep an upper-case letter. They
     * differ from the Doc and Ppt strings for the same fields.
     */
    public static class Xls
    {
        /**
         * This group has no Bytes, Characters, CharactersWithSpaces, HeadingPairs or
         * TitlesOfParts, so those Doc keys have no equivalent here.
         */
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

        /**
         * Each key is made by the same create call as the Doc group, and only the string differs,
         * mostly by case.
         */
        static
        {
            Author = DocumentMetadataKey.create("author");
            Category = DocumentMetadataKey.create("category");
            Company = DocumentMetadataKey.create("company");
            ContentStatus = DocumentMetadataKey.create("contentstatus");
            ContentType = DocumentMetadataKey.create("contenttype");
            // "createtime" differs from the Ppt "createdtime" by a letter, not just by case, so
            // even a case-insensitive lookup would not treat them as the same key.
            CreatedTime = DocumentMetadataKey.create("createtime");
            HyperlinkBase = DocumentMetadataKey.create("hyperlinkbase");
            Keywords = DocumentMetadataKey.create("keywords");
            LastPrinted = DocumentMetadataKey.create("lastprinted");
            // The upper-case B in "lastsavedBy" is part of the key string.
            LastSavedBy = DocumentMetadataKey.create("lastsavedBy");
            LastSavedTime = DocumentMetadataKey.create("lastsavedTime");
            Manager = DocumentMetadataKey.create("manager");
            NameOfApplication = DocumentMetadataKey.create("nameofapplication");
            RevisionNumber = DocumentMetadataKey.create("revisionnumber");
            Subject = DocumentMetadataKey.create("subject");
            // Assigned between Subject and Title, while declared in the same order, so the block
            // follows the field list.
            Security = DocumentMetadataKey.create("security");
            Title = DocumentMetadataKey.create("title");
            Template = DocumentMetadataKey.create("template");
            TotalEditingTime = DocumentMetadataKey.create("totaleditingtime");
            Version = DocumentMetadataKey.create("version");
        }
    }

    /**
     * All keys are lowercase. AppVersion, ApplicationTemplate, PresentationFormat and SharedDoc
     * appear only in this group.
     */
    public static class Ppt
    {
        /**
         * This group has no Template or Version. ApplicationTemplate and AppVersion are the
         * nearest entries it has.
         */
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

        /**
         * Every string here is the field name in lowercase with nothing else added, except
         * CreatedTime.
         */
        static
        {
            ApplicationTemplate = DocumentMetadataKey.create("applicationtemplate");
            AppVersion = DocumentMetadataKey.create("appversion");
            Author = DocumentMetadataKey.create("author");
            Category = DocumentMetadataKey.create("category");
            Company = DocumentMetadataKey.create("company");
            ContentStatus = DocumentMetadataKey.create("contentstatus");
            ContentType = DocumentMetadataKey.create("contenttype");
            // The string is "createdtime", unlike the "createtime" used by Xls.
            CreatedTime = DocumentMetadataKey.create("createdtime");
            HyperlinkBase = DocumentMetadataKey.create("hyperlinkbase");
            Keywords = DocumentMetadataKey.create("keywords");
            LastPrinted = DocumentMetadataKey.create("lastprinted");
            LastSavedBy = DocumentMetadataKey.create("lastsavedby");
            LastSavedTime = DocumentMetadataKey.create("lastsavedtime");
            Manager = DocumentMetadataKey.create("manager");
            NameOfApplication = DocumentMetadataKey.create("nameofapplication");
            PresentationFormat = DocumentMetadataKey.create("presentationformat");
            RevisionNumber = DocumentMetadataKey.create("revisionnumber");
            SharedDoc = DocumentMetadataKey.create("shareddoc");
            Subject = DocumentMetadataKey.create("subject");
            Title = DocumentMetadataKey.create("title");
            TotalEditingTime = DocumentMetadataKey.create("totaleditingtime");
        }
    }

    /**
     * All keys are lowercase. The creation and modification dates have separate time zone keys
     * next to them.
     */
    public static class PDF
    {
        /**
         * The field names are mixed case, but each key string below is its name lowercased, for
         * example ModDate becomes "moddate".
         */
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

        /**
         * The time zone keys are independent entries; nothing here links CreationTimeZone to
         * CreationDate or ModTimeZone to ModDate.
         */
        static
        {
            Author = DocumentMetadataKey.create("author");
            CreationDate = DocumentMetadataKey.create("creationdate");
            CreationTimeZone = DocumentMetadataKey.create("creationtimezone");
            Creator = DocumentMetadataKey.create("creator");
            Keywords = DocumentMetadataKey.create("keywords");
            ModDate = DocumentMetadataKey.create("moddate");
            ModTimeZone = DocumentMetadataKey.create("modtimezone");
            Producer = DocumentMetadataKey.create("producer");
            Subject = DocumentMetadataKey.create("subject");
            Title = DocumentMetadataKey.create("title");
            Trapped = DocumentMetadataKey.create("trapped");
        }
    }

    /**
     * These keys are built through DocumentInfoKeys.create rather than the MetadataKey constructor.
     */
    public static class DocumentInfo
    {
        /**
         * Declared as MetadataKey even though DocumentInfoKeys.create builds them, so callers see
         * only the base type's category and key.
         */
        public static final MetadataKey CharactersCount;
        public static final MetadataKey WordsCount;
        public static final MetadataKey PagesCount;
        public static final MetadataKey FileType;

        /**
         * The strings here are lowercase words joined by hyphens, unlike the other groups.
         */
        static
        {
            // "characters-count" and "words-count" use the plural, while the page key below does
            // not.
            CharactersCount = DocumentInfoKeys.create("characters-count");
            WordsCount = DocumentInfoKeys.create("words-count");
            // The string is "page-count", singular, while the field is PagesCount.
            PagesCount = DocumentInfoKeys.create("page-count");
            FileType = DocumentInfoKeys.create("file-type");
        }
    }

    /**
     * Each key is built by ExifMetadataKey.avC from a numeric tag rather than a name.
     */
    public static class EXIF
    {
        /**
         * Typed ExifMetadataKey, and built from numbers instead of names, so the key string
         * depends on how ExifMetadataKey.create renders a number.
         */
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

        /**
         * The assignment order is not numeric, and nothing relies on it; each call stands alone.
         */
        static
        {
            // The hexadecimal tags are passed through to avC unchanged, so each must stay paired
            // with its field.
            Artist = ExifMetadataKey.create(0x013b);
            BitsPerSample = ExifMetadataKey.create(0x0102);
            CellLength = ExifMetadataKey.create(0x0109);
            CellWidth = ExifMetadataKey.create(0x0108);
            ColorMap = ExifMetadataKey.create(0x0140);
            Compression = ExifMetadataKey.create(0x0103);
            Copyright = ExifMetadataKey.create(0x8298);
            // This field is named DateTime inside the EXIF class, so within this class a bare
            // DateTime refers to the field.
            DateTime = ExifMetadataKey.create(0x0132);
            ImageDescription = ExifMetadataKey.create(0x010e);
            ImageLength = ExifMetadataKey.create(0x0101);
            ImageWidth = ExifMetadataKey.create(0x0100);
            Make = ExifMetadataKey.create(0x010f);
            Model = ExifMetadataKey.create(0x0110);
            Software = ExifMetadataKey.create(0x0131);
        }
    }

    /// <summary>
    ///     XMPMetadataKey
    /// </summary>
    public static class XMP
    {
        /**
         * Keys are built by XmpMetadataKey.create from names held in XmpBasicPropertyNames.
         */
        public static class BaseSchema
        {
            /**
             * Each constant is built by XmpMetadataKey.create from a constant in
             * XmpBasicPropertyNames, so the actual name lives there and not in this file.
             */
            public static final XmpMetadataKey BaseURL;
            public static final XmpMetadataKey CreatorTool;
            public static final XmpMetadataKey MetadataDate;
            public static final XmpMetadataKey Rating;
            public static final XmpMetadataKey Thumbnails;

            /**
             * Field names and constant names differ in form, for example BaseURL takes xmpBaseUrl,
             * so search by the constant when tracing a key.
             */
            static
            {
                BaseURL = XmpMetadataKey.create(XmpBasicPropertyNames.xmpBaseUrl);
                CreatorTool = XmpMetadataKey.create(XmpBasicPropertyNames.xmpCreatorTool);
                MetadataDate = XmpMetadataKey.create(XmpBasicPropertyNames.xmpMetadataDate);
                Rating = XmpMetadataKey.create(XmpBasicPropertyNames.xmpRating);
                Thumbnails = XmpMetadataKey.create(XmpBasicPropertyNames.xmpThumbnails);
            }
        }

        /**
         * Keys are built from names held in DublinCoreProperties, referenced directly rather than as literals.
         */
        public static class DublinCore
        {
            /**
             * Typed XmpMetadataKey, the same as the BaseSchema keys, but their names come from
             * DublinCoreProperties instead.
             */
            public static final XmpMetadataKey Creator;
            public static final XmpMetadataKey Date;
            public static final XmpMetadataKey Description;
            public static final XmpMetadataKey Format;
            public static final XmpMetadataKey Language;
            public static final XmpMetadataKey Title;

            /**
             * The name of each field matches its DublinCoreProperties constant, with the case
             * changed, for example Creator takes creator.
             */
            static
            {
                Creator = XmpMetadataKey.create(DublinCoreProperties.creator);
                Date = XmpMetadataKey.create(DublinCoreProperties.date);
                Description = XmpMetadataKey.create(DublinCoreProperties.description);
                Format = XmpMetadataKey.create(DublinCoreProperties.format);
                Language = XmpMetadataKey.create(DublinCoreProperties.language);
                Title = XmpMetadataKey.create(DublinCoreProperties.title);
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
            /**
             * The dataset numbers run from 0 to 120, and no two keys in this record share one.
             */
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

            /**
             * The declaration and assignment order are alphabetical by field, not by dataset
             * number, so ModelVersion with dataset 0 comes near the end.
             */
            static
            {
                // Pairs must stay exact: a key is identified by both the record and the dataset
                // number.
                ARMIdentifier = IptcMetadataKey.create(1, 120);
                CodedCharacterSet = IptcMetadataKey.create(1, 90);
                DataSent = IptcMetadataKey.create(1, 70);
                Destination = IptcMetadataKey.create(1, 5);
                EnvelopeNumber = IptcMetadataKey.create(1, 40);
                EnvelopePriority = IptcMetadataKey.create(1, 60);
                FileFormat = IptcMetadataKey.create(1, 20);
                FileFormatVersion = IptcMetadataKey.create(1, 22);
                // Dataset 0 is a valid dataset number here, so zero is a real value, not an empty
                // one.
                ModelVersion = IptcMetadataKey.create(1, 0);
                TimeSent = IptcMetadataKey.create(1, 80);
            }
        }

        /**
         * Every key here is record 2, and record 2 also has a dataset 0 (RecordVersion), just as
         * record 1 does (ModelVersion).
         */
        public static class ApplicationRecord {
            /**
             * Every key here passes 2 as the record number, so only the dataset number separates
             * keys in this record.
             */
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

            /**
             * Assigned in the same order as declared. The dataset numbers follow no order, from 42
             * up to 150 and then down to 3.
             */
            static
            {
                ActionAdvised = IptcMetadataKey.create(2, 42);
                AudioType = IptcMetadataKey.create(2, 150);
                Byline = IptcMetadataKey.create(2, 80);
                // Dataset 120 is shared with the record 1 ARMIdentifier, so both arguments must
                // match for a lookup to pick this key.
                Caption_Abstract = IptcMetadataKey.create(2, 120);
                BylineTitle = IptcMetadataKey.create(2, 85);
                Category = IptcMetadataKey.create(2, 15);
                City = IptcMetadataKey.create(2, 90);
                Contact = IptcMetadataKey.create(2, 118);
                Credit = IptcMetadataKey.create(2, 110);
                Keywords = IptcMetadataKey.create(2, 25);
                // Dataset 3 is the smallest non-zero number here, and RecordVersion below takes 0.
                ObjectTypeReference = IptcMetadataKey.create(2, 3);
                ProvinceState = IptcMetadataKey.create(2, 95);
                RecordVersion = IptcMetadataKey.create(2, 0);
                Urgency = IptcMetadataKey.create(2, 10);
            }
        }
    }
}
