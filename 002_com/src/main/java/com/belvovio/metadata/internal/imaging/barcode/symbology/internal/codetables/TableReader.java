/*
 * Builds a fixed table by handing hard-coded CodeEntry objects to a registry. The nested LabelSize
 * class holds one registry reference, which must be assigned before either of its two range
 * methods runs. Each method then adds one hundred entries: values 100 to 199 and 200 to 299, each
 * with a second argument of 0 and its own eight-element int array. The two methods share nothing
 * but that field, and all table content is in literal arguments, so changing an entry means
 * editing its line.
 */
package com.belvovio.metadata.internal.imaging.barcode.symbology.internal.codetables;

/**
 * Only encloses the nested class; because LabelSize is static, it can be created without a
 * TableReader instance.
 */
public class TableReader {

    // Registers code table entries 100 to 299: each entry holds its value, its table number
    // and eight module widths.
    private static class LabelSize {
        /**
         * Starts as null and is never assigned here, so it must be set before addFirstRange or
         * addSecondRange is called. Otherwise the first registry.add call throws a
         * NullPointerException and nothing is registered. The field is public on a private nested
         * class, so only code inside TableReader can reach it. Whatever the registry does with
         * duplicate values decides what happens if either method is run twice.
         */
        public CodeEntryRegistry registry = null;

