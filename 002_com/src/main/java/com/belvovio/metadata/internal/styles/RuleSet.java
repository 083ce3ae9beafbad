/*
 * Holds an ordered, int-keyed list of PropertyEntry2 records plus four boolean settings, a weight
 * and a height, and can fill the list from one of four fixed tables. isDefault builds each table
 * in a throwaway instance and compares it position by position with this instance's list, so it
 * looks only at the entries and never at the scalar settings. matches tests a single
 * PropertyEntry2 against the four flags and the weight, leaving height out. copy gives an
 * independent duplicate: the scalars are cloned, and the list is rebuilt from copied entries.
 * Every table row passes through addEntry and then add, which files the entry under its own key.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.KeyedList;

/**
 * Implementing Cloneable is what lets memberwiseClone's call to Object.clone return a copy instead
 * of throwing CloneNotSupportedException.
 */
final class RuleSet implements Cloneable
{
	/**
	 * Insertion order matters as well as keys: hasSameEntries compares by position and copy
	 * rebuilds in index order, so two lists with the same keyed entries in a different order are
	 * treated as different.
	 */
	private KeyedList<PropertyEntry2> entries = new KeyedList<>();
	private boolean flagA;
	private boolean flagB;
	/**
	 * A new instance starts with flagA and flagB false, flagC and flagD true and weight 99;
	 * matches compares an entry against exactly these values until a setter or loadPresetOne
	 * changes them.
	 */
	private boolean flagC = true;
	/**
	 * loadPresetOne resets this to 0, but the other three loaders leave it untouched, so after
	 * loadPresetTwo the weight still holds whatever it had before.
	 */
	private int weight = 99;
	private boolean flagD = true;
	/**
	 * Within this class height is read and written only through its accessors and carried along by
	 * copy; neither matches nor any preset comparison looks at it.
	 */
	private int height = 267;

	/**
	 * Returns a copy that shares no list or entry objects with this one, so edits to either side's
	 * entries do not show up in the other.
	 */
	final RuleSet copy()
	{
		// Object.clone copies every field one to one, including the entries reference, so at this
		// point both objects still point at the same KeyedList.
		RuleSet result = (RuleSet) memberwiseClone();

		// Replacing the list is what separates the copy; without it, an add or clear on the copy
		// would change the original too.
		result.entries = new KeyedList<>();
		// Walks by index so the copy keeps the original's order, which hasSameEntries depends on.
		for (int num = 0; num < this.entries.size(); num++)
		{
			PropertyEntry2 obj = this.entries.getValueAt(num);
			// Each entry is duplicated with its own copy method and stored under the key read from
			// the original list at the same index, not under the copy's getKey.
			result.entries.add(this.entries.getKeyAt(num), obj.copy());
		}
		return result;
	}

	/**
	 * Compares flagA, flagB, flagC, weight and flagD, and all five must be equal; height is not
	 * part of the test. For example, on a fresh instance an entry matches only when its getters
	 * return false, false, true, 99 and true, and an entry with weight 98 fails even if every flag
	 * agrees.
	 */
	public final boolean matches(PropertyEntry2 entry)
	{
		// The && chain stops at the first field that differs, so later getters on the entry are
		// not called once one comparison fails.
		return ((entry.getFlagA() == this.flagA) && (entry.getFlagB() == this.flagB) && (entry.getFlagC() == this.flagC) && (entry.getWeight() == this.weight) && (entry.getFlagD() == this.flagD));
	}

	final boolean getFlagA()
	{
		return this.flagA;
	}

	final void setFlagA(boolean value)
	{
		this.flagA = value;
	}

	final boolean getFlagB()
	{
		return this.flagB;
	}

	final void setFlagB(boolean value)
	{
		this.flagB = value;
	}

	final boolean getFlagC()
	{
		return this.flagC;
	}

	final void setFlagC(boolean value)
	{
		this.flagC = value;
	}

	final int getWeight()
	{
		return this.weight;
	}

	final void setWeight(int value)
	{
		this.weight = value;
	}

	final boolean getFlagD()
	{
		return this.flagD;
	}

	final void setFlagD(boolean value)
	{
		this.flagD = value;
	}

	/**
	 * Height has no effect on matching or on isDefault, so changing it through this setter pair
	 * does not alter either result.
	 */
	final int getHeight()
	{
		return this.height;
	}

	final void setHeight(int value)
	{
		this.height = value;
	}

	// True when the entries match none of the built-in presets.
	final boolean isDefault()
	{
		// The checks run in order one to four and stop at the first match, and each builds a full
		// table first. A set loaded with loadPresetOne returns false after one table is built. An
		// empty list, or any list whose size is not 126, 137, 241 or 267, returns true once all
		// four size checks have failed.
		return !(matchesPresetOne() || matchesPresetTwo() || matchesPresetThree() || matchesPresetFour());
	}

	private boolean matchesPresetOne()
	{
		// A fresh instance is used so the table is built apart from this object's list; its scalar
		// fields are ignored because hasSameEntries reads only entries.
		RuleSet preset = new RuleSet();
		// Preset one yields 126 entries: the 15 added directly plus the 111 from addSharedEntries.
		preset.loadPresetOne();
		return this.hasSameEntries(preset);
	}

	private boolean matchesPresetTwo()
	{
		RuleSet preset = new RuleSet();
		// Preset two yields 137 entries: 26 added directly plus the 111 shared ones.
		preset.loadPresetTwo();
		return this.hasSameEntries(preset);
	}

	private boolean matchesPresetThree()
	{
		RuleSet preset = new RuleSet();
		// loadPresetThree is private, so this and the isDefault chain are the only way to reach
		// that table; it yields 241 entries.
		preset.loadPresetThree();
		return this.hasSameEntries(preset);
	}

	private boolean matchesPresetFour()
	{
		RuleSet preset = new RuleSet();
		// loadPresetFour is also private and yields 267 entries. Since the four sizes are all
		// different, the size check in hasSameEntries lets at most one table get as far as entry
		// comparison.
		preset.loadPresetFour();
		return this.hasSameEntries(preset);
	}

