/*
 * Holds one color of the table-style model as a tagged value: an integer type says whether three
 * float channels hold RGB bytes, RGB fractions or HSL, or whether an index picks a scheme, system
 * or preset color. resolveRgb and resolveRgbWith turn the stored form into an RgbFloat of 0–1
 * fractions, and callers then run the EffectList over that result to get the final color. Setters
 * for one representation first call setColorType, which for RGB and HSL targets converts the
 * current resolved color into the new form, and then store their component and bump a version
 * counter. That counter, added to the effects' own version, forms getStamp. Scheme colors depend
 * on the parent chain: a chart series palette can override them, and otherwise the theme reached
 * through a lazily cached resolver supplies them.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException3;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Color;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.system.SystemColorTable;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Equality is by value: the type, then the channels or the index and stored Color, then the
 * effects in order. The parent, the resolver and the version are not compared.
 */
final class ColorValue
{
    /**
     * -1 means undefined; 0 is RGB bytes, 1 RGB fractions, 2 HSL, 3 scheme, 4 system and 5 preset,
     * matching the cases in toString and resolveRgb.
     */
    private int colorType; //ColorType
    private int index; //SystemColor, PresetColor, SchemeColor index
    /**
     * The three channels are read according to colorType: R, G and B in 0–255 for type 0, R, G and
     * B in 0–1 for type 1, and hue in degrees with saturation and lightness in 0–1 for type 2.
     */
    private float channel1;
    private float channel2;
    private float channel3;
    /**
     * Effects apply after resolution, in list order; the list keeps its own version, which
     * getStamp adds to this object's version.
     */
    private final EffectList effects;
    /**
     * The Color slot used by the indexed types 3, 4 and 5: it is emptied when one of them is
     * selected, filled by setIndexAndValue, and compared in equals.
     */
    private ColorValueList values;
    /**
     * Cached result of ResolverLookup for the current parent; setParent clears it so the next
     * lookup starts from the new owner.
     */
    private ColorResolver resolver;
    private LabelOwner parent;
    /**
     * Bumped by every mutator; only read through getStamp.
     */
    private long version;

    ColorValue(LabelOwner parent, ColorValueList values)
    {
        this.parent = parent;
        // This runs before effects and values are assigned, which works only because the -1 target
        // takes the default branch of setColorType, and that branch touches neither field. The
        // field starts at 0, so the early return does not fire and the type really becomes -1.
        setColorType(-1);
        this.effects = new EffectList();
        this.values = (values == null ? new ColorValueList(null) : values);

        if (values != null)
        {
            this.values = (new ColorValueList[]{this.values})[0];
        }
    }

    ColorValue(LabelOwner parent, int name, ColorValueList values)
    {
        this(parent, values);
        setPresetIndex(name);
    }

    /**
     * Selects a scheme color by index; the trailing boolean only separates this signature from the
     * preset-index constructor.
     */
    ColorValue(LabelOwner parent, int index, ColorValueList values, boolean obsolete)
    {
        this(parent, values);
        setSchemeIndex(index);
    }

    ColorValue(LabelOwner parent, Color color, ColorValueList values)
    {
        this(parent, values);
        // Stores a copy, so later changes to the caller's Color do not reach this value.
        setColor(color.copy());
    }

