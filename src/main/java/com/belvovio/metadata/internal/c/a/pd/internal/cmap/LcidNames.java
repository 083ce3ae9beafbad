/*
 * Pairs each Windows locale identifier with a public int constant and, through getName, with an
 * underscored name string. The static initializer fills a private map from code to name by calling
 * register once per locale. Each register call passes the hex literal, not the constant, so a
 * constant and its registration must be edited together. getName is a plain map lookup and yields
 * null for a code that was never registered.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Windows locale identifiers (LCIDs) and the names registered for them.
 */
public final class LcidNames
{
    /**
     * These are compile-time constants, so Java copies their values into any code that reads them;
     * changing a value means recompiling those callers as well as updating the matching register
     * call.
     */
    public static final int Afrikaans = 0x0436;

    public static final int Albanian = 0x041c;

    public static final int Alsatian = 0x0484;

    public static final int Amharic = 0x045e;

    /**
     * Variants of one language share their low bits and differ in the high byte: every Arabic code
     * ends in 01, for example Algeria 0x1401 and Egypt 0x0c01. In the LCID layout the low ten bits
     * hold the primary language and the six above them the sublanguage, and every code here fits
     * in 16 bits.
     */
    public static final int ArabicAlgeria = 0x1401;

    public static final int ArabicBahrain = 0x3c01;

    public static final int ArabicEgypt = 0x0c01;

    public static final int ArabicIraq = 0x0801;

    public static final int ArabicJordan = 0x2c01;

    public static final int ArabicKuwait = 0x3401;

    public static final int ArabicLebanon = 0x3001;

    public static final int ArabicLibya = 0x1001;

    public static final int ArabicMorocco = 0x1801;

    public static final int ArabicOman = 0x2001;

    public static final int ArabicQatar = 0x4001;

    /**
     * Saudi Arabia takes the lowest Arabic code, 0x0401, with high byte 04; the other countries
     * use 08 up to 40.
     */
    public static final int ArabicSaudiArabia = 0x0401;

    public static final int ArabicSyria = 0x2801;

    public static final int ArabicTunisia = 0x1c01;

    /**
     * The registered name for this code is "Arabic_U_A_E", not the constant name with underscores
     * added, so callers cannot derive getName results from constant names.
     */
    public static final int ArabicUAE = 0x3801;

    public static final int ArabicYemen = 0x2401;

    public static final int Armenian = 0x042b;

    public static final int Assamese = 0x044d;

    /**
     * The two Azeri scripts differ only in the high byte: Latin is 0x042c and Cyrillic 0x082c, and
     * both keep the low bits 2c.
     */
    public static final int AzeriCyrillic = 0x082c;

    public static final int AzeriLatin = 0x042c;

    public static final int Bashkir = 0x046d;

    public static final int Basque = 0x042d;

    public static final int Belarusian = 0x0423;

    /**
     * India (0x0445) and Bangladesh (0x0845) share the low bits 45.
     */
    public static final int BengaliBangladesh = 0x0845;

    public static final int BengaliIndia = 0x0445;

    /**
     * The Bosnian, Croatian and Serbian codes all end in 1a, for example BosnianCyrillic 0x201a
     * and Croatian 0x041a. Only the high byte tells them apart, so masking to the low ten bits
     * would merge all eight into one value.
     */
    public static final int BosnianCyrillic = 0x201a;

    public static final int BosnianLatin = 0x141a;

    public static final int Breton = 0x047e;

    public static final int Bulgarian = 0x0402;

    public static final int Catalan = 0x0403;

    /**
     * Every Chinese code ends in 04: Taiwan 0x0404, PRC 0x0804, Hong Kong 0x0c04, Singapore 0x1004
     * and Macao 0x1404.
     */
    public static final int ChineseHongKong = 0x0c04;

    public static final int ChineseMacao = 0x1404;

    public static final int ChinesePRC = 0x0804;

    public static final int ChineseSingapore = 0x1004;

    public static final int ChineseTaiwan = 0x0404;

    public static final int Corsican = 0x0483;

    public static final int Croatian = 0x041a;

    public static final int CroatianLatin = 0x101a;

    public static final int Czech = 0x0405;

    public static final int Danish = 0x0406;

    public static final int Dari = 0x048c;

