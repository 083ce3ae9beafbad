/*
 * Applies a convolution kernel to an image region: each output pixel is a kernel-weighted sum of
 * nearby source pixels, divided by the divisor and offset by the bias. applyFilter maps the source
 * and destination regions by the context's inverse scale and passes deep copies to the base class.
 * process settles the divisor, fetches the source raster and shrinks it when scaled, and fills
 * dest one column at a time in a parallel loop. Afterwards it enlarges dest back. The divisor
 * field is shared state: process may overwrite it, and later calls see the stored value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;

public class ConvolutionFilter extends FilterPrimitive
{
    protected float bias;
    protected float divisor;
    private int kernelWidth;
    private int kernelHeight;
    private float[][] kernel;
    private boolean preserveAlpha;
    /**
     * Kernel cell aligned with the output pixel: kernel column kx reads source column x - anchorX
     * + kx, so with anchorX 1 and a width of 3 the reads span x-1 to x+1.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Installed on the source raster in process before any pixel is read.
     */
    private EdgeMode sampler;
    private String filterName;

    public ConvolutionFilter(String filterName, String src, boolean preserveAlpha, float[][] kernel,
                             int kernelWidth, int kernelHeight, int u, int w, float divisor, float bias, EdgeMode sampler, boolean linear)
    {
        super(src, linear);

        this.preserveAlpha = preserveAlpha;
        this.kernel = kernel;
        this.kernelWidth = kernelWidth;
        this.kernelHeight = kernelHeight;
        this.anchorX = u;
        this.anchorY = w;
        this.divisor = divisor;
        this.sampler = sampler;
        this.bias = bias;
        this.filterName = filterName;
    }

    protected float[] adjustChannels(float[] rgba, float alpha)
    {
        return rgba;
    }

    /**
     * Copies the region's four edges into the first slot of each one-element array; the arrays act
     * as out parameters for the caller.
     */
    protected void getBounds(Rectangle2 src, int[] u, int[] w, int[] hbound, int[] fbound)
    {
        u[0] = src.getLeft();
        w[0] = src.getTop();
        hbound[0] = src.getRight();
        fbound[0] = src.getBottom();
    }

    @Override
    protected RasterImage2 applyFilter(FilterContext ctx, final Region source, final Region dest)
    {
        // Both regions are mapped by the reciprocal scale and copied back into the same objects
        // before deep copies are passed on, so the caller's regions change too.
        if (ctx.getScaleX() != 1 || ctx.getScaleY() != 1)
        {
            source.transform(new Matrix2(1.0f / ctx.getScaleX(), 0, 0, 1.0f / ctx.getScaleY(), 0, 0)).cloneTo(source);
            dest.transform(new Matrix2(1.0f / ctx.getScaleX(), 0, 0, 1.0f / ctx.getScaleY(), 0, 0)).cloneTo(dest);
        }
        return super.applyFilter(ctx, source.deepClone(), dest.deepClone());
    }

    @Override
    protected void process(FilterContext ctx, final Region r, RasterImage2 dest)
    {
        // a divisor of 1 means: use the sum of the kernel, or 1 if that sum is zero
        if (divisor == 1)
        {
            // Example: a 3x3 kernel of ones gives divisor 9, and a kernel that sums to 0 falls
            // back to 1. The result stays in the field, so the next call recomputes only if it is
            // still 1.
            divisor = 0.0f;
            for (int x = 0; x < kernel.length; x++)
            {
                for (int y = 0; y < kernel[x].length; y++)
                {
                    divisor += kernel[x][y];
                }
            }
            if (divisor == 0)
            {
                divisor = 1.0f;
            }
        }
        // scale rasters to fit scaled image
        final RasterImage2[] source = new RasterImage2[]{ctx.getRaster(r.deepClone(), filterName)};
        if (ctx.getScaleX() != 1 || ctx.getScaleY() != 1)
        {
            // resize divides the raster's size by the factors, so a scale of 2 turns a 100-wide
            // raster into 50; r is mapped the same way so the loops run in the raster's
            // coordinates.
            source[0].resize(ctx.getScaleX(), ctx.getScaleY());
            r.transform(new Matrix2(1.0f / ctx.getScaleX(), 0, 0, 1.0f / ctx.getScaleY(), 0, 0)).cloneTo(r);
        }
        source[0].setSampler(sampler);
        source[0].setLinear(this.isLinear());

        // The work size is area times kernel cells. Each invoke covers one column x for every row,
        // and its buffers are local to that call, so only dest is written from several calls, each
        // to its own pixels.
        ParallelLoop.create(r.getWidth() * r.getHeight() * kernelHeight * kernelWidth)
                .run(r.getLeft(), r.getRight(), new Action<Integer>()
        {
            @Override
            public void invoke(Integer x)
            {
                // The bound here is still the Region parameter r; the float r declared below
                // shadows it only inside the loop body.
                for (int y = r.getTop(); y < r.getBottom(); y++)
                {

                    float r = 0, g = 0, b = 0, a = 0;
                    float sr, sg, sb, sa;
                    for (int ky = 0; ky < kernelHeight; ky++)
                    {
                        for (int kx = 0; kx < kernelWidth; kx++)
                        {
                            sr = sg = sb = sa = 0;
                            float[] rOut = new float[]{sr};
                            float[] gOut = new float[]{sg};
                            float[] bOut = new float[]{sb};
                            float[] aOut = new float[]{sa};
                            source[0].readChannels(
                                    x - anchorX + kx, y - anchorY + ky, rOut, gOut, bOut, aOut);
                            sr = rOut[0];
                            sg = gOut[0];
                            sb = bOut[0];
                            sa = aOut[0];
                            // The kernel is read rotated 180 degrees, as in a true convolution:
                            // for a 3x3 kernel the first sample (kx 0, ky 0) is weighted by
                            // kernel[2][2].
                            float k = kernel[kernelHeight - ky - 1][kernelWidth - kx - 1];
                            r += k * sr;
                            g += k * sg;
                            b += k * sb;
                            if (!preserveAlpha)
                            {
                                a += k * sa;
                            }
                        }
                    }
                    // With alpha preserved, only the centre pixel's alpha survives this read; its
                    // colour values are replaced just below by the weighted sums.
                    if (preserveAlpha)
                    {
                        sr = sg = sb = sa = 0;
                        float[] rCenter = new float[]{sr};
                        float[] gCenter = new float[]{sg};
                        float[] bCenter = new float[]{sb};
                        float[] aCenter = new float[]{sa};
                        source[0].readChannels(x, y, rCenter, gCenter, bCenter, aCenter);
                        sr = rCenter[0];
                        sg = gCenter[0];
                        sb = bCenter[0];
                        sa = aCenter[0];
                    }
                    else
                    {
                        sa = a / divisor + bias;
                    }
                    // Example: a uniform 0.5 neighbourhood with the 3x3 ones kernel gives 4.5 / 9
                    // = 0.5, plus bias; values outside 0..1 are left for writePixel to clamp.
                    sr = r / divisor + bias;
                    sg = g / divisor + bias;
                    sb = b / divisor + bias;

                    dest.writePixel(x, y, sr, sg, sb, sa);
                }
            }
        });
        if (ctx.getScaleX() != 1 || ctx.getScaleY() != 1)
        {
            // The reciprocal factors make resize multiply dest's size by the scale, undoing the
            // shrink above: with scale 2, a 50-wide dest becomes 100.
            dest.resize(1 / ctx.getScaleX(), 1 / ctx.getScaleY());
        }
    }
}