	/**
	 * This is the only loader that also writes scalar fields. It sets weight, flagC and flagD but
	 * leaves flagA, flagB and height as they were.
	 */
	final void loadPresetOne()
	{
		this.weight = 0;
		this.flagC = false;
		this.flagD = false;
		// The list is cleared before rows are added, so calling the loader on a populated set
		// replaces the list instead of merging into it; the three other loaders clear in the same
		// way.
		this.entries.clear();
		// The parameter order of addEntry is not the constructor's order. This row becomes new
		// PropertyEntry2(0, false, true, false, 0, false): key 0, a fixed false, flagC true, flagA
		// false, weight 0, flagB false.
		this.addEntry(0, 0, false, false, true);
		this.addEntry(1, 0, false, false, true);
		// Keys 2 to 9 all carry weight 0 with every flag true, while keys 0 and 1 have only flagC
		// true.
		this.addEntry(2, 0, true, true, true);
		this.addEntry(3, 0, true, true, true);
		this.addEntry(4, 0, true, true, true);
		this.addEntry(5, 0, true, true, true);
		this.addEntry(6, 0, true, true, true);
		this.addEntry(7, 0, true, true, true);
		this.addEntry(8, 0, true, true, true);
		this.addEntry(9, 0, true, true, true);
		// Keys 34, 62, 74, 87 and 88 are the only keys outside 0 to 9 that this preset adds before
		// the shared block; loadPresetFour lists these same five keys with the same flags, but
		// also fills in every key between them.
		this.addEntry(34, 0, true, true, true);
		this.addEntry(62, 0, false, false, true);
		this.addEntry(74, 0, false, false, true);
		this.addEntry(87, 0, false, false, true);
		this.addEntry(88, 0, false, false, true);
		// The shared block starts at key 0x9c, so appending it last keeps the keys in ascending
		// order after key 88.
		this.addSharedEntries();
	}

	/**
	 * Unlike loadPresetOne, this writes no scalar fields, so weight, flagC and flagD keep their
	 * current values.
	 */
	final void loadPresetTwo()
	{
		this.entries.clear();
		this.addEntry(0, 0, false, false, true);
		// Keys 1 to 9 carry weight 9 here rather than the 0 used in preset one; key 0 keeps weight
		// 0.
		this.addEntry(1, 9, false, false, true);
		this.addEntry(2, 9, true, true, true);
		this.addEntry(3, 9, true, true, true);
		this.addEntry(4, 9, true, true, true);
		this.addEntry(5, 9, true, true, true);
		this.addEntry(6, 9, true, true, true);
		this.addEntry(7, 9, true, true, true);
		this.addEntry(8, 9, true, true, true);
		this.addEntry(9, 9, true, true, true);
		// Keys 19 to 27 all carry weight 0x27 with flagA and flagB true and flagC false;
		// loadPresetThree repeats these values on keys 10 to 18.
		this.addEntry(19, 0x27, true, true, false);
		this.addEntry(20, 0x27, true, true, false);
		this.addEntry(21, 0x27, true, true, false);
		this.addEntry(22, 0x27, true, true, false);
		this.addEntry(23, 0x27, true, true, false);
		this.addEntry(24, 0x27, true, true, false);
		this.addEntry(25, 0x27, true, true, false);
		this.addEntry(26, 0x27, true, true, false);
		this.addEntry(27, 0x27, true, true, false);
		// The rows for keys 34, 0x3e, 0x41, 0x4a, 0x57 and 0x58 reappear with the same weights and
		// flags on keys 19 to 24 of loadPresetThree.
		this.addEntry(34, 0x23, true, true, true);
		this.addEntry(0x3e, 10, false, false, true);
		// Worked mapping: addEntry(0x41, 1, true, true, false) becomes new PropertyEntry2(0x41,
		// false, false, true, 1, true).
		this.addEntry(0x41, 1, true, true, false);
		this.addEntry(0x4a, 11, false, false, true);
		this.addEntry(0x57, 0x16, false, false, true);
		this.addEntry(0x58, 20, false, false, true);
		// Key 0x9a is the last row before the shared block, which begins at 0x9c, so key 0x9b is
		// not present in this table.
		this.addEntry(0x9a, 0x3b, false, false, false);
		this.addSharedEntries();
	}

	/**
	 * Files the entry under its own getKey value, so the key stored in the list always comes from
	 * the entry and cannot be given separately.
	 */
	final void add(PropertyEntry2 entry)
	{
		this.entries.set(entry.getKey(), entry);
	}

	final PropertyEntry2 getEntryByKey(int key)
	{
		// Looks up by key, unlike getEntryAt, which goes by position in insertion order.
		return this.entries.get(key);
	}

	final PropertyEntry2 getEntryAt(int index)
	{
		// Positional access; index runs from 0 to getEntryCount() minus 1, in the order entries
		// were added or copied.
		return this.entries.getValueAt(index);
	}

	final int getEntryCount()
	{
		return this.entries.size();
	}

