/*
 * Converts fill styles between fill objects and descriptor item trees, in both directions. The
 * to...Items and create... methods build new descriptor blocks from a solid color, gradient or
 * pattern fill and append them to a caller's list. The applyColor, applyGradient and applyPattern
 * methods walk an existing block and copy its values into the fill object, while
 * applyColorOverride, applyGradientSection and applyPatternSettings write the fill's current
 * values back into an existing block in place. Every dispatch goes through the shared
 * descriptorKeys table, whose positions are the switch case numbers. Colors are read from gray,
 * RGB or CMYK sections and written as RGB or gray, and two methods turn blend-mode keys into
 * numeric codes and back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.external.vendor.psd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.external.vendor.psd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.EffectRenderer;
import com.belvovio.metadata.internal.external.vendor.psd.internal.imaging.internal.layerstyles.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageLayerSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.SolidColorLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.external.vendor.psd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.external.vendor.psd.internal.colors.PointF;
import com.belvovio.metadata.internal.external.vendor.psd.internal.colors.Color;
import com.belvovio.metadata.internal.external.vendor.psd.internal.collections.ObjectList;

/**
 * Holds only static methods; the only shared state is the descriptorKeys table, which no method
 * here modifies.
 */
public final class LayerStyleMapper {
    private static final double quartileZScore = 0.67435;

    /**
     * Appends one RGB color block to fillObjectItems, built from the red, green and blue bytes of
     * the fill color; alpha is not written.
     */
    public static void toColorItems(SolidColorFill fill,
                                    ObjectList<DescriptorItem> fillObjectItems) {
        ObjectList<DescriptorItem> mappedFillItems = new ObjectList<DescriptorItem>();

        DescriptorItem colorSection = createRgbColorSection(fill.getColor().getR(), fill.getColor().getG(), fill.getColor().getB());

        mappedFillItems.addItem(colorSection);
        // addRange appends and does not replace, so calling this twice on the same list leaves two
        // color blocks and keeps whatever the caller had already put there.
        fillObjectItems.addRange(mappedFillItems);
    }

    /**
     * Appends, in this order, a start-color block, a shading block, then the angle, type, reverse,
     * dither and align items, all to fillObjectItems. applyGradient dispatches on the same keys.
     * No Ofst or Scl item is written, so applyGradient reading a list built here leaves the
     * gradient's offset and steps unchanged.
     */
    public static void toGradientItems(GradientFill gradient, ObjectList<DescriptorItem> fillObjectItems) {
        ObjectList<DescriptorItem> gradientProperties = new ObjectList<DescriptorItem>();

        // Only the start color goes into the top-level color block; the other stops travel inside
        // the shading block.
        ObjectBlock fillColorSection = createRgbColorSection(
                gradient.getStartColor().getR(),
                gradient.getStartColor().getG(),
                gradient.getStartColor().getB());

        gradientProperties.addItem(fillColorSection);

        // The name, color stops and stops are handed to GradientSettings.createShading together
        // with a fixed tag string and a fixed number, both passed as they stand.
        ObjectBlock gradientSection = GradientSettings.createShading(
                gradient.getName(),
                "CstS",
                4096.0,
                gradient.getColorStops(),
                gradient.getStops());

        gradientProperties.addItem(gradientSection);

        IntDoubleBlock gradientAngleItem = new IntDoubleBlock(new ClassIdentifier("Angl"));
        // Angle, mirror, dither and align flags are taken from the gradient.
        gradientAngleItem.setDoubleValue(gradient.getAngle());
        gradientProperties.addItem(gradientAngleItem);

        // The numeric gradient type becomes a key through gradientStyleKey; a type outside 0 to 5
        // yields an identifier built from StringHelper.empty.
        EnumDescriptor gradientStyleItem = new EnumDescriptor(
                new ClassIdentifier("Type"),
                new ClassIdentifier("GrdT"),
                gradientStyleKey(gradient.getType()));

        gradientProperties.addItem(gradientStyleItem);

        // Rvrs holds isMirrored, Dthr holds isWrapped and Algn holds isReversed. applyGradient and
        // applyGradientSection use the same pairing, so a change to it has to be made in all three
        // methods.
        BooleanBlock mirroredItem = new BooleanBlock(new ClassIdentifier("Rvrs"));
        mirroredItem.setFlag(gradient.isMirrored());
        gradientProperties.addItem(mirroredItem);

        BooleanBlock wrappedItem = new BooleanBlock(new ClassIdentifier("Dthr"));
        wrappedItem.setFlag(gradient.isWrapped());
        gradientProperties.addItem(wrappedItem);

        BooleanBlock reversedItem = new BooleanBlock(new ClassIdentifier("Algn"));
        reversedItem.setFlag(gradient.isReversed());
        gradientProperties.addItem(reversedItem);

        fillObjectItems.addRange(gradientProperties);
    }

