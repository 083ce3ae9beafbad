/*
 * Loads culture records from XML entries in a resource archive, caches them by integer culture id,
 * and serves fixed lookup tables keyed by the same ids. A call to loadCulture goes to
 * readCultureFile, which finds the entry, parses it with parseDocument and turns the root element
 * into a record through readCultureInfo; that in turn fills number and date-time data using the
 * element and array helpers below it. The cache is the one piece of mutable shared state, and
 * loadCulture guards it with its own monitor. The id tables are filled in static initializers when
 * the class loads, and the shown methods only read them afterwards.
 */
package com.belvovio.metadata.internal.culture;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.globalization3.CalendarBase;
import com.belvovio.metadata.internal.globalization3.DigitToken;
import com.belvovio.metadata.internal.globalization3.HijriCalendar;
import com.belvovio.metadata.internal.globalization3.ListToken;
import com.belvovio.metadata.internal.globalization3.LiteralToken;
import com.belvovio.metadata.internal.globalization3.PercentToken;
import com.belvovio.metadata.internal.globalization3.PlaceholderToken;
import com.belvovio.metadata.internal.globalization3.RepeatToken;
import com.belvovio.metadata.internal.globalization3.SignToken;
import com.belvovio.metadata.internal.c.a.i.internal.resources.ResourceArchive;
import com.belvovio.metadata.internal.c.a.i.internal.resources.ResourceEntry;
import com.belvovio.metadata.internal.c.a.i.internal.resources.ResourceReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads different types of culture data providing numeric keys.
 */
public final class CultureDataLoader {

	/**
	 * The culture cache
	 */
	private static final HashMap<Integer, CultureRecord> cultureCache;
	
	
	static {

		// Keys are the ids passed to loadCulture, not the lcid read from the file, so two
		// different requested ids could hold records with the same lcid. loadCulture only adds
		// entries and reads them back; every access happens inside a synchronized block on this
		// map, because HashMap itself does not guard concurrent access.
		cultureCache = new HashMap<Integer, CultureRecord>();
	}
	
	/**
	 * List of Canonical LCID values
	 */
	private static final HashMap<Integer, Integer> canonicalIdMap;

	
	static {

		// The keys here are short ids, plus two larger ids, 31748 and 31770. Each maps to the full
		// id whose data stands for it; for example, 9 maps to 1033. 20 maps to 1044 and 44 to 1068.
		canonicalIdMap = new HashMap<Integer, Integer>();
		// Apart from the exceptions below, each key maps to itself plus 1024, so 1 gives 1025 and
		// 101 gives 1125. The only keys that break this rule are 4 (2052 rather than 1028), 10
		// (3082 rather than 1034), and the two large keys added at the end.
		canonicalIdMap.put(1, 1025);
		canonicalIdMap.put(2, 1026);
		canonicalIdMap.put(3, 1027);
		canonicalIdMap.put(4, 2052);
		canonicalIdMap.put(5, 1029);
		canonicalIdMap.put(6, 1030);
		canonicalIdMap.put(7, 1031);
		canonicalIdMap.put(8, 1032);
		canonicalIdMap.put(9, 1033);
		canonicalIdMap.put(10, 3082);
		canonicalIdMap.put(11, 1035);
		canonicalIdMap.put(12, 1036);
		canonicalIdMap.put(13, 1037);
		canonicalIdMap.put(14, 1038);
		canonicalIdMap.put(15, 1039);
		canonicalIdMap.put(16, 1040);
		canonicalIdMap.put(17, 1041);
		canonicalIdMap.put(18, 1042);
		canonicalIdMap.put(19, 1043);
		canonicalIdMap.put(20, 1044);
		canonicalIdMap.put(21, 1045);
		canonicalIdMap.put(22, 1046);
		canonicalIdMap.put(24, 1048);
		canonicalIdMap.put(25, 1049);
		canonicalIdMap.put(26, 1050);
		canonicalIdMap.put(27, 1051);
		canonicalIdMap.put(28, 1052);
		canonicalIdMap.put(29, 1053);
		canonicalIdMap.put(30, 1054);
		canonicalIdMap.put(31, 1055);
		canonicalIdMap.put(32, 1056);
		canonicalIdMap.put(33, 1057);
		canonicalIdMap.put(34, 1058);
		canonicalIdMap.put(35, 1059);
		canonicalIdMap.put(36, 1060);
		canonicalIdMap.put(37, 1061);
		canonicalIdMap.put(38, 1062);
		canonicalIdMap.put(39, 1063);
		canonicalIdMap.put(41, 1065);
		canonicalIdMap.put(42, 1066);
		canonicalIdMap.put(43, 1067);
		canonicalIdMap.put(44, 1068);
		canonicalIdMap.put(45, 1069);
		canonicalIdMap.put(47, 1071);
		canonicalIdMap.put(54, 1078);
		canonicalIdMap.put(55, 1079);
		canonicalIdMap.put(56, 1080);
		canonicalIdMap.put(57, 1081);
		canonicalIdMap.put(62, 1086);
		canonicalIdMap.put(63, 1087);
		canonicalIdMap.put(64, 1088);
		canonicalIdMap.put(65, 1089);
		canonicalIdMap.put(67, 1091);
		canonicalIdMap.put(68, 1092);
		canonicalIdMap.put(70, 1094);
		canonicalIdMap.put(71, 1095);
		canonicalIdMap.put(73, 1097);
		canonicalIdMap.put(74, 1098);
		canonicalIdMap.put(75, 1099);
		canonicalIdMap.put(78, 1102);
		canonicalIdMap.put(79, 1103);
		canonicalIdMap.put(80, 1104);
		canonicalIdMap.put(86, 1110);
		canonicalIdMap.put(87, 1111);
		canonicalIdMap.put(90, 1114);
		canonicalIdMap.put(101, 1125);
		// These two keys sit far above the short range, and their values fall in the 2000s and
		// 3000s rather than following the plus-1024 rule. alternateIdMap sends 3076 back to 31748
		// and 2074 back to 31770, so those two pairs round-trip between the tables.
		canonicalIdMap.put(31748, 3076);
		canonicalIdMap.put(31770, 2074);
	}
	
	/**
	 * Gets canonical LCID value.
	 *
	 * @param cultureId LCID value
	 * @return LCID value
	 */
	public static int canonicalId(int cultureId) {
		
		// The boxed value from the map is unboxed to int, so the id must be one of the keys above.
		// An id that is not a key, such as 1033 itself or 23, makes get return null, and unboxing
		// that null throws NullPointerException. For a key, the result is one lookup, for example
		// canonicalId(10) returning 3082.
		return canonicalIdMap.get(cultureId);
	}
	
	/**
	 * List of Alternate LCID values
	 */
	private static final HashMap<Integer, Integer> alternateIdMap;
	
