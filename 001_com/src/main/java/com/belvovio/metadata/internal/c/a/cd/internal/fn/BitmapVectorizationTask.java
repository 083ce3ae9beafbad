/*
 * Vectorization task for a single bitmap image, with one layer whose bounds run from the origin to
 * the image's width and height. Rasterizing gives one entry with index 0 and an empty name. The
 * layer's vectors come from BitmapTracer, and the image's load options get default vectorization
 * options first when they have none.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fn;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.VectorizationOptions;
import com.belvovio.metadata.internal.c.a.cd.fileformats.bitmap.BitmapImage;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.cad.rasterize.u;
import com.belvovio.metadata.internal.cad.rasterize.w;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.drawing.path.l;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 The vectorizer export task
 */
public class BitmapVectorizationTask extends com.belvovio.metadata.internal.c.a.cd.internal.gk.a {
    /**
     * The base class's n must hold a BitmapImage, or this cast throws.
     */
    private BitmapImage getBitmap() {
        return ((BitmapImage) n);
    }

    public BitmapVectorizationTask(Image image, int mode) {
        super(image, mode);
    }

    /**
     Vectorize layout with provided rasterization options
     @param options the rasterization options
     @return A list of rasterized vectorized sequence
     */
    @Override
    public List<u> a(CadRasterizationOptions options) {
        w rasterizer = new w();
        List<u> m = new List<>();
        m.addItem(new u(0, rasterizer.a(getBitmap(), options, 1).Clone(), ""));
        return m;
    }

    @Override
    protected boolean a(int layer, P[] min, P[] max) {
        // min and max are output arrays, and only element 0 of each is written.
        min[0] = new P(0.0D, 0.0D);
        max[0] = new P(getBitmap().getWidth(), getBitmap().getHeight());
        return true;
    }

    @Override
    protected int U_() {
        // Matches the single layer reported by the bounds and by the vectorization.
        return 1;
    }

    @Override
    protected l a(int layerIndex) {
        l vectorFile = new l();
        // Missing vectorization options are written back into the image's load options, so later
        // reads see the defaults.
        if (getBitmap().getLoadOptions() != null && getBitmap().getLoadOptions().getVectorizationOptions() == null)
            getBitmap().getLoadOptions().setVectorizationOptions(new VectorizationOptions());
        if (getBitmap().getLoadOptions() != null && getBitmap().getLoadOptions().getVectorizationOptions() != null) {
            // When the image has no load options, the empty l made above is returned unchanged.
            vectorFile = new BitmapTracer(getBitmap()).trace();
        }
        return vectorFile;
    }


}
