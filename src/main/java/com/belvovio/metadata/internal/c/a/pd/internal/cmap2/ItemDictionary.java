/*
 * Holds a static lookup table from single UTF-16 characters to lists of glyph-name strings, built
 * once when the class is initialized. The table is one package-private static HashMap created
 * through an anonymous subclass. Its instance initializer issues one put per character, so the
 * whole table is filled inside the constructor call before the field is assigned. Callers in the
 * package read it by boxing a char key and get back a fixed-size list, or null for a character
 * with no entry. No methods are declared, so lookups and edits behave exactly as HashMap and
 * Arrays.asList define them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Only a static table is declared, with no methods and no instance state, so the implicit public
 * constructor yields objects that hold nothing; the table is reached through the class name.
 */
public class ItemDictionary {
    // Maps characters to their lists of alternative glyph names.
    static HashMap<Character, List<String>> aliasesByChar = new HashMap<Character, List<String>>() {
        private static final long serialVersionId = -7655752465149411422L;

        {
            // The initializer block runs inside the constructor, so every put below finishes
            // before the map is stored in the static field, and no reader sees a half-filled table
            // through that field. Each value comes from Arrays.asList, a fixed-size list backed by
            // its array: set replaces an element in place, while add or remove throws
            // UnsupportedOperationException. With the default capacity 16 and load factor 0.75,
            // the 13th put exceeds the threshold of 12 and doubles the table to 32, and it doubles
            // again each time the count passes three quarters of capacity.
            put('\u266B', Arrays.asList("eighthnotebeamed", "musicalnotedbl"));
            // Every list in this table holds at least two names, and within each list the names
            // are written in ascending String.compareTo order, which compares UTF-16 code units
            // one at a time; heart is a proper prefix of heartsuitblack, and a prefix sorts before
            // any longer string it begins.
            put('\u2665', Arrays.asList("heart", "heartsuitblack"));
            put('\u2663', Arrays.asList("club", "clubsuitblack"));
            put('\u2660', Arrays.asList("spade", "spadesuitblack"));
            put('\u2642', Arrays.asList("male", "mars"));
            put('\u2640', Arrays.asList("female", "venus"));
            // Keys are boxed Character values, so a lookup must pass a char or Character:
            // get(0x263C) boxes the int to an Integer, which never equals a Character, and returns
            // null even though this entry exists.
            put('\u263C', Arrays.asList("compass", "sun"));
            put('\u263B', Arrays.asList("blacksmilingface", "invsmileface"));
            put('\u263A', Arrays.asList("smileface", "whitesmilingface"));
            put('\u25E6', Arrays.asList("openbullet", "whitebullet"));
            put('\u25D9', Arrays.asList("invcircle", "whitecircleinverse"));
            put('\u25D8', Arrays.asList("bulletinverse", "invbullet"));
            // Uppercase-first ordering follows from code units: H is 0x48 and b is 0x62, so H18533
            // sorts ahead of blackcircle; the same rule puts the H-prefixed names first at the
            // three square entries below.
            put('\u25CF', Arrays.asList("H18533", "blackcircle"));
            put('\u25CB', Arrays.asList("circle", "whitecircle"));
            put('\u25C4', Arrays.asList("blackleftpointingpointer", "triaglf"));
            put('\u25BC', Arrays.asList("blackdownpointingtriangle", "triagdn"));
            put('\u25BA', Arrays.asList("blackrightpointingpointer", "triagrt"));
            put('\u25B2', Arrays.asList("blackuppointingtriangle", "triagup"));
            put('\u25AC', Arrays.asList("blackrectangle", "filledrect"));
            put('\u25AB', Arrays.asList("H18551", "whitesmallsquare"));
            put('\u25AA', Arrays.asList("H18543", "blacksmallsquare"));
            put('\u25A1', Arrays.asList("H22073", "whitesquare"));
            put('\u25A0', Arrays.asList("blacksquare", "filledbox"));
            put('\u2593', Arrays.asList("dkshade", "shadedark"));
            put('\u2592', Arrays.asList("shade", "shademedium"));
            put('\u2591', Arrays.asList("ltshade", "shadelight"));
            // Both names share the prefix integralb and differ at the next unit, o before t, which
            // is why integralbottom precedes the shorter integralbt; the next entry orders
            // integraltop before integraltp the same way.
            put('\u2321', Arrays.asList("integralbottom", "integralbt"));
            put('\u2320', Arrays.asList("integraltop", "integraltp"));
            put('\u2310', Arrays.asList("logicalnotreversed", "revlogicalnot"));
            put('\u2297', Arrays.asList("circlemultiply", "timescircle"));
            put('\u2295', Arrays.asList("circleplus", "pluscircle"));
            put('\u2287', Arrays.asList("reflexsuperset", "supersetorequal"));
            put('\u2286', Arrays.asList("reflexsubset", "subsetorequal"));
            put('\u2283', Arrays.asList("propersuperset", "superset"));
            put('\u2282', Arrays.asList("propersubset", "subset"));
            put('\u2245', Arrays.asList("approximatelyequal", "congruent"));
            put('\u223C', Arrays.asList("similar", "tildeoperator"));
            put('\u221F', Arrays.asList("orthogonal", "rightangle"));
            put('\u2209', Arrays.asList("notelement", "notelementof"));
            put('\u2207', Arrays.asList("gradient", "nabla"));
            // Names are case-sensitive strings, so Delta here and a lowercase delta would be
            // different names; the Euro entry below lists Euro and euro as two separate names for
            // the same reason.
            put('\u2206', Arrays.asList("Delta", "increment"));
            put('\u2203', Arrays.asList("existential", "thereexists"));
            put('\u2200', Arrays.asList("forall", "universal"));
            put('\u21D4', Arrays.asList("arrowdblboth", "dblarrowleft"));
            put('\u21D2', Arrays.asList("arrowdblright", "dblarrowright"));
            put('\u21D0', Arrays.asList("arrowdblleft", "arrowleftdbl"));
            put('\u21A8', Arrays.asList("arrowupdnbse", "arrowupdownbase"));
            // Ohm precedes Omega because after the shared O the units h and m are compared, and h
            // is smaller.
            put('\u2126', Arrays.asList("Ohm", "Omega"));
            put('\u2116', Arrays.asList("afii61352", "numero"));
            put('\u2113', Arrays.asList("afii61289", "lsquare"));
            put('\u2105', Arrays.asList("afii61248", "careof"));
            put('\u20AC', Arrays.asList("Euro", "euro"));
            // List lengths vary: this key carries four names and later keys carry more than
            // twenty, so callers cannot assume a pair, and index 0 is only the name that happens
            // to sort first.
            put('\u20AA', Arrays.asList("afii57636", "newsheqelsign", "sheqel", "sheqelhebrew"));
            put('\u20A4', Arrays.asList("afii08941", "lira"));
            put('\u20A1', Arrays.asList("colonmonetary", "colonsign"));
            put('\u2025', Arrays.asList("twodotenleader", "twodotleader"));
            put('\u201B', Arrays.asList("quoteleftreversed", "quotereversed"));
            put('\u2017', Arrays.asList("dbllowline", "underscoredbl"));
            put('\u2015', Arrays.asList("afii00208", "horizontalbar"));
            put('\u200C', Arrays.asList("afii61664", "zerowidthnonjoiner"));
            // Keys are single UTF-16 code units, so characters above U+FFFF cannot be keys; U+FEF4
            // here is the highest key in the table.
            put('\uFEF4', Arrays.asList("alefmaksuramedialarabic", "yehmedialarabic"));
            // A name is not tied to one key: rehyehaleflamarabic appears here and also under
            // U+0644, U+0631 and U+FE8E. A name-to-character map built by inverting this table
            // would see colliding names, and with HashMap.put the key processed last would win,
            // which depends on iteration order rather than on the order of these lines.
            put('\uFEF3', Arrays.asList("alefmaksurainitialarabic", "rehyehaleflamarabic", "yehinitialarabic"));
            put('\uFEEC', Arrays.asList("hehmedialarabic", "noonhehinitialarabic"));
            put('\uFEEA', Arrays.asList("hehfinalalttwoarabic", "hehfinalarabic"));
            // noonhehinitialarabic is listed both here and under U+FEEC, another case of one name
            // belonging to two keys.
            put('\uFEE7', Arrays.asList("noonhehinitialarabic", "nooninitialarabic"));
            // lammeemjeeminitialarabic is shared with U+FEDF and U+FEA0, and
            // lammeemkhahinitialarabic with U+FEDF and U+FEA8, so a single name can point back to
            // three characters.
            put('\uFEE4', Arrays.asList("lammeemjeeminitialarabic", "lammeemkhahinitialarabic", "meemmedialarabic", "tchehmeeminitialarabic"));
            put('\uFEDF', Arrays.asList("laminitialarabic", "lammeemjeeminitialarabic", "lammeemkhahinitialarabic"));
            put('\uFEA8', Arrays.asList("khahmedialarabic", "lammeemkhahinitialarabic"));
            put('\uFEA0', Arrays.asList("jeemmedialarabic", "lammeemjeeminitialarabic"));
            put('\uFE8E', Arrays.asList("aleffinalarabic", "rehyehaleflamarabic"));
            put('\uFB7C', Arrays.asList("tchehinitialarabic", "tchehmeeminitialarabic"));
            put('\uFB4B', Arrays.asList("afii57700", "vavholam", "vavholamhebrew"));
            // tavdages sorts before tavdagesh because it is a proper prefix of it.
            put('\uFB4A', Arrays.asList("tavdages", "tavdagesh", "tavdageshhebrew"));
            put('\uFB49', Arrays.asList("shindagesh", "shindageshhebrew"));
            put('\uFB47', Arrays.asList("qofdagesh", "qofdageshhebrew"));
            put('\uFB46', Arrays.asList("tsadidagesh", "tsadidageshhebrew"));
            put('\uFB44', Arrays.asList("pedagesh", "pedageshhebrew"));
            put('\uFB41', Arrays.asList("samekhdagesh", "samekhdageshhebrew"));
            put('\uFB40', Arrays.asList("nundagesh", "nundageshhebrew"));
            put('\uFB3E', Arrays.asList("memdagesh", "memdageshhebrew"));
            put('\uFB3C', Arrays.asList("lameddagesh", "lameddageshhebrew"));
            put('\uFB3B', Arrays.asList("kafdagesh", "kafdageshhebrew"));
            put('\uFB3A', Arrays.asList("finalkafdagesh", "finalkafdageshhebrew"));
            put('\uFB39', Arrays.asList("yoddagesh", "yoddageshhebrew"));
            put('\uFB38', Arrays.asList("tetdagesh", "tetdageshhebrew"));
            put('\uFB36', Arrays.asList("zayindagesh", "zayindageshhebrew"));
            // Digits inside names compare as code units, not numbers: vavdagesh65 falls between
            // vavdagesh and vavdageshhebrew because 6 (0x36) is below h (0x68).
            put('\uFB35', Arrays.asList("afii57723", "vavdagesh", "vavdagesh65", "vavdageshhebrew"));
            put('\uFB34', Arrays.asList("hedagesh", "hedageshhebrew"));
            put('\uFB33', Arrays.asList("daletdagesh", "daletdageshhebrew"));
            put('\uFB32', Arrays.asList("gimeldagesh", "gimeldageshhebrew"));
            put('\uFB31', Arrays.asList("betdagesh", "betdageshhebrew"));
            put('\uFB2D', Arrays.asList("shindageshsindot", "shindageshsindothebrew"));
            put('\uFB2C', Arrays.asList("shindageshshindot", "shindageshshindothebrew"));
            put('\uFB2B', Arrays.asList("afii57695", "shinsindot", "shinsindothebrew"));
            put('\uFB2A', Arrays.asList("afii57694", "shinshindot", "shinshindothebrew"));
            put('\uFB1F', Arrays.asList("afii57705", "doubleyodpatah", "doubleyodpatahhebrew", "yodyodpatahhebrew"));
            put('\u06D2', Arrays.asList("afii57519", "yehbarreearabic"));
            put('\u06C1', Arrays.asList("haaltonearabic", "hehaltonearabic"));
            put('\u06BA', Arrays.asList("afii57514", "noonghunnaarabic"));
            put('\u06AF', Arrays.asList("afii57509", "gafarabic"));
            put('\u06A4', Arrays.asList("afii57505", "veharabic"));
            put('\u0698', Arrays.asList("afii57508", "jeharabic"));
            put('\u0691', Arrays.asList("afii57513", "rreharabic"));
            put('\u0688', Arrays.asList("afii57512", "ddalarabic"));
            put('\u0686', Arrays.asList("afii57507", "tcheharabic"));
            put('\u067E', Arrays.asList("afii57506", "peharabic"));
            put('\u0679', Arrays.asList("afii57511", "tteharabic"));
            put('\u066D', Arrays.asList("afii63167", "asteriskaltonearabic", "asteriskarabic"));
            put('\u066C', Arrays.asList("thousandsseparatorarabic", "thousandsseparatorpersian"));
            put('\u066B', Arrays.asList("decimalseparatorarabic", "decimalseparatorpersian"));
            put('\u066A', Arrays.asList("afii57381", "percentarabic"));
            // The Arabic-Indic digit entries from here down to U+0660 each carry three names, and
            // within each the plain name precedes its hack variant because a comes before h at the
            // first differing position, as in ninearabic and ninehackarabic.
            put('\u0669', Arrays.asList("afii57401", "ninearabic", "ninehackarabic"));
            put('\u0668', Arrays.asList("afii57400", "eightarabic", "eighthackarabic"));
            put('\u0667', Arrays.asList("afii57399", "sevenarabic", "sevenhackarabic"));
            put('\u0666', Arrays.asList("afii57398", "sixarabic", "sixhackarabic"));
            put('\u0665', Arrays.asList("afii57397", "fivearabic", "fivehackarabic"));
            put('\u0664', Arrays.asList("afii57396", "fourarabic", "fourhackarabic"));
            put('\u0663', Arrays.asList("afii57395", "threearabic", "threehackarabic"));
            put('\u0662', Arrays.asList("afii57394", "twoarabic", "twohackarabic"));
            put('\u0661', Arrays.asList("afii57393", "onearabic", "onehackarabic"));
            put('\u0660', Arrays.asList("afii57392", "zeroarabic", "zerohackarabic"));
            put('\u0652', Arrays.asList("afii57458", "hamzasukunarabic", "sukunarabic"));
            put('\u0651', Arrays.asList("afii57457", "shaddaarabic", "shaddafathatanarabic"));
            put('\u0650', Arrays.asList("afii57456", "hamzalowkasraarabic", "kasraarabic"));
            put('\u064F', Arrays.asList("afii57455", "dammaarabic", "dammalowarabic", "hamzadammaarabic"));
            put('\u064E', Arrays.asList("afii57454", "fathaarabic", "fathalowarabic", "hamzafathaarabic"));
            put('\u064D', Arrays.asList("afii57453", "hamzalowkasratanarabic", "kasratanarabic"));
            put('\u064C', Arrays.asList("afii57452", "dammatanaltonearabic", "dammatanarabic", "hamzadammatanarabic"));
            // shaddafathatanarabic appears here and again under U+0651, and hamzafathatanarabic
            // appears here and again under U+0621, so one name can resolve to either of two keys.
            put('\u064B', Arrays.asList("afii57451", "fathatanarabic", "hamzafathatanarabic", "shaddafathatanarabic"));
            put('\u064A', Arrays.asList("afii57450", "yeharabic"));
            put('\u0649', Arrays.asList("afii57449", "alefmaksuraarabic"));
            put('\u0648', Arrays.asList("afii57448", "wawarabic"));
            put('\u0647', Arrays.asList("afii57470", "heharabic"));
            put('\u0646', Arrays.asList("afii57446", "noonarabic"));
            put('\u0645', Arrays.asList("afii57445", "meemarabic"));
            put('\u0644', Arrays.asList("afii57444", "lamarabic", "rehyehaleflamarabic"));
            put('\u0643', Arrays.asList("afii57443", "kafarabic"));
            put('\u0642', Arrays.asList("afii57442", "qafarabic"));
            put('\u0641', Arrays.asList("afii57441", "feharabic"));
            // kashidaautoarabic precedes kashidaautonosidebearingarabic because, after the shared
            // prefix kashidaauto, a is below n.
            put('\u0640', Arrays.asList("afii57440", "kashidaautoarabic", "kashidaautonosidebearingarabic", "tatweelarabic"));
            put('\u063A', Arrays.asList("afii57434", "ghainarabic"));
            put('\u0639', Arrays.asList("afii57433", "ainarabic"));
            put('\u0638', Arrays.asList("afii57432", "zaharabic"));
            put('\u0637', Arrays.asList("afii57431", "taharabic"));
            put('\u0636', Arrays.asList("afii57430", "dadarabic"));
            put('\u0635', Arrays.asList("afii57429", "sadarabic"));
            put('\u0634', Arrays.asList("afii57428", "sheenarabic"));
            put('\u0633', Arrays.asList("afii57427", "seenarabic"));
            put('\u0632', Arrays.asList("afii57426", "zainarabic"));
            put('\u0631', Arrays.asList("afii57425", "reharabic", "rehyehaleflamarabic"));
            put('\u0630', Arrays.asList("afii57424", "thalarabic"));
            put('\u062F', Arrays.asList("afii57423", "dalarabic"));
            put('\u062E', Arrays.asList("afii57422", "khaharabic"));
            put('\u062D', Arrays.asList("afii57421", "haharabic"));
            put('\u062C', Arrays.asList("afii57420", "jeemarabic"));
            put('\u062B', Arrays.asList("afii57419", "theharabic"));
            put('\u062A', Arrays.asList("afii57418", "teharabic"));
            put('\u0629', Arrays.asList("afii57417", "tehmarbutaarabic"));
            put('\u0628', Arrays.asList("afii57416", "beharabic"));
            put('\u0627', Arrays.asList("afii57415", "alefarabic"));
            put('\u0626', Arrays.asList("afii57414", "yehhamzaabovearabic"));
            put('\u0625', Arrays.asList("afii57413", "alefhamzabelowarabic"));
            put('\u0624', Arrays.asList("afii57412", "wawhamzaabovearabic"));
            put('\u0623', Arrays.asList("afii57411", "alefhamzaabovearabic"));
            put('\u0622', Arrays.asList("afii57410", "alefmaddaabovearabic"));
            // Although split across two source lines, this is one Arrays.asList call and one list.
            // All of its hamza-prefixed names except hamzalowarabic also appear under one of the
            // keys U+064B through U+0652, so each of those strings maps back to two characters.
            put('\u0621', Arrays.asList("afii57409", "hamzaarabic", "hamzadammaarabic", "hamzadammatanarabic", "hamzafathaarabic", "hamzafathatanarabic", "hamzalowarabic",
                    "hamzalowkasraarabic", "hamzalowkasratanarabic", "hamzasukunarabic"));
            put('\u061F', Arrays.asList("afii57407", "questionarabic"));
            put('\u061B', Arrays.asList("afii57403", "semicolonarabic"));
            put('\u060C', Arrays.asList("afii57388", "commaarabic"));
            put('\u05F2', Arrays.asList("afii57718", "yodyodhebrew"));
            put('\u05F1', Arrays.asList("afii57717", "vavyodhebrew"));
            put('\u05F0', Arrays.asList("afii57716", "vavvavhebrew"));
            put('\u05EA', Arrays.asList("afii57690", "tav", "tavhebrew"));
            put('\u05E9', Arrays.asList("afii57689", "shin", "shinhebrew"));
            // Each reshX name other than resh itself is followed directly by reshXhebrew, since a
            // string sorts just before any longer string it prefixes; reshhatafsegolhebrew still
            // precedes reshhebrew because a (0x61) is below e (0x65).
            put('\u05E8', Arrays.asList("afii57688", "resh", "reshhatafpatah", "reshhatafpatahhebrew", "reshhatafsegol", "reshhatafsegolhebrew", "reshhebrew", "reshhiriq", "reshhiriqhebrew", "reshholam", "reshholamhebrew", "reshpatah", "reshpatahhebrew",
                    "reshqamats", "reshqamatshebrew", "reshqubuts", "reshqubutshebrew", "reshsegol", "reshsegolhebrew", "reshsheva", "reshshevahebrew", "reshtsere", "reshtserehebrew"));
            put('\u05E7', Arrays.asList("afii57687", "qof", "qofhatafpatah", "qofhatafpatahhebrew", "qofhatafsegol", "qofhatafsegolhebrew", "qofhebrew", "qofhiriq", "qofhiriqhebrew", "qofholam", "qofholamhebrew", "qofpatah", "qofpatahhebrew",
                    "qofqamats", "qofqamatshebrew", "qofqubuts", "qofqubutshebrew", "qofsegol", "qofsegolhebrew", "qofsheva", "qofshevahebrew", "qoftsere", "qoftserehebrew"));
            put('\u05E6', Arrays.asList("afii57686", "tsadi", "tsadihebrew"));
            put('\u05E5', Arrays.asList("afii57685", "finaltsadi", "finaltsadihebrew"));
            put('\u05E4', Arrays.asList("afii57684", "pe", "pehebrew"));
            put('\u05E3', Arrays.asList("afii57683", "finalpe", "finalpehebrew"));
            put('\u05E2', Arrays.asList("afii57682", "ayin", "ayinhebrew"));
            put('\u05E1', Arrays.asList("afii57681", "samekh", "samekhhebrew"));
            put('\u05E0', Arrays.asList("afii57680", "nun", "nunhebrew"));
            put('\u05DF', Arrays.asList("afii57679", "finalnun", "finalnunhebrew"));
            put('\u05DE', Arrays.asList("afii57678", "mem", "memhebrew"));
            put('\u05DD', Arrays.asList("afii57677", "finalmem", "finalmemhebrew"));
            // lamedholamdagesh and its hebrew twin are listed here, under U+05B9 and under U+05BC,
            // so three keys claim the same two names.
            put('\u05DC', Arrays.asList("afii57676", "lamed", "lamedhebrew", "lamedholam", "lamedholamdagesh", "lamedholamdageshhebrew", "lamedholamhebrew"));
            put('\u05DB', Arrays.asList("afii57675", "kaf", "kafhebrew"));
            put('\u05DA', Arrays.asList("afii57674", "finalkaf", "finalkafhebrew", "finalkafqamats", "finalkafqamatshebrew", "finalkafsheva", "finalkafshevahebrew"));
            put('\u05D9', Arrays.asList("afii57673", "yod", "yodhebrew"));
            put('\u05D8', Arrays.asList("afii57672", "tet", "tethebrew"));
            put('\u05D7', Arrays.asList("afii57671", "het", "hethebrew"));
            put('\u05D6', Arrays.asList("afii57670", "zayin", "zayinhebrew"));
            put('\u05D5', Arrays.asList("afii57669", "vav", "vavhebrew"));
            put('\u05D4', Arrays.asList("afii57668", "he", "hehebrew"));
            // dalethebrew lands after both hataf names because at the shared prefix daleth the
            // next units are a versus e, which is why dalet and dalethebrew are not adjacent in
            // this list.
            put('\u05D3', Arrays.asList("afii57667", "dalet", "dalethatafpatah", "dalethatafpatahhebrew", "dalethatafsegol", "dalethatafsegolhebrew", "dalethebrew", "dalethiriq", "dalethiriqhebrew", "daletholam", "daletholamhebrew" , "daletpatah", "daletpatahhebrew", "daletqamats", "daletqamatshebrew", "daletqubuts", "daletqubutshebrew", "daletsegol", "daletsegolhebrew", "daletsheva", "daletshevahebrew", "dalettsere", "dalettserehebrew"));
            put('\u05D2', Arrays.asList("afii57666", "gimel", "gimelhebrew"));
            put('\u05D1', Arrays.asList("afii57665", "bet", "bethebrew"));
            put('\u05D0', Arrays.asList("afii57664", "alef", "alefhebrew"));
            put('\u05C3', Arrays.asList("afii57658", "sofpasuqhebrew"));
            put('\u05C2', Arrays.asList("afii57803", "sindothebrew"));
            put('\u05C1', Arrays.asList("afii57804", "shindothebrew"));
            put('\u05C0', Arrays.asList("afii57842", "paseqhebrew"));
            put('\u05BF', Arrays.asList("afii57841", "rafe", "rafehebrew"));
            put('\u05BE', Arrays.asList("afii57645", "maqafhebrew"));
            put('\u05BD', Arrays.asList("afii57839", "siluqhebrew", "siluqlefthebrew"));
            put('\u05BC', Arrays.asList("afii57807", "dagesh", "dageshhebrew", "lamedholamdagesh", "lamedholamdageshhebrew"));
            // qubuts31 precedes qubutshebrew because the digit 3 (0x33) is below h; digit-suffixed
            // names therefore sit between a bare name and its letter-suffixed forms, a pattern
            // repeated in the vowel entries down to U+05B0.
            put('\u05BB', Arrays.asList("afii57796", "daletqubuts", "daletqubutshebrew", "qofqubuts", "qofqubutshebrew", "qubuts", "qubuts18", "qubuts25", "qubuts31", "qubutshebrew", "qubutsnarrowhebrew",
                    "qubutsquarterhebrew", "qubutswidehebrew", "reshqubuts", "reshqubutshebrew"));
            put('\u05B9', Arrays.asList("afii57806", "daletholam", "daletholamhebrew", "holam", "holam19", "holam26", "holam32", "holamhebrew", "holamnarrowhebrew", "holamquarterhebrew", "holamwidehebrew", "lamedholam",
                    "lamedholamdagesh", "lamedholamdageshhebrew", "lamedholamhebrew", "qofholam", "qofholamhebrew", "reshholam", "reshholamhebrew"));
            // qamats10 sorts ahead of qamats1a since 0 (0x30) is below a (0x61), and
            // qamatsqatanwidehebrew sorts ahead of qamatsquarterhebrew because after qamatsq the
            // units a and u differ.
            put('\u05B8', Arrays.asList("afii57797", "daletqamats", "daletqamatshebrew", "finalkafqamats", "finalkafqamatshebrew", "qamats", "qamats10", "qamats1a", "qamats1c", "qamats27", "qamats29", "qamats33", "qamatsde",
                    "qamatshebrew", "qamatsnarrowhebrew", "qamatsqatanhebrew", "qamatsqatannarrowhebrew", "qamatsqatanquarterhebrew", "qamatsqatanwidehebrew", "qamatsquarterhebrew", "qamatswidehebrew", "qofqamats",
                    "qofqamatshebrew", "reshqamats", "reshqamatshebrew"));
            put('\u05B7', Arrays.asList("afii57798", "daletpatah", "daletpatahhebrew", "patah", "patah11", "patah1d", "patah2a", "patahhebrew", "patahnarrowhebrew", "patahquarterhebrew", "patahwidehebrew",
                    "qofpatah", "qofpatahhebrew", "reshpatah", "reshpatahhebrew"));
            put('\u05B6', Arrays.asList("afii57795", "daletsegol", "daletsegolhebrew", "qofsegol", "qofsegolhebrew", "reshsegol", "reshsegolhebrew", "segol", "segol13", "segol1f", "segol2c", "segolhebrew", "segolnarrowhebrew", "segolquarterhebrew",
                    "segolwidehebrew"));
            put('\u05B5', Arrays.asList("afii57794", "dalettsere", "dalettserehebrew", "qoftsere", "qoftserehebrew", "reshtsere", "reshtserehebrew", "tsere", "tsere12", "tsere1e", "tsere2b", "tserehebrew", "tserenarrowhebrew", "tserequarterhebrew",
                    "tserewidehebrew"));
            put('\u05B4', Arrays.asList("afii57793", "dalethiriq", "dalethiriqhebrew", "hiriq", "hiriq14", "hiriq21", "hiriq2d", "hiriqhebrew", "hiriqnarrowhebrew", "hiriqquarterhebrew", "hiriqwidehebrew", "qofhiriq", "qofhiriqhebrew",
                    "reshhiriq", "reshhiriqhebrew"));
            put('\u05B3', Arrays.asList("afii57802", "hatafqamats", "hatafqamats1b", "hatafqamats28", "hatafqamats34", "hatafqamatshebrew", "hatafqamatsnarrowhebrew", "hatafqamatsquarterhebrew", "hatafqamatswidehebrew"));
            put('\u05B2', Arrays.asList("afii57800", "dalethatafpatah", "dalethatafpatahhebrew", "hatafpatah", "hatafpatah16", "hatafpatah23", "hatafpatah2f", "hatafpatahhebrew", "hatafpatahnarrowhebrew", "hatafpatahquarterhebrew",
                    "hatafpatahwidehebrew", "qofhatafpatah", "qofhatafpatahhebrew", "reshhatafpatah", "reshhatafpatahhebrew"));
            put('\u05B1', Arrays.asList("afii57801", "dalethatafsegol", "dalethatafsegolhebrew", "hatafsegol", "hatafsegol17", "hatafsegol24", "hatafsegol30", "hatafsegolhebrew", "hatafsegolnarrowhebrew", "hatafsegolquarterhebrew",
                    "hatafsegolwidehebrew", "qofhatafsegol", "qofhatafsegolhebrew", "reshhatafsegol", "reshhatafsegolhebrew"));
            // sheva115 precedes sheva15 because after the shared sheva1 the units 1 and 5 are
            // compared; numeric value plays no part.
            put('\u05B0', Arrays.asList("afii57799", "daletsheva", "daletshevahebrew", "finalkafsheva", "finalkafshevahebrew", "qofsheva", "qofshevahebrew", "reshsheva", "reshshevahebrew", "sheva", "sheva115", "sheva15", "sheva22", "sheva2e",
                    "shevahebrew", "shevanarrowhebrew", "shevaquarterhebrew", "shevawidehebrew"));
            put('\u05AA', Arrays.asList("yerahbenyomohebrew", "yerahbenyomolefthebrew"));
            put('\u05A7', Arrays.asList("dargahebrew", "dargalefthebrew"));
            put('\u05A6', Arrays.asList("merkhakefulahebrew", "merkhakefulalefthebrew"));
            put('\u05A5', Arrays.asList("merkhahebrew", "merkhalefthebrew"));
            put('\u05A4', Arrays.asList("mahapakhhebrew", "mahapakhlefthebrew"));
            put('\u05A3', Arrays.asList("munahhebrew", "munahlefthebrew"));
            put('\u059B', Arrays.asList("tevirhebrew", "tevirlefthebrew"));
            put('\u0597', Arrays.asList("reviahebrew", "reviamugrashhebrew"));
            put('\u0596', Arrays.asList("tipehahebrew", "tipehalefthebrew"));
            // etnahtafoukhhebrew and etnahtafoukhlefthebrew come before etnahtahebrew because f is
            // below h at the first position where they differ.
            put('\u0591', Arrays.asList("etnahtafoukhhebrew", "etnahtafoukhlefthebrew", "etnahtahebrew", "etnahtalefthebrew"));
            put('\u04D9', Arrays.asList("afii10846", "schwacyrillic"));
            put('\u0491', Arrays.asList("afii10098", "gheupturncyrillic"));
            // Capitalized names sort first because uppercase letters occupy 0x41 to 0x5A, below
            // every lowercase letter, so Gheupturncyrillic precedes afii10050; on the line before,
            // afii10098 precedes the all-lowercase gheupturncyrillic.
            put('\u0490', Arrays.asList("Gheupturncyrillic", "afii10050"));
            put('\u0457', Arrays.asList("afii10104", "yicyrillic"));
            put('\u0475', Arrays.asList("afii10196", "izhitsacyrillic"));
            put('\u0474', Arrays.asList("Izhitsacyrillic", "afii10148"));
            put('\u0473', Arrays.asList("afii10195", "fitacyrillic"));
            put('\u0472', Arrays.asList("Fitacyrillic", "afii10147"));
            put('\u0463', Arrays.asList("afii10194", "yatcyrillic"));
            put('\u0462', Arrays.asList("Yatcyrillic", "afii10146"));
            put('\u045F', Arrays.asList("afii10193", "dzhecyrillic"));
            put('\u045E', Arrays.asList("afii10110", "ushortcyrillic"));
            put('\u045C', Arrays.asList("afii10109", "kjecyrillic"));
            put('\u045B', Arrays.asList("afii10108", "tshecyrillic"));
            put('\u045A', Arrays.asList("afii10107", "njecyrillic"));
            put('\u0459', Arrays.asList("afii10106", "ljecyrillic"));
            put('\u0458', Arrays.asList("afii10105", "jecyrillic"));
            // Keys are not written in numeric order: U+0434 sits here between U+0458 and U+0456,
            // and U+0412 below sits among lowercase keys. HashMap keeps no insertion order, so
            // iteration follows hashing and table size rather than the order of these lines.
            put('\u0434', Arrays.asList("afii10069", "decyrillic"));
            put('\u0456', Arrays.asList("afii10103", "icyrillic"));
            put('\u0455', Arrays.asList("afii10102", "dzecyrillic"));
            put('\u0454', Arrays.asList("afii10101", "ecyrillic"));
            put('\u0453', Arrays.asList("afii10100", "gjecyrillic"));
            put('\u0452', Arrays.asList("afii10099", "djecyrillic"));
            put('\u0451', Arrays.asList("afii10071", "iocyrillic"));
            put('\u044F', Arrays.asList("afii10097", "iacyrillic"));
            put('\u044E', Arrays.asList("afii10096", "iucyrillic"));
            put('\u044D', Arrays.asList("afii10095", "ereversedcyrillic"));
            put('\u044C', Arrays.asList("afii10094", "softsigncyrillic"));
            put('\u044B', Arrays.asList("afii10093", "yericyrillic"));
            put('\u044A', Arrays.asList("afii10092", "hardsigncyrillic"));
            put('\u0449', Arrays.asList("afii10091", "shchacyrillic"));
            put('\u0448', Arrays.asList("afii10090", "shacyrillic"));
            put('\u0447', Arrays.asList("afii10089", "checyrillic"));
            put('\u0446', Arrays.asList("afii10088", "tsecyrillic"));
            put('\u0445', Arrays.asList("afii10087", "khacyrillic"));
            put('\u0444', Arrays.asList("afii10086", "efcyrillic"));
            put('\u0443', Arrays.asList("afii10085", "ucyrillic"));
            put('\u0442', Arrays.asList("afii10084", "tecyrillic"));
            put('\u0441', Arrays.asList("afii10083", "escyrillic"));
            put('\u0440', Arrays.asList("afii10082", "ercyrillic"));
            put('\u043F', Arrays.asList("afii10081", "pecyrillic"));
            put('\u043E', Arrays.asList("afii10080", "ocyrillic"));
            put('\u043D', Arrays.asList("afii10079", "encyrillic"));
            put('\u043C', Arrays.asList("afii10078", "emcyrillic"));
            put('\u043B', Arrays.asList("afii10077", "elcyrillic"));
            put('\u043A', Arrays.asList("afii10076", "kacyrillic"));
            put('\u0439', Arrays.asList("afii10075", "iishortcyrillic"));
            put('\u0438', Arrays.asList("afii10074", "iicyrillic"));
            put('\u0437', Arrays.asList("afii10073", "zecyrillic"));
            put('\u0436', Arrays.asList("afii10072", "zhecyrillic"));
            put('\u0435', Arrays.asList("afii10070", "iecyrillic"));
            put('\u0412', Arrays.asList("Vecyrillic", "afii10019"));
            put('\u0433', Arrays.asList("afii10068", "gecyrillic"));
            put('\u0432', Arrays.asList("afii10067", "vecyrillic"));
            put('\u0431', Arrays.asList("afii10066", "becyrillic"));
            // acyrillic precedes afii10065 because after the shared a the units c and f are
            // compared, so here the afii name comes second even though the other name is
            // lowercase.
            put('\u0430', Arrays.asList("acyrillic", "afii10065"));
            put('\u042F', Arrays.asList("IAcyrillic", "afii10049"));
            put('\u042E', Arrays.asList("IUcyrillic", "afii10048"));
            put('\u042D', Arrays.asList("Ereversedcyrillic", "afii10047"));
            put('\u042C', Arrays.asList("Softsigncyrillic", "afii10046"));
            put('\u042B', Arrays.asList("Yericyrillic", "afii10045"));
            put('\u042A', Arrays.asList("Hardsigncyrillic", "afii10044"));
            put('\u0429', Arrays.asList("Shchacyrillic", "afii10043"));
            put('\u0428', Arrays.asList("Shacyrillic", "afii10042"));
            put('\u0427', Arrays.asList("Checyrillic", "afii10041"));
            put('\u0426', Arrays.asList("Tsecyrillic", "afii10040"));
            put('\u0425', Arrays.asList("Khacyrillic", "afii10039"));
            put('\u0424', Arrays.asList("Efcyrillic", "afii10038"));
            put('\u0423', Arrays.asList("Ucyrillic", "afii10037"));
            put('\u0422', Arrays.asList("Tecyrillic", "afii10036"));
            put('\u0421', Arrays.asList("Escyrillic", "afii10035"));
            put('\u0420', Arrays.asList("Ercyrillic", "afii10034"));
            put('\u041F', Arrays.asList("Pecyrillic", "afii10033"));
            put('\u041E', Arrays.asList("Ocyrillic", "afii10032"));
            put('\u041D', Arrays.asList("Encyrillic", "afii10031"));
            put('\u041C', Arrays.asList("Emcyrillic", "afii10030"));
            put('\u041B', Arrays.asList("Elcyrillic", "afii10029"));
            put('\u041A', Arrays.asList("Kacyrillic", "afii10028"));
            put('\u0419', Arrays.asList("Iishortcyrillic", "afii10027"));
            put('\u0418', Arrays.asList("Iicyrillic", "afii10026"));
            put('\u0417', Arrays.asList("Zecyrillic", "afii10025"));
            put('\u0416', Arrays.asList("Zhecyrillic", "afii10024"));
            put('\u0415', Arrays.asList("Iecyrillic", "afii10022"));
            put('\u0414', Arrays.asList("Decyrillic", "afii10021"));
            put('\u0413', Arrays.asList("Gecyrillic", "afii10020"));
            put('\u0411', Arrays.asList("Becyrillic", "afii10018"));
            put('\u0410', Arrays.asList("Acyrillic", "afii10017"));
            put('\u040F', Arrays.asList("Dzhecyrillic", "afii10145"));
            put('\u040E', Arrays.asList("Ushortcyrillic", "afii10062"));
            put('\u040C', Arrays.asList("Kjecyrillic", "afii10061"));
            put('\u040B', Arrays.asList("Tshecyrillic", "afii10060"));
            put('\u040A', Arrays.asList("Njecyrillic", "afii10059"));
            put('\u0409', Arrays.asList("Ljecyrillic", "afii10058"));
            put('\u0408', Arrays.asList("Jecyrillic", "afii10057"));
            put('\u0407', Arrays.asList("Yicyrillic", "afii10056"));
            put('\u0406', Arrays.asList("Icyrillic", "afii10055"));
            put('\u0405', Arrays.asList("Dzecyrillic", "afii10054"));
            put('\u0404', Arrays.asList("Ecyrillic", "afii10053"));
            put('\u0403', Arrays.asList("Gjecyrillic", "afii10052"));
            put('\u0402', Arrays.asList("Djecyrillic", "afii10051"));
            put('\u0401', Arrays.asList("Iocyrillic", "afii10023"));
            // U+03D6 is placed after U+03D1 rather than in code-point order, which has no effect
            // on lookups.
            put('\u03D5', Arrays.asList("phi1", "phisymbolgreek"));
            put('\u03D1', Arrays.asList("theta1", "thetasymbolgreek"));
            put('\u03D6', Arrays.asList("omega1", "pisymbolgreek"));
            put('\u03D2', Arrays.asList("Upsilon1", "Upsilonhooksymbol"));
            put('\u03C2', Arrays.asList("sigma1", "sigmafinal"));
            put('\u0385', Arrays.asList("dialytikatonos", "dieresistonos"));
            // The entries from here to U+0300 pair a cmb name with a comb name. dotbelowcmb
            // precedes dotbelowcomb because after dotbelowc the unit m is below o, whereas
            // hookabovecomb precedes hookcmb because a is below c.
            put('\u0323', Arrays.asList("dotbelowcmb", "dotbelowcomb"));
            put('\u0309', Arrays.asList("hookabovecomb", "hookcmb"));
            put('\u0303', Arrays.asList("tildecmb", "tildecomb"));
            put('\u0301', Arrays.asList("acutecmb", "acutecomb"));
            put('\u0300', Arrays.asList("gravecmb", "gravecomb"));
            put('\u02DC', Arrays.asList("ilde", "tilde"));
            put('\u02BD', Arrays.asList("afii64937", "commareversedmod"));
            put('\u02BC', Arrays.asList("afii57929", "apostrophemod"));
            // Upper- and lowercase forms of a letter are separate keys with separate lists, so
            // U+01FE and U+01FF are each looked up directly; no case folding happens in this
            // table.
            put('\u01FF', Arrays.asList("oslashacute", "ostrokeacute"));
            put('\u01FE', Arrays.asList("Oslashacute", "Ostrokeacute"));
            put('\u017F', Arrays.asList("longs", "slong"));
            put('\u017C', Arrays.asList("zdot", "zdotaccent"));
            put('\u017B', Arrays.asList("Zdot", "Zdotaccent"));
            put('\u0171', Arrays.asList("udblacute", "uhungarumlaut"));
            put('\u0170', Arrays.asList("Udblacute", "Uhungarumlaut"));
            put('\u0163', Arrays.asList("tcedilla", "tcommaaccent"));
            put('\u0162', Arrays.asList("Tcedilla", "Tcommaaccent"));
            put('\u0157', Arrays.asList("rcedilla", "rcommaaccent"));
            put('\u0156', Arrays.asList("Rcedilla", "Rcommaaccent"));
            put('\u0151', Arrays.asList("odblacute", "ohungarumlaut"));
            put('\u0150', Arrays.asList("Odblacute", "Ohungarumlaut"));
            put('\u0149', Arrays.asList("napostrophe", "quoterightn"));
            put('\u0146', Arrays.asList("ncedilla", "ncommaaccent"));
            put('\u0145', Arrays.asList("Ncedilla", "Ncommaaccent"));
            put('\u0140', Arrays.asList("ldot", "ldotaccent"));
            put('\u013F', Arrays.asList("Ldot", "Ldotaccent"));
            put('\u013C', Arrays.asList("lcedilla", "lcommaaccent"));
            put('\u013B', Arrays.asList("Lcedilla", "Lcommaaccent"));
            put('\u0137', Arrays.asList("kcedilla", "kcommaaccent"));
            put('\u0136', Arrays.asList("Kcedilla", "Kcommaaccent"));
            put('\u0130', Arrays.asList("Idot", "Idotaccent"));
            put('\u0123', Arrays.asList("gcedilla", "gcommaaccent"));
            put('\u0122', Arrays.asList("Gcedilla", "Gcommaaccent"));
            put('\u0121', Arrays.asList("gdot", "gdotaccent"));
            put('\u0120', Arrays.asList("Gdot", "Gdotaccent"));
            put('\u0117', Arrays.asList("edot", "edotaccent"));
            put('\u0116', Arrays.asList("Edot", "Edotaccent"));
            put('\u0111', Arrays.asList("dcroat", "dmacron"));
            put('\u0110', Arrays.asList("Dcroat", "Dslash"));
            put('\u010B', Arrays.asList("cdot", "cdotaccent"));
            put('\u010A', Arrays.asList("Cdot", "Cdotaccent"));
            put('\u00B7', Arrays.asList("middot", "periodcentered"));
            put('\u00B5', Arrays.asList("mu", "mu1"));
            put('\u00AF', Arrays.asList("macron", "overscore"));
            put('\u00AD', Arrays.asList("sfthyphen", "softhyphen"));
            // U+00A0 and the plain space at the end are different Character keys with different
            // lists, so a lookup on one never returns the names of the other.
            put('\u00A0', Arrays.asList("nbspace", "nonbreakingspace"));
            // Plain char literals box to Character exactly like the escaped ones, so the literal
            // '|' and the value U+007C address this same entry.
            put('|', Arrays.asList("bar", "verticalbar"));
            // This is the last put; when the block returns the constructor completes, and only
            // then is the map assigned to the static field. A key used twice in this block would
            // keep only its later list, because HashMap.put replaces the value stored for an equal
            // key.
            put(' ', Arrays.asList("space", "spacehackarabic"));
        }
    };
}
