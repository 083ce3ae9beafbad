/*
 * Models a culture that is known both by a name and by a numeric id, and resolves one from the
 * other through static tables. The static initializer fills those tables before it builds the
 * shared invariant instance. Each constructor first settles the name and id, then loadData pulls
 * calendars, the English name and number settings from CultureDataProvider and builds a
 * TableReader for dates, so both format objects exist right after construction. Text info, compare
 * info and the java.util.Locale form are filled lazily on first request and kept on the instance.
 * getCultureByName caches instances by lowercased name under a lock, while fromLocale and toLocale
 * translate to and from Java locales.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.core.runtime.system.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.array.FormatProvider;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.core.runtime.system.internal.culturedata.CultureDataEntry;
import com.belvovio.metadata.internal.core.runtime.system.internal.culturedata.CultureDataProvider;
import com.belvovio.metadata.internal.core.runtime.system.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.system.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.system.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.system.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.runtime.system.internal.threading.currentColor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Serves as a FormatProvider: getFormat hands out this instance's TableReader or MemoryStream.
 * Equality, hashing and both cloning paths are built around one rule: a neutral culture created as
 * locale-based must never be asked for its date/time format, because getDateTimeFormat throws for
 * that combination.
 */
public class CultureInfo2 implements DeepCloneable, FormatProvider, Cloneable {
    /**
     * Cache for getCultureByName, keyed by the lowercased requested name. Entries are never
     * removed, so through that method each distinct lowercased name is constructed at most once
     * for the life of the class.
     */
    private static final HashMap<String, CultureInfo2> cacheByName = new HashMap<String, CultureInfo2>();
    /**
     * Monitor that guards every read and write of cacheByName. The other static maps are written
     * only by registerName and registerData, and both run only inside the static initializer.
     */
    private static final Object lock = new Object();
    /**
     * Ends up holding the calendar from the culture data entry after loadData. getCalendar refills
     * it from CultureDataProvider by id whenever it is still null.
     */
    private Calendar2 calendar;
    /**
     * Filled by loadData as a fresh array built from the entry's list. getOptionalCalendars
     * refills it from the provider by id only while it is null.
     */
    private Calendar2[] optionalCalendars;
    /**
     * Package-private and created on the first getTextInfo call. copyCulture assigns a clone of it
     * on the copy.
     */
    TextInfoModels textInfo = null;
    /**
     * Created on the first getCompareInfo call. copyCulture does not carry it over, so a copy
     * builds its own when asked.
     */
    ScalingAwareElement compareInfo;
    private String name;
    /**
     * Boxed, so an instance made through the private constructor holds no value here at all.
     * isReadOnly treats that null as false.
     */
    private Boolean readOnly;
    /**
     * Set only for INVARIANT, at the end of the static initializer. Copies made by copyCulture
     * keep the default false.
     */
    private boolean invariant = false;
    /**
     * Set from the package-private constructor's flag and copied by copyCulture. Together with
     * neutral it decides whether getDateTimeFormat throws, and whether equals and deepClone touch
     * the formats at all.
     */
    private boolean localeBased = false;
    /**
     * Cache used by toLocale. It is filled on the first conversion and then returned as is on
     * every later call.
     */
    private Locale locale = null;
    /**
     * Always set by loadData. It is null only on instances from the private constructor or after
     * setNumberFormat(null); in those cases getNumberFormat builds a new one on demand.
     */
    private MemoryStream numberFormat = null;
    /**
     * Starts at -1, but every public and package constructor assigns it before calling loadData.
     * That order matters because loadData copies this value into the number format.
     */
    private Integer lcid = -1;
    /**
     * Built by loadData, from a specific culture's id when this culture is neutral and not
     * locale-based. It is null on copies until getDateTimeFormat or setDateTimeFormat fills it.
     */
    private TableReader dateTimeFormat;
    /**
     * Defaults to true, but loadData replaces it with the result of the neutralNames lookup.
     * copyCulture copies it, and getDateTimeFormat, equals and deepClone test this field rather
     * than the name tables.
     */
    private boolean neutral = true;
    /**
     * English display name copied from the culture data entry. The private constructor and
     * copyCulture leave it as the empty string.
     */
    private String englishName = "";
    /**
     * The culture with id 127 and the empty name. It is built last in the static initializer, once
     * every table exists, and getInvariantCulture returns it.
     */
    private static final CultureInfo2 INVARIANT;
    /**
     * Maps each lowercased culture name to its id. lcidFromName, loadData and isSupportedName all
     * consult it to decide whether a name is supported.
     */
    private static final HashMap<String, Integer> lcidByName = new HashMap<String, Integer>();
    /**
     * Maps an id back to the first name registered with it. Later names that share the id do not
     * replace that entry. With the registration order below, 4096 maps back to aa and 4 maps back
     * to zh-Hans rather than zh-CHS.
     */
    private static final HashMap<Integer, String> nameByLcid = new HashMap<Integer, String>();
    /**
     * Holds the lowercased names registered as neutral. isNeutralName tests membership, so any
     * name missing from this set, including an unsupported one, counts as specific.
     */
    private static final HashSet<String> neutralNames = new HashSet<String>();
    /**
     * Text-info values keyed by id and filled by registerData. The map is created in the static
     * initializer just before the first registerData call, which would otherwise put into a null
     * map.
     */
    private static HashMap<Integer, TextInfoModels.TextInfoData> cultureData;

    /**
     * Leaves every field at its default: a null readOnly flag, lcid -1, and no loaded data. Only
     * copyCulture uses it, and it assigns the fields it needs itself.
     */
    private CultureInfo2() {
    }

    /**
     * Builds a read-only culture from its numeric id by delegating to the two-argument form.
     */
    public CultureInfo2(int lcid) {
        this(lcid, true);
    }

    /**
     * Resolves the name first, so a negative id fails with ArgumentOutOfRangeException and an
     * unregistered id fails with ArgumentException before any field is set. For 1033 the name is
     * en-US. The id has to be stored before loadData runs, because loadData copies it into the
     * number format.
     */
    public CultureInfo2(int lcid, boolean readOnly) {
        this.name = nameFromLcid(lcid);
        this.lcid = lcid;
        this.readOnly = readOnly;
        this.loadData(this.name);
    }

    /**
     * Builds a read-only culture from its name by delegating to the two-argument form.
     */
    public CultureInfo2(String name) {
        this(name, true);
    }

    /**
     * Stores the name in the case it was given, while the id comes from a case-insensitive lookup.
     * A null name throws ArgumentNullException and an unsupported one throws ArgumentException.
     * For en-us the id is 1033, and getName and toString still return en-us.
     */
    public CultureInfo2(String name, boolean readOnly) {
        this.name = name;
        this.readOnly = readOnly;
        this.lcid = lcidFromName(name);
        this.loadData(this.name);
    }

    /**
     * Called by fromLocale with false. When the flag is true, loadData skips the
     * neutral-to-specific date format substitution and getDateTimeFormat refuses neutral names.
     * Cultures built here are always read-only.
     */
    CultureInfo2(boolean localeBased, String name) {
        this.localeBased = localeBased;
        this.name = name;
        this.readOnly = true;
        this.lcid = lcidFromName(name);
        this.loadData(this.name);
    }

    /**
     * Fills calendars, neutrality, both format objects and the English name from the name tables
     * and from CultureDataProvider. It unboxes the id found under the lowercased name, so it
     * relies on the caller having validated the name first. Every constructor does that through
     * nameFromLcid or lcidFromName before calling it.
     */
    private void loadData(String name) {
        // Unboxing would throw NullPointerException for an unknown name. This line is reached only
        // after one of the lookups above has succeeded.
        final int lcid = lcidByName.get(name.toLowerCase(Locale.ROOT));
        // These first calendar values come from the provider by id. Both are replaced a few lines
        // further down by the values in the culture data entry.
        this.calendar = CultureDataProvider.getCalendar(lcid);
        this.optionalCalendars = CultureDataProvider.getOptionalCalendars(lcid);
        this.neutral = isNeutralName(name);
        // Starts as the culture's own id and changes only in the neutral, non-locale-based case
        // handled below.
        int lcidEffective = lcid;
        // Neutral cultures take the date/time format of their specific culture
        if (this.neutral && !localeBased) {
            // A null result means the provider knows no specific culture for this id. The neutral
            // culture then builds its date/time format from its own id.
            final Integer value = CultureDataProvider.getSpecificLcid(lcid);
            if (value != null) {
                lcidEffective = value;
            }
        }
        // Pairs this culture's own name with the possibly substituted id. A neutral culture
        // therefore gets the date/time data of a specific culture while still reporting its own
        // name.
        this.dateTimeFormat = new TableReader(name, lcidEffective, false);
        // Every culture fills its number format from the entry here, whether neutral or not. The
        // lazy path in getNumberFormat, by contrast, copies culture values only for specific
        // cultures.
        this.numberFormat = new MemoryStream(false);
        // Looked up by the name as stored. The entry supplies the calendar, the optional calendars
        // and the number data, and these override the provider values set above.
        final CultureDataEntry data = CultureDataProvider.getCultureInfo(name);
        this.englishName = data.englishName;
        this.calendar = data.calendar;
        // Copies the entry's collection into a new array, so the culture holds its own array
        // rather than the collection itself.
        this.optionalCalendars = data.optionalCalendars.toArray(new Calendar2[0]);
        this.numberFormat.setCurrencyDecimalSeparator(data.numberFormatData.currencyDecimalSeparator);
        this.numberFormat.setCurrencyGroupSizes(data.numberFormatData.currencyGroupSizes);
        this.numberFormat.setCurrencyGroupSeparator(data.numberFormatData.currencyGroupSeparator);
        this.numberFormat.setCurrencySymbol(data.numberFormatData.currencySymbol);
        this.numberFormat.setNumberGroupSizes(data.numberFormatData.numberGroupSizes);
        this.numberFormat.setNumberDecimalSeparator(data.numberFormatData.numberDecimalSeparator);
        this.numberFormat.setNumberGroupSeparator(data.numberFormatData.numberGroupSeparator);
        this.numberFormat.setNativeDigits(data.numberFormatData.nativeDigits);
        this.numberFormat.setPercentGroupSizes(data.numberFormatData.percentGroupSizes);
        this.numberFormat.setPercentDecimalSeparator(data.numberFormatData.percentDecimalSeparator);
        this.numberFormat.setPercentGroupSeparator(data.numberFormatData.percentGroupSeparator);
        this.numberFormat.setCurrencyDecimalSeparator(data.numberFormatData.currencyDecimalSeparator);
        this.numberFormat.setCurrencyGroupSizes(data.numberFormatData.currencyGroupSizes);
        this.numberFormat.setCurrencyGroupSeparator(data.numberFormatData.currencyGroupSeparator);
        this.numberFormat.setCurrencySymbol(data.numberFormatData.currencySymbol);
        this.numberFormat.setNumberGroupSizes(data.numberFormatData.numberGroupSizes);
        this.numberFormat.setNumberDecimalSeparator(data.numberFormatData.numberDecimalSeparator);
        this.numberFormat.setNumberGroupSeparator(data.numberFormatData.numberGroupSeparator);
        this.numberFormat.setNativeDigits(data.numberFormatData.nativeDigits);
        this.numberFormat.setPercentGroupSizes(data.numberFormatData.percentGroupSizes);
        this.numberFormat.setPercentDecimalSeparator(data.numberFormatData.percentDecimalSeparator);
        this.numberFormat.setPercentGroupSeparator(data.numberFormatData.percentGroupSeparator);
        this.numberFormat.setPerMilleSymbol(data.numberFormatData.perMilleSymbol);
        this.numberFormat.setNumberNegativePattern(data.numberFormatData.numberNegativePattern);
        this.numberFormat.setPositiveInfinitySymbol(data.numberFormatData.positiveInfinitySymbol);
        this.numberFormat.setNanSymbol(data.numberFormatData.nanSymbol);
        this.numberFormat.setPercentSymbol(data.numberFormatData.percentSymbol);
        this.numberFormat.setCurrencyDecimalDigits(data.numberFormatData.currencyDecimalDigits);
        this.numberFormat.setNumberDecimalDigits(data.numberFormatData.numberDecimalDigits);
        this.numberFormat.setPercentDecimalDigits(data.numberFormatData.percentDecimalDigits);
        this.numberFormat.setPositiveSign(data.numberFormatData.positiveSign);
        this.numberFormat.setCurrencyNegativePattern(data.numberFormatData.currencyNegativePattern);
        this.numberFormat.setDigitSubstitution(data.numberFormatData.digitSubstitution);
        this.numberFormat.setCurrencyPositivePattern(data.numberFormatData.currencyPositivePattern);
        this.numberFormat.setNegativeSign(data.numberFormatData.negativeSign);
        this.numberFormat.setPercentNegativePattern(data.numberFormatData.percentNegativePattern);
        this.numberFormat.setPercentPositivePattern(data.numberFormatData.percentPositivePattern);
        this.numberFormat.setNegativeInfinitySymbol(data.numberFormatData.negativeInfinitySymbol);
        // The identity fields come last: the id and name fixed by the constructor, then
        // getCalendar. That call returns the entry's calendar just stored, or asks the provider by
        // id if the entry had none.
        this.numberFormat.setLcid(this.lcid);
        this.numberFormat.setCultureName(this.name);
        this.numberFormat.setCalendar(this.getCalendar());
    }

