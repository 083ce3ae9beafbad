package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

/**
 * Holds int codes as compile-time constants. Because every field is static final with a literal
 * value, the Java compiler copies each value into the classes that use it. Changing a value here
 * therefore has no effect on those classes until they are recompiled too. The class is final and
 * package-private, so only code in this package can refer to these names. With no constructor
 * declared, Java supplies a default one with the class's package access.
 */
final class ImagingCodes
{
    /**
     * Each name repeats its own value. If a value is changed, the name must be changed with it, or
     * the name will state a number the field no longer holds.
     */
    public static final int Value128 = (128);
    /**
     * From here on, the numbered entries are listed in strictly ascending order of value. The only
     * exceptions are the four zero entries below. Keeping that order makes a duplicate or a gap
     * easy to see when adding an entry.
     */
    public static final int Value524293 = (524293);
    public static final int Value524294 = (524294);
    public static final int Value524296 = (524296);
    public static final int Value524304 = (524304);
    public static final int Value524306 = (524306);
    public static final int Value524307 = (524307);
    public static final int Value524308 = (524308);
    /**
     * ZeroA, ZeroB, ZeroC and ZeroD all hold 0. Comparing a value with them cannot tell which of
     * the four was meant. Any two of them used as case labels in one switch are duplicate labels,
     * which is a compile error. They sit here, between the 524308 and 524315 entries, out of the
     * ascending order the other fields keep.
     */
    public static final int ZeroA = (0);
    /**
     * Holds the same value as ZeroA. An equality test against either name matches the same inputs.
     */
    public static final int ZeroB = (0);
    /**
     * Holds the same value as ZeroA and ZeroB.
     */
    public static final int ZeroC = (0);
    /**
     * Holds the same value as the other three zero entries. That makes 0 the one value in this
     * class that is shared by more than one name.
     */
    public static final int ZeroD = (0);
    /**
     * The ascending order of numbered entries resumes here. This value is above the 524308 entry
     * that comes before the zero group.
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
     * The values jump from 524438 to 524544 here. Entries between them, if any are added, belong
     * at this point to keep the order.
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
     * The values jump from 524801 to 528384. A new value in that range goes just above this line.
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
     * The values jump from 528976 to 532752.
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
     * The values jump from 533084 to 536577.
     */
    public static final int Value536577 = (536577);
    public static final int Value536592 = (536592);
    public static final int Value536593 = (536593);
    public static final int Value536594 = (536594);
    public static final int Value540672 = (540672);
    /**
     * The values jump from 540672 to 561159.
     */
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
    public static final int Value562272 = (562272);
    /**
     * From here the values pass one million, but they still fit easily in an int. No entry in this
     * class comes near Integer.MAX_VALUE, so none of them can overflow.
     */
    public static final int Value1048592 = (1048592);
    public static final int Value1048608 = (1048608);
    public static final int Value1048609 = (1048609);
    public static final int Value1048610 = (1048610);
    public static final int Value1048612 = (1048612);
    public static final int Value1048624 = (1048624);
    public static final int Value1048626 = (1048626);
    public static final int Value1048640 = (1048640);
    public static final int Value1048656 = (1048656);
    public static final int Value1048833 = (1048833);
    public static final int Value1048834 = (1048834);
    public static final int Value1049088 = (1049088);
    public static final int Value1049089 = (1049089);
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
    public static final int Value1057426 = (1057426);
    public static final int Value1057427 = (1057427);
    public static final int Value1057428 = (1057428);
    public static final int Value1057429 = (1057429);
    public static final int Value1057430 = (1057430);
    public static final int Value1057431 = (1057431);
    public static final int Value1057432 = (1057432);
    public static final int Value1057433 = (1057433);
    public static final int Value1064960 = (1064960);
    public static final int Value1086513 = (1086513);
    /**
     * The values jump from 1086513 to 1179664.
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
    public static final int Value1179777 = (1179777);
    public static final int Value1179778 = (1179778);
    public static final int Value1179779 = (1179779);
    public static final int Value1179780 = (1179780);
    public static final int Value1179781 = (1179781);
    /**
     * The values jump from 1179781 to 1310755.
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
    public static final int Value1314832 = (1314832);
    public static final int Value1314848 = (1314848);
    public static final int Value1314880 = (1314880);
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
    public static final int Value1327106 = (1327106);
    public static final int Value1327108 = (1327108);
    public static final int Value1327110 = (1327110);
    public static final int Value1327112 = (1327112);
    public static final int Value1327114 = (1327114);
    public static final int Value1327116 = (1327116);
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
     * Starting at 1331456, the next 32 entries run without a gap through 1331487. Inserting into
     * that run means renaming neighbours or breaking its sequence.
     */
    public static final int Value1331202 = (1331202);
    public static final int Value1331204 = (1331204);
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
     * The values jump from 1331487 to 1572880. This is the start of the last and largest group.
     * Its final entry, 1577302, is the greatest value in the class.
     */
    public static final int Value1572880 = (1572880);
    public static final int Value1572882 = (1572882);
    public static final int Value1572883 = (1572883);
    public static final int Value1572884 = (1572884);
    public static final int Value1572885 = (1572885);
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
    public static final int Value1577296 = (1577296);
    public static final int Value1577297 = (1577297);
    public static final int Value1577298 = (1577298);
    public static final int Value1577299 = (1577299);
    public static final int Value1577300 = (1577300);
    public static final int Value1577301 = (1577301);
    /**
     * This is the last entry and also the largest value. A new code greater than 1577302 goes
     * after this line to keep the ascending order.
     */
    public static final int Value1577302 = (1577302);
}
