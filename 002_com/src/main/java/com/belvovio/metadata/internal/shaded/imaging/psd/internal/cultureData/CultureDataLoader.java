/*
 * Supplies per-LCID culture data for the PSD imaging internals. Static tables, built once when the
 * class initialises, map an integer LCID to a default calendar, a list of allowed calendars, a
 * parent LCID and, for neutral ids, a specific LCID. Culture details are read lazily from XML
 * entries named "<lcid>.xml" inside the patterns.dat archive. getCultureInfo drives that lazy
 * path: loadCultureInfo finds the entry, parseXml builds a DOM, and parseCultureInfo turns the
 * CultureInfo root into a CultureInfoData with nested number and date-time formats, which is then
 * cached under a lock. The calendar lookups fall back to a new no-argument GregorianCalendar for
 * ids with no table entry, while mapResourceId has no fallback.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.cultureData;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.CalendarBase;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.GregorianCalendar;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.HebrewCalendar;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.HijriCalendar;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.JapaneseCalendar;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.KoreanCalendar;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.TaiwanCalendar;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.calendars.ThaiBuddhistCalendar;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.UmAlQuraCalendar;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.collections.IntList;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.resources.ResourceArchive;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.resources.ResourceArchiveReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.resources.ResourceEntry;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.text.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static state and static methods. The calendar and specific tables are read through
 * the public lookups near the end, and the culture cache is touched only inside getCultureInfo,
 * which also serialises access to it.
 */
public final class CultureDataLoader {
    /**
     * Parsed cultures keyed by LCID, filled on demand by getCultureInfo and guarded by
     * synchronizing on this map itself, because HashMap does not coordinate concurrent writers.
     * Entries are never removed, so a culture that loads successfully is parsed once and then
     * reused. A failed load stores nothing.
     */
    private static final HashMap<Integer, CultureInfoData> cultureCache =
            new HashMap<Integer, CultureInfoData>();
    // Default calendar for each LCID.
    private static final HashMap<Integer, CalendarBase> defaultCalendars = new HashMap<Integer, CalendarBase>();
    // Calendars each LCID may use.
    private static final HashMap<Integer, CalendarBase[]> optionalCalendars = new HashMap<Integer, CalendarBase[]>();
    // Parent culture LCID for each LCID.
    private static final HashMap<Integer, Integer> parentLcids = new HashMap<Integer, Integer>();
    // Specific culture LCID for each neutral culture LCID.
    private static final HashMap<Integer, Integer> specificLcids = new HashMap<Integer, Integer>();