	/**
	 * Reached only through matchesPresetThree. Its 241 rows use keys 0 to 240 in ascending order,
	 * and no shared block is appended.
	 */
	private void loadPresetThree()
	{
		this.entries.clear();
		// Keys 0 to 9 repeat loadPresetTwo's first ten rows exactly.
		this.addEntry(0, 0, false, false, true);
		this.addEntry(1, 9, false, false, true);
		this.addEntry(2, 9, true, true, true);
		this.addEntry(3, 9, true, true, true);
		this.addEntry(4, 9, true, true, true);
		this.addEntry(5, 9, true, true, true);
		this.addEntry(6, 9, true, true, true);
		this.addEntry(7, 9, true, true, true);
		this.addEntry(8, 9, true, true, true);
		this.addEntry(9, 9, true, true, true);
		this.addEntry(10, 0x27, true, true, false);
		this.addEntry(11, 0x27, true, true, false);
		this.addEntry(12, 0x27, true, true, false);
		this.addEntry(13, 0x27, true, true, false);
		this.addEntry(14, 0x27, true, true, false);
		this.addEntry(15, 0x27, true, true, false);
		this.addEntry(16, 0x27, true, true, false);
		this.addEntry(17, 0x27, true, true, false);
		this.addEntry(18, 0x27, true, true, false);
		// Keys 19 to 24 carry the same weights and flags as preset two's keys 34, 0x3e, 0x41,
		// 0x4a, 0x57 and 0x58; key 25 differs, with weight 0x27 where preset two's key 0x9a has
		// 0x3b.
		this.addEntry(19, 0x23, true, true, true);
		this.addEntry(20, 10, false, false, true);
		this.addEntry(21, 1, true, true, false);
		this.addEntry(22, 11, false, false, true);
		this.addEntry(23, 0x16, false, false, true);
		this.addEntry(24, 20, false, false, true);
		this.addEntry(25, 0x27, false, false, false);
		// Keys 26 and 27 hold the same values as the first two rows of addSharedEntries, keys 0x9c
		// and 0x9d.
		this.addEntry(26, 0x63, true, false, false);
		this.addEntry(27, 1, false, false, true);
		// From key 28 on, the weight steps through 60 to 0x49 and then wraps back to 60.
		this.addEntry(28, 60, true, true, false);
		this.addEntry(29, 0x3d, true, true, false);
		this.addEntry(30, 0x3e, true, true, false);
		this.addEntry(0x1f, 0x3f, true, true, false);
		this.addEntry(0x20, 0x40, true, true, false);
		this.addEntry(0x21, 0x41, true, true, false);
		this.addEntry(0x22, 0x42, true, true, false);
		this.addEntry(0x23, 0x43, true, true, false);
		this.addEntry(0x24, 0x44, true, true, false);
		this.addEntry(0x25, 0x45, true, true, false);
		this.addEntry(0x26, 70, true, true, false);
		this.addEntry(0x27, 0x47, true, true, false);
		this.addEntry(40, 0x48, true, true, false);
		this.addEntry(0x29, 0x49, true, true, false);
		this.addEntry(0x2a, 60, true, true, false);
		this.addEntry(0x2b, 0x3d, true, true, false);
		this.addEntry(0x2c, 0x3e, true, true, false);
		this.addEntry(0x2d, 0x3f, true, true, false);
		this.addEntry(0x2e, 0x40, true, true, false);
		this.addEntry(0x2f, 0x41, true, true, false);
		// Keys 0x30 to 0x33 interrupt the cycle with the same four rows as shared keys 0xb2 to
		// 0xb5; afterwards the cycle continues at 0x42, right after the 0x41 given to key 0x2f.
		this.addEntry(0x30, 0x63, true, false, false);
		this.addEntry(0x31, 0x22, false, false, true);
		this.addEntry(50, 0x1d, false, false, true);
		this.addEntry(0x33, 30, false, false, true);
		this.addEntry(0x34, 0x42, true, true, false);
		this.addEntry(0x35, 0x43, true, true, false);
		this.addEntry(0x36, 0x44, true, true, false);
		this.addEntry(0x37, 0x45, true, true, false);
		this.addEntry(0x38, 70, true, true, false);
		this.addEntry(0x39, 0x47, true, true, false);
		this.addEntry(0x3a, 0x48, true, true, false);
		this.addEntry(0x3b, 0x49, true, true, false);
		// In this stretch each key's weight happens to equal the key itself, because the 14-value
		// cycle lines up with keys 60 to 0x49.
		this.addEntry(60, 60, true, true, false);
		this.addEntry(0x3d, 0x3d, true, true, false);
		this.addEntry(0x3e, 0x3e, true, true, false);
		this.addEntry(0x3f, 0x3f, true, true, false);
		this.addEntry(0x40, 0x40, true, true, false);
		this.addEntry(0x41, 0x41, true, true, false);
		this.addEntry(0x42, 0x42, true, true, false);
		this.addEntry(0x43, 0x43, true, true, false);
		this.addEntry(0x44, 0x44, true, true, false);
		this.addEntry(0x45, 0x45, true, true, false);
		this.addEntry(70, 70, true, true, false);
		this.addEntry(0x47, 0x47, true, true, false);
		this.addEntry(0x48, 0x48, true, true, false);
		this.addEntry(0x49, 0x49, true, true, false);
		this.addEntry(0x4a, 60, true, true, false);
		this.addEntry(0x4b, 0x3d, true, true, false);
		this.addEntry(0x4c, 0x3e, true, true, false);
		this.addEntry(0x4d, 0x3f, true, true, false);
		this.addEntry(0x4e, 0x40, true, true, false);
		this.addEntry(0x4f, 0x41, true, true, false);
		this.addEntry(80, 0x42, true, true, false);
		this.addEntry(0x51, 0x43, true, true, false);
		this.addEntry(0x52, 0x44, true, true, false);
		this.addEntry(0x53, 0x45, true, true, false);
		this.addEntry(0x54, 70, true, true, false);
		this.addEntry(0x55, 0x47, true, true, false);
		this.addEntry(0x56, 0x48, true, true, false);
		this.addEntry(0x57, 0x49, true, true, false);
		this.addEntry(0x58, 60, true, true, false);
		this.addEntry(0x59, 0x3d, true, true, false);
		this.addEntry(90, 0x3e, true, true, false);
		this.addEntry(0x5b, 0x3f, true, true, false);
		this.addEntry(0x5c, 0x40, true, true, false);
		this.addEntry(0x5d, 0x41, true, true, false);
		this.addEntry(0x5e, 0x42, true, true, false);
		this.addEntry(0x5f, 0x43, true, true, false);
		this.addEntry(0x60, 0x44, true, true, false);
		this.addEntry(0x61, 0x45, true, true, false);
		this.addEntry(0x62, 70, true, true, false);
		this.addEntry(0x63, 0x47, true, true, false);
		this.addEntry(100, 0x48, true, true, false);
		this.addEntry(0x65, 0x49, true, true, false);
		this.addEntry(0x66, 60, true, true, false);
		this.addEntry(0x67, 0x3d, true, true, false);
		this.addEntry(0x68, 0x3e, true, true, false);
		this.addEntry(0x69, 0x3f, true, true, false);
		this.addEntry(0x6a, 0x40, true, true, false);
		this.addEntry(0x6b, 0x41, true, true, false);
		this.addEntry(0x6c, 0x42, true, true, false);
		this.addEntry(0x6d, 0x43, true, true, false);
		this.addEntry(110, 0x44, true, true, false);
		this.addEntry(0x6f, 0x45, true, true, false);
		this.addEntry(0x70, 70, true, true, false);
		this.addEntry(0x71, 0x47, true, true, false);
		this.addEntry(0x72, 0x48, true, true, false);
		this.addEntry(0x73, 0x49, true, true, false);
		this.addEntry(0x74, 60, true, true, false);
		this.addEntry(0x75, 0x3d, true, true, false);
		this.addEntry(0x76, 0x3e, true, true, false);
		this.addEntry(0x77, 0x3f, true, true, false);
		this.addEntry(120, 0x40, true, true, false);
		this.addEntry(0x79, 0x41, true, true, false);
		this.addEntry(0x7a, 0x42, true, true, false);
		this.addEntry(0x7b, 0x43, true, true, false);
		this.addEntry(0x7c, 0x44, true, true, false);
		this.addEntry(0x7d, 0x45, true, true, false);
		this.addEntry(0x7e, 70, true, true, false);
		this.addEntry(0x7f, 0x47, true, true, false);
		this.addEntry(0x80, 0x48, true, true, false);
		this.addEntry(0x81, 0x49, true, true, false);
		// Keys 130 to 0x88 have the same seven weight and flag rows that addSharedEntries puts on
		// keys 260 to 0x10a.
		this.addEntry(130, 0x13, false, false, true);
		this.addEntry(0x83, 0x15, false, false, true);
		this.addEntry(0x84, 0x1f, false, false, true);
		this.addEntry(0x85, 0x20, false, false, true);
		this.addEntry(0x86, 0x21, false, false, true);
		this.addEntry(0x87, 0x25, true, true, false);
		this.addEntry(0x88, 0x27, true, true, true);
		// Keys 0x89 to 0x8d carry weights 0x29 to 0x2d with every flag false, and key 0x8e then
		// takes weight 40.
		this.addEntry(0x89, 0x29, false, false, false);
		this.addEntry(0x8a, 0x2a, false, false, false);
		this.addEntry(0x8b, 0x2b, false, false, false);
		this.addEntry(140, 0x2c, false, false, false);
		this.addEntry(0x8d, 0x2d, false, false, false);
		this.addEntry(0x8e, 40, false, false, false);
		// From key 0x8f to the end, the weight cycles through 0x2e to 0x34, seven values, with
		// every flag false.
		this.addEntry(0x8f, 0x2e, false, false, false);
		this.addEntry(0x90, 0x2f, false, false, false);
		this.addEntry(0x91, 0x30, false, false, false);
		this.addEntry(0x92, 0x31, false, false, false);
		this.addEntry(0x93, 50, false, false, false);
		this.addEntry(0x94, 0x33, false, false, false);
		this.addEntry(0x95, 0x34, false, false, false);
		this.addEntry(150, 0x2e, false, false, false);
		this.addEntry(0x97, 0x2f, false, false, false);
		this.addEntry(0x98, 0x30, false, false, false);
		this.addEntry(0x99, 0x31, false, false, false);
		this.addEntry(0x9a, 50, false, false, false);
		this.addEntry(0x9b, 0x33, false, false, false);
		this.addEntry(0x9c, 0x34, false, false, false);
		this.addEntry(0x9d, 0x2e, false, false, false);
		this.addEntry(0x9e, 0x2f, false, false, false);
		this.addEntry(0x9f, 0x30, false, false, false);
		this.addEntry(160, 0x31, false, false, false);
		this.addEntry(0xa1, 50, false, false, false);
		this.addEntry(0xa2, 0x33, false, false, false);
		this.addEntry(0xa3, 0x34, false, false, false);
		this.addEntry(0xa4, 0x2e, false, false, false);
		this.addEntry(0xa5, 0x2f, false, false, false);
		this.addEntry(0xa6, 0x30, false, false, false);
		this.addEntry(0xa7, 0x31, false, false, false);
		this.addEntry(0xa8, 50, false, false, false);
		this.addEntry(0xa9, 0x33, false, false, false);
		this.addEntry(170, 0x34, false, false, false);
		this.addEntry(0xab, 0x2e, false, false, false);
		this.addEntry(0xac, 0x2f, false, false, false);
		this.addEntry(0xad, 0x30, false, false, false);
		this.addEntry(0xae, 0x31, false, false, false);
		this.addEntry(0xaf, 50, false, false, false);
		this.addEntry(0xb0, 0x33, false, false, false);
		this.addEntry(0xb1, 0x34, false, false, false);
		this.addEntry(0xb2, 0x2e, false, false, false);
		this.addEntry(0xb3, 0x2f, false, false, false);
		this.addEntry(180, 0x30, false, false, false);
		this.addEntry(0xb5, 0x31, false, false, false);
		this.addEntry(0xb6, 50, false, false, false);
		this.addEntry(0xb7, 0x33, false, false, false);
		this.addEntry(0xb8, 0x34, false, false, false);
		this.addEntry(0xb9, 0x2e, false, false, false);
		this.addEntry(0xba, 0x2f, false, false, false);
		this.addEntry(0xbb, 0x30, false, false, false);
		this.addEntry(0xbc, 0x31, false, false, false);
		this.addEntry(0xbd, 50, false, false, false);
		this.addEntry(190, 0x33, false, false, false);
		this.addEntry(0xbf, 0x34, false, false, false);
		this.addEntry(0xc0, 0x2e, false, false, false);
		this.addEntry(0xc1, 0x2f, false, false, false);
		this.addEntry(0xc2, 0x30, false, false, false);
		this.addEntry(0xc3, 0x31, false, false, false);
		this.addEntry(0xc4, 50, false, false, false);
		this.addEntry(0xc5, 0x33, false, false, false);
		this.addEntry(0xc6, 0x34, false, false, false);
		this.addEntry(0xc7, 0x2e, false, false, false);
		this.addEntry(200, 0x2f, false, false, false);
		this.addEntry(0xc9, 0x30, false, false, false);
		this.addEntry(0xca, 0x31, false, false, false);
		this.addEntry(0xcb, 50, false, false, false);
		this.addEntry(0xcc, 0x33, false, false, false);
		this.addEntry(0xcd, 0x34, false, false, false);
		this.addEntry(0xce, 0x2e, false, false, false);
		this.addEntry(0xcf, 0x2f, false, false, false);
		this.addEntry(0xd0, 0x30, false, false, false);
		this.addEntry(0xd1, 0x31, false, false, false);
		this.addEntry(210, 50, false, false, false);
		this.addEntry(0xd3, 0x33, false, false, false);
		this.addEntry(0xd4, 0x34, false, false, false);
		this.addEntry(0xd5, 0x2e, false, false, false);
		this.addEntry(0xd6, 0x2f, false, false, false);
		this.addEntry(0xd7, 0x30, false, false, false);
		this.addEntry(0xd8, 0x31, false, false, false);
		this.addEntry(0xd9, 50, false, false, false);
		this.addEntry(0xda, 0x33, false, false, false);
		this.addEntry(0xdb, 0x34, false, false, false);
		this.addEntry(220, 0x2e, false, false, false);
		this.addEntry(0xdd, 0x2f, false, false, false);
		this.addEntry(0xde, 0x30, false, false, false);
		this.addEntry(0xdf, 0x31, false, false, false);
		this.addEntry(0xe0, 50, false, false, false);
		this.addEntry(0xe1, 0x33, false, false, false);
		this.addEntry(0xe2, 0x34, false, false, false);
		this.addEntry(0xe3, 0x2e, false, false, false);
		this.addEntry(0xe4, 0x2f, false, false, false);
		this.addEntry(0xe5, 0x30, false, false, false);
		this.addEntry(230, 0x31, false, false, false);
		this.addEntry(0xe7, 50, false, false, false);
		this.addEntry(0xe8, 0x33, false, false, false);
		this.addEntry(0xe9, 0x34, false, false, false);
		this.addEntry(0xea, 0x2e, false, false, false);
		this.addEntry(0xeb, 0x2f, false, false, false);
		this.addEntry(0xec, 0x30, false, false, false);
		this.addEntry(0xed, 0x31, false, false, false);
		this.addEntry(0xee, 50, false, false, false);
		this.addEntry(0xef, 0x33, false, false, false);
		// The table ends at key 240 with weight 0x34, which closes a full seven-value cycle.
		this.addEntry(240, 0x34, false, false, false);
	}

