/*
 * Builds a fixed table from integer lens type codes to display names and hands it to
 * EnumInterpreterBase, which does all lookups and formatting. The table is filled once, in the
 * static initializer, before any instance exists. Every constructed interpreter receives that same
 * static table, so no state differs between instances. Keys run from -1 up to 65535 in strictly
 * ascending order with gaps, and a few values share one code, so the stored text often lists
 * alternatives rather than one model.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

/**
 * Maps Canon lens type codes to lens names.
 */
class CanonLensNames extends EnumInterpreterBase<Integer> {
    /**
     * Static and final, so one table serves every instance and the field cannot be reassigned
     * after class initialization. Its type parameters match EnumInterpreterBase<Integer>: integer
     * codes in, string names out. The int literals below are autoboxed to Integer when passed to
     * addItem.
     */
    private static final b<Integer, String> lensNames;

    static {
        // The static block runs before any constructor, so the super call below always sees a
        // fully built table, never null. Java also requires this final field to be assigned
        // exactly once here, which this single assignment satisfies.
        lensNames = new b<>();

        // The smallest key is -1, labelled as not applicable. A 16-bit pattern of all ones reads
        // as -1 when signed and 65535 when unsigned, and both values have an entry, so either
        // reading of that pattern finds a not-applicable label.
        lensNames.addItem(-1, "n/a");
        // One lens model can appear under several codes with different suffixes. For example, code
        // 1 gives the plain name, code 29 gives the same name with "II", and code 4156 gives a
        // later variant. Each code therefore yields one exact string.
        lensNames.addItem(1, "Canon EF 50mm f/1.8");
        // When a single code cannot tell several lenses apart, the stored text names every
        // candidate, joined with "or". Callers get this combined string as is, and nothing here
        // splits it.
        lensNames.addItem(2, "Canon EF 28mm f/2.8 or Sigma Lens");
        lensNames.addItem(3, "Canon EF 135mm f/2.8 Soft");
        lensNames.addItem(4, "Canon EF 35-105mm f/3.5-4.5 or Sigma Lens");
        lensNames.addItem(5, "Canon EF 35-70mm f/3.5-4.5");
        lensNames.addItem(6, "Canon EF 28-70mm f/3.5-4.5 or Sigma or Tokina Lens");
        lensNames.addItem(7, "Canon EF 100-300mm f/5.6L");
        lensNames.addItem(8, "Canon EF 100-300mm f/5.6 or Sigma or Tokina Lens");
        lensNames.addItem(9, "Canon EF 70-210mm f/4");
        // Codes 24 and 25 carry the same model name. The "(2)" suffix keeps the two results
        // distinguishable as text, and codes 35, 46, 136 and others use the same pattern.
        lensNames.addItem(10, "Canon EF 50mm f/2.5 Macro or Sigma Lens");
        lensNames.addItem(11, "Canon EF 35mm f/2");
        // Code 12 is absent. It falls between 11 and 13 with no entry, so what a lookup of 12
        // returns is decided by the base class, not here.
        lensNames.addItem(13, "Canon EF 15mm f/2.8 Fisheye");
        lensNames.addItem(14, "Canon EF 50-200mm f/3.5-4.5L");
        lensNames.addItem(15, "Canon EF 50-200mm f/3.5-4.5");
        lensNames.addItem(16, "Canon EF 35-135mm f/3.5-4.5");
        lensNames.addItem(17, "Canon EF 35-70mm f/3.5-4.5A");
        lensNames.addItem(18, "Canon EF 28-70mm f/3.5-4.5");
        lensNames.addItem(20, "Canon EF 100-200mm f/4.5A");
        lensNames.addItem(21, "Canon EF 80-200mm f/2.8L");
        lensNames.addItem(22, "Canon EF 20-35mm f/2.8L or Tokina Lens");
        lensNames.addItem(23, "Canon EF 35-105mm f/3.5-4.5");
        lensNames.addItem(24, "Canon EF 35-80mm f/4-5.6 Power Zoom");
        lensNames.addItem(25, "Canon EF 35-80mm f/4-5.6 Power Zoom(2)");
        lensNames.addItem(26, "Canon EF 100mm f/2.8 Macro or Other Lens");
        lensNames.addItem(27, "Canon EF 35-80mm f/4-5.6");
        lensNames.addItem(28, "Canon EF 80-200mm f/4.5-5.6 or Tamron Lens");
        lensNames.addItem(29, "Canon EF 50mm f/1.8 II");
        lensNames.addItem(30, "Canon EF 35-105mm f/4.5-5.6");
        lensNames.addItem(31, "Canon EF 75-300mm f/4-5.6 or Tamron Lens");
        lensNames.addItem(32, "Canon EF 24mm f/2.8 or Sigma Lens");
        // This entry names only makers, not a model, because the code alone does not identify one.
        lensNames.addItem(33, "Voigtlander or Carl Zeiss Lens");
        lensNames.addItem(35, "Canon EF 35-80mm f/4-5.6(2)");
        lensNames.addItem(36, "Canon EF 38-76mm f/4.5-5.6");
        lensNames.addItem(37, "Canon EF 35-80mm f/4-5.6 or Tamron Lens");
        lensNames.addItem(38, "Canon EF 80-200mm f/4.5-5.6 II");
        lensNames.addItem(39, "Canon EF 75-300mm f/4-5.6");
        lensNames.addItem(40, "Canon EF 28-80mm f/3.5-5.6");
        lensNames.addItem(41, "Canon EF 28-90mm f/4-5.6");
        lensNames.addItem(42, "Canon EF 28-200mm f/3.5-5.6 or Tamron Lens");
        lensNames.addItem(43, "Canon EF 28-105mm f/4-5.6");
        lensNames.addItem(44, "Canon EF 90-300mm f/4.5-5.6");
        lensNames.addItem(45, "Canon EF-S 18-55mm f/3.5-5.6 [II]");
        lensNames.addItem(46, "Canon EF 28-90mm f/4-5.6(2)");
        // One code here covers two focal lengths from the same line, so the text lists both.
        lensNames.addItem(47, "Zeiss Milvus 35mm f/2 or 50mm f/2");
        lensNames.addItem(48, "Canon EF-S 18-55mm f/3.5-5.6 IS");
        lensNames.addItem(49, "Canon EF-S 55-250mm f/4-5.6 IS");
        lensNames.addItem(50, "Canon EF-S 18-200mm f/3.5-5.6 IS");
        lensNames.addItem(51, "Canon EF-S 18-135mm f/3.5-5.6 IS");
        lensNames.addItem(52, "Canon EF-S 18-55mm f/3.5-5.6 IS II");
        lensNames.addItem(53, "Canon EF-S 18-55mm f/3.5-5.6 III");
        lensNames.addItem(54, "Canon EF-S 55-250mm f/4-5.6 IS II");
        // Codes 55 to 59 have no entries; the table jumps from 54 to 60. Later gaps, such as 64 to
        // 79 and 83 to 93, work the same way.
        lensNames.addItem(60, "Irix 11mm f/4");
        lensNames.addItem(63, "Irix 30mm F1.4 Dragonfly");
        // Entries 80 to 82 and 94 to 95 form small separate runs. New codes should go in numeric
        // position to keep the whole block ascending.
        lensNames.addItem(80, "Canon TS-E 50mm f/2.8L Macro");
        lensNames.addItem(81, "Canon TS-E 90mm f/2.8L Macro");
        lensNames.addItem(82, "Canon TS-E 135mm f/4L Macro");
        lensNames.addItem(94, "Canon TS-E 17mm f/4L");
        lensNames.addItem(95, "Canon TS-E 24mm f/3.5L II");
        // Some low codes belong wholly to third-party lenses rather than listing them as
        // alternatives to a first-party model.
        lensNames.addItem(103, "Samyang AF 14mm f/2.8 EF or Rokinon Lens");
        lensNames.addItem(106, "Rokinon SP / Samyang XP 35mm f/1.2");
        lensNames.addItem(112, "Sigma 28mm f/1.5 FF High-speed Prime or other Sigma Lens");
        lensNames.addItem(117, "Tamron 35-150mm f/2.8-4.0 Di VC OSD (A043) or other Tamron Lens");
        lensNames.addItem(124, "Canon MP-E 65mm f/2.8 1-5x Macro Photo");
        lensNames.addItem(125, "Canon TS-E 24mm f/3.5L");
        lensNames.addItem(126, "Canon TS-E 45mm f/2.8");
        lensNames.addItem(127, "Canon TS-E 90mm f/2.8 or Tamron Lens");
        // Code 128 is missing between 127 and 129. From 129 onward the run is dense, with only
        // occasional gaps such as 133 and 157 to 159.
        lensNames.addItem(129, "Canon EF 300mm f/2.8L USM");
        lensNames.addItem(130, "Canon EF 50mm f/1.0L USM");
        lensNames.addItem(131, "Canon EF 28-80mm f/2.8-4L USM or Sigma Lens");
        lensNames.addItem(132, "Canon EF 1200mm f/5.6L USM");
        lensNames.addItem(134, "Canon EF 600mm f/4L IS USM");
        lensNames.addItem(135, "Canon EF 200mm f/1.8L USM");
        lensNames.addItem(136, "Canon EF 300mm f/2.8L USM(2)");
        lensNames.addItem(137, "Canon EF 85mm f/1.2L USM or Sigma or Tamron Lens");
        lensNames.addItem(138, "Canon EF 28-80mm f/2.8-4L");
        lensNames.addItem(139, "Canon EF 400mm f/2.8L USM");
        lensNames.addItem(140, "Canon EF 500mm f/4.5L USM");
        lensNames.addItem(141, "Canon EF 500mm f/4.5L USM(2)");
        lensNames.addItem(142, "Canon EF 300mm f/2.8L IS USM");
        lensNames.addItem(143, "Canon EF 500mm f/4L IS USM or Sigma Lens");
        lensNames.addItem(144, "Canon EF 35-135mm f/4-5.6 USM");
        lensNames.addItem(145, "Canon EF 100-300mm f/4.5-5.6 USM");
        lensNames.addItem(146, "Canon EF 70-210mm f/3.5-4.5 USM");
        lensNames.addItem(147, "Canon EF 35-135mm f/4-5.6 USM(2)");
        lensNames.addItem(148, "Canon EF 28-80mm f/3.5-5.6 USM");
        lensNames.addItem(149, "Canon EF 100mm f/2 USM");
        lensNames.addItem(150, "Canon EF 14mm f/2.8L USM or Sigma Lens");
        lensNames.addItem(151, "Canon EF 200mm f/2.8L USM");
        lensNames.addItem(152, "Canon EF 300mm f/4L IS USM or Sigma Lens");
        lensNames.addItem(153, "Canon EF 35-350mm f/3.5-5.6L USM or Sigma or Tamron Lens");
        lensNames.addItem(154, "Canon EF 20mm f/2.8 USM or Zeiss Lens");
        lensNames.addItem(155, "Canon EF 85mm f/1.8 USM or Sigma Lens");
        lensNames.addItem(156, "Canon EF 28-105mm f/3.5-4.5 USM or Tamron Lens");
        lensNames.addItem(160, "Canon EF 20-35mm f/3.5-4.5 USM or Tamron or Tokina Lens");
        lensNames.addItem(161, "Canon EF 28-70mm f/2.8L USM or Other Lens");
        lensNames.addItem(162, "Canon EF 200mm f/2.8L USM(2)");
        lensNames.addItem(163, "Canon EF 300mm f/4L");
        lensNames.addItem(164, "Canon EF 400mm f/5.6L");
        lensNames.addItem(165, "Canon EF 70-200mm f/2.8L USM");
        // Codes 165, 166 and 167 show a base lens followed by the same lens with 1.4x and 2x
        // converters. Each combination gets its own code instead of a modifier applied to one
        // code.
        lensNames.addItem(166, "Canon EF 70-200mm f/2.8L USM + 1.4x");
        lensNames.addItem(167, "Canon EF 70-200mm f/2.8L USM + 2x");
        lensNames.addItem(168, "Canon EF 28mm f/1.8 USM or Sigma Lens");
        lensNames.addItem(169, "Canon EF 17-35mm f/2.8L USM or Sigma Lens");
        lensNames.addItem(170, "Canon EF 200mm f/2.8L II USM or Sigma Lens");
        lensNames.addItem(171, "Canon EF 300mm f/4L USM");
        lensNames.addItem(172, "Canon EF 400mm f/5.6L USM or Sigma Lens");
        lensNames.addItem(173, "Canon EF 180mm Macro f/3.5L USM or Sigma Lens");
        lensNames.addItem(174, "Canon EF 135mm f/2L USM or Other Lens");
        lensNames.addItem(175, "Canon EF 400mm f/2.8L USM(2)");
        lensNames.addItem(176, "Canon EF 24-85mm f/3.5-4.5 USM");
        lensNames.addItem(177, "Canon EF 300mm f/4L IS USM");
        lensNames.addItem(178, "Canon EF 28-135mm f/3.5-5.6 IS");
        lensNames.addItem(179, "Canon EF 24mm f/1.4L USM");
        lensNames.addItem(180, "Canon EF 35mm f/1.4L USM or Other Lens");
        lensNames.addItem(181, "Canon EF 100-400mm f/4.5-5.6L IS USM + 1.4x or Sigma Lens");
        lensNames.addItem(182, "Canon EF 100-400mm f/4.5-5.6L IS USM + 2x or Sigma Lens");
        lensNames.addItem(183, "Canon EF 100-400mm f/4.5-5.6L IS USM or Sigma Lens");
        lensNames.addItem(184, "Canon EF 400mm f/2.8L USM + 2x");
        lensNames.addItem(185, "Canon EF 600mm f/4L IS USM(2)");
        lensNames.addItem(186, "Canon EF 70-200mm f/4L USM");
        lensNames.addItem(187, "Canon EF 70-200mm f/4L USM + 1.4x");
        lensNames.addItem(188, "Canon EF 70-200mm f/4L USM + 2x");
        // The converter pattern extends to four steps here: 186 is the bare lens, 187 adds 1.4x,
        // 188 adds 2x, and 189 adds 2.8x. Groups 224 to 227 and 242 to 245 repeat it.
        lensNames.addItem(189, "Canon EF 70-200mm f/4L USM + 2.8x");
        lensNames.addItem(190, "Canon EF 100mm f/2.8 Macro USM");
        lensNames.addItem(191, "Canon EF 400mm f/4 DO IS or Sigma Lens");
        lensNames.addItem(193, "Canon EF 35-80mm f/4-5.6 USM");
        lensNames.addItem(194, "Canon EF 80-200mm f/4.5-5.6 USM");
        lensNames.addItem(195, "Canon EF 35-105mm f/4.5-5.6 USM");
        lensNames.addItem(196, "Canon EF 75-300mm f/4-5.6 USM");
        lensNames.addItem(197, "Canon EF 75-300mm f/4-5.6 IS USM or Sigma Lens");
        lensNames.addItem(198, "Canon EF 50mm f/1.4 USM or Other Lens");
        lensNames.addItem(199, "Canon EF 28-80mm f/3.5-5.6 USM(2)");
        lensNames.addItem(200, "Canon EF 75-300mm f/4-5.6 USM(2)");
        lensNames.addItem(201, "Canon EF 28-80mm f/3.5-5.6 USM(3)");
        // Suffix styles differ within the stored text. Codes 199 and 201 use "(2)" and "(3)",
        // while 202 spells "IV". Lookups return the text exactly as written.
        lensNames.addItem(202, "Canon EF 28-80mm f/3.5-5.6 USM IV");
        lensNames.addItem(208, "Canon EF 22-55mm f/4-5.6 USM");
        lensNames.addItem(209, "Canon EF 55-200mm f/4.5-5.6");
        lensNames.addItem(210, "Canon EF 28-90mm f/4-5.6 USM");
        lensNames.addItem(211, "Canon EF 28-200mm f/3.5-5.6 USM");
        lensNames.addItem(212, "Canon EF 28-105mm f/4-5.6 USM");
        lensNames.addItem(213, "Canon EF 90-300mm f/4.5-5.6 USM or Tamron Lens");
        lensNames.addItem(214, "Canon EF-S 18-55mm f/3.5-5.6 USM");
        lensNames.addItem(215, "Canon EF 55-200mm f/4.5-5.6 II USM");
        lensNames.addItem(217, "Tamron AF 18-270mm f/3.5-6.3 Di II VC PZD");
        lensNames.addItem(220, "Yongnuo YN 50mm f/1.8");
        lensNames.addItem(224, "Canon EF 70-200mm f/2.8L IS USM");
        lensNames.addItem(225, "Canon EF 70-200mm f/2.8L IS USM + 1.4x");
        lensNames.addItem(226, "Canon EF 70-200mm f/2.8L IS USM + 2x");
        lensNames.addItem(227, "Canon EF 70-200mm f/2.8L IS USM + 2.8x");
        lensNames.addItem(228, "Canon EF 28-105mm f/3.5-4.5 USM");
        lensNames.addItem(229, "Canon EF 16-35mm f/2.8L USM");
        lensNames.addItem(230, "Canon EF 24-70mm f/2.8L USM");
        lensNames.addItem(231, "Canon EF 17-40mm f/4L USM or Sigma Lens");
        lensNames.addItem(232, "Canon EF 70-300mm f/4.5-5.6 DO IS USM");
        lensNames.addItem(233, "Canon EF 28-300mm f/3.5-5.6L IS USM");
        lensNames.addItem(234, "Canon EF-S 17-85mm f/4-5.6 IS USM or Tokina Lens");
        lensNames.addItem(235, "Canon EF-S 10-22mm f/3.5-4.5 USM");
        lensNames.addItem(236, "Canon EF-S 60mm f/2.8 Macro USM");
        lensNames.addItem(237, "Canon EF 24-105mm f/4L IS USM");
        lensNames.addItem(238, "Canon EF 70-300mm f/4-5.6 IS USM");
        // The "or" alternative can name a third-party lens under a first-party code, so a match on
        // 239 does not prove which maker built the lens.
        lensNames.addItem(239, "Canon EF 85mm f/1.2L II USM or Rokinon Lens");
        lensNames.addItem(240, "Canon EF-S 17-55mm f/2.8 IS USM or Sigma Lens");
        lensNames.addItem(241, "Canon EF 50mm f/1.2L USM");
        lensNames.addItem(242, "Canon EF 70-200mm f/4L IS USM");
        lensNames.addItem(243, "Canon EF 70-200mm f/4L IS USM + 1.4x");
        lensNames.addItem(244, "Canon EF 70-200mm f/4L IS USM + 2x");
        lensNames.addItem(245, "Canon EF 70-200mm f/4L IS USM + 2.8x");
        lensNames.addItem(246, "Canon EF 16-35mm f/2.8L II USM");
        lensNames.addItem(247, "Canon EF 14mm f/2.8L II USM");
        lensNames.addItem(248, "Canon EF 200mm f/2L IS USM or Sigma Lens");
        lensNames.addItem(249, "Canon EF 800mm f/5.6L IS USM");
        lensNames.addItem(250, "Canon EF 24mm f/1.4L II USM or Sigma Lens");
        lensNames.addItem(251, "Canon EF 70-200mm f/2.8L IS II USM");
        lensNames.addItem(252, "Canon EF 70-200mm f/2.8L IS II USM + 1.4x");
        lensNames.addItem(253, "Canon EF 70-200mm f/2.8L IS II USM + 2x");
        lensNames.addItem(254, "Canon EF 100mm f/2.8L Macro IS USM or Tamron Lens");
        // The vertical bar inside this name is literal text and not a separator the code
        // interprets.
        lensNames.addItem(255, "Sigma 24-105mm f/4 DG OS HSM | A or Other Lens");
        // 255 is the largest one-byte value, and the next key, 368, exceeds it. Codes are
        // therefore not limited to one byte, and the gap 256 to 367 has no entries.
        lensNames.addItem(368, "Sigma 14-24mm f/2.8 DG HSM | A or other Sigma Lens");
        lensNames.addItem(488, "Canon EF-S 15-85mm f/3.5-5.6 IS USM");
        lensNames.addItem(489, "Canon EF 70-300mm f/4-5.6L IS USM");
        lensNames.addItem(490, "Canon EF 8-15mm f/4L Fisheye USM");
        lensNames.addItem(491, "Canon EF 300mm f/2.8L IS II USM or Tamron Lens");
        lensNames.addItem(492, "Canon EF 400mm f/2.8L IS II USM");
        // Unlike most "or" entries, this one names two different first-party lenses under one
        // code. A caller cannot choose between them from the code alone.
        lensNames.addItem(493, "Canon EF 500mm f/4L IS II USM or EF 24-105mm f4L IS USM");
        lensNames.addItem(494, "Canon EF 600mm f/4L IS II USM");
        lensNames.addItem(495, "Canon EF 24-70mm f/2.8L II USM or Sigma Lens");
        lensNames.addItem(496, "Canon EF 200-400mm f/4L IS USM");
        lensNames.addItem(499, "Canon EF 200-400mm f/4L IS USM + 1.4x");
        lensNames.addItem(502, "Canon EF 28mm f/2.8 IS USM or Tamron Lens");
        lensNames.addItem(503, "Canon EF 24mm f/2.8 IS USM");
        lensNames.addItem(504, "Canon EF 24-70mm f/4L IS USM");
        lensNames.addItem(505, "Canon EF 35mm f/2 IS USM");
        lensNames.addItem(506, "Canon EF 400mm f/4 DO IS II USM");
        lensNames.addItem(507, "Canon EF 16-35mm f/4L IS USM");
        lensNames.addItem(508, "Canon EF 11-24mm f/4L USM or Tamron Lens");
        lensNames.addItem(624, "Sigma 70-200mm f/2.8 DG OS HSM | S or other Sigma Lens");
        lensNames.addItem(747, "Canon EF 100-400mm f/4.5-5.6L IS II USM or Tamron Lens");
        lensNames.addItem(748, "Canon EF 100-400mm f/4.5-5.6L IS II USM + 1.4x or Tamron Lens");
        // This code maps only to a third-party name with a 2x converter, even though 747 and 748
        // next to it name first-party lenses.
        lensNames.addItem(749, "Tamron 100-400mm f/4.5-6.3 Di VC USD A035E + 2x");
        lensNames.addItem(750, "Canon EF 35mm f/1.4L II USM or Tamron Lens");
        lensNames.addItem(751, "Canon EF 16-35mm f/2.8L III USM");
        lensNames.addItem(752, "Canon EF 24-105mm f/4L IS II USM");
        lensNames.addItem(753, "Canon EF 85mm f/1.4L IS USM");
        lensNames.addItem(754, "Canon EF 70-200mm f/4L IS II USM");
        lensNames.addItem(757, "Canon EF 400mm f/2.8L IS III USM");
        lensNames.addItem(758, "Canon EF 600mm f/4L IS III USM");
        // A lone key with wide gaps on both sides: nothing from 759 to 1135 or from 1137 to 4141.
        lensNames.addItem(1136, "Sigma 24-70mm f/2.8 DG OS HSM | A");
        // Codes 4142 to 4160 form a dense run with only 4151 absent. Any missing code inside such
        // a run is handled by the base class like any other unknown code.
        lensNames.addItem(4142, "Canon EF-S 18-135mm f/3.5-5.6 IS STM");
        lensNames.addItem(4143, "Canon EF-M 18-55mm f/3.5-5.6 IS STM or Tamron Lens");
        lensNames.addItem(4144, "Canon EF 40mm f/2.8 STM");
        lensNames.addItem(4145, "Canon EF-M 22mm f/2 STM");
        lensNames.addItem(4146, "Canon EF-S 18-55mm f/3.5-5.6 IS STM");
        lensNames.addItem(4147, "Canon EF-M 11-22mm f/4-5.6 IS STM");
        lensNames.addItem(4148, "Canon EF-S 55-250mm f/4-5.6 IS STM");
        lensNames.addItem(4149, "Canon EF-M 55-200mm f/4.5-6.3 IS STM");
        lensNames.addItem(4150, "Canon EF-S 10-18mm f/4.5-5.6 IS STM");
        lensNames.addItem(4152, "Canon EF 24-105mm f/3.5-5.6 IS STM");
        lensNames.addItem(4153, "Canon EF-M 15-45mm f/3.5-6.3 IS STM");
        lensNames.addItem(4154, "Canon EF-S 24mm f/2.8 STM");
        lensNames.addItem(4155, "Canon EF-M 28mm f/3.5 Macro IS STM");
        lensNames.addItem(4156, "Canon EF 50mm f/1.8 STM");
        lensNames.addItem(4157, "Canon EF-M 18-150mm f/3.5-6.3 IS STM");
        lensNames.addItem(4158, "Canon EF-S 18-55mm f/4-5.6 IS STM");
        lensNames.addItem(4159, "Canon EF-M 32mm f/1.4 STM");
        lensNames.addItem(4160, "Canon EF-S 35mm f/2.8 Macro IS STM");
        lensNames.addItem(4208, "Sigma 56mm f/1.4 DC DN | C or other Sigma Lens");
        // 36910 and 36912 are present, but 36911 between them has no entry.
        lensNames.addItem(36910, "Canon EF 70-300mm f/4-5.6 IS II USM");
        lensNames.addItem(36912, "Canon EF-S 18-135mm f/3.5-5.6 IS USM");
        // This single code stands for a whole family of lenses, so its text names one model and
        // then "other" lenses of the same mount.
        lensNames.addItem(61182, "Canon RF 50mm F1.2L USM or other Canon RF Lens");
        // Names in this run give a T-number rather than an f-number, and the text is stored as is.
        // Code 61493 is absent between 61492 and 61494.
        lensNames.addItem(61491, "Canon CN-E 14mm T3.1 L F");
        lensNames.addItem(61492, "Canon CN-E 24mm T1.5 L F");
        lensNames.addItem(61494, "Canon CN-E 85mm T1.3 L F");
        lensNames.addItem(61495, "Canon CN-E 135mm T2.2 L F");
        lensNames.addItem(61496, "Canon CN-E 35mm T1.5 L F");
        // 65535 is the largest key and the largest unsigned 16-bit value, 2 to the 16th minus 1.
        // Its "(2)" suffix keeps it distinguishable from the -1 entry as text.
        lensNames.addItem(65535, "n/a(2)");
    }

    /**
     * This class has no lookup logic of its own. It hands the shared table to EnumInterpreterBase,
     * and that base decides how a code becomes text, including codes that are missing from the
     * table, such as 12 or 19. The constructor is package-private, so only code in
     * com.belvovio.metadata.core creates these interpreters.
     */
    CanonLensNames() {
        // Passes the one static table, not a new one, so every instance shares it. This call must
        // stay first in the constructor, and the table is already built by then because static
        // initialization precedes any instance creation.
        super(lensNames);
    }
}
