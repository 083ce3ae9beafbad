/*
 * Applies a Hue/Saturation adjustment in place to a buffer of ARGB pixels, with settings from the
 * HueSaturation resource that construction requires. applyAdjustment sets the layer bounds,
 * prepares the pixels, then takes one of two paths. In normal mode each pixel is shifted in HSL
 * space by the master hue, saturation and lightness, and then every active hue range is applied,
 * chosen by the hue of the unadjusted pixel. In colorize mode each pixel is rebuilt around the
 * master hue with its own lightness, followed by a second saturation and lightness pass.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.HueRange;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.HueSaturation;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.RunStyleEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.CmykConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.header.PsdHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ValueConverter;

/**
 * Represents a Hue/Saturation adjustment layer.
 */
public class HueSaturationAdjustmentLayer extends BaseAdjustmentLayer
{
    private HueSaturation hue2Resource;

    HueSaturationAdjustmentLayer( PsdHeader header, LayerResource[] resources )
    {
        super( header, null, resources );
        loadResources(resources);
        initResource( resources );
    }

    public static HueSaturationAdjustmentLayer create( PsdHeader header, LayerResource[] resources )
    {
        return new HueSaturationAdjustmentLayer( header, resources );
    }

    /**
     * Gets the hue.
     *
     * @return The hue.
     */
    public final short getHue()
    {
        return hue2Resource.getHue1();
    }

    /**
     * Gets the saturation.
     *
     * @return The saturation.
     */
    public final short getSaturation()
    {
        return hue2Resource.getHue2();
    }

    /**
     * Gets the lightness.
     *
     * @return The lightness.
     */
    public final short getLightness()
    {
        return hue2Resource.getHue3();
    }

    /**
     * Gets a value indicating whether the colorize mode is used.
     *
     * @return <b>True</b> if [colorize]; otherwise, <b>false</b>.
     */
    public final boolean isColorize()
    {
        return hue2Resource.isColorize();
    }

    @Override
    public RunStyleEntry<int[], Rectangle2> applyAdjustment(Rectangle2 layerRect, int[] rgba, ChangeSource bgSource, ChangeSource fgSource)
    {
      // Right and bottom come from the foreground source, left and top from the background source.
      this.setRight( fgSource.getX() );
      this.setLeft( bgSource.getX() );
      this.setTop( bgSource.getY() );
      this.setBottom( fgSource.getY() );
      preparePixels(new Rectangle2(0, 0, layerRect.getWidth(), layerRect.getHeight()), rgba);

      if (!this.isColorize())
      {
        for(int i = 0; i < rgba.length; i++)
        {
          // The original pixel goes in as the second argument so that hue ranges are picked by its
          // hue, not by the shifted one.
          int pixel = applyColorStops(hslToRgb(rgba[i], this.getHue(), this.getSaturation(), this.getLightness()), rgba[i]);
          rgba[i] = pixel;
        }
      }
      else
      {
        int hue = this.getHue();
        // Negative hue settings are wrapped before use as an absolute hue, e.g. -30 becomes 330.
        if (this.getHue() < 0)
        {
          hue = hue + 360;
        }
        for(int i = 0; i < rgba.length; i++)
        {
          int pixel = applyHueSaturation(rgba[i], hue, this.getSaturation(), this.getLightness());
          rgba[i] = pixel;
        }
      }

      return new RunStyleEntry<>(rgba, layerRect);
    }

    /**
     * Red comes from bits 16-23, green from 8-15 and blue from 0-7; alpha is ignored.
     */
    private static void rgbToHsl(int rgb, double[] h, double[] s, double[] l)
    {
      CmykConverter.rgbToHsl((byte)((rgb >> 16) & 0xFF), (byte)((rgb >> 8) & 0xFF), (byte)(rgb & 0xFF), h, s, l);
    }