    /**
     * Delegates to PatternFill.buildProperties and appends the result to properties. The
     * foreground color is passed through its Clone() method, and width and height are each
     * converted to single precision and packed into one PointF.
     */
    public static void toPatternItems(PatternFill pattern, ObjectList<DescriptorItem> properties) {
        properties.addRange(PatternFill.buildProperties(
                pattern.getTitle(),
                pattern.getForeColor().Clone(),
                pattern.getDescription(),
                pattern.getLabel(),
                pattern.getRatio(),
                pattern.isEnabled(),
                new PointF(
                        TypeConverter.toSingle(pattern.getWidth()),
                        TypeConverter.toSingle(pattern.getHeight()))));
    }

    /**
     * Each switch in this class uses a key's position in this table as its case number, for
     * example Ofst is 7 and Ptrn is 10, and a key that is not found gives -1. Inserting or
     * reordering entries would change what every switch does. Most keys are four characters padded
     * with spaces, as in "Clr " and "Nm  ", and the padding is part of each entry.
     */
    public static final KeywordTable descriptorKeys = new KeywordTable(
            // 0
            "Clr ",
            // 1
            "Grad",
            // 2
            "Angl",
            // 3
            "Type",
            // 4
            "Rvrs",
            // 5
            "Dthr",
            // 6
            "Algn",
            // 7
            "Ofst",
            // 8
            "Scl ",
            // 9
            "PntT",
            // 10
            "Ptrn",
            // 11
            "Lnkd",
            // 12
            "phase",
            // 13
            "Nm  ",
            // 14
            "Idnt");

    /**
     * Walks the items of the block and sets the fill color from each Clr item; all other keys are
     * ignored. descriptorItem must be an ObjectBlock or the cast throws ClassCastException, and if
     * several Clr items occur, the last one wins because each overwrites the color.
     */
    public static void applyColor(SolidColorFill fill,
                                  DescriptorItem descriptorItem) {
        for (DescriptorItem item : ((ObjectBlock) descriptorItem).getItems()) {
            String key = item.getKey().getClassName();
            switch (descriptorKeys.indexOf(key)) {
                case 0 /* Color (RGB or CMYK) */:
                    // readColor accepts gray, RGB and CMYK sections, so whatever the source was,
                    // the fill ends up holding a Color built from red, green and blue.
                    fill.setColor(readColor((ObjectBlock) item));
                    break;
                case -1 /* Other data */:
                    break;
            }
        }
    }

    /**
     * Reverse of toGradientItems: copies each recognised item into the gradient in item order, so
     * a later duplicate key overwrites an earlier one. Keys the switch does not list, such as Ptrn
     * or Nm, fall through without effect, and each matched item must have the block type its cast
     * expects.
     */
    public static void applyGradient(GradientFill gradient,
                                     DescriptorItem descriptorItem) {
        for (DescriptorItem item : ((ObjectBlock) descriptorItem).getItems()) {
            String key = item.getKey().getClassName();
            switch (descriptorKeys.indexOf(key)) {
                case 0 /* Color (RGB or CMYK) */:
                    gradient.setStartColor(readColor((ObjectBlock) item).Clone());
                    break;
                case 1 /* Gradient */:
                    // The shading block is decoded once, and its color stops, opacity stops and
                    // name are copied; the zero-length arrays passed to toArray only fix the
                    // element type.
                    GradientSettings ls = GradientSettings.fromShading((ObjectBlock) item);
                    gradient.setColorLayers(ls.getColorStops().toArray(new SolidColorLayer[0]));
                    gradient.setOpacityLayers(ls.getOpacityStops().toArray(new ImageLayerSettings[0]));
                    gradient.setName(ls.getName());
                    break;
                case 2 /* Angle */:
                    gradient.setAngle(((IntDoubleBlock) item).getDoubleValue());
                    break;
                case 3 /* Type */:
                    // The type is decoded by EffectRenderer.fromEnumDescriptor and not by
                    // reversing gradientStyleKey.
                    gradient.setType(EffectRenderer.fromEnumDescriptor((EnumDescriptor) item));
                    break;
                case 4 /* Reverse */:
                    gradient.setMirrored(((BooleanBlock) item).getFlag());
                    break;
                case 5 /* Dithered  */:
                    gradient.setWrapped(((BooleanBlock) item).getFlag());
                    break;
                case 6 /* Align with layer  */:
                    gradient.setReversed(((BooleanBlock) item).getFlag());
                    break;
                case 7 /* Offset */:
                    // The offset block is decoded into horizontal and vertical parts, which become
                    // offsetX and offsetY.
                    OffsetSettings os1 = OffsetSettings.fromShape((ObjectBlock) item);
                    gradient.setOffsetX(os1.getHorizontal());
                    gradient.setOffsetY(os1.getVertical());
                    break;
                case 8 /* Scale */:
                    // The scale is a double in the descriptor but steps are an int, so
                    // ValueConverter.doubleToInt converts it; applyGradientSection later writes
                    // getSteps back as a double.
                    gradient.setSteps(ValueConverter.doubleToInt(((IntDoubleBlock) item).getDoubleValue()));
                    break;
                case -1 /* Other data */:
                    break;
            }
        }
    }

