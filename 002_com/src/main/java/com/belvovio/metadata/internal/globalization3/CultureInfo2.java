/*
 * Represents a culture known by an integer lcid and a name, backed by three static tables that a
 * static initializer fills once: a name-to-lcid map, the set of its lcids, and per-lcid casing
 * data for TextInfo. Constructors resolve a name or lcid, check it against a fixed valid list and
 * call initialize, which loads number and date-time formats from CultureDataLoader right away for
 * specific lcids and for any culture built without user override. Otherwise getNumberFormat and
 * getCalendar build and cache those formats on first use. Names that cannot be resolved turn the
 * new instance into a copy of a shared en-US culture. A neutral culture with user override refuses
 * number formatting, so equals, deepClone and copyTo skip the formats for it.
 */
package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.ported.framework.shared.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.framework.shared.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.ported.framework.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.framework.shared.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.ported.framework.shared.internal.lang.StringHelper;
import com.belvovio.metadata.internal.ported.framework.shared.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.ported.framework.shared.internal.lang.FormatProvider;
import com.belvovio.metadata.internal.ported.framework.shared.internal.lang.TypeDescriptor;
import com.belvovio.metadata.internal.ported.framework.shared.internal.culturedata.CultureData;
import com.belvovio.metadata.internal.ported.framework.shared.internal.culturedata.CultureDataLoader;
import com.belvovio.metadata.internal.ported.framework.shared.internal.typeinfo.ObjectConverter;
import com.belvovio.metadata.internal.ported.framework.shared.system.Threading.ThreadHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * getService is the FormatProvider side and returns the number or date-time format. Both clone and
 * deepClone give a deep copy, built by copyState plus cloned formats.
 */
public class CultureInfo2 implements DeepCloneable, FormatProvider, Cloneable {
    private final static HashMap<String, CultureInfo2> nameCache = new HashMap<String, CultureInfo2>();
    private final static HashMap<Integer, CultureInfo2> lcidCache = new HashMap<Integer, CultureInfo2>();
    private static final Object lock = new Object();
    /**
     * Filled once in the static initializer and only read after that; it serves both name-to-lcid
     * and lcid-to-name lookups. Two names map to 0x046C, so that value has no single name.
     */
    private final static HashMap<String, Integer> nameToLcid = new HashMap<String, Integer>();
    /**
     * Built by the first getTextInfo call from the casing data registered for this lcid. copyState
     * and copyTo give a clone its own copy of it.
     */
    TextInfo textInfo = null; // lazy created
    /**
     * Holds the CompareInfo that getCultureData creates on first use. Neither copyState nor copyTo
     * carries it over, so a clone builds its own when asked.
     */
    CompareInfo cultureData;
    private String name;
    /**
     * Set from the constructor argument and forced to true by the package constructor. copyTo
     * replaces it with the source's value. In this class it is read only through isReadOnly.
     */
    private boolean readOnly;
    /**
     * Marks the invariant culture: only the static initializer sets it to true, isInvariant
     * reports it, and copyState and copyTo do not copy it. isNeutral does not read this field; it
     * checks the lcid list instead.
     */
    private boolean neutral = false;
    /**
     * False only in instances built through the package constructor, which getCultureInfo uses. It
     * makes initialize load formats for neutral lcids and lets getNumberFormat serve them. equals
     * and hashCode both include it.
     */
    private boolean userOverride = true;
    /**
     * Cache for toLocale, filled on the first call for this culture and not copied to clones.
     */
    private Locale locale = null;
    /**
     * Date-time formats. initialize fills it when it loads formats right away; otherwise
     * getCalendar builds and caches it on first use, or setCalendar replaces it.
     */
    private DateTimeFormatInfo calendar = null;
    /**
     * Stays -1 only in instances from the private constructor, until copyState fills it in. Each
     * other constructor either sets it or throws.
     */
    private int lcid = -1;
    /**
     * Number formats, filled the same ways as calendar: by initialize, by the first
     * getNumberFormat call, or by setNumberFormat.
     */
    private CultureProviders numberFormat;
    /**
     * initialize sets it to whether the lcid is in the neutral list and uses it to decide whether
     * to load formats; copyState and copyTo copy it.
     */
    private boolean supported = true;

    /**
     * Leaves every field at its default so that copyState can fill in a copy without lookups or
     * loading culture data.
     */
    private CultureInfo2() {
    }

    /**
     * Builds a read-only culture for an lcid. It throws ArgumentException2 for a negative lcid and
     * ArgumentException when the lcid has no name or is not in the valid list.
     */
    public CultureInfo2(int lcid) {
        this(lcid, true);
    }