	static {
		// Maps ids one step toward a more general id. Full ids go to a short key, or to one of the
		// two large keys, and short keys go on to 127. The only keys that map to themselves are
		// 127, 4 and 31748, so following the map from any key stops at one of those three. For
		// example, 2057 goes to 9, then to 127, then stays at 127.
		alternateIdMap = new HashMap<Integer, Integer>();

		// 127 maps to itself and ends chains. The short keys that follow are the same set as the
		// short keys of canonicalIdMap, and each of them goes to 127 except 4.
		alternateIdMap.put(127, 127);
		alternateIdMap.put(1, 127);
		alternateIdMap.put(2, 127);
		alternateIdMap.put(3, 127);
		// 4 is the one short key that does not step on to 127; it maps to itself, so chains
		// through it stop here. An example is 4100 going to 4.
		alternateIdMap.put(4, 4);
		alternateIdMap.put(5, 127);
		alternateIdMap.put(6, 127);
		alternateIdMap.put(7, 127);
		alternateIdMap.put(8, 127);
		alternateIdMap.put(9, 127);
		alternateIdMap.put(10, 127);
		alternateIdMap.put(11, 127);
		alternateIdMap.put(12, 127);
		alternateIdMap.put(13, 127);
		alternateIdMap.put(14, 127);
		alternateIdMap.put(15, 127);
		alternateIdMap.put(16, 127);
		alternateIdMap.put(17, 127);
		alternateIdMap.put(18, 127);
		alternateIdMap.put(19, 127);
		alternateIdMap.put(20, 127);
		alternateIdMap.put(21, 127);
		alternateIdMap.put(22, 127);
		alternateIdMap.put(24, 127);
		alternateIdMap.put(25, 127);
		alternateIdMap.put(26, 127);
		alternateIdMap.put(27, 127);
		alternateIdMap.put(28, 127);
		alternateIdMap.put(29, 127);
		alternateIdMap.put(30, 127);
		alternateIdMap.put(31, 127);
		alternateIdMap.put(32, 127);
		alternateIdMap.put(33, 127);
		alternateIdMap.put(34, 127);
		alternateIdMap.put(35, 127);
		alternateIdMap.put(36, 127);
		alternateIdMap.put(37, 127);
		alternateIdMap.put(38, 127);
		alternateIdMap.put(39, 127);
		alternateIdMap.put(41, 127);
		alternateIdMap.put(42, 127);
		alternateIdMap.put(43, 127);
		alternateIdMap.put(44, 127);
		alternateIdMap.put(45, 127);
		alternateIdMap.put(47, 127);
		alternateIdMap.put(54, 127);
		alternateIdMap.put(55, 127);
		alternateIdMap.put(56, 127);
		alternateIdMap.put(57, 127);
		alternateIdMap.put(62, 127);
		alternateIdMap.put(63, 127);
		alternateIdMap.put(64, 127);
		alternateIdMap.put(65, 127);
		alternateIdMap.put(67, 127);
		alternateIdMap.put(68, 127);
		alternateIdMap.put(70, 127);
		alternateIdMap.put(71, 127);
		alternateIdMap.put(73, 127);
		alternateIdMap.put(74, 127);
		alternateIdMap.put(75, 127);
		alternateIdMap.put(78, 127);
		alternateIdMap.put(79, 127);
		alternateIdMap.put(80, 127);
		alternateIdMap.put(86, 127);
		alternateIdMap.put(87, 127);
		alternateIdMap.put(90, 127);
		alternateIdMap.put(101, 127);
		// Each id in this run is one of canonicalIdMap's values, and it maps back to the short key
		// that canonicalIdMap sends to it. This makes the two tables inverse for these entries:
		// 1033 goes to 9 here, and canonicalId(9) gives back 1033.
		alternateIdMap.put(1025, 1);
		alternateIdMap.put(1026, 2);
		alternateIdMap.put(1027, 3);
		// 1028 does not go to 4, even though 1028 is 4 plus 1024; it goes to the large key 31748,
		// which maps to itself. canonicalId(31748) is 3076, so 1028 does not round-trip to itself.
		alternateIdMap.put(1028, 31748);
		alternateIdMap.put(1029, 5);
		alternateIdMap.put(1030, 6);
		alternateIdMap.put(1031, 7);
		alternateIdMap.put(1032, 8);
		alternateIdMap.put(1033, 9);
		alternateIdMap.put(1035, 11);
		alternateIdMap.put(1036, 12);
		alternateIdMap.put(1037, 13);
		alternateIdMap.put(1038, 14);
		alternateIdMap.put(1039, 15);
		alternateIdMap.put(1040, 16);
		alternateIdMap.put(1041, 17);
		alternateIdMap.put(1042, 18);
		alternateIdMap.put(1043, 19);
		alternateIdMap.put(1044, 20);
		alternateIdMap.put(1045, 21);
		alternateIdMap.put(1046, 22);
		alternateIdMap.put(1048, 24);
		alternateIdMap.put(1049, 25);
		alternateIdMap.put(1050, 26);
		alternateIdMap.put(1051, 27);
		alternateIdMap.put(1052, 28);
		alternateIdMap.put(1053, 29);
		alternateIdMap.put(1054, 30);
		alternateIdMap.put(1055, 31);
		alternateIdMap.put(1056, 32);
		alternateIdMap.put(1057, 33);
		alternateIdMap.put(1058, 34);
		alternateIdMap.put(1059, 35);
		alternateIdMap.put(1060, 36);
		alternateIdMap.put(1061, 37);
		alternateIdMap.put(1062, 38);
		alternateIdMap.put(1063, 39);
		alternateIdMap.put(1065, 41);
		alternateIdMap.put(1066, 42);
		alternateIdMap.put(1067, 43);
		alternateIdMap.put(1068, 44);
		alternateIdMap.put(1069, 45);
		alternateIdMap.put(1071, 47);
		alternateIdMap.put(1078, 54);
		alternateIdMap.put(1079, 55);
		alternateIdMap.put(1080, 56);
		alternateIdMap.put(1081, 57);
		alternateIdMap.put(1086, 62);
		alternateIdMap.put(1087, 63);
		alternateIdMap.put(1088, 64);
		alternateIdMap.put(1089, 65);
		alternateIdMap.put(1091, 67);
		alternateIdMap.put(1092, 68);
		alternateIdMap.put(1094, 70);
		alternateIdMap.put(1095, 71);
		alternateIdMap.put(1097, 73);
		alternateIdMap.put(1098, 74);
		alternateIdMap.put(1099, 75);
		alternateIdMap.put(1102, 78);
		alternateIdMap.put(1103, 79);
		alternateIdMap.put(1104, 80);
		alternateIdMap.put(1110, 86);
		alternateIdMap.put(1111, 87);
		alternateIdMap.put(1114, 90);
		alternateIdMap.put(1125, 101);
		// These ids share a short key with ids 1024 apart from them, for example 2057 going to 9
		// just as 1033 does. Because canonicalId(9) is 1033, going through this table and then
		// canonicalIdMap sends 2057 to 1033, not back to 2057.
		alternateIdMap.put(2049, 1);
		alternateIdMap.put(2052, 4);
		alternateIdMap.put(2055, 7);
		alternateIdMap.put(2057, 9);
		alternateIdMap.put(2058, 10);
		alternateIdMap.put(2060, 12);
		alternateIdMap.put(2064, 16);
		alternateIdMap.put(2067, 19);
		alternateIdMap.put(2068, 20);
		alternateIdMap.put(2070, 22);
		// 2074 and later 3098 go to 31770, not to a short key. From there the chain steps to 127,
		// because 31770 is mapped to 127 below.
		alternateIdMap.put(2074, 31770);
		alternateIdMap.put(2077, 29);
		alternateIdMap.put(2092, 44);
		alternateIdMap.put(2110, 62);
		alternateIdMap.put(2115, 67);
		alternateIdMap.put(3073, 1);
		alternateIdMap.put(3076, 31748);
		alternateIdMap.put(3079, 7);
		alternateIdMap.put(3081, 9);
		// Here the round trip holds through the exception in canonicalIdMap: 3082 goes to 10, and
		// canonicalId(10) is 3082.
		alternateIdMap.put(3082, 10);
		alternateIdMap.put(3084, 12);
		alternateIdMap.put(3098, 31770);
		alternateIdMap.put(4097, 1);
		alternateIdMap.put(4100, 4);
		alternateIdMap.put(4103, 7);
		alternateIdMap.put(4105, 9);
		alternateIdMap.put(4106, 10);
		alternateIdMap.put(4108, 12);
		alternateIdMap.put(5121, 1);
		alternateIdMap.put(5124, 31748);
		alternateIdMap.put(5127, 7);
		alternateIdMap.put(5129, 9);
		alternateIdMap.put(5130, 10);
		alternateIdMap.put(5132, 12);
		alternateIdMap.put(6145, 1);
		alternateIdMap.put(6153, 9);
		alternateIdMap.put(6154, 10);
		alternateIdMap.put(6156, 12);
		alternateIdMap.put(7169, 1);
		alternateIdMap.put(7177, 9);
		alternateIdMap.put(7178, 10);
		alternateIdMap.put(8193, 1);
		alternateIdMap.put(8201, 9);
		alternateIdMap.put(8202, 10);
		alternateIdMap.put(9217, 1);
		alternateIdMap.put(9225, 9);
		alternateIdMap.put(9226, 10);
		alternateIdMap.put(10241, 1);
		alternateIdMap.put(10249, 9);
		alternateIdMap.put(10250, 10);
		alternateIdMap.put(11265, 1);
		alternateIdMap.put(11273, 9);
		alternateIdMap.put(11274, 10);
		alternateIdMap.put(12289, 1);
		alternateIdMap.put(12297, 9);
		alternateIdMap.put(12298, 10);
		alternateIdMap.put(13313, 1);
		alternateIdMap.put(13321, 9);
		alternateIdMap.put(13322, 10);
		alternateIdMap.put(14337, 1);
		alternateIdMap.put(14346, 10);
		alternateIdMap.put(15361, 1);
		alternateIdMap.put(15370, 10);
		alternateIdMap.put(16385, 1);
		alternateIdMap.put(16394, 10);
		alternateIdMap.put(17418, 10);
		alternateIdMap.put(18442, 10);
		alternateIdMap.put(19466, 10);
		alternateIdMap.put(20490, 10);
		// The two large keys end differently. 31770 steps on to 127, while 31748 is a fixed point
		// like 127 and 4.
		alternateIdMap.put(31770, 127);
		alternateIdMap.put(31748, 31748);
		// This final run skips the short-key step and sends each id straight to 127. The
		// exceptions are 17417, 16393 and 18441, which go to 9; 4122, which goes to 26; and 21514,
		// which goes to 10.
		alternateIdMap.put(1118, 127);
		alternateIdMap.put(2143, 127);
		alternateIdMap.put(2141, 127);
		alternateIdMap.put(6203, 127);
		alternateIdMap.put(2128, 127);
		alternateIdMap.put(1169, 127);
		alternateIdMap.put(17417, 9);
		alternateIdMap.put(1164, 127);
		alternateIdMap.put(2117, 127);
		alternateIdMap.put(1160, 127);
		alternateIdMap.put(1159, 127);
		alternateIdMap.put(1158, 127);
		alternateIdMap.put(1157, 127);
		alternateIdMap.put(1156, 127);
		alternateIdMap.put(1155, 127);
		alternateIdMap.put(1154, 127);
		alternateIdMap.put(1153, 127);
		alternateIdMap.put(2108, 127);
		alternateIdMap.put(2107, 127);
		alternateIdMap.put(1150, 127);
		alternateIdMap.put(9275, 127);
		alternateIdMap.put(1148, 127);
		alternateIdMap.put(1146, 127);
		alternateIdMap.put(1144, 127);
		alternateIdMap.put(2094, 127);
		alternateIdMap.put(1136, 127);
		alternateIdMap.put(1135, 127);
		alternateIdMap.put(1134, 127);
		alternateIdMap.put(1133, 127);
		alternateIdMap.put(1132, 127);
		alternateIdMap.put(1131, 127);
		alternateIdMap.put(1130, 127);
		alternateIdMap.put(1128, 127);
		alternateIdMap.put(1124, 127);
		alternateIdMap.put(1123, 127);
		alternateIdMap.put(1122, 127);
		alternateIdMap.put(1121, 127);
		alternateIdMap.put(1083, 127);
		alternateIdMap.put(1117, 127);
		alternateIdMap.put(9242, 127);
		alternateIdMap.put(1115, 127);
		alternateIdMap.put(10266, 127);
		alternateIdMap.put(1108, 127);
		alternateIdMap.put(1107, 127);
		alternateIdMap.put(1106, 127);
		alternateIdMap.put(1105, 127);
		alternateIdMap.put(8251, 127);
		alternateIdMap.put(1101, 127);
		alternateIdMap.put(1100, 127);
		alternateIdMap.put(16393, 9);
		alternateIdMap.put(1096, 127);
		alternateIdMap.put(1093, 127);
		alternateIdMap.put(1090, 127);
		alternateIdMap.put(5146, 127);
		alternateIdMap.put(1082, 127);
		alternateIdMap.put(12314, 127);
		alternateIdMap.put(3131, 127);
		alternateIdMap.put(1077, 127);
		alternateIdMap.put(1076, 127);
		alternateIdMap.put(1074, 127);
		alternateIdMap.put(1070, 127);
		alternateIdMap.put(8218, 127);
		alternateIdMap.put(1064, 127);
		alternateIdMap.put(6170, 127);
		alternateIdMap.put(4155, 127);
		alternateIdMap.put(1047, 127);
		alternateIdMap.put(5179, 127);
		alternateIdMap.put(2155, 127);
		alternateIdMap.put(3179, 127);
		alternateIdMap.put(4122, 26);
		alternateIdMap.put(11290, 127);
		alternateIdMap.put(7227, 127);
		alternateIdMap.put(18441, 9);
		alternateIdMap.put(1152, 127);
		alternateIdMap.put(7194, 127);
		alternateIdMap.put(21514, 10);
	}
	
