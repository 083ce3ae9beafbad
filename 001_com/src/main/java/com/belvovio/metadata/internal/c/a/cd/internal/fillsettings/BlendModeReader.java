/*
 * Converts fill and pattern-effect settings between model objects (LayoutBase, CategoryFunction,
 * Angle360Function) and trees of descriptor items keyed by short resource names. The write methods
 * build new items and append them to a caller's list. The read methods walk a CompositeItem's
 * children, pick a branch by the child's position in KEY_TABLE, and cast the child to the item
 * type that key is expected to carry. The update methods overwrite values inside an existing
 * descriptor, so that descriptor must already have the expected shape. Colors leave through
 * createColorDescriptor or createRgbDescriptor and come back through toColor, which accepts
 * grayscale, RGB or CMYK layouts; blend-mode names are also mapped to numeric codes and back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fillsettings;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptor.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptoritems.BoolResource;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptoritems.CompositeItem;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptoritems.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptoritems.DoubleItem;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptoritems.DoubleValueRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptoritems.StringRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.ColorStop;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.ContourFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.GradientFill2;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.GradientStop;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.OffsetSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * All members are static, and the only state is the constant key table and key strings, so every
 * method works purely on its arguments.
 */
public final class BlendModeReader {
    private static final double ZSCORE_75 = 0.67435d;
    /**
     * The three RGB keys are used both to build color items and to look them up in toColor; the
     * four CMYK keys below are only read, never written.
     */
    private static final String RED_KEY = "Rd  ";
    private static final String GREEN_KEY = "Grn ";
    private static final String BLUE_KEY = "Bl  ";
    private static final String MAGENTA_KEY = "Mgnt";
    private static final String YELLOW_KEY = "Ylw ";
    private static final String CYAN_KEY = "Cyn ";
    private static final String BLACK_KEY = "Blck";

    /**
     * Every switch in the class treats indexOf as this table's zero-based position: 0 "Clr ", 1
     * "Grad", 2 "Angl", 3 "Type", 4 "Rvrs", 5 "Dthr", 6 "Algn", 7 "Ofst", 8 "Scl ", 9 "PntT", 10
     * "Ptrn", 11 "Lnkd", 12 "phase", 13 "Nm  ", 14 "Idnt". Inserting or reordering an entry
     * silently rebinds the case numbers in every method.
     */
    private static final KeywordTable KEY_TABLE = new KeywordTable("Clr ", "Grad", "Angl", "Type", "Rvrs", "Dthr", "Algn", "Ofst", "Scl ", "PntT", "Ptrn", "Lnkd", "phase", "Nm  ", "Idnt");

    /**
     * Emits only an RGB color composite for the solid fill and appends it to result; nothing
     * already in result is touched.
     */
    public static void writeSolidFill(LayoutBase solid, List<DescriptorItem> result) {
        List<DescriptorItem> items = new List<DescriptorItem>();
        // Each component is narrowed to byte and then masked back in createRgbDescriptor, so 200
        // becomes (byte) -56 and is written as 200 again.
        items.addItem((DescriptorItem) BlendModeReader.createRgbDescriptor((byte) (int) solid.getColor().getR(), (byte) (int) solid.getColor().getG(), (byte) (int) solid.getColor().getB()));
        result.addRange(items);
    }

    /**
     * Appends, in this order, the color, the gradient definition ("Grad"), angle, style type, and
     * the reverse, dither and align flags.
     */
    public static void writeGradientFill(CategoryFunction gradient, List<DescriptorItem> result) {
        List<DescriptorItem> items = new List<DescriptorItem>();
        items.addItem((DescriptorItem) BlendModeReader.createRgbDescriptor((byte) (int) gradient.getColor().getR(), (byte) (int) gradient.getColor().getG(), (byte) (int) gradient.getColor().getB()));

        // The gradient's name, color stops and transparency stops go into one nested descriptor
        // built by GradientFill2; the other two arguments are passed as constants.
        items.addItem((DescriptorItem) GradientFill2.createDescriptor(gradient.getGradientName(), "CstS", 4096.0, gradient.getColorStops(), gradient.getTransparencyStops()));

        // The angle and the three flags below are taken from the gradient's getters.
        DoubleValueRecord drAngle = new DoubleValueRecord(new ResourceName("Angl"));
        drAngle.setValue(gradient.getAngle());
        items.addItem((DescriptorItem) drAngle);

        // The style is an enum entry of type "GrdT" whose value comes from gradientStyleName, so
        // only gradient types 0 to 5 get a non-empty name.
        items.addItem((DescriptorItem) new DescriptorEntry(new ResourceName("Type"), new ResourceName("GrdT"), BlendModeReader.gradientStyleName(gradient.getGradientType())));

        BoolResource drRvrs = new BoolResource(new ResourceName("Rvrs"));
        drRvrs.setValue(gradient.isReversed());
        items.addItem((DescriptorItem) drRvrs);

        BoolResource drDthr = new BoolResource(new ResourceName("Dthr"));
        drDthr.setValue(gradient.isDithered());
        items.addItem((DescriptorItem) drDthr);

        BoolResource drAlgn = new BoolResource(new ResourceName("Algn"));
        drAlgn.setValue(gradient.isAlignedWithLayer());
        items.addItem((DescriptorItem) drAlgn);

        result.addRange(items);
    }

