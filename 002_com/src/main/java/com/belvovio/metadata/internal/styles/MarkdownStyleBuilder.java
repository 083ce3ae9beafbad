/*
 * Turns paired enterNode and exitNode calls for markdown nodes, made in document order, into
 * DocumentBuilder2 output. Inline emphasis uses depth counters, so nested markers switch
 * formatting off only when the outermost one closes. Block nodes receive their paragraph style and
 * list numbering when they exit. Paragraph styles are cached by a hash of the node's chain of
 * block ancestors, and list definitions are cached per marker type and per nesting level. Entering
 * a type-11 node inserts a note and saves the formatting, and later blocks write into that note
 * until its exit restores the formatting and moves back out.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.text.document.model.internal.ColorValue;
import com.belvovio.metadata.internal.text.document.model.internal.ConnectorMap;
import com.belvovio.metadata.internal.text.document.model.internal.ExtraCultureMap;
import com.belvovio.metadata.internal.text.document.model.internal.ProductKind;
import com.belvovio.metadata.internal.text.document.model.internal.StringUtils;
import com.belvovio.metadata.internal.text.document.model.internal.StringUtils2;
import com.belvovio.metadata.internal.text.document.model.internal.TypeCaster;
import com.belvovio.metadata.internal.text.document.model.internal.UnicodeUtils;

import java.awt.Color;

/**
 * Builds document styles and applies them to markdown AST nodes.
 */
final class MarkdownStyleBuilder {

    /**
     * Created in the constructor, receives all output, and is exposed through getDocumentBuilder.
     */
    private DocumentBuilder2 documentBuilder;

    /** Bullet list definitions keyed by marker type. */
    private ConnectorMap<ResourceTable> indexedStyles;

    /** Cache of paragraph styles keyed by block hash. */
    private ConnectorMap<ParagraphProps> styleByBlockKey = new ConnectorMap<ParagraphProps>();

    /** Cached list definitions keyed by list level (0-8). */
    private ResourceTable[] levelStyles = new ResourceTable[9];

    /** Maps a list id to the key of the markdown list it was created for. */
    private ConnectorMap<ListKey> listIdByStyle = new ConnectorMap<ListKey>();

    /** Counters used to number repeated style names. */
    private ExtraCultureMap headingNameCounter = new ExtraCultureMap(3);

    /**
     * The last node handed to exitNode, of any type, inline nodes included. enterNode checks it so
     * that consecutive type-18 or type-21 nodes get a separating paragraph.
     */
    private MarkdownNode previousBlock;
    /**
     * These counters track open bold, italic, underline and shading markers. Example: bold inside
     * bold raises the count to 1, then 2; the inner exit drops it to 1 and bold stays on, and only
     * the outer exit reaches 0 and turns bold off.
     */
    private int boldDepth;
    private int italicDepth;
    private int underlineDepth;
    private int shadingDepth;

    /**
     * The note inserted when a type-11 node is entered; it stays non-null until that node exits.
     * While it is set, block exits insert no paragraph, and block entries move the builder into
     * the note through ensureParagraph.
     */
    private FormField pendingBlock;

    /**
     * A single slot per counter, filled by saveDepths and read back by restoreDepths when the
     * type-11 node exits.
     */
    private int savedBoldDepth;
    private int savedItalicDepth;
    private int savedUnderlineDepth;
    private int savedShadingDepth;

    /**
     * Starts with bold, italic and underline off and sets the default paragraph and font values.
     * It then strips two character properties from the Normal style, so Normal inherits them from
     * the defaults set here.
     */
    MarkdownStyleBuilder(DocumentContext context) {
        documentBuilder = new DocumentBuilder2(context);
        documentBuilder.setBold(false);
        documentBuilder.setItalic(false);
        documentBuilder.getFont().setUnderline(false);
        context.getStyles().getDefaultParagraphFormat().setKey1220(160);
        CharacterProperties defaultFont = context.getStyles().getDefaultFont();
        defaultFont.setName("Calibri");
        defaultFont.setSize(22);
        defaultFont.setSizeBi(22);
        ParagraphProps normalStyle =
            documentBuilder.getDocument().getStyles().getByName("Normal", true);
        normalStyle.getCharacterProperties().remove(190);
        normalStyle.getCharacterProperties().remove(350);
    }

