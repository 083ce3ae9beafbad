/*
 * Maps integer keys to small integer values from 1 to 10 using one dictionary that is filled once,
 * when the single shared instance is created during class initialization. Ten private static
 * helpers each add a fixed set of keys that all share one value, and buildKindTable calls them in
 * turn to fill the table. Callers get the instance from getInstance and pass a key to lookup or
 * tryLookup. The key is looked up in the built-in table, then in the table of the given
 * AttributeWriter, and if both miss it is mapped through CanonicalKindMap and searched again. A
 * key found nowhere yields 0, a value that no helper stores.
 */
package com.aspose.messages;

/**
 * After construction no public method writes to the dictionary: the build helpers fill it inside
 * the private constructor, and lookup, tryLookup and getInstance only read it, so the one instance
 * can be shared by all callers.
 */
class CodeKindRegistry {
	/**
	 * Created eagerly when the class is initialized, so the whole table is built exactly once,
	 * before getInstance can return it; nothing rebuilds or replaces it later.
	 */
	private static final CodeKindRegistry instance = new CodeKindRegistry();

	/**
	 * Keys are the values callers pass as kind, and values are the codes returned through the code
	 * array. Once buildKindTable returns it holds 800 entries, each helper adding keys that no
	 * other helper adds.
	 */
	private final com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> kindTable;

	/**
	 * The table is complete before the constructor returns, and the constructor runs only once,
	 * from the static field initializer, so readers never see a half-filled table through
	 * getInstance.
	 */
	private CodeKindRegistry() {
		kindTable = buildKindTable();
	}