    /**
     * Passes each item of the block to applyPatternItem in order; descriptorItem must be an
     * ObjectBlock.
     */
    public static void applyPattern(PatternFill pattern,
                                    DescriptorItem descriptorItem) {
        for (DescriptorItem item : ((ObjectBlock) descriptorItem).getItems()) {
            applyPatternItem(pattern, item);
        }
    }

    /**
     * Color
     */
    public static void applyColorOverride(SolidColorFill fill, ObjectBlock objectBlock) {
        // Writes the fill color into an existing color block in place, the opposite direction to
        // applyColor. The components are addressed by position, not by their Rd, Grn and Bl keys,
        // so the block must hold at least three DoubleBlock items in red, green, blue order, as
        // createRgbColorSection lays them out. A one-item gray block would throw an index error.
        for (DescriptorItem item : objectBlock.getItems()) {
            String key = item.getKey().getClassName();
            switch (descriptorKeys.indexOf(key)) {
                case 0 /* Color (RGB or CMYK) */:
                    // Each byte component is masked with 0xFF before it is stored, so a red byte
                    // of -1 is written as 255 rather than -1.
                    DescriptorItem[] comps = ((ObjectBlock) item).getItems();
                    /// <remarks>
                    /// Red
                    /// </remarks>
                    Color c = fill.getColor();
                    ((DoubleBlock) comps[0]).setValue(c.getR() & 0xFF);
                    /// <remarks>
                    /// Green
                    /// </remarks>
                    ((DoubleBlock) comps[1]).setValue(c.getG() & 0xFF);
                    /// <remarks>
                    /// Blue
                    /// </remarks>
                    ((DoubleBlock) comps[2]).setValue(c.getB() & 0xFF);
                    break;
                case -1 /* Other data */:
                    break;
            }
        }
    }

    /**
     * Pattern
     */
    public static void applyPatternItem(PatternFill pattern, DescriptorItem patternItem) {
        // Dispatches one pattern-level item by its key. Ofst and phase are both decoded as an
        // offset shape and replace the pattern transform, so if both occur the later one wins.
        // Ptrn is a nested block that goes to applyPatternItems, and unknown keys are ignored.
        String key = patternItem.getKey().getClassName();
        switch (descriptorKeys.indexOf(key)) {
            case 10 /* Pattern  */:
                applyPatternItems(pattern, (ObjectBlock) patternItem);
                break;
            case 7 /* Pattern offset */:
            case 12 /* phase */:
                pattern.setTransform(OffsetSettings.fromShape((ObjectBlock) patternItem));
                break;
            case 11 /* Linked */:
                pattern.setLinked(((BooleanBlock) patternItem).getFlag());
                break;
            case 6 /* Align with layer  */:
                pattern.setAligned(((BooleanBlock) patternItem).getFlag());
                break;
            case 8 /* Scale */:
                // Scale is stored unchanged as the pattern ratio.
                pattern.setRatio(((IntDoubleBlock) patternItem).getDoubleValue());
                break;
            case 0 /* Color (RGB or CMYK) */:
                pattern.setForeColor(readColor((ObjectBlock) patternItem).Clone());
                break;
            case 9 /* PntT */:
                // The title is the class name of the enum value; applyPatternSettings writes it
                // back by wrapping the title in a new ClassIdentifier.
                pattern.setTitle(((EnumDescriptor) patternItem).getEnumName().getClassName());
                break;
            case -1 /* unknown */:
                break;
        }
    }

