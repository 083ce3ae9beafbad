/*
 * Reads and edits a text layer whose descriptor carries two paragraph items: a binary block of raw
 * text data, decoded as Windows-1251, and a string block with the plain text. Font, fill color,
 * alignment and font size are read by scanning that raw text for keys such as /FillColor,
 * /Justification, /FontSize and /Text. The constructor parses the binary block into a PdfResources
 * content stream and a TextLayoutReader over one shared root dictionary, and hooks a change
 * handler that sets rawDataReady. updateText checks the license state, rewrites the raw text (text
 * bytes, fill color, font size), updates the engine style sheets and the layer's runs, and commits
 * them. updateTextBox then renders the layer and resizes it to the rendered image.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.TimeoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.TextPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TextLayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2ParsedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BinaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textengine.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textengine.TextDrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ObjectParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textengine.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextLayoutReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfResources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enginedata.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.TextRunSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.CharacterFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MetadataProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensestate.LicenseMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelloaders.PixelLoaders;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.AsyncTasks;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.TaskContext;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.TaskFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.TextFont;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.threading.ManagedThread;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.WaitHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

/**
 * Every accessor that needs raw text goes through readRawText, which throws when no non-empty
 * binary block exists, so those getters fail on a descriptor without raw data.
 */
public final class FreeTextAnnotation extends TextLayerBase {

    private static final int PADDING = 3;
    /**
     * These four byte values drive the escaping in encodeText and escapeBytePair.
     */
    private static final byte BACKSLASH = (byte) '\\';
    private static final byte SLASH = '/';
    private static final byte OPEN_PAREN = '(';
    private static final byte CLOSE_PAREN = ')';

    /**
     * Raw text bytes are turned into a string with this code page, edited with string searches,
     * and turned back into bytes with it in setRawText.
     */
    private static final CodePageEncoding CP1251 = EncodingFactory.getEncoding("Windows-1251");
    private static final CodePageEncoding UTF16BE = EncodingFactory.getEncoding("utf-16BE");

    /**
     * May be null; every method except updateFont checks it before use, and with null the text
     * getters return empty or null and the setters do nothing.
     */
    private final Txt2Descriptor annotationContent;
    /**
     * Filled by findResources with the first Txt2ParsedResource among the image resources; it
     * keeps its earlier value when none is found, and stays null if none was ever found.
     */
    private Txt2ParsedResource resources;
    /**
     * Replaced on each parseContent call; it and textDocument are built from the same parsed root,
     * so they describe the same data.
     */
    private PdfResources contentStream = null;
    private TextLayoutReader textDocument;
    /**
     * Set to true by onFontChanged when the content stream reports a change, and never reset;
     * after that getTextValue serializes contentStream instead of reading the binary block.
     */
    private boolean rawDataReady = false;
    /**
     * Recomputed in applyTextUpdate by comparing the requested size with the size parsed from the
     * raw text, using a 0.1 tolerance.
     */
    private boolean fontSizeChanged = false;

    /**
     * registerListeners must run here: it parses the binary block into contentStream and
     * textDocument, which selectFont and applyTextUpdate dereference.
     */
    public FreeTextAnnotation(PsdLayer container, PsdImageWriter adapter, Txt2Descriptor annotationContent) {
        super(container, adapter);
        this.annotationContent = annotationContent;
        this.registerListeners();
    }

    @Override
    public TextFont getFontSelection() {
        // The one-element array is a throwaway copy, so any /FontSize rewrite selectFont makes
        // here is not kept; the height argument 0 only becomes the size when fontSizeChanged is
        // true and no /FontSize value is parsed.
        return selectFont(new String[]{readRawText()}, fontSizeChanged, 0);
    }

    @Override
    public Color2 getFillColor() {
        // The color is taken from the first bracketed list after /FillColor and handed to
        // parseColor, which needs four or five numbers.
        String rawText = readRawText();
        int fillOffset = StringHelper.firstIndexOf(rawText, "/FillColor", (short) 4);
        if (fillOffset != -1) {
            int colorStart = StringHelper.indexOf(rawText, "[", fillOffset, (short) 4);
            int colorEnd = StringHelper.indexOf(rawText, "]", fillOffset, (short) 4);
            // The length colorEnd - colorStart - 2 drops the character just before "]". For "[ 1 0
            // 0 0 ]", with "[" at 0 and "]" at 10, this takes index 1 for 8 characters, " 1 0 0
            // 0", which trims to four parts.
            String colorContent = StringHelper.substring(rawText, colorStart + 1, colorEnd - colorStart - 2);
            String[] colorParts = StringHelper.split(StringHelper.trim(colorContent), new char[]{' '});
            return parseColor(colorParts);
        }
        // With no /FillColor key the fill is black; a key without a parsable list throws from
        // parseColor instead.
        return Color2.getBlack();
    }

