package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Cp437Encoding extends SingleByteEncoding2
{
    static HashMap<Integer, Integer> cp437ToUnicode = new HashMap<Integer, Integer>();
    static HashMap<Integer, Integer> unicodeToCp437 = new HashMap<Integer, Integer>();

    static
    {
        cp437ToUnicode.put(0, 0);
        cp437ToUnicode.put(1, 1);
        cp437ToUnicode.put(2, 2);
        cp437ToUnicode.put(3, 3);
        cp437ToUnicode.put(4, 4);
        cp437ToUnicode.put(5, 5);
        cp437ToUnicode.put(6, 6);
        cp437ToUnicode.put(7, 7);
        cp437ToUnicode.put(8, 8);
        cp437ToUnicode.put(9, 9);
        cp437ToUnicode.put(10, 10);
        cp437ToUnicode.put(11, 11);
        cp437ToUnicode.put(12, 12);
        cp437ToUnicode.put(13, 13);
        cp437ToUnicode.put(14, 14);
        cp437ToUnicode.put(15, 15);
        cp437ToUnicode.put(16, 16);
        cp437ToUnicode.put(17, 17);
        cp437ToUnicode.put(18, 18);
        cp437ToUnicode.put(19, 19);
        cp437ToUnicode.put(20, 20);
        cp437ToUnicode.put(21, 21);
        cp437ToUnicode.put(22, 22);
        cp437ToUnicode.put(23, 23);
        cp437ToUnicode.put(24, 24);
        cp437ToUnicode.put(25, 25);
        cp437ToUnicode.put(26, 26);
        cp437ToUnicode.put(27, 27);
        cp437ToUnicode.put(28, 28);
        cp437ToUnicode.put(29, 29);
        cp437ToUnicode.put(30, 30);
        cp437ToUnicode.put(31, 31);
        cp437ToUnicode.put(32, 32);
        cp437ToUnicode.put(33, 33);
        cp437ToUnicode.put(34, 34);
        cp437ToUnicode.put(35, 35);
        cp437ToUnicode.put(36, 36);
        cp437ToUnicode.put(37, 37);
        cp437ToUnicode.put(38, 38);
        cp437ToUnicode.put(39, 39);
        cp437ToUnicode.put(40, 40);
        cp437ToUnicode.put(41, 41);
        cp437ToUnicode.put(42, 42);
        cp437ToUnicode.put(43, 43);
        cp437ToUnicode.put(44, 44);
        cp437ToUnicode.put(45, 45);
        cp437ToUnicode.put(46, 46);
        cp437ToUnicode.put(47, 47);
        cp437ToUnicode.put(48, 48);
        cp437ToUnicode.put(49, 49);
        cp437ToUnicode.put(50, 50);
        cp437ToUnicode.put(51, 51);
        cp437ToUnicode.put(52, 52);
        cp437ToUnicode.put(53, 53);
        cp437ToUnicode.put(54, 54);
        cp437ToUnicode.put(55, 55);
        cp437ToUnicode.put(56, 56);
        cp437ToUnicode.put(57, 57);
        cp437ToUnicode.put(58, 58);
        cp437ToUnicode.put(59, 59);
        cp437ToUnicode.put(60, 60);
        cp437ToUnicode.put(61, 61);
        cp437ToUnicode.put(62, 62);
        cp437ToUnicode.put(63, 63);
        cp437ToUnicode.put(64, 64);
        cp437ToUnicode.put(65, 65);
        cp437ToUnicode.put(66, 66);
        cp437ToUnicode.put(67, 67);
        cp437ToUnicode.put(68, 68);
        cp437ToUnicode.put(69, 69);
        cp437ToUnicode.put(70, 70);
        cp437ToUnicode.put(71, 71);
        cp437ToUnicode.put(72, 72);
        cp437ToUnicode.put(73, 73);
        cp437ToUnicode.put(74, 74);
        cp437ToUnicode.put(75, 75);
        cp437ToUnicode.put(76, 76);
        cp437ToUnicode.put(77, 77);
        cp437ToUnicode.put(78, 78);
        cp437ToUnicode.put(79, 79);
        cp437ToUnicode.put(80, 80);
        cp437ToUnicode.put(81, 81);
        cp437ToUnicode.put(82, 82);
        cp437ToUnicode.put(83, 83);
        cp437ToUnicode.put(84, 84);
        cp437ToUnicode.put(85, 85);
        cp437ToUnicode.put(86, 86);
        cp437ToUnicode.put(87, 87);
        cp437ToUnicode.put(88, 88);
        cp437ToUnicode.put(89, 89);
        cp437ToUnicode.put(90, 90);
        cp437ToUnicode.put(91, 91);
        cp437ToUnicode.put(92, 92);
        cp437ToUnicode.put(93, 93);
        cp437ToUnicode.put(94, 94);
        cp437ToUnicode.put(95, 95);
        cp437ToUnicode.put(96, 96);
        cp437ToUnicode.put(97, 97);
        cp437ToUnicode.put(98, 98);
        cp437ToUnicode.put(99, 99);
        cp437ToUnicode.put(100, 100);
        cp437ToUnicode.put(101, 101);
        cp437ToUnicode.put(102, 102);
        cp437ToUnicode.put(103, 103);
        cp437ToUnicode.put(104, 104);
        cp437ToUnicode.put(105, 105);
        cp437ToUnicode.put(106, 106);
        cp437ToUnicode.put(107, 107);
        cp437ToUnicode.put(108, 108);
        cp437ToUnicode.put(109, 109);
        cp437ToUnicode.put(110, 110);
        cp437ToUnicode.put(111, 111);
        cp437ToUnicode.put(112, 112);
        cp437ToUnicode.put(113, 113);
        cp437ToUnicode.put(114, 114);
        cp437ToUnicode.put(115, 115);
        cp437ToUnicode.put(116, 116);
        cp437ToUnicode.put(117, 117);
        cp437ToUnicode.put(118, 118);
        cp437ToUnicode.put(119, 119);
        cp437ToUnicode.put(120, 120);
        cp437ToUnicode.put(121, 121);
        cp437ToUnicode.put(122, 122);
        cp437ToUnicode.put(123, 123);
        cp437ToUnicode.put(124, 124);
        cp437ToUnicode.put(125, 125);
        cp437ToUnicode.put(126, 126);
        cp437ToUnicode.put(127, 127);
        cp437ToUnicode.put(128, 199);
        cp437ToUnicode.put(129, 252);
        cp437ToUnicode.put(130, 233);
        cp437ToUnicode.put(131, 226);
        cp437ToUnicode.put(132, 228);
        cp437ToUnicode.put(133, 224);
        cp437ToUnicode.put(134, 229);
        cp437ToUnicode.put(135, 231);
        cp437ToUnicode.put(136, 234);
        cp437ToUnicode.put(137, 235);
        cp437ToUnicode.put(138, 232);
        cp437ToUnicode.put(139, 208);
        cp437ToUnicode.put(140, 240);
        cp437ToUnicode.put(141, 222);
        cp437ToUnicode.put(142, 196);
        cp437ToUnicode.put(143, 197);
        cp437ToUnicode.put(144, 201);
        cp437ToUnicode.put(145, 230);
        cp437ToUnicode.put(146, 198);
        cp437ToUnicode.put(147, 244);
        cp437ToUnicode.put(148, 246);
        cp437ToUnicode.put(149, 254);
        cp437ToUnicode.put(150, 251);
        cp437ToUnicode.put(151, 221);
        cp437ToUnicode.put(152, 253);
        cp437ToUnicode.put(153, 214);
        cp437ToUnicode.put(154, 220);
        cp437ToUnicode.put(155, 248);
        cp437ToUnicode.put(156, 163);
        cp437ToUnicode.put(157, 216);
        cp437ToUnicode.put(158, 8359);
        cp437ToUnicode.put(159, 402);
        cp437ToUnicode.put(160, 225);
        cp437ToUnicode.put(161, 237);
        cp437ToUnicode.put(162, 243);
        cp437ToUnicode.put(163, 250);
        cp437ToUnicode.put(164, 193);
        cp437ToUnicode.put(165, 205);
        cp437ToUnicode.put(166, 211);
        cp437ToUnicode.put(167, 218);
        cp437ToUnicode.put(168, 191);
        cp437ToUnicode.put(169, 8976);
        cp437ToUnicode.put(170, 172);
        cp437ToUnicode.put(171, 189);
        cp437ToUnicode.put(172, 188);
        cp437ToUnicode.put(173, 161);
        cp437ToUnicode.put(174, 171);
        cp437ToUnicode.put(175, 187);
        cp437ToUnicode.put(176, 9617);
        cp437ToUnicode.put(177, 9618);
        cp437ToUnicode.put(178, 9619);
        cp437ToUnicode.put(179, 9474);
        cp437ToUnicode.put(180, 9508);
        cp437ToUnicode.put(181, 9569);
        cp437ToUnicode.put(182, 9570);
        cp437ToUnicode.put(183, 9558);
        cp437ToUnicode.put(184, 9557);
        cp437ToUnicode.put(185, 9571);
        cp437ToUnicode.put(186, 9553);
        cp437ToUnicode.put(187, 9559);
        cp437ToUnicode.put(188, 9565);
        cp437ToUnicode.put(189, 9564);
        cp437ToUnicode.put(190, 9563);
        cp437ToUnicode.put(191, 9488);
        cp437ToUnicode.put(192, 9492);
        cp437ToUnicode.put(193, 9524);
        cp437ToUnicode.put(194, 9516);
        cp437ToUnicode.put(195, 9500);
        cp437ToUnicode.put(196, 9472);
        cp437ToUnicode.put(197, 9532);
        cp437ToUnicode.put(198, 9566);
        cp437ToUnicode.put(199, 9567);
        cp437ToUnicode.put(200, 9562);
        cp437ToUnicode.put(201, 9556);
        cp437ToUnicode.put(202, 9577);
        cp437ToUnicode.put(203, 9574);
        cp437ToUnicode.put(204, 9568);
        cp437ToUnicode.put(205, 9552);
        cp437ToUnicode.put(206, 9580);
        cp437ToUnicode.put(207, 9575);
        cp437ToUnicode.put(208, 9576);
        cp437ToUnicode.put(209, 9572);
        cp437ToUnicode.put(210, 9573);
        cp437ToUnicode.put(211, 9561);
        cp437ToUnicode.put(212, 9560);
        cp437ToUnicode.put(213, 9554);
        cp437ToUnicode.put(214, 9555);
        cp437ToUnicode.put(215, 9579);
        cp437ToUnicode.put(216, 9578);
        cp437ToUnicode.put(217, 9496);
        cp437ToUnicode.put(218, 9484);
        cp437ToUnicode.put(219, 9608);
        cp437ToUnicode.put(220, 9604);
        cp437ToUnicode.put(221, 9612);
        cp437ToUnicode.put(222, 9616);
        cp437ToUnicode.put(223, 9600);
        cp437ToUnicode.put(224, 945);
        cp437ToUnicode.put(225, 223);
        cp437ToUnicode.put(226, 915);
        cp437ToUnicode.put(227, 960);
        cp437ToUnicode.put(228, 931);
        cp437ToUnicode.put(229, 963);
        cp437ToUnicode.put(230, 181);
        cp437ToUnicode.put(231, 964);
        cp437ToUnicode.put(232, 934);
        cp437ToUnicode.put(233, 920);
        cp437ToUnicode.put(234, 937);
        cp437ToUnicode.put(235, 948);
        cp437ToUnicode.put(236, 8734);
        cp437ToUnicode.put(237, 966);
        cp437ToUnicode.put(238, 949);
        cp437ToUnicode.put(239, 8745);
        cp437ToUnicode.put(240, 8801);
        cp437ToUnicode.put(241, 177);
        cp437ToUnicode.put(242, 8805);
        cp437ToUnicode.put(243, 8804);
        cp437ToUnicode.put(244, 8992);
        cp437ToUnicode.put(245, 8993);
        cp437ToUnicode.put(246, 247);
        cp437ToUnicode.put(247, 8776);
        cp437ToUnicode.put(248, 176);
        cp437ToUnicode.put(249, 8729);
        cp437ToUnicode.put(250, 183);
        cp437ToUnicode.put(251, 8730);
        cp437ToUnicode.put(252, 8319);
        cp437ToUnicode.put(253, 178);
        cp437ToUnicode.put(254, 9632);
        cp437ToUnicode.put(255, 160);

        for(Map.Entry<Integer, Integer> entry : cp437ToUnicode.entrySet())
            unicodeToCp437.put(entry.getValue(), entry.getKey());
    }

    public Cp437Encoding()
    {
        super(861);
    }

    @Override
    protected byte encode(char ch)
    {
        if(unicodeToCp437.containsKey((int)ch))
            return unicodeToCp437.get((int)ch).byteValue();

        // characters outside the code page: nearest look-alike, else '?'
        byte b = (byte)'?';

        switch(ch)
        {
        case '\u00A2': b = (byte)'c'; break;    // CENT
        case '\u00A4': b = (byte)'\u000f'; break;    // CURRENCY SIGN
        case '\u00A5': b = (byte)'Y'; break;    // YEN
        case '\u00A6': b = (byte)'\u00B3'; break;    // PIPE
        case '\u00A7': b = (byte)'\u0015'; break;    // SECTION SIGN
        case '\u00A8': b = (byte)'\"'; break;    // DIAERESIS
        case '\u00A9': b = (byte)'c'; break;    // COPYRIGHT
        case '\u00AA': b = (byte)'a'; break;    // feminine ordinal
        case '\u00AD': b = (byte)'_'; break;    // SOFT HYPHEN
        case '\u00AE': b = (byte)'r'; break;    // registered Trade Mark
        case '\u00AF': b = (byte)'\u0016'; break;    // OVERLINE
        case '\u00B3': b = (byte)'3'; break;    // SUPERSCRPT 3
        case '\u00B4': b = (byte)'/'; break;    // ACUTE
        case '\u00B6': b = (byte)'\u0014'; break;    // PILCROW SIGN
        case '\u00B8': b = (byte)','; break;    // CEDILLA
        case '\u00B9': b = (byte)'1'; break;    // SUPERSCRPT 1
        case '\u00BA': b = (byte)'o'; break;    // masculine ordinal
        case '\u00BE': b = (byte)'3'; break;    // three quarters

        case '\u00C0': b = (byte)'A'; break;    // A with grave
        case '\u00C2': b = (byte)'A'; break;    // A with circumflex
        case '\u00C3': b = (byte)'A'; break;    // A with tilde
        case '\u00C8': b = (byte)'E'; break;    // E with grave
        case '\u00CA': b = (byte)'E'; break;    // E with circumflex
        case '\u00CB': b = (byte)'E'; break;    // E with diaresis
        case '\u00CC': b = (byte)'I'; break;    // I with grave
        case '\u00CE': b = (byte)'I'; break;    // I with circumflex
        case '\u00CF': b = (byte)'I'; break;    // I with diaresis
        case '\u00D1': b = (byte)'N'; break;    // N with tilde
        case '\u00D2': b = (byte)'O'; break;    // O with grave
        case '\u00D4': b = (byte)'O'; break;    // O with circumflex
        case '\u00D5': b = (byte)'O'; break;    // O with tilde
        case '\u00D7': b = (byte)'X'; break;    // MULTIPLICATION SIGN
        case '\u00D9': b = (byte)'U'; break;    // U with grave
        case '\u00DB': b = (byte)'U'; break;    // U with circumflex

        case '\u00E3': b = (byte)'a'; break;    // a with tilda
        case '\u00EC': b = (byte)'i'; break;    // i with grave
        case '\u00EE': b = (byte)'i'; break;    // i with circumflex
        case '\u00EF': b = (byte)'i'; break;    // i with diaresis
        case '\u00F1': b = (byte)'n'; break;    // n with tilda
        case '\u00F2': b = (byte)'o'; break;    // o with grave
        case '\u00F5': b = (byte)'o'; break;    // o with tilda
        case '\u00F9': b = (byte)'u'; break;    // u with grave
        case '\u00FF': b = (byte)'y'; break;    // y with diaresis

        case '\u0100': b = (byte)'A'; break;    // A with macron
        case '\u0101': b = (byte)'a'; break;    // a with macron
        case '\u0102': b = (byte)'A'; break;    // A WITH BREVE
        case '\u0103': b = (byte)'a'; break;    // a WITH BREVE
        case '\u0104': b = (byte)'A'; break;    // A WITH OGONEK
        case '\u0105': b = (byte)'a'; break;    // a WITH OGONEK

        case '\u0106': b = (byte)'C'; break;    // C WITH ACUTE
        case '\u0107': b = (byte)'c'; break;    // c WITH ACUTE
        case '\u0108': b = (byte)'C'; break;    // C WITH circumflex
        case '\u0109': b = (byte)'c'; break;    // c WITH circumflex
        case '\u010A': b = (byte)'C'; break;    // C WITH dot
        case '\u010B': b = (byte)'c'; break;    // c WITH dot
        case '\u010C': b = (byte)'C'; break;    // C WITH caron
        case '\u010D': b = (byte)'c'; break;    // c WITH caron

        case '\u010E': b = (byte)'D'; break;    // D AND CARON
        case '\u010F': b = (byte)'d'; break;    // d AND CARON
        case '\u0110': b = (byte)'\u008B'; break;    // D AND DASH
        case '\u0111': b = (byte)'d'; break;    // d AND DASH

        case '\u0112': b = (byte)'E'; break;    // E AND MACRON
        case '\u0113': b = (byte)'e'; break;    // e AND MACRON
        case '\u0114': b = (byte)'E'; break;    // E AND BREVE
        case '\u0115': b = (byte)'e'; break;    // e AND BREVE
        case '\u0116': b = (byte)'E'; break;    // E AND DOT
        case '\u0117': b = (byte)'e'; break;    // e AND DOT
        case '\u0118': b = (byte)'E'; break;    // E AND OGONEK
        case '\u0119': b = (byte)'e'; break;    // e AND OGONEK
        case '\u011A': b = (byte)'E'; break;    // E AND CARON
        case '\u011B': b = (byte)'e'; break;    // e AND CARON

        case '\u011C': b = (byte)'G'; break;    // G AND circumflex
        case '\u011D': b = (byte)'g'; break;    // g AND circumflex
        case '\u011E': b = (byte)'G'; break;    // G AND BREVE
        case '\u011F': b = (byte)'g'; break;    // g AND BREVE
        case '\u0120': b = (byte)'G'; break;    // G AND dot
        case '\u0121': b = (byte)'g'; break;    // g AND dot
        case '\u0122': b = (byte)'G'; break;    // G AND CEDILLA
        case '\u0123': b = (byte)'g'; break;    // g AND CEDILLA

        case '\u0124': b = (byte)'H'; break;    // H AND circumflex
        case '\u0125': b = (byte)'h'; break;    // h AND circumflex
        case '\u0126': b = (byte)'H'; break;    // H AND STROKE
        case '\u0127': b = (byte)'h'; break;    // h AND STROKE

        case '\u0128': b = (byte)'I'; break;    // I WITH TILDA
        case '\u0129': b = (byte)'i'; break;    // i WITH TILDA
        case '\u012A': b = (byte)'I'; break;    // I WITH MACRON
        case '\u012B': b = (byte)'i'; break;    // i WITH MACRON
        case '\u012C': b = (byte)'I'; break;    // I WITH breve
        case '\u012D': b = (byte)'i'; break;    // i WITH breve
        case '\u012E': b = (byte)'I'; break;    // I WITH OGONEK
        case '\u012F': b = (byte)'i'; break;    // i WITH OGONEK
        case '\u0130': b = (byte)'I'; break;    // I WITH dot
        case '\u0131': b = (byte)'i'; break;    // i WITHOUT dot

        case '\u0134': b = (byte)'J'; break;    // J WITH circumflex
        case '\u0135': b = (byte)'j'; break;    // j WITH circumflex
        case '\u0136': b = (byte)'K'; break;    // K WITH CEDILLA
        case '\u0137': b = (byte)'k'; break;    // k WITH CEDILLA

        case '\u0139': b = (byte)'L'; break;    // L WITH acute
        case '\u013A': b = (byte)'l'; break;    // l WITH acute
        case '\u013B': b = (byte)'L'; break;    // L WITH CEDILLA
        case '\u013C': b = (byte)'l'; break;    // l WITH CEDILLA
        case '\u013D': b = (byte)'L'; break;    // L WITH caron
        case '\u013E': b = (byte)'l'; break;    // l WITH caron
        case '\u0141': b = (byte)'L'; break;    // L WITH stroke
        case '\u0142': b = (byte)'l'; break;    // l WITH stroke

        case '\u0143': b = (byte)'N'; break;    // N WITH acute
        case '\u0144': b = (byte)'n'; break;    // n WITH acute
        case '\u0145': b = (byte)'N'; break;    // N WITH CEDILLA
        case '\u0146': b = (byte)'n'; break;    // n WITH CEDILLA
        case '\u0147': b = (byte)'N'; break;    // N WITH caron
        case '\u0148': b = (byte)'n'; break;    // n WITH caron

        case '\u014C': b = (byte)'O'; break;    // O WITH macron
        case '\u014D': b = (byte)'o'; break;    // o WITH macron
        case '\u014E': b = (byte)'O'; break;    // O WITH breve
        case '\u014F': b = (byte)'o'; break;    // o WITH breve
        case '\u0150': b = (byte)'O'; break;    // O WITH double acute
        case '\u0151': b = (byte)'o'; break;    // o WITH double acute
        case '\u0152': b = (byte)'O'; break;    // LATIN CAPITAL LIGATURE OE
        case '\u0153': b = (byte)'o'; break;    // LATIN SMALL LIGATURE OE

        case '\u0154': b = (byte)'R'; break;    // R WITH acute
        case '\u0155': b = (byte)'r'; break;    // r WITH acute
        case '\u0156': b = (byte)'R'; break;    // R WITH CEDILLA
        case '\u0157': b = (byte)'r'; break;    // r WITH CEDILLA
        case '\u0158': b = (byte)'R'; break;    // R WITH caron
        case '\u0159': b = (byte)'r'; break;    // r WITH caron

        case '\u015A': b = (byte)'S'; break;    // S WITH acute
        case '\u015B': b = (byte)'s'; break;    // s WITH acute
        case '\u015C': b = (byte)'S'; break;    // S WITH circumflex
        case '\u015D': b = (byte)'s'; break;    // s WITH circumflex
        case '\u015E': b = (byte)'S'; break;    // S WITH CEDILLA
        case '\u015F': b = (byte)'s'; break;    // s WITH CEDILLA
        case '\u0160': b = (byte)'S'; break;    // S WITH caron
        case '\u0161': b = (byte)'s'; break;    // s WITH caron

        case '\u0162': b = (byte)'T'; break;    // T WITH CEDILLA
        case '\u0163': b = (byte)'t'; break;    // t WITH CEDILLA
        case '\u0164': b = (byte)'T'; break;    // T WITH caron
        case '\u0165': b = (byte)'t'; break;    // t WITH caron
        case '\u0166': b = (byte)'T'; break;    // T WITH STROKE
        case '\u0167': b = (byte)'t'; break;    // t WITH STROKE

        case '\u0168': b = (byte)'U'; break;    // U WITH TILDE
        case '\u0169': b = (byte)'u'; break;    // u WITH TILDE
        case '\u016A': b = (byte)'U'; break;    // U WITH MACRON
        case '\u016B': b = (byte)'u'; break;    // u WITH MACRON
        case '\u016C': b = (byte)'U'; break;    // U WITH breve
        case '\u016D': b = (byte)'u'; break;    // u WITH breve
        case '\u016E': b = (byte)'U'; break;    // U WITH RING
        case '\u016F': b = (byte)'u'; break;    // u WITH RING
        case '\u0170': b = (byte)'U'; break;    // U WITH DOUBLE ACUTE
        case '\u0171': b = (byte)'u'; break;    // u WITH DOUBLE ACUTE
        case '\u0172': b = (byte)'U'; break;    // U WITH OGONEK
        case '\u0173': b = (byte)'u'; break;    // u WITH OGONEK

        case '\u0174': b = (byte)'W'; break;    // W WITH circumflex
        case '\u0175': b = (byte)'w'; break;    // w WITH circumflex
        case '\u0176': b = (byte)'Y'; break;    // Y WITH circumflex
        case '\u0177': b = (byte)'y'; break;    // y WITH circumflex
        case '\u0178': b = (byte)'Y'; break;    // Y WITH DIAERESIS
        case '\u0179': b = (byte)'Z'; break;    // Z WITH acute
        case '\u017A': b = (byte)'z'; break;    // z WITH acute
        case '\u017B': b = (byte)'Z'; break;    // Z WITH dot
        case '\u017C': b = (byte)'z'; break;    // z WITH dot
        case '\u017D': b = (byte)'Z'; break;    // Z WITH caron
        case '\u017E': b = (byte)'z'; break;    // z WITH caron

        case '\u0180': b = (byte)'b'; break;    // b WITH stroke
        case '\u0189': b = (byte)'\u008B'; break;    // D WITH STROKE REVERSED
        case '\u0191': b = (byte)'\u009F'; break;    // f WITH hook
        case '\u0197': b = (byte)'I'; break;    // I WITH STROKE
        case '\u019A': b = (byte)'l'; break;    // l WITH BAR
        case '\u019F': b = (byte)'O'; break;    // O WITH middle TILDE
        case '\u01A0': b = (byte)'O'; break;    // O WITH horn
        case '\u01A1': b = (byte)'o'; break;    // o WITH horn
        case '\u01A9': b = (byte)'\u00EF'; break;    // esh
        case '\u01AB': b = (byte)'t'; break;    // t WITH palatal hook
        case '\u01AE': b = (byte)'T'; break;    // T WITH RETROFLEX hook
        case '\u01AF': b = (byte)'U'; break;    // U WITH horn
        case '\u01B0': b = (byte)'u'; break;    // u WITH horn
        case '\u01B6': b = (byte)'z'; break;    // z WITH stroke
        case '\u01C0': b = (byte)'\u00B3'; break;    // dental click sign
        case '\u01C3': b = (byte)'!'; break;    // retroflex click sign

        case '\u01CD': b = (byte)'A'; break;    // A WITH caron
        case '\u01CE': b = (byte)'a'; break;    // a WITH caron
        case '\u01CF': b = (byte)'I'; break;    // I WITH caron
        case '\u01D0': b = (byte)'i'; break;    // i WITH caron
        case '\u01D1': b = (byte)'O'; break;    // O WITH caron
        case '\u01D2': b = (byte)'o'; break;    // o WITH caron
        case '\u01D3': b = (byte)'U'; break;    // U WITH caron
        case '\u01D4': b = (byte)'u'; break;    // u WITH caron
        case '\u01D5': b = (byte)'U'; break;    // U WITH diaresis and macron
        case '\u01D6': b = (byte)'u'; break;    // u WITH diaresis and macron
        case '\u01D7': b = (byte)'U'; break;    // U WITH diaresis and acute
        case '\u01D8': b = (byte)'u'; break;    // u WITH diaresis and acute
        case '\u01D9': b = (byte)'U'; break;    // U WITH diaresis and caron
        case '\u01DA': b = (byte)'u'; break;    // u WITH diaresis and caron
        case '\u01DB': b = (byte)'U'; break;    // U WITH diaresis and grave
        case '\u01DC': b = (byte)'u'; break;    // u WITH diaresis and grave
        case '\u01DE': b = (byte)'A'; break;    // A WITH diaresis and macron
        case '\u01DF': b = (byte)'a'; break;    // a WITH diaresis and macron

        case '\u01E4': b = (byte)'G'; break;    // G WITH STROKE
        case '\u01E5': b = (byte)'g'; break;    // g WITH STROKE
        case '\u01E6': b = (byte)'G'; break;    // G WITH caron
        case '\u01E7': b = (byte)'g'; break;    // g WITH caron
        case '\u01E8': b = (byte)'K'; break;    // K WITH caron
        case '\u01E9': b = (byte)'k'; break;    // k WITH caron
        case '\u01EA': b = (byte)'O'; break;    // O WITH OGONEK
        case '\u01EB': b = (byte)'o'; break;    // o WITH OGONEK
        case '\u01EC': b = (byte)'O'; break;    // O WITH OGONEK AND MACRON
        case '\u01ED': b = (byte)'o'; break;    // o WITH OGONEK AND MACRON
        case '\u01F0': b = (byte)'j'; break;    // j WITH caron
        case '\u0261': b = (byte)'g'; break;    // script g
        case '\u0278': b = (byte)'f'; break;    // small phi

        case '\u02B9': b = (byte)'\''; break;    // PRIME
        case '\u02BA': b = (byte)'\"'; break;    // DOUBLE PRIME
        case '\u02BC': b = (byte)'\''; break;    // alphabetic apostrofus
        case '\u02C4': b = (byte)'^'; break;    // modifier letter UP ARROWHEAD
        case '\u02C6': b = (byte)'^'; break;    // modifier letter CIRCUMFLEX accent
        case '\u02C8': b = (byte)'\''; break;    // modifier letter VERTICAL LINE (apostrofus)
        case '\u02C9': b = (byte)'\u0016'; break;    // modifier letter MACRON
        case '\u02CA': b = (byte)'/'; break;    // modifier letter ACUTE
        case '\u02CB': b = (byte)'`'; break;    // modifier letter GRAVE
        case '\u02CD': b = (byte)'_'; break;    // modifier letter LOW MACRON
        case '\u02DA': b = (byte)'\u00F8'; break;    // RING ABOVE
        case '\u02DC': b = (byte)'~'; break;    // small tilda

        case '\u0300': b = (byte)'`'; break;    // combining grave
        case '\u0301': b = (byte)'/'; break;    // combining acute
        case '\u0302': b = (byte)'^'; break;    // combining circumflex
        case '\u0303': b = (byte)'~'; break;    // combining tilda
        case '\u0304': b = (byte)'\u0016'; break;    // combining macron
        case '\u0305': b = (byte)'\u0016'; break;    // combining OVERLINE

        case '\u0308': b = (byte)'\"'; break;    // combining diaresis
        case '\u030A': b = (byte)'\u00F8'; break;    // combining ring
        case '\u030E': b = (byte)'\"'; break;    // combining DOUBLE VERTICAL LINE ABOVE
        case '\u0327': b = (byte)','; break;    // CEDILLA
        case '\u0331': b = (byte)'_'; break;    // combining MACRON BELOW
        case '\u0332': b = (byte)'_'; break;    // combining LOW LINE

        case '\u037E': b = (byte)';'; break;    // GREEK QUESTION MARK

        case '\u0391': b = (byte)'\u00E0'; break;    // alpha
        case '\u0394': b = (byte)'\u00EB'; break;    // delta
        case '\u0395': b = (byte)'\u00EE'; break;    // epsilon
        case '\u03A0': b = (byte)'\u00E3'; break;    // pi
        case '\u03A4': b = (byte)'\u00E7'; break;    // tau
        case '\u03B2': b = (byte)'\u00E1'; break;    // beta
        case '\u03BC': b = (byte)'\u00E6'; break;    // mu

        case '\u04BB': b = (byte)'h'; break;    // Cyrillic small shha

        case '\u0589': b = (byte)':'; break;    // Armenian FULL STOP
        case '\u066A': b = (byte)'%'; break;    // Arabic PERCENT SIGN

        case '\u2000': b = (byte)' '; break;    // EN QUAD
        case '\u2001': b = (byte)' '; break;    // EM QUAD
        case '\u2002': b = (byte)' '; break;    // EN SPACE
        case '\u2003': b = (byte)' '; break;    // EM SPACE
        case '\u2004': b = (byte)' '; break;    // THREE-PER-EM SPACE
        case '\u2005': b = (byte)' '; break;    // FOUR-PER-EM SPACE
        case '\u2006': b = (byte)' '; break;    // SIX-PER-EM SPACE

        case '\u2010': b = (byte)'-'; break;    // hyphen
        case '\u2011': b = (byte)'-'; break;    // non-breaking HYPHEN
        case '\u2013': b = (byte)'-'; break;    // EN DASH
        case '\u2014': b = (byte)'-'; break;    // EM DASH
        case '\u2017': b = (byte)'_'; break;    // DOUBLE LOW LINE
        case '\u2018': b = (byte)'\''; break;    // simple turned comma quote
        case '\u2019': b = (byte)'\''; break;    // simple comma quote / apostrofus
        case '\u201A': b = (byte)'\''; break;    // simple comma quote
        case '\u201C': b = (byte)'\"'; break;    // LEFT DOUBLE turned COMMA QUOTE MARK
        case '\u201D': b = (byte)'\"'; break;    // RIGHT DOUBLE COMMA QUOTE MARK
        case '\u201E': b = (byte)'\"'; break;    // DOUBLE COMMA QUOTE
        case '\u2020': b = (byte)'\u00C5'; break;    // DAGGER
        case '\u2021': b = (byte)'\u00D8'; break;    // DOUBLE DAGGER
        case '\u2022': b = (byte)'\u0007'; break;    // BULLET
        case '\u2024': b = (byte)'\u0007'; break;    // ONE DOT LEADER
        case '\u2026': b = (byte)'\u0007'; break;    // HORIZONTAL ELLIPSIS
        case '\u2030': b = (byte)'%'; break;    // PER MILLE SIGN
        case '\u2032': b = (byte)'\''; break;    // PRIME
        case '\u2035': b = (byte)'\''; break;    // REVERSED PRIME (apostrofus)
        case '\u2039': b = (byte)'<'; break;    // left-POINTING SINGLE angle quote
        case '\u203A': b = (byte)'>'; break;    // RIGHT-POINTING SINGLE angle quote
        case '\u203C': b = (byte)'\u0013'; break;    // DOUBLE EXCLAMATION MARK
        case '\u2044': b = (byte)'/'; break;    // FRACTION SLASH

        case '\u2070': b = (byte)'0'; break;    // SUPERSCRIPT ZERO
        case '\u2074': b = (byte)'4'; break;    // SUPERSCRIPT FOUR
        case '\u2075': b = (byte)'5'; break;    // SUPERSCRIPT FIVE
        case '\u2076': b = (byte)'6'; break;    // SUPERSCRIPT SIX
        case '\u2077': b = (byte)'7'; break;    // SUPERSCRIPT SEVEN
        case '\u2078': b = (byte)'8'; break;    // SUPERSCRIPT EIGHT
        case '\u2080': b = (byte)'0'; break;    // LATIN SUBSCRIPT ZERO
        case '\u2081': b = (byte)'1'; break;    // LATIN SUBSCRIPT ONE
        case '\u2082': b = (byte)'\u00FD'; break;    // LATIN SUBSCRIPT TWO
        case '\u2083': b = (byte)'3'; break;    // LATIN SUBSCRIPT THREE
        case '\u2084': b = (byte)'4'; break;    // LATIN SUBSCRIPT FOUR
        case '\u2085': b = (byte)'5'; break;    // LATIN SUBSCRIPT FIVE
        case '\u2086': b = (byte)'6'; break;    // LATIN SUBSCRIPT SIX
        case '\u2087': b = (byte)'7'; break;    // LATIN SUBSCRIPT SEVEN
        case '\u2088': b = (byte)'8'; break;    // LATIN SUBSCRIPT EIGHT
        case '\u2089': b = (byte)'9'; break;    // LATIN SUBSCRIPT NINE

        case '\u20A4': b = (byte)'\u009C'; break;    // LIRA SIGN

        case '\u20DD': b = (byte)'O'; break;    // COMBINING ENCLOSING CIRCLE

        case '\u2102': b = (byte)'C'; break;    // DOUBLE struck CAPITAL C
        case '\u2107': b = (byte)'E'; break;    // EULER CONSTANT
        case '\u210A': b = (byte)'g'; break;    // SCRIPT g
        case '\u210B': b = (byte)'H'; break;    // SCRIPT CAPITAL H
        case '\u210C': b = (byte)'H'; break;    // BLACK-LETTER CAPITAL H
        case '\u210D': b = (byte)'H'; break;    // double-struct CAPITAL H
        case '\u210E': b = (byte)'h'; break;    // PLANCK constant
        case '\u2110': b = (byte)'I'; break;    // SCRIPT CAPITAL I
        case '\u2111': b = (byte)'I'; break;    // BLACK-LETTER CAPITAL I
        case '\u2112': b = (byte)'L'; break;    // SCRIPT CAPITAL L
        case '\u2113': b = (byte)'l'; break;    // SCRIPT SMALL L
        case '\u2115': b = (byte)'N'; break;    // double-struct CAPITAL N
        case '\u2118': b = (byte)'p'; break;    // SCRIPT SMALL p
        case '\u2119': b = (byte)'P'; break;    // double-struct CAPITAL P
        case '\u211A': b = (byte)'Q'; break;    // double-struct CAPITAL Q
        case '\u211B': b = (byte)'R'; break;    // SCRIPT CAPITAL R
        case '\u211C': b = (byte)'R'; break;    // BLACK-LETTER CAPITAL R
        case '\u211D': b = (byte)'R'; break;    // double-struct CAPITAL R
        case '\u2122': b = (byte)'t'; break;    // TRADE MARK

        case '\u2124': b = (byte)'Z'; break;    // double-struct CAPITAL Z
        case '\u2126': b = (byte)'\u00EA'; break;    // ohm SIGN
        case '\u2128': b = (byte)'Z'; break;    // BLACK-LETTER CAPITAL Z
        case '\u212A': b = (byte)'K'; break;    // K (KELVIN symbol)
        case '\u212B': b = (byte)'\u008F'; break;    // A (ANGSTROM sign) WITH RING
        case '\u212C': b = (byte)'B'; break;    // STYLIZED CAPITAL B
        case '\u212D': b = (byte)'C'; break;    // BLACK-LETTER CAPITAL C
        case '\u212E': b = (byte)'e'; break;    // ESRIMATED SYMBOL
        case '\u212F': b = (byte)'e'; break;    // SCRIPT SMALL e
        case '\u2130': b = (byte)'E'; break;    // SCRIPT CAPITAL E
        case '\u2131': b = (byte)'F'; break;    // SCRIPT CAPITAL F
        case '\u2133': b = (byte)'M'; break;    // SCRIPT CAPITAL M
        case '\u2134': b = (byte)'o'; break;    // SCRIPT SMALL o

        case '\u2190': b = (byte)'\u001B'; break;    // LEFTWARDS ARROW
        case '\u2191': b = (byte)'\u0018'; break;    // UPWARDS ARROW
        case '\u2192': b = (byte)'\u001A'; break;    // RIGHTWARDS ARROW
        case '\u2193': b = (byte)'\u0019'; break;    // DOWNWARDS ARROW
        case '\u2194': b = (byte)'\u001D'; break;    // RIGHT LEFT ARROW
        case '\u2195': b = (byte)'\u0012'; break;    // UP DOWN ARROW
        case '\u21A8': b = (byte)'\u0017'; break;    // UP DOWN ARROW WITH BASE

        case '\u2205': b = (byte)'O'; break;    // EMPTY SET
        case '\u2211': b = (byte)'\u00E4'; break;    // N-ARY SUMMATION
        case '\u2212': b = (byte)'_'; break;    // MINUS
        case '\u2213': b = (byte)'\u00F1'; break;    // MINUS-OR-PLUS sign
        case '\u2215': b = (byte)'/'; break;    // DIVISION slash
        case '\u2216': b = (byte)'\\'; break;    // SET MINUS
        case '\u2217': b = (byte)'*'; break;    // ASTERISK OPERATOR
        case '\u2218': b = (byte)'\u00F8'; break;    // RING OPERATOR
        case '\u221F': b = (byte)'\u001C'; break;    // RIGHT ANGLE
        case '\u2223': b = (byte)'|'; break;    // DIVIDES
        case '\u2236': b = (byte)':'; break;    // RATIO
        case '\u223C': b = (byte)'~'; break;    // TILDA OPERATOR

        case '\u226A': b = (byte)'\u00AE'; break;    // MUCH LESS-THAN
        case '\u226B': b = (byte)'\u00AF'; break;    // MUCH GREATER-THAN

        case '\u22C5': b = (byte)'\u0007'; break;    // DOT OPERATOR

        case '\u2302': b = (byte)'\u007F'; break;    // HOUSE

        case '\u2303': b = (byte)'^'; break;    // UP ARROWHEAD

        case '\u2329': b = (byte)'<'; break;    // LEFT-POINTING angle bracket
        case '\u232A': b = (byte)'>'; break;    // RIGHT-POINTING angle bracket

        case '\u25AC': b = (byte)'\u0016'; break;    // BLACK RECTANGLE
        case '\u25B2': b = (byte)'\u001E'; break;    // BLACK UP-POINTING TRIANGLE
        case '\u25BA': b = (byte)'\u0010'; break;    // BLACK RIGHT-POINTING POINT
        case '\u25BC': b = (byte)'\u001F'; break;    // BLACK DOWN-POINTING TRIANGLE
        case '\u25C4': b = (byte)'\u0011'; break;    // BLACK left-POINTING POINTER
        case '\u25CB': b = (byte)'\u0009'; break;    // WHITE CIRCLE
        case '\u25D8': b = (byte)'\u0008'; break;    // INVERSE BULLET
        case '\u25D9': b = (byte)'\n'; break;    // INVERSE WHITE CIRCLE

        case '\u263A': b = (byte)'\u0001'; break;    // WHITE SMILING FACE
        case '\u263B': b = (byte)'\u0002'; break;    // BLACK SMILING FACE
        case '\u263C': b = (byte)'\u000f'; break;    // WHITE SUN WITH RAYS
        case '\u2640': b = (byte)'\f'; break;    // FEMALE SIGN
        case '\u2642': b = (byte)'\u000b'; break;    // MALE SIGN

        case '\u2660': b = (byte)'\u0006'; break;    // BLACK SPADE SUIT
        case '\u2663': b = (byte)'\u0005'; break;    // BLACK CLUB SUIT
        case '\u2665': b = (byte)'\u0003'; break;    // BLACK HEART SUIT
        case '\u2666': b = (byte)'\u0004'; break;    // BLACK DIAMOND SUIT
        case '\u266A': b = (byte)'\r'; break;    // EIGHTH NOTE
        case '\u266B': b = (byte)'\u000e'; break;    // BEAMED EIGHTH NOTES

        case '\u2713': b = (byte)'\u00FB'; break;    // CHECK MARK

        case '\u2758': b = (byte)'\u00B3'; break;    // LIGHT VERTICAL BAR

        case '\u3000': b = (byte)' '; break;    // IDEOGRAPHIC SPACE

        case '\u3007': b = (byte)'O'; break;    // ideographic number zero

        case '\u3008': b = (byte)'<'; break;    // LEFT-POINTING angle bracket
        case '\u3009': b = (byte)'>'; break;    // RIGHT-POINTING angle bracket
        case '\u300A': b = (byte)'\u00AE'; break;    // left DOUBLE ANGLE BRACKET
        case '\u300B': b = (byte)'\u00AF'; break;    // RIGHT DOUBLE ANGLE BRACKET
        case '\u301A': b = (byte)'['; break;    // left WHITE SQUARE BRACKET
        case '\u301B': b = (byte)']'; break;    // RIGHT WHITE SQUARE BRACKET

        case '\u30FB': b = (byte)'\u0007'; break;    // KATAKANA middle DOT
        }

        return b;
    }

    @Override
    protected char decode(byte value)
    {
        return (char)cp437ToUnicode.get(value & 0xFF).intValue();
    }
}
