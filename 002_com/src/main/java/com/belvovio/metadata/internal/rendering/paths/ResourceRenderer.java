/*
 * Loads a vector document from a path and renders it into a new in-memory stream. parseDocument
 * parses the file, registers and links its elements in a fresh definition registry, and applies
 * styles. renderDocument measures the layout root, scales it, draws it through an ElementRenderer
 * onto a SurfaceWrapper, and writes the surface out. The registry is replaced on every parse and
 * read at render time, so rendering uses whatever the latest parse on this instance built.
 * Renderers chain through a parent so that a nested load can detect a path already being rendered
 * further up.
 */
package com.belvovio.metadata.internal.rendering.paths;

import com.belvovio.metadata.internal.core.api.sdk.internal.svg.DefinitionRegistry;
import com.belvovio.metadata.internal.core.api.sdk.internal.svg.StyleContext;
import com.belvovio.metadata.internal.core.api.sdk.internal.svg.UnitParser;
import com.belvovio.metadata.internal.core.api.sdk.internal.svg.SvgUtils;
import com.belvovio.metadata.internal.core.api.sdk.internal.svg.DefaultResourceLoader;
import com.belvovio.metadata.internal.core.api.sdk.internal.svg.ResourceLoader;
import com.belvovio.metadata.internal.core.api.sdk.internal.svg.ElementFactory;
import com.belvovio.metadata.internal.core.api.sdk.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.core.api.sdk.internal.layout.LayoutElement;
import com.belvovio.metadata.internal.core.api.sdk.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.api.sdk.internal.dom.DocumentLoadException;
import com.belvovio.metadata.internal.core.api.sdk.internal.dom.SvgDocument;
import com.belvovio.metadata.internal.core.api.sdk.internal.dom.SvgElement;
import com.belvovio.metadata.internal.core.api.sdk.internal.parsing.DocumentParser;
import com.belvovio.metadata.internal.core.api.sdk.internal.styles.StyleApplier;
import com.belvovio.metadata.internal.core.api.sdk.internal.types.TypeConverter;
import com.belvovio.metadata.internal.core.api.sdk.internal.drawing.SizeF;
import com.belvovio.metadata.internal.core.api.sdk.internal.geometry.SizeFactory;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.GraphicsContext;
import com.belvovio.metadata.internal.core.api.sdk.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.sdk.ms.System.StringHelper;

public class ResourceRenderer {

    private final ResourceLoader resourceLoader;
    private final ElementFactory resourceCache;
    /**
     * Passed to SurfaceWrapper as its surface type; 1 selects the EmfDocument-backed surface.
     */
    private final int initialDepth = 1;
    private DefinitionRegistry cssContext;
    private final UnitParser measureContext;
    private final StyleContext layoutContext;
    /**
     * Null for a top-level renderer; walked upward by checkResourceCycle.
     */
    private ResourceRenderer parentRenderer;
    /**
     * Path of the document this renderer last started rendering; renderers below it in the chain
     * read it during their cycle check.
     */
    public String resourcePath;

    public ResourceRenderer() {
        this(new DefaultResourceLoader());
    }

    public ResourceRenderer(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
        this.cssContext = new DefinitionRegistry();
        this.resourceCache = new ElementFactory();
        this.measureContext = new UnitParser();
        this.layoutContext = new StyleContext(measureContext);
    }

    public ResourceRenderer(ResourceLoader resourceLoader, ResourceRenderer parentRenderer) {
        this(resourceLoader);
        this.parentRenderer = parentRenderer;
    }

    /**
     * Zero width and height are passed as the available size for measuring.
     */
    public final MemoryStream2 renderScaled(String resourcePath, float scale) {
        return renderRegion(resourcePath, 0, 0, scale);
    }

    public final MemoryStream2 renderRegion(String resourcePath, int width, int height, float scale) {
        SvgDocument document = parseDocument(resourcePath);
        return renderDocument(resourcePath, document, width, height, scale);
    }

    /**
     * Returns null when the document has no layout root. Otherwise it returns a stream positioned
     * at its start; the graphics context and surface are disposed here, but the stream is not.
     */
    public final MemoryStream2 renderDocument(String resourcePath, SvgDocument document, int width, int height, float scale) {
        // Stored before the cycle check, which compares only ancestors, so renderers further down
        // the chain see this path.
        this.resourcePath = resourcePath;
        checkResourceCycle(resourcePath);

        LayoutElement rootElement = document.getLayoutRoot();
        if (rootElement == null) {
            return null;
        }

        SizeF availableSize = new SizeF(measureContext.toPixels(width), measureContext.toPixels(height));
        // Output size is the measured size times scale, with fractions rounded up when the surface
        // is created. For example, measured 100x50 at scale 1.5 gives a 150x75 surface.
        SizeF actualSize = rootElement.measure(measureContext, availableSize).getSize().copy();

        SizeF scaledSize = SizeFactory.create(actualSize.getWidth() * scale, actualSize.getHeight() * scale).copy();

        SurfaceWrapper surface = new SurfaceWrapper(initialDepth, TypeConverter.castToInt(MathHelper.ceiling(scaledSize.getWidth()), 14), TypeConverter.castToInt(MathHelper.ceiling(scaledSize.getHeight()), 14));
        try {
            GraphicsContext graphics = GraphicsContext.forGraphics(surface);
            try {
                graphics.setSmoothingMode(2);
                graphics.setInterpolationMode(2);
                // Each axis is scaled by scaled size over measured size, which is scale itself for
                // a non-zero measured size. The element tree is then drawn in measured units.
                graphics.setTransform(new Matrix(scaledSize.getWidth() / actualSize.getWidth(), 0f, 0f, scaledSize.getHeight() / actualSize.getHeight(), 0f, 0f));

                ElementRenderer renderer = new ElementRenderer(graphics, this, cssContext, measureContext, resourceCache, layoutContext, resourceLoader);
                // Receives the unscaled size, since the transform does the scaling.
                renderer.render(document.root, actualSize.copy(), null);
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }

            MemoryStream2 stream = new MemoryStream2();
            // Written out after the graphics context is disposed, then rewound so the caller reads
            // from the start.
            surface.applyTransform(stream);
            stream.seek(0L, 0);
            return stream;
        } finally {
            if (surface != null) {
                surface.dispose();
            }
        }
    }

    private void checkResourceCycle(String resourcePath) {
        // Throws if any ancestor renderer holds a path that StringHelper reports as equal.
        for (ResourceRenderer parent = parentRenderer; parent != null; parent = parent.parentRenderer) {
            if (StringHelper.equalsComparison(parent.resourcePath, resourcePath, (short)5)) {
                throw new DocumentLoadException("External resources loading cycle detected.");
            }
        }
    }

    public final SvgDocument parseDocument(String resourcePath) {
        // A new registry per parse keeps definitions from an earlier document out of this one.
        // Elements are registered before references are resolved against the same registry.
        cssContext = new DefinitionRegistry();
        SvgDocument result = DocumentParser.parse(resourcePath);
        SvgElement root = result.root;
        SvgUtils.registerElements(root, cssContext, resourceLoader);
        SvgUtils.resolveReferences(root, cssContext);
        StyleApplier.applyPresentationStyles(root);
        SvgUtils.collectStyleSheets(root, resourceLoader, resourceCache);
        return result;
    }
}
