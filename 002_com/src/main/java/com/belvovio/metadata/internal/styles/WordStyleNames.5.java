/*
 * Fills one class-wide StyleNameDictionary with pairs that join a key to the English name of a
 * built-in Word style, from Normal and Heading 1 through to List Table 7 Colorful - Accent 6. Each
 * key is written as Unicode escapes, sometimes mixed with ASCII. A single private static method
 * makes every add call in a fixed order, and the shared static field is the only state it touches.
 * Entries sit in blocks of related names: basic paragraph styles, list and body text styles, HTML
 * styles, classic table sets, then the Accent 1 to 6 table sets. The class has no lookup method of
 * its own, so reading the pairs is left to StyleNameDictionary.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

/**
 * Package-private and final, with only static members. Both the field and the method are private,
 * so code outside the class can reach neither of them directly.
 */
final class WordStyleNames {
    /**
     * Every add call in this class writes to this one dictionary. The field initializer creates it
     * when the class is initialized, before any static method can run, so it is non-null by the
     * time initStyleNames uses it. The false argument goes straight to the StyleNameDictionary
     * constructor, and its effect belongs to that class. The field is not final, so assigning a
     * new instance to it would discard every entry added so far.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    // Maps the Chinese names of built-in Word styles to their English names.
    private static void initStyleNames() {
        // Java reads each backslash-u escape in source as the single character it names. The keys
        // could therefore be written as literal characters with identical strings, provided the
        // file is read in the right encoding; written as escapes, they do not depend on the file's
        // encoding at all. Every one of the 371 calls in this method passes the key first and the
        // English name second, and any new entry has to keep that order.
        WordStyleNames.styleNames.add("\u6b63\u6587", "Normal");
        // Heading 1 to 9 share one two-escape stem, followed by a space and the level digit. The
        // same two escapes with no suffix form the Title key further down, and they also end the
        // Index Heading and TOC Heading keys. These near-identical keys are therefore told apart
        // only by what comes before or after that shared pair.
        WordStyleNames.styleNames.add("\u6807\u9898 1", "Heading 1");
        WordStyleNames.styleNames.add("\u6807\u9898 2", "Heading 2");
        WordStyleNames.styleNames.add("\u6807\u9898 3", "Heading 3");
        WordStyleNames.styleNames.add("\u6807\u9898 4", "Heading 4");
        WordStyleNames.styleNames.add("\u6807\u9898 5", "Heading 5");
        WordStyleNames.styleNames.add("\u6807\u9898 6", "Heading 6");
        WordStyleNames.styleNames.add("\u6807\u9898 7", "Heading 7");
        WordStyleNames.styleNames.add("\u6807\u9898 8", "Heading 8");
        WordStyleNames.styleNames.add("\u6807\u9898 9", "Heading 9");
        // Index 1 to 9 use the same stem, space and digit form with a different two-escape stem.
        // That stem followed directly by the heading stem, with no digit, is the Index Heading key
        // added a few entries later.
        WordStyleNames.styleNames.add("\u7d22\u5f15 1", "Index 1");
        WordStyleNames.styleNames.add("\u7d22\u5f15 2", "Index 2");
        WordStyleNames.styleNames.add("\u7d22\u5f15 3", "Index 3");
        WordStyleNames.styleNames.add("\u7d22\u5f15 4", "Index 4");
        WordStyleNames.styleNames.add("\u7d22\u5f15 5", "Index 5");
        WordStyleNames.styleNames.add("\u7d22\u5f15 6", "Index 6");
        WordStyleNames.styleNames.add("\u7d22\u5f15 7", "Index 7");
        WordStyleNames.styleNames.add("\u7d22\u5f15 8", "Index 8");
        WordStyleNames.styleNames.add("\u7d22\u5f15 9", "Index 9");
        // TOC 1 to 9 use a third stem in the same form. Together with Heading and Index this gives
        // three runs of nine, 27 calls in all. In each of them the key's trailing digit and the
        // value's trailing digit agree, so Heading 4's key ends in " 4".
        WordStyleNames.styleNames.add("\u76ee\u5f55 1", "TOC 1");
        WordStyleNames.styleNames.add("\u76ee\u5f55 2", "TOC 2");
        WordStyleNames.styleNames.add("\u76ee\u5f55 3", "TOC 3");
        WordStyleNames.styleNames.add("\u76ee\u5f55 4", "TOC 4");
        WordStyleNames.styleNames.add("\u76ee\u5f55 5", "TOC 5");
        WordStyleNames.styleNames.add("\u76ee\u5f55 6", "TOC 6");
        WordStyleNames.styleNames.add("\u76ee\u5f55 7", "TOC 7");
        WordStyleNames.styleNames.add("\u76ee\u5f55 8", "TOC 8");
        WordStyleNames.styleNames.add("\u76ee\u5f55 9", "TOC 9");
        // From here the entries are mostly single styles without a level number, and several keys
        // extend a shorter key. Normal Indent is the Normal key with two more escapes appended.
        // Body Text, Body Text Indent and Body Text First Indent further down also begin with the
        // same two escapes as Normal.
        WordStyleNames.styleNames.add("\u6b63\u6587\u7f29\u8fdb", "Normal Indent");
        // The Footnote, Comment and Endnote styles come in pairs whose keys share a leading
        // two-escape pair per kind. The Reference ending is the same escape pair in all three
        // Reference keys. The Comment Text key ends differently from the Footnote Text and Endnote
        // Text keys. The Comment pair also begins the Comment Subject and Balloon Text keys later
        // on.
        WordStyleNames.styleNames.add("\u811a\u6ce8\u6587\u672c", "Footnote Text");
        WordStyleNames.styleNames.add("\u6279\u6ce8\u6587\u5b57", "Comment Text");
        WordStyleNames.styleNames.add("\u9875\u7709", "Header");
        WordStyleNames.styleNames.add("\u9875\u811a", "Footer");
        WordStyleNames.styleNames.add("\u7d22\u5f15\u6807\u9898", "Index Heading");
        WordStyleNames.styleNames.add("\u9898\u6ce8", "Caption");
        WordStyleNames.styleNames.add("\u56fe\u8868\u76ee\u5f55", "Table of Figures");
        // The Envelope Address and Envelope Return keys share their last three escapes and differ
        // only in the first one.
        WordStyleNames.styleNames.add("\u6536\u4fe1\u4eba\u5730\u5740", "Envelope Address");
        WordStyleNames.styleNames.add("\u5bc4\u4fe1\u4eba\u5730\u5740", "Envelope Return");
        WordStyleNames.styleNames.add("\u811a\u6ce8\u5f15\u7528", "Footnote Reference");
        WordStyleNames.styleNames.add("\u6279\u6ce8\u5f15\u7528", "Comment Reference");
        WordStyleNames.styleNames.add("\u884c\u53f7", "Line Number");
        WordStyleNames.styleNames.add("\u9875\u7801", "Page Number");
        WordStyleNames.styleNames.add("\u5c3e\u6ce8\u5f15\u7528", "Endnote Reference");
        WordStyleNames.styleNames.add("\u5c3e\u6ce8\u6587\u672c", "Endnote Text");
        // The TOA Heading key is the Table of Authorities key with the Title pair appended, the
        // same way Index Heading extends the Index stem.
        WordStyleNames.styleNames.add("\u5f15\u6587\u76ee\u5f55", "Table of Authorities");
        WordStyleNames.styleNames.add("\u5b8f\u6587\u672c", "Macro Text");
        WordStyleNames.styleNames.add("\u5f15\u6587\u76ee\u5f55\u6807\u9898", "TOA Heading");
        // The List family starts with a two-escape stem on its own for List. List Bullet, List
        // Number and List Continue append further escapes to that stem. The same stem plus the
        // shared table escape forms Table List 1 to 8 later, so the List 2 and Table List 2 keys
        // differ by one escape before the space.
        WordStyleNames.styleNames.add("\u5217\u8868", "List");
        WordStyleNames.styleNames.add("\u5217\u8868\u9879\u76ee\u7b26\u53f7", "List Bullet");
        WordStyleNames.styleNames.add("\u5217\u8868\u7f16\u53f7", "List Number");
        // List 2 to 5, like the Bullet, Number and Continue runs that follow, starts at 2. The
        // unnumbered key for each run is added as a separate entry.
        WordStyleNames.styleNames.add("\u5217\u8868 2", "List 2");
        WordStyleNames.styleNames.add("\u5217\u8868 3", "List 3");
        WordStyleNames.styleNames.add("\u5217\u8868 4", "List 4");
        WordStyleNames.styleNames.add("\u5217\u8868 5", "List 5");
        // Each numbered variant here is the whole unnumbered key followed by a space and the
        // digit. For example, List Bullet 3 is the List Bullet key, then " 3".
        WordStyleNames.styleNames.add("\u5217\u8868\u9879\u76ee\u7b26\u53f7 2", "List Bullet 2");
        WordStyleNames.styleNames.add("\u5217\u8868\u9879\u76ee\u7b26\u53f7 3", "List Bullet 3");
        WordStyleNames.styleNames.add("\u5217\u8868\u9879\u76ee\u7b26\u53f7 4", "List Bullet 4");
        WordStyleNames.styleNames.add("\u5217\u8868\u9879\u76ee\u7b26\u53f7 5", "List Bullet 5");
        WordStyleNames.styleNames.add("\u5217\u8868\u7f16\u53f7 2", "List Number 2");
        WordStyleNames.styleNames.add("\u5217\u8868\u7f16\u53f7 3", "List Number 3");
        WordStyleNames.styleNames.add("\u5217\u8868\u7f16\u53f7 4", "List Number 4");
        WordStyleNames.styleNames.add("\u5217\u8868\u7f16\u53f7 5", "List Number 5");
        // The Title key is exactly the heading stem with nothing after it, so it differs from the
        // Heading 1 to 9 keys only by their " N" suffix. The Signature key reappears as the ending
        // of the E-mail Signature key added later.
        WordStyleNames.styleNames.add("\u6807\u9898", "Title");
        WordStyleNames.styleNames.add("\u7ed3\u675f\u8bed", "Closing");
        WordStyleNames.styleNames.add("\u7b7e\u540d", "Signature");
        WordStyleNames.styleNames.add("\u9ed8\u8ba4\u6bb5\u843d\u5b57\u4f53", "Default Paragraph Font");
        // The suffix always goes after the whole unnumbered key. For example, Body Text Indent 2
        // is the Body Text Indent key plus " 2", not the Body Text 2 key with the indent escapes
        // added. Both Body Text and Body Text Indent get 2 and 3 variants further down.
        WordStyleNames.styleNames.add("\u6b63\u6587\u6587\u672c", "Body Text");
        WordStyleNames.styleNames.add("\u6b63\u6587\u6587\u672c\u7f29\u8fdb", "Body Text Indent");
        // List Continue and its 2 to 5 variants extend the List stem by two escapes. This is the
        // fourth List run, alongside plain List, List Bullet and List Number.
        WordStyleNames.styleNames.add("\u5217\u8868\u63a5\u7eed", "List Continue");
        WordStyleNames.styleNames.add("\u5217\u8868\u63a5\u7eed 2", "List Continue 2");
        WordStyleNames.styleNames.add("\u5217\u8868\u63a5\u7eed 3", "List Continue 3");
        WordStyleNames.styleNames.add("\u5217\u8868\u63a5\u7eed 4", "List Continue 4");
        WordStyleNames.styleNames.add("\u5217\u8868\u63a5\u7eed 5", "List Continue 5");
        // The Message Header and Subtitle keys, like Note Heading and Book Title below, end with
        // the same two escapes as the Title key. That pair alone does not identify one style; only
        // the whole key does.
        WordStyleNames.styleNames.add("\u4fe1\u606f\u6807\u9898", "Message Header");
        WordStyleNames.styleNames.add("\u526f\u6807\u9898", "Subtitle");
        WordStyleNames.styleNames.add("\u79f0\u547c", "Salutation");
        WordStyleNames.styleNames.add("\u65e5\u671f", "Date");
        // Body Text First Indent 2 appends " 2" to the Body Text First Indent key. Unlike Body
        // Text and Body Text Indent, this run has no 3 variant here.
        WordStyleNames.styleNames.add("\u6b63\u6587\u9996\u884c\u7f29\u8fdb", "Body Text First Indent");
        WordStyleNames.styleNames.add("\u6b63\u6587\u9996\u884c\u7f29\u8fdb 2", "Body Text First Indent 2");
        WordStyleNames.styleNames.add("\u6ce8\u91ca\u6807\u9898", "Note Heading");
        WordStyleNames.styleNames.add("\u6b63\u6587\u6587\u672c 2", "Body Text 2");
        WordStyleNames.styleNames.add("\u6b63\u6587\u6587\u672c 3", "Body Text 3");
        WordStyleNames.styleNames.add("\u6b63\u6587\u6587\u672c\u7f29\u8fdb 2", "Body Text Indent 2");
        WordStyleNames.styleNames.add("\u6b63\u6587\u6587\u672c\u7f29\u8fdb 3", "Body Text Indent 3");
        WordStyleNames.styleNames.add("\u6587\u672c\u5757", "Block Text");
        WordStyleNames.styleNames.add("\u8d85\u94fe\u63a5", "Hyperlink");
        // This value is passed in its one-word form, FollowedHyperlink, while the neighbouring
        // values use spaces. Its key is the Hyperlink key with further escapes in front of it.
        WordStyleNames.styleNames.add("\u8bbf\u95ee\u8fc7\u7684\u8d85\u94fe\u63a5", "FollowedHyperlink");
        WordStyleNames.styleNames.add("\u8981\u70b9", "Strong");
        WordStyleNames.styleNames.add("\u5f3a\u8c03", "Emphasis");
        WordStyleNames.styleNames.add("\u6587\u6863\u7ed3\u6784\u56fe", "Document Map");
        WordStyleNames.styleNames.add("\u7eaf\u6587\u672c", "Plain Text");
        WordStyleNames.styleNames.add("\u7535\u5b50\u90ae\u4ef6\u7b7e\u540d", "E-mail Signature");
        // Both form-boundary entries keep a literal ASCII "z-" prefix in key and value alike, so
        // the key starts with the same two characters as its English name.
        WordStyleNames.styleNames.add("z-\u7a97\u4f53\u9876\u7aef", "z-Top of Form");
        WordStyleNames.styleNames.add("z-\u7a97\u4f53\u5e95\u7aef", "z-Bottom of Form");
        // The key keeps ASCII parentheses around its escapes with no space before the opening one,
        // while the value has a space before "(Web)". The key begins with the same two escapes as
        // the Table Normal key below.
        WordStyleNames.styleNames.add("\u666e\u901a(\u7f51\u7ad9)", "Normal (Web)");
        // These ten entries, HTML Acronym to HTML Variable, keep the literal "HTML " prefix with
        // its space in both key and value. Only the part after the space is written as escapes.
        WordStyleNames.styleNames.add("HTML \u7f29\u5199", "HTML Acronym");
        WordStyleNames.styleNames.add("HTML \u5730\u5740", "HTML Address");
        WordStyleNames.styleNames.add("HTML \u5f15\u6587", "HTML Cite");
        WordStyleNames.styleNames.add("HTML \u4ee3\u7801", "HTML Code");
        WordStyleNames.styleNames.add("HTML \u5b9a\u4e49", "HTML Definition");
        WordStyleNames.styleNames.add("HTML \u952e\u76d8", "HTML Keyboard");
        WordStyleNames.styleNames.add("HTML \u9884\u8bbe\u683c\u5f0f", "HTML Preformatted");
        WordStyleNames.styleNames.add("HTML \u6837\u672c", "HTML Sample");
        WordStyleNames.styleNames.add("HTML \u6253\u5b57\u673a", "HTML Typewriter");
        WordStyleNames.styleNames.add("HTML \u53d8\u91cf", "HTML Variable");
        // The No List key is the List key with one escape in front. The same leading escape starts
        // the No Spacing key and the Plain Table 1 to 5 keys later.
        WordStyleNames.styleNames.add("\u666e\u901a\u8868\u683c", "Table Normal");
        WordStyleNames.styleNames.add("\u6279\u6ce8\u4e3b\u9898", "Comment Subject");
        WordStyleNames.styleNames.add("\u65e0\u5217\u8868", "No List");
        // Here the ASCII part of the key and the value differ. A key beginning "1 / 1.1 / 1.1.1"
        // with a parenthesised escape suffix maps to "1 / a / i", while the next call maps the
        // bare "1 / 1.1 / 1.1.1" to the identical text. The two keys differ only by that suffix,
        // so they are separate entries.
        WordStyleNames.styleNames.add("1 / 1.1 / 1.1.1(\u7f29\u8fdb)", "1 / a / i");
        WordStyleNames.styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        // The key writes its slash with no spaces around it, while the value has a space on each
        // side.
        WordStyleNames.styleNames.add("\u6587\u7ae0/\u8282", "Article / Section");
        // Every table family from here to Table Web 3 builds its key from two family-specific
        // escapes, one escape shared by all of them, then a space and a number. Table Simple has 3
        // members, Table Classic 4, Table Colorful 3 and Table Columns 5.
        WordStyleNames.styleNames.add("\u7b80\u660e\u578b 1", "Table Simple 1");
        WordStyleNames.styleNames.add("\u7b80\u660e\u578b 2", "Table Simple 2");
        WordStyleNames.styleNames.add("\u7b80\u660e\u578b 3", "Table Simple 3");
        WordStyleNames.styleNames.add("\u53e4\u5178\u578b 1", "Table Classic 1");
        WordStyleNames.styleNames.add("\u53e4\u5178\u578b 2", "Table Classic 2");
        WordStyleNames.styleNames.add("\u53e4\u5178\u578b 3", "Table Classic 3");
        WordStyleNames.styleNames.add("\u53e4\u5178\u578b 4", "Table Classic 4");
        WordStyleNames.styleNames.add("\u5f69\u8272\u578b 1", "Table Colorful 1");
        WordStyleNames.styleNames.add("\u5f69\u8272\u578b 2", "Table Colorful 2");
        WordStyleNames.styleNames.add("\u5f69\u8272\u578b 3", "Table Colorful 3");
        WordStyleNames.styleNames.add("\u7ad6\u5217\u578b 1", "Table Columns 1");
        WordStyleNames.styleNames.add("\u7ad6\u5217\u578b 2", "Table Columns 2");
        WordStyleNames.styleNames.add("\u7ad6\u5217\u578b 3", "Table Columns 3");
        WordStyleNames.styleNames.add("\u7ad6\u5217\u578b 4", "Table Columns 4");
        WordStyleNames.styleNames.add("\u7ad6\u5217\u578b 5", "Table Columns 5");
        // Table Grid 1 to 8 and Table List 1 to 8 below are the longest numbered table families in
        // this section.
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 1", "Table Grid 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 2", "Table Grid 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 3", "Table Grid 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 4", "Table Grid 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 5", "Table Grid 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 6", "Table Grid 6");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 7", "Table Grid 7");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b 8", "Table Grid 8");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 1", "Table List 1");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 2", "Table List 2");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 3", "Table List 3");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 4", "Table List 4");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 5", "Table List 5");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 6", "Table List 6");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 7", "Table List 7");
        WordStyleNames.styleNames.add("\u5217\u8868\u578b 8", "Table List 8");
        // The values for this family use a lower-case "effects", and each value is passed exactly
        // as written.
        WordStyleNames.styleNames.add("\u7acb\u4f53\u578b 1", "Table 3D effects 1");
        WordStyleNames.styleNames.add("\u7acb\u4f53\u578b 2", "Table 3D effects 2");
        WordStyleNames.styleNames.add("\u7acb\u4f53\u578b 3", "Table 3D effects 3");
        // Table Contemporary, Table Elegant and Table Professional have no number and end their
        // keys with the shared table escape. Table Subtle has 1 and 2, and Table Web has 1 to 3.
        WordStyleNames.styleNames.add("\u6d41\u884c\u578b", "Table Contemporary");
        WordStyleNames.styleNames.add("\u5178\u96c5\u578b", "Table Elegant");
        WordStyleNames.styleNames.add("\u4e13\u4e1a\u578b", "Table Professional");
        WordStyleNames.styleNames.add("\u7cbe\u5de7\u578b 1", "Table Subtle 1");
        WordStyleNames.styleNames.add("\u7cbe\u5de7\u578b 2", "Table Subtle 2");
        WordStyleNames.styleNames.add("\u7f51\u9875\u578b 1", "Table Web 1");
        WordStyleNames.styleNames.add("\u7f51\u9875\u578b 2", "Table Web 2");
        WordStyleNames.styleNames.add("\u7f51\u9875\u578b 3", "Table Web 3");
        // The Balloon Text key begins with the same pair as the Comment Text and Comment Reference
        // keys.
        WordStyleNames.styleNames.add("\u6279\u6ce8\u6846\u6587\u672c", "Balloon Text");
        // Table Grid is the Table Grid N stem with no suffix, so it stands beside Table Grid 1 to
        // 8 the way Title stands beside Heading 1 to 9. The later Table Grid Light key appends two
        // more escapes straight after this stem, with no space.
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b", "Table Grid");
        WordStyleNames.styleNames.add("\u8868\u683c\u4e3b\u9898", "Table Theme");
        WordStyleNames.styleNames.add("\u5360\u4f4d\u7b26\u6587\u672c", "Placeholder Text");
        WordStyleNames.styleNames.add("\u65e0\u95f4\u9694", "No Spacing");
        // Light Shading, Light List and Light Grid share a leading pair. The same pair appears
        // after a space in Grid Table 1 Light and List Table 1 Light, and directly after the stem
        // in Table Grid Light.
        WordStyleNames.styleNames.add("\u6d45\u8272\u5e95\u7eb9", "Light Shading");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5217\u8868", "Light List");
        WordStyleNames.styleNames.add("\u6d45\u8272\u7f51\u683c", "Light Grid");
        // The Medium keys share one longer prefix and then reuse the Shading, List and Grid
        // endings of the Light keys. Medium Shading and Medium List each have 1 and 2, and Medium
        // Grid has 1 to 3.
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 1", "Medium Shading 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 2", "Medium Shading 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 1", "Medium List 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 2", "Medium List 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 1", "Medium Grid 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 2", "Medium Grid 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 3", "Medium Grid 3");
        // The Dark List key and the three Colorful keys start with pairs that later serve as the
        // Dark and Colorful modifiers in the Grid Table and List Table keys.
        WordStyleNames.styleNames.add("\u6df1\u8272\u5217\u8868", "Dark List");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5e95\u7eb9", "Colorful Shading");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5217\u8868", "Colorful List");
        WordStyleNames.styleNames.add("\u5f69\u8272\u7f51\u683c", "Colorful Grid");
        // Each Accent variant is the base key, then " - ", one shared two-escape marker, and the
        // accent digit. For example, Medium Grid 3 - Accent 1 is the Medium Grid 3 key, " - ", the
        // marker and "1". Each accent gets 14 such entries, one for each of the 14 unaccented
        // bases above, from Light Shading to Colorful Grid.
        WordStyleNames.styleNames.add("\u6d45\u8272\u5e95\u7eb9 - \u7740\u8272 1", "Light Shading - Accent 1");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5217\u8868 - \u7740\u8272 1", "Light List - Accent 1");
        WordStyleNames.styleNames.add("\u6d45\u8272\u7f51\u683c - \u7740\u8272 1", "Light Grid - Accent 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 1 - \u7740\u8272 1", "Medium Shading 1 - Accent 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 2 - \u7740\u8272 1", "Medium Shading 2 - Accent 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 1 - \u7740\u8272 1", "Medium List 1 - Accent 1");
        // Four unrelated styles are added in the middle of the Accent 1 run, with six Accent 1
        // entries before them and eight after. The Accent 1 set is therefore split in this method,
        // while Accent 2 to 6 each form one unbroken block of 14.
        WordStyleNames.styleNames.add("\u4fee\u8ba2", "Revision");
        WordStyleNames.styleNames.add("\u5217\u51fa\u6bb5\u843d", "List Paragraph");
        WordStyleNames.styleNames.add("\u5f15\u7528", "Quote");
        // The Intense Quote key is the Quote key with a two-escape prefix. The same prefix begins
        // the Intense Emphasis and Intense Reference keys below.
        WordStyleNames.styleNames.add("\u660e\u663e\u5f15\u7528", "Intense Quote");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 2 - \u7740\u8272 1", "Medium List 2 - Accent 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 1 - \u7740\u8272 1", "Medium Grid 1 - Accent 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 2 - \u7740\u8272 1", "Medium Grid 2 - Accent 1");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 3 - \u7740\u8272 1", "Medium Grid 3 - Accent 1");
        WordStyleNames.styleNames.add("\u6df1\u8272\u5217\u8868 - \u7740\u8272 1", "Dark List - Accent 1");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5e95\u7eb9 - \u7740\u8272 1", "Colorful Shading - Accent 1");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5217\u8868 - \u7740\u8272 1", "Colorful List - Accent 1");
        WordStyleNames.styleNames.add("\u5f69\u8272\u7f51\u683c - \u7740\u8272 1", "Colorful Grid - Accent 1");
        // The Accent 2 block lists the same 14 bases in the same order as Accent 1, changing only
        // the final digit. The Accent 3 to 6 blocks repeat that order, giving 6 × 14 = 84 Accent
        // entries for these table sets.
        WordStyleNames.styleNames.add("\u6d45\u8272\u5e95\u7eb9 - \u7740\u8272 2", "Light Shading - Accent 2");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5217\u8868 - \u7740\u8272 2", "Light List - Accent 2");
        WordStyleNames.styleNames.add("\u6d45\u8272\u7f51\u683c - \u7740\u8272 2", "Light Grid - Accent 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 1 - \u7740\u8272 2", "Medium Shading 1 - Accent 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 2 - \u7740\u8272 2", "Medium Shading 2 - Accent 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 1 - \u7740\u8272 2", "Medium List 1 - Accent 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 2 - \u7740\u8272 2", "Medium List 2 - Accent 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 1 - \u7740\u8272 2", "Medium Grid 1 - Accent 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 2 - \u7740\u8272 2", "Medium Grid 2 - Accent 2");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 3 - \u7740\u8272 2", "Medium Grid 3 - Accent 2");
        WordStyleNames.styleNames.add("\u6df1\u8272\u5217\u8868 - \u7740\u8272 2", "Dark List - Accent 2");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5e95\u7eb9 - \u7740\u8272 2", "Colorful Shading - Accent 2");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5217\u8868 - \u7740\u8272 2", "Colorful List - Accent 2");
        WordStyleNames.styleNames.add("\u5f69\u8272\u7f51\u683c - \u7740\u8272 2", "Colorful Grid - Accent 2");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5e95\u7eb9 - \u7740\u8272 3", "Light Shading - Accent 3");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5217\u8868 - \u7740\u8272 3", "Light List - Accent 3");
        WordStyleNames.styleNames.add("\u6d45\u8272\u7f51\u683c - \u7740\u8272 3", "Light Grid - Accent 3");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 1 - \u7740\u8272 3", "Medium Shading 1 - Accent 3");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 2 - \u7740\u8272 3", "Medium Shading 2 - Accent 3");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 1 - \u7740\u8272 3", "Medium List 1 - Accent 3");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 2 - \u7740\u8272 3", "Medium List 2 - Accent 3");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 1 - \u7740\u8272 3", "Medium Grid 1 - Accent 3");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 2 - \u7740\u8272 3", "Medium Grid 2 - Accent 3");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 3 - \u7740\u8272 3", "Medium Grid 3 - Accent 3");
        WordStyleNames.styleNames.add("\u6df1\u8272\u5217\u8868 - \u7740\u8272 3", "Dark List - Accent 3");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5e95\u7eb9 - \u7740\u8272 3", "Colorful Shading - Accent 3");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5217\u8868 - \u7740\u8272 3", "Colorful List - Accent 3");
        WordStyleNames.styleNames.add("\u5f69\u8272\u7f51\u683c - \u7740\u8272 3", "Colorful Grid - Accent 3");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5e95\u7eb9 - \u7740\u8272 4", "Light Shading - Accent 4");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5217\u8868 - \u7740\u8272 4", "Light List - Accent 4");
        WordStyleNames.styleNames.add("\u6d45\u8272\u7f51\u683c - \u7740\u8272 4", "Light Grid - Accent 4");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 1 - \u7740\u8272 4", "Medium Shading 1 - Accent 4");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 2 - \u7740\u8272 4", "Medium Shading 2 - Accent 4");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 1 - \u7740\u8272 4", "Medium List 1 - Accent 4");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 2 - \u7740\u8272 4", "Medium List 2 - Accent 4");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 1 - \u7740\u8272 4", "Medium Grid 1 - Accent 4");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 2 - \u7740\u8272 4", "Medium Grid 2 - Accent 4");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 3 - \u7740\u8272 4", "Medium Grid 3 - Accent 4");
        WordStyleNames.styleNames.add("\u6df1\u8272\u5217\u8868 - \u7740\u8272 4", "Dark List - Accent 4");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5e95\u7eb9 - \u7740\u8272 4", "Colorful Shading - Accent 4");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5217\u8868 - \u7740\u8272 4", "Colorful List - Accent 4");
        WordStyleNames.styleNames.add("\u5f69\u8272\u7f51\u683c - \u7740\u8272 4", "Colorful Grid - Accent 4");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5e95\u7eb9 - \u7740\u8272 5", "Light Shading - Accent 5");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5217\u8868 - \u7740\u8272 5", "Light List - Accent 5");
        WordStyleNames.styleNames.add("\u6d45\u8272\u7f51\u683c - \u7740\u8272 5", "Light Grid - Accent 5");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 1 - \u7740\u8272 5", "Medium Shading 1 - Accent 5");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 2 - \u7740\u8272 5", "Medium Shading 2 - Accent 5");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 1 - \u7740\u8272 5", "Medium List 1 - Accent 5");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 2 - \u7740\u8272 5", "Medium List 2 - Accent 5");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 1 - \u7740\u8272 5", "Medium Grid 1 - Accent 5");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 2 - \u7740\u8272 5", "Medium Grid 2 - Accent 5");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 3 - \u7740\u8272 5", "Medium Grid 3 - Accent 5");
        WordStyleNames.styleNames.add("\u6df1\u8272\u5217\u8868 - \u7740\u8272 5", "Dark List - Accent 5");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5e95\u7eb9 - \u7740\u8272 5", "Colorful Shading - Accent 5");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5217\u8868 - \u7740\u8272 5", "Colorful List - Accent 5");
        WordStyleNames.styleNames.add("\u5f69\u8272\u7f51\u683c - \u7740\u8272 5", "Colorful Grid - Accent 5");
        // The key digit and the value digit are written separately on each call. A new block
        // copied from this one has to change the digit in all 14 keys and all 14 values together,
        // or a key will be paired with the wrong Accent name.
        WordStyleNames.styleNames.add("\u6d45\u8272\u5e95\u7eb9 - \u7740\u8272 6", "Light Shading - Accent 6");
        WordStyleNames.styleNames.add("\u6d45\u8272\u5217\u8868 - \u7740\u8272 6", "Light List - Accent 6");
        WordStyleNames.styleNames.add("\u6d45\u8272\u7f51\u683c - \u7740\u8272 6", "Light Grid - Accent 6");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 1 - \u7740\u8272 6", "Medium Shading 1 - Accent 6");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5e95\u7eb9 2 - \u7740\u8272 6", "Medium Shading 2 - Accent 6");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 1 - \u7740\u8272 6", "Medium List 1 - Accent 6");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u5217\u8868 2 - \u7740\u8272 6", "Medium List 2 - Accent 6");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 1 - \u7740\u8272 6", "Medium Grid 1 - Accent 6");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 2 - \u7740\u8272 6", "Medium Grid 2 - Accent 6");
        WordStyleNames.styleNames.add("\u4e2d\u7b49\u6df1\u6d45\u7f51\u683c 3 - \u7740\u8272 6", "Medium Grid 3 - Accent 6");
        WordStyleNames.styleNames.add("\u6df1\u8272\u5217\u8868 - \u7740\u8272 6", "Dark List - Accent 6");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5e95\u7eb9 - \u7740\u8272 6", "Colorful Shading - Accent 6");
        WordStyleNames.styleNames.add("\u5f69\u8272\u5217\u8868 - \u7740\u8272 6", "Colorful List - Accent 6");
        WordStyleNames.styleNames.add("\u5f69\u8272\u7f51\u683c - \u7740\u8272 6", "Colorful Grid - Accent 6");
        // The Subtle Emphasis key is the Intense Emphasis key with one escape in front, and the
        // same holds for Subtle Reference and Intense Reference. Both Emphasis keys end with the
        // plain Emphasis key added earlier.
        WordStyleNames.styleNames.add("\u4e0d\u660e\u663e\u5f3a\u8c03", "Subtle Emphasis");
        WordStyleNames.styleNames.add("\u660e\u663e\u5f3a\u8c03", "Intense Emphasis");
        WordStyleNames.styleNames.add("\u4e0d\u660e\u663e\u53c2\u8003", "Subtle Reference");
        WordStyleNames.styleNames.add("\u660e\u663e\u53c2\u8003", "Intense Reference");
        WordStyleNames.styleNames.add("\u4e66\u7c4d\u6807\u9898", "Book Title");
        WordStyleNames.styleNames.add("\u4e66\u76ee", "Bibliography");
        // This key keeps a literal "TOC " and then the Title pair, following the ASCII-prefix form
        // of the HTML entries rather than the escaped stem used for TOC 1 to 9.
        WordStyleNames.styleNames.add("TOC \u6807\u9898", "TOC Heading");
        // Plain Table runs from 1 to 5, with a space before the digit as in the other numbered
        // keys.
        WordStyleNames.styleNames.add("\u65e0\u683c\u5f0f\u8868\u683c 1", "Plain Table 1");
        WordStyleNames.styleNames.add("\u65e0\u683c\u5f0f\u8868\u683c 2", "Plain Table 2");
        WordStyleNames.styleNames.add("\u65e0\u683c\u5f0f\u8868\u683c 3", "Plain Table 3");
        WordStyleNames.styleNames.add("\u65e0\u683c\u5f0f\u8868\u683c 4", "Plain Table 4");
        WordStyleNames.styleNames.add("\u65e0\u683c\u5f0f\u8868\u683c 5", "Plain Table 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u578b\u6d45\u8272", "Table Grid Light");
        // The Grid Table keys share their first two escapes with the Table Grid keys and differ in
        // the third, so the Grid Table 2 and Table Grid 2 keys differ by one character. Numbers 1,
        // 5, 6 and 7 carry a modifier after the digit (the Light, Dark and Colorful pairs seen
        // earlier, each after a space), while 2, 3 and 4 have none.
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 1 \u6d45\u8272", "Grid Table 1 Light");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 2", "Grid Table 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 3", "Grid Table 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 4", "Grid Table 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 5 \u6df1\u8272", "Grid Table 5 Dark");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 6 \u5f69\u8272", "Grid Table 6 Colorful");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 7 \u5f69\u8272", "Grid Table 7 Colorful");
        // Each accent gets a block of seven Grid Table entries, 1 to 7 in order. Each entry is the
        // unaccented key above plus " - ", the accent marker and the digit; for example, Grid
        // Table 5 Dark - Accent 3 is the Grid Table 5 Dark key followed by " - ", the marker and
        // "3". Six blocks give 42 entries.
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 1 \u6d45\u8272 - \u7740\u8272 1", "Grid Table 1 Light - Accent 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 2 - \u7740\u8272 1", "Grid Table 2 - Accent 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 3 - \u7740\u8272 1", "Grid Table 3 - Accent 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 4 - \u7740\u8272 1", "Grid Table 4 - Accent 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 5 \u6df1\u8272 - \u7740\u8272 1", "Grid Table 5 Dark - Accent 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 6 \u5f69\u8272 - \u7740\u8272 1", "Grid Table 6 Colorful - Accent 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 7 \u5f69\u8272 - \u7740\u8272 1", "Grid Table 7 Colorful - Accent 1");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 1 \u6d45\u8272 - \u7740\u8272 2", "Grid Table 1 Light - Accent 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 2 - \u7740\u8272 2", "Grid Table 2 - Accent 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 3 - \u7740\u8272 2", "Grid Table 3 - Accent 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 4 - \u7740\u8272 2", "Grid Table 4 - Accent 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 5 \u6df1\u8272 - \u7740\u8272 2", "Grid Table 5 Dark - Accent 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 6 \u5f69\u8272 - \u7740\u8272 2", "Grid Table 6 Colorful - Accent 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 7 \u5f69\u8272 - \u7740\u8272 2", "Grid Table 7 Colorful - Accent 2");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 1 \u6d45\u8272 - \u7740\u8272 3", "Grid Table 1 Light - Accent 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 2 - \u7740\u8272 3", "Grid Table 2 - Accent 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 3 - \u7740\u8272 3", "Grid Table 3 - Accent 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 4 - \u7740\u8272 3", "Grid Table 4 - Accent 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 5 \u6df1\u8272 - \u7740\u8272 3", "Grid Table 5 Dark - Accent 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 6 \u5f69\u8272 - \u7740\u8272 3", "Grid Table 6 Colorful - Accent 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 7 \u5f69\u8272 - \u7740\u8272 3", "Grid Table 7 Colorful - Accent 3");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 1 \u6d45\u8272 - \u7740\u8272 4", "Grid Table 1 Light - Accent 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 2 - \u7740\u8272 4", "Grid Table 2 - Accent 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 3 - \u7740\u8272 4", "Grid Table 3 - Accent 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 4 - \u7740\u8272 4", "Grid Table 4 - Accent 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 5 \u6df1\u8272 - \u7740\u8272 4", "Grid Table 5 Dark - Accent 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 6 \u5f69\u8272 - \u7740\u8272 4", "Grid Table 6 Colorful - Accent 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 7 \u5f69\u8272 - \u7740\u8272 4", "Grid Table 7 Colorful - Accent 4");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 1 \u6d45\u8272 - \u7740\u8272 5", "Grid Table 1 Light - Accent 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 2 - \u7740\u8272 5", "Grid Table 2 - Accent 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 3 - \u7740\u8272 5", "Grid Table 3 - Accent 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 4 - \u7740\u8272 5", "Grid Table 4 - Accent 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 5 \u6df1\u8272 - \u7740\u8272 5", "Grid Table 5 Dark - Accent 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 6 \u5f69\u8272 - \u7740\u8272 5", "Grid Table 6 Colorful - Accent 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 7 \u5f69\u8272 - \u7740\u8272 5", "Grid Table 7 Colorful - Accent 5");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 1 \u6d45\u8272 - \u7740\u8272 6", "Grid Table 1 Light - Accent 6");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 2 - \u7740\u8272 6", "Grid Table 2 - Accent 6");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 3 - \u7740\u8272 6", "Grid Table 3 - Accent 6");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 4 - \u7740\u8272 6", "Grid Table 4 - Accent 6");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 5 \u6df1\u8272 - \u7740\u8272 6", "Grid Table 5 Dark - Accent 6");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 6 \u5f69\u8272 - \u7740\u8272 6", "Grid Table 6 Colorful - Accent 6");
        WordStyleNames.styleNames.add("\u7f51\u683c\u8868 7 \u5f69\u8272 - \u7740\u8272 6", "Grid Table 7 Colorful - Accent 6");
        // The List Table keys mirror the Grid Table keys in structure: the same modifiers on 1, 5,
        // 6 and 7 and the same seven-entry blocks per accent. Only the stem differs, and it shares
        // just its last escape with the Grid Table stem and none with the List stem.
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 1 \u6d45\u8272", "List Table 1 Light");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 2", "List Table 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 3", "List Table 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 4", "List Table 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 5 \u6df1\u8272", "List Table 5 Dark");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 6 \u5f69\u8272", "List Table 6 Colorful");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 7 \u5f69\u8272", "List Table 7 Colorful");
        // The List Table accent blocks follow the Grid Table order exactly, seven per accent for
        // Accent 1 to 6, which is again 42 entries.
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 1 \u6d45\u8272 - \u7740\u8272 1", "List Table 1 Light - Accent 1");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 2 - \u7740\u8272 1", "List Table 2 - Accent 1");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 3 - \u7740\u8272 1", "List Table 3 - Accent 1");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 4 - \u7740\u8272 1", "List Table 4 - Accent 1");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 5 \u6df1\u8272 - \u7740\u8272 1", "List Table 5 Dark - Accent 1");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 6 \u5f69\u8272 - \u7740\u8272 1", "List Table 6 Colorful - Accent 1");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 7 \u5f69\u8272 - \u7740\u8272 1", "List Table 7 Colorful - Accent 1");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 1 \u6d45\u8272 - \u7740\u8272 2", "List Table 1 Light - Accent 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 2 - \u7740\u8272 2", "List Table 2 - Accent 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 3 - \u7740\u8272 2", "List Table 3 - Accent 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 4 - \u7740\u8272 2", "List Table 4 - Accent 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 5 \u6df1\u8272 - \u7740\u8272 2", "List Table 5 Dark - Accent 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 6 \u5f69\u8272 - \u7740\u8272 2", "List Table 6 Colorful - Accent 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 7 \u5f69\u8272 - \u7740\u8272 2", "List Table 7 Colorful - Accent 2");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 1 \u6d45\u8272 - \u7740\u8272 3", "List Table 1 Light - Accent 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 2 - \u7740\u8272 3", "List Table 2 - Accent 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 3 - \u7740\u8272 3", "List Table 3 - Accent 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 4 - \u7740\u8272 3", "List Table 4 - Accent 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 5 \u6df1\u8272 - \u7740\u8272 3", "List Table 5 Dark - Accent 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 6 \u5f69\u8272 - \u7740\u8272 3", "List Table 6 Colorful - Accent 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 7 \u5f69\u8272 - \u7740\u8272 3", "List Table 7 Colorful - Accent 3");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 1 \u6d45\u8272 - \u7740\u8272 4", "List Table 1 Light - Accent 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 2 - \u7740\u8272 4", "List Table 2 - Accent 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 3 - \u7740\u8272 4", "List Table 3 - Accent 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 4 - \u7740\u8272 4", "List Table 4 - Accent 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 5 \u6df1\u8272 - \u7740\u8272 4", "List Table 5 Dark - Accent 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 6 \u5f69\u8272 - \u7740\u8272 4", "List Table 6 Colorful - Accent 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 7 \u5f69\u8272 - \u7740\u8272 4", "List Table 7 Colorful - Accent 4");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 1 \u6d45\u8272 - \u7740\u8272 5", "List Table 1 Light - Accent 5");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 2 - \u7740\u8272 5", "List Table 2 - Accent 5");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 3 - \u7740\u8272 5", "List Table 3 - Accent 5");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 4 - \u7740\u8272 5", "List Table 4 - Accent 5");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 5 \u6df1\u8272 - \u7740\u8272 5", "List Table 5 Dark - Accent 5");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 6 \u5f69\u8272 - \u7740\u8272 5", "List Table 6 Colorful - Accent 5");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 7 \u5f69\u8272 - \u7740\u8272 5", "List Table 7 Colorful - Accent 5");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 1 \u6d45\u8272 - \u7740\u8272 6", "List Table 1 Light - Accent 6");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 2 - \u7740\u8272 6", "List Table 2 - Accent 6");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 3 - \u7740\u8272 6", "List Table 3 - Accent 6");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 4 - \u7740\u8272 6", "List Table 4 - Accent 6");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 5 \u6df1\u8272 - \u7740\u8272 6", "List Table 5 Dark - Accent 6");
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 6 \u5f69\u8272 - \u7740\u8272 6", "List Table 6 Colorful - Accent 6");
        // This is the last add call. With 7 unaccented and 42 Accent entries each, Grid Table and
        // List Table together account for 98 of the 371 entries, and the method returns nothing,
        // so all of its work is held in the shared dictionary.
        WordStyleNames.styleNames.add("\u6e05\u5355\u8868 7 \u5f69\u8272 - \u7740\u8272 6", "List Table 7 Colorful - Accent 6");
    }
}