    /**
     * System colors, looked up with index & 127; each entry wraps its own copy, and resolveRgb
     * copies again, so effects applied to a result never reach this shared table.
     */
    private static final RgbFloat[] systemColors = {
            new RgbFloat(SystemColorTable.getDarkShadow3D().copy()),
            new RgbFloat(SystemColorTable.getHighlight3D().copy()),
            new RgbFloat(SystemColorTable.getLight3D().copy()),
            new RgbFloat(SystemColorTable.getShadow3D().copy()),
            new RgbFloat(SystemColorTable.getActiveBorder().copy()),
            new RgbFloat(SystemColorTable.getActiveCaption().copy()),
            new RgbFloat(SystemColorTable.getAppWorkspace().copy()),
            new RgbFloat(SystemColorTable.getControl().copy()),
            new RgbFloat(SystemColorTable.getControlDark().copy()),
            new RgbFloat(SystemColorTable.getControlDarkDark().copy()),
            new RgbFloat(SystemColorTable.getControlLight().copy()),
            new RgbFloat(SystemColorTable.getControlLightLight().copy()),
            new RgbFloat(SystemColorTable.getControlText().copy()),
            new RgbFloat(SystemColorTable.getDesktop().copy()),
            new RgbFloat(SystemColorTable.getGradientActiveCaption().copy()),
            new RgbFloat(SystemColorTable.getGradientInactiveCaption().copy()),
            new RgbFloat(SystemColorTable.getGrayText().copy()),
            new RgbFloat(SystemColorTable.getHighlight().copy()),
            new RgbFloat(SystemColorTable.getHighlightText().copy()),
            new RgbFloat(SystemColorTable.getHotTrack().copy()),
            new RgbFloat(SystemColorTable.getInactiveBorder().copy()),
            new RgbFloat(SystemColorTable.getGrayText().copy()),
            new RgbFloat(SystemColorTable.getInactiveBorder().copy()),
            new RgbFloat(SystemColorTable.getInfo().copy()),
            new RgbFloat(SystemColorTable.getInfoText().copy()),
            new RgbFloat(SystemColorTable.getMenu().copy()),
            new RgbFloat(SystemColorTable.getLight3D().copy()),
            new RgbFloat(SystemColorTable.getShadow3D().copy()),
            new RgbFloat(SystemColorTable.getDesktop().copy()),
            new RgbFloat(SystemColorTable.getActiveBorder().copy()),
    };
    /**
     * Preset colors in name order; stored preset indices and the switch in getColorName depend on
     * these positions, for example 2 is Aqua and 7 is Black.
     */
    private static final RgbFloat[] presetColors = {
            new RgbFloat(Color.getAliceBlue().copy()),
            new RgbFloat(Color.getAntiqueWhite().copy()),
            new RgbFloat(Color.getAqua().copy()),
            new RgbFloat(Color.getAquamarine().copy()),
            new RgbFloat(Color.getAzure().copy()),
            new RgbFloat(Color.getBeige().copy()),
            new RgbFloat(Color.getBisque().copy()),
            new RgbFloat(Color.getBlack().copy()),
            new RgbFloat(Color.getBlanchedAlmond().copy()),
            new RgbFloat(Color.getBlue().copy()),
            new RgbFloat(Color.getBlueViolet().copy()),
            new RgbFloat(Color.getBrown().copy()),
            new RgbFloat(Color.getBurlyWood().copy()),
            new RgbFloat(Color.getCadetBlue().copy()),
            new RgbFloat(Color.getChartreuse().copy()),
            new RgbFloat(Color.getChocolate().copy()),
            new RgbFloat(Color.getCoral().copy()),
            new RgbFloat(Color.getCornflowerBlue().copy()),
            new RgbFloat(Color.getCornsilk().copy()),
            new RgbFloat(Color.getCrimson().copy()),
            new RgbFloat(Color.getCyan().copy()),
            new RgbFloat(Color.getDarkBlue().copy()),
            new RgbFloat(Color.getDarkCyan().copy()),
            new RgbFloat(Color.getDarkGoldenrod().copy()),
            new RgbFloat(Color.getDarkGray().copy()),
            new RgbFloat(Color.getDarkGreen().copy()),
            new RgbFloat(Color.getDarkKhaki().copy()),
            new RgbFloat(Color.getDarkMagenta().copy()),
            new RgbFloat(Color.getDarkOliveGreen().copy()),
            new RgbFloat(Color.getDarkOrange().copy()),
            new RgbFloat(Color.getDarkOrchid().copy()),
            new RgbFloat(Color.getDarkRed().copy()),
            new RgbFloat(Color.getDarkSalmon().copy()),
            new RgbFloat(Color.getDarkSeaGreen().copy()),
            new RgbFloat(Color.getDarkSlateBlue().copy()),
            new RgbFloat(Color.getDarkSlateGray().copy()),
            new RgbFloat(Color.getDarkTurquoise().copy()),
            new RgbFloat(Color.getDarkViolet().copy()),
            new RgbFloat(Color.getDeepPink().copy()),
            new RgbFloat(Color.getDeepSkyBlue().copy()),
            new RgbFloat(Color.getDimGray().copy()),
            new RgbFloat(Color.getDodgerBlue().copy()),
            new RgbFloat(Color.getFirebrick().copy()),
            new RgbFloat(Color.getFloralWhite().copy()),
            new RgbFloat(Color.getForestGreen().copy()),
            new RgbFloat(Color.getFuchsia().copy()),
            new RgbFloat(Color.getGainsboro().copy()),
            new RgbFloat(Color.getGhostWhite().copy()),
            new RgbFloat(Color.getGold().copy()),
            new RgbFloat(Color.getGoldenrod().copy()),
            new RgbFloat(Color.getGray().copy()),
            new RgbFloat(Color.getGreen().copy()),
            new RgbFloat(Color.getGreenYellow().copy()),
            new RgbFloat(Color.getHoneydew().copy()),
            new RgbFloat(Color.getHotPink().copy()),
            new RgbFloat(Color.getIndianRed().copy()),
            new RgbFloat(Color.getIndigo().copy()),
            new RgbFloat(Color.getIvory().copy()),
            new RgbFloat(Color.getKhaki().copy()),
            new RgbFloat(Color.getLavender().copy()),
            new RgbFloat(Color.getLavenderBlush().copy()),
            new RgbFloat(Color.getLawnGreen().copy()),
            new RgbFloat(Color.getLemonChiffon().copy()),
            new RgbFloat(Color.getLightBlue().copy()),
            new RgbFloat(Color.getLightCoral().copy()),
            new RgbFloat(Color.getLightCyan().copy()),
            new RgbFloat(Color.getLightGoldenrodYellow().copy()),
            new RgbFloat(Color.getLightGray().copy()),
            new RgbFloat(Color.getLightGreen().copy()),
            new RgbFloat(Color.getLightPink().copy()),
            new RgbFloat(Color.getLightSalmon().copy()),
            new RgbFloat(Color.getLightSeaGreen().copy()),
            new RgbFloat(Color.getLightSkyBlue().copy()),
            new RgbFloat(Color.getLightSlateGray().copy()),
            new RgbFloat(Color.getLightSteelBlue().copy()),
            new RgbFloat(Color.getLightYellow().copy()),
            new RgbFloat(Color.getLime().copy()),
            new RgbFloat(Color.getLimeGreen().copy()),
            new RgbFloat(Color.getLinen().copy()),
            new RgbFloat(Color.getMagenta().copy()),
            new RgbFloat(Color.getMaroon().copy()),
            new RgbFloat(Color.getMediumAquamarine().copy()),
            new RgbFloat(Color.getMediumBlue().copy()),
            new RgbFloat(Color.getMediumOrchid().copy()),
            new RgbFloat(Color.getMediumPurple().copy()),
            new RgbFloat(Color.getMediumSeaGreen().copy()),
            new RgbFloat(Color.getMediumSlateBlue().copy()),
            new RgbFloat(Color.getMediumSpringGreen().copy()),
            new RgbFloat(Color.getMediumTurquoise().copy()),
            new RgbFloat(Color.getMediumVioletRed().copy()),
            new RgbFloat(Color.getMidnightBlue().copy()),
            new RgbFloat(Color.getMintCream().copy()),
            new RgbFloat(Color.getMistyRose().copy()),
            new RgbFloat(Color.getMoccasin().copy()),
            new RgbFloat(Color.getNavajoWhite().copy()),
            new RgbFloat(Color.getNavy().copy()),
            new RgbFloat(Color.getOldLace().copy()),
            new RgbFloat(Color.getOlive().copy()),
            new RgbFloat(Color.getOliveDrab().copy()),
            new RgbFloat(Color.getOrange().copy()),
            new RgbFloat(Color.getOrangeRed().copy()),
            new RgbFloat(Color.getOrchid().copy()),
            new RgbFloat(Color.getPaleGoldenrod().copy()),
            new RgbFloat(Color.getPaleGreen().copy()),
            new RgbFloat(Color.getPaleTurquoise().copy()),
            new RgbFloat(Color.getPaleVioletRed().copy()),
            new RgbFloat(Color.getPapayaWhip().copy()),
            new RgbFloat(Color.getPeachPuff().copy()),
            new RgbFloat(Color.getPeru().copy()),
            new RgbFloat(Color.getPink().copy()),
            new RgbFloat(Color.getPlum().copy()),
            new RgbFloat(Color.getPowderBlue().copy()),
            new RgbFloat(Color.getPurple().copy()),
            new RgbFloat(Color.getRed().copy()),
            new RgbFloat(Color.getRosyBrown().copy()),
            new RgbFloat(Color.getRoyalBlue().copy()),
            new RgbFloat(Color.getSaddleBrown().copy()),
            new RgbFloat(Color.getSalmon().copy()),
            new RgbFloat(Color.getSandyBrown().copy()),
            new RgbFloat(Color.getSeaGreen().copy()),
            new RgbFloat(Color.getSeaShell().copy()),
            new RgbFloat(Color.getSienna().copy()),
            new RgbFloat(Color.getSilver().copy()),
            new RgbFloat(Color.getSkyBlue().copy()),
            new RgbFloat(Color.getSlateBlue().copy()),
            new RgbFloat(Color.getSlateGray().copy()),
            new RgbFloat(Color.getSnow().copy()),
            new RgbFloat(Color.getSpringGreen().copy()),
            new RgbFloat(Color.getSteelBlue().copy()),
            new RgbFloat(Color.getTan().copy()),
            new RgbFloat(Color.getTeal().copy()),
            new RgbFloat(Color.getThistle().copy()),
            new RgbFloat(Color.getTomato().copy()),
            new RgbFloat(Color.getTurquoise().copy()),
            new RgbFloat(Color.getViolet().copy()),
            new RgbFloat(Color.getWheat().copy()),
            new RgbFloat(Color.getWhite().copy()),
            new RgbFloat(Color.getWhiteSmoke().copy()),
            new RgbFloat(Color.getYellow().copy()),
            new RgbFloat(Color.getYellowGreen().copy())
    };

