package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.KeyValueMap;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.office.slides.exceptions.XmlException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.common.office.slides.internal.hashing.HashHelper;
import com.belvovio.metadata.internal.common.office.slides.internal.io.MemoryStream;
import com.belvovio.metadata.internal.common.office.slides.internal.io.StreamReader;
import com.belvovio.metadata.internal.common.office.slides.internal.io.StringReader;
import com.belvovio.metadata.internal.common.office.slides.internal.records.*;
import com.belvovio.metadata.internal.common.office.slides.internal.regex.Regex;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.office.slides.internal.text.CharClass;
import com.belvovio.metadata.internal.common.office.slides.internal.text.XmlText;
import com.belvovio.metadata.internal.common.office.slides.internal.zip.ZipArchive;
import com.belvovio.metadata.internal.common.office.slides.internal.zip.ZipEntry;
import com.belvovio.metadata.internal.common.office.slides.ms.System.CharHelper;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.common.office.slides.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.common.office.slides.ms.System.FloatChecks;
import com.belvovio.metadata.internal.common.office.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.common.office.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.office.slides.ms.System.NullableValue;
import com.belvovio.metadata.internal.common.office.slides.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.common.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Xml.XmlConvert;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Xml.XmlDocument;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Xml.XmlNamespaceManager;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Xml.XmlNode;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Xml.XmlNodeList;

class ShapeTextWriter {

    static void applyText(RenderContext3 context) {
        if (context.isTable()) {
            writeTextLines(context);
        } else if (context.getFillSource() != null) {
            applyParagraphs(context);
        }
    }

    static void applyParagraphs(RenderContext3 context) {
        TextFrame frame = context.getFrame();
        applyParagraphProperties(context);
        applyBodyProperties(context);
        TabStopList tabStops = frame.props.getTabStops();
        if (context.getTabs() != null) {
            tabStops.addRange(context.getTabs().toArray(new TabStop[0]));
        }
    }

    private static void writeTextLines(RenderContext3 context) {
        FrameContext frameContext = context.getFrameContext();
        ShapeProperties shapeProps = frameContext.getShapeRecord();
        TextFrame frame = context.getFrame();
        applyBodyProperties(context);
        ShapeEffectWriter.applyEffects(frame.getParagraphProperties().getStyleMap(), true, frameContext);

        frame.getParagraphs().clear();
        TextRecord text = TypeConverter.safeCast(shapeProps.getOptions().getProperties().get(192), TextRecord.class);
        if (text == null) {
            throw new InvalidOperationException();
        }
        if (shapeProps.getTextHeader().getTextType() == 136) {
            frame.props.getTextTypeInfo().setType((byte) 1);
        }
        String lines = ShapeConverter.decodeBytes(text.getData());

        TextParagraphList paragraphs = (TextParagraphList) frame.getParagraphs();
        TextParagraph para = new TextParagraph();
        para.getProperties().setAlignment(1);
        TextRun2 run = ((TextRunList) para.getRuns()).getFirstRun();
        FontRun fmt = (FontRun) run.getRunFormat();
        ShapeDefaults.applyDefaults(fmt, frameContext);

        int index = 0;
        int[] lineIndex = new int[]{0};
        String line;
        while ((line = TextSplitter.nextSegment(lines, lineIndex)) != null) {
            index = lineIndex[0];
            run.setText(line);
            para.setLastInCell(true);
            paragraphs.addItem(para);
            para = new TextParagraph();
            para.getProperties().setAlignment(1);
            run = new CharIndex(fmt);
            para.getRuns().addItem(run);
        }
        if (index < lines.length()) {
            run.setText(index > 0 ? StringHelper.substringFrom(lines, index) : lines);
            paragraphs.addItem(para);
        }
        finishText(context);
    }

    private static void finishText(RenderContext3 context) {
        if (context.isTable()) {
            context.getFrame().props.setLevel((byte) 1);
        }
        UnitCodeMapper.applyMappedUnitCode(context);
        if (context.isTable()) {
            ShapeAdjustments.fillAdjustValues(context);
        }
    }

    private static void applyRunStyle(ParagraphSpacing fmt, FillStyle3 defFmt, byte styleIdx, BorderStyleSet borders, StyleContext styleCtx, boolean single) {
        if (borders == null || fmt == null) {
            return;
        }

        KeyValueMap colors = styleCtx.getColors();
        if ((styleIdx & 0xFF) < borders.getEntries().size()) {
            BorderSettings style = ((BorderEntry) borders.getEntries().get_Item(styleIdx & 0xFF)).getSettings();

            if (!style.isInherited() && single) {
                ParagraphFlags run = fmt.getBullet();

                if (style.getColorIndex().hasValue() && (((Short) style.getColorIndex().getValue()).shortValue() & 0xFFFF & 0xFFFF) != 65535) {
                    if (colors.containsKey((int) ((Short) style.getColorIndex().getValue()).shortValue())) {
                        ((ParagraphFlagsImpl) fmt.getBullet()).getColorFormat()
                                .setColor(((ColorEntry) colors.get_Item(((Short) style.getColorIndex().getValue()).intValue())).getColor());
                        run.setBulletType((byte) 3);
                    }
                }
                if (style.getBulletFlag() == 0 && defFmt != null && defFmt.getBulletFormat().isHardBullet() && run.getBulletType() == -1) {
                    run.setBulletType((byte) 1);
                    run.setNumberingScheme((byte) -1);
                }
                if (style.getBulletFlag() == 1) {
                    run.setBulletType((byte) 2);
                    run.setNumberingScheme((byte) 3);
                    run.setStartNumber((short) 1);
                }
                if (style.getAutonumber() != null) {
                    run.setNumberingScheme((byte) style.getAutonumber().getScheme());
                    run.setStartNumber(style.getAutonumber().getStartNumber());
                    run.setBulletType((byte) 2);
                }
            }
        }
    }

    private static void applyRunProperties(TextFrame frame, ParagraphLayout layout) {
        ParagraphCollection paras = frame.getParagraphs();
        ParagraphSpacing[] props = new FillStyle3[5];
        for (int i = 0; i < 5; i++) {
            props[i] = frame.getTextProps().getList().getLevel(i);
        }

        TextStyleText tabStops = null;
        if (layout.getTabStops() != null) {
            tabStops = new TextStyleText(null);
            Iterator enum1 = layout.getTabStops().iterator();
            try {
                while (enum1.hasNext()) {
                    TabStopEntry tab = (TabStopEntry) enum1.next();
                    tabStops.add(tab.getPosition() / 8.0, ParagraphConverter.clampTabLeader(tab.getAlignment()));
                }
            } finally {
                if (TypeConverter.canCastTo(enum1, Disposable.class))
                    ((Disposable) enum1).dispose();
            }
        }

        Iterator enum1 = paras.iterator();
        try {
            while (enum1.hasNext()) {
                TextParagraph para = (TextParagraph) enum1.next();
                FillStyle3 runProps = (FillStyle3) para.getProperties();
                short level = para.getProperties().getStyleIndex();

                if (layout.getSpacing().hasValue()) {
                    runProps.setParagraphSpacing(ParagraphConverter.toLineSpacing((Short) layout.getSpacing().getValue()));
                }

                if (tabStops != null) {
                    ((TextStyleText) runProps.getTabStops()).copyFrom(tabStops);
                }

                RunMargins styleProps = layout.getLevel(level);
                if (styleProps != null) {
                    ParagraphConverter.IndentValues indents = new ParagraphConverter.IndentValues();
                    styleProps.getMargin().copyTo(indents.rawMargin);
                    styleProps.getIndent().copyTo(indents.rawIndent);
                    // Take undefined indent values from the paragraph format of the same level.
                    if (!indents.rawMargin.hasValue() || !indents.rawIndent.hasValue()) {
                        if (props[level] != null) {
                            ParagraphConverter.IndentValues from = new ParagraphConverter.IndentValues();
                            from.marginLeft = props[level].getMarginLeft();
                            from.indent = props[level].getIndent();
                            ParagraphConverter.storeIndentValues(from);
                            if (!indents.rawMargin.hasValue()) {
                                from.rawMargin.copyTo(indents.rawMargin);
                            }
                            if (!indents.rawIndent.hasValue()) {
                                from.rawIndent.copyTo(indents.rawIndent);
                            }
                        }
                    }
                    if (FloatChecks.isNaN(runProps.getIndent())
                            && FloatChecks.isNaN(runProps.getMarginLeft())) { // LeftMargin and Indent undefined.
                        ParagraphConverter.computeIndentValues(indents);
                        runProps.setMarginLeft(indents.marginLeft);
                        runProps.setIndent(indents.indent);
                    }
                }
            }
        } finally {
            if (TypeConverter.canCastTo(enum1, Disposable.class))
                ((Disposable) enum1).dispose();
        }
    }

