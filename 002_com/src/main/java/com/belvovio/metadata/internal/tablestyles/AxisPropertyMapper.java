/*
 * Translates chart axis settings in both directions between a markup axis element (ChartAxis and
 * its subtypes) and the in-memory Axis model. read fills the Axis from a parsed element. It starts
 * with readAxisData for ids, display units and axis kind, then handles scaling, visibility,
 * gridlines, title, formats, ticks and units, and ends with readCrosses, which finds the partner
 * axis in the plot area to learn where this axis is crossed. write does the reverse, creating
 * optional child elements mainly when a value is not automatic or not at its skip value. It
 * finishes with writeAxisData, which restores the ids and extension lists kept on the wrapper's
 * axis data. Both directions cast the Axis to AxisWrapper to reach that side store.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

class AxisPropertyMapper {
    // Choice element names; the index selects the branch in the switches below.
    private static final com.belvovio.metadata.internal.convert.AttributeNameTable elementNames = new com.belvovio.metadata.internal.convert.AttributeNameTable("crosses", "crossesAt", "custUnit", "builtInUnit");

    /**
     * Returns at once on a null chartAxis; otherwise one MathContext from the chart part is shared
     * by every sub-mapper call. readAxisData runs first so the axis kind and any category defaults
     * are in place before the field-by-field reads below, which may overwrite them.
     */
    public static void read(Axis axis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis chartAxis, ChartContext chartContext) {
        if (chartAxis == null) return;

        MathContext mathContext = chartContext.getChartPart().getMathContext();

        readAxisData(axis, chartAxis, mathContext);

        // An explicit max or min in the scaling element turns off the matching automatic flag;
        // when the element is absent the axis keeps its current automatic setting and value.
        if (chartAxis.getScaling().getMax() != null) {
            axis.setAutomaticMaxValue(false);
            axis.setMaxValue(chartAxis.getScaling().getMax().getValue());
        }

        if (chartAxis.getScaling().getMin() != null) {
            axis.setAutomaticMinValue(false);
            axis.setMinValue(chartAxis.getScaling().getMin().getValue());
        }

        if (chartAxis.getScaling().getLogBase() != null) {
            axis.setLogScale(true);
            axis.setLogBase(chartAxis.getScaling().getLogBase().getBase());
        }
        // Orientation value 1 maps to reversed plot order and any other value to normal order;
        // write emits 1 for reversed and 2 otherwise, so the setting round-trips.
        if (chartAxis.getScaling().getOrientation() != null) {
            axis.setReversePlotOrder(chartAxis.getScaling().getOrientation().getOrientationValue() == 1);
        }

        // A missing delete element is read differently by mode: with strict defaults it means
        // visible, otherwise hidden. In both modes an explicit delete of true hides the axis and
        // false shows it.
        if (((CompatibilitySettings) mathContext.getDocument().getSettings()).isStrictDefaults())
            axis.setVisible(chartAxis.getDelete() == null || !chartAxis.getDelete().getFlag());
        else
            axis.setVisible(chartAxis.getDelete() != null && !chartAxis.getDelete().getFlag());

        axis.setPosition(chartAxis.getAxisPosition().getPositionValue());

        GridlineMapper.read(axis.getMajorGridlines(), chartAxis.getMajorGridlines(), mathContext);
        GridlineMapper.read(axis.getMinorGridlines(), chartAxis.getMinorGridlines(), mathContext);

        TitleMapper.read(axis.getTitle(), chartAxis.getTitle(), mathContext);
        // TitleMapper has already read into the axis title, but hasTitle follows only whether the
        // title element exists.
        axis.setHasTitle((chartAxis.getTitle() != null));

        if (chartAxis.getNumberFormat() != null) {
            // Any non-zero sourceLinked counts as linked; the format code passes through
            // BoxProps.convertFormat before it is stored.
            axis.setNumberFormatLinkedToSource((chartAxis.getNumberFormat().getSourceLinked() != 0));
            axis.setNumberFormat(BoxProps.convertFormat(chartAxis.getNumberFormat().getFormatCode()));
        }

        if (chartAxis.getMajorTickMark() != null) {
            axis.setMajorTickMark(chartAxis.getMajorTickMark().getTickMarkValue());
        }

        if (chartAxis.getMinorTickMark() != null) {
            axis.setMinorTickMark(chartAxis.getMinorTickMark().getTickMarkValue());
        }

        if (chartAxis.getTickLabelPosition() != null) {
            axis.setTickLabelPosition(chartAxis.getTickLabelPosition().getLabelPositionValue());
        }

        if (chartAxis.getCrossBetween() != null) {
            axis.setCrossBetween(chartAxis.getCrossBetween().getBetweenValue());
        }

        ShapePropertiesMapper.read(axis.getFormat(), chartAxis.getShapeProperties(), mathContext);
        TextPropertiesMapper.read(axis.getTextFormat(), chartAxis.getTextProperties(), mathContext);

        // The cross axis id is kept on the side data so writeAxisData can emit it again, and is
        // then used to find the partner axis whose crosses setting applies to this one.
        com.belvovio.metadata.internal.c.a.s.internal.markup.PlotAreaData plotArea = chartContext.getPlotArea();
        ((AxisWrapper) (axis)).getAxisData().setCrossAxisId(chartAxis.getCrossAxisId().getId());

        AxisPropertyMapper.readCrosses(axis, chartAxis.getCrossAxisId().getId(), plotArea);

        // An explicit base time unit turns off the automatic base unit; without one, an axis whose
        // category type is 1 is forced to base unit scale 1, also with automatic off.
        if (chartAxis.getBaseTimeUnit() != null) {
            axis.setBaseUnitScale(chartAxis.getBaseTimeUnit().getTimeUnit());
            ((AxisWrapper) (axis)).setAutomaticBaseUnitScale(false);
        } else if (axis.getCategoryAxisType() == 1) {
            axis.setBaseUnitScale(1);
            ((AxisWrapper) (axis)).setAutomaticBaseUnitScale(false);
        }

        // For a ChartAxis2 element whose category type is 0, majorUnit is read as tick label
        // spacing instead of a major unit. In both branches a unit value of 0 means automatic.
        if (chartAxis.getMajorUnit() != null) {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2.class) && axis.getCategoryAxisType() == 0) {
                axis.setAutomaticTickLabelSpacing((chartAxis.getMajorUnit().getUnitValue() == 0));
                axis.setTickLabelSpacing((com.belvovio.metadata.internal.convert.TypeConverter.toInt32(chartAxis.getMajorUnit().getUnitValue(), 14)));
            } else {
                axis.setAutomaticMajorUnit((chartAxis.getMajorUnit().getUnitValue() == 0));
                axis.setMajorUnit(chartAxis.getMajorUnit().getUnitValue());
            }
        }

        if (chartAxis.getMajorTimeUnit() != null) {
            axis.setMajorUnitScale(chartAxis.getMajorTimeUnit().getTimeUnit());
        }

        if (chartAxis.getMinorUnit() != null) {
            axis.setAutomaticMinorUnit((chartAxis.getMinorUnit().getUnitValue() == 0));
            axis.setMinorUnit(chartAxis.getMinorUnit().getUnitValue());
        }

        if (chartAxis.getMinorTimeUnit() != null) {
            axis.setMinorUnitScale(chartAxis.getMinorTimeUnit().getTimeUnit());
        }

        // Skip values are masked to their low 16 bits, so 65537 becomes a spacing of 1. Because
        // this runs after the majorUnit branch, an explicit tick label skip overrides the spacing
        // set there.
        if (chartAxis.getTickLabelSkip() != null) {
            axis.setTickLabelSpacing((chartAxis.getTickLabelSkip().getSkipValue() & 0xffff));
            axis.setAutomaticTickLabelSpacing(false);
        }

        if (chartAxis.getTickMarkSkip() != null) {
            axis.setTickMarkSpacing((chartAxis.getTickMarkSkip().getSkipValue() & 0xffff));
            axis.setAutomaticTickMarkSpacing(false);
        }

        // When both units are explicit on a ChartAxis2, the minor unit is larger than the major,
        // and both share one scale, the major scale is raised: to 2 if that scale is 0 or 1, else
        // to 3. For example, major 1 and minor 7, both at scale 0, give a major scale of 2.
        if (!(axis.isAutomaticMinorUnit()) && !(axis.isAutomaticMajorUnit()) && com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2.class) && axis.getMinorUnit() > axis.getMajorUnit() && axis.getMajorUnitScale() == axis.getMinorUnitScale()) {
            axis.setMajorUnitScale(axis.getMinorUnitScale() != 1 && axis.getMinorUnitScale() != 0 ? 3 : 2);
        }
    }

    /**
     * Scans every axis element in the plot area for the one whose id equals crossAxisId and that
     * has a crosses choice, and copies that partner's crossing setting onto this axis. Matches
     * without a crosses choice are skipped; if several match, the last one wins because each
     * overwrites the cross type.
     */
    static void readCrosses(Axis axis, int crossAxisId, com.belvovio.metadata.internal.c.a.s.internal.markup.PlotAreaData plotAreaData) {
        Iterator iterator = plotAreaData.getAxisElements().iterator();

        try {
            while (iterator.hasNext()) {
                // Each plot-area entry wraps its axis element, and the value is cast to ChartAxis
                // without a check.
                com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis chartAxis = ((com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis) (((com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild) iterator.next()).getValue()));

                if (chartAxis.getAxisId().getId() != crossAxisId || chartAxis.getCrosses() == null) continue;

                // Name index 0 is the enumerated crosses form and 1 the numeric crossesAt form;
                // any other name throws DuplicateElementException quoting the name.
                switch (elementNames.indexOf(chartAxis.getCrosses().getName())) {
                    case 0:
                        axis.setCrossType(((com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesElement) (chartAxis.getCrosses().getValue())).getCrossesValue());

                        // Cross type 2 from the enumerated form copies an explicit, non-NaN
                        // minimum into crossAt; with an automatic or NaN minimum, crossAt is left
                        // as it was. read sets the minimum from scaling before calling this, so
                        // that value is already in place here.
                        if ((axis.getCrossType() == 2)) {
                            if (axis.isAutomaticMinValue() == false) {
                                if (!com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks.isNaN(axis.getMinValue()))
                                    axis.setCrossAt((float) axis.getMinValue());
                            }
                        }
                        break;
                    case 1:
                        com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesAtElement crossesAtElement = ((com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesAtElement) (chartAxis.getCrosses().getValue()));

                        // A numeric crossesAt always sets cross type 2 and narrows the value to
                        // float.
                        axis.setCrossType(2);
                        axis.setCrossAt((float) crossesAtElement.getValue());
                        break;
                    default:
                        throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("Unknown element \"", chartAxis.getCrosses().getName(), "\""));
                }
            }
        } finally {
            // Disposal sits in finally, so an iterator that is Disposable is released even when
            // the switch throws.
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator).dispose();
        }
    }

    /**
     * Fills the AxisWrapper's side data and sets the axis kind ahead of the rest of read. Display
     * units, their label and their extension list are handled only when both the display-units
     * element and its unit choice are present.
     */
    private static void readAxisData(Axis axis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis chartAxis, MathContext mathContext) {
        ITableCell axisData = ((AxisWrapper) (axis)).getAxisData();

        if (chartAxis.getDisplayUnits() != null) {
            if (chartAxis.getDisplayUnits().getUnitChoice() != null) {
                // Choice index 2 is a custom unit, stored as display unit 10 with its scale on the
                // side data; index 3 is a built-in unit whose integer goes straight to
                // setDisplayUnit; any other name throws.
                switch (elementNames.indexOf(chartAxis.getDisplayUnits().getUnitChoice().getName())) {
                    case 2:
                        com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesAtElement crossesAtElement = ((com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesAtElement) (chartAxis.getDisplayUnits().getUnitChoice().getValue()));

                        axis.setDisplayUnit(10);
                        axisData.setCustomUnitScale(crossesAtElement.getValue());
                        break;
                    case 3:
                        axis.setDisplayUnit(((com.belvovio.metadata.internal.c.a.s.internal.markup.IntegerElement) (chartAxis.getDisplayUnits().getUnitChoice().getValue())).getIntValue());
                        break;
                    default:
                        throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat("Unknown element \"", chartAxis.getDisplayUnits().getUnitChoice().getName(), "\""));
                }

                DispUnitsLabelMapper.read(((AxisWrapper) (axis)).getDisplayUnitsLabel(), chartAxis.getDisplayUnits().getUnitsLabel(), mathContext);
                axisData.setDisplayUnitsExtensions(chartAxis.getDisplayUnits().getExtensionList());
            }
        }

        // Extension lists are stored as they are, so write can put them back on the same elements.
        axisData.setScalingExtensions(chartAxis.getScaling().getExtensionList());

        if (chartAxis.getLabelFlag() != null) axisData.setLabelFlag(chartAxis.getLabelFlag().getFlag());

        // The date-axis test comes first, so an element passing both tests gets kind 0; only the
        // ChartAxis2 branch applies category defaults.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.DateAxisElement.class)) {
            axis.setAxisKind(0);
        } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2.class)) {
            axis.setAxisKind(1);

            axis.applyCategoryDefaults();
        }

        if (chartAxis.getLabelAlignment() != null) axisData.setLabelAlignment(chartAxis.getLabelAlignment().getAlignment());
        if (chartAxis.getMultiLevelFlag() != null) axisData.setMultiLevelFlag(chartAxis.getMultiLevelFlag().getFlag());
        if (chartAxis.getLabelOffset() != null) axisData.setLabelOffset(chartAxis.getLabelOffset().getOffset());

        // Axis id and the element's own extension list are stored last; writeAxisData sets them
        // back.
        axisData.setAxisId(chartAxis.getAxisId().getId());
        axisData.setExtensionList(chartAxis.getExtensionList());
    }

    /**
     * Returns at once on a null axis. Orientation and delete are always written, while max, min
     * and log base appear only when not automatic or when log scale is on, so automatic values
     * stay implicit in the markup.
     */
    public static void write(Axis axis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis chartAxis, PptxMediaContext pptxMediaContext) {
        if (axis == null) return;

        chartAxis.getScaling().createOrientation().setOrientationValue(axis.isReversePlotOrder() ? 1 : 2);

        if (!(axis.isAutomaticMaxValue())) chartAxis.getScaling().createMax().setValue(axis.getMaxValue());

        if (!(axis.isAutomaticMinValue())) chartAxis.getScaling().createMin().setValue(axis.getMinValue());

        if (axis.isLogScale()) chartAxis.getScaling().createLogBase().setBase(axis.getLogBase());

        // delete is written as the inverse of visible every time, so read never has to fall back
        // on the mode-dependent meaning of a missing element.
        chartAxis.createDelete().setFlag((axis.isVisible() == false));
        chartAxis.getAxisPosition().setPositionValue(axis.getPosition());

        if (axis.hasMajorGridlines()) GridlineMapper.write(axis.getMajorGridlines(), chartAxis.createMajorGridlines(), pptxMediaContext);
        if (axis.hasMinorGridlines()) GridlineMapper.write(axis.getMinorGridlines(), chartAxis.createMinorGridlines(), pptxMediaContext);
        if (axis.hasTitle()) TitleMapper.write(axis.getTitle(), chartAxis.createTitle(), pptxMediaContext);

        // A number format element is created only when the format is non-blank after trimming.
        if (!("".equals(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.trim(axis.getNumberFormat())))) {
            com.belvovio.metadata.internal.c.a.s.internal.markup.NumberFormatElement numberFormat = chartAxis.createNumberFormat();

            numberFormat.setSourceLinked((axis.isNumberFormatLinkedToSource() ? (byte) 1 : (byte) 0));
            numberFormat.setFormatCode(axis.getNumberFormat());
        }

        // A tick mark of 0 and a label position of 2 produce no element.
        if (axis.getMajorTickMark() != 0) chartAxis.createMajorTickMark().setTickMarkValue(axis.getMajorTickMark());
        if (axis.getMinorTickMark() != 0) chartAxis.createMinorTickMark().setTickMarkValue(axis.getMinorTickMark());
        if (axis.getTickLabelPosition() != 2) chartAxis.createTickLabelPosition().setLabelPositionValue(axis.getTickLabelPosition());

        // Skip elements exist only on TextLayoutElement axes; spacing is masked to 16 bits through
        // a long, as read masks it.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.TextLayoutElement.class)) {
            if (axis.isAutomaticTickLabelSpacing() == false)
                com.belvovio.metadata.internal.convert.TypeConverter.castTo(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.TextLayoutElement.class).createTickLabelSkip().setSkipValue((int) ((axis.getTickLabelSpacing() & 0xffffL)));
        }

        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.TextLayoutElement.class)) {
            if (axis.isAutomaticTickMarkSpacing() == false)
                com.belvovio.metadata.internal.convert.TypeConverter.castTo(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.TextLayoutElement.class).createTickMarkSkip().setSkipValue((int) ((axis.getTickMarkSpacing() & 0xffffL)));
        }

        // The mapper receives a delegate, not an element: invoke calls createShapeProperties when
        // used. The id joins the axis element's identity hash with a fixed suffix, so each axis
        // element gets its own id.
        ShapePropertiesMapper.write(axis.getFormat(), new com.belvovio.metadata.internal.c.a.s.internal.il.Delegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartAxis) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseAxisElementData.AddSpPr()";
            }

            public com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeProperties getShapeProperties() {
                return chartAxis.createShapeProperties();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, pptxMediaContext);

        // Same delegate pattern as above for the text properties element, with its own fixed
        // suffix.
        TextPropertiesMapper.write(axis.getTextFormat(), new com.belvovio.metadata.internal.c.a.s.internal.il.Delegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartAxis) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseAxisElementData.AddTxPr()";
            }

            public com.belvovio.metadata.internal.c.a.s.internal.markup.TextPropertiesElement getTextProperties() {
                return chartAxis.createTextProperties();
            }

            @Override
            public Object invoke() {
                return getTextProperties();
            }
        }, pptxMediaContext);

        // For ChartAxis2, each unit value is written only when not automatic, with its time-unit
        // scale only when non-zero; the base time unit is written only when non-zero, and auto is
        // always written.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2.class)) {
            com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2 axis2Element = ((com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2) (chartAxis));

            if (!(axis.isAutomaticMajorUnit())) {
                if (axis.getMajorUnitScale() != 0) axis2Element.createMajorTimeUnit().setTimeUnit(axis.getMajorUnitScale());

                axis2Element.createMajorUnit().setUnitValue(axis.getMajorUnit());
            }

            if (!(axis.isAutomaticMinorUnit())) {
                if (axis.getMinorUnitScale() != 0)
                    axis2Element.createMinorTimeUnit().setTimeUnit(axis.getMinorUnitScale());

                axis2Element.createMinorUnit().setUnitValue(axis.getMinorUnit());
            }

            if (axis.getBaseUnitScale() != 0) axis2Element.createBaseTimeUnit().setTimeUnit(axis.getBaseUnitScale());

            axis2Element.createAuto().setAutoValue(axis.isAuto());
        }

        // Date axes always get an auto element, taken from the same isAuto flag.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.DateAxisElement.class)) {
            com.belvovio.metadata.internal.c.a.s.internal.markup.DateAxisElement dateAxisElement = ((com.belvovio.metadata.internal.c.a.s.internal.markup.DateAxisElement) (chartAxis));

            dateAxisElement.createAuto().setAutoValue(axis.isAuto());
        }

        // ChartAxisElement gets major and minor unit values only, with no time-unit scale.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxisElement.class)) {
            com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxisElement axisElement = ((com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxisElement) (chartAxis));

            if (!(axis.isAutomaticMajorUnit())) axisElement.createMajorUnit().setUnitValue(axis.getMajorUnit());
            if (!(axis.isAutomaticMinorUnit())) axisElement.createMinorUnit().setUnitValue(axis.getMinorUnit());
        }

        // Side data comes last, and writeAxisData sets the ids and extension lists on the element.
        writeAxisData(axis, chartAxis, pptxMediaContext);
    }

    /**
     * Mirrors readAxisData and the cross axis id stored by read, putting back ids, display units,
     * cross-between, label offset and flags from the AxisWrapper's side data.
     */
    private static void writeAxisData(Axis axis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis chartAxis, PptxMediaContext pptxMediaContext) {
        ITableCell axisData = ((AxisWrapper) (axis)).getAxisData();

        chartAxis.getCrossAxisId().setId(axisData.getCrossAxisId());

        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxisElement.class)) {
            final com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxisElement axisElement = ((com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxisElement) (chartAxis));

            // Display unit 0 writes no display-units element. 10 selects the custUnit choice with
            // the stored custom scale, and any other value selects builtInUnit, matching indices 2
            // and 3 in readAxisData.
            if (axis.getDisplayUnit() != 0) {
                axisElement.createDisplayUnits();

                if (axis.getDisplayUnit() == 10) {
                    ((com.belvovio.metadata.internal.c.a.s.internal.markup.CrossesAtElement) (axisElement.getDisplayUnits().select("custUnit").getValue())).setValue(axisData.getCustomUnitScale());
                } else {
                    ((com.belvovio.metadata.internal.c.a.s.internal.markup.IntegerElement) (axisElement.getDisplayUnits().select("builtInUnit").getValue())).setIntValue(axis.getDisplayUnit());
                }

                // Same delegate pattern as in write: invoke creates the units label under the
                // display-units element, and the id uses that element's identity hash.
                DispUnitsLabelMapper.write(((AxisWrapper) (axis)).getDisplayUnitsLabel(), new com.belvovio.metadata.internal.c.a.s.internal.il.Delegate() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(axisElement.getDisplayUnits()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsElementData.AddDispUnitsLbl()";
                    }

                    public com.belvovio.metadata.internal.c.a.s.internal.markup.DispUnitsLabelElement getUnitsLabel() {
                        return axisElement.getDisplayUnits().createUnitsLabel();
                    }

                    @Override
                    public Object invoke() {
                        return getUnitsLabel();
                    }
                }, pptxMediaContext);

                axisElement.getDisplayUnits().setExtensionList(axisData.getDisplayUnitsExtensions());
            }

            // A cross-between of -1 writes no element.
            if (axisData.getCrossBetween() != -1) axisElement.createCrossBetween().setBetweenValue(axisData.getCrossBetween());

        } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.DateAxisElement.class)) {
            com.belvovio.metadata.internal.c.a.s.internal.markup.DateAxisElement dateAxisElement = ((com.belvovio.metadata.internal.c.a.s.internal.markup.DateAxisElement) (chartAxis));

            // A label offset of -1 writes no element, while the date flag is always written for
            // date axes.
            if (axisData.getLabelOffset() != -1) dateAxisElement.createLabelOffset().setOffset(axisData.getLabelOffset());

            dateAxisElement.createDateFlag().setFlag(axisData.getDateFlag());
        } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2.class)
                || com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.SeriesAxisElement.class)) {
        }

        // For IAxisElement axes the multi-level flag is written and the label flag is forced to
        // false, whatever label flag read stored.
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.IAxisElement.class)) {
            com.belvovio.metadata.internal.convert.TypeConverter.castTo(chartAxis, com.belvovio.metadata.internal.c.a.s.internal.markup.IAxisElement.class).createMultiLevelFlag().setFlag(axisData.getMultiLevelFlag());
            chartAxis.getLabelFlag().setFlag(false);
        }

        // Axis id, scaling extensions and element extensions are restored last, from the values
        // readAxisData stored.
        chartAxis.getAxisId().setId(axisData.getAxisId());

        chartAxis.getScaling().setExtensionList(axisData.getScalingExtensions());

        chartAxis.setExtensionList(axisData.getExtensionList());
    }
}