    public static final int Divehi = 0x0465;

    /**
     * The Netherlands uses 0x0413 and Belgium 0x0813, the same low bits 13 with high bytes 04 and
     * 08.
     */
    public static final int DutchBelgium = 0x0813;

    public static final int DutchNetherlands = 0x0413;

    /**
     * Every English code ends in 09, from United States 0x0409 up to Singapore 0x4809; the entries
     * are sorted by name, not by code.
     */
    public static final int EnglishAustralia = 0x0c09;

    public static final int EnglishBelize = 0x2809;

    public static final int EnglishCanada = 0x1009;

    public static final int EnglishCaribbean = 0x2409;

    public static final int EnglishIndia = 0x4009;

    public static final int EnglishIreland = 0x1809;

    public static final int EnglishJamaica = 0x2009;

    public static final int EnglishMalaysia = 0x4409;

    public static final int EnglishNewZealand = 0x1409;

    /**
     * Abbreviated names such as ROP and TT stay abbreviated in the registered strings, which are
     * "English_ROP" and "English_TT".
     */
    public static final int EnglishROP = 0x3409;

    public static final int EnglishSingapore = 0x4809;

    public static final int EnglishSouthAfrica = 0x1c09;

    public static final int EnglishTT = 0x2c09;

    public static final int EnglishUnitedKingdom = 0x0809;

    public static final int EnglishUnitedStates = 0x0409;

    public static final int EnglishZimbabwe = 0x3009;

    public static final int Estonian = 0x0425;

    public static final int Faroese = 0x0438;

    public static final int Filipino = 0x0464;

    public static final int Finnish = 0x040b;

    /**
     * Every French code ends in 0c, and France itself is 0x040c.
     */
    public static final int FrenchBelgium = 0x080c;

    public static final int FrenchCanada = 0x0c0c;

    public static final int FrenchFrance = 0x040c;

    public static final int FrenchLuxembourg = 0x140c;

    /**
     * The registered name keeps the abbreviation as "French_MC".
     */
    public static final int FrenchMC = 0x180c;

    public static final int FrenchSwitzerland = 0x100c;

    public static final int Frisian = 0x0462;

    public static final int Galician = 0x0456;

    public static final int Georgian = 0x0437;

    /**
     * Every German code ends in 07, and Germany itself is 0x0407.
     */
    public static final int GermanAustria = 0x0c07;

    public static final int GermanGermany = 0x0407;

    public static final int GermanLiechtenstein = 0x1407;

    public static final int GermanLuxembourg = 0x1007;

    public static final int GermanSwitzerland = 0x0807;

    public static final int Greek = 0x0408;

    public static final int Greenlandic = 0x046f;

    public static final int Gujarati = 0x0447;

    public static final int Hausa = 0x0468;

    public static final int Hebrew = 0x040d;

    public static final int Hindi = 0x0439;

    public static final int Hungarian = 0x040e;

    public static final int Icelandic = 0x040f;

    public static final int Igbo = 0x0470;

    public static final int Indonesian = 0x0421;

    /**
     * The two Inuktitut codes differ only in the high byte: 0x045d and Latin 0x085d.
     */
    public static final int Inuktitut = 0x045d;

    public static final int InuktitutLatin = 0x085d;

    /**
     * Irish is registered only under 0x083c. No 0x043c code appears in this class, so
     * getName(0x043c) returns null.
     */
    public static final int Irish = 0x083c;

    /**
     * These two constants and their registered names start in lowercase ("isiXhosa", "isiZulu");
     * any lookup that compares names must keep the case exactly.
     */
    public static final int isiXhosa = 0x0434;

    public static final int isiZulu = 0x0435;

    /**
     * Italy is 0x0410 and Switzerland 0x0810.
     */
    public static final int ItalianItaly = 0x0410;

    public static final int ItalianSwitzerland = 0x0810;

    public static final int Japanese = 0x0411;

    public static final int Kannada = 0x044b;

    public static final int Kazakh = 0x043f;

    public static final int Khmer = 0x0453;

    public static final int Kiche = 0x0486;

    public static final int Kinyarwanda = 0x0487;

    public static final int Kiswahili = 0x0441;

    public static final int Konkani = 0x0457;

