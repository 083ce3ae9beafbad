package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class StyleResolver
{
    private DocumentContext section;
    private ResolverOptions options;
    private DocumentModel document;
    private HashMap<String, String> aliasMap;
    private boolean includeHidden;
    private static final NameTable gb2312Codec = new NameTable("gb2312");

    StyleResolver(DocumentContext section, DocumentModel document, ResolverOptions options)
    {
        this.section = section;
        this.options = options;
        this.document = document;
    }

    final void setIncludeHidden(boolean value)
    {
        this.includeHidden = value;
    }

    final boolean isRunDefault(Paragraph run)
    {
        return hasSpecialStyle(run, this.document, this.options);
    }

    final AttributeSink getElementAttributes(FieldFormat element)
    {
        return resolveAttributes(element, this.includeHidden, false, this.options);
    }

    final TextProps createRun(DocNode element)
    {
        return createRunFor(element, true);
    }

    final TextProps createRunFor(DocNode owner, boolean isField)
    {
        if (owner.getNodeType() == 21 || owner.getNodeType() == 26)
        {
            int c = owner.getText().length();
        }

        AttributeSink attributes = resolveAttributes(owner, this.includeHidden, isField, this.options);
        int baseGroup = 3;
        boolean italic = false;
        boolean boldAscii = false;
        if (owner.getNodeType() == 21 || owner.getNodeType() == 26 ||
                owner.getNodeType() == 20 && !((FormField) owner).isAuto())
        {
            char c = '\u0000';
            if(owner.getNodeType() == 20)
            {
                c = StringUtils.isNotEmpty(((FormField) owner).getCharacter()) ? ((FormField) owner).getCharacter().charAt(0) : '\0';
            }
            else
            {
                c = owner.getText().length() > 0 ? owner.getText().charAt(0) : '\0';
            }
            baseGroup = BreakCodes.getFontGroup(c);
            italic = (c == ' ' || Character.isLowerCase(c));
            boldAscii = !BorderSprmWriter.isAsciiChar(c);
        }

        if (owner.getNodeType() == 8 || owner.getNodeType() == 25)
        {
            boolean hasAscii = (attributes.getBidi().isTrue() || attributes.getComplexScript().isTrue());
            baseGroup = hasAscii ? 2 : 3;
        }

        if (owner.getNodeType() == 20 && ((FormField) owner).isAuto())
        {
            baseGroup = BorderSprmWriter.getFormFieldGroup(owner);
        }

        TextProps result = applyCharacterProperties(attributes, baseGroup, italic, boldAscii, this.document, owner, this.options);
        if (owner.getNodeType() == 20 && result.isSymbolRun() &&
                !TextUtil.isSymbolFontName(result.getFontName()))
        {
            result.setFontName(attributes.getAsciiFont().toString());
        }

        result.setAltFontName(this.translateName(result.getFontName()));
        if (owner instanceof ShapeNode && ((ShapeNode) owner).getShapeKind() != 0)
        {
            result.setColor(ColorValue.EMPTY);
        }

        if (owner.getNodeType() == 8)
        {
            result.setSpecVanish(result.isSpecVanish() || ((Paragraph) owner).getMarkFormat().isHidden());
            result.setParagraphMark(BorderSprmWriter.isBulletListType(((Paragraph) owner).getListFormat().getListType()));
        }

        return result;
    }

    final TextProps createLayout(FieldFormat field, AttributeSink attributes,
                                               FieldLayoutSpec layout)
    {
        TextProps result = applyCharacterProperties(attributes, layout.fontGroup, layout.italic, layout.boldAscii, this.document, field, this.options);
        if (layout.fontName != null)
        {
            result.setFontName(layout.fontName);
        }

        result.setAltFontName(this.translateName(result.getFontName()));
        result.setParagraphMark(layout.isParagraphMark());
        result.setVanish(attributes.getBidi().isTrue());
        result.setOriginalFontName(layout.originalFontName);
        if (layout.hidden)
        {
            result.setSpecVanish(true);
            result.setWebHidden(true);
        }

        if (layout.useMarkHidden)
        {
            result.setVanish(field.getParagraph().getMarkFormat().isHidden());
        }

        result.setSymbol(layout.symbol);
        return result;
    }

    final TextProps createParagraph(Paragraph paragraph)
    {
        return createRunFor(paragraph, true);
    }

    static TextProps buildTextRun(Paragraph paragraph,
                                                DocumentModel document,
                                                boolean isRtlOverride,
                                                boolean isMark,
                                                ResolverOptions options,
                                                int defaultGroup,
                                                int typographicalTraits,
                                                boolean inlineCharStyle,
                                                boolean useParagraphTraits,
                                                String fontName,
                                                String symbolText)
    {
        AttributeFilter schemeContext = options.getAttributeFilter();
        AttributeSink fullAttributes = getParagraphAttributes(paragraph, isRtlOverride, isMark);
        fullAttributes.remove(12);
        fullAttributes.remove(14);
        fullAttributes.remove(10010);
        if (defaultGroup == 2)
        {
            IndexedTextRun source = paragraph.getInsertRevisionInfo();
            IndexedTextRun revision = source != null
                    ?  new IndexedTextRun(1, source.getAuthor(), source.getDateTime())
                    : new IndexedTextRun(1);
            fullAttributes.setAttribute(12, revision);
        }
        else if (defaultGroup == 3)
        {
            IndexedTextRun source = paragraph.getDeleteRevisionInfo();
            IndexedTextRun revision = source != null
                    ? new IndexedTextRun(0, source.getAuthor(), source.getDateTime())
                    : new IndexedTextRun(0);
            fullAttributes.setAttribute(14, revision);
        }

        AttributeSink resolvedAttributes = schemeContext.apply(fullAttributes);
        boolean baseUseTypographicalTraits = (Boolean) paragraph.fetchMarkAttribute(1560, isMark ? 1 : 0);
        int effectiveGroup =
                getAlignmentMode(typographicalTraits, baseUseTypographicalTraits, resolvedAttributes);
        TextProps item = buildItem(resolvedAttributes, effectiveGroup, document, paragraph, options);
        applyFlags(item, baseUseTypographicalTraits, effectiveGroup, inlineCharStyle);
        if (useParagraphTraits) {
            DocumentFormat context = paragraph.getOwnerDocument().getFormat();
            item.setOriginalFontName(FontReference.resolveName(resolvedAttributes.getEastAsianFont(), context));
        }

        if (fontName != null)
        {
            if (item.getOriginalFontName() == null)
            {
                item.setOriginalFontName(item.getFontName());
            }

            item.setFontName(fontName);
        }

        item.setInserted(false);
        item.setDeleted(false);
        item.setMovedFrom(false);
        item.setMovedTo(false);
        item.setSymbol(symbolText != null && hasSpecialStyle(paragraph, document, options) &&
                CharClassifier.containsChar(item.getFontName(), symbolText.charAt(0)));
        item.setHiddenText(isRenderable(paragraph, isMark));
        return TextProps.freeze(item);
    }

    final FrameProps createFrame(DocNode element)
    {
        return createElement(element, this.document, this.options);
    }

    final CellProps createCell(DocNode element)
    {
        return createCellFromElement(element, this.document, this.options);
    }

    final RowProps createRow(BinaryWriter element)
    {
        return createRowProperties(element, this.document, this.options);
    }

    final TableProps createTable(ElementNode3 element)
    {
        return createTableFromElement(element, this.document, this.options);
    }

    final Metrics createTableGrid(CellNode element)
    {
        return createTableGridFromElement(element, this.document, this.options);
    }

    final FormatFlags createSectionProps(DocumentContext owner) throws Exception
    {
        FormatFlags format = createSectionFromElement(owner, this.document);
        format.setDefaultRunProps(createDefaultItem());
        return format;
    }

    static ColorValue resolveShading(DocNode element, DocumentFormat context)
    {
        ShapeNode shared = (ShapeNode) element.getAncestor(18);
        if (shared == null)
        {
            return ColorValue.EMPTY;
        }

        ChartSeriesInfo series = TypeCaster.castOrNull(shared.getGraphicData(), ChartSeriesInfo.class);
        if (series == null || series.getStyleInfo() == null)
        {
            return ColorValue.EMPTY;
        }
        else if (series.getStyleInfo().getFillFormat().getShading() == null)
        {
            return ColorValue.EMPTY;
        }
        else if (context == null)
        {
            return ColorValue.EMPTY;
        }

        return series.getStyleInfo().getFillFormat().getShading().toColor(context, null);
    }

    static ColorValue resolveColor(ColorValue value)
    {
        if (!value.isEmpty())
        {
            if (value.getAlpha() == 0)
            {
                return new ColorValue(255, value.getRed(), value.getGreen(), value.getBlue());
            }
        }

        return value;
    }

    static int validateSpacing(int value)
    {
        if (value > 0 && value <= 600)
        {
            return value;
        }
        else return 100;
    }

    static double clampScale(double value)
    {
        if (value < 0.5)
        {
            return 0.5;
        }
        else if (value > 1638D)
        {
            return 1638D;
        }

        return value;
    }

    static void applyCompatSettings(ElementFormat format, int kind)
    {
        boolean overlap = format.getAnchorMode() == 2 && format.hasAbsolutePosition();
        if (overlap)
        {
            boolean hasRemote = kind == 25604 && format.getWrapType() == 0;
            if (hasRemote)
            {
                format.setVerticalAlignment(1);
            }
            else
            {
                format.setVerticalAlignment(0);
                if (kind == 21595)
                {
                    format.setVerticalPosition(-(1 * 50));
                }
            }
        }
    }

    static AttributeSink getParagraphAttributes(Paragraph paragraph, boolean limited,
                                                      boolean keepMove)
    {
        int selector = 1;
        if (keepMove)
        {
            selector = 9;
        }

        return paragraph.getRunFormatting().collect(limited, selector);

    }

    static AttributeSink resolveElementAttributes(FieldFormat container,
                                                         ResolverOptions options)
    {
        return resolveAttributes(container, false, false, options);
    }

    private static TextProps buildItem(AttributeSink attributes, int group,
                                                 DocumentModel document, DocNode owner, ResolverOptions options)
    {
        return applyCharacterProperties(attributes, group, false, false, document, owner, options);
    }

    private static TextProps applyCharacterProperties(AttributeSink attributes, int group,
                                                                    boolean italic, boolean boldAscii, DocumentModel document,
                                                                    DocNode owner, ResolverOptions options)
    {
        ChartType section = owner.getOwnerDocument();
        TextProps item = new TextProps(document, section.getDefaultFont());
        BorderProps rectangle = BorderProps.NONE;
        Edge arrow = Edge.DEFAULT;
        int emphasis = 0;
        int enforcementMask = 0;
        boolean pairedBrackets = false;
        boolean positioningEnabled = false;
        boolean verticalShift = false;
        boolean thinWidth = false;
        boolean shadows = false;
        boolean doubleStrike = false;
        boolean bold = false;
        boolean italics = false;
        String latin = null;
        String complex = null;
        String eastAsian = null;
        String eastAsianLikeAscii = null;
        String symbol = null;
        TextPaint textPaint = null;
        PaintStyle paintStyle = null;
        BlurEffect blurEffect = null;
        GlowEffect glowEffect = null;
        ShadowEffect shadowEffect = null;
        DocumentFormat typogContext = section.getFormat();
        for (int i = 0; i < attributes.getCount(); i++)
        {
            int sprm = attributes.getKey(i);
            Object override = attributes.getValue(i);
            if (override == null)
            {
                continue;
            }

            switch (sprm)
            {
                case 20:
                    item.setColor(resolveColor((ColorValue) override));
                    break;
                case 160:
                    item.setUnderlineColor(resolveColor((ColorValue) override));
                    break;
                case 450:
                    item.setShadingColor(resolveColor((ColorValue) override));
                    break;
                case 10:
                    item.setNoProof(override == TriStateValue.TRUE);
                    break;
                case 12:
                    item.setInserted(override != null);
                    break;
                case 13:
                    item.setMovedFrom(override != null);
                    break;
                case 14:
                    item.setDeleted(override != null);
                    break;
                case 15:
                    item.setMovedTo(override != null);
                    break;
                case 45:
                    item.setUnderlineStyle((Integer) override);
                    break;
                case 60:
                    emphasis |= override == TriStateValue.TRUE ? 1 : 0;
                    break;
                case 70:
                    emphasis |= override == TriStateValue.TRUE ? 2 : 0;
                    break;
                case 80:
                    pairedBrackets = override == TriStateValue.TRUE;
                    break;
                case 90:
                    doubleStrike = override == TriStateValue.TRUE;
                    break;
                case 100:
                    bold = override == TriStateValue.TRUE;
                    break;
                case 110:
                    shadows = override == TriStateValue.TRUE;
                    break;
                case 120:
                    thinWidth = override == TriStateValue.TRUE;
                    break;
                case 130:
                    item.setHiddenText(override == TriStateValue.TRUE);
                    break;
                case 140:
                    item.setUnderline((Integer) override);
                    break;
                case 150:
                    item.setSpacing((Integer) override * 50);
                    break;
                case 170:
                    verticalShift = override == TriStateValue.TRUE;
                    break;
                case 180:
                    positioningEnabled = override == TriStateValue.TRUE;
                    break;
                case 190:
                    item.setSize(TypeCaster.roundToInt(clampScale(((Integer) override) / 2D)));
                    break;
                case 200:
                    item.setPosition(-TypeCaster.convertPosition(((Integer) override).intValue()));
                    break;
                case 210:
                    item.setTextEffect((Integer) override);
                    break;
                case 220:
                    item.setKerning(TypeCaster.roundToInt(((Integer) override) / 2D));
                    break;
                case 250:
                    enforcementMask |= override == TriStateValue.TRUE ? 1 : 0;
                    break;
                case 260:
                    enforcementMask |= override == TriStateValue.TRUE ? 2 : 0;
                    break;
                case 265:
                    item.setVanish(override == TriStateValue.TRUE);
                    break;
                case 268:
                    item.setSpecVanish(override == TriStateValue.TRUE);
                    break;
                case 230:
                    latin = FontReference.resolveName(override, typogContext);
                    break;
                case 235:
                    complex = FontReference.resolveName(override, typogContext);
                    eastAsian =
                            FontReference.resolveNameOrDefault(override, typogContext, null, null);
                    break;
                case 240:
                    eastAsianLikeAscii =
                            FontReference.resolveName(override, typogContext);
                    break;
                case 270:
                    symbol = FontReference.resolveName(override, typogContext);
                    break;
                case 290:
                    item.setCharacterScale(validateSpacing((Integer) override));
                    break;
                case 300:
                    italics = override == TriStateValue.TRUE;
                    break;
                case 330:
                    item.setSnapToGrid(override == TriStateValue.TRUE);
                    break;
                case 810:
                    glowEffect = (GlowEffect) BorderSprmWriter.unwrapEffect(override);
                    break;
                case 815:
                    blurEffect = (BlurEffect) BorderSprmWriter.unwrapEffect(override);
                    break;
                case 820:
                    shadowEffect = (ShadowEffect) BorderSprmWriter.unwrapEffect(override);
                    break;
                case 825:
                    textPaint = (TextPaint) BorderSprmWriter.unwrapEffect(override);
                    break;
                case 830:
                    paintStyle = (PaintStyle) BorderSprmWriter.unwrapEffect(override);
                    break;
                case 350:
                    item.setSizeBi(TypeCaster.roundToInt(clampScale(((Integer) override) / 2D)));
                    break;
                case 370:
                    GradientSource fill = (GradientSource) override;
                    rectangle = new BorderProps(document, false);
                    rectangle.setForegroundColor(resolveColor(fill.getForegroundColor()));
                    rectangle.setBackgroundColor(resolveColor(fill.getBackgroundColor()));
                    rectangle.setTexture(fill.getTexture());
                    break;
                case 360:
                    QrSymbol line = (QrSymbol) override;
                    arrow = new Edge(document, false);
                    arrow.setWidth((float) line.getWidth());
                    arrow.setLineStyle(line.getLineStyle());
                    arrow.setColor(resolveColor(line.getColor()));
                    arrow.setSpacing((float) line.getSpacing());
                    arrow.setShadow(line.hasShadow());
                    arrow.setFrame(line.isFrame());
                    break;
                case 380:
                    item.setLocaleIdFarEast((Integer) override);
                    break;
                case 390:
                    item.setLocaleIdBi((Integer) override);
                    break;
                case 855:
                    item.setLigatures((Integer) override);
                    break;
                case 860:
                    item.setNumberForm((Integer) override);
                    break;
                case 865:
                    item.setNumberSpacing((Integer) override);
                    break;
                case 880:
                    TabSpec stop = (TabSpec) override;
                    TabStop tabStop = new TabStop(stop.getIdentifier(), stop.getWidth() * 50);
                    item.setTabStop(tabStop);
                    break;
                case 440:
                    item.setNoProofing(override == TriStateValue.TRUE);
                    break;
                case 10010:
                    item.setFormatChanged(override != null);
                    break;
                default:
                    break;
            }
        }

        TextStyle style = item.getEffects().getTextStyle();
        FontCriteria criteria = item.getEffects().getFontCriteria();
        ShapeNode shared = (ShapeNode) owner.getAncestor(18);
        if (shared != null)
        {
            ChartSeriesInfo series = TypeCaster.castOrNull(shared.getGraphicData(), ChartSeriesInfo.class);
            if (series != null && series.getThemeInfo() != null)
            {
                style = style != null ? style : series.getThemeInfo().getTheme().getFontScheme().getTextStyle();
                criteria = criteria != null ? criteria : series.getThemeInfo().getTheme().getFontScheme().getFontCriteria();
            }
        }

        int capitalMode = 0;
        if (boldAscii)
        {
            if (shadows)
            {
                capitalMode = 3;
            }
        }
        else if (thinWidth)
        {
            capitalMode = 1;
        }
        else if (shadows && italic)
        {
            capitalMode = 2;
        }

        int textEffects = 0;
        if (verticalShift)
        {
            textEffects = 1;
        }
        else if (positioningEnabled)
        {
            textEffects = 2;
        }
        else if (doubleStrike && bold)
        {
            textEffects = 12;
        }
        else if (doubleStrike)
        {
            textEffects = 4;
        }
        else if (bold)
        {
            textEffects = 8;
        }

        int verticalAlign = 0;
        if (pairedBrackets)
        {
            verticalAlign = 1;
        }
        else if (italics)
        {
            verticalAlign = 2;
        }

        item.setFontName(BreakCodes.selectFontName(group, latin, symbol, complex, eastAsianLikeAscii));
        item.setDefaultEastAsianFont("Times New Roman".equals(eastAsian));
        if (!StringUtils.isNotEmpty(item.getFontName()))
        {
            item.setFontName(AttributeSink.getDefaultFontName());
        }

        applyShading(owner, item, typogContext);
        item.setEmphasis(emphasis);
        item.setEnforcementMask(enforcementMask);
        item.setCapitalMode(capitalMode);
        item.setTextEffects(textEffects);
        item.setVerticalAlign(verticalAlign);
        item.setEmphasis(emphasis);
        item.setBorderProps(BorderProps.freeze(rectangle));
        item.setEdge(Edge.freeze(arrow));
        item.setEffects(EffectsDescriptor.create(document, textPaint, paintStyle, blurEffect, glowEffect, shadowEffect,
                style, criteria, hasListLevels(owner)));
        DocumentSettings directPr = section.getSettings().compatibilityOptions;
        applyMargins(item, directPr, options);
        item.setUseAnsiKerning(directPr.useAnsiKerningPairs());
        return item;
    }

    private static FrameProps createElement(DocNode owner, DocumentModel document,
                                                          ResolverOptions options)
    {
        switch (owner.getNodeType())
        {
            case 17:
            case 18:
                return createParagraphFrame((ShapeNode) owner, document, options);
            case 35:
                return createEmptyFrame((BreakNode) owner, document);
            default:
                return new FrameProps(document);
        }
    }

    private static void applyMargins(TextProps item, DocumentSettings settings,
                                              ResolverOptions options)
    {
        if (!options.isMarginsDisabled())
        {
            item.setLayoutFlags(settings.useSingleBorderForContiguousCells(), settings.doNotVertAlignInTextBox());
        }
    }

    private static boolean hasListLevels(DocNode element)
    {
        ClippableShape prText = TypeCaster.castOrNull(element.getAncestor(18), ClippableShape.class);
        if (prText == null) return false;
        if (prText.getKind() == 1) return false;
        ChartSeriesInfo directSettings =
                TypeCaster.castOrNull(prText.getGraphicData(), ChartSeriesInfo.class);
        if (directSettings == null) return false;
        if (directSettings.getListInfo().getLevels().getItems().size() > 0)
        {
            return true;
        }
        return false;
    }

    private static void applyShading(DocNode owner, TextProps item, DocumentFormat context)
    {
        if (!item.getBackgroundColor().isEmpty())
        {
            return;
        }

        item.setBackgroundColor(resolveShading(owner, context));
    }

    private static CellProps createCellFromElement(DocNode owner,
                                                             DocumentModel document,
                                                             ResolverOptions options)
    {
        owner.getNodeType();
        AxisElement section = ((Paragraph) owner).getParentCell();
        TableCell direct = (TableCell) unwrapAttributes(section.getCellFormat(), options);
        CellProps info = new CellProps(document);
        SpacingSet styleSettings = new SpacingSet(document, false);
        BinaryWriter style = (BinaryWriter) owner.getAncestor(6);
        NumberingProps props = style.getRowFormat();
        applyBorderAttribute(direct, 3110, styleSettings, section, props,
                new Edge(document, false));
        applyBorderAttribute(direct, 3120, styleSettings, section, props,
                new Edge(document, false));
        applyBorderAttribute(direct, 3130, styleSettings, section, props,
                new Edge(document, false));
        applyBorderAttribute(direct, 3140, styleSettings, section, props,
                new Edge(document, false));
        applyBorderAttribute(direct, 3160, styleSettings, section, props,
                new Edge(document, false));
        applyBorderAttribute(direct, 3150, styleSettings, section, props,
                new Edge(document, false));
        applyCellAttribute(direct, 3080, info, props);
        applyCellAttribute(direct, 3070, info, props);
        applyCellAttribute(direct, 3090, info, props);
        applyCellAttribute(direct, 3100, info, props);
        for (int i = 0; i < direct.getCount(); i++)
        {
            int sprm = direct.getKey(i);
            Object value = direct.getValue(i);
            if (value == null)
            {
                continue;
            }

            switch (sprm)
            {
                case 3020:
                    info.setPreferredWidth(direct.getPreferredWidth());
                    applyCellSpan(owner, direct, info);
                    break;
                case 3030:
                    info.setVerticallyMerged(((Integer) value).intValue() == 2);
                    break;
                case 3050:
                    info.setTextDirection((Integer) value);
                    break;
                case 3060:
                    info.setMergeState((Integer) value);
                    break;
                case 3170:
                    info.setShading(createBorder(document, (GradientSource) value));
                    break;
                case 3180:
                    info.setNoWrap((Boolean) value);
                    break;
                case 3190:
                    info.setFitText((Boolean) value);
                    break;
                case 3220:
                    info.setHideMark((Boolean) value);
                    break;
                default:
                    break;
            }
        }

        info.setBorders(SpacingSet.freeze(styleSettings));
        return CellProps.freeze(info);
    }

    private static RowProps createRowProperties(BinaryWriter owner, DocumentModel document,
                                                              ResolverOptions options)
    {
        NumberingProps props = (NumberingProps) unwrapAttributes(owner.getRowFormat(),
                options);
        RowProps info = new RowProps(document);
        SpacingSet items = new SpacingSet(document, false);
        boolean scaleSync = true;
        for (int i = 0; i < props.getCount(); i++)
        {
            int sprm = props.getKey(i);
            Object value = props.getValue(i);
            if (value == null)
            {
                continue;
            }

            switch (sprm)
            {
                case 4360:
                    info.setRepeatHeader((Boolean) value);
                    break;
                case 4010:
                    info.setAlignment((Integer) value);
                    break;
                case 4120:
                    scaleSync = false;
                    info.setWidthType(props.getWidthType());
                    info.setWidth(props.getWidth() * 50);
                    break;
                case 4050:
                case 4060:
                case 4070:
                case 4080:
                case 4090:
                case 4100:
                    QrSymbol line = (QrSymbol) value;
                    boolean visible = isBorderVisible(line);
                    Edge target = Edge.createWithStyle(document,
                            (float) line.getLineWidth(), line.getLineStyle(), line.getColor(),
                            (float) line.getSpacing(), line.hasShadow(), line.isFrame(),
                            line.getArtStyle(), visible);
                    items.set(mapTableBorderIndex(sprm, props.isBidi()),
                            target);
                    break;
                case 4330:
                    info.setShading(createBorder(document, (GradientSource) value));
                    break;
                case 4040:
                    info.setAllowBreak((Boolean) value);
                    break;
                case 4520:
                    info.setHidden((Boolean) value);
                    break;
                case 4340:
                    info.setCellSpacing((Integer) value * 50);
                    break;
                default:
                    break;
            }
        }

        boolean hasAge = owner.getAncestor(18) != null;
        boolean hasFontFit = isIndented(owner);
        if (hasFontFit == true && hasAge == false)
        {
            info.setAlignment(owner.getParentTable().getFirstRow().getRowFormat().getAlignment());
        }

        if (info.isAllowBreak() == true && hasFontFit == true)
        {
            BinaryWriter current = owner.getNextRow();
            while (current != null && current.getParentTable() == owner.getParentTable())
            {
                if ((Boolean) current.getRowAttribute(4040) == false)
                {
                    info.setAllowBreak(false);
                    break;
                }

                current = current.getNextRow();
            }
        }

        info.setRepeatHeader(info.isRepeatHeader() & !info.isAllowBreak());
        info.setBorders(SpacingSet.freeze(items));
        if (scaleSync == true)
        {
            WidthSpec scale = (WidthSpec)owner.getRowAttribute(4120);
            info.setWidth(scale.getValue() * 50);
            info.setWidthType(scale.getType());
        }

        return RowProps.freeze(info);
    }

    private static TableProps createTableFromElement(ElementNode3 owner,
                                                               DocumentModel document,
                                                               ResolverOptions options)
    {
        NumberingProps props = owner.getFirstRow().getRowFormat();
        TableProps info = new TableProps(document);
        ElementFormat format = info.getPositionFormat();
        info.setNestingLevel(TypeCaster.toInteger(ChartSpaceOptions.getNestingLevel(owner.getParentNode())));
        info.setLayout(BorderSprmWriter.getTableLayout(owner));
        info.setFloating(PositionCalc.isFloatingTable(owner));
        ItemGroup hasTable = (ItemGroup) owner.getFormatting().getDirect(5107);
        if (hasTable != null)
        {
            info.setPreferredWidth(hasTable.preferredWidth);
        }

        if (owner.getFirstRow().hasIndent())
        {
            info.setIndent(owner.getFirstRow().getIndent() * 50);
        }

        for (int i = 0; i < props.getCount(); i++)
        {
            int sprm = props.getKey(i);
            Object value = props.getValue(i);
            if (value == null)
            {
                continue;
            }

            switch (sprm)
            {
                case 4230:
                    info.setPreferredWidth(((LengthValue) value).getValue());
                    break;
                case 4350:
                    format.setAllowOverlap((Boolean) value);
                    break;
                case 4150:
                    format.setHorizontalAnchor((Integer) value);
                    break;
                case 4160:
                    format.setVerticalAnchor((Integer) value);
                    break;
                case 4170:
                    format.setHorizontalPosition(toTwips(value));
                    break;
                case 4180:
                    format.setHorizontalAlignment((Integer) value);
                    break;
                case 4190:
                    format.setVerticalPosition(toTwips(value));
                    break;
                case 4200:
                    format.setVerticalAlignment((Integer) value);
                    break;
                case 4340:
                    info.setCellSpacing((Integer) value * 50);
                    break;
                case 5010:
                    info.setStyleName((String) value);
                    break;
                case 4210:
                    format.setLeftDistance((Integer) value * 50);
                    break;
                case 4220:
                    format.setTopDistance((Integer) value * 50);
                    break;
                case 4270:
                    format.setRightDistance((Integer) value * 50);
                    break;
                case 4280:
                    format.setBottomDistance((Integer) value * 50);
                    break;
                case 4240:
                    info.setBidi((Boolean) value);
                    break;
                case 4380:
                    info.setAutoResize((Boolean) value);
                    break;
                default:
                    break;
            }
        }

        if (options.useTightWrap() == true)
        {
            format.setWrapStyle(3);
        }

        if (props.isFloating() && !hasAttribute(owner, 18))
        {
            BorderSprmWriter.normalizeFrame(format, 5);
            if (format.isPositioned())
            {
                applyAutoFit(owner, props, format);
                applyMinimumPadding(format);
                if (props.containsKey(4170) == false &&
                        format.getHorizontalAlignment() == 0)
                {
                    format.setHorizontalAlignment(1);
                }

                if (hasAttribute(owner, 7))
                {
                    format.setAllowOverlap(false);
                }

                applyCompatSettings(format, 21595);
                info.setPosition(ElementFormat.freeze(format));
            }
        }

        if (info.needsExtraData() && owner.getFormatting().getExtraData() == null)
        {
            ExtraData data = new ExtraData();
            owner.getFormatting().setExtraData(data);
        }

        return TableProps.freeze(info);
    }

    private static Metrics createTableGridFromElement(CellNode owner, DocumentModel document, ResolverOptions options)
    {
        ParaProps props = (ParaProps) unwrapAttributes(owner.getPageSetup(), options);
        Metrics layout = new Metrics(document);
        int columnCount = props.getColumnCount();
        if (columnCount == 0)
        {
            columnCount = 1;
        }

        int columnWidth = 0;
        int[] columns = new int[columnCount];
        int[] grid = new int[columnCount];
        if (props.isEvenlySpaced() == true)
        {
            for (int j = 0; j < columnCount; j++)
            {
                grid[j] = props.getColumnSpacing() * 50;
            }

            int columnsTotal = props.getTextColumnsWidth(canMergeCells(owner, props, options)) * 50;
            int dvUnit = columnsTotal / columnCount;
            int subDv = columnsTotal % columnCount;
            for (int j = 0; j < columnCount; j++)
            {
                columns[j] = dvUnit + (j < subDv ? 1 : 0);
            }

            columnWidth = dvUnit;
        }
        else
        {
            for (int j = 0; j < columnCount; j++)
            {
                grid[j] = (props.getColumns().getColumn(j).getSpaceAfter()) * 50;
            }

            columnWidth = Integer.MAX_VALUE;
            for (int j = 0; j < columnCount; j++)
            {
                columns[j] = (props.getColumns().getColumn(j).getWidth()) * 50;
                columnWidth = Math.min(columnWidth, columns[j]);
            }
        }

        layout.setSectionStart(props.getSectionStart());
        layout.setPageWidth(props.getPageWidth() * 50);
        layout.setPageHeight(props.getPageHeight() * 50);
        layout.setOrientation(owner.getBody().getTextOrientation());
        layout.setLeftMargin(props.getLeftMargin() * 50);
        layout.setRightMargin(props.getRightMargin() * 50);
        layout.setTopMargin(props.getTopMargin() * 50);
        layout.setBottomMargin(props.getBottomMargin() * 50);
        layout.setHeaderDistance(props.getHeaderDistance() * 50);
        layout.setFooterDistance(props.getFooterDistance() * 50);
        layout.setEvenlySpaced(props.isEvenlySpaced());
        layout.setLineBetween(props.hasLineBetween());
        layout.setColumnWidths(columns, columnWidth);
        layout.setColumnSpacings(grid);
        layout.setDifferentFirstPage(props.isDifferentFirstPage());
        layout.setGutter(props.getGutter() * 50);
        layout.setPaperSize(props.getPaperSize());
        layout.setPaperOrientation(props.getPaperOrientation());
        layout.setRtlGutter(props.isRtlGutter());
        layout.setVerticalAlignment(props.getVerticalAlignment());
        layout.setLineNumberingMode(props.getLineNumberingMode());
        layout.setCharacterGridType(props.getCharacterGridType());
        layout.setLineNumberCountBy(props.getLineNumberCountBy());
        layout.setLineNumberStart(props.getLineNumberStart());
        layout.setLineNumberRestart(props.getLineNumberRestart());
        layout.setLinePitch(props.getLinePitch());
        layout.setCharsPerLine(props.getCharsPerLine());
        layout.setLineNumberDistance(props.getLineNumberDistance() * 50);
        layout.setPageNumberStyle(props.getPageNumberStyle());
        if (props.hasRestartPageNumbering())
        {
            layout.setStartingPageNumber(props.getStartingPageNumber());
        }
        else
        {
            layout.clearStartingPageNumber();
        }

        layout.setChapterStyle(props.getChapterStyle());
        layout.setFootnotePosition(props.getFootnotePosition());
        layout.setFootnoteNumbering(props.getFootnoteNumbering());
        layout.setEndnotePosition(props.getEndnotePosition());
        layout.setEndnoteNumbering(props.getEndnoteNumbering());
        PageBorders borders = owner.getBody().getPageBorders();
        layout.setBorderAppliesTo(borders.getAppliesTo());
        layout.setBorderDisplay(borders.getDisplayMode());
        layout.setBorderOffsetFrom(borders.getOffsetFrom());
        layout.setBorderInFront(borders.isInFront());
        layout.setBidi(owner.getBody().isBidi());
        layout.setDefaultColumnSpacing(getDefaultSpacing(props.getColumnGap(), columnCount));
        SpacingSet sprms = new SpacingSet(document, false);
        if (null != props.getPageBorderLeft())
        {
            sprms.set(1, Edge.create(document,
                    (float) props.getPageBorderLeft().getLineWidth(),
                    props.getPageBorderLeft().getLineStyle(),
                    props.getPageBorderLeft().getColor(),
                    (float) props.getPageBorderLeft().getSpacing(),
                    props.getPageBorderLeft().hasShadow(),
                    props.getPageBorderLeft().isFrame()));
        }

        if (null != props.getPageBorderTop())
        {
            sprms.set(3, Edge.create(document,
                    (float) props.getPageBorderTop().getLineWidth(),
                    props.getPageBorderTop().getLineStyle(),
                    props.getPageBorderTop().getColor(),
                    (float) props.getPageBorderTop().getSpacing(),
                    props.getPageBorderTop().hasShadow(),
                    props.getPageBorderTop().isFrame()));
        }

        if (null != props.getPageBorderRight())
        {
            sprms.set(2, Edge.create(document,
                    (float) props.getPageBorderRight().getLineWidth(),
                    props.getPageBorderRight().getLineStyle(),
                    props.getPageBorderRight().getColor(),
                    (float) props.getPageBorderRight().getSpacing(),
                    props.getPageBorderRight().hasShadow(),
                    props.getPageBorderRight().isFrame()));
        }

        if (null != props.getPageBorderBottom())
        {
            sprms.set(0, Edge.create(document,
                    (float) props.getPageBorderBottom().getLineWidth(),
                    props.getPageBorderBottom().getLineStyle(),
                    props.getPageBorderBottom().getColor(),
                    (float) props.getPageBorderBottom().getSpacing(),
                    props.getPageBorderBottom().hasShadow(),
                    props.getPageBorderBottom().isFrame()));
        }

        layout.setPageBorders(SpacingSet.freeze(sprms));
        layout.setBorderSurroundHeader(props.isBorderSurroundHeader());
        layout.setBorderSurroundFooter(props.isBorderSurroundFooter());
        layout.setBorderOffset(props.getBorderOffset());
        return layout;
    }

    private static FormatFlags createSectionFromElement(DocumentContext owner,
                                                                  DocumentModel document) throws Exception
    {
        FormatFlags format = new FormatFlags(document);
        format.setDefaultTabStop(TypeCaster.roundToInt(owner.getDefaultTabStop()));
        format.setAutoSpacingEnabled(!owner.getCompatibility().autoSpaceLikeWord95());
        format.setSurroundHeader(!owner.getSettings().bordersDoNotSurroundHeader);
        format.setSurroundFooter(!owner.getSettings().bordersDoNotSurroundFooter);
        format.setShowPlaceholderText(owner.getSettings().alwaysShowPlaceholderText);
        format.setHyphenateCaps(!owner.getSettings().doNotHyphenateCaps);
        format.setHyphenationZone(owner.getSettings().hyphenationZone);
        format.setUsePrinterMetrics(owner.getSettings().compatibilityOptions.usePrinterMetrics());
        format.setDoNotBreakWrappedTables(owner.getSettings().compatibilityOptions.doNotBreakWrappedTables());
        format.setBalanceWidth(owner.getSettings().compatibilityOptions.balanceSingleByteDoubleByteWidth());
        format.setSplitPageBreak(owner.getSettings().compatibilityOptions.splitPageBreakAndParagraphMark());
        format.setAdjustLineHeightInTable(owner.getSettings().compatibilityOptions.adjustLineHeightInTable());
        format.setSplitParagraphMark(owner.getSettings().compatibilityOptions.splitPageBreakAndParagraphMark());
        format.setExpandShiftReturn(!owner.getCompatibility().doNotExpandShiftReturn());
        format.setDoNotVertAlignCellWithShape(owner.getCompatibility().doNotVertAlignCellWithShape());
        format.setGrowAutofit(owner.getCompatibility().growAutofit());
        format.setNoLineBreaksBefore(owner.getSettings().noLineBreaksBefore);
        format.setNoLineBreaksAfter(owner.getSettings().noLineBreaksAfter);
        format.setKinsokuMode(owner.getSettings().kinsokuMode);
        format.setUseKinsoku(owner.getSettings().useKinsoku);
        format.setDoNotWrapPunctuation(owner.getCompatibility().doNotWrapTextWithPunctuation());
        format.setWord97LineBreakRules(owner.getCompatibility().useWord97LineBreakRules() || isListStyle(owner.getSourceFormat()));
        format.setDoNotUseEastAsianBreakRules(owner.getCompatibility().doNotUseEastAsianBreakRules());
        format.setForgetLastTabAlignment(owner.getCompatibility().forgetLastTabAlignment());
        format.setLayoutRawTableWidth(owner.getCompatibility().layoutRawTableWidth());
        format.setWord2002TableStyleRules(owner.getCompatibility().useWord2002TableStyleRules());
        format.setDoNotSuppressParagraphBorders(owner.getCompatibility().doNotSuppressParagraphBorders());
        format.setSuppressTopSpacing(owner.getCompatibility().suppressSpacingAtTopOfPage());
        format.setAdjustLineHeightForGrid(owner.getCompatibility().adjustLineHeightForGrid());
        format.setCompatMode(StyleResolver.needsCompatMode(owner));
        format.setUnderlineTabInNumList(owner.getCompatibility().underlineTabInNumList());
        format.setAltKinsokuRules(owner.getCompatibility().useAltKinsokuLineBreakRules());
        format.setAnsiKerningPairs(owner.getCompatibility().useAnsiKerningPairs());
        ViewSettings view = owner.getViewOptions();
        format.setDocGrid(view.hasDocGrid());
        format.setGridLinePitch(view.getLinePitch() * 50);
        format.setGridLayoutMode(view.getLayoutMode());
        format.setCharGridVisible(!view.isCharGridHidden());
        format.setCompatibilityVersion(owner.getCompatibility().getCompatibilityVersion());
        format.setDoNotAutofitConstrainedTables(owner.getCompatibility().doNotAutofitConstrainedTables());
        format.setAllowSpaceOfSameStyle(owner.getCompatibility().allowSpaceOfSameStyleInTable() && format.isWord97LineBreakRules());
        format.setEvenAndOddHeaders(owner.getSettings().evenAndOddHeaders);
        format.setCharacterSpacingControl(owner.getSettings().characterSpacingControl);
        format.setSwapBordersFacingPages(owner.getCompatibility().swapBordersFacingPages());
        format.setDoNotLeaveBackslashAlone(owner.getCompatibility().doNotLeaveBackslashAlone());
        format.setDoNotSnapToGridInTable(owner.getCompatibility().doNotSnapToGridInTableWithObjects());
        format.setSourceFormat(owner.getSourceFormat());
        format.setSpaceForUnderline(owner.getCompatibility().spaceForUnderline());
        format.setUseNormalStyleForList(owner.getCompatibility().useNormalStyleForList());
        format.setShadeFormData(!owner.getSettings().doNotShadeFormData);
        format.setApplyBreakingRules(owner.getCompatibility().applyBreakingRules());
        format.setWord2010TableStyleRules(owner.getCompatibility().useWord2010TableStyleRules());
        CompatAttr track = owner.getCompatibility().getCustomSettings().find("useWord2013TrackBottomHyphenation");
        format.setWord2013TrackBottomHyphenation(track == null || "1".equals(track.getValue()));
        track = owner.getCompatibility().getCustomSettings().find("allowHyphenationAtTrackBottom");
        format.setHyphenationAtTrackBottom(track != null && "1".equals(track.getValue()));
        format.setDoNotUseIndentAsTabStop(owner.getCompatibility().doNotUseIndentAsNumberingTabStop());
        format.setDisableOpenTypeFeatures(owner.getCompatibility().disableOpenTypeFeatures());
        ParagraphProps start = owner.getStyles().getStyle(0, false);
        format.setDefaultFontSize(TypeCaster.convertPosition(
                (Integer) getPropertyValue(start, 190)));
        format.setDefaultSpacing(
                ((Integer) getPropertyValue(start, 150)) * 50);
        format.setDefaultScaling(
                (Integer) getPropertyValue(start, 290));
        format.setThemeFontLanguage(owner.getSettings().themeFontLanguage);
        return format;
    }

    private static FrameProps createParagraphFrame(ShapeNode element, DocumentModel document,
                                                                 ResolverOptions options)
    {
        FrameProps format = new FrameProps(document);
        format.setLocked(element.getFrameFormat().isLocked());
        boolean prepared = element.getFrameFormat().isAutoSize();
        if (isIndented(element) && ElementFormat.isInlineWrap(element.getFrameFormat().getWrapStyle()))
        {
            prepared = false;
        }

        format.setFrameType(FrameProps.computeFrameType(element.getFrameFormat().getWrapStyle(), element.getFrameFormat().getFrameKind(),
                prepared));
        if (element.getKind() == 1)
        {
            format.setAnchorLocked((Boolean) element.getFrameFormat().getEffectiveValue(948));
        }
        else
        {
            format.setAnchorLocked(false);
        }

        format.setPosition(null);
        ElementFormat direct = format.getPosition();
        if (element.getFrameFormat().getWrapStyle() == 0 || element.findChild(FrameMarker.class) == null)
        {
            direct.setWrapType(element.getFrameFormat().getWrapType());
            direct.setWrapStyle(element.getFrameFormat().getWrapStyle());
        }
        else
        {
            direct.setWrapType(0);
            direct.setWrapStyle(0);
        }

        direct.setHorizontalAlignment(element.getFrameFormat().getHorizontalAlignment());
        direct.setVerticalAlignment(element.getFrameFormat().getVerticalAlignment());
        direct.setHorizontalAnchor(element.getFrameFormat().getHorizontalAnchor());
        int placement = element.getFrameFormat().getVerticalAnchor();
        if (!isIndented(element) && placement == 7)
        {
            placement = 6;
        }

        direct.setVerticalAnchor(placement);
        direct.setHorizontalPosition(TypeCaster.roundToInt(element.getFrameFormat().getHorizontalPosition()));
        direct.setVerticalPosition(TypeCaster.roundToInt(element.getFrameFormat().getVerticalPosition()));
        direct.setLeftDistance(TypeCaster.roundToInt(element.getDistanceLeft()));
        direct.setTopDistance(TypeCaster.roundToInt(element.getDistanceTop()));
        direct.setRightDistance(TypeCaster.roundToInt(element.getDistanceRight()));
        direct.setBottomDistance(TypeCaster.roundToInt(element.getDistanceBottom()));
        direct.setAllowOverlap(element.isOverlapAllowed());
        applyCompatSettings(direct, 25604);
        if (options.useTightWrap() == true && direct.getWrapStyle() != 0)
        {
            direct.setWrapStyle(3);
        }

        format.setPosition(ElementFormat.freeze(direct));
        format.setZOrder(element.getZOrder());
        return format;
    }

    private static Object getPropertyValue(ParagraphProps item, int sprm)
    {
        Object value;
        if (item != null)
        {
            value = item.getAttributeValue(sprm, true);
        }
        else
        {
            value = AttributeSink.getDefaultValue(sprm);
        }

        return value;
    }

    private static FrameProps createEmptyFrame(BreakNode element, DocumentModel document)
    {
        FrameProps format = new FrameProps(document);
        format.setPosition(null);
        ElementFormat direct = format.getPosition();
        direct.setWrapType(0);
        direct.setWrapStyle(0);
        direct.setHorizontalAlignment(4);
        direct.setVerticalAlignment(4);
        direct.setHorizontalAnchor(3);
        direct.setVerticalAnchor(3);
        direct.setHorizontalPosition(0);
        direct.setVerticalPosition(0);
        direct.setLeftDistance(0);
        direct.setTopDistance(0);
        direct.setRightDistance(0);
        direct.setBottomDistance(0);
        direct.setAllowOverlap(false);
        return format;
    }

    private static BorderProps createBorder(DocumentModel document, GradientSource source)
    {
        BorderProps border = new BorderProps(document, false);
        border.setForegroundColor(resolveColor(source.getForegroundColor()));
        border.setBackgroundColor(resolveColor(source.getBackgroundColor()));
        border.setTexture(source.getTexture());
        return BorderProps.freeze(border);
    }

    private static boolean isRenderable(Paragraph run, boolean isField)
    {
        if (!isVisibleRun(run, isField))
        {
            return false;
        }

        if (run.isInCell() && run.getParentCell().getFirstParagraph() == run &&
                !(run.getParentTable().getParentNode() instanceof AxisElement))
        {
            // Move to the last paragraph of the sibling chain
            Paragraph current = run;
            while (current != null)
            {
                current = TypeCaster.castOrNull(current.getNextNode(), Paragraph.class);
                run = current != null ? current : run;
            }

            if (!isField && run.hasInsertRevision() || isField && run.hasDeleteRevision())
            {
                return false;
            }

            Iterator iterator = run.getParentCell().getChildNodes(8, true).iterator();
            while (iterator.hasNext())
            {
                DocNode child = (DocNode) iterator.next();
                if (!isHiddenProperty(TypeCaster.castOrNull(child, PropertyNode.class)) || !allChildrenValid((Paragraph) child))
                {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean isVisibleRun(Paragraph run, boolean isField)
    {
        boolean isMove = (isField ? run.hasDeleteRevision() : run.hasInsertRevision());
        ListItemRef format = run.getRevision(isField);
        if (format == null && isField)
        {
            format = run.getRevision(false);
        }

        if (format == null)
        {
            return false;
        }

        format.getFormat();
        if (isMove && isTrueProperty(format.getFormat().getCombinedValue(), run))
        {
            return true;
        }

        if (run.isInCell() && run.getPreviousNode() == null)
        {
            BinaryWriter table = run.getParentCell().getParentRow();
            if (!table.getRowFormat().allowsSplit() && !table.getParentTable().getFirstRow().getRowFormat().allowsSplit())
            {
                return false;
            }
        }

        if (!isTrueProperty(run.getMarkAttributes().getCombinedValue(), run))
        {
            return false;
        }

        return allChildrenValid(run);
    }

    private static boolean allChildrenValid(Paragraph run)
    {
        Iterator iterator = run.getChildNodes(0, false).iterator();
        while (iterator.hasNext())
        {
            DocNode individual = (DocNode) iterator.next();
            PropertyNode property = TypeCaster.castOrNull(individual, PropertyNode.class);
            if (property == null || isHiddenProperty(property))
            {
                continue;
            }

            return false;
        }

        return true;
    }

    private static boolean isHiddenProperty(PropertyNode property)
    {
        return ((TriStateValue) BorderSprmWriter.getInheritedValue(property, 130, 0))
                .isTrue();
    }

    private static boolean isTrueProperty(TriStateValue attributes,
                                                   PropertyNode formatProperties)
    {
        return attributes.resolve(formatProperties, 130).isTrue();
    }

    private static int getAlignmentMode(int typographicalTraits, boolean hiddenMark,
                                                  AttributeSink attributes)
    {
        int secondMode = typographicalTraits;
        if (typographicalTraits != 0 && (boolean) hiddenMark &&
                BorderSprmWriter.isComplexLocale(attributes.getBidiLocale()))
        {
            secondMode = 2;
        }

        return secondMode;
    }

    private static void applyFlags(TextProps item, boolean hiddenMark,
                                            int typographicalTraits, boolean interrupted)
    {
        item.setVanish(hiddenMark);
        if (!hiddenMark && typographicalTraits == 2)
        {
            item.setSpecVanish(true);
        }

        if (hiddenMark && interrupted)
        {
            item.setSpecVanish(false);
            item.setVanish(false);
        }
    }

    private static boolean hasSpecialStyle(Paragraph run, DocumentModel document,
                                                    ResolverOptions options)
    {
        if (run.getParentNode() instanceof ClippableShape)
        {
            FrameProps value = createElement(run.getParentNode(), document, options);
            int group = value.getFrameType();
            if (group == 4 || group == 1)
            {
                return true;
            }
        }
        else if (run.isInCell())
        {
            CellProps value = createCellFromElement(run, document, options);
            int group = value.getTextDirection();
            if (group == 4 || group == 5)
            {
                return true;
            }
        }
        else if (run.hasEnclosingCell())
        {
            Metrics value = createTableGridFromElement(run.getEnclosingCell(), document, options);
            int group = value.getTextFlow();
            if (group == 4 || group == 1)
            {
                return true;
            }
        }

        return false;
    }

    private TextProps createDefaultItem()
    {
        ParagraphProps defaultData = this.section.getStyles().getStyle(40, false);
        if (defaultData == null || defaultData.isPlaceholder())
        {
            defaultData = this.section.getStyles().getStyle(0, false);
        }

        AttributeSink defaultAttributes = defaultData.getRunAttributes(1);
        return buildItem(defaultAttributes, 3, this.document, this.section, this.options);
    }

    private String translateName(String source)
    {
        return TypeCaster.getValueOrDefault(this.buildAliasMap(), source, "");
    }

    private Map<String, String> buildAliasMap()
    {
        if (this.aliasMap == null)
        {
            this.aliasMap = new HashMap<String, String>();
            for (CatalogEntry item : this.section.getFontInfos())
            {
                if (StringUtils.isNotEmpty(item.getName()) &&
                        StringUtils.isNotEmpty(item.getAltName()))
                {
                    this.aliasMap.put(item.getName(), item.getAltName());
                }
            }
        }

        return this.aliasMap;
    }

    private static AttributeSink resolveAttributes(DocNode owner, boolean includeHidden,
                                                          boolean isField, ResolverOptions options)
    {
        int format = 1;
        if (includeHidden)
        {
            format = 5;
        }

        if (!options.getAttributeFilter().keepsRevisions())
        {
            format |= 8;
        }

        AttributeSink attributes = null;
        switch (owner.getNodeType())
        {
            case 6:
                attributes = ((BinaryWriter) owner).getLeadingCell().getFirstParagraph().getAttributes(format);
                break;
            case 17:
            case 18:
                attributes = BorderSprmWriter.collectShapeAttributes((ShapeNode) owner, format);
                break;
            case 35:
                attributes = new AttributeSink();
                attributes.addAll(BorderSprmWriter.collectBreakAttributes((BreakNode)
                        owner, format).getCombinedValue());
                break;
            case 28:
                attributes = BorderSprmWriter
                        .collectSectionAttributes(new SectionWrapper((SectionList) owner, isField), format);
                break;
            case 8:
                attributes = ((Paragraph) owner).getAttributes(format);
                break;
            default:
                if (owner instanceof FormField)
                {
                    attributes = BorderSprmWriter.collectFormFieldAttributes((FormField) owner, format);
                }
                else if (owner instanceof FieldFormat)
                {
                    attributes = BorderSprmWriter
                            .collectFieldAttributes((FieldFormat) owner, format);
                }

                break;
        }

        if (attributes == null)
        {
            attributes = new AttributeSink();
        }

        if (!options.getAttributeFilter().isIdentity())
        {
            attributes = options.getAttributeFilter().apply(attributes);
        }

        return attributes;
    }

    private static boolean canMergeCells(CellNode cell, ParaProps direct,
                                                  ResolverOptions options)
    {
        DocumentContext section = cell.getContext();
        ParaProps item;
        if (cell == section.getFirstCell())
        {
            item = direct;
        }
        else
        {
            item = (ParaProps)unwrapAttributes(section.getFirstCell().getPageSetup(), options);
        }

        return AlignmentRules.evaluate(direct, cell.getOwnerDocument().getSettings(), item.getCharacterGridType());
    }

    private static void applyCellSpan(DocNode cell, TableCell data,
                                                CellProps item)
    {
        if (!item.getPreferredWidth().isRelative())
        {
            return;
        }

        BinaryWriter row = null;
        switch (cell.getNodeType())
        {
            case 6:
                row = (BinaryWriter) cell.getParentNode().getOwnerRow();
                break;
            case 8:
                row = (BinaryWriter)cell.getParentNode().getParentNode().getParentNode().getOwnerRow();
                break;
            default:
                break;
        }

        if (!row.getRowFormat().isFixedLayout() && 0 < data.getWidth())
        {
            item.setPreferredWidth( LengthValue.fromValue(data.getWidth()));
        }
    }

    private static void applyCellAttribute(AttributeSource context, int sprm, CellProps item,
                                                    NumberingProps parent)
    {
        Object value;
        if ((value = context.getDirect(sprm)) == null)
        {
            value = parent.getDirect(mapCellToTableAttribute(sprm));
        }

        if (value == null)
        {
            return;
        }

        switch (sprm)
        {
            case 3080:
                item.setBottomPadding((Integer) value * 50);
                break;
            case 3070:
                item.setTopPadding((Integer) value * 50);
                break;
            case 3090:
                item.setLeftPadding((Integer) value * 50);
                item.setStartPadding(item.getLeftPadding());
                break;
            case 3100:
                item.setRightPadding((Integer) value * 50);
                item.setEndPadding(item.getRightPadding());
                break;
            default:
                break;
        }
    }

    private static void applyBorderAttribute(AttributeSource attributes, int sprm, SpacingSet target,
                                                      AxisElement section, NumberingProps direct, Edge item)
    {
        Object value = attributes.getDirect(sprm);
        if (value == null || QrSymbol.NIL.equals(value))
        {
            item.setInherited(true);
            switch (sprm)
            {
                case 3110:
                    value = direct
                            .getEffectiveValue(section.getParentRow().isFirstRow() ? 4050 :
                                    4090);
                    break;
                case 3120:
                    value = direct
                            .getEffectiveValue(section.isFirstInRow() ? 4060 :
                                    4100);
                    break;
                case 3130:
                    value = direct
                            .getEffectiveValue(section.getParentRow().isLastRow() ? 4070 :
                                    4090);
                    break;
                case 3140:
                    value = direct
                            .getEffectiveValue(section.isLastInRow() ? 4080 :
                                    4100);
                    break;
                case 3150:
                case 3160:
                    value = section.getCellFormat()
                            .getCellValue(sprm);
                    break;
                case 3200:
                case 3210:
                    value = direct
                            .getEffectiveValue(mapCellToTableAttribute(sprm));
                    break;
                default:
                    throw new IllegalStateException("Unexpected cell attribute.");
            }
        }

        QrSymbol line = (QrSymbol)value;
        item.setWidth((float) line.getLineWidth());
        if (line.isNil())
        {
            item.setLineStyle(26);
        }
        else
        {
            item.setLineStyle(line.hasLineStyle() ? line.getLineStyle() : 0);
            if (item.getLineStyle() == 0)
            {
                item.setWidth(0F);
            }
        }

        item.setColor(line.getColor());
        item.setSpacing((float) line.getSpacing());
        item.setShadow(line.hasShadow());
        item.setFrame(line.isFrame());
        item.setArtStyle(line.getArtStyle());
        item.setVisible(isBorderVisible(line));
        target.set(mapCellBorderIndex(sprm, direct.isBidi()),
                Edge.freeze(item));
    }

    private static boolean isBorderVisible(QrSymbol border)
    {
        if (border.getThemeIndex() == -1 && !border.getColor().isEmpty())
        {
            return false;
        }

        return true;
    }

    private static AttributeSource unwrapAttributes(AttributeSource value,
                                                         ResolverOptions options)
    {
        AttributeSource result = value;
        if (!options.getAttributeFilter().keepsRevisions())
        {
            result = (AttributeSource) result.deepClone();
            result.acceptRevisions();
        }

        return result;
    }

    private static void applyAutoFit(ElementNode3 section, NumberingProps direct,
                                              ElementFormat item)
    {
        if (isIndented(section))
        {
            return;
        }

        boolean isAutofit = direct.containsKey(4190) && isValid(direct.getVerticalPosition());
        if (isAutofit == true || item.hasAbsolutePosition())
        {
            return;
        }

        item.setVerticalAnchor(2);
        if (item.getHorizontalAlignment() == 2 || item.getHorizontalAlignment() == 4)
        {
            return;
        }

        item.setTopDistance(0);
        item.setBottomDistance(0);
    }

    private static void applyMinimumPadding(ElementFormat item)
    {
        item.setLeftDistance(Math.max(item.getLeftDistance(), LayoutDefaults.MIN_DISTANCE));
        item.setRightDistance(Math.max(item.getRightDistance(), LayoutDefaults.MIN_DISTANCE));
    }

    private static boolean isIndented(DocNode element)
    {
        DocumentContext section = element.getContext();
        if (section != null)
        {
            if (section.getCompatibility().getCompatibilityVersion() >= 15)
            {
                return true;
            }
        }

        return false;
    }

    private static boolean hasAttribute(DocNode element, int key)
    {
        return element.getAncestor(key) != null;
    }

    private static boolean isValid(int value)
    {
        return value != -1;
    }

    private static int toTwips(Object value)
    {
        int dv = (Integer) value;
        if (!isValid(dv))
        {
            dv = 0;
        }

        return dv * 50;
    }

    private static boolean isListStyle(int style)
    {
        switch (style)
        {
            case 10:
            case 11:
            case 12:
            case 31:
                return true;
            default:
                return false;
        }
    }

    private static int mapCellToTableAttribute(int sprm)
    {
        switch (sprm)
        {
            case 3070:
                return 4300;
            case 3080:
                return 4310;
            case 3090:
                return 4020;
            case 3100:
                return 4320;
            case 3110:
                return 4050;
            case 3120:
                return 4060;
            case 3130:
                return 4070;
            case 3140:
                return 4080;
            case 3200:
                return 4090;
            case 3210:
                return 4100;
            default:
                throw new IllegalStateException("Unexpected cell attribute.");
        }
    }

    private static int mapCellBorderIndex(int sprm, boolean isRTL)
    {
        switch (sprm)
        {
            case 3110:
                return 3;
            case 3120:
                if (isRTL)
                {
                    return 2;
                }

                return 1;
            case 3130:
                return 0;
            case 3140:
                if (isRTL)
                {
                    return 1;
                }

                return 2;
            case 3150:
                return 6;
            case 3160:
                return 7;
            case 3200:
                return 4;
            case 3210:
                return 5;
            default:
                throw new IllegalStateException("Unexpected cell attribute.");
        }
    }

    private static int mapTableBorderIndex(int sprm, boolean isRTL)
    {
        switch (sprm)
        {
            case 4050:
                return 3;
            case 4060:
                if (isRTL)
                {
                    return 2;
                }

                return 1;
            case 4070:
                return 0;
            case 4080:
                if (isRTL)
                {
                    return 1;
                }

                return 2;
            case 4090:
                return 4;
            case 4100:
                return 5;
            default:
                throw new IllegalStateException("Unexpected table attribute.");
        }
    }

    private static boolean needsCompatMode(DocumentContext section) throws Exception
    {
        if (section.getCompatibility().useFarEastLayout() || isGbCharsetName(section.getSettings().attachedCharset) || FontReference.equalFonts(
                section
                        .getDefaultFont(),
                (FontReference) section.getStyles().getDefaults().get(235)))
        {
            return true;
        }
        else if (section.getSourceFormat() == 62)
        {
            return true;
        }

        return false;

    }

    private static boolean isGbCharsetName(String name)
    {
        switch (gb2312Codec.indexOf(name))
        {
            case 0:
                return true;
            default:
                return false;
        }
    }

}
