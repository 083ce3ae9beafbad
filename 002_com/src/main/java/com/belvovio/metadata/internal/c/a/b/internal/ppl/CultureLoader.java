/*
 * Loads per-culture formatting data from XML entries in a bundled resource and serves fixed lookup
 * tables of calendars and culture ids. getCultureInfo loads the resource bundle into resourceFiles
 * on first use, then lower-cases the culture name, checks cultureCache, and on a miss parses the
 * matching "<name>.xml" entry through loadDocument and parseCultureInfo. parseCultureInfo hands
 * each section to the calendar, text, date-time and number parsers, which share DOM helpers that
 * take the first descendant with a tag and read its first text child. The id tables are filled
 * once in the static initializer, and getCalendar, getOptionalCalendars and getSpecificLcid read
 * them, falling back to a new Gregorian calendar or null for unknown ids. Each cache map also
 * serves as the lock that guards it.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ppl;

import com.belvovio.metadata.internal.globalization.Calendar;
import com.belvovio.metadata.internal.globalization.ChineseLunisolarCalendar;
import com.belvovio.metadata.internal.globalization.GregorianCalendar;
import com.belvovio.metadata.internal.globalization.HebrewCalendar;
import com.belvovio.metadata.internal.globalization.HijriCalendar;
import com.belvovio.metadata.internal.globalization.JapaneseCalendar;
import com.belvovio.metadata.internal.globalization.JapaneseLunisolarCalendar;
import com.belvovio.metadata.internal.globalization.JulianCalendar;
import com.belvovio.metadata.internal.globalization.KoreanCalendar;
import com.belvovio.metadata.internal.globalization.KoreanLunisolarCalendar;
import com.belvovio.metadata.internal.globalization.PersianCalendar;
import com.belvovio.metadata.internal.globalization.TaiwanCalendar;
import com.belvovio.metadata.internal.globalization.TaiwanLunisolarCalendar;
import com.belvovio.metadata.internal.globalization.TextInfoModels;
import com.belvovio.metadata.internal.globalization.ThaiBuddhistCalendar;
import com.belvovio.metadata.internal.globalization.UmAlQuraCalendar;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.MissingCultureException;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.resources.ResourceEntry;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.resources.ResourceLoader;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.resources.ResourceNames;
import com.belvovio.metadata.internal.array.StringUtils;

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
 * Holds only static state and static methods, so every caller in the process shares the same
 * resource index, culture cache and id tables.
 */
public final class CultureLoader {
	/**
	 * Index of the loaded resource bundle, keyed by entry name such as "xx-yy.xml"; empty until
	 * the first getCultureInfo call fills it, and also used as the lock for that one-time load.
	 */
	private final static Map<String, ResourceEntry> resourceFiles = new HashMap<String, ResourceEntry>();
	/**
	 * Parsed cultures keyed by the lower-cased culture name, so each XML entry is parsed at most
	 * once per key; guarded by synchronizing on the map itself.
	 */
	private final static HashMap<String, CultureData> cultureCache = new HashMap<String, CultureData>();
	/**
	 * Default calendar per id. The instances are created once here and getCalendar hands back
	 * these same objects, so all callers asking for one id share one instance.
	 */
	private final static HashMap<Integer, Calendar> calendarsById = new HashMap<Integer, Calendar>();
	/**
	 * Optional calendars per id. getOptionalCalendars returns the stored array itself, not a copy,
	 * so writing into a returned array changes what later callers see.
	 */
	private final static HashMap<Integer, Calendar[]> optionalCalendarsById = new HashMap<Integer, Calendar[]>();
	// LCID -> LCID of its parent culture
	private final static HashMap<Integer, Integer> neutralLcids = new HashMap<Integer, Integer>();
	// neutral LCID -> LCID of its default specific culture
	private final static HashMap<Integer, Integer> specificLcids = new HashMap<Integer, Integer>();

