/*
 * Gives the rest of the package a flat table of named int codes and one String constant; there are
 * no methods, no mutable state and no instances, so nothing here runs. Most names repeat their own
 * value, in decimal after a Value, code, CODE_ or Code prefix, or as two hexadecimal halves after
 * TAG_. Most entries sit in blocks whose values share the same upper 16 bits, which the
 * hexadecimal form of a value makes plain. Reading one of these constants from another class does
 * not load or initialise this class, because the compiler has already put the number in its place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

/**
 * Holds int codes as compile-time constants. Because every field is static final with a literal
 * value, the Java compiler copies each value into the classes that use it. Changing a value here
 * therefore has no effect on those classes until they are recompiled too. The class is final and
 * package-private, so only code in this package can refer to these names.
 */
final class ImagingCodes
{
    /**
     * The parentheses around 128 do not stop this from being a constant expression, so Value128 is
     * copied into callers just like the CODE_ fields that are written without them. In hexadecimal
     * 128 is 0x00000080. Its upper 16 bits are zero, so it belongs to none of the blocks below,
     * and it is the only Value entry under 65536.
     */
    public static final int Value128 = (128);
    /**
     * From here on, the Value entries are listed in strictly ascending order of value. The only
     * exceptions are the four zero entries below. Keeping that order makes a duplicate or a gap
     * easy to see when adding an entry.
     */
    public static final int Value524293 = (524293);
    /**
     * Value524293 and Value524294 are 0x00080005 and 0x00080006 in hexadecimal. Every Value entry
     * from Value524293 through Value562272 lies between 524288 (0x00080000) and 589823
     * (0x0008FFFF). They therefore share the upper 16 bits 0x0008 and differ only in the low half,
     * so converting a new value to hexadecimal shows at once whether it belongs in this block.
     */
    public static final int Value524294 = (524294);
    public static final int Value524296 = (524296);
    public static final int Value524304 = (524304);
    public static final int Value524306 = (524306);
    public static final int Value524307 = (524307);
    public static final int Value524308 = (524308);
    /**
     * ZeroA, ZeroB, ZeroC and ZeroD all hold 0, so code that maps a value back to a name cannot
     * know which of the four was meant. 0 is also the value Java gives an int field or array
     * element that was never assigned, so such an unset slot compares equal to all four of these
     * names.
     */
    public static final int ZeroA = (0);
    public static final int ZeroB = (0);
    public static final int ZeroC = (0);
    public static final int ZeroD = (0);
    /**
     * The sequence picks up where it stopped before the zeros. Value524308 is 0x00080014 and
     * Value524315 is 0x0008001B, so an entry whose value lies between them goes before ZeroA or
     * after ZeroD, not among the zeros, to keep the non-zero values sorted.
     */
    public static final int Value524315 = (524315);
    public static final int Value524320 = (524320);
    public static final int Value524321 = (524321);
    public static final int Value524322 = (524322);
    public static final int Value524323 = (524323);
    public static final int Value524324 = (524324);
    public static final int Value524325 = (524325);
    public static final int Value524330 = (524330);
    public static final int Value524336 = (524336);
    public static final int Value524337 = (524337);
    public static final int Value524338 = (524338);
    public static final int Value524339 = (524339);
    public static final int Value524340 = (524340);
    public static final int Value524341 = (524341);
    public static final int Value524352 = (524352);
    public static final int Value524353 = (524353);
    public static final int Value524354 = (524354);
    public static final int Value524368 = (524368);
    public static final int Value524369 = (524369);
    public static final int Value524370 = (524370);
    public static final int Value524371 = (524371);
    public static final int Value524372 = (524372);
    public static final int Value524374 = (524374);
    public static final int Value524376 = (524376);
    public static final int Value524384 = (524384);
    public static final int Value524385 = (524385);
    public static final int Value524386 = (524386);
    public static final int Value524388 = (524388);
    public static final int Value524392 = (524392);
    public static final int Value524400 = (524400);
    public static final int Value524416 = (524416);
    public static final int Value524417 = (524417);
    public static final int Value524418 = (524418);
    public static final int Value524432 = (524432);
    public static final int Value524434 = (524434);
    public static final int Value524436 = (524436);
    public static final int Value524438 = (524438);
    /**
     * Value524544 is 0x00080100, the first entry of this block whose low half reaches 0x0100;
     * Value524438 just above it is 0x00080096. The low halves climb in uneven steps, so a new
     * value's sorted place is found by comparing numbers, not by counting entries.
     */
    public static final int Value524544 = (524544);
    public static final int Value524545 = (524545);
    public static final int Value524546 = (524546);
    public static final int Value524547 = (524547);
    public static final int Value524548 = (524548);
    public static final int Value524549 = (524549);
    public static final int Value524550 = (524550);
    public static final int Value524551 = (524551);
    public static final int Value524552 = (524552);
    public static final int Value524555 = (524555);
    public static final int Value524556 = (524556);
    public static final int Value524557 = (524557);
    public static final int Value524559 = (524559);
    public static final int Value524560 = (524560);
    public static final int Value524562 = (524562);
    public static final int Value524564 = (524564);
    public static final int Value524565 = (524565);
    public static final int Value524566 = (524566);
    public static final int Value524567 = (524567);
    public static final int Value524568 = (524568);
    public static final int Value524569 = (524569);
    public static final int Value524576 = (524576);
    public static final int Value524577 = (524577);
    public static final int Value524801 = (524801);
    /**
     * Value528384 is 0x00081000, so here the low half jumps from 0x0201 (Value524801) to 0x1000.
     * The entries in this stretch have 0x1 as the highest hexadecimal digit of the low half, up to
     * Value528976 at 0x00081250.
     */
    public static final int Value528384 = (528384);
    public static final int Value528400 = (528400);
    public static final int Value528432 = (528432);
    public static final int Value528434 = (528434);
    public static final int Value528446 = (528446);
    public static final int Value528447 = (528447);
    public static final int Value528448 = (528448);
    public static final int Value528456 = (528456);
    public static final int Value528457 = (528457);
    public static final int Value528464 = (528464);
    public static final int Value528466 = (528466);
    public static final int Value528480 = (528480);
    public static final int Value528482 = (528482);
    public static final int Value528496 = (528496);
    public static final int Value528498 = (528498);
    public static final int Value528512 = (528512);
    public static final int Value528516 = (528516);
    public static final int Value528528 = (528528);
    public static final int Value528640 = (528640);
    public static final int Value528656 = (528656);
    public static final int Value528657 = (528657);
    public static final int Value528661 = (528661);
    public static final int Value528672 = (528672);
    public static final int Value528677 = (528677);
    public static final int Value528688 = (528688);
    public static final int Value528692 = (528692);
    public static final int Value528698 = (528698);
    public static final int Value528704 = (528704);
    public static final int Value528709 = (528709);
    public static final int Value528714 = (528714);
    public static final int Value528715 = (528715);
    public static final int Value528720 = (528720);
    public static final int Value528725 = (528725);
    public static final int Value528730 = (528730);
    public static final int Value528736 = (528736);
    public static final int Value528737 = (528737);
    public static final int Value528738 = (528738);
    public static final int Value528739 = (528739);
    public static final int Value528740 = (528740);
    public static final int Value528743 = (528743);
    public static final int Value528784 = (528784);
    public static final int Value528789 = (528789);
    public static final int Value528790 = (528790);
    public static final int Value528791 = (528791);
    public static final int Value528792 = (528792);
    public static final int Value528793 = (528793);
    public static final int Value528896 = (528896);
    public static final int Value528976 = (528976);
    /**
     * Value532752 is 0x00082110, because 532752 − 524288 = 8464 = 0x2110. From here through
     * Value533084 (0x0008225C) the low half starts with 0x2, one step above the stretch before.
     */
    public static final int Value532752 = (532752);
    public static final int Value532753 = (532753);
    public static final int Value532754 = (532754);
    public static final int Value532768 = (532768);
    public static final int Value532770 = (532770);
    public static final int Value532772 = (532772);
    public static final int Value532775 = (532775);
    public static final int Value532776 = (532776);
    public static final int Value532777 = (532777);
    public static final int Value532778 = (532778);
    public static final int Value532784 = (532784);
    public static final int Value532786 = (532786);
    public static final int Value532787 = (532787);
    public static final int Value532788 = (532788);
    public static final int Value532789 = (532789);
    public static final int Value532802 = (532802);
    public static final int Value532803 = (532803);
    public static final int Value532804 = (532804);
    public static final int Value532992 = (532992);
    public static final int Value532996 = (532996);
    public static final int Value533000 = (533000);
    public static final int Value533016 = (533016);
    public static final int Value533024 = (533024);
    public static final int Value533032 = (533032);
    public static final int Value533033 = (533033);
    public static final int Value533040 = (533040);
    public static final int Value533056 = (533056);
    public static final int Value533058 = (533058);
    public static final int Value533060 = (533060);
    public static final int Value533062 = (533062);
    public static final int Value533073 = (533073);
    public static final int Value533075 = (533075);
    public static final int Value533077 = (533077);
    public static final int Value533078 = (533078);
    public static final int Value533079 = (533079);
    public static final int Value533080 = (533080);
    public static final int Value533081 = (533081);
    public static final int Value533082 = (533082);
    public static final int Value533084 = (533084);
    /**
     * Value536577 is 0x00083001 (524288 + 12289). Together with the three entries after it, it
     * forms the only 0x3 stretch of this block, which ends at Value536594, 0x00083012.
     */
    public static final int Value536577 = (536577);
    public static final int Value536592 = (536592);
    public static final int Value536593 = (536593);
    public static final int Value536594 = (536594);
    /**
     * Value540672 is exactly 0x00084000 (524288 + 16384), and its low 12 bits are all zero. The
     * next entry, Value561159, jumps to 0x00089007.
     */
    public static final int Value540672 = (540672);
    public static final int Value561159 = (561159);
    public static final int Value561298 = (561298);
    public static final int Value561441 = (561441);
    public static final int Value561443 = (561443);
    public static final int Value561444 = (561444);
    public static final int Value561492 = (561492);
    public static final int Value561669 = (561669);
    public static final int Value561670 = (561670);
    public static final int Value561671 = (561671);
    public static final int Value561672 = (561672);
    public static final int Value561673 = (561673);
    public static final int Value561685 = (561685);
    public static final int Value561719 = (561719);
    public static final int Value562192 = (562192);
    public static final int Value562264 = (562264);
    public static final int Value562265 = (562265);
    /**
     * Value562272 is 0x00089460, the last Value entry with 0x0008 in the upper half. The next
     * entry, Value1048592, moves to 0x0010, so neighbouring values here are 486320 apart.
     */
    public static final int Value562272 = (562272);
    /**
     * From here the values pass one million, but they still fit easily in an int. No Value entry
     * comes near Integer.MAX_VALUE, so none of them can overflow.
     */
    public static final int Value1048592 = (1048592);
    /**
     * Value1048592 is 0x00100010 (16 × 65536 + 16) and Value1048608 is 0x00100020. Every Value
     * entry from here through Value1086513 (0x00109431) stays between 1048576 and 1114111, so the
     * upper half is 0x0010 for the whole run.
     */
    public static final int Value1048608 = (1048608);
    public static final int Value1048609 = (1048609);
    public static final int Value1048610 = (1048610);
    public static final int Value1048612 = (1048612);
    public static final int Value1048624 = (1048624);
    public static final int Value1048626 = (1048626);
    public static final int Value1048640 = (1048640);
    public static final int Value1048656 = (1048656);
    /**
     * Value1048833 is 0x00100101, the first entry of this block whose low half is above 0x00FF.
     * The entry before it, Value1048656, is 0x00100050.
     */
    public static final int Value1048833 = (1048833);
    public static final int Value1048834 = (1048834);
    public static final int Value1049088 = (1049088);
    public static final int Value1049089 = (1049089);
    /**
     * Value1052672 is 0x00101000 (1048576 + 4096), and this stretch runs up to Value1052928 at
     * 0x00101100.
     */
    public static final int Value1052672 = (1052672);
    public static final int Value1052673 = (1052673);
    public static final int Value1052674 = (1052674);
    public static final int Value1052677 = (1052677);
    public static final int Value1052688 = (1052688);
    public static final int Value1052704 = (1052704);
    public static final int Value1052705 = (1052705);
    public static final int Value1052720 = (1052720);
    public static final int Value1052736 = (1052736);
    public static final int Value1052752 = (1052752);
    public static final int Value1052768 = (1052768);
    public static final int Value1052800 = (1052800);
    public static final int Value1052801 = (1052801);
    public static final int Value1052816 = (1052816);
    public static final int Value1052928 = (1052928);
    /**
     * Value1056768 is 0x00102000 (1048576 + 8192). The entries that follow stay in 0x2xxx up to
     * Value1057433 at 0x00102299.
     */
    public static final int Value1056768 = (1056768);
    public static final int Value1057040 = (1057040);
    public static final int Value1057104 = (1057104);
    public static final int Value1057106 = (1057106);
    public static final int Value1057108 = (1057108);
    public static final int Value1057120 = (1057120);
    public static final int Value1057152 = (1057152);
    public static final int Value1057184 = (1057184);
    public static final int Value1057200 = (1057200);
    public static final int Value1057216 = (1057216);
    public static final int Value1057232 = (1057232);
    public static final int Value1057264 = (1057264);
    public static final int Value1057281 = (1057281);
    public static final int Value1057282 = (1057282);
    public static final int Value1057283 = (1057283);
    public static final int Value1057296 = (1057296);
    /**
     * Value1057426 through Value1057433 are eight consecutive values, 0x00102292 to 0x00102299,
     * with no value skipped.
     */
    public static final int Value1057426 = (1057426);
    public static final int Value1057427 = (1057427);
    public static final int Value1057428 = (1057428);
    public static final int Value1057429 = (1057429);
    public static final int Value1057430 = (1057430);
    public static final int Value1057431 = (1057431);
    public static final int Value1057432 = (1057432);
    public static final int Value1057433 = (1057433);
    /**
     * Value1064960 is 0x00104000, and Value1086513 after it is 0x00109431. Both still have 0x0010
     * in the upper half, so they close this block.
     */
    public static final int Value1064960 = (1064960);
    public static final int Value1086513 = (1086513);
    /**
     * Value1179664 is 0x00120010 (18 × 65536 + 16). No Value entry falls in the 0x0011 range, so
     * the upper half steps from 0x0010 straight to 0x0012. The entries through Value1179781
     * (0x00120085) make up this small block.
     */
    public static final int Value1179664 = (1179664);
    public static final int Value1179680 = (1179680);
    public static final int Value1179681 = (1179681);
    public static final int Value1179696 = (1179696);
    public static final int Value1179697 = (1179697);
    public static final int Value1179712 = (1179712);
    public static final int Value1179714 = (1179714);
    public static final int Value1179728 = (1179728);
    public static final int Value1179729 = (1179729);
    public static final int Value1179744 = (1179744);
    public static final int Value1179746 = (1179746);
    public static final int Value1179747 = (1179747);
    public static final int Value1179748 = (1179748);
    public static final int Value1179761 = (1179761);
    public static final int Value1179762 = (1179762);
    /**
     * Value1179777 through Value1179781 are five consecutive values, 0x00120081 to 0x00120085.
     */
    public static final int Value1179777 = (1179777);
    public static final int Value1179778 = (1179778);
    public static final int Value1179779 = (1179779);
    public static final int Value1179780 = (1179780);
    public static final int Value1179781 = (1179781);
    /**
     * Value1310755 is 0x00140023 (20 × 65536 + 35) and opens the 0x0014 block, which reaches
     * Value1331487 at 0x0014511F. No Value entry uses 0x0013.
     */
    public static final int Value1310755 = (1310755);
    public static final int Value1310756 = (1310756);
    public static final int Value1310757 = (1310757);
    public static final int Value1310760 = (1310760);
    public static final int Value1310768 = (1310768);
    public static final int Value1310770 = (1310770);
    public static final int Value1310772 = (1310772);
    public static final int Value1310786 = (1310786);
    public static final int Value1310788 = (1310788);
    public static final int Value1310789 = (1310789);
    public static final int Value1310790 = (1310790);
    public static final int Value1310800 = (1310800);
    public static final int Value1310802 = (1310802);
    public static final int Value1310804 = (1310804);
    public static final int Value1310806 = (1310806);
    /**
     * Value1314832 is 0x00141010, which is 1310720 + 4112.
     */
    public static final int Value1314832 = (1314832);
    public static final int Value1314848 = (1314848);
    public static final int Value1314880 = (1314880);
    /**
     * Every value from Value1318914 (0x00142002) through Value1319468 (0x0014222C) is even, and
     * many step by exactly 2. The lowest bit is therefore 0 throughout this stretch.
     */
    public static final int Value1318914 = (1318914);
    public static final int Value1318916 = (1318916);
    public static final int Value1318918 = (1318918);
    public static final int Value1318920 = (1318920);
    public static final int Value1318930 = (1318930);
    public static final int Value1318932 = (1318932);
    public static final int Value1318934 = (1318934);
    public static final int Value1318936 = (1318936);
    public static final int Value1318938 = (1318938);
    public static final int Value1318940 = (1318940);
    public static final int Value1318942 = (1318942);
    public static final int Value1318960 = (1318960);
    public static final int Value1318962 = (1318962);
    public static final int Value1319426 = (1319426);
    public static final int Value1319428 = (1319428);
    public static final int Value1319430 = (1319430);
    public static final int Value1319432 = (1319432);
    public static final int Value1319434 = (1319434);
    public static final int Value1319436 = (1319436);
    public static final int Value1319438 = (1319438);
    public static final int Value1319440 = (1319440);
    public static final int Value1319456 = (1319456);
    public static final int Value1319458 = (1319458);
    public static final int Value1319460 = (1319460);
    public static final int Value1319462 = (1319462);
    public static final int Value1319464 = (1319464);
    public static final int Value1319466 = (1319466);
    public static final int Value1319468 = (1319468);
    /**
     * Value1323025 is 0x00143011, which is 1310720 + 12305.
     */
    public static final int Value1323025 = (1323025);
    public static final int Value1323026 = (1323026);
    public static final int Value1323040 = (1323040);
    public static final int Value1323042 = (1323042);
    public static final int Value1323044 = (1323044);
    public static final int Value1323046 = (1323046);
    public static final int Value1323048 = (1323048);
    public static final int Value1323072 = (1323072);
    public static final int Value1323088 = (1323088);
    public static final int Value1323104 = (1323104);
    public static final int Value1323120 = (1323120);
    public static final int Value1323121 = (1323121);
    public static final int Value1323122 = (1323122);
    public static final int Value1323123 = (1323123);
    public static final int Value1323124 = (1323124);
    public static final int Value1323125 = (1323125);
    public static final int Value1323126 = (1323126);
    public static final int Value1323127 = (1323127);
    public static final int Value1323136 = (1323136);
    public static final int Value1323161 = (1323161);
    /**
     * Value1327106 is 0x00144002 (1310720 + 16386). The 0x4xxx stretch it opens runs to
     * Value1327266 at 0x001440A2.
     */
    public static final int Value1327106 = (1327106);
    public static final int Value1327108 = (1327108);
    public static final int Value1327110 = (1327110);
    public static final int Value1327112 = (1327112);
    public static final int Value1327114 = (1327114);
    public static final int Value1327116 = (1327116);
    /**
     * Value1327118 through Value1327133 are sixteen consecutive values, 0x0014400E to 0x0014401D.
     * The entries just before them step by 2 instead.
     */
    public static final int Value1327118 = (1327118);
    public static final int Value1327119 = (1327119);
    public static final int Value1327120 = (1327120);
    public static final int Value1327121 = (1327121);
    public static final int Value1327122 = (1327122);
    public static final int Value1327123 = (1327123);
    public static final int Value1327124 = (1327124);
    public static final int Value1327125 = (1327125);
    public static final int Value1327126 = (1327126);
    public static final int Value1327127 = (1327127);
    public static final int Value1327128 = (1327128);
    public static final int Value1327129 = (1327129);
    public static final int Value1327130 = (1327130);
    public static final int Value1327131 = (1327131);
    public static final int Value1327132 = (1327132);
    public static final int Value1327133 = (1327133);
    public static final int Value1327136 = (1327136);
    public static final int Value1327138 = (1327138);
    public static final int Value1327140 = (1327140);
    public static final int Value1327142 = (1327142);
    public static final int Value1327144 = (1327144);
    public static final int Value1327152 = (1327152);
    public static final int Value1327153 = (1327153);
    public static final int Value1327154 = (1327154);
    public static final int Value1327155 = (1327155);
    public static final int Value1327156 = (1327156);
    public static final int Value1327157 = (1327157);
    public static final int Value1327158 = (1327158);
    public static final int Value1327160 = (1327160);
    public static final int Value1327162 = (1327162);
    public static final int Value1327164 = (1327164);
    public static final int Value1327168 = (1327168);
    public static final int Value1327184 = (1327184);
    public static final int Value1327185 = (1327185);
    public static final int Value1327186 = (1327186);
    public static final int Value1327188 = (1327188);
    public static final int Value1327190 = (1327190);
    public static final int Value1327191 = (1327191);
    public static final int Value1327192 = (1327192);
    public static final int Value1327193 = (1327193);
    public static final int Value1327194 = (1327194);
    public static final int Value1327196 = (1327196);
    public static final int Value1327200 = (1327200);
    public static final int Value1327202 = (1327202);
    public static final int Value1327204 = (1327204);
    public static final int Value1327216 = (1327216);
    public static final int Value1327218 = (1327218);
    public static final int Value1327220 = (1327220);
    public static final int Value1327222 = (1327222);
    public static final int Value1327224 = (1327224);
    public static final int Value1327226 = (1327226);
    public static final int Value1327228 = (1327228);
    public static final int Value1327230 = (1327230);
    /**
     * Value1327232 through Value1327241 are ten consecutive values, 0x00144080 to 0x00144089. No
     * entry has 0x0014408A; the next one is Value1327243.
     */
    public static final int Value1327232 = (1327232);
    public static final int Value1327233 = (1327233);
    public static final int Value1327234 = (1327234);
    public static final int Value1327235 = (1327235);
    public static final int Value1327236 = (1327236);
    public static final int Value1327237 = (1327237);
    public static final int Value1327238 = (1327238);
    public static final int Value1327239 = (1327239);
    public static final int Value1327240 = (1327240);
    public static final int Value1327241 = (1327241);
    public static final int Value1327243 = (1327243);
    public static final int Value1327244 = (1327244);
    public static final int Value1327245 = (1327245);
    public static final int Value1327246 = (1327246);
    public static final int Value1327249 = (1327249);
    public static final int Value1327250 = (1327250);
    public static final int Value1327258 = (1327258);
    public static final int Value1327259 = (1327259);
    public static final int Value1327260 = (1327260);
    public static final int Value1327261 = (1327261);
    public static final int Value1327263 = (1327263);
    public static final int Value1327264 = (1327264);
    public static final int Value1327265 = (1327265);
    public static final int Value1327266 = (1327266);
    /**
     * Value1331202 is 0x00145002, and Value1331204 after it is 0x00145004.
     */
    public static final int Value1331202 = (1331202);
    public static final int Value1331204 = (1331204);
    /**
     * Value1331456 through Value1331487 are 32 consecutive values, 0x00145100 to 0x0014511F, with
     * one entry for every low half in that span. Value1331487 is the largest entry with 0x0014 in
     * the upper half.
     */
    public static final int Value1331456 = (1331456);
    public static final int Value1331457 = (1331457);
    public static final int Value1331458 = (1331458);
    public static final int Value1331459 = (1331459);
    public static final int Value1331460 = (1331460);
    public static final int Value1331461 = (1331461);
    public static final int Value1331462 = (1331462);
    public static final int Value1331463 = (1331463);
    public static final int Value1331464 = (1331464);
    public static final int Value1331465 = (1331465);
    public static final int Value1331466 = (1331466);
    public static final int Value1331467 = (1331467);
    public static final int Value1331468 = (1331468);
    public static final int Value1331469 = (1331469);
    public static final int Value1331470 = (1331470);
    public static final int Value1331471 = (1331471);
    public static final int Value1331472 = (1331472);
    public static final int Value1331473 = (1331473);
    public static final int Value1331474 = (1331474);
    public static final int Value1331475 = (1331475);
    public static final int Value1331476 = (1331476);
    public static final int Value1331477 = (1331477);
    public static final int Value1331478 = (1331478);
    public static final int Value1331479 = (1331479);
    public static final int Value1331480 = (1331480);
    public static final int Value1331481 = (1331481);
    public static final int Value1331482 = (1331482);
    public static final int Value1331483 = (1331483);
    public static final int Value1331484 = (1331484);
    public static final int Value1331485 = (1331485);
    public static final int Value1331486 = (1331486);
    public static final int Value1331487 = (1331487);
    /**
     * The values jump from 1331487 to 1572880. This is the start of the last and largest Value
     * group. Its final entry, 1577302, is the greatest Value entry.
     */
    public static final int Value1572880 = (1572880);
    /**
     * Value1572880 is 0x00180010 (24 × 65536 + 16). The upper half 0x0018 set here holds for the
     * rest of the Value entries, for all of CODE_586 to CODE_1147, and for the code entries up to
     * code1613827 (0x0018A003).
     */
    public static final int Value1572882 = (1572882);
    public static final int Value1572883 = (1572883);
    public static final int Value1572884 = (1572884);
    public static final int Value1572885 = (1572885);
    /**
     * Value1572896 through Value1572906 are eleven consecutive values, 0x00180020 to 0x0018002A.
     * Value1572912 through Value1572922 repeat that shape at 0x00180030 to 0x0018003A.
     */
    public static final int Value1572896 = (1572896);
    public static final int Value1572897 = (1572897);
    public static final int Value1572898 = (1572898);
    public static final int Value1572899 = (1572899);
    public static final int Value1572900 = (1572900);
    public static final int Value1572901 = (1572901);
    public static final int Value1572902 = (1572902);
    public static final int Value1572903 = (1572903);
    public static final int Value1572904 = (1572904);
    public static final int Value1572905 = (1572905);
    public static final int Value1572906 = (1572906);
    public static final int Value1572912 = (1572912);
    public static final int Value1572913 = (1572913);
    public static final int Value1572914 = (1572914);
    public static final int Value1572915 = (1572915);
    public static final int Value1572916 = (1572916);
    public static final int Value1572917 = (1572917);
    public static final int Value1572918 = (1572918);
    public static final int Value1572919 = (1572919);
    public static final int Value1572920 = (1572920);
    public static final int Value1572921 = (1572921);
    public static final int Value1572922 = (1572922);
    public static final int Value1572928 = (1572928);
    public static final int Value1572930 = (1572930);
    public static final int Value1572960 = (1572960);
    public static final int Value1572976 = (1572976);
    public static final int Value1572977 = (1572977);
    public static final int Value1572978 = (1572978);
    public static final int Value1572979 = (1572979);
    public static final int Value1572980 = (1572980);
    public static final int Value1572981 = (1572981);
    public static final int Value1572992 = (1572992);
    public static final int Value1572993 = (1572993);
    public static final int Value1572994 = (1572994);
    public static final int Value1572995 = (1572995);
    public static final int Value1572996 = (1572996);
    public static final int Value1572997 = (1572997);
    public static final int Value1572998 = (1572998);
    public static final int Value1572999 = (1572999);
    public static final int Value1573001 = (1573001);
    public static final int Value1573008 = (1573008);
    public static final int Value1573009 = (1573009);
    public static final int Value1573011 = (1573011);
    public static final int Value1573012 = (1573012);
    public static final int Value1573013 = (1573013);
    /**
     * Value1576960 is 0x00181000 (1572864 + 4096). The entry before it, Value1573013, is
     * 0x00180095.
     */
    public static final int Value1576960 = (1576960);
    public static final int Value1576962 = (1576962);
    public static final int Value1576963 = (1576963);
    public static final int Value1576964 = (1576964);
    public static final int Value1576965 = (1576965);
    public static final int Value1576966 = (1576966);
    public static final int Value1576967 = (1576967);
    public static final int Value1576968 = (1576968);
    public static final int Value1576976 = (1576976);
    public static final int Value1576977 = (1576977);
    public static final int Value1576978 = (1576978);
    public static final int Value1576980 = (1576980);
    public static final int Value1576982 = (1576982);
    public static final int Value1576983 = (1576983);
    public static final int Value1576984 = (1576984);
    public static final int Value1576985 = (1576985);
    public static final int Value1576986 = (1576986);
    public static final int Value1576987 = (1576987);
    public static final int Value1576992 = (1576992);
    public static final int Value1576994 = (1576994);
    public static final int Value1576995 = (1576995);
    public static final int Value1577008 = (1577008);
    public static final int Value1577024 = (1577024);
    public static final int Value1577025 = (1577025);
    public static final int Value1577026 = (1577026);
    public static final int Value1577027 = (1577027);
    public static final int Value1577028 = (1577028);
    public static final int Value1577029 = (1577029);
    public static final int Value1577030 = (1577030);
    public static final int Value1577031 = (1577031);
    public static final int Value1577032 = (1577032);
    public static final int Value1577033 = (1577033);
    public static final int Value1577040 = (1577040);
    public static final int Value1577056 = (1577056);
    public static final int Value1577057 = (1577057);
    public static final int Value1577058 = (1577058);
    public static final int Value1577059 = (1577059);
    public static final int Value1577060 = (1577060);
    public static final int Value1577061 = (1577061);
    public static final int Value1577062 = (1577062);
    public static final int Value1577063 = (1577063);
    public static final int Value1577064 = (1577064);
    public static final int Value1577065 = (1577065);
    public static final int Value1577066 = (1577066);
    public static final int Value1577068 = (1577068);
    public static final int Value1577070 = (1577070);
    public static final int Value1577072 = (1577072);
    public static final int Value1577073 = (1577073);
    public static final int Value1577074 = (1577074);
    public static final int Value1577075 = (1577075);
    public static final int Value1577076 = (1577076);
    public static final int Value1577077 = (1577077);
    public static final int Value1577078 = (1577078);
    public static final int Value1577079 = (1577079);
    public static final int Value1577080 = (1577080);
    public static final int Value1577081 = (1577081);
    public static final int Value1577088 = (1577088);
    public static final int Value1577089 = (1577089);
    public static final int Value1577090 = (1577090);
    public static final int Value1577091 = (1577091);
    public static final int Value1577092 = (1577092);
    public static final int Value1577093 = (1577093);
    public static final int Value1577094 = (1577094);
    public static final int Value1577096 = (1577096);
    public static final int Value1577104 = (1577104);
    public static final int Value1577108 = (1577108);
    /**
     * Value1577216 is 0x00181100. The Value entries end at 0x00181156, and CODE_586 continues the
     * same sequence at 0x0018115A.
     */
    public static final int Value1577216 = (1577216);
    public static final int Value1577232 = (1577232);
    public static final int Value1577233 = (1577233);
    public static final int Value1577236 = (1577236);
    public static final int Value1577248 = (1577248);
    public static final int Value1577249 = (1577249);
    public static final int Value1577264 = (1577264);
    public static final int Value1577265 = (1577265);
    public static final int Value1577268 = (1577268);
    public static final int Value1577269 = (1577269);
    public static final int Value1577270 = (1577270);
    public static final int Value1577271 = (1577271);
    public static final int Value1577272 = (1577272);
    public static final int Value1577274 = (1577274);
    public static final int Value1577280 = (1577280);
    public static final int Value1577281 = (1577281);
    public static final int Value1577282 = (1577282);
    public static final int Value1577283 = (1577283);
    public static final int Value1577284 = (1577284);
    public static final int Value1577285 = (1577285);
    public static final int Value1577286 = (1577286);
    public static final int Value1577287 = (1577287);
    public static final int Value1577289 = (1577289);
    /**
     * Value1577296 through Value1577302 are seven consecutive values, 0x00181150 to 0x00181156.
     */
    public static final int Value1577296 = (1577296);
    public static final int Value1577297 = (1577297);
    public static final int Value1577298 = (1577298);
    public static final int Value1577299 = (1577299);
    public static final int Value1577300 = (1577300);
    public static final int Value1577301 = (1577301);
    /**
     * This is the last Value entry and also the largest. A new code greater than 1577302 goes
     * after this line to keep the ascending order.
     */
    public static final int Value1577302 = (1577302);

