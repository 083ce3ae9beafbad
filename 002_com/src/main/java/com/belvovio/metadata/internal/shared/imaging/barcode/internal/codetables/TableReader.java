/*
 * Builds a fixed lookup table that pairs each integer code from 100 to 299 with an eight-number
 * width pattern and hands each pair to an EntrySink as a new CodeEntry. The work is split across
 * two private methods of the nested LabelSize class: one for codes 100 to 199 and one for codes
 * 200 to 299. Both methods write into the same shared entries field. That field has to be set to a
 * sink before either method runs. Running the first block and then the second feeds the sink one
 * unbroken ascending run of 200 entries.
 */
package com.belvovio.metadata.internal.shared.imaging.barcode.internal.codetables;

/**
 * Acts only as an outer container. It declares no fields or methods of its own. Everything it
 * holds is in the private static nested class below, which can be created without any TableReader
 * instance.
 */
public class TableReader
{
    // Adds the code table entries 100 to 299, each with its eight element widths, to the entry sink.
    private static class LabelSize
    {
        /**
         * The shared destination for both block methods. It starts as null and neither method
         * checks it, so a caller must assign a sink first; otherwise the first add call throws a
         * NullPointerException. Being public, it can be assigned directly by code in the enclosing
         * class.
         */
        public EntrySink entries = null;