	/**
	 * Reached only through matchesPresetFour. Its 267 rows run from key 0 to 0x10a, and the rows
	 * from key 0x9c onward are written out inline with the same values addSharedEntries produces.
	 */
	private void loadPresetFour()
	{
		this.entries.clear();
		// Keys 0 to 9 match preset one's first ten rows, weight 0 included.
		this.addEntry(0, 0, false, false, true);
		this.addEntry(1, 0, false, false, true);
		this.addEntry(2, 0, true, true, true);
		this.addEntry(3, 0, true, true, true);
		this.addEntry(4, 0, true, true, true);
		this.addEntry(5, 0, true, true, true);
		this.addEntry(6, 0, true, true, true);
		this.addEntry(7, 0, true, true, true);
		this.addEntry(8, 0, true, true, true);
		this.addEntry(9, 0, true, true, true);
		// From key 10 to 0x9b, every row has weight 0, and all flags are false except on the keys
		// listed at key 34 in preset one.
		this.addEntry(10, 0, false, false, false);
		this.addEntry(11, 0, false, false, false);
		this.addEntry(12, 0, false, false, false);
		this.addEntry(13, 0, false, false, false);
		this.addEntry(14, 0, false, false, false);
		this.addEntry(15, 0, false, false, false);
		this.addEntry(16, 0, false, false, false);
		this.addEntry(17, 0, false, false, false);
		this.addEntry(18, 0, false, false, false);
		this.addEntry(19, 0, false, false, false);
		this.addEntry(20, 0, false, false, false);
		this.addEntry(21, 0, false, false, false);
		this.addEntry(22, 0, false, false, false);
		this.addEntry(0x17, 0, false, false, false);
		this.addEntry(0x18, 0, false, false, false);
		this.addEntry(0x19, 0, false, false, false);
		this.addEntry(0x1a, 0, false, false, false);
		this.addEntry(0x1b, 0, false, false, false);
		this.addEntry(0x1c, 0, false, false, false);
		this.addEntry(0x1d, 0, false, false, false);
		this.addEntry(30, 0, false, false, false);
		this.addEntry(0x1f, 0, false, false, false);
		this.addEntry(0x20, 0, false, false, false);
		this.addEntry(0x21, 0, false, false, false);
		// Key 0x22 (34) is the one filler-range row with all three flags true, the same as in
		// preset one.
		this.addEntry(0x22, 0, true, true, true);
		this.addEntry(0x23, 0, false, false, false);
		this.addEntry(0x24, 0, false, false, false);
		this.addEntry(0x25, 0, false, false, false);
		this.addEntry(0x26, 0, false, false, false);
		this.addEntry(0x27, 0, false, false, false);
		this.addEntry(40, 0, false, false, false);
		this.addEntry(0x29, 0, false, false, false);
		this.addEntry(0x2a, 0, false, false, false);
		this.addEntry(0x2b, 0, false, false, false);
		this.addEntry(0x2c, 0, false, false, false);
		this.addEntry(0x2d, 0, false, false, false);
		this.addEntry(0x2e, 0, false, false, false);
		this.addEntry(0x2f, 0, false, false, false);
		this.addEntry(0x30, 0, false, false, false);
		this.addEntry(0x31, 0, false, false, false);
		this.addEntry(50, 0, false, false, false);
		this.addEntry(0x33, 0, false, false, false);
		this.addEntry(0x34, 0, false, false, false);
		this.addEntry(0x35, 0, false, false, false);
		this.addEntry(0x36, 0, false, false, false);
		this.addEntry(0x37, 0, false, false, false);
		this.addEntry(0x38, 0, false, false, false);
		this.addEntry(0x39, 0, false, false, false);
		this.addEntry(0x3a, 0, false, false, false);
		this.addEntry(0x3b, 0, false, false, false);
		this.addEntry(60, 0, false, false, false);
		this.addEntry(0x3d, 0, false, false, false);
		// Keys 0x3e, 0x4a, 0x57 and 0x58 have only flagC true, matching preset one's rows for 62,
		// 74, 87 and 88.
		this.addEntry(0x3e, 0, false, false, true);
		this.addEntry(0x3f, 0, false, false, false);
		this.addEntry(0x40, 0, false, false, false);
		this.addEntry(0x41, 0, false, false, false);
		this.addEntry(0x42, 0, false, false, false);
		this.addEntry(0x43, 0, false, false, false);
		this.addEntry(0x44, 0, false, false, false);
		this.addEntry(0x45, 0, false, false, false);
		this.addEntry(70, 0, false, false, false);
		this.addEntry(0x47, 0, false, false, false);
		this.addEntry(0x48, 0, false, false, false);
		this.addEntry(0x49, 0, false, false, false);
		this.addEntry(0x4a, 0, false, false, true);
		this.addEntry(0x4b, 0, false, false, false);
		this.addEntry(0x4c, 0, false, false, false);
		this.addEntry(0x4d, 0, false, false, false);
		this.addEntry(0x4e, 0, false, false, false);
		this.addEntry(0x4f, 0, false, false, false);
		this.addEntry(80, 0, false, false, false);
		this.addEntry(0x51, 0, false, false, false);
		this.addEntry(0x52, 0, false, false, false);
		this.addEntry(0x53, 0, false, false, false);
		this.addEntry(0x54, 0, false, false, false);
		this.addEntry(0x55, 0, false, false, false);
		this.addEntry(0x56, 0, false, false, false);
		this.addEntry(0x57, 0, false, false, true);
		this.addEntry(0x58, 0, false, false, true);
		this.addEntry(0x59, 0, false, false, false);
		this.addEntry(90, 0, false, false, false);
		this.addEntry(0x5b, 0, false, false, false);
		this.addEntry(0x5c, 0, false, false, false);
		this.addEntry(0x5d, 0, false, false, false);
		this.addEntry(0x5e, 0, false, false, false);
		this.addEntry(0x5f, 0, false, false, false);
		this.addEntry(0x60, 0, false, false, false);
		this.addEntry(0x61, 0, false, false, false);
		this.addEntry(0x62, 0, false, false, false);
		this.addEntry(0x63, 0, false, false, false);
		this.addEntry(100, 0, false, false, false);
		this.addEntry(0x65, 0, false, false, false);
		this.addEntry(0x66, 0, false, false, false);
		this.addEntry(0x67, 0, false, false, false);
		this.addEntry(0x68, 0, false, false, false);
		this.addEntry(0x69, 0, false, false, false);
		this.addEntry(0x6a, 0, false, false, false);
		this.addEntry(0x6b, 0, false, false, false);
		this.addEntry(0x6c, 0, false, false, false);
		this.addEntry(0x6d, 0, false, false, false);
		this.addEntry(110, 0, false, false, false);
		this.addEntry(0x6f, 0, false, false, false);
		this.addEntry(0x70, 0, false, false, false);
		this.addEntry(0x71, 0, false, false, false);
		this.addEntry(0x72, 0, false, false, false);
		this.addEntry(0x73, 0, false, false, false);
		this.addEntry(0x74, 0, false, false, false);
		this.addEntry(0x75, 0, false, false, false);
		this.addEntry(0x76, 0, false, false, false);
		this.addEntry(0x77, 0, false, false, false);
		this.addEntry(120, 0, false, false, false);
		this.addEntry(0x79, 0, false, false, false);
		this.addEntry(0x7a, 0, false, false, false);
		this.addEntry(0x7b, 0, false, false, false);
		this.addEntry(0x7c, 0, false, false, false);
		this.addEntry(0x7d, 0, false, false, false);
		this.addEntry(0x7e, 0, false, false, false);
		this.addEntry(0x7f, 0, false, false, false);
		this.addEntry(0x80, 0, false, false, false);
		this.addEntry(0x81, 0, false, false, false);
		this.addEntry(130, 0, false, false, false);
		this.addEntry(0x83, 0, false, false, false);
		this.addEntry(0x84, 0, false, false, false);
		this.addEntry(0x85, 0, false, false, false);
		this.addEntry(0x86, 0, false, false, false);
		this.addEntry(0x87, 0, false, false, false);
		this.addEntry(0x88, 0, false, false, false);
		this.addEntry(0x89, 0, false, false, false);
		this.addEntry(0x8a, 0, false, false, false);
		this.addEntry(0x8b, 0, false, false, false);
		this.addEntry(140, 0, false, false, false);
		this.addEntry(0x8d, 0, false, false, false);
		this.addEntry(0x8e, 0, false, false, false);
		this.addEntry(0x8f, 0, false, false, false);
		this.addEntry(0x90, 0, false, false, false);
		this.addEntry(0x91, 0, false, false, false);
		this.addEntry(0x92, 0, false, false, false);
		this.addEntry(0x93, 0, false, false, false);
		this.addEntry(0x94, 0, false, false, false);
		this.addEntry(0x95, 0, false, false, false);
		this.addEntry(150, 0, false, false, false);
		this.addEntry(0x97, 0, false, false, false);
		this.addEntry(0x98, 0, false, false, false);
		this.addEntry(0x99, 0, false, false, false);
		this.addEntry(0x9a, 0, false, false, false);
		this.addEntry(0x9b, 0, false, false, false);
		// This row begins the copy of the shared block. Any change here has to be mirrored in
		// addSharedEntries if the two tables are meant to keep matching.
		this.addEntry(0x9c, 0x63, true, false, false);
		this.addEntry(0x9d, 1, false, false, true);
		this.addEntry(0x9e, 60, false, false, false);
		this.addEntry(0x9f, 0x3d, false, false, false);
		this.addEntry(160, 0x3e, false, false, false);
		this.addEntry(0xa1, 0x3f, false, false, false);
		this.addEntry(0xa2, 0x40, false, false, false);
		this.addEntry(0xa3, 0x41, false, false, false);
		this.addEntry(0xa4, 0x42, false, false, false);
		this.addEntry(0xa5, 0x43, false, false, false);
		this.addEntry(0xa6, 0x44, false, false, false);
		this.addEntry(0xa7, 0x45, false, false, false);
		this.addEntry(0xa8, 70, false, false, false);
		this.addEntry(0xa9, 0x47, false, false, false);
		this.addEntry(170, 0x48, false, false, false);
		this.addEntry(0xab, 0x49, false, false, false);
		this.addEntry(0xac, 60, false, false, false);
		this.addEntry(0xad, 0x3d, false, false, false);
		this.addEntry(0xae, 0x3e, false, false, false);
		this.addEntry(0xaf, 0x3f, false, false, false);
		this.addEntry(0xb0, 0x40, false, false, false);
		this.addEntry(0xb1, 0x41, false, false, false);
		this.addEntry(0xb2, 0x63, true, false, false);
		this.addEntry(0xb3, 0x22, false, false, true);
		this.addEntry(180, 0x1d, false, false, true);
		this.addEntry(0xb5, 30, false, false, true);
		this.addEntry(0xb6, 0x42, false, false, false);
		this.addEntry(0xb7, 0x43, false, false, false);
		this.addEntry(0xb8, 0x44, false, false, false);
		this.addEntry(0xb9, 0x45, false, false, false);
		this.addEntry(0xba, 70, false, false, false);
		this.addEntry(0xbb, 0x47, false, false, false);
		this.addEntry(0xbc, 0x48, false, false, false);
		this.addEntry(0xbd, 0x49, false, false, false);
		this.addEntry(190, 60, false, false, false);
		this.addEntry(0xbf, 0x3d, false, false, false);
		this.addEntry(0xc0, 0x3e, false, false, false);
		this.addEntry(0xc1, 0x3f, false, false, false);
		this.addEntry(0xc2, 0x40, false, false, false);
		this.addEntry(0xc3, 0x41, false, false, false);
		this.addEntry(0xc4, 0x42, false, false, false);
		this.addEntry(0xc5, 0x43, false, false, false);
		this.addEntry(0xc6, 0x44, false, false, false);
		this.addEntry(0xc7, 0x45, false, false, false);
		this.addEntry(200, 70, false, false, false);
		this.addEntry(0xc9, 0x47, false, false, false);
		this.addEntry(0xca, 0x48, false, false, false);
		this.addEntry(0xcb, 0x49, false, false, false);
		this.addEntry(0xcc, 60, false, false, false);
		this.addEntry(0xcd, 0x3d, false, false, false);
		this.addEntry(0xce, 0x3e, false, false, false);
		this.addEntry(0xcf, 0x3f, false, false, false);
		this.addEntry(0xd0, 0x40, false, false, false);
		this.addEntry(0xd1, 0x41, false, false, false);
		this.addEntry(210, 0x42, false, false, false);
		this.addEntry(0xd3, 0x43, false, false, false);
		this.addEntry(0xd4, 0x44, false, false, false);
		this.addEntry(0xd5, 0x45, false, false, false);
		this.addEntry(0xd6, 70, false, false, false);
		this.addEntry(0xd7, 0x47, false, false, false);
		this.addEntry(0xd8, 0x48, false, false, false);
		this.addEntry(0xd9, 0x49, false, false, false);
		this.addEntry(0xda, 60, false, false, false);
		this.addEntry(0xdb, 0x3d, false, false, false);
		this.addEntry(220, 0x3e, false, false, false);
		this.addEntry(0xdd, 0x3f, false, false, false);
		this.addEntry(0xde, 0x40, false, false, false);
		this.addEntry(0xdf, 0x41, false, false, false);
		this.addEntry(0xe0, 0x42, false, false, false);
		this.addEntry(0xe1, 0x43, false, false, false);
		this.addEntry(0xe2, 0x44, false, false, false);
		this.addEntry(0xe3, 0x45, false, false, false);
		this.addEntry(0xe4, 70, false, false, false);
		this.addEntry(0xe5, 0x47, false, false, false);
		this.addEntry(230, 0x48, false, false, false);
		this.addEntry(0xe7, 0x49, false, false, false);
		this.addEntry(0xe8, 60, false, false, false);
		this.addEntry(0xe9, 0x3d, false, false, false);
		this.addEntry(0xea, 0x3e, false, false, false);
		this.addEntry(0xeb, 0x3f, false, false, false);
		this.addEntry(0xec, 0x40, false, false, false);
		this.addEntry(0xed, 0x41, false, false, false);
		this.addEntry(0xee, 0x42, false, false, false);
		this.addEntry(0xef, 0x43, false, false, false);
		this.addEntry(240, 0x44, false, false, false);
		this.addEntry(0xf1, 0x45, false, false, false);
		this.addEntry(0xf2, 70, false, false, false);
		this.addEntry(0xf3, 0x47, false, false, false);
		this.addEntry(0xf4, 0x48, false, false, false);
		this.addEntry(0xf5, 0x49, false, false, false);
		this.addEntry(0xf6, 60, false, false, false);
		this.addEntry(0xf7, 0x3d, false, false, false);
		this.addEntry(0xf8, 0x3e, false, false, false);
		this.addEntry(0xf9, 0x3f, false, false, false);
		this.addEntry(250, 0x40, false, false, false);
		this.addEntry(0xfb, 0x41, false, false, false);
		this.addEntry(0xfc, 0x42, false, false, false);
		this.addEntry(0xfd, 0x43, false, false, false);
		this.addEntry(0xfe, 0x44, false, false, false);
		this.addEntry(0xff, 0x45, false, false, false);
		this.addEntry(0x100, 70, false, false, false);
		this.addEntry(0x101, 0x47, false, false, false);
		this.addEntry(0x102, 0x48, false, false, false);
		this.addEntry(0x103, 0x49, false, false, false);
		this.addEntry(260, 0x13, false, false, true);
		this.addEntry(0x105, 0x15, false, false, true);
		this.addEntry(0x106, 0x1f, false, false, true);
		this.addEntry(0x107, 0x20, false, false, true);
		this.addEntry(0x108, 0x21, false, false, true);
		this.addEntry(0x109, 0x25, true, true, false);
		// The last row, key 0x10a, makes the 267th entry, so a list matching this table has 267
		// entries.
		this.addEntry(0x10a, 0x27, true, true, true);
	}