    /**
     * Final displayed color: the resolved base with every effect applied, then converted to a
     * Color.
     */
    public final Color getColor()
    {
        RgbFloat rgb = this.getRgb();
        this.effects.apply(rgb);
        return rgb.toColor();
    }

    public final void setColor(Color color)
    {
        // An empty color sets all channels to NaN but leaves colorType unchanged, and it keeps the
        // existing effects.
        if (color.isEmpty())
        {
            //clear
            this.channel1 = (this.channel2 = (this.channel3 = Float.NaN));
            // Adds effect 5 with 0, the same effect that carries the alpha fraction in the other
            // branch.
            this.getEffects().add(5, 0.0F);
        }
        else
        {
            // The type is assigned directly instead of through setColorType, because all three
            // channels are overwritten anyway and no conversion is wanted.
            this.colorType = 0;
            this.channel1 = (float) (color.getR() & 0xff);
            this.channel2 = (float) (color.getG() & 0xff);
            this.channel3 = (float) (color.getB() & 0xff);
            // Clearing first means only the alpha effect below can remain, so an opaque color ends
            // with no effects at all.
            this.getEffects().clear();

            // An alpha below 255 becomes a fraction, for example 128 gives 128 / 255 ≈ 0.502.
            if ((color.getA() & 0xff) != 255)
            {
                this.getEffects().add(5, (float)(color.getA() & 0xff) / 255F);
            }
        }

        this.incrementVersion();
    }