    /**
     * Adds one name to the tables. The forward map is keyed by the lowercased name, so a repeat
     * would overwrite the id. The reverse map keeps the first name seen for each id, in its
     * original case, so registering de and then de-DE gives 7 -> de and 1031 -> de-DE. Neutral
     * membership is stored lowercased.
     */
    private static void registerName(String name, int lcid, boolean isNeutralName) {
        String lowerName = name.toLowerCase(Locale.ROOT);
        lcidByName.put(lowerName, lcid);
        if (!nameByLcid.containsKey(lcid)) {
            nameByLcid.put(lcid, name);
        }
        if (isNeutralName)
            neutralNames.add(lowerName);
    }

    /**
     * Stores the text-info values for one id in cultureData, and a second call for the same id
     * replaces the first. The four integers are passed to TextInfoData in the ansi, ebcdic, mac
     * and oem order of the parameters, followed by the list separator and the right-to-left flag.
     */
    private static void registerData(int lcid, int ansi, int ebcdic, int mac, int oem, char listSeparator, boolean rightToLeft) {
        TextInfoModels.TextInfoData data = new TextInfoModels.TextInfoData(ansi, ebcdic, mac, oem, listSeparator, rightToLeft);
        cultureData.put(lcid, data);
    }

    /**
     * Reverse lookup used by the id constructors. Negative ids are rejected with
     * ArgumentOutOfRangeException, and ids never registered with ArgumentException, whose message
     * includes the id. An id shared by several names returns the first name registered with it.
     */
    private static String nameFromLcid(int lcid) {
        if (lcid < 0) {
            throw new ArgumentOutOfRangeException("Positive number required");
        }
        String name = nameByLcid.get(lcid);
        if (name == null) {
            throw new ArgumentException(StringUtils.format("Culture ID: {0} is not a supported culture", new Object[]{lcid}));
        }
        return name;
    }

    /**
     * Forward lookup used by the name constructors. The empty name maps straight to 127, the id
     * INVARIANT is built from. The map keys are lowercase, so the direct get hits only for input
     * that is already lowercase; anything else is found by the scan below. For example, en-US
     * misses the get, matches en-us in the scan and yields 1033.
     */
    private static int lcidFromName(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (name.length() == 0) {
            return 127;
        }
        Integer lcid = lcidByName.get(name);
        if (lcid == null) {
            // The scan does not stop at a match, so if several keys matched, the last one visited
            // in HashMap order would win. Keys are distinct lowercase strings.
            for (String nm : lcidByName.keySet()) {
                if (nm.equalsIgnoreCase(name)) {
                    lcid = lcidByName.get(nm);
                }
            }
        }
        // Reached with null only when neither the exact lookup nor the case-insensitive scan found
        // the name. Such a name cannot be built into a culture.
        if (lcid == null) {
            throw new ArgumentException(StringUtils.format("Culture Name: {0} is not a supported culture", new Object[]{name}));
        }
        return lcid;
    }

    /**
     * Asks the provider by id only while the field is null. After loadData that happens only if
     * the culture data entry carried no calendar.
     */
    public Calendar2 getCalendar() {
        if (this.calendar == null) {
            this.calendar = CultureDataProvider.getCalendar(getLcid());
        }
        return this.calendar;
    }

    /**
     * Delegates to currentColor.getCurrent(). This class keeps no per-thread state of its own.
     */
    public static CultureInfo2 getCurrentCulture() {
        return currentColor.getCurrent().getCurrentCulture();
    }

    /**
     * Always returns the same instance, created at the end of the static initializer.
     */
    public static CultureInfo2 getInvariantCulture() {
        return INVARIANT;
    }

    /**
     * Delegates to currentColor.getCurrent() in the same way as getCurrentCulture, but returns its
     * UI culture.
     */
    public static CultureInfo2 getCurrentUICulture() {
        return currentColor.getCurrent().getCurrentUICulture();
    }

    /**
     * Returns the stored format when one exists. Otherwise it builds one: a specific, supported
     * culture gets every number setting from the culture data entry, while a neutral culture keeps
     * MemoryStream defaults and receives only id, name and calendar. The result is stored, so
     * later calls, equals and deepClone all see the same object.
     */
    public MemoryStream getNumberFormat() {
        if (this.numberFormat != null) {
            return this.numberFormat;
        }
        // The entry is fetched even for neutral cultures, because the calendar set further down
        // comes from it in either case.
        final CultureDataEntry data = CultureDataProvider.getCultureInfo(getName());
        final MemoryStream nf = new MemoryStream();
        // Both conditions must hold before any culture-specific number value is copied. Neutral
        // cultures fall through and receive only the identity fields set after this block.
        if (!this.isNeutralCulture() && isSupportedName(this.getName())) {
            nf.setCurrencyDecimalSeparator(data.numberFormatData.currencyDecimalSeparator);
            nf.setCurrencyGroupSizes(data.numberFormatData.currencyGroupSizes);
            nf.setCurrencyGroupSeparator(data.numberFormatData.currencyGroupSeparator);
            nf.setCurrencySymbol(data.numberFormatData.currencySymbol);
            nf.setNumberGroupSizes(data.numberFormatData.numberGroupSizes);
            nf.setNumberDecimalSeparator(data.numberFormatData.numberDecimalSeparator);
            nf.setNumberGroupSeparator(data.numberFormatData.numberGroupSeparator);
            nf.setNativeDigits(data.numberFormatData.nativeDigits);
            nf.setPercentGroupSizes(data.numberFormatData.percentGroupSizes);
            nf.setPercentDecimalSeparator(data.numberFormatData.percentDecimalSeparator);
            nf.setPercentGroupSeparator(data.numberFormatData.percentGroupSeparator);
            nf.setPerMilleSymbol(data.numberFormatData.perMilleSymbol);
            nf.setNumberNegativePattern(data.numberFormatData.numberNegativePattern);
            nf.setPositiveInfinitySymbol(data.numberFormatData.positiveInfinitySymbol);
            nf.setNanSymbol(data.numberFormatData.nanSymbol);
            nf.setPercentSymbol(data.numberFormatData.percentSymbol);
            nf.setCurrencyDecimalDigits(data.numberFormatData.currencyDecimalDigits);
            nf.setNumberDecimalDigits(data.numberFormatData.numberDecimalDigits);
            nf.setPercentDecimalDigits(data.numberFormatData.percentDecimalDigits);
            nf.setPositiveSign(data.numberFormatData.positiveSign);
            nf.setCurrencyNegativePattern(data.numberFormatData.currencyNegativePattern);
            nf.setDigitSubstitution(data.numberFormatData.digitSubstitution);
            nf.setCurrencyPositivePattern(data.numberFormatData.currencyPositivePattern);
            nf.setNegativeSign(data.numberFormatData.negativeSign);
            nf.setPercentNegativePattern(data.numberFormatData.percentNegativePattern);
            nf.setPercentPositivePattern(data.numberFormatData.percentPositivePattern);
            nf.setNegativeInfinitySymbol(data.numberFormatData.negativeInfinitySymbol);
        }
        // These three setters run for every culture, so even a default-valued format still reports
        // which culture and calendar it belongs to.
        nf.setLcid(this.getLcid());
        nf.setCultureName(this.getName());
        // Unlike loadData, this takes the calendar straight from the entry instead of going
        // through getCalendar.
        nf.setCalendar(data.calendar);
        return this.numberFormat = nf;
    }