	/**
	 * Loads culture with given LCID value.
	 *
	 * @param cultureId LCID value
	 * @return Culture info record
	 */
	public static CultureRecord loadCulture(int cultureId) {
		
		// The lock covers both the check and the file read. Two threads asking for the same
		// missing id therefore cause only one read, but any read also blocks lookups of ids that
		// are already cached.
		synchronized (cultureCache) {
			if (!cultureCache.containsKey(cultureId)) {
				// A null here comes from either a missing archive entry or a root element whose
				// tag is not CultureInfo. Parse failures do not produce null; they propagate as
				// the RuntimeException thrown in parseDocument.
				CultureRecord culture = readCultureFile(cultureId);
				if (culture == null) {
					// The message is the id followed by ".xml", so a request for 1033 reports
					// "1033.xml". Nothing is cached on failure, so a later call for the same id
					// tries the read again.
					throw new FileNotFoundException(cultureId + ".xml");
				}
				// The entry is stored under the requested id, so the next call for this id skips
				// the archive entirely.
				cultureCache.put(cultureId, culture);
			}
			return cultureCache.get(cultureId);
		}
	}
	
	/**
	 * Reads culture info file.
	 *
	 * @param cultureId LCID value
	 * @return Culture info record
	 */
	private static CultureRecord readCultureFile(int cultureId) {
		
		// The entry name is built from the decimal id plus ".xml", for example "3082.xml". The
		// archive is requested on every uncached load, because this method keeps no handle between
		// calls.
		ResourceEntry stream = ResourceReader.findEntry(ResourceArchive.open("System.Globalization", "patterns.dat"), cultureId + ".xml");
		// A missing entry yields null without any parsing. Otherwise the whole entry is parsed
		// into a DOM tree first, and then the root element is mapped to a record.
		return stream == null ? null : readCultureInfo(parseDocument(stream));
	}