    @Override
    public String getText() {
        // Returns the first string block's value as stored, so text written by setText comes back
        // with the NUL character appended there.
        String result = StringHelper.empty;
        if (this.annotationContent != null) {
            for (DescriptorItem item : this.annotationContent.getParagraphRuns()) {
                if (ValueConverter.isInstanceOf(item, StringBlock.class)) {
                    return ((StringBlock) item).getValue();
                }
            }
        }
        return result;
    }

    @Override
    public void setText(String text) {
        // Only the first string block is updated, and the text is stored with a trailing NUL
        // character; with no descriptor or no string block the call does nothing.
        if (this.annotationContent != null) {
            for (DescriptorItem item : this.annotationContent.getParagraphRuns()) {
                if (ValueConverter.isInstanceOf(item, StringBlock.class)) {
                    ((StringBlock) item).setValue(StringHelper.concatAll(new String[]{text, CharUtils.toCharString((char) 0)}));
                    return;
                }
            }
        }
    }

    /**
     * applyTextUpdate writes the layer's left into element 4 and top into element 5 of this array,
     * so those two slots hold the translation.
     */
    public final double[] getMatrix() {
        if (this.annotationContent != null) {
            return this.annotationContent.getWarpBounds();
        }
        return null;
    }

    public final void setMatrix(double[] value) {
        if (this.annotationContent != null) {
            this.annotationContent.setWarpBounds(value);
        }
    }

    @Override
    public TextFormat getAlignment() {
        // The default line alignment is 0; it changes only when a /Justification value of 1 or 2
        // is found.
        String rawText = readRawText();
        TextFormat alignment = new TextFormat();
        alignment.setLineAlignment(0);
        // 14 is the length of "/Justification", so the value is the text between the key and the
        // next "/". For "/Justification 2 /" the trimmed value "2" gives line alignment 1, and "1"
        // gives 2; updateTextBox shifts the layer by the full width difference for 2 and by half
        // of it for 1.
        int justifyOffset = StringHelper.indexOf(rawText, "/Justification", 0, (short) 4);
        if (justifyOffset != -1) {
            int slashOffset = StringHelper.indexOf(rawText, "/", justifyOffset + 14, (short) 4);
            if (slashOffset != -1) {
                String justifyStr = StringHelper.trim(StringHelper.substring(rawText, justifyOffset + 14, slashOffset - justifyOffset - 14));
                int justifyVal = IntFormatter.parse(justifyStr);
                if (justifyVal == 2) {
                    alignment.setLineAlignment(1);
                } else if (justifyVal == 1) {
                    alignment.setLineAlignment(2);
                }
            }
        }
        return alignment;
    }

    public final PdfResources getContentStream() {
        return this.contentStream;
    }

    public final TextLayoutReader getTextDocumentContent() {
        return this.textDocument;
    }

    public final boolean isFontSizeChanged() {
        return this.fontSizeChanged;
    }

    @Override
    public void updateText(String text, Point2 location, float fontSize, Color2 color) {
        // Text is updated only when resolveRoot returns 2, or returns 0 while the current status
        // is Licensed; any other case throws ImageFormatException.
        int productType = LicenseParser.resolveRoot(this.getLayer());
        if ((productType == 0 && MetadataProvider.getCurrentStatus() == LicenseMode.Licensed) || productType == 2) {
            applyTextUpdate(text, location, fontSize, color);
        } else {
            throw new ImageFormatException("Update text is supported only in licensed mode");
        }
    }

