/*
 * Converts one binary style-sheet entry into a WordprocessingML style element, and later applies
 * that style, together with the styles it is based on, to XSL-FO properties. accept reads a
 * StyleEntry along with the PropertyList it belongs to. It resolves the entry's name and its
 * based-on, next and link references to style ids through makeStyleId, then loads paragraph, run
 * and table properties from whichever operand group the entry carries. getAttributes and
 * getElements expose the resulting fields as XML attributes and child elements in a fixed order.
 * The three convertToXslFo families look each base style up by id in the FoCommonContext styles
 * map and apply it before the style itself, tracking visited styles so a cyclic chain ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operations;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ListIdOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ListLevelOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ParagraphStyleOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.PropertyList;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.StyleEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.StyleIdOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntegerComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

/**
 * Holds one style's kind, id, display name, references to other styles, on/off flags and property
 * groups. An instance is expected to be filled by accept or through the setters before
 * getAttributes, getElements or any convertToXslFo method reads it. Every field except type starts
 * as null, and the readers check for null before they use a property group.
 */
public class Wstyle implements IXmlWordProperties
{
    /**
     * Display name built by accept from getStyleName. It wraps null when a user style has no
     * stored name bytes.
     */
    private Wstring styleName;
    private Wstring aliases;
    private WdecimalNumberType builtInStyleId;
    /**
     * Style id of the parent style. The convertToXslFo methods use its value as the key into the
     * shared styles map, so it only resolves when it matches an id that makeStyleId produced for
     * another entry.
     */
    private Wstring basedOn;
    /**
     * Id of the style that follows this one, resolved by accept from the entry's next index when
     * that index falls inside the sheet.
     */
    private Wstring next;
    /**
     * Id of the linked style, set only when the entry's header extension is present and its link
     * index falls inside the sheet.
     */
    private Wstring link;
    /**
     * Of the on/off flags, accept sets only hidden, semiHidden and locked, and each of those only
     * to true; autoRedefine and the three personal flags are never assigned in this class.
     */
    private WonOfType autoRedefine;
    private WonOfType hidden;
    private WonOfType semiHidden;
    private WonOfType locked;
    private WonOfType personal;
    private WonOfType personalCompose;
    private WonOfType personalReply;
    private WlongHexNumberType rsid;
    /**
     * Paragraph properties (pPr), filled by accept from list-level, style-id or paragraph-style
     * groups, or assigned through setPPr.
     */
    private WpPr paragraphProperties;
    /**
     * Run properties (rPr), filled by accept from list-level, list-id or style-id groups, or
     * assigned through setRPr.
     */
    private WrPr runProperties;
    /**
     * Table properties (tblPr). Within accept, only the style-id branch fills it.
     * convertToXslFoTableCells reads its cell margins and borders, and convertToXslFo hands the
     * whole group on.
     */
    private WtblPr tableProperties;
    /**
     * Table-row properties (trPr). In this class only setTrPr assigns it, and
     * convertToXslFoTableRows reads it.
     */
    private WtrPr tableRowProperties;
    private WtcPr tableCellProperties;
    /**
     * Table style properties. Nothing in this class assigns it, but all three conversion families
     * read it when it is present.
     */
    private WtblStylePr tableStyleProperties;

    /**
     * Style kind written as the type attribute. The constructor seeds it with a no-argument
     * WstyleKindValue, and accept overwrites it only for group kinds 1 to 4.
     */
    private WstyleKindValue type;
    /**
     * Id written as the styleId attribute. accept derives it with makeStyleId, so it has no spaces
     * or slashes, for example Heading1.
     */
    private String styleId;
    /**
     * Written as the default attribute. accept sets it to true for every entry whose identifier is
     * built in, not for a single style only.
     */
    private WonOfType defaultStyle;

    /**
     * Maps a built-in style identifier to its display name. The keys run from 0 to 266, with 92
     * and 93 absent. The map is static, mutable and shared by all instances, and
     * getLatentStyleName and getStyleName both read it.
     */
    static Map<Integer, String> builtInStyleNames = new HashMap<>();

