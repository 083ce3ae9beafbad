/*
 * Builds a lookup table that pairs Czech Word style names with their English counterparts. A
 * single static StyleNameDictionary holds the pairs, and the private static addCzechStyleNames
 * fills it with 371 add calls, each passing the Czech name first and the English name second. The
 * calls run in a fixed order grouped by style family: paragraph and heading styles, list styles,
 * HTML styles, the older table styles, and then the accented table and list styles. The pairs
 * enter the dictionary only through that method, so they are present only after it has run.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

// Maps Czech Word style names to their English built-in style names.
final class WordStyleNames {
    /**
     * Shared by every add call in this class. The constructor argument is passed as false and is
     * not set again anywhere here. The field is reached only through the class, because both it
     * and the method that fills it are static.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    /**
     * Adds the pairs one at a time, in the order written. It returns nothing and reads no input,
     * so its only effect is on the shared dictionary. Each call places the localized name before
     * the English name, and any new pair must keep that argument order or the two names end up
     * swapped.
     */
    private static void addCzechStyleNames() {
        // The base paragraph style comes first. Many later entries build on its Czech word, for
        // example "Normální odsazený" becomes "Normal Indent" and "Normální (web)" becomes "Normal
        // (Web)".
        styleNames.add("Normální", "Normal");
        // Nine heading levels, 1 through 9. The level number stays unchanged at the end of the
        // name in both languages, so "Nadpis 4" pairs with "Heading 4".
        styleNames.add("Nadpis 1", "Heading 1");
        styleNames.add("Nadpis 2", "Heading 2");
        styleNames.add("Nadpis 3", "Heading 3");
        styleNames.add("Nadpis 4", "Heading 4");
        styleNames.add("Nadpis 5", "Heading 5");
        styleNames.add("Nadpis 6", "Heading 6");
        styleNames.add("Nadpis 7", "Heading 7");
        styleNames.add("Nadpis 8", "Heading 8");
        styleNames.add("Nadpis 9", "Heading 9");
        // Nine index levels follow the same pattern as the headings. Only the word changes, so
        // "Rejstřík 7" pairs with "Index 7" and the trailing digit is kept as it is.
        styleNames.add("Rejstřík 1", "Index 1");
        styleNames.add("Rejstřík 2", "Index 2");
        styleNames.add("Rejstřík 3", "Index 3");
        styleNames.add("Rejstřík 4", "Index 4");
        styleNames.add("Rejstřík 5", "Index 5");
        styleNames.add("Rejstřík 6", "Index 6");
        styleNames.add("Rejstřík 7", "Index 7");
        styleNames.add("Rejstřík 8", "Index 8");
        styleNames.add("Rejstřík 9", "Index 9");
        // Nine table-of-contents levels. The English side uses the short form "TOC" followed by
        // the same digit, so "Obsah 3" becomes "TOC 3".
        styleNames.add("Obsah 1", "TOC 1");
        styleNames.add("Obsah 2", "TOC 2");
        styleNames.add("Obsah 3", "TOC 3");
        styleNames.add("Obsah 4", "TOC 4");
        styleNames.add("Obsah 5", "TOC 5");
        styleNames.add("Obsah 6", "TOC 6");
        styleNames.add("Obsah 7", "TOC 7");
        styleNames.add("Obsah 8", "TOC 8");
        styleNames.add("Obsah 9", "TOC 9");
        // These single styles have no numeric level, so each Czech phrase maps to a fixed English
        // phrase, and word order can differ between the two. For example "Text pozn. pod čarou"
        // keeps its abbreviation "pozn." on the Czech side and pairs with "Footnote Text".
        styleNames.add("Normální odsazený", "Normal Indent");
        styleNames.add("Text pozn. pod čarou", "Footnote Text");
        styleNames.add("Text komentáře", "Comment Text");
        styleNames.add("Záhlaví", "Header");
        styleNames.add("Zápatí", "Footer");
        styleNames.add("Hlavička rejstříku", "Index Heading");
        styleNames.add("Titulek", "Caption");
        styleNames.add("Seznam obrázků", "Table of Figures");
        styleNames.add("Adresa na obálku", "Envelope Address");
        styleNames.add("Zpáteční adresa na obálku", "Envelope Return");
        styleNames.add("Značka pozn. pod čarou", "Footnote Reference");
        styleNames.add("Odkaz na komentář", "Comment Reference");
        styleNames.add("Číslo řádku", "Line Number");
        styleNames.add("Číslo stránky", "Page Number");
        styleNames.add("Odkaz na vysvětlivky", "Endnote Reference");
        styleNames.add("Text vysvětlivek", "Endnote Text");
        styleNames.add("Seznam citací", "Table of Authorities");
        styleNames.add("Text makra", "Macro Text");
        styleNames.add("Hlavička obsahu", "TOA Heading");
        // The plain, bulleted and numbered list styles come first without a number, and their
        // numbered variants 2 to 5 follow. The unnumbered form stays a separate entry, so "Seznam"
        // and "Seznam 2" are two distinct keys.
        styleNames.add("Seznam", "List");
        styleNames.add("Seznam s odrážkami", "List Bullet");
        styleNames.add("Číslovaný seznam", "List Number");
        // Levels 2 to 5 for each list kind. The digit is kept at the end, so "Seznam s odrážkami
        // 3" pairs with "List Bullet 3", with the Czech word order kept ahead of the number.
        styleNames.add("Seznam 2", "List 2");
        styleNames.add("Seznam 3", "List 3");
        styleNames.add("Seznam 4", "List 4");
        styleNames.add("Seznam 5", "List 5");
        styleNames.add("Seznam s odrážkami 2", "List Bullet 2");
        styleNames.add("Seznam s odrážkami 3", "List Bullet 3");
        styleNames.add("Seznam s odrážkami 4", "List Bullet 4");
        styleNames.add("Seznam s odrážkami 5", "List Bullet 5");
        styleNames.add("Číslovaný seznam 2", "List Number 2");
        styleNames.add("Číslovaný seznam 3", "List Number 3");
        styleNames.add("Číslovaný seznam 4", "List Number 4");
        styleNames.add("Číslovaný seznam 5", "List Number 5");
        // Letter and document parts, each mapped one to one. "Název" here pairs with "Title", and
        // later "Název knihy" pairs with "Book Title", so the two share a Czech prefix but remain
        // separate keys.
        styleNames.add("Název", "Title");
        styleNames.add("Závěr", "Closing");
        styleNames.add("Podpis", "Signature");
        styleNames.add("Standardní písmo odstavce", "Default Paragraph Font");
        // The body text family. The indented form and its numbered variants appear further down,
        // so "Základní text odsazený" and "Základní text odsazený 2" are added at different points
        // in the sequence.
        styleNames.add("Základní text", "Body Text");
        styleNames.add("Základní text odsazený", "Body Text Indent");
        // The list continuation levels, unnumbered and 2 to 5, with the same digit appended in
        // both languages. For example "Pokračování seznamu 4" becomes "List Continue 4".
        styleNames.add("Pokračování seznamu", "List Continue");
        styleNames.add("Pokračování seznamu 2", "List Continue 2");
        styleNames.add("Pokračování seznamu 3", "List Continue 3");
        styleNames.add("Pokračování seznamu 4", "List Continue 4");
        styleNames.add("Pokračování seznamu 5", "List Continue 5");
        styleNames.add("Záhlaví zprávy", "Message Header");
        styleNames.add("Podnadpis", "Subtitle");
        styleNames.add("Oslovení", "Salutation");
        styleNames.add("Datum", "Date");
        // In these two names the Czech side separates the parts with a hyphen-minus surrounded by
        // spaces, while the English name has no separator. For example "Základní text - první
        // odsazený 2" becomes "Body Text First Indent 2".
        styleNames.add("Základní text - první odsazený", "Body Text First Indent");
        styleNames.add("Základní text - první odsazený 2", "Body Text First Indent 2");
        styleNames.add("Nadpis poznámky", "Note Heading");
        styleNames.add("Základní text 2", "Body Text 2");
        styleNames.add("Základní text 3", "Body Text 3");
        styleNames.add("Základní text odsazený 2", "Body Text Indent 2");
        styleNames.add("Základní text odsazený 3", "Body Text Indent 3");
        // Character and paragraph styles used for links and emphasis. The English name for the
        // visited link is written as one word, "FollowedHyperlink", while the other English names
        // here contain spaces.
        styleNames.add("Text v bloku", "Block Text");
        styleNames.add("Hypertextový odkaz", "Hyperlink");
        styleNames.add("Sledovaný odkaz", "FollowedHyperlink");
        styleNames.add("Silné", "Strong");
        styleNames.add("Zdůraznění", "Emphasis");
        styleNames.add("Rozložení dokumentu", "Document Map");
        styleNames.add("Prostý text", "Plain Text");
        styleNames.add("Podpis e-mailu", "E-mail Signature");
        // The form boundary styles keep the lowercase "z-" prefix unchanged in both languages, and
        // only the words after it are localized.
        styleNames.add("z-Začátek formuláře", "z-Top of Form");
        styleNames.add("z-Konec formuláře", "z-Bottom of Form");
        styleNames.add("Normální (web)", "Normal (Web)");
        // The HTML character and paragraph styles. The Czech names put "HTML" after the
        // descriptive word, while the English names put it first, so "Kód HTML" pairs with "HTML
        // Code". "Formátovaný v HTML" also adds a preposition and maps to "HTML Preformatted".
        styleNames.add("Akronym HTML", "HTML Acronym");
        styleNames.add("Adresa HTML", "HTML Address");
        styleNames.add("Citát HTML", "HTML Cite");
        styleNames.add("Kód HTML", "HTML Code");
        styleNames.add("Definice HTML", "HTML Definition");
        styleNames.add("Klávesnice HTML", "HTML Keyboard");
        styleNames.add("Formátovaný v HTML", "HTML Preformatted");
        styleNames.add("Ukázka HTML", "HTML Sample");
        styleNames.add("Psací stroj HTML", "HTML Typewriter");
        styleNames.add("Proměnná HTML", "HTML Variable");
        // The default table style, the comment subject style and the empty list style, followed by
        // three list numbering styles.
        styleNames.add("Normální tabulka", "Table Normal");
        styleNames.add("Předmět komentáře", "Comment Subject");
        styleNames.add("Bez seznamu", "No List");
        // Both outline numbering names are the same string on each side, so for these two entries
        // the lookup value equals its key character for character.
        styleNames.add("1 / a / i", "1 / a / i");
        styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        // The Czech key has no spaces around the slash, while the English value has them, so
        // "Článek/oddíl" maps to "Article / Section" and the spacing is not copied across.
        styleNames.add("Článek/oddíl", "Article / Section");
        // The classic table formats in numbered series: Simple 1–3, Classic 1–4, Colorful 1–3,
        // Columns 1–5, Grid 1–8 and List 1–8. The series number is kept at the end, so "Mřížka
        // tabulky 6" becomes "Table Grid 6".
        styleNames.add("Jednoduchá tabulka 1", "Table Simple 1");
        styleNames.add("Jednoduchá tabulka 2", "Table Simple 2");
        styleNames.add("Jednoduchá tabulka 3", "Table Simple 3");
        styleNames.add("Klasická tabulka 1", "Table Classic 1");
        styleNames.add("Klasická tabulka 2", "Table Classic 2");
        styleNames.add("Klasická tabulka 3", "Table Classic 3");
        styleNames.add("Klasická tabulka 4", "Table Classic 4");
        styleNames.add("Barevná tabulka 1", "Table Colorful 1");
        styleNames.add("Barevná tabulka 2", "Table Colorful 2");
        styleNames.add("Barevná tabulka 3", "Table Colorful 3");
        styleNames.add("Sloupce tabulky 1", "Table Columns 1");
        styleNames.add("Sloupce tabulky 2", "Table Columns 2");
        styleNames.add("Sloupce tabulky 3", "Table Columns 3");
        styleNames.add("Sloupce tabulky 4", "Table Columns 4");
        styleNames.add("Sloupce tabulky 5", "Table Columns 5");
        styleNames.add("Mřížka tabulky 1", "Table Grid 1");
        styleNames.add("Mřížka tabulky 2", "Table Grid 2");
        styleNames.add("Mřížka tabulky 3", "Table Grid 3");
        styleNames.add("Mřížka tabulky 4", "Table Grid 4");
        styleNames.add("Mřížka tabulky 5", "Table Grid 5");
        styleNames.add("Mřížka tabulky 6", "Table Grid 6");
        styleNames.add("Mřížka tabulky 7", "Table Grid 7");
        styleNames.add("Mřížka tabulky 8", "Table Grid 8");
        styleNames.add("Tabulka jako seznam 1", "Table List 1");
        styleNames.add("Tabulka jako seznam 2", "Table List 2");
        styleNames.add("Tabulka jako seznam 3", "Table List 3");
        styleNames.add("Tabulka jako seznam 4", "Table List 4");
        styleNames.add("Tabulka jako seznam 5", "Table List 5");
        styleNames.add("Tabulka jako seznam 6", "Table List 6");
        styleNames.add("Tabulka jako seznam 7", "Table List 7");
        styleNames.add("Tabulka jako seznam 8", "Table List 8");
        // The three 3D tables, then the single named tables, then the Subtle 1–2 and Web 1–3
        // series, each keeping its trailing digit. "Moderní tabulka" has no number and maps to
        // "Table Contemporary".
        styleNames.add("Tabulka s prostorovými efekty 1", "Table 3D effects 1");
        styleNames.add("Tabulka s prostorovými efekty 2", "Table 3D effects 2");
        styleNames.add("Tabulka s prostorovými efekty 3", "Table 3D effects 3");
        styleNames.add("Moderní tabulka", "Table Contemporary");
        styleNames.add("Elegantní tabulka", "Table Elegant");
        styleNames.add("Profesionální tabulka", "Table Professional");
        styleNames.add("Tabulka s tlumenými barvami 1", "Table Subtle 1");
        styleNames.add("Tabulka s tlumenými barvami 2", "Table Subtle 2");
        styleNames.add("Webová tabulka 1", "Table Web 1");
        styleNames.add("Webová tabulka 2", "Table Web 2");
        styleNames.add("Webová tabulka 3", "Table Web 3");
        // "Mřížka tabulky" without a number is its own entry, separate from the numbered "Mřížka
        // tabulky 1" to "Mřížka tabulky 8" above, and it maps to "Table Grid" rather than to one
        // of the numbered grids.
        styleNames.add("Text bubliny", "Balloon Text");
        styleNames.add("Mřížka tabulky", "Table Grid");
        styleNames.add("Motiv tabulky", "Table Theme");
        styleNames.add("Zástupný text", "Placeholder Text");
        styleNames.add("Bez mezer", "No Spacing");
        // Fourteen base shaded, list and grid table styles with no accent. The accented blocks
        // below reuse these Czech stems and add a dash and an accent number.
        styleNames.add("Světlé stínování", "Light Shading");
        styleNames.add("Světlý seznam", "Light List");
        styleNames.add("Světlá mřížka", "Light Grid");
        styleNames.add("Střední stínování 1", "Medium Shading 1");
        styleNames.add("Střední stínování 2", "Medium Shading 2");
        styleNames.add("Střední seznam 1", "Medium List 1");
        styleNames.add("Střední seznam 2", "Medium List 2");
        styleNames.add("Střední mřížka 1", "Medium Grid 1");
        styleNames.add("Střední mřížka 2", "Medium Grid 2");
        styleNames.add("Střední mřížka 3", "Medium Grid 3");
        styleNames.add("Tmavý seznam", "Dark List");
        styleNames.add("Barevné stínování", "Colorful Shading");
        styleNames.add("Barevný seznam", "Colorful List");
        styleNames.add("Barevná mřížka", "Colorful Grid");
        // For accented names the Czech side uses an en dash "–", while the English side uses a
        // hyphen-minus " - ". For example "Světlý seznam – zvýraznění 1" becomes "Light List -
        // Accent 1", so a key written with a plain hyphen is a different string from the one added
        // here.
        styleNames.add("Světlé stínování – zvýraznění 1", "Light Shading - Accent 1");
        styleNames.add("Světlý seznam – zvýraznění 1", "Light List - Accent 1");
        styleNames.add("Světlá mřížka – zvýraznění 1", "Light Grid - Accent 1");
        styleNames.add("Střední stínování 1 – zvýraznění 1", "Medium Shading 1 - Accent 1");
        styleNames.add("Střední stínování 2 – zvýraznění 1", "Medium Shading 2 - Accent 1");
        styleNames.add("Střední seznam 1 – zvýraznění 1", "Medium List 1 - Accent 1");
        // Four unrelated styles sit between the first six accent-1 entries above and the remaining
        // eight below. The accent-1 set is therefore split, and its fourteen names are not added
        // in one run.
        styleNames.add("Revize", "Revision");
        styleNames.add("Odstavec se seznamem", "List Paragraph");
        styleNames.add("Citát", "Quote");
        styleNames.add("Výrazný citát", "Intense Quote");
        // These eight entries complete the accent-1 set, from "Medium List 2" to "Colorful Grid",
        // and they match the order of the fourteen base styles that begin at "Světlé stínování".
        styleNames.add("Střední seznam 2 – zvýraznění 1", "Medium List 2 - Accent 1");
        styleNames.add("Střední mřížka 1 – zvýraznění 1", "Medium Grid 1 - Accent 1");
        styleNames.add("Střední mřížka 2 – zvýraznění 1", "Medium Grid 2 - Accent 1");
        styleNames.add("Střední mřížka 3 – zvýraznění 1", "Medium Grid 3 - Accent 1");
        styleNames.add("Tmavý seznam – zvýraznění 1", "Dark List - Accent 1");
        styleNames.add("Barevné stínování – zvýraznění 1", "Colorful Shading - Accent 1");
        styleNames.add("Barevný seznam – zvýraznění 1", "Colorful List - Accent 1");
        styleNames.add("Barevná mřížka – zvýraznění 1", "Colorful Grid - Accent 1");
        // Fourteen accent-2 entries in the same order as the base styles. The same fourteen-entry
        // block repeats for accents 3, 4, 5 and 6, and only the trailing accent digit changes.
        styleNames.add("Světlé stínování – zvýraznění 2", "Light Shading - Accent 2");
        styleNames.add("Světlý seznam – zvýraznění 2", "Light List - Accent 2");
        styleNames.add("Světlá mřížka – zvýraznění 2", "Light Grid - Accent 2");
        styleNames.add("Střední stínování 1 – zvýraznění 2", "Medium Shading 1 - Accent 2");
        styleNames.add("Střední stínování 2 – zvýraznění 2", "Medium Shading 2 - Accent 2");
        styleNames.add("Střední seznam 1 – zvýraznění 2", "Medium List 1 - Accent 2");
        styleNames.add("Střední seznam 2 – zvýraznění 2", "Medium List 2 - Accent 2");
        styleNames.add("Střední mřížka 1 – zvýraznění 2", "Medium Grid 1 - Accent 2");
        styleNames.add("Střední mřížka 2 – zvýraznění 2", "Medium Grid 2 - Accent 2");
        styleNames.add("Střední mřížka 3 – zvýraznění 2", "Medium Grid 3 - Accent 2");
        styleNames.add("Tmavý seznam – zvýraznění 2", "Dark List - Accent 2");
        styleNames.add("Barevné stínování – zvýraznění 2", "Colorful Shading - Accent 2");
        styleNames.add("Barevný seznam – zvýraznění 2", "Colorful List - Accent 2");
        styleNames.add("Barevná mřížka – zvýraznění 2", "Colorful Grid - Accent 2");
        // The accent-3 block, which mirrors accent 2 entry for entry. For example "Střední mřížka
        // 2 – zvýraznění 3" becomes "Medium Grid 2 - Accent 3".
        styleNames.add("Světlé stínování – zvýraznění 3", "Light Shading - Accent 3");
        styleNames.add("Světlý seznam – zvýraznění 3", "Light List - Accent 3");
        styleNames.add("Světlá mřížka – zvýraznění 3", "Light Grid - Accent 3");
        styleNames.add("Střední stínování 1 – zvýraznění 3", "Medium Shading 1 - Accent 3");
        styleNames.add("Střední stínování 2 – zvýraznění 3", "Medium Shading 2 - Accent 3");
        styleNames.add("Střední seznam 1 – zvýraznění 3", "Medium List 1 - Accent 3");
        styleNames.add("Střední seznam 2 – zvýraznění 3", "Medium List 2 - Accent 3");
        styleNames.add("Střední mřížka 1 – zvýraznění 3", "Medium Grid 1 - Accent 3");
        styleNames.add("Střední mřížka 2 – zvýraznění 3", "Medium Grid 2 - Accent 3");
        styleNames.add("Střední mřížka 3 – zvýraznění 3", "Medium Grid 3 - Accent 3");
        styleNames.add("Tmavý seznam – zvýraznění 3", "Dark List - Accent 3");
        styleNames.add("Barevné stínování – zvýraznění 3", "Colorful Shading - Accent 3");
        styleNames.add("Barevný seznam – zvýraznění 3", "Colorful List - Accent 3");
        styleNames.add("Barevná mřížka – zvýraznění 3", "Colorful Grid - Accent 3");
        // The accent-4 block. Its stems and order match the blocks above, so a missing or
        // reordered line would show up as a gap when compared with the accent-3 block.
        styleNames.add("Světlé stínování – zvýraznění 4", "Light Shading - Accent 4");
        styleNames.add("Světlý seznam – zvýraznění 4", "Light List - Accent 4");
        styleNames.add("Světlá mřížka – zvýraznění 4", "Light Grid - Accent 4");
        styleNames.add("Střední stínování 1 – zvýraznění 4", "Medium Shading 1 - Accent 4");
        styleNames.add("Střední stínování 2 – zvýraznění 4", "Medium Shading 2 - Accent 4");
        styleNames.add("Střední seznam 1 – zvýraznění 4", "Medium List 1 - Accent 4");
        styleNames.add("Střední seznam 2 – zvýraznění 4", "Medium List 2 - Accent 4");
        styleNames.add("Střední mřížka 1 – zvýraznění 4", "Medium Grid 1 - Accent 4");
        styleNames.add("Střední mřížka 2 – zvýraznění 4", "Medium Grid 2 - Accent 4");
        styleNames.add("Střední mřížka 3 – zvýraznění 4", "Medium Grid 3 - Accent 4");
        styleNames.add("Tmavý seznam – zvýraznění 4", "Dark List - Accent 4");
        styleNames.add("Barevné stínování – zvýraznění 4", "Colorful Shading - Accent 4");
        styleNames.add("Barevný seznam – zvýraznění 4", "Colorful List - Accent 4");
        styleNames.add("Barevná mřížka – zvýraznění 4", "Colorful Grid - Accent 4");
        // The accent-5 block, fourteen entries that use the same en dash convention on the Czech
        // side.
        styleNames.add("Světlé stínování – zvýraznění 5", "Light Shading - Accent 5");
        styleNames.add("Světlý seznam – zvýraznění 5", "Light List - Accent 5");
        styleNames.add("Světlá mřížka – zvýraznění 5", "Light Grid - Accent 5");
        styleNames.add("Střední stínování 1 – zvýraznění 5", "Medium Shading 1 - Accent 5");
        styleNames.add("Střední stínování 2 – zvýraznění 5", "Medium Shading 2 - Accent 5");
        styleNames.add("Střední seznam 1 – zvýraznění 5", "Medium List 1 - Accent 5");
        styleNames.add("Střední seznam 2 – zvýraznění 5", "Medium List 2 - Accent 5");
        styleNames.add("Střední mřížka 1 – zvýraznění 5", "Medium Grid 1 - Accent 5");
        styleNames.add("Střední mřížka 2 – zvýraznění 5", "Medium Grid 2 - Accent 5");
        styleNames.add("Střední mřížka 3 – zvýraznění 5", "Medium Grid 3 - Accent 5");
        styleNames.add("Tmavý seznam – zvýraznění 5", "Dark List - Accent 5");
        styleNames.add("Barevné stínování – zvýraznění 5", "Colorful Shading - Accent 5");
        styleNames.add("Barevný seznam – zvýraznění 5", "Colorful List - Accent 5");
        styleNames.add("Barevná mřížka – zvýraznění 5", "Colorful Grid - Accent 5");
        // The accent-6 block, the last accent number used for these table styles. It also has
        // fourteen entries.
        styleNames.add("Světlé stínování – zvýraznění 6", "Light Shading - Accent 6");
        styleNames.add("Světlý seznam – zvýraznění 6", "Light List - Accent 6");
        styleNames.add("Světlá mřížka – zvýraznění 6", "Light Grid - Accent 6");
        styleNames.add("Střední stínování 1 – zvýraznění 6", "Medium Shading 1 - Accent 6");
        styleNames.add("Střední stínování 2 – zvýraznění 6", "Medium Shading 2 - Accent 6");
        styleNames.add("Střední seznam 1 – zvýraznění 6", "Medium List 1 - Accent 6");
        styleNames.add("Střední seznam 2 – zvýraznění 6", "Medium List 2 - Accent 6");
        styleNames.add("Střední mřížka 1 – zvýraznění 6", "Medium Grid 1 - Accent 6");
        styleNames.add("Střední mřížka 2 – zvýraznění 6", "Medium Grid 2 - Accent 6");
        styleNames.add("Střední mřížka 3 – zvýraznění 6", "Medium Grid 3 - Accent 6");
        styleNames.add("Tmavý seznam – zvýraznění 6", "Dark List - Accent 6");
        styleNames.add("Barevné stínování – zvýraznění 6", "Colorful Shading - Accent 6");
        styleNames.add("Barevný seznam – zvýraznění 6", "Colorful List - Accent 6");
        styleNames.add("Barevná mřížka – zvýraznění 6", "Colorful Grid - Accent 6");
        // These names also use an en dash on the Czech side, but the English side has no dash and
        // moves the modifier to the front. For example "Zdůraznění – jemné" becomes "Subtle
        // Emphasis".
        styleNames.add("Zdůraznění – jemné", "Subtle Emphasis");
        styleNames.add("Zdůraznění – intenzivní", "Intense Emphasis");
        styleNames.add("Odkaz – jemný", "Subtle Reference");
        styleNames.add("Odkaz – intenzivní", "Intense Reference");
        styleNames.add("Název knihy", "Book Title");
        styleNames.add("Bibliografie", "Bibliography");
        styleNames.add("Nadpis obsahu", "TOC Heading");
        // Plain Table 1–5, then the light grid table style, whose English name "Table Grid Light"
        // puts "Light" last while the Czech name puts "Světlá" first.
        styleNames.add("Prostá tabulka 1", "Plain Table 1");
        styleNames.add("Prostá tabulka 2", "Plain Table 2");
        styleNames.add("Prostá tabulka 3", "Plain Table 3");
        styleNames.add("Prostá tabulka 4", "Plain Table 4");
        styleNames.add("Prostá tabulka 5", "Plain Table 5");
        styleNames.add("Světlá mřížka tabulky", "Table Grid Light");
        // Seven base grid tables. Where the Czech name has a leading qualifier such as "Světlá",
        // "Tmavá" or "Barevná", the English name moves it after the number: "Tmavá tabulka s
        // mřížkou 5" becomes "Grid Table 5 Dark".
        styleNames.add("Světlá tabulka s mřížkou 1", "Grid Table 1 Light");
        styleNames.add("Tabulka s mřížkou 2", "Grid Table 2");
        styleNames.add("Tabulka s mřížkou 3", "Grid Table 3");
        styleNames.add("Tabulka s mřížkou 4", "Grid Table 4");
        styleNames.add("Tmavá tabulka s mřížkou 5", "Grid Table 5 Dark");
        styleNames.add("Barevná tabulka s mřížkou 6", "Grid Table 6 Colorful");
        styleNames.add("Barevná tabulka s mřížkou 7", "Grid Table 7 Colorful");
        // Six accent blocks of seven grid tables each, 42 entries for accents 1 to 6. Each name
        // combines the moved qualifier with the en dash accent suffix, for example "Barevná
        // tabulka s mřížkou 6 – zvýraznění 1" becomes "Grid Table 6 Colorful - Accent 1".
        styleNames.add("Světlá tabulka s mřížkou 1 – zvýraznění 1", "Grid Table 1 Light - Accent 1");
        styleNames.add("Tabulka s mřížkou 2 – zvýraznění 1", "Grid Table 2 - Accent 1");
        styleNames.add("Tabulka s mřížkou 3 – zvýraznění 1", "Grid Table 3 - Accent 1");
        styleNames.add("Tabulka s mřížkou 4 – zvýraznění 1", "Grid Table 4 - Accent 1");
        styleNames.add("Tmavá tabulka s mřížkou 5 – zvýraznění 1", "Grid Table 5 Dark - Accent 1");
        styleNames.add("Barevná tabulka s mřížkou 6 – zvýraznění 1", "Grid Table 6 Colorful - Accent 1");
        styleNames.add("Barevná tabulka s mřížkou 7 – zvýraznění 1", "Grid Table 7 Colorful - Accent 1");
        styleNames.add("Světlá tabulka s mřížkou 1 – zvýraznění 2", "Grid Table 1 Light - Accent 2");
        styleNames.add("Tabulka s mřížkou 2 – zvýraznění 2", "Grid Table 2 - Accent 2");
        styleNames.add("Tabulka s mřížkou 3 – zvýraznění 2", "Grid Table 3 - Accent 2");
        styleNames.add("Tabulka s mřížkou 4 – zvýraznění 2", "Grid Table 4 - Accent 2");
        styleNames.add("Tmavá tabulka s mřížkou 5 – zvýraznění 2", "Grid Table 5 Dark - Accent 2");
        styleNames.add("Barevná tabulka s mřížkou 6 – zvýraznění 2", "Grid Table 6 Colorful - Accent 2");
        styleNames.add("Barevná tabulka s mřížkou 7 – zvýraznění 2", "Grid Table 7 Colorful - Accent 2");
        styleNames.add("Světlá tabulka s mřížkou 1 – zvýraznění 3", "Grid Table 1 Light - Accent 3");
        styleNames.add("Tabulka s mřížkou 2 – zvýraznění 3", "Grid Table 2 - Accent 3");
        styleNames.add("Tabulka s mřížkou 3 – zvýraznění 3", "Grid Table 3 - Accent 3");
        styleNames.add("Tabulka s mřížkou 4 – zvýraznění 3", "Grid Table 4 - Accent 3");
        styleNames.add("Tmavá tabulka s mřížkou 5 – zvýraznění 3", "Grid Table 5 Dark - Accent 3");
        styleNames.add("Barevná tabulka s mřížkou 6 – zvýraznění 3", "Grid Table 6 Colorful - Accent 3");
        styleNames.add("Barevná tabulka s mřížkou 7 – zvýraznění 3", "Grid Table 7 Colorful - Accent 3");
        styleNames.add("Světlá tabulka s mřížkou 1 – zvýraznění 4", "Grid Table 1 Light - Accent 4");
        styleNames.add("Tabulka s mřížkou 2 – zvýraznění 4", "Grid Table 2 - Accent 4");
        styleNames.add("Tabulka s mřížkou 3 – zvýraznění 4", "Grid Table 3 - Accent 4");
        styleNames.add("Tabulka s mřížkou 4 – zvýraznění 4", "Grid Table 4 - Accent 4");
        styleNames.add("Tmavá tabulka s mřížkou 5 – zvýraznění 4", "Grid Table 5 Dark - Accent 4");
        styleNames.add("Barevná tabulka s mřížkou 6 – zvýraznění 4", "Grid Table 6 Colorful - Accent 4");
        styleNames.add("Barevná tabulka s mřížkou 7 – zvýraznění 4", "Grid Table 7 Colorful - Accent 4");
        styleNames.add("Světlá tabulka s mřížkou 1 – zvýraznění 5", "Grid Table 1 Light - Accent 5");
        styleNames.add("Tabulka s mřížkou 2 – zvýraznění 5", "Grid Table 2 - Accent 5");
        styleNames.add("Tabulka s mřížkou 3 – zvýraznění 5", "Grid Table 3 - Accent 5");
        styleNames.add("Tabulka s mřížkou 4 – zvýraznění 5", "Grid Table 4 - Accent 5");
        styleNames.add("Tmavá tabulka s mřížkou 5 – zvýraznění 5", "Grid Table 5 Dark - Accent 5");
        styleNames.add("Barevná tabulka s mřížkou 6 – zvýraznění 5", "Grid Table 6 Colorful - Accent 5");
        styleNames.add("Barevná tabulka s mřížkou 7 – zvýraznění 5", "Grid Table 7 Colorful - Accent 5");
        styleNames.add("Světlá tabulka s mřížkou 1 – zvýraznění 6", "Grid Table 1 Light - Accent 6");
        styleNames.add("Tabulka s mřížkou 2 – zvýraznění 6", "Grid Table 2 - Accent 6");
        styleNames.add("Tabulka s mřížkou 3 – zvýraznění 6", "Grid Table 3 - Accent 6");
        styleNames.add("Tabulka s mřížkou 4 – zvýraznění 6", "Grid Table 4 - Accent 6");
        styleNames.add("Tmavá tabulka s mřížkou 5 – zvýraznění 6", "Grid Table 5 Dark - Accent 6");
        styleNames.add("Barevná tabulka s mřížkou 6 – zvýraznění 6", "Grid Table 6 Colorful - Accent 6");
        styleNames.add("Barevná tabulka s mřížkou 7 – zvýraznění 6", "Grid Table 7 Colorful - Accent 6");
        // The list table family mirrors the grid tables: seven base names, then six accent blocks
        // of seven, for 49 entries in all. "Tabulka seznamu 2" maps to "List Table 2" with no
        // qualifier.
        styleNames.add("Světlá tabulka seznamu 1", "List Table 1 Light");
        styleNames.add("Tabulka seznamu 2", "List Table 2");
        styleNames.add("Tabulka seznamu 3", "List Table 3");
        styleNames.add("Tabulka seznamu 4", "List Table 4");
        styleNames.add("Tmavá tabulka seznamu 5", "List Table 5 Dark");
        styleNames.add("Barevná tabulka seznamu 6", "List Table 6 Colorful");
        styleNames.add("Barevná tabulka seznamu 7", "List Table 7 Colorful");
        // Accented list tables follow the same pattern, for example "Světlá tabulka seznamu 1 –
        // zvýraznění 1" becomes "List Table 1 Light - Accent 1". Qualifier words appear only on
        // levels 1, 5, 6 and 7.
        styleNames.add("Světlá tabulka seznamu 1 – zvýraznění 1", "List Table 1 Light - Accent 1");
        styleNames.add("Tabulka seznamu 2 – zvýraznění 1", "List Table 2 - Accent 1");
        styleNames.add("Tabulka seznamu 3 – zvýraznění 1", "List Table 3 - Accent 1");
        styleNames.add("Tabulka seznamu 4 – zvýraznění 1", "List Table 4 - Accent 1");
        styleNames.add("Tmavá tabulka seznamu 5 – zvýraznění 1", "List Table 5 Dark - Accent 1");
        styleNames.add("Barevná tabulka seznamu 6 – zvýraznění 1", "List Table 6 Colorful - Accent 1");
        styleNames.add("Barevná tabulka seznamu 7 – zvýraznění 1", "List Table 7 Colorful - Accent 1");
        styleNames.add("Světlá tabulka seznamu 1 – zvýraznění 2", "List Table 1 Light - Accent 2");
        styleNames.add("Tabulka seznamu 2 – zvýraznění 2", "List Table 2 - Accent 2");
        styleNames.add("Tabulka seznamu 3 – zvýraznění 2", "List Table 3 - Accent 2");
        styleNames.add("Tabulka seznamu 4 – zvýraznění 2", "List Table 4 - Accent 2");
        styleNames.add("Tmavá tabulka seznamu 5 – zvýraznění 2", "List Table 5 Dark - Accent 2");
        styleNames.add("Barevná tabulka seznamu 6 – zvýraznění 2", "List Table 6 Colorful - Accent 2");
        styleNames.add("Barevná tabulka seznamu 7 – zvýraznění 2", "List Table 7 Colorful - Accent 2");
        styleNames.add("Světlá tabulka seznamu 1 – zvýraznění 3", "List Table 1 Light - Accent 3");
        styleNames.add("Tabulka seznamu 2 – zvýraznění 3", "List Table 2 - Accent 3");
        styleNames.add("Tabulka seznamu 3 – zvýraznění 3", "List Table 3 - Accent 3");
        styleNames.add("Tabulka seznamu 4 – zvýraznění 3", "List Table 4 - Accent 3");
        styleNames.add("Tmavá tabulka seznamu 5 – zvýraznění 3", "List Table 5 Dark - Accent 3");
        styleNames.add("Barevná tabulka seznamu 6 – zvýraznění 3", "List Table 6 Colorful - Accent 3");
        styleNames.add("Barevná tabulka seznamu 7 – zvýraznění 3", "List Table 7 Colorful - Accent 3");
        styleNames.add("Světlá tabulka seznamu 1 – zvýraznění 4", "List Table 1 Light - Accent 4");
        styleNames.add("Tabulka seznamu 2 – zvýraznění 4", "List Table 2 - Accent 4");
        styleNames.add("Tabulka seznamu 3 – zvýraznění 4", "List Table 3 - Accent 4");
        styleNames.add("Tabulka seznamu 4 – zvýraznění 4", "List Table 4 - Accent 4");
        styleNames.add("Tmavá tabulka seznamu 5 – zvýraznění 4", "List Table 5 Dark - Accent 4");
        styleNames.add("Barevná tabulka seznamu 6 – zvýraznění 4", "List Table 6 Colorful - Accent 4");
        styleNames.add("Barevná tabulka seznamu 7 – zvýraznění 4", "List Table 7 Colorful - Accent 4");
        styleNames.add("Světlá tabulka seznamu 1 – zvýraznění 5", "List Table 1 Light - Accent 5");
        styleNames.add("Tabulka seznamu 2 – zvýraznění 5", "List Table 2 - Accent 5");
        styleNames.add("Tabulka seznamu 3 – zvýraznění 5", "List Table 3 - Accent 5");
        styleNames.add("Tabulka seznamu 4 – zvýraznění 5", "List Table 4 - Accent 5");
        styleNames.add("Tmavá tabulka seznamu 5 – zvýraznění 5", "List Table 5 Dark - Accent 5");
        styleNames.add("Barevná tabulka seznamu 6 – zvýraznění 5", "List Table 6 Colorful - Accent 5");
        styleNames.add("Barevná tabulka seznamu 7 – zvýraznění 5", "List Table 7 Colorful - Accent 5");
        // The final accent-6 list table block ends the sequence. The method adds nothing after
        // these seven entries, so the dictionary holds the complete Czech set once this line has
        // run.
        styleNames.add("Světlá tabulka seznamu 1 – zvýraznění 6", "List Table 1 Light - Accent 6");
        styleNames.add("Tabulka seznamu 2 – zvýraznění 6", "List Table 2 - Accent 6");
        styleNames.add("Tabulka seznamu 3 – zvýraznění 6", "List Table 3 - Accent 6");
        styleNames.add("Tabulka seznamu 4 – zvýraznění 6", "List Table 4 - Accent 6");
        styleNames.add("Tmavá tabulka seznamu 5 – zvýraznění 6", "List Table 5 Dark - Accent 6");
        styleNames.add("Barevná tabulka seznamu 6 – zvýraznění 6", "List Table 6 Colorful - Accent 6");
        styleNames.add("Barevná tabulka seznamu 7 – zvýraznění 6", "List Table 7 Colorful - Accent 6");

    }

}
