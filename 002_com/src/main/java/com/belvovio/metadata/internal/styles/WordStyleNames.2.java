/*
 * Holds one static StyleNameDictionary and a private method that fills it with 371 pairs of style
 * names, each passing a German name first and its English counterpart second. The dictionary
 * object exists from class initialization, and this class adds entries to it only through
 * populateStyleNames, as one fixed sequence of add calls. The field is the only state the class
 * keeps, and every statement in the method writes to it. The entries are grouped by family
 * (headings, index, table-of-contents levels, lists, body text, table designs, accent variants,
 * grid and list tables), and the groups keep the order written below.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

// Fills the shared style name dictionary with German-to-English Word style name pairs,
// through the populateStyleNames method.
final class WordStyleNames {
    /**
     * Created once, when the class is initialized, with the constructor argument false; nothing in
     * this class reads that flag back. The field is static and not final, so every call to
     * populateStyleNames adds to this same instance for the life of the class, and assigning a new
     * dictionary to it would leave behind whatever pairs were added to the old one.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    /**
     * Makes 371 add calls, one per line, from Standard/Normal through the last list table with
     * Akzent 6, and returns nothing. Each call passes the German name first and the English name
     * second, with no trimming, case change or other processing here, so the strings reach the
     * dictionary exactly as written. Nothing here guards against a second call, which would repeat
     * all 371 calls on the same dictionary. To add or change a style, add or edit a single line
     * and keep the German-then-English argument order.
     */
    private static void populateStyleNames() {
        // Base entry of the table. The German word Standard also appears inside later keys such as
        // "Standard (Web)" and "Absatz-Standardschriftart"; those are separate strings with their
        // own English names, not variants of this pair.
        WordStyleNames.styleNames.add("Standard", "Normal");
        WordStyleNames.styleNames.add("\u00dcberschrift 1", "Heading 1");
        WordStyleNames.styleNames.add("\u00dcberschrift 2", "Heading 2");
        WordStyleNames.styleNames.add("\u00dcberschrift 3", "Heading 3");
        WordStyleNames.styleNames.add("\u00dcberschrift 4", "Heading 4");
        WordStyleNames.styleNames.add("\u00dcberschrift 5", "Heading 5");
        WordStyleNames.styleNames.add("\u00dcberschrift 6", "Heading 6");
        WordStyleNames.styleNames.add("\u00dcberschrift 7", "Heading 7");
        WordStyleNames.styleNames.add("\u00dcberschrift 8", "Heading 8");
        WordStyleNames.styleNames.add("\u00dcberschrift 9", "Heading 9");
        // Index levels 1 to 9 pass the same text as both arguments, so each of these nine pairs
        // maps a name to itself. Such identity pairs recur below, for example Hyperlink, "HTML
        // Code" and "1 / a / i".
        WordStyleNames.styleNames.add("Index 1", "Index 1");
        WordStyleNames.styleNames.add("Index 2", "Index 2");
        WordStyleNames.styleNames.add("Index 3", "Index 3");
        WordStyleNames.styleNames.add("Index 4", "Index 4");
        WordStyleNames.styleNames.add("Index 5", "Index 5");
        WordStyleNames.styleNames.add("Index 6", "Index 6");
        WordStyleNames.styleNames.add("Index 7", "Index 7");
        WordStyleNames.styleNames.add("Index 8", "Index 8");
        WordStyleNames.styleNames.add("Index 9", "Index 9");
        // Verzeichnis 1 to 9 pair with TOC 1 to TOC 9; the trailing number is the same on both
        // sides, so entry n of this run is "Verzeichnis n" to "TOC n". The heading style for the
        // same kind of list is a different key added much later, "Inhaltsverzeichnisüberschrift".
        WordStyleNames.styleNames.add("Verzeichnis 1", "TOC 1");
        WordStyleNames.styleNames.add("Verzeichnis 2", "TOC 2");
        WordStyleNames.styleNames.add("Verzeichnis 3", "TOC 3");
        WordStyleNames.styleNames.add("Verzeichnis 4", "TOC 4");
        WordStyleNames.styleNames.add("Verzeichnis 5", "TOC 5");
        WordStyleNames.styleNames.add("Verzeichnis 6", "TOC 6");
        WordStyleNames.styleNames.add("Verzeichnis 7", "TOC 7");
        WordStyleNames.styleNames.add("Verzeichnis 8", "TOC 8");
        WordStyleNames.styleNames.add("Verzeichnis 9", "TOC 9");
        // The unnumbered single styles start here and run through the envelope, footnote, comment,
        // line, page and endnote names, each added once with no level suffix.
        WordStyleNames.styleNames.add("Standardeinzug", "Normal Indent");
        WordStyleNames.styleNames.add("Fu\u00dfnotentext", "Footnote Text");
        WordStyleNames.styleNames.add("Kommentartext", "Comment Text");
        WordStyleNames.styleNames.add("Kopfzeile", "Header");
        WordStyleNames.styleNames.add("Fu\u00dfzeile", "Footer");
        WordStyleNames.styleNames.add("Index\u00fcberschrift", "Index Heading");
        WordStyleNames.styleNames.add("Beschriftung", "Caption");
        WordStyleNames.styleNames.add("Abbildungsverzeichnis", "Table of Figures");
        WordStyleNames.styleNames.add("Umschlagadresse", "Envelope Address");
        // The longer German compound pairs with "Envelope Return", while the shorter one on the
        // line above pairs with "Envelope Address"; the two keys share the prefix "Umschlag", so
        // both full strings matter.
        WordStyleNames.styleNames.add("Umschlagabsenderadresse", "Envelope Return");
        WordStyleNames.styleNames.add("Fu\u00dfnotenzeichen", "Footnote Reference");
        WordStyleNames.styleNames.add("Kommentarzeichen", "Comment Reference");
        WordStyleNames.styleNames.add("Zeilennummer", "Line Number");
        WordStyleNames.styleNames.add("Seitenzahl", "Page Number");
        WordStyleNames.styleNames.add("Endnotenzeichen", "Endnote Reference");
        WordStyleNames.styleNames.add("Endnotentext", "Endnote Text");
        // The German key is a single long compound and its English value is three words; the
        // heading for this list, "RGV-Überschrift", follows two lines down and maps to "TOA
        // Heading".
        WordStyleNames.styleNames.add("Rechtsgrundlagenverzeichnis", "Table of Authorities");
        WordStyleNames.styleNames.add("Makrotext", "Macro Text");
        WordStyleNames.styleNames.add("RGV-\u00dcberschrift", "TOA Heading");
        // Three list families are added here: plain (Liste), bullet (Aufzählungszeichen) and
        // number (Listennummer). Each is added once without a number and then as 2 to 5, so the
        // unnumbered key stands in the place a "1" would take; "Liste" and "Liste 2" are distinct
        // keys.
        WordStyleNames.styleNames.add("Liste", "List");
        WordStyleNames.styleNames.add("Aufz\u00e4hlungszeichen", "List Bullet");
        WordStyleNames.styleNames.add("Listennummer", "List Number");
        WordStyleNames.styleNames.add("Liste 2", "List 2");
        WordStyleNames.styleNames.add("Liste 3", "List 3");
        WordStyleNames.styleNames.add("Liste 4", "List 4");
        WordStyleNames.styleNames.add("Liste 5", "List 5");
        WordStyleNames.styleNames.add("Aufz\u00e4hlungszeichen 2", "List Bullet 2");
        WordStyleNames.styleNames.add("Aufz\u00e4hlungszeichen 3", "List Bullet 3");
        WordStyleNames.styleNames.add("Aufz\u00e4hlungszeichen 4", "List Bullet 4");
        WordStyleNames.styleNames.add("Aufz\u00e4hlungszeichen 5", "List Bullet 5");
        WordStyleNames.styleNames.add("Listennummer 2", "List Number 2");
        WordStyleNames.styleNames.add("Listennummer 3", "List Number 3");
        WordStyleNames.styleNames.add("Listennummer 4", "List Number 4");
        WordStyleNames.styleNames.add("Listennummer 5", "List Number 5");
        // Titel, Grußformel and Unterschrift are one-word German names paired with one-word
        // English names.
        WordStyleNames.styleNames.add("Titel", "Title");
        WordStyleNames.styleNames.add("Gru\u00dfformel", "Closing");
        WordStyleNames.styleNames.add("Unterschrift", "Signature");
        // A hyphenated German compound paired with the three-word English value "Default Paragraph
        // Font".
        WordStyleNames.styleNames.add("Absatz-Standardschriftart", "Default Paragraph Font");
        WordStyleNames.styleNames.add("Textk\u00f6rper", "Body Text");
        // This unnumbered indent key uses "Zeileneinzug", while the numbered indent keys below use
        // "Einzug", so "Textkörper-Einzug 2" and this key share only the "Textkörper-" prefix.
        WordStyleNames.styleNames.add("Textk\u00f6rper-Zeileneinzug", "Body Text Indent");
        // Listenfortsetzung follows the same scheme as the list families above: one unnumbered
        // key, then 2 to 5, each mapped to "List Continue" with the same suffix.
        WordStyleNames.styleNames.add("Listenfortsetzung", "List Continue");
        WordStyleNames.styleNames.add("Listenfortsetzung 2", "List Continue 2");
        WordStyleNames.styleNames.add("Listenfortsetzung 3", "List Continue 3");
        WordStyleNames.styleNames.add("Listenfortsetzung 4", "List Continue 4");
        WordStyleNames.styleNames.add("Listenfortsetzung 5", "List Continue 5");
        // Four unnumbered one-word pairs; Untertitel maps to Subtitle, distinct from Titel/Title
        // added earlier.
        WordStyleNames.styleNames.add("Nachrichtenkopf", "Message Header");
        WordStyleNames.styleNames.add("Untertitel", "Subtitle");
        WordStyleNames.styleNames.add("Anrede", "Salutation");
        WordStyleNames.styleNames.add("Datum", "Date");
        // The first-indent key comes in an unnumbered form and a "2" form, with no 3 to 5, unlike
        // the list families.
        WordStyleNames.styleNames.add("Textk\u00f6rper-Erstzeileneinzug", "Body Text First Indent");
        WordStyleNames.styleNames.add("Textk\u00f6rper-Erstzeileneinzug 2", "Body Text First Indent 2");
        // The key contains a slash directly followed by a hyphen between "Fuß" and
        // "Endnotenüberschrift"; both characters belong to the string, and the whole key maps to
        // "Note Heading".
        WordStyleNames.styleNames.add("Fu\u00df/-Endnoten\u00fcberschrift", "Note Heading");
        // Numbered body text and numbered indent entries run 2 and 3 only; each copies its number
        // into the English value, for example "Textkörper-Einzug 3" to "Body Text Indent 3".
        WordStyleNames.styleNames.add("Textk\u00f6rper 2", "Body Text 2");
        WordStyleNames.styleNames.add("Textk\u00f6rper 3", "Body Text 3");
        WordStyleNames.styleNames.add("Textk\u00f6rper-Einzug 2", "Body Text Indent 2");
        WordStyleNames.styleNames.add("Textk\u00f6rper-Einzug 3", "Body Text Indent 3");
        WordStyleNames.styleNames.add("Blocktext", "Block Text");
        // Identity pair: both arguments are "Hyperlink".
        WordStyleNames.styleNames.add("Hyperlink", "Hyperlink");
        // Both the German key and the English value are written as one word with no space.
        WordStyleNames.styleNames.add("BesuchterHyperlink", "FollowedHyperlink");
        // Fett pairs with Strong and Hervorhebung with Emphasis. Hervorhebung returns later inside
        // "Schwache Hervorhebung" and "Intensive Hervorhebung", which are separate keys mapped to
        // "Subtle Emphasis" and "Intense Emphasis".
        WordStyleNames.styleNames.add("Fett", "Strong");
        WordStyleNames.styleNames.add("Hervorhebung", "Emphasis");
        WordStyleNames.styleNames.add("Dokumentstruktur", "Document Map");
        WordStyleNames.styleNames.add("Nur Text", "Plain Text");
        WordStyleNames.styleNames.add("E-Mail-Signatur", "E-mail Signature");
        // The "z-" prefix is kept on both sides of these two form-boundary pairs; only the rest of
        // the name differs.
        WordStyleNames.styleNames.add("z-Formularbeginn", "z-Top of Form");
        WordStyleNames.styleNames.add("z-Formularende", "z-Bottom of Form");
        // The parentheses and the space before them are part of the key; "Standard (Web)" and
        // "Standard" are two different strings with different English values.
        WordStyleNames.styleNames.add("Standard (Web)", "Normal (Web)");
        // Eleven HTML entries follow. Each German key keeps the "HTML " prefix, and only the word
        // after it is translated; Code, Definition and Variable are the same on both sides.
        WordStyleNames.styleNames.add("HTML Akronym", "HTML Acronym");
        WordStyleNames.styleNames.add("HTML Adresse", "HTML Address");
        WordStyleNames.styleNames.add("HTML Zitat", "HTML Cite");
        WordStyleNames.styleNames.add("HTML Code", "HTML Code");
        WordStyleNames.styleNames.add("HTML Definition", "HTML Definition");
        WordStyleNames.styleNames.add("HTML Tastatur", "HTML Keyboard");
        WordStyleNames.styleNames.add("HTML Vorformatiert", "HTML Preformatted");
        WordStyleNames.styleNames.add("HTML Beispiel", "HTML Sample");
        WordStyleNames.styleNames.add("HTML Schreibmaschine", "HTML Typewriter");
        WordStyleNames.styleNames.add("HTML Variable", "HTML Variable");
        // Word order differs between the two sides: the adjective comes first in German and the
        // noun first in English.
        WordStyleNames.styleNames.add("Normale Tabelle", "Table Normal");
        WordStyleNames.styleNames.add("Kommentarthema", "Comment Subject");
        WordStyleNames.styleNames.add("Keine Liste", "No List");
        // Two identity pairs and one translated pair made of slash-separated parts; the spaces
        // around each slash are part of the strings.
        WordStyleNames.styleNames.add("1 / a / i", "1 / a / i");
        WordStyleNames.styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        WordStyleNames.styleNames.add("Artikel / Abschnitt", "Article / Section");
        // Each key in this run is "Tabelle " plus a word and usually a number; the word is
        // translated and the number copied, as in "Tabelle Raster 3" to "Table Grid 3". Per
        // family: Einfach 3, Klassisch 4, Farbig 3, Spalten 5, Raster 8, Liste 8, 3D-Effekt 3,
        // Spezial 2, Web 3, plus Aktuell, Elegant and Professionell without a number.
        WordStyleNames.styleNames.add("Tabelle Einfach 1", "Table Simple 1");
        WordStyleNames.styleNames.add("Tabelle Einfach 2", "Table Simple 2");
        WordStyleNames.styleNames.add("Tabelle Einfach 3", "Table Simple 3");
        WordStyleNames.styleNames.add("Tabelle Klassisch 1", "Table Classic 1");
        WordStyleNames.styleNames.add("Tabelle Klassisch 2", "Table Classic 2");
        WordStyleNames.styleNames.add("Tabelle Klassisch 3", "Table Classic 3");
        WordStyleNames.styleNames.add("Tabelle Klassisch 4", "Table Classic 4");
        WordStyleNames.styleNames.add("Tabelle Farbig 1", "Table Colorful 1");
        WordStyleNames.styleNames.add("Tabelle Farbig 2", "Table Colorful 2");
        WordStyleNames.styleNames.add("Tabelle Farbig 3", "Table Colorful 3");
        WordStyleNames.styleNames.add("Tabelle Spalten 1", "Table Columns 1");
        WordStyleNames.styleNames.add("Tabelle Spalten 2", "Table Columns 2");
        WordStyleNames.styleNames.add("Tabelle Spalten 3", "Table Columns 3");
        WordStyleNames.styleNames.add("Tabelle Spalten 4", "Table Columns 4");
        WordStyleNames.styleNames.add("Tabelle Spalten 5", "Table Columns 5");
        // Raster runs 1 to 8 and maps to "Table Grid n"; these keys differ from "Tabellenraster",
        // one word, added further down and mapped to "Table Grid" with no number.
        WordStyleNames.styleNames.add("Tabelle Raster 1", "Table Grid 1");
        WordStyleNames.styleNames.add("Tabelle Raster 2", "Table Grid 2");
        WordStyleNames.styleNames.add("Tabelle Raster 3", "Table Grid 3");
        WordStyleNames.styleNames.add("Tabelle Raster 4", "Table Grid 4");
        WordStyleNames.styleNames.add("Tabelle Raster 5", "Table Grid 5");
        WordStyleNames.styleNames.add("Tabelle Raster 6", "Table Grid 6");
        WordStyleNames.styleNames.add("Tabelle Raster 7", "Table Grid 7");
        WordStyleNames.styleNames.add("Tabelle Raster 8", "Table Grid 8");
        // Tabelle Liste runs 1 to 8 and maps to "Table List n"; it is a different key family from
        // "Listentabelle n", which appears near the end and maps to "List Table n".
        WordStyleNames.styleNames.add("Tabelle Liste 1", "Table List 1");
        WordStyleNames.styleNames.add("Tabelle Liste 2", "Table List 2");
        WordStyleNames.styleNames.add("Tabelle Liste 3", "Table List 3");
        WordStyleNames.styleNames.add("Tabelle Liste 4", "Table List 4");
        WordStyleNames.styleNames.add("Tabelle Liste 5", "Table List 5");
        WordStyleNames.styleNames.add("Tabelle Liste 6", "Table List 6");
        WordStyleNames.styleNames.add("Tabelle Liste 7", "Table List 7");
        WordStyleNames.styleNames.add("Tabelle Liste 8", "Table List 8");
        // The German "3D-Effekt" is hyphenated and singular, while the English value reads "3D
        // effects" with a space, a lowercase e and a plural.
        WordStyleNames.styleNames.add("Tabelle 3D-Effekt 1", "Table 3D effects 1");
        WordStyleNames.styleNames.add("Tabelle 3D-Effekt 2", "Table 3D effects 2");
        WordStyleNames.styleNames.add("Tabelle 3D-Effekt 3", "Table 3D effects 3");
        // Three unnumbered table designs; "Aktuell" maps to "Contemporary".
        WordStyleNames.styleNames.add("Tabelle Aktuell", "Table Contemporary");
        WordStyleNames.styleNames.add("Tabelle Elegant", "Table Elegant");
        WordStyleNames.styleNames.add("Tabelle Professionell", "Table Professional");
        // Spezial maps to Subtle, numbered 1 and 2 only.
        WordStyleNames.styleNames.add("Tabelle Spezial 1", "Table Subtle 1");
        WordStyleNames.styleNames.add("Tabelle Spezial 2", "Table Subtle 2");
        WordStyleNames.styleNames.add("Tabelle Web 1", "Table Web 1");
        WordStyleNames.styleNames.add("Tabelle Web 2", "Table Web 2");
        WordStyleNames.styleNames.add("Tabelle Web 3", "Table Web 3");
        // Four unnumbered single-word or two-word pairs; Tabellenraster and Tabellendesign are one
        // German compound each, mapped to two English words.
        WordStyleNames.styleNames.add("Sprechblasentext", "Balloon Text");
        WordStyleNames.styleNames.add("Tabellenraster", "Table Grid");
        WordStyleNames.styleNames.add("Tabellendesign", "Table Theme");
        WordStyleNames.styleNames.add("Platzhaltertext", "Placeholder Text");
        WordStyleNames.styleNames.add("Kein Leerraum", "No Spacing");
        // Base forms of the shading, list and grid families. German adjective endings follow the
        // noun: Helle, Mittlere, Dunkle and Farbige go with Schattierung and Liste, while Helles,
        // Mittleres and Farbiges go with Raster, so a prefix cannot be moved from one family to
        // another unchanged.
        WordStyleNames.styleNames.add("Helle Schattierung", "Light Shading");
        WordStyleNames.styleNames.add("Helle Liste", "Light List");
        WordStyleNames.styleNames.add("Helles Raster", "Light Grid");
        WordStyleNames.styleNames.add("Mittlere Schattierung 1", "Medium Shading 1");
        WordStyleNames.styleNames.add("Mittlere Schattierung 2", "Medium Shading 2");
        WordStyleNames.styleNames.add("Mittlere Liste 1", "Medium List 1");
        WordStyleNames.styleNames.add("Mittlere Liste 2", "Medium List 2");
        WordStyleNames.styleNames.add("Mittleres Raster 1", "Medium Grid 1");
        WordStyleNames.styleNames.add("Mittleres Raster 2", "Medium Grid 2");
        WordStyleNames.styleNames.add("Mittleres Raster 3", "Medium Grid 3");
        WordStyleNames.styleNames.add("Dunkle Liste", "Dark List");
        WordStyleNames.styleNames.add("Farbige Schattierung", "Colorful Shading");
        WordStyleNames.styleNames.add("Farbige Liste", "Colorful List");
        WordStyleNames.styleNames.add("Farbiges Raster", "Colorful Grid");
        // From here each of Akzent 1 to 6 receives the same 14 styles: Light Shading, List and
        // Grid; Medium Shading 1 and 2, List 1 and 2, Grid 1 to 3; Dark List; Colorful Shading,
        // List and Grid. That gives 14 × 6 = 84 add calls, and in this run each key ends with " -
        // Akzent n" using a plain hyphen, mirrored by " - Accent n".
        WordStyleNames.styleNames.add("Helle Schattierung - Akzent 1", "Light Shading - Accent 1");
        WordStyleNames.styleNames.add("Helle Liste - Akzent 1", "Light List - Accent 1");
        WordStyleNames.styleNames.add("Helles Raster - Akzent 1", "Light Grid - Accent 1");
        WordStyleNames.styleNames.add("Mittlere Schattierung 1 - Akzent 1", "Medium Shading 1 - Accent 1");
        WordStyleNames.styleNames.add("Mittlere Schattierung 2 - Akzent 1", "Medium Shading 2 - Accent 1");
        WordStyleNames.styleNames.add("Mittlere Liste 1 - Akzent 1", "Medium List 1 - Accent 1");
        // Four entries without an accent sit inside the Akzent 1 run, between Medium List 1 and
        // Medium List 2; the run resumes right after them, so the Akzent 1 group occupies two
        // separate stretches of the sequence.
        WordStyleNames.styleNames.add("\u00dcberarbeitung", "Revision");
        WordStyleNames.styleNames.add("Listenabsatz", "List Paragraph");
        // Zitat maps to Quote and "Intensives Zitat" to "Intense Quote"; the adjective here ends
        // in -es because Zitat is neuter, unlike the -e and -er forms used for Hervorhebung and
        // Verweis later.
        WordStyleNames.styleNames.add("Zitat", "Quote");
        WordStyleNames.styleNames.add("Intensives Zitat", "Intense Quote");
        // The Akzent 1 run continues with Medium List 2, completing the 14 styles for that accent
        // together with the six entries before the interruption.
        WordStyleNames.styleNames.add("Mittlere Liste 2 - Akzent 1", "Medium List 2 - Accent 1");
        WordStyleNames.styleNames.add("Mittleres Raster 1 - Akzent 1", "Medium Grid 1 - Accent 1");
        WordStyleNames.styleNames.add("Mittleres Raster 2 - Akzent 1", "Medium Grid 2 - Accent 1");
        WordStyleNames.styleNames.add("Mittleres Raster 3 - Akzent 1", "Medium Grid 3 - Accent 1");
        WordStyleNames.styleNames.add("Dunkle Liste - Akzent 1", "Dark List - Accent 1");
        WordStyleNames.styleNames.add("Farbige Schattierung - Akzent 1", "Colorful Shading - Accent 1");
        WordStyleNames.styleNames.add("Farbige Liste - Akzent 1", "Colorful List - Accent 1");
        WordStyleNames.styleNames.add("Farbiges Raster - Akzent 1", "Colorful Grid - Accent 1");
        // Akzent 2 holds all 14 styles in one unbroken stretch, in the same order as the base
        // forms above; for example "Mittlere Liste 2 - Akzent 2" maps to "Medium List 2 - Accent
        // 2".
        WordStyleNames.styleNames.add("Helle Schattierung - Akzent 2", "Light Shading - Accent 2");
        WordStyleNames.styleNames.add("Helle Liste - Akzent 2", "Light List - Accent 2");
        WordStyleNames.styleNames.add("Helles Raster - Akzent 2", "Light Grid - Accent 2");
        WordStyleNames.styleNames.add("Mittlere Schattierung 1 - Akzent 2", "Medium Shading 1 - Accent 2");
        WordStyleNames.styleNames.add("Mittlere Schattierung 2 - Akzent 2", "Medium Shading 2 - Accent 2");
        WordStyleNames.styleNames.add("Mittlere Liste 1 - Akzent 2", "Medium List 1 - Accent 2");
        WordStyleNames.styleNames.add("Mittlere Liste 2 - Akzent 2", "Medium List 2 - Accent 2");
        WordStyleNames.styleNames.add("Mittleres Raster 1 - Akzent 2", "Medium Grid 1 - Accent 2");
        WordStyleNames.styleNames.add("Mittleres Raster 2 - Akzent 2", "Medium Grid 2 - Accent 2");
        WordStyleNames.styleNames.add("Mittleres Raster 3 - Akzent 2", "Medium Grid 3 - Accent 2");
        WordStyleNames.styleNames.add("Dunkle Liste - Akzent 2", "Dark List - Accent 2");
        WordStyleNames.styleNames.add("Farbige Schattierung - Akzent 2", "Colorful Shading - Accent 2");
        WordStyleNames.styleNames.add("Farbige Liste - Akzent 2", "Colorful List - Accent 2");
        WordStyleNames.styleNames.add("Farbiges Raster - Akzent 2", "Colorful Grid - Accent 2");
        // Akzent 3 repeats the 14-style pattern; only the accent number changes from the block
        // above, on both sides of every pair.
        WordStyleNames.styleNames.add("Helle Schattierung - Akzent 3", "Light Shading - Accent 3");
        WordStyleNames.styleNames.add("Helle Liste - Akzent 3", "Light List - Accent 3");
        WordStyleNames.styleNames.add("Helles Raster - Akzent 3", "Light Grid - Accent 3");
        WordStyleNames.styleNames.add("Mittlere Schattierung 1 - Akzent 3", "Medium Shading 1 - Accent 3");
        WordStyleNames.styleNames.add("Mittlere Schattierung 2 - Akzent 3", "Medium Shading 2 - Accent 3");
        WordStyleNames.styleNames.add("Mittlere Liste 1 - Akzent 3", "Medium List 1 - Accent 3");
        WordStyleNames.styleNames.add("Mittlere Liste 2 - Akzent 3", "Medium List 2 - Accent 3");
        WordStyleNames.styleNames.add("Mittleres Raster 1 - Akzent 3", "Medium Grid 1 - Accent 3");
        WordStyleNames.styleNames.add("Mittleres Raster 2 - Akzent 3", "Medium Grid 2 - Accent 3");
        WordStyleNames.styleNames.add("Mittleres Raster 3 - Akzent 3", "Medium Grid 3 - Accent 3");
        WordStyleNames.styleNames.add("Dunkle Liste - Akzent 3", "Dark List - Accent 3");
        WordStyleNames.styleNames.add("Farbige Schattierung - Akzent 3", "Colorful Shading - Accent 3");
        WordStyleNames.styleNames.add("Farbige Liste - Akzent 3", "Colorful List - Accent 3");
        WordStyleNames.styleNames.add("Farbiges Raster - Akzent 3", "Colorful Grid - Accent 3");
        // Akzent 4 block; for example "Mittleres Raster 3 - Akzent 4" maps to "Medium Grid 3 -
        // Accent 4".
        WordStyleNames.styleNames.add("Helle Schattierung - Akzent 4", "Light Shading - Accent 4");
        WordStyleNames.styleNames.add("Helle Liste - Akzent 4", "Light List - Accent 4");
        WordStyleNames.styleNames.add("Helles Raster - Akzent 4", "Light Grid - Accent 4");
        WordStyleNames.styleNames.add("Mittlere Schattierung 1 - Akzent 4", "Medium Shading 1 - Accent 4");
        WordStyleNames.styleNames.add("Mittlere Schattierung 2 - Akzent 4", "Medium Shading 2 - Accent 4");
        WordStyleNames.styleNames.add("Mittlere Liste 1 - Akzent 4", "Medium List 1 - Accent 4");
        WordStyleNames.styleNames.add("Mittlere Liste 2 - Akzent 4", "Medium List 2 - Accent 4");
        WordStyleNames.styleNames.add("Mittleres Raster 1 - Akzent 4", "Medium Grid 1 - Accent 4");
        WordStyleNames.styleNames.add("Mittleres Raster 2 - Akzent 4", "Medium Grid 2 - Accent 4");
        WordStyleNames.styleNames.add("Mittleres Raster 3 - Akzent 4", "Medium Grid 3 - Accent 4");
        WordStyleNames.styleNames.add("Dunkle Liste - Akzent 4", "Dark List - Accent 4");
        WordStyleNames.styleNames.add("Farbige Schattierung - Akzent 4", "Colorful Shading - Accent 4");
        WordStyleNames.styleNames.add("Farbige Liste - Akzent 4", "Colorful List - Accent 4");
        WordStyleNames.styleNames.add("Farbiges Raster - Akzent 4", "Colorful Grid - Accent 4");
        // Akzent 5 block, same 14 styles and order.
        WordStyleNames.styleNames.add("Helle Schattierung - Akzent 5", "Light Shading - Accent 5");
        WordStyleNames.styleNames.add("Helle Liste - Akzent 5", "Light List - Accent 5");
        WordStyleNames.styleNames.add("Helles Raster - Akzent 5", "Light Grid - Accent 5");
        WordStyleNames.styleNames.add("Mittlere Schattierung 1 - Akzent 5", "Medium Shading 1 - Accent 5");
        WordStyleNames.styleNames.add("Mittlere Schattierung 2 - Akzent 5", "Medium Shading 2 - Accent 5");
        WordStyleNames.styleNames.add("Mittlere Liste 1 - Akzent 5", "Medium List 1 - Accent 5");
        WordStyleNames.styleNames.add("Mittlere Liste 2 - Akzent 5", "Medium List 2 - Accent 5");
        WordStyleNames.styleNames.add("Mittleres Raster 1 - Akzent 5", "Medium Grid 1 - Accent 5");
        WordStyleNames.styleNames.add("Mittleres Raster 2 - Akzent 5", "Medium Grid 2 - Accent 5");
        WordStyleNames.styleNames.add("Mittleres Raster 3 - Akzent 5", "Medium Grid 3 - Accent 5");
        WordStyleNames.styleNames.add("Dunkle Liste - Akzent 5", "Dark List - Accent 5");
        WordStyleNames.styleNames.add("Farbige Schattierung - Akzent 5", "Colorful Shading - Accent 5");
        WordStyleNames.styleNames.add("Farbige Liste - Akzent 5", "Colorful List - Accent 5");
        WordStyleNames.styleNames.add("Farbiges Raster - Akzent 5", "Colorful Grid - Accent 5");
        // Akzent 6 is the last accent block; after its 14 entries the 84 accent calls are
        // complete.
        WordStyleNames.styleNames.add("Helle Schattierung - Akzent 6", "Light Shading - Accent 6");
        WordStyleNames.styleNames.add("Helle Liste - Akzent 6", "Light List - Accent 6");
        WordStyleNames.styleNames.add("Helles Raster - Akzent 6", "Light Grid - Accent 6");
        WordStyleNames.styleNames.add("Mittlere Schattierung 1 - Akzent 6", "Medium Shading 1 - Accent 6");
        WordStyleNames.styleNames.add("Mittlere Schattierung 2 - Akzent 6", "Medium Shading 2 - Accent 6");
        WordStyleNames.styleNames.add("Mittlere Liste 1 - Akzent 6", "Medium List 1 - Accent 6");
        WordStyleNames.styleNames.add("Mittlere Liste 2 - Akzent 6", "Medium List 2 - Accent 6");
        WordStyleNames.styleNames.add("Mittleres Raster 1 - Akzent 6", "Medium Grid 1 - Accent 6");
        WordStyleNames.styleNames.add("Mittleres Raster 2 - Akzent 6", "Medium Grid 2 - Accent 6");
        WordStyleNames.styleNames.add("Mittleres Raster 3 - Akzent 6", "Medium Grid 3 - Accent 6");
        WordStyleNames.styleNames.add("Dunkle Liste - Akzent 6", "Dark List - Accent 6");
        WordStyleNames.styleNames.add("Farbige Schattierung - Akzent 6", "Colorful Shading - Accent 6");
        WordStyleNames.styleNames.add("Farbige Liste - Akzent 6", "Colorful List - Accent 6");
        WordStyleNames.styleNames.add("Farbiges Raster - Akzent 6", "Colorful Grid - Accent 6");
        // Schwach maps to Subtle and Intensiv to Intense; the adjective endings differ with the
        // noun (-e before Hervorhebung, -er before Verweis), so the four keys share no common
        // prefix.
        WordStyleNames.styleNames.add("Schwache Hervorhebung", "Subtle Emphasis");
        WordStyleNames.styleNames.add("Intensive Hervorhebung", "Intense Emphasis");
        WordStyleNames.styleNames.add("Schwacher Verweis", "Subtle Reference");
        WordStyleNames.styleNames.add("Intensiver Verweis", "Intense Reference");
        // Two unnumbered one-word German names mapped to English.
        WordStyleNames.styleNames.add("Buchtitel", "Book Title");
        WordStyleNames.styleNames.add("Literaturverzeichnis", "Bibliography");
        // Heading of the table of contents; the key is one compound built on "Inhaltsverzeichnis",
        // unlike the nine "Verzeichnis n" level keys at the start of the method.
        WordStyleNames.styleNames.add("Inhaltsverzeichnis\u00fcberschrift", "TOC Heading");
        // "Einfache Tabelle n" maps to "Plain Table n", while "Tabelle Einfach n" earlier maps to
        // "Table Simple n"; the two families differ only in word order and adjective ending, yet
        // are separate keys with separate English names.
        WordStyleNames.styleNames.add("Einfache Tabelle 1", "Plain Table 1");
        WordStyleNames.styleNames.add("Einfache Tabelle 2", "Plain Table 2");
        WordStyleNames.styleNames.add("Einfache Tabelle 3", "Plain Table 3");
        WordStyleNames.styleNames.add("Einfache Tabelle 4", "Plain Table 4");
        WordStyleNames.styleNames.add("Einfache Tabelle 5", "Plain Table 5");
        // A key with five words that maps to the three-word value "Table Grid Light".
        WordStyleNames.styleNames.add("Tabelle mit hellem Gitternetz", "Table Grid Light");
        // Grid tables 1 to 7 without an accent: levels 1, 5, 6 and 7 carry a suffix word (hell,
        // dunkel, farbig) mapped to Light, Dark and Colorful, while levels 2 to 4 carry none.
        WordStyleNames.styleNames.add("Gitternetztabelle 1 hell", "Grid Table 1 Light");
        WordStyleNames.styleNames.add("Gitternetztabelle 2", "Grid Table 2");
        WordStyleNames.styleNames.add("Gitternetztabelle 3", "Grid Table 3");
        WordStyleNames.styleNames.add("Gitternetztabelle 4", "Grid Table 4");
        WordStyleNames.styleNames.add("Gitternetztabelle 5 dunkel", "Grid Table 5 Dark");
        WordStyleNames.styleNames.add("Gritternetztabelle 6 farbig", "Grid Table 6 Colorful");
        WordStyleNames.styleNames.add("Gritternetztabelle 7 farbig", "Grid Table 7 Colorful");
        WordStyleNames.styleNames.add("Gitternetztabelle 1 hell  \u2013 Akzent 1", "Grid Table 1 Light - Accent 1");
        WordStyleNames.styleNames.add("Gitternetztabelle 2 \u2013 Akzent 1", "Grid Table 2 - Accent 1");
        WordStyleNames.styleNames.add("Gitternetztabelle 3 \u2013 Akzent 1", "Grid Table 3 - Accent 1");
        WordStyleNames.styleNames.add("Gitternetztabelle 4 \u2013 Akzent 1", "Grid Table 4 - Accent 1");
        WordStyleNames.styleNames.add("Gitternetztabelle 5 dunkel  \u2013 Akzent 1", "Grid Table 5 Dark - Accent 1");
        WordStyleNames.styleNames.add("Gitternetztabelle 6 farbig \u2013 Akzent 1", "Grid Table 6 Colorful - Accent 1");
        WordStyleNames.styleNames.add("Gitternetztabelle 7 farbig \u2013 Akzent 1", "Grid Table 7 Colorful - Accent 1");
        WordStyleNames.styleNames.add("Gitternetztabelle 1 hell - Akzent 2", "Grid Table 1 Light - Accent 2");
        // Levels 2 to 7 of the Akzent 2 grid tables; each maps to "Grid Table n - Accent 2" with
        // the same suffix word as the base level.
        WordStyleNames.styleNames.add("Gitternetztabelle 2 \u2013 Akzent 2", "Grid Table 2 - Accent 2");
        WordStyleNames.styleNames.add("Gitternetztabelle 3 \u2013 Akzent 2", "Grid Table 3 - Accent 2");
        WordStyleNames.styleNames.add("Gitternetztabelle 4 \u2013 Akzent 2", "Grid Table 4 - Accent 2");
        WordStyleNames.styleNames.add("Gitternetztabelle 5 dunkel  \u2013 Akzent 2", "Grid Table 5 Dark - Accent 2");
        WordStyleNames.styleNames.add("Gitternetztabelle 6 farbig \u2013 Akzent 2", "Grid Table 6 Colorful - Accent 2");
        WordStyleNames.styleNames.add("Gitternetztabelle 7 farbig \u2013 Akzent 2", "Grid Table 7 Colorful - Accent 2");
        // Akzent 3 grid tables, seven levels; "Gitternetztabelle 5 dunkel" with this accent maps
        // to "Grid Table 5 Dark - Accent 3".
        WordStyleNames.styleNames.add("Gitternetztabelle 1 hell  \u2013 Akzent 3", "Grid Table 1 Light - Accent 3");
        WordStyleNames.styleNames.add("Gitternetztabelle 2 \u2013 Akzent 3", "Grid Table 2 - Accent 3");
        WordStyleNames.styleNames.add("Gitternetztabelle 3 \u2013 Akzent 3", "Grid Table 3 - Accent 3");
        WordStyleNames.styleNames.add("Gitternetztabelle 4 \u2013 Akzent 3", "Grid Table 4 - Accent 3");
        WordStyleNames.styleNames.add("Gitternetztabelle 5 dunkel  \u2013 Akzent 3", "Grid Table 5 Dark - Accent 3");
        WordStyleNames.styleNames.add("Gitternetztabelle 6 farbig \u2013 Akzent 3", "Grid Table 6 Colorful - Accent 3");
        WordStyleNames.styleNames.add("Gitternetztabelle 7 farbig \u2013 Akzent 3", "Grid Table 7 Colorful - Accent 3");
        // Akzent 4 grid tables, seven levels in the same order as the blocks above.
        WordStyleNames.styleNames.add("Gitternetztabelle 1 hell  \u2013 Akzent 4", "Grid Table 1 Light - Accent 4");
        WordStyleNames.styleNames.add("Gitternetztabelle 2 \u2013 Akzent 4", "Grid Table 2 - Accent 4");
        WordStyleNames.styleNames.add("Gitternetztabelle 3 \u2013 Akzent 4", "Grid Table 3 - Accent 4");
        WordStyleNames.styleNames.add("Gitternetztabelle 4 \u2013 Akzent 4", "Grid Table 4 - Accent 4");
        WordStyleNames.styleNames.add("Gitternetztabelle 5 dunkel  \u2013 Akzent 4", "Grid Table 5 Dark - Accent 4");
        WordStyleNames.styleNames.add("Gitternetztabelle 6 farbig \u2013 Akzent 4", "Grid Table 6 Colorful - Accent 4");
        WordStyleNames.styleNames.add("Gitternetztabelle 7 farbig \u2013 Akzent 4", "Grid Table 7 Colorful - Accent 4");
        // Akzent 5 grid tables, seven levels.
        WordStyleNames.styleNames.add("Gitternetztabelle 1 hell  \u2013 Akzent 5", "Grid Table 1 Light - Accent 5");
        WordStyleNames.styleNames.add("Gitternetztabelle 2 \u2013 Akzent 5", "Grid Table 2 - Accent 5");
        WordStyleNames.styleNames.add("Gitternetztabelle 3 \u2013 Akzent 5", "Grid Table 3 - Accent 5");
        WordStyleNames.styleNames.add("Gitternetztabelle 4 \u2013 Akzent 5", "Grid Table 4 - Accent 5");
        WordStyleNames.styleNames.add("Gitternetztabelle 5 dunkel  \u2013 Akzent 5", "Grid Table 5 Dark - Accent 5");
        WordStyleNames.styleNames.add("Gitternetztabelle 6 farbig \u2013 Akzent 5", "Grid Table 6 Colorful - Accent 5");
        WordStyleNames.styleNames.add("Gitternetztabelle 7 farbig \u2013 Akzent 5", "Grid Table 7 Colorful - Accent 5");
        // Akzent 6 grid tables; after this block the 42 accented grid-table calls are complete.
        WordStyleNames.styleNames.add("Gitternetztabelle 1 hell  \u2013 Akzent 6", "Grid Table 1 Light - Accent 6");
        WordStyleNames.styleNames.add("Gitternetztabelle 2 \u2013 Akzent 6", "Grid Table 2 - Accent 6");
        WordStyleNames.styleNames.add("Gitternetztabelle 3 \u2013 Akzent 6", "Grid Table 3 - Accent 6");
        WordStyleNames.styleNames.add("Gitternetztabelle 4 \u2013 Akzent 6", "Grid Table 4 - Accent 6");
        WordStyleNames.styleNames.add("Gitternetztabelle 5 dunkel  \u2013 Akzent 6", "Grid Table 5 Dark - Accent 6");
        WordStyleNames.styleNames.add("Gitternetztabelle 6 farbig \u2013 Akzent 6", "Grid Table 6 Colorful - Accent 6");
        WordStyleNames.styleNames.add("Gitternetztabelle 7 farbig \u2013 Akzent 6", "Grid Table 7 Colorful - Accent 6");
        // List tables mirror the grid-table shape: seven base levels with the same suffix words
        // (hell, dunkel, farbig on levels 1, 5, 6 and 7), then 7 × 6 = 42 accented entries, 49 add
        // calls in all, with "Listentabelle" mapped to "List Table".
        WordStyleNames.styleNames.add("Listentabelle 1 hell", "List Table 1 Light");
        WordStyleNames.styleNames.add("Listentabelle 2", "List Table 2");
        WordStyleNames.styleNames.add("Listentabelle 3", "List Table 3");
        WordStyleNames.styleNames.add("Listentabelle 4", "List Table 4");
        WordStyleNames.styleNames.add("Listentabelle 5 dunkel", "List Table 5 Dark");
        WordStyleNames.styleNames.add("Listentabelle 6 farbig", "List Table 6 Colorful");
        WordStyleNames.styleNames.add("Listentabelle 7 farbig", "List Table 7 Colorful");
        // Accented list tables start here; the keys join "Akzent n" with the en dash character
        // while the values use a hyphen, and the spacing before the dash is part of each key.
        WordStyleNames.styleNames.add("Listentabelle 1 hell  \u2013 Akzent 1", "List Table 1 Light - Accent 1");
        WordStyleNames.styleNames.add("Listentabelle 2 \u2013 Akzent 1", "List Table 2 - Accent 1");
        WordStyleNames.styleNames.add("Listentabelle 3 \u2013 Akzent 1", "List Table 3 - Accent 1");
        WordStyleNames.styleNames.add("Listentabelle 4 \u2013 Akzent 1", "List Table 4 - Accent 1");
        WordStyleNames.styleNames.add("Listentabelle 5 dunkel  \u2013 Akzent 1", "List Table 5 Dark - Accent 1");
        WordStyleNames.styleNames.add("Listentabelle 6 farbig \u2013 Akzent 1", "List Table 6 Colorful - Accent 1");
        WordStyleNames.styleNames.add("Listentabelle 7 farbig \u2013 Akzent 1", "List Table 7 Colorful - Accent 1");
        // Akzent 2 list tables, seven levels; for example "Listentabelle 4 – Akzent 2" maps to
        // "List Table 4 - Accent 2".
        WordStyleNames.styleNames.add("Listentabelle 1 hell  \u2013 Akzent 2", "List Table 1 Light - Accent 2");
        WordStyleNames.styleNames.add("Listentabelle 2 \u2013 Akzent 2", "List Table 2 - Accent 2");
        WordStyleNames.styleNames.add("Listentabelle 3 \u2013 Akzent 2", "List Table 3 - Accent 2");
        WordStyleNames.styleNames.add("Listentabelle 4 \u2013 Akzent 2", "List Table 4 - Accent 2");
        WordStyleNames.styleNames.add("Listentabelle 5 dunkel  \u2013 Akzent 2", "List Table 5 Dark - Accent 2");
        WordStyleNames.styleNames.add("Listentabelle 6 farbig \u2013 Akzent 2", "List Table 6 Colorful - Accent 2");
        WordStyleNames.styleNames.add("Listentabelle 7 farbig \u2013 Akzent 2", "List Table 7 Colorful - Accent 2");
        // Akzent 3 list tables, seven levels.
        WordStyleNames.styleNames.add("Listentabelle 1 hell  \u2013 Akzent 3", "List Table 1 Light - Accent 3");
        WordStyleNames.styleNames.add("Listentabelle 2 \u2013 Akzent 3", "List Table 2 - Accent 3");
        WordStyleNames.styleNames.add("Listentabelle 3 \u2013 Akzent 3", "List Table 3 - Accent 3");
        WordStyleNames.styleNames.add("Listentabelle 4 \u2013 Akzent 3", "List Table 4 - Accent 3");
        WordStyleNames.styleNames.add("Listentabelle 5 dunkel  \u2013 Akzent 3", "List Table 5 Dark - Accent 3");
        WordStyleNames.styleNames.add("Listentabelle 6 farbig \u2013 Akzent 3", "List Table 6 Colorful - Accent 3");
        WordStyleNames.styleNames.add("Listentabelle 7 farbig \u2013 Akzent 3", "List Table 7 Colorful - Accent 3");
        // Akzent 4 list tables, seven levels.
        WordStyleNames.styleNames.add("Listentabelle 1 hell  \u2013 Akzent 4", "List Table 1 Light - Accent 4");
        WordStyleNames.styleNames.add("Listentabelle 2 \u2013 Akzent 4", "List Table 2 - Accent 4");
        WordStyleNames.styleNames.add("Listentabelle 3 \u2013 Akzent 4", "List Table 3 - Accent 4");
        WordStyleNames.styleNames.add("Listentabelle 4 \u2013 Akzent 4", "List Table 4 - Accent 4");
        WordStyleNames.styleNames.add("Listentabelle 5 dunkel  \u2013 Akzent 4", "List Table 5 Dark - Accent 4");
        WordStyleNames.styleNames.add("Listentabelle 6 farbig \u2013 Akzent 4", "List Table 6 Colorful - Accent 4");
        WordStyleNames.styleNames.add("Listentabelle 7 farbig \u2013 Akzent 4", "List Table 7 Colorful - Accent 4");
        // Akzent 5 list tables, seven levels.
        WordStyleNames.styleNames.add("Listentabelle 1 hell  \u2013 Akzent 5", "List Table 1 Light - Accent 5");
        WordStyleNames.styleNames.add("Listentabelle 2 \u2013 Akzent 5", "List Table 2 - Accent 5");
        WordStyleNames.styleNames.add("Listentabelle 3 \u2013 Akzent 5", "List Table 3 - Accent 5");
        WordStyleNames.styleNames.add("Listentabelle 4 \u2013 Akzent 5", "List Table 4 - Accent 5");
        WordStyleNames.styleNames.add("Listentabelle 5 dunkel  \u2013 Akzent 5", "List Table 5 Dark - Accent 5");
        WordStyleNames.styleNames.add("Listentabelle 6 farbig \u2013 Akzent 5", "List Table 6 Colorful - Accent 5");
        WordStyleNames.styleNames.add("Listentabelle 7 farbig \u2013 Akzent 5", "List Table 7 Colorful - Accent 5");
        // Akzent 6 list tables, seven levels; this is the last group in the method.
        WordStyleNames.styleNames.add("Listentabelle 1 hell  \u2013 Akzent 6", "List Table 1 Light - Accent 6");
        WordStyleNames.styleNames.add("Listentabelle 2 \u2013 Akzent 6", "List Table 2 - Accent 6");
        WordStyleNames.styleNames.add("Listentabelle 3 \u2013 Akzent 6", "List Table 3 - Accent 6");
        WordStyleNames.styleNames.add("Listentabelle 4 \u2013 Akzent 6", "List Table 4 - Accent 6");
        WordStyleNames.styleNames.add("Listentabelle 5 dunkel  \u2013 Akzent 6", "List Table 5 Dark - Accent 6");
        WordStyleNames.styleNames.add("Listentabelle 6 farbig \u2013 Akzent 6", "List Table 6 Colorful - Accent 6");
        // Final add call, the 371st in the method and the 49th list-table entry.
        WordStyleNames.styleNames.add("Listentabelle 7 farbig \u2013 Akzent 6", "List Table 7 Colorful - Accent 6");
    }
}
