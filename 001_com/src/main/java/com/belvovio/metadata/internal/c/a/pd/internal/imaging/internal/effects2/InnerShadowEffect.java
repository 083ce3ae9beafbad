package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.util.Arrays;

public class InnerShadowEffect implements ImageDecoderState
{
    
    private final ObjectBlock source;

    private boolean enabled = true;
    private long blendMode;
    private final Color2 color = new Color2();
    private final Color2 altColor = new Color2();
    private byte opacity;
    private int angle;
    private boolean useGlobalAngle;
    private int distance;
    private int spread;
    private int size;
    private byte[] contour = new byte[256];
    private boolean antiAlias;
    private int noise;
    private boolean present;
    private boolean showInDialog;

    
    private static final KeywordTable keyIndex = new KeywordTable("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");

    
    public  InnerShadowEffect(DescriptorItem descriptor)
    {
        this.source = (ObjectBlock) descriptor;
        this.readDescriptor(this.source);
    }

    
    @Override
    public final boolean isComplete()
    {
        return this.enabled;
    }

    @Override
    public final void setComplete(boolean value)
    {
        this.enabled = value;
    }

    @Override
    public final long getPosition()
    {
        return this.blendMode;
    }

    @Override
    public final void setPosition(long value)
    {
        this.blendMode = value;
    }

    public final Color2 getColor()
    {
        return this.color;
    }

    public final void setColor(Color2 value)
    {
        value.CloneTo(this.color);
    }

    public final Color2 getAltColor()
    {
        return this.altColor;
    }

    public final void setAltColor(Color2 value)
    {
        value.CloneTo(this.altColor);
    }

    @Override
    public final byte getMarker()
    {
        return this.opacity;
    }

    @Override
    public final void setMarker(byte value)
    {
        this.opacity = value;
    }

    @Override
    public final boolean isInverted()
    {
        return this.present;
    }

    @Override
    public final void setInverted(boolean value)
    {
        this.present = value;
    }

    @Override
    public final boolean isLittleEndian()
    {
        return this.showInDialog;
    }

    @Override
    public final void setLittleEndian(boolean value)
    {
        this.showInDialog = value;
    }
    
    public final int getAngle()
    {
        return this.angle;
    }

    public final void setAngle(int value)
    {
        if (value < -179 || value > 180)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException("Angle must be specified in degrees from -179 to 180");
        }

