/*
 * Base for the shading types, holding the entries they share: color space, optional background,
 * bounding box and anti-alias flag. The creating constructor checks that a given background has
 * the same component count as the color space, then writes both entries. Subclasses then add
 * ShadingType and their own entries. Getters resolve from the dictionary on first call and cache,
 * except getShadingType and getAntiAlias, which read the dictionary each time.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.shading;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.colorspace.ColorSpace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.color.Color;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.EngineObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfBooleanValue;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.PdfResources;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.StreamFilter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentNullException;

/**
 * Base class for shading objects.
 */
abstract class Shading extends StreamFilter implements IShading {
    /**
     * Lazily resolved caches; background and bbox remain null when their entries are absent.
     */
    private Color background;
    private BoundingBox bbox;
    private ColorSpace colorSpace;

    /**
     * Wraps an existing shading object.
     */
    protected Shading(final PdfObject obj) {
        super(obj);
    }

    /**
     * Creates new shading with given parameters.
     *
     * @param context The associated pdf context.
     * @param colorSpace The color space.
     * @param background The background color.
     */
    protected Shading(final EngineContext context, final ColorSpace colorSpace, final Color background) {
        super(context);

        if (colorSpace == null)
            throw new ArgumentNullException("colorSpace");

        // Background is optional, but when given its component count must match; for example a
        // 3-component color space with a 4-component background throws.
        if (background != null && colorSpace.getComponentCount() != background.getComponentCount())
            throw new ArgumentException("Invalid background");

        // Only the color space's name object is stored, not its full definition.
        replaceItemByName("ColorSpace", colorSpace.getNameObject());
        if (background != null)
            replaceItemByName("Background", ObjectResolver.createColorValue(context, background.getComponents()));
    }

    /**
     * The shading type.
     */
    @Override
    public int getShadingType() {
        // Not cached; reads the ShadingType entry that a subclass constructor or the wrapped
        // dictionary supplies.
        return getItemOrNull("ShadingType").getNumber().getIntValue();
    }

    /**
     * The color space.
     */
    @Override
    public ColorSpace getColorSpace() {
        if (colorSpace == null) {
            final EngineObject colorSpaceObj = getItemOrNull("ColorSpace");
            // A stream entry is resolved on its own; any other entry is read as an array and
            // resolved with no resources.
            if (colorSpaceObj.isStream())
                colorSpace = ObjectResolver.resolveColorSpace(colorSpaceObj.getStream());
            else
                colorSpace = ObjectResolver.resolveColorSpace(colorSpaceObj.getArray(), (PdfResources) null);
        }
        return colorSpace;
    }

    /**
     * Gets the background color.
     */
    @Override
    public Color getBackground() {
        if (background == null && containsName("Background")) {
            // The background is decoded against getColorSpace, so the first call may also resolve
            // and cache the color space.
            background = ObjectResolver.resolveColor(getItemOrNull("Background").getArray(), getColorSpace());
        }
        return background;
    }

    /**
     * Gets the bouding box.
     */
    @Override
    public BoundingBox getBBox() {
        if (bbox == null && containsName("BBox"))
            bbox = ObjectResolver.resolveBoundingBox(getItemOrNull("BBox").getArray());
        return bbox;
    }

    /**
     * A flag specifying whether to filter the shading to preserve its
     * anti-aliasing characteristics.
     */
    @Override
    public PdfBooleanValue getAntiAlias() {
        // Not cached; when the entry is absent a new false value is created on each call.
        if (containsName("AntiAlias"))
            return getItemOrNull("AntiAlias").getBoolean();
        else
            return ObjectResolver.createBoolean(false);
    }

}
