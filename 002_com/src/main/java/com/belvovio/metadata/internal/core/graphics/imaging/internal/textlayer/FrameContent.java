/*
 * Reads and rewrites the text, fill color, justification and font size of a type layer, working on
 * the raw engine-data bytes held in the warp annotation's text items. The constructor parses those
 * bytes into a ResourceDictionary and TextStyleReader and subscribes to document changes, which
 * switch later reads from the annotation bytes to the parsed document's content. The getters
 * decode the bytes as Windows-1251 and search for keys such as /FillColor, /Justification and
 * /FontSize. updateText checks the license, then rewrites the raw string, the run containers and
 * the layer's runs before committing. updateBounds renders the layer and sizes its bounds to the
 * result.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.Color;
import com.belvovio.metadata.internal.core.graphics.imaging.Font;
import com.belvovio.metadata.internal.core.graphics.imaging.Point;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.core.graphics.imaging.StringFormat;
import com.belvovio.metadata.internal.core.graphics.imaging.asynctask.AsyncAction;
import com.belvovio.metadata.internal.core.graphics.imaging.asynctask.AsyncFunc;
import com.belvovio.metadata.internal.core.graphics.imaging.asynctask.AsyncTask;
import com.belvovio.metadata.internal.core.graphics.imaging.asynctask.TaskContext;
import com.belvovio.metadata.internal.core.graphics.imaging.asynctask.Tasks;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.RegexTimeoutException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.charsets.EncodingHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.ByteList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.delegates.functions.Selector;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.descriptors.RawDataItem;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.descriptors.StringItem;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.effects.rendering.Renderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.enginedata.FontProperties;
import com.belvovio.metadata.internal.text.StyleSheetContainer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.enginedata.TextRunContainer;
import com.belvovio.metadata.internal.pdf.serialization.ResourceDictionary;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.enginedocument.RunArray;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.events.ChangeHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ArrayHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CharHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.Convert;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.EventArgs;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.FloatHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.IntHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerio.PsdLayerWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerresources.DescriptorEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerresources.Txt2Resource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerresources.TypeToolWarpData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.licensemodes.LicenseLevel;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.licensing.LicenseContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.licensing.LicenseStatus;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.linq.LinqHelper;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.PsdImage;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.psd.TextLayerRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.regex.Regex;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textdata.ByteSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textdata.DictionaryHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textdata.FontInfo;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textdata.MutableRunStyle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textdata.Run;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textdata.RunStyle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textdata.TextStyleReader;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Threading.ThreadHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Threading.WaitHandle;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Reads and updates the text, font and color stored in the raw engine data of a type layer.
 */
public final class FrameContent extends TextPainter {
    /**
     * Single-byte code page used both to decode raw engine data into the string that the key
     * searches run on and to encode the edited string back in setRawContent and replaceText.
     */
    private static final Encoding win1251Encoding = EncodingHelper.getEncoding("Windows-1251");
    /**
     * Gives two bytes per character, high byte first, which escapeText walks in pairs.
     */
    private static final Encoding utf16BeEncoding = EncodingHelper.getEncoding("utf-16BE");

    /**
     * Source of all text items; most members skip their work when it is null, and getRawData then
     * throws because it finds no raw data.
     */
    private final TypeToolWarpData annotation;
    /**
     * Set by findFontProvider to the first Txt2Resource of the parent image; while null, applyText
     * skips setTextStyle.
     */
    private Txt2Resource fontProvider;
    /**
     * Replaced each time loadDocument parses raw bytes; applyText edits its run container and
     * getRawContent reads its content.
     */
    private ResourceDictionary document = null;
    /**
     * Built by loadDocument from the same parsed map as document; resolveFont takes its font names
     * from here.
     */
    private TextStyleReader fontResources;
    /**
     * Set by the change handler registered in initialize; once true, getRawContent reads the
     * parsed document's bytes instead of the annotation's raw item.
     */
    private boolean rawDataLoaded = false;
    /**
     * Becomes true in applyText when the requested size differs from the current one by more than
     * 0.1; getFontInfo then passes it on to resolveFont.
     */
    private boolean textResized = false;