        this.angle = value;
    }

    public final boolean getUseGlobalAngle()
    {
        return this.useGlobalAngle;
    }

    public final void setUseGlobalAngle(boolean value)
    {
        this.useGlobalAngle = value;
    }

    public final int getDistance()
    {
        return this.distance;
    }

    public final void setDistance(int value)
    {
        this.distance = value;
    }

    public final int getSpread()
    {
        return this.spread;
    }

    public final void setSpread(int value)
    {
        if (value < 0 || value > 100)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException("Spread must be specified as percentage in range from 0 to 100");
        }

        this.spread = value;
    }

    public final int getSize()
    {
        return this.size;
    }

    public final void setSize(int value)
    {
        this.size = value;
    }

    public final byte[] getContour()
    {
        return this.contour;
    }

    public final void setContour(byte[] value)
    {
        this.contour = value;
    }

    public final boolean getAntiAlias()
    {
        return this.antiAlias;
    }

    public final void setAntiAlias(boolean value)
    {
        this.antiAlias = value;
    }

    public final int getNoise()
    {
        return this.noise;
    }

    public final void setNoise(int value)
    {
        if (value < 0 || value > 100)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException("Noise must be specified as percentage in range from 0 to 100");
        }

        this.noise = value;
    }

    @Override
    public final int getChannelCount()
    {
        return 1;
    }

    
    @Override
    public final PixelResult<int[], Rectangle2> decodeRow(int[] pixels, 
        LayerEffects effects, 
        Rectangle2 bounds, 
        Point2 canvasOffset, 
        Point2 shift, 
        PsdLayer layer)
    {
        // The effect is disabled, so no need to perform further actions.
        if (!this.enabled)
        {
            return new PixelResult<int[], Rectangle2>(pixels, bounds.Clone());
        }

        InnerShadowEffect inner = ValueConverter.<InnerShadowEffect>tryCast(effects.findResource(1), InnerShadowEffect.class);
        if (inner == null)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException("InnerShadow effect resource is not implemented yet");
        }

        PixelBuffer layerImage = new PixelBuffer();
        PixelBuffer effectImage = new PixelBuffer();
        PixelBuffer tempImage = new PixelBuffer();

        // Compute shadow shift and size.
        int angle = inner.useGlobalAngle ? 90 : inner.angle;
        int shiftX = -ValueConverter.doubleToInt(inner.distance * MathUtils.cos(Math.PI * (angle / 180D)) + 0.5D);
        int shiftY = ValueConverter.doubleToInt(inner.distance * MathUtils.sin(Math.PI * (angle / 180D)) + 0.5D);
        int margin = inner.size;
        int originalX = margin + shiftX;
        int originalY = margin + shiftY;
        int effectWidth = layer.getWidth() + margin + originalX;
        int effectHeight = layer.getHeight() + margin + originalY;

        // Initialize effect buffer.
        InnerShadowEffect.initBuffer(inner, effects, effectWidth, effectHeight);

        // Make pixel array for the effect.
        int[] workingPixels = new int[effectWidth * effectHeight];
        int backgroundColor = inner.color.toArgb();
        if (backgroundColor != 0)
        {
            Arrays.fill(workingPixels, backgroundColor);
        }

        // Initialize image with source pixels.
        layerImage.setWidth(layer.getWidth());
        layerImage.setHeight(layer.getHeight());
        Rectangle2 cutOutRect = Rectangle2.intersect(new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()).Clone(), bounds.Clone())
            .Clone();
        if (cutOutRect.isEmpty())
        {
            return new PixelResult<int[], Rectangle2>(pixels, bounds.Clone());
        }

        int[] currentLayerPixels = new int[layer.getWidth() * layer.getHeight()];
        // Copy layer content to get the new size of layer image.
        PixelUtils.pasteArea(currentLayerPixels, cutOutRect.Clone(), pixels, bounds.Clone());
        layerImage.setPixels(ValueConverter.toTypedObject(currentLayerPixels, int[].class));

        int[] colorMask = new int[layer.getWidth() * layer.getHeight()];
        effectImage.setWidth(layer.getWidth());
        effectImage.setHeight(layer.getHeight());
        effectImage.setPixels(ValueConverter.toTypedObject(colorMask, int[].class));
        // Initialize additional buffer instance.
        tempImage.setWidth(effectWidth);
        tempImage.setHeight(effectHeight);
        tempImage.setPixels(workingPixels);
        // Fill buffer with the color.
        PixelBuffer[] effectImage0 = new PixelBuffer[] { effectImage };
        EffectRenderer.fillWithColor(effectImage0, inner.color);
        effectImage = effectImage0[0];
        // Apply original pixels to fill with color.
        PixelBuffer[] effectImage1 = new PixelBuffer[] { effectImage };
        EffectRenderer.applySource(effectImage1, layerImage);
        effectImage = effectImage1[0];
        // Draw shadow to the buffer.
        PixelBuffer[] colorizedImage = new PixelBuffer[] { tempImage };
        EffectRenderer.drawShadow(colorizedImage, effectImage, originalX, originalY, inner.color);
        tempImage = colorizedImage[0];

        // Split the shadow size into spread and blur radii.
        int spreadRadius = (inner.spread * inner.size + 50) / 100;
        int blurRadius = inner.size - spreadRadius;

        // Apply spread and blur to the shadow.
        if (spreadRadius != 0)
        {
            PixelBuffer[] tempImage0 = new PixelBuffer[] { tempImage };
            EffectRenderer.dilate(tempImage0, spreadRadius);
            tempImage = tempImage0[0];
            PixelBuffer[] tempImage1 = new PixelBuffer[] { tempImage };
            EffectRenderer.smooth(tempImage1, true);
            tempImage = tempImage1[0];
        }

        if (blurRadius != 0)
        {
            PixelBuffer[] tempImage2 = new PixelBuffer[] { tempImage };
            EffectRenderer.dilate(tempImage2, blurRadius);
            tempImage = tempImage2[0];
        }

        // Apply contour for the buffer.
        PixelBuffer[] layerImage2 = new PixelBuffer[] { tempImage };
        EffectRenderer.applyContour(layerImage2, inner.getContour(), inner.antiAlias, true);
        tempImage = layerImage2[0];

        // Apply noise to the shadow.
        PixelBuffer imageWithNoise = tempImage;
        if (inner.noise > 0)
        {
            PixelBuffer[] imageWithNoiseArray = new PixelBuffer[] { tempImage };
            EffectRenderer.addNoise(imageWithNoiseArray, 
                inner.noise, 
                effects.getFlags()[1] + layer.getLeft(), 
                effects.getOffsetsX()[1] + layer.getTop(), 
                effects);
            imageWithNoise = imageWithNoiseArray[0];
        }

        //clip effect result back to the layer bound.
        EffectRenderer.drawInto(effectImage, imageWithNoise, margin, margin);

        // Store the effect data to the effects.Tables record.
        effects.getTables()[1] = colorMask;

        // Apply transparency of the layer to effect.
        for (int i = 0; i < currentLayerPixels.length; i++)
        {
            int persent = (currentLayerPixels[i] >> 24) & 255;
            int alpha = (colorMask[i] >> 24) & 255;
            alpha = (persent * alpha) / 255;
            // Clear old alpha channel value of effect pixel
            colorMask[i] = colorMask[i] & 16777215;
            // Set highest byte to value of the alpha channel.
            colorMask[i] = colorMask[i] | (alpha << 24);
        }

        // Blend original pixels with composited effect mask data.
        PixelUtils.blendPixels(pixels, 
            bounds.Clone(), 
            colorMask, 
            cutOutRect.Clone(), 
            this.blendMode, 
            this.opacity);

        // Return resulting pixels and bound.
        pixels = PixelUtils.cutArea(pixels, bounds.Clone(), cutOutRect.Clone());
        return new PixelResult<int[], Rectangle2>(pixels, cutOutRect.Clone());
    }

    @Override
    public final void reset()
    {
        for (DescriptorItem item : this.source.getItems())
        {
            switch (keyIndex.indexOf(item.getClassId().getClassName()))
            {
                case 0:
                {
                    ((BooleanBlock) item).setFlag(this.enabled);
                    break;
                }
                case 1:
                {
                    ((IntDoubleBlock) item).setDoubleValue(this.angle);
                    break;
                }
                case 2:
                {
                    ((IntDoubleBlock) item).setDoubleValue(this.distance);
                    break;
                }
                case 3:
                {
                    ((IntDoubleBlock) item).setDoubleValue(this.spread);
                    break;
                }
                case 4:
                {
                    ((IntDoubleBlock) item).setDoubleValue(this.size);
                    break;
                }
                case 5:
                {
                    ((IntDoubleBlock) item).setDoubleValue(this.noise);
                    break;
                }
                case 6:
                {
                    ((BooleanBlock) item).setFlag(this.antiAlias);
                    break;
                }
                case 7:
                {
                    ((BooleanBlock) item).setFlag(this.useGlobalAngle);
                    break;
                }
                case 8:
                {
                    throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException();
                }
                case 10:
                {
                    ((EnumDescriptor) item).setEnumName(new ClassIdentifier(LayerStyleMapper.toBlendModeName(this.blendMode)));
                    break;
                }
                case 11:
                {
                    ObjectBlock colorBlock = (ObjectBlock) item;
                    ((DoubleBlock) colorBlock.getItems()[0]).setValue((this.color.getR() & 255));
                    ((DoubleBlock) colorBlock.getItems()[1]).setValue((this.color.getG() & 255));
                    ((DoubleBlock) colorBlock.getItems()[2]).setValue((this.color.getB() & 255));
                    break;
                }
                case 12:
                {
                    ((IntDoubleBlock) item).setDoubleValue(((this.opacity & 255)) / 255D * 100D);
                    break;
                }
            }
        }
    }

    public static ObjectBlock createDescriptor()
    {
        DescriptorItem[] items = new DescriptorItem[]
        {
            BooleanBlock.create(new ClassIdentifier("enab"), true),
            BooleanBlock.create(new ClassIdentifier("present"), true),
            BooleanBlock.create(new ClassIdentifier("showInDialog"), true),

            new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier(LayerStyleMapper.toBlendModeName(1852797549L))),

            LayerStyleMapper.createRgbColorSection((byte)0, (byte)0, (byte)0),

            IntDoubleBlock.create(new ClassIdentifier("Opct"), 592474723, 100d),

            BooleanBlock.create(new ClassIdentifier("uglg"), true),

            IntDoubleBlock.create(new ClassIdentifier("lagl"), 591490663, 90d),

            IntDoubleBlock.create(new ClassIdentifier("Dstn"), 592476268, 3d),

            IntDoubleBlock.create(new ClassIdentifier("Ckmt"), 592476268, 0d),

            IntDoubleBlock.create(new ClassIdentifier("blur"), 592476268, 7d),

            IntDoubleBlock.create(new ClassIdentifier("Nose"), 592474723, 0d),

            BooleanBlock.create(new ClassIdentifier("AntA"), false),

            EffectRenderer.createTransparencyItem("TrnS")
        };

        return new ObjectBlock(new ClassIdentifier("IrSh"), new ClassIdentifier("\u0000"), StringHelper.empty, items);
    }

    
    private static void initBuffer(InnerShadowEffect effect, LayerEffects effects, int width, int height)
    {
        // Create shadow buffer.
        int effectIndex = 1;
        effects.getFlags()[effectIndex] = 0;
        effects.getOffsetsX()[effectIndex] = 0;
        effects.getModes()[effectIndex] = effects.getFlags()[effectIndex] + width;
        effects.getOffsetsY()[effectIndex] = effects.getOffsetsX()[effectIndex] + height;
        effects.getWidths()[effectIndex] = width;
        effects.getHeights()[effectIndex] = height;
        effects.getLongValues()[effectIndex] = effect.blendMode;
        effects.getByteValues()[effectIndex] = effect.opacity;
    }

    
    private void readDescriptor(ObjectBlock source)
    {
        for (DescriptorItem item : source.getItems())
        {
            String key = item.getClassId().getClassName();

            // Read data of specific field types.
            if (StringHelper.equalsNullSafe(key, "Md  "))
            {
                this.blendMode = LayerStyleMapper.toBlendModeCode((EnumDescriptor) item);
            }
            else if (StringHelper.equalsNullSafe(key, "present"))
            {
                this.present = ((BooleanBlock) item).getFlag();
            }

            if (StringHelper.equalsNullSafe(key, "showInDialog"))
            {
                this.showInDialog = ((BooleanBlock) item).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "Clr "))
            {
                this.setColor(LayerStyleMapper.readColor((ObjectBlock) item).Clone());
            }
            else if (StringHelper.equalsNullSafe(key, "Opct"))
            {
                this.opacity = ValueConverter.doubleToByteMasked(((IntDoubleBlock) item).getDoubleValue() * 2.55D + 0.5D);
            }
            else if (StringHelper.equalsNullSafe(key, "lagl"))
            {
                this.setAngle(ValueConverter.doubleToInt(((IntDoubleBlock) item).getDoubleValue()));
            }
            else if (StringHelper.equalsNullSafe(key, "Dstn"))
            {
                this.distance = ValueConverter.doubleToInt(((IntDoubleBlock) item).getDoubleValue());
            }
            else if (StringHelper.equalsNullSafe(key, "Ckmt"))
            {
                this.setSpread(ValueConverter.doubleToInt(((IntDoubleBlock) item).getDoubleValue()));
            }
            else if (StringHelper.equalsNullSafe(key, "blur"))
            {
                this.size = ValueConverter.doubleToInt(((IntDoubleBlock) item).getDoubleValue());
            }
            else if (StringHelper.equalsNullSafe(key, "Nose"))
            {
                this.setNoise(ValueConverter.doubleToInt(((IntDoubleBlock) item).getDoubleValue()));
            }
            else if (StringHelper.equalsNullSafe(key, "AntA"))
            {
                this.antiAlias = ((BooleanBlock) item).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "uglg"))
            {
                this.useGlobalAngle = ((BooleanBlock) item).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "enab"))
            {
                this.enabled = ((BooleanBlock) item).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "layerConceals"))
            {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException();
            }
            else if (StringHelper.equalsNullSafe(key, "TrnS"))
            {
                DescriptorItem[] items = ((ObjectBlock) item).getItems();
                int itemsLength = items.length;
                int curveLevelCount = 0;

                byte[] curveHorizontal = new byte[256];
                byte[] curveVertical = new byte[256];
                byte[] curveDivisions = new byte[256];

                for (int ii = 0; ii < itemsLength; ii++)
                {
                    // The curve.
                    if (StringHelper.equalsNullSafe(items[ii].getClassId().getClassName(), "Crv "))
                    {
                        ListDescriptor curve = (ListDescriptor) items[ii];

                        int length = Math.min(curve.getItems().length, curveHorizontal.length);
                        for (int i = 0; i < length; i++)
                        {
                            curveHorizontal[i] = 0;
                            curveVertical[i] = 0;
                            curveDivisions[i] = 0;

                            if (ValueConverter.isInstanceOf(curve.getItems()[i], ObjectBlock.class))
                            {
                                ObjectBlock crPt = (ObjectBlock) curve.getItems()[i];

                                if (StringHelper.equalsNullSafe(crPt.getDescriptorClassId().getClassName(), "CrPt"))
                                {
                                    curveLevelCount++;

                                    for (DescriptorItem j : crPt.getItems())
                                    {
                                        String className = j.getClassId().getClassName();

                                        if (StringHelper.equalsNullSafe(className, "Hrzn")) // Horizontal.
                                        {
                                            curveHorizontal[i] = ValueConverter.doubleToByteMasked(((DoubleBlock) j).getValue());
                                        }
                                        else if (StringHelper.equalsNullSafe(className, "Vrtc")) // Vertical.
                                        {
                                            curveVertical[i] = ValueConverter.doubleToByteMasked(((DoubleBlock) j).getValue());
                                        }
                                        else if (StringHelper.equalsNullSafe(className, "Cnty"))
                                        {
                                            curveDivisions[i] = (byte) (1 - (((BooleanBlock) j).getFlag() ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }

                        byte[] contourBytes = this.getContour();
                        byte[][] contourRef = new byte[][] {contourBytes};
                        CurveLookupBuilder.buildCurveTable(contourRef, curveLevelCount, curveHorizontal, curveVertical, 
                            curveDivisions);
                        this.contour = contourRef[0];
                    }
                }
            }
        }
    }
}
