package com.belvovio.metadata.internal.psd.internal.fillsettings;

import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.fillsettings.ColorFillSettings;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.fillsettings.GradientFillSettings;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.fillsettings.PatternFillSettings;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.PatternNameItem;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.c.a.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.util.EnumMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.psd.internal.transform.CmykConverter;
import com.belvovio.metadata.internal.psd.typetool.TypeToolFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.GradientStyleReader;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.PhaseItemFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.GradientStop;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.GradientColorRampFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.stroke.GradientTransparencyStop;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

public final class FillSettingsDescriptors {
    // The position of each key is the case value used by the switch statements below.
    private static final EnumMapper descriptorKeys = new EnumMapper("Clr ", "Grad", "Angl", "Type", "Rvrs", "Dthr", "Algn", "Ofst", "PntT", "Ptrn", "Scl ", "Lnkd", "phase", "Nm  ", "Idnt");

    public static void addColorFillItems(ColorFillSettings colorFillSettings, GenericList<DescriptorItem> genericList) {
        GenericList genericList2 = new GenericList();
        genericList2.addItem(rgbColorItem(colorFillSettings.getColor().getR(), colorFillSettings.getColor().getG(), colorFillSettings.getColor().getB()));
        genericList.addRange(genericList2);
    }

    public static void addFloatColorFillItems(ColorFillSettings colorFillSettings, GenericList<DescriptorItem> genericList) {
        GenericList genericList2 = new GenericList();
        genericList2.addItem(floatRgbColorItem(colorFillSettings.getColor().getR(), colorFillSettings.getColor().getG(), colorFillSettings.getColor().getB()));
        genericList.addRange(genericList2);
    }

    public static void addGradientFillItems(GradientFillSettings gradientFillSettings, GenericList<DescriptorItem> genericList) {
        GenericList genericList2 = new GenericList();
        genericList2.addItem(rgbColorItem(gradientFillSettings.getColor().getR(), gradientFillSettings.getColor().getG(), gradientFillSettings.getColor().getB()));
        genericList2.addItem(GradientColorRampFactory.create(gradientFillSettings.getColorPoints(), "CstS", 4096.0d, gradientFillSettings.getTransparencyPoints(), gradientFillSettings.getGradientName()));
        DescriptorDoubleItem descriptorDoubleItem = new DescriptorDoubleItem(new DescriptorKey("Angl"));
        descriptorDoubleItem.setValue(gradientFillSettings.getAngle());
        genericList2.addItem(descriptorDoubleItem);
        DescriptorDoubleItem descriptorDoubleItem2 = new DescriptorDoubleItem(new DescriptorKey("Scl "));
        descriptorDoubleItem2.setValue(gradientFillSettings.getScale());
        genericList2.addItem(descriptorDoubleItem2);
        genericList2.addItem(new DescriptorEnumItem(new DescriptorKey("Type"), new DescriptorKey("GrdT"), gradientStyleKey(gradientFillSettings.getGradientType())));
        BoolItem boolItem = new BoolItem(new DescriptorKey("Rvrs"));
        boolItem.setValue(gradientFillSettings.getReverse());
        genericList2.addItem(boolItem);
        BoolItem boolItem2 = new BoolItem(new DescriptorKey("Dthr"));
        boolItem2.setValue(gradientFillSettings.getDither());
        genericList2.addItem(boolItem2);
        BoolItem boolItem3 = new BoolItem(new DescriptorKey("Algn"));
        boolItem3.setValue(gradientFillSettings.getAlignWithLayer());
        genericList2.addItem(boolItem3);
        genericList.addRange(genericList2);
    }

    public static void addPatternFillItems(PatternFillSettings patternFillSettings, GenericList<DescriptorItem> genericList) {
        GenericList genericList2 = new GenericList();
        genericList2.addItem(BoolItem.create(new DescriptorKey("Algn"), patternFillSettings.getAlignWithLayer()));
        genericList2.addItem(PhaseItemFactory.create("phase", patternFillSettings.getHorizontalOffset(), patternFillSettings.getVerticalOffset(), true));
        // Unit codes: '#Prc' for the scale, '#Ang' for the angle.
        genericList2.addItem(DescriptorDoubleItem.create(new DescriptorKey("Scl "), patternFillSettings.getScale(), 592474723));
        genericList2.addItem(DescriptorDoubleItem.create(new DescriptorKey("Angl"), patternFillSettings.getAngle(), 591490663));
        genericList2.addItem(TypeToolFactory.createPatternDescriptor(padNullTerminated(patternFillSettings.getPatternName()), padNullTerminated(patternFillSettings.getPatternId())));
        genericList.addRange(genericList2);
    }

