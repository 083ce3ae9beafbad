/*
 * Builds two fixed lookup tables when the class is first initialized: one maps twenty string keys
 * to TransitionPreset objects made from two ints, the other maps prefixed keys to AnimationPreset
 * objects made from three ints. The static initializer fills both tables in one pass, transitions
 * first. The two static getters then return those same dictionary instances to every caller.
 * Animation keys come in four prefixed groups, and within each group every entry passes the same
 * first int, so the prefix and that int always agree. No code here searches, checks or converts
 * entries; all lookups happen on the returned dictionaries, by key.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;

/**
 * Holds only static state, so nothing depends on creating an instance. Class initialization runs
 * the field initializer and then the static block once, on first active use such as a getter call.
 * The JVM finishes that before any other thread can read the fields, so a getter never returns a
 * partly filled table.
 */
class PresetRegistry {
    /**
     * Initialized at its declaration, which Java runs before the static block because it comes
     * first in the source. The transition addItem calls in that block depend on this order, and
     * moving the declaration below the block would turn them into illegal forward references.
     */
    private static final Dictionary2<String, TransitionPreset> TRANSITION_PRESETS = new Dictionary2<String, TransitionPreset>();
    /**
     * Left blank here, so the static block must assign it exactly once before any animation entry
     * is added. The compiler rejects any read of it in the block ahead of that assignment.
     */
    private static final Dictionary2<String, AnimationPreset> ANIMATION_PRESETS;
    
    /**
     * Returns the static field itself rather than a copy, so every caller shares one table, and an
     * addItem made through any returned reference is seen by all later lookups.
     */
    public static Dictionary2<String, TransitionPreset> getTransitionPresets() {
        return TRANSITION_PRESETS;
    }
    
    /**
     * Shares the single animation table in the same way as the transition getter. Class
     * initialization has already run the whole static block, so all four groups are present when
     * this returns.
     */
    public static Dictionary2<String, AnimationPreset> getAnimationPresets() {
        return ANIMATION_PRESETS;
    }
    
