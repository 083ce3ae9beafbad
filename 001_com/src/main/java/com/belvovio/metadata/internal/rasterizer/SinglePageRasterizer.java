/*
 * Sends a page's raster elements to a PatternTarget as vector geometry rather than pixels.
 * rasterizePage walks the visible elements of one page, and the first one triggers
 * prepareContentLayer, which writes the emptied page, an optional background and the content
 * layer. Each element that passes its setRange test is then written directly or, in batchMode,
 * collected into one VectorPath. After the loop come the batch page, an optional watermark, the
 * content layer (3), an optional overlay and the page (3). A page with no visible element produces
 * no output.
 */
package com.belvovio.metadata.internal.rasterizer;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.core.imaging.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.cad.rasterize.RectangleShapeFactory;
import com.belvovio.metadata.internal.core.imaging.engine.internal.rasterization.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pattern.PatternTarget;

import java.util.Iterator;

public class SinglePageRasterizer extends RasterizerBase {
    /**
     * Limit on the absolute page-matrix scale above which elements are transformed one by one; it
     * is also the last argument of each element's final setRange.
     */
    private static final int MAX_DIMENSION = 1300000;

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected boolean rasterizePage(final PatternTarget target, final Page2 page, Vector3D minPoint,
                                    Vector3D maxPoint, final RasterImage2 raster, final int pageIndex,
                                    final ImageOptionsBase imageOptions, final CanvasShape pageLayout,
                                    final Matrix2 pageMatrix) {
        // involved is the return value and turns true once any element is written; prepared
        // records that the content layer has been set up.
        boolean involved = false;
        boolean prepared = false;
        boolean layoutTransformEnabled = false;
        VectorPath imageVectorPath = new VectorPath();
        CanvasShape contentLayer = null;
        Matrix2 pageInnerMatrix = null;
        ImageBufferPolicy.setEnabled(false);
        Iterator<Geometry2> pageElements = raster.getPageElements(pageIndex).iterator();

        try {
            while (pageElements.hasNext()) {
                Geometry2 element = pageElements.next();
                if ((element != null) && element.isVisible()) {
                    // Setup is lazy so that an empty page writes nothing; the arrays carry back
                    // the bounds, inner matrix and transform flag computed there.
                    if (!prepared) {
                        prepared = true;
                        Vector3D[] minPointRef = {minPoint};
                        Vector3D[] maxPointRef = {maxPoint};
                        Matrix2[] pageInnerMatrixRef = {pageInnerMatrix};
                        boolean[] layoutTransformEnabledRef = {layoutTransformEnabled};
                        contentLayer = prepareContentLayer(
                                target, page, raster, imageOptions, pageLayout, pageMatrix,
                                minPointRef, maxPointRef, pageInnerMatrixRef, layoutTransformEnabledRef);
                        minPoint = minPointRef[0];
                        maxPoint = maxPointRef[0];
                        pageInnerMatrix = pageInnerMatrixRef[0];
                        layoutTransformEnabled = layoutTransformEnabledRef[0];
                    }

                    // A false result from setRange against the content bounds lets the element
                    // through; a true result skips it.
                    if (!element.setRange(minPoint, maxPoint, pageInnerMatrix,
                            0.0, null, true, raster.getResolution(), 0, 1.7976931348623157E+308)
                    ) {
                        element.applyCanvas(pageLayout);
                        // Set when the scale passed MAX_DIMENSION: for example, scaleX 2,000,000
                        // takes this branch with the value 2, while 500,000 takes the other branch
                        // with 1, where the layer keeps the matrix.
                        if (layoutTransformEnabled) {
                            Geometry2 container;
                            if (!TypeConverter.isInstanceOf(element, ElementList.class)) {
                                CanvasShape wrapper = new CanvasShape();
                                wrapper.addElement(element);
                                container = wrapper;
                            } else {
                                container = element;
                            }
                            container.setRange(new Vector3D(-1.7976931348623157E+308, -1.7976931348623157E+308),
                                    new Vector3D(1.7976931348623157E+308, 1.7976931348623157E+308),
                                    pageInnerMatrix, 0.0, null, false, raster.getResolution(), 2,
                                    MAX_DIMENSION);
                            // In batch mode output is deferred until after the loop, when a single
                            // page is built from imageVectorPath.
                            if (this.batchMode) {
                                imageVectorPath.add(container);
                            } else {
                                target.write(container, 2);
                            }
                        } else {
                            element.setRange(
                                    new Vector3D(-1.7976931348623157E+308, -1.7976931348623157E+308),
                                    new Vector3D(1.7976931348623157E+308, 1.7976931348623157E+308),
                                    pageInnerMatrix, 0.0, null, false, raster.getResolution(), 1,
                                    MAX_DIMENSION);
                            if (batchMode) {
                                imageVectorPath.add(element);
                            } else {
                                target.write(element, 2);
                            }
                        }
                        involved = true;
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if a write throws.
            if (TypeConverter.isIteratorOf(pageElements, Disposable.class)) {
                ((Disposable) pageElements).dispose();
            }
        }

        if (prepared) {
            if (batchMode && (imageVectorPath != null)) {
                target.write(createPage(imageVectorPath, page.getWidth(), page.getHeight()), 2);
            }

            // A watermark is requested only for non-empty text and written only when the raster
            // returns an element.
            if (!StringHelper.isNullOrEmpty(imageOptions.getUserWatermarkText())) {
                Geometry2 watermarkElement = raster.renderWatermark(page, contentLayer, Color.getBlack().Clone(),
                        imageOptions.getUserWatermarkColor().Clone(), imageOptions.getUserWatermarkText());
                if (watermarkElement != null) {
                    target.write(watermarkElement, 2);
                }
            }

            target.write(contentLayer, 3);
            Geometry2 overlayElement = raster.renderOverlay(imageOptions);
            if (overlayElement != null) {
                target.write(overlayElement, 2);
            }

            target.write(page, 3);
        }
        return involved;
    }

    /**
     * Takes the CanvasShape at page index 0, clears the page and writes it with 1 before any
     * background. It then attaches pageLayout to that canvas, fills the caller's bounds and
     * inner-matrix arrays from computeBounds, writes the canvas with 1 and returns it for the
     * later watermark and final write.
     */
    private CanvasShape prepareContentLayer(final PatternTarget target, final Page2 page,
                                            final RasterImage2 raster, final ImageOptionsBase imageOptions,
                                            final CanvasShape pageLayout, final Matrix2 pageMatrix,
                                            Vector3D[] minPoint, Vector3D[] maxPoint,
                                            Matrix2[] pageInnerMatrix, boolean[] layoutTransformEnabled) {
        CanvasShape pageElement = (CanvasShape) page.getElement(0);
        page.clearElements();
        target.write(page, 1);

        // Gets this.getMode(), which is 0 here, unlike the literal 1 used by MultiPageRasterizer.
        Geometry2 background = RectangleShapeFactory.createRectangleIfNeeded(
                imageOptions.getVectorRasterizationOptions().getBackgroundColor().Clone(), this.getMode(),
                page.getWidth(), page.getHeight(), imageOptions.getVectorRasterizationOptions().getEmbedBackground()
        );

        if (background != null) {
            target.write(background, 2);
        }

        pageElement.addElement(pageLayout);
        pageInnerMatrix[0] = pageLayout.computeBounds(minPoint, maxPoint);
        // With very large matrix values the layer keeps no matrix and each element is transformed instead
        if ((MathUtils.abs(pageMatrix.getScaleX()) > MAX_DIMENSION) ||
                (MathUtils.abs(pageMatrix.getScaleY()) > MAX_DIMENSION)) {
            layoutTransformEnabled[0] = true;
            pageElement.setMatrix((Matrix2) null);
        } else {
            layoutTransformEnabled[0] = false;
            pageElement.setMatrix(pageMatrix);
        }

        target.write(pageElement, 1);
        return pageElement;
    }

    /**
     * In batch mode the target gets a page rebuilt by createPage with a true flag; otherwise it
     * gets the original page unchanged.
     */
    @Override
    protected void renderPage(final PatternTarget target, final Page2 page, final ImageOptionsBase imageOptions,
                              final ImageElement[] imageElementRef) {
        Geometry2 pageGeometry = page;
        if (batchMode) {
            pageGeometry = createPage(page, page.getWidth(), page.getHeight(), true);
        }
        target.accept(pageGeometry);
    }

    /**
     * Only an empty rectangle is accepted; any non-empty bounds throws
     * ArgumentOutOfRangeException.
     */
    @Override
    protected void validateBounds(final Rectangle rectangle, final VectorRasterizationOptions vectorRasterizationOptions) {
        if (!rectangle.isEmpty()) {
            throw new ArgumentOutOfRangeException("boundsRectangle", "Support only image bounds rectangle.");
        }
    }
}
