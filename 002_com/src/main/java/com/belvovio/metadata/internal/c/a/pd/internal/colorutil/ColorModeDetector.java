/*
 * Classifies how much color a page uses by reducing every color source to a number and keeping the
 * lowest: 2 for pure black or white, 1 for other gray tones, 0 for other RGB values, and 3 when a
 * value can't be classified or nothing is found. detectColorType checks the background and a 75
 * dpi rendering first, then annotations, form fields, image resources, nested form XObjects and
 * content operators, stopping once the result reaches 0. Each color passes through classifyColor
 * and the results are merged with minColorType. The walk over nested forms shares the static
 * visitedForms list, which getPatternColorType replaces before each walk.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorutil;

import com.belvovio.metadata.internal.pdf.AcroFormField;
import com.belvovio.metadata.internal.pdf.ColorResource;
import com.belvovio.metadata.internal.pdf.ColorValue;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.FormXObjectList;
import com.belvovio.metadata.internal.pdf.FreeTextAnnotation;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.devices.PageRenderer;
import com.belvovio.metadata.internal.pdf.devices.Resolution;
import com.belvovio.metadata.internal.pdf.internal.imaging.ColorBuilder;
import com.belvovio.metadata.internal.pdf.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValueEntry;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.internal.objects.IncrementalPdfObject;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.operators.Component;
import com.belvovio.metadata.internal.pdf.operators.ColorOperator;
import com.belvovio.metadata.internal.pdf.operators.ColorSpaceOperator;
import com.belvovio.metadata.internal.pdf.operators.StrokeColorOperator;
import com.belvovio.metadata.internal.pdf.operators.SetFillColor;
import com.belvovio.metadata.internal.pdf.operators.XObjectOperator;

import java.util.Iterator;

public class ColorModeDetector {
    // Forms already visited while walking nested form XObjects, guards against cycles.
    private static GenericList<FormXObject> visitedForms;

    /**
     * Half-width of the band around the RGB average that still counts as gray; both bounds in
     * classifyColor are strict.
     */
    private static final double grayTolerance = 0.02;

    /**
     * Resolution used by detectColorType for the rendered check; a low value keeps the raster
     * small.
     */
    private static final int renderDpi = 75;

    static {
        visitedForms = null;
    }

    /**
     * The order matters: each later step runs only while the type is above 0, because 0 is the
     * lowest value and no further source can change it.
     */
    public static int detectColorType(Page page) {
        int type = getColorType2(ColorValue.fromColor(page.getBackground()));
        if (type == 0)
            return type;

        // A rendered result of 0 ends the check at once; any other rendered result is not merged
        // into the type.
        int renderedType = getRenderedColorType(page, renderDpi);
        if (renderedType == 0)
            return renderedType;

        type = minColorType(type, getAnnotationColorType(page));
        if (type > 0)
            type = minColorType(type, getFormFieldColorType(page));
        if (type > 0)
            type = minColorType(type, getXObjectColorType(page));
        if (type > 0)
            type = minColorType(type, getPatternColorType(page));
        if (type > 0)
            type = minColorType(type, getContentsColorType(page.getContents()));
        return type;
    }

    /**
     * Renders the page into a memory stream, reads it back as a raster and lets ObjectBridge
     * classify it; both the raster and the stream are disposed in finally blocks even if
     * classification throws.
     */
    public static int getRenderedColorType(Page page, int dpi) {
        int type = 3;
        MemoryStream stCopy = new MemoryStream();
        try {
            PageRenderer renderer = new PageRenderer(new Resolution(dpi));
            renderer.render(page, stCopy);
            RasterImage raster = new RasterImage(stCopy);
            try {
                type = ObjectBridge.getRasterColorType(raster);
            } finally {
                raster.dispose();
            }
        } finally {
            stCopy.dispose();
        }

        return type;
    }

    /**
     * Merges each annotation's color space, and for free-text annotations also the text color,
     * converted from CMYK to RGB; a null or empty list leaves 3.
     */
    private static int getAnnotationColorType(Page page) {
        int type = 3;
        if (page.getAnnotations() == null || page.getAnnotations().size() == 0)
            return type;

        Iterator iterator = page.getAnnotations().iterator();
        while (iterator.hasNext()) {
            PageContext annotation = (PageContext) iterator.next();
            type = minColorType(type, getColorType2(annotation.getColorSpace()));
            // Free-text annotations carry a separate text color, which is turned into RGB by
            // toColorVector before being classified.
            if (CastHelper.isInstance(annotation, FreeTextAnnotation.class))
                type = minColorType(type,
                        getColorType2(toColorVector(ColorBuilder.fromColor(((FreeTextAnnotation) annotation).getTextState().getColor()))));
            if (type == 0)
                break;
        }
        return type;
    }

    /**
     * Merges each field's color space with its background and border colors; a null or empty field
     * list leaves 3.
     */
    private static int getFormFieldColorType(Page page) {
        int type = 3;
        if (page.getFormFields() == null || page.getFormFields().size() == 0)
            return type;

        for (AcroFormField field : page.getFormFields()) {
            type = minColorType(type, getColorType2(field.getColorSpace()));
            // The alpha is masked to 0..255, and a fully transparent background or border is
            // ignored because it paints nothing.
            if (((field.getStyle().getBackground().getAlpha()) & 255) != 0)
                type = minColorType(type,
                        getColorType2(toColorVector(ColorBuilder.fromColor(field.getStyle().getBackground()))));

            if (((field.getStyle().getBorderColor().getAlpha()) & 255) != 0)
                type = minColorType(type,
                        getColorType2(toColorVector(ColorBuilder.fromColor(field.getStyle().getBorderColor()))));
            if (type == 0)
                break;
        }
        return type;
    }

    /**
     * Merges the color types of the page's image resources, skipping images listed under XObject
     * that the page contents never draw.
     */
    private static int getXObjectColorType(Page page) {
        int type = 3;

        if (page.getResources() == null
                || page.getResources().getColorResources() == null
                || page.getResources().getColorResources().size() == 0)
            return type;

        // Names used by the page's own XObject operators; nested forms are not searched here.
        GenericList<String> visibleImages = new GenericList<String>();
        collectResourceNames(page.getContents(), visibleImages);

        // Object number -> resource name of image and form XObjects
        FontNameMap imageNames = new FontNameMap<>();
        FontNameMap formNames = new FontNameMap<>();
        // Walks the XObject dictionary and maps each stream's object number to its resource name,
        // split by Subtype into images and forms.
        PdfDictionary3 resources = ObjectBridge.createCursorFor(page.getResources()).get("XObject").toDictionary();
        Iterator iterator = resources.iterator();
        while (iterator.hasNext()) {
            KeyValueEntry entry = (KeyValueEntry) iterator.next();
            // Only streams carry a Subtype to inspect; other entries are skipped.
            if (((IncrementalPdfObject) entry.getValue()).isStream()) {
                PdfDictionary3 obj = resources.get((String) entry.getKey()).toDictionary();
                if (obj.containsKey("Subtype")) {
                    String subtype = obj.get("Subtype").toString();
                    if ("Image".equals(subtype)) {
                        imageNames.addItem(Integer.valueOf(((IncrementalPdfObject) entry.getValue())
                                .getReference().getObjectNumber()), entry.getKey());
                    } else if ("Form".equals(subtype)) {
                        formNames.addItem(Integer.valueOf(((IncrementalPdfObject) entry.getValue())
                                .getReference().getObjectNumber()), entry.getKey());
                    }
                }
            }
        }

        // Resources whose object number is not in imageNames are never filtered out, only named
        // images that no operator draws.
        for (ColorResource imageResource : page.getResources().getColorResources()) {
            int reference = ObjectBridge.getReference(imageResource).getObjectNumber();
            // Images that are not drawn by the page contents are skipped
            if (imageNames.containsKey(reference)) {
                if (!visibleImages.containsItem((String) imageNames.get_Item(reference)))
                    continue;
            }
            // Same outcome as minColorType: 0 stops the loop, 1 wins over 2, and 2 replaces only
            // 3; so types 2 then 1 give 1, and 1 then 2 stay 1.
            int colorType = imageResource.getColorType();
            if (colorType == 0) {
                type = 0;
                break;
            } else if (colorType == 1) {
                type = 1;
            } else if (colorType == 2 && type != 1) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Collects the name of every XObjectOperator in the list, duplicates included; a null list
     * adds nothing.
     */
    private static void collectResourceNames(ContentList contents, GenericList<String> images) {
        if (contents != null) {
            Iterator iterator = contents.iterator();
            while (iterator.hasNext()) {
                XObjectOperator xobject = CastHelper.cast((ContentOperator) iterator.next(), XObjectOperator.class);
                if (xobject != null)
                    images.addItem(xobject.getName());
            }
        }
    }

    /**
     * Walks all form XObjects of the page, returning 0 as soon as any form yields it; the
     * collection is indexed from 1 up to its size.
     */
    private static int getPatternColorType(Page page) {
        int type = 3;

        if (page.getResources() == null
                || page.getResources().getFormXObjects() == null
                || page.getResources().getFormXObjects().size() == 0)
            return type;

        // A new list per page, so forms visited on an earlier page don't count as already seen.
        visitedForms = new GenericList<FormXObject>();
        for (int i = 1; i <= page.getResources().getFormXObjects().size(); i++) {
            int formColorType = getFormXObjectColorType(page.getResources().getFormXObjects().getItem(i));
            if (formColorType == 0)
                return formColorType;

            type = minColorType(type, formColorType);
        }
        visitedForms.clear();
        return type;
    }

    /**
     * Depth-first walk: a form's image resources, then its content operators, then its nested
     * forms, returning early on 0.
     */
    private static int getFormXObjectColorType(FormXObject form) {
        // Returning 3 for a form already seen stops cycles and counts a form reached twice only
        // once, since 3 never lowers the minimum.
        if (visitedForms.containsItem(form))
            return 3;

        visitedForms.addItem(form);

        int type = 3;

        GenericList<String> visibleImages = new GenericList<String>();
        collectResourceNames(form.getContents(), visibleImages);
        // Image types count only if the form draws at least one XObject, but then every color
        // resource of the form is merged, without matching names.
        if (visibleImages.size() > 0) {
            for (int i = 1; i <= form.getResources().getColorResources().size(); i++) {
                int colorType = form.getResources().getColorResources().getItem(i).getColorType();
                if (colorType == 0)
                    return colorType;

                type = minColorType(type, colorType);
            }
        }

        int contentColorType = getContentsColorType(form.getContents());
        if (contentColorType == 0)
            return contentColorType;
        type = minColorType(type, contentColorType);

        // Recursion reuses visitedForms, so a form nested in itself ends on the containment check
        // above.
        FormXObjectList formXObjects = form.getResources().getFormXObjects();
        for (int i = 1; i <= formXObjects.size(); i++) {
            int formColorType = getFormXObjectColorType(formXObjects.getItem(i));
            if (formColorType == 0)
                return formColorType;
            type = minColorType(type, formColorType);
        }
        return type;
    }

    /**
     * Classifies each color-setting operator and keeps the minimum, stopping at 0; contents are
     * dereferenced with no null check, so callers must pass a list.
     */
    private static int getContentsColorType(ContentList contents) {
        int type = 3;
        Iterator iterator = contents.iterator();
        while (iterator.hasNext()) {
            ContentOperator operator = (ContentOperator) iterator.next();
            if (!isColorOperator(operator))
                continue;

            int opColorType = 3;
            Component component = CastHelper.cast(operator, Component.class);
            if (component != null) {
                // Operators with raw component values are classified directly; otherwise only a
                // SetFillColor is converted, and any other color operator leaves 3, which changes
                // nothing.
                opColorType = classifyColor(component.getValues());
            } else {
                SetFillColor fill = CastHelper.cast(operator, SetFillColor.class);
                if (fill != null) {
                    ColorBuilder colorBuilder = ColorBuilder.fromColor(fill.getColor());
                    // toColor returns null for component counts other than 1 or 3, which
                    // getColorType2 maps to 3.
                    ColorValue colorValue = toColor(colorBuilder.getValues());
                    opColorType = getColorType2(colorValue);
                }
            }

            type = minColorType(type, opColorType);
            if (type == 0)
                break;
        }
        return type;
    }

    /**
     * Only these three operator kinds are looked at by getContentsColorType; everything else is
     * skipped.
     */
    public static boolean isColorOperator(ContentOperator operator) {
        if (CastHelper.isInstance(operator, ColorOperator.class))
            return true;

        if (CastHelper.isInstance(operator, ColorSpaceOperator.class))
            return true;

        if (CastHelper.isInstance(operator, StrokeColorOperator.class))
            return true;

        return false;
    }

    /**
     * Lower types take precedence, so 0 from any source outranks everything, e.g. minColorType(2,
     * 1) is 1.
     */
    public static int minColorType(int a, int b) {
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * CMYK to RGB with each channel (1 - ink) * (1 - black), rounded to six places; cyan 0,
     * magenta 0.5, yellow 1, black 0.2 gives RGB (0.8, 0.4, 0).
     */
    public static ColorValue toColorVector(ColorBuilder c) {
        double k = 1 - c.getBlack();
        return ColorValue.fromRgb(CastHelper.round((1 - c.getCyan()) * k, 6), CastHelper.round((1 - c.getMagenta()) * k, 6), CastHelper.round((1 - c.getYellow()) * k, 6));
    }

    /**
     * One component is taken as gray and three as RGB; any other count, such as four CMYK values,
     * gives null.
     */
    public static ColorValue toColor(double[] cv) {
        if (cv.length == 1)
            return ColorValue.fromGray(cv[0]);
        if (cv.length == 3)
            return ColorValue.fromRgb(cv[0], cv[1], cv[2]);
        return null;
    }

    /**
     * A null color or one without components yields 3 and so never lowers a merged result.
     */
    public static int getColorType2(ColorValue c) {
        if (c == null || c.getComponents() == null)
            return 3;

        return classifyColor(c.getComponents());
    }

    /**
     * One component gives 2 for black or white and 1 otherwise; three components give 2 for
     * all-black or all-white, 1 for a near gray and 0 otherwise; any other count gives 3.
     */
    public static int classifyColor(double[] values) {
        if (values.length == 1) {
            if (DictionaryHelper.approxEquals(values[0], 0))
                return 2;

            if (DictionaryHelper.approxEquals(values[0], 1))
                return 2;

            return 1;
        }

        if (values.length == 3) {
            if (DictionaryHelper.approxEquals(values[0], 0)
                    && DictionaryHelper.approxEquals(values[1], 0)
                    && DictionaryHelper.approxEquals(values[2], 0)) {
                return 2;
            }
            if (DictionaryHelper.approxEquals(values[0], 1)
                    && DictionaryHelper.approxEquals(values[1], 1)
                    && DictionaryHelper.approxEquals(values[2], 1)) {
                return 2;
            }

            // Components close to their average count as a gray tone
            double avg = (values[0] + values[1] + values[2]) / 3d;
            // For (0.50, 0.51, 0.49) the average is 0.5 and all lie within 0.02, giving 1; for
            // (0.5, 0.6, 0.5) the average is about 0.533 and 0.6 lies outside, giving 0.
            if (values[0] > avg - grayTolerance && values[0] < avg + grayTolerance
                    && values[1] > avg - grayTolerance && values[1] < avg + grayTolerance
                    && values[2] > avg - grayTolerance && values[2] < avg + grayTolerance) {
                return 1;
            }

            return 0;
        }

        // Component counts other than 1 or 3, for example four CMYK values, are left undetermined.
        return 3;
    }
}