    /**
     * The values from CODE_586 to CODE_1147 rise strictly from each constant to the next, so no
     * two of them share a value. Adding a constant out of order or reusing a value breaks that
     * rule, and any caller that tells codes apart by value could then no longer distinguish them.
     */
    public static final int CODE_586 = 1577306;
    /**
     * In this run the digits in a CODE_ name grow by one per entry, while the values grow in
     * uneven steps. CODE_586 is 1577306 (0x0018115A) and CODE_587 is 1577310 (0x0018115E). The
     * name therefore gives no way to recover the value, and the literal has to be read.
     */
    public static final int CODE_587 = 1577310;
    public static final int CODE_588 = 1577312;
    public static final int CODE_589 = 1577313;
    public static final int CODE_590 = 1577314;
    public static final int CODE_591 = 1577316;
    public static final int CODE_592 = 1577318;
    public static final int CODE_593 = 1577328;
    public static final int CODE_594 = 1577344;
    public static final int CODE_595 = 1577345;
    public static final int CODE_596 = 1577346;
    public static final int CODE_597 = 1577347;
    public static final int CODE_598 = 1577348;
    public static final int CODE_599 = 1577360;
    public static final int CODE_600 = 1577361;
    public static final int CODE_601 = 1577376;
    public static final int CODE_602 = 1577378;
    public static final int CODE_603 = 1577380;
    /**
     * CODE_604 is 0x00181200. The low half moves up in 0x100 steps at the start of each stretch:
     * CODE_616 is 0x00181300, CODE_625 is 0x00181400, CODE_641 is 0x00181500, CODE_649 is
     * 0x00181600 and CODE_660 is 0x00181700. A new value's hexadecimal form shows which stretch it
     * joins.
     */
    public static final int CODE_604 = 1577472;
    public static final int CODE_605 = 1577473;
    public static final int CODE_606 = 1577474;
    public static final int CODE_607 = 1577488;
    public static final int CODE_608 = 1577536;
    public static final int CODE_609 = 1577538;
    public static final int CODE_610 = 1577539;
    public static final int CODE_611 = 1577540;
    public static final int CODE_612 = 1577552;
    public static final int CODE_613 = 1577553;
    public static final int CODE_614 = 1577568;
    public static final int CODE_615 = 1577569;
    public static final int CODE_616 = 1577728;
    public static final int CODE_617 = 1577729;
    public static final int CODE_618 = 1577730;
    public static final int CODE_619 = 1577744;
    public static final int CODE_620 = 1577746;
    public static final int CODE_621 = 1577748;
    public static final int CODE_622 = 1577749;
    public static final int CODE_623 = 1577750;
    public static final int CODE_624 = 1577752;
    public static final int CODE_625 = 1577984;
    public static final int CODE_626 = 1577985;
    public static final int CODE_627 = 1577986;
    public static final int CODE_628 = 1577987;
    public static final int CODE_629 = 1577988;
    public static final int CODE_630 = 1577989;
    public static final int CODE_631 = 1578001;
    public static final int CODE_632 = 1578002;
    public static final int CODE_633 = 1578003;
    public static final int CODE_634 = 1578064;
    public static final int CODE_635 = 1578080;
    public static final int CODE_636 = 1578096;
    public static final int CODE_637 = 1578112;
    public static final int CODE_638 = 1578128;
    public static final int CODE_639 = 1578129;
    public static final int CODE_640 = 1578133;
    public static final int CODE_641 = 1578240;
    public static final int CODE_642 = 1578248;
    public static final int CODE_643 = 1578256;
    public static final int CODE_644 = 1578257;
    public static final int CODE_645 = 1578272;
    public static final int CODE_646 = 1578273;
    public static final int CODE_647 = 1578288;
    public static final int CODE_648 = 1578289;
    public static final int CODE_649 = 1578496;
    public static final int CODE_650 = 1578498;
    public static final int CODE_651 = 1578500;
    public static final int CODE_652 = 1578502;
    public static final int CODE_653 = 1578504;
    public static final int CODE_654 = 1578512;
    public static final int CODE_655 = 1578514;
    public static final int CODE_656 = 1578528;
    public static final int CODE_657 = 1578530;
    public static final int CODE_658 = 1578531;
    public static final int CODE_659 = 1578532;
    public static final int CODE_660 = 1578752;
    public static final int CODE_661 = 1578754;
    public static final int CODE_662 = 1578756;
    public static final int CODE_663 = 1578758;
    public static final int CODE_664 = 1578760;
    public static final int CODE_665 = 1578768;
    public static final int CODE_666 = 1578770;
    public static final int CODE_667 = 1578784;
    /**
     * CODE_668 is 0x00181800 (1579008 − 1572864 = 6144). CODE_668 to CODE_671 are four consecutive
     * values, up to 0x00181803.
     */
    public static final int CODE_668 = 1579008;
    public static final int CODE_669 = 1579009;
    public static final int CODE_670 = 1579010;
    public static final int CODE_671 = 1579011;
    /**
     * CODE_672 is 0x00182001 (1572864 + 8193). The low half skips from 0x18xx straight to 0x20xx.
     */
    public static final int CODE_672 = 1581057;
    public static final int CODE_673 = 1581058;
    public static final int CODE_674 = 1581059;
    public static final int CODE_675 = 1581060;
    public static final int CODE_676 = 1581061;
    public static final int CODE_677 = 1581062;
    public static final int CODE_678 = 1581072;
    public static final int CODE_679 = 1581088;
    public static final int CODE_680 = 1581104;
    public static final int CODE_681 = 1581121;
    public static final int CODE_682 = 1581122;
    public static final int CODE_683 = 1581123;
    public static final int CODE_684 = 1581124;
    public static final int CODE_685 = 1581125;
    public static final int CODE_686 = 1581126;
    /**
     * CODE_687 is 0x00183100. CODE_687 to CODE_692 are six consecutive values, up to 0x00183105.
     */
    public static final int CODE_687 = 1585408;
    public static final int CODE_688 = 1585409;
    public static final int CODE_689 = 1585410;
    public static final int CODE_690 = 1585411;
    public static final int CODE_691 = 1585412;
    public static final int CODE_692 = 1585413;
    /**
     * CODE_693 is 0x00184000, whose low 12 bits are zero. CODE_694 right after it is 0x00185000,
     * because 1593344 − 1572864 = 20480.
     */
    public static final int CODE_693 = 1589248;
    public static final int CODE_694 = 1593344;
    public static final int CODE_695 = 1593360;
    public static final int CODE_696 = 1593362;
    public static final int CODE_697 = 1593376;
    public static final int CODE_698 = 1593377;
    public static final int CODE_699 = 1593378;
    public static final int CODE_700 = 1593380;
    public static final int CODE_701 = 1593382;
    public static final int CODE_702 = 1593383;
    public static final int CODE_703 = 1593384;
    public static final int CODE_704 = 1593385;
    public static final int CODE_705 = 1593392;
    public static final int CODE_706 = 1593408;
    public static final int CODE_707 = 1593424;
    public static final int CODE_708 = 1593600;
    public static final int CODE_709 = 1593601;
    public static final int CODE_710 = 1593604;
    public static final int CODE_711 = 1593872;
    public static final int CODE_712 = 1593874;
    /**
     * CODE_713 is 0x00186000, which is 1572864 + 24576.
     */
    public static final int CODE_713 = 1597440;
    public static final int CODE_714 = 1597457;
    public static final int CODE_715 = 1597458;
    public static final int CODE_716 = 1597460;
    public static final int CODE_717 = 1597462;
    public static final int CODE_718 = 1597464;
    public static final int CODE_719 = 1597466;
    public static final int CODE_720 = 1597468;
    public static final int CODE_721 = 1597470;
    public static final int CODE_722 = 1597472;
    public static final int CODE_723 = 1597474;
    public static final int CODE_724 = 1597476;
    public static final int CODE_725 = 1597478;
    public static final int CODE_726 = 1597480;
    public static final int CODE_727 = 1597482;
    public static final int CODE_728 = 1597484;
    public static final int CODE_729 = 1597486;
    public static final int CODE_730 = 1597488;
    public static final int CODE_731 = 1597489;
    public static final int CODE_732 = 1597490;
    public static final int CODE_733 = 1597492;
    public static final int CODE_734 = 1597494;
    /**
     * CODE_735 through CODE_747 are thirteen consecutive values, 0x00186038 to 0x00186044.
     */
    public static final int CODE_735 = 1597496;
    public static final int CODE_736 = 1597497;
    public static final int CODE_737 = 1597498;
    public static final int CODE_738 = 1597499;
    public static final int CODE_739 = 1597500;
    public static final int CODE_740 = 1597501;
    public static final int CODE_741 = 1597502;
    public static final int CODE_742 = 1597503;
    public static final int CODE_743 = 1597504;
    public static final int CODE_744 = 1597505;
    public static final int CODE_745 = 1597506;
    public static final int CODE_746 = 1597507;
    public static final int CODE_747 = 1597508;
    public static final int CODE_748 = 1597510;
    public static final int CODE_749 = 1597512;
    public static final int CODE_750 = 1597514;
    public static final int CODE_751 = 1597516;
    public static final int CODE_752 = 1597518;
    public static final int CODE_753 = 1597520;
    public static final int CODE_754 = 1597522;
    public static final int CODE_755 = 1597524;
    public static final int CODE_756 = 1597526;
    public static final int CODE_757 = 1597528;
    public static final int CODE_758 = 1597530;
    public static final int CODE_759 = 1597536;
    /**
     * CODE_760 is 0x00187000, which is 1572864 + 28672.
     */
    public static final int CODE_760 = 1601536;
    public static final int CODE_761 = 1601537;
    public static final int CODE_762 = 1601540;
    public static final int CODE_763 = 1601541;
    public static final int CODE_764 = 1601542;
    public static final int CODE_765 = 1601544;
    public static final int CODE_766 = 1601546;
    public static final int CODE_767 = 1601548;
    public static final int CODE_768 = 1601550;
    public static final int CODE_769 = 1601552;
    public static final int CODE_770 = 1601553;
    public static final int CODE_771 = 1601554;
    public static final int CODE_772 = 1601556;
    public static final int CODE_773 = 1601558;
    public static final int CODE_774 = 1601562;
    public static final int CODE_775 = 1601568;
    public static final int CODE_776 = 1601570;
    public static final int CODE_777 = 1601572;
    public static final int CODE_778 = 1601574;
    public static final int CODE_779 = 1601576;
    public static final int CODE_780 = 1601578;
    public static final int CODE_781 = 1601579;
    public static final int CODE_782 = 1601584;
    public static final int CODE_783 = 1601586;
    public static final int CODE_784 = 1601588;
    public static final int CODE_785 = 1601590;
    public static final int CODE_786 = 1601592;
    public static final int CODE_787 = 1601600;
    public static final int CODE_788 = 1601601;
    public static final int CODE_789 = 1601602;
    public static final int CODE_790 = 1601604;
    public static final int CODE_791 = 1601606;
    public static final int CODE_792 = 1601608;
    public static final int CODE_793 = 1601612;
    public static final int CODE_794 = 1601616;
    public static final int CODE_795 = 1601618;
    public static final int CODE_796 = 1601620;
    public static final int CODE_797 = 1601622;
    public static final int CODE_798 = 1601624;
    public static final int CODE_799 = 1601632;
    public static final int CODE_800 = 1601634;
    public static final int CODE_801 = 1601636;
    public static final int CODE_802 = 1601637;
    /**
     * CODE_803 is 0x00188150 (1572864 + 33104) and CODE_804 is 0x00188151. They are the only
     * entries of this run whose low half starts with 0x8.
     */
    public static final int CODE_803 = 1605968;
    public static final int CODE_804 = 1605969;
    /**
     * CODE_805 is 0x00189004 (1572864 + 36868). From here to CODE_1147, every value has a low half
     * that begins with 0x9, up to 0x00189764.
     */
    public static final int CODE_805 = 1609732;
    public static final int CODE_806 = 1609733;
    public static final int CODE_807 = 1609734;
    public static final int CODE_808 = 1609736;
    public static final int CODE_809 = 1609737;
    public static final int CODE_810 = 1609744;
    public static final int CODE_811 = 1609745;
    public static final int CODE_812 = 1609746;
    public static final int CODE_813 = 1609748;
    public static final int CODE_814 = 1609749;
    public static final int CODE_815 = 1609750;
    public static final int CODE_816 = 1609751;
    public static final int CODE_817 = 1609752;
    public static final int CODE_818 = 1609753;
    public static final int CODE_819 = 1609760;
    public static final int CODE_820 = 1609761;
    public static final int CODE_821 = 1609762;
    public static final int CODE_822 = 1609764;
    public static final int CODE_823 = 1609765;
    public static final int CODE_824 = 1609766;
    public static final int CODE_825 = 1609767;
    public static final int CODE_826 = 1609768;
    public static final int CODE_827 = 1609769;
    public static final int CODE_828 = 1609776;
    public static final int CODE_829 = 1609778;
    public static final int CODE_830 = 1609779;
    public static final int CODE_831 = 1609780;
    public static final int CODE_832 = 1609781;
    public static final int CODE_833 = 1609782;
    public static final int CODE_834 = 1609783;
    public static final int CODE_835 = 1609793;
    public static final int CODE_836 = 1609794;
    public static final int CODE_837 = 1609795;
    public static final int CODE_838 = 1609796;
    public static final int CODE_839 = 1609797;
    public static final int CODE_840 = 1609798;
    public static final int CODE_841 = 1609799;
    public static final int CODE_842 = 1609800;
    public static final int CODE_843 = 1609801;
    public static final int CODE_844 = 1609808;
    public static final int CODE_845 = 1609809;
    public static final int CODE_846 = 1609810;
    public static final int CODE_847 = 1609811;
    public static final int CODE_848 = 1609812;
    public static final int CODE_849 = 1609816;
    public static final int CODE_850 = 1609817;
    public static final int CODE_851 = 1609824;
    public static final int CODE_852 = 1609825;
    public static final int CODE_853 = 1609826;
    public static final int CODE_854 = 1609827;
    public static final int CODE_855 = 1609828;
    public static final int CODE_856 = 1609829;
    public static final int CODE_857 = 1609830;
    public static final int CODE_858 = 1609831;
    public static final int CODE_859 = 1609833;
    public static final int CODE_860 = 1609840;
    public static final int CODE_861 = 1609843;
    public static final int CODE_862 = 1609844;
    public static final int CODE_863 = 1609845;
    public static final int CODE_864 = 1609846;
    public static final int CODE_865 = 1609847;
    public static final int CODE_866 = 1609848;
    public static final int CODE_867 = 1609849;
    public static final int CODE_868 = 1609856;
    public static final int CODE_869 = 1609857;
    public static final int CODE_870 = 1609858;
    public static final int CODE_871 = 1609859;
    public static final int CODE_872 = 1609860;
    public static final int CODE_873 = 1609861;
    public static final int CODE_874 = 1609863;
    public static final int CODE_875 = 1609865;
    public static final int CODE_876 = 1609872;
    public static final int CODE_877 = 1609873;
    public static final int CODE_878 = 1609874;
    public static final int CODE_879 = 1609875;
    public static final int CODE_880 = 1609876;
    public static final int CODE_881 = 1609877;
    public static final int CODE_882 = 1609878;
    public static final int CODE_883 = 1609880;
    /**
     * CODE_884 is 0x00189100 (1572864 + 37120). Each of the following marks where the third
     * hexadecimal digit of the low half steps up by one: CODE_930 at 0x00189200, CODE_966 at
     * 0x00189301, CODE_1013 at 0x00189401, CODE_1066 at 0x00189504, CODE_1106 at 0x00189601 and
     * CODE_1113 at 0x00189701. In each case the entry before is still in the lower step.
     */
    public static final int CODE_884 = 1609984;
    public static final int CODE_885 = 1609985;
    public static final int CODE_886 = 1609987;
    public static final int CODE_887 = 1609988;
    public static final int CODE_888 = 1609989;
    public static final int CODE_889 = 1609990;
    public static final int CODE_890 = 1609991;
    public static final int CODE_891 = 1610002;
    public static final int CODE_892 = 1610004;
    public static final int CODE_893 = 1610005;
    public static final int CODE_894 = 1610007;
    public static final int CODE_895 = 1610008;
    public static final int CODE_896 = 1610009;
    public static final int CODE_897 = 1610021;
    public static final int CODE_898 = 1610022;
    public static final int CODE_899 = 1610023;
    public static final int CODE_900 = 1610055;
    public static final int CODE_901 = 1610065;
    public static final int CODE_902 = 1610066;
    public static final int CODE_903 = 1610069;
    public static final int CODE_904 = 1610073;
    public static final int CODE_905 = 1610086;
    public static final int CODE_906 = 1610088;
    public static final int CODE_907 = 1610089;
    public static final int CODE_908 = 1610096;
    public static final int CODE_909 = 1610097;
    public static final int CODE_910 = 1610098;
    public static final int CODE_911 = 1610099;
    public static final int CODE_912 = 1610100;
    public static final int CODE_913 = 1610101;
    public static final int CODE_914 = 1610102;
    public static final int CODE_915 = 1610103;
    public static final int CODE_916 = 1610104;
    public static final int CODE_917 = 1610105;
    public static final int CODE_918 = 1610112;
    public static final int CODE_919 = 1610113;
    public static final int CODE_920 = 1610114;
    public static final int CODE_921 = 1610115;
    public static final int CODE_922 = 1610116;
    public static final int CODE_923 = 1610117;
    public static final int CODE_924 = 1610118;
    public static final int CODE_925 = 1610133;
    public static final int CODE_926 = 1610134;
    public static final int CODE_927 = 1610135;
    public static final int CODE_928 = 1610136;
    public static final int CODE_929 = 1610137;
    public static final int CODE_930 = 1610240;
    public static final int CODE_931 = 1610260;
    public static final int CODE_932 = 1610263;
    public static final int CODE_933 = 1610264;
    public static final int CODE_934 = 1610265;
    public static final int CODE_935 = 1610272;
    public static final int CODE_936 = 1610278;
    public static final int CODE_937 = 1610279;
    public static final int CODE_938 = 1610289;
    public static final int CODE_939 = 1610290;
    public static final int CODE_940 = 1610292;
    public static final int CODE_941 = 1610294;
    public static final int CODE_942 = 1610297;
    public static final int CODE_943 = 1610304;
    public static final int CODE_944 = 1610305;
    /**
     * CODE_945 through CODE_961 are seventeen consecutive values, 0x00189250 to 0x00189260.
     */
    public static final int CODE_945 = 1610320;
    public static final int CODE_946 = 1610321;
    public static final int CODE_947 = 1610322;
    public static final int CODE_948 = 1610323;
    public static final int CODE_949 = 1610324;
    public static final int CODE_950 = 1610325;
    public static final int CODE_951 = 1610326;
    public static final int CODE_952 = 1610327;
    public static final int CODE_953 = 1610328;
    public static final int CODE_954 = 1610329;
    public static final int CODE_955 = 1610330;
    public static final int CODE_956 = 1610331;
    public static final int CODE_957 = 1610332;
    public static final int CODE_958 = 1610333;
    public static final int CODE_959 = 1610334;
    public static final int CODE_960 = 1610335;
    public static final int CODE_961 = 1610336;
    public static final int CODE_962 = 1610389;
    public static final int CODE_963 = 1610390;
    public static final int CODE_964 = 1610391;
    public static final int CODE_965 = 1610392;
    public static final int CODE_966 = 1610497;
    public static final int CODE_967 = 1610498;
    public static final int CODE_968 = 1610499;
    public static final int CODE_969 = 1610500;
    public static final int CODE_970 = 1610501;
    public static final int CODE_971 = 1610502;
    public static final int CODE_972 = 1610503;
    public static final int CODE_973 = 1610504;
    public static final int CODE_974 = 1610505;
    /**
     * CODE_975 to CODE_984 cover 0x00189310 to 0x00189319, and CODE_985 to CODE_994 cover
     * 0x00189320 to 0x00189329, each ten consecutive values. No entry uses a low half from 0x931A
     * to 0x931F.
     */
    public static final int CODE_975 = 1610512;
    public static final int CODE_976 = 1610513;
    public static final int CODE_977 = 1610514;
    public static final int CODE_978 = 1610515;
    public static final int CODE_979 = 1610516;
    public static final int CODE_980 = 1610517;
    public static final int CODE_981 = 1610518;
    public static final int CODE_982 = 1610519;
    public static final int CODE_983 = 1610520;
    public static final int CODE_984 = 1610521;
    public static final int CODE_985 = 1610528;
    public static final int CODE_986 = 1610529;
    public static final int CODE_987 = 1610530;
    public static final int CODE_988 = 1610531;
    public static final int CODE_989 = 1610532;
    public static final int CODE_990 = 1610533;
    public static final int CODE_991 = 1610534;
    public static final int CODE_992 = 1610535;
    public static final int CODE_993 = 1610536;
    public static final int CODE_994 = 1610537;
    public static final int CODE_995 = 1610544;
    public static final int CODE_996 = 1610546;
    public static final int CODE_997 = 1610547;
    public static final int CODE_998 = 1610548;
    public static final int CODE_999 = 1610549;
    public static final int CODE_1000 = 1610551;
    public static final int CODE_1001 = 1610552;
    public static final int CODE_1002 = 1610560;
    public static final int CODE_1003 = 1610561;
    public static final int CODE_1004 = 1610562;
    public static final int CODE_1005 = 1610563;
    public static final int CODE_1006 = 1610564;
    public static final int CODE_1007 = 1610565;
    public static final int CODE_1008 = 1610566;
    public static final int CODE_1009 = 1610577;
    public static final int CODE_1010 = 1610578;
    public static final int CODE_1011 = 1610579;
    public static final int CODE_1012 = 1610592;
    public static final int CODE_1013 = 1610753;
    public static final int CODE_1014 = 1610754;
    public static final int CODE_1015 = 1610755;
    public static final int CODE_1016 = 1610756;
    public static final int CODE_1017 = 1610757;
    public static final int CODE_1018 = 1610758;
    public static final int CODE_1019 = 1610759;
    public static final int CODE_1020 = 1610768;
    public static final int CODE_1021 = 1610770;
    public static final int CODE_1022 = 1610775;
    public static final int CODE_1023 = 1610784;
    public static final int CODE_1024 = 1610787;
    public static final int CODE_1025 = 1610788;
    public static final int CODE_1026 = 1610789;
    public static final int CODE_1027 = 1610790;
    public static final int CODE_1028 = 1610791;
    public static final int CODE_1029 = 1610792;
    public static final int CODE_1030 = 1610793;
    public static final int CODE_1031 = 1610800;
    public static final int CODE_1032 = 1610802;
    public static final int CODE_1033 = 1610803;
    public static final int CODE_1034 = 1610804;
    public static final int CODE_1035 = 1610805;
    public static final int CODE_1036 = 1610806;
    public static final int CODE_1037 = 1610807;
    public static final int CODE_1038 = 1610808;
    public static final int CODE_1039 = 1610809;
    public static final int CODE_1040 = 1610816;
    public static final int CODE_1041 = 1610817;
    public static final int CODE_1042 = 1610818;
    public static final int CODE_1043 = 1610823;
    public static final int CODE_1044 = 1610825;
    public static final int CODE_1045 = 1610833;
    public static final int CODE_1046 = 1610834;
    public static final int CODE_1047 = 1610837;
    public static final int CODE_1048 = 1610838;
    public static final int CODE_1049 = 1610839;
    public static final int CODE_1050 = 1610849;
    public static final int CODE_1051 = 1610850;
    public static final int CODE_1052 = 1610851;
    public static final int CODE_1053 = 1610852;
    public static final int CODE_1054 = 1610853;
    public static final int CODE_1055 = 1610854;
    public static final int CODE_1056 = 1610855;
    public static final int CODE_1057 = 1610856;
    public static final int CODE_1058 = 1610857;
    public static final int CODE_1059 = 1610864;
    public static final int CODE_1060 = 1610865;
    public static final int CODE_1061 = 1610866;
    public static final int CODE_1062 = 1610867;
    public static final int CODE_1063 = 1610868;
    public static final int CODE_1064 = 1610870;
    public static final int CODE_1065 = 1610871;
    public static final int CODE_1066 = 1611012;
    public static final int CODE_1067 = 1611014;
    public static final int CODE_1068 = 1611015;
    public static final int CODE_1069 = 1611016;
    public static final int CODE_1070 = 1611017;
    public static final int CODE_1071 = 1611024;
    public static final int CODE_1072 = 1611025;
    public static final int CODE_1073 = 1611028;
    public static final int CODE_1074 = 1611029;
    public static final int CODE_1075 = 1611030;
    public static final int CODE_1076 = 1611031;
    public static final int CODE_1077 = 1611032;
    public static final int CODE_1078 = 1611033;
    public static final int CODE_1079 = 1611044;
    public static final int CODE_1080 = 1611045;
    public static final int CODE_1081 = 1611046;
    public static final int CODE_1082 = 1611047;
    public static final int CODE_1083 = 1611048;
    public static final int CODE_1084 = 1611056;
    public static final int CODE_1085 = 1611057;
    public static final int CODE_1086 = 1611064;
    public static final int CODE_1087 = 1611073;
    public static final int CODE_1088 = 1611074;
    public static final int CODE_1089 = 1611075;
    public static final int CODE_1090 = 1611076;
    public static final int CODE_1091 = 1611077;
    public static final int CODE_1092 = 1611078;
    public static final int CODE_1093 = 1611079;
    public static final int CODE_1094 = 1611080;
    public static final int CODE_1095 = 1611081;
    public static final int CODE_1096 = 1611088;
    public static final int CODE_1097 = 1611089;
    public static final int CODE_1098 = 1611090;
    public static final int CODE_1099 = 1611091;
    public static final int CODE_1100 = 1611092;
    public static final int CODE_1101 = 1611093;
    public static final int CODE_1102 = 1611094;
    public static final int CODE_1103 = 1611095;
    public static final int CODE_1104 = 1611096;
    public static final int CODE_1105 = 1611097;
    public static final int CODE_1106 = 1611265;
    public static final int CODE_1107 = 1611266;
    public static final int CODE_1108 = 1611267;
    public static final int CODE_1109 = 1611268;
    public static final int CODE_1110 = 1611269;
    public static final int CODE_1111 = 1611270;
    public static final int CODE_1112 = 1611271;
    public static final int CODE_1113 = 1611521;
    public static final int CODE_1114 = 1611541;
    public static final int CODE_1115 = 1611542;
    public static final int CODE_1116 = 1611543;
    public static final int CODE_1117 = 1611544;
    public static final int CODE_1118 = 1611545;
    public static final int CODE_1119 = 1611552;
    public static final int CODE_1120 = 1611553;
    public static final int CODE_1121 = 1611554;
    public static final int CODE_1122 = 1611555;
    public static final int CODE_1123 = 1611556;
    public static final int CODE_1124 = 1611557;
    public static final int CODE_1125 = 1611558;
    public static final int CODE_1126 = 1611559;
    public static final int CODE_1127 = 1611561;
    public static final int CODE_1128 = 1611570;
    public static final int CODE_1129 = 1611571;
    public static final int CODE_1130 = 1611572;
    public static final int CODE_1131 = 1611573;
    public static final int CODE_1132 = 1611574;
    public static final int CODE_1133 = 1611575;
    public static final int CODE_1134 = 1611576;
    public static final int CODE_1135 = 1611577;
    public static final int CODE_1136 = 1611584;
    public static final int CODE_1137 = 1611593;
    public static final int CODE_1138 = 1611601;
    public static final int CODE_1139 = 1611605;
    public static final int CODE_1140 = 1611606;
    public static final int CODE_1141 = 1611608;
    public static final int CODE_1142 = 1611609;
    public static final int CODE_1143 = 1611616;
    public static final int CODE_1144 = 1611617;
    public static final int CODE_1145 = 1611618;
    public static final int CODE_1146 = 1611619;
    /**
     * This is the largest value from CODE_586 to CODE_1147. A new constant placed after it keeps
     * the ascending order only if its value is above 1611620.
     */
    public static final int CODE_1147 = 1611620;

