package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

/**
 * Every field is a public static final int set from a literal, so each one is a compile-time
 * constant. Java copies such values into the class files that use them, so changing a value here
 * only takes effect in code that is recompiled with it. Each name carries its own value, so a
 * constant cannot be renumbered without renaming it and every use. All values are distinct and
 * positive, and each fits in an int. The fields are public, but the class is package-private, so
 * code outside this package cannot name them.
 */
final class ImagingCodes {
    /**
     * The list mostly runs in ascending order, grouped by leading digits. Nothing here depends on
     * that order, so a new constant can go anywhere. Put new entries near their neighbours so
     * readers can still scan the list.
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
     * The first run is continuous, with one constant for every value from 2650119 through 2650158.
     * That is 40 values. Any value skipped elsewhere in the list is simply not defined here.
     */
    public static final int CODE_2654176 = 2654176;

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

    public static final int CODE_3276810 = 3276810;

    public static final int CODE_3276812 = 3276812;

    public static final int CODE_3276818 = 3276818;

    public static final int CODE_3276850 = 3276850;

    public static final int CODE_3276851 = 3276851;

    public static final int CODE_3276852 = 3276852;

    public static final int CODE_3276853 = 3276853;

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

    public static final int CODE_3670272 = 3670272;

    public static final int CODE_3670273 = 3670273;

    public static final int CODE_3670274 = 3670274;

    public static final int CODE_3670784 = 3670784;

    public static final int CODE_3671040 = 3671040;

    public static final int CODE_3671296 = 3671296;

    public static final int CODE_3671298 = 3671298;

    public static final int CODE_3686400 = 3686400;

    public static final int CODE_3801092 = 3801092;

    public static final int CODE_3801093 = 3801093;

    public static final int CODE_3801104 = 3801104;

    public static final int CODE_3801114 = 3801114;

    public static final int CODE_3801120 = 3801120;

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

    public static final int CODE_3801856 = 3801856;

    public static final int CODE_3801857 = 3801857;

    public static final int CODE_3801858 = 3801858;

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

    public static final int CODE_4195664 = 4195664;

    public static final int CODE_4195665 = 4195665;

    public static final int CODE_4195666 = 4195666;

    public static final int CODE_4195667 = 4195667;

    public static final int CODE_4195668 = 4195668;

    public static final int CODE_4195669 = 4195669;

    public static final int CODE_4195670 = 4195670;

    /**
     * This entry breaks the ascending order, since 4195738 sits between 4195670 and 4195680.
     * Anything that relies on this list being sorted, such as a binary search over a copy of it,
     * must sort the values first.
     */
    public static final int CODE_4195738 = 4195738;

    public static final int CODE_4195680 = 4195680;

    public static final int CODE_4195682 = 4195682;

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

    public static final int CODE_4199424 = 4199424;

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

    public static final int CODE_4203520 = 4203520;

    public static final int CODE_4206593 = 4206593;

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

    public static final int CODE_4227842 = 4227842;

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

    public static final int CODE_4250368 = 4250368;

    public static final int CODE_4250374 = 4250374;

    public static final int CODE_4250375 = 4250375;

    public static final int CODE_4250379 = 4250379;

    public static final int CODE_4250380 = 4250380;

    public static final int CODE_4250381 = 4250381;

    public static final int CODE_4250483 = 4250483;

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
     * Neighbouring values can differ by only one, for example 4325392 through 4325396. A mistyped
     * digit can therefore yield another valid constant rather than a compile error. Copy the name,
     * never retype the literal.
     */
    public static final int CODE_4325392 = 4325392;

    public static final int CODE_4325393 = 4325393;

    public static final int CODE_4325394 = 4325394;

    public static final int CODE_4325395 = 4325395;

    public static final int CODE_4325396 = 4325396;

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

}