        /**
         * Makes exactly 100 add calls in code order 100, 101, …, 199, so the sink receives them in
         * that order. Each call builds a fresh CodeEntry from the code, the constant 6 that every
         * row here passes, and a new eight-element array literal. No two entries share an array.
         * Nothing checks for codes already in the sink, so calling this method twice adds the same
         * 100 codes twice.
         */
        private void addFirstBlock()
        {
            // Worked check on the first row: the widths 1+1+1+3+2+3+5+1 add up to 17. Rows 150
            // (6+2+1+1+3+1+2+1) and 199 (6+2+1+2+2+2+1+1) also total 17. If a width is edited, the
            // row total changes unless another width in the same row is adjusted to match.
            entries.add(new CodeEntry(100, 6, new int[] {1, 1, 1, 3, 2, 3, 5, 1}));
            entries.add(new CodeEntry(101, 6, new int[] {5, 1, 1, 3, 3, 1, 1, 2}));
            entries.add(new CodeEntry(102, 6, new int[] {1, 1, 1, 3, 3, 1, 6, 1}));
            entries.add(new CodeEntry(103, 6, new int[] {5, 1, 1, 3, 3, 2, 1, 1}));
            entries.add(new CodeEntry(104, 6, new int[] {4, 1, 1, 3, 4, 1, 1, 2}));
            entries.add(new CodeEntry(105, 6, new int[] {4, 1, 1, 3, 4, 2, 1, 1}));
            entries.add(new CodeEntry(106, 6, new int[] {3, 1, 1, 3, 5, 1, 1, 2}));
            entries.add(new CodeEntry(107, 6, new int[] {3, 1, 1, 3, 5, 2, 1, 1}));
            entries.add(new CodeEntry(108, 6, new int[] {2, 1, 1, 3, 6, 1, 1, 2}));
            entries.add(new CodeEntry(109, 6, new int[] {2, 1, 1, 3, 6, 2, 1, 1}));
            entries.add(new CodeEntry(110, 6, new int[] {1, 1, 1, 4, 1, 1, 4, 4}));
            entries.add(new CodeEntry(111, 6, new int[] {2, 1, 1, 4, 1, 1, 5, 2}));
            entries.add(new CodeEntry(112, 6, new int[] {1, 1, 1, 4, 1, 2, 4, 3}));
            entries.add(new CodeEntry(113, 6, new int[] {2, 1, 1, 4, 1, 2, 5, 1}));
            entries.add(new CodeEntry(114, 6, new int[] {1, 1, 1, 4, 1, 3, 4, 2}));
            entries.add(new CodeEntry(115, 6, new int[] {1, 1, 1, 4, 1, 4, 4, 1}));
            entries.add(new CodeEntry(116, 6, new int[] {6, 1, 1, 4, 2, 1, 1, 1}));
            entries.add(new CodeEntry(117, 6, new int[] {1, 1, 1, 4, 2, 1, 5, 2}));
            entries.add(new CodeEntry(118, 6, new int[] {1, 1, 1, 4, 2, 2, 5, 1}));
            entries.add(new CodeEntry(119, 6, new int[] {5, 1, 1, 4, 3, 1, 1, 1}));
            entries.add(new CodeEntry(120, 6, new int[] {4, 1, 1, 4, 4, 1, 1, 1}));
            entries.add(new CodeEntry(121, 6, new int[] {3, 1, 1, 4, 5, 1, 1, 1}));
            entries.add(new CodeEntry(122, 6, new int[] {1, 1, 1, 5, 1, 1, 4, 3}));
            entries.add(new CodeEntry(123, 6, new int[] {2, 1, 1, 5, 1, 1, 5, 1}));
            entries.add(new CodeEntry(124, 6, new int[] {1, 1, 1, 5, 1, 2, 4, 2}));
            entries.add(new CodeEntry(125, 6, new int[] {1, 1, 1, 5, 1, 3, 4, 1}));
            entries.add(new CodeEntry(126, 6, new int[] {1, 1, 1, 5, 2, 1, 5, 1}));
            entries.add(new CodeEntry(127, 6, new int[] {1, 1, 1, 6, 1, 1, 4, 2}));
            entries.add(new CodeEntry(128, 6, new int[] {1, 1, 1, 6, 1, 2, 4, 1}));
            // Rows 100 to 128 above all start with a second and third width of 1. From code 129
            // through 166, the second width is 2 and the third stays 1. The first width varies
            // from 1 to 6 within that run.
            entries.add(new CodeEntry(129, 6, new int[] {1, 2, 1, 1, 1, 1, 4, 6}));
            entries.add(new CodeEntry(130, 6, new int[] {2, 2, 1, 1, 1, 1, 5, 4}));
            entries.add(new CodeEntry(131, 6, new int[] {3, 2, 1, 1, 1, 1, 6, 2}));
            entries.add(new CodeEntry(132, 6, new int[] {1, 2, 1, 1, 1, 2, 4, 5}));
            entries.add(new CodeEntry(133, 6, new int[] {2, 2, 1, 1, 1, 2, 5, 3}));
            entries.add(new CodeEntry(134, 6, new int[] {3, 2, 1, 1, 1, 2, 6, 1}));
            entries.add(new CodeEntry(135, 6, new int[] {1, 2, 1, 1, 1, 3, 4, 4}));
            entries.add(new CodeEntry(136, 6, new int[] {2, 2, 1, 1, 1, 3, 5, 2}));
            entries.add(new CodeEntry(137, 6, new int[] {1, 2, 1, 1, 1, 4, 4, 3}));
            entries.add(new CodeEntry(138, 6, new int[] {2, 2, 1, 1, 1, 4, 5, 1}));
            entries.add(new CodeEntry(139, 6, new int[] {1, 2, 1, 1, 1, 5, 4, 2}));
            entries.add(new CodeEntry(140, 6, new int[] {6, 2, 1, 1, 2, 1, 1, 3}));
            entries.add(new CodeEntry(141, 6, new int[] {1, 2, 1, 1, 2, 1, 5, 4}));
            entries.add(new CodeEntry(142, 6, new int[] {2, 2, 1, 1, 2, 1, 6, 2}));
            entries.add(new CodeEntry(143, 6, new int[] {6, 2, 1, 1, 2, 2, 1, 2}));
            entries.add(new CodeEntry(144, 6, new int[] {1, 2, 1, 1, 2, 2, 5, 3}));
            entries.add(new CodeEntry(145, 6, new int[] {2, 2, 1, 1, 2, 2, 6, 1}));
            entries.add(new CodeEntry(146, 6, new int[] {6, 2, 1, 1, 2, 3, 1, 1}));
            entries.add(new CodeEntry(147, 6, new int[] {1, 2, 1, 1, 2, 3, 5, 2}));
            entries.add(new CodeEntry(148, 6, new int[] {1, 2, 1, 1, 2, 4, 5, 1}));
            entries.add(new CodeEntry(149, 6, new int[] {5, 2, 1, 1, 3, 1, 1, 3}));
            entries.add(new CodeEntry(150, 6, new int[] {6, 2, 1, 1, 3, 1, 2, 1}));
            entries.add(new CodeEntry(151, 6, new int[] {1, 2, 1, 1, 3, 1, 6, 2}));
            entries.add(new CodeEntry(152, 6, new int[] {5, 2, 1, 1, 3, 2, 1, 2}));
            entries.add(new CodeEntry(153, 6, new int[] {1, 2, 1, 1, 3, 2, 6, 1}));
            entries.add(new CodeEntry(154, 6, new int[] {5, 2, 1, 1, 3, 3, 1, 1}));
            entries.add(new CodeEntry(155, 6, new int[] {4, 2, 1, 1, 4, 1, 1, 3}));
            entries.add(new CodeEntry(156, 6, new int[] {5, 2, 1, 1, 4, 1, 2, 1}));
            entries.add(new CodeEntry(157, 6, new int[] {4, 2, 1, 1, 4, 2, 1, 2}));
            entries.add(new CodeEntry(158, 6, new int[] {4, 2, 1, 1, 4, 3, 1, 1}));
            entries.add(new CodeEntry(159, 6, new int[] {3, 2, 1, 1, 5, 1, 1, 3}));
            entries.add(new CodeEntry(160, 6, new int[] {4, 2, 1, 1, 5, 1, 2, 1}));
            entries.add(new CodeEntry(161, 6, new int[] {3, 2, 1, 1, 5, 2, 1, 2}));
            entries.add(new CodeEntry(162, 6, new int[] {3, 2, 1, 1, 5, 3, 1, 1}));
            entries.add(new CodeEntry(163, 6, new int[] {2, 2, 1, 1, 6, 1, 1, 3}));
            entries.add(new CodeEntry(164, 6, new int[] {3, 2, 1, 1, 6, 1, 2, 1}));
            entries.add(new CodeEntry(165, 6, new int[] {2, 2, 1, 1, 6, 2, 1, 2}));
            entries.add(new CodeEntry(166, 6, new int[] {2, 2, 1, 1, 6, 3, 1, 1}));
            // From code 167 the third width becomes 2 (pattern x,1,2,1,…). From 181 onward, rows
            // of the form x,2,1,2,… are interleaved with rows of the form x,1,2,1,…. Neighbouring
            // codes therefore do not hold neighbouring patterns. Find a row by its explicit code
            // number, not by its position in the list.
            entries.add(new CodeEntry(167, 6, new int[] {2, 1, 2, 1, 1, 1, 4, 5}));
            entries.add(new CodeEntry(168, 6, new int[] {3, 1, 2, 1, 1, 1, 5, 3}));
            entries.add(new CodeEntry(169, 6, new int[] {4, 1, 2, 1, 1, 1, 6, 1}));
            entries.add(new CodeEntry(170, 6, new int[] {1, 1, 2, 1, 1, 2, 3, 6}));
            entries.add(new CodeEntry(171, 6, new int[] {2, 1, 2, 1, 1, 2, 4, 4}));
            entries.add(new CodeEntry(172, 6, new int[] {3, 1, 2, 1, 1, 2, 5, 2}));
            entries.add(new CodeEntry(173, 6, new int[] {1, 1, 2, 1, 1, 3, 3, 5}));
            entries.add(new CodeEntry(174, 6, new int[] {2, 1, 2, 1, 1, 3, 4, 3}));
            entries.add(new CodeEntry(175, 6, new int[] {3, 1, 2, 1, 1, 3, 5, 1}));
            entries.add(new CodeEntry(176, 6, new int[] {1, 1, 2, 1, 1, 4, 3, 4}));
            entries.add(new CodeEntry(177, 6, new int[] {2, 1, 2, 1, 1, 4, 4, 2}));
            entries.add(new CodeEntry(178, 6, new int[] {1, 1, 2, 1, 1, 5, 3, 3}));
            entries.add(new CodeEntry(179, 6, new int[] {2, 1, 2, 1, 1, 5, 4, 1}));
            entries.add(new CodeEntry(180, 6, new int[] {1, 1, 2, 1, 1, 6, 3, 2}));
            entries.add(new CodeEntry(181, 6, new int[] {1, 2, 1, 2, 1, 1, 4, 5}));
            entries.add(new CodeEntry(182, 6, new int[] {2, 2, 1, 2, 1, 1, 5, 3}));
            entries.add(new CodeEntry(183, 6, new int[] {3, 2, 1, 2, 1, 1, 6, 1}));
            entries.add(new CodeEntry(184, 6, new int[] {1, 1, 2, 1, 2, 1, 4, 5}));
            entries.add(new CodeEntry(185, 6, new int[] {1, 2, 1, 2, 1, 2, 4, 4}));
            entries.add(new CodeEntry(186, 6, new int[] {2, 2, 1, 2, 1, 2, 5, 2}));
            entries.add(new CodeEntry(187, 6, new int[] {1, 1, 2, 1, 2, 2, 4, 4}));
            entries.add(new CodeEntry(188, 6, new int[] {2, 1, 2, 1, 2, 2, 5, 2}));
            entries.add(new CodeEntry(189, 6, new int[] {2, 2, 1, 2, 1, 3, 5, 1}));
            entries.add(new CodeEntry(190, 6, new int[] {1, 1, 2, 1, 2, 3, 4, 3}));
            entries.add(new CodeEntry(191, 6, new int[] {1, 2, 1, 2, 1, 4, 4, 2}));
            entries.add(new CodeEntry(192, 6, new int[] {1, 1, 2, 1, 2, 4, 4, 2}));
            entries.add(new CodeEntry(193, 6, new int[] {1, 2, 1, 2, 1, 5, 4, 1}));
            entries.add(new CodeEntry(194, 6, new int[] {1, 1, 2, 1, 2, 5, 4, 1}));
            entries.add(new CodeEntry(195, 6, new int[] {6, 2, 1, 2, 2, 1, 1, 2}));
            entries.add(new CodeEntry(196, 6, new int[] {1, 2, 1, 2, 2, 1, 5, 3}));
            entries.add(new CodeEntry(197, 6, new int[] {2, 2, 1, 2, 2, 1, 6, 1}));
            entries.add(new CodeEntry(198, 6, new int[] {6, 1, 2, 1, 3, 1, 1, 2}));
            entries.add(new CodeEntry(199, 6, new int[] {6, 2, 1, 2, 2, 2, 1, 1}));
        }