    static void applyParagraphProperties(RenderContext3 context) {
        TextSettings textSettings = context.getFillSource();
        TextFrame frame = context.getFrame();
        ItemList records = context.getRecords();
        StyleContext styles = context.getStyles();
        int shapeId = context.getShapeId();
        ((ParagraphProperties) frame.getTextProps()).getTabStops().setShapeId(new NullableValue<>(Integer.valueOf(shapeId)));
        if (textSettings.hasStyles()) {
            if (context.isLayout()) {
                if (context.getMasterStyle() != null) {
                    frame.props.getLevelStyles()
                            .setShapeId(new NullableValue<Integer>(Integer.valueOf(shapeId)));
                    frame.props.getLevelStyles().assign(context.getMasterStyle().getLevelStyles());
                }
            } else if (styles.getStyleEntries().containsKey(shapeId)
                    && ((StyleEntry) styles.getStyleEntries().get_Item(shapeId)).getLevelStyles() != null) {
                if (frame.props.getLevelStyles() == null) {
                    TextLevelStyles levelStyles = new TextLevelStyles(frame.props);
                    frame.props.getLevelStyles().assign(levelStyles);
                }
                frame.props.getLevelStyles().copyFrom(((StyleEntry) styles.getStyleEntries().get_Item(shapeId)).getLevelStyles());
            }
        }
        String text = "";
        if (textSettings.hasText()) {
            text = textSettings.getText();
            if (styles.stripControlChars && !StringHelper.isNullOrEmpty(text)) {
                text = Regex.replace(text, "[\\u0001-\\u0008\\u000E-\\u001F]", "");
            }
        }
        RunSplitter splitter = textSettings.hasText()
                ? new RunSplitter(text, (StyleEntry) styles.getStyleEntries().get_Item(Integer.valueOf(shapeId)))
                : new RunSplitter(StringHelper.EMPTY, null);
        if (textSettings.hasParagraphRuns()) {
            splitter.applyParagraphRuns(textSettings.getLayout());
        }
        if (textSettings.hasLineBreaks()) {
            splitter.applyLineBreaks(textSettings.getRanges());
        }
        if (textSettings.hasRunLengths()) {
            splitter.applyRunRanges(textSettings.getRunList());
        }
        if (textSettings.hasBullets()) {
            splitter.applyBullets(textSettings.getBullets(), context.getFrameContext().getDocument().getVersion() > 4
                    ? styles.getEnvironment().getBulletStyles()
                    : styles.getEnvironment().getLegacyBulletStyles());
        }
        if (textSettings.hasDecorations()) {
            splitter.applyRunDecorations(textSettings.getDecorations(), context);
        }
        for (int i = 0; i < records.size(); i++) {
            switch (((TextAtom) records.get_Item(i)).getHeader().getType()) {
                case 4006:
                    RulerApplier.apply(frame.props.getLevelStyles(), ((FillRecord) records.get_Item(i)).getLayout());
                    break;
                default:
                    break;
            }
        }
        for (int i = 0; i <= 8; i++) {
            ParagraphSpacing level = frame.getTextProps().getList().getLevel(i);
            if (level != null && !((FillStyle3) level).equals(Presentation2.EMPTY_PARAGRAPH_FORMAT)) {
                FontDefaults fontDefaults = styles.getEnvironment().getFontSettings().getDefaultFont();
                if (level.getRunFormat().getFontName() == null && fontDefaults != null) {
                    NullableValue language = fontDefaults.getRunProperties().getLanguage().copy();
                    if (!language.hasValue()) {
                        language = new NullableValue<>(Integer.valueOf(1049));
                    }
                    level.getRunFormat().setFontName(ParagraphConverter.getFontNameForLanguage(((Integer) language.getValue()).intValue() & 0xffff));
                }
                if (level.getRunFormat().getFontNameEa() == null && fontDefaults != null) {
                    NullableValue language = fontDefaults.getRunProperties().getEastAsianLanguage().copy();
                    if (!language.hasValue()) {
                        language = new NullableValue<>(Integer.valueOf(0));
                    }
                    level.getRunFormat().setFontNameEa(ParagraphConverter.getFontNameForLanguage(((Integer) language.getValue()).intValue() & 0xffff));
                }
            }
        }
        splitter.rebuildRuns(context);
        if (textSettings.hasRuler()) {
            applyRunProperties(frame, textSettings.getRuler().getLayout());
        }
    }

