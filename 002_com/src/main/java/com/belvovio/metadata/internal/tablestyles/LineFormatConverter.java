/*
 * Converts line settings in both directions between a StrokeStyle2 and a LineProperties markup
 * element. applyLineProperties reads the markup into the style, mapping dash and join child
 * elements through the shared name table and storing -1 when one is absent. The write methods
 * create child elements only for settings that are not -1. The supplier variants obtain the
 * LineProperties only after the style passes the null and empty check, then pass it to the writer.
 * In both directions, fill is delegated to FillFormatConverter and extensions to
 * ExtensionListConverter.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.LineProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DataStoreRefs;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeOffsetElement;
import com.belvovio.metadata.internal.office.drawing.slides.internal.markup.PresetDashElement;
import com.belvovio.metadata.internal.office.drawing.slides.internal.markup.MiterJoinElement;
import com.belvovio.metadata.internal.office.drawing.slides.internal.markup.LineEndProperties;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.office.drawing.slides.internal.delegates.Producer;
import com.belvovio.metadata.internal.office.drawing.slides.internal.util.ArrayConverter;
import com.belvovio.metadata.internal.office.drawing.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.office.drawing.slides.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.office.drawing.slides.ms.System.StringHelper;

class LineFormatConverter {

    /**
     * Copies the markup into s, and a null properties leaves s untouched. Head and tail ends are
     * copied only when present, so an absent end keeps what s already held, while an absent dash
     * or join resets the matching style to -1.
     */
    public static void applyLineProperties(final StrokeStyle2 s, LineProperties properties) {
        if (properties == null) {
            return;
        }

        FillFormatConverter.readFill(s.getFillFormat(), properties.getFill());

        VmlChild fillElement = properties.getDash();
        if (fillElement != null) {
            // Indices come from dashAndJoinNames, so only prstDash (0) and custDash (1) are
            // accepted here; a join name such as round maps to 2 and reaches the exception.
            switch (dashAndJoinNames.getIndex(fillElement.getElementName())) {
                case 0: {
                    s.setDashStyle(((PresetDashElement) fillElement.getElement()).getPresetValue());
                    break;
                }
                case 1: {
                    DataStoreRefs aCustDash = (DataStoreRefs) fillElement.getElement();
                    // Style 11 marks a custom pattern, and the writer checks for the same value to
                    // emit custDash.
                    s.setDashStyle((byte) 11);
                    ItemList<Float> items = new ItemList<Float>();
                    for (ShapeOffsetElement dashStop : aCustDash.getDashStops()) {
                        // Stops where either length is zero are dropped. Example: stops (300, 100)
                        // and (0, 50) give the pattern [3, 1] after dividing by 100.
                        if (dashStop.getDashLength() != 0 && dashStop.getSpaceLength() != 0) {
                            items.addItem(dashStop.getDashLength() / 100);
                            items.addItem(dashStop.getSpaceLength() / 100);
                        }
                    }

                    s.setDashPattern(ArrayConverter.toFloatArray(items));
                    break;
                }
                default:
                    throw new InvalidDataException(StringHelper.concat("Unknown element \"",
                            fillElement.getElementName(), "\""));
            }
        } else {
            // -1 records that no dash element was present; the writer emits no dash for that
            // value.
            s.setDashStyle((byte) -1);
        }

        s.setWidth(properties.getLineWidth());
        s.setCap(properties.getLineCap());
        s.setCompound(properties.getCompoundType());
        s.setAlignment(properties.getPenAlignment());

        VmlChild join = properties.getJoin();
        if (join != null) {
            // Uses the same name table as the dash switch: round, bevel and miter become join
            // styles 0, 1 and 2, which the writer maps back, and a dash name here reaches the
            // exception.
            switch (dashAndJoinNames.getIndex(join.getElementName())) {
                case 2:
                    s.setJoinStyle((byte) 0);
                    break;
                case 3:
                    s.setJoinStyle((byte) 1);
                    break;
                case 4:
                    MiterJoinElement miter = (MiterJoinElement) join.getElement();
                    s.setJoinStyle((byte) 2);
                    // The stored limit is divided by 100, the inverse of the write side. Example:
                    // 800000 becomes 8000.
                    s.setMiterLimit(miter.getLimit() / 100.0f);
                    break;
                default:
                    throw new InvalidDataException(StringHelper.concat("Unknown element \"", join.getElementName(), "\""));
            }
        } else {
            s.setJoinStyle((byte) -1);
        }

        if (properties.getHeadEnd() != null) {
            s.setHeadEndType(properties.getHeadEnd().getEndType());
            s.setHeadEndWidth(properties.getHeadEnd().getEndWidth());
            s.setHeadEndLength(properties.getHeadEnd().getEndLength());
        }

        if (properties.getTailEnd() != null) {
            s.setTailEndType(properties.getTailEnd().getEndType());
            s.setTailEndWidth(properties.getTailEnd().getEndWidth());
            s.setTailEndLength(properties.getTailEnd().getEndLength());
        }

        ExtensionListConverter.read(s.getExtensionList(), properties.getExtensionList());
    }

    /**
     * Uses the empty check, so nothing is requested from the supplier when the style is null or
     * empty.
     */
    public static void applyLineSupplier(StrokeStyle2 lineFormat,
                                         Producer<LineProperties> lineSupplier) {
        applyLineSupplierChecked(lineFormat, lineSupplier, false);
    }

    /**
     * The supplier runs only after the guard, so no LineProperties is obtained for a null style,
     * nor for an empty one unless validate is set. The result goes to writeLineProperties, which
     * applies its own empty check.
     */
    public static void applyLineSupplierChecked(StrokeStyle2 format, Producer<LineProperties> supplier,
                                                boolean validate) {
        if (format == null || !validate && format.isEmpty()) {
            return;
        }
        LineProperties properties = supplier.invoke();
        writeLineProperties(format, properties);
    }


    public static void writeLineProperties(StrokeStyle2 format, LineProperties properties) {
        writeLinePropertiesChecked(format, properties, false);
    }


    /**
     * A null format writes nothing. An empty format is written only when forExistingElement is
     * true.
     */
    public static void writeLinePropertiesChecked(StrokeStyle2 format,
                                                  final LineProperties lineProperties, boolean forExistingElement) {
        if (format == null || !forExistingElement && format.isEmpty()) {
            return;
        }

        // Fill output goes through a creator whose create sets the fill child on lineProperties;
        // the delegate id joins that object's identity hash to a fixed key, so it differs for each
        // target object.
        FillFormatConverter.writeFill(format.getFillFormat(), new VmlChild.Creator() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(lineProperties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_LinePropertiesElementData.AddLineFillProperties(System.String)";
            }

            @Override
            public VmlChild create(String s) {
                return lineProperties.setFill(s);
            }
        });

        // Dash style -1 writes no dash element, 11 writes a custDash with stops from the pattern,
        // and any other value writes a prstDash carrying that value.
        if (format.getDashStyle() != -1) {
            if (format.getDashStyle() != 11) {
                ((PresetDashElement) lineProperties.setDash("prstDash").getElement()).setPresetValue(format.getDashStyle());
            }
            else {
                DataStoreRefs aCustDash = (DataStoreRefs) lineProperties.setDash("custDash").getElement();

                float[] pattern = format.getDashPattern();
                // A null pattern still leaves an empty custDash element behind.
                if (pattern != null) {
                    // An odd-length pattern is written twice so that dash and space alternate
                    if ((pattern.length & 1) == 1) {
                        // Example: [4, 1, 2] yields stops (400, 100), (200, 400) and (100, 200),
                        // with the indices wrapping by modulo.
                        for (int i = 0; i < pattern.length * 2; i += 2) {
                            ShapeOffsetElement ds = aCustDash.addDashStop();
                            ds.setDashLength(pattern[i % pattern.length] * 100.0f);
                            ds.setSpaceLength(pattern[(i + 1) % pattern.length] * 100.0f);
                        }
                    }
                    else {
                        // An even-length pattern pairs the entries directly: [3, 1] yields one
                        // stop (300, 100), the inverse of the read side's division by 100.
                        for (int i = 0; i < pattern.length; i += 2) {
                            ShapeOffsetElement ds = aCustDash.addDashStop();
                            ds.setDashLength(pattern[i] * 100.0f);
                            ds.setSpaceLength(pattern[i + 1] * 100.0f);
                        }
                    }
                }
            }
        }

        lineProperties.setLineWidth(format.getWidth());
        lineProperties.setLineCap(format.getCap());
        lineProperties.setCompoundType(format.getCompound());
        lineProperties.setPenAlignment(format.getAlignment());

        // Join styles 0, 1 and 2 map back to round, bevel and miter; -1 or any other value writes
        // no join.
        switch (format.getJoinStyle()) {
            case 0:
                lineProperties.setJoin("round");
                break;
            case 1:
                lineProperties.setJoin("bevel");
                break;
            case 2:
                MiterJoinElement miter = (MiterJoinElement) lineProperties.setJoin("miter").getElement();
                // Multiplying by 100 undoes the read side's division.
                miter.setLimit(format.getMiterLimit() * 100.0f);
                break;
        }

        // Head and tail ends are added only when their type is not -1, and their width and length
        // are written along with the type.
        if (format.getHeadEndType() != -1) {
            LineEndProperties hSize = lineProperties.addHeadEnd();
            hSize.setEndType(format.getHeadEndType());
            hSize.setEndWidth(format.getHeadEndWidth());
            hSize.setEndLength(format.getHeadEndLength());
        }
        if (format.getTailEndType() != -1) {
            LineEndProperties hSize = lineProperties.addTailEnd();
            hSize.setEndType(format.getTailEndType());
            hSize.setEndWidth(format.getTailEndWidth());
            hSize.setEndLength(format.getTailEndLength());
        }

        ExtensionListConverter.write(format.getExtensionList(), lineProperties);
    }

    /**
     * The index order matters: both switches in applyLineProperties rely on 0 and 1 being dash
     * names and 2 to 4 being join names.
     */
    private static final AttributeNameTable dashAndJoinNames = new AttributeNameTable("prstDash", "custDash",
            "round", "bevel", "miter");
}