    /**
     * Moves a channel toward hr when hueMac is positive and toward lr when it is negative, by
     * hueMac percent of that gap, then clamps to lr..hr. With backChan 100, hr 200 and lr 50,
     * hueMac 50 gives 100 + 100*0.5 = 150 and hueMac -50 gives 100 + 50*(-0.5) = 75.
     */
    private static byte blendChannel(byte backChan, double hueMac, byte hr, byte lr)
    {
      double lightness = hueMac / 100.0;
      byte calculated = (lightness > 0.0) ? (byte)((int)(hr & 0xFF) - (int)(backChan & 0xFF)) : (byte)((int)(backChan & 0xFF) - (int)(lr & 0xFF));
      double clHue = (int)(backChan & 0xFF) + (calculated & 0xFF) * lightness;
      double resultHue = MathUtil.max((int)(lr & 0xFF), MathUtil.min((int)(hr & 0xFF), clHue));
      return ValueConverter.toByte(Double.valueOf(resultHue));
    }

    /**
     * A positive multiplier moves lightness toward 100 and a negative one toward 0, by that
     * percentage of the remaining distance, clamped to 0..100. Lightness 40 with 50 gives 40 +
     * 60*0.5 = 70; with -50 it gives 40 - 40*0.5 = 20.
     */
    private static byte adjustLightness(double lightness, double multiplier)
    {
      double expand = (multiplier > 0.0) ? (100.0 - lightness) : lightness;
      double trimExpand = lightness + expand * (multiplier / 100.0);
      double result = MathUtil.min(100.0, MathUtil.max(0.0, trimExpand));
      return ValueConverter.toByte(Double.valueOf(result));
    }

    /**
     * The divisor 101 - |multiplier| stays at 1 or more for multipliers within ±100. Saturation 40
     * with 50 gives 40 + 40/51*50 ≈ 79.2; with 100 it gives 4040, clamped to 100.
     */
    private static double adjustSaturation(double hsuv, double multiplier)
    {
      double diff = hsuv / (101.0 - MathUtil.abs(multiplier)) * multiplier;
      double result = MathUtil.min(100.0, MathUtil.max(0.0, hsuv + diff));
      return result;
    }

    private int applyColorStops(int rgb, int backPixel)
    {
      int resPixel = rgb;

      double hue0 = 0.0;
      double sat0 = 0.0;
      double lum0 = 0.0;

      double[] hueRef0 = {hue0};
      double[] satRef0 = {sat0};
      double[] lumRef0 = {lum0};

      rgbToHsl(backPixel, hueRef0, satRef0, lumRef0);

      hue0 = hueRef0[0];
      sat0 = satRef0[0];
      lum0 = lumRef0[0];


      for(int i = 0; i < hue2Resource.getHueRanges().length; i++) {
        HueRange range = hue2Resource.getHueRanges()[i];
        // Ranges are applied one after another on the running result. A range whose three settings
        // are all zero is skipped; otherwise it applies only when the original hue falls inside
        // it.
        if ((range.getHue() != (byte) 0 || range.getSaturation() != (byte) 0 || range.getLightness() != (byte) 0) && range.isInRange(hue0)) {
          // For a pixel only partly inside the range, this weight, clamped to 0..1, scales all
          // three settings; weight 0.25 turns a hue shift of 40 into 10.
          double hueVal = MathUtil.max(0.0, MathUtil.min(1.0, range.getRangeWeight(hue0)));

          if (range.isFullyInRange(hue0)) {
            resPixel = applyHueRotation(resPixel, range.getHue(), range.getSaturation(), range.getLightness());
          } else {
            resPixel = applyHueRotation(resPixel, range.getHue() * hueVal, range.getSaturation() * hueVal, range.getLightness() * hueVal);
          }
        }
      }
      return resPixel;
    }