    /**
     * Filled once when the class loads. Each key matches the StyleIdentifier constant with the
     * same value, so an identifier can be turned into either a constant name or a display name.
     */
    static
    {
        // Identifier 0 is the first entry. getStyleName returns this text for an entry whose
        // masked identifier is 0.
        builtInStyleNames.put(0, "Normal");
        builtInStyleNames.put(1, "Heading 1");
        builtInStyleNames.put(2, "Heading 2");
        builtInStyleNames.put(3, "Heading 3");
        builtInStyleNames.put(4, "Heading 4");
        builtInStyleNames.put(5, "Heading 5");
        builtInStyleNames.put(6, "Heading 6");
        builtInStyleNames.put(7, "Heading 7");
        builtInStyleNames.put(8, "Heading 8");
        builtInStyleNames.put(9, "Heading 9");
        builtInStyleNames.put(10, "Index 1\t");
        builtInStyleNames.put(11, "Index 2");
        builtInStyleNames.put(12, "Index 3");
        builtInStyleNames.put(13, "Index 4");
        builtInStyleNames.put(14, "Index 5");
        builtInStyleNames.put(15, "Index 6");
        builtInStyleNames.put(16, "Index 7");
        builtInStyleNames.put(17, "Index 8");
        builtInStyleNames.put(18, "Index 9");
        builtInStyleNames.put(19, "TOC 1");
        builtInStyleNames.put(20, "TOC 2");
        builtInStyleNames.put(21, "TOC 3");
        builtInStyleNames.put(22, "TOC 4");
        builtInStyleNames.put(23, "TOC 5");
        builtInStyleNames.put(24, "TOC 6");
        builtInStyleNames.put(25, "TOC 7");
        builtInStyleNames.put(26, "TOC 8");
        builtInStyleNames.put(27, "TOC 9");
        builtInStyleNames.put(28, "Normal Indent");
        builtInStyleNames.put(29, "Footnote Text");
        builtInStyleNames.put(30, "Comment Text");
        builtInStyleNames.put(31, "Header");
        builtInStyleNames.put(32, "Footer");
        builtInStyleNames.put(33, "Index Heading");
        builtInStyleNames.put(34, "Caption");
        builtInStyleNames.put(35, "Table of Figures");
        builtInStyleNames.put(36, "Envelope Address");
        builtInStyleNames.put(37, "Envelope Return");
        builtInStyleNames.put(38, "Footnote Reference");
        builtInStyleNames.put(39, "Comment Reference");
        builtInStyleNames.put(40, "Line Number");
        builtInStyleNames.put(41, "Page Number");
        builtInStyleNames.put(42, "Endnote Reference");
        builtInStyleNames.put(43, "Endnote Text");
        builtInStyleNames.put(44, "Table of Authorities");
        builtInStyleNames.put(45, "Macro Text");
        builtInStyleNames.put(46, "TOA Heading");
        builtInStyleNames.put(47, "List");
        builtInStyleNames.put(48, "List Bullet");
        builtInStyleNames.put(49, "List Number");
        builtInStyleNames.put(50, "List 2");
        builtInStyleNames.put(51, "List 3");
        builtInStyleNames.put(52, "List 4");
        builtInStyleNames.put(53, "List 5");
        builtInStyleNames.put(54, "List Bullet 2");
        builtInStyleNames.put(55, "List Bullet 3");
        builtInStyleNames.put(56, "List Bullet 4");
        builtInStyleNames.put(57, "List Bullet 5");
        builtInStyleNames.put(58, "List Number 2");
        builtInStyleNames.put(59, "List Number 3");
        builtInStyleNames.put(60, "List Number 4");
        builtInStyleNames.put(61, "List Number 5");
        builtInStyleNames.put(62, "Title");
        builtInStyleNames.put(63, "Closing");
        builtInStyleNames.put(64, "Signature");
        builtInStyleNames.put(65, "Default Paragraph Font");
        builtInStyleNames.put(66, "Body Text");
        builtInStyleNames.put(67, "Body Text Indent");
        builtInStyleNames.put(68, "List Continue");
        builtInStyleNames.put(69, "List Continue 2");
        builtInStyleNames.put(70, "List Continue 3");
        builtInStyleNames.put(71, "List Continue 4");
        builtInStyleNames.put(72, "List Continue 5");
        builtInStyleNames.put(73, "Message Header");
        builtInStyleNames.put(74, "Subtitle");
        builtInStyleNames.put(75, "Salutation");
        builtInStyleNames.put(76, "Date");
        builtInStyleNames.put(77, "Body Text First Indent");
        builtInStyleNames.put(78, "Body Text First Indent 2");
        builtInStyleNames.put(79, "Note Heading");
        builtInStyleNames.put(80, "Body Text 2");
        builtInStyleNames.put(81, "Body Text 3\t");
        builtInStyleNames.put(82, "Body Text Indent 2");
        builtInStyleNames.put(83, "Body Text Indent 3");
        builtInStyleNames.put(84, "Block Text");
        builtInStyleNames.put(85, "Hyperlink");
        builtInStyleNames.put(86, "FollowedHyperlink");
        builtInStyleNames.put(87, "Strong");
        builtInStyleNames.put(88, "Emphasis");
        builtInStyleNames.put(89, "Document Map");
        builtInStyleNames.put(90, "Plain Text");
        builtInStyleNames.put(91, "E-mail Signature");
        // Keys jump from 91 to 94 here. A lookup of 92 or 93 finds nothing: getLatentStyleName
        // then returns the number as text, and getStyleName falls back to IntegerComparer.
        builtInStyleNames.put(94, "Normal (Web)");
        builtInStyleNames.put(95, "HTML Acronym");
        builtInStyleNames.put(96, "HTML Address");
        builtInStyleNames.put(97, "HTML Cite");
        builtInStyleNames.put(98, "HTML Code");
        builtInStyleNames.put(99, "HTML Definition");
        builtInStyleNames.put(100, "HTML Keyboard");
        builtInStyleNames.put(101, "HTML Preformatted");
        builtInStyleNames.put(102, "HTML Sample");
        builtInStyleNames.put(103, "HTML Typewriter");
        builtInStyleNames.put(104, "HTML Variable");
        builtInStyleNames.put(105, "Table Normal");
        builtInStyleNames.put(106, "Comment Subject");
        builtInStyleNames.put(107, "No List");
        // Names such as this one contain slashes and spaces, which makeStyleId strips. This name
        // therefore yields the id 1ai.
        builtInStyleNames.put(108, "1 / a / i");
        builtInStyleNames.put(109, "1 / 1.1 / 1.1.1");
        builtInStyleNames.put(110, "Article / Section");
        builtInStyleNames.put(111, "Table Simple 1");
        builtInStyleNames.put(112, "Table Simple 2");
        builtInStyleNames.put(113, "Table Simple 3");
        builtInStyleNames.put(114, "Table Classic 1");
        builtInStyleNames.put(115, "Table Classic 2");
        builtInStyleNames.put(116, "Table Classic 3");
        builtInStyleNames.put(117, "Table Classic 4");
        builtInStyleNames.put(118, "Table Colorful 1");
        builtInStyleNames.put(119, "Table Colorful 2");
        builtInStyleNames.put(120, "Table Colorful 3");
        builtInStyleNames.put(121, "Table Columns 1");
        builtInStyleNames.put(122, "Table Columns 2");
        builtInStyleNames.put(123, "Table Columns 3");
        builtInStyleNames.put(124, "Table Columns 4");
        builtInStyleNames.put(125, "Table Columns 5");
        builtInStyleNames.put(126, "Table Grid 1");
        builtInStyleNames.put(127, "Table Grid 2");
        builtInStyleNames.put(128, "Table Grid 3");
        builtInStyleNames.put(129, "Table Grid 4");
        builtInStyleNames.put(130, "Table Grid 5");
        builtInStyleNames.put(131, "Table Grid 6");
        builtInStyleNames.put(132, "Table Grid 7");
        builtInStyleNames.put(133, "Table Grid 8");
        builtInStyleNames.put(134, "Table List 1");
        builtInStyleNames.put(135, "Table List 2");
        builtInStyleNames.put(136, "Table List 3");
        builtInStyleNames.put(137, "Table List 4");
        builtInStyleNames.put(138, "Table List 5");
        builtInStyleNames.put(139, "Table List 6");
        builtInStyleNames.put(140, "Table List 7");
        builtInStyleNames.put(141, "Table List 8");
        builtInStyleNames.put(142, "Table 3D effects 1");
        builtInStyleNames.put(143, "Table 3D effects 2");
        builtInStyleNames.put(144, "Table 3D effects 3");
        builtInStyleNames.put(145, "Table Contemporary");
        builtInStyleNames.put(146, "Table Elegant");
        builtInStyleNames.put(147, "Table Professional");
        builtInStyleNames.put(148, "Table Subtle 1");
        builtInStyleNames.put(149, "Table Subtle 2");
        builtInStyleNames.put(150, "Table Web 1");
        builtInStyleNames.put(151, "Table Web 2");
        builtInStyleNames.put(152, "Table Web 3");
        builtInStyleNames.put(153, "Balloon Text");
        // This name, under key 154, is the one the generated constant CONSTANTNAMEMISSING51 in
        // StyleIdentifier stands beside.
        builtInStyleNames.put(154, "Table Grid");
        builtInStyleNames.put(155, "Table Theme");
        builtInStyleNames.put(156, "Placeholder Text");
        builtInStyleNames.put(157, "No Spacing");
        builtInStyleNames.put(158, "Light Shading");
        builtInStyleNames.put(159, "Light List");
        builtInStyleNames.put(160, "Light Grid");
        builtInStyleNames.put(161, "Medium Shading 1");
        builtInStyleNames.put(162, "Medium Shading 2");
        builtInStyleNames.put(163, "Medium List 1");
        builtInStyleNames.put(164, "Medium List 2");
        builtInStyleNames.put(165, "Medium Grid 1");
        builtInStyleNames.put(166, "Medium Grid 2");
        builtInStyleNames.put(167, "Medium Grid 3");
        builtInStyleNames.put(168, "Dark List");
        builtInStyleNames.put(169, "Colorful Shading");
        builtInStyleNames.put(170, "Colorful List");
        builtInStyleNames.put(171, "Colorful Grid");
        builtInStyleNames.put(172, "Light Shading - Accent 1");
        builtInStyleNames.put(173, "Light List - Accent 1");
        builtInStyleNames.put(174, "Light Grid - Accent 1");
        builtInStyleNames.put(175, "Medium Shading 1 - Accent 1");
        builtInStyleNames.put(176, "Medium Shading 2 - Accent 1");
        builtInStyleNames.put(177, "Medium List 1 - Accent 1");
        builtInStyleNames.put(178, "Revision");
        builtInStyleNames.put(179, "List Paragraph");
        builtInStyleNames.put(180, "Quote");
        builtInStyleNames.put(181, "Intense Quote");
        builtInStyleNames.put(182, "Medium List 2 - Accent 1");
        builtInStyleNames.put(183, "Medium Grid 1 - Accent 1");
        builtInStyleNames.put(184, "Medium Grid 2 - Accent 1");
        builtInStyleNames.put(185, "Medium Grid 3 - Accent 1");
        builtInStyleNames.put(186, "Dark List - Accent 1");
        builtInStyleNames.put(187, "Colorful Shading - Accent 1");
        builtInStyleNames.put(188, "Colorful List - Accent 1");
        builtInStyleNames.put(189, "Colorful Grid - Accent 1");
        builtInStyleNames.put(190, "Light Shading - Accent 2");
        builtInStyleNames.put(191, "Light List - Accent 2");
        builtInStyleNames.put(192, "Light Grid - Accent 2");
        builtInStyleNames.put(193, "Medium Shading 1 - Accent 2");
        builtInStyleNames.put(194, "Medium Shading 2 - Accent 2");
        builtInStyleNames.put(195, "Medium List 1 - Accent 2");
        builtInStyleNames.put(196, "Medium List 2 - Accent 2");
        builtInStyleNames.put(197, "Medium Grid 1 - Accent 2");
        builtInStyleNames.put(198, "Medium Grid 2 - Accent 2");
        builtInStyleNames.put(199, "Medium Grid 3 - Accent 2");
        builtInStyleNames.put(200, "Dark List - Accent 2");
        builtInStyleNames.put(201, "Colorful Shading - Accent 2");
        builtInStyleNames.put(202, "Colorful List - Accent 2");
        builtInStyleNames.put(203, "Colorful Grid - Accent 2");
        builtInStyleNames.put(204, "Light Shading - Accent 3");
        builtInStyleNames.put(205, "Light List - Accent 3");
        builtInStyleNames.put(206, "Light Grid - Accent 3");
        builtInStyleNames.put(207, "Medium Shading 1 - Accent 3");
        builtInStyleNames.put(208, "Medium Shading 2 - Accent 3");
        builtInStyleNames.put(209, "Medium List 1 - Accent 3");
        builtInStyleNames.put(210, "Medium List 2 - Accent 3");
        // Highest built-in key. Any identifier above 266 other than 4094 and 4095 has no name here
        // and is shown by number.
        builtInStyleNames.put(211, "Medium Grid 1 - Accent 3");
        builtInStyleNames.put(212, "Medium Grid 2 - Accent 3");
        builtInStyleNames.put(213, "Medium Grid 3 - Accent 3");
        builtInStyleNames.put(214, "Dark List - Accent 3");
        builtInStyleNames.put(215, "Colorful Shading - Accent 3");
        builtInStyleNames.put(216, "Colorful List - Accent 3");
        builtInStyleNames.put(217, "Colorful Grid - Accent 3");
        builtInStyleNames.put(218, "Light Shading - Accent 4");
        builtInStyleNames.put(219, "Light List - Accent 4");
        builtInStyleNames.put(220, "Light Grid - Accent 4");
        builtInStyleNames.put(221, "Medium Shading 1 - Accent 4");
        builtInStyleNames.put(222, "Medium Shading 2 - Accent 4");
        builtInStyleNames.put(223, "Medium List 1 - Accent 4");
        builtInStyleNames.put(224, "Medium List 2 - Accent 4");
        builtInStyleNames.put(225, "Medium Grid 1 - Accent 4");
        builtInStyleNames.put(226, "Medium Grid 2 - Accent 4");
        builtInStyleNames.put(227, "Medium Grid 3 - Accent 4");
        builtInStyleNames.put(228, "Dark List - Accent 4");
        builtInStyleNames.put(229, "Colorful Shading - Accent 4");
        builtInStyleNames.put(230, "Colorful List - Accent 4");
        builtInStyleNames.put(231, "Colorful Grid - Accent 4");
        builtInStyleNames.put(232, "Light Shading - Accent 5");
        builtInStyleNames.put(233, "Light List - Accent 5");
        builtInStyleNames.put(234, "Light Grid - Accent 5");
        builtInStyleNames.put(235, "Medium Shading 1 - Accent 5");
        builtInStyleNames.put(236, "Medium Shading 2 - Accent 5");
        builtInStyleNames.put(237, "Medium List 1 - Accent 5");
        builtInStyleNames.put(238, "Medium List 2 - Accent 5");
        builtInStyleNames.put(239, "Medium Grid 1 - Accent 5");
        builtInStyleNames.put(240, "Medium Grid 2 - Accent 5");
        builtInStyleNames.put(241, "Medium Grid 3 - Accent 5");
        builtInStyleNames.put(242, "Dark List - Accent 5");
        builtInStyleNames.put(243, "Colorful Shading - Accent 5");
        builtInStyleNames.put(244, "Colorful List - Accent 5");
        builtInStyleNames.put(245, "Colorful Grid - Accent 5");
        builtInStyleNames.put(246, "Light Shading - Accent 6");
        builtInStyleNames.put(247, "Light List - Accent 6");
        builtInStyleNames.put(248, "Light Grid - Accent 6");
        builtInStyleNames.put(249, "Medium Shading 1 - Accent 6");
        builtInStyleNames.put(250, "Medium Shading 2 - Accent 6");
        builtInStyleNames.put(251, "Medium List 1 - Accent 6");
        builtInStyleNames.put(252, "Medium List 2 - Accent 6");
        builtInStyleNames.put(253, "Medium Grid 1 - Accent 6");
        builtInStyleNames.put(254, "Medium Grid 2 - Accent 6");
        builtInStyleNames.put(255, "Medium Grid 3 - Accent 6");
        builtInStyleNames.put(256, "Dark List - Accent 6");
        builtInStyleNames.put(257, "Colorful Shading - Accent 6");
        builtInStyleNames.put(258, "Colorful List - Accent 6");
        builtInStyleNames.put(259, "Colorful Grid - Accent 6");
        builtInStyleNames.put(260, "Subtle Emphasis");
        builtInStyleNames.put(261, "Intense Emphasis");
        builtInStyleNames.put(262, "Subtle Reference");
        builtInStyleNames.put(263, "Intense Reference");
        builtInStyleNames.put(264, "Book Title");
        builtInStyleNames.put(265, "Bibliography");
        builtInStyleNames.put(266, "TOC Heading");
    }