	/**
	 * Registers the 50 keys whose value is 1, in six runs spread over three numeric regions. Like
	 * every helper it only calls addItem on the table it is given, and it depends on
	 * buildKindTable passing in the one shared dictionary.
	 */
	private static void addKindOne(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// Ten consecutive keys, 188744529 through 188744538. The run stops just below 188744539,
		// where addKindTwo's run starts, so a lookup of 188744538 gives 1 and a lookup of
		// 188744539 gives 2.
		table.addItem(Integer.valueOf(188744529), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744530), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744531), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744532), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744533), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744534), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744535), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744536), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744537), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744538), Integer.valueOf(1));

		// Two separate runs: 205521019 to 205521021, then 205521062 to 205521068. The second run
		// sits directly below addKindTwo's keys starting at 205521069, and 205521022 just after
		// the first run belongs to addKindFive.
		table.addItem(Integer.valueOf(205521019), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521020), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521021), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521062), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521063), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521064), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521065), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521066), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521067), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521068), Integer.valueOf(1));

		// These two keys and the eight in the next group form one unbroken run, 205521342 through
		// 205521351, even though a blank line splits it here.
		table.addItem(Integer.valueOf(205521342), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521343), Integer.valueOf(1));

		// Continues the run through 205521351. The next key, 205521352, starts the 30-key run of
		// value 2 in addKindTwo.
		table.addItem(Integer.valueOf(205521344), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521345), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521346), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521347), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521348), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521349), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521350), Integer.valueOf(1));
		table.addItem(Integer.valueOf(205521351), Integer.valueOf(1));

		// Three keys, 188743786 to 188743788, placed directly above addKindThree's 188743783 to
		// 188743785, so neighbouring keys here resolve to 3 and 1.
		table.addItem(Integer.valueOf(188743786), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743787), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743788), Integer.valueOf(1));

		// Seven keys, 188743938 through 188743944. Key 188743945 just above belongs to addKindTwo.
		table.addItem(Integer.valueOf(188743938), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743939), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743940), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743941), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743942), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743943), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188743944), Integer.valueOf(1));

		// Ten keys, 188744279 through 188744288, followed directly by addKindTwo's run that starts
		// at 188744289.
		table.addItem(Integer.valueOf(188744279), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744280), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744281), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744282), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744283), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744284), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744285), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744286), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744287), Integer.valueOf(1));
		table.addItem(Integer.valueOf(188744288), Integer.valueOf(1));
	}

	/**
	 * Registers the 110 keys whose value is 2, in five runs of 30 or 10 keys; the 30-key run at
	 * 188744289 is split by a blank line into 19 and 11 entries.
	 */
	private static void addKindTwo(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// Thirty keys, 188744539 through 188744568. They sit between addKindOne's run ending at
		// 188744538 and addKindThree's run starting at 188744569.
		table.addItem(Integer.valueOf(188744539), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744540), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744541), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744542), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744543), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744544), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744545), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744546), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744547), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744548), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744549), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744550), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744551), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744552), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744553), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744554), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744555), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744556), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744557), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744558), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744559), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744560), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744561), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744562), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744563), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744564), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744565), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744566), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744567), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744568), Integer.valueOf(2));

		// Ten keys, 205521069 through 205521078. In this region values 1, 2, 3, 4, 5, 6, 7 and 8
		// follow one another in adjacent runs from 205521062 to 205521140.
		table.addItem(Integer.valueOf(205521069), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521070), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521071), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521072), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521073), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521074), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521075), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521076), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521077), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521078), Integer.valueOf(2));

		// Thirty keys, 205521352 through 205521381, following addKindOne's run that ends at
		// 205521351 and preceding addKindThree's run at 205521382.
		table.addItem(Integer.valueOf(205521352), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521353), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521354), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521355), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521356), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521357), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521358), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521359), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521360), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521361), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521362), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521363), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521364), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521365), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521366), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521367), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521368), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521369), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521370), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521371), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521372), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521373), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521374), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521375), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521376), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521377), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521378), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521379), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521380), Integer.valueOf(2));
		table.addItem(Integer.valueOf(205521381), Integer.valueOf(2));

		// Ten keys, 188743945 through 188743954, between addKindOne's run ending at 188743944 and
		// addKindThree's run starting at 188743955.
		table.addItem(Integer.valueOf(188743945), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743946), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743947), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743948), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743949), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743950), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743951), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743952), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743953), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188743954), Integer.valueOf(2));

		// First 19 keys of a 30-key run, 188744289 through 188744307. The next group continues it
		// without a gap.
		table.addItem(Integer.valueOf(188744289), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744290), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744291), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744292), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744293), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744294), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744295), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744296), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744297), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744298), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744299), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744300), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744301), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744302), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744303), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744304), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744305), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744306), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744307), Integer.valueOf(2));

		// Last 11 keys of the run, 188744308 through 188744318; key 188744319 begins
		// addKindThree's run.
		table.addItem(Integer.valueOf(188744308), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744309), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744310), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744311), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744312), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744313), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744314), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744315), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744316), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744317), Integer.valueOf(2));
		table.addItem(Integer.valueOf(188744318), Integer.valueOf(2));
	}

	/**
	 * Registers the 50 keys whose value is 3, in six runs that follow value-2 or value-1 runs
	 * closely, as in the table's other regions.
	 */
	private static void addKindThree(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// Ten keys, 188744569 through 188744578. Keys 188744579 to 188744588 are registered by no
		// helper, so a lookup of 188744580 misses the built-in table and is left to the writer's
		// table and the canonical fallback.
		table.addItem(Integer.valueOf(188744569), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744570), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744571), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744572), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744573), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744574), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744575), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744576), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744577), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744578), Integer.valueOf(3));

		// Two runs of 3 and 7 keys: 205521013 to 205521015, then 205521079 to 205521085. Keys
		// 205521016 to 205521018 are not registered by any helper.
		table.addItem(Integer.valueOf(205521013), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521014), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521015), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521079), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521080), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521081), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521082), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521083), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521084), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521085), Integer.valueOf(3));

		// Ten keys, 205521382 through 205521391. Keys 205521392 to 205521401 have no entry, and
		// addKindFive's run begins at 205521402.
		table.addItem(Integer.valueOf(205521382), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521383), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521384), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521385), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521386), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521387), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521388), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521389), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521390), Integer.valueOf(3));
		table.addItem(Integer.valueOf(205521391), Integer.valueOf(3));

		// Three keys, 188743783 to 188743785, directly below addKindOne's 188743786 to 188743788.
		table.addItem(Integer.valueOf(188743783), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743784), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743785), Integer.valueOf(3));

		// Seven keys, 188743955 through 188743961. From 188743962 on, values 7 and 4 alternate key
		// by key.
		table.addItem(Integer.valueOf(188743955), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743956), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743957), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743958), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743959), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743960), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188743961), Integer.valueOf(3));

		// Ten keys, 188744319 through 188744328. Keys 188744329 to 188744338 are unregistered, and
		// addKindFive resumes at 188744339.
		table.addItem(Integer.valueOf(188744319), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744320), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744321), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744322), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744323), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744324), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744325), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744326), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744327), Integer.valueOf(3));
		table.addItem(Integer.valueOf(188744328), Integer.valueOf(3));
	}

	/**
	 * Registers the 20 keys whose value is 4 in one block, in four runs of five keys. Two runs are
	 * consecutive and two use a fixed step, interleaving with keys of value 7 and 8 from other
	 * helpers.
	 */
	private static void addKindFour(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// Consecutive keys 205521003 to 205521007, with addKindSix's 205521008 directly above.
		table.addItem(Integer.valueOf(205521003), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521004), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521005), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521006), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521007), Integer.valueOf(4));
		// Consecutive keys 205521086 to 205521090, just before addKindFive's run that starts at
		// 205521091.
		table.addItem(Integer.valueOf(205521086), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521087), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521088), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521089), Integer.valueOf(4));
		table.addItem(Integer.valueOf(205521090), Integer.valueOf(4));
		// Every third key from 188743733 to 188743745. With addKindEight's 188743731, 188743734
		// and onward and addKindSeven's 188743732, 188743735 and onward, the keys 188743731 to
		// 188743745 cycle through 8, 7, 4; for example 188743740 gives 8, 188743741 gives 7 and
		// 188743742 gives 4.
		table.addItem(Integer.valueOf(188743733), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743736), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743739), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743742), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743745), Integer.valueOf(4));
		// Odd keys 188743963 to 188743971. The even keys 188743962 to 188743970 in between belong
		// to addKindSeven, so 188743964 gives 7 and 188743965 gives 4.
		table.addItem(Integer.valueOf(188743963), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743965), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743967), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743969), Integer.valueOf(4));
		table.addItem(Integer.valueOf(188743971), Integer.valueOf(4));
	}

	/**
	 * Registers the 100 keys whose value is 5, in seven runs of 10 or 20 keys. One run lists its
	 * keys out of ascending order, which makes no difference to lookups because each key is stored
	 * on its own.
	 */
	private static void addKindFive(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// Twenty keys, 188744649 through 188744668. Neighbouring keys 188744619 to 188744648 and
		// 188744669 to 188744688 are unregistered in this class.
		table.addItem(Integer.valueOf(188744649), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744650), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744651), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744652), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744653), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744654), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744655), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744656), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744657), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744658), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744659), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744660), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744661), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744662), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744663), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744664), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744665), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744666), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744667), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744668), Integer.valueOf(5));

		// Twenty keys, 205521402 through 205521421, after the gap that follows addKindThree's run
		// ending at 205521391.
		table.addItem(Integer.valueOf(205521402), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521403), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521404), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521405), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521406), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521407), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521408), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521409), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521410), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521411), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521412), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521413), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521414), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521415), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521416), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521417), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521418), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521419), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521420), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521421), Integer.valueOf(5));

		// The run 205521022 to 205521031, with 205521022 added last. It sits between addKindOne's
		// 205521019 to 205521021 and the unregistered 205521032 onward.
		table.addItem(Integer.valueOf(205521023), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521024), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521025), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521026), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521027), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521028), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521029), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521030), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521031), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521022), Integer.valueOf(5));

		// Ten keys, 205521091 through 205521100, following addKindFour's 205521086 to 205521090
		// and followed by addKindSix's run at 205521101.
		table.addItem(Integer.valueOf(205521091), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521092), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521093), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521094), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521095), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521096), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521097), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521098), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521099), Integer.valueOf(5));
		table.addItem(Integer.valueOf(205521100), Integer.valueOf(5));

		// Twenty keys, 188744339 through 188744358, after the unregistered gap above
		// addKindThree's run ending at 188744328.
		table.addItem(Integer.valueOf(188744339), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744340), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744341), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744342), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744343), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744344), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744345), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744346), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744347), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744348), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744349), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744350), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744351), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744352), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744353), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744354), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744355), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744356), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744357), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188744358), Integer.valueOf(5));

		// Ten keys, 188743752 through 188743761, above addKindEight's run that ends at 188743750.
		table.addItem(Integer.valueOf(188743752), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743753), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743754), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743755), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743756), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743757), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743758), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743759), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743760), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743761), Integer.valueOf(5));

		// Ten keys, 188743972 through 188743981, directly after the alternating 7 and 4 keys that
		// end at 188743971.
		table.addItem(Integer.valueOf(188743972), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743973), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743974), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743975), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743976), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743977), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743978), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743979), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743980), Integer.valueOf(5));
		table.addItem(Integer.valueOf(188743981), Integer.valueOf(5));
	}

	/**
	 * Registers the 160 keys whose value is 6, more than any other helper but addKindEight. Two
	 * 40-key runs are split by blank lines into 19 and 21 entries.
	 */
	private static void addKindSix(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// First 19 keys of the run 188744689 to 188744728; the next group continues without a gap.
		table.addItem(Integer.valueOf(188744689), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744690), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744691), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744692), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744693), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744694), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744695), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744696), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744697), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744698), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744699), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744700), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744701), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744702), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744703), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744704), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744705), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744706), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744707), Integer.valueOf(6));

		// Remaining 21 keys, up to 188744728. Key 188744729 starts addKindEight's 40-key run.
		table.addItem(Integer.valueOf(188744708), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744709), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744710), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744711), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744712), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744713), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744714), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744715), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744716), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744717), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744718), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744719), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744720), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744721), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744722), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744723), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744724), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744725), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744726), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744727), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744728), Integer.valueOf(6));

		// Forty keys, 205521442 through 205521481. From 205521482 on, addKindNine registers only
		// even keys.
		table.addItem(Integer.valueOf(205521442), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521443), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521444), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521445), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521446), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521447), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521448), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521449), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521450), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521451), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521452), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521453), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521454), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521455), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521456), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521457), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521458), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521459), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521460), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521461), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521462), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521463), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521464), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521465), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521466), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521467), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521468), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521469), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521470), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521471), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521472), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521473), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521474), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521475), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521476), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521477), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521478), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521479), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521480), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521481), Integer.valueOf(6));

		// Five keys, 205521008 to 205521012, between addKindFour's run ending at 205521007 and
		// addKindThree's run starting at 205521013.
		table.addItem(Integer.valueOf(205521008), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521009), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521010), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521011), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521012), Integer.valueOf(6));

		// Fifteen keys, 205521101 through 205521115, followed by addKindSeven's 205521116 to
		// 205521120.
		table.addItem(Integer.valueOf(205521101), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521102), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521103), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521104), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521105), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521106), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521107), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521108), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521109), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521110), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521111), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521112), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521113), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521114), Integer.valueOf(6));
		table.addItem(Integer.valueOf(205521115), Integer.valueOf(6));

		// First 19 keys of the run 188744379 to 188744418, which continues in the next group.
		table.addItem(Integer.valueOf(188744379), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744380), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744381), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744382), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744383), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744384), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744385), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744386), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744387), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744388), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744389), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744390), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744391), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744392), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744393), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744394), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744395), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744396), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744397), Integer.valueOf(6));

		// Remaining 21 keys, up to 188744418. The next registered key, 188744419, is odd and
		// belongs to addKindNine.
		table.addItem(Integer.valueOf(188744398), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744399), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744400), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744401), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744402), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744403), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744404), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744405), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744406), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744407), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744408), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744409), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744410), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744411), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744412), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744413), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744414), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744415), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744416), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744417), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188744418), Integer.valueOf(6));

		// Five keys, 188743767 to 188743771. Keys 188743762 to 188743766, between this run and
		// addKindFive's, are unregistered.
		table.addItem(Integer.valueOf(188743767), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743768), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743769), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743770), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743771), Integer.valueOf(6));

		// Fifteen keys, 188743982 through 188743996, ending just below addKindEight's run that
		// starts at 188743997.
		table.addItem(Integer.valueOf(188743982), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743983), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743984), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743985), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743986), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743987), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743988), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743989), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743990), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743991), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743992), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743993), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743994), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743995), Integer.valueOf(6));
		table.addItem(Integer.valueOf(188743996), Integer.valueOf(6));
	}

	/**
	 * Registers the 109 keys whose value is 9. One run is consecutive and four step by 2, so the
	 * keys skipped in those runs have no built-in entry.
	 */
	private static void addKindNine(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// First 19 keys of the consecutive run 188744589 to 188744618.
		table.addItem(Integer.valueOf(188744589), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744590), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744591), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744592), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744593), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744594), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744595), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744596), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744597), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744598), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744599), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744600), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744601), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744602), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744603), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744604), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744605), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744606), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744607), Integer.valueOf(9));

		// Remaining 11 keys, up to 188744618. Keys 188744619 to 188744648 are unregistered.
		table.addItem(Integer.valueOf(188744608), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744609), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744610), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744611), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744612), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744613), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744614), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744615), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744616), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744617), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744618), Integer.valueOf(9));

		// Twenty-nine even keys from 205521482 to 205521538. The odd keys between them are
		// registered by no helper, so 205521482 gives 9 while 205521483 misses the built-in table.
		table.addItem(Integer.valueOf(205521482), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521484), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521486), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521488), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521490), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521492), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521494), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521496), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521498), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521500), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521502), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521504), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521506), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521508), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521510), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521512), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521514), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521516), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521518), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521520), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521522), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521524), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521526), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521528), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521530), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521532), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521534), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521536), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521538), Integer.valueOf(9));

		// Ten even keys from 205521174 to 205521192; the odd keys between them and the keys around
		// them have no built-in entry.
		table.addItem(Integer.valueOf(205521174), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521176), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521178), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521180), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521182), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521184), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521186), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521188), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521190), Integer.valueOf(9));
		table.addItem(Integer.valueOf(205521192), Integer.valueOf(9));

		// Thirty odd keys from 188744419 to 188744477. The even keys in that span, such as
		// 188744420, are unregistered, and addKindEight begins at 188744479.
		table.addItem(Integer.valueOf(188744419), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744421), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744423), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744425), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744427), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744429), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744431), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744433), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744435), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744437), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744439), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744441), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744443), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744445), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744447), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744449), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744451), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744453), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744455), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744457), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744459), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744461), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744463), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744465), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744467), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744469), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744471), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744473), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744475), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744477), Integer.valueOf(9));

		// Ten even keys from 188744096 to 188744114, with no other helper registering keys in that
		// stretch.
		table.addItem(Integer.valueOf(188744096), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744098), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744100), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744102), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744104), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744106), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744108), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744110), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744112), Integer.valueOf(9));
		table.addItem(Integer.valueOf(188744114), Integer.valueOf(9));
	}

	/**
	 * Registers a single key with value 10. Both neighbours, 205521539 and 205521541, are
	 * unregistered, and addKindEight resumes at 205521542.
	 */
	private static void addKindTen(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		table.addItem(Integer.valueOf(205521540), Integer.valueOf(10));
	}

	/**
	 * Registers the 20 keys whose value is 7 in one block, in four runs of five keys. The last two
	 * runs are stepped so they interleave with the stepped keys of value 4 and 8.
	 */
	private static void addKindSeven(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// Consecutive keys 205520998 to 205521002, after addKindEight's 205520993 to 205520997 and
		// before addKindFour's 205521003.
		table.addItem(Integer.valueOf(205520998), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205520999), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205521000), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205521001), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205521002), Integer.valueOf(7));
		// Consecutive keys 205521116 to 205521120, between addKindSix's run ending at 205521115
		// and addKindEight's run starting at 205521121.
		table.addItem(Integer.valueOf(205521116), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205521117), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205521118), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205521119), Integer.valueOf(7));
		table.addItem(Integer.valueOf(205521120), Integer.valueOf(7));
		// Every third key from 188743732 to 188743744, each one above an addKindEight key and
		// below an addKindFour key.
		table.addItem(Integer.valueOf(188743732), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743735), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743738), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743741), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743744), Integer.valueOf(7));
		// Even keys 188743962 to 188743970, alternating with addKindFour's odd keys in the same
		// span.
		table.addItem(Integer.valueOf(188743962), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743964), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743966), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743968), Integer.valueOf(7));
		table.addItem(Integer.valueOf(188743970), Integer.valueOf(7));
	}

	/**
	 * Registers the 180 keys whose value is 8, the largest set. Most are 40-key or 20-key
	 * consecutive runs; one run is partly stepped by three.
	 */
	private static void addKindEight(com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table) {
		// Forty keys, 188744729 through 188744768, directly after addKindSix's run that ends at
		// 188744728.
		table.addItem(Integer.valueOf(188744729), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744730), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744731), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744732), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744733), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744734), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744735), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744736), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744737), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744738), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744739), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744740), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744741), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744742), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744743), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744744), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744745), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744746), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744747), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744748), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744749), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744750), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744751), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744752), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744753), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744754), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744755), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744756), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744757), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744758), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744759), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744760), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744761), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744762), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744763), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744764), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744765), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744766), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744767), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744768), Integer.valueOf(8));

		// Forty keys, 205521542 through 205521581, above addKindTen's single key 205521540.
		table.addItem(Integer.valueOf(205521542), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521543), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521544), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521545), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521546), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521547), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521548), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521549), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521550), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521551), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521552), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521553), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521554), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521555), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521556), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521557), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521558), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521559), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521560), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521561), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521562), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521563), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521564), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521565), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521566), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521567), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521568), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521569), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521570), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521571), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521572), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521573), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521574), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521575), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521576), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521577), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521578), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521579), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521580), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521581), Integer.valueOf(8));

		// Two short runs: 205520904 and 205520905, then 205520926 to 205520928. The keys between
		// them are unregistered.
		table.addItem(Integer.valueOf(205520904), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520905), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520926), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520927), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520928), Integer.valueOf(8));

		// Five keys, 205520993 to 205520997, directly below addKindSeven's run that starts at
		// 205520998.
		table.addItem(Integer.valueOf(205520993), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520994), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520995), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520996), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205520997), Integer.valueOf(8));

		// Twenty keys, 205521121 through 205521140, closing the adjacent runs of values 1 to 8
		// that start at 205521062.
		table.addItem(Integer.valueOf(205521121), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521122), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521123), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521124), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521125), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521126), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521127), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521128), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521129), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521130), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521131), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521132), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521133), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521134), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521135), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521136), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521137), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521138), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521139), Integer.valueOf(8));
		table.addItem(Integer.valueOf(205521140), Integer.valueOf(8));

		// Forty keys, 188744479 through 188744518. Key 188744478 below them is unregistered,
		// because addKindNine's odd run ends at 188744477.
		table.addItem(Integer.valueOf(188744479), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744480), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744481), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744482), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744483), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744484), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744485), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744486), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744487), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744488), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744489), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744490), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744491), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744492), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744493), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744494), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744495), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744496), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744497), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744498), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744499), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744500), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744501), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744502), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744503), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744504), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744505), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744506), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744507), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744508), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744509), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744510), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744511), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744512), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744513), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744514), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744515), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744516), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744517), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744518), Integer.valueOf(8));

		// Every third key from 188743731 to 188743743, then the consecutive keys 188743746 to
		// 188743750. The first part interleaves with values 7 and 4, so 188743743 gives 8 and
		// 188743744 gives 7.
		table.addItem(Integer.valueOf(188743731), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743734), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743737), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743740), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743743), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743746), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743747), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743748), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743749), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743750), Integer.valueOf(8));

		// Twenty keys, 188743997 through 188744016, directly after addKindSix's run ending at
		// 188743996.
		table.addItem(Integer.valueOf(188743997), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743998), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188743999), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744000), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744001), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744002), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744003), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744004), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744005), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744006), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744007), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744008), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744009), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744010), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744011), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744012), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744013), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744014), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744015), Integer.valueOf(8));
		table.addItem(Integer.valueOf(188744016), Integer.valueOf(8));
	}

	/**
	 * Returns the value for kind, or 0 when tryLookup fails even after the canonical fallback. For
	 * example, lookup(null, 188744540) finds the entry from addKindTwo and returns 2. lookup(null,
	 * 188744580) finds no built-in entry, and with no writer it returns 0 unless CanonicalKindMap
	 * maps the key to one that is registered. Because no helper stores 0, a 0 can come only from a
	 * miss or from a 0 stored in the writer's own table.
	 */
	public final int lookup(AttributeWriter writer, int kind) {
		// A one-element array serves as the output slot that tryLookup writes into, so one call
		// can return both a found flag and a value.
		int[] code = new int[1];
		if (!tryLookup(writer, kind, code)) {
			// On a miss the result is set to 0, so callers of lookup get 0 for a missing key
			// whatever state tryLookup left the slot in.
			code[0] = (int) 0;
		}
		return code[0];
	}

	/**
	 * Every call returns the same eagerly created object, and so the same table.
	 */
	public static CodeKindRegistry getInstance() {
		return instance;
	}

	/**
	 * Creates a new Dictionary2 and fills it by calling each helper once. The order of the calls
	 * does not change the result, because no key is added by two helpers. A maintainer who adds a
	 * key that is already present would make the outcome depend on how addItem treats duplicates.
	 */
	private static com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> buildKindTable() {
		com.aspose.tasks.private_.collections.IGenericDictionary<Integer, Integer> table = new com.aspose.tasks.private_.collections.Dictionary2<Integer, Integer>();
		addKindEight(table);
		addKindOne(table);
		addKindTwo(table);
		addKindThree(table);
		addKindFour(table);
		addKindSix(table);
		addKindSeven(table);
		addKindFive(table);
		addKindNine(table);
		addKindTen(table);
		return table;
	}

	/**
	 * Searches in up to two passes, returns whether a value was found and writes it into code[0],
	 * which must have at least one element. The first pass uses kind as given. Only if it misses
	 * does CanonicalKindMap supply another key. Each pass checks the built-in table before the
	 * writer's table, so a built-in entry wins over a writer entry for the same key. On total
	 * failure code[0] is 0 and the result is false.
	 */
	public final boolean tryLookup(AttributeWriter writer, int kind, int[] code) {
		// The exact key is tried first, so a registered key is never redirected through the
		// canonical mapping.
		if (tryLookupInTable(writer, kind, code)) {
			return true;
		}

		// Fall back to the canonical kind when the exact kind is not registered.
		int canonicalKind = CanonicalKindMap.getInstance().getCanonicalKind(kind);
		// A canonical key of 0 or less means no mapping, and the second pass is skipped. For
		// example, if getCanonicalKind returned 188744570 for some unregistered key, the second
		// pass would find it in addKindThree's run and write 3.
		if (canonicalKind > 0 && tryLookupInTable(writer, canonicalKind, code)) {
			return true;
		}

		// Both passes have failed, or the second was skipped. The caller sees false with 0 in the
		// output slot.
		code[0] = (int) 0;
		return false;
	}

	/**
	 * Looks up one key in the built-in table, and then in the writer's own table when a writer is
	 * given. tryGetValue reports through an Integer[] slot, so the value is copied between that
	 * boxed slot and the caller's int[]. The method returns true on the first hit and leaves 0 in
	 * code[0] on a miss.
	 */
	private boolean tryLookupInTable(AttributeWriter writer, int kind, int[] code) {
		// The boxed slot starts with the caller's current value. Its contents are copied back to
		// code[0] only after a successful tryGetValue, so whatever a failed lookup leaves in the
		// slot never reaches the caller.
		Integer[] storedCode = new Integer[] {code[0]};
		// Built-in entries come first, so a writer's table cannot override a key that
		// buildKindTable registered.
		if (kindTable.tryGetValue(kind, storedCode)) {
			code[0] = storedCode[0];
			return true;
		}

		// Checked only for keys the built-in table lacks, and only when a writer was passed; with
		// a null writer this step is skipped and the method reports a miss.
		if (writer != null && writer.getKindTable().tryGetValue(kind, storedCode)) {
			code[0] = storedCode[0];
			return true;
		}

		// Neither table has the key. The slot is set to 0 so that tryLookup, and through it
		// lookup, can rely on 0 after any failed pass.
		code[0] = (int) 0;
		return false;
	}
}