    static {
        // Runs once during class initialisation, and the JVM finishes it before any thread can use
        // the class, so all four lookup maps are fully built before their first read. The maps are
        // not modified anywhere after this block. Each put creates its own calendar object, so the
        // same calendar type under two ids, or in an id's default and in its optional list, is a
        // separate instance and will not match by reference.
        defaultCalendars.put(1, new HijriCalendar());
        // Across this table, HijriCalendar is the default for 1, 101, 1025 and 1125,
        // ThaiBuddhistCalendar for 30 and 1054, and GregorianCalendar(12) for 41 and 1065. Every
        // other put in the table uses GregorianCalendar(1). The constructor argument is passed
        // through unchanged and its meaning lives in GregorianCalendar.
        defaultCalendars.put(2, new GregorianCalendar(1));
        defaultCalendars.put(3, new GregorianCalendar(1));
        defaultCalendars.put(4, new GregorianCalendar(1));
        defaultCalendars.put(5, new GregorianCalendar(1));
        defaultCalendars.put(6, new GregorianCalendar(1));
        defaultCalendars.put(7, new GregorianCalendar(1));
        defaultCalendars.put(8, new GregorianCalendar(1));
        defaultCalendars.put(9, new GregorianCalendar(1));
        defaultCalendars.put(10, new GregorianCalendar(1));
        defaultCalendars.put(11, new GregorianCalendar(1));
        defaultCalendars.put(12, new GregorianCalendar(1));
        defaultCalendars.put(13, new GregorianCalendar(1));
        defaultCalendars.put(14, new GregorianCalendar(1));
        defaultCalendars.put(15, new GregorianCalendar(1));
        defaultCalendars.put(16, new GregorianCalendar(1));
        defaultCalendars.put(17, new GregorianCalendar(1));
        defaultCalendars.put(18, new GregorianCalendar(1));
        defaultCalendars.put(19, new GregorianCalendar(1));
        defaultCalendars.put(20, new GregorianCalendar(1));
        defaultCalendars.put(21, new GregorianCalendar(1));
        defaultCalendars.put(22, new GregorianCalendar(1));
        // Key 23 is skipped, as are several other numbers in this run. getResourceHandler answers
        // any such id with a fresh no-argument GregorianCalendar rather than failing.
        defaultCalendars.put(24, new GregorianCalendar(1));
        defaultCalendars.put(25, new GregorianCalendar(1));
        defaultCalendars.put(26, new GregorianCalendar(1));
        defaultCalendars.put(27, new GregorianCalendar(1));
        defaultCalendars.put(28, new GregorianCalendar(1));
        defaultCalendars.put(29, new GregorianCalendar(1));
        defaultCalendars.put(30, new ThaiBuddhistCalendar());
        defaultCalendars.put(31, new GregorianCalendar(1));
        defaultCalendars.put(32, new GregorianCalendar(1));
        defaultCalendars.put(33, new GregorianCalendar(1));
        defaultCalendars.put(34, new GregorianCalendar(1));
        defaultCalendars.put(35, new GregorianCalendar(1));
        defaultCalendars.put(36, new GregorianCalendar(1));
        defaultCalendars.put(37, new GregorianCalendar(1));
        defaultCalendars.put(38, new GregorianCalendar(1));
        defaultCalendars.put(39, new GregorianCalendar(1));
        defaultCalendars.put(41, new GregorianCalendar(12));
        defaultCalendars.put(42, new GregorianCalendar(1));
        defaultCalendars.put(43, new GregorianCalendar(1));
        defaultCalendars.put(44, new GregorianCalendar(1));
        defaultCalendars.put(45, new GregorianCalendar(1));
        defaultCalendars.put(47, new GregorianCalendar(1));
        defaultCalendars.put(54, new GregorianCalendar(1));
        defaultCalendars.put(55, new GregorianCalendar(1));
        defaultCalendars.put(56, new GregorianCalendar(1));
        defaultCalendars.put(57, new GregorianCalendar(1));
        defaultCalendars.put(62, new GregorianCalendar(1));
        defaultCalendars.put(63, new GregorianCalendar(1));
        defaultCalendars.put(64, new GregorianCalendar(1));
        defaultCalendars.put(65, new GregorianCalendar(1));
        defaultCalendars.put(67, new GregorianCalendar(1));
        defaultCalendars.put(68, new GregorianCalendar(1));
        defaultCalendars.put(70, new GregorianCalendar(1));
        defaultCalendars.put(71, new GregorianCalendar(1));
        defaultCalendars.put(73, new GregorianCalendar(1));
        defaultCalendars.put(74, new GregorianCalendar(1));
        defaultCalendars.put(75, new GregorianCalendar(1));
        defaultCalendars.put(78, new GregorianCalendar(1));
        defaultCalendars.put(79, new GregorianCalendar(1));
        defaultCalendars.put(80, new GregorianCalendar(1));
        defaultCalendars.put(86, new GregorianCalendar(1));
        defaultCalendars.put(87, new GregorianCalendar(1));
        defaultCalendars.put(90, new GregorianCalendar(1));
        defaultCalendars.put(101, new HijriCalendar());
        // 127 gets a default calendar here like any other key. In parentLcids it is the id that
        // every neutral id except 4 points to.
        defaultCalendars.put(127, new GregorianCalendar(1));
        defaultCalendars.put(1025, new HijriCalendar());
        defaultCalendars.put(1026, new GregorianCalendar(1));
        defaultCalendars.put(1027, new GregorianCalendar(1));
        defaultCalendars.put(1028, new GregorianCalendar(1));
        defaultCalendars.put(1029, new GregorianCalendar(1));
        defaultCalendars.put(1030, new GregorianCalendar(1));
        defaultCalendars.put(1031, new GregorianCalendar(1));
        defaultCalendars.put(1032, new GregorianCalendar(1));
        defaultCalendars.put(1033, new GregorianCalendar(1));
        defaultCalendars.put(1035, new GregorianCalendar(1));
        defaultCalendars.put(1036, new GregorianCalendar(1));
        defaultCalendars.put(1037, new GregorianCalendar(1));
        defaultCalendars.put(1038, new GregorianCalendar(1));
        defaultCalendars.put(1039, new GregorianCalendar(1));
        defaultCalendars.put(1040, new GregorianCalendar(1));
        defaultCalendars.put(1041, new GregorianCalendar(1));
        defaultCalendars.put(1042, new GregorianCalendar(1));
        defaultCalendars.put(1043, new GregorianCalendar(1));
        defaultCalendars.put(1044, new GregorianCalendar(1));
        defaultCalendars.put(1045, new GregorianCalendar(1));
        defaultCalendars.put(1046, new GregorianCalendar(1));
        defaultCalendars.put(1048, new GregorianCalendar(1));
        defaultCalendars.put(1049, new GregorianCalendar(1));
        defaultCalendars.put(1050, new GregorianCalendar(1));
        defaultCalendars.put(1051, new GregorianCalendar(1));
        defaultCalendars.put(1052, new GregorianCalendar(1));
        defaultCalendars.put(1053, new GregorianCalendar(1));
        defaultCalendars.put(1054, new ThaiBuddhistCalendar());
        defaultCalendars.put(1055, new GregorianCalendar(1));
        defaultCalendars.put(1056, new GregorianCalendar(1));
        defaultCalendars.put(1057, new GregorianCalendar(1));
        defaultCalendars.put(1058, new GregorianCalendar(1));
        defaultCalendars.put(1059, new GregorianCalendar(1));
        defaultCalendars.put(1060, new GregorianCalendar(1));
        defaultCalendars.put(1061, new GregorianCalendar(1));
        defaultCalendars.put(1062, new GregorianCalendar(1));
        defaultCalendars.put(1063, new GregorianCalendar(1));
        defaultCalendars.put(1065, new GregorianCalendar(12));
        defaultCalendars.put(1066, new GregorianCalendar(1));
        defaultCalendars.put(1067, new GregorianCalendar(1));
        defaultCalendars.put(1068, new GregorianCalendar(1));
        defaultCalendars.put(1069, new GregorianCalendar(1));
        defaultCalendars.put(1071, new GregorianCalendar(1));
        defaultCalendars.put(1078, new GregorianCalendar(1));
        defaultCalendars.put(1079, new GregorianCalendar(1));
        defaultCalendars.put(1080, new GregorianCalendar(1));
        defaultCalendars.put(1081, new GregorianCalendar(1));
        defaultCalendars.put(1086, new GregorianCalendar(1));
        defaultCalendars.put(1087, new GregorianCalendar(1));
        defaultCalendars.put(1088, new GregorianCalendar(1));
        defaultCalendars.put(1089, new GregorianCalendar(1));
        defaultCalendars.put(1091, new GregorianCalendar(1));
        defaultCalendars.put(1092, new GregorianCalendar(1));
        defaultCalendars.put(1094, new GregorianCalendar(1));
        defaultCalendars.put(1095, new GregorianCalendar(1));
        defaultCalendars.put(1097, new GregorianCalendar(1));
        defaultCalendars.put(1098, new GregorianCalendar(1));
        defaultCalendars.put(1099, new GregorianCalendar(1));
        defaultCalendars.put(1102, new GregorianCalendar(1));
        defaultCalendars.put(1103, new GregorianCalendar(1));
        defaultCalendars.put(1104, new GregorianCalendar(1));
        defaultCalendars.put(1110, new GregorianCalendar(1));
        defaultCalendars.put(1111, new GregorianCalendar(1));
        defaultCalendars.put(1114, new GregorianCalendar(1));
        defaultCalendars.put(1125, new HijriCalendar());
        defaultCalendars.put(2049, new GregorianCalendar(1));
        defaultCalendars.put(2052, new GregorianCalendar(1));
        defaultCalendars.put(2055, new GregorianCalendar(1));
        defaultCalendars.put(2057, new GregorianCalendar(1));
        defaultCalendars.put(2058, new GregorianCalendar(1));
        defaultCalendars.put(2060, new GregorianCalendar(1));
        defaultCalendars.put(2064, new GregorianCalendar(1));
        defaultCalendars.put(2067, new GregorianCalendar(1));
        defaultCalendars.put(2068, new GregorianCalendar(1));
        defaultCalendars.put(2070, new GregorianCalendar(1));
        defaultCalendars.put(2074, new GregorianCalendar(1));
        defaultCalendars.put(2077, new GregorianCalendar(1));
        defaultCalendars.put(2092, new GregorianCalendar(1));
        defaultCalendars.put(2110, new GregorianCalendar(1));
        defaultCalendars.put(2115, new GregorianCalendar(1));
        defaultCalendars.put(3073, new GregorianCalendar(1));
        defaultCalendars.put(3076, new GregorianCalendar(1));
        defaultCalendars.put(3079, new GregorianCalendar(1));
        defaultCalendars.put(3081, new GregorianCalendar(1));
        defaultCalendars.put(3082, new GregorianCalendar(1));
        defaultCalendars.put(3084, new GregorianCalendar(1));
        defaultCalendars.put(3098, new GregorianCalendar(1));
        defaultCalendars.put(4097, new GregorianCalendar(1));
        defaultCalendars.put(4100, new GregorianCalendar(1));
        defaultCalendars.put(4103, new GregorianCalendar(1));
        defaultCalendars.put(4105, new GregorianCalendar(1));
        defaultCalendars.put(4106, new GregorianCalendar(1));
        defaultCalendars.put(4108, new GregorianCalendar(1));
        defaultCalendars.put(5121, new GregorianCalendar(1));
        defaultCalendars.put(5124, new GregorianCalendar(1));
        defaultCalendars.put(5127, new GregorianCalendar(1));
        defaultCalendars.put(5129, new GregorianCalendar(1));
        defaultCalendars.put(5130, new GregorianCalendar(1));
        defaultCalendars.put(5132, new GregorianCalendar(1));
        defaultCalendars.put(6145, new GregorianCalendar(1));
        defaultCalendars.put(6153, new GregorianCalendar(1));
        defaultCalendars.put(6154, new GregorianCalendar(1));
        defaultCalendars.put(6156, new GregorianCalendar(1));
        defaultCalendars.put(7169, new GregorianCalendar(1));
        defaultCalendars.put(7177, new GregorianCalendar(1));
        defaultCalendars.put(7178, new GregorianCalendar(1));
        defaultCalendars.put(8193, new GregorianCalendar(1));
        defaultCalendars.put(8201, new GregorianCalendar(1));
        defaultCalendars.put(8202, new GregorianCalendar(1));
        defaultCalendars.put(9217, new GregorianCalendar(1));
        defaultCalendars.put(9225, new GregorianCalendar(1));
        defaultCalendars.put(9226, new GregorianCalendar(1));
        defaultCalendars.put(10241, new GregorianCalendar(1));
        defaultCalendars.put(10249, new GregorianCalendar(1));
        defaultCalendars.put(10250, new GregorianCalendar(1));
        defaultCalendars.put(11265, new GregorianCalendar(1));
        defaultCalendars.put(11273, new GregorianCalendar(1));
        defaultCalendars.put(11274, new GregorianCalendar(1));
        defaultCalendars.put(12289, new GregorianCalendar(1));
        defaultCalendars.put(12297, new GregorianCalendar(1));
        defaultCalendars.put(12298, new GregorianCalendar(1));
        defaultCalendars.put(13313, new GregorianCalendar(1));
        defaultCalendars.put(13321, new GregorianCalendar(1));
        defaultCalendars.put(13322, new GregorianCalendar(1));
        defaultCalendars.put(14337, new GregorianCalendar(1));
        defaultCalendars.put(14346, new GregorianCalendar(1));
        defaultCalendars.put(15361, new GregorianCalendar(1));
        defaultCalendars.put(15370, new GregorianCalendar(1));
        defaultCalendars.put(16385, new GregorianCalendar(1));
        defaultCalendars.put(16394, new GregorianCalendar(1));
        defaultCalendars.put(17418, new GregorianCalendar(1));
        defaultCalendars.put(18442, new GregorianCalendar(1));
        defaultCalendars.put(19466, new GregorianCalendar(1));
        defaultCalendars.put(20490, new GregorianCalendar(1));
        defaultCalendars.put(31748, new GregorianCalendar(1));
        defaultCalendars.put(31770, new GregorianCalendar(1));
        // From here the keys no longer rise in numeric order. HashMap lookup ignores insertion
        // order, so new ids can be appended anywhere in this block without changing results.
        defaultCalendars.put(6203, new GregorianCalendar(1));
        defaultCalendars.put(7194, new GregorianCalendar(1));
        defaultCalendars.put(1077, new GregorianCalendar(1));
        defaultCalendars.put(1076, new GregorianCalendar(1));
        defaultCalendars.put(1122, new GregorianCalendar(1));
        defaultCalendars.put(1074, new GregorianCalendar(1));
        defaultCalendars.put(2107, new GregorianCalendar(1));
        defaultCalendars.put(7227, new GregorianCalendar(1));
        defaultCalendars.put(4122, new GregorianCalendar(1));
        defaultCalendars.put(9275, new GregorianCalendar(1));
        defaultCalendars.put(3179, new GregorianCalendar(1));
        defaultCalendars.put(3131, new GregorianCalendar(1));
        defaultCalendars.put(8251, new GregorianCalendar(1));
        defaultCalendars.put(1106, new GregorianCalendar(1));
        defaultCalendars.put(5146, new GregorianCalendar(1));
        defaultCalendars.put(8218, new GregorianCalendar(1));
        defaultCalendars.put(1124, new GregorianCalendar(1));
        defaultCalendars.put(4155, new GregorianCalendar(1));
        defaultCalendars.put(1146, new GregorianCalendar(1));
        defaultCalendars.put(2141, new GregorianCalendar(1));
        defaultCalendars.put(1153, new GregorianCalendar(1));
        defaultCalendars.put(2155, new GregorianCalendar(1));
        defaultCalendars.put(2108, new GregorianCalendar(1));
        defaultCalendars.put(6170, new GregorianCalendar(1));
        defaultCalendars.put(1148, new GregorianCalendar(1));
        defaultCalendars.put(5179, new GregorianCalendar(1));
        defaultCalendars.put(1134, new GregorianCalendar(1));
        defaultCalendars.put(1132, new GregorianCalendar(1));
        defaultCalendars.put(1131, new GregorianCalendar(1));
        defaultCalendars.put(1083, new GregorianCalendar(1));
        defaultCalendars.put(1082, new GregorianCalendar(1));
        defaultCalendars.put(1047, new GregorianCalendar(1));


        // Optional lists keep the order written here, and getResourceHandlers hands the array back
        // as is, so any consumer that picks by position sees this exact order. For this id the
        // first element has the same type as the default HijriCalendar set above. The same pairing
        // of first element and default appears for 30, 41 and 1054, for example.
        optionalCalendars.put(1, new CalendarBase[]
                {
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(1),
                        new GregorianCalendar(12)
                });
        // Single-element lists holding GregorianCalendar(1), like this one, are the most common
        // shape in the table. They match the fallback's length but not its constructor argument,
        // since the fallback uses the no-argument GregorianCalendar.
        optionalCalendars.put(2, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(4, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(5, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(6, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(7, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(8, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // Two entries, GregorianCalendar(1) then GregorianCalendar(2), with the first matching the
        // default for 9. The same pair in the same order is listed for 1033, 2057, 3081 and 4105,
        // among other ids that name 9 as parent.
        optionalCalendars.put(9, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(10, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(11, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(12, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // HebrewCalendar appears as a second option here and for 1037. The default for both ids
        // stays GregorianCalendar(1), so it is reachable only through getResourceHandlers.
        optionalCalendars.put(13, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HebrewCalendar()
                });
        optionalCalendars.put(14, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(15, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(16, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // JapaneseCalendar sits between the two Gregorian variants, in this list and in the one
        // for 1041. The lists for 18 and 1042 follow the same three-entry shape with
        // KoreanCalendar in the middle.
        optionalCalendars.put(17, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new JapaneseCalendar(),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(18, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new KoreanCalendar(),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(19, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(20, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(21, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(22, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(24, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(25, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(26, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(27, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(28, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(29, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // ThaiBuddhistCalendar comes first and matches the default for 30. GregorianCalendar(1) is
        // kept as the second option, and 1054 repeats this pair.
        optionalCalendars.put(30, new CalendarBase[]
                {
                        new ThaiBuddhistCalendar(),
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(31, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(32, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(33, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(34, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(35, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(36, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(37, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(38, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(39, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // Five options headed by GregorianCalendar(12), the default for 41, followed by two more
        // Gregorian variants, HijriCalendar and GregorianCalendar(11). HijriCalendar is included
        // but is not the default. 1065 repeats this list in the same order.
        optionalCalendars.put(41, new CalendarBase[]
                {
                        new GregorianCalendar(12),
                        new GregorianCalendar(2),
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new GregorianCalendar(11)
                });
        optionalCalendars.put(42, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(43, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(44, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(45, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(47, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(54, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(55, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(56, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(57, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(62, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(63, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(64, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(65, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(67, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(68, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(70, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(71, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(73, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(74, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(75, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(78, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(79, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(80, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(86, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(87, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(90, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(101, new CalendarBase[]
                {
                        new HijriCalendar(),
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(127, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // Seven entries, the longest list shape here. UmAlQuraCalendar comes from the core
        // globalization package rather than the imaging calendars package, but it is stored as a
        // CalendarBase alongside the rest, so the array type still holds.
        optionalCalendars.put(1025, new CalendarBase[]
                {
                        new HijriCalendar(),
                        new UmAlQuraCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(1),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(1026, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1027, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // The only list holding TaiwanCalendar, which comes last after both Gregorian variants.
        // Its default remains GregorianCalendar(1), so TaiwanCalendar is available only as an
        // option.
        optionalCalendars.put(1028, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2),
                        new TaiwanCalendar()
                });
        optionalCalendars.put(1029, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1030, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1031, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1032, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1033, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(1035, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1036, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1037, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HebrewCalendar()
                });
        optionalCalendars.put(1038, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1039, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1040, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1041, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new JapaneseCalendar(),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(1042, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new KoreanCalendar(),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(1043, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1044, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1045, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1046, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1048, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1049, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1050, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1051, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1052, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1053, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1054, new CalendarBase[]
                {
                        new ThaiBuddhistCalendar(),
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1055, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // HijriCalendar is the third option here, while the default set for 1056 is
        // GregorianCalendar(1).
        optionalCalendars.put(1056, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2),
                        new HijriCalendar()
                });
        optionalCalendars.put(1057, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1058, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1059, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1060, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1061, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1062, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1063, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1065, new CalendarBase[]
                {
                        new GregorianCalendar(12),
                        new GregorianCalendar(2),
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new GregorianCalendar(11)
                });
        optionalCalendars.put(1066, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1067, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1068, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1069, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1071, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1078, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1079, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1080, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1081, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1086, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1087, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1088, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1089, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1091, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1092, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1094, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1095, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1097, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1098, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1099, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1102, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1103, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1104, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1110, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1111, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1114, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1125, new CalendarBase[]
                {
                        new HijriCalendar(),
                        new GregorianCalendar(1)
                });
        // Lists for ids whose parent is 1 share members but not order. Here and for 3073,
        // UmAlQuraCalendar precedes HijriCalendar, while 4097 and 5121 list HijriCalendar first.
        // The trailing Gregorian variants also differ: this list ends with 9, 11, 12 and the one
        // for 5121 ends with 9, 10, 11. Consumers that pick by index therefore get different
        // calendars for these related ids.
        optionalCalendars.put(2049, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(11),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(2052, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2055, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2057, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(2058, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2060, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2064, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2067, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2068, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2070, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2074, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2077, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2092, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2110, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2115, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3073, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(3076, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3079, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3081, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(3082, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3084, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3098, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(4097, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new UmAlQuraCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(4100, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(4103, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(4105, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(4106, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(4108, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(5121, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new UmAlQuraCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(11)
                });
        optionalCalendars.put(5124, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(5127, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(5129, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(5130, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(5132, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(6145, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new UmAlQuraCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(11)
                });
        optionalCalendars.put(6153, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(6154, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(6156, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(7169, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new UmAlQuraCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(11)
                });
        optionalCalendars.put(7177, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(7178, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(8193, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new UmAlQuraCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(8201, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(8202, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(9217, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(9225, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(9226, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(10241, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(11),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(10249, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(10250, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(11265, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(11),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(11273, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(11274, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(12289, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(11),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(12297, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(12298, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(13313, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new HijriCalendar(),
                        new UmAlQuraCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(13321, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(13322, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(14337, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(14346, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(15361, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(15370, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(16385, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new UmAlQuraCalendar(),
                        new HijriCalendar(),
                        new GregorianCalendar(2),
                        new GregorianCalendar(9),
                        new GregorianCalendar(10),
                        new GregorianCalendar(12)
                });
        optionalCalendars.put(16394, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(17418, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(18442, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(19466, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(20490, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        // One of the two keys above 20490 in this table. Its list is the first two entries of the
        // one for 1028, without TaiwanCalendar.
        optionalCalendars.put(31748, new CalendarBase[]
                {
                        new GregorianCalendar(1),
                        new GregorianCalendar(2)
                });
        optionalCalendars.put(31770, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(6203, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(7194, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1077, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1076, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1122, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1074, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2107, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(7227, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(4122, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(9275, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3179, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(3131, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(8251, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1106, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(5146, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(8218, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1124, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(4155, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1146, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2141, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1153, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2155, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(2108, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(6170, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1148, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(5179, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1134, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1132, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1131, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1083, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1082, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });
        optionalCalendars.put(1047, new CalendarBase[]
                {
                        new GregorianCalendar(1)
                });

        // Parent table. A neutral id here maps to 127, and a specific id maps to its neutral id,
        // so repeated lookups climb from specific to neutral to 127. For example, 3082 gives 10,
        // 10 gives 127, and 127 gives 127 again, the self-mapping that marks the top of that
        // chain.
        parentLcids.put(1, 127);
        parentLcids.put(2, 127);
        parentLcids.put(3, 127);
        // 4 maps to itself rather than to 127. Following parents from 2052 or 4100 therefore
        // reaches 4 and then stays at 4.
        parentLcids.put(4, 4);
        parentLcids.put(5, 127);
        parentLcids.put(6, 127);
        parentLcids.put(7, 127);
        parentLcids.put(8, 127);
        parentLcids.put(9, 127);
        parentLcids.put(10, 127);
        parentLcids.put(11, 127);
        parentLcids.put(12, 127);
        parentLcids.put(13, 127);
        parentLcids.put(14, 127);
        parentLcids.put(15, 127);
        parentLcids.put(16, 127);
        parentLcids.put(17, 127);
        parentLcids.put(18, 127);
        parentLcids.put(19, 127);
        parentLcids.put(20, 127);
        parentLcids.put(21, 127);
        parentLcids.put(22, 127);
        parentLcids.put(24, 127);
        parentLcids.put(25, 127);
        parentLcids.put(26, 127);
        parentLcids.put(27, 127);
        parentLcids.put(28, 127);
        parentLcids.put(29, 127);
        parentLcids.put(30, 127);
        parentLcids.put(31, 127);
        parentLcids.put(32, 127);
        parentLcids.put(33, 127);
        parentLcids.put(34, 127);
        parentLcids.put(35, 127);
        parentLcids.put(36, 127);
        parentLcids.put(37, 127);
        parentLcids.put(38, 127);
        parentLcids.put(39, 127);
        parentLcids.put(41, 127);
        parentLcids.put(42, 127);
        parentLcids.put(43, 127);
        parentLcids.put(44, 127);
        parentLcids.put(45, 127);
        parentLcids.put(47, 127);
        parentLcids.put(54, 127);
        parentLcids.put(55, 127);
        parentLcids.put(56, 127);
        parentLcids.put(57, 127);
        parentLcids.put(62, 127);
        parentLcids.put(63, 127);
        parentLcids.put(64, 127);
        parentLcids.put(65, 127);
        parentLcids.put(67, 127);
        parentLcids.put(68, 127);
        parentLcids.put(70, 127);
        parentLcids.put(71, 127);
        parentLcids.put(73, 127);
        parentLcids.put(74, 127);
        parentLcids.put(75, 127);
        parentLcids.put(78, 127);
        parentLcids.put(79, 127);
        parentLcids.put(80, 127);
        parentLcids.put(86, 127);
        parentLcids.put(87, 127);
        parentLcids.put(90, 127);
        parentLcids.put(101, 127);
        // 127 is its own parent. It is the fixed point reached from the other neutral ids after a
        // single step.
        parentLcids.put(127, 127);
        parentLcids.put(1025, 1);
        parentLcids.put(1026, 2);
        parentLcids.put(1027, 3);
        // 1028, 3076 and 5124 all point to 31748, which maps to itself further down. That branch
        // has its own top instead of 127.
        parentLcids.put(1028, 31748);
        parentLcids.put(1029, 5);
        parentLcids.put(1030, 6);
        parentLcids.put(1031, 7);
        parentLcids.put(1032, 8);
        parentLcids.put(1033, 9);
        parentLcids.put(1035, 11);
        parentLcids.put(1036, 12);
        parentLcids.put(1037, 13);
        parentLcids.put(1038, 14);
        parentLcids.put(1039, 15);
        parentLcids.put(1040, 16);
        parentLcids.put(1041, 17);
        parentLcids.put(1042, 18);
        parentLcids.put(1043, 19);
        parentLcids.put(1044, 20);
        parentLcids.put(1045, 21);
        parentLcids.put(1046, 22);
        parentLcids.put(1048, 24);
        parentLcids.put(1049, 25);
        parentLcids.put(1050, 26);
        parentLcids.put(1051, 27);
        parentLcids.put(1052, 28);
        parentLcids.put(1053, 29);
        parentLcids.put(1054, 30);
        parentLcids.put(1055, 31);
        parentLcids.put(1056, 32);
        parentLcids.put(1057, 33);
        parentLcids.put(1058, 34);
        parentLcids.put(1059, 35);
        parentLcids.put(1060, 36);
        parentLcids.put(1061, 37);
        parentLcids.put(1062, 38);
        parentLcids.put(1063, 39);
        parentLcids.put(1065, 41);
        parentLcids.put(1066, 42);
        parentLcids.put(1067, 43);
        parentLcids.put(1068, 44);
        parentLcids.put(1069, 45);
        parentLcids.put(1071, 47);
        parentLcids.put(1078, 54);
        parentLcids.put(1079, 55);
        parentLcids.put(1080, 56);
        parentLcids.put(1081, 57);
        parentLcids.put(1086, 62);
        parentLcids.put(1087, 63);
        parentLcids.put(1088, 64);
        parentLcids.put(1089, 65);
        parentLcids.put(1091, 67);
        parentLcids.put(1092, 68);
        parentLcids.put(1094, 70);
        parentLcids.put(1095, 71);
        parentLcids.put(1097, 73);
        parentLcids.put(1098, 74);
        parentLcids.put(1099, 75);
        parentLcids.put(1102, 78);
        parentLcids.put(1103, 79);
        parentLcids.put(1104, 80);
        parentLcids.put(1110, 86);
        parentLcids.put(1111, 87);
        parentLcids.put(1114, 90);
        parentLcids.put(1125, 101);
        parentLcids.put(2049, 1);
        parentLcids.put(2052, 4);
        parentLcids.put(2055, 7);
        parentLcids.put(2057, 9);
        parentLcids.put(2058, 10);
        parentLcids.put(2060, 12);
        parentLcids.put(2064, 16);
        parentLcids.put(2067, 19);
        parentLcids.put(2068, 20);
        parentLcids.put(2070, 22);
        // 2074 and 3098 point to 31770, which in turn maps to 127, giving a three-step climb:
        // 2074, then 31770, then 127.
        parentLcids.put(2074, 31770);
        parentLcids.put(2077, 29);
        parentLcids.put(2092, 44);
        parentLcids.put(2110, 62);
        parentLcids.put(2115, 67);
        parentLcids.put(3073, 1);
        parentLcids.put(3076, 31748);
        parentLcids.put(3079, 7);
        parentLcids.put(3081, 9);
        parentLcids.put(3082, 10);
        parentLcids.put(3084, 12);
        parentLcids.put(3098, 31770);
        parentLcids.put(4097, 1);
        parentLcids.put(4100, 4);
        parentLcids.put(4103, 7);
        parentLcids.put(4105, 9);
        parentLcids.put(4106, 10);
        parentLcids.put(4108, 12);
        parentLcids.put(5121, 1);
        parentLcids.put(5124, 31748);
        parentLcids.put(5127, 7);
        parentLcids.put(5129, 9);
        parentLcids.put(5130, 10);
        parentLcids.put(5132, 12);
        parentLcids.put(6145, 1);
        parentLcids.put(6153, 9);
        parentLcids.put(6154, 10);
        parentLcids.put(6156, 12);
        parentLcids.put(7169, 1);
        parentLcids.put(7177, 9);
        parentLcids.put(7178, 10);
        parentLcids.put(8193, 1);
        parentLcids.put(8201, 9);
        parentLcids.put(8202, 10);
        parentLcids.put(9217, 1);
        parentLcids.put(9225, 9);
        parentLcids.put(9226, 10);
        parentLcids.put(10241, 1);
        parentLcids.put(10249, 9);
        parentLcids.put(10250, 10);
        parentLcids.put(11265, 1);
        parentLcids.put(11273, 9);
        parentLcids.put(11274, 10);
        parentLcids.put(12289, 1);
        parentLcids.put(12297, 9);
        parentLcids.put(12298, 10);
        parentLcids.put(13313, 1);
        parentLcids.put(13321, 9);
        parentLcids.put(13322, 10);
        parentLcids.put(14337, 1);
        parentLcids.put(14346, 10);
        parentLcids.put(15361, 1);
        parentLcids.put(15370, 10);
        parentLcids.put(16385, 1);
        parentLcids.put(16394, 10);
        parentLcids.put(17418, 10);
        parentLcids.put(18442, 10);
        parentLcids.put(19466, 10);
        parentLcids.put(20490, 10);
        // Self-mapping for 31748, matching the self-mappings of 4 and 127. A parent lookup on
        // 31748 returns 31748 itself.
        parentLcids.put(31748, 31748);
        parentLcids.put(31770, 127);
        // From here the keys are not in numeric order, and many ids such as 1118 or 2143 map
        // straight to 127 with no neutral id in between. Several of them, 1118 for one, have no
        // entry in the calendar tables, so getResourceHandler returns the Gregorian fallback for
        // them.
        parentLcids.put(1118, 127);
        parentLcids.put(2143, 127);
        parentLcids.put(2141, 127);
        parentLcids.put(6203, 127);
        parentLcids.put(2128, 127);
        parentLcids.put(1169, 127);
        // 17417, 16393 and 18441 name 9 as their parent but have no optional-calendar list.
        // getResourceHandlers gives them the one-element fallback instead of the two-entry list of
        // 9.
        parentLcids.put(17417, 9);
        parentLcids.put(1164, 127);
        parentLcids.put(2117, 127);
        parentLcids.put(1160, 127);
        parentLcids.put(1159, 127);
        parentLcids.put(1158, 127);
        parentLcids.put(1157, 127);
        parentLcids.put(1156, 127);
        parentLcids.put(1155, 127);
        parentLcids.put(1154, 127);
        parentLcids.put(1153, 127);
        parentLcids.put(2108, 127);
        parentLcids.put(2107, 127);
        parentLcids.put(1150, 127);
        parentLcids.put(9275, 127);
        parentLcids.put(1148, 127);
        parentLcids.put(1146, 127);
        parentLcids.put(1144, 127);
        parentLcids.put(2094, 127);
        parentLcids.put(1136, 127);
        parentLcids.put(1135, 127);
        parentLcids.put(1134, 127);
        parentLcids.put(1133, 127);
        parentLcids.put(1132, 127);
        parentLcids.put(1131, 127);
        parentLcids.put(1130, 127);
        parentLcids.put(1128, 127);
        parentLcids.put(1124, 127);
        parentLcids.put(1123, 127);
        parentLcids.put(1122, 127);
        parentLcids.put(1121, 127);
        parentLcids.put(1083, 127);
        parentLcids.put(1117, 127);
        parentLcids.put(9242, 127);
        parentLcids.put(1115, 127);
        parentLcids.put(10266, 127);
        parentLcids.put(1108, 127);
        parentLcids.put(1107, 127);
        parentLcids.put(1106, 127);
        parentLcids.put(1105, 127);
        parentLcids.put(8251, 127);
        parentLcids.put(1101, 127);
        parentLcids.put(1100, 127);
        parentLcids.put(16393, 9);
        parentLcids.put(1096, 127);
        parentLcids.put(1093, 127);
        parentLcids.put(1090, 127);
        parentLcids.put(5146, 127);
        parentLcids.put(1082, 127);
        parentLcids.put(12314, 127);
        parentLcids.put(3131, 127);
        parentLcids.put(1077, 127);
        parentLcids.put(1076, 127);
        parentLcids.put(1074, 127);
        parentLcids.put(1070, 127);
        parentLcids.put(8218, 127);
        parentLcids.put(1064, 127);
        parentLcids.put(6170, 127);
        parentLcids.put(4155, 127);
        parentLcids.put(1047, 127);
        parentLcids.put(5179, 127);
        parentLcids.put(2155, 127);
        parentLcids.put(3179, 127);
        // 4122 points to 26 instead of 127, joining 1050 under that neutral id.
        parentLcids.put(4122, 26);
        parentLcids.put(11290, 127);
        parentLcids.put(7227, 127);
        parentLcids.put(18441, 9);
        parentLcids.put(1152, 127);
        parentLcids.put(7194, 127);
        // 21514 names 10 as its parent but has no entry in either calendar table.
        parentLcids.put(21514, 10);


        // Reverse direction for the neutral ids: each key here maps to one specific id whose
        // parent entry leads back to the key. For example, 10 gives 3082 and parentLcids maps 3082
        // back to 10, and 4 gives 2052, whose parent is 4. Specific ids are not keys here.
        specificLcids.put(1, 1025);
        specificLcids.put(2, 1026);
        specificLcids.put(3, 1027);
        specificLcids.put(4, 2052);
        specificLcids.put(5, 1029);
        specificLcids.put(6, 1030);
        specificLcids.put(7, 1031);
        specificLcids.put(8, 1032);
        specificLcids.put(9, 1033);
        specificLcids.put(10, 3082);
        specificLcids.put(11, 1035);
        specificLcids.put(12, 1036);
        specificLcids.put(13, 1037);
        specificLcids.put(14, 1038);
        specificLcids.put(15, 1039);
        specificLcids.put(16, 1040);
        specificLcids.put(17, 1041);
        specificLcids.put(18, 1042);
        specificLcids.put(19, 1043);
        specificLcids.put(20, 1044);
        specificLcids.put(21, 1045);
        specificLcids.put(22, 1046);
        specificLcids.put(24, 1048);
        specificLcids.put(25, 1049);
        specificLcids.put(26, 1050);
        specificLcids.put(27, 1051);
        specificLcids.put(28, 1052);
        specificLcids.put(29, 1053);
        specificLcids.put(30, 1054);
        specificLcids.put(31, 1055);
        specificLcids.put(32, 1056);
        specificLcids.put(33, 1057);
        specificLcids.put(34, 1058);
        specificLcids.put(35, 1059);
        specificLcids.put(36, 1060);
        specificLcids.put(37, 1061);
        specificLcids.put(38, 1062);
        specificLcids.put(39, 1063);
        specificLcids.put(41, 1065);
        specificLcids.put(42, 1066);
        specificLcids.put(43, 1067);
        specificLcids.put(44, 1068);
        specificLcids.put(45, 1069);
        specificLcids.put(47, 1071);
        specificLcids.put(54, 1078);
        specificLcids.put(55, 1079);
        specificLcids.put(56, 1080);
        specificLcids.put(57, 1081);
        specificLcids.put(62, 1086);
        specificLcids.put(63, 1087);
        specificLcids.put(64, 1088);
        specificLcids.put(65, 1089);
        specificLcids.put(67, 1091);
        specificLcids.put(68, 1092);
        specificLcids.put(70, 1094);
        specificLcids.put(71, 1095);
        specificLcids.put(73, 1097);
        specificLcids.put(74, 1098);
        specificLcids.put(75, 1099);
        specificLcids.put(78, 1102);
        specificLcids.put(79, 1103);
        specificLcids.put(80, 1104);
        specificLcids.put(86, 1110);
        specificLcids.put(87, 1111);
        specificLcids.put(90, 1114);
        specificLcids.put(101, 1125);

        // The two keys above 127 in this table: 31748 gives 3076 and 31770 gives 2074. 127 itself
        // has no entry, so mapResourceId cannot be called with it.
        specificLcids.put(31748, 3076);
        specificLcids.put(31770, 2074);
    }

    /**
     * Looks up the specific LCID for a neutral one in specificLcids; for example, mapResourceId(9)
     * returns 1033. The map returns an Integer that is unboxed to int. An id with no entry, such
     * as 127 or a specific id like 1033, makes get return null, and the unboxing then throws
     * NullPointerException.
     */
    public static int mapResourceId(int originalId) {
        return specificLcids.get(originalId);
    }

    /**
     * Returns the parsed culture for an LCID, loading and caching it on first request. The load
     * runs while the cache lock is held, so concurrent callers for any id wait for it, and two
     * threads asking for the same new id trigger a single parse. When loadCultureInfo yields null,
     * this method throws the package's FileNotFoundException naming "<lcid>.xml". Nothing is
     * cached in that case, so the next call tries again.
     */
    public static CultureInfoData getCultureInfo(int lcid) {
        CultureInfoData result;
        synchronized (cultureCache) {
            // containsKey is enough here because stored values are never null: a null load throws
            // before the put.
            if (!cultureCache.containsKey(lcid)) {
                CultureInfoData cd = loadCultureInfo(lcid);
                // Null covers both a missing archive entry and a root element other than
                // CultureInfo, and both are reported as the same not-found error. Exceptions from
                // parsing pass through unchanged and also leave the cache untouched.
                if (cd == null) {
                    throw new FileNotFoundException(lcid + ".xml");
                }
                cultureCache.put(lcid, cd);
            }
            // The value is read back from the map after the put, so the hit path and the miss path
            // return the same stored instance. Every caller gets that shared object, not a copy.
            result = cultureCache.get(lcid);
        }
        return result;
    }

    /**
     * Calls ResourceArchive.open for "System.Globalization" and "patterns.dat" on each load, then
     * asks for the entry named after the LCID; 1033 looks for "1033.xml". A missing entry returns
     * null instead of throwing, which lets getCultureInfo report it with the file name.
     */
    private static CultureInfoData loadCultureInfo(int lcid) {
        ResourceEntry res = ResourceArchiveReader.findEntry(
                ResourceArchive.open("System.Globalization", "patterns.dat"),
                lcid + ".xml"
        );
        // The ternary keeps a missing entry away from parseXml. An entry that is present but
        // malformed still throws there.
        return res == null ? null : parseCultureInfo(parseXml(res));
    }

    /**
     * Parses the entry's bytes into a DOM and returns the root element. Any failure inside the
     * try, whether from opening the stream, setting up the parser, I/O or malformed XML, is
     * rethrown as a RuntimeException with the original as its cause, so callers handle no checked
     * exception.
     */
    private static Element parseXml(ResourceEntry stream) {
        try {
            // A new factory and builder are created on every call with the factory's default
            // settings. The document element returned is the root that parseCultureInfo checks for
            // the CultureInfo tag name.
            return DocumentBuilderFactory
                    .newInstance()
                    .newDocumentBuilder()
                    .parse(stream.getStream().toInputStream())
                    .getDocumentElement();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a CultureInfoData from a root element named CultureInfo, reading the Name, LCID and
     * IsNeutralCulture attributes; any other root name gives null. LCID goes through
     * Integer.parseInt, and DOM reports a missing attribute as an empty string, so a missing LCID
     * throws NumberFormatException. Boolean.parseBoolean accepts only "true", in any letter case,
     * so a missing or misspelled IsNeutralCulture counts as specific and the format children are
     * parsed.
     */
    private static CultureInfoData parseCultureInfo(Element xml) {
        if (xml.getTagName().equals("CultureInfo")) {
            CultureInfoData cid = new CultureInfoData();
            cid.name = xml.getAttribute("Name");
            cid.lcid = Integer.parseInt(xml.getAttribute("LCID"));
            cid.isNeutralCulture = Boolean.parseBoolean(xml.getAttribute("IsNeutralCulture"));
            // Neutral cultures skip the format children entirely. Their dateTimeFormat and
            // numberFormat keep whatever the CultureInfoData constructor assigned.
            if (!cid.isNeutralCulture) {
                // Only direct children are scanned, and the node-type check skips whitespace text
                // between tags. If DateTimeFormat or NumberFormat appears twice, the later one
                // replaces the earlier. Children with other names are ignored.
                NodeList nl = xml.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    Node n = nl.item(i);
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        if (((Element) n).getTagName().equals("DateTimeFormat")) {
                            cid.dateTimeFormat = parseDateTimeFormat((Element) n);
                        } else if (((Element) n).getTagName().equals("NumberFormat")) {
                            cid.numberFormat = parseNumberFormat((Element) n);
                        }
                    }
                }
            }
            // Returned for neutral and specific cultures alike. For a neutral one, only name, lcid
            // and isNeutralCulture come from the XML.
            return cid;
        }
        return null;
    }

    /**
     * Fills a NumberFormatData from the descendants of a NumberFormat element. It takes the
     * numberFormat object of a throwaway CultureInfoData, which relies on the CultureInfoData
     * constructor creating it, and then overwrites each field by name. Every listed element must
     * be present: a missing one leaves item(0) null inside getElementText, and getNodeText then
     * throws when it calls getFirstChild on null.
     */
    private static NumberFormatData parseNumberFormat(Element xml) {
        NumberFormatData nfd = new CultureInfoData().numberFormat;
        // Integer fields come from parseInt on the exact element text. "2" yields 2, while
        // surrounding whitespace such as " 2" or an empty element throws NumberFormatException.
        // String fields are kept as written, spaces included.
        nfd.currencyDecimalDigits = Integer.parseInt(getElementText(xml, "CurrencyDecimalDigits"));
        nfd.currencyDecimalSeparator = getElementText(xml, "CurrencyDecimalSeparator");
        nfd.currencyGroupSeparator = getElementText(xml, "CurrencyGroupSeparator");
        nfd.currencyNegativePattern = Integer.parseInt(getElementText(xml, "CurrencyNegativePattern"));
        nfd.currencyPositivePattern = Integer.parseInt(getElementText(xml, "CurrencyPositivePattern"));
        nfd.currencySymbol = getElementText(xml, "CurrencySymbol");
        nfd.numberDecimalDigits = Integer.parseInt(getElementText(xml, "NumberDecimalDigits"));
        nfd.numberDecimalSeparator = getElementText(xml, "NumberDecimalSeparator");
        nfd.numberGroupSeparator = getElementText(xml, "NumberGroupSeparator");
        nfd.numberNegativePattern = Integer.parseInt(getElementText(xml, "NumberNegativePattern"));
        nfd.percentDecimalDigits = Integer.parseInt(getElementText(xml, "PercentDecimalDigits"));
        nfd.percentDecimalSeparator = getElementText(xml, "PercentDecimalSeparator");
        nfd.percentGroupSeparator = getElementText(xml, "PercentGroupSeparator");
        nfd.percentNegativePattern = Integer.parseInt(getElementText(xml, "PercentNegativePattern"));
        nfd.percentPositivePattern = Integer.parseInt(getElementText(xml, "PercentPositivePattern"));
        nfd.percentSymbol = getElementText(xml, "PercentSymbol");
        nfd.nanSymbol = getElementText(xml, "NaNSymbol");
        nfd.negativeInfinitySymbol = getElementText(xml, "NegativeInfinitySymbol");
        nfd.positiveInfinitySymbol = getElementText(xml, "PositiveInfinitySymbol");
        nfd.negativeSign = getElementText(xml, "NegativeSign");
        nfd.positiveSign = getElementText(xml, "PositiveSign");
        nfd.perMilleSymbol = getElementText(xml, "PerMilleSymbol");
        // NativeDigits holds repeated NativeDigit children, and their texts come back in document
        // order. Ten children give a ten-element array whose index 0 comes from the first child.
        nfd.nativeDigits = getElementTexts(xml, "NativeDigits/NativeDigit");
        nfd.numberGroupSizes = getElementGroupSizes(xml, "NumberGroupSizes/NumberGroupSize");
        nfd.numberGroupSizes = getElementGroupSizes(xml, "NumberGroupSizes/NumberGroupSize");
        // Group sizes are parsed to ints: a PercentGroupSizes container with one PercentGroupSize
        // of 3 gives {3}. Each container is searched for anywhere below the NumberFormat element,
        // so the three lists depend on their distinct container names to stay apart.
        nfd.percentGroupSizes = getElementGroupSizes(xml, "PercentGroupSizes/PercentGroupSize");
        nfd.currencyGroupSizes = getElementGroupSizes(xml, "CurrencyGroupSizes/CurrencyGroupSize");
        return nfd;
    }

    /**
     * Fills a DateTimeFormatData the same way parseNumberFormat fills its data. The object comes
     * from a fresh CultureInfoData's dateTimeFormat field, single values come from getElementText,
     * and lists come from getElementTexts. Each named element and container has to exist for the
     * call to succeed.
     */
    private static DateTimeFormatData parseDateTimeFormat(Element xml) {
        DateTimeFormatData dtfd = new CultureInfoData().dateTimeFormat;
        // FirstDayOfWeek and CalendarWeekRule are stored as the raw integers from the XML. No
        // range check is made here, so an out-of-range value passes through to whatever later uses
        // it.
        dtfd.firstDayOfWeek = Integer.parseInt(getElementText(xml, "FirstDayOfWeek"));
        dtfd.calendarWeekRule = Integer.parseInt(getElementText(xml, "CalendarWeekRule"));
        // Each name list keeps document order and its own length. Nothing here checks that day or
        // month arrays have a particular count, so an extra empty MonthName, for instance, adds an
        // extra empty string to the array.
        dtfd.eraNames = getElementTexts(xml, "EraNames/EraName");
        dtfd.abbreviatedEraNames = getElementTexts(xml, "AbbreviatedEraNames/AbbreviatedEraName");
        dtfd.abbreviatedDayNames = getElementTexts(xml, "AbbreviatedDayNames/AbbreviatedDayName");
        dtfd.abbreviatedMonthGenitiveNames = getElementTexts(xml, "AbbreviatedMonthGenitiveNames/AbbreviatedMonthGenitiveName");
        dtfd.abbreviatedMonthNames = getElementTexts(xml, "AbbreviatedMonthNames/AbbreviatedMonthName");
        dtfd.dayNames = getElementTexts(xml, "DayNames/DayName");
        dtfd.monthGenitiveNames = getElementTexts(xml, "MonthGenitiveNames/MonthGenitiveName");
        dtfd.monthNames = getElementTexts(xml, "MonthNames/MonthName");
        dtfd.shortestDayNames = getElementTexts(xml, "ShortestDayNames/ShortestDayName");
        // AM and PM designators may be empty elements, which getNodeText turns into
        // StringHelper.EMPTY rather than null.
        dtfd.amDesignator = getElementText(xml, "AMDesignator");
        dtfd.pmDesignator = getElementText(xml, "PMDesignator");
        dtfd.dateSeparator = getElementText(xml, "DateSeparator");
        dtfd.timeSeparator = getElementText(xml, "TimeSeparator");
        dtfd.fullDateTimePattern = getElementText(xml, "FullDateTimePattern");
        dtfd.longDatePattern = getElementText(xml, "LongDatePattern");
        dtfd.longTimePattern = getElementText(xml, "LongTimePattern");
        dtfd.shortDatePattern = getElementText(xml, "ShortDatePattern");
        dtfd.shortTimePattern = getElementText(xml, "ShortTimePattern");
        dtfd.rfc1123Pattern = getElementText(xml, "RFC1123Pattern");
        dtfd.sortableDateTimePattern = getElementText(xml, "SortableDateTimePattern");
        dtfd.universalSortableDateTimePattern = getElementText(xml, "UniversalSortableDateTimePattern");
        dtfd.monthDayPattern = getElementText(xml, "MonthDayPattern");
        dtfd.yearMonthPattern = getElementText(xml, "YearMonthPattern");
        // AllDateTimePatterns becomes one flat array of every DateTimePattern child of its
        // container. The next field, by contrast, groups patterns under a format key.
        dtfd.allDateTimePatterns = getElementTexts(xml, "AllDateTimePatterns/DateTimePattern");
        // Uses a three-level path: the container, one StandardDateTimePattern per format, and that
        // element's DateTimePattern children.
        dtfd.allStandardDateTimePatterns = getFormatPatterns(xml, "AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern");
        return dtfd;
    }

    /**
     * Returns the text of the first element with the given tag anywhere below el, in document
     * order. The search is not limited to direct children, so a tag name that also occurs inside a
     * nested container matches whichever comes first.
     */
    private static String getElementText(Element el, String name) {
        return getNodeText(el.getElementsByTagName(name).item(0));
    }

    /**
     * Reads a two-part path "Container/Item". The first segment locates the first Container
     * anywhere below el, and then only its direct children named by the second segment are
     * collected, in order. For example, "DayNames/DayName" with seven DayName children returns
     * those seven texts. Any segments past the second are ignored.
     */
    private static String[] getElementTexts(Element el, String path) {
        String[] w = StringHelper.split(path, '/');
        List<String> texts = new ArrayList<String>();
        // The cast of item(0) to Element holds because getElementsByTagName returns only elements.
        // When no container exists, item(0) is null and the getChildNodes call throws
        // NullPointerException.
        NodeList nl = ((Element) el.getElementsByTagName(w[0]).item(0)).getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Tag comparison is exact and case-sensitive, so a <dayname> child would not match
                // DayName and would be skipped.
                if (((Element) n).getTagName().equals(w[1])) {
                    texts.add(getNodeText(n));
                }
            }
        }
        // An empty container gives a zero-length array, not null.
        return texts.toArray(new String[0]);
    }

    /**
     * Uses the same traversal as getElementTexts, but each item's text goes through
     * Integer.parseInt into an IntList. "NumberGroupSizes/NumberGroupSize" with items 3 and 2
     * yields {3, 2}. Any non-numeric or empty item stops the whole parse with
     * NumberFormatException.
     */
    private static int[] getElementGroupSizes(Element el, String path) {
        String[] w = StringHelper.split(path, '/');
        IntList ints = new IntList();
        NodeList nl = ((Element) el.getElementsByTagName(w[0]).item(0)).getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) n).getTagName().equals(w[1])) {
                    ints.add(Integer.parseInt(getNodeText(n)));
                }
            }
        }
        return ints.toArray();
    }

    // Groups the patterns by the first character of each entry's Format attribute.
    private static HashMap<Character, String[]> getFormatPatterns(Element el, String path) {
        // The value for each key lists the texts of that element's DateTimePattern children in
        // order. For example, Format="d" with two DateTimePattern children yields 'd' mapped to
        // two strings. Because only the first character is kept, Format values such as "d" and
        // "dd" share a key, and the later put replaces the earlier list.
        HashMap<Character, String[]> patterns = new HashMap<Character, String[]>();
        String[] w = StringHelper.split(path, '/');
        // nls holds the direct children of the first container found. Only those named by the
        // second path segment are treated as format groups.
        NodeList nls = ((Element) el.getElementsByTagName(w[0]).item(0)).getChildNodes();
        for (int i = 0; i < nls.getLength(); i++) {
            Node ns = nls.item(i);
            if (ns.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) ns).getTagName().equals(w[1])) {
                    if (((Element) ns).getAttribute("Format") != null) {
                        List<String> subPatterns = new ArrayList<String>();
                        // The key is taken from the first character only and compared
                        // case-sensitively, so Format="M" and Format="m" produce two different
                        // keys.
                        Character c = ((Element) ns).getAttribute("Format").charAt(0);
                        NodeList nlt = ns.getChildNodes();
                        for (int j = 0; j < nlt.getLength(); j++) {
                            Node nt = nlt.item(j);
                            if (nt.getNodeType() == Node.ELEMENT_NODE) {
                                // The inner loop looks only at direct children of the group
                                // element that match the third path segment. DateTimePattern
                                // elements nested deeper are not collected.
                                if (((Element) nt).getTagName().equals(w[2])) {
                                    subPatterns.add(getNodeText(nt));
                                }
                            }
                        }
                        // A group with no matching children still gets an entry, holding a
                        // zero-length array.
                        patterns.put(c, subPatterns.toArray(new String[0]));
                    }
                }
            }
        }
        return patterns;
    }

    /**
     * Returns the value of the first child node only. An element with no children gives
     * StringHelper.EMPTY. Text split across several child nodes, for example around an XML
     * comment, yields only the part before the split. When the first child is itself an element,
     * DOM reports its value as null, and that null is returned.
     */
    private static String getNodeText(Node n) {
        Node t = n.getFirstChild();
        return t == null ? StringHelper.EMPTY : t.getNodeValue();
    }

    /**
     * Default calendar for an id. A known id returns the instance stored in defaultCalendars at
     * class initialisation, shared by every caller that asks for that id. Ids not in the table,
     * such as 1118, get a new no-argument GregorianCalendar on each call, so two calls for an
     * unknown id return different objects. Without the containsKey check, get would return null
     * for those ids.
     */
    public static CalendarBase getResourceHandler(int id) {
        if (defaultCalendars.containsKey(id)) {
            return defaultCalendars.get(id);
        }
        return new GregorianCalendar();
    }

    /**
     * Allowed calendars for an id. A known id returns the very array stored in optionalCalendars,
     * so writing into it changes what later callers see, and callers should treat it as read-only.
     * Unknown ids get a fresh one-element array holding a new no-argument GregorianCalendar; 17417
     * is one such id, even though its parent 9 has a two-entry list.
     */
    public static CalendarBase[] getResourceHandlers(int id) {
        if (optionalCalendars.containsKey(id)) {
            return optionalCalendars.get(id);
        }
        return new CalendarBase[]{new GregorianCalendar()};
    }
}