    /**
     * From here the prefix is lower-case code, and the digits equal the value again. code1611621
     * is one above CODE_1147 (1611620), so this run continues the same ascending sequence under a
     * different naming style. Java names are case-sensitive, so a code name and a CODE_ name are
     * always separate fields.
     */
    public static final int code1611621 = 1611621;
    public static final int code1611622 = 1611622;
    public static final int code1611623 = 1611623;
    public static final int code1611624 = 1611624;
    public static final int code1611625 = 1611625;

    public static final int code1611632 = 1611632;
    public static final int code1611633 = 1611633;
    public static final int code1611634 = 1611634;

    public static final int code1611777 = 1611777;
    
  
    public static final int code1611779 = 1611779;
    public static final int code1611780 = 1611780;
    public static final int code1611781 = 1611781;
    public static final int code1611782 = 1611782;
    public static final int code1611783 = 1611783;
    public static final int code1611784 = 1611784;
    public static final int code1611785 = 1611785;

    public static final int code1611787 = 1611787;
    public static final int code1611788 = 1611788;
    public static final int code1611789 = 1611789;
    public static final int code1611790 = 1611790;
    public static final int code1611791 = 1611791;
    public static final int code1611792 = 1611792;

    /**
     * code1613825 is 0x0018A001 (1572864 + 40961). code1613825 to code1613827 are the last entries
     * with 0x0018 in the upper half. The next one, code2097165, jumps to 0x0020000D.
     */
    public static final int code1613825 = 1613825;
    public static final int code1613826 = 1613826;
    public static final int code1613827 = 1613827;

    /**
     * code2097165 is 0x0020000D (32 × 65536 + 13). Every code entry from here through code2135350
     * (0x00209536) has 0x0020 in the upper half.
     */
    public static final int code2097165 = 2097165;
    public static final int code2097166 = 2097166;
    /**
     * code2097168 through code2097177 are ten consecutive values, 0x00200010 to 0x00200019.
     */
    public static final int code2097168 = 2097168;
    public static final int code2097169 = 2097169;
    public static final int code2097170 = 2097170;
    public static final int code2097171 = 2097171;
    public static final int code2097172 = 2097172;
    public static final int code2097173 = 2097173;
    public static final int code2097174 = 2097174;
    public static final int code2097175 = 2097175;
    public static final int code2097176 = 2097176;
    public static final int code2097177 = 2097177;

    public static final int code2097184 = 2097184;
    public static final int code2097186 = 2097186;
    public static final int code2097188 = 2097188;
    public static final int code2097190 = 2097190;

    public static final int code2097200 = 2097200;
    public static final int code2097202 = 2097202;
    public static final int code2097205 = 2097205;
    public static final int code2097207 = 2097207;

    public static final int code2097232 = 2097232;
    public static final int code2097234 = 2097234;

    public static final int code2097248 = 2097248;
    public static final int code2097250 = 2097250;

    public static final int code2097264 = 2097264;

    public static final int code2097280 = 2097280;

    public static final int code2097322 = 2097322;


    public static final int code2097408 = 2097408;
    public static final int code2097413 = 2097413;
    public static final int code2097424 = 2097424;
    
    public static final int code2097664 = 2097664;
    public static final int code2097730 = 2097730;

    /**
     * code2101248 is 0x00201000, which is 2097152 + 4096.
     */
    public static final int code2101248 = 2101248;

    public static final int code2101249 = 2101249;
    public static final int code2101250 = 2101250;
    public static final int code2101251 = 2101251;
    public static final int code2101252 = 2101252;
    

    public static final int code2101253 = 2101253;


    public static final int code2101280 = 2101280;
    public static final int code2101312 = 2101312;
    public static final int code2101313 = 2101313;

    
    public static final int code2101360 = 2101360;
    public static final int code2101760 = 2101760;
    public static final int code2101762 = 2101762;
    public static final int code2101764 = 2101764;
    public static final int code2101766 = 2101766;
    public static final int code2101768 = 2101768;
    public static final int code2101769 = 2101769;

    /**
     * code2110465 is 0x00203401 (2097152 + 13313). The five entries after it make six consecutive
     * values in all, up to 0x00203406.
     */
    public static final int code2110465 = 2110465;
    public static final int code2110466 = 2110466;
    public static final int code2110467 = 2110467;
    public static final int code2110468 = 2110468;
    public static final int code2110469 = 2110469;
    public static final int code2110470 = 2110470;

    /**
     * code2113536 is 0x00204000. code2117632 after it is 0x00205000, and code2134102 is
     * 0x00209056.
     */
    public static final int code2113536 = 2113536;


    public static final int code2117632 = 2117632;
    public static final int code2117634 = 2117634;



    public static final int code2134102 = 2134102;
    public static final int code2134103 = 2134103;


    public static final int code2134129 = 2134129;
    public static final int code2134130 = 2134130;


    public static final int code2134289 = 2134289;
    public static final int code2134291 = 2134291;

    public static final int code2134294 = 2134294;


    public static final int code2134312 = 2134312;

    public static final int code2134355 = 2134355;
    public static final int code2134356 = 2134356;
    public static final int code2134357 = 2134357;
    public static final int code2134358 = 2134358;

    public static final int code2134359 = 2134359;
    public static final int code2134360 = 2134360;
    public static final int code2134369 = 2134369;
    
    public static final int code2134370 = 2134370;
    public static final int code2134371 = 2134371;
    public static final int code2134372 = 2134372;
    public static final int code2134373 = 2134373;

    public static final int code2134375 = 2134375;

    public static final int code2134384 = 2134384;
    public static final int code2134385 = 2134385;
    public static final int code2134386 = 2134386;

    public static final int code2134547 = 2134547;
    public static final int code2134561 = 2134561;
    public static final int code2134562 = 2134562;


    public static final int code2134568 = 2134568;

    public static final int code2134584 = 2134584;

    public static final int code2134593 = 2134593;


    public static final int code2134597 = 2134597;
    public static final int code2134598 = 2134598;
    public static final int code2134599 = 2134599;
    public static final int code2134600 = 2134600;
    public static final int code2134601 = 2134601;

    /**
     * code2134608 through code2134615 are eight consecutive values, 0x00209250 to 0x00209257.
     */
    public static final int code2134608 = 2134608;
    public static final int code2134609 = 2134609;
    public static final int code2134610 = 2134610;
    public static final int code2134611 = 2134611;
    public static final int code2134612 = 2134612;
    public static final int code2134613 = 2134613;
    public static final int code2134614 = 2134614;
    public static final int code2134615 = 2134615;

    public static final int code2134785 = 2134785;
    public static final int code2134786 = 2134786;


    /**
     * code2134791 through code2134803 are thirteen consecutive values, 0x00209307 to 0x00209313.
     */
    public static final int code2134791 = 2134791;
    public static final int code2134792 = 2134792;
    public static final int code2134793 = 2134793;
    public static final int code2134794 = 2134794;
    public static final int code2134795 = 2134795;
    public static final int code2134796 = 2134796;
    public static final int code2134797 = 2134797;
    public static final int code2134798 = 2134798;
    public static final int code2134799 = 2134799;
    public static final int code2134800 = 2134800;
    public static final int code2134801 = 2134801;
    public static final int code2134802 = 2134802;

    public static final int code2134803 = 2134803;

    public static final int code2135073 = 2135073;

    public static final int code2135120 = 2135120;
    public static final int code2135123 = 2135123;

    public static final int code2135320 = 2135320;
    public static final int code2135337 = 2135337;


    public static final int code2135350 = 2135350;

    /**
     * code2228225 is 0x00220001 (34 × 65536 + 1). It opens the 0x0022 block, which runs to
     * code2233649 at 0x00221531. No code entry has 0x0021 in the upper half.
     */
    public static final int code2228225 = 2228225;
    public static final int code2228226 = 2228226;
    public static final int code2228227 = 2228227;
    public static final int code2228228 = 2228228;

    public static final int code2228229 = 2228229;
    public static final int code2228230 = 2228230;

    public static final int code2228231 = 2228231;
    public static final int code2228232 = 2228232;
    public static final int code2228233 = 2228233;
    public static final int code2228234 = 2228234;
    public static final int code2228235 = 2228235;
    public static final int code2228236 = 2228236;
    public static final int code2228237 = 2228237;
    public static final int code2228238 = 2228238;

    /**
     * code2228240 through code2228254 are fifteen consecutive values, 0x00220010 to 0x0022001E.
     * Together with code2228225 to code2228238, they leave 0x0022000F as the only value without a
     * constant between 0x00220001 and 0x0022001E.
     */
    public static final int code2228240 = 2228240;
    
    public static final int code2228241 = 2228241;
    public static final int code2228242 = 2228242;
    public static final int code2228243 = 2228243;
    public static final int code2228244 = 2228244;
    public static final int code2228245 = 2228245;
    public static final int code2228246 = 2228246;
    public static final int code2228247 = 2228247;
    public static final int code2228248 = 2228248;
    public static final int code2228249 = 2228249;
    public static final int code2228250 = 2228250;
    public static final int code2228251 = 2228251;
    public static final int code2228252 = 2228252;
    public static final int code2228253 = 2228253;
    public static final int code2228254 = 2228254;

    public static final int code2228256 = 2228256;
    public static final int code2228257 = 2228257;
    public static final int code2228258 = 2228258;

    public static final int code2228272 = 2228272;
    public static final int code2228273 = 2228273;
    public static final int code2228274 = 2228274;
    public static final int code2228277 = 2228277;
    
    public static final int code2228278 = 2228278;
    public static final int code2228279 = 2228279;
    public static final int code2228280 = 2228280;
    public static final int code2228281 = 2228281;

    public static final int code2228289 = 2228289;
    public static final int code2228290 = 2228290;

    public static final int code2228296 = 2228296;
    public static final int code2228297 = 2228297;
    public static final int code2228302 = 2228302;
    public static final int code2228309 = 2228309;
    public static final int code2228310 = 2228310;
    public static final int code2228311 = 2228311;
    public static final int code2228312 = 2228312;

    /**
     * code2232327 is 0x00221007, which is 2228224 + 4103.
     */
    public static final int code2232327 = 2232327;
    public static final int code2232328 = 2232328;
    public static final int code2232329 = 2232329;

    public static final int code2232336 = 2232336;
    public static final int code2232338 = 2232338;

    public static final int code2232345 = 2232345;

    public static final int code2232356 = 2232356;
    public static final int code2232357 = 2232357;

    public static final int code2232360 = 2232360;
    public static final int code2232361 = 2232361;

    public static final int code2232371 = 2232371;
    public static final int code2232373 = 2232373;
    public static final int code2232375 = 2232375;
    public static final int code2232377 = 2232377;
    public static final int code2232384 = 2232384;
    public static final int code2232388 = 2232388;

    public static final int code2232400 = 2232400;
    public static final int code2232403 = 2232403;
    public static final int code2232404 = 2232404;
    public static final int code2232409 = 2232409;

    public static final int code2232421 = 2232421;
    public static final int code2232422 = 2232422;

    public static final int code2232464 = 2232464;
    public static final int code2232466 = 2232466;
    
    public static final int code2232467 = 2232467;
    public static final int code2232468 = 2232468;
    public static final int code2232469 = 2232469;
    public static final int code2232470 = 2232470;
    public static final int code2232471 = 2232471;

    /**
     * code2232576 is 0x00221100, which is 2228224 + 4352.
     */
    public static final int code2232576 = 2232576;
    public static final int code2232577 = 2232577;

    public static final int code2232579 = 2232579;

    public static final int code2232609 = 2232609;
    public static final int code2232610 = 2232610;
    public static final int code2232613 = 2232613;
    public static final int code2232615 = 2232615;
    public static final int code2232616 = 2232616;

    public static final int code2232624 = 2232624;
    public static final int code2232625 = 2232625;
    
    public static final int code2232626 = 2232626;
    public static final int code2232627 = 2232627;
    public static final int code2232628 = 2232628;
    public static final int code2232629 = 2232629;

    public static final int code2232640 = 2232640;
    public static final int code2232656 = 2232656;
    public static final int code2232659 = 2232659;

    public static final int code2232661 = 2232661;
    public static final int code2232665 = 2232665;

    /**
     * code2232848 is 0x00221210, which is 2228224 + 4624.
     */
    public static final int code2232848 = 2232848;
    public static final int code2232849 = 2232849;
    public static final int code2232850 = 2232850;
    public static final int code2232864 = 2232864;
    public static final int code2232869 = 2232869;
    public static final int code2232880 = 2232880;
    public static final int code2232912 = 2232912;
    public static final int code2232917 = 2232917;
    public static final int code2232919 = 2232919;
    public static final int code2232928 = 2232928;
    public static final int code2232930 = 2232930;
    public static final int code2232933 = 2232933;
    public static final int code2232947 = 2232947;

    /**
     * code2233088 is 0x00221300, and code2233104 after it is 0x00221310.
     */
    public static final int code2233088 = 2233088;
    public static final int code2233104 = 2233104;
    public static final int code2233136 = 2233136;
    public static final int code2233365 = 2233365;
    public static final int code2233376 = 2233376;
    public static final int code2233379 = 2233379;
    public static final int code2233398 = 2233398;
    public static final int code2233411 = 2233411;
    public static final int code2233413 = 2233413;
    public static final int code2233424 = 2233424;
    public static final int code2233426 = 2233426;
    public static final int code2233428 = 2233428;
    public static final int code2233432 = 2233432;
    public static final int code2233440 = 2233440;
    public static final int code2233443 = 2233443;
    public static final int code2233445 = 2233445;
    public static final int code2233446 = 2233446;
    public static final int code2233447 = 2233447;
    public static final int code2233448 = 2233448;
    public static final int code2233456 = 2233456;
    public static final int code2233458 = 2233458;
    /**
     * code2233618 is 0x00221512, which is 2228224 + 5394.
     */
    public static final int code2233618 = 2233618;
    public static final int code2233619 = 2233619;
    public static final int code2233621 = 2233621;
    public static final int code2233623 = 2233623;
    public static final int code2233624 = 2233624;
    public static final int code2233637 = 2233637;
    public static final int code2233638 = 2233638;
    public static final int code2233639 = 2233639;
    public static final int code2233640 = 2233640;
    public static final int code2233641 = 2233641;

    public static final int code2233648 = 2233648;
    public static final int code2233649 = 2233649;

    /**
     * code2359312 is 0x00240010 (36 × 65536 + 16). It opens the 0x0024 block, which ends at
     * code2360132, 0x00240344. No code entry uses 0x0023.
     */
    public static final int code2359312 = 2359312;
    public static final int code2359313 = 2359313;
    public static final int code2359314 = 2359314;
    public static final int code2359318 = 2359318;
    public static final int code2359320 = 2359320;
    public static final int code2359328 = 2359328;
    public static final int code2359329 = 2359329;
    public static final int code2359332 = 2359332;
    public static final int code2359333 = 2359333;

    public static final int code2359336 = 2359336;

    public static final int code2359346 = 2359346;
    public static final int code2359347 = 2359347;
    public static final int code2359348 = 2359348;
    public static final int code2359349 = 2359349;
    public static final int code2359350 = 2359350;
    public static final int code2359351 = 2359351;
    public static final int code2359352 = 2359352;
    public static final int code2359353 = 2359353;

    public static final int code2359360 = 2359360;
    public static final int code2359362 = 2359362;
    public static final int code2359364 = 2359364;
    public static final int code2359365 = 2359365;
    public static final int code2359366 = 2359366;
    public static final int code2359368 = 2359368;

    public static final int code2359376 = 2359376;
    public static final int code2359377 = 2359377;
    public static final int code2359378 = 2359378;
    
    public static final int code2359379 = 2359379;

    public static final int code2359380 = 2359380;
    public static final int code2359381 = 2359381;
    public static final int code2359382 = 2359382;
    public static final int code2359383 = 2359383;
    public static final int code2359384 = 2359384;
    public static final int code2359385 = 2359385;


    /**
     * code2359392 through code2359401 are ten consecutive values, 0x00240060 to 0x00240069.
     */
    public static final int code2359392 = 2359392;
    public static final int code2359393 = 2359393;
    public static final int code2359394 = 2359394;
    public static final int code2359395 = 2359395;
    public static final int code2359396 = 2359396;
    public static final int code2359397 = 2359397;
    public static final int code2359398 = 2359398;
    public static final int code2359399 = 2359399;
    public static final int code2359400 = 2359400;
    public static final int code2359401 = 2359401;

    /**
     * code2359408 through code2359417 are ten consecutive values, 0x00240070 to 0x00240079. They
     * repeat the shape of the 0x006x stretch just above.
     */
    public static final int code2359408 = 2359408;
    public static final int code2359409 = 2359409;
    public static final int code2359410 = 2359410;
    public static final int code2359411 = 2359411;
    public static final int code2359412 = 2359412;
    public static final int code2359413 = 2359413;
    public static final int code2359414 = 2359414;
    public static final int code2359415 = 2359415;
    public static final int code2359416 = 2359416;
    public static final int code2359417 = 2359417;

    public static final int code2359424 = 2359424;
    public static final int code2359425 = 2359425;
    
    public static final int code2359427 = 2359427;
    
    public static final int code2359429 = 2359429;
    public static final int code2359430 = 2359430;
    
    public static final int code2359431 = 2359431;
    public static final int code2359432 = 2359432;

    public static final int code2359433 = 2359433;

    /**
     * code2359440 through code2359448 are nine consecutive values, 0x00240090 to 0x00240098.
     */
    public static final int code2359440 = 2359440;
    public static final int code2359441 = 2359441;
    public static final int code2359442 = 2359442;
    public static final int code2359443 = 2359443;
    public static final int code2359444 = 2359444;
    public static final int code2359445 = 2359445;
    public static final int code2359446 = 2359446;
    public static final int code2359447 = 2359447;
    public static final int code2359448 = 2359448;

    /**
     * code2359552 is 0x00240100, the first entry of this block whose low half is above 0x00FF.
     */
    public static final int code2359552 = 2359552;
    public static final int code2359554 = 2359554;
    public static final int code2359555 = 2359555;
    public static final int code2359556 = 2359556;
    public static final int code2359557 = 2359557;
    public static final int code2359558 = 2359558;
    public static final int code2359559 = 2359559;

    public static final int code2359560 = 2359560;
    public static final int code2359568 = 2359568;
    public static final int code2359570 = 2359570;
    public static final int code2359571 = 2359571;
    public static final int code2359572 = 2359572;
    public static final int code2359573 = 2359573;
    public static final int code2359575 = 2359575;
    public static final int code2359576 = 2359576;

    public static final int code2359584 = 2359584;
    public static final int code2359586 = 2359586;
    public static final int code2359588 = 2359588;
    public static final int code2359590 = 2359590;

    /**
     * code2359810 is 0x00240202, and code2360070 after it is 0x00240306.
     */
    public static final int code2359810 = 2359810;

    public static final int code2360070 = 2360070;
    public static final int code2360071 = 2360071;
    public static final int code2360072 = 2360072;
    public static final int code2360073 = 2360073;

    public static final int code2360087 = 2360087;

    public static final int code2360096 = 2360096;
    public static final int code2360101 = 2360101;

    public static final int code2360120 = 2360120;
    public static final int code2360129 = 2360129;
    public static final int code2360132 = 2360132;

    /**
     * From 2621443 on, the values rise to 2650118, the last code entry. New larger values
     * belong after the last entry, and new values inside the range go at their sorted place.
     */
    public static final int code2621443 = 2621443;
    /**
     * code2621443 is 0x00280003 (40 × 65536 + 3) and code2621445 is 0x00280005. No code entry uses
     * 0x0025 to 0x0027 in the upper half.
     */
    public static final int code2621445 = 2621445;
    public static final int code2621449 = 2621449;
    public static final int code2621450 = 2621450;

