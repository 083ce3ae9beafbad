/*
 * Holds a fixed table that maps integer ids to message strings and answers lookups against it
 * through one shared instance. When the class is initialized, the constructor runs the field
 * initializer that calls createMessages, which fills a single dictionary by running nine group
 * methods; each group adds a run of ids whose text comes from StringDecoder.decode. After that the
 * table is only read: getMessage returns the stored text for an id, or StringFormatter.EMPTY when
 * the id is absent, and hasMessage first requires the id to be defined in IdRegistry before
 * checking the table. No shown method changes the dictionary after construction, so callers just
 * take the instance from getInstance and query it, with no setup call needed.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.DictionaryImpl;

/**
 * The class has no access modifier, so only code in com.aspose.messages can name it, even though
 * getMessage, hasMessage and getInstance are public.
 */
class ErrorMessages {
    /**
     * Built by the static initializer, which the JVM runs once when the class is first
     * initialized, for example on the first getInstance call, so every caller receives this same
     * object with its table already filled.
     */
    private static final ErrorMessages instance = new ErrorMessages();
    /**
     * Filled once by createMessages while the single instance is being constructed, and never
     * reassigned because it is final; getMessage and hasMessage both read from this one
     * dictionary.
     */
    private final Dictionary2<Integer, String> messages = createMessages();

    /**
     * Private, so the static field above is the only place an instance is created, and the 260
     * decode calls in the group methods run just once per class load.
     */
    private ErrorMessages() {}

