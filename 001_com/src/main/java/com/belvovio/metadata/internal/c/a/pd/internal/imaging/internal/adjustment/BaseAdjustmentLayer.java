/*
 * Provides the shared machinery for adjustment layers, which recolor the pixels of the layer
 * beneath instead of carrying pixels of their own. mergeWith first renders the lower layer into a
 * temporary ARGB image of the same size. It does this through a chain of this layer's data source,
 * the layer mask and a sink. It then blends that image back onto the lower layer with the layer's
 * stamp and effective opacity, and finally disposes the temporary image. Subclasses supply
 * applyAdjustment, and they can call setColor and toArgb2 to move a packed pixel into the channels
 * of the header's color mode and back. Both conversions reject bitmap, indexed and multichannel
 * modes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CompositeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelPipeline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.AlphaMaskedSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerCompositor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.RasterImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.imaging.internal.raster.Argb32Image;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;

public abstract class BaseAdjustmentLayer extends PsdLayer
{
    /**
     * Pixel stage built once in the constructor around this layer; blendInto places it first in
     * the composite chain, ahead of the mask and the image sink.
     */
    private final PixelProcessor dataSource;

    /**
     * Runs the private setup of header, palette, loader and data source before the resource blocks
     * are attached.
     */
    BaseAdjustmentLayer(FillNode header, Palette palette, ResourceBlock[] blocks)
    {   
        this(header, palette);
		setResources(blocks);
    }

    private BaseAdjustmentLayer(FillNode header, Palette palette)
    {
        setFillNode(header);
        setPalette(palette);
        // The raster loader receives the same palette and header that were just stored on the
        // layer.
        setDataLoader(new RasterImageLoader(this, palette, header));
        dataSource = new RectangleClipProcessor(this);
    }
    
    // Renders the adjusted, masked pixels of the layer below into a new image of its size.
    private static DataLoader blendInto(BaseAdjustmentLayer layer, PsdLayer under)
    {
        // Bounds start at the origin and take the lower layer's size, so the temporary image
        // covers the whole lower layer wherever it sits.
        Rectangle bounds = new Rectangle(0, 0, under.getWidth(), under.getHeight());
        Argb32Image image = new Argb32Image(layer, under.getWidth(), under.getHeight());
        // The chain holds this layer's data source, the layer mask limited to the same bounds, and
        // a sink that writes into image.
        PixelProcessor[] sources = new PixelProcessor[] { layer.dataSource, new AlphaMaskedSource(layer.getMask(), bounds), new PixelSource(image) };
        CompositeSource pixelProcessor = new CompositeSource(sources);
        // The lower layer's pixels are drawn through the chain; the result lives only in image,
        // which the caller must dispose.
        DrawingUtils.draw(bounds, new PixelPipeline(under, pixelProcessor));
        return image;
    }
    
    public final PixelProcessor getDataSource()
    {
        return dataSource;
    }

    /**
     * The value returned by applyAdjustment is dropped here, so implementations must write their
     * changes into data in place.
     */
    public final void processPixels(Rectangle bounds, int[] data, Point gradientStartPoint, Point gradientEndPoint)
    {
        applyAdjustment(bounds, data, gradientStartPoint, gradientEndPoint);
    }

    @Override
    public void mergeWith(PsdLayer under)
    {
        DataLoader fillImageLoader = null;
		try {
			// First pass: the adjusted and masked copy of the lower layer.
			fillImageLoader = blendInto(this, under);
			Rectangle bounds = under.getBounds();

			// Second pass: the copy is blended over the lower layer within the lower layer's own
			// bounds, using the stamp and effective opacity.
			PixelProcessor[] sources = new PixelProcessor[] {
					new LayerCompositor(fillImageLoader, bounds, getStamp(), getEffectiveOpacity()),
					new PixelSource(under) };
			CompositeSource pixelProcessor = new CompositeSource(sources);
			DrawingUtils.draw(bounds, new PixelPipeline(under, pixelProcessor));
		} finally {
			// Runs even when drawing throws; the null check skips release when the loader is not
			// Disposable.
			Disposable disposableObject = ValueConverter.tryCast(fillImageLoader, Disposable.class);
			if(disposableObject != null) {
				disposableObject.dispose();
			}            
		}
    }
    
    /**
     * Implementations receive packed ARGB pixels and return them together with the bounds;
     * processPixels ignores the return value.
     */
    public abstract PixelResult<int[], Rectangle> applyAdjustment(Rectangle bounds, int[] data, Point gradientStartPoint, Point gradientEndPoint);

    /**
     * Converts one packed pixel into channel bytes for the header's color mode, written into
     * result[0]. result[0] must hold at least three bytes, or four for CMYK. Modes not listed
     * leave result untouched.
     */
    public final void setColor(int abgr, byte[][] result)
    {
        switch (getHeader().getColorMode())
        {
            case 0: // bitmap
            case 2: // indexed
            case 7: // multichannel
                throw new ImagingException("Bitmap, Indexed and MultiChannel Color Modes are not supported");

            case 1: // grayscale
            case 8: // duotone
            {
                // the single channel array receives all three components in turn
                byte[] gray = result[0];
                ColorConverter.unpackRgb(abgr, gray, gray, gray);
                break;
            }
            case 3: // RGB
                // Example: 0xFF102030 gives 0x10, 0x20, 0x30; the top byte is dropped.
                result[0][0] = (byte)((abgr >> 16) & 0xff);
                result[0][1] = (byte)((abgr >> 8) & 0xff);
                result[0][2] = (byte)(abgr & 0xff);
                break;
            
            case 4: // CMYK
            {
                byte[] destR = new byte[1];
                byte[] destG = new byte[1];
                byte[] destB = new byte[1];
                // CMYK is derived through RGB first; the one-element arrays serve as output
                // parameters for the converter.
                ColorConverter.unpackRgb(abgr, destR, destG, destB);
                byte r,g,b, c,m,y,k;
                r = destR[0];
                g = destG[0];
                b = destB[0];
                
                byte[] destC = new byte[1];
                byte[] destM = new byte[1];
                byte[] destY = new byte[1];
                byte[] destK = new byte[1];
                ColorConverter.rgbToCmykBytes(r, g, b, destC, destM, destY, destK);

                c = destC[0];
                m = destM[0];
                y = destY[0];
                k = destK[0];
                result[0][0] = c;
                result[0][1] = m;
                result[0][2] = y;
                result[0][3] = k;
                break;
            }
            
            case 9: // Lab
            {
                byte[] destR = new byte[1];
                byte[] destG = new byte[1];
                byte[] destB = new byte[1];
                ColorConverter.unpackRgb(abgr, destR, destG, destB);
                byte r,g,b, l,A,B;
                r = destR[0];
                g = destG[0];
                b = destB[0];
                double destX = 0;
                double destY = 0;
                double destZ = 0;
                double[] out_destX = new double[1];
                double[] out_destY = new double[1];
                double[] out_destZ = new double[1];

                // Channels are masked to 0 to 255 before the XYZ step, so bytes above 127 are not
                // read as negative.
                ColorConverter.rgbToXyz(r & 0xff, g & 0xff, b & 0xff, out_destX, out_destY, out_destZ, 0);
                destX = out_destX[0];
                destY = out_destY[0];
                destZ = out_destZ[0];
                
                byte[] destL = new byte[1];
                byte[] destA = new byte[1];
                byte[] destLabB = new byte[1];
                ColorConverter.xyzToLabBytes(destX, destY, destZ, destL, destA, destLabB);
                l = destL[0];
                A = destA[0];
                B = destLabB[0];

                result[0][0] = l;
                result[0][1] = A;
                result[0][2] = B;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing, so bounds passed in are not stored by adjustment layers.
     */
    @Override
    public void updateBounds(Rectangle bounds)
    {
    }
    
    /**
     * Inverse of setColor: it builds a packed pixel from the mode's channel bytes. Only the RGB
     * and CMYK paths pass alpha to the packer. Grayscale, duotone and Lab use packRgb and ignore
     * alpha, and modes not listed return 0.
     */
    public final int toArgb2(byte[] colorParts, byte alpha)
    {
		byte b = 0;
		byte g = 0;
		byte r = 0;
        switch (getHeader().getColorMode())
        {
            case 0: // bitmap
            case 2: // indexed
            case 7: // multichannel
                throw new ImagingException("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            
            case 1: // grayscale
            case 8: // duotone
                return ColorConverter.packRgb(colorParts[0], colorParts[0], colorParts[0]);
            
            case 3: // RGB
                return ColorConverter.packArgb(colorParts[0], colorParts[1], colorParts[2], alpha);
            
            case 4: // CMYK
            {
                byte[] destR = new byte[1];
				byte[] destG = new byte[1];
				byte[] destB = new byte[1];
                ColorConverter.cmykBytesToRgb(colorParts[0], colorParts[1], colorParts[2], colorParts[3], destR, destG, destB);
                r = destR[0];
                g = destG[0];
                b = destB[0];
                return ColorConverter.packArgb(r, g, b, alpha);
            }

            case 9: // Lab
            {
                double destX = 0;
                double destY = 0;
                double destZ = 0;
                double[] out_destX = new double[1];
                double[] out_destY = new double[1];
                double[] out_destZ = new double[1];
                // Lab bytes are read unsigned, 0 to 255, before conversion to XYZ.
                ColorConverter.labToXyz((double)(colorParts[0] & 0xff), (double)(colorParts[1] & 0xff), (double)(colorParts[2] & 0xff), out_destX, out_destY, out_destZ);
                destX = out_destX[0];
                destY = out_destY[0];
                destZ = out_destZ[0];
                
                byte[] destR = new byte[1];
                byte[] destG = new byte[1];
                byte[] destB = new byte[1];
                ColorConverter.xyzToRgb(destX, destY, destZ, destR, destG, destB);
                r = destR[0];
                g = destG[0];
                b = destB[0];
                return ColorConverter.packRgb(r, g, b);
            }
        }

        return 0;
    }
}