    /**
     * Colorize path: builds the colour from the target hue, a saturation mixed from the pixel's
     * and the target's, and the pixel's own lightness, then runs hslToRgb with no hue shift.
     */
    private int applyHueSaturation(int rgb, double midifyHue, double multiplySatur, double multiplyLightness)
    {
      byte maskByte = (byte)((rgb >> 24) & 0xFF);

      // A fully transparent pixel becomes 0, which zeroes its colour channels as well as alpha.
      if ((maskByte & 0xFF) == 0)
      {
        return 0;
      }
      double hueRgb0 = 0.0;
      double satRgb0 = 0.0;
      double lightRgb0 = 0.0;

      double[] hueRgbRef0 = {hueRgb0};
      double[] satRgbRef0 = {satRgb0};
      double[] lightRgbRef0 = {lightRgb0};

      rgbToHsl(rgb, hueRgbRef0, satRgbRef0, lightRgbRef0);

      double hueRgb = hueRgbRef0[0];
      double satRgb = satRgbRef0[0];
      double ligthRgb = lightRgbRef0[0];

      int resRed = 0;
      int resGreen = 0;
      int resBlue = 0;

      byte resRedByte;
      byte resGreenByte;
      byte resBlueByte;

      byte[] resRedByteRef = {0};
      byte[] resGreenByteRef = {0};
      byte[] resBlueByteRef = {0};

      // Near-grey pixels, with saturation under 3, take the target saturation directly.
      if (satRgb < 3.0)
      {
        CmykConverter.hslToRgb(midifyHue, multiplySatur, ligthRgb, resRedByteRef, resGreenByteRef, resBlueByteRef);
        resRedByte = resRedByteRef[0];
        resGreenByte = resGreenByteRef[0];
        resBlueByte = resBlueByteRef[0];
      }
      else
      {
        boolean topPixel = (satRgb > multiplySatur);
        // Other pixels average their saturation with the target, and an average above the target
        // becomes target plus a tenth of the average: 60 with target 40 averages 50, giving 45; 20
        // with target 40 keeps 30.
        double satVal = (satRgb + multiplySatur) / 2.0;
        if (satVal > multiplySatur)
        {
          if (topPixel)
          {
            satVal = multiplySatur + satVal / 10.0;
          }
          else
          {
            satVal = multiplySatur - satVal / 10.0;
          }
        }

        CmykConverter.hslToRgb(midifyHue, satVal, ligthRgb, resRedByteRef, resGreenByteRef, resBlueByteRef);
        resRedByte = resRedByteRef[0];
        resGreenByte = resGreenByteRef[0];
        resBlueByte = resBlueByteRef[0];
      }

      int newMask = CmykConverter.toArgb((byte)resRedByte, (byte)resGreenByte, (byte)resBlueByte, (byte)(maskByte & 0xFF));

      int resRgb = 0;
      // The second pass uses the target saturation as the multiplier up to 30; above that it
      // becomes (s - 50) * 2, so 80 gives 60 and 40 gives -20.
      if (multiplySatur <= 30.0)
      {
        resRgb = hslToRgb(newMask, 0.0, multiplySatur, multiplyLightness);
      }
      else
      {
        resRgb = hslToRgb(newMask, 0.0, (multiplySatur - 50.0) * 2.0, multiplyLightness);
      }

      return resRgb;
    }

    /**
     * Takes and returns a packed ARGB pixel: converts it to HSL, adds midifyHue to the hue,
     * applies the saturation and lightness multipliers, converts back and keeps the input's alpha
     * byte.
     */
    private int hslToRgb(int rgb, double midifyHue, double multiplySatur, double multiplyLightness)
    {
      double hueRgb0 = 0.0;
      double satRgb0 = 0.0;
      double lightRgb0 = 0.0;

      double[] hueRgbRef0 = {hueRgb0};
      double[] satRgbRef0 = {satRgb0};
      double[] lightRgbRef0 = {lightRgb0};

      rgbToHsl(rgb, hueRgbRef0, satRgbRef0, lightRgbRef0);

      double hueRgb = hueRgbRef0[0];
      double satRgb = satRgbRef0[0];
      double lightRgb = lightRgbRef0[0];

      double newHue = (hueRgb + midifyHue) % 360.0;
      double newSat = adjustSaturation(satRgb, multiplySatur);
      byte adjustLight = adjustLightness(lightRgb, multiplyLightness);
      // Java's % keeps the sign of the dividend, so hue 20 shifted by -50 is -30 here and is
      // wrapped to 330.
      if (newHue < 0.0)
      {
        newHue = 360.0 + newHue;
      }

      int newRed;
      int newGreen;
      int newBlue;

      byte[] newRedRef = {0};
      byte[] newGreenRef = {0};
      byte[] newBlueRef = {0};

      CmykConverter.hslToRgb(newHue, newSat, (int) adjustLight & 0xFF, newRedRef, newGreenRef, newBlueRef);

      return CmykConverter.toArgb(newRedRef[0], newGreenRef[0], newBlueRef[0], (byte)((rgb >> 24) & 0xFF));
    }

