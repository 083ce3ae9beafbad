/*
 * Moves chart content between a chart markup part (ChartSpaceData) and the in-memory chart held by
 * an ElementOwner. writeChart reads: each step calls a serializer's load to fill the owner from
 * the part. Those steps cover the external workbook flag and chart properties, the graphic frame,
 * layout, title and legend, plot area, series, data, axes and text format. writeChartSpace writes
 * with the matching save calls. It starts by storing the workbook as an embedded package part or
 * an external link and attaching that relationship to the part. Both paths cast the owner to
 * ChartSeriesSource, so the owner must also implement that type; getChartTypeCode is a standalone
 * lookup.
 */
package com.belvovio.metadata.internal.tablestyles;

class ChartWriter {

    /**
     * Fills the owner's chart from chartPart; a null part returns at once and leaves the owner
     * untouched. Every later step takes its MathContext or options from chartContext's apply
     * options, so chartContext must not be null once a part is given.
     */
    public static void writeChart(ElementOwner slide, com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationGraphicFrame graphicFrame, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, ChartContext chartContext) {
        if (chartPart == null) {
            return;
        }
        writeChartProperties(slide, chartPart);
        GraphicFrameSerializer.load(slide, graphicFrame, chartContext.getApplyOptions());
        writeLayout(slide, chartPart, chartContext.getApplyOptions());

        writeSeriesData(slide, chartPart, chartContext);
        writeSeriesFormatting(slide, chartPart, chartContext);

        writeLegend(slide, chartPart, chartContext);
    }

    /**
     * Loads the part's layout, then the owner's user shapes, with the same MathContext; the user
     * shapes come from the owner's own collection, not from chartPart.
     */
    private static void writeLayout(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, ApplyOptions options) {
        MathContext mathContext = options.getMathContext();
        ChartLayoutSerializer.load(slide, chartPart.getLayout(), mathContext);

        UserShapesSerializer.load(slide.getUserShapes(), mathContext);
    }

    /**
     * Copies the part's flag onto the owner's external workbook before loading the chart
     * properties; writeEmbeddedWorkbook copies the same flag in the opposite direction. The cast
     * throws ClassCastException if the owner is not a ChartSeriesSource.
     */
    private static void writeChartProperties(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart) {
        ((ChartSeriesSource) slide).getExternalWorkbook().setFlag(chartPart.getFlag());
        ChartPropertiesSerializer.load(((ChartSeriesSource) slide), chartPart.getChartProperties());
    }

    /**
     * Despite its name, loads the part's text properties into the owner's chart-wide text format;
     * when the part has none, the text format keeps what it held.
     */
    private static void writeLegend(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, ChartContext chartContext) {
        if (chartPart.getTextProperties() == null) {
            return;
        }

        ChartTextFormat legend = ((ChartSeriesSource) slide).getTextFormat();
        MathContext mathContext = chartContext.getApplyOptions().getMathContext();
        TextFormatSerializer.load(legend, chartPart.getTextProperties(), mathContext);
    }

    /**
     * Loads the chart title and the legend from the part's chart element, so getChart() must
     * return a non-null element here.
     */
    private static void writeSeriesData(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, ChartContext chartContext) {
        com.belvovio.metadata.internal.tablestyles.internal.markup.ChartElement serieCollection = chartPart.getChart();
        ChartTitleSerializer.load(slide.getChartTitle(), serieCollection.getTitle(), chartContext.getApplyOptions().getMathContext());
        LegendSerializer.load(slide, serieCollection.getLegend(), chartContext.getApplyOptions().getMathContext());
    }

    /**
     * Reads the chart scaling once and hands it to the plot area loader and, last, to the axes
     * loader; series formatting is loaded with null as its third argument, before the chart data.
     */
    private static void writeSeriesFormatting(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, ChartContext chartContext) {
        com.belvovio.metadata.internal.c.a.s.internal.markup.ChartScaling chartScaling =
                chartPart.getChart().getChartScaling();
        PlotAreaSerializer.load(slide.getPlotArea(), chartScaling, chartContext.getApplyOptions().getMathContext());

        SeriesFormatSerializer.load(slide, chartContext.getApplyOptions().getMathContext(), null, chartPart);
        ChartDataSerializer.load(slide.getChartModel(), chartPart, chartContext);

        AxesSerializer.load(slide.getAxes(), chartScaling, chartContext);
    }

    /**
     * Writes the owner's chart into chartPart, with every step sharing the media context from
     * chartOptions' save options. The workbook step runs first, copying the flag to the part and
     * adding its external-data relationship before the frame and chart contents are saved.
     */
    public static void writeChartSpace(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationGraphicFrame graphicFrame,
            ChartSpaceOptions chartOptions) {
        writeEmbeddedWorkbook(slide, chartPart, chartOptions.getSaveOptions().getMediaContext());

        GraphicFrameSerializer.save(slide, graphicFrame, chartOptions.getSaveOptions());

        writeShapeEffects(slide, chartPart, chartOptions);
        writeValueReferences(slide, chartPart, chartOptions);
        writeSeriesStyle(slide, chartPart, chartOptions);
        writeTextProperties(slide, chartPart, chartOptions);
    }

