package com.belvovio.metadata.internal.c.a.pd.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.Font2;
import com.belvovio.metadata.internal.c.a.pd.FontRepository;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.PartStream;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PageArea;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PartEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.documents.DocumentRef;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Static helpers for reading page geometry and resources. They locate package parts by path,
 * choose a page's bounding box from layered area settings, load embedded or installed fonts, and
 * turn number lists and affine matrices into doubles. All number parsing goes through parseNumber
 * with the invariant culture, and BoundingBox and Matrix2 use it too.
 */
public class GeometryParser {
    
    /**
     * Looks up the trimmed path first. If no part has that name and extra paths are given, it
     * retries once with a name built from the directory of each extra path followed by '/', then
     * the untrimmed path, with backslashes turned into forward slashes. If getDirectoryName gives
     * Doc_0 and Res, the path Font.ttf is retried as Doc_0/Res/Font.ttf.
     */
    public static PackagePart findEntry(ZipArchive archive, String path, String... extraPaths) {
        String relativePath = StringHelper.trimStart(path, new char[] {  });
        PackagePart part = findEntryByName(archive, relativePath);
        if (part != null) {
            return part;
        }

        if (extraPaths.length == 0) {
            return null;
        }

        TextBuilder fullPath = new TextBuilder();
        for (String extraPath : extraPaths) {
            fullPath.append(PathHelper.getDirectoryName(extraPath));
            fullPath.append('/');
        }
        fullPath.append(path);
        return findEntryByName(archive, StringHelper.replaceChar(fullPath.toString(), '\\', '/'));
    }

    
    /**
     * Returns the first part whose path matches name, or null; the iterator is disposed on every
     * exit, including the early return.
     */
    private static PackagePart findEntryByName(ZipArchive archive, String name) {
        Iterator iterator = archive.getParts().iterator();
        try {
            while (iterator.hasNext()) {
                PackagePart part = (PackagePart) iterator.next();
                if (StringHelper.isEqualWithComparison(part.getPath(), name, (short) 3)) {
                    return part;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        return null;
    }

    
    /**
     * Multiplies by 72 points per inch and divides by 25.4 millimetres per inch, so 10 mm gives
     * about 28.35 points.
     */
    public static double millimetersToPoints(double millimeters) {
        return convertUnits((double) millimeters, (double) 72);
    }

    
    static double convertUnits(double value, double pointsPerInch) {
        return (value * pointsPerInch) / 25.4f;
    }

    
    /**
     * Takes the first non-null area in the order part, fileInfo, then the document's common data,
     * and returns that area's box without falling back further. A chosen area with no box text
     * yields null, and null is also returned when no area exists, because parsing empty text gives
     * null. structure must be non-null.
     */
    public static BoundingBox resolveBox(DocumentInfo structure, PartEntry part, PartEntry fileInfo) {
        if (part != null && part.getArea() != null) {
            return parseBox(part.getArea());
        }

        if (fileInfo != null && fileInfo.getArea() != null) {
            return parseBox(fileInfo.getArea());
        }

        if (structure.getCommonData() != null && structure.getCommonData().getPageArea() != null) {
            return parseBox(structure.getCommonData().getPageArea());
        }

        return BoundingBox.parse("");
    }

    
    /**
     * Prefers the physical box, then the application box, then the content box; only a null string
     * moves on to the next one.
     */
    static BoundingBox parseBox(PageArea area) {
        String text = area.getPhysicalBox();
        if (text == null) {
            text = area.getApplicationBox();
        }

        if (text == null) {
            text = area.getContentBox();
        }

        return BoundingBox.parse(text);
    }

    
    /**
     * Bold adds 1 and italic adds 2, so a bold italic descriptor gives 3 and a plain one gives 0.
     */
    private static int getFlags(FontDescriptor fontDescriptor) {
        int flags = 0;
        if (fontDescriptor.isBold()) {
            flags |= 1;
        }

        if (fontDescriptor.isItalic()) {
            flags |= 2;
        }

        return flags;
    }

    
    /**
     * Without a font file, the font is looked up by name and style flags. Otherwise the file is
     * searched for under the document root and Res/Res. It is copied whole into memory so the part
     * stream can be disposed at once, rewound to position 0, and opened as an embedded font. Any
     * runtime exception on either path returns the font named by fallbackName instead.
     */
    public static Font2 loadFont(ZipArchive archive, DocumentRef doc, FontDescriptor fontDescriptor, String fallbackName) {
        int flags = getFlags(fontDescriptor);
        try {
            if (StringHelper.isNullOrEmpty(fontDescriptor.getFontFile())) {
                return FontRepository.findFont(fontDescriptor.getFontName(), flags);
            } else {
                PackagePart part = findEntry(archive, fontDescriptor.getFontFile(), doc.getDocRoot(), "Res/Res");
                MemoryStream2 buffer = new MemoryStream2();

                PartStream stream = part.getStream();
                try {
                    stream.copyTo(buffer);
                    buffer.setPosition(0L);
                } finally {
                    if (stream != null) stream.dispose();
                }

                Font2 font = FontRepository.openFont(buffer.toInputStream(), 0);
                font.setEmbedded(true);
                return font;
            }
        } catch (RuntimeException e) {
            return FontRepository.findFontByName(fallbackName);
        }
    }

    
    /**
     * Returns an array of exactly capacity values, or null for null or empty text. Tokens past
     * capacity are ignored, and a marker without two following tokens stops parsing. Once the
     * tokens run out, the remaining slots repeat the last value written. With capacity 5, tokens
     * 1, marker, 2, 3 give 1, 3, 3, 3, 3; tokens 4 5 with capacity 4 give 4, 5, 5, 5. If nothing
     * is written, the array stays all zeros.
     */
    private static double[] parseValues(String text, int capacity) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }

        double[] result = new double[capacity];
        String[] tokens = StringHelper.split(text, new char[] {  }, (short) 1);
        int j = 0;
        for (int i = 0; i < tokens.length && j < capacity; i++) {
            String token = StringHelper.trim(tokens[i]);
            // a marker token is followed by a repeat count and the value to repeat
            if (StringHelper.isEqualWithComparison(token, "", (short) 5)) {
                if (i + 2 >= tokens.length) {
                    break;
                }
                int count = IntFormatter.parse(tokens[i + 1]);
                double value = parseNumber(tokens[i + 2]);
                for (int k = 0; k < count && j < capacity; k++) {
                    result[j] = value;
                    j++;
                }
                // Skips the count and value tokens just consumed; the loop's own increment then
                // moves past them.
                i += 2;
            } else {
                result[j] = parseNumber(token);
                j++;
            }
        }

        if (j > 0) {
            double defaultValue = result[j - 1];
            for (int i = j; i < capacity; i++) {
                result[i] = defaultValue;
            }
        }

        return result;
    }

    
    /**
     * Maps each value through transformX with y set to 0, giving x*a + e, so with a = 2 and e = 10
     * a value of 3 becomes 16. A null matrix or a null result is returned unchanged.
     */
    public static double[] parseTransformedValues(String text, int capacity, Matrix2 matrix) {
        double[] result = parseValues(text, capacity);
        if (matrix != null && result != null) {
            for (int i = 0; i < result.length; i++) {
                result[i] = transformX((double) result[i], (double) 0, matrix);
            }
        }

        return result;
    }

    
    public static double[] parseRawValues(String text, int capacity, Matrix2 matrix) {
        return parseValues(text, capacity);
    }

    
    /**
     * Applies x' = a*x + c*y + e; a null matrix leaves x as is.
     */
    public static double transformX(double x, double y, Matrix2 matrix) {
        if (matrix == null) {
            return x;
        }

        return (x * matrix.getA()) + (y * matrix.getC()) + matrix.getE();
    }

    
    /**
     * Applies y' = b*x + d*y + f; a null matrix leaves y as is.
     */
    public static double transformY(double x, double y, Matrix2 matrix) {
        if (matrix == null) {
            return y;
        }

        return (x * matrix.getB()) + (y * matrix.getD()) + matrix.getF();
    }

    
    /**
     * Unlike parseValues, this has no fixed capacity and no repeat marker: the array has one entry
     * per token, and null or empty text gives null.
     */
    public static double[] parseArray(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }

        String[] tokens = StringHelper.split(text, new char[] {  }, (short) 1);
        double[] result = new double[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            result[i] = parseNumber(tokens[i]);
        }
        return result;
    }

    
    /**
     * Uses the invariant culture so the decimal separator is the same on every machine.
     */
    static double parseNumber(String value) {
        return DoubleUtils.parse(value, 36, CultureInfo.getInvariantCulture());
    }
}
