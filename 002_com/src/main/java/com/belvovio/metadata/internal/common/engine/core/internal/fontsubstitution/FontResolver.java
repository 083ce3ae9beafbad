/*
 * Turns a font request, given either as a name and index or as a text context, into a Font2 by
 * loading the face data behind a catalog entry. Each public entry point finds a TextMetrics entry
 * and passes it to loadFace. It falls back to a default face when loading yields nothing or throws
 * ArgumentException. loadFace shares two static collections across all calls: faceCache keeps one
 * FontFaceSet per font file name, and loadedFamilies records which families have already been
 * through a load attempt, so files are read only on the first request for a family. getStyleFlags
 * packs context attributes into the bit mask used as the style here and by FontSelector.
 */
package com.belvovio.metadata.internal.common.engine.core.internal.fontsubstitution;

import com.belvovio.metadata.internal.common.engine.core.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.engine.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.engine.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.engine.core.exceptions.ByteReader;
import com.belvovio.metadata.internal.common.engine.core.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.engine.core.internal.cff.OtfConverter;
import com.belvovio.metadata.internal.common.engine.core.internal.fontfaces.FontFaceSet;
import com.belvovio.metadata.internal.common.engine.core.internal.fontparsing.Watch;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.Arrays2;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.FamilyName;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.FontCatalog;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.FontData;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.FontFile;
import com.belvovio.metadata.internal.c.a.s.internal.fontresolve.TextMetrics;
import com.belvovio.metadata.internal.common.engine.core.internal.graphics.text.AngleRange;
import com.belvovio.metadata.internal.common.engine.core.internal.io.FileStreams;
import com.belvovio.metadata.internal.common.engine.core.internal.io.MemoryStream;
import com.belvovio.metadata.internal.common.engine.core.internal.memory.BlockCopy;
import com.belvovio.metadata.internal.common.engine.core.internal.runtime.Lib;
import com.belvovio.metadata.internal.common.engine.core.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.common.engine.core.internal.typography.AxisElement;
import com.belvovio.metadata.internal.common.engine.core.internal.typography.Font2;
import com.belvovio.metadata.internal.common.engine.core.internal.typography.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.common.engine.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.engine.core.ms.System.NativeBuffer;
import com.belvovio.metadata.internal.common.engine.core.ms.System.StringHelper;

public class FontResolver {

    /**
     * Shared set that stands in whenever the cache has no entry for the requested name; bytes from
     * in-memory FontData entries are loaded into it in that case, so such entries accumulate their
     * faces in this one set.
     */
    private final static FontFaceSet defaultFace = new FontFaceSet();
    /**
     * Filled under familyName.getName(); the first lookup uses that name when the entry's file has
     * one, else the entry's display name.
     */
    private final static Dictionary<String, FontFaceSet> faceCache = new Dictionary<String, FontFaceSet>();
    /**
     * Lowercased PostScript names whose load has been attempted; a name is added after the attempt
     * whether it succeeded or not, so a failed load is not retried.
     */
    private final static ItemList<String> loadedFamilies = new ItemList<String>();

    /**
     * Same as loadFont with style 0.
     */
    public static Font2 createFont(String name, float emSize, int index) {
        return loadFont(name, emSize, index, 0);
    }

    /**
     * Throws InvalidOperationException when the catalog has no face for the name and index; a face
     * that fails to load with ArgumentException is replaced by the default face.
     */
    public static Font2 loadFont(String name, float emSize, int index, int style) {
        Rgb4BitPaletteConverter face = null;
        TextMetrics entry = FontCatalog.getInstance().findFace(name, index);

        if (entry == null) {
            throw new InvalidOperationException();
        }

        try {
            face = loadFace(entry);
        } catch (ArgumentException argexp) {
            face = null;
        }

        // If Face is null, need to find a suitable substitute
        if (face != null) {
            // When the loaded face supports the index, the Font2 wraps that face object; otherwise
            // Font2 is built from the face's name alone.
            if (face.supportsIndex(index)) {
                return new Font2(face, emSize, index, style);
            } else {
                return new Font2(face.getFontName(), emSize, index, style);
            }
        } else {
            // With no face, the default face is used and emSize is scaled by 72/96, e.g. 16
            // becomes 12.
            return new Font2(AxisElement.getInstance().getDefaultFace(), (emSize / 96) * 72);
        }
    }

