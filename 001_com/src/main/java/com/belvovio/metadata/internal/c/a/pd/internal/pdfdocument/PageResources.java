/*
 * Keeps track of the fonts, patterns, extended graphics states and image or form XObjects that a
 * page's content uses, and writes them into the PDF. Each kind lives in its own per-page
 * dictionary, and the getOrCreate methods either return an existing entry or build and register a
 * new one. Image and form XObjects are also stored in the document-level resources, so equal
 * content is built once and shared, while the page map records which ones this page uses. Writing
 * takes two calls: writeResources emits the name-to-reference sub-dictionaries, and
 * writeResourceMaps writes the objects themselves. Resource kinds are the integer codes 1 to 4,
 * which a static table maps to a PDF name and a prefix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.StringKeyedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.BrushPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.ExtGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.PatternCache;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.TilingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.images.RasterImageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.images.RawImageObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PageResources {
    private final PdfDocument document;
    /**
     * Keyed by the composite string from buildFontKey, not by the font's PDF name.
     */
    private final Dictionary<String, PdfFont> fonts = new StringKeyedDictionary();
    /**
     * Keyed by each pattern's own name, so two patterns with the same name leave only the later
     * one here.
     */
    private final Dictionary<String, BrushPattern> patterns = new StringKeyedDictionary();
    private final Dictionary<String, ExtGraphicsState> extGStates = new StringKeyedDictionary();
    /**
     * Integer keys are content hashes for images and caller-supplied ids for forms, so both kinds
     * share one key space. The document-level PageResources uses the same keying for its copy of
     * this map.
     */
    private final Dictionary<Integer, XObjectResource> xObjects = new Dictionary();
    /**
     * Remembers the pattern built for each cacheable brush, so repeated fills with the same brush
     * on this page reuse one pattern.
     */
    private final PatternCache patternCache = new PatternCache();
    /**
     * Filled once in the static initializer with codes 1 Font/F, 2 Pattern/P, 3 ExtGState/GS and 4
     * XObject/X.
     */
    private static final Map<Integer, ResourceTypeInfo> resourceTypes = new HashMap();

    public PageResources(PdfDocument pdfDocument) {
        this.document = pdfDocument;
    }

    /**
     * Gives the same number as getResourceCount but copies every value into a list first. Codes
     * outside 1 to 4 throw InvalidOperationException2.
     */
    public int countResourcesOfType(int i) {
        return getResourcesOfType(i).size();
    }

    /**
     * Reads the map size directly, with no copy; any code other than 1 to 4 throws.
     */
    public int getResourceCount(int i) {
        int size;
        switch (i) {
            case 1:
                size = this.fonts.size();
                break;
            case 2:
                size = this.patterns.size();
                break;
            case 3:
                size = this.extGStates.size();
                break;
            case 4:
                size = this.xObjects.size();
                break;
            default:
                throw new InvalidOperationException2("Unknown resource type.");
        }
        return size;
    }

    /**
     * The lookup needs the full key that buildFontKey produces, so a bare family name will not
     * match an entry.
     */
    public PdfFont getFont(String str) {
        return this.fonts.get_Item(str);
    }

    /**
     * Prints the heading line, then each font key on its own line to standard output.
     */
    public void dumpFonts(String str) {
        System.out.println(str);
        Iterator it = this.fonts.getKeys().iterator();
        while (it.hasNext()) {
            System.out.println((String) it.next());
        }
    }

    /**
     * The int i is passed to PdfFont.create but is not part of the key, so a later call with the
     * same font, style and type returns the first font no matter what i is.
     */
    public PdfFont getOrCreateFont(ApsFont apsFont, boolean preferType2, int i) {
        int fontType;
        PdfFont font;
        int fontStyle = apsFont.getStyle();
        // Font type: 0/1 for embedded fonts (symbolic or not), otherwise 2 or 3 depending on the flag
        if (apsFont.getFontInfo().isEmbedded()) {
            fontType = apsFont.getFontInfo().isSymbolic() ? 0 : 1;
        } else if (preferType2) {
            fontType = 2;
        } else {
            fontType = 3;
        }
        // Example: family "Arial", style name "Bold", font file id 7, style 1 and type 3 give the
        // key "ArialBold7-1-3".
        String key = PageResources.buildFontKey(apsFont, fontStyle, fontType);
        // The one-element array acts as the out parameter for tryGetValue.
        PdfFont[] pdfFontArr = new PdfFont[]{null};
        boolean tryGetValue = this.fonts.tryGetValue(key, pdfFontArr);
        font = pdfFontArr[0];
        if (!tryGetValue) {
            // On a miss the new font is stored under the key, so later requests with the same key
            // reuse it.
            font = PdfFont.create(this.document, apsFont.getStyle(), apsFont.getFontInfo(), fontType, i);
            this.fonts.set_Item(key, font);
        }
        return font;
    }

    /**
     * Skips a null or empty family or style name, but always appends the font file id, so
     * getFontFile() must not be null. The dashes keep style and type apart, for example "-1-3"
     * against "-13".
     */
    private static String buildFontKey(ApsFont apsFont, int i, int fontType) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!StringHelper.isNullOrEmpty(apsFont.getFontInfo().getFamilyName())) {
            stringBuilder.append(apsFont.getFontInfo().getFamilyName());
        }
        if (!StringHelper.isNullOrEmpty(apsFont.getFontInfo().getStyleName())) {
            stringBuilder.append(apsFont.getFontInfo().getStyleName());
        }
        stringBuilder.append(apsFont.getFontInfo().getFontFile().getId());
        stringBuilder.append("-").append(i);
        stringBuilder.append("-").append(fontType);
        return stringBuilder.toString();
    }

    /**
     * Only cacheable brushes are looked up. Any other brush gets a newly built and registered
     * pattern on every call.
     */
    public BrushPattern getOrCreatePattern(Brush2 brush2, Matrix2 matrix2) {
        BrushPattern pattern;
        if (PatternCache.isCacheable(brush2)) {
            pattern = this.patternCache.getPattern(brush2);
            if (pattern != null) {
                // A cached tiling pattern goes through copyIfMatrixDiffers, and the result is
                // registered under its own name so that this page's Pattern dictionary lists the
                // object actually returned.
                if (pattern instanceof TilingPattern) {
                    pattern = ((TilingPattern) pattern).copyIfMatrixDiffers();
                    this.patterns.set_Item(pattern.getName(), pattern);
                }
                return pattern;
            }
            // On a cache miss, createPattern registers the pattern by name before it is added to
            // the cache.
            pattern = createPattern(brush2, matrix2);
            this.patternCache.addEntry(brush2, pattern);
        } else {
            pattern = createPattern(brush2, matrix2);
        }
        return pattern;
    }

    private BrushPattern createPattern(Brush2 brush2, Matrix2 matrix2) {
        BrushPattern createPattern = BrushPattern.createPattern(brush2, this.document, matrix2);
        this.patterns.set_Item(createPattern.getName(), createPattern);
        return createPattern;
    }

    /**
     * Always builds a new state; nothing is reused. It is registered under its name so
     * writeResources lists it.
     */
    public ExtGraphicsState createExtGState() {
        ExtGraphicsState extGraphicsState = new ExtGraphicsState(this.document);
        this.extGStates.set_Item(extGraphicsState.getName(), extGraphicsState);
        return extGraphicsState;
    }

    public RasterImageObject getOrCreateImageXObject(byte[] data, CropRatios cropRatios, ColorRange colorRange, ImageNode imageNode) {
        // The hash covers the image bytes, the crop ratios and the color range, so the same bytes
        // cropped differently get separate objects.
        int computeHash = CropRatios.computeHash(data, cropRatios, colorRange);
        // Image objects are shared through the document-level resources
        XObjectResource[] cached = new XObjectResource[]{null};
        boolean tryGetValue = this.document.getDocumentResources().xObjects.tryGetValue(computeHash, cached);
        RasterImageObject rasterImageObject = (RasterImageObject) cached[0];
        if (!tryGetValue) {
            rasterImageObject = new RasterImageObject(this.document, data, cropRatios, colorRange, imageNode);
            this.document.getDocumentResources().xObjects.set_Item(computeHash, rasterImageObject);
        }
        // Registered on the page even when the object came from the document map, because each
        // page's XObject dictionary must list every image it draws.
        this.xObjects.set_Item(computeHash, rasterImageObject);
        return rasterImageObject;
    }

    public RasterImageObject getOrCreateImageXObjectChunks(byte[][] data, CropRatios cropRatios, ColorRange colorRange, ImageNode imageNode) {
        // Every chunk goes into the hash, so chunked images that differ in any chunk get their
        // own object.
        int computeHash = CropRatios.computeHash(data[0], cropRatios, colorRange);
        // Example with three chunks: h = hash(chunk0, crop, range), then h = h*31 + hash(chunk1),
        // then h = h*31 + hash(chunk2), with int overflow wrapping around. With one chunk the loop
        // does not run. An empty array fails at data[0].
        for (int k = 1; k < data.length; k++) {
            computeHash = computeHash * 31 + Arrays.hashCode(data[k]);
        }
        // A null result counts as absent, and a new object is built and shared through the
        // document map.
        RasterImageObject rasterImageObject = (RasterImageObject) this.document.getDocumentResources().xObjects.get_Item(computeHash);
        if (rasterImageObject == null) {
            rasterImageObject = new RasterImageObject(this.document, data, cropRatios, colorRange, imageNode);
            this.document.getDocumentResources().xObjects.set_Item(computeHash, rasterImageObject);
        }
        this.xObjects.set_Item(computeHash, rasterImageObject);
        return rasterImageObject;
    }

    /**
     * The caller's id is the key in both maps, so a second call with the same id returns the first
     * object and ignores the new size and actions.
     */
    public RawImageObject getOrCreateFormXObject(int i, Size2 size2, Action<Stream> action, Action<Stream> action2) {
        RawImageObject rawImageObject = (RawImageObject) this.document.getDocumentResources().xObjects.get_Item(i);
        if (rawImageObject == null) {
            rawImageObject = new RawImageObject(size2.toSize(), action, action2, this.document);
            this.document.getDocumentResources().xObjects.set_Item(i, rawImageObject);
        }
        this.xObjects.set_Item(i, rawImageObject);
        return rawImageObject;
    }

    /**
     * Emits only the name/reference entries, in the fixed order Font, Pattern, ExtGState, XObject.
     * The caller places them inside the page's resource dictionary.
     */
    public void writeResources(PdfObjectWriter pdfObjectWriter) {
        writeResourceDictionary(1, pdfObjectWriter);
        writeResourceDictionary(2, pdfObjectWriter);
        writeResourceDictionary(3, pdfObjectWriter);
        writeResourceDictionary(4, pdfObjectWriter);
    }

    /**
     * Writes each registered object's body through accept2, using the same kind order as
     * writeResources.
     */
    public void writeResourceMaps(PdfObjectWriter pdfObjectWriter) {
        writeAll(this.fonts, pdfObjectWriter);
        writeAll(this.patterns, pdfObjectWriter);
        writeAll(this.extGStates, pdfObjectWriter);
        writeAll(this.xObjects, pdfObjectWriter);
    }

    /**
     * Kinds with no entries are left out entirely. Fonts named F1 and F2 produce a /Font
     * dictionary with entries /F1 and /F2, each pointing at that object's reference.
     */
    private void writeResourceDictionary(int i, PdfObjectWriter pdfObjectWriter) {
        List resources = getResourcesOfType(i);
        if (resources.size() != 0) {
            pdfObjectWriter.writeFormatted("/{0}", getResourceTypeName(i));
            pdfObjectWriter.beginDictionary();
            Iterator it = resources.iterator();
            while (it.hasNext()) {
                PdfResourceObject pdfResourceObject = (PdfResourceObject) it.next();
                pdfObjectWriter.writeEntry(StringHelper.format("/{0}", new Object[]{pdfResourceObject.getName()}), pdfResourceObject.getReference());
            }
            pdfObjectWriter.endDictionary();
        }
    }

    private static <K, V extends PdfResourceObject> void writeAll(Dictionary<K, V> dictionary, PdfObjectWriter pdfObjectWriter) {
        if (dictionary.size() != 0) {
            Iterator it = dictionary.getValues().iterator();
            while (it.hasNext()) {
                ((PdfResourceObject) it.next()).accept2(pdfObjectWriter);
            }
        }
    }

    /**
     * A code outside 1 to 4 finds no table entry, so reading .name throws NullPointerException.
     */
    public static String getResourceTypeName(int i) {
        return resourceTypes.get(Integer.valueOf(i)).name;
    }

    public static String getResourcePrefix(int i) {
        return resourceTypes.get(Integer.valueOf(i)).prefix;
    }

    static {
        resourceTypes.put(Integer.valueOf(1), new ResourceTypeInfo("Font", "F"));
        resourceTypes.put(Integer.valueOf(2), new ResourceTypeInfo("Pattern", "P"));
        resourceTypes.put(Integer.valueOf(3), new ResourceTypeInfo("ExtGState", "GS"));
        resourceTypes.put(Integer.valueOf(4), new ResourceTypeInfo("XObject", "X"));
    }

    /**
     * Copies the values into a new LinkedList in the dictionary's iteration order, so changes to
     * the list do not reach the dictionary.
     */
    private <TKey, TValue extends PdfResourceObject> List<PdfResourceObject> toList(Dictionary<TKey, TValue> dictionary) {
        List linkedList = new LinkedList();
        Iterator it = dictionary.getValues().iterator();
        while (it.hasNext()) {
            linkedList.add((PdfResourceObject) it.next());
        }
        return linkedList;
    }

    /**
     * The per-kind switch used by countResourcesOfType and writeResourceDictionary. Unknown codes
     * throw, just as in getResourceCount.
     */
    private List<PdfResourceObject> getResourcesOfType(int i) {
        List list;
        switch (i) {
            case 1:
                list = toList(this.fonts);
                break;
            case 2:
                list = toList(this.patterns);
                break;
            case 3:
                list = toList(this.extGStates);
                break;
            case 4:
                list = toList(this.xObjects);
                break;
            default:
                throw new InvalidOperationException2("Unknown resource type.");
        }
        return list;
    }
}