    public CultureInfo2(int lcid, boolean readOnly) {
        // Runs before the validity check, so an lcid missing from nameToLcid fails inside
        // lcidToName even if isValidLcid lists it. The name is always the table's key for that
        // lcid.
        this.name = lcidToName(lcid);
        this.lcid = lcid;
        this.readOnly = readOnly;

        // The lcid is already known to have a name; this check also requires it to be in the fixed
        // list before any culture data is loaded.
        if (isValidLcid(this.lcid)) {
            initialize(this.lcid);
        } else {
            throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture",
                    new Object[]{Integer.valueOf(this.lcid)}));
        }
    }

    /**
     * Builds a read-only culture by name; the two-argument constructor sets out the lookup and
     * fallback rules.
     */
    public CultureInfo2(String name) {
        this(name, true);
    }

    public CultureInfo2(String name, boolean readOnly) {
        this.name = name;
        this.readOnly = readOnly;
        // Tries an exact match first, then a case-insensitive one, then drops trailing name
        // segments. A null name throws ArgumentNullException and an empty name gives 0x007f.
        Integer lcid = nameToLcidValue(name);
        // No match at any level, so the instance becomes a copy of the shared en-US culture.
        // copyTo also overwrites name, readOnly and userOverride, so the requested name and flag
        // are lost. For example, new CultureInfo2("xx", true) ends with name "en-US" and readOnly
        // false.
        if (lcid == null) {
            getEnUsCulture().copyTo(this);
            return;
        }
        // Unboxing is sound only after the null check above.
        this.lcid = lcid.intValue();
        // Each resolved value is checked against the fixed list before initialize loads any data
        // for it.
        if (isValidLcid(this.lcid)) {
            initialize(this.lcid);
        } else {
            throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture",
                    new Object[]{Integer.valueOf(this.lcid)}));
        }
    }

    /**
     * Always read-only. getCultureInfo calls it with userOverride false, which makes initialize
     * load the formats of the specific culture for a neutral name.
     */
    CultureInfo2(boolean userOverride, String name) {
        // Must be set before initialize runs, because initialize reads it to decide which formats
        // to load and for which lcid.
        this.userOverride = userOverride;
        this.readOnly = true;
        this.name = name;
        Integer lcid = nameToLcidValue(name);
        // On this path copyTo replaces userOverride with en-US's value (true), so the false passed
        // in does not survive.
        if (lcid == null) {
            getEnUsCulture().copyTo(this);
            return;
        }
        this.lcid = lcid.intValue();
        if (isValidLcid(this.lcid)) {
            initialize(this.lcid);
        } else {
            // Same failure as the public constructors, with the message built by concatenation
            // instead of StringHelper.format.
            throw new ArgumentException("Culture ID: " + this.lcid + " is not a supported culture");
        }
    }

    // Loads the calendar data; a neutral culture without user override keeps no number and date formats.
    private void initialize(int lcid) {
        // Done for each lcid that reaches initialize, so getCompareInfo normally returns this
        // cached value without calling the loader again.
        compareInfo = CultureDataLoader.getToken(lcid);
        // True when the lcid is in the neutral list. For example, 0x0009 ("en") gives true and
        // 0x0409 ("en-US") gives false.
        supported = isNeutralLcid(lcid);
        // Only the local parameter is swapped for the specific culture id, and this.lcid keeps the
        // neutral value. The data loaded below therefore belongs to another lcid than the one the
        // instance reports.
        if (supported && !userOverride)
            lcid = CultureDataLoader.getSpecificCultureId(lcid);
        // Formats load here for specific lcids and for any culture without user override. A
        // neutral lcid with user override skips this block and has no formats, which matches
        // getNumberFormat refusing it. For example, "en-US" loads here, but "en" built through a
        // public constructor does not.
        if (!supported || !userOverride) {
            // Receives the possibly swapped local lcid, so its number data matches the record
            // loaded on the next lines.
            numberFormat = new CultureProviders(lcid, false);
            calendar = new DateTimeFormatInfo(false);
            // Loaded after the swap, so a neutral culture without user override gets the patterns
            // and names of its specific culture.
            CultureData cultureRecord = CultureDataLoader.loadCulture(lcid);
            calendar.setLongDatePattern(cultureRecord.data.longDatePattern);
            calendar.setDayNames(cultureRecord.data.dayNames);
            calendar.setEraNames(cultureRecord.data.eraNames);
            calendar.setAbbreviatedEraNames(cultureRecord.data.abbreviatedEraNames);
            calendar
                    .setAbbreviatedDayNames(cultureRecord.data.abbreviatedDayNames);
            calendar
                    .setAbbreviatedMonthGenitiveNames(cultureRecord.data.abbreviatedMonthGenitiveNames);
            calendar
                    .setAbbreviatedMonthNames(cultureRecord.data.abbreviatedMonthNames);
            calendar.setFirstDayOfWeek(cultureRecord.data.firstDayOfWeek);
            // This value is replaced by the last setter call in the block.
            calendar.setCalendarId(cultureRecord.data.calendarId);
            calendar.setShortDatePattern(cultureRecord.data.shortDatePattern);
            calendar
                    .setShortestDayNames(cultureRecord.data.shortestDayNames);
            calendar.setAmDesignator(cultureRecord.data.amDesignator);
            calendar.setPmDesignator(cultureRecord.data.pmDesignator);
            calendar.setDateSeparator(cultureRecord.data.dateSeparator);
            calendar.setTimeSeparator(cultureRecord.data.timeSeparator);
            calendar
                    .setFullDateTimePattern(cultureRecord.data.fullDateTimePattern);
            calendar.setCalendarWeekRule(cultureRecord.data.calendarWeekRule);
            calendar.setLongTimePattern(cultureRecord.data.longTimePattern);
            calendar.setMonthNames(cultureRecord.data.monthNames);
            calendar.setShortTimePattern(cultureRecord.data.shortTimePattern);
            calendar.setRfc1123Pattern(cultureRecord.data.rfc1123Pattern);
            calendar
                    .setUniversalSortableDateTimePattern(cultureRecord.data.universalSortableDateTimePattern);
            calendar
                    .setSortableDateTimePattern(cultureRecord.data.sortableDateTimePattern);
            calendar.setMonthDayPattern(cultureRecord.data.monthDayPattern);
            calendar.setYearMonthPattern(cultureRecord.data.yearMonthPattern);
            calendar.setAllDatePatterns(cultureRecord.data.allDatePatterns);
            // Attaches the calendar object from the loaded record alongside its patterns and
            // names.
            calendar.setCalendar(cultureRecord.data.calendarBase);
            // Runs after every other setter, so the calendar id ends as this.lcid rather than the
            // record's calendarId set earlier. For a swapped neutral lcid, that is the neutral
            // value.
            calendar.setCalendarId(this.lcid);
        }
    }

    /**
     * Stores the code pages and list separator for one lcid in textInfoData, which getTextInfo
     * reads. A second call for the same lcid replaces the first. textInfoData must exist before
     * the first call, so the static initializer creates it before the register rows.
     */
    private static void register(int lcid, int ansiCodePage, int ebcdicCodePage, int macCodePage, int oemCodePage,
                                 char listSeparator, boolean rightToLeft) {
        TextInfo.CasingData data = new TextInfo.CasingData(ansiCodePage, ebcdicCodePage, macCodePage, oemCodePage,
                listSeparator);
        // Autoboxes the lcid, so later lookups by int or Integer find the same key.
        textInfoData.put(lcid, data);
    }

    static {
        // nameToLcidValue never reaches this entry, because it returns 0x007f for an empty name
        // before any map lookup. lcidToName does use it, so this key is the name the invariant
        // culture gets.
        nameToLcid.put("", 0x007F);
        nameToLcid.put("af", 0x0036);
        nameToLcid.put("af-ZA", 0x0436);
        nameToLcid.put("am-ET", 0x045E);
        nameToLcid.put("ar", 0x0001);
        nameToLcid.put("ar-AE", 0x3801);
        nameToLcid.put("ar-BH", 0x3C01);
        nameToLcid.put("ar-DZ", 0x1401);
        nameToLcid.put("ar-EG", 0x0C01);
        nameToLcid.put("ar-IQ", 0x0801);
        nameToLcid.put("ar-JO", 0x2C01);
        nameToLcid.put("ar-KW", 0x3401);
        nameToLcid.put("ar-LB", 0x3001);
        nameToLcid.put("ar-LY", 0x1001);
        nameToLcid.put("ar-MA", 0x1801);
        nameToLcid.put("arn-CL", 0x047A);
        nameToLcid.put("ar-OM", 0x2001);
        nameToLcid.put("ar-QA", 0x4001);
        nameToLcid.put("ar-SA", 0x0401);
        nameToLcid.put("ar-SY", 0x2801);
        nameToLcid.put("ar-TN", 0x1C01);
        nameToLcid.put("ar-YE", 0x2401);
        nameToLcid.put("as-IN", 0x044D);
        nameToLcid.put("az", 0x002c);
        nameToLcid.put("az-Cyrl-AZ", 0x082C);
        nameToLcid.put("az-Latn-AZ", 0x042C);
        nameToLcid.put("ba-RU", 0x046D);
        nameToLcid.put("be", 0x0023);
        nameToLcid.put("be-BY", 0x0423);
        nameToLcid.put("bg", 0x0002);
        nameToLcid.put("bg-BG", 0x0402);
        nameToLcid.put("bn-BD", 0x0845);
        nameToLcid.put("bn-IN", 0x0445);
        nameToLcid.put("bo-CN", 0x0451);
        nameToLcid.put("br-FR", 0x047E);
        nameToLcid.put("bs-Cyrl-BA", 0x201A);
        nameToLcid.put("bs-Latn-BA", 0x141A);
        nameToLcid.put("ca", 0x0003);
        nameToLcid.put("ca-ES", 0x0403);
        nameToLcid.put("co-FR", 0x0483);
        nameToLcid.put("cs", 0x0005);
        nameToLcid.put("cs-CZ", 0x0405);
        nameToLcid.put("cy-GB", 0x0452);
        nameToLcid.put("da", 0x0006);
        nameToLcid.put("da-DK", 0x0406);
        nameToLcid.put("de", 0x0007);
        nameToLcid.put("de-AT", 0x0C07);
        nameToLcid.put("de-CH", 0x0807);
        nameToLcid.put("de-DE", 0x0407);
        nameToLcid.put("de-LI", 0x1407);
        nameToLcid.put("de-LU", 0x1007);
        nameToLcid.put("dsb-DE", 0x082E);
        nameToLcid.put("dv", 0x0065);
        nameToLcid.put("dv-MV", 0x0465);
        nameToLcid.put("el", 0x0008);
        nameToLcid.put("el-GR", 0x0408);
        nameToLcid.put("en", 0x0009);
        // Some region parts are numeric; lookups treat this key like any other string.
        nameToLcid.put("en-029", 0x2409);
        nameToLcid.put("en-AU", 0x0C09);
        nameToLcid.put("en-BZ", 0x2809);
        nameToLcid.put("en-CA", 0x1009);
        nameToLcid.put("en-GB", 0x0809);
        nameToLcid.put("en-IE", 0x1809);
        nameToLcid.put("en-IN", 0x4009);
        nameToLcid.put("en-JM", 0x2009);
        nameToLcid.put("en-MY", 0x4409);
        nameToLcid.put("en-NZ", 0x1409);
        nameToLcid.put("en-PH", 0x3409);
        nameToLcid.put("en-SG", 0x4809);
        nameToLcid.put("en-TT", 0x2C09);
        nameToLcid.put("en-US", 0x0409);
        nameToLcid.put("en-ZA", 0x1C09);
        nameToLcid.put("en-ZW", 0x3009);
        nameToLcid.put("es", 0x000a);
        nameToLcid.put("es-AR", 0x2C0A);
        nameToLcid.put("es-BO", 0x400A);
        nameToLcid.put("es-CL", 0x340A);
        nameToLcid.put("es-CO", 0x240A);
        nameToLcid.put("es-CR", 0x140A);
        nameToLcid.put("es-DO", 0x1C0A);
        nameToLcid.put("es-EC", 0x300A);
        nameToLcid.put("es-ES", 0x0C0A);
        nameToLcid.put("es-GT", 0x100A);
        nameToLcid.put("es-HN", 0x480A);
        nameToLcid.put("es-MX", 0x080A);
        nameToLcid.put("es-NI", 0x4C0A);
        nameToLcid.put("es-PA", 0x180A);
        nameToLcid.put("es-PE", 0x280A);
        nameToLcid.put("es-PR", 0x500A);
        nameToLcid.put("es-PY", 0x3C0A);
        nameToLcid.put("es-SV", 0x440A);
        nameToLcid.put("es-US", 0x540A);
        nameToLcid.put("es-UY", 0x380A);
        nameToLcid.put("es-VE", 0x200A);
        nameToLcid.put("et", 0x0025);
        nameToLcid.put("et-EE", 0x0425);
        nameToLcid.put("eu", 0x002d);
        nameToLcid.put("eu-ES", 0x042D);
        nameToLcid.put("fa", 0x0029);
        nameToLcid.put("fa-IR", 0x0429);
        nameToLcid.put("fi", 0x000b);
        nameToLcid.put("fi-FI", 0x040B);
        nameToLcid.put("fil-PH", 0x0464);
        nameToLcid.put("fo", 0x0038);
        nameToLcid.put("fo-FO", 0x0438);
        nameToLcid.put("fr", 0x000c);
        nameToLcid.put("fr-BE", 0x080C);
        nameToLcid.put("fr-CA", 0x0C0C);
        nameToLcid.put("fr-CH", 0x100C);
        nameToLcid.put("fr-FR", 0x040C);
        nameToLcid.put("fr-LU", 0x140C);
        nameToLcid.put("fr-MC", 0x180C);
        nameToLcid.put("fy-NL", 0x0462);
        nameToLcid.put("ga-IE", 0x083C);
        nameToLcid.put("gd-GB", 0x0491);
        nameToLcid.put("gl", 0x0056);
        nameToLcid.put("gl-ES", 0x0456);
        nameToLcid.put("gsw-FR", 0x0484);
        nameToLcid.put("gu", 0x0047);
        nameToLcid.put("gu-IN", 0x0447);
        nameToLcid.put("ha-Latn-NG", 0x0468);
        nameToLcid.put("he", 0x000d);
        nameToLcid.put("he-IL", 0x040D);
        nameToLcid.put("hi", 0x0039);
        nameToLcid.put("hi-IN", 0x0439);
        nameToLcid.put("hr", 0x001a);
        nameToLcid.put("hr-BA", 0x101A);
        nameToLcid.put("hr-HR", 0x041A);
        nameToLcid.put("hsb-DE", 0x042E);
        nameToLcid.put("hu", 0x000e);
        nameToLcid.put("hu-HU", 0x040E);
        nameToLcid.put("hy", 0x002b);
        nameToLcid.put("hy-AM", 0x042B);
        nameToLcid.put("id", 0x0021);
        nameToLcid.put("id-ID", 0x0421);
        nameToLcid.put("ig-NG", 0x0470);
        nameToLcid.put("ii-CN", 0x0478);
        nameToLcid.put("is", 0x000f);
        nameToLcid.put("is-IS", 0x040F);
        nameToLcid.put("it", 0x0010);
        nameToLcid.put("it-CH", 0x0810);
        nameToLcid.put("it-IT", 0x0410);
        nameToLcid.put("iu-Cans-CA", 0x045D);
        nameToLcid.put("iu-Latn-CA", 0x085D);
        nameToLcid.put("ja", 0x0011);
        nameToLcid.put("ja-JP", 0x0411);
        nameToLcid.put("ka", 0x0037);
        nameToLcid.put("ka-GE", 0x0437);
        nameToLcid.put("kk", 0x003f);
        nameToLcid.put("kk-KZ", 0x043F);
        nameToLcid.put("kl-GL", 0x046F);
        nameToLcid.put("km-KH", 0x0453);
        nameToLcid.put("kn", 0x004b);
        nameToLcid.put("kn-IN", 0x044B);
        nameToLcid.put("ko", 0x0012);
        nameToLcid.put("kok", 0x0057);
        nameToLcid.put("kok-IN", 0x0457);
        nameToLcid.put("ko-KR", 0x0412);
        nameToLcid.put("ky", 0x0040);
        nameToLcid.put("ky-KG", 0x0440);
        nameToLcid.put("lb-LU", 0x046E);
        nameToLcid.put("lo-LA", 0x0454);
        nameToLcid.put("lt", 0x0027);
        nameToLcid.put("lt-LT", 0x0427);
        nameToLcid.put("lv", 0x0026);
        nameToLcid.put("lv-LV", 0x0426);
        nameToLcid.put("mi-NZ", 0x0481);
        nameToLcid.put("mk", 0x002f);
        nameToLcid.put("mk-MK", 0x042F);
        nameToLcid.put("ml-IN", 0x044C);
        nameToLcid.put("mn", 0x0050);
        nameToLcid.put("mn-MN", 0x0450);
        nameToLcid.put("mn-Mong-CN", 0x0850);
        nameToLcid.put("moh-CA", 0x047C);
        nameToLcid.put("mr", 0x004e);
        nameToLcid.put("mr-IN", 0x044E);
        nameToLcid.put("ms", 0x003e);
        nameToLcid.put("ms-BN", 0x083E);
        nameToLcid.put("ms-MY", 0x043E);
        nameToLcid.put("mt-MT", 0x043A);
        nameToLcid.put("nb-NO", 0x0414);
        nameToLcid.put("ne-NP", 0x0461);
        nameToLcid.put("nl", 0x0013);
        nameToLcid.put("nl-BE", 0x0813);
        nameToLcid.put("nl-NL", 0x0413);
        nameToLcid.put("nn-NO", 0x0814);
        nameToLcid.put("no", 0x0014);
        // Shares 0x046C with the next entry, so both names resolve to the same lcid.
        nameToLcid.put("ns-ZA", 0x046C);
        // For 0x046C, lcidToName returns whichever of the two names HashMap iteration reaches
        // first.
        nameToLcid.put("nso-ZA", 0x046C);
        nameToLcid.put("oc-FR", 0x0482);
        nameToLcid.put("or-IN", 0x0448);
        nameToLcid.put("pa", 0x0046);
        nameToLcid.put("pa-IN", 0x0446);
        nameToLcid.put("pl", 0x0015);
        nameToLcid.put("pl-PL", 0x0415);
        nameToLcid.put("prs-AF", 0x048C);
        nameToLcid.put("ps-AF", 0x0463);
        nameToLcid.put("pt", 0x0016);
        nameToLcid.put("pt-BR", 0x0416);
        nameToLcid.put("pt-PT", 0x0816);
        nameToLcid.put("qut-GT", 0x0486);
        nameToLcid.put("quz-BO", 0x046B);
        nameToLcid.put("quz-EC", 0x086B);
        nameToLcid.put("quz-PE", 0x0C6B);
        nameToLcid.put("rm-CH", 0x0417);
        nameToLcid.put("ro", 0x0018);
        nameToLcid.put("ro-RO", 0x0418);
        nameToLcid.put("ru", 0x0019);
        nameToLcid.put("ru-RU", 0x0419);
        nameToLcid.put("rw-RW", 0x0487);
        nameToLcid.put("sa", 0x004f);
        nameToLcid.put("sah-RU", 0x0485);
        nameToLcid.put("sa-IN", 0x044F);
        nameToLcid.put("se-FI", 0x0C3B);
        nameToLcid.put("se-NO", 0x043B);
        nameToLcid.put("se-SE", 0x083B);
        nameToLcid.put("si-LK", 0x045B);
        nameToLcid.put("sk", 0x001b);
        nameToLcid.put("sk-SK", 0x041B);
        nameToLcid.put("sl", 0x0024);
        nameToLcid.put("sl-SI", 0x0424);
        nameToLcid.put("sma-NO", 0x183B);
        nameToLcid.put("sma-SE", 0x1C3B);
        nameToLcid.put("smj-NO", 0x103B);
        nameToLcid.put("smj-SE", 0x143B);
        nameToLcid.put("smn-FI", 0x243B);
        nameToLcid.put("sms-FI", 0x203B);
        nameToLcid.put("sq", 0x001c);
        nameToLcid.put("sq-AL", 0x041C);
        // Its value is in isNeutralLcid's list, so a culture made from "sr" counts as neutral.
        nameToLcid.put("sr", 0x7C1A);
        nameToLcid.put("sr-Cyrl-BA", 0x1C1A);
        nameToLcid.put("sr-Cyrl-CS", 0x0C1A);
        nameToLcid.put("sr-Cyrl-ME", 0x301A);
        nameToLcid.put("sr-Cyrl-RS", 0x281A);
        nameToLcid.put("sr-Latn-BA", 0x181A);
        nameToLcid.put("sr-Latn-CS", 0x081A);
        nameToLcid.put("sr-Latn-ME", 0x2C1A);
        nameToLcid.put("sr-Latn-RS", 0x241A);
        nameToLcid.put("sv", 0x001d);
        nameToLcid.put("sv-FI", 0x081D);
        nameToLcid.put("sv-SE", 0x041D);
        nameToLcid.put("sw", 0x0041);
        nameToLcid.put("sw-KE", 0x0441);
        nameToLcid.put("syr", 0x005a);
        nameToLcid.put("syr-SY", 0x045A);
        nameToLcid.put("ta", 0x0049);
        nameToLcid.put("ta-IN", 0x0449);
        nameToLcid.put("te", 0x004a);
        nameToLcid.put("te-IN", 0x044A);
        nameToLcid.put("tg-Cyrl-TJ", 0x0428);
        nameToLcid.put("th", 0x001e);
        nameToLcid.put("th-TH", 0x041E);
        nameToLcid.put("tk-TM", 0x0442);
        nameToLcid.put("tn-ZA", 0x0432);
        nameToLcid.put("tr", 0x001f);
        nameToLcid.put("tr-TR", 0x041F);
        nameToLcid.put("tt", 0x0044);
        nameToLcid.put("tt-RU", 0x0444);
        nameToLcid.put("tzm-Latn-DZ", 0x085F);
        nameToLcid.put("ug-CN", 0x0480);
        nameToLcid.put("uk", 0x0022);
        nameToLcid.put("uk-UA", 0x0422);
        nameToLcid.put("ur", 0x0020);
        nameToLcid.put("ur-PK", 0x0420);
        nameToLcid.put("uz", 0x0043);
        nameToLcid.put("uz-Cyrl-UZ", 0x0843);
        nameToLcid.put("uz-Latn-UZ", 0x0443);
        nameToLcid.put("vi", 0x002a);
        nameToLcid.put("vi-VN", 0x042A);
        nameToLcid.put("wo-SN", 0x0488);
        nameToLcid.put("xh-ZA", 0x0434);
        nameToLcid.put("yo-NG", 0x046A);
        // 0x0004 and the 0x7C04 of the next line are both in the neutral list, although their
        // names carry a second part.
        nameToLcid.put("zh-CHS", 0x0004);
        nameToLcid.put("zh-CHT", 0x7C04);
        nameToLcid.put("zh-CN", 0x0804);
        nameToLcid.put("zh-HK", 0x0C04);
        nameToLcid.put("zh-MO", 0x1404);
        nameToLcid.put("zh-SG", 0x1004);
        nameToLcid.put("zh-TW", 0x0404);
        nameToLcid.put("zu-ZA", 0x0435);

        // Collects the distinct lcids so that lcidToName can reject an unknown lcid with one
        // lookup before it scans the map. It must follow the last put; any entry added later would
        // be missing from the set.
        lcidSet = new HashSet<Integer>(nameToLcid.values());

        // { lcid, { AnsiCodePage, EbcdicCodePage, MacCodePage, OemCodePage, ListSeparator, IsRightToLeft }
        textInfoData = new HashMap<Integer, TextInfo.CasingData>();
        // Keyed by the same lcids as the name table above; an lcid without a row here makes
        // getTextInfo throw.
        register(0x007f, 1252, 37, 10000, 437, ',', false);
        register(0x0036, 1252, 500, 10000, 850, ',', false);
        register(0x0436, 1252, 500, 10000, 850, ',', false);
        register(0x045e, 0, 500, 2, 1, '\u1363', false);
        register(0x0001, 1256, 20420, 10004, 720, ';', true);
        register(0x3801, 1256, 20420, 10004, 720, ';', true);
        register(0x3c01, 1256, 20420, 10004, 720, ';', true);
        register(0x1401, 1256, 20420, 10004, 720, ';', true);
        register(0x0c01, 1256, 20420, 10004, 720, ';', true);
        register(0x0801, 1256, 20420, 10004, 720, ';', true);
        register(0x2c01, 1256, 20420, 10004, 720, ';', true);
        register(0x3401, 1256, 20420, 10004, 720, ';', true);
        register(0x3001, 1256, 20420, 10004, 720, ';', true);
        register(0x1001, 1256, 20420, 10004, 720, ';', true);
        register(0x1801, 1256, 20420, 10004, 720, ';', true);
        register(0x047a, 1252, 20284, 10000, 850, ',', false);
        register(0x2001, 1256, 20420, 10004, 720, ';', true);
        register(0x4001, 1256, 20420, 10004, 720, ';', true);
        register(0x0401, 1256, 20420, 10004, 720, ';', true);
        register(0x2801, 1256, 20420, 10004, 720, ';', true);
        register(0x1c01, 1256, 20420, 10004, 720, ';', true);
        register(0x2401, 1256, 20420, 10004, 720, ';', true);
        register(0x044d, 0, 500, 2, 1, ',', false);
        register(0x002c, 1254, 20905, 10081, 857, ';', false);
        register(0x082c, 1251, 20880, 10007, 866, ';', false);
        register(0x042c, 1254, 20905, 10081, 857, ';', false);
        register(0x046d, 1251, 20880, 10007, 866, ';', false);
        register(0x0023, 1251, 500, 10007, 866, ';', false);
        register(0x0423, 1251, 500, 10007, 866, ';', false);
        register(0x0002, 1251, 20420, 10007, 866, ';', false);
        register(0x0402, 1251, 20420, 10007, 866, ';', false);
        register(0x0845, 0, 500, 2, 1, ',', false);
        register(0x0445, 0, 500, 2, 1, ',', false);
        register(0x0451, 0, 500, 2, 1, ',', false);
        register(0x047e, 1252, 20297, 10000, 850, ';', false);
        register(0x201a, 1251, 870, 10082, 855, ';', false);
        register(0x141a, 1250, 870, 10082, 852, ';', false);
        register(0x0003, 1252, 500, 10000, 850, ';', false);
        register(0x0403, 1252, 500, 10000, 850, ';', false);
        register(0x0483, 1252, 20297, 10000, 850, ';', false);
        register(0x0005, 1250, 500, 10029, 852, ';', false);
        register(0x0405, 1250, 500, 10029, 852, ';', false);
        register(0x0452, 1252, 20285, 10000, 850, ',', false);
        register(0x0006, 1252, 20277, 10000, 850, ';', false);
        register(0x0406, 1252, 20277, 10000, 850, ';', false);
        register(0x0007, 1252, 20273, 10000, 850, ';', false);
        register(0x0c07, 1252, 20273, 10000, 850, ';', false);
        register(0x0807, 1252, 20273, 10000, 850, ';', false);
        register(0x0407, 1252, 20273, 10000, 850, ';', false);
        register(0x1407, 1252, 20273, 10000, 850, ';', false);
        register(0x1007, 1252, 20273, 10000, 850, ';', false);
        register(0x082e, 1252, 870, 10000, 850, ';', false);
        register(0x0065, 0, 500, 2, 1, '\u060c', true);
        register(0x0465, 0, 500, 2, 1, '\u060c', true);
        register(0x0008, 1253, 20273, 10006, 737, ';', false);
        register(0x0408, 1253, 20273, 10006, 737, ';', false);
        register(0x0009, 1252, 37, 10000, 437, ',', false);
        register(0x2409, 1252, 500, 10000, 850, ',', false);
        register(0x0c09, 1252, 500, 10000, 850, ',', false);
        register(0x2809, 1252, 500, 10000, 850, ';', false);
        register(0x1009, 1252, 37, 10000, 850, ',', false);
        register(0x0809, 1252, 20285, 10000, 850, ',', false);
        register(0x1809, 1252, 500, 10000, 850, ',', false);
        register(0x4009, 1252, 37, 10000, 437, ',', false);
        register(0x2009, 1252, 500, 10000, 850, ',', false);
        register(0x4409, 1252, 37, 10000, 437, ',', false);
        register(0x1409, 1252, 500, 10000, 850, ',', false);
        register(0x3409, 1252, 500, 10000, 437, ',', false);
        register(0x4809, 1252, 37, 10000, 437, ',', false);
        register(0x2c09, 1252, 500, 10000, 850, ';', false);
        register(0x0409, 1252, 37, 10000, 437, ',', false);
        register(0x1c09, 1252, 500, 10000, 437, ',', false);
        register(0x3009, 1252, 500, 10000, 437, ',', false);
        register(0x000a, 1252, 20284, 10000, 850, ';', false);
        register(0x2c0a, 1252, 20284, 10000, 850, ',', false);
        register(0x400a, 1252, 20284, 10000, 850, ',', false);
        register(0x340a, 1252, 20284, 10000, 850, ',', false);
        register(0x240a, 1252, 20284, 10000, 850, ',', false);
        register(0x140a, 1252, 20284, 10000, 850, ',', false);
        register(0x1c0a, 1252, 20284, 10000, 850, ',', false);
        register(0x300a, 1252, 20284, 10000, 850, ',', false);
        register(0x0c0a, 1252, 20284, 10000, 850, ';', false);
        register(0x100a, 1252, 20284, 10000, 850, ',', false);
        register(0x480a, 1252, 20284, 10000, 850, ',', false);
        register(0x080a, 1252, 20284, 10000, 850, ',', false);
        register(0x4c0a, 1252, 20284, 10000, 850, ',', false);
        register(0x180a, 1252, 20284, 10000, 850, ',', false);
        register(0x280a, 1252, 20284, 10000, 850, ',', false);
        register(0x500a, 1252, 20284, 10000, 850, ',', false);
        register(0x3c0a, 1252, 20284, 10000, 850, ',', false);
        register(0x440a, 1252, 20284, 10000, 850, ',', false);
        register(0x540a, 1252, 20284, 10000, 850, ',', false);
        register(0x380a, 1252, 20284, 10000, 850, ',', false);
        register(0x200a, 1252, 20284, 10000, 850, ',', false);
        register(0x0025, 1257, 500, 10029, 775, ';', false);
        register(0x0425, 1257, 500, 10029, 775, ';', false);
        register(0x002d, 1252, 500, 10000, 850, ';', false);
        register(0x042d, 1252, 500, 10000, 850, ';', false);
        register(0x0029, 1256, 20420, 10004, 720, ';', true);
        register(0x0429, 1256, 20420, 10004, 720, ';', true);
        register(0x000b, 1252, 20278, 10000, 850, ';', false);
        register(0x040b, 1252, 20278, 10000, 850, ';', false);
        register(0x0464, 1252, 500, 10000, 437, ',', false);
        register(0x0038, 1252, 20277, 10079, 850, ';', false);
        register(0x0438, 1252, 20277, 10079, 850, ';', false);
        register(0x000c, 1252, 20297, 10000, 850, ';', false);
        register(0x080c, 1252, 20297, 10000, 850, ';', false);
        register(0x0c0c, 1252, 20297, 10000, 850, ';', false);
        register(0x100c, 1252, 20297, 10000, 850, ';', false);
        register(0x040c, 1252, 20297, 10000, 850, ';', false);
        register(0x140c, 1252, 20297, 10000, 850, ';', false);
        register(0x180c, 1252, 20297, 10000, 850, ';', false);
        register(0x0462, 1252, 500, 10000, 850, ';', false);
        register(0x083c, 1252, 500, 10000, 850, ',', false);
        register(0x0491, 1252, 20285, 10000, 850, ',', false);
        register(0x0056, 1252, 500, 10000, 850, ',', false);
        register(0x0456, 1252, 500, 10000, 850, ',', false);
        register(0x0484, 1252, 20297, 10000, 850, ';', false);
        register(0x0047, 0, 500, 2, 1, ',', false);
        register(0x0447, 0, 500, 2, 1, ',', false);
        register(0x0468, 1252, 37, 10000, 437, ',', false);
        register(0x000d, 1255, 500, 10005, 862, ',', true);
        register(0x040d, 1255, 500, 10005, 862, ',', true);
        register(0x0039, 0, 500, 2, 1, ',', false);
        register(0x0439, 0, 500, 2, 1, ',', false);
        register(0x001a, 1250, 500, 10082, 852, ';', false);
        register(0x101a, 1250, 870, 10082, 852, ';', false);
        register(0x041a, 1250, 500, 10082, 852, ';', false);
        register(0x042e, 1252, 870, 10000, 850, ';', false);
        register(0x000e, 1250, 500, 10029, 852, ';', false);
        register(0x040e, 1250, 500, 10029, 852, ';', false);
        register(0x002b, 0, 500, 2, 1, ',', false);
        register(0x042b, 0, 500, 2, 1, ',', false);
        register(0x0021, 1252, 500, 10000, 850, ';', false);
        register(0x0421, 1252, 500, 10000, 850, ';', false);
        register(0x0470, 1252, 37, 10000, 437, ',', false);
        register(0x0478, 0, 500, 2, 1, ',', false);
        register(0x000f, 1252, 20871, 10079, 850, ';', false);
        register(0x040f, 1252, 20871, 10079, 850, ';', false);
        register(0x0010, 1252, 20280, 10000, 850, ';', false);
        register(0x0810, 1252, 500, 10000, 850, ';', false);
        register(0x0410, 1252, 20280, 10000, 850, ';', false);
        register(0x045d, 0, 500, 2, 1, ',', false);
        register(0x085d, 1252, 37, 10000, 437, ',', false);
        register(0x0011, 932, 20290, 10001, 932, ',', false);
        register(0x0411, 932, 20290, 10001, 932, ',', false);
        register(0x0037, 0, 500, 2, 1, ';', false);
        register(0x0437, 0, 500, 2, 1, ';', false);
        register(0x003f, 1251, 20880, 10007, 866, ';', false);
        register(0x043f, 1251, 20880, 10007, 866, ';', false);
        register(0x046f, 1252, 20277, 10000, 850, ';', false);
        register(0x0453, 0, 500, 2, 1, ',', false);
        register(0x004b, 0, 500, 2, 1, ',', false);
        register(0x044b, 0, 500, 2, 1, ',', false);
        register(0x0012, 949, 20833, 10003, 949, ',', false);
        register(0x0057, 0, 500, 2, 1, ',', false);
        register(0x0457, 0, 500, 2, 1, ',', false);
        register(0x0412, 949, 20833, 10003, 949, ',', false);
        register(0x0040, 1251, 20880, 10007, 866, ';', false);
        register(0x0440, 1251, 20880, 10007, 866, ';', false);
        register(0x046e, 1252, 20297, 10000, 850, ';', false);
        register(0x0454, 0, 500, 2, 1, ',', false);
        register(0x0027, 1257, 500, 10029, 775, ';', false);
        register(0x0427, 1257, 500, 10029, 775, ';', false);
        register(0x0026, 1257, 500, 10029, 775, ';', false);
        register(0x0426, 1257, 500, 10029, 775, ';', false);
        register(0x0481, 0, 500, 2, 1, ',', false);
        register(0x002f, 1251, 500, 10007, 866, ';', false);
        register(0x042f, 1251, 500, 10007, 866, ';', false);
        register(0x044c, 0, 500, 2, 1, ',', false);
        register(0x0050, 1251, 20880, 10007, 866, ';', false);
        register(0x0450, 1251, 20880, 10007, 866, ';', false);
        register(0x0850, 0, 500, 2, 1, ',', false);
        register(0x047c, 1252, 37, 10000, 850, ',', false);
        register(0x004e, 0, 500, 2, 1, ',', false);
        register(0x044e, 0, 500, 2, 1, ',', false);
        register(0x003e, 1252, 500, 10000, 850, ';', false);
        register(0x083e, 1252, 500, 10000, 850, ';', false);
        register(0x043e, 1252, 500, 10000, 850, ';', false);
        register(0x043a, 0, 500, 2, 1, ',', false);
        register(0x0414, 1252, 20277, 10000, 850, ';', false);
        register(0x0461, 0, 500, 2, 1, ',', false);
        register(0x0013, 1252, 500, 10000, 850, ';', false);
        register(0x0813, 1252, 500, 10000, 850, ';', false);
        register(0x0413, 1252, 500, 10000, 850, ';', false);
        register(0x0814, 1252, 20277, 10000, 850, ';', false);
        register(0x0014, 1252, 20277, 10000, 850, ';', false);
        register(0x046c, 1252, 500, 10000, 850, ',', false);
        register(0x0482, 1252, 20297, 10000, 850, ';', false);
        register(0x0448, 0, 500, 2, 1, ',', false);
        register(0x0046, 0, 500, 2, 1, ',', false);
        register(0x0446, 0, 500, 2, 1, ',', false);
        register(0x0015, 1250, 20880, 10029, 852, ';', false);
        register(0x0415, 1250, 20880, 10029, 852, ';', false);
        register(0x048c, 1256, 20420, 10004, 720, ';', false);
        register(0x0463, 0, 500, 2, 1, ';', false);
        register(0x0016, 1252, 500, 10000, 850, ';', false);
        register(0x0416, 1252, 500, 10000, 850, ';', false);
        register(0x0816, 1252, 500, 10000, 850, ';', false);
        register(0x0486, 1252, 20284, 10000, 850, ',', false);
        register(0x046b, 1252, 20284, 10000, 850, ',', false);
        register(0x086b, 1252, 20284, 10000, 850, ',', false);
        register(0x0c6b, 1252, 20284, 10000, 850, ',', false);
        register(0x0417, 1252, 20273, 10000, 850, ';', false);
        register(0x0018, 1250, 20880, 10029, 852, ';', false);
        register(0x0418, 1250, 20880, 10029, 852, ';', false);
        register(0x0019, 1251, 20880, 10007, 866, ';', false);
        register(0x0419, 1251, 20880, 10007, 866, ';', false);
        register(0x0487, 1252, 37, 10000, 437, ';', false);
        register(0x004f, 0, 500, 2, 1, ',', false);
        register(0x0485, 1251, 20880, 10007, 866, ';', false);
        register(0x044f, 0, 500, 2, 1, ',', false);
        register(0x0c3b, 1252, 20278, 10000, 850, ';', false);
        register(0x043b, 1252, 20277, 10000, 850, ';', false);
        register(0x083b, 1252, 20278, 10000, 850, ';', false);
        register(0x045b, 0, 500, 2, 1, ',', false);
        register(0x001b, 1250, 20880, 10029, 852, ';', false);
        register(0x041b, 1250, 20880, 10029, 852, ';', false);
        register(0x0024, 1250, 20880, 10029, 852, ';', false);
        register(0x0424, 1250, 20880, 10029, 852, ';', false);
        register(0x183b, 1252, 20277, 10000, 850, ';', false);
        register(0x1c3b, 1252, 20278, 10000, 850, ';', false);
        register(0x103b, 1252, 20277, 10000, 850, ';', false);
        register(0x143b, 1252, 20278, 10000, 850, ';', false);
        register(0x243b, 1252, 20278, 10000, 850, ';', false);
        register(0x203b, 1252, 20278, 10000, 850, ';', false);
        register(0x001c, 1250, 20880, 10029, 852, ';', false);
        register(0x041c, 1250, 20880, 10029, 852, ';', false);
        register(0x7c1a, 1251, 21025, 10007, 855, ';', false);
        register(0x1c1a, 1251, 21025, 10007, 855, ';', false);
        register(0x0c1a, 1251, 21025, 10007, 855, ';', false);
        register(0x301a, 1251, 21025, 10007, 855, ';', false);
        register(0x281a, 1251, 21025, 10007, 855, ';', false);
        register(0x181a, 1250, 870, 10082, 852, ';', false);
        register(0x081a, 1250, 500, 10029, 852, ';', false);
        register(0x2c1a, 1250, 500, 10029, 852, ';', false);
        register(0x241a, 1250, 500, 10029, 852, ';', false);
        register(0x001d, 1252, 20278, 10000, 850, ';', false);
        register(0x081d, 1252, 20278, 10000, 850, ';', false);
        register(0x041d, 1252, 20278, 10000, 850, ';', false);
        register(0x0041, 1252, 500, 10000, 437, ',', false);
        register(0x0441, 1252, 500, 10000, 437, ',', false);
        register(0x005a, 0, 500, 2, 1, ',', true);
        register(0x045a, 0, 500, 2, 1, ',', true);
        register(0x0049, 0, 500, 2, 1, ',', false);
        register(0x0449, 0, 500, 2, 1, ',', false);
        register(0x004a, 0, 500, 2, 1, ',', false);
        register(0x044a, 0, 500, 2, 1, ',', false);
        register(0x0428, 1251, 20880, 10007, 866, ';', false);
        register(0x001e, 874, 20838, 10021, 874, ',', false);
        register(0x041e, 874, 20838, 10021, 874, ',', false);
        register(0x0442, 1250, 20880, 10029, 852, ';', false);
        register(0x0432, 1252, 500, 10000, 850, ',', false);
        register(0x001f, 1254, 20905, 10081, 857, ';', false);
        register(0x041f, 1254, 20905, 10081, 857, ';', false);
        register(0x0044, 1251, 20880, 10007, 866, ';', false);
        register(0x0444, 1251, 20880, 10007, 866, ';', false);
        register(0x085f, 1252, 20297, 10000, 850, ';', false);
        register(0x0480, 1256, 20420, 10004, 720, ',', false);
        register(0x0022, 1251, 500, 10017, 866, ';', false);
        register(0x0422, 1251, 500, 10017, 866, ';', false);
        register(0x0020, 1256, 20420, 10004, 720, ';', true);
        register(0x0420, 1256, 20420, 10004, 720, ';', true);
        register(0x0043, 1254, 500, 10029, 857, ';', false);
        register(0x0843, 1251, 20880, 10007, 866, ';', false);
        register(0x0443, 1254, 500, 10029, 857, ';', false);
        register(0x002a, 1258, 500, 10000, 1258, ',', false);
        register(0x042a, 1258, 500, 10000, 1258, ',', false);
        register(0x0488, 1252, 20297, 10000, 850, ';', false);
        register(0x0434, 1252, 500, 10000, 850, ',', false);
        register(0x046a, 1252, 37, 10000, 437, ',', false);
        register(0x0004, 936, 500, 10008, 936, ',', false);
        register(0x7c04, 950, 500, 10002, 950, ',', false);
        register(0x0804, 936, 500, 10008, 936, ',', false);
        register(0x0c04, 950, 500, 10002, 950, ',', false);
        register(0x1404, 950, 500, 10002, 950, ',', false);
        register(0x1004, 936, 500, 10008, 936, ',', false);
        register(0x0404, 950, 500, 10002, 950, ',', false);
        register(0x0435, 1252, 500, 10000, 850, ',', false);

        // Built last because its constructor needs nameToLcid and lcidSet filled. It gets readOnly
        // false and userOverride true. Since 0x007f is not in the neutral list, initialize loads
        // its formats right away.
        CultureInfo2 invariant = new CultureInfo2(0x007f, false);
        // Set after construction because no constructor sets it; this is the only place the field
        // becomes true.
        invariant.neutral = true;
        // Published only after the flag is set, so readers of the constant always see neutral
        // true.
        INVARIANT_CULTURE = invariant;
    }

    /**
     * Returns the token cached by initialize. The null branch fetches it for the current lcid when
     * the field is still unset.
     */
    public CalendarBase getCompareInfo() {
        if (compareInfo == null)
            compareInfo = CultureDataLoader.getToken(getLcid());

        return compareInfo;
    }

    private CalendarBase compareInfo;

    /**
     * Cached by getOptionalCalendars. copyState and copyTo give clones a shallow copy of this
     * array.
     */
    private CalendarBase[] optionalCalendars;

    /**
     * Delegates to the thread helper's per-thread state; nothing in this class sets that value.
     */
    public static CultureInfo2 getCurrentCulture() {
        return ThreadHelper.getThreadSync().getCurrentCulture();
    }

    /**
     * Returns the single instance from the static initializer, not a copy, and that instance is
     * not read-only.
     */
    public static CultureInfo2 getInvariantCulture() {
        return INVARIANT_CULTURE;
    }

    /**
     * Reads the UI culture from the same thread state as getCurrentCulture.
     */
    public static CultureInfo2 getCurrentUICulture() {
        return ThreadHelper.getThreadSync().getCurrentUICulture();
    }

    public DateTimeFormatInfo getCalendar() {
        // A calendar set by initialize, setCalendar or a clone wins. Building happens only when
        // nothing set one, such as for a neutral culture with user override.
        if (calendar != null)
            return calendar;
        int lcid = getLcid();
        // Uses the no-argument constructor, while initialize passes false.
        DateTimeFormatInfo calendar = new DateTimeFormatInfo();

        // Neutral lcids get no record data, only the lcid as calendar id. Only lcids in the fixed
        // list are loaded.
        if ((!isNeutral()) && isValidLcid(getLcid())) {
            CultureData cultureRecord = CultureDataLoader.loadCulture(lcid);
            calendar.setLongDatePattern(cultureRecord.data.longDatePattern);
            calendar.setDayNames(cultureRecord.data.dayNames);
            calendar.setEraNames(cultureRecord.data.eraNames);
            calendar.setAbbreviatedEraNames(cultureRecord.data.abbreviatedEraNames);
            calendar
                    .setAbbreviatedDayNames(cultureRecord.data.abbreviatedDayNames);
            calendar
                    .setAbbreviatedMonthGenitiveNames(cultureRecord.data.abbreviatedMonthGenitiveNames);
            calendar
                    .setAbbreviatedMonthNames(cultureRecord.data.abbreviatedMonthNames);
            calendar.setFirstDayOfWeek(cultureRecord.data.firstDayOfWeek);
            calendar.setCalendarId(cultureRecord.data.calendarId);
            calendar.setShortDatePattern(cultureRecord.data.shortDatePattern);
            calendar
                    .setShortestDayNames(cultureRecord.data.shortestDayNames);
            calendar.setAmDesignator(cultureRecord.data.amDesignator);
            calendar.setPmDesignator(cultureRecord.data.pmDesignator);
            calendar.setDateSeparator(cultureRecord.data.dateSeparator);
            calendar.setTimeSeparator(cultureRecord.data.timeSeparator);
            calendar
                    .setFullDateTimePattern(cultureRecord.data.fullDateTimePattern);
            calendar.setCalendarWeekRule(cultureRecord.data.calendarWeekRule);
            calendar.setLongTimePattern(cultureRecord.data.longTimePattern);
            calendar.setMonthNames(cultureRecord.data.monthNames);
            calendar.setShortTimePattern(cultureRecord.data.shortTimePattern);
            calendar.setRfc1123Pattern(cultureRecord.data.rfc1123Pattern);
            calendar
                    .setUniversalSortableDateTimePattern(cultureRecord.data.universalSortableDateTimePattern);
            calendar
                    .setSortableDateTimePattern(cultureRecord.data.sortableDateTimePattern);
            calendar.setMonthDayPattern(cultureRecord.data.monthDayPattern);
            calendar.setYearMonthPattern(cultureRecord.data.yearMonthPattern);
            calendar.setAllDatePatterns(cultureRecord.data.allDatePatterns);
            calendar.setCalendar(cultureRecord.data.calendarBase);
        }
        // Runs on every path, so even an empty calendar carries the lcid. It also replaces the
        // record's calendarId set above.
        calendar.setCalendarId(lcid);
        // Caching means later calls return this same object until setCalendar replaces it.
        this.calendar = calendar;
        return calendar;
    }

    /**
     * Linear search in a fixed list that is rebuilt on every call. Every lcid in isNeutralLcid's
     * list also appears here, along with 0x007f and the specific lcids.
     */
    private static boolean isValidLcid(int lcid) {
        int[] lcids = {0x0001, 0x0002, 0x0003, 0x0004, 0x0005, 0x0006, 0x0007,
                0x0008, 0x0009, 0x000a, 0x000b, 0x000c, 0x000d, 0x000e, 0x000f,
                0x0010, 0x0011, 0x0012, 0x0013, 0x0014, 0x0015, 0x0016, 0x0018,
                0x0019, 0x001a, 0x001b, 0x001c, 0x001d, 0x001e, 0x001f, 0x0020,
                0x0021, 0x0022, 0x0023, 0x0024, 0x0025, 0x0026, 0x0027, 0x0029,
                0x002a, 0x002b, 0x002c, 0x002d, 0x002f, 0x0036, 0x0037, 0x0038,
                0x0039, 0x003e, 0x003f, 0x0040, 0x0041, 0x0043, 0x0044, 0x0046,
                0x0047, 0x0049, 0x004a, 0x004b, 0x004e, 0x004f, 0x0050, 0x0056,
                0x0057, 0x005a, 0x0065, 0x007f, 0x0401, 0x0402, 0x0403, 0x0404,
                0x0405, 0x0406, 0x0407, 0x0408, 0x0409, 0x040a, 0x040b, 0x040c,
                0x040d, 0x040e, 0x040f, 0x0410, 0x0411, 0x0412, 0x0413, 0x0414,
                0x0415, 0x0416, 0x0417, 0x0418, 0x0419, 0x041a, 0x041b, 0x041c,
                0x041d, 0x041e, 0x041f, 0x0420, 0x0421, 0x0422, 0x0423, 0x0424,
                0x0425, 0x0426, 0x0427, 0x0428, 0x0429, 0x042a, 0x042b, 0x042c,
                0x042d, 0x042e, 0x042f, 0x0432, 0x0434, 0x0435, 0x0436, 0x0437,
                0x0438, 0x0439, 0x043a, 0x043b, 0x043e, 0x043f, 0x0440, 0x0441,
                0x0442, 0x0443, 0x0444, 0x0445, 0x0446, 0x0447, 0x0448, 0x0449,
                0x044a, 0x044b, 0x044c, 0x044d, 0x044e, 0x044f, 0x0450, 0x0451,
                0x0452, 0x0453, 0x0454, 0x0456, 0x0457, 0x045a, 0x045b, 0x045d,
                0x045e, 0x0461, 0x0462, 0x0463, 0x0464, 0x0465, 0x0468, 0x046a,
                0x046b, 0x046c, 0x046d, 0x046e, 0x046f, 0x0470, 0x0478, 0x047a,
                0x047c, 0x047e, 0x0480, 0x0481, 0x0482, 0x0483, 0x0484, 0x0485,
                0x0486, 0x0487, 0x0488, 0x048c, 0x0491, 0x0801, 0x0804, 0x0807, 0x0809,
                0x080a, 0x080c, 0x0810, 0x0813, 0x0814, 0x0816, 0x081a, 0x081d,
                0x082c, 0x082e, 0x083b, 0x083c, 0x083e, 0x0843, 0x0845, 0x0850,
                0x085d, 0x085f, 0x086b, 0x0c01, 0x0c04, 0x0c07, 0x0c09, 0x0c0a,
                0x0c0c, 0x0c1a, 0x0c3b, 0x0c6b, 0x1001, 0x1004, 0x1007, 0x1009,
                0x100a, 0x100c, 0x101a, 0x103b, 0x1401, 0x1404, 0x1407, 0x1409,
                0x140a, 0x140c, 0x141a, 0x143b, 0x1801, 0x1809, 0x180a, 0x180c,
                0x181a, 0x183b, 0x1c01, 0x1c09, 0x1c0a, 0x1c1a, 0x1c3b, 0x2001,
                0x2009, 0x200a, 0x201a, 0x203b, 0x2401, 0x2409, 0x240a, 0x241a,
                0x243b, 0x2801, 0x2809, 0x280a, 0x281a, 0x2c01, 0x2c09, 0x2c0a,
                0x2c1a, 0x3001, 0x3009, 0x300a, 0x301a, 0x3401, 0x3409, 0x340a,
                0x3801, 0x380a, 0x3c01, 0x3c0a, 0x4001, 0x4009, 0x400a, 0x4409,
                0x440a, 0x4809, 0x480a, 0x4c0a, 0x500a, 0x540a, 0x7c04,
                0x7c1a};
        // Pre-decrement makes the first index checked lcids.length - 1; the loop stops after index
        // 0 and returns false if nothing matched.
        int i = lcids.length;
        while (--i >= 0)
            if (lcid == lcids[i])
                return true;
        return false;
    }

    /**
     * Replaces the cached date-time formats. Passing null lets getCalendar rebuild them on its
     * next call. deepClone and copyTo use this to install cloned formats.
     */
    public void setCalendar(DateTimeFormatInfo calendar) {
        this.calendar = calendar;
    }

    /**
     * Replaces the cached number formats. Passing null makes getNumberFormat create new ones on
     * its next call, unless the culture is neutral with user override.
     */
    public void setNumberFormat(CultureProviders numberFormat) {
        this.numberFormat = numberFormat;
    }

    /**
     * The list holds values up to 0x0065 plus 0x7c04 and 0x7c1a. 0x007f is absent, so the
     * invariant culture does not count as neutral here.
     */
    private boolean isNeutralLcid(int lcid) {
        int[] lcids = {0x0001, 0x0002, 0x0003, 0x0004, 0x0005, 0x0006, 0x0007,
                0x0008, 0x0009, 0x000a, 0x000b, 0x000c, 0x000d, 0x000e, 0x000f,
                0x0010, 0x0011, 0x0012, 0x0013, 0x0014, 0x0015, 0x0016, 0x0018,
                0x0019, 0x001a, 0x001b, 0x001c, 0x001d, 0x001e, 0x001f, 0x0020,
                0x0021, 0x0022, 0x0023, 0x0024, 0x0025, 0x0026, 0x0027, 0x0029,
                0x002a, 0x002b, 0x002c, 0x002d, 0x002f, 0x0036, 0x0037, 0x0038,
                0x0039, 0x003e, 0x003f, 0x0040, 0x0041, 0x0043, 0x0044, 0x0046,
                0x0047, 0x0049, 0x004a, 0x004b, 0x004e, 0x004f, 0x0050, 0x0056,
                0x0057, 0x005a, 0x0065, 0x7c04, 0x7c1a};
        // Same countdown search as isValidLcid, rebuilding the array on each call.
        int i = lcids.length;
        while (--i >= 0)
            if (lcid == lcids[i])
                return true;
        return false;
    }

    /**
     * Decided from the lcid alone, not from the neutral field. The invariant culture therefore
     * returns false here but true from isInvariant.
     */
    public boolean isNeutral() {
        return isNeutralLcid(getLcid());
    }

    public boolean isInvariant() {
        return neutral;
    }

    public int getLcid() {
        return lcid;
    }

    public String getName() {
        return name;
    }

    /**
     * Reverse lookup by scanning all map entries; checking the set first turns an unknown lcid
     * into an ArgumentException without a scan. For example, 0x0409 gives "en-US".
     */
    private static String lcidToName(int lcid) {
        if (lcid < 0)
            throw new ArgumentException2("Positive number required");
        if (lcidSet.contains(lcid))
            for (Map.Entry<String, Integer> entry : nameToLcid.entrySet())
                if (entry.getValue() == lcid)
                    return entry.getKey();
        // Reached only for lcids missing from lcidSet, since each set member comes from a map
        // value and so has an entry.
        throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture",
                new Object[]{Integer.valueOf(lcid)}));
    }

    /**
     * Lowercases Locale.toString() and maps a fixed set of Java locale strings to names in the
     * table. The result is not checked here; the constructor's lookup and en-US fallback handle
     * unknown names.
     */
    private static String localeToCultureName(Locale locale) {
        String name;
        // Locale.ROOT makes the lowercasing independent of the default locale, so the comparisons
        // below behave the same everywhere.
        String s = locale.toString().toLowerCase(Locale.ROOT);
        if (s.equals("ar_sd"))
            name = "ar";
        else if (s.equals("el_cy"))
            name = "el";
        else if (s.equals("en_mt"))
            name = "en";
        else if (s.equals("ga"))
            name = "ga-IE";
        else if (s.equals("iw"))
            name = "he";
        else if (s.equals("iw_il"))
            name = "he-IL";
        else if (s.equals("in"))
            name = "id";
        else if (s.equals("in_id"))
            name = "id-ID";
        else if (s.equals("ja_jp_jp"))
            name = "ja-JP";
        else if (s.equals("ja_jp_jp_#u-ca-japanese"))
            name = "ja-JP";
        else if (s.equals("mt"))
            name = "mt-MT";
        else if (s.equals("no_no") || s.equals("no_no_ny"))
            name = "no";
        else if (s.equals("sh") || s.equals("sh_yu") || s.equals("sr__#latn") || s
                .equals("sr_yu"))
            name = "sr";
        else if (s.equals("sr_ba_#latn"))
            name = "sr-Latn-BA";
        else if (s.equals("sr_me_#latn"))
            name = "sr-Latn-ME";
        else if (s.equals("sr_rs_#latn"))
            name = "sr-Latn-RS";
        else if (s.equals("th_th_th") || s.equals("th_th_th_#u-nu-thai"))
            name = "th-TH";
        else if (s.equals("zh"))
            name = "zh-CN";
        else
            name = locale.toString().replace('_', '-');
        return name;
    }

    /**
     * Splits the name on its first two hyphens. One part gives language only, and two give
     * language and country. Three or more put the middle part in variant and the rest in country,
     * so "az-Latn-AZ" gives language az, variant Latn, country AZ. The locale is cached on the
     * culture; a null culture gives null.
     */
    public static Locale toLocale(CultureInfo2 culture) {
        if (culture == null)
            return null;
        if (culture.locale == null) {
            // country and variant start empty, so a name with no hyphen gives a language-only
            // locale.
            String language, country = StringHelper.EMPTY;
            String variant = StringHelper.EMPTY;
            int loc = culture.name.indexOf('-');
            if (loc >= 0) {
                language = culture.name.substring(0, loc);
                country = culture.name.substring(loc + 1);
                // Looks for a second hyphen in what followed the first; its absence leaves a plain
                // language-country pair.
                loc = country.indexOf('-');
                if (loc >= 0) {
                    variant = country.substring(0, loc);
                    country = country.substring(loc + 1);
                }
            } else
                language = culture.name;
            // Stored on the culture, so later calls return the same Locale even if the name
            // changes afterwards through copyTo.
            culture.locale = new Locale(language, country, variant);
        }
        return culture.locale;
    }

    /**
     * Resolves a name in three steps and returns null only when every step fails; the constructors
     * treat null as the en-US fallback.
     */
    private static Integer nameToLcidValue(String name) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (name.length() == 0)
            return 0x007f;
        // An exact, case-sensitive match ends the search at once.
        Integer lcid = nameToLcid.get(name);
        if (lcid == null) {
            // Case-insensitive scan over every key. It does not stop at a match, so a later
            // matching key would replace an earlier one.
            Iterator iter = nameToLcid.keySet().iterator();
            while (iter.hasNext()) {
                String s = (String) iter.next();
                if (s.equalsIgnoreCase(name))
                    lcid = nameToLcid.get(s);
            }
        }
        // Still no match, so drop the last segment (split on '-' or '_') and retry. For example,
        // "de-DE-xyz" becomes "de-DE" (0x0407), and "fr_FR" becomes "fr" (0x000c), the neutral
        // culture. Each call removes one segment, so the recursion ends.
        if (lcid == null) {
            String[] segm = name.split("[-_]");
            // A single segment cannot be shortened, so null is returned. split drops trailing
            // empty strings, so "en-" also ends here, while "-en" becomes "" and yields 0x007f.
            if (segm.length > 1) {
                StringBuilder buffer = new StringBuilder(name.length());
                buffer.append(segm[0]);
                // Rejoins every segment but the last with '-', whatever separators the input used.
                for (int i = 1; i < segm.length - 1; i++)
                    buffer.append('-').append(segm[i]);
                return nameToLcidValue(buffer.toString());
            } else
                return null;
        }
        return lcid;
    }

    /**
     * null gives the shared en-US instance itself, not a copy. Any other locale yields a new
     * read-only instance with userOverride false. For example, Locale("fr") gives "fr", whose
     * formats come from its specific culture and whose getNumberFormat works.
     */
    public static CultureInfo2 getCultureInfo(Locale locale) {
        if (locale == null)
            return getEnUsCulture();
        return new CultureInfo2(false, localeToCultureName(locale));
    }

    /**
     * Fetched from the loader on first use and cached; copies share the token objects but get
     * their own array.
     */
    public CalendarBase[] getOptionalCalendars() {
        if (optionalCalendars == null)
            optionalCalendars = CultureDataLoader.getTokens(getLcid());
        return optionalCalendars;
    }

    /**
     * Created on first call and cached, so later changes to textInfoData do not affect it.
     */
    public TextInfo getTextInfo() {
        if (textInfo == null) {
            int lcid = getLcid();
            // Keyed by the instance's lcid. For a neutral culture without user override that is
            // still the neutral lcid, not the one initialize loaded formats for.
            TextInfo.CasingData data = textInfoData.get(lcid);
            // Any lcid without a register row fails here with a message that names the culture.
            if (data == null)
                throw new NullPointerException("textInfoData is null for " + getName());
            textInfo = new TextInfo(this, lcid, data);
        }
        return textInfo;
    }

    /**
     * Passes false, as initialize does when it builds number formats right away.
     */
    private static CultureProviders createNumberFormat(CultureInfo2 culture) {
        return new CultureProviders(culture.getLcid(), false);
    }

    /**
     * Refuses a neutral culture with user override before any lazy work. Others get the formats
     * from initialize or ones created here on first call. For example, "en" from a public
     * constructor throws, while "en" through getCultureInfo returns formats.
     */
    public CultureProviders getNumberFormat() {
        if (isNeutral() && userOverride)
            throw new NotSupportedException2(StringHelper.concat(new String[]{"Culture \"", getName(),
                    "\" is ",
                    "a neutral culture. It can not be used in formatting ",
                    "and parsing and therefore cannot be set as the thread's ",
                    "current culture."}));
        // Reached when initialize skipped the formats or setNumberFormat(null) cleared them.
        if (numberFormat == null)
            numberFormat = createNumberFormat(this);
        return numberFormat;
    }

    @Override
    public String toString() {
        // Returns the resolved name, which after the en-US fallback is "en-US" rather than the
        // requested name.
        return getName();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        // Exact class comparison, so a subclass instance never equals a CultureInfo2.
        if (object == null || getClass() != object.getClass())
            return false;

        CultureInfo2 that = (CultureInfo2) object;

        // Cheap identity fields come first: lcid, userOverride and an exact ordinal match on name.
        boolean equals = that.getLcid() == getLcid()
                && that.userOverride == userOverride
                && StringHelper.equalsOrdinal(that.name, name);

        // Reached only when the first checks pass. The guard skips format comparison for a neutral
        // culture with user override, where getNumberFormat would throw. Because that shares lcid
        // and userOverride, the guard holds for it too. These calls may create and cache formats
        // on both objects.
        if (equals && !(isNeutral() && userOverride))
            equals = (getNumberFormat().equals(that.getNumberFormat()))
                    && (getCalendar().equals(that.getCalendar()));

        return equals;
    }

    @Override
    public int hashCode() {
        // Only fields that equals compares and that never change after construction are mixed
        // in, so the result stays the same after calls to the lazy getters.
        int result = getLcid();
        // For example, lcid 0x0409 (1033) with userOverride true gives 31 * 1033 + 1 = 32024.
        // Equal cultures share both inputs, so they hash alike.
        result = 31 * result + (userOverride ? 1 : 0);
        return result;
    }

    /**
     * Builds one shared instance on first call, with readOnly false. "en-US" resolves directly, so
     * this constructor never falls back into getEnUsCulture itself.
     */
    public static CultureInfo2 getEnUsCulture() {
        if (enUsCulture == null)
            enUsCulture = new CultureInfo2("en-US", false);
        return enUsCulture;
    }

    /**
     * Created on first call with a reference to this culture and cached.
     */
    public CompareInfo getCultureData() {
        if (cultureData == null)
            cultureData = new CompareInfo(this);

        return cultureData;
    }

    private static final Locale defaultLocale = Locale.getDefault();

    /**
     * Copies identity fields and cached helpers into a fresh instance from the private
     * constructor. Number format, calendar, locale, cultureData and the neutral flag keep their
     * defaults, and deepClone adds the formats. Calling getOptionalCalendars and getTextInfo
     * forces their lazy creation on the source and throws if no casing data is registered.
     */
    protected Object copyState() {
        CultureInfo2 ret = new CultureInfo2();
        ret.lcid = lcid;
        ret.supported = supported;
        // Shared, not fetched again, so the copy refers to the same token object.
        ret.compareInfo = compareInfo;
        // Array clone copies the references, so both arrays point at the same CalendarBase
        // objects.
        ret.optionalCalendars = (CalendarBase[]) getOptionalCalendars().clone();
        ret.textInfo = (TextInfo) getTextInfo().copy();
        // Uses the getter, so the copy gets the resolved name, such as "en-US" after a fallback.
        ret.name = getName();
        ret.readOnly = isReadOnly();
        ret.userOverride = userOverride;
        return ret;
    }

    @Override
    public Object deepClone() {
        // copyState leaves both formats null, so they are filled in below when the guard allows.
        CultureInfo2 ret = (CultureInfo2) copyState();
        // Same guard as equals: formats are cloned only when getNumberFormat can return them.
        // Otherwise the clone has none and builds a calendar on first use.
        if (!(isNeutral() && userOverride)) {
            ret.setNumberFormat((CultureProviders) getNumberFormat().deepClone());
            ret.setCalendar((DateTimeFormatInfo) getCalendar().deepClone());
        }
        return ret;
    }

    /**
     * Overwrites the target with this culture's state, including its name and readOnly flag. The
     * name-based constructors use it to turn an unresolved instance into an en-US copy.
     */
    public void copyTo(CultureInfo2 clone) {
        clone.lcid = lcid;
        clone.supported = supported;
        clone.compareInfo = compareInfo;
        clone.optionalCalendars = (CalendarBase[]) getOptionalCalendars().clone();
        clone.textInfo = (TextInfo) getTextInfo().copy();
        clone.name = name;
        clone.readOnly = isReadOnly();
        clone.userOverride = userOverride;
        // Under the same guard as deepClone, the formats are deep-cloned into the target; without
        // the guard getNumberFormat would throw for a neutral culture with user override.
        if (!(isNeutral() && userOverride)) {
            clone.setNumberFormat((CultureProviders) getNumberFormat().deepClone());
            clone.setCalendar((DateTimeFormatInfo) getCalendar().deepClone());
        }
    }

    /**
     * Delegates to deepClone, so Object.clone's field copy is never used and no
     * CloneNotSupportedException can arise.
     */
    @Override
    protected Object clone() {
        return deepClone();
    }

    /**
     * Returns the number formats or date-time formats when the requested type matches exactly, and
     * null for any other type. A number format request on a neutral culture with user override
     * throws.
     */
    @Override
    public Object getService(TypeDescriptor type) {
        Object ret = null;
        if (type.isSameClass(ObjectConverter.getTypeInfo(CultureProviders.class)))
            ret = getNumberFormat();
        else if (type
                .isSameClass(ObjectConverter.getTypeInfo(DateTimeFormatInfo.class)))
            ret = getCalendar();
        return ret;
    }

    public boolean isReadOnly() {
        // Stays as first set, unless copyTo overwrites it on a target.
        return readOnly;
    }

    /**
     * Assigned in the static initializer once nameToLcid is complete.
     */
    private static final HashSet<Integer> lcidSet;
    /**
     * Created in the static initializer before the register rows run, and read by getTextInfo.
     */
    private final static HashMap<Integer, TextInfo.CasingData> textInfoData;
    /**
     * Assigned at the end of the static initializer and returned by getInvariantCulture.
     */
    private static final CultureInfo2 INVARIANT_CULTURE;
    /**
     * Null until the first getEnUsCulture call, which creates and keeps the shared instance.
     */
    private static CultureInfo2 enUsCulture;
}