    /**
     * initialize runs after the annotation is assigned because it reads the annotation's raw item
     * and parses it.
     */
    public FrameContent(PsdLayer layer, PsdLayerWriter writer, TypeToolWarpData annotation) {
        super(layer, writer);
        this.annotation = annotation;
        this.initialize();
    }

    /**
     * The array is local, so any /FontSize rewrite that resolveFont makes is thrown away; the size
     * returned is the one parsed from raw data, or 10 (0 when textResized) if no /FontSize value
     * is found.
     */
    @Override
    public Font getFontInfo() {
        final String rawData = this.getRawData();
        return this.resolveFont(new String[] { rawData }, this.textResized, 0f);
    }

    @Override
    public Color getColor() {
        final String rawData = this.getRawData();
        // Only the first /FillColor is read, together with the first '[' and ']' that follow it.
        final int pColor = StringHelper.indexOf(rawData, "/FillColor", (short) 4);
        if (pColor != -1) {
            final int pBrackStart = StringHelper.indexOf(rawData, "[", pColor, (short) 4);
            final int pBrackEnd = StringHelper.indexOf(rawData, "]", pColor, (short) 4);
            // The substring starts after '[' and stops one character before ']', dropping the
            // space there; for "[ 1.0 .5 0.0 0.0 ]" it yields "1.0 .5 0.0 0.0" after trimming,
            // which splits into four values.
            final String[] values = StringHelper.split(StringHelper.trim(StringHelper.substring(rawData, pBrackStart + 1, pBrackEnd - pBrackStart - 2)), ' ');
            return this.parseColor(values);
        }

        return Color.empty();
    }

