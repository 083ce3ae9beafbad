package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

// Tag constants hold (group << 16) | element; the VR_ constants hold two ASCII characters.
final class ImagingCodes {
    /**
     * Worked example: 0x300A << 16 is 12298 * 65536 = 805961728, and adding element 0x008C = 140
     * gives 805961868. Every TAG_300A value in this run equals 805961728 plus its element. All
     * entries are compile-time constants, so Java copies them into the code that uses them. After
     * changing a value, recompile every class that reads it, or those classes keep the old number.
     */
    public static final int TAG_300A_008C = 805961868;
    public static final int TAG_300A_008D = 805961869;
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
    public static final int TAG_300A_0453 = 805962835;
    /**
     * The group step from 0x300A to 0x300C adds 2 * 65536 = 131072. So 805961728 + 131072 =
     * 806092800, and adding element 2 gives 806092802.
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
    public static final int TAG_300C_0100 = 806093056;
    public static final int TAG_300C_0102 = 806093058;
    public static final int TAG_300C_0104 = 806093060;
    public static final int TAG_300E_0002 = 806223874;
    public static final int TAG_300E_0004 = 806223876;
    public static final int TAG_300E_0005 = 806223877;
    public static final int TAG_300E_0008 = 806223880;
    /**
     * 0x4000 << 16 is 1073741824, and element 0x0010 = 16 gives 1073741840. These groups still fit
     * in a positive int because the group is below 0x8000.
     */
    public static final int TAG_4000_0010 = 1073741840;
    public static final int TAG_4000_4000 = 1073758208;
    public static final int TAG_4008_0040 = 1074266176;
    public static final int TAG_4008_0042 = 1074266178;
    public static final int TAG_4008_0050 = 1074266192;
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
    public static final int TAG_4010_0001 = 1074790401;
    public static final int TAG_4010_0002 = 1074790402;
    public static final int TAG_4010_0004 = 1074790404;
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
    public static final int TAG_4FFE_0001 = 1342046209;
    public static final int TAG_5200_9229 = 1375769129;
    public static final int TAG_5200_9230 = 1375769136;
    public static final int TAG_5400_0100 = 1409286400;
    public static final int TAG_5400_0110 = 1409286416;
    public static final int TAG_5400_0112 = 1409286418;
    public static final int TAG_5400_1004 = 1409290244;
    public static final int TAG_5400_1006 = 1409290246;
    public static final int TAG_5400_100A = 1409290250;
    public static final int TAG_5400_1010 = 1409290256;
    public static final int TAG_5600_0010 = 1442840592;
    public static final int TAG_5600_0020 = 1442840608;
    /**
     * 0x7FE0 << 16 is 2145386496, so element 8 gives 2145386504. Groups from 0x7FE0 down are the
     * largest tags that stay positive.
     */
    public static final int TAG_7FE0_0008 = 2145386504;
    public static final int TAG_7FE0_0009 = 2145386505;
    public static final int TAG_7FE0_0020 = 2145386528;
    public static final int TAG_7FE0_0030 = 2145386544;
    public static final int TAG_7FE0_0040 = 2145386560;
    /**
     * Groups at 0x8000 and above set the sign bit, so these tags are negative ints. For example,
     * 0xFFFAFFFA is 4294639610 unsigned, and 4294639610 minus 2^32 gives -327686. Compare tags
     * with == or with unsigned comparison. A signed < or a signed sort would put these before
     * every positive tag.
     */
    public static final int TAG_FFFA_FFFA = -327686;
    public static final int TAG_FFFC_FFFC = -196612;
    /**
     * Group 0 leaves only the element, so the value equals 0x2D2D = 11565 unchanged.
     */
    public static final int TAG_0000_2D2D = 11565;
    public static final int TAG_0028_0103 = 2621699;
    /**
     * 0x0002 << 16 is 131072, and element 0x0010 = 16 gives 131088.
     */
    public static final int TAG_0002_0010 = 131088;
    public static final int TAG_0018_0050 = 1572944;
    public static final int TAG_0018_0088 = 1573000;
    public static final int TAG_0028_0002 = 2621442;
    public static final int TAG_0028_0004 = 2621444;
    public static final int TAG_0028_0006 = 2621446;
    public static final int TAG_0028_0008 = 2621448;
    public static final int TAG_0028_0010 = 2621456;
    public static final int TAG_0028_0011 = 2621457;
    public static final int TAG_0028_0030 = 2621488;
    public static final int TAG_0028_0100 = 2621696;
    public static final int TAG_0028_1050 = 2625616;
    public static final int TAG_0028_1051 = 2625617;
    public static final int TAG_0028_1052 = 2625618;
    public static final int TAG_0028_1053 = 2625619;
    public static final int TAG_0028_1201 = 2626049;
    public static final int TAG_0028_1202 = 2626050;
    public static final int TAG_0028_1203 = 2626051;
    public static final int TAG_0088_0200 = 8913408;
    /**
     * This entry and those around it are not in numeric order. Code that needs tags sorted, or a
     * binary search, cannot rely on the order of the declarations.
     */
    public static final int TAG_7FE0_0010 = 2145386512;
    /**
     * 0xFFFEE000 is 4294893568 unsigned, and subtracting 2^32 gives -73728. Each FFFE tag here is
     * negative in the same way. The three values differ only in the low 16 bits: E000 = 57344,
     * E00D = 57357 and E0DD = 57565.
     */
    public static final int TAG_FFFE_E000 = -73728;
    public static final int TAG_FFFE_E00D = -73715;
    public static final int TAG_FFFE_E0DD = -73507;
    /**
     * The first character is the high byte and the second the low byte. For example, 'A' = 65 and
     * 'E' = 69, so 65 * 256 + 69 = 16709. Two bytes read big-endian from a stream match these
     * values. Read little-endian, the bytes come out swapped and match no VR constant.
     */
    public static final int VR_AE = 16709;
    public static final int VR_AS = 16723;
    public static final int VR_AT = 16724;
    public static final int VR_CS = 17235;
    public static final int VR_DA = 17473;
    public static final int VR_DS = 17491;
    public static final int VR_DT = 17492;
    public static final int VR_FD = 17988;
    public static final int VR_FL = 17996;
    public static final int VR_IS = 18771;
    public static final int VR_LO = 19535;
    public static final int VR_LT = 19540;
    public static final int VR_PN = 20558;
    public static final int VR_SH = 21320;
    public static final int VR_SL = 21324;
    public static final int VR_SS = 21331;
    public static final int VR_ST = 21332;
    public static final int VR_TM = 21581;
    public static final int VR_UI = 21833;
    public static final int VR_UL = 21836;
    public static final int VR_US = 21843;
    public static final int VR_UT = 21844;
    /**
     * The encoding is the same as above: 'O' = 79 and 'B' = 66, so 79 * 256 + 66 = 20290.
     */
    public static final int VR_OB = 20290;
    public static final int VR_OW = 20311;
    public static final int VR_SQ = 21329;
    public static final int VR_UN = 21838;
    /**
     * '?' = 63, so 63 * 256 + 63 = 16191. This is a valid two-character code like the others. A
     * match against a real VR compares on all 16 bits, so this value cannot collide with any
     * letter pair.
     */
    public static final int VR_QUESTION_MARKS = 16191;
    public static final int VR_RT = 21076;
    /**
     * 0x0008 << 16 is 524288. Element 0 leaves the group shifted with nothing added.
     */
    public static final int TAG_0008_0000 = 524288;

    /**
     * These are four ASCII characters. Well-known DICOM Part 10 files carry them right after a
     * 128-byte preamble. The match is case-sensitive and on exactly four bytes.
     */
    public static final String dicomMagic = "DICM";

    /**
     * The private constructor keeps this holder of constants from being instantiated. Together
     * with the final, package-private class, only code in this package can reach the values.
     */
    private ImagingCodes() {}//prevent creation
}
