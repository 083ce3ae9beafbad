package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Canvas2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.DataPointer;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;

/**
 * Renders a blurred shadow of a filled and/or stroked path into an offscreen bitmap and draws it
 * back onto the canvas.
 */
class ShadowEffectRenderer
{
	private ShadowOptions options;

    /**
     * Creates a renderer for the given shadow options.
     *
     * @param renderOptions The shadow options.
     */
    public ShadowEffectRenderer(ShadowOptions renderOptions)
    {
        this.options = renderOptions;
    }

    public final void applyShadow(BaseCanvas canvas, GraphicsContext context, GraphicsPath path, FillStyle fill, EffectStyle ln)
    {
        // A zero radius draws no shadow at all.
        if (options.getRadius() == 0)
        {
            return;
        }
        // Nothing visible to cast a shadow: no fill and no visible line.
        if ((fill == null || fill.getFillType() == 0) && (ln == null || !ln.isVisible()))
        {
            return;
        }
        // create new path
        GraphicsPath pathClone = TypeConverter.<GraphicsPath>castTo(path.deepClone(), GraphicsPath.class);
        RectF rect = pathClone.getBounds().toRectF();
        float imageScaleX = 1.0f;
        float imageScaleY = 1.0f;
        // increase image resolution when shadow is rendered on frame fill
        if (TypeConverter.isInstanceOf(fill, Frame.class))
        {
            // For frame fills the bitmap is upsampled so the shadow keeps the image's detail, but
            // only when the canvas already scales by more than 2 on that axis.
            AbstractImageWriter shadowImage = TypeConverter.<Frame>castTo(fill, Frame.class).getImage();
            float[] matrix = canvas.getGraphics().getTransform6().getElements();
            if (shadowImage.getWidth10() > rect.getWidth() && matrix[0] > 2)
            {
                imageScaleX = shadowImage.getWidth10() / rect.getWidth();
            }
            if (shadowImage.getHeight8() > rect.getHeight() && matrix[3] > 2)
            {
                imageScaleY = shadowImage.getHeight8() / rect.getHeight();
            }
            //Scale the image resolution according to the DPI of the context
            if (context != null)
            {
                // At 144 DPI the scale is 2, doubling both factors.
                float scale = context.getDpi() / 72.0f;
                imageScaleX *= scale;
                imageScaleY *= scale;
            }
        }
        float outerLnWidth = 0;
        if (ln != null && ln.isVisible())
        {
            outerLnWidth = (float)ln.getWidth();
        }
        // Margin beyond the line width so the blur is not clipped at the bitmap edge.
        int extraPadding = 8;
        // Shift the path to the (0,0) origin
        PointF pathShift = new PointF(rect.getX() - (outerLnWidth + extraPadding), rect.getY() - (outerLnWidth + extraPadding));
		Matrix translationMatrix = new Matrix(1, 0, 0, 1, -pathShift.getX(), -pathShift.getY());
        pathClone.transform(translationMatrix);
        // Example: width 100, line 2, padding 8, scale 1 gives 100 + 2*10 = 120 pixels.
        int width = TypeConverter.toInt32(Double.valueOf(MathHelper.ii(imageScaleX * (rect.getWidth() + 2 * (outerLnWidth + extraPadding)))), 14);
        int height = TypeConverter.toInt32(Double.valueOf(MathHelper.ii(imageScaleY * (rect.getHeight() + 2 * (outerLnWidth + extraPadding)))), 14);
        Bitmap shadowImg = null;
        try
        {
            shadowImg = new Bitmap(width, height, 2498570);
			if (canvas.getGraphics() != null)
			{
				shadowImg.setResolution(canvas.getGraphics().getOffsetX(), canvas.getGraphics().getOffsetY());
			}
			Canvas2 graphics = TextRenderer2.createStateFrom(shadowImg, canvas);
			try
			{
				// Scale the image resolution
				graphics.scaleTransform(imageScaleX, imageScaleY);

				// clear the shadow image
				graphics.clear(ColorValue.fromArgbValue(0).copy());
				// matrix transformation applied to brush and pen
				Matrix transform = new Matrix();
				// The brush and pen must see the same shift as the path, or patterned fills would
				// stay at the old origin.
				transform.multiply(translationMatrix, 1);

				// fill path
				if (fill != null && fill.getFillType() != 0)
				{
					Brush brush = ElementGeometryConverter.convertElementDefault(fill);
					try
					{
						// apply matrix transformation to brush
						Matrix brushTransform = TextRenderer2.getTransform(brush);
						brushTransform.multiply(transform, 1);
						TextRenderer2.setTransform(brush, brushTransform);
						graphics.fillPath(brush, pathClone);
					}
					finally
					{
						if (brush != null) brush.dispose();
					}
				}

				// stroke path
				if (ln != null && ln.isVisible())
				{
					Brush2 pen = ln.createPen();
					try
					{

						Matrix penTransform = pen.getTransform();
						penTransform.multiply(transform, 1);
						pen.setTransform(penTransform);
						graphics.drawPath(pen, pathClone);
					}
					finally
					{
						if ((pen != null))
						{
							pen.dispose();
						}
					}
				}
			}
			finally
			{
				if ((graphics != null))
				{
					graphics.dispose();
				}
			}

			// Same size as shadowImg; blurAlphaChannel throws if they differ.
			Bitmap alphaMap = new Bitmap(shadowImg.getWidth10(), shadowImg.getHeight8(), shadowImg.getPixelFormat());
			try
			{
				Canvas2 alphaGraphics = Canvas2.fromImage(alphaMap);
				try
				{
					// set rendering quality
					alphaGraphics.setRotation(1);
					alphaGraphics.setOffsetX(1);
					alphaGraphics.setLineCap(3);
					alphaGraphics.setLineJoin(3);
					// generate the alpha map
					alphaGraphics.scaleTransform(imageScaleX, imageScaleY);

					float blurRadius = 0f;
					float blurRadiusOriginal = (float)options.getRadius();
					if (fill != null && fill.getFillType() != 0)
					{
						// clear to black
						alphaGraphics.clear(ColorValue.fromArgb(255, 0, 0, 0).copy());
						// The mask is black outside and red inside; only byte offset 2 of each
						// pixel is read later as the alpha map.
						alphaGraphics.fillPath(new Graphics(ColorValue.fromArgb(255, 255, 0, 0).copy()), pathClone);
						// stroke the outline of the filled shape
						float shadowPathStrokeWidth;
						// Black outline eats into the mask so the blur does not spread the shadow
						// past the shape; radius 10 gives 17, radius 60 gives 108.
						shadowPathStrokeWidth = TypeConverter.toInt32(MathHelper.ii((blurRadiusOriginal >= 50 ? 1.8f : 1.75f) * blurRadiusOriginal), 14);
						Brush2 shadowPathPen = new Brush2(ColorValue.fromArgb(255, 0, 0, 0).copy(), shadowPathStrokeWidth);
						try
						{
							alphaGraphics.drawPath(shadowPathPen, pathClone);
						}
						finally
						{
							if (shadowPathPen != null) shadowPathPen.dispose();
						}
					}
					else if (ln != null && ln.isVisible())
					{
						float outlineWidth;
						// Shrinks the outline by the same 1.75 factor, clamped to 0 so a wide blur
						// cannot give a negative width.
						if (outerLnWidth - 1.75f * blurRadiusOriginal >= 0)
						{
							outlineWidth = outerLnWidth - 1.75f * blurRadiusOriginal;
						}
						else
						{
							outlineWidth = 0f;
						}
						// clear to black
						alphaGraphics.clear(ColorValue.fromArgb(255, 0, 0, 0).copy());
						Brush2 pathOutlinePen = ln.createPen();
						try
						{

							pathOutlinePen.setColor(ColorValue.fromArgb(255, 255, 0, 0).copy());
							pathOutlinePen.setWidth(outlineWidth);
							alphaGraphics.drawPath(pathOutlinePen, pathClone);
						}
						finally
						{
							if (pathOutlinePen != null) pathOutlinePen.dispose();
						}
					}
					// The larger scale factor widens the blur so it covers the same area in source
					// units.
					blurAlphaChannel(shadowImg, alphaMap, MathHelper.max(imageScaleX, imageScaleY), 2);
				}
				finally
				{
					if (alphaGraphics != null)
					{
						alphaGraphics.dispose();
					}
				}
			}
			finally
			{
				if (alphaMap != null)
				{
					alphaMap.dispose();
				}
			}
			// -------------------------------
			// create the whole shadow object and draw it with the right offset on the canvas
			if (imageScaleX > 1 || imageScaleY > 1)
			{
				// redraw shifted shadow image to respect original path position after scale of bitmap
				RectF shadowRect = new RectF(TypeConverter.toInt32(Float.valueOf(pathShift.getX()), 13), TypeConverter.toInt32(Float.valueOf(pathShift.getY()), 13), TypeConverter.toInt32(Double.valueOf(MathHelper.ii(rect.getWidth() + 2 * (outerLnWidth + extraPadding))), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.ii(rect.getHeight() + 2 * (outerLnWidth + extraPadding))), 14));
				// An upsampled bitmap is drawn back into the unscaled bounds so it lines up with
				// the path.
				canvas.drawImageScaled(shadowImg, shadowRect.getX(), shadowRect.getY(), shadowRect.getWidth(), shadowRect.getHeight());
			}
			else
			{
				// draw the shadow at the shifted position
				canvas.drawImageAt(shadowImg, TypeConverter.toInt32(Float.valueOf(pathShift.getX()), 13), TypeConverter.toInt32(Float.valueOf(pathShift.getY()), 13));
			}
		}
		finally
		{
			// Runs even if rendering throws, so both the clone and the bitmap are released.
			pathClone.dispose();
			if (shadowImg != null) shadowImg.dispose();
		}
    }

    /**
     * Blurs the alpha map read from the alpha channel bitmap and multiplies it into the alpha channel of the input bitmap.
     *
     * @param inputBitmap        The bitmap containing the shadow.
     * @param alphaChannelBitmap The bitmap which is used for calculating the alpha map.
     * @param radiusFactor       The factor applied to the blur radius.
     * @param alphaChannel       The byte offset within a pixel of the alpha channel bitmap from which the alpha map is read
     *                           and to which the blurred alpha map is written back.
     * @throws ArgumentNullException One of the bitmaps is null.
     * @throws ArgumentException     The sizes of the two bitmaps differ.
     */
    private void blurAlphaChannel(Bitmap inputBitmap, Bitmap alphaChannelBitmap, float radiusFactor, int alphaChannel)
    {
        if (inputBitmap == null)
        {
            throw new ArgumentNullException("bitmap cannot be null.");
        }
        if (alphaChannelBitmap == null)
        {
            throw new ArgumentNullException("alphaChannelBitmap cannot be null.");
        }
        if (inputBitmap.getWidth10() != alphaChannelBitmap.getWidth10() || inputBitmap.getHeight8() != alphaChannelBitmap.getHeight8())
        {
            throw new ArgumentException("Width and Height values of the bitmap argument should be equal the Width " +
				"and the Height values of the alphaChannelBitmap argument.");
        }

        // prepare output buffer and fill it with data
        int[] sourcePixels = new int[alphaChannelBitmap.getWidth10() * alphaChannelBitmap.getHeight8()];
        // An empty bitmap skips the blur; sourcePixels then stays empty.
        if (alphaChannelBitmap.getWidth10() != 0 && alphaChannelBitmap.getHeight8() != 0)
        {
            // Bytes per pixel; channel bytes are read with this stride starting at alphaChannel.
            int bPP = AbstractImageWriter.getBitsPerPixel(alphaChannelBitmap.getPixelFormat()) >> 3;
            byte[] alphaMapImageData = TextRenderer2.readPixels(alphaChannelBitmap);
            int index = alphaChannel;
            for (int i = 0; i < sourcePixels.length; ++i)
            {
                sourcePixels[i] = alphaMapImageData[index] & 0xff;
                index += bPP;
            }

            int[] destinationPixels = new int[sourcePixels.length];

            // create blurred alpha map
            float blurRadius = (float)options.getRadius();
            float fSampleRatio;
            // Radius 10 with factor 1 gives a box radius of 3.125.
            fSampleRatio = blurRadius >= 50 ? 0.32258067f : 0.3125f;
            blurRadius = radiusFactor * blurRadius * fSampleRatio;
            // Three box-blur passes.
            BitmapBlur.boxBlur(sourcePixels, destinationPixels, alphaChannelBitmap.getWidth10(), alphaChannelBitmap.getHeight8(), blurRadius, 3);

            sourcePixels = destinationPixels;

            // write the blurred alpha map back to the alpha channel bitmap data
            index = alphaChannel;
            // Writes into the read-back array only; whether the bitmap itself changes depends on
            // readPixels.
            for (int i = 0; i < sourcePixels.length; ++i)
            {
                alphaMapImageData[index] = (byte)sourcePixels[i];
                index += bPP;
            }
        }

        // apply the blurred alpha map to the input
        if (inputBitmap.getWidth10() != 0 && inputBitmap.getHeight8() != 0)
        {
            PixelRegion bitmapData = inputBitmap.lockRegion(new Rectangle2(0,
				0, inputBitmap.getWidth10(), inputBitmap.getHeight8()), 3, inputBitmap.getPixelFormat());
            DataPointer pixelData = bitmapData.getScan0();
            // Stride may be negative for bottom-up data, so its magnitude is used.
            int pixelsSize = MathHelper.abs(bitmapData.getStride()) * inputBitmap.getHeight8();
            byte[] pixels = new byte[pixelsSize];
            BlockCopy.readBytes(pixelData, pixels, 0, pixelsSize);

            int destOffset = 0;

            // prepare table of products
            float[] productsTable = new float[256];
            for (int alpha = 0; alpha < 256; ++alpha)
            {
                productsTable[alpha] = alpha / 255f;
            }

            // modify this bitmap
            int originalAlphaOffset = destOffset + 3;
            // Assumes 4 bytes per pixel with alpha at offset 3 and rows without padding.
            for (int i = 0; i < inputBitmap.getWidth10() * inputBitmap.getHeight8(); ++i)
            {
                // multiplicate the original alpha with the new alpha (in the range of 0 ... 1)
                int originalAlpha = pixels[originalAlphaOffset] & 0xff;
                // Zero alpha stays zero after multiplying.
                if (originalAlpha != 0) // no need to waste time with calculating a new black pixel which is still black in the end
                {
                    // New alpha = old alpha / 255 * blurred mask value; 255 and 128 give 128.
                    pixels[originalAlphaOffset] = TypeConverter.toByte(productsTable[originalAlpha] * sourcePixels[i], 13);
                }
                originalAlphaOffset += 4;
            }

            BlockCopy.writeBytes(pixels, 0, pixelData, pixelsSize);
            inputBitmap.unlockRegion(bitmapData);
        }
    }
}
