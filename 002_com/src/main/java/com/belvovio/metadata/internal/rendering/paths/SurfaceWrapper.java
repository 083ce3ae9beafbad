/*
 * Wraps a drawing surface chosen by a numeric type, and forwards the ImageData queries, context
 * creation, output and disposal to it. The constructor accepts type 0 or 1, creates an EmfDocument
 * of the given size for either, and stores type 1. Any other type throws ArgumentException2. Each
 * overriding method switches on the stored type, answering from vectorSurface for type 0 and
 * rasterSurface for type 1, and throws ArgumentException2 for any other value.
 */
package com.belvovio.metadata.internal.rendering.paths;

import com.belvovio.metadata.internal.core.api.sdk.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.metafile.EmfDocument;
import com.belvovio.metadata.internal.core.api.sdk.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.api.sdk.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.GraphicsContext;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.ImageData;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.ShapeData;
import com.belvovio.metadata.internal.core.api.sdk.internal.drawing.Bitmap;

public class SurfaceWrapper extends ImageData {

    /**
     * Decides which backing object each method forwards to; the constructor leaves it at 1.
     */
    private int surfaceType;
    private EmfDocument rasterSurface = null;
    private ShapeData vectorSurface = null;
    /**
     * Copied out by applyTransform for type 0 and released by dispose when set.
     */
    private MemoryStream2 outputStream;

    @Override
    public int getFlags() {
        // The size, scale and flag getters all share this dispatch.
        switch (surfaceType) {
            case 0:
                return vectorSurface.getFlags();
            case 1:
                return rasterSurface.getFlags();
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public int getOffset() {
        switch (surfaceType) {
            case 0:
                return vectorSurface.getOffset();
            case 1:
                return rasterSurface.getOffset();
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public int getWidth() {
        switch (surfaceType) {
            case 0:
                return vectorSurface.getWidth();
            case 1:
                return rasterSurface.getWidth();
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public int getHeight() {
        switch (surfaceType) {
            case 0:
                return vectorSurface.getHeight();
            case 1:
                return rasterSurface.getHeight();
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public float getScaleX() {
        switch (surfaceType) {
            case 0:
                return vectorSurface.getScaleX();
            case 1:
                return rasterSurface.getScaleX();
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public float getScaleY() {
        switch (surfaceType) {
            case 0:
                return vectorSurface.getScaleY();
            case 1:
                return rasterSurface.getScaleY();
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Width and height go straight to the EmfDocument; ResourceRenderer rounds them up to whole
     * units before calling.
     */
    public SurfaceWrapper(int surfaceType, int width, int height) {
        this.surfaceType = surfaceType;
        switch (this.surfaceType) {
            case 0:
                // Type 0 is served by the same surface as type 1
                this.surfaceType = 1;
                this.rasterSurface = new EmfDocument(width, height);
                break;
            case 1:
                this.rasterSurface = new EmfDocument(width, height);
                break;
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public GraphicsContext createContext() {
        // Builds a new GraphicsContext over the backing object for the current type.
        switch (this.surfaceType) {
            case 0:
                return GraphicsContext.forGraphics(vectorSurface);
            case 1:
                return GraphicsContext.forGraphics(rasterSurface);
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public void dispose() {
        // Each backing object is checked separately, since which ones exist depends on the type.
        if (this.rasterSurface != null) {
            rasterSurface.dispose();
        }
        if (this.vectorSurface != null) {
            vectorSurface.dispose();
        }
        if (this.outputStream != null) {
            outputStream.dispose();
        }
    }

    @Override
    public void applyTransform(SeekableStream stream) {
        // Writes the surface's content into the given stream: type 1 delegates to the EmfDocument
        // and type 0 copies outputStream. The stream is not rewound here; ResourceRenderer does
        // that afterwards.
        switch (this.surfaceType) {
            case 0:
                this.outputStream.writeTo(stream);
                break;
            case 1:
                this.rasterSurface.applyTransform(stream);
                break;
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public Bitmap getPath() {
        // Returns the Bitmap from the backing object for the current type.
        switch (surfaceType) {
            case 0:
                return this.vectorSurface.getPath();
            case 1:
                return this.rasterSurface.getPath();
            default:
                throw new ArgumentException2();
        }
    }
}