    public static final int Korean = 0x0412;

    public static final int Kyrgyz = 0x0440;

    public static final int Lao = 0x0454;

    public static final int Latvian = 0x0426;

    public static final int Lithuanian = 0x0427;

    public static final int LowerSorbian = 0x082e;

    public static final int Luxembourgish = 0x046e;

    public static final int Macedonian = 0x042f;

    /**
     * Brunei Darussalam (0x083e) and Malaysia (0x043e) share the low bits 3e.
     */
    public static final int MalayBruneiDarussalam = 0x083e;

    public static final int MalayMalaysia = 0x043e;

    public static final int Malayalam = 0x044c;

    public static final int Maltese = 0x043a;

    public static final int Maori = 0x0481;

    public static final int Mapudungun = 0x047a;

    public static final int Marathi = 0x044e;

    public static final int Mohawk = 0x047c;

    /**
     * Cyrillic is 0x0450 and Traditional 0x0850.
     */
    public static final int MongolianCyrillic = 0x0450;

    public static final int MongolianTraditional = 0x0850;

    public static final int Nepali = 0x0461;

    /**
     * Bokmal is 0x0414 and Nynorsk 0x0814, which are two codes for the same language bits 14.
     */
    public static final int NorwegianBokmal = 0x0414;

    public static final int NorwegianNynorsk = 0x0814;

    public static final int Occitan = 0x0482;

    public static final int Odia = 0x0448;

    public static final int Pashto = 0x0463;

    public static final int Polish = 0x0415;

    /**
     * Brazil is 0x0416 and Portugal 0x0816.
     */
    public static final int PortugueseBrazil = 0x0416;

    public static final int PortuguesePortugal = 0x0816;

    public static final int Punjabi = 0x0446;

    /**
     * The three Quechua codes end in 6b and step through the high bytes 04, 08 and 0c.
     */
    public static final int QuechuaBolivia = 0x046b;

    public static final int QuechuaEcuador = 0x086b;

    public static final int QuechuaPeru = 0x0c6b;

    public static final int Romanian = 0x0418;

    public static final int Romansh = 0x0417;

    public static final int Russian = 0x0419;

    /**
     * All nine Sami codes end in 3b and differ only in the high byte, from 0x043b (Northern
     * Norway) up to 0x243b (Inari).
     */
    public static final int SamiInari = 0x243b;

    public static final int SamiLuleNorway = 0x103b;

    public static final int SamiLuleSweden = 0x143b;

    public static final int SamiNorthernFinland = 0x0c3b;

    public static final int SamiNorthernNorway = 0x043b;

    public static final int SamiNorthernSweden = 0x083b;

    public static final int SamiSkolt = 0x203b;

    public static final int SamiSouthernNorway = 0x183b;

    public static final int SamiSouthernSweden = 0x1c3b;

    public static final int Sanskrit = 0x044f;

    /**
     * The four Serbian codes share 1a with the Bosnian and Croatian codes, differing only in the
     * high byte (0x081a, 0x0c1a, 0x181a, 0x1c1a).
     */
    public static final int SerbianCyrillicBIH = 0x1c1a;

    public static final int SerbianCyrillicSerbia = 0x0c1a;

    public static final int SerbianLatinBIH = 0x181a;

    public static final int SerbianLatinSerbia = 0x081a;

    public static final int SesothoSaLeboa = 0x046c;

    public static final int Setswana = 0x0432;

    public static final int Sinhala = 0x045b;

    public static final int Slovak = 0x041b;

    public static final int Slovenian = 0x0424;

    /**
     * Every Spanish code ends in 0a, and the high byte runs from 04 up to 54 (United States,
     * 0x540a).
     */
    public static final int SpanishArgentina = 0x2c0a;

    public static final int SpanishBolivia = 0x400a;

    public static final int SpanishChile = 0x340a;

    public static final int SpanishColombia = 0x240a;

    public static final int SpanishCostaRica = 0x140a;

    public static final int SpanishDominicanRepublic = 0x1c0a;

    public static final int SpanishEcuador = 0x300a;

    public static final int SpanishElSalvador = 0x440a;

    public static final int SpanishGuatemala = 0x100a;

    public static final int SpanishHonduras = 0x480a;

