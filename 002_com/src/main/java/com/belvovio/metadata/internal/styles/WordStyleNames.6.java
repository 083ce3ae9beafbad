/*
 * Builds a table of Word built-in style names that pairs each Japanese display name with its
 * English name, through 371 add calls on one shared static StyleNameDictionary. The dictionary is
 * created once when the class is initialized, with the constructor flag false, and gets these
 * pairs only when the private static addStyleNames method runs. Data flows one way: string
 * literals go into add, Japanese name first and English name second, and nothing here reads the
 * dictionary back. Because the field and the method are both static, pairs added by one call are
 * seen through the field by any later code in the class.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

// Fills the style name dictionary with pairs of Japanese and English Word style names.
final class WordStyleNames {

    /**
     * Created during class initialization, so the instance exists before addStyleNames runs, but
     * none of the pairs listed in that method are in it until that method is called. The argument
     * false is passed through as is; its meaning is set by StyleNameDictionary. The field is not
     * final, so code in this class could replace the instance, and pairs added to the old one
     * would then no longer be reachable through this field.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    /**
     * Adds 371 pairs, one per statement, in a fixed order with no branches, loops or checks, so
     * the result does not depend on any input. Each call passes the Japanese display name first
     * and the English name second. Calling the method again repeats every add with the same pairs;
     * how a repeated first argument is handled is decided by StyleNameDictionary.add, not here.
     */
    private static void addStyleNames() {
        // Paragraph basics: the plain style pairs with Normal, and the heading entries that follow
        // run from 1 to 9 with the same digit on both sides, so 見出し 3 pairs with Heading 3.
        styleNames.add("標準", "Normal");
        styleNames.add("見出し 1", "Heading 1");
        styleNames.add("見出し 2", "Heading 2");
        styleNames.add("見出し 3", "Heading 3");
        styleNames.add("見出し 4", "Heading 4");
        styleNames.add("見出し 5", "Heading 5");
        styleNames.add("見出し 6", "Heading 6");
        styleNames.add("見出し 7", "Heading 7");
        styleNames.add("見出し 8", "Heading 8");
        styleNames.add("見出し 9", "Heading 9");
        // Index and table-of-contents levels repeat the heading pattern of a base word, one space
        // and a digit from 1 to 9; the English side keeps the digit, e.g. 目次 4 pairs with TOC 4.
        styleNames.add("索引 1", "Index 1");
        styleNames.add("索引 2", "Index 2");
        styleNames.add("索引 3", "Index 3");
        styleNames.add("索引 4", "Index 4");
        styleNames.add("索引 5", "Index 5");
        styleNames.add("索引 6", "Index 6");
        styleNames.add("索引 7", "Index 7");
        styleNames.add("索引 8", "Index 8");
        styleNames.add("索引 9", "Index 9");
        styleNames.add("目次 1", "TOC 1");
        styleNames.add("目次 2", "TOC 2");
        styleNames.add("目次 3", "TOC 3");
        styleNames.add("目次 4", "TOC 4");
        styleNames.add("目次 5", "TOC 5");
        styleNames.add("目次 6", "TOC 6");
        styleNames.add("目次 7", "TOC 7");
        styleNames.add("目次 8", "TOC 8");
        styleNames.add("目次 9", "TOC 9");
        // From here on the names are single styles rather than numbered sets. Each key is passed
        // as its own full string, so 索引見出し is a separate entry and not a variant of the 索引 keys,
        // even though it begins with the same word.
        styleNames.add("標準インデント", "Normal Indent");
        styleNames.add("脚注文字列", "Footnote Text");
        styleNames.add("コメント文字列", "Comment Text");
        styleNames.add("ヘッダー", "Header");
        styleNames.add("フッター", "Footer");
        styleNames.add("索引見出し", "Index Heading");
        styleNames.add("図表番号", "Caption");
        styleNames.add("図表目次", "Table of Figures");
        styleNames.add("宛先", "Envelope Address");
        styleNames.add("差出人住所", "Envelope Return");
        styleNames.add("脚注参照", "Footnote Reference");
        styleNames.add("コメント参照", "Comment Reference");
        styleNames.add("行番号", "Line Number");
        styleNames.add("ページ番号", "Page Number");
        styleNames.add("文末脚注参照", "Endnote Reference");
        styleNames.add("文末脚注文字列", "Endnote Text");
        styleNames.add("引用文献一覧", "Table of Authorities");
        styleNames.add("マクロ文字列", "Macro Text");
        styleNames.add("引用文献一覧見出し", "TOA Heading");
        // List styles come in three families (plain list, bullet and number). Each has an
        // unnumbered base name followed by levels 2 to 5, and the base entry has no digit on
        // either side, so level 1 is written without a 1.
        styleNames.add("一覧", "List");
        styleNames.add("箇条書き", "List Bullet");
        styleNames.add("段落番号", "List Number");
        styleNames.add("一覧 2", "List 2");
        styleNames.add("一覧 3", "List 3");
        styleNames.add("一覧 4", "List 4");
        styleNames.add("一覧 5", "List 5");
        styleNames.add("箇条書き 2", "List Bullet 2");
        styleNames.add("箇条書き 3", "List Bullet 3");
        styleNames.add("箇条書き 4", "List Bullet 4");
        styleNames.add("箇条書き 5", "List Bullet 5");
        styleNames.add("段落番号 2", "List Number 2");
        styleNames.add("段落番号 3", "List Number 3");
        styleNames.add("段落番号 4", "List Number 4");
        styleNames.add("段落番号 5", "List Number 5");
        // These document-part pairs share no common pattern, so each one has to be edited as a
        // literal pair rather than derived from another entry.
        styleNames.add("表題", "Title");
        styleNames.add("結語", "Closing");
        styleNames.add("署名", "Signature");
        styleNames.add("段落フォント", "Default Paragraph Font");
        styleNames.add("本文", "Body Text");
        styleNames.add("本文インデント", "Body Text Indent");
        // List Continue follows the same scheme as the list families above: a base name, then
        // levels 2 to 5.
        styleNames.add("箇条書き継続行", "List Continue");
        styleNames.add("箇条書き継続行 2", "List Continue 2");
        styleNames.add("箇条書き継続行 3", "List Continue 3");
        styleNames.add("箇条書き継続行 4", "List Continue 4");
        styleNames.add("箇条書き継続行 5", "List Continue 5");
        styleNames.add("メッセージ見出し", "Message Header");
        styleNames.add("副題", "Subtitle");
        styleNames.add("挨拶文", "Salutation");
        styleNames.add("日付", "Date");
        // 本文字下げ and 本文インデント are different keys that map to different English names (First Indent
        // versus Indent), so they must stay distinct when edited.
        styleNames.add("本文字下げ", "Body Text First Indent");
        styleNames.add("本文字下げ 2", "Body Text First Indent 2");
        styleNames.add("記", "Note Heading");
        styleNames.add("本文 2", "Body Text 2");
        styleNames.add("本文 3", "Body Text 3");
        styleNames.add("本文インデント 2", "Body Text Indent 2");
        styleNames.add("本文インデント 3", "Body Text Indent 3");
        styleNames.add("ブロック", "Block Text");
        styleNames.add("ハイパーリンク", "Hyperlink");
        // The English name FollowedHyperlink has no space, unlike the other English names here,
        // and the value is passed exactly as written.
        styleNames.add("表示したハイパーリンク", "FollowedHyperlink");
        styleNames.add("強調太字", "Strong");
        styleNames.add("強調斜体", "Emphasis");
        styleNames.add("見出しマップ", "Document Map");
        styleNames.add("書式なし", "Plain Text");
        styleNames.add("電子メール署名", "E-mail Signature");
        // The z- prefix is part of both strings and is kept identical on each side.
        styleNames.add("z-フォームの始まり", "z-Top of Form");
        styleNames.add("z-フォームの終わり", "z-Bottom of Form");
        // Entries with Latin text in the key, such as (Web) and HTML, keep that text unchanged and
        // translate only the rest, e.g. HTML コード pairs with HTML Code.
        styleNames.add("標準 (Web)", "Normal (Web)");
        styleNames.add("HTML 略語", "HTML Acronym");
        styleNames.add("HTML アドレス", "HTML Address");
        styleNames.add("HTML 引用文", "HTML Cite");
        styleNames.add("HTML コード", "HTML Code");
        styleNames.add("HTML 定義", "HTML Definition");
        styleNames.add("HTML キーボード", "HTML Keyboard");
        styleNames.add("HTML 書式付き", "HTML Preformatted");
        styleNames.add("HTML サンプル", "HTML Sample");
        styleNames.add("HTML タイプライター", "HTML Typewriter");
        styleNames.add("HTML 変数", "HTML Variable");
        // 標準の表 maps to Table Normal, while the later 標準の表 1 to 5 entries map to Plain Table 1 to
        // 5, so the bare key and the numbered keys lead to unrelated English names.
        styleNames.add("標準の表", "Table Normal");
        styleNames.add("コメント内容", "Comment Subject");
        styleNames.add("リストなし", "No List");
        // List-style names made only of digits, letters and slashes are the same string on both
        // sides, so these two pairs map a name to itself.
        styleNames.add("1 / a / i", "1 / a / i");
        styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        styleNames.add("章 / 節", "Article / Section");
        // Older table formats: each Japanese variant in parentheses maps to one English family,
        // and the trailing digit carries over unchanged, e.g. 表 (クラシック) 2 pairs with Table Classic
        // 2. Family sizes differ, from 3 entries for Simple up to 8 each for Grid and List.
        styleNames.add("表 (シンプル) 1", "Table Simple 1");
        styleNames.add("表 (シンプル) 2", "Table Simple 2");
        styleNames.add("表 (シンプル) 3", "Table Simple 3");
        styleNames.add("表 (クラシック) 1", "Table Classic 1");
        styleNames.add("表 (クラシック) 2", "Table Classic 2");
        styleNames.add("表 (クラシック) 3", "Table Classic 3");
        styleNames.add("表 (クラシック) 4", "Table Classic 4");
        styleNames.add("表 (カラフル) 1", "Table Colorful 1");
        styleNames.add("表 (カラフル) 2", "Table Colorful 2");
        styleNames.add("表 (カラフル) 3", "Table Colorful 3");
        styleNames.add("表 (列の強調) 1", "Table Columns 1");
        styleNames.add("表 (列の強調) 2", "Table Columns 2");
        styleNames.add("表 (列の強調) 3", "Table Columns 3");
        styleNames.add("表 (列の強調) 4", "Table Columns 4");
        styleNames.add("表 (列の強調) 5", "Table Columns 5");
        styleNames.add("表 (格子) 1", "Table Grid 1");
        styleNames.add("表 (格子) 2", "Table Grid 2");
        styleNames.add("表 (格子) 3", "Table Grid 3");
        styleNames.add("表 (格子) 4", "Table Grid 4");
        styleNames.add("表 (格子) 5", "Table Grid 5");
        styleNames.add("表 (格子) 6", "Table Grid 6");
        styleNames.add("表 (格子) 7", "Table Grid 7");
        styleNames.add("表 (格子) 8", "Table Grid 8");
        styleNames.add("表 (一覧) 1", "Table List 1");
        styleNames.add("表 (一覧) 2", "Table List 2");
        styleNames.add("表 (一覧) 3", "Table List 3");
        styleNames.add("表 (一覧) 4", "Table List 4");
        styleNames.add("表 (一覧) 5", "Table List 5");
        styleNames.add("表 (一覧) 6", "Table List 6");
        styleNames.add("表 (一覧) 7", "Table List 7");
        styleNames.add("表 (一覧) 8", "Table List 8");
        styleNames.add("表 (3-D) 1", "Table 3D effects 1");
        styleNames.add("表 (3-D) 2", "Table 3D effects 2");
        styleNames.add("表 (3-D) 3", "Table 3D effects 3");
        // Three table formats without a number come next, followed by two Subtle and three Web
        // entries that go back to the numbered pattern.
        styleNames.add("表 (コンテンポラリ)", "Table Contemporary");
        styleNames.add("表 (エレガント)", "Table Elegant");
        styleNames.add("表 (プロフェッショナル)", "Table Professional");
        styleNames.add("表 (アースカラー) 1", "Table Subtle 1");
        styleNames.add("表 (アースカラー) 2", "Table Subtle 2");
        styleNames.add("表 (Web) 1", "Table Web 1");
        styleNames.add("表 (Web) 2", "Table Web 2");
        styleNames.add("表 (Web) 3", "Table Web 3");
        styleNames.add("吹き出し", "Balloon Text");
        // 表 (格子) with no digit is a key separate from the numbered 表 (格子) 1 to 8 entries above,
        // and it maps to Table Grid without a number.
        styleNames.add("表 (格子)", "Table Grid");
        styleNames.add("表のテーマ", "Table Theme");
        styleNames.add("プレースホルダー テキスト", "Placeholder Text");
        styleNames.add("行間詰め", "No Spacing");
        // Theme table styles without an accent. In these keys a single-digit number follows two
        // spaces and a two-digit number follows one, so the key text has two spaces in 表 (モノトーン)
        // 4, and writing it with one space gives a different string. The 14 numbers map in this
        // order: Light Shading, Light List, Light Grid, Medium Shading 1 and 2, Medium List 1 and
        // 2, Medium Grid 1 to 3, Dark List, Colorful Shading, Colorful List, Colorful Grid.
        styleNames.add("表 (モノトーン)  1", "Light Shading");
        styleNames.add("表 (モノトーン)  2", "Light List");
        styleNames.add("表 (モノトーン)  3", "Light Grid");
        styleNames.add("表 (モノトーン)  4", "Medium Shading 1");
        styleNames.add("表 (モノトーン)  5", "Medium Shading 2");
        styleNames.add("表 (モノトーン)  6", "Medium List 1");
        styleNames.add("表 (モノトーン)  7", "Medium List 2");
        styleNames.add("表 (モノトーン)  8", "Medium Grid 1");
        styleNames.add("表 (モノトーン)  9", "Medium Grid 2");
        styleNames.add("表 (モノトーン) 10", "Medium Grid 3");
        styleNames.add("表 (モノトーン) 11", "Dark List");
        styleNames.add("表 (モノトーン) 12", "Colorful Shading");
        styleNames.add("表 (モノトーン) 13", "Colorful List");
        styleNames.add("表 (モノトーン) 14", "Colorful Grid");
        // Each color name in parentheses selects one accent number, and the 14 positions keep the
        // order of the group above with - Accent n added; this group is Accent 1. Worked example:
        // 表 (青)  5, with two spaces, pairs with Medium Shading 2 - Accent 1.
        styleNames.add("表 (青)  1", "Light Shading - Accent 1");
        styleNames.add("表 (青)  2", "Light List - Accent 1");
        styleNames.add("表 (青)  3", "Light Grid - Accent 1");
        styleNames.add("表 (青)  4", "Medium Shading 1 - Accent 1");
        styleNames.add("表 (青)  5", "Medium Shading 2 - Accent 1");
        styleNames.add("表 (青)  6", "Medium List 1 - Accent 1");
        // Four unrelated styles sit between positions 6 and 7 of the Accent 1 table group. They
        // are ordinary pairs and do not change the numbering of the table entries around them,
        // which resume at 7 below.
        styleNames.add("変更箇所", "Revision");
        styleNames.add("リスト段落", "List Paragraph");
        styleNames.add("引用文", "Quote");
        styleNames.add("引用文 2", "Intense Quote");
        // The Accent 1 table group resumes at position 7, Medium List 2, and runs to 14.
        styleNames.add("表 (青)  7", "Medium List 2 - Accent 1");
        styleNames.add("表 (青)  8", "Medium Grid 1 - Accent 1");
        styleNames.add("表 (青)  9", "Medium Grid 2 - Accent 1");
        styleNames.add("表 (青) 10", "Medium Grid 3 - Accent 1");
        styleNames.add("表 (青) 11", "Dark List - Accent 1");
        styleNames.add("表 (青) 12", "Colorful Shading - Accent 1");
        styleNames.add("表 (青) 13", "Colorful List - Accent 1");
        styleNames.add("表 (青) 14", "Colorful Grid - Accent 1");
        // Accent 2 group, with the same 14 positions: 表 (赤)  4 (two spaces) pairs with Medium
        // Shading 1 - Accent 2, and 表 (赤) 11 (one space) pairs with Dark List - Accent 2.
        styleNames.add("表 (赤)  1", "Light Shading - Accent 2");
        styleNames.add("表 (赤)  2", "Light List - Accent 2");
        styleNames.add("表 (赤)  3", "Light Grid - Accent 2");
        styleNames.add("表 (赤)  4", "Medium Shading 1 - Accent 2");
        styleNames.add("表 (赤)  5", "Medium Shading 2 - Accent 2");
        styleNames.add("表 (赤)  6", "Medium List 1 - Accent 2");
        styleNames.add("表 (赤)  7", "Medium List 2 - Accent 2");
        styleNames.add("表 (赤)  8", "Medium Grid 1 - Accent 2");
        styleNames.add("表 (赤)  9", "Medium Grid 2 - Accent 2");
        styleNames.add("表 (赤) 10", "Medium Grid 3 - Accent 2");
        styleNames.add("表 (赤) 11", "Dark List - Accent 2");
        styleNames.add("表 (赤) 12", "Colorful Shading - Accent 2");
        styleNames.add("表 (赤) 13", "Colorful List - Accent 2");
        styleNames.add("表 (赤) 14", "Colorful Grid - Accent 2");
        // Accent 3 group, built like the ones above, so position 9 gives Medium Grid 2 - Accent 3.
        styleNames.add("表 (緑)  1", "Light Shading - Accent 3");
        styleNames.add("表 (緑)  2", "Light List - Accent 3");
        styleNames.add("表 (緑)  3", "Light Grid - Accent 3");
        styleNames.add("表 (緑)  4", "Medium Shading 1 - Accent 3");
        styleNames.add("表 (緑)  5", "Medium Shading 2 - Accent 3");
        styleNames.add("表 (緑)  6", "Medium List 1 - Accent 3");
        styleNames.add("表 (緑)  7", "Medium List 2 - Accent 3");
        styleNames.add("表 (緑)  8", "Medium Grid 1 - Accent 3");
        styleNames.add("表 (緑)  9", "Medium Grid 2 - Accent 3");
        styleNames.add("表 (緑) 10", "Medium Grid 3 - Accent 3");
        styleNames.add("表 (緑) 11", "Dark List - Accent 3");
        styleNames.add("表 (緑) 12", "Colorful Shading - Accent 3");
        styleNames.add("表 (緑) 13", "Colorful List - Accent 3");
        styleNames.add("表 (緑) 14", "Colorful Grid - Accent 3");
        // Accent 4 group. From group to group, only the color word in the key and the accent
        // number in the English name change.
        styleNames.add("表 (紫)  1", "Light Shading - Accent 4");
        styleNames.add("表 (紫)  2", "Light List - Accent 4");
        styleNames.add("表 (紫)  3", "Light Grid - Accent 4");
        styleNames.add("表 (紫)  4", "Medium Shading 1 - Accent 4");
        styleNames.add("表 (紫)  5", "Medium Shading 2 - Accent 4");
        styleNames.add("表 (紫)  6", "Medium List 1 - Accent 4");
        styleNames.add("表 (紫)  7", "Medium List 2 - Accent 4");
        styleNames.add("表 (紫)  8", "Medium Grid 1 - Accent 4");
        styleNames.add("表 (紫)  9", "Medium Grid 2 - Accent 4");
        styleNames.add("表 (紫) 10", "Medium Grid 3 - Accent 4");
        styleNames.add("表 (紫) 11", "Dark List - Accent 4");
        styleNames.add("表 (紫) 12", "Colorful Shading - Accent 4");
        styleNames.add("表 (紫) 13", "Colorful List - Accent 4");
        styleNames.add("表 (紫) 14", "Colorful Grid - Accent 4");
        // Accent 5 group, same positions and spacing as the groups above.
        styleNames.add("表 (水色)  1", "Light Shading - Accent 5");
        styleNames.add("表 (水色)  2", "Light List - Accent 5");
        styleNames.add("表 (水色)  3", "Light Grid - Accent 5");
        styleNames.add("表 (水色)  4", "Medium Shading 1 - Accent 5");
        styleNames.add("表 (水色)  5", "Medium Shading 2 - Accent 5");
        styleNames.add("表 (水色)  6", "Medium List 1 - Accent 5");
        styleNames.add("表 (水色)  7", "Medium List 2 - Accent 5");
        styleNames.add("表 (水色)  8", "Medium Grid 1 - Accent 5");
        styleNames.add("表 (水色)  9", "Medium Grid 2 - Accent 5");
        styleNames.add("表 (水色) 10", "Medium Grid 3 - Accent 5");
        styleNames.add("表 (水色) 11", "Dark List - Accent 5");
        styleNames.add("表 (水色) 12", "Colorful Shading - Accent 5");
        styleNames.add("表 (水色) 13", "Colorful List - Accent 5");
        styleNames.add("表 (水色) 14", "Colorful Grid - Accent 5");
        // Accent 6, the last color group. Six color groups plus the unaccented one make seven sets
        // of 14 theme table entries, 98 pairs in all.
        styleNames.add("表 (オレンジ)  1", "Light Shading - Accent 6");
        styleNames.add("表 (オレンジ)  2", "Light List - Accent 6");
        styleNames.add("表 (オレンジ)  3", "Light Grid - Accent 6");
        styleNames.add("表 (オレンジ)  4", "Medium Shading 1 - Accent 6");
        styleNames.add("表 (オレンジ)  5", "Medium Shading 2 - Accent 6");
        styleNames.add("表 (オレンジ)  6", "Medium List 1 - Accent 6");
        styleNames.add("表 (オレンジ)  7", "Medium List 2 - Accent 6");
        styleNames.add("表 (オレンジ)  8", "Medium Grid 1 - Accent 6");
        styleNames.add("表 (オレンジ)  9", "Medium Grid 2 - Accent 6");
        styleNames.add("表 (オレンジ) 10", "Medium Grid 3 - Accent 6");
        styleNames.add("表 (オレンジ) 11", "Dark List - Accent 6");
        styleNames.add("表 (オレンジ) 12", "Colorful Shading - Accent 6");
        styleNames.add("表 (オレンジ) 13", "Colorful List - Accent 6");
        styleNames.add("表 (オレンジ) 14", "Colorful Grid - Accent 6");
        // Character styles: the suffix 2 in the Japanese key selects the Intense form in English.
        // So 参照 gives Subtle Reference and 参照 2 gives Intense Reference, and 強調斜体 2 pairs with
        // Intense Emphasis while plain 強調斜体 was paired with Emphasis earlier.
        styleNames.add("斜体", "Subtle Emphasis");
        styleNames.add("強調斜体 2", "Intense Emphasis");
        styleNames.add("参照", "Subtle Reference");
        styleNames.add("参照 2", "Intense Reference");
        styleNames.add("書名", "Book Title");
        styleNames.add("文献目録", "Bibliography");
        styleNames.add("目次の見出し", "TOC Heading");
        // Plain Table 1 to 5 add a digit to the 標準の表 key, which gives keys distinct from the bare
        // 標準の表 key paired with Table Normal.
        styleNames.add("標準の表 1", "Plain Table 1");
        styleNames.add("標準の表 2", "Plain Table 2");
        styleNames.add("標準の表 3", "Plain Table 3");
        styleNames.add("標準の表 4", "Plain Table 4");
        styleNames.add("標準の表 5", "Plain Table 5");
        // 表 (格子) 淡色 adds a suffix to the 表 (格子) key, making a third distinct grid key with its own
        // English name.
        styleNames.add("表 (格子) 淡色", "Table Grid Light");
        // Grid table styles without an accent. Some levels have a descriptor after the number: 淡色
        // on 1 gives Light, 濃色 on 5 gives Dark, and カラフル on 6 and 7 gives Colorful, while 2 to 4
        // have none. The descriptor is part of the key, so 5 without 濃色 would be a different
        // string.
        styleNames.add("グリッド (表) 1 淡色", "Grid Table 1 Light");
        styleNames.add("グリッド (表) 2", "Grid Table 2");
        styleNames.add("グリッド (表) 3", "Grid Table 3");
        styleNames.add("グリッド (表) 4", "Grid Table 4");
        styleNames.add("グリッド (表) 5 濃色", "Grid Table 5 Dark");
        styleNames.add("グリッド (表) 6 カラフル", "Grid Table 6 Colorful");
        styleNames.add("グリッド (表) 7 カラフル", "Grid Table 7 Colorful");
        // Accent variants add - アクセント n to the Japanese key and - Accent n to the English name,
        // with the same n, e.g. グリッド (表) 5 濃色 - アクセント 1 pairs with Grid Table 5 Dark - Accent 1.
        // Unlike the color groups above, these keys use a single space before every number.
        styleNames.add("グリッド (表) 1 淡色 - アクセント 1", "Grid Table 1 Light - Accent 1");
        styleNames.add("グリッド (表) 2 - アクセント 1", "Grid Table 2 - Accent 1");
        styleNames.add("グリッド (表) 3 - アクセント 1", "Grid Table 3 - Accent 1");
        styleNames.add("グリッド (表) 4 - アクセント 1", "Grid Table 4 - Accent 1");
        styleNames.add("グリッド (表) 5 濃色 - アクセント 1", "Grid Table 5 Dark - Accent 1");
        styleNames.add("グリッド (表) 6 カラフル - アクセント 1", "Grid Table 6 Colorful - Accent 1");
        styleNames.add("グリッド (表) 7 カラフル - アクセント 1", "Grid Table 7 Colorful - Accent 1");
        // Accent 2 grid variants, with the same seven levels and descriptors.
        styleNames.add("グリッド (表) 1 淡色 - アクセント 2", "Grid Table 1 Light - Accent 2");
        styleNames.add("グリッド (表) 2 - アクセント 2", "Grid Table 2 - Accent 2");
        styleNames.add("グリッド (表) 3 - アクセント 2", "Grid Table 3 - Accent 2");
        styleNames.add("グリッド (表) 4 - アクセント 2", "Grid Table 4 - Accent 2");
        styleNames.add("グリッド (表) 5 濃色 - アクセント 2", "Grid Table 5 Dark - Accent 2");
        styleNames.add("グリッド (表) 6 カラフル - アクセント 2", "Grid Table 6 Colorful - Accent 2");
        styleNames.add("グリッド (表) 7 カラフル - アクセント 2", "Grid Table 7 Colorful - Accent 2");
        // Accent 3 grid variants, with the same seven levels and descriptors.
        styleNames.add("グリッド (表) 1 淡色 - アクセント 3", "Grid Table 1 Light - Accent 3");
        styleNames.add("グリッド (表) 2 - アクセント 3", "Grid Table 2 - Accent 3");
        styleNames.add("グリッド (表) 3 - アクセント 3", "Grid Table 3 - Accent 3");
        styleNames.add("グリッド (表) 4 - アクセント 3", "Grid Table 4 - Accent 3");
        styleNames.add("グリッド (表) 5 濃色 - アクセント 3", "Grid Table 5 Dark - Accent 3");
        styleNames.add("グリッド (表) 6 カラフル - アクセント 3", "Grid Table 6 Colorful - Accent 3");
        styleNames.add("グリッド (表) 7 カラフル - アクセント 3", "Grid Table 7 Colorful - Accent 3");
        // Accent 4 grid variants, with the same seven levels and descriptors.
        styleNames.add("グリッド (表) 1 淡色 - アクセント 4", "Grid Table 1 Light - Accent 4");
        styleNames.add("グリッド (表) 2 - アクセント 4", "Grid Table 2 - Accent 4");
        styleNames.add("グリッド (表) 3 - アクセント 4", "Grid Table 3 - Accent 4");
        styleNames.add("グリッド (表) 4 - アクセント 4", "Grid Table 4 - Accent 4");
        styleNames.add("グリッド (表) 5 濃色 - アクセント 4", "Grid Table 5 Dark - Accent 4");
        styleNames.add("グリッド (表) 6 カラフル - アクセント 4", "Grid Table 6 Colorful - Accent 4");
        styleNames.add("グリッド (表) 7 カラフル - アクセント 4", "Grid Table 7 Colorful - Accent 4");
        // Accent 5 grid variants, with the same seven levels and descriptors.
        styleNames.add("グリッド (表) 1 淡色 - アクセント 5", "Grid Table 1 Light - Accent 5");
        styleNames.add("グリッド (表) 2 - アクセント 5", "Grid Table 2 - Accent 5");
        styleNames.add("グリッド (表) 3 - アクセント 5", "Grid Table 3 - Accent 5");
        styleNames.add("グリッド (表) 4 - アクセント 5", "Grid Table 4 - Accent 5");
        styleNames.add("グリッド (表) 5 濃色 - アクセント 5", "Grid Table 5 Dark - Accent 5");
        styleNames.add("グリッド (表) 6 カラフル - アクセント 5", "Grid Table 6 Colorful - Accent 5");
        styleNames.add("グリッド (表) 7 カラフル - アクセント 5", "Grid Table 7 Colorful - Accent 5");
        // Accent 6 grid variants close the grid family: seven levels in each of seven sets gives
        // 49 grid entries.
        styleNames.add("グリッド (表) 1 淡色 - アクセント 6", "Grid Table 1 Light - Accent 6");
        styleNames.add("グリッド (表) 2 - アクセント 6", "Grid Table 2 - Accent 6");
        styleNames.add("グリッド (表) 3 - アクセント 6", "Grid Table 3 - Accent 6");
        styleNames.add("グリッド (表) 4 - アクセント 6", "Grid Table 4 - Accent 6");
        styleNames.add("グリッド (表) 5 濃色 - アクセント 6", "Grid Table 5 Dark - Accent 6");
        styleNames.add("グリッド (表) 6 カラフル - アクセント 6", "Grid Table 6 Colorful - Accent 6");
        styleNames.add("グリッド (表) 7 カラフル - アクセント 6", "Grid Table 7 Colorful - Accent 6");
        // List table styles follow the grid table scheme exactly, with 一覧 (表) in place of グリッド (表)
        // and List Table in place of Grid Table. They use the same descriptors on levels 1, 5, 6
        // and 7, and the same unaccented set followed by accents 1 to 6.
        styleNames.add("一覧 (表) 1 淡色", "List Table 1 Light");
        styleNames.add("一覧 (表) 2", "List Table 2");
        styleNames.add("一覧 (表) 3", "List Table 3");
        styleNames.add("一覧 (表) 4", "List Table 4");
        styleNames.add("一覧 (表) 5 濃色", "List Table 5 Dark");
        styleNames.add("一覧 (表) 6 カラフル", "List Table 6 Colorful");
        styleNames.add("一覧 (表) 7 カラフル", "List Table 7 Colorful");
        // Accent 1 list tables, e.g. 一覧 (表) 6 カラフル - アクセント 1 pairs with List Table 6 Colorful -
        // Accent 1.
        styleNames.add("一覧 (表) 1 淡色 - アクセント 1", "List Table 1 Light - Accent 1");
        styleNames.add("一覧 (表) 2 - アクセント 1", "List Table 2 - Accent 1");
        styleNames.add("一覧 (表) 3 - アクセント 1", "List Table 3 - Accent 1");
        styleNames.add("一覧 (表) 4 - アクセント 1", "List Table 4 - Accent 1");
        styleNames.add("一覧 (表) 5 濃色 - アクセント 1", "List Table 5 Dark - Accent 1");
        styleNames.add("一覧 (表) 6 カラフル - アクセント 1", "List Table 6 Colorful - Accent 1");
        styleNames.add("一覧 (表) 7 カラフル - アクセント 1", "List Table 7 Colorful - Accent 1");
        // Accent 2 list tables, with the same seven levels.
        styleNames.add("一覧 (表) 1 淡色 - アクセント 2", "List Table 1 Light - Accent 2");
        styleNames.add("一覧 (表) 2 - アクセント 2", "List Table 2 - Accent 2");
        styleNames.add("一覧 (表) 3 - アクセント 2", "List Table 3 - Accent 2");
        styleNames.add("一覧 (表) 4 - アクセント 2", "List Table 4 - Accent 2");
        styleNames.add("一覧 (表) 5 濃色 - アクセント 2", "List Table 5 Dark - Accent 2");
        styleNames.add("一覧 (表) 6 カラフル - アクセント 2", "List Table 6 Colorful - Accent 2");
        styleNames.add("一覧 (表) 7 カラフル - アクセント 2", "List Table 7 Colorful - Accent 2");
        // Accent 3 list tables, with the same seven levels.
        styleNames.add("一覧 (表) 1 淡色 - アクセント 3", "List Table 1 Light - Accent 3");
        styleNames.add("一覧 (表) 2 - アクセント 3", "List Table 2 - Accent 3");
        styleNames.add("一覧 (表) 3 - アクセント 3", "List Table 3 - Accent 3");
        styleNames.add("一覧 (表) 4 - アクセント 3", "List Table 4 - Accent 3");
        styleNames.add("一覧 (表) 5 濃色 - アクセント 3", "List Table 5 Dark - Accent 3");
        styleNames.add("一覧 (表) 6 カラフル - アクセント 3", "List Table 6 Colorful - Accent 3");
        styleNames.add("一覧 (表) 7 カラフル - アクセント 3", "List Table 7 Colorful - Accent 3");
        // Accent 4 list tables, with the same seven levels.
        styleNames.add("一覧 (表) 1 淡色 - アクセント 4", "List Table 1 Light - Accent 4");
        styleNames.add("一覧 (表) 2 - アクセント 4", "List Table 2 - Accent 4");
        styleNames.add("一覧 (表) 3 - アクセント 4", "List Table 3 - Accent 4");
        styleNames.add("一覧 (表) 4 - アクセント 4", "List Table 4 - Accent 4");
        styleNames.add("一覧 (表) 5 濃色 - アクセント 4", "List Table 5 Dark - Accent 4");
        styleNames.add("一覧 (表) 6 カラフル - アクセント 4", "List Table 6 Colorful - Accent 4");
        styleNames.add("一覧 (表) 7 カラフル - アクセント 4", "List Table 7 Colorful - Accent 4");
        // Accent 5 list tables, with the same seven levels.
        styleNames.add("一覧 (表) 1 淡色 - アクセント 5", "List Table 1 Light - Accent 5");
        styleNames.add("一覧 (表) 2 - アクセント 5", "List Table 2 - Accent 5");
        styleNames.add("一覧 (表) 3 - アクセント 5", "List Table 3 - Accent 5");
        styleNames.add("一覧 (表) 4 - アクセント 5", "List Table 4 - Accent 5");
        styleNames.add("一覧 (表) 5 濃色 - アクセント 5", "List Table 5 Dark - Accent 5");
        styleNames.add("一覧 (表) 6 カラフル - アクセント 5", "List Table 6 Colorful - Accent 5");
        styleNames.add("一覧 (表) 7 カラフル - アクセント 5", "List Table 7 Colorful - Accent 5");
        // Accent 6 list tables, the last group added.
        styleNames.add("一覧 (表) 1 淡色 - アクセント 6", "List Table 1 Light - Accent 6");
        styleNames.add("一覧 (表) 2 - アクセント 6", "List Table 2 - Accent 6");
        styleNames.add("一覧 (表) 3 - アクセント 6", "List Table 3 - Accent 6");
        styleNames.add("一覧 (表) 4 - アクセント 6", "List Table 4 - Accent 6");
        styleNames.add("一覧 (表) 5 濃色 - アクセント 6", "List Table 5 Dark - Accent 6");
        styleNames.add("一覧 (表) 6 カラフル - アクセント 6", "List Table 6 Colorful - Accent 6");
        // Final pair of the method: the list family also ends at 49 entries, and no step follows
        // that reads or checks what was added.
        styleNames.add("一覧 (表) 7 カラフル - アクセント 6", "List Table 7 Colorful - Accent 6");
    }
}
