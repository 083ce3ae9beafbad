package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

/**
 * Integer code constants.
 */
final class ImagingCodes {

    /**
     * Each constant's name is the decimal form of its hex value: 0x00460145 is 0x46 * 65536 +
     * 0x145 = 70 * 65536 + 325 = 4587845. A changed value needs a matching new name, or the name
     * will disagree with the value.
     */
    public static final int Code4587845 = 0x00460145;
    public static final int Code4587846 = 0x00460146;
    public static final int Code4587847 = 0x00460147;

    /**
     * The upper 16 bits of every value in this run are 0x0046, the same as the run above; the
     * lower 16 bits step from 0x0145 to 0x0201. The order in the file follows the numeric value,
     * and no two constants share a value.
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
     * The upper 16 bits change here from 0x0046 to 0x0048, so 0x00480001 = 72 * 65536 + 1 =
     * 4718593. The blank lines in the file separate runs of values, not meanings.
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
    public static final int Code4719130 = 0x0048021a;
    public static final int Code4719134 = 0x0048021e;
    public static final int Code4719135 = 0x0048021f;

    public static final int Code4719361 = 0x00480301;

    /**
     * The values jump from 0x0048 to 0x0050 in the upper 16 bits: 80 * 65536 + 4 = 5242884.
     * Because the numbers are not contiguous, callers cannot derive one constant from another by
     * adding an offset.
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
     * 0x0052 * 65536 = 5373952, so the low 16 bits here run from 1 up to 0x3a (58), giving 5373953
     * through 5374010.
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
     * 0x0054 * 65536 = 5505024; the low half here runs from 0x0010 up to 0x1400, the widest
     * low-half range in the file.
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
     * 0x00603000 = 96 * 65536 + 12288 = 6303744. This is the only run whose upper 16 bits are
     * 0x0060.
     */
    public static final int Code6303744 = 0x00603000;
    public static final int Code6303746 = 0x00603002;
    public static final int Code6303748 = 0x00603004;
    public static final int Code6303750 = 0x00603006;
    public static final int Code6303752 = 0x00603008;
    public static final int Code6303760 = 0x00603010;
    public static final int Code6303776 = 0x00603020;

    /**
     * 0x0062 * 65536 = 6422528, so 0x00620001 through 0x00620012 give 6422529 through 6422546,
     * with 0x0007 left out.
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

    public static final int Code6553602 = 0x00640002;
    public static final int Code6553603 = 0x00640003;
    public static final int Code6553605 = 0x00640005;
    public static final int Code6553607 = 0x00640007;
    public static final int Code6553608 = 0x00640008;
    public static final int Code6553609 = 0x00640009;
    public static final int Code6553615 = 0x0064000f;
    public static final int Code6553616 = 0x00640010;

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
     * Unlike the other runs, these low halves all start with 0x62 or higher (0x6210 = 25104):
     * 0x0068 * 65536 + 25104 = 6815744 + 25104 = 6840848.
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
     * 0x0070 * 65536 = 7340032, so 0x00700001 is 7340033. The low halves in this run reach 0x0405
     * (1029), giving 7341061 at the end.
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
     * Every low half in this 0x0072 run is even. 0x0072 * 65536 = 7471104, so 0x00720002 is
     * 7471106.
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

    public static final int Code7472402 = 0x00720512;
}