    private void applyTextUpdate(String text, Point2 location, float fontSize, Color2 color) {
        // Reading getFillColor parses the stored raw text, so this throws if the binary block is
        // missing or empty.
        boolean locationChanged = (location.getY() != this.getLayer().getTop()) || (location.getX() != this.getLayer().getLeft());
        boolean colorChanged = Color2.op_Inequality(this.getFillColor(), color);

        // Width and height are captured before moving because bottom and right are rebuilt from
        // them. For top 10, height 20 and a new y of 50, bottom becomes 70.
        if (locationChanged) {
            int previouseH = this.getLayer().getHeight();
            int previouseW = this.getLayer().getWidth();
            this.getLayer().setTop(location.getY());
            this.getLayer().setLeft(location.getX());
            this.getLayer().setBottom(this.getLayer().getTop() + previouseH);
            this.getLayer().setRight(this.getLayer().getLeft() + previouseW);

            if (this.annotationContent != null) {
                this.annotationContent.getWarpBounds()[4] = TypeConverter.toDouble(this.getLayer().getLeft());
                this.annotationContent.getWarpBounds()[5] = TypeConverter.toDouble(this.getLayer().getTop());
            }
        }

        // The layer found here serves only as the check that some layer has a positive size: the
        // first such layer is searched for, an image with none throws "no background layer", and
        // an image with no layers at all throws "no layers".
        PsdLayer[] layers = this.getPsdImage().getLayers();
        if (layers.length > 0) {
            PsdLayer layer = layers[0];
            if (layer.getWidth() <= 0 || layer.getHeight() <= 0) {
                for (int i1 = 1; i1 < layers.length; i1++) {
                    if (layers[i1].getWidth() > 0 && layers[i1].getHeight() > 0) {
                        layer = layers[i1];
                        break;
                    }
                }
            }

            if (layer.getWidth() > 0 && layer.getHeight() > 0) {
                // Refreshes resources before applyColorToResources may use them; the plain text
                // handed to setTextContent has carriage returns removed.
                this.findResources();
                this.setTextContent(StringHelper.replace(text, "\r", StringHelper.empty));

                String sb = this.getTextValue();
                // valRef acts as a by-reference string so the static helpers can return the edited
                // raw text through element 0.
                String[] valRef = new String[]{sb};
                replaceTextValue(valRef, text);
                sb = valRef[0];
                valRef[0] = sb;
                replaceFillColor(valRef, color);
                sb = valRef[0];

                // The current size comes from raw text that is not yet rewritten, because
                // setRawText runs further down. For a stored 12.0 and a requested 12.05 the
                // difference is under 0.1, so the size counts as unchanged.
                this.fontSizeChanged = MathUtils.abs(this.getFontSelection().getSize() - fontSize) > 0.1;
                // The default style and the first run style get the new size whether or not it
                // changed; the run array must hold at least one entry for getItem(0).
                this.contentStream.getEngineDict().getDocumentResources().getDefaultStyle().getStyleSheet().getCharacterFormat().setFontSize(fontSize);

                TextStyle gT = (TextStyle) this.contentStream.getEngineDict().getDocumentResources().getRunArray().getItem(0);
                gT.getStyleSheet().getCharacterFormat().setFontSize(fontSize);

                if (this.resources != null) {
                    this.applyColorToResources(text, fontSize, color);
                }

                // selectFont rewrites the /FontSize value in valRef only when fontSizeChanged is
                // true, and setRawText then stores the result in every binary block.
                valRef[0] = sb;
                selectFont(valRef, this.fontSizeChanged, fontSize);
                sb = valRef[0];
                this.setRawText(sb);

                TextLayer td = (TextLayer) this.getLayer();
                String textTmp = text;
                // runs is a snapshot of the run list, so the removeAt calls below do not change
                // the array being iterated.
                TextRun[] runs = td.getRuns().getItems();

                // Spread the new text over the existing runs; surplus runs are removed, leftover text is appended.
                for (int index = 0; index < runs.length; index++) {
                    TextRun run = runs[index];
                    if (colorChanged) {
                        run.getStyle().setColor(color);
                    }

                    if (this.fontSizeChanged) {
                        ((TextDrawingStyle) run.getStyle()).setFontSize(fontSize);
                    }

                    if (textTmp.length() > 0) {
                        String oldRunTxt = run.getText();
                        // An empty old run takes one character; any other run takes as many
                        // characters as it held, limited to what is left. For runs "Hello" and
                        // "World" and new text "Hi\rthere", the first run takes "Hi\rth", then the
                        // line-break rule below cuts it to "Hi\r" and the second run takes
                        // "there".
                        int runTextLength = oldRunTxt.length() == 0 ? 1 : Math.min(oldRunTxt.length(), textTmp.length());

                        String runText = StringHelper.substring(textTmp, 0, runTextLength);
                        // A run never spans a carriage return: the slice is cut just after the
                        // first "\r" unless "\r" is already its last character.
                        if (StringHelper.contains(runText, "\r") && !StringHelper.endsWith(runText, "\r")) {
                            runTextLength = StringHelper.firstIndexOf(runText, "\r", (short) 4) + 1;
                            runText = StringHelper.substring(textTmp, 0, runTextLength);
                        }

                        run.setText(runText);

                        // StringHelper.substring takes a start and a length here, so this keeps
                        // what follows the consumed slice.
                        textTmp = StringHelper.substring(textTmp, runTextLength, textTmp.length() - runTextLength);

                        // Text left over after the last run is either split into new runs at line
                        // breaks, copying the color, cap and font size of the last run, or
                        // appended to that run when it holds no "\r".
                        if (index == runs.length - 1 && textTmp.length() > 0) {
                            if (StringHelper.contains(textTmp, "\r")) {
                                Iterator<TextRun> runIterator = TextRunFactory.createRuns(textTmp).iterator();
                                try {
                                    while (runIterator.hasNext()) {
                                        TextRun temp = runIterator.next();
                                        DrawingStyle st = temp.getStyle();
                                        st.setColor(color);
                                        ((TextDrawingStyle) st).setCap(run.getStyle().getCap());
                                        ((TextDrawingStyle) st).setFontSize(run.getStyle().getFontSize());
                                        td.getRuns().addRun(temp);
                                    }
                                } finally {
                                    if (ValueConverter.isOfType(runIterator, Disposable.class)) {
                                        ((Disposable) runIterator).dispose();
                                    }
                                }
                            } else {
                                run.setText(StringHelper.concatAll(new String[]{run.getText(), textTmp}));
                            }

                            textTmp = StringHelper.empty;
                        }
                    } else {
                        // Once the text runs out, the current run and every later run are removed.
                        // Removing at the same index each time works because later runs shift
                        // down; with four runs and text exhausted at index 1, removeAt(1) runs
                        // three times.
                        int rest = runs.length - index;
                        for (int runIndex = 0; runIndex < rest; runIndex++) {
                            td.getRuns().removeAt(index);
                        }
                        break;
                    }
                }

                // The plain text is stored after the runs are rebuilt, and commit makes the run
                // changes take effect on the layer.
                this.setText(text);
                td.getRuns().commit();
            } else {
                ImageFormatException tempRef_ex31 = new ImageFormatException("Image contains no background layer");
                throw tempRef_ex31;
            }
        } else {
            ImageFormatException tempRef_ex32 = new ImageFormatException("Image contains no layers");
            throw tempRef_ex32;
        }
    }