    /**
     * Used for hue ranges: spreads each channel by multiplyBlend through blendChannel, then shifts
     * the hue and scales saturation while keeping the blended lightness and the original alpha.
     */
    private int applyHueRotation(int rgb, double midifyHue, double multiplySatur, double multiplyBlend)
    {
      byte[] redRef = new byte[1];
      byte[] greenRef = new byte[1];
      byte[] blueRef = new byte[1];
      byte[] alphaRef = new byte[1];

      CmykConverter.fromArgb((int)rgb, redRef, greenRef, blueRef, alphaRef);

      byte red = redRef[0];
      byte green = greenRef[0];
      byte blue = blueRef[0];
      byte alpha = alphaRef[0];

      // lr takes MathUtil.max and hr MathUtil.min of the channels; passed in this order,
      // blendChannel's hr parameter receives the max and its lr the min.
      byte lr = MathUtil.max(blue, MathUtil.max(red, green));
      byte hr = MathUtil.min(blue, MathUtil.min(red, green));

      byte blendRed = blendChannel(red, multiplyBlend, lr, hr);
      byte blendGreen = blendChannel(green, multiplyBlend, lr, hr);
      byte blendBlue = blendChannel(blue, multiplyBlend, lr, hr);

      double hueRgb0 = 0.0;
      double satRgb0 = 0.0;
      double lightRgb0 = 0.0;

      double[] hueRgbRef0 = {hueRgb0};
      double[] satRgbRef0 = {satRgb0};
      double[] lightRgbRef0 = {lightRgb0};

      CmykConverter.rgbToHsl(blendRed, blendGreen, blendBlue, hueRgbRef0, satRgbRef0, lightRgbRef0);

      double hueRgb = hueRgbRef0[0];
      double satRgb = satRgbRef0[0];
      double lightRgb = lightRgbRef0[0];

      double newHue = (hueRgb + midifyHue) % 360.0;
      double newSat = adjustSaturation(satRgb, multiplySatur);
      double newLight = lightRgb;
      if (newHue < 0.0)
      {
        newHue = 360.0 + newHue;
      }

      byte[] blendRedRef = new byte[1];
      byte[] blendGreenRef = new byte[1];
      byte[] blendBlueRef = new byte[1];

      blendRedRef[0] = blendRed;
      blendGreenRef[0] = blendGreen;
      blendBlueRef[0] = blendBlue;

      CmykConverter.hslToRgb(newHue, newSat, newLight, blendRedRef, blendGreenRef, blendBlueRef);

      return CmykConverter.toArgb(blendRedRef[0], blendGreenRef[0], blendBlueRef[0], alpha);
    }

    /**
     * The loop does not stop at the first match, so the last HueSaturation resource wins; with
     * none, dispose runs before the exception is thrown.
     */
    private void initResource( LayerResource[] resources )
    {
        for( LayerResource resource: resources)
        {
            if (TypeUtils.isOfType(resource, HueSaturation.class))
            hue2Resource = (HueSaturation) resource;
        }

        if (hue2Resource == null)
        {
            dispose();
            throw new PsdFormatException("Can not create HueSaturation Adjustment Layer without Hue2Resource");
        }
    }
}
