/*
 * Builds one shared lookup table that pairs French style names with their English built-in
 * equivalents. The static initializer creates the StyleNameDictionary once, when the class is
 * initialized. The populate method then makes one add call per pair, always passing the French
 * name first and the English name second. It covers plain paragraph and character styles, lists,
 * HTML styles, older table designs, and themed table designs in six accent variants. Nothing in
 * this class reads the table back, so matching, duplicate handling and lookup rules are decided
 * inside StyleNameDictionary.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

/**
 * The class is final and package-private and has only static members, so its one table belongs to
 * the class and not to any instance.
 */
final class WordStyleNames {
    /**
     * The field is not final but is assigned only by the static initializer below. Every write in
     * populate goes through it, so populate depends on the initializer having run first.
     */
    private static StyleNameDictionary styleNames;

    static {
        // This runs during class initialization, before any static method of this class can
        // execute. That ordering guarantees populate never sees a null field. The boolean argument
        // is interpreted by StyleNameDictionary.
        WordStyleNames.styleNames = new StyleNameDictionary(false);
    }

    /**
     * Registers the French Word style names with their English built-in names.
     */
    private static void populate() {
                // Populate makes 371 add calls in a fixed order. Pairs whose two names are
                // identical, such as this one, Date, Signature, the Index levels and the
                // slash-named list styles, are still added explicitly, so each has its own entry.
                WordStyleNames.styleNames.add("Normal", "Normal");
                // Heading levels 1 to 9 follow one pattern: Titre plus a level maps to Heading
                // plus the same level, so Titre 4 gives Heading 4. Titre alone, Titre index, Titre
                // TR, Titre de note and Titre du livre appear further down and map to unrelated
                // English names. The digit is therefore part of each key, not a suffix added
                // later.
                WordStyleNames.styleNames.add("Titre 1", "Heading 1");
                WordStyleNames.styleNames.add("Titre 2", "Heading 2");
                WordStyleNames.styleNames.add("Titre 3", "Heading 3");
                WordStyleNames.styleNames.add("Titre 4", "Heading 4");
                WordStyleNames.styleNames.add("Titre 5", "Heading 5");
                WordStyleNames.styleNames.add("Titre 6", "Heading 6");
                WordStyleNames.styleNames.add("Titre 7", "Heading 7");
                WordStyleNames.styleNames.add("Titre 8", "Heading 8");
                WordStyleNames.styleNames.add("Titre 9", "Heading 9");
                // Index levels are spelled the same in both languages. Each level from 1 to 9 is
                // still registered as its own pair.
                WordStyleNames.styleNames.add("Index 1", "Index 1");
                WordStyleNames.styleNames.add("Index 2", "Index 2");
                WordStyleNames.styleNames.add("Index 3", "Index 3");
                WordStyleNames.styleNames.add("Index 4", "Index 4");
                WordStyleNames.styleNames.add("Index 5", "Index 5");
                WordStyleNames.styleNames.add("Index 6", "Index 6");
                WordStyleNames.styleNames.add("Index 7", "Index 7");
                WordStyleNames.styleNames.add("Index 8", "Index 8");
                WordStyleNames.styleNames.add("Index 9", "Index 9");
                // TM followed by a space and a level maps to TOC followed by the same level, for
                // levels 1 through 9. For example, TM 7 gives TOC 7.
                WordStyleNames.styleNames.add("TM 1", "TOC 1");
                WordStyleNames.styleNames.add("TM 2", "TOC 2");
                WordStyleNames.styleNames.add("TM 3", "TOC 3");
                WordStyleNames.styleNames.add("TM 4", "TOC 4");
                WordStyleNames.styleNames.add("TM 5", "TOC 5");
                WordStyleNames.styleNames.add("TM 6", "TOC 6");
                WordStyleNames.styleNames.add("TM 7", "TOC 7");
                WordStyleNames.styleNames.add("TM 8", "TOC 8");
                WordStyleNames.styleNames.add("TM 9", "TOC 9");
                // From here to Titre TR, most French names are not word-for-word renderings of
                // their English values, so neither side can be derived from the other. Each pair
                // has to be listed as written.
                WordStyleNames.styleNames.add("Retrait normal", "Normal Indent");
                WordStyleNames.styleNames.add("Note de bas de page", "Footnote Text");
                WordStyleNames.styleNames.add("Commentaire", "Comment Text");
                // Literals with accented letters, such as the ê here, are taken from the source
                // text as written. The file must therefore be compiled with the encoding it was
                // saved in; a mismatch would silently change these keys. The later U+00A0
                // characters are written as Unicode escapes and do not depend on that decoding.
                WordStyleNames.styleNames.add("En-tête", "Header");
                WordStyleNames.styleNames.add("Pied de page", "Footer");
                WordStyleNames.styleNames.add("Titre index", "Index Heading");
                WordStyleNames.styleNames.add("Légende", "Caption");
                WordStyleNames.styleNames.add("Table des illustrations", "Table of Figures");
                WordStyleNames.styleNames.add("Adresse destinataire", "Envelope Address");
                WordStyleNames.styleNames.add("Adresse expéditeur", "Envelope Return");
                // This French key is abbreviated and ends with a period, and that period is part
                // of the string passed to add. The stored French text is exactly this literal,
                // trailing period included.
                WordStyleNames.styleNames.add("Appel note de bas de p.", "Footnote Reference");
                WordStyleNames.styleNames.add("Marque de commentaire", "Comment Reference");
                WordStyleNames.styleNames.add("Numéro de ligne", "Line Number");
                WordStyleNames.styleNames.add("Numéro de page", "Page Number");
                WordStyleNames.styleNames.add("Appel de note de fin", "Endnote Reference");
                WordStyleNames.styleNames.add("Note de fin", "Endnote Text");
                WordStyleNames.styleNames.add("Table des références juridiques", "Table of Authorities");
                WordStyleNames.styleNames.add("Texte de macro", "Macro Text");
                WordStyleNames.styleNames.add("Titre TR", "TOA Heading");
                // The list family starts with an unnumbered base, Liste to List, then adds levels
                // 2 to 5. The bullet and numbered forms have the same shape. Liste à puces 3 gives
                // List Bullet 3, and Liste à numéros 5 gives List Number 5.
                WordStyleNames.styleNames.add("Liste", "List");
                WordStyleNames.styleNames.add("Liste à puces", "List Bullet");
                WordStyleNames.styleNames.add("Liste à numéros", "List Number");
                WordStyleNames.styleNames.add("Liste 2", "List 2");
                WordStyleNames.styleNames.add("Liste 3", "List 3");
                WordStyleNames.styleNames.add("Liste 4", "List 4");
                WordStyleNames.styleNames.add("Liste 5", "List 5");
                WordStyleNames.styleNames.add("Liste à puces 2", "List Bullet 2");
                WordStyleNames.styleNames.add("Liste à puces 3", "List Bullet 3");
                WordStyleNames.styleNames.add("Liste à puces 4", "List Bullet 4");
                WordStyleNames.styleNames.add("Liste à puces 5", "List Bullet 5");
                WordStyleNames.styleNames.add("Liste à numéros 2", "List Number 2");
                WordStyleNames.styleNames.add("Liste à numéros 3", "List Number 3");
                WordStyleNames.styleNames.add("Liste à numéros 4", "List Number 4");
                WordStyleNames.styleNames.add("Liste à numéros 5", "List Number 5");
                // Titre with no number maps to Title. It is a different key from the numbered
                // Titre entries that map to Heading.
                WordStyleNames.styleNames.add("Titre", "Title");
                WordStyleNames.styleNames.add("Formule de politesse", "Closing");
                WordStyleNames.styleNames.add("Signature", "Signature");
                // Police par défaut maps to Default Paragraph Font. The English side here is the
                // built-in name, not a translation of the French words.
                WordStyleNames.styleNames.add("Police par défaut", "Default Paragraph Font");
                WordStyleNames.styleNames.add("Corps de texte", "Body Text");
                WordStyleNames.styleNames.add("Retrait corps de texte", "Body Text Indent");
                // Liste continue follows the same base-then-levels pattern as the bullet and
                // numbered lists: an unnumbered base, then levels 2 to 5.
                WordStyleNames.styleNames.add("Liste continue", "List Continue");
                WordStyleNames.styleNames.add("Liste continue 2", "List Continue 2");
                WordStyleNames.styleNames.add("Liste continue 3", "List Continue 3");
                WordStyleNames.styleNames.add("Liste continue 4", "List Continue 4");
                WordStyleNames.styleNames.add("Liste continue 5", "List Continue 5");
                WordStyleNames.styleNames.add("En-tête de message", "Message Header");
                WordStyleNames.styleNames.add("Sous-titre", "Subtitle");
                WordStyleNames.styleNames.add("Salutations", "Salutation");
                WordStyleNames.styleNames.add("Date", "Date");
                // Both first-indent keys contain French abbreviations, 1re and lig., spelled
                // exactly as here. The second key is worded differently from the first, not just
                // numbered differently, yet it maps to Body Text First Indent 2.
                WordStyleNames.styleNames.add("Retrait 1re ligne", "Body Text First Indent");
                WordStyleNames.styleNames.add("Retrait corps et 1re lig.", "Body Text First Indent 2");
                WordStyleNames.styleNames.add("Titre de note", "Note Heading");
                WordStyleNames.styleNames.add("Corps de texte 2", "Body Text 2");
                WordStyleNames.styleNames.add("Corps de texte 3", "Body Text 3");
                WordStyleNames.styleNames.add("Retrait corps de texte 2", "Body Text Indent 2");
                WordStyleNames.styleNames.add("Retrait corps de texte 3", "Body Text Indent 3");
                // Normal centré maps to Block Text. This is another pair where the English
                // built-in name does not translate the French key, so only this line ties them
                // together.
                WordStyleNames.styleNames.add("Normal centré", "Block Text");
                // The English value for the visited link style, FollowedHyperlink, has no space
                // between its words. That exact spelling is what gets stored.
                WordStyleNames.styleNames.add("Lien hypertexte", "Hyperlink");
                WordStyleNames.styleNames.add("Lien hypertexte suivi visité", "FollowedHyperlink");
                WordStyleNames.styleNames.add("Élevé", "Strong");
                WordStyleNames.styleNames.add("Accentuation", "Emphasis");
                WordStyleNames.styleNames.add("Explorateur de documents", "Document Map");
                WordStyleNames.styleNames.add("Texte brut", "Plain Text");
                WordStyleNames.styleNames.add("Signature électronique", "E-mail Signature");
                // The form-boundary styles keep the z- prefix on both sides, and only the words
                // after the prefix differ between the languages.
                WordStyleNames.styleNames.add("z-Haut du formulaire", "z-Top of Form");
                WordStyleNames.styleNames.add("z-Bas du formulaire", "z-Bottom of Form");
                // The parentheses belong to the name, and this name is identical in both
                // languages.
                WordStyleNames.styleNames.add("Normal (Web)", "Normal (Web)");
                // For the ten HTML styles, the French name puts HTML after the noun while the
                // English puts it first, so Code HTML gives HTML Code. Word order has to be read
                // from each pair, not assumed.
                WordStyleNames.styleNames.add("Acronyme HTML", "HTML Acronym");
                WordStyleNames.styleNames.add("Adresse HTML", "HTML Address");
                WordStyleNames.styleNames.add("Citation HTML", "HTML Cite");
                WordStyleNames.styleNames.add("Code HTML", "HTML Code");
                WordStyleNames.styleNames.add("Définition HTML", "HTML Definition");
                WordStyleNames.styleNames.add("Clavier HTML", "HTML Keyboard");
                WordStyleNames.styleNames.add("Préformaté HTML", "HTML Preformatted");
                WordStyleNames.styleNames.add("Exemple HTML", "HTML Sample");
                WordStyleNames.styleNames.add("Machine à écrire HTML", "HTML Typewriter");
                WordStyleNames.styleNames.add("Variable HTML", "HTML Variable");
                // Tableau Normal capitalizes its second word, while Aucune liste does not. Each
                // key carries exactly the letter case written here; whether matching ignores case
                // is up to StyleNameDictionary.
                WordStyleNames.styleNames.add("Tableau Normal", "Table Normal");
                WordStyleNames.styleNames.add("Objet du commentaire", "Comment Subject");
                WordStyleNames.styleNames.add("Aucune liste", "No List");
                // These three numbering styles are named by their outline patterns, slashes and
                // spaces included. They use the same text on both sides.
                WordStyleNames.styleNames.add("1 / a / i", "1 / a / i");
                WordStyleNames.styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
                WordStyleNames.styleNames.add("Article / Section", "Article / Section");
                // Tableau simple 1 to 3 here use an ordinary space before the digit and map to
                // Table Simple plus the number. Further down, the same words with a no-break
                // space, U+00A0, before the digit map to Plain Table instead. The two spellings
                // are therefore different strings that lead to different English names.
                WordStyleNames.styleNames.add("Tableau simple 1", "Table Simple 1");
                WordStyleNames.styleNames.add("Tableau simple 2", "Table Simple 2");
                WordStyleNames.styleNames.add("Tableau simple 3", "Table Simple 3");
                // The older table designs begin here: Classic, Colorful, Columns, Grid and List,
                // each level listed separately. Grille de tableau plus a number maps to Table Grid
                // plus that number. That is a separate key from Grille du tableau further down,
                // which maps to the unnumbered Table Grid.
                WordStyleNames.styleNames.add("Tableau classique 1", "Table Classic 1");
                WordStyleNames.styleNames.add("Tableau classique 2", "Table Classic 2");
                WordStyleNames.styleNames.add("Tableau classique 3", "Table Classic 3");
                WordStyleNames.styleNames.add("Tableau classique 4", "Table Classic 4");
                WordStyleNames.styleNames.add("Tableau coloré 1", "Table Colorful 1");
                WordStyleNames.styleNames.add("Tableau coloré 2", "Table Colorful 2");
                WordStyleNames.styleNames.add("Tableau coloré 3", "Table Colorful 3");
                // The French puts the number after a longer phrase, Colonnes de tableau, while the
                // English puts Table first. Colonnes de tableau 4 therefore gives Table Columns 4.
                WordStyleNames.styleNames.add("Colonnes de tableau 1", "Table Columns 1");
                WordStyleNames.styleNames.add("Colonnes de tableau 2", "Table Columns 2");
                WordStyleNames.styleNames.add("Colonnes de tableau 3", "Table Columns 3");
                WordStyleNames.styleNames.add("Colonnes de tableau 4", "Table Columns 4");
                WordStyleNames.styleNames.add("Colonnes de tableau 5", "Table Columns 5");
                WordStyleNames.styleNames.add("Grille de tableau 1", "Table Grid 1");
                WordStyleNames.styleNames.add("Grille de tableau 2", "Table Grid 2");
                WordStyleNames.styleNames.add("Grille de tableau 3", "Table Grid 3");
                WordStyleNames.styleNames.add("Grille de tableau 4", "Table Grid 4");
                WordStyleNames.styleNames.add("Grille de tableau 5", "Table Grid 5");
                WordStyleNames.styleNames.add("Grille de tableau 6", "Table Grid 6");
                WordStyleNames.styleNames.add("Grille de tableau 7", "Table Grid 7");
                WordStyleNames.styleNames.add("Grille de tableau 8", "Table Grid 8");
                // The eight Tableau liste levels map to Table List levels. The English name here
                // has Table before List, which keeps these keys distinct from the newer List Table
                // designs near the end.
                WordStyleNames.styleNames.add("Tableau liste 1", "Table List 1");
                WordStyleNames.styleNames.add("Tableau liste 2", "Table List 2");
                WordStyleNames.styleNames.add("Tableau liste 3", "Table List 3");
                WordStyleNames.styleNames.add("Tableau liste 4", "Table List 4");
                WordStyleNames.styleNames.add("Tableau liste 5", "Table List 5");
                WordStyleNames.styleNames.add("Tableau liste 6", "Table List 6");
                WordStyleNames.styleNames.add("Tableau liste 7", "Table List 7");
                WordStyleNames.styleNames.add("Tableau liste 8", "Table List 8");
                // The English value keeps effects in lower case, Table 3D effects plus the number,
                // and is stored exactly as typed.
                WordStyleNames.styleNames.add("Effets de tableau 3D 1", "Table 3D effects 1");
                WordStyleNames.styleNames.add("Effets de tableau 3D 2", "Table 3D effects 2");
                WordStyleNames.styleNames.add("Effets de tableau 3D 3", "Table 3D effects 3");
                // The three named designs have no number. Contemporain, élégant and professionnel
                // each map to a single English name.
                WordStyleNames.styleNames.add("Tableau contemporain", "Table Contemporary");
                WordStyleNames.styleNames.add("Tableau élégant", "Table Elegant");
                WordStyleNames.styleNames.add("Tableau professionnel", "Table Professional");
                // Pâle maps to Subtle in these table names, which matches Emphase pâle to Subtle
                // Emphasis later. In the Tableau web entries, the French keeps web in lower case
                // while the English capitalizes it.
                WordStyleNames.styleNames.add("Tableau pâle 1", "Table Subtle 1");
                WordStyleNames.styleNames.add("Tableau pâle 2", "Table Subtle 2");
                WordStyleNames.styleNames.add("Tableau web 1", "Table Web 1");
                WordStyleNames.styleNames.add("Tableau web 2", "Table Web 2");
                WordStyleNames.styleNames.add("Tableau web 3", "Table Web 3");
                WordStyleNames.styleNames.add("Texte de bulles", "Balloon Text");
                // Grille du tableau maps to the unnumbered Table Grid. It is separate from the
                // numbered Grille de tableau entries above and from Grille de tableau claire,
                // which maps to Table Grid Light below.
                WordStyleNames.styleNames.add("Grille du tableau", "Table Grid");
                WordStyleNames.styleNames.add("Thème du tableau", "Table Theme");
                // The apostrophe in this key is the plain ASCII character, so a name spelled with
                // a typographic apostrophe would be a different string.
                WordStyleNames.styleNames.add("Texte de l'espace réservé", "Placeholder Text");
                WordStyleNames.styleNames.add("Sans interligne", "No Spacing");
                // The unaccented shading, list and grid styles begin here. Ombrage clair maps to
                // Light Shading, yet the accented forms below use Trame claire for Light Shading -
                // Accent plus a number. The accented French keys therefore cannot be built by
                // appending a suffix to the base French key, and every variant is spelled out.
                WordStyleNames.styleNames.add("Ombrage clair", "Light Shading");
                WordStyleNames.styleNames.add("Liste claire", "Light List");
                WordStyleNames.styleNames.add("Grille claire", "Light Grid");
                WordStyleNames.styleNames.add("Trame moyenne 1", "Medium Shading 1");
                WordStyleNames.styleNames.add("Trame moyenne 2", "Medium Shading 2");
                WordStyleNames.styleNames.add("Liste moyenne 1", "Medium List 1");
                WordStyleNames.styleNames.add("Liste moyenne 2", "Medium List 2");
                WordStyleNames.styleNames.add("Grille moyenne 1", "Medium Grid 1");
                WordStyleNames.styleNames.add("Grille moyenne 2", "Medium Grid 2");
                WordStyleNames.styleNames.add("Grille moyenne 3", "Medium Grid 3");
                // Foncée maps to Dark and couleur maps to Colorful. In French these adjectives
                // follow the noun, so Liste couleur gives Colorful List with the adjective moved
                // to the front.
                WordStyleNames.styleNames.add("Liste foncée", "Dark List");
                WordStyleNames.styleNames.add("Trame couleur", "Colorful Shading");
                WordStyleNames.styleNames.add("Liste couleur", "Colorful List");
                WordStyleNames.styleNames.add("Grille couleur", "Colorful Grid");
                // Each accent number from 1 to 6 gets the same fourteen kinds, from Light Shading
                // through Colorful Grid. The French key ends in a spaced dash, Accent and the
                // number, and the English value ends in the same suffix. For example, Grille
                // moyenne 2 - Accent 3 gives Medium Grid 2 - Accent 3, so the 84 accented pairs
                // follow one grid of kind by accent.
                WordStyleNames.styleNames.add("Trame claire - Accent 1", "Light Shading - Accent 1");
                WordStyleNames.styleNames.add("Liste claire - Accent 1", "Light List - Accent 1");
                WordStyleNames.styleNames.add("Grille claire - Accent 1", "Light Grid - Accent 1");
                WordStyleNames.styleNames.add("Trame moyenne 1 - Accent 1", "Medium Shading 1 - Accent 1");
                WordStyleNames.styleNames.add("Trame moyenne 2 - Accent 1", "Medium Shading 2 - Accent 1");
                WordStyleNames.styleNames.add("Liste moyenne 1 - Accent 1", "Medium List 1 - Accent 1");
                // These four styles have no accent suffix and sit inside the Accent 1 run. The
                // remaining Accent 1 kinds resume right after them, so that run is split across
                // two stretches of calls.
                WordStyleNames.styleNames.add("Révision", "Revision");
                WordStyleNames.styleNames.add("Paragraphe de liste", "List Paragraph");
                WordStyleNames.styleNames.add("Citation", "Quote");
                WordStyleNames.styleNames.add("Citation intense", "Intense Quote");
                // The Accent 1 run continues with Medium List 2 and ends with Colorful Grid,
                // completing its fourteen kinds.
                WordStyleNames.styleNames.add("Liste moyenne 2 - Accent 1", "Medium List 2 - Accent 1");
                WordStyleNames.styleNames.add("Grille moyenne 1 - Accent 1", "Medium Grid 1 - Accent 1");
                WordStyleNames.styleNames.add("Grille moyenne 2 - Accent 1", "Medium Grid 2 - Accent 1");
                WordStyleNames.styleNames.add("Grille moyenne 3 - Accent 1", "Medium Grid 3 - Accent 1");
                WordStyleNames.styleNames.add("Liste foncée - Accent 1", "Dark List - Accent 1");
                WordStyleNames.styleNames.add("Trame couleur - Accent 1", "Colorful Shading - Accent 1");
                WordStyleNames.styleNames.add("Liste couleur - Accent 1", "Colorful List - Accent 1");
                WordStyleNames.styleNames.add("Grille couleur - Accent 1", "Colorful Grid - Accent 1");
                // The Accent 2 run lists the same fourteen kinds in the same order as Accent 1,
                // with the suffix number changed to 2.
                WordStyleNames.styleNames.add("Trame claire - Accent 2", "Light Shading - Accent 2");
                WordStyleNames.styleNames.add("Liste claire - Accent 2", "Light List - Accent 2");
                WordStyleNames.styleNames.add("Grille claire - Accent 2", "Light Grid - Accent 2");
                WordStyleNames.styleNames.add("Trame moyenne 1 - Accent 2", "Medium Shading 1 - Accent 2");
                WordStyleNames.styleNames.add("Trame moyenne 2 - Accent 2", "Medium Shading 2 - Accent 2");
                WordStyleNames.styleNames.add("Liste moyenne 1 - Accent 2", "Medium List 1 - Accent 2");
                WordStyleNames.styleNames.add("Liste moyenne 2 - Accent 2", "Medium List 2 - Accent 2");
                WordStyleNames.styleNames.add("Grille moyenne 1 - Accent 2", "Medium Grid 1 - Accent 2");
                WordStyleNames.styleNames.add("Grille moyenne 2 - Accent 2", "Medium Grid 2 - Accent 2");
                WordStyleNames.styleNames.add("Grille moyenne 3 - Accent 2", "Medium Grid 3 - Accent 2");
                WordStyleNames.styleNames.add("Liste foncée - Accent 2", "Dark List - Accent 2");
                WordStyleNames.styleNames.add("Trame couleur - Accent 2", "Colorful Shading - Accent 2");
                WordStyleNames.styleNames.add("Liste couleur - Accent 2", "Colorful List - Accent 2");
                WordStyleNames.styleNames.add("Grille couleur - Accent 2", "Colorful Grid - Accent 2");
                // The Accent 3 run repeats the fourteen kinds with suffix 3.
                WordStyleNames.styleNames.add("Trame claire - Accent 3", "Light Shading - Accent 3");
                WordStyleNames.styleNames.add("Liste claire - Accent 3", "Light List - Accent 3");
                WordStyleNames.styleNames.add("Grille claire - Accent 3", "Light Grid - Accent 3");
                WordStyleNames.styleNames.add("Trame moyenne 1 - Accent 3", "Medium Shading 1 - Accent 3");
                WordStyleNames.styleNames.add("Trame moyenne 2 - Accent 3", "Medium Shading 2 - Accent 3");
                WordStyleNames.styleNames.add("Liste moyenne 1 - Accent 3", "Medium List 1 - Accent 3");
                WordStyleNames.styleNames.add("Liste moyenne 2 - Accent 3", "Medium List 2 - Accent 3");
                WordStyleNames.styleNames.add("Grille moyenne 1 - Accent 3", "Medium Grid 1 - Accent 3");
                WordStyleNames.styleNames.add("Grille moyenne 2 - Accent 3", "Medium Grid 2 - Accent 3");
                WordStyleNames.styleNames.add("Grille moyenne 3 - Accent 3", "Medium Grid 3 - Accent 3");
                WordStyleNames.styleNames.add("Liste foncée - Accent 3", "Dark List - Accent 3");
                WordStyleNames.styleNames.add("Trame couleur - Accent 3", "Colorful Shading - Accent 3");
                WordStyleNames.styleNames.add("Liste couleur - Accent 3", "Colorful List - Accent 3");
                WordStyleNames.styleNames.add("Grille couleur - Accent 3", "Colorful Grid - Accent 3");
                // The Accent 4 run repeats the fourteen kinds with suffix 4. Each key is stored
                // exactly as typed on its line.
                WordStyleNames.styleNames.add("Trame claire - Accent 4", "Light Shading - Accent 4");
                WordStyleNames.styleNames.add("Liste claire - Accent 4", "Light List - Accent 4");
                WordStyleNames.styleNames.add("Grille claire - Accent 4", "Light Grid - Accent 4");
                WordStyleNames.styleNames.add("Trame moyenne 1 - Accent 4", "Medium Shading 1 - Accent 4");
                WordStyleNames.styleNames.add("Trame moyenne 2 - Accent 4", "Medium Shading 2 - Accent 4");
                WordStyleNames.styleNames.add("Liste moyenne 1 - Accent 4", "Medium List 1 - Accent 4");
                WordStyleNames.styleNames.add("Liste moyenne 2 - Accent 4", "Medium List 2 - Accent 4");
                WordStyleNames.styleNames.add("Grille moyenne 1 - Accent 4", "Medium Grid 1 - Accent 4");
                WordStyleNames.styleNames.add("Grille moyenne 2 - Accent 4", "Medium Grid 2 - Accent 4");
                WordStyleNames.styleNames.add("Grille moyenne 3 - Accent 4", "Medium Grid 3 - Accent 4");
                WordStyleNames.styleNames.add("Liste foncée - Accent 4", "Dark List - Accent 4");
                WordStyleNames.styleNames.add("Trame couleur- Accent 4", "Colorful Shading - Accent 4");
                WordStyleNames.styleNames.add("Liste couleur - Accent 4", "Colorful List - Accent 4");
                WordStyleNames.styleNames.add("Grille couleur - Accent 4", "Colorful Grid - Accent 4");
                // The Accent 5 run repeats the fourteen kinds with suffix 5.
                WordStyleNames.styleNames.add("Trame claire - Accent 5", "Light Shading - Accent 5");
                WordStyleNames.styleNames.add("Liste claire - Accent 5", "Light List - Accent 5");
                WordStyleNames.styleNames.add("Grille claire - Accent 5", "Light Grid - Accent 5");
                WordStyleNames.styleNames.add("Trame moyenne 1 - Accent 5", "Medium Shading 1 - Accent 5");
                WordStyleNames.styleNames.add("Trame moyenne 2 - Accent 5", "Medium Shading 2 - Accent 5");
                WordStyleNames.styleNames.add("Liste moyenne 1 - Accent 5", "Medium List 1 - Accent 5");
                WordStyleNames.styleNames.add("Liste moyenne 2 - Accent 5", "Medium List 2 - Accent 5");
                WordStyleNames.styleNames.add("Grille moyenne 1 - Accent 5", "Medium Grid 1 - Accent 5");
                WordStyleNames.styleNames.add("Grille moyenne 2 - Accent 5", "Medium Grid 2 - Accent 5");
                WordStyleNames.styleNames.add("Grille moyenne 3 - Accent 5", "Medium Grid 3 - Accent 5");
                WordStyleNames.styleNames.add("Liste foncée - Accent 5", "Dark List - Accent 5");
                WordStyleNames.styleNames.add("Trame couleur - Accent 5", "Colorful Shading - Accent 5");
                WordStyleNames.styleNames.add("Liste couleur - Accent 5", "Colorful List - Accent 5");
                WordStyleNames.styleNames.add("Grille couleur - Accent 5", "Colorful Grid - Accent 5");
                // The Accent 6 run is the last of the themed accent runs and again covers the
                // fourteen kinds, with suffix 6.
                WordStyleNames.styleNames.add("Trame claire - Accent 6", "Light Shading - Accent 6");
                WordStyleNames.styleNames.add("Liste claire - Accent 6", "Light List - Accent 6");
                WordStyleNames.styleNames.add("Grille claire - Accent 6", "Light Grid - Accent 6");
                WordStyleNames.styleNames.add("Trame moyenne 1 - Accent 6", "Medium Shading 1 - Accent 6");
                WordStyleNames.styleNames.add("Trame moyenne 2 - Accent 6", "Medium Shading 2 - Accent 6");
                WordStyleNames.styleNames.add("Liste moyenne 1 - Accent 6", "Medium List 1 - Accent 6");
                WordStyleNames.styleNames.add("Liste moyenne 2 - Accent 6", "Medium List 2 - Accent 6");
                WordStyleNames.styleNames.add("Grille moyenne 1 - Accent 6", "Medium Grid 1 - Accent 6");
                WordStyleNames.styleNames.add("Grille moyenne 2 - Accent 6", "Medium Grid 2 - Accent 6");
                WordStyleNames.styleNames.add("Grille moyenne 3 - Accent 6", "Medium Grid 3 - Accent 6");
                WordStyleNames.styleNames.add("Liste foncée - Accent 6", "Dark List - Accent 6");
                WordStyleNames.styleNames.add("Trame couleur - Accent 6", "Colorful Shading - Accent 6");
                WordStyleNames.styleNames.add("Liste couleur - Accent 6", "Colorful List - Accent 6");
                WordStyleNames.styleNames.add("Grille couleur - Accent 6", "Colorful Grid - Accent 6");
                // In these emphasis and reference styles, pâle maps to Subtle and intense maps to
                // Intense. The English puts the adjective first, so Référence pâle gives Subtle
                // Reference.
                WordStyleNames.styleNames.add("Emphase pâle", "Subtle Emphasis");
                WordStyleNames.styleNames.add("Emphase intense", "Intense Emphasis");
                WordStyleNames.styleNames.add("Référence pâle", "Subtle Reference");
                WordStyleNames.styleNames.add("Référence intense", "Intense Reference");
                WordStyleNames.styleNames.add("Titre du livre", "Book Title");
                WordStyleNames.styleNames.add("Bibliographie", "Bibliography");
                // En-tête de table des matières maps to TOC Heading, while En-tête alone, earlier,
                // maps to Header. The longer key is its own entry and does not extend the shorter
                // one.
                WordStyleNames.styleNames.add("En-tête de table des matières", "TOC Heading");
                // From here on, the French keys put a no-break space, U+00A0, before each table
                // number and before each accent number, written as a Unicode escape. The English
                // values use ordinary spaces throughout. Tableau simple followed by U+00A0 and 1
                // gives Plain Table 1, whereas the ordinary-space spelling earlier gives Table
                // Simple 1.
                WordStyleNames.styleNames.add("Tableau simple\u00a01", "Plain Table 1");
                WordStyleNames.styleNames.add("Tableau simple\u00a02", "Plain Table 2");
                WordStyleNames.styleNames.add("Tableau simple\u00a03", "Plain Table 3");
                WordStyleNames.styleNames.add("Tableau simple\u00a04", "Plain Table 4");
                WordStyleNames.styleNames.add("Tableau simple\u00a05", "Plain Table 5");
                // This key uses only ordinary spaces and maps to Table Grid Light, not to any of
                // the Grid Table names that follow.
                WordStyleNames.styleNames.add("Grille de tableau claire", "Table Grid Light");
                // The grid tables come in seven designs, numbered 1 to 7. Each design appears
                // first without an accent and later once for each accent from 1 to 6, giving 7
                // plus 42 pairs. Design 1 adds Clair for Light, design 5 adds Foncé for Dark, and
                // designs 6 and 7 add Couleur for Colorful; designs 2 to 4 have no adjective.
                WordStyleNames.styleNames.add("Tableau Grille\u00a01 Clair", "Grid Table 1 Light");
                WordStyleNames.styleNames.add("Tableau Grille\u00a02", "Grid Table 2");
                WordStyleNames.styleNames.add("Tableau Grille\u00a03", "Grid Table 3");
                WordStyleNames.styleNames.add("Tableau Grille\u00a04", "Grid Table 4");
                WordStyleNames.styleNames.add("Tableau Grille\u00a05 Foncé", "Grid Table 5 Dark");
                WordStyleNames.styleNames.add("Tableau Grille\u00a06 Couleur", "Grid Table 6 Colorful");
                WordStyleNames.styleNames.add("Tableau Grille\u00a07 Couleur", "Grid Table 7 Colorful");
                // Each accent run lists designs 1 to 7 in order for a single accent number, and
                // the accent number rises from 1 to 6 from one run to the next. The design number
                // therefore changes fastest.
                WordStyleNames.styleNames.add("Tableau Grille\u00a01 Clair - Accentuation\u00a01", "Grid Table 1 Light - Accent 1");
                WordStyleNames.styleNames.add("Tableau Grille\u00a02 - Accentuation\u00a01", "Grid Table 2 - Accent 1");
                WordStyleNames.styleNames.add("Tableau Grille\u00a03 - Accentuation\u00a01", "Grid Table 3 - Accent 1");
                WordStyleNames.styleNames.add("Tableau Grille\u00a04 - Accentuation\u00a01", "Grid Table 4 - Accent 1");
                // As a worked example, Tableau Grille, U+00A0, 5 Foncé - Accentuation, U+00A0, 1
                // maps to Grid Table 5 Dark - Accent 1. Accentuation becomes Accent, Foncé becomes
                // Dark, and both no-break spaces become ordinary spaces.
                WordStyleNames.styleNames.add("Tableau Grille\u00a05 Foncé - Accentuation\u00a01", "Grid Table 5 Dark - Accent 1");
                WordStyleNames.styleNames.add("Tableau Grille\u00a06 Couleur - Accentuation\u00a01", "Grid Table 6 Colorful - Accent 1");
                WordStyleNames.styleNames.add("Tableau Grille\u00a07 Couleur - Accentuation\u00a01", "Grid Table 7 Colorful - Accent 1");
                // The grid-table designs 1 to 7 repeat here for accent 2.
                WordStyleNames.styleNames.add("Tableau Grille\u00a01 Clair - Accentuation\u00a02", "Grid Table 1 Light - Accent 2");
                WordStyleNames.styleNames.add("Tableau Grille\u00a02 - Accentuation\u00a02", "Grid Table 2 - Accent 2");
                WordStyleNames.styleNames.add("Tableau Grille\u00a03 - Accentuation\u00a02", "Grid Table 3 - Accent 2");
                WordStyleNames.styleNames.add("Tableau Grille\u00a04 - Accentuation\u00a02", "Grid Table 4 - Accent 2");
                WordStyleNames.styleNames.add("Tableau Grille\u00a05 Foncé - Accentuation\u00a02", "Grid Table 5 Dark - Accent 2");
                WordStyleNames.styleNames.add("Tableau Grille\u00a06 Couleur - Accentuation\u00a02", "Grid Table 6 Colorful - Accent 2");
                WordStyleNames.styleNames.add("Tableau Grille\u00a07 Couleur - Accentuation\u00a02", "Grid Table 7 Colorful - Accent 2");
                // The grid-table designs 1 to 7 repeat here for accent 3.
                WordStyleNames.styleNames.add("Tableau Grille\u00a01 Clair - Accentuation\u00a03", "Grid Table 1 Light - Accent 3");
                WordStyleNames.styleNames.add("Tableau Grille\u00a02 - Accentuation\u00a03", "Grid Table 2 - Accent 3");
                WordStyleNames.styleNames.add("Tableau Grille\u00a03 - Accentuation\u00a03", "Grid Table 3 - Accent 3");
                WordStyleNames.styleNames.add("Tableau Grille\u00a04 - Accentuation\u00a03", "Grid Table 4 - Accent 3");
                WordStyleNames.styleNames.add("Tableau Grille\u00a05 Foncé - Accentuation\u00a03", "Grid Table 5 Dark - Accent 3");
                WordStyleNames.styleNames.add("Tableau Grille\u00a06 Couleur - Accentuation\u00a03", "Grid Table 6 Colorful - Accent 3");
                WordStyleNames.styleNames.add("Tableau Grille\u00a07 Couleur - Accentuation\u00a03", "Grid Table 7 Colorful - Accent 3");
                // The grid-table designs 1 to 7 repeat here for accent 4.
                WordStyleNames.styleNames.add("Tableau Grille\u00a01 Clair - Accentuation\u00a04", "Grid Table 1 Light - Accent 4");
                WordStyleNames.styleNames.add("Tableau Grille\u00a02 - Accentuation\u00a04", "Grid Table 2 - Accent 4");
                WordStyleNames.styleNames.add("Tableau Grille\u00a03 - Accentuation\u00a04", "Grid Table 3 - Accent 4");
                WordStyleNames.styleNames.add("Tableau Grille\u00a04 - Accentuation\u00a04", "Grid Table 4 - Accent 4");
                WordStyleNames.styleNames.add("Tableau Grille\u00a05 Foncé - Accentuation\u00a04", "Grid Table 5 Dark - Accent 4");
                WordStyleNames.styleNames.add("Tableau Grille\u00a06 Couleur - Accentuation\u00a04", "Grid Table 6 Colorful - Accent 4");
                WordStyleNames.styleNames.add("Tableau Grille\u00a07 Couleur - Accentuation\u00a04", "Grid Table 7 Colorful - Accent 4");
                // The grid-table designs 1 to 7 repeat here for accent 5.
                WordStyleNames.styleNames.add("Tableau Grille\u00a01 Clair - Accentuation\u00a05", "Grid Table 1 Light - Accent 5");
                WordStyleNames.styleNames.add("Tableau Grille\u00a02 - Accentuation\u00a05", "Grid Table 2 - Accent 5");
                WordStyleNames.styleNames.add("Tableau Grille\u00a03 - Accentuation\u00a05", "Grid Table 3 - Accent 5");
                WordStyleNames.styleNames.add("Tableau Grille\u00a04 - Accentuation\u00a05", "Grid Table 4 - Accent 5");
                WordStyleNames.styleNames.add("Tableau Grille\u00a05 Foncé - Accentuation\u00a05", "Grid Table 5 Dark - Accent 5");
                WordStyleNames.styleNames.add("Tableau Grille\u00a06 Couleur - Accentuation\u00a05", "Grid Table 6 Colorful - Accent 5");
                WordStyleNames.styleNames.add("Tableau Grille\u00a07 Couleur - Accentuation\u00a05", "Grid Table 7 Colorful - Accent 5");
                // This is the last grid-table run, for accent 6. After it, the list tables repeat
                // the same layout.
                WordStyleNames.styleNames.add("Tableau Grille\u00a01 Clair - Accentuation\u00a06", "Grid Table 1 Light - Accent 6");
                WordStyleNames.styleNames.add("Tableau Grille\u00a02 - Accentuation\u00a06", "Grid Table 2 - Accent 6");
                WordStyleNames.styleNames.add("Tableau Grille\u00a03 - Accentuation\u00a06", "Grid Table 3 - Accent 6");
                WordStyleNames.styleNames.add("Tableau Grille\u00a04 - Accentuation\u00a06", "Grid Table 4 - Accent 6");
                WordStyleNames.styleNames.add("Tableau Grille\u00a05 Foncé - Accentuation\u00a06", "Grid Table 5 Dark - Accent 6");
                WordStyleNames.styleNames.add("Tableau Grille\u00a06 Couleur - Accentuation\u00a06", "Grid Table 6 Colorful - Accent 6");
                WordStyleNames.styleNames.add("Tableau Grille\u00a07 Couleur - Accentuation\u00a06", "Grid Table 7 Colorful - Accent 6");
                // The list tables mirror the grid-table layout exactly, with Liste and List in
                // place of Grille and Grid. That gives seven base designs followed by six accent
                // runs, 49 pairs in all, with the no-break spaces in the same places.
                WordStyleNames.styleNames.add("Tableau Liste\u00a01 Clair", "List Table 1 Light");
                WordStyleNames.styleNames.add("Tableau Liste\u00a02", "List Table 2");
                WordStyleNames.styleNames.add("Tableau Liste\u00a03", "List Table 3");
                WordStyleNames.styleNames.add("Tableau Liste\u00a04", "List Table 4");
                WordStyleNames.styleNames.add("Tableau Liste\u00a05 Foncé", "List Table 5 Dark");
                WordStyleNames.styleNames.add("Tableau Liste\u00a06 Couleur", "List Table 6 Colorful");
                WordStyleNames.styleNames.add("Tableau Liste\u00a07 Couleur", "List Table 7 Colorful");
                // The list-table designs 1 to 7 repeat here for accent 1. For example, Tableau
                // Liste, U+00A0, 6 Couleur - Accentuation, U+00A0, 1 gives List Table 6 Colorful -
                // Accent 1.
                WordStyleNames.styleNames.add("Tableau Liste\u00a01 Clair - Accentuation\u00a01", "List Table 1 Light - Accent 1");
                WordStyleNames.styleNames.add("Tableau Liste\u00a02 - Accentuation\u00a01", "List Table 2 - Accent 1");
                WordStyleNames.styleNames.add("Tableau Liste\u00a03 - Accentuation\u00a01", "List Table 3 - Accent 1");
                WordStyleNames.styleNames.add("Tableau Liste\u00a04 - Accentuation\u00a01", "List Table 4 - Accent 1");
                WordStyleNames.styleNames.add("Tableau Liste\u00a05 Foncé - Accentuation\u00a01", "List Table 5 Dark - Accent 1");
                WordStyleNames.styleNames.add("Tableau Liste\u00a06 Couleur - Accentuation\u00a01", "List Table 6 Colorful - Accent 1");
                WordStyleNames.styleNames.add("Tableau Liste\u00a07 Couleur - Accentuation\u00a01", "List Table 7 Colorful - Accent 1");
                // The list-table designs 1 to 7 repeat here for accent 2.
                WordStyleNames.styleNames.add("Tableau Liste\u00a01 Clair - Accentuation\u00a02", "List Table 1 Light - Accent 2");
                WordStyleNames.styleNames.add("Tableau Liste\u00a02 - Accentuation\u00a02", "List Table 2 - Accent 2");
                WordStyleNames.styleNames.add("Tableau Liste\u00a03 - Accentuation\u00a02", "List Table 3 - Accent 2");
                WordStyleNames.styleNames.add("Tableau Liste\u00a04 - Accentuation\u00a02", "List Table 4 - Accent 2");
                WordStyleNames.styleNames.add("Tableau Liste\u00a05 Foncé - Accentuation\u00a02", "List Table 5 Dark - Accent 2");
                WordStyleNames.styleNames.add("Tableau Liste\u00a06 Couleur - Accentuation\u00a02", "List Table 6 Colorful - Accent 2");
                WordStyleNames.styleNames.add("Tableau Liste\u00a07 Couleur - Accentuation\u00a02", "List Table 7 Colorful - Accent 2");
                // The list-table designs 1 to 7 repeat here for accent 3.
                WordStyleNames.styleNames.add("Tableau Liste\u00a01 Clair - Accentuation\u00a03", "List Table 1 Light - Accent 3");
                WordStyleNames.styleNames.add("Tableau Liste\u00a02 - Accentuation\u00a03", "List Table 2 - Accent 3");
                WordStyleNames.styleNames.add("Tableau Liste\u00a03 - Accentuation\u00a03", "List Table 3 - Accent 3");
                WordStyleNames.styleNames.add("Tableau Liste\u00a04 - Accentuation\u00a03", "List Table 4 - Accent 3");
                WordStyleNames.styleNames.add("Tableau Liste\u00a05 Foncé - Accentuation\u00a03", "List Table 5 Dark - Accent 3");
                WordStyleNames.styleNames.add("Tableau Liste\u00a06 Couleur - Accentuation\u00a03", "List Table 6 Colorful - Accent 3");
                WordStyleNames.styleNames.add("Tableau Liste\u00a07 Couleur - Accentuation\u00a03", "List Table 7 Colorful - Accent 3");
                // The list-table designs 1 to 7 repeat here for accent 4.
                WordStyleNames.styleNames.add("Tableau Liste\u00a01 Clair - Accentuation\u00a04", "List Table 1 Light - Accent 4");
                WordStyleNames.styleNames.add("Tableau Liste\u00a02 - Accentuation\u00a04", "List Table 2 - Accent 4");
                WordStyleNames.styleNames.add("Tableau Liste\u00a03 - Accentuation\u00a04", "List Table 3 - Accent 4");
                WordStyleNames.styleNames.add("Tableau Liste\u00a04 - Accentuation\u00a04", "List Table 4 - Accent 4");
                WordStyleNames.styleNames.add("Tableau Liste\u00a05 Foncé - Accentuation\u00a04", "List Table 5 Dark - Accent 4");
                WordStyleNames.styleNames.add("Tableau Liste\u00a06 Couleur - Accentuation\u00a04", "List Table 6 Colorful - Accent 4");
                WordStyleNames.styleNames.add("Tableau Liste\u00a07 Couleur - Accentuation\u00a04", "List Table 7 Colorful - Accent 4");
                // The list-table designs 1 to 7 repeat here for accent 5.
                WordStyleNames.styleNames.add("Tableau Liste\u00a01 Clair - Accentuation\u00a05", "List Table 1 Light - Accent 5");
                WordStyleNames.styleNames.add("Tableau Liste\u00a02 - Accentuation\u00a05", "List Table 2 - Accent 5");
                WordStyleNames.styleNames.add("Tableau Liste\u00a03 - Accentuation\u00a05", "List Table 3 - Accent 5");
                WordStyleNames.styleNames.add("Tableau Liste\u00a04 - Accentuation\u00a05", "List Table 4 - Accent 5");
                WordStyleNames.styleNames.add("Tableau Liste\u00a05 Foncé - Accentuation\u00a05", "List Table 5 Dark - Accent 5");
                WordStyleNames.styleNames.add("Tableau Liste\u00a06 Couleur - Accentuation\u00a05", "List Table 6 Colorful - Accent 5");
                WordStyleNames.styleNames.add("Tableau Liste\u00a07 Couleur - Accentuation\u00a05", "List Table 7 Colorful - Accent 5");
                // The list-table designs 1 to 7 repeat here for the final accent, 6.
                WordStyleNames.styleNames.add("Tableau Liste\u00a01 Clair - Accentuation\u00a06", "List Table 1 Light - Accent 6");
                WordStyleNames.styleNames.add("Tableau Liste\u00a02 - Accentuation\u00a06", "List Table 2 - Accent 6");
                WordStyleNames.styleNames.add("Tableau Liste\u00a03 - Accentuation\u00a06", "List Table 3 - Accent 6");
                WordStyleNames.styleNames.add("Tableau Liste\u00a04 - Accentuation\u00a06", "List Table 4 - Accent 6");
                WordStyleNames.styleNames.add("Tableau Liste\u00a05 Foncé - Accentuation\u00a06", "List Table 5 Dark - Accent 6");
                WordStyleNames.styleNames.add("Tableau Liste\u00a06 Couleur - Accentuation\u00a06", "List Table 6 Colorful - Accent 6");
                // This is the last add call. Once it returns, every pair in this method has been
                // handed to the shared dictionary.
                WordStyleNames.styleNames.add("Tableau Liste\u00a07 Couleur - Accentuation\u00a06", "List Table 7 Colorful - Accent 6");
    }
}