    /**
     * Case-insensitive membership test against the forward name table, done by lowercasing with
     * the root locale.
     */
    private static boolean isSupportedName(String name) {
        return lcidByName.containsKey(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Stores the given object without copying it. Passing null makes the next getNumberFormat
     * rebuild the format from the culture data.
     */
    public void setNumberFormat(MemoryStream value) {
        this.numberFormat = value;
    }

    /**
     * Stores the given object without copying it, and deepClone uses this to install cloned
     * formats on a copy. Passing null makes getDateTimeFormat rebuild the format from the
     * culture's own name and id.
     */
    public void setDateTimeFormat(TableReader value) {
        this.dateTimeFormat = value;
    }

    /**
     * Lowercases with the root locale and tests membership in neutralNames, so unsupported names
     * return false.
     */
    private static boolean isNeutralName(String name) {
        return neutralNames.contains(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Reads the flag stored by loadData or copied by copyCulture, without consulting the name
     * tables again.
     */
    public boolean isNeutralCulture() {
        return this.neutral;
    }

    /**
     * True only for INVARIANT, because no constructor sets the flag and copyCulture leaves it
     * false.
     */
    public boolean isInvariant() {
        return this.invariant;
    }

    public int getLcid() {
        return this.lcid;
    }

    public String getName() {
        return this.name;
    }

    // Maps legacy Java locale codes to culture names
    private static String localeToName(Locale value) {
        // Works on Locale.toString lowercased, so each test below is an exact match against a
        // language_COUNTRY_variant form, possibly followed by a _#script or extension tail. Listed
        // forms map to fixed names, some neutral (ar_sd becomes ar) and some specific (ga becomes
        // ga-IE). Every other form keeps its original case and only swaps underscores for hyphens,
        // so de_DE becomes de-DE.
        String lower = value.toString().toLowerCase(Locale.ROOT);
        String name;
        if (lower.equals("ar_sd")) {
            name = "ar";
        } else if (lower.equals("el_cy")) {
            name = "el";
        } else if (lower.equals("en_mt")) {
            name = "en";
        } else if (lower.equals("ga")) {
            name = "ga-IE";
        } else if (lower.equals("iw")) {
            name = "he";
        } else if (lower.equals("iw_il")) {
            name = "he-IL";
        } else if (lower.equals("in")) {
            name = "id";
        } else if (lower.equals("in_id")) {
            name = "id-ID";
        } else if (lower.equals("ja_jp_jp")) {
            name = "ja-JP";
        } else if (lower.equals("ja_jp_jp_#u-ca-japanese")) {
            name = "ja-JP";
        } else if (lower.equals("mt")) {
            name = "mt-MT";
        } else if (lower.equals("no_no") || lower.equals("no_no_ny")) {
            name = "no";
        } else if (lower.equals("sh") || lower.equals("sh_yu") || lower.equals("sr__#latn") || lower.equals("sr_yu")) {
            name = "sr";
        } else if (lower.equals("sr_ba_#latn")) {
            name = "sr-Latn-BA";
        } else if (lower.equals("sr_me_#latn")) {
            name = "sr-Latn-ME";
        } else if (lower.equals("sr_rs_#latn")) {
            name = "sr-Latn-RS";
        } else if (lower.equals("th_th_th") || lower.equals("th_th_th_#u-nu-thai")) {
            name = "th-TH";
        } else if (lower.equals("zh")) {
            name = "zh-CN";
        } else {
            // The fallback keeps every part of the string. A Locale printed as zh_CN_#Hans
            // therefore turns into zh-CN-#Hans, and fromLocale then throws ArgumentException from
            // lcidFromName, because only registered names resolve.
            name = value.toString().replace('_', '-');
        }
        return name;
    }

    /**
     * Falls back to the provider by id while the field is null. copyCulture calls this before
     * cloning the array, so a copy starts from the source's current calendars.
     */
    public Calendar2[] getOptionalCalendars() {
        if (this.optionalCalendars == null) {
            this.optionalCalendars = CultureDataProvider.getOptionalCalendars(this.getLcid());
        }
        return this.optionalCalendars;
    }

    /**
     * Built once from the entry's textInfo for the stored name and bound to this culture.
     * copyCulture gives the copy a clone of it rather than sharing it.
     */
    public TextInfoModels getTextInfo() {
        if (this.textInfo == null) {
            final CultureDataEntry data = CultureDataProvider.getCultureInfo(this.getName());
            TextInfoModels.TextInfoData textInfoData = data.textInfo;
            this.textInfo = new TextInfoModels(this, textInfoData);
        }
        return this.textInfo;
    }

    /**
     * Uses the culture's own id, with no neutral-to-specific substitution. This path runs for
     * copies and after setDateTimeFormat(null), so a neutral copy can end up with different date
     * data from its source.
     */
    private static TableReader createDateTimeFormat(CultureInfo2 culture) {
        return new TableReader(culture.getName(), culture.getLcid(), false);
    }

    /**
     * Rejects neutral locale-based cultures before any lazy creation, so such an instance never
     * gets a date/time format through this getter. Every other culture gets the stored format, or
     * a new one built and stored on first call.
     */
    public TableReader getDateTimeFormat() {
        if (isNeutralCulture() && localeBased) {
            throw new ImageException(StringUtils.concat(new String[]{
                "Culture \"",
                this.getName(),
                "\" is ",
                "a neutral culture. It can not be used in formatting ",
                "and parsing and therefore cannot be set as the thread's ",
                "current culture."}));
        }
        if (this.dateTimeFormat == null) {
            this.dateTimeFormat = createDateTimeFormat(this);
        }
        return this.dateTimeFormat;
    }

    /**
     * Returns the name in the case it was stored. The invariant culture therefore prints as the
     * empty string.
     */
    public String toString() {
        return this.getName();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The exact class is compared, so an instance of a subclass never equals a plain
        // CultureInfo2.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        final CultureInfo2 that = (CultureInfo2) object;
        // The identity check covers the id, the locale-based flag and the stored name field.
        boolean result = that.getLcid() == getLcid() && that.localeBased == localeBased && StringUtils.equals(that.name, name);
        // The format comparison is skipped exactly for neutral locale-based cultures, the one case
        // in which getDateTimeFormat throws. Only this instance's flags are tested, since
        // localeBased is already known to match. Calling the getters can create and store formats
        // on both instances as a side effect.
        if (result && (!isNeutralCulture() || !localeBased)) {
            result = getDateTimeFormat().equals(that.getDateTimeFormat()) && getNumberFormat().equals(that.getNumberFormat());
        }
        return result;
    }

    public int hashCode() {
        // Only fields that equals compares and that never change after construction are mixed
        // in, so the result stays the same after calls to the lazy getters.
        int result = getLcid();
        // For id 1033 and not locale-based this gives 31 * 1033 + 0 = 32023. Names are left out,
        // so all the cultures registered under one shared id, such as 4096, share a hash and are
        // told apart only by equals.
        result = 31 * result + (localeBased ? 1 : 0);
        return result;
    }

    /**
     * Created once, bound to this culture, and reused on every later call.
     */
    public ScalingAwareElement getCompareInfo() {
        if (this.compareInfo == null) {
            this.compareInfo = new ScalingAwareElement(this);
        }
        return this.compareInfo;
    }

    /**
     * Makes a shallow copy through the private constructor. The calendar is shared, the optional
     * calendar array is cloned with its elements still shared, and the text info is cloned. The
     * formats, English name, locale, compare info and invariant flag stay at their defaults, so
     * the copy rebuilds them lazily. Its date/time format then comes from its own id, even when
     * the source used a specific culture's id.
     */
    protected Object copyCulture() {
        final CultureInfo2 clone = new CultureInfo2();
        clone.lcid = this.lcid;
        clone.neutral = this.neutral;
        clone.calendar = this.calendar;
        // getOptionalCalendars is called instead of reading the field, so a null field is filled
        // from the provider before the clone is taken.
        clone.optionalCalendars = this.getOptionalCalendars().clone();
        clone.textInfo = (TextInfoModels) this.getTextInfo().clone();
        clone.name = this.getName();
        // isReadOnly turns a null flag into false, so the copy always holds a definite value.
        clone.readOnly = this.isReadOnly();
        clone.localeBased = this.localeBased;
        return clone;
    }

    /**
     * Adds deep copies of both formats to the result of copyCulture, except for neutral
     * locale-based cultures, whose date/time format cannot be fetched. Those copies get their
     * number format lazily later, and their getDateTimeFormat still throws.
     */
    public Object deepClone() {
        final CultureInfo2 ci = (CultureInfo2) this.copyCulture();
        if (!this.isNeutralCulture() || !this.localeBased) {
            // Fetching through the getters first creates any format the source lacked, so the
            // source can gain stored formats as a side effect.
            ci.setDateTimeFormat((TableReader) this.getDateTimeFormat().deepClone());
            ci.setNumberFormat((MemoryStream) this.getNumberFormat().deepClone());
        }
        return ci;
    }

    /**
     * Compares the requested type with the type info of TableReader and of MemoryStream. Any other
     * type yields null, and a TableReader request on a neutral locale-based culture throws from
     * getDateTimeFormat.
     */
    public Object getFormat(TypeRef type) {
        Object item = null;
        if (type.isSameType(ObjectConverter.getTypeInfo(TableReader.class))) {
            item = getDateTimeFormat();
        } else if (type.isSameType(ObjectConverter.getTypeInfo(MemoryStream.class))) {
            item = getNumberFormat();
        }
        return item;
    }

    public boolean isReadOnly() {
        // A null flag, as on instances from the private constructor, reads as false.
        return this.readOnly != null && this.readOnly;
    }

    /**
     * Returns one shared, writable instance per name and creates it on first request. The key is
     * the lowercased name, so en-US and EN-US return the same object, which keeps the spelling of
     * the first request. Construction runs inside the lock, so an unsupported name throws
     * ArgumentException there and nothing is cached. Changes made through the setters on a cached
     * instance are seen by every caller.
     */
    public static CultureInfo2 getCultureByName(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        CultureInfo2 culture;
        synchronized (lock) {
            culture = cacheByName.get(name.toLowerCase(Locale.ROOT));
            if (culture == null) {
                culture = new CultureInfo2(name, false);
            }
            // The put also runs on a cache hit, where it stores the same instance again under the
            // same key.
            cacheByName.put(name.toLowerCase(Locale.ROOT), culture);
        }
        return culture;
    }

    /**
     * Returns null for null. Otherwise it splits the name with Arrays2.parse into language,
     * country and variant, builds the java.util.Locale once and keeps it on the culture for later
     * calls.
     */
    public static Locale toLocale(CultureInfo2 value) {
        if (value == null) {
            return null;
        }
        if (value.locale == null) {
            final Arrays2 parts = Arrays2.parse(value.name);
            value.locale = new Locale(parts.getLanguage(), parts.getCountry(), parts.getVariant());
        }
        return value.locale;
    }

    /**
     * Returns null for null. The Locale string is first rewritten by localeToName and then
     * resolved like any other name. A new culture is built on each call instead of coming from the
     * cache, and it is built with the locale-based flag false, so loadData applies the
     * neutral-to-specific date format substitution.
     */
    public static CultureInfo2 fromLocale(Locale value) {
        if (value == null) {
            return null;
        }
        return new CultureInfo2(false, localeToName(value));
    }

    static {
        // The empty name registered here is what lcidFromName maps to 127, and what
        // nameFromLcid(127) returns when INVARIANT is built. Every registration has to come before
        // that construction at the end of this block.
        registerName("", 127, false);
        // aa is the first name registered with 4096, so nameFromLcid(4096) resolves to aa. Every
        // later name with that id can be reached only by name.
        registerName("aa", 4096, true);
        registerName("aa-DJ", 4096, false);
        registerName("aa-ER", 4096, false);
        registerName("aa-ET", 4096, false);
        registerName("af", 54, true);
        registerName("af-NA", 4096, false);
        registerName("af-ZA", 1078, false);
        registerName("agq", 4096, true);
        registerName("agq-CM", 4096, false);
        registerName("ak", 4096, true);
        registerName("ak-GH", 4096, false);
        registerName("am", 94, true);
        registerName("am-ET", 1118, false);
        // ar is registered as neutral, and localeToName maps the ar_sd locale onto it.
        registerName("ar", 1, true);
        registerName("ar-001", 4096, false);
        registerName("ar-AE", 14337, false);
        registerName("ar-BH", 15361, false);
        registerName("ar-DJ", 4096, false);
        registerName("ar-DZ", 5121, false);
        registerName("ar-EG", 3073, false);
        registerName("ar-ER", 4096, false);
        registerName("ar-IL", 4096, false);
        registerName("ar-IQ", 2049, false);
        registerName("ar-JO", 11265, false);
        registerName("ar-KM", 4096, false);
        registerName("ar-KW", 13313, false);
        registerName("ar-LB", 12289, false);
        registerName("ar-LY", 4097, false);
        registerName("ar-MA", 6145, false);
        registerName("ar-MR", 4096, false);
        registerName("ar-OM", 8193, false);
        registerName("ar-PS", 4096, false);
        registerName("ar-QA", 16385, false);
        registerName("ar-SA", 1025, false);
        registerName("ar-SD", 4096, false);
        registerName("ar-SO", 4096, false);
        registerName("ar-SS", 4096, false);
        registerName("ar-SY", 10241, false);
        registerName("ar-TD", 4096, false);
        registerName("ar-TN", 7169, false);
        registerName("ar-YE", 9217, false);
        registerName("arn", 122, true);
        registerName("arn-CL", 1146, false);
        registerName("as", 77, true);
        registerName("as-IN", 1101, false);
        registerName("asa", 4096, true);
        registerName("asa-TZ", 4096, false);
        registerName("ast", 4096, true);
        registerName("ast-ES", 4096, false);
        registerName("az", 44, true);
        // Script-level names such as az-Cyrl are registered as neutral. loadData may therefore
        // give them a specific culture's date/time format through getSpecificLcid.
        registerName("az-Cyrl", 29740, true);
        registerName("az-Cyrl-AZ", 2092, false);
        registerName("az-Latn", 30764, true);
        registerName("az-Latn-AZ", 1068, false);
        registerName("ba", 109, true);
        registerName("ba-RU", 1133, false);
        registerName("bas", 4096, true);
        registerName("bas-CM", 4096, false);
        registerName("be", 35, true);
        registerName("be-BY", 1059, false);
        registerName("bem", 4096, true);
        registerName("bem-ZM", 4096, false);
        registerName("bez", 4096, true);
        registerName("bez-TZ", 4096, false);
        registerName("bg", 2, true);
        registerName("bg-BG", 1026, false);
        registerName("bin", 102, true);
        registerName("bin-NG", 1126, false);
        registerName("bm", 4096, true);
        registerName("bm-Latn", 4096, true);
        registerName("bm-Latn-ML", 4096, false);
        registerName("bn", 69, true);
        registerName("bn-BD", 2117, false);
        registerName("bn-IN", 1093, false);
        registerName("bo", 81, true);
        registerName("bo-CN", 1105, false);
        registerName("bo-IN", 4096, false);
        registerName("br", 126, true);
        registerName("br-FR", 1150, false);
        registerName("brx", 4096, true);
        registerName("brx-IN", 4096, false);
        registerName("bs", 30746, true);
        registerName("bs-Cyrl", 25626, true);
        registerName("bs-Cyrl-BA", 8218, false);
        registerName("bs-Latn", 26650, true);
        registerName("bs-Latn-BA", 5146, false);
        registerName("byn", 4096, true);
        registerName("byn-ER", 4096, false);
        registerName("ca", 3, true);
        registerName("ca-AD", 4096, false);
        // Two registrations share this line. The three-part name ca-ES-valencia is resolved like
        // any other name.
        registerName("ca-ES", 1027, false); registerName("ca-ES-valencia", 2051, false);
        registerName("ca-FR", 4096, false);
        registerName("ca-IT", 4096, false);
        registerName("ccp", 4096, true);
        registerName("ccp-Cakm", 4096, true);
        registerName("ccp-Cakm-BD", 4096, false);
        registerName("ccp-Cakm-IN", 4096, false);
        registerName("ce", 4096, true);
        registerName("ce-RU", 4096, false);
        registerName("ceb", 4096, true);
        registerName("ceb-Latn", 4096, true);
        registerName("ceb-Latn-PH", 4096, false);
        registerName("cgg", 4096, true);
        registerName("cgg-UG", 4096, false);
        registerName("chr", 92, true);
        registerName("chr-Cher", 31836, true);
        registerName("chr-Cher-US", 1116, false);
        registerName("co", 131, true);
        registerName("co-FR", 1155, false);
        registerName("cs", 5, true);
        registerName("cs-CZ", 1029, false);
        registerName("cu", 4096, true);
        registerName("cu-RU", 4096, false);
        registerName("cy", 82, true);
        registerName("cy-GB", 1106, false);
        registerName("da", 6, true);
        registerName("da-DK", 1030, false);
        registerName("da-GL", 4096, false);
        registerName("dav", 4096, true);
        registerName("dav-KE", 4096, false);
        registerName("de", 7, true);
        registerName("de-AT", 3079, false);
        registerName("de-BE", 4096, false);
        registerName("de-CH", 2055, false);
        registerName("de-DE", 1031, false);
        registerName("de-IT", 4096, false);
        registerName("de-LI", 5127, false);
        registerName("de-LU", 4103, false);
        registerName("dje", 4096, true);
        registerName("dje-NE", 4096, false);
        registerName("dsb", 31790, true);
        registerName("dsb-DE", 2094, false);
        registerName("dua", 4096, true);
        registerName("dua-CM", 4096, false);
        registerName("dv", 101, true);
        registerName("dv-MV", 1125, false);
        registerName("dyo", 4096, true);
        registerName("dyo-SN", 4096, false);
        registerName("dz", 4096, true);
        registerName("dz-BT", 3153, false);
        registerName("ebu", 4096, true);
        registerName("ebu-KE", 4096, false);
        registerName("ee", 4096, true);
        registerName("ee-GH", 4096, false);
        registerName("ee-TG", 4096, false);
        // el is registered as neutral, and localeToName sends el_cy here rather than to el-CY.
        registerName("el", 8, true);
        registerName("el-CY", 4096, false);
        registerName("el-GR", 1032, false);
        // en is registered as neutral, and localeToName sends the en_mt locale to this neutral
        // name.
        registerName("en", 9, true);
        registerName("en-001", 4096, false);
        registerName("en-029", 9225, false);
        registerName("en-150", 4096, false);
        registerName("en-AE", 19465, false);
        registerName("en-AG", 4096, false);
        registerName("en-AI", 4096, false);
        registerName("en-AS", 4096, false);
        registerName("en-AT", 4096, false);
        registerName("en-AU", 3081, false);
        registerName("en-BB", 4096, false);
        registerName("en-BE", 4096, false);
        registerName("en-BI", 4096, false);
        registerName("en-BM", 4096, false);
        registerName("en-BS", 4096, false);
        registerName("en-BW", 4096, false);
        registerName("en-BZ", 10249, false);
        registerName("en-CA", 4105, false);
        registerName("en-CC", 4096, false);
        registerName("en-CH", 4096, false);
        registerName("en-CK", 4096, false);
        registerName("en-CM", 4096, false);
        registerName("en-CX", 4096, false);
        registerName("en-CY", 4096, false);
        registerName("en-DE", 4096, false);
        registerName("en-DK", 4096, false);
        registerName("en-DM", 4096, false);
        registerName("en-ER", 4096, false);
        registerName("en-FI", 4096, false);
        registerName("en-FJ", 4096, false);
        registerName("en-FK", 4096, false);
        registerName("en-FM", 4096, false);
        registerName("en-GB", 2057, false);
        registerName("en-GD", 4096, false);
        registerName("en-GG", 4096, false);
        registerName("en-GH", 4096, false);
        registerName("en-GI", 4096, false);
        registerName("en-GM", 4096, false);
        registerName("en-GU", 4096, false);
        registerName("en-GY", 4096, false);
        registerName("en-HK", 15369, false);
        registerName("en-ID", 14345, false);
        registerName("en-IE", 6153, false);
        registerName("en-IL", 4096, false);
        registerName("en-IM", 4096, false);
        registerName("en-IN", 16393, false);
        registerName("en-IO", 4096, false);
        registerName("en-JE", 4096, false);
        registerName("en-JM", 8201, false);
        registerName("en-KE", 4096, false);
        registerName("en-KI", 4096, false);
        registerName("en-KN", 4096, false);
        registerName("en-KY", 4096, false);
        registerName("en-LC", 4096, false);
        registerName("en-LR", 4096, false);
        registerName("en-LS", 4096, false);
        registerName("en-MG", 4096, false);
        registerName("en-MH", 4096, false);
        registerName("en-MO", 4096, false);
        registerName("en-MP", 4096, false);
        registerName("en-MS", 4096, false);
        registerName("en-MT", 4096, false);
        registerName("en-MU", 4096, false);
        registerName("en-MW", 4096, false);
        registerName("en-MY", 17417, false);
        registerName("en-NA", 4096, false);
        registerName("en-NF", 4096, false);
        registerName("en-NG", 4096, false);
        registerName("en-NL", 4096, false);
        registerName("en-NR", 4096, false);
        registerName("en-NU", 4096, false);
        registerName("en-NZ", 5129, false);
        registerName("en-PG", 4096, false);
        registerName("en-PH", 13321, false);
        registerName("en-PK", 4096, false);
        registerName("en-PN", 4096, false);
        registerName("en-PR", 4096, false);
        registerName("en-PW", 4096, false);
        registerName("en-RW", 4096, false);
        registerName("en-SB", 4096, false);
        registerName("en-SC", 4096, false);
        registerName("en-SD", 4096, false);
        registerName("en-SE", 4096, false);
        registerName("en-SG", 18441, false);
        registerName("en-SH", 4096, false);
        registerName("en-SI", 4096, false);
        registerName("en-SL", 4096, false);
        registerName("en-SS", 4096, false);
        registerName("en-SX", 4096, false);
        registerName("en-SZ", 4096, false);
        registerName("en-TC", 4096, false);
        registerName("en-TK", 4096, false);
        registerName("en-TO", 4096, false);
        registerName("en-TT", 11273, false);
        registerName("en-TV", 4096, false);
        registerName("en-TZ", 4096, false);
        registerName("en-UG", 4096, false);
        registerName("en-UM", 4096, false);
        // en-US is registered with 1033, the id used in the examples in this class's comments.
        registerName("en-US", 1033, false);
        registerName("en-VC", 4096, false);
        registerName("en-VG", 4096, false);
        registerName("en-VI", 4096, false);
        registerName("en-VU", 4096, false);
        registerName("en-WS", 4096, false);
        registerName("en-ZA", 7177, false);
        registerName("en-ZM", 4096, false);
        registerName("en-ZW", 12297, false);
        registerName("eo", 4096, true);
        registerName("eo-001", 4096, false);
        registerName("es", 10, true);
        registerName("es-419", 22538, false);
        registerName("es-AR", 11274, false);
        registerName("es-BO", 16394, false);
        registerName("es-BR", 4096, false);
        registerName("es-BZ", 4096, false);
        registerName("es-CL", 13322, false);
        registerName("es-CO", 9226, false);
        registerName("es-CR", 5130, false);
        registerName("es-CU", 23562, false);
        registerName("es-DO", 7178, false);
        registerName("es-EC", 12298, false);
        registerName("es-ES", 3082, false);
        registerName("es-GQ", 4096, false);
        registerName("es-GT", 4106, false);
        registerName("es-HN", 18442, false);
        registerName("es-MX", 2058, false);
        registerName("es-NI", 19466, false);
        registerName("es-PA", 6154, false);
        registerName("es-PE", 10250, false);
        registerName("es-PH", 4096, false);
        registerName("es-PR", 20490, false);
        registerName("es-PY", 15370, false);
        registerName("es-SV", 17418, false);
        registerName("es-US", 21514, false);
        registerName("es-UY", 14346, false);
        registerName("es-VE", 8202, false);
        registerName("et", 37, true);
        registerName("et-EE", 1061, false);
        registerName("eu", 45, true);
        registerName("eu-ES", 1069, false);
        registerName("ewo", 4096, true);
        registerName("ewo-CM", 4096, false);
        registerName("fa", 41, true);
        registerName("fa-IR", 1065, false);
        registerName("ff", 103, true);
        registerName("ff-Latn", 31847, true);
        registerName("ff-Latn-BF", 4096, false);
        registerName("ff-Latn-CM", 4096, false);
        registerName("ff-Latn-GH", 4096, false);
        registerName("ff-Latn-GM", 4096, false);
        registerName("ff-Latn-GN", 4096, false);
        registerName("ff-Latn-GW", 4096, false);
        registerName("ff-Latn-LR", 4096, false);
        registerName("ff-Latn-MR", 4096, false);
        registerName("ff-Latn-NE", 4096, false);
        registerName("ff-Latn-NG", 1127, false);
        registerName("ff-Latn-SL", 4096, false);
        registerName("ff-Latn-SN", 2151, false);
        registerName("fi", 11, true);
        registerName("fi-FI", 1035, false);
        registerName("fil", 100, true);
        registerName("fil-PH", 1124, false);
        registerName("fo", 56, true);
        registerName("fo-DK", 4096, false);
        registerName("fo-FO", 1080, false);
        registerName("fr", 12, true);
        registerName("fr-029", 7180, false);
        registerName("fr-BE", 2060, false);
        registerName("fr-BF", 4096, false);
        registerName("fr-BI", 4096, false);
        registerName("fr-BJ", 4096, false);
        registerName("fr-BL", 4096, false);
        registerName("fr-CA", 3084, false);
        registerName("fr-CD", 9228, false);
        registerName("fr-CF", 4096, false);
        registerName("fr-CG", 4096, false);
        registerName("fr-CH", 4108, false);
        registerName("fr-CI", 12300, false);
        registerName("fr-CM", 11276, false);
        registerName("fr-DJ", 4096, false);
        registerName("fr-DZ", 4096, false);
        registerName("fr-FR", 1036, false);
        registerName("fr-GA", 4096, false);
        registerName("fr-GF", 4096, false);
        registerName("fr-GN", 4096, false);
        registerName("fr-GP", 4096, false);
        registerName("fr-GQ", 4096, false);
        registerName("fr-HT", 15372, false);
        registerName("fr-KM", 4096, false);
        registerName("fr-LU", 5132, false);
        registerName("fr-MA", 14348, false);
        registerName("fr-MC", 6156, false);
        registerName("fr-MF", 4096, false);
        registerName("fr-MG", 4096, false);
        registerName("fr-ML", 13324, false);
        registerName("fr-MQ", 4096, false);
        registerName("fr-MR", 4096, false);
        registerName("fr-MU", 4096, false);
        registerName("fr-NC", 4096, false);
        registerName("fr-NE", 4096, false);
        registerName("fr-PF", 4096, false);
        registerName("fr-PM", 4096, false);
        registerName("fr-RE", 8204, false);
        registerName("fr-RW", 4096, false);
        registerName("fr-SC", 4096, false);
        registerName("fr-SN", 10252, false);
        registerName("fr-SY", 4096, false);
        registerName("fr-TD", 4096, false);
        registerName("fr-TG", 4096, false);
        registerName("fr-TN", 4096, false);
        registerName("fr-VU", 4096, false);
        registerName("fr-WF", 4096, false);
        registerName("fr-YT", 4096, false);
        registerName("fur", 4096, true);
        registerName("fur-IT", 4096, false);
        registerName("fy", 98, true);
        registerName("fy-NL", 1122, false);
        // ga is registered as neutral, but localeToName sends a bare ga locale to ga-IE below, so
        // fromLocale yields the specific culture.
        registerName("ga", 60, true);
        registerName("ga-IE", 2108, false);
        registerName("gd", 145, true);
        registerName("gd-GB", 1169, false);
        registerName("gl", 86, true);
        registerName("gl-ES", 1110, false);
        registerName("gn", 116, true);
        registerName("gn-PY", 1140, false);
        registerName("gsw", 132, true);
        registerName("gsw-CH", 4096, false);
        registerName("gsw-FR", 1156, false);
        registerName("gsw-LI", 4096, false);
        registerName("gu", 71, true);
        registerName("gu-IN", 1095, false);
        registerName("guz", 4096, true);
        registerName("guz-KE", 4096, false);
        registerName("gv", 4096, true);
        registerName("gv-IM", 4096, false);
        registerName("ha", 104, true);
        registerName("ha-Latn", 31848, true);
        registerName("ha-Latn-GH", 4096, false);
        registerName("ha-Latn-NE", 4096, false);
        registerName("ha-Latn-NG", 1128, false);
        registerName("haw", 117, true);
        registerName("haw-US", 1141, false);
        // he is registered as neutral, and localeToName sends the iw locale here and iw_il to
        // he-IL.
        registerName("he", 13, true);
        registerName("he-IL", 1037, false);
        registerName("hi", 57, true);
        registerName("hi-IN", 1081, false);
        registerName("hr", 26, true);
        registerName("hr-BA", 4122, false);
        registerName("hr-HR", 1050, false);
        registerName("hsb", 46, true);
        registerName("hsb-DE", 1070, false);
        registerName("hu", 14, true);
        registerName("hu-HU", 1038, false);
        registerName("hy", 43, true);
        registerName("hy-AM", 1067, false);
        registerName("ia", 4096, true);
        registerName("ia-001", 4096, false);
        registerName("ibb", 105, true);
        registerName("ibb-NG", 1129, false);
        // id is registered as neutral, and localeToName sends the in locale here and in_id to
        // id-ID.
        registerName("id", 33, true);
        registerName("id-ID", 1057, false);
        registerName("ig", 112, true);
        registerName("ig-NG", 1136, false);
        registerName("ii", 120, true);
        registerName("ii-CN", 1144, false);
        registerName("is", 15, true);
        registerName("is-IS", 1039, false);
        registerName("it", 16, true);
        registerName("it-CH", 2064, false);
        registerName("it-IT", 1040, false);
        registerName("it-SM", 4096, false);
        registerName("it-VA", 4096, false);
        registerName("iu", 93, true);
        registerName("iu-Cans", 30813, true);
        registerName("iu-Cans-CA", 1117, false);
        registerName("iu-Latn", 31837, true);
        registerName("iu-Latn-CA", 2141, false);
        registerName("ja", 17, true);
        // ja-JP is the target for both ja_jp_jp forms in localeToName.
        registerName("ja-JP", 1041, false);
        registerName("jgo", 4096, true);
        registerName("jgo-CM", 4096, false);
        registerName("jmc", 4096, true);
        registerName("jmc-TZ", 4096, false);
        registerName("jv", 4096, true);
        registerName("jv-Java", 4096, true);
        registerName("jv-Java-ID", 4096, false);
        registerName("jv-Latn", 4096, true);
        registerName("jv-Latn-ID", 4096, false);
        registerName("ka", 55, true);
        registerName("ka-GE", 1079, false);
        registerName("kab", 4096, true);
        registerName("kab-DZ", 4096, false);
        registerName("kam", 4096, true);
        registerName("kam-KE", 4096, false);
        registerName("kde", 4096, true);
        registerName("kde-TZ", 4096, false);
        registerName("kea", 4096, true);
        registerName("kea-CV", 4096, false);
        registerName("khq", 4096, true);
        registerName("khq-ML", 4096, false);
        registerName("ki", 4096, true);
        registerName("ki-KE", 4096, false);
        registerName("kk", 63, true);
        registerName("kk-KZ", 1087, false);
        registerName("kkj", 4096, true);
        registerName("kkj-CM", 4096, false);
        registerName("kl", 111, true);
        registerName("kl-GL", 1135, false);
        registerName("kln", 4096, true);
        registerName("kln-KE", 4096, false);
        registerName("km", 83, true);
        registerName("km-KH", 1107, false);
        registerName("kn", 75, true);
        registerName("kn-IN", 1099, false);
        registerName("ko", 18, true);
        registerName("ko-KP", 4096, false);
        registerName("ko-KR", 1042, false);
        registerName("kok", 87, true);
        registerName("kok-IN", 1111, false);
        registerName("kr", 113, true);
        registerName("kr-Latn", 4096, true);
        registerName("kr-Latn-NG", 1137, false);
        registerName("ks", 96, true);
        registerName("ks-Arab", 1120, true);
        registerName("ks-Arab-IN", 4096, false);
        registerName("ks-Deva", 4096, true);
        registerName("ks-Deva-IN", 2144, false);
        registerName("ksb", 4096, true);
        registerName("ksb-TZ", 4096, false);
        registerName("ksf", 4096, true);
        registerName("ksf-CM", 4096, false);
        registerName("ksh", 4096, true);
        registerName("ksh-DE", 4096, false);
        registerName("ku", 146, true);
        registerName("ku-Arab", 31890, true);
        registerName("ku-Arab-IQ", 1170, false);
        registerName("ku-Arab-IR", 4096, false);
        registerName("kw", 4096, true);
        registerName("kw-GB", 4096, false);
        registerName("ky", 64, true);
        registerName("ky-KG", 1088, false);
        registerName("la", 118, true);
        registerName("la-001", 1142, false);
        registerName("lag", 4096, true);
        registerName("lag-TZ", 4096, false);
        registerName("lb", 110, true);
        registerName("lb-LU", 1134, false);
        registerName("lg", 4096, true);
        registerName("lg-UG", 4096, false);
        registerName("lkt", 4096, true);
        registerName("lkt-US", 4096, false);
        registerName("ln", 4096, true);
        registerName("ln-AO", 4096, false);
        registerName("ln-CD", 4096, false);
        registerName("ln-CF", 4096, false);
        registerName("ln-CG", 4096, false);
        registerName("lo", 84, true);
        registerName("lo-LA", 1108, false);
        registerName("lrc", 4096, true);
        registerName("lrc-IQ", 4096, false);
        registerName("lrc-IR", 4096, false);
        registerName("lt", 39, true);
        registerName("lt-LT", 1063, false);
        registerName("lu", 4096, true);
        registerName("lu-CD", 4096, false);
        registerName("luo", 4096, true);
        registerName("luo-KE", 4096, false);
        registerName("luy", 4096, true);
        registerName("luy-KE", 4096, false);
        registerName("lv", 38, true);
        registerName("lv-LV", 1062, false);
        registerName("mas", 4096, true);
        registerName("mas-KE", 4096, false);
        registerName("mas-TZ", 4096, false);
        registerName("mer", 4096, true);
        registerName("mer-KE", 4096, false);
        registerName("mfe", 4096, true);
        registerName("mfe-MU", 4096, false);
        registerName("mg", 4096, true);
        registerName("mg-MG", 4096, false);
        registerName("mgh", 4096, true);
        registerName("mgh-MZ", 4096, false);
        registerName("mgo", 4096, true);
        registerName("mgo-CM", 4096, false);
        registerName("mi", 129, true);
        registerName("mi-NZ", 1153, false);
        registerName("mk", 47, true);
        registerName("mk-MK", 1071, false);
        registerName("ml", 76, true);
        registerName("ml-IN", 1100, false);
        registerName("mn", 80, true);
        registerName("mn-Cyrl", 30800, true);
        registerName("mn-MN", 1104, false);
        registerName("mn-Mong", 31824, true);
        registerName("mn-Mong-CN", 2128, false);
        registerName("mn-Mong-MN", 3152, false);
        registerName("mni", 88, true);
        registerName("mni-IN", 1112, false);
        registerName("moh", 124, true);
        registerName("moh-CA", 1148, false);
        registerName("mr", 78, true);
        registerName("mr-IN", 1102, false);
        registerName("ms", 62, true);
        registerName("ms-BN", 2110, false);
        registerName("ms-MY", 1086, false);
        registerName("ms-SG", 4096, false);
        // mt is registered as neutral, while localeToName sends a bare mt locale to mt-MT.
        registerName("mt", 58, true);
        registerName("mt-MT", 1082, false);
        registerName("mua", 4096, true);
        registerName("mua-CM", 4096, false);
        registerName("my", 85, true);
        registerName("my-MM", 1109, false);
        registerName("mzn", 4096, true);
        registerName("mzn-IR", 4096, false);
        registerName("naq", 4096, true);
        registerName("naq-NA", 4096, false);
        registerName("nb", 31764, true);
        registerName("nb-NO", 1044, false);
        registerName("nb-SJ", 4096, false);
        registerName("nd", 4096, true);
        registerName("nd-ZW", 4096, false);
        registerName("nds", 4096, true);
        registerName("nds-DE", 4096, false);
        registerName("nds-NL", 4096, false);
        registerName("ne", 97, true);
        registerName("ne-IN", 2145, false);
        registerName("ne-NP", 1121, false);
        registerName("nl", 19, true);
        registerName("nl-AW", 4096, false);
        registerName("nl-BE", 2067, false);
        registerName("nl-BQ", 4096, false);
        registerName("nl-CW", 4096, false);
        registerName("nl-NL", 1043, false);
        registerName("nl-SR", 4096, false);
        registerName("nl-SX", 4096, false);
        registerName("nmg", 4096, true);
        registerName("nmg-CM", 4096, false);
        registerName("nn", 30740, true);
        registerName("nn-NO", 2068, false);
        registerName("nnh", 4096, true);
        registerName("nnh-CM", 4096, false);
        // no is registered only as a neutral name with no no-XX child. localeToName sends no_no
        // and no_no_ny here.
        registerName("no", 20, true);
        registerName("nqo", 4096, true);
        registerName("nqo-GN", 4096, false);
        registerName("nr", 4096, true);
        registerName("nr-ZA", 4096, false);
        registerName("nso", 108, true);
        registerName("nso-ZA", 1132, false);
        registerName("nus", 4096, true);
        registerName("nus-SS", 4096, false);
        registerName("nyn", 4096, true);
        registerName("nyn-UG", 4096, false);
        registerName("oc", 130, true);
        registerName("oc-FR", 1154, false);
        registerName("om", 114, true);
        registerName("om-ET", 1138, false);
        registerName("om-KE", 4096, false);
        registerName("or", 72, true);
        registerName("or-IN", 1096, false);
        registerName("os", 4096, true);
        registerName("os-GE", 4096, false);
        registerName("os-RU", 4096, false);
        registerName("pa", 70, true);
        registerName("pa-Arab", 31814, true);
        registerName("pa-Arab-PK", 2118, false);
        registerName("pa-Guru", 4096, true);
        registerName("pa-IN", 1094, false);
        registerName("pap", 121, true);
        registerName("pap-029", 1145, false);
        registerName("pl", 21, true);
        registerName("pl-PL", 1045, false);
        registerName("prg", 4096, true);
        registerName("prg-001", 4096, false);
        registerName("prs", 140, true);
        registerName("prs-AF", 1164, false);
        registerName("ps", 99, true);
        registerName("ps-AF", 1123, false);
        registerName("ps-PK", 4096, false);
        registerName("pt", 22, true);
        registerName("pt-AO", 4096, false);
        registerName("pt-BR", 1046, false);
        registerName("pt-CH", 4096, false);
        registerName("pt-CV", 4096, false);
        registerName("pt-GQ", 4096, false);
        registerName("pt-GW", 4096, false);
        registerName("pt-LU", 4096, false);
        registerName("pt-MO", 4096, false);
        registerName("pt-MZ", 4096, false);
        registerName("pt-PT", 2070, false);
        registerName("pt-ST", 4096, false);
        registerName("pt-TL", 4096, false);
        registerName("quc", 134, true);
        registerName("quc-Latn", 31878, true);
        registerName("quc-Latn-GT", 1158, false);
        registerName("quz", 107, true);
        registerName("quz-BO", 1131, false);
        registerName("quz-EC", 2155, false);
        registerName("quz-PE", 3179, false);
        registerName("rm", 23, true);
        registerName("rm-CH", 1047, false);
        registerName("rn", 4096, true);
        registerName("rn-BI", 4096, false);
        registerName("ro", 24, true);
        registerName("ro-MD", 2072, false);
        registerName("ro-RO", 1048, false);
        registerName("rof", 4096, true);
        registerName("rof-TZ", 4096, false);
        registerName("ru", 25, true);
        registerName("ru-BY", 4096, false);
        registerName("ru-KG", 4096, false);
        registerName("ru-KZ", 4096, false);
        registerName("ru-MD", 2073, false);
        registerName("ru-RU", 1049, false);
        registerName("ru-UA", 4096, false);
        registerName("rw", 135, true);
        registerName("rw-RW", 1159, false);
        registerName("rwk", 4096, true);
        registerName("rwk-TZ", 4096, false);
        registerName("sa", 79, true);
        registerName("sa-IN", 1103, false);
        registerName("sah", 133, true);
        registerName("sah-RU", 1157, false);
        registerName("saq", 4096, true);
        registerName("saq-KE", 4096, false);
        registerName("sbp", 4096, true);
        registerName("sbp-TZ", 4096, false);
        registerName("sd", 89, true);
        registerName("sd-Arab", 31833, true);
        registerName("sd-Arab-PK", 2137, false);
        registerName("sd-Deva", 4096, true);
        registerName("sd-Deva-IN", 1113, false);
        registerName("se", 59, true);
        registerName("se-FI", 3131, false);
        registerName("se-NO", 1083, false);
        registerName("se-SE", 2107, false);
        registerName("seh", 4096, true);
        registerName("seh-MZ", 4096, false);
        registerName("ses", 4096, true);
        registerName("ses-ML", 4096, false);
        registerName("sg", 4096, true);
        registerName("sg-CF", 4096, false);
        registerName("shi", 4096, true);
        registerName("shi-Latn", 4096, true);
        registerName("shi-Latn-MA", 4096, false);
        registerName("shi-Tfng", 4096, true);
        registerName("shi-Tfng-MA", 4096, false);
        registerName("si", 91, true);
        registerName("si-LK", 1115, false);
        registerName("sk", 27, true);
        registerName("sk-SK", 1051, false);
        registerName("sl", 36, true);
        registerName("sl-SI", 1060, false);
        registerName("sma", 30779, true);
        registerName("sma-NO", 6203, false);
        registerName("sma-SE", 7227, false);
        registerName("smj", 31803, true);
        registerName("smj-NO", 4155, false);
        registerName("smj-SE", 5179, false);
        registerName("smn", 28731, true);
        registerName("smn-FI", 9275, false);
        registerName("sms", 29755, true);
        registerName("sms-FI", 8251, false);
        registerName("sn", 4096, true);
        registerName("sn-Latn", 4096, true);
        registerName("sn-Latn-ZW", 4096, false);
        registerName("so", 119, true);
        registerName("so-DJ", 4096, false);
        registerName("so-ET", 4096, false);
        registerName("so-KE", 4096, false);
        registerName("so-SO", 1143, false);
        registerName("sq", 28, true);
        registerName("sq-AL", 1052, false);
        registerName("sq-MK", 4096, false);
        registerName("sq-XK", 4096, false);
        // sh, sh_yu, sr__#latn and sr_yu all land on this neutral name through localeToName.
        registerName("sr", 31770, true);
        registerName("sr-Cyrl", 27674, true);
        registerName("sr-Cyrl-BA", 7194, false);
        registerName("sr-Cyrl-CS", 3098, false);
        registerName("sr-Cyrl-ME", 12314, false);
        registerName("sr-Cyrl-RS", 10266, false);
        registerName("sr-Cyrl-XK", 4096, false);
        registerName("sr-Latn", 28698, true);
        // sr-Latn-BA is the target of sr_ba_#latn in localeToName. Its id differs from that of
        // sr-Cyrl-BA above.
        registerName("sr-Latn-BA", 6170, false);
        registerName("sr-Latn-CS", 2074, false);
        registerName("sr-Latn-ME", 11290, false);
        registerName("sr-Latn-RS", 9242, false);
        registerName("sr-Latn-XK", 4096, false);
        registerName("ss", 4096, true);
        registerName("ss-SZ", 4096, false);
        registerName("ss-ZA", 4096, false);
        registerName("ssy", 4096, true);
        registerName("ssy-ER", 4096, false);
        registerName("st", 48, true);
        registerName("st-LS", 4096, false);
        registerName("st-ZA", 1072, false);
        registerName("sv", 29, true);
        registerName("sv-AX", 4096, false);
        registerName("sv-FI", 2077, false);
        registerName("sv-SE", 1053, false);
        registerName("sw", 65, true);
        registerName("sw-CD", 4096, false);
        registerName("sw-KE", 1089, false);
        registerName("sw-TZ", 4096, false);
        registerName("sw-UG", 4096, false);
        registerName("syr", 90, true);
        registerName("syr-SY", 1114, false);
        registerName("ta", 73, true);
        registerName("ta-IN", 1097, false);
        registerName("ta-LK", 2121, false);
        registerName("ta-MY", 4096, false);
        registerName("ta-SG", 4096, false);
        registerName("te", 74, true);
        registerName("te-IN", 1098, false);
        registerName("teo", 4096, true);
        registerName("teo-KE", 4096, false);
        registerName("teo-UG", 4096, false);
        registerName("tg", 40, true);
        registerName("tg-Cyrl", 31784, true);
        registerName("tg-Cyrl-TJ", 1064, false);
        registerName("th", 30, true);
        // th-TH is the target of both Thai forms in localeToName.
        registerName("th-TH", 1054, false);
        registerName("ti", 115, true);
        registerName("ti-ER", 2163, false);
        registerName("ti-ET", 1139, false);
        registerName("tig", 4096, true);
        registerName("tig-ER", 4096, false);
        registerName("tk", 66, true);
        registerName("tk-TM", 1090, false);
        registerName("tn", 50, true);
        registerName("tn-BW", 2098, false);
        registerName("tn-ZA", 1074, false);
        registerName("to", 4096, true);
        registerName("to-TO", 4096, false);
        registerName("tr", 31, true);
        registerName("tr-CY", 4096, false);
        registerName("tr-TR", 1055, false);
        registerName("ts", 49, true);
        registerName("ts-ZA", 1073, false);
        registerName("tt", 68, true);
        registerName("tt-RU", 1092, false);
        registerName("twq", 4096, true);
        registerName("twq-NE", 4096, false);
        registerName("tzm", 95, true);
        registerName("tzm-Arab", 4096, true);
        registerName("tzm-Arab-MA", 1119, false);
        registerName("tzm-Latn", 31839, true);
        registerName("tzm-Latn-DZ", 2143, false);
        registerName("tzm-Latn-MA", 4096, false);
        registerName("tzm-Tfng", 30815, true);
        registerName("tzm-Tfng-MA", 4191, false);
        registerName("ug", 128, true);
        registerName("ug-CN", 1152, false);
        registerName("uk", 34, true);
        registerName("uk-UA", 1058, false);
        registerName("ur", 32, true);
        registerName("ur-IN", 2080, false);
        registerName("ur-PK", 1056, false);
        registerName("uz", 67, true);
        registerName("uz-Arab", 4096, true);
        registerName("uz-Arab-AF", 4096, false);
        registerName("uz-Cyrl", 30787, true);
        registerName("uz-Cyrl-UZ", 2115, false);
        registerName("uz-Latn", 31811, true);
        registerName("uz-Latn-UZ", 1091, false);
        registerName("vai", 4096, true);
        registerName("vai-Latn", 4096, true);
        registerName("vai-Latn-LR", 4096, false);
        registerName("vai-Vaii", 4096, true);
        registerName("vai-Vaii-LR", 4096, false);
        registerName("ve", 51, true);
        registerName("ve-ZA", 1075, false);
        registerName("vi", 42, true);
        registerName("vi-VN", 1066, false);
        registerName("vo", 4096, true);
        registerName("vo-001", 4096, false);
        registerName("vun", 4096, true);
        registerName("vun-TZ", 4096, false);
        registerName("wae", 4096, true);
        registerName("wae-CH", 4096, false);
        registerName("wal", 4096, true);
        registerName("wal-ET", 4096, false);
        registerName("wo", 136, true);
        registerName("wo-SN", 1160, false);
        registerName("xh", 52, true);
        registerName("xh-ZA", 1076, false);
        registerName("xog", 4096, true);
        registerName("xog-UG", 4096, false);
        registerName("yav", 4096, true);
        registerName("yav-CM", 4096, false);
        registerName("yi", 61, true);
        registerName("yi-001", 1085, false);
        registerName("yo", 106, true);
        registerName("yo-BJ", 4096, false);
        registerName("yo-NG", 1130, false);
        registerName("zgh", 4096, true);
        registerName("zgh-Tfng", 4096, true);
        registerName("zgh-Tfng-MA", 4096, false);
        // zh is registered as neutral. A Java zh locale never reaches it, because localeToName
        // maps zh to zh-CN.
        registerName("zh", 30724, true);
        registerName("zh-CN", 2052, false);
        registerName("zh-Hans", 4, true);
        registerName("zh-Hans-HK", 4096, false);
        registerName("zh-Hans-MO", 4096, false);
        registerName("zh-Hant", 31748, true);
        registerName("zh-HK", 3076, false);
        registerName("zh-MO", 5124, false);
        registerName("zh-SG", 4100, false);
        registerName("zh-TW", 1028, false);
        registerName("zu", 53, true);
        registerName("zu-ZA", 1077, false);
        // zh-CHS and zh-CHT reuse the ids already taken by zh-Hans and zh-Hant. Lookups by these
        // names work, but nameFromLcid keeps returning zh-Hans and zh-Hant.
        registerName("zh-CHS", 4, true);
        registerName("zh-CHT", 31748, true);

        // Created here rather than at its declaration, and it must exist before the first
        // registerData call below.
        cultureData = new HashMap<Integer, TextInfoModels.TextInfoData>();
        // Data for 127, the id INVARIANT uses, comes first. Ids that are never passed to
        // registerData have no entry in cultureData at all.
        registerData(127, 1252, 37, 10000, 437, ',', false);
        registerData(54, 1252, 500, 10000, 850, ',', false);
        registerData(1078, 1252, 500, 10000, 850, ',', false);
        registerData(1118, 0, 500, 2, 1, '\u1363', false);
        // The last argument is the rightToLeft flag. It is true for this whole block of ids and
        // for a few other ids further down.
        registerData(1, 1256, 20420, 10004, 720, ';', true);
        registerData(14337, 1256, 20420, 10004, 720, ';', true);
        registerData(15361, 1256, 20420, 10004, 720, ';', true);
        registerData(5121, 1256, 20420, 10004, 720, ';', true);
        registerData(3073, 1256, 20420, 10004, 720, ';', true);
        registerData(2049, 1256, 20420, 10004, 720, ';', true);
        registerData(11265, 1256, 20420, 10004, 720, ';', true);
        registerData(13313, 1256, 20420, 10004, 720, ';', true);
        registerData(12289, 1256, 20420, 10004, 720, ';', true);
        registerData(4097, 1256, 20420, 10004, 720, ';', true);
        registerData(6145, 1256, 20420, 10004, 720, ';', true);
        // Entries are not grouped strictly by language: 1146 sits inside the block above. Lookup
        // by id does not depend on the order, since each id is its own key.
        registerData(1146, 1252, 20284, 10000, 850, ',', false);
        registerData(8193, 1256, 20420, 10004, 720, ';', true);
        registerData(16385, 1256, 20420, 10004, 720, ';', true);
        registerData(1025, 1256, 20420, 10004, 720, ';', true);
        registerData(10241, 1256, 20420, 10004, 720, ';', true);
        registerData(7169, 1256, 20420, 10004, 720, ';', true);
        registerData(9217, 1256, 20420, 10004, 720, ';', true);
        registerData(1101, 0, 500, 2, 1, ',', false);
        registerData(44, 1254, 20905, 10081, 857, ';', false);
        registerData(2092, 1251, 20880, 10007, 866, ';', false);
        registerData(1068, 1254, 20905, 10081, 857, ';', false);
        registerData(1133, 1251, 20880, 10007, 866, ';', false);
        registerData(35, 1251, 500, 10007, 866, ';', false);
        registerData(1059, 1251, 500, 10007, 866, ';', false);
        registerData(2, 1251, 20420, 10007, 866, ';', false);
        registerData(1026, 1251, 20420, 10007, 866, ';', false);
        registerData(2117, 0, 500, 2, 1, ',', false);
        registerData(1093, 0, 500, 2, 1, ',', false);
        registerData(1105, 0, 500, 2, 1, ',', false);
        registerData(1150, 1252, 20297, 10000, 850, ';', false);
        registerData(8218, 1251, 870, 10082, 855, ';', false);
        registerData(5146, 1250, 870, 10082, 852, ';', false);
        registerData(3, 1252, 500, 10000, 850, ';', false);
        registerData(1027, 1252, 500, 10000, 850, ';', false);
        registerData(1155, 1252, 20297, 10000, 850, ';', false);
        registerData(5, 1250, 500, 10029, 852, ';', false);
        registerData(1029, 1250, 500, 10029, 852, ';', false);
        registerData(1106, 1252, 20285, 10000, 850, ',', false);
        registerData(6, 1252, 20277, 10000, 850, ';', false);
        registerData(1030, 1252, 20277, 10000, 850, ';', false);
        registerData(7, 1252, 20273, 10000, 850, ';', false);
        registerData(3079, 1252, 20273, 10000, 850, ';', false);
        registerData(2055, 1252, 20273, 10000, 850, ';', false);
        registerData(1031, 1252, 20273, 10000, 850, ';', false);
        registerData(5127, 1252, 20273, 10000, 850, ';', false);
        registerData(4103, 1252, 20273, 10000, 850, ';', false);
        registerData(2094, 1252, 870, 10000, 850, ';', false);
        registerData(101, 0, 500, 2, 1, '\u060c', true);
        registerData(1125, 0, 500, 2, 1, '\u060c', true);
        registerData(8, 1253, 20273, 10006, 737, ';', false);
        registerData(1032, 1253, 20273, 10006, 737, ';', false);
        registerData(9, 1252, 37, 10000, 437, ',', false);
        registerData(9225, 1252, 500, 10000, 850, ',', false);
        registerData(3081, 1252, 500, 10000, 850, ',', false);
        registerData(10249, 1252, 500, 10000, 850, ';', false);
        registerData(4105, 1252, 37, 10000, 850, ',', false);
        registerData(2057, 1252, 20285, 10000, 850, ',', false);
        registerData(6153, 1252, 500, 10000, 850, ',', false);
        registerData(16393, 1252, 37, 10000, 437, ',', false);
        registerData(8201, 1252, 500, 10000, 850, ',', false);
        registerData(17417, 1252, 37, 10000, 437, ',', false);
        registerData(5129, 1252, 500, 10000, 850, ',', false);
        registerData(13321, 1252, 500, 10000, 437, ',', false);
        registerData(18441, 1252, 37, 10000, 437, ',', false);
        registerData(11273, 1252, 500, 10000, 850, ';', false);
        registerData(1033, 1252, 37, 10000, 437, ',', false);
        registerData(7177, 1252, 500, 10000, 437, ',', false);
        registerData(12297, 1252, 500, 10000, 437, ',', false);
        registerData(10, 1252, 20284, 10000, 850, ';', false);
        registerData(11274, 1252, 20284, 10000, 850, ',', false);
        registerData(16394, 1252, 20284, 10000, 850, ',', false);
        registerData(13322, 1252, 20284, 10000, 850, ',', false);
        registerData(9226, 1252, 20284, 10000, 850, ',', false);
        registerData(5130, 1252, 20284, 10000, 850, ',', false);
        registerData(7178, 1252, 20284, 10000, 850, ',', false);
        registerData(12298, 1252, 20284, 10000, 850, ',', false);
        registerData(3082, 1252, 20284, 10000, 850, ';', false);
        registerData(4106, 1252, 20284, 10000, 850, ',', false);
        registerData(18442, 1252, 20284, 10000, 850, ',', false);
        registerData(2058, 1252, 20284, 10000, 850, ',', false);
        registerData(19466, 1252, 20284, 10000, 850, ',', false);
        registerData(6154, 1252, 20284, 10000, 850, ',', false);
        registerData(10250, 1252, 20284, 10000, 850, ',', false);
        registerData(20490, 1252, 20284, 10000, 850, ',', false);
        registerData(15370, 1252, 20284, 10000, 850, ',', false);
        registerData(17418, 1252, 20284, 10000, 850, ',', false);
        registerData(21514, 1252, 20284, 10000, 850, ',', false);
        registerData(14346, 1252, 20284, 10000, 850, ',', false);
        registerData(8202, 1252, 20284, 10000, 850, ',', false);
        registerData(37, 1257, 500, 10029, 775, ';', false);
        registerData(1061, 1257, 500, 10029, 775, ';', false);
        registerData(45, 1252, 500, 10000, 850, ';', false);
        registerData(1069, 1252, 500, 10000, 850, ';', false);
        registerData(41, 1256, 20420, 10004, 720, ';', true);
        registerData(1065, 1256, 20420, 10004, 720, ';', true);
        registerData(11, 1252, 20278, 10000, 850, ';', false);
        registerData(1035, 1252, 20278, 10000, 850, ';', false);
        registerData(1124, 1252, 500, 10000, 437, ',', false);
        registerData(56, 1252, 20277, 10079, 850, ';', false);
        registerData(1080, 1252, 20277, 10079, 850, ';', false);
        registerData(12, 1252, 20297, 10000, 850, ';', false);
        registerData(2060, 1252, 20297, 10000, 850, ';', false);
        registerData(3084, 1252, 20297, 10000, 850, ';', false);
        registerData(4108, 1252, 20297, 10000, 850, ';', false);
        registerData(1036, 1252, 20297, 10000, 850, ';', false);
        registerData(5132, 1252, 20297, 10000, 850, ';', false);
        registerData(6156, 1252, 20297, 10000, 850, ';', false);
        registerData(1122, 1252, 500, 10000, 850, ';', false);
        registerData(2108, 1252, 500, 10000, 850, ',', false);
        registerData(1169, 1252, 20285, 10000, 850, ',', false);
        registerData(86, 1252, 500, 10000, 850, ',', false);
        registerData(1110, 1252, 500, 10000, 850, ',', false);
        registerData(1156, 1252, 20297, 10000, 850, ';', false);
        registerData(71, 0, 500, 2, 1, ',', false);
        registerData(1095, 0, 500, 2, 1, ',', false);
        registerData(1128, 1252, 37, 10000, 437, ',', false);
        registerData(13, 1255, 500, 10005, 862, ',', true);
        registerData(1037, 1255, 500, 10005, 862, ',', true);
        registerData(57, 0, 500, 2, 1, ',', false);
        registerData(1081, 0, 500, 2, 1, ',', false);
        registerData(26, 1250, 500, 10082, 852, ';', false);
        registerData(4122, 1250, 870, 10082, 852, ';', false);
        registerData(1050, 1250, 500, 10082, 852, ';', false);
        registerData(1070, 1252, 870, 10000, 850, ';', false);
        registerData(14, 1250, 500, 10029, 852, ';', false);
        registerData(1038, 1250, 500, 10029, 852, ';', false);
        registerData(43, 0, 500, 2, 1, ',', false);
        registerData(1067, 0, 500, 2, 1, ',', false);
        registerData(33, 1252, 500, 10000, 850, ';', false);
        registerData(1057, 1252, 500, 10000, 850, ';', false);
        registerData(1136, 1252, 37, 10000, 437, ',', false);
        registerData(1144, 0, 500, 2, 1, ',', false);
        registerData(15, 1252, 20871, 10079, 850, ';', false);
        registerData(1039, 1252, 20871, 10079, 850, ';', false);
        registerData(16, 1252, 20280, 10000, 850, ';', false);
        registerData(2064, 1252, 500, 10000, 850, ';', false);
        registerData(1040, 1252, 20280, 10000, 850, ';', false);
        registerData(1117, 0, 500, 2, 1, ',', false);
        registerData(2141, 1252, 37, 10000, 437, ',', false);
        registerData(17, 932, 20290, 10001, 932, ',', false);
        registerData(1041, 932, 20290, 10001, 932, ',', false);
        registerData(55, 0, 500, 2, 1, ';', false);
        registerData(1079, 0, 500, 2, 1, ';', false);
        registerData(63, 1251, 20880, 10007, 866, ';', false);
        registerData(1087, 1251, 20880, 10007, 866, ';', false);
        registerData(1135, 1252, 20277, 10000, 850, ';', false);
        registerData(1107, 0, 500, 2, 1, ',', false);
        registerData(75, 0, 500, 2, 1, ',', false);
        registerData(1099, 0, 500, 2, 1, ',', false);
        registerData(18, 949, 20833, 10003, 949, ',', false);
        registerData(87, 0, 500, 2, 1, ',', false);
        registerData(1111, 0, 500, 2, 1, ',', false);
        registerData(1042, 949, 20833, 10003, 949, ',', false);
        registerData(64, 1251, 20880, 10007, 866, ';', false);
        registerData(1088, 1251, 20880, 10007, 866, ';', false);
        registerData(1134, 1252, 20297, 10000, 850, ';', false);
        registerData(1108, 0, 500, 2, 1, ',', false);
        registerData(39, 1257, 500, 10029, 775, ';', false);
        registerData(1063, 1257, 500, 10029, 775, ';', false);
        registerData(38, 1257, 500, 10029, 775, ';', false);
        registerData(1062, 1257, 500, 10029, 775, ';', false);
        registerData(1153, 0, 500, 2, 1, ',', false);
        registerData(47, 1251, 500, 10007, 866, ';', false);
        registerData(1071, 1251, 500, 10007, 866, ';', false);
        registerData(1100, 0, 500, 2, 1, ',', false);
        registerData(80, 1251, 20880, 10007, 866, ';', false);
        registerData(1104, 1251, 20880, 10007, 866, ';', false);
        registerData(2128, 0, 500, 2, 1, ',', false);
        registerData(1148, 1252, 37, 10000, 850, ',', false);
        registerData(78, 0, 500, 2, 1, ',', false);
        registerData(1102, 0, 500, 2, 1, ',', false);
        registerData(62, 1252, 500, 10000, 850, ';', false);
        registerData(2110, 1252, 500, 10000, 850, ';', false);
        registerData(1086, 1252, 500, 10000, 850, ';', false);
        registerData(1082, 0, 500, 2, 1, ',', false);
        registerData(1044, 1252, 20277, 10000, 850, ';', false);
        registerData(1121, 0, 500, 2, 1, ',', false);
        registerData(19, 1252, 500, 10000, 850, ';', false);
        registerData(2067, 1252, 500, 10000, 850, ';', false);
        registerData(1043, 1252, 500, 10000, 850, ';', false);
        registerData(2068, 1252, 20277, 10000, 850, ';', false);
        registerData(20, 1252, 20277, 10000, 850, ';', false);
        registerData(1132, 1252, 500, 10000, 850, ',', false);
        registerData(1154, 1252, 20297, 10000, 850, ';', false);
        registerData(1096, 0, 500, 2, 1, ',', false);
        registerData(70, 0, 500, 2, 1, ',', false);
        registerData(1094, 0, 500, 2, 1, ',', false);
        registerData(21, 1250, 20880, 10029, 852, ';', false);
        registerData(1045, 1250, 20880, 10029, 852, ';', false);
        registerData(1164, 1256, 20420, 10004, 720, ';', false);
        registerData(1123, 0, 500, 2, 1, ';', false);
        registerData(22, 1252, 500, 10000, 850, ';', false);
        registerData(1046, 1252, 500, 10000, 850, ';', false);
        registerData(2070, 1252, 500, 10000, 850, ';', false);
        registerData(1158, 1252, 20284, 10000, 850, ',', false);
        registerData(1131, 1252, 20284, 10000, 850, ',', false);
        registerData(2155, 1252, 20284, 10000, 850, ',', false);
        registerData(3179, 1252, 20284, 10000, 850, ',', false);
        registerData(1047, 1252, 20273, 10000, 850, ';', false);
        registerData(24, 1250, 20880, 10029, 852, ';', false);
        registerData(1048, 1250, 20880, 10029, 852, ';', false);
        registerData(25, 1251, 20880, 10007, 866, ';', false);
        registerData(1049, 1251, 20880, 10007, 866, ';', false);
        registerData(1159, 1252, 37, 10000, 437, ';', false);
        registerData(79, 0, 500, 2, 1, ',', false);
        registerData(1157, 1251, 20880, 10007, 866, ';', false);
        registerData(1103, 0, 500, 2, 1, ',', false);
        registerData(3131, 1252, 20278, 10000, 850, ';', false);
        registerData(1083, 1252, 20277, 10000, 850, ';', false);
        registerData(2107, 1252, 20278, 10000, 850, ';', false);
        registerData(1115, 0, 500, 2, 1, ',', false);
        registerData(27, 1250, 20880, 10029, 852, ';', false);
        registerData(1051, 1250, 20880, 10029, 852, ';', false);
        registerData(36, 1250, 20880, 10029, 852, ';', false);
        registerData(1060, 1250, 20880, 10029, 852, ';', false);
        registerData(6203, 1252, 20277, 10000, 850, ';', false);
        registerData(7227, 1252, 20278, 10000, 850, ';', false);
        registerData(4155, 1252, 20277, 10000, 850, ';', false);
        registerData(5179, 1252, 20278, 10000, 850, ';', false);
        registerData(9275, 1252, 20278, 10000, 850, ';', false);
        registerData(8251, 1252, 20278, 10000, 850, ';', false);
        registerData(28, 1250, 20880, 10029, 852, ';', false);
        registerData(1052, 1250, 20880, 10029, 852, ';', false);
        registerData(31770, 1251, 21025, 10007, 855, ';', false);
        registerData(7194, 1251, 21025, 10007, 855, ';', false);
        registerData(3098, 1251, 21025, 10007, 855, ';', false);
        registerData(12314, 1251, 21025, 10007, 855, ';', false);
        registerData(10266, 1251, 21025, 10007, 855, ';', false);
        registerData(6170, 1250, 870, 10082, 852, ';', false);
        registerData(2074, 1250, 500, 10029, 852, ';', false);
        registerData(11290, 1250, 500, 10029, 852, ';', false);
        registerData(9242, 1250, 500, 10029, 852, ';', false);
        registerData(29, 1252, 20278, 10000, 850, ';', false);
        registerData(2077, 1252, 20278, 10000, 850, ';', false);
        registerData(1053, 1252, 20278, 10000, 850, ';', false);
        registerData(65, 1252, 500, 10000, 437, ',', false);
        registerData(1089, 1252, 500, 10000, 437, ',', false);
        registerData(90, 0, 500, 2, 1, ',', true);
        registerData(1114, 0, 500, 2, 1, ',', true);
        registerData(73, 0, 500, 2, 1, ',', false);
        registerData(1097, 0, 500, 2, 1, ',', false);
        registerData(74, 0, 500, 2, 1, ',', false);
        registerData(1098, 0, 500, 2, 1, ',', false);
        registerData(1064, 1251, 20880, 10007, 866, ';', false);
        registerData(30, 874, 20838, 10021, 874, ',', false);
        registerData(1054, 874, 20838, 10021, 874, ',', false);
        registerData(1090, 1250, 20880, 10029, 852, ';', false);
        registerData(1074, 1252, 500, 10000, 850, ',', false);
        registerData(31, 1254, 20905, 10081, 857, ';', false);
        registerData(1055, 1254, 20905, 10081, 857, ';', false);
        registerData(68, 1251, 20880, 10007, 866, ';', false);
        registerData(1092, 1251, 20880, 10007, 866, ';', false);
        registerData(2143, 1252, 20297, 10000, 850, ';', false);
        registerData(1152, 1256, 20420, 10004, 720, ',', false);
        registerData(34, 1251, 500, 10017, 866, ';', false);
        registerData(1058, 1251, 500, 10017, 866, ';', false);
        registerData(32, 1256, 20420, 10004, 720, ';', true);
        registerData(1056, 1256, 20420, 10004, 720, ';', true);
        registerData(67, 1254, 500, 10029, 857, ';', false);
        registerData(2115, 1251, 20880, 10007, 866, ';', false);
        registerData(1091, 1254, 500, 10029, 857, ';', false);
        registerData(42, 1258, 500, 10000, 1258, ',', false);
        registerData(1066, 1258, 500, 10000, 1258, ',', false);
        registerData(1160, 1252, 20297, 10000, 850, ';', false);
        registerData(1076, 1252, 500, 10000, 850, ',', false);
        registerData(1130, 1252, 37, 10000, 437, ',', false);
        // Ids 4 and 31748 carry the data for both zh-Hans and zh-CHS, and for both zh-Hant and
        // zh-CHT, because each of those name pairs shares an id.
        registerData(4, 936, 500, 10008, 936, ',', false);
        registerData(31748, 950, 500, 10002, 950, ',', false);
        registerData(2052, 936, 500, 10008, 936, ',', false);
        registerData(3076, 950, 500, 10002, 950, ',', false);
        registerData(5124, 950, 500, 10002, 950, ',', false);
        registerData(4100, 936, 500, 10008, 936, ',', false);
        registerData(1028, 950, 500, 10002, 950, ',', false);
        registerData(1077, 1252, 500, 10000, 850, ',', false);

        // This construction must stay last: its constructor resolves 127 to the empty name and
        // loads data, which needs every name table filled above.
        INVARIANT = new CultureInfo2(127, false);
        // The flag is set after construction because no constructor takes it. This is the only
        // instance for which isInvariant returns true.
        INVARIANT.invariant = true;
    }
}
