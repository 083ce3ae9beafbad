package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.thirdparty.engine.imaging.Image;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.RegionSource;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.RenderableImage;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.licensing.LicenseLevelHelper;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.licensing.RenderingEngine;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.rendering.RenderOptions;

public final class RegionRenderHelper {
    
    /**
     * Specifies whether it is necessary to restrict evaluation.
     *
     * @param image The image.
     * @return True if evaluation is necessary restricted; otherwise false.
     */
    public static boolean isEvaluationRestricted(Image image)
    {
        // A null image keeps both values at 0, so only the global evaluation license decides.
        int licenseLevel = 0;
        int licenseConversion = 0;

        if (image != null)
        {
            licenseLevel = LicenseLevelHelper.getLevel(LicenseLevelHelper.getLicense(image));
            licenseConversion = image.getLicenseMode();
        }

        // Restricted when there is no per-image license and the global license is Evaluation, or
        // when the level is 1 or the conversion mode is 2.
        return (licenseLevel == 0 && licenseConversion == 0 &&
            GlobalState.getLicenseType() == LicenseType.Evaluation)
            || licenseLevel == 1 || licenseConversion == 2;
    }

    /**
     * Render specified image on specified bounds.
     *
     * @param image The imaged to render.
     * @param options The preview options.
     * @param bounds The part of image to render.
     */
    public static void renderRegion(RenderableImage image, RenderOptions options, Rectangle2 bounds)
    {
        // Rendering happens only in the restricted case; otherwise this method does nothing.
        if (isEvaluationRestricted(image))
        {
            RenderingEngine.begin(image, image);
            // Set simple region bounds
            RegionBounds regionBounds = new RegionBounds(bounds);

            // Set rendering bounds
            RegionBounds renderingBounds = new RegionBounds(bounds);
            RenderingEngine.getRenderer(image).render(regionBounds, renderingBounds.getBounds(), options, image.getRenderState(), null);
            // end is not in a finally block, so an exception from render skips it.
            RenderingEngine.end(image);
        }
    }

    /**
     * A source sized like the bounds whose own rectangle always starts at 0,0.
     */
    private static class RegionBounds implements RegionSource {

        /**
         * Filled from the source by copyTo, so later changes to the caller's rectangle do not
         * affect this one.
         */
        private final Rectangle2 bounds = new Rectangle2();

        public RegionBounds(Rectangle2 source)
        {
            // Clone rectangle object
            source.copyTo(bounds);
        }

        @Override
        public Rectangle2 getBounds()
        {
            return new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
        }

        @Override
        public int getHeight()
        {
            return bounds.getHeight();
        }

        @Override
        public int getWidth()
        {
            return bounds.getWidth();
        }
    }
}
