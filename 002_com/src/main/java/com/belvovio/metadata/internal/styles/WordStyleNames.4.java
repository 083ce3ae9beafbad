/*
 * Fills one static dictionary with pairs that give a Traditional Chinese Word style name as the
 * first argument of add and the matching English built-in name as the second. The single method
 * runs a fixed run of add calls and returns nothing, so all of its effect is the set of entries
 * left in the shared styleNames field. Entries come in families: numbered headings, index and TOC
 * levels, list variants, legacy table styles, then Light, Medium, Dark and Colorful styles and
 * Grid Table and List Table styles, each repeated for Accent 1 through Accent 6. These names are
 * present in styleNames only once the method has run.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

/// <summary>
/// Maps localized Word style names to their built-in English names.
/// </summary>
final class WordStyleNames {
    /**
     * The one dictionary instance that every add call in the method writes into; it is static, so
     * entries land in a single store shared by all code in the class. The constructor flag is
     * passed through unchanged and its effect is decided inside StyleNameDictionary.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    /// <summary>
    /// Registers the Traditional Chinese style names.
    /// </summary>
    private static void registerBuiltInStyleNames2()
    {
        // Each call passes the localized name first and the English name second, and that argument
        // order is what makes the summary's localized-to-English direction hold; swapping the two
        // strings on a line would store that pair the other way round. Keys are whole strings with
        // their spaces and digits, so this key and the longer one for Normal Indent below are
        // separate entries. What add does if a key is already present is up to
        // StyleNameDictionary, so running the method a second time depends on that behavior.
        styleNames.add("內文", "Normal");
        // Nine heading levels, each with the level number after a single ASCII space in both key
        // and value. The bare key without a number is added further down and maps to Title, not to
        // a heading, so the space and digit alone tell those entries apart.
        styleNames.add("標題 1", "Heading 1");
        styleNames.add("標題 2", "Heading 2");
        styleNames.add("標題 3", "Heading 3");
        styleNames.add("標題 4", "Heading 4");
        styleNames.add("標題 5", "Heading 5");
        styleNames.add("標題 6", "Heading 6");
        styleNames.add("標題 7", "Heading 7");
        styleNames.add("標題 8", "Heading 8");
        styleNames.add("標題 9", "Heading 9");
        // Index levels 1 through 9 follow the same pattern as the headings: a shared prefix, one
        // space, then the level digit, mirrored in the English value.
        styleNames.add("索引 1", "Index 1");
        styleNames.add("索引 2", "Index 2");
        styleNames.add("索引 3", "Index 3");
        styleNames.add("索引 4", "Index 4");
        styleNames.add("索引 5", "Index 5");
        styleNames.add("索引 6", "Index 6");
        styleNames.add("索引 7", "Index 7");
        styleNames.add("索引 8", "Index 8");
        styleNames.add("索引 9", "Index 9");
        // TOC levels 1 through 9 again use prefix, space and digit. Keys for TOC Heading and Table
        // of Figures, added later, share characters with this prefix but are distinct strings and
        // map to different English names.
        styleNames.add("目錄 1", "TOC 1");
        styleNames.add("目錄 2", "TOC 2");
        styleNames.add("目錄 3", "TOC 3");
        styleNames.add("目錄 4", "TOC 4");
        styleNames.add("目錄 5", "TOC 5");
        styleNames.add("目錄 6", "TOC 6");
        styleNames.add("目錄 7", "TOC 7");
        styleNames.add("目錄 8", "TOC 8");
        styleNames.add("目錄 9", "TOC 9");
        // From here on most keys stand alone without a number, each mapping to one English style
        // name written exactly as it should be returned, including capitals and spaces.
        styleNames.add("內文縮排", "Normal Indent");
        styleNames.add("註腳文字", "Footnote Text");
        styleNames.add("註解文字", "Comment Text");
        styleNames.add("頁首", "Header");
        styleNames.add("頁尾", "Footer");
        styleNames.add("索引標題", "Index Heading");
        styleNames.add("標號", "Caption");
        styleNames.add("圖表目錄", "Table of Figures");
        styleNames.add("收件人地址", "Envelope Address");
        styleNames.add("寄件人地址", "Envelope Return");
        // These two keys differ from the Footnote Text and Comment Text keys above by a single
        // character each, the same way those two differ from each other, so copying one of these
        // lines and changing the wrong character would quietly shift an entry to the other style.
        styleNames.add("註腳參照", "Footnote Reference");
        styleNames.add("註解參照", "Comment Reference");
        styleNames.add("行號", "Line Number");
        styleNames.add("頁碼", "Page Number");
        styleNames.add("章節附註參照", "Endnote Reference");
        styleNames.add("章節附註文字", "Endnote Text");
        // The key here is written out in full while the TOA Heading entry two lines down uses the
        // abbreviation TOA in its English value; values are stored exactly as written, with no
        // expansion.
        styleNames.add("法律文件索引", "Table of Authorities");
        styleNames.add("巨集文字", "Macro Text");
        styleNames.add("法律文件索引標題", "TOA Heading");
        // The plain List entry has no number, and the numbered list entries that follow start at
        // 2, so lists run unnumbered, 2, 3, 4, 5.
        styleNames.add("清單", "List");
        // List Bullet, List Number, List Continue and the Body Text families all share this shape:
        // the first member has no suffix and numbered members start at 2. No key ends in a 1 for
        // these families, so a name with a 1 suffix finds no entry here.
        styleNames.add("項目符號", "List Bullet");
        styleNames.add("清單號碼", "List Number");
        styleNames.add("清單 2", "List 2");
        styleNames.add("清單 3", "List 3");
        styleNames.add("清單 4", "List 4");
        styleNames.add("清單 5", "List 5");
        styleNames.add("項目符號 2", "List Bullet 2");
        styleNames.add("項目符號 3", "List Bullet 3");
        styleNames.add("項目符號 4", "List Bullet 4");
        styleNames.add("項目符號 5", "List Bullet 5");
        styleNames.add("清單號碼 2", "List Number 2");
        styleNames.add("清單號碼 3", "List Number 3");
        styleNames.add("清單號碼 4", "List Number 4");
        styleNames.add("清單號碼 5", "List Number 5");
        // This key is the heading prefix with no space and no digit, and it maps to Title; only
        // the added space and level digit turn it into a Heading entry.
        styleNames.add("標題", "Title");
        styleNames.add("結語", "Closing");
        styleNames.add("簽名", "Signature");
        styleNames.add("預設段落字型", "Default Paragraph Font");
        styleNames.add("本文", "Body Text");
        styleNames.add("本文縮排", "Body Text Indent");
        styleNames.add("接續", "List Continue");
        styleNames.add("接續 2", "List Continue 2");
        styleNames.add("接續 3", "List Continue 3");
        styleNames.add("接續 4", "List Continue 4");
        styleNames.add("接續 5", "List Continue 5");
        styleNames.add("訊息欄位名稱", "Message Header");
        styleNames.add("副標題", "Subtitle");
        styleNames.add("問候", "Salutation");
        styleNames.add("日期", "Date");
        // Body Text First Indent and its numbered form follow the unnumbered-then-2 pattern, with
        // the 2 separated by one space in both strings.
        styleNames.add("本文第一層縮排", "Body Text First Indent");
        styleNames.add("本文第一層縮排 2", "Body Text First Indent 2");
        styleNames.add("註釋標題", "Note Heading");
        styleNames.add("本文 2", "Body Text 2");
        styleNames.add("本文 3", "Body Text 3");
        styleNames.add("本文縮排 2", "Body Text Indent 2");
        styleNames.add("本文縮排 3", "Body Text Indent 3");
        styleNames.add("區塊文字", "Block Text");
        styleNames.add("超連結", "Hyperlink");
        // The English value here has no space between the two words, unlike every other multi-word
        // value in the method, so any comparison against it must use this exact spelling.
        styleNames.add("已查閱的超連結", "FollowedHyperlink");
        styleNames.add("強調粗體", "Strong");
        styleNames.add("強調斜體", "Emphasis");
        styleNames.add("文件引導模式", "Document Map");
        styleNames.add("純文字", "Plain Text");
        styleNames.add("電子郵件簽名", "E-mail Signature");
        // These two keys keep the ASCII z- prefix and hyphen, and the values keep the same prefix,
        // so the prefix is part of both strings.
        styleNames.add("z-表單的頂端", "z-Top of Form");
        styleNames.add("z-表單的底部", "z-Bottom of Form");
        // The key contains an ASCII space and the parenthesised word Web, matching the English
        // value's form; the parentheses and the space before them are part of the key.
        styleNames.add("內文 (Web)", "Normal (Web)");
        // Ten HTML entries keep the ASCII word HTML followed by one space at the start of each
        // key, mirroring the value, so only the text after that prefix differs from the English
        // side.
        styleNames.add("HTML 縮寫", "HTML Acronym");
        styleNames.add("HTML 位址", "HTML Address");
        styleNames.add("HTML 引用", "HTML Cite");
        styleNames.add("HTML 程式碼", "HTML Code");
        styleNames.add("HTML 定義", "HTML Definition");
        styleNames.add("HTML 鍵盤", "HTML Keyboard");
        styleNames.add("HTML 預設格式", "HTML Preformatted");
        styleNames.add("HTML 範例", "HTML Sample");
        styleNames.add("HTML 打字機", "HTML Typewriter");
        styleNames.add("HTML 變數", "HTML Variable");
        // Table Normal and, further down, Table Grid are single-word table keys with no space
        // inside them, which separates them from the spaced, numbered legacy table keys that
        // follow.
        styleNames.add("表格內文", "Table Normal");
        styleNames.add("註解主旨", "Comment Subject");
        styleNames.add("無清單", "No List");
        // In these two entries the key and the value are the same string, so looking up either one
        // gives back the text unchanged.
        styleNames.add("1 / a / i", "1 / a / i");
        styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        // Article / Section keeps the spaced slash in both key and value.
        styleNames.add("文章 / 章節", "Article / Section");
        // Legacy table styles: each key is the table prefix, a space, a variant word and usually a
        // number. Counts per variant are Simple 3, Classic 4, Colorful 3, Columns 5, Grid 8, List
        // 8 and 3D effects 3, followed by three unnumbered ones.
        styleNames.add("表格 簡單 1", "Table Simple 1");
        styleNames.add("表格 簡單 2", "Table Simple 2");
        styleNames.add("表格 簡單 3", "Table Simple 3");
        styleNames.add("表格 古典 1", "Table Classic 1");
        styleNames.add("表格 古典 2", "Table Classic 2");
        styleNames.add("表格 古典 3", "Table Classic 3");
        styleNames.add("表格 古典 4", "Table Classic 4");
        styleNames.add("表格 色彩 1", "Table Colorful 1");
        styleNames.add("表格 色彩 2", "Table Colorful 2");
        styleNames.add("表格 色彩 3", "Table Colorful 3");
        styleNames.add("表格 欄 1", "Table Columns 1");
        styleNames.add("表格 欄 2", "Table Columns 2");
        styleNames.add("表格 欄 3", "Table Columns 3");
        styleNames.add("表格 欄 4", "Table Columns 4");
        styleNames.add("表格 欄 5", "Table Columns 5");
        styleNames.add("表格 格線 1", "Table Grid 1");
        styleNames.add("表格 格線 2", "Table Grid 2");
        styleNames.add("表格 格線 3", "Table Grid 3");
        styleNames.add("表格 格線 4", "Table Grid 4");
        styleNames.add("表格 格線 5", "Table Grid 5");
        styleNames.add("表格 格線 6", "Table Grid 6");
        styleNames.add("表格 格線 7", "Table Grid 7");
        styleNames.add("表格 格線 8", "Table Grid 8");
        styleNames.add("表格 清單 1", "Table List 1");
        styleNames.add("表格 清單 2", "Table List 2");
        styleNames.add("表格 清單 3", "Table List 3");
        styleNames.add("表格 清單 4", "Table List 4");
        styleNames.add("表格 清單 5", "Table List 5");
        styleNames.add("表格 清單 6", "Table List 6");
        styleNames.add("表格 清單 7", "Table List 7");
        styleNames.add("表格 清單 8", "Table List 8");
        // The English value uses a lowercase effects here, and the key keeps the ASCII 3D; both
        // are stored as written.
        styleNames.add("表格 3D 效果 1", "Table 3D effects 1");
        styleNames.add("表格 3D 效果 2", "Table 3D effects 2");
        styleNames.add("表格 3D 效果 3", "Table 3D effects 3");
        styleNames.add("表格 現代", "Table Contemporary");
        styleNames.add("表格 典雅", "Table Elegant");
        styleNames.add("表格 專業", "Table Professional");
        styleNames.add("表格 區別 1", "Table Subtle 1");
        styleNames.add("表格 區別 2", "Table Subtle 2");
        // The Web variants keep the ASCII word Web inside the key, between the table prefix and
        // the number.
        styleNames.add("表格 Web 1", "Table Web 1");
        styleNames.add("表格 Web 2", "Table Web 2");
        styleNames.add("表格 Web 3", "Table Web 3");
        styleNames.add("註解方塊文字", "Balloon Text");
        // This key is the legacy table grid key with the space and number removed; that difference
        // alone sends it to Table Grid rather than to a numbered Table Grid entry.
        styleNames.add("表格格線", "Table Grid");
        styleNames.add("表格佈景主題", "Table Theme");
        styleNames.add("預留位置文字", "Placeholder Text");
        styleNames.add("無間距", "No Spacing");
        // Base set of fourteen styles with no accent: Light Shading, List and Grid, Medium Shading
        // 1 and 2, Medium List 1 and 2, Medium Grid 1 to 3, Dark List, and Colorful Shading, List
        // and Grid. Each accent block below repeats these fourteen in this same order.
        styleNames.add("淺色網底", "Light Shading");
        styleNames.add("淺色清單", "Light List");
        styleNames.add("淺色格線", "Light Grid");
        styleNames.add("暗色網底 1", "Medium Shading 1");
        styleNames.add("暗色網底 2", "Medium Shading 2");
        styleNames.add("暗色清單 1", "Medium List 1");
        styleNames.add("暗色清單 2", "Medium List 2");
        styleNames.add("暗色格線 1", "Medium Grid 1");
        styleNames.add("暗色格線 2", "Medium Grid 2");
        styleNames.add("暗色格線 3", "Medium Grid 3");
        styleNames.add("深色清單", "Dark List");
        styleNames.add("彩色網底", "Colorful Shading");
        styleNames.add("彩色清單", "Colorful List");
        styleNames.add("彩色格線", "Colorful Grid");
        // Accent 1 block: each key gets the suffix space, hyphen, space, accent word and digit,
        // and each value gets the same pattern with Accent and that digit. This block is split
        // after Medium List 1 by four unrelated entries, so it is not contiguous like the later
        // blocks.
        styleNames.add("淺色網底 - 輔色 1", "Light Shading - Accent 1");
        styleNames.add("淺色清單 - 輔色 1", "Light List - Accent 1");
        styleNames.add("淺色格線 - 輔色 1", "Light Grid - Accent 1");
        styleNames.add("暗色網底 1 - 輔色 1", "Medium Shading 1 - Accent 1");
        styleNames.add("暗色網底 2 - 輔色 1", "Medium Shading 2 - Accent 1");
        styleNames.add("暗色清單 1 - 輔色 1", "Medium List 1 - Accent 1");
        // Revision, List Paragraph, Quote and Intense Quote sit inside the Accent 1 run; their
        // position does not change what they map to, only where a reader finds them.
        styleNames.add("修訂", "Revision");
        styleNames.add("清單段落", "List Paragraph");
        styleNames.add("引文", "Quote");
        styleNames.add("鮮明引文", "Intense Quote");
        styleNames.add("暗色清單 2 - 輔色 1", "Medium List 2 - Accent 1");
        styleNames.add("暗色格線 1 - 輔色 1", "Medium Grid 1 - Accent 1");
        styleNames.add("暗色格線 2 - 輔色 1", "Medium Grid 2 - Accent 1");
        styleNames.add("暗色格線 3 - 輔色 1", "Medium Grid 3 - Accent 1");
        styleNames.add("深色清單 - 輔色 1", "Dark List - Accent 1");
        styleNames.add("彩色網底 - 輔色 1", "Colorful Shading - Accent 1");
        styleNames.add("彩色清單 - 輔色 1", "Colorful List - Accent 1");
        styleNames.add("彩色格線 - 輔色 1", "Colorful Grid - Accent 1");
        // Accent 2 through Accent 6 each hold the same fourteen styles in an unbroken run,
        // differing only in the digit at the end of key and value. For Accent 2 the suffix reads
        // Accent 2 in the value and the same digit in the key.
        styleNames.add("淺色網底 - 輔色 2", "Light Shading - Accent 2");
        styleNames.add("淺色清單 - 輔色 2", "Light List - Accent 2");
        styleNames.add("淺色格線 - 輔色 2", "Light Grid - Accent 2");
        styleNames.add("暗色網底 1 - 輔色 2", "Medium Shading 1 - Accent 2");
        styleNames.add("暗色網底 2 - 輔色 2", "Medium Shading 2 - Accent 2");
        styleNames.add("暗色清單 1 - 輔色 2", "Medium List 1 - Accent 2");
        styleNames.add("暗色清單 2 - 輔色 2", "Medium List 2 - Accent 2");
        styleNames.add("暗色格線 1 - 輔色 2", "Medium Grid 1 - Accent 2");
        styleNames.add("暗色格線 2 - 輔色 2", "Medium Grid 2 - Accent 2");
        styleNames.add("暗色格線 3 - 輔色 2", "Medium Grid 3 - Accent 2");
        styleNames.add("深色清單 - 輔色 2", "Dark List - Accent 2");
        styleNames.add("彩色網底 - 輔色 2", "Colorful Shading - Accent 2");
        styleNames.add("彩色清單 - 輔色 2", "Colorful List - Accent 2");
        styleNames.add("彩色格線 - 輔色 2", "Colorful Grid - Accent 2");
        // Accent 3 block, same fourteen styles and order, digit 3 in both strings.
        styleNames.add("淺色網底 - 輔色 3", "Light Shading - Accent 3");
        styleNames.add("淺色清單 - 輔色 3", "Light List - Accent 3");
        styleNames.add("淺色格線 - 輔色 3", "Light Grid - Accent 3");
        styleNames.add("暗色網底 1 - 輔色 3", "Medium Shading 1 - Accent 3");
        styleNames.add("暗色網底 2 - 輔色 3", "Medium Shading 2 - Accent 3");
        styleNames.add("暗色清單 1 - 輔色 3", "Medium List 1 - Accent 3");
        styleNames.add("暗色清單 2 - 輔色 3", "Medium List 2 - Accent 3");
        styleNames.add("暗色格線 1 - 輔色 3", "Medium Grid 1 - Accent 3");
        styleNames.add("暗色格線 2 - 輔色 3", "Medium Grid 2 - Accent 3");
        styleNames.add("暗色格線 3 - 輔色 3", "Medium Grid 3 - Accent 3");
        styleNames.add("深色清單 - 輔色 3", "Dark List - Accent 3");
        styleNames.add("彩色網底 - 輔色 3", "Colorful Shading - Accent 3");
        styleNames.add("彩色清單 - 輔色 3", "Colorful List - Accent 3");
        styleNames.add("彩色格線 - 輔色 3", "Colorful Grid - Accent 3");
        // Accent 4 block, same fourteen styles and order, digit 4 in both strings.
        styleNames.add("淺色網底 - 輔色 4", "Light Shading - Accent 4");
        styleNames.add("淺色清單 - 輔色 4", "Light List - Accent 4");
        styleNames.add("淺色格線 - 輔色 4", "Light Grid - Accent 4");
        styleNames.add("暗色網底 1 - 輔色 4", "Medium Shading 1 - Accent 4");
        styleNames.add("暗色網底 2 - 輔色 4", "Medium Shading 2 - Accent 4");
        styleNames.add("暗色清單 1 - 輔色 4", "Medium List 1 - Accent 4");
        styleNames.add("暗色清單 2 - 輔色 4", "Medium List 2 - Accent 4");
        styleNames.add("暗色格線 1 - 輔色 4", "Medium Grid 1 - Accent 4");
        styleNames.add("暗色格線 2 - 輔色 4", "Medium Grid 2 - Accent 4");
        styleNames.add("暗色格線 3 - 輔色 4", "Medium Grid 3 - Accent 4");
        styleNames.add("深色清單 - 輔色 4", "Dark List - Accent 4");
        styleNames.add("彩色網底 - 輔色 4", "Colorful Shading - Accent 4");
        styleNames.add("彩色清單 - 輔色 4", "Colorful List - Accent 4");
        styleNames.add("彩色格線 - 輔色 4", "Colorful Grid - Accent 4");
        // Accent 5 block, same fourteen styles and order, digit 5 in both strings.
        styleNames.add("淺色網底 - 輔色 5", "Light Shading - Accent 5");
        styleNames.add("淺色清單 - 輔色 5", "Light List - Accent 5");
        styleNames.add("淺色格線 - 輔色 5", "Light Grid - Accent 5");
        styleNames.add("暗色網底 1 - 輔色 5", "Medium Shading 1 - Accent 5");
        styleNames.add("暗色網底 2 - 輔色 5", "Medium Shading 2 - Accent 5");
        styleNames.add("暗色清單 1 - 輔色 5", "Medium List 1 - Accent 5");
        styleNames.add("暗色清單 2 - 輔色 5", "Medium List 2 - Accent 5");
        styleNames.add("暗色格線 1 - 輔色 5", "Medium Grid 1 - Accent 5");
        styleNames.add("暗色格線 2 - 輔色 5", "Medium Grid 2 - Accent 5");
        styleNames.add("暗色格線 3 - 輔色 5", "Medium Grid 3 - Accent 5");
        styleNames.add("深色清單 - 輔色 5", "Dark List - Accent 5");
        styleNames.add("彩色網底 - 輔色 5", "Colorful Shading - Accent 5");
        styleNames.add("彩色清單 - 輔色 5", "Colorful List - Accent 5");
        styleNames.add("彩色格線 - 輔色 5", "Colorful Grid - Accent 5");
        // Accent 6 block, the last of the fourteen-style accent runs, digit 6 in both strings.
        styleNames.add("淺色網底 - 輔色 6", "Light Shading - Accent 6");
        styleNames.add("淺色清單 - 輔色 6", "Light List - Accent 6");
        styleNames.add("淺色格線 - 輔色 6", "Light Grid - Accent 6");
        styleNames.add("暗色網底 1 - 輔色 6", "Medium Shading 1 - Accent 6");
        styleNames.add("暗色網底 2 - 輔色 6", "Medium Shading 2 - Accent 6");
        styleNames.add("暗色清單 1 - 輔色 6", "Medium List 1 - Accent 6");
        styleNames.add("暗色清單 2 - 輔色 6", "Medium List 2 - Accent 6");
        styleNames.add("暗色格線 1 - 輔色 6", "Medium Grid 1 - Accent 6");
        styleNames.add("暗色格線 2 - 輔色 6", "Medium Grid 2 - Accent 6");
        styleNames.add("暗色格線 3 - 輔色 6", "Medium Grid 3 - Accent 6");
        styleNames.add("深色清單 - 輔色 6", "Dark List - Accent 6");
        styleNames.add("彩色網底 - 輔色 6", "Colorful Shading - Accent 6");
        styleNames.add("彩色清單 - 輔色 6", "Colorful List - Accent 6");
        styleNames.add("彩色格線 - 輔色 6", "Colorful Grid - Accent 6");
        // Four text emphasis and reference styles, then Book Title, Bibliography and TOC Heading,
        // all unnumbered single entries.
        styleNames.add("區別強調", "Subtle Emphasis");
        styleNames.add("鮮明強調", "Intense Emphasis");
        styleNames.add("區別參考", "Subtle Reference");
        styleNames.add("鮮明參考", "Intense Reference");
        styleNames.add("書名", "Book Title");
        styleNames.add("書目", "Bibliography");
        styleNames.add("目錄標題", "TOC Heading");
        // Plain Table 1 through 5, with prefix, space and digit in key and value.
        styleNames.add("純表格 1", "Plain Table 1");
        styleNames.add("純表格 2", "Plain Table 2");
        styleNames.add("純表格 3", "Plain Table 3");
        styleNames.add("純表格 4", "Plain Table 4");
        styleNames.add("純表格 5", "Plain Table 5");
        // Here the key puts the variant word in ASCII parentheses after a space, but the English
        // value is Table Grid Light with no parentheses, so key and value do not share the same
        // punctuation.
        styleNames.add("表格格線 (淺色)", "Table Grid Light");
        // Grid Table base set of seven: levels 1, 5, 6 and 7 carry a trailing word (Light, Dark,
        // Colorful, Colorful) in both key and value, while levels 2 to 4 carry none.
        styleNames.add("格線表格 1 淺色", "Grid Table 1 Light");
        styleNames.add("格線表格 2", "Grid Table 2");
        styleNames.add("格線表格 3", "Grid Table 3");
        styleNames.add("格線表格 4", "Grid Table 4");
        styleNames.add("格線表格 5 深色", "Grid Table 5 Dark");
        styleNames.add("格線表格 6 彩色", "Grid Table 6 Colorful");
        styleNames.add("格線表格 7 彩色", "Grid Table 7 Colorful");
        // Grid Table accents: for each accent 1 to 6 the seven base entries repeat with the accent
        // suffix added after any trailing word, giving 6 times 7, or 42, entries here and 49 Grid
        // Table entries in all.
        styleNames.add("格線表格 1 淺色 - 輔色 1", "Grid Table 1 Light - Accent 1");
        styleNames.add("格線表格 2 - 輔色 1", "Grid Table 2 - Accent 1");
        styleNames.add("格線表格 3 - 輔色 1", "Grid Table 3 - Accent 1");
        styleNames.add("格線表格 4 - 輔色 1", "Grid Table 4 - Accent 1");
        styleNames.add("格線表格 5 深色 - 輔色 1", "Grid Table 5 Dark - Accent 1");
        styleNames.add("格線表格 6 彩色 - 輔色 1", "Grid Table 6 Colorful - Accent 1");
        styleNames.add("格線表格 7 彩色 - 輔色 1", "Grid Table 7 Colorful - Accent 1");
        styleNames.add("格線表格 1 淺色 - 輔色 2", "Grid Table 1 Light - Accent 2");
        styleNames.add("格線表格 2 - 輔色 2", "Grid Table 2 - Accent 2");
        styleNames.add("格線表格 3 - 輔色 2", "Grid Table 3 - Accent 2");
        styleNames.add("格線表格 4 - 輔色 2", "Grid Table 4 - Accent 2");
        styleNames.add("格線表格 5 深色 - 輔色 2", "Grid Table 5 Dark - Accent 2");
        styleNames.add("格線表格 6 彩色 - 輔色 2", "Grid Table 6 Colorful - Accent 2");
        styleNames.add("格線表格 7 彩色 - 輔色 2", "Grid Table 7 Colorful - Accent 2");
        styleNames.add("格線表格 1 淺色 - 輔色 3", "Grid Table 1 Light - Accent 3");
        styleNames.add("格線表格 2 - 輔色 3", "Grid Table 2 - Accent 3");
        styleNames.add("格線表格 3 - 輔色 3", "Grid Table 3 - Accent 3");
        styleNames.add("格線表格 4 - 輔色 3", "Grid Table 4 - Accent 3");
        styleNames.add("格線表格 5 深色 - 輔色 3", "Grid Table 5 Dark - Accent 3");
        styleNames.add("格線表格 6 彩色 - 輔色 3", "Grid Table 6 Colorful - Accent 3");
        styleNames.add("格線表格 7 彩色 - 輔色 3", "Grid Table 7 Colorful - Accent 3");
        styleNames.add("格線表格 1 淺色 - 輔色 4", "Grid Table 1 Light - Accent 4");
        styleNames.add("格線表格 2 - 輔色 4", "Grid Table 2 - Accent 4");
        styleNames.add("格線表格 3 - 輔色 4", "Grid Table 3 - Accent 4");
        styleNames.add("格線表格 4 - 輔色 4", "Grid Table 4 - Accent 4");
        styleNames.add("格線表格 5 深色 - 輔色 4", "Grid Table 5 Dark - Accent 4");
        styleNames.add("格線表格 6 彩色 - 輔色 4", "Grid Table 6 Colorful - Accent 4");
        styleNames.add("格線表格 7 彩色 - 輔色 4", "Grid Table 7 Colorful - Accent 4");
        styleNames.add("格線表格 1 淺色 - 輔色 5", "Grid Table 1 Light - Accent 5");
        styleNames.add("格線表格 2 - 輔色 5", "Grid Table 2 - Accent 5");
        styleNames.add("格線表格 3 - 輔色 5", "Grid Table 3 - Accent 5");
        styleNames.add("格線表格 4 - 輔色 5", "Grid Table 4 - Accent 5");
        styleNames.add("格線表格 5 深色 - 輔色 5", "Grid Table 5 Dark - Accent 5");
        styleNames.add("格線表格 6 彩色 - 輔色 5", "Grid Table 6 Colorful - Accent 5");
        styleNames.add("格線表格 7 彩色 - 輔色 5", "Grid Table 7 Colorful - Accent 5");
        styleNames.add("格線表格 1 淺色 - 輔色 6", "Grid Table 1 Light - Accent 6");
        styleNames.add("格線表格 2 - 輔色 6", "Grid Table 2 - Accent 6");
        styleNames.add("格線表格 3 - 輔色 6", "Grid Table 3 - Accent 6");
        styleNames.add("格線表格 4 - 輔色 6", "Grid Table 4 - Accent 6");
        styleNames.add("格線表格 5 深色 - 輔色 6", "Grid Table 5 Dark - Accent 6");
        styleNames.add("格線表格 6 彩色 - 輔色 6", "Grid Table 6 Colorful - Accent 6");
        styleNames.add("格線表格 7 彩色 - 輔色 6", "Grid Table 7 Colorful - Accent 6");
        // List Table base set mirrors the Grid Table one: seven levels, with Light on level 1,
        // Dark on level 5 and Colorful on levels 6 and 7.
        styleNames.add("清單表格 1 淺色", "List Table 1 Light");
        styleNames.add("清單表格 2", "List Table 2");
        styleNames.add("清單表格 3", "List Table 3");
        styleNames.add("清單表格 4", "List Table 4");
        styleNames.add("清單表格 5 深色", "List Table 5 Dark");
        styleNames.add("清單表格 6 彩色", "List Table 6 Colorful");
        styleNames.add("清單表格 7 彩色", "List Table 7 Colorful");
        // List Table accents repeat the seven base entries for each accent 1 to 6, again 42
        // entries, with the accent suffix placed after any Light, Dark or Colorful word.
        styleNames.add("清單表格 1 淺色 - 輔色 1", "List Table 1 Light - Accent 1");
        styleNames.add("清單表格 2 - 輔色 1", "List Table 2 - Accent 1");
        styleNames.add("清單表格 3 - 輔色 1", "List Table 3 - Accent 1");
        styleNames.add("清單表格 4 - 輔色 1", "List Table 4 - Accent 1");
        styleNames.add("清單表格 5 深色 - 輔色 1", "List Table 5 Dark - Accent 1");
        styleNames.add("清單表格 6 彩色 - 輔色 1", "List Table 6 Colorful - Accent 1");
        styleNames.add("清單表格 7 彩色 - 輔色 1", "List Table 7 Colorful - Accent 1");
        styleNames.add("清單表格 1 淺色 - 輔色 2", "List Table 1 Light - Accent 2");
        styleNames.add("清單表格 2 - 輔色 2", "List Table 2 - Accent 2");
        styleNames.add("清單表格 3 - 輔色 2", "List Table 3 - Accent 2");
        styleNames.add("清單表格 4 - 輔色 2", "List Table 4 - Accent 2");
        styleNames.add("清單表格 5 深色 - 輔色 2", "List Table 5 Dark - Accent 2");
        styleNames.add("清單表格 6 彩色 - 輔色 2", "List Table 6 Colorful - Accent 2");
        styleNames.add("清單表格 7 彩色 - 輔色 2", "List Table 7 Colorful - Accent 2");
        styleNames.add("清單表格 1 淺色 - 輔色 3", "List Table 1 Light - Accent 3");
        styleNames.add("清單表格 2 - 輔色 3", "List Table 2 - Accent 3");
        styleNames.add("清單表格 3 - 輔色 3", "List Table 3 - Accent 3");
        styleNames.add("清單表格 4 - 輔色 3", "List Table 4 - Accent 3");
        styleNames.add("清單表格 5 深色 - 輔色 3", "List Table 5 Dark - Accent 3");
        styleNames.add("清單表格 6 彩色 - 輔色 3", "List Table 6 Colorful - Accent 3");
        styleNames.add("清單表格 7 彩色 - 輔色 3", "List Table 7 Colorful - Accent 3");
        styleNames.add("清單表格 1 淺色 - 輔色 4", "List Table 1 Light - Accent 4");
        styleNames.add("清單表格 2 - 輔色 4", "List Table 2 - Accent 4");
        styleNames.add("清單表格 3 - 輔色 4", "List Table 3 - Accent 4");
        styleNames.add("清單表格 4 - 輔色 4", "List Table 4 - Accent 4");
        styleNames.add("清單表格 5 深色 - 輔色 4", "List Table 5 Dark - Accent 4");
        styleNames.add("清單表格 6 彩色 - 輔色 4", "List Table 6 Colorful - Accent 4");
        styleNames.add("清單表格 7 彩色 - 輔色 4", "List Table 7 Colorful - Accent 4");
        styleNames.add("清單表格 1 淺色 - 輔色 5", "List Table 1 Light - Accent 5");
        styleNames.add("清單表格 2 - 輔色 5", "List Table 2 - Accent 5");
        styleNames.add("清單表格 3 - 輔色 5", "List Table 3 - Accent 5");
        styleNames.add("清單表格 4 - 輔色 5", "List Table 4 - Accent 5");
        styleNames.add("清單表格 5 深色 - 輔色 5", "List Table 5 Dark - Accent 5");
        styleNames.add("清單表格 6 彩色 - 輔色 5", "List Table 6 Colorful - Accent 5");
        styleNames.add("清單表格 7 彩色 - 輔色 5", "List Table 7 Colorful - Accent 5");
        styleNames.add("清單表格 1 淺色 - 輔色 6", "List Table 1 Light - Accent 6");
        styleNames.add("清單表格 2 - 輔色 6", "List Table 2 - Accent 6");
        styleNames.add("清單表格 3 - 輔色 6", "List Table 3 - Accent 6");
        styleNames.add("清單表格 4 - 輔色 6", "List Table 4 - Accent 6");
        styleNames.add("清單表格 5 深色 - 輔色 6", "List Table 5 Dark - Accent 6");
        styleNames.add("清單表格 6 彩色 - 輔色 6", "List Table 6 Colorful - Accent 6");
        // Last entry added; the method then returns with no result, having changed nothing but the
        // contents of styleNames.
        styleNames.add("清單表格 7 彩色 - 輔色 6", "List Table 7 Colorful - Accent 6");
    }

}