    public static void readColorFill(ColorFillSettings colorFillSettings, DescriptorItem descriptorItem) {
        for (DescriptorItem descriptorItem2 : ((Descriptor) descriptorItem).getItems()) {
            switch (descriptorKeys.indexOf(descriptorItem2.getKey().getName())) {
                case 0:
                    colorFillSettings.setColor(toColor((Descriptor) descriptorItem2));
                    break;
            }
        }
    }

    public static void readGradientFill(GradientFillSettings gradientFillSettings, DescriptorItem descriptorItem) {
        for (DescriptorItem descriptorItem2 : ((Descriptor) descriptorItem).getItems()) {
            switch (descriptorKeys.indexOf(descriptorItem2.getKey().getName())) {
                case 0:
                    gradientFillSettings.setColor(toColor((Descriptor) descriptorItem2));
                    break;
                case 1:
                    GradientColorRampFactory ramp = GradientColorRampFactory.parse((Descriptor) descriptorItem2);
                    gradientFillSettings.setColorPoints(ramp.getColorPoints().toArray(new GradientStop[0]));
                    gradientFillSettings.setTransparencyPoints(ramp.getTransparencyPoints().toArray(new GradientTransparencyStop[0]));
                    gradientFillSettings.setGradientName(ramp.getName());
                    break;
                case 2:
                    gradientFillSettings.setAngle(((DescriptorDoubleItem) descriptorItem2).getValue());
                    break;
                case 3:
                    gradientFillSettings.setGradientType(GradientStyleReader.read((DescriptorEnumItem) descriptorItem2));
                    break;
                case 4:
                    gradientFillSettings.setReverse(((BoolItem) descriptorItem2).getValue());
                    break;
                case 5:
                    gradientFillSettings.setDither(((BoolItem) descriptorItem2).getValue());
                    break;
                case 6:
                    gradientFillSettings.setAlignWithLayer(((BoolItem) descriptorItem2).getValue());
                    break;
                case 7:
                    PhaseItemFactory phase = PhaseItemFactory.parse((Descriptor) descriptorItem2);
                    gradientFillSettings.setHorizontalOffset(phase.getHorizontal());
                    gradientFillSettings.setVerticalOffset(phase.getVertical());
                    break;
                case 10:
                    gradientFillSettings.setScale(TypeUtils.toInt(((DescriptorDoubleItem) descriptorItem2).getValue()));
                    break;
            }
        }
    }

    public static void readPatternFill(PatternFillSettings patternFillSettings, DescriptorItem descriptorItem) {
        for (DescriptorItem descriptorItem2 : ((Descriptor) descriptorItem).getItems()) {
            readPatternFillItem(patternFillSettings, descriptorItem2);
        }
    }

    public static void readPatternFillItem(PatternFillSettings patternFillSettings, DescriptorItem descriptorItem) {
        switch (descriptorKeys.indexOf(descriptorItem.getKey().getName())) {
            case 0:
                patternFillSettings.setColor(toColor((Descriptor) descriptorItem));
                return;
            case 2:
                patternFillSettings.setAngle(((DescriptorDoubleItem) descriptorItem).getValue());
                return;
            case 6:
                patternFillSettings.setAlignWithLayer(((BoolItem) descriptorItem).getValue());
                return;
            case 7:
            case 12:
                patternFillSettings.setOffset(PhaseItemFactory.parse((Descriptor) descriptorItem));
                return;
            case 8:
                patternFillSettings.setPointType(((DescriptorEnumItem) descriptorItem).getValue().getName());
                return;
            case 9:
                readPatternNames(patternFillSettings, (Descriptor) descriptorItem);
                return;
            case 10:
                patternFillSettings.setScale(((DescriptorDoubleItem) descriptorItem).getValue());
                return;
            case 11:
                patternFillSettings.setLinked(((BoolItem) descriptorItem).getValue());
                return;
            default:
                return;
        }
    }

    public static void readPatternNames(PatternFillSettings patternFillSettings, Descriptor descriptor) {
        for (DescriptorItem descriptorItem : descriptor.getItems()) {
            switch (descriptorKeys.indexOf(descriptorItem.getKey().getName())) {
                case 13:
                    patternFillSettings.setPatternName(((PatternNameItem) descriptorItem).getValue());
                    break;
                case 14:
                    patternFillSettings.setPatternId(((PatternNameItem) descriptorItem).getValue());
                    break;
            }
        }
    }

