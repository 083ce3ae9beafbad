/*
 * Moves colour-animation settings between a ColorTransform and a ColorTarget in both directions.
 * applyTransform reads a transform into the target, and writeTransform fills the transform found
 * under a factory child from the target. Both directions use the same name table to tell the rgb
 * and hsl forms apart. Stored component values are percentages that become fractions on the
 * target, so one direction divides by 100 and the other multiplies. Hue is wrapped into the range
 * 0 to 360 whenever the hsl form is involved.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ps_default;
import com.belvovio.metadata.internal.c.a.s.exceptions.ps_duplicateElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BulletColor;
import com.belvovio.metadata.internal.c.a.s.internal.xmlmodel.ColorTransform;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EffectSource;
import com.belvovio.metadata.internal.c.a.s.internal.xmlmodel.ElementTypes;
import com.belvovio.metadata.internal.c.a.s.internal.xmlmodel.HslColor;
import com.belvovio.metadata.internal.c.a.s.internal.xmlmodel.RgbColor;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class ColorTransforms {
    /**
     * Position in this table is the switch key in applyTransform: "rgb" is index 0 and "hsl" is
     * index 1.
     */
    private static final AttributeNameTable colorSpaceNames = new AttributeNameTable("rgb", "hsl");

    /**
     * A null transform throws ps_default before anything on target is changed.
     */
    public static void applyTransform(ColorTarget target, ColorTransform transform) {
        if (transform == null)
            throw new ps_default();

        ColorCopier.copyFrom(target.getPrimaryColor(), transform.getPrimaryColor());
        ColorCopier.copyFrom(target.getSecondaryColor(), transform.getSecondaryColor());
        target.setModifier(transform.getModifier());
        target.setColorSpace(transform.getColorSpace());

        // Without a colour node, only the two colours, the modifier and the colour space are
        // copied, and the HSL values on target keep their earlier contents.
        if (transform.getColorNode() != null) {
            switch (colorSpaceNames.indexOf(transform.getColorNode().getEntry().getKey())) {
                case 0: {
                    RgbColor rgb = (RgbColor) transform.getColorNode().getEntry().getValue();
                    // The rgb channels are stored as fractions in the target's hue, saturation and
                    // luminance slots; for example, a red of 25 becomes 0.25, and writeTransform
                    // multiplies them back by 100.
                    target.getHsl().setHue(rgb.getRed() / 100f);
                    target.getHsl().setSaturation(rgb.getGreen() / 100f);
                    target.getHsl().setLuminance(rgb.getBlue() / 100f);
                    break;
                }
                case 1: {
                    HslColor hsl = (HslColor) transform.getColorNode().getEntry().getValue();
                    target.getHsl().setHue(hsl.getHue());
                    // Java's % keeps the sign of the dividend, so -30 stays -30 and is lifted to
                    // 330 on the next line, while 400 becomes 40; the result lies in [0, 360).
                    target.getHsl().setHue(target.getHsl().getHue() % 360f);
                    if (target.getHsl().getHue() < 0)
                        target.getHsl().setHue(target.getHsl().getHue() + 360f);
                    // Percent values become fractions, so a saturation of 50 is stored as 0.5.
                    target.getHsl().setSaturation(hsl.getSaturation() / 100f);
                    target.getHsl().setLuminance(hsl.getLuminance() / 100f);
                    break;
                }
                default:
                    // Any key other than rgb or hsl is rejected, with the key quoted in the
                    // message.
                    throw new ps_duplicateElement(StringHelper.concat("Unknown element \"", transform.getColorNode().getEntry().getKey(), "\""));
            }
        }
    }

    /**
     * Writes target into the transform held under the "animClr" child of emptyTransform and hands
     * back that transform's source through effectSource[0], so the caller must pass an array with
     * at least one slot.
     */
    public static void writeTransform(ColorTarget target, ElementTypes.NamedObjectFactory emptyTransform, EffectSource[] effectSource) {
        final ColorTransform transform = (ColorTransform) emptyTransform.getChild("animClr").getValue();
        effectSource[0] = transform.getSource();
        transform.setColorSpace((byte) target.getColorSpace());

        // A colour type of -1 leaves that colour out; any other type is copied into the
        // transform's matching bullet colour.
        if (target.getPrimaryColor().getColorType() != -1) {
            BulletColor bulletColor = transform.getPrimaryBulletColor();
            ColorCopier.copyFromBullet(target.getPrimaryColor(), bulletColor);
        }

        if (target.getSecondaryColor().getColorType() != -1) {
            BulletColor bulletColor = transform.getSecondaryBulletColor();
            ColorCopier.copyFromBullet(target.getSecondaryColor(), bulletColor);
        }

        transform.setModifier((byte) target.getModifier());

        // If any HSL component fails the check, the method stops here, after the colour space, the
        // colours and the modifier have already been written.
        if (FloatChecks.isInvalid(target.getHsl().getHue())
                || FloatChecks.isInvalid(target.getHsl().getSaturation())
                || FloatChecks.isInvalid(target.getHsl().getLuminance()))
            return;

        // A colour space of -1 also leaves the colour values unwritten.
        if (transform.getColorSpace() == -1)
            return;

        transform.normalize();

        if (transform.getColorSpace() == 1) { // hsl
            HslColor hsl = (HslColor) transform.getColorNode().getChild("hsl").getValue();
            // The hue is wrapped on target itself, so target keeps the wrapped value after the
            // call; for example, -90 becomes 270.
            target.getHsl().setHue(target.getHsl().getHue() % 360f);
            if (target.getHsl().getHue() < 0)
                target.getHsl().setHue(target.getHsl().getHue() + 360f);
            hsl.setHue(target.getHsl().getHue());
            // Fractions become percentages, so 0.5 is written as 50.
            hsl.setSaturation(target.getHsl().getSaturation() * 100f);
            hsl.setLuminance(target.getHsl().getLuminance() * 100f);
        } else {
            // Any colour space other than 1 is written in rgb form, each component multiplied by
            // 100, which reverses the rgb case in applyTransform.
            RgbColor rgb = (RgbColor) transform.getColorNode().getChild("rgb").getValue();
            rgb.setRed(target.getHsl().getHue() * 100f);
            rgb.setGreen(target.getHsl().getSaturation() * 100f);
            rgb.setBlue(target.getHsl().getLuminance() * 100f);
        }
    }
}
