/*
 * Turns a node's resolved property set into a FormatBuilder. buildFormat walks the set entry by
 * entry, and each numeric id goes through applyNumericProps, applyShape, applyBoolFlags and
 * applyIndentProps in turn, then through a final switch; the first step that knows the id consumes
 * it. The helpers write to fields (formatBuilder, the border and polygon builders, the indent
 * fields, hasDefaultIndent) that only buildFormat creates or resets, so they work only during a
 * buildFormat call. After the walk, the flag, numbering and border steps run in a fixed order. The
 * sub-builders are then converted and attached, along with the end-of-section and layout-mode
 * results.
 */
package com.belvovio.metadata.internal.styles;

final class ShapeStyleBuilder {

    /**
     * Passed to every sub-builder and border created during buildFormat.
     */
    private ElementContext context;
    private RenderOptions2 options;

    /**
     * Set in buildFormat from the default value of property 1430, with the left value scaled by
     * 50. A 1430 entry replaces both, and applyBorder combines them into the text settings.
     */
    private int leftIndent;
    private int rightIndent;
    private FormatBuilder formatBuilder;
    private BorderCollection shapeBuilder;
    private CoordinateBuffer polygonBuilder;
    /**
     * Cleared when a 1290 or 1292 entry is seen. While still true, applyBorder forces a space
     * below of 1 when the space-below rule is 1.
     */
    private boolean hasDefaultIndent;

    /**
     * Ids probed in the preceding paragraph's properties or the last cell's section properties by
     * isFloatingInline; finding any of them means the paragraph is not treated as floating inline.
     */
    private static int[] fieldBlockIds = new int[] { 1292, 1302, 1290, 1320, 1300, 1330 };
    /**
     * Ids probed in the last row's properties of a preceding type-5 node by isFloatingInline.
     */
    private static int[] shapeBlockIds = new int[] { 4170, 4190, 4180, 4150, 4200, 4160 };