    /**
     * Differs from loadFont only in asking Arrays2 for a fallback entry instead of throwing when
     * the catalog lookup returns null.
     */
    public static Font2 loadFontFallback(String name, float emSize, int index, int style) {
        Rgb4BitPaletteConverter face = null;
        TextMetrics entry = FontCatalog.getInstance().findFace(name, index);

        if (entry == null) {
            entry = Arrays2.getInstance().findFallbackFace(name, index, null);
        }

        try {
            face = loadFace(entry);
        } catch (ArgumentException argexp) {
            face = null;
        }

        // If Face is null, need to find a suitable substitute
        if (face != null) {
            if (face.supportsIndex(index)) {
                return new Font2(face, emSize, index, style);
            } else {
                return new Font2(face.getFontName(), emSize, index, style);
            }
        } else {
            return new Font2(AxisElement.getInstance().getDefaultFace(), (emSize / 96) * 72);
        }
    }

    /**
     * Returns the face in the resolved set whose font name equals the entry's family name, or a
     * new converter built from that family name and the set when none matches.
     */
    private static Rgb4BitPaletteConverter loadFace(TextMetrics entry) {
        String familyKey = StringHelper.toLower(entry.getPostScriptName());
        FontFaceSet[] setHolder = {null};
        FamilyName cachedName = Lib.as(entry.getFontFile(), FamilyName.class);
        // The first lookup is keyed by the file's name for path-backed files and by display name
        // otherwise; on a miss the shared default set stands in.
        boolean notCached = !faceCache.tryGetValue(
                cachedName != null ? cachedName.getName() : entry.getDisplayName(), setHolder);
        FontFaceSet set = setHolder[0];

        if (notCached) {
            set = defaultFace;
        }

        // Loading runs once per lowercased PostScript name and only when the file reports itself
        // available; otherwise the set picked above is searched as is.
        if (!loadedFamilies.containsItem(familyKey) && entry.getFontFile().isAvailable()) {
            FontFile fontFile = entry.getFontFile();
            FamilyName familyName = Lib.as(fontFile, FamilyName.class);
            if (familyName == null) {
                // In-memory font data: the bytes are copied into a native buffer for loadFrom,
                // then the buffer is released; nothing is added to the cache on this path.
                FontData fontData = Lib.as(fontFile, FontData.class);
                if (fontData != null) {
                    byte[] bytes = fontData.getBytes();
                    NativeBuffer buffer = BlockCopy.allocate(bytes.length);
                    BlockCopy.writeBytes(bytes, 0, buffer, bytes.length);
                    set.loadFrom(buffer, bytes.length);
                    BlockCopy.release(buffer);
                }
            } else {
                setHolder[0] = set;
                // Path-backed file: a set already cached for this path is reused; otherwise the
                // file is parsed into a fresh set, which is cached only after loadFromPath returns
                // normally.
                notCached = !faceCache.tryGetValue(familyName.getName(), setHolder);
                set = setHolder[0];
                if (notCached) {
                    set = new FontFaceSet();
                    try {
                        set.loadFromPath(familyName.getName());
                        faceCache.addItem(familyName.getName(), set);
                    } catch (ByteReader exc) {
                        // When the path load fails with ByteReader, the whole file is read and a
                        // retry is made only if it begins with the OTTO tag, after
                        // OtfConverter.decompress; any other file, or a second ByteReader failure,
                        // leaves the fresh set uncached.
                        if (FileStreams.exists(familyName.getName())) {
                            MemoryStream stms = FileStreams.open(familyName.getName());
                            byte[] bytes;

                            try {
                                bytes = new byte[(int) stms.getLength()];
                                stms.read(bytes, 0, bytes.length);
                                stms.close();
                            } finally {
                                if (stms != null) {
                                    stms.dispose();
                                }
                            }
                            // OpenType fonts with CFF outlines start with the "OTTO" tag
                            if ("OTTO".equals(CodePageEncoding.getUtf8().decodeRangeToString(bytes, 0, 4))) {
                                byte[] converted = OtfConverter.decompress(bytes);
                                try {
                                    Watch parser = Watch.open(converted);
                                    set.loadFrom(parser.getStream(), converted.length);
                                    parser.release();
                                    faceCache.addItem(familyName.getName(), set);
                                } catch (ByteReader exc2) {
                                }
                            }
                        }
                    }
                }
            }

            loadedFamilies.addItem(familyKey);
        }

        // Font names are compared with entry.getFamilyName(), and the first equal one wins.
        if (set.getFaces().length > 0) {
            for (Rgb4BitPaletteConverter face : set.getFaces()) {
                if (StringHelper.stringEquals(face.getFontName(), entry.getFamilyName())) {
                    return face;
                }
            }
        }

        return new Rgb4BitPaletteConverter(entry.getFamilyName(), set);
    }