    /**
     * Applies formatting when a markdown node is entered.
     */
    final void enterNode(MarkdownNode node) {
        // Each case only switches formatting on; the matching undo for the same type lives in
        // exitNode.
        switch (node.getType()) {
            case 2:
                documentBuilder.setBold(true);
                boldDepth++;
                return;
            case 3:
                documentBuilder.setItalic(true);
                italicDepth++;
                return;
            // The character style name depends on the backtick count, and kind 2 is used here
            // where paragraph styles use kind 1. The code formatting is applied again on every
            // entry, even when the style already existed.
            case 4: {
                ParagraphProps codeStyle = findOrCreateStyle(
                    inlineCodeName((InlineCodeNode) node), 2);
                documentBuilder.getFont().setStyle(codeStyle);
                applyInlineCodeStyle(codeStyle);
                return;
            }
            case 5:
                documentBuilder.getFont().setUnderline(true);
                underlineDepth++;
                return;
            case 6:
                documentBuilder.getFont().setShadingMode(1);
                shadingDepth++;
                return;
            // Types 7 and 9 both switch to the style with identifier 85, and exitNode switches
            // back to identifier 65.
            case 7:
                documentBuilder.getFont().setStyle(
                    documentBuilder.getDocument().getStyles().getByIdentifier(85, true));
                return;
            case 9: {
                // A link starts only when a reference exists; without one nothing is applied. The
                // URL is split into address and sub-address, and exitNode checks the same
                // reference, so start and end stay paired.
                FieldSource fs = ((CssStyleBuilder) node).getReference();
                if (fs != null) {
                    documentBuilder.getFont().setStyle(
                        documentBuilder.getDocument().getStyles().getByIdentifier(85, true));
                    FieldCode field = new FieldCode(
                        UnicodeUtils.getAddress(fs.getUrl()),
                        UnicodeUtils.getSubAddress(fs.getUrl()),
                        fs.getTitle(),
                        "",
                        ((CssStyleBuilder) node).getTooltip(),
                        false);
                    documentBuilder.startLink(field);
                    return;
                }
                break;
            }
            case 11:
                // After the note is inserted, the formatting is pushed and cleared so the note's
                // text starts plain; exitNode for type 11 pops it back.
                pendingBlock = documentBuilder.insertNote(0, "", null);
                saveDepths();
                resetState();
                break;
            // These block types do nothing on entry outside a note; inside one, the builder is
            // moved into a paragraph of the note.
            case 14:
            case 15:
            case 16:
            case 17:
            case 24:
            case 25:
                if (pendingBlock != null) {
                    ensureParagraph();
                    return;
                }
                break;
            case 18:
                // Only for type-18 nodes directly under the type-0 root that follow another
                // type-18 node: a Normal paragraph is inserted between them so they stay separate.
                if (node.getParent().getType() == 0 &&
                    previousBlock != null && previousBlock.getType() == 18) {
                    documentBuilder.insertParagraph();
                    documentBuilder.getParagraphFormat().setStyle(
                        findOrCreateStyle("Normal", 1));
                    return;
                }
                break;
            case 19: {
                // The new cell takes the node's alignment, and list id and level are removed from
                // the cell's properties.
                PropertySet pp = documentBuilder
                    .insertCell().getCellFormat().getProperties();
                pp.setAlignment(((ListNumberItem) node).getAlignment());
                clearNumbering(pp);
                return;
            }
            case 21:
                // Consecutive type-21 nodes get a paragraph between them, and the style falls back
                // to Normal before each one starts.
                if (previousBlock != null && previousBlock.getType() == 21) {
                    documentBuilder.insertParagraph();
                }
                documentBuilder.getParagraphFormat().setStyle(
                    findOrCreateStyle("Normal", 1));
                return;
            default:
                break;
        }
    }