    public static final int code2621458 = 2621458;
    public static final int code2621460 = 2621460;

    public static final int code2621489 = 2621489;
    public static final int code2621490 = 2621490;
    public static final int code2621492 = 2621492;

    public static final int code2621504 = 2621504;
    public static final int code2621520 = 2621520;
    public static final int code2621521 = 2621521;
    public static final int code2621535 = 2621535;
    public static final int code2621536 = 2621536;
    public static final int code2621537 = 2621537;
    public static final int code2621538 = 2621538;
    public static final int code2621539 = 2621539;
    public static final int code2621541 = 2621541;
    
    public static final int code2621542 = 2621542;
    public static final int code2621544 = 2621544;
    public static final int code2621545 = 2621545;
    public static final int code2621552 = 2621552;
    public static final int code2621553 = 2621553;
    
    public static final int code2621568 = 2621568;
    public static final int code2621569 = 2621569;
    
    public static final int code2621570 = 2621570;
    public static final int code2621584 = 2621584;
    public static final int code2621585 = 2621585;
    public static final int code2621586 = 2621586;
    public static final int code2621587 = 2621587;
    public static final int code2621588 = 2621588;

    /**
     * code2621697 is 0x00280101, which is 2621440 + 257.
     */
    public static final int code2621697 = 2621697;
    public static final int code2621698 = 2621698;
    public static final int code2621700 = 2621700;
    public static final int code2621701 = 2621701;
    public static final int code2621702 = 2621702;
    public static final int code2621703 = 2621703;
    public static final int code2621704 = 2621704;
    public static final int code2621705 = 2621705;

    public static final int code2621712 = 2621712;
    public static final int code2621713 = 2621713;

    public static final int code2621728 = 2621728;
    public static final int code2621729 = 2621729;
    public static final int code2621730 = 2621730;
    public static final int code2621731 = 2621731;
    public static final int code2621732 = 2621732;
    public static final int code2621733 = 2621733;

    /**
     * code2621952 is 0x00280200. code2622208 and code2622464 after it are 0x00280300 and
     * 0x00280400.
     */
    public static final int code2621952 = 2621952;

    public static final int code2622208 = 2622208;
    public static final int code2622209 = 2622209;
    public static final int code2622210 = 2622210;
    public static final int code2622211 = 2622211;
    public static final int code2622212 = 2622212;
    public static final int code2622464 = 2622464;
    public static final int code2622465 = 2622465;
    public static final int code2622466 = 2622466;
    public static final int code2622467 = 2622467;
    public static final int code2622468 = 2622468;

    /**
     * code2623232 is 0x00280700, which is 2621440 + 1792.
     */
    public static final int code2623232 = 2623232;
    public static final int code2623233 = 2623233;
    public static final int code2623234 = 2623234;
    public static final int code2623248 = 2623248;
    public static final int code2623264 = 2623264;
    
    public static final int code2623265 = 2623265;
    public static final int code2623266 = 2623266;
    public static final int code2623280 = 2623280;
    public static final int code2623296 = 2623296;
    /**
     * code2624002 is 0x00280A02, which is 2621440 + 2562.
     */
    public static final int code2624002 = 2624002;
    
    public static final int code2624004 = 2624004;
    /**
     * code2625600 is 0x00281040, which is 2621440 + 4160.
     */
    public static final int code2625600 = 2625600;
    public static final int code2625601 = 2625601;

    
    public static final int code2625620 = 2625620;
    public static final int code2625621 = 2625621;
    public static final int code2625622 = 2625622;
    public static final int code2625664 = 2625664;
    public static final int code2625680 = 2625680;
    public static final int code2625792 = 2625792;
    public static final int code2625793 = 2625793;
    public static final int code2625794 = 2625794;
    public static final int code2625795 = 2625795;
    public static final int code2625796 = 2625796;
    public static final int code2625809 = 2625809;
    public static final int code2625810 = 2625810;
    public static final int code2625811 = 2625811;
    
    public static final int code2625945 = 2625945;
    /**
     * code2626048 is 0x00281200, and code2626304 further on is 0x00281300.
     */
    public static final int code2626048 = 2626048;
    public static final int code2626052 = 2626052;
    public static final int code2626065 = 2626065;
    public static final int code2626066 = 2626066;
    public static final int code2626067 = 2626067;
    public static final int code2626068 = 2626068;
    public static final int code2626081 = 2626081;
    public static final int code2626082 = 2626082;
    
    public static final int code2626083 = 2626083;
    public static final int code2626304 = 2626304;
    public static final int code2626384 = 2626384;
    public static final int code2626385 = 2626385;
    public static final int code2626386 = 2626386;
    public static final int code2626394 = 2626394;
    /**
     * code2626561 is 0x00281401. code2626561 through code2626568 are eight consecutive values, up
     * to 0x00281408. code2626571 to code2626576 then resume at 0x0028140B.
     */
    public static final int code2626561 = 2626561;
    public static final int code2626562 = 2626562;
    public static final int code2626563 = 2626563;
    public static final int code2626564 = 2626564;

    public static final int code2626565 = 2626565;
    public static final int code2626566 = 2626566;
    public static final int code2626567 = 2626567;
    public static final int code2626568 = 2626568;
    public static final int code2626571 = 2626571;
    public static final int code2626572 = 2626572;
    public static final int code2626573 = 2626573;
    public static final int code2626574 = 2626574;
    public static final int code2626575 = 2626575;
    public static final int code2626576 = 2626576;

    /**
     * code2629632 is 0x00282000, which is 2621440 + 8192.
     */
    public static final int code2629632 = 2629632;
    public static final int code2629904 = 2629904;
    public static final int code2629906 = 2629906;
    public static final int code2629908 = 2629908;

    /**
     * code2633728 is 0x00283000. code2637824 and code2641920 are 0x00284000 and 0x00285000.
     */
    public static final int code2633728 = 2633728;
    public static final int code2633730 = 2633730;
    public static final int code2633731 = 2633731;
    public static final int code2633732 = 2633732;
    public static final int code2633734 = 2633734;
    public static final int code2633744 = 2633744;
    public static final int code2634000 = 2634000;

    public static final int code2637824 = 2637824;
    public static final int code2641920 = 2641920;

    /**
     * code2646032 is 0x00286010. Later, code2646272 is 0x00286100.
     */
    public static final int code2646032 = 2646032;
    public static final int code2646048 = 2646048;
    public static final int code2646050 = 2646050;
    public static final int code2646051 = 2646051;
    public static final int code2646064 = 2646064;
    public static final int code2646080 = 2646080;

    public static final int code2646272 = 2646272;
    public static final int code2646273 = 2646273;
    public static final int code2646274 = 2646274;
    public static final int code2646288 = 2646288;
    public static final int code2646290 = 2646290;
    public static final int code2646292 = 2646292;
    public static final int code2646304 = 2646304;
    public static final int code2646416 = 2646416;

    /**
     * code2650112 is 0x00287000. code2650112 through code2650118, followed by the CODE_ entries up
     * to CODE_2650158, form 47 consecutive values from 0x00287000 to 0x0028702E.
     */
    public static final int code2650112 = 2650112;
    public static final int code2650113 = 2650113;
    public static final int code2650114 = 2650114;
    public static final int code2650115 = 2650115;
    public static final int code2650116 = 2650116;
    public static final int code2650117 = 2650117;
    /**
     * This is the largest code value. Every code constant is positive and well below
     * Integer.MAX_VALUE, so callers that add small offsets to these codes cannot overflow an int.
     */
    public static final int code2650118 = 2650118;

    /**
     * The prefix changes back to upper-case CODE_, but here the digits equal the value, unlike
     * CODE_586 to CODE_1147. CODE_2650119 is one above code2650118.
     */
    public static final int CODE_2650119 = 2650119;
    public static final int CODE_2650120 = 2650120;
    public static final int CODE_2650121 = 2650121;
    public static final int CODE_2650122 = 2650122;
    public static final int CODE_2650123 = 2650123;
    public static final int CODE_2650124 = 2650124;
    public static final int CODE_2650125 = 2650125;
    public static final int CODE_2650126 = 2650126;
    public static final int CODE_2650127 = 2650127;
    public static final int CODE_2650128 = 2650128;
    public static final int CODE_2650129 = 2650129;
    public static final int CODE_2650130 = 2650130;
    public static final int CODE_2650131 = 2650131;
    public static final int CODE_2650132 = 2650132;
    public static final int CODE_2650133 = 2650133;
    public static final int CODE_2650134 = 2650134;
    public static final int CODE_2650135 = 2650135;
    public static final int CODE_2650136 = 2650136;
    public static final int CODE_2650137 = 2650137;
    public static final int CODE_2650138 = 2650138;
    public static final int CODE_2650139 = 2650139;
    public static final int CODE_2650140 = 2650140;
    public static final int CODE_2650141 = 2650141;
    public static final int CODE_2650142 = 2650142;
    public static final int CODE_2650143 = 2650143;
    public static final int CODE_2650144 = 2650144;
    public static final int CODE_2650145 = 2650145;
    public static final int CODE_2650146 = 2650146;
    public static final int CODE_2650147 = 2650147;
    public static final int CODE_2650148 = 2650148;
    public static final int CODE_2650149 = 2650149;
    public static final int CODE_2650150 = 2650150;
    public static final int CODE_2650151 = 2650151;
    public static final int CODE_2650152 = 2650152;
    public static final int CODE_2650153 = 2650153;
    public static final int CODE_2650154 = 2650154;
    public static final int CODE_2650155 = 2650155;
    public static final int CODE_2650156 = 2650156;
    public static final int CODE_2650157 = 2650157;
    public static final int CODE_2650158 = 2650158;

    /**
     * CODE_2654176 is 0x00287FE0, which is 2621440 + 32736.
     */
    public static final int CODE_2654176 = 2654176;
    /**
     * CODE_2658305 is 0x00289001 (2621440 + 36865). The entries from here to CODE_2659639
     * (0x00289537) keep 0x9 as the first digit of the low half.
     */
    public static final int CODE_2658305 = 2658305;
    public static final int CODE_2658306 = 2658306;
    public static final int CODE_2658307 = 2658307;
    public static final int CODE_2658457 = 2658457;
    public static final int CODE_2658568 = 2658568;
    public static final int CODE_2658576 = 2658576;
    public static final int CODE_2658610 = 2658610;
    public static final int CODE_2658629 = 2658629;
    public static final int CODE_2658869 = 2658869;
    public static final int CODE_2659345 = 2659345;
    public static final int CODE_2659349 = 2659349;
    public static final int CODE_2659350 = 2659350;
    public static final int CODE_2659362 = 2659362;
    public static final int CODE_2659395 = 2659395;
    public static final int CODE_2659396 = 2659396;
    public static final int CODE_2659397 = 2659397;
    public static final int CODE_2659398 = 2659398;
    public static final int CODE_2659412 = 2659412;
    public static final int CODE_2659444 = 2659444;
    public static final int CODE_2659448 = 2659448;
    public static final int CODE_2659585 = 2659585;
    public static final int CODE_2659586 = 2659586;
    public static final int CODE_2659587 = 2659587;
    public static final int CODE_2659589 = 2659589;
    public static final int CODE_2659590 = 2659590;
    public static final int CODE_2659591 = 2659591;
    public static final int CODE_2659616 = 2659616;
    public static final int CODE_2659639 = 2659639;
    /**
     * CODE_3276810 is 0x0032000A (50 × 65536 + 10). The 0x0032 block ends at CODE_3293184,
     * 0x00324000.
     */
    public static final int CODE_3276810 = 3276810;
    public static final int CODE_3276812 = 3276812;
    public static final int CODE_3276818 = 3276818;
    public static final int CODE_3276850 = 3276850;
    public static final int CODE_3276851 = 3276851;
    public static final int CODE_3276852 = 3276852;
    public static final int CODE_3276853 = 3276853;
    /**
     * CODE_3280896 is 0x00321000, which is 3276800 + 4096.
     */
    public static final int CODE_3280896 = 3280896;
    public static final int CODE_3280897 = 3280897;
    public static final int CODE_3280912 = 3280912;
    public static final int CODE_3280913 = 3280913;
    public static final int CODE_3280928 = 3280928;
    public static final int CODE_3280929 = 3280929;
    public static final int CODE_3280944 = 3280944;
    public static final int CODE_3280945 = 3280945;
    public static final int CODE_3280946 = 3280946;
    public static final int CODE_3280947 = 3280947;
    public static final int CODE_3280948 = 3280948;
    public static final int CODE_3280960 = 3280960;
    public static final int CODE_3280961 = 3280961;
    public static final int CODE_3280976 = 3280976;
    public static final int CODE_3280977 = 3280977;
    public static final int CODE_3280981 = 3280981;
    public static final int CODE_3280992 = 3280992;
    public static final int CODE_3280996 = 3280996;
    public static final int CODE_3281008 = 3281008;
    public static final int CODE_3293184 = 3293184;
    /**
     * CODE_3670020 is 0x00380004 (56 × 65536 + 4). The 0x0038 block runs to CODE_3686400 at
     * 0x00384000.
     */
    public static final int CODE_3670020 = 3670020;
    public static final int CODE_3670024 = 3670024;
    public static final int CODE_3670032 = 3670032;
    public static final int CODE_3670033 = 3670033;
    public static final int CODE_3670036 = 3670036;
    public static final int CODE_3670038 = 3670038;
    public static final int CODE_3670042 = 3670042;
    public static final int CODE_3670043 = 3670043;
    public static final int CODE_3670044 = 3670044;
    public static final int CODE_3670045 = 3670045;
    public static final int CODE_3670046 = 3670046;
    public static final int CODE_3670048 = 3670048;
    public static final int CODE_3670049 = 3670049;
    public static final int CODE_3670064 = 3670064;
    public static final int CODE_3670066 = 3670066;
    public static final int CODE_3670080 = 3670080;
    public static final int CODE_3670084 = 3670084;
    public static final int CODE_3670096 = 3670096;
    public static final int CODE_3670112 = 3670112;
    public static final int CODE_3670113 = 3670113;
    public static final int CODE_3670114 = 3670114;
    public static final int CODE_3670116 = 3670116;
    /**
     * CODE_3670272 is 0x00380100. CODE_3670784, CODE_3671040 and CODE_3671296 are 0x00380300,
     * 0x00380400 and 0x00380500.
     */
    public static final int CODE_3670272 = 3670272;
    public static final int CODE_3670273 = 3670273;
    public static final int CODE_3670274 = 3670274;
    public static final int CODE_3670784 = 3670784;
    public static final int CODE_3671040 = 3671040;
    public static final int CODE_3671296 = 3671296;
    public static final int CODE_3671298 = 3671298;
    public static final int CODE_3686400 = 3686400;
    /**
     * CODE_3801092 is 0x003A0004 (58 × 65536 + 4). The 0x003A block runs to CODE_3801858 at
     * 0x003A0302.
     */
    public static final int CODE_3801092 = 3801092;
    public static final int CODE_3801093 = 3801093;
    public static final int CODE_3801104 = 3801104;
    public static final int CODE_3801114 = 3801114;
    public static final int CODE_3801120 = 3801120;
    /**
     * CODE_3801600 is 0x003A0200, which is 3801088 + 512.
     */
    public static final int CODE_3801600 = 3801600;
    public static final int CODE_3801602 = 3801602;
    public static final int CODE_3801603 = 3801603;
    public static final int CODE_3801605 = 3801605;
    public static final int CODE_3801608 = 3801608;
    public static final int CODE_3801609 = 3801609;
    public static final int CODE_3801610 = 3801610;
    public static final int CODE_3801612 = 3801612;
    public static final int CODE_3801616 = 3801616;
    public static final int CODE_3801617 = 3801617;
    public static final int CODE_3801618 = 3801618;
    public static final int CODE_3801619 = 3801619;
    public static final int CODE_3801620 = 3801620;
    public static final int CODE_3801621 = 3801621;
    public static final int CODE_3801624 = 3801624;
    public static final int CODE_3801626 = 3801626;
    public static final int CODE_3801632 = 3801632;
    public static final int CODE_3801633 = 3801633;
    public static final int CODE_3801634 = 3801634;
    public static final int CODE_3801635 = 3801635;
    public static final int CODE_3801648 = 3801648;
    public static final int CODE_3801649 = 3801649;
    public static final int CODE_3801664 = 3801664;
    public static final int CODE_3801665 = 3801665;
    public static final int CODE_3801666 = 3801666;
    public static final int CODE_3801668 = 3801668;
    public static final int CODE_3801669 = 3801669;
    public static final int CODE_3801670 = 3801670;
    public static final int CODE_3801671 = 3801671;
    public static final int CODE_3801672 = 3801672;
    /**
     * CODE_3801856 is 0x003A0300. It and the two entries after it are consecutive and end the
     * 0x003A block.
     */
    public static final int CODE_3801856 = 3801856;
    public static final int CODE_3801857 = 3801857;
    public static final int CODE_3801858 = 3801858;
    /**
     * CODE_4194305 is 0x00400001 (64 × 65536 + 1, where 64 × 65536 is 2 to the 22nd power).
     * CODE_4194305 through CODE_4194315 are eleven consecutive values, up to 0x0040000B. The
     * 0x0040 block runs to CODE_4251697 at 0x0040E031.
     */
    public static final int CODE_4194305 = 4194305;
    public static final int CODE_4194306 = 4194306;
    public static final int CODE_4194307 = 4194307;
    public static final int CODE_4194308 = 4194308;
    public static final int CODE_4194309 = 4194309;
    public static final int CODE_4194310 = 4194310;
    public static final int CODE_4194311 = 4194311;
    public static final int CODE_4194312 = 4194312;
    public static final int CODE_4194313 = 4194313;
    public static final int CODE_4194314 = 4194314;
    public static final int CODE_4194315 = 4194315;
    public static final int CODE_4194320 = 4194320;
    public static final int CODE_4194321 = 4194321;
    public static final int CODE_4194322 = 4194322;
    public static final int CODE_4194336 = 4194336;
    public static final int CODE_4194342 = 4194342;
    public static final int CODE_4194343 = 4194343;
    public static final int CODE_4194353 = 4194353;
    public static final int CODE_4194354 = 4194354;
    public static final int CODE_4194355 = 4194355;
    public static final int CODE_4194357 = 4194357;
    public static final int CODE_4194358 = 4194358;
    public static final int CODE_4194361 = 4194361;
    public static final int CODE_4194362 = 4194362;
    /**
     * CODE_4194560 is 0x00400100, and CODE_4194848 after it is 0x00400220.
     */
    public static final int CODE_4194560 = 4194560;
    public static final int CODE_4194848 = 4194848;
    public static final int CODE_4194881 = 4194881;
    public static final int CODE_4194882 = 4194882;
    public static final int CODE_4194883 = 4194883;
    public static final int CODE_4194884 = 4194884;
    public static final int CODE_4194885 = 4194885;
    public static final int CODE_4194896 = 4194896;
    public static final int CODE_4194897 = 4194897;
    public static final int CODE_4194898 = 4194898;
    public static final int CODE_4194899 = 4194899;
    public static final int CODE_4194900 = 4194900;
    public static final int CODE_4194901 = 4194901;
    public static final int CODE_4194912 = 4194912;
    public static final int CODE_4194913 = 4194913;
    public static final int CODE_4194928 = 4194928;
    public static final int CODE_4194933 = 4194933;
    public static final int CODE_4194944 = 4194944;
    public static final int CODE_4194945 = 4194945;
    public static final int CODE_4194963 = 4194963;
    public static final int CODE_4194964 = 4194964;
    public static final int CODE_4194965 = 4194965;
    public static final int CODE_4194966 = 4194966;
    /**
     * CODE_4195072 is 0x00400300. CODE_4195328 is 0x00400400 and CODE_4195584 is 0x00400500.
     */
    public static final int CODE_4195072 = 4195072;
    public static final int CODE_4195073 = 4195073;
    public static final int CODE_4195074 = 4195074;
    public static final int CODE_4195075 = 4195075;
    public static final int CODE_4195078 = 4195078;
    public static final int CODE_4195079 = 4195079;
    public static final int CODE_4195086 = 4195086;
    public static final int CODE_4195088 = 4195088;
    public static final int CODE_4195090 = 4195090;
    public static final int CODE_4195092 = 4195092;
    public static final int CODE_4195094 = 4195094;
    public static final int CODE_4195096 = 4195096;
    public static final int CODE_4195104 = 4195104;
    public static final int CODE_4195105 = 4195105;
    public static final int CODE_4195108 = 4195108;
    public static final int CODE_4195120 = 4195120;
    public static final int CODE_4195136 = 4195136;
    public static final int CODE_4195328 = 4195328;
    public static final int CODE_4195392 = 4195392;
    public static final int CODE_4195393 = 4195393;
    public static final int CODE_4195584 = 4195584;
    public static final int CODE_4195594 = 4195594;
    public static final int CODE_4195602 = 4195602;
    public static final int CODE_4195603 = 4195603;
    public static final int CODE_4195605 = 4195605;
    public static final int CODE_4195608 = 4195608;
    public static final int CODE_4195610 = 4195610;
    public static final int CODE_4195616 = 4195616;
    /**
     * CODE_4195664 through CODE_4195670 are seven consecutive values, 0x00400550 to 0x00400556.
     */
    public static final int CODE_4195664 = 4195664;
    public static final int CODE_4195665 = 4195665;
    public static final int CODE_4195666 = 4195666;
    public static final int CODE_4195667 = 4195667;
    public static final int CODE_4195668 = 4195668;
    public static final int CODE_4195669 = 4195669;
    public static final int CODE_4195670 = 4195670;