    public static void updateGradientFill(GradientFillSettings gradientFillSettings, Descriptor descriptor) {
        for (DescriptorItem item : descriptor.getItems()) {
            switch (descriptorKeys.indexOf(item.getKey().getName())) {
                case 0:
                    Descriptor descriptor2 = (Descriptor) item;
                    if (descriptor2.getItems().length == 1) {
                        ((DescriptorColorComponentItem) descriptor2.getItems()[0]).setValue(((DescriptorColorComponentItem) colorToItem(gradientFillSettings.getColor(), (short) 1).getItems()[0]).getValue());
                    }
                    if (!"Rd  ".equals(descriptor2.getItems()[0].getKey().getName())) {
                        continue;
                    }
                    ((DescriptorColorComponentItem) descriptor2.getItems()[0]).setValue(gradientFillSettings.getColor().getR() & 255);
                    ((DescriptorColorComponentItem) descriptor2.getItems()[1]).setValue(gradientFillSettings.getColor().getG() & 255);
                    ((DescriptorColorComponentItem) descriptor2.getItems()[2]).setValue(gradientFillSettings.getColor().getB() & 255);
                    continue;
                case 1:
                    gradientFillSettings.updateDescriptor((Descriptor) item);
                    break;
                case 2:
                    ((DescriptorDoubleItem) item).setValue(gradientFillSettings.getAngle());
                    break;
                case 3:
                    ((DescriptorEnumItem) item).setValue(gradientStyleKey(gradientFillSettings.getGradientType()));
                    break;
                case 4:
                    ((BoolItem) item).setValue(gradientFillSettings.getReverse());
                    break;
                case 5:
                    ((BoolItem) item).setValue(gradientFillSettings.getDither());
                    break;
                case 6:
                    ((BoolItem) item).setValue(gradientFillSettings.getAlignWithLayer());
                    break;
                case 7:
                    gradientFillSettings.updateDescriptor((Descriptor) item);
                    break;
                case 10:
                    ((DescriptorDoubleItem) item).setValue(gradientFillSettings.getScale());
                    break;
                default:
                    break;
            }
        }
    }

    public static void updatePatternFill(PatternFillSettings patternFillSettings, Descriptor descriptor) {
        for (DescriptorItem item : descriptor.getItems()) {
            switch (descriptorKeys.indexOf(item.getKey().getName())) {
                case 0:
                    Descriptor descriptor2 = (Descriptor) item;
                    ((DescriptorColorComponentItem) descriptor2.getItems()[0]).setValue(patternFillSettings.getColor().getR() & 255);
                    ((DescriptorColorComponentItem) descriptor2.getItems()[1]).setValue(patternFillSettings.getColor().getG() & 255);
                    ((DescriptorColorComponentItem) descriptor2.getItems()[2]).setValue(patternFillSettings.getColor().getB() & 255);
                    break;
                case 2:
                    DescriptorDoubleItem descriptorDoubleItem = (DescriptorDoubleItem) item;
                    descriptorDoubleItem.setValue(patternFillSettings.getAngle());
                    break;
                case 7:
                case 12:
                    patternFillSettings.getOffset().refresh();
                    break;
                case 8:
                    ((DescriptorEnumItem) item).setValue(new DescriptorKey(patternFillSettings.getPointType()));
                    break;
                case 9:
                    updatePatternNames(patternFillSettings, (Descriptor) item);
                    break;
                case 10:
                    ((DescriptorDoubleItem) item).setValue(patternFillSettings.getScale());
                    break;
                case 11:
                    ((BoolItem) item).setValue(patternFillSettings.getLinked());
                    break;
                default:
                    break;
            }
        }
    }

