/*
 * Prepares a PDF for PDF/A by counting the color-space names used in page content, rewriting
 * ICC-based color-space entries in page resources, and adding an output intent when the document
 * has none. countColorSpaces fills the shared colorSpaceCounts map one page at a time and is
 * driven by finalizeColorSpaces. beforeChecks reads that map to pick the output intent and to
 * decide whether every content operator must also go through checkOperation. afterChecks re-copies
 * each ICCBased profile stream through IccReader, and replaceIccInPage swaps a matching device
 * name for a color space built from a bundled .icc profile.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.AnnotationCollector;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.icc.IccReader;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BaseException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import java.util.Iterator;

public class PdfAConverter extends PdfConverterBase {
    /**
     * The four PDF standard named actions for moving between pages.
     */
    private String[] navigationActions = new String[] { "FirstPage", "LastPage", "PrevPage", "NextPage" };
    private int pageIndex;
    /**
     * Maps each non-empty name found in content operator operands to how many times it occurred;
     * the counts add to whatever the map already holds.
     */
    private final FontNameMap<String, Integer> colorSpaceCounts = new FontNameMap<String, Integer>();

    /**
     * Walks the bitmap row by row and rewrites every pixel in place into one of three outcomes. It
     * returns true if at least one pixel's red, green or blue differed from gray before it was
     * rewritten; the result does not depend on the new values.
     */
    private static boolean convertPixelGrid(Bitmap bitmap, ColorBuilder gray, byte byteValue) {
        boolean wasTransformed = false;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The pixel is copied before it is tested, so the checks below compare against its
                // value before rewriting.
                ColorBuilder pixel = bitmap.getPixel(x, y).copy();

                if (CastHelper.toUnsigned(Byte.valueOf(gray.getRed()), 6) != CastHelper.toUnsigned(Byte.valueOf(pixel.getRed()), 6) || CastHelper
                        .toUnsigned(Byte.valueOf(gray.getGreen()), 6) != CastHelper.toUnsigned(Byte.valueOf(pixel.getGreen()), 6) || CastHelper
                        .toUnsigned(Byte.valueOf(gray.getBlue()), 6) != CastHelper.toUnsigned(Byte.valueOf(pixel.getBlue()), 6)) {
                    // Once set, the flag is never reset, so a single differing pixel anywhere
                    // makes the method return true.
                    wasTransformed = true;
                }

                byte red;
                byte green;
                byte blue;
                // Проверка по критерию 1: если цвет пикселя чёрный - производим его инверсию
                if (CastHelper.toUnsigned(Byte.valueOf(pixel.getBlue()), 6) == 0 && CastHelper
                        .toUnsigned(Byte.valueOf(pixel.getGreen()), 6) == 0 && CastHelper.toUnsigned(Byte.valueOf(pixel.getRed()), 6) == 0) {
                    // Only reached when all three channels are 0, so each channel becomes 255 - 0
                    // = 255.
                    red = (byte) (255 - CastHelper.toUnsigned(pixel.getRed(), 6));
                    green = (byte) (255 - CastHelper.toUnsigned(pixel.getGreen(), 6));
                    blue = (byte) (255 - CastHelper.toUnsigned(pixel.getBlue(), 6));
                } else if (CastHelper.toUnsigned(pixel.getGreen(), 6) - CastHelper
                        .toUnsigned((byte)200, 6) > 0 && CastHelper
                        .toUnsigned(pixel.getRed(), 6) - CastHelper
                        .toUnsigned((byte)200, 6) > 0 && CastHelper
                        .toUnsigned(pixel.getBlue(), 6) - CastHelper
                        .toUnsigned((byte)200, 6) > 0) {
                    // Проверка по критерию 2: если каждый из трёх коэффициентов RGB больше заданного лимита, то пикселю
                    // присваеиваем переданный цвет.
                    red = byteValue;
                    // Each channel must exceed the converted value of 200 on its own; a pixel such
                    // as (250, 250, 150) fails the test and falls through to the last branch.
                    green = byteValue;
                    blue = byteValue;
                } else {
                    // Любой другой пиксель просто заменяем на белый.
                    red = -1;
                    green = -1;
                    blue = -1;
                }

                // In the last branch, (byte) -1 has all eight bits set, which is 0xFF. Black
                // pixels therefore end with the same bits as the catch-all branch, and only the
                // bright-pixel branch produces byteValue.
                bitmap.setPixel(x, y, ColorBuilder
                        .fromRgb(CastHelper.toUnsigned(Byte.valueOf(red), 6), CastHelper
                                .toUnsigned(Byte.valueOf(green), 6), CastHelper
                                .toUnsigned(Byte.valueOf(blue), 6)).copy());
            }
        }

        return wasTransformed;
    }

    @Override
    protected void afterChecks() {
        // Nothing is rewritten unless canModify allows changes; the method then returns without
        // touching any stream.
        if (canModify()) {
            for (Page page : document.getPages()) {
                // Pages whose resources have no ColorSpace entry are skipped; each remaining entry
                // is checked for an ICCBased array.
                if (ObjectBridge.asDictionary(page.getResources()).contains("ColorSpace")) {
                    for (Object item : ObjectBridge.asDictionary(page.getResources())
                            .get("ColorSpace").getEntries().toList()) {
                        FilterArray array = ((PdfDictionary)((KeyValuePair) item).getValue()).getArray();

                        // The size check ensures index 1 exists before the profile stream is read,
                        // and element 0 must carry the name ICCBased.
                        if (array != null && array.size() > 1 && "ICCBased".equals(((PdfDictionary)array
                                .getElements().get_Item(0)).getName().toString())) {
                            FontSubsetInfo i = ((PdfDictionary)array.getElements().get_Item(1))
                                    .getStream();
                            ResourceStream stream = new ResourceStream();

                            // The profile data is copied into a fresh stream and written back only
                            // if the copy succeeds.
                            try {
                                IccReader.copy(i.getStreamObject().getDataStream(), stream);
                            } catch (ResourceException ex) {
                                // On a ResourceException the partial stream is closed and dropped,
                                // so the original stream data is left as it was.
                                stream.close();
                                stream = null;
                            }

                            if (stream != null) {
                                i.getStreamObject()
                                        .setData(FilterFactory.create(0), i, stream);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void beforeChecks() {
        // A document that already has a PDF/A output intent needs none of the work below.
        if (hasPdfaOutputIntent()) {
            return;
        }

        // One array serves as the out parameter for both lookups. A failed lookup counts as 0, so
        // an empty map gives 0 RGB and 0 CMYK.
        Integer[] rgbColorSpaces = { 0 };
        int rgbCount = colorSpaceCounts.tryGetValue("DeviceRGB", rgbColorSpaces) ? rgbColorSpaces[0] : 0;
        int cmykCount = colorSpaceCounts.tryGetValue("DeviceCMYK", rgbColorSpaces) ? rgbColorSpaces[0] : 0;
        boolean unknownColorSpace = false;

        Iterator keys = colorSpaceCounts.getKeys().iterator();
        try {
            // Any counted name other than DeviceRGB or DeviceCMYK marks the content as having an
            // unknown color space; the loop stops at the first one.
            while (keys.hasNext()) {
                String colorSpaceName = (String) keys.next();
                if (!"DeviceCMYK".equals(colorSpaceName) && !"DeviceRGB".equals(colorSpaceName)) {
                    unknownColorSpace = true;
                    break;
                }
            }
        } finally {
            if (CastHelper.isInstanceOf(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }

        if (canModify()) {
            // The intent is always GTS_PDFA1. Its profile label is "rgb" only when getSyncRoot()
            // equals DeviceRGB; any other value gives "cmyk".
            addOutputIntent("GTS_PDFA1", "DeviceRGB".equals(getSyncRoot()) ? "rgb" : "cmyk");

            // Operators are checked page by page only for mixed or unknown color use. For example,
            // 2 RGB and 3 CMYK uses qualify, while 4 RGB and 0 CMYK with no other names do not.
            if (unknownColorSpace || rgbCount != 0 && cmykCount != 0) {
                Iterator pages = document.getPages().iterator();
                try {
                    while (pages.hasNext()) {
                        Page page = (Page) pages.next();
                        try {
                            AnnotationCollector collector = new AnnotationCollector();
                            page.acceptVisitor(collector);

                            Iterator operators = collector.getOperators().iterator();
                            try {
                                while (operators.hasNext()) {
                                    ContentOperator op = (ContentOperator) operators.next();
                                    checkOperation(getEnumerator(), getSyncRoot(), op, page);
                                }
                            } finally {
                                if (CastHelper.isInstanceOf(operators, Disposable.class)) {
                                    ((Disposable) operators).dispose();
                                }
                            }
                        } finally {
                            // Each page's parsed content is released in finally, even when
                            // checkOperation throws.
                            page.releaseContent();
                        }
                    }
                } finally {
                    if (CastHelper.isInstanceOf(pages, Disposable.class)) {
                        ((Disposable) pages).dispose();
                    }
                }
            }
            // The profile label passed on is chosen from getEnumerator(), which may differ from
            // the getSyncRoot() value used for the intent above.
            String colorSpaceName = "DeviceRGB".equals(getEnumerator()) ? "rgb" : "cmyk";
            replaceColorSpace(getEnumerator(), colorSpaceName);
        } else {
            // A document that may not be changed and has no PDF/A output intent is marked invalid
            // instead of converted.
            valid = false;
        }
    }

    /**
     * Applies replaceIccInPage to every page with the same device name and profile label.
     */
    private void replaceColorSpace(String enumerator, String obj) {
        for (Page page : document.getPages()) {
            replaceIccInPage(page, enumerator, obj);
        }
    }

    /**
     * Scans each color-space array in the page resources and replaces the first item whose name
     * equals device. Entries without an array, and items with a null name, are left untouched.
     */
    private static void replaceIccInPage(Page page, String device, String profile) {
        if (!ObjectBridge.asDictionaryChecked(page.getResources()).contains("ColorSpace")) {
            return;
        }
        for (Object keyValuePair : ObjectBridge.asDictionaryChecked(page.getResources()).get("ColorSpace")
                .getEntries()) {
            FilterArray iccBases = ((PdfDictionary)((KeyValuePair) keyValuePair).getValue()).getArray();

            if (iccBases == null) {
                continue;
            }

            GenericList items = iccBases.getItems();

            for (int i = 0; i < items.size(); i++) {
                PdfName2 name = ((PdfDictionary)items.get_Item(i)).getName();
                if (name == null || !StringUtils.equals(name
                        .getName(), device)) {
                    continue;
                }

                // The profile label names a bundled resource file; for example, "rgb" loads
                // "rgb.icc" from the fixed resource folder.
                Stream data = DictionaryHelper
                        .getResourceStream("/com/belvovio/metadata/internal/c/a/pd/internal/engine/io/convertstrategies/", profile
                                + ".icc");
                try {
                    // The new color space replaces the item at the same index, so the array keeps
                    // its length and order. The profile stream is disposed in finally even if
                    // building the color space fails.
                    iccBases.setAt(createIccBasedColorSpace(device, iccBases, data), i);
                } finally {
                    if (data != null) {
                        data.dispose();
                    }
                }
                // Only the first matching item per array is replaced; later duplicates keep the
                // device name.
                break;
            }
        }
    }

    /**
     * Counts color-space names on every page, then passes one device name to getPropertyValue and
     * another to getPropertyNode.
     */
    private void finalizeColorSpaces() {
        Iterator pages = document.getPages().iterator();
        try {
            while (pages.hasNext()) {
                countColorSpaces((Page) pages.next());
            }
        } finally {
            if (CastHelper.isInstanceOf(pages, Disposable.class)) {
                ((Disposable) pages).dispose();
            }
        }

        Integer[] rgbColorSpaces = { 0 };
        int rgbCount = colorSpaceCounts.tryGetValue("DeviceRGB", rgbColorSpaces) ? rgbColorSpaces[0] : 0;
        int cmykCount = colorSpaceCounts.tryGetValue("DeviceCMYK", rgbColorSpaces) ? rgbColorSpaces[0] : 0;

        // The smaller count decides the name. For example, 3 RGB against 5 CMYK gives DeviceRGB,
        // while equal counts, including 0 and 0, give DeviceCMYK.
        String colorSpaceName = rgbCount < cmykCount ? "DeviceRGB" : "DeviceCMYK";
        getPropertyValue(colorSpaceName);
        // The second name is the opposite of whatever getEnumerator() returns after the call
        // above: DeviceCMYK when it equals DeviceRGB, otherwise DeviceRGB.
        colorSpaceName = "DeviceRGB".equals(getEnumerator()) ? "DeviceCMYK" : "DeviceRGB";
        getPropertyNode(colorSpaceName);
    }

    /**
     * Collects the page's content operators with a visitor and adds one to the count of each
     * non-empty operand name, starting new names at 1.
     */
    private void countColorSpaces(Page page) {
        try {
            AnnotationCollector collector = new AnnotationCollector();
            page.acceptVisitor(collector);

            Iterator operators = collector.getOperators().iterator();
            try {
                while (operators.hasNext()) {
                    String[] names = ObjectBridge.getNames(((ContentOperator) operators.next()).getOperands());
                    for (String colorSpace : names) {
                        if (!StringUtils.isNullOrEmpty(colorSpace)) {
                            // A repeated name, such as a second DeviceRGB on the same page,
                            // increments the existing count instead of resetting it.
                            if (colorSpaceCounts.containsKey(colorSpace)) {
                                colorSpaceCounts
                                        .set_Item(colorSpace, colorSpaceCounts.get_Item(colorSpace) + 1);
                                continue;
                            }
                            colorSpaceCounts.set_Item(colorSpace, 1);
                        }
                    }
                }
            } finally {
                if (CastHelper.isInstanceOf(operators, Disposable.class)) {
                    ((Disposable) operators).dispose();
                }
            }
        } finally {
            // The page content is released in finally, so a failure while counting still frees the
            // parsed page.
            page.releaseContent();
        }
    }

    /**
     * Registers the names PDFA1 to PDFA4 with the values 1 to 4, matching the PART constants.
     */
    private static final class PdfaVersion extends EnumBase {
        public static final int PART1 = 1;
        public static final int PART2 = 2;
        public static final int PART3 = 3;
        public static final int PART4 = 4;

        static {
            EnumBase.register(new EnumBase.EnumEntry(PdfaVersion.class, Integer.class) {
                {
                    this.addValue("PDFA1", 1L);
                    this.addValue("PDFA2", 2L);
                    this.addValue("PDFA3", 3L);
                    this.addValue("PDFA4", 4L);
                }
            });
        }
    }

    /**
     * Registers the conformance letters A, B and U with the values 0, 1 and 2, matching the LEVEL
     * constants.
     */
    private static final class ConformanceLevel extends EnumBase {
        public static final int LEVEL_A = 0;
        public static final int LEVEL_B = 1;
        public static final int LEVEL_U = 2;

        static {
            EnumBase.register(new EnumBase.EnumEntry(ConformanceLevel.class, Integer.class) {
                {
                    this.addValue("A", 0L);
                    this.addValue("B", 1L);
                    this.addValue("U", 2L);
                }
            });
        }
    }

    /**
     * Adds no members of its own; everything comes from BaseException.
     */
    private static class ConformanceException extends BaseException {
    }

    /**
     * Holds an image, a bitmap and a color for use during validation. The graphics state passes
     * through copy() on both get and set.
     */
    private static class ValidationContext {
        private PdfImage content;
        private Bitmap appearance;
        /**
         * Starts as a new ColorBuilder so getGraphicsState can call copy() before any set. Passing
         * null to setGraphicsState throws NullPointerException.
         */
        private ColorBuilder graphicsState = new ColorBuilder();

        public PdfImage getContent() {
            return content;
        }

        public void setContent(PdfImage value) {
            content = value;
        }

        public Bitmap getAppearance() {
            return appearance;
        }

        public void setAppearance(Bitmap value) {
            appearance = value;
        }

        public ColorBuilder getGraphicsState() {
            return graphicsState.copy();
        }

        public void setGraphicsState(ColorBuilder value) {
            graphicsState = value.copy();
        }
    }

    /**
     * Both bounds are inclusive; with a minimum of 0 and a maximum of 1, the values 0 and 1 both
     * return true.
     */
    public boolean isWithinBounds(double value) {
        return this.getMinValue() <= value && value <= this.getMaxValue();
    }

    private GenericList<String> fontNames;
    private GenericList<String> keysToRemove;

    /**
     * Fills fontNames with the PDF table structure types TBody, THead and TFoot, and keysToRemove
     * with the four PDF rendering intent names.
     */
    public PdfAConverter() {
        fontNames = new GenericList<String>();
        fontNames.addItem("TBody");
        fontNames.addItem("THead");
        fontNames.addItem("TFoot");
        keysToRemove = new GenericList<String>();
        keysToRemove.addItem("RelativeColorimetric");
        keysToRemove.addItem("AbsoluteColorimetric");
        keysToRemove.addItem("Perceptual");
        keysToRemove.addItem("Saturation");
    }
}
