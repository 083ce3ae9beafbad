/*
 * Holds a parsed CAD drawing as a set of tables: header, layers, styles, line types, blocks and
 * block records, dimension styles, viewports, views, UCSs, app ids, classes, non-entity objects
 * and top-level entities. From these tables it derives the size, the unit type, strings, entity
 * order and page layouts. Several getters return deepClone() results, while the Ref getters and
 * the other accessors hand out the live fields, which the removal, sorting and merge methods
 * change in place. Page layouts are built on first demand by buildPageLayouts and cached in
 * pageLayouts, which feeds getLayouts, getActivePage and mergeAcidBlockReferences.
 * resolveBlockReferences links block records, blocks and inserts before merging, and saving runs a
 * SavePreprocessor ahead of the writer.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.lib.imaging.cad.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.lib.imaging.cad.dxf.core.fileformats.cad.ICadGeometry;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadThumbnailImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.dwg.pageandsection.writer.CadWriter;
import com.belvovio.metadata.internal.lib.imaging.cad.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.UnitType;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.runtime.ValueComparer;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.Comparer2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.drawing.EntityOrderComparer;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.drawing.VersionInfo;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.drawing.Bounds;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.drawing.BoundsHelper;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.strings.StringCollector;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.layouts.PageLayout;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.layouts.EntityList;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.layouts.ObjectList;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.functional.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.LinqEnumerable;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.objects.CadVisitorL;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.saving.SavePreprocessor;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.errors.ExceptionFactory;
import com.belvovio.metadata.internal.lib.imaging.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.lib.imaging.cad.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.lib.imaging.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.lib.imaging.cad.system.io.Stream;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * This class represents general information about Cad image.
 */
public class CadImage extends Image {

    /**
     * Blocks keyed by block name; getPageBlocks and linkBlockReferences look entries up by that
     * name. This live instance is changed in place by removeEntityFromBlocks, sortEntitiesByLayout
     * and mergeAcidBlockReferences.
     */
    private CadBlockDictionary blockEntities;
    /**
     * This field stores classes entities list
     */
    protected CadClassList classEntities;
    /**
     * Tables property
     */
    private CadBlockRecordList blocksTables;
    /**
     * Replaced only through setDimensionStyles, which first checks that every dimension entity's
     * style name is a key here.
     */
    private CadDimensionDictionary dimensionStyles;
    /**
     * This field stores thumbnail image
     */
    private CadThumbnailImage thumbnailImage;
    /**
     * This field stores image header
     */
    private CadHeader header;
    /**
     * Font and text style table; getStyles hands out the deepClone() result of it, and
     * releaseContents drops it through setStyles(null).
     */
    private CadStylesList styles;
    private CadLineTypesDictionary lineTypes;
    /**
     * Property for View Ports
     */
    private CadVportList viewPorts;
    /**
     * Property for Views
     */
    private CadViewList views;
    /**
     * Property for User Coordinate Systems
     */
    private CadUcsList ucsList;
    /**
     * Property for Acds
     */
    private CadAcdsList cadAcds;
    /**
     * Property for AppIds
     */
    private CadAppIdDictionary appIdTables;
    /**
     * Only the value 1 has an effect in this class: with it, removeEntityAt and removeEntity also
     * remove the entity from every block before dropping it from the top-level list. It starts at
     * 0.
     */
    private int entityRemovalMode;
    /**
     * This field stores the image's height property.
     */
    private int height;
    /**
     * This field stores the image's width property.
     */
    private int width;
    /**
     * This field stores the image's minPoint
     */
    private Cad3DPoint minPoint;
    /**
     * This field stores the image's maxPoint
     */
    private Cad3DPoint maxPoint;
    /**
     * This field stores the fileName property.
     */
    public String fileName;

    private String defaultFont;
    private VersionInfo versionInfo;
    private int applicationVersion;
    private int maintenanceVersion;
    /**
     * These encoding fields start at CodePages.Default or 0. Of them, only specifiedEncoding is
     * read elsewhere in this class, where saveToStream passes it to CadWriter.create together with
     * fileName.
     */
    private CodePages fileEncoding = CodePages.Default;
    private CodePages specifiedEncoding = CodePages.Default;
    private int specifiedMifEncoding = 0;
    /**
     * Set to 0.25 by the constructor; this class only stores it for callers.
     */
    private float defaultLineWeight;

    /**
     * Returns the live dictionary; it stays null until setSectionsData is called, because the
     * constructor never sets it.
     */
    public final Dictionary<Integer, byte[]> getSectionsData() {
        return sectionsData;
    }

    public final void setSectionsData(Dictionary<Integer, byte[]> value) {
        sectionsData = value;
    }

    /**
     * All tables start empty, except the thumbnail and the block records' Acds list, which start
     * null.
     */
    public CadImage() {
        // minPoint and maxPoint are left null here, so getMinPoint and getMaxPoint return null
        // until updateSize or updateSizeFromHeader has run. pageLayouts also stays null, so the
        // first layout query builds it.
        header = new CadHeader();
        entities = new EntityList();
        layers = new CadLayersList();
        styles = new CadStylesList();
        setViewPorts(new CadVportList());
        lineTypes = new CadLineTypesDictionary();
        objects = new ObjectList();
        dimensionStyles = new CadDimensionDictionary();
        blocksTables = new CadBlockRecordList();
        blockEntities = new CadBlockDictionary();
        classEntities = new CadClassList();
        defaultLineWeight = 0.25f;
        sizeUpdated = false;
        views = new CadViewList();
        ucsList = new CadUcsList();
        appIdTables = new CadAppIdDictionary();
    }

    /**
     * Becomes true after any updateSize call, even one where no bounds could be computed and the
     * size stayed unchanged.
     */
    private boolean sizeUpdated = false;

    public final boolean isSizeUpdated() {
        return sizeUpdated;
    }

    public final int getEntityRemovalMode() {
        return entityRemovalMode;
    }

    public final void setEntityRemovalMode(int value) {
        entityRemovalMode = value;
    }