	static {
		// Runs once when the class is initialized, and the JVM completes it before any static
		// method can run, so the plain HashMaps are fully filled before the first lookup.
		// Insertion order has no effect because every table is a HashMap. Keys are not contiguous:
		// 23, 40, 46 and others are absent, so getCalendar(23) falls through to its default. The
		// integer passed to GregorianCalendar is handed on unchanged to that class.
		calendarsById.put(1, new HijriCalendar());
		calendarsById.put(2, new GregorianCalendar(1));
		calendarsById.put(3, new GregorianCalendar(1));
		calendarsById.put(4, new GregorianCalendar(1));
		calendarsById.put(5, new GregorianCalendar(1));
		calendarsById.put(6, new GregorianCalendar(1));
		calendarsById.put(7, new GregorianCalendar(1));
		calendarsById.put(8, new GregorianCalendar(1));
		calendarsById.put(9, new GregorianCalendar(1));
		calendarsById.put(10, new GregorianCalendar(1));
		calendarsById.put(11, new GregorianCalendar(1));
		calendarsById.put(12, new GregorianCalendar(1));
		calendarsById.put(13, new GregorianCalendar(1));
		calendarsById.put(14, new GregorianCalendar(1));
		calendarsById.put(15, new GregorianCalendar(1));
		calendarsById.put(16, new GregorianCalendar(1));
		calendarsById.put(17, new GregorianCalendar(1));
		calendarsById.put(18, new GregorianCalendar(1));
		calendarsById.put(19, new GregorianCalendar(1));
		calendarsById.put(20, new GregorianCalendar(1));
		calendarsById.put(21, new GregorianCalendar(1));
		calendarsById.put(22, new GregorianCalendar(1));
		// Id 23 is skipped here, so a lookup for 23 gets a fresh GregorianCalendar() from
		// getCalendar rather than GregorianCalendar(1).
		calendarsById.put(24, new GregorianCalendar(1));
		calendarsById.put(25, new GregorianCalendar(1));
		calendarsById.put(26, new GregorianCalendar(1));
		calendarsById.put(27, new GregorianCalendar(1));
		calendarsById.put(28, new GregorianCalendar(1));
		calendarsById.put(29, new GregorianCalendar(1));
		// One of the few ids whose default is not a GregorianCalendar; its optional list at 318
		// starts with the same calendar type.
		calendarsById.put(30, new ThaiBuddhistCalendar());
		calendarsById.put(31, new GregorianCalendar(1));
		calendarsById.put(32, new GregorianCalendar(1));
		calendarsById.put(33, new GregorianCalendar(1));
		calendarsById.put(34, new GregorianCalendar(1));
		calendarsById.put(35, new GregorianCalendar(1));
		calendarsById.put(36, new GregorianCalendar(1));
		calendarsById.put(37, new GregorianCalendar(1));
		calendarsById.put(38, new GregorianCalendar(1));
		calendarsById.put(39, new GregorianCalendar(1));
		// Uses constructor argument 12 instead of 1; the optional list for 41 at 328 likewise
		// starts with GregorianCalendar(12).
		calendarsById.put(41, new GregorianCalendar(12));
		calendarsById.put(42, new GregorianCalendar(1));
		calendarsById.put(43, new GregorianCalendar(1));
		calendarsById.put(44, new GregorianCalendar(1));
		calendarsById.put(45, new GregorianCalendar(1));
		calendarsById.put(47, new GregorianCalendar(1));
		calendarsById.put(54, new GregorianCalendar(1));
		calendarsById.put(55, new GregorianCalendar(1));
		calendarsById.put(56, new GregorianCalendar(1));
		calendarsById.put(57, new GregorianCalendar(1));
		calendarsById.put(62, new GregorianCalendar(1));
		calendarsById.put(63, new GregorianCalendar(1));
		calendarsById.put(64, new GregorianCalendar(1));
		calendarsById.put(65, new GregorianCalendar(1));
		calendarsById.put(67, new GregorianCalendar(1));
		calendarsById.put(68, new GregorianCalendar(1));
		calendarsById.put(70, new GregorianCalendar(1));
		calendarsById.put(71, new GregorianCalendar(1));
		calendarsById.put(73, new GregorianCalendar(1));
		calendarsById.put(74, new GregorianCalendar(1));
		calendarsById.put(75, new GregorianCalendar(1));
		calendarsById.put(78, new GregorianCalendar(1));
		calendarsById.put(79, new GregorianCalendar(1));
		calendarsById.put(80, new GregorianCalendar(1));
		calendarsById.put(86, new GregorianCalendar(1));
		calendarsById.put(87, new GregorianCalendar(1));
		calendarsById.put(90, new GregorianCalendar(1));
		// Id 101 gets HijriCalendar as default, matching the first element of its optional list at
		// 356.
		calendarsById.put(101, new HijriCalendar());
		calendarsById.put(127, new GregorianCalendar(1));
		calendarsById.put(1025, new HijriCalendar());
		calendarsById.put(1026, new GregorianCalendar(1));
		calendarsById.put(1027, new GregorianCalendar(1));
		calendarsById.put(1028, new GregorianCalendar(1));
		calendarsById.put(1029, new GregorianCalendar(1));
		calendarsById.put(1030, new GregorianCalendar(1));
		calendarsById.put(1031, new GregorianCalendar(1));
		calendarsById.put(1032, new GregorianCalendar(1));
		calendarsById.put(1033, new GregorianCalendar(1));
		calendarsById.put(1035, new GregorianCalendar(1));
		calendarsById.put(1036, new GregorianCalendar(1));
		calendarsById.put(1037, new GregorianCalendar(1));
		calendarsById.put(1038, new GregorianCalendar(1));
		calendarsById.put(1039, new GregorianCalendar(1));
		calendarsById.put(1040, new GregorianCalendar(1));
		calendarsById.put(1041, new GregorianCalendar(1));
		calendarsById.put(1042, new GregorianCalendar(1));
		calendarsById.put(1043, new GregorianCalendar(1));
		calendarsById.put(1044, new GregorianCalendar(1));
		calendarsById.put(1045, new GregorianCalendar(1));
		calendarsById.put(1046, new GregorianCalendar(1));
		calendarsById.put(1048, new GregorianCalendar(1));
		calendarsById.put(1049, new GregorianCalendar(1));
		calendarsById.put(1050, new GregorianCalendar(1));
		calendarsById.put(1051, new GregorianCalendar(1));
		calendarsById.put(1052, new GregorianCalendar(1));
		calendarsById.put(1053, new GregorianCalendar(1));
		// Id 1054 gets ThaiBuddhistCalendar, matching id 30 above; both optional lists put that
		// calendar first and GregorianCalendar(1) second.
		calendarsById.put(1054, new ThaiBuddhistCalendar());
		calendarsById.put(1055, new GregorianCalendar(1));
		calendarsById.put(1056, new GregorianCalendar(1));
		calendarsById.put(1057, new GregorianCalendar(1));
		calendarsById.put(1058, new GregorianCalendar(1));
		calendarsById.put(1059, new GregorianCalendar(1));
		calendarsById.put(1060, new GregorianCalendar(1));
		calendarsById.put(1061, new GregorianCalendar(1));
		calendarsById.put(1062, new GregorianCalendar(1));
		calendarsById.put(1063, new GregorianCalendar(1));
		// Id 1065 repeats the pattern of id 41: default GregorianCalendar(12) and the same
		// five-element optional list at 402.
		calendarsById.put(1065, new GregorianCalendar(12));
		calendarsById.put(1066, new GregorianCalendar(1));
		calendarsById.put(1067, new GregorianCalendar(1));
		calendarsById.put(1068, new GregorianCalendar(1));
		calendarsById.put(1069, new GregorianCalendar(1));
		calendarsById.put(1071, new GregorianCalendar(1));
		calendarsById.put(1078, new GregorianCalendar(1));
		calendarsById.put(1079, new GregorianCalendar(1));
		calendarsById.put(1080, new GregorianCalendar(1));
		calendarsById.put(1081, new GregorianCalendar(1));
		calendarsById.put(1086, new GregorianCalendar(1));
		calendarsById.put(1087, new GregorianCalendar(1));
		calendarsById.put(1088, new GregorianCalendar(1));
		calendarsById.put(1089, new GregorianCalendar(1));
		calendarsById.put(1091, new GregorianCalendar(1));
		calendarsById.put(1092, new GregorianCalendar(1));
		calendarsById.put(1094, new GregorianCalendar(1));
		calendarsById.put(1095, new GregorianCalendar(1));
		calendarsById.put(1097, new GregorianCalendar(1));
		calendarsById.put(1098, new GregorianCalendar(1));
		calendarsById.put(1099, new GregorianCalendar(1));
		calendarsById.put(1102, new GregorianCalendar(1));
		calendarsById.put(1103, new GregorianCalendar(1));
		calendarsById.put(1104, new GregorianCalendar(1));
		calendarsById.put(1110, new GregorianCalendar(1));
		calendarsById.put(1111, new GregorianCalendar(1));
		calendarsById.put(1114, new GregorianCalendar(1));
		calendarsById.put(1125, new HijriCalendar());
		calendarsById.put(2049, new GregorianCalendar(1));
		calendarsById.put(2052, new GregorianCalendar(1));
		calendarsById.put(2055, new GregorianCalendar(1));
		calendarsById.put(2057, new GregorianCalendar(1));
		calendarsById.put(2058, new GregorianCalendar(1));
		calendarsById.put(2060, new GregorianCalendar(1));
		calendarsById.put(2064, new GregorianCalendar(1));
		calendarsById.put(2067, new GregorianCalendar(1));
		calendarsById.put(2068, new GregorianCalendar(1));
		calendarsById.put(2070, new GregorianCalendar(1));
		calendarsById.put(2074, new GregorianCalendar(1));
		calendarsById.put(2077, new GregorianCalendar(1));
		calendarsById.put(2092, new GregorianCalendar(1));
		calendarsById.put(2110, new GregorianCalendar(1));
		calendarsById.put(2115, new GregorianCalendar(1));
		calendarsById.put(3073, new GregorianCalendar(1));
		calendarsById.put(3076, new GregorianCalendar(1));
		calendarsById.put(3079, new GregorianCalendar(1));
		calendarsById.put(3081, new GregorianCalendar(1));
		calendarsById.put(3082, new GregorianCalendar(1));
		calendarsById.put(3084, new GregorianCalendar(1));
		calendarsById.put(3098, new GregorianCalendar(1));
		calendarsById.put(4097, new GregorianCalendar(1));
		calendarsById.put(4100, new GregorianCalendar(1));
		calendarsById.put(4103, new GregorianCalendar(1));
		calendarsById.put(4105, new GregorianCalendar(1));
		calendarsById.put(4106, new GregorianCalendar(1));
		calendarsById.put(4108, new GregorianCalendar(1));
		calendarsById.put(5121, new GregorianCalendar(1));
		calendarsById.put(5124, new GregorianCalendar(1));
		calendarsById.put(5127, new GregorianCalendar(1));
		calendarsById.put(5129, new GregorianCalendar(1));
		calendarsById.put(5130, new GregorianCalendar(1));
		calendarsById.put(5132, new GregorianCalendar(1));
		calendarsById.put(6145, new GregorianCalendar(1));
		calendarsById.put(6153, new GregorianCalendar(1));
		calendarsById.put(6154, new GregorianCalendar(1));
		calendarsById.put(6156, new GregorianCalendar(1));
		calendarsById.put(7169, new GregorianCalendar(1));
		calendarsById.put(7177, new GregorianCalendar(1));
		calendarsById.put(7178, new GregorianCalendar(1));
		calendarsById.put(8193, new GregorianCalendar(1));
		calendarsById.put(8201, new GregorianCalendar(1));
		calendarsById.put(8202, new GregorianCalendar(1));
		calendarsById.put(9217, new GregorianCalendar(1));
		calendarsById.put(9225, new GregorianCalendar(1));
		calendarsById.put(9226, new GregorianCalendar(1));
		calendarsById.put(10241, new GregorianCalendar(1));
		calendarsById.put(10249, new GregorianCalendar(1));
		calendarsById.put(10250, new GregorianCalendar(1));
		calendarsById.put(11265, new GregorianCalendar(1));
		calendarsById.put(11273, new GregorianCalendar(1));
		calendarsById.put(11274, new GregorianCalendar(1));
		calendarsById.put(12289, new GregorianCalendar(1));
		calendarsById.put(12297, new GregorianCalendar(1));
		calendarsById.put(12298, new GregorianCalendar(1));
		calendarsById.put(13313, new GregorianCalendar(1));
		calendarsById.put(13321, new GregorianCalendar(1));
		calendarsById.put(13322, new GregorianCalendar(1));
		calendarsById.put(14337, new GregorianCalendar(1));
		calendarsById.put(14346, new GregorianCalendar(1));
		calendarsById.put(15361, new GregorianCalendar(1));
		calendarsById.put(15370, new GregorianCalendar(1));
		calendarsById.put(16385, new GregorianCalendar(1));
		calendarsById.put(16394, new GregorianCalendar(1));
		calendarsById.put(17418, new GregorianCalendar(1));
		calendarsById.put(18442, new GregorianCalendar(1));
		calendarsById.put(19466, new GregorianCalendar(1));
		calendarsById.put(20490, new GregorianCalendar(1));
		calendarsById.put(31748, new GregorianCalendar(1));
		calendarsById.put(31770, new GregorianCalendar(1));
		// From here the keys no longer ascend; this is harmless because the map is keyed, not
		// ordered.
		calendarsById.put(6203, new GregorianCalendar(1));
		calendarsById.put(7194, new GregorianCalendar(1));
		calendarsById.put(1077, new GregorianCalendar(1));
		calendarsById.put(1076, new GregorianCalendar(1));
		calendarsById.put(1122, new GregorianCalendar(1));
		calendarsById.put(1074, new GregorianCalendar(1));
		calendarsById.put(2107, new GregorianCalendar(1));
		calendarsById.put(7227, new GregorianCalendar(1));
		calendarsById.put(4122, new GregorianCalendar(1));
		calendarsById.put(9275, new GregorianCalendar(1));
		calendarsById.put(3179, new GregorianCalendar(1));
		calendarsById.put(3131, new GregorianCalendar(1));
		calendarsById.put(8251, new GregorianCalendar(1));
		calendarsById.put(1106, new GregorianCalendar(1));
		calendarsById.put(5146, new GregorianCalendar(1));
		calendarsById.put(8218, new GregorianCalendar(1));
		calendarsById.put(1124, new GregorianCalendar(1));
		calendarsById.put(4155, new GregorianCalendar(1));
		calendarsById.put(1146, new GregorianCalendar(1));
		calendarsById.put(2141, new GregorianCalendar(1));
		calendarsById.put(1153, new GregorianCalendar(1));
		calendarsById.put(2155, new GregorianCalendar(1));
		calendarsById.put(2108, new GregorianCalendar(1));
		calendarsById.put(6170, new GregorianCalendar(1));
		calendarsById.put(1148, new GregorianCalendar(1));
		calendarsById.put(5179, new GregorianCalendar(1));
		calendarsById.put(1134, new GregorianCalendar(1));
		calendarsById.put(1132, new GregorianCalendar(1));
		calendarsById.put(1131, new GregorianCalendar(1));
		calendarsById.put(1083, new GregorianCalendar(1));
		calendarsById.put(1082, new GregorianCalendar(1));
		calendarsById.put(1047, new GregorianCalendar(1));
		// Each optional entry is a new array of new calendar objects, distinct from the instances
		// in calendarsById even when the type and argument match. For id 1, getCalendar(1) returns
		// the HijriCalendar stored above, while getOptionalCalendars(1) returns this six-element
		// array whose first element is a separate HijriCalendar.
		optionalCalendarsById.put(1,
				new Calendar[] { new HijriCalendar(), new GregorianCalendar(2), new GregorianCalendar(9),
						new GregorianCalendar(10), new GregorianCalendar(1), new GregorianCalendar(12) });
		optionalCalendarsById.put(2, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8, new Calendar[] { new GregorianCalendar(1) });
		// Two entries for id 9, constructor arguments 1 and 2, so a caller iterating options for 9
		// sees two GregorianCalendar objects.
		optionalCalendarsById.put(9, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(10, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(11, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(12, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(13, new Calendar[] { new GregorianCalendar(1), new HebrewCalendar() });
		optionalCalendarsById.put(14, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(15, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(16, new Calendar[] { new GregorianCalendar(1) });
		// Three options, with JapaneseCalendar placed between two GregorianCalendar variants;
		// order is kept as written since the value is a plain array.
		optionalCalendarsById.put(17, new Calendar[] { new GregorianCalendar(1), new JapaneseCalendar(),
				new GregorianCalendar(2) });
		optionalCalendarsById.put(18,
				new Calendar[] { new GregorianCalendar(1), new KoreanCalendar(), new GregorianCalendar(2) });
		optionalCalendarsById.put(19, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(20, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(21, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(22, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(24, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(25, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(26, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(27, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(28, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(29, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(30, new Calendar[] { new ThaiBuddhistCalendar(), new GregorianCalendar(1) });
		optionalCalendarsById.put(31, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(32, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(33, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(34, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(35, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(36, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(37, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(38, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(39, new Calendar[] { new GregorianCalendar(1) });
		// Five options mixing GregorianCalendar arguments 12, 2, 1 and 11 with a HijriCalendar;
		// the first element matches the default registered for 41.
		optionalCalendarsById.put(41, new Calendar[] { new GregorianCalendar(12), new GregorianCalendar(2),
				new GregorianCalendar(1), new HijriCalendar(), new GregorianCalendar(11) });
		optionalCalendarsById.put(42, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(43, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(44, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(45, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(47, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(54, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(55, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(56, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(57, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(62, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(63, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(64, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(65, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(67, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(68, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(70, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(71, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(73, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(74, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(75, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(78, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(79, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(80, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(86, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(87, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(90, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(101, new Calendar[] { new HijriCalendar(), new GregorianCalendar(1) });
		optionalCalendarsById.put(127, new Calendar[] { new GregorianCalendar(1) });
		// Seven options for 1025, starting with HijriCalendar to match its default and including
		// UmAlQuraCalendar second.
		optionalCalendarsById.put(1025,
				new Calendar[] { new HijriCalendar(), new UmAlQuraCalendar(), new GregorianCalendar(2),
						new GregorianCalendar(9), new GregorianCalendar(10), new GregorianCalendar(1),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(1026, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1027, new Calendar[] { new GregorianCalendar(1) });
		// Id 1028 lists TaiwanCalendar last, after two GregorianCalendar variants, while its
		// default above is GregorianCalendar(1).
		optionalCalendarsById.put(1028,
				new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2), new TaiwanCalendar() });
		optionalCalendarsById.put(1029, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1030, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1031, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1032, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1033, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(1035, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1036, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1037, new Calendar[] { new GregorianCalendar(1), new HebrewCalendar() });
		optionalCalendarsById.put(1038, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1039, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1040, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1041, new Calendar[] { new GregorianCalendar(1), new JapaneseCalendar(),
				new GregorianCalendar(2) });
		optionalCalendarsById.put(1042,
				new Calendar[] { new GregorianCalendar(1), new KoreanCalendar(), new GregorianCalendar(2) });
		optionalCalendarsById.put(1043, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1044, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1045, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1046, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1048, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1049, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1050, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1051, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1052, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1053, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1054, new Calendar[] { new ThaiBuddhistCalendar(), new GregorianCalendar(1) });
		optionalCalendarsById.put(1055, new Calendar[] { new GregorianCalendar(1) });
		// Id 1056 has default GregorianCalendar(1) but still lists a HijriCalendar as its third
		// option.
		optionalCalendarsById.put(1056,
				new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2), new HijriCalendar() });
		optionalCalendarsById.put(1057, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1058, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1059, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1060, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1061, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1062, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1063, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1065, new Calendar[] { new GregorianCalendar(12), new GregorianCalendar(2),
				new GregorianCalendar(1), new HijriCalendar(), new GregorianCalendar(11) });
		optionalCalendarsById.put(1066, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1067, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1068, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1069, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1071, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1078, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1079, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1080, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1081, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1086, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1087, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1088, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1089, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1091, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1092, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1094, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1095, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1097, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1098, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1099, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1102, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1103, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1104, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1110, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1111, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1114, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1125, new Calendar[] { new HijriCalendar(), new GregorianCalendar(1) });
		// From here several ids carry seven options where the first is GregorianCalendar(1) and
		// UmAlQuraCalendar and HijriCalendar follow in varying order; the order differs between
		// ids, for example 4097 puts HijriCalendar before UmAlQuraCalendar.
		optionalCalendarsById.put(2049,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(2052, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2055, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2057, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(2058, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2060, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2064, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2067, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2068, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2070, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2074, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2077, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2092, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2110, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2115, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3073,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(3076, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3079, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3081, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(3082, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3084, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3098, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4097,
				new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(4100, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4103, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4105, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(4106, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4108, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5121,
				new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(11) });
		optionalCalendarsById.put(5124, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5127, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5129, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(5130, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5132, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6145,
				new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(11) });
		optionalCalendarsById.put(6153, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(6154, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6156, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7169,
				new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(11) });
		optionalCalendarsById.put(7177, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(7178, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8193,
				new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(8201, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(8202, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(9217,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(9225, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(9226, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(10241,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(10249, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(10250, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(11265,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(11273, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(11274, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(12289,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(11),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(12297, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(12298, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(13313,
				new Calendar[] { new GregorianCalendar(1), new HijriCalendar(), new UmAlQuraCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(13321, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(13322, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(14337,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(14346, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(15361,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(15370, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(16385,
				new Calendar[] { new GregorianCalendar(1), new UmAlQuraCalendar(), new HijriCalendar(),
						new GregorianCalendar(2), new GregorianCalendar(9), new GregorianCalendar(10),
						new GregorianCalendar(12) });
		optionalCalendarsById.put(16394, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(17418, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(18442, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(19466, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(20490, new Calendar[] { new GregorianCalendar(1) });
		// Id 31748 has two options, GregorianCalendar arguments 1 and 2; it also appears in both
		// lcid tables below.
		optionalCalendarsById.put(31748, new Calendar[] { new GregorianCalendar(1), new GregorianCalendar(2) });
		optionalCalendarsById.put(31770, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6203, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7194, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1077, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1076, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1122, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1074, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2107, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(7227, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4122, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(9275, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3179, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(3131, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8251, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1106, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5146, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(8218, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1124, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(4155, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1146, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2141, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1153, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2155, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(2108, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(6170, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1148, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(5179, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1134, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1132, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1131, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1083, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1082, new Calendar[] { new GregorianCalendar(1) });
		optionalCalendarsById.put(1047, new Calendar[] { new GregorianCalendar(1) });
		// Fills neutralLcids, whose chains end at ids that map to themselves: 127, 4 and 31748.
		// Any walk up the parent chain must stop when the parent equals the current id, or it will
		// loop. For example 1033 goes to 9, 9 goes to 127, and 127 maps to 127.
		neutralLcids.put(1, 127);
		neutralLcids.put(2, 127);
		neutralLcids.put(3, 127);
		// Id 4 maps to itself rather than to 127, so a parent walk starting at 2052 stops at 4 and
		// never reaches 127.
		neutralLcids.put(4, 4);
		neutralLcids.put(5, 127);
		neutralLcids.put(6, 127);
		neutralLcids.put(7, 127);
		neutralLcids.put(8, 127);
		neutralLcids.put(9, 127);
		neutralLcids.put(10, 127);
		neutralLcids.put(11, 127);
		neutralLcids.put(12, 127);
		neutralLcids.put(13, 127);
		neutralLcids.put(14, 127);
		neutralLcids.put(15, 127);
		neutralLcids.put(16, 127);
		neutralLcids.put(17, 127);
		neutralLcids.put(18, 127);
		neutralLcids.put(19, 127);
		neutralLcids.put(20, 127);
		neutralLcids.put(21, 127);
		neutralLcids.put(22, 127);
		neutralLcids.put(24, 127);
		neutralLcids.put(25, 127);
		neutralLcids.put(26, 127);
		neutralLcids.put(27, 127);
		neutralLcids.put(28, 127);
		neutralLcids.put(29, 127);
		neutralLcids.put(30, 127);
		neutralLcids.put(31, 127);
		neutralLcids.put(32, 127);
		neutralLcids.put(33, 127);
		neutralLcids.put(34, 127);
		neutralLcids.put(35, 127);
		neutralLcids.put(36, 127);
		neutralLcids.put(37, 127);
		neutralLcids.put(38, 127);
		neutralLcids.put(39, 127);
		neutralLcids.put(41, 127);
		neutralLcids.put(42, 127);
		neutralLcids.put(43, 127);
		neutralLcids.put(44, 127);
		neutralLcids.put(45, 127);
		neutralLcids.put(47, 127);
		neutralLcids.put(54, 127);
		neutralLcids.put(55, 127);
		neutralLcids.put(56, 127);
		neutralLcids.put(57, 127);
		neutralLcids.put(62, 127);
		neutralLcids.put(63, 127);
		neutralLcids.put(64, 127);
		neutralLcids.put(65, 127);
		neutralLcids.put(67, 127);
		neutralLcids.put(68, 127);
		neutralLcids.put(70, 127);
		neutralLcids.put(71, 127);
		neutralLcids.put(73, 127);
		neutralLcids.put(74, 127);
		neutralLcids.put(75, 127);
		neutralLcids.put(78, 127);
		neutralLcids.put(79, 127);
		neutralLcids.put(80, 127);
		neutralLcids.put(86, 127);
		neutralLcids.put(87, 127);
		neutralLcids.put(90, 127);
		neutralLcids.put(101, 127);
		// Self-mapping entry that terminates every chain ending in 127.
		neutralLcids.put(127, 127);
		neutralLcids.put(1025, 1);
		neutralLcids.put(1026, 2);
		neutralLcids.put(1027, 3);
		// Id 1028 has 31748 as parent instead of a small id, and 31748 maps to itself at 780, so
		// that chain ends there.
		neutralLcids.put(1028, 31748);
		neutralLcids.put(1029, 5);
		neutralLcids.put(1030, 6);
		neutralLcids.put(1031, 7);
		neutralLcids.put(1032, 8);
		neutralLcids.put(1033, 9);
		neutralLcids.put(1035, 11);
		neutralLcids.put(1036, 12);
		neutralLcids.put(1037, 13);
		neutralLcids.put(1038, 14);
		neutralLcids.put(1039, 15);
		neutralLcids.put(1040, 16);
		neutralLcids.put(1041, 17);
		neutralLcids.put(1042, 18);
		neutralLcids.put(1043, 19);
		neutralLcids.put(1044, 20);
		neutralLcids.put(1045, 21);
		neutralLcids.put(1046, 22);
		neutralLcids.put(1048, 24);
		neutralLcids.put(1049, 25);
		neutralLcids.put(1050, 26);
		neutralLcids.put(1051, 27);
		neutralLcids.put(1052, 28);
		neutralLcids.put(1053, 29);
		neutralLcids.put(1054, 30);
		neutralLcids.put(1055, 31);
		neutralLcids.put(1056, 32);
		neutralLcids.put(1057, 33);
		neutralLcids.put(1058, 34);
		neutralLcids.put(1059, 35);
		neutralLcids.put(1060, 36);
		neutralLcids.put(1061, 37);
		neutralLcids.put(1062, 38);
		neutralLcids.put(1063, 39);
		neutralLcids.put(1065, 41);
		neutralLcids.put(1066, 42);
		neutralLcids.put(1067, 43);
		neutralLcids.put(1068, 44);
		neutralLcids.put(1069, 45);
		neutralLcids.put(1071, 47);
		neutralLcids.put(1078, 54);
		neutralLcids.put(1079, 55);
		neutralLcids.put(1080, 56);
		neutralLcids.put(1081, 57);
		neutralLcids.put(1086, 62);
		neutralLcids.put(1087, 63);
		neutralLcids.put(1088, 64);
		neutralLcids.put(1089, 65);
		neutralLcids.put(1091, 67);
		neutralLcids.put(1092, 68);
		neutralLcids.put(1094, 70);
		neutralLcids.put(1095, 71);
		neutralLcids.put(1097, 73);
		neutralLcids.put(1098, 74);
		neutralLcids.put(1099, 75);
		neutralLcids.put(1102, 78);
		neutralLcids.put(1103, 79);
		neutralLcids.put(1104, 80);
		neutralLcids.put(1110, 86);
		neutralLcids.put(1111, 87);
		neutralLcids.put(1114, 90);
		neutralLcids.put(1125, 101);
		neutralLcids.put(2049, 1);
		neutralLcids.put(2052, 4);
		neutralLcids.put(2055, 7);
		neutralLcids.put(2057, 9);
		neutralLcids.put(2058, 10);
		neutralLcids.put(2060, 12);
		neutralLcids.put(2064, 16);
		neutralLcids.put(2067, 19);
		neutralLcids.put(2068, 20);
		neutralLcids.put(2070, 22);
		// Ids 2074 and 3098 have 31770 as parent, and 31770 in turn has parent 127 at 781, giving
		// a three-step chain such as 3098, 31770, 127.
		neutralLcids.put(2074, 31770);
		neutralLcids.put(2077, 29);
		neutralLcids.put(2092, 44);
		neutralLcids.put(2110, 62);
		neutralLcids.put(2115, 67);
		neutralLcids.put(3073, 1);
		neutralLcids.put(3076, 31748);
		neutralLcids.put(3079, 7);
		neutralLcids.put(3081, 9);
		neutralLcids.put(3082, 10);
		neutralLcids.put(3084, 12);
		neutralLcids.put(3098, 31770);
		neutralLcids.put(4097, 1);
		neutralLcids.put(4100, 4);
		neutralLcids.put(4103, 7);
		neutralLcids.put(4105, 9);
		neutralLcids.put(4106, 10);
		neutralLcids.put(4108, 12);
		neutralLcids.put(5121, 1);
		neutralLcids.put(5124, 31748);
		neutralLcids.put(5127, 7);
		neutralLcids.put(5129, 9);
		neutralLcids.put(5130, 10);
		neutralLcids.put(5132, 12);
		neutralLcids.put(6145, 1);
		neutralLcids.put(6153, 9);
		neutralLcids.put(6154, 10);
		neutralLcids.put(6156, 12);
		neutralLcids.put(7169, 1);
		neutralLcids.put(7177, 9);
		neutralLcids.put(7178, 10);
		neutralLcids.put(8193, 1);
		neutralLcids.put(8201, 9);
		neutralLcids.put(8202, 10);
		neutralLcids.put(9217, 1);
		neutralLcids.put(9225, 9);
		neutralLcids.put(9226, 10);
		neutralLcids.put(10241, 1);
		neutralLcids.put(10249, 9);
		neutralLcids.put(10250, 10);
		neutralLcids.put(11265, 1);
		neutralLcids.put(11273, 9);
		neutralLcids.put(11274, 10);
		neutralLcids.put(12289, 1);
		neutralLcids.put(12297, 9);
		neutralLcids.put(12298, 10);
		neutralLcids.put(13313, 1);
		neutralLcids.put(13321, 9);
		neutralLcids.put(13322, 10);
		neutralLcids.put(14337, 1);
		neutralLcids.put(14346, 10);
		neutralLcids.put(15361, 1);
		neutralLcids.put(15370, 10);
		neutralLcids.put(16385, 1);
		neutralLcids.put(16394, 10);
		neutralLcids.put(17418, 10);
		neutralLcids.put(18442, 10);
		neutralLcids.put(19466, 10);
		neutralLcids.put(20490, 10);
		neutralLcids.put(31748, 31748);
		neutralLcids.put(31770, 127);
		// The entries from here on include ids that have no calendar entry, for example 1118, so
		// getCalendar for them returns a fresh GregorianCalendar().
		neutralLcids.put(1118, 127);
		neutralLcids.put(2143, 127);
		neutralLcids.put(2141, 127);
		neutralLcids.put(6203, 127);
		neutralLcids.put(2128, 127);
		neutralLcids.put(1169, 127);
		neutralLcids.put(17417, 9);
		neutralLcids.put(1164, 127);
		neutralLcids.put(2117, 127);
		neutralLcids.put(1160, 127);
		neutralLcids.put(1159, 127);
		neutralLcids.put(1158, 127);
		neutralLcids.put(1157, 127);
		neutralLcids.put(1156, 127);
		neutralLcids.put(1155, 127);
		neutralLcids.put(1154, 127);
		neutralLcids.put(1153, 127);
		neutralLcids.put(2108, 127);
		neutralLcids.put(2107, 127);
		neutralLcids.put(1150, 127);
		neutralLcids.put(9275, 127);
		neutralLcids.put(1148, 127);
		neutralLcids.put(1146, 127);
		neutralLcids.put(1144, 127);
		neutralLcids.put(2094, 127);
		neutralLcids.put(1136, 127);
		neutralLcids.put(1135, 127);
		neutralLcids.put(1134, 127);
		neutralLcids.put(1133, 127);
		neutralLcids.put(1132, 127);
		neutralLcids.put(1131, 127);
		neutralLcids.put(1130, 127);
		neutralLcids.put(1128, 127);
		neutralLcids.put(1124, 127);
		neutralLcids.put(1123, 127);
		neutralLcids.put(1122, 127);
		neutralLcids.put(1121, 127);
		neutralLcids.put(1083, 127);
		neutralLcids.put(1117, 127);
		neutralLcids.put(9242, 127);
		neutralLcids.put(1115, 127);
		neutralLcids.put(10266, 127);
		neutralLcids.put(1108, 127);
		neutralLcids.put(1107, 127);
		neutralLcids.put(1106, 127);
		neutralLcids.put(1105, 127);
		neutralLcids.put(8251, 127);
		neutralLcids.put(1101, 127);
		neutralLcids.put(1100, 127);
		neutralLcids.put(16393, 9);
		neutralLcids.put(1096, 127);
		neutralLcids.put(1093, 127);
		neutralLcids.put(1090, 127);
		neutralLcids.put(5146, 127);
		neutralLcids.put(1082, 127);
		neutralLcids.put(12314, 127);
		neutralLcids.put(3131, 127);
		neutralLcids.put(1077, 127);
		neutralLcids.put(1076, 127);
		neutralLcids.put(1074, 127);
		neutralLcids.put(1070, 127);
		neutralLcids.put(8218, 127);
		neutralLcids.put(1064, 127);
		neutralLcids.put(6170, 127);
		neutralLcids.put(4155, 127);
		neutralLcids.put(1047, 127);
		neutralLcids.put(5179, 127);
		neutralLcids.put(2155, 127);
		neutralLcids.put(3179, 127);
		// Id 4122 goes to 26 and not to 127, so its chain is 4122, 26, 127.
		neutralLcids.put(4122, 26);
		neutralLcids.put(11290, 127);
		neutralLcids.put(7227, 127);
		neutralLcids.put(18441, 9);
		neutralLcids.put(1152, 127);
		neutralLcids.put(7194, 127);
		neutralLcids.put(21514, 10);
		// Fills specificLcids, the reverse of many neutralLcids entries. For example 4 goes to
		// 2052 here and 2052 goes back to 4 above. The keys are the ids that neutralLcids maps 127
		// to, plus 31748 and 31770; any other id gets null from getSpecificLcid.
		specificLcids.put(1, 1025);
		specificLcids.put(2, 1026);
		specificLcids.put(3, 1027);
		specificLcids.put(4, 2052);
		specificLcids.put(5, 1029);
		specificLcids.put(6, 1030);
		specificLcids.put(7, 1031);
		specificLcids.put(8, 1032);
		specificLcids.put(9, 1033);
		// Id 10 maps to 3082, not to the next four-digit number. 1034 appears in none of these
		// tables, so getCalendar(1034) falls back to its default.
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
		// Closes the loop with neutralLcids: 31748 goes to 3076 here, 3076 goes to 31748 there,
		// and 31770 with 2074 behaves the same way.
		specificLcids.put(31748, 3076);
		specificLcids.put(31770, 2074);
	}

	/**
	 * Returns null, not a number, for every id missing from specificLcids. For example
	 * getSpecificLcid(9) gives 1033 but getSpecificLcid(1033) gives null, so assigning the result
	 * to an int throws NullPointerException on such ids.
	 */
	public static Integer getSpecificLcid(int lcid) {
		return specificLcids.get(lcid);
	}

	/**
	 * Returns the cached CultureData for a culture name, parsing it on first request. Throws
	 * MissingCultureException when the bundle has no entry for the name, IllegalStateException
	 * when the entry's root is not CultureInfo, and RuntimeException for XML errors. A null name
	 * fails with NullPointerException at the lower-casing step.
	 */
	public static CultureData getCultureInfo(String cultureName) {
		synchronized (resourceFiles) {
			// The bundle is loaded on the first call only, with concurrent first calls serialized
			// by the lock so it is loaded once. If loading leaves the map empty, the size check
			// stays true and every later call tries loading again.
			if (resourceFiles.size() == 0) {
				ResourceLoader.load(ResourceNames.getResource("System.Globalization", "patterns.dat"), resourceFiles,
						true);
			}
		}
		// Locale.ROOT keeps case folding independent of the default locale, so "EN-us" and "en-US"
		// both become "en-us" and share one cache entry and one file name.
		String key = cultureName.toLowerCase(Locale.ROOT);
		// The whole lookup, parse and insert runs under one lock, so two threads asking for the
		// same name cannot both parse it. Parsing of different names is serialized as well.
		synchronized (cultureCache) {
			CultureData result = cultureCache.get(key);
			if (result != null) {
				return result;
			}
			// The bundle entry name is derived directly from the lower-cased key, for example
			// "en-us" becomes "en-us.xml", so bundle entries must use lower-case names to be
			// found.
			String fileName = key + ".xml";
			ResourceEntry entry = resourceFiles.get(fileName);
			// No entry for the name means the culture is unknown; nothing is cached, so a repeated
			// request throws again.
			if (entry == null) {
				throw new MissingCultureException(fileName);
			}
			// A parse failure throws out of this block before the put at 954, leaving the cache
			// without an entry so a later call retries.
			CultureData data = parseCultureInfo(loadDocument(entry));
			// parseCultureInfo returns null only when the root element is not named CultureInfo.
			if (data == null) {
				throw new IllegalStateException("Incorrect CultureInfo file: " + fileName);
			}
			// Only successfully parsed data is stored, so every value in cultureCache is non-null
			// and the early return at 942 is reliable.
			cultureCache.put(key, data);
			return data;
		}
	}

	/**
	 * Parses one bundle entry as XML and returns its root element; any checked or unchecked
	 * failure comes out wrapped in a RuntimeException.
	 */
	private static Element loadDocument(ResourceEntry entry) {
		try {
			// A new factory and builder are made per call, so nothing about parser configuration
			// is shared between threads.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being loaded
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Rewinds the entry's stream before parsing, because the same ResourceEntry stream
			// object is read each time and may have been left at another position by an earlier
			// read; without this an earlier partial read would make the parse start mid-file.
			entry.getStream().setPosition(0L);
			Document doc = db.parse(entry.getStream().toInputStream());
			// Only the root element is kept; the caller walks it directly, and the Document is not
			// held anywhere else.
			return doc.getDocumentElement();
		} catch (Exception e) {
			// The original exception stays as the cause, so the parser's message and location
			// remain visible in the stack trace.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a CultureData from the root element. The four root attributes are read first, then
	 * each direct child element is dispatched by tag name.
	 */
	private static CultureData parseCultureInfo(Element element) {
		// Any other root tag yields null, which getCultureInfo turns into an IllegalStateException
		// naming the file.
		if (element.getTagName().equals("CultureInfo")) {
			CultureData result = new CultureData();
			result.name = element.getAttribute("Name");
			// LCID must be a decimal integer; a missing attribute gives an empty string under the
			// DOM API, which makes parseInt throw NumberFormatException.
			result.lcid = Integer.parseInt(element.getAttribute("LCID"));
			// parseBoolean gives true only for "true" in any letter case, so a missing or
			// misspelled IsNeutralCulture reads as false without an error.
			result.neutralCulture = Boolean.parseBoolean(element.getAttribute("IsNeutralCulture"));
			result.parent = element.getAttribute("Parent");
			// Only direct children are examined here; deeper elements are reached later by the
			// section parsers through getElementsByTagName.
			NodeList nodes = element.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Skips whitespace text and comments between elements, which getChildNodes also
				// returns.
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				// Unrecognised child tags fall through every branch and are ignored. A repeated
				// section overwrites the earlier one because each branch assigns a field. A
				// missing section leaves whatever value the CultureData constructor set.
				if (((Element) node).getTagName().equals("Calendars")) {
					parseCalendars((Element) node, result);
				} else if (((Element) node).getTagName().equals("TextInfo")) {
					result.textInfo = parseTextInfo((Element) node);
				} else if (((Element) node).getTagName().equals("DateTimeFormat")) {
					result.dateTimeFormat = parseDateTimeFormat((Element) node);
				} else if (((Element) node).getTagName().equals("NumberFormat")) {
					result.numberFormat = parseNumberFormat((Element) node);
				}
			}
			// Calendars, text, date-time and number sections may come in any order, since each one
			// writes its own field.
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Reads the default calendar and the list of optional calendars into data, replacing any
	 * earlier list with a new ArrayList.
	 */
	private static void parseCalendars(Element element, CultureData data) {
		// getElementsByTagName searches all descendants in document order, so item(0) is the first
		// Calendar anywhere below Calendars, including inside OptionalCalendars. The default
		// Calendar therefore has to come before OptionalCalendars in the file.
		data.calendar = parseCalendar((Element) element.getElementsByTagName("Calendar").item(0));
		// An OptionalCalendars element is required; without it item(0) is null and the cast chain
		// throws NullPointerException. Every Calendar below it, at any depth, becomes an option.
		NodeList nodes = ((Element) element.getElementsByTagName("OptionalCalendars").item(0))
				.getElementsByTagName("Calendar");
		// Options keep their document order, since nodes are appended in index order.
		data.optionalCalendars = new ArrayList<Calendar>();
		for (int i = 0; i < nodes.getLength(); i++) {
			data.optionalCalendars.add(parseCalendar((Element) nodes.item(i)));
		}
	}

	/**
	 * Maps the Class attribute to a new calendar object, so each parse returns fresh instances
	 * that are separate from the static tables. Matching is exact and case-sensitive.
	 */
	private static Calendar parseCalendar(Element element) {
		String name = element.getAttribute("Class");
		if (name.equals("GregorianCalendar")) {
			// Only GregorianCalendar reads a second attribute; Type must be an integer and is
			// passed to the constructor unchanged, so Type="1" builds GregorianCalendar(1).
			return new GregorianCalendar(Integer.parseInt(element.getAttribute("Type")));
		} else if (name.equals("ChineseLunisolarCalendar")) {
			return new ChineseLunisolarCalendar();
		} else if (name.equals("HebrewCalendar")) {
			return new HebrewCalendar();
		} else if (name.equals("HijriCalendar")) {
			return new HijriCalendar();
		} else if (name.equals("JapaneseCalendar")) {
			return new JapaneseCalendar();
		} else if (name.equals("JapaneseLunisolarCalendar")) {
			return new JapaneseLunisolarCalendar();
		} else if (name.equals("JulianCalendar")) {
			return new JulianCalendar();
		} else if (name.equals("KoreanCalendar")) {
			return new KoreanCalendar();
		} else if (name.equals("KoreanLunisolarCalendar")) {
			return new KoreanLunisolarCalendar();
		} else if (name.equals("PersianCalendar")) {
			return new PersianCalendar();
		} else if (name.equals("TaiwanCalendar")) {
			return new TaiwanCalendar();
		} else if (name.equals("TaiwanLunisolarCalendar")) {
			return new TaiwanLunisolarCalendar();
		} else if (name.equals("ThaiBuddhistCalendar")) {
			return new ThaiBuddhistCalendar();
		} else if (name.equals("UmAlQuraCalendar")) {
			return new UmAlQuraCalendar();
		} else {
			// Any Class value not listed, including an empty one, aborts the parse of the whole
			// culture; the exception reaches getCultureInfo's caller and nothing is cached.
			throw new IllegalStateException("Calendar type is not supported: " + name);
		}
	}

	/**
	 * Reads six TextInfo values. The four code pages must parse as integers, and ListSeparator
	 * keeps only its first character, so a separator text of ";" becomes ';' and an empty one
	 * throws StringIndexOutOfBoundsException.
	 */
	private static TextInfoModels.TextInfoData parseTextInfo(Element element) {
		return new TextInfoModels.TextInfoData(
				Integer.parseInt(getElementText(element, "ANSICodePage")),
				Integer.parseInt(getElementText(element, "EBCDICCodePage")),
				Integer.parseInt(getElementText(element, "MacCodePage")),
				Integer.parseInt(getElementText(element, "OEMCodePage")),
				getElementText(element, "ListSeparator").charAt(0),
				Boolean.parseBoolean(getElementText(element, "IsRightToLeft"))
		);
	}

	/**
	 * Copies each NumberFormat value from the first descendant element of that name. Integer
	 * fields throw NumberFormatException on non-numeric text, while string fields take the text as
	 * is, with an empty element giving an empty string.
	 */
	private static NumberFormatData parseNumberFormat(Element element) {
		// Takes the NumberFormatData held by a freshly built CultureData and fills it in place;
		// the temporary CultureData is dropped. This needs its constructor to have created
		// numberFormat, since every following line writes into it.
		NumberFormatData data = new CultureData().numberFormat;
		data.currencyDecimalDigits = Integer.parseInt(getElementText(element, "CurrencyDecimalDigits"));
		data.currencyDecimalSeparator = getElementText(element, "CurrencyDecimalSeparator");
		data.currencyGroupSeparator = getElementText(element, "CurrencyGroupSeparator");
		data.currencyNegativePattern = Integer.parseInt(getElementText(element, "CurrencyNegativePattern"));
		data.currencyPositivePattern = Integer.parseInt(getElementText(element, "CurrencyPositivePattern"));
		data.currencySymbol = getElementText(element, "CurrencySymbol");
		data.numberDecimalDigits = Integer.parseInt(getElementText(element, "NumberDecimalDigits"));
		data.numberDecimalSeparator = getElementText(element, "NumberDecimalSeparator");
		data.numberGroupSeparator = getElementText(element, "NumberGroupSeparator");
		data.numberNegativePattern = Integer.parseInt(getElementText(element, "NumberNegativePattern"));
		data.percentDecimalDigits = Integer.parseInt(getElementText(element, "PercentDecimalDigits"));
		data.percentDecimalSeparator = getElementText(element, "PercentDecimalSeparator");
		data.percentGroupSeparator = getElementText(element, "PercentGroupSeparator");
		data.percentNegativePattern = Integer.parseInt(getElementText(element, "PercentNegativePattern"));
		data.percentPositivePattern = Integer.parseInt(getElementText(element, "PercentPositivePattern"));
		data.percentSymbol = getElementText(element, "PercentSymbol");
		data.nanSymbol = getElementText(element, "NaNSymbol");
		data.negativeInfinitySymbol = getElementText(element, "NegativeInfinitySymbol");
		data.positiveInfinitySymbol = getElementText(element, "PositiveInfinitySymbol");
		data.negativeSign = getElementText(element, "NegativeSign");
		data.positiveSign = getElementText(element, "PositiveSign");
		data.perMilleSymbol = getElementText(element, "PerMilleSymbol");
		// Uses the two-part path form: the first NativeDigits element is the container, and its
		// direct NativeDigit children supply the values in order.
		data.nativeDigits = getStringArray(element, "NativeDigits/NativeDigit");
		// Each NumberGroupSize child must hold an integer; children "3" and "2" give the array {3,
		// 2}.
		data.numberGroupSizes = getIntArray(element, "NumberGroupSizes/NumberGroupSize");
		data.numberGroupSizes = getIntArray(element, "NumberGroupSizes/NumberGroupSize");
		data.percentGroupSizes = getIntArray(element, "PercentGroupSizes/PercentGroupSize");
		data.currencyGroupSizes = getIntArray(element, "CurrencyGroupSizes/CurrencyGroupSize");
		return data;
	}

	/**
	 * Fills a DateTimeFormatData the same way parseNumberFormat fills number data: single values
	 * from the first matching descendant, lists from container/item paths, and the standard
	 * patterns from a three-level path.
	 */
	private static DateTimeFormatData parseDateTimeFormat(Element element) {
		// Relies on a fresh CultureData already holding a dateTimeFormat object, as at 1061 for
		// numbers.
		DateTimeFormatData data = new CultureData().dateTimeFormat;
		data.firstDayOfWeek = Integer.parseInt(getElementText(element, "FirstDayOfWeek"));
		data.calendarWeekRule = Integer.parseInt(getElementText(element, "CalendarWeekRule"));
		// Name lists keep document order, so the first DayName child becomes element 0 of
		// dayNames.
		data.eraNames = getStringArray(element, "EraNames/EraName");
		data.abbreviatedEraNames = getStringArray(element, "AbbreviatedEraNames/AbbreviatedEraName");
		data.abbreviatedDayNames = getStringArray(element, "AbbreviatedDayNames/AbbreviatedDayName");
		data.abbreviatedMonthGenitiveNames = getStringArray(element,
				"AbbreviatedMonthGenitiveNames/AbbreviatedMonthGenitiveName");
		data.abbreviatedMonthNames = getStringArray(element, "AbbreviatedMonthNames/AbbreviatedMonthName");
		data.dayNames = getStringArray(element, "DayNames/DayName");
		data.monthGenitiveNames = getStringArray(element, "MonthGenitiveNames/MonthGenitiveName");
		data.monthNames = getStringArray(element, "MonthNames/MonthName");
		data.shortestDayNames = getStringArray(element, "ShortestDayNames/ShortestDayName");
		data.amDesignator = getElementText(element, "AMDesignator");
		data.pmDesignator = getElementText(element, "PMDesignator");
		data.dateSeparator = getElementText(element, "DateSeparator");
		data.timeSeparator = getElementText(element, "TimeSeparator");
		data.fullDateTimePattern = getElementText(element, "FullDateTimePattern");
		data.longDatePattern = getElementText(element, "LongDatePattern");
		data.longTimePattern = getElementText(element, "LongTimePattern");
		data.shortDatePattern = getElementText(element, "ShortDatePattern");
		data.shortTimePattern = getElementText(element, "ShortTimePattern");
		data.rfc1123Pattern = getElementText(element, "RFC1123Pattern");
		data.sortableDateTimePattern = getElementText(element, "SortableDateTimePattern");
		data.universalSortableDateTimePattern = getElementText(element, "UniversalSortableDateTimePattern");
		data.monthDayPattern = getElementText(element, "MonthDayPattern");
		data.yearMonthPattern = getElementText(element, "YearMonthPattern");
		// Reads only the direct DateTimePattern children of the first AllDateTimePatterns element;
		// the nested patterns under AllStandardDateTimePatterns are left to the next call.
		data.allDateTimePatterns = getStringArray(element, "AllDateTimePatterns/DateTimePattern");
		// Builds a map from format character to its pattern list, using the deeper three-level
		// path.
		data.allStandardDateTimePatterns = getFormattedPatterns(element,
				"AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern");
		return data;
	}

	/**
	 * Returns the text of the first descendant with the given tag, searched in document order at
	 * any depth. If no such element exists, item(0) is null and getNodeText throws
	 * NullPointerException, so every named value is required.
	 */
	private static String getElementText(Element element, String name) {
		return getNodeText(element.getElementsByTagName(name).item(0));
	}

	/**
	 * Reads a container/item path: p[0] names the container, taken as the first descendant with
	 * that tag, and p[1] names the item tag among its direct children. Items nested deeper are not
	 * collected, and a container with no matching items gives an empty array.
	 */
	private static String[] getStringArray(Element element, String path) {
		// The path must contain at least one '/'; with no separator p has one element and p[1]
		// throws ArrayIndexOutOfBoundsException.
		String[] p = StringUtils.split(path, '/');
		List<String> list = new ArrayList<String>();
		// A missing container makes item(0) null and this line throws NullPointerException, so the
		// container is required even when the list would be empty.
		NodeList nodes = ((Element) element.getElementsByTagName(p[0]).item(0)).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Filters out text nodes and other tags, so whitespace between items does not add
			// empty strings.
			if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals(p[1])) {
				list.add(getNodeText(node));
			}
		}
		// Passing a zero-length array lets toArray allocate a String array of the right size.
		return list.toArray(new String[0]);
	}

	/**
	 * Same container/item walk as getStringArray, but each item's text is parsed as an int; any
	 * non-numeric or empty item throws NumberFormatException.
	 */
	private static int[] getIntArray(Element element, String path) {
		String[] p = StringUtils.split(path, '/');
		List<Integer> list = new ArrayList<Integer>();
		NodeList nodes = ((Element) element.getElementsByTagName(p[0]).item(0)).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals(p[1])) {
				// An empty item element gives an empty string from getNodeText, which parseInt
				// rejects.
				list.add(Integer.parseInt(getNodeText(node)));
			}
		}
		// Copies the boxed list into a primitive array by position, keeping document order.
		int[] array = new int[list.size()];
		int i = 0;
		for (Integer j : list) {
			array[i++] = j;
		}
		return array;
	}

	/**
	 * Reads a three-part path: p[0] is the container, p[1] the group tag among its direct
	 * children, and p[2] the pattern tag among each group's direct children. Each group is keyed
	 * by the first character of its Format attribute.
	 */
	private static HashMap<Character, String[]> getFormattedPatterns(Element element, String path) {
		HashMap<Character, String[]> result = new HashMap<Character, String[]>();
		// The path must have three parts, since p[2] is read inside the loop.
		String[] p = StringUtils.split(path, '/');
		// A missing container throws NullPointerException as in getStringArray.
		NodeList nodes = ((Element) element.getElementsByTagName(p[0]).item(0)).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct children with the group tag count; whitespace and other elements are
			// skipped.
			if (node.getNodeType() != Node.ELEMENT_NODE || !((Element) node).getTagName().equals(p[1])) {
				continue;
			}
			if (((Element) node).getAttribute("Format") != null) {
				List<String> list = new ArrayList<String>();
				// Only the first character of Format is used, so Format="d" keys the group under
				// 'd'; an empty Format value throws StringIndexOutOfBoundsException here.
				Character key = ((Element) node).getAttribute("Format").charAt(0);
				// Reads only the group's direct children, so patterns of one group never mix into
				// another.
				NodeList nodes1 = node.getChildNodes();
				for (int j = 0; j < nodes1.getLength(); j++) {
					Node node1 = nodes1.item(j);
					if (node1.getNodeType() == Node.ELEMENT_NODE && ((Element) node1).getTagName().equals(p[2])) {
						list.add(getNodeText(node1));
					}
				}
				// Two groups whose Format starts with the same character collide on one key, and
				// the later group replaces the earlier one. A group with no pattern children
				// stores an empty array.
				result.put(key, list.toArray(new String[0]));
			}
		}
		return result;
	}

	/**
	 * Returns the value of the first child node only. An element with no children gives the empty
	 * string. Text split across several child nodes returns only the first piece, and a first
	 * child that is an element returns that element's null node value.
	 */
	private static String getNodeText(Node node) {
		Node textNode = node.getFirstChild();
		// StringUtils.EMPTY is returned for an element with no children, such as a self-closing
		// NaNSymbol.
		return textNode == null ? StringUtils.EMPTY : textNode.getNodeValue();
	}

	/**
	 * Returns the shared default calendar for an id, or a new GregorianCalendar() built with the
	 * no-argument constructor when the id is not in the table. For example getCalendar(1054)
	 * returns the stored ThaiBuddhistCalendar, while getCalendar(23) returns a new object on every
	 * call.
	 */
	public static Calendar getCalendar(int id) {
		if (calendarsById.containsKey(id)) {
			return calendarsById.get(id);
		}
		// The fallback is a fresh object each time, unlike the stored entries, so identity
		// comparison between results for an unknown id is always false.
		return new GregorianCalendar();
	}

	/**
	 * Returns the stored option array for an id, which is the same array object on every call, or
	 * a new one-element array holding GregorianCalendar() for unknown ids. For example id 9 gives
	 * its two-element array and id 23 gives a fresh single-element array.
	 */
	public static Calendar[] getOptionalCalendars(int id) {
		if (optionalCalendarsById.containsKey(id)) {
			// The array itself is returned, not a copy, so any write into it changes the table for
			// every later caller.
			return optionalCalendarsById.get(id);
		}
		// Built anew on each call, so changes a caller makes to this fallback array stay local to
		// that caller.
		return new Calendar[] { new GregorianCalendar() };
	}
}