    /**
     * Gives type a non-null starting value, so getAttributes has a kind object to pass even if
     * accept never runs. All other fields remain null.
     */
    public Wstyle()
    {
        this.type = new WstyleKindValue();
    }

    /**
     * Returns the parent style id, which the conversion methods use as the lookup key. It may be
     * null when the style has no base.
     */
    public Wstring getBasedOn()
    {
        return this.basedOn;
    }

    /**
     * A caller that sets a base id must use the same id form as the styles map, otherwise
     * inheritance is skipped during conversion.
     */
    public void setBasedOn(Wstring value)
    {
        this.basedOn = value;
    }

    /**
     * Exposes pPr under its XML element name. The value may be null.
     */
    public WpPr getPPr()
    {
        return this.paragraphProperties;
    }

    public void setPPr(WpPr value)
    {
        this.paragraphProperties = value;
    }

    /**
     * Exposes rPr under its XML element name. The value may be null.
     */
    public WrPr getRPr()
    {
        return this.runProperties;
    }

    public void setRPr(WrPr value)
    {
        this.runProperties = value;
    }

    /**
     * Read by convertToXslFoTableRows through this getter, not through the field.
     */
    public WtrPr getTrPr()
    {
        return this.tableRowProperties;
    }

    public void setTrPr(WtrPr value)
    {
        this.tableRowProperties = value;
    }

    /**
     * Returns the current kind. It is never null unless a caller sets null.
     */
    public WstyleKindValue getType()
    {
        return this.type;
    }

    public void setType(WstyleKindValue value)
    {
        this.type = value;
    }

    /**
     * Returns the id that getAttributes writes. It is null until accept or setStyleId runs.
     */
    public String getStyleId()
    {
        return this.styleId;
    }

    public void setStyleId(String value)
    {
        this.styleId = value;
    }

    /**
     * Returns the default flag, which accept sets for built-in styles.
     */
    public WonOfType getDefault()
    {
        return this.defaultStyle;
    }

    public void setDefault(WonOfType value)
    {
        this.defaultStyle = value;
    }

    /**
     * Turns a latent-style identifier into its display name, falling back to the decimal text of
     * the identifier. For example, 1 gives Heading 1, while 92 and 4095, which have no entries,
     * give 92 and 4095.
     */
    public static String getLatentStyleName(int id)
    {
        // Checking containsKey first means a missing id yields the number rather than null, so
        // callers always get a non-null string.
        if (builtInStyleNames.containsKey(Integer.valueOf(id)))
        {
            return builtInStyleNames.get(Integer.valueOf(id));
        }
        else
        {
            return String.valueOf(id);
        }
    }

