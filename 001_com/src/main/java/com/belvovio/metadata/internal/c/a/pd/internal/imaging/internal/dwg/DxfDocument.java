/*
 * Holds a parsed drawing's tables, entities, objects, layout map and header variables, and derives
 * layout listings, extents and ordering from them. Setters for layers and dimensions check the new
 * table against the current entities, and setEntities removes dropped entities through
 * removeEntityAt so layouts are notified when mode is 1. getLayoutEntries combines layoutMap,
 * tableStyles and the Layout objects in objects into an ordered list, and getLayouts and
 * sortHeaderObjects build on it. updateLimits reads size and corner points from header tags and
 * falls back to updateExtents, which measures the drawing through CodecRegistry.estimate.
 * releaseCache nulls most collections, so later calls that dereference them throw
 * NullPointerException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfSortentsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.TagStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.Layout;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.BlockGroupCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DimensionEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.CodecRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.RasterImage2;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.TableStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfNameCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagecodec.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagecodec.DwgEntityWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.BoundingRect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DoubleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TagDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.validation.ValidationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.UnsupportedCodePageException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.util.Iterator;

/**
 * getWidth and getHeight are overridden to return the width and height fields, which stay 0 until
 * updateLimits or updateExtents assigns them.
 */
public class DxfDocument extends RasterImage2 {
    /**
     * When this is 1, removeEntityAt and removeEntity also strip the entity from every layout in
     * layoutMap; any other value removes it from entities only.
     */
    private int mode = 0;
    /**
     * The constructor sets this to 0.25f, so a new instance never starts at the field default of
     * 0.
     */
    private float scale;
    private String layoutName;
    private PositionState pageSetup;
    /**
     * Of the three flags only flagB is used inside this class, where saveData passes it to
     * ImageLoader.load; flagA and flagC are only read and written through their accessors.
     */
    private int flagA = 0;
    private int flagB = 0;
    private int flagC = 0;
    /**
     * Public and reassignable, so outside code can replace or null it; setEntities and setObjects
     * recreate an empty collection when they find null.
     */
    public DxfEntityCollection entities;
    public DxfObjectCollection objects;
    public LineTypeTable layers;
    /**
     * Its tag lists feed updatePlotStyle, updateLimits and getSpaceMarker, and the last two
     * dereference it without a null check.
     */
    private TagStore headerVariables = new TagStore();
    private DxfBlockTable dimensions;
    /**
     * Width, height and both corner points are assigned only by updateExtents and updateLimits;
     * the points stay null until one of them succeeds.
     */
    private int height;
    private int width;
    private Point3D2 minPoint;
    private Point3D2 maxPoint;
    public DxfSection[] sections;
    private TextStyleTable appData;
    /**
     * Passed with flagB to ImageLoader.load when saving.
     */
    public String handle;
    private PlotSettings plotSettings;
    private DxfProperties properties;
    private ViewportTable viewports;
    private TableStyleCollection tableStyles;
    private BlockGroupCollection blockGroups;
    /**
     * Keys are space names classified by getSpaceType; values are the CadEntityProperties groups
     * that getLayoutObjects, getExtensions, notifyEntityRemoved and sortEntities walk.
     */
    private LayoutMap layoutMap;
    private MaterialCollection materials;
    private ShadowCollection shadows;
    private AppIdTable visualStyles;
    protected TableCollection tables;



    /**
     * Only some collections are created here; pageSetup, plotSettings, blockGroups, materials,
     * shadows, visualStyles, sections and the corner points remain null until set.
     */
    public DxfDocument() {
        layers = new LineTypeTable();
        appData = new TextStyleTable();
        viewports = new ViewportTable();
        properties = new DxfProperties();
        objects = new DxfObjectCollection();
        entities = new DxfEntityCollection();
        dimensions = new DxfBlockTable();
        tableStyles = new TableStyleCollection();
        layoutMap = new LayoutMap();
        tables = new TableCollection();
        scale = 0.25f;
    }
    @Override
    public final void cacheData() {

    }

    @Override
    public String[] getExtensions() {
        ObjectList extensions = new ObjectList<String>(SystemArray.asList(super.getExtensions()));
        DxfNameCollector nameCollector = new DxfNameCollector(extensions);
        IEntityProperties[] ds = this.getEntities();
        for (IEntityProperties entity : ds) {
            EntityContainer j = TypeCast.tryCast(entity, EntityContainer.class);
            if (j != null) {
                j.accept(nameCollector);
            }
        }

        // Iterates the result of cloneLayoutMap rather than the live layoutMap field.
        Iterator groups = this.cloneLayoutMap().getValues().iterator();
        try {
            while (groups.hasNext()) {
                IEntityProperties[] groupEntities = ((CadEntityProperties) groups.next()).getEntities();
                for (IEntityProperties entity : groupEntities) {
                    EntityContainer j = TypeCast.tryCast(entity, EntityContainer.class);
                    if (j != null) {
                        j.accept(nameCollector);
                    }
                }
            }
        } finally {
            // Disposes the iterator only when it implements Disposable; the same pattern guards
            // every iterator loop in this class.
            if (TypeCast.isEnumeratorOf(groups, Disposable.class))
                ((Disposable) groups).dispose();
        }

        return (String[]) extensions.toArray(new String[]{});
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }


