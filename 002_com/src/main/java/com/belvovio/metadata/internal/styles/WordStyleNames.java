/*
 * Looks up the English name of a built-in style from a localized style name, using a single static
 * StyleNameDictionary shared by every member of the class. The field initializer creates the
 * dictionary, and the static initializer then fills it by calling a fixed sequence of population
 * methods once, when the class is first initialized. addDanishStyleNames runs first and registers
 * Danish-to-English pairs with one add call per pair. Afterwards getEnglishName only reads the
 * dictionary and passes the caller's string straight through as the lookup key. A call from
 * another thread while initialization is in progress waits until the static block has finished.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

// Maps localized Word built-in style names to their English names.
final class WordStyleNames
{
    /**
     * This single instance receives every add made during initialization and serves every later
     * lookup. Its initializer must stay textually above the static block, because Java runs static
     * field initializers and static blocks in source order. If the block came first,
     * addDanishStyleNames would call add on a null reference, and class initialization would fail
     * with ExceptionInInitializerError.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    /**
     * The JVM runs this block exactly once, before the first use of getEnglishName can complete.
     * The steps run one after another in the listed order. If any step throws, the class fails to
     * initialize: the first failure surfaces as ExceptionInInitializerError, and later attempts to
     * use the class get NoClassDefFoundError, so a bad entry makes the whole lookup unusable
     * rather than only that one name.
     */
    static
    {
        // The Danish pairs are added first, before any of the other population steps, so every
        // later step runs on a dictionary that already holds them.
        addDanishStyleNames();
        populateStyleNames();
        addDefaultStyleNames();
        registerStyleNames();
        registerBuiltInStyleNames2();
        initStyleNames();
        addStyleNames();
        addBuiltInStyleNames();
        populateStyleNames2();
        addStyleNames2();
    }

    /**
     * Package-private entry point. It returns whatever the dictionary's get yields for the given
     * string, with no trimming, case folding or other normalization done here. For example,
     * getEnglishName("Sidefod") is answered from the pair added for "Sidefod", which gives
     * "Footer". The first call from anywhere triggers class initialization if it has not already
     * happened.
     */
    static String getEnglishName(String s)
    {
        // No defaulting is done here, so the handling of an unregistered name is left entirely to
        // StyleNameDictionary.get.
        return styleNames.get(s);
    }

    /**
     * Registers the Danish display names of built-in styles, with 371 add calls and no branching.
     * In each call the first argument is the Danish key and the second is the English value. Many
     * keys contain the characters æ, ø and å, so the source must be compiled with an encoding that
     * keeps them intact; otherwise the stored keys would not match names read from documents.
     */
    private static void addDanishStyleNames()
    {
        // Where the Danish and English names are the same, the pair is still added explicitly, so
        // a lookup of "Normal" gets "Normal" back from this table.
        styleNames.add("Normal", "Normal");
        // The nine heading levels keep their trailing number unchanged, so "Overskrift 4" maps to
        // "Heading 4". The bare word "Overskrift", added further down, is a separate key that maps
        // to "TOC Heading", not to any heading level.
        styleNames.add("Overskrift 1", "Heading 1");
        styleNames.add("Overskrift 2", "Heading 2");
        styleNames.add("Overskrift 3", "Heading 3");
        styleNames.add("Overskrift 4", "Heading 4");
        styleNames.add("Overskrift 5", "Heading 5");
        styleNames.add("Overskrift 6", "Heading 6");
        styleNames.add("Overskrift 7", "Heading 7");
        styleNames.add("Overskrift 8", "Heading 8");
        styleNames.add("Overskrift 9", "Heading 9");
        // The index levels 1 to 9 follow the same numbering scheme as the headings: "Indeks 7"
        // maps to "Index 7".
        styleNames.add("Indeks 1", "Index 1");
        styleNames.add("Indeks 2", "Index 2");
        styleNames.add("Indeks 3", "Index 3");
        styleNames.add("Indeks 4", "Index 4");
        styleNames.add("Indeks 5", "Index 5");
        styleNames.add("Indeks 6", "Index 6");
        styleNames.add("Indeks 7", "Index 7");
        styleNames.add("Indeks 8", "Index 8");
        styleNames.add("Indeks 9", "Index 9");
        // The nine table-of-contents levels map the long Danish word to the short English form, so
        // "Indholdsfortegnelse 3" becomes "TOC 3".
        styleNames.add("Indholdsfortegnelse 1", "TOC 1");
        styleNames.add("Indholdsfortegnelse 2", "TOC 2");
        styleNames.add("Indholdsfortegnelse 3", "TOC 3");
        styleNames.add("Indholdsfortegnelse 4", "TOC 4");
        styleNames.add("Indholdsfortegnelse 5", "TOC 5");
        styleNames.add("Indholdsfortegnelse 6", "TOC 6");
        styleNames.add("Indholdsfortegnelse 7", "TOC 7");
        styleNames.add("Indholdsfortegnelse 8", "TOC 8");
        styleNames.add("Indholdsfortegnelse 9", "TOC 9");
        // From here the entries cover single built-in paragraph and character styles whose names
        // do not follow a numbered pattern, so each pair has to be written out as is.
        styleNames.add("Normal indrykning", "Normal Indent");
        styleNames.add("Fodnotetekst", "Footnote Text");
        styleNames.add("Kommentartekst", "Comment Text");
        // The page header and page footer styles have distinct Danish names ("Sidehoved" and
        // "Sidefod") that map to "Header" and "Footer".
        styleNames.add("Sidehoved", "Header");
        styleNames.add("Sidefod", "Footer");
        styleNames.add("Indeksoverskrift", "Index Heading");
        styleNames.add("Billedtekst", "Caption");
        styleNames.add("Liste over figurer", "Table of Figures");
        // The two envelope styles are told apart only by their Danish words: "Modtageradresse"
        // gives "Envelope Address" and "Afsenderadresse" gives "Envelope Return".
        styleNames.add("Modtageradresse", "Envelope Address");
        styleNames.add("Afsenderadresse", "Envelope Return");
        styleNames.add("Fodnotehenvisning", "Footnote Reference");
        styleNames.add("Kommentarhenvisning", "Comment Reference");
        styleNames.add("Linjenummer", "Line Number");
        styleNames.add("Sidetal", "Page Number");
        styleNames.add("Slutnotehenvisning", "Endnote Reference");
        styleNames.add("Slutnotetekst", "Endnote Text");
        // "Citatsamling", "Citatoverskrift" and the later "Citat" share a Danish stem but are
        // separate keys with unrelated English values: "Table of Authorities", "TOA Heading" and
        // "Quote".
        styleNames.add("Citatsamling", "Table of Authorities");
        styleNames.add("Makrotekst", "Macro Text");
        styleNames.add("Citatoverskrift", "TOA Heading");
        // The list styles fall into several families, each under its own Danish prefix. Plain
        // lists use "Liste", bulleted lists use "Opstilling - punkttegn", numbered lists use
        // "Opstilling - tal eller bogst." and continued lists use "Opstilling - forts.".
        styleNames.add("Liste", "List");
        styleNames.add("Opstilling - punkttegn", "List Bullet");
        // The trailing period of the abbreviation is part of the key. The numbered variants append
        // the level after it, so "Opstilling - tal eller bogst. 3" maps to "List Number 3".
        styleNames.add("Opstilling - tal eller bogst.", "List Number");
        styleNames.add("Liste 2", "List 2");
        styleNames.add("Liste 3", "List 3");
        styleNames.add("Liste 4", "List 4");
        styleNames.add("Liste 5", "List 5");
        styleNames.add("Opstilling - punkttegn 2", "List Bullet 2");
        styleNames.add("Opstilling - punkttegn 3", "List Bullet 3");
        styleNames.add("Opstilling - punkttegn 4", "List Bullet 4");
        styleNames.add("Opstilling - punkttegn 5", "List Bullet 5");
        styleNames.add("Opstilling - tal eller bogst. 2", "List Number 2");
        styleNames.add("Opstilling - tal eller bogst. 3", "List Number 3");
        styleNames.add("Opstilling - tal eller bogst. 4", "List Number 4");
        styleNames.add("Opstilling - tal eller bogst. 5", "List Number 5");
        styleNames.add("Titel", "Title");
        styleNames.add("Sluthilsen", "Closing");
        styleNames.add("Underskrift", "Signature");
        // Despite the Danish wording, this key maps to the character style "Default Paragraph
        // Font", so the English name cannot be derived word by word from the Danish.
        styleNames.add("Standardskrifttype i afsnit", "Default Paragraph Font");
        // The body text family: "Brødtekst" and "Brødtekstindrykning" map to "Body Text" and "Body
        // Text Indent", and their numbered forms 2 and 3 appear a few entries further on.
        styleNames.add("Brødtekst", "Body Text");
        styleNames.add("Brødtekstindrykning", "Body Text Indent");
        // The continued-list levels keep their numbers: "Opstilling - forts. 4" maps to "List
        // Continue 4", and the unnumbered key maps to "List Continue".
        styleNames.add("Opstilling - forts.", "List Continue");
        styleNames.add("Opstilling - forts. 2", "List Continue 2");
        styleNames.add("Opstilling - forts. 3", "List Continue 3");
        styleNames.add("Opstilling - forts. 4", "List Continue 4");
        styleNames.add("Opstilling - forts. 5", "List Continue 5");
        styleNames.add("Brevhoved", "Message Header");
        styleNames.add("Undertitel", "Subtitle");
        styleNames.add("Starthilsen", "Salutation");
        styleNames.add("Dato", "Date");
        // The numbering differs between the two sides here. The Danish level 1 maps to "Body Text
        // First Indent" with no number, while level 2 keeps its number as "Body Text First Indent
        // 2".
        styleNames.add("Brødtekst - førstelinjeindrykning 1", "Body Text First Indent");
        styleNames.add("Brødtekst - førstelinjeindrykning 2", "Body Text First Indent 2");
        styleNames.add("Noteoverskrift", "Note Heading");
        styleNames.add("Brødtekst 2", "Body Text 2");
        styleNames.add("Brødtekst 3", "Body Text 3");
        styleNames.add("Brødtekstindrykning 2", "Body Text Indent 2");
        styleNames.add("Brødtekstindrykning 3", "Body Text Indent 3");
        styleNames.add("Bloktekst", "Block Text");
        // "Hyperlink" maps to itself. The visited-link key "BesøgtLink" has no space in it and
        // maps to "FollowedHyperlink", which also has none.
        styleNames.add("Hyperlink", "Hyperlink");
        styleNames.add("BesøgtLink", "FollowedHyperlink");
        styleNames.add("Stærk", "Strong");
        styleNames.add("Fremhæv", "Emphasis");
        styleNames.add("Dokumentoversigt", "Document Map");
        styleNames.add("Almindelig tekst", "Plain Text");
        styleNames.add("Mailsignatur", "E-mail Signature");
        // The form-boundary styles keep the "z-" prefix on both sides, so only the text after it
        // is translated.
        styleNames.add("z-Øverst i formularen", "z-Top of Form");
        styleNames.add("z-Nederst i formularen", "z-Bottom of Form");
        // Most HTML styles turn the Danish "HTML-" hyphen prefix into "HTML " followed by the
        // English term, so "HTML-kode" maps to "HTML Code". "Normal (Web)" stays the same.
        styleNames.add("Normal (Web)", "Normal (Web)");
        styleNames.add("HTML-akronym", "HTML Acronym");
        styleNames.add("HTML-adresse", "HTML Address");
        styleNames.add("HTML-citat", "HTML Cite");
        styleNames.add("HTML-kode", "HTML Code");
        styleNames.add("HTML-definition", "HTML Definition");
        styleNames.add("HTML-tastatur", "HTML Keyboard");
        // This entry breaks the prefix pattern: the Danish name puts "HTML" last, yet it maps to
        // "HTML Preformatted".
        styleNames.add("Formateret HTML", "HTML Preformatted");
        styleNames.add("HTML-eksempel", "HTML Sample");
        styleNames.add("HTML-skrivemaskine", "HTML Typewriter");
        styleNames.add("HTML-variabel", "HTML Variable");
        // Besides the base table style and the list-numbering styles, this group includes
        // "Kommentaremne" for "Comment Subject" and "Ingen oversigt" for "No List".
        styleNames.add("Tabel - Normal", "Table Normal");
        styleNames.add("Kommentaremne", "Comment Subject");
        styleNames.add("Ingen oversigt", "No List");
        // The first two numbering-scheme names are the same in both languages. "Artikel/Sektion"
        // has no spaces around its slash but maps to "Article / Section", which has them.
        styleNames.add("1 / a / i", "1 / a / i");
        styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        styleNames.add("Artikel/Sektion", "Article / Section");
        // The classic table styles all use the "Tabel - " prefix, a Danish family word and an
        // optional number. The number is kept as is, so "Tabel - Gitter 6" maps to "Table Grid 6".
        styleNames.add("Tabel - Enkelt 1", "Table Simple 1");
        styleNames.add("Tabel - Enkelt 2", "Table Simple 2");
        styleNames.add("Tabel - Enkelt 3", "Table Simple 3");
        styleNames.add("Tabel - Klassisk 1", "Table Classic 1");
        styleNames.add("Tabel - Klassisk 2", "Table Classic 2");
        styleNames.add("Tabel - Klassisk 3", "Table Classic 3");
        styleNames.add("Tabel - Klassisk 4", "Table Classic 4");
        styleNames.add("Tabel - Farvet 1", "Table Colorful 1");
        styleNames.add("Tabel - Farvet 2", "Table Colorful 2");
        styleNames.add("Tabel - Farvet 3", "Table Colorful 3");
        styleNames.add("Tabel - Spalter 1", "Table Columns 1");
        styleNames.add("Tabel - Spalter 2", "Table Columns 2");
        styleNames.add("Tabel - Spalter 3", "Table Columns 3");
        styleNames.add("Tabel - Spalter 4", "Table Columns 4");
        styleNames.add("Tabel - Spalter 5", "Table Columns 5");
        styleNames.add("Tabel - Gitter 1", "Table Grid 1");
        styleNames.add("Tabel - Gitter 2", "Table Grid 2");
        styleNames.add("Tabel - Gitter 3", "Table Grid 3");
        styleNames.add("Tabel - Gitter 4", "Table Grid 4");
        styleNames.add("Tabel - Gitter 5", "Table Grid 5");
        styleNames.add("Tabel - Gitter 6", "Table Grid 6");
        styleNames.add("Tabel - Gitter 7", "Table Grid 7");
        styleNames.add("Tabel - Gitter 8", "Table Grid 8");
        styleNames.add("Tabel - Liste 1", "Table List 1");
        styleNames.add("Tabel - Liste 2", "Table List 2");
        styleNames.add("Tabel - Liste 3", "Table List 3");
        styleNames.add("Tabel - Liste 4", "Table List 4");
        styleNames.add("Tabel - Liste 5", "Table List 5");
        styleNames.add("Tabel - Liste 6", "Table List 6");
        styleNames.add("Tabel - Liste 7", "Table List 7");
        styleNames.add("Tabel - Liste 8", "Table List 8");
        // The English values are stored exactly as written, including the lowercase "effects" in
        // "Table 3D effects 1".
        styleNames.add("Tabel - 3D-effekter 1", "Table 3D effects 1");
        styleNames.add("Tabel - 3D-effekter 2", "Table 3D effects 2");
        styleNames.add("Tabel - 3D-effekter 3", "Table 3D effects 3");
        // The three unnumbered table designs each map their single Danish adjective to the
        // matching English one.
        styleNames.add("Tabel - Moderne", "Table Contemporary");
        styleNames.add("Tabel - Elegant", "Table Elegant");
        styleNames.add("Tabel - Professionel", "Table Professional");
        styleNames.add("Tabel - Hårfin 1", "Table Subtle 1");
        styleNames.add("Tabel - Hårfin 2", "Table Subtle 2");
        styleNames.add("Tabel - Web 1", "Table Web 1");
        styleNames.add("Tabel - Web 2", "Table Web 2");
        styleNames.add("Tabel - Web 3", "Table Web 3");
        styleNames.add("Markeringsbobletekst", "Balloon Text");
        // The unnumbered "Tabel - Gitter" is a separate key from the numbered "Tabel - Gitter 1"
        // to "Tabel - Gitter 8", and maps to plain "Table Grid".
        styleNames.add("Tabel - Gitter", "Table Grid");
        styleNames.add("Tabel - Tema", "Table Theme");
        styleNames.add("Pladsholdertekst", "Placeholder Text");
        // "Ingen afstand" maps to the paragraph style "No Spacing". The entries that follow are
        // the newer shaded, list and grid table styles.
        styleNames.add("Ingen afstand", "No Spacing");
        // These 14 table styles have no accent colour, and each one is repeated below once per
        // accent. In the Danish names "Lys", "Lyst", "Medium", "Mørk" and "Farvet" map to Light,
        // Medium, Dark and Colorful, placed before the table kind.
        styleNames.add("Lys skygge", "Light Shading");
        styleNames.add("Lys liste", "Light List");
        styleNames.add("Lyst gitter", "Light Grid");
        styleNames.add("Medium skygge 1", "Medium Shading 1");
        styleNames.add("Medium skygge 2", "Medium Shading 2");
        styleNames.add("Medium liste 1", "Medium List 1");
        styleNames.add("Medium liste 2", "Medium List 2");
        styleNames.add("Medium gitter 1", "Medium Grid 1");
        styleNames.add("Medium gitter 2", "Medium Grid 2");
        styleNames.add("Medium gitter 3", "Medium Grid 3");
        styleNames.add("Mørk liste", "Dark List");
        styleNames.add("Farvet skygge", "Colorful Shading");
        styleNames.add("Farvet liste", "Colorful List");
        styleNames.add("Farvet gitter", "Colorful Grid");
        // The accent-1 variants begin here with the short suffix "farve 1", which maps to "-
        // Accent 1". Further down, the rest of the accent 1 group and all of accents 2 to 6 use
        // the longer "fremhævningsfarve N".
        styleNames.add("Lys skygge - farve 1", "Light Shading - Accent 1");
        styleNames.add("Lys liste - farve1", "Light List - Accent 1");
        styleNames.add("Lyst gitter - farve 1", "Light Grid - Accent 1");
        styleNames.add("Medium skygge 1 - farve 1", "Medium Shading 1 - Accent 1");
        styleNames.add("Medium skygge 2 - farve 1", "Medium Shading 2 - Accent 1");
        styleNames.add("Medium liste 1 - farve 1", "Medium List 1 - Accent 1");
        // The four entries between the two halves of the accent-1 group are unrelated styles:
        // revision marks, list paragraphs and the two quote styles.
        styleNames.add("Korrektur", "Revision");
        styleNames.add("Listeafsnit", "List Paragraph");
        styleNames.add("Citat", "Quote");
        styleNames.add("Stærkt citat", "Intense Quote");
        // From here each accent number N gets the same 14 table variants, with the Danish suffix
        // "- fremhævningsfarve N" becoming "- Accent N". For example, "Medium gitter 2 -
        // fremhævningsfarve 4" maps to "Medium Grid 2 - Accent 4".
        styleNames.add("Medium liste 2 - fremhævningsfarve 1", "Medium List 2 - Accent 1");
        styleNames.add("Medium gitter 1 - fremhævningsfarve 1", "Medium Grid 1 - Accent 1");
        styleNames.add("Medium gitter 2 - fremhævningsfarve 1", "Medium Grid 2 - Accent 1");
        styleNames.add("Medium gitter 3 - fremhævningsfarve 1", "Medium Grid 3 - Accent 1");
        styleNames.add("Mørk liste - fremhævningsfarve 1", "Dark List - Accent 1");
        styleNames.add("Farvet skygge - fremhævningsfarve 1", "Colorful Shading - Accent 1");
        styleNames.add("Farvet liste - fremhævningsfarve 1", "Colorful List - Accent 1");
        styleNames.add("Farvet gitter - fremhævningsfarve 1", "Colorful Grid - Accent 1");
        // Accent 2 starts a run of five blocks of 14 entries each, covering accents 2 to 6, all in
        // the same order as the base styles without an accent.
        styleNames.add("Lys skygge - fremhævningsfarve 2", "Light Shading - Accent 2");
        styleNames.add("Lys liste - fremhævningsfarve 2", "Light List - Accent 2");
        styleNames.add("Lyst gitter - fremhævningsfarve 2", "Light Grid - Accent 2");
        styleNames.add("Medium skygge 1 - fremhævningsfarve 2", "Medium Shading 1 - Accent 2");
        styleNames.add("Medium skygge 2 - fremhævningsfarve 2", "Medium Shading 2 - Accent 2");
        styleNames.add("Medium liste 1 - fremhævningsfarve 2", "Medium List 1 - Accent 2");
        styleNames.add("Medium liste 2 - fremhævningsfarve 2", "Medium List 2 - Accent 2");
        styleNames.add("Medium gitter 1 - fremhævningsfarve 2", "Medium Grid 1 - Accent 2");
        styleNames.add("Medium gitter 2 - fremhævningsfarve 2", "Medium Grid 2 - Accent 2");
        styleNames.add("Medium gitter 3 - fremhævningsfarve 2", "Medium Grid 3 - Accent 2");
        styleNames.add("Mørk liste - fremhævningsfarve 2", "Dark List - Accent 2");
        styleNames.add("Farvet skygge - fremhævningsfarve 2", "Colorful Shading - Accent 2");
        styleNames.add("Farvet liste - fremhævningsfarve 2", "Colorful List - Accent 2");
        styleNames.add("Farvet gitter - fremhævningsfarve 2", "Colorful Grid - Accent 2");
        styleNames.add("Lys skygge - fremhævningsfarve 3", "Light Shading - Accent 3");
        styleNames.add("Lys liste - fremhævningsfarve 3", "Light List - Accent 3");
        styleNames.add("Lyst gitter - fremhævningsfarve 3", "Light Grid - Accent 3");
        styleNames.add("Medium skygge 1 - fremhævningsfarve 3", "Medium Shading 1 - Accent 3");
        styleNames.add("Medium skygge 2 - fremhævningsfarve 3", "Medium Shading 2 - Accent 3");
        styleNames.add("Medium liste 1 - fremhævningsfarve 3", "Medium List 1 - Accent 3");
        styleNames.add("Medium liste 2 - fremhævningsfarve 3", "Medium List 2 - Accent 3");
        styleNames.add("Medium gitter 1 - fremhævningsfarve 3", "Medium Grid 1 - Accent 3");
        styleNames.add("Medium gitter 2 - fremhævningsfarve 3", "Medium Grid 2 - Accent 3");
        styleNames.add("Medium gitter 3 - fremhævningsfarve 3", "Medium Grid 3 - Accent 3");
        styleNames.add("Mørk liste - fremhævningsfarve 3", "Dark List - Accent 3");
        styleNames.add("Farvet skygge - fremhævningsfarve 3", "Colorful Shading - Accent 3");
        styleNames.add("Farvet liste - fremhævningsfarve 3", "Colorful List - Accent 3");
        styleNames.add("Farvet gitter - fremhævningsfarve 3", "Colorful Grid - Accent 3");
        styleNames.add("Lys skygge - fremhævningsfarve 4", "Light Shading - Accent 4");
        styleNames.add("Lys liste - fremhævningsfarve 4", "Light List - Accent 4");
        styleNames.add("Lyst gitter - fremhævningsfarve 4", "Light Grid - Accent 4");
        styleNames.add("Medium skygge 1 - fremhævningsfarve 4", "Medium Shading 1 - Accent 4");
        styleNames.add("Medium skygge 2 - fremhævningsfarve 4", "Medium Shading 2 - Accent 4");
        styleNames.add("Medium liste 1 - fremhævningsfarve 4", "Medium List 1 - Accent 4");
        styleNames.add("Medium liste 2 - fremhævningsfarve 4", "Medium List 2 - Accent 4");
        styleNames.add("Medium gitter 1 - fremhævningsfarve 4", "Medium Grid 1 - Accent 4");
        styleNames.add("Medium gitter 2 - fremhævningsfarve 4", "Medium Grid 2 - Accent 4");
        styleNames.add("Medium gitter 3 - fremhævningsfarve 4", "Medium Grid 3 - Accent 4");
        styleNames.add("Mørk liste - fremhævningsfarve 4", "Dark List - Accent 4");
        styleNames.add("Farvet skygge - fremhævningsfarve 4", "Colorful Shading - Accent 4");
        styleNames.add("Farvet liste - fremhævningsfarve 4", "Colorful List - Accent 4");
        styleNames.add("Farvet gitter - fremhævningsfarve 4", "Colorful Grid - Accent 4");
        styleNames.add("Lys skygge - fremhævningsfarve 5", "Light Shading - Accent 5");
        styleNames.add("Lys liste - fremhævningsfarve 5", "Light List - Accent 5");
        styleNames.add("Lyst gitter - fremhævningsfarve 5", "Light Grid - Accent 5");
        styleNames.add("Medium skygge 1 - fremhævningsfarve 5", "Medium Shading 1 - Accent 5");
        styleNames.add("Medium skygge 2 - fremhævningsfarve 5", "Medium Shading 2 - Accent 5");
        styleNames.add("Medium liste 1 - fremhævningsfarve 5", "Medium List 1 - Accent 5");
        styleNames.add("Medium liste 2 - fremhævningsfarve 5", "Medium List 2 - Accent 5");
        styleNames.add("Medium gitter 1 - fremhævningsfarve 5", "Medium Grid 1 - Accent 5");
        styleNames.add("Medium gitter 2 - fremhævningsfarve 5", "Medium Grid 2 - Accent 5");
        styleNames.add("Medium gitter 3 - fremhævningsfarve 5", "Medium Grid 3 - Accent 5");
        styleNames.add("Mørk liste - fremhævningsfarve 5", "Dark List - Accent 5");
        styleNames.add("Farvet skygge - fremhævningsfarve 5", "Colorful Shading - Accent 5");
        styleNames.add("Farvet liste - fremhævningsfarve 5", "Colorful List - Accent 5");
        styleNames.add("Farvet gitter - fremhævningsfarve 5", "Colorful Grid - Accent 5");
        styleNames.add("Lys skygge - fremhævningsfarve 6", "Light Shading - Accent 6");
        styleNames.add("Lys liste - fremhævningsfarve 6", "Light List - Accent 6");
        styleNames.add("Lyst gitter - fremhævningsfarve 6", "Light Grid - Accent 6");
        styleNames.add("Medium skygge 1 - fremhævningsfarve 6", "Medium Shading 1 - Accent 6");
        styleNames.add("Medium skygge 2 - fremhævningsfarve 6", "Medium Shading 2 - Accent 6");
        styleNames.add("Medium liste 1 - fremhævningsfarve 6", "Medium List 1 - Accent 6");
        styleNames.add("Medium liste 2 - fremhævningsfarve 6", "Medium List 2 - Accent 6");
        styleNames.add("Medium gitter 1 - fremhævningsfarve 6", "Medium Grid 1 - Accent 6");
        styleNames.add("Medium gitter 2 - fremhævningsfarve 6", "Medium Grid 2 - Accent 6");
        styleNames.add("Medium gitter 3 - fremhævningsfarve 6", "Medium Grid 3 - Accent 6");
        styleNames.add("Mørk liste - fremhævningsfarve 6", "Dark List - Accent 6");
        styleNames.add("Farvet skygge - fremhævningsfarve 6", "Colorful Shading - Accent 6");
        styleNames.add("Farvet liste - fremhævningsfarve 6", "Colorful List - Accent 6");
        styleNames.add("Farvet gitter - fremhævningsfarve 6", "Colorful Grid - Accent 6");
        // These character and paragraph styles pair a Danish adjective ("Svag" or "Kraftig") with
        // a noun, which become Subtle or Intense in English.
        styleNames.add("Svag fremhævning", "Subtle Emphasis");
        styleNames.add("Kraftig fremhævning", "Intense Emphasis");
        styleNames.add("Svag henvisning", "Subtle Reference");
        styleNames.add("Kraftig henvisning", "Intense Reference");
        styleNames.add("Bogens titel", "Book Title");
        styleNames.add("Bibliografi", "Bibliography");
        // This bare key is distinct from the numbered "Overskrift 1" to "Overskrift 9" above, and
        // maps to "TOC Heading".
        styleNames.add("Overskrift", "TOC Heading");
        // The plain table styles 1 to 5 map "Almindelig tabel N" directly to "Plain Table N".
        styleNames.add("Almindelig tabel 1", "Plain Table 1");
        styleNames.add("Almindelig tabel 2", "Plain Table 2");
        styleNames.add("Almindelig tabel 3", "Plain Table 3");
        styleNames.add("Almindelig tabel 4", "Plain Table 4");
        styleNames.add("Almindelig tabel 5", "Plain Table 5");
        // The one-word compound "Tabelgitter - lys" maps to "Table Grid Light", a different key
        // from the two-part "Tabel - Gitter".
        styleNames.add("Tabelgitter - lys", "Table Grid Light");
        // Grid tables 1 to 7 without an accent. The descriptors "lys", "mørk" and "farverig"
        // become Light, Dark and Colorful in English, joined to the table number without a dash,
        // so "Gittertabel 5 - mørk" maps to "Grid Table 5 Dark".
        styleNames.add("Gittertabel 1 - lys", "Grid Table 1 Light");
        styleNames.add("Gittertabel 2", "Grid Table 2");
        styleNames.add("Gittertabel 3", "Grid Table 3");
        styleNames.add("Gittertabel 4", "Grid Table 4");
        styleNames.add("Gittertabel 5 - mørk", "Grid Table 5 Dark");
        styleNames.add("Gittertabel 6 - farverig", "Grid Table 6 Colorful");
        styleNames.add("Gittertabel 7 - farverig", "Grid Table 7 Colorful");
        // Each following block of seven adds one accent colour, using the short suffix "- farve
        // N". The descriptor and the accent combine as in "Gittertabel 6 - farverig - farve 1",
        // which maps to "Grid Table 6 Colorful - Accent 1".
        styleNames.add("Gittertabel 1 - lys - farve 1", "Grid Table 1 Light - Accent 1");
        styleNames.add("Gittertabel 2 - farve 1", "Grid Table 2 - Accent 1");
        styleNames.add("Gittertabel 3 - farve 1", "Grid Table 3 - Accent 1");
        styleNames.add("Gittertabel 4 - farve 1", "Grid Table 4 - Accent 1");
        styleNames.add("Gittertabel 5 - mørk - farve 1", "Grid Table 5 Dark - Accent 1");
        styleNames.add("Gittertabel 6 - farverig - farve 1", "Grid Table 6 Colorful - Accent 1");
        styleNames.add("Gittertabel 7 - farverig - farve 1", "Grid Table 7 Colorful - Accent 1");
        styleNames.add("Gittertabel 1 lys - farve 2", "Grid Table 1 Light - Accent 2");
        styleNames.add("Gittertabel 2 - farve 2", "Grid Table 2 - Accent 2");
        styleNames.add("Gittertabel 3 - farve 2", "Grid Table 3 - Accent 2");
        styleNames.add("Gittertabel 4 - farve 2", "Grid Table 4 - Accent 2");
        styleNames.add("Gittertabel 5 - mørk - farve 2", "Grid Table 5 Dark - Accent 2");
        styleNames.add("Gittertabel 6 - farverig - farve 2", "Grid Table 6 Colorful - Accent 2");
        styleNames.add("Gittertabel 7 - farverig - farve 2", "Grid Table 7 Colorful - Accent 2");
        styleNames.add("Gittertabel 1 - lys - farve 3", "Grid Table 1 Light - Accent 3");
        styleNames.add("Gittertabel 2 - farve 3", "Grid Table 2 - Accent 3");
        styleNames.add("Gittertabel 3 - farve 3", "Grid Table 3 - Accent 3");
        styleNames.add("Gittertabel 4 - farve 3", "Grid Table 4 - Accent 3");
        styleNames.add("Gittertabel 5 - mørk - farve 3", "Grid Table 5 Dark - Accent 3");
        styleNames.add("Gittertabel 6 - farverig - farve 3", "Grid Table 6 Colorful - Accent 3");
        styleNames.add("Gittertabel 7 - farverig - farve 3", "Grid Table 7 Colorful - Accent 3");
        styleNames.add("Gittertabel 1 - lys - farve 4", "Grid Table 1 Light - Accent 4");
        styleNames.add("Gittertabel 2 - farve 4", "Grid Table 2 - Accent 4");
        styleNames.add("Gittertabel 3 - farve 4", "Grid Table 3 - Accent 4");
        styleNames.add("Gittertabel 4 - farve 4", "Grid Table 4 - Accent 4");
        styleNames.add("Gittertabel 5 - mørk - farve 4", "Grid Table 5 Dark - Accent 4");
        styleNames.add("Gittertabel 6 - farverig - farve 4", "Grid Table 6 Colorful - Accent 4");
        styleNames.add("Gittertabel 7 - farverig - farve 4", "Grid Table 7 Colorful - Accent 4");
        styleNames.add("Gittertabel 1 - lys - farve 5", "Grid Table 1 Light - Accent 5");
        styleNames.add("Gittertabel 2 - farve 5", "Grid Table 2 - Accent 5");
        styleNames.add("Gittertabel 3 - farve 5", "Grid Table 3 - Accent 5");
        styleNames.add("Gittertabel 4 - farve 5", "Grid Table 4 - Accent 5");
        styleNames.add("Gittertabel 5 - mørk - farve 5", "Grid Table 5 Dark - Accent 5");
        styleNames.add("Gittertabel 6 - farverig - farve 5", "Grid Table 6 Colorful - Accent 5");
        styleNames.add("Gittertabel 7 - farverig - farve 5", "Grid Table 7 Colorful - Accent 5");
        // The last grid-table block, for accent 6, finishes the six accent blocks of seven entries
        // each that follow the seven base grid tables.
        styleNames.add("Gittertabel 1 - lys - farve 6", "Grid Table 1 Light - Accent 6");
        styleNames.add("Gittertabel 2 - farve 6", "Grid Table 2 - Accent 6");
        styleNames.add("Gittertabel 3 - farve 6", "Grid Table 3 - Accent 6");
        styleNames.add("Gittertabel 4 - farve 6", "Grid Table 4 - Accent 6");
        styleNames.add("Gittertabel 5 - mørk - farve 6", "Grid Table 5 Dark - Accent 6");
        styleNames.add("Gittertabel 6 - farverig - farve 6", "Grid Table 6 Colorful - Accent 6");
        styleNames.add("Gittertabel 7 - farverig - farve 6", "Grid Table 7 Colorful - Accent 6");
        // List tables repeat the grid-table layout under the prefix "Listetabel": seven base
        // styles, then six accent blocks of seven entries each. For example, "Listetabel 1 - lys"
        // maps to "List Table 1 Light".
        styleNames.add("Listetabel 1 - lys", "List Table 1 Light");
        styleNames.add("Listetabel 2", "List Table 2");
        styleNames.add("Listetabel 3", "List Table 3");
        styleNames.add("Listetabel 4", "List Table 4");
        styleNames.add("Listetabel 5 - mørk", "List Table 5 Dark");
        styleNames.add("Listetabel 6 - farverig", "List Table 6 Colorful");
        styleNames.add("Listetabel 7 - farverig", "List Table 7 Colorful");
        // The accent blocks use the same "- farve N" suffix as the grid tables, so "Listetabel 5 -
        // mørk - farve 1" maps to "List Table 5 Dark - Accent 1".
        styleNames.add("Listetabel 1 - lys - farve 1", "List Table 1 Light - Accent 1");
        styleNames.add("Listetabel 2 - farve 1", "List Table 2 - Accent 1");
        styleNames.add("Listetabel 3 - farve 1", "List Table 3 - Accent 1");
        styleNames.add("Listetabel 4 - farve 1", "List Table 4 - Accent 1");
        styleNames.add("Listetabel 5 - mørk - farve 1", "List Table 5 Dark - Accent 1");
        styleNames.add("Listetabel 6 - farverig - farve 1", "List Table 6 Colorful - Accent 1");
        styleNames.add("Listetabel 7 - farverig - farve 1", "List Table 7 Colorful - Accent 1");
        styleNames.add("Listetabel 1 - lys - farve 2", "List Table 1 Light - Accent 2");
        styleNames.add("Listetabel 2 - farve 2", "List Table 2 - Accent 2");
        styleNames.add("Listetabel 3 - farve 2", "List Table 3 - Accent 2");
        styleNames.add("Listetabel 4 - farve 2", "List Table 4 - Accent 2");
        styleNames.add("Listetabel 5 - mørk - farve 2", "List Table 5 Dark - Accent 2");
        styleNames.add("Listetabel 6 - farverig - farve 2", "List Table 6 Colorful - Accent 2");
        styleNames.add("Listetabel 7 - farverig - farve 2", "List Table 7 Colorful - Accent 2");
        styleNames.add("Listetabel 1 - lys - farve 3", "List Table 1 Light - Accent 3");
        styleNames.add("Listetabel 2 - farve 3", "List Table 2 - Accent 3");
        styleNames.add("Listetabel 3 - farve 3", "List Table 3 - Accent 3");
        styleNames.add("Listetabel 4 - farve 3", "List Table 4 - Accent 3");
        styleNames.add("Listetabel 5 - mørk - farve 3", "List Table 5 Dark - Accent 3");
        styleNames.add("Listetabel 6 - farverig - farve 3", "List Table 6 Colorful - Accent 3");
        styleNames.add("Listetabel 7 - farverig - farve 3", "List Table 7 Colorful - Accent 3");
        styleNames.add("Listetabel 1 - lys - farve 4", "List Table 1 Light - Accent 4");
        styleNames.add("Listetabel 2 - farve 4", "List Table 2 - Accent 4");
        styleNames.add("Listetabel 3 - farve 4", "List Table 3 - Accent 4");
        styleNames.add("Listetabel 4 - farve 4", "List Table 4 - Accent 4");
        styleNames.add("Listetabel 5 - mørk - farve 4", "List Table 5 Dark - Accent 4");
        styleNames.add("Listetabel 6 - farverig - farve 4", "List Table 6 Colorful - Accent 4");
        styleNames.add("Listetabel 7 - farverig - farve 4", "List Table 7 Colorful - Accent 4");
        styleNames.add("Listetabel 1 - lys - farve 5", "List Table 1 Light - Accent 5");
        styleNames.add("Listetabel 2 - farve 5", "List Table 2 - Accent 5");
        styleNames.add("Listetabel 3 - farve 5", "List Table 3 - Accent 5");
        styleNames.add("Listetabel 4 - farve 5", "List Table 4 - Accent 5");
        styleNames.add("Listetabel 5 - mørk - farve 5", "List Table 5 Dark - Accent 5");
        styleNames.add("Listetabel 6 - farverig - farve 5", "List Table 6 Colorful - Accent 5");
        styleNames.add("Listetabel 7 - farverig - farve 5", "List Table 7 Colorful - Accent 5");
        // The accent-6 list tables are the last pairs added here. After this method returns, the
        // static initializer goes on to its next population step.
        styleNames.add("Listetabel 1 - lys - farve 6", "List Table 1 Light - Accent 6");
        styleNames.add("Listetabel 2 - farve 6", "List Table 2 - Accent 6");
        styleNames.add("Listetabel 3 - farve 6", "List Table 3 - Accent 6");
        styleNames.add("Listetabel 4 - farve 6", "List Table 4 - Accent 6");
        styleNames.add("Listetabel 5 - mørk - farve 6", "List Table 5 Dark - Accent 6");
        styleNames.add("Listetabel 6 - farverig - farve 6", "List Table 6 Colorful - Accent 6");
        styleNames.add("Listetabel 7 - farverig - farve 6", "List Table 7 Colorful - Accent 6");
    }
}