    /**
     * Reads the nested Ptrn block that createPattern produces: Nm becomes the description and Idnt
     * the label. The switch has no default case, so any other key inside the block is skipped, and
     * an Nm or Idnt item that is not a StringBlock fails the cast.
     */
    public static void applyPatternItems(PatternFill pattern, ObjectBlock objectBlock) {
        for (DescriptorItem item : objectBlock.getItems()) {
            String key = item.getKey().getClassName();
            switch (descriptorKeys.indexOf(key)) {
                /// <remarks>
                /// Name
                /// </remarks>
                case 13:
                    pattern.setDescription(((StringBlock) item).getValue());
                    break;
                /// <remarks>
                /// Identity
                /// </remarks>
                case 14:
                    pattern.setLabel(((StringBlock) item).getValue());
                    break;
            }
        }
    }


    /**
     * Gradient fill
     */
    public static void applyGradientSection(GradientFill gradient, ObjectBlock grad2Section) {
        // Writes the gradient's values into an existing gradient block in place, keyed as in
        // toGradientItems, so a block produced there can be refreshed here. Color, angle, type,
        // the three flags and scale are overwritten inside the existing items, while the Grad and
        // Ofst blocks are not rewritten but handed to the gradient.
        for (DescriptorItem item : grad2Section.getItems()) {
            switch (descriptorKeys.indexOf(item.getKey().getClassName())) {
                case 0 /* Color (RGB or CMYK) */:
                    /// <remarks>
                    /// Set the "Color" descriptor item
                    /// </remarks>
                    ObjectBlock colorObject = (ObjectBlock) item;
                    // A gray section takes the gray value, and a CMYK section is left as it is.
                    Color c = gradient.getStartColor();
                    // For a one-item section, the start color is turned into a gray percentage by
                    // building a throwaway section with createColorSection at bitsPerChannel 1 and
                    // copying its single value.
                    if (colorObject.getItems().length == 1) {
                        ((DoubleBlock) colorObject.getItems()[0]).setValue(((DoubleBlock) createColorSection(c, (short) 1).getItems()[0]).getValue());
                    }
                    // After the gray case, this test stops one-item and four-item sections, so
                    // only a three-item section reaches the writes below, which again address red,
                    // green and blue by position.
                    if (colorObject.getItems().length != 3) {
                        break;
                    }
                    /// <remarks>
                    /// Red
                    /// </remarks>
                    ((DoubleBlock) colorObject.getItems()[0]).setValue(c.getR() & 0xFF);
                    /// <remarks>
                    /// Green
                    /// </remarks>
                    ((DoubleBlock) colorObject.getItems()[1]).setValue(c.getG() & 0xFF);
                    /// <remarks>
                    /// Blue
                    /// </remarks>
                    ((DoubleBlock) colorObject.getItems()[2]).setValue(c.getB() & 0xFF);
                    break;
                /// <remarks>
                /// Set the "Grad" descriptor item
                /// </remarks>
                case 1: // Grad
                case 7: // Ofst
                    // Both keys hand their whole block to gradient.setResource in item order; how
                    // the gradient uses it is decided in that setter.
                    gradient.setResource((ObjectBlock) item);
                    break;
                case 2 /* Angle */:
                    ((IntDoubleBlock) item).setDoubleValue(gradient.getAngle());
                    break;
                // The type key is rebuilt from the current gradient type through gradientStyleKey
                // and replaces the enum name in place.
                case 3 /* Type */:
                    ((EnumDescriptor) item).setEnumName(gradientStyleKey(gradient.getType()));
                    break;
                case 4 /* Reverse */:
                    ((BooleanBlock) item).setFlag(gradient.isMirrored());
                    break;
                case 5/* Dithered  */:
                    ((BooleanBlock) item).setFlag(gradient.isWrapped());
                    break;
                case 6 /* Align with layer  */:
                    ((BooleanBlock) item).setFlag(gradient.isReversed());
                    break;
                // getSteps is an int and is widened to double for the scale item, the reverse of
                // the doubleToInt step in applyGradient.
                case 8 /* Scale */:
                    ((IntDoubleBlock) item).setDoubleValue(gradient.getSteps());
                    break;
            }
        }
    }