    /**
     * Adds a title or legend element to the part only when the owner has one, so a chart without
     * them gets no such element.
     */
    private static void writeValueReferences(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, final ChartSpaceOptions chartOptions) {
        com.belvovio.metadata.internal.tablestyles.internal.markup.ChartElement
                serieCollection = chartPart.getChart();

        if (slide.hasTitle()) {
            ChartTitleSerializer.save(slide.getChartTitle(), serieCollection.addTitle(), chartOptions.getSaveOptions().getMediaContext());
        }

        if (slide.hasLegend()) {
            LegendSerializer.save(slide, serieCollection.addLegend(), chartOptions.getSaveOptions().getMediaContext());
        }
    }

    /**
     * Writes fill, line, effect and 3D formatting into the part's shape properties only when at
     * least one is set: fill type other than -1, a non-default line, non-empty effects, or 3D
     * content. Otherwise getShapeProperties is never called.
     */
    private static void writeShapeEffects(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, final ChartSpaceOptions chartOptions) {
        PptxMediaContext mediaContext = chartOptions.getSaveOptions().getMediaContext();
        if (slide.getFillFormat().getFillType() != -1 || !slide.getLineFormat().isDefault() || !slide.getEffectFormat().isEmpty()
                || ThreeDFormatSerializer.hasContent(slide.getThreeDFormat(), true)) {
            final com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeProperties shapeProperties =
                    chartPart.getShapeProperties();
            // Each factory lets the serializer add the child element to shapeProperties only when
            // it needs one; getDelegateId joins the identity hash of that ShapeProperties object
            // with a fixed string, tying the id to this instance.
            FillFormatSerializer.save(slide.getFillFormat(), new com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
                }

                @Override
                public com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild create(String elementName) {
                    return shapeProperties.addFillProperties(elementName);
                }
            }, mediaContext);
            // The line factory takes no element name; invoke returns the LineProperties created by
            // addLn.
            LineFormatSerializer.save(slide.getLineFormat(), new com.belvovio.metadata.internal.tablestyles.internal.delegates.Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                }

                @Override
                public Object invoke() {
                    return createLine();
                }