    /**
     * rawText is an in/out one-element array. With no /FillColor key it is left unchanged and an
     * empty string is returned; otherwise the returned string is the inserted color text.
     */
    public static String replaceFillColor(String[] rawText, Color2 color) {
        String colorStr2 = StringHelper.empty;
        int fillOffset = StringHelper.firstIndexOf(rawText[0], "/FillColor", (short) 4);
        if (fillOffset != -1) {
            int open = StringHelper.indexOf(rawText[0], "[", fillOffset, (short) 4);
            int close = StringHelper.indexOf(rawText[0], "]", fillOffset, (short) 4);
            // Removes from two characters after "[" up to two characters before "]". For "[ 1 0 0
            // 0 ]", with "[" at 0 and "]" at 10, it removes 7 characters starting at 2, leaving "[
            // ]", and the new values are inserted at 2.
            rawText[0] = StringHelper.removeRange(rawText[0], open + 2, close - open - 3);

            int a = color.getA() & 255;
            int r = color.getR() & 255;
            int g = color.getG() & 255;
            int b = color.getB() & 255;

            // Components are written in A, R, G, B order, the same order parseColor reads for a
            // four-part list. Each ends with a space, so white becomes "1.00000 1.00000 1.00000
            // 1.00000 ".
            colorStr2 = StringHelper.concatAll(new String[]{formatColorComponent(a), formatColorComponent(r), formatColorComponent(g), formatColorComponent(b)});
            rawText[0] = StringHelper.insertAt(rawText[0], open + 2, colorStr2);
            return colorStr2;
        }
        return colorStr2;
    }