    public final int getColorType()
    {
        return this.colorType;
    }

    /**
     * Switching representation keeps the visible color: for RGB and HSL targets, the current
     * resolved color with effects applied is rewritten into the new channel units. Indexed targets
     * lose the color and start at index 0.
     */
    public final void setColorType(int value)
    {
        // Returning early matters, because re-entering the same type would otherwise rewrite the
        // channels from their own resolved values.
        if (colorType == value)
            return;

        switch (value)
        {
            // Index and the stored Color are reset; the index setters assign the real index only
            // after this call returns.
            case 3:
            case 4:
            case 5:
            {
                this.index = 0;
                this.getValues().setValue(new Color());
                break;
            }
            case 0:
            {
                // The conversion reads through the old colorType, so that field must not change
                // until the end of the method.
                RgbFloat rgb = this.getRgbAndSync();
                // Fractions are scaled back to bytes, for example r = 0.2 gives 0.2 × 255 = 51.
                this.channel1 = (float)MathHelper.round(rgb.r * 0xff);
                this.channel2 = (float)MathHelper.round(rgb.g * 0xff);
                this.channel3 = (float)MathHelper.round(rgb.b * 0xff);
                break;
            }
            case 1:
            {
                RgbFloat rgb = this.getRgbAndSync();
                this.channel1 = rgb.r;
                this.channel2 = rgb.g;
                this.channel3 = rgb.b;
                break;
            }
            case 2:
            {
                RgbFloat rgb = this.getRgbAndSync();
                // One-element arrays serve as out parameters for rgbToHsl; their starting contents
                // are overwritten.
                float[] hue = new float[]{this.channel1};
                float[] saturation = new float[]{this.channel2};
                float[] lightness = new float[]{this.channel3};
                AlphaColor.rgbToHsl(rgb.r, rgb.g, rgb.b, hue, saturation, lightness);
                this.channel1 = hue[0];
                this.channel2 = saturation[0];
                this.channel3 = lightness[0];
                break;
            }
            default:
            {
                break;
            }
        }

        // Assigned last because every branch above resolves through the previous type.
        this.colorType = value;
        this.incrementVersion();
    }

    /**
     * -1 signals that the value is not a preset color; the same convention holds for the system
     * and scheme getters.
     */
    public final int getPresetIndex()
    {
        return (this.colorType != 5) ? -1 : this.index;
    }

    public final void setPresetIndex(int value)
    {
        // -1 leaves preset mode by converting the current preset to RGB, and from any other type
        // it falls back to black.
        if (value == -1)
        {
            if (colorType == 5)
            {
                this.setColorType(0);
            }
            else
            {
                this.setColor(Color.getBlack().copy());
            }

            return;
        }

        // The type switch comes first because it zeroes index; setting index before it would be
        // lost.
        if (this.colorType != 5)
        {
            this.setColorType(5);
        }
        this.index = value;
        this.incrementVersion();
    }

    public final int getSystemIndex()
    {
        return (this.colorType != 4) ? -1 : this.index;
    }

    /**
     * -1 reverts to RGB only when the value is already a system color; otherwise the type switches
     * to system and the given value is stored as the index.
     */
    public final void setSystemIndex(int value)
    {
        if (value == -1 && this.colorType == 4)
        {
            this.setColorType(0);
            return;
        }

        if (this.colorType != 4)
        {
            this.setColorType(4);
        }
        this.index = value;
        this.incrementVersion();
    }

    public final int getSchemeIndex()
    {
        return (this.colorType != 3) ? -1 : this.index;
    }

    /**
     * Follows the same pattern as setSystemIndex for type 3.
     */
    public final void setSchemeIndex(int value)
    {
        if (value == -1 && this.colorType == 3)
        {
            this.setColorType(0);
            return;
        }

        if (this.colorType != 3)
        {
            this.setColorType(3);
        }
        this.index = value;
        this.incrementVersion();
    }

    /**
     * For non-RGB types the byte comes from getColorValue, which resolves without effects, so
     * alpha and other effects are not reflected here.
     */
    public final byte getRed()
    {
        return (this.colorType == 0) ? TypeConverter.toByte(this.channel1, 13) : this.getColorValue().getR();
    }

    /**
     * The unsigned value of the byte is stored, for example (byte) 0xC8 = -56 & 0xff = 200. The
     * switch to RGB first converts the other two channels into byte units.
     */
    public final void setRed(byte value)
    {
        if (this.colorType != 0)
        {
            this.setColorType(0);
        }
        this.channel1 = RgbFloat.clamp((value & 0xff), 0, 255);
        this.incrementVersion();
    }

    public final byte getGreen()
    {
        return (this.colorType == 0) ? TypeConverter.toByte(this.channel2, 13) : this.getColorValue().getG();
    }

    public final void setGreen(byte value)
    {
        if (this.colorType != 0)
        {
            this.setColorType(0);
        }
        this.channel2 = RgbFloat.clamp((value & 0xff), 0, 255);
        this.incrementVersion();
    }

    public final byte getBlue()
    {
        return (this.colorType == 0) ? TypeConverter.toByte(this.channel3, 13) : this.getColorValue().getB();
    }