    public static final int SpanishMexico = 0x080a;

    public static final int SpanishNicaragua = 0x4c0a;

    public static final int SpanishPanama = 0x180a;

    public static final int SpanishParaguay = 0x3c0a;

    public static final int SpanishPeru = 0x280a;

    public static final int SpanishPuertoRico = 0x500a;

    /**
     * Two codes cover Spain, distinguished by sort order: 0x0c0a for modern sort and 0x040a for
     * traditional sort. Both are registered under their own names.
     */
    public static final int SpanishModernSort = 0x0c0a;

    public static final int SpanishTraditionalSort = 0x040a;

    public static final int SpanishUnitedStates = 0x540a;

    public static final int SpanishUruguay = 0x380a;

    public static final int SpanishVenezuela = 0x200a;

    /**
     * Sweden is 0x041d and Finland 0x081d.
     */
    public static final int SwedishFinland = 0x081d;

    public static final int SwedishSweden = 0x041d;

    public static final int Syriac = 0x045a;

    public static final int Tajik = 0x0428;

    /**
     * Tamazight is registered only under 0x085f, so getName(0x045f) returns null.
     */
    public static final int Tamazight = 0x085f;

    public static final int Tamil = 0x0449;

    public static final int Tatar = 0x0444;

    public static final int Telugu = 0x044a;

    public static final int Thai = 0x041e;

    public static final int Tibetan = 0x0451;

    public static final int Turkish = 0x041f;

    public static final int Turkmen = 0x0442;

    public static final int Uighur = 0x0480;

    public static final int Ukrainian = 0x0422;

    public static final int UpperSorbian = 0x042e;

    public static final int Urdu = 0x0420;

    /**
     * Latin is 0x0443 and Cyrillic 0x0843.
     */
    public static final int UzbekCyrillic = 0x0843;

    public static final int UzbekLatin = 0x0443;

    public static final int Vietnamese = 0x042a;

    public static final int Welsh = 0x0452;

    public static final int Wolof = 0x0488;

    public static final int Yakut = 0x0485;

    public static final int Yi = 0x0478;

    public static final int Yoruba = 0x046a;

    /**
     * The lock object is used only by the static initializer below.
     */
    private static Object lock = new Object();

    /**
     * The map goes from code to registered name and is filled by register. Static field
     * initializers and static blocks run in textual order, so this declaration must stay above the
     * static block; if it were placed below, names would still be null when the block calls
     * size().
     */
    private static Map<Integer, String> names = new HashMap<Integer, String>();