    /**
     * Pattern fill
     */
    public static void applyPatternSettings(PatternFill pattern, ObjectBlock patt2Section) {
        // Writes the pattern's values into an existing pattern-fill block in place, the
        // counterpart of applyPattern. The color block is overwritten by position as red, green,
        // blue, so it must have at least three DoubleBlock items, and a one-item gray block would
        // throw an index error. The nested Ptrn block is refreshed through applyPatternOffset.
        for (DescriptorItem item : patt2Section.getItems()) {
            String key = item.getKey().getClassName();
            switch (descriptorKeys.indexOf(key)) {
                case 0 /* Color (RGB or CMYK) */:
                    /// <remarks>
                    /// Set the "Color" descriptor item
                    /// </remarks>
                    ObjectBlock colorObject = (ObjectBlock) item;
                    /// <remarks>
                    /// Red
                    /// </remarks>
                    ((DoubleBlock) colorObject.getItems()[0]).setValue(pattern.getForeColor().getR() & 0xFF);
                    /// <remarks>
                    /// Green
                    /// </remarks>
                    ((DoubleBlock) colorObject.getItems()[1]).setValue(pattern.getForeColor().getG() & 0xFF);
                    /// <remarks>
                    /// Blue
                    /// </remarks>
                    ((DoubleBlock) colorObject.getItems()[2]).setValue(pattern.getForeColor().getB() & 0xFF);
                    break;
                case 7: // Ofst
                case 12: // phase
                    // For Ofst and phase the item itself is not modified here; applyToShape is
                    // called on the pattern's current transform instead, once for each matching
                    // item.
                    pattern.getTransform().applyToShape();
                    break;
                case 8 /* Scale */:
                    ((IntDoubleBlock) item).setDoubleValue(pattern.getRatio());
                    break;
                case 9 /* PntT */:
                    ((EnumDescriptor) item).setEnumName(new ClassIdentifier(pattern.getTitle()));
                    break;
                case 10 /* Pattern  */:
                    applyPatternOffset(pattern, (ObjectBlock) item);
                    break;
                // The Lnkd flag is written from isEnabled, while applyPatternItem reads Lnkd into
                // setLinked.
                case 11 /* Linked */:
                    ((BooleanBlock) item).setFlag(pattern.isEnabled());
                    break;
            }
        }
    }

    /**
     * Writes the description into Nm and the label into Idnt of the nested Ptrn block; every other
     * key is left as it is.
     */
    private static void applyPatternOffset(PatternFill pattern, ObjectBlock patternOfs) {
        for (DescriptorItem item : patternOfs.getItems()) {
            String key = item.getKey().getClassName();
            switch (descriptorKeys.indexOf(key)) {
                /// <remarks>
                /// Name
                /// </remarks>
                case 13:
                    ((StringBlock) item).setValue(pattern.getDescription());
                    break;
                /// <remarks>
                /// Identity
                /// </remarks>
                case 14:
                    ((StringBlock) item).setValue(pattern.getLabel());
                    break;
            }
        }
    }

    /**
     * create Pattern section 'Ptrn'
     */
    public static ObjectBlock createPattern(String description, String label) {
        // The two items appear in the order Nm, then Idnt, but applyPatternItems and
        // applyPatternOffset find them by key, so neither depends on that order.
        DescriptorItem[] items = new DescriptorItem[]
                {
                        /// <remarks>
                        /// Pattern name
                        /// </remarks>
                        StringBlock.create(new ClassIdentifier("Nm  "), description),
                        /// <remarks>
                        /// Pattern identifier
                        /// </remarks>
                        StringBlock.create(new ClassIdentifier("Idnt"), label)
                };
        // Both the key and the class identifier are Ptrn, which matches the key that
        // applyPatternItem and applyPatternSettings dispatch on.
        return new ObjectBlock(new ClassIdentifier("Ptrn"), new ClassIdentifier("Ptrn"), "\0", items);
    }

    /**
     * Gradient Fill Style
     */
    public static ClassIdentifier gradientStyleKey(int styleValue) {
        // Maps the types 0 to 5 to their keys; any other value, including a negative one, keeps
        // the initial StringHelper.empty key. toGradientItems and applyGradientSection both use
        // this method.
        String key = StringHelper.empty;
        switch (styleValue) {
            case 0:
                key = "Lnr ";
                break;
            case 1:
                key = "Rdl ";
                break;
            case 2:
                key = "Angl";
                break;
            case 3:
                key = "Rflc";
                break;
            case 4:
                key = "Dmnd";
                break;
            case 5:
                key = "shapeburst";
                break;
        }
        return new ClassIdentifier(key);
    }