    public final void setBlue(byte value)
    {
        if (this.colorType != 0)
        {
            this.setColorType(0);
        }
        this.channel3 = RgbFloat.clamp((value & 0xff), 0, 255);
        this.incrementVersion();
    }

    /**
     * For other types the value is the effect-free resolved fraction.
     */
    public final float getRedPercentage()
    {
        return (this.colorType == 1) ? this.channel1 : this.getRgb().r;
    }

    public final void setRedPercentage(float value)
    {
        if (this.colorType != 1)
        {
            this.setColorType(1);
        }
        // Out-of-range input is clamped, for example 1.4 becomes 1.
        this.channel1 = RgbFloat.clamp(value, 0, 1);
        this.incrementVersion();
    }

    public final float getGreenPercentage()
    {
        return (this.colorType == 1) ? this.channel2 : this.getRgb().g;
    }

    public final void setGreenPercentage(float value)
    {
        if (this.colorType != 1)
        {
            this.setColorType(1);
        }
        this.channel2 = RgbFloat.clamp(value, 0, 1);
        this.incrementVersion();
    }

    public final float getBluePercentage()
    {
        return (this.colorType == 1) ? this.channel3 : this.getRgb().b;
    }

    public final void setBluePercentage(float value)
    {
        if (this.colorType != 1)
        {
            this.setColorType(1);
        }
        this.channel3 = RgbFloat.clamp(value, 0, 1);
        this.incrementVersion();
    }

    /**
     * HSL values are derived from the effect-free resolved RGB unless the value is stored as HSL.
     */
    public final float getHue()
    {
        if (this.colorType == 2)
            return this.channel1;

        RgbFloat rgb = this.getRgb();
        return AlphaColor.getHue(rgb.r, rgb.g, rgb.b);
    }

    public final void setHue(float value)
    {
        if (this.colorType != 2)
        {
            this.setColorType(2);
        }

        // Hue wraps into the range 0 to 360: -30 % 360 = -30, plus 360 gives 330, and 725 gives 5.
        value = value % 360.0F;
        if (value < 0.0F)
            value += 360.0F;

        this.channel1 = value;
        this.incrementVersion();
    }

    public final float getSaturation()
    {
        if (this.colorType == 2)
            return this.channel2;

        RgbFloat rgb = this.getRgb();
        return AlphaColor.getSaturation(rgb.r, rgb.g, rgb.b);
    }

    public final void setSaturation(float value)
    {
        if (this.colorType != 2)
        {
            this.setColorType(2);
        }

        this.channel2 = RgbFloat.clamp(value, 0, 1);
        this.incrementVersion();
    }

    public final float getLightness()
    {
        if (this.colorType == 2)
            return this.channel3;

        RgbFloat rgb = this.getRgb();
        return AlphaColor.getLightness(rgb.r, rgb.g, rgb.b);
    }

    public final void setLightness(float value)
    {
        if (this.colorType != 2)
        {
            this.setColorType(2);
        }

        this.channel3 = RgbFloat.clamp(value, 0, 1);
        this.incrementVersion();
    }

    /**
     * Returns the live list, so additions through it change this color and advance the stamp
     * through the list's version.
     */
    public final EffectCollection getEffects()
    {
        return effects;
    }

    /**
     * Only index 0 is supported; it yields the readable name built by getColorName, and any other
     * index throws.
     */
    public final String describeIndex(int index)
    {
        switch (index)
        {
            case 0:
                return this.getColorName();
            default:
                throw new ArgumentException3();
        }
    }

    /**
     * The lookup repeats on each call while it yields null, because only a non-null result is
     * cached.
     */
    final ColorResolver getResolver()
    {
        if (this.resolver == null)
        {
            ColorResolver[] proxy1 = new ColorResolver[]{this.resolver};
            ResolverContext[] proxy2 = new ResolverContext[]{null};
            ResolverLookup.resolve(this.parent, proxy1, proxy2);
            this.resolver = proxy1[0];
            ResolverContext head = proxy2[0];
        }
        return this.resolver;
    }

    final TextFrameHolder getTheme()
    {
        // Yields null when no resolver is found; scheme colors then resolve to black.
        return (TextFrameHolder)((getResolver() != null) ? getResolver().getTheme() : null);
    }

    final ColorValueList getValues()
    {
        return this.values;
    }

    final RgbFloat getRgb()
    {
        return this.resolveRgb(null);
    }

    /**
     * Effect-free color as bytes: each NaN fraction (undefined type) becomes 0, then it is scaled
     * by 255, clamped to 0–255 and rounded, so 0.2 gives 51.
     */
    final Color getColorValue()
    {
        RgbFloat rgb = getRgb();
        return Color.fromArgb(
                TypeConverter.toInt(MathHelper.round(RgbFloat.clamp((!FloatChecks.isNaN(rgb.r) ? rgb.r : 0) * 0xff, 0, 0xff)), 14),
                TypeConverter.toInt(MathHelper.round(RgbFloat.clamp((!FloatChecks.isNaN(rgb.g) ? rgb.g : 0) * 0xff, 0, 0xff)), 14),
                TypeConverter.toInt(MathHelper.round(RgbFloat.clamp((!FloatChecks.isNaN(rgb.b) ? rgb.b : 0) * 0xff, 0, 0xff)), 14));
    }