        /**
         * Makes one hundred add calls in ascending value order, 100 through 199, each passing 0 as
         * the second argument. Each call builds a new array literal, so no two entries are given
         * the same array object. If an add throws partway, the later lines are skipped, and the
         * entries already handed to the registry are left as the registry holds them. This method
         * does not call addSecondRange, so producing the full 100 to 299 span needs both calls.
         */
        private void addFirstRange() {
            // Traced: value 100, second argument 0, widths 2,1,1,4,1,1,2,5, which add to 17. The
            // neighbours 101 (3,1,1,4,1,1,3,3) and 102 (4,1,1,4,1,1,4,1) also add to 17. So after
            // editing a row, a quick check is to compare its total with the rows around it.
            registry.add(new CodeEntry(100, 0, new int[] { 2, 1, 1, 4, 1, 1, 2, 5 }));
            registry.add(new CodeEntry(101, 0, new int[] { 3, 1, 1, 4, 1, 1, 3, 3 }));
            registry.add(new CodeEntry(102, 0, new int[] { 4, 1, 1, 4, 1, 1, 4, 1 }));
            registry.add(new CodeEntry(103, 0, new int[] { 1, 1, 1, 4, 1, 2, 1, 6 }));
            registry.add(new CodeEntry(104, 0, new int[] { 2, 1, 1, 4, 1, 2, 2, 4 }));
            registry.add(new CodeEntry(105, 0, new int[] { 3, 1, 1, 4, 1, 2, 3, 2 }));
            registry.add(new CodeEntry(106, 0, new int[] { 1, 1, 1, 4, 1, 3, 1, 5 }));
            registry.add(new CodeEntry(107, 0, new int[] { 2, 1, 1, 4, 1, 3, 2, 3 }));
            registry.add(new CodeEntry(108, 0, new int[] { 3, 1, 1, 4, 1, 3, 3, 1 }));
            registry.add(new CodeEntry(109, 0, new int[] { 1, 1, 1, 4, 1, 4, 1, 4 }));
            registry.add(new CodeEntry(110, 0, new int[] { 2, 1, 1, 4, 1, 4, 2, 2 }));
            registry.add(new CodeEntry(111, 0, new int[] { 1, 1, 1, 4, 1, 5, 1, 3 }));
            registry.add(new CodeEntry(112, 0, new int[] { 2, 1, 1, 4, 1, 5, 2, 1 }));
            // From here the fifth width becomes 2 while the fourth stays 4. Rows are grouped by
            // shared leading widths rather than sorted by any single position. The value an entry
            // gets therefore comes only from its literal first argument, not from where it sits.
            registry.add(new CodeEntry(113, 0, new int[] { 1, 1, 1, 4, 2, 1, 2, 5 }));
            registry.add(new CodeEntry(114, 0, new int[] { 2, 1, 1, 4, 2, 1, 3, 3 }));
            registry.add(new CodeEntry(115, 0, new int[] { 3, 1, 1, 4, 2, 1, 4, 1 }));
            registry.add(new CodeEntry(116, 0, new int[] { 1, 1, 1, 4, 2, 2, 2, 4 }));
            registry.add(new CodeEntry(117, 0, new int[] { 2, 1, 1, 4, 2, 2, 3, 2 }));
            registry.add(new CodeEntry(118, 0, new int[] { 1, 1, 1, 4, 2, 3, 2, 3 }));
            registry.add(new CodeEntry(119, 0, new int[] { 2, 1, 1, 4, 2, 3, 3, 1 }));
            registry.add(new CodeEntry(120, 0, new int[] { 1, 1, 1, 4, 2, 4, 2, 2 }));
            registry.add(new CodeEntry(121, 0, new int[] { 1, 1, 1, 4, 2, 5, 2, 1 }));
            registry.add(new CodeEntry(122, 0, new int[] { 2, 1, 1, 4, 3, 1, 4, 1 }));
            registry.add(new CodeEntry(123, 0, new int[] { 1, 1, 1, 4, 3, 3, 3, 1 }));
            // At 124 the fourth width rises from 4 to 5 and stays 5 through 137. For example, 124
            // is 1,1,1,5,1,1,1,6, again totalling 17.
            registry.add(new CodeEntry(124, 0, new int[] { 1, 1, 1, 5, 1, 1, 1, 6 }));
            registry.add(new CodeEntry(125, 0, new int[] { 2, 1, 1, 5, 1, 1, 2, 4 }));
            registry.add(new CodeEntry(126, 0, new int[] { 3, 1, 1, 5, 1, 1, 3, 2 }));
            registry.add(new CodeEntry(127, 0, new int[] { 1, 1, 1, 5, 1, 2, 1, 5 }));
            registry.add(new CodeEntry(128, 0, new int[] { 2, 1, 1, 5, 1, 2, 2, 3 }));
            registry.add(new CodeEntry(129, 0, new int[] { 3, 1, 1, 5, 1, 2, 3, 1 }));
            registry.add(new CodeEntry(130, 0, new int[] { 1, 1, 1, 5, 1, 3, 1, 4 }));
            registry.add(new CodeEntry(131, 0, new int[] { 2, 1, 1, 5, 1, 3, 2, 2 }));
            registry.add(new CodeEntry(132, 0, new int[] { 1, 1, 1, 5, 1, 4, 1, 3 }));
            registry.add(new CodeEntry(133, 0, new int[] { 2, 1, 1, 5, 1, 4, 2, 1 }));
            registry.add(new CodeEntry(134, 0, new int[] { 1, 1, 1, 5, 1, 5, 1, 2 }));
            registry.add(new CodeEntry(135, 0, new int[] { 1, 1, 1, 5, 2, 1, 2, 4 }));
            registry.add(new CodeEntry(136, 0, new int[] { 1, 1, 1, 5, 2, 2, 2, 3 }));
            registry.add(new CodeEntry(137, 0, new int[] { 1, 1, 1, 5, 2, 3, 2, 2 }));
            // Values 138 to 142 form the short run whose fourth width is 6. At 143 a new group
            // begins, whose second width is 2 (3,2,1,1,...).
            registry.add(new CodeEntry(138, 0, new int[] { 1, 1, 1, 6, 1, 1, 1, 5 }));
            registry.add(new CodeEntry(139, 0, new int[] { 3, 1, 1, 6, 1, 1, 3, 1 }));
            registry.add(new CodeEntry(140, 0, new int[] { 2, 1, 1, 6, 1, 2, 2, 2 }));
            registry.add(new CodeEntry(141, 0, new int[] { 2, 1, 1, 6, 1, 3, 2, 1 }));
            registry.add(new CodeEntry(142, 0, new int[] { 1, 1, 1, 6, 1, 5, 1, 1 }));
            registry.add(new CodeEntry(143, 0, new int[] { 3, 2, 1, 1, 1, 1, 3, 5 }));
            registry.add(new CodeEntry(144, 0, new int[] { 4, 2, 1, 1, 1, 1, 4, 3 }));
            registry.add(new CodeEntry(145, 0, new int[] { 5, 2, 1, 1, 1, 1, 5, 1 }));
            registry.add(new CodeEntry(146, 0, new int[] { 2, 2, 1, 1, 1, 2, 2, 6 }));
            registry.add(new CodeEntry(147, 0, new int[] { 3, 2, 1, 1, 1, 2, 3, 4 }));
            registry.add(new CodeEntry(148, 0, new int[] { 4, 2, 1, 1, 1, 2, 4, 2 }));
            registry.add(new CodeEntry(149, 0, new int[] { 2, 2, 1, 1, 1, 3, 2, 5 }));
            registry.add(new CodeEntry(150, 0, new int[] { 3, 2, 1, 1, 1, 3, 3, 3 }));
            registry.add(new CodeEntry(151, 0, new int[] { 4, 2, 1, 1, 1, 3, 4, 1 }));
            registry.add(new CodeEntry(152, 0, new int[] { 1, 2, 1, 1, 1, 4, 1, 6 }));
            registry.add(new CodeEntry(153, 0, new int[] { 2, 2, 1, 1, 1, 4, 2, 4 }));
            registry.add(new CodeEntry(154, 0, new int[] { 1, 2, 1, 1, 1, 5, 1, 5 }));
            registry.add(new CodeEntry(155, 0, new int[] { 2, 2, 1, 1, 2, 1, 3, 5 }));
            registry.add(new CodeEntry(156, 0, new int[] { 3, 2, 1, 1, 2, 1, 4, 3 }));
            registry.add(new CodeEntry(157, 0, new int[] { 4, 2, 1, 1, 2, 1, 5, 1 }));
            registry.add(new CodeEntry(158, 0, new int[] { 1, 2, 1, 1, 2, 2, 2, 6 }));
            registry.add(new CodeEntry(159, 0, new int[] { 2, 2, 1, 1, 2, 2, 3, 4 }));
            registry.add(new CodeEntry(160, 0, new int[] { 3, 2, 1, 1, 2, 2, 4, 2 }));
            registry.add(new CodeEntry(161, 0, new int[] { 1, 2, 1, 1, 2, 3, 2, 5 }));
            registry.add(new CodeEntry(162, 0, new int[] { 2, 2, 1, 1, 2, 3, 3, 3 }));
            registry.add(new CodeEntry(163, 0, new int[] { 1, 2, 1, 1, 2, 4, 2, 4 }));
            registry.add(new CodeEntry(164, 0, new int[] { 1, 2, 1, 1, 2, 5, 2, 3 }));
            registry.add(new CodeEntry(165, 0, new int[] { 1, 2, 1, 1, 3, 1, 3, 5 }));
            registry.add(new CodeEntry(166, 0, new int[] { 2, 2, 1, 1, 3, 1, 4, 3 }));
            registry.add(new CodeEntry(167, 0, new int[] { 3, 2, 1, 1, 3, 1, 5, 1 }));
            registry.add(new CodeEntry(168, 0, new int[] { 1, 2, 1, 1, 3, 2, 3, 4 }));
            registry.add(new CodeEntry(169, 0, new int[] { 2, 2, 1, 1, 3, 2, 4, 2 }));
            registry.add(new CodeEntry(170, 0, new int[] { 1, 2, 1, 1, 3, 3, 3, 3 }));
            registry.add(new CodeEntry(171, 0, new int[] { 1, 2, 1, 1, 3, 4, 3, 2 }));
            registry.add(new CodeEntry(172, 0, new int[] { 1, 2, 1, 1, 4, 1, 4, 3 }));
            registry.add(new CodeEntry(173, 0, new int[] { 2, 2, 1, 1, 4, 1, 5, 1 }));
            registry.add(new CodeEntry(174, 0, new int[] { 1, 2, 1, 1, 4, 2, 4, 2 }));
            registry.add(new CodeEntry(175, 0, new int[] { 1, 2, 1, 1, 5, 1, 5, 1 }));
            // From 176 the rows start 3,1,2,1 or similar, with a third width of 2. Later, rows
            // with a second width of 2, such as 190 to 192 and 194 to 196, are interleaved with
            // rows whose second width is 1, such as 193. Neighbouring values therefore do not
            // always share a prefix, and moving or reordering lines does not change the value any
            // entry receives.
            registry.add(new CodeEntry(176, 0, new int[] { 3, 1, 2, 1, 1, 1, 2, 6 }));
            registry.add(new CodeEntry(177, 0, new int[] { 4, 1, 2, 1, 1, 1, 3, 4 }));
            registry.add(new CodeEntry(178, 0, new int[] { 5, 1, 2, 1, 1, 1, 4, 2 }));
            registry.add(new CodeEntry(179, 0, new int[] { 3, 1, 2, 1, 1, 2, 2, 5 }));
            registry.add(new CodeEntry(180, 0, new int[] { 4, 1, 2, 1, 1, 2, 3, 3 }));
            registry.add(new CodeEntry(181, 0, new int[] { 5, 1, 2, 1, 1, 2, 4, 1 }));
            registry.add(new CodeEntry(182, 0, new int[] { 2, 1, 2, 1, 1, 3, 1, 6 }));
            registry.add(new CodeEntry(183, 0, new int[] { 3, 1, 2, 1, 1, 3, 2, 4 }));
            registry.add(new CodeEntry(184, 0, new int[] { 4, 1, 2, 1, 1, 3, 3, 2 }));
            registry.add(new CodeEntry(185, 0, new int[] { 2, 1, 2, 1, 1, 4, 1, 5 }));
            registry.add(new CodeEntry(186, 0, new int[] { 3, 1, 2, 1, 1, 4, 2, 3 }));
            registry.add(new CodeEntry(187, 0, new int[] { 4, 1, 2, 1, 1, 4, 3, 1 }));
            registry.add(new CodeEntry(188, 0, new int[] { 2, 1, 2, 1, 1, 5, 1, 4 }));
            registry.add(new CodeEntry(189, 0, new int[] { 3, 1, 2, 1, 1, 5, 2, 2 }));
            registry.add(new CodeEntry(190, 0, new int[] { 2, 2, 1, 2, 1, 1, 2, 6 }));
            registry.add(new CodeEntry(191, 0, new int[] { 3, 2, 1, 2, 1, 1, 3, 4 }));
            registry.add(new CodeEntry(192, 0, new int[] { 4, 2, 1, 2, 1, 1, 4, 2 }));
            registry.add(new CodeEntry(193, 0, new int[] { 2, 1, 2, 1, 2, 1, 2, 6 }));
            registry.add(new CodeEntry(194, 0, new int[] { 2, 2, 1, 2, 1, 2, 2, 5 }));
            registry.add(new CodeEntry(195, 0, new int[] { 3, 2, 1, 2, 1, 2, 3, 3 }));
            registry.add(new CodeEntry(196, 0, new int[] { 4, 2, 1, 2, 1, 2, 4, 1 }));
            registry.add(new CodeEntry(197, 0, new int[] { 2, 1, 2, 1, 2, 2, 2, 5 }));
            registry.add(new CodeEntry(198, 0, new int[] { 3, 1, 2, 1, 2, 2, 3, 3 }));
            // Ends the first range at 199, one below where addSecondRange begins. The two methods
            // therefore neither overlap nor leave a gap between them.
            registry.add(new CodeEntry(199, 0, new int[] { 4, 1, 2, 1, 2, 2, 4, 1 }));
        }

