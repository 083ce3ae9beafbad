/*
 * Converts an animation color behavior between the slide model (AnimationColorBehavior) and the
 * binary record tree. Reading gets a color-behavior container from a time-behavior or time-node
 * container and hands the shared behavior part to CommonBehaviorConverter. It then fills the from
 * and to colors and the color-space, direction and override properties. Writing appends a new
 * ColorBehaviorContainer to the animation list and fills it with an atom first and a behavior
 * container second. writeBehavior checks the atom flags that writeAtom set, so that order must be
 * kept. Colors that are not plain RGB raise a warning and are not written.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Color;
import com.belvovio.metadata.internal.tablestyles.internal.records.AnimationList;
import com.belvovio.metadata.internal.tablestyles.internal.records.BehaviorContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.ColorBehaviorAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.ColorBehaviorContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.ColorRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.IntegerProperty;
import com.belvovio.metadata.internal.tablestyles.internal.records.PropertyList;
import com.belvovio.metadata.internal.tablestyles.internal.records.TimeBehaviorContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.TimeNodeContainer;
import com.belvovio.metadata.internal.tablestyles.internal.slides.AnimationColorBehavior;
import com.belvovio.metadata.internal.tablestyles.internal.slides.ChoiceElement;
import com.belvovio.metadata.internal.tablestyles.internal.slides.ColorElementData;
import com.belvovio.metadata.internal.tablestyles.internal.slides.CommonBehavior;
import com.belvovio.metadata.internal.tablestyles.internal.slides.RgbColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.slides.SchemeColor;
import com.belvovio.metadata.internal.tablestyles.internal.slides.SrgbColor;

class AnimationWriter {
    /**
     * Reads from a time-behavior container and throws InvalidOperationException when it has no
     * color behavior. The common part is read before the color-specific part.
     */
    public static void read(AnimationColorBehavior behavior, TimeBehaviorContainer container, SlideContainer slideContainer) {
        if (container.getColorBehavior() == null) {
            throw new InvalidOperationException();
        }
        ColorBehaviorContainer colorBehavior = container.getColorBehavior();
        CommonBehaviorConverter.read(behavior.getCommonBehavior(), container, colorBehavior.getBehavior(), slideContainer);
        readBehavior(behavior, colorBehavior, slideContainer);
    }

    /**
     * Same steps as the overload above, but the color behavior comes from a time-node container.
     */
    public static void read(AnimationColorBehavior behavior, TimeNodeContainer container, SlideContainer slideContainer) {
        if (container.getColorBehavior() == null) {
            throw new InvalidOperationException();
        }
        ColorBehaviorContainer colorBehavior = container.getColorBehavior();
        CommonBehaviorConverter.read(behavior.getCommonBehavior(), container, colorBehavior.getBehavior(), slideContainer);
        readBehavior(behavior, colorBehavior, slideContainer);
    }

    private static void readBehavior(AnimationColorBehavior behavior, ColorBehaviorContainer colorBehavior, SlideContainer slideContainer) {
        if (colorBehavior == null) {
            throw new InvalidOperationException();
        }
        // Flag2 marks a from color held in the second atom, and flag4 below marks a to color in
        // the third atom. A color whose flag is clear is left untouched.
        if (colorBehavior.getAtom().isFlag2()) {
            final ColorElementData fromColorData = behavior.getFromColorData();
            // The factory creates the color choice on the from element. Its delegate id joins the
            // element's identity hash with a fixed signature string, so factories for the same
            // element share an id.
            readColor(new ChoiceElement.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(fromColorData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                }

                @Override
                public ChoiceElement create(String str) {
                    return fromColorData.addColor(str);
                }
            }, colorBehavior.getAtom().getSecondAtom(), slideContainer);
        }
        if (colorBehavior.getAtom().isFlag4()) {
            final ColorElementData toColorData = behavior.getToColorData();
            readColor(new ChoiceElement.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(toColorData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                }

                @Override
                public ChoiceElement create(String str) {
                    return toColorData.addColor(str);
                }
            }, colorBehavior.getAtom().getThirdAtom(), slideContainer);
        }
        // The property list is optional. When it is absent, color space, direction and override
        // keep the values the behavior already had.
        if (colorBehavior.getBehavior().getPropertyList() != null) {
            IntegerProperty colorSpace = TypeConverter.asType(colorBehavior.getBehavior().getPropertyList().getProperty((short) 4), IntegerProperty.class);
            if (colorSpace != null) {
                // Values 0 and 1 are kept as they are. Any other value, say 7, is stored as -1,
                // which the writer treats as unset.
                switch (colorSpace.getValue()) {
                    case 0:
                        behavior.setColorSpace((byte) 0);
                        break;
                    case 1:
                        behavior.setColorSpace((byte) 1);
                        break;
                    default:
                        behavior.setColorSpace((byte) -1);
                        break;
                }
            }
            IntegerProperty direction = TypeConverter.asType(colorBehavior.getBehavior().getPropertyList().getProperty((short) 5), IntegerProperty.class);
            if (direction != null) {
                switch (direction.getValue()) {
                    case 0:
                        behavior.setDirection((byte) 0);
                        break;
                    case 1:
                        behavior.setDirection((byte) 1);
                        break;
                    default:
                        behavior.setDirection((byte) -1);
                        break;
                }
            }
            IntegerProperty override = TypeConverter.asType(colorBehavior.getBehavior().getPropertyList().getProperty((short) 6), IntegerProperty.class);
            // Override is only ever raised to 1 here. Any other stored value leaves the existing
            // setting alone.
            if (override != null && override.getValue() == 1) {
                behavior.getCommonBehavior().setOverride((byte) 1);
            }
        }
    }

    private static void readColor(ChoiceElement.Factory factory, ColorRecord color, SlideContainer slideContainer) {
        // Model 0 becomes an srgbClr choice. Model 2 becomes a schemeClr with value 0 and raises a
        // warning, because the scheme index is not read. Model 1 and every other model throw
        // NotSupportedException.
        switch ((int) color.getColorModel()) {
            case 0:
                ((SrgbColor) factory.create("srgbClr").getValue()).setRgb(toRgb(color));
                return;
            case 1:
            default:
                throw new NotSupportedException();
            case 2:
                ((SchemeColor) factory.create("schemeClr").getValue()).setValue(0);
                slideContainer.getWarningCallback().warning("Color scheme is not parsed.", 1);
                return;
        }
    }

    private static long toRgb(ColorRecord color) {
        // Builds an ARGB int from the record's components and keeps only its low 24 bits, dropping
        // alpha. For example, red 0x12, green 0x34 and blue 0x56 give 0x123456.
        return 4294967295L & (16777215 & (4294967295L & Color.fromRgb(color.getRed(), color.getGreen(), color.getBlue()).toArgb()));
    }

    public static void write(AnimationColorBehavior behavior, AnimationList animationList, ShapeContext2 shapeContext2) {
        // A null behavior writes nothing, but a non-null behavior with a null list is an error.
        if (behavior == null) {
            return;
        }
        if (animationList == null) {
            throw new InvalidOperationException();
        }
        ColorBehaviorContainer container = new ColorBehaviorContainer();
        // The container is attached to the list before it is filled. An exception later on
        // therefore leaves a partly filled container in the list.
        animationList.getChildren().addItem(container);
        writeAtom(behavior, container, shapeContext2);
        writeBehavior(behavior, container, shapeContext2);
    }

    private static void writeAtom(AnimationColorBehavior behavior, ColorBehaviorContainer container, ShapeContext2 shapeContext2) {
        if (behavior == null) {
            throw new ArgumentNullException();
        }
        if (container == null) {
            throw new ArgumentNullException();
        }
        // The atom is added as the container's first child, and writeBehavior reads it back
        // through container.getAtom().
        ColorBehaviorAtom atom = new ColorBehaviorAtom();
        container.getChildren().addItem(atom);
        if (behavior.getBy() != null) {
            // Flag1 is set whenever a by value exists. If its color is not rgb, only a warning is
            // raised and the first atom stays unset.
            atom.setFlag1(true);
            if (behavior.getBy().getColor() == null) {
                throw new InvalidOperationException();
            }
            if ("rgb".equals(behavior.getBy().getColor().getName())) {
                RgbColorValue rgbValue = (RgbColorValue) behavior.getBy().getColor().getValue();
                // Each rgb component of the by color passes through TimingConverter.toMillis
                // before it is stored in the record.
                atom.setFirstAtom(new ColorRecord(0L, TimingConverter.toMillis(rgbValue.getRed()), TimingConverter.toMillis(rgbValue.getGreen()), TimingConverter.toMillis(rgbValue.getBlue())));
            } else {
                shapeContext2.warning("Writing of the animation color behavior failed.", 1);
            }
        } else {
            atom.setFlag1(false);
        }
        if (behavior.getFrom() != null) {
            atom.setFlag2(true);
            if (behavior.getFrom().getColor() == null) {
                throw new InvalidOperationException();
            }
            if ("srgbClr".equals(behavior.getFrom().getColor().getName())) {
                SrgbColor es = (SrgbColor) behavior.getFrom().getColor().getValue();
                // Masks the stored RGB to its low 24 bits and writes the result back into the
                // model's SrgbColor, so the model object changes too. For example, 0xFF123456
                // becomes 0x123456.
                es.setRgb(es.getRgb() & 4294967295L & 16777215 & 4294967295L);
                Color rgb = Color.fromArgb((int) es.getRgb()).toColor();
                // Each channel is masked to the range 0..255 before it goes into the record.
                atom.setSecondAtom(new ColorRecord(0L, 255 & rgb.getR(), 255 & rgb.getG(), 255 & rgb.getB()));
            } else {
                shapeContext2.warning("Writing of the animation color behavior failed.", 1);
            }
        } else {
            atom.setFlag2(false);
        }
        if (behavior.getTo() != null) {
            atom.setFlag4(true);
            if (behavior.getTo().getColor() == null) {
                throw new InvalidOperationException();
            }
            if ("srgbClr".equals(behavior.getTo().getColor().getName())) {
                SrgbColor es2 = (SrgbColor) behavior.getTo().getColor().getValue();
                es2.setRgb(es2.getRgb() & 4294967295L & 16777215 & 4294967295L);
                Color rgb2 = Color.fromArgb((int) es2.getRgb()).toColor();
                atom.setThirdAtom(new ColorRecord(0L, 255 & rgb2.getR(), 255 & rgb2.getG(), 255 & rgb2.getB()));
            } else {
                shapeContext2.warning("Writing of the animation color behavior failed.", 1);
            }
        } else {
            atom.setFlag4(false);
        }
        // Flag8 and flag16 show whether color space and direction are set, meaning not -1.
        // writeBehavior throws if these flags disagree with the values.
        if (behavior.getColorSpace() != -1) {
            atom.setFlag8(true);
        } else {
            atom.setFlag8(false);
        }
        if (behavior.getDirection() != -1) {
            atom.setFlag16(true);
        } else {
            atom.setFlag16(false);
        }
    }

    private static void writeBehavior(AnimationColorBehavior behavior, ColorBehaviorContainer container, ShapeContext2 shapeContext2) {
        if (behavior == null) {
            throw new ArgumentNullException();
        }
        if (container == null) {
            throw new ArgumentNullException();
        }
        CommonBehavior common = behavior.getCommonBehavior();
        BehaviorContainer behaviorContainer = new BehaviorContainer();
        container.getChildren().addItem(behaviorContainer);
        // The common behavior data and its attributes go into the behavior container before the
        // optional property list is added.
        CommonBehaviorConverter.write(common, behaviorContainer);
        CommonBehaviorConverter.writeAttributes(common, behaviorContainer);
        PropertyList propertyList = new PropertyList();
        if (behavior.getColorSpace() != -1) {
            if (!container.getAtom().isFlag8()) {
                throw new InvalidOperationException();
            }
            // Any set value other than 0 is written as 1. A model value of 2, for example, reads
            // back as 1.
            IntegerProperty colorSpace = new IntegerProperty(behavior.getColorSpace() == 0 ? 0 : 1);
            colorSpace.setId((short) 4);
            propertyList.getChildren().addItem(colorSpace);
        }
        if (behavior.getDirection() != -1) {
            if (!container.getAtom().isFlag16()) {
                throw new InvalidOperationException();
            }
            IntegerProperty direction = new IntegerProperty(behavior.getDirection() == 0 ? 0 : 1);
            direction.setId((short) 5);
            propertyList.getChildren().addItem(direction);
        }
        if (common.getOverride() == 1) {
            IntegerProperty override = new IntegerProperty(1);
            override.setId((short) 6);
            propertyList.getChildren().addItem(override);
        }
        // An empty property list is not attached at all. The reader then skips its property branch
        // and leaves those fields unchanged.
        if (propertyList.getChildren().size() > 0) {
            behaviorContainer.getChildren().addItem(propertyList);
        }
        // The target element is written last, after the optional property list.
        AnimationTargetWriter.write(common.getTgtEl(), behaviorContainer, shapeContext2);
    }
}
