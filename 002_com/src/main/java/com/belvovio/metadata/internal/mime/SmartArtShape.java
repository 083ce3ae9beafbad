/*
 * Builds, once when the class is initialised, a set of lookup tables that tie charset nodes (keyed
 * by culture id or table id, and by name) to code-page groups (keyed by code page and by name),
 * and computes a ranked order of code pages. createTables fills one TableSet in a fixed sequence
 * of passes: it makes nodes from cultures and detail rows, links parents, makes groups from the
 * encoding list, and wires each CodePageInfo row's main, primary and secondary groups. It then
 * applies alias names, fills in missing groups, picks the default charset and ranks code pages.
 * buildPreferredOrder does the ranking with containsUpTo, isDoubleByteCodePage and
 * isCompatibleCodePage. The nested row classes hold the constant table rows with value equality
 * and copying, and IntegerKeyComparer hashes the integer-keyed dictionaries.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.collections.KeyComparerBase;
import com.belvovio.metadata.internal.mime.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.mime.internal.globalization.CultureType;
import com.belvovio.metadata.internal.mime.internal.text.CodePageEntry;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.util.StringComparers;
import com.belvovio.metadata.internal.mime.system.ObjectBase;
import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;

class SmartArtShape {
	/**
	 * Shared tables built with a null language name, so the default charset comes from the current
	 * culture, the UI culture or the 1033 entry rather than from a named charset.
	 */
	static TableSet defaultTables = createTables(null);

	/**
	 * buildPreferredOrder - based on the default charset's code page groups build
	 * an array of preferred codepages.
	 * 
	 * @param defaultcharset
	 *            charset node set as default for locale
	 * @param codePages
	 *            the code pages to order, or null to use all known code pages
	 * @return array of codepages arranged in preference order
	 */
	static int[] buildPreferredOrder(CharsetNode defaultcharset, int[] codePages) {
		// Sized to the id table, with i counting the filled slots. containsUpTo keeps any code
		// page from being written twice, and slots past i stay zero.
		int[] prefOrder = new int[CodePageIds.entries.length];

		// i is both the next write position and the length that containsUpTo searches, so unfilled
		// zero slots are never matched as a code page.
		int i = 0;

		// Written before any test, so every result starts with 20127 and every later pass skips it
		// through containsUpTo.
		prefOrder[i++] = 20127; // US-ASCII

		// single-byte code pages of the default charset's groups come first
		if (defaultcharset.getPrimaryGroup().isSupported() && (!isDoubleByteCodePage(defaultcharset.getPrimaryGroup().getCodePage()))) {
			// is this in the list yet
			if (!containsUpTo(defaultcharset.getPrimaryGroup().getCodePage(), prefOrder, i)) {
				// The primary group's code page enters first, but only when its group is supported
				// and it is not one of the double-byte pages. Double-byte pages of the same groups
				// wait for the later double-byte passes.
				prefOrder[i++] = defaultcharset.getPrimaryGroup().getCodePage();
			}
		}

		// The secondary group comes after the primary one. When both groups share a code page, the
		// containsUpTo check drops the repeat. For example, a charset whose primary and secondary
		// groups are both 1251 adds 1251 only once.
		if (defaultcharset.getSecondaryGroup().isSupported() && (!isDoubleByteCodePage(defaultcharset.getSecondaryGroup().getCodePage()))) {
			// is this in the list yet
			if (!containsUpTo(defaultcharset.getSecondaryGroup().getCodePage(), prefOrder, i)) {
				prefOrder[i++] = defaultcharset.getSecondaryGroup().getCodePage();
			}
		}

		// The main group comes last of the three, so a main code page that equals the primary or
		// secondary one keeps its earlier slot.
		if (defaultcharset.getMainGroup().isSupported() && (!isDoubleByteCodePage(defaultcharset.getMainGroup().getCodePage()))) {
			// is this in the list yet
			if (!containsUpTo(defaultcharset.getMainGroup().getCodePage(), prefOrder, i)) {
				prefOrder[i++] = defaultcharset.getMainGroup().getCodePage();
			}
		}

		// then single-byte code pages compatible with the main group
		if (codePages != null) {
			// With a caller list, only the listed code pages are ranked, in list order within each
			// pass. With a null list, the whole id table is used instead.
			for (int j = 0; j < codePages.length; j++) {
				if (!isDoubleByteCodePage(codePages[j])) {
					if (!containsUpTo(codePages[j], prefOrder, i)) {
						// Compatibility is tested only against the main group's code page. For
						// example, with main 1251 the pages 28595, 20866 and 21866 qualify here
						// and move ahead of other single-byte pages.
						if (isCompatibleCodePage(codePages[j], defaultcharset.getMainGroup().getCodePage())) {
							prefOrder[i++] = codePages[j];
						}

					}
				}
			}
		} else {
			// The & 0x0FFFF mask keeps the low 16 bits of each id-table value. Every read of the
			// table in this class applies the same mask, so all comparisons use the masked number.
			for (int j = 0; j < CodePageIds.entries.length; j++) {
				if (!isDoubleByteCodePage(CodePageIds.entries[j].codePage & 0x0FFFF)) {
					if (!containsUpTo(CodePageIds.entries[j].codePage & 0x0FFFF, prefOrder, i)) {
						if (isCompatibleCodePage(CodePageIds.entries[j].codePage & 0x0FFFF, defaultcharset.getMainGroup().getCodePage())) {
							// The masked value is what gets stored, so the result never holds the
							// high bits of an id-table value.
							prefOrder[i++] = (CodePageIds.entries[j].codePage & 0x0FFFF);
						}
					}
				}
			}
		}

		// then the remaining single-byte code pages
		if (codePages != null) {
			// Every single-byte page not yet placed is added here in source order, so after this
			// loop all single-byte candidates are in the array.
			for (int j = 0; j < codePages.length; j++) {
				if (!isDoubleByteCodePage(codePages[j])) {
					if (!containsUpTo(codePages[j], prefOrder, i)) {
						prefOrder[i++] = codePages[j];
					}
				}
			}
		} else {
			// This is the same single-byte sweep as the loop above, over the whole id table.
			for (int j = 0; j < CodePageIds.entries.length; j++) {
				if (!isDoubleByteCodePage(CodePageIds.entries[j].codePage & 0x0FFFF)) {
					if (!containsUpTo(CodePageIds.entries[j].codePage & 0x0FFFF, prefOrder, i)) {
						prefOrder[i++] = CodePageIds.entries[j].codePage & 0x0FFFF;
					}
				}
			}
		}

		// Now do 2-byte code pages of the default charset's groups
		if (defaultcharset.getPrimaryGroup().isSupported() && (isDoubleByteCodePage(defaultcharset.getPrimaryGroup().getCodePage()))) {
			// is this in the list yet
			if (!containsUpTo(defaultcharset.getPrimaryGroup().getCodePage(), prefOrder, i)) {
				// Double-byte group pages are placed only after all single-byte pages, so a
				// double-byte default ranks below every single-byte candidate.
				prefOrder[i++] = defaultcharset.getPrimaryGroup().getCodePage();
			}
		}

		// The secondary double-byte group follows the primary one; a duplicate is skipped by
		// containsUpTo.
		if (defaultcharset.getSecondaryGroup().isSupported() && (isDoubleByteCodePage(defaultcharset.getSecondaryGroup().getCodePage()))) {
			// is this in the list yet
			if (!containsUpTo(defaultcharset.getSecondaryGroup().getCodePage(), prefOrder, i)) {
				prefOrder[i++] = defaultcharset.getSecondaryGroup().getCodePage();
			}
		}

		// The main group's double-byte page goes last of the three group pages.
		if (defaultcharset.getMainGroup().isSupported() && (isDoubleByteCodePage(defaultcharset.getMainGroup().getCodePage()))) {
			// is this in the list yet
			if (!containsUpTo(defaultcharset.getMainGroup().getCodePage(), prefOrder, i)) {
				prefOrder[i++] = defaultcharset.getMainGroup().getCodePage();
			}
		}

		// then 2-byte code pages compatible with the main group
		if (codePages != null) {
			// Double-byte pages compatible with the main group come next. For example, with main
			// 932 the pages 50220 and 51932 are both double-byte and both compatible, so they
			// follow 932 here.
			for (int j = 0; j < codePages.length; j++) {
				if (isDoubleByteCodePage(codePages[j])) {
					if (!containsUpTo(codePages[j], prefOrder, i)) {
						if (isCompatibleCodePage(codePages[j], defaultcharset.getMainGroup().getCodePage())) {
							prefOrder[i++] = codePages[j];
						}
					}
				}
			}
		} else {
			// This is the same compatible double-byte pass over the whole id table, using masked
			// values.
			for (int j = 0; j < CodePageIds.entries.length; j++) {
				if (isDoubleByteCodePage(CodePageIds.entries[j].codePage & 0x0FFFF)) {
					if (!containsUpTo(CodePageIds.entries[j].codePage & 0x0FFFF, prefOrder, i)) {
						if (isCompatibleCodePage(CodePageIds.entries[j].codePage & 0x0FFFF, defaultcharset.getMainGroup().getCodePage())) {
							prefOrder[i++] = CodePageIds.entries[j].codePage & 0x0FFFF;
						}
					}
				}
			}
		}

		// Now add any other codepages not already in list
		if (codePages != null) {
			// Only double-byte pages that are not compatible can remain at this point, because
			// every single-byte page was placed earlier. Repeated entries in the input are
			// dropped.
			for (int j = 0; j < codePages.length; j++) {
				if (!containsUpTo(codePages[j], prefOrder, i)) {
					prefOrder[i++] = codePages[j];
				}
			}
		} else {
			// The final sweep over the id table fills whatever is left. Duplicate masked ids leave
			// trailing zero slots, because i then stops short of the array length.
			for (int j = 0; j < CodePageIds.entries.length; j++) {
				if (!containsUpTo(CodePageIds.entries[j].codePage & 0x0FFFF, prefOrder, i)) {
					prefOrder[i++] = CodePageIds.entries[j].codePage & 0x0FFFF;
				}
			}
		}

		// the given array is returned when its order did not change
		if (codePages != null) {
			// Only the first codePages.length slots are compared. If the ranking kept the caller's
			// order, the caller's own array is returned, so a caller can detect no change by
			// identity. For example, input {20127, 1252} with main group 1252 ranks as 20127 then
			// 1252 and returns the input itself.
			for (int j = 0; j < codePages.length; j++) {
				if (prefOrder[j] != codePages[j]) {
					return prefOrder;
				}
			}
			return codePages;
		}

		// With a null list, the full-length array is returned, including any trailing zero slots.
		return prefOrder;
	}

	/**
	 * containsUpTo - check if array contains search codepage upto a given length.
	 *
	 * @param search
	 *            The search.
	 * @param arrayToSearch
	 *            The array to search.
	 * @param n
	 *            The n.
	 * @return true if found else false
	 */
	private static boolean containsUpTo(int search, int[] arrayToSearch, int n) {
		// This is a linear scan of slots 0 to n-1. When n is 0 it returns false at once. Because
		// every insertion in buildPreferredOrder calls it, ranking costs time quadratic in the
		// table size.
		for (int i = 0; i < n; i++) {
			if (arrayToSearch[i] == search) {
				return true;
			}
		}
		return false;
	}

	/**
	 * isDoubleByteCodePage - check if codepage is a 2-byte codepage.
	 *
	 * @param codepage
	 *            The codepage.
	 * @return true if 2-byte codepage else false
	 */
	private static boolean isDoubleByteCodePage(int codepage) {
		// A fixed set of nine code pages counts as double-byte. Every other value, including an
		// unknown one, counts as single-byte.
		switch (codepage) {
		case 932:
		case 936:
		case 949:
		case 950:
		case 51949:
		case 51932:
		case 52936:
		case 50225:
		case 50220:
			return true;
		default:
			return false;
		}
	}

	/**
	 * isCompatibleCodePage - tests if a codepage is equal to or belongs to the
	 * same language as a template codepage.
	 *
	 * @param cpToTest
	 *            The cpToTest.
	 * @param cpTemplate
	 *            The cpTemplate.
	 * @return The true if compatible
	 */
	private static boolean isCompatibleCodePage(int cpToTest, int cpTemplate) {
		// A page always matches itself. Otherwise the template picks a short list of matches, and
		// the relation is one-way: isCompatibleCodePage(28592, 1250) is true, but
		// isCompatibleCodePage(1250, 28592) is false, because 28592 has no case.
		boolean toRet = false;
		if (cpTemplate == cpToTest) {
			return true;
		}

		// A template with no case, such as 874 or 1258, matches only itself because toRet stays
		// false.
		switch (cpTemplate) {
		case 1250:
			if (cpToTest == 28592) {
				toRet = true;
			}
			break;
		case 932:
			if (cpToTest == 50220 || cpToTest == 51932) {
				toRet = true;
			}
			break;
		case 936:
			if (cpToTest == 52936) {
				toRet = true;
			}
			break;
		case 949:
			if (cpToTest == 50225 || cpToTest == 51949) {
				toRet = true;
			}
			break;

		case 1251:
			// A 1251 template accepts three pages, so all three rank among the compatible
			// single-byte pages when the main group is 1251.
			if (cpToTest == 28595 || cpToTest == 20866 || cpToTest == 21866) {
				toRet = true;
			}
			break;
		case 1252:
			// A 1252 template accepts 28591 and 28605.
			if (cpToTest == 28591 || cpToTest == 28605) {
				toRet = true;
			}
			break;
		case 1253:
			if (cpToTest == 28597) {
				toRet = true;
			}
			break;
		case 1254:
			if (cpToTest == 28599) {
				toRet = true;
			}
			break;
		case 1255:
			// A 1255 template accepts only 38598.
			if (cpToTest == 38598) {
				toRet = true;
			}
			break;
		case 1256:
			if (cpToTest == 28596) {
				toRet = true;
			}
			break;
		case 1257:
			if (cpToTest == 28594) {
				toRet = true;
			}
			break;
		default:
			break;
		}

		return toRet;
	}

	/**
	 * createTables - builds the charset and code page lookup tables.
	 *
	 * @param langName
	 *            name of the charset to use as default, or null.
	 * @return the tables.
	 */
	private static TableSet createTables(String langName) {
		// cn and cg are cursors shared by all the loops below. Each lookup seeds its one-slot
		// array with the current cursor, and the code reads the result back from slot 0
		// afterwards.
		CharsetNode cn = null;
		CharsetResolver cg = null;
		// Each row holds a code page, name, charset id, web name, group code page, alternate group
		// code page and label, in constructor order. Rows with charset id 0 get unregistered nodes
		// in the wiring loop, and every code page listed here gets a group there.
		CodePageInfo[] cps = new CodePageInfo[]{
				new CodePageInfo(1200, Strings2.decode(new byte[] {}), 0, null, 65001, 65001,
						Strings2.decode(new byte[] {})),
				new CodePageInfo(1250, Strings2.decode(new byte[] {}), 0, null, 28592, 1250,
						Strings2.decode(new byte[] {})),
				new CodePageInfo(1251, Strings2.decode(new byte[] {}), 0, null, 20866, 1251,
						Strings2.decode(new byte[] {})),
				new CodePageInfo(1252, Strings2.decode(new byte[] {}), 0, null, 28591, 1252,
						Strings2.decode(new byte[] {})),
				new CodePageInfo(1253, Strings2.decode(new byte[] {}), 8, "", 28597, 1253, null),
				new CodePageInfo(1254, Strings2.decode(new byte[] {}), 0, null, 28599, 1254,
						Strings2.decode(new byte[] {})),
				new CodePageInfo(1255, Strings2.decode(new byte[] {}), 13, "", 1255, 1255, null),
				new CodePageInfo(1256, Strings2.decode(new byte[] {}), 0, null, 1256, 1256,
						Strings2.decode(new byte[] {})),
				new CodePageInfo(1257, Strings2.decode(new byte[] {}), 0, null, 1257, 1257,
						Strings2.decode(new byte[] {})),
				new CodePageInfo(1258, Strings2.decode(new byte[] {}), 42, "", 1258, 1258, null),
				new CodePageInfo(874, Strings2.decode(new byte[] {}), 30, "", 874, 874, null),
				new CodePageInfo(932, Strings2.decode(new byte[] {}), 17, "", 50220, 932,
						null),
				new CodePageInfo(936, Strings2.decode(new byte[] {}), 4, Strings2.decode(new byte[] {}), 936, 936,
						null),
				new CodePageInfo(949, Strings2.decode(new byte[] {}), 18, "", 949, 949,
						null),
				new CodePageInfo(950, Strings2.decode(new byte[] {}), 31748, Strings2.decode(new byte[] {}), 950, 950, null)
		};
		// The code page and charset name pairs are applied near the end. Each pair forces the
		// group for that code page to point at the named charset when both lookups succeed.
		CodePageName[] cpns = new CodePageName[] { new CodePageName(37, ""),
				new CodePageName(437, ""), new CodePageName(860, ""),
				new CodePageName(861, ""), new CodePageName(863, Strings2.decode(new byte[] {})), new CodePageName(1141, ""),
				new CodePageName(1144, ""), new CodePageName(1145, ""), new CodePageName(1146, Strings2.decode(new byte[] {})),
				new CodePageName(1147, ""), new CodePageName(1149, ""), new CodePageName(10010, ""),
				new CodePageName(10017, ""), new CodePageName(10079, ""), new CodePageName(10082, ""),
				new CodePageName(20106, ""), new CodePageName(20107, ""), new CodePageName(20108, ""),
				new CodePageName(20127, ""), new CodePageName(20273, ""),
				new CodePageName(20280, ""), new CodePageName(20284, ""), new CodePageName(20285, Strings2.decode(new byte[] {})),
				new CodePageName(20297, ""), new CodePageName(20866, ""), new CodePageName(20871, ""),
				new CodePageName(20880, ""), new CodePageName(21866, ""), new CodePageName(57003, Strings2.decode(new byte[] {})),
				new CodePageName(57004, ""), new CodePageName(57005, ""), new CodePageName(57008, ""),
				new CodePageName(57009, Strings2.decode(new byte[] {})), new CodePageName(57010, ""),
				new CodePageName(57011, "") };
		// Each entry holds an alias, a primary code page and a secondary code page. The entries
		// are applied to charset names after the alias loop, and they replace the primary and
		// secondary groups already wired for that charset.
		AliasGroupEntry[] cpaliasgrp = new AliasGroupEntry[] { new AliasGroupEntry("", 28605, 28605),
				new AliasGroupEntry("", 28603, 28603), new AliasGroupEntry("", 28603, 28603),
				new AliasGroupEntry("", 21866, 1251), new AliasGroupEntry(Strings2.decode(new byte[] {}), 1251, 1251),
				new AliasGroupEntry("", 1251, 1251), new AliasGroupEntry("", 1251, 1251),
				new AliasGroupEntry("", 1251, 1251), new AliasGroupEntry("", 1251, 1251),
				new AliasGroupEntry(Strings2.decode(new byte[] {}), 1251, 1251), new AliasGroupEntry(Strings2.decode(new byte[] {}), 1251, 1251),
				new AliasGroupEntry("", 1251, 1251), new AliasGroupEntry("kk", 1251, 1251),
				new AliasGroupEntry("tt", 1251, 1251), new AliasGroupEntry(Strings2.decode(new byte[] {}), 1251, 1251),
				new AliasGroupEntry("", 65001, 65001) };
		// The entries map alias names to code pages and are applied to groupsByName. An alias
		// whose code page has no group is ignored, and an alias already registered is repointed
		// only to a different code page that has a group.
		AliasEntry[] cpalias = new AliasEntry[] { new AliasEntry(Strings2.decode(new byte[] {}), 50932), new AliasEntry(Strings2.decode(new byte[] {}), 50001),
				new AliasEntry(Strings2.decode(new byte[] {}), 50949), new AliasEntry(Strings2.decode(new byte[] {}), 50221),
				new AliasEntry(Strings2.decode(new byte[] {}), 50222), new AliasEntry(Strings2.decode(new byte[] {}), 437),
				new AliasEntry(Strings2.decode(new byte[] {}), 20127), new AliasEntry(Strings2.decode(new byte[] {}), 20127),
				new AliasEntry(Strings2.decode(new byte[] {}), 28596), new AliasEntry(Strings2.decode(new byte[] {}), 20127),
				new AliasEntry(Strings2.decode(new byte[] {}), 708), new AliasEntry(Strings2.decode(new byte[] {}), 950),
				new AliasEntry(Strings2.decode(new byte[] {}), 950), new AliasEntry(Strings2.decode(new byte[] {}), 858),
				new AliasEntry(Strings2.decode(new byte[] {}), 20924), new AliasEntry(Strings2.decode(new byte[] {}), 1140),
				new AliasEntry(Strings2.decode(new byte[] {}), 1141), new AliasEntry(Strings2.decode(new byte[] {}), 1142),
				new AliasEntry(Strings2.decode(new byte[] {}), 1143), new AliasEntry(Strings2.decode(new byte[] {}), 1144),
				new AliasEntry(Strings2.decode(new byte[] {}), 1145), new AliasEntry(Strings2.decode(new byte[] {}), 1146),
				new AliasEntry(Strings2.decode(new byte[] {}), 1147), new AliasEntry(Strings2.decode(new byte[] {}), 1148),
				new AliasEntry(Strings2.decode(new byte[] {}), 1149), new AliasEntry(Strings2.decode(new byte[] {}), 936),
				new AliasEntry(Strings2.decode(new byte[] {}), 950), new AliasEntry(Strings2.decode(new byte[] {}), 936),
				new AliasEntry(Strings2.decode(new byte[] {}), 858), new AliasEntry(Strings2.decode(new byte[] {}), 20924),
				new AliasEntry(Strings2.decode(new byte[] {}), 1140), new AliasEntry(Strings2.decode(new byte[] {}), 1141),
				new AliasEntry(Strings2.decode(new byte[] {}), 1142), new AliasEntry(Strings2.decode(new byte[] {}), 1143),
				new AliasEntry(Strings2.decode(new byte[] {}), 1144), new AliasEntry(Strings2.decode(new byte[] {}), 1145),
				new AliasEntry(Strings2.decode(new byte[] {}), 1146), new AliasEntry(Strings2.decode(new byte[] {}), 1147),
				new AliasEntry(Strings2.decode(new byte[] {}), 1148), new AliasEntry(Strings2.decode(new byte[] {}), 1149),
				new AliasEntry(Strings2.decode(new byte[] {}), 37), new AliasEntry(Strings2.decode(new byte[] {}), 21025),
				new AliasEntry(Strings2.decode(new byte[] {}), 1026), new AliasEntry(Strings2.decode(new byte[] {}), 1256),
				new AliasEntry(Strings2.decode(new byte[] {}), 20273), new AliasEntry(Strings2.decode(new byte[] {}), 20278),
				new AliasEntry(Strings2.decode(new byte[] {}), 20280), new AliasEntry(Strings2.decode(new byte[] {}), 20284),
				new AliasEntry(Strings2.decode(new byte[] {}), 20285), new AliasEntry(Strings2.decode(new byte[] {}), 20290),
				new AliasEntry(Strings2.decode(new byte[] {}), 20297), new AliasEntry(Strings2.decode(new byte[] {}), 20127),
				new AliasEntry(Strings2.decode(new byte[] {}), 20420), new AliasEntry(Strings2.decode(new byte[] {}), 20423),
				new AliasEntry(Strings2.decode(new byte[] {}), 20424), new AliasEntry(Strings2.decode(new byte[] {}), 437),
				new AliasEntry(Strings2.decode(new byte[] {}), 500), new AliasEntry(Strings2.decode(new byte[] {}), 50227),
				new AliasEntry(Strings2.decode(new byte[] {}), 50229), new AliasEntry(Strings2.decode(new byte[] {}), 28591),
				new AliasEntry(Strings2.decode(new byte[] {}), 850), new AliasEntry(Strings2.decode(new byte[] {}), 852),
				new AliasEntry(Strings2.decode(new byte[] {}), 855), new AliasEntry(Strings2.decode(new byte[] {}), 857),
				new AliasEntry(Strings2.decode(new byte[] {}), 858), new AliasEntry(Strings2.decode(new byte[] {}), 860),
				new AliasEntry(Strings2.decode(new byte[] {}), 861), new AliasEntry(Strings2.decode(new byte[] {}), 862),
				new AliasEntry(Strings2.decode(new byte[] {}), 863), new AliasEntry(Strings2.decode(new byte[] {}), 864),
				new AliasEntry(Strings2.decode(new byte[] {}), 865), new AliasEntry(Strings2.decode(new byte[] {}), 866),
				new AliasEntry(Strings2.decode(new byte[] {}), 869), new AliasEntry(Strings2.decode(new byte[] {}), 870),
				new AliasEntry(Strings2.decode(new byte[] {}), 20871), new AliasEntry(Strings2.decode(new byte[] {}), 875),
				new AliasEntry(Strings2.decode(new byte[] {}), 20880), new AliasEntry(Strings2.decode(new byte[] {}), 20905),
				new AliasEntry(Strings2.decode(new byte[] {}), 50930), new AliasEntry(Strings2.decode(new byte[] {}), 50933),
				new AliasEntry(Strings2.decode(new byte[] {}), 50935), new AliasEntry(Strings2.decode(new byte[] {}), 50937),
				new AliasEntry(Strings2.decode(new byte[] {}), 50939), new AliasEntry(Strings2.decode(new byte[] {}), 20127),
				new AliasEntry(Strings2.decode(new byte[] {}), 950), new AliasEntry(Strings2.decode(new byte[] {}), 51949),
				new AliasEntry(Strings2.decode(new byte[] {}), 51932), new AliasEntry(Strings2.decode(new byte[] {}), 936),
				new AliasEntry(Strings2.decode(new byte[] {}), 936), new AliasEntry(Strings2.decode(new byte[] {}), 37),
				new AliasEntry(Strings2.decode(new byte[] {}), 1026), new AliasEntry(Strings2.decode(new byte[] {}), 20273),
				new AliasEntry(Strings2.decode(new byte[] {}), 20277), new AliasEntry(Strings2.decode(new byte[] {}), 20278),
				new AliasEntry(Strings2.decode(new byte[] {}), 20280), new AliasEntry(Strings2.decode(new byte[] {}), 20284),
				new AliasEntry(Strings2.decode(new byte[] {}), 20285), new AliasEntry(Strings2.decode(new byte[] {}), 20290),
				new AliasEntry(Strings2.decode(new byte[] {}), 20297), new AliasEntry(Strings2.decode(new byte[] {}), 20420),
				new AliasEntry(Strings2.decode(new byte[] {}), 20423), new AliasEntry(Strings2.decode(new byte[] {}), 20424),
				new AliasEntry(Strings2.decode(new byte[] {}), 500), new AliasEntry(Strings2.decode(new byte[] {}), 870),
				new AliasEntry(Strings2.decode(new byte[] {}), 20871), new AliasEntry(Strings2.decode(new byte[] {}), 20880),
				new AliasEntry(Strings2.decode(new byte[] {}), 20905), new AliasEntry(Strings2.decode(new byte[] {}), 20838),
				new AliasEntry(Strings2.decode(new byte[] {}), 50221), new AliasEntry(Strings2.decode(new byte[] {}), 50225),
				new AliasEntry(Strings2.decode(new byte[] {}), 936), new AliasEntry(Strings2.decode(new byte[] {}), 28591),
				new AliasEntry(Strings2.decode(new byte[] {}), 28592), new AliasEntry(Strings2.decode(new byte[] {}), 28593),
				new AliasEntry(Strings2.decode(new byte[] {}), 28594), new AliasEntry(Strings2.decode(new byte[] {}), 28599),
				new AliasEntry(Strings2.decode(new byte[] {}), 28605), new AliasEntry(Strings2.decode(new byte[] {}), 28596),
				new AliasEntry(Strings2.decode(new byte[] {}), 28595), new AliasEntry(Strings2.decode(new byte[] {}), 28597),
				new AliasEntry(Strings2.decode(new byte[] {}), 38598), new AliasEntry(Strings2.decode(new byte[] {}), 20866),
				new AliasEntry(Strings2.decode(new byte[] {}), 949), new AliasEntry(Strings2.decode(new byte[] {}), 437),
				new AliasEntry(Strings2.decode(new byte[] {}), 932), new AliasEntry(Strings2.decode(new byte[] {}), 65000),
				new AliasEntry(Strings2.decode(new byte[] {}), 932), new AliasEntry(Strings2.decode(new byte[] {}), 28595),
				new AliasEntry(Strings2.decode(new byte[] {}), 20106), new AliasEntry(Strings2.decode(new byte[] {}), 720),
				new AliasEntry(Strings2.decode(new byte[] {}), 862), new AliasEntry(Strings2.decode(new byte[] {}), 874),
				new AliasEntry(Strings2.decode(new byte[] {}), 20420), new AliasEntry(Strings2.decode(new byte[] {}), 500),
				new AliasEntry(Strings2.decode(new byte[] {}), 37), new AliasEntry(Strings2.decode(new byte[] {}), 500),
				new AliasEntry(Strings2.decode(new byte[] {}), 20277), new AliasEntry(Strings2.decode(new byte[] {}), 20284),
				new AliasEntry(Strings2.decode(new byte[] {}), 20278), new AliasEntry(Strings2.decode(new byte[] {}), 20297),
				new AliasEntry(Strings2.decode(new byte[] {}), 20285), new AliasEntry(Strings2.decode(new byte[] {}), 20423),
				new AliasEntry(Strings2.decode(new byte[] {}), 20424), new AliasEntry(Strings2.decode(new byte[] {}), 20871),
				new AliasEntry(Strings2.decode(new byte[] {}), 20280), new AliasEntry(Strings2.decode(new byte[] {}), 37),
				new AliasEntry(Strings2.decode(new byte[] {}), 20277), new AliasEntry(Strings2.decode(new byte[] {}), 870),
				new AliasEntry(Strings2.decode(new byte[] {}), 20278), new AliasEntry(Strings2.decode(new byte[] {}), 20905),
				new AliasEntry(Strings2.decode(new byte[] {}), 37), new AliasEntry(Strings2.decode(new byte[] {}), 37),
				new AliasEntry(Strings2.decode(new byte[] {}), 870), new AliasEntry(Strings2.decode(new byte[] {}), 20880),
				new AliasEntry(Strings2.decode(new byte[] {}), 1141), new AliasEntry(Strings2.decode(new byte[] {}), 1142),
				new AliasEntry(Strings2.decode(new byte[] {}), 1145), new AliasEntry(Strings2.decode(new byte[] {}), 1143),
				new AliasEntry(Strings2.decode(new byte[] {}), 1147), new AliasEntry(Strings2.decode(new byte[] {}), 1146),
				new AliasEntry(Strings2.decode(new byte[] {}), 1148), new AliasEntry(Strings2.decode(new byte[] {}), 1149),
				new AliasEntry(Strings2.decode(new byte[] {}), 1144), new AliasEntry(Strings2.decode(new byte[] {}), 20290),
				new AliasEntry(Strings2.decode(new byte[] {}), 20924), new AliasEntry(Strings2.decode(new byte[] {}), 1142),
				new AliasEntry(Strings2.decode(new byte[] {}), 1143), new AliasEntry(Strings2.decode(new byte[] {}), 1140),
				new AliasEntry(Strings2.decode(new byte[] {}), 28596), new AliasEntry(Strings2.decode(new byte[] {}), 28597),
				new AliasEntry(Strings2.decode(new byte[] {}), 28597), new AliasEntry(Strings2.decode(new byte[] {}), 51936),
				new AliasEntry(Strings2.decode(new byte[] {}), 51932), new AliasEntry(Strings2.decode(new byte[] {}), 51949),
				new AliasEntry(Strings2.decode(new byte[] {}), 51932), new AliasEntry(Strings2.decode(new byte[] {}), 936),
				new AliasEntry(Strings2.decode(new byte[] {}), 54936), new AliasEntry(Strings2.decode(new byte[] {}), 936),
				new AliasEntry(Strings2.decode(new byte[] {}), 936), new AliasEntry(Strings2.decode(new byte[] {}), 936),
				new AliasEntry(Strings2.decode(new byte[] {}), 936), new AliasEntry(Strings2.decode(new byte[] {}), 20106),
				new AliasEntry(Strings2.decode(new byte[] {}), 28597), new AliasEntry(Strings2.decode(new byte[] {}), 28597),
				new AliasEntry(Strings2.decode(new byte[] {}), 38598), new AliasEntry(Strings2.decode(new byte[] {}), 52936),
				new AliasEntry(Strings2.decode(new byte[] {}), 20838), new AliasEntry(Strings2.decode(new byte[] {}), 858),
				new AliasEntry(Strings2.decode(new byte[] {}), 20924), new AliasEntry(Strings2.decode(new byte[] {}), 1047),
				new AliasEntry(Strings2.decode(new byte[] {}), 1140), new AliasEntry(Strings2.decode(new byte[] {}), 1141),
				new AliasEntry(Strings2.decode(new byte[] {}), 1142), new AliasEntry(Strings2.decode(new byte[] {}), 1143),
				new AliasEntry(Strings2.decode(new byte[] {}), 1144), new AliasEntry(Strings2.decode(new byte[] {}), 1145),
				new AliasEntry(Strings2.decode(new byte[] {}), 1146), new AliasEntry(Strings2.decode(new byte[] {}), 1147),
				new AliasEntry(Strings2.decode(new byte[] {}), 1148), new AliasEntry(Strings2.decode(new byte[] {}), 1149),
				new AliasEntry(Strings2.decode(new byte[] {}), 37), new AliasEntry(Strings2.decode(new byte[] {}), 1026),
				new AliasEntry(Strings2.decode(new byte[] {}), 20273), new AliasEntry(Strings2.decode(new byte[] {}), 20277),
				new AliasEntry(Strings2.decode(new byte[] {}), 20278), new AliasEntry(Strings2.decode(new byte[] {}), 20280),
				new AliasEntry(Strings2.decode(new byte[] {}), 20284), new AliasEntry(Strings2.decode(new byte[] {}), 20285),
				new AliasEntry(Strings2.decode(new byte[] {}), 20290), new AliasEntry(Strings2.decode(new byte[] {}), 20297),
				new AliasEntry(Strings2.decode(new byte[] {}), 20127), new AliasEntry(Strings2.decode(new byte[] {}), 20420),
				new AliasEntry(Strings2.decode(new byte[] {}), 20423), new AliasEntry(Strings2.decode(new byte[] {}), 20424),
				new AliasEntry(Strings2.decode(new byte[] {}), 437), new AliasEntry(Strings2.decode(new byte[] {}), 500),
				new AliasEntry(Strings2.decode(new byte[] {}), 737), new AliasEntry(Strings2.decode(new byte[] {}), 775),
				new AliasEntry(Strings2.decode(new byte[] {}), 28591), new AliasEntry(Strings2.decode(new byte[] {}), 850),
				new AliasEntry(Strings2.decode(new byte[] {}), 852), new AliasEntry(Strings2.decode(new byte[] {}), 855),
				new AliasEntry(Strings2.decode(new byte[] {}), 857), new AliasEntry(Strings2.decode(new byte[] {}), 860),
				new AliasEntry(Strings2.decode(new byte[] {}), 861), new AliasEntry(Strings2.decode(new byte[] {}), 862),
				new AliasEntry(Strings2.decode(new byte[] {}), 863), new AliasEntry(Strings2.decode(new byte[] {}), 864),
				new AliasEntry(Strings2.decode(new byte[] {}), 865), new AliasEntry(Strings2.decode(new byte[] {}), 866),
				new AliasEntry(Strings2.decode(new byte[] {}), 869), new AliasEntry(Strings2.decode(new byte[] {}), 870),
				new AliasEntry(Strings2.decode(new byte[] {}), 20871), new AliasEntry(Strings2.decode(new byte[] {}), 20880),
				new AliasEntry(Strings2.decode(new byte[] {}), 20905), new AliasEntry(Strings2.decode(new byte[] {}), 20105),
				new AliasEntry(Strings2.decode(new byte[] {}), 1200), new AliasEntry(Strings2.decode(new byte[] {}), 50220),
				new AliasEntry(Strings2.decode(new byte[] {}), 50220), new AliasEntry(Strings2.decode(new byte[] {}), 50220),
				new AliasEntry(Strings2.decode(new byte[] {}), 50221), new AliasEntry(Strings2.decode(new byte[] {}), 50222),
				new AliasEntry(Strings2.decode(new byte[] {}), 51932), new AliasEntry(Strings2.decode(new byte[] {}), 50225),
				new AliasEntry(Strings2.decode(new byte[] {}), 50225), new AliasEntry(Strings2.decode(new byte[] {}), 51949),
				new AliasEntry(Strings2.decode(new byte[] {}), 51949), new AliasEntry(Strings2.decode(new byte[] {}), 50225),
				new AliasEntry(Strings2.decode(new byte[] {}), 28591), new AliasEntry(Strings2.decode(new byte[] {}), 874),
				new AliasEntry(Strings2.decode(new byte[] {}), 28603), new AliasEntry(Strings2.decode(new byte[] {}), 28605),
				new AliasEntry(Strings2.decode(new byte[] {}), 28592), new AliasEntry(Strings2.decode(new byte[] {}), 28593),
				new AliasEntry(Strings2.decode(new byte[] {}), 28594), new AliasEntry(Strings2.decode(new byte[] {}), 28595),
				new AliasEntry(Strings2.decode(new byte[] {}), 28596), new AliasEntry(Strings2.decode(new byte[] {}), 28597),
				new AliasEntry(Strings2.decode(new byte[] {}), 38598), new AliasEntry(Strings2.decode(new byte[] {}), 28598),
				new AliasEntry(Strings2.decode(new byte[] {}), 28598), new AliasEntry(Strings2.decode(new byte[] {}), 28599),
				new AliasEntry(Strings2.decode(new byte[] {}), 28591), new AliasEntry(Strings2.decode(new byte[] {}), 28592),
				new AliasEntry(Strings2.decode(new byte[] {}), 28593), new AliasEntry(Strings2.decode(new byte[] {}), 28594),
				new AliasEntry(Strings2.decode(new byte[] {}), 28597), new AliasEntry(Strings2.decode(new byte[] {}), 28596),
				new AliasEntry(Strings2.decode(new byte[] {}), 38598), new AliasEntry(Strings2.decode(new byte[] {}), 28595),
				new AliasEntry(Strings2.decode(new byte[] {}), 28599), new AliasEntry(Strings2.decode(new byte[] {}), 949),
				new AliasEntry(Strings2.decode(new byte[] {}), 936), new AliasEntry(Strings2.decode(new byte[] {}), 20127),
				new AliasEntry(Strings2.decode(new byte[] {}), 20127), new AliasEntry(Strings2.decode(new byte[] {}), 28591),
				new AliasEntry(Strings2.decode(new byte[] {}), 28591), new AliasEntry(Strings2.decode(new byte[] {}), 28605),
				new AliasEntry(Strings2.decode(new byte[] {}), 28592), new AliasEntry(Strings2.decode(new byte[] {}), 28592),
				new AliasEntry(Strings2.decode(new byte[] {}), 28593), new AliasEntry(Strings2.decode(new byte[] {}), 28593),
				new AliasEntry(Strings2.decode(new byte[] {}), 28594), new AliasEntry(Strings2.decode(new byte[] {}), 28594),
				new AliasEntry(Strings2.decode(new byte[] {}), 28595), new AliasEntry(Strings2.decode(new byte[] {}), 28595),
				new AliasEntry(Strings2.decode(new byte[] {}), 28596), new AliasEntry(Strings2.decode(new byte[] {}), 28596),
				new AliasEntry(Strings2.decode(new byte[] {}), 28597), new AliasEntry(Strings2.decode(new byte[] {}), 28597),
				new AliasEntry(Strings2.decode(new byte[] {}), 28598), new AliasEntry(Strings2.decode(new byte[] {}), 28598),
				new AliasEntry(Strings2.decode(new byte[] {}), 28599), new AliasEntry(Strings2.decode(new byte[] {}), 28599),
				new AliasEntry(Strings2.decode(new byte[] {}), 20127), new AliasEntry(Strings2.decode(new byte[] {}), 20127),
				new AliasEntry(Strings2.decode(new byte[] {}), 28591), new AliasEntry(Strings2.decode(new byte[] {}), 28592),
				new AliasEntry(Strings2.decode(new byte[] {}), 1361), new AliasEntry(Strings2.decode(new byte[] {}), 20866),
				new AliasEntry(Strings2.decode(new byte[] {}), 20866), new AliasEntry(Strings2.decode(new byte[] {}), 21866),
				new AliasEntry(Strings2.decode(new byte[] {}), 21866), new AliasEntry(Strings2.decode(new byte[] {}), 20866),
				new AliasEntry(Strings2.decode(new byte[] {}), 20866), new AliasEntry(Strings2.decode(new byte[] {}), 949),
				new AliasEntry(Strings2.decode(new byte[] {}), 949), new AliasEntry(Strings2.decode(new byte[] {}), 949),
				new AliasEntry(Strings2.decode(new byte[] {}), 949), new AliasEntry(Strings2.decode(new byte[] {}), 949),
				new AliasEntry(Strings2.decode(new byte[] {}), 949), new AliasEntry(Strings2.decode(new byte[] {}), 949),
				new AliasEntry(Strings2.decode(new byte[] {}), 949), new AliasEntry(Strings2.decode(new byte[] {}), 949),
				new AliasEntry("", 28591), new AliasEntry("", 28592),
				new AliasEntry("", 28593), new AliasEntry("", 28594),
				new AliasEntry("", 28599), new AliasEntry("", 28605),
				new AliasEntry(Strings2.decode(new byte[] {}), 28591), new AliasEntry(Strings2.decode(new byte[] {}), 28592),
				new AliasEntry(Strings2.decode(new byte[] {}), 28593), new AliasEntry(Strings2.decode(new byte[] {}), 28594),
				new AliasEntry(Strings2.decode(new byte[] {}), 28599), new AliasEntry(Strings2.decode(new byte[] {}), 28605),
				new AliasEntry(Strings2.decode(new byte[] {}), 38598), new AliasEntry(Strings2.decode(new byte[] {}), 10000),
				new AliasEntry(Strings2.decode(new byte[] {}), 10000), new AliasEntry(Strings2.decode(new byte[] {}), 932),
				new AliasEntry(Strings2.decode(new byte[] {}), 20108), new AliasEntry(Strings2.decode(new byte[] {}), 20108),
				new AliasEntry(Strings2.decode(new byte[] {}), 858), new AliasEntry(Strings2.decode(new byte[] {}), 20107),
				new AliasEntry(Strings2.decode(new byte[] {}), 932), new AliasEntry(Strings2.decode(new byte[] {}), 932),
				new AliasEntry(Strings2.decode(new byte[] {}), 932), new AliasEntry(Strings2.decode(new byte[] {}), 20107),
				new AliasEntry(Strings2.decode(new byte[] {}), 874), new AliasEntry(Strings2.decode(new byte[] {}), 1200),
				new AliasEntry(Strings2.decode(new byte[] {}), 65000), new AliasEntry(Strings2.decode(new byte[] {}), 65001),
				new AliasEntry(Strings2.decode(new byte[] {}), 65000), new AliasEntry(Strings2.decode(new byte[] {}), 65001),
				new AliasEntry(Strings2.decode(new byte[] {}), 1200), new AliasEntry(Strings2.decode(new byte[] {}), 1201),
				new AliasEntry(Strings2.decode(new byte[] {}), 20127), new AliasEntry("", 20127),
				new AliasEntry(Strings2.decode(new byte[] {}), 1200), new AliasEntry(Strings2.decode(new byte[] {}), 1201),
				new AliasEntry(Strings2.decode(new byte[] {}), 1200), new AliasEntry(Strings2.decode(new byte[] {}), 12000),
				new AliasEntry(Strings2.decode(new byte[] {}), 12001), new AliasEntry(Strings2.decode(new byte[] {}), 12000),
				new AliasEntry(Strings2.decode(new byte[] {}), 65000), new AliasEntry(Strings2.decode(new byte[] {}), 65001),
				new AliasEntry(Strings2.decode(new byte[] {}), 65000), new AliasEntry(Strings2.decode(new byte[] {}), 65001),
				new AliasEntry(Strings2.decode(new byte[] {}), 28598), new AliasEntry(Strings2.decode(new byte[] {}), 1250),
				new AliasEntry(Strings2.decode(new byte[] {}), 1251), new AliasEntry(Strings2.decode(new byte[] {}), 1252),
				new AliasEntry(Strings2.decode(new byte[] {}), 1253), new AliasEntry(Strings2.decode(new byte[] {}), 1254),
				new AliasEntry(Strings2.decode(new byte[] {}), 1255), new AliasEntry(Strings2.decode(new byte[] {}), 1256),
				new AliasEntry(Strings2.decode(new byte[] {}), 1257), new AliasEntry(Strings2.decode(new byte[] {}), 1258),
				new AliasEntry(Strings2.decode(new byte[] {}), 874), new AliasEntry(Strings2.decode(new byte[] {}), 1252),
				new AliasEntry(Strings2.decode(new byte[] {}), 20000), new AliasEntry(Strings2.decode(new byte[] {}), 20002),
				new AliasEntry(Strings2.decode(new byte[] {}), 1250), new AliasEntry(Strings2.decode(new byte[] {}), 1251),
				new AliasEntry(Strings2.decode(new byte[] {}), 20001), new AliasEntry(Strings2.decode(new byte[] {}), 20003),
				new AliasEntry(Strings2.decode(new byte[] {}), 20004), new AliasEntry(Strings2.decode(new byte[] {}), 20005),
				new AliasEntry(Strings2.decode(new byte[] {}), 20261), new AliasEntry(Strings2.decode(new byte[] {}), 20269),
				new AliasEntry(Strings2.decode(new byte[] {}), 20936), new AliasEntry(Strings2.decode(new byte[] {}), 20949),
				new AliasEntry(Strings2.decode(new byte[] {}), 21027), new AliasEntry(Strings2.decode(new byte[] {}), 50227),
				new AliasEntry(Strings2.decode(new byte[] {}), 50229), new AliasEntry(Strings2.decode(new byte[] {}), 50931),
				new AliasEntry(Strings2.decode(new byte[] {}), 20833), new AliasEntry(Strings2.decode(new byte[] {}), 51936),
				new AliasEntry(Strings2.decode(new byte[] {}), 51932), new AliasEntry(Strings2.decode(new byte[] {}), 51932),
				new AliasEntry(Strings2.decode(new byte[] {}), 29001), new AliasEntry(Strings2.decode(new byte[] {}), 20106),
				new AliasEntry(Strings2.decode(new byte[] {}), 20108), new AliasEntry(Strings2.decode(new byte[] {}), 20107),
				new AliasEntry(Strings2.decode(new byte[] {}), 20105), new AliasEntry(Strings2.decode(new byte[] {}), 57006),
				new AliasEntry(Strings2.decode(new byte[] {}), 57003), new AliasEntry(Strings2.decode(new byte[] {}), 57002),
				new AliasEntry(Strings2.decode(new byte[] {}), 57010), new AliasEntry(Strings2.decode(new byte[] {}), 57008),
				new AliasEntry(Strings2.decode(new byte[] {}), 57009), new AliasEntry(Strings2.decode(new byte[] {}), 57007),
				new AliasEntry(Strings2.decode(new byte[] {}), 57011), new AliasEntry(Strings2.decode(new byte[] {}), 57004),
				new AliasEntry(Strings2.decode(new byte[] {}), 57005), new AliasEntry(Strings2.decode(new byte[] {}), 10004),
				new AliasEntry(Strings2.decode(new byte[] {}), 10029), new AliasEntry(Strings2.decode(new byte[] {}), 10008),
				new AliasEntry(Strings2.decode(new byte[] {}), 10002), new AliasEntry(Strings2.decode(new byte[] {}), 10082),
				new AliasEntry(Strings2.decode(new byte[] {}), 10007), new AliasEntry(Strings2.decode(new byte[] {}), 10006),
				new AliasEntry(Strings2.decode(new byte[] {}), 10005), new AliasEntry(Strings2.decode(new byte[] {}), 10079),
				new AliasEntry(Strings2.decode(new byte[] {}), 10001), new AliasEntry(Strings2.decode(new byte[] {}), 10003),
				new AliasEntry(Strings2.decode(new byte[] {}), 10010), new AliasEntry(Strings2.decode(new byte[] {}), 65001),
				new AliasEntry(Strings2.decode(new byte[] {}), 1252), new AliasEntry(Strings2.decode(new byte[] {}), 1252),
				new AliasEntry(Strings2.decode(new byte[] {}), 936), new AliasEntry(Strings2.decode(new byte[] {}), 950),
				new AliasEntry(Strings2.decode(new byte[] {}), 1252), new AliasEntry(Strings2.decode(new byte[] {}), 10021),
				new AliasEntry(Strings2.decode(new byte[] {}), 10081), new AliasEntry(Strings2.decode(new byte[] {}), 10017),
				new AliasEntry(Strings2.decode(new byte[] {}), 932), new AliasEntry(Strings2.decode(new byte[] {}), 932),
				new AliasEntry(Strings2.decode(new byte[] {}), 65000), new AliasEntry(Strings2.decode(new byte[] {}), 65001),
				new AliasEntry(Strings2.decode(new byte[] {}), 65000), new AliasEntry(Strings2.decode(new byte[] {}), 65001),
				new AliasEntry(Strings2.decode(new byte[] {}), 1252), new AliasEntry(Strings2.decode(new byte[] {}), 950),
				new AliasEntry(Strings2.decode(new byte[] {}), 936)
		};
		// Each row holds a charset id, name, code page, primary code page, secondary code page,
		// alias and label. Ids absent from the cultures create nodes. The alias column names a
		// parent when no culture set one, and the code page columns give a main group to nodes
		// that still lack one.
		CodePageDetail[] cpds = new CodePageDetail[] { new CodePageDetail(1025, Strings2.decode(new byte[] {}), 1256, 1256, 1256, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1026, Strings2.decode(new byte[] {}), 1251, 1251, 1251, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1027, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1028, Strings2.decode(new byte[] {}), 950, 950, 950, Strings2.decode(new byte[] {}),
				Strings2.decode(new byte[] {})), new CodePageDetail(1029, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1030, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1031, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1032, Strings2.decode(new byte[] {}), 1253, 28597, 1253, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1033, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1035, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1036, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1037, Strings2.decode(new byte[] {}), 1255, 1255, 1255, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1038, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1039, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1040, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1041, Strings2.decode(new byte[] {}), 932, 50220, 932, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1042, Strings2.decode(new byte[] {}), 949, 949, 949, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1043, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1044, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1045, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1046, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1048, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1049, Strings2.decode(new byte[] {}), 1251, 20866, 1251, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1050, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1051, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1053, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1054, Strings2.decode(new byte[] {}), 874, 874, 874, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1055, Strings2.decode(new byte[] {}), 1254, 28599, 1254, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1056, Strings2.decode(new byte[] {}), 1256, 1256, 1256, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1057, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1058, Strings2.decode(new byte[] {}), 1251, 21866, 1251, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1060, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1061, Strings2.decode(new byte[] {}), 1257, 28605, 28605, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1062, Strings2.decode(new byte[] {}), 1257, 28603, 28603, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1063, Strings2.decode(new byte[] {}), 1257, 28603, 28603, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1065, Strings2.decode(new byte[] {}), 1256, 1256, 1256, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1066, Strings2.decode(new byte[] {}), 1258, 1258, 1258, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1069, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1081, Strings2.decode(new byte[] {}), 1200, 65001, 65001, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1086, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1087, Strings2.decode(new byte[] {}), 1251, 1251, 1251, "kk",
				Strings2.decode(new byte[] {})), new CodePageDetail(1110, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1124, Strings2.decode(new byte[] {}), 1252, 28591, 1252, Strings2.decode(new byte[] {}),
				Strings2.decode(new byte[] {})), new CodePageDetail(2052, Strings2.decode(new byte[] {}), 936, 936, 936, Strings2.decode(new byte[] {}),
				Strings2.decode(new byte[] {})), new CodePageDetail(2070, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(2074, Strings2.decode(new byte[] {}), 1250, 28592, 1250, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(3076, Strings2.decode(new byte[] {}), 950, 950, 950, Strings2.decode(new byte[] {}),
				Strings2.decode(new byte[] {})), new CodePageDetail(3082, Strings2.decode(new byte[] {}), 1252, 28591, 1252, "",
				Strings2.decode(new byte[] {})), new CodePageDetail(1, "", 1256, 1256, 1256, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(2, "", 1251, 1251, 1251, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(3, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(4, Strings2.decode(new byte[] {}), 936, 936, 936, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(5, "", 1250, 28592, 1250, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(6, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(7, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(8, "", 1253, 28597, 1253, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(9, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(10, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(11, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(12, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(13, "", 1255, 1255, 1255, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(14, "", 1250, 28592, 1250, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(15, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(16, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(17, "", 932, 50220, 932, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(18, "", 949, 949, 949, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(19, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(20, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(21, "", 1250, 28592, 1250, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(22, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(24, "", 1250, 28592, 1250, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(25, "", 1251, 20866, 1251, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(26, "", 1250, 28592, 1250, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(27, "", 1250, 28592, 1250, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(29, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(30, "", 874, 874, 874, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(31, "", 1254, 28599, 1254, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(32, "", 1256, 1256, 1256, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(33, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(34, "", 1251, 21866, 1251, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(36, "", 1250, 28592, 1250, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(37, "", 1257, 28605, 28605, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(38, "", 1257, 28603, 28603, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(39, "", 1257, 28603, 28603, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(41, "", 1256, 1256, 1256, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(42, "", 1258, 1258, 1258, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(45, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(57, "", 1200, 65001, 65001, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(62, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(63, "kk", 1251, 1251, 1251, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(86, "", 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(100, Strings2.decode(new byte[] {}), 1252, 28591, 1252, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(31748, Strings2.decode(new byte[] {}), 950, 950, 950, null,
				Strings2.decode(new byte[] {})), new CodePageDetail(31770, "", 1251, 1251, 1251, null,
				Strings2.decode(new byte[] {})), };
		// The result is filled in place and returned at the end.
		TableSet ret = new TableSet();
		// This holds the node for culture id 127. It becomes asciiCharset, the parent of
		// unregistered nodes, the charset for 1200 and the holder of the preferred order.
		CharsetNode javaDefaultCharSet = null;
		int c;
		// Specific cultures supply the first charset nodes, keyed by culture id. Their display
		// name, English name and culture are copied onto the node.
		CultureInfo[] cis = CultureInfo.getCultures(CultureType.SPECIFIC);
		for (CultureInfo ci : cis) {
			CharsetNode[] _cn = new CharsetNode[] { cn };
			// The first culture with a given id creates the node. A later culture with the same id
			// reuses it, but can still add its own name to the name map.
			boolean notth = !ret.charsetsByCodePage.tryGetValue(ci.getLcid(),_cn);
			cn=_cn[0];
			if (notth) {
				cn = new CharsetNode(ci.getLcid(), ci.getName());
				ret.charsetsByCodePage.addItem(ci.getLcid(), cn);
				cn.setDisplayName(ci.getDisplayName());
				cn.setEnglishName(ci.getEnglishName());
				cn.setCulture(ci);
				// culture id 127 supplies the invariant charset
				if (ci.getLcid() == 127) {
					// The node is kept for later wiring. If no culture has id 127 this stays null.
					javaDefaultCharSet = cn;
				}
			}
			// The name map keeps its first registration. A repeated name, compared without case,
			// is ignored.
			if (!ret.charsetsByName.containsKey(ci.getName())) {
				ret.charsetsByName.addItem(ci.getName(), cn);
			}
		}
		// Detail rows add nodes only for ids the cultures did not claim, so a culture's node wins
		// over a detail row with the same id.
		for (CodePageDetail cpd : cpds) {
			CharsetNode[] _cn = new CharsetNode[] { cn };
			boolean notth = !ret.charsetsByCodePage.tryGetValue(cpd.getCharsetId(),_cn);
			cn=_cn[0];
			if (notth) {
				cn = new CharsetNode(cpd.getCharsetId(), cpd.getName());
				ret.charsetsByCodePage.addItem(cpd.getCharsetId(), cn);
				// Detail rows have one label, which fills both the display name and the English
				// name.
				cn.setDisplayName(cpd.getLabel());
				cn.setEnglishName(cpd.getLabel());
			}
			if (!ret.charsetsByName.containsKey(cpd.getName())) {
				ret.charsetsByName.addItem(cpd.getName(), cn);
			}
		}
		// asciiCharset is the id-127 culture node, or null when no such culture exists.
		ret.asciiCharset = javaDefaultCharSet;
		// This pass links each culture node to the node of its parent culture when that node
		// exists. Otherwise the node becomes its own parent, and later passes rely on the check cn
		// != cn.getParent() to detect a real parent.
		for (CultureInfo ci : cis) {
			// get_Item is used because every culture id was added in the first culture loop.
			cn = ret.charsetsByCodePage.get_Item(ci.getLcid());
			if (ci.getParent() != null) {
				CharsetNode[] _cn = new CharsetNode[] { null };
				boolean pc = ret.charsetsByCodePage.tryGetValue(ci.getParent().getLcid(),_cn);
				CharsetNode dbcs=_cn[0];
				if (pc) {
					cn.setParent(dbcs);
				} else {
					cn.setParent(cn);
				}
			} else {
				cn.setParent(cn);
			}
		}
		// Detail rows set a parent only where none exists yet, so culture nodes keep their culture
		// parents. The alias is looked up in the case-insensitive name map, and a missing alias or
		// a failed lookup makes the node its own parent.
		for (CodePageDetail cpd : cpds) {
			cn = ret.charsetsByCodePage.get_Item(cpd.getCharsetId());
			if (cn.getParent() == null) {
				if (cpd.getAlias() != null) {
					CharsetNode[] _cn = new CharsetNode[] { null };
					boolean pc = ret.charsetsByName.tryGetValue(cpd.getAlias(),_cn);
					CharsetNode dbcs=_cn[0];
					if (pc) {
						cn.setParent(dbcs);
					} else {
						cn.setParent(cn);
					}
				} else {
					cn.setParent(cn);
				}
			}
		}
		// Groups come from the encoding list, one per code page. A group is marked supported only
		// when a masked id-table value equals its code page.
		CodePageEntry[] cps2 = Separators.getEncodings();
		for (CodePageEntry cpe : cps2) {
			CharsetResolver[] _cg = new CharsetResolver[] { cg };
			boolean notth = !ret.groupsByCodePage.tryGetValue(cpe.getCodePage(),_cg);
			cg=_cg[0];
			if (notth) {
				cg = new CharsetResolver(cpe.getCodePage(), cpe.getName());
				cg.setDisplayName(cpe.getDisplayName());
				// The scan stops at the first matching id, and a group with no match stays
				// unsupported.
				for (int i = 0; i < CodePageIds.entries.length; i++) {
					if ((0x0FFFF & CodePageIds.entries[i].codePage) == cpe.getCodePage()) {
						cg.setSupported(true);
						break;
					}
				}
				ret.groupsByCodePage.addItem(cpe.getCodePage(), cg);
			}
			// A group name maps to the first group registered under it. A later encoding with the
			// same name does not replace it.
			if (!ret.groupsByName.containsKey(cpe.getName())) {
				ret.groupsByName.addItem(cpe.getName(), cg);
			}
		}
		// This pass wires each CodePageInfo row: it finds or creates the charset node and the
		// group for the row's code page, links them both ways, then picks the primary and
		// secondary groups.
		for (CodePageInfo cp : cps) {
			// Charset id 0 means the row has no id of its own. Code page 1200 reuses the id-127
			// node when it exists. Any other such row gets a fresh node with id 0 under that node,
			// and that node is never added to either map.
			if (cp.getCharsetId() == 0) {
				if (cp.getCodePage() == 1200 && javaDefaultCharSet != null) {
					cn = javaDefaultCharSet;
				} else
				{
					cn = new CharsetNode(0, null);
					cn.setParent(javaDefaultCharSet);
				}
				cn.setDisplayName(cp.getLabel());
			} else {
				CharsetNode[] _cn = new CharsetNode[] { cn };
				// The node is found by id first, then by web name, and a new node is created only
				// when both lookups miss. A node found only by web name is not added under the
				// row's id.
				boolean notth = !ret.charsetsByCodePage.tryGetValue(cp.getCharsetId(),_cn)
						&& !ret.charsetsByName.tryGetValue(cp.getWebName(),_cn);
				cn=_cn[0];
				if (notth) {
					cn = new CharsetNode(cp.getCharsetId(), cp.getWebName());
					ret.charsetsByCodePage.addItem(cp.getCharsetId(), cn);
					ret.charsetsByName.addItem(cp.getWebName(), cn);
				}
			}
			CharsetResolver[] __cg = new CharsetResolver[] { cg };
			boolean notth2 = !ret.groupsByCodePage.tryGetValue(cp.getCodePage(),__cg);
			cg=__cg[0];
			// A code page missing from the encoding list still gets a group here, marked supported
			// and registered by name and code page, so every row's code page has a group after
			// this loop.
			if (notth2) {
				cg = new CharsetResolver(cp.getCodePage(), cp.getName());
				cg.setSupported(true);
				ret.groupsByName.addItem(cg.getName(), cg);
				ret.groupsByCodePage.addItem(cg.getCodePage(), cg);
			}
			// The group and charset are linked both ways. A later row with the same code page
			// replaces the group's charset.
			cg.markInUse();
			cn.setMainGroup(cg);
			cg.setCharset(cn);
			__cg[0] = cg;
			// The primary group is the group for the row's group code page, or the row's own group
			// when none exists. For example, row 1250 with group code page 28592 gets group 28592
			// when the encoding list produced it, and group 1250 otherwise.
			boolean notth3 = !ret.groupsByCodePage.tryGetValue(cp.getGroupCodePage(),__cg);
			CharsetResolver group=__cg[0];
			if (notth3) {
				group = ret.groupsByCodePage.get_Item(cp.getCodePage());
			}
			cn.setPrimaryGroup(group);
			__cg[0] = group;
			// The secondary group comes the same way from the alternate group code page. For
			// example, row 1251 names 1251 itself, so its secondary group is its own main group.
			boolean notth4 = !ret.groupsByCodePage.tryGetValue(cp.getAltGroupCodePage(),__cg);
			cg=__cg[0];
			if (notth4) {
				cg = ret.groupsByCodePage.get_Item(cp.getCodePage());
			}
			cn.setSecondaryGroup(cg);
		}

		// Alias names are added to the group name map, which lets a group be found under several
		// names.
		for (AliasEntry ae : cpalias) {
			CharsetResolver[] _cg = new CharsetResolver[] { cg };
			// A new name is added only when a group exists for its code page, so aliases of code
			// pages with no group are dropped.
			boolean notth = !ret.groupsByName.tryGetValue(ae.getAlias(),_cg);
			cg=_cg[0];
			if (notth) {
				boolean pc = ret.groupsByCodePage.tryGetValue(ae.getCodePage(),_cg);
				cg=_cg[0];
				if (pc) {
					ret.groupsByName.addItem(ae.getAlias(), cg);
				}
			} else {
				// An existing name is repointed only when it currently names a different code page
				// and the new code page has a group. For example, a name on group 936 followed by
				// an entry for 950 moves to group 950, while a repeat for 936 changes nothing.
				boolean pc = cg.getCodePage() != ae.getCodePage() && ret.groupsByCodePage.tryGetValue(ae.getCodePage(), _cg);
				cg=_cg[0];
				if (pc) {
					ret.groupsByName.set_Item(ae.getAlias(), cg);
				}
			}
		}

		// Each entry finds a charset by alias and replaces its primary and secondary groups. If a
		// code page has no group, that slot keeps its earlier value, and an unknown alias is
		// skipped.
		for (AliasGroupEntry age : cpaliasgrp) {
			CharsetNode[] _cn = new CharsetNode[] { cn };
			boolean pc = ret.charsetsByName.tryGetValue(age.getAlias(),_cn);
			cn=_cn[0];
			if (pc) {
				CharsetResolver[] __cg = new CharsetResolver[] { cg };
				boolean pc1 = ret.groupsByCodePage.tryGetValue(age.getPrimaryCodePage(),__cg);
				CharsetResolver primary=__cg[0];
				if (pc1) {
					cn.setPrimaryGroup(primary);
				}
				CharsetResolver[] __cg2 = new CharsetResolver[] { primary };
				boolean pc2 = ret.groupsByCodePage.tryGetValue(age.getSecondaryCodePage(), __cg2);
				CharsetResolver secondary=__cg2[0];
				// The cg cursor is left on the secondary lookup result, but the next step that
				// uses cg assigns it first.
				cg = secondary;
				if (pc2) {
					cn.setSecondaryGroup(secondary);
				}
			}
		}
		// Culture nodes still without a main group take the group of their ANSI code page. That
		// page is used only when it is above 500 and is listed in the CodePageInfo rows; otherwise
		// 1200 is used.
		for (CultureInfo ci : cis) {
			cn = ret.charsetsByCodePage.get_Item(ci.getLcid());
			if (cn.getMainGroup() == null) {
				int cpk = ci.getTextInfo().getAnsiCodePage();
				// For example, 1252 is above 500 and listed, so it is kept. 437 is not above 500,
				// so it falls back to 1200. 1259 is above 500 but not listed, so it also falls
				// back to 1200.
				if (cpk > 500) {
					boolean fnd = false;
					CodePageInfo[] infos = cps;
					int count = infos.length;
					for (int index = 0; index < count; index++) {
						CodePageInfo cpai = infos[index];
						if (cpk == cpai.getCodePage()) {
							fnd = true;
							break;
						}
					}
					if (!fnd) {
						cpk = 1200;
					}
				} else {
					cpk = 1200;
				}
				// The lookup succeeds because every CodePageInfo code page, 1200 included, was
				// given a group in the wiring loop.
				cg = ret.groupsByCodePage.get_Item(cpk);
				cn.setMainGroup(cg);
				// A node sharing its real parent's main group copies the parent's primary and
				// secondary groups, overwriting any set by the alias-group entries.
				if (cn != cn.getParent() && cn.getMainGroup() == cn.getParent().getMainGroup()) {
					cn.setPrimaryGroup(cn.getParent().getPrimaryGroup());
					cn.setSecondaryGroup(cn.getParent().getSecondaryGroup());
				}
				// A slot still empty takes the groups of the charset attached to the main group in
				// the wiring loop. For 1200 that is the id-127 node or the unregistered node made
				// for it.
				if (cn.getPrimaryGroup() == null) {
					cn.setPrimaryGroup(cg.getCharset().getPrimaryGroup());
				}
				if (cn.getSecondaryGroup() == null) {
					cn.setSecondaryGroup(cg.getCharset().getSecondaryGroup());
				}
			}
		}
		// Detail-row nodes still without a main group take the group for the row's code page, then
		// the row's primary and secondary groups where those exist. Unlike the culture pass, the
		// parent and charset fallbacks here fill only slots that are still empty.
		for (CodePageDetail cpd : cpds) {
			cn = ret.charsetsByCodePage.get_Item(cpd.getCharsetId());
			if (cn.getMainGroup() == null) {
				CharsetResolver primary = null;
				CharsetResolver secondary = null;
				c = cpd.getCodePage();
				// Every code page in the detail rows is also a CodePageInfo code page, so this
				// group exists.
				cg = ret.groupsByCodePage.get_Item(c);
				cn.setMainGroup(cg);
				CharsetResolver[] __cg2 = new CharsetResolver[] { primary };
				boolean pc2 = ret.groupsByCodePage.tryGetValue(cpd.getPrimaryCodePage(),__cg2);
				primary=__cg2[0];
				if (pc2) {
					cn.setPrimaryGroup(primary);
				}
				// The array is seeded with the primary result, but the lookup overwrites it before
				// secondary is read.
				CharsetResolver[] __cg3 = new CharsetResolver[] { primary };
				boolean pc3 = ret.groupsByCodePage.tryGetValue(cpd.getSecondaryCodePage(),__cg3);
				secondary=__cg3[0];
				if (pc3) {
					cn.setSecondaryGroup(secondary);
				}
				// Only a real parent with the same main group supplies missing slots.
				if (cn != cn.getParent() && cn.getMainGroup() == cn.getParent().getMainGroup()) {
					if (cn.getPrimaryGroup() == null) {
						cn.setPrimaryGroup(cn.getParent().getPrimaryGroup());
					}
					if (cn.getSecondaryGroup() == null) {
						cn.setSecondaryGroup(cn.getParent().getSecondaryGroup());
					}
				}
				if (cn.getPrimaryGroup() == null) {
					cn.setPrimaryGroup(cg.getCharset().getPrimaryGroup());
				}
				if (cn.getSecondaryGroup() == null) {
					cn.setSecondaryGroup(cg.getCharset().getSecondaryGroup());
				}
			}
		}
		// Groups still without a charset, which are the encoding-list groups absent from the
		// CodePageInfo rows, borrow a charset. When an encoding is available, the charset comes
		// from the group of the code page that encoding reports, provided that page is a
		// CodePageInfo code page; otherwise it comes from the 1200 group.
		for (CodePageEntry cpe : cps2) {
			cg = ret.groupsByCodePage.get_Item(cpe.getCodePage());
			if (cg.getCharset() == null) {
				c = 1200;
				Encoding[] enc = new Encoding[] { null };
				boolean pc = cg.tryGetEncoding(enc);
				if (pc) {
					// For example, an encoding reporting 1252 gives the charset of group 1252,
					// while one reporting 28591 is not a CodePageInfo code page and falls back to
					// 1200.
					c = Separators.getCodePage(enc[0]);
					boolean fnd = false;
					CodePageInfo[] infos = cps;
					int count = infos.length;
					for (int index = 0; index < count; index++) {
						CodePageInfo cpai = infos[index];
						if (c == cpai.getCodePage()) {
							fnd = true;
							break;
						}
					}
					if (!fnd) {
						c = 1200;
					}
				}
				// The group for c exists, because c is either a CodePageInfo code page or 1200.
				cg.setCharset(ret.groupsByCodePage.get_Item(c).getCharset());
			}
		}

		// These explicit pairs override the group's charset. Because of the &&, the name lookup
		// runs only when the code page has a group, and the group keeps its charset if either
		// lookup fails.
		for (CodePageName cpn : cpns) {
			CharsetResolver[] _cg = new CharsetResolver[] { cg };
			CharsetNode[] _cn = new CharsetNode[] { cn };
			boolean pc = ret.groupsByCodePage.tryGetValue(cpn.getCodePage(),_cg) && ret.charsetsByName.tryGetValue(cpn.getAlias(),_cn);
			cg=_cg[0];
			cn=_cn[0];
			if (pc) {
				cg.setCharset(cn);
			}
		}

		CharsetNode[] _cgh = new CharsetNode[] { ret.defaultCharset };
		// The default charset is the node for the current culture id, then the one for the current
		// UI culture id.
		boolean notth5 = !ret.charsetsByCodePage.tryGetValue(CultureInfo.getCurrentCulture().getLcid(),_cgh)
				&& !ret.charsetsByCodePage.tryGetValue(CultureInfo.getCurrentUICulture().getLcid(),_cgh);
		ret.defaultCharset=_cgh[0];
		if (notth5) {
			// If neither culture id has a node, the node keyed 1033 is used.
			ret.defaultCharset = ret.charsetsByCodePage.get_Item(1033);
		}
		// A given language name replaces the culture-based choice, looked up without case. The
		// shared tables pass null, so this step is skipped for them.
		if (langName != null) {
			ret.defaultCharset = ret.charsetsByName.get_Item(langName);
		}
		// The ranking covers the whole id table, driven by the default charset's groups. The same
		// array is stored on the tables and on the id-127 node.
		ret.preferredOrder = buildPreferredOrder(ret.defaultCharset, null);
		javaDefaultCharSet.setPreferredOrder(ret.preferredOrder);
		// The default charset gets a reference back to the finished tables.
		ret.defaultCharset.setTables(ret);
		return ret;
	}

	/**
	 * Holds the result of createTables. The two integer-keyed maps use IntegerKeyComparer, and the
	 * two name maps compare keys without case.
	 */
	static class TableSet {
		/**
		 * This is the charset chosen from the current culture, the UI culture, the 1033 entry or
		 * an explicit language name.
		 */
		CharsetNode defaultCharset;
		/**
		 * This is the ranking produced by buildPreferredOrder for the default charset.
		 */
		int[] preferredOrder;
		CharsetNode asciiCharset;
		/**
		 * Groups keyed by code page. Every CodePageInfo code page and every code page from the
		 * encoding list has an entry.
		 */
		Dictionary2<Integer, CharsetResolver> groupsByCodePage = new Dictionary2<Integer, CharsetResolver>(
				integerComparer);
		/**
		 * Charset nodes keyed by culture id or detail-row charset id, plus CodePageInfo charset
		 * ids not already found by web name.
		 */
		Dictionary2<Integer, CharsetNode> charsetsByCodePage = new Dictionary2<Integer, CharsetNode>(integerComparer);
		/**
		 * Group names and alias names map to groups. The alias loop can repoint a name to another
		 * group.
		 */
		Dictionary2<String, CharsetResolver> groupsByName = new Dictionary2<String, CharsetResolver>(StringComparers.ignoreCase());
		/**
		 * Culture names, detail-row names and new web names map to charset nodes, and the first
		 * registration of each name is kept.
		 */
		Dictionary2<String, CharsetNode> charsetsByName = new Dictionary2<String, CharsetNode>(StringComparers.ignoreCase());
	}

	/**
	 * private class CodePageInfo
	 */
	private static class CodePageInfo extends ObjectBase {
		/**
		 * The code page this row wires. The wiring loop finds or creates a group for it.
		 */
		private int codePage;
		private String name;
		/**
		 * Zero marks a row with no charset id of its own, whose node goes into neither map.
		 */
		private int charsetId;
		/**
		 * The name used to find or register the row's node when its id is not found.
		 */
		private String webName;
		/**
		 * Its group, when one exists, becomes the node's primary group.
		 */
		private int groupCodePage;
		/**
		 * Its group, when one exists, becomes the node's secondary group.
		 */
		private int altGroupCodePage;
		private String label;

		/**
		 * Used by copy, which fills every field through copyTo.
		 */
		public CodePageInfo() {

		}

		public CodePageInfo(int codePage, String name, int charsetId, String webName, int groupCodePage,
				int altGroupCodePage, String label) {
			this.codePage = codePage;
			this.name = name;
			this.charsetId = charsetId;
			this.webName = webName;
			this.groupCodePage = groupCodePage;
			this.altGroupCodePage = altGroupCodePage;
			this.label = label;
		}

		public final int getCodePage() {
			return codePage;
		}

		public final String getName() {
			return name;
		}

		public final int getCharsetId() {
			return charsetId;
		}

		public final String getWebName() {
			return webName;
		}

		public final int getGroupCodePage() {
			return groupCodePage;
		}

		public final int getAltGroupCodePage() {
			return altGroupCodePage;
		}

		public final String getLabel() {
			return label;
		}




		/**
		 * Overwrites all seven fields of the target. The strings are shared by reference, as with
		 * any Java assignment.
		 */
		public void copyTo(CodePageInfo AeroTarget) {
			AeroTarget.codePage = codePage;
			AeroTarget.name = name;
			AeroTarget.charsetId = charsetId;
			AeroTarget.webName = webName;
			AeroTarget.groupCodePage = groupCodePage;
			AeroTarget.altGroupCodePage = altGroupCodePage;
			AeroTarget.label = label;
		}

		/**
		 * Returns a new instance holding this row's values, so changes to the copy do not reach
		 * this row.
		 */
		public CodePageInfo copy() {
			CodePageInfo varCopy = new CodePageInfo();

			copyTo(varCopy);
			return varCopy;
		}



		/**
		 * Both clone and Clone return a fresh copy rather than this object.
		 */
		@Override
		public Object clone() {
			return copy();
		}

		/**
		 * Compares all seven fields. The three strings go through ObjectEquality.areEqual, and the
		 * four ints use ==.
		 */
		private boolean equalsEntry(CodePageInfo obj) {
			return obj.codePage == codePage
					&& (ObjectEquality.areEqual(obj.name, name))
					&& (obj.charsetId == charsetId)
					&& (ObjectEquality.areEqual(obj.webName, webName))
					&& (obj.groupCodePage == groupCodePage)
					&& (obj.altGroupCodePage == altGroupCodePage)
					&& (ObjectEquality.areEqual(obj.label, label));
		}



		@Override
		public int hashCode() {
			// Folds the same seven fields that equalsEntry compares with multiplier 31, with a
			// null string counting as 0, so rows that compare equal hash equally. The int
			// arithmetic wraps silently on overflow.
			final int prime = 31;
			int result = 1;
			result = prime * result + this.codePage;
			result = prime * result + ((this.webName == null) ? 0 : this.webName.hashCode());
			result = prime * result + ((this.label == null) ? 0 : this.label.hashCode());
			result = prime * result + this.charsetId;
			result = prime * result + this.groupCodePage;
			result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
			result = prime * result + this.altGroupCodePage;

			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// With assertions enabled, a null argument fails here. With assertions off, the next
			// check returns false.
			assert obj != null;

			if (ObjectEquality.referenceEquals(null, obj)) {
				return false;
			}

			if (ObjectEquality.referenceEquals(this, obj)) {
				return true;
			}

			// Any non-CodePageInfo argument compares unequal.
			if (!(obj instanceof CodePageInfo)) {
				return false;
			}

			return equalsEntry((CodePageInfo)obj);
		}


        /**
         * This override returns the same fresh copy as clone.
         */
        @Override
        public Object Clone(){
            return this.copy();
        }
	}


	/**
	 * One comparer instance is shared by every TableSet's code-page-keyed maps.
	 */
	private static final IntegerKeyComparer integerComparer = new IntegerKeyComparer();

	/**
	 * private class IntegerKeyComparer
	 */
	private static class IntegerKeyComparer extends KeyComparerBase {

		/**
		 * Key equality is delegated to ObjectEquality.areEqual.
		 */
		public boolean equalKeys(Integer value1, Integer value2) {
			return ObjectEquality.areEqual(value1, value2);
		}



		/**
		 * The hash is the integer value itself. Unboxing a null key throws NullPointerException.
		 */
		public int hashKey(Integer value) {
			return value;
		}

        /**
         * Casting to Integer means a key of any other type throws ClassCastException.
         */
        @Override
        public boolean equalsT(Object x, Object y) {
            return this.equalKeys((Integer)x,(Integer)y);
        }

        @Override
        public int hashCodeT(Object obj) {
            return this.hashKey((Integer)obj);
        }
    }

	/**
	 * private class CodePageDetail
	 */
	private static class CodePageDetail extends ObjectBase {
		/**
		 * The key of the row's node in charsetsByCodePage. An id already taken by a culture makes
		 * the row reuse that culture's node.
		 */
		private int charsetId;
		private String name;
		/**
		 * Gives the main group of a node that still lacks one. Every such value is also a
		 * CodePageInfo code page.
		 */
		private int codePage;
		/**
		 * Sets the primary group when a group exists for this code page.
		 */
		private int primaryCodePage;
		/**
		 * Sets the secondary group when a group exists for this code page.
		 */
		private int secondaryCodePage;
		/**
		 * A charset name used to find the parent when no culture set one. A null value makes the
		 * node its own parent.
		 */
		private String alias;
		/**
		 * Fills both the display name and the English name of a node this row creates.
		 */
		private String label;

		public CodePageDetail() {

		}

		public CodePageDetail(int charsetId, String name, int codePage, int primaryCodePage, int secondaryCodePage,
				String alias, String label) {
			this.charsetId = charsetId;
			this.name = name;
			this.codePage = codePage;
			this.primaryCodePage = primaryCodePage;
			this.secondaryCodePage = secondaryCodePage;
			this.alias = alias;
			this.label = label;
		}

		public final int getCharsetId() {
			return charsetId;
		}

		public final String getName() {
			return name;
		}

		public final int getCodePage() {
			return codePage;
		}

		public final int getPrimaryCodePage() {
			return primaryCodePage;
		}

		public final int getSecondaryCodePage() {
			return secondaryCodePage;
		}

		public final String getAlias() {
			return alias;
		}

		public final String getLabel() {
			return label;
		}




		/**
		 * Overwrites all seven fields of the target. Strings are shared by reference.
		 */
		public void copyTo(CodePageDetail AeroTarget) {
			AeroTarget.charsetId = charsetId;
			AeroTarget.name = name;
			AeroTarget.codePage = codePage;
			AeroTarget.primaryCodePage = primaryCodePage;
			AeroTarget.secondaryCodePage = secondaryCodePage;
			AeroTarget.alias = alias;
			AeroTarget.label = label;
		}

		/**
		 * Builds a new row with this row's values through the no-argument constructor.
		 */
		public CodePageDetail copy() {
			CodePageDetail varCopy = new CodePageDetail();

			copyTo(varCopy);
			return varCopy;
		}



		@Override
		public Object clone() {
			return copy();
		}

		/**
		 * Compares all seven fields: strings through ObjectEquality.areEqual and ints with ==.
		 */
		private boolean equalsEntry(CodePageDetail obj) {
			return (obj.charsetId == charsetId)
					&& (ObjectEquality.areEqual(obj.name, name))
					&& (obj.codePage == codePage)
					&& (obj.primaryCodePage == primaryCodePage)
					&& (obj.secondaryCodePage == secondaryCodePage)
					&& (ObjectEquality.areEqual(obj.alias, alias))
					&& (ObjectEquality.areEqual(obj.label, label));
		}



		@Override
		public int hashCode() {
			// Uses the same seven fields as equalsEntry, in a different order, so equal rows share
			// a hash. A null string adds 0 before the next multiply by 31.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.label == null) ? 0 : this.label.hashCode());
			result = prime * result + this.charsetId;
			result = prime * result + this.primaryCodePage;
			result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
			result = prime * result + ((this.alias == null) ? 0 : this.alias.hashCode());
			result = prime * result + this.secondaryCodePage;
			result = prime * result + this.codePage;

			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// A null argument fails this assert only when assertions are enabled. Otherwise the
			// reference check returns false.
			assert obj != null;

			if (ObjectEquality.referenceEquals(null, obj)) {
				return false;
			}

			if (ObjectEquality.referenceEquals(this, obj)) {
				return true;
			}

			if (!(obj instanceof CodePageDetail)) {
				return false;
			}

			return equalsEntry((CodePageDetail)obj);
		}


        /**
         * This override returns the same fresh copy as clone.
         */
        @Override
        public Object Clone(){
            return this.copy();
        }
	}

	/**
	 * private class CodePageName
	 */
	private static class CodePageName extends ObjectBase {
		/**
		 * The group with this code page has its charset forced to the node named by alias, when
		 * both exist.
		 */
		private int codePage;
		/**
		 * Looked up without case in charsetsByName, and the pair is ignored when the name is not
		 * found.
		 */
		private String alias;

		public CodePageName() {

		}

		public CodePageName(int codePage, String alias) {
			this.codePage = codePage;
			this.alias = alias;
		}

		public final int getCodePage() {
			return codePage;
		}

		public final String getAlias() {
			return alias;
		}




		/**
		 * Copies both fields onto the target.
		 */
		public void copyTo(CodePageName AeroTarget) {
			AeroTarget.codePage = codePage;
			AeroTarget.alias = alias;
		}

		public CodePageName copy() {
			CodePageName varCopy = new CodePageName();

			copyTo(varCopy);
			return varCopy;
		}



		@Override
		public Object clone() {
			return copy();
		}

		/**
		 * Two pairs are equal when the code pages match and ObjectEquality.areEqual accepts the
		 * aliases.
		 */
		private boolean equalsEntry(CodePageName obj) {
			return (obj.codePage == codePage)
					&& (ObjectEquality.areEqual(obj.alias, alias));
		}



		@Override
		public int hashCode() {
			// For example, code page 37 with a null alias gives (31*1+37)*31+0 = 2108.
			final int prime = 31;
			int result = 1;
			result = prime * result + this.codePage;
			result = prime * result + ((this.alias == null) ? 0 : this.alias.hashCode());

			return result;
		}

		@Override
		public boolean equals(Object obj) {
			assert obj != null;

			if (ObjectEquality.referenceEquals(null, obj)) {
				return false;
			}

			if (ObjectEquality.referenceEquals(this, obj)) {
				return true;
			}

			if (!(obj instanceof CodePageName)) {
				return false;
			}

			return equalsEntry((CodePageName)obj);
		}


        /**
         * This override returns a fresh copy, like clone.
         */
        @Override
        public Object Clone(){
            return this.copy();
        }
	}

	/**
	 * private class AliasEntry
	 */
	private static class AliasEntry extends ObjectBase {
		/**
		 * Registered or repointed as a name in groupsByName.
		 */
		private String alias;
		/**
		 * The alias takes effect only when a group exists for this code page.
		 */
		private int codePage;

		public AliasEntry() {

		}

		public AliasEntry(String alias, int codePage) {
			this.alias = alias;
			this.codePage = codePage;
		}

		public final String getAlias() {
			return alias;
		}

		public final int getCodePage() {
			return codePage;
		}




		/**
		 * Copies both fields onto the target.
		 */
		public void copyTo(AliasEntry AeroTarget) {
			AeroTarget.alias = alias;
			AeroTarget.codePage = codePage;
		}

		public AliasEntry copy() {
			AliasEntry varCopy = new AliasEntry();

			copyTo(varCopy);
			return varCopy;
		}



		@Override
		public Object clone() {
			return copy();
		}

		/**
		 * Equal when the aliases match through ObjectEquality.areEqual and the code pages are the
		 * same int.
		 */
		private boolean equalsEntry(AliasEntry obj) {
			return (ObjectEquality.areEqual(obj.alias, alias))
					&& (obj.codePage == codePage);
		}



		@Override
		public int hashCode() {
			// Hashes the code page first and the alias second. For example, 20127 with a null
			// alias gives (31+20127)*31 = 624898.
			final int prime = 31;
			int result = 1;
			result = prime * result + this.codePage;
			result = prime * result + ((this.alias == null) ? 0 : this.alias.hashCode());

			return result;
		}

		@Override
		public boolean equals(Object obj) {
			assert obj != null;

			if (ObjectEquality.referenceEquals(null, obj)) {
				return false;
			}

			if (ObjectEquality.referenceEquals(this, obj)) {
				return true;
			}

			if (!(obj instanceof AliasEntry)) {
				return false;
			}

			return equalsEntry((AliasEntry)obj);
		}


        /**
         * This override returns a fresh copy, like clone.
         */
        @Override
        public Object Clone(){
            return this.copy();
        }
	}

	/**
	 * private class AliasGroupEntry
	 */
	private static class AliasGroupEntry extends ObjectBase {
		/**
		 * The charset name, looked up without case, whose groups this entry replaces.
		 */
		private String alias;
		/**
		 * The group for this code page becomes the charset's primary group when it exists.
		 */
		private int primaryCodePage;
		/**
		 * The group for this code page becomes the charset's secondary group when it exists.
		 */
		private int secondaryCodePage;

		public AliasGroupEntry() {

		}

		public AliasGroupEntry(String alias, int primaryCodePage, int secondaryCodePage) {
			this.alias = alias;
			this.primaryCodePage = primaryCodePage;
			this.secondaryCodePage = secondaryCodePage;
		}

		public final String getAlias() {
			return alias;
		}

		public final int getPrimaryCodePage() {
			return primaryCodePage;
		}

		public final int getSecondaryCodePage() {
			return secondaryCodePage;
		}




		/**
		 * Copies all three fields onto the target.
		 */
		public void copyTo(AliasGroupEntry AeroTarget) {
			AeroTarget.alias = alias;
			AeroTarget.primaryCodePage = primaryCodePage;
			AeroTarget.secondaryCodePage = secondaryCodePage;
		}

		public AliasGroupEntry copy() {
			AliasGroupEntry varCopy = new AliasGroupEntry();

			copyTo(varCopy);
			return varCopy;
		}



		@Override
		public Object clone() {
			return copy();
		}

		/**
		 * Equal when the aliases match and both code pages are equal.
		 */
		private boolean equalsEntry(AliasGroupEntry obj) {
			return (ObjectEquality.areEqual(obj.alias, alias))
					&& (obj.primaryCodePage == primaryCodePage)
					&& (obj.secondaryCodePage == secondaryCodePage);
		}



		@Override
		public int hashCode() {
			// Hashes the alias, then the primary and secondary code pages. For example, a null
			// alias with 1251 and 1251 gives ((31+0)*31+1251)*31+1251 = 69773.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.alias == null) ? 0 : this.alias.hashCode());
			result = prime * result + this.primaryCodePage;
			result = prime * result + this.secondaryCodePage;

			return result;
		}

		@Override
		public boolean equals(Object obj) {
			assert obj != null;

			if (ObjectEquality.referenceEquals(null, obj)) {
				return false;
			}

			if (ObjectEquality.referenceEquals(this, obj)) {
				return true;
			}

			if (!(obj instanceof AliasGroupEntry)) {
				return false;
			}

			return equalsEntry((AliasGroupEntry)obj);
		}


        /**
         * This override returns a fresh copy, like clone.
         */
        @Override
        public Object Clone(){
            return this.copy();
        }
	}
}