                public com.belvovio.metadata.internal.c.a.s.internal.markup.LineProperties createLine() {
                    return shapeProperties.addLn();
                }
            });
            EffectFormatSerializer.save(slide.getEffectFormat(), new com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
                }

                @Override
                public com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild create(String elementName) {
                    return shapeProperties.addEffectProperties(elementName);
                }
            }, mediaContext);
            // 3D formatting gets two factories, one adding scene 3D properties and one adding
            // shape 3D properties, plus null as the last argument.
            ThreeDFormatSerializer.save(slide.getThreeDFormat(), new com.belvovio.metadata.internal.tablestyles.internal.delegates.Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
                }

                @Override
                public Object invoke() {
                    return createScene3d();
                }

                public com.belvovio.metadata.internal.tablestyles.internal.markup.Scene3DProperties createScene3d() {
                    return shapeProperties.addScene3d();
                }
            }, new com.belvovio.metadata.internal.tablestyles.internal.delegates.Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
                }

                @Override
                public Object invoke() {
                    return createSp3d();
                }

                public com.belvovio.metadata.internal.tablestyles.internal.markup.Shape3DProperties createSp3d() {
                    return shapeProperties.addSp3d();
                }
            }, null);

        }

        // Runs whether or not shape properties were written, passing the media context's
        // relationship collection along with the owner's user shapes.
        UserShapesSerializer.save(slide.getUserShapes(), mediaContext.getRelationships(), mediaContext);
    }

    /**
     * Saves the plot area, then the chart data, then the axes, which receive the chart scaling of
     * the part's chart element.
     */
    private static void writeSeriesStyle(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, ChartSpaceOptions chartOptions) {
        PlotAreaSerializer.save(slide.getPlotArea(), chartPart, chartOptions);
        ChartDataSerializer.save(slide, chartPart, chartOptions);
        AxesSerializer.save(slide, chartPart.getChart().getChartScaling(), chartOptions.getSaveOptions().getMediaContext());
    }

    private static void writeTextProperties(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpaceData
            chartPart, ChartSpaceOptions chartOptions) {
        // The cast requires the owner to be a ChartSeriesSource; the text format is written into
        // chartPart.
        TextFormatSerializer.save(((ChartSeriesSource) slide).getTextFormat(), chartPart, chartOptions.getSaveOptions().getMediaContext());
    }

    private static void writeEmbeddedWorkbook(ElementOwner slide, com.belvovio.metadata.internal.tablestyles.internal.markup
            .ChartSpaceData chartPart, PptxMediaContext mediaContext) {
        RectFlipper legendPosition = ((ChartSeriesSource) slide)
                .getExternalWorkbook();
        // The owner's external workbook flag is copied onto the part, the reverse of
        // writeChartProperties.
        chartPart.setFlag(legendPosition.getFlag());

        ChartModel2 chartModel = (ChartModel2) slide.getChartModel();
        // Only source type 2 sets isModelEmbedded; only then is the data source's workbook read as
        // a ChartWorkbook and its format and extension used.
        boolean isModelEmbedded = chartModel.getDataSource().getSourceType() == 2;
        ChartWorkbook model = isModelEmbedded ? (ChartWorkbook) chartModel.getDataSource().getWorkbook() : null;
        com.belvovio.metadata.internal.tablestyles.internal.packaging.PartContentType partType;
        // A format code of 1 from either the model or the data source selects the macro-enabled
        // type, 4 the binary type, anything else the standard type. For example, model format 4
        // with data source format 1 still gives macro-enabled, because the first test already
        // matches.
        if ((model != null && model.getFormatType() == 1) || chartModel.getDataSource()
                .getWorkbookFormat() == 1) {
            partType = new com.belvovio.metadata.internal.tablestyles.internal.packaging.MacroEnabledWorkbookType();
        } else if ((model != null && model.getFormatType() == 4) || chartModel.getDataSource()
                .getWorkbookFormat() == 4) {
            partType = new com.belvovio.metadata.internal.tablestyles.internal.packaging.BinaryWorkbookType();
        } else {
            partType = new com.belvovio.metadata.internal.tablestyles.internal.packaging.WorkbookType();
        }

        com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship relationship;
        // Any link type other than 1 stores the workbook bytes as a part inside the package; link
        // type 1 only records an external relationship to the workbook's path and target mode.
        if (legendPosition.getLinkType() != 1) {
            String ext = null;
            if (isModelEmbedded) {
                ext = model.getFileExtension();
            } else {
                // Without a model, the extension follows the data source format using the same
                // codes as the content type, so ".xlsm" pairs with the macro-enabled type and
                // ".xlsb" with the binary type.
                switch (chartModel.getDataSource().getWorkbookFormat()) {
                    case 1:
                        ext = ".xlsm";
                        break;
                    case 4:
                        ext = ".xlsb";
                        break;
                    default:
                        ext = ".xlsx";
                        break;
                }
            }

            // The part name is the fixed prefix, then the media context's embedding number, then
            // the extension; embedding number 3 with ".xlsx" gives
            // "/ppt/embeddings/Microsoft_Excel_Worksheet3.xlsx".
            com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart embedding =
                    mediaContext.getPackage().createPart(com.belvovio.metadata.internal.tablestyles.ms.System
                            .StringHelper.concat("/ppt/embeddings/Microsoft_Excel_Worksheet", com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter
                                    .format(mediaContext.getEmbeddingNumber()), ext), null, partType);
            // An embedded model supplies bytes from the chart model's embedded workbook stream;
            // otherwise the data source's workbook stream is stored.
            if (isModelEmbedded) {
                embedding.setData(((ChartModel2) slide.getChartModel()).getEmbeddedWorkbookStream().toArray());
            } else {
                embedding.setData(chartModel.getDataSource().getWorkbookStream().toArray());
            }

            relationship = mediaContext.getRelationships().addPartRelationship(embedding);
        } else {
            relationship = mediaContext.getRelationships().addExternalRelationship(legendPosition.getExternalPath(), legendPosition
                    .getExternalTargetMode(), (byte) 1);
        }

        // The new ExternalData links the part to the workbook through the relationship id;
        // autoUpdate is set to 0 on the same object after it has been added to the list.
        com.belvovio.metadata.internal.tablestyles.internal.markup.ExternalData oleSettings = new com.belvovio.metadata.internal.tablestyles.internal.markup.ExternalData();
        oleSettings.setRelationshipId(relationship.getId());
        chartPart.getExternalData().add(oleSettings);
        oleSettings.setAutoUpdate((byte) 0);
    }

    // Maps the series type to its chart type code.
    static int getChartTypeCode(com.belvovio.metadata.internal.c.a.s.internal.markup.ChartScaling chartScaling, com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesTypeElement
            seriesType) {
        int typeCode;
        // Series types 1 to 8 each map to a different code from 74 to 81; for example, type 3
        // gives 80 and type 7 gives 74.
        switch (seriesType.getSeriesType()) {
            case 1:
                typeCode = 78;
                break;
            case 2:
                typeCode = 76;
                break;
            case 3:
                typeCode = 80;
                break;
            case 4:
                typeCode = 77;
                break;
            case 5:
                typeCode = 81;
                break;
            case 6:
                typeCode = 75;
                break;
            case 7:
                typeCode = 74;
                break;
            case 8:
                typeCode = 79;
                break;
            // Any other series type, such as 0 or 9, throws DuplicateElementException with the
            // message "Unknown series type" instead of returning a code.
            default:
                throw new com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException("Unknown series type");
        }

        return typeCode;
    }
}