    public final void updateTextBox(boolean positioning) {
        // This local textDocument is the layer cast to TextLayer, not the parsed field of the same
        // name.
        TextLayer textDocument = (TextLayer) this.getLayer();
        ImageSource bmp = null;

        // leave stays true until the bitmap has been handed to the layer, so any exception,
        // including the license failure, clears the source and closes the bitmap in the finally
        // block.
        boolean leave = true;
        try {
            bmp = new TextPainter(textDocument).render(true);

            // The same license rule as updateText is applied, here to the rendered bitmap and only
            // after rendering has run.
            int productType = LicenseParser.resolveRoot(bmp);
            if ((productType == 0 && MetadataProvider.getCurrentStatus() == LicenseMode.Licensed) || productType == 2) {
                TextFormat alignment = textDocument.getTextFormat();
                PsdLayer container = this.getLayer();

                // Keeps right or centered text anchored when the rendered width differs. For a
                // layer 100 wide and a bitmap 60 wide, line alignment 2 moves left by 40 and
                // alignment 1 by 20.
                if (alignment != null && positioning) {
                    if (alignment.getLineAlignment() == 2) {
                        container.setLeft(container.getLeft() + (textDocument.getWidth() - bmp.getWidth()));
                    } else if (alignment.getLineAlignment() == 1) {
                        container.setLeft(container.getLeft() + (textDocument.getWidth() - bmp.getWidth()) / 2);
                    }
                }

                // The layer bounds are resized to the rendered bitmap before its pixels are loaded
                // into the container, and an empty bitmap loads no pixels.
                container.setBottom(container.getTop() + bmp.getHeight());
                container.setRight(container.getLeft() + bmp.getWidth());
                PixelLoaders.SelfLayerSource self = new PixelLoaders.SelfLayerSource(bmp, container);

                if (!bmp.getBounds().isEmpty()) {
                    bmp.loadPartialArgb32Pixels(bmp.getBounds(), self);
                }

                textDocument.setSource(bmp);
                container.setModified(true);
                leave = false;
            } else {
                ImageFormatException tempRef_ex = new ImageFormatException("Update text is supported only in licensed mode");
                throw tempRef_ex;
            }
        } finally {
            if (leave && bmp != null) {
                textDocument.setSource((ImageSource) null);
                bmp.close();
            }
        }
    }

    /**
     * Each binary block gets the serialized bytes, and parseContent then replaces contentStream
     * with a new object parsed from them, not with value itself. The handler added in
     * registerListeners is not attached to that new object, and value is dereferenced only when a
     * binary block exists.
     */
    public final void setContentStream(PdfResources value) {
        if (this.annotationContent != null) {
            for (int i = 0; i < this.annotationContent.getParagraphRuns().length; i++) {
                if (ValueConverter.isInstanceOf(this.annotationContent.getParagraphRuns()[i], BinaryDataBlock.class)) {
                    byte[] rawData = value.toBytes();
                    ((BinaryDataBlock) (BinaryDataBlock) this.annotationContent.getParagraphRuns()[i]).setData(rawData);
                    this.parseContent(rawData);
                }
            }
        }
    }

    /**
     * Does nothing when the image has no Txt2ParsedResource. The frame is picked by the
     * descriptor's text index, and the resource text is rebuilt from the whole dictionary only
     * when applyTextBounds reports a change.
     */
    public final void updateFont(RectangleF2 box, float fontSize) {
        this.findResources();
        if (this.resources == null) {
            return;
        }

        Dictionary2 rootDict = this.resources.getEngineDict();
        // resolveVersion supplies the key names for this engine dictionary layout, and getList
        // uses them to find the list of text boxes.
        ResourceNameSet resNames = Txt2ParsedResource.resolveVersion(rootDict);

        int targetIndex = this.annotationContent.getTextIndex();
        ObjectList boxes = ObjectParser.getList(rootDict, resNames.getNames());

        // An index at or past the end of the box list, or a missing list, leaves the resource
        // untouched.
        if (boxes != null && boxes.size() > targetIndex) {
            Dictionary2 targetBox = (Dictionary2) boxes.get_Item(targetIndex);
            if (TextLayerFactory.applyTextBounds(targetBox, box, resNames, fontSize)) {
                String newText = Txt2ParsedResource.toDictionaryString(rootDict);
                this.resources.setText(newText);
            }
        }
    }

    /**
     * Maps a 0-255 component to a fraction with five decimals and a dot as separator; any comma
     * the formatter produces is replaced. A nonzero value loses its leading zero, so 128 gives
     * ".50196 ", while 0 stays "0.00000 " and 255 gives "1.00000 ".
     */
    private static String formatColorComponent(int component) {
        String s = StringHelper.replace(FloatFormatter.format(((float) component) / 255.0F, "0.00000"), ",", ".");
        if (s.charAt(0) == '0' && component != 0) {
            s = StringHelper.removeRange(s, 0, 1);
        }
        return StringHelper.concatAll(new String[]{s, " "});
    }

    /**
     * Forwards the frame index from the descriptor with the new text, size and color to the parsed
     * resource, which is not null here because applyTextUpdate checks it first.
     */
    private void applyColorToResources(String text, double fontSize, Color2 color) {
        this.resources.updateFrame(this.annotationContent.getTextIndex(), text, fontSize, color);
    }