	/**
	 * Parses document.
	 *
	 * @param stream File stream to parse
	 * @return File content document
	 */
	private static Element parseDocument(ResourceEntry stream) {
		
		try {
			// Uses a default DocumentBuilderFactory and keeps only the root element, which
			// readCultureInfo then checks by tag name.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream.getStream().toInputStream()).getDocumentElement();
		} catch (Exception ex) {
			// Checked parser and I/O exceptions are wrapped so callers do not have to declare
			// them. loadCulture does not catch this, so a malformed file surfaces to the caller
			// and is never cached.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Reads culture info element.
	 *
	 * @param node XML element
	 * @return Culture info record
	 */
	private static CultureRecord readCultureInfo(Element node) {
		
		// Only a root tagged CultureInfo produces a record. Any other root tag returns null, which
		// loadCulture reports as a missing file.
		if (node.getTagName().equals("CultureInfo")) {
			CultureRecord culture = new CultureRecord();
			culture.name = node.getAttribute("Name");
			// DOM getAttribute returns an empty string for a missing attribute, and
			// Integer.parseInt throws NumberFormatException on that, so LCID is required.
			culture.lcid = Integer.parseInt(node.getAttribute("LCID"));
			// Boolean.parseBoolean gives true only for "true" in any letter case. A missing or
			// misspelled attribute therefore counts as not neutral, and the format children are
			// read.
			culture.isNeutralCulture = Boolean.parseBoolean(node.getAttribute("IsNeutralCulture"));
			// Neutral records skip their children entirely, so their dateTimeFormat and
			// numberFormat stay as the fresh CultureRecord left them.
			if (!culture.isNeutralCulture) {
				NodeList children = node.getChildNodes();
				// Only direct children are scanned, in document order. If a format element appears
				// twice, the later one overwrites the earlier.
				for (int index = 0; index < children.getLength(); index++) {
					Node child = children.item(index);
					// The node-type test skips the whitespace text nodes between elements, and the
					// casts below depend on it.
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						if (((Element) child).getTagName().equals("DateTimeFormat")) {
							culture.dateTimeFormat = readDateTimeFormat((Element) child);
						} else if (((Element) child).getTagName().equals("NumberFormat")) {
							culture.numberFormat = readNumberFormat((Element) child);
						}
					}
				}
			}
			return culture;
		}
		return null;
	}
	
	/**
	 * Reads number format element.
	 *
	 * @param node XML element
	 * @return Number formatting info
	 */
	private static NumberFormatData readNumberFormat(Element node) {
		
		// Takes the NumberFormatData held by a throwaway CultureRecord and fills it in; the record
		// itself is discarded. All the lookups below search descendants of this node, so each
		// named element must be present somewhere under it.
		NumberFormatData format = new CultureRecord().numberFormat;
		// The digit-count and pattern values are parsed as decimal ints. Text that is empty or
		// non-numeric throws NumberFormatException and aborts the whole load.
		format.currencyDecimalDigits = Integer.parseInt(getElementText(node, "CurrencyDecimalDigits"));
		format.currencyDecimalSeparator = getElementText(node, "CurrencyDecimalSeparator");
		format.currencyGroupSeparator = getElementText(node, "CurrencyGroupSeparator");
		format.currencyNegativePattern = Integer.parseInt(getElementText(node, "CurrencyNegativePattern"));
		format.currencyPositivePattern = Integer.parseInt(getElementText(node, "CurrencyPositivePattern"));
		format.currencySymbol = getElementText(node, "CurrencySymbol");
		format.numberDecimalDigits = Integer.parseInt(getElementText(node, "NumberDecimalDigits"));
		format.numberDecimalSeparator = getElementText(node, "NumberDecimalSeparator");
		format.numberGroupSeparator = getElementText(node, "NumberGroupSeparator");
		format.numberNegativePattern = Integer.parseInt(getElementText(node, "NumberNegativePattern"));
		format.percentDecimalDigits = Integer.parseInt(getElementText(node, "PercentDecimalDigits"));
		format.percentDecimalSeparator = getElementText(node, "PercentDecimalSeparator");
		format.percentGroupSeparator = getElementText(node, "PercentGroupSeparator");
		format.percentNegativePattern = Integer.parseInt(getElementText(node, "PercentNegativePattern"));
		format.percentPositivePattern = Integer.parseInt(getElementText(node, "PercentPositivePattern"));
		format.percentSymbol = getElementText(node, "PercentSymbol");
		format.naNSymbol = getElementText(node, "NaNSymbol");
		format.negativeInfinitySymbol = getElementText(node, "NegativeInfinitySymbol");
		format.positiveInfinitySymbol = getElementText(node, "PositiveInfinitySymbol");
		format.negativeSign = getElementText(node, "NegativeSign");
		format.positiveSign = getElementText(node, "PositiveSign");
		format.perMilleSymbol = getElementText(node, "PerMilleSymbol");
		// The array fields come from container and item element pairs through getStringArray and
		// getIntArray. Each container must exist, but it may hold no items, which gives an empty
		// array.
		format.nativeDigits = getStringArray(node, "NativeDigits/NativeDigit");
		format.numberGroupSizes = getIntArray(node, "NumberGroupSizes/NumberGroupSize");
		format.numberGroupSizes = getIntArray(node, "NumberGroupSizes/NumberGroupSize");
		format.percentGroupSizes = getIntArray(node, "PercentGroupSizes/PercentGroupSize");
		format.currencyGroupSizes = getIntArray(node, "CurrencyGroupSizes/CurrencyGroupSize");
		return format;
	}
	
	/**
	 * Reads date and time format element.
	 *
	 * @param node XML element
	 * @return Date and time formatting info
	 */
	private static DateTimeFormatData readDateTimeFormat(Element node) {
		
		// Works the same way as readNumberFormat: it borrows the dateTimeFormat object of a fresh
		// CultureRecord and overwrites its fields from this element.
		DateTimeFormatData format = new CultureRecord().dateTimeFormat;
		// FirstDayOfWeek and CalendarWeekRule are stored as raw ints, with no range check here.
		format.firstDayOfWeek = Integer.parseInt(getElementText(node, "FirstDayOfWeek"));
		format.calendarWeekRule = Integer.parseInt(getElementText(node, "CalendarWeekRule"));
		// Name arrays keep their document order and length exactly as written in the file, with no
		// check on how many days or months are listed.
		format.eraNames = getStringArray(node, "EraNames/EraName");
		format.abbreviatedEraNames = getStringArray(node, "AbbreviatedEraNames/AbbreviatedEraName");
		format.abbreviatedDayNames = getStringArray(node, "AbbreviatedDayNames/AbbreviatedDayName");
		format.abbreviatedMonthGenitiveNames = getStringArray(node, "AbbreviatedMonthGenitiveNames/AbbreviatedMonthGenitiveName");
		format.abbreviatedMonthNames = getStringArray(node, "AbbreviatedMonthNames/AbbreviatedMonthName");
		format.dayNames = getStringArray(node, "DayNames/DayName");
		format.monthGenitiveNames = getStringArray(node, "MonthGenitiveNames/MonthGenitiveName");
		format.monthNames = getStringArray(node, "MonthNames/MonthName");
		format.shortestDayNames = getStringArray(node, "ShortestDayNames/ShortestDayName");
		// Designators, separators and patterns are copied as raw text. An element with no content
		// gives StringHelper.Empty rather than null.
		format.amDesignator = getElementText(node, "AMDesignator");
		format.pmDesignator = getElementText(node, "PMDesignator");
		format.dateSeparator = getElementText(node, "DateSeparator");
		format.timeSeparator = getElementText(node, "TimeSeparator");
		format.fullDateTimePattern = getElementText(node, "FullDateTimePattern");
		format.longDatePattern = getElementText(node, "LongDatePattern");
		format.longTimePattern = getElementText(node, "LongTimePattern");
		format.shortDatePattern = getElementText(node, "ShortDatePattern");
		format.shortTimePattern = getElementText(node, "ShortTimePattern");
		format.rfc1123Pattern = getElementText(node, "RFC1123Pattern");
		format.sortableDateTimePattern = getElementText(node, "SortableDateTimePattern");
		format.universalSortableDateTimePattern = getElementText(node, "UniversalSortableDateTimePattern");
		format.monthDayPattern = getElementText(node, "MonthDayPattern");
		format.yearMonthPattern = getElementText(node, "YearMonthPattern");
		format.allDateTimePatterns = getStringArray(node, "AllDateTimePatterns/DateTimePattern");
		// This uses the three-level path form: each StandardDateTimePattern carries a Format
		// attribute and holds DateTimePattern items. The result is keyed by the first character of
		// that attribute.
		format.allStandardDateTimePatterns = getPatternMap(node, "AllStandardDateTimePatterns/StandardDateTimePattern/DateTimePattern");
		return format;
	}
	
	/**
	 * Reads XML element value.
	 *
	 * @param node XML element
	 * @param path Path to value
	 * @return XML element value
	 */
	private static String getElementText(Element node, String path) {
		
		// The path is a single tag name, and getElementsByTagName searches all descendants, so the
		// first match in document order wins even when it is nested deeper. The element is
		// required: item(0) is null when there is no match, and getNodeText dereferences it.
		return getNodeText(node.getElementsByTagName(path).item(0));
	}
	
	/**
	 * Reads string array.
	 *
	 * @param node XML element
	 * @param path Path to values
	 * @return Array of strings
	 */
	private static String[] getStringArray(Element node, String path) {
		
		// The path is split on '/' into a container tag and an item tag, for example
		// "EraNames/EraName" into "EraNames" and "EraName".
		String[] names = StringHelper.split(path, '/');
		List<String> list = new ArrayList<String>();
		// The container is the first descendant with that tag, anywhere under node; the container
		// must exist or the cast and call fail. Only its direct children are scanned after that.
		NodeList children = ((Element) node.getElementsByTagName(names[0]).item(0)).getChildNodes();
		for (int index = 0; index < children.getLength(); index++) {
			Node child = children.item(index);
			// Only elements with exactly the item tag are kept. Whitespace text and other elements
			// inside the container are ignored.
			if ((child.getNodeType() == Node.ELEMENT_NODE) && ((Element) child).getTagName().equals(names[1])) {
				list.add(getNodeText(child));
			}
		}
		// A container with no matching items yields an empty array, not null.
		return list.toArray(new String[0]);
	}
	
	/**
	 * Reads number array.
	 *
	 * @param node XML element
	 * @param path Path to values
	 * @return Array of numbers
	 */
	private static int[] getIntArray(Element node, String path) {
		
		// This works the same way as getStringArray, but each item's text is parsed as a decimal
		// int.
		String[] names = StringHelper.split(path, '/');
		IntList list = new IntList();
		// The container must exist; only its direct children are considered.
		NodeList children = ((Element) node.getElementsByTagName(names[0]).item(0)).getChildNodes();
		for (int index = 0; index < children.getLength(); index++) {
			Node child = children.item(index);
			if ((child.getNodeType() == Node.ELEMENT_NODE) && ((Element) child).getTagName().equals(names[1])) {
				// Each item must hold a valid int. For example, items "3" and "2" give {3, 2},
				// while an empty item throws NumberFormatException.
				list.add(Integer.parseInt(getNodeText(child)));
			}
		}
		return list.toArray();
	}
	
	/**
	 * Reads map of patterns.
	 *
	 * @param node XML element
	 * @param path Path to values
	 * @return Values mapped to keys
	 */
	private static HashMap<Character, String[]> getPatternMap(Element node, String path) {
		
		// The path has three parts: the container tag, the group tag that carries a Format
		// attribute, and the item tag.
		HashMap<Character, String[]> map = new HashMap<Character, String[]>();
		String[] names = StringHelper.split(path, '/');
		NodeList children = ((Element) node.getElementsByTagName(names[0]).item(0)).getChildNodes();
		for (int index = 0; index < children.getLength(); index++) {
			Node child = children.item(index);
			// Groups are direct children of the first container found. Other elements and text
			// nodes are skipped.
			if (((child.getNodeType() == Node.ELEMENT_NODE) && ((Element) child).getTagName().equals(names[1])) && (((Element) child).getAttribute("Format") != null)) {
				List<String> list = new ArrayList<String>();
				// The key is only the first character of Format, so a group with Format "d" is
				// stored under 'd'.
				Character key = ((Element) child).getAttribute("Format").charAt(0);
				NodeList nested = child.getChildNodes();
				// Items are the group's direct children with the third tag, kept in document
				// order.
				for (int nestedIndex = 0; nestedIndex < nested.getLength(); nestedIndex++) {
					Node nestedChild = nested.item(nestedIndex);
					if ((nestedChild.getNodeType() == Node.ELEMENT_NODE) && ((Element) nestedChild).getTagName().equals(names[2])) {
						list.add(getNodeText(nestedChild));
					}
				}
				// A later group with the same first Format character replaces the earlier group's
				// array through HashMap.put. A group with no items maps to an empty array.
				map.put(key, list.toArray(new String[0]));
			}
		}
		return map;
	}
	
	/**
	 * Gets node text.
	 *
	 * @param node XML element
	 * @return XML element value
	 */
	private static String getNodeText(Node node) {
		
		// Only the first child is read, so text split across several child nodes returns just its
		// first part.
		Node valueNode = node.getFirstChild();
		// An element with no children gives StringHelper.Empty. If the first child is itself an
		// element, DOM getNodeValue returns null for it.
		return valueNode == null ? StringHelper.Empty : valueNode.getNodeValue();
	}

	
	/**
	 * Map of calendar tokens
	 */
	private static final HashMap<Integer, CalendarBase> tokenMap;

	
	static {
		// Holds one CalendarBase instance per id. getToken hands out that same instance on every
		// call, so any state it carries is shared by all callers asking for that id.
		tokenMap = new HashMap<Integer, CalendarBase>();
		
		// LiteralToken is used only for 1, 101, 1025 and 1125. The short key and its full id each
		// get their own instance, not a shared one.
		tokenMap.put(1, new LiteralToken());
		tokenMap.put(2, new RepeatToken(1));
		tokenMap.put(3, new RepeatToken(1));
		tokenMap.put(4, new RepeatToken(1));
		tokenMap.put(5, new RepeatToken(1));
		tokenMap.put(6, new RepeatToken(1));
		tokenMap.put(7, new RepeatToken(1));
		tokenMap.put(8, new RepeatToken(1));
		tokenMap.put(9, new RepeatToken(1));
		tokenMap.put(10, new RepeatToken(1));
		tokenMap.put(11, new RepeatToken(1));
		tokenMap.put(12, new RepeatToken(1));
		tokenMap.put(13, new RepeatToken(1));
		tokenMap.put(14, new RepeatToken(1));
		tokenMap.put(15, new RepeatToken(1));
		tokenMap.put(16, new RepeatToken(1));
		tokenMap.put(17, new RepeatToken(1));
		tokenMap.put(18, new RepeatToken(1));
		tokenMap.put(19, new RepeatToken(1));
		tokenMap.put(20, new RepeatToken(1));
		tokenMap.put(21, new RepeatToken(1));
		tokenMap.put(22, new RepeatToken(1));
		tokenMap.put(24, new RepeatToken(1));
		tokenMap.put(25, new RepeatToken(1));
		tokenMap.put(26, new RepeatToken(1));
		tokenMap.put(27, new RepeatToken(1));
		tokenMap.put(28, new RepeatToken(1));
		tokenMap.put(29, new RepeatToken(1));
		// PlaceholderToken appears only for 30 and for 1054, the id that canonicalIdMap gives for
		// 30.
		tokenMap.put(30, new PlaceholderToken());
		tokenMap.put(31, new RepeatToken(1));
		tokenMap.put(32, new RepeatToken(1));
		tokenMap.put(33, new RepeatToken(1));
		tokenMap.put(34, new RepeatToken(1));
		tokenMap.put(35, new RepeatToken(1));
		tokenMap.put(36, new RepeatToken(1));
		tokenMap.put(37, new RepeatToken(1));
		tokenMap.put(38, new RepeatToken(1));
		tokenMap.put(39, new RepeatToken(1));
		// 41 and its full id 1065 are the only entries built with 12; every other RepeatToken here
		// uses 1.
		tokenMap.put(41, new RepeatToken(12));
		tokenMap.put(42, new RepeatToken(1));
		tokenMap.put(43, new RepeatToken(1));
		tokenMap.put(44, new RepeatToken(1));
		tokenMap.put(45, new RepeatToken(1));
		tokenMap.put(47, new RepeatToken(1));
		tokenMap.put(54, new RepeatToken(1));
		tokenMap.put(55, new RepeatToken(1));
		tokenMap.put(56, new RepeatToken(1));
		tokenMap.put(57, new RepeatToken(1));
		tokenMap.put(62, new RepeatToken(1));
		tokenMap.put(63, new RepeatToken(1));
		tokenMap.put(64, new RepeatToken(1));
		tokenMap.put(65, new RepeatToken(1));
		tokenMap.put(67, new RepeatToken(1));
		tokenMap.put(68, new RepeatToken(1));
		tokenMap.put(70, new RepeatToken(1));
		tokenMap.put(71, new RepeatToken(1));
		tokenMap.put(73, new RepeatToken(1));
		tokenMap.put(74, new RepeatToken(1));
		tokenMap.put(75, new RepeatToken(1));
		tokenMap.put(78, new RepeatToken(1));
		tokenMap.put(79, new RepeatToken(1));
		tokenMap.put(80, new RepeatToken(1));
		tokenMap.put(86, new RepeatToken(1));
		tokenMap.put(87, new RepeatToken(1));
		tokenMap.put(90, new RepeatToken(1));
		tokenMap.put(101, new LiteralToken());
		// 127, the end point of alternateIdMap chains, has its own entry.
		tokenMap.put(127, new RepeatToken(1));
		tokenMap.put(1025, new LiteralToken());
		tokenMap.put(1026, new RepeatToken(1));
		tokenMap.put(1027, new RepeatToken(1));
		tokenMap.put(1028, new RepeatToken(1));
		tokenMap.put(1029, new RepeatToken(1));
		tokenMap.put(1030, new RepeatToken(1));
		tokenMap.put(1031, new RepeatToken(1));
		tokenMap.put(1032, new RepeatToken(1));
		tokenMap.put(1033, new RepeatToken(1));
		tokenMap.put(1035, new RepeatToken(1));
		tokenMap.put(1036, new RepeatToken(1));
		tokenMap.put(1037, new RepeatToken(1));
		tokenMap.put(1038, new RepeatToken(1));
		tokenMap.put(1039, new RepeatToken(1));
		tokenMap.put(1040, new RepeatToken(1));
		tokenMap.put(1041, new RepeatToken(1));
		tokenMap.put(1042, new RepeatToken(1));
		tokenMap.put(1043, new RepeatToken(1));
		tokenMap.put(1044, new RepeatToken(1));
		tokenMap.put(1045, new RepeatToken(1));
		tokenMap.put(1046, new RepeatToken(1));
		tokenMap.put(1048, new RepeatToken(1));
		tokenMap.put(1049, new RepeatToken(1));
		tokenMap.put(1050, new RepeatToken(1));
		tokenMap.put(1051, new RepeatToken(1));
		tokenMap.put(1052, new RepeatToken(1));
		tokenMap.put(1053, new RepeatToken(1));
		tokenMap.put(1054, new PlaceholderToken());
		tokenMap.put(1055, new RepeatToken(1));
		tokenMap.put(1056, new RepeatToken(1));
		tokenMap.put(1057, new RepeatToken(1));
		tokenMap.put(1058, new RepeatToken(1));
		tokenMap.put(1059, new RepeatToken(1));
		tokenMap.put(1060, new RepeatToken(1));
		tokenMap.put(1061, new RepeatToken(1));
		tokenMap.put(1062, new RepeatToken(1));
		tokenMap.put(1063, new RepeatToken(1));
		tokenMap.put(1065, new RepeatToken(12));
		tokenMap.put(1066, new RepeatToken(1));
		tokenMap.put(1067, new RepeatToken(1));
		tokenMap.put(1068, new RepeatToken(1));
		tokenMap.put(1069, new RepeatToken(1));
		tokenMap.put(1071, new RepeatToken(1));
		tokenMap.put(1078, new RepeatToken(1));
		tokenMap.put(1079, new RepeatToken(1));
		tokenMap.put(1080, new RepeatToken(1));
		tokenMap.put(1081, new RepeatToken(1));
		tokenMap.put(1086, new RepeatToken(1));
		tokenMap.put(1087, new RepeatToken(1));
		tokenMap.put(1088, new RepeatToken(1));
		tokenMap.put(1089, new RepeatToken(1));
		tokenMap.put(1091, new RepeatToken(1));
		tokenMap.put(1092, new RepeatToken(1));
		tokenMap.put(1094, new RepeatToken(1));
		tokenMap.put(1095, new RepeatToken(1));
		tokenMap.put(1097, new RepeatToken(1));
		tokenMap.put(1098, new RepeatToken(1));
		tokenMap.put(1099, new RepeatToken(1));
		tokenMap.put(1102, new RepeatToken(1));
		tokenMap.put(1103, new RepeatToken(1));
		tokenMap.put(1104, new RepeatToken(1));
		tokenMap.put(1110, new RepeatToken(1));
		tokenMap.put(1111, new RepeatToken(1));
		tokenMap.put(1114, new RepeatToken(1));
		tokenMap.put(1125, new LiteralToken());
		tokenMap.put(2049, new RepeatToken(1));
		tokenMap.put(2052, new RepeatToken(1));
		tokenMap.put(2055, new RepeatToken(1));
		tokenMap.put(2057, new RepeatToken(1));
		tokenMap.put(2058, new RepeatToken(1));
		tokenMap.put(2060, new RepeatToken(1));
		tokenMap.put(2064, new RepeatToken(1));
		tokenMap.put(2067, new RepeatToken(1));
		tokenMap.put(2068, new RepeatToken(1));
		tokenMap.put(2070, new RepeatToken(1));
		tokenMap.put(2074, new RepeatToken(1));
		tokenMap.put(2077, new RepeatToken(1));
		tokenMap.put(2092, new RepeatToken(1));
		tokenMap.put(2110, new RepeatToken(1));
		tokenMap.put(2115, new RepeatToken(1));
		tokenMap.put(3073, new RepeatToken(1));
		tokenMap.put(3076, new RepeatToken(1));
		tokenMap.put(3079, new RepeatToken(1));
		tokenMap.put(3081, new RepeatToken(1));
		tokenMap.put(3082, new RepeatToken(1));
		tokenMap.put(3084, new RepeatToken(1));
		tokenMap.put(3098, new RepeatToken(1));
		tokenMap.put(4097, new RepeatToken(1));
		tokenMap.put(4100, new RepeatToken(1));
		tokenMap.put(4103, new RepeatToken(1));
		tokenMap.put(4105, new RepeatToken(1));
		tokenMap.put(4106, new RepeatToken(1));
		tokenMap.put(4108, new RepeatToken(1));
		tokenMap.put(5121, new RepeatToken(1));
		tokenMap.put(5124, new RepeatToken(1));
		tokenMap.put(5127, new RepeatToken(1));
		tokenMap.put(5129, new RepeatToken(1));
		tokenMap.put(5130, new RepeatToken(1));
		tokenMap.put(5132, new RepeatToken(1));
		tokenMap.put(6145, new RepeatToken(1));
		tokenMap.put(6153, new RepeatToken(1));
		tokenMap.put(6154, new RepeatToken(1));
		tokenMap.put(6156, new RepeatToken(1));
		tokenMap.put(7169, new RepeatToken(1));
		tokenMap.put(7177, new RepeatToken(1));
		tokenMap.put(7178, new RepeatToken(1));
		tokenMap.put(8193, new RepeatToken(1));
		tokenMap.put(8201, new RepeatToken(1));
		tokenMap.put(8202, new RepeatToken(1));
		tokenMap.put(9217, new RepeatToken(1));
		tokenMap.put(9225, new RepeatToken(1));
		tokenMap.put(9226, new RepeatToken(1));
		tokenMap.put(10241, new RepeatToken(1));
		tokenMap.put(10249, new RepeatToken(1));
		tokenMap.put(10250, new RepeatToken(1));
		tokenMap.put(11265, new RepeatToken(1));
		tokenMap.put(11273, new RepeatToken(1));
		tokenMap.put(11274, new RepeatToken(1));
		tokenMap.put(12289, new RepeatToken(1));
		tokenMap.put(12297, new RepeatToken(1));
		tokenMap.put(12298, new RepeatToken(1));
		tokenMap.put(13313, new RepeatToken(1));
		tokenMap.put(13321, new RepeatToken(1));
		tokenMap.put(13322, new RepeatToken(1));
		tokenMap.put(14337, new RepeatToken(1));
		tokenMap.put(14346, new RepeatToken(1));
		tokenMap.put(15361, new RepeatToken(1));
		tokenMap.put(15370, new RepeatToken(1));
		tokenMap.put(16385, new RepeatToken(1));
		tokenMap.put(16394, new RepeatToken(1));
		tokenMap.put(17418, new RepeatToken(1));
		tokenMap.put(18442, new RepeatToken(1));
		tokenMap.put(19466, new RepeatToken(1));
		tokenMap.put(20490, new RepeatToken(1));
		tokenMap.put(31748, new RepeatToken(1));
		tokenMap.put(31770, new RepeatToken(1));
		// This run covers ids from the last part of alternateIdMap, each with a plain
		// RepeatToken(1). Ids in that part without an entry here, such as 1118, fall back to the
		// default in getToken.
		tokenMap.put(6203, new RepeatToken(1));
		tokenMap.put(7194, new RepeatToken(1));
		tokenMap.put(1077, new RepeatToken(1));
		tokenMap.put(1076, new RepeatToken(1));
		tokenMap.put(1122, new RepeatToken(1));
		tokenMap.put(1074, new RepeatToken(1));
		tokenMap.put(2107, new RepeatToken(1));
		tokenMap.put(7227, new RepeatToken(1));
		tokenMap.put(4122, new RepeatToken(1));
		tokenMap.put(9275, new RepeatToken(1));
		tokenMap.put(3179, new RepeatToken(1));
		tokenMap.put(3131, new RepeatToken(1));
		tokenMap.put(8251, new RepeatToken(1));
		tokenMap.put(1106, new RepeatToken(1));
		tokenMap.put(5146, new RepeatToken(1));
		tokenMap.put(8218, new RepeatToken(1));
		tokenMap.put(1124, new RepeatToken(1));
		tokenMap.put(4155, new RepeatToken(1));
		tokenMap.put(1146, new RepeatToken(1));
		tokenMap.put(2141, new RepeatToken(1));
		tokenMap.put(1153, new RepeatToken(1));
		tokenMap.put(2155, new RepeatToken(1));
		tokenMap.put(2108, new RepeatToken(1));
		tokenMap.put(6170, new RepeatToken(1));
		tokenMap.put(1148, new RepeatToken(1));
		tokenMap.put(5179, new RepeatToken(1));
		tokenMap.put(1134, new RepeatToken(1));
		tokenMap.put(1132, new RepeatToken(1));
		tokenMap.put(1131, new RepeatToken(1));
		tokenMap.put(1083, new RepeatToken(1));
		tokenMap.put(1082, new RepeatToken(1));
		tokenMap.put(1047, new RepeatToken(1));
	}
	
	/**
	 * Gets calendar token for given LCID value.
	 *
	 * @param cultureId LCID value
	 * @return Calendar token
	 */
	public static CalendarBase getToken(int cultureId) {
		
		// A mapped id returns the shared instance. Any other id, such as 23 or 1034, gets a new
		// RepeatToken built with the no-argument constructor, so the fallback is never shared
		// between calls.
		return tokenMap.containsKey(cultureId) ? tokenMap.get(cultureId) : new RepeatToken();
	}

	
	/**
	 * Map of calendar tokens
	 */
	private static final HashMap<Integer, CalendarBase[]> tokenArrayMap;
	

	
	static {
		// Maps each id to an ordered array of CalendarBase objects. getTokens returns the stored
		// array itself, so a caller writing into it changes what every later caller sees for that
		// id.
		tokenArrayMap = new HashMap<Integer, CalendarBase[]>();

		// Key 1 has six entries beginning with LiteralToken. Its full id 1025 has seven, because
		// it adds a HijriCalendar as the second element.
		tokenArrayMap.put(1, new CalendarBase[] { new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(1), new RepeatToken(12) });
		tokenArrayMap.put(2, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(4, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(5, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(6, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(7, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(8, new CalendarBase[] { new RepeatToken(1) });
		// Many short keys carry the same sequence as the full id canonicalIdMap gives them: 9 and
		// 1033 are both RepeatToken(1) followed by RepeatToken(2).
		tokenArrayMap.put(9, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(10, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(11, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(12, new CalendarBase[] { new RepeatToken(1) });
		// 13 and 1037 share a two-element array ending in ListToken.
		tokenArrayMap.put(13, new CalendarBase[] { new RepeatToken(1), new ListToken() });
		tokenArrayMap.put(14, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(15, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(16, new CalendarBase[] { new RepeatToken(1) });
		// 17 and 1041 put a SignToken between RepeatToken(1) and RepeatToken(2). 18 and 1042 use
		// the same shape with a PercentToken in the middle.
		tokenArrayMap.put(17, new CalendarBase[] { new RepeatToken(1), new SignToken(), new RepeatToken(2) });
		tokenArrayMap.put(18, new CalendarBase[] { new RepeatToken(1), new PercentToken(), new RepeatToken(2) });
		tokenArrayMap.put(19, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(20, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(21, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(22, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(24, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(25, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(26, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(27, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(28, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(29, new CalendarBase[] { new RepeatToken(1) });
		// 30 and 1054 both start with PlaceholderToken, matching their single entries in tokenMap.
		tokenArrayMap.put(30, new CalendarBase[] { new PlaceholderToken(), new RepeatToken(1) });
		tokenArrayMap.put(31, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(32, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(33, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(34, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(35, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(36, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(37, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(38, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(39, new CalendarBase[] { new RepeatToken(1) });
		// 41 and 1065 share a five-element array that begins with RepeatToken(12), the same first
		// value they have in tokenMap.
		tokenArrayMap.put(41, new CalendarBase[] { new RepeatToken(12), new RepeatToken(2), new RepeatToken(1), new LiteralToken(), new RepeatToken(11) });
		tokenArrayMap.put(42, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(43, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(44, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(45, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(47, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(54, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(55, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(56, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(57, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(62, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(63, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(64, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(65, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(67, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(68, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(70, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(71, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(73, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(74, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(75, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(78, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(79, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(80, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(86, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(87, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(90, new CalendarBase[] { new RepeatToken(1) });
		// 101 and 1125 start with LiteralToken, matching their tokenMap entries.
		tokenArrayMap.put(101, new CalendarBase[] { new LiteralToken(), new RepeatToken(1) });
		tokenArrayMap.put(127, new CalendarBase[] { new RepeatToken(1) });
		// This is the only array that starts with LiteralToken and contains a HijriCalendar, which
		// sits at index 1.
		tokenArrayMap.put(1025, new CalendarBase[] { new LiteralToken(), new HijriCalendar(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(1), new RepeatToken(12) });
		tokenArrayMap.put(1026, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1027, new CalendarBase[] { new RepeatToken(1) });
		// 1028 is the only array with a DigitToken. Its short key 4 has just one element, which
		// fits with alternateIdMap sending 1028 to 31748 rather than to 4.
		tokenArrayMap.put(1028, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2), new DigitToken() });
		tokenArrayMap.put(1029, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1030, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1031, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1032, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1033, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(1035, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1036, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1037, new CalendarBase[] { new RepeatToken(1), new ListToken() });
		tokenArrayMap.put(1038, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1039, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1040, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1041, new CalendarBase[] { new RepeatToken(1), new SignToken(), new RepeatToken(2) });
		tokenArrayMap.put(1042, new CalendarBase[] { new RepeatToken(1), new PercentToken(), new RepeatToken(2) });
		tokenArrayMap.put(1043, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1044, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1045, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1046, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1048, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1049, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1050, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1051, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1052, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1053, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1054, new CalendarBase[] { new PlaceholderToken(), new RepeatToken(1) });
		tokenArrayMap.put(1055, new CalendarBase[] { new RepeatToken(1) });
		// 1056 has three elements ending in LiteralToken, while its short key 32 has only one, so
		// short keys and full ids do not always match.
		tokenArrayMap.put(1056, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2), new LiteralToken() });
		tokenArrayMap.put(1057, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1058, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1059, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1060, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1061, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1062, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1063, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1065, new CalendarBase[] { new RepeatToken(12), new RepeatToken(2), new RepeatToken(1), new LiteralToken(), new RepeatToken(11) });
		tokenArrayMap.put(1066, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1067, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1068, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1069, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1071, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1078, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1079, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1080, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1081, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1086, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1087, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1088, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1089, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1091, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1092, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1094, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1095, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1097, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1098, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1099, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1102, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1103, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1104, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1110, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1111, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1114, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1125, new CalendarBase[] { new LiteralToken(), new RepeatToken(1) });
		// The ids 2049, 3073 and so on up to 16385 are 1025 plus a multiple of 1024, and each has
		// seven elements that start with RepeatToken(1). The order of HijriCalendar and
		// LiteralToken varies between index 1 and index 2, and so does the pair of counts before
		// the final element. For example, 2049 has 11 then 12, while 5121 ends with 10 then 11.
		tokenArrayMap.put(2049, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(11), new RepeatToken(12) });
		tokenArrayMap.put(2052, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2055, new CalendarBase[] { new RepeatToken(1) });
		// 2057, 3081 and the other ids that are 1033 plus a multiple of 1024, up to 13321, repeat
		// the two-element array of 9 and 1033.
		tokenArrayMap.put(2057, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(2058, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2060, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2064, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2067, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2068, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2070, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2074, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2077, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2092, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2110, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2115, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3073, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(3076, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3079, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3081, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(3082, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3084, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3098, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(4097, new CalendarBase[] { new RepeatToken(1), new LiteralToken(), new HijriCalendar(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(4100, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(4103, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(4105, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(4106, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(4108, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(5121, new CalendarBase[] { new RepeatToken(1), new LiteralToken(), new HijriCalendar(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(11) });
		tokenArrayMap.put(5124, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(5127, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(5129, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(5130, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(5132, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(6145, new CalendarBase[] { new RepeatToken(1), new LiteralToken(), new HijriCalendar(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(11) });
		tokenArrayMap.put(6153, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(6154, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(6156, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(7169, new CalendarBase[] { new RepeatToken(1), new LiteralToken(), new HijriCalendar(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(11) });
		tokenArrayMap.put(7177, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(7178, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(8193, new CalendarBase[] { new RepeatToken(1), new LiteralToken(), new HijriCalendar(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(8201, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(8202, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(9217, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(9225, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(9226, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(10241, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(11), new RepeatToken(12) });
		tokenArrayMap.put(10249, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(10250, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(11265, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(11), new RepeatToken(12) });
		tokenArrayMap.put(11273, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(11274, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(12289, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(11), new RepeatToken(12) });
		tokenArrayMap.put(12297, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(12298, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(13313, new CalendarBase[] { new RepeatToken(1), new LiteralToken(), new HijriCalendar(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(13321, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(13322, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(14337, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(14346, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(15361, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(15370, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(16385, new CalendarBase[] { new RepeatToken(1), new HijriCalendar(), new LiteralToken(), new RepeatToken(2), new RepeatToken(9), new RepeatToken(10), new RepeatToken(12) });
		tokenArrayMap.put(16394, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(17418, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(18442, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(19466, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(20490, new CalendarBase[] { new RepeatToken(1) });
		// 31748 has two elements and 31770 has one, even though both map onward in alternateIdMap.
		tokenArrayMap.put(31748, new CalendarBase[] { new RepeatToken(1), new RepeatToken(2) });
		tokenArrayMap.put(31770, new CalendarBase[] { new RepeatToken(1) });
		// This run lists the same extra ids as the end of tokenMap, each with a one-element array.
		tokenArrayMap.put(6203, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(7194, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1077, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1076, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1122, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1074, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2107, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(7227, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(4122, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(9275, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3179, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(3131, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(8251, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1106, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(5146, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(8218, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1124, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(4155, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1146, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2141, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1153, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2155, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(2108, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(6170, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1148, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(5179, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1134, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1132, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1131, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1083, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1082, new CalendarBase[] { new RepeatToken(1) });
		tokenArrayMap.put(1047, new CalendarBase[] { new RepeatToken(1) });
	}

	/**
	 * Gets array of calendar tokens for given LCID value.
	 *
	 * @param cultureId LCID value
	 * @return Array of calendar tokens
	 */
	public static CalendarBase[] getTokens(int cultureId) {
		
		// A mapped id returns the stored array. Any other id gets a fresh one-element array
		// holding a RepeatToken built with the no-argument constructor, so callers can rely on a
		// non-empty result.
		return tokenArrayMap.containsKey(cultureId) ? tokenArrayMap.get(cultureId) : new CalendarBase[]{new RepeatToken() };
	}
}