        /**
         * Continues the sequence at 200 and adds one hundred more entries in ascending order up to
         * 299. Like addFirstRange, it relies on the registry field already being set, and it
         * passes 0 as the second argument in each call. Calling it before addFirstRange is
         * possible, because neither method reads anything the other writes. Any dependence on
         * insertion order lies with the registry, not here.
         */
        private void addSecondRange() {
            // Traced: value 200 with widths 1,1,2,1,2,3,1,6, whose sum is 17. Row 201
            // (1,2,1,2,1,4,1,5) sums to 17 as well. Rows beginning 1,1,2,1 and 1,2,1,2 alternate
            // through much of the span that follows.
            registry.add(new CodeEntry(200, 0, new int[] { 1, 1, 2, 1, 2, 3, 1, 6 }));
            registry.add(new CodeEntry(201, 0, new int[] { 1, 2, 1, 2, 1, 4, 1, 5 }));
            registry.add(new CodeEntry(202, 0, new int[] { 2, 2, 1, 2, 1, 4, 2, 3 }));
            registry.add(new CodeEntry(203, 0, new int[] { 3, 2, 1, 2, 1, 4, 3, 1 }));
            registry.add(new CodeEntry(204, 0, new int[] { 1, 1, 2, 1, 2, 4, 1, 5 }));
            registry.add(new CodeEntry(205, 0, new int[] { 2, 1, 2, 1, 2, 4, 2, 3 }));
            registry.add(new CodeEntry(206, 0, new int[] { 1, 1, 2, 1, 2, 5, 1, 4 }));
            registry.add(new CodeEntry(207, 0, new int[] { 1, 2, 1, 2, 2, 1, 2, 6 }));
            registry.add(new CodeEntry(208, 0, new int[] { 2, 2, 1, 2, 2, 1, 3, 4 }));
            registry.add(new CodeEntry(209, 0, new int[] { 3, 2, 1, 2, 2, 1, 4, 2 }));
            registry.add(new CodeEntry(210, 0, new int[] { 1, 1, 2, 1, 3, 1, 2, 6 }));
            registry.add(new CodeEntry(211, 0, new int[] { 1, 2, 1, 2, 2, 2, 2, 5 }));
            registry.add(new CodeEntry(212, 0, new int[] { 2, 2, 1, 2, 2, 2, 3, 3 }));
            registry.add(new CodeEntry(213, 0, new int[] { 3, 2, 1, 2, 2, 2, 4, 1 }));
            registry.add(new CodeEntry(214, 0, new int[] { 1, 1, 2, 1, 3, 2, 2, 5 }));
            registry.add(new CodeEntry(215, 0, new int[] { 2, 1, 2, 1, 3, 2, 3, 3 }));
            registry.add(new CodeEntry(216, 0, new int[] { 3, 1, 2, 1, 3, 2, 4, 1 }));
            registry.add(new CodeEntry(217, 0, new int[] { 1, 1, 2, 1, 3, 3, 2, 4 }));
            registry.add(new CodeEntry(218, 0, new int[] { 1, 2, 1, 2, 2, 4, 2, 3 }));
            registry.add(new CodeEntry(219, 0, new int[] { 1, 1, 2, 1, 3, 4, 2, 3 }));
            registry.add(new CodeEntry(220, 0, new int[] { 1, 2, 1, 2, 3, 1, 3, 4 }));
            registry.add(new CodeEntry(221, 0, new int[] { 2, 2, 1, 2, 3, 1, 4, 2 }));
            registry.add(new CodeEntry(222, 0, new int[] { 1, 1, 2, 1, 4, 1, 3, 4 }));
            registry.add(new CodeEntry(223, 0, new int[] { 1, 2, 1, 2, 3, 2, 3, 3 }));
            registry.add(new CodeEntry(224, 0, new int[] { 2, 2, 1, 2, 3, 2, 4, 1 }));
            registry.add(new CodeEntry(225, 0, new int[] { 1, 1, 2, 1, 4, 2, 3, 3 }));
            registry.add(new CodeEntry(226, 0, new int[] { 2, 1, 2, 1, 4, 2, 4, 1 }));
            registry.add(new CodeEntry(227, 0, new int[] { 1, 1, 2, 1, 4, 3, 3, 2 }));
            registry.add(new CodeEntry(228, 0, new int[] { 1, 2, 1, 2, 4, 1, 4, 2 }));
            registry.add(new CodeEntry(229, 0, new int[] { 1, 1, 2, 1, 5, 1, 4, 2 }));
            registry.add(new CodeEntry(230, 0, new int[] { 1, 2, 1, 2, 4, 2, 4, 1 }));
            registry.add(new CodeEntry(231, 0, new int[] { 1, 1, 2, 1, 5, 2, 4, 1 }));
            // At 232 the rows start 3,1,2,2, so both the third and fourth widths are 2. For
            // example, 234 is 5,1,2,2,1,1,4,1, totalling 17.
            registry.add(new CodeEntry(232, 0, new int[] { 3, 1, 2, 2, 1, 1, 2, 5 }));
            registry.add(new CodeEntry(233, 0, new int[] { 4, 1, 2, 2, 1, 1, 3, 3 }));
            registry.add(new CodeEntry(234, 0, new int[] { 5, 1, 2, 2, 1, 1, 4, 1 }));
            registry.add(new CodeEntry(235, 0, new int[] { 2, 1, 2, 2, 1, 2, 1, 6 }));
            registry.add(new CodeEntry(236, 0, new int[] { 3, 1, 2, 2, 1, 2, 2, 4 }));
            registry.add(new CodeEntry(237, 0, new int[] { 4, 1, 2, 2, 1, 2, 3, 2 }));
            registry.add(new CodeEntry(238, 0, new int[] { 2, 1, 2, 2, 1, 3, 1, 5 }));
            registry.add(new CodeEntry(239, 0, new int[] { 3, 1, 2, 2, 1, 3, 2, 3 }));
            registry.add(new CodeEntry(240, 0, new int[] { 4, 1, 2, 2, 1, 3, 3, 1 }));
            registry.add(new CodeEntry(241, 0, new int[] { 2, 1, 2, 2, 1, 4, 1, 4 }));
            registry.add(new CodeEntry(242, 0, new int[] { 3, 1, 2, 2, 1, 4, 2, 2 }));
            registry.add(new CodeEntry(243, 0, new int[] { 2, 1, 2, 2, 1, 5, 1, 3 }));
            registry.add(new CodeEntry(244, 0, new int[] { 2, 1, 2, 2, 1, 6, 1, 2 }));
            // Rows beginning x,2,1,3 (from 245) are mixed in here with rows beginning x,1,2,2. The
            // values stay strictly ascending by one even though the width patterns alternate.
            registry.add(new CodeEntry(245, 0, new int[] { 2, 2, 1, 3, 1, 1, 2, 5 }));
            registry.add(new CodeEntry(246, 0, new int[] { 3, 2, 1, 3, 1, 1, 3, 3 }));
            registry.add(new CodeEntry(247, 0, new int[] { 4, 2, 1, 3, 1, 1, 4, 1 }));
            registry.add(new CodeEntry(248, 0, new int[] { 2, 1, 2, 2, 2, 1, 2, 5 }));
            registry.add(new CodeEntry(249, 0, new int[] { 2, 2, 1, 3, 1, 2, 2, 4 }));
            registry.add(new CodeEntry(250, 0, new int[] { 3, 2, 1, 3, 1, 2, 3, 2 }));
            registry.add(new CodeEntry(251, 0, new int[] { 1, 1, 2, 2, 2, 2, 1, 6 }));
            registry.add(new CodeEntry(252, 0, new int[] { 1, 2, 1, 3, 1, 3, 1, 5 }));
            registry.add(new CodeEntry(253, 0, new int[] { 3, 1, 2, 2, 2, 2, 3, 2 }));
            registry.add(new CodeEntry(254, 0, new int[] { 3, 2, 1, 3, 1, 3, 3, 1 }));
            registry.add(new CodeEntry(255, 0, new int[] { 1, 1, 2, 2, 2, 3, 1, 5 }));
            registry.add(new CodeEntry(256, 0, new int[] { 1, 2, 1, 3, 1, 4, 1, 4 }));
            registry.add(new CodeEntry(257, 0, new int[] { 2, 2, 1, 3, 1, 4, 2, 2 }));
            registry.add(new CodeEntry(258, 0, new int[] { 1, 1, 2, 2, 2, 4, 1, 4 }));
            registry.add(new CodeEntry(259, 0, new int[] { 2, 1, 2, 2, 2, 4, 2, 2 }));
            registry.add(new CodeEntry(260, 0, new int[] { 2, 2, 1, 3, 1, 5, 2, 1 }));
            registry.add(new CodeEntry(261, 0, new int[] { 1, 2, 1, 3, 1, 6, 1, 2 }));
            registry.add(new CodeEntry(262, 0, new int[] { 1, 2, 1, 3, 2, 1, 2, 5 }));
            registry.add(new CodeEntry(263, 0, new int[] { 2, 2, 1, 3, 2, 1, 3, 3 }));
            registry.add(new CodeEntry(264, 0, new int[] { 3, 2, 1, 3, 2, 1, 4, 1 }));
            registry.add(new CodeEntry(265, 0, new int[] { 1, 1, 2, 2, 3, 1, 2, 5 }));
            registry.add(new CodeEntry(266, 0, new int[] { 1, 2, 1, 3, 2, 2, 2, 4 }));
            registry.add(new CodeEntry(267, 0, new int[] { 2, 2, 1, 3, 2, 2, 3, 2 }));
            registry.add(new CodeEntry(268, 0, new int[] { 1, 1, 2, 2, 3, 2, 2, 4 }));
            registry.add(new CodeEntry(269, 0, new int[] { 2, 1, 2, 2, 3, 2, 3, 2 }));
            registry.add(new CodeEntry(270, 0, new int[] { 2, 2, 1, 3, 2, 3, 3, 1 }));
            registry.add(new CodeEntry(271, 0, new int[] { 1, 1, 2, 2, 3, 3, 2, 3 }));
            registry.add(new CodeEntry(272, 0, new int[] { 1, 2, 1, 3, 2, 4, 2, 2 }));
            registry.add(new CodeEntry(273, 0, new int[] { 1, 2, 1, 3, 2, 5, 2, 1 }));
            registry.add(new CodeEntry(274, 0, new int[] { 1, 2, 1, 3, 3, 1, 3, 3 }));
            registry.add(new CodeEntry(275, 0, new int[] { 2, 2, 1, 3, 3, 1, 4, 1 }));
            registry.add(new CodeEntry(276, 0, new int[] { 1, 1, 2, 2, 4, 1, 3, 3 }));
            registry.add(new CodeEntry(277, 0, new int[] { 1, 2, 1, 3, 3, 2, 3, 2 }));
            registry.add(new CodeEntry(278, 0, new int[] { 1, 1, 2, 2, 4, 2, 3, 2 }));
            registry.add(new CodeEntry(279, 0, new int[] { 1, 2, 1, 3, 3, 3, 3, 1 }));
            registry.add(new CodeEntry(280, 0, new int[] { 1, 1, 2, 2, 4, 3, 3, 1 }));
            registry.add(new CodeEntry(281, 0, new int[] { 1, 1, 2, 2, 5, 1, 4, 1 }));
            // From 282 the leading widths become 2,1,2,3. In 293 (2,1,2,3,1,6,1,1) the sixth width
            // reaches 6 and the sum stays 17.
            registry.add(new CodeEntry(282, 0, new int[] { 2, 1, 2, 3, 1, 1, 1, 6 }));
            registry.add(new CodeEntry(283, 0, new int[] { 3, 1, 2, 3, 1, 1, 2, 4 }));
            registry.add(new CodeEntry(284, 0, new int[] { 4, 1, 2, 3, 1, 1, 3, 2 }));
            registry.add(new CodeEntry(285, 0, new int[] { 2, 1, 2, 3, 1, 2, 1, 5 }));
            registry.add(new CodeEntry(286, 0, new int[] { 3, 1, 2, 3, 1, 2, 2, 3 }));
            registry.add(new CodeEntry(287, 0, new int[] { 4, 1, 2, 3, 1, 2, 3, 1 }));
            registry.add(new CodeEntry(288, 0, new int[] { 2, 1, 2, 3, 1, 3, 1, 4 }));
            registry.add(new CodeEntry(289, 0, new int[] { 3, 1, 2, 3, 1, 3, 2, 2 }));
            registry.add(new CodeEntry(290, 0, new int[] { 2, 1, 2, 3, 1, 4, 1, 3 }));
            registry.add(new CodeEntry(291, 0, new int[] { 3, 1, 2, 3, 1, 4, 2, 1 }));
            registry.add(new CodeEntry(292, 0, new int[] { 2, 1, 2, 3, 1, 5, 1, 2 }));
            registry.add(new CodeEntry(293, 0, new int[] { 2, 1, 2, 3, 1, 6, 1, 1 }));
            // At 294 rows beginning 1,2,1,4 appear. They interleave with a 1,1,2,3 row at 297
            // before the range closes.
            registry.add(new CodeEntry(294, 0, new int[] { 1, 2, 1, 4, 1, 1, 1, 6 }));
            registry.add(new CodeEntry(295, 0, new int[] { 2, 2, 1, 4, 1, 1, 2, 4 }));
            registry.add(new CodeEntry(296, 0, new int[] { 3, 2, 1, 4, 1, 1, 3, 2 }));
            registry.add(new CodeEntry(297, 0, new int[] { 1, 1, 2, 3, 2, 1, 1, 6 }));
            registry.add(new CodeEntry(298, 0, new int[] { 1, 2, 1, 4, 1, 2, 1, 5 }));
            // The last entry, 299 with widths 2,2,1,4,1,2,2,3 (sum 17), completes the span begun
            // at 100. With both methods run, the registry has been given two hundred entries, one
            // per value from 100 to 299.
            registry.add(new CodeEntry(299, 0, new int[] { 2, 2, 1, 4, 1, 2, 2, 3 }));
        }
    }
}