    /**
     * Each UTF-16BE code unit is two bytes; the loop copies the high byte, adds any escape
     * backslash, then copies the low byte. The bound encoded.length - 1 keeps i + 1 in range.
     */
    public static byte[] encodeText(String text, boolean formField) {
        byte[] encoded = UTF16BE.getBytes(text);
        ByteList converted = new ByteList();

        for (int i = 0; i < encoded.length - 1; i = i + 2) {
            converted.add(encoded[i]);

            // A "(" whose high byte is 0 or 6 gets a backslash, and so does "/" with high byte 0
            // unless formField is true. "(" gives 00 5C 28; "/" gives 00 5C 2F, or 00 2F for a
            // form field.
            if (((encoded[i] & 255) == 0) && (encoded[i + 1] == OPEN_PAREN)) {
                converted.add(BACKSLASH);
            }

            if (((encoded[i] & 255) == 6) && (encoded[i + 1] == OPEN_PAREN)) {
                converted.add(BACKSLASH);
            }

            if (((encoded[i] & 255) == 0) && (encoded[i + 1] == SLASH) && !formField) {
                converted.add(BACKSLASH);
            }

            escapeBytePair(encoded[i], encoded[i + 1], converted);
            converted.add(encoded[i + 1]);
        }
        return converted.toArray();
    }

    /**
     * When the high byte equals the backslash byte, the byte just added is taken back and re-added
     * after a backslash, so 5C 41 becomes 5C 5C 41; the last-element read is in range because
     * encodeText has just added that byte. A low byte that is a backslash or ")" gets a backslash
     * before it, which encodeText then follows with the byte itself.
     */
    private static void escapeBytePair(byte b1, byte b2, ByteList converted) {
        if (b1 == BACKSLASH) {
            byte prev = converted.get(converted.size() - 1);
            converted.setSize(converted.size() - 1);
            converted.add(BACKSLASH);
            converted.add(prev);
        }

        if (b2 == BACKSLASH || b2 == CLOSE_PAREN) {
            converted.add(BACKSLASH);
        }
    }

    /**
     * After the content stream has reported a change, its serialized bytes are used so edits made
     * through it are not lost; otherwise the binary block is read and may throw when empty.
     */
    private String getTextValue() {
        String sb;
        if (this.rawDataReady) {
            byte[] rawData = this.contentStream.toBytes();
            sb = CP1251.getString(rawData, 0, rawData.length);
        } else {
            sb = this.readRawText();
        }
        return sb;
    }

    /**
     * Keeps "(" with the two characters after it, and ")" with the two before it, replacing what
     * lies between. For "(abcdefgh)" at 0 to 9, start is 3 and end is 6, so "cdef" is removed and
     * the encoded text goes in at 3.
     */
    private static void replaceTextValue(String[] rawText, String text) {
        int utOffset = StringHelper.firstIndexOf(rawText[0], "/Text", (short) 4);
        int firstChunkStart = StringHelper.indexOf(rawText[0], "(", utOffset, (short) 4) + 3;
        int lastChunkStart = StringHelper.indexOf(rawText[0], ")", firstChunkStart + 1, (short) 4) - 3;

        byte[] textBytes = encodeText(text, false);
        // The escaped bytes are turned into characters with the same code page that setRawText
        // later uses to turn them back into bytes.
        String simplifiedText = CP1251.getString(textBytes, 0, textBytes.length);

        rawText[0] = StringHelper.removeRange(rawText[0], firstChunkStart, lastChunkStart - firstChunkStart + 1);
        rawText[0] = StringHelper.insertAt(rawText[0], firstChunkStart, simplifiedText);
    }

    /**
     * Stops at the first Txt2ParsedResource, and leaves resources as they were when the image or
     * its resources are null or none match.
     */
    private void findResources() {
        if ((this.getPsdImage() != null) && (this.getPsdImage().getResources() != null)) {
            for (ResourceBlock resource : this.getPsdImage().getResources()) {
                if (ValueConverter.isInstanceOf(resource, Txt2ParsedResource.class)) {
                    this.resources = (Txt2ParsedResource) resource;
                    return;
                }
            }
        }
    }

    /**
     * The loop does not stop early, so with several binary blocks the last one wins; a null
     * descriptor, no block or empty data all end in the exception.
     */
    private String readRawText() {
        String result = StringHelper.empty;
        byte[] rawData;

        if (this.annotationContent != null) {
            for (DescriptorItem item : this.annotationContent.getParagraphRuns()) {
                if (ValueConverter.isInstanceOf(item, BinaryDataBlock.class)) {
                    rawData = ((BinaryDataBlock) item).getData();
                    result = CP1251.getString(rawData, 0, rawData.length);
                }
            }
        }

        if (StringHelper.isNullOrEmpty(result)) {
            throw new ImageFormatException("Raw data is empty");
        }
        return result;
    }

    /**
     * Blocks the task's thread for 500 ms; it serves as the timer that selectFont races against
     * the font-size match.
     */
    private static void delay(TaskContext context) {
        ManagedThread.sleep(500);
    }