    /**
     * Reads a color section: one component is gray, three are RGB, four are CMYK.
     */
    public static Color readColor(ObjectBlock colRoot) {
        // Dispatch is by component count only, and component keys are checked only in the RGB and
        // CMYK readers. A count of 0, 2, or 5 or more throws ImageFormatException.
        DescriptorItem[] color = colRoot.getItems();
        // The single value is a gray percentage v. t = 1 - v/100 is passed to
        // BezierInterpolator.bezier with the control values 0, 171.95925 and 255 and the result is
        // rounded, so v = 0 gives t = 1 and v = 100 gives t = 0. createColorSection uses the same
        // three values with solveQuadratic for the reverse step.
        if (color.length == 1) {
            //Gray
            int col = ValueConverter.doubleToInt(Math.round((double) BezierInterpolator.bezier(0D, 171.95925D, 255D, (1D - ((DoubleBlock) color[0]).getValue() / 100D))));
            // equal R, G and B values give a gray color
            return Color.fromArgb(col, col, col);
        } else if (color.length == 3) {
            return readRgbColor(colRoot);
        } else if (color.length == 4) {
            return readCmykColor(colRoot);
        } else {
            throw new ImageFormatException("Color section (DropShadow resource) must contain 3 color components for RGB or 4 color components for CMYK");
        }
    }

    /**
     * RGB color section
     */
    private static Color readRgbColor(ObjectBlock rgbRoot) {
        // Components are matched by key, so their order does not matter. A missing key leaves its
        // channel at the default 0xFF, items with other keys are ignored, and every item must be a
        // DoubleBlock or the cast fails. Example: Rd 10, Grn 20 and an unknown third key give red
        // 10, green 20 and blue 255.
        DescriptorItem[] color = rgbRoot.getItems();
        if (color.length != 3) {
            throw new ImageFormatException("RGB Color section (DropShadow resource) must contain 3 color components");
        }

        int r1 = 0xFF;
        int g1 = 0xFF;
        int b1 = 0xFF;

        for (DescriptorItem colorItem : color) {
            DoubleBlock colorValue = (DoubleBlock) colorItem;
            String key = colorValue.getKey().getClassName();
            if (StringHelper.equalsNullSafe(key, "Rd  ")) {
                r1 = ValueConverter.doubleToInt(colorValue.getValue());
            } else if (StringHelper.equalsNullSafe(key, "Grn ")) {
                g1 = ValueConverter.doubleToInt(colorValue.getValue());
            } else if (StringHelper.equalsNullSafe(key, "Bl  ")) {
                b1 = ValueConverter.doubleToInt(colorValue.getValue());
            }
        }
        // Alpha is always fully opaque, whatever the section holds.
        return Color.fromArgb(0xFF, r1, g1, b1);
    }

    /**
     * CMYK color section converted to RGB
     */
    private static Color readCmykColor(ObjectBlock cmykRoot) {
        // Uses the same key matching as readRgbColor, with missing components defaulting to 0xFF.
        // The four integers are passed unchanged to ColorConverter.cmykToRgb, which reports red,
        // green and blue through one-element byte arrays used as output slots.
        DescriptorItem[] color = cmykRoot.getItems();
        if (color.length != 4) {
            throw new ImageFormatException("CMYK Color section (DropShadow resource) must contain 4 color components");
        }

        int cyan = 0xFF;
        int magenta = 0xFF;
        int yellow = 0xFF;
        int black = 0xFF;

        for (DescriptorItem colorItem : color) {
            DoubleBlock colorValue = (DoubleBlock) colorItem;
            String key = colorValue.getKey().getClassName();
            if (StringHelper.equalsNullSafe(key, "Cyn ")) {
                cyan = ValueConverter.doubleToInt(colorValue.getValue());
            } else if (StringHelper.equalsNullSafe(key, "Mgnt")) {
                magenta = ValueConverter.doubleToInt(colorValue.getValue());
            } else if (StringHelper.equalsNullSafe(key, "Ylw ")) {
                yellow = ValueConverter.doubleToInt(colorValue.getValue());
            } else if (StringHelper.equalsNullSafe(key, "Blck")) {
                black = ValueConverter.doubleToInt(colorValue.getValue());
            }
        }
        byte[] r = new byte[]{(byte) 0};
        byte[] g = new byte[]{(byte) 0};
        byte[] b = new byte[]{(byte) 0};
        ColorConverter.cmykToRgb(cyan, magenta, yellow, black, r, g, b);
        // Java bytes are signed, so each output byte is masked with 0xFF; a returned byte of -1
        // becomes 255.
        return Color.fromArgb(0xFF, (int) r[0] & 0xFF, (int) g[0] & 0xFF, (int) b[0] & 0xFF);
    }