    static {
        // Entries go in by key, not in order of their ints, so callers must look them up by name.
        // In the second int, from-top, from-right, from-bottom, from-left, in and out carry 1, 2,
        // 4, 8, 16 and 32, one bit each. Every other second int is a sum of distinct bits. For
        // example, from-top-right's 3 is 1 + 2, horizontal's 10 is 2 + 8, and vertical-in's 21 is
        // 16 + 4 + 1. The first ints of all twenty entries differ from one another.
        TRANSITION_PRESETS.addItem("from-top", new TransitionPreset(36, 1));
        TRANSITION_PRESETS.addItem("from-right", new TransitionPreset(34, 2));
        TRANSITION_PRESETS.addItem("from-top-right", new TransitionPreset(38, 3));
        TRANSITION_PRESETS.addItem("from-bottom", new TransitionPreset(2, 4));
        TRANSITION_PRESETS.addItem("horizontal", new TransitionPreset(20, 10));
        TRANSITION_PRESETS.addItem("from-bottom-right", new TransitionPreset(4, 6));
        TRANSITION_PRESETS.addItem("from-left", new TransitionPreset(28, 8));
        TRANSITION_PRESETS.addItem("from-top-left", new TransitionPreset(37, 9));
        TRANSITION_PRESETS.addItem("vertical", new TransitionPreset(42, 5));
        TRANSITION_PRESETS.addItem("from-bottom-left", new TransitionPreset(3, 12));
        TRANSITION_PRESETS.addItem("in", new TransitionPreset(23, 16));
        TRANSITION_PRESETS.addItem("vertical-in", new TransitionPreset(43, 21));
        TRANSITION_PRESETS.addItem("horizontal-in", new TransitionPreset(21, 26));
        TRANSITION_PRESETS.addItem("out", new TransitionPreset(30, 32));
        TRANSITION_PRESETS.addItem("out-from-screen-center", new TransitionPreset(32, 544));
        TRANSITION_PRESETS.addItem("vertical-out", new TransitionPreset(44, 37));
        TRANSITION_PRESETS.addItem("horizontal-out", new TransitionPreset(22, 42));
        // This pair and the two screen-center entries add a higher bit to in's 16 or out's 32.
        // In-slightly's 272 is 16 + 256 and out-slightly's 288 is 32 + 256.
        // In-from-screen-center's 528 and out-from-screen-center's 544 add 512 to those same 16
        // and 32.
        TRANSITION_PRESETS.addItem("in-slightly", new TransitionPreset(26, 272));
        TRANSITION_PRESETS.addItem("out-slightly", new TransitionPreset(33, 288));
        TRANSITION_PRESETS.addItem("in-from-screen-center", new TransitionPreset(25, 528));
        
        // Assigned only after all twenty transition entries are in, which meets the blank-final
        // rule. From here to the end of the block, animation entries are added in four groups
        // marked by key prefix. Nothing in this class changes either table afterwards.
        ANIMATION_PRESETS = new Dictionary2<String, AnimationPreset>();

        // Entrance
        ANIMATION_PRESETS.addItem("ooo-entrance-appear", new AnimationPreset(0, 0, 1));
        // Every entrance key passes 0 as the first int. Third ints rise with insertion order, from
        // 1 on the appear entry above to 58, skipping 32, 33, 36, 44, 46 and 57. No two entrance
        // keys share a third int.
        ANIMATION_PRESETS.addItem("ooo-entrance-fly-in", new AnimationPreset(0, 47, 2));
        ANIMATION_PRESETS.addItem("ooo-entrance-venetian-blinds", new AnimationPreset(0, 4, 3));
        ANIMATION_PRESETS.addItem("ooo-entrance-box", new AnimationPreset(0, 10, 4));
        ANIMATION_PRESETS.addItem("ooo-entrance-checkerboard", new AnimationPreset(0, 20, 5));
        ANIMATION_PRESETS.addItem("ooo-entrance-circle", new AnimationPreset(0, 21, 6));
        ANIMATION_PRESETS.addItem("ooo-entrance-fly-in-slow", new AnimationPreset(0, 29, 7));
        ANIMATION_PRESETS.addItem("ooo-entrance-diamond", new AnimationPreset(0, 35, 8));
        ANIMATION_PRESETS.addItem("ooo-entrance-dissolve-in", new AnimationPreset(0, 36, 9));
        ANIMATION_PRESETS.addItem("ooo-entrance-fade-in", new AnimationPreset(0, 39, 10));
        ANIMATION_PRESETS.addItem("ooo-entrance-flash-once", new AnimationPreset(0, 43, 11));
        ANIMATION_PRESETS.addItem("ooo-entrance-peek-in", new AnimationPreset(0, 123, 12));
        ANIMATION_PRESETS.addItem("ooo-entrance-plus", new AnimationPreset(0, 125, 13));
        ANIMATION_PRESETS.addItem("ooo-entrance-random-bars", new AnimationPreset(0, 126, 14));
        ANIMATION_PRESETS.addItem("ooo-entrance-spiral-in", new AnimationPreset(0, 133, 15));
        ANIMATION_PRESETS.addItem("ooo-entrance-split", new AnimationPreset(0, 134, 16));
        ANIMATION_PRESETS.addItem("ooo-entrance-stretchy", new AnimationPreset(0, 135, 17));
        ANIMATION_PRESETS.addItem("ooo-entrance-diagonal-squares", new AnimationPreset(0, 136, 18));
        ANIMATION_PRESETS.addItem("ooo-entrance-swivel", new AnimationPreset(0, 139, 19));
        ANIMATION_PRESETS.addItem("ooo-entrance-wedge", new AnimationPreset(0, 146, 20));
        ANIMATION_PRESETS.addItem("ooo-entrance-wheel", new AnimationPreset(0, 147, 21));
        ANIMATION_PRESETS.addItem("ooo-entrance-wipe", new AnimationPreset(0, 149, 22));
        ANIMATION_PRESETS.addItem("ooo-entrance-zoom", new AnimationPreset(0, 151, 23));
        ANIMATION_PRESETS.addItem("ooo-entrance-random", new AnimationPreset(0, 127, 24));
        ANIMATION_PRESETS.addItem("ooo-entrance-boomerang", new AnimationPreset(0, 8, 25));
        ANIMATION_PRESETS.addItem("ooo-entrance-bounce", new AnimationPreset(0, 9, 26));
        ANIMATION_PRESETS.addItem("ooo-entrance-colored-lettering", new AnimationPreset(0, 23, 27));
        ANIMATION_PRESETS.addItem("ooo-entrance-movie-credits", new AnimationPreset(0, 30, 28));
        ANIMATION_PRESETS.addItem("ooo-entrance-ease-in", new AnimationPreset(0, 37, 29));
        ANIMATION_PRESETS.addItem("ooo-entrance-float", new AnimationPreset(0, 46, 30));
        ANIMATION_PRESETS.addItem("ooo-entrance-turn-and-grow", new AnimationPreset(0, 50, 31));
        // Its second int, 36, is the same as dissolve-in's, and the third ints, 9 and 34, tell
        // them apart. Recovering a key from the second int alone would therefore not give a single
        // answer.
        ANIMATION_PRESETS.addItem("ooo-entrance-breaks", new AnimationPreset(0, 36, 34));
        ANIMATION_PRESETS.addItem("ooo-entrance-pinwheel", new AnimationPreset(0, 124, 35));
        ANIMATION_PRESETS.addItem("ooo-entrance-rise-up", new AnimationPreset(0, 128, 37));
        ANIMATION_PRESETS.addItem("ooo-entrance-falling-in", new AnimationPreset(0, 138, 38));
        ANIMATION_PRESETS.addItem("ooo-entrance-thread", new AnimationPreset(0, 141, 39));
        ANIMATION_PRESETS.addItem("ooo-entrance-unfold", new AnimationPreset(0, 143, 40));
        ANIMATION_PRESETS.addItem("ooo-entrance-whip", new AnimationPreset(0, 148, 41));
        ANIMATION_PRESETS.addItem("ooo-entrance-ascend", new AnimationPreset(0, 2, 42));
        ANIMATION_PRESETS.addItem("ooo-entrance-center-revolve", new AnimationPreset(0, 13, 43));
        ANIMATION_PRESETS.addItem("ooo-entrance-fade-in-and-swivel", new AnimationPreset(0, 40, 45));
        ANIMATION_PRESETS.addItem("ooo-entrance-descend", new AnimationPreset(0, 34, 47));
        ANIMATION_PRESETS.addItem("ooo-entrance-sling", new AnimationPreset(0, 130, 48));
        ANIMATION_PRESETS.addItem("ooo-entrance-spin-in", new AnimationPreset(0, 132, 49));
        ANIMATION_PRESETS.addItem("ooo-entrance-compress", new AnimationPreset(0, 27, 50));
        ANIMATION_PRESETS.addItem("ooo-entrance-magnify", new AnimationPreset(0, 150, 51));
        ANIMATION_PRESETS.addItem("ooo-entrance-curve-up", new AnimationPreset(0, 1, 52));
        ANIMATION_PRESETS.addItem("ooo-entrance-fade-in-and-zoom", new AnimationPreset(0, 41, 53));
        ANIMATION_PRESETS.addItem("ooo-entrance-glide", new AnimationPreset(0, 49, 54));
        ANIMATION_PRESETS.addItem("ooo-entrance-expand", new AnimationPreset(0, 38, 55));
        ANIMATION_PRESETS.addItem("ooo-entrance-flip", new AnimationPreset(0, 45, 56));
        ANIMATION_PRESETS.addItem("ooo-entrance-fold", new AnimationPreset(0, 48, 58));

        // Emphasis
        ANIMATION_PRESETS.addItem("ooo-emphasis-fill-color", new AnimationPreset(2, 14, 1));
        // Every emphasis key passes 2 as the first int, although this group is added before exit,
        // which uses 1. The first int therefore does not follow the order in which groups are
        // added. Third ints rise with insertion order from 1 to 36, skipping 11 to 13, 17 and 29.
        ANIMATION_PRESETS.addItem("ooo-emphasis-font", new AnimationPreset(2, 15, 2));
        ANIMATION_PRESETS.addItem("ooo-emphasis-font-color", new AnimationPreset(2, 16, 3));
        ANIMATION_PRESETS.addItem("ooo-emphasis-font-size", new AnimationPreset(2, 17, 4));
        ANIMATION_PRESETS.addItem("ooo-emphasis-font-style", new AnimationPreset(2, 18, 5));
        ANIMATION_PRESETS.addItem("ooo-emphasis-grow-and-shrink", new AnimationPreset(2, 51, 6));
        ANIMATION_PRESETS.addItem("ooo-emphasis-line-color", new AnimationPreset(2, 19, 7));
        ANIMATION_PRESETS.addItem("ooo-emphasis-spin", new AnimationPreset(2, 131, 8));
        ANIMATION_PRESETS.addItem("ooo-emphasis-transparency", new AnimationPreset(2, 142, 9));
        ANIMATION_PRESETS.addItem("ooo-emphasis-bold-flash", new AnimationPreset(2, 6, 10));
        ANIMATION_PRESETS.addItem("ooo-emphasis-blast", new AnimationPreset(2, 3, 14));
        ANIMATION_PRESETS.addItem("ooo-emphasis-bold-reveal", new AnimationPreset(2, 7, 15));
        ANIMATION_PRESETS.addItem("ooo-emphasis-color-over-by-word", new AnimationPreset(2, 11, 16));
        ANIMATION_PRESETS.addItem("ooo-emphasis-reveal-underline", new AnimationPreset(2, 12, 18));
        ANIMATION_PRESETS.addItem("ooo-emphasis-color-blend", new AnimationPreset(2, 22, 19));
        ANIMATION_PRESETS.addItem("ooo-emphasis-color-over-by-letter", new AnimationPreset(2, 24, 20));
        ANIMATION_PRESETS.addItem("ooo-emphasis-complementary-color", new AnimationPreset(2, 25, 21));
        ANIMATION_PRESETS.addItem("ooo-emphasis-complementary-color-2", new AnimationPreset(2, 26, 22));
        ANIMATION_PRESETS.addItem("ooo-emphasis-contrasting-color", new AnimationPreset(2, 28, 23));
        ANIMATION_PRESETS.addItem("ooo-emphasis-darken", new AnimationPreset(2, 32, 24));
        ANIMATION_PRESETS.addItem("ooo-emphasis-desaturate", new AnimationPreset(2, 33, 25));
        ANIMATION_PRESETS.addItem("ooo-emphasis-flash-bulb", new AnimationPreset(2, 42, 26));
        ANIMATION_PRESETS.addItem("ooo-emphasis-flicker", new AnimationPreset(2, 44, 27));
        ANIMATION_PRESETS.addItem("ooo-emphasis-grow-with-color", new AnimationPreset(2, 52, 28));
        ANIMATION_PRESETS.addItem("ooo-emphasis-lighten", new AnimationPreset(2, 53, 30));
        ANIMATION_PRESETS.addItem("ooo-emphasis-style-emphasis", new AnimationPreset(2, 137, 31));
        ANIMATION_PRESETS.addItem("ooo-emphasis-teeter", new AnimationPreset(2, 140, 32));
        ANIMATION_PRESETS.addItem("ooo-emphasis-vertical-highlight", new AnimationPreset(2, 120, 33));
        ANIMATION_PRESETS.addItem("ooo-emphasis-wave", new AnimationPreset(2, 145, 34));
        ANIMATION_PRESETS.addItem("ooo-emphasis-blink", new AnimationPreset(2, 5, 35));
        ANIMATION_PRESETS.addItem("ooo-emphasis-shimmer", new AnimationPreset(2, 129, 36));

        // Exit
        ANIMATION_PRESETS.addItem("ooo-exit-disappear", new AnimationPreset(1, 31, 0));
        // Every exit key passes 1 as the first int. The disappear entry above has third int 0, the
        // only 0 third int in the table, and the exit third ints then rise to 58. Many exit keys
        // repeat the second and third ints of the like-named entrance key, e.g. ooo-entrance-box
        // (0, 10, 4) and ooo-exit-box (1, 10, 4). For such pairs, the first int alone separates
        // the two entries.
        ANIMATION_PRESETS.addItem("ooo-exit-fly-out", new AnimationPreset(1, 0, 1));
        ANIMATION_PRESETS.addItem("ooo-exit-venetian-blinds", new AnimationPreset(1, 4, 3));
        ANIMATION_PRESETS.addItem("ooo-exit-box", new AnimationPreset(1, 10, 4));
        ANIMATION_PRESETS.addItem("ooo-exit-checkerboard", new AnimationPreset(1, 20, 5));
        ANIMATION_PRESETS.addItem("ooo-exit-circle", new AnimationPreset(1, 21, 6));
        ANIMATION_PRESETS.addItem("ooo-exit-crawl-out", new AnimationPreset(1, 29, 7));
        ANIMATION_PRESETS.addItem("ooo-exit-diamond", new AnimationPreset(1, 35, 8));
        ANIMATION_PRESETS.addItem("ooo-exit-dissolve", new AnimationPreset(1, 36, 9));
        ANIMATION_PRESETS.addItem("ooo-exit-fade-out", new AnimationPreset(1, 39, 10));
        ANIMATION_PRESETS.addItem("ooo-exit-flash-once", new AnimationPreset(1, 43, 11));
        ANIMATION_PRESETS.addItem("ooo-exit-peek-out", new AnimationPreset(1, 123, 12));
        ANIMATION_PRESETS.addItem("ooo-exit-plus", new AnimationPreset(1, 125, 13));
        ANIMATION_PRESETS.addItem("ooo-exit-random-bars", new AnimationPreset(1, 126, 14));
        ANIMATION_PRESETS.addItem("ooo-exit-spiral-out", new AnimationPreset(1, 133, 15));
        ANIMATION_PRESETS.addItem("ooo-exit-split", new AnimationPreset(1, 134, 16));
        // Dissolve, collapse and breaks in this group all pass second int 36 and differ only in
        // their third ints: 9, 17 and 34.
        ANIMATION_PRESETS.addItem("ooo-exit-collapse", new AnimationPreset(1, 36, 17));
        ANIMATION_PRESETS.addItem("ooo-exit-diagonal-squares", new AnimationPreset(1, 136, 18));
        ANIMATION_PRESETS.addItem("ooo-exit-swivel", new AnimationPreset(1, 139, 19));
        ANIMATION_PRESETS.addItem("ooo-exit-wedge", new AnimationPreset(1, 146, 20));
        ANIMATION_PRESETS.addItem("ooo-exit-wheel", new AnimationPreset(1, 147, 21));
        ANIMATION_PRESETS.addItem("ooo-exit-wipe", new AnimationPreset(1, 149, 22));
        ANIMATION_PRESETS.addItem("ooo-exit-zoom", new AnimationPreset(1, 151, 23));
        ANIMATION_PRESETS.addItem("ooo-exit-random", new AnimationPreset(1, 127, 24));
        ANIMATION_PRESETS.addItem("ooo-exit-boomerang", new AnimationPreset(1, 8, 25));
        ANIMATION_PRESETS.addItem("ooo-exit-bounce", new AnimationPreset(1, 9, 26));
        ANIMATION_PRESETS.addItem("ooo-exit-colored-lettering", new AnimationPreset(1, 23, 27));
        ANIMATION_PRESETS.addItem("ooo-exit-movie-credits", new AnimationPreset(1, 30, 28));
        ANIMATION_PRESETS.addItem("ooo-exit-ease-out", new AnimationPreset(1, 37, 29));
        ANIMATION_PRESETS.addItem("ooo-exit-float", new AnimationPreset(1, 46, 30));
        ANIMATION_PRESETS.addItem("ooo-exit-turn-and-grow", new AnimationPreset(1, 50, 31));
        ANIMATION_PRESETS.addItem("ooo-exit-breaks", new AnimationPreset(1, 36, 34));
        ANIMATION_PRESETS.addItem("ooo-exit-pinwheel", new AnimationPreset(1, 124, 35));
        ANIMATION_PRESETS.addItem("ooo-exit-sink-down", new AnimationPreset(1, 128, 37));
        ANIMATION_PRESETS.addItem("ooo-exit-swish", new AnimationPreset(1, 138, 38));
        ANIMATION_PRESETS.addItem("ooo-exit-thread", new AnimationPreset(1, 141, 39));
        ANIMATION_PRESETS.addItem("ooo-exit-unfold", new AnimationPreset(1, 143, 40));
        ANIMATION_PRESETS.addItem("ooo-exit-whip", new AnimationPreset(1, 148, 41));
        ANIMATION_PRESETS.addItem("ooo-exit-descend", new AnimationPreset(1, 34, 42));
        ANIMATION_PRESETS.addItem("ooo-exit-center-revolve", new AnimationPreset(1, 13, 43));
        ANIMATION_PRESETS.addItem("ooo-exit-fade-out-and-swivel", new AnimationPreset(1, 40, 45));
        ANIMATION_PRESETS.addItem("ooo-exit-ascend", new AnimationPreset(1, 2, 47));
        ANIMATION_PRESETS.addItem("ooo-exit-sling", new AnimationPreset(1, 130, 48));
        ANIMATION_PRESETS.addItem("ooo-exit-fade-out-and-zoom", new AnimationPreset(1, 132, 49));
        ANIMATION_PRESETS.addItem("ooo-exit-contract", new AnimationPreset(1, 27, 50));
        ANIMATION_PRESETS.addItem("ooo-exit-spin-out", new AnimationPreset(1, 150, 51));
        ANIMATION_PRESETS.addItem("ooo-exit-stretchy", new AnimationPreset(1, 1, 52));
        ANIMATION_PRESETS.addItem("ooo-exit-magnify", new AnimationPreset(1, 41, 53));
        ANIMATION_PRESETS.addItem("ooo-exit-curve-down", new AnimationPreset(1, 49, 54));
        ANIMATION_PRESETS.addItem("ooo-exit-glide", new AnimationPreset(1, 38, 55));
        ANIMATION_PRESETS.addItem("ooo-exit-flip", new AnimationPreset(1, 45, 56));
        ANIMATION_PRESETS.addItem("ooo-exit-fold", new AnimationPreset(1, 48, 58));

        // Motion Path
        ANIMATION_PRESETS.addItem("ooo-motionpath-4-point-star", new AnimationPreset(3, 58, 16));
        // Every motion-path key passes 3 as the first int. Unlike the other three groups, third
        // ints here do not rise with insertion order. The 4-point-star entry above and the next
        // four give 16, 5, 11, 17 and 1, so neither position nor ordering can stand in for a key
        // lookup.
        ANIMATION_PRESETS.addItem("ooo-motionpath-5-point-star", new AnimationPreset(3, 59, 5));
        ANIMATION_PRESETS.addItem("ooo-motionpath-6-point-star", new AnimationPreset(3, 60, 11));
        ANIMATION_PRESETS.addItem("ooo-motionpath-8-point-star", new AnimationPreset(3, 61, 17));
        ANIMATION_PRESETS.addItem("ooo-motionpath-circle", new AnimationPreset(3, 70, 1));
        ANIMATION_PRESETS.addItem("ooo-motionpath-crescent-moon", new AnimationPreset(3, 71, 6));
        ANIMATION_PRESETS.addItem("ooo-motionpath-diamond", new AnimationPreset(3, 80, 3));
        ANIMATION_PRESETS.addItem("ooo-motionpath-equal-triangle", new AnimationPreset(3, 82, 13));
        ANIMATION_PRESETS.addItem("ooo-motionpath-oval", new AnimationPreset(3, 95, 10));
        ANIMATION_PRESETS.addItem("ooo-motionpath-heart", new AnimationPreset(3, 86, 9));
        ANIMATION_PRESETS.addItem("ooo-motionpath-hexagon", new AnimationPreset(3, 88, 4));
        ANIMATION_PRESETS.addItem("ooo-motionpath-octagon", new AnimationPreset(3, 95, 10));
        ANIMATION_PRESETS.addItem("ooo-motionpath-parallelogram", new AnimationPreset(3, 96, 14));
        ANIMATION_PRESETS.addItem("ooo-motionpath-pentagon", new AnimationPreset(3, 98, 15));
        ANIMATION_PRESETS.addItem("ooo-motionpath-right-triangle", new AnimationPreset(3, 102, 2));
        ANIMATION_PRESETS.addItem("ooo-motionpath-square", new AnimationPreset(3, 109, 7));
        ANIMATION_PRESETS.addItem("ooo-motionpath-teardrop", new AnimationPreset(3, 112, 18));
        ANIMATION_PRESETS.addItem("ooo-motionpath-trapezoid", new AnimationPreset(3, 113, 8));
        // From arc-down to zigzag, the second ints rise with insertion order from 62 to 122, while
        // the third ints stay between 37 and 64 in no order.
        ANIMATION_PRESETS.addItem("ooo-motionpath-arc-down", new AnimationPreset(3, 62, 37));
        ANIMATION_PRESETS.addItem("ooo-motionpath-arc-left", new AnimationPreset(3, 63, 51));
        ANIMATION_PRESETS.addItem("ooo-motionpath-arc-right", new AnimationPreset(3, 64, 58));
        ANIMATION_PRESETS.addItem("ooo-motionpath-arc-up", new AnimationPreset(3, 65, 44));
        ANIMATION_PRESETS.addItem("ooo-motionpath-bounce-left", new AnimationPreset(3, 67, 41));
        ANIMATION_PRESETS.addItem("ooo-motionpath-bounce-right", new AnimationPreset(3, 68, 54));
        ANIMATION_PRESETS.addItem("ooo-motionpath-curvy-left", new AnimationPreset(3, 74, 48));
        ANIMATION_PRESETS.addItem("ooo-motionpath-curvy-right", new AnimationPreset(3, 75, 61));
        ANIMATION_PRESETS.addItem("ooo-motionpath-decaying-wave", new AnimationPreset(3, 77, 60));
        ANIMATION_PRESETS.addItem("ooo-motionpath-diagonal-down-right", new AnimationPreset(3, 78, 49));
        ANIMATION_PRESETS.addItem("ooo-motionpath-diagonal-up-right", new AnimationPreset(3, 79, 56));
        ANIMATION_PRESETS.addItem("ooo-motionpath-down", new AnimationPreset(3, 81, 42));
        ANIMATION_PRESETS.addItem("ooo-motionpath-funnel", new AnimationPreset(3, 85, 52));
        ANIMATION_PRESETS.addItem("ooo-motionpath-spring", new AnimationPreset(3, 108, 53));
        ANIMATION_PRESETS.addItem("ooo-motionpath-stairs-down", new AnimationPreset(3, 110, 62));
        ANIMATION_PRESETS.addItem("ooo-motionpath-turn-down", new AnimationPreset(3, 114, 50));
        ANIMATION_PRESETS.addItem("ooo-motionpath-turn-down-right", new AnimationPreset(3, 115, 63));
        ANIMATION_PRESETS.addItem("ooo-motionpath-turn-up", new AnimationPreset(3, 116, 43));
        ANIMATION_PRESETS.addItem("ooo-motionpath-turn-up-right", new AnimationPreset(3, 117, 57));
        ANIMATION_PRESETS.addItem("ooo-motionpath-up", new AnimationPreset(3, 118, 64));
        ANIMATION_PRESETS.addItem("ooo-motionpath-wave", new AnimationPreset(3, 121, 47));
        ANIMATION_PRESETS.addItem("ooo-motionpath-zigzag", new AnimationPreset(3, 122, 38));
        ANIMATION_PRESETS.addItem("ooo-motionpath-bean", new AnimationPreset(3, 66, 31));
        ANIMATION_PRESETS.addItem("ooo-motionpath-buzz-saw", new AnimationPreset(3, 69, 25));
        ANIMATION_PRESETS.addItem("ooo-motionpath-curved-square", new AnimationPreset(3, 72, 20));
        ANIMATION_PRESETS.addItem("ooo-motionpath-curved-x", new AnimationPreset(3, 73, 21));
        ANIMATION_PRESETS.addItem("ooo-motionpath-curvy-star", new AnimationPreset(3, 76, 23));
        ANIMATION_PRESETS.addItem("ooo-motionpath-figure-8-four", new AnimationPreset(3, 83, 28));
        ANIMATION_PRESETS.addItem("ooo-motionpath-horizontal-figure-8", new AnimationPreset(3, 89, 26));
        ANIMATION_PRESETS.addItem("ooo-motionpath-inverted-square", new AnimationPreset(3, 90, 34));
        ANIMATION_PRESETS.addItem("ooo-motionpath-inverted-triangle", new AnimationPreset(3, 91, 33));
        ANIMATION_PRESETS.addItem("ooo-motionpath-loop-de-loop", new AnimationPreset(3, 93, 24));
        ANIMATION_PRESETS.addItem("ooo-motionpath-neutron", new AnimationPreset(3, 94, 29));
        ANIMATION_PRESETS.addItem("ooo-motionpath-peanut", new AnimationPreset(3, 97, 27));
        ANIMATION_PRESETS.addItem("ooo-motionpath-clover", new AnimationPreset(3, 70, 4095));
        ANIMATION_PRESETS.addItem("ooo-motionpath-pointy-star", new AnimationPreset(3, 100, 19));
        ANIMATION_PRESETS.addItem("ooo-motionpath-swoosh", new AnimationPreset(3, 111, 30));
        ANIMATION_PRESETS.addItem("ooo-motionpath-vertical-figure-8", new AnimationPreset(3, 120, 22));
        ANIMATION_PRESETS.addItem("ooo-motionpath-left", new AnimationPreset(3, 92, 35));
        ANIMATION_PRESETS.addItem("ooo-motionpath-right", new AnimationPreset(3, 101, 63));
        ANIMATION_PRESETS.addItem("ooo-motionpath-spiral-left", new AnimationPreset(3, 106, 55));
        ANIMATION_PRESETS.addItem("ooo-motionpath-spiral-right", new AnimationPreset(3, 107, 46));
        ANIMATION_PRESETS.addItem("ooo-motionpath-sine-wave", new AnimationPreset(3, 105, 40));
        ANIMATION_PRESETS.addItem("ooo-motionpath-s-curve-1", new AnimationPreset(3, 103, 59));
        ANIMATION_PRESETS.addItem("ooo-motionpath-s-curve-2", new AnimationPreset(3, 104, 39));
        ANIMATION_PRESETS.addItem("ooo-motionpath-heartbeat", new AnimationPreset(3, 86, 9));
   }
}