    /**
     * Font names come from textDocument, with AdobeInvisFont and MyriadPro-Regular left out of the
     * preferred list. The size starts at 10, becomes textHeight when fontSizeChanged is true, and
     * is then replaced by any /FontSize value parsed from rawText[0].
     */
    private TextFont selectFont(String[] rawText, boolean fontSizeChanged, float textHeight) {
        ObjectList fonts = new ObjectList<>();
        ObjectList allFonts = new ObjectList<>();
        float fontSize = 10;
        ObjectList exept = new ObjectList<>();
        exept.addItem("AdobeInvisFont");
        exept.addItem("MyriadPro-Regular");

        Iterator fontIterator = this.textDocument.getItems().iterator();
        try {
            while (fontIterator.hasNext()) {
                FontEntry item = (FontEntry) fontIterator.next();
                if (!exept.contains(item.getName())) {
                    fonts.addItem(item.getName());
                }
                allFonts.addItem(item.getName());
            }
        } finally {
            if (ValueConverter.isOfType(fontIterator, Disposable.class)) {
                ((Disposable) fontIterator).dispose();
            }
        }

        if (fontSizeChanged) {
            fontSize = textHeight;
        }

        int fdOffset = StringHelper.indexOf(rawText[0], "/FontSize", 0, (short) 4);
        if (fdOffset != -1) {
            // 9 is the length of "/FontSize", so the candidate is the trimmed text up to the next
            // "/". For "/FontSize 12.5 /" the pattern ^\d+(\.\d+)? yields "12.5".
            int slashOffset = StringHelper.indexOf(rawText[0], "/", fdOffset + 9, (short) 4);
            if (slashOffset != -1) {
                String[] fontSizeStr = new String[]{StringHelper.substring(rawText[0], fdOffset + 9, slashOffset - fdOffset - 9)};
                fontSizeStr[0] = StringHelper.trim(fontSizeStr[0]);

                // The regex match races a 500 ms timer; if the timer wins, the match counts as timed out.
                AsyncTask tA = AsyncTasks.createAction(new TaskAction() {
                    @Override
                    public void run(TaskContext context) {
                        FreeTextAnnotation.delay(context);
                    }
                });
                AsyncTask rA = AsyncTasks.createFunction(new TaskFunction() {
                    @Override
                    public Object invoke(TaskContext context) {
                        return RegexPattern.create(fontSizeStr[0], "^\\d+(\\.\\d+)?").match();
                    }
                });

                AsyncTask[] tasks = new AsyncTask[]{tA, rA};
                for (AsyncTask task : tasks) {
                    task.runAsync();
                }

                // Waits until either task finishes; if the match task is still busy after that,
                // the timer finished first and a TimeoutException is thrown.
                WaitHandle.waitAny((WaitHandle[]) Enumerable.ofType(AsyncTask.class, SystemArray.wrap(tasks)).select(new Functions.Func1Result<AsyncTask, WaitHandle>() {
                    @Override
                    public WaitHandle invoke(AsyncTask task) {
                        return task.getAsyncWaitHandle();
                    }
                }).toArray());

                if (rA.isBusy()) {
                    throw new TimeoutException("Regular Expression Timeout Exception");
                }

                String fontSizeMatch = (String) rA.getResult();
                fontSize = FloatFormatter.parse(fontSizeMatch, CultureInfo.getInvariant());

                // The matched number is searched again from the key onward and replaced by
                // textHeight with one decimal and a dot, so 12 with a height of 14 becomes "14.0".
                if (fontSizeChanged) {
                    int stringOffset = StringHelper.indexOf(rawText[0], fontSizeMatch, fdOffset + 9, (short) 4);
                    rawText[0] = StringHelper.removeRange(rawText[0], stringOffset, fontSizeMatch.length());
                    String formattedFontSize = StringHelper.replace(FloatFormatter.format(textHeight, "0.0"), ",", ".");
                    rawText[0] = StringHelper.insertAt(rawText[0], stringOffset, formattedFontSize);
                }
            }
        }

        // The first preferred name wins. If both listed names were left out, a list of exactly two
        // entries yields the second, so [AdobeInvisFont, MyriadPro-Regular] gives
        // MyriadPro-Regular; with no fonts at all the result is null.
        if (fonts.size() > 0) {
            return new TextFont((String) fonts.get_Item(0), fontSize);
        }

        if (allFonts.size() > 0) {
            if (allFonts.size() == 2) {
                return new TextFont((String) allFonts.get_Item(1), fontSize);
            }
            return new TextFont((String) allFonts.get_Item(0), fontSize);
        }
        return null;
    }

