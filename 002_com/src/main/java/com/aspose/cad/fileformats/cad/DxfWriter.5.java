/*
 * Serializes a group of non-graphical drawing objects (geolocation data, section settings and
 * manager, sun study, VBA project, wipeout variables, underlay definition, annotation object
 * context data and fields) into DXF group-code/value tags through a TagWriter. Each write method
 * emits its tags in one fixed order, then ends with the object's extended data through writeXdata.
 * Nested structures are written by delegation: section settings go through writeSectionObject and
 * writeSectionDefinition, and a field goes through writeFieldChain. The context-data writers first
 * call writeObjectContextData for the shared base values, then add their own subclass markers.
 * Lists are written as a stored count tag followed by one tag group per item, and the count and
 * the items come from separate properties.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.runtime.Conversions;
import com.aspose.cad.internal.runtime.Disposable;
import com.aspose.cad.internal.typing.TypeCheck;
import com.belvovio.metadata.internal.vendor.engine.cad.TagWriter;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.dwg.pageandsection.writer.CadWriter;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.GeoData;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.Point2D;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.VbaProject;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.WipeoutVariables;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.field.Field;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.field.FieldDataEntry;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.objectcontextdataclasses.AlignedDimensionObjectContextData;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.objectcontextdataclasses.AnnotScaleObjectContextData;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.objectcontextdataclasses.MTextObjectContextData;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.objectcontextdataclasses.ObjectContextData;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.section.SectionGeometrySettings;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.section.SectionManager;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.section.SectionSettings;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.section.SectionTypeSettings;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.sunstudy.SunStudy;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.sunstudy.SunStudyDate;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.objects.underlaydefinition.UnderlayDefinition;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.values.CodeValue;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.values.HandleValue;
import com.belvovio.metadata.internal.vendor.engine.cad.fileformats.cad.values.TypedValue;
import com.belvovio.metadata.internal.vendor.engine.cad.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.engine.cad.system.io.Stream;
import java.util.Iterator;

/**
 * Writes drawing objects as DXF tags; every method here takes the target TagWriter as a parameter
 * instead of keeping it as state.
 */
public class DxfWriter implements CadWriter {
    private Stream output;

