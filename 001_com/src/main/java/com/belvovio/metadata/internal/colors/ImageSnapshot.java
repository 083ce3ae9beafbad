/*
 * Records, when built, an image element's bitmap reference, the run's position, the source
 * offsets, the bitmap size and the alpha as plain fields; rotation is not set there and stays 0,
 * and dispose does nothing.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.platform.core.Disposable;

class ImageSnapshot implements Disposable {
    ColorSettings bitmap;
    double x;
    double y;
    int sourceX;
    int sourceY;
    int bitmapWidth;
    int bitmapHeight;
    int rotation;
    int alpha;

    ImageSnapshot(ImageElement imageObj, RunInfo runInfo) {
        this.bitmap = imageObj.getBitmap();
        this.x = runInfo.x;
        this.y = runInfo.y;
        this.sourceX = imageObj.getSourceX();
        this.sourceY = imageObj.getSourceY();
        this.bitmapWidth = imageObj.getBitmap().getWidth();
        this.bitmapHeight = imageObj.getBitmap().getHeight();
        this.alpha = imageObj.getAlpha();
    }

    @Override
    public void dispose() {
    }
}
