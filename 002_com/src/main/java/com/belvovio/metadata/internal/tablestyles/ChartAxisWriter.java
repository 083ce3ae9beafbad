/*
 * Copies chart axis settings in both directions between an Axis and its parsed AxisModel:
 * applyAxis reads a model into the axis and its TableCellContext, and writeAxis fills a model back
 * from the axis. Both directions hand shape, text, fill and units-label work to separate writers.
 * Reading passes them the chart document's MathContext, and writing passes them a
 * PptxMediaContext. When writing, child model elements are created through DelegateCall factories
 * whose invoke adds the element to the model. Each factory's id joins a fixed text with the
 * identity hash of the owning model object. Both directions cast the axis to AxisWrapper, so any
 * other Axis type fails with ClassCastException.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.UnsupportedValueException;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.AxisModel;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.AxisUnitsLabel;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.EffectProperties;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.ElementValue;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.GapWidthElement;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.LineProperties;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.ShapeSettings;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.TextLabel;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.TextPropertiesElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ValueAxisScalingElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;

class ChartAxisWriter {
    /**
     * A null model returns at once and leaves the axis untouched. Otherwise the steps run in this
     * order: text and visibility, scaling limits, the major and minor title sets, tick marks,
     * shape and text properties, layout, number format, fill and units.
     */
    public static void applyAxis(Axis axis, AxisModel axisModel, ChartContext chartContext) {
        if (axisModel == null) {
            return;
        }
        boolean flag;
        double max = 0.0;
        double min = 0.0;
        double minorUnit = 0.0;
        double majorUnit = 0.0;
        TableCellContext context = ((AxisWrapper) axis).getCellInfo();
        context.setText(axisModel.getText());
        MathContext mathContext = chartContext.getChartDocument().getMathContext();
        axis.setVisible(!axisModel.isHidden());
        // Scaling limits are read only from a ValueAxisScalingElement; any other element type
        // leaves the four auto flags as they were.
        if (TypeConverter.isInstanceOf(axisModel.getScaling().getElement(), ValueAxisScalingElement.class)) {
            ValueAxisScalingElement element = TypeConverter.castTo(axisModel.getScaling().getElement(), ValueAxisScalingElement.class);
            // A present value turns the auto flag off even when it does not parse. The one-element
            // array is the out parameter of tryParse. For "100" it receives 100.0 and
            // setMaxValue(100.0) runs. When tryParse returns false, MaxAuto is still off but no
            // value is set.
            if (element.getMax() != null) {
                axis.setMaxAuto(false);
                double[] maxResult = {0.0};
                flag = DoubleChecks.tryParse(element.getMax(), maxResult);
                max = maxResult[0];
                if (flag) {
                    axis.setMaxValue(max);
                }
            }
            if (element.getMin() != null) {
                axis.setMinAuto(false);
                double[] minResult = {0.0};
                flag = DoubleChecks.tryParse(element.getMin(), minResult);
                min = minResult[0];
                if (flag) {
                    axis.setMinValue(min);
                }
            }
            if (element.getMajorUnit() != null) {
                axis.setMajorAuto(false);
                double[] majorUnitResult = {0.0};
                flag = DoubleChecks.tryParse(element.getMajorUnit(), majorUnitResult);
                majorUnit = majorUnitResult[0];
                if (flag) {
                    axis.setUnitValue(majorUnit);
                }
            }
            if (element.getMinorUnit() != null) {
                axis.setMinorAuto(false);
                double[] minorUnitResult = {0.0};
                flag = DoubleChecks.tryParse(element.getMinorUnit(), minorUnitResult);
                minorUnit = minorUnitResult[0];
                if (flag) {
                    axis.setUnitValue(minorUnit);
                }
            }
        }
        // A null settings object still reaches applyShapeProperties, which then only sets the
        // title set's line flag to 0.
        applyShapeProperties(axis.getMajorAxisTitles(), axisModel.getMajorSettings(), chartContext);
        applyShapeProperties(axis.getMinorAxisTitles(), axisModel.getMinorSettings(), chartContext);
        // With a tick-mark value present, its kind goes through mapElementValue and its number is
        // kept on the cell context; without one the mark is set to 2. A kind outside 1 to 4 throws
        // UnsupportedValueException, and the rest of applyAxis does not run.
        if (axisModel.getMajorTickMarkValue() != null) {
            axis.setMajorTickMark(mapElementValue(axisModel.getMajorTickMarkValue()));
            context.setMajorTickNumber(axisModel.getMajorTickMarkValue().getNumber());
        } else {
            axis.setMajorTickMark(2);
        }
        if (axisModel.getMinorTickMarkValue() != null) {
            axis.setMinorTickMark(mapElementValue(axisModel.getMinorTickMarkValue()));
            context.setMinorTickNumber(axisModel.getMinorTickMarkValue().getNumber());
        } else {
            axis.setMinorTickMark(2);
        }
        AxisSpPrWriter.applyAxisSpPr(axis.getShapeProps(), axisModel.getShapeProps(), mathContext);
        AxisTxPrWriter.applyAxisTxPr(axis.getTextProps(), axisModel.getTextProps(), mathContext);
        // Layout is optional. A nonzero flag makes labels visible, and its value is converted by
        // BoxProps.fromValue into the number format.
        if (axisModel.getLayout() != null) {
            axis.setLabelsVisible(axisModel.getLayout().getFlag() != 0);
            axis.setNumberFormat(BoxProps.fromValue(axisModel.getLayout().getValue()));
        }
        // The number element only supplies a format code, which is stored on the cell context
        // rather than on the axis.
        if (axisModel.getNumber() != null) {
            context.setFormatCode(axisModel.getNumber().getFormatCode());
        }
        // applyFill runs even when the model has no fill. HasFill then records whether a fill was
        // present, and writeAxis writes a fill back only when axis.hasFill() is true.
        FillWriter.applyFill(axis.getFill(), axisModel.getFill(), mathContext);
        axis.setHasFill(axisModel.getFill() != null);
        // Units are optional. Their label is copied only when one exists, and the switch below
        // handles the type.
        if (axisModel.getUnits() != null) {
            if (axisModel.getUnits().getUnitsLabel() != null) {
                AxisUnitsLabelCopier.copyAxisUnitsLabel(((AxisWrapper) axis).getUnits(), axisModel.getUnits().getUnitsLabel(), mathContext);
            }
            // Types 0 to 9 pass straight through as the built-in unit, so type 3 calls
            // setBuiltInUnit(3). Type 10 sets the number format to "0%" instead, and any other
            // type is ignored.
            switch (axisModel.getUnits().getUnitsType()) {
                case 0:
                    axis.setBuiltInUnit(0);
                    break;

                case 1:
                    axis.setBuiltInUnit(1);
                    break;

                case 2:
                    axis.setBuiltInUnit(2);
                    break;

                case 3:
                    axis.setBuiltInUnit(3);
                    break;

                case 4:
                    axis.setBuiltInUnit(4);
                    break;

                case 5:
                    axis.setBuiltInUnit(5);
                    break;

                case 6:
                    axis.setBuiltInUnit(6);
                    break;

                case 7:
                    axis.setBuiltInUnit(7);
                    break;

                case 8:
                    axis.setBuiltInUnit(8);
                    break;

                case 9:
                    axis.setBuiltInUnit(9);
                    break;

                case 10:
                    axis.setNumberFormat("0%");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Translates a model tick-mark kind for the axis: 1 stays 1, 2 becomes 3, 3 becomes 0 and 4
     * becomes 2. Any other kind throws UnsupportedValueException.
     */
    private static int mapElementValue(ElementValue elementValue) {
        switch (elementValue.getKind()) {
            case 1:
                return 1;

            case 2:
                return 3;

            case 3:
                return 0;

            case 4:
                return 2;

            default:
                throw new UnsupportedValueException("Not supported element value");
        }
    }

    /**
     * Maps an axis tick type to a model kind: 0 becomes 3, 1 stays 1, 2 becomes 4 and 3 becomes 2,
     * and other types throw UnsupportedValueException. writeAxis calls it only for tick types
     * other than 2.
     */
    private static int mapTickMarkType(int type) {
        switch (type) {
            case 0:
                return 3;

            case 1:
                return 1;

            case 2:
                return 4;

            case 3:
                return 2;

            default:
                throw new UnsupportedValueException("TickMarkType value");
        }
    }

    /**
     * The line flag becomes (byte) 0xFF, which is -1, when settings exist and 0 when they are
     * null. writeAxis later compares the flag against that -1. Line, effects and the settings
     * value are copied only when the settings carry shape properties.
     */
    private static void applyShapeProperties(AxisTitleSet axisTitleSet, ShapeSettings shapeSettings, ChartContext chartContext) {
        axisTitleSet.getLine().getLineFlags().setFlag((byte) ((shapeSettings == null) ? 0 : 0xFF));
        if (shapeSettings != null) {
            ShapeProperties shapeProperties = shapeSettings.getProps();
            if (shapeProperties != null) {
                LineFormatConverter.applyLineProperties(axisTitleSet.getLine(), shapeProperties.getLineProperties());
                EffectWriter.applyEffects(axisTitleSet.getEffects(), shapeProperties.getEffectProperties(), chartContext.getChartDocument().getMathContext());
                ((FormatSettings) axisTitleSet).getSettings().setValue(shapeProperties.getSettingsValue());
            }
        }
    }

    /**
     * Returns true for a non-null title set whose line reports no line or whose effects report no
     * effects; a null set gives false.
     */
    private static boolean hasShapeChanges(AxisTitleSet axisTitleSet) {
        return ((axisTitleSet != null) && (!axisTitleSet.getLine().hasLine() || !axisTitleSet.getEffects().hasEffects()));
    }

    /**
     * Returns early when hasShapeChanges is false. The line and effect writers receive factories
     * rather than elements, and those factories fetch the elements from shapeProps in their invoke
     * and create methods.
     */
    public static void writeShapeProperties(AxisTitleSet axisTitleSet, ShapeSettings shapeSettings, PptxMediaContext context) {
        if (!hasShapeChanges(axisTitleSet)) {
            return;
        }
        // shapeSettings is dereferenced without a null check, so callers must pass non-null
        // settings whenever hasShapeChanges holds.
        ShapeProperties shapeProps = shapeSettings.getPropsNode();
        LineFormatConverter.applyLineSupplier(axisTitleSet.getLine(), new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeProps)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            public LineProperties createLine() {
                return shapeProps.getLineData();
            }

            @Override
            public Object invoke() {
                return createLine();
            }
        });
        EffectWriter.writeEffects(axisTitleSet.getEffects(), new EffectProperties.NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeProps)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public EffectProperties create(String name) {
                return shapeProps.findEffect(name);
            }
        }, context);
        // The settings value is read through a cast to FormatSettings and stored as the flags of
        // shapeProps.
        shapeProps.setFlags(((FormatSettings) axisTitleSet).getSettings().getValue());
    }

    /**
     * A null axis is ignored, but axisModel must be non-null because it is written straight away.
     */
    public static void writeAxis(Axis axis, AxisModel axisModel, PptxMediaContext context, long axisValueId) {
        if (axis == null) {
            return;
        }
        // The model takes axisValueId as its value id and the cell context's id as its axis id.
        axisModel.setValueId(axisValueId);
        TableCellContext context2 = ((AxisWrapper) axis).getCellInfo();
        axisModel.setAxisId(context2.getId());
        axisModel.setHidden(!axis.isVisible());
        // A title label is written only when the title text is not blank after trimming. For
        // example, "  " writes nothing, while " Sales " is written untrimmed, with flag 1 when the
        // axis is labeled.
        if (!"".equals(StringHelper.trimWhitespace(axis.getTitleText()))) {
            TextLabel label = axisModel.getLabel();
            label.setFlag((byte) (axis.isLabeled() ? 1 : 0));
            label.setText(axis.getTitleText());
        }
        if (axis.hasFill()) {
            FillWriter.writeFill(axis.getFill(), axisModel.addFill(), context);
        }
        // addShapeProps and addTextProps run only inside the factories' invoke, so the model gains
        // these elements only when the writers call it.
        AxisSpPrWriter.writeAxisSpPr(axis.getShapeProps(), new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(axisModel)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisElementData.AddSpPr()";
            }

            public ShapeProperties createShapeProps() {
                return axisModel.addShapeProps();
            }

            @Override
            public Object invoke() {
                return createShapeProps();
            }
        }, context);
        AxisTxPrWriter.writeAxisTxPr(axis.getTextProps(), new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(axisModel)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisElementData.AddTxPr()";
            }

            public TextPropertiesElement createTextProps() {
                return axisModel.addTextProps();
            }

            @Override
            public Object invoke() {
                return createTextProps();
            }
        }, context);
        // A title set is written when hasShapeChanges holds or its line flag reads -1, the value
        // applyShapeProperties sets when settings were present.
        if (hasShapeChanges(axis.getMajorAxisTitles()) || (axis.getMajorAxisTitles().getLine().getLineFlags().getFlagValue() == -1)) {
            writeShapeProperties(axis.getMajorAxisTitles(), axisModel.getMajorLines(), context);
        }
        if (hasShapeChanges(axis.getMinorAxisTitles()) || (axis.getMinorAxisTitles().getLine().getLineFlags().getFlagValue() == -1)) {
            writeShapeProperties(axis.getMinorAxisTitles(), axisModel.getMinorLines(), context);
        }
        // Tick type 2 writes nothing, matching applyAxis, which sets 2 when the model has no tick
        // mark. Any other type adds an ElementValue whose kind comes from mapTickMarkType and
        // whose format comes from the cell context. For example, major type 0 adds kind 3.
        if (axis.getMajorTickType() != 2) {
            ElementValue elementValue = new ElementValue();
            elementValue.setKind(mapTickMarkType(axis.getMajorTickType()));
            elementValue.setFormat(context2.getMajorTick());
            axisModel.addTickMark(elementValue);
        }
        if (axis.getMinorTickType() != 2) {
            ElementValue elementValue2 = new ElementValue();
            elementValue2.setKind(mapTickMarkType(axis.getMinorTickType()));
            elementValue2.setFormat(context2.getMinorTick());
            axisModel.addTickMark(elementValue2);
        }
        // Label position 3 writes no number element. Otherwise one is created and takes the cell
        // context's number as its format code when that number is not null.
        if (axis.getLabelPosition() != 3) {
            axisModel.createNumber();
            if (context2.getNumber() != null) {
                axisModel.getNumber().setFormatCode(context2.getNumber());
            }
        }
        if (TypeConverter.isInstanceOf(axisModel.getScaling().getElement(), ValueAxisScalingElement.class)) {
            // Units type 0 writes no units element. Types 1 to 9 are copied to the model, and
            // other types create the element and label but set no type.
            if (axis.getUnitsType() != 0) {
                axisModel.createUnits();
                // The factory adds a units label to the element that createUnits just made, so
                // createUnits must run before this call.
                AxisUnitsLabelCopier.copyAxisUnitsLabelDeferred(((AxisWrapper) axis).getUnits(), new DelegateCall() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(axisModel.getUnits())
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsElementData.AddUnitsLabel()";
                    }

                    public AxisUnitsLabel createUnitsLabel() {
                        return axisModel.getUnits().addUnitsLabel();
                    }

                    @Override
                    public Object invoke() {
                        return createUnitsLabel();
                    }
                }, context);
                switch (axis.getUnitsType()) {
                    case 1:
                        axisModel.getUnits().setUnitsType(1);
                        break;

                    case 2:
                        axisModel.getUnits().setUnitsType(2);
                        break;

                    case 3:
                        axisModel.getUnits().setUnitsType(3);
                        break;

                    case 4:
                        axisModel.getUnits().setUnitsType(4);
                        break;

                    case 5:
                        axisModel.getUnits().setUnitsType(5);
                        break;

                    case 6:
                        axisModel.getUnits().setUnitsType(6);
                        break;

                    case 7:
                        axisModel.getUnits().setUnitsType(7);
                        break;

                    case 8:
                        axisModel.getUnits().setUnitsType(8);
                        break;

                    case 9:
                        axisModel.getUnits().setUnitsType(9);
                        break;

                    default:
                        break;
                }
            }
            // Only explicitly set scaling values are written; automatic ones are left out.
            ValueAxisScalingElement element = TypeConverter.castTo(axisModel.getScaling().getElement(), ValueAxisScalingElement.class);
            if (!axis.isMaxAuto()) {
                element.setMax(XmlBooleanParser.parse(axis.getMaxValue()));
            }
            if (!axis.isMinAuto()) {
                element.setMin(XmlBooleanParser.parse(axis.getMinValue()));
            }
            if (!axis.isMajorAuto()) {
                element.setMajorUnit(XmlBooleanParser.parse(axis.getMajorUnit()));
            }
            if (!axis.isMinorAuto()) {
                element.setMinorUnit(XmlBooleanParser.parse(axis.getMinorUnit()));
            }
        }
        // The gap width is the first series item's percent divided by 100 and passed through
        // FloatChecks.checkFloat, so 150 gives 1.5. With no series items the gap width is left
        // unchanged.
        if (TypeConverter.isInstanceOf(axisModel.getScaling().getElement(), GapWidthElement.class)) {
            GapWidthElement element2 = TypeConverter.castTo(axisModel.getScaling().getElement(), GapWidthElement.class);
            if (axis.getLayoutRoot().getSeries().getItems().size() > 0) {
                element2.setGapWidth(FloatChecks.checkFloat(axis.getLayoutRoot().getSeries().getItems().get(0).getPercent() / 100.0F));
            }
        }
    }
}