    /**
     * Delegates all item construction to Angle360Function.createDescriptorItems; the integer
     * offsets are converted to single precision to form the PointF, and the color is passed as a
     * clone.
     */
    public static void writePatternFill(Angle360Function solid, List<DescriptorItem> result) {
        result.addRange(Angle360Function.createDescriptorItems(solid.getPointType(), solid.getColor().Clone(),
                solid.getPatternName(), solid.getPatternId(), solid.getScale(), solid.isLinked(),
                new PointF(NumericConverter.toSingle(Integer.valueOf(solid.getHorizontalOffset())), NumericConverter.toSingle(Integer.valueOf(solid.getVerticalOffset())))));
    }

    /**
     * Only a "Clr " child changes the fill; every other key is ignored, and if several "Clr "
     * children exist the last one wins.
     */
    public static void readSolidFill(LayoutBase solid, DescriptorItem descrItem) {
        CompositeItem cdDescriptor = (CompositeItem) descrItem;
        for (DescriptorItem di : cdDescriptor.getItems()) {
            String keyConstant = di.getKey().getName();

            switch (KEY_TABLE.indexOf(keyConstant)) {
                case 0:
                    // The color child must be a CompositeItem, otherwise the cast throws
                    // ClassCastException.
                    solid.setColor(BlendModeReader.toColor((CompositeItem) di));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each recognised key sets one gradient property; a child whose item type does not match its
     * key makes the cast throw. Keys with no case, including those from other effects, are
     * skipped.
     */
    public static void readGradientFill(CategoryFunction gradient, DescriptorItem descrItem) {
        CompositeItem cdDescriptor = (CompositeItem) descrItem;
        for (DescriptorItem di : cdDescriptor.getItems()) {
            String keyConstant = di.getKey().getName();

            switch (KEY_TABLE.indexOf(keyConstant)) {
                case 0:
                    gradient.setColor(BlendModeReader.toColor((CompositeItem) di).Clone());
                    break;
                case 1:
                    // The stop lists from the nested gradient descriptor are copied into arrays
                    // before being handed to the gradient.
                    GradientFill2 gf2 = GradientFill2.fromDescriptor((CompositeItem) di);
                    gradient.setColorStops(gf2.getColorStops().toArray(new ColorStop[0]));
                    gradient.setTransparencyStops(gf2.getTransparencyStops().toArray(new GradientStop[0]));
                    gradient.setGradientName(gf2.getName());
                    break;
                case 2:
                    gradient.setAngle(((DoubleValueRecord) di).getValue());
                    break;
                case 3:
                    DescriptorEntry de = (DescriptorEntry) di;
                    gradient.setGradientType(ContourFactory.toGradientType(de));
                    break;
                case 4:
                    gradient.setReversed(((BoolResource) di).getValue());
                    break;
                case 5:
                    gradient.setDithered(((BoolResource) di).getValue());
                    break;
                case 6:
                    gradient.setAlignedWithLayer(((BoolResource) di).getValue());
                    break;
                case 7:
                    // The offset child is a composite parsed by OffsetSettings, from which only
                    // the horizontal and vertical values are taken.
                    OffsetSettings os = OffsetSettings.fromDrawing((CompositeItem) di);
                    gradient.setHorizontalOffset(os.getHorizontalOffset());
                    gradient.setVerticalOffset(os.getVerticalOffset());
                    break;
                case 8:
                    // The scale is stored as a double in the descriptor but the gradient keeps an
                    // int, so it is converted with TypeConverter.toInt32.
                    gradient.setScale(TypeConverter.toInt32(((DoubleValueRecord) di).getValue()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes each top-level child to readEffect one by one; no state is carried between children,
     * so their order only matters when a key repeats.
     */
    public static void readEffects(Angle360Function solid, DescriptorItem compositeItem) {
        CompositeItem ci = (CompositeItem) compositeItem;
        DescriptorItem[] items = ci.getItems();
        for (DescriptorItem di : items) {
            BlendModeReader.readEffect(solid, di);
        }
    }

    /**
     * Handles one item rather than a container, so callers can feed it single items taken from
     * elsewhere as well as the children visited by readEffects.
     */
    public static void readEffect(Angle360Function solid, DescriptorItem descrItem) {
        String keyConstant = descrItem.getKey().getName();
        switch (KEY_TABLE.indexOf(keyConstant)) {
            case 0:
                solid.setColor(BlendModeReader.toColor((CompositeItem) descrItem).Clone());
                break;
            case 6:
                solid.setAlignedWithLayer(((BoolResource) descrItem).getValue());
                break;
            case 7:
            // Both "Ofst" and "phase" produce offset settings; if both are present, whichever
            // comes later replaces the earlier one.
            case 12:
                solid.setOffsetSettings(OffsetSettings.fromDrawing((CompositeItem) descrItem));
                break;
            case 8:
                // Unlike readGradientFill, the scale is passed on as the descriptor's double
                // without conversion to int.
                solid.setScale(((DoubleValueRecord) descrItem).getValue());
                break;
            case 9:
                // The point type is kept as the enum value's name string, which
                // updatePatternDescriptor later turns back into a ResourceName.
                solid.setPointType(((DescriptorEntry) descrItem).getEnumValue().getName());
                break;
            case 10:
                // "Ptrn" is a nested composite whose "Nm  " and "Idnt" children hold the pattern
                // name and id, matching the layout built by createPatternDescriptor.
                BlendModeReader.readOffsetEffects(solid, (CompositeItem) descrItem);
                break;
            case 11:
                solid.setLinked(((BoolResource) descrItem).getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Reads only the "Nm  " and "Idnt" children; both must be StringRecord items.
     */
    public static void readOffsetEffects(Angle360Function solid, CompositeItem effect) {
        for (DescriptorItem di : effect.getItems()) {
            String keyConstant = di.getKey().getName();

            switch (KEY_TABLE.indexOf(keyConstant)) {
                case 13:
                    solid.setPatternName(((StringRecord) di).getValue());
                    break;
                case 14:
                    solid.setPatternId(((StringRecord) di).getValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes the effect's current values back into an existing pattern descriptor; only keys
     * already present are updated and no items are added. The color composite must hold at least
     * three DoubleItem children in red, green, blue order, because they are written by position
     * and not by key.
     */
    public static void updatePatternDescriptor(Angle360Function solid, CompositeItem patternDescriptor) {
        for (DescriptorItem di : patternDescriptor.getItems()) {
            String keyConstant = di.getKey().getName();

            switch (KEY_TABLE.indexOf(keyConstant)) {
                case 0:
                    // For a descriptor built by createRgbDescriptor, a color of (10, 20, 30) sets
                    // items 0, 1 and 2 to 10, 20 and 30.
                    CompositeItem color = (CompositeItem) di;
                    ((DoubleItem) color.getItems()[0]).setValue(solid.getColor().getR() & 0xff);
                    ((DoubleItem) color.getItems()[1]).setValue(solid.getColor().getG() & 0xff);
                    ((DoubleItem) color.getItems()[2]).setValue(solid.getColor().getB() & 0xff);
                    break;
                case 7:
                case 12:
                    // The offset settings object updates its own descriptor; the child item at
                    // this position is not passed in.
                    solid.getOffsetSettings().updateDescriptor();
                    break;
                case 8:
                    ((DoubleValueRecord) di).setValue(solid.getScale());
                    break;
                case 9:
                    ((DescriptorEntry) di).setEnumValue(new ResourceName(solid.getPointType()));
                    break;
                case 10:
                    BlendModeReader.writeOffsetEffects(solid, (CompositeItem) di);
                    break;
                case 11:
                    ((BoolResource) di).setValue(solid.isLinked());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A colorMode of 1 yields a single-item grayscale composite ("Grsc" with a "Gry " item); any
     * other mode yields RGB.
     */
    public static CompositeItem createColorDescriptor(Color color, short colorMode) {
        if (colorMode == 1) // grayscale
        {
            // The Rec. 709 luma weights sum to 1.0, so white (255, 255, 255) gives a weighted
            // value of 255 before the level mapping; the mapped level is then inverted and scaled
            // by 100.
            double gray = (1.0 - PointF2.fromLevel(0, 171.95925d, 255, 0.2126d * (color.getR() & 0xff) + 0.7152d * (color.getG() & 0xff) + 0.0722d * (color.getB() & 0xff))) * 100.0;
            // Clamping keeps the gray value in the 0 to 100 range whatever fromLevel returns.
            if (gray > 100)
                gray = 100.0;
            if (gray < 0)
                gray = 0.0;
            DoubleItem dc = new DoubleItem(new ResourceName("Gry "));
            dc.setValue(gray);
            return new CompositeItem(new ResourceName("Clr "), new ResourceName("Grsc"), "\0", new DescriptorItem[]{dc});
        }

        return BlendModeReader.createRgbDescriptor((byte) (int) color.getR(), (byte) (int) color.getG(), (byte) (int) color.getB());
    }

    /**
     * Masking with 0xff turns the signed byte back into 0 to 255 before it is stored as a double.
     */
    public static CompositeItem createRgbDescriptor(byte red, byte green, byte blue) {
        DoubleItem dr = new DoubleItem(new ResourceName(BlendModeReader.RED_KEY));
        dr.setValue(red & 0xff);
        DoubleItem dg = new DoubleItem(new ResourceName(BlendModeReader.GREEN_KEY));
        dg.setValue(green & 0xff);
        DoubleItem db = new DoubleItem(new ResourceName(BlendModeReader.BLUE_KEY));
        db.setValue(blue & 0xff);

        // The children are always red, green, blue in that order, which the positional writes in
        // the update methods rely on.
        return new CompositeItem(new ResourceName("Clr "), new ResourceName("RGBC"), "\0", new DescriptorItem[]{dr, dg, db});
    }

    /**
     * The path argument is stored under "Nm  " and the name argument under "Idnt", which
     * readOffsetEffects reads back as pattern name and pattern id respectively.
     */
    public static CompositeItem createPatternDescriptor(String path, String name) {
        DescriptorItem[] items = new DescriptorItem[2];
        items[0] = StringRecord.create(new ResourceName("Nm  "), path);
        items[1] = StringRecord.create(new ResourceName("Idnt"), name);
        return new CompositeItem(new ResourceName("Ptrn"), new ResourceName("Ptrn"), "\0", items);
    }


    /**
     * Maps gradient types 0 to 5 to their style names; any other type falls through the switch and
     * produces a ResourceName from StringHelper.EMPTY.
     */
    public static ResourceName gradientStyleName(int type) {
        String name = StringHelper.EMPTY;
        switch (type) {
            case 0:
                name = "Lnr ";
                break;
            case 1:
                name = "Rdl ";
                break;
            case 2:
                name = "Angl";
                break;
            case 3:
                name = "Rflc";
                break;
            case 4:
                name = "Dmnd";
                break;
            case 5:
                name = "shapeburst";
                break;
        }
        return new ResourceName(name);
    }

    /**
     * Decides the layout from the children: exactly one child is grayscale, all three RGB keys
     * mean RGB, and four or more children are read as CMYK. The RGB and CMYK paths look children
     * up by key, so their order does not matter.
     */
    public static Color toColor(CompositeItem source) {
        DescriptorItem[] items = source.getItems();
        // A single child is taken as gray regardless of its key; for a value of 25 the level
        // function receives 1 - 25/100 = 0.75, and the rounded result is used for all three
        // channels.
        if (items.length == 1) {
            int i = TypeConverter.toInt32(MathUtils.roundToEven(PointF2.toLevel(0, 171.95925d, 255, 1.0d - ((DoubleItem) items[0]).getValue() / 100.0)));
            return Color.fromArgb(i, i, i);
        }

        Dictionary<String, DescriptorItem> itemsMap = new Dictionary<String, DescriptorItem>(items.length);
        for (DescriptorItem item : items) {
            itemsMap.addItem(item.getKey().getName(), item);
        }

        if (itemsMap.containsKey(BlendModeReader.RED_KEY) &&
                itemsMap.containsKey(BlendModeReader.GREEN_KEY) &&
                itemsMap.containsKey(BlendModeReader.BLUE_KEY)) {
            return BlendModeReader.colorFromRgbEntries(itemsMap);
        } else if (items.length >= 4) {
            return BlendModeReader.colorFromCmykEntries(itemsMap);
        } else {
            // Reached with zero, two or three children that lack one of the RGB keys, for example
            // a two-item composite.
            throw new PsdImageException("Color section in the resource must contain 3 color components for RGB or 4 color components for CMYK");
        }
    }

    /**
     * Writes the layer's color into the first three children of a "Clr " composite by position, so
     * that composite must be laid out red, green, blue with at least three DoubleItem children.
     */
    public static void updateColorDescriptor(LayoutBase solid, CompositeItem colorDescriptor) {
        for (DescriptorItem di : colorDescriptor.getItems()) {
            String keyConstant = di.getKey().getName();

            switch (KEY_TABLE.indexOf(keyConstant)) {
                case 0:
                    // write the RGB components
                    CompositeItem color = (CompositeItem) di;
                    ((DoubleItem) color.getItems()[0]).setValue(solid.getColor().getR() & 0xff);
                    ((DoubleItem) color.getItems()[1]).setValue(solid.getColor().getG() & 0xff);
                    ((DoubleItem) color.getItems()[2]).setValue(solid.getColor().getB() & 0xff);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mirrors readGradientFill key by key, overwriting values in place; keys with no case are left
     * unchanged.
     */
    public static void updateGradientDescriptor(CategoryFunction gradient, CompositeItem gradientDescriptor) {
        for (DescriptorItem di : gradientDescriptor.getItems()) {
            String keyConstant = di.getKey().getName();

            switch (KEY_TABLE.indexOf(keyConstant)) {
                case 0:
                    // write the RGB components
                    CompositeItem color = (CompositeItem) di;
                    // A one-child color is grayscale, so the gradient color is converted through
                    // createColorDescriptor in mode 1 and only the resulting gray value is copied.
                    if (color.getItems().length == 1) {
                        ((DoubleItem) color.getItems()[0]).setValue(((DoubleItem) createColorDescriptor(gradient.getColor(), (short) 1).getItems()[0]).getValue());
                    }
                    // Only composites whose first child is the red key receive RGB writes; a
                    // grayscale composite stops here after its gray update, and other layouts such
                    // as CMYK are left unchanged.
                    if (!StringHelper.equalsOrdinal(color.getItems()[0].getKey().getName(), BlendModeReader.RED_KEY)) {
                        break;
                    }
                    ((DoubleItem) color.getItems()[0]).setValue(gradient.getColor().getR() & 0xff);
                    ((DoubleItem) color.getItems()[1]).setValue(gradient.getColor().getG() & 0xff);
                    ((DoubleItem) color.getItems()[2]).setValue(gradient.getColor().getB() & 0xff);
                    break;
                case 1:
                    // The gradient writes its own stops and name into the nested "Grad" composite.
                    gradient.updateDescriptor((CompositeItem) di);
                    break;
                case 2:
                    ((DoubleValueRecord) di).setValue(gradient.getAngle());
                    break;
                case 3:
                    ((DescriptorEntry) di).setEnumValue(gradientStyleName(gradient.getGradientType()));
                    break;
                case 4:
                    ((BoolResource) di).setValue(gradient.isReversed());
                    break;
                case 5:
                    ((BoolResource) di).setValue(gradient.isDithered());
                    break;
                case 6:
                    ((BoolResource) di).setValue(gradient.isAlignedWithLayer());
                    break;
                case 7:
                    // The offset composite is also handed to gradient.updateDescriptor, the same
                    // method used for "Grad".
                    gradient.updateDescriptor((CompositeItem) di);
                    break;
                case 8:
                    ((DoubleValueRecord) di).setValue((double) gradient.getScale());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Get BlendModeCode from Name
     *
     * @param item DescriptorEntry
     * @return long BlendModeCode
     */
    public static long getBlendModeCode(DescriptorEntry item) {
        // Unknown names fall back to the Nrml code.
        long result = 1852797549L;
        // Comparisons are ordinal and exact, so padded names such as "H   " and "Clr " must
        // include their trailing spaces to match.
        String enumName = item.getEnumValue().getName();
        if (StringHelper.equalsOrdinal(enumName, "Nrml"))
            result = 1852797549L;
        else if (StringHelper.equalsOrdinal(enumName, "Dslv"))
            result = 1684632435L;
        else if (StringHelper.equalsOrdinal(enumName, "Drkn"))
            result = 1684107883L;
        else if (StringHelper.equalsOrdinal(enumName, "Mltp"))
            result = 1836411936L;
        else if (StringHelper.equalsOrdinal(enumName, "CBrn"))
            result = 1768188278L;
        else if (StringHelper.equalsOrdinal(enumName, "linearBurn"))
            result = 1818391150L;
        else if (StringHelper.equalsOrdinal(enumName, "darkerColor"))
            result = 1684751212L;
        else if (StringHelper.equalsOrdinal(enumName, "Lghn"))
            result = 1818850405L;
        else if (StringHelper.equalsOrdinal(enumName, "Scrn"))
            result = 1935897198L;
        else if (StringHelper.equalsOrdinal(enumName, "CDdg"))
            result = 1684633120L;
        else if (StringHelper.equalsOrdinal(enumName, "linearDodge"))
            result = 1818518631L;
        else if (StringHelper.equalsOrdinal(enumName, "lighterColor"))
            result = 1818706796L;
        else if (StringHelper.equalsOrdinal(enumName, "Ovrl"))
            result = 1870030194L;
        else if (StringHelper.equalsOrdinal(enumName, "SftL"))
            result = 1934387572L;
        else if (StringHelper.equalsOrdinal(enumName, "HrdL"))
            result = 1749838196L;
        else if (StringHelper.equalsOrdinal(enumName, "vividLight"))
            result = 1984719220L;
        else if (StringHelper.equalsOrdinal(enumName, "linearLight"))
            result = 1816947060L;
        else if (StringHelper.equalsOrdinal(enumName, "pinLight"))
            result = 1884055924L;
        else if (StringHelper.equalsOrdinal(enumName, "hardMix"))
            result = 1749903736L;
        else if (StringHelper.equalsOrdinal(enumName, "Dfrn"))
            result = 1684629094L;
        else if (StringHelper.equalsOrdinal(enumName, "Xclu"))
            result = 1936553316L;
        else if (StringHelper.equalsOrdinal(enumName, "blendSubtraction"))
            result = 1718842722L;
        else if (StringHelper.equalsOrdinal(enumName, "blendDivide"))
            result = 1717856630L;
        else if (StringHelper.equalsOrdinal(enumName, "H   "))
            result = 1752524064L;
        else if (StringHelper.equalsOrdinal(enumName, "Strt"))
            result = 1935766560L;
        else if (StringHelper.equalsOrdinal(enumName, "Clr "))
            result = 1668246642L;
        else if (StringHelper.equalsOrdinal(enumName, "Lmns"))
            result = 1819634976L;
        else if (StringHelper.equalsOrdinal(enumName, "passThrough"))
            result = 1885434739L;

        return result;
    }

    /**
     * The code is narrowed to int for the switch; all listed codes fit in an int. Each of the 28
     * names handled by getBlendModeCode maps to a code listed here that returns the same name, but
     * a code outside the list throws ArgumentOutOfRangeException instead of defaulting.
     */
    public static String getBlendModeName(long blendModeCode) {
        String result;
        switch ((int) blendModeCode) {
            // passThrough is also mapped back by getBlendModeCode.
            case 1885434739:
                result = "passThrough";
                break;
            case 1852797549:
                result = "Nrml";
                break;
            case 1684632435:
                result = "Dslv";
                break;
            case 1684107883:
                result = "Drkn";
                break;
            case 1836411936:
                result = "Mltp";
                break;
            case 1768188278:
                result = "CBrn";
                break;
            case 1818391150:
                result = "linearBurn";
                break;
            case 1684751212:
                result = "darkerColor";
                break;
            case 1818850405:
                result = "Lghn";
                break;
            case 1935897198:
                result = "Scrn";
                break;
            case 1684633120:
                result = "CDdg";
                break;
            case 1818518631:
                result = "linearDodge";
                break;
            case 1818706796:
                result = "lighterColor";
                break;
            case 1870030194:
                result = "Ovrl";
                break;
            case 1934387572:
                result = "SftL";
                break;
            case 1749838196:
                result = "HrdL";
                break;
            case 1984719220:
                result = "vividLight";
                break;
            case 1816947060:
                result = "linearLight";
                break;
            case 1884055924:
                result = "pinLight";
                break;
            case 1749903736:
                result = "hardMix";
                break;
            case 1684629094:
                result = "Dfrn";
                break;
            case 1936553316:
                result = "Xclu";
                break;
            case 1718842722:
                result = "blendSubtraction";
                break;
            case 1717856630:
                result = "blendDivide";
                break;
            case 1752524064:
                result = "H   ";
                break;
            case 1935766560:
                result = "Strt";
                break;
            case 1668246642:
                result = "Clr ";
                break;
            case 1819634976:
                result = "Lmns";
                break;
            default:
                throw new ArgumentOutOfRangeException("Unsupported Blend mode");
        }
        return result;
    }

    /**
     * Counterpart of readOffsetEffects: writes the pattern name into "Nm  " and the pattern id
     * into "Idnt" of an existing "Ptrn" composite.
     */
    private static void writeOffsetEffects(Angle360Function solid, CompositeItem effect) {
        for (DescriptorItem di : effect.getItems()) {
            String keyConstant = di.getKey().getName();

            switch (KEY_TABLE.indexOf(keyConstant)) {
                case 13:
                    ((StringRecord) di).setValue(solid.getPatternName());
                    break;
                case 14:
                    ((StringRecord) di).setValue(solid.getPatternId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks the three keys again so it cannot be reached with a partial map; the resulting color
     * is always fully opaque (alpha 255).
     */
    private static Color colorFromRgbEntries(Dictionary<String, DescriptorItem> items) {
        if (items.containsKey(BlendModeReader.RED_KEY) &&
                items.containsKey(BlendModeReader.GREEN_KEY) &&
                items.containsKey(BlendModeReader.BLUE_KEY)) {
            return Color.fromArgb(255,
                    BlendModeReader.readComponentValue(items.get_Item(BlendModeReader.RED_KEY)),
                    BlendModeReader.readComponentValue(items.get_Item(BlendModeReader.GREEN_KEY)),
                    BlendModeReader.readComponentValue(items.get_Item(BlendModeReader.BLUE_KEY)));
        } else {
            throw new PsdImageException("RGB Color section in the resource must contain all three RGB color components.");
        }
    }

    /**
     * The item must be a DoubleItem; its double value is converted to int by
     * TypeConverter.toInt32.
     */
    private static int readComponentValue(DescriptorItem item) {
        return TypeConverter.toInt32(((DoubleItem) item).getValue());
    }

    /**
     * Needs all four CMYK keys; the resulting color is fully opaque.
     */
    private static Color colorFromCmykEntries(Dictionary<String, DescriptorItem> items) {
        if (items.containsKey(BlendModeReader.CYAN_KEY) &&
                items.containsKey(BlendModeReader.MAGENTA_KEY) &&
                items.containsKey(BlendModeReader.YELLOW_KEY) &&
                items.containsKey(BlendModeReader.BLACK_KEY)) {
            int cyan = BlendModeReader.readComponentValue(items.get_Item(BlendModeReader.CYAN_KEY));
            int magenta = BlendModeReader.readComponentValue(items.get_Item(BlendModeReader.MAGENTA_KEY));
            int yellow = BlendModeReader.readComponentValue(items.get_Item(BlendModeReader.YELLOW_KEY));
            int black = BlendModeReader.readComponentValue(items.get_Item(BlendModeReader.BLACK_KEY));
            int r = 0, g = 0, b = 0;
            byte[] R = new byte[]{0};
            byte[] G = new byte[]{0};
            byte[] B = new byte[]{0};

            // Java has no out parameters, so cmykToRgb writes its results into element 0 of each
            // one-element array.
            ColorConverter.cmykToRgb(cyan, magenta, yellow, black, R, G, B);

            // The byte results are signed, so masking with 0xff gives 0 to 255 again, for example
            // -1 becomes 255.
            return Color.fromArgb(255, R[0] & 0xff, G[0] & 0xff, B[0] & 0xff);
        } else {
            throw new PsdImageException("CMYK Color section in the resource must contain all four color components");
        }
    }
}