    /**
     * Finishes processing any markdown node.
     */
    final void exitNode(MarkdownNode node) {
        switch (node.getType()) {
            case 0: {
                // Once the root exits, a trailing empty paragraph is removed when the node before
                // it has type 8.
                ParagraphNode emptyParagraph = TypeCaster.tryCast(documentBuilder
                        .getDocument().getLastSection()
                        .getBody().getLastNode(),
                    ParagraphNode.class);
                if (emptyParagraph != null && !emptyParagraph.hasChildNodes()) {
                    Node2 commentCandidate = emptyParagraph.getPreviousSibling();
                    if (commentCandidate != null &&
                        commentCandidate.getNodeType() == 8) {
                        emptyParagraph.remove();
                    }
                }
                break;
            }
            case 2:
                boldDepth--;
                // Bold stays on while any outer bold marker is still open.
                documentBuilder.setBold(boldDepth > 0);
                break;
            case 3:
                italicDepth--;
                documentBuilder.setItalic(italicDepth > 0);
                break;
            case 4:
            case 7:
                documentBuilder.getFont().setStyle(
                    documentBuilder.getDocument().getStyles().getByIdentifier(65, true));
                break;
            case 5:
                underlineDepth--;
                documentBuilder.getFont().setUnderline(underlineDepth > 0);
                break;
            case 6:
                shadingDepth--;
                // Shading is turned off only when the last open shading marker closes.
                if (shadingDepth == 0) {
                    documentBuilder.getFont().setShadingMode(0);
                }
                break;
            case 9:
                if (((CssStyleBuilder) node).getReference() != null) {
                    documentBuilder.endLink();
                    documentBuilder.getFont().setStyle(
                        documentBuilder.getDocument().getStyles().getByIdentifier(65, true));
                }
                break;
            case 11:
                // Needs pendingBlock set by the matching entry. The builder returns to the
                // paragraph holding the note, and the formatting and depths saved on entry are
                // restored.
                documentBuilder.moveTo(pendingBlock.getParentParagraph());
                pendingBlock = null;
                restoreDepths();
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 24:
            case 25: {
                // The style is resolved from the whole chain of block ancestors. Then numbering is
                // set or cleared, and a new paragraph is started for the next block unless the
                // output is going into a note.
                ParagraphProps blockProps = resolveBlockStyle(node);
                PropertySet pp = documentBuilder.getParagraphAttributes().getProperties();
                // 1000 holds the paragraph style index
                pp.setAttribute(1000, blockProps.getStyleIndex());
                applyNumbering(pp, node);
                if (pendingBlock == null) {
                    documentBuilder.insertParagraph();
                }
                break;
            }
            case 18:
                // Resets to Normal so paragraphs after the quote do not keep its style.
                documentBuilder.getParagraphFormat().setStyle(
                    findOrCreateStyle("Normal", 1));
                break;
            case 20: {
                OrderedListNode row = (OrderedListNode) node;
                ListItems table = (ListItems) row.getAncestor((byte) 21);
                // Pads short rows to the table's column count. Example: a row with 2 cells in a
                // 4-column table gets cells 2 and 3, aligned like those columns.
                for (int cellIndex = row.getCellCount(); cellIndex < table.getColumnCount(); cellIndex++) {
                    documentBuilder.insertCell().getCellFormat().getProperties().setAlignment(
                        ((ListNumberItem) table.getColumns().get(cellIndex)).getAlignment());
                }
                documentBuilder.endRow();
                break;
            }
            case 21:
                // After the table closes, list id and level are cleared so later paragraphs are
                // not numbered.
                documentBuilder.endTable();
                clearNumbering(documentBuilder
                    .getParagraphAttributes().getProperties());
                break;
            default:
                break;
        }
        previousBlock = node;
    }

    // ----------------------------------------------------------------
    // Style resolution
    // ----------------------------------------------------------------

