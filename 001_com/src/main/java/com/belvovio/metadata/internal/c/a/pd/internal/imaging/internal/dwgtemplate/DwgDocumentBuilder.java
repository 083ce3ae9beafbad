/*
 * Assembles an in-memory drawing Layout from drawing entities and a page size, attaching the
 * entities as sections. It also builds the layer/symbol table, text style table, application id
 * table, line type table and a single viewport. Handles come from the instance counter nextHandle,
 * which createLayerTable consumes first, createDocument then advances past the last entity's
 * range, and the header variables table finally receives. Only createLayerTable,
 * writeExtensionData and writeHandleSeed touch the counter; the other table builders are static.
 * The counter is never reset, so a second createDocument call on the same builder continues
 * numbering from where the first stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwgtemplate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.AppIdTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DrawingEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.Layout;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.LineTypeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.SymbolTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.TextStyleTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.ViewportTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.AppIdEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.DxfLayerRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.LinetypeTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.TextStyleTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.ViewportTableRecord;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.INamedLayered;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;

public class DwgDocumentBuilder {
    /**
     * Next handle to hand out; it starts at 1 and only grows, by one per writeHandleSeed call and
     * by the jump past the last entity in createDocument.
     */
    private int nextHandle = 1;

    /**
     * Creates drawing document from entities.
     *
     * @param entities The entities.
     * @param page     The page.
     * @param options  Render options.
     * @return Loaded document.
     */
    public final Layout createDocument(DrawingEntity[] entities, ApsPage page, RenderOptions options) {
        // Set only after every table is built, so the finally block can tell a normal exit from an
        // exception and close the partly built layout before the exception propagates.
        boolean success = false;
        Layout layout = new Layout();
        try {
            layout.setEntities(new IEntityProperties[]{});
            // Must run before the handle advance below: it writes handle 1 into the layer
            // settings, gives handle 1 to the CONTINUOUS line type record and leaves the counter
            // at 2.
            layout.setSymbolTable(createLayerTable(entities));
            layout.setTextStyleTable(createTextStyleTable(entities));
            layout.sections = entities;
            layout.setAppIdTable(createAppIdTable());

            DrawingEntity lastEntity = null;
            if (entities.length > 0) {
                lastEntity = entities[entities.length - 1];
            }
            // Reserves the last entity's handle range; e.g. counter 2, handle count 3 and offset
            // 10 give 15, so the header is named from 15 and the counter ends at 16. With no
            // entities the counter is left unchanged.
            if (lastEntity != null) {
                this.nextHandle += lastEntity.getHandleCount() + lastEntity.getOffset();
            }

            // Runs after the advance, so the header variables table gets a handle above every
            // entity handle.
            this.writeHandleSeed(layout.getHeaderVariablesTable().getHandle());

            layout.setLineTypeTable(createLineTypeTable());
            layout.setViewportTable(createViewportTable(page));

            success = true;
        } finally {
            if (!success) {
                layout.close();
            }
        }

        return layout;
    }

    /**
     * Writes the next handle as hex text and advances the counter.
     *
     * @param record Record to write handle to.
     */
    protected final void writeHandleSeed(INamedLayered record) {
        // The name is the current counter formatted with the "X2" pattern; incrementing afterwards
        // gives consecutive calls consecutive values.
        String text = IntFormatter.format(this.nextHandle, "X2");
        record.setName(text);
        this.nextHandle++;
    }

    /**
     * Writes DXF dictionary record.
     *
     * @param extensionData Extension data collection.
     */
    private void writeExtensionData(Dictionary2<ObjectList<ParameterBase>> extensionData) {
        // Entry 1 holds a single code-1 parameter whose value is the DxfVersion constant for 2.
        ObjectList dataMarker = new ObjectList<>();
        dataMarker.addItem(ParameterFactory
                .createWithValue(1, EnumHelper.fromValue(DxfVersion.class, 2L), ""));
        extensionData.add(1, dataMarker);

        // Entry 152 holds a code-5 parameter with the current handle text; the counter is not
        // advanced here, so the next writeHandleSeed call produces the same text.
        ObjectList data = new ObjectList<>();
        data.addItem(ParameterFactory.createWithValue(5, IntFormatter.format(this.nextHandle, "X2"), ""));
        extensionData.add(152, data);
    }

    /**
     * Creates application id table.
     *
     * @return Application id table.
     */
    private static AppIdTable createAppIdTable() {
        // Holds a single entry named ACAD, keyed by that same name.
        AppIdTable testAppIndTable = new AppIdTable();
        AppIdEntry appIdEntry = new AppIdEntry();
        appIdEntry.setName("ACAD");
        testAppIndTable.addItem("ACAD", appIdEntry);

        return testAppIndTable;
    }

    /**
     * Creates line type table.
     *
     * @return Line type table.
     */
    private static LineTypeTable createLineTypeTable() {
        // The record is layer "0" with colour index 7 and line type CONTINUOUS, the same names
        // createLayerTable uses for its default layer and default line type record.
        DxfLayerRecord layerRecord = new DxfLayerRecord();
        layerRecord.setName("0");
        layerRecord.setColorIndex((short) 7);
        layerRecord.setLinetypeName("CONTINUOUS");
        LineTypeTable lineTypeTable = new LineTypeTable();
        lineTypeTable.addItem(layerRecord);
        return lineTypeTable;
    }

    /**
     * Creates viewport table.
     *
     * @param page Image size.
     * @return Viewport table.
     */
    private static ViewportTable createViewportTable(ApsPage page) {
        DoubleParameter param40 = new DoubleParameter();
        // View height is the page height and the width value is the width-to-height ratio; e.g. an
        // 800 by 600 page gives 600 and about 1.333. The division is floating point, so a zero
        // height yields infinity or NaN instead of throwing.
        param40.setValue(Double.valueOf(page.getY()));

        DoubleParameter param41 = new DoubleParameter();
        param41.setValue((double) page.getX() / page.getY());

        ShortParameter shortParameter = new ShortParameter();
        shortParameter.setValue((short) 100);

        DoubleParameter doubleParameter = new DoubleParameter();
        doubleParameter.setValue(50.0);

        StringParameter param7 = new StringParameter();
        param7.setValue("*ACTIVE");

        ViewportTableRecord viewportTableRecord = new ViewportTableRecord();
        // Snap spacing is half the page in each direction, 400 by 300 for the same page.
        viewportTableRecord.setSnapSpacing(new Point2d(page.getX() / 2F, page.getY() / 2F));
        viewportTableRecord.setViewHeight(param40);
        viewportTableRecord.setViewWidth(param41);
        viewportTableRecord.setShadePlotMode(shortParameter);
        viewportTableRecord.setFrontClipPlane(doubleParameter);
        viewportTableRecord.setVisualStyle(param7);
        viewportTableRecord.setViewportName("1");
        // The remaining points, vectors and flags are fixed constants that do not depend on the
        // page.
        viewportTableRecord.getViewCenter().getXProperty().setValue(0.0);
        viewportTableRecord.getViewCenter().getYProperty().setValue(0.0);
        viewportTableRecord.getSnapBase().getXProperty().setValue(1.0);
        viewportTableRecord.getSnapBase().getYProperty().setValue(1.0);
        viewportTableRecord.getGridSpacing().getXProperty().setValue(0.0);
        viewportTableRecord.getGridSpacing().getYProperty().setValue(0.0);
        viewportTableRecord.getViewDirection().getXProperty().setValue(1.0);
        viewportTableRecord.getViewDirection().getYProperty().setValue(1.0);
        viewportTableRecord.getViewTargetPoint().getXProperty().setValue(0.0);
        viewportTableRecord.getViewTargetPoint().getYProperty().setValue(0.0);
        viewportTableRecord.getViewTarget().getXProperty().setValue(0.0);
        viewportTableRecord.getViewTarget().getYProperty().setValue(0.0);
        viewportTableRecord.getViewTarget().getZProperty().setValue(1.0);
        viewportTableRecord.getViewDirectionVector().getXProperty().setValue(0.0);
        viewportTableRecord.getViewDirectionVector().getYProperty().setValue(0.0);
        viewportTableRecord.getViewDirectionVector().getZProperty().setValue(1.0);
        viewportTableRecord.getBackClipPlane().setValue(0.0);
        viewportTableRecord.getViewHeight().setValue(0.0);
        viewportTableRecord.getShadePlot().setValue((short) 0);
        viewportTableRecord.getUcsXAxis().setValue((short) 1);
        viewportTableRecord.getSunObject().setValue((short) 0);
        viewportTableRecord.getAmbientLight().setValue((short) 1);
        viewportTableRecord.getUcsBase().setValue((short) 0);
        viewportTableRecord.getDefaultLight().setValue((short) 0);
        viewportTableRecord.getRenderObject().setValue((short) 0);
        viewportTableRecord.getFrontClipDistance().setValue(0.0);
        viewportTableRecord.getBackClipDistance().setValue(0.0);

        ViewportTable testViewPortTable = new ViewportTable();
        testViewPortTable.addItem(viewportTableRecord);
        return testViewPortTable;
    }

    /**
     * Creates text style table.
     *
     * @param entities Document's entities.
     * @return Text style table.
     */
    private static TextStyleTable createTextStyleTable(DrawingEntity[] entities) {
        TextStyleTable testStyleTable = new TextStyleTable();

        // Standard: fill table with default value
        TextStyleTableRecord record = new TextStyleTableRecord();
        record.setFontFileName("txt");
        record.setName("Standard");
        testStyleTable.addItem(record);

        // Standard is added before the loop, so it is always the first record and each entity's
        // styles are registered after it.
        for (DrawingEntity entity : entities) {
            entity.registerTextStyles(testStyleTable);
        }

        return testStyleTable;
    }

    /**
     * Creates layer table.
     *
     * @param entities Document's entities.
     * @return Layer table.
     */
    private SymbolTable createLayerTable(DrawingEntity[] entities) {
        SymbolTable testLayerTable = new SymbolTable();
        // The default layer "0" matches the layer record built in createLineTypeTable.
        testLayerTable.getSettings().setDefaultLayerName("0");
        // Writes the settings entries with the counter's current value, which the line type record
        // below then also receives through writeHandleSeed.
        this.writeExtensionData(testLayerTable.getSettings());

        // Default line type
        LinetypeTableRecord linetypeTableRecord = new LinetypeTableRecord();
        linetypeTableRecord.setName("CONTINUOUS");
        linetypeTableRecord.setDescription("Solid line");
        linetypeTableRecord.setAlignmentCode((short) 65);
        linetypeTableRecord.setDashCount((short) 0);
        linetypeTableRecord.setPatternLength(0.0);
        // Gives the record the comparer held by the table settings.
        linetypeTableRecord.setComparer(testLayerTable.getSettings().getComparer());
        this.writeHandleSeed(linetypeTableRecord);
        testLayerTable.addItem(linetypeTableRecord.getName(), linetypeTableRecord);

        // Entities register their symbols after the default line type, so CONTINUOUS is already in
        // the table before any of them runs.
        for (DrawingEntity entity : entities) {
            entity.registerSymbols(testLayerTable);
        }

        return testLayerTable;
    }

}