    public static final int CODE_4195738 = 4195738;
    public static final int CODE_4195680 = 4195680;
    public static final int CODE_4195682 = 4195682;
    /**
     * CODE_4195840 is 0x00400600, which is 4194304 + 1536.
     */
    public static final int CODE_4195840 = 4195840;
    public static final int CODE_4195842 = 4195842;
    public static final int CODE_4195856 = 4195856;
    public static final int CODE_4195858 = 4195858;
    public static final int CODE_4195872 = 4195872;
    public static final int CODE_4196090 = 4196090;
    public static final int CODE_4196122 = 4196122;
    public static final int CODE_4196138 = 4196138;
    public static final int CODE_4196154 = 4196154;
    public static final int CODE_4196170 = 4196170;
    public static final int CODE_4196568 = 4196568;
    public static final int CODE_4196570 = 4196570;
    public static final int CODE_4196586 = 4196586;
    public static final int CODE_4196856 = 4196856;
    /**
     * CODE_4198401 is 0x00401001. CODE_4198401 through CODE_4198410 are ten consecutive values, up
     * to 0x0040100A.
     */
    public static final int CODE_4198401 = 4198401;
    public static final int CODE_4198402 = 4198402;
    public static final int CODE_4198403 = 4198403;
    public static final int CODE_4198404 = 4198404;
    public static final int CODE_4198405 = 4198405;
    public static final int CODE_4198406 = 4198406;
    public static final int CODE_4198407 = 4198407;
    public static final int CODE_4198408 = 4198408;
    public static final int CODE_4198409 = 4198409;
    public static final int CODE_4198410 = 4198410;
    public static final int CODE_4198416 = 4198416;
    public static final int CODE_4198417 = 4198417;
    public static final int CODE_4198418 = 4198418;
    public static final int CODE_4198496 = 4198496;
    public static final int CODE_4198657 = 4198657;
    public static final int CODE_4198658 = 4198658;
    public static final int CODE_4198659 = 4198659;
    /**
     * CODE_4199424 is 0x00401400, which is 4194304 + 5120.
     */
    public static final int CODE_4199424 = 4199424;
    /**
     * CODE_4202497 is 0x00402001, which is 4194304 + 8193.
     */
    public static final int CODE_4202497 = 4202497;
    public static final int CODE_4202500 = 4202500;
    public static final int CODE_4202501 = 4202501;
    public static final int CODE_4202502 = 4202502;
    public static final int CODE_4202503 = 4202503;
    public static final int CODE_4202504 = 4202504;
    public static final int CODE_4202505 = 4202505;
    public static final int CODE_4202512 = 4202512;
    public static final int CODE_4202518 = 4202518;
    public static final int CODE_4202519 = 4202519;
    /**
     * CODE_4203520 is 0x00402400, and CODE_4206593 after it is 0x00403001.
     */
    public static final int CODE_4203520 = 4203520;
    public static final int CODE_4206593 = 4206593;
    /**
     * CODE_4210689 is 0x00404001, which is 4194304 + 16385.
     */
    public static final int CODE_4210689 = 4210689;
    public static final int CODE_4210690 = 4210690;
    public static final int CODE_4210691 = 4210691;
    public static final int CODE_4210692 = 4210692;
    public static final int CODE_4210693 = 4210693;
    public static final int CODE_4210694 = 4210694;
    public static final int CODE_4210695 = 4210695;
    public static final int CODE_4210697 = 4210697;
    public static final int CODE_4210704 = 4210704;
    public static final int CODE_4210705 = 4210705;
    public static final int CODE_4210709 = 4210709;
    public static final int CODE_4210710 = 4210710;
    public static final int CODE_4210712 = 4210712;
    public static final int CODE_4210713 = 4210713;
    public static final int CODE_4210720 = 4210720;
    public static final int CODE_4210721 = 4210721;
    public static final int CODE_4210722 = 4210722;
    public static final int CODE_4210723 = 4210723;
    public static final int CODE_4210725 = 4210725;
    public static final int CODE_4210726 = 4210726;
    public static final int CODE_4210727 = 4210727;
    public static final int CODE_4210728 = 4210728;
    public static final int CODE_4210729 = 4210729;
    public static final int CODE_4210736 = 4210736;
    public static final int CODE_4210737 = 4210737;
    public static final int CODE_4210738 = 4210738;
    public static final int CODE_4210739 = 4210739;
    public static final int CODE_4210740 = 4210740;
    public static final int CODE_4210741 = 4210741;
    public static final int CODE_4210742 = 4210742;
    public static final int CODE_4210743 = 4210743;
    public static final int CODE_4210752 = 4210752;
    public static final int CODE_4210753 = 4210753;
    public static final int CODE_4210768 = 4210768;
    public static final int CODE_4210769 = 4210769;
    public static final int CODE_4210770 = 4210770;
    /**
     * CODE_4227842 is 0x00408302, which is 4194304 + 33538.
     */
    public static final int CODE_4227842 = 4227842;
    /**
     * CODE_4231314 is 0x00409092, which is 4194304 + 37010.
     */
    public static final int CODE_4231314 = 4231314;
    public static final int CODE_4231316 = 4231316;
    public static final int CODE_4231318 = 4231318;
    public static final int CODE_4231320 = 4231320;
    public static final int CODE_4231696 = 4231696;
    public static final int CODE_4231697 = 4231697;
    public static final int CODE_4231698 = 4231698;
    public static final int CODE_4231702 = 4231702;
    public static final int CODE_4231712 = 4231712;
    public static final int CODE_4231716 = 4231716;
    public static final int CODE_4231717 = 4231717;
    /**
     * CODE_4235271 is 0x0040A007, which is 4194304 + 40967.
     */
    public static final int CODE_4235271 = 4235271;
    public static final int CODE_4235280 = 4235280;
    public static final int CODE_4235296 = 4235296;
    public static final int CODE_4235297 = 4235297;
    public static final int CODE_4235298 = 4235298;
    public static final int CODE_4235299 = 4235299;
    public static final int CODE_4235300 = 4235300;
    public static final int CODE_4235302 = 4235302;
    public static final int CODE_4235303 = 4235303;
    public static final int CODE_4235304 = 4235304;
    public static final int CODE_4235312 = 4235312;
    public static final int CODE_4235314 = 4235314;
    public static final int CODE_4235328 = 4235328;
    public static final int CODE_4235331 = 4235331;
    public static final int CODE_4235335 = 4235335;
    public static final int CODE_4235344 = 4235344;
    public static final int CODE_4235351 = 4235351;
    public static final int CODE_4235360 = 4235360;
    public static final int CODE_4235366 = 4235366;
    public static final int CODE_4235367 = 4235367;
    public static final int CODE_4235368 = 4235368;
    public static final int CODE_4235376 = 4235376;
    public static final int CODE_4235379 = 4235379;
    public static final int CODE_4235380 = 4235380;
    public static final int CODE_4235381 = 4235381;
    public static final int CODE_4235382 = 4235382;
    public static final int CODE_4235384 = 4235384;
    public static final int CODE_4235386 = 4235386;
    public static final int CODE_4235388 = 4235388;
    public static final int CODE_4235392 = 4235392;
    public static final int CODE_4235394 = 4235394;
    public static final int CODE_4235396 = 4235396;
    public static final int CODE_4235397 = 4235397;
    public static final int CODE_4235400 = 4235400;
    public static final int CODE_4235401 = 4235401;
    public static final int CODE_4235408 = 4235408;
    public static final int CODE_4235440 = 4235440;
    public static final int CODE_4235536 = 4235536;
    public static final int CODE_4235538 = 4235538;
    public static final int CODE_4235552 = 4235552;
    public static final int CODE_4235553 = 4235553;
    public static final int CODE_4235554 = 4235554;
    public static final int CODE_4235555 = 4235555;
    public static final int CODE_4235556 = 4235556;
    public static final int CODE_4235557 = 4235557;
    public static final int CODE_4235568 = 4235568;
    public static final int CODE_4235570 = 4235570;
    public static final int CODE_4235574 = 4235574;
    public static final int CODE_4235576 = 4235576;
    public static final int CODE_4235578 = 4235578;
    public static final int CODE_4235616 = 4235616;
    public static final int CODE_4235617 = 4235617;
    public static final int CODE_4235618 = 4235618;
    public static final int CODE_4235619 = 4235619;
    public static final int CODE_4235623 = 4235623;
    public static final int CODE_4235624 = 4235624;
    public static final int CODE_4235626 = 4235626;
    public static final int CODE_4235632 = 4235632;
    public static final int CODE_4235633 = 4235633;
    public static final int CODE_4235634 = 4235634;
    public static final int CODE_4235635 = 4235635;
    public static final int CODE_4235636 = 4235636;
    public static final int CODE_4235648 = 4235648;
    public static final int CODE_4235666 = 4235666;
    public static final int CODE_4235667 = 4235667;
    public static final int CODE_4235668 = 4235668;
    public static final int CODE_4235669 = 4235669;
    public static final int CODE_4235812 = 4235812;
    public static final int CODE_4235920 = 4235920;
    public static final int CODE_4235926 = 4235926;
    public static final int CODE_4235927 = 4235927;
    public static final int CODE_4235930 = 4235930;
    /**
     * CODE_4236032 is 0x0040A300, which is 4194304 + 41728.
     */
    public static final int CODE_4236032 = 4236032;
    public static final int CODE_4236033 = 4236033;
    public static final int CODE_4236039 = 4236039;
    public static final int CODE_4236042 = 4236042;
    public static final int CODE_4236051 = 4236051;
    public static final int CODE_4236090 = 4236090;
    public static final int CODE_4236096 = 4236096;
    public static final int CODE_4236114 = 4236114;
    public static final int CODE_4236115 = 4236115;
    public static final int CODE_4236116 = 4236116;
    public static final int CODE_4236120 = 4236120;
    public static final int CODE_4236128 = 4236128;
    public static final int CODE_4236144 = 4236144;
    public static final int CODE_4236146 = 4236146;
    public static final int CODE_4236149 = 4236149;
    public static final int CODE_4236160 = 4236160;
    public static final int CODE_4236165 = 4236165;
    public static final int CODE_4236176 = 4236176;
    public static final int CODE_4236290 = 4236290;
    public static final int CODE_4236291 = 4236291;
    public static final int CODE_4236292 = 4236292;
    public static final int CODE_4236433 = 4236433;
    public static final int CODE_4236434 = 4236434;
    public static final int CODE_4236435 = 4236435;
    public static final int CODE_4236436 = 4236436;
    public static final int CODE_4236438 = 4236438;
    public static final int CODE_4236548 = 4236548;
    public static final int CODE_4236581 = 4236581;
    public static final int CODE_4236800 = 4236800;
    public static final int CODE_4236801 = 4236801;
    public static final int CODE_4236803 = 4236803;
    public static final int CODE_4237104 = 4237104;
    public static final int CODE_4237105 = 4237105;
    public static final int CODE_4237106 = 4237106;
    public static final int CODE_4237124 = 4237124;
    public static final int CODE_4237714 = 4237714;
    public static final int CODE_4239392 = 4239392;
    /**
     * CODE_4250368 is 0x0040DB00, which is 4194304 + 56064.
     */
    public static final int CODE_4250368 = 4250368;
    public static final int CODE_4250374 = 4250374;
    public static final int CODE_4250375 = 4250375;
    public static final int CODE_4250379 = 4250379;
    public static final int CODE_4250380 = 4250380;
    public static final int CODE_4250381 = 4250381;
    public static final int CODE_4250483 = 4250483;
    /**
     * CODE_4251649 is 0x0040E001. The entries from here to CODE_4251697 (0x0040E031) close the
     * 0x0040 block.
     */
    public static final int CODE_4251649 = 4251649;
    public static final int CODE_4251652 = 4251652;
    public static final int CODE_4251654 = 4251654;
    public static final int CODE_4251656 = 4251656;
    public static final int CODE_4251664 = 4251664;
    public static final int CODE_4251665 = 4251665;
    public static final int CODE_4251680 = 4251680;
    public static final int CODE_4251681 = 4251681;
    public static final int CODE_4251682 = 4251682;
    public static final int CODE_4251683 = 4251683;
    public static final int CODE_4251684 = 4251684;
    public static final int CODE_4251685 = 4251685;
    public static final int CODE_4251696 = 4251696;
    public static final int CODE_4251697 = 4251697;

    /**
     * CODE_4325392 is 0x00420010 (66 × 65536 + 16). CODE_4325392 through CODE_4325396 are the only
     * five entries with 0x0042 in the upper half.
     */
    public static final int CODE_4325392 = 4325392;
    public static final int CODE_4325393 = 4325393;
    public static final int CODE_4325394 = 4325394;
    public static final int CODE_4325395 = 4325395;
    public static final int CODE_4325396 = 4325396;
    /**
     * CODE_4456449 is 0x00440001 (68 × 65536 + 1). The 0x0044 block ends at CODE_4456473,
     * 0x00440019.
     */
    public static final int CODE_4456449 = 4456449;
    public static final int CODE_4456450 = 4456450;
    public static final int CODE_4456451 = 4456451;
    public static final int CODE_4456452 = 4456452;
    public static final int CODE_4456455 = 4456455;
    public static final int CODE_4456456 = 4456456;
    public static final int CODE_4456457 = 4456457;
    public static final int CODE_4456458 = 4456458;
    public static final int CODE_4456459 = 4456459;
    public static final int CODE_4456464 = 4456464;
    public static final int CODE_4456465 = 4456465;
    public static final int CODE_4456466 = 4456466;
    public static final int CODE_4456467 = 4456467;
    public static final int CODE_4456473 = 4456473;
    /**
     * CODE_4587538 is 0x00460012, which is 70 × 65536 + 18.
     */
    public static final int CODE_4587538 = 4587538;
    public static final int CODE_4587540 = 4587540;
    public static final int CODE_4587541 = 4587541;
    public static final int CODE_4587542 = 4587542;
    public static final int CODE_4587544 = 4587544;
    public static final int CODE_4587560 = 4587560;
    public static final int CODE_4587568 = 4587568;
    public static final int CODE_4587570 = 4587570;
    public static final int CODE_4587572 = 4587572;
    public static final int CODE_4587574 = 4587574;
    public static final int CODE_4587576 = 4587576;
    public static final int CODE_4587584 = 4587584;
    public static final int CODE_4587586 = 4587586;
    public static final int CODE_4587588 = 4587588;
    public static final int CODE_4587590 = 4587590;
    public static final int CODE_4587600 = 4587600;
    public static final int CODE_4587602 = 4587602;
    public static final int CODE_4587616 = 4587616;
    public static final int CODE_4587618 = 4587618;
    public static final int CODE_4587619 = 4587619;
    public static final int CODE_4587620 = 4587620;
    public static final int CODE_4587632 = 4587632;
    public static final int CODE_4587633 = 4587633;
    public static final int CODE_4587636 = 4587636;
    public static final int CODE_4587637 = 4587637;
    public static final int CODE_4587638 = 4587638;
    public static final int CODE_4587639 = 4587639;
    public static final int CODE_4587648 = 4587648;
    public static final int CODE_4587666 = 4587666;
    public static final int CODE_4587668 = 4587668;
    public static final int CODE_4587669 = 4587669;
    public static final int CODE_4587671 = 4587671;
    public static final int CODE_4587672 = 4587672;
    /**
     * CODE_4587776 is 0x00460100, which is 4587520 + 256.
     */
    public static final int CODE_4587776 = 4587776;
    public static final int CODE_4587777 = 4587777;
    public static final int CODE_4587778 = 4587778;
    public static final int CODE_4587780 = 4587780;
    public static final int CODE_4587782 = 4587782;
    public static final int CODE_4587809 = 4587809;
    public static final int CODE_4587810 = 4587810;
    public static final int CODE_4587811 = 4587811;
    public static final int CODE_4587812 = 4587812;
    public static final int CODE_4587813 = 4587813;
    public static final int CODE_4587829 = 4587829;
    public static final int CODE_4587831 = 4587831;
    public static final int CODE_4587833 = 4587833;

    /**
     * From here the literals are written in hexadecimal, while the names keep the decimal value.
     * For example, 0x00460145 is 70 × 65536 + 325 = 4587845. Keeping the two forms equal is a
     * manual task: a name edited without its literal, or the reverse, still compiles.
     */
    public static final int Code4587845 = 0x00460145;
    public static final int Code4587846 = 0x00460146;
    public static final int Code4587847 = 0x00460147;

    /**
     * Code4588033 is 0x00460201, which is 4587520 + 513. With hexadecimal literals, the low half
     * can be read straight off the literal.
     */
    public static final int Code4588033 = 0x00460201;
    public static final int Code4588034 = 0x00460202;
    public static final int Code4588035 = 0x00460203;
    public static final int Code4588036 = 0x00460204;
    public static final int Code4588037 = 0x00460205;
    public static final int Code4588039 = 0x00460207;
    public static final int Code4588040 = 0x00460208;

    public static final int Code4588048 = 0x00460210;
    public static final int Code4588049 = 0x00460211;
    public static final int Code4588050 = 0x00460212;
    public static final int Code4588051 = 0x00460213;
    public static final int Code4588053 = 0x00460215;
    public static final int Code4588056 = 0x00460218;

    public static final int Code4588064 = 0x00460220;

    public static final int Code4588068 = 0x00460224;

    public static final int Code4588071 = 0x00460227;

    public static final int Code4588080 = 0x00460230;

    public static final int Code4588082 = 0x00460232;

    public static final int Code4588084 = 0x00460234;

    public static final int Code4588086 = 0x00460236;

    public static final int Code4588088 = 0x00460238;

    public static final int Code4588098 = 0x00460242;

    public static final int Code4588100 = 0x00460244;

    public static final int Code4588103 = 0x00460247;
    public static final int Code4588104 = 0x00460248;
    public static final int Code4588105 = 0x00460249;

    public static final int Code4588112 = 0x00460250;
    public static final int Code4588113 = 0x00460251;
    public static final int Code4588114 = 0x00460252;
    public static final int Code4588115 = 0x00460253;

    /**
     * Code4718593 is 0x00480001 = 72 × 65536 + 1. No constant uses 0x0047 in the upper half.
     */
    public static final int Code4718593 = 0x00480001;
    public static final int Code4718594 = 0x00480002;
    public static final int Code4718595 = 0x00480003;

    public static final int Code4718598 = 0x00480006;
    public static final int Code4718599 = 0x00480007;
    public static final int Code4718600 = 0x00480008;

    public static final int Code4718608 = 0x00480010;
    public static final int Code4718609 = 0x00480011;
    public static final int Code4718610 = 0x00480012;
    public static final int Code4718611 = 0x00480013;
    public static final int Code4718612 = 0x00480014;
    public static final int Code4718613 = 0x00480015;

    /**
     * Code4718848 is 0x00480100, which is 4718592 + 256.
     */
    public static final int Code4718848 = 0x00480100;

    public static final int Code4718850 = 0x00480102;
    public static final int Code4718853 = 0x00480105;
    public static final int Code4718854 = 0x00480106;
    public static final int Code4718855 = 0x00480107;
    public static final int Code4718856 = 0x00480108;

    public static final int Code4718864 = 0x00480110;
    public static final int Code4718865 = 0x00480111;
    public static final int Code4718866 = 0x00480112;
    public static final int Code4718867 = 0x00480113;

    public static final int Code4718880 = 0x00480120;

    public static final int Code4719104 = 0x00480200;

    public static final int Code4719105 = 0x00480201;
    public static final int Code4719106 = 0x00480202;
    public static final int Code4719111 = 0x00480207;
    /**
     * The literal 0x0048021a uses a lower-case a. Java accepts either case for hexadecimal digits,
     * so 0x0048021a and 0x0048021A are the same int, 4718592 + 538 = 4719130.
     */
    public static final int Code4719130 = 0x0048021a;
    public static final int Code4719134 = 0x0048021e;
    public static final int Code4719135 = 0x0048021f;

    public static final int Code4719361 = 0x00480301;

    /**
     * Code5242884 is 0x00500004 = 80 × 65536 + 4. No constant uses 0x0049 to 0x004F in the upper
     * half.
     */
    public static final int Code5242884 = 0x00500004;

    public static final int Code5242896 = 0x00500010;
    public static final int Code5242898 = 0x00500012;
    public static final int Code5242899 = 0x00500013;
    public static final int Code5242900 = 0x00500014;
    public static final int Code5242901 = 0x00500015;
    public static final int Code5242902 = 0x00500016;
    public static final int Code5242903 = 0x00500017;
    public static final int Code5242904 = 0x00500018;
    public static final int Code5242905 = 0x00500019;
    public static final int Code5242906 = 0x0050001a;
    public static final int Code5242907 = 0x0050001b;
    public static final int Code5242908 = 0x0050001c;
    public static final int Code5242909 = 0x0050001d;
    public static final int Code5242910 = 0x0050001e;
    public static final int Code5242912 = 0x00500020;

    /**
     * Code5373953 is 0x00520001 = 82 × 65536 + 1.
     */
    public static final int Code5373953 = 0x00520001;
    public static final int Code5373954 = 0x00520002;
    public static final int Code5373955 = 0x00520003;
    public static final int Code5373956 = 0x00520004;
    public static final int Code5373958 = 0x00520006;
    public static final int Code5373959 = 0x00520007;
    public static final int Code5373960 = 0x00520008;
    public static final int Code5373961 = 0x00520009;

    public static final int Code5373969 = 0x00520011;
    public static final int Code5373970 = 0x00520012;
    public static final int Code5373971 = 0x00520013;
    public static final int Code5373972 = 0x00520014;
    public static final int Code5373974 = 0x00520016;

    public static final int Code5373989 = 0x00520025;

    public static final int Code5373990 = 0x00520026;

    public static final int Code5373991 = 0x00520027;

    public static final int Code5373992 = 0x00520028;

    public static final int Code5373993 = 0x00520029;

    public static final int Code5374000 = 0x00520030;

    public static final int Code5374001 = 0x00520031;

    public static final int Code5374003 = 0x00520033;

    public static final int Code5374004 = 0x00520034;

    public static final int Code5374006 = 0x00520036;

    public static final int Code5374008 = 0x00520038;
    public static final int Code5374009 = 0x00520039;
    public static final int Code5374010 = 0x0052003a;

    /**
     * Code5505040 is 0x00540010 = 84 × 65536 + 16.
     */
    public static final int Code5505040 = 0x00540010;
    public static final int Code5505041 = 0x00540011;
    public static final int Code5505042 = 0x00540012;
    public static final int Code5505043 = 0x00540013;
    public static final int Code5505044 = 0x00540014;
    public static final int Code5505045 = 0x00540015;
    public static final int Code5505046 = 0x00540016;
    public static final int Code5505047 = 0x00540017;
    public static final int Code5505048 = 0x00540018;

    public static final int Code5505056 = 0x00540020;
    public static final int Code5505057 = 0x00540021;
    public static final int Code5505058 = 0x00540022;

    public static final int Code5505072 = 0x00540030;
    public static final int Code5505073 = 0x00540031;
    public static final int Code5505074 = 0x00540032;
    public static final int Code5505075 = 0x00540033;

    public static final int Code5505078 = 0x00540036;

    public static final int Code5505080 = 0x00540038;
    public static final int Code5505081 = 0x00540039;

    public static final int Code5505104 = 0x00540050;
    public static final int Code5505105 = 0x00540051;
    public static final int Code5505106 = 0x00540052;
    public static final int Code5505107 = 0x00540053;

    public static final int Code5505120 = 0x00540060;

    public static final int Code5505121 = 0x00540061;
    public static final int Code5505122 = 0x00540062;
    public static final int Code5505123 = 0x00540063;

    public static final int Code5505136 = 0x00540070;
    public static final int Code5505137 = 0x00540071;
    public static final int Code5505138 = 0x00540072;
    public static final int Code5505139 = 0x00540073;

    public static final int Code5505152 = 0x00540080;
    public static final int Code5505153 = 0x00540081;

    public static final int Code5505168 = 0x00540090;

    public static final int Code5505280 = 0x00540100;
    public static final int Code5505281 = 0x00540101;

    public static final int Code5505536 = 0x00540200;
    public static final int Code5505538 = 0x00540202;

    public static final int Code5505552 = 0x00540210;
    public static final int Code5505553 = 0x00540211;

    public static final int Code5505568 = 0x00540220;
    public static final int Code5505570 = 0x00540222;

    public static final int Code5505792 = 0x00540300;
    public static final int Code5505794 = 0x00540302;
    public static final int Code5505796 = 0x00540304;
    public static final int Code5505798 = 0x00540306;
    public static final int Code5505800 = 0x00540308;

    public static final int Code5506048 = 0x00540400;

    public static final int Code5506064 = 0x00540410;
    public static final int Code5506066 = 0x00540412;
    public static final int Code5506068 = 0x00540414;

    public static final int Code5506304 = 0x00540500;
    public static final int Code5506305 = 0x00540501;

    /**
     * Code5509120 is 0x00541000, which is 5505024 + 4096.
     */
    public static final int Code5509120 = 0x00541000;
    public static final int Code5509121 = 0x00541001;
    public static final int Code5509122 = 0x00541002;
    public static final int Code5509124 = 0x00541004;
    public static final int Code5509126 = 0x00541006;

    public static final int Code5509376 = 0x00541100;
    public static final int Code5509377 = 0x00541101;
    public static final int Code5509378 = 0x00541102;
    public static final int Code5509379 = 0x00541103;
    public static final int Code5509380 = 0x00541104;
    public static final int Code5509381 = 0x00541105;

    public static final int Code5509632 = 0x00541200;
    public static final int Code5509633 = 0x00541201;
    public static final int Code5509634 = 0x00541202;
    public static final int Code5509635 = 0x00541203;
    public static final int Code5509648 = 0x00541210;
    public static final int Code5509664 = 0x00541220;

    public static final int Code5509888 = 0x00541300;

    public static final int Code5509904 = 0x00541310;
    public static final int Code5509905 = 0x00541311;

    public static final int Code5509920 = 0x00541320;
    public static final int Code5509921 = 0x00541321;
    public static final int Code5509922 = 0x00541322;
    public static final int Code5509923 = 0x00541323;
    public static final int Code5509924 = 0x00541324;
    public static final int Code5509936 = 0x00541330;

    public static final int Code5510144 = 0x00541400;
    public static final int Code5510145 = 0x00541401;

    /**
     * Code6303744 is 0x00603000 = 96 × 65536 + 12288.
     */
    public static final int Code6303744 = 0x00603000;
    public static final int Code6303746 = 0x00603002;
    public static final int Code6303748 = 0x00603004;
    public static final int Code6303750 = 0x00603006;
    public static final int Code6303752 = 0x00603008;
    public static final int Code6303760 = 0x00603010;
    public static final int Code6303776 = 0x00603020;

    /**
     * Code6422529 is 0x00620001 = 98 × 65536 + 1. The entries up to Code6422546 cover every low
     * half from 0x0001 to 0x0012 except 0x0007.
     */
    public static final int Code6422529 = 0x00620001;
    public static final int Code6422530 = 0x00620002;
    public static final int Code6422531 = 0x00620003;
    public static final int Code6422532 = 0x00620004;
    public static final int Code6422533 = 0x00620005;
    public static final int Code6422534 = 0x00620006;
    public static final int Code6422536 = 0x00620008;
    public static final int Code6422537 = 0x00620009;
    public static final int Code6422538 = 0x0062000a;
    public static final int Code6422539 = 0x0062000b;
    public static final int Code6422540 = 0x0062000c;
    public static final int Code6422541 = 0x0062000d;
    public static final int Code6422542 = 0x0062000e;
    public static final int Code6422543 = 0x0062000f;
    public static final int Code6422544 = 0x00620010;
    public static final int Code6422545 = 0x00620011;
    public static final int Code6422546 = 0x00620012;

    /**
     * Code6553602 is 0x00640002 = 100 × 65536 + 2.
     */
    public static final int Code6553602 = 0x00640002;
    public static final int Code6553603 = 0x00640003;
    public static final int Code6553605 = 0x00640005;
    public static final int Code6553607 = 0x00640007;
    public static final int Code6553608 = 0x00640008;
    public static final int Code6553609 = 0x00640009;
    public static final int Code6553615 = 0x0064000f;
    public static final int Code6553616 = 0x00640010;

    /**
     * Code6684673 is 0x00660001 = 102 × 65536 + 1.
     */
    public static final int Code6684673 = 0x00660001;
    public static final int Code6684674 = 0x00660002;
    public static final int Code6684675 = 0x00660003;
    public static final int Code6684676 = 0x00660004;
    public static final int Code6684681 = 0x00660009;
    public static final int Code6684682 = 0x0066000a;
    public static final int Code6684683 = 0x0066000b;
    public static final int Code6684684 = 0x0066000c;
    public static final int Code6684685 = 0x0066000d;
    public static final int Code6684686 = 0x0066000e;
    public static final int Code6684688 = 0x00660010;
    public static final int Code6684689 = 0x00660011;
    public static final int Code6684690 = 0x00660012;
    public static final int Code6684691 = 0x00660013;
    public static final int Code6684693 = 0x00660015;
    public static final int Code6684694 = 0x00660016;
    public static final int Code6684695 = 0x00660017;
    public static final int Code6684696 = 0x00660018;
    public static final int Code6684697 = 0x00660019;
    public static final int Code6684698 = 0x0066001a;
    public static final int Code6684699 = 0x0066001b;
    public static final int Code6684700 = 0x0066001c;
    public static final int Code6684702 = 0x0066001e;
    public static final int Code6684703 = 0x0066001f;
    public static final int Code6684704 = 0x00660020;
    public static final int Code6684705 = 0x00660021;
    public static final int Code6684707 = 0x00660023;
    public static final int Code6684708 = 0x00660024;
    public static final int Code6684709 = 0x00660025;
    public static final int Code6684710 = 0x00660026;
    public static final int Code6684711 = 0x00660027;
    public static final int Code6684712 = 0x00660028;
    public static final int Code6684713 = 0x00660029;
    public static final int Code6684714 = 0x0066002a;
    public static final int Code6684715 = 0x0066002b;
    public static final int Code6684716 = 0x0066002c;
    public static final int Code6684717 = 0x0066002d;
    public static final int Code6684718 = 0x0066002e;
    public static final int Code6684719 = 0x0066002f;
    public static final int Code6684720 = 0x00660030;
    public static final int Code6684721 = 0x00660031;
    public static final int Code6684722 = 0x00660032;
    public static final int Code6684724 = 0x00660034;
    public static final int Code6684725 = 0x00660035;
    public static final int Code6684726 = 0x00660036;
    public static final int Code6684727 = 0x00660037;
    public static final int Code6684728 = 0x00660038;
    public static final int Code6684736 = 0x00660040;
    public static final int Code6684737 = 0x00660041;
    public static final int Code6684738 = 0x00660042;
    public static final int Code6684739 = 0x00660043;

