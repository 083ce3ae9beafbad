/*
 * Converts image effects between a shape's binary property table and the drawing state of a layout
 * box. loadImageState reads numbered integer properties for alpha, a mode flag, a color key, two
 * adjustments and a pair of colors. It then parses a blip's raw bytes into color transform
 * effects. saveImageState walks an effect list and writes the matching properties back. toAngle
 * and fromAngle map raw adjustment values to the signed -100..100 scale and back, and are inverses
 * at the points traced below. Property numbers are shared between the two directions, so a change
 * on one side needs the same change on the other.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.css.BinaryUtils;
import com.belvovio.metadata.internal.core.office.presentation.internal.binary.ColorPalette;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.core.office.presentation.internal.records.ShapeFlagSet;
import com.belvovio.metadata.internal.core.office.presentation.internal.records.ShapeFlags;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.core.office.presentation.internal.records.ShapeStyle;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.MathHelper;

class ImageStateLoader {
    static void loadImageState(LayoutBox box, FrameContext frame) {
        ShapeProperties properties = frame.getProperties();
        ShapeOptions options = properties.getOptions();

        if (options != null && options.getPropertyTable() != null) {
            // Alpha is applied only when both properties 390 and 386 are present.
            IntProperty alphaFlagProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(390), IntProperty.class);
            IntProperty alphaProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(386), IntProperty.class);
            if (alphaFlagProperty != null && alphaProperty != null) {
                // Scales the unsigned raw value so that 65536 means 100 percent. For example,
                // 32768 gives 50.
                box.getDrawState().setAlphaPercent((((float) ((alphaProperty.getValue() & 4294967295L)) * 100f)) / 65536f);
            }

            IntProperty modeProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(319), IntProperty.class);
            if (modeProperty != null) {
                // Masking with 6 keeps only bits 1 and 2. A value of 6 resets the state and sets
                // opacity to 50, 4 only resets it, and 0 or 2 leave the state untouched.
                switch ((int) (modeProperty.getValue() & 4294967295L & 6 & 4294967295L)) {
                    case 0x6: {
                        box.getDrawState().reset();
                        box.getDrawState().setOpacity(50f);
                        break;
                    }

                    case 0x4: {
                        box.getDrawState().reset();
                        break;
                    }
                }
            }

            IntProperty colorProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(263), IntProperty.class);
            if (colorProperty != null) {
                ColorValue color = ColorPalette.fromIndex(colorProperty.getValue()).copy();
                // Color B is the palette color with alpha forced to 0, so the pair runs from the
                // opaque color to a transparent copy of it.
                ColorValue transparentColor = ColorValue.fromArgb(0, color.copy()).copy();
                ColorPair colorPair = box.getDrawState().getColorPair();
                ((AlphaColor) colorPair.getColorA()).setColor(color.copy());
                ((AlphaColor) colorPair.getColorB()).setColor(transparentColor.copy());
            }

            double firstAdjustment = 0.0f;

            IntProperty firstAdjustmentProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(265), IntProperty.class);
            if (firstAdjustmentProperty != null) {
                // The fraction is multiplied by 200 and rounded. saveImageState writes this
                // property as toFixed(value / 200), the matching reverse step.
                firstAdjustment = MathHelper.round((BinaryUtils.toFraction(firstAdjustmentProperty.getValue()) * 200.0));
            }

            double secondAdjustment = 0;
            IntProperty secondAdjustmentProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(264), IntProperty.class);
            if (secondAdjustmentProperty != null) {
                secondAdjustment = toAngle(secondAdjustmentProperty.getValue());
            }

            // An adjustment is added only when at least one value is nonzero. A raw 65536 for
            // property 264 maps to 0 through toAngle, so the defaults add nothing.
            if ((secondAdjustment != 0) || (firstAdjustment != 0)) {
                box.getDrawState().addAdjustment((float) firstAdjustment, (float) secondAdjustment);
            }

            IntProperty colorAProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(282), IntProperty.class);
            IntProperty colorBProperty = TypeConverter.castTo(options.getPropertyTable().getProperty(283), IntProperty.class);
            // Missing shape colors fall back to the style's options, but only when style property
            // 447 is an enabled flag set. Both colors then come from the style together.
            if (colorAProperty == null) {
                ShapeStyle style = properties.getStyle();
                if (style != null && style.getStyleOptions() != null) {
                    ShapeFlags styleFlags = TypeConverter.castTo(style.getStyleOptions().getProperty(447), ShapeFlags.class);
                    if (styleFlags != null && styleFlags.isEnabled()) {
                        colorAProperty = TypeConverter.castTo(style.getStyleOptions().getProperty(282), IntProperty.class);
                        colorBProperty = TypeConverter.castTo(style.getStyleOptions().getProperty(283), IntProperty.class);
                    }
                }
            }

            if (colorAProperty != null) {
                ColorSlots colorSlots = box.getDrawState().getColorSlots();
                ColorEncoder.decodeColor(colorSlots.getColorA(), properties, null, colorAProperty.getValue(), 386, 8);
                if (colorBProperty != null) {
                    // Without a second color, slot B becomes transparent.
                    ColorEncoder.decodeColor(colorSlots.getColorB(), properties, null, colorBProperty.getValue(), 386, 8);
                } else {
                    ((AlphaColor) colorSlots.getColorB()).setColor(ColorValue.transparent().copy());
                }
            }
        }

        if (properties.getBlipFill() != null && properties.getBlipFill().getImageData() != null) {
            byte[] data = properties.getBlipFill().getImageData().getBytes();
            if (data != null && data.length >= 12) {
                int firstCount = BinaryUtils.readUInt16(data, 2);
                int secondCount = BinaryUtils.readUInt16(data, 4);
                // The data must hold a 12-byte header plus 44 bytes per record, with at most 64
                // records in each group. For example, counts 1 and 2 need exactly 12 + 3 * 44 =
                // 144 bytes; any other length skips the parse.
                if ((firstCount <= 64) && (secondCount <= 64) && (((12 + ((firstCount + secondCount) * 44)) == data.length))) {
                    int offset = 12;
                    int remaining = firstCount;
                    // two groups of 44-byte records: 2-byte flags followed by 42 bytes of color data
                    for (int pass = 0; pass < 2; pass++) {
                        while (remaining > 0) {
                            int flags = BinaryUtils.readUInt16(data, offset);
                            offset += 2;
                            if ((flags & 1) != 0) {
                                // Each channel is taken from the byte at offset+1, +3 and +5
                                // within its 6-byte block.
                                byte sourceRed = data[offset + 1];
                                byte sourceGreen = data[offset + 3];
                                byte sourceBlue = data[offset + 5];
                                offset += 6;
                                long colorCode = BinaryUtils.readUInt32(data, offset);
                                offset += 4;
                                ColorValue sourceColor = ColorValue.DEFAULT.copy();
                                int paletteIndex = -1;
                                // A code whose low 16 bits are below 8 selects a palette index.
                                // Otherwise the RGB bytes read above become the source color.
                                if ((colorCode & 65535L) < 8) {
                                    paletteIndex = ColorFactory.fromCode((int) (colorCode & 65535L));
                                } else {
                                    ColorValue.fromRgb(sourceRed & 255, sourceGreen & 255, sourceBlue & 255).copyTo(sourceColor);
                                }

                                byte targetRed = data[offset + 1];
                                byte targetGreen = data[offset + 3];
                                byte targetBlue = data[offset + 5];
                                offset += 6;
                                offset += 4;
                                // Skips the rest of the record. The 2 + 6 + 4 + 6 + 4 + 22 bytes
                                // consumed add up to one 44-byte record.
                                offset += 22;
                                ColorValue targetColor = ColorValue.fromRgb(targetRed & 255, targetGreen & 255, targetBlue & 255).copy();
                                if (paletteIndex != -1) {
                                    box.getDrawState().addItem(new ColorTransformEffect(targetColor.copy(), paletteIndex, false, null));
                                } else {
                                    box.getDrawState().addItem(new ColorTransformEffect(targetColor.copy(), sourceColor.copy(), false, null));
                                }
                            } else {
                                // Records without bit 0 set are skipped whole: 42 bytes after the
                                // 2-byte flags.
                                offset += 42;
                            }

                            remaining--;
                        }

                        // After the first pass, the second pass runs over the secondCount records
                        // that follow.
                        remaining = secondCount;
                    }
                }
            }
        }
    }

    /**
     * For each property, only the first matching effect in the list is used, except the color
     * slots, which are checked on every item.
     */
    static void saveImageState(ShapeList items, ShapeOptions options, ShapeDocumentContext context) {
        int colorKey = -1;
        for (int i = 0; i < items.size(); i++) {
            ColorTransformEffect effect =
                    TypeConverter.castTo(items.get(i), ColorTransformEffect.class);
            if (effect != null) {
                long keyA = ColorPalette.toKey(((AlphaColor) effect.getColorA()).getColorValue().copy());
                // A color-key effect is one whose two colors map to the same palette key and whose
                // second color has zero alpha, the shape loadImageState builds from property 263.
                if ((keyA == ColorPalette.toKey(((AlphaColor) effect.getColorB())
                        .getColorValue()
                        .copy())) &&
                        ((((AlphaColor) effect.getColorB()).getColorValue().getAlpha() & 255) ==
                                0)) {
                    colorKey = (int) keyA;
                    break;
                }
            }
        }

        if (colorKey > -1) {
            IntProperty colorKeyProperty = new IntProperty(263, false, colorKey & 4294967295L);
            options.getPropertyTable().add(colorKeyProperty);
        }

        long firstAdjustment = 0;
        // These defaults match what toAngle maps to 0 and the zero first adjustment on load, so an
        // unchanged rotation writes no properties.
        long secondAdjustment = 65536;
        for (int j = 0; j < items.size(); j++) {
            RotationInfo rotate =
                    TypeConverter.castTo(items.get(j), RotationInfo.class);
            if (rotate != null) {
                firstAdjustment = BinaryUtils.toFixed(rotate.getRotationValue() / 200f);
                secondAdjustment = fromAngle(rotate.getOpacityValue());
                break;
            }
        }

        if ((firstAdjustment & 4294967295L) != 0) {
            IntProperty firstAdjustmentProperty = new IntProperty(265,
                    false,
                    firstAdjustment);
            options.getPropertyTable().add(firstAdjustmentProperty);
        }

        if ((secondAdjustment & 4294967295L) != 65536) {
            IntProperty secondAdjustmentProperty = new IntProperty(264,
                    false,
                    secondAdjustment);
            options.getPropertyTable().add(secondAdjustmentProperty);
        }

        for (int k = 0; k < items.size(); k++) {
            PercentValue fade =
                    TypeConverter.castTo(items.get(k), FadeEffect.class);
            if ((fade != null) && (fade.getPercent() < 100)) {
                IntProperty alphaProperty = new IntProperty(386,
                        false, (TypeConverter.toUInt32((fade.getPercent() * 65536) / 100f, 13) &
                        4294967295L) & 65535L & 4294967295L);
                options.getPropertyTable().put(alphaProperty);
                break;
            }
        }

        boolean hasGlow = false;
        boolean hasFormatter = false;
        // 0xFFFFFF serves as the unset marker. Color A is written only when it differs from it,
        // and color B only when A was written and B differs too.
        long defaultColor = 16777215L;
        long unsetColor = defaultColor;
        for (int m = 0; m < items.size(); m++) {
            ColorSlots colorSlots =
                    TypeConverter.castTo(items.get(m), ColorSlots.class);
            if (colorSlots != null) {
                long encodedA = ColorEncoder.encodeColor(colorSlots.getColorA(), context);
                long encodedB = ColorEncoder.encodeColor(colorSlots.getColorB(), context);
                if ((encodedA & 4294967295L) != unsetColor) {
                    IntProperty colorAProperty = new IntProperty(282,
                            false, encodedA);
                    options.getPropertyTable().add(colorAProperty);
                    if ((encodedB & 4294967295L) != unsetColor) {
                        IntProperty colorBProperty = new IntProperty(283,
                                false, encodedB);
                        options.getPropertyTable().add(colorBProperty);
                    }
                }
            }

            if (TypeConverter.isInstanceOf(items.get(m), GlowMarker.class)) {
                hasGlow = true;
            }

            if (TypeConverter.isInstanceOf(items.get(m), CellAddressFormatter.class)) {
                hasFormatter = true;
            }
        }

        if (hasGlow) {
            ShapeFlagSet flagSet = TypeConverter.castTo(options.getPropertyTable().getProperty(319), ShapeFlagSet.class);
            if (flagSet == null) {
                flagSet = new ShapeFlagSet();
                options.getPropertyTable().add(flagSet);
            }

            flagSet.setFlagA(true);
            // The second flag is set only together with the glow flag.
            if (hasFormatter) {
                flagSet.setFlagB(true);
            }
        }
    }

    /**
     * 65536 maps to 0 and 0 maps to -100. Values above 65536 give 100 - 6553600 / v, so 131072
     * gives 50. Smaller values give v * 100 / 65536 - 100, so 32768 gives -50.
     */
    private static double toAngle(long value) {
        if ((value & 4294967295L) == 65536L) {
            return 0.0f;
        }

        if ((value & 4294967295L) == 0L) {
            return -100;
        }

        if ((value & 4294967295L) > 65536L) {
            return MathHelper.round(100.0 - (6553600.0 / (value & 4294967295L)));
        } else {
            return MathHelper.round((float) (((value & 4294967295L) * 100L) & 4294967295L) / 65536f - 100f);
        }
    }

    /**
     * The inverse of toAngle: 0 gives 65536 and 100 gives 2147483647. Positive inputs give 6553600
     * / (100 - v), so 50 gives 131072. Negative inputs give (v + 100) * 65536 / 100, so -50 gives
     * 32768.
     */
    private static long fromAngle(double value) {
        if (value == 0) {
            return 65536;
        }

        if (value == 100) {
            return 2147483647;
        }

        if (value > 0) {
            return TypeConverter.toUInt32(MathHelper.round((6553600f / (100f - value))), 14);
        } else {
            return TypeConverter.toUInt32(MathHelper.round((((value + 100f) * 65536f) / 100f)), 14);
        }
    }
}