    /**
     * Returns the value of the first StringItem, or an empty string when there is no annotation or
     * no such item.
     */
    @Override
    public String getText() {
        String value = StringHelper.Empty;
        if (this.annotation != null) {
            for (final DescriptorEntry item : this.annotation.getTextItems()) {
                if (ObjectConverter.isInstanceOf(item, StringItem.class)) {
                    value = ((StringItem) item).getValue();
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Only the first StringItem is changed, and the stored value gets a '\0' appended.
     */
    @Override
    public void setText(String value) {
        if (this.annotation != null) {
            for (final DescriptorEntry item : this.annotation.getTextItems()) {
                if (ObjectConverter.isInstanceOf(item, StringItem.class)) {
                    ((StringItem) item).setValue(StringHelper.concat(new String[]{value, CharHelper.toString('\0')}));
                    break;
                }
            }
        }
    }

    /**
     * applyText writes elements 4 and 5 of this array to the layer's left and top when it moves
     * the layer.
     */
    public double[] getTransform() {
        if (this.annotation != null) {
            return this.annotation.getTransform();
        }

        return null;
    }

    public void setTransform(double[] transform) {
        if (this.annotation != null) {
            this.annotation.setTransform(transform);
        }
    }

    /**
     * Line alignment defaults to 0; the integer between "/Justification" (14 characters) and the
     * next '/' is mapped 2 to 1 and 1 to 2, and any other value keeps 0. For example
     * "/Justification 2 /" gives alignment 1, which updateBounds later uses to center the rendered
     * text.
     */
    @Override
    public StringFormat getTextFormat() {
        final String rawData = this.getRawData();
        final StringFormat format = new StringFormat();
        format.setLineAlignment(0);
        final int pJustification = StringHelper.indexOf(rawData, "/Justification", 0, (short) 4);
        if (pJustification != -1) {
            final int pSlash = StringHelper.indexOf(rawData, "/", pJustification + 14, (short) 4);
            if (pSlash != -1) {
                final String iStr = StringHelper.trim(StringHelper.substring(rawData, pJustification + 14, pSlash - pJustification - 14));
                final int justification = IntHelper.parseInt(iStr);
                switch (justification) {
                    case 2:
                        format.setLineAlignment(1);
                        break;
                    case 1:
                        format.setLineAlignment(2);
                        break;
                }
            }
        }

        return format;
    }

    public ResourceDictionary getDocument() {
        return document;
    }

    public TextStyleReader getFontResources() {
        return fontResources;
    }

    public boolean isTextResized() {
        return textResized;
    }

    /**
     * Text may change only when the layer's license level is 0 and the status is Licensed, when
     * the level is 2, or when the layer kind is 1; otherwise it throws.
     */
    @Override
    public void updateText(String text, Point position, float fontSize, Color color) {
        final int level = LicenseLevel.levelOf(this.getLayer());
        if ((level == 0 && LicenseContext.getStatus() == LicenseStatus.Licensed)
                || level == 2 || this.getLayer().getKind() == 1) {
            applyText(text, position, fontSize, color);
        } else {
            throw new ImageFormatException("Update text is supported only in licensed mode");
        }
    }

    private void applyText(final String text, final Point position, final float fontSize, final Color color) {
        // Both comparisons must run before the raw data is rewritten, since getColor reads the
        // current /FillColor.
        final boolean positionEquals = position.getY() == this.getLayer().getTop()
                && position.getX() == this.getLayer().getLeft();
        final boolean colorEquals = Color.equalsColor(this.getColor(), color);

        // Width and height are captured first so the layer keeps its size: a layer at top 10, left
        // 20, bottom 40, right 60 moved to (x 5, y 7) ends at top 7, left 5, bottom 37, right 45.
        if (!positionEquals) {
            final int h = this.getLayer().getHeight();
            final int w = this.getLayer().getWidth();
            this.getLayer().setTop(position.getY());
            this.getLayer().setLeft(position.getX());
            this.getLayer().setBottom(this.getLayer().getTop() + h);
            this.getLayer().setRight(this.getLayer().getLeft() + w);

            if (this.annotation != null) {
                this.annotation.getTransform()[4] = Convert.toDouble(Integer.valueOf(this.getLayer().getLeft()));
                this.annotation.getTransform()[5] = Convert.toDouble(Integer.valueOf(this.getLayer().getTop()));
            }
        }

        // The image must have at least one layer, and one with a positive width and height, or the
        // update stops with an exception.
        final PsdLayer[] layers = this.getParentImage().getLayers();
        if (layers.length <= 0) {
            throw new ImageFormatException("Image contains no layers");
        }

        // Starts from the first layer and moves to the first later layer with a positive size only
        // if the first one has none.
        PsdLayer refLayer = layers[0];
        if (refLayer.getWidth() <= 0 || refLayer.getHeight() <= 0) {
            for (int i = 1; i < layers.length; i++) {
                if (layers[i].getWidth() > 0 && layers[i].getHeight() > 0) {
                    refLayer = layers[i];
                    break;
                }
            }
        }

        if (refLayer.getWidth() <= 0 || refLayer.getHeight() <= 0) {
            throw new ImageFormatException("Image contains no background layer");
        }

        this.findFontProvider();
        // writeText gets the text with carriage returns removed, while the raw data and runs below
        // keep them as line breaks.
        this.writeText(StringHelper.replace(text, "\r", StringHelper.Empty));
        // A one-element array serves as an in/out value: replaceText, replaceColor and resolveFont
        // each replace element 0 with the edited string.
        final String[] refRawData = {this.getRawContent()};
        replaceText(refRawData, text);
        refRawData[0] = refRawData[0];
        replaceColor(refRawData, color);
        final String newRawData = refRawData[0];
        // getFontInfo still reads the annotation's unchanged raw bytes here, so the old size is
        // compared: 12.0 against 12.05 is not a resize, 12.0 against 14 is.
        this.textResized = MathHelper.abs(this.getFontInfo().getSize() - fontSize) > 0.1;
        // The default run style and the first run array entry get the new size whether or not
        // textResized is set; the run array must hold at least one entry.
        this.document.getEngineDict().getRunContainer().getDefaultRunData().getRunStyle().getFontProperties().setSize(fontSize);
        ((StyleSheetContainer) this.document.getEngineDict().getRunContainer().getRunArray()
                .getItem(0)).getStyleSheet().getFontProperties().setSize(fontSize);

        if (this.fontProvider != null) {
            this.setTextStyle(text, fontSize, color);
        }

        // Restores the string holding the new text and color before resolveFont rewrites
        // /FontSize, when textResized, and the result is encoded back into every raw item.
        refRawData[0] = newRawData;
        this.resolveFont(refRawData, this.textResized, fontSize);
        this.setRawContent(refRawData[0]);
        final TextLayer frame = (TextLayer) this.getLayer();
        String remaining = text;
        // The runs are copied to an array first, so loop indexes stay valid while runs are removed
        // from or added to the frame's list.
        final Run[] runs = frame.getRuns().toArray();

        for (int pos = 0; pos < runs.length; pos++) {
            final Run run = runs[pos];
            if (!colorEquals) {
                run.getStyle().setColor(color);
            }

            if (this.textResized) {
                run.getStyle().setSize(fontSize);
            }

            // Once the new text is used up, this run and all after it are dropped; removeAt(pos)
            // repeats because each removal shifts the next run down to pos.
            if (remaining.length() <= 0) {
                final int len = runs.length - pos;
                for (int c = 0; c < len; c++) {
                    frame.getRuns().removeAt(pos);
                }
                break;
            }

            final String currentText = run.getText();
            int runLen;
            // Each run takes as many characters as its old text had, or one when it was empty.
            if (currentText.length() == 0) {
                runLen = 1;
            } else {
                runLen = Math.min(currentText.length(), remaining.length());
            }

            String runText = StringHelper.substring(remaining, 0, runLen);
            // A run never goes past a line break: with runs "Hello" and "World" and text
            // "Hi\rthere", the first chunk "Hi\rth" is cut to "Hi\r" and the second run gets
            // "there".
            if (StringHelper.contains(runText, "\r") && !StringHelper.endsWith(runText, "\r")) {
                runLen = StringHelper.indexOf(runText, "\r", (short) 4) + 1;
                runText = StringHelper.substring(remaining, 0, runLen);
            }

            run.setText(runText);
            // substring takes a start and a length, so this keeps everything after the first
            // runLen characters.
            remaining = StringHelper.substring(remaining, runLen, remaining.length() - runLen);

            // Text left over after the last run is either split into new line runs or, when it has
            // no carriage return, appended to that run.
            if (pos == runs.length - 1 && remaining.length() > 0) {
                if (StringHelper.contains(remaining, "\r")) {
                    Iterator lines = RunSplitter.splitLines(remaining).iterator();
                    try {
                        while (lines.hasNext()) {
                            final Run line = (Run) lines.next();
                            final RunStyle style = line.getStyle();
                            style.setColor(color);
                            // The size set here is overwritten by the last run's size two lines
                            // below, which already equals fontSize when textResized is set.
                            style.setSize(fontSize);
                            ((MutableRunStyle) style).setFlags(run.getStyle().getFlags());
                            style.setSize(run.getStyle().getSize());
                            ((MutableRunStyle) style).setColorIndex(run.getStyle().getColorIndex());
                            frame.getRuns().add(line);
                        }
                    } finally {
                        if (ObjectConverter.is(lines, Disposable.class)) {
                            ((Disposable) lines).dispose();
                        }
                    }
                } else {
                    run.setText(StringHelper.concat(new String[]{run.getText(), remaining}));
                }

                remaining = StringHelper.Empty;
            }
        }

        // The string item is updated and the runs committed only after all runs have been
        // rebalanced.
        this.setText(text);
        frame.getRuns().commit();
    }

    /**
     * Edits data[0] in place and returns the inserted text, or an empty string when there is no
     * /FillColor. It keeps "[ " and the character before ']' and writes four components in A, R,
     * G, B order: opaque mid-red gives "[ 1.00000 .50196 0.00000 0.00000  ]".
     */
    public static String replaceColor(String[] data, Color color) {
        final int pColor = StringHelper.indexOf(data[0], "/FillColor", (short) 4);
        if (pColor != -1) {
            final int pBrackStart = StringHelper.indexOf(data[0], "[", pColor, (short) 4);
            final int pBrackEnd = StringHelper.indexOf(data[0], "]", pColor, (short) 4);
            data[0] = StringHelper.remove(data[0], pBrackStart + 2, pBrackEnd - pBrackStart - 3);

            final String newText = StringHelper.concat(new String[]{formatColorComponent(color.getA() & 0xff),
                    formatColorComponent(color.getR() & 0xff),
                    formatColorComponent(color.getG() & 0xff),
                    formatColorComponent(color.getB() & 0xff)});
            data[0] = StringHelper.insert(data[0], pBrackStart + 2, newText);
            return newText;
        } else {
            return StringHelper.Empty;
        }
    }

    /**
     * Renders the layer, checks the license on the rendered image, shifts left by alignment, sets
     * bottom and right from the rendered size and applies effects. For a frame 200 wide and a
     * rendering 150 wide, alignment 2 adds 50 to left and alignment 1 adds 25.
     */
    public void updateBounds(boolean applyAlignment) {
        final TextLayer frame = (TextLayer) this.getLayer();
        RasterImage rendered = null;
        // Stays true if any step throws, so the finally block clears the frame's image and closes
        // the rendering; on success the frame keeps the image.
        boolean needsClose = true;

        try {
            rendered = new TextLayerRenderer(frame).render(true);
            int level = LicenseLevel.levelOf(rendered);
            if ((level != 0 || LicenseContext.getStatus() != LicenseStatus.Licensed)
                    && level != 2 && rendered.getKind() != 1) {
                throw new ImageFormatException("Update text is supported only in licensed mode");
            }

            final StringFormat format = frame.getStringFormat();
            final PsdLayer layer = this.getLayer();
            if (format != null && applyAlignment) {
                if (format.getLineAlignment() == 2) {
                    layer.setLeft(layer.getLeft() + (frame.getWidth() - rendered.getWidth()));
                } else if (format.getLineAlignment() == 1) {
                    layer.setLeft(layer.getLeft() + (frame.getWidth() - rendered.getWidth()) / 2);
                }
            }

            layer.setBottom(layer.getTop() + rendered.getHeight());
            layer.setRight(layer.getLeft() + rendered.getWidth());
            final Renderer renderer = new Renderer(rendered, layer);
            if (rendered.getEffects().hasAny()) {
                rendered.apply(rendered.getEffects(), renderer);
            }

            frame.setRenderedImage(rendered);
            layer.markDirty(true);
            needsClose = false;
        } finally {
            if (needsClose && rendered != null) {
                frame.setRenderedImage(null);
                rendered.close();
            }
        }
    }

    /**
     * Each RawDataItem receives the document's bytes and they are parsed again, replacing document
     * and fontResources; the change subscription is made only in initialize, not on this new
     * document.
     */
    public void updateDocument(ResourceDictionary doc) {
        if (this.annotation != null) {
            for (int i = 0; i < this.annotation.getTextItems().length; i++) {
                if (ObjectConverter.isInstanceOf(this.annotation.getTextItems()[i], RawDataItem.class)) {
                    final byte[] raw = doc.getContent();
                    ((RawDataItem) this.annotation.getTextItems()[i]).setValue(raw);
                    this.loadDocument(raw);
                }
            }
        }

    }

    /**
     * Scales a 0-255 value to five decimals with a dot, drops the leading zero for nonzero values
     * and adds a space: 0 gives "0.00000 ", 128 gives ".50196 ", 255 gives "1.00000 ".
     */
    private static String formatColorComponent(int value) {
        float color = (float) value / 255f;
        String iStr = StringHelper.replace(FloatHelper.formatFloat(color, "0.00000"), ",", ".");
        if (iStr.charAt(0) == '0' && value != 0) {
            iStr = StringHelper.remove(iStr, 0, 1);
        }

        return StringHelper.concat(new String[]{iStr, " "});
    }

    /**
     * The provider's entry is chosen by the annotation's text index; callers reach this only after
     * fontProvider is set.
     */
    private void setTextStyle(String text, double fontSize, Color color) {
        this.fontProvider.setTextStyle(this.annotation.findTextIndex(), text, fontSize, color);
    }

    /**
     * Walks the UTF-16BE bytes in pairs: the high byte goes out first, then a backslash when the
     * low byte is '(' after a high byte of 0 or 6, or '/' after 0 with utf false, then escapeByte,
     * then the low byte. "a(" (00 61 00 28) becomes 00 61 00 5C 28.
     */
    public static byte[] escapeText(String text, boolean utf) {
        final byte[] sourceBytes = utf16BeEncoding.getBytes(text);
        final ByteList buffer = new ByteList();

        // UTF-16BE output has an even length, so stopping at length - 1 still visits every pair.
        for (int i = 0, n = sourceBytes.length - 1; i < n; i += 2) {
            buffer.append(sourceBytes[i]);
            /* Escape '(' following a zero high byte */
            if (((int) sourceBytes[i] & 0xFF) == 0 && sourceBytes[i + 1] == '(') {
                buffer.append((byte) '\\');
            }

            /* Escape '(' following a high byte of 6 */
            if (((int) sourceBytes[i] & 0xFF) == 6 && sourceBytes[i + 1] == '(') {
                buffer.append((byte) '\\');
            }

            /* Escape '/' following a zero high byte unless utf is set */
            if (((int) sourceBytes[i] & 0xFF) == 0 && sourceBytes[i + 1] == '/' && !utf) {
                buffer.append((byte) '\\');
            }

            /* Escape remaining bytes here */
            escapeByte(sourceBytes[i], sourceBytes[i + 1], buffer);
            buffer.append(sourceBytes[i + 1]);
        }

        return buffer.toArray();
    }

    /**
     * When the high byte is a backslash, the last byte of dest is that high byte, because the
     * earlier escapes fire only for high bytes 0 and 6; it is taken off, a backslash added and the
     * byte put back.
     */
    private static void escapeByte(byte first, byte second, ByteList dest) {
        if (first == '\\') {
            /* Put a backslash before a backslash high byte */
            final byte old = dest.get(dest.getSize() - 1);
            dest.removeAt(dest.getSize() - 1);
            dest.append((byte) '\\');
            dest.append(old);
        }

        if (second == '\\' || second == ')') {
            /* Escape any backslashes & brackets */
            dest.append((byte) '\\');
        }
    }

    /**
     * After a change event from the parsed document, its current bytes are the source; until then
     * the annotation's raw item is read.
     */
    private String getRawContent() {
        String data = null;
        if (this.rawDataLoaded) {
            final byte[] raw = this.document.getContent();
            data = win1251Encoding.getString(raw, 0, raw.length);
        } else {
            data = this.getRawData();
        }

        return data;
    }

    /**
     * Replaces the text between the first '(' after /Text and the next ')', keeping the two bytes
     * right after '(' and the two right before ')'. The escaped text is decoded as Windows-1251 so
     * that each of its bytes becomes one character of the raw string.
     */
    private static void replaceText(String[] data, String text) {
        final int pText = StringHelper.indexOf(data[0], "/Text", (short) 4);
        final int pStart = StringHelper.indexOf(data[0], "(", pText, (short) 4) + 3;
        final int pEnd = StringHelper.indexOf(data[0], ")", pStart + 1, (short) 4) - 3;
        final byte[] newData = escapeText(text, false);
        final String newRawText = win1251Encoding.getString(newData, 0, newData.length);
        data[0] = StringHelper.remove(data[0], pStart, pEnd - pStart + 1);
        data[0] = StringHelper.insert(data[0], pStart, newRawText);
    }

    /**
     * Keeps an earlier fontProvider when no Txt2Resource is found, since the field is only ever
     * assigned, never cleared.
     */
    private void findFontProvider() {
        if (this.getParentImage() != null && this.getParentImage().getImageResources() != null) {
            for (final ImageResourceBlock resource : this.getParentImage().getImageResources()) {
                if (ObjectConverter.isInstanceOf(resource, Txt2Resource.class)) {
                    this.fontProvider = (Txt2Resource) resource;
                    break;
                }
            }
        }

    }

    /**
     * Unlike getText, the loop does not stop, so the last RawDataItem wins; no item or an empty
     * value throws.
     */
    private String getRawData() {
        String data = StringHelper.Empty;
        if (this.annotation != null) {
            for (final DescriptorEntry item : this.annotation.getTextItems()) {
                if (ObjectConverter.isInstanceOf(item, RawDataItem.class)) {
                    final byte[] value = ((RawDataItem) item).getValue();
                    data = win1251Encoding.getString(value, 0, value.length);
                }
            }
        }

        if (StringHelper.isNullOrEmpty(data)) {
            throw new ImageFormatException("Raw data is empty");
        } else {
            return data;
        }
    }

    /**
     * Serves as the 500 ms time limit that the regex task in resolveFont races against.
     */
    private static void pause() {
        ThreadHelper.sleep(500);
    }

    /**
     * Font names come from fontResources, split into all names and those that are not
     * AdobeInvisFont or MyriadPro-Regular. The size defaults to 10, or virtualFontSize when
     * fontSizeSet, and is then replaced by the leading number between "/FontSize" (9 characters)
     * and the next '/'. With fontSizeSet that number is rewritten in rawData[0]: "/FontSize 24.5
     * /" with 18 becomes "/FontSize 18.0 /".
     */
    private Font resolveFont(String[] rawData, boolean fontSizeSet, float virtualFontSize) {
        final ObjectList<String> fonts = new ObjectList<>();
        final ObjectList<String> all = new ObjectList<>();
        float fontSize = 10.0F;
        final ObjectList<String> technicalFonts = new ObjectList<>();
        technicalFonts.addItem("AdobeInvisFont");
        technicalFonts.addItem("MyriadPro-Regular");

        Iterator iterator = this.fontResources.getFontSet().iterator();
        try {
            while (iterator.hasNext()) {
                final FontInfo item = (FontInfo) iterator.next();
                if (!technicalFonts.contains(item.getName())) {
                    fonts.addItem(item.getName());
                }

                all.addItem(item.getName());
            }
        } finally {
            if (ObjectConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (fontSizeSet) {
            fontSize = virtualFontSize;
        }

        final int pFontSize = StringHelper.indexOf(rawData[0], "/FontSize", 0, (short) 4);
        if (pFontSize != -1) {
            final int pLineCap = StringHelper.indexOf(rawData[0], "/", pFontSize + 9, (short) 4);
            if (pLineCap != -1) {
                final String[] strFloat = {StringHelper.substring(rawData[0], pFontSize + 9, pLineCap - pFontSize - 9)};
                strFloat[0] = StringHelper.trim(strFloat[0]);
                final AsyncTask pause = Tasks.create(new AsyncAction() {
                    @Override
                    public void run(TaskContext context) {
                        FrameContent.pause();
                    }
                });
                final AsyncTask task = Tasks.create(new AsyncFunc() {
                    @Override
                    public Object call(TaskContext context) {
                        return Regex.match(strFloat[0], "^\\d+(\\.\\d+)?").getValue();
                    }
                });
                // Both tasks run at once, so the 500 ms pause task bounds how long the regex task
                // may take.
                final AsyncTask[] tasks = new AsyncTask[]{pause, task};
                final AsyncTask[] toRun = tasks;

                for (final AsyncTask tsk : toRun) {
                    tsk.runAsync();
                }

                // Waits until either the regex task or the fixed pause finishes; a task still busy afterwards has timed out
                WaitHandle.waitAny((WaitHandle[]) LinqHelper.from(WaitHandle.class, ArrayHelper.asList(tasks))
                        .select(new Selector<AsyncTask, WaitHandle>() {
                            @Override
                            public WaitHandle invoke(AsyncTask value) {
                                return value.getWaitHandle();
                            }
                        }).toArray());
                if (task.isBusy()) {
                    throw new RegexTimeoutException(StringHelper.concat(new String[]{"Regular Expression Timeout Exception. Text: '", strFloat[0], "'."}));
                }

                final String fontSizeString = (String) task.getResult();
                fontSize = Float.parseFloat(fontSizeString);
                if (fontSizeSet) {
                    // Rewrites the first occurrence of the matched number after /FontSize,
                    // formatted with one decimal and a dot.
                    final int pFontSizeEnd = StringHelper.indexOf(rawData[0], fontSizeString, pFontSize + 9, (short) 4);
                    rawData[0] = StringHelper.remove(rawData[0], pFontSizeEnd, fontSizeString.length());
                    String strFontSize = StringHelper.replace(FloatHelper.formatFloat(virtualFontSize, "0.0"), ",", ".");
                    rawData[0] = StringHelper.insert(rawData[0], pFontSizeEnd, strFontSize);
                }
            }
        }

        // The first font that is not in the excluded pair wins; if all are excluded, exactly two
        // fonts give the second, so AdobeInvisFont plus MyriadPro-Regular yields
        // MyriadPro-Regular; with no fonts at all null is returned.
        if (fonts.size() > 0) {
            return new Font((String) fonts.get_Item(0), fontSize);
        } else if (all.size() > 0) {
            return (all.size() == 2) ? new Font((String) all.get_Item(1), fontSize) : new Font((String) all.get_Item(0), fontSize);
        } else {
            return null;
        }
    }

    /**
     * Five values in color mode 4 are read as alpha plus four inks and converted per channel with
     * (255 - ink) * (255 - k) / 255 in integer arithmetic, so 100 with k 50 gives 124; any other
     * input must have exactly four values, read as A, R, G, B.
     */
    private Color parseColor(String[] values) {
        final int a;
        final short colorMode = ObjectConverter.castTo(this.getLayer().getImage(), PsdImage.class).getColorMode();
        int c;
        int m;
        int y;
        int k;
        if (values.length == 5 && colorMode == 4) {
            a = parseColorComponent(values[0]);
            c = parseColorComponent(values[1]);
            m = parseColorComponent(values[2]);
            y = parseColorComponent(values[3]);
            k = parseColorComponent(values[4]);
            c = (255 - c) * (255 - k) / 255;
            m = (255 - m) * (255 - k) / 255;
            y = (255 - y) * (255 - k) / 255;
        } else {
            if (values.length != 4) {
                throw new ImageFormatException("Error parsing color component data");
            }

            a = parseColorComponent(values[0]);
            c = parseColorComponent(values[1]);
            m = parseColorComponent(values[2]);
            y = parseColorComponent(values[3]);
        }

        return Color.fromArgb(a, c, m, y);
    }

    /**
     * A value starting with '.' gets a "0" prefix, so ".50196" becomes "0.50196" before being
     * scaled by 255 to about 128.
     */
    private static int parseColorComponent(String value) {
        String strValue = value;
        if (strValue.charAt(0) == '.') {
            strValue = StringHelper.insert(strValue, 0, "0");
        }

        return ObjectConverter.floatToInt(Float.parseFloat(strValue) * 255f);
    }

    /**
     * Encodes with the same code page used for decoding, so offsets edited in the string carry
     * over to the bytes.
     */
    private void setRawContent(String content) {
        this.setRawBytes(win1251Encoding.getBytes(content));
    }

    /**
     * Every RawDataItem receives the same array, unlike setText, which updates only the first
     * string item.
     */
    private void setRawBytes(byte[] params) {
        if (this.annotation != null) {
            for (final DescriptorEntry item : this.annotation.getTextItems()) {
                if (ObjectConverter.isInstanceOf(item, RawDataItem.class)) {
                    ((RawDataItem) item).setValue(params);
                }
            }
        }

    }

    /**
     * For each RawDataItem the bytes are parsed and the handler subscribed to the document just
     * built; with several raw items, document holds the last one parsed.
     */
    private void initialize() {
        if (this.annotation != null) {
            final ChangeHandler<FrameContent, EventArgs> handler = new ChangeHandler<FrameContent, EventArgs>(this) {
                @Override
                protected void onChanged(FrameContent instance, Object sender, EventArgs e) {
                    FrameContent.this.markRawDataLoaded();
                }
            };
            for (final DescriptorEntry item : this.annotation.getTextItems()) {
                if (ObjectConverter.isInstanceOf(item, RawDataItem.class)) {
                    this.loadDocument(((RawDataItem) item).getValue());
                    this.document.events.subscribe(handler);
                }
            }
        }

    }

    /**
     * document and fontResources are both built from the same parsed map, then every run's font id
     * is copied from its "Font" property.
     */
    private void loadDocument(byte[] data) {
        final ByteSource source = new ByteSource(data);
        final ItemMap dict = (ItemMap) new DictionaryHelper(source).parse();
        this.document = new ResourceDictionary(dict);
        this.fontResources = new TextStyleReader(dict);
        applyFontIds(this.document.getEngineDict().getRunContainer());
    }

    /**
     * One-way switch: nothing in this class sets rawDataLoaded back to false.
     */
    private void markRawDataLoaded() {
        this.rawDataLoaded = true;
    }

    /**
     * Every entry in the run array must be a StyleSheetContainer; its integer "Font" property
     * becomes the font id.
     */
    private static void applyFontIds(TextRunContainer runs) {
        final RunArray runArray = runs.getRunArray();
        final int count = runArray.getCount();

        for (int i = 0; i < count; i++) {
            final FontProperties pFont = ((StyleSheetContainer) runArray.getItem(i)).getStyleSheet().getFontProperties();
            pFont.setFontId(pFont.getProperty(Integer.class, "Font").intValue());
        }

    }
}