    static void applyBodyProperties(RenderContext3 context) {
        TextFrame frame = context.getFrame();
        ShapeProperties shapeRecord = context.getShapeRecord();
        if (shapeRecord == null) {
            return;
        }
        ShapeOptions options = shapeRecord.getOptions();
        DocumentContainer container;
        if (context.getFrameContext() != null) {
            container = context.getFrameContext().getDocument().getContainer();
        } else {
            container = frame.getSource();
        }
        if (options == null) {
            return;
        }
        ParagraphProperties props = frame.props;
        Margins margins = new Margins(Double.NaN);
        IntProperty left = (IntProperty) options.getProperties().get(129);
        if (left != null) {
            margins.left = (int) left.getValue() / 12700.0;
        }
        IntProperty top = (IntProperty) options.getProperties().get(130);
        if (top != null) {
            margins.top = (int) top.getValue() / 12700.0;
        }
        IntProperty right = (IntProperty) options.getProperties().get(131);
        if (right != null) {
            margins.right = (int) right.getValue() / 12700.0;
        }
        IntProperty bottom = (IntProperty) options.getProperties().get(132);
        if (bottom != null) {
            margins.bottom = (int) bottom.getValue() / 12700.0;
        }
        props.setMargins(margins.copy());
        IntProperty wrap = (IntProperty) options.getProperties().get(133);
        if (wrap != null) {
            props.setWrap((wrap.getValue() & 0xffffffffL) == 2L ? (byte) 0 : (byte) 1);
        } else if (context.isTable()) {
            BooleanProperties flags = TypeConverter.safeCast(options.getProperties().get(255), BooleanProperties.class);
            if (flags != null && flags.isDefined() && flags.isEnabled()) {
                props.setWrap((byte) 0);
            }
        } else {
            props.setWrap((byte) -1);
        }
        IntProperty anchor = (IntProperty) options.getProperties().get(135);
        if (anchor != null) {
            props.setAnchor(ColorFactory.toAnchor((int) anchor.getValue()));
            props.setAnchorCentered(ColorFactory.toAnchorCentered((int) anchor.getValue()));
        } else {
            ShapeReference master = context.getFrameContext().getMasterLink();
            if (master != null) {
                IntProperty masterAnchor = (IntProperty) ((ShapeProperties) master.getTarget())
                        .getOptions().getProperties().get(135);
                if (masterAnchor != null) {
                    props.setAnchor(ColorFactory.toAnchor((int) masterAnchor.getValue()));
                    props.setAnchorCentered(ColorFactory.toAnchorCentered((int) masterAnchor.getValue()));
                } else {
                    props.setAnchor((byte) -1);
                    props.setAnchorCentered((byte) -1);
                }
            } else {
                props.setAnchor((byte) -1);
                props.setAnchorCentered((byte) -1);
            }
        }
        IntProperty vertical = (IntProperty) options.getProperties().get(136);
        if (vertical != null && (vertical.getValue() & 0xffffffffL) != 0L && !context.isTable()) {
            byte direction = ColorFactory.toTextVertical(vertical.getValue());
            RunFormat defaultFormat = frame.getPresentation().getDefaultTextStyle().getDefault().getRunFormat();
            String fontName = defaultFormat.getFontName();
            int scriptType = 0;
            FontTable.FontInfo[] found = {null};
            int known = !StringHelper.isNullOrEmpty(fontName) && FontTable.FONTS.tryGetValue(fontName, found) ? 1 : 0;
            FontTable.FontInfo info = found[0];
            if (known != 0) {
                scriptType = info.scriptType;
            }
            if (direction == 1 && !StringHelper.isNullOrEmpty(defaultFormat.getFontName()) && scriptType == 1) {
                direction = 4;
            }
            props.setTextVertical(direction);
        } else {
            props.setTextVertical((byte) -1);
        }
        IntProperty rotation = (IntProperty) options.getProperties().get(137);
        if (rotation != null) {
            props.setRotation(((rotation.getValue() & 0xffffffffL) % 4L & 0xffffffffL) * 90L & 0xffffffffL);
        } else {
            props.setRotation(Float.NaN);
        }
        IntProperty fitFlags = (IntProperty) options.getProperties().get(191);
        if (fitFlags != null && (fitFlags.getValue() & 0xffffffffL & 0x20000L & 0xffffffffL) != 0L) {
            props.setAutofit((fitFlags.getValue() & 0xffffffffL & 2L & 0xffffffffL) == 2L ? (byte) 2 : (byte) 0);
        } else {
            props.setAutofit((byte) -1);
        }
        // Shapes that came from Open XML keep their original body and paragraph properties as XML.
        if (TypeConverter.isInstanceOf(container, OpenXmlContainer.class)) {
            ClientData clientData = shapeRecord.getClientData();
            if (clientData != null && clientData.getRecords().get(937) != null) {
                BlobRecord blob = (BlobRecord) clientData.getRecords().get(937);
                ZipEntry entry = ZipArchive.open(new MemoryStream(blob.getData())).getEntry("drs/shapexml.xml");
                int minLength = 57;
                if (entry != null) {
                    MemoryStream stream = new MemoryStream();
                    try {
                        entry.extract(stream);
                        stream.seek(0L, 0);
                        if (stream.getLength() <= minLength) {
                            return;
                        }
                        XmlDocument document;
                        try {
                            document = new XmlDocument();
                            document.load(stream);
                        } catch (XmlException e) {
                            stream.seek(0L, 0);
                            StreamReader reader = new StreamReader(stream);
                            String xml;
                            try {
                                xml = XmlText.sanitize(reader.readToEnd());
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }
                            StringReader stringReader = new StringReader(xml);
                            try {
                                document = new XmlDocument();
                                document.load(stringReader);
                            } finally {
                                if (stringReader != null) {
                                    stringReader.dispose();
                                }
                            }
                        }
                        XmlNamespaceManager namespaces = new XmlNamespaceManager(document.getNameTable());
                        namespaces.addNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
                        namespaces.addNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
                        frame.setFromXml(true);
                        XmlNodeList bodyProps = document.selectNodes("p:sp/p:txBody/a:bodyPr", namespaces);
                        if (bodyProps.getCount() == 1 && bodyProps.item(0).getAttributes().getNamedItem("vert") != null) {
                            String value = bodyProps.item(0).getAttributes().getNamedItem("vert").getValue();
                            switch (verticalTextModes.indexOf(value)) {
                                case 0:
                                    props.setTextVertical((byte) 0);
                                    break;
                                case 1:
                                    props.setTextVertical((byte) 1);
                                    break;
                                case 2:
                                    props.setTextVertical((byte) 2);
                                    break;
                                case 3:
                                    props.setTextVertical((byte) 3);
                                    break;
                                case 4:
                                    props.setTextVertical((byte) 4);
                                    break;
                                case 5:
                                    props.setTextVertical((byte) 5);
                                    break;
                                case 6:
                                    props.setTextVertical((byte) 6);
                                    break;
                                default:
                                    break;
                            }
                        }
                        XmlNodeList paragraphProps = document.selectNodes("p:sp/p:txBody/a:p/a:pPr", namespaces);
                        XmlNodeList paragraphNodes = document.selectNodes("p:sp/p:txBody/a:p", namespaces);
                        if (paragraphProps != null && frame.getParagraphs().getCount() == paragraphProps.getCount()) {
                            for (int i1 = 0; i1 < paragraphProps.getCount(); i1++) {
                                XmlNode node = paragraphProps.item(i1);
                                ParagraphSpacing paragraphFormat = frame.getParagraphs().getAt(i1).getProperties();
                                float marginLeft = Float.NaN;
                                float marginRight = Float.NaN;
                                float indent = Float.NaN;
                                if (node.getAttributes().getNamedItem("marL") != null) {
                                    marginLeft = (float) (XmlConvert.toInt32(node.getAttributes()
                                            .getNamedItem("marL").getValue()) / 12700.0);
                                }
                                if (node.getAttributes().getNamedItem("indent") != null) {
                                    indent = (float) (XmlConvert.toInt32(node.getAttributes()
                                            .getNamedItem("indent").getValue()) / 12700.0);
                                }
                                paragraphFormat.setMarginLeft(marginLeft);
                                paragraphFormat.setMarginRight(marginRight);
                                paragraphFormat.setIndent(indent);
                                paragraphFormat.setFontAlignment((byte) 0);
                                XmlNodeList runProps = paragraphNodes.item(i1).selectNodes("a:r/a:rPr", namespaces);
                                if (runProps != null && frame.getParagraphs().getAt(i1).getRuns().getCount() >= runProps.getCount()) {
                                    for (int i2 = 0; i2 < runProps.getCount(); i2++) {
                                        XmlNode runNode = runProps.item(i2);
                                        RunFormat runFormat = frame.getParagraphs().getAt(i1).getRuns().getItem(i2).getRunFormat();
                                        if (runNode.getAttributes().getNamedItem("sz") != null) {
                                            runFormat.setFontHeight((float) (XmlConvert.toInt32(runNode.getAttributes()
                                                    .getNamedItem("sz").getValue()) / 100.0));
                                        }
                                        if (runNode.getAttributes().getNamedItem("spc") != null) {
                                            runFormat.setSpacing((float) (XmlConvert.toInt32(runNode.getAttributes()
                                                    .getNamedItem("spc").getValue()) / 100.0));
                                            if (MathHelper.abs(runFormat.getSpacing()) <= 1.0F) {
                                                runFormat.setSpacing(0.0F);
                                            }
                                        }
                                    }
                                } else {
                                    XmlNodeList endProps = paragraphNodes.item(i1).selectNodes("a:endParaRPr", namespaces);
                                    if (endProps != null && endProps.getCount() == 0) {
                                        endProps = paragraphNodes.item(paragraphNodes.getCount() - 1).selectNodes("a:endParaRPr", namespaces);
                                    }
                                    if (endProps != null && endProps.getCount() > 0) {
                                        for (int i2 = 0; i2 < frame.getParagraphs().getAt(i1).getRuns().getCount(); i2++) {
                                            RunFormat runFormat = frame.getParagraphs().getAt(i1).getRuns().getItem(i2).getRunFormat();
                                            if (endProps.item(0).getAttributes().getNamedItem("sz") != null
                                                    && FloatChecks.isNaN(runFormat.getFontHeight())) {
                                                runFormat.setFontHeight((float) (XmlConvert.toInt32(endProps.item(0)
                                                        .getAttributes().getNamedItem("sz").getValue()) / 100.0));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        XmlNodeList autofit = bodyProps.item(0).selectNodes("a:normAutofit", namespaces);
                        if (autofit.getCount() == 1) {
                            if (autofit.item(0).getAttributes().getNamedItem("fontScale") != null) {
                                props.setFontScale(XmlConvert.toInt32(autofit.item(0).getAttributes()
                                        .getNamedItem("fontScale").getValue()) / 100000.0F);
                            }
                            if (autofit.item(0).getAttributes().getNamedItem("lnSpcReduction") != null) {
                                props.setLineSpacingReduction(XmlConvert.toInt32(autofit.item(0).getAttributes()
                                        .getNamedItem("lnSpcReduction").getValue()) / 100000.0F);
                                Iterator iterator = frame.getParagraphs().iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        ((Paragraph) iterator.next()).getProperties().setLineSpacing(100.0F);
                                    }
                                } finally {
                                    if (TypeConverter.canCastTo(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            }
                            props.setAutofit((byte) 1);
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                    return;
                }
            }
        }
    }

    static void writeShape(ShapeWriteContext context) {
        writeCustomText(context);
        writeTextContent(context);
        writeTextBody(context);
    }

    static void writeCustomText(ShapeWriteContext context) {
        PlaceholderShape placeholder = TypeConverter.safeCast(context.getShape(), PlaceholderShape.class);
        if (placeholder == null || placeholder.getTextFrame() == null) {
            return;
        }
        TextFrame frame = (TextFrame) placeholder.getTextFrame();
        ParagraphProperties props = new ParagraphProperties();
        props.copyFrom(frame.getParagraphProperties());
        ParentContext parent = context.getParentContext();
        PlaceholderShape layout = null;
        if (parent != null && parent.getContext() != null) {
            layout = TypeConverter.safeCast(parent.getContext().getShape(), PlaceholderShape.class);
        }
        if (layout != null) {
            TextFrame layoutText = (TextFrame) layout.getTextFrame();
            if (layoutText != null) {
                Presentation2Style styles = layoutText.getTextProps().getStyle();
                if (props.getAnchor() == -1) {
                    props.setAnchor(layoutText.getTextProps().getAnchor());
                }
                // Take margins from layout into placeholder.
                props.setMargins(props.getMargins().merge(ParagraphProperties.toMargins(styles).copy()).copy());
            }
        }
        writeShapeProperties(props, context);
    }

    private static void writeTextBody(ShapeWriteContext context) {
        TextContext textContext = context.getTextContext();
        if (textContext == null) {
            return;
        }
        ShapeDocumentContext docContext = context.getRoot().getOptions().getSettings();
        TextFrame frame = context.getTextContext().getFrame();
        TextBody body = textContext.getTextBody();
        context.getTextSettings();
        LineBreakRecord lineBreak = new LineBreakRecord(null);
        lineBreak.setLineBreak(textContext.getBreakId());
        body.add(lineBreak);
        textContext.setPending(false);
        TextContentRecord content = new TextContentRecord(null);
        if (!StringHelper.isNullOrEmpty(frame.getPlainText())) {
            body.add(content);
        }

        ItemList<TextPfRun> textPfRuns = new ItemList<TextPfRun>();
        ItemList<RunEntry> runs = new ItemList<RunEntry>();
        ItemList<RunLength> lengths = new ItemList<RunLength>();
        ItemList<RunRange> ranges = new ItemList<RunRange>();
        StringBuilder strBld = new StringBuilder();

        int index = 0;
        int paraCount = frame.getParagraphs().getCount();
        if (paraCount == 0) {
            TextPfRun pfRun = new TextPfRun();
            RunEntry run = new RunEntry();
            RunLength length = new RunLength();
            ParagraphSpacing runProps = frame.getTextProps().getList().getDefault();
            RunFormat fmt = runProps.getRunFormat();

            pfRun.setIndentLevel(0);
            ParagraphConverter.extractParagraphProperties(runProps, pfRun.getStyle(), docContext);
            ParagraphStyle style = pfRun.getStyle().snapshot();
            textContext.setDepth(pfRun.getIndentLevel());
            textContext.applyParagraphStyle(pfRun.getStyle());
            pfRun.getStyle().restore(style);

            ParagraphConverter.extractLocaleProperties(fmt, run.getProperties(), docContext);
            ParagraphConverter.applyLocaleProperties(fmt, run.getProperties(), docContext);
            CharProperties charProperties = run.getProperties().snapshot();
            textContext.applyRunStyles(runProps, pfRun.getStyle(), run.getProperties(), fmt, textContext);
            textContext.applyCharProperties(run.getProperties());
            run.getProperties().restore(charProperties);

            ParagraphConverter.writeRunLengthProperties(length.getProperties(), runProps, fmt);
            run.setLength(1L);
            length.setLength(1L);
            pfRun.setLength(1L);
            lengths.addItem(length);
            runs.addItem(run);
            textPfRuns.addItem(pfRun);
        }

        for (int paraIndex = 0; paraIndex < paraCount; paraIndex++) {
            TextParagraph para = (TextParagraph) frame.getParagraphs().getAt(paraIndex);
            int rangeStart = index;
            TextPfRun pfRun = new TextPfRun();

            pfRun.setIndentLevel(para.getProperties().getStyleIndex() & 0xFFFF);
            ParagraphConverter.extractParagraphProperties(para.getProperties(), pfRun.getStyle(), docContext);
            ParagraphStyle style = pfRun.getStyle().snapshot();
            textContext.setDepth(pfRun.getIndentLevel());
            textContext.applyParagraphStyle(pfRun.getStyle());
            pfRun.getStyle().restore(style);

            RunEntry run = null;
            RunLength length = null;
            int runCount = para.getRuns().getCount();
            for (int runIndex = 0; runIndex < runCount; runIndex++) {
                CharIndex run1 = TypeConverter.safeCast(para.getRuns().getItem(runIndex), CharIndex.class);

                String text = run1.getRunText();
                RunFormat fmt = run1.getRunFormat();

                if (run1.isFieldRun()) {
                    if (run1.getFieldType().getKind() != DateTimeFieldType.dateTimeType()
                            || docContext.isFieldPlaceholder() && !StringHelper.isNullOrEmpty(text)) {
                        text = "*";
                    }
                    writeFieldElement(run1, body, index);
                }

                if (text.length() >= 1 || para.getEndFormat() == null) {

                    run = new RunEntry();
                    length = new RunLength();
                    run.setLength(text.length() & 0xFFFFFFFFL);
                    length.setLength(text.length() & 0xFFFFFFFFL);
                    applyRunFormatting(run, pfRun, fmt, para, docContext, textContext);

                    runs.addItem(run);
                    ParagraphConverter.writeRunLengthProperties(length.getProperties(), para.getProperties(), fmt);
                    lengths.addItem(length);

                    if (fmt.getCapsType() == 2) {
                        text = StringHelper.applyCaps(text);
                    }
                    strBld.append(text);
                    index += text.length();
                }
            }

            if (run != null) {
                if (para.getEndFormat() == null) {
                    run.setLength((run.getLength() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL);
                }
                if ((run.getLength() & 0xFFFFFFFFL) == 0L) {
                    runs.removeItem(run);
                }
            }

            if (length != null) {
                if (para.getEndFormat() == null) {
                    length.setLength((length.getLength() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL);
                } else if ((length.getLength() & 0xFFFFFFFFL) == 0L) {
                    lengths.removeItem(length);
                }
            }

            if (para.getEndFormat() != null || runCount == 0) {
                run = new RunEntry();
                run.setLength(1L);
                RunFormat fmt = para.getEndFormat();
                if (fmt == null) {
                    fmt = para.getProperties().getRunFormat();
                }
                applyRunFormatting(run, pfRun, fmt, para, docContext, textContext);

                runs.addItem(run);
                length = new RunLength();
                length.setLength(1L);
                fmt = para.getEndFormat();
                if (fmt == null) {
                    fmt = para.getProperties().getRunFormat();
                }
                ParagraphConverter.writeRunLengthProperties(length.getProperties(), para.getProperties(), fmt);
                lengths.addItem(length);
            }
            index++;

            if (paraIndex + 1 < paraCount) {
                strBld.append('\r');
            }
            pfRun.setLength(index - rangeStart & 0xFFFFFFFFL);
            ranges.addItem(new RunRange(pfRun.getLength(), pfRun.getIndentLevel()));
            textPfRuns.addItem(pfRun);
        }

        content.setText(strBld.toString());
        if (textContext.usesRangesOnly()) {
            if (ranges.size() > 0) {
                RunRangeList rangeList = new RunRangeList(null);
                rangeList.setRanges(ranges);
                if (!rangeList.isEmpty()) {
                    body.add(rangeList);
                }
            }
        } else if (textPfRuns.size() > 0 && runs.size() > 0) {
            writeParagraphEntries(textPfRuns, body, frame);
            TextLayout layout = new TextLayout(null);
            layout.set((TextPfRun[]) textPfRuns.toArray(new TextPfRun[0]));
            layout.set((RunEntry[]) runs.toArray(new RunEntry[0]));
            layout.normalize();
            if (!layout.isEmpty()) {
                body.add(layout);
            }
        }

        if (lengths.size() > 0) {
            RunListRecord runLength = new RunListRecord(null);
            runLength.set((RunLength[]) lengths.toArray(new RunLength[0]));
            runLength.normalize();

            if (!runLength.isEmpty()) {
                body.add(runLength);
            }
        }

        writeBorders(frame, body, docContext);

        if (textContext.hasLabel()) {
            TextSettings settings = body.getSettings();
            ShapeLabelRecord label = new ShapeLabelRecord(null);
            textContext.getOwner().getLabelInfo().copyTo(label);
            label.setInstance(settings.getFirstRecord().getHeader().getInstance());
            body.getShapeLabel().setNextId(label.getId() + 1);
        }
    }

    private static boolean applyRunFormatting(RunEntry run, TextPfRun pfRun, RunFormat fmt, TextParagraph para, ShapeDocumentContext docContext, TextContext textContext) {
        ParagraphConverter.extractLocaleProperties(fmt, run.getProperties(), docContext);
        ParagraphConverter.applyLocaleProperties(fmt, run.getProperties(), docContext);
        CharProperties runProps = run.getProperties().snapshot();
        boolean plain = textContext.applyRunStyles(para.getProperties(), pfRun.getStyle(), run.getProperties(), fmt, textContext);
        textContext.applyCharProperties(run.getProperties());

        if (textContext.getMasterText() != null) {
            ParagraphSpacing layout = textContext.getLevels().getLevel(para.getProperties().getStyleIndex());
            if (layout != null) {
                RunFormat layoutFmt = layout.getRunFormat();
                // Values equal to the inherited ones are cleared.
                if (NullableValue.referenceEquals(runProps.getFontName(), null)
                        && NullableValue.referenceNotEquals(textContext.getMasterText().getCharProperties().getFontName(), null)
                        && fmt.getFontName() != null && layoutFmt.getFontName() != null && !StringHelper.equalsOrdinal(fmt.getFontName(), layoutFmt.getFontName())) {
                    run.getProperties().setFontName(new NullableValue<>());
                }
                if (runProps.getBold() == -1 && run.getProperties().getBold() > -1 && layoutFmt.getFontBold() == run.getProperties().getBold()) {
                    if (textContext.getMasterText().getCharProperties().getBold() == run.getProperties().getBold()) {
                        run.getProperties().setBold((byte) -1);
                    }
                }
                if (runProps.getItalic() == -1 && run.getProperties().getItalic() > -1 && layoutFmt.getFontItalic() == run.getProperties().getItalic()) {
                    if (textContext.getMasterText().getCharProperties().getItalic() == run.getProperties().getItalic()) {
                        run.getProperties().setItalic((byte) -1);
                    }
                }
            }
        }
        return plain;
    }

    private static void writeFieldElement(CharIndex run, TextBody text, int index) {
        TextElement bullet = createBullet(run);
        if (bullet != null) {
            boolean first = true;
            if (TypeConverter.isInstanceOf(bullet, NumberingElement.class) && text.getSettings().hasAutonumberRecords()) {
                ItemList none = text.getSettings().getRecords(4089);
                if (none != null) {
                    bullet = (TextElement) none.get_Item(0);
                    first = false;
                }
            }
            if (TypeConverter.isInstanceOf(bullet, BulletCharElement.class) &&
                    text.getSettings().hasBulletCharRecords()) {
                ItemList none = text.getSettings().getRecords(4088);
                if (none != null) {
                    bullet = (TextElement) none.get_Item(0);
                    first = false;
                }
            }
            if (TypeConverter.isInstanceOf(bullet, NumberElement.class) &&
                    text.getSettings().hasNumberRecords()) {
                ItemList none = text.getSettings().getRecords(4056);
                if (none != null) {
                    bullet = (TextElement) none.get_Item(0);
                    first = false;
                }
            }
            bullet.setPosition(index);
            if (first) {
                text.add(bullet);
            }
        }
    }

    private static TextElement createBullet(CharIndex run) {
        String type = run.getFieldType().getKind().getName();
        if (StringHelper.equalsOrdinal(type, DateTimeFieldType.slideNumberType().getName())) {
            return new NumberElement(null);
        } else if (StringHelper.contains(type, DateTimeFieldType.autoNumberType().getName())) {
            BulletCharElement element = new BulletCharElement(null);
            element.setScheme(ColorFactory.toAutonumberScheme(type, ParagraphConverter.lcidFromLocaleName(run.getRunFormat().getFontName()).copy()));
            return element;
        }
        return null;
    }

    private static void flushBorder(BorderSpan border, TextBody text, ShapeDocumentContext document, boolean isStart) {
        ShapeLinkWriter.writeLink(border.borderStyle, isStart, border.borderName, text, document);

        BorderRecord borderBounds = new BorderRecord(null);
        borderBounds.setKind((short) (isStart ? 0 : 1));
        borderBounds.setStart(border.startIndex);
        borderBounds.setEnd(border.endIndex);
        text.add(borderBounds);
    }

    private static void trackBorder(HyperlinkBase border, int index, String text, BorderSpan[] segment, TextBody body, ShapeDocumentContext document, boolean start) {
        if (border != null) {
            if (segment[0] != null) {
                if (ShapeHyperlinkNode.notEquals(segment[0].borderStyle, (ShapeHyperlinkNode) border)) {
                    segment[0].endIndex = index;
                    flushBorder(segment[0], body, document, start);
                    segment[0] = new BorderSpan();
                    segment[0].borderStyle = (ShapeHyperlinkNode) border;
                    segment[0].startIndex = index;
                    segment[0].borderName = text;
                }
            } else {
                segment[0] = new BorderSpan();
                segment[0].borderStyle = (ShapeHyperlinkNode) border;
                segment[0].startIndex = index;
                segment[0].borderName = text;
            }
        } else if (segment[0] != null) {
            segment[0].endIndex = index;
            flushBorder(segment[0], body, document, start);
            segment[0] = null;
        }
    }

    private static void writeBorders(TextFrame frame, TextBody body, ShapeDocumentContext docContext) {
        int docIndex = 0;
        BorderSpan segmentStart = null;
        BorderSpan segmentEnd = null;

        Iterator enum1 = frame.getParagraphs().iterator();
        try {
            while (enum1.hasNext()) {
                Iterator enum2 = ((TextParagraph) enum1.next()).getRuns().iterator();
                try {
                    while (enum2.hasNext()) {
                        CharIndex run = (CharIndex) enum2.next();
                        FontRun format = (FontRun) run.getRunFormat();
                        BorderSpan[] startSegment = new BorderSpan[]{segmentStart};
                        trackBorder(format.getHyperlinkClick(), docIndex, run.getRunText(), startSegment, body, docContext, true);
                        segmentStart = startSegment[0];

                        BorderSpan[] endSegment = new BorderSpan[]{segmentEnd};
                        trackBorder(format.getHyperlinkMouseOver(), docIndex, run.getRunText(), endSegment, body, docContext, false);
                        segmentEnd = endSegment[0];

                        docIndex += run.getRunText().length();
                    }
                } finally {
                    if (TypeConverter.canCastTo(enum2, Disposable.class))
                        ((Disposable) enum2).dispose();
                }
                docIndex++;
            }
        } finally {
            if (TypeConverter.canCastTo(enum1, Disposable.class))
                ((Disposable) enum1).dispose();
        }

        if (segmentStart != null) {
            segmentStart.endIndex = docIndex;
            flushBorder(segmentStart, body, docContext, true);
        }
        if (segmentEnd != null) {
            segmentEnd.endIndex = docIndex;
            flushBorder(segmentEnd, body, docContext, false);
        }
    }

    private static void writeParagraphEntries(ItemList<TextPfRun> paraRuns, TextBody body, TextFrame frame) {
        ParagraphCollection layoutParas = frame.getParagraphs();
        FillRecord word = new FillRecord(null);
        ParagraphLayout layout = null;
        boolean[] hasDetail = new boolean[]{true, true, true, true, true, true, true};
        int index = 0;

        Iterator enum1 = paraRuns.iterator();
        try {
            while (enum1.hasNext()) {
                TextPfRun pfRun = (TextPfRun) enum1.next();
                ParagraphStyle style = pfRun.getStyle();
                int lvl = pfRun.getIndentLevel() & 0xFFFF;
                if (style.isTopLevel()) {
                    if (layout == null) {
                        layout = word.getLayout();
                    }
                    if (hasDetail[5] && style.getSpacing().hasValue()) {
                        hasDetail[5] = false;
                        layout.setSpacing(new NullableValue<>(Short.valueOf(((Short) style.getSpacing().getValue()).shortValue())));
                    }
                    if (hasDetail[6] && style.getTabStops() != null) {
                        hasDetail[6] = false;
                        layout.setTabStops(style.getTabStops());
                    }
                    if (hasDetail[lvl] && (style.getMargin().hasValue() || style.getIndent().hasValue())) {
                        RunMargins detail = new RunMargins();
                        if (style.getMargin().hasValue()) {
                            detail.setMargin(style.getMargin().copy());
                        }
                        if (style.getIndent().hasValue()) {
                            detail.setIndent(style.getIndent().copy());
                        }
                        layout.setLevel(lvl, detail);
                        // A level stays open until a non-empty paragraph sets a non-zero indent on it.
                        if (!StringHelper.equalsOrdinal(StringHelper.normalize(layoutParas.getAt(index).getText()), StringHelper.EMPTY)
                                && (((Short) detail.getMargin().getValueOrDefault(Short.valueOf((short) 0))).shortValue() != 0
                                || ((Short) detail.getIndent().getValueOrDefault(Short.valueOf((short) 0))).shortValue() != 0)) {
                            hasDetail[lvl] = false;
                        }
                    }
                }
                style.setTopLevel(false);
                index++;
            }
        } finally {
            if (TypeConverter.canCastTo(enum1, Disposable.class))
                ((Disposable) enum1).dispose();
        }
        body.add(word);
    }

    static void writeShapeProperties(ParagraphIndent format, ShapeWriteContext context) {
        ShapeOptions shape = context.getShapeProperties();
        IntProperty verticalType = new IntProperty(128, context.getRoot().getOptions().getSettings().getTextFlip() & 0xFFFFFFFFL);
        shape.getProperties().add(verticalType);
        Margins margins = ParagraphProperties.toMargins(format).copy();
        if (!DoubleChecks.isNaN(margins.left)) {
            IntProperty anchorRight = new IntProperty(129, TypeConverter.convert(Double.valueOf(margins.left * 12700.0), 14));
            shape.getProperties().add(anchorRight);
        }
        if (!DoubleChecks.isNaN(margins.top)) {
            IntProperty anchorTop = new IntProperty(130, TypeConverter.convert(Double.valueOf(margins.top * 12700.0), 14));
            shape.getProperties().add(anchorTop);
        }
        if (!DoubleChecks.isNaN(margins.right)) {
            IntProperty anchorBottom = new IntProperty(131, TypeConverter.convert(Double.valueOf(margins.right * 12700.0), 14));
            shape.getProperties().add(anchorBottom);
        }
        if (!DoubleChecks.isNaN(margins.bottom)) {
            IntProperty anchorLeft = new IntProperty(132, TypeConverter.convert(Double.valueOf(margins.bottom * 12700.0), 14));
            shape.getProperties().add(anchorLeft);
        }
        if (format.getWrap() != -1) {
            long align = format.getWrap() == 1 ? 0L : 2L;
            IntProperty chars = new IntProperty(133, align);
            shape.getProperties().add(chars);
        }
        if (format.getAnchor() != -1 || format.getAnchorCentered() == 1) {
            IntProperty chars = new IntProperty(135, ColorFactory.toAnchorCode(format.getAnchor(), format.getAnchorCentered()) & 0xFFFFFFFFL);
            shape.getProperties().add(chars);
        }
        if (format.getTextVertical() > 0) {
            IntProperty chars = new IntProperty(136, ColorFactory.fromTextVertical(format.getTextVertical()));
            shape.getProperties().add(chars);
        }
        if (!FloatChecks.isNaN(((ParagraphProperties) format).getRotation())) {
            float zeroAngle = ((ParagraphProperties) format).getRotation() % 360.0F;
            if (zeroAngle < 0.0F) {
                zeroAngle = 360.0F + zeroAngle;
            }
            IntProperty textRects = new IntProperty(137, TypeConverter.convert(Double.valueOf(MathHelper.floorValue(zeroAngle
                    / 90.0F) % 4.0), 14));
            shape.getProperties().add(textRects);
        }
        boolean autofit = format.getAutofit() == 2;
        if (autofit || format.getAutofit() == 0) {
            BoolRecord prop = new BoolRecord();
            prop.setValue(autofit);
            shape.getProperties().add(prop);
        }
    }

    static void writeTextContent(ShapeWriteContext context) {
        PlaceholderShape placeholder = TypeConverter.safeCast(context.getShape(), PlaceholderShape.class);
        if (placeholder == null || placeholder.getTextFrame() == null) {
            return;
        }

        TextFrame frame = (TextFrame) placeholder.getTextFrame();
        if (frame.props.getTextSource() != 1) {
            return;
        }
        String text = frame.getPlainText();
        if (text == null) return;

        ShapeOptions shape = context.getShapeProperties();
        ShapeEffectWriter.writeEffects(frame.getTextProps().getStyleMap(), shape, context.getStyleContext(), context.getOptions().getSettings());

        // Add CR char if not present at the end.
        if (text.length() > 0) {
            char lastChar = text.charAt(text.length() - 1);
            if (lastChar != '\r') {
                text = StringHelper.concat(text, "\r");
            }
        }
        TextRecord content = new TextRecord(192, text);
        shape.getProperties().add(content);
        // The text type is only written when it differs from 1.
        int ptr = UnitCodeMapper.mapIndexToPaR(((ParagraphProperties) frame.getTextProps()).getTextTypeInfo().getType());
        if (ptr != 1) {
            context.getTextSettingsContext().getTextHeader().setTextType(ptr);
        }
        // Apply the format of the first run as default.
        if (frame.getParagraphs().getCount() > 0 && frame.getParagraphs().getAt(0).getRuns().getCount() > 0) {
            ShapeDefaults.applyDefaults(frame.getParagraphs().getAt(0).getRuns().getItem(0).getRunFormat(), frame.getTextProps(), context);
        }
    }

    /**
     * Values of the vert attribute of a:bodyPr.
     */
    private static final AttributeNameTable verticalTextModes = new AttributeNameTable(new String[]{
            "horz",
            "vert",
            "vert270",
            "wordArtVert",
            "eaVert",
            "mongolianVert",
            "wordArtVertRtl"
    });

    private static class RunSplitter {
        private ItemList<RunSegment> runs;
        private final StyleEntry style;
        /**
         * Current run's index.
         */
        private int runIndex;

        /**
         * Amount of characters still to take.
         */
        private int pending;
        /**
         * Length of current run.
         */
        private int runLength;
        /**
         * Offset inside the current run.
         */
        private int runOffset;

        /**
         * Total count of processed characters.
         */
        private int consumed;

        RunSplitter(String text, StyleEntry entry) {
            this.runs = new ItemList<RunSegment>();
            this.pending = 0;
            this.style = entry;

            // Split the text into runs at each CR.
            int length = text.length();
            if (length < 1) {
                RunSegment run = new RunSegment(style);
                run.text = StringHelper.newString("", '\r');
                this.runs = new ItemList<RunSegment>();
                runs.addItem(run);
                return;
            }

            runs = new ItemList<RunSegment>();
            char[] delimiter = new char[]{'\r'};
            int index2;
            int index = 0;
            int paragraphIndex = 0;
            while (index < length) {
                index2 = StringHelper.indexOfAny(text, delimiter, index);
                if (index2 < 0) {
                    if (index < length) {
                        RunSegment newRun = new RunSegment(style);
                        runs.addItem(newRun);
                        newRun.text = StringHelper.substring(text, index, length - index);
                        newRun.paragraphIndex = paragraphIndex;
                        index = length;
                    }
                } else {
                    if (index2 > index) {
                        RunSegment newRun = new RunSegment(style);
                        runs.addItem(newRun);
                        newRun.text = StringHelper.substring(text, index, index2 - index);
                        newRun.paragraphIndex = paragraphIndex;
                    }
                    RunSegment newRun = new RunSegment(style);
                    runs.addItem(newRun);
                    newRun.text = StringHelper.newString("", '\r');
                    newRun.paragraphIndex = paragraphIndex++;
                    index = index2 + 1;
                }
            }
            if (!isEmpty()) {
                RunSegment newRun = new RunSegment(style);
                runs.addItem(newRun);
                newRun.text = StringHelper.newString("", '\r');
                newRun.paragraphIndex = paragraphIndex++;
            }
        }

        final void resetCursor() {
            seekRun(0);
            this.pending = 0;
            consumed = 0;
        }

        final boolean isEmpty() {
            return this.runs.size() == 0;
        }

        final boolean hasPending() {
            return this.pending > 0;
        }

        private void seekRun(int runIndex) {
            if (runIndex < 0 || runIndex >= this.runs.size()) {
                return;
            }
            this.runIndex = runIndex;
            this.runLength = this.runs.get_Item(this.runIndex).text.length();
            this.runOffset = 0;
        }

        /**
         * Set amount of run's length for processing.
         */
        final void setPending(int pending) {
            if (hasPending()) {
                throw new FrameTypeException("The previous run isn't depleted!");
            }
            this.pending = pending;
        }

        /**
         * Took amount of run's length.
         */
        final RunSegment takeRun() {
            while (pending > 0) {
                int skipLen;
                int requested;
                RunSegment current = null;
                skipLen = this.runLength - this.runOffset;
                requested = this.pending;

                // The current run is split when fewer characters are requested than it still holds.
                if (requested >= skipLen) {
                    consumed += skipLen;
                    this.pending -= skipLen;
                    current = this.runs.get_Item(this.runIndex);
                    seekRun(runIndex + 1);
                } else {
                    consumed += requested;
                    this.runOffset += requested;
                    this.pending = 0;
                    RunSegment center = new RunSegment(this.runs.get_Item(this.runIndex), this.runOffset, style);
                    current = this.runs.get_Item(this.runIndex);
                    this.runs.insertItem(++this.runIndex, center);
                    seekRun(runIndex);
                }
                if (current != null) {
                    return current;
                }
            }
            return null;
        }

        final void applyParagraphRuns(TextLayout layout) {
            resetCursor();
            for (TextPfRun pfRun : layout.getParagraphRuns()) {
                setPending((int) pfRun.getLength());
                for (; hasPending(); ) {
                    RunSegment segment = takeRun();
                    if (segment != null) {
                        segment.paragraphEntry = pfRun;
                        segment.styleIndex = (short) pfRun.getIndentLevel();
                        segment.paragraphProperties = pfRun.getStyle();
                    }
                }
            }

            resetCursor();
            for (RunEntry runEntry : layout.getRuns()) {
                setPending((int) runEntry.getLength());
                for (; hasPending(); ) {
                    RunSegment segment = takeRun();
                    if (segment != null) {
                        segment.runEntry = runEntry;
                        segment.runProperties = runEntry.getProperties();
                    }
                }
            }
        }

        final void applyLineBreaks(RunRangeList rangeList) {
            resetCursor();
            Iterator iterator = rangeList.getRanges().iterator();
            try {
                while (iterator.hasNext()) {
                    RunRange range = (RunRange) iterator.next();
                    setPending((int) range.getLength());
                    for (; hasPending(); ) {
                        RunSegment segment = takeRun();
                        if (segment != null) {
                            segment.styleIndex = (short) range.getIndentLevel();
                        }
                    }
                }
            } finally {
                if (TypeConverter.canCastTo(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        final void applyRunRanges(RunListRecord runList) {
            resetCursor();
            for (RunLength runLength : runList.getLengths()) {
                setPending((int) runLength.getLength());
                for (; hasPending(); ) {
                    RunSegment segment = takeRun();
                    if (segment != null) {
                        segment.frame = runLength.getProperties();
                    }
                }
            }
        }

        public final void applyBullets(ItemList<TextElement> elements, TextStyleCatalog catalog) {
            Iterator iterator = elements.iterator();
            try {
                while (iterator.hasNext()) {
                    TextElement element = (TextElement) iterator.next();
                    resetCursor();
                    if (element.getPosition() > 0) {
                        setPending(element.getPosition());
                        for (; hasPending(); ) {
                            takeRun();
                        }
                    }

                    setPending(1);
                    RunSegment segment = takeRun();
                    if (segment == null) {
                        continue;
                    }
                    switch (element.getRecordType() & 0xFFFF) {
                        case 4056:
                            segment.alignmentCode = 20;
                            break;
                        case 4087:
                            segment.alignmentCode = ((BulletCharElement) element).getScheme() & 0xFF;
                            break;
                        case 4088:
                            if (catalog != null) {
                                segment.alignmentCode = catalog.getDefault().getBulletCode();
                                break;
                            }
                            segment.alignmentCode = 0;
                            break;
                        case 4089:
                            segment.alignmentCode = 22;
                            break;
                        case 4090:
                            segment.alignmentCode = 21;
                            break;
                        case 4117:
                            TextCharRecord excelRef = (TextCharRecord) element;
                            if (excelRef.getPosition() > -1 && excelRef.getPosition() < segment.text.length()) {
                                segment.text = StringHelper.replace(segment.text,
                                        CharHelper.charToString(segment.text.charAt(excelRef.getPosition())), excelRef.getReplacement());
                            }
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                if (TypeConverter.canCastTo(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        final void applyRunDecorations(ItemList<RecordBase> records, RenderContext3 sm) {
            if (records == null || records.size() < 1) {
                return;
            }
            // Run's span of the link may be contain more than 1 run.
            KeyValueMap<Integer, RunSpan> hypers = new KeyValueMap<Integer, RunSpan>();
            KeyValueMap<Integer, RunSpan> linkEnds = new KeyValueMap<Integer, RunSpan>();
            InteractiveInfo linkMeta = null;

            // An interactive info record applies to the text range record that follows it.
            boolean fillDruty = false;
            for (int i1 = 0; i1 < records.size(); i1++) {
                if (TypeConverter.isInstanceOf(records.get_Item(i1), InteractiveInfoRecord.class)) {
                    linkMeta = ((InteractiveInfoRecord) records.get_Item(i1)).getInfo();
                    if (linkMeta != null) {
                        fillDruty = true;
                    }
                } else if (TypeConverter.isInstanceOf(records.get_Item(i1), BorderRecord.class) && fillDruty) {
                    fillDruty = false;
                    BorderRecord border = (BorderRecord) records.get_Item(i1);
                    // Only non-empty ranges are kept.
                    int rangeLength = border.getEnd() - border.getStart();
                    if (rangeLength > 0) {
                        RunSpan span = new RunSpan();
                        span.length = rangeLength;
                        span.formatting = linkMeta;
                        if (border.getKind() == 1) {
                            hypers.addItem(Integer.valueOf(border.getStart()), span.duplicate());
                        } else {
                            linkEnds.addItem(Integer.valueOf(border.getStart()), span.duplicate());
                        }
                    }
                }
            }

            if (hypers.size() > 0) {
                resetCursor();
                Iterator enum1 = hypers.iterator();
                try {
                    while (enum1.hasNext()) {
                        KeyValuePair2 run = (KeyValuePair2) enum1.next();
                        // Skip the text before the range.
                        if (consumed < ((Integer) run.getKey()).intValue()) {
                            setPending(((Integer) run.getKey()).intValue() - consumed);
                        }
                        for (; hasPending(); ) {
                            takeRun();
                        }
                        setPending(((RunSpan) run.getValue()).length);
                        ShapeHyperlinkNode link = ShapeLinkWriter.createLink(((RunSpan) run.getValue()).formatting, sm.getFrameContext());
                        for (; hasPending(); ) {
                            RunSegment segment = takeRun();
                            if (segment != null) {
                                segment.endDecoration = link;
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.canCastTo(enum1, Disposable.class))
                        ((Disposable) enum1).dispose();
                }
            }

            if (linkEnds.size() > 0) {
                resetCursor();
                Iterator enum1 = linkEnds.iterator();
                try {
                    while (enum1.hasNext()) {
                        KeyValuePair2 link = (KeyValuePair2) enum1.next();
                        if (consumed < ((Integer) link.getKey()).intValue()) {
                            setPending(((Integer) link.getKey()).intValue() - consumed);
                        }
                        for (; hasPending(); ) {
                            takeRun();
                        }
                        setPending(((RunSpan) link.getValue()).length);
                        ShapeHyperlinkNode meta1 = ShapeLinkWriter.createLink(((RunSpan) link.getValue()).formatting, sm.getFrameContext());
                        for (; hasPending(); ) {
                            RunSegment segment = takeRun();
                            if (segment != null) {
                                segment.startDecoration = meta1;
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.canCastTo(enum1, Disposable.class))
                        ((Disposable) enum1).dispose();
                }
            }
        }

        final void rebuildRuns(RenderContext3 sm) {
            StyleContext styles = sm.getStyles();
            TextFrame frame = sm.getFrame();
            ParagraphCollection paragraphs = frame.getParagraphs();
            paragraphs.clear();

            if (isEmpty()) {
                return;
            }

            // Trim last CR character of frame.
            int count = this.runs.size();
            this.runs.get_Item(count - 1).text = StringHelper.truncate(
                    this.runs.get_Item(count - 1).text, this.runs.get_Item(count - 1).text.length() - 1);

            int paragraphIndex = -1;
            boolean autoNumber = sm.isRtl();
            BorderStyleSet borders = sm.getBorders();
            TextParagraph para = null;
            ParagraphStyle pf = null;
            CharProperties cf = null;
            FillStyle3 immutable = new FillStyle3(null);
            FillStyle3 bold = null;
            FontRun italic = null;
            boolean layoutNotChanged = false;

            for (int i = 0; i < count; i++) {
                RunSegment segment = this.runs.get_Item(i);
                FillStyle3 layout = null;
                if (frame.props.getLevelStyles() != null) {
                    layout = (FillStyle3) frame.props.getLevelStyles().getLevel(segment.styleIndex);
                }

                CellDefinition cell = null;
                if (segment.getOwner() != null && segment.getOwner().getCellDefinitions()[0] != null) {
                    cell = segment.getOwner().getCellDefinitions()[0];
                }

                if (pf != segment.paragraphProperties) {
                    pf = segment.paragraphProperties;
                    if (pf != null) {
                        bold = new FillStyle3(immutable, frame);
                        ParagraphConverter.applyParagraphProperties(pf, null, bold, styles);
                        bold.setStyleIndex(segment.styleIndex);
                    } else {
                        bold = null;
                    }
                }

                CharProperties cp = null;
                if (cell != null) {
                    if (segment.runProperties == null) {
                        cp = cell.getCharProperties();
                    } else if (isPlainFormat(segment.runProperties)) {
                        cp = new CharProperties();
                        cp.copyFrom(segment.runProperties);
                        copyRunProperties(cp, cell.getCharProperties());
                    }
                }

                if (cf != segment.runProperties) {
                    cf = segment.runProperties;
                    italic = new FontRun(bold);
                    if (cf != null) {
                        ParagraphConverter.applyCellProperties(cf, italic, ((Presentation2) frame.getPresentation()).getFontManager().getDefaultBrush(), sm);
                        ParagraphConverter.applyFrameDefaults(italic, sm);
                        if (layout != null && italic.getFillHolder().getSolidFill() != null && italic.getFill().getFillType() == -1) {
                            FillFormat j = layout.getDefaultRunFormat().getFillFormat();
                            if (j != null && j.getFillType() == 1
                                    && MathHelper.power(((AlphaColor) j.getFill()).getColor().getBrightness(), 2) <= 0.5) {
                                ((AlphaColor) italic.getFillHolder().getSolidFill().getColor())
                                        .setColor(ColorValue.defaults().getHyperlinkColor());
                            }
                        }
                        if (cell != null && layout != null) {
                            if (italic.getFontBold() == 0 && layout.getDefaultRunFormat().getFontBold() == 0 && cell.getCharProperties().getBold() == 0) {
                                italic.setFontBold((byte) 1);
                            }
                            if (italic.getFontItalic() == 0 && layout.getDefaultRunFormat().getFontItalic() == 0 && cell.getCharProperties().getItalic() == 0) {
                                italic.setFontItalic((byte) 1);
                            }
                        }
                    }
                }

                if (borders != null) {
                    byte globalStyleIdx = 0;
                    if (layout != null && layout.getBulletFormat().getFillFormat().getStyleIndex().hasValue()) {
                        globalStyleIdx = (Byte) layout.getBulletFormat().getFillFormat().getStyleIndex().getValue();
                    }
                    if (cf != null && cf.getStyleIndex().hasValue()) {
                        globalStyleIdx = (Byte) cf.getStyleIndex().getValue();
                    }
                    ShapeTextWriter.applyRunStyle(bold, layout, globalStyleIdx, borders, styles,
                            pf != null && !pf.isEmpty() && bold.getBulletFormat().getBulletType() != 0);
                }

                if (segment.frame != null) {
                    ParagraphConverter.applyFrameRecord(segment.frame, bold, italic);
                }

                // Complete paragraph.
                if (paragraphIndex != segment.paragraphIndex) {
                    layoutNotChanged = false;
                    paragraphIndex = segment.paragraphIndex;
                    para = new TextParagraph();
                    paragraphs.addItem(para);
                    para.getRuns().clear();
                }

                // Apply dynamic paragraph properties only once.
                if (!layoutNotChanged) {
                    if (bold != null) {
                        ((FillStyle3) para.getProperties()).copyFrom(bold);
                        layoutNotChanged = true;
                    }
                    para.getProperties().setStyleIndex(segment.styleIndex);
                }

                if (segment.text.length() == 1 && segment.text.charAt(0) == '\r') {
                    segment.text = "";
                }

                CharIndex textRun = new CharIndex(segment.text);
                RunFormat nf = textRun.getRunFormat();

                if (i + 1 == count && segment.text.length() == 0
                        && segment.runProperties != null && para != null && count > 1) {
                    para.setEndFormat(nf);
                } else {
                    para.getRuns().addItem(textRun);
                }

                if (italic != null) {
                    ((FontRun) nf).copyFrom((FormatSource) italic);
                }

                if (cp != null) {
                    FontRun cellFormat = new FontRun((FillStyle3) para.getProperties());
                    ParagraphConverter.applyCellProperties(cp, cellFormat, ((Presentation2) frame.getPresentation()).getFontManager().getDefaultBrush(), sm);
                    fillDefaults(cellFormat, styles.getPresentation().getFontManager().getDefaultBrush());
                    ((FontRun) nf).copyFrom((FormatSource) cellFormat);
                }

                if (borders != null) {
                    short layoutStyleIdx = 0;

                    if (cf != null && cf.getStyleIndex().hasValue()) {
                        layoutStyleIdx = (short) (((Byte) cf.getStyleIndex().getValue()).byteValue() & 0xFF);
                    }

                    if (layoutStyleIdx < borders.getEntries().size()) {
                        BorderEntry entry = (BorderEntry) borders.getEntries().get_Item(layoutStyleIdx);
                        if (!entry.getFill().isEmpty()) {
                            ((FontRun) nf).getShapeFill().setColor(entry.getFill().getColor());
                        }
                    }
                }

                if (segment.alignmentCode != -1) {
                    switch (segment.alignmentCode) {
                        case 20:
                            textRun.setFieldType(DateTimeFieldType.slideNumberType());
                            if (StringHelper.contains(textRun.getRunText(), "*")) {
                                textRun.replaceText(StringHelper.replace(textRun.getRunText(), "*", StringHelper.concat("\u2039", "#", "\u203a")));
                            }
                            break;
                        case 21:
                            applyBulletType(textRun, DateTimeFieldType.dateTimeType(), autoNumber);
                            break;
                        case 22:
                            applyBulletType(textRun, DateTimeFieldType.fixedDateType(), autoNumber);
                            break;
                        default:
                            if (segment.alignmentCode >= 0 && segment.alignmentCode < 17) {
                                if (StringHelper.isNullOrEmpty(textRun.getFontFormat().getFontName())
                                        && StringHelper.isNullOrEmpty(textRun.getFontFormat().getFontNameEa()) && layout != null) {
                                    textRun.getFontFormat().setFontName(layout.getDefaultRunFormat().getFontName());
                                    textRun.getFontFormat().setFontNameEa(layout.getDefaultRunFormat().getFontNameEa());
                                }
                                textRun.setNumbering(ColorFactory.toNumberingScheme(segment.alignmentCode, ParagraphConverter.lcidFromLocaleName(nf.getFontName()).copy()));
                            }
                            break;
                    }
                }

                // Hyperlinks.
                if (segment.startDecoration != null) {
                    segment.startDecoration.applyTo(nf);
                    nf.setHyperlinkClick(segment.startDecoration);
                }
                if (segment.endDecoration != null) {
                    segment.endDecoration.applyTo(nf);
                    nf.setHyperlinkMouseOver(segment.endDecoration);
                }

                // Split the run where wide and other characters meet; the wide parts get the complex style.
                if (((FontRun) nf).getShapeFill().getComplexStyle() != null && textRun.getRunText().length() > 1 && textRun.getFieldType() == null) {
                    if (nf.getFontRef() != null && (((FontReference) nf.getFontRef()).getCharset() & 0xFF) > 2) {
                        TextStyle3 complexStyle = ((FontRun) nf).getShapeFill().getComplexStyle();
                        boolean arabicRun = false;
                        boolean currentArabic = false;
                        ByteStringBuilder text = new ByteStringBuilder();
                        for (int i1 = 0; i1 < textRun.getRunText().length(); i1++) {
                            char key = textRun.getRunText().charAt(i1);
                            currentArabic = CharClass.isWideChar(key);
                            if (arabicRun != currentArabic) {
                                if (text.getLength() > 0) {
                                    CharIndex part = new CharIndex(textRun);
                                    part.replaceText(text.toString());
                                    if (arabicRun) {
                                        part.getRunFormat().setTextStyle(complexStyle);
                                    }
                                    para.getRuns().addItem(part);
                                    text.setLength(0);
                                }
                            }
                            text.append(key);
                            arabicRun = currentArabic;
                        }
                        if (text.getLength() > 0) {
                            CharIndex part = new CharIndex(textRun);
                            part.replaceText(text.toString());
                            if (currentArabic) {
                                part.getRunFormat().setTextStyle(complexStyle);
                            }
                            para.getRuns().addItem(part);
                        }
                        para.getRuns().removeItem(textRun);
                    }
                }
            }
        }

        private void applyBulletType(CharIndex textRun, DateTimeFieldType type, boolean rtl) {
            if (rtl) {
                textRun.setFieldType(type);
            } else {
                if ("*".equals(textRun.getText())) {
                    textRun.setText(StringHelper.EMPTY);
                }
            }
        }

        private boolean isPlainFormat(CharProperties properties) {
            if (!properties.getSize().hasValue() && properties.getBold() == -1 && properties.getItalic() == -1 && properties.getUnderline() == -1) {
                return true;
            }
            return false;
        }

        private void copyRunProperties(CharProperties target, CharProperties source) {
            target.setSize(source.getSize().copy());
            target.setBold(source.getBold());
            target.setItalic(source.getItalic());
            target.setUnderline(source.getUnderline());
        }

        private void fillDefaults(RunFormat format, DefaultBrush brush) {
            if (format.getFontRef() == null) {
                format.setFontRef(brush.getEntry(65535).getFont());
            }
            if (format.getFontRefEa() == null) {
                format.setFontRefEa(brush.getEntry(65535).getFont());
            }
            if (format.getFontRefCs() == null) {
                format.setFontRefCs(brush.getEntry(65535).getFont());
            }
        }

        private static class RunSpan extends ChartRendererBase {
            int length;
            InteractiveInfo formatting;
            private static final AttributeNameTable verticalModeNames = new AttributeNameTable(new String[]{
                    "horz",
                    "vert",
                    "vert270",
                    "wordArtVert",
                    "eaVert",
                    "mongolianVert",
                    "wordArtVertRtl"
            });

            public RunSpan() {
            }

            @Override
            public int hashCode() {
                return HashHelper.combine(this.length, this.formatting);
            }

            private boolean sameAs(RunSpan other) {
                return other.length == this.length && ObjectUtil.equals(other.formatting, this.formatting);
            }

            @Override
            public boolean equals(Object obj) {
                if (ObjectUtil.referenceEquals(null, obj)) {
                    return false;
                }
                if (ObjectUtil.referenceEquals(this, obj)) {
                    return true;
                }
                if (!(obj instanceof RunSpan)) {
                    return false;
                }
                return sameAs((RunSpan) obj);
            }

            public void copyInto(RunSpan other) {
                other.length = length;
                other.formatting = formatting;
            }

            public RunSpan duplicate() {
                RunSpan copy = new RunSpan();
                this.copyInto(copy);
                return copy;
            }

            @Override
            public Object clone() {
                return this.duplicate();
            }

            @Override
            public Object Clone() {
                return this.duplicate();
            }
        }
    }

    private static class RunSegment {
        String text;
        int paragraphIndex;
        short styleIndex;
        TextPfRun paragraphEntry;
        ParagraphStyle paragraphProperties;
        RunEntry runEntry;
        CharProperties runProperties;

        FrameRecord frame;
        ShapeHyperlinkNode startDecoration;
        ShapeHyperlinkNode endDecoration;

        int alignmentCode;

        private final StyleEntry owner;

        RunSegment(StyleEntry entry) {
            text = "";
            paragraphIndex = 0;
            styleIndex = 0;
            paragraphEntry = null;
            paragraphProperties = null;
            runEntry = null;
            runProperties = null;
            frame = null;
            startDecoration = null;
            endDecoration = null;
            alignmentCode = -1;
            this.owner = entry;
        }

        RunSegment(RunSegment source, int textSplitIndex, StyleEntry entry) {
            if (textSplitIndex < 1) {
                throw new ArgumentException2("textSplitIndex", "Start index for split the text too small!");
            }
            if (textSplitIndex + 1 > source.text.length()) {
                throw new ArgumentException2("textSplitIndex", StringHelper.concat("Invalid start index for split the text (",
                        IntegerFormatter.format(source.text.length()), " by ",
                        IntegerFormatter.format(textSplitIndex), ")!"));
            }

            this.owner = entry;
            text = StringHelper.substringFrom(source.text, textSplitIndex);
            source.text = StringHelper.substring(source.text, 0, textSplitIndex);
            paragraphIndex = source.paragraphIndex;
            styleIndex = source.styleIndex;
            paragraphEntry = source.paragraphEntry;
            paragraphProperties = source.paragraphProperties;
            runEntry = source.runEntry;
            runProperties = source.runProperties;
            frame = source.frame;
            startDecoration = source.startDecoration;
            endDecoration = source.endDecoration;
            alignmentCode = -1;
        }

        public final StyleEntry getOwner() {
            return this.owner;
        }
    }

    /**
     * A hyperlink and the text range it covers.
     */
    private static class BorderSpan {
        ShapeHyperlinkNode borderStyle;
        int startIndex;
        int endIndex;
        /**
         * Text of the run where the hyperlink starts.
         */
        String borderName;
    }
}