    public static TextMetrics findFontEntry(AngleRange fontInfo) {
        return FontSubstitutor.findFont(fontInfo);
    }

    /**
     * Resolves the context through FontSubstitutor and throws InvalidOperationException if nothing
     * is found; a face that cannot be loaded is replaced by
     * Rgb4BitPaletteConverter.createDefault().
     */
    public static Font2 createFontFromContext(AngleRange context) {
        float emSize = 16;
        Rgb4BitPaletteConverter face = null;
        TextMetrics font_metrics = null;

        int style = getStyleFlags(context);
        font_metrics = FontSubstitutor.findFont(context);
        if (font_metrics == null) {
            throw new InvalidOperationException();
        }

        try {
            face = loadFace(font_metrics);
        } catch (ArgumentException argexp) {
            face = null;
        }

        if (face == null) {
            face = Rgb4BitPaletteConverter.createDefault();
        }

        // A positive size gives emSize = size * unitsPerEm / lineGap, e.g. 20 * 2048 / 2400 ≈
        // 17.07; a negative size is converted by MathHelper.toPixelSize, and zero keeps 16.
        if (context.size > 0) {
            int emUnitsPerPixel = context.size;
            int unitsPerEM = face.getAdvanceOf(style);
            int lineGap = face.getHeightOf(style);

            // font_metrics cannot be null here because a null entry threw above, so the catalog's
            // values always replace those read from the face.
            if (font_metrics != null) {
                unitsPerEM = font_metrics.getUnitsPerEm();
                lineGap = font_metrics.getLineGap();
            }

            emSize = (float) (emUnitsPerPixel * unitsPerEM) / (float) lineGap;
        } else if (context.size < 0) {
            emSize = MathHelper.toPixelSize(context.size);
        }

        Font2 result = null;
        // The style mask serves as the index checked by supportsIndex and passed to Font2.
        if (face.supportsIndex(style)) {
            result = new Font2(face, emSize, style, 0, context.flags);
        } else {
            result = new Font2(face.getFontName(), emSize, style, 0, context.flags);
        }

        return result;
    }

    /**
     * Maps context attributes to bits: italic sets 2, underline sets 8, fixedPitch sets 4, and a
     * weight of 600 or more sets 1. Only the low byte of each flag field is tested. For example,
     * italic with weight 700 gives 3.
     */
    public static int getStyleFlags(AngleRange context) {
        int styleFlags = 0;

        if ((context.italic & 255) != 0) {
            styleFlags |= 2;
        }

        if ((context.underline & 255) != 0) {
            styleFlags |= 8;
        }

        if ((context.fixedPitch & 255) != 0) {
            styleFlags |= 4;
        }

        if (context.weight >= 600) {
            styleFlags |= 1;
        }

        return styleFlags;
    }
}