    /**
     * Code6840848 is 0x00686210 = 104 × 65536 + 25104.
     */
    public static final int Code6840848 = 0x00686210;
    public static final int Code6840865 = 0x00686221;
    public static final int Code6840866 = 0x00686222;
    public static final int Code6840867 = 0x00686223;
    public static final int Code6840868 = 0x00686224;
    public static final int Code6840869 = 0x00686225;
    public static final int Code6840870 = 0x00686226;
    public static final int Code6840880 = 0x00686230;
    public static final int Code6840928 = 0x00686260;
    public static final int Code6840933 = 0x00686265;
    public static final int Code6840944 = 0x00686270;
    public static final int Code6840960 = 0x00686280;
    public static final int Code6840992 = 0x006862a0;
    public static final int Code6840997 = 0x006862a5;
    public static final int Code6841024 = 0x006862c0;
    public static final int Code6841040 = 0x006862d0;
    public static final int Code6841045 = 0x006862d5;
    public static final int Code6841056 = 0x006862e0;
    public static final int Code6841072 = 0x006862f0;
    public static final int Code6841074 = 0x006862f2;
    public static final int Code6841088 = 0x00686300;
    public static final int Code6841104 = 0x00686310;
    public static final int Code6841120 = 0x00686320;
    public static final int Code6841136 = 0x00686330;
    public static final int Code6841152 = 0x00686340;
    public static final int Code6841157 = 0x00686345;
    public static final int Code6841158 = 0x00686346;
    public static final int Code6841159 = 0x00686347;
    public static final int Code6841168 = 0x00686350;
    public static final int Code6841184 = 0x00686360;
    public static final int Code6841216 = 0x00686380;
    public static final int Code6841232 = 0x00686390;
    public static final int Code6841248 = 0x006863a0;
    public static final int Code6841252 = 0x006863a4;
    public static final int Code6841256 = 0x006863a8;
    public static final int Code6841260 = 0x006863ac;
    public static final int Code6841264 = 0x006863b0;
    public static final int Code6841280 = 0x006863c0;
    public static final int Code6841296 = 0x006863d0;
    public static final int Code6841312 = 0x006863e0;
    public static final int Code6841328 = 0x006863f0;
    public static final int Code6841344 = 0x00686400;
    public static final int Code6841360 = 0x00686410;
    public static final int Code6841376 = 0x00686420;
    public static final int Code6841392 = 0x00686430;
    public static final int Code6841408 = 0x00686440;
    public static final int Code6841424 = 0x00686450;
    public static final int Code6841440 = 0x00686460;
    public static final int Code6841456 = 0x00686470;
    public static final int Code6841488 = 0x00686490;
    public static final int Code6841504 = 0x006864a0;
    public static final int Code6841536 = 0x006864c0;
    public static final int Code6841552 = 0x006864d0;
    public static final int Code6841584 = 0x006864f0;
    public static final int Code6841600 = 0x00686500;
    public static final int Code6841616 = 0x00686510;
    public static final int Code6841632 = 0x00686520;
    public static final int Code6841648 = 0x00686530;
    public static final int Code6841664 = 0x00686540;
    public static final int Code6841669 = 0x00686545;
    public static final int Code6841680 = 0x00686550;
    public static final int Code6841696 = 0x00686560;
    public static final int Code6841744 = 0x00686590;
    public static final int Code6841760 = 0x006865a0;
    public static final int Code6841776 = 0x006865b0;
    public static final int Code6841808 = 0x006865d0;
    public static final int Code6841824 = 0x006865e0;
    public static final int Code6841840 = 0x006865f0;
    public static final int Code6841872 = 0x00686610;
    public static final int Code6841888 = 0x00686620;

    /**
     * Code7340033 is 0x00700001 = 112 × 65536 + 1.
     */
    public static final int Code7340033 = 0x00700001;
    public static final int Code7340034 = 0x00700002;
    public static final int Code7340035 = 0x00700003;
    public static final int Code7340036 = 0x00700004;
    public static final int Code7340037 = 0x00700005;
    public static final int Code7340038 = 0x00700006;
    public static final int Code7340040 = 0x00700008;
    public static final int Code7340041 = 0x00700009;
    public static final int Code7340048 = 0x00700010;
    public static final int Code7340049 = 0x00700011;
    public static final int Code7340050 = 0x00700012;
    public static final int Code7340052 = 0x00700014;
    public static final int Code7340053 = 0x00700015;
    public static final int Code7340064 = 0x00700020;
    public static final int Code7340065 = 0x00700021;
    public static final int Code7340066 = 0x00700022;
    public static final int Code7340067 = 0x00700023;
    public static final int Code7340068 = 0x00700024;
    public static final int Code7340096 = 0x00700040;
    public static final int Code7340097 = 0x00700041;
    public static final int Code7340098 = 0x00700042;
    public static final int Code7340112 = 0x00700050;
    public static final int Code7340113 = 0x00700051;
    public static final int Code7340114 = 0x00700052;
    public static final int Code7340115 = 0x00700053;
    public static final int Code7340122 = 0x0070005a;
    public static final int Code7340128 = 0x00700060;
    public static final int Code7340130 = 0x00700062;
    public static final int Code7340134 = 0x00700066;
    public static final int Code7340135 = 0x00700067;
    public static final int Code7340136 = 0x00700068;
    public static final int Code7340160 = 0x00700080;
    public static final int Code7340161 = 0x00700081;
    public static final int Code7340162 = 0x00700082;
    public static final int Code7340163 = 0x00700083;
    public static final int Code7340164 = 0x00700084;
    public static final int Code7340166 = 0x00700086;
    public static final int Code7340167 = 0x00700087;
    /**
     * Code7340288 is 0x00700100, which is 7340032 + 256.
     */
    public static final int Code7340288 = 0x00700100;
    public static final int Code7340289 = 0x00700101;
    public static final int Code7340290 = 0x00700102;
    public static final int Code7340291 = 0x00700103;
    public static final int Code7340551 = 0x00700207;
    public static final int Code7340552 = 0x00700208;
    public static final int Code7340553 = 0x00700209;

    public static final int Code7340582 = 0x00700226;
    public static final int Code7340583 = 0x00700227;
    public static final int Code7340584 = 0x00700228;
    public static final int Code7340585 = 0x00700229;
    public static final int Code7340592 = 0x00700230;
    public static final int Code7340593 = 0x00700231;
    public static final int Code7340594 = 0x00700232;
    public static final int Code7340595 = 0x00700233;
    public static final int Code7340596 = 0x00700234;

    public static final int Code7340609 = 0x00700241;
    public static final int Code7340610 = 0x00700242;
    public static final int Code7340611 = 0x00700243;
    public static final int Code7340612 = 0x00700244;
    public static final int Code7340613 = 0x00700245;
    public static final int Code7340614 = 0x00700246;
    public static final int Code7340615 = 0x00700247;
    public static final int Code7340616 = 0x00700248;
    public static final int Code7340617 = 0x00700249;

    public static final int Code7340624 = 0x00700250;
    public static final int Code7340625 = 0x00700251;
    public static final int Code7340626 = 0x00700252;
    public static final int Code7340627 = 0x00700253;
    public static final int Code7340628 = 0x00700254;
    public static final int Code7340629 = 0x00700255;
    public static final int Code7340630 = 0x00700256;
    public static final int Code7340631 = 0x00700257;
    public static final int Code7340632 = 0x00700258;

    public static final int Code7340641 = 0x00700261;
    public static final int Code7340642 = 0x00700262;

    public static final int Code7340659 = 0x00700273;
    public static final int Code7340660 = 0x00700274;
    public static final int Code7340664 = 0x00700278;
    public static final int Code7340665 = 0x00700279;
    public static final int Code7340674 = 0x00700282;
    public static final int Code7340676 = 0x00700284;
    public static final int Code7340677 = 0x00700285;
    public static final int Code7340679 = 0x00700287;
    public static final int Code7340680 = 0x00700288;
    public static final int Code7340681 = 0x00700289;
    public static final int Code7340692 = 0x00700294;
    public static final int Code7340693 = 0x00700295;

    public static final int Code7340806 = 0x00700306;
    public static final int Code7340808 = 0x00700308;
    public static final int Code7340809 = 0x00700309;
    public static final int Code7340810 = 0x0070030a;
    public static final int Code7340812 = 0x0070030c;
    public static final int Code7340813 = 0x0070030d;
    public static final int Code7340815 = 0x0070030f;
    public static final int Code7340816 = 0x00700310;
    public static final int Code7340817 = 0x00700311;
    public static final int Code7340818 = 0x00700312;
    public static final int Code7340820 = 0x00700314;
    public static final int Code7340824 = 0x00700318;
    public static final int Code7340826 = 0x0070031a;
    public static final int Code7340828 = 0x0070031c;
    public static final int Code7340830 = 0x0070031e;

    public static final int Code7341057 = 0x00700401;
    public static final int Code7341058 = 0x00700402;
    public static final int Code7341059 = 0x00700403;
    public static final int Code7341060 = 0x00700404;
    public static final int Code7341061 = 0x00700405;

    /**
     * Code7471106 is 0x00720002 = 114 × 65536 + 2.
     */
    public static final int Code7471106 = 0x00720002;
    public static final int Code7471108 = 0x00720004;
    public static final int Code7471110 = 0x00720006;
    public static final int Code7471112 = 0x00720008;
    public static final int Code7471114 = 0x0072000a;
    public static final int Code7471116 = 0x0072000c;
    public static final int Code7471118 = 0x0072000e;
    public static final int Code7471120 = 0x00720010;
    public static final int Code7471122 = 0x00720012;
    public static final int Code7471124 = 0x00720014;
    public static final int Code7471136 = 0x00720020;
    public static final int Code7471138 = 0x00720022;
    public static final int Code7471140 = 0x00720024;
    public static final int Code7471142 = 0x00720026;
    public static final int Code7471144 = 0x00720028;
    public static final int Code7471152 = 0x00720030;
    public static final int Code7471154 = 0x00720032;
    public static final int Code7471156 = 0x00720034;
    public static final int Code7471160 = 0x00720038;
    public static final int Code7471162 = 0x0072003a;
    public static final int Code7471164 = 0x0072003c;
    public static final int Code7471166 = 0x0072003e;
    public static final int Code7471168 = 0x00720040;
    public static final int Code7471184 = 0x00720050;
    public static final int Code7471186 = 0x00720052;
    public static final int Code7471188 = 0x00720054;
    public static final int Code7471190 = 0x00720056;
    public static final int Code7471200 = 0x00720060;
    public static final int Code7471202 = 0x00720062;
    public static final int Code7471204 = 0x00720064;
    public static final int Code7471206 = 0x00720066;
    public static final int Code7471208 = 0x00720068;
    public static final int Code7471210 = 0x0072006a;
    public static final int Code7471212 = 0x0072006c;
    public static final int Code7471214 = 0x0072006e;
    public static final int Code7471216 = 0x00720070;
    public static final int Code7471218 = 0x00720072;
    public static final int Code7471220 = 0x00720074;
    public static final int Code7471222 = 0x00720076;
    public static final int Code7471224 = 0x00720078;
    public static final int Code7471226 = 0x0072007a;
    public static final int Code7471228 = 0x0072007c;
    public static final int Code7471230 = 0x0072007e;
    public static final int Code7471232 = 0x00720080;
    public static final int Code7471360 = 0x00720100;
    public static final int Code7471362 = 0x00720102;
    public static final int Code7471364 = 0x00720104;
    public static final int Code7471366 = 0x00720106;
    public static final int Code7471368 = 0x00720108;
    public static final int Code7471370 = 0x0072010a;
    public static final int Code7471372 = 0x0072010c;
    public static final int Code7471374 = 0x0072010e;

    public static final int Code7471616 = 0x00720200;
    public static final int Code7471618 = 0x00720202;
    public static final int Code7471619 = 0x00720203;
    public static final int Code7471620 = 0x00720204;
    public static final int Code7471622 = 0x00720206;
    public static final int Code7471624 = 0x00720208;
    public static final int Code7471632 = 0x00720210;
    public static final int Code7471634 = 0x00720212;
    public static final int Code7471636 = 0x00720214;
    public static final int Code7471638 = 0x00720216;
    public static final int Code7471640 = 0x00720218;

    public static final int Code7471872 = 0x00720300;
    public static final int Code7471874 = 0x00720302;
    public static final int Code7471876 = 0x00720304;
    public static final int Code7471878 = 0x00720306;
    public static final int Code7471880 = 0x00720308;
    public static final int Code7471888 = 0x00720310;
    public static final int Code7471890 = 0x00720312;
    public static final int Code7471892 = 0x00720314;
    public static final int Code7471894 = 0x00720316;
    public static final int Code7471896 = 0x00720318;
    public static final int Code7471904 = 0x00720320;
    public static final int Code7471920 = 0x00720330;

    public static final int Code7472128 = 0x00720400;
    public static final int Code7472130 = 0x00720402;
    public static final int Code7472132 = 0x00720404;
    public static final int Code7472134 = 0x00720406;
    public static final int Code7472160 = 0x00720420;
    public static final int Code7472161 = 0x00720421;
    public static final int Code7472162 = 0x00720422;
    public static final int Code7472164 = 0x00720424;
    public static final int Code7472167 = 0x00720427;
    public static final int Code7472176 = 0x00720430;
    public static final int Code7472178 = 0x00720432;
    public static final int Code7472180 = 0x00720434;

    public static final int Code7472384 = 0x00720500;
    public static final int Code7472400 = 0x00720510;

    /**
     * Code7472402 is 0x00720512 (7471104 + 1298), the last entry written with a hexadecimal
     * literal.
     */
    public static final int Code7472402 = 0x00720512;

