/*
 * Holds one shared, fixed table pairing glyph names with Unicode code points and answers lookups
 * both ways through GlyphNameMap. The constructor is private and the single instance is created in
 * a static field, so every caller of getInstance gets the same table. The interface methods take
 * long code points, cast them to int and forward them to the name-map lookups. Their indexed forms
 * let a caller walk every name for one code point, or every code point for one name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class DingbatsEncoding extends GlyphNameMap implements IGlyphEncoding {
    /**
     * Created during class initialization, and no method here adds entries after the constructor,
     * so the table is fixed once it is built.
     */
    private static DingbatsEncoding instance = new DingbatsEncoding();

    public static DingbatsEncoding getInstance() { return instance; }

    private DingbatsEncoding() {

        super();

        // Dingbats glyph names and their Unicode values
        addGlyph("space", new int[] { 0x20 });
        // Registers a second code point under the same name. Whether both are kept is up to
        // GlyphNameMap.addGlyph, and getUnicodeCount and getUnicodeAt expose however many it
        // keeps.
        addGlyph("space", new int[] { 0xa0 });
        // Entries are keyed by name, not by the number in the name: a202 sits between a2 and a3,
        // and a4 takes 0x260e, outside the 0x27xx run of its neighbours.
        addGlyph("a1", new int[] { 0x2701 });
        addGlyph("a2", new int[] { 0x2702 });
        addGlyph("a202", new int[] { 0x2703 });
        addGlyph("a3", new int[] { 0x2704 });
        // Because a4 takes 0x260e, reverse lookup by 0x260e returns a4, and 0x2705 is not entered
        // anywhere in the table.
        addGlyph("a4", new int[] { 0x260e });
        addGlyph("a5", new int[] { 0x2706 });
        addGlyph("a119", new int[] { 0x2707 });
        addGlyph("a118", new int[] { 0x2708 });
        addGlyph("a117", new int[] { 0x2709 });
        // Same pattern here: a11 and a12 map below 0x2700, and 0x270a and 0x270b are never
        // entered.
        addGlyph("a11", new int[] { 0x261b });
        addGlyph("a12", new int[] { 0x261e });
        addGlyph("a13", new int[] { 0x270c });
        addGlyph("a14", new int[] { 0x270d });
        addGlyph("a15", new int[] { 0x270e });
        addGlyph("a16", new int[] { 0x270f });
        addGlyph("a105", new int[] { 0x2710 });
        addGlyph("a17", new int[] { 0x2711 });
        addGlyph("a18", new int[] { 0x2712 });
        addGlyph("a19", new int[] { 0x2713 });
        addGlyph("a20", new int[] { 0x2714 });
        addGlyph("a21", new int[] { 0x2715 });
        addGlyph("a22", new int[] { 0x2716 });
        addGlyph("a23", new int[] { 0x2717 });
        addGlyph("a24", new int[] { 0x2718 });
        addGlyph("a25", new int[] { 0x2719 });
        addGlyph("a26", new int[] { 0x271a });
        addGlyph("a27", new int[] { 0x271b });
        addGlyph("a28", new int[] { 0x271c });
        addGlyph("a6", new int[] { 0x271d });
        addGlyph("a7", new int[] { 0x271e });
        addGlyph("a8", new int[] { 0x271f });
        addGlyph("a9", new int[] { 0x2720 });
        addGlyph("a10", new int[] { 0x2721 });
        addGlyph("a29", new int[] { 0x2722 });
        addGlyph("a30", new int[] { 0x2723 });
        addGlyph("a31", new int[] { 0x2724 });
        addGlyph("a32", new int[] { 0x2725 });
        addGlyph("a33", new int[] { 0x2726 });
        addGlyph("a34", new int[] { 0x2727 });
        // a35 also leaves the block at 0x2605, so 0x2728 has no entry.
        addGlyph("a35", new int[] { 0x2605 });
        addGlyph("a36", new int[] { 0x2729 });
        addGlyph("a37", new int[] { 0x272a });
        addGlyph("a38", new int[] { 0x272b });
        addGlyph("a39", new int[] { 0x272c });
        addGlyph("a40", new int[] { 0x272d });
        addGlyph("a41", new int[] { 0x272e });
        addGlyph("a42", new int[] { 0x272f });
        addGlyph("a43", new int[] { 0x2730 });
        addGlyph("a44", new int[] { 0x2731 });
        addGlyph("a45", new int[] { 0x2732 });
        addGlyph("a46", new int[] { 0x2733 });
        addGlyph("a47", new int[] { 0x2734 });
        addGlyph("a48", new int[] { 0x2735 });
        addGlyph("a49", new int[] { 0x2736 });
        addGlyph("a50", new int[] { 0x2737 });
        addGlyph("a51", new int[] { 0x2738 });
        addGlyph("a52", new int[] { 0x2739 });
        addGlyph("a53", new int[] { 0x273a });
        addGlyph("a54", new int[] { 0x273b });
        addGlyph("a55", new int[] { 0x273c });
        addGlyph("a56", new int[] { 0x273d });
        addGlyph("a57", new int[] { 0x273e });
        addGlyph("a58", new int[] { 0x273f });
        addGlyph("a59", new int[] { 0x2740 });
        addGlyph("a60", new int[] { 0x2741 });
        addGlyph("a61", new int[] { 0x2742 });
        addGlyph("a62", new int[] { 0x2743 });
        addGlyph("a63", new int[] { 0x2744 });
        addGlyph("a64", new int[] { 0x2745 });
        addGlyph("a65", new int[] { 0x2746 });
        addGlyph("a66", new int[] { 0x2747 });
        addGlyph("a67", new int[] { 0x2748 });
        addGlyph("a68", new int[] { 0x2749 });
        addGlyph("a69", new int[] { 0x274a });
        addGlyph("a70", new int[] { 0x274b });
        // a71 and a73 take 0x25cf and 0x25a0, which leaves 0x274c and 0x274e without entries.
        addGlyph("a71", new int[] { 0x25cf });
        addGlyph("a72", new int[] { 0x274d });
        addGlyph("a73", new int[] { 0x25a0 });
        addGlyph("a74", new int[] { 0x274f });
        addGlyph("a203", new int[] { 0x2750 });
        addGlyph("a75", new int[] { 0x2751 });
        addGlyph("a204", new int[] { 0x2752 });
        // a76 to a78 and a81 use values in the 0x25xx range, so 0x2753 to 0x2755 and 0x2757 are
        // not entered; there is no a80.
        addGlyph("a76", new int[] { 0x25b2 });
        addGlyph("a77", new int[] { 0x25bc });
        addGlyph("a78", new int[] { 0x25c6 });
        addGlyph("a79", new int[] { 0x2756 });
        addGlyph("a81", new int[] { 0x25d7 });
        addGlyph("a82", new int[] { 0x2758 });
        addGlyph("a83", new int[] { 0x2759 });
        addGlyph("a84", new int[] { 0x275a });
        // The run stops at 0x275e and resumes at 0x2768. 0x2761 to 0x2767 are added further down,
        // and 0x275f and 0x2760 never are.
        addGlyph("a97", new int[] { 0x275b });
        addGlyph("a98", new int[] { 0x275c });
        addGlyph("a99", new int[] { 0x275d });
        addGlyph("a100", new int[] { 0x275e });
        // Names here are out of numeric order (a89, a90, a93, a94, a91, a92, a205, a85), so a
        // name's number says nothing about its code point.
        addGlyph("a89", new int[] { 0x2768 });
        addGlyph("a90", new int[] { 0x2769 });
        addGlyph("a93", new int[] { 0x276a });
        addGlyph("a94", new int[] { 0x276b });
        addGlyph("a91", new int[] { 0x276c });
        addGlyph("a92", new int[] { 0x276d });
        addGlyph("a205", new int[] { 0x276e });
        addGlyph("a85", new int[] { 0x276f });
        addGlyph("a206", new int[] { 0x2770 });
        addGlyph("a86", new int[] { 0x2771 });
        addGlyph("a87", new int[] { 0x2772 });
        addGlyph("a88", new int[] { 0x2773 });
        addGlyph("a95", new int[] { 0x2774 });
        addGlyph("a96", new int[] { 0x2775 });
        // This run sits after 0x2775 in the listing, so find entries by name or value, not by
        // their position in the list.
        addGlyph("a101", new int[] { 0x2761 });
        addGlyph("a102", new int[] { 0x2762 });
        addGlyph("a103", new int[] { 0x2763 });
        addGlyph("a104", new int[] { 0x2764 });
        addGlyph("a106", new int[] { 0x2765 });
        addGlyph("a107", new int[] { 0x2766 });
        addGlyph("a108", new int[] { 0x2767 });
        // Four values outside the 0x27xx block, in a different order from the names: a112 gives
        // 0x2663, and so on down to a109, which gives 0x2660.
        addGlyph("a112", new int[] { 0x2663 });
        addGlyph("a111", new int[] { 0x2666 });
        addGlyph("a110", new int[] { 0x2665 });
        addGlyph("a109", new int[] { 0x2660 });
        // a120 to a129 are consecutive: name n maps to 0x2460 + (n − 120), so a125 gives 0x2465.
        addGlyph("a120", new int[] { 0x2460 });
        addGlyph("a121", new int[] { 0x2461 });
        addGlyph("a122", new int[] { 0x2462 });
        addGlyph("a123", new int[] { 0x2463 });
        addGlyph("a124", new int[] { 0x2464 });
        addGlyph("a125", new int[] { 0x2465 });
        addGlyph("a126", new int[] { 0x2466 });
        addGlyph("a127", new int[] { 0x2467 });
        addGlyph("a128", new int[] { 0x2468 });
        addGlyph("a129", new int[] { 0x2469 });
        // a130 to a160 form one unbroken run from 0x2776, one value per number, so a160 is 0x2776
        // + 30 = 0x2794.
        addGlyph("a130", new int[] { 0x2776 });
        addGlyph("a131", new int[] { 0x2777 });
        addGlyph("a132", new int[] { 0x2778 });
        addGlyph("a133", new int[] { 0x2779 });
        addGlyph("a134", new int[] { 0x277a });
        addGlyph("a135", new int[] { 0x277b });
        addGlyph("a136", new int[] { 0x277c });
        addGlyph("a137", new int[] { 0x277d });
        addGlyph("a138", new int[] { 0x277e });
        addGlyph("a139", new int[] { 0x277f });
        addGlyph("a140", new int[] { 0x2780 });
        addGlyph("a141", new int[] { 0x2781 });
        addGlyph("a142", new int[] { 0x2782 });
        addGlyph("a143", new int[] { 0x2783 });
        addGlyph("a144", new int[] { 0x2784 });
        addGlyph("a145", new int[] { 0x2785 });
        addGlyph("a146", new int[] { 0x2786 });
        addGlyph("a147", new int[] { 0x2787 });
        addGlyph("a148", new int[] { 0x2788 });
        addGlyph("a149", new int[] { 0x2789 });
        addGlyph("a150", new int[] { 0x278a });
        addGlyph("a151", new int[] { 0x278b });
        addGlyph("a152", new int[] { 0x278c });
        addGlyph("a153", new int[] { 0x278d });
        addGlyph("a154", new int[] { 0x278e });
        addGlyph("a155", new int[] { 0x278f });
        addGlyph("a156", new int[] { 0x2790 });
        addGlyph("a157", new int[] { 0x2791 });
        addGlyph("a158", new int[] { 0x2792 });
        addGlyph("a159", new int[] { 0x2793 });
        addGlyph("a160", new int[] { 0x2794 });
        // a161, a163 and a164 drop to the 0x21xx range, a162 appears later at 0x27a3, and 0x2795
        // to 0x2797 have no entry.
        addGlyph("a161", new int[] { 0x2192 });
        addGlyph("a163", new int[] { 0x2194 });
        addGlyph("a164", new int[] { 0x2195 });
        addGlyph("a196", new int[] { 0x2798 });
        addGlyph("a165", new int[] { 0x2799 });
        addGlyph("a192", new int[] { 0x279a });
        addGlyph("a166", new int[] { 0x279b });
        addGlyph("a167", new int[] { 0x279c });
        addGlyph("a168", new int[] { 0x279d });
        addGlyph("a169", new int[] { 0x279e });
        addGlyph("a170", new int[] { 0x279f });
        addGlyph("a171", new int[] { 0x27a0 });
        addGlyph("a172", new int[] { 0x27a1 });
        addGlyph("a173", new int[] { 0x27a2 });
        addGlyph("a162", new int[] { 0x27a3 });
        addGlyph("a174", new int[] { 0x27a4 });
        addGlyph("a175", new int[] { 0x27a5 });
        addGlyph("a176", new int[] { 0x27a6 });
        addGlyph("a177", new int[] { 0x27a7 });
        addGlyph("a178", new int[] { 0x27a8 });
        addGlyph("a179", new int[] { 0x27a9 });
        addGlyph("a193", new int[] { 0x27aa });
        addGlyph("a180", new int[] { 0x27ab });
        // The last names interleave from a179 to a201. 0x27b0 is skipped between a182 and a201,
        // and the table ends at 0x27be.
        addGlyph("a199", new int[] { 0x27ac });
        addGlyph("a181", new int[] { 0x27ad });
        addGlyph("a200", new int[] { 0x27ae });
        addGlyph("a182", new int[] { 0x27af });
        addGlyph("a201", new int[] { 0x27b1 });
        addGlyph("a183", new int[] { 0x27b2 });
        addGlyph("a184", new int[] { 0x27b3 });
        addGlyph("a197", new int[] { 0x27b4 });
        addGlyph("a185", new int[] { 0x27b5 });
        addGlyph("a194", new int[] { 0x27b6 });
        addGlyph("a198", new int[] { 0x27b7 });
        addGlyph("a186", new int[] { 0x27b8 });
        addGlyph("a195", new int[] { 0x27b9 });
        addGlyph("a187", new int[] { 0x27ba });
        addGlyph("a188", new int[] { 0x27bb });
        addGlyph("a189", new int[] { 0x27bc });
        addGlyph("a190", new int[] { 0x27bd });
        addGlyph("a191", new int[] { 0x27be });
    }

    @Override
    public int getNameCount(long unicode) { return super.getNamesForUnicode((int) unicode).length; }

    @Override
    public String getNameAt(long unicode, int index) { return super.getNamesForUnicode((int) unicode)[index]; }

    @Override
    public String getName(long unicode) { return super.getNameForUnicode((int) unicode); }

    @Override
    public long getUnicodeAt(String glyphName, int index) { return super.getUnicodesForName(glyphName)[index]; }

    @Override
    public int getUnicodeCount(String glyphName) { return super.getUnicodesForName(glyphName).length; }

    @Override
    public long getUnicode(String glyphName) { return super.getUnicodeForName(glyphName); }
}