    /**
     * setColorType uses this so that a conversion bakes the effects into the new channels.
     */
    final RgbFloat getRgbAndSync()
    {
        RgbFloat rgb = this.getRgb();
        this.effects.apply(rgb);
        return rgb;
    }

    /**
     * The same as assignFrom, but also advances the version so that stamps change.
     */
    final void copyFrom(ColorValue source)
    {
        this.assignFrom(source);
        this.incrementVersion();
    }

    /**
     * Copies the color state without bumping the version; the parent and cached resolver stay
     * those of this object.
     */
    final void assignFrom(ColorValue source)
    {
        this.channel1 = source.channel1;
        this.channel2 = source.channel2;
        this.channel3 = source.channel3;
        this.colorType = source.getColorType();
        this.index = source.index;
        // The stored Color is copied so the two objects do not share it.
        this.getValues().setValue(source.getValues().getValue().copy());
        this.effects.copyFrom((EffectList) source.getEffects(), true);
    }

    /**
     * setColor makes its own copy and bump; this adds a second bump.
     */
    final void setColorValue(Color color)
    {
        this.setColor(color.copy());
        this.incrementVersion();
    }

    /**
     * Returns to the undefined state so that isUndefined holds; index and the stored Color are
     * left as they are.
     */
    final void reset()
    {
        this.colorType = -1;
        this.channel1 = (this.channel2 = (this.channel3 = 0.0F));
        this.effects.clear();
        this.incrementVersion();
    }

    /**
     * Base color in 0–1 fractions before effects. Each case builds a new RgbFloat so the caller
     * may apply effects to it in place. The placeholder only matters for scheme index 12.
     */
    final RgbFloat resolveRgb(RgbFloat placeholderRgb)
    {
        switch (this.colorType)
        {
            case 0:
                // Byte channels are scaled down, for example 51 / 255 = 0.2.
                return new RgbFloat((this.channel1 / 255.0F), (this.channel2 / 255.0F), (this.channel3 / 255.0F));
            case 1:
                return new RgbFloat(this.channel1, this.channel2, this.channel3);
            case 2:
                return AlphaColor.hslToRgb(this.channel1, this.channel2, this.channel3);
            case 3:
            {
                int index = getSchemeIndex();
                LabelOwner owner;
                // Walks up the owner chain to the first chart series source, if there is one.
                for (owner = this.parent; owner != null && !TypeConverter.isInstanceOf(owner, ChartSeriesSource.class); owner = owner.getParent());
                // A series with an overridden palette or enabled options maps the scheme index to
                // a palette color id and uses that color instead of the theme.
                if (TypeConverter.isInstanceOf(owner, ChartSeriesSource.class)
                        && (((ChartSeriesSource) owner).getPalette().isOverridden() || ((ChartSeriesSource) owner).getOptions().isEnabled()))
                {
                    byte colorId = ((ChartSeriesSource) owner).getPalette().getColorId(index);
                    return new RgbFloat(((ChartSeriesSource) owner).getPaletteColor(colorId).copy());
                }
                else if (index == 12 && placeholderRgb != null)
                    return new RgbFloat(placeholderRgb);

                // Without a series override, or a placeholder for index 12, the theme from the
                // cached resolver decides the color.
                TextFrameHolder textFrameHolder = getTheme();
                SchemeNode landGraphicScheme = (textFrameHolder != null ? textFrameHolder.getScheme() : null);

                // A scheme that is itself a holder is unwrapped one level; the result only decides
                // between the holder's scheme color and black.
                if (TypeConverter.isInstanceOf(landGraphicScheme, TextFrameHolder.class))
                {
                    landGraphicScheme = ((TextFrameHolder) landGraphicScheme).getScheme();
                }

                // Without a scheme the color falls back to black.
                return landGraphicScheme != null ? textFrameHolder.getSchemeColor(index).toRgb() : new RgbFloat(0, 0, 0);
            }
            case 4:
                // The index is masked to its low seven bits, for example 129 & 127 = 1.
                return new RgbFloat(systemColors[index & 127]);
            case 5:
                return new RgbFloat(presetColors[index]);
            default:
                // Undefined colors resolve to NaN channels, which getColorValue turns into 0.
                return new RgbFloat(Float.NaN, Float.NaN, Float.NaN);
        }
    }