    /**
     * Creates a color section: gray when bitsPerChannel is 1, otherwise RGB.
     */
    public static ObjectBlock createColorSection(Color color, short bitsPerChannel) {
        // With bitsPerChannel equal to 1, a gray section is built from a weighted luminance of the
        // color; any other value, such as 8, gives an RGB section. The weights sum to 1, so white,
        // with 255 on every channel, has luminance 255 and black has 0. solveQuadratic maps the
        // luminance back with the control values readColor uses, and 1 minus the result is scaled
        // to a percentage.
        if (bitsPerChannel == 1) {
            double y = (1D - BezierInterpolator.solveQuadratic(0D, 171.95925D, 255D,
                    0.2126D * (color.getR() & 0xFF) + 0.7152D * (color.getG() & 0xFF) + 0.0722D * (color.getB() & 0xFF)));

            y *= 100D;

            // Clamping keeps the gray percentage within 0 to 100 even if solveQuadratic returns a
            // value outside 0 to 1.
            if (y > 100D) {
                y = 100d;
            } else if (y < 0D) {
                y = 0;
            }

            // The single component is keyed Gry and the section class is Grsc. readColor
            // recognises a gray section by its one-item length, not by these keys.
            DoubleBlock secValue = new DoubleBlock(new ClassIdentifier("Gry "));
            secValue.setValue(y);

            ObjectBlock section = new ObjectBlock(new ClassIdentifier("Clr "),
                    new ClassIdentifier("Grsc"),
                    "\0",
                    new DescriptorItem[]{
                            secValue
                    });
            return section;
        }
        return createRgbColorSection(color.getR(), color.getG(), color.getB());
    }

    /**
     * Create RGB color section - filling with RGB color data
     */
    public static ObjectBlock createRgbColorSection(byte r, byte g, byte b) {
        // Each signed byte is masked to 0 to 255 before it is stored as a double, so a byte of
        // -128 is written as 128. The components are keyed Rd, Grn and Bl, in that order:
        // readRgbColor matches the keys, while applyColorOverride, applyGradientSection and
        // applyPatternSettings rely on the order.
        DoubleBlock secRed = new DoubleBlock(new ClassIdentifier("Rd  "));
        secRed.setValue((int) r & 0xFF);
        /// <remarks>
        /// Green
        /// </remarks>
        DoubleBlock secGreen = new DoubleBlock(new ClassIdentifier("Grn "));
        secGreen.setValue((int) g & 0xFF);
        /// <remarks>
        /// Blue
        /// </remarks>
        DoubleBlock secBlue = new DoubleBlock(new ClassIdentifier("Bl  "));
        secBlue.setValue((int) b & 0xFF);

        ObjectBlock section = new ObjectBlock(new ClassIdentifier("Clr "),
                new ClassIdentifier("RGBC"),
                "\0",
                new DescriptorItem[]{
                        secRed,
                        secGreen,
                        secBlue
                });
        return section;
    }

    /**
     * Mode
     */
    public static long toBlendModeCode(EnumDescriptor descriptor) {
        // Maps a blend-mode enum name to its numeric code. Any name not listed, including Nrml,
        // reaches the final else and gets the default code, which toBlendModeName maps back to
        // Nrml. Every key listed here comes back unchanged through toBlendModeName.
        String key = descriptor.getEnumName().getClassName();
        long mode;

        if (StringHelper.equalsNullSafe(key, "Dslv")) {
            mode = (long) 1684632435;
        } else if (StringHelper.equalsNullSafe(key, "Drkn")) {
            mode = (long) 1684107883;
        } else if (StringHelper.equalsNullSafe(key, "Mltp")) {
            mode = (long) 1836411936;
        } else if (StringHelper.equalsNullSafe(key, "CBrn")) {
            mode = (long) 1768188278;
        } else if (StringHelper.equalsNullSafe(key, "linearBurn")) {
            mode = (long) 1818391150;
        } else if (StringHelper.equalsNullSafe(key, "darkerColor")) {
            mode = (long) 1684751212;
        } else if (StringHelper.equalsNullSafe(key, "Lghn")) {
            mode = (long) 1818850405;
        } else if (StringHelper.equalsNullSafe(key, "Scrn")) {
            mode = (long) 1935897198;
        } else if (StringHelper.equalsNullSafe(key, "CDdg")) {
            mode = (long) 1684633120;
        } else if (StringHelper.equalsNullSafe(key, "linearDodge")) {
            mode = (long) 1818518631;
        } else if (StringHelper.equalsNullSafe(key, "lighterColor")) {
            mode = (long) 1818706796;
        } else if (StringHelper.equalsNullSafe(key, "Ovrl")) {
            mode = (long) 1870030194;
        } else if (StringHelper.equalsNullSafe(key, "SftL")) {
            mode = (long) 1934387572;
        } else if (StringHelper.equalsNullSafe(key, "HrdL")) {
            mode = (long) 1749838196;
        } else if (StringHelper.equalsNullSafe(key, "vividLight")) {
            mode = (long) 1984719220;
        } else if (StringHelper.equalsNullSafe(key, "linearLight")) {
            mode = (long) 1816947060;
        } else if (StringHelper.equalsNullSafe(key, "pinLight")) {
            mode = (long) 1884055924;
        } else if (StringHelper.equalsNullSafe(key, "hardMix")) {
            mode = (long) 1749903736;
        } else if (StringHelper.equalsNullSafe(key, "Dfrn")) {
            mode = (long) 1684629094;
        } else if (StringHelper.equalsNullSafe(key, "Xclu")) {
            mode = (long) 1936553316;
        } else if (StringHelper.equalsNullSafe(key, "blendSubtraction")) {
            mode = (long) 1718842722;
        } else if (StringHelper.equalsNullSafe(key, "blendDivide")) {
            mode = (long) 1717856630;
        }/// <remarks>
        /// Hue
        /// </remarks>
        /// 
        else if (StringHelper.equalsNullSafe(key, "H   ")) {
            mode = (long) 1752524064;
        }/// <remarks>
        /// Saturation
        /// </remarks>
        /// 
        else if (StringHelper.equalsNullSafe(key, "Strt")) {
            mode = (long) 1935766560;
        }/// <remarks>
        /// Color
        /// </remarks>
        /// 
        else if (StringHelper.equalsNullSafe(key, "Clr ")) {
            mode = (long) 1668246642;
        }/// <remarks>
        /// Luminosity
        /// </remarks>
        /// 
        else if (StringHelper.equalsNullSafe(key, "Lmns")) {
            mode = (long) 1819634976;
        } else {
            // Normal
            mode = 1852797549;
        }

        // The result is typed long although every code in both methods fits in an int.
        return mode;
    }

