/*
 * Supplies culture data and calendar objects, keyed either by culture name or by LCID. A static
 * initializer fills fixed tables that map an LCID to a default calendar object, to an array of
 * optional calendar objects, and from a neutral LCID to a specific one; getCalendar,
 * getOptionalCalendars and getSpecificLcid only read those tables. getCultureData loads the entry
 * list of the patterns.dat resource once. It then finds the XML entry named after the lowercased
 * culture name, parses it through loadDocument and parseCultureInfo into a CultureInfoData, and
 * keeps the result in a cache that all threads share. The parse helpers walk the DOM tree with
 * getElementsByTagName and direct-child scans, and an absent element fetched by tag or a malformed
 * number ends in an exception rather than a default value.
 */
package com.aspose.tasks.private_.globalization;

import com.aspose.tasks.exceptions.CultureNotFoundException;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.ms.core.resources.ResourceArchive;
import com.aspose.tasks.private_.ms.core.resources.ResourceEntry;
import com.aspose.tasks.private_.ms.core.resources.ResourceLocator;
import com.aspose.tasks.private_.region.AbsFunction;
import com.aspose.tasks.private_.region.Atan2Function;
import com.aspose.tasks.private_.region.BitOrFunction;
import com.aspose.tasks.private_.region.DateValueFunction;
import com.aspose.tasks.private_.region.GregorianCalendar2;
import com.aspose.tasks.private_.region.JapaneseCalendar;
import com.aspose.tasks.private_.region.JapaneseLunisolarCalendar;
import com.aspose.tasks.private_.region.JulianCalendar;
import com.aspose.tasks.private_.region.KoreanCalendar;
import com.aspose.tasks.private_.region.KoreanLunisolarCalendar;
import com.aspose.tasks.private_.region.PersianCalendar;
import com.aspose.tasks.private_.region.RasterImage2;
import com.aspose.tasks.private_.region.TaiwanCalendar;
import com.aspose.tasks.private_.region.TextInfo;
import com.aspose.tasks.private_.region.ThaiBuddhistCalendar;
import com.aspose.tasks.private_.region.UmmAlQuraCalendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has only static members, so every caller shares the same tables and cache. The final modifier
 * rules out subclasses, and because no constructor is declared, Java supplies a public no-argument
 * one that creates an object with no state of its own.
 */
public final class CultureData {

    /**
     * Maps entry names inside patterns.dat to their ResourceEntry; getCultureData looks up the
     * lowercased culture name plus .xml here. It starts empty and is filled on the first
     * getCultureData call. It is also the lock object that guards that fill.
     */
    private static final Map<String, ResourceEntry> resourceFiles;
    /**
     * Holds parsed CultureInfoData by lowercased culture name. Every read and write happens while
     * holding its own monitor inside getCultureData, and nothing ever removes an entry, so each
     * culture is parsed at most once while the class stays loaded unless its parse throws.
     */
    private static final HashMap<String, CultureInfoData> cultureCache;
    /**
     * Holds the default calendar object for each LCID. It is filled once in the static initializer
     * and afterwards only read by getCalendar. Each key has its own instance, and getCalendar
     * hands that same instance to every caller that asks for the key.
     */
    private static final HashMap<Integer, DateValueFunction> calendars;
    /**
     * Holds arrays of calendar objects per LCID and is read only by getOptionalCalendars, which
     * returns the stored array itself. Element order is kept as written in the initializer; for
     * example, key 30 yields a ThaiBuddhistCalendar first and a GregorianCalendar2(1) second.
     */
    private static final HashMap<Integer, DateValueFunction[]> optionalCalendars;
    private static final HashMap<Integer, Integer> lcidToCalendarId;
    /**
     * Read only by getSpecificLcid. Every key except 4, 10, 31748 and 31770 maps to the key plus
     * 1024, so 7 gives 1031 and 101 gives 1125. The four exceptions give 2052, 3082, 3076 and
     * 2074.
     */
    private static final HashMap<Integer, Integer> neutralToSpecificLcid;