    private ParagraphProps resolveBlockStyle(MarkdownNode node) {
        // Walks from the node up towards the document, combining each
        // block into the cache key and resolving a style for it
        ParagraphProps style = null;
        // The block handled in the previous step, one level further in, which the list cases
        // inspect.
        MarkdownNode prevBlock = null;
        boolean skipThis = false;
        // The hash grows from the innermost block outward, so each cache key depends on the whole
        // path walked so far. Each level's style becomes the base for the next outer level, and
        // the style returned is the one resolved for the topmost block below the type-0 root.
        int hashcode = 0;

        for (MarkdownNode block = node;
            block != null && block.getType() != 0;
            block = block.getParent()) {
            ParagraphProps inheritedStyle = style;
            hashcode = hashCombine(block, hashcode);
            // A cache hit skips every resolution step for this level, the recursion for type 17
            // included.
            style = styleByBlockKey.get(hashcode);
            if (style == null) {
                switch (block.getType()) {
                    case 17: {
                        // A fresh HeadingNode with the same level is resolved first, and its style
                        // becomes the base for this block's style.
                        HeadingNode setext = new HeadingNode();
                        setext.setLevel(((BindingWriter) block).getLevel());
                        inheritedStyle = resolveBlockStyle(setext);
                        break;
                    }
                    case 26:
                    case 27:
                        // A list reuses the inherited style instead of getting its own when the
                        // inner block has placement 2 or is not a first child. The flag is cleared
                        // right after use, so it affects this level only.
                        if (prevBlock != null) {
                            if (prevBlock.getPlacement() == 2 || !prevBlock.isFirstChild()) {
                                skipThis = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (skipThis) {
                    style = inheritedStyle;
                    skipThis = false;
                } else if ((style = findQuoteOrListStyle(block, inheritedStyle)) == null) {
                    style = createBlockStyle(block, inheritedStyle, hashcode);
                }
            }
            prevBlock = block;
        }
        return style;
    }

    private ParagraphProps createBlockStyle(MarkdownNode node, ParagraphProps basedOn, int hashcode) {
        ParagraphProps style = findOrCreateStyle(styleNameFor(node), 1);
        // The base style is recorded only when the style has a nonzero outline level and a base
        // exists.
        if (style.getOutlineLevel() != 0) {
            if (basedOn != null) {
                style.setBasedOnIndex(basedOn.getStyleIndex());
            }
        }
        // The formatting is applied even when findOrCreateStyle returned an existing style.
        applyParagraphStyle(style, node);
        styleByBlockKey.set(hashcode, style);
        return style;
    }

    private static int hashCombine(MarkdownNode node, int hashcode) {
        int blockHash;
        switch (node.getType()) {
            case 15:
                // hashed like block type 14
                blockHash = 14;
                break;
            case 16:
            case 17:
                // Multiplication binds before XOR. Example: type 16, level 2 gives 16*397 = 6352,
                // then 6352 ^ 2 = 6354, and with an incoming hash of 0 the result is 6354.
                // Overflow simply wraps.
                blockHash = node.getType() * 397 ^
                    ((BindingWriter) node).getLevel();
                break;
            case 25:
                // Needs a non-null language, which styleNameFor also reads.
                blockHash = node.getType() * 397 ^
                    ((FencedCodeNode) node).getLanguage().hashCode();
                break;
            case 26:
            case 27: {
                ListSpec list = (ListSpec) node;
                blockHash = ((node.getType() * 397 ^
                    list.getStartNumber()) * 397 ^
                    list.getMarkerType()) * 397 ^
                    list.getNestingLevel();
                break;
            }
            default:
                blockHash = node.getType();
                break;
        }
        // The previous hash is scaled by 397 before the block's own hash is mixed in, so the order
        // of the chain affects the key.
        return hashcode * 397 ^ blockHash;
    }

    private ParagraphProps findOrCreateStyle(String name, int markerId) {
        // Styles are looked up by name first and added under the given kind only when missing.
        ParagraphProps style = documentBuilder.getDocument()
            .getStyles().getByName(name, true);
        if (style == null)
            style = documentBuilder.getDocument()
                .getStyles().add(markerId, name);
        return style;
    }

    private String styleNameFor(MarkdownNode node) {
        // Examples: type 16 level 3 gives "Heading 3", type 17 level 2 gives "SetextHeading2", and
        // type 25 gives "FencedCode.java" with language "java" or "FencedCode" with none.
        switch (node.getType()) {
            case 16:
                return StringUtils2.format("{0} {1}",
                    "Heading", ((BindingWriter) node).getLevel());
            case 17:
                return StringUtils2.format("{0}{1}",
                    "SetextHeading", ((BindingWriter) node).getLevel());
            case 18:
            case 22:
            case 26:
            case 27:
                return baseStyleName(node);
            case 24:
                return "IndentedCode";
            case 25: {
                String lang = ((FencedCodeNode) node).getLanguage();
                return StringUtils2.format("{0}{1}{2}",
                    "FencedCode", lang.length() > 0 ? "." : "", lang);
            }
            default:
                return "Normal";
        }
    }

    private String baseStyleName(MarkdownNode node) {
        String name;
        // Only types 18, 22, 26 and 27 reach here from styleNameFor; any other type throws.
        switch (node.getType()) {
            case 18:
                name = "Quote";
                break;
            case 22:
                name = "Footnote Text";
                break;
            case 26:
            case 27:
                name = "List";
                break;
            default:
                throw new IllegalArgumentException(
                    "Specified argument was out of the range of valid values.\r\nParameter name: "
                    + StringUtils2.format("Unexpected block type: {0}",
                        Byte.valueOf(node.getType())));
        }
        int counter;
        String styleName;
        // Every call yields a fresh name. The first "Quote" call returns "Quote" and stores 1, the
        // next returns "Quote1" and stores 2, the next "Quote2".
        if (ExtraCultureMap.isMissing(counter =
            headingNameCounter.get(name))) {
            styleName = name;
            counter = 1;
        } else {
            styleName = StringUtils2.format("{0}{1}",
                name, counter);
            counter++;
        }
        headingNameCounter.set(name, counter);
        return styleName;
    }

    private ParagraphProps findQuoteOrListStyle(MarkdownNode node, ParagraphProps basedOn) {
        String name;
        // -1 marks a non-list type; other types return null so the caller creates a style.
        int listLevel = -1;
        switch (node.getType()) {
            case 18:
                name = "Quote";
                break;
            case 26:
            case 27:
                name = "List";
                listLevel = ((ListSpec) node).getNestingLevel();
                break;
            default:
                return null;
        }
        return findExistingStyle(node, basedOn, name, listLevel);
    }

    private ParagraphProps findExistingStyle(MarkdownNode node, ParagraphProps basedOn,
                                             String baseName, int listLevel) {
        StringUtils.checkNotNull(baseName);
        // Only cached styles named exactly as the base name match, and baseStyleName hands that
        // exact name only to the first style of each kind. The candidate's base style must also be
        // the same object.
        for (ParagraphProps candidate : styleByBlockKey.getValues()) {
            if (!StringUtils2.equals(
                candidate.getName(), baseName,
                ProductKind.ORDINAL)) {
                continue;
            }
            if (candidate.getBasedOn() != basedOn) {
                continue;
            }
            ResourceTable listDef = candidate.getNumberingStyle();
            // A quote matches a style that has no numbering definition.
            if (listLevel == -1 && listDef == null) {
                return candidate;
            }
            // A list needs numbering whose level attribute equals the nesting level (type 26 skips
            // this level check) and a definition that matchesListItem accepts.
            if (listLevel != -1 && listDef != null &&
                (((Integer) candidate.getParagraphProperties()
                    .getAttribute(1110)).intValue() == listLevel || node.getType() == 26) &&
                matchesListItem(listDef, (ListSpec) node)) {
                return candidate;
            }
        }
        return null;
    }

    private void ensureParagraph() {
        ParagraphNode paragraph;
        // The note's only paragraph is reused when it has exactly one child node; otherwise a new
        // paragraph is appended.
        if (pendingBlock.getParagraphs().getCount() == 1 &&
            pendingBlock.getParagraphs().get(0)
                .getChildNodes(0, false).getCount() == 1) {
            paragraph = pendingBlock.getParagraphs().get(0);
        } else {
            paragraph = new ParagraphNode(documentBuilder.getDocument());
            pendingBlock.getParagraphs().add(paragraph);
        }
        documentBuilder.moveTo(paragraph);
        // A space is written whenever the note still holds a single paragraph.
        if (pendingBlock.getParagraphs().getCount() == 1) {
            documentBuilder.write(" ");
        }
    }

    private static String inlineCodeName(InlineCodeNode code) {
        // Example: a single backtick gives "InlineCode", and three give "InlineCode.3".
        return StringUtils2.format("{0}{1}",
            "InlineCode",
            code.getBacktickCount() > 1 ? StringUtils2.format(".{0}",
                Integer.valueOf(code.getBacktickCount())) : "");
    }

    // ----------------------------------------------------------------
    // Visitor style application
    // ----------------------------------------------------------------

    private void applyParagraphStyle(ParagraphProps pp, MarkdownNode node) {
        // Type 4 breaks and the others return, but both paths leave the method.
        switch (node.getType()) {
            case 4:
                applyInlineCodeStyle(pp);
                break;
            case 18:
                applyQuoteStyle(pp);
                return;
            case 24:
            case 25:
                applyCodeBlockStyle(pp);
                return;
            case 26:
                applyListStyle(pp, (BulletListNode) node);
                return;
            case 27:
                applyTableStyle(pp, (NumberedMarkerItem) node);
                return;
            default:
                break;
        }
    }

    private void applyListStyle(ParagraphProps style, BulletListNode alert) {
        // The list id comes from the shared definition for the list's marker type, and the level
        // from its nesting level.
        ResourceTable def = getOrCreateStyle(alert.getMarkerType());
        style.getParagraphProperties().setListId(def.getListId());
        style.getParagraphProperties().setListLevel(alert.getNestingLevel());
    }

    private void applyTableStyle(ParagraphProps style, NumberedMarkerItem list) {
        applyNumbering(style.getParagraphProperties(), list);
    }

    private static void applyQuoteStyle(ParagraphProps style) {
        // Gives quotes a grey border.
        style.getParagraphProperties().setBorder(
            new QrSymbol(1, 18,
                ColorValue.fromRgb(159, 159, 159)));
    }

    private static void applyInlineCodeStyle(ParagraphProps style) {
        style.getCharacterProperties().setName("Consolas");
        style.getCharacterProperties().setColor(
            ColorValue.fromRgb(199, 37, 78));
        // Attribute 20 gets a second colour next to the text colour.
        style.getCharacterProperties().setAttribute(20,
            ColorValue.fromRgb(249, 242, 244));
        style.getCharacterProperties().setSize(20);
        style.getCharacterProperties().setSizeBi(20);
    }

    private static void applyCodeBlockStyle(ParagraphProps style) {
        Shading shading = new Shading();
        // Code blocks get a grey shading, and their font size 20 is set below the default 22.
        shading.setColor(new Color(226, 226, 226));
        shading.setColorIndex(1);
        style.getParagraphProperties().setShading(shading);
        style.getCharacterProperties().setName("Consolas");
        style.getCharacterProperties().setSize(20);
        style.getCharacterProperties().setSizeBi(20);
    }

    // ----------------------------------------------------------------
    // Numbering / list styles
    // ----------------------------------------------------------------

    private boolean matchesListItem(ResourceTable listDef, ListSpec spec) {
        // A null definition never matches.
        if (listDef == null)
            return false;
        if (spec.getType() == 27) {
            // For type 27 the list key recorded for the definition's list id has to be the same
            // object as the node's key.
            if (spec.getListKey() !=
                listIdByStyle.get(listDef.getListId()))
                return false;
        }
        int listLevel = 0;
        if (spec.getType() == 27)
            listLevel = spec.getNestingLevel();
        // Type 26 is always checked at level 0, and type 27 at its nesting level.
        ColumnSet level = listDef.getLevels().get(listLevel);
        // A level with an empty number format is uninitialised and matches anything.
        if (level.getNumberFormat().length() == 0)
            return true;
        // The marker type derived from the last character of the number format must equal the
        // node's marker type.
        if (spec.getMarkerType() !=
            RenderOptions.getMarkerType(
                level.getNumberFormat().charAt(
                    level.getNumberFormat().length() - 1)))
            return false;
        // An explicit start number on type 27 must equal the level's start.
        if (spec.getType() == 27 &&
            spec.hasStartNumber() &&
            level.getStartAt() != spec.getStartNumber())
            return false;
        return true;
    }

    private void applyNumbering(PropertySet pp, MarkdownNode node) {
        // Uses the node itself or, failing that, its nearest type-26 or type-27 ancestor; with
        // neither, numbering is cleared.
        ListSpec listParagraph = TypeCaster.tryCast(node, ListSpec.class);
        if (listParagraph == null) {
            listParagraph = (ListSpec) node.getAncestorOfTypes(
                (byte) 26,
                (byte) 27);
        }
        if (listParagraph == null) {
            clearNumbering(pp);
        } else {
            applyNumberingWithSpec(pp, node, listParagraph);
        }
    }

    private void applyNumberingWithSpec(PropertySet pp, MarkdownNode node, ListSpec listParagraph) {
        ResourceTable def;
        int markerType;
        // The parentheses fall as ((direct child && first child) || node is the list) ? marker :
        // 0. Example: the second paragraph of a list item gets 0, so it takes the shared type-0
        // definition and does not change levelStyles.
        markerType = node.getParent() == listParagraph &&
                   node.isFirstChild() ||
            node == listParagraph ?
            listParagraph.getMarkerType() : 0;
        // Marker types 4 and 5 use a definition tied to this list, while any other type uses the
        // definition shared per marker type.
        switch (markerType) {
            case 4:
            case 5:
                def = getOrCreateListDefinition(listParagraph);
                break;
            default:
                def = getOrCreateStyle(markerType);
                break;
        }
        int listLevel = listParagraph.getNestingLevel();
        if (markerType != 0) {
            // levelStyles has 9 slots, so nesting levels must stay within 0 to 8.
            levelStyles[listLevel] = def;
        }
        pp.setAttribute(1120, def.getListId());
        pp.setAttribute(1110, listLevel);
    }

    private void clearNumbering(PropertySet pp) {
        // 1120 holds the list id, 1110 the list level
        int listKey =
            ((Integer) pp.getAttribute(1120)).intValue();
        if (listKey != 0) {
            listIdByStyle.remove(listKey);
        }
        pp.remove(1120);
        pp.remove(1110);
    }

    private ResourceTable findListDefinition(ListSpec listParagraph) {
        ResourceTable def;
        int listLevel = listParagraph.getNestingLevel();
        // When the node's level has no definition, the one just above it is tried; either way, a
        // definition is returned only if matchesListItem accepts it.
        def = levelStyles[listLevel];
        if (def == null && listLevel > 0)
            def = levelStyles[listLevel - 1];
        if (!matchesListItem(def, listParagraph))
            return null;
        return def;
    }

    private ResourceTable getOrCreateListDefinition(ListSpec listParagraph) {
        ResourceTable listDef =
            findListDefinition(listParagraph);
        int listLevel;
        // A new list is registered with the node's list key, so matchesListItem can recognise it
        // later.
        if (listDef == null) {
            listDef = documentBuilder
                .getDocument().getLists()
                .add(2);
            listIdByStyle.set(
                listDef.getListId(), listParagraph.getListKey());
        }
        listLevel = listParagraph.getNestingLevel();
        ColumnSet tabs = listDef.getLevels().get(listLevel);
        // A level whose number format is empty is initialised from the node.
        if (tabs.getNumberFormat().length() == 0) {
            initListLevel(listDef, listLevel, listParagraph);
        }
        return listDef;
    }

    private ResourceTable getCachedStyle(int type) {
        ResourceTable styleDef = getIndexedStyles().get(type);
        // Turns the map's missing-value marker into null.
        if (ConnectorMap.isNull(styleDef)) {
            styleDef = null;
        }
        return styleDef;
    }

    private ResourceTable getOrCreateStyle(int type) {
        ResourceTable styleDef =
            getCachedStyle(type);
        if (styleDef == null) {
            // Marker-type definitions are created once and then reused from indexedStyles.
            styleDef = createMonoStyle(type);
            getIndexedStyles().set(type, styleDef);
        }
        return styleDef;
    }

    private ResourceTable createMonoStyle(int type) {
        ResourceTable styleDef;
        styleDef = PropertyHelper.createList(
            documentBuilder.getDocument().getLists(), 0);
        ColumnSet properties = styleDef.getLevels().get(0);
        properties.getFont().setFontName("Courier New");
        String result = Character.toString(
            RenderOptions.getMarkerChar(type));
        properties.setNumberFormat(result);
        // Only marker type 0 repeats its marker on all 9 levels; other types set level 0 alone.
        if (type == 0) {
            for (int i = 1; i < 9; i++) {
                properties = styleDef.getLevels().get(i);
                properties.setNumberFormat(result);
            }
        }
        return styleDef;
    }

    private static void initListLevel(ResourceTable listDef, int level, ListSpec alert) {
        // Each level indents by 720 more, so level 0 sits at 720 and level 2 at 2160, with a
        // hanging offset of -360.
        int listLevelPosition = 720 * (level + 1);
        // The format is a character whose code equals the level, followed by the marker character.
        PropertyHelper.defineLevel(listDef, level, 0,
            StringUtils2.format("{0}{1}",
                Character.valueOf((char) level),
                Character.valueOf(RenderOptions.getMarkerChar(
                    alert.getMarkerType()))),
            0, listLevelPosition,
            listLevelPosition, -360);
        listDef.getLevels().get(level)
            .setStartAt(alert.getStartNumber());
    }

    // ----------------------------------------------------------------
    // Accessor
    // ----------------------------------------------------------------

    final DocumentBuilder2 getDocumentBuilder() {
        return documentBuilder;
    }

    private ConnectorMap<ResourceTable> getIndexedStyles() {
        // Created on first use.
        if (indexedStyles == null)
            indexedStyles =
                new ConnectorMap<ResourceTable>(4);
        return indexedStyles;
    }

    // ----------------------------------------------------------------
    // Depth save/restore
    // ----------------------------------------------------------------

    private void saveDepths() {
        // Each push here is undone by a pop in restoreDepths, which must follow before any other
        // save.
        documentBuilder.pushFont();
        documentBuilder.pushParagraphFormat();
        savedBoldDepth = boldDepth;
        savedItalicDepth = italicDepth;
        savedUnderlineDepth = underlineDepth;
        savedShadingDepth = shadingDepth;
    }

    private void restoreDepths() {
        documentBuilder.popFont();
        documentBuilder.popParagraphFormat();
        boldDepth = savedBoldDepth;
        italicDepth = savedItalicDepth;
        underlineDepth = savedUnderlineDepth;
        shadingDepth = savedShadingDepth;
    }

    private void resetState() {
        // Clearing both the run formatting and the counters starts the note unformatted; otherwise
        // emphasis still open outside would carry into it.
        documentBuilder.clearRunFormatting();
        documentBuilder.getParagraphAttributes().getProperties().clear();
        boldDepth = 0;
        italicDepth = 0;
        underlineDepth = 0;
        shadingDepth = 0;
    }
}
