/*
 * Builds one shared StyleNameDictionary and fills it with pairs whose first string is a Swedish
 * word-processor style name and whose second is the matching English name. The dictionary object
 * is created once, when the class is initialised, with the constructor flag false.
 * addSwedishStyleNames then adds every pair through 371 add calls in a fixed order. The order
 * groups related styles: headings, index and contents levels first, then single styles, lists,
 * table families and accent-colour series.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

/**
 * Final and package-private, so only classes in com.belvovio.metadata.internal.styles can refer to
 * it, and no class can extend it.
 */
final class WordStyleNames {
    /**
     * Static initialisation builds this single instance before any static method of the class
     * runs, so every add call below targets the same object. The field is not final, so assigning
     * a new dictionary to it would drop every pair already added.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    // Fills the style name dictionary with Swedish-to-English style name pairs.
    private static void addSwedishStyleNames() {
        // An identity pair: the Swedish and English names are spelled the same, so Normal maps to
        // itself. The Index levels, Revision and the two numbering-scheme names further down
        // follow the same pattern.
        styleNames.add("Normal", "Normal");
        // Rubrik N maps to Heading N for N from 1 to 9, so Rubrik 3 yields Heading 3. The bare
        // Rubrik added later maps to Title instead, and the digit suffix is what makes these
        // distinct strings.
        styleNames.add("Rubrik 1", "Heading 1");
        styleNames.add("Rubrik 2", "Heading 2");
        styleNames.add("Rubrik 3", "Heading 3");
        styleNames.add("Rubrik 4", "Heading 4");
        styleNames.add("Rubrik 5", "Heading 5");
        styleNames.add("Rubrik 6", "Heading 6");
        styleNames.add("Rubrik 7", "Heading 7");
        styleNames.add("Rubrik 8", "Heading 8");
        styleNames.add("Rubrik 9", "Heading 9");
        // The Index levels keep the same name in both languages, giving nine identity pairs from
        // Index 1 to Index 9.
        styleNames.add("Index 1", "Index 1");
        styleNames.add("Index 2", "Index 2");
        styleNames.add("Index 3", "Index 3");
        styleNames.add("Index 4", "Index 4");
        styleNames.add("Index 5", "Index 5");
        styleNames.add("Index 6", "Index 6");
        styleNames.add("Index 7", "Index 7");
        styleNames.add("Index 8", "Index 8");
        styleNames.add("Index 9", "Index 9");
        // Innehåll N becomes TOC N for levels 1 to 9. The literal holds the character å, so this
        // source must be compiled with the encoding it was saved in, or the stored key would hold
        // different characters. The same holds for every ä, ö and å key below.
        styleNames.add("Innehåll 1", "TOC 1");
        styleNames.add("Innehåll 2", "TOC 2");
        styleNames.add("Innehåll 3", "TOC 3");
        styleNames.add("Innehåll 4", "TOC 4");
        styleNames.add("Innehåll 5", "TOC 5");
        styleNames.add("Innehåll 6", "TOC 6");
        styleNames.add("Innehåll 7", "TOC 7");
        styleNames.add("Innehåll 8", "TOC 8");
        styleNames.add("Innehåll 9", "TOC 9");
        // A run of single styles with no level number begins here, each mapped one to one; for
        // example, Sidhuvud becomes Header and Sidfot becomes Footer.
        styleNames.add("Normalt indrag", "Normal Indent");
        styleNames.add("Fotnotstext", "Footnote Text");
        styleNames.add("Kommentarer", "Comment Text");
        styleNames.add("Sidhuvud", "Header");
        styleNames.add("Sidfot", "Footer");
        styleNames.add("Indexrubrik", "Index Heading");
        styleNames.add("Beskrivning", "Caption");
        styleNames.add("Figurförteckning", "Table of Figures");
        // Both envelope keys end in " - brev", with spaces around an ASCII hyphen. The English
        // values drop that suffix, so Adress - brev becomes Envelope Address.
        styleNames.add("Adress - brev", "Envelope Address");
        styleNames.add("Avsändaradress - brev", "Envelope Return");
        // The reference styles pair up as Fotnotsreferens to Footnote Reference,
        // Kommentarsreferens to Comment Reference and Slutkommentarsreferens to Endnote Reference,
        // while Slutkommentar alone maps to Endnote Text.
        styleNames.add("Fotnotsreferens", "Footnote Reference");
        styleNames.add("Kommentarsreferens", "Comment Reference");
        styleNames.add("Radnummer", "Line Number");
        styleNames.add("Sidnummer", "Page Number");
        styleNames.add("Slutkommentarsreferens", "Endnote Reference");
        styleNames.add("Slutkommentar", "Endnote Text");
        // Citatförteckning maps to Table of Authorities, but its heading key
        // Citatförteckningsrubrik maps to the short form TOA Heading. The English value therefore
        // cannot be derived from the Swedish words, and each pair has to be kept exactly as
        // written.
        styleNames.add("Citatförteckning", "Table of Authorities");
        styleNames.add("Makrotext", "Macro Text");
        styleNames.add("Citatförteckningsrubrik", "TOA Heading");
        // Lista, Punktlista and Numrerad lista are the unnumbered base names for List, List Bullet
        // and List Number. The numbered variants that follow start at 2 and run to 5; there is no
        // key ending in 1.
        styleNames.add("Lista", "List");
        styleNames.add("Punktlista", "List Bullet");
        styleNames.add("Numrerad lista", "List Number");
        styleNames.add("Lista 2", "List 2");
        styleNames.add("Lista 3", "List 3");
        styleNames.add("Lista 4", "List 4");
        styleNames.add("Lista 5", "List 5");
        // Punktlista N maps to List Bullet N for N from 2 to 5, so Punktlista 4 becomes List
        // Bullet 4.
        styleNames.add("Punktlista 2", "List Bullet 2");
        styleNames.add("Punktlista 3", "List Bullet 3");
        styleNames.add("Punktlista 4", "List Bullet 4");
        styleNames.add("Punktlista 5", "List Bullet 5");
        // Numrerad lista N maps to List Number N for N from 2 to 5, mirroring the bullet block
        // just above.
        styleNames.add("Numrerad lista 2", "List Number 2");
        styleNames.add("Numrerad lista 3", "List Number 3");
        styleNames.add("Numrerad lista 4", "List Number 4");
        styleNames.add("Numrerad lista 5", "List Number 5");
        // The bare Rubrik maps to Title, a separate key from the Rubrik 1 to 9 heading keys added
        // at the top of this method.
        styleNames.add("Rubrik", "Title");
        styleNames.add("Avslutande text", "Closing");
        styleNames.add("Signatur", "Signature");
        // The single compound Swedish word stands for the three-word English name Default
        // Paragraph Font, so the pair is stored whole rather than built from parts.
        styleNames.add("Standardstycketeckensnitt", "Default Paragraph Font");
        styleNames.add("Brödtext", "Body Text");
        styleNames.add("Brödtext med indrag", "Body Text Indent");
        // The base key Lista fortsätt maps to List Continue, and levels 2 to 5 append the same
        // digit on both sides.
        styleNames.add("Lista fortsätt", "List Continue");
        styleNames.add("Lista fortsätt 2", "List Continue 2");
        styleNames.add("Lista fortsätt 3", "List Continue 3");
        styleNames.add("Lista fortsätt 4", "List Continue 4");
        styleNames.add("Lista fortsätt 5", "List Continue 5");
        styleNames.add("Meddelanderubrik", "Message Header");
        styleNames.add("Underrubrik", "Subtitle");
        styleNames.add("Inledning", "Salutation");
        styleNames.add("Datum", "Date");
        // The level-2 key differs from the base key only by its trailing " 2". The same holds for
        // Brödtext 2 and 3 and for Brödtext med indrag 2 and 3 just below.
        styleNames.add("Brödtext med första indrag", "Body Text First Indent");
        styleNames.add("Brödtext med första indrag 2", "Body Text First Indent 2");
        styleNames.add("Anteckningsrubrik", "Note Heading");
        styleNames.add("Brödtext 2", "Body Text 2");
        styleNames.add("Brödtext 3", "Body Text 3");
        styleNames.add("Brödtext med indrag 2", "Body Text Indent 2");
        styleNames.add("Brödtext med indrag 3", "Body Text Indent 3");
        styleNames.add("Indraget stycke", "Block Text");
        styleNames.add("Hyperlänk", "Hyperlink");
        // AnvändHyperlänk is written without a space, like the single-token English value
        // FollowedHyperlink. A key containing a space would be a different string.
        styleNames.add("AnvändHyperlänk", "FollowedHyperlink");
        styleNames.add("Stark", "Strong");
        styleNames.add("Betoning", "Emphasis");
        styleNames.add("Dokumentöversikt", "Document Map");
        styleNames.add("Oformaterad text", "Plain Text");
        styleNames.add("E-postsignatur", "E-mail Signature");
        // Both form-boundary names keep their leading "z-" in Swedish and English, so z-Början av
        // formuläret maps to z-Top of Form.
        styleNames.add("z-Början av formuläret", "z-Top of Form");
        styleNames.add("z-Slutet av formuläret", "z-Bottom of Form");
        // The parentheses are part of both strings, and only the bracketed word changes, from webb
        // to Web.
        styleNames.add("Normal (webb)", "Normal (Web)");
        // The HTML keys take the form "HTML - x" with a spaced hyphen, while the English values
        // drop the hyphen; for example, HTML - kod maps to HTML Code. Ten such pairs run through
        // HTML - variabel.
        styleNames.add("HTML - akronym", "HTML Acronym");
        styleNames.add("HTML - adress", "HTML Address");
        styleNames.add("HTML - citat", "HTML Cite");
        styleNames.add("HTML - kod", "HTML Code");
        styleNames.add("HTML - definition", "HTML Definition");
        styleNames.add("HTML - tangentbord", "HTML Keyboard");
        styleNames.add("HTML - förformaterad", "HTML Preformatted");
        styleNames.add("HTML - exempel", "HTML Sample");
        styleNames.add("HTML - skrivmaskin", "HTML Typewriter");
        styleNames.add("HTML - variabel", "HTML Variable");
        // Normal tabell maps to Table Normal, with Table placed first in English. Ingen lista just
        // below maps to No List.
        styleNames.add("Normal tabell", "Table Normal");
        styleNames.add("Kommentarsämne", "Comment Subject");
        styleNames.add("Ingen lista", "No List");
        // Both numbering-scheme names are identity pairs made of digits, letters, dots and
        // slashes, with a space on each side of every slash. Those spaces belong to the keys, so
        // 1/a/i written without them is a different string.
        styleNames.add("1 / a / i", "1 / a / i");
        styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        // The Swedish key has no spaces around its slash, while the English value Article /
        // Section has them, so the two sides do not share punctuation.
        styleNames.add("Artikel/sektion", "Article / Section");
        // Swedish puts the descriptor before tabell, as in Enkel tabell N, while English puts
        // Table first, as in Table Simple N. The level digit is the only part carried across
        // unchanged.
        styleNames.add("Enkel tabell 1", "Table Simple 1");
        styleNames.add("Enkel tabell 2", "Table Simple 2");
        styleNames.add("Enkel tabell 3", "Table Simple 3");
        // Standardtabell N maps to Table Classic N for N from 1 to 4, and Färgad tabell N maps to
        // Table Colorful N for N from 1 to 3.
        styleNames.add("Standardtabell 1", "Table Classic 1");
        styleNames.add("Standardtabell 2", "Table Classic 2");
        styleNames.add("Standardtabell 3", "Table Classic 3");
        styleNames.add("Standardtabell 4", "Table Classic 4");
        styleNames.add("Färgad tabell 1", "Table Colorful 1");
        styleNames.add("Färgad tabell 2", "Table Colorful 2");
        styleNames.add("Färgad tabell 3", "Table Colorful 3");
        // Tabell med kolumn N maps to Table Columns N for five levels; the Swedish kolumn stays
        // singular while the English Columns is plural.
        styleNames.add("Tabell med kolumn 1", "Table Columns 1");
        styleNames.add("Tabell med kolumn 2", "Table Columns 2");
        styleNames.add("Tabell med kolumn 3", "Table Columns 3");
        styleNames.add("Tabell med kolumn 4", "Table Columns 4");
        styleNames.add("Tabell med kolumn 5", "Table Columns 5");
        // Tabellrutnät N maps to Table Grid N for N from 1 to 8. The bare Tabellrutnät and
        // Tabellrutnät ljust, added later, map to Table Grid and Table Grid Light as separate
        // keys.
        styleNames.add("Tabellrutnät 1", "Table Grid 1");
        styleNames.add("Tabellrutnät 2", "Table Grid 2");
        styleNames.add("Tabellrutnät 3", "Table Grid 3");
        styleNames.add("Tabellrutnät 4", "Table Grid 4");
        styleNames.add("Tabellrutnät 5", "Table Grid 5");
        styleNames.add("Tabellrutnät 6", "Table Grid 6");
        styleNames.add("Tabellrutnät 7", "Table Grid 7");
        styleNames.add("Tabellrutnät 8", "Table Grid 8");
        // Tabellista N maps to Table List N for N from 1 to 8, the same range as the Table Grid
        // levels above.
        styleNames.add("Tabellista 1", "Table List 1");
        styleNames.add("Tabellista 2", "Table List 2");
        styleNames.add("Tabellista 3", "Table List 3");
        styleNames.add("Tabellista 4", "Table List 4");
        styleNames.add("Tabellista 5", "Table List 5");
        styleNames.add("Tabellista 6", "Table List 6");
        styleNames.add("Tabellista 7", "Table List 7");
        styleNames.add("Tabellista 8", "Table List 8");
        // The hyphen inside 3D-effekter belongs to the key, and the English value keeps a
        // lowercase "effects"; both strings are stored exactly as written.
        styleNames.add("Tabell med 3D-effekter 1", "Table 3D effects 1");
        styleNames.add("Tabell med 3D-effekter 2", "Table 3D effects 2");
        styleNames.add("Tabell med 3D-effekter 3", "Table 3D effects 3");
        // Three unnumbered descriptive table styles come first. Diskret tabell 1 and 2 then map to
        // Table Subtle, and Webbtabell 1 to 3 map to Table Web.
        styleNames.add("Modern tabell", "Table Contemporary");
        styleNames.add("Elegant tabell", "Table Elegant");
        styleNames.add("Professionell tabell", "Table Professional");
        styleNames.add("Diskret tabell 1", "Table Subtle 1");
        styleNames.add("Diskret tabell 2", "Table Subtle 2");
        styleNames.add("Webbtabell 1", "Table Web 1");
        styleNames.add("Webbtabell 2", "Table Web 2");
        styleNames.add("Webbtabell 3", "Table Web 3");
        // Ballongtext maps to Balloon Text. Next, the bare Tabellrutnät maps to Table Grid, the
        // number-free sibling of the Table Grid 1 to 8 entries.
        styleNames.add("Ballongtext", "Balloon Text");
        styleNames.add("Tabellrutnät", "Table Grid");
        styleNames.add("Tabelltema", "Table Theme");
        styleNames.add("Platshållartext", "Placeholder Text");
        // Inget avstånd maps to No Spacing; its key contains å.
        styleNames.add("Inget avstånd", "No Spacing");
        // These 14 styles without an accent form the base set: Light, Medium (Mellanmörk), Dark
        // (Mörk) and Colorful (Färgad) versions of shading, list and grid. The adjective takes a
        // trailing t before rutnät (Ljust, Mellanmörkt, Färgat), so only the grid keys carry that
        // t.
        styleNames.add("Ljus skuggning", "Light Shading");
        styleNames.add("Ljus lista", "Light List");
        styleNames.add("Ljust rutnät", "Light Grid");
        styleNames.add("Mellanmörk skuggning 1", "Medium Shading 1");
        styleNames.add("Mellanmörk skuggning 2", "Medium Shading 2");
        styleNames.add("Mellanmörk lista 1", "Medium List 1");
        styleNames.add("Mellanmörk lista 2", "Medium List 2");
        styleNames.add("Mellanmörkt rutnät 1", "Medium Grid 1");
        styleNames.add("Mellanmörkt rutnät 2", "Medium Grid 2");
        styleNames.add("Mellanmörkt rutnät 3", "Medium Grid 3");
        styleNames.add("Mörk lista", "Dark List");
        styleNames.add("Färgad skuggning", "Colorful Shading");
        styleNames.add("Färgad lista", "Colorful List");
        styleNames.add("Färgat rutnät", "Colorful Grid");
        // In the accent series, each accent number k from 1 to 6 repeats the 14 base styles. The
        // Swedish key appends " - dekorfärg k" with an ASCII hyphen, and the English value appends
        // " - Accent k". For example, Ljus lista - dekorfärg 3 maps to Light List - Accent 3, and
        // 6 × 14 gives 84 pairs.
        styleNames.add("Ljus skuggning - dekorfärg 1", "Light Shading - Accent 1");
        styleNames.add("Ljus lista - dekorfärg 1", "Light List - Accent 1");
        styleNames.add("Ljust rutnät - dekorfärg 1", "Light Grid - Accent 1");
        styleNames.add("Mellanmörk skuggning 1 - dekorfärg 1", "Medium Shading 1 - Accent 1");
        styleNames.add("Mellanmörk skuggning 2 - dekorfärg 1", "Medium Shading 2 - Accent 1");
        styleNames.add("Mellanmörk lista 1 - dekorfärg 1", "Medium List 1 - Accent 1");
        // Four unrelated styles sit between the first six accent-1 entries and the remaining
        // eight. Revision is an identity pair, Liststycke maps to List Paragraph, Citat to Quote
        // and Starkt citat to Intense Quote.
        styleNames.add("Revision", "Revision");
        styleNames.add("Liststycke", "List Paragraph");
        styleNames.add("Citat", "Quote");
        styleNames.add("Starkt citat", "Intense Quote");
        // The remaining accent-1 styles run from Medium List 2 through Colorful Grid, which
        // completes 6 + 8 = 14 entries for accent 1.
        styleNames.add("Mellanmörk lista 2 - dekorfärg 1", "Medium List 2 - Accent 1");
        styleNames.add("Mellanmörkt rutnät 1 - dekorfärg 1", "Medium Grid 1 - Accent 1");
        styleNames.add("Mellanmörkt rutnät 2 - dekorfärg 1", "Medium Grid 2 - Accent 1");
        styleNames.add("Mellanmörkt rutnät 3 - dekorfärg 1", "Medium Grid 3 - Accent 1");
        styleNames.add("Mörk lista - dekorfärg 1", "Dark List - Accent 1");
        styleNames.add("Färgad skuggning - dekorfärg 1", "Colorful Shading - Accent 1");
        styleNames.add("Färgad lista - dekorfärg 1", "Colorful List - Accent 1");
        styleNames.add("Färgat rutnät - dekorfärg 1", "Colorful Grid - Accent 1");
        // Accent 2 lists all 14 styles in one run, in base order from Light Shading to Colorful
        // Grid.
        styleNames.add("Ljus skuggning - dekorfärg 2", "Light Shading - Accent 2");
        styleNames.add("Ljus lista - dekorfärg 2", "Light List - Accent 2");
        styleNames.add("Ljust rutnät - dekorfärg 2", "Light Grid - Accent 2");
        styleNames.add("Mellanmörk skuggning 1 - dekorfärg 2", "Medium Shading 1 - Accent 2");
        styleNames.add("Mellanmörk skuggning 2 - dekorfärg 2", "Medium Shading 2 - Accent 2");
        styleNames.add("Mellanmörk lista 1 - dekorfärg 2", "Medium List 1 - Accent 2");
        styleNames.add("Mellanmörk lista 2 - dekorfärg 2", "Medium List 2 - Accent 2");
        styleNames.add("Mellanmörkt rutnät 1 - dekorfärg 2", "Medium Grid 1 - Accent 2");
        styleNames.add("Mellanmörkt rutnät 2 - dekorfärg 2", "Medium Grid 2 - Accent 2");
        styleNames.add("Mellanmörkt rutnät 3 - dekorfärg 2", "Medium Grid 3 - Accent 2");
        styleNames.add("Mörk lista - dekorfärg 2", "Dark List - Accent 2");
        styleNames.add("Färgad skuggning - dekorfärg 2", "Colorful Shading - Accent 2");
        styleNames.add("Färgad lista - dekorfärg 2", "Colorful List - Accent 2");
        styleNames.add("Färgat rutnät - dekorfärg 2", "Colorful Grid - Accent 2");
        // Accent 3 repeats the accent-2 layout with only the digit changed; for example, Mörk
        // lista - dekorfärg 3 maps to Dark List - Accent 3.
        styleNames.add("Ljus skuggning - dekorfärg 3", "Light Shading - Accent 3");
        styleNames.add("Ljus lista - dekorfärg 3", "Light List - Accent 3");
        styleNames.add("Ljust rutnät - dekorfärg 3", "Light Grid - Accent 3");
        styleNames.add("Mellanmörk skuggning 1 - dekorfärg 3", "Medium Shading 1 - Accent 3");
        styleNames.add("Mellanmörk skuggning 2 - dekorfärg 3", "Medium Shading 2 - Accent 3");
        styleNames.add("Mellanmörk lista 1 - dekorfärg 3", "Medium List 1 - Accent 3");
        styleNames.add("Mellanmörk lista 2 - dekorfärg 3", "Medium List 2 - Accent 3");
        styleNames.add("Mellanmörkt rutnät 1 - dekorfärg 3", "Medium Grid 1 - Accent 3");
        styleNames.add("Mellanmörkt rutnät 2 - dekorfärg 3", "Medium Grid 2 - Accent 3");
        styleNames.add("Mellanmörkt rutnät 3 - dekorfärg 3", "Medium Grid 3 - Accent 3");
        styleNames.add("Mörk lista - dekorfärg 3", "Dark List - Accent 3");
        styleNames.add("Färgad skuggning - dekorfärg 3", "Colorful Shading - Accent 3");
        styleNames.add("Färgad lista - dekorfärg 3", "Colorful List - Accent 3");
        styleNames.add("Färgat rutnät - dekorfärg 3", "Colorful Grid - Accent 3");
        // Accent 4 follows the same 14-style layout.
        styleNames.add("Ljus skuggning - dekorfärg 4", "Light Shading - Accent 4");
        styleNames.add("Ljus lista - dekorfärg 4", "Light List - Accent 4");
        styleNames.add("Ljust rutnät - dekorfärg 4", "Light Grid - Accent 4");
        styleNames.add("Mellanmörk skuggning 1 - dekorfärg 4", "Medium Shading 1 - Accent 4");
        styleNames.add("Mellanmörk skuggning 2 - dekorfärg 4", "Medium Shading 2 - Accent 4");
        styleNames.add("Mellanmörk lista 1 - dekorfärg 4", "Medium List 1 - Accent 4");
        styleNames.add("Mellanmörk lista 2 - dekorfärg 4", "Medium List 2 - Accent 4");
        styleNames.add("Mellanmörkt rutnät 1 - dekorfärg 4", "Medium Grid 1 - Accent 4");
        styleNames.add("Mellanmörkt rutnät 2 - dekorfärg 4", "Medium Grid 2 - Accent 4");
        styleNames.add("Mellanmörkt rutnät 3 - dekorfärg 4", "Medium Grid 3 - Accent 4");
        styleNames.add("Mörk lista - dekorfärg 4", "Dark List - Accent 4");
        styleNames.add("Färgad skuggning - dekorfärg 4", "Colorful Shading - Accent 4");
        styleNames.add("Färgad lista - dekorfärg 4", "Colorful List - Accent 4");
        styleNames.add("Färgat rutnät - dekorfärg 4", "Colorful Grid - Accent 4");
        // Accent 5 follows the same 14-style layout.
        styleNames.add("Ljus skuggning - dekorfärg 5", "Light Shading - Accent 5");
        styleNames.add("Ljus lista - dekorfärg 5", "Light List - Accent 5");
        styleNames.add("Ljust rutnät - dekorfärg 5", "Light Grid - Accent 5");
        styleNames.add("Mellanmörk skuggning 1 - dekorfärg 5", "Medium Shading 1 - Accent 5");
        styleNames.add("Mellanmörk skuggning 2 - dekorfärg 5", "Medium Shading 2 - Accent 5");
        styleNames.add("Mellanmörk lista 1 - dekorfärg 5", "Medium List 1 - Accent 5");
        styleNames.add("Mellanmörk lista 2 - dekorfärg 5", "Medium List 2 - Accent 5");
        styleNames.add("Mellanmörkt rutnät 1 - dekorfärg 5", "Medium Grid 1 - Accent 5");
        styleNames.add("Mellanmörkt rutnät 2 - dekorfärg 5", "Medium Grid 2 - Accent 5");
        styleNames.add("Mellanmörkt rutnät 3 - dekorfärg 5", "Medium Grid 3 - Accent 5");
        styleNames.add("Mörk lista - dekorfärg 5", "Dark List - Accent 5");
        styleNames.add("Färgad skuggning - dekorfärg 5", "Colorful Shading - Accent 5");
        styleNames.add("Färgad lista - dekorfärg 5", "Colorful List - Accent 5");
        styleNames.add("Färgat rutnät - dekorfärg 5", "Colorful Grid - Accent 5");
        // Accent 6 closes the older accent series, bringing it to 84 pairs across the six accent
        // numbers.
        styleNames.add("Ljus skuggning - dekorfärg 6", "Light Shading - Accent 6");
        styleNames.add("Ljus lista - dekorfärg 6", "Light List - Accent 6");
        styleNames.add("Ljust rutnät - dekorfärg 6", "Light Grid - Accent 6");
        styleNames.add("Mellanmörk skuggning 1 - dekorfärg 6", "Medium Shading 1 - Accent 6");
        styleNames.add("Mellanmörk skuggning 2 - dekorfärg 6", "Medium Shading 2 - Accent 6");
        styleNames.add("Mellanmörk lista 1 - dekorfärg 6", "Medium List 1 - Accent 6");
        styleNames.add("Mellanmörk lista 2 - dekorfärg 6", "Medium List 2 - Accent 6");
        styleNames.add("Mellanmörkt rutnät 1 - dekorfärg 6", "Medium Grid 1 - Accent 6");
        styleNames.add("Mellanmörkt rutnät 2 - dekorfärg 6", "Medium Grid 2 - Accent 6");
        styleNames.add("Mellanmörkt rutnät 3 - dekorfärg 6", "Medium Grid 3 - Accent 6");
        styleNames.add("Mörk lista - dekorfärg 6", "Dark List - Accent 6");
        styleNames.add("Färgad skuggning - dekorfärg 6", "Colorful Shading - Accent 6");
        styleNames.add("Färgad lista - dekorfärg 6", "Colorful List - Accent 6");
        styleNames.add("Färgat rutnät - dekorfärg 6", "Colorful Grid - Accent 6");
        // In these pairs, Diskret maps to Subtle and Stark to Intense, so Diskret referens becomes
        // Subtle Reference. The same words produced Table Subtle and Intense Quote above.
        styleNames.add("Diskret betoning", "Subtle Emphasis");
        styleNames.add("Stark betoning", "Intense Emphasis");
        styleNames.add("Diskret referens", "Subtle Reference");
        styleNames.add("Stark referens", "Intense Reference");
        // These are single pairs. Innehållsförteckningsrubrik maps to TOC Heading, matching the
        // TOC N values that Innehåll N produced.
        styleNames.add("Bokens titel", "Book Title");
        styleNames.add("Litteraturförteckning", "Bibliography");
        styleNames.add("Innehållsförteckningsrubrik", "TOC Heading");
        // Oformaterad tabell N maps to Plain Table N for N from 1 to 5, just as Oformaterad text
        // gave Plain Text earlier.
        styleNames.add("Oformaterad tabell 1", "Plain Table 1");
        styleNames.add("Oformaterad tabell 2", "Plain Table 2");
        styleNames.add("Oformaterad tabell 3", "Plain Table 3");
        styleNames.add("Oformaterad tabell 4", "Plain Table 4");
        styleNames.add("Oformaterad tabell 5", "Plain Table 5");
        // Tabellrutnät ljust maps to Table Grid Light, a key separate from both the bare
        // Tabellrutnät and the numbered Tabellrutnät N entries.
        styleNames.add("Tabellrutnät ljust", "Table Grid Light");
        // The Grid Table base set has seven styles numbered 1 to 7. Level 1 carries ljus/Light,
        // level 5 mörk/Dark, and levels 6 and 7 färgstark/Colorful, while levels 2 to 4 have no
        // descriptor.
        styleNames.add("Rutnätstabell 1 ljus", "Grid Table 1 Light");
        styleNames.add("Rutnätstabell 2", "Grid Table 2");
        styleNames.add("Rutnätstabell 3", "Grid Table 3");
        styleNames.add("Rutnätstabell 4", "Grid Table 4");
        styleNames.add("Rutnätstabell 5 mörk", "Grid Table 5 Dark");
        styleNames.add("Rutnätstabell 6 färgstark", "Grid Table 6 Colorful");
        styleNames.add("Rutnätstabell 7 färgstark", "Grid Table 7 Colorful");
        // The Grid Table accent blocks repeat the seven base styles for each accent from 1 to 6,
        // giving 42 pairs and 49 Grid Table entries in all. Keys such as this one put an en dash
        // (–) before dekorfärg, while the English value uses an ASCII hyphen; these are different
        // characters.
        styleNames.add("Rutnätstabell 1 ljus – dekorfärg 1", "Grid Table 1 Light - Accent 1");
        styleNames.add("Rutnätstabell 2 – dekorfärg 1", "Grid Table 2 - Accent 1");
        styleNames.add("Rutnätstabell 3 – dekorfärg 1", "Grid Table 3 - Accent 1");
        styleNames.add("Rutnätstabell 4 – dekorfärg 1", "Grid Table 4 - Accent 1");
        styleNames.add("Rutnätstabell 5 mörk – dekorfärg 1", "Grid Table 5 Dark - Accent 1");
        styleNames.add("Rutnätstabell 6 färgstark – dekorfärg 1", "Grid Table 6 Colorful - Accent 1");
        styleNames.add("Rutnätstabell 7 färgstark – dekorfärg 1", "Grid Table 7 Colorful - Accent 1");
        styleNames.add("Rutnätstabell 1 ljus - dekorfärg 2", "Grid Table 1 Light - Accent 2");
        styleNames.add("Rutnätstabell 2 – dekorfärg 2", "Grid Table 2 - Accent 2");
        styleNames.add("Rutnätstabell 3 – dekorfärg 2", "Grid Table 3 - Accent 2");
        styleNames.add("Rutnätstabell 4 – dekorfärg 2", "Grid Table 4 - Accent 2");
        styleNames.add("Rutnätstabell 5 mörk – dekorfärg 2", "Grid Table 5 Dark - Accent 2");
        styleNames.add("Rutnätstabell 6 färgstark – dekorfärg 2", "Grid Table 6 Colorful - Accent 2");
        styleNames.add("Rutnätstabell 7 färgstark – dekorfärg 2", "Grid Table 7 Colorful - Accent 2");
        // Grid Table accent 3 uses the same seven styles in the same order as the accent-1 block.
        styleNames.add("Rutnätstabell 1 ljus – dekorfärg 3", "Grid Table 1 Light - Accent 3");
        styleNames.add("Rutnätstabell 2 – dekorfärg 3", "Grid Table 2 - Accent 3");
        styleNames.add("Rutnätstabell 3 – dekorfärg 3", "Grid Table 3 - Accent 3");
        styleNames.add("Rutnätstabell 4 – dekorfärg 3", "Grid Table 4 - Accent 3");
        styleNames.add("Rutnätstabell 5 mörk – dekorfärg 3", "Grid Table 5 Dark - Accent 3");
        styleNames.add("Rutnätstabell 6 färgstark – dekorfärg 3", "Grid Table 6 Colorful - Accent 3");
        styleNames.add("Rutnätstabell 7 färgstark – dekorfärg 3", "Grid Table 7 Colorful - Accent 3");
        styleNames.add("Rutnätstabell 1 ljus – dekorfärg 4", "Grid Table 1 Light - Accent 4");
        styleNames.add("Rutnätstabell 2 – dekorfärg 4", "Grid Table 2 - Accent 4");
        styleNames.add("Rutnätstabell 3 – dekorfärg 4", "Grid Table 3 - Accent 4");
        styleNames.add("Rutnätstabell 4 – dekorfärg 4", "Grid Table 4 - Accent 4");
        styleNames.add("Rutnätstabell 5 mörk – dekorfärg 4", "Grid Table 5 Dark - Accent 4");
        styleNames.add("Rutnätstabell 6 färgstark – dekorfärg 4", "Grid Table 6 Colorful - Accent 4");
        styleNames.add("Rutnätstabell 7 färgstark – dekorfärg 4", "Grid Table 7 Colorful - Accent 4");
        styleNames.add("Rutnätstabell 1 ljus – dekorfärg 5", "Grid Table 1 Light - Accent 5");
        styleNames.add("Rutnätstabell 2 – dekorfärg 5", "Grid Table 2 - Accent 5");
        styleNames.add("Rutnätstabell 3 – dekorfärg 5", "Grid Table 3 - Accent 5");
        styleNames.add("Rutnätstabell 4 – dekorfärg 5", "Grid Table 4 - Accent 5");
        styleNames.add("Rutnätstabell 5 mörk – dekorfärg 5", "Grid Table 5 Dark - Accent 5");
        styleNames.add("Rutnätstabell 6 färgstark – dekorfärg 5", "Grid Table 6 Colorful - Accent 5");
        styleNames.add("Rutnätstabell 7 färgstark – dekorfärg 5", "Grid Table 7 Colorful - Accent 5");
        // Accent 6 closes the Grid Table entries, and the List Table family that follows repeats
        // the same 7 plus 42 layout.
        styleNames.add("Rutnätstabell 1 ljus – dekorfärg 6", "Grid Table 1 Light - Accent 6");
        styleNames.add("Rutnätstabell 2 – dekorfärg 6", "Grid Table 2 - Accent 6");
        styleNames.add("Rutnätstabell 3 – dekorfärg 6", "Grid Table 3 - Accent 6");
        styleNames.add("Rutnätstabell 4 – dekorfärg 6", "Grid Table 4 - Accent 6");
        styleNames.add("Rutnätstabell 5 mörk – dekorfärg 6", "Grid Table 5 Dark - Accent 6");
        styleNames.add("Rutnätstabell 6 färgstark – dekorfärg 6", "Grid Table 6 Colorful - Accent 6");
        styleNames.add("Rutnätstabell 7 färgstark – dekorfärg 6", "Grid Table 7 Colorful - Accent 6");
        // The List Table base set is numbered 1 to 7 with the same descriptors as Grid Table: ljus
        // for 1, mörk for 5, and färgstark for 6 and 7.
        styleNames.add("Listtabell 1 ljus", "List Table 1 Light");
        styleNames.add("Listtabell 2", "List Table 2");
        styleNames.add("Listtabell 3", "List Table 3");
        styleNames.add("Listtabell 4", "List Table 4");
        styleNames.add("Listtabell 5 mörk", "List Table 5 Dark");
        styleNames.add("Listtabell 6 färgstark", "List Table 6 Colorful");
        styleNames.add("Listtabell 7 färgstark", "List Table 7 Colorful");
        // The List Table accent blocks cover accents 1 to 6 with seven styles each and en-dash
        // separators in the keys. For example, Listtabell 5 mörk – dekorfärg 2 maps to List Table
        // 5 Dark - Accent 2.
        styleNames.add("Listtabell 1 ljus – dekorfärg 1", "List Table 1 Light - Accent 1");
        styleNames.add("Listtabell 2 – dekorfärg 1", "List Table 2 - Accent 1");
        styleNames.add("Listtabell 3 – dekorfärg 1", "List Table 3 - Accent 1");
        styleNames.add("Listtabell 4 – dekorfärg 1", "List Table 4 - Accent 1");
        styleNames.add("Listtabell 5 mörk – dekorfärg 1", "List Table 5 Dark - Accent 1");
        styleNames.add("Listtabell 6 färgstark – dekorfärg 1", "List Table 6 Colorful - Accent 1");
        styleNames.add("Listtabell 7 färgstark – dekorfärg 1", "List Table 7 Colorful - Accent 1");
        styleNames.add("Listtabell 1 ljus – dekorfärg 2", "List Table 1 Light - Accent 2");
        styleNames.add("Listtabell 2 – dekorfärg 2", "List Table 2 - Accent 2");
        styleNames.add("Listtabell 3 – dekorfärg 2", "List Table 3 - Accent 2");
        styleNames.add("Listtabell 4 – dekorfärg 2", "List Table 4 - Accent 2");
        styleNames.add("Listtabell 5 mörk – dekorfärg 2", "List Table 5 Dark - Accent 2");
        styleNames.add("Listtabell 6 färgstark – dekorfärg 2", "List Table 6 Colorful - Accent 2");
        styleNames.add("Listtabell 7 färgstark – dekorfärg 2", "List Table 7 Colorful - Accent 2");
        // List Table accent 3 follows the same seven-style order as accents 1 and 2.
        styleNames.add("Listtabell 1 ljus – dekorfärg 3", "List Table 1 Light - Accent 3");
        styleNames.add("Listtabell 2 – dekorfärg 3", "List Table 2 - Accent 3");
        styleNames.add("Listtabell 3 – dekorfärg 3", "List Table 3 - Accent 3");
        styleNames.add("Listtabell 4 – dekorfärg 3", "List Table 4 - Accent 3");
        styleNames.add("Listtabell 5 mörk – dekorfärg 3", "List Table 5 Dark - Accent 3");
        styleNames.add("Listtabell 6 färgstark – dekorfärg 3", "List Table 6 Colorful - Accent 3");
        styleNames.add("Listtabell 7 färgstark – dekorfärg 3", "List Table 7 Colorful - Accent 3");
        styleNames.add("Listtabell 1 ljus – dekorfärg 4", "List Table 1 Light - Accent 4");
        styleNames.add("Listtabell 2 – dekorfärg 4", "List Table 2 - Accent 4");
        styleNames.add("Listtabell 3 – dekorfärg 4", "List Table 3 - Accent 4");
        styleNames.add("Listtabell 4 – dekorfärg 4", "List Table 4 - Accent 4");
        styleNames.add("Listtabell 5 mörk – dekorfärg 4", "List Table 5 Dark - Accent 4");
        styleNames.add("Listtabell 6 färgstark – dekorfärg 4", "List Table 6 Colorful - Accent 4");
        styleNames.add("Listtabell 7 färgstark – dekorfärg 4", "List Table 7 Colorful - Accent 4");
        styleNames.add("Listtabell 1 ljus – dekorfärg 5", "List Table 1 Light - Accent 5");
        styleNames.add("Listtabell 2 – dekorfärg 5", "List Table 2 - Accent 5");
        styleNames.add("Listtabell 3 – dekorfärg 5", "List Table 3 - Accent 5");
        styleNames.add("Listtabell 4 – dekorfärg 5", "List Table 4 - Accent 5");
        styleNames.add("Listtabell 5 mörk – dekorfärg 5", "List Table 5 Dark - Accent 5");
        styleNames.add("Listtabell 6 färgstark – dekorfärg 5", "List Table 6 Colorful - Accent 5");
        styleNames.add("Listtabell 7 färgstark – dekorfärg 5", "List Table 7 Colorful - Accent 5");
        // The final block is List Table accent 6. After it the method returns nothing, and all its
        // pairs are in the shared dictionary.
        styleNames.add("Listtabell 1 ljus – dekorfärg 6", "List Table 1 Light - Accent 6");
        styleNames.add("Listtabell 2 – dekorfärg 6", "List Table 2 - Accent 6");
        styleNames.add("Listtabell 3 – dekorfärg 6", "List Table 3 - Accent 6");
        styleNames.add("Listtabell 4 – dekorfärg 6", "List Table 4 - Accent 6");
        styleNames.add("Listtabell 5 mörk – dekorfärg 6", "List Table 5 Dark - Accent 6");
        styleNames.add("Listtabell 6 färgstark – dekorfärg 6", "List Table 6 Colorful - Accent 6");
        styleNames.add("Listtabell 7 färgstark – dekorfärg 6", "List Table 7 Colorful - Accent 6");
    }

}