    /**
     * Reverse of toBlendModeCode, but with no default: an unknown code throws
     * ArgumentOutOfRangeException. It also accepts the code for passThrough. toBlendModeCode has
     * no passThrough entry, so that name becomes the default Nrml code when it is converted back.
     */
    public static String toBlendModeName(long mode) {
        String key;
        if (mode == 1852797549L) {
            key = "Nrml";
        } else if (mode == 1684107883L) {
            key = "Drkn";
        } else if (mode == 1818850405L) {
            key = "Lghn";
        }/// <remarks>
        /// Hue
        /// </remarks>
        /// 
        else if (mode == 1752524064L) {
            key = "H   ";
        }/// <remarks>
        /// Saturation
        /// </remarks>
        /// 
        else if (mode == 1935766560L) {
            key = "Strt";
        }/// <remarks>
        /// Color
        /// </remarks>
        /// 
        else if (mode == 1668246642L) {
            key = "Clr ";
        }/// <remarks>
        /// Luminosity
        /// </remarks>
        /// 
        else if (mode == 1819634976L) {
            key = "Lmns";
        } else if (mode == 1836411936L) {
            key = "Mltp";
        } else if (mode == 1935897198L) {
            key = "Scrn";
        } else if (mode == 1684632435L) {
            key = "Dslv";
        } else if (mode == 1870030194L) {
            key = "Ovrl";
        } else if (mode == 1749838196L) {
            key = "HrdL";
        } else if (mode == 1934387572L) {
            key = "SftL";
        } else if (mode == 1684629094L) {
            key = "Dfrn";
        } else if (mode == 1936553316L) {
            key = "Xclu";
        } else if (mode == 1684633120L) {
            key = "CDdg";
        } else if (mode == 1768188278L) {
            key = "CBrn";
        } else if (mode == 1818391150L) {
            key = "linearBurn";
        } else if (mode == 1818518631L) {
            key = "linearDodge";
        } else if (mode == 1984719220L) {
            key = "vividLight";
        } else if (mode == 1816947060L) {
            key = "linearLight";
        } else if (mode == 1884055924L) {
            key = "pinLight";
        } else if (mode == 1749903736L) {
            key = "hardMix";
        } else if (mode == 1885434739L) {
            key = "passThrough";
        } else if (mode == 1684751212L) {
            key = "darkerColor";
        } else if (mode == 1718842722L) {
            key = "blendSubtraction";
        } else if (mode == 1717856630L) {
            key = "blendDivide";
        } else if (mode == 1818706796L) {
            key = "lighterColor";
        } else {
            throw new ArgumentOutOfRangeException("Unsupported Blend mode");
        }
        return key;
    }

    /**
     * The private constructor keeps the class from being instantiated, since all its members are
     * static.
     */
    private LayerStyleMapper() {
    }
}
