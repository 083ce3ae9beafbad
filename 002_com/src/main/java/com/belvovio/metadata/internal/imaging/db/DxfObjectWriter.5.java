/*
 * Turns several DWG non-graphical objects (spatial filters, geographic data, section settings and
 * managers, sun studies, VBA projects, wipeout variables, underlay definitions, annotation-scale
 * and dimension contexts) into DXF group-code/value output on a ParagraphFormat. Each private
 * writer emits its object's fields in one fixed order, mostly through writeDxfEntry, which takes
 * the object's base entity, a group code, the formatted value and a subclass name. Bare pairs go
 * through writeTextEntry, and ready-made entry lists go through writeEntries. Repeating
 * collections are walked with iterators that are disposed in finally blocks. Each object-level
 * writer ends with the object's extended data; the three context writers first share the
 * writeObjectContext prefix.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.streams2.ParagraphFormat;
import com.belvovio.metadata.internal.streams2.internal.codes.GroupCodes;
import com.belvovio.metadata.internal.streams2.internal.contexts.AnnotationScaleContext;
import com.belvovio.metadata.internal.streams2.internal.contexts.AnnotationScaleListContext;
import com.belvovio.metadata.internal.streams2.internal.contexts.DimensionContext;
import com.belvovio.metadata.internal.streams2.internal.contexts.ObjectContext;
import com.belvovio.metadata.internal.streams2.internal.lang.Operators;
import com.belvovio.metadata.internal.streams2.internal.objects.GeoDataObject;
import com.belvovio.metadata.internal.streams2.internal.objects.Point2D2;
import com.belvovio.metadata.internal.streams2.internal.objects.SpatialFilterObject;
import com.belvovio.metadata.internal.streams2.internal.objects.VbaProjectObject;
import com.belvovio.metadata.internal.streams2.internal.objects.WipeoutVariablesObject;
import com.belvovio.metadata.internal.streams2.internal.sections.SectionGeometryObject;
import com.belvovio.metadata.internal.streams2.internal.sections.SectionManagerObject;
import com.belvovio.metadata.internal.streams2.internal.sections.SectionSettingsObject;
import com.belvovio.metadata.internal.streams2.internal.sections.SectionSubSettingsObject;
import com.belvovio.metadata.internal.streams2.internal.sunstudy.SunStudyEntry;
import com.belvovio.metadata.internal.streams2.internal.sunstudy.SunStudyObject;
import com.belvovio.metadata.internal.streams2.internal.underlays.UnderlayDefinitionObject;
import com.belvovio.metadata.internal.streams2.internal.values.ByteKey;
import com.belvovio.metadata.internal.streams2.internal.values.CharKey;
import com.belvovio.metadata.internal.streams2.internal.values.DwgDataItem;
import com.belvovio.metadata.internal.streams2.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.streams2.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.streams2.system.IDisposable;

import java.util.Iterator;

/**
 * A DwgObjectVisitor whose private writers receive the destination ParagraphFormat as a parameter
 * and pass it down to nested writers, so a nested object lands inside its parent's output at the
 * point of the call.
 */