    /**
     * Derives a display name from the entry header's style identifier, masked to its low 16 bits.
     * A built-in identifier is looked up in builtInStyleNames, so 2 yields Heading 2. For 4094 or
     * 4095 the method instead decodes the entry's own name record with the little-endian Unicode
     * encoding, and returns null when that record has no bytes. Callers must allow for a null
     * result.
     */
    public static String getStyleName(StyleEntry style)
    {
        String name;
        // Identifiers 4094 (user) and 4095 (null) are not built in; such styles store their own name
        if ((style.getDefinition().getHeader().getBase().getStyleIdentifier() & 65535) != 4094 && (style.getDefinition().getHeader().getBase().getStyleIdentifier() & 65535) != 4095)
        {
            // A masked identifier below 4094 with no map entry, such as 92 or 300, gets null here
            // and falls through to the numeric form.
            name = builtInStyleNames.get(Integer.valueOf((style.getDefinition().getHeader().getBase().getStyleIdentifier() & 65535)));
            if (name == null)
            {
                // This fallback formats the identifier as read, while the lookup above used the
                // masked value. The two agree whenever the identifier already fits in 16 bits.
                name = IntegerComparer.toString(style.getDefinition().getHeader().getBase().getStyleIdentifier());
            }
            return name;
        }
        else
        {
            // A null byte array and an empty one are both treated as having no stored name.
            if (style.getDefinition().getNameRecord().getValue().getBytes() != null && ManagedArray.wrap(style.getDefinition().getNameRecord().getValue().getBytes()).getLength() > 0)
            {
                // The stored bytes are decoded as a whole, so any trailing bytes become part of
                // the name.
                return CodePageEncoding.getUnicodeLittleEndian().getString(style.getDefinition().getNameRecord().getValue().getBytes());
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Builds the id used for styleId and for every cross-reference by removing spaces, then
     * slashes, from the display name. Heading 1 becomes Heading1, and 1 / a / i becomes 1ai.
     * Because accept's references and the conversion lookups both go through here, changing the
     * rule changes both sides together. Names that differ only in spaces or slashes produce the
     * same id.
     */
    public static String makeStyleId(StyleEntry style)
    {
        return StringHelper.replace(StringHelper.replace(Wstyle.getStyleName(style), " ", ""), "/", "");
    }

    /**
     * Fills this instance from one style-sheet entry. sheet supplies the full entry list, so the
     * based-on, next and link indices can be turned into other entries' ids; document is passed to
     * the property readers. The steps run in order: kind, default flag, id and name, references,
     * flags, and finally at most one property group. Fields that no step assigns keep their
     * earlier values.
     */
    public void accept(WordDocument document, PropertyList sheet, StyleEntry style)
    {
        // The group kind chooses the style kind. Kinds 1 and 4 both map to Paragraph, 2 to
        // Character and 3 to Table. Any other kind leaves type unchanged, which after the
        // constructor means the no-argument WstyleKindValue.
        switch (style.getDefinition().getFormatting().getKind())
        {
            case 1:
                type = WstyleKindValue.Paragraph;
                break;
            case 2:
                type = WstyleKindValue.Character;
                break;
            case 3:
                type = WstyleKindValue.Table;
                break;
            case 4:
                type = WstyleKindValue.Paragraph;
                break;
        }
        // Every built-in style, meaning every masked identifier other than 4094 and 4095, is
        // marked with default set to true. User and null styles leave defaultStyle as it was.
        if ((style.getDefinition().getHeader().getBase().getStyleIdentifier() & 65535) != 4095 && (style.getDefinition().getHeader().getBase().getStyleIdentifier() & 65535) != 4094)
        {
            defaultStyle = new WonOfType(true);
        }
        // The id and the name each call getStyleName separately. For a user style without a name
        // record, the name wraps null.
        styleId = Wstyle.makeStyleId(style);
        styleName = new Wstring(Wstyle.getStyleName(style));
        // The masked based-on index must not be 4095 and must fall inside the sheet. With 20
        // entries, an index of 3 yields the id of entry 3, while 4095 or 25 leave basedOn unset.
        if ((style.getDefinition().getHeader().getBase().getBasedOnIndex() & 65535) != 4095 && (style.getDefinition().getHeader().getBase().getBasedOnIndex() & 65535) < sheet.getItems().size())
        {
            basedOn = new Wstring(Wstyle.makeStyleId((StyleEntry) sheet.getItems().get(style.getDefinition().getHeader().getBase().getBasedOnIndex() & 65535)));
        }
        // There is no explicit 4095 test for next; the size check alone excludes 4095 whenever the
        // sheet holds 4095 entries or fewer. A style whose next index points at itself gets its
        // own id.
        if ((style.getDefinition().getHeader().getBase().getNextIndex() & 65535) < sheet.getItems().size())
        {
            next = new Wstring(Wstyle.makeStyleId((StyleEntry) sheet.getItems().get(style.getDefinition().getHeader().getBase().getNextIndex() & 65535)));
        }
        // The link index is read only when the header extension is present, and it is compared
        // against the sheet size without the 16-bit mask used for the other two indices.
        if (style.getDefinition().getHeader().getExtension().isPresent() && style.getDefinition().getHeader().getExtension().getLink().getIndex() < sheet.getItems().size())
        {
            link = new Wstring(Wstyle.makeStyleId((StyleEntry) sheet.getItems().get(style.getDefinition().getHeader().getExtension().getLink().getIndex())));
        }
        // Each flag is assigned only when it is set in the header, so a clear flag leaves its
        // field null rather than holding false.
        if (style.getDefinition().getHeader().getBase().getFlags().isLocked())
        {
            locked = new WonOfType(true);
        }
        if (style.getDefinition().getHeader().getBase().getFlags().isHidden())
        {
            hidden = new WonOfType(true);
        }
        if (style.getDefinition().getHeader().getBase().getFlags().isSemiHidden())
        {
            semiHidden = new WonOfType(true);
        }
        // The kind of property group decides which properties the style carries
        ListLevelOperand listLevelOperand = Operations.as(style.getDefinition().getFormatting().getGroup(), ListLevelOperand.class);
        // The four group types are tried in a fixed order, and the first one that matches returns,
        // so only one group's properties are read. A list-level group fills pPr and rPr. Its
        // paragraph part's style index is masked to 16 bits for pPr but passed to rPr as read.
        if (listLevelOperand != null)
        {
            this.paragraphProperties = new WpPr(true);
            this.paragraphProperties.accept(document, listLevelOperand.getParagraphPart().getProperties().getPropertyData(), listLevelOperand.getParagraphPart().getProperties().getStyleIndex() & 65535, null, null, -1);
            // rPr is created after pPr and receives the same paragraph style index, plus true, as
            // its context.
            this.runProperties = new WrPr();
            this.runProperties.accept(document, listLevelOperand.getCharacterPart().getProperties().getPropertyData(), true, listLevelOperand.getParagraphPart().getProperties().getStyleIndex());
            return;
        }
        // A list-id group carries character properties only, so pPr stays null, and rPr receives
        // 65535 in place of a paragraph style index.
        ListIdOperand listIdOperand = Operations.as(style.getDefinition().getFormatting().getGroup(), ListIdOperand.class);
        if (listIdOperand != null)
        {
            this.runProperties = new WrPr();
            this.runProperties.accept(document, listIdOperand.getCharacterPart().getProperties().getPropertyData(), true, 65535);
            return;
        }
        StyleIdOperand styleIdOperand = Operations.as(style.getDefinition().getFormatting().getGroup(), StyleIdOperand.class);
        // A style-id group is the only one that fills pPr, rPr and tblPr together, and it is the
        // only source of tableProperties inside accept.
        if (styleIdOperand != null)
        {
            this.paragraphProperties = new WpPr(true);
            this.paragraphProperties.accept(document, styleIdOperand.getParagraphPart().getProperties().getPropertyData(), styleIdOperand.getParagraphPart().getProperties().getStyleIndex() & 65535, null, null, -1);
            this.runProperties = new WrPr();
            this.runProperties.accept(document, styleIdOperand.getCharacterPart().getProperties().getPropertyData(), true, styleIdOperand.getParagraphPart().getProperties().getStyleIndex());
            // Table properties come from the group's table part and take only the document and the
            // raw property data.
            this.tableProperties = new WtblPr(true);
            this.tableProperties.accept(document, styleIdOperand.getTablePart().getProperties().getPropertyData());
            return;
        }
        ParagraphStyleOperand operand = Operations.as(style.getDefinition().getFormatting().getGroup(), ParagraphStyleOperand.class);
        // A paragraph-style group fills pPr alone. If no group type matches, the style keeps only
        // its kind, name, references and flags.
        if (operand != null)
        {
            this.paragraphProperties = new WpPr(true);
            this.paragraphProperties.accept(document, operand.getParagraphPart().getProperties().getPropertyData(), operand.getParagraphPart().getProperties().getStyleIndex() & 65535, null, null, -1);
        }
    }

    /**
     * Returns type, styleId and default, always in that order and always three entries, whatever
     * their values. A non-built-in style therefore still yields a default attribute object holding
     * null.
     */
    @Override
    public XmlWordAttribute[] getAttributes()
    {
        // A raw list is used and converted to a typed array at the end. The array's order is the
        // order of the add calls.
        List attrs = new ArrayList();
        attrs.add(new XmlWordAttribute("type", this.type));
        attrs.add(new XmlWordAttribute("styleId", this.styleId));
        attrs.add(new XmlWordAttribute("default", this.defaultStyle));
        return (XmlWordAttribute[])attrs.toArray(new XmlWordAttribute[0]);
    }

    /**
     * Returns twenty child elements in a fixed order: name through rsid first, then the six
     * property groups. Each element is added whether or not its field is set, so the array length
     * never changes. Fields that accept never assigns, such as aliases, sti or rsid, are passed
     * through as they stand.
     */
    @Override
    public XmlWordElement[] getElements()
    {
        List elements = new ArrayList();
        elements.add(new XmlWordElement("name", this.styleName));
        elements.add(new XmlWordElement("aliases", this.aliases));
        elements.add(new XmlWordElement("sti", this.builtInStyleId));
        elements.add(new XmlWordElement("basedOn", this.basedOn));
        elements.add(new XmlWordElement("next", this.next));
        elements.add(new XmlWordElement("link", this.link));
        elements.add(new XmlWordElement("autoRedefine", this.autoRedefine));
        elements.add(new XmlWordElement("hidden", this.hidden));
        elements.add(new XmlWordElement("semiHidden", this.semiHidden));
        elements.add(new XmlWordElement("locked", this.locked));
        elements.add(new XmlWordElement("personal", this.personal));
        elements.add(new XmlWordElement("personalCompose", this.personalCompose));
        elements.add(new XmlWordElement("personalReply", this.personalReply));
        elements.add(new XmlWordElement("rsid", this.rsid));
        elements.add(new XmlWordElement("pPr", this.paragraphProperties));
        elements.add(new XmlWordElement("rPr", this.runProperties));
        elements.add(new XmlWordElement("tblPr", this.tableProperties));
        elements.add(new XmlWordElement("trPr", this.tableRowProperties));
        elements.add(new XmlWordElement("tcPr", this.tableCellProperties));
        elements.add(new XmlWordElement("tblStylePr", this.tableStyleProperties));
        return (XmlWordElement[])elements.toArray(new XmlWordElement[0]);
    }

    /**
     * Starts each call with a fresh visited set, so every call walks the based-on chain again from
     * this style.
     */
    public void convertToXslFoTableRows(XslFoProperties parent, FoCommonContext common)
    {
        convertToXslFoTableRows(parent, common, new HashSet<Wstyle>());
    }

    /**
     * Applies table-row properties for the whole based-on chain, base first, so this style's row
     * settings reach parent after the ones they inherit from. visited is shared across the
     * recursion and records every style already applied.
     */
    private void convertToXslFoTableRows(XslFoProperties parent, FoCommonContext common, Set<Wstyle> visited)
    {
        // The set compares Wstyle objects by identity, because this class does not override equals
        // or hashCode. A cycle such as A based on B based on A therefore stops at the second visit
        // to A instead of recursing without end.
        if (!visited.add(this))
        {
            return;
        }
        // The base is found by id in the shared styles map. An id with no map entry skips
        // inheritance without error. Recursing before this style's own steps is what puts the
        // base's output first.
        if (this.basedOn != null && common.getStylesMap().containsKey(this.basedOn.getVal()))
        {
            ((Wstyle) common.getStylesMap().get(this.basedOn.getVal())).convertToXslFoTableRows(parent, common, visited);
        }
        // The row properties set on the style come before those under the table style properties.
        if (this.getTrPr() != null)
        {
            this.getTrPr().convertToXslFo(parent);
        }
        // Row properties nested in tblStylePr are applied last, so they follow everything
        // inherited and the style's own trPr.
        if (this.tableStyleProperties != null && this.tableStyleProperties.getTrPr() != null)
        {
            this.tableStyleProperties.getTrPr().convertToXslFo(parent);
        }
    }

    /**
     * Starts a fresh visited set for one cell. tbl, tr and cell are passed unchanged through the
     * whole chain, so border and cell handlers can see where the cell sits.
     */
    public void convertToXslFoTableCells(XslFoProperties parent, FoCommonContext common, Wtbl tbl, Wtr tr, Wtc cell)
    {
        convertToXslFoTableCells(parent, common, tbl, tr, cell, new HashSet<Wstyle>());
    }

    /**
     * Applies cell-level formatting for the whole based-on chain, base first. Within one style the
     * order is tblPr cell margins, tblPr borders, tcPr, then the tcPr nested in tblStylePr.
     */
    private void convertToXslFoTableCells(XslFoProperties parent, FoCommonContext common, Wtbl tbl, Wtr tr, Wtc cell, Set<Wstyle> visited)
    {
        // Same identity-based cycle guard as the row walk; a style already applied for this cell
        // is skipped.
        if (!visited.add(this))
        {
            return;
        }
        // The base is resolved by id in the styles map, and its cell formatting is applied before
        // this style's own.
        if (this.basedOn != null && common.getStylesMap().containsKey(this.basedOn.getVal()))
        {
            ((Wstyle) common.getStylesMap().get(this.basedOn.getVal())).convertToXslFoTableCells(parent, common, tbl, tr,
                cell, visited);
        }
        // Only cell margins and borders are taken from tblPr in this method. Other parts of tblPr
        // are not applied here.
        if (this.tableProperties != null)
        {
            if (this.tableProperties.getTblCellMar() != null)
            {
                this.tableProperties.getTblCellMar().convertToXslFo(parent);
            }

            // Borders receive the table, row and cell along with the context, unlike the margins,
            // which take only parent.
            if (this.tableProperties.getTblBorders() != null)
            {
                this.tableProperties.getTblBorders().convertToXslFo(parent, common, tbl, tr, cell);
            }
        }

        // Cell properties on the style itself follow the inherited table margins and borders.
        if (this.tableCellProperties != null)
        {
            this.tableCellProperties.convertToXslFo(parent, common, tbl, tr, cell);
        }

        // Cell properties nested in tblStylePr come last for each style in the chain.
        if (this.tableStyleProperties != null && this.tableStyleProperties.getTcPr() != null)
        {
            this.tableStyleProperties.getTcPr().convertToXslFo(parent, common, tbl, tr, cell);
        }
    }

    /**
     * Starts a fresh visited set. specific_attribute is handed down unchanged to every style in
     * the chain.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, String specific_attribute)
    {
        convertToXslFo(parent, common, specific_attribute, new HashSet<Wstyle>());
    }

    /**
     * Applies the style's general formatting for the whole based-on chain, base first. Within one
     * style the order is pPr, rPr, tblPr, then tblStylePr, so later groups write to parent after
     * earlier ones. Only the tblPr conversion receives specific_attribute.
     */
    private void convertToXslFo(XslFoProperties parent, FoCommonContext common, String specific_attribute, Set<Wstyle> visited)
    {
        // Same identity-based cycle guard as the other two walks; revisiting a style in the chain
        // ends that branch.
        if (!visited.add(this))
        {
            return;
        }
        // An unknown base id simply skips inheritance, and this style's groups are still applied.
        if (this.basedOn != null && common.getStylesMap().containsKey(this.basedOn.getVal()))
        {
            ((Wstyle) common.getStylesMap().get(this.basedOn.getVal())).convertToXslFo(parent, common, specific_attribute, visited);
        }
        if (this.paragraphProperties != null)
        {
            this.paragraphProperties.convertToXslFo(parent, common);
        }

        if (this.runProperties != null)
        {
            this.runProperties.convertToXslFo(parent, common);
        }

        // Table properties are the only group that receives specific_attribute.
        if (this.tableProperties != null)
        {
            this.tableProperties.convertToXslFo(parent, common, specific_attribute);
        }

        // Table style properties run last for each style, with parent and common only.
        if (this.tableStyleProperties != null)
        {
            this.tableStyleProperties.convertToXslFo(parent, common);
        }
    }

    /**
     * Named integer constants for the same identifiers that key builtInStyleNames, plus 4094 and
     * 4095, which getStyleName and accept treat as not built in. The static block registers each
     * name with its value in EnumUtils. The private constructor keeps the class from being
     * instantiated, so only the constants and the registration are used.
     */
    public static final class StyleIdentifier extends EnumUtils
    {
        /**
         * Values from here onward equal the builtInStyleNames keys, so a constant can be passed to
         * getLatentStyleName to get its display name.
         */
        public static final int wdStyleNormal = 0;
        public static final int wdStyleHeading1 = 1;
        public static final int wdStyleHeading2 = 2;
        public static final int wdStyleHeading3 = 3;
        public static final int wdStyleHeading4 = 4;
        public static final int wdStyleHeading5 = 5;
        public static final int wdStyleHeading6 = 6;
        public static final int wdStyleHeading7 = 7;
        public static final int wdStyleHeading8 = 8;
        public static final int wdStyleHeading9 = 9;
        public static final int wdStyleIndex1 = 10;
        public static final int wdStyleIndex2 = 11;
        public static final int wdStyleIndex3 = 12;
        public static final int wdStyleIndex4 = 13;
        public static final int wdStyleIndex5 = 14;
        public static final int wdStyleIndex6 = 15;
        public static final int wdStyleIndex7 = 16;
        public static final int wdStyleIndex8 = 17;
        public static final int wdStyleIndex9 = 18;
        public static final int wdStyleTOC1 = 19;
        public static final int wdStyleTOC2 = 20;
        public static final int wdStyleTOC3 = 21;
        public static final int wdStyleTOC4 = 22;
        public static final int wdStyleTOC5 = 23;
        public static final int wdStyleTOC6 = 24;
        public static final int wdStyleTOC7 = 25;
        public static final int wdStyleTOC8 = 26;
        public static final int wdStyleTOC9 = 27;
        public static final int wdStyleNormalIndent = 28;
        public static final int wdStyleFootnoteText = 29;
        public static final int wdStyleCommentText30 = 30;
        public static final int wdStyleHeader = 31;
        public static final int wdStyleFooter = 32;
        public static final int wdStyleIndexHeading = 33;
        public static final int wdStyleCaption = 34;
        public static final int wdStyleTableOfFigures = 35;
        public static final int wdStyleEnvelopeAddress = 36;
        public static final int wdStyleEnvelopeReturn = 37;
        public static final int wdStyleFootnoteReference = 38;
        public static final int wdStyleCommentReference = 39;
        public static final int wdStyleLineNumber = 40;
        public static final int wdStylePageNumber = 41;
        public static final int wdStyleEndnoteReference = 42;
        public static final int wdStyleEndnoteText = 43;
        public static final int wdStyleTableOfAuthorities = 44;
        public static final int wdStyleMacroText = 45;
        public static final int wdStyleTOAHeading = 46;
        public static final int wdStyleList = 47;
        public static final int wdStyleListBullet = 48;
        public static final int wdStyleListNumber = 49;
        public static final int wdStyleList2 = 50;
        public static final int wdStyleList3 = 51;
        public static final int wdStyleList4 = 52;
        public static final int wdStyleList5 = 53;
        public static final int wdStyleListBullet2 = 54;
        public static final int wdStyleListBullet3 = 55;
        public static final int wdStyleListBullet4 = 56;
        public static final int wdStyleLineNumber1 = 57;
        public static final int wdStyleListNumber2 = 58;
        public static final int wdStyleListNumber3 = 59;
        public static final int wdStyleListNumber4 = 60;
        public static final int wdStyleListNumber5 = 61;
        public static final int wdStyleTitle = 62;
        public static final int wdStyleClosing = 63;
        public static final int wdStyleSignature = 64;
        public static final int wdStyleDefaultParagraphFont = 65;
        public static final int wdStyleBodyText = 66;
        public static final int wdStyleBodyTextIndent = 67;
        public static final int wdStyleListContinue = 68;
        public static final int wdStyleListContinue2 = 69;
        public static final int wdStyleListContinue3 = 70;
        public static final int wdStyleListContinue4 = 71;
        public static final int wdStyleListContinue5 = 72;
        public static final int wdStyleMessageHeader = 73;
        public static final int wdStyleSubtitle = 74;
        public static final int wdStyleSalutation = 75;
        public static final int wdStyleDate = 76;
        public static final int wdStyleBodyTextFirstIndent = 77;
        public static final int wdStyleBodyTextFirstIndent2 = 78;
        public static final int wdStyleNoteHeading = 79;
        public static final int wdStyleBodyText2 = 80;
        public static final int wdStyleBodyText3 = 81;
        public static final int wdStyleBodyTextIndent2 = 82;
        public static final int wdStyleBodyTextIndent3 = 83;
        public static final int wdStyleBlockQuotation = 84;
        public static final int wdStyleHyperlink = 85;
        public static final int wdStyleHyperlinkFollowed = 86;
        public static final int wdStyleStrong = 87;
        public static final int wdStyleEmphasis = 88;
        public static final int wdStyleNavPane = 89;
        public static final int wdStylePlainText = 90;
        public static final int wdStyleEmail = 91;
        /**
         * Values 92 and 93 have no constant, matching the gap in builtInStyleNames.
         */
        public static final int wdStyleHtmlNormal = 94;
        public static final int wdStyleHtmlAcronym = 95;
        public static final int wdStyleHtmlAddress = 96;
        public static final int wdStyleHtmlCite = 97;
        public static final int wdStyleHtmlCode = 98;
        public static final int wdStyleHtmlDfn = 99;
        public static final int wdStyleHtmlKbd = 100;
        public static final int wdStyleHtmlPre = 101;
        public static final int wdStyleHtmlSamp = 102;
        public static final int wdStyleHtmlTt = 103;
        public static final int wdStyleHtmlVar = 104;
        /**
         * Two names share the value 105, both as fields here and in the registration below.
         */
        public static final int wdStyleNormalTable1 = 105;
        public static final int wdStyleNormalTable2 = 105;

        /**
         * Values 106 to 156 carry these generated names. builtInStyleNames still gives their
         * display names; for example, 154 maps to Table Grid.
         */
        public static final int CONSTANTNAMEMISSING3 = 106;
        public static final int CONSTANTNAMEMISSING4 = 107;
        public static final int CONSTANTNAMEMISSING5 = 108;
        public static final int CONSTANTNAMEMISSING6 = 109;
        public static final int CONSTANTNAMEMISSING7 = 110;
        public static final int CONSTANTNAMEMISSING8 = 111;
        public static final int CONSTANTNAMEMISSING9 = 112;
        public static final int CONSTANTNAMEMISSING10 = 113;
        public static final int CONSTANTNAMEMISSING11 = 114;
        public static final int CONSTANTNAMEMISSING12 = 115;
        public static final int CONSTANTNAMEMISSING13 = 116;
        public static final int CONSTANTNAMEMISSING14 = 117;
        public static final int CONSTANTNAMEMISSING15 = 118;
        public static final int CONSTANTNAMEMISSING16 = 119;
        public static final int CONSTANTNAMEMISSING17 = 120;
        public static final int CONSTANTNAMEMISSING18 = 121;
        public static final int CONSTANTNAMEMISSING19 = 122;
        public static final int CONSTANTNAMEMISSING20 = 123;
        public static final int CONSTANTNAMEMISSING21 = 124;
        public static final int CONSTANTNAMEMISSING22 = 125;
        public static final int CONSTANTNAMEMISSING23 = 126;
        public static final int CONSTANTNAMEMISSING24 = 127;
        public static final int CONSTANTNAMEMISSING25 = 128;
        public static final int CONSTANTNAMEMISSING26 = 129;
        public static final int CONSTANTNAMEMISSING27 = 130;
        public static final int CONSTANTNAMEMISSING28 = 131;
        public static final int CONSTANTNAMEMISSING29 = 132;
        public static final int CONSTANTNAMEMISSING30 = 133;
        public static final int CONSTANTNAMEMISSING31 = 134;
        public static final int CONSTANTNAMEMISSING32 = 135;
        public static final int CONSTANTNAMEMISSING33 = 136;
        public static final int CONSTANTNAMEMISSING34 = 137;
        public static final int CONSTANTNAMEMISSING35 = 138;
        public static final int CONSTANTNAMEMISSING36 = 139;
        public static final int CONSTANTNAMEMISSING37 = 140;
        public static final int CONSTANTNAMEMISSING38 = 141;
        public static final int CONSTANTNAMEMISSING39 = 142;
        public static final int CONSTANTNAMEMISSING40 = 143;
        public static final int CONSTANTNAMEMISSING41 = 144;
        public static final int CONSTANTNAMEMISSING42 = 145;
        public static final int CONSTANTNAMEMISSING43 = 146;
        public static final int CONSTANTNAMEMISSING44 = 147;
        public static final int CONSTANTNAMEMISSING45 = 148;
        public static final int CONSTANTNAMEMISSING46 = 149;
        public static final int CONSTANTNAMEMISSING47 = 150;
        public static final int CONSTANTNAMEMISSING48 = 151;
        public static final int CONSTANTNAMEMISSING49 = 152;
        public static final int CONSTANTNAMEMISSING50 = 153;
        public static final int CONSTANTNAMEMISSING51 = 154;
        public static final int CONSTANTNAMEMISSING52 = 155;
        public static final int CONSTANTNAMEMISSING53 = 156;

        /**
         * Named constants resume at 157 and run through 177.
         */
        public static final int wdStyleNormalObject = 157;
        public static final int wdStyleTableLightShading = 158;
        public static final int wdStyleTableLightList = 159;
        public static final int wdStyleTableLightGrid = 160;
        public static final int wdStyleTableMediumShading1 = 161;
        public static final int wdStyleTableMediumShading2 = 162;
        public static final int wdStyleTableMediumList1 = 163;
        public static final int wdStyleTableMediumList2 = 164;
        public static final int wdStyleTableMediumGrid1 = 165;
        public static final int wdStyleTableMediumGrid2 = 166;
        public static final int wdStyleTableMediumGrid3 = 167;
        public static final int wdStyleTableDarkList = 168;
        public static final int wdStyleTableColorfulShading = 169;
        public static final int wdStyleTableColorfulList = 170;
        public static final int wdStyleTableColorfulGrid = 171;
        public static final int wdStyleTableLightShadingAccent1 = 172;
        public static final int wdStyleTableLightListAccent1 = 173;
        public static final int wdStyleTableLightGridAccent1 = 174;
        public static final int wdStyleTableMediumShading1Accent1 = 175;
        public static final int wdStyleTableMediumShading2Accent1 = 176;
        public static final int wdStyleTableMediumList1Accent1 = 177;

        /**
         * Value 178 carries a generated name, while builtInStyleNames has a display name for it.
         */
        public static final int CONSTANTNAMEMISSING54 = 178;

        /**
         * Named constants resume from 179 to 181.
         */
        public static final int wdStyleListParagraph = 179;
        public static final int wdStyleQuote = 180;
        public static final int wdStyleIntenseQuote = 181;

        /**
         * Values 182 to 259 carry generated names, and each of them also has a display name in
         * builtInStyleNames.
         */
        public static final int CONSTANTNAMEMISSING55 = 182;
        public static final int CONSTANTNAMEMISSING56 = 183;
        public static final int CONSTANTNAMEMISSING57 = 184;
        public static final int CONSTANTNAMEMISSING58 = 185;
        public static final int CONSTANTNAMEMISSING59 = 186;
        public static final int CONSTANTNAMEMISSING60 = 187;
        public static final int CONSTANTNAMEMISSING61 = 188;
        public static final int CONSTANTNAMEMISSING62 = 189;
        public static final int CONSTANTNAMEMISSING63 = 190;
        public static final int CONSTANTNAMEMISSING64 = 191;
        public static final int CONSTANTNAMEMISSING65 = 192;
        public static final int CONSTANTNAMEMISSING66 = 193;
        public static final int CONSTANTNAMEMISSING67 = 194;
        public static final int CONSTANTNAMEMISSING68 = 195;
        public static final int CONSTANTNAMEMISSING69 = 196;
        public static final int CONSTANTNAMEMISSING70 = 197;
        public static final int CONSTANTNAMEMISSING71 = 198;
        public static final int CONSTANTNAMEMISSING72 = 199;
        public static final int CONSTANTNAMEMISSING73 = 200;
        public static final int CONSTANTNAMEMISSING74 = 201;
        public static final int CONSTANTNAMEMISSING75 = 202;
        public static final int CONSTANTNAMEMISSING76 = 203;
        public static final int CONSTANTNAMEMISSING77 = 204;
        public static final int CONSTANTNAMEMISSING78 = 205;
        public static final int CONSTANTNAMEMISSING79 = 206;
        public static final int CONSTANTNAMEMISSING80 = 207;
        public static final int CONSTANTNAMEMISSING81 = 208;
        public static final int CONSTANTNAMEMISSING82 = 209;
        public static final int CONSTANTNAMEMISSING83 = 210;
        public static final int CONSTANTNAMEMISSING84 = 211;
        public static final int CONSTANTNAMEMISSING85 = 212;
        public static final int CONSTANTNAMEMISSING86 = 213;
        public static final int CONSTANTNAMEMISSING87 = 214;
        public static final int CONSTANTNAMEMISSING88 = 215;
        public static final int CONSTANTNAMEMISSING89 = 216;
        public static final int CONSTANTNAMEMISSING90 = 217;
        public static final int CONSTANTNAMEMISSING91 = 218;
        public static final int CONSTANTNAMEMISSING92 = 219;
        public static final int CONSTANTNAMEMISSING93 = 220;
        public static final int CONSTANTNAMEMISSING94 = 221;
        public static final int CONSTANTNAMEMISSING95 = 222;
        public static final int CONSTANTNAMEMISSING96 = 223;
        public static final int CONSTANTNAMEMISSING97 = 224;
        public static final int CONSTANTNAMEMISSING98 = 225;
        public static final int CONSTANTNAMEMISSING99 = 226;
        public static final int CONSTANTNAMEMISSING100 = 227;
        public static final int CONSTANTNAMEMISSING101 = 228;
        public static final int CONSTANTNAMEMISSING102 = 229;
        public static final int CONSTANTNAMEMISSING103 = 230;
        public static final int CONSTANTNAMEMISSING104 = 231;
        public static final int CONSTANTNAMEMISSING105 = 232;
        public static final int CONSTANTNAMEMISSING106 = 233;
        public static final int CONSTANTNAMEMISSING107 = 234;
        public static final int CONSTANTNAMEMISSING108 = 235;
        public static final int CONSTANTNAMEMISSING109 = 236;
        public static final int CONSTANTNAMEMISSING110 = 237;
        public static final int CONSTANTNAMEMISSING111 = 238;
        public static final int CONSTANTNAMEMISSING112 = 239;
        public static final int CONSTANTNAMEMISSING113 = 240;
        public static final int CONSTANTNAMEMISSING114 = 241;
        public static final int CONSTANTNAMEMISSING115 = 242;
        public static final int CONSTANTNAMEMISSING116 = 243;
        public static final int CONSTANTNAMEMISSING117 = 244;
        public static final int CONSTANTNAMEMISSING118 = 245;
        public static final int CONSTANTNAMEMISSING119 = 246;
        public static final int CONSTANTNAMEMISSING120 = 247;
        public static final int CONSTANTNAMEMISSING121 = 248;
        public static final int CONSTANTNAMEMISSING122 = 249;
        public static final int CONSTANTNAMEMISSING123 = 250;
        public static final int CONSTANTNAMEMISSING124 = 251;
        public static final int CONSTANTNAMEMISSING125 = 252;
        public static final int CONSTANTNAMEMISSING126 = 253;
        public static final int CONSTANTNAMEMISSING127 = 254;
        public static final int CONSTANTNAMEMISSING128 = 255;
        public static final int CONSTANTNAMEMISSING129 = 256;
        public static final int CONSTANTNAMEMISSING130 = 257;
        public static final int CONSTANTNAMEMISSING131 = 258;
        public static final int CONSTANTNAMEMISSING132 = 259;

        /**
         * Named constants resume at 260 and end at 266, the highest built-in key.
         */
        public static final int wdStyleSubtleEmphasis = 260;
        public static final int wdStyleIntenseEmphasis = 261;
        public static final int wdStyleSubtleReference = 262;
        public static final int wdStyleIntenseReference = 263;
        public static final int wdStyleBookTitle = 264;
        public static final int wdStyleBibliography = 265;
        public static final int wdStyleTocHeading = 266;
        /**
         * User and Null are the two identifiers that accept and getStyleName exclude from built-in
         * handling. builtInStyleNames has no entry for either, so getLatentStyleName returns them
         * as numbers.
         */
        public static final int wdStyleUser = 4094;
        public static final int wdStyleNull = 4095;

        static
        {
            // Registers each constant name with its value as a long, one for one with the fields
            // above. A constant added to the fields needs a matching add here, or the registered
            // names and the fields will differ.
            EnumUtils.register(new EnumUtils.ValueMap(StyleIdentifier.class, Integer.class)
            {
                {
                    // Entries are added in ascending value order, mirroring the field
                    // declarations.
                    add("wdStyleNormal", 0L);
                    add("wdStyleHeading1", 1L);
                    add("wdStyleHeading2", 2L);
                    add("wdStyleHeading3", 3L);
                    add("wdStyleHeading4", 4L);
                    add("wdStyleHeading5", 5L);
                    add("wdStyleHeading6", 6L);
                    add("wdStyleHeading7", 7L);
                    add("wdStyleHeading8", 8L);
                    add("wdStyleHeading9", 9L);
                    add("wdStyleIndex1", 10L);
                    add("wdStyleIndex2", 11L);
                    add("wdStyleIndex3", 12L);
                    add("wdStyleIndex4", 13L);
                    add("wdStyleIndex5", 14L);
                    add("wdStyleIndex6", 15L);
                    add("wdStyleIndex7", 16L);
                    add("wdStyleIndex8", 17L);
                    add("wdStyleIndex9", 18L);
                    add("wdStyleTOC1", 19L);
                    add("wdStyleTOC2", 20L);
                    add("wdStyleTOC3", 21L);
                    add("wdStyleTOC4", 22L);
                    add("wdStyleTOC5", 23L);
                    add("wdStyleTOC6", 24L);
                    add("wdStyleTOC7", 25L);
                    add("wdStyleTOC8", 26L);
                    add("wdStyleTOC9", 27L);
                    add("wdStyleNormalIndent", 28L);
                    add("wdStyleFootnoteText", 29L);
                    add("wdStyleCommentText30", 30L);
                    add("wdStyleHeader", 31L);
                    add("wdStyleFooter", 32L);
                    add("wdStyleIndexHeading", 33L);
                    add("wdStyleCaption", 34L);
                    add("wdStyleTableOfFigures", 35L);
                    add("wdStyleEnvelopeAddress", 36L);
                    add("wdStyleEnvelopeReturn", 37L);
                    add("wdStyleFootnoteReference", 38L);
                    add("wdStyleCommentReference", 39L);
                    add("wdStyleLineNumber", 40L);
                    add("wdStylePageNumber", 41L);
                    add("wdStyleEndnoteReference", 42L);
                    add("wdStyleEndnoteText", 43L);
                    add("wdStyleTableOfAuthorities", 44L);
                    add("wdStyleMacroText", 45L);
                    add("wdStyleTOAHeading", 46L);
                    add("wdStyleList", 47L);
                    add("wdStyleListBullet", 48L);
                    add("wdStyleListNumber", 49L);
                    add("wdStyleList2", 50L);
                    add("wdStyleList3", 51L);
                    add("wdStyleList4", 52L);
                    add("wdStyleList5", 53L);
                    add("wdStyleListBullet2", 54L);
                    add("wdStyleListBullet3", 55L);
                    add("wdStyleListBullet4", 56L);
                    add("wdStyleLineNumber1", 57L);
                    add("wdStyleListNumber2", 58L);
                    add("wdStyleListNumber3", 59L);
                    add("wdStyleListNumber4", 60L);
                    add("wdStyleListNumber5", 61L);
                    add("wdStyleTitle", 62L);
                    add("wdStyleClosing", 63L);
                    add("wdStyleSignature", 64L);
                    add("wdStyleDefaultParagraphFont", 65L);
                    add("wdStyleBodyText", 66L);
                    add("wdStyleBodyTextIndent", 67L);
                    add("wdStyleListContinue", 68L);
                    add("wdStyleListContinue2", 69L);
                    add("wdStyleListContinue3", 70L);
                    add("wdStyleListContinue4", 71L);
                    add("wdStyleListContinue5", 72L);
                    add("wdStyleMessageHeader", 73L);
                    add("wdStyleSubtitle", 74L);
                    add("wdStyleSalutation", 75L);
                    add("wdStyleDate", 76L);
                    add("wdStyleBodyTextFirstIndent", 77L);
                    add("wdStyleBodyTextFirstIndent2", 78L);
                    add("wdStyleNoteHeading", 79L);
                    add("wdStyleBodyText2", 80L);
                    add("wdStyleBodyText3", 81L);
                    add("wdStyleBodyTextIndent2", 82L);
                    add("wdStyleBodyTextIndent3", 83L);
                    add("wdStyleBlockQuotation", 84L);
                    add("wdStyleHyperlink", 85L);
                    add("wdStyleHyperlinkFollowed", 86L);
                    add("wdStyleStrong", 87L);
                    add("wdStyleEmphasis", 88L);
                    add("wdStyleNavPane", 89L);
                    add("wdStylePlainText", 90L);
                    add("wdStyleEmail", 91L);
                    // The registration skips 92 and 93, just as the fields do.
                    add("wdStyleHtmlNormal", 94L);
                    add("wdStyleHtmlAcronym", 95L);
                    add("wdStyleHtmlAddress", 96L);
                    add("wdStyleHtmlCite", 97L);
                    add("wdStyleHtmlCode", 98L);
                    add("wdStyleHtmlDfn", 99L);
                    add("wdStyleHtmlKbd", 100L);
                    add("wdStyleHtmlPre", 101L);
                    add("wdStyleHtmlSamp", 102L);
                    add("wdStyleHtmlTt", 103L);
                    add("wdStyleHtmlVar", 104L);
                    // Both names sharing 105 are registered with the same value.
                    add("wdStyleNormalTable1", 105L);
                    add("wdStyleNormalTable2", 105L);

                    // Registration of the generated names starts at 106, as in the fields.
                    add("CONSTANTNAMEMISSING3", 106L);
                    add("CONSTANTNAMEMISSING4", 107L);
                    add("CONSTANTNAMEMISSING5", 108L);
                    add("CONSTANTNAMEMISSING6", 109L);
                    add("CONSTANTNAMEMISSING7", 110L);
                    add("CONSTANTNAMEMISSING8", 111L);
                    add("CONSTANTNAMEMISSING9", 112L);

                    add("CONSTANTNAMEMISSING10", 113L);
                    add("CONSTANTNAMEMISSING11", 114L);
                    add("CONSTANTNAMEMISSING12", 115L);
                    add("CONSTANTNAMEMISSING13", 116L);
                    add("CONSTANTNAMEMISSING14", 117L);
                    add("CONSTANTNAMEMISSING15", 118L);
                    add("CONSTANTNAMEMISSING16", 119L);
                    add("CONSTANTNAMEMISSING17", 120L);
                    add("CONSTANTNAMEMISSING18", 121L);
                    add("CONSTANTNAMEMISSING19", 122L);
                    add("CONSTANTNAMEMISSING20", 123L);
                    add("CONSTANTNAMEMISSING21", 124L);
                    add("CONSTANTNAMEMISSING22", 125L);
                    add("CONSTANTNAMEMISSING23", 126L);
                    add("CONSTANTNAMEMISSING24", 127L);
                    add("CONSTANTNAMEMISSING25", 128L);
                    add("CONSTANTNAMEMISSING26", 129L);
                    add("CONSTANTNAMEMISSING27", 130L);
                    add("CONSTANTNAMEMISSING28", 131L);
                    add("CONSTANTNAMEMISSING29", 132L);
                    add("CONSTANTNAMEMISSING30", 133L);
                    add("CONSTANTNAMEMISSING31", 134L);
                    add("CONSTANTNAMEMISSING32", 135L);
                    add("CONSTANTNAMEMISSING33", 136L);
                    add("CONSTANTNAMEMISSING34", 137L);
                    add("CONSTANTNAMEMISSING35", 138L);
                    add("CONSTANTNAMEMISSING36", 139L);
                    add("CONSTANTNAMEMISSING37", 140L);
                    add("CONSTANTNAMEMISSING38", 141L);
                    add("CONSTANTNAMEMISSING39", 142L);
                    add("CONSTANTNAMEMISSING40", 143L);
                    add("CONSTANTNAMEMISSING41", 144L);
                    add("CONSTANTNAMEMISSING42", 145L);
                    add("CONSTANTNAMEMISSING43", 146L);
                    add("CONSTANTNAMEMISSING44", 147L);
                    add("CONSTANTNAMEMISSING45", 148L);
                    add("CONSTANTNAMEMISSING46", 149L);
                    add("CONSTANTNAMEMISSING47", 150L);
                    add("CONSTANTNAMEMISSING48", 151L);
                    add("CONSTANTNAMEMISSING49", 152L);
                    add("CONSTANTNAMEMISSING50", 153L);
                    add("CONSTANTNAMEMISSING51", 154L);
                    add("CONSTANTNAMEMISSING52", 155L);
                    add("CONSTANTNAMEMISSING53", 156L);

                    // Named registrations resume at 157.
                    add("wdStyleNormalObject", 157L);
                    add("wdStyleTableLightShading", 158L);
                    add("wdStyleTableLightList", 159L);
                    add("wdStyleTableLightGrid", 160L);
                    add("wdStyleTableMediumShading1", 161L);
                    add("wdStyleTableMediumShading2", 162L);
                    add("wdStyleTableMediumList1", 163L);
                    add("wdStyleTableMediumList2", 164L);
                    add("wdStyleTableMediumGrid1", 165L);
                    add("wdStyleTableMediumGrid2", 166L);
                    add("wdStyleTableMediumGrid3", 167L);
                    add("wdStyleTableDarkList", 168L);
                    add("wdStyleTableColorfulShading", 169L);
                    add("wdStyleTableColorfulList", 170L);
                    add("wdStyleTableColorfulGrid", 171L);
                    add("wdStyleTableLightShadingAccent1", 172L);
                    add("wdStyleTableLightListAccent1", 173L);
                    add("wdStyleTableLightGridAccent1", 174L);
                    add("wdStyleTableMediumShading1Accent1", 175L);
                    add("wdStyleTableMediumShading2Accent1", 176L);
                    add("wdStyleTableMediumList1Accent1", 177L);

                    // The single generated name at 178 is registered between the two named runs.
                    add("CONSTANTNAMEMISSING54", 178L);

                    add("wdStyleListParagraph", 179L);
                    add("wdStyleQuote", 180L);
                    add("wdStyleIntenseQuote", 181L);

                    // Generated names from 182 to 259 are registered in ascending order.
                    add("CONSTANTNAMEMISSING55", 182L);
                    add("CONSTANTNAMEMISSING56", 183L);
                    add("CONSTANTNAMEMISSING57", 184L);
                    add("CONSTANTNAMEMISSING58", 185L);
                    add("CONSTANTNAMEMISSING59", 186L);
                    add("CONSTANTNAMEMISSING60", 187L);
                    add("CONSTANTNAMEMISSING61", 188L);
                    add("CONSTANTNAMEMISSING62", 189L);
                    add("CONSTANTNAMEMISSING63", 190L);
                    add("CONSTANTNAMEMISSING64", 191L);
                    add("CONSTANTNAMEMISSING65", 192L);
                    add("CONSTANTNAMEMISSING66", 193L);
                    add("CONSTANTNAMEMISSING67", 194L);
                    add("CONSTANTNAMEMISSING68", 195L);
                    add("CONSTANTNAMEMISSING69", 196L);
                    add("CONSTANTNAMEMISSING70", 197L);
                    add("CONSTANTNAMEMISSING71", 198L);
                    add("CONSTANTNAMEMISSING72", 199L);
                    add("CONSTANTNAMEMISSING73", 200L);
                    add("CONSTANTNAMEMISSING74", 201L);
                    add("CONSTANTNAMEMISSING75", 202L);
                    add("CONSTANTNAMEMISSING76", 203L);
                    add("CONSTANTNAMEMISSING77", 204L);
                    add("CONSTANTNAMEMISSING78", 205L);
                    add("CONSTANTNAMEMISSING79", 206L);
                    add("CONSTANTNAMEMISSING80", 207L);
                    add("CONSTANTNAMEMISSING81", 208L);
                    add("CONSTANTNAMEMISSING82", 209L);
                    add("CONSTANTNAMEMISSING83", 210L);
                    add("CONSTANTNAMEMISSING84", 211L);
                    add("CONSTANTNAMEMISSING85", 212L);
                    add("CONSTANTNAMEMISSING86", 213L);
                    add("CONSTANTNAMEMISSING87", 214L);
                    add("CONSTANTNAMEMISSING88", 215L);
                    add("CONSTANTNAMEMISSING89", 216L);
                    add("CONSTANTNAMEMISSING90", 217L);
                    add("CONSTANTNAMEMISSING91", 218L);
                    add("CONSTANTNAMEMISSING92", 219L);
                    add("CONSTANTNAMEMISSING93", 220L);
                    add("CONSTANTNAMEMISSING94", 221L);
                    add("CONSTANTNAMEMISSING95", 222L);
                    add("CONSTANTNAMEMISSING96", 223L);
                    add("CONSTANTNAMEMISSING97", 224L);
                    add("CONSTANTNAMEMISSING98", 225L);
                    add("CONSTANTNAMEMISSING99", 226L);
                    add("CONSTANTNAMEMISSING100", 227L);
                    add("CONSTANTNAMEMISSING101", 228L);
                    add("CONSTANTNAMEMISSING102", 229L);
                    add("CONSTANTNAMEMISSING103", 230L);
                    add("CONSTANTNAMEMISSING104", 231L);
                    add("CONSTANTNAMEMISSING105", 232L);
                    add("CONSTANTNAMEMISSING106", 233L);
                    add("CONSTANTNAMEMISSING107", 234L);
                    add("CONSTANTNAMEMISSING108", 235L);
                    add("CONSTANTNAMEMISSING109", 236L);
                    add("CONSTANTNAMEMISSING110", 237L);
                    add("CONSTANTNAMEMISSING111", 238L);
                    add("CONSTANTNAMEMISSING112", 239L);
                    add("CONSTANTNAMEMISSING113", 240L);
                    add("CONSTANTNAMEMISSING114", 241L);
                    add("CONSTANTNAMEMISSING115", 242L);
                    add("CONSTANTNAMEMISSING116", 243L);
                    add("CONSTANTNAMEMISSING117", 244L);
                    add("CONSTANTNAMEMISSING118", 245L);
                    add("CONSTANTNAMEMISSING119", 246L);
                    add("CONSTANTNAMEMISSING120", 247L);
                    add("CONSTANTNAMEMISSING121", 248L);
                    add("CONSTANTNAMEMISSING122", 249L);
                    add("CONSTANTNAMEMISSING123", 250L);
                    add("CONSTANTNAMEMISSING124", 251L);
                    add("CONSTANTNAMEMISSING125", 252L);
                    add("CONSTANTNAMEMISSING126", 253L);
                    add("CONSTANTNAMEMISSING127", 254L);
                    add("CONSTANTNAMEMISSING128", 255L);
                    add("CONSTANTNAMEMISSING129", 256L);
                    add("CONSTANTNAMEMISSING130", 257L);
                    add("CONSTANTNAMEMISSING131", 258L);
                    add("CONSTANTNAMEMISSING132", 259L);

                    // The final named run, ending with the two non-built-in identifiers.
                    add("wdStyleSubtleEmphasis", 260L);
                    add("wdStyleIntenseEmphasis", 261L);
                    add("wdStyleSubtleReference", 262L);
                    add("wdStyleIntenseReference", 263L);
                    add("wdStyleBookTitle", 264L);
                    add("wdStyleBibliography", 265L);
                    add("wdStyleTocHeading", 266L);
                    add("wdStyleUser", 4094L);
                    add("wdStyleNull", 4095L);
                }
            });
        }

        /**
         * No instances are needed; the class serves only as a holder for constants and their
         * registration.
         */
        private StyleIdentifier()
        {
        }
    }

    /**
     * Extensible enum of style kinds written as the type attribute. Each kind has an int constant
     * for switch statements and a shared instance. The values are 0, 1, 2 and 4, with no kind for
     * 3. These values differ from the group kinds 1 to 4 that accept maps onto them: group kind 3,
     * for example, becomes Table, whose value is 2.
     */
    public static final class WstyleKindValue extends ExtensibleEnum<WstyleKindValue>
    {
        /**
         * Value 0. Group kinds 1 and 4 both map to this kind.
         */
        public static final int _Paragraph = 0;
        public static final Wstyle.WstyleKindValue Paragraph = new Wstyle.WstyleKindValue(0);
        /**
         * Value 1. Group kind 2 maps to this kind.
         */
        public static final int _Character = 1;
        public static final Wstyle.WstyleKindValue Character = new Wstyle.WstyleKindValue(1);
        /**
         * Value 2. Group kind 3 maps to this kind.
         */
        public static final int _Table = 2;
        public static final Wstyle.WstyleKindValue Table = new Wstyle.WstyleKindValue(2);
        /**
         * Value 4. accept never assigns it; it is available to callers through setType.
         */
        public static final int _NullValue = 4;
        public static final Wstyle.WstyleKindValue NullValue = new Wstyle.WstyleKindValue(4);

        static
        {
            // Runs after the four instances above are created, because static initializers run in
            // textual order.
            registerType(Wstyle.WstyleKindValue.class);
        }

        /**
         * Used by the Wstyle constructor for the initial kind, before accept assigns one of the
         * shared instances.
         */
        public WstyleKindValue()
        {
        }

        /**
         * Passes the raw kind value to ExtensibleEnum; the four shared instances are built through
         * this constructor.
         */
        public WstyleKindValue(int value)
        {
            super(value);
        }
    }
}