    /**
     * Same as resolveRgb, but the theme is passed in instead of found through the parent's
     * resolver; the two switches must be changed together.
     */
    final RgbFloat resolveRgbWith(Calendar2 theme, RgbFloat placeholderRgb)
    {
        switch (this.colorType)
        {
            case 0:
                return new RgbFloat((this.channel1 / 255.0F), (this.channel2 / 255.0F), (this.channel3 / 255.0F));
            case 1:
                return new RgbFloat(this.channel1, this.channel2, this.channel3);
            case 2:
                return AlphaColor.hslToRgb(this.channel1, this.channel2, this.channel3);
            case 3:
            {
                int index = getSchemeIndex();
                LabelOwner owner;
                for (owner = this.parent; owner != null && !TypeConverter.isInstanceOf(owner, ChartSeriesSource.class); owner = owner.getParent());
                if (TypeConverter.isInstanceOf(owner, ChartSeriesSource.class)
                        && (((ChartSeriesSource) owner).getPalette().isOverridden() || ((ChartSeriesSource) owner).getOptions().isEnabled()))
                {
                    byte colorId = ((ChartSeriesSource) owner).getPalette().getColorId(index);
                    return new RgbFloat(((ChartSeriesSource) owner).getPaletteColor(colorId).copy());
                }
                else if (index == 12 && placeholderRgb != null)
                    return new RgbFloat(placeholderRgb);

                SchemeNode landGraphicScheme = (theme != null ? ((TextFrameHolder) theme).getScheme() : null);

                if (TypeConverter.isInstanceOf(landGraphicScheme, TextFrameHolder.class))
                {
                    landGraphicScheme = ((TextFrameHolder) landGraphicScheme).getScheme();
                }

                return landGraphicScheme != null ? ((TextFrameHolder) theme).getSchemeColor(index).toRgb() : new RgbFloat(0, 0, 0);
            }
            case 4:
                return new RgbFloat(systemColors[index & 127]);
            case 5:
                return new RgbFloat(presetColors[index]);
            default:
                return new RgbFloat(Float.NaN, Float.NaN, Float.NaN);
        }
    }

    /**
     * Resolves against a given theme without a placeholder and applies effects.
     */
    final RgbFloat resolveRgbSynced(Calendar2 theme)
    {
        RgbFloat rgb = this.resolveRgbWith(theme, null);
        this.effects.apply(rgb);
        return rgb;
    }

    /**
     * Like resolveColor but returns the fractions rather than a Color.
     */
    final RgbFloat resolveRgbStored(Calendar2 theme, RgbFloat placeholderRgb)
    {
        RgbFloat rgb = this.resolveRgbWith(theme, placeholderRgb);
        this.effects.apply(rgb);
        return rgb;
    }

    final Color resolveColor(Calendar2 theme, RgbFloat placeholderRgb)
    {
        RgbFloat rgb = this.resolveRgbWith(theme, placeholderRgb);
        this.effects.apply(rgb);
        return rgb.toColor();
    }

    /**
     * Uses the parent's resolver; getColorName calls it to format the hex form.
     */
    final Color resolveColorValue(RgbFloat placeholderRgb)
    {
        RgbFloat rgb = this.resolveRgb(placeholderRgb);
        this.effects.apply(rgb);
        return rgb.toColor();
    }

    /**
     * Stores channels and type exactly as given, without conversion or clamping, so callers must
     * pass values in the units of that type.
     */
    final void setRaw(float value1, float value2, float value3, int type)
    {
        this.channel1 = value1;
        this.channel2 = value2;
        this.channel3 = value3;
        this.colorType = type;
        this.incrementVersion();
    }

    /**
     * Like setSystemIndex, but also records a Color for the system entry.
     */
    final void setIndexAndValue(int index, Color color)
    {
        if (index == -1 && this.colorType == 4)
        {
            this.setColorType(0);
            return;
        }

        if (this.colorType != 4)
        {
            this.setColorType(4);
        }
        this.index = index;
        // Set after the type switch, which empties the stored Color.
        getValues().setValue(color.copy());
        this.incrementVersion();
    }

    /**
     * Dropping the resolver is required, since scheme lookups for the new owner must not reuse the
     * old one's theme.
     */
    final void setParent(LabelOwner owner)
    {
        this.parent = owner;
        this.resolver = null;
        this.incrementVersion();
    }

    /**
     * Both counters are summed and kept to 32 bits, for example 0xFFFFFFFF + 2 wraps to 1; callers
     * compare stamps to notice changes.
     */
    final long getStamp()
    {
        return (this.version & 0xffffffffL) + (this.effects.getVersion() & 0xffffffffL) & 0xffffffffL;
    }

    private void incrementVersion()
    {
        this.version++;
    }