    public static DescriptorKey gradientStyleKey(int i) {
        String key = StringFormatter.EMPTY;
        switch (i) {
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
        return new DescriptorKey(key);
    }

    public static Color2 toColor(Descriptor descriptor) {
        DescriptorItem[] items = descriptor.getItems();
        if (items.length == 1) {
            // A single component is a grayscale value given as a percentage of black.
            int gray = TypeUtils.toInt(MathUtil.round(GrayscaleCurve.toValue(0.0d, 171.95925d, 255.0d, 1.0d - (((DescriptorColorComponentItem) items[0]).getValue() / 100.0d))));
            return Color2.fromRgb(gray, gray, gray);
        }
        Dictionary2 dictionary2 = new Dictionary2<>(items.length);
        for (DescriptorItem descriptorItem : items) {
            dictionary2.addItem(descriptorItem.getKey().getName(), descriptorItem);
        }
        if (dictionary2.containsKey("Rd  ") && dictionary2.containsKey("Grn ") && dictionary2.containsKey("Bl  ")) {
            return rgbColor(dictionary2);
        }
        if (hasFloatColorKeys(descriptor)) {
            return floatRgbColor(dictionary2);
        }
        if (items.length >= 4) {
            return cmykColor(dictionary2);
        }
        throw new PsdException("Color section in the resource must contain 3 color components for RGB or 4 color components for CMYK");
    }

    public static boolean hasFloatColorKeys(Descriptor descriptor) {
        Dictionary2 dictionary2 = new Dictionary2<>(descriptor.getItems().length);
        for (DescriptorItem item : descriptor.getItems()) {
            dictionary2.addItem(item.getKey().getName(), item);
        }
        if (dictionary2.containsKey("redFloat") && dictionary2.containsKey("greenFloat") && dictionary2.containsKey("blueFloat")) {
            return true;
        }
        return false;
    }

    public static Descriptor colorToItem(Color2 color2, short s) {
        if (s == 1) {
            // Grayscale: luminance converted to a percentage of black, clamped to 0..100.
            double grayPercent = 100.0d * (1.0d - GrayscaleCurve.toFraction(0.0d, 171.95925d, 255.0d, (0.2126d * (color2.getR() & 255)) + (0.7152d * (color2.getG() & 255)) + (0.0722d * (color2.getB() & 255))));
            double clamped = grayPercent > 100.0d ? 100.0d : grayPercent < 0.0d ? 0.0d : grayPercent;
            DescriptorColorComponentItem descriptorColorComponentItem = new DescriptorColorComponentItem(new DescriptorKey("Gry "));
            descriptorColorComponentItem.setValue(clamped);
            DescriptorItem[] descriptorItemArr = new DescriptorItem[1];
            descriptorItemArr[0] = descriptorColorComponentItem;
            return new Descriptor(new DescriptorKey("Clr "), new DescriptorKey("Grsc"), "\0", descriptorItemArr);
        }
        return rgbColorItem(color2.getR(), color2.getG(), color2.getB());
    }

    public static Descriptor rgbColorItem(byte red, byte green, byte blue) {
        DescriptorColorComponentItem descriptorColorComponentItem = new DescriptorColorComponentItem(new DescriptorKey("Rd  "));
        descriptorColorComponentItem.setValue(red & 255);
        DescriptorColorComponentItem descriptorColorComponentItem2 = new DescriptorColorComponentItem(new DescriptorKey("Grn "));
        descriptorColorComponentItem2.setValue(green & 255);
        DescriptorColorComponentItem descriptorColorComponentItem3 = new DescriptorColorComponentItem(new DescriptorKey("Bl  "));
        descriptorColorComponentItem3.setValue(blue & 255);
        DescriptorItem[] descriptorItemArr = new DescriptorItem[3];
        descriptorItemArr[0] = descriptorColorComponentItem;
        descriptorItemArr[1] = descriptorColorComponentItem2;
        descriptorItemArr[2] = descriptorColorComponentItem3;
        return new Descriptor(new DescriptorKey("Clr "), new DescriptorKey("RGBC"), "\0", descriptorItemArr);
    }

    public static Descriptor floatRgbColorItem(byte red, byte green, byte blue) {
        DescriptorColorComponentItem descriptorColorComponentItem = new DescriptorColorComponentItem(new DescriptorKey("redFloat"));
        descriptorColorComponentItem.setValue(red & 255);
        DescriptorColorComponentItem descriptorColorComponentItem2 = new DescriptorColorComponentItem(new DescriptorKey("greenFloat"));
        descriptorColorComponentItem2.setValue(green & 255);
        DescriptorColorComponentItem descriptorColorComponentItem3 = new DescriptorColorComponentItem(new DescriptorKey("blueFloat"));
        descriptorColorComponentItem3.setValue(blue & 255);
        DescriptorItem[] descriptorItemArr = new DescriptorItem[3];
        descriptorItemArr[0] = descriptorColorComponentItem;
        descriptorItemArr[1] = descriptorColorComponentItem2;
        descriptorItemArr[2] = descriptorColorComponentItem3;
        return new Descriptor(new DescriptorKey("Clr "), new DescriptorKey("RGBC"), "\0", descriptorItemArr);
    }

    // Maps a blend mode descriptor value to its four-character layer key; unknown values fall back to normal.
    public static long toBlendModeKey(DescriptorEnumItem descriptorEnumItem) {
        long key;
        String name = descriptorEnumItem.getValue().getName();
        if (StringFormatter.areEqual(name, "Nrml")) {
            key = 1852797549;
        } else if (StringFormatter.areEqual(name, "Dslv")) {
            key = 1684632435;
        } else if (StringFormatter.areEqual(name, "Drkn")) {
            key = 1684107883;
        } else if (StringFormatter.areEqual(name, "Mltp")) {
            key = 1836411936;
        } else if (StringFormatter.areEqual(name, "CBrn")) {
            key = 1768188278;
        } else if (StringFormatter.areEqual(name, "linearBurn")) {
            key = 1818391150;
        } else if (StringFormatter.areEqual(name, "darkerColor")) {
            key = 1684751212;
        } else if (StringFormatter.areEqual(name, "Lghn")) {
            key = 1818850405;
        } else if (StringFormatter.areEqual(name, "Scrn")) {
            key = 1935897198;
        } else if (StringFormatter.areEqual(name, "CDdg")) {
            key = 1684633120;
        } else if (StringFormatter.areEqual(name, "linearDodge")) {
            key = 1818518631;
        } else if (StringFormatter.areEqual(name, "lighterColor")) {
            key = 1818706796;
        } else if (StringFormatter.areEqual(name, "Ovrl")) {
            key = 1870030194;
        } else if (StringFormatter.areEqual(name, "SftL")) {
            key = 1934387572;
        } else if (StringFormatter.areEqual(name, "HrdL")) {
            key = 1749838196;
        } else if (StringFormatter.areEqual(name, "vividLight")) {
            key = 1984719220;
        } else if (StringFormatter.areEqual(name, "linearLight")) {
            key = 1816947060;
        } else if (StringFormatter.areEqual(name, "pinLight")) {
            key = 1884055924;
        } else if (StringFormatter.areEqual(name, "hardMix")) {
            key = 1749903736;
        } else if (StringFormatter.areEqual(name, "Dfrn")) {
            key = 1684629094;
        } else if (StringFormatter.areEqual(name, "Xclu")) {
            key = 1936553316;
        } else if (StringFormatter.areEqual(name, "blendSubtraction")) {
            key = 1718842722;
        } else if (StringFormatter.areEqual(name, "blendDivide")) {
            key = 1717856630;
        } else if (StringFormatter.areEqual(name, "H   ")) {
            key = 1752524064;
        } else if (StringFormatter.areEqual(name, "Strt")) {
            key = 1935766560;
        } else if (StringFormatter.areEqual(name, "Clr ")) {
            key = 1668246642;
        } else if (StringFormatter.areEqual(name, "Lmns")) {
            key = 1819634976;
        } else if (StringFormatter.areEqual(name, "passThrough")) {
            key = 1885434739;
        } else {
            key = 1852797549;
        }
        return key;
    }

    public static String padNullTerminated(String value) {
        int i = 0;
        if (value.length() > 0) {
            if (value.charAt(value.length() - 1) != 0) {
                i = 1;
            }
            if (i != 0) {
                value = StringFormatter.append(value, '\u0000');
            }
            return value;
        }
        return "\0";
    }

    public static String toBlendModeName(long j) {
        switch ((int) j) {
            case 1668246642:
                return "Clr ";
            case 1684107883:
                return "Drkn";
            case 1684629094:
                return "Dfrn";
            case 1684632435:
                return "Dslv";
            case 1684633120:
                return "CDdg";
            case 1684751212:
                return "darkerColor";
            case 1717856630:
                return "blendDivide";
            case 1718842722:
                return "blendSubtraction";
            case 1749838196:
                return "HrdL";
            case 1749903736:
                return "hardMix";
            case 1752524064:
                return "H   ";
            case 1768188278:
                return "CBrn";
            case 1816947060:
                return "linearLight";
            case 1818391150:
                return "linearBurn";
            case 1818518631:
                return "linearDodge";
            case 1818706796:
                return "lighterColor";
            case 1818850405:
                return "Lghn";
            case 1819634976:
                return "Lmns";
            case 1836411936:
                return "Mltp";
            case 1852797549:
                return "Nrml";
            case 1870030194:
                return "Ovrl";
            case 1884055924:
                return "pinLight";
            case 1885434739:
                return "passThrough";
            case 1934387572:
                return "SftL";
            case 1935766560:
                return "Strt";
            case 1935897198:
                return "Scrn";
            case 1936553316:
                return "Xclu";
            case 1984719220:
                return "vividLight";
            default:
                throw new ArgumentException("Unsupported Blend mode");
        }
    }

    public static void updateColorFill(ColorFillSettings colorFillSettings, Descriptor descriptor) {
        for (DescriptorItem item : descriptor.getItems()) {
            switch (descriptorKeys.indexOf(item.getKey().getName())) {
                case 0:
                    Descriptor descriptor2 = (Descriptor) item;
                    ((DescriptorColorComponentItem) descriptor2.getItems()[0]).setValue(colorFillSettings.getColor().getR() & 255);
                    ((DescriptorColorComponentItem) descriptor2.getItems()[1]).setValue(colorFillSettings.getColor().getG() & 255);
                    ((DescriptorColorComponentItem) descriptor2.getItems()[2]).setValue(colorFillSettings.getColor().getB() & 255);
                    break;
                default:
                    break;
            }
        }
    }

    private static void updatePatternNames(PatternFillSettings patternFillSettings, Descriptor descriptor) {
        for (DescriptorItem descriptorItem : descriptor.getItems()) {
            switch (descriptorKeys.indexOf(descriptorItem.getKey().getName())) {
                case 13:
                    // Trailing null terminators are collapsed into a single one.
                    PatternNameItem nameItem = (PatternNameItem) descriptorItem;
                    String patternName = patternFillSettings.getPatternName();
                    nameItem.setValue(patternName != null ? StringFormatter.concat(new Object[]{StringFormatter.trimEnd(patternName, new char[]{'\0'}), Character.valueOf('\0')}) : patternName);
                    break;
                case 14:
                    PatternNameItem idItem = (PatternNameItem) descriptorItem;
                    String patternId = patternFillSettings.getPatternId();
                    idItem.setValue(patternId != null ? StringFormatter.concat(new Object[]{StringFormatter.trimEnd(patternId, new char[]{'\0'}), Character.valueOf('\0')}) : patternId);
                    break;
                default:
                    break;
            }
        }
    }

    private static Color2 rgbColor(Dictionary2<String, DescriptorItem> dictionary2) {
        if (dictionary2.containsKey("Rd  ") && dictionary2.containsKey("Grn ") && dictionary2.containsKey("Bl  ")) {
            return Color2.fromArgbBytes((byte) -1, (byte) colorComponentValue(dictionary2.get_Item("Rd  ")), (byte) colorComponentValue(dictionary2.get_Item("Grn ")), (byte) colorComponentValue(dictionary2.get_Item("Bl  ")));
        }
        throw new PsdException("RGB Color section in the resource must contain all three RGB color components.");
    }

    private static Color2 floatRgbColor(Dictionary2<String, DescriptorItem> dictionary2) {
        return Color2.fromArgb(255, colorComponentValue(dictionary2.get_Item("redFloat")), colorComponentValue(dictionary2.get_Item("greenFloat")), colorComponentValue(dictionary2.get_Item("blueFloat")));
    }

    private static int colorComponentValue(DescriptorItem descriptorItem) {
        return TypeUtils.toInt(((DescriptorColorComponentItem) descriptorItem).getValue());
    }

    private static Color2 cmykColor(Dictionary2<String, DescriptorItem> dictionary2) {
        if (dictionary2.containsKey("Cyn ") && dictionary2.containsKey("Mgnt") && dictionary2.containsKey("Ylw ") && dictionary2.containsKey("Blck")) {
            int cyan = colorComponentValue(dictionary2.get_Item("Cyn "));
            int magenta = colorComponentValue(dictionary2.get_Item("Mgnt"));
            int yellow = colorComponentValue(dictionary2.get_Item("Ylw "));
            int black = colorComponentValue(dictionary2.get_Item("Blck"));
            int red;
            int unused = 0;
            int green = 0;
            int blue = 0;
            byte[] redOut = new byte[]{(byte) 0};
            byte[] greenOut = new byte[]{(byte) 0};
            byte[] blueOut = new byte[]{(byte) 0};
            CmykConverter.toRgb(cyan, magenta, yellow, black, redOut, greenOut, blueOut);
            red = redOut[0] & 255;
            green = greenOut[0] & 255;
            blue = blueOut[0] & 255;
            return Color2.fromArgbBytes((byte) -1, (byte) red, (byte) green, (byte) blue);
        }
        throw new PsdException("CMYK Color section in the resource must contain all four color components");
    }
}