    /**
     * Gathers the blocks that stand for pages: those whose names classify as model space (0), the
     * main paper space (1) or a numbered paper space (2) under getBlockSpaceType, skipping
     * ordinary blocks (3). Order follows the key order of the live block dictionary. Example with
     * the '*' prefix: '*Model_Space' and '*Paper_Space0' are kept, 'DOOR' is not.
     */
    final CadBlockEntity[] getPageBlocks() {
        List<CadBlockEntity> pageBlocks = new List<CadBlockEntity>();
        Iterator iterator = getBlockEntitiesRef().getKeysTyped().iterator();
        try {
            while (iterator.hasNext()) {
                String blockName = (String) iterator.next();
                if (getBlockSpaceType(blockName) != 3) {
                    pageBlocks.addItem(getBlockEntitiesRef().get_Item(blockName));
                }
            }
        } finally {
            // The iterator is disposed in a finally block, and only when it implements Disposable,
            // so an exception from the lookup still releases it; the same pattern guards every
            // iterator loop in this class.
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return pageBlocks.toArray(new CadBlockEntity[0]);
    }

    /**
     * Builds the layouts lazily. If building throws, null is returned and pageLayouts stays unset,
     * so the next call tries again. Once built, the same array is returned on every call until
     * releaseContents clears it, so later changes to blocks or objects are not reflected in it.
     */
    public final PageLayout[] getPageLayouts() {
        if (pageLayouts == null) {
            try {
                buildPageLayouts();
            } catch (RuntimeException ex) {
                return null;
            }
        }

        return pageLayouts;
    }

    /**
     * gets active page
     *
     */
    public final CadLayout getActivePage() {
        // Picks the first layout of space type 1, which is the entry built from the exact
        // *PAPER_SPACE or $PAPER_SPACE block, or the synthesized Layout1 entry. Its CadLayout may
        // itself be null when no layout object was matched to that block, so a null result does
        // not prove that there is no paper page.
        PageLayout[] layouts = getPageLayouts();
        if (layouts == null) {
            return null;
        }

        for (PageLayout layout : layouts) {
            if (layout.spaceType == 1) {
                return layout.layout;
            }
        }

        return null;
    }

    /**
     * Gets default line weight.
     *
     *
     * The default is 0.25.
     */
    public final float getDefaultLineWeight() {
        return this.defaultLineWeight;
    }

    /**
     * Sets default line weight.
     *
     *
     * The default is 0.25.
     */
    public final void setDefaultLineWeight(float value) {
        this.defaultLineWeight = value;
    }

    public final String getDefaultFont() {
        return defaultFont;
    }

    public final void setDefaultFont(String value) {
        defaultFont = value;
    }

    public final VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public final void setVersionInfo(VersionInfo value) {
            versionInfo = value;
    }

    public final CodePages getFileEncoding() {
        return fileEncoding;
    }

    public final void setFileEncoding(CodePages value) {
        fileEncoding = value;
    }


    public final int getApplicationVersion() {
        return applicationVersion;
    }

    public final void setApplicationVersion(int value) {
        applicationVersion = value;
    }

    public final int getMaintenanceVersion() {
        return maintenanceVersion;
    }

    public final void setMaintenanceVersion(int value) {
        maintenanceVersion = value;
    }

    public final CodePages getSpecifiedEncoding() {
        return specifiedEncoding;
    }

    public final void setSpecifiedEncoding(CodePages value) {
            specifiedEncoding = value;
    }

    public final int getSpecifiedMifEncoding() {
        return specifiedMifEncoding;
    }

    public final void setSpecifiedMifEncoding(int value) {
        specifiedMifEncoding = value;
    }

    /**
     * Returns the result of deepClone() rather than the field; getLineTypesRef gives the field
     * itself, and setLineTypes replaces it without any check.
     */
    public final CadLineTypesDictionary getLineTypes() {
            return (CadLineTypesDictionary) lineTypes.deepClone();
    }

    public final void setLineTypes(CadLineTypesDictionary value) {
            lineTypes = value;
    }

    /**
     * Returns ref to line types dictionary
     *
     */
    public final CadLineTypesDictionary getLineTypesRef() {
        return this.lineTypes;
    }

    /**
     * Property for BlockEntities
     */
    public final CadBlockDictionary getBlockEntities() {
            // Unlike getBlockEntitiesRef, this goes through deepClone(). Code in this class that
            // must change blocks in place, such as the merge and removal methods, uses the Ref
            // getter or the field.
            return (CadBlockDictionary) this.blockEntities.deepClone();
    }

    public final void setBlockEntities(CadBlockDictionary value) {
            blockEntities = value;
    }

    /**
     * Gets reference to the block dictionary.
     *
     */
    public final CadBlockDictionary getBlockEntitiesRef() {
        return this.blockEntities;
    }

    /**
     * Property for ClassEntities
     */
    public final CadClassList getClassEntities() {
            return (CadClassList) this.classEntities.deepClone();
    }

    public final void setClassEntities(CadClassList value) {
            classEntities = value;
    }

    /**
     * Gets the thumbnail image.
     *
     */
    public final CadThumbnailImage getThumbnailImage() {
        return thumbnailImage;
    }

    public final void setThumbnailImage(CadThumbnailImage value) {
        thumbnailImage = value;
    }

    /**
     * gets Blocks table list
     *
     */
    public final CadBlockRecordList getBlocksTables() {
        // Returns the live list. mergeAcidBlockReferences removes records from it through this
        // getter, and linkBlockReferences attaches its records to blocks.
        return this.blocksTables;
    }

    public final void setBlocksTables(CadBlockRecordList value) {
        this.blocksTables = value;
    }


    /**
     * Property for DimensionStyles
     */
    public final CadDimensionDictionary getDimensionStyles() {
            return (CadDimensionDictionary) this.dimensionStyles.deepClone();
    }

    /**
     * A null dictionary, or one lacking the style named by any dimension entity, is rejected with
     * CadException, and the current styles are kept. Dimensions whose style name is null pass the
     * check. With no entity list, every non-null dictionary is accepted.
     */
    public final void setDimensionStyles(CadDimensionDictionary value) {
            if (areDimensionStylesValid(value)) {
                dimensionStyles = value;
            } else {
              throw new CadException("Error in Dimensions");
            }
    }

    /**
     * This property stores the image's list of cad entities.
     */
    public final CadEntityBase[] getEntities() {
            // Returns an empty array once releaseContents has nulled the list. Otherwise the array
            // is built from deepClone() of the list on each call, so callers that loop over it,
            // such as getStrings, getBounds and the merge, each pay for that.
            if (this.entities == null) {
                return new CadEntityBase[0];
            }

            return ((EntityList) this.entities.deepClone()).toArray(new CadEntityBase[0]);
    }

    /**
     * Replaces the top-level entities with value, keeping its order; an empty array clears the
     * list. A null value throws CadException and changes nothing.
     */
    public final void setEntities(CadEntityBase[] value) {
            if (value != null) {
                if (this.entities == null)
                    this.entities = new EntityList();

                // Before replacing the list, each current entity absent from value is removed
                // through removeEntityAt, so with removal mode 1 it is also taken out of every
                // block. The index steps back because removal shifts later items down. Example:
                // current [A, B, C] and value [A, C]: at index 1 B is missing and removed, the
                // index returns to 0, then index 1 now holds C, which is kept.
                if (this.entities.size() > 0) {
                    for (int index = 0; index < this.entities.size(); index++)
                    {
                        if (SystemArray.indexOf(value, this.entities.get_Item(index)) < 0) {
                            this.removeEntityAt(index);
                            index--;
                        }
                    }
                }

                this.entities.clear();
                this.entities.addRange(SystemArray.<CadEntityBase>asGenericList(value));
            } else {
                throw new CadException("Invalid value for Entities");
            }
    }

    /**
     * This property stores the image's list of cad (non-entity) objects.
     */
    public final CadBaseObject[] getObjects() {
            return ((ObjectList) this.objects.deepClone()).toArray(new CadBaseObject[0]);
    }

    /**
     * After replacing the objects, the CadLayout entries among them are reordered by tab order
     * when more than one layout is known. Any RuntimeException in that step is swallowed, so the
     * new objects stay in place even when layouts cannot be built.
     */
    public final void setObjects(CadBaseObject[] value) {
            if (value != null) {
                if (null == this.objects)
                    this.objects = new ObjectList();
                this.objects.clear();
                this.objects.addRange(SystemArray.<CadBaseObject>asGenericList(value));
                // getLayouts builds and caches the page layouts here if they were not built yet,
                // so in that case they are built from the objects just set.
                try {
                    if ((this.getLayouts() != null) && (this.getLayouts().size() > 1)) {
                        this.sortLayouts();
                    }
                }
                catch (RuntimeException e) {
                }
            } else {
              throw new CadException("Invalid value for Objects");
            }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public final boolean isCached() {
        return true;
    }

    public final CadLayersList getLayers() {
            return (CadLayersList) this.layers.deepClone();
    }

    /**
     * Rejects null, and any list lacking a layer named by a non-null entity, with CadException. An
     * entity with a null layer name makes areLayersValid throw the exception from ExceptionFactory
     * instead. With no entity list, any non-null list is accepted.
     */
    public final void setLayers(CadLayersList value) {
            if (areLayersValid(value)) {

                layers = value;
            } else {
                throw new CadException("Error in Layers");
            }
    }

    /**
     * Returns reference to the layers list.
     */
    public final CadLayersList getLayersRef() {

        return layers;
    }

    /**
     * Estimated image shape by cad info
     */
    public final Cad3DPoint getMaxPoint() {

        return maxPoint;
    }

    public final Cad3DPoint getMinPoint() {

        return minPoint;
    }

    /**
     * Get font and style info
     */
    public final CadStylesList getStyles() {
            return (CadStylesList) this.styles.deepClone();
    }

    public final void setStyles(CadStylesList value) {
            styles = value;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Returns the list of layouts.
     */
    public final CadLayoutDictionary getLayouts() {
        // Builds a new dictionary on every call from the cached page layouts, keyed by layout
        // name, with the matched CadLayout as value; synthesized or unmatched pages contribute a
        // null value. Any RuntimeException, from building the layouts or from adding an entry,
        // yields null, which setObjects checks for.
        try {
            if (pageLayouts == null) {
                this.buildPageLayouts();
            }

            CadLayoutDictionary retVal = new CadLayoutDictionary();
            for (PageLayout lay : this.pageLayouts) {
                retVal.add(lay.name, lay.layout);
            }

            return retVal;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    public final CadHeader getHeader() {
        return header;
    }

    public final void setHeader(CadHeader value) {
            header = value;
    }

    /**
     * gets CadVPortTable
     *
     */
    public final CadVportList getViewPorts() {
        return viewPorts;
    }

    public final void setViewPorts(CadVportList value) {
        viewPorts = value;
    }

    /**
     * Property for Views
     */
    public final CadViewList getViews() {
        return views;
    }

    public final void setViews(CadViewList value) {
        views = value;
    }

    /**
     * Property for User Coordinate Systems
     */
    public final CadUcsList getUCSs() {
        return ucsList;
    }

    public final void setUCSs(CadUcsList value) {
        ucsList = value;
    }

    /**
     * Property for Acds
     */
    public final CadAcdsList getCadAcds() {
        return this.cadAcds;
    }

    public final void setCadAcds(CadAcdsList value) {
        this.cadAcds = value;
    }

    /**
     * Property for AppIds
     */
    public final CadAppIdDictionary getAppIdTables() {
        return this.appIdTables;
    }

    public final void setAppIdTables(CadAppIdDictionary value) {
        this.appIdTables = value;
    }


    /**
     * Remove entity by list index
     *
     */
    public final void removeEntityAt(int index) {
        // With removal mode 1, the entity is first removed from every block, then dropped from the
        // top-level list by position.
        CadEntityBase entity = (CadEntityBase) entities.get_Item(index);

        if (this.getEntityRemovalMode() == 1) {
            removeEntityFromBlocks(entity);
        }

        entities.removeAt(index);
    }

    /**
     * Follows the same steps as removeEntityAt but locates the entity through removeItem; with
     * mode 1 the blocks are cleaned even when the entity is not in the top-level list.
     */
    public void removeEntity(CadEntityBase entity) {

        if (this.getEntityRemovalMode() == 1) {
            removeEntityFromBlocks(entity);
        }

        entities.removeItem(entity);
    }

    @Override
    public final void cacheData() {

        return;
    }

    @Override
    public String[] getStrings() {
        // Starts from the base class strings. Then every top-level entity that is a CadObjectBase
        // adds its strings through one shared collector, followed by the entities of each block.
        // Blocks are read through getBlockEntities, the deepClone() getter, not the live
        // dictionary. The result keeps collection order: base strings, then top-level entities,
        // then block entities.
        List<String> list = new List<String>(SystemArray.<String>asGenericList(super.getStrings()));
        StringCollector collector = new StringCollector(list);
        for (CadEntityBase cadObject : getEntities()) {
            CadObjectBase objectBase = TypeConverter.cast(cadObject, CadObjectBase.class);
            if (objectBase != null) {
                objectBase.collectStrings(collector);
            }
        }

        Iterator iterator = getBlockEntities().getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CadBlockEntity entity = (CadBlockEntity) iterator.next();
                for (CadEntityBase cadObject : entity.getEntities()) {
                    CadObjectBase objectBase = TypeConverter.cast(cadObject, CadObjectBase.class);
                    if (objectBase != null) {
                        objectBase.collectStrings(collector);
                    }
                }
            }
        } finally {
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list.toArray(new String[0]);
    }

    /**
     * Updates image size by calculating extents of all entities on image.
     *
     */
    public final void updateSize() {
        // Resets the extents to the computed bounds rather than narrowing them.
        updateSize(true);
    }

    /**
     * Computes the drawing's bounds with BoundsHelper and, when some exist, updates the extents
     * and the integer width and height from them; when none exist, only sizeUpdated changes.
     * Points are built from X and Y only.
     */
    public final void updateSize(boolean resetBounds) {
        Bounds bounds = BoundsHelper.calculate(this, 0);
        if (bounds != null) {
            if (resetBounds) {
                this.minPoint = new Cad3DPoint(bounds.getMin().getX(), bounds.getMin().getY());
                this.maxPoint = new Cad3DPoint(bounds.getMax().getX(), bounds.getMax().getY());
            } else {
                // Narrowing mode: a computed edge replaces the current one only when it lies
                // strictly between the current min and max on that axis, so the extents can shrink
                // but never grow. Example: with a current X range of 0..100, a computed min of 10
                // gives min X 10, and a computed min of -5 leaves 0. This branch needs minPoint
                // and maxPoint already set. The max checks compare against the min just updated.
                double newMinX = (minPoint.getX() < bounds.getMin().getX() && bounds.getMin().getX() < maxPoint.getX()) ? bounds.getMin().getX() : minPoint.getX();
                double newMinY = (minPoint.getY() < bounds.getMin().getY() && bounds.getMin().getY() < maxPoint.getY()) ? bounds.getMin().getY() : minPoint.getY();
                this.minPoint = new Cad3DPoint(newMinX, newMinY);
                double newMaxX = (maxPoint.getX() > bounds.getMax().getX() && bounds.getMax().getX() > minPoint.getX()) ? bounds.getMax().getX() : maxPoint.getX();
                double newMaxY = (maxPoint.getY() > bounds.getMax().getY() && bounds.getMax().getY() > minPoint.getY()) ? bounds.getMax().getY() : maxPoint.getY();
                this.maxPoint = new Cad3DPoint(newMaxX, newMaxY);
            }
            // Width and height are the X and Y spans passed through TypeConverter.castToInt; for
            // example, an X range of 2.5..12.5 gives a span of 10.0.
            this.width = TypeConverter.castToInt(Double.valueOf(maxPoint.getX() - minPoint.getX()), 14);
            this.height = TypeConverter.castToInt(Double.valueOf(maxPoint.getY() - minPoint.getY()), 14);
        }

        this.sizeUpdated = true;
    }

    /**
     * Collects and fills bounds for all entities on image.
     *
     */
    public final void fillBounds() {
        // Uses the same BoundsHelper pass as updateSize but pushes the bounds onto the entities
        // instead of changing the image size. Nothing happens when no bounds are found.
        Bounds bounds = BoundsHelper.calculate(this, 0);
        if (bounds != null) {
            bounds.fillEntityBounds();
        }
    }

    /**
     * Maps each distinct non-null entity handle to its position among entities with handles. It is
     * built once, on the first getBounds call, and cleared only by releaseContents, so entities
     * added afterwards have no entry.
     */
    private Dictionary<String, Integer> handleIndexes = null;

    /**
     * Collects and fills bounds for the given entity.
     *
     * @param entity Entity object.
     */
    public final void getBounds(CadEntityBase entity) {
        // Indexes skip entities without a handle and repeats of a handle already seen. Example:
        // the handles '1A', null, '1A', '2B' give '1A' the index 0 and '2B' the index 1.
        if (handleIndexes == null) {
            int index = 0;
            handleIndexes = new Dictionary<String, Integer>();
            for (CadEntityBase ent : this.getEntities()) {
                if ((ent.getObjectHandle() != null) && !handleIndexes.containsKey(ent.getObjectHandle())) {
                    handleIndexes.addItem(ent.getObjectHandle(), index++);
                }
            }
        }

        // An entity without a handle, or whose handle is not in the map, gets no bounds
        // calculated; other entities pass their mapped index to calculateBounds.
        if ((entity.getObjectHandle() != null) && handleIndexes.containsKey(entity.getObjectHandle())) {
            entity.calculateBounds(this, handleIndexes.get_Item(entity.getObjectHandle()).intValue());
        }
    }

    /**
     * Saves object data to stream.
     *
     * @param stream Output stream object.
     */
    @Override
    protected void saveData(OutputStream stream) {
        // Wraps the Java stream as the library Stream and defers to saveToStream.
        saveToStream(Stream.fromJava(stream));
    }

    @Override
    protected void saveToStream(Stream stream)
    {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // A null stream is rejected before this step changes anything. The preprocessing pass runs
        // before the writer is created, so the writer sees the drawing as the preprocessor left
        // it.
        SavePreprocessor.create(this).build().run();

                    ICadWriter writer = CadWriter.create(stream, this.getDataStreamContainer(), this,
                                                      this.specifiedEncoding, this.fileName);
        // When CadWriter.create returns null, nothing is written and no error is raised.
        if (writer != null) {
            writer.write();
        }
    }

    @Override
    protected void releaseContents() {
        // The base class is released first; then every table is dropped, along with handleIndexes
        // and pageLayouts. Afterwards getEntities returns an empty array, while accessors that
        // call deepClone() on a nulled field throw NullPointerException.
        super.releaseContents();
        entities = null;
        objects = null;
        appIdTables = null;
        blockEntities = null;
        blocksTables = null;
        dimensionStyles = null;
        lineTypes = null;
        classEntities = null;
        thumbnailImage = null;
        header = null;
        cadAcds = null;
        layers = null;
        viewPorts = null;
        views = null;
        ucsList = null;
        pageLayouts = null;
        handleIndexes = null;
        if (this.getStyles() != null) {
            this.getStyles().clear();
            this.setStyles(null);
        }
        // releaseStaticData is called on the class, not on this image's objects.
        CadObjectBase.releaseStaticData();
    }

    /**
     * Reads header info and sets unit type property
     */
    public final void updateUnitType() {
        // Unitless covers a missing header, an empty header, an absent INSUNITS entry and any code
        // outside 1..20.
        if (this.getHeader() == null || this.getHeader().getHeaderProperties().size() == 0) {
            unitType = UnitType.Unitless;
            return;
        }

        if (getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.INSUNITS)) {
            // Local final constants are compile-time constants, which Java requires for case
            // labels. They map INSUNITS codes to UnitType; for example, code 4 gives Millimeter
            // and code 13 gives Micrometer.
            final int Inches = 1;
            final int Feet = 2;
            final int Miles = 3;
            final short Millimeters = 4;
            final int Centimeters = 5;
            final int Meters = 6;
            final int Kilometers = 7;
            final short Microinches = 8;
            final int Mil = 9;
            final int Yards = 10;
            final int Angstroms = 11;
            final int Nanometers = 12;
            final int Microns = 13;
            final int Decimeters = 14;
            final int Decameters = 15;
            final int Hectometers = 16;
            final int Gigameters = 17;
            final int Astronomical_units = 18;
            final int Light_years = 19;
            final int Parsecs = 20;

            // Only the first element of the INSUNITS list is read, and it must be a
            // CadShortParameter; a different type raises ClassCastException, which this method
            // does not catch.
            switch (((CadShortParameter) ((java.util.List) getHeader().getHeaderProperties().get(CadHeaderAttribute.INSUNITS)).get(0)).getValue()) {
                case Inches:
                    unitType = UnitType.Inch;
                    break;
                case Feet:
                    unitType = UnitType.Foot;
                    break;
                case Miles:
                    unitType = UnitType.Mile;
                    break;
                case Millimeters:
                    unitType = UnitType.Millimeter;
                    break;
                case Centimeters:
                    unitType = UnitType.Centimenter;
                    break;
                case Meters:
                    unitType = UnitType.Meter;
                    break;
                case Kilometers:
                    unitType = UnitType.Kilometer;
                    break;
                case Microinches:
                    unitType = UnitType.MicroInch;
                    break;
                case Mil:
                    unitType = UnitType.Mil;
                    break;
                case Yards:
                    unitType = UnitType.Yard;
                    break;
                case Angstroms:
                    unitType = UnitType.Angstrom;
                    break;
                case Nanometers:
                    unitType = UnitType.Nanometer;
                    break;
                case Microns:
                    unitType = UnitType.Micrometer;
                    break;
                case Decimeters:
                    unitType = UnitType.Decimeter;
                    break;
                case Decameters:
                    unitType = UnitType.Decameter;
                    break;
                case Hectometers:
                    unitType = UnitType.Hectometer;
                    break;
                case Gigameters:
                    unitType = UnitType.Gigameter;
                    break;
                case Astronomical_units:
                    unitType = UnitType.AstronomicalUnit;
                    break;
                case Light_years:
                    unitType = UnitType.LightYear;
                    break;
                case Parsecs:
                    unitType = UnitType.Parsec;
                    break;
                default:
                    unitType = UnitType.Unitless;
                    break;
            }
        } else {
            unitType = UnitType.Unitless;
        }
    }

    /**
     * Updates image size by using size info read from image header.
     */
    public final void updateSizeFromHeader() {
        // Set whenever a header value is missing, marked undefined by the computed bounds,
        // inconsistent or NaN. When set, a full updateSize() at the end replaces the header-based
        // width, height and extents with values computed from geometry.
        boolean updateSize = false;

        double h = 0;
        // The computed bounds serve only to test header values with isUndefined; a null result by
        // itself forces the fallback.
        Bounds extents = BoundsHelper.calculate(this, 0);
        try {
            // Element 1 of the EXTMAX and EXTMIN lists is used for height and element 0 for width.
            // A missing key or a short list throws and is caught below, which forces the fallback
            // and leaves h at 0.
            double maxY = (((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(1)).getValue());
            double minY = (((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(1)).getValue());
            if (extents == null || extents.isUndefined(maxY) || extents.isUndefined(minY)
            ) {
                updateSize = true;
            }

            h = maxY - minY;
            // Inverted extents, for example EXTMIN Y 10 over EXTMAX Y 4, fall back to LIMMAX minus
            // LIMMIN on element 1 for the height.
            if (h < 0) {
                h = ((CadDoubleParameter) ((java.util.List) getHeader().getHeaderProperties().get(CadHeaderAttribute.LIMMAX)).get(1)).getValue()
                        - ((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.LIMMIN)).get(1)).getValue();
            }
        } catch (RuntimeException ex) {
            updateSize = true;
        }

        // Height is rounded by adding 0.5 before conversion and capped at Integer.MAX_VALUE - 1.
        // For example, EXTMIN Y 10 and EXTMAX Y 50.3 give an h of 40.3, which is converted from
        // 40.8.
        if (h + 0.5 > (double) Integer.MAX_VALUE) {
            height = Integer.MAX_VALUE - 1;
        } else {
            height = TypeConverter.castToInt(Double.valueOf(h + 0.5), 14);
        }

        double w = 0;
        try {
            double maxX = (((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(0)).getValue());
            double minX = (((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(0)).getValue());

            if ((extents == null) || extents.isUndefined(maxX) || extents.isUndefined(minX)
            ) {
                updateSize = true;
            }

            w = maxX - minX;
            if (w < 0) {
                w = ((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.LIMMAX)).get(0)).getValue() -
                        ((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.LIMMIN)).get(0)).getValue();
            }
        } catch (RuntimeException ex) {
            updateSize = true;
        }

        // Width is capped at Integer.MAX_VALUE - 1 like height, but it is converted without the
        // added 0.5.
        if (w > (double) Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE - 1;
        } else {
            width = TypeConverter.castToInt(Double.valueOf(w), 14);
        }

        try {
            // The extents points here use all three elements, unlike updateSize, which builds them
            // from X and Y. If any value is missing, the earlier points stay and the fallback is
            // forced.
            maxPoint = new Cad3DPoint(
                    ((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(0)).getValue(), ((
                    CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(1)).getValue(), ((
                    CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMAX)).get(2)).getValue());
            minPoint = new Cad3DPoint(
                    ((CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(0)).getValue(), ((
                    CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(1)).getValue(), ((
                    CadDoubleParameter) ((java.util.List) header.getHeaderProperties().get(CadHeaderAttribute.EXTMIN)).get(2)).getValue());
        } catch (RuntimeException ex) {
            updateSize = true;
        }

        try {
            // This try also catches the NullPointerException raised when minPoint or maxPoint is
            // still null because reading failed and no earlier value existed, so that case also
            // forces the fallback.
            if ((minPoint.getX() > maxPoint.getX()) || (minPoint.getY() > maxPoint.getY()) ||
                    DoubleUtils.isNaN(minPoint.getX()) || DoubleUtils.isNaN(minPoint.getY()) ||
                    DoubleUtils.isNaN(maxPoint.getX()) || DoubleUtils.isNaN(maxPoint.getY())
            ) {
                updateSize = true;
            }
        } catch (RuntimeException ex) {
            updateSize = true;
        }

        if (updateSize)
        {
            this.updateSize();
        }
    }

    /**
     * Checks if all referenced styles exist in dimension styles
     *
     *
     */
    private boolean areDimensionStylesValid(CadDimensionDictionary dimensions) {
        if (dimensions == null) {
            return false;
        }

        if (entities == null) {
            return true;
        }

        // Null and non-dimension entities are skipped; the first dimension whose style name is set
        // but absent from the dictionary fails the check.
        for (CadEntityBase entity : entities) {
            if ((entity == null) || !TypeConverter.isInstanceOf(entity, CadDimensionBase.class)) {
                continue;
            }

            CadDimensionBase dimension = (CadDimensionBase)entity;
            if ((dimension.getStyleName() != null) && !dimensions.containsKey(dimension.getStyleName())) {
                return false;
            }
        }

        return true;
    }

    private boolean areLayersValid(CadLayersList layers) {
        if (layers == null) {
            return false;
        }

        if (entities == null) {
            return true;
        }

        for (CadEntityBase entity : entities) {
            if (entity == null) {
                continue;
            }

            // A null layer name throws instead of returning false, so setLayers passes this
            // exception on rather than its own CadException.
            if (entity.getLayerName() == null) {
                throw new ExceptionFactory().create(3);
            }

            if (layers.getLayer(entity.getLayerName()) == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * sorts layouts by Layout object TabOrder property (AutoCad specific)
     */
    private void sortLayouts() {
        // Gathers the non-null CadLayout values from getLayouts, sorts them by tab order and
        // writes them back, in that order, into the slots of objects that currently hold a
        // CadLayout; other objects keep their positions. Example: objects [X, L(tab 2), Y, L(tab
        // 1)] become [X, L(tab 1), Y, L(tab 2)]. If there are more CadLayout slots than sorted
        // layouts, the extra slots keep their current objects.
        List<KeyValuePair<String, CadLayout>> pairs = new List<KeyValuePair<String, CadLayout>>();
        Iterator iterator = getLayouts().getValuesTyped().iterator();
        try {
            while (iterator.hasNext()) {
                CadLayout layout = (CadLayout) iterator.next();
                if (null != layout) {
                    pairs.addItem(new KeyValuePair<String, CadLayout>(layout.getLayoutName(), layout));
                }
            }
        } finally {
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        pairs.sort(new Comparer2<KeyValuePair<String, CadLayout>>() {

            @Override
            public int compare(KeyValuePair<String, CadLayout> p1, KeyValuePair<String, CadLayout> p2)
            {
                return ValueComparer.compare(p1.getValue().getTabOrder(), p2.getValue().getTabOrder());
            }
        });

        int j = 0;
        for (int i = 0; i < objects.size(); i++)
        {
            if (TypeConverter.isInstanceOf(objects.get_Item(i), CadLayout.class) && (pairs.size() > j)) {
                objects.set_Item(i, pairs.get_Item(j++).getValue());
            }
        }
    }

    /**
     * Removes entity from block entities.
     *
     * @param entity Entity object to remove.
     */
    private void removeEntityFromBlocks(CadEntityBase entity) {
        // Asks every block in the live dictionary to remove the entity, not the copies that
        // getBlockEntities returns.
        Iterator iterator = blockEntities.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                ((CadBlockEntity) iterator.next()).removeEntity(entity);
            }
        } finally {
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reorders the entities list by the entity order of the first sort table
     * that has entity handles.
     */
    public final void sortEntitiesByLayout() {
        // Nothing happens when the entity list is null or when no CadVisitorL object has entity
        // handles.
        if (entities == null) {
            return;
        }

        // The first CadVisitorL in object order with a non-empty entity handle list defines the
        // order of the top-level entities through EntityOrderComparer.
        CadBaseObject visitor = objects.find(new EntityFilter<CadBaseObject>() {
            @Override
            public boolean match(CadBaseObject object)
            {
                return TypeConverter.isInstanceOf(object, CadVisitorL.class)
                        && ((CadVisitorL)object).getEntityHandles().size() > 0;
            }
        });

        if (visitor == null) {
            return;
        }

        EntityOrderComparer comparer = new EntityOrderComparer((CadVisitorL) visitor);
        entities.sort(comparer);

        // sort the entities of blocks that contain listed handles as well
        for (CadBaseObject obj : objects) {
            // Every CadVisitorL with sort handles, not just the first, is then applied to the
            // blocks. Its handles are put into a dictionary used as a set, and each block holding
            // at least one of them has its live entity list sorted by that object's order.
            CadVisitorL layoutListObj = TypeConverter.cast(obj, CadVisitorL.class);
            if ((layoutListObj == null) || (layoutListObj.getSortHandles().size() == 0)) {
                continue;
            }

            Dictionary<String, String> layoutListEntities = new Dictionary<String, String>();
            Iterator handleIterator = layoutListObj.getSortHandles().iterator();
            try {
                while (handleIterator.hasNext()) {
                    String handle = (String) handleIterator.next();

                    // The containsKey check keeps a repeated handle from being added twice; the
                    // stored values are never read.
                    if (!layoutListEntities.containsKey(handle)) {
                        layoutListEntities.addItem(handle, null);
                    }
                }
            } finally {
                if (TypeConverter.implementsInterface(handleIterator, Disposable.class)) {
                    ((Disposable) handleIterator).dispose();
                }
            }

            Iterator blockIterator = blockEntities.getValues().iterator();
            try {
                while (blockIterator.hasNext()) {
                    CadBlockEntity blockEntity = TypeConverter.cast(blockIterator.next(), CadBlockEntity.class);

                    if (blockEntity == null) {
                        continue;
                    }

                    for (CadEntityBase ent : blockEntity.getEntities()) {

                        if (layoutListEntities.containsKey(ent.getObjectHandle())) {
                            // prepare custom comparer
                            EntityOrderComparer comp = new EntityOrderComparer(layoutListObj);
                            // sort
                            blockEntity.entityList.sort(comp);
                            // One matching entity is enough; the break ends the scan of this
                            // block, so each block is sorted at most once per CadVisitorL.
                            break;
                        }
                    }
                }
            } finally {
                if (TypeConverter.implementsInterface(blockIterator, Disposable.class)) {
                    ((Disposable) blockIterator).dispose();
                }
            }
        }
    }

    /**
     * Assigns negative UIDs to all entities, objects and block entities.
     *
     */
    public final void assignUids() {
        // Numbers run downward from -1 across the top-level entities, then the objects, then the
        // entities of each block, stored as strings from IntFormatter.format. Null items are
        // skipped without using up a number. Example: two entities, a null and one object give
        // '-1', '-2' and '-3'.
        int i = -1;

        for (CadEntityBase entity : entities) {
            if (entity != null) {
                entity.setUID(IntFormatter.format(i--));
            }
        }

        for (CadBaseObject entity : objects) {
            if (entity != null) {
                entity.setUID(IntFormatter.format(i--));
            }
        }

        Iterator iterator = getBlockEntitiesRef().getValuesTyped().iterator();
        try {
            while (iterator.hasNext()) {
                for (CadEntityBase entity : ((CadBlockEntity) iterator.next()).getEntities()) {
                    if (entity != null) {
                        entity.setUID(IntFormatter.format(i--));
                    }
                }
            }
        } finally {
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }


    /**
     * Linking comes first, so block names are resolved before the merge reads the page layouts;
     * getPageLayouts builds them at that point if needed.
     */
    public final void resolveBlockReferences() {
        linkBlockReferences();
        mergeAcidBlockReferences();
    }

    /**
     * Links CadInsertObject with CadBlockEntity by name.
     */
    private void linkBlockReferences() {
        // Each block record with a non-empty name is attached to the block of the same name in the
        // live dictionary; resolveBlockName later reads it back through getCadBlockTableObject.
        for (CadBlockTableObject record : (Iterable<CadBlockTableObject>) this.getBlocksTables()) {
            if (record != null && !StringHelper.isNullOrEmpty(record.getBlockName())) {
                getBlockEntitiesRef().get_Item(record.getBlockName()).setCadBlockTableObject(record);
            }
        }

        Iterator iterator = getBlockEntitiesRef().getValuesTyped().iterator();
        try {
            while (iterator.hasNext()) {
                CadBlockEntity block = (CadBlockEntity) iterator.next();
                // Resolve block name on objects whose original name is missing
                this.resolveBlockName(block);
                Iterator entityIterator = block.entityList.iterator();
                while (entityIterator.hasNext()) {
                    CadEntityBase entity = (CadEntityBase) entityIterator.next();
                    CadInsertObject insertObject = entity instanceof CadInsertObject ? (CadInsertObject)entity : null;

                    // For each named insert inside a block, the referenced block gets its original
                    // name resolved and stored.
                    if (insertObject != null && !StringHelper.isNullOrEmpty(insertObject.getName())) {
                        CadBlockEntity link = getBlockEntitiesRef().get_Item(insertObject.getName());
                        link.setOriginalBlockName(this.resolveBlockName(link));
                    }
                }
            }
        } finally {
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Top-level inserts copy the original name of the block they reference. This runs after
        // the block loop, where every block's name was resolved.
        for (CadEntityBase entity : this.getEntities()) {
            CadInsertObject insertObject = entity instanceof CadInsertObject ? (CadInsertObject)entity : null;
            if (insertObject != null && !StringHelper.isNullOrEmpty(insertObject.getName())) {
                CadBlockEntity link = getBlockEntitiesRef().get_Item(insertObject.getName());
                if (null == link) {
                    int uu = 0;
                    uu += 1;
                }

                insertObject.setOriginalBlockName(link.getOriginalBlockName());
            }
        }
    }

    /**
     * Resolves the block name where the original block name is missing.
     *
     * @param entity block entity
     */
    private String resolveBlockName(CadBlockEntity entity) {
        // Resolves only once: when the block already has an original name, that name is returned
        // unchanged. Otherwise the name from findBlockName is stored on the block and, if one is
        // linked, on its record.
        if (StringHelper.isNullOrEmpty(entity.getOriginalBlockName())) {
            CadBlockTableObject block = entity.getCadBlockTableObject();
            String name = findBlockName(entity, block);
            entity.setOriginalBlockName(name);
            if (block != null) {
                block.setResolvedBlockName(name);
            }
        }

        return entity.getOriginalBlockName();
    }

    /**
     * Defaults to the block's own name. If the linked record has xdata named AcDbBlockRepBTag
     * whose first value under code 1005 is non-empty, that value is matched against every block
     * record's handle, and the matching record's block name is used. With several matches the last
     * one wins, because the loop does not stop.
     */
    private String findBlockName(CadBlockEntity entity, CadBlockTableObject blockTable) {
        String name = entity.getName();
        if (blockTable != null && blockTable.getXdataContainer() != null
            && blockTable.getXdataContainer().getXdataList() != null) {
            Iterator iterator = blockTable.getXdataContainer().getXdataList().iterator();
            try {
                while (iterator.hasNext()) {
                    CadXdata xdata = (CadXdata) iterator.next();
                    if (xdata != null && "AcDbBlockRepBTag".equals(xdata.getName())) {
                        CadCodeValue code = CadXdata.getFirstValue(xdata, 1005);
                        if (code != null && !StringHelper.isNullOrEmpty(code.getValue())) {
                            for (CadBlockTableObject bl : (Iterable<CadBlockTableObject>) this.getBlocksTables()) {
                                if (StringHelper.areEqual(bl.getObjectHandle(), code.getValue())) {
                                    name = bl.getBlockName();
                                }
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return name;
    }


    /**
     * Chooses the prefix of the model and paper space block names by comparing enum ordinals: '*'
     * from AC1012 on and '$' before it. It also returns '$' when reading the version throws, for
     * example when there is no header.
     */
    final String getSpecialBlockPrefix() {

        try {
            if (this.getHeader().getAcadVersion().ordinal() >= CadAcadVersion.AC1012.ordinal()) {
                return "*";
            } else {
                return "$";
            }
        } catch (RuntimeException ex) {
            return "$";
        }
    }

    /**
     * Classifies a block name case-insensitively: 0 for the model space block, 1 for the exact
     * paper space block, 2 for the paper space name followed by anything, and 3 otherwise. Example
     * with '*': '*Model_Space' gives 0, '*PAPER_SPACE' gives 1, '*Paper_Space0' gives 2 and 'DOOR'
     * gives 3. The prefix is recomputed from the header on each call.
     */
    final int getBlockSpaceType(String name) {
        String ssModelName = StringHelper.concat(new String[] { this.getSpecialBlockPrefix(), "MODEL_SPACE" });
        if (StringHelper.areEqual(StringHelper.toUpper(name), ssModelName)) {

            return 0;
        }


        String ssPaperName = StringHelper.concat(new String[] { this.getSpecialBlockPrefix(), "PAPER_SPACE" });

        if (StringHelper.startsWith(StringHelper.toUpper(name), ssPaperName)) {
            if (name.length() == ssPaperName.length()) {

                return 1;
            } else {

                return 2;
            }
        }


        return 3;
    }

    /**
     * Derives a layout name from a page block name when no layout object matches it. Example:
     * '*Paper_Space0' has the suffix '0', which is parsed as 0 and shifted by 2, giving 'Layout2'.
     * A suffix that does not parse, or a non-page block, gives 'Layout_'.
     */
    final String getPageBlockLayoutName(String pageBlockName) {
        int spaceType = getBlockSpaceType(pageBlockName);

        if (spaceType == 0) {
            return "Model";
        } else if (spaceType == 1) {
            return "Layout1";
        } else if (spaceType == 2) {
            int idx = 0;
            int[] tmpIdx = {0};
            boolean res = parseLayoutIndex(pageBlockName, tmpIdx);
            idx = tmpIdx[0];

            if (res) {
                return StringHelper.concat(new String[] { "Layout", IntFormatter.format(idx) });
            } else {

                return "Layout_";
            }
        } else {
            return "Layout_";
        }
    }

    /**
     * Reads the text after the first 12 characters, the length of '*PAPER_SPACE' or
     * '$PAPER_SPACE', as an integer and adds 2, so suffix 0 maps to 2, one past the Layout1 name
     * given to the main paper space. Names of 12 characters or fewer, or a non-numeric rest, set
     * idx[0] to 0 and return false. The result goes out through the one-element array.
     */
    private boolean parseLayoutIndex(String pageBlockName, int[] idx) {
        if (pageBlockName.length() > 12) {
            String idxstr = StringHelper.substring(pageBlockName, 12);
            int[] parsed = {0};
            boolean success = IntFormatter.tryParse(idxstr, parsed);
            if (success) {
                idx[0] = parsed[0] + 2;
                return true;
            }
        }

        idx[0] = 0;
        return false;
    }


    /**
     * Builds the page list in four steps. It synthesizes missing Model and Layout1 entries, adds
     * one entry per page block, moves a model-space entry to the front, and then orders the rest.
     * The array is stored in pageLayouts only at the end, so an exception leaves the cache unset.
     */
    private void buildPageLayouts() {
        List<CadBlockEntity> blockEntities = new List<CadBlockEntity>(SystemArray.<CadBlockEntity>asGenericList(getPageBlocks()));
        List<PageLayout> layouts = new List<PageLayout>();

        boolean modelLayoutExists = false;
        boolean paperLayoutExists = false;
        Iterator iterator = blockEntities.iterator();
        try {
            while (iterator.hasNext()) {
                int spaceType = getBlockSpaceType(((CadBlockEntity) iterator.next()).getName());
                if (spaceType == 0) {
                    modelLayoutExists = true;
                }
                if (spaceType == 1) {
                    paperLayoutExists = true;
                }
            }
        } finally {
            if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A drawing without a model space block still gets a Model entry, with no block, record or
        // layout attached.
        if (!modelLayoutExists) {
            PageLayout layout = new PageLayout();
            layout.name = "Model";
            layout.spaceType = 0;
            layouts.addItem(layout);
        }

        // Layout1 is synthesized only when there is no exact paper space block and at least one
        // top-level entity lies in paper space.
        if (!paperLayoutExists) {
            boolean hasEntities = false;
            for (CadEntityBase entity : entities) {
                if (entity.getSpaceMode() == CadEntitySpaceMode.PaperSpace) {
                    hasEntities = true;
                }
            }

            if (hasEntities) {
                PageLayout layout = new PageLayout();
                layout.name = "Layout1";
                layout.spaceType = 1;
                layouts.addItem(layout);
            }
        }


        List<CadLayout> objectLayouts = new List<CadLayout>();
        if (objects != null) {
            for (CadBaseObject obj : objects) {
                if (TypeConverter.isInstanceOf(obj, CadLayout.class)) {
                    objectLayouts.addItem(obj instanceof CadLayout ? (CadLayout)obj : null);
                }
            }
        }


        // Each page block becomes an entry named after its matched CadLayout if findLayoutForBlock
        // finds one, and otherwise after getPageBlockLayoutName; the record and the layout may
        // stay null.
        Iterator blockIterator = blockEntities.iterator();
        try {
            while (blockIterator.hasNext()) {
                CadBlockEntity blockEntity = (CadBlockEntity) blockIterator.next();
                CadLayout[] layoutHolder = {null};
                CadBlockTableObject[] tableObjHolder = {null};
                findLayoutForBlock(blockEntity, objectLayouts, layoutHolder, tableObjHolder);
                CadLayout layout = layoutHolder[0];
                CadBlockTableObject tableObj = tableObjHolder[0];
                int spaceType = getBlockSpaceType(blockEntity.getName());

                PageLayout pl = new PageLayout();
                String name = "";

                if (layout != null) {
                    name = layout.getLayoutName();
                }
                else {
                    name = getPageBlockLayoutName(blockEntity.getName());
                }

                pl.name = name;
                pl.spaceType = spaceType;
                pl.blockTableObject = tableObj;
                pl.layout = layout;
                pl.blockEntity = blockEntity;

                layouts.addItem(pl);
            }
        } finally {
            if (TypeConverter.implementsInterface(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }

        // The list is never empty here, since a Model entry is synthesized when no model block
        // exists. If index 0 is not model space, every later model entry is swapped to the front
        // in turn, so the last one found ends up first.
        if (layouts.get_Item(0).spaceType != 0) {
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get_Item(i).spaceType == 0) {
                    PageLayout x1 = layouts.get_Item(0);
                    layouts.set_Item(0, layouts.get_Item(i));
                    layouts.set_Item(i, x1);
                }
            }
        }

        // The entries after the first are sorted on their own. Those with a CadLayout come first,
        // in tab order, and those without one compare as equal. The result is written back from
        // index 1.
        List<PageLayout> pageLayouts = new List<PageLayout>();

        for (int i = 1; i < layouts.size(); i++) {
            pageLayouts.addItem(layouts.get_Item(i));
        }

        pageLayouts.sort(new Comparer2<PageLayout>() {

            @Override
            public int compare(PageLayout x, PageLayout y)
            {
                if (x == y) {
                    return 0;
                }

                if (x.layout == null && y.layout == null) {
                    return 0;
                }

                if (x.layout != null && y.layout == null) {
                    return -1;
                }

                if (y.layout != null && x.layout == null) {
                    return 1;
                }

                return ValueComparer.compare(x.layout.getTabOrder(), y.layout.getTabOrder());
            }
        });

        for (int i = 1; i < layouts.size(); i++) {
            layouts.set_Item(i, pageLayouts.get_Item(i - 1));
        }

        // Among entries without a CadLayout, paperSpaceAt records the index of the first one and
        // firstPaperLayoutAt the index of the first one of space type 1; all others go into
        // unnamedLayoutList.
        List<PageLayout> unnamedLayoutList = new List<PageLayout>();

        int paperSpaceAt = -1;
        int firstPaperLayoutAt = -1;

        for (int i = 1; i < layouts.size(); i++) {
            boolean paperLayoutSet = false;
            if (layouts.get_Item(i).layout == null) {
                if (paperSpaceAt == -1) {
                    paperSpaceAt = i;
                }

                if ((layouts.get_Item(i).spaceType == 1)
                    && (firstPaperLayoutAt == -1)) {
                    firstPaperLayoutAt = i;
                    paperLayoutSet = true;
                }

                if (!paperLayoutSet) {
                    unnamedLayoutList.addItem(layouts.get_Item(i));
                }
            }
        }

        // The main paper space entry is swapped into the first unnamed slot. The other unnamed
        // entries are then sorted by their parsed suffix, with unparsable ones last, and written
        // back into the remaining unnamed slots in order. Example after the tab sort: [Model,
        // L(tab 1), PS3, PS, PS0], where PS is the exact paper space block. The swap gives [Model,
        // L, PS, PS3, PS0], and the refill gives [Model, L, PS, PS0, PS3].
        if (paperSpaceAt != -1) {
            if (firstPaperLayoutAt != -1) {
                PageLayout x2 = layouts.get_Item(paperSpaceAt);
                layouts.set_Item(paperSpaceAt, layouts.get_Item(firstPaperLayoutAt));
                layouts.set_Item(firstPaperLayoutAt, x2);

            }

            unnamedLayoutList.sort(new Comparer2<PageLayout>() {

                @Override
                public int compare(PageLayout x, PageLayout y)
                {
                    int[] i1 = {0};
                    boolean parsed1 = parseLayoutIndex(x.blockEntity.getName(), i1);
                    int idx1 = i1[0];
                    int[] i2 = {0};
                    boolean parsed2 = parseLayoutIndex(y.blockEntity.getName(), i2);
                    int idx2 = i2[0];

                    if (x == y) {
                        return 0;
                    } else if (!parsed1 && !parsed2) {
                        return 0;
                    } else if (!parsed1) {
                        return 1;
                    } else if (!parsed2) {
                        return -1;
                    } else {

                        return IntFormatter.compare(idx1, idx2);
                    }
                }
            });

            int localUnnamedLayoutIndex = 0;
            for (int i = 1; i < layouts.size(); i++) {
                if (layouts.get_Item(i).layout == null && layouts.get_Item(i).spaceType != 1) {
                    layouts.set_Item(i, unnamedLayoutList.get_Item(localUnnamedLayoutIndex++));

                }
            }

        }

        this.pageLayouts = layouts.toArray(new PageLayout[0]);
    }

    /**
     * Scans every block record whose name equals the block's name. The record goes out through
     * tableObject; then the method looks for a layout whose block record handle equals the
     * record's handle, and failing that for one whose handle equals the record's hard pointer to
     * layout. The first layout found ends the search. Without one the scan goes on, so the record
     * output holds the last record of that name and the layout output stays null.
     */
    private void findLayoutForBlock(CadBlockEntity blockEntity, List<CadLayout> objectLayouts, CadLayout[] outLayoutObj, CadBlockTableObject[] tableObject) {
        for (CadBlockTableObject tableObj : (Iterable<CadBlockTableObject>) getBlocksTables()) {
            if (StringHelper.areEqual(tableObj.getBlockName(), blockEntity.getName())) {
                tableObject[0] = tableObj;

                Iterator iterator = objectLayouts.iterator();
                try {
                    while (iterator.hasNext()) {
                        CadLayout objectLayout = (CadLayout) iterator.next();
                        if (StringHelper.areEqual(objectLayout.getBlockTableRecordHandle(), tableObj.getObjectHandle())) {
                            outLayoutObj[0] = objectLayout;
                            return;
                        }
                    }
                } finally {
                    if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                Iterator iterator1 = objectLayouts.iterator();
                try {
                    while (iterator1.hasNext()) {
                        CadLayout objectLayout = (CadLayout) iterator1.next();
                        if (StringHelper.areEqual(tableObj.getHardPointerToLayout(), objectLayout.getObjectHandle())) {
                            outLayoutObj[0] = objectLayout;
                            return;
                        }
                    }
                } finally {
                    if (TypeConverter.implementsInterface(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }

        }

    }

    // Merge AcidBlockReference viewports to proper layouts in pageLayouts table
    private void mergeAcidBlockReferences() {
        // For each page, the AcidBlockReference entities are gathered apart from the page's other
        // entities. A page with a block uses that block's entities; a page without one uses the
        // top-level entities of its space.
        for (PageLayout pageLayout : getPageLayouts()) {
            List<CadEntityBase> layoutEntities = null;
            List<CadAcidBlockReferenceEntity> acidRefs = new List<CadAcidBlockReferenceEntity>();
            boolean sourceIsBlock = false;
            if (pageLayout.blockEntity != null && pageLayout.blockEntity.getEntities() != null) {
                acidRefs.addRange(new LinqEnumerable<CadEntityBase>(CadEntityBase.class, new List<CadEntityBase>((CadEntityBase[])pageLayout.blockEntity.getEntities())).ofType(CadAcidBlockReferenceEntity.class).toList());
                sourceIsBlock = true;
                layoutEntities = new LinqEnumerable<CadEntityBase>(CadEntityBase.class, new List<CadEntityBase>((CadEntityBase[])pageLayout.blockEntity.getEntities())).where(new Accessor.Func<CadEntityBase, Boolean>() {

                    @Override
                    public Boolean apply(CadEntityBase p) {
                        return p.getTypeName() != CadEntityTypeName.ACIDBLOCKREFERENCE;
                    }
                    }).toList();
            }
            else {
                final CadEntitySpaceMode[] spaceMode = {CadEntitySpaceMode.ModelSpace};
                if (pageLayout.spaceType == 0) {
                    spaceMode[0] = CadEntitySpaceMode.ModelSpace;
                }
                else if (pageLayout.spaceType == 1) {
                    spaceMode[0] = CadEntitySpaceMode.PaperSpace;
                }
                else {
                    // A page without a block and with space type 2 ends the whole method through
                    // this return, so later pages are not merged.
                    return;
                }


                acidRefs = new LinqEnumerable<CadEntityBase>(CadEntityBase.class, new List<CadEntityBase>((CadEntityBase[])this.getEntities())).where(new Accessor.Func<CadEntityBase, Boolean>() {

                    @Override
                    public Boolean apply(CadEntityBase p) {
                        return p.getSpaceMode() == spaceMode[0] && p.getTypeName() == CadEntityTypeName.ACIDBLOCKREFERENCE;
                    }
                    }).ofType(CadAcidBlockReferenceEntity.class).toList();

                List<String> acidRefHandles = new LinqEnumerable<CadAcidBlockReferenceEntity>(CadAcidBlockReferenceEntity.class, acidRefs).select(new Accessor.Func<CadAcidBlockReferenceEntity, String>() {

                    @Override
                    public String apply(CadAcidBlockReferenceEntity p) {
                        return p.getObjectHandle();
                    }
                    }).toList();
                // layoutEntities keeps every top-level entity, of either space, whose handle is
                // not one of the references. It later replaces the whole top-level list through
                // setEntities, so keeping the other space's entities here is what preserves them.
                layoutEntities = new LinqEnumerable<CadEntityBase>(CadEntityBase.class, new List<CadEntityBase>((CadEntityBase[])this.getEntities())).where(new Accessor.Func<CadEntityBase, Boolean>() {

                    @Override
                    public Boolean apply(CadEntityBase p) {
                        return !acidRefHandles.containsItem(p.getObjectHandle());
                    }
                    }).toList();
            }

            // Nothing is changed for a page with no references.
            if (new LinqEnumerable<CadAcidBlockReferenceEntity>(CadAcidBlockReferenceEntity.class, acidRefs).any()) {

                List<CadEntityBase> newLayoutEntities = new List<CadEntityBase>();
                // remove merged blocks
                Iterator iterator = acidRefs.iterator();
                try {
                    while (iterator.hasNext()) {
                        final CadAcidBlockReferenceEntity acidEntity = (CadAcidBlockReferenceEntity) iterator.next();
                        // The referenced block is found through the record whose handle equals the
                        // reference's block header handle. References with no such record or block
                        // are dropped from the page with nothing added in their place.
                        CadBlockTableObject blTableEntity = findBlockTableObject(acidEntity);

                        // The lookup and the removal below act on the live block dictionary, and
                        // the block record is removed from the live table.
                        if (blTableEntity != null && getBlockEntitiesRef().containsKey(blTableEntity.getBlockName())) {

                            CadBlockEntity block = getBlockEntitiesRef().get_Item(blTableEntity.getBlockName());

                            // Only the CadInsertObject entities of the referenced block are
                            // carried over. Each is stamped with the reference's viewport handle
                            // and soft owner and queued for the page.
                            for (CadEntityBase entity : block.getEntities()) {
                                CadInsertObject viewportEntity = entity instanceof CadInsertObject ? (CadInsertObject)entity : null;
                                if (null != viewportEntity) {
                                    entity.setViewportHandle(acidEntity.getViewPortHandle());
                                    entity.setSoftOwner(acidEntity.getSoftOwner());
                                    newLayoutEntities.addItem(entity);
                                }
                            }

                            if (!StringHelper.isNullOrEmpty(acidEntity.getViewPortHandle())) {
                                // If a CadViewport with the reference's viewport handle exists
                                // among the top-level entities, it is hidden by setting its
                                // visibility to 0. The lookup scans the full live top-level list
                                // for block pages and layoutEntities for the others.
                                if (new LinqEnumerable<CadEntityBase>(CadEntityBase.class, new List<CadEntityBase>((CadEntityBase[])this.getEntities())).exists(new Accessor.Func<CadEntityBase, Boolean>() {

                                    @Override
                                    public Boolean apply(CadEntityBase p) {
                                        return StringHelper.areEqual(p.getObjectHandle(), acidEntity.getViewPortHandle()) && TypeConverter.isInstanceOf(p, CadViewport.class);
                                    }
                                    }))
                                    {
                                    // setup  original viewport status to invisible
                                    CadViewport vp = (CadViewport) new LinqEnumerable<CadEntityBase>(CadEntityBase.class, sourceIsBlock ? new List<CadEntityBase>((CadEntityBase[])this.entities.toArray(new CadEntityBase[0])) : layoutEntities).ofType(CadViewport.class).first(new Accessor.Func<CadViewport, Boolean>() {

                                        @Override
                                        public Boolean apply(CadViewport p) {
                                            return StringHelper.areEqual(p.getObjectHandle(), acidEntity.getViewPortHandle()) && TypeConverter.isInstanceOf(p, CadViewport.class);
                                        }
                                    });
                                    vp.setVisible((short)0);
                                }
                            }
                            // remove block and block table object
                            getBlockEntitiesRef().remove(block.getName());
                            getBlocksTables().removeItem(blTableEntity);
                        }
                    }
                } finally {
                    if (TypeConverter.implementsInterface(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // The carried-over inserts go after the page's remaining entities. The list then
                // replaces the block's entities or, through setEntities, the top-level list, where
                // removal mode 1 also strips the dropped references from the blocks.
                layoutEntities.addRange(newLayoutEntities);
                // update layout's entities
                if (sourceIsBlock) {
                    pageLayout.blockEntity.setEntities((CadEntityBase[])layoutEntities.toArray(new CadEntityBase[0]));
                }
                else {
                    this.setEntities((CadEntityBase[])layoutEntities.toArray(new CadEntityBase[0]));
                }

            }
        }

    }

    /**
     * Returns the first block record whose handle equals the reference's block header handle, or
     * null when none does.
     */
    private CadBlockTableObject findBlockTableObject(CadAcidBlockReferenceEntity acidEntity) {
        CadBlockTableObject blTableEntity = null;
        for (CadBlockTableObject tableObject : (Iterable<CadBlockTableObject>) this.blocksTables) {
            if (StringHelper.areEqual(acidEntity.getBlockHeaderHandle(), tableObject.getObjectHandle())) {
                blTableEntity = tableObject;
                break;
            }
        }

        return blTableEntity;
    }

    /**
     * Page layouts for multipage handling
     */
    private PageLayout[] pageLayouts;

    /**
     * Untyped aggregation of entities from all layouts
     */
    EntityList entities;

    /**
     * Untyped aggregation of all sections objects
     */
    ObjectList objects;


    /**
     * Layers list
     */
    public CadLayersList layers;

    /**
     * Geometries
     */
    public ICadGeometry[] geometries;
    /**
     * Section data
     */
    private Dictionary<Integer, byte[]> sectionsData;
}