    /**
     * Every field is a static final int initialised from a literal, which makes it a compile-time
     * constant. Java copies such values into each class that reads them. If you change a value
     * here, recompile every class that uses it; a class that is not recompiled keeps the old
     * number. Keep the value and the digits in the name equal. Nothing checks this, so a mismatch
     * would compile but mislead readers. The entries from here to CODE_805961867 run in strictly
     * ascending order with no repeated value. Keep that order when adding a code so a duplicate is
     * easy to spot. Two equal values used as case labels in one switch would not compile.
     */
    public static final int CODE_7472404 = 7472404;
    /**
     * CODE_7472404 is 0x00720514 and CODE_7472406 is 0x00720516. The decimal CODE_ entries carry
     * on in the 0x0072 block two above Code7472402; only the way the literal is written changes.
     */
    public static final int CODE_7472406 = 7472406;
    public static final int CODE_7472416 = 7472416;
    public static final int CODE_7472640 = 7472640;
    public static final int CODE_7472642 = 7472642;
    public static final int CODE_7472644 = 7472644;
    public static final int CODE_7472896 = 7472896;
    public static final int CODE_7472898 = 7472898;
    public static final int CODE_7472900 = 7472900;
    public static final int CODE_7472901 = 7472901;
    public static final int CODE_7472902 = 7472902;
    public static final int CODE_7472912 = 7472912;
    public static final int CODE_7472914 = 7472914;
    public static final int CODE_7472916 = 7472916;
    public static final int CODE_7472918 = 7472918;
    public static final int CODE_7472919 = 7472919;
    public static final int CODE_7472920 = 7472920;
    /**
     * CODE_7602464 is 0x00740120 = 116 × 65536 + 288.
     */
    public static final int CODE_7602464 = 7602464;
    public static final int CODE_7602465 = 7602465;
    /**
     * CODE_7606272 is 0x00741000, which is 7602176 + 4096.
     */
    public static final int CODE_7606272 = 7606272;
    public static final int CODE_7606274 = 7606274;
    public static final int CODE_7606276 = 7606276;
    public static final int CODE_7606278 = 7606278;
    public static final int CODE_7606280 = 7606280;
    public static final int CODE_7606282 = 7606282;
    public static final int CODE_7606284 = 7606284;
    public static final int CODE_7606286 = 7606286;
    public static final int CODE_7606304 = 7606304;
    public static final int CODE_7606306 = 7606306;
    public static final int CODE_7606308 = 7606308;
    public static final int CODE_7606309 = 7606309;
    public static final int CODE_7606310 = 7606310;
    public static final int CODE_7606311 = 7606311;
    public static final int CODE_7606312 = 7606312;
    public static final int CODE_7606314 = 7606314;
    public static final int CODE_7606315 = 7606315;
    public static final int CODE_7606316 = 7606316;
    public static final int CODE_7606317 = 7606317;
    public static final int CODE_7606320 = 7606320;
    public static final int CODE_7606322 = 7606322;
    public static final int CODE_7606324 = 7606324;
    public static final int CODE_7606326 = 7606326;
    public static final int CODE_7606328 = 7606328;
    public static final int CODE_7606330 = 7606330;
    public static final int CODE_7606336 = 7606336;
    public static final int CODE_7606338 = 7606338;
    public static final int CODE_7606340 = 7606340;
    public static final int CODE_7606342 = 7606342;
    public static final int CODE_7606344 = 7606344;
    public static final int CODE_7606346 = 7606346;
    public static final int CODE_7606348 = 7606348;
    public static final int CODE_7606350 = 7606350;
    public static final int CODE_7606352 = 7606352;
    public static final int CODE_7606354 = 7606354;
    public static final int CODE_7606356 = 7606356;
    public static final int CODE_7606358 = 7606358;
    public static final int CODE_7606359 = 7606359;
    /**
     * CODE_7606784 is 0x00741200, which is 7602176 + 4608.
     */
    public static final int CODE_7606784 = 7606784;
    public static final int CODE_7606786 = 7606786;
    public static final int CODE_7606788 = 7606788;
    public static final int CODE_7606800 = 7606800;
    public static final int CODE_7606802 = 7606802;
    public static final int CODE_7606806 = 7606806;
    public static final int CODE_7606816 = 7606816;
    public static final int CODE_7606818 = 7606818;
    public static final int CODE_7606820 = 7606820;
    public static final int CODE_7606832 = 7606832;
    public static final int CODE_7606836 = 7606836;
    public static final int CODE_7606838 = 7606838;
    public static final int CODE_7606840 = 7606840;
    public static final int CODE_7606850 = 7606850;
    public static final int CODE_7606852 = 7606852;
    public static final int CODE_7606854 = 7606854;
    public static final int CODE_7607076 = 7607076;
    public static final int CODE_7607096 = 7607096;
    public static final int CODE_7607098 = 7607098;
    /**
     * CODE_7733249 is 0x00760001 = 118 × 65536 + 1.
     */
    public static final int CODE_7733249 = 7733249;
    public static final int CODE_7733251 = 7733251;
    public static final int CODE_7733254 = 7733254;
    public static final int CODE_7733256 = 7733256;
    public static final int CODE_7733258 = 7733258;
    public static final int CODE_7733260 = 7733260;
    public static final int CODE_7733262 = 7733262;
    public static final int CODE_7733264 = 7733264;
    public static final int CODE_7733280 = 7733280;
    public static final int CODE_7733296 = 7733296;
    public static final int CODE_7733298 = 7733298;
    public static final int CODE_7733300 = 7733300;
    public static final int CODE_7733302 = 7733302;
    public static final int CODE_7733304 = 7733304;
    public static final int CODE_7733312 = 7733312;
    public static final int CODE_7733333 = 7733333;
    public static final int CODE_7733344 = 7733344;
    public static final int CODE_7733360 = 7733360;
    public static final int CODE_7733376 = 7733376;
    public static final int CODE_7733392 = 7733392;
    public static final int CODE_7733408 = 7733408;
    public static final int CODE_7733424 = 7733424;
    public static final int CODE_7733440 = 7733440;
    /**
     * CODE_7864321 is 0x00780001 = 120 × 65536 + 1.
     */
    public static final int CODE_7864321 = 7864321;
    public static final int CODE_7864336 = 7864336;
    public static final int CODE_7864352 = 7864352;
    public static final int CODE_7864356 = 7864356;
    public static final int CODE_7864358 = 7864358;
    public static final int CODE_7864360 = 7864360;
    public static final int CODE_7864362 = 7864362;
    public static final int CODE_7864366 = 7864366;
    public static final int CODE_7864400 = 7864400;
    public static final int CODE_7864416 = 7864416;
    public static final int CODE_7864432 = 7864432;
    public static final int CODE_7864464 = 7864464;
    public static final int CODE_7864480 = 7864480;
    public static final int CODE_7864496 = 7864496;
    public static final int CODE_7864498 = 7864498;
    public static final int CODE_7864500 = 7864500;
    public static final int CODE_7864502 = 7864502;
    public static final int CODE_7864504 = 7864504;
    /**
     * CODE_8388609 is 0x00800001 = 128 × 65536 + 1, one above 2 to the 23rd power. CODE_8388609
     * through CODE_8388617 are nine consecutive values.
     */
    public static final int CODE_8388609 = 8388609;
    public static final int CODE_8388610 = 8388610;
    public static final int CODE_8388611 = 8388611;
    public static final int CODE_8388612 = 8388612;
    public static final int CODE_8388613 = 8388613;
    public static final int CODE_8388614 = 8388614;
    public static final int CODE_8388615 = 8388615;
    public static final int CODE_8388616 = 8388616;
    public static final int CODE_8388617 = 8388617;
    public static final int CODE_8388624 = 8388624;
    public static final int CODE_8388625 = 8388625;
    public static final int CODE_8388626 = 8388626;
    public static final int CODE_8388627 = 8388627;
    /**
     * CODE_8913200 is 0x00880130 = 136 × 65536 + 304, and CODE_8915204 further on is 0x00880904.
     */
    public static final int CODE_8913200 = 8913200;
    public static final int CODE_8913216 = 8913216;
    public static final int CODE_8915204 = 8915204;
    public static final int CODE_8915206 = 8915206;
    public static final int CODE_8915216 = 8915216;
    public static final int CODE_8915218 = 8915218;
    /**
     * CODE_16778256 is 0x01000410 = 256 × 65536 + 1040, which is 2 to the 24th power plus 1040.
     */
    public static final int CODE_16778256 = 16778256;
    public static final int CODE_16778272 = 16778272;
    public static final int CODE_16778276 = 16778276;
    public static final int CODE_16778278 = 16778278;
    /**
     * Values grow past the range of the earlier entries from here on. All CODE_ entries stay
     * positive and below Integer.MAX_VALUE (2147483647), so int still holds them. Any new code
     * above that limit would not fit in this type.
     */
    public static final int CODE_67108869 = 67108869;
    /**
     * CODE_67108869 is 0x04000005 and CODE_67108880 is 0x04000010. Here the upper half is 0x0400,
     * since 1024 × 65536 = 67108864.
     */
    public static final int CODE_67108880 = 67108880;
    public static final int CODE_67108885 = 67108885;
    public static final int CODE_67108896 = 67108896;
    public static final int CODE_67109120 = 67109120;
    public static final int CODE_67109125 = 67109125;
    public static final int CODE_67109136 = 67109136;
    public static final int CODE_67109141 = 67109141;
    public static final int CODE_67109152 = 67109152;
    public static final int CODE_67109637 = 67109637;
    public static final int CODE_67109648 = 67109648;
    /**
     * CODE_67109889 through CODE_67109892 are four consecutive values, 0x04000401 to 0x04000404.
     */
    public static final int CODE_67109889 = 67109889;
    public static final int CODE_67109890 = 67109890;
    public static final int CODE_67109891 = 67109891;
    public static final int CODE_67109892 = 67109892;
    public static final int CODE_67110144 = 67110144;
    public static final int CODE_67110160 = 67110160;
    public static final int CODE_67110176 = 67110176;
    public static final int CODE_67110224 = 67110224;
    /**
     * CODE_67110241 through CODE_67110245 are five consecutive values, 0x04000561 to 0x04000565.
     */
    public static final int CODE_67110241 = 67110241;
    public static final int CODE_67110242 = 67110242;
    public static final int CODE_67110243 = 67110243;
    public static final int CODE_67110244 = 67110244;
    public static final int CODE_67110245 = 67110245;
    /**
     * CODE_536870928 is 0x20000010, which is 2 to the 29th power plus 16. Every block from upper
     * half 0x2000 to 0x2130 opens with low half 0x0010. The blocks are 0x2000, 0x2010, 0x2020,
     * 0x2030, 0x2040, 0x2050, 0x2100, 0x2110, 0x2120 and 0x2130.
     */
    public static final int CODE_536870928 = 536870928;
    public static final int CODE_536870942 = 536870942;
    public static final int CODE_536870944 = 536870944;
    public static final int CODE_536870960 = 536870960;
    public static final int CODE_536870976 = 536870976;
    public static final int CODE_536870992 = 536870992;
    public static final int CODE_536871008 = 536871008;
    public static final int CODE_536871009 = 536871009;
    public static final int CODE_536871010 = 536871010;
    public static final int CODE_536871011 = 536871011;
    public static final int CODE_536871013 = 536871013;
    public static final int CODE_536871015 = 536871015;
    public static final int CODE_536871017 = 536871017;
    public static final int CODE_536871018 = 536871018;
    public static final int CODE_536871072 = 536871072;
    public static final int CODE_536871073 = 536871073;
    public static final int CODE_536871074 = 536871074;
    public static final int CODE_536871076 = 536871076;
    public static final int CODE_536871080 = 536871080;
    public static final int CODE_536872192 = 536872192;
    public static final int CODE_536872208 = 536872208;
    /**
     * CODE_537919504 is 0x20100010, which is 537919488 + 16.
     */
    public static final int CODE_537919504 = 537919504;
    public static final int CODE_537919536 = 537919536;
    public static final int CODE_537919552 = 537919552;
    public static final int CODE_537919568 = 537919568;
    public static final int CODE_537919570 = 537919570;
    public static final int CODE_537919572 = 537919572;
    public static final int CODE_537919584 = 537919584;
    public static final int CODE_537919616 = 537919616;
    public static final int CODE_537919654 = 537919654;
    public static final int CODE_537919655 = 537919655;
    public static final int CODE_537919656 = 537919656;
    public static final int CODE_537919657 = 537919657;
    public static final int CODE_537919744 = 537919744;
    public static final int CODE_537919760 = 537919760;
    public static final int CODE_537919776 = 537919776;
    public static final int CODE_537919792 = 537919792;
    public static final int CODE_537919808 = 537919808;
    public static final int CODE_537919824 = 537919824;
    public static final int CODE_537919826 = 537919826;
    public static final int CODE_537919828 = 537919828;
    public static final int CODE_537919838 = 537919838;
    public static final int CODE_537919840 = 537919840;
    public static final int CODE_537920374 = 537920374;
    public static final int CODE_537920768 = 537920768;
    public static final int CODE_537920784 = 537920784;
    public static final int CODE_537920800 = 537920800;
    /**
     * CODE_538968080 is 0x20200010, which is 538968064 + 16.
     */
    public static final int CODE_538968080 = 538968080;
    public static final int CODE_538968096 = 538968096;
    public static final int CODE_538968112 = 538968112;
    public static final int CODE_538968128 = 538968128;
    public static final int CODE_538968144 = 538968144;
    public static final int CODE_538968224 = 538968224;
    public static final int CODE_538968226 = 538968226;
    public static final int CODE_538968336 = 538968336;
    public static final int CODE_538968337 = 538968337;
    public static final int CODE_538968368 = 538968368;
    public static final int CODE_538968384 = 538968384;
    /**
     * CODE_540016656 is 0x20300010 and CODE_540016672 is 0x20300020. They are the only two entries
     * with 0x2030 in the upper half.
     */
    public static final int CODE_540016656 = 540016656;
    public static final int CODE_540016672 = 540016672;
    public static final int CODE_541065232 = 541065232;
    public static final int CODE_541065233 = 541065233;
    public static final int CODE_541065248 = 541065248;
    public static final int CODE_541065312 = 541065312;
    public static final int CODE_541065328 = 541065328;
    public static final int CODE_541065330 = 541065330;
    public static final int CODE_541065332 = 541065332;
    public static final int CODE_541065344 = 541065344;
    public static final int CODE_541065346 = 541065346;
    public static final int CODE_541065360 = 541065360;
    public static final int CODE_541065472 = 541065472;
    public static final int CODE_541066496 = 541066496;
    public static final int CODE_542113808 = 542113808;
    public static final int CODE_542113824 = 542113824;
    public static final int CODE_542115072 = 542115072;
    /**
     * CODE_553648144 is 0x21000010 (553648128 + 16). The upper half jumps from 0x2050 to 0x2100.
     */
    public static final int CODE_553648144 = 553648144;
    public static final int CODE_553648160 = 553648160;
    public static final int CODE_553648176 = 553648176;
    public static final int CODE_553648192 = 553648192;
    public static final int CODE_553648208 = 553648208;
    public static final int CODE_553648240 = 553648240;
    public static final int CODE_553648448 = 553648448;
    public static final int CODE_553648480 = 553648480;
    public static final int CODE_553648496 = 553648496;
    public static final int CODE_553649408 = 553649408;
    public static final int CODE_554696720 = 554696720;
    public static final int CODE_554696736 = 554696736;
    public static final int CODE_554696752 = 554696752;
    public static final int CODE_554696857 = 554696857;
    public static final int CODE_555745296 = 555745296;
    public static final int CODE_555745360 = 555745360;
    public static final int CODE_555745392 = 555745392;
    public static final int CODE_556793872 = 556793872;
    public static final int CODE_556793877 = 556793877;
    public static final int CODE_556793904 = 556793904;
    public static final int CODE_556793920 = 556793920;
    public static final int CODE_556793936 = 556793936;
    public static final int CODE_556793952 = 556793952;
    public static final int CODE_556793984 = 556793984;
    public static final int CODE_556794016 = 556794016;
    public static final int CODE_556794048 = 556794048;
    /**
     * CODE_570425345 is 0x22000001 (570425344 + 1). CODE_570425345 through CODE_570425359 are
     * fifteen consecutive values, up to 0x2200000F. CODE_570425376 after them is 0x22000020.
     */
    public static final int CODE_570425345 = 570425345;
    public static final int CODE_570425346 = 570425346;
    public static final int CODE_570425347 = 570425347;
    public static final int CODE_570425348 = 570425348;
    public static final int CODE_570425349 = 570425349;
    public static final int CODE_570425350 = 570425350;
    public static final int CODE_570425351 = 570425351;
    public static final int CODE_570425352 = 570425352;
    public static final int CODE_570425353 = 570425353;
    public static final int CODE_570425354 = 570425354;
    public static final int CODE_570425355 = 570425355;
    public static final int CODE_570425356 = 570425356;
    public static final int CODE_570425357 = 570425357;
    public static final int CODE_570425358 = 570425358;
    public static final int CODE_570425359 = 570425359;
    public static final int CODE_570425376 = 570425376;
    /**
     * The largest CODE_ values start here, around 805 million. This is still well inside
     * int range, with about 1.3 billion to spare before Integer.MAX_VALUE. Arithmetic on these
     * codes, such as adding two of them, can overflow int. For example, 805437442 + 1342177280
     * would exceed the limit.
     */
    public static final int CODE_805437442 = 805437442;
    /**
     * CODE_805437442 is 0x30020002 (12290 × 65536 + 2 = 805437440 + 2), and CODE_805437443 is
     * 0x30020003.
     */
    public static final int CODE_805437443 = 805437443;
    public static final int CODE_805437444 = 805437444;
    public static final int CODE_805437450 = 805437450;
    public static final int CODE_805437452 = 805437452;
    public static final int CODE_805437453 = 805437453;
    public static final int CODE_805437454 = 805437454;
    public static final int CODE_805437456 = 805437456;
    public static final int CODE_805437457 = 805437457;
    public static final int CODE_805437458 = 805437458;
    public static final int CODE_805437472 = 805437472;
    public static final int CODE_805437474 = 805437474;
    public static final int CODE_805437476 = 805437476;
    public static final int CODE_805437478 = 805437478;
    public static final int CODE_805437480 = 805437480;
    public static final int CODE_805437481 = 805437481;
    public static final int CODE_805437488 = 805437488;
    public static final int CODE_805437490 = 805437490;
    public static final int CODE_805437492 = 805437492;
    public static final int CODE_805437504 = 805437504;
    public static final int CODE_805437505 = 805437505;
    public static final int CODE_805437506 = 805437506;
    public static final int CODE_805437520 = 805437520;
    public static final int CODE_805437521 = 805437521;
    public static final int CODE_805437522 = 805437522;
    /**
     * CODE_805568513 is 0x30040001, which is 805568512 + 1.
     */
    public static final int CODE_805568513 = 805568513;
    public static final int CODE_805568514 = 805568514;
    public static final int CODE_805568516 = 805568516;
    public static final int CODE_805568517 = 805568517;
    public static final int CODE_805568518 = 805568518;
    public static final int CODE_805568520 = 805568520;
    public static final int CODE_805568522 = 805568522;
    public static final int CODE_805568524 = 805568524;
    public static final int CODE_805568526 = 805568526;
    public static final int CODE_805568528 = 805568528;
    public static final int CODE_805568530 = 805568530;
    public static final int CODE_805568532 = 805568532;
    public static final int CODE_805568576 = 805568576;
    public static final int CODE_805568578 = 805568578;
    public static final int CODE_805568592 = 805568592;
    public static final int CODE_805568594 = 805568594;
    public static final int CODE_805568596 = 805568596;
    public static final int CODE_805568598 = 805568598;
    public static final int CODE_805568600 = 805568600;
    public static final int CODE_805568608 = 805568608;
    public static final int CODE_805568610 = 805568610;
    public static final int CODE_805568624 = 805568624;
    public static final int CODE_805568626 = 805568626;
    public static final int CODE_805568628 = 805568628;
    /**
     * CODE_805699586 is 0x30060002, which is 805699584 + 2.
     */
    public static final int CODE_805699586 = 805699586;
    public static final int CODE_805699588 = 805699588;
    public static final int CODE_805699590 = 805699590;
    public static final int CODE_805699592 = 805699592;
    public static final int CODE_805699593 = 805699593;
    public static final int CODE_805699600 = 805699600;
    public static final int CODE_805699602 = 805699602;
    public static final int CODE_805699604 = 805699604;
    public static final int CODE_805699606 = 805699606;
    public static final int CODE_805699608 = 805699608;
    public static final int CODE_805699616 = 805699616;
    public static final int CODE_805699618 = 805699618;
    public static final int CODE_805699620 = 805699620;
    public static final int CODE_805699622 = 805699622;
    public static final int CODE_805699624 = 805699624;
    public static final int CODE_805699626 = 805699626;
    public static final int CODE_805699628 = 805699628;
    public static final int CODE_805699632 = 805699632;
    public static final int CODE_805699635 = 805699635;
    public static final int CODE_805699638 = 805699638;
    public static final int CODE_805699640 = 805699640;
    public static final int CODE_805699641 = 805699641;
    public static final int CODE_805699648 = 805699648;
    public static final int CODE_805699650 = 805699650;
    public static final int CODE_805699652 = 805699652;
    public static final int CODE_805699653 = 805699653;
    public static final int CODE_805699654 = 805699654;
    public static final int CODE_805699656 = 805699656;
    public static final int CODE_805699657 = 805699657;
    public static final int CODE_805699664 = 805699664;
    public static final int CODE_805699712 = 805699712;
    public static final int CODE_805699714 = 805699714;
    public static final int CODE_805699716 = 805699716;
    public static final int CODE_805699717 = 805699717;
    public static final int CODE_805699718 = 805699718;
    public static final int CODE_805699720 = 805699720;
    public static final int CODE_805699744 = 805699744;
    public static final int CODE_805699748 = 805699748;
    public static final int CODE_805699750 = 805699750;
    public static final int CODE_805699760 = 805699760;
    public static final int CODE_805699762 = 805699762;
    public static final int CODE_805699764 = 805699764;
    public static final int CODE_805699766 = 805699766;
    public static final int CODE_805699767 = 805699767;
    public static final int CODE_805699768 = 805699768;
    public static final int CODE_805699769 = 805699769;
    public static final int CODE_805699776 = 805699776;
    public static final int CODE_805699778 = 805699778;
    public static final int CODE_805699780 = 805699780;
    public static final int CODE_805699782 = 805699782;
    public static final int CODE_805699784 = 805699784;
    /**
     * CODE_805830672 is 0x30080010, which is 805830656 + 16.
     */
    public static final int CODE_805830672 = 805830672;
    public static final int CODE_805830674 = 805830674;
    public static final int CODE_805830676 = 805830676;
    public static final int CODE_805830678 = 805830678;
    public static final int CODE_805830688 = 805830688;
    public static final int CODE_805830689 = 805830689;
    public static final int CODE_805830690 = 805830690;
    public static final int CODE_805830692 = 805830692;
    public static final int CODE_805830693 = 805830693;
    public static final int CODE_805830698 = 805830698;
    public static final int CODE_805830699 = 805830699;
    public static final int CODE_805830700 = 805830700;
    public static final int CODE_805830704 = 805830704;
    public static final int CODE_805830706 = 805830706;
    public static final int CODE_805830707 = 805830707;
    public static final int CODE_805830710 = 805830710;
    public static final int CODE_805830711 = 805830711;
    public static final int CODE_805830714 = 805830714;
    public static final int CODE_805830715 = 805830715;
    public static final int CODE_805830720 = 805830720;
    public static final int CODE_805830721 = 805830721;
    public static final int CODE_805830722 = 805830722;
    public static final int CODE_805830724 = 805830724;
    public static final int CODE_805830725 = 805830725;
    public static final int CODE_805830726 = 805830726;
    public static final int CODE_805830727 = 805830727;
    public static final int CODE_805830728 = 805830728;
    public static final int CODE_805830736 = 805830736;
    public static final int CODE_805830738 = 805830738;
    public static final int CODE_805830740 = 805830740;
    public static final int CODE_805830742 = 805830742;
    public static final int CODE_805830746 = 805830746;
    public static final int CODE_805830752 = 805830752;
    public static final int CODE_805830753 = 805830753;
    public static final int CODE_805830754 = 805830754;
    public static final int CODE_805830755 = 805830755;
    public static final int CODE_805830756 = 805830756;
    public static final int CODE_805830757 = 805830757;
    public static final int CODE_805830758 = 805830758;
    public static final int CODE_805830760 = 805830760;
    public static final int CODE_805830762 = 805830762;
    public static final int CODE_805830768 = 805830768;
    public static final int CODE_805830770 = 805830770;
    public static final int CODE_805830772 = 805830772;
    public static final int CODE_805830774 = 805830774;
    public static final int CODE_805830776 = 805830776;
    public static final int CODE_805830778 = 805830778;
    public static final int CODE_805830784 = 805830784;
    public static final int CODE_805830786 = 805830786;
    public static final int CODE_805830800 = 805830800;
    public static final int CODE_805830802 = 805830802;
    public static final int CODE_805830816 = 805830816;
    public static final int CODE_805830832 = 805830832;
    public static final int CODE_805830848 = 805830848;
    public static final int CODE_805830864 = 805830864;
    public static final int CODE_805830880 = 805830880;
    public static final int CODE_805830896 = 805830896;
    public static final int CODE_805830898 = 805830898;
    public static final int CODE_805830900 = 805830900;
    public static final int CODE_805830902 = 805830902;
    public static final int CODE_805830912 = 805830912;
    public static final int CODE_805830917 = 805830917;
    public static final int CODE_805830928 = 805830928;
    public static final int CODE_805830934 = 805830934;
    public static final int CODE_805830944 = 805830944;
    public static final int CODE_805830946 = 805830946;
    public static final int CODE_805830960 = 805830960;
    public static final int CODE_805830962 = 805830962;
    public static final int CODE_805830964 = 805830964;
    public static final int CODE_805830966 = 805830966;
    public static final int CODE_805830968 = 805830968;
    public static final int CODE_805830970 = 805830970;
    public static final int CODE_805830972 = 805830972;
    public static final int CODE_805830976 = 805830976;
    public static final int CODE_805830978 = 805830978;
    public static final int CODE_805830992 = 805830992;
    public static final int CODE_805830994 = 805830994;
    public static final int CODE_805831008 = 805831008;
    public static final int CODE_805831010 = 805831010;
    public static final int CODE_805831012 = 805831012;
    public static final int CODE_805831014 = 805831014;
    public static final int CODE_805831016 = 805831016;
    public static final int CODE_805831025 = 805831025;
    public static final int CODE_805831026 = 805831026;
    public static final int CODE_805831027 = 805831027;
    /**
     * CODE_805831168 is 0x30080200, which is 805830656 + 512.
     */
    public static final int CODE_805831168 = 805831168;
    public static final int CODE_805831170 = 805831170;
    public static final int CODE_805831200 = 805831200;
    public static final int CODE_805831203 = 805831203;
    public static final int CODE_805831204 = 805831204;
    public static final int CODE_805831216 = 805831216;
    public static final int CODE_805831232 = 805831232;
    public static final int CODE_805831248 = 805831248;
    public static final int CODE_805831249 = 805831249;
    /**
     * CODE_805961730 is 0x300A0002. This block continues past CODE_805961867 (0x300A008B) into the
     * TAG_300A_ names, which pick up at 0x300A008C.
     */
    public static final int CODE_805961730 = 805961730;
    public static final int CODE_805961731 = 805961731;
    public static final int CODE_805961732 = 805961732;
    public static final int CODE_805961734 = 805961734;
    public static final int CODE_805961735 = 805961735;
    public static final int CODE_805961737 = 805961737;
    public static final int CODE_805961738 = 805961738;
    public static final int CODE_805961739 = 805961739;
    public static final int CODE_805961740 = 805961740;
    public static final int CODE_805961742 = 805961742;
    public static final int CODE_805961744 = 805961744;
    public static final int CODE_805961746 = 805961746;
    public static final int CODE_805961747 = 805961747;
    public static final int CODE_805961748 = 805961748;
    public static final int CODE_805961749 = 805961749;
    public static final int CODE_805961750 = 805961750;
    public static final int CODE_805961752 = 805961752;
    public static final int CODE_805961754 = 805961754;
    public static final int CODE_805961760 = 805961760;
    public static final int CODE_805961761 = 805961761;
    public static final int CODE_805961762 = 805961762;
    public static final int CODE_805961763 = 805961763;
    public static final int CODE_805961765 = 805961765;
    public static final int CODE_805961766 = 805961766;
    public static final int CODE_805961767 = 805961767;
    public static final int CODE_805961768 = 805961768;
    public static final int CODE_805961770 = 805961770;
    public static final int CODE_805961771 = 805961771;
    public static final int CODE_805961772 = 805961772;
    public static final int CODE_805961773 = 805961773;
    public static final int CODE_805961792 = 805961792;
    public static final int CODE_805961794 = 805961794;
    public static final int CODE_805961795 = 805961795;
    public static final int CODE_805961796 = 805961796;
    public static final int CODE_805961798 = 805961798;
    public static final int CODE_805961800 = 805961800;
    public static final int CODE_805961802 = 805961802;
    public static final int CODE_805961803 = 805961803;
    public static final int CODE_805961804 = 805961804;
    public static final int CODE_805961806 = 805961806;
    public static final int CODE_805961807 = 805961807;
    public static final int CODE_805961808 = 805961808;
    public static final int CODE_805961809 = 805961809;
    public static final int CODE_805961810 = 805961810;
    public static final int CODE_805961811 = 805961811;
    public static final int CODE_805961813 = 805961813;
    public static final int CODE_805961840 = 805961840;
    public static final int CODE_805961841 = 805961841;
    public static final int CODE_805961842 = 805961842;
    public static final int CODE_805961848 = 805961848;
    public static final int CODE_805961849 = 805961849;
    public static final int CODE_805961850 = 805961850;
    public static final int CODE_805961851 = 805961851;
    public static final int CODE_805961856 = 805961856;
    public static final int CODE_805961858 = 805961858;
    public static final int CODE_805961860 = 805961860;
    public static final int CODE_805961862 = 805961862;
    public static final int CODE_805961864 = 805961864;
    public static final int CODE_805961865 = 805961865;
    public static final int CODE_805961866 = 805961866;
    public static final int CODE_805961867 = 805961867;