    /**
     * Adds 20 entries: 205521019 to 205521021, 205521062 to 205521068, 188743786 to 188743788 and
     * 188743938 to 188743944, none of which any other group adds.
     */
    private static void addGroupB(Dictionary2<Integer, String> result) {
        // Each value is computed by StringDecoder.decode when its entry is added, so all decoding
        // happens during construction and no lookup ever decodes anything.
        result.addItem(Integer.valueOf(205521019), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521020), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521021), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521062), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521063), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521064), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521065), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521066), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521067), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521068), StringDecoder.decode(new byte[]{}));
        // From here the group switches to the 188743xxx id family; every group mixes runs from the
        // two families, and lookups treat both alike.
        result.addItem(Integer.valueOf(188743786), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743787), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743788), StringDecoder.decode(new byte[]{}));
        // This run, 188743938 to 188743944, ends just below 188743945, where addGroupA continues
        // the sequence.
        result.addItem(Integer.valueOf(188743938), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743939), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743940), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743941), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743942), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743943), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743944), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries: the continuous runs 205521069 to 205521078 and 188743945 to 188743954,
     * which sit right after addGroupB's 205521068 and 188743944.
     */
    private static void addGroupA(Dictionary2<Integer, String> result) {
        result.addItem(Integer.valueOf(205521069), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521070), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521071), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521072), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521073), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521074), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521075), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521076), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521077), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521078), StringDecoder.decode(new byte[]{}));
        // 188743945 to 188743954 continue directly from addGroupB's last id and are followed by
        // addGroupO's 188743955.
        result.addItem(Integer.valueOf(188743945), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743946), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743947), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743948), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743949), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743950), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743951), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743952), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743953), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743954), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries from four short runs, 205521013 to 205521015, 205521079 to 205521085,
     * 188743783 to 188743785 and 188743955 to 188743961, each one adjacent to a run owned by
     * another group.
     */
    private static void addGroupO(Dictionary2<Integer, String> result) {
        result.addItem(Integer.valueOf(205521013), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521014), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521015), StringDecoder.decode(new byte[]{}));
        // 205521079 follows addGroupA's 205521078, so addGroupB, addGroupA and this group together
        // cover 205521062 to 205521085 without a gap.
        result.addItem(Integer.valueOf(205521079), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521080), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521081), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521082), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521083), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521084), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521085), StringDecoder.decode(new byte[]{}));
        // 188743783 to 188743785 sit directly before addGroupB's 188743786, so the two groups
        // share one contiguous stretch.
        result.addItem(Integer.valueOf(188743783), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743784), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743785), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743955), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743956), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743957), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743958), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743959), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743960), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743961), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries: 205521003 to 205521007, 205521086 to 205521090, and two spaced-out
     * sequences in the 188743xxx family that interleave with addGroupR and addGroupS.
     */
    private static void addGroupP(Dictionary2<Integer, String> result) {
        result.addItem(Integer.valueOf(205521003), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521004), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521005), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521006), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521007), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521086), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521087), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521088), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521089), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521090), StringDecoder.decode(new byte[]{}));
        // These ids step by three (188743733, 736, 739, 742, 745); addGroupS takes 731, 734, ...
        // and addGroupR takes 732, 735, ..., so the three groups share this stretch without any
        // repeated key.
        result.addItem(Integer.valueOf(188743733), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743736), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743739), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743742), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743745), StringDecoder.decode(new byte[]{}));
        // The odd ids 188743963 to 188743971 here pair with the even ids 188743962 to 188743970
        // added by addGroupR.
        result.addItem(Integer.valueOf(188743963), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743965), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743967), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743969), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743971), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 40 entries, in four runs of ten: 205521022 to 205521031, 205521091 to 205521100,
     * 188743752 to 188743761 and 188743972 to 188743981.
     */
    private static void addGroupL(Dictionary2<Integer, String> result) {
        result.addItem(Integer.valueOf(205521023), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521024), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521025), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521026), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521027), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521028), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521029), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521030), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521031), StringDecoder.decode(new byte[]{}));
        // 205521022 is added after 205521031 rather than first, but the group still covers the
        // whole run 205521022 to 205521031 with no gap.
        result.addItem(Integer.valueOf(205521022), StringDecoder.decode(new byte[]{}));
        // 205521091 to 205521100 continue from addGroupP's 205521090 and end just below
        // addGroupM's 205521101.
        result.addItem(Integer.valueOf(205521091), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521092), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521093), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521094), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521095), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521096), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521097), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521098), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521099), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521100), StringDecoder.decode(new byte[]{}));
        // 188743751 is not added here or by any other group, so getMessage(188743751) returns
        // StringFormatter.EMPTY.
        result.addItem(Integer.valueOf(188743752), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743753), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743754), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743755), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743756), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743757), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743758), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743759), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743760), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743761), StringDecoder.decode(new byte[]{}));
        // 188743972 follows addGroupP's 188743971, and this run ends at 188743981, one below
        // addGroupM's 188743982.
        result.addItem(Integer.valueOf(188743972), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743973), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743974), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743975), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743976), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743977), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743978), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743979), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743980), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743981), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 40 entries: 205521008 to 205521012, the longer run 205521101 to 205521115, 188743767 to
     * 188743771 and 188743982 to 188743996.
     */
    private static void addGroupM(Dictionary2<Integer, String> result) {
        result.addItem(Integer.valueOf(205521008), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521009), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521010), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521011), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521012), StringDecoder.decode(new byte[]{}));
        // This 15-entry run, 205521101 to 205521115, reaches addGroupR's 205521116, so the
        // 2055211xx ids are continuous from 205521062 to 205521140 across several groups.
        result.addItem(Integer.valueOf(205521101), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521102), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521103), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521104), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521105), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521106), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521107), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521108), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521109), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521110), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521111), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521112), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521113), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521114), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521115), StringDecoder.decode(new byte[]{}));
        // 188743767 to 188743771 stand apart; no group adds 188743762 to 188743766 or 188743772 to
        // 188743782.
        result.addItem(Integer.valueOf(188743767), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743768), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743769), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743770), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743771), StringDecoder.decode(new byte[]{}));
        // 188743982 to 188743996 end one below addGroupS's 188743997.
        result.addItem(Integer.valueOf(188743982), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743983), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743984), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743985), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743986), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743987), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743988), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743989), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743990), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743991), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743992), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743993), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743994), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743995), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743996), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries, all even: 205521174 to 205521192 and 188744096 to 188744114, each stepping
     * by two; odd ids in those ranges, such as 205521175, are not added anywhere and so fall to
     * the StringFormatter.EMPTY result in getMessage.
     */
    private static void addGroupQ(Dictionary2<Integer, String> result) {
        result.addItem(Integer.valueOf(205521174), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521176), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521178), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521180), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521182), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521184), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521186), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521188), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521190), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521192), StringDecoder.decode(new byte[]{}));
        // The second half mirrors the first, ten even ids stepping by two from 188744096 up to
        // 188744114.
        result.addItem(Integer.valueOf(188744096), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744098), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744100), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744102), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744104), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744106), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744108), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744110), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744112), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744114), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 20 entries: 205520998 to 205521002, 205521116 to 205521120, and two spaced-out
     * sequences in the 188743xxx family shared with addGroupP and addGroupS.
     */
    private static void addGroupR(Dictionary2<Integer, String> result) {
        // 205520998 to 205521002 fall between addGroupS's 205520997 and addGroupP's 205521003.
        result.addItem(Integer.valueOf(205520998), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520999), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521000), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521001), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521002), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521116), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521117), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521118), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521119), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521120), StringDecoder.decode(new byte[]{}));
        // These step by three (188743732, 735, ..., 744), sitting between addGroupS's 731, 734,
        // ... and addGroupP's 733, 736, ....
        result.addItem(Integer.valueOf(188743732), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743735), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743738), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743741), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743744), StringDecoder.decode(new byte[]{}));
        // The even ids 188743962 to 188743970 here alternate with addGroupP's odd ids 188743963 to
        // 188743971.
        result.addItem(Integer.valueOf(188743962), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743964), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743966), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743968), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743970), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Adds 60 entries, the largest group: the scattered ids 205520904, 205520905 and 205520926 to
     * 205520928, then 205520993 to 205520997, 205521121 to 205521140, 188743731 to 188743750
     * (partly), and 188743997 to 188744016.
     */
    private static void addGroupS(Dictionary2<Integer, String> result) {
        result.addItem(Integer.valueOf(205520904), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520905), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520926), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520927), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520928), StringDecoder.decode(new byte[]{}));
        // 205520993 to 205520997 continue into addGroupR's 205520998, so ids from 205520993 to
        // 205521015 are continuous across groups, although 205521016 to 205521018 are not added by
        // any of them.
        result.addItem(Integer.valueOf(205520993), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520994), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520995), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520996), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205520997), StringDecoder.decode(new byte[]{}));
        // 205521121 to 205521140 follow addGroupR's 205521120; together with the earlier groups
        // this closes the run that starts at 205521062.
        result.addItem(Integer.valueOf(205521121), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521122), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521123), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521124), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521125), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521126), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521127), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521128), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521129), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521130), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521131), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521132), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521133), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521134), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521135), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521136), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521137), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521138), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521139), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(205521140), StringDecoder.decode(new byte[]{}));
        // 188743731 to 188743743 step by three, like the addGroupR and addGroupP sequences; the
        // three are offset by one from each other.
        result.addItem(Integer.valueOf(188743731), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743734), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743737), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743740), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743743), StringDecoder.decode(new byte[]{}));
        // From 188743746 the ids turn continuous up to 188743750, so this group alone covers that
        // short stretch.
        result.addItem(Integer.valueOf(188743746), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743747), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743748), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743749), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743750), StringDecoder.decode(new byte[]{}));
        // 188743997 to 188744016 follow addGroupM's 188743996 and form the last continuous run in
        // the 188743xxx family before addGroupQ's even ids start at 188744096.
        result.addItem(Integer.valueOf(188743997), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743998), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188743999), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744000), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744001), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744002), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744003), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744004), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744005), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744006), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744007), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744008), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744009), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744010), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744011), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744012), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744013), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744014), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744015), StringDecoder.decode(new byte[]{}));
        result.addItem(Integer.valueOf(188744016), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Reads the table directly, without the IdRegistry check that hasMessage applies. For example,
     * getMessage(205521019) returns the text addGroupB stored for that id, while
     * getMessage(205521016), added by no group, returns StringFormatter.EMPTY.
     */
    public String getMessage(int number) {
        // This single-element array is passed to tryGetValue as its output slot; value[0] is read
        // only when tryGetValue returns true.
        final String[] value = {null};
        // Autoboxes the int key so that it matches the Integer keys added by the group methods.
        return this.messages.tryGetValue(Integer.valueOf(number), value)
               ? value[0]
               : com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
    }

    /**
     * Returns the instance built during class initialization; no lazy path exists, so the first
     * call already sees the filled table.
     */
    public static ErrorMessages getInstance() {
        return instance;
    }

    /**
     * Across the nine groups the 260 ids are all distinct, so no addItem call meets a key already
     * present, and the order of the group calls below has no effect on which text an id maps to.
     */
    private static Dictionary2<Integer, String> createMessages() {
        // The concrete DictionaryImpl is filled here, but it is returned and stored only as a
        // Dictionary2, so the rest of the class uses just tryGetValue and containsKey.
        final DictionaryImpl<Integer, String> result = new DictionaryImpl<>();
        // Each call adds that group's entries to the same result dictionary.
        addGroupS(result);
        addGroupB(result);
        addGroupA(result);
        addGroupO(result);
        addGroupP(result);
        addGroupM(result);
        addGroupR(result);
        addGroupL(result);
        addGroupQ(result);
        // The dictionary is complete at this point; it becomes the messages field of the single
        // instance and no shown code adds to it afterwards.
        return result;
    }

    /**
     * Returns true only when both checks pass. For 205521019, the id must be defined in IdRegistry
     * and must be in the table, which it is through addGroupB. An id that is in the table but not
     * defined in IdRegistry still yields false.
     */
    public final boolean hasMessage(int Id) {
        // only ids defined in IdRegistry are looked up
        if (!com.aspose.tasks.private_.convert.EnumBase.isDefined(com.aspose.tasks.private_.runtime.ColorRounding.typeOf(IdRegistry.class), Id)) {
            // The table is not consulted at all for such ids, even if one of the group methods
            // added an entry for the same number.
            return false;
        }

        // Id is autoboxed to Integer here, so it matches the keys the group methods added; this
        // tests only that the key is present and never reads or decodes the stored text.
        return this.messages.containsKey(Id);
    }
}