    /**
     * Builds a readable name: one of sixteen basic preset names or a #rrggbb hex string, followed
     * by " [n]" for scheme colors.
     */
    private String getColorName()
    {
        ByteStringBuilder builder = new ByteStringBuilder();
        String presetName = null;
        int schemeIndex = -1;

        ColorValue color = this;
        // For a scheme color the theme entry's own ColorValue is examined, so a scheme slot
        // holding a basic preset can still be reported by name.
        if (color.getColorType() == 3)
        {
            schemeIndex = color.getSchemeIndex();
            TextFrameHolder textFrameHolder = getTheme();

            if (textFrameHolder != null && textFrameHolder.getScheme() != null)
            {
                AlphaColor theme = textFrameHolder.getSchemeColor(color.getSchemeIndex());
                theme.update();
                color = theme.getValue();
            }
            else
            {
                // Without a theme scheme a black RGB fallback is used; since it is not a preset,
                // the name falls back to hex.
                color = new ColorValue(null,
                        Color.getBlack().copy(),
                        null);
            }
        }

        // Only these sixteen positions in presetColors have short names; other presets are written
        // in hex.
        if (color.getColorType() == 5)
        {
            switch (color.getPresetIndex())
            {
                case 2: presetName = "aqua"; break;
                case 7: presetName = "black"; break;
                case 9: presetName = "blue"; break;
                case 45: presetName = "fuchsia"; break;
                case 50: presetName = "gray"; break;
                case 51: presetName = "green"; break;
                case 76: presetName = "lime"; break;
                case 80: presetName = "maroon"; break;
                case 95: presetName = "navy"; break;
                case 97: presetName = "olive"; break;
                case 112: presetName = "purple"; break;
                case 113: presetName = "red"; break;
                case 122: presetName = "silver"; break;
                case 130: presetName = "teal"; break;
                case 136: presetName = "white"; break;
                case 138: presetName = "yellow"; break;
                default: break;
            }
        }

        // A named color is only reported when no effect changes it
        if (presetName != null || schemeIndex >= 0)
        {
            // Any non-neutral effect on this color cancels both the name and the scheme index.
            boolean flag = false;
            for (int i = 0; i < this.getEffects().size(); i++)
            {
                if (!((ColorEffect) this.getEffects().get(i)).isNeutral())
                {
                    flag = true;
                    break;
                }

            }

            // For scheme colors the theme entry's effects are checked as well.
            if (!flag && color != this)
            {
                for (int i = 0; i < color.getEffects().size(); i++)
                {
                    if (!((ColorEffect) color.getEffects().get(i)).isNeutral())
                    {
                        flag = true;
                        break;
                    }
                }
            }
            if (flag)
            {
                presetName = null;
                schemeIndex = -1;
            }
        }

        // The hex form comes from this color's own resolution with effects applied, using the
        // default placeholder for scheme index 12.
        Color resolveColor = this.resolveColorValue(RgbFloat.DEFAULT).copy();
        if (presetName != null)
        {
            builder.append(presetName);
        }
        else
        {
            // For example bytes 31, 58 and 80 give "#1f3a50", and a scheme index 4 then appends "
            // [4]".
            builder.appendFormat("#{0:x2}{1:x2}{2:x2}",
                    resolveColor.getR(),
                    resolveColor.getG(),
                    resolveColor.getB());
        }

        if (schemeIndex >= 0)
        {
            builder.appendFormat(" [{0}]", schemeIndex);
        }

        return builder.toString();
    }

    /**
     * Values with the same type are equal when their data and effect lists match element by
     * element.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(this, obj))
            return true;

        ColorValue other = TypeConverter.castTo(obj, ColorValue.class);
        if (other == null)
            return false;

        if (this.colorType != other.getColorType())
            return false;

        // For undefined colors only the effects are compared.
        switch (this.colorType)
        {
            case 0:
            case 1:
            case 2:
                if (this.channel1 != other.channel1 || this.channel2 != other.channel2 || this.channel3 != other.channel3)
                    return false;
                break;
            case 3:
            case 4:
            case 5:
                // Indexed types compare the index and the stored Color, not the resolved color, so
                // a theme change does not affect equality.
                if (this.index != other.index || Color.notEquals(this.getValues().getValue(), other.getValues().getValue()))
                    return false;
                break;
        }

        EffectCollection effects1 = this.getEffects();
        EffectCollection effects2 = other.getEffects();
        // The counts must match before the element-wise comparison, which relies on equals of each
        // effect.
        if (effects1.size() != effects2.size())
            return false;

        for (int i = 0; i < this.getEffects().size(); i++)
        {
            if (!effects1.get(i).equals(effects2.get(i)))
                return false;
        }

        return true;
    }

    /**
     * True only for type -1 with no effects, so an empty color set on a fresh value, which adds an
     * effect, is no longer undefined.
     */
    final boolean isUndefined()
    {
        return !(
                this.colorType != -1 ||
                this.getEffects().size() != 0);
    }

    /**
     * Sums the type, the index and 100 times the channel total, for example RGB 10, 20, 30 with
     * index 0 gives 0 + 0 + 6000 = 6000.
     */
    @Override
    public int hashCode()
    {
        return this.colorType + this.index + TypeConverter.toInt(100.0F * (this.channel1 + this.channel2 + this.channel3), 13);
    }

    /**
     * Debug text per type; the RGB and HSL cases use the getters, so the channels are read in the
     * units of the stored type.
     */
    @Override
    public String toString()
    {
        switch (this.colorType)
        {
            case 0:
                return StringHelper.format("RGB color: {0}, {1}, {2}", this.getRed(), this.getGreen(), this.getBlue());
            case 1:
                return StringHelper.format("RGB percentage: {0}, {1}, {2}", this.getRedPercentage(), this.getGreenPercentage(), this.getBluePercentage());
            case 2:
                return StringHelper.format("HSL color: {0}, {1}, {2}", this.getHue(), this.getSaturation(), this.getLightness());
            case 3:
                // The scheme case also shows the final resolved color, effects included.
                return StringHelper.concat(StringHelper.format("Scheme color: {0}", EnumHelper2.getName(ThemeColor.class, this.getSchemeIndex())), " = ", this.getColor().toString());
            case 4:
                return StringHelper.format("System color: {0}", EnumHelper2.getName(SystemColor.class, this.getSystemIndex()));
            case 5:
                return StringHelper.format("Preset color: {0}", EnumHelper2.getName(PresetColor.class, this.getPresetIndex()));
            default:
                return "Undefined color";
        }
    }
}
