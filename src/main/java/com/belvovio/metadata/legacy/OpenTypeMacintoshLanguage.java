/*
 * Lists the Macintosh language codes as named int constants and registers the same name-value
 * pairs with the base type D when the class is initialized. Codes run from 0 to 94 without a gap,
 * skip 95 to 127, and resume from 128 to 150, for 118 entries in all. Nothing can create or extend
 * the class, so it is used only through its static fields and that one registration.
 */
package com.belvovio.metadata.legacy;

/**
 Represents language types for Macintosh names in OpenType files. This class cannot be inherited.
 */
@Deprecated
public final class OpenTypeMacintoshLanguage extends com.belvovio.metadata.internal.c.a.ms.e.D {
    static {
        // The static block runs once, on class initialization. Reading one of the fields below
        // does not by itself cause that, because each is a compile-time constant that Java inlines
        // where it is used, so registration happens only when something else initializes the
        // class. Integer.class is given as the underlying type to match the int fields, while each
        // value is passed as a long literal.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(OpenTypeMacintoshLanguage.class, Integer.class) {
            {
                // Each string here is the matching field's name spelled exactly, and each value
                // equals that field's value. Adding, renaming or renumbering a language therefore
                // means changing both the field and its entry here. Entries are kept in ascending
                // value order, and no value is used twice.
                addConstant("English", 0L);
                addConstant("French", 1L);
                addConstant("German", 2L);
                addConstant("Italian", 3L);
                addConstant("Dutch", 4L);
                addConstant("Swedish", 5L);
                addConstant("Spanish", 6L);
                addConstant("Danish", 7L);
                addConstant("Portuguese", 8L);
                addConstant("Norwegian", 9L);
                addConstant("Hebrew", 10L);
                addConstant("Japanese", 11L);
                addConstant("Arabic", 12L);
                addConstant("Finnish", 13L);
                // Greek has a second, polytonic entry at 148 in the upper block, so code that
                // groups codes by language must check both.
                addConstant("Greek", 14L);
                addConstant("Icelandic", 15L);
                addConstant("Maltese", 16L);
                addConstant("Turkish", 17L);
                addConstant("Croatian", 18L);
                // Traditional Chinese is 19 while Simplified Chinese is 33; the two are not
                // adjacent, so no single range test selects both.
                addConstant("ChineseTraditional", 19L);
                addConstant("Urdu", 20L);
                addConstant("Hindi", 21L);
                addConstant("Thai", 22L);
                addConstant("Korean", 23L);
                addConstant("Lithuanian", 24L);
                addConstant("Polish", 25L);
                addConstant("Hungarian", 26L);
                addConstant("Estonian", 27L);
                addConstant("Latvian", 28L);
                addConstant("Sami", 29L);
                addConstant("Faroese", 30L);
                addConstant("FarsiPersian", 31L);
                addConstant("Russian", 32L);
                addConstant("ChineseSimplified", 33L);
                addConstant("Flemish", 34L);
                // A separate variant with dot above is registered at 146.
                addConstant("IrishGaelic", 35L);
                addConstant("Albanian", 36L);
                addConstant("Romanian", 37L);
                addConstant("Czech", 38L);
                addConstant("Slovak", 39L);
                addConstant("Slovenian", 40L);
                addConstant("Yiddish", 41L);
                addConstant("Serbian", 42L);
                addConstant("Macedonian", 43L);
                addConstant("Bulgarian", 44L);
                addConstant("Ukrainian", 45L);
                addConstant("Byelorussian", 46L);
                addConstant("Uzbek", 47L);
                addConstant("Kazakh", 48L);
                // Azerbaijani appears three times, split by script: Cyrillic at 49, Arabic at 50
                // and Roman at 150, the last in the upper block.
                addConstant("AzerbaijaniCyrillic", 49L);
                addConstant("AzerbaijaniArabic", 50L);
                addConstant("Armenian", 51L);
                addConstant("Georgian", 52L);
                addConstant("Moldavian", 53L);
                addConstant("Kirghiz", 54L);
                addConstant("Tajiki", 55L);
                addConstant("Turkmen", 56L);
                // Mongolian likewise has two entries by script, 57 and 58.
                addConstant("MongolianMongolian", 57L);
                addConstant("MongolianCyrillic", 58L);
                addConstant("Pashto", 59L);
                addConstant("Kurdish", 60L);
                addConstant("Kashmiri", 61L);
                addConstant("Sindhi", 62L);
                addConstant("Tibetan", 63L);
                addConstant("Nepali", 64L);
                addConstant("Sanskrit", 65L);
                addConstant("Marathi", 66L);
                addConstant("Bengali", 67L);
                addConstant("Assamese", 68L);
                addConstant("Gujarati", 69L);
                addConstant("Punjabi", 70L);
                addConstant("Oriya", 71L);
                addConstant("Malayalam", 72L);
                addConstant("Kannada", 73L);
                addConstant("Tamil", 74L);
                addConstant("Telugu", 75L);
                addConstant("Sinhalese", 76L);
                addConstant("Burmese", 77L);
                addConstant("Khmer", 78L);
                addConstant("Lao", 79L);
                addConstant("Vietnamese", 80L);
                addConstant("Indonesian", 81L);
                addConstant("Tagalog", 82L);
                // Malay is split by script into 83 and 84.
                addConstant("MalayRoman", 83L);
                addConstant("MalayArabic", 84L);
                addConstant("Amharic", 85L);
                addConstant("Tigrinya", 86L);
                addConstant("Galla", 87L);
                addConstant("Somali", 88L);
                addConstant("Swahili", 89L);
                // Both names of the language are joined into one identifier, and the registered
                // string keeps that exact form, as does NyanjaOrChewa at 92.
                addConstant("KinyarwandaOrRuanda", 90L);
                addConstant("Rundi", 91L);
                addConstant("NyanjaOrChewa", 92L);
                addConstant("Malagasy", 93L);
                // Last code of the lower block. No constants exist for 95 through 127, so a value
                // such as 100 has no matching name here.
                addConstant("Esperanto", 94L);
                // The upper block starts at 128. Every value in both blocks still fits in one
                // unsigned byte, the largest being 150.
                addConstant("Welsh", 128L);
                addConstant("Basque", 129L);
                addConstant("Catalan", 130L);
                addConstant("Latin", 131L);
                addConstant("Quechua", 132L);
                addConstant("Guarani", 133L);
                addConstant("Aymara", 134L);
                addConstant("Tatar", 135L);
                addConstant("Uighur", 136L);
                addConstant("Dzongkha", 137L);
                addConstant("JavaneseRoman", 138L);
                addConstant("SundaneseRoman", 139L);
                addConstant("Galician", 140L);
                addConstant("Afrikaans", 141L);
                addConstant("Breton", 142L);
                addConstant("Inuktitut", 143L);
                addConstant("ScottishGaelic", 144L);
                addConstant("ManxGaelic", 145L);
                addConstant("IrishGaelicWithDotAbove", 146L);
                addConstant("Tongan", 147L);
                addConstant("GreekPolytonic", 148L);
                addConstant("Greenlandic", 149L);
                // Highest registered code; any value above 150 has no name in this class.
                addConstant("AzerbaijaniRoman", 150L);
            }
        });
    }

    /**
     English language.
     */
    public static final int English = 0;

    /**
     French language.
     */
    public static final int French = 1;

    /**
     German language.
     */
    public static final int German = 2;

    /**
     Italian language.
     */
    public static final int Italian = 3;

    /**
     Dutch language.
     */
    public static final int Dutch = 4;

    /**
     Swedish language.
     */
    public static final int Swedish = 5;

    /**
     Spanish language.
     */
    public static final int Spanish = 6;

    /**
     Danish language.
     */
    public static final int Danish = 7;

    /**
     Portuguese language.
     */
    public static final int Portuguese = 8;

    /**
     Norwegian language.
     */
    public static final int Norwegian = 9;

    /**
     Hebrew language.
     */
    public static final int Hebrew = 10;

    /**
     Japanese language.
     */
    public static final int Japanese = 11;

    /**
     Arabic language.
     */
    public static final int Arabic = 12;

    /**
     Finnish language.
     */
    public static final int Finnish = 13;

    /**
     Greek language.
     */
    public static final int Greek = 14;

    /**
     Icelandic language.
     */
    public static final int Icelandic = 15;

    /**
     Maltese language.
     */
    public static final int Maltese = 16;

    /**
     Turkish language.
     */
    public static final int Turkish = 17;

    /**
     Croatian language.
     */
    public static final int Croatian = 18;

    /**
     Chinese (Traditional) language.
     */
    public static final int ChineseTraditional = 19;

    /**
     Urdu language.
     */
    public static final int Urdu = 20;

    /**
     Hindi language.
     */
    public static final int Hindi = 21;

    /**
     Thai language.
     */
    public static final int Thai = 22;

    /**
     Korean language.
     */
    public static final int Korean = 23;

    /**
     Lithuanian language.
     */
    public static final int Lithuanian = 24;

    /**
     Polish language.
     */
    public static final int Polish = 25;

    /**
     Hungarian language.
     */
    public static final int Hungarian = 26;

    /**
     Estonian language.
     */
    public static final int Estonian = 27;

    /**
     Latvian language.
     */
    public static final int Latvian = 28;

    /**
     Sami language.
     */
    public static final int Sami = 29;

    /**
     Faroese language.
     */
    public static final int Faroese = 30;

    /**
     Farsi Persian language.
     */
    public static final int FarsiPersian = 31;

    /**
     Russian language.
     */
    public static final int Russian = 32;

    /**
     Chinese (Simplified) language.
     */
    public static final int ChineseSimplified = 33;

    /**
     Flemish language.
     */
    public static final int Flemish = 34;

    /**
     Irish Gaelic language.
     */
    public static final int IrishGaelic = 35;

    /**
     Albanian language.
     */
    public static final int Albanian = 36;

    /**
     Romanian language.
     */
    public static final int Romanian = 37;

    /**
     Czech language.
     */
    public static final int Czech = 38;

    /**
     Slovak language.
     */
    public static final int Slovak = 39;

    /**
     Slovenian language.
     */
    public static final int Slovenian = 40;

    /**
     Yiddish language.
     */
    public static final int Yiddish = 41;

    /**
     Serbian language.
     */
    public static final int Serbian = 42;

    /**
     Macedonian language.
     */
    public static final int Macedonian = 43;

    /**
     Bulgarian language.
     */
    public static final int Bulgarian = 44;

    /**
     Ukrainian language.
     */
    public static final int Ukrainian = 45;

    /**
     Byelorussian language.
     */
    public static final int Byelorussian = 46;

    /**
     Uzbek language.
     */
    public static final int Uzbek = 47;

    /**
     Kazakh language.
     */
    public static final int Kazakh = 48;

    /**
     Azerbaijani Cyrillic script.
     */
    public static final int AzerbaijaniCyrillic = 49;

    /**
     Azerbaijani Arabic script.
     */
    public static final int AzerbaijaniArabic = 50;

    /**
     Armenian language.
     */
    public static final int Armenian = 51;

    /**
     Georgian language.
     */
    public static final int Georgian = 52;

    /**
     Moldavian language.
     */
    public static final int Moldavian = 53;

    /**
     Kirghiz language.
     */
    public static final int Kirghiz = 54;

    /**
     Tajiki language.
     */
    public static final int Tajiki = 55;

    /**
     Turkmen language.
     */
    public static final int Turkmen = 56;

    /**
     Mongolian (Mongolian script) language.
     */
    public static final int MongolianMongolian = 57;

    /**
     Mongolian (Cyrillic script) language.
     */
    public static final int MongolianCyrillic = 58;

    /**
     Pashto language.
     */
    public static final int Pashto = 59;

    /**
     Kurdish language.
     */
    public static final int Kurdish = 60;

    /**
     Kashmiri language.
     */
    public static final int Kashmiri = 61;

    /**
     Sindhi language.
     */
    public static final int Sindhi = 62;

    /**
     Tibetan language.
     */
    public static final int Tibetan = 63;

    /**
     Nepali language.
     */
    public static final int Nepali = 64;

    /**
     Sanskrit language.
     */
    public static final int Sanskrit = 65;

    /**
     Marathi language.
     */
    public static final int Marathi = 66;

    /**
     Bengali language.
     */
    public static final int Bengali = 67;

    /**
     Assamese language.
     */
    public static final int Assamese = 68;

    /**
     Gujarati language.
     */
    public static final int Gujarati = 69;

    /**
     Punjabi language.
     */
    public static final int Punjabi = 70;

    /**
     Oriya language.
     */
    public static final int Oriya = 71;

    /**
     Malayalam language.
     */
    public static final int Malayalam = 72;

    /**
     Kannada language.
     */
    public static final int Kannada = 73;

    /**
     Tamil language.
     */
    public static final int Tamil = 74;

    /**
     Telugu language.
     */
    public static final int Telugu = 75;

    /**
     Sinhalese language.
     */
    public static final int Sinhalese = 76;

    /**
     Burmese language.
     */
    public static final int Burmese = 77;

    /**
     Khmer language.
     */
    public static final int Khmer = 78;

    /**
     Lao language.
     */
    public static final int Lao = 79;

    /**
     Vietnamese language.
     */
    public static final int Vietnamese = 80;

    /**
     Indonesian language.
     */
    public static final int Indonesian = 81;

    /**
     Tagalog language.
     */
    public static final int Tagalog = 82;

    /**
     Malay Roman script.
     */
    public static final int MalayRoman = 83;

    /**
     Malay Arabic script.
     */
    public static final int MalayArabic = 84;

    /**
     Amharic language.
     */
    public static final int Amharic = 85;

    /**
     Tigrinya language.
     */
    public static final int Tigrinya = 86;

    /**
     Galla language.
     */
    public static final int Galla = 87;

    /**
     Somali language.
     */
    public static final int Somali = 88;

    /**
     Swahili language.
     */
    public static final int Swahili = 89;

    /**
     Kinyarwanda or Ruanda language.
     */
    public static final int KinyarwandaOrRuanda = 90;

    /**
     Rundi language.
     */
    public static final int Rundi = 91;

    /**
     Nyanja or Chewa language.
     */
    public static final int NyanjaOrChewa = 92;

    /**
     Malagasy language.
     */
    public static final int Malagasy = 93;

    /**
     Esperanto language.
     */
    public static final int Esperanto = 94;

    /**
     Welsh language.
     */
    public static final int Welsh = 128;

    /**
     Basque language.
     */
    public static final int Basque = 129;

    /**
     Catalan language.
     */
    public static final int Catalan = 130;

    /**
     Latin language.
     */
    public static final int Latin = 131;

    /**
     Quechua language.
     */
    public static final int Quechua = 132;

    /**
     Guarani language.
     */
    public static final int Guarani = 133;

    /**
     Aymara language.
     */
    public static final int Aymara = 134;

    /**
     Tatar language.
     */
    public static final int Tatar = 135;

    /**
     Uighur language.
     */
    public static final int Uighur = 136;

    /**
     Dzongkha language.
     */
    public static final int Dzongkha = 137;

    /**
     Javanese Roman language.
     */
    public static final int JavaneseRoman = 138;

    /**
     Sundanese Roman language.
     */
    public static final int SundaneseRoman = 139;

    /**
     Galician language.
     */
    public static final int Galician = 140;

    /**
     Afrikaans language.
     */
    public static final int Afrikaans = 141;

    /**
     Breton language.
     */
    public static final int Breton = 142;

    /**
     Inuktitut language.
     */
    public static final int Inuktitut = 143;

    /**
     Scottish Gaelic language.
     */
    public static final int ScottishGaelic = 144;

    /**
     Manx Gaelic language.
     */
    public static final int ManxGaelic = 145;

    /**
     Irish Gaelic with Dot Above language.
     */
    public static final int IrishGaelicWithDotAbove = 146;

    /**
     Tongan language.
     */
    public static final int Tongan = 147;

    /**
     Greek Polytonic language.
     */
    public static final int GreekPolytonic = 148;

    /**
     Greenlandic language.
     */
    public static final int Greenlandic = 149;

    /**
     Azerbaijani Roman script.
     */
    public static final int AzerbaijaniRoman = 150;

    /**
     * The private constructor keeps the class from being instantiated, so its fields and static
     * block are its only use.
     */
    private OpenTypeMacintoshLanguage() {
    }
}
