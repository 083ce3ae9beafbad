package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.core.office.model.internal.CharClasses;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.core.office.model.internal.ReaderHelper;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class OdfTextConverter
{
    private static final NameTable elementNames = new NameTable("", 
        "s", "tab", "line-break", "script", "span", "note", "annotation", "bookmark", "bookmark-start", "bookmark-end", 
        "ruby", "change", "change-start", "change-end", "name", "ruby-text", "ruby-base", "note-citation", "note-body", "p", 
        "h", "list", "table", "section", "soft-page-break", "numbered-paragraph", "caption-point-x", "caption-point-y", "class-names", "corner-radius", 
        "id", "layer", "style-name", "text-style-name", "transform", "z-index", "display", "height", "width", "x", 
        "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "anchor-type", "creator", "date", "date-string");

    static void convertListParagraph(ShapeReaderContext context, String elementName, String qualifiedName, CompositeNode parendIDctx,
    ListStyle listStyle, boolean saveLevel) throws Exception
    {
        convertParagraphContent(context, elementName, parendIDctx);
        if (shouldApplyList(context, qualifiedName, listStyle))
            applyListStyle(context, (Paragraph)parendIDctx.getLastChild(), listStyle, saveLevel);
    }

    private static boolean shouldApplyList(ShapeReaderContext context, String qualifiednName, ListStyle listStyle)
    {
        return (listStyle != null && !"list-header".equals(qualifiednName)
            && context.canApplyList());
    }

    private static void applyListStyle(ShapeReaderContext context, Paragraph paragraph, ListStyle listStyle, boolean saveLevel)
    {
        PropertySet listFormat = paragraph.getProperties();

        int level = context.getListLevel();
        if (saveLevel)
        {
            ListDefinition definition = listStyle.getDefinition();

            boolean isOutline = "Outline".equals(listStyle.getStyleName());

            // Except for the outline style, give the paragraph its own list copied from the style's list.
            if (!isOutline && !context.isListHeader() && listStyle.isSeparateList() && definition.getLevels().getLevel(level).getNumberStyle() != 23)
            {
                definition = context.getDocument().getLists().add(1);
                definition.setTemplate(listStyle.getDefinition().getTemplate());
                ShapeFactory factory = new ShapeFactory(context.getDocument(), level);
                factory.shapeType = 1;
                factory.isSdt= true;
                definition.getOverrides().add(factory);
            }
            if (isOutline)
                level = context.getOutlineLevel();

            listFormat.setListId(definition.getId());
            listFormat.setListLevel(level);
            listStyle.setUsed(true);
        }
        else
        {
            listFormat.setNumbering(
                listStyle.getDefinition().getLevels().getEffectiveLevel(level).getParagraphFormat().getNumbering());
        }
    }

    static void convertParagraphContent(ShapeReaderContext context, String elementName, CompositeNode parentContext) throws Exception
    {
        Paragraph paragraph = takeOrCreateParagraph(context, parentContext);

        applyFieldsAndBreaks(context, paragraph);

        // Read the paragraph's attributes; headings also get their outline level.
        checkHeadingLevel(context, paragraph);

        ParagraphAttributes paragraphAttributes = (ParagraphAttributes) (context.getStyles().findStyle(context.getStyleName(),
            "paragraph", context.useAutomaticStyles(), true));

        AttributeSink parentTextProperties = paragraphAttributes == null ? null : paragraphAttributes.getTextProperties();

        XmlReader savedReader = context.getReader();

        // Read the element's content again through a new reader over its normalized markup.
        context.getReader().getBaseReader().moveToElement();
        String nodeValue = TextNormalizer.normalize(ReaderHelper.readContent(context.getReader().getBaseReader()));
        ByteStream byteStream = new ByteStream(StringSource.getDefault().getBytes(nodeValue));
        context.setReader(new XmlReader(byteStream));

        convertTextContainer(context, paragraph, elementName, parentTextProperties, parentContext);
        context.setReader(savedReader);

        applyParagraphProperties(context, paragraphAttributes, paragraph);
        normalizeTabAlignment(paragraph);
        applyDropCapFormat(paragraphAttributes, paragraph);
    }

    private static void applyDropCapFormat(ParagraphAttributes offminePargraphAttributes, Paragraph paragraph)
    {
        if (offminePargraphAttributes != null && offminePargraphAttributes.hasDropCap())
        {
            paragraph.getProperties().setDropCapSize(TypeCaster.toInt(paragraph.getRuns().getCount() == 1
                ? paragraph.getFirstRun().getFont().getSize() : paragraph.getEndMark().getSize()));
        }
    }

    private static Paragraph takeOrCreateParagraph(ShapeReaderContext context, CompositeNode parentContext)
    {
        Paragraph paragraph;
        if (context.getPendingParagraphs().size() > 0 && parentContext instanceof RowNode)
        {
            // Reuse the last pending paragraph and attach it to the row if it is not there yet.
            paragraph = context.getPendingParagraphs().get(context.getPendingParagraphs().size() - 1);
            context.getPendingParagraphs().remove(context.getPendingParagraphs().size() - 1);
            if (paragraph.getParent() != parentContext)
                parentContext.appendChild(paragraph);
        }
        else
        {
            paragraph = new Paragraph(context.getDocument());
            parentContext.appendChild(paragraph);
        }
        return paragraph;
    }

    private static void applyFieldsAndBreaks(ShapeReaderContext context, Paragraph paragraph)
    {
        // Insert a pending field at the start of the paragraph.
        CommentRange commentRange = context.getPendingField();
        if (commentRange != null && !commentRange.isDone())
        {
            DocumentContext document = context.getDocument();

            paragraph.insertBefore(new FieldStart(
                document,
                new AttributeSink(),
                commentRange.getFieldType()
                ), paragraph.getFirstChild());

            DocNode fieldCode = paragraph.insertAfter(new TextRun(
                document,
                commentRange.getFieldCode(),
                new AttributeSink()), paragraph.getFirstChild());

            DocNode fieldEnd = paragraph.insertAfter(new ElementNode2(
                document,
                new AttributeSink(),
                commentRange.getFieldType()), fieldCode);

            if (commentRange.hasEnd())
            {
                paragraph.insertAfter(new DisplayNode(
                    document,
                    new AttributeSink(),
                    commentRange.getFieldType(),
                    true), fieldEnd);
            }

            commentRange.setDone(true);
        }
    }

    static void applyParagraphProperties(ShapeReaderContext context, ParagraphAttributes paragrAttributes, Paragraph paragraph)
    {
        applyParagraphFlags(context, paragraph, paragrAttributes);

        DocumentContext documentContext = context.getDocument();
        if (paragrAttributes == null)
        {
            // Without attributes, apply the style named by the context.
            String parentStyleName;
            ParagraphProps properties;
            if ((parentStyleName = context.getStyleName()) != null 
                && (properties = documentContext.getStyles().getByName(parentStyleName)) != null)
            {
                paragraph.getFormat().applyStyle(properties);
            }
        }
        else
        {
			if (paragrAttributes.getParagraphProperties() != null)
            {
                PropertySet dataSptr = paragrAttributes.getParagraphProperties();
                paragraph.setProperties((PropertySet)dataSptr.cloneObject());
            }

			ParagraphProps paraProps;
            if (StringUtils.hasText(paragrAttributes.getParentStyleName())
                && (paraProps = documentContext.getStyles().getByName(paragrAttributes.getParentStyleName())) !=  null)
            {
                paragraph.getProperties().setStyleIndex(paraProps.getIndex());
                copyMissingStyles(
                    paragraph.getFormat().getStyle().getParagraphProperties().getStyleEntries(),
                    paragraph.getProperties().getStyleEntries()
                    );
            }

            if (paragraph.isInTableRow() && paragrAttributes.getHeaderLevel() != 0)
                paragraph.getContainer().getCell().set(3050, paragrAttributes.getHeaderLevel());

            applyOutlineProperties(context, paragraph, paragrAttributes);
        }

        splitParagraphByCount(paragraph, paragrAttributes);
    }

    static void checkHeadingLevel(ShapeReaderContext context, Paragraph paragraph)
    {
        XmlReader reader = context.getReader();
        context.setStyleName(null);

        String qname = StringUtils2.format("{0}:{1}", reader.getPrefix(), reader.getLocalName());

        while (reader.moveToNextAttribute())
        {
            String name = reader.getLocalName();
            if ("class-names".equals(name) 
                || "cond-style-name".equals(name) 
                || "id".equals(name))
                context.markHandled(256, false, qname);

            context.handleCommonAttribute(context.getReader());
        }

        if ("text:h".equals(qname))
            processOutlineLevel(context, paragraph);
    }

    private static void applyOutlineProperties(ShapeReaderContext context, Paragraph paragraph, ParagraphAttributes paragrAttributes)
    {
        CellNode cellNode = paragraph.getParentCell();
        
        // Only the first paragraph of a cell passes its properties on to the cell.
        if (cellNode != null && paragraph == cellNode.getBody().getFirstParagraph())
        {
            ParaProps paraProps = cellNode.getCellFormat();
            if (StringUtils.hasText(paragrAttributes.getShading()))
            {
                int color = StringConverter.parseInt(paragrAttributes.getShading());
                paraProps.set(2200, color);
                paraProps.set(2050, Boolean.TRUE);
            }

            // Copy the style's properties to a cell that has none.
            if (cellNode.getAttributes().getCount() == 0)
            {
                ScopeResult scopeResult = ScopeLookup.resolve(
                    context.getStyleScope(),
                    paragrAttributes.getStyleKey()
                    );

                for (Property property : scopeResult.getTemplateCell().getAttributes())
                {
                    cellNode.getAttributes().add(property.cloneNode(true));
                }
            }

            if (paragrAttributes.getRotation() > 0 && paraProps.getMergeMode() != 2)
            {
                paraProps.set(2180, paragrAttributes.getRotation());
                paraProps.set(2110, 1);
                paragraph.getProperties().set(1130, Boolean.FALSE);
            }
        }
    }
    
    static void normalizeTabAlignment(Paragraph paragraph)
    {
        // Reconcile the paragraph's alignment with the tab alignment of its cell.
        if (paragraph.isInTableCell() && paragraph.getContainer().getCell().getTabMode() == 3)
        {
            TableCell tableCell = paragraph.getContainer().getCell();
            int tableCellTabAlignment = tableCell.getTabAlignment();
            PropertySet paraProps = paragraph.getProperties();
            int paraPropsAlignment = paraProps.getAlignment();

            if (tableCellTabAlignment == 2)
            {
                if (paraPropsAlignment == 0)
                    tableCell.setTabAlignment(0);
                else if (paraPropsAlignment == 2)
                {
                    paraProps.setAlignment(0);
                }
                else if (paraPropsAlignment == 1)
                {
                    paraProps.setAlignment(0);
                    tableCell.setTabAlignment(1);
                }
            }
            else
            {
                if (paraPropsAlignment == 0)
                    paraProps.setAlignment(2);
                else if (paraPropsAlignment == 2)
                    tableCell.setTabAlignment(2);
                else if (paraPropsAlignment == 1)
                {
                    paraProps.setAlignment(2);
                    tableCell.setTabAlignment(1);
                }
            }
        }
    }

    private static void copyMissingStyles(StyleCollection fromCollection, StyleCollection toCollection)
    {
        if (fromCollection == null || toCollection == null)
            return;

        for (int i = 0; i < fromCollection.getCount(); i++)
        {
            if (toCollection.find(fromCollection.get(i).getKey()) == null)
            {
                StyleEntry style = fromCollection.get(i).copy();
                style.setUsage(7);
                toCollection.add(style);
            }
        }
    }

    private static void splitParagraphByCount(Paragraph paragraph, ParagraphAttributes paragrAttributes)
    {
        if (!shouldSplitParagraph(paragraph, paragrAttributes))
            return;

        Paragraph newParagraph = (Paragraph)paragraph.cloneNode(false);
        paragraph.insertBeforeSelf(newParagraph);
        int countToExtract = paragrAttributes.getDropCapLength() > 1 ? paragrAttributes.getDropCapLength() : 1;

        if (paragrAttributes.isDropCapWholeWord())
        {
            countToExtract = CssPattern.match(paragraph.getText(), "\\w+").getGroup(0).getLength();
        }

        int i = 0;
        while (i < paragraph.getRuns().getCount() && countToExtract > 0)
        {
            TextRun textRun = paragraph.getRuns().get(i);
            TextRun runCopy = (TextRun)textRun.cloneNode(true);
            String runText = textRun.getText();
            if (countToExtract >= runText.length())
            {
                textRun.remove();
                countToExtract -= runText.length();
            }
            else
            {
                runCopy.setText(runCopy.getText().substring(0, 0 + countToExtract));
                textRun.setText(runText.substring(countToExtract));
                countToExtract = 0;
                i++;
            }

            newParagraph.getRuns().add(runCopy);
        }

        newParagraph.getProperties().set(1440, 1);
        newParagraph.getProperties()
            .set(
                1340,
                2);

        if (paragraph.hasChildNodes())
        {
            paragraph.getProperties().remove(1450);
        }
        else
        {
            paragraph.remove();
        }
    }

    private static boolean shouldSplitParagraph(Paragraph paragraph, ParagraphAttributes paragrAttributes)
    {
        if (!paragraph.getProperties().has(1450)
            || paragraph.getRuns().getCount() == 0 || paragrAttributes == null)
        {
            return false;
        }
        return true;
    }

    private static void processOutlineLevel(ShapeReaderContext context, Paragraph paragraph)
    {
        XmlReader reader = context.getReader();
        reader.moveToElement();

        while (reader.moveToNextAttribute())
        {
            String localName = reader.getLocalName();
            if ("outline-level".equals(reader.getLocalName()) && StringUtils.hasText(reader.getValue()))
            {
                int level = StringConverter.parseInt(reader.getValue());
                paragraph.getProperties().set(1000, level);
                context.setOutlineLevel(level - 1);

                ListStyle listStyle = TypeCaster.safeCast(context.getStyles()
                    .getStyle("Outline", null), ListStyle.class);
                if (listStyle != null)
                {
                    applyListStyle(context, paragraph, listStyle, true);
                }
            }

            if ("is-list-header".equals(localName) ||
                "restart-numbering".equals(localName) ||
                "start-value".equals(localName)
                )
                context.markHandled(
                    256,
                    false,
                    "text:h");
        }
    }

    static void convertTextContainer(
        ShapeReaderContext context,
        Paragraph paragraph,
        String qualifiedName,
        AttributeSink parentTextFormat,
        CompositeNode parent) throws Exception
    {
        String styleType = "span".equals(qualifiedName) ? "text" : "paragraph";

        TextBase paragrAttributes = (TextBase)findStyleDescriptor(
            context,
            context.getStyleName(),
            styleType
            );

        // Merge the inherited text format with the style's text properties, if any
        AttributeSink format = mergeStyleProperties(parentTextFormat, paragrAttributes);

        format.remove(830);

        ParagraphProps paraProps = resolveNamedStyle(context, paragrAttributes, styleType);

        stripTrailingSpace(paragrAttributes, format);

        context.setNewParagraphNeeded(true);

        while (context.getReader().readUntil(qualifiedName, 7))
        {
            dispatchElement(context, paragraph, qualifiedName, format, parent, format, paraProps);
        }

        applyParagraphStyle(paragraph, qualifiedName, paragrAttributes);
    }

    private static void stripTrailingSpace(TextBase paragraphAttributes, AttributeSink textFormat)
    {
        if (paragraphAttributes != null && paragraphAttributes.isTrimSpace())
            textFormat.remove(160);
    }

    private static ParagraphProps resolveNamedStyle(
        ShapeReaderContext context,
        TextBase paragraphAttributes, String styleType)
    {
        ParagraphProps paraProps = null;
        if (paragraphAttributes != null && "text".equals(styleType) &&
            StringUtils.hasText(paragraphAttributes.getParentStyleName()))
        {
            paraProps = context.getDocument().getStyles().getByName(
                paragraphAttributes.getParentStyleName()
                );
        }
        return paraProps;
    }

    private static AttributeSink mergeStyleProperties(AttributeSink parentTextFormat, TextBase paragrAttributes)
    {
        AttributeSink format = new AttributeSink();
        if (paragrAttributes != null && paragrAttributes.getTextProperties() != null)
            format = paragrAttributes.mergeWith(parentTextFormat);
        else
            if (parentTextFormat != null)
                format = (AttributeSink)parentTextFormat.cloneObject();
        return format;
    }

    private static TextBase findStyleDescriptor(ShapeReaderContext context, String styleName, String styleType)
    {
        TextBase textBase;
        if ((textBase = (TextBase)context.getStyles().findStyle(styleName, styleType,
            context.useAutomaticStyles(), true)) == null)
            textBase = (TextBase)context.getStyles().findStyle(styleName, styleType,
                false, false);

        return textBase;
    }

    private static void dispatchElement(
        ShapeReaderContext context, Paragraph paragraph, String qualifiedName, AttributeSink format,
        CompositeNode parent, AttributeSink parentTextFormat, ParagraphProps paraProps) throws Exception
    {
        XmlReader reader = context.getReader();
        if (ShapeReaderContext.tryConvertInline(context, paragraph, parentTextFormat, paraProps, qualifiedName))
        {
            context.setNewParagraphNeeded(true);
            return;
        }

        int ord = elementNames.indexOf(reader.getLocalName());
        switch(ord)
        {
            case 0:
                convertText(context, paragraph, parentTextFormat, paraProps);
                break;

            case 1:
                convertSpace(context, paragraph, parentTextFormat, paraProps);
                break;

            case 2:
                convertTab(context, paragraph, parentTextFormat, paraProps);
                break;

            case 3:
                appendText(context, paragraph, parentTextFormat, TileGrid.LineBreak, paraProps);
                break;

            case 4:
                addScript(context, paragraph);
                break;

            case 5:
                convertSpanElement(context, paragraph, format, parent);
                context.setNewParagraphNeeded(true);
                break;

            case 6:
                convertFootnote(context, paragraph, parentTextFormat, format);
                context.setNewParagraphNeeded(true);
                break;

            case 7:
                convertAnnotation(context, paragraph, parentTextFormat);
                context.setNewParagraphNeeded(true);
                break;

            case 8:
                addBookmarkPoint(context, paragraph);
                break;

            case 9:
                context.getOpenBookmarks().add(addBookmarkStart(context, paragraph).getName());
                break;

            case 10:
                addBookmarkEnd(context, paragraph);
                break;

            case 11:
                convertRuby(context, paragraph, parentTextFormat, format, parent);
                break;

            case 12:
                BorderSprmWriter.readChange(context, paragraph);
                break;

            case 13:
                BorderSprmWriter.readChangeStart(context);
                break;

            case 14:
                BorderSprmWriter.readChangeEnd(context);
                break;

            default:
                if (FieldFormatter.tryConvert(context, paragraph, parentTextFormat, paraProps,
                    format, parent))
                {
                    context.setNewParagraphNeeded(true);
                }
                else
                {
                    context.markHandled(1, true, qualifiedName);
                    convertTextContainer(context, paragraph, reader.getLocalName(), parentTextFormat, parent);
                }
                break;
        }
    }

    private static void applyParagraphStyle(Paragraph paragraph, String qualifiedName, TextBase paragrAttributes)
    {
        if (paragrAttributes == null) return;

        if (paragrAttributes.getTextProperties() != null && ("p".equals(qualifiedName) || "h".equals(qualifiedName)))
            paragraph.applyRunProperties(paragrAttributes.getTextProperties());
    }

    private static Marker addBookmarkStart(ShapeReaderContext context, Paragraph paragraph)
    {
        Marker marker = new BookmarkStart(context.getDocument());
        readBookmarkAttributes(context, marker);

        paragraph.appendChild((DocNode)marker);

        context.setNewParagraphNeeded(true);
        return marker;
    }

    private static void addBookmarkEnd(ShapeReaderContext context, Paragraph paragraph)
    {
        Marker marker = new BookmarkEnd(context.getDocument());
        readBookmarkAttributes(context, marker);

        if (context.getOpenBookmarks().contains(marker.getName()))
        {
            paragraph.appendChild((DocNode)marker);
            context.setNewParagraphNeeded(true);
            context.getOpenBookmarks().removeName(marker.getName());
        }
    }

    private static void addBookmarkPoint(ShapeReaderContext context, Paragraph paragraph)
    {
        Marker marker = addBookmarkStart(context, paragraph);
        paragraph.appendChild(new BookmarkEnd(
            context.getDocument(),
            marker.getName()));
    }

    private static void readBookmarkAttributes(ShapeReaderContext context, Marker marker)
    {
        XmlReader reader;
        String qname = (reader = context.getReader()).getName();
        while (reader.moveToNextAttribute())
        {
            String attLName = reader.getLocalName();
            switch(elementNames.indexOf(attLName))
            {
                case 15:
                    marker.setName(reader.getValue());
                    break;

                default:
                    context.markHandledAttribute(
                        256,
                        false,
                        qname,
                        reader.getName());
                    break;
            }
        }
    }

    private static void addScript(ShapeReaderContext context, Paragraph paragraph)
    {
        XmlReader reader = context.getReader();
        ClippableShape script = new ClippableShape(context.getDocument());
        script.setScriptType("text/javascript");

        while (reader.readUntil("script", 7))
        {
            script.setScriptText(
                StringUtils2.format("{0}{1}", script.getScriptText(), reader.getValue())
                );
        }
        script.getShapeProperties().set(952, Boolean.TRUE);
        paragraph.appendChild(script);
    }

    private static void convertSpanElement(ShapeReaderContext context, Paragraph paragraph, AttributeSink format,
        CompositeNode parentNode) throws Exception
    {
        String prevParaStyle = context.getStyleName();
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute())
        {
            if (!context.handleCommonAttribute(reader) && "class-names".equals(reader.getLocalName()))
                context.markHandled(256, false, "span");
        }

        convertTextContainer(context, paragraph, "span", format, parentNode);
        context.setStyleName(prevParaStyle);
    }

    private static void convertRuby(
        ShapeReaderContext context,
        Paragraph paragraph,
        AttributeSink format,
        AttributeSink parentTextFormat,
        CompositeNode parent
        ) throws Exception
    {
        DocumentContext documentContext = context.getDocument();
        TextRun textRun = new TextRun(documentContext, "", (AttributeSink)format.cloneObject());
        paragraph.appendChild(textRun);
        RubyRun rubyRun = new RubyRun();
        textRun.getFormat().put(885, rubyRun);

        XmlReader reader = context.getReader();
        String styleName = reader.getAttribute(
            "style-name",
            null);

        RubyStyle rubyStyle;
        if ((rubyStyle = TypeCaster.safeCast(context.getStyles()
            .getStyle(styleName, "ruby"), RubyStyle.class)) != null)
            rubyRun.rubyFormat = rubyStyle.getRubyFormat();

        while (reader.readChild("ruby"))
        {
            switch(elementNames.indexOf(context.getReader().getLocalName()))
            {
                case 16:
                    readRubyStyle(context, rubyRun);
                    break;

                case 17:
                    Paragraph rtPara = new Paragraph(context.getDocument());
                    convertTextContainer(context, rtPara,
                        reader.getLocalName(), parentTextFormat, parent);
                    rubyRun.getRubyBaseParts().add(new RubyPart());
                    rubyRun.getRubyBaseParts().get(0).text = StringUtils2.trimEnd(rtPara.getText(), '\r');
                    break;

                default:
                    context.getReader().skip();
                    break;
            }
        }
    }

    private static void readRubyStyle(ShapeReaderContext context, RubyRun rubyRun)
    {
        XmlReader reader = context.getReader();
        String styleName = reader.getAttribute("style-name", null);

        TextBase textBase = TypeCaster.safeCast(
            context.getStyles().getStyle(styleName, "text"),
            TextBase.class
            );

        rubyRun.getRubyTextParts().add(new RubyPart());
        if (textBase != null && textBase.getTextProperties() != null)
        {
            AttributeSink dataSptr = textBase.getTextProperties();
            rubyRun.getRubyTextParts().get(0).format = (AttributeSink)dataSptr.cloneObject();
        }
        rubyRun.getRubyTextParts().get(0).text = reader.readText();
    }

    private static void appendText(ShapeReaderContext context, Paragraph paragraph, AttributeSink format, String content,
        ParagraphProps paraProps)
    {
        if (canAppendToLastRun(context, paragraph))
        {
            markCharacters(format, content);
            paragraph.getRuns().add(
                createTextRun(context, format, content, paraProps));
            context.setNewParagraphNeeded(false);
        }
        else
        {
            // Append the content to the paragraph's last run.
            TextRun textRun = paragraph.getRuns().get(paragraph.getRuns().getCount() - 1);
            markCharacters(
                textRun.getFormat(),
                content);
            textRun.setText(StringUtils2.format("{0}{1}", textRun.getText(), content));
        }
    }

    private static void markCharacters(AttributeSink format, String content)
    {
        char charCode;
        for (int i = 0; i < content.length(); i++)
        {
            if (CharClasses.isFarEast(charCode = content.charAt(i)) &&
                format.get(340) == null)
                format.reset(1054);
            if (OdtConversions.isComplexScript(charCode) &&
                !format.getColor().isSet())
                format.setColor(ColorValue.Default);
        }
    }

    private static TextRun createTextRun(ShapeReaderContext context, AttributeSink format, String content,
        ParagraphProps pProps)
    {
        DocumentContext documentContext = context.getDocument();
        TextRun textRun;
        ShapeReaderContext.applyCharacterStyle(textRun = new TextRun(
            documentContext,
            content,
            (AttributeSink)format.cloneObject()), pProps);
        FieldRunTracker.track(context, textRun);

        return textRun;
    }

    private static boolean canAppendToLastRun(ShapeReaderContext context, Paragraph paragraph)
    {
        if (context.isNewRunNeeded() || paragraph.getRuns().getCount() == 0)
            return true;
        return false;
    }

    static void applyParagraphFlags(ShapeReaderContext context, Paragraph paragraph,
        ParagraphAttributes paragrAttributes)
    {
        if (context.isBreakPending())
        {
            paragraph.getProperties().set(1060, Boolean.TRUE);
            context.setBreakPending(false);
        }

        context.setBreakPending(paragrAttributes != null && paragrAttributes.isBreakBefore());

        if (paragrAttributes == null)
            return;

        boolean containsTab = needsSpacingTab(paragraph, paragrAttributes);

        // Add a hidden tab at the start and/or the end of the paragraph when requested.
        if (paragraph.getRuns().getCount() > 0)
        {
            if (containsTab)
                paragraph.getFirstRun().setText(StringUtils2.format("{0}{1}", TileGrid.HiddenTab, paragraph.getFirstRun().getText()));

            if (paragrAttributes.hasTrailingTab())
            {
                TextRun textRun = paragraph.getRuns().get(paragraph.getRuns().getCount() - 1);
                textRun.setText(StringUtils2.format("{0}{1}", textRun.getText(), TileGrid.HiddenTab));
            }
        }
        else if (containsTab || paragrAttributes.hasTrailingTab())
        {
            paragraph.getRuns().add(new TextRun(context.getDocument(), TileGrid.HiddenTab));
        }
    }

    private static boolean needsSpacingTab(Paragraph paragraph, ParagraphAttributes paragrAttributes)
    {
        CellNode cellNode = paragraph.getParentCell();
        if (paragrAttributes.hasLeadingTab() &&
            ((cellNode != null && cellNode.getBody().getFirstParagraph() != paragraph) ||
                paragraph.isInTableCell()))
            return true;

        return false;
    }

    private static void convertSpace(ShapeReaderContext context, Paragraph paragraph,
        AttributeSink format, ParagraphProps pProps)
    {
        XmlReader reader = context.getReader();
        String spacing = TileGrid.Space;

        while (reader.moveToNextAttribute())
        {
            if ("c".equals(reader.getLocalName()))
            {
                spacing = StringUtils2.repeat(' ', reader.getIntValue());
            }
        }

        appendText(context, paragraph, format, spacing, pProps);
    }

    private static void convertTab(ShapeReaderContext context, Paragraph paragraph, AttributeSink textFormat,
        ParagraphProps pProps)
    {
        appendText(context, paragraph, textFormat, TileGrid.Tab, pProps);
        XmlReader reader = context.getReader();
        while (reader.moveToNextAttribute())
            if ("tab-ref".equals(reader.getLocalName()))
            {
                context.markHandled(256, false, "text:tab");
                return;
            }
    }

    private static void convertFootnote(ShapeReaderContext context, Paragraph paragraph, AttributeSink format,
        AttributeSink parentTextFormat) throws Exception
    {
        FormField formField = createNote(context, parentTextFormat);
        readNoteChildren(context, paragraph, format, formField);
        if (formField.getFirstParagraph() != null)
            addNoteReference(context, parentTextFormat, formField);
        paragraph.appendChild(formField);
    }

    private static void addNoteReference(ShapeReaderContext context, AttributeSink parentTextFormat, FormField formField)
    {
        FieldFormat textChar;
        boolean isAuto = formField.isAuto();
        if (isAuto)
            textChar = new AutoMark(
                context.getDocument(),
                '\u0002',
                (AttributeSink)parentTextFormat.cloneObject());
        else
            textChar = new TextRun(
                context.getDocument(),
                formField.getReferenceMark(),
                (AttributeSink)parentTextFormat.cloneObject());

        // The reference mark takes the note's style and opens its first paragraph.
        textChar.getFormat().setStyleIndex(formField.getNoteFormat().getStyleIndex());
        formField.getFirstParagraph().insertBefore(
            textChar,
            formField.getFirstParagraph().getFirstChild());
    }

    private static void readNoteChildren(ShapeReaderContext context,
        Paragraph paragraph,
        AttributeSink parentTextFormat,
        FormField formField) throws Exception
    {
        XmlReader reader = context.getReader();
        while (reader.readChild("note"))
        {
            String attLName = reader.getLocalName();

            switch(elementNames.indexOf(attLName))
            {
                case 18:
                    {
                        String label;
                        if ((label = reader.getAttribute("label", null)) != null)
                        {
                            // An explicit label turns off automatic numbering.
                            formField.setAuto(false);
                            formField.setReferenceMark(label);
                        }
                    }
                    break;

                case 19:
                    context.add(true);
                    convertNoteBody(context, paragraph, "note-body", parentTextFormat, formField);
                    context.add(false);
                    break;

                default:
                    reader.skip();
                    break;
            }
        }
    }

    private static FormField createNote(ShapeReaderContext context, AttributeSink parentTextFormat)
    {
        XmlReader reader = context.getReader();
        int noteClass = 0;
        while (reader.moveToNextAttribute())
        {
            if ("note-class".equals(reader.getLocalName()))
            {
                if ("endnote".equals(reader.getValue()))
                    noteClass = 1;
            }
            else if ("id".equals(reader.getLocalName()))
                context.markHandled(256, false, "text:note");
        }

        FormField formField = new FormField(
            context.getDocument(),
            noteClass,
            true,
            null,
            (AttributeSink)parentTextFormat.cloneObject());

        parentTextFormat.copyTo(formField.getNoteFormat());

        int styleIndex = BorderSprmWriter.getNoteStyleIndex(noteClass);

        formField.getNoteFormat().setStyleIndex(context.getDocument().getStyles().getByIndex(styleIndex).getIndex());
        return formField;
    }

    private static void convertNoteBody(
        ShapeReaderContext context,
        Paragraph paragraph,
        String qualifiedName,
        AttributeSink parentTextFormat,
        CompositeNode parent
        ) throws Exception
    {
        XmlReader reader = context.getReader();
        String styleType = styleTypeFor(qualifiedName);

        TextBase paragrAttributes = (TextBase)findStyleDescriptor(
            context,
            context.getStyleName(),
            styleType);

        AttributeSink format = mergeStyleProperties(parentTextFormat, paragrAttributes);

        ParagraphProps paraProps = resolveNamedStyle(context, paragrAttributes, styleType);

        context.setNewParagraphNeeded(true);

        ScopeResult scopeResult = ScopeLookup.fromContext(context);

        while (reader.readChild(qualifiedName))
        {
            String localName = reader.getLocalName();

            if (OdtConversions.isShapeElement(localName))
            {
                if (!ListMatcher.tryRead(context, parent, scopeResult, qualifiedName))
                {
                    context.getReader().skip();
                }
                continue;
            }

            if (ShapeReaderContext.tryConvertInline(context, paragraph, format, paraProps,
                qualifiedName))
            {
                context.setNewParagraphNeeded(true);
                continue;
            }

            switch(elementNames.indexOf(localName))
            {
                case 12:
                case 13:
                case 14:
                case 25:
                case 26:
                    context.markHandled(1, true, qualifiedName);
                    break;

                case 20:
                case 21:
                    convertParagraphContent(context, localName, parent);
                    break;

                case 24:
                    FieldHandler.readSection(context, scopeResult, paragraph, qualifiedName);
                    break;

                case 22:
                    ListConverter.convert(context, parent, null);
                    break;

                case 23:
                    TableReader.read(context, parent);
                    break;

                default:
                    reader.skip();
                    break;
            }
        }

        applyParagraphStyle(paragraph, qualifiedName, paragrAttributes);
    }

    private static String styleTypeFor(String qualifiedName)
    {
        return "span".equals(qualifiedName) ? "text" : "paragraph";
    }

    private static void convertAnnotation(ShapeReaderContext context, Paragraph paragraph, AttributeSink format)
        throws Exception
    {
        markAnnotationFields(context);
        paragraph.appendChild(readAnnotation(context, format));
    }

    private static void markAnnotationFields(ShapeReaderContext context)
    {
        XmlReader reader = context.getReader();
        while (reader.moveToNextAttribute())
            switch(elementNames.indexOf(reader.getLocalName()))
            {
                case 15:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    context.markHandled(
                        256,
                        false,
                        "office:annotation");
                    break;

                default:
                    context.reportUnknownAttribute("office:annotation",
                        reader.getLocalName());
                    break;

            }
    }

    private static Annotation readAnnotation(ShapeReaderContext context, AttributeSink parentTextFormat)
        throws Exception
    {
        XmlReader reader = context.getReader();
        Annotation annotation = new Annotation(
            context.getDocument(),
            parentTextFormat);

        while (reader.readChild("annotation"))
        {
            switch(elementNames.indexOf(context.getReader().getLocalName()))
            {
                case 48:
                    annotation.setAuthor(reader.readText());
                    if (StringUtils.hasText(annotation.getAuthor()))
                        annotation.setInitial(
                            annotation.getAuthor().substring(0, 1).toUpperCase());
                    break;

                case 49:
                    annotation.setDateTime(
                        StringConverter.parseDate(reader.readText()));
                    break;

                case 20:
                    convertParagraphContent(context, reader.getLocalName(), annotation);
                    break;

                case 22:
                    ListConverter.convert(
                        context,
                        annotation,
                        null);
                    break;

                case 50:
                    context.markHandled(1, true, "office:annotation");
                    break;

                default:
                    context.getReader().skip();
                    break;
            }
        }
        return annotation;
    }

    private static void convertText(ShapeReaderContext context, Paragraph paragraph,
        AttributeSink textFormat, ParagraphProps pProps)
    {
        // Map optional and non-breaking hyphens to their control characters.
        String context_value = StringUtils2.replace(context.getReader().getValue(), '\u00AD', (char)0x1F);
        String value = StringUtils2.replace(
            context_value,
            '\u2011',
            (char)0x1E);

        String delegate = value;
        if (StringUtils.hasText(delegate))
            appendText(context, paragraph, textFormat, delegate, pProps);
    }
}
