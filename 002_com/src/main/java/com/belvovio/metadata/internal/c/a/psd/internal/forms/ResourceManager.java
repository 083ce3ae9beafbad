/*
 * Tracks the resources that one scope's content uses, in four dictionaries selected by resource
 * type: 1 Font, 2 Pattern, 3 ExtGState and 4 XObject. The lookup methods reuse objects where they
 * can. Fonts are reused by a name-id-kind key, cacheable patterns through tileGrid, and images
 * through the xObjects of the context's document-level manager, which lets scopes share the same
 * image. Output takes two calls: writeResourceDictionaries writes name-to-reference entries, and
 * writeResourceObjects writes the objects themselves.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.ObjectDictionary;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.ObjectTable;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.Action;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Size;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.ImageContext;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.images.ImageEncoding;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.images.ImageSettings;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.maps.StringKeyDictionary;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

import java.util.Iterator;

class ResourceManager {
    private final PdfContext context;
    private final ObjectDictionary fonts = new StringKeyDictionary();
    private final ObjectDictionary patterns = new StringKeyDictionary();
    private final ObjectDictionary extGStates = new StringKeyDictionary();
    /**
     * Uses a plain ObjectDictionary because its keys are Integer image keys, not strings.
     */
    private final ObjectDictionary xObjects = new ObjectDictionary();
    private final TileGrid tileGrid = new TileGrid();
    /**
     * A shared static table that maps each resource type number to its dictionary name and name
     * prefix.
     */
    private static final ObjectTable resourceTypes = new ObjectTable();

    static {
        resourceTypes.add(Integer.valueOf(1), new ResourceTypeInfo("Font", "F"));
        resourceTypes.add(Integer.valueOf(2), new ResourceTypeInfo("Pattern", "P"));
        resourceTypes.add(Integer.valueOf(3), new ResourceTypeInfo("ExtGState", "GS"));
        resourceTypes.add(Integer.valueOf(4), new ResourceTypeInfo("XObject", "X"));
    }

    ResourceManager(PdfContext document) {
        this.context = document;
    }

    /**
     * Throws ArgumentException for any type outside 1 to 4.
     */
    int getResourceCount(int resourceType) {
        return getResources(resourceType).size();
    }

    PdfFont getFont(GradientStop gradientStop, boolean embedFont, int fontFlags) {
        // Kinds 0 and 1 are standard fonts; kinds 2 and 3 are the others.
        int fontKind;
        if (gradientStop.getFontDefinition().isStandard()) {
            fontKind = gradientStop.getFontDefinition().isSymbolic() ? 0 : 1;
        } else if (embedFont) {
            fontKind = 2;
        } else {
            fontKind = 3;
        }
        // The key separates kinds, so the same font requested embedded and not embedded gives two
        // objects. For example, name "Arial", id 3 and kind 2 give "Arial-3-2". fontFlags only
        // matters when the font is created; a cache hit returns the existing font.
        String format = buildFontKey(gradientStop.getFontName(), gradientStop.getFontId(), fontKind);
        PdfFont pdfFont = (PdfFont) this.fonts.get(format);
        if (pdfFont == null) {
            pdfFont = PdfFont.create(this.context, gradientStop.getFontId(), gradientStop.getFontDefinition(), fontKind, fontFlags);
            this.fonts.set(format, pdfFont);
        }
        return pdfFont;
    }

    private static String buildFontKey(String fontName, int fontId, int fontKind) {
        return StringFormatter.format("{0}-{1}-{2}", new Object[]{fontName, Integer.valueOf(fontId), Integer.valueOf(fontKind)});
    }

    TileArray getPattern(BrushRecord brushRecord, Brush2 brush) {
        TileArray pdfTilingPattern;
        // A cacheable record reuses the pattern stored in tileGrid. Other records create a new
        // pattern on every call and register it under its own name.
        if (TileGrid.isCacheable(brushRecord)) {
            if (!this.tileGrid.contains(brushRecord)) {
                pdfTilingPattern = TileArray.create(brushRecord, this.context, brush);
                this.patterns.set(pdfTilingPattern.getName(), pdfTilingPattern);
                this.tileGrid.add(brushRecord, pdfTilingPattern);
            } else {
                pdfTilingPattern = this.tileGrid.get(brushRecord);
            }
        } else {
            pdfTilingPattern = TileArray.create(brushRecord, this.context, brush);
            this.patterns.set(pdfTilingPattern.getName(), pdfTilingPattern);
        }
        return pdfTilingPattern;
    }

    /**
     * Every call creates and registers a new state; nothing is reused.
     */
    ExtGState createExtGState() {
        ExtGState extGState = new ExtGState(this.context);
        this.extGStates.set(extGState.getName(), extGState);
        return extGState;
    }

    // Images are shared through the document-level XObjects and also listed here.
    Bitstream getBitstream(byte[] data, ImageEncoding encoding, ImageSettings settings, ImageContext imageContext) {
        // The key is computed from the data, encoding and settings, and it selects the shared
        // entry in the document-level xObjects.
        int key = ImageEncoding.computeKey(data, encoding, settings);
        Bitstream bitstream = (Bitstream) this.context.getDocumentResources().xObjects.get(Integer.valueOf(key));
        if (bitstream == null) {
            bitstream = new Bitstream(this.context, data, encoding, settings, imageContext);
            this.context.getDocumentResources().xObjects.set(Integer.valueOf(key), bitstream);
        }
        // The image is registered locally even on a cache hit, so this scope's /XObject dictionary
        // lists it.
        this.xObjects.set(Integer.valueOf(key), bitstream);
        return bitstream;
    }

    final ImageXObject getImageXObject(int key, Size size, Action<Stream2> imageWriter, Action<Stream2> maskWriter) {
        // On a hit, the size and writer callbacks passed in are ignored and the existing image is
        // returned.
        ImageXObject imageXObject = (ImageXObject) this.context.getDocumentResources().xObjects.get(Integer.valueOf(key));
        if (imageXObject == null) {
            imageXObject = new ImageXObject(size, imageWriter, maskWriter, this.context);
            this.context.getDocumentResources().xObjects.set(Integer.valueOf(key), imageXObject);
        }
        this.xObjects.set(Integer.valueOf(key), imageXObject);
        return imageXObject;
    }

    void writeResourceDictionaries(PdfWriter pdfWriter) {
        // Types are written in a fixed order: Font, Pattern, ExtGState, XObject. Empty types
        // produce nothing.
        writeResourceDictionary(1, pdfWriter);
        writeResourceDictionary(2, pdfWriter);
        writeResourceDictionary(3, pdfWriter);
        writeResourceDictionary(4, pdfWriter);
    }

    void writeResourceObjects(PdfWriter pdfWriter) {
        writeObjects(this.fonts, pdfWriter);
        writeObjects(this.patterns, pdfWriter);
        writeObjects(this.extGStates, pdfWriter);
        writeObjects(this.xObjects, pdfWriter);
    }

    private void writeResourceDictionary(int resourceType, PdfWriter pdfWriter) {
        ObjectDictionary resources = getResources(resourceType);
        if (resources.size() == 0) {
            return;
        }
        // Writes the type name, such as /Font, followed by a dictionary that maps "/" plus each
        // object's name to its reference.
        pdfWriter.writeFormatted("/{0}", getResourceTypeName(resourceType));
        pdfWriter.beginDictionary();
        Iterator iterator = resources.values().iterator();
        while (iterator.hasNext()) {
            PdfObject pdfObject = (PdfObject) iterator.next();
            pdfWriter.writeEntry(StringFormatter.format("/{0}", new Object[]{pdfObject.getName()}), pdfObject.getReference());
        }
        pdfWriter.endDictionary();
    }

    private static void writeObjects(ObjectDictionary resources, PdfWriter pdfWriter) {
        if (resources.size() == 0) {
            return;
        }
        Iterator iterator = resources.values().iterator();
        while (iterator.hasNext()) {
            ((PdfObject) iterator.next()).write(pdfWriter);
        }
    }

    static String getResourceTypeName(int resourceType) {
        return ((ResourceTypeInfo) resourceTypes.get(Integer.valueOf(resourceType))).typeName;
    }

    static String getResourcePrefix(int resourceType) {
        return ((ResourceTypeInfo) resourceTypes.get(Integer.valueOf(resourceType))).prefix;
    }

    private ObjectDictionary getResources(int resourceType) {
        switch (resourceType) {
            case 1:
                return this.fonts;
            case 2:
                return this.patterns;
            case 3:
                return this.extGStates;
            case 4:
                return this.xObjects;
            default:
                throw new ArgumentException("Unknown resource type.");
        }
    }
}
