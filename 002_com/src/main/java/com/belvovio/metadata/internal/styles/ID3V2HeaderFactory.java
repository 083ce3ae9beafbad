/*
 * Reads a Source XML record into one string per field, a numeric source type and a role-keyed
 * author collection, all inside the constructor. The constructor stores the XML and passes the
 * instance to SourceParser.parse, which walks the children of Source and dispatches on each
 * element's index in elementNames, so that table's order must match every case label. LCID text is
 * resolved to a locale id through setLcid, and getXml later rewrites the LCID element to that id
 * when the text differs. getPersons flattens the person name lists held among the authors.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.CultureTags;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.Platform;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.XValue;
import com.belvovio.metadata.internal.styles.internal.XmlNodeReader;
import com.belvovio.metadata.internal.styles.ref.IntRef;

public final class ID3V2HeaderFactory
{
    /**
     * Meaningful only while localeIdValid is true; otherwise it is 0 or the id from an earlier
     * successful resolution.
     */
    private int localeId;
    private boolean localeIdValid;
    /**
     * Filled by readAuthors, which adds each author together with its role number from
     * authorRoles.
     */
    private TileArray authors;
    /**
     * Index from sourceTypes; 16 when the SourceType text is not a known key, and 0 when no
     * SourceType element was read at all.
     */
    private int sourceType;
    private String abbreviatedCaseNumber;
    private String albumTitle;
    private String bookTitle;
    private String broadcaster;
    private String broadcastTitle;
    private String caseNumber;
    private String chapterNumber;
    private String city;
    private String comments;
    private String conferenceName;
    private String countryRegion;
    private String court;
    private String day;
    private String dayAccessed;
    private String department;
    private String distributor;
    private String edition;
    private String guid;
    private String institution;
    private String internetSiteTitle;
    private String issue;
    private String journalName;
    private String medium;
    private String month;
    private String monthAccessed;
    private String numberVolumes;
    private String pages;
    private String patentNumber;
    private String periodicalTitle;
    private String productionCompany;
    private String publicationTitle;
    private String publisher;
    private String recordingNumber;
    private String refOrder;
    private String reporter;
    private String shortTitle;
    private String standardNumber;
    private String stateProvince;
    private String station;
    private String tag;
    private String theater;
    private String thesisType;
    private String title;
    private String type;
    private String url;
    private String version;
    private String volume;
    private String year;
    private String yearAccessed;
    /**
     * Raw LCID element text exactly as read; localeId and localeIdValid are derived from it by
     * updateLocaleId.
     */
    private String lcid;
    /**
     * Assigned only in the constructor; getXml builds a patched copy instead of changing it.
     */
    private String xml;
    /**
     * Element local names indexed 0 to 57; parse, readAuthor, readNameList and readPerson switch
     * on these indexes, so inserting or reordering a name shifts every case label after it.
     */
    private static final NameTable elementNames;
    
    /**
     * Parsing finishes before the constructor returns, so every field is set from the XML at that
     * point; localeIdValid stays false unless an LCID element resolves to a known culture.
     */
    ID3V2HeaderFactory(final String xml) {
        this.localeIdValid = false;
        this.xml = xml;
        // The author collection must exist before parse runs, because readAuthors adds into
        // getAuthors().
        this.authors = new TileArray();
        SourceParser.parse(this);
    }
    
    final String getXml() {
        if (!this.localeIdValid) {
            return this.xml;
        }
        // Nothing is rewritten when the resolved id's decimal text already equals the LCID text,
        // for example when the element already holds a numeric id that was found.
        if (StringUtils2.areEqual(Integer.toString(this.localeId), this.getLcid())) {
            return this.xml;
        }
        // Example: an LCID text that is a culture name resolving to id N turns every exact
        // <b:LCID>name</b:LCID> into <b:LCID>N</b:LCID>. String.replace matches the formatted
        // element literally, so an element written with another prefix or with spaces around the
        // text is left unchanged.
        return this.xml.replace(StringUtils2.format("<b:LCID>{0}</b:LCID>", this.getLcid()), StringUtils2.format("<b:LCID>{0}</b:LCID>", (Object)this.localeId));
    }
    
    /**
     * A new list is built on each call; authors that safeCast does not turn into a PersonNameList,
     * such as a CorporateAuthor, contribute nothing.
     */
    final ArrayList<PersonName> getPersons() {
        final ArrayList<PersonName> list = new ArrayList<PersonName>();
        for (final Brush brush : this.getAuthors()) {
            final PersonNameList nameList = TypeCaster.safeCast(brush, PersonNameList.class);
            if (nameList != null) {
                CollectionUtil.addAllFrom(list, nameList);
            }
        }
        return list;
    }
    
    public final String getLcid() {
        return this.lcid;
    }
    
    /**
     * Returns early when the text is unchanged, so the locale is only looked up again for a new
     * value.
     */
    private void setLcid(final String lcid) {
        if (StringUtils2.areEqual(this.lcid, lcid)) {
            return;
        }
        this.lcid = lcid;
        this.updateLocaleId();
    }
    
    // The LCID text may be a numeric id or a culture name.
    private void updateLocaleId() {
        // Text that parses as an integer is looked up by id, anything else by culture name. When
        // no culture matches, localeIdValid is cleared but localeId keeps its previous value.
        final XValue tryParseInt = StringConverter.tryParseInt(this.getLcid());
        final Platform platform = tryParseInt.isPresent() ? CultureTags.findById(tryParseInt.getValue()) : CultureTags.findByName(this.getLcid());
        if (platform != null) {
            this.localeId = platform.getId();
            this.localeIdValid = true;
        }
        else {
            this.localeIdValid = false;
        }
    }
    
    final int getLocaleId() {
        return this.localeId;
    }
    
    final boolean isLocaleIdValid() {
        return this.localeIdValid;
    }
    
    public final TileArray getAuthors() {
        return this.authors;
    }
    
    public final String getTag() {
        return this.tag;
    }
    
    static {
        // Indexes 0 to 49 are the simple text fields in alphabetical order, 50 is SourceType, 51
        // Author, and 52 to 57 are the nested author parts NameList, Corporate, Person, Last,
        // First and Middle.
        elementNames = new NameTable("AbbreviatedCaseNumber", "AlbumTitle", "BookTitle", "Broadcaster", "BroadcastTitle", "CaseNumber", "ChapterNumber", "City", "Comments", "ConferenceName", "CountryRegion", "Court", "Day", "DayAccessed", "Department", "Distributor", "Edition", "Guid", "Institution", "InternetSiteTitle", "Issue", "JournalName", "LCID", "Medium", "Month", "MonthAccessed", "NumberVolumes", "Pages", "PatentNumber", "PeriodicalTitle", "ProductionCompany", "PublicationTitle", "Publisher", "RecordingNumber", "RefOrder", "Reporter", "ShortTitle", "StandardNumber", "StateProvince", "Station", "Tag", "Theater", "ThesisType", "Title", "Type", "URL", "Version", "Volume", "Year", "YearAccessed", "SourceType", "Author", "NameList", "Corporate", "Person", "Last", "First", "Middle");
    }
    
    /**
     * Holds no instance state; it writes straight into the private fields of the
     * ID3V2HeaderFactory being built.
     */
    static final class SourceParser
    {
        /**
         * Built once when the class initializes and shared by every parse; only read afterwards.
         */
        private static Map<String, Integer> sourceTypes = createSourceTypes();
        private static Map<String, Integer> authorRoles = createAuthorRoles();
        
        /**
         * Loops while moveToNextChild finds another child under Source and maps its local name to
         * an elementNames index. Names not in the table, and indexes above 51 at this level, fall
         * to default and are skipped. A repeated element overwrites the earlier value, because
         * each case assigns its field.
         */
        static void parse(final ID3V2HeaderFactory id3V2HeaderFactory) {
            final XmlNodeReader sr = new XmlNodeReader(id3V2HeaderFactory.xml, null);
            while (sr.moveToNextChild("Source")) {
                switch (ID3V2HeaderFactory.elementNames.indexOf(sr.getLocalName())) {
                    case 0: {
                        id3V2HeaderFactory.abbreviatedCaseNumber = sr.readElementString();
                        continue;
                    }
                    case 1: {
                        id3V2HeaderFactory.albumTitle = sr.readElementString();
                        continue;
                    }
                    case 2: {
                        id3V2HeaderFactory.bookTitle = sr.readElementString();
                        continue;
                    }
                    case 3: {
                        id3V2HeaderFactory.broadcaster = sr.readElementString();
                        continue;
                    }
                    case 4: {
                        id3V2HeaderFactory.broadcastTitle = sr.readElementString();
                        continue;
                    }
                    case 5: {
                        id3V2HeaderFactory.caseNumber = sr.readElementString();
                        continue;
                    }
                    case 6: {
                        id3V2HeaderFactory.chapterNumber = sr.readElementString();
                        continue;
                    }
                    case 7: {
                        id3V2HeaderFactory.city = sr.readElementString();
                        continue;
                    }
                    case 8: {
                        id3V2HeaderFactory.comments = sr.readElementString();
                        continue;
                    }
                    case 9: {
                        id3V2HeaderFactory.conferenceName = sr.readElementString();
                        continue;
                    }
                    case 10: {
                        id3V2HeaderFactory.countryRegion = sr.readElementString();
                        continue;
                    }
                    case 11: {
                        id3V2HeaderFactory.court = sr.readElementString();
                        continue;
                    }
                    case 12: {
                        id3V2HeaderFactory.day = sr.readElementString();
                        continue;
                    }
                    case 13: {
                        id3V2HeaderFactory.dayAccessed = sr.readElementString();
                        continue;
                    }
                    case 14: {
                        id3V2HeaderFactory.department = sr.readElementString();
                        continue;
                    }
                    case 15: {
                        id3V2HeaderFactory.distributor = sr.readElementString();
                        continue;
                    }
                    case 16: {
                        id3V2HeaderFactory.edition = sr.readElementString();
                        continue;
                    }
                    case 17: {
                        id3V2HeaderFactory.guid = sr.readElementString();
                        continue;
                    }
                    case 18: {
                        id3V2HeaderFactory.institution = sr.readElementString();
                        continue;
                    }
                    case 19: {
                        id3V2HeaderFactory.internetSiteTitle = sr.readElementString();
                        continue;
                    }
                    case 20: {
                        id3V2HeaderFactory.issue = sr.readElementString();
                        continue;
                    }
                    case 21: {
                        id3V2HeaderFactory.journalName = sr.readElementString();
                        continue;
                    }
                    case 22: {
                        // Goes through setLcid rather than a plain assignment, so the locale id is
                        // resolved as soon as the element is read.
                        id3V2HeaderFactory.setLcid(sr.readElementString());
                        continue;
                    }
                    case 23: {
                        id3V2HeaderFactory.medium = sr.readElementString();
                        continue;
                    }
                    case 24: {
                        id3V2HeaderFactory.month = sr.readElementString();
                        continue;
                    }
                    case 25: {
                        id3V2HeaderFactory.monthAccessed = sr.readElementString();
                        continue;
                    }
                    case 26: {
                        id3V2HeaderFactory.numberVolumes = sr.readElementString();
                        continue;
                    }
                    case 27: {
                        id3V2HeaderFactory.pages = sr.readElementString();
                        continue;
                    }
                    case 28: {
                        id3V2HeaderFactory.patentNumber = sr.readElementString();
                        continue;
                    }
                    case 29: {
                        id3V2HeaderFactory.periodicalTitle = sr.readElementString();
                        continue;
                    }
                    case 30: {
                        id3V2HeaderFactory.productionCompany = sr.readElementString();
                        continue;
                    }
                    case 31: {
                        id3V2HeaderFactory.publicationTitle = sr.readElementString();
                        continue;
                    }
                    case 32: {
                        id3V2HeaderFactory.publisher = sr.readElementString();
                        continue;
                    }
                    case 33: {
                        id3V2HeaderFactory.recordingNumber = sr.readElementString();
                        continue;
                    }
                    case 34: {
                        id3V2HeaderFactory.refOrder = sr.readElementString();
                        continue;
                    }
                    case 35: {
                        id3V2HeaderFactory.reporter = sr.readElementString();
                        continue;
                    }
                    case 36: {
                        id3V2HeaderFactory.shortTitle = sr.readElementString();
                        continue;
                    }
                    case 37: {
                        id3V2HeaderFactory.standardNumber = sr.readElementString();
                        continue;
                    }
                    case 38: {
                        id3V2HeaderFactory.stateProvince = sr.readElementString();
                        continue;
                    }
                    case 39: {
                        id3V2HeaderFactory.station = sr.readElementString();
                        continue;
                    }
                    case 40: {
                        id3V2HeaderFactory.tag = sr.readElementString();
                        continue;
                    }
                    case 41: {
                        id3V2HeaderFactory.theater = sr.readElementString();
                        continue;
                    }
                    case 42: {
                        id3V2HeaderFactory.thesisType = sr.readElementString();
                        continue;
                    }
                    case 43: {
                        id3V2HeaderFactory.title = sr.readElementString();
                        continue;
                    }
                    case 44: {
                        id3V2HeaderFactory.type = sr.readElementString();
                        continue;
                    }
                    case 45: {
                        id3V2HeaderFactory.url = sr.readElementString();
                        continue;
                    }
                    case 46: {
                        id3V2HeaderFactory.version = sr.readElementString();
                        continue;
                    }
                    case 47: {
                        id3V2HeaderFactory.volume = sr.readElementString();
                        continue;
                    }
                    case 48: {
                        id3V2HeaderFactory.year = sr.readElementString();
                        continue;
                    }
                    case 49: {
                        id3V2HeaderFactory.yearAccessed = sr.readElementString();
                        continue;
                    }
                    case 50: {
                        // Example: the text Book gives 1; a text such as Novel is not a key, so
                        // parsedType becomes 16, the number mapped to Misc.
                        final IntRef typeRef = new IntRef(0);
                        boolean unknown = !TypeCaster.tryGetValue(SourceParser.sourceTypes, sr.readElementString(), typeRef);
                        int parsedType = typeRef.getValue();
                        // unknown source types map to "Misc"
                        if (unknown) {
                            parsedType = 16;
                        }
                        id3V2HeaderFactory.sourceType = parsedType;
                        continue;
                    }
                    case 51: {
                        // Author content is handed to readAuthors, which consumes the nested role
                        // elements and adds them to the shared author collection.
                        readAuthors(sr, id3V2HeaderFactory.getAuthors());
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        
        /**
         * Each child of Author is a role element whose local name must be a key of authorRoles.
         * Unknown roles are skipped without reading their content, and a role whose readAuthor
         * result is null is dropped. Example: an Editor child holding a NameList is added with
         * role 8.
         */
        private static void readAuthors(final XmlNodeReader sr, final TileArray tileArray) {
            while (sr.moveToNextChild("Author")) {
                final IntRef roleRef = new IntRef(0);
                final boolean found = TypeCaster.tryGetValue(SourceParser.authorRoles, sr.getLocalName(), roleRef);
                int role = roleRef.getValue();
                if (!found) {
                    continue;
                }
                final Brush author = readAuthor(sr);
                if (author == null) {
                    continue;
                }
                tileArray.add(author, role);
            }
        }
        
        /**
         * Reads the children of the current role element. When several NameList or Corporate
         * children appear, the last one read wins; when neither appears, null is returned and the
         * role is dropped.
         */
        private static Brush readAuthor(final XmlNodeReader sr) {
            Brush author = null;
            final String localName = sr.getLocalName();
            while (sr.moveToNextChild(localName)) {
                switch (ID3V2HeaderFactory.elementNames.indexOf(sr.getLocalName())) {
                    case 52: {
                        author = readNameList(sr);
                        continue;
                    }
                    case 53: {
                        author = readCorporate(sr);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
            return author;
        }
        
        /**
         * Adds one PersonName for each Person child and ignores other children, so a NameList with
         * no Person yields an empty list that getPersons adds nothing from.
         */
        private static PersonNameList readNameList(final XmlNodeReader sr) {
            final PersonNameList nameList = new PersonNameList();
            while (sr.moveToNextChild("NameList")) {
                switch (ID3V2HeaderFactory.elementNames.indexOf(sr.getLocalName())) {
                    case 54: {
                        nameList.add(readPerson(sr));
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
            return nameList;
        }
        
        /**
         * Last, First and Middle may each be missing and then stay null; a repeated part
         * overwrites the earlier one. The constructor receives them in last, first, middle order.
         */
        private static PersonName readPerson(final XmlNodeReader sr) {
            String first = null;
            String middle = null;
            String last = null;
            while (sr.moveToNextChild("Person")) {
                switch (ID3V2HeaderFactory.elementNames.indexOf(sr.getLocalName())) {
                    case 55: {
                        last = sr.readElementString();
                        continue;
                    }
                    case 56: {
                        first = sr.readElementString();
                        continue;
                    }
                    case 57: {
                        middle = sr.readElementString();
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
            return new PersonName(last, first, middle);
        }
        
        /**
         * The entire text of the Corporate element becomes the single corporate name.
         */
        private static CorporateAuthor readCorporate(final XmlNodeReader sr) {
            return new CorporateAuthor(sr.readElementString());
        }
        
        /**
         * Source type names and their numbers; the Misc entry, 16, is also the fallback parse uses
         * for unknown text.
         */
        private static Map<String, Integer> createSourceTypes() {
            final Map map = new HashMap();
            map.put("ArticleInAPeriodical", 0);
            map.put("Book", 1);
            map.put("BookSection", 2);
            map.put("JournalArticle", 3);
            map.put("ConferenceProceedings", 4);
            map.put("Report", 5);
            map.put("SoundRecording", 6);
            map.put("Performance", 7);
            map.put("Art", 8);
            map.put("DocumentFromInternetSite", 9);
            map.put("InternetSite", 10);
            map.put("Film", 11);
            map.put("Interview", 12);
            map.put("Patent", 13);
            map.put("ElectronicSource", 14);
            map.put("Case", 15);
            map.put("Misc", 16);
            return map;
        }
        
        /**
         * Role element names and the role numbers readAuthors passes to TileArray.add; any role
         * name not listed here is skipped.
         */
        private static Map<String, Integer> createAuthorRoles() {
            final Map map = new HashMap();
            map.put("Artist", 0);
            map.put("Author", 1);
            map.put("BookAuthor", 2);
            map.put("Compiler", 3);
            map.put("Composer", 4);
            map.put("Conductor", 5);
            map.put("Counsel", 6);
            map.put("Director", 7);
            map.put("Editor", 8);
            map.put("Interviewee", 9);
            map.put("Interviewer", 10);
            map.put("Inventor", 11);
            map.put("Performer", 12);
            map.put("ProducerName", 13);
            map.put("Translator", 14);
            map.put("Writer", 15);
            return map;
        }
    }
}