    /**
     * Emits the geolocation object in the tag order DXF readers expect: version, coordinate type,
     * host block, then points, scales, units, up direction, options, tag strings, then the point
     * and face lists. Readers consume tags in sequence, so reordering calls changes the record.
     */
    private void writeGeoData(GeoData geodata, TagWriter writer)
    {
        // Every writeCodedValue call here passes the object's classValues table and the
        // "AcDbGeoData" subclass name along with the group code and the formatted value.
        writeCodedValue(geodata.classValues, writer, 90, formatReference(geodata.getVersion()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 70, formatValue(geodata.getCoordinatesType()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 330, formatReference(geodata.getHostBlockHandle()), "AcDbGeoData");

        // Codes 10/20/30 carry the X, Y and Z of one point. Codes 11/21/31, 12/22 and 210/220/230
        // below follow the same pattern, so each coordinate must stay next to its pair.
        writeCodedValue(geodata.classValues, writer, 10, formatValue(geodata.getDesignPoint().getX()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 20, formatValue(geodata.getDesignPoint().getY()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 30, formatValue(geodata.getDesignPoint().getZ()), "AcDbGeoData");

        writeCodedValue(geodata.classValues, writer, 11, formatValue(geodata.getReferencePoint().getX()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 21, formatValue(geodata.getReferencePoint().getY()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 31, formatValue(geodata.getReferencePoint().getZ()), "AcDbGeoData");
        // North direction is two-dimensional, so only X (12) and Y (22) are written and no Z tag
        // exists for it.
        writeCodedValue(geodata.classValues, writer, 12, formatValue(geodata.getNorthDirection().getX()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 22, formatValue(geodata.getNorthDirection().getY()), "AcDbGeoData");

        // Horizontal and vertical scale factors use codes 40 and 41. The unit values that follow
        // use codes 91 and 92.
        writeCodedValue(geodata.classValues, writer, 40, formatValue(geodata.getHorizontalUnitScale()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 41, formatValue(geodata.getVerticalUnitScale()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 91, formatReference(geodata.getHorizontalUnits()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 92, formatReference(geodata.getVerticalUnits()), "AcDbGeoData");

        // The up direction is written with codes 210/220/230, in X, Y, Z order like the points
        // above.
        writeCodedValue(geodata.classValues, writer, 210, formatValue(geodata.getUpDirection().getX()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 220, formatValue(geodata.getUpDirection().getY()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 230, formatValue(geodata.getUpDirection().getZ()), "AcDbGeoData");

        // Scale estimation method (95) is followed by the sea-level correction flag (294). The
        // three real values 141–143 come after them.
        writeCodedValue(geodata.classValues, writer, 95, formatReference(geodata.getScaleEstimationMethod()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 294, formatValue(geodata.getUseSeaLevelCorrection()), "AcDbGeoData");

        writeCodedValue(geodata.classValues, writer, 141, formatValue(geodata.getUserScaleFactor()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 142, formatValue(geodata.getSeaLevelElevation()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 143, formatValue(geodata.getCoordinateProjectionRadius()), "AcDbGeoData");

        // String-like tags 301–307 come before the point count, so the count at code 93 directly
        // precedes the source/destination point pairs it sizes.
        writeCodedValue(geodata.classValues, writer, 301, formatReference(geodata.getCoordinateSystemDefinition()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 302, formatReference(geodata.getGeoRssTag()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 305, formatReference(geodata.getObservationFromTag()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 306, formatReference(geodata.getObservationToTag()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 307, formatReference(geodata.getObservationCoverageTag()), "AcDbGeoData");
        writeCodedValue(geodata.classValues, writer, 93, formatReference(geodata.getPointCount()), "AcDbGeoData");

        // The loop bound is the stored point count, not the size of the lists, so getSourcePoints
        // and getDestinationPoints must each hold at least that many entries. With a count of 2,
        // the output is 13, 23, 14, 24 twice: each source point is followed at once by its
        // destination point.
        for (int i = 0; i < geodata.getPointCount().getValue(); i++)
        {
            // Points are written with plain writeTag rather than writeCodedValue, so they bypass
            // the classValues table and the subclass name.
            writeTag(writer, Conversions.toShort(13), formatValue(((Point2D) geodata.getSourcePoints().get_Item(i)).getX()));
            writeTag(writer, Conversions.toShort(23), formatValue(((Point2D) geodata.getSourcePoints().get_Item(i)).getY()));

            writeTag(writer, Conversions.toShort(14), formatValue(((Point2D) geodata.getDestinationPoints().get_Item(i)).getX()));
            writeTag(writer, Conversions.toShort(24), formatValue(((Point2D) geodata.getDestinationPoints().get_Item(i)).getY()));
        }

        // The face count is written only after all point pairs, and it bounds the face loop below
        // in the same way.
        writeCodedValue(geodata.classValues, writer, 96, formatReference(geodata.getFaceCount()), "AcDbGeoData");

        // Each face is a triple of indices taken from three parallel lists. All three must have at
        // least getFaceCount() entries; a count of 0 writes only the 96 tag and no 97/98/99 tags.
        for (int i = 0; i < geodata.getFaceCount().getValue(); i++)
        {
            // Face indices are stored as CodeValue objects and passed through formatReference,
            // unlike the Point2D coordinates, which go through formatValue.
            writeTag(writer, Conversions.toShort(97), formatReference((CodeValue) geodata.getFaceFirstIndices().get_Item(i)));
            writeTag(writer, Conversions.toShort(98), formatReference((CodeValue) geodata.getFaceSecondIndices().get_Item(i)));
            writeTag(writer, Conversions.toShort(99), formatReference((CodeValue) geodata.getFaceThirdIndices().get_Item(i)));
        }

        // Extended data always closes the record, after every class-specific tag.
        writeXdata(writer, geodata.getXdataContainer());
    }

    /**
     * Writes the section type (90) and the generation-settings count (91), then the nested type
     * settings, then extended data.
     */
    private void writeSectionSettings(SectionSettings sectiontionSettings, TagWriter writer)
    {
        writeCodedValue(sectiontionSettings.classValues, writer, 90, formatReference(sectiontionSettings.getSectionType()), "AcDbSectionSettings");
        writeCodedValue(sectiontionSettings.classValues, writer, 91, formatReference(sectiontionSettings.getGenerationSettingsCount()), "AcDbSectionSettings");

        // The nested settings are written inline between the count and the xdata, so their tags
        // become part of this same record.
        writeSectionObject(sectiontionSettings.getTypeSettings(), writer);

        writeXdata(writer, sectiontionSettings.getXdataContainer());
    }

    /**
     * Writes one section-type settings block framed by start and end marker sub-objects. The order
     * is type, flags, source object count, the source handles, destination, geometry count and a
     * geometry marker, then the geometry settings, then the end marker.
     */
    private void writeSectionObject(SectionTypeSettings sectionObject, TagWriter writer)
    {
        // Each getter returns a prepared sub-object that writeSubObject writes whole, so its group
        // code comes from the sub-object and not from this method.
        writeSubObject(writer, sectionObject.getStartMarker());
        writeSubObject(writer, sectionObject.getSectionType());
        writeSubObject(writer, sectionObject.getGenerationFlags());
        writeSubObject(writer, sectionObject.getSourceObjectCount());

        // Source objects are written as one 330 tag per handle, in iteration order. An empty list
        // writes no tags, whatever value the count above holds.
        Iterator iterator = sectionObject.getSourceObjects().iterator();
        try
        {
            while (iterator.hasNext())
            {
                HandleValue subObj = (HandleValue) iterator.next();
                writeTag(writer, Conversions.toShort(330), formatReference(subObj));
            }
        }
        finally
        {
            // The finally block disposes the iterator whenever it implements Disposable, even if a
            // write threw partway through the list. The same pattern guards every loop over an
            // iterator in this class.
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Destination and geometry tags must follow the source handles, because readers take the
        // handles as the items counted by the source object count.
        writeSubObject(writer, sectionObject.getDestinationBlock());
        writeSubObject(writer, sectionObject.getDestinationFile());
        writeSubObject(writer, sectionObject.getGeometrySettingsCount());
        writeSubObject(writer, sectionObject.getGeometryStartMarker());
        // The geometry settings sit between the geometry start marker and this block's end marker,
        // so the end marker closes both the geometry and the type settings.
        writeSectionDefinition(sectionObject.getGeometrySettings(), writer);
        writeSubObject(writer, sectionObject.getEndMarker());
    }

    /**
     * Writes one geometry settings block as a fixed run of sub-objects: section type, geometry
     * count, flags, display properties (color, layer, linetype, scale, plot style, line weight),
     * transparencies, hatch settings, and finally its own end marker.
     */
    private void writeSectionDefinition(SectionGeometrySettings definitionObj, TagWriter writer)
    {
        writeSubObject(writer, definitionObj.getSectionType());
        writeSubObject(writer, definitionObj.getGeometryCount());
        writeSubObject(writer, definitionObj.getFlags());

        writeSubObject(writer, definitionObj.getColor());
        writeSubObject(writer, definitionObj.getLayer());
        writeSubObject(writer, definitionObj.getLinetype());

        writeSubObject(writer, definitionObj.getLinetypeScale());
        writeSubObject(writer, definitionObj.getPlotStyle());
        writeSubObject(writer, definitionObj.getLineWeight());

        writeSubObject(writer, definitionObj.getFaceTransparency());
        writeSubObject(writer, definitionObj.getEdgeTransparency());
        writeSubObject(writer, definitionObj.getHatchPatternType());

        writeSubObject(writer, definitionObj.getHatchPatternName());
        writeSubObject(writer, definitionObj.getHatchAngle());
        writeSubObject(writer, definitionObj.getHatchScale());

        writeSubObject(writer, definitionObj.getHatchSpacing());
        // The end marker must be the last tag of the block; anything written after it would fall
        // outside the geometry settings.
        writeSubObject(writer, definitionObj.getEndMarker());
    }

    /**
     * Writes the section manager's full-update flag and section count, then one 330 tag per
     * section handle, then extended data.
     */
    private void writeSectionManager(SectionManager sectionManager, TagWriter writer)
    {
        writeCodedValue(sectionManager.classValues, writer, 70, formatValue(sectionManager.getRequiresFullUpdate()), "AcDbSectionManager");
        writeCodedValue(sectionManager.classValues, writer, 90, formatReference(sectionManager.getSectionCount()), "AcDbSectionManager");

        // Section handles are iterated in list order. The count at code 90 comes from
        // getSectionCount(), not from this list, so the two must agree for readers.
        Iterator iterator = sectionManager.getSections().iterator();
        try
        {
            while (iterator.hasNext())
            {
                HandleValue subObj = (HandleValue) iterator.next();
                // Here the handle's raw getValue() is written directly, without formatReference.
                writeTag(writer, Conversions.toShort(330), subObj.getValue());
            }
        }
        finally
        {
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, sectionManager.getXdataContainer());
    }

    /**
     * Emits the sun study record: identity and output settings, the date list, time range and hour
     * list, then page and view references, layout values and text style, then xdata.
     */
    private void writeSunStudy(SunStudy sunStudy, TagWriter writer)
    {
        writeCodedValue(sunStudy.classValues, writer, 90, formatReference(sunStudy.getVersion()), "AcDbSunStudy");
        // Name (1), description (2), sheet set name (3) and sheet subset name (4) are string
        // codes; the flags between them use the 70 and 29x codes.
        writeCodedValue(sunStudy.classValues, writer, 1, formatReference(sunStudy.getName()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 2, formatReference(sunStudy.getDescription()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 70, formatValue(sunStudy.getOutputType()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 3, formatReference(sunStudy.getSheetSetName()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 290, formatValue(sunStudy.getUseSubset()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 4, formatReference(sunStudy.getSheetSubsetName()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 291, formatValue(sunStudy.getSelectDatesFromCalendar()), "AcDbSunStudy");
        // The date count at code 91 precedes the dates it counts. The loop below does not check it
        // against the list size.
        writeCodedValue(sunStudy.classValues, writer, 91, formatReference(sunStudy.getDateCount()), "AcDbSunStudy");

        // Each date entry writes two tags, Julian day then time, always in that order per entry.
        Iterator iterator = sunStudy.getDates().iterator();
        try
        {
            while (iterator.hasNext())
            {
                SunStudyDate entry = (SunStudyDate) iterator.next();
                // The group code comes from the stored value's own getType() instead of a
                // constant, so each date tag keeps whatever code its entry carries.
                writeTag(writer, Conversions.toShort(entry.getJulianDay().getType()), entry.getJulianDay().getValue());
                writeTag(writer, Conversions.toShort(entry.getTime().getType()), entry.getTime().getValue());
            }
        }
        finally
        {
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // The range-of-dates flag and the start, end and interval values follow the date list and
        // come before the hour count.
        writeCodedValue(sunStudy.classValues, writer, 292, formatValue(sunStudy.getSelectRangeOfDates()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 93, formatReference(sunStudy.getStartTime()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 94, formatReference(sunStudy.getEndTime()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 95, formatReference(sunStudy.getInterval()), "AcDbSunStudy");
        // The hour count (73) is followed directly by the hour entries it counts.
        writeCodedValue(sunStudy.classValues, writer, 73, formatValue(sunStudy.getHourCount()), "AcDbSunStudy");

        Iterator hourIterator = sunStudy.getHours().iterator();
        try
        {
            while (hourIterator.hasNext())
            {
                TypedValue entry = (TypedValue) hourIterator.next();
                // Like the dates, each hour's group code is taken from its TypedValue, and the
                // value is formatted with formatValue.
                writeTag(writer, Conversions.toShort(entry.getType()), formatValue(entry.getValue()));
            }
        }
        finally
        {
            if (TypeCheck.isInstance(hourIterator, Disposable.class))
            {
                ((Disposable) hourIterator).dispose();
            }
        }

        // The page setup wizard, view and visual style references use codes 340–342. The text
        // style reference (343) is written last among them, after the layout values.
        writeCodedValue(sunStudy.classValues, writer, 340, formatReference(sunStudy.getPageSetupWizard()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 341, formatReference(sunStudy.getView()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 342, formatReference(sunStudy.getVisualStyle()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 74, formatValue(sunStudy.getShadePlotType()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 75, formatValue(sunStudy.getViewportsPerPage()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 76, formatValue(sunStudy.getRowCount()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 77, formatValue(sunStudy.getColumnCount()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 40, formatValue(sunStudy.getSpacing()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 293, formatValue(sunStudy.getLockAspect()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 294, formatValue(sunStudy.getLabelViewports()), "AcDbSunStudy");
        writeCodedValue(sunStudy.classValues, writer, 343, formatReference(sunStudy.getTextStyle()), "AcDbSunStudy");

        // Extended data closes the sun study record.
        writeXdata(writer, sunStudy.getXdataContainer());
    }

    /**
     * Writes the VBA project as its data size, then the binary payload, then xdata; the size tag
     * comes before the bytes it describes.
     */
    private void writeVbaProject(VbaProject dxfVbaProj, TagWriter writer)
    {
        writeCodedValue(dxfVbaProj.classValues, writer, 90, formatValue(dxfVbaProj.getDataSize()), "AcDbVbaProject");

        // The project bytes go through writeBinaryData instead of a single tag.
        writeBinaryData(dxfVbaProj.getBinaryData(), writer);

        writeXdata(writer, dxfVbaProj.getXdataContainer());
    }

    /**
     * Writes only the version (90) and display frame (70) values, then xdata.
     */
    private void writeWipeoutVariables(WipeoutVariables wipeoutVariables, TagWriter writer)
    {
        writeCodedValue(wipeoutVariables.classValues, writer, 90, formatReference(wipeoutVariables.getVersion()), "AcDbWipeoutVariables");
        writeCodedValue(wipeoutVariables.classValues, writer, 70, formatValue(wipeoutVariables.getDisplayFrame()), "AcDbWipeoutVariables");

        writeXdata(writer, wipeoutVariables.getXdataContainer());
    }

    /**
     * Writes the file name (1) and underlay name (2), then xdata. Both strings are passed as raw
     * getValue() without formatReference.
     */
    private void writeUnderlayDefinition(UnderlayDefinition underlayDefinition, TagWriter writer)
    {
        writeCodedValue(underlayDefinition.classValues, writer, 1, underlayDefinition.getFileName().getValue(), "AcDbUnderlayDefinition");
        writeCodedValue(underlayDefinition.classValues, writer, 2, underlayDefinition.getUnderlayName().getValue(), "AcDbUnderlayDefinition");

        writeXdata(writer, underlayDefinition.getXdataContainer());
    }

    /**
     * Writes annotation-scale context data in three parts: the shared base values, the
     * "AcDbAnnotScaleObjectContextData" subclass marker, then every stored code value.
     */
    private void writeAnnotScaleObjectContext(AnnotScaleObjectContextData context, TagWriter writer)
    {
        // The base values must come first so they are read before the subclass marker that follows
        // them.
        writeObjectContextData((ObjectContextData) context, writer);

        // Code 100 is the DXF subclass marker, and it opens the annotation-scale part of the
        // record.
        writeTag(writer, Conversions.toShort(100), "AcDbAnnotScaleObjectContextData");

        // Each stored CodeValue is written with its own getType() as the group code, so the
        // emitted codes and their order follow the list exactly.
        Iterator iterator = context.getCodeValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                CodeValue handle = (CodeValue) iterator.next();
                writeTag(writer, Conversions.toShort(handle.getType()), formatReference(handle));
            }
        }
        finally
        {
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        writeXdata(writer, context.getXdataContainer());
    }

    /**
     * Writes MText context data: the base values, then the annotation-scale subclass marker, then
     * a fixed set of codes read back from classValues under that subclass name, then xdata.
     */
    private void writeAnnotScaleContextValues(MTextObjectContextData objectContextData, TagWriter writer)
    {
        // The shared base values must precede the code-100 marker written below.
        writeObjectContextData((ObjectContextData) objectContextData, writer);

        // The one name serves both as the marker text and as the key used to look up the stored
        // values, so they cannot fall out of step.
        String clsName = "AcDbAnnotScaleObjectContextData";

        writeTag(writer, Conversions.toShort(100), clsName);

        // Each value is looked up in classValues first by subclass name and then by group code,
        // and the result goes back to writeCodedValue with the same code. Code 340 (the scale
        // reference) is written first.
        writeCodedValue(objectContextData.classValues, writer, 340, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(340))), clsName);

        writeCodedValue(objectContextData.classValues, writer, 70, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(70))), clsName);

        // Codes 10/20/30 and 11/21/31 are two three-dimensional points, with their components
        // written in X, Y, Z order.
        writeCodedValue(objectContextData.classValues, writer, 10, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(10))), clsName);
        writeCodedValue(objectContextData.classValues, writer, 20, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(20))), clsName);
        writeCodedValue(objectContextData.classValues, writer, 30, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(30))), clsName);

        writeCodedValue(objectContextData.classValues, writer, 11, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(11))), clsName);
        writeCodedValue(objectContextData.classValues, writer, 21, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(21))), clsName);
        writeCodedValue(objectContextData.classValues, writer, 31, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(31))), clsName);

        // Codes 40–43 are written in ascending order, followed by code 71.
        writeCodedValue(objectContextData.classValues, writer, 40, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(40))), clsName);
        writeCodedValue(objectContextData.classValues, writer, 41, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(41))), clsName);
        writeCodedValue(objectContextData.classValues, writer, 42, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(42))), clsName);
        writeCodedValue(objectContextData.classValues, writer, 43, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(43))), clsName);

        writeCodedValue(objectContextData.classValues, writer, 71, formatReference(objectContextData.classValues.get_Item(clsName).get_Item(Integer.valueOf(71))), clsName);

        // Extended data ends the record after all subclass values.
        writeXdata(writer, objectContextData.getXdataContainer());
    }

    /**
     * Writes the shared base values of every context-data record: code 70 and then flag code 290,
     * both read from classValues under "AcDbObjectContextData". Each subclass writer calls this
     * first.
     */
    private void writeObjectContextData(ObjectContextData objectContextData, TagWriter writer)
    {
        // The integer key is autoboxed to Integer, which gives the same lookup as the
        // Integer.valueOf calls elsewhere in this class.
        writeCodedValue(objectContextData.classValues,
                writer, 70, formatReference(objectContextData.classValues.get_Item("AcDbObjectContextData").get_Item(70)), "AcDbObjectContextData");

        writeCodedValue(objectContextData.classValues,
                writer, 290, formatReference(objectContextData.classValues.get_Item("AcDbObjectContextData").get_Item(290)), "AcDbObjectContextData");
    }

    /**
     * Writes aligned-dimension context data as a chain of subclasses from base to derived: the
     * base values, then the annotation-scale, dimension and aligned-dimension subclasses. Each
     * subclass opens with its own code-100 marker and then writes values read from classValues
     * under that subclass's name.
     */
    private void writeDimensionObjectContext(AlignedDimensionObjectContextData dimensionObjectContext, TagWriter writer)
    {
        writeObjectContextData((ObjectContextData) dimensionObjectContext, writer);

        String clsName1 = "AcDbAnnotScaleObjectContextData";

        // The annotation-scale part holds only the 340 reference, taken from its own subclass
        // entry.
        writeTag(writer, Conversions.toShort(100), clsName1);
        writeCodedValue(dimensionObjectContext.classValues,
                writer, 340, formatReference(dimensionObjectContext.classValues.get_Item(clsName1).get_Item(340)), clsName1);

        // The dimension subclass writes codes 2, 293, 10, 20, 294, 140, 298, 291, 70, 292, 71,
        // 280, 295, 296, 297 in that order. The order is not numeric, so keep the sequence as it
        // is when editing.
        String clsName2 = "AcDbDimensionObjectContextData";

        writeTag(writer, Conversions.toShort(100), clsName2);
        writeCodedValue(dimensionObjectContext.classValues,
                writer, 2, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(2)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 293, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(293)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 10, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(10)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 20, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(20)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 294, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(294)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 140, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(140)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 298, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(298)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 291, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(291)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 70, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(70)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 292, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(292)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 71, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(71)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 280, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(280)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 295, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(295)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 296, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(296)), clsName2);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 297, formatReference(dimensionObjectContext.classValues.get_Item(clsName2).get_Item(297)), clsName2);

        // The aligned-dimension subclass adds one three-dimensional point (11/21/31), read from
        // the entry under this most-derived name.
        String clsName3 = "AcDbAlignedDimensionObjectContextData";

        writeTag(writer, Conversions.toShort(100), clsName3);
        writeCodedValue(dimensionObjectContext.classValues,
                writer, 11, formatReference(dimensionObjectContext.classValues.get_Item(clsName3).get_Item(11)), clsName3);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 21, formatReference(dimensionObjectContext.classValues.get_Item(clsName3).get_Item(21)), clsName3);

        writeCodedValue(dimensionObjectContext.classValues,
                writer, 31, formatReference(dimensionObjectContext.classValues.get_Item(clsName3).get_Item(31)), clsName3);

        // Extended data is written after the most-derived subclass.
        writeXdata(writer, dimensionObjectContext.getXdataContainer());
    }

    /**
     * Writes a field: evaluator id, code strings, child field handles, object id handles,
     * evaluation and filing options, state and error values, the data-entry chain, format strings,
     * then xdata.
     */
    private void writeField(Field field, TagWriter writer)
    {
        // The evaluator id is written with plain writeTag, outside the classValues table.
        writeTag(writer, Conversions.toShort(1), field.getEvaluatorId().getValue());
        writeCodedValue(field.classValues, writer, 2, field.getFieldCode().getValue(), "AcDbField");

        writeCodedValue(field.classValues, writer, 3, field.getFieldCode().getValue(), "AcDbField");

        // The child count sub-object precedes the 360 handle tags it counts. The loop below writes
        // whatever the list holds, without checking that count.
        writeSubObject(writer, field.getChildCount());

        // Each child field handle becomes one 360 tag, in list order.
        Iterator iterator = field.getChildFields().iterator();
        try
        {
            while (iterator.hasNext())
            {
                HandleValue handle = (HandleValue) iterator.next();
                writeTag(writer, Conversions.toShort(360), handle.getValue());
            }
        }
        finally
        {
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // The object id count (97) precedes one 331 tag per object id handle.
        writeCodedValue(field.classValues,
                writer, 97, formatReference(field.getObjectIdCount()), "AcDbField");

        Iterator objectIdIterator = field.getObjectIds().iterator();
        try
        {
            while (objectIdIterator.hasNext())
            {
                HandleValue handle = (HandleValue) objectIdIterator.next();
                // Handles are written as raw getValue(), as in the child loop above.
                writeTag(writer, Conversions.toShort(331), handle.getValue());
            }
        }
        finally
        {
            if (TypeCheck.isInstance(objectIdIterator, Disposable.class))
            {
                ((Disposable) objectIdIterator).dispose();
            }
        }

        // The evaluation, filing, state, status and error values are written as prepared
        // sub-objects in this fixed order.
        writeSubObject(writer, field.getEvaluationOptions());

        writeSubObject(writer, field.getFilingOptions());

        writeSubObject(writer, field.getFieldState());

        writeSubObject(writer, field.getEvaluationStatus());

        writeSubObject(writer, field.getEvaluationErrorCode());

        writeSubObject(writer, field.getEvaluationErrorMessage());

        // The data set count (93) precedes the chain that writeFieldChain emits, so the chain
        // length should match it.
        writeCodedValue(field.classValues,
                writer, 93, formatReference(field.getDataSetCount()), "AcDbField");

        // The entire data-entry chain is written inline here, before the format strings.
        writeFieldChain(field.getDataEntries(), writer);

        // The format string (301), its overflow (9) and its length (98) come after the chain.
        writeCodedValue(field.classValues,
                writer, 301, field.getFormatString().getValue(), "AcDbField");

        writeCodedValue(field.classValues,
                writer, 9, field.getFormatStringOverflow().getValue(), "AcDbField");

        writeCodedValue(field.classValues,
                writer, 98, formatValue(field.getFormatStringLength().getValue()), "AcDbField");

        // Extended data closes the field record.
        writeXdata(writer, field.getXdataContainer());
    }

    /**
     * Writes each data entry of a field as a key tag, flags (93), data type (90), the value
     * sub-objects, a binary chunk, format strings and a value string. An empty list writes
     * nothing.
     */
    private void writeFieldChain(GenericList<FieldDataEntry> fieldChain, TagWriter writer)
    {
        // With three entries the key tags come out as 6, 6, 7, because only index size-1 takes the
        // final value key. A single entry gets only a 7 tag.
        for (int j = 0; j < fieldChain.size(); j++)
        {
            // the last entry is written with its final value key (code 7), the others with their key (code 6)
            if (j == fieldChain.size() - 1)
            {
                writeTag(writer, Conversions.toShort(7), fieldChain.get_Item(j).getFinalValueKey().getValue());
            }
            else
            {
                writeTag(writer, Conversions.toShort(6), fieldChain.get_Item(j).getKey().getValue());
            }

            // Flags and data type are written with fixed codes 93 and 90 after the key, whatever
            // the entry's type.
            writeTag(writer, Conversions.toShort(93), formatValue(fieldChain.get_Item(j).getFlags().getValue()));
            writeTag(writer, Conversions.toShort(90), formatValue(fieldChain.get_Item(j).getDataType().getValue()));

            // The long, double, object id, binary size and string values are all written for every
            // entry, each through writeSubObject, whatever its data type.
            writeSubObject(writer, fieldChain.get_Item(j).getLongValue());

            writeSubObject(writer, fieldChain.get_Item(j).getDoubleValue());

            writeSubObject(writer, fieldChain.get_Item(j).getObjectId());

            writeSubObject(writer, fieldChain.get_Item(j).getBinarySize());

            writeSubObject(writer, fieldChain.get_Item(j).getStringValue());

            // The binary chunk's bytes go through writeBinaryData between the string value and the
            // format string sub-objects.
            writeBinaryData(fieldChain.get_Item(j).getBinaryChunk().getData(), writer);

            writeSubObject(writer, fieldChain.get_Item(j).getFormatString());

            writeSubObject(writer, fieldChain.get_Item(j).getFormatStringOverflow());

            writeSubObject(writer, fieldChain.get_Item(j).getFormatStringLength());

            writeSubObject(writer, fieldChain.get_Item(j).getValueString());
        }
    }

}