    /**
     * Returns the layoutMap values whose key names model space or a paper space, in key order; for
     * example a key "*MODEL_SPACE" is kept while a block name such as "Door" gets type 3 and is
     * dropped.
     */
    public final CadEntityProperties[] getLayoutObjects() {
        ObjectList<CadEntityProperties> properties = new ObjectList<CadEntityProperties>();
         Iterator it = this.layoutMap.getKeysTyped().iterator();
         try {
             while (it.hasNext()) {
                 String key = (String) it.next();
                 // getSpaceType reads headerVariables on each call, so this loop needs
                 // headerVariables to be non-null.
                 if (this.getSpaceType(key) != 3) {
                     properties.addItem(this.layoutMap.getItem(key));
                 }
             }
         } finally {
             if (TypeCast.isEnumeratorOf(it, Disposable.class))
                 ((Disposable) it).dispose();
         }
        return (CadEntityProperties[]) properties.toArray(new CadEntityProperties[]{});
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    public final String getLayoutName() {
        return this.layoutName;
    }

    public final void setLayoutName(String value) {
        this.layoutName = value;
    }

    public final PositionState getPageSetup() {
        return this.pageSetup;
    }

    public final void setPageSetup(PositionState value) {
        this.pageSetup = value;
    }

    public final int getFlagA() {
        return this.flagA;
    }

    public final void setFlagA(int value) {
        this.flagA = value;
    }

    public final int getFlagB() {
        return this.flagB;
    }

    public final void setFlagB(int value) {
        this.flagB = value;
    }

    public final int getFlagC() {
        return this.flagC;
    }

    public final void setFlagC(int value) {
        this.flagC = value;
    }


    public final DxfProperties cloneProperties() {
        return (DxfProperties) this.properties.deepClone();
    }

    public final void setProperties(DxfProperties value) {
        this.properties = value;
    }

    public final DxfProperties getProperties() {
        return this.properties;
    }

    /**
     * Returns the result of deepClone rather than the field; getLayoutMap hands out the live map.
     */
    public final LayoutMap cloneLayoutMap() {
        return (LayoutMap) this.layoutMap.deepClone();
    }

    public final void setLayoutMap(LayoutMap value) {
        this.layoutMap = value;
    }

    public final LayoutMap getLayoutMap() {
        return this.layoutMap;
    }

    public final TableCollection cloneTables() {
        return ((TableCollection) this.tables.deepClone());
    }

    public final void setTables(TableCollection value) {
        this.tables = value;
    }

    public final BlockGroupCollection getBlockGroups() {
        return this.blockGroups;
    }

    public final void setBlockGroups(BlockGroupCollection value) {
        this.blockGroups = value;
    }

    public final TableStyleCollection getTableStyles() {
        return this.tableStyles;
    }

    public final void setTableStyles(TableStyleCollection value) {
        this.tableStyles = value;
    }

    public final DxfBlockTable cloneDimensions() {
        return (DxfBlockTable) this.dimensions.deepClone();
    }

    /**
     * A null table or one missing the style name of any DimensionEntity in entities is rejected
     * with UnsupportedCodePageException and the old table is kept.
     */
    public final void setDimensions(DxfBlockTable value) {
        if (isDimensionsValid(value)) {
            this.dimensions = value;
            return;
        }

        throw new UnsupportedCodePageException("Error in Dimensions");
    }

    /**
     * Built from deepClone of the collection, and throws NullPointerException after releaseCache
     * has nulled entities.
     */
    public final IEntityProperties[] getEntities() {
        return ((DxfEntityCollection) this.entities.deepClone()).toArray(new IEntityProperties[]{});
    }

    /**
     * Null is rejected; otherwise every current entity absent from value is removed first, then
     * the collection is cleared and refilled with value in its given order.
     */
    public final void setEntities(IEntityProperties[] value) {
        if (value != null) {

            if (this.entities == null) {
                this.entities = new DxfEntityCollection();
            }
            if (this.entities.size() > 0) {
                for (int i = 0; i < this.entities.size(); i++) {
                    if (SystemArray.indexOf(value, this.entities.get_Item(i)) < 0) {
                        // Removal goes through removeEntityAt so layouts are notified when mode is
                        // 1, and i is stepped back because the next element shifts into slot i;
                        // for [A, B, C] with value [B], A goes at index 0, B is kept at 0, then C
                        // goes at index 1.
                        removeEntityAt(i);
                        i--;
                    }
                }
            }

            // Entities kept by the loop above are cleared here too and come back from value, so
            // the final order is value's order.
            this.entities.clear();
            this.entities.addRange(SystemArray.asList(value));
        } else
            throw new UnsupportedCodePageException("Invalid value for Entities");
    }

    public final DxfEntity[] getObjects() {
        return ((DxfObjectCollection) this.objects.deepClone()).toArray(new DxfEntity[]{});
    }

    /**
     * Null is rejected with UnsupportedCodePageException; otherwise the collection is replaced
     * wholesale with value in its given order.
     */
    public final void setObjects(DxfEntity[] value) {
        if (value != null) {

            if (this.objects == null) {
                this.objects = new DxfObjectCollection();
            }
            this.objects.clear();

            this.objects.addRange(SystemArray.asList(value));
            // The objects must be in place first, because getLayouts reads them through
            // getLayoutEntries to find the Layout objects; with one layout or fewer no reordering
            // is done.
            if (getLayouts().size() > 1) {
                this.sortHeaderObjects();
            }
        } else
            throw new UnsupportedCodePageException("Invalid value for Objects");
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public final boolean isCached() {
        return true;
    }

    public final LineTypeTable cloneLayers() {
        return (LineTypeTable)this.layers.deepClone();
    }

    /**
     * A null table or one lacking the layer of any non-null entity is rejected, but an entity
     * whose layer name is null raises ValidationException instead of a false result.
     */
    public final void setLayers(LineTypeTable value) {
        if (isLayersValid(value)) {
            this.layers = value;
            return;
        }

        throw new UnsupportedCodePageException("Error in Layers");
    }

    public final LineTypeTable getLayers() {
        return this.layers;
    }

    public final Point3D2 getMaxPoint() {
        return maxPoint;
    }

    public final Point3D2 getMinPoint() {
        return minPoint;
    }


    public final TextStyleTable cloneAppData() {
        return (TextStyleTable) this.appData.deepClone();
    }

    public final void setAppData(TextStyleTable value) {
        this.appData = value;
    }


    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Each entry's layout may be null when no Layout object matched it, so the map can hold a null
     * value under a name such as "Model".
     */
    public final LayoutEntryMap getLayouts()
    {
        LayoutEntry[] entries = this.getLayoutEntries();

        LayoutEntryMap layouts = new LayoutEntryMap();
        for (LayoutEntry e : entries) {
            layouts.add(e.name, e.layout);
        }

        return layouts;
    }


    public final TagStore getHeaderVariables() {
        return this.headerVariables;
    }

    public final void setHeaderVariables(TagStore value) {
        this.headerVariables = value;
    }

    public final ViewportTable getViewports() {
        return this.viewports;
    }

    public final void setViewports(ViewportTable value) {
        this.viewports = value;
    }

    public final PlotSettings getPlotSettings() {
        return this.plotSettings;
    }

    public final void setPlotSettings(PlotSettings value) {
        this.plotSettings = value;
    }

    public final MaterialCollection getMaterials() {
        return this.materials;
    }

    public final void setMaterials(MaterialCollection value) {
        this.materials = value;
    }

    public final ShadowCollection getShadows() {
        return this.shadows;
    }

    public final void setShadows(ShadowCollection value) {
        this.shadows = value;
    }

    public final AppIdTable getVisualStyles() {
        return this.visualStyles;
    }

    public final void setVisualStyles(AppIdTable value) {
        this.visualStyles = value;
    }

    /**
     * The entity is fetched before removeAt so that, in mode 1, the layouts can be told which
     * entity to drop.
     */
    public final void removeEntityAt(int index) {
        IEntityProperties entity = this.entities.get_Item(index);
        if (this.mode == 1) {
            this.notifyEntityRemoved(entity);
        }
        this.entities.removeAt(index);
    }

    public void removeEntity(IEntityProperties entity) {
        if (this.mode == 1) {
            this.notifyEntityRemoved(entity);
        }
        this.entities.removeItem(entity);
    }

    /**
     * Does nothing if estimate returns null, leaving the previous extents and size in place; the z
     * coordinate of the box is not kept.
     */
    public final void updateExtents() {
        BoundingRect box = CodecRegistry.estimate(this, 0);
        if (box != null) {
            this.minPoint = new Point3D2(box.getMin().getX(), box.getMin().getY());
            this.maxPoint = new Point3D2(box.getMax().getX(), box.getMax().getY());

            // For example, a box from (2.5, 1) to (12.5, 6) gives width castToInt(10.0) = 10 and
            // height castToInt(5.0) = 5.
            this.width = TypeCast.castToInt(this.maxPoint.getX() - this.minPoint.getX());
            this.height = TypeCast.castToInt(this.maxPoint.getY() - this.minPoint.getY());
        }
    }

    @Override
    protected  void saveData(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("stream");
        }

        DwgEntityWriter writer = ImageLoader.load(
                dataStream, getDataStreamContainer(), this,
                this.flagB, this.handle);

        // When ImageLoader.load returns null, the method returns without writing anything and
        // without reporting it.
        if (writer != null) {
            writer.write();
        }
    }


    // Maps the header value stored under tag 222 to the inherited kind; 21 when it is absent or unknown.
    public final void updatePlotStyle() {
        // A missing or empty header gives the same result, 21, as an unknown value.
        if (this.headerVariables != null && this.headerVariables.getTagLists().getCount() != 0) {
            if (this.headerVariables.getTagLists().containsKey(222)) {
                // Only the first item stored under tag 222 is read, and it must be a
                // ShortParameter, otherwise the cast throws.
                switch (((ShortParameter) ((ObjectList) this.headerVariables.getTagLists().getValue(222)).get_Item(0)).getValue().shortValue()) {
                    case 1:
                        kind = 17;
                        break;
                    case 2:
                        kind = 16;
                        break;
                    case 3:
                        kind = 14;
                        break;
                    case 4:
                        kind = 3;
                        break;
                    case 5:
                        kind = 2;
                        break;
                    case 6:
                        kind = 1;
                        break;
                    case 7:
                        kind = 0;
                        break;
                    case 8:
                        kind = 19;
                        break;
                    case 9:
                        kind = 18;
                        break;
                    case 10:
                        kind = 15;
                        break;
                    case 11:
                        kind = 6;
                        break;
                    case 12:
                        kind = 5;
                        break;
                    case 13:
                        kind = 4;
                        break;
                    case 14:
                        kind = 7;
                        break;
                    case 15:
                        kind = 8;
                        break;
                    case 16:
                        kind = 9;
                        break;
                    case 17:
                        kind = 10;
                        break;
                    case 18:
                        kind = 11;
                        break;
                    case 19:
                        kind = 12;
                        break;
                    case 20:
                        kind = 13;
                        break;
                    default:
                        kind = 21;
                        break;
                }
            } else {
                kind = 21;
            }
        } else {
            kind = 21;
        }
    }

    /**
     * Each read below takes item 0 of a header tag as the x value, item 1 as y and item 2 as z,
     * with tag 22 used as the maximum and tag 21 as the minimum.
     */
    public final void updateLimits() {
        boolean extensionsInvalid = false;
        double height = 0.0;

        // The box from estimate is used only to judge the header values; if they are judged
        // invalid, updateExtents calls estimate again and overwrites every value set here.
        BoundingRect box = CodecRegistry.estimate(this, 0);

        // Called outside any try block, so a null headerVariables throws instead of falling back
        // to updateExtents.
        TagDictionary headers = this.headerVariables.getTagLists();
        try {
            double yMax = ((DoubleParameter) ((ObjectList) headers.getValue(22)).get_Item(1)).getValue().doubleValue();
            double yMin = ((DoubleParameter) ((ObjectList) headers.getValue(21)).get_Item(1)).getValue().doubleValue();

            // A null box, or a header value that isOutOfRange reports for this box, marks the
            // limits invalid even though the header height is still computed and stored.
            if (box == null || box.isOutOfRange(yMax) || box.isOutOfRange(yMin)) {
                extensionsInvalid = true;
            }

            // If the first pair gives a negative height, tags 24 and 23 are read as the second
            // pair; a negative result from them is kept as it is.
            height = (yMax - yMin);
            if ((double) height < 0.0) {
                yMax = ((DoubleParameter) ((ObjectList) headers.getValue(24)).get_Item(1)).getValue().doubleValue();

                yMin = ((DoubleParameter) ((ObjectList) headers.getValue(23)).get_Item(1)).getValue().doubleValue();

                height = yMax - yMin;
            }

        } catch (RuntimeException e) {
            extensionsInvalid = true;
        }

        // Height is rounded by adding 0.5 before the cast, so a span of 10.2 becomes
        // castToInt(10.7); very large spans clamp to Integer.MAX_VALUE - 1.
        if (((double) height + 0.5) > Integer.MAX_VALUE) {
            this.height = Integer.MAX_VALUE - 1;
        } else {
            // If a read above threw, height is still 0.0 here, so this stores castToInt(0.5) and
            // relies on the fallback to replace it.
            this.height = TypeCast.castToInt(height + 0.5);
        }

        double width = 0.0;
        try {
            double xMax = ((DoubleParameter) ((ObjectList) headers.getValue(22)).get_Item(0)).getValue().doubleValue();

            double xMin = ((DoubleParameter) ((ObjectList) headers.getValue(21)).get_Item(0)).getValue().doubleValue();

            if (box == null || box.isOutOfRange(xMax) || box.isOutOfRange(xMin)) {
                extensionsInvalid = true;
            }

            width = (xMax - xMin);
            if ((double) width < 0.0) {
                xMax = ((DoubleParameter) ((ObjectList) headers.getValue(24)).get_Item(0)).getValue().doubleValue();
                xMin = ((DoubleParameter) ((ObjectList) headers.getValue(23)).get_Item(0)).getValue().doubleValue();

                width = xMax - xMin;
            }

        } catch (RuntimeException e) {
            extensionsInvalid = true;
        }

        // Unlike height, width gets no 0.5 added before castToInt.
        if ((double) width > Integer.MAX_VALUE) {
            this.width = Integer.MAX_VALUE - 1;
        } else {
            this.width = TypeCast.castToInt(width);
        }

        // If either point fails to build, minPoint or maxPoint keeps its old value, possibly null;
        // the next block then fails on that null and the catch marks the limits invalid.
        try {
            this.maxPoint = new Point3D2(
                    ((DoubleParameter) ((ObjectList) headers.getValue(22)).get_Item(0)).getValue().doubleValue(),
                    ((DoubleParameter) ((ObjectList) headers.getValue(22)).get_Item(1)).getValue().doubleValue(),
                    ((DoubleParameter) ((ObjectList) headers.getValue(22)).get_Item(2)).getValue().doubleValue());

            this.minPoint = new Point3D2(
                    ((DoubleParameter) ((ObjectList) headers.getValue(21)).get_Item(0)).getValue().doubleValue(),
                    ((DoubleParameter) ((ObjectList) headers.getValue(21)).get_Item(1)).getValue().doubleValue(),
                    ((DoubleParameter) ((ObjectList) headers.getValue(21)).get_Item(2)).getValue().doubleValue());
        } catch (RuntimeException e) {
            extensionsInvalid = true;
        }

        // Corner points out of order, or any x or y that is NaN or infinite, also send the method
        // to the fallback.
        try {
            if (this.minPoint.getX() > this.maxPoint.getX() || this.minPoint.getY() > this.maxPoint.getY()) {
                extensionsInvalid = true;
            }
            if (DoubleHelper.isNanOrInfinity(this.minPoint.getX()) || DoubleHelper.isNanOrInfinity(this.minPoint.getY())
                    || DoubleHelper.isNanOrInfinity(this.maxPoint.getX()) || DoubleHelper.isNanOrInfinity(this.maxPoint.getY())) {
                extensionsInvalid = true;
            }


        } catch (RuntimeException e) {
            extensionsInvalid = true;
        }

        // One flag covers every check, so any single failure replaces width, height and both
        // corners from the estimated box.
        if (extensionsInvalid) {
            updateExtents();
        }
    }


    /**
     * Null entities and entities that are not DimensionEntity are skipped, as are dimensions with
     * a null style name; with no dimensions at all, any non-null table passes.
     */
    private boolean isDimensionsValid(DxfBlockTable dimensionsValue) {
        if (dimensionsValue == null) {
            return false;
        }

        for (Object o : this.entities) {
            IEntityProperties p = (IEntityProperties) o;
            if (p == null || !TypeCast.isInstanceOf(p, DimensionEntity.class)) {
                continue;
            }

            DimensionEntity d = (DimensionEntity) p;
            // The check stops at the first dimension whose style name the table does not contain.
            if (d.getStyleName() != null && !dimensionsValue.contains(d.getStyleName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Iterates the live entities field, so it throws NullPointerException after releaseCache.
     */
    private boolean isLayersValid(LineTypeTable layersValue) {
        if (layersValue == null) {
            return false;
        }

        for (Object o : this.entities) {
            IEntityProperties p = (IEntityProperties) o;
            if (p == null) {
                continue;
            }

            String layer = p.getLayerName();
            // A null layer name is raised as an error rather than counted as a mismatch.
            if (layer == null) {
                throw new ValidationException().create(3);
            }

            if (layersValue.find(layer) == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Refills the Layout slots of objects in tab order while leaving other objects where they are;
     * for objects [X, L2, Y, L1] where L1 has the lower tab order, the result is [X, L1, Y, L2].
     */
    private void sortHeaderObjects() {
        ObjectList<DictionaryEntry2<String, Layout>> layoutEntries = new ObjectList<DictionaryEntry2<String, Layout>>();

        Iterator layouts = this.getLayouts().getValuesTyped().iterator();
        try {
        while (layouts.hasNext()) {
            Layout item = (Layout) layouts.next();
            if (item != null) {
                layoutEntries.addItem(new DictionaryEntry2(item.getLayoutName(), item));
            }
        }
        } finally {
        if (TypeCast.isEnumeratorOf(layouts, Disposable.class))
            ((Disposable) layouts).dispose();
    }

        // Tab orders are compared as keys through KeyParser.compare rather than by their raw
        // values.
        layoutEntries.sort(new Comparer2<DictionaryEntry2<String, Layout>>() {
            @Override
            public int compare(DictionaryEntry2<String, Layout> x, DictionaryEntry2<String, Layout> y) {
                return KeyParser.compare(x.getValue().getTabOrder(), y.getValue().getTabOrder());
            }
        });

        int layotIdx = 0;
        for (int j = 0; j < this.objects.size(); j++) {
            Object objEntity = this.objects.get_Item(j);
            if (TypeCast.isInstanceOf(objEntity, Layout.class)) {
                // If getLayouts yields fewer non-null layouts than there are Layout slots, the
                // remaining slots keep their current objects.
                if (layoutEntries.size() > layotIdx) {
                    this.objects.set_Item(j, layoutEntries.get_Item(layotIdx).getValue());
                    layotIdx++;
                }
            }
        }
    }


    /**
     * Walks the live layoutMap, not a clone, so each group there loses the entity.
     */
    private void notifyEntityRemoved(IEntityProperties entity) {
        Iterator layouts = this.layoutMap.getValues().iterator();
        try {
        while (layouts.hasNext()) {
            ((CadEntityProperties) layouts.next()).removeEntity(entity);
        }
        } finally {
        if (TypeCast.isEnumeratorOf(layouts, Disposable.class))
            ((Disposable) layouts).dispose();
    }
    }

    /**
     * Sorts the top-level entities by the first sortents table that has sort handles, then
     * re-sorts each layout group containing an entity from a table's block records; without such a
     * table, nothing is reordered.
     */
    public final void sortEntities() {
        if (this.entities == null) {
            return;
        }

        // Throws NullPointerException if objects is null, since only entities is checked above.
        DxfEntity entity = this.objects.find(new Predicate<DxfEntity>() {
            @Override
            public boolean test(DxfEntity p) {
                return TypeCast.isInstanceOf(p, DxfSortentsTable.class) && ((DxfSortentsTable) p).getSortHandles().size() > 0;
            }
        });

        if (entity == null) {
            return;
        }

        EntitySortComparer comparer = new EntitySortComparer((DxfSortentsTable) entity);
        this.entities.sort(comparer);

        // This pass visits every sortents table with block records, including ones without sort
        // handles that the first pass ignored.
        Iterator entities = this.objects.iterator();
        while (entities.hasNext()) {
            DxfSortentsTable sortentsTable = TypeCast.tryCast((DxfEntity) entities.next(),
                    DxfSortentsTable.class);
            if (sortentsTable == null || sortentsTable.getBlockRecords().size() == 0) {
                continue;
            }

            // Only the keys are used, as a set of block record values; duplicate values are
            // skipped before insertion.
            Dictionary2 blockNames = new Dictionary2<>();

            Iterator record = sortentsTable.getBlockRecords().iterator();
            try {
                while (record.hasNext()) {
                    StringParameter strProp = (StringParameter) record.next();
                    if (!blockNames.containsKey(strProp.getValue())) {
                        blockNames.addItem(strProp.getValue(), null);
                    }
                }
            } finally {
                if (TypeCast.isEnumeratorOf(record, Disposable.class))
                    ((Disposable) record).dispose();
            }

            Iterator entitiesInGroup = this.layoutMap.getValues().iterator();
            try {
                while (entitiesInGroup.hasNext()) {
                    CadEntityProperties entityProperties = TypeCast.tryCast(entitiesInGroup.next(),
                            CadEntityProperties.class);
                    if (entityProperties == null) {
                        continue;
                    }

                    for (IEntityProperties props : entityProperties.getEntities()) {
                        // An entity's handle is matched against the block record values collected
                        // above.
                        if (blockNames.containsKey(props.getHandle())) {
                            EntitySortComparer entitySortComparer = new EntitySortComparer(sortentsTable);
                            entityProperties.entities.sort(entitySortComparer);
                            // One match is enough: the group is sorted once per table and the scan
                            // moves on to the next group.
                            break;
                        }
                    }
                }
            } finally {
                if (TypeCast.isEnumeratorOf(entitiesInGroup, Disposable.class))
                    ((Disposable) entitiesInGroup).dispose();
            }
        }
    }

    @Override
    protected void releaseCache() {
        super.releaseCache();

        this.entities = null;
        this.objects = null;

        this.visualStyles = null;
        this.layoutMap = null;
        this.tableStyles = null;
        this.dimensions = null;
        this.properties = null;
        this.tables = null;
        this.blockGroups = null;

        this.headerVariables = null;
        this.shadows = null;
        this.layers = null;
        this.viewports = null;
        this.plotSettings = null;
        this.materials = null;
    }

    /**
     * The marker depends on the header's int tag: values below 3 give "$", others "*", and
     * getSpaceType builds both space names from it.
     */
    public final String getSpaceMarker() {
        boolean isAibFile = this.headerVariables.readIntTag() < 3;
        return isAibFile ? "$" : "*";
    }

    // 0: model space, 1: the plain paper space, 2: a numbered paper space, 3: anything else
    public final int getSpaceType(String layerName) {
        // The name is upper-cased before comparing, so "*model_space" matches "*MODEL_SPACE".
        String marker = StringHelper.concat(new String[]{getSpaceMarker(), "MODEL_SPACE"});
        if (StringHelper.equalsNullSafe(StringHelper.toUpperInvariant(layerName), marker)) {
            return 0;
        }

        marker = StringHelper.concat(new String[]{getSpaceMarker(), "PAPER_SPACE"});
        if (StringHelper.startsWith(StringHelper.toUpperInvariant(layerName), marker)) {
            // A name that only equals the marker is the plain paper space; any longer name with
            // that prefix, such as "*PAPER_SPACE3", counts as numbered.
            if (layerName.length() == marker.length()) {
                return 1;
            }

            return 2;
        }
        return 3;
    }

    /**
     * Model space becomes "Model", the plain paper space "Layout1", and a numbered paper space
     * "Layout" plus its parsed index; for example "*PAPER_SPACE0" gives "Layout2", while an
     * unparsable suffix or any other name gives "Layout_".
     */
    public final String getLayoutTitle(String layerName) {
        int spaceType = getSpaceType(layerName);
        if (spaceType == 0)
            return "Model";
        if (spaceType == 1)
            return "Layout1";
        if (spaceType == 2) {
            int[] indexOut = new int[]{0};
            boolean flag = parseLayoutIndex(layerName, indexOut);
            int layoutIndex = indexOut[0];
            return flag ? StringHelper.concat(new String[]{"Layout", IntFormatter.format(layoutIndex)}) : "Layout_";
        }
        else
            return "Layout_";
    }


    // Reads the number that follows the 12-character paper space prefix.
    private static boolean parseLayoutIndex(String s, int[] index) {
        // The first 12 characters are skipped without checking them, and a string of 12 characters
        // or fewer fails with index 0.
        if (s.length() > 12) {
            String num = StringHelper.substringFrom(s, 12);

            int[] parsedOut = new int[]{0};
            boolean succeeded = IntFormatter.tryParse(num, parsedOut);
            int i = parsedOut[0];

            if (succeeded) {
                // 2 is added so the first numbered paper space follows "Layout1": suffix 0 yields
                // 2 and suffix 5 yields 7.
                index[0] = i + 2;
                return true;
            }
        }
        index[0] = 0;
        return false;
    }

    /**
     * The model entry always ends at index 0, layouts with a Layout object follow in tab order,
     * and layout-less entries come last, the plain paper space first and numbered ones by parsed
     * index; e.g. Model, Plan (tab 1), Site (tab 2), Layout1, then "*PAPER_SPACE0" and
     * "*PAPER_SPACE3" as Layout2 and Layout5.
     */
    public final LayoutEntry[] getLayoutEntries() {
        // Only groups keyed by a model or paper space name take part; block groups were filtered
        // out by getLayoutObjects.
        ObjectList layoutEntry = new ObjectList(getLayoutObjects());

        ObjectList<LayoutEntry> layoutEntries = new ObjectList<LayoutEntry>();
        boolean coverage = false;
        boolean paperSpace = false;
        Iterator keysEnumerator = layoutEntry.iterator();
        try {
            while (keysEnumerator.hasNext()) {
                CadEntityProperties key = (CadEntityProperties) keysEnumerator.next();
                int spaceType = this.getSpaceType(key.getLayerName());
                // These flags record whether the layout map already holds a model space group or
                // the plain paper space group.
                if (spaceType == 0) coverage = true;
                if (spaceType == 1) paperSpace = true;

            }
        } finally {
            if (TypeCast.isEnumeratorOf(keysEnumerator, Disposable.class))
                ((Disposable) keysEnumerator).dispose();
        }


        // Adds a "Model" entry with no layout or entity group, so the list always holds at least
        // one entry of kind 0 and index 0 below is always present.
        if (!coverage) {
            LayoutEntry coverEntry = new LayoutEntry();
            coverEntry.name = "Model";
            coverEntry.kind = 0;
            layoutEntries.addItem(coverEntry);
        }

        // A synthetic "Layout1" entry is added only when some entity reports space flag 1; this
        // loop iterates entities without a null check.
        if (!paperSpace) {
            boolean flag = false;
            Iterator enumerator3 = this.entities.iterator();
            while (enumerator3.hasNext()) {
                IEntityProperties d = (IEntityProperties) enumerator3.next();
                // The scan stops at the first entity with space flag 1.
                if (d.getSpaceFlag() == 1) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                LayoutEntry newEntry = new LayoutEntry();
                newEntry.name = "Layout1";
                newEntry.kind = 1;
                layoutEntries.addItem(newEntry);
            }
        }

        ObjectList layouts = new ObjectList();
        // Only the Layout instances among objects are considered as matches; a null objects
        // collection simply yields no matches.
        if (this.objects != null) {
            Iterator enumerator5 = this.objects.iterator();
            while (enumerator5.hasNext()) {
                DxfEntity dxfEntity = (DxfEntity) enumerator5.next();
                if (TypeCast.isInstanceOf(dxfEntity, Layout.class)) {
                    layouts.addItem((Layout) dxfEntity);
                }
            }
        }

        Iterator keysIt = ((ObjectList) layoutEntry).iterator();
        try {
        while (keysIt.hasNext()) {
            CadEntityProperties key = (CadEntityProperties) keysIt.next();
            TableStyle s = null;
            Layout layout = null;

            // The first table style named like the group's layer is used; this requires
            // tableStyles to be non-null whenever a layout group exists.
            for (TableStyle item : (Iterable<TableStyle>) tableStyles) {
                if (!StringHelper.equalsNullSafe(item.getName(), key.getLayerName())) {
                    continue;
                }
                s = item;
                Iterator layoutIt = layouts.iterator();
                try {
                    while (layoutIt.hasNext()) {
                        Layout candidate = (Layout) layoutIt.next();
                        // A Layout matches when its handle equals the owner name of that style, or
                        // when its paper space block handle equals the style's handle; the first
                        // match wins.
                        if (StringHelper.equalsNullSafe(item.getOwner().getName(), candidate.getHandle())
                                || StringHelper.equalsNullSafe(candidate.getPaperSpaceBlockHandle(), item.getHandle())) {
                            layout = candidate;
                            break;
                        }
                    }
                } finally {
                    if (TypeCast.isEnumeratorOf(layoutIt, Disposable.class))
                        ((Disposable) layoutIt).dispose();
                }
                break;
            }

            int spaceType = this.getSpaceType(key.getLayerName());
            LayoutEntry newEntry = new LayoutEntry();
            // A matched Layout supplies the name, otherwise getLayoutTitle derives one from the
            // group's layer name.
            newEntry.name = (layout != null) ? layout.getLayoutName() : this.getLayoutTitle(key.getLayerName());
            newEntry.kind = spaceType;
            newEntry.tableStyle = s;
            newEntry.layout = layout;
            newEntry.entityProperties = key;

            layoutEntries.addItem(newEntry);
        }
        } finally {
        if (TypeCast.isEnumeratorOf(keysIt, Disposable.class))
            ((Disposable) keysIt).dispose();
    }

        // If the first entry is not model space, model space entries are swapped into slot 0.
        if (layoutEntries.get_Item(0).kind != 0) {
            for (int index = 0; index < layoutEntries.size(); index++) {
                if (layoutEntries.get_Item(index).kind == 0) {
                    LayoutEntry entry = layoutEntries.get_Item(0);
                    layoutEntries.set_Item(0,layoutEntries.get_Item(index));
                    layoutEntries.set_Item(index, entry);

                }
            }
        }

        ObjectList list = new ObjectList();
        for (int i = 1; i < layoutEntries.size(); i++) {
            list.addItem(layoutEntries.get_Item(i));
        }

        // Entries with a Layout object sort ahead of those without; two layout-less entries
        // compare equal, so their relative order depends on the list's sort.
        list.sort(new Comparer2<LayoutEntry>() {
            @Override
            public int compare(LayoutEntry a, LayoutEntry b) {
                if (a == b)
                    return 0;
                if (a.layout == null && b.layout == null)
                    return 0;
                if (a.layout != null && b.layout == null)
                    return -1;
                if (a.layout == null)
                    return 1;

                return KeyParser.compare(a.layout.getTabOrder(), b.layout.getTabOrder());
            }
        });

        for (int i = 1; i < layoutEntries.size(); i++)
        {
            layoutEntries.set_Item(i, (LayoutEntry) list.get_Item(i - 1));
        }

        // Among the layout-less entries at the tail, the first plain paper space one is kept apart
        // and the rest are gathered for sorting by parsed index.
        ObjectList noNameLayouts = new ObjectList();
        int noLayoutIdx = -1;
        int noLayoutLayoutIdx = -1;

        for (int i = 1; i < layoutEntries.size(); i++) {
            boolean busy = false;

            if (layoutEntries.get_Item(i).layout == null) {
                if (noLayoutIdx == -1)
                    noLayoutIdx = i;

                // Only the first layout-less kind 1 entry is reserved; any later one goes into the
                // list with the numbered entries.
                if (layoutEntries.get_Item(i).kind == 1 && noLayoutLayoutIdx == -1) {
                    noLayoutLayoutIdx = i;
                    busy = true;
                }

                if (!busy)
                    noNameLayouts.addItem(layoutEntries.get_Item(i));
            }
        }
        // The reserved paper space entry is swapped into the first layout-less slot so "Layout1"
        // precedes the numbered ones.
        if (noLayoutIdx != -1) {
            if (noLayoutLayoutIdx != -1) {
                LayoutEntry replaceEntry = layoutEntries.get_Item(noLayoutIdx);
                layoutEntries.set_Item(noLayoutIdx, layoutEntries.get_Item(noLayoutLayoutIdx));
                layoutEntries.set_Item(noLayoutLayoutIdx, replaceEntry);
            }

            // Numbered entries sort by the index parseLayoutIndex returns, for example
            // "*PAPER_SPACE0" (2) before "*PAPER_SPACE3" (5); entries whose index fails to parse
            // sort after all parsed ones.
            noNameLayouts.sort(new Comparer2<LayoutEntry>() {
                @Override
                public int compare(LayoutEntry a, LayoutEntry b) {
                    int idx1 = 0;
                    boolean success = false;
                    int idx3 = 0;
                    boolean success5 = false;

                    int[] idxIn = new int[]{idx1};
                    success = parseLayoutIndex(a.entityProperties.getLayerName(), idxIn);
                    idx1 = idxIn[0];

                    idxIn = new int[]{idx3};
                    success5 = parseLayoutIndex(b.entityProperties.getLayerName(), idxIn);
                    idx3 = idxIn[0];

                    if (a == b)
                        return 0;
                    // Two unparsable names compare equal.
                    if (!success && !success5)
                        return 0;
                    if (!success)
                        return 1;
                    if (!success5)
                        return -1;

                    return IntFormatter.compare(idx1, idx3);
                }
            });

            // Layout-less, non-kind-1 slots are refilled in order from the sorted list, so b walks
            // that list while a walks the entries.
            int b = 0;
            for (int a = 1; a < layoutEntries.size(); a++) {
                if (layoutEntries.get_Item(a).layout == null &&
                        layoutEntries.get_Item(a).kind != 1) {
                    layoutEntries.set_Item(a, (LayoutEntry) noNameLayouts.get_Item(b));
                    b++;
                }
            }
        }

        // Returned as a new array each call, so getLayouts and sortHeaderObjects rebuild the
        // ordering every time they run.
        return (LayoutEntry[]) layoutEntries.toArray(new LayoutEntry[]{});
    }
}