    static {
        // All maps are created before the first put, so the fill sections below can run in any
        // order. A static initializer runs once and completes before other threads can use the
        // class, so later unsynchronized reads of calendars, optionalCalendars and
        // neutralToSpecificLcid see the complete contents.
        resourceFiles = new HashMap<String, ResourceEntry>();
        cultureCache = new HashMap<String, CultureInfoData>();
        calendars = new HashMap<Integer, DateValueFunction>();
        optionalCalendars = new HashMap<Integer, DateValueFunction[]>();
        lcidToCalendarId = new HashMap<Integer, Integer>();
        neutralToSpecificLcid = new HashMap<Integer, Integer>();
        
        // default calendars
        calendars.put(1, new RasterImage2());
        // From key 2 upward most keys take the GregorianCalendar2 built with argument 1; only a
        // few keys in this table, such as 1, 30, 41, 101 and 1054, use another class or argument.
        // Each put builds a new object, so two keys with equal settings still get distinct
        // instances.
        calendars.put(2, new GregorianCalendar2(1));
        calendars.put(3, new GregorianCalendar2(1));
        calendars.put(4, new GregorianCalendar2(1));
        calendars.put(5, new GregorianCalendar2(1));
        calendars.put(6, new GregorianCalendar2(1));
        calendars.put(7, new GregorianCalendar2(1));
        calendars.put(8, new GregorianCalendar2(1));
        calendars.put(9, new GregorianCalendar2(1));
        calendars.put(10, new GregorianCalendar2(1));
        calendars.put(11, new GregorianCalendar2(1));
        calendars.put(12, new GregorianCalendar2(1));
        calendars.put(13, new GregorianCalendar2(1));
        calendars.put(14, new GregorianCalendar2(1));
        calendars.put(15, new GregorianCalendar2(1));
        calendars.put(16, new GregorianCalendar2(1));
        calendars.put(17, new GregorianCalendar2(1));
        calendars.put(18, new GregorianCalendar2(1));
        calendars.put(19, new GregorianCalendar2(1));
        calendars.put(20, new GregorianCalendar2(1));
        calendars.put(21, new GregorianCalendar2(1));
        calendars.put(22, new GregorianCalendar2(1));
        // Key 23 has no entry here, so getCalendar(23) takes the fallback branch and returns a new
        // GregorianCalendar2() on each call instead of a stored object.
        calendars.put(24, new GregorianCalendar2(1));
        calendars.put(25, new GregorianCalendar2(1));
        calendars.put(26, new GregorianCalendar2(1));
        calendars.put(27, new GregorianCalendar2(1));
        calendars.put(28, new GregorianCalendar2(1));
        calendars.put(29, new GregorianCalendar2(1));
        // Key 30 takes a ThaiBuddhistCalendar, as key 1054 does further down. optionalCalendars
        // also lists ThaiBuddhistCalendar first for both keys, so the default and the first
        // optional calendar agree in class for them.
        calendars.put(30, new ThaiBuddhistCalendar());
        calendars.put(31, new GregorianCalendar2(1));
        calendars.put(32, new GregorianCalendar2(1));
        calendars.put(33, new GregorianCalendar2(1));
        calendars.put(34, new GregorianCalendar2(1));
        calendars.put(35, new GregorianCalendar2(1));
        calendars.put(36, new GregorianCalendar2(1));
        calendars.put(37, new GregorianCalendar2(1));
        calendars.put(38, new GregorianCalendar2(1));
        calendars.put(39, new GregorianCalendar2(1));
        // Keys 41 and 1065 take GregorianCalendar2 with argument 12 rather than 1. The matching
        // optionalCalendars arrays for 41 and 1065 also start with GregorianCalendar2(12).
        calendars.put(41, new GregorianCalendar2(12));
        calendars.put(42, new GregorianCalendar2(1));
        calendars.put(43, new GregorianCalendar2(1));
        calendars.put(44, new GregorianCalendar2(1));
        calendars.put(45, new GregorianCalendar2(1));
        calendars.put(47, new GregorianCalendar2(1));
        calendars.put(54, new GregorianCalendar2(1));
        calendars.put(55, new GregorianCalendar2(1));
        calendars.put(56, new GregorianCalendar2(1));
        calendars.put(57, new GregorianCalendar2(1));
        calendars.put(62, new GregorianCalendar2(1));
        calendars.put(63, new GregorianCalendar2(1));
        calendars.put(64, new GregorianCalendar2(1));
        calendars.put(65, new GregorianCalendar2(1));
        calendars.put(67, new GregorianCalendar2(1));
        calendars.put(68, new GregorianCalendar2(1));
        calendars.put(70, new GregorianCalendar2(1));
        calendars.put(71, new GregorianCalendar2(1));
        calendars.put(73, new GregorianCalendar2(1));
        calendars.put(74, new GregorianCalendar2(1));
        calendars.put(75, new GregorianCalendar2(1));
        calendars.put(78, new GregorianCalendar2(1));
        calendars.put(79, new GregorianCalendar2(1));
        calendars.put(80, new GregorianCalendar2(1));
        calendars.put(86, new GregorianCalendar2(1));
        calendars.put(87, new GregorianCalendar2(1));
        calendars.put(90, new GregorianCalendar2(1));
        // Key 101, like keys 1, 1025 and 1125, maps to a RasterImage2 instance rather than a
        // Gregorian one.
        calendars.put(101, new RasterImage2());
        calendars.put(127, new GregorianCalendar2(1));
        calendars.put(1025, new RasterImage2());
        calendars.put(1026, new GregorianCalendar2(1));
        calendars.put(1027, new GregorianCalendar2(1));
        calendars.put(1028, new GregorianCalendar2(1));
        calendars.put(1029, new GregorianCalendar2(1));
        calendars.put(1030, new GregorianCalendar2(1));
        calendars.put(1031, new GregorianCalendar2(1));
        calendars.put(1032, new GregorianCalendar2(1));
        // Key 1033 gets GregorianCalendar2(1). Because neutralToSpecificLcid maps key 9 to 1033, a
        // caller that turns 9 into its specific LCID and then calls getCalendar lands here.
        calendars.put(1033, new GregorianCalendar2(1));
        calendars.put(1035, new GregorianCalendar2(1));
        calendars.put(1036, new GregorianCalendar2(1));
        calendars.put(1037, new GregorianCalendar2(1));
        calendars.put(1038, new GregorianCalendar2(1));
        calendars.put(1039, new GregorianCalendar2(1));
        calendars.put(1040, new GregorianCalendar2(1));
        calendars.put(1041, new GregorianCalendar2(1));
        calendars.put(1042, new GregorianCalendar2(1));
        calendars.put(1043, new GregorianCalendar2(1));
        calendars.put(1044, new GregorianCalendar2(1));
        calendars.put(1045, new GregorianCalendar2(1));
        calendars.put(1046, new GregorianCalendar2(1));
        calendars.put(1048, new GregorianCalendar2(1));
        calendars.put(1049, new GregorianCalendar2(1));
        calendars.put(1050, new GregorianCalendar2(1));
        calendars.put(1051, new GregorianCalendar2(1));
        calendars.put(1052, new GregorianCalendar2(1));
        calendars.put(1053, new GregorianCalendar2(1));
        // 1054 is also the value neutralToSpecificLcid gives for key 30, so the neutral and the
        // specific LCID both get a ThaiBuddhistCalendar default.
        calendars.put(1054, new ThaiBuddhistCalendar());
        calendars.put(1055, new GregorianCalendar2(1));
        calendars.put(1056, new GregorianCalendar2(1));
        calendars.put(1057, new GregorianCalendar2(1));
        calendars.put(1058, new GregorianCalendar2(1));
        calendars.put(1059, new GregorianCalendar2(1));
        calendars.put(1060, new GregorianCalendar2(1));
        calendars.put(1061, new GregorianCalendar2(1));
        calendars.put(1062, new GregorianCalendar2(1));
        calendars.put(1063, new GregorianCalendar2(1));
        // 1065 is the value neutralToSpecificLcid gives for key 41; both LCIDs carry
        // GregorianCalendar2(12) as their default.
        calendars.put(1065, new GregorianCalendar2(12));
        calendars.put(1066, new GregorianCalendar2(1));
        calendars.put(1067, new GregorianCalendar2(1));
        calendars.put(1068, new GregorianCalendar2(1));
        calendars.put(1069, new GregorianCalendar2(1));
        calendars.put(1071, new GregorianCalendar2(1));
        calendars.put(1078, new GregorianCalendar2(1));
        calendars.put(1079, new GregorianCalendar2(1));
        calendars.put(1080, new GregorianCalendar2(1));
        calendars.put(1081, new GregorianCalendar2(1));
        calendars.put(1086, new GregorianCalendar2(1));
        calendars.put(1087, new GregorianCalendar2(1));
        calendars.put(1088, new GregorianCalendar2(1));
        calendars.put(1089, new GregorianCalendar2(1));
        calendars.put(1091, new GregorianCalendar2(1));
        calendars.put(1092, new GregorianCalendar2(1));
        calendars.put(1094, new GregorianCalendar2(1));
        calendars.put(1095, new GregorianCalendar2(1));
        calendars.put(1097, new GregorianCalendar2(1));
        calendars.put(1098, new GregorianCalendar2(1));
        calendars.put(1099, new GregorianCalendar2(1));
        calendars.put(1102, new GregorianCalendar2(1));
        calendars.put(1103, new GregorianCalendar2(1));
        calendars.put(1104, new GregorianCalendar2(1));
        calendars.put(1110, new GregorianCalendar2(1));
        calendars.put(1111, new GregorianCalendar2(1));
        calendars.put(1114, new GregorianCalendar2(1));
        // 1125, the value for neutral key 101, keeps the same RasterImage2 kind of default as that
        // key.
        calendars.put(1125, new RasterImage2());
        calendars.put(2049, new GregorianCalendar2(1));
        calendars.put(2052, new GregorianCalendar2(1));
        calendars.put(2055, new GregorianCalendar2(1));
        calendars.put(2057, new GregorianCalendar2(1));
        calendars.put(2058, new GregorianCalendar2(1));
        calendars.put(2060, new GregorianCalendar2(1));
        calendars.put(2064, new GregorianCalendar2(1));
        calendars.put(2067, new GregorianCalendar2(1));
        calendars.put(2068, new GregorianCalendar2(1));
        calendars.put(2070, new GregorianCalendar2(1));
        calendars.put(2074, new GregorianCalendar2(1));
        calendars.put(2077, new GregorianCalendar2(1));
        calendars.put(2092, new GregorianCalendar2(1));
        calendars.put(2110, new GregorianCalendar2(1));
        calendars.put(2115, new GregorianCalendar2(1));
        calendars.put(3073, new GregorianCalendar2(1));
        calendars.put(3076, new GregorianCalendar2(1));
        calendars.put(3079, new GregorianCalendar2(1));
        calendars.put(3081, new GregorianCalendar2(1));
        calendars.put(3082, new GregorianCalendar2(1));
        calendars.put(3084, new GregorianCalendar2(1));
        calendars.put(3098, new GregorianCalendar2(1));
        calendars.put(4097, new GregorianCalendar2(1));
        calendars.put(4100, new GregorianCalendar2(1));
        calendars.put(4103, new GregorianCalendar2(1));
        calendars.put(4105, new GregorianCalendar2(1));
        calendars.put(4106, new GregorianCalendar2(1));
        calendars.put(4108, new GregorianCalendar2(1));
        calendars.put(5121, new GregorianCalendar2(1));
        calendars.put(5124, new GregorianCalendar2(1));
        calendars.put(5127, new GregorianCalendar2(1));
        calendars.put(5129, new GregorianCalendar2(1));
        calendars.put(5130, new GregorianCalendar2(1));
        calendars.put(5132, new GregorianCalendar2(1));
        calendars.put(6145, new GregorianCalendar2(1));
        calendars.put(6153, new GregorianCalendar2(1));
        calendars.put(6154, new GregorianCalendar2(1));
        calendars.put(6156, new GregorianCalendar2(1));
        calendars.put(7169, new GregorianCalendar2(1));
        calendars.put(7177, new GregorianCalendar2(1));
        calendars.put(7178, new GregorianCalendar2(1));
        calendars.put(8193, new GregorianCalendar2(1));
        calendars.put(8201, new GregorianCalendar2(1));
        calendars.put(8202, new GregorianCalendar2(1));
        calendars.put(9217, new GregorianCalendar2(1));
        calendars.put(9225, new GregorianCalendar2(1));
        calendars.put(9226, new GregorianCalendar2(1));
        calendars.put(10241, new GregorianCalendar2(1));
        calendars.put(10249, new GregorianCalendar2(1));
        calendars.put(10250, new GregorianCalendar2(1));
        calendars.put(11265, new GregorianCalendar2(1));
        calendars.put(11273, new GregorianCalendar2(1));
        calendars.put(11274, new GregorianCalendar2(1));
        calendars.put(12289, new GregorianCalendar2(1));
        calendars.put(12297, new GregorianCalendar2(1));
        calendars.put(12298, new GregorianCalendar2(1));
        calendars.put(13313, new GregorianCalendar2(1));
        calendars.put(13321, new GregorianCalendar2(1));
        calendars.put(13322, new GregorianCalendar2(1));
        calendars.put(14337, new GregorianCalendar2(1));
        calendars.put(14346, new GregorianCalendar2(1));
        calendars.put(15361, new GregorianCalendar2(1));
        calendars.put(15370, new GregorianCalendar2(1));
        calendars.put(16385, new GregorianCalendar2(1));
        calendars.put(16394, new GregorianCalendar2(1));
        calendars.put(17418, new GregorianCalendar2(1));
        calendars.put(18442, new GregorianCalendar2(1));
        calendars.put(19466, new GregorianCalendar2(1));
        calendars.put(20490, new GregorianCalendar2(1));
        // Keys 31748 and 31770 lie far above the rest of this run. neutralToSpecificLcid maps them
        // to 3076 and 2074, and both of those targets have GregorianCalendar2(1) entries in this
        // table.
        calendars.put(31748, new GregorianCalendar2(1));
        calendars.put(31770, new GregorianCalendar2(1));
        // From here on, keys are no longer in ascending order. A HashMap does not depend on
        // insertion order, but a repeated key would silently replace the value of the earlier put,
        // so a new key has to be checked against the whole list.
        calendars.put(6203, new GregorianCalendar2(1));
        calendars.put(7194, new GregorianCalendar2(1));
        calendars.put(1077, new GregorianCalendar2(1));
        calendars.put(1076, new GregorianCalendar2(1));
        calendars.put(1122, new GregorianCalendar2(1));
        calendars.put(1074, new GregorianCalendar2(1));
        calendars.put(2107, new GregorianCalendar2(1));
        calendars.put(7227, new GregorianCalendar2(1));
        calendars.put(4122, new GregorianCalendar2(1));
        calendars.put(9275, new GregorianCalendar2(1));
        calendars.put(3179, new GregorianCalendar2(1));
        calendars.put(3131, new GregorianCalendar2(1));
        calendars.put(8251, new GregorianCalendar2(1));
        calendars.put(1106, new GregorianCalendar2(1));
        calendars.put(5146, new GregorianCalendar2(1));
        calendars.put(8218, new GregorianCalendar2(1));
        calendars.put(1124, new GregorianCalendar2(1));
        calendars.put(4155, new GregorianCalendar2(1));
        calendars.put(1146, new GregorianCalendar2(1));
        calendars.put(2141, new GregorianCalendar2(1));
        calendars.put(1153, new GregorianCalendar2(1));
        calendars.put(2155, new GregorianCalendar2(1));
        calendars.put(2108, new GregorianCalendar2(1));
        calendars.put(6170, new GregorianCalendar2(1));
        calendars.put(1148, new GregorianCalendar2(1));
        calendars.put(5179, new GregorianCalendar2(1));
        calendars.put(1134, new GregorianCalendar2(1));
        calendars.put(1132, new GregorianCalendar2(1));
        calendars.put(1131, new GregorianCalendar2(1));
        calendars.put(1083, new GregorianCalendar2(1));
        calendars.put(1082, new GregorianCalendar2(1));
        // Key 1047 is the last default entry. It also has an optionalCalendars entry, so both
        // getters return stored objects for it.
        calendars.put(1047, new GregorianCalendar2(1));

        // optional calendars
        optionalCalendars.put(1, new DateValueFunction[]{new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(1), new GregorianCalendar2(12)});
        optionalCalendars.put(2, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(4, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(5, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(6, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(7, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(8, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Single-element arrays hold just a GregorianCalendar2(1). Key 9 adds
        // GregorianCalendar2(2), so getOptionalCalendars(9).length is 2.
        optionalCalendars.put(9, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(10, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(11, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(12, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Key 13, like 1037, adds an AbsFunction after the Gregorian entry. parseCalendar builds
        // the same class when a culture file names HebrewCalendar.
        optionalCalendars.put(13, new DateValueFunction[]{new GregorianCalendar2(1), new AbsFunction()});
        optionalCalendars.put(14, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(15, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(16, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Keys 17 and 1041 place a JapaneseCalendar between two GregorianCalendar2 objects; keys
        // 18 and 1042 do the same with a KoreanCalendar.
        optionalCalendars.put(17, new DateValueFunction[]{new GregorianCalendar2(1), new JapaneseCalendar(), new GregorianCalendar2(2)});
        optionalCalendars.put(18, new DateValueFunction[]{new GregorianCalendar2(1), new KoreanCalendar(), new GregorianCalendar2(2)});
        optionalCalendars.put(19, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(20, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(21, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(22, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(24, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(25, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(26, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(27, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(28, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(29, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(30, new DateValueFunction[]{new ThaiBuddhistCalendar(), new GregorianCalendar2(1)});
        optionalCalendars.put(31, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(32, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(33, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(34, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(35, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(36, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(37, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(38, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(39, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Key 41 lists five calendars and begins with GregorianCalendar2(12), matching its default
        // in calendars. RasterImage2 sits fourth here, so the arrays are not grouped by class.
        optionalCalendars.put(41, new DateValueFunction[]{new GregorianCalendar2(12), new GregorianCalendar2(2), new GregorianCalendar2(1), new RasterImage2(), new GregorianCalendar2(11)});
        optionalCalendars.put(42, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(43, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(44, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(45, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(47, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(54, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(55, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(56, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(57, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(62, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(63, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(64, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(65, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(67, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(68, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(70, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(71, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(73, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(74, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(75, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(78, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(79, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(80, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(86, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(87, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(90, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Keys 101 and 1125 put the RasterImage2 before the Gregorian entry, in step with their
        // RasterImage2 default.
        optionalCalendars.put(101, new DateValueFunction[]{new RasterImage2(), new GregorianCalendar2(1)});
        optionalCalendars.put(127, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Key 1025 lists seven calendars, the most any key here has, with UmmAlQuraCalendar
        // second. Array length varies by key, so callers have to use the length of the returned
        // array rather than assume a count.
        optionalCalendars.put(1025, new DateValueFunction[]{new RasterImage2(), new UmmAlQuraCalendar(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(1), new GregorianCalendar2(12)});
        optionalCalendars.put(1026, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1027, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Key 1028 ends with a TaiwanCalendar, the only entry of that class in this table.
        optionalCalendars.put(1028, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2), new TaiwanCalendar()});
        optionalCalendars.put(1029, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1030, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1031, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1032, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1033, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(1035, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1036, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1037, new DateValueFunction[]{new GregorianCalendar2(1), new AbsFunction()});
        optionalCalendars.put(1038, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1039, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1040, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1041, new DateValueFunction[]{new GregorianCalendar2(1), new JapaneseCalendar(), new GregorianCalendar2(2)});
        optionalCalendars.put(1042, new DateValueFunction[]{new GregorianCalendar2(1), new KoreanCalendar(), new GregorianCalendar2(2)});
        optionalCalendars.put(1043, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1044, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1045, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1046, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1048, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1049, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1050, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1051, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1052, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1053, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1054, new DateValueFunction[]{new ThaiBuddhistCalendar(), new GregorianCalendar2(1)});
        optionalCalendars.put(1055, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Key 1056 ends its three-calendar list with a RasterImage2, while its default in
        // calendars is GregorianCalendar2(1).
        optionalCalendars.put(1056, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2), new RasterImage2()});
        optionalCalendars.put(1057, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1058, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1059, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1060, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1061, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1062, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1063, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1065, new DateValueFunction[]{new GregorianCalendar2(12), new GregorianCalendar2(2), new GregorianCalendar2(1), new RasterImage2(), new GregorianCalendar2(11)});
        optionalCalendars.put(1066, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1067, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1068, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1069, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1071, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1078, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1079, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1080, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1081, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1086, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1087, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1088, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1089, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1091, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1092, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1094, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1095, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1097, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1098, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1099, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1102, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1103, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1104, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1110, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1111, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1114, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1125, new DateValueFunction[]{new RasterImage2(), new GregorianCalendar2(1)});
        // Keys such as 2049, 3073 and 16385 start with GregorianCalendar2(1) but still list
        // UmmAlQuraCalendar and RasterImage2 among seven entries. The relative order of those two
        // differs between keys; for instance, 4097 has RasterImage2 before UmmAlQuraCalendar.
        optionalCalendars.put(2049, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(11), new GregorianCalendar2(12)});
        optionalCalendars.put(2052, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2055, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2057, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(2058, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2060, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2064, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2067, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2068, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2070, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2074, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2077, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2092, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2110, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2115, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3073, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(3076, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3079, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3081, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(3082, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3084, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3098, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(4097, new DateValueFunction[]{new GregorianCalendar2(1), new RasterImage2(), new UmmAlQuraCalendar(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(4100, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(4103, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(4105, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(4106, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(4108, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Key 5121, like 6145 and 7169, ends with GregorianCalendar2(11) instead of (12). The
        // argument lists vary per key, so arrays cannot be copied from one key to another
        // unchanged.
        optionalCalendars.put(5121, new DateValueFunction[]{new GregorianCalendar2(1), new RasterImage2(), new UmmAlQuraCalendar(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(11)});
        optionalCalendars.put(5124, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(5127, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(5129, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(5130, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(5132, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(6145, new DateValueFunction[]{new GregorianCalendar2(1), new RasterImage2(), new UmmAlQuraCalendar(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(11)});
        optionalCalendars.put(6153, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(6154, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(6156, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(7169, new DateValueFunction[]{new GregorianCalendar2(1), new RasterImage2(), new UmmAlQuraCalendar(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(11)});
        optionalCalendars.put(7177, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(7178, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(8193, new DateValueFunction[]{new GregorianCalendar2(1), new RasterImage2(), new UmmAlQuraCalendar(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(8201, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(8202, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(9217, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(9225, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(9226, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(10241, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(11), new GregorianCalendar2(12)});
        optionalCalendars.put(10249, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(10250, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(11265, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(11), new GregorianCalendar2(12)});
        optionalCalendars.put(11273, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(11274, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(12289, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(11), new GregorianCalendar2(12)});
        optionalCalendars.put(12297, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(12298, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(13313, new DateValueFunction[]{new GregorianCalendar2(1), new RasterImage2(), new UmmAlQuraCalendar(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(13321, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(13322, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(14337, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(14346, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(15361, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(15370, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(16385, new DateValueFunction[]{new GregorianCalendar2(1), new UmmAlQuraCalendar(), new RasterImage2(), new GregorianCalendar2(2), new GregorianCalendar2(9), new GregorianCalendar2(10), new GregorianCalendar2(12)});
        optionalCalendars.put(16394, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(17418, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(18442, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(19466, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(20490, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Key 31748 has a two-element array, while 31770 has only GregorianCalendar2(1).
        optionalCalendars.put(31748, new DateValueFunction[]{new GregorianCalendar2(1), new GregorianCalendar2(2)});
        optionalCalendars.put(31770, new DateValueFunction[]{new GregorianCalendar2(1)});
        // Entries from 6203 onward repeat the keys of the default table's unordered tail in the
        // same order, each with a single GregorianCalendar2(1).
        optionalCalendars.put(6203, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(7194, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1077, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1076, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1122, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1074, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2107, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(7227, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(4122, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(9275, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3179, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(3131, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(8251, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1106, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(5146, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(8218, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1124, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(4155, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1146, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2141, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1153, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2155, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(2108, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(6170, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1148, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(5179, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1134, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1132, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1131, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1083, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1082, new DateValueFunction[]{new GregorianCalendar2(1)});
        optionalCalendars.put(1047, new DateValueFunction[]{new GregorianCalendar2(1)});
        
        // culture to parent culture LCIDs
        lcidToCalendarId.put(1, 127);
        lcidToCalendarId.put(2, 127);
        lcidToCalendarId.put(3, 127);
        lcidToCalendarId.put(4, 4);
        lcidToCalendarId.put(5, 127);
        lcidToCalendarId.put(6, 127);
        lcidToCalendarId.put(7, 127);
        lcidToCalendarId.put(8, 127);
        lcidToCalendarId.put(9, 127);
        lcidToCalendarId.put(10, 127);
        lcidToCalendarId.put(11, 127);
        lcidToCalendarId.put(12, 127);
        lcidToCalendarId.put(13, 127);
        lcidToCalendarId.put(14, 127);
        lcidToCalendarId.put(15, 127);
        lcidToCalendarId.put(16, 127);
        lcidToCalendarId.put(17, 127);
        lcidToCalendarId.put(18, 127);
        lcidToCalendarId.put(19, 127);
        lcidToCalendarId.put(20, 127);
        lcidToCalendarId.put(21, 127);
        lcidToCalendarId.put(22, 127);
        lcidToCalendarId.put(24, 127);
        lcidToCalendarId.put(25, 127);
        lcidToCalendarId.put(26, 127);
        lcidToCalendarId.put(27, 127);
        lcidToCalendarId.put(28, 127);
        lcidToCalendarId.put(29, 127);
        lcidToCalendarId.put(30, 127);
        lcidToCalendarId.put(31, 127);
        lcidToCalendarId.put(32, 127);
        lcidToCalendarId.put(33, 127);
        lcidToCalendarId.put(34, 127);
        lcidToCalendarId.put(35, 127);
        lcidToCalendarId.put(36, 127);
        lcidToCalendarId.put(37, 127);
        lcidToCalendarId.put(38, 127);
        lcidToCalendarId.put(39, 127);
        lcidToCalendarId.put(41, 127);
        lcidToCalendarId.put(42, 127);
        lcidToCalendarId.put(43, 127);
        lcidToCalendarId.put(44, 127);
        lcidToCalendarId.put(45, 127);
        lcidToCalendarId.put(47, 127);
        lcidToCalendarId.put(54, 127);
        lcidToCalendarId.put(55, 127);
        lcidToCalendarId.put(56, 127);
        lcidToCalendarId.put(57, 127);
        lcidToCalendarId.put(62, 127);
        lcidToCalendarId.put(63, 127);
        lcidToCalendarId.put(64, 127);
        lcidToCalendarId.put(65, 127);
        lcidToCalendarId.put(67, 127);
        lcidToCalendarId.put(68, 127);
        lcidToCalendarId.put(70, 127);
        lcidToCalendarId.put(71, 127);
        lcidToCalendarId.put(73, 127);
        lcidToCalendarId.put(74, 127);
        lcidToCalendarId.put(75, 127);
        lcidToCalendarId.put(78, 127);
        lcidToCalendarId.put(79, 127);
        lcidToCalendarId.put(80, 127);
        lcidToCalendarId.put(86, 127);
        lcidToCalendarId.put(87, 127);
        lcidToCalendarId.put(90, 127);
        lcidToCalendarId.put(101, 127);
        lcidToCalendarId.put(127, 127);
        lcidToCalendarId.put(1025, 1);
        lcidToCalendarId.put(1026, 2);
        lcidToCalendarId.put(1027, 3);
        lcidToCalendarId.put(1028, 31748);
        lcidToCalendarId.put(1029, 5);
        lcidToCalendarId.put(1030, 6);
        lcidToCalendarId.put(1031, 7);
        lcidToCalendarId.put(1032, 8);
        lcidToCalendarId.put(1033, 9);
        lcidToCalendarId.put(1035, 11);
        lcidToCalendarId.put(1036, 12);
        lcidToCalendarId.put(1037, 13);
        lcidToCalendarId.put(1038, 14);
        lcidToCalendarId.put(1039, 15);
        lcidToCalendarId.put(1040, 16);
        lcidToCalendarId.put(1041, 17);
        lcidToCalendarId.put(1042, 18);
        lcidToCalendarId.put(1043, 19);
        lcidToCalendarId.put(1044, 20);
        lcidToCalendarId.put(1045, 21);
        lcidToCalendarId.put(1046, 22);
        lcidToCalendarId.put(1048, 24);
        lcidToCalendarId.put(1049, 25);
        lcidToCalendarId.put(1050, 26);
        lcidToCalendarId.put(1051, 27);
        lcidToCalendarId.put(1052, 28);
        lcidToCalendarId.put(1053, 29);
        lcidToCalendarId.put(1054, 30);
        lcidToCalendarId.put(1055, 31);
        lcidToCalendarId.put(1056, 32);
        lcidToCalendarId.put(1057, 33);
        lcidToCalendarId.put(1058, 34);
        lcidToCalendarId.put(1059, 35);
        lcidToCalendarId.put(1060, 36);
        lcidToCalendarId.put(1061, 37);
        lcidToCalendarId.put(1062, 38);
        lcidToCalendarId.put(1063, 39);
        lcidToCalendarId.put(1065, 41);
        lcidToCalendarId.put(1066, 42);
        lcidToCalendarId.put(1067, 43);
        lcidToCalendarId.put(1068, 44);
        lcidToCalendarId.put(1069, 45);
        lcidToCalendarId.put(1071, 47);
        lcidToCalendarId.put(1078, 54);
        lcidToCalendarId.put(1079, 55);
        lcidToCalendarId.put(1080, 56);
        lcidToCalendarId.put(1081, 57);
        lcidToCalendarId.put(1086, 62);
        lcidToCalendarId.put(1087, 63);
        lcidToCalendarId.put(1088, 64);
        lcidToCalendarId.put(1089, 65);
        lcidToCalendarId.put(1091, 67);
        lcidToCalendarId.put(1092, 68);
        lcidToCalendarId.put(1094, 70);
        lcidToCalendarId.put(1095, 71);
        lcidToCalendarId.put(1097, 73);
        lcidToCalendarId.put(1098, 74);
        lcidToCalendarId.put(1099, 75);
        lcidToCalendarId.put(1102, 78);
        lcidToCalendarId.put(1103, 79);
        lcidToCalendarId.put(1104, 80);
        lcidToCalendarId.put(1110, 86);
        lcidToCalendarId.put(1111, 87);
        lcidToCalendarId.put(1114, 90);
        lcidToCalendarId.put(1125, 101);
        lcidToCalendarId.put(2049, 1);
        lcidToCalendarId.put(2052, 4);
        lcidToCalendarId.put(2055, 7);
        lcidToCalendarId.put(2057, 9);
        lcidToCalendarId.put(2058, 10);
        lcidToCalendarId.put(2060, 12);
        lcidToCalendarId.put(2064, 16);
        lcidToCalendarId.put(2067, 19);
        lcidToCalendarId.put(2068, 20);
        lcidToCalendarId.put(2070, 22);
        lcidToCalendarId.put(2074, 31770);
        lcidToCalendarId.put(2077, 29);
        lcidToCalendarId.put(2092, 44);
        lcidToCalendarId.put(2110, 62);
        lcidToCalendarId.put(2115, 67);
        lcidToCalendarId.put(3073, 1);
        lcidToCalendarId.put(3076, 31748);
        lcidToCalendarId.put(3079, 7);
        lcidToCalendarId.put(3081, 9);
        lcidToCalendarId.put(3082, 10);
        lcidToCalendarId.put(3084, 12);
        lcidToCalendarId.put(3098, 31770);
        lcidToCalendarId.put(4097, 1);
        lcidToCalendarId.put(4100, 4);
        lcidToCalendarId.put(4103, 7);
        lcidToCalendarId.put(4105, 9);
        lcidToCalendarId.put(4106, 10);
        lcidToCalendarId.put(4108, 12);
        lcidToCalendarId.put(5121, 1);
        lcidToCalendarId.put(5124, 31748);
        lcidToCalendarId.put(5127, 7);
        lcidToCalendarId.put(5129, 9);
        lcidToCalendarId.put(5130, 10);
        lcidToCalendarId.put(5132, 12);
        lcidToCalendarId.put(6145, 1);
        lcidToCalendarId.put(6153, 9);
        lcidToCalendarId.put(6154, 10);
        lcidToCalendarId.put(6156, 12);
        lcidToCalendarId.put(7169, 1);
        lcidToCalendarId.put(7177, 9);
        lcidToCalendarId.put(7178, 10);
        lcidToCalendarId.put(8193, 1);
        lcidToCalendarId.put(8201, 9);
        lcidToCalendarId.put(8202, 10);
        lcidToCalendarId.put(9217, 1);
        lcidToCalendarId.put(9225, 9);
        lcidToCalendarId.put(9226, 10);
        lcidToCalendarId.put(10241, 1);
        lcidToCalendarId.put(10249, 9);
        lcidToCalendarId.put(10250, 10);
        lcidToCalendarId.put(11265, 1);
        lcidToCalendarId.put(11273, 9);
        lcidToCalendarId.put(11274, 10);
        lcidToCalendarId.put(12289, 1);
        lcidToCalendarId.put(12297, 9);
        lcidToCalendarId.put(12298, 10);
        lcidToCalendarId.put(13313, 1);
        lcidToCalendarId.put(13321, 9);
        lcidToCalendarId.put(13322, 10);
        lcidToCalendarId.put(14337, 1);
        lcidToCalendarId.put(14346, 10);
        lcidToCalendarId.put(15361, 1);
        lcidToCalendarId.put(15370, 10);
        lcidToCalendarId.put(16385, 1);
        lcidToCalendarId.put(16394, 10);
        lcidToCalendarId.put(17418, 10);
        lcidToCalendarId.put(18442, 10);
        lcidToCalendarId.put(19466, 10);
        lcidToCalendarId.put(20490, 10);
        lcidToCalendarId.put(31748, 31748);
        lcidToCalendarId.put(31770, 127);
        lcidToCalendarId.put(1118, 127);
        lcidToCalendarId.put(2143, 127);
        lcidToCalendarId.put(2141, 127);
        lcidToCalendarId.put(6203, 127);
        lcidToCalendarId.put(2128, 127);
        lcidToCalendarId.put(1169, 127);
        lcidToCalendarId.put(17417, 9);
        lcidToCalendarId.put(1164, 127);
        lcidToCalendarId.put(2117, 127);
        lcidToCalendarId.put(1160, 127);
        lcidToCalendarId.put(1159, 127);
        lcidToCalendarId.put(1158, 127);
        lcidToCalendarId.put(1157, 127);
        lcidToCalendarId.put(1156, 127);
        lcidToCalendarId.put(1155, 127);
        lcidToCalendarId.put(1154, 127);
        lcidToCalendarId.put(1153, 127);
        lcidToCalendarId.put(2108, 127);
        lcidToCalendarId.put(2107, 127);
        lcidToCalendarId.put(1150, 127);
        lcidToCalendarId.put(9275, 127);
        lcidToCalendarId.put(1148, 127);
        lcidToCalendarId.put(1146, 127);
        lcidToCalendarId.put(1144, 127);
        lcidToCalendarId.put(2094, 127);
        lcidToCalendarId.put(1136, 127);
        lcidToCalendarId.put(1135, 127);
        lcidToCalendarId.put(1134, 127);
        lcidToCalendarId.put(1133, 127);
        lcidToCalendarId.put(1132, 127);
        lcidToCalendarId.put(1131, 127);
        lcidToCalendarId.put(1130, 127);
        lcidToCalendarId.put(1128, 127);
        lcidToCalendarId.put(1124, 127);
        lcidToCalendarId.put(1123, 127);
        lcidToCalendarId.put(1122, 127);
        lcidToCalendarId.put(1121, 127);
        lcidToCalendarId.put(1083, 127);
        lcidToCalendarId.put(1117, 127);
        lcidToCalendarId.put(9242, 127);
        lcidToCalendarId.put(1115, 127);
        lcidToCalendarId.put(10266, 127);
        lcidToCalendarId.put(1108, 127);
        lcidToCalendarId.put(1107, 127);
        lcidToCalendarId.put(1106, 127);
        lcidToCalendarId.put(1105, 127);
        lcidToCalendarId.put(8251, 127);
        lcidToCalendarId.put(1101, 127);
        lcidToCalendarId.put(1100, 127);
        lcidToCalendarId.put(16393, 9);
        lcidToCalendarId.put(1096, 127);
        lcidToCalendarId.put(1093, 127);
        lcidToCalendarId.put(1090, 127);
        lcidToCalendarId.put(5146, 127);
        lcidToCalendarId.put(1082, 127);
        lcidToCalendarId.put(12314, 127);
        lcidToCalendarId.put(3131, 127);
        lcidToCalendarId.put(1077, 127);
        lcidToCalendarId.put(1076, 127);
        lcidToCalendarId.put(1074, 127);
        lcidToCalendarId.put(1070, 127);
        lcidToCalendarId.put(8218, 127);
        lcidToCalendarId.put(1064, 127);
        lcidToCalendarId.put(6170, 127);
        lcidToCalendarId.put(4155, 127);
        lcidToCalendarId.put(1047, 127);
        lcidToCalendarId.put(5179, 127);
        lcidToCalendarId.put(2155, 127);
        lcidToCalendarId.put(3179, 127);
        lcidToCalendarId.put(4122, 26);
        lcidToCalendarId.put(11290, 127);
        lcidToCalendarId.put(7227, 127);
        lcidToCalendarId.put(18441, 9);
        lcidToCalendarId.put(1152, 127);
        lcidToCalendarId.put(7194, 127);
        lcidToCalendarId.put(21514, 10);

        // neutral to specific mapping
        neutralToSpecificLcid.put(1, 1025);
        neutralToSpecificLcid.put(2, 1026);
        neutralToSpecificLcid.put(3, 1027);
        // Key 4 maps to 2052, not 1028. In optionalCalendars, 2052 has a single
        // GregorianCalendar2(1) while 1028 has three calendars, so this mapping decides which
        // optional list a caller ends up with.
        neutralToSpecificLcid.put(4, 2052);
        neutralToSpecificLcid.put(5, 1029);
        neutralToSpecificLcid.put(6, 1030);
        neutralToSpecificLcid.put(7, 1031);
        neutralToSpecificLcid.put(8, 1032);
        neutralToSpecificLcid.put(9, 1033);
        // Key 10 maps to 3082 rather than 1034. 1034 has no entry in calendars, while 3082 maps to
        // GregorianCalendar2(1).
        neutralToSpecificLcid.put(10, 3082);
        neutralToSpecificLcid.put(11, 1035);
        neutralToSpecificLcid.put(12, 1036);
        neutralToSpecificLcid.put(13, 1037);
        neutralToSpecificLcid.put(14, 1038);
        neutralToSpecificLcid.put(15, 1039);
        neutralToSpecificLcid.put(16, 1040);
        neutralToSpecificLcid.put(17, 1041);
        neutralToSpecificLcid.put(18, 1042);
        neutralToSpecificLcid.put(19, 1043);
        neutralToSpecificLcid.put(20, 1044);
        neutralToSpecificLcid.put(21, 1045);
        neutralToSpecificLcid.put(22, 1046);
        neutralToSpecificLcid.put(24, 1048);
        neutralToSpecificLcid.put(25, 1049);
        neutralToSpecificLcid.put(26, 1050);
        neutralToSpecificLcid.put(27, 1051);
        neutralToSpecificLcid.put(28, 1052);
        neutralToSpecificLcid.put(29, 1053);
        neutralToSpecificLcid.put(30, 1054);
        neutralToSpecificLcid.put(31, 1055);
        neutralToSpecificLcid.put(32, 1056);
        neutralToSpecificLcid.put(33, 1057);
        neutralToSpecificLcid.put(34, 1058);
        neutralToSpecificLcid.put(35, 1059);
        neutralToSpecificLcid.put(36, 1060);
        neutralToSpecificLcid.put(37, 1061);
        neutralToSpecificLcid.put(38, 1062);
        neutralToSpecificLcid.put(39, 1063);
        neutralToSpecificLcid.put(41, 1065);
        neutralToSpecificLcid.put(42, 1066);
        neutralToSpecificLcid.put(43, 1067);
        // The value need not share its low digits with the key. Here key 44 maps to 1068, whose
        // parent in lcidToCalendarId is 44.
        neutralToSpecificLcid.put(44, 1068);
        neutralToSpecificLcid.put(45, 1069);
        neutralToSpecificLcid.put(47, 1071);
        neutralToSpecificLcid.put(54, 1078);
        neutralToSpecificLcid.put(55, 1079);
        neutralToSpecificLcid.put(56, 1080);
        neutralToSpecificLcid.put(57, 1081);
        neutralToSpecificLcid.put(62, 1086);
        neutralToSpecificLcid.put(63, 1087);
        neutralToSpecificLcid.put(64, 1088);
        neutralToSpecificLcid.put(65, 1089);
        neutralToSpecificLcid.put(67, 1091);
        neutralToSpecificLcid.put(68, 1092);
        neutralToSpecificLcid.put(70, 1094);
        neutralToSpecificLcid.put(71, 1095);
        neutralToSpecificLcid.put(73, 1097);
        neutralToSpecificLcid.put(74, 1098);
        neutralToSpecificLcid.put(75, 1099);
        neutralToSpecificLcid.put(78, 1102);
        neutralToSpecificLcid.put(79, 1103);
        neutralToSpecificLcid.put(80, 1104);
        neutralToSpecificLcid.put(86, 1110);
        neutralToSpecificLcid.put(87, 1111);
        neutralToSpecificLcid.put(90, 1114);
        neutralToSpecificLcid.put(101, 1125);
        // 31748 and 31770 are keys in calendars and optionalCalendars as well. Their targets here,
        // 3076 and 2074, have their own entries in both of those tables.
        neutralToSpecificLcid.put(31748, 3076);
        neutralToSpecificLcid.put(31770, 2074);
    }

    /**
     * Returns the boxed value from neutralToSpecificLcid, or null when lcid is not a key; for
     * example, getSpecificLcid(9) gives 1033 and getSpecificLcid(23) gives null. Assigning the
     * result straight to an int unboxes it and throws NullPointerException in the null case, so a
     * null test has to come first.
     */
    public static Integer getSpecificLcid(int lcid) {
        return neutralToSpecificLcid.get(lcid);
    }

    /**
     * Returns parsed culture data for a name, matching it without regard to case through a
     * Locale.ROOT lowercase key. The result is cached, so every caller asking for the same key
     * gets the same CultureInfoData object, and any change made to it is seen by all of them. A
     * null name throws NullPointerException at the lowercase step, after the resource table has
     * been loaded.
     */
    public static CultureInfoData getCultureData(String name) {
        // The first caller reads the patterns.dat entry list into resourceFiles while holding the
        // map's lock, so concurrent first calls load it only once. Later calls see a non-empty map
        // and skip the read. If the read left the map empty, every later call would try again.
        synchronized (resourceFiles) {
            if (resourceFiles.size() == 0)
                ResourceArchive.readEntries(ResourceLocator.open("System.Globalization", "patterns.dat"), resourceFiles, true);
        }

        final String key = name.toLowerCase(Locale.ROOT);
        // The lookup, parse and insert all run under one lock, so two threads asking for the same
        // new culture cause only one parse. As a result, a slow parse also blocks requests for
        // every other culture.
        synchronized (cultureCache) {
            CultureInfoData cached = cultureCache.get(key);
            // A hit returns before any resource lookup or parse, so after the first success a
            // culture costs one map lookup under the lock.
            if (cached != null)
                return cached;
            // The entry name is the lowercase key plus .xml, so the name AB-CD looks for
            // ab-cd.xml. No other form of the name is tried.
            final String fileName = key + ".xml";
            ResourceEntry file = resourceFiles.get(fileName);
            // A missing entry raises CultureNotFoundException carrying the file name. Nothing is
            // cached, so a later call with the same name repeats the lookup and fails the same
            // way.
            if (file == null)
                throw new CultureNotFoundException(fileName);

            // loadDocument wraps reading and parse errors in RuntimeException. Exceptions from the
            // parse helpers, such as NumberFormatException or a NullPointerException for a missing
            // element, pass through unwrapped.
            CultureInfoData data = parseCultureInfo(loadDocument(file));
            // parseCultureInfo returns null only when the root tag is not CultureInfo; that case
            // is reported here as an IllegalStateException naming the entry.
            if (data == null)
                throw new IllegalStateException("Incorrect CultureInfo file: " + fileName);

            // Only a fully parsed object reaches the cache; any exception above leaves
            // cultureCache unchanged.
            cultureCache.put(key, data);
            return data;
        }
    }

    /**
     * Builds a fresh DOM parser on every call and returns the root element of the entry's XML.
     * Every exception, whether from parser setup, reading or parsing, is wrapped in an unchecked
     * RuntimeException, so getCultureData does not have to declare checked exceptions.
     */
    private static Element loadDocument(ResourceEntry file) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Turning off external general and parameter entities stops the parser from fetching
            // outside content named in entity declarations. setFeature throws
            // ParserConfigurationException if the parser does not support a feature, and that
            // exception is wrapped by the catch below.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            // rewind the resource stream before parsing
            file.getStream().setPosition(0L);
            // getStream is called twice, once to rewind and once to parse, so it has to return the
            // same stream object both times for the rewind to take effect.
            Document document = documentBuilder.parse(file.getStream().toInputStream());
            // Only the root element is returned. It still reaches the whole tree through its child
            // nodes.
            return document.getDocumentElement();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns the root element into a CultureInfoData, or returns null when the root tag is not
     * exactly CultureInfo. The four attributes are read first, then direct children are dispatched
     * by tag name. A missing section leaves the matching field as the new CultureInfoData set it,
     * and a repeated section overwrites the earlier result.
     */
    private static CultureInfoData parseCultureInfo(Element cultureInfoXmlElement) {
        if (!cultureInfoXmlElement.getTagName().equals("CultureInfo"))
            return null;
        
        final CultureInfoData cultureInfo = new CultureInfoData();
        cultureInfo.name = cultureInfoXmlElement.getAttribute("Name");
        // getAttribute returns an empty string for a missing attribute, so a missing or
        // non-numeric LCID throws NumberFormatException. IsNeutralCulture is true only for the
        // text true in any letter case, and a missing Parent becomes an empty string.
        cultureInfo.lcid = Integer.parseInt(cultureInfoXmlElement.getAttribute("LCID"));
        cultureInfo.isNeutralCulture = Boolean.parseBoolean(cultureInfoXmlElement.getAttribute("IsNeutralCulture"));
        cultureInfo.parent = cultureInfoXmlElement.getAttribute("Parent");
        
        final NodeList children = cultureInfoXmlElement.getChildNodes();
        // Only element children are handled, so whitespace text and comments between sections are
        // skipped. Tags other than the four below are ignored without error.
        for (int i = 0; i < children.getLength(); ++i) {
            final Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element)node).getTagName().equals("Calendars"))
                    parseCalendars((Element)node, cultureInfo);
                else if (((Element)node).getTagName().equals("TextInfo"))
                    cultureInfo.textInfo = parseTextInfo((Element)node);
                else if (((Element)node).getTagName().equals("DateTimeFormat"))
                    cultureInfo.dateTimeFormat = parseDateTimeFormat((Element)node);
                else if (((Element)node).getTagName().equals("NumberFormat"))
                    cultureInfo.numberFormat = parseNumberFormat((Element)node);
            }
        }
        
        return cultureInfo;
    }

    /**
     * Sets the default calendar and rebuilds the optional list from a Calendars element.
     * getElementsByTagName searches all descendants in document order, so the first Calendar
     * anywhere under Calendars becomes the default; the file therefore has to place the default
     * Calendar before OptionalCalendars.
     */
    private static void parseCalendars(Element calendarsXmlElement, CultureInfoData cultureInfo) {
        // item(0) returns null when no Calendar exists, and casting null to Element succeeds, so
        // the NullPointerException appears inside parseCalendar rather than here.
        cultureInfo.calendar = parseCalendar((Element)calendarsXmlElement.getElementsByTagName("Calendar").item(0));
        
        // A missing OptionalCalendars element throws NullPointerException on this line. The inner
        // search descends through every level below it, so nested Calendar elements are collected
        // too.
        NodeList optionalCalendars = ((Element)calendarsXmlElement.getElementsByTagName("OptionalCalendars").item(0)).getElementsByTagName("Calendar");
        // Each call replaces any earlier list. An OptionalCalendars element without Calendar
        // children leaves an empty list rather than null.
        cultureInfo.optionalCalendars = new ArrayList<DateValueFunction>();
        for (int i = 0; i < optionalCalendars.getLength(); ++i)
            cultureInfo.optionalCalendars.add(parseCalendar((Element)optionalCalendars.item(i)));
    }

    /**
     * Maps the Class attribute to a new calendar object, comparing the text exactly, so case and
     * spelling must match; for example, UmAlQuraCalendar yields an UmmAlQuraCalendar and
     * HijriCalendar yields a RasterImage2. Only GregorianCalendar reads a further attribute, Type,
     * parsed as an int, so Type 12 gives GregorianCalendar2(12). A missing Type throws
     * NumberFormatException.
     */
    private static DateValueFunction parseCalendar(Element calendarXmlElement) {
        final String calendarClass = calendarXmlElement.getAttribute("Class");
        if (calendarClass.equals("GregorianCalendar"))
            return new GregorianCalendar2(Integer.parseInt(calendarXmlElement.getAttribute("Type")));
        else if (calendarClass.equals("ChineseLunisolarCalendar"))
            return new Atan2Function();
        else if (calendarClass.equals("HebrewCalendar"))
            return new AbsFunction();
        else if (calendarClass.equals("HijriCalendar"))
            return new RasterImage2();
        else if (calendarClass.equals("JapaneseCalendar"))
            return new JapaneseCalendar();
        else if (calendarClass.equals("JapaneseLunisolarCalendar"))
            return new JapaneseLunisolarCalendar();
        else if (calendarClass.equals("JulianCalendar"))
            return new JulianCalendar();
        else if (calendarClass.equals("KoreanCalendar"))
            return new KoreanCalendar();
        else if (calendarClass.equals("KoreanLunisolarCalendar"))
            return new KoreanLunisolarCalendar();
        else if (calendarClass.equals("PersianCalendar"))
            return new PersianCalendar();
        else if (calendarClass.equals("TaiwanCalendar"))
            return new TaiwanCalendar();
        else if (calendarClass.equals("TaiwanLunisolarCalendar"))
            return new BitOrFunction();
        else if (calendarClass.equals("ThaiBuddhistCalendar"))
            return new ThaiBuddhistCalendar();
        else if (calendarClass.equals("UmAlQuraCalendar"))
            return new UmmAlQuraCalendar();
        
        // Reaching this line means none of the fourteen class names matched. The message carries
        // the raw attribute value, which is empty when Class is missing.
        throw new IllegalStateException("Calendar type is not supported: " + calendarClass);
    }

    /**
     * Builds TextInfo.Data from six child elements, read in argument order. The four code pages
     * are parsed as ints, only the first character of ListSeparator is kept, and IsRightToLeft is
     * true only for the text true in any case. A missing child makes getChildText throw
     * NullPointerException.
     */
    private static TextInfo.Data parseTextInfo(Element textInfoXmlElement) {
        return new TextInfo.Data(
            Integer.parseInt(getChildText(textInfoXmlElement, "ANSICodePage")),
            Integer.parseInt(getChildText(textInfoXmlElement, "EBCDICCodePage")),
            Integer.parseInt(getChildText(textInfoXmlElement, "MacCodePage")),
            Integer.parseInt(getChildText(textInfoXmlElement, "OEMCodePage")),
            getChildText(textInfoXmlElement, "ListSeparator").charAt(0),
            Boolean.parseBoolean(getChildText(textInfoXmlElement, "IsRightToLeft"))
        );
    }

    /**
     * Reads every scalar from the first descendant with the given tag and parses counts and
     * pattern numbers as ints. The four arrays come from container/item paths through
     * getStringArray and getIntArray. Any missing tag throws, so a NumberFormat section has to
     * contain all of them.
     */
    private static NumberFormatData parseNumberFormat(Element numberFormatXmlElement) {
        // The new CultureInfoData is dropped after this line; only its numberFormat object is
        // filled and returned. If that field were null, the first assignment below would throw
        // NullPointerException.
        final NumberFormatData numberFormat = new CultureInfoData().numberFormat;
        // Each getChildText call searches the whole NumberFormat subtree, so a tag name has to be
        // unique within the section for the intended element to be read.
        numberFormat.currencyDecimalDigits = Integer.parseInt(getChildText(numberFormatXmlElement, "CurrencyDecimalDigits"));
        numberFormat.currencyDecimalSeparator = getChildText(numberFormatXmlElement, "CurrencyDecimalSeparator");
        numberFormat.currencyGroupSeparator = getChildText(numberFormatXmlElement, "CurrencyGroupSeparator");
        numberFormat.currencyNegativePattern = Integer.parseInt(getChildText(numberFormatXmlElement, "CurrencyNegativePattern"));
        numberFormat.currencyPositivePattern = Integer.parseInt(getChildText(numberFormatXmlElement, "CurrencyPositivePattern"));
        numberFormat.currencySymbol = getChildText(numberFormatXmlElement, "CurrencySymbol");
        numberFormat.numberDecimalDigits = Integer.parseInt(getChildText(numberFormatXmlElement, "NumberDecimalDigits"));
        numberFormat.numberDecimalSeparator = getChildText(numberFormatXmlElement, "NumberDecimalSeparator");
        numberFormat.numberGroupSeparator = getChildText(numberFormatXmlElement, "NumberGroupSeparator");
        numberFormat.numberNegativePattern = Integer.parseInt(getChildText(numberFormatXmlElement, "NumberNegativePattern"));
        numberFormat.percentDecimalDigits = Integer.parseInt(getChildText(numberFormatXmlElement, "PercentDecimalDigits"));
        numberFormat.percentDecimalSeparator = getChildText(numberFormatXmlElement, "PercentDecimalSeparator");
        numberFormat.percentGroupSeparator = getChildText(numberFormatXmlElement, "PercentGroupSeparator");
        numberFormat.percentNegativePattern = Integer.parseInt(getChildText(numberFormatXmlElement, "PercentNegativePattern"));
        numberFormat.percentPositivePattern = Integer.parseInt(getChildText(numberFormatXmlElement, "PercentPositivePattern"));
        numberFormat.percentSymbol = getChildText(numberFormatXmlElement, "PercentSymbol");
        numberFormat.naNSymbol = getChildText(numberFormatXmlElement, "NaNSymbol");
        numberFormat.negativeInfinitySymbol = getChildText(numberFormatXmlElement, "NegativeInfinitySymbol");
        numberFormat.positiveInfinitySymbol = getChildText(numberFormatXmlElement, "PositiveInfinitySymbol");
        numberFormat.negativeSign = getChildText(numberFormatXmlElement, "NegativeSign");
        numberFormat.positiveSign = getChildText(numberFormatXmlElement, "PositiveSign");
        numberFormat.perMilleSymbol = getChildText(numberFormatXmlElement, "PerMilleSymbol");
        // NativeDigits keeps every NativeDigit child as text, in document order. Its length is
        // whatever the file holds, since nothing here checks it.
        numberFormat.nativeDigits = getStringArray(numberFormatXmlElement, "NativeDigits/NativeDigit");
        // Group sizes keep file order; for example, NumberGroupSize children holding 3 and 2 give
        // the array {3, 2}.
        numberFormat.numberGroupSizes = getIntArray(numberFormatXmlElement, "NumberGroupSizes/NumberGroupSize");
        numberFormat.numberGroupSizes = getIntArray(numberFormatXmlElement, "NumberGroupSizes/NumberGroupSize");
        // Percent and currency group sizes come from their own containers, so the three arrays can
        // differ from one another.
        numberFormat.percentGroupSizes = getIntArray(numberFormatXmlElement, "PercentGroupSizes/PercentGroupSize");
        numberFormat.currencyGroupSizes = getIntArray(numberFormatXmlElement, "CurrencyGroupSizes/CurrencyGroupSize");
        return numberFormat;
    }

    /**
     * Stores FirstDayOfWeek and CalendarWeekRule as raw ints. Name lists come from container/item
     * paths, single patterns and designators are copied as text, and the standard patterns go into
     * a map keyed by format character.
     */
    private static DateTimeFormatData parseDateTimeFormat(Element dateTimeFormatXmlElement) {
        // As in parseNumberFormat, only the dateTimeFormat object of a throwaway CultureInfoData
        // is kept and returned; it must be non-null for the assignments below.
        final DateTimeFormatData dateTimeFormat = new CultureInfoData().dateTimeFormat;
        // Both numbers pass through without range checks, so whatever integers the file holds end
        // up in the fields.
        dateTimeFormat.firstDayOfWeek = Integer.parseInt(getChildText(dateTimeFormatXmlElement, "FirstDayOfWeek"));
        dateTimeFormat.calendarWeekRule = Integer.parseInt(getChildText(dateTimeFormatXmlElement, "CalendarWeekRule"));
        // Each name array takes the direct children of its container in document order, so twelve
        // MonthName children give twelve entries. An empty item element adds
        // StringFormatter.EMPTY.
        dateTimeFormat.eraNames = getStringArray(dateTimeFormatXmlElement, "EraNames/EraName");
        dateTimeFormat.abbreviatedEraNames = getStringArray(dateTimeFormatXmlElement, "AbbreviatedEraNames/AbbreviatedEraName");
        dateTimeFormat.abbreviatedDayNames = getStringArray(dateTimeFormatXmlElement, "AbbreviatedDayNames/AbbreviatedDayName");
        dateTimeFormat.abbreviatedMonthGenitiveNames = getStringArray(dateTimeFormatXmlElement, "AbbreviatedMonthGenitiveNames/AbbreviatedMonthGenitiveName");
        dateTimeFormat.abbreviatedMonthNames = getStringArray(dateTimeFormatXmlElement, "AbbreviatedMonthNames/AbbreviatedMonthName");
        dateTimeFormat.dayNames = getStringArray(dateTimeFormatXmlElement, "DayNames/DayName");
        dateTimeFormat.monthGenitiveNames = getStringArray(dateTimeFormatXmlElement, "MonthGenitiveNames/MonthGenitiveName");
        dateTimeFormat.monthNames = getStringArray(dateTimeFormatXmlElement, "MonthNames/MonthName");
        dateTimeFormat.shortestDayNames = getStringArray(dateTimeFormatXmlElement, "ShortestDayNames/ShortestDayName");
        // Scalar strings come from the first matching descendant anywhere under DateTimeFormat. An
        // element with no content yields StringFormatter.EMPTY rather than null.
        dateTimeFormat.amDesignator = getChildText(dateTimeFormatXmlElement, "AMDesignator");
        dateTimeFormat.pmDesignator = getChildText(dateTimeFormatXmlElement, "PMDesignator");
        dateTimeFormat.dateSeparator = getChildText(dateTimeFormatXmlElement, "DateSeparator");
        dateTimeFormat.timeSeparator = getChildText(dateTimeFormatXmlElement, "TimeSeparator");
        dateTimeFormat.fullDateTimePattern = getChildText(dateTimeFormatXmlElement, "FullDateTimePattern");
        dateTimeFormat.longDatePattern = getChildText(dateTimeFormatXmlElement, "LongDatePattern");
        dateTimeFormat.longTimePattern = getChildText(dateTimeFormatXmlElement, "LongTimePattern");
        dateTimeFormat.shortDatePattern = getChildText(dateTimeFormatXmlElement, "ShortDatePattern");
        dateTimeFormat.shortTimePattern = getChildText(dateTimeFormatXmlElement, "ShortTimePattern");
        dateTimeFormat.rfc1123Pattern = getChildText(dateTimeFormatXmlElement, "RFC1123Pattern");
        dateTimeFormat.sortableDateTimePattern = getChildText(dateTimeFormatXmlElement, "SortableDateTimePattern");
        dateTimeFormat.universalSortableDateTimePattern = getChildText(dateTimeFormatXmlElement, "UniversalSortableDateTimePattern");
        dateTimeFormat.monthDayPattern = getChildText(dateTimeFormatXmlElement, "MonthDayPattern");
        dateTimeFormat.yearMonthPattern = getChildText(dateTimeFormatXmlElement, "YearMonthPattern");
        // The list of all patterns is flat, while the standard patterns below are grouped by
        // format character.
        dateTimeFormat.allDateTimePatterns = getStringArray(dateTimeFormatXmlElement, "AllDateTimePatterns/DateTimePattern");
        // The path has three tags because standard patterns are grouped under
        // StandardDateTimePattern elements, each carrying a Format attribute.
        dateTimeFormat.allStandardDateTimePatterns = getStandardPatterns(dateTimeFormatXmlElement, "AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern");
        return dateTimeFormat;
    }

    /**
     * Returns the text of the first descendant with the tag, searching all depths in document
     * order rather than only direct children. If none exists, item(0) is null and getNodeText
     * throws NullPointerException, so every tag passed here is required.
     */
    private static String getChildText(Element xmlElement, String tag)
    {
        return getNodeText(xmlElement.getElementsByTagName(tag).item(0));
    }

    /**
     * Reads a two-level path such as MonthNames/MonthName: first the container found anywhere
     * below xmlElement, then only its direct children with the item tag, in document order. Tags
     * after the second are not used. A container with no matching children yields an empty array.
     */
    private static String[] getStringArray(Element xmlElement, String pathTags) {
        final String[] tags = StringFormatter.split(pathTags, '/');
        List<String> result = new ArrayList<String>();
        // The cast is applied to a possibly null item(0), so a missing container fails at
        // getChildNodes with NullPointerException.
        final NodeList nodes = ((Element)xmlElement.getElementsByTagName(tags[0]).item(0)).getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);
            // The node type test skips whitespace text between items before the cast to Element,
            // which would otherwise throw ClassCastException on a text node.
            if (node.getNodeType() == Node.ELEMENT_NODE && ((Element)node).getTagName().equals(tags[1]))
                result.add(getNodeText(node));
        }
        // toArray with a zero-length array makes the list allocate a String[] of exactly its own
        // size.
        return result.toArray(new String[0]);
    }
    
    /**
     * Uses the same two-level walk as getStringArray, but parses each item's text with
     * Integer.parseInt, so surrounding spaces or a non-numeric item throw NumberFormatException.
     */
    private static int[] getIntArray(Element xmlElement, String pathTags) {
        final String[] tags = StringFormatter.split(pathTags, '/');
        List<Integer> result = new ArrayList<Integer>();
        final NodeList nodes = ((Element)xmlElement.getElementsByTagName(tags[0]).item(0)).getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && ((Element)node).getTagName().equals(tags[1]))
                result.add(Integer.parseInt(getNodeText(node)));
        }
        // Copies the boxed list into a primitive array; for items 3 and 0 the loop sets ints[0] =
        // 3 and ints[1] = 0 and leaves i at 2. This i is a new variable, because the loop counter
        // above has gone out of scope.
        final int[] ints = new int[result.size()];
        int i = 0;
        for (int val : result)
            ints[i++] = val;
        return ints;
    }

    /**
     * Reads a three-level path: the container, groups with the second tag directly under it, and
     * pattern elements with the third tag directly under each group. The first character of each
     * group's Format attribute becomes the key, so a group with Format d and two DateTimePattern
     * children gives 'd' mapped to a two-element array.
     */
    private static HashMap<Character, String[]> getStandardPatterns(Element xmlElement, String pathTags) {
        final HashMap<Character, String[]> result = new HashMap<Character, String[]>();
        final String[] tags = StringFormatter.split(pathTags, '/');
        // As in getStringArray, the container is the first match at any depth, and a missing one
        // throws NullPointerException.
        final NodeList nodes = ((Element)xmlElement.getElementsByTagName(tags[0]).item(0)).getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE
                && ((Element)node).getTagName().equals(tags[1])
                && ((Element)node).getAttribute("Format") != null) {
                List<String> patterns = new ArrayList<String>();
                // Only charAt(0) of Format is used, so Format values sharing a first character
                // share one key.
                Character ch = ((Element)node).getAttribute("Format").charAt(0);
                final NodeList nodes_ = node.getChildNodes();
                // Pattern elements are taken only from the direct children of this group, in
                // document order, so a group with none gives an empty array for its key.
                for (int j = 0; j < nodes_.getLength(); ++j) {
                    Node node_ = nodes_.item(j);
                    if (node_.getNodeType() == Node.ELEMENT_NODE
                        && ((Element)node_).getTagName().equals(tags[2]))
                        patterns.add(getNodeText(node_));
                }   
                // put replaces any array already stored under ch, so a later group with the same
                // first character overwrites an earlier one.
                result.put(ch, patterns.toArray(new String[0]));
            }
        }
        return result;
    }

    /**
     * Returns the value of the first child node only. When an element's text is split across
     * several nodes, such as text followed by a CDATA section, the rest is dropped. A first child
     * that is an element gives null under DOM rules, and a leading comment gives the comment's
     * text. An element with no children yields StringFormatter.EMPTY, and a null argument throws
     * NullPointerException.
     */
    private static String getNodeText(Node elem) {
        Node child = elem.getFirstChild();
        return child == null ? StringFormatter.EMPTY : child.getNodeValue();
    }

    /**
     * Returns the stored calendar for a known LCID, so repeated calls with 1033 return one shared
     * GregorianCalendar2(1) object, and any state changed on it is seen by all callers. An unknown
     * LCID, such as 23, gets a new GregorianCalendar2 from the no-argument constructor on every
     * call.
     */
    public static DateValueFunction getCalendar(int lcid) {
        if (calendars.containsKey(lcid))
            return calendars.get(lcid);
        else
            return new GregorianCalendar2();
    }

    /**
     * Returns the table's own array for a known LCID, so a change to its elements is seen by every
     * later caller for that LCID. For an unknown LCID it returns a new one-element array holding a
     * new GregorianCalendar2, so the result is never null or empty.
     */
    public static DateValueFunction[] getOptionalCalendars(int lcid) {
        if (optionalCalendars.containsKey(lcid))
            return optionalCalendars.get(lcid);
        else
            return new DateValueFunction[] {new GregorianCalendar2()};
    }
}