    private Color2 parseColor(String[] colorParts) {
        // ValueConverter.as gives null when the container is not a PsdImage, and the next line
        // would then throw.
        PsdImage ppsdSrc = ValueConverter.as(this.getLayer().getContainer(), PsdImage.class);
        short colorSpace = ppsdSrc.getColorMode();

        // CMYK with alpha: convert to ARGB.
        if ((colorParts.length == 5) && (colorSpace == 4)) {
            int a = parseColorComponent(colorParts[0]);
            int c = parseColorComponent(colorParts[1]);
            int m = parseColorComponent(colorParts[2]);
            int y = parseColorComponent(colorParts[3]);
            int k = parseColorComponent(colorParts[4]);
            int r = ((255 - c) * (255 - k)) / 255;
            int g = ((255 - m) * (255 - k)) / 255;
            int b = ((255 - y) * (255 - k)) / 255;
            return Color2.fromArgb(a, r, g, b);
        }

        if (colorParts.length == 4) {
            return Color2.fromArgb(parseColorComponent(colorParts[0]), parseColorComponent(colorParts[1]), parseColorComponent(colorParts[2]), parseColorComponent(colorParts[3]));
        }

        throw new ImageFormatException("Error parsing color component data");
    }

    private static int parseColorComponent(String colorComponent) {
        String str = colorComponent;
        // A leading "." gets a "0" so the invariant-culture parse accepts it. ".2" becomes "0.2",
        // which gives 51 after multiplying by 255.
        if (str.charAt(0) == '.') {
            str = StringHelper.insertAt(str, 0, "0");
        }
        return ValueConverter.toInt(FloatFormatter.parse(str, CultureInfo.getInvariant()) * 255.0F);
    }

    private void setRawText(String text) {
        // Unlike readRawText, which reads the last binary block, this writes the same bytes into
        // every binary block.
        this.setRawBytes(CP1251.getBytes(text));
    }

    private void setRawBytes(byte[] rawData) {
        if (this.annotationContent != null) {
            for (DescriptorItem item : this.annotationContent.getParagraphRuns()) {
                if (ValueConverter.isInstanceOf(item, BinaryDataBlock.class)) {
                    ((BinaryDataBlock) item).setData(rawData);
                }
            }
        }
    }

    private void registerListeners() {
        if (this.annotationContent != null) {
            // The handler holds this object as its owner through WeakOwnerHandler and forwards
            // content-stream change events to onFontChanged.
            WeakOwnerHandler<FreeTextAnnotation, ChangeEventArgs> handler = new WeakOwnerHandler<FreeTextAnnotation, ChangeEventArgs>(this) {
                @Override
                protected void onOwnerEvent(FreeTextAnnotation value, Object sender, ChangeEventArgs a) {
                    FreeTextAnnotation.this.onFontChanged(sender, a);
                }
            };

            for (DescriptorItem item : this.annotationContent.getParagraphRuns()) {
                if (ValueConverter.isInstanceOf(item, BinaryDataBlock.class)) {
                    byte[] rawData = ((BinaryDataBlock) item).getData();
                    this.parseContent(rawData);
                    // parseContent runs before the handler is added, so the handler is attached to
                    // the contentStream just built from this block.
                    this.contentStream.changeHandlers.add(handler);
                }
            }
        }
    }

    private void parseContent(byte[] data) {
        ByteReader reader = new ByteReader(data);
        // The parsed root must be a dictionary, because the cast fails otherwise. PdfResources and
        // TextLayoutReader are both built over it, so they describe the same data.
        Dictionary2 root = (Dictionary2) new ObjectParser(reader).parseObject();
        this.contentStream = new PdfResources(root);
        this.textDocument = new TextLayoutReader(root);
        applyFontDefaults(this.contentStream.getEngineDict().getDocumentResources());
    }

    private void onFontChanged(Object sender, ChangeEventArgs eventArgs) {
        // This is the only place rawDataReady becomes true, and nothing shown resets it.
        this.rawDataReady = true;
    }

    /**
     * Runs once per parse: each run style's integer "Font" entry is copied into its font id.
     */
    private static void applyFontDefaults(TextRunSet styleRunsArray) {
        ObjectCollection styleRuns = styleRunsArray.getRunArray();
        int listSize = styleRuns.getCount();
        for (int i = 0; i < listSize; i++) {
            CharacterFormat charFormat = ((TextStyle) styleRuns.getItem(i)).getStyleSheet().getCharacterFormat();
            int fontId = charFormat.getValue(Integer.class, "Font");
            charFormat.setFontId(fontId);
        }
    }
}
