/*
 * Serializes CAD objects (dynamic-block parameters and actions, spatial indexes, light lists,
 * layouts, plot settings, layer filters, image reactors, groups, dictionary variables,
 * dictionaries and block representation data) as DXF group-code/value pairs through a TagWriter.
 * Derived types first call the writer of their base (block element → action or parameter →
 * specific kind), then write their own code-100 subclass marker and codes, so the output follows
 * the subclass chain in order. Most outer writers finish with writeGeoData on the object's xdata
 * container. Collections walked by iterator are disposed in finally blocks, and several writers
 * read xdata entries by fixed index.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.dictionaries.DataDictionary;
import com.aspose.cad.internal.dictionaries.NamedDictionary;
import com.aspose.cad.internal.reflection.TypeCheck;
import com.aspose.cad.internal.system.Disposable;
import com.aspose.cad.internal.system.IntConvert;
import com.belvovio.metadata.internal.c.a.cd.TagWriter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.BlockRepresentationData;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.CadObject;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.DictionaryVariable;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.Group;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.LayerFilter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.Layout;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.LightList;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.PlotSettings;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.RasterImageDefReactor;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.SpatialIndex;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.XdataEntry;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockAction;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockActionWithBasePoint;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockAlignmentParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockElement;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockLinearParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockMoveAction;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockScaleAction;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockStretchAction;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.blocks.BlockStretchEntity;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.dictionary.DictionaryWithDefault;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.ff.c.d.pageandsection.writer.SectionWriter;
import com.belvovio.metadata.internal.c.a.cd.sy.io.CadOutputStream;
import java.util.Iterator;

/**
 * The writer of DXF content.
 *
 */
public class DxfWriter implements SectionWriter {

    private CadOutputStream output;