public class DxfObjectWriter implements DwgObjectVisitor {
    /**
     * Writes the subclass marker, then the boundary point count and points, the normal, the
     * origin, the front and back clip data, the matrix values and finally the extended data, in
     * exactly this order.
     */
    private void writeSpatialFilter(SpatialFilterObject sF, ParagraphFormat dxfWriter) {
        // Group code 100 carries the subclass marker, so it must come before the subclass's own
        // fields.
        writeTextEntry(dxfWriter, GroupCodes.of(100), "AcDbSpatialFilter");
        // The count comes from getPointCount, not from the size of the boundary list written next,
        // so the two must agree for the 70 value to match the number of 10/20 pairs that follow.
        writeDxfEntry(sF.baseEntity, dxfWriter, 70, formatShortField(sF.getPointCount()), "AcDbSpatialFilter");
        // Each boundary point becomes one 10/20 pair. For example, a rectangle with four points
        // writes eight entries after the 70 count. An empty list writes none.
        Iterator iterator = sF.getBoundaryPoints().getIterator();
        try {
            while (iterator.hasNext()) {
                // The element is cast to Point2D2. A different element type throws here, and the
                // finally block still disposes the iterator before the exception leaves the
                // method.
                Point2D2 point2d = (Point2D2) iterator.next();
                writeTextEntry(dxfWriter, GroupCodes.of(10), formatDouble(point2d.getX()));
                writeTextEntry(dxfWriter, GroupCodes.of(20), formatDouble(point2d.getY()));
            }
        } finally {
            // release the iterator if it holds resources
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The normal's X, Y and Z go under 210, 220 and 230. The codes step by 10 per axis, the
        // DXF pattern for one point's coordinates. The origin below uses the same pattern with 11,
        // 21 and 31.
        writeDxfEntry(sF.baseEntity, dxfWriter, 210, formatDouble(sF.getNormal().getX()), "AcDbSpatialFilter");
        writeDxfEntry(sF.baseEntity, dxfWriter, 220, formatDouble(sF.getNormal().getY()), "AcDbSpatialFilter");
        writeDxfEntry(sF.baseEntity, dxfWriter, 230, formatDouble(sF.getNormal().getZ()), "AcDbSpatialFilter");
        writeDxfEntry(sF.baseEntity, dxfWriter, 11, formatDouble(sF.getOrigin().getX()), "AcDbSpatialFilter");
        writeDxfEntry(sF.baseEntity, dxfWriter, 21, formatDouble(sF.getOrigin().getY()), "AcDbSpatialFilter");
        writeDxfEntry(sF.baseEntity, dxfWriter, 31, formatDouble(sF.getOrigin().getZ()), "AcDbSpatialFilter");
        writeDxfEntry(sF.baseEntity, dxfWriter, 71, formatShortField(sF.getClipBoundaryDisplay()), "AcDbSpatialFilter");
        writeDxfEntry(sF.baseEntity, dxfWriter, 72, formatShortField(sF.getFrontClipFlag()), "AcDbSpatialFilter");
        // The front clip entries are written between the front clip flag (72) and the back clip
        // flag (73), so moving this call changes which flag they follow in the output.
        writeEntries(dxfWriter, sF.getFrontClipEntries());
        writeDxfEntry(sF.baseEntity, dxfWriter, 73, formatShortField(sF.getBackClipFlag()), "AcDbSpatialFilter");
        // The back clip distance and the matrix values below go through formatDoubleField, which
        // takes a field object (the matrix loop passes a CharKey), whereas the point coordinates
        // use formatDouble on plain getter values.
        writeDxfEntry(sF.baseEntity, dxfWriter, 41, formatDoubleField(sF.getBackClipDistance()), "AcDbSpatialFilter");
        // Every matrix value is written under the same code 40, so a reader can only tell them
        // apart by order. The iteration order of getMatrixValues is therefore the order the values
        // appear in the output.
        Iterator iterator1 = sF.getMatrixValues().getIterator();
        try {
            while (iterator1.hasNext()) {
                CharKey ck = (CharKey) iterator1.next();
                writeTextEntry(dxfWriter, GroupCodes.of(40), formatDoubleField(ck));
            }
        } finally {
            // Same disposal rule as the boundary loop: the dispose call is made only when the
            // iterator implements IDisposable.
            if (Operators.is(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
        // Extended data closes the object, after every fixed field and both loops.
        writeEntries(dxfWriter, sF.getXData());
    }

    /**
     * Every fixed field is tagged with the subclass name AcDbGeoData. This method does not write a
     * 100 marker through writeTextEntry the way the spatial filter writer does.
     */
    private void writeGeoData(GeoDataObject gD, ParagraphFormat dxfWriter) {
        // Integer, handle and string fields go through formatTypedValue, short fields through
        // formatShortField, and scale or elevation values through formatDoubleField. The choice
        // follows the getter's value type, not the group code.
        writeDxfEntry(gD.baseEntity, dxfWriter, 90, formatTypedValue(gD.getVersion()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 70, formatShortField(gD.getCoordinateType()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 330, formatTypedValue(gD.getHostBlock()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 10, formatDouble(gD.getDesignPoint().getX()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 20, formatDouble(gD.getDesignPoint().getY()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 30, formatDouble(gD.getDesignPoint().getZ()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 11, formatDouble(gD.getReferencePoint().getX()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 21, formatDouble(gD.getReferencePoint().getY()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 31, formatDouble(gD.getReferencePoint().getZ()), "AcDbGeoData");
        // The north direction writes only X and Y (12/22), while the design, reference and up
        // vectors write all three axes.
        writeDxfEntry(gD.baseEntity, dxfWriter, 12, formatDouble(gD.getNorthDirection().getX()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 22, formatDouble(gD.getNorthDirection().getY()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 40, formatDoubleField(gD.getHorizontalUnitScale()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 41, formatDoubleField(gD.getVerticalUnitScale()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 91, formatTypedValue(gD.getHorizontalUnits()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 92, formatTypedValue(gD.getVerticalUnits()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 210, formatDouble(gD.getUpDirection().getX()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 220, formatDouble(gD.getUpDirection().getY()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 230, formatDouble(gD.getUpDirection().getZ()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 95, formatTypedValue(gD.getScaleEstimationMethod()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 294, formatTypedValue(gD.getSeaLevelCorrection()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 141, formatDoubleField(gD.getUserScaleFactor()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 142, formatDoubleField(gD.getSeaLevelElevation()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 143, formatDoubleField(gD.getProjectionRadius()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 301, formatTypedValue(gD.getCoordinateSystem()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 302, formatTypedValue(gD.getGeoRssTag()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 305, formatTypedValue(gD.getObservationFromTag()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 306, formatTypedValue(gD.getObservationToTag()), "AcDbGeoData");
        writeDxfEntry(gD.baseEntity, dxfWriter, 307, formatTypedValue(gD.getObservationCoverageTag()), "AcDbGeoData");
        // The mesh point count is written before the points, and the loop below reads the same
        // count object. The written 93 value and the number of point groups therefore always
        // match, provided both point lists hold at least that many items.
        writeDxfEntry(gD.baseEntity, dxfWriter, 93, formatTypedValue(gD.getMeshPointCount()), "AcDbGeoData");
        // Each index i emits source X/Y (13/23) and then destination X/Y (14/24), so the source
        // and destination points pair up by position. For example, a count of 3 gives twelve
        // entries in groups of four. A count of zero or less writes nothing.
        for (int i = 0; i < gD.getMeshPointCount().getValue().intValue(); i++) {
            // get_Item is called again on each line rather than caching the point, so one source
            // point is fetched twice per pass.
            writeTextEntry(dxfWriter, GroupCodes.of(13), formatDouble(((Point2D2) gD.getSourcePoints().get_Item(i)).getX()));
            writeTextEntry(dxfWriter, GroupCodes.of(23), formatDouble(((Point2D2) gD.getSourcePoints().get_Item(i)).getY()));
            writeTextEntry(dxfWriter, GroupCodes.of(14), formatDouble(((Point2D2) gD.getDestinationPoints().get_Item(i)).getX()));
            writeTextEntry(dxfWriter, GroupCodes.of(24), formatDouble(((Point2D2) gD.getDestinationPoints().get_Item(i)).getY()));
        }

        // The face count is written under 96, and the loop then emits that many triples of corner
        // indices from three parallel lists.
        writeDxfEntry(gD.baseEntity, dxfWriter, 96, formatTypedValue(gD.getFaceCount()), "AcDbGeoData");
        // For a face count of 2 the output is 97, 98, 99, 97, 98, 99. Index i of each list belongs
        // to face i, so all three lists must hold at least faceCount items.
        for (int i = 0; i < gD.getFaceCount().getValue().intValue(); i++) {
            // The index list elements are cast to DwgDataItem and formatted as typed values, not
            // as plain integers.
            writeTextEntry(dxfWriter, GroupCodes.of(97), formatTypedValue((DwgDataItem) gD.getFaceFirstIndices().get_Item(i)));
            writeTextEntry(dxfWriter, GroupCodes.of(98), formatTypedValue((DwgDataItem) gD.getFaceSecondIndices().get_Item(i)));
            writeTextEntry(dxfWriter, GroupCodes.of(99), formatTypedValue((DwgDataItem) gD.getFaceThirdIndices().get_Item(i)));
        }

        writeEntries(dxfWriter, gD.getXData());
    }

    /**
     * Writes the section type and generation settings count, then nests the whole geometry block
     * before the extended data, so the geometry sits inside this object's output.
     */
    private void writeSectionSettings(SectionSettingsObject sSO, ParagraphFormat dxfWriter) {
        writeDxfEntry(sSO.baseEntity, dxfWriter, 90, formatTypedValue(sSO.getSectionType()), "AcDbSectionSettings");
        // The 91 count is taken from its own getter. Exactly one geometry block is written
        // regardless of that number.
        writeDxfEntry(sSO.baseEntity, dxfWriter, 91, formatTypedValue(sSO.getGenerationSettingsCount()), "AcDbSectionSettings");
        writeSectionGeometry(sSO.getGeometry(), dxfWriter);
        writeEntries(dxfWriter, sSO.getXData());
    }

    /**
     * Most fields here are ready-made entry lists written through writeEntries, so their group
     * codes come from the entries themselves. This method only fixes their order, from begin
     * marker to end marker.
     */
    private void writeSectionGeometry(SectionGeometryObject sSG, ParagraphFormat dxfWriter) {
        writeEntries(dxfWriter, sSG.getBeginMarkerEntry());
        writeEntries(dxfWriter, sSG.getSectionTypeEntry());
        writeEntries(dxfWriter, sSG.getGenerationFlagsEntry());
        writeEntries(dxfWriter, sSG.getSourceCountEntry());
        // Each source object is written as a 330 handle through formatTypedValue.
        Iterator iterator = sSG.getSourceObjects().getIterator();
        try {
            while (iterator.hasNext()) {
                DwgStringValue dsv = (DwgStringValue) iterator.next();
                writeTextEntry(dxfWriter, GroupCodes.of(330), formatTypedValue(dsv));
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeEntries(dxfWriter, sSG.getDestinationBlockEntry());
        writeEntries(dxfWriter, sSG.getDestinationFileEntry());
        writeEntries(dxfWriter, sSG.getGeometryCountEntry());
        writeEntries(dxfWriter, sSG.getGeometryMarkerEntry());
        writeSectionSubSettings(sSG.getSubSettings(), dxfWriter);
        writeEntries(dxfWriter, sSG.getEndMarkerEntry());
    }

    /**
     * Writes every sub-setting as a ready-made entry list in a fixed order, ending with its own
     * end marker. Unlike the object-level writers, it adds no extended data.
     */
    private void writeSectionSubSettings(SectionSubSettingsObject sSS, ParagraphFormat dxfWriter) {
        writeEntries(dxfWriter, sSS.getSectionTypeEntry());
        writeEntries(dxfWriter, sSS.getGeometryCountEntry());
        writeEntries(dxfWriter, sSS.getFlagsEntry());
        writeEntries(dxfWriter, sSS.getColorEntry());
        writeEntries(dxfWriter, sSS.getLayerEntry());
        writeEntries(dxfWriter, sSS.getLinetypeEntry());
        writeEntries(dxfWriter, sSS.getLinetypeScaleEntry());
        writeEntries(dxfWriter, sSS.getPlotStyleEntry());
        writeEntries(dxfWriter, sSS.getLineweightEntry());
        writeEntries(dxfWriter, sSS.getFaceTransparencyEntry());
        writeEntries(dxfWriter, sSS.getEdgeTransparencyEntry());
        writeEntries(dxfWriter, sSS.getHatchPatternTypeEntry());
        writeEntries(dxfWriter, sSS.getHatchPatternNameEntry());
        writeEntries(dxfWriter, sSS.getHatchAngleEntry());
        writeEntries(dxfWriter, sSS.getHatchScaleEntry());
        writeEntries(dxfWriter, sSS.getHatchSpacingEntry());
        writeEntries(dxfWriter, sSS.getEndMarkerEntry());
    }

    /**
     * Writes the update flag and the section count, then one 330 handle per section, then the
     * extended data.
     */
    private void writeSectionManager(SectionManagerObject sMO, ParagraphFormat dxfWriter) {
        writeDxfEntry(sMO.baseEntity, dxfWriter, 70, formatShortField(sMO.getUpdateFlag()), "AcDbSectionManager");
        writeDxfEntry(sMO.baseEntity, dxfWriter, 90, formatTypedValue(sMO.getSectionCount()), "AcDbSectionManager");
        Iterator iterator = sMO.getSections().getIterator();
        try {
            while (iterator.hasNext()) {
                DwgStringValue dsv = (DwgStringValue) iterator.next();
                // The handle's raw getValue string is written directly, whereas
                // writeSectionGeometry passes its 330 values through formatTypedValue. The two
                // writers may therefore format the same kind of value differently.
                writeTextEntry(dxfWriter, GroupCodes.of(330), dsv.getValue());
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeEntries(dxfWriter, sMO.getXData());
    }

    /**
     * Fields follow one fixed order. The date list sits between the date count (91) and the range
     * flag (292), and the hour list sits between the hour count (73) and the page setup handle
     * (340).
     */
    private void writeSunStudy(SunStudyObject sSO, ParagraphFormat dxfWriter) {
        writeDxfEntry(sSO.baseEntity, dxfWriter, 90, formatTypedValue(sSO.getVersion()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 1, formatTypedValue(sSO.getName()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 2, formatTypedValue(sSO.getDescription()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 70, formatShortField(sSO.getOutputType()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 3, formatTypedValue(sSO.getSheetSetName()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 290, formatTypedValue(sSO.getUseSubset()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 4, formatTypedValue(sSO.getSheetSubsetName()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 291, formatTypedValue(sSO.getSelectDatesFromCalendar()), "AcDbSunStudy");
        // The 91 count is written from its own getter. The loop below writes however many entries
        // getDates holds, so the two must agree.
        writeDxfEntry(sSO.baseEntity, dxfWriter, 91, formatTypedValue(sSO.getDateCount()), "AcDbSunStudy");

        Iterator iterator = sSO.getDates().getIterator();
        try {
            while (iterator.hasNext()) {
                SunStudyEntry ss_se = (SunStudyEntry) iterator.next();
                // Each date entry supplies its own group code for both the Julian day and the
                // seconds past midnight, and its raw value. Nothing here fixes which codes are
                // used.
                writeTextEntry(dxfWriter, GroupCodes.of(ss_se.getJulianDay().getCode()), ss_se.getJulianDay().getValue());
                writeTextEntry(dxfWriter, GroupCodes.of(ss_se.getSecondsPastMidnight().getCode()), ss_se.getSecondsPastMidnight().getValue());
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writeDxfEntry(sSO.baseEntity, dxfWriter, 292, formatTypedValue(sSO.getSelectRangeOfDates()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 93, formatTypedValue(sSO.getStartTime()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 94, formatTypedValue(sSO.getEndTime()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 95, formatTypedValue(sSO.getInterval()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 73, formatShortField(sSO.getHourCount()), "AcDbSunStudy");
        Iterator iterator1 = sSO.getHours().getIterator();
        try {
            while (iterator1.hasNext()) {
                // Each hour flag is a ByteKey carrying its own code. Its value is unboxed with
                // booleanValue and written through formatBoolean, so a null value throws here. The
                // finally block still runs when that happens.
                ByteKey bk = (ByteKey) iterator1.next();
                writeTextEntry(dxfWriter, GroupCodes.of(bk.getCode()), formatBoolean(bk.getValue().booleanValue()));
            }
        } finally {
            if (Operators.is(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
        // The page setup, view, visual style and text style references are written as typed values
        // under the 340 to 343 codes.
        writeDxfEntry(sSO.baseEntity, dxfWriter, 340, formatTypedValue(sSO.getPageSetupWizard()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 341, formatTypedValue(sSO.getView()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 342, formatTypedValue(sSO.getVisualStyle()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 74, formatShortField(sSO.getShadePlotType()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 75, formatShortField(sSO.getViewportsPerPage()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 76, formatShortField(sSO.getRowCount()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 77, formatShortField(sSO.getColumnCount()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 40, formatDoubleField(sSO.getSpacing()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 293, formatTypedValue(sSO.getLockViewports()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 294, formatTypedValue(sSO.getLabelViewports()), "AcDbSunStudy");
        writeDxfEntry(sSO.baseEntity, dxfWriter, 343, formatTypedValue(sSO.getTextStyle()), "AcDbSunStudy");
        writeEntries(dxfWriter, sSO.getXData());
    }

    /**
     * The data size is formatted with formatInt and written before the payload that writeData
     * emits, so a reader meets the length first.
     */
    private void writeVbaProject(VbaProjectObject vbp, ParagraphFormat dxfWriter) {
        writeDxfEntry(vbp.baseEntity, dxfWriter, 90, formatInt(vbp.getDataSize()), "AcDbVbaProject");
        writeData(vbp.getData(), dxfWriter);
        writeEntries(dxfWriter, vbp.getXData());
    }

    /**
     * Only two fields, the version and the display-frame flag, come before the extended data.
     */
    private void writeWipeoutVariables(WipeoutVariablesObject wo, ParagraphFormat dxfWriter) {
        writeDxfEntry(wo.baseEntity, dxfWriter, 90, formatTypedValue(wo.getVersion()), "AcDbWipeoutVariables");
        writeDxfEntry(wo.baseEntity, dxfWriter, 70, formatShortField(wo.getDisplayFrame()), "AcDbWipeoutVariables");
        writeEntries(dxfWriter, wo.getXData());
    }

    /**
     * The file name and name are written from their raw getValue strings with no formatter, under
     * codes 1 and 2.
     */
    private void writeUnderlayDefinition(UnderlayDefinitionObject ud, ParagraphFormat dxfWriter) {
        writeDxfEntry(ud.baseEntity, dxfWriter, 1, ud.getFileName().getValue(), "AcDbUnderlayDefinition");
        writeDxfEntry(ud.baseEntity, dxfWriter, 2, ud.getName().getValue(), "AcDbUnderlayDefinition");
        writeEntries(dxfWriter, ud.getXData());
    }

    /**
     * Writes the shared object-context prefix first, then the annotation-scale subclass marker,
     * then each stored item under its own code.
     */
    private void writeAnnotationScaleList(AnnotationScaleListContext aS, ParagraphFormat dxfWriter) {
        // The cast is needed because writeObjectContext accepts only ObjectContext. The 70 and 290
        // values it writes must precede this subclass's marker.
        writeObjectContext((ObjectContext) aS, dxfWriter);
        writeTextEntry(dxfWriter, GroupCodes.of(100), "AcDbAnnotScaleObjectContextData");
        Iterator iterator = aS.getItems().getIterator();
        try {
            while (iterator.hasNext()) {
                // Items carry their own codes, so their order and codes in the output are whatever
                // getItems holds. An empty list writes only the prefix, the marker and the
                // extended data.
                DwgDataItem dsi = (DwgDataItem) iterator.next();
                writeTextEntry(dxfWriter, GroupCodes.of(dsi.getCode()), formatTypedValue(dsi));
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeEntries(dxfWriter, aS.getXData());
    }

    /**
     * Every value is read back from the base entity's AcDbAnnotScaleObjectContextData group by its
     * code and written under the same code and subclass name. The method fixes the output order
     * 340, 70, 10, 20, 30, 11, 21, 31, 40, 41, 42, 43, 71 rather than the stored order.
     */
    private void writeAnnotationScale(AnnotationScaleContext aS, ParagraphFormat dxfWriter) {
        writeObjectContext((ObjectContext) aS, dxfWriter);

        // The marker goes out after the object-context prefix and before any of its own fields.
        writeTextEntry(dxfWriter, GroupCodes.of(100), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 340, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(340)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 70, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(70)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 10, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(10)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 20, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(20)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 30, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(30)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 11, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(11)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 21, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(21)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 31, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(31)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 40, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(40)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 41, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(41)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 42, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(42)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 43, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(43)), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(aS.baseEntity, dxfWriter, 71, formatTypedValue(aS.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(71)), "AcDbAnnotScaleObjectContextData");
        writeEntries(dxfWriter, aS.getXData());
    }

    /**
     * Shared prefix of all three context writers. It reads the 70 and 290 values from the
     * AcDbObjectContextData group of the base entity and writes no extended data, so callers add
     * their own after their subclass fields.
     */
    private void writeObjectContext(ObjectContext oC, ParagraphFormat dxfWriter) {
        writeDxfEntry(oC.baseEntity, dxfWriter, 70, formatTypedValue(oC.baseEntity.get_Item("AcDbObjectContextData").getByCode(70)), "AcDbObjectContextData");
        writeDxfEntry(oC.baseEntity, dxfWriter, 290, formatTypedValue(oC.baseEntity.get_Item("AcDbObjectContextData").getByCode(290)), "AcDbObjectContextData");
    }

    /**
     * Emits three subclass sections after the object-context prefix, each opened by its own 100
     * marker: annotation scale (only the 340 reference), dimension context, and aligned dimension
     * context.
     */
    private void writeDimensionContext(DimensionContext lDC, ParagraphFormat dxfWriter) {
        writeObjectContext((ObjectContext) lDC, dxfWriter);
        // Unlike writeAnnotationScale, only code 340 is copied from the annotation-scale group
        // here.
        writeTextEntry(dxfWriter, GroupCodes.of(100), "AcDbAnnotScaleObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 340, formatTypedValue(lDC.baseEntity.get_Item("AcDbAnnotScaleObjectContextData").getByCode(340)), "AcDbAnnotScaleObjectContextData");
        // The dimension fields are read from the AcDbDimensionObjectContextData group by code and
        // rewritten in the fixed order 2, 293, 10, 20, 294, 140, 298, 291, 70, 292, 71, 280, 295,
        // 296, 297.
        writeTextEntry(dxfWriter, GroupCodes.of(100), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 2, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(2)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 293, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(293)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 10, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(10)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 20, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(20)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 294, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(294)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 140, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(140)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 298, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(298)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 291, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(291)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 70, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(70)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 292, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(292)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 71, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(71)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 280, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(280)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 295, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(295)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 296, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(296)), "AcDbDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 297, formatTypedValue(lDC.baseEntity.get_Item("AcDbDimensionObjectContextData").getByCode(297)), "AcDbDimensionObjectContextData");
        // The aligned section writes only the point held under 11/21/31. Its marker must come
        // after the dimension section's fields and before these codes.
        writeTextEntry(dxfWriter, GroupCodes.of(100), "AcDbAlignedDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 11, formatTypedValue(lDC.baseEntity.get_Item("AcDbAlignedDimensionObjectContextData").getByCode(11)), "AcDbAlignedDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 21, formatTypedValue(lDC.baseEntity.get_Item("AcDbAlignedDimensionObjectContextData").getByCode(21)), "AcDbAlignedDimensionObjectContextData");
        writeDxfEntry(lDC.baseEntity, dxfWriter, 31, formatTypedValue(lDC.baseEntity.get_Item("AcDbAlignedDimensionObjectContextData").getByCode(31)), "AcDbAlignedDimensionObjectContextData");
        // Extended data is written once, after all three subclass sections.
        writeEntries(dxfWriter, lDC.getXData());
    }

}