	// Entries 156..266 common to the first two presets.
	private void addSharedEntries()
	{
		// Only loadPresetOne and loadPresetTwo call this method, and both call it last. It adds no
		// clear of its own, so it appends after their earlier rows.
		this.addEntry(0x9c, 0x63, true, false, false);
		this.addEntry(0x9d, 1, false, false, true);
		// Keys 0x9e to 0xb1 cycle the weight through 60 to 0x49 with every flag false.
		this.addEntry(0x9e, 60, false, false, false);
		this.addEntry(0x9f, 0x3d, false, false, false);
		this.addEntry(160, 0x3e, false, false, false);
		this.addEntry(0xa1, 0x3f, false, false, false);
		this.addEntry(0xa2, 0x40, false, false, false);
		this.addEntry(0xa3, 0x41, false, false, false);
		this.addEntry(0xa4, 0x42, false, false, false);
		this.addEntry(0xa5, 0x43, false, false, false);
		this.addEntry(0xa6, 0x44, false, false, false);
		this.addEntry(0xa7, 0x45, false, false, false);
		this.addEntry(0xa8, 70, false, false, false);
		this.addEntry(0xa9, 0x47, false, false, false);
		this.addEntry(170, 0x48, false, false, false);
		this.addEntry(0xab, 0x49, false, false, false);
		this.addEntry(0xac, 60, false, false, false);
		this.addEntry(0xad, 0x3d, false, false, false);
		this.addEntry(0xae, 0x3e, false, false, false);
		this.addEntry(0xaf, 0x3f, false, false, false);
		this.addEntry(0xb0, 0x40, false, false, false);
		this.addEntry(0xb1, 0x41, false, false, false);
		// Keys 0xb2 to 0xb5 interrupt the cycle, and key 0xb6 resumes it at 0x42, right after key
		// 0xb1's 0x41.
		this.addEntry(0xb2, 0x63, true, false, false);
		this.addEntry(0xb3, 0x22, false, false, true);
		this.addEntry(180, 0x1d, false, false, true);
		this.addEntry(0xb5, 30, false, false, true);
		this.addEntry(0xb6, 0x42, false, false, false);
		this.addEntry(0xb7, 0x43, false, false, false);
		this.addEntry(0xb8, 0x44, false, false, false);
		this.addEntry(0xb9, 0x45, false, false, false);
		this.addEntry(0xba, 70, false, false, false);
		this.addEntry(0xbb, 0x47, false, false, false);
		this.addEntry(0xbc, 0x48, false, false, false);
		this.addEntry(0xbd, 0x49, false, false, false);
		this.addEntry(190, 60, false, false, false);
		this.addEntry(0xbf, 0x3d, false, false, false);
		this.addEntry(0xc0, 0x3e, false, false, false);
		this.addEntry(0xc1, 0x3f, false, false, false);
		this.addEntry(0xc2, 0x40, false, false, false);
		this.addEntry(0xc3, 0x41, false, false, false);
		this.addEntry(0xc4, 0x42, false, false, false);
		this.addEntry(0xc5, 0x43, false, false, false);
		this.addEntry(0xc6, 0x44, false, false, false);
		this.addEntry(0xc7, 0x45, false, false, false);
		this.addEntry(200, 70, false, false, false);
		this.addEntry(0xc9, 0x47, false, false, false);
		this.addEntry(0xca, 0x48, false, false, false);
		this.addEntry(0xcb, 0x49, false, false, false);
		this.addEntry(0xcc, 60, false, false, false);
		this.addEntry(0xcd, 0x3d, false, false, false);
		this.addEntry(0xce, 0x3e, false, false, false);
		this.addEntry(0xcf, 0x3f, false, false, false);
		this.addEntry(0xd0, 0x40, false, false, false);
		this.addEntry(0xd1, 0x41, false, false, false);
		this.addEntry(210, 0x42, false, false, false);
		this.addEntry(0xd3, 0x43, false, false, false);
		this.addEntry(0xd4, 0x44, false, false, false);
		this.addEntry(0xd5, 0x45, false, false, false);
		this.addEntry(0xd6, 70, false, false, false);
		this.addEntry(0xd7, 0x47, false, false, false);
		this.addEntry(0xd8, 0x48, false, false, false);
		this.addEntry(0xd9, 0x49, false, false, false);
		this.addEntry(0xda, 60, false, false, false);
		this.addEntry(0xdb, 0x3d, false, false, false);
		this.addEntry(220, 0x3e, false, false, false);
		this.addEntry(0xdd, 0x3f, false, false, false);
		this.addEntry(0xde, 0x40, false, false, false);
		this.addEntry(0xdf, 0x41, false, false, false);
		this.addEntry(0xe0, 0x42, false, false, false);
		this.addEntry(0xe1, 0x43, false, false, false);
		this.addEntry(0xe2, 0x44, false, false, false);
		this.addEntry(0xe3, 0x45, false, false, false);
		this.addEntry(0xe4, 70, false, false, false);
		this.addEntry(0xe5, 0x47, false, false, false);
		this.addEntry(230, 0x48, false, false, false);
		this.addEntry(0xe7, 0x49, false, false, false);
		this.addEntry(0xe8, 60, false, false, false);
		this.addEntry(0xe9, 0x3d, false, false, false);
		this.addEntry(0xea, 0x3e, false, false, false);
		this.addEntry(0xeb, 0x3f, false, false, false);
		this.addEntry(0xec, 0x40, false, false, false);
		this.addEntry(0xed, 0x41, false, false, false);
		this.addEntry(0xee, 0x42, false, false, false);
		this.addEntry(0xef, 0x43, false, false, false);
		this.addEntry(240, 0x44, false, false, false);
		this.addEntry(0xf1, 0x45, false, false, false);
		this.addEntry(0xf2, 70, false, false, false);
		this.addEntry(0xf3, 0x47, false, false, false);
		this.addEntry(0xf4, 0x48, false, false, false);
		this.addEntry(0xf5, 0x49, false, false, false);
		this.addEntry(0xf6, 60, false, false, false);
		this.addEntry(0xf7, 0x3d, false, false, false);
		this.addEntry(0xf8, 0x3e, false, false, false);
		this.addEntry(0xf9, 0x3f, false, false, false);
		this.addEntry(250, 0x40, false, false, false);
		this.addEntry(0xfb, 0x41, false, false, false);
		this.addEntry(0xfc, 0x42, false, false, false);
		this.addEntry(0xfd, 0x43, false, false, false);
		this.addEntry(0xfe, 0x44, false, false, false);
		this.addEntry(0xff, 0x45, false, false, false);
		this.addEntry(0x100, 70, false, false, false);
		this.addEntry(0x101, 0x47, false, false, false);
		this.addEntry(0x102, 0x48, false, false, false);
		this.addEntry(0x103, 0x49, false, false, false);
		// The last seven rows, keys 260 to 0x10a, use the same weights and flags as
		// loadPresetThree's keys 130 to 0x88.
		this.addEntry(260, 0x13, false, false, true);
		this.addEntry(0x105, 0x15, false, false, true);
		this.addEntry(0x106, 0x1f, false, false, true);
		this.addEntry(0x107, 0x20, false, false, true);
		this.addEntry(0x108, 0x21, false, false, true);
		this.addEntry(0x109, 0x25, true, true, false);
		this.addEntry(0x10a, 0x27, true, true, true);
	}