    /**
     * Only stores the collaborators; all builders are created fresh in each buildFormat call.
     */
    ShapeStyleBuilder(ElementContext context, RenderOptions2 options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Every call replaces formatBuilder and the border and polygon builders, so no values carry
     * over between calls. The returned builder stays referenced by the field until the next call.
     */
    final FormatBuilder buildFormat(Node2 node) {
        ShapeProperties layer = resolveProperties(node, options);
        formatBuilder = new FormatBuilder(context);
        shapeBuilder = new BorderCollection(context, false);
        polygonBuilder = new CoordinateBuffer(context, false);
        TextFormat textBuilder = new TextFormat(context, false);
        TabulationInfo tabBuilder = new TabulationInfo(context, false);

        // Starts with no border settings; applyBorder sets them again on every path.
        formatBuilder.setBorderSettings(null);

        boolean expandLeft = false;
        boolean expandRight = false;
        hasDefaultIndent = true;
        DataTableFactory tempIndents = (DataTableFactory) ShapeProperties.getDefaultValue(1430);
        leftIndent = tempIndents.getLeftIndent() * 50;
        rightIndent = tempIndents.getRightIndent();

        // Entries are applied in the order of the set, which matters for the indent pairs handled
        // in applyIndentProps.
        for (int n = 0; n < layer.getCount(); n++) {
            int id = layer.getKey(n);
            Object value = layer.getValueAt(n);

            // A null value leaves the matching setting at the builder's default.
            if (value == null) continue;

            // An id taken by an earlier helper never reaches a later one. An id that matches no
            // helper and no switch case is skipped without error.
            if (!applyNumericProps(id, value)) {
                if (!applyShape(id, value)) {
                    if (!applyBoolFlags(id, value)) {
                        if (!applyIndentProps(id, value)) {
                            switch (id) {
                                case 1000:
                                    formatBuilder.setBackgroundColor((Integer) value);
                                    break;
                                case 1020:
                                    formatBuilder.setAlignment((Integer) value);
                                    break;
                                case 1022:
                                    formatBuilder.setBoundaryAlignment((Boolean) value);
                                    break;
                                case 1040:
                                    formatBuilder.setLeftShade((Boolean) value);
                                    break;
                                case 1050:
                                    formatBuilder.setLeftIndentBound((Boolean) value);
                                    break;
                                case 1060:
                                    formatBuilder.setRightShade((Boolean) value);
                                    break;
                                case 1080:
                                    formatBuilder.setRightIndentBound((Boolean) value);
                                    break;
                                case 1110:
                                    tabBuilder.setListId((Integer) value);
                                    break;
                                case 1120:
                                    tabBuilder.setListLevel((Integer) value);
                                    break;
                                case 1130:
                                    formatBuilder.setForcingVertAlign((Boolean) value);
                                    break;
                                case 1140:
                                    applyPolygon(value);
                                    break;
                                case 1200:
                                    // Scaled by 50, so a value of 10 becomes an outer left indent
                                    // of 500; 1220 is scaled the same way.
                                    formatBuilder.setOuterLeftIndent(50 * ((Integer) value));
                                    break;
                                case 1205:
                                    formatBuilder.setLeftIndentUnit((Integer) value);
                                    break;
                                case 1210:
                                    // Held back until applyFlags, because whether it takes effect
                                    // depends on the document's layout options.
                                    expandLeft = (Boolean) value;
                                    break;
                                case 1220:
                                    formatBuilder.setOuterRightIndent(50 * ((Integer) value));
                                    break;
                                case 1225:
                                    formatBuilder.setRightIndentUnit((Integer) value);
                                    break;
                                case 1230:
                                    expandRight = (Boolean) value;
                                    break;
                                case 1270:
                                    formatBuilder.setHideInnerLines((Boolean) value);
                                    break;
                                case 1280:
                                    formatBuilder.setPaddingAbove((Integer) value);
                                    break;
                                case 1410:
                                    formatBuilder.setSolid((Boolean) value);
                                    break;
                                case 1460:
                                    GradientSource gradInfo = (GradientSource) value;
                                    textBuilder.setForeground(ShapeUtils.toColor(gradInfo.getForeground()));
                                    textBuilder.setBackground(ShapeUtils.toColor(gradInfo.getBackground()));
                                    textBuilder.setPattern(gradInfo.getPattern());
                                    break;
                                case 1470:
                                    formatBuilder.setOddColumnBands((Boolean) value);
                                    break;
                                case 1510:
                                    formatBuilder.setRightBorderPadding((Integer) value);
                                    break;
                                // These four ids only raise the frame flag; their values are not
                                // read.
                                case 12:
                                case 10010:
                                case 1125:
                                case 14:
                                    formatBuilder.setFrameFlag(true);
                                    break;
                                case 1650:
                                    ListItemInfo listInfo = (ListItemInfo) value;
                                    formatBuilder.setListIndent(50 * listInfo.getIndentValue());
                                    formatBuilder.setListIndentUnit(listInfo.getIndentUnit());
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Must run after the loop so the outer indents from 1200 and 1220 exist before they may be
        // replaced and before the indents are updated.
        applyFlags(node, expandLeft, expandRight);
        // Needs both the list id and the list level gathered by the loop.
        applyTabulation(node, tabBuilder);
        // Reads the text settings filled by applyNumericProps and the indent fields, so it must
        // come after the loop.
        applyBorder(node, layer);
        
        // The sub-builders are converted only now, after every setter has run.
        formatBuilder.setBorders(BorderCollection.toBorders(shapeBuilder));
        formatBuilder.setShading(TextFormat.toShading(textBuilder));
        formatBuilder.setCoordinates(CoordinateBuffer.toCoordinates(polygonBuilder));
        formatBuilder.setEndOfSection(isEndOfSection(node));
        formatBuilder.setLayoutMode(getLayoutMode(node));

        return formatBuilder;
    }

    /**
     * Type 8 nodes are read as paragraphs with flags 265, and other nodes as sub-documents whose
     * section supplies properties with flag 1. Bit 0x10 is added when the options' wrP is false,
     * so such a paragraph is read with 281.
     */
    static ShapeProperties resolveProperties(Node2 node, RenderOptions2 options) {
        int leanFlags = (node.getNodeType() == 8)
                ? 265
                : 1;

        if (!options.vbv().wrP())
            leanFlags |= 0x10;

        ShapeProperties userSettings = (node.getNodeType() == 8)
                ? ((ParagraphNode)node).getParagraphProperties(leanFlags)
                : getSectionProperties((BinaryWriter)node, leanFlags);

        // For a paragraph that has a type-19 ancestor, only the seven parts below are kept;
        // anything else in userSettings is left out of the result.
        if (node.getNodeType() == 8
                && node.getAncestor(19) != null) {
            // Copies only the selected parts into a fresh property set.
            ShapeProperties removeNumerating = new ShapeProperties();
            removeNumerating.setStyleIndex(userSettings.getStyleIndex());
            removeNumerating.setRunFormatting(userSettings.getRunFormatting());
            removeNumerating.setBorderFormatting(userSettings.getBorderFormatting());
            removeNumerating.setShadingFormatting(userSettings.getShadingFormatting());
            removeNumerating.setFrameFormatting(userSettings.getFrameFormatting());
            removeNumerating.setTabFormatting(userSettings.getTabFormatting());
            removeNumerating.setRevisionFormatting(userSettings.getRevisionFormatting());

            return removeNumerating;
        }

        return userSettings;
    }

    /**
     * Returns 0 for non-paragraphs or when a visible empty paragraph mark or a simple shape is
     * found. Otherwise it returns 1 when a visible mark with text was seen, and 2 when none was.
     */
    static int getLayoutMode(Node2 node) {
        if (node.getNodeType() != 8)
            return 0;

        // Chooses between the two ways of treating field runs below.
        boolean fieldPassed = node.getDocument().getSettings().compatibility.isFieldLayout();
        boolean hasOccupiedRun = false;
        boolean hasSign = false;

        ParagraphNode paraNode = (ParagraphNode)node;
        Node2 curNode = paraNode.getFirstChild();
        while (curNode != null) {
            if (curNode.getNodeType() == 18) {
                ParagraphMark mark = (ParagraphMark)curNode;

                boolean termsFound = !mark.getFormat().isHidden();
                // A hidden empty mark is skipped; a visible empty one ends the scan with result 0.
                if (mark.getTextLength() == 0) {
                    if (!termsFound) {
                        curNode = curNode.getNextSibling();
                        continue;
                    }

                    hasOccupiedRun = true;
                    break;
                }
                else {
                    // A non-empty mark only counts toward result 1 when it is visible.
                    hasSign |= termsFound;
                }
            }
            else if (isTextRunType(curNode)) {
                // Nodes of types 22 to 24 are read as field starts.
                FieldInfo hyperInfo = FieldInfo.fromNode((ChildNode)curNode);
                if (FieldUtils.isLinkType(hyperInfo.getFieldType())) {
                    // Jumps to the field end when it lies in this paragraph, otherwise to the last
                    // child; the step at the loop's end then moves past it.
                    curNode = (hyperInfo.getEnd().getParentNode() == paraNode)
                            ? hyperInfo.getEnd()
                            : paraNode.getLastChild();
                }
                else {
                    // In this mode, fields are skipped unless the node is a simple shape, which
                    // ends the scan with 0.
                    if (fieldPassed) {
                        if(!isSimpleShape(curNode)) {
                            curNode = curNode.getNextSibling();
                            continue;
                        }

                        hasOccupiedRun = true;
                        break;
                    } else {
                        // A type-24 node, a type-22 node that is not a simple shape, or a field
                        // without a separator is skipped.
                        boolean isCheckbox = (curNode.getNodeType() == 24)
                            || (curNode.getNodeType() == 22) && !isSimpleShape(curNode);
                        boolean isImage = (hyperInfo.getSeparator() != null);

                        if (isCheckbox || !isImage) {
                            curNode = curNode.getNextSibling();
                            continue;
                        }

                        // Resumes after the separator when it is in this paragraph; otherwise the
                        // scan stops with the flags gathered so far.
                        if (hyperInfo.getSeparator().getParentNode() == paraNode)
                            curNode = hyperInfo.getSeparator();
                        else
                            break;
                    }
                }
            }
            else if ((curNode instanceof Shape2) && isSimpleShape(curNode)) {
                hasOccupiedRun = true;
                break;
            }

            curNode = curNode.getNextSibling();
        }

        if (hasOccupiedRun)
            return 0;

        if (hasSign)
            return 1;

        return 2;
    }

    /**
     * Properties come from the section that holds the sub-document's owner.
     */
    private static ShapeProperties getSectionProperties(BinaryWriter subDoc, int leanFlags) {
        return subDoc.getOwner().getSection().getProperties(leanFlags);
    }

    /**
     * The plain ids (1150, 1160, 1170) are scaled by 50 and give way to the explicit ids (1155,
     * 1165, 1175), which are used unscaled and mark the value as applied. A zero explicit value is
     * ignored. Order matters: 1150 = 4 gives 200, and a later 1155 = 360 overwrites it with 360;
     * if 1155 came first, the 1150 entry would be skipped.
     */
    private boolean applyIndentProps(int id, Object value) {
        switch (id) {
            case 1150:
                if (!formatBuilder.isLeftIndentApplied())
                    formatBuilder.setLeftIndent(((Integer) value) * 50);
                break;
            case 1155:
                if (((Integer) value) != 0) {
                    formatBuilder.setLeftIndent((Integer) value);
                    formatBuilder.setLeftIndentApplied(true);
                }
                break;
            case 1160:
                // A first-line value is kept when it was set explicitly, or when an explicit
                // hanging indent is negative.
                boolean hasPreloadedNegatives = formatBuilder.isFirstLineIndentApplied()
                    || (formatBuilder.isHangingIndentApplied() && (formatBuilder.getHangingIndent() < 0));

                if (!hasPreloadedNegatives)
                    formatBuilder.setFirstLineIndent(((Integer) value) * 50);
                break;
            case 1165:
                if (((Integer) value) != 0) {
                    formatBuilder.setFirstLineIndent((Integer) value);
                    formatBuilder.setFirstLineIndentApplied(true);
                }
                break;
            case 1170:
                if (!formatBuilder.isHangingIndentApplied())
                    formatBuilder.setHangingIndent(((Integer) value) * 50);
                break;
            case 1175:
                if (((Integer) value) != 0) {
                    formatBuilder.setHangingIndent((Integer) value);
                    formatBuilder.setHangingIndentApplied(true);

                    // An explicit negative hanging indent resets the first-line indent to 0 unless
                    // that was set explicitly.
                    if ((formatBuilder.getHangingIndent() < 0)
                            && !formatBuilder.isFirstLineIndentApplied())
                        formatBuilder.setFirstLineIndent(0);
                }
                break;
            case 1592:
                formatBuilder.setSpaceBeforeAuto(((Integer) value) * 50);
                break;
            case 1593:
                formatBuilder.setSpaceAfterAuto(((Integer) value) * 50);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Copies six boolean flags straight onto the builder; returns false for any other id so the
     * caller tries the next step.
     */
    private boolean applyBoolFlags(int id, Object value) {
        switch (id) {
            case 1070:
                formatBuilder.setExpandLeft((Boolean) value);
                break;
            case 1090:
                formatBuilder.setExpandRight((Boolean) value);
                break;
            case 1240:
                formatBuilder.setContainBackground((Boolean) value);
                break;
            case 1250:
                formatBuilder.setBoundedByMargins((Boolean)value);
                break;
            case 1260:
                formatBuilder.setDockedBottom((Boolean)value);
                break;
            case 1560:
                formatBuilder.setHiddenForTables((Boolean)value);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Fills the builder's text settings and the indent fields; returns false for ids it does not
     * handle.
     */
    private boolean applyNumericProps(int id, Object value) {
        switch (id) {
            case 1290:
                hasDefaultIndent = false;
                formatBuilder.getTextSettings().setSpaceBelow((Integer) value);
                break;
            case 1292:
                hasDefaultIndent = false;
                formatBuilder.getTextSettings().setSpaceBelowTwips(((Integer) value) * 50);
                break;
            case 1300:
                formatBuilder.getTextSettings().setSpaceAbove((Integer) value);
                break;
            case 1302:
                formatBuilder.getTextSettings().setSpaceAboveTwips(((Integer) value) * 50);
                break;
            case 1310:
                // A value of zero or less stores Integer.MIN_VALUE instead of a scaled value; 6
                // becomes 300.
                if (((Integer) value) <= 0)
                    formatBuilder.getTextSettings().setLineSpaceTwips(Integer.MIN_VALUE);
                else
                    formatBuilder.getTextSettings().setLineSpaceTwips(((Integer) value) * 50);
                break;
            case 1320:
                formatBuilder.getTextSettings().setSpaceBelowRule((Integer) value);
                break;
            case 1330:
                formatBuilder.getTextSettings().setSpaceAboveRule((Integer) value);
                break;
            case 1340:
                formatBuilder.getTextSettings().setLineSpaceMultiple((Integer) value);
                break;
            case 1430:
                // Replaces both indent fields, with neither value scaled.
                DataTableFactory lastIndents = (DataTableFactory) value;
                leftIndent = lastIndents.getLeftIndent();
                rightIndent = lastIndents.getRightIndent();
                break;
            case 1480:
                formatBuilder.getTextSettings().setOutlineLevel((Integer) value);
                break;
            case 1490:
                // The same scaled value goes to both start and end, so 3 sets both to 150; 1500
                // does the same for the space after.
                int horzValue = ((Integer) value) * 50;
                formatBuilder.getTextSettings().setSpaceBeforeStart(horzValue);
                formatBuilder.getTextSettings().setSpaceBeforeEnd(horzValue);
                break;
            case 1500:
                horzValue = ((Integer) value) * 50;
                formatBuilder.getTextSettings().setSpaceAfterStart(horzValue);
                formatBuilder.getTextSettings().setSpaceAfterEnd(horzValue);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Outer indents are replaced by Integer.MIN_VALUE for the expand flags only when the layout
     * does not use legacy indents. The left and right indents are updated in every case.
     */
    private void applyFlags(Node2 node, boolean expandLeft, boolean expandRight) {
        boolean isShape = node.getDocument().getLayoutOptions().isLegacyIndents();
        if (!isShape) {
            if (expandLeft)
                formatBuilder.setOuterLeftIndent(Integer.MIN_VALUE);
            if (expandRight)
                formatBuilder.setOuterRightIndent(Integer.MIN_VALUE);
        }

        formatBuilder.updateLeftIndent();
        formatBuilder.updateRightIndent();
    }

    private void applyTabulation(Node2 node, TabulationInfo tabulation) {
        // A list id of 0 skips the list lookup, but numbering is still built from whatever was
        // collected.
        if (tabulation.getListId() != 0) {
            ResourceTable list = node.getDocumentBase().getLists().getListById(tabulation.getListId());
            ColumnSet style = list.getLevels().getLevel(tabulation.getListLevel());
            tabulation.setNumberStyle(style.getNumberStyle());
            tabulation.setLevelAlignment(style.getAlignment());
            tabulation.setNumberFormat(style.getNumberFormat());
            // Text position is scaled by 50.
            tabulation.setNumberIndent(style.getTextPosition() * 50);
        }
        formatBuilder.setNumbering(TabulationInfo.toNumbering(tabulation));
    }

    /**
     * Sets EMPTY_BORDER_SETTINGS when the builder reports no borders, when the layer has no
     * borders, or when the node is a floating inline paragraph. Otherwise it adjusts the text
     * settings step by step and converts them.
     */
    private void applyBorder(Node2 node, ShapeProperties layer) {
        if (formatBuilder.getBorders(false) == null) {
            formatBuilder.setBorderSettings(FormatBuilder.EMPTY_BORDER_SETTINGS);
            return;
        }

        if (!ImageShapeChecker.hasBorders(layer)
                || isFloatingInline(node)) {
            formatBuilder.setBorderSettings(FormatBuilder.EMPTY_BORDER_SETTINGS);
            return;
        }

        // Spacing is applied before defaults, indents and options, so later steps see the adjusted
        // space above and below.
        applySpacing(layer.getBorderSpacing(), formatBuilder.getTextSettings());

        PropertyHelper.applyDefaults(formatBuilder.getTextSettings(), 8);

        formatBuilder.getTextSettings().setIndents(TextSettings.combineIndents(leftIndent, rightIndent));

        // Paragraphs merged with the next are marked as not separate.
        formatBuilder.getTextSettings().setSeparate(!layer.isMergedWithNext());

        if (hasDefaultIndent && (formatBuilder.getTextSettings().getSpaceBelowRule() == 1))
            formatBuilder.getTextSettings().setSpaceBelow(1);

        ShapeUtils.applyOptions(formatBuilder.getTextSettings(), 21537);

        formatBuilder.setBorderSettings(TextSettings.toBorderSettings(formatBuilder.getTextSettings()));
    }

    /**
     * True only for floating, inline paragraphs. Those outside a type-3 container always count,
     * the first child never counts, and a preceding paragraph or type-5 node whose probed
     * properties hold any listed id prevents it. Any other preceding node leaves the result true.
     */
    private static boolean isFloatingInline(Node2 node) {
        if (node.getNodeType() != 8)
            return false;

        ParagraphNode paraNode = (ParagraphNode)node;
        if (!paraNode.isFloating() || !paraNode.isInline())
            return false;

        boolean isTextLocated = (paraNode.getContainer().getNodeType() == 3);
        if (!isTextLocated)
            return true;

        if (paraNode.isFirstChild())
            return false;

        Node2 curNode = paraNode.getPreviousSibling();
        if (curNode.getNodeType() == 8) {
            ParagraphNode neighborPara = (ParagraphNode)curNode;
            ShapeProperties props = neighborPara.getParagraphProperties(265);

            if (containsAny(props, fieldBlockIds))
                return false;
        }
        else if (curNode.getNodeType() == 5) {
            // For a type-5 neighbour, both the last row's properties and the section properties of
            // the last cell are checked.
            TextRun3 run = (TextRun3)curNode;
            if (containsAny(run.getLastRow().getRowProperties(), shapeBlockIds))
                return false;

            ShapeProperties lastProps = getSectionProperties(run.getLastCell(), 1);
            if (containsAny(lastProps, fieldBlockIds))
                return false;
        }

        return true;
    }

    /**
     * Stops at the first id found; an empty id array gives false.
     */
    private static boolean containsAny(ErrorInfo dataTable, int[] idTest) {
        for (int id: idTest) {
            if (dataTable.find(id) != null)
                return true;
        }

        return false;
    }

    /**
     * Maps six border ids to slots 0 to 5 of the border builder; note that 1390 goes to slot 4 and
     * 1400 to slot 5. Width and spacing are narrowed to float.
     */
    private boolean applyShape(int id, Object value) {
        int lineTypeIndex;
        switch (id) {
            case 1370: 
                lineTypeIndex = 0;
                break;
            case 1360:
                lineTypeIndex = 1;
                break;
            case 1380: 
                lineTypeIndex = 2;
                break;
            case 1350:
                lineTypeIndex = 3;
                break;
            case 1400: 
                lineTypeIndex = 5;
                break;
            case 1390: 
                lineTypeIndex = 4;
                break;
            default:
                return false;
        }

        QrSymbol ibs = (QrSymbol)value;
        shapeBuilder.setBorder(lineTypeIndex, ShapeFactory2.createBorder(this.context,
            (float)ibs.getLineWidth(),
            ibs.getColor(),
            ibs.getLineStyle(),
            (float)ibs.getSpacing(),
            ibs.hasShadow(),
            ibs.hasFrame(),
            ibs.getThemeColor(),
            false));

        return true;
    }

    /**
     * Works in two passes. The first counts the items that are not cleared, and for each break
     * item adds a break, a marker holding the count so far, and another break. The second copies
     * the kept items, with X scaled by 50 and Y and mode used as they are. For example, [A,
     * cleared, B(break), C] gives marker 1 and three points A, B, C; break items are kept as
     * points too.
     */
    private void applyPolygon(Object value) {
        ParagraphRuns path = (ParagraphRuns)value;
        int nullThreshold = 0;
        for (int i = 0; i < path.getCount(); i++) {
            RunItem current = path.get(i);

            if (current.isCleared())
                continue;

            if (current.isBreak()) {
                polygonBuilder.addBreak();
                polygonBuilder.addMarker(nullThreshold);
                polygonBuilder.addBreak();
            }

            nullThreshold++;
        }

        int[] xPath = new int[nullThreshold];
        int[] ys = new int[nullThreshold];
        int[] modes = new int[nullThreshold];

        int buffPos = 0;
        for (int i = 0; i < path.getCount(); i++) {
            RunItem current = path.get(i);
            if (current.isCleared())
                continue;

            xPath[buffPos] = current.getX() * 50;
            ys[buffPos] = current.getY();
            modes[buffPos] = current.getMode();

            buffPos++;
        }

        polygonBuilder.setXs(xPath);
        polygonBuilder.setYs(ys);
        polygonBuilder.setModes(modes);
    }

    /**
     * With zero spacing nothing changes. Otherwise, with spacing 5, a space above of 0 and no line
     * rule other than 2 sets space above to 0 with rule 2. Then, when the space-below rule is not
     * 2 and auto spacing is 0, space below becomes -5 with rule 2. The line-space multiple is
     * always set to 2.
     */
    private static void applySpacing(int spacing, TextSettings settings) {
        if (spacing == 0)
            return;

        boolean isSignedRule = settings.hasLineSpaceRule()
                && (settings.getLineSpaceRule() != 2);
        boolean isInvisible = (settings.getSpaceAbove() == 0)
                && !isSignedRule;

        if (isInvisible) {
            settings.setSpaceAbove(0);
            settings.setSpaceAboveRule(2);
        }

        boolean hasBottomBorder = (settings.getSpaceBelowRule() == 2)
                ? ((settings.getSpaceBelow() == 0) && (settings.getLineSpaceRule() == 2))
                : isInvisible;
        boolean hasAutoSpacing = (settings.getAutoSpacing() != 0);

        if (hasBottomBorder && !hasAutoSpacing) {
            settings.setSpaceBelow(-spacing);
            settings.setSpaceBelowRule(2);
        }

        settings.setLineSpaceMultiple(2);
    }

    /**
     * True only for a paragraph that has no next node and a type-7 ancestor, and whose parent is
     * type 28, or type 7 with only type-9 and type-10 nodes after it in pre-order within its
     * type-28 ancestor.
     */
    private static boolean isEndOfSection(Node2 node) {
        if (node.getNodeType() != 8)
            return false;

        if ((node.getNextNode() != null) || (node.getAncestor(7) == null))
            return false;

        if (node.getParentNode().getNodeType() == 28)
            return true;
        else if (node.getParentNode().getNodeType() != 7)
            return false;

        // Walks forward inside the enclosing node, skipping nodes of types 9 and 10.
        Segment sectionOffset = node.getAncestor(28);
        Node2 lastNode = node;
        while ((null != (lastNode = lastNode.nextPreOrder(sectionOffset)))
                && ((lastNode.getNodeType() == 9)
                    || (lastNode.getNodeType() == 10))) {}

        return null == lastNode;
    }

    /**
     * Types 22, 23 and 24 count as text runs.
     */
    private static boolean isTextRunType(Node2 node) {
        if ((node.getNodeType() != 22)
           && (node.getNodeType() != 23)
           && (node.getNodeType() != 24))
            return false;

        return true;
    }

    /**
     * A simple shape is a Shape2 without flag 130; any other node is not.
     */
    private static boolean isSimpleShape(Node2 node) {
        if ((node instanceof Shape2) && !PropertyHelper.hasFlag((Shape2)node, 130))
            return true;

        return false;
    }
}