    // Tag constants hold (group << 16) | element; the VR_ constants hold two ASCII characters.
    public static final int TAG_300A_008C = 805961868;
    /**
     * For example, 0x300A is 12298, and 12298 × 65536 = 805961728; adding 0x8D (141) gives
     * 805961869. TAG_300A_008C just above is one less, which is one more than CODE_805961867. The
     * numbering is unbroken, but the name now shows the two halves in hexadecimal instead of the
     * decimal value.
     */
    public static final int TAG_300A_008D = 805961869;
    /**
     * To get the name back from a value, use value >>> 16 for the first half and value & 0xFFFF
     * for the second. For example, 805961870 >>> 16 = 12298 (0x300A) and 805961870 & 0xFFFF = 142
     * (0x8E).
     */
    public static final int TAG_300A_008E = 805961870;
    public static final int TAG_300A_008F = 805961871;
    public static final int TAG_300A_00A0 = 805961888;
    public static final int TAG_300A_00A2 = 805961890;
    public static final int TAG_300A_00A4 = 805961892;
    public static final int TAG_300A_00B0 = 805961904;
    public static final int TAG_300A_00B2 = 805961906;
    public static final int TAG_300A_00B3 = 805961907;
    public static final int TAG_300A_00B4 = 805961908;
    public static final int TAG_300A_00B6 = 805961910;
    public static final int TAG_300A_00B8 = 805961912;
    public static final int TAG_300A_00BA = 805961914;
    public static final int TAG_300A_00BB = 805961915;
    public static final int TAG_300A_00BC = 805961916;
    public static final int TAG_300A_00BE = 805961918;
    public static final int TAG_300A_00C0 = 805961920;
    public static final int TAG_300A_00C2 = 805961922;
    public static final int TAG_300A_00C3 = 805961923;
    public static final int TAG_300A_00C4 = 805961924;
    public static final int TAG_300A_00C5 = 805961925;
    public static final int TAG_300A_00C6 = 805961926;
    public static final int TAG_300A_00C7 = 805961927;
    public static final int TAG_300A_00C8 = 805961928;
    public static final int TAG_300A_00CA = 805961930;
    public static final int TAG_300A_00CC = 805961932;
    public static final int TAG_300A_00CE = 805961934;
    public static final int TAG_300A_00D0 = 805961936;
    public static final int TAG_300A_00D1 = 805961937;
    public static final int TAG_300A_00D2 = 805961938;
    public static final int TAG_300A_00D3 = 805961939;
    public static final int TAG_300A_00D4 = 805961940;
    public static final int TAG_300A_00D5 = 805961941;
    public static final int TAG_300A_00D6 = 805961942;
    public static final int TAG_300A_00D7 = 805961943;
    public static final int TAG_300A_00D8 = 805961944;
    public static final int TAG_300A_00D9 = 805961945;
    public static final int TAG_300A_00DA = 805961946;
    public static final int TAG_300A_00DB = 805961947;
    public static final int TAG_300A_00DC = 805961948;
    public static final int TAG_300A_00DD = 805961949;
    public static final int TAG_300A_00DE = 805961950;
    public static final int TAG_300A_00E0 = 805961952;
    public static final int TAG_300A_00E1 = 805961953;
    public static final int TAG_300A_00E2 = 805961954;
    public static final int TAG_300A_00E3 = 805961955;
    public static final int TAG_300A_00E4 = 805961956;
    public static final int TAG_300A_00E5 = 805961957;
    public static final int TAG_300A_00E6 = 805961958;
    public static final int TAG_300A_00E7 = 805961959;
    public static final int TAG_300A_00E8 = 805961960;
    public static final int TAG_300A_00E9 = 805961961;
    public static final int TAG_300A_00EA = 805961962;
    public static final int TAG_300A_00EB = 805961963;
    public static final int TAG_300A_00EC = 805961964;
    public static final int TAG_300A_00ED = 805961965;
    public static final int TAG_300A_00EE = 805961966;
    public static final int TAG_300A_00EF = 805961967;
    public static final int TAG_300A_00F0 = 805961968;
    public static final int TAG_300A_00F2 = 805961970;
    public static final int TAG_300A_00F3 = 805961971;
    public static final int TAG_300A_00F4 = 805961972;
    public static final int TAG_300A_00F5 = 805961973;
    public static final int TAG_300A_00F6 = 805961974;
    public static final int TAG_300A_00F7 = 805961975;
    public static final int TAG_300A_00F8 = 805961976;
    public static final int TAG_300A_00F9 = 805961977;
    public static final int TAG_300A_00FA = 805961978;
    public static final int TAG_300A_00FB = 805961979;
    public static final int TAG_300A_00FC = 805961980;
    public static final int TAG_300A_00FE = 805961982;
    /**
     * TAG_300A_0100 is 805961728 + 256 = 805961984. The eight hexadecimal digits of a TAG_ name,
     * read as one number, give its value, so the literal 0x300A0100 is the same int.
     */
    public static final int TAG_300A_0100 = 805961984;
    public static final int TAG_300A_0102 = 805961986;
    public static final int TAG_300A_0104 = 805961988;
    public static final int TAG_300A_0106 = 805961990;
    public static final int TAG_300A_0107 = 805961991;
    public static final int TAG_300A_0108 = 805961992;
    public static final int TAG_300A_0109 = 805961993;
    public static final int TAG_300A_010A = 805961994;
    public static final int TAG_300A_010C = 805961996;
    public static final int TAG_300A_010E = 805961998;
    public static final int TAG_300A_0110 = 805962000;
    public static final int TAG_300A_0111 = 805962001;
    public static final int TAG_300A_0112 = 805962002;
    public static final int TAG_300A_0114 = 805962004;
    public static final int TAG_300A_0115 = 805962005;
    public static final int TAG_300A_0116 = 805962006;
    public static final int TAG_300A_0118 = 805962008;
    public static final int TAG_300A_011A = 805962010;
    public static final int TAG_300A_011C = 805962012;
    public static final int TAG_300A_011E = 805962014;
    public static final int TAG_300A_011F = 805962015;
    public static final int TAG_300A_0120 = 805962016;
    public static final int TAG_300A_0121 = 805962017;
    public static final int TAG_300A_0122 = 805962018;
    public static final int TAG_300A_0123 = 805962019;
    public static final int TAG_300A_0124 = 805962020;
    public static final int TAG_300A_0125 = 805962021;
    public static final int TAG_300A_0126 = 805962022;
    public static final int TAG_300A_0128 = 805962024;
    public static final int TAG_300A_0129 = 805962025;
    public static final int TAG_300A_012A = 805962026;
    public static final int TAG_300A_012C = 805962028;
    public static final int TAG_300A_012E = 805962030;
    public static final int TAG_300A_0130 = 805962032;
    public static final int TAG_300A_0131 = 805962033;
    public static final int TAG_300A_0132 = 805962034;
    public static final int TAG_300A_0133 = 805962035;
    public static final int TAG_300A_0134 = 805962036;
    public static final int TAG_300A_0140 = 805962048;
    public static final int TAG_300A_0142 = 805962050;
    public static final int TAG_300A_0144 = 805962052;
    public static final int TAG_300A_0146 = 805962054;
    public static final int TAG_300A_0148 = 805962056;
    public static final int TAG_300A_014A = 805962058;
    public static final int TAG_300A_014C = 805962060;
    public static final int TAG_300A_014E = 805962062;
    /**
     * TAG_300A_0180 is 805961728 + 384 = 805962112.
     */
    public static final int TAG_300A_0180 = 805962112;
    public static final int TAG_300A_0182 = 805962114;
    public static final int TAG_300A_0183 = 805962115;
    public static final int TAG_300A_0184 = 805962116;
    public static final int TAG_300A_0190 = 805962128;
    public static final int TAG_300A_0192 = 805962130;
    public static final int TAG_300A_0194 = 805962132;
    public static final int TAG_300A_0196 = 805962134;
    public static final int TAG_300A_0198 = 805962136;
    public static final int TAG_300A_0199 = 805962137;
    public static final int TAG_300A_019A = 805962138;
    public static final int TAG_300A_01A0 = 805962144;
    public static final int TAG_300A_01A2 = 805962146;
    public static final int TAG_300A_01A4 = 805962148;
    public static final int TAG_300A_01A6 = 805962150;
    public static final int TAG_300A_01A8 = 805962152;
    public static final int TAG_300A_01B0 = 805962160;
    public static final int TAG_300A_01B2 = 805962162;
    public static final int TAG_300A_01B4 = 805962164;
    public static final int TAG_300A_01B6 = 805962166;
    public static final int TAG_300A_01B8 = 805962168;
    public static final int TAG_300A_01BA = 805962170;
    public static final int TAG_300A_01BC = 805962172;
    public static final int TAG_300A_01D0 = 805962192;
    public static final int TAG_300A_01D2 = 805962194;
    public static final int TAG_300A_01D4 = 805962196;
    public static final int TAG_300A_01D6 = 805962198;
    /**
     * TAG_300A_0200 is 805961728 + 512 = 805962240.
     */
    public static final int TAG_300A_0200 = 805962240;
    public static final int TAG_300A_0202 = 805962242;
    public static final int TAG_300A_0206 = 805962246;
    public static final int TAG_300A_0210 = 805962256;
    public static final int TAG_300A_0212 = 805962258;
    public static final int TAG_300A_0214 = 805962260;
    public static final int TAG_300A_0216 = 805962262;
    public static final int TAG_300A_0218 = 805962264;
    public static final int TAG_300A_021A = 805962266;
    public static final int TAG_300A_021B = 805962267;
    public static final int TAG_300A_021C = 805962268;
    public static final int TAG_300A_0222 = 805962274;
    public static final int TAG_300A_0224 = 805962276;
    public static final int TAG_300A_0226 = 805962278;
    public static final int TAG_300A_0228 = 805962280;
    public static final int TAG_300A_0229 = 805962281;
    public static final int TAG_300A_022A = 805962282;
    public static final int TAG_300A_022B = 805962283;
    public static final int TAG_300A_022C = 805962284;
    public static final int TAG_300A_022E = 805962286;
    public static final int TAG_300A_0230 = 805962288;
    public static final int TAG_300A_0232 = 805962290;
    public static final int TAG_300A_0234 = 805962292;
    public static final int TAG_300A_0236 = 805962294;
    public static final int TAG_300A_0238 = 805962296;
    public static final int TAG_300A_0240 = 805962304;
    public static final int TAG_300A_0242 = 805962306;
    public static final int TAG_300A_0244 = 805962308;
    public static final int TAG_300A_0250 = 805962320;
    public static final int TAG_300A_0260 = 805962336;
    public static final int TAG_300A_0262 = 805962338;
    public static final int TAG_300A_0263 = 805962339;
    public static final int TAG_300A_0264 = 805962340;
    public static final int TAG_300A_0266 = 805962342;
    public static final int TAG_300A_026A = 805962346;
    public static final int TAG_300A_026C = 805962348;
    public static final int TAG_300A_0280 = 805962368;
    public static final int TAG_300A_0282 = 805962370;
    public static final int TAG_300A_0284 = 805962372;
    public static final int TAG_300A_0286 = 805962374;
    public static final int TAG_300A_0288 = 805962376;
    public static final int TAG_300A_028A = 805962378;
    public static final int TAG_300A_028C = 805962380;
    public static final int TAG_300A_0290 = 805962384;
    public static final int TAG_300A_0291 = 805962385;
    public static final int TAG_300A_0292 = 805962386;
    public static final int TAG_300A_0294 = 805962388;
    public static final int TAG_300A_0296 = 805962390;
    public static final int TAG_300A_0298 = 805962392;
    public static final int TAG_300A_029C = 805962396;
    public static final int TAG_300A_029E = 805962398;
    public static final int TAG_300A_02A0 = 805962400;
    public static final int TAG_300A_02A2 = 805962402;
    public static final int TAG_300A_02A4 = 805962404;
    public static final int TAG_300A_02B0 = 805962416;
    public static final int TAG_300A_02B2 = 805962418;
    public static final int TAG_300A_02B3 = 805962419;
    public static final int TAG_300A_02B4 = 805962420;
    public static final int TAG_300A_02B8 = 805962424;
    public static final int TAG_300A_02BA = 805962426;
    public static final int TAG_300A_02C8 = 805962440;
    public static final int TAG_300A_02D0 = 805962448;
    public static final int TAG_300A_02D2 = 805962450;
    public static final int TAG_300A_02D4 = 805962452;
    public static final int TAG_300A_02D6 = 805962454;
    public static final int TAG_300A_02E0 = 805962464;
    public static final int TAG_300A_02E1 = 805962465;
    public static final int TAG_300A_02E2 = 805962466;
    public static final int TAG_300A_02E3 = 805962467;
    public static final int TAG_300A_02E4 = 805962468;
    public static final int TAG_300A_02E5 = 805962469;
    public static final int TAG_300A_02E6 = 805962470;
    public static final int TAG_300A_02E7 = 805962471;
    public static final int TAG_300A_02E8 = 805962472;
    public static final int TAG_300A_02EA = 805962474;
    public static final int TAG_300A_02EB = 805962475;
    /**
     * TAG_300A_0302 is 805961728 + 770 = 805962498.
     */
    public static final int TAG_300A_0302 = 805962498;
    public static final int TAG_300A_0304 = 805962500;
    public static final int TAG_300A_0306 = 805962502;
    public static final int TAG_300A_0308 = 805962504;
    public static final int TAG_300A_030A = 805962506;
    public static final int TAG_300A_030C = 805962508;
    public static final int TAG_300A_030D = 805962509;
    public static final int TAG_300A_030F = 805962511;
    public static final int TAG_300A_0312 = 805962514;
    public static final int TAG_300A_0314 = 805962516;
    public static final int TAG_300A_0316 = 805962518;
    public static final int TAG_300A_0318 = 805962520;
    public static final int TAG_300A_0320 = 805962528;
    public static final int TAG_300A_0322 = 805962530;
    public static final int TAG_300A_0330 = 805962544;
    public static final int TAG_300A_0332 = 805962546;
    public static final int TAG_300A_0334 = 805962548;
    public static final int TAG_300A_0336 = 805962550;
    public static final int TAG_300A_0338 = 805962552;
    public static final int TAG_300A_033A = 805962554;
    public static final int TAG_300A_033C = 805962556;
    public static final int TAG_300A_0340 = 805962560;
    public static final int TAG_300A_0342 = 805962562;
    public static final int TAG_300A_0344 = 805962564;
    public static final int TAG_300A_0346 = 805962566;
    public static final int TAG_300A_0348 = 805962568;
    public static final int TAG_300A_034A = 805962570;
    public static final int TAG_300A_034C = 805962572;
    public static final int TAG_300A_0350 = 805962576;
    public static final int TAG_300A_0352 = 805962578;
    public static final int TAG_300A_0354 = 805962580;
    public static final int TAG_300A_0356 = 805962582;
    public static final int TAG_300A_0358 = 805962584;
    public static final int TAG_300A_035A = 805962586;
    public static final int TAG_300A_0360 = 805962592;
    public static final int TAG_300A_0362 = 805962594;
    public static final int TAG_300A_0364 = 805962596;
    public static final int TAG_300A_0366 = 805962598;
    public static final int TAG_300A_0370 = 805962608;
    public static final int TAG_300A_0372 = 805962610;
    public static final int TAG_300A_0374 = 805962612;
    public static final int TAG_300A_0380 = 805962624;
    public static final int TAG_300A_0382 = 805962626;
    public static final int TAG_300A_0384 = 805962628;
    public static final int TAG_300A_0386 = 805962630;
    public static final int TAG_300A_0388 = 805962632;
    public static final int TAG_300A_038A = 805962634;
    public static final int TAG_300A_0390 = 805962640;
    public static final int TAG_300A_0392 = 805962642;
    public static final int TAG_300A_0394 = 805962644;
    public static final int TAG_300A_0396 = 805962646;
    public static final int TAG_300A_0398 = 805962648;
    public static final int TAG_300A_039A = 805962650;
    public static final int TAG_300A_03A0 = 805962656;
    public static final int TAG_300A_03A2 = 805962658;
    public static final int TAG_300A_03A4 = 805962660;
    public static final int TAG_300A_03A6 = 805962662;
    public static final int TAG_300A_03A8 = 805962664;
    public static final int TAG_300A_03AA = 805962666;
    public static final int TAG_300A_03AC = 805962668;
    /**
     * TAG_300A_0401 is 805961728 + 1025 = 805962753.
     */
    public static final int TAG_300A_0401 = 805962753;
    public static final int TAG_300A_0402 = 805962754;
    public static final int TAG_300A_0410 = 805962768;
    public static final int TAG_300A_0412 = 805962770;
    public static final int TAG_300A_0420 = 805962784;
    public static final int TAG_300A_0421 = 805962785;
    public static final int TAG_300A_0422 = 805962786;
    public static final int TAG_300A_0423 = 805962787;
    public static final int TAG_300A_0424 = 805962788;
    public static final int TAG_300A_0425 = 805962789;
    public static final int TAG_300A_0431 = 805962801;
    public static final int TAG_300A_0432 = 805962802;
    public static final int TAG_300A_0433 = 805962803;
    public static final int TAG_300A_0434 = 805962804;
    public static final int TAG_300A_0435 = 805962805;
    public static final int TAG_300A_0436 = 805962806;
    public static final int TAG_300A_0440 = 805962816;
    public static final int TAG_300A_0441 = 805962817;
    public static final int TAG_300A_0442 = 805962818;
    public static final int TAG_300A_0443 = 805962819;
    public static final int TAG_300A_0450 = 805962832;
    public static final int TAG_300A_0451 = 805962833;
    public static final int TAG_300A_0452 = 805962834;
    /**
     * TAG_300A_0453 is 805961728 + 1107 = 805962835, the largest value with 0x300A in the upper
     * half.
     */
    public static final int TAG_300A_0453 = 805962835;
    /**
     * TAG_300C_0002 is 12300 × 65536 + 2 = 806092802. The upper half 0x300C is two above 0x300A,
     * so its values start 131072 higher.
     */
    public static final int TAG_300C_0002 = 806092802;
    public static final int TAG_300C_0004 = 806092804;
    public static final int TAG_300C_0006 = 806092806;
    public static final int TAG_300C_0007 = 806092807;
    public static final int TAG_300C_0008 = 806092808;
    public static final int TAG_300C_0009 = 806092809;
    public static final int TAG_300C_000A = 806092810;
    public static final int TAG_300C_000C = 806092812;
    public static final int TAG_300C_000E = 806092814;
    public static final int TAG_300C_0020 = 806092832;
    public static final int TAG_300C_0022 = 806092834;
    public static final int TAG_300C_0040 = 806092864;
    public static final int TAG_300C_0042 = 806092866;
    public static final int TAG_300C_0050 = 806092880;
    public static final int TAG_300C_0051 = 806092881;
    public static final int TAG_300C_0055 = 806092885;
    public static final int TAG_300C_0060 = 806092896;
    public static final int TAG_300C_006A = 806092906;
    public static final int TAG_300C_0080 = 806092928;
    public static final int TAG_300C_00A0 = 806092960;
    public static final int TAG_300C_00B0 = 806092976;
    public static final int TAG_300C_00C0 = 806092992;
    public static final int TAG_300C_00D0 = 806093008;
    public static final int TAG_300C_00E0 = 806093024;
    public static final int TAG_300C_00F0 = 806093040;
    public static final int TAG_300C_00F2 = 806093042;
    public static final int TAG_300C_00F4 = 806093044;
    public static final int TAG_300C_00F6 = 806093046;
    /**
     * TAG_300C_0100 is 806092800 + 256 = 806093056.
     */
    public static final int TAG_300C_0100 = 806093056;
    public static final int TAG_300C_0102 = 806093058;
    public static final int TAG_300C_0104 = 806093060;
    /**
     * TAG_300E_0002 is 12302 × 65536 + 2 = 806223874.
     */
    public static final int TAG_300E_0002 = 806223874;
    public static final int TAG_300E_0004 = 806223876;
    public static final int TAG_300E_0005 = 806223877;
    public static final int TAG_300E_0008 = 806223880;
    /**
     * TAG_4000_0010 is 16384 × 65536 + 16 = 1073741840, just over 2 to the 30th power. Doubling
     * this value or any larger positive one overflows int: 1073741840 × 2 = 2147483680 is above
     * Integer.MAX_VALUE, 2147483647.
     */
    public static final int TAG_4000_0010 = 1073741840;
    public static final int TAG_4000_4000 = 1073758208;
    /**
     * TAG_4008_0040 is 16392 × 65536 + 64 = 1074266176.
     */
    public static final int TAG_4008_0040 = 1074266176;
    public static final int TAG_4008_0042 = 1074266178;
    public static final int TAG_4008_0050 = 1074266192;
    /**
     * TAG_4008_00FF is 1074266112 + 255 = 1074266367, the largest low half below 0x0100 in this
     * group.
     */
    public static final int TAG_4008_00FF = 1074266367;
    public static final int TAG_4008_0100 = 1074266368;
    public static final int TAG_4008_0101 = 1074266369;
    public static final int TAG_4008_0102 = 1074266370;
    public static final int TAG_4008_0103 = 1074266371;
    public static final int TAG_4008_0108 = 1074266376;
    public static final int TAG_4008_0109 = 1074266377;
    public static final int TAG_4008_010A = 1074266378;
    public static final int TAG_4008_010B = 1074266379;
    public static final int TAG_4008_010C = 1074266380;
    public static final int TAG_4008_0111 = 1074266385;
    public static final int TAG_4008_0112 = 1074266386;
    public static final int TAG_4008_0113 = 1074266387;
    public static final int TAG_4008_0114 = 1074266388;
    public static final int TAG_4008_0115 = 1074266389;
    public static final int TAG_4008_0117 = 1074266391;
    public static final int TAG_4008_0118 = 1074266392;
    public static final int TAG_4008_0119 = 1074266393;
    public static final int TAG_4008_011A = 1074266394;
    public static final int TAG_4008_0200 = 1074266624;
    public static final int TAG_4008_0202 = 1074266626;
    public static final int TAG_4008_0210 = 1074266640;
    public static final int TAG_4008_0212 = 1074266642;
    public static final int TAG_4008_0300 = 1074266880;
    public static final int TAG_4008_4000 = 1074282496;
    /**
     * TAG_4010_0001 is 16400 × 65536 + 1 = 1074790401.
     */
    public static final int TAG_4010_0001 = 1074790401;
    public static final int TAG_4010_0002 = 1074790402;
    public static final int TAG_4010_0004 = 1074790404;
    /**
     * TAG_4010_1001 is 1074790400 + 4097 = 1074794497.
     */
    public static final int TAG_4010_1001 = 1074794497;
    public static final int TAG_4010_1004 = 1074794500;
    public static final int TAG_4010_1005 = 1074794501;
    public static final int TAG_4010_1006 = 1074794502;
    public static final int TAG_4010_1007 = 1074794503;
    public static final int TAG_4010_1008 = 1074794504;
    public static final int TAG_4010_1009 = 1074794505;
    public static final int TAG_4010_100A = 1074794506;
    public static final int TAG_4010_1010 = 1074794512;
    public static final int TAG_4010_1011 = 1074794513;
    public static final int TAG_4010_1012 = 1074794514;
    public static final int TAG_4010_1013 = 1074794515;
    public static final int TAG_4010_1014 = 1074794516;
    public static final int TAG_4010_1015 = 1074794517;
    public static final int TAG_4010_1016 = 1074794518;
    public static final int TAG_4010_1017 = 1074794519;
    public static final int TAG_4010_1018 = 1074794520;
    public static final int TAG_4010_1019 = 1074794521;
    public static final int TAG_4010_101A = 1074794522;
    public static final int TAG_4010_101B = 1074794523;
    public static final int TAG_4010_101C = 1074794524;
    public static final int TAG_4010_101D = 1074794525;
    public static final int TAG_4010_101E = 1074794526;
    public static final int TAG_4010_101F = 1074794527;
    public static final int TAG_4010_1020 = 1074794528;
    public static final int TAG_4010_1021 = 1074794529;
    public static final int TAG_4010_1023 = 1074794531;
    public static final int TAG_4010_1024 = 1074794532;
    public static final int TAG_4010_1025 = 1074794533;
    public static final int TAG_4010_1026 = 1074794534;
    public static final int TAG_4010_1027 = 1074794535;
    public static final int TAG_4010_1028 = 1074794536;
    public static final int TAG_4010_1029 = 1074794537;
    public static final int TAG_4010_102A = 1074794538;
    public static final int TAG_4010_102B = 1074794539;
    public static final int TAG_4010_1031 = 1074794545;
    public static final int TAG_4010_1033 = 1074794547;
    public static final int TAG_4010_1034 = 1074794548;
    public static final int TAG_4010_1037 = 1074794551;
    public static final int TAG_4010_1038 = 1074794552;
    public static final int TAG_4010_1039 = 1074794553;
    public static final int TAG_4010_103A = 1074794554;
    public static final int TAG_4010_1041 = 1074794561;
    public static final int TAG_4010_1042 = 1074794562;
    public static final int TAG_4010_1043 = 1074794563;
    public static final int TAG_4010_1044 = 1074794564;
    public static final int TAG_4010_1045 = 1074794565;
    public static final int TAG_4010_1046 = 1074794566;
    public static final int TAG_4010_1047 = 1074794567;
    public static final int TAG_4010_1048 = 1074794568;
    public static final int TAG_4010_1051 = 1074794577;
    public static final int TAG_4010_1052 = 1074794578;
    public static final int TAG_4010_1053 = 1074794579;
    public static final int TAG_4010_1054 = 1074794580;
    public static final int TAG_4010_1055 = 1074794581;
    public static final int TAG_4010_1056 = 1074794582;
    public static final int TAG_4010_1058 = 1074794584;
    public static final int TAG_4010_1059 = 1074794585;
    public static final int TAG_4010_1060 = 1074794592;
    public static final int TAG_4010_1061 = 1074794593;
    public static final int TAG_4010_1062 = 1074794594;
    public static final int TAG_4010_1064 = 1074794596;
    public static final int TAG_4010_1067 = 1074794599;
    public static final int TAG_4010_1068 = 1074794600;
    public static final int TAG_4010_1069 = 1074794601;
    public static final int TAG_4010_106C = 1074794604;
    public static final int TAG_4010_106D = 1074794605;
    public static final int TAG_4010_106E = 1074794606;
    public static final int TAG_4010_106F = 1074794607;
    public static final int TAG_4010_1070 = 1074794608;
    public static final int TAG_4010_1071 = 1074794609;
    public static final int TAG_4010_1072 = 1074794610;
    public static final int TAG_4010_1073 = 1074794611;
    public static final int TAG_4010_1075 = 1074794613;
    public static final int TAG_4010_1076 = 1074794614;
    public static final int TAG_4010_1077 = 1074794615;
    public static final int TAG_4010_1078 = 1074794616;
    public static final int TAG_4010_1079 = 1074794617;
    public static final int TAG_4010_107A = 1074794618;
    public static final int TAG_4010_107B = 1074794619;
    public static final int TAG_4010_107C = 1074794620;
    public static final int TAG_4010_107D = 1074794621;
    public static final int TAG_4010_107E = 1074794622;
    /**
     * TAG_4FFE_0001 is 20478 × 65536 + 1 = 1342046209.
     */
    public static final int TAG_4FFE_0001 = 1342046209;
    /**
     * TAG_5200_9229 is 20992 × 65536 + 37417 = 1375769129. The element 0x9229 has its top bit set,
     * but that bit sits in the low half, so the int stays positive. Only an upper half of 0x8000
     * or more makes the whole value negative.
     */
    public static final int TAG_5200_9229 = 1375769129;
    public static final int TAG_5200_9230 = 1375769136;
    /**
     * TAG_5400_0100 is 21504 × 65536 + 256 = 1409286400.
     */
    public static final int TAG_5400_0100 = 1409286400;
    public static final int TAG_5400_0110 = 1409286416;
    public static final int TAG_5400_0112 = 1409286418;
    public static final int TAG_5400_1004 = 1409290244;
    public static final int TAG_5400_1006 = 1409290246;
    public static final int TAG_5400_100A = 1409290250;
    public static final int TAG_5400_1010 = 1409290256;
    /**
     * TAG_5600_0010 is 22016 × 65536 + 16 = 1442840592.
     */
    public static final int TAG_5600_0010 = 1442840592;
    public static final int TAG_5600_0020 = 1442840608;
    /**
     * TAG_7FE0_0008 is 32736 × 65536 + 8 = 2145386504, only 2097143 below Integer.MAX_VALUE. It
     * stays positive because 0x7FE0 is below 0x8000, but int addition of 2097144 or more to it
     * wraps to a negative number.
     */
    public static final int TAG_7FE0_0008 = 2145386504;
    public static final int TAG_7FE0_0009 = 2145386505;
    public static final int TAG_7FE0_0020 = 2145386528;
    public static final int TAG_7FE0_0030 = 2145386544;
    public static final int TAG_7FE0_0040 = 2145386560;
    /**
     * 0xFFFAFFFA has its top bit set, so as an int it equals 0xFFFAFFFA − 4294967296 = −327686;
     * the hexadecimal literal 0xFFFAFFFA gives the same int. A signed comparison puts this below
     * every positive constant, while Integer.compareUnsigned puts it above every one of them.
     */
    public static final int TAG_FFFA_FFFA = -327686;
    /**
     * TAG_FFFC_FFFC is 4294770684 − 4294967296 = −196612. Shifting it right with >>> 16 gives the
     * first half, 65532 (0xFFFC), while >> 16 copies the sign bit and gives −4.
     */
    public static final int TAG_FFFC_FFFC = -196612;
    /**
     * The upper half is zero, so the value is just the low half 0x2D2D = 45 × 256 + 45 = 11565.
     */
    public static final int TAG_0000_2D2D = 11565;
    /**
     * TAG_0028_0103 is 40 × 65536 + 259 = 2621699. By value it falls between code2621698 and
     * code2621700, and no code entry shares it.
     */
    public static final int TAG_0028_0103 = 2621699;
    /**
     * TAG_0002_0010 is 2 × 65536 + 16 = 131088, below every Value entry except Value128.
     */
    public static final int TAG_0002_0010 = 131088;
    /**
     * TAG_0018_0050 is 24 × 65536 + 80 = 1572944. It lies between Value1572930 and Value1572960
     * and equals neither.
     */
    public static final int TAG_0018_0050 = 1572944;
    /**
     * TAG_0018_0088 is 1572864 + 136 = 1573000, which falls between Value1572999 and Value1573001.
     */
    public static final int TAG_0018_0088 = 1573000;
    /**
     * TAG_0028_0002 is 2621440 + 2 = 2621442, one below code2621443.
     */
    public static final int TAG_0028_0002 = 2621442;
    public static final int TAG_0028_0004 = 2621444;
    public static final int TAG_0028_0006 = 2621446;
    public static final int TAG_0028_0008 = 2621448;
    public static final int TAG_0028_0010 = 2621456;
    public static final int TAG_0028_0011 = 2621457;
    public static final int TAG_0028_0030 = 2621488;
    /**
     * TAG_0028_0100 is 2621440 + 256 = 2621696, one below code2621697.
     */
    public static final int TAG_0028_0100 = 2621696;
    /**
     * TAG_0028_1050 is 2621440 + 4176 = 2625616. TAG_0028_1050 to TAG_0028_1053 are four
     * consecutive values, 2625616 to 2625619, just below code2625620.
     */
    public static final int TAG_0028_1050 = 2625616;
    public static final int TAG_0028_1051 = 2625617;
    public static final int TAG_0028_1052 = 2625618;
    public static final int TAG_0028_1053 = 2625619;
    /**
     * TAG_0028_1201 is 2621440 + 4609 = 2626049. TAG_0028_1201 to TAG_0028_1203 (2626049 to
     * 2626051) lie between code2626048 and code2626052.
     */
    public static final int TAG_0028_1201 = 2626049;
    public static final int TAG_0028_1202 = 2626050;
    public static final int TAG_0028_1203 = 2626051;
    /**
     * TAG_0088_0200 is 136 × 65536 + 512 = 8913408. It lands between CODE_8913216 and
     * CODE_8915204.
     */
    public static final int TAG_0088_0200 = 8913408;
    /**
     * TAG_7FE0_0010 is 2145386496 + 16 = 2145386512. By value it lies between TAG_7FE0_0009 and
     * TAG_7FE0_0020.
     */
    public static final int TAG_7FE0_0010 = 2145386512;
    /**
     * 0xFFFEE000 is 4294893568, and subtracting 4294967296 gives −73728.
     * Integer.toHexString(TAG_FFFE_E000) prints fffee000, and TAG_FFFE_E000 & 0xFFFF recovers the
     * low half 57344 (0xE000).
     */
    public static final int TAG_FFFE_E000 = -73728;
    /**
     * TAG_FFFE_E00D is −73728 + 13 = −73715. The low half still adds as usual when the value is
     * negative, so E00D lies 13 above E000.
     */
    public static final int TAG_FFFE_E00D = -73715;
    /**
     * TAG_FFFE_E0DD is −73728 + 221 = −73507. All three FFFE constants share the sign bit, so
     * signed and unsigned comparison order them the same way. The two orders differ only when one
     * of them is compared with a positive value.
     */
    public static final int TAG_FFFE_E0DD = -73507;
    /**
     * The first character goes in the high byte: 'A' is 65 and 'E' is 69, so 65 × 256 + 69 = 16709
     * (0x4145). Reading the bytes the other way round, 69 × 256 + 65, gives 17729, which matches
     * no VR_ constant.
     */
    public static final int VR_AE = 16709;
    /**
     * VR_AS is 65 × 256 + 83 = 16723. VR_AT is one more, because 'T' (84) follows 'S' (83). VR_
     * constants that share a first letter therefore differ only in the low byte.
     */
    public static final int VR_AS = 16723;
    public static final int VR_AT = 16724;
    /**
     * VR_CS is 67 × 256 + 83 = 17235.
     */
    public static final int VR_CS = 17235;
    public static final int VR_DA = 17473;
    public static final int VR_DS = 17491;
    public static final int VR_DT = 17492;
    /**
     * VR_FD is 70 × 256 + 68 = 17988, and VR_FL is 70 × 256 + 76 = 17996.
     */
    public static final int VR_FD = 17988;
    public static final int VR_FL = 17996;
    /**
     * VR_IS is 73 × 256 + 83 = 18771.
     */
    public static final int VR_IS = 18771;
    public static final int VR_LO = 19535;
    public static final int VR_LT = 19540;
    /**
     * VR_PN is 80 × 256 + 78 = 20558.
     */
    public static final int VR_PN = 20558;
    public static final int VR_SH = 21320;
    public static final int VR_SL = 21324;
    public static final int VR_SS = 21331;
    public static final int VR_ST = 21332;
    public static final int VR_TM = 21581;
    /**
     * VR_UI is 85 × 256 + 73 = 21833. VR_UL, VR_US and VR_UT add 76, 83 and 84 to the same 21760.
     */
    public static final int VR_UI = 21833;
    public static final int VR_UL = 21836;
    public static final int VR_US = 21843;
    /**
     * VR_UT, 21844, is the largest VR_ value. All of them are below 32768, so a cast to short or
     * to char leaves each one unchanged.
     */
    public static final int VR_UT = 21844;
    /**
     * VR_OB is 79 × 256 + 66 = 20290, and VR_OW is 79 × 256 + 87 = 20311.
     */
    public static final int VR_OB = 20290;
    public static final int VR_OW = 20311;
    /**
     * VR_SQ is 83 × 256 + 81 = 21329.
     */
    public static final int VR_SQ = 21329;
    /**
     * VR_UN is 85 × 256 + 78 = 21838.
     */
    public static final int VR_UN = 21838;
    /**
     * '?' is 63, so this is 63 × 256 + 63 = 16191 (0x3F3F), the smallest VR_ value. Every other
     * VR_ constant has a capital letter, 65 to 90, in each byte.
     */
    public static final int VR_QUESTION_MARKS = 16191;
    /**
     * VR_RT is 82 × 256 + 84 = 21076.
     */
    public static final int VR_RT = 21076;
    /**
     * TAG_0008_0000 is 8 × 65536 + 0 = 524288, the lower bound of the 0x0008 block. It is five
     * below Value524293, and no other constant has this value.
     */
    public static final int TAG_0008_0000 = 524288;

    /**
     * The value has four characters, all in the ASCII range, so encoding it as US-ASCII or UTF-8
     * gives exactly four bytes. Comparing it with raw input therefore needs that conversion first.
     * A static final String set from a literal is a compile-time constant too, so it is copied
     * into callers just like the int fields.
     */
    public static final String dicomMagic = "DICM";

    /**
     * The private constructor replaces the implicit one the compiler would otherwise add with the
     * class's package access, so new ImagingCodes() compiles only inside this class. Together with
     * final on the class, this rules out subclasses as well. Every field is static, so no caller
     * needs an instance.
     */
    private ImagingCodes() {}//prevent creation
}