	/**
	 * Compares only entry lists, in order; scalar fields on either side are never looked at.
	 */
	private boolean hasSameEntries(RuleSet rules)
	{
		// Checking sizes first means the loop never indexes past the end of the shorter list, and
		// it rejects a mismatch before any entry is compared.
		if (rules.entries.size() != this.entries.size())
		{
			return false;
		}
		// Since the sizes are equal here, one index serves both lists.
		for (int num = 0; num < this.entries.size(); num++)
		{
			// Entry equality is left to PropertyEntry2.isSameAs, called on the preset's entry. One
			// differing position is enough to return false, even if the same entry sits elsewhere
			// in the list.
			if (!rules.getEntryAt(num).isSameAs(this.getEntryAt(num)))
			{
				return false;
			}
		}
		// This point is reached only when the sizes match and every position passed, and it is
		// also reached when both lists are empty.
		return true;
	}

	/**
	 * Parameters come in table order (key, weight, flagA, flagB, flagC), which is not the order
	 * PropertyEntry2's constructor takes them.
	 */
	private void addEntry(int key, int weight, boolean flagA, boolean flagB, boolean flagC)
	{
		// The constructor receives key, a fixed false, flagC, flagA, weight and flagB in that
		// order. Every entry built here therefore has false in the second constructor position;
		// add then files it by its key.
		this.add(new PropertyEntry2(key, false, flagC, flagA, weight, flagB));
	}

	/**
	 * Gives copy a shallow field-by-field duplicate through Object.clone; the caller has to
	 * replace any shared mutable fields afterwards, as copy does with entries.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Because the class implements Cloneable, Object.clone does not throw this checked
			// exception here. Wrapping it in an unchecked exception keeps the throws clause off
			// copy.
			throw new IllegalStateException(ex);
		}
	}
}
