package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.StringAlignment;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.TimeoutException;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.globalization.Cultures;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseManager;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseMode;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StringFormat;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.TextLayerResource;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.TextObjectHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.TextObjectResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdLayerWriter;
import com.belvovio.metadata.internal.serialization.records.ByteArrayRecord;
import com.belvovio.metadata.internal.serialization.records.StringRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.licensing.LicenseChecker;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.DocumentParser;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.FontEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.MutableTextStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Style;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TextResources;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TextRun;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TokenReader;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.StyleSheetHolder2;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.TextFontProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.TextRunSet;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ObjectCollection;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DocumentResourceSet;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.rle.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.bounds.BoundsUpdater;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.ParagraphBounds;
import com.belvovio.metadata.internal.primitives.ByteList;
import com.belvovio.metadata.internal.c.a.cd.internal.tasks.WorkAction;
import com.belvovio.metadata.internal.c.a.cd.internal.tasks.WorkFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.tasks.WorkItem;
import com.belvovio.metadata.internal.c.a.cd.internal.tasks.WorkItemFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tasks.WorkState;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.Sequences;
import com.belvovio.metadata.internal.c.a.cd.internal.functional.selectors.Selector;
import com.belvovio.metadata.internal.c.a.cd.internal.events.EventHandlerBase;
import com.belvovio.metadata.internal.c.a.cd.system.Threading.WaitHandle;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public final class PsdTextLayer extends AbstractTextRenderer {
    private static final int RETRY_LIMIT = 3;

    private static final byte BACKSLASH = 92;
    private static final byte SLASH = 47;
    private static final byte OPEN_PAREN = 40;
    private static final byte CLOSE_PAREN = 41;
    private static final CodePageEncoding WIN1251 = EncodingFactory.getEncoding("Windows-1251");
    private static final CodePageEncoding UTF16BE = EncodingFactory.getEncoding("utf-16BE");
    private final TextLayerResource annotation;
    private TextObjectResource textObject;
    private DocumentResourceSet textData = null;
    private TextResources resources;
    private boolean dataLoaded = false;
    private boolean sizeChanged = false;

    /**
     * Creates new instance of the class
     *
     * @param layer      PSD layer object
     * @param writer     PSD layer writer object
     * @param annotation PSD layer annotation properties
     */
    public PsdTextLayer(PsdLayer layer, PsdLayerWriter writer, TextLayerResource annotation) {
        super(layer, writer);

        this.annotation = annotation;

        registerDataListener();
    }

    /**
     * Retrieves font object for rendering the text.
     *
     * @return font of the text, or null when no font is known
     */
    @Override
    public Font2 getFont() {
        return resolveFont(new String[] {getRawText2()}, this.sizeChanged, 0f);
    }

    /**
     * Retrieve color of text
     */
    @Override
    public Color getFillColor() {
        String raw = getRawText2();
        int idx = StringHelper.indexOf(raw, "/FillColor", (short) 4);
        if (idx != -1) {
            int start = StringHelper.indexOfFrom(raw, "[", idx, (short) 4);
            int end = StringHelper.indexOfFrom(raw, "]", idx, (short) 4);
            return parseColor(StringHelper.split(StringHelper.trim(StringHelper
                    .substring(raw, start + 1, end - start - 2)), new char[] {' '}));
        } else return Color.getBlack();

    }

    /**
     * Returns the layer text stored in the annotation.
     *
     * @return layer's text, or an empty string when none is stored
     */
    @Override
    public String getRawText() {
        String text = StringHelper.EMPTY;
        if (annotation != null) {
            for (DescriptorItem item : annotation.getItems()) {
                if (TypeConverter.isInstanceOf(item, StringRecord.class)) {
                    return ((StringRecord) item).getValue();
                }
            }
        }
        return text;
    }

    /**
     * set text as a raw value.
     *
     * @param value layer's text
     */
    @Override
    public void setRawText(String value) {
        if (annotation != null) {
            for (DescriptorItem item : annotation.getItems()) {
                if (TypeConverter.isInstanceOf(item, StringRecord.class)) {
                    ((StringRecord) item).setValue(StringHelper.concat(new String[] {value,
                                    CharHelper.valueOf(
                                            '\u0000')}));
                    return;
                }
            }
        }
    }

    /**
     * Gets the text transformation matrix.
     *
     * @return transformation matrix, or null when there is no annotation
     */
    public final double[] getMatrix() {
        if (annotation != null) {
            return annotation.getTransform();
        }
        return null;
    }

    /**
     * sets transform matrix
     *
     * @param value transformation matrix
     */
    public final void setMatrix(double[] value) {
        if (annotation != null) {
            annotation.setTransform(value);
        }
    }

    @Override
    public StringFormat getFontMetrics() {
        String rawText = getRawText2();
        StringFormat sf = new StringFormat();
        sf.setAlignment(StringAlignment.Near);
        int startIdx = StringHelper.indexOfFrom(rawText, "/Justification", 0, (short) 4);
        if (startIdx != -1) {
            int justEndIdx = StringHelper.indexOfFrom(rawText, "/", startIdx + 14, (short) 4);
            if (justEndIdx != -1) {
                String align = StringHelper.substring(rawText, startIdx + 14, justEndIdx - startIdx - 14);
                int value = IntFormatter.parse(StringHelper.trim(align));
                if (value == 2) {
                    sf.setAlignment(StringAlignment.Center);
                } else if (value == 1) {
                    sf.setAlignment(StringAlignment.Far);
                }
            }
        }
        return sf;
    }

    public final DocumentResourceSet getTextData() {
        return textData;
    }

    public final TextResources getResources() {
        return resources;
    }

    public final boolean isSizeChanged() {
        return sizeChanged;
    }

    /**
     * Updates the layer text.
     *
     * @param text     new text
     * @param point    new position of the layer
     * @param fontSize new font size
     * @param color    new fill color
     */
    @Override
    public void updateText(String text, Point point, float fontSize, Color color) {
        int k = LicenseChecker.getLicenseState(getContainer());
        if (k == 0 && LicenseManager.getMode() == LicenseMode.Licensed || k == 2) {
            applyText(text, point, fontSize, color);
        } else {
            throw new PsdImageException("Update text is supported only in licensed mode");
        }
    }

    private void applyText(String text, Point point, float fontSize, Color color) {
        boolean fillChanged = Color.op_Inequality(getFillColor(), color);

        if (point.getY() != getContainer().getTop() || point.getX() != getContainer().getLeft()) {
            int h = getContainer().getHeight();
            int w = getContainer().getWidth();
            this.getContainer().setTop(point.getY());
            this.getContainer().setLeft(point.getX());
            this.getContainer().setBottom(this.getContainer().getTop() + h);
            this.getContainer().setRight(this.getContainer().getLeft() + w);
            if (annotation != null) {
                this.annotation.getTransform()[4] = NumericConverter.toDouble(Integer.valueOf(this.getContainer().getLeft()));
                this.annotation.getTransform()[5] = NumericConverter.toDouble(Integer.valueOf(this.getContainer().getTop()));
            }
        }

        if (getLayout().getLayers().length > 0) {
            PsdLayer layer = getLayout().getLayers()[0];
            if ((layer.getWidth() <= 0) || (layer.getHeight() <= 0)) {
                for (int j = 1; j < getLayout().getLayers().length; j++) {
                    if ((getLayout().getLayers()[j].getWidth() > 0) && (getLayout().getLayers()[j].getHeight() > 0)) {
                        layer = getLayout().getLayers()[j];
                        break;
                    }
                }
            }
            if ((layer.getWidth() > 0) && (layer.getHeight() > 0)) {
                findTextObject();
                appendText(StringHelper.replace(text, "\r", StringHelper.EMPTY));
                String[] raw = {getCurrentText()};
                // Replace text and color
                replaceText(raw, text);
                replaceFillColor(raw, color);
                // Detect font size change
                sizeChanged = (MathUtils.abs(getFont().getSize() - fontSize) > 0.1);
                this.textData.getEngine().getRunSet().getDefaultStyle().getStyleSheet().getProperties()
                        .setFontSize(fontSize);
                ((StyleSheetHolder2) this.textData.getEngine().getRunSet().getRuns().getItem(0)).getStyleSheet()
                        .getProperties().setFontSize(fontSize);
                if (textObject != null) {
                    applyStyle(text, fontSize, color);
                }
                // Update font size in raw data
                resolveFont(raw, sizeChanged, fontSize);
                // Replace properties in raw data
                writeText(raw[0]);
                // Replace runs
                TextLayer textLayer = (TextLayer) getContainer();
                String toWrite = text;
                TextRun[] runs = textLayer.getTextData().getRuns();
                int runCount = runs.length;
                for (int i = 0; i < runCount; i++) {
                    TextRun run = runs[i];
                    // Change style properties
                    if (fillChanged) {
                        run.getStyle().setFillColor(color);
                    }
                    if (sizeChanged) {
                        run.getStyle().setFontSize(fontSize);
                    }
                    if (toWrite.length() > 0) {
                        // Distribute text to runs
                        int length = run.getText().length() == 0 ? 1 : Math
                                .min(run.getText().length(), toWrite.length());
                        String toWriteRun = StringHelper.substring(toWrite, 0, length);
                        if (StringHelper.contains(toWriteRun, "\r") && !StringHelper
                                .endsWith(toWriteRun, "\r")) {
                            length = StringHelper.indexOf(toWriteRun, "\r", (short) 4) + 1;
                            toWriteRun = StringHelper.substring(toWrite, 0, length);
                        }
                        run.setText(toWriteRun);
                        toWrite = StringHelper.substring(toWrite, length, toWrite.length() - length);
                        if ((i == runCount - 1) && (toWrite.length() > 0)) {
                            if (StringHelper.contains(toWrite, "\r")) {
                                Iterator iterator = TextRuns.buildRuns(toWrite).iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        TextRun newRun = (TextRun) iterator.next();
                                        Style style = newRun.getStyle();
                                        style.setFillColor(color);
                                        style.setFontSize(fontSize);
                                        ((MutableTextStyle) style).setFont(run.getStyle().getFont());
                                        style.setLeading(run.getStyle().getLeading());
                                        ((MutableTextStyle) style).setTracking(run.getStyle().getTracking());
                                        textLayer.getTextData().addRun(newRun);
                                    }
                                } finally {
                                    if (TypeConverter.implementsType(iterator, Disposable.class)) {
                                        ((Disposable) iterator).dispose();
                                    }
                                }
                            } else {
                                run.setText(StringHelper.concat(new String[] {run.getText(), toWrite}));
                            }
                            toWrite = StringHelper.EMPTY;
                        }
                    } else {
                        // Remove runs which are out of text length
                        for (int j = 0; j < runCount - i; j++) {
                            textLayer.getTextData().removeRun(i);
                        }
                        break;
                    }
                }
                setRawText(text);
                textLayer.getTextData().applyChanges();
            } else {
                throw new PsdImageException("Image contains no background layer");
            }
        } else {
            throw new PsdImageException("Image contains no layers");
        }
    }

    /**
     * Replace text fill color in raw layer data
     *
     * @param raw    Raw layer data; the first element is updated in place
     * @param c      Fill color value
     * @return The written color components, or an empty string when no fill color is present
     */
    public static String replaceFillColor(String[] raw, Color c) {
        int idx = StringHelper.indexOf(raw[0], "/FillColor", (short) 4);
        if (idx != -1) {
            int start = StringHelper.indexOfFrom(raw[0], "[", idx, (short) 4);
            int end = StringHelper.indexOfFrom(raw[0], "]", idx, (short) 4);
            raw[0] = StringHelper.remove(raw[0], start + 2, end - start - 3);
            String str = StringHelper.concat(new String[] {toColorComponent(c.getA() & 255),
                    toColorComponent(c.getR() & 255), toColorComponent(c.getG() & 255),
                    toColorComponent(c.getB() & 255)});
            raw[0] = StringHelper.insert(raw[0], start + 2, str);
            return str;
        } else {
            return StringHelper.EMPTY;
        }
    }

    /**
     * Update the background layer bounds to ensure that all text is laying in it
     *
     * @param forTextAlign Text alignment
     */
    public final void updateLayerBounds(boolean forTextAlign) {
        TextLayer textLayer = (TextLayer) getContainer();
        ColorTarget tmp = null;
        boolean b = true;
        try {
            TextRenderer textRenderer = new TextRenderer(textLayer);
            tmp = textRenderer.render(true);
            int k = LicenseChecker.getLicenseState(tmp);
            if (k == 0 && LicenseManager.getMode() == LicenseMode.Licensed || k == 2) {
                StringFormat form = textLayer.getStringFormat();
                PsdLayer layer = getContainer();
                if (form != null && forTextAlign) {
                    if (form.getAlignment() == StringAlignment.Far)
                        layer.setLeft(layer.getLeft() + (textLayer.getWidth() - tmp.getWidth()));
                    else if (form.getAlignment() == StringAlignment.Center)
                        layer.setLeft(layer.getLeft() + (textLayer.getWidth() - tmp.getWidth()) / 2);
                }
                layer.setBottom(layer.getTop() + tmp.getHeight());
                layer.setRight(layer.getLeft() + tmp.getWidth());
                BoundsUpdater boundsData = new BoundsUpdater(tmp, layer);
                if (tmp.getBounds().isValid()) {
                    tmp.apply(tmp.getBounds(), boundsData);
                }
                textLayer.setTextImage(tmp);
                layer.setModified(true);
                b = false;
            } else {
                throw new PsdImageException("Update text is supported only in licensed mode");
            }
        } finally {
            if (b && tmp != null) {
                textLayer.setTextImage((ColorTarget) null);
                tmp.close();
            }
        }
    }

    /**
     * Write text data
     *
     * @param document Text data
     */
    public final void writeTextData(DocumentResourceSet document) {
        if (annotation != null) {
            for (int i = 0; i < annotation.getItems().length; i++) {
                if (TypeConverter.isInstanceOf(annotation.getItems()[i], ByteArrayRecord.class)) {
                    byte[] data = document.toDocumentBytes();
                    ((ByteArrayRecord) annotation.getItems()[i]).setData(data);
                    loadData(data);
                }
            }
        }
    }

    /**
     * Set the paragraph bounds for the textual data
     *
     * @param bounds paragraph bounds
     * @param angle  rotation angle
     */
    public final void applyBounds(RectangleF bounds, float angle) {
        findTextObject();
        if (textObject == null) {
            return;
        }
        Dictionary descriptor = textObject.getDescriptor();
        TextObjectHeader header = TextObjectResource.readHeader(descriptor);
        int w = annotation.getTextIndex();
        List objects = DocumentParser.findObjects(descriptor, header.getObjectKey());
        if (objects != null && objects.size() > w) {
            if (ParagraphBounds.apply((Dictionary) objects.get_Item(w), bounds, header, angle)) {
                String serialized = TextObjectResource.serialize(descriptor);
                textObject.update(serialized);
            }
        }
    }

    private static String toColorComponent(int value) {
        String s = StringHelper.replace(FloatFormatter.format(value / 255f, "0.00000"), ",",
                ".");
        if (s.charAt(0) == '0' && value != 0) {
            s = StringHelper.remove(s, 0, 1);
        }
        return StringHelper.concat(new String[] {s, " "});
    }

    private void applyStyle(String str, double fontSize, Color color) {
        this.textObject.updateText(this.annotation.getTextIndex(), str, fontSize, color);
    }

    /**
     * Encodes the given text as UTF-16BE bytes with escaped parentheses, backslashes and, optionally, slashes
     *
     * @param str       Text
     * @param keepSlash Whether slashes are left unescaped
     * @return Encoded text
     */
    public static byte[] encodeText(String str, boolean keepSlash) {
        byte[] bytes = UTF16BE.getBytes(str);
        ByteList listStr = new ByteList();
        for (int j = 0, len = (bytes.length - 1); j < len; j += 2) {
            listStr.add(bytes[j]);
            // Escape '(' with a zero high byte
            if (((bytes[j] & 0xFF) == 0) && (bytes[j + 1] == OPEN_PAREN)) {
                listStr.add(BACKSLASH);
            }
            // Escape '(' with high byte 6
            if (((bytes[j] & 0xFF) == 6) && (bytes[j + 1] == OPEN_PAREN)) {
                listStr.add(BACKSLASH);
            }
            // Escape '/' unless slashes are kept
            if (((bytes[j] & 0xFF) == 0) && (bytes[j + 1] == SLASH)
                    && (!keepSlash)) {
                listStr.add(BACKSLASH);
            }
            escapeChar(bytes[j], bytes[j + 1], listStr);
            listStr.add(bytes[j + 1]);
        }
        return listStr.toArray();
    }

    private static void escapeChar(byte b, byte b2, ByteList listStr) {
        if (b == BACKSLASH) {
            byte c = listStr.get(listStr.size() - 1);
            listStr.removeAt(listStr.size() - 1);
            listStr.add(BACKSLASH);
            listStr.add(c);
        }
        if ((b2 == BACKSLASH) || (b2 == CLOSE_PAREN)) {
            listStr.add(BACKSLASH);
        }
    }

    private String getCurrentText() {
        String raw;
        if (this.dataLoaded) {
            byte[] data = this.textData.toDocumentBytes();
            raw = WIN1251.getString(data, 0, data.length);
        } else {
            raw = getRawText2();
        }
        return raw;
    }

    private static void replaceText(String[] raw, String text) {
        int idx = StringHelper.indexOf(raw[0], "/Text", (short) 4);
        int start = StringHelper.indexOfFrom(raw[0], "(", idx, (short) 4) + 3;
        int end = StringHelper.indexOfFrom(raw[0], ")", start + 1, (short) 4) - 3;
        byte[] st = encodeText(text, false);
        String str = WIN1251.getString(st, 0, st.length);
        raw[0] = StringHelper.remove(raw[0], start, end - start + 1);
        raw[0] = StringHelper.insert(raw[0], start, str);
    }

    private void findTextObject() {
        if ((getLayout() != null) && (getLayout().getResources() != null)) {
            for (ImageResource resource : getLayout().getResources()) {
                if (TypeConverter.isInstanceOf(resource, TextObjectResource.class)) {
                    textObject = (TextObjectResource) resource;
                    break;
                }
            }
        }
    }

    private String getRawText2() {
        String text = StringHelper.EMPTY;
        if (annotation != null) {
            for (DescriptorItem item : annotation.getItems()) {
                if (TypeConverter.isInstanceOf(item, ByteArrayRecord.class)) {
                    byte[] data = ((ByteArrayRecord) item).getData();
                    text = WIN1251.getString(data, 0, data.length);
                }
            }
        }

        if (StringHelper.isNullOrEmpty(text)) {
            throw new PsdImageException("Raw data is empty");
        }
        return text;
    }

    private static void sleepBriefly(WorkState signal) {
        com.belvovio.metadata.internal.c.a.cd.system.Threading.Thread.sleep(500);
    }

    private Font2 resolveFont(String[] raw, boolean alterFont, float fontSize) {
        List<String> fonts = new List<String>();
        List<String> allFonts = new List<String>();
        float def = 10f;
        List<String> exc = new List<String>();

        exc.addItem("AdobeInvisFont");
        exc.addItem("MyriadPro-Regular");
        Iterator iterator = resources.getFonts().iterator();
        try {
            while (iterator.hasNext()) {
                FontEntry font = (FontEntry) iterator.next();
                if (!exc.contains(font.getName())) {
                    fonts.addItem(font.getName());
                }
                allFonts.addItem(font.getName());
            }
        } finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (alterFont) {
            def = fontSize;
        }
        int start = StringHelper.indexOfFrom(raw[0], "/FontSize", 0, (short) 4);
        if (start != -1) {
            int end = StringHelper.indexOfFrom(raw[0], "/", start + 9, (short) 4);
            if (end != -1) {
                String[] sizeText = {StringHelper.substring(raw[0], start + 9, end - start - 9)};
                sizeText[0] = StringHelper.trim(sizeText[0]);
                // The regex match races a 500 ms timer; if the timer wins, the match timed out
                WorkItem timer = WorkItemFactory.createAction(new WorkAction() {
                    @Override
                    public void run(WorkState state) {
                        PsdTextLayer.sleepBriefly(state);
                    }
                });
                WorkItem matcher = WorkItemFactory.createFunction(new WorkFunction() {
                    @Override
                    public Object call(WorkState state) {
                        return RegexHelper.match(sizeText[0], "^\\d+(\\.\\d+)?").getValue();
                    }
                });
                WorkItem[] tasks = {timer, matcher};
                for (WorkItem task : tasks) {
                    task.start();
                }
                WaitHandle.waitAny((WaitHandle[]) Sequences.from(WaitHandle.class,
                        SystemArray.toEnumerable(tasks))
                        .select(new Selector<WorkItem, WaitHandle>() {
                    @Override
                    public WaitHandle apply(WorkItem task) {
                        return task.getAsyncWaitHandle();
                    }
                }).toArray());
                if (matcher.isRunning()) {
                    throw new TimeoutException(StringHelper.concat(new String[] {"Regular Expression Timeout Exception. Text: '",
                            sizeText[0], "'."}));
                }
                String value = (String) matcher.getResult();
                def = FloatFormatter.parse(value, Cultures.getInvariant());
                if (alterFont) {
                    int idx = StringHelper.indexOfFrom(raw[0], value, start + 9, (short) 4);
                    raw[0] = StringHelper.remove(raw[0], idx, value.length());
                    String newSize = StringHelper.replace(FloatFormatter.format(fontSize, "0.0"), ",", ".");
                    raw[0] = StringHelper.insert(raw[0], idx, newSize);
                }
            }
        }
        if (fonts.size() > 0) {
            return new Font2(fonts.get_Item(0), def);
        }
        if (allFonts.size() > 0) {
            if (allFonts.size() == 2) {
                return new Font2(allFonts.get_Item(1), def);
            }
            return new Font2(allFonts.get_Item(0), def);
        }
        return null;
    }

    private Color parseColor(String[] a) {
        short mode = TypeConverter.cast(getContainer().getImage(), PsdImage.class).getColorMode();
        int r;
        int g;
        int b;
        int alpha;
        if ((a.length == 5) && (mode == 4)) {
            alpha = parseColorComponent(a[0]);
            int c = parseColorComponent(a[1]);
            int m = parseColorComponent(a[2]);
            int y = parseColorComponent(a[3]);
            int k = parseColorComponent(a[4]);
            r = (255 - c) * (255 - k) / 255;
            g = (255 - m) * (255 - k) / 255;
            b = (255 - y) * (255 - k) / 255;
            return Color.fromArgb(alpha, r, g, b);
        } else if ((a.length == 4)) {
            alpha = parseColorComponent(a[0]);
            r = parseColorComponent(a[1]);
            g = parseColorComponent(a[2]);
            b = parseColorComponent(a[3]);
            return Color.fromArgb(alpha, r, g, b);
        } else {
            throw new PsdImageException("Error parsing color component data");
        }
    }

    private static int parseColorComponent(String colorData) {
        String dat = colorData;
        if (dat.charAt(0) == '.') {
            dat = StringHelper.insert(dat, 0, "0");
        }
        return TypeConverter.toInt(FloatFormatter.parse(dat, Cultures.getInvariant()) * 255.0F);
    }

    /**
     * Writes raw data to PSD layer.
     *
     * @param text Raw data
     */
    private void writeText(String text) {
        setRawData(WIN1251.getBytes(text));
    }

    /**
     * Write raw data to PSD layer
     *
     * @param data Raw data
     */
    private void setRawData(byte[] data) {
        if (annotation != null) {
            for (DescriptorItem item : annotation.getItems()) {
                if (TypeConverter.isInstanceOf(item, ByteArrayRecord.class)) {
                    ((ByteArrayRecord) item).setData(data);
                }
            }
        }
    }

    /**
     * Loads the text data and listens for its change events
     */
    private void registerDataListener() {
        if (annotation == null) {
            return;
        }
        EventHandlerBase dataChangedListener = new EventHandlerBase<PsdTextLayer, EventArgs>(this) {
            @Override
            protected void invoke(PsdTextLayer owner, Object sender, EventArgs e) {
                PsdTextLayer.this.onDataLoaded();
            }
        };

        for (DescriptorItem item : annotation.getItems()) {
            if (TypeConverter.isInstanceOf(item, ByteArrayRecord.class)) {
                loadData(((ByteArrayRecord) item).getData());
                this.textData.changeEvents.add(dataChangedListener);
            }
        }
    }

    /**
     * Load data from byte buffer
     *
     * @param data bytes of physical data
     */
    private void loadData(byte[] data) {
        TokenReader reader = new TokenReader(data);
        Dictionary doc = (Dictionary) (new DocumentParser(reader))
                .parse();
        textData = new DocumentResourceSet(doc);
        resources = new TextResources(doc);

        setFontIds(this.textData.getEngine().getRunSet());
    }

    private void onDataLoaded() {
        dataLoaded = true;
    }

    /**
     * -- handle all text run fonts having font ids
     *
     * @param ts style set of text
     */
    private static void setFontIds(TextRunSet ts) {
        ObjectCollection runsOC = ts.getRuns();
        for (int i = 0, size = runsOC.getCount(); i < size; i++) {
            TextFontProperties fa = ((StyleSheetHolder2) runsOC.getItem(i)).getStyleSheet().getProperties();
            fa.setFontCode(fa.getValue(Integer.class, "Font").intValue());
        }
    }
}