    /**
     * Base codes come first through writeBlockParameter, then the AcDbBlockAlignmentParameter
     * marker, then one pair per alignment parameter, then xdata. Codes after a code-100 marker
     * belong to that subclass, so moving the base call below the marker would file the base codes
     * under the wrong subclass.
     */
    private void writeBlockAlignmentParameter(BlockAlignmentParameter entity, TagWriter dxf) {
        writeBlockParameter(entity, dxf);
        // IntConvert.toString(100) yields the string "100", the same marker code that other
        // writers here pass as a literal.
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlockAlignmentParameter");
        Iterator iterator = entity.getAlignmentParameters().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter parameter = (CadParameter) iterator.next();
                // The group code is taken from the parameter itself. A parameter whose getType()
                // is 1010 is written with the code string "1010", and writeLinkedData supplies the
                // value text.
                writeTypedValue(dxf, IntConvert.toString(parameter.getType()), writeLinkedData(parameter));
            }
        } finally {
            // iterators that hold resources are released after the loop
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Xdata goes after every parameter pair, closing this object's output.
        writeGeoData(dxf, entity.getXdataContainer());
    }

    /**
     * writeBlockAction runs first and emits the element codes, the AcDbBlockAction marker, the
     * action parameters and the raw values of xdata entry 1. Only after that do the move marker
     * and move parameters follow, and then the xdata.
     */
    private void writeBlockMoveAction(BlockMoveAction entity, TagWriter dxf) {
        writeBlockAction(entity, dxf);
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlockMoveAction");
        Iterator iterator = entity.getMoveParameters().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter parameter = (CadParameter) iterator.next();
                writeTypedValue(dxf, IntConvert.toString(parameter.getType()), writeLinkedData(parameter));
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeGeoData(dxf, entity.getXdataContainer());
    }

    /**
     * Shared by the move, scale and stretch writers. It calls writeGeoData nowhere, so each caller
     * decides what comes after the action section; move and scale write xdata, stretch continues
     * with its own codes.
     */
    private void writeBlockAction(BlockAction entity, TagWriter dxf) {
        writeBlockElement(entity, dxf);
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlockAction");
        Iterator iterator = entity.getActionParameters().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter parameter = (CadParameter) iterator.next();
                writeTypedValue(dxf, IntConvert.toString(parameter.getType()), writeLinkedData(parameter));
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Needs the xdata container to hold at least two entries, because the entry at index 1 is
        // read directly. Its values are copied out as raw pairs right after the action parameters.
        Iterator values = ((XdataEntry) entity.getXdataContainer().getEntries().get_Item(1)).getValues().iterator();
        try {
            while (values.hasNext()) {
                CadCodeValue value = (CadCodeValue) values.next();
                // Each value's attribute becomes the group code. For example, attribute 1071 with
                // value "0" is written as code "1071", value "0".
                writeTypedValue(dxf, IntConvert.toString(value.getAttribute()), value.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(values, Disposable.class)) {
                ((Disposable) values).dispose();
            }
        }
    }

    /**
     * Scale output stacks three sections in this order: the generic action, the base-point section
     * from writeBlockActionWithBasePoint, then the scale marker and parameters.
     */
    private void writeBlockScaleAction(BlockScaleAction entity, TagWriter dxf) {
        writeBlockAction(entity, dxf);
        writeBlockActionWithBasePoint(entity, dxf);
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlockScaleAction");
        Iterator iterator = entity.getScaleParameters().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter parameter = (CadParameter) iterator.next();
                writeTypedValue(dxf, IntConvert.toString(parameter.getType()), writeLinkedData(parameter));
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Xdata is written once, after the scale parameters.
        writeGeoData(dxf, entity.getXdataContainer());
    }

    /**
     * Stretch output is a fixed sequence: the action base, the marker, the connection ids and
     * names, the point count, the raw values of xdata entry 2, the entity count, the parameters of
     * each stretch entity, then the offsets and the element flag.
     */
    private void writeBlockStretchAction(BlockStretchAction entity, TagWriter dxf) {
        writeBlockAction(entity, dxf);
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlockStretchAction");
        // Codes 92/301 and 93/302 pair each connection's id with its name. Ids go through
        // formatValue, while names are passed as strings unchanged.
        writeEntityCodes(entity.subclassCodes, dxf, 92, formatValue(entity.getFirstConnectionId().getValue()), "AcDbBlockStretchAction");
        writeEntityCodes(entity.subclassCodes, dxf, 301, entity.getFirstConnectionName().getValue(), "AcDbBlockStretchAction");
        writeEntityCodes(entity.subclassCodes, dxf, 93, formatValue(entity.getSecondConnectionId().getValue()), "AcDbBlockStretchAction");
        writeEntityCodes(entity.subclassCodes, dxf, 302, entity.getSecondConnectionName().getValue(), "AcDbBlockStretchAction");
        // The point count is written from getCodeValue(), not getValue(), unlike the connection
        // ids above.
        writeEntityCodes(entity.subclassCodes, dxf, 72, formatValue(entity.getPointCount().getCodeValue()), "AcDbBlockStretchAction");
        // Reads the entry at index 2, so the xdata container must hold at least three entries
        // here. Index 1 was already consumed by writeBlockAction.
        Iterator values = ((XdataEntry) entity.getXdataContainer().getEntries().get_Item(2)).getValues().iterator();
        try {
            while (values.hasNext()) {
                CadCodeValue value = (CadCodeValue) values.next();
                writeTypedValue(dxf, IntConvert.toString(value.getAttribute()), value.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(values, Disposable.class)) {
                ((Disposable) values).dispose();
            }
        }
        // The entity count under code 73 is written before the entity parameters it counts.
        writeEntityCodes(entity.subclassCodes, dxf, 73, formatValue(entity.getEntityCount().getCodeValue()), "AcDbBlockStretchAction");
        Iterator stretchEntities = entity.getStretchEntities().iterator();
        try {
            while (stretchEntities.hasNext()) {
                // Each stretch entity contributes only its parameters. No separator is written
                // between entities, so the code-73 count written above is the only thing that
                // marks how many there are.
                Iterator parameters = ((BlockStretchEntity) stretchEntities.next()).getEntityParameters().iterator();
                try {
                    while (parameters.hasNext()) {
                        CadParameter parameter = (CadParameter) parameters.next();
                        writeTypedValue(dxf, IntConvert.toString(parameter.getType()), writeLinkedData(parameter));
                    }
                } finally {
                    if (TypeCheck.isInstanceOf(parameters, Disposable.class)) {
                        ((Disposable) parameters).dispose();
                    }
                }
            }
        } finally {
            if (TypeCheck.isInstanceOf(stretchEntities, Disposable.class)) {
                ((Disposable) stretchEntities).dispose();
            }
        }
        // The X and Y offsets and the element flag come after the whole entity list. Code 280 is
        // the last pair written, and no xdata call follows.
        writeEntityCodes(entity.subclassCodes, dxf, 140, formatValue(entity.getActionOffsetX().getValue()), "AcDbBlockStretchAction");
        writeEntityCodes(entity.subclassCodes, dxf, 141, formatValue(entity.getActionOffsetY().getValue()), "AcDbBlockStretchAction");
        writeEntityCodes(entity.subclassCodes, dxf, 280, formatValue(entity.getElementFlag().getCodeValue()), "AcDbBlockStretchAction");
    }

    /**
     * Xdata is written last, as in the alignment parameter writer.
     */
    private void writeBlockLinearParameter(BlockLinearParameter parameter, TagWriter dxf) {
        // The two-point parameter chain from writeBlockParameter is written before the linear
        // marker, so linear parameters follow the point parameters.
        writeBlockParameter(parameter, dxf);
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlockLinearParameter");
        Iterator iterator = parameter.getLinearParameters().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter value = (CadParameter) iterator.next();
                writeTypedValue(dxf, IntConvert.toString(value.getType()), writeLinkedData(value));
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeGeoData(dxf, parameter.getXdataContainer());
    }

    /**
     * Writes two subclass levels: the AcDbBlockParameter flags (280 element flag, 281
     * chain-actions flag), then the AcDbBlock2PtParameter section.
     */
    private void writeBlockParameter(BlockParameter parameter, TagWriter dxf) {
        writeBlockElement(parameter, dxf);
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlockParameter");
        writeEntityCodes(parameter.subclassCodes, dxf, 280, formatValue(parameter.getElementFlag().getCodeValue()), "AcDbBlockParameter");
        writeEntityCodes(parameter.subclassCodes, dxf, 281, formatValue(parameter.getChainActionsFlag().getCodeValue()), "AcDbBlockParameter");
        // The second marker follows the flags directly. As a result, the xdata values and point
        // parameters below sit under AcDbBlock2PtParameter and not under AcDbBlockParameter.
        writeTypedValue(dxf, IntConvert.toString(100), "AcDbBlock2PtParameter");
        // Xdata entry 1 must exist. Its raw values are written before the point parameters, not
        // after them.
        Iterator values = ((XdataEntry) parameter.getXdataContainer().getEntries().get_Item(1)).getValues().iterator();
        try {
            while (values.hasNext()) {
                CadCodeValue value = (CadCodeValue) values.next();
                writeTypedValue(dxf, IntConvert.toString(value.getAttribute()), value.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(values, Disposable.class)) {
                ((Disposable) values).dispose();
            }
        }
        // Each point parameter uses its own type as the group code, the same way the alignment and
        // linear lists do.
        Iterator parameters = parameter.getPointParameters().iterator();
        try {
            while (parameters.hasNext()) {
                CadParameter value = (CadParameter) parameters.next();
                writeTypedValue(dxf, IntConvert.toString(value.getType()), writeLinkedData(value));
            }
        } finally {
            if (TypeCheck.isInstanceOf(parameters, Disposable.class)) {
                ((Disposable) parameters).dispose();
            }
        }
    }

    /**
     * The timestamp under code 40 is written for the AcDbIndex subclass before the
     * AcDbSpatialIndex marker. With the order swapped, it would follow the spatial-index marker
     * instead.
     */
    private void writeSpatialIndex(SpatialIndex ci, TagWriter writer) {
        writeEntityCodes(ci.subclassCodes, writer, 40, formatValue(ci.getTimestamp()), "AcDbIndex");
        writeTypedValue(writer, "100", "AcDbSpatialIndex");
        writeGeoData(writer, ci.getXdataContainer());
    }

    /**
     * Code 90 is written twice: first the class version, then the light count. A reader tells them
     * apart only by this order.
     */
    private void writeLightList(LightList lightList, TagWriter writer) {
        writeEntityCodes(lightList.subclassCodes, writer, 90, writeLinkedData(lightList.getClassVersion()), "AcDbLightList");
        writeEntityCodes(lightList.subclassCodes, writer, 90, writeLinkedData(lightList.getLightCount()), "AcDbLightList");
        // The loop bound is the stored light count, not the size of either list, so both the
        // handle list and the name list must hold at least that many items. A count of 2 gives
        // 5,h0,1,n0,5,h1,1,n1.
        for (int i = 0; i < lightList.getLightCount().getValue(); i++) {
            writeTypedValue(writer, IntConvert.toString(5), ((CadStringParameter) lightList.getLightHandles().get_Item(i)).getValue());
            writeTypedValue(writer, IntConvert.toString(1), ((CadStringParameter) lightList.getLightNames().get_Item(i)).getValue());
        }
        writeGeoData(writer, lightList.getXdataContainer());
    }

    /**
     * Common object codes come from writeObjectCodes before the AcDbLayout marker. The layout
     * fields follow in a fixed code order.
     */
    private void writeLayout(Layout layout, TagWriter writer) {
        writeObjectCodes(layout, writer);
        writeTypedValue(writer, "100", "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 1, layout.getLayoutName(), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 70, formatValue(layout.getLayoutFlags()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 71, formatValue(layout.getTabOrder()), "AcDbLayout");
        // Coordinates follow the DXF pattern where X uses code n, Y uses n+10 and Z uses n+20. The
        // limits are written as 2D (10/20, 11/21), while the base point uses 12/22/32.
        writeEntityCodes(layout.subclassCodes, writer, 10, formatValue(layout.getMinLimits().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 20, formatValue(layout.getMinLimits().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 11, formatValue(layout.getMaxLimits().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 21, formatValue(layout.getMaxLimits().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 12, formatValue(layout.getInsertionBasePoint().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 22, formatValue(layout.getInsertionBasePoint().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 32, formatValue(layout.getInsertionBasePoint().getZ()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 14, formatValue(layout.getMinExtents().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 24, formatValue(layout.getMinExtents().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 34, formatValue(layout.getMinExtents().getZ()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 15, formatValue(layout.getMaxExtents().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 25, formatValue(layout.getMaxExtents().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 35, formatValue(layout.getMaxExtents().getZ()), "AcDbLayout");
        // Elevation is a single real under code 146, placed between the extents and the UCS block.
        writeEntityCodes(layout.subclassCodes, writer, 146, formatValue(layout.getElevation()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 13, formatValue(layout.getUcsOrigin().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 23, formatValue(layout.getUcsOrigin().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 33, formatValue(layout.getUcsOrigin().getZ()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 16, formatValue(layout.getUcsXAxis().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 26, formatValue(layout.getUcsXAxis().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 36, formatValue(layout.getUcsXAxis().getZ()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 17, formatValue(layout.getUcsYAxis().getX()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 27, formatValue(layout.getUcsYAxis().getY()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 37, formatValue(layout.getUcsYAxis().getZ()), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 76, formatValue(layout.getUcsOrthographicType()), "AcDbLayout");
        // Handle fields (330, 331, 345, 346, 333) are passed as strings without formatValue.
        writeEntityCodes(layout.subclassCodes, writer, 330, layout.getPaperSpaceBlockHandle(), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 331, layout.getLastActiveViewportHandle(), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 345, layout.getUcsHandle(), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 346, layout.getBaseUcsHandle(), "AcDbLayout");
        writeEntityCodes(layout.subclassCodes, writer, 333, layout.getLayoutShadePlotId(), "AcDbLayout");
        writeGeoData(writer, layout.getXdataContainer());
    }

    /**
     * Field codes are written first and xdata last, so the xdata follows code 333.
     */
    private void writePlotSettings(PlotSettings plotSettings, TagWriter writer) {
        writePlotSettingsData(plotSettings, writer);
        writeGeoData(writer, plotSettings.getXdataContainer());
    }

    /**
     * Every code here is tagged with the AcDbPlotSettings subclass, but no code-100 marker is
     * written in this method.
     */
    private void writePlotSettingsData(PlotSettings plotSettings, TagWriter writer) {
        writeEntityCodes(plotSettings.subclassCodes, writer, 1, plotSettings.getPageSetupName(), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 2, plotSettings.getPrinterConfigName(), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 4, plotSettings.getPaperSizeName(), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 6, plotSettings.getPlotViewName(), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 40, formatValue(plotSettings.getLeftMargin()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 41, formatValue(plotSettings.getBottomMargin()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 42, formatValue(plotSettings.getRightMargin()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 43, formatValue(plotSettings.getTopMargin()), "AcDbPlotSettings");
        // Paper width and height go under 44 and 45. Codes 46 through 49 then carry the plot
        // origin and the lower-left corner of the window.
        writeEntityCodes(plotSettings.subclassCodes, writer, 44, formatValue(plotSettings.getPaperSize().getWidth()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 45, formatValue(plotSettings.getPaperSize().getHeight()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 46, formatValue(plotSettings.getPlotOrigin().getX()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 47, formatValue(plotSettings.getPlotOrigin().getY()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 48, formatValue(plotSettings.getWindowLowerLeft().getX()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 49, formatValue(plotSettings.getWindowLowerLeft().getY()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 140, formatValue(plotSettings.getWindowUpperRight().getX()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 141, formatValue(plotSettings.getWindowUpperRight().getY()), "AcDbPlotSettings");
        // The numerator and denominator are written as two separate codes (142, 143). For example,
        // 1 and 50 produce two values, not a computed ratio.
        writeEntityCodes(plotSettings.subclassCodes, writer, 142, formatValue(plotSettings.getScaleNumerator()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 143, formatValue(plotSettings.getScaleDenominator()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 70, formatValue(plotSettings.getPlotLayoutFlags()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 72, formatValue(plotSettings.getPlotPaperUnits()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 73, formatValue(plotSettings.getPlotRotation()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 74, formatValue(plotSettings.getPlotType()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 7, plotSettings.getCurrentStyleSheet(), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 75, formatValue(plotSettings.getStandardScaleType()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 147, formatValue(plotSettings.getScaleFactor()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 76, formatValue(plotSettings.getShadePlotMode()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 77, formatValue(plotSettings.getShadePlotResolutionLevel()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 78, formatValue(plotSettings.getShadePlotCustomDpi()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 148, formatValue(plotSettings.getPaperImageOrigin().getX()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 149, formatValue(plotSettings.getPaperImageOrigin().getY()), "AcDbPlotSettings");
        writeEntityCodes(plotSettings.subclassCodes, writer, 333, plotSettings.getShadePlotId(), "AcDbPlotSettings");
    }

    /**
     * The marker comes first. Layer names are written straight from the list under code 8, with no
     * lookup in subclassCodes.
     */
    private void writeLayerFilter(LayerFilter layerFilter, TagWriter writer) {
        writeTypedValue(writer, "100", "AcDbLayerFilter");
        Iterator iterator = layerFilter.getLayerNames().iterator();
        try {
            while (iterator.hasNext()) {
                CadStringParameter code = (CadStringParameter) iterator.next();
                // Each name is one code-8 pair, so duplicate names in the list produce duplicate
                // pairs.
                writeTypedValue(writer, IntConvert.toString(8), code.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeGeoData(writer, layerFilter.getXdataContainer());
    }

    /**
     * The reactor version under 90 precedes the image handle under 330.
     */
    private void writeRasterImageDefReactor(RasterImageDefReactor rasterImageDefReactor, TagWriter writer) {
        writeEntityCodes(rasterImageDefReactor.subclassCodes, writer, 90, formatValue(rasterImageDefReactor.getReactorVersion()), "AcDbRasterImageDefReactor");
        writeEntityCodes(rasterImageDefReactor.subclassCodes, writer, 330, rasterImageDefReactor.getImageHandle(), "AcDbRasterImageDefReactor");
        writeGeoData(writer, rasterImageDefReactor.getXdataContainer());
    }

    /**
     * Description (300) and the two flags (70, 71) come first, then one code-340 pair per entity
     * handle, then xdata.
     */
    private void writeGroup(Group group, TagWriter writer) {
        writeEntityCodes(group.subclassCodes, writer, 300, group.getDescription(), "AcDbGroup");
        writeEntityCodes(group.subclassCodes, writer, 70, formatValue(group.getUnnamedFlag()), "AcDbGroup");
        writeEntityCodes(group.subclassCodes, writer, 71, formatValue(group.getSelectableFlag()), "AcDbGroup");
        Iterator iterator = group.getEntityHandles().iterator();
        try {
            while (iterator.hasNext()) {
                CadStringParameter code = (CadStringParameter) iterator.next();
                // An empty handle list writes no 340 pairs, and xdata follows the flags directly.
                writeTypedValue(writer, IntConvert.toString(340), code.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeGeoData(writer, group.getXdataContainer());
    }

    private void writeSimpleEntry(DictionaryVariable simpleEntry, TagWriter writer) {
        // The schema number under 280 comes before the value string under code 1.
        writeTypedValue(writer, IntConvert.toString(280), formatValue(simpleEntry.getSchemaNumber()));
        writeTypedValue(writer, IntConvert.toString(1), simpleEntry.getValue());
        writeGeoData(writer, simpleEntry.getXdataContainer());
    }

    /**
     * Xdata is written between the dictionary entries and the contained objects, not at the end.
     */
    private void writeNamedDictionary(NamedDictionary namedDictionary, TagWriter writer) {
        writeDictionary(namedDictionary, writer);
        writeGeoData(writer, namedDictionary.getXdataContainer());
        Iterator iterator = namedDictionary.getObjects().iterator();
        try {
            while (iterator.hasNext()) {
                // Every object in the list is cast to CadObject and passed to writeBlockXYGrip,
                // whatever its concrete type.
                writeBlockXYGrip((CadObject) iterator.next(), writer);
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The AcmDataDictionary marker is written after the dictionary entries and right before xdata.
     */
    private void writeDataDictionary(DataDictionary dataDictionary, TagWriter writer) {
        writeDictionary(dataDictionary, writer);
        writeTypedValue(writer, "100", "AcmDataDictionary");
        writeGeoData(writer, dataDictionary.getXdataContainer());
    }

    /**
     * The default handle under 340 follows the AcDbDictionaryWithDefault marker, after the plain
     * dictionary entries.
     */
    private void writeDictionaryWithDefault(DictionaryWithDefault dictionary, TagWriter writer) {
        writeDictionary(dictionary, writer);
        writeTypedValue(writer, "100", "AcDbDictionaryWithDefault");
        writeEntityCodes(dictionary.subclassCodes, writer, 340, dictionary.getDefaultHandle(), "AcDbDictionaryWithDefault");
        writeGeoData(writer, dictionary.getXdataContainer());
    }

    private void writeDictionary(CadDictionary dictionary, TagWriter writer) {
        // Hard-owner flag (280) and cloning flag (281) are written for the AcDbDictionary subclass
        // before any entry.
        writeEntityCodes(dictionary.subclassCodes, writer, 280, formatValue(dictionary.getHardOwnerFlag()), "AcDbDictionary");
        writeEntityCodes(dictionary.subclassCodes, writer, 281, formatValue(dictionary.getCloningFlag()), "AcDbDictionary");
        // Names and values are matched by index. For names [A, AcDsDecomposeData, B] with values
        // [v0, v1], the output is 3/A then v0's pair, index 1 is skipped, and then 3/B is written
        // with no value.
        for (int i = 0; i < dictionary.getEntryNames().size(); i++) {
            // decomposition data entries are not written
            if (!"AcDsDecomposeData".equals(dictionary.getEntryNames().get_Item(i))) {
                // The entry name is written under code 3 before its value, so a reader sees each
                // name followed by its value.
                writeTypedValue(writer, IntConvert.toString(3), (String) dictionary.getEntryNames().get_Item(i));
                // The size check lets the name list be longer than the value list. A name with no
                // matching value is written alone instead of raising an index error.
                if (dictionary.getEntryValues().size() > i) {
                    // The value's group code comes from its own parameter type, and its text comes
                    // from writeLinkedData.
                    writeTypedValue(writer, IntConvert.toString(((CadStringParameter) dictionary.getEntryValues().get_Item(i)).getType()),
                            writeLinkedData((CadParameter) dictionary.getEntryValues().get_Item(i)));
                }
            }
        }
    }

    /**
     * The values are read from the subclassCodes table, keyed first by subclass name and then by
     * integer group code, instead of from typed getters.
     */
    private void writeBlockRepresentationData(BlockRepresentationData blockRepresentationData, TagWriter writer) {
        // Both code 70 and code 340 must be present under AcDbBlockRepresentationData, because
        // they are looked up by key before anything is written.
        writeEntityCodes(blockRepresentationData.subclassCodes, writer, 70, writeLinkedData(blockRepresentationData.subclassCodes.get_Item("AcDbBlockRepresentationData").get_Item(Integer.valueOf(70))), "AcDbBlockRepresentationData");
        writeEntityCodes(blockRepresentationData.subclassCodes, writer, 340, writeLinkedData(blockRepresentationData.subclassCodes.get_Item("AcDbBlockRepresentationData").get_Item(Integer.valueOf(340))), "AcDbBlockRepresentationData");
        // Xdata follows the two stored codes.
        writeGeoData(writer, blockRepresentationData.getXdataContainer());
    }

}