    /**
     * This block runs during class initialization. The JVM finishes that before any thread can
     * call getName, so readers see the filled map.
     */
    static
    {
        if (names.size() == 0)
        {
            synchronized (lock)
            {
                // Registration is guarded by an emptiness check that is repeated under the lock,
                // so the map is filled from a single pass.
                if (names.size() == 0)
                {
                    // Each call repeats the hex value of the constant with the same meaning; the
                    // strings use underscores between words, for example "Arabic_Algeria" for
                    // ArabicAlgeria.
                    LcidNames.register("Afrikaans", 0x0436);
                    LcidNames.register("Albanian", 0x041c);
                    LcidNames.register("Alsatian", 0x0484);
                    LcidNames.register("Amharic", 0x045e);
                    LcidNames.register("Arabic_Algeria", 0x1401);
                    LcidNames.register("Arabic_Bahrain", 0x3c01);
                    LcidNames.register("Arabic_Egypt", 0x0c01);
                    LcidNames.register("Arabic_Iraq", 0x0801);
                    LcidNames.register("Arabic_Jordan", 0x2c01);
                    LcidNames.register("Arabic_Kuwait", 0x3401);
                    LcidNames.register("Arabic_Lebanon", 0x3001);
                    LcidNames.register("Arabic_Libya", 0x1001);
                    LcidNames.register("Arabic_Morocco", 0x1801);
                    LcidNames.register("Arabic_Oman", 0x2001);
                    LcidNames.register("Arabic_Qatar", 0x4001);
                    LcidNames.register("Arabic_Saudi_Arabia", 0x0401);
                    LcidNames.register("Arabic_Syria", 0x2801);
                    LcidNames.register("Arabic_Tunisia", 0x1c01);
                    // The registered string is "Arabic_U_A_E", which is the value getName(0x3801)
                    // returns.
                    LcidNames.register("Arabic_U_A_E", 0x3801);
                    LcidNames.register("Arabic_Yemen", 0x2401);
                    LcidNames.register("Armenian", 0x042b);
                    LcidNames.register("Assamese", 0x044d);
                    LcidNames.register("Azeri_Cyrillic", 0x082c);
                    LcidNames.register("Azeri_Latin", 0x042c);
                    LcidNames.register("Bashkir", 0x046d);
                    LcidNames.register("Basque", 0x042d);
                    LcidNames.register("Belarusian", 0x0423);
                    LcidNames.register("Bengali_Bangladesh", 0x0845);
                    LcidNames.register("Bengali_India", 0x0445);
                    LcidNames.register("Bosnian_Cyrillic", 0x201a);
                    LcidNames.register("Bosnian_Latin", 0x141a);
                    LcidNames.register("Breton", 0x047e);
                    LcidNames.register("Bulgarian", 0x0402);
                    LcidNames.register("Catalan", 0x0403);
                    LcidNames.register("Chinese_Hong_Kong", 0x0c04);
                    LcidNames.register("Chinese_Macao", 0x1404);
                    LcidNames.register("Chinese_PRC", 0x0804);
                    LcidNames.register("Chinese_Singapore", 0x1004);
                    LcidNames.register("Chinese_Taiwan", 0x0404);
                    LcidNames.register("Corsican", 0x0483);
                    LcidNames.register("Croatian", 0x041a);
                    LcidNames.register("Croatian_Latin", 0x101a);
                    LcidNames.register("Czech", 0x0405);
                    LcidNames.register("Danish", 0x0406);
                    LcidNames.register("Dari", 0x048c);
                    LcidNames.register("Divehi", 0x0465);
                    LcidNames.register("Dutch_Belgium", 0x0813);
                    LcidNames.register("Dutch_Netherlands", 0x0413);
                    LcidNames.register("English_Australia", 0x0c09);
                    LcidNames.register("English_Belize", 0x2809);
                    LcidNames.register("English_Canada", 0x1009);
                    LcidNames.register("English_Caribbean", 0x2409);
                    LcidNames.register("English_India", 0x4009);
                    LcidNames.register("English_Ireland", 0x1809);
                    LcidNames.register("English_Jamaica", 0x2009);
                    LcidNames.register("English_Malaysia", 0x4409);
                    LcidNames.register("English_New_Zealand", 0x1409);
                    LcidNames.register("English_ROP", 0x3409);
                    LcidNames.register("English_Singapore", 0x4809);
                    LcidNames.register("English_South_Africa", 0x1c09);
                    LcidNames.register("English_TT", 0x2c09);
                    LcidNames.register("English_United_Kingdom", 0x0809);
                    LcidNames.register("English_United_States", 0x0409);
                    LcidNames.register("English_Zimbabwe", 0x3009);
                    LcidNames.register("Estonian", 0x0425);
                    LcidNames.register("Faroese", 0x0438);
                    LcidNames.register("Filipino", 0x0464);
                    LcidNames.register("Finnish", 0x040b);
                    LcidNames.register("French_Belgium", 0x080c);
                    LcidNames.register("French_Canada", 0x0c0c);
                    LcidNames.register("French_France", 0x040c);
                    LcidNames.register("French_Luxembourg", 0x140c);
                    LcidNames.register("French_MC", 0x180c);
                    LcidNames.register("French_Switzerland", 0x100c);
                    LcidNames.register("Frisian", 0x0462);
                    LcidNames.register("Galician", 0x0456);
                    LcidNames.register("Georgian", 0x0437);
                    LcidNames.register("German_Austria", 0x0c07);
                    LcidNames.register("German_Germany", 0x0407);
                    LcidNames.register("German_Liechtenstein", 0x1407);
                    LcidNames.register("German_Luxembourg", 0x1007);
                    LcidNames.register("German_Switzerland", 0x0807);
                    LcidNames.register("Greek", 0x0408);
                    LcidNames.register("Greenlandic", 0x046f);
                    LcidNames.register("Gujarati", 0x0447);
                    LcidNames.register("Hausa", 0x0468);
                    LcidNames.register("Hebrew", 0x040d);
                    LcidNames.register("Hindi", 0x0439);
                    LcidNames.register("Hungarian", 0x040e);
                    LcidNames.register("Icelandic", 0x040f);
                    LcidNames.register("Igbo", 0x0470);
                    LcidNames.register("Indonesian", 0x0421);
                    LcidNames.register("Inuktitut", 0x045d);
                    LcidNames.register("Inuktitut_Latin", 0x085d);
                    LcidNames.register("Irish", 0x083c);
                    LcidNames.register("isiXhosa", 0x0434);
                    LcidNames.register("isiZulu", 0x0435);
                    LcidNames.register("Italian_Italy", 0x0410);
                    LcidNames.register("Italian_Switzerland", 0x0810);
                    LcidNames.register("Japanese", 0x0411);
                    LcidNames.register("Kannada", 0x044b);
                    LcidNames.register("Kazakh", 0x043f);
                    LcidNames.register("Khmer", 0x0453);
                    LcidNames.register("Kiche", 0x0486);
                    LcidNames.register("Kinyarwanda", 0x0487);
                    LcidNames.register("Kiswahili", 0x0441);
                    LcidNames.register("Konkani", 0x0457);
                    LcidNames.register("Korean", 0x0412);
                    LcidNames.register("Kyrgyz", 0x0440);
                    LcidNames.register("Lao", 0x0454);
                    LcidNames.register("Latvian", 0x0426);
                    LcidNames.register("Lithuanian", 0x0427);
                    LcidNames.register("Lower_Sorbian", 0x082e);
                    LcidNames.register("Luxembourgish", 0x046e);
                    LcidNames.register("Macedonian", 0x042f);
                    LcidNames.register("Malay_Brunei_Darussalam", 0x083e);
                    LcidNames.register("Malay_Malaysia", 0x043e);
                    LcidNames.register("Malayalam", 0x044c);
                    LcidNames.register("Maltese", 0x043a);
                    LcidNames.register("Maori", 0x0481);
                    LcidNames.register("Mapudungun", 0x047a);
                    LcidNames.register("Marathi", 0x044e);
                    LcidNames.register("Mohawk", 0x047c);
                    LcidNames.register("Mongolian_Cyrillic", 0x0450);
                    LcidNames.register("Mongolian_Traditional", 0x0850);
                    LcidNames.register("Nepali", 0x0461);
                    LcidNames.register("Norwegian_Bokmal", 0x0414);
                    LcidNames.register("Norwegian_Nynorsk", 0x0814);
                    LcidNames.register("Occitan", 0x0482);
                    LcidNames.register("Odia", 0x0448);
                    LcidNames.register("Pashto", 0x0463);
                    LcidNames.register("Polish", 0x0415);
                    LcidNames.register("Portuguese_Brazil", 0x0416);
                    LcidNames.register("Portuguese_Portugal", 0x0816);
                    LcidNames.register("Punjabi", 0x0446);
                    LcidNames.register("Quechua_Bolivia", 0x046b);
                    LcidNames.register("Quechua_Ecuador", 0x086b);
                    LcidNames.register("Quechua_Peru", 0x0c6b);
                    LcidNames.register("Romanian", 0x0418);
                    LcidNames.register("Romansh", 0x0417);
                    LcidNames.register("Russian", 0x0419);
                    LcidNames.register("Sami_Inari", 0x243b);
                    LcidNames.register("Sami_Lule_Norway", 0x103b);
                    LcidNames.register("Sami_Lule_Sweden", 0x143b);
                    LcidNames.register("Sami_Northern_Finland", 0x0c3b);
                    LcidNames.register("Sami_Northern_Norway", 0x043b);
                    LcidNames.register("Sami_Northern_Sweden", 0x083b);
                    LcidNames.register("Sami_Skolt", 0x203b);
                    LcidNames.register("Sami_Southern_Norway", 0x183b);
                    LcidNames.register("Sami_Southern_Sweden", 0x1c3b);
                    LcidNames.register("Sanskrit", 0x044f);
                    LcidNames.register("Serbian_Cyrillic_BIH", 0x1c1a);
                    LcidNames.register("Serbian_Cyrillic_Serbia", 0x0c1a);
                    LcidNames.register("Serbian_Latin_BIH", 0x181a);
                    LcidNames.register("Serbian_Latin_Serbia", 0x081a);
                    LcidNames.register("Sesotho_Sa_Leboa", 0x046c);
                    LcidNames.register("Setswana", 0x0432);
                    LcidNames.register("Sinhala", 0x045b);
                    LcidNames.register("Slovak", 0x041b);
                    LcidNames.register("Slovenian", 0x0424);
                    LcidNames.register("Spanish_Argentina", 0x2c0a);
                    LcidNames.register("Spanish_Bolivia", 0x400a);
                    LcidNames.register("Spanish_Chile", 0x340a);
                    LcidNames.register("Spanish_Colombia", 0x240a);
                    LcidNames.register("Spanish_Costa_Rica", 0x140a);
                    LcidNames.register("Spanish_Dominican_Republic", 0x1c0a);
                    LcidNames.register("Spanish_Ecuador", 0x300a);
                    LcidNames.register("Spanish_El_Salvador", 0x440a);
                    LcidNames.register("Spanish_Guatemala", 0x100a);
                    LcidNames.register("Spanish_Honduras", 0x480a);
                    LcidNames.register("Spanish_Mexico", 0x080a);
                    LcidNames.register("Spanish_Nicaragua", 0x4c0a);
                    LcidNames.register("Spanish_Panama", 0x180a);
                    LcidNames.register("Spanish_Paraguay", 0x3c0a);
                    LcidNames.register("Spanish_Peru", 0x280a);
                    LcidNames.register("Spanish_Puerto_Rico", 0x500a);
                    // The two Spanish sort variants get separate names, so getName(0x0c0a) and
                    // getName(0x040a) return different strings.
                    LcidNames.register("Spanish_Modern_Sort", 0x0c0a);
                    LcidNames.register("Spanish_Traditional_Sort", 0x040a);
                    LcidNames.register("Spanish_United_States", 0x540a);
                    LcidNames.register("Spanish_Uruguay", 0x380a);
                    LcidNames.register("Spanish_Venezuela", 0x200a);
                    LcidNames.register("Swedish_Finland", 0x081d);
                    LcidNames.register("Swedish_Sweden", 0x041d);
                    LcidNames.register("Syriac", 0x045a);
                    LcidNames.register("Tajik", 0x0428);
                    LcidNames.register("Tamazight", 0x085f);
                    LcidNames.register("Tamil", 0x0449);
                    LcidNames.register("Tatar", 0x0444);
                    LcidNames.register("Telugu", 0x044a);
                    LcidNames.register("Thai", 0x041e);
                    LcidNames.register("Tibetan", 0x0451);
                    LcidNames.register("Turkish", 0x041f);
                    LcidNames.register("Turkmen", 0x0442);
                    LcidNames.register("Uighur", 0x0480);
                    LcidNames.register("Ukrainian", 0x0422);
                    LcidNames.register("Upper_Sorbian", 0x042e);
                    LcidNames.register("Urdu", 0x0420);
                    LcidNames.register("Uzbek_Cyrillic", 0x0843);
                    LcidNames.register("Uzbek_Latin", 0x0443);
                    LcidNames.register("Vietnamese", 0x042a);
                    LcidNames.register("Welsh", 0x0452);
                    LcidNames.register("Wolof", 0x0488);
                    LcidNames.register("Yakut", 0x0485);
                    LcidNames.register("Yi", 0x0478);
                    // The map has one entry per distinct code passed to register; a repeated code
                    // would keep only the last name.
                    LcidNames.register("Yoruba", 0x046a);
                }
            }
        }
    }

    /**
     * The private constructor leaves the class usable only through its static members.
     */
    private LcidNames()
    {
    }

    /**
     * HashMap.put boxes the int key and replaces any earlier name stored under the same code.
     */
    private static void register(String name, int lcid)
    {
        LcidNames.names.put(lcid, name);
    }

    /**
     * The lookup goes through a boxed Integer key: getName(0x0409) returns
     * "English_United_States", and an unregistered code such as 0x043c returns null, which callers
     * must handle.
     */
    static String getName(int lcid)
    {
        return LcidNames.names.get(lcid);
    }
}