        /**
         * Makes exactly 100 add calls for codes 200 to 299, in ascending order, with the same
         * constant 6 and a fresh eight-element array per row. It uses the same entries field, with
         * the same rule that the field must be set first. Called after addFirstBlock, it continues
         * the run from 199 without a gap. Called before it, the sink sees 200 to 299 first, then
         * 100 to 199.
         */
        private void addSecondBlock()
        {
            // Worked check: 1+1+2+1+3+1+5+3 is 17, the same total as the rows in the first block.
            // Row 244 (6+2+1+3+2+1+1+1) and row 222 (1+1+2+2+1+1+3+6) also come to 17.
            entries.add(new CodeEntry(200, 6, new int[] {1, 1, 2, 1, 3, 1, 5, 3}));
            entries.add(new CodeEntry(201, 6, new int[] {1, 2, 1, 2, 2, 2, 5, 2}));
            entries.add(new CodeEntry(202, 6, new int[] {6, 1, 2, 1, 3, 2, 1, 1}));
            entries.add(new CodeEntry(203, 6, new int[] {1, 1, 2, 1, 3, 2, 5, 2}));
            entries.add(new CodeEntry(204, 6, new int[] {1, 2, 1, 2, 2, 3, 5, 1}));
            entries.add(new CodeEntry(205, 6, new int[] {1, 1, 2, 1, 3, 3, 5, 1}));
            entries.add(new CodeEntry(206, 6, new int[] {5, 2, 1, 2, 3, 1, 1, 2}));
            entries.add(new CodeEntry(207, 6, new int[] {1, 2, 1, 2, 3, 1, 6, 1}));
            entries.add(new CodeEntry(208, 6, new int[] {5, 1, 2, 1, 4, 1, 1, 2}));
            entries.add(new CodeEntry(209, 6, new int[] {5, 2, 1, 2, 3, 2, 1, 1}));
            entries.add(new CodeEntry(210, 6, new int[] {1, 1, 2, 1, 4, 1, 6, 1}));
            entries.add(new CodeEntry(211, 6, new int[] {5, 1, 2, 1, 4, 2, 1, 1}));
            entries.add(new CodeEntry(212, 6, new int[] {4, 2, 1, 2, 4, 1, 1, 2}));
            entries.add(new CodeEntry(213, 6, new int[] {4, 1, 2, 1, 5, 1, 1, 2}));
            entries.add(new CodeEntry(214, 6, new int[] {4, 2, 1, 2, 4, 2, 1, 1}));
            entries.add(new CodeEntry(215, 6, new int[] {4, 1, 2, 1, 5, 2, 1, 1}));
            entries.add(new CodeEntry(216, 6, new int[] {3, 2, 1, 2, 5, 1, 1, 2}));
            entries.add(new CodeEntry(217, 6, new int[] {3, 1, 2, 1, 6, 1, 1, 2}));
            entries.add(new CodeEntry(218, 6, new int[] {3, 2, 1, 2, 5, 2, 1, 1}));
            entries.add(new CodeEntry(219, 6, new int[] {3, 1, 2, 1, 6, 2, 1, 1}));
            entries.add(new CodeEntry(220, 6, new int[] {2, 2, 1, 2, 6, 1, 1, 2}));
            entries.add(new CodeEntry(221, 6, new int[] {2, 2, 1, 2, 6, 2, 1, 1}));
            // Codes 222 to 233 all begin with the widths 1 or 2 or 3, then 1, 2, 2. From 234
            // onward, rows beginning x,2,1,3 are again interleaved with rows beginning x,1,2,2.
            entries.add(new CodeEntry(222, 6, new int[] {1, 1, 2, 2, 1, 1, 3, 6}));
            entries.add(new CodeEntry(223, 6, new int[] {2, 1, 2, 2, 1, 1, 4, 4}));
            entries.add(new CodeEntry(224, 6, new int[] {3, 1, 2, 2, 1, 1, 5, 2}));
            entries.add(new CodeEntry(225, 6, new int[] {1, 1, 2, 2, 1, 2, 3, 5}));
            entries.add(new CodeEntry(226, 6, new int[] {2, 1, 2, 2, 1, 2, 4, 3}));
            entries.add(new CodeEntry(227, 6, new int[] {3, 1, 2, 2, 1, 2, 5, 1}));
            entries.add(new CodeEntry(228, 6, new int[] {1, 1, 2, 2, 1, 3, 3, 4}));
            entries.add(new CodeEntry(229, 6, new int[] {2, 1, 2, 2, 1, 3, 4, 2}));
            entries.add(new CodeEntry(230, 6, new int[] {1, 1, 2, 2, 1, 4, 3, 3}));
            entries.add(new CodeEntry(231, 6, new int[] {2, 1, 2, 2, 1, 4, 4, 1}));
            entries.add(new CodeEntry(232, 6, new int[] {1, 1, 2, 2, 1, 5, 3, 2}));
            entries.add(new CodeEntry(233, 6, new int[] {1, 1, 2, 2, 1, 6, 3, 1}));
            entries.add(new CodeEntry(234, 6, new int[] {1, 2, 1, 3, 1, 1, 4, 4}));
            entries.add(new CodeEntry(235, 6, new int[] {2, 2, 1, 3, 1, 1, 5, 2}));
            entries.add(new CodeEntry(236, 6, new int[] {1, 1, 2, 2, 2, 1, 4, 4}));
            entries.add(new CodeEntry(237, 6, new int[] {1, 2, 1, 3, 1, 2, 4, 3}));
            entries.add(new CodeEntry(238, 6, new int[] {2, 2, 1, 3, 1, 2, 5, 1}));
            entries.add(new CodeEntry(239, 6, new int[] {1, 1, 2, 2, 2, 2, 4, 3}));
            entries.add(new CodeEntry(240, 6, new int[] {2, 1, 2, 2, 2, 2, 5, 1}));
            entries.add(new CodeEntry(241, 6, new int[] {1, 1, 2, 2, 2, 3, 4, 2}));
            entries.add(new CodeEntry(242, 6, new int[] {1, 2, 1, 3, 1, 4, 4, 1}));
            entries.add(new CodeEntry(243, 6, new int[] {1, 1, 2, 2, 2, 4, 4, 1}));
            entries.add(new CodeEntry(244, 6, new int[] {6, 2, 1, 3, 2, 1, 1, 1}));
            entries.add(new CodeEntry(245, 6, new int[] {1, 2, 1, 3, 2, 1, 5, 2}));
            entries.add(new CodeEntry(246, 6, new int[] {6, 1, 2, 2, 3, 1, 1, 1}));
            entries.add(new CodeEntry(247, 6, new int[] {1, 1, 2, 2, 3, 1, 5, 2}));
            entries.add(new CodeEntry(248, 6, new int[] {1, 2, 1, 3, 2, 2, 5, 1}));
            entries.add(new CodeEntry(249, 6, new int[] {1, 1, 2, 2, 3, 2, 5, 1}));
            entries.add(new CodeEntry(250, 6, new int[] {5, 2, 1, 3, 3, 1, 1, 1}));
            entries.add(new CodeEntry(251, 6, new int[] {5, 1, 2, 2, 4, 1, 1, 1}));
            entries.add(new CodeEntry(252, 6, new int[] {4, 2, 1, 3, 4, 1, 1, 1}));
            entries.add(new CodeEntry(253, 6, new int[] {4, 1, 2, 2, 5, 1, 1, 1}));
            entries.add(new CodeEntry(254, 6, new int[] {3, 2, 1, 3, 5, 1, 1, 1}));
            entries.add(new CodeEntry(255, 6, new int[] {3, 1, 2, 2, 6, 1, 1, 1}));
            entries.add(new CodeEntry(256, 6, new int[] {2, 2, 1, 3, 6, 1, 1, 1}));
            entries.add(new CodeEntry(257, 6, new int[] {1, 1, 2, 3, 1, 1, 3, 5}));
            entries.add(new CodeEntry(258, 6, new int[] {2, 1, 2, 3, 1, 1, 4, 3}));
            entries.add(new CodeEntry(259, 6, new int[] {3, 1, 2, 3, 1, 1, 5, 1}));
            entries.add(new CodeEntry(260, 6, new int[] {1, 1, 2, 3, 1, 2, 3, 4}));
            entries.add(new CodeEntry(261, 6, new int[] {2, 1, 2, 3, 1, 2, 4, 2}));
            entries.add(new CodeEntry(262, 6, new int[] {1, 1, 2, 3, 1, 3, 3, 3}));
            entries.add(new CodeEntry(263, 6, new int[] {2, 1, 2, 3, 1, 3, 4, 1}));
            entries.add(new CodeEntry(264, 6, new int[] {1, 1, 2, 3, 1, 4, 3, 2}));
            entries.add(new CodeEntry(265, 6, new int[] {1, 1, 2, 3, 1, 5, 3, 1}));
            entries.add(new CodeEntry(266, 6, new int[] {1, 2, 1, 4, 1, 1, 4, 3}));
            entries.add(new CodeEntry(267, 6, new int[] {2, 2, 1, 4, 1, 1, 5, 1}));
            entries.add(new CodeEntry(268, 6, new int[] {1, 1, 2, 3, 2, 1, 4, 3}));
            entries.add(new CodeEntry(269, 6, new int[] {1, 2, 1, 4, 1, 2, 4, 2}));
            entries.add(new CodeEntry(270, 6, new int[] {1, 1, 2, 3, 2, 2, 4, 2}));
            entries.add(new CodeEntry(271, 6, new int[] {1, 2, 1, 4, 1, 3, 4, 1}));
            entries.add(new CodeEntry(272, 6, new int[] {1, 1, 2, 3, 2, 3, 4, 1}));
            entries.add(new CodeEntry(273, 6, new int[] {1, 2, 1, 4, 2, 1, 5, 1}));
            entries.add(new CodeEntry(274, 6, new int[] {1, 1, 2, 3, 3, 1, 5, 1}));
            entries.add(new CodeEntry(275, 6, new int[] {1, 1, 2, 4, 1, 1, 3, 4}));
            entries.add(new CodeEntry(276, 6, new int[] {2, 1, 2, 4, 1, 1, 4, 2}));
            entries.add(new CodeEntry(277, 6, new int[] {1, 1, 2, 4, 1, 2, 3, 3}));
            entries.add(new CodeEntry(278, 6, new int[] {2, 1, 2, 4, 1, 2, 4, 1}));
            entries.add(new CodeEntry(279, 6, new int[] {1, 1, 2, 4, 1, 3, 3, 2}));
            entries.add(new CodeEntry(280, 6, new int[] {1, 1, 2, 4, 1, 4, 3, 1}));
            entries.add(new CodeEntry(281, 6, new int[] {1, 2, 1, 5, 1, 1, 4, 2}));
            entries.add(new CodeEntry(282, 6, new int[] {1, 1, 2, 4, 2, 1, 4, 2}));
            entries.add(new CodeEntry(283, 6, new int[] {1, 2, 1, 5, 1, 2, 4, 1}));
            entries.add(new CodeEntry(284, 6, new int[] {1, 1, 2, 4, 2, 2, 4, 1}));
            entries.add(new CodeEntry(285, 6, new int[] {1, 1, 2, 5, 1, 1, 3, 3}));
            entries.add(new CodeEntry(286, 6, new int[] {2, 1, 2, 5, 1, 1, 4, 1}));
            entries.add(new CodeEntry(287, 6, new int[] {1, 1, 2, 5, 1, 2, 3, 2}));
            entries.add(new CodeEntry(288, 6, new int[] {1, 1, 2, 5, 1, 3, 3, 1}));
            entries.add(new CodeEntry(289, 6, new int[] {1, 2, 1, 6, 1, 1, 4, 1}));
            entries.add(new CodeEntry(290, 6, new int[] {1, 1, 2, 5, 2, 1, 4, 1}));
            entries.add(new CodeEntry(291, 6, new int[] {1, 1, 2, 6, 1, 1, 3, 2}));
            entries.add(new CodeEntry(292, 6, new int[] {1, 1, 2, 6, 1, 2, 3, 1}));
            // The last seven codes, 293 to 299, are the only rows in this block whose second width
            // is 3. Their third, fourth and fifth widths are all 1.
            entries.add(new CodeEntry(293, 6, new int[] {1, 3, 1, 1, 1, 1, 4, 5}));
            entries.add(new CodeEntry(294, 6, new int[] {2, 3, 1, 1, 1, 1, 5, 3}));
            entries.add(new CodeEntry(295, 6, new int[] {3, 3, 1, 1, 1, 1, 6, 1}));
            entries.add(new CodeEntry(296, 6, new int[] {1, 3, 1, 1, 1, 2, 4, 4}));
            entries.add(new CodeEntry(297, 6, new int[] {2, 3, 1, 1, 1, 2, 5, 2}));
            entries.add(new CodeEntry(298, 6, new int[] {1, 3, 1, 1, 1, 3, 4, 3}));
            // The final row, 299, adds up as 2+3+1+1+1+3+5+1 = 17. Once both blocks have run once,
            // the sink has received 200 add calls covering codes 100 to 299. All the widths listed
            // across both blocks stay between 1 and 6.
            entries.add(new CodeEntry(299, 6, new int[] {2, 3, 1, 1, 1, 3, 5, 1}));
        }
    }
}
