/*
 * Keeps the table of equivalents for a TeX-style interpreter, together with a group save stack and
 * a pool of control-sequence names. The constructor sizes every region of the table from counts
 * reported by a TexSource and stores the region boundaries under small integer keys in intParams.
 * initLinks fills default entries, and initPrimitives binds names to command codes through
 * defineControl, which interns each name via lookupStringId. Assignments go through
 * storeEquivalent, which pushes the old entry onto saveStack when the entry was set at another
 * group depth; endGroup pops records back to the boundary pushed by beginGroup and restores or
 * retains each entry. The dump and undump methods write and read fields in one fixed order that
 * both sides must share.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class TexState {
	// region Constants

	static final int MAX_SAVE_SIZE = 6000;

	private static final char NUL_CHAR = 0;
	private static final char CARRIAGE_RETURN = 13;
	private static final char DELETE_CHAR = 127;

	static final byte LEVEL_ZERO = 0;
	/**
	 * Level stamped on initial entries and on every global store; endGroup keeps any entry whose
	 * level is this value, and storeEquivalent saves nothing while the group depth is at or below
	 * it.
	 */
	static final byte LEVEL_ONE = 1;

	static final int ZERO_INT = 0;

	/**
	 * Added together with 256 to the code of each letter in initCharCodes to form its math code.
	 */
	static final int LOCAL_BASE = 28672;

	static final byte MODE_ZERO = 0;
	static final byte MODE_SIXTEEN = 16;
	static final byte MODE_THIRTYTWO = 32;

	private final boolean debug = false;

	// endregion

	// region Fields

	private boolean tracing = true;
	private final boolean alwaysTrue = true;
	private final TexSource source;
	/**
	 * Maps keys 1 to 58 to boundaries or fixed slots in equivTable; initIntParams fills them once,
	 * and each getIntParamN accessor reads key N.
	 */
	private final Dictionary2<Integer, Integer> intParams = new Dictionary2<>();
	private boolean primitiveMode = false;
	private final EquivTable equivTable = new EquivTable();
	/**
	 * A map keyed by stack position rather than an array; currentLevel is the next free position,
	 * so records sit at consecutive keys below it.
	 */
	private final Map<Integer, SaveRecord> saveStack = new HashMap<>();
	/**
	 * Every entry created by defineControl is also stored here under its id, and getHyphenEntry
	 * and setHyphenEntry read and write this same map.
	 */
	private final Map<Integer, CommandDef> commandDefs = new HashMap<>();
	/**
	 * Read by lookupStringId: while true an unknown name resolves to the slot at key 18, while
	 * false a new id is allocated for it.
	 */
	private boolean interning = true;
	/**
	 * Lowest name id handed out so far; ids are allocated downwards from the slot count toward key
	 * 4.
	 */
	private int nextFreeId;
	private int stringCount = 0;
	private final Dictionary2<String, Integer> stringIds = new Dictionary2<>();
	private final Dictionary2<Integer, String> idStrings = new Dictionary2<>();
	/**
	 * High-water mark of currentLevel, raised only by checkSaveSize.
	 */
	private int maxSaveLevel = 0;
	/**
	 * Group nesting depth, starting at 1 for the outermost level; beginGroup raises it and
	 * endGroup and restoreGroupState lower it.
	 */
	private byte currentMode = 1;
	/**
	 * Next free position on saveStack; every push writes here and then increments it.
	 */
	private int currentLevel = 0;
	/**
	 * Value passed to the latest beginGroup; the previous value travels in the boundary record and
	 * endGroup puts it back.
	 */
	private int savedPrev = 0;
	/**
	 * Stack position of the current group's boundary record, set by beginGroup and restored from
	 * that record by endGroup.
	 */
	private int savedUnder = 0;
	/**
	 * Group depth at which the current changeList was started; recordChange compares it with
	 * currentMode to decide whether to push a new RestoreSa record.
	 */
	private int savedMode = 0;
	/**
	 * Snapshots taken by recordChange at the current depth; restoreSaved replays them in reverse
	 * and empties the list.
	 */
	private GenericList<ChangeRecord> changeList = new GenericList<>();
	/**
	 * Id returned when "par" is defined; also written and read by the format dump.
	 */
	private int savedY;
	private TokenNode savedBoxA;
	private final TokenNode savedBoxB;
	private final TokenNode savedBoxC;
	/**
	 * Id returned when "write" is defined; dumped and undumped along with savedY.
	 */
	private int formatId;
	private final TokenNode endTemplateToken;
	/**
	 * Receives every original change record that restoreSaved handles, whether restored or
	 * retained.
	 */
	final ChangeLog environment = new ChangeLog();

	// endregion

	// region Constructors

	TexState(TexSource source, boolean tracing) {
		// The order below matters: initIntParams must run before getSlotCount and the key 11 and
		// key 14 reads, since all three read keys it fills.
		this.tracing = tracing;
		this.source = source;
		this.primitiveMode = this.source instanceof PrimitiveSource;
		this.initIntParams();
		// Name ids are handed out downwards from the slot count; with the example sizes traced in
		// initIntParams the first id allocated is 2613.
		this.nextFreeId = this.getSlotCount();
		this.savedBoxB = new ControlToken(this.getIntParam11());
		this.savedBoxC = new ControlToken(this.getIntParam11());
		this.endTemplateToken = new ControlToken(this.getIntParam14());
		// Default entries are written only when tracing is on; otherwise equivTable is left as
		// EquivTable constructs it.
		if (this.isTracing()) {
			this.initLinks();
		}
	}

	// endregion

	// region Properties

	boolean isTracing() {
		return this.tracing;
	}

	void setTracing(boolean value) {
		this.tracing = value;
	}

	boolean isAlwaysTrue() {
		return this.alwaysTrue;
	}

	Date currentTime() {
		return new Date();
	}

	boolean isPrimitiveMode() {
		return this.primitiveMode;
	}

	/**
	 * Key 1 is always 1 after initIntParams, so this returns the first index of the
	 * undefined-command region that initLinks fills.
	 */
	int getLocalCount() {
		return this.intParams.get_Item(1);
	}

	private void setIntParam1(int value) {
		this.intParams.set_Item(1, value);
	}

	int getFirstSlot() {
		return this.intParams.get_Item(2);
	}

	private void setIntParam2(int value) {
		this.intParams.set_Item(2, value);
	}

	int getIntParam3() {
		return this.intParams.get_Item(3);
	}

	private void setIntParam3(int value) {
		this.intParams.set_Item(3, value);
	}

	int getIntParam4() {
		return this.intParams.get_Item(4);
	}

	private void setIntParam4(int value) {
		this.intParams.set_Item(4, value);
	}

	int getSlotCount() {
		return this.intParams.get_Item(5);
	}

	private void setIntParam5(int value) {
		this.intParams.set_Item(5, value);
	}

	int getIntParam6() {
		return this.intParams.get_Item(6);
	}

	private void setIntParam6(int value) {
		this.intParams.set_Item(6, value);
	}

	int getIntParam7() {
		return this.intParams.get_Item(7);
	}

	private void setIntParam7(int value) {
		this.intParams.set_Item(7, value);
	}

	int getIntParam8() {
		return this.intParams.get_Item(8);
	}

	private void setIntParam8(int value) {
		this.intParams.set_Item(8, value);
	}

	int getIntParam9() {
		return this.intParams.get_Item(9);
	}

	private void setIntParam9(int value) {
		this.intParams.set_Item(9, value);
	}

	int getIntParam10() {
		return this.intParams.get_Item(10);
	}

	private void setIntParam10(int value) {
		this.intParams.set_Item(10, value);
	}

	int getIntParam11() {
		return this.intParams.get_Item(11);
	}

	private void setIntParam11(int value) {
		this.intParams.set_Item(11, value);
	}

	int getIntParam12() {
		return this.intParams.get_Item(12);
	}

	private void setIntParam12(int value) {
		this.intParams.set_Item(12, value);
	}

	int getIntParam13() {
		return this.intParams.get_Item(13);
	}

	private void setIntParam13(int value) {
		this.intParams.set_Item(13, value);
	}

	int getIntParam14() {
		return this.intParams.get_Item(14);
	}

	private void setIntParam14(int value) {
		this.intParams.set_Item(14, value);
	}

	int getIntParam15() {
		return this.intParams.get_Item(15);
	}

	private void setIntParam15(int value) {
		this.intParams.set_Item(15, value);
	}

	int getIntParam16() {
		return this.intParams.get_Item(16);
	}

	private void setControlCode(int value) {
		this.intParams.set_Item(16, value);
	}

	int getIntParam17() {
		return this.intParams.get_Item(17);
	}

	private void setIntParam17(int value) {
		this.intParams.set_Item(17, value);
	}

	int getIntParam18() {
		return this.intParams.get_Item(18);
	}

	private void setIntParam18(int value) {
		this.intParams.set_Item(18, value);
	}

	int getIntParam19() {
		return this.intParams.get_Item(19);
	}

	private void setIntParam19(int value) {
		this.intParams.set_Item(19, value);
	}

	int getIntParam20() {
		return this.intParams.get_Item(20);
	}

	private void setIntParam20(int value) {
		this.intParams.set_Item(20, value);
	}

	int getIntParam21() {
		return this.intParams.get_Item(21);
	}

	private void setIntParam21(int value) {
		this.intParams.set_Item(21, value);
	}

	int getIntParam22() {
		return this.intParams.get_Item(22);
	}

	private void setIntParam22(int value) {
		this.intParams.set_Item(22, value);
	}

	int getIntParam23() {
		return this.intParams.get_Item(23);
	}

	private void setIntParam23(int value) {
		this.intParams.set_Item(23, value);
	}

	int getIntParam24() {
		return this.intParams.get_Item(24);
	}

	private void setIntParam24(int value) {
		this.intParams.set_Item(24, value);
	}

	int getIntParam25() {
		return this.intParams.get_Item(25);
	}

	private void setIntParam25(int value) {
		this.intParams.set_Item(25, value);
	}

	int getIntParam26() {
		return this.intParams.get_Item(26);
	}

	private void setIntParam26(int value) {
		this.intParams.set_Item(26, value);
	}

	int getIntParam27() {
		return this.intParams.get_Item(27);
	}

	private void setIntParam27(int value) {
		this.intParams.set_Item(27, value);
	}

	int getIntParam28() {
		return this.intParams.get_Item(28);
	}

	private void setBaseLevel(int value) {
		this.intParams.set_Item(28, value);
	}

	int getIntParam29() {
		return this.intParams.get_Item(29);
	}

	private void setIntParam29(int value) {
		this.intParams.set_Item(29, value);
	}

	int getIntParam30() {
		return this.intParams.get_Item(30);
	}

	private void setIntParam30(int value) {
		this.intParams.set_Item(30, value);
	}

	int getIntParam31() {
		return this.intParams.get_Item(31);
	}

	private void setIntParam31(int value) {
		this.intParams.set_Item(31, value);
	}

	int getIntParam32() {
		return this.intParams.get_Item(32);
	}

	private void setIntParam32(int value) {
		this.intParams.set_Item(32, value);
	}

	int getIntParam33() {
		return this.intParams.get_Item(33);
	}

	private void setIntParam33(int value) {
		this.intParams.set_Item(33, value);
	}

	int getIntParam34() {
		return this.intParams.get_Item(34);
	}

	private void setIntParam34(int value) {
		this.intParams.set_Item(34, value);
	}

	int getIntParam35() {
		return this.intParams.get_Item(35);
	}

	private void setIntParam35(int value) {
		this.intParams.set_Item(35, value);
	}

	int getIntParam36() {
		return this.intParams.get_Item(36);
	}

	private void setIntParam36(int value) {
		this.intParams.set_Item(36, value);
	}

	int getIntParam37() {
		return this.intParams.get_Item(37);
	}

	private void setIntParam37(int value) {
		this.intParams.set_Item(37, value);
	}

	int getIntParam38() {
		return this.intParams.get_Item(38);
	}

	private void setIntParam38(int value) {
		this.intParams.set_Item(38, value);
	}

	int getIntParam39() {
		return this.intParams.get_Item(39);
	}

	private void setIntParam39(int value) {
		this.intParams.set_Item(39, value);
	}

	/**
	 * Keys 40 to 43 exist only when the source lists enough count entries, so these four accessors
	 * return -1 for an absent key instead of reading a missing one.
	 */
	int getIntParam40() {
		return this.intParams.containsKey(40) ? this.intParams.get_Item(40) : -1;
	}

	private void setIntParam40(int value) {
		this.intParams.set_Item(40, value);
	}

	int getIntParam41() {
		return this.intParams.containsKey(41) ? this.intParams.get_Item(41) : -1;
	}

	private void setIntParam41(int value) {
		this.intParams.set_Item(41, value);
	}

	int getIntParam42() {
		return this.intParams.containsKey(42) ? this.intParams.get_Item(42) : -1;
	}

	private void setIntParam42(int value) {
		this.intParams.set_Item(42, value);
	}

	int getIntParam43() {
		return this.intParams.containsKey(43) ? this.intParams.get_Item(43) : -1;
	}

	private void setIntParam43(int value) {
		this.intParams.set_Item(43, value);
	}

	int getIntParam44() {
		return this.intParams.get_Item(44);
	}

	private void setIntParam44(int value) {
		this.intParams.set_Item(44, value);
	}

	int getIntParam45() {
		return this.intParams.get_Item(45);
	}

	private void setIntParam45(int value) {
		this.intParams.set_Item(45, value);
	}

	int getIntParam46() {
		return this.intParams.get_Item(46);
	}

	private void setIntParam46(int value) {
		this.intParams.set_Item(46, value);
	}

	int getIntParam47() {
		return this.intParams.get_Item(47);
	}

	private void setIntParam47(int value) {
		this.intParams.set_Item(47, value);
	}

	int getIntParam48() {
		return this.intParams.get_Item(48);
	}

	private void setIntParam48(int value) {
		this.intParams.set_Item(48, value);
	}

	int getIntParam49() {
		return this.intParams.get_Item(49);
	}

	private void setIntParam49(int value) {
		this.intParams.set_Item(49, value);
	}

	int getIntParam50() {
		return this.intParams.get_Item(50);
	}

	private void setIntParam50(int value) {
		this.intParams.set_Item(50, value);
	}

	int getIntParam51() {
		return this.intParams.get_Item(51);
	}

	private void setIntParam51(int value) {
		this.intParams.set_Item(51, value);
	}

	int getIntParam52() {
		return this.intParams.get_Item(52);
	}

	private void setIntParam52(int value) {
		this.intParams.set_Item(52, value);
	}

	int getIntParam53() {
		return this.intParams.get_Item(53);
	}

	private void setIntParam53(int value) {
		this.intParams.set_Item(53, value);
	}

	int getIntParam54() {
		return this.intParams.get_Item(54);
	}

	private void setIntParam54(int value) {
		this.intParams.set_Item(54, value);
	}

	int getIntParam55() {
		return this.intParams.get_Item(55);
	}

	private void setIntParam55(int value) {
		this.intParams.set_Item(55, value);
	}

	int getIntParam56() {
		return this.intParams.get_Item(56);
	}

	private void setIntParam56(int value) {
		this.intParams.set_Item(56, value);
	}

	int getIntParam57() {
		return this.intParams.get_Item(57);
	}

	private void setIntParam57(int value) {
		this.intParams.set_Item(57, value);
	}

	int getIntParam58() {
		return this.intParams.get_Item(58);
	}

	private void setIntParam58(int value) {
		this.intParams.set_Item(58, value);
	}

	int getIntAtParam46() {
		return this.getIntAt(this.getIntParam46());
	}

	/**
	 * Ids descend from the slot count, so the pool is full when the next free id reaches key 4;
	 * with a hash size of 2100 that happens after exactly 2100 allocations.
	 */
	private boolean isHashFull() {
		return this.nextFreeId == this.getIntParam4();
	}

	int getStringCount() {
		return this.stringCount;
	}

	boolean isInterning() {
		return this.interning;
	}

	/**
	 * Sets the flag that lookupStringId reads to decide whether unknown names get a new id.
	 */
	void setTracingOnline(boolean value) {
		this.interning = value;
	}

	int getCurrentLevel() {
		return this.currentLevel;
	}

	void setCurrentLevel(int value) {
		this.currentLevel = value;
	}

	int getSaveLevel() {
		return this.maxSaveLevel;
	}

	byte getCurrentMode() {
		return this.currentMode;
	}

	void setCurrentMode(byte value) {
		this.currentMode = value;
	}

	int getSavedPrev() {
		return this.savedPrev;
	}

	void setSavedPrev(int value) {
		this.savedPrev = value;
	}

	// endregion

	int getSavedUnder() {
		return savedUnder;
	}

	int getSavedY() {
		return savedY;
	}

	TokenNode getSavedBoxA() {
		return savedBoxA;
	}

	TokenNode getSavedBoxB() {
		return savedBoxB;
	}

	TokenNode getSavedBoxC() {
		return savedBoxC;
	}

	/**
	 * Always throws DecodeException, so a caller never continues past this call.
	 */
	void capacityError(String arrayPart, int size) {
		throw new DecodeException(StringHelper.format("TeX capacity exceeds, sorry [{0}={1}]",
				new Object[] { arrayPart, Integer.valueOf(size) }));
	}

	/**
	 * Always throws DecodeException carrying the given message.
	 */
	void fatalError(String message) {
		throw new DecodeException(StringHelper.format("This can't happen ({0})", new Object[] { message }));
	}

	/**
	 * tryGetValue reports its result through the one-element array, and an unknown code yields
	 * StringHelper.Empty rather than null.
	 */
	String getControlSequenceName(int code) {
		String[] val = { null };
		boolean res = this.idStrings.tryGetValue(code, val);
		String name = val[0];
		return res ? name : StringHelper.Empty;
	}

	// Lays out the consecutive regions of the equivalent table from the sizes reported by the source.
	private void initIntParams() {
		// Worked example with 256 active, 256 single and hash size 2100: key 2 = 257, key 3 = 513,
		// key 4 = 514, key 5 = 514 + 2100 = 2614.
		this.setIntParam1(1);
		this.setIntParam2(this.getLocalCount() + this.source.getActiveCount());
		this.setIntParam3(this.getFirstSlot() + this.source.getSingleCount());
		this.setIntParam4(this.getIntParam3() + 1);
		this.setIntParam5(this.getIntParam4() + this.source.getHashSize());
		// Guard function i lands at key 6 + i, offset from the slot count by its index; keys 17
		// and 18 below derive from key 16, which this loop fills only when there are at least
		// eleven guard functions.
		for (int i = 0; i < this.source.getGuardFunctions().size(); i++) {
			this.intParams.set_Item(5 + i + 1,
					this.getSlotCount() + ((GuardFunction) this.source.getGuardFunctions().get_Item(i)).getIndex());
		}
		this.setIntParam17(this.getIntParam16() - 0);
		// Key 18 sits just past the font region; initLinks stores the undefined command there and
		// lookupStringId returns it for unknown names while interning.
		this.setIntParam18(this.getIntParam16() + this.source.getFontCount());
		this.setIntParam19(this.getIntParam18() + 1);
		this.setIntParam20(this.getIntParam19() + this.source.getGlueSubtypes().size());
		this.setIntParam21(this.getIntParam20() + this.source.getGlueRegisterCount());
		this.setIntParam22(this.getIntParam21() + this.source.getMuGlueRegisterCount());
		this.setIntParam23(this.getIntParam22());
		// Font entry i (one-based) lands at key 23 + i, offset from key 22 by the entry's own
		// index; key 23 itself equals key 22.
		for (int i = 1; i <= this.source.getFontEntries().size(); i++) {
			this.intParams.set_Item(23 + i,
					this.getIntParam22() + ((FontEntry) this.source.getFontEntries().get_Item(i - 1)).getIndex());
		}
		// Key 38 leaves room for every font entry plus one slot.
		this.setIntParam38(this.getIntParam22() + this.source.getFontEntries().size() + 1);
		this.setIntParam39(this.getIntParam38() + this.source.getToksRegisterCount());
		// Count entry i lands at key 39 + i, so with fewer than four entries some of keys 40 to 43
		// stay absent and their getters return -1.
		for (int i = 1; i <= this.source.getCountEntries().size(); i++) {
			this.intParams.set_Item(39 + i,
					this.getIntParam39() + ((CountEntry) this.source.getCountEntries().get_Item(i - 1)).getIndex());
		}
		this.setIntParam44(this.getIntParam39() + this.source.getCountEntries().size());
		this.setIntParam45(this.getIntParam44());
		// Key 45 starts the box-register region and key 46 is the single slot just past it.
		this.setIntParam46(this.getIntParam45() + this.source.getBoxCount());
		this.setIntParam47(this.getIntParam46() + 1);
		this.setIntParam48(this.getIntParam47() + this.source.getMathFontCount());
		this.setIntParam49(this.getIntParam48() + this.source.getCatCodeCount());
		this.setIntParam50(this.getIntParam49() + this.source.getLcCodeCount());
		this.setIntParam51(this.getIntParam50() + this.source.getUcCodeCount());
		this.setIntParam52(this.getIntParam51() + this.source.getSfCodeCount());
		this.setIntParam53(this.getIntParam52() + this.source.getMathCodeCount());
		this.setIntParam54(this.getIntParam53() + this.source.getPageParams().size());
		this.setIntParam55(this.getIntParam54() + this.source.getCountRegisterCount());
		this.setIntParam56(this.getIntParam55() + this.source.getDelCodeCount());
		this.setIntParam57(this.getIntParam56() + this.source.getFlagEntries().size());
		// Unlike the other regions, key 58 is an inclusive last index, which is why initLinks
		// loops up to and including it.
		this.setIntParam58(this.getIntParam57() + this.source.getDimenRegisterCount() - 1);
	}

	/**
	 * Fills equivTable with default entries region by region; several regions share one node
	 * instance copied from the region's first slot, so they change together until storeEquivalent
	 * replaces a slot with a new node.
	 */
	private void initLinks() {
		this.equivTable.setEntry(this.getIntParam18(), CommandDef.UNDEFINED);
		// Every slot from 1 up to key 18 minus 1 shares the undefined command stored at key 18.
		for (int k = this.getLocalCount(); k <= this.getIntParam18() - 1; k++) {
			this.equivTable.setEntry(k, equivTable.get_Item(this.getIntParam18()));
		}

		// All glue slots from key 19 to key 22 minus 1 share one zero-glue node at level one.
		this.equivTable.setEntry(this.getIntParam19(), new GlueRef(117, GlueSpec.ZERO, LEVEL_ONE));
		for (int k = this.getIntParam19() + 1; k <= this.getIntParam22() - 1; k++) {
			this.equivTable.setEntry(k, this.equivTable.get_Item(this.getIntParam19()));
		}

		this.equivTable.setEntry(this.getIntParam23(), new ParamRef(118, LEVEL_ONE, null));
		// The slots at keys 39 to 44 minus 1 share the parameter node at key 23, while keys 24 to
		// 39 minus 1 get the undefined command.
		for (int k = this.getIntParam39(); k <= this.getIntParam44() - 1; k++) {
			this.equivTable.setEntry(k, equivTable.get_Item(this.getIntParam23()));
		}
		for (int k = this.getIntParam24(); k <= this.getIntParam39() - 1; k++) {
			this.equivTable.setEntry(k, equivTable.get_Item(this.getIntParam18()));
		}

		this.equivTable.setEntry(this.getIntParam45(), new BoxRef(119, null, LEVEL_ONE));
		// Each box slot gets its own BoxRef, so the setBoxRef path that changes a box in place
		// touches only that register.
		for (int k = this.getIntParam45() + 1; k <= this.getIntParam46() - 1; k++) {
			this.equivTable.setEntry(k, new BoxRef(119, null, LEVEL_ONE));
		}

		this.equivTable.setEntry(this.getIntParam46(), new IntRef(120, 0, LEVEL_ONE));
		// Keys 47 to 49 minus 1 share the zero integer node at key 46; initCharCodes then
		// overwrites the key 48 region with per-character nodes.
		for (int k = this.getIntParam47(); k <= this.getIntParam49() - 1; k++) {
			this.equivTable.setEntry(k, this.equivTable.get_Item(this.getIntParam46()));
		}

		this.initCharCodes();
		// From key 53 up to key 55 minus 1 each slot gets a separate IntRef, because setPageParam
		// just below changes the node in place and must not reach other slots.
		this.equivTable.setEntry(this.getIntParam53(), new IntRef(0));
		for (int k = this.getIntParam53() + 1; k <= this.getIntParam55() - 1; k++) {
			this.equivTable.setEntry(k, new IntRef(0));
		}
		this.setPageParam(PageParam.MAG, 1000);
		this.setPageParam(PageParam.TOLERANCE, 10000);
		this.setPageParam(PageParam.HANG_AFTER, 1);
		this.setPageParam(PageParam.MAX_DEAD_CYCLES, 25);
		this.setPageParam(PageParam.ESCAPE_CHAR, 0x5c);
		// The end-line default equals the CARRIAGE_RETURN constant, which initCharCodes gives
		// category 5.
		this.setPageParam(PageParam.END_LINE_CHAR, 0xd);
		// Every slot from key 55 to key 56 minus 1 starts at -1; defineControl later binds
		// "delcode" to key 55.
		for (int k = this.getIntParam55(); k <= this.getIntParam56() - 1; k++) {
			this.equivTable.setEntry(k, new IntRef(-1));
		}

		this.equivTable.setEntry(this.getIntParam55() + 0x2e, new IntRef(0));
		this.equivTable.setEntry(this.getIntParam56(), new IntRef(0));
		// The loop bound is inclusive because key 58 is the last valid index rather than one past
		// it.
		for (int k = this.getIntParam56() + 1; k <= this.getIntParam58(); k++) {
			this.equivTable.setEntry(k, new IntRef(0));
		}
		// The entry at key 15 names its own slot as its target.
		this.equivTable.setEntry(this.getIntParam15(), new CommandDef(116, this.getIntParam15()));

		// These names are registered in both directions, so lookupStringId and
		// getControlSequenceName resolve them without ever allocating an id.
		this.stringIds.set_Item("notexpanded:", this.getIntParam15());
		this.idStrings.set_Item(this.getIntParam15(), "notexpanded:");
		this.stringIds.set_Item("inaccessible", this.getIntParam6());
		this.idStrings.set_Item(this.getIntParam6(), "inaccessible");
		this.stringIds.set_Item("endwrite", this.getIntParam14());
		this.idStrings.set_Item(this.getIntParam14(), "endwrite");

		this.equivTable.setEntry(this.getIntParam14(), new CommandDef(113, LEVEL_ONE, -1));
	}

	void restoreGroupState() {
		this.restoreGroupState(true);
	}

	/**
	 * Expects a record at the current stack position; it copies that record's level into savedPrev
	 * and its index into currentLevel, and a missing record fails with NullPointerException on the
	 * field access.
	 */
	void restoreGroupState(boolean leaveLevel) {
		SaveRecord record = this.saveStack.get(this.currentLevel);
		this.savedPrev = record.level;
		this.currentLevel = record.index;
		if (leaveLevel) {
			this.currentMode--;
		}
	}

	TexNode getEquivalent(int i) {
		return this.equivTable.getEntry(i);
	}

	void setEquivalent(int i, TexNode value) {
		this.equivTable.setEntry(i, value);
	}

	CommandDef getHyphenEntry(int code) {
		return this.commandDefs.get(code);
	}

	void setHyphenEntry(int code, CommandDef value) {
		this.commandDefs.put(code, value);
	}

	/**
	 * Casts without checking, so reading a slot that holds another node kind throws
	 * ClassCastException.
	 */
	private GlueRef getGlueRef(int index) {
		return (GlueRef) this.getEquivalent(index);
	}

	/**
	 * Changes the existing node in place, with no save record and no level change, so endGroup
	 * will not undo it.
	 */
	private void setGlueRef(int index, GlueSpec value) {
		this.getGlueRef(index).setSpec(value);
	}

	void setGlueAt(int index, GlueSpec value) {
		this.setGlueAt(index, value, false);
	}

	/**
	 * Goes through storeEquivalent with a fresh node, so a local change is undone when the group
	 * ends.
	 */
	void setGlueAt(int index, GlueSpec value, boolean global) {
		this.storeEquivalent(index, new GlueRef(117, value), global);
	}

	/**
	 * A slot holding null reads as zero glue; a slot holding another node kind fails in the cast.
	 */
	GlueSpec getEquivalentN(int i) {
		final GlueRef ref = this.getGlueRef(i);
		return ref == null ? GlueSpec.ZERO : ref.getSpec();
	}

	GlueSpec getDimenAt(int p) {
		return this.getEquivalentN(this.getIntParam20() + p);
	}

	GlueSpec getDimenAtF(int i) {
		return getEquivalentN(getIntParam21() + i);
	}

	GlueSpec getGlueByKind(GlueSubtype kind) {
		return this.getEquivalentN(this.getIntParam19() + kind.getIndex());
	}

	void setGlueByKind(GlueSubtype gs, GlueSpec value) {
		this.setGlueRef(this.getIntParam19() + gs.getIndex(), value);
	}

	void setGlueByKindDefault(GlueSubtype kind, GlueSpec value) {
		this.setGlueByKind(kind, value, false);
	}

	void setGlueByKind(GlueSubtype kind, GlueSpec value, boolean global) {
		this.setGlueAt(this.getIntParam19() + kind.getIndex(), value, global);
	}

	/**
	 * Binds each glue subtype name to its command at key 19 plus the subtype's index, the same
	 * slot that getGlueByKind reads.
	 */
	private void loadGlueSubtypes() {
		Iterator iterator = this.source.getGlueSubtypes().iterator();
		while (iterator.hasNext()) {
			GlueSubtype subtype = (GlueSubtype) iterator.next();
			this.defineControl(subtype.getName(), subtype.getCommand(), this.getIntParam19() + subtype.getIndex());
		}
	}

	ParamSpec getCurrentBox() {
		return ((ParamRef) this.getEquivalent(this.getIntParam23())).getSpec();
	}

	void setParamSpec(int index, ParamSpec value) {
		this.setParamSpec(index, value, false);
	}

	void setParamSpec(int index, ParamSpec value, boolean global) {
		this.storeEquivalent(index, new ParamRef(118, value), global);
	}

	/**
	 * Checks the node kind first, so a slot holding anything else reads as null instead of
	 * throwing.
	 */
	private TokenListRef getTokenListRef(int index) {
		return this.getEquivalent(index) instanceof TokenListRef ? ((TokenListRef) this.getEquivalent(index)) : null;
	}

	GenericList<TokenNode> getTokenList(int lIndex) {
		final TokenListRef ref = getTokenListRef(lIndex);
		return ref == null ? null : ref.getTokens();
	}

	/**
	 * Returns null when key 40 is absent; otherwise the slot must hold a ParamRef. The next three
	 * methods do the same for keys 41 to 43.
	 */
	ParamSpec getGlueAt() {
		return this.getIntParam40() == -1 ? null : ((ParamRef) this.getEquivalent(this.getIntParam40())).getSpec();
	}

	ParamSpec getGlueAtTwo() {
		return this.getIntParam41() == -1 ? null : ((ParamRef) this.getEquivalent(this.getIntParam41())).getSpec();
	}

	ParamSpec getGlueAtThree() {
		return this.getIntParam42() == -1 ? null : ((ParamRef) this.getEquivalent(this.getIntParam42())).getSpec();
	}

	ParamSpec getGlueAtFour() {
		return this.getIntParam43() == -1 ? null : ((ParamRef) this.getEquivalent(this.getIntParam43())).getSpec();
	}

	private BoxRef getBoxRef(int index) {
		return (BoxRef) this.getEquivalent(index);
	}

	private void setBoxRef(int index, BoxRegister value) {
		this.getBoxRef(index).setBox(value);
	}

	/**
	 * Wraps the box in a new node so that storeEquivalent can save and later restore the node it
	 * replaces.
	 */
	private void putBoxRegister(int index, BoxRegister value, boolean global) {
		this.storeEquivalent(index, new BoxRef(119, value), global);
	}

	/**
	 * Register i lives at key 45 plus i; for example, with key 45 at 3000, register 5 is read from
	 * slot 3005.
	 */
	BoxRegister getBoxRegister(int i) {
		BoxRef ref = getBoxRef(getIntParam45() + i);
		return ref == null ? null : ref.getBox();
	}

	/**
	 * Changes the existing node in place; the three-argument overload stores a new node and takes
	 * part in group saving.
	 */
	void setBoxRegister(int index, BoxRegister value) {
		this.setBoxRef(this.getIntParam45() + index, value);
	}

	void setBoxRegisterDefault(int index, BoxRegister value) {
		this.setBoxRegister(index, value, false);
	}

	void setBoxRegister(int index, BoxRegister value, boolean global) {
		this.putBoxRegister(this.getIntParam45() + index, value, global);
	}

	IntRef getIntRef(int i) {
		return (IntRef) this.getEquivalent(i);
	}

	private void setIntRef(int index, int value) {
		this.getIntRef(index).setValue(value);
	}

	void setIntValue(int code, int value) {
		this.setIntValue(code, value, false);
	}

	void setIntValue(int controlCode, int value, boolean global) {
		this.storeEquivalent(controlCode, new IntRef(value), global);
	}

	/**
	 * A slot holding null reads as 0; any node kind other than IntRef fails in the cast.
	 */
	int getIntAt(int i) {
		final IntRef ref = getIntRef(i);
		return ref == null ? 0 : ref.getValue();
	}

	int getIntAtY(int i) {
		return getIntAt(getIntParam47() + i);
	}

	int getIntAtU(int i) {
		return getIntAt(getIntParam48() + i);
	}

	int getIntAtJ(int i) {
		return getIntAt(getIntParam49() + i);
	}

	int getIntAtH(int i) {
		return getIntAt(getIntParam51() + i);
	}

	int getIntAtY2(int i) {
		return getIntAt(getIntParam52() + i);
	}

	private void initFontDefs() {
		Iterator iterator = this.source.getFontEntries().iterator();
		while (iterator.hasNext()) {
			FontEntry fe = (FontEntry) iterator.next();
			defineControl(fe.getName(), 72, this.getIntParam22() + fe.getIndex());
		}
	}

	private void initCountDefs() {
		Iterator iterator = this.source.getCountEntries().iterator();
		while (iterator.hasNext()) {
			CountEntry e = (CountEntry) iterator.next();
			defineControl(e.getName(), 84, this.getIntParam39() + e.getIndex());
		}
	}

	/**
	 * For each of the 256 codes, fills five parallel regions: category at key 48, lowercase at key
	 * 49, uppercase at key 50, space factor at key 51 and math code at key 52, each offset by the
	 * code.
	 */
	private void initCharCodes() {
		for (int i = 0; i <= 255; i++) {
			char ch = (char) i;
			int catCode, mathCode, sfCode, uc, lc;
			// Defaults apply to any code not matched below: category 12, no case mapping, space
			// factor 1000, math code equal to the code.
			catCode = 12;
			uc = 0;
			lc = 0;
			sfCode = 1000;
			mathCode = i;
			switch (ch) {
			case NUL_CHAR:
				catCode = 9;
				break;
			case CARRIAGE_RETURN:
				catCode = 5;
				break;
			case ' ':
				catCode = 10;
				break;
			case '\\':
				catCode = 0;
				break;
			case '%':
				catCode = 14;
				break;
			case DELETE_CHAR:
				catCode = 15;
				break;
			}

			// Letters get category 11 and a shifted math code; for 'A' (65) that is 65 + 28672 +
			// 256 = 28993.
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
				catCode = 11;
				mathCode = i + LOCAL_BASE + 256;
			}
			// An uppercase letter maps to itself and to its lowercase form; for 'A' uc = 65 and lc
			// = 97, and its space factor becomes 999.
			if (ch >= 'A' && ch <= 'Z') {
				uc = i;
				lc = i + 'a' - 'A';
				sfCode = 999;
			}
			// A lowercase letter keeps space factor 1000; for 'a' lc = 97 and uc = 65.
			if (ch >= 'a' && ch <= 'z') {
				lc = i;
				uc = i - 'a' + 'A';
			}

			this.equivTable.setEntry(this.getIntParam48() + ch, new IntRef(catCode));
			this.equivTable.setEntry(this.getIntParam49() + ch, new IntRef(lc));
			this.equivTable.setEntry(this.getIntParam50() + ch, new IntRef(uc));
			this.equivTable.setEntry(this.getIntParam51() + ch, new IntRef(sfCode));
			this.equivTable.setEntry(this.getIntParam52() + ch, new IntRef(mathCode));
		}
	}

	int getIntAtN(int i) {
		return this.getIntAt(getIntParam55() + i);
	}

	int getIntAtK(int i) {
		return this.getIntAt(getIntParam54() + i);
	}

	int getPageParam(PageParam p) {
		return this.getIntAt(this.getIntParam53() + p.getIndex());
	}

	/**
	 * Changes the node in place without a save record; the three-argument overload goes through
	 * storeEquivalent.
	 */
	void setPageParam(PageParam param, int value) {
		this.setIntRef(this.getIntParam53() + param.getIndex(), value);
	}

	void setPageParamDefault(PageParam param, int value) {
		this.setPageParam(param, value, false);
	}

	void setPageParam(PageParam param, int value, boolean global) {
		this.setIntValue(this.getIntParam53() + param.getIndex(), value, global);
	}

	/**
	 * Reads the page-parameter region at a fixed offset of 64 plus the given code.
	 */
	protected int getIntAtF(int code) {
		return this.getIntAt(this.getIntParam53() + 64 + code);
	}

	private void initPageParams() {
		Iterator iterator = this.source.getPageParams().iterator();
		while (iterator.hasNext()) {
			PageParam param = (PageParam) iterator.next();
			this.defineControl(param.getName(), 73, this.getIntParam53() + param.getIndex());
		}
	}

	/**
	 * Time is stored as seconds since midnight; 14:30:05 gives 14*3600 + 30*60 + 5 = 52205. The
	 * in-place setter is used, so these values are never saved or restored.
	 */
	void initTimeParams() {
		ByteArrayBox time = ByteArrayBox.fromDate(this.currentTime());
		setPageParam(PageParam.TIME, time.getHour() * 60 * 60 + time.getMinute() * 60 + time.getSecond());
		setPageParam(PageParam.DAY, time.getDay());
		setPageParam(PageParam.MONTH, time.getMonth());
		setPageParam(PageParam.YEAR, time.getYear());
	}

	int getCountAt(int i) {
		return this.getIntAt(this.getIntParam57() + i);
	}

	int getFlagAt(FlagEntry e) {
		return this.getIntAt(this.getIntParam56() + e.getIndex());
	}

	void setFlagAt(FlagEntry flag, int value) {
		this.setIntRef(this.getIntParam56() + flag.getIndex(), value);
	}

	void setFlagAtDefault(FlagEntry flag, int value) {
		this.setFlagAt(flag, value, false);
	}

	void setFlagAt(FlagEntry flag, int value, boolean global) {
		this.setIntValue(this.getIntParam56() + flag.getIndex(), value, global);
	}

	private void initFlagEntries() {
		Iterator iterator = this.source.getFlagEntries().iterator();
		while (iterator.hasNext()) {
			FlagEntry flag = (FlagEntry) iterator.next();
			this.defineControl(flag.getName(), 74, this.getIntParam56() + flag.getIndex());
		}
	}

	CommandDef getCommandDef(int index) {
		return (CommandDef) this.getEquivalent(index);
	}

	/**
	 * Strings are kept in idStrings at key 17 plus the index, alongside the control-sequence
	 * names.
	 */
	String getStringAt(int index) {
		return this.idStrings.get_Item(getIntParam17() + index);
	}

	void setStringAt(int index, String value) {
		this.idStrings.set_Item(getIntParam17() + index, value);
	}

	/**
	 * Finds an existing id first; only an unknown name depends on interning, getting the undefined
	 * slot at key 18 while interning is on or a new id while it is off.
	 */
	int lookupStringId(String name) {
		Integer[] id = { 0 };
		boolean found = stringIds.tryGetValue(name, id);
		if (found) {
			return id[0];
		}
		return this.interning ? this.getIntParam18() : this.addStringId(name);
	}

	/**
	 * Called only for names lookupStringId did not find; it decrements before use, so with a slot
	 * count of 2614 the first id is 2613, and capacityError throws once the count reaches key 4.
	 */
	private int addStringId(String name) {
		if (this.isHashFull()) {
			this.capacityError("hash size", this.source.getHashSize());
		}
		this.nextFreeId--;
		this.stringIds.addItem(name, this.nextFreeId);
		this.stringCount++;
		this.idStrings.addItem(this.nextFreeId, name);
		return this.nextFreeId;
	}

	private int defineControl(final String name, int assoc, int ioff) {
		// A one-character name below 256 maps directly to key 2 plus its code, for example "/"
		// (47) with key 2 = 257 gives 304; longer names go through the pool.
		final int id = name.length() == 1 && name.charAt(0) < 256 ? name.charAt(0) + this.getFirstSlot()
				: this.lookupStringId(name);
		// Each call creates a new entry at level one and writes it to both equivTable and
		// commandDefs, replacing any entry already at that id.
		CommandDef entry = new CommandDef(assoc, LEVEL_ONE, ioff);
		this.equivTable.setEntry(id, entry);
		this.commandDefs.put(id, entry);
		return id;
	}

	private void checkSaveSize() {
		// The limit is tested only when the stack rises above its previous high-water mark, so
		// repeated pushes below that mark cost no check.
		if (this.currentLevel <= this.maxSaveLevel) {
			return;
		}
		this.maxSaveLevel = this.currentLevel;
		if (this.maxSaveLevel > MAX_SAVE_SIZE - 6) {
			this.capacityError("save size", MAX_SAVE_SIZE);
		}
	}

	/**
	 * Positions are relative to the current top, so a negative p reaches records already pushed.
	 */
	int getSaveValue(int p) {
		return this.saveStack.get(this.currentLevel + p).index;
	}

	/**
	 * Stores a record holding only an index, with no type set.
	 */
	void setSaveValue(int p, int value) {
		this.saveStack.put(this.currentLevel + p, new SaveRecord(value));
	}

	/**
	 * Opens a group by pushing a boundary record that holds the enclosing savedPrev and
	 * savedUnder, then points savedUnder at that record and raises the group depth.
	 */
	void beginGroup(int prevLevel) {
		this.checkSaveSize();
		this.onPushed();
		this.saveStack.put(this.currentLevel, new SaveRecord(SaveType.LevelBoundary, savedPrev, savedUnder));
		if (this.currentMode == 255) {
			this.capacityError("grouping levels", 255);
		}
		// Holds the position of the boundary record just written, because currentLevel is
		// incremented only afterwards.
		this.savedUnder = this.currentLevel;
		this.savedPrev = prevLevel;
		this.onPopped();
		this.currentMode += 1;
		this.currentLevel += 1;
	}

	/**
	 * This hook and the protected on- and is- methods below are empty or fixed in this class; the
	 * save logic calls them at set points so tracing can be added by overriding.
	 */
	void onNodeSet(TexNode node) {
	}

	/**
	 * Pushes one record for an entry with level 0 or two for any other entry: first the old node
	 * itself, then a descriptor typed RestoreOldValue. endGroup pops them in reverse order.
	 */
	void saveEquivalent(int index) {
		this.checkSaveSize();
		TexNode entry = this.equivTable.getEntry(index);
		if (entry.getLevel() != 0) {
			this.saveStack.put(this.currentLevel, new SaveRecord(entry));
			this.currentLevel += 1;
		}
		// The shared prototypes are copied before their fields are set, so the static instances
		// are never changed.
		SaveRecord sr = entry.getLevel() == 0 ? SaveRecord.ZERO.copy() : SaveRecord.OLD_VALUE.copy();
		this.saveStack.put(this.currentLevel, sr);
		sr.level = entry.getLevel();
		sr.index = index;
		this.currentLevel += 1;
	}

	/**
	 * Snapshots the current value of a changed node so that restoreSaved can write it back when
	 * the group ends.
	 */
	protected void recordChange(ChangeRecord record) {
		// The first change at a new depth pushes a RestoreSa record holding the outer changeList
		// and savedMode, and starts an empty list; endGroup reinstates both.
		if (this.getCurrentMode() != this.savedMode) {
			this.checkSaveSize();
			SaveRecord saveStackItem = SaveRecord.SA.copy();
			this.saveStack.put(this.currentLevel, saveStackItem);
			saveStackItem.level = this.savedMode;
			saveStackItem.changes = this.changeList;
			this.currentLevel += 1;
			this.changeList = new GenericList<>();
			this.savedMode = this.getCurrentMode();
		}

		ChangeRecord cr;
		int controlCode = record.getKind();
		// Kinds 0 and 1 are integers, 2 and 3 glue, 5 token lists and any other kind a box; a node
		// whose type does not match its kind fails in the cast.
		switch (controlCode) {
		case 2:
		case 3:
			cr = new ChangeRecord(controlCode, new GlueRef(117, ((GlueRef) record.getNode()).getSpec()));
			break;
		case 5:
			cr = new ChangeRecord(controlCode, new TokenListRef(71, ((TokenListRef) record.getNode()).getTokens()));
			break;
		case 0:
		case 1:
			cr = new ChangeRecord(controlCode, new IntRef(((IntRef) record.getNode()).getValue()));
			break;
		default:
			cr = new ChangeRecord(controlCode, new BoxRef(119, ((BoxRef) record.getNode()).getBox()));
			break;
		}

		// The snapshot keeps a link to the live record, which restoreSaved writes into.
		cr.setOriginal(record);
		cr.setLevel(record.getLevel());
		this.changeList.add(cr);
		record.markRecorded();
	}

	void storeEquivalent(int index, TexNode entry) {
		this.storeEquivalent(index, entry, false);
	}

	/**
	 * Example: at depth 3 a local store into an entry stamped 1 saves the old entry and stamps the
	 * new one 3; a second local store at depth 3 finds 3 and saves nothing, so endGroup restores
	 * the value from before the group.
	 */
	void storeEquivalent(int index, TexNode entry, boolean global) {
		if (isStoreSkipped(index, entry, global)) {
			return;
		}
		// The level is masked to 0 to 255 before it is compared with the current depth.
		if (!global && (equivTable.getEntry(index).getLevel() & 0xff) != currentMode) {
			// At the outermost depth there is no group to restore into, so nothing is saved.
			if (currentMode > LEVEL_ONE) {
				saveEquivalent(index);
			}
		} else {
			onNodeSet(equivTable.getEntry(index));
		}

		// Global stores are stamped with level one, which makes endGroup retain them instead of
		// restoring the saved value.
		entry.setLevel(global ? (byte) 1 : currentMode);
		equivTable.setEntry(index, entry);
		onStored(index);
	}

	/**
	 * Tokens are queued only inside a group; at the outermost depth the call does nothing, and
	 * endGroup later passes each queued token to onTokenRestored.
	 */
	void pushToken(TokenNode token) {
		if (currentMode <= LEVEL_ONE) {
			return;
		}
		checkSaveSize();
		saveStack.put(currentLevel, new SaveRecord(SaveType.InsertToken, ZERO_INT, token));
		currentLevel++;
	}

	/**
	 * Pops records until it reaches the boundary pushed by the matching beginGroup, dispatching
	 * each record by type; calling it at the outermost depth ends in fatalError.
	 */
	void endGroup() {
		boolean[] found = { false };
		if (currentMode <= LEVEL_ONE) {
			fatalError("curlevel");
		}

		currentMode--;
		while (true) {
			currentLevel--;
			SaveRecord saveStackItem = saveStack.get(currentLevel);
			saveStack.remove(currentLevel);
			// The boundary ends the loop and puts back the enclosing group's savedPrev and
			// savedUnder.
			if (saveStackItem.type == SaveType.LevelBoundary) {
				onSaveRecord(saveStackItem);
				savedPrev = saveStackItem.level;
				savedUnder = saveStackItem.index;
				break;
			} else if (saveStackItem.type == SaveType.InsertToken) {
				onTokenRestored(saveStackItem.token, found);
				continue;
			} else if (saveStackItem.type == SaveType.RestoreSa) {
				restoreSaved();
				changeList = saveStackItem.changes;
				savedMode = saveStackItem.level;
				continue;
			}
			// A RestoreOldValue descriptor has the old node one position lower, so the stack
			// pointer steps down once more to reach it.
			if (saveStackItem.type == SaveType.RestoreOldValue) {
				currentLevel--;
			}
			// A RestoreZero record restores the undefined entry from key 18 instead of a saved
			// node.
			TexNode e = saveStackItem.type == SaveType.RestoreOldValue
					? saveStack.get(currentLevel).oldValue
					: equivTable.getEntry(getIntParam18());
			// For RestoreZero this removes a key already removed above, which a HashMap ignores.
			saveStack.remove(currentLevel);
			// An entry stamped level one was assigned globally inside the group, so it is kept;
			// anything else gets the saved node back.
			if (equivTable.getEntry(saveStackItem.index).getLevel() == LEVEL_ONE) {
				onRestored(saveStackItem.index, "retaining");
			} else {
				equivTable.setEntry(saveStackItem.index, e);
				onRestored(saveStackItem.index, "restoring");
			}
		}
	}

	protected void onTokenRestored(TokenNode token, boolean[] found) {
	}

	protected void onRestored(int index, String type) {
	}

	/**
	 * Walks the snapshots from newest to oldest, so when one node changed several times the oldest
	 * snapshot is applied last and the node ends with its pre-group value.
	 */
	void restoreSaved() {
		for (int i = changeList.size() - 1; i >= 0; i--) {
			ChangeRecord cr = changeList.get_Item(i).getOriginal();
			// A global change keeps its current value; only local ones get their snapshot copied
			// back along with the snapshot's level.
			if (cr.getLevel() == LEVEL_ONE) {
				onChangeRetained(cr, "retaining");
			} else {
				switch (cr.getKind()) {
				case 0:
				case 1:
					((IntRef) cr.getNode()).setValue(((IntRef) changeList.get_Item(i).getNode()).getValue());
					break;
				case 2:
				case 3:
					((GlueRef) cr.getNode()).setSpec(((GlueRef) changeList.get_Item(i).getNode()).getSpec());
					break;
				case 5:
					((TokenListRef) cr.getNode())
							.setTokens(((TokenListRef) changeList.get_Item(i).getNode()).getTokens());
					break;
				default:
					((BoxRef) cr.getNode()).setBox(((BoxRef) changeList.get_Item(i).getNode()).getBox());
					break;
				}
				cr.setLevel(changeList.get_Item(i).getLevel());
				onChangeRestored(cr, "restoring");
			}
			this.environment.record(cr);
		}
		// Emptying the list lets endGroup put the outer list back without these entries being
		// replayed again.
		changeList.clear();
	}

	protected void onChangeRestored(ChangeRecord cr, String type) {
	}

	protected void onChangeRetained(ChangeRecord cr, String type) {
	}

	protected void onPushed() {
	}

	protected void onPopped() {
	}

	/**
	 * Returning true makes storeEquivalent drop the assignment entirely: nothing is saved and the
	 * slot is left as it is.
	 */
	protected boolean isStoreSkipped(int index, TexNode entry, boolean global) {
		return false;
	}

	protected void onStored(int index) {
	}

	protected void onSaveRecord(SaveRecord saveStackItem) {
	}

	/**
	 * Interning is turned off so that every name below gets a new id, and it is turned back on at
	 * the end. Source-driven names come first and the source's named entries last, so a named
	 * entry reusing an existing name replaces that name's definition.
	 */
	protected void initPrimitives() {
		interning = false;
		loadGlueSubtypes();
		initFontDefs();
		initCountDefs();
		initPageParams();
		initFlagEntries();

		defineControl(" ", 64, 0);
		defineControl("/", 44, 0);
		defineControl("accent", 45, 0);
		defineControl("advance", 90, 0);
		defineControl("afterassignment", 40, 0);
		defineControl("aftergroup", 41, 0);
		defineControl("begingroup", 61, 0);
		defineControl("char", 16, 0);
		defineControl("csname", 107, 0);
		defineControl("delimiter", 15, 0);
		defineControl("divide", 92, 0);
		defineControl("endcsname", 67, 0);
		// The new entry is also placed at the fixed slot in key 8 and named there, so that slot
		// behaves like the primitive; the same pattern follows for keys 13, 10, 16, 7 and 9.
		int relaxIndex = defineControl("endgroup", 62, 0);
		idStrings.set_Item(this.getIntParam8(), "endgroup");
		equivTable.setEntry(this.getIntParam8(), equivTable.getEntry(relaxIndex));
		defineControl("expandafter", 102, 0);
		defineControl("font", 88, 0);
		defineControl("fontdimen", 77, 0);
		defineControl("halign", 32, 0);
		defineControl("hrule", 36, 0);
		defineControl("ignorespaces", 39, 0);
		defineControl("insert", 37, 0);
		defineControl("mark", 18, 0);
		defineControl("mathaccent", 46, 0);
		defineControl("mathchar", 17, 0);
		defineControl("mathchoice", 54, 0);
		defineControl("multiply", 91, 0);
		defineControl("noalign", 34, 0);
		defineControl("noboundary", 65, 0);
		defineControl("noexpand", 103, 0);
		defineControl("nonscript", 55, 0);
		defineControl("omit", 63, 0);
		defineControl("parshape", 84, getIntParam23());
		defineControl("penalty", 42, 0);
		defineControl("prevgraf", 80, 0);
		defineControl("radical", 66, 0);
		defineControl("read", 96, 0);
		relaxIndex = defineControl("relax", 0, 0x100);
		idStrings.set_Item(this.getIntParam13(), "relax");
		equivTable.setEntry(this.getIntParam13(), equivTable.getEntry(relaxIndex));
		defineControl("setbox", 98, 0);
		defineControl("the", 109, 0);
		defineControl("toks", 71, 0);
		defineControl("vadjust", 38, 0);
		defineControl("valign", 33, 0);
		defineControl("vcenter", 56, 0);
		defineControl("vrule", 35, 0);

		// The id of "par" is kept in savedY and wrapped in savedBoxA so that both can be reused;
		// undumpFormat rebuilds the token from the id it reads.
		savedY = defineControl("par", 13, 0x100);
		savedBoxA = new ControlToken("par", savedY);

		defineControl("input", 104, 0);
		defineControl("endinput", 104, 1);

		defineControl("topmark", 110, 0);
		defineControl("firstmark", 110, 1);
		defineControl("botmark", 110, 2);
		defineControl("splitfirstmark", 110, 3);
		defineControl("splitbotmark", 110, 4);

		defineControl("count", 89, 0);
		defineControl("dimen", 89, 1);
		defineControl("skip", 89, 2);
		defineControl("muskip", 89, 3);
		defineControl("spacefactor", 79, 102);
		defineControl("prevdepth", 79, 1);

		defineControl("deadcycles", 82, 0);
		defineControl("insertpenalties", 82, 1);

		defineControl("wd", 83, 1);
		defineControl("ht", 83, 2);
		defineControl("dp", 83, 3);

		defineControl("lastpenalty", 70, 0);
		defineControl("lastkern", 70, 1);
		defineControl("lastskip", 70, 2);
		defineControl("inputlineno", 70, 4);
		defineControl("badness", 70, 5);

		defineControl("number", 108, 0);
		defineControl("romannumeral", 108, 1);
		defineControl("string", 108, 2);
		defineControl("meaning", 108, 3);
		defineControl("fontname", 108, 4);
		defineControl("jobname", 108, 33);

		defineControl("if", 105, 0);
		defineControl("ifcat", 105, 1);
		defineControl("ifnum", 105, 2);
		defineControl("ifdim", 105, 3);
		defineControl("ifodd", 105, 4);
		defineControl("ifvmode", 105, 5);
		defineControl("ifhmode", 105, 6);
		defineControl("ifmmode", 105, 7);
		defineControl("ifinner", 105, 8);
		defineControl("ifvoid", 105, 9);
		defineControl("ifhbox", 105, 10);
		defineControl("ifvbox", 105, 11);
		defineControl("ifx", 105, 12);
		defineControl("ifeof", 105, 13);
		defineControl("iftrue", 105, 14);
		defineControl("iffalse", 105, 15);
		defineControl("ifcase", 105, 16);

		relaxIndex = defineControl("fi", 106, 2);
		idStrings.set_Item(this.getIntParam10(), "fi");
		equivTable.setEntry(this.getIntParam10(), equivTable.getEntry(relaxIndex));

		defineControl("or", 106, 4);
		defineControl("else", 106, 3);

		relaxIndex = defineControl("nullfont", 87, 0);
		idStrings.set_Item(this.getIntParam16(), "nullfont");
		equivTable.setEntry(this.getIntParam16(), equivTable.getEntry(relaxIndex));

		defineControl("span", 4, 0x100);

		relaxIndex = defineControl("cr", 5, 257);
		idStrings.set_Item(this.getIntParam7(), "cr");
		equivTable.setEntry(this.getIntParam7(), equivTable.getEntry(relaxIndex));

		defineControl("crcr", 5, 258);

		// Keys 12 and 11 share one name but get different command codes, and neither is added to
		// stringIds, so the name never resolves back to them.
		idStrings.set_Item(this.getIntParam12(), "endtemplate");
		idStrings.set_Item(this.getIntParam11(), "endtemplate");

		equivTable.setEntry(this.getIntParam12(), new CommandDef(9, LEVEL_ONE, 0));
		equivTable.setEntry(this.getIntParam11(), new CommandDef(115, LEVEL_ONE, 0));

		defineControl("pagegoal", 81, 0);
		defineControl("pagetotal", 81, 1);
		defineControl("pagestretch", 81, 2);
		defineControl("pagefilstretch", 81, 3);
		defineControl("pagefillstretch", 81, 4);
		defineControl("pagefilllstretch", 81, 5);
		defineControl("pageshrink", 81, 6);
		defineControl("pagedepth", 81, 7);
		defineControl("end", 14, 0);
		defineControl("dump", 14, 1);

		defineControl("hskip", 26, 4);
		defineControl("hfil", 26, 0);
		defineControl("hfill", 26, 1);
		defineControl("hss", 26, 2);
		defineControl("hfilneg", 26, 3);
		defineControl("vskip", 27, 4);
		defineControl("vfil", 27, 0);
		defineControl("vfill", 27, 1);
		defineControl("vss", 27, 2);
		defineControl("vfilneg", 27, 3);
		defineControl("mskip", 28, 5);
		defineControl("kern", 29, 1);
		defineControl("mkern", 30, 3);
		defineControl("moveleft", 21, 1);
		defineControl("moveright", 21, 0);
		defineControl("raise", 22, 1);
		defineControl("lower", 22, 0);
		defineControl("box", 20, 0);
		defineControl("copy", 20, 1);
		defineControl("lastbox", 20, 2);
		defineControl("vsplit", 20, 3);
		defineControl("vtop", 20, 4);
		defineControl("vbox", 20, 5);
		defineControl("hbox", 20, 106);
		defineControl("shipout", 31, 99);
		defineControl("leaders", 31, 100);
		defineControl("cleaders", 31, 101);
		defineControl("xleaders", 31, 102);
		defineControl("indent", 43, 1);
		defineControl("noindent", 43, 0);
		defineControl("unpenalty", 25, 12);
		defineControl("unkern", 25, 11);
		defineControl("unskip", 25, 10);
		defineControl("unhbox", 23, 0);
		defineControl("unhcopy", 23, 1);
		defineControl("unvbox", 24, 0);
		defineControl("unvcopy", 24, 1);
		defineControl("-", 47, 1);
		defineControl("discretionary", 47, 0);
		defineControl("eqno", 48, 0);
		defineControl("leqno", 48, 1);
		defineControl("mathord", 50, 16);
		defineControl("mathop", 50, 17);
		defineControl("mathbin", 50, 18);
		defineControl("mathrel", 50, 19);
		defineControl("mathopen", 50, 20);
		defineControl("mathclose", 50, 21);
		defineControl("mathpunct", 50, 22);
		defineControl("mathinner", 50, 23);
		defineControl("underline", 50, 26);
		defineControl("overline", 50, 27);
		defineControl("displaylimits", 51, 0);
		defineControl("limits", 51, 1);
		defineControl("nolimits", 51, 2);
		defineControl("displaystyle", 53, 0);
		defineControl("textstyle", 53, 2);
		defineControl("scriptstyle", 53, 4);
		defineControl("scriptscriptstyle", 53, 6);
		defineControl("above", 52, 0);
		defineControl("over", 52, 1);
		defineControl("atop", 52, 2);
		defineControl("abovewithdelims", 52, 3);
		defineControl("overwithdelims", 52, 4);
		defineControl("atopwithdelims", 52, 5);
		defineControl("left", 49, 30);

		relaxIndex = defineControl("right", 49, 31);
		idStrings.set_Item(this.getIntParam9(), "right");
		equivTable.setEntry(this.getIntParam9(), equivTable.getEntry(relaxIndex));

		defineControl("long", 93, 1);
		defineControl("outer", 93, 2);
		defineControl("global", 93, 4);
		defineControl("def", 97, 0);
		defineControl("gdef", 97, 1);
		defineControl("edef", 97, 2);
		defineControl("xdef", 97, 3);
		defineControl("let", 94, 0);
		defineControl("futurelet", 94, 1);
		defineControl("chardef", 95, 0);
		defineControl("mathchardef", 95, 1);
		defineControl("countdef", 95, 2);
		defineControl("dimendef", 95, 3);
		defineControl("skipdef", 95, 4);
		defineControl("muskipdef", 95, 5);
		defineControl("toksdef", 95, 6);
		defineControl("catcode", 85, this.getIntParam48());
		defineControl("mathcode", 85, this.getIntParam52());
		defineControl("lccode", 85, this.getIntParam49());
		defineControl("uccode", 85, this.getIntParam50());
		defineControl("sfcode", 85, this.getIntParam51());
		defineControl("delcode", 85, this.getIntParam55());
		defineControl("textfont", 86, this.getIntParam47());
		defineControl("scriptfont", 86, this.getIntParam47() + 16);
		defineControl("scriptscriptfont", 86, this.getIntParam47() + 32);
		defineControl("hyphenation", 99, 0);
		defineControl("patterns", 99, 1);
		defineControl("hyphenchar", 78, 0);
		defineControl("skewchar", 78, 1);
		defineControl("batchmode", 100, ErrorMode.BatchMode.ordinal());
		defineControl("nonstopmode", 100, ErrorMode.NonstopMode.ordinal());
		defineControl("scrollmode", 100, ErrorMode.ScrollMode.ordinal());
		defineControl("errorstopmode", 100, ErrorMode.ErrorStopMode.ordinal());
		defineControl("openin", 60, 1);
		defineControl("closein", 60, 0);
		defineControl("message", 58, 0);
		defineControl("errmessage", 58, 1);
		defineControl("lowercase", 57, this.getIntParam49());
		defineControl("uppercase", 57, this.getIntParam50());
		defineControl("show", 19, 0);
		defineControl("showbox", 19, 1);
		defineControl("showthe", 19, 2);
		defineControl("showlists", 19, 3);
		defineControl("openout", 59, 0);
		// The id of "write" is kept for dumpFormat.
		formatId = defineControl("write", 59, 1);
		defineControl("closeout", 59, 2);
		defineControl("special", 59, 3);
		defineControl("immediate", 59, 4);
		defineControl("setlanguage", 59, 5);

		Iterator iterator = source.getNamedEntries().iterator();
		while (iterator.hasNext()) {
			NamedEntry e = (NamedEntry) iterator.next();
			defineControl(e.getName(), e.getCommand(), e.getModifier());
		}

		// From here on unknown names resolve to the undefined slot instead of allocating ids.
		interning = true;
	}

	String getInternalName(int i) {
		return this.source.getInternalName(i);
	}

	String getPrimitiveName(int i) {
		return this.source.getPrimitiveName(i);
	}

	protected void clearCache() {
		this.equivTable.reset();
	}

	/**
	 * Writes savedY and then formatId; undumpFormat must read them in the same order.
	 */
	protected void dumpFormat(FormatWriter w) {
		w.writeInt(this.savedY);
		w.writeInt(this.formatId);
	}

	protected void undumpFormat(FormatReader r) {
		// Both ids must fall between key 4 and the slot count, the range that addStringId
		// allocates from.
		this.savedY = r.readIntInRange(this.getIntParam4(), this.getSlotCount());
		this.savedBoxA = new ControlToken(this.getSavedY());
		this.formatId = r.readIntInRange(this.getIntParam4(), this.getSlotCount());
	}

	/**
	 * Writes nextFreeId, then every id/name pair with a flag, then the string count, in the order
	 * undumpStrings reads them.
	 */
	protected void dumpStrings(FormatWriter w) {
		// dump the string pool
		w.writeInt(this.nextFreeId);
		// Counts the ids allocated from nextFreeId to the slot count, plus any named ids between
		// key 4 and nextFreeId; for example, with a slot count of 2614 and nextFreeId 2000 the
		// base is 614.
		this.stringCount = this.getSlotCount() - this.nextFreeId;
		for (int i = this.getIntParam4(); i < this.nextFreeId; i++) {
			if (this.idStrings.containsKey(i)) {
				this.stringCount++;
			}
		}
		w.writeInt(this.idStrings.size());
		Iterator iterator = this.idStrings.iterator();
		while (iterator.hasNext()) {
			KeyValuePair2 item = (KeyValuePair2) iterator.next();
			w.writeInt(((Integer) item.getKey()).intValue());
			w.writeString((String) item.getValue());
			Integer[] index = { 0 };
			// The flag is 1 only when the name maps back to this same id; an alias such as the
			// "endgroup" copy at key 8, or a name absent from stringIds, gets 0.
			boolean missing = !this.stringIds.tryGetValue((String) item.getValue(), index);
			int ci = index[0];
			if (missing) {
				w.writeByte((byte) 0);
				continue;
			}
			w.writeByte((byte) (ci == ((Integer) item.getKey()).intValue() ? 1 : 0));
		}
		w.writeInt(this.stringCount);
	}

	/**
	 * Reads the fields in dumpStrings order; a pair with flag 1 is registered in both directions,
	 * and any other pair only by id.
	 */
	void undumpStrings(FormatReader r) {
		this.nextFreeId = r.readIntInRange(this.getIntParam4(), this.getSlotCount());
		int idsCount = r.readInt();
		for (int i = 0; i < idsCount; i++) {
			int indexInt = r.readInt();
			String code = r.readString();
			this.idStrings.addItem(indexInt, code);
			if (r.readByte() == 1) {
				this.stringIds.addItem(code, indexInt);
			}
		}
		this.stringCount = r.readInt();
	}

	int getFormatId() {
		return this.formatId;
	}

	TokenNode getEndTemplateToken() {
		return this.endTemplateToken;
	}

	/**
	 * One save-stack entry; which fields are meaningful depends on type: a boundary uses level and
	 * index, an inserted token uses token, RestoreSa uses level and changes, and an old-value
	 * record carries only oldValue with no type.
	 */
	static class SaveRecord {
		/**
		 * Prototypes that saveEquivalent and recordChange copy before setting fields, so the
		 * static instances stay unchanged.
		 */
		static final SaveRecord OLD_VALUE = new SaveRecord(SaveType.RestoreOldValue);
		static final SaveRecord ZERO = new SaveRecord(SaveType.RestoreZero);
		static final SaveRecord SA = new SaveRecord(SaveType.RestoreSa);
		SaveType type;
		int level;
		int index;
		TexNode oldValue;
		TokenNode token;
		GenericList<ChangeRecord> changes;

		SaveRecord(int index) {
			this.index = index;
		}

		SaveRecord(SaveType type, int level, int index) {
			this.type = type;
			this.level = level;
			this.index = index;
		}

		SaveRecord(SaveType type, int level, TokenNode token) {
			this.type = type;
			this.level = level;
			this.token = token;
		}

		private SaveRecord(SaveType type) {
			this.type = type;
		}

		SaveRecord(TexNode oldValue) {
			this.oldValue = oldValue;
		}

		/**
		 * The copy does not carry the changes list; recordChange sets that field on the copy
		 * itself.
		 */
		SaveRecord copy() {
			SaveRecord record = new SaveRecord(type, level, index);
			record.oldValue = oldValue;
			record.token = token;
			return record;
		}
	}

	/**
	 * The record kinds endGroup dispatches on.
	 */
	enum SaveType {
		RestoreOldValue,
		RestoreZero,
		InsertToken,
		LevelBoundary,
		RestoreSa;

		/**
		 * Returns a copy of the constants array, so a caller that changes it leaves the enum
		 * untouched.
		 */
		public static SaveType[] valuesCopy() {
			return (SaveType[]) values().clone();
		}

		/**
		 * Enum.valueOf throws IllegalArgumentException for an unknown name and
		 * NullPointerException for null.
		 */
		public static SaveType fromName(String name) {
			return Enum.valueOf(SaveType.class, name);
		}
	}
}
