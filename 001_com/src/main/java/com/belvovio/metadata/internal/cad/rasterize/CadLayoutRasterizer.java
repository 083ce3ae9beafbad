/*
 * Builds a 3D scene from a CAD drawing for rasterization, and supplies the page list, scale, clip,
 * extents and validation hooks that CadRasterizer calls. For each page index, calculateExtents
 * works out which layout the index selects, builds a Model3D through createScene and measures it.
 * createShape then hands that same scene to every shape, so extents must be calculated before
 * shapes are made. createScene sends the context's entities through addEntities, which asks a
 * per-type EntityRenderer for vertex arrays, turns each array into line or face primitives, and
 * then adds a camera taken from the active viewport. A stack of the entities being processed
 * serves as the parent chain that isEntityVisible checks against owner, space mode, dimension
 * nesting and layer filters; addEntities and getVertices share this stack.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.shared.imaging.cad.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderErrorCode;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.drawing.Color2;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.math.AngleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.ConversionContext;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.graphics.DrawSettings;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.containers.EntityStack;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.layouts.LayoutData;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.layouts.LayoutOptions;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.layouts.LayoutResolver;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.view.AngleConverter;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.view.EntityTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.LineWidthCalculator;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.view.SceneContext;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.view.ViewSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ViewTransforms;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.renderers.EntityRenderer;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.renderers.RendererRegistry;
import com.belvovio.metadata.internal.shared.imaging.cad.internal.raster.CadRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.PaletteLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.IndexGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.OrthographicProjection;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.PerspectiveProjection;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Primitive;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Segment;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.shared.imaging.cad.system.collections.Generic.List;

import java.util.Iterator;

public class CadLayoutRasterizer extends CadRasterizer {
    private CadTableEntity tableEntity;
    private CadDimensionBase dimension;
    private TransformationMatrix transformMatrix;
    /**
     * Stack of the entities currently being processed. addEntities and getVertices push each
     * entity before testing it and pop it in a finally block, and isEntityVisible reads the whole
     * stack as the parent hierarchy.
     */
    private EntityStack<CadEntityBase> entities;
    private MetafileRecord sceneState;
    /**
     * Layer filter loaded by applySceneContext. An empty list means no filter. It stays null until
     * applySceneContext has run, so isEntityVisible must not be reached before that.
     */
    List<String> layerNames;
    /**
     * Nesting stack of block inserts. It changes only through pushInsertObject and
     * popInsertObject, and both of them reset cachedMatrix.
     */
    private final EntityStack<CadInsertObject> insertObjects;
    private DrawSettings cadSettings;
    private LayoutData activeLayout;
    /**
     * Set once in the constructor from the ACADVER header. It is true when there is no header, no
     * version entry, or an AC1009 or AC1014 version. It selects the fallback paths in
     * getLayoutPages, resolveLayout and isEntityVisible.
     */
    private boolean hasValidVersion;
    private CadViewport viewport;
    /**
     * Model or paper space for the page being built, chosen by resolveLayout. isEntityVisible
     * compares entities against it, and getClipPath clips only in paper space.
     */
    CadEntitySpaceMode spaceMode;
    /**
     * Entity arrays currently being walked by getVertices, pushed on entry and popped before a
     * normal return.
     */
    EntityStack<CadEntityBase[]> entityGroups;
    /**
     * Every setter that changes the viewport, observer or transform matrix, table entity,
     * dimension, model-space flag or insert stack resets this to null, as do createScene and both
     * insert stack methods, so any value held here belongs only to the current state.
     */
    protected TransformationMatrix cachedMatrix;
    /**
     * Layout data for the current page. calculateExtents fills it through resolveLayout, and
     * createScene reads it to build the observer matrix and the scene context.
     */
    private LayoutData layerTable;
    /**
     * Resolved layout options for the current page, kept beside layerTable. It is null when the
     * drawing yields no layout entries.
     */
    private LayoutOptions layoutInfo;

    /**
     * Gets the viewScale
     *
     * @return the float
     **/

    private float viewScale;

    public final float getViewScale() {
        return viewScale;
    }

    /**
     * Sets the viewScale
     *
     * @param value the float
     **/

    public final void setViewScale(float value) {
        viewScale = value;
    }

    /**
     * Gets the layoutName
     *
     * @return the String
     **/

    private String layoutName;

    public final String getLayoutName() {
        return layoutName;
    }

    /**
     * Sets the layoutName
     *
     * @param value the String
     **/

    public final void setLayoutName(String value) {
        layoutName = value;
    }

    /**
     * Gets the leaderBlocks
     *
     * @return the List <CadMLeaderBlock>
     **/

    private List<CadMLeaderBlock> leaderBlocks;

    public final List<CadMLeaderBlock> getLeaderBlocks() {
        return leaderBlocks;
    }

    /**
     * Sets the leaderBlocks
     *
     * @param value the List <CadMLeaderBlock>
     **/

    public final void setLeaderBlocks(List<CadMLeaderBlock> value) {
        leaderBlocks = value;
    }

    /**
     * Gets the sceneState
     *
     * @return the MetafileRecord
     **/

    final MetafileRecord getSceneState() {
        return sceneState;
    }

    /**
     * Stays at 1 unless the constructor parses a "left:right" CANNOSCALE header value.
     */
    private float scale = 1;

    /**
     * Gets the scale
     *
     * @return the float
     **/

    public final float getScale() {
        return scale;
    }

    /**
     * Sets the scale
     *
     * @param value the float
     **/

    public final void setScale(float value) {
        this.scale = value;
    }

    /**
     * Gets the hasValidVersion
     *
     * @return the boolean
     **/

    public final boolean isValidVersion() {
        return hasValidVersion;
    }

    /**
     * Gets the viewport
     *
     * @return the CadViewport
     **/

    public final CadViewport getViewport() {
        return viewport;
    }

    /**
     * Sets the viewport
     *
     * @param value the CadViewport
     **/

    final void setViewport(CadViewport value) {
        viewport = value;
        // Clears the cached matrix so that none computed for the previous viewport survives.
        cachedMatrix = null;
    }

    private TransformationMatrix observerMatrix;

    /**
     * Gets the observerMatrix
     *
     * @return the TransformationMatrix
     **/

    public final TransformationMatrix getObserverMatrix() {
        return observerMatrix;
    }

    /**
     * Sets the observerMatrix
     *
     * @param value the TransformationMatrix
     **/

    public final void setObserverMatrix(TransformationMatrix value) {
        this.observerMatrix = value;
        cachedMatrix = null;
    }

    /**
     * Gets the insertObjects
     *
     * @return the CadInsertObject[]
     **/

    public final CadInsertObject[] getInsertObjects() {
        return insertObjects.toArray(new CadInsertObject[0]);
    }

    /**
     * Filled by resetLayerNames with the layers whose entities isEntityVisible rejects: a colour
     * index below zero, bit 1 set in the layer flags, or plotting turned off. It is shared under
     * its own lock.
     */
    private List<String> visibleLayers = new List<>();

    /**
     * Gets the visibleLayers
     *
     * @return the List <String>
     **/

    public final List<String> getVisibleLayers() {
        return visibleLayers;
    }

    /**
     * Gets the cadSettings
     *
     * @return the DrawSettings
     **/

    public final DrawSettings getCadSettings() {
        return cadSettings;
    }

    /**
     * Sets the cadSettings
     *
     * @param value the DrawSettings
     **/

    public final void setCadSettings(DrawSettings value) {
        this.cadSettings = value;
    }

    /**
     * Returns the insertObject
     *
     * @return the CadInsertObject
     **/

    public final CadInsertObject nextInsertObject() {
        // Peeks at the top of the stack, and returns null on an empty stack instead of calling
        // peek.
        return insertObjects.size() > 0 ? insertObjects.peek() : null;
    }

    /**
     * Gets the tableEntity
     *
     * @return the CadTableEntity
     **/

    public final CadTableEntity getTableEntity() {
        return tableEntity;
    }

    /**
     * Sets the tableEntity
     *
     * @param value the CadTableEntity
     **/

    public final void setTableEntity(CadTableEntity value) {
        this.tableEntity = value;
        cachedMatrix = null;
    }

    /**
     * Gets the activeLayout
     *
     * @return the LayoutData
     **/

    public final LayoutData getActiveLayout() {
        return activeLayout;
    }

    /**
     * Gets the cadImage
     *
     * @return the CadImage
     **/

    public final CadImage getCadImage() {
        // image is the base class field set from the constructor argument, so a non-CAD Image
        // makes this cast throw ClassCastException.
        return (CadImage) image;
    }

    /**
     * Backing flag for isModelSpaceOnly. Changing it resets cachedMatrix.
     */
    private boolean isFiltered;

    @Override
    public boolean isModelSpaceOnly() {
        return isFiltered;
    }

    @Override
    public void setModelSpaceOnly(boolean value) {
        isFiltered = value;
        cachedMatrix = null;
    }

    /**
     * Gets the dimension
     *
     * @return the CadDimensionBase
     **/

    public final CadDimensionBase getDimension() {
        return dimension;
    }

    /**
     * Sets the dimension
     *
     * @param value the CadDimensionBase
     **/

    public final void setDimension(CadDimensionBase value) {
        dimension = value;
        cachedMatrix = null;
    }

    /**
     * Gets the transformMatrix
     *
     * @return the TransformationMatrix
     **/

    public final TransformationMatrix getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * Sets the transformMatrix
     *
     * @param value the TransformationMatrix
     **/

    public final void setTransformMatrix(TransformationMatrix value) {
        transformMatrix = value;
        cachedMatrix = null;
    }

    private ViewSettings viewSettings = new ViewSettings();

    /**
     * Gets the viewSettings
     *
     * @return the ViewSettings
     **/
    public final ViewSettings getViewSettings() {
        return viewSettings;
    }

    /**
     * Gets the modelLayer
     *
     * @return the LayoutData
     **/

    public final LayoutData getModelLayer() {
        return modelLayer;
    }

    /**
     * Sets the modelLayer
     *
     * @param value the LayoutData
     **/

    public final void setModelLayer(LayoutData value) {
        modelLayer = value;
    }

    private LayoutData modelLayer;

    public final PaletteLoader getDrawStyle() {
        return this.drawStyle;
    }

    private void setDrawStyle(PaletteLoader value) {
        drawStyle = value;
    }

    private PaletteLoader drawStyle;

    public final void pushInsertObject(CadInsertObject insertObject) {
        insertObjects.push(insertObject);
        // Entering an insert changes the nesting that any cached matrix was built for, so the
        // cache is dropped. Callers pair each push with popInsertObject.
        cachedMatrix = null;
    }

    public final CadInsertObject popInsertObject() {
        // The cache is cleared before the pop, so it is reset even if the pop throws.
        cachedMatrix = null;
        return insertObjects.pop();
    }

    /**
     * The order matters: super must store the image before checkAcadVersion and the CANNOSCALE
     * lookup read it through getCadImage, and drawContext is created last, so it is still null
     * while those two run.
     */
    public CadLayoutRasterizer(Image cadImage, int threadCount, final String workDirectory) {
        super(cadImage, threadCount);
        setEnabled(true);
        insertObjects = new EntityStack<>();
        entities = new EntityStack<>();
        entityGroups = new EntityStack<>();

        // Initializes the static renderer registry with the work directory before any entity is
        // rendered.
        RendererRegistry.initialize(workDirectory);
        hasValidVersion = checkAcadVersion();
        final String canNoScale = GeometryUtils.getHeaderString("CANNOSCALE",
                getCadImage());

        // A value of the form "left:right" sets the scale to right / left
        if (StringHelper.contains(canNoScale, ":")) {
            final int index = StringHelper.indexOf(canNoScale, ":");
            int temp1 = 0;
            int temp2 = 0;
            // One-element arrays act as out parameters for IntFormatter.tryParse.
            int[] leftw_tmp = new int[]{temp1};
            int[] rightw_tmp = new int[]{temp2};
            // The second substring starts after the colon and takes all remaining characters. For
            // "1:50" the colon is at index 1, the parts are "1" and "50", and scale becomes 50 / 1
            // = 50. The && means the right part is parsed only when the left part parses.
            final boolean parsingSuccess =
                    IntFormatter.tryParse(StringHelper.substring(canNoScale, 0, index), leftw_tmp)
                            && IntFormatter.tryParse(
                            StringHelper.substring(canNoScale, index + 1, canNoScale.length() - 1 - index),
                            rightw_tmp);
            temp1 = leftw_tmp[0];
            temp2 = rightw_tmp[0];
            final int left = temp1;
            final int right = temp2;
            // If either part fails to parse, scale keeps its initial value of 1.
            if (parsingSuccess) {
                scale = (float) right / (float) left;
            }
        }

        // A separate draw context over the same image. LayoutResolver, EntityTransformer and
        // LineWidthCalculator read their state from it.
        drawContext = new CadDrawContext(cadImage, threadCount, workDirectory);
        drawContext.setEnabled(true);
    }

    /**
     * Only the first element of the ACADVER property list is read. Any version other than AC1009
     * or AC1014 gives false, which turns off the version-dependent fallbacks elsewhere.
     */
    private boolean checkAcadVersion() {
        // if header isn't set then we can consider this is valid file
        if (getCadImage().getHeader() == null) {
            return true;
        }

        if (getCadImage().getHeader().getHeaderProperties()
                .containsKey(CadHeaderAttribute.ACADVER)) {
            // Header properties map each attribute to a list. The version string is expected as a
            // CadStringParameter in the first slot, and any other type throws ClassCastException
            // here.
            final CadStringParameter acadVerObj =
                    (CadStringParameter) ((java.util.List) getCadImage().getHeader().getHeaderProperties()
                            .get(CadHeaderAttribute.ACADVER)).get(0);
            if (StringHelper.areEqual(acadVerObj.getValue(), CadAcadVersion.AC1009.toString())
                    || StringHelper.areEqual(acadVerObj.getValue(), CadAcadVersion.AC1014.toString())) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Extra layer names that isEntityVisible rejects in the same case as visibleLayers. The list
     * starts empty.
     */
    List<String> hiddenLayers = new List<>();
    public boolean enabled = false;
    double zoomFactor;
    /**
     * Public draw context created in the constructor. It is passed to layout resolution and to
     * entity transforms.
     */
    public CadDrawContext drawContext;
    /**
     * Primitives produced by addPrimitive for the scene being built. createScene replaces the list
     * before each build.
     */
    private List<Primitive> primitives = new List<>();
    /**
     * Scene built by the last calculateExtents call and shared with every shape that createShape
     * returns.
     */
    private Model3D sceneRoot;

    /**
     * Collects the layers that are switched off, frozen or not plotted
     */
    final void resetLayerNames() {
        // A new list object is assigned and then locked, so this lock and the one in
        // isEntityVisible guard the current list.
        visibleLayers = new List<>();
        synchronized (visibleLayers) {
            List layerList = getCadImage().getLayersRef().getLayerNames();
            synchronized (layerList) {
                Iterator iterator = layerList.iterator();
                try {
                    while (iterator.hasNext()) {
                        String layerName = (String) iterator.next();
                        CadLayerTable layer = getCadImage().getLayersRef().getLayer(layerName);
                        // A layer is skipped, and so left out of the list, only when its colour
                        // index is not negative, flag bit 1 is clear, and its plot flag is unset
                        // or true. Failing any one of the three adds the layer.
                        if (layer.getColorId() >= 0 && (layer.getFlags() & 1) != 1
                                && (layer.getPlotFlag() == null || layer.getPlotFlag())) {
                            continue;
                        }
                        visibleLayers.addItem(layerName);
                    }
                } finally {
                    // Iterators from the collections library may be Disposable, so they are
                    // released in finally even when the walk throws.
                    if (TypeConverter.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Page setup: resolveLayout fills the out arrays and spaceMode, the origin is reset, and the
     * hidden-layer list is rebuilt.
     */
    final void setupLayout(int drawItemIndex, LayoutData[] layoutData, LayoutOptions[] layoutOptions) {
        resolveLayout(drawItemIndex, layoutData, layoutOptions);
        origin = new Cad3DPoint();
        // layoutOptions[0] is null when no layout entries were resolved, and then activeLayout is
        // null too.
        activeLayout = layoutOptions[0] == null ? null : layoutOptions[0].activeLayout;
        resetLayerNames();
    }

    /**
     * Called per page before createShape. It copies the resolved layout into layerTable and
     * layoutInfo, which createScene then reads, and always returns true.
     */
    @Override
    protected boolean calculateExtents(int drawItemIndex, Vector3D[] min, Vector3D[] max) {

        // The current field values go in as the initial array contents, and resolveLayout
        // overwrites both slots.
        LayoutData[] layoutData = new LayoutData[]{layerTable};
        LayoutOptions[] layoutOptions = new LayoutOptions[]{layoutInfo};
        setupLayout(drawItemIndex, layoutData, layoutOptions);
        layerTable = layoutData[0];
        layoutInfo = layoutOptions[0];
        // Starting min at +MAX and max at -MAX lets computeExtents set them from the first point
        // it sees. If the scene holds no geometry they stay inverted.
        min[0] = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        max[0] = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

        // Create the scene for this page
        sceneRoot = createScene();

        // Extents are measured with an identity matrix, so the scene's own transform is not
        // applied here.
        sceneRoot.computeExtents(min, max, new Matrix2(), false);

        return true;
    }

    /**
     * Each index gets a shape over the same sceneRoot, so the scene must come from
     * calculateExtents for that page.
     */
    @Override
    protected CanvasShape createShape(int index) {
        CanvasShape shape = new CanvasShape();
        shape.setScene(sceneRoot);
        return shape;
    }

    /**
     * Turns each visible entity into primitives for the scene. getVertices does the same walk but
     * returns the vertex arrays instead of building primitives.
     */
    public final void addEntities(CadEntityBase[] entities, final String parentHandle) {
        for (CadEntityBase ent : entities) {
            // The cancellation check runs before each entity, so a cancelled job stops between
            // entities rather than in the middle of one.
            if (getCancellationMonitor() != null) {
                getCancellationMonitor().check();
            }

            // Every entity is pushed, including ones that are skipped, and popped in finally.
            // isEntityVisible reads the stack as the parent hierarchy, so that behaviour depends
            // on this ordering.
            try {
                this.entities.push(ent);
                if (!isEntityVisible(ent, parentHandle)) {
                    continue;
                }

                final EntityRenderer entityRenderer =
                        RendererRegistry.getRenderer(ent.getTypeName());

                if (entityRenderer != null) {
                    // The context is built before rendering. Its pen colour becomes the colour of
                    // every line segment that addPrimitive emits for this entity.
                    final ConversionContext ctx = this.createConversionContext(ent);
                    // The renderer gets this rasterizer. If it calls getVertices for nested
                    // entities, those pushes land on the same stack, above this entity.
                    final List<Vector3D[]> vertices = entityRenderer.render(ent, this);

                    if (vertices != null) {
                        Iterator iterator = vertices.iterator();
                        try {
                            while (iterator.hasNext()) {
                                addPrimitive((Vector3D[]) iterator.next(), ent.getTypeName(), ent.getObjectHandle(), ctx);
                            }
                        } finally {
                            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                this.entities.pop();
            }
        }
    }

    /**
     * Converts one vertex array into primitives. Face types with three or more vertices become one
     * polygon plus an optional outline primitive, and everything else becomes a chain of two-point
     * line pieces. Null or empty arrays are ignored.
     */
    private void addPrimitive(Vector3D[] vertex, CadEntityTypeName type, final String handle,
                              final ConversionContext ctx) {
        if (vertex == null || vertex.length <= 0) {
            return;
        }

        // Every primitive is built with colour index -1.
        int colorIndex = -1;

        final Primitive primitive =
                new Primitive(handle, colorIndex);

        // Face types with only one or two vertices fall through to the line branch below.
        if (vertex.length > 2 && isFaceType(type)) {
            int i = 0;
            final IndexGroup indexGroup2 = new IndexGroup();

            // All vertices go into a single index group, so the whole array forms one polygon, and
            // each vertex gets its own Segment colour.
            for (final Vector3D point : vertex) {
                primitive.vertices.addItem(new Vector3((float) point.getX(),
                        (float) point.getY(),
                        (float) point.getZ()));
                indexGroup2.indices.addItem(i);
                i++;
                // Filled types take the default fill colour, while TEXT, MTEXT and TOLERANCE,
                // which are face types without fill, take the pen colour.
                if (needsFill(type)) {
                    primitive.segments.addItem(
                            new Segment(Color2.defaultFillColor().toArgb()));
                } else {
                    primitive.segments.addItem(new Segment(ctx.getPen().getColor().toArgb()));
                }
            }

            primitive.triangulation.add(indexGroup2);
            // The outline is a separate primitive named after the handle with "_" appended. Each
            // edge stores its own two vertex copies, so no vertex is shared between edges.
            if (needsBorder(type)) {
                final Primitive border = new Primitive(StringHelper.concat(new String[]{handle, "_"}),
                        colorIndex);

                border.triangulation.setCapacity(vertex.length - 1);
                for (int k = 0; k < vertex.length - 1; k++) {
                    final IndexGroup indexGroup1 = new IndexGroup(2);
                    // Indices are taken from the vertex count before the pair is added. For a
                    // 4-vertex face the edge pairs are (0,1), (2,3) and (4,5), and 6 vertices are
                    // stored.
                    indexGroup1.indices.addItem(border.vertices.size());
                    indexGroup1.indices.addItem(border.vertices.size() + 1);
                    border.triangulation.add(indexGroup1);

                    final Vector3 temp1 = new Vector3((float) vertex[k].getX(),
                            (float) vertex[k].getY(),
                            (float) vertex[k].getZ());
                    final Vector3 temp2 = new Vector3((float) vertex[k + 1].getX(),
                            (float) vertex[k + 1].getY(),
                            (float) vertex[k + 1].getZ());
                    border.vertices.addItem(new Vector3(temp1.x, temp1.y, temp1.z));
                    border.vertices.addItem(new Vector3(temp2.x, temp2.y, temp2.z));
                    border.segments.addItem(
                            new Segment(
                                    ctx.getPen().getColor().toArgb()));
                    border.segments.addItem(
                            new Segment(
                                    ctx.getPen().getColor().toArgb()));
                }

                // For the closing types the edge from the last vertex back to the first is added.
                // In the 4-vertex example it becomes pair (6,7), giving 8 stored vertices.
                if (needsClosingEdge(type)) {
                    border.triangulation.setCapacity(border.triangulation.getCapacity() + 1);

                    final IndexGroup indexGroup1 = new IndexGroup(2);
                    indexGroup1.indices.addItem(border.vertices.size());
                    indexGroup1.indices.addItem(border.vertices.size() + 1);
                    border.triangulation.add(indexGroup1);

                    final Vector3 temp1 = new Vector3((float) vertex[vertex.length - 1].getX(),
                            (float) vertex[vertex.length - 1].getY(),
                            (float) vertex[vertex.length - 1].getZ());
                    final Vector3 temp2 = new Vector3((float) vertex[0].getX(),
                            (float) vertex[0].getY(),
                            (float) vertex[0].getZ());
                    border.vertices.addItem(new Vector3(temp1.x, temp1.y, temp1.z));
                    border.vertices.addItem(new Vector3(temp2.x, temp2.y, temp2.z));
                    border.segments.addItem(
                            new Segment(
                                    ctx.getPen().getColor().toArgb()));

                    border.segments.addItem(
                            new Segment(
                                    ctx.getPen().getColor().toArgb()));
                }

                // The outline is added to the list before its face, so it precedes it in the
                // scene's faces and nodes.
                primitives.addItem(border);
            }
        } else {
            // Line branch: n vertices give n-1 pieces with 2(n-1) stored vertices. A 3-point array
            // yields pairs (0,1) and (2,3). A single vertex yields no pieces, and the primitive is
            // still added with empty lists.
            primitive.triangulation.setCapacity(vertex.length - 1);
            for (int k = 0; k < vertex.length - 1; k++) {
                final IndexGroup indexGroup1 = new IndexGroup(2);
                indexGroup1.indices.addItem(primitive.vertices.size());
                indexGroup1.indices.addItem(primitive.vertices.size() + 1);
                primitive.triangulation.add(indexGroup1);

                final Vector3 temp1 = new Vector3((float) vertex[k].getX(),
                        (float) vertex[k].getY(),
                        (float) vertex[k].getZ());
                final Vector3 temp2 = new Vector3((float) vertex[k + 1].getX(),
                        (float) vertex[k + 1].getY(),
                        (float) vertex[k + 1].getZ());
                primitive.vertices.addItem(
                        new Vector3(temp1.x, temp1.y, temp1.z));
                primitive.vertices.addItem(
                        new Vector3(temp2.x, temp2.y, temp2.z));
                primitive.segments.addItem(
                        new Segment(
                                ctx.getPen().getColor().toArgb()));
                primitive.segments.addItem(
                        new Segment(
                                ctx.getPen().getColor().toArgb()));
            }
        }

        primitives.addItem(primitive);
    }

    /**
     * Entity types whose vertices form faces
     */
    private boolean isFaceType(CadEntityTypeName type) {
        // These nine fill types plus TEXT, MTEXT and TOLERANCE. Only these take the polygon branch
        // of addPrimitive.
        return type == CadEntityTypeName.FACE3D || type == CadEntityTypeName.SOLID ||
                type == CadEntityTypeName.REGION || type == CadEntityTypeName.PLANESURFACE ||
                type == CadEntityTypeName.EXTRUDEDSURFACE || type == CadEntityTypeName.REVOLVEDSURFACE ||
                type == CadEntityTypeName.SWEPTSURFACE || type == CadEntityTypeName.MESH ||
                type == CadEntityTypeName.TEXT || type == CadEntityTypeName.MTEXT ||
                type == CadEntityTypeName.TOLERANCE || type == CadEntityTypeName.SOLID3D;
    }

    /**
     * Entity types that need filling
     */
    private boolean needsFill(CadEntityTypeName type) {
        // The same nine types as needsBorder. The three text-like face types are absent, so they
        // are drawn in pen colour.
        return type == CadEntityTypeName.FACE3D || type == CadEntityTypeName.SOLID ||
                type == CadEntityTypeName.REGION || type == CadEntityTypeName.PLANESURFACE ||
                type == CadEntityTypeName.EXTRUDEDSURFACE || type == CadEntityTypeName.REVOLVEDSURFACE ||
                type == CadEntityTypeName.SWEPTSURFACE || type == CadEntityTypeName.MESH ||
                type == CadEntityTypeName.SOLID3D;
    }

    /**
     * Entity types that get an outline along their vertices
     */
    private boolean needsBorder(CadEntityTypeName type) {
        // The same nine types as needsFill, so every filled face also gets an outline, while
        // text-like faces get none.
        return type == CadEntityTypeName.REGION || type == CadEntityTypeName.REVOLVEDSURFACE ||
                type == CadEntityTypeName.SWEPTSURFACE || type == CadEntityTypeName.PLANESURFACE ||
                type == CadEntityTypeName.EXTRUDEDSURFACE || type == CadEntityTypeName.FACE3D ||
                type == CadEntityTypeName.SOLID || type == CadEntityTypeName.MESH ||
                type == CadEntityTypeName.SOLID3D;
    }

    /**
     * Entity types whose outline is closed back to the first vertex
     */
    private boolean needsClosingEdge(CadEntityTypeName type) {
        // A subset of the outline types. The other outline types, such as FACE3D, REGION and MESH,
        // leave the last-to-first edge open.
        return type == CadEntityTypeName.SOLID || type == CadEntityTypeName.PLANESURFACE ||
                type == CadEntityTypeName.EXTRUDEDSURFACE || type == CadEntityTypeName.SWEPTSURFACE;
    }

    /**
     * Builds the page scene in a fixed order: observer matrix, scene context, layer filter, hidden
     * layers, then the entity walk that fills primitives. After that come copied faces, a one-part
     * node tree and a camera from the active viewport.
     */
    private Model3D createScene() {
        cachedMatrix = null;
        // A fresh list, so primitives from the previous page do not leak into this scene.
        primitives = new List<>();
        // Uses layerTable, which calculateExtents has just set for this page. The setter also
        // clears cachedMatrix.
        this.setObserverMatrix(GeometryUtils
                .createObserverMatrix(layerTable, getRenderBounds(), getCadImage().fileName,
                        getOptions().getRenderSettings()));

        final SceneContext context =
                new SceneContext(getCadImage(), layoutInfo, layerTable, getOptions());

        applySceneContext(context);
        applySceneContext(context);
        // The hidden-layer list is rebuilt right before the walk, because isEntityVisible locks
        // and reads it for every entity.
        resetLayerNames();
        addEntities(context.getEntities(), context.getOwnerHandle());

        Matrix4x4 transform = new Matrix4x4();
        // When all three observer angles are exactly zero the scene transform is the identity.
        // Otherwise the observer point's 4x4 matrix is copied element by element, row by row, as
        // floats.
        if (this.isObserverUnrotated()) {
            Matrix4x4.identity().copyTo(transform);
        } else {
            TransformationMatrix matrix = getOptions().getObserverPoint().getTransformation();
            transform = new Matrix4x4(
                    (float) matrix.getMatrix()[0][0], (float) matrix.getMatrix()[0][1],
                    (float) matrix.getMatrix()[0][2], (float) matrix.getMatrix()[0][3],
                    (float) matrix.getMatrix()[1][0], (float) matrix.getMatrix()[1][1],
                    (float) matrix.getMatrix()[1][2], (float) matrix.getMatrix()[1][3],
                    (float) matrix.getMatrix()[2][0], (float) matrix.getMatrix()[2][1],
                    (float) matrix.getMatrix()[2][2], (float) matrix.getMatrix()[2][3],
                    (float) matrix.getMatrix()[3][0], (float) matrix.getMatrix()[3][1],
                    (float) matrix.getMatrix()[3][2], (float) matrix.getMatrix()[3][3]);
        }

        Model3D scene = new Model3D();
        transform.copyTo(scene.transform);

        // Each colour channel is masked with 0xff, which keeps it in 0..255 even if the getter
        // returns a signed byte.
        scene.projection = new Segment(Color2
                .fromArgb(getOptions().getBackgroundColor().getA() & 0xff,
                        getOptions().getBackgroundColor().getR() & 0xff,
                        getOptions().getBackgroundColor().getG() & 0xff,
                        getOptions().getBackgroundColor().getB() & 0xff).toArgb());
        Iterator primitiveIterator = primitives.iterator();
        try {
            while (primitiveIterator.hasNext()) {
                final Primitive primitive = (Primitive) primitiveIterator.next();
                Primitive tempPrim = primitive.copy();

                // Faces are copies of the primitives. The index is carried over only in
                // UseDrawColor mode and only when the primitive has one.
                if (isDrawColorMode() && primitive.hasIndex()) {
                    tempPrim.index = primitive.index;
                }

                scene.faces.addItem(tempPrim);
            }
        } finally {
            if (TypeConverter.isInstance(primitiveIterator, Disposable.class)) {
                ((Disposable) primitiveIterator).dispose();
            }
        }

        final List<Node2> rootNodes = new List<>();
        // One root node named "Scene" with an identity transform. It gets one child per primitive,
        // holding that primitive's position, so child i points at face i.
        Node2 rootNode =
                new Node2("Scene", Matrix4x4.identity().copy());

        int index = 0;
        Iterator nodeIterator = primitives.iterator();
        try {
            while (nodeIterator.hasNext()) {
                final Primitive primitive = (Primitive) nodeIterator.next();
                final Node2 partNode =
                        new Node2(primitive.name);
                partNode.indices.addItem(index);
                rootNode.children.addItem(partNode);

                index++;
            }
        } finally {
            if (TypeConverter.isInstance(nodeIterator, Disposable.class)) {
                ((Disposable) nodeIterator).dispose();
            }
        }

        rootNodes.addItem(rootNode);
        Iterator rootIterator = rootNodes.iterator();
        try {
            while (rootIterator.hasNext()) {
                Node2 rootNode1 = (Node2) rootIterator.next();
                // Each root is copied into a new node carrying its children and indices. With the
                // single root above, scene.parts receives exactly one part.
                Node2 part = new Node2(rootNode1.name,
                        rootNode1.transform.copy(), rootNode1.parent);

                // Add child nodes
                appendRange(part.children, rootNode1.children);
                // Add index array
                appendRange(part.indices, rootNode1.indices);

                scene.parts.addItem(part);
            }
        } finally {
            if (TypeConverter.isInstance(rootIterator, Disposable.class)) {
                ((Disposable) rootIterator).dispose();
            }
        }

        // Find active viewport
        CadVportTableObject activeViewport =
                ViewTransforms.findActiveViewport(getCadImage().getViewPorts());

        short viewportRenderMode;

        // A viewport set on this rasterizer takes priority. Otherwise the active viewport table
        // entry gives the mode, and bit 0 of the chosen mode selects perspective below.
        CadViewport viewPort = getViewport();
        if (viewPort != null) {
            viewportRenderMode = viewPort.getRenderMode();
        } else {
            viewportRenderMode = activeViewport.getViewMode();
        }

        // The camera sits at the target plus the view direction vector, so the camera-to-target
        // distance equals the length of that vector.
        Vector3 videPoint = new Vector3(
                (float) (activeViewport.getViewDirection().getX() +
                        activeViewport.getViewTargetPoint().getX()),
                (float) (activeViewport.getViewDirection().getY() +
                        activeViewport.getViewTargetPoint().getY()),
                (float) (
                        activeViewport.getViewDirection().getZ() + activeViewport.getViewTargetPoint()
                                .getZ()));

        Vector3 targetPoint = new Vector3(
                (float) activeViewport.getViewTargetPoint().getX(),
                (float) activeViewport.getViewTargetPoint().getY(),
                (float) activeViewport.getViewTargetPoint().getZ());

        // Let's calculate FOV of camera
        double camProjectionAngle =
                2 * AngleConverter.toDegrees(
                        MathUtils.atan(36.0 / (2 * activeViewport.getLensLength())));

        Point3D viewDirection = new Point3D(
                activeViewport.getViewDirection().getX(),
                activeViewport.getViewDirection().getY(),
                activeViewport.getViewDirection().getZ()).normalize();

        Point3D xVector;
        Point3D zVector;

        // Generate X unit vector
        if ((MathUtils.abs(viewDirection.getX()) <
                0.015625) &&
                (MathUtils
                        .abs(viewDirection.getY()) <
                        0.015625)) {
            // When the view direction is within 1/64 of the Z axis in both X and Y, crossing it
            // with Z would give a near-zero vector, so Y is used instead.
            xVector = Point3D
                    .crossProduct(new Point3D(0.0, 1.0, 0.0, 1.0),
                            viewDirection);
        } else {
            xVector = Point3D
                    .crossProduct(new Point3D(0.0, 0.0, 1.0, 1.0),
                            viewDirection);

        }

        // Generate up vector
        zVector = Point3D.crossProduct(viewDirection, xVector.normalize());
        // For a top view with direction (0,0,1) the Y branch gives x = (0,1,0) × (0,0,1) =
        // (1,0,0), and up = (0,0,1) × (1,0,0) = (0,1,0), so +Y points up on screen.
        zVector = zVector.normalize();

        double projectionWidth;
        double projectionHeight;

        // Based on viewport dimension calculate projection width and height
        projectionHeight = activeViewport.getViewHeight();
        projectionWidth =
                activeViewport.getViewHeight() * activeViewport.getViewAspectRatio();
        // The projection is made square using the larger side. Height 10 with aspect 1.5 gives
        // width 15, so both become 15. Aspect 0.5 gives width 5, so both become 10.
        if ((double) (projectionWidth / projectionHeight) > 1.0) {
            projectionHeight = projectionWidth / 1.0;
        } else {
            projectionWidth = projectionHeight * 1.0;
        }

        // Distance from camera to target
        float depth;

        // Scene dimension
        float nPointDig;
        // Near and far clipping planes
        float zn, zf;

        // Get model size
        nPointDig = scene.getBounds().getSize();

        // If size is zero then set size to 1
        if (nPointDig < Float.MIN_VALUE) {
            // Float.MIN_VALUE is the smallest positive float, so a scene of zero size gets a size
            // of 1 and the clip planes stay apart.
            nPointDig = 1f;
        }

        depth = Vector3
                .subtract(videPoint, targetPoint).length();
        // Near and far planes sit one scene size in front of and behind the target.
        zn = (float) (depth - nPointDig);
        zf = (float) (depth + nPointDig);

        // if calculated zn and zf are both below 1000 then use fixed clipping planes
        if ((zn < 1000) && (zf < 1000)) {
            // Applies whenever both planes fall below 1000. With depth 1 and size 100, zn = -99
            // and zf = 101, so the fixed 0.001..1000 range is used. With depth 5000 and size 100,
            // the computed 4900..5100 is kept.
            zn = 0.001f;
            zf = 1000;
        }

        // Set parameters of camera to some scene parameters
        if ((viewportRenderMode & 1) == 1) // Perspective view
        {
            // The field of view computed above is 2·atan(36 / (2·lens)) degrees, from a 36 mm
            // frame width. For a 50 mm lens that is about 2·19.8 = 39.6 degrees, converted back to
            // radians here, with aspect 1.
            scene.effect = new PerspectiveProjection(videPoint.copy(),
                    targetPoint.copy(),
                    new Vector3((float) zVector.getX(), (float) zVector.getY(),
                            (float) zVector.getZ()),
                    (float) AngleUtils.toRadians(camProjectionAngle), 1f, zn, zf);

        } else {
            // The orthographic camera uses the squared projection size from above, so the view
            // extent does not depend on the viewport aspect.
            scene.effect = new OrthographicProjection(videPoint.copy(), // Camera
                    targetPoint.copy(), // Target
                    new Vector3((float) zVector.getX(), (float) zVector.getY(),
                            (float) zVector.getZ()), // Up
                    (float) projectionWidth, (float) projectionHeight, zn, zf);
        }

        // A layer is added at a copy of the camera position, so it does not share that vector with
        // the projection.
        scene.addLayer(scene.effect.getPosition().copy());
        return scene;
    }

    /**
     * Grows the target's capacity once to the combined size before adding, instead of growing it
     * during addRange.
     */
    private static <T> void appendRange(List<T> to, List<T> from) {
        int capacity = to.size() + from.size();

        if (to.getCapacity() < capacity) {
            to.setCapacity(capacity);
        }

        to.addRange(from);
    }

    private boolean isDrawColorMode() {
        // Null options count as not being in draw-colour mode.
        return getOptions() != null && getOptions().getDrawType() == CadDrawTypeMode.UseDrawColor;
    }

    private boolean isObserverUnrotated() {
        // Exact float comparison: any non-zero angle, however small, makes createScene copy the
        // observer matrix.
        return getOptions().getObserverPoint().getAngleRotateX() == 0.0F
                && getOptions().getObserverPoint().getAngleRotateY() == 0.0F
                && getOptions().getObserverPoint().getAngleRotateZ() == 0.0F;
    }

    /**
     * Clips to the paper only for a paper-space page whose layout is resolved, not excluded, has a
     * layout object, and does not export all layout content. In every other case the base class
     * clip applies. It can also narrow the caller's min and max in place.
     */
    @Override
    protected VectorPath getClipPath(int index, Vector3D[] min, Vector3D[] max) {
        // Layout options are resolved again here instead of reusing layoutInfo, so the page index
        // is mapped against a fresh resolution.
        final LayoutOptions layoutInfo = LayoutResolver.resolve(drawContext);

        if ((layoutInfo != null) && (layoutInfo.entries.size() > 0)) {

            LayoutData layoutData = null;
            final List layoutNames = new List<>(
                    getCadImage().getLayouts().getKeysTyped());

            // The page index selects a layout by its position in the image's layout keys. An index
            // beyond the resolved entry count leaves layoutData null, and the base clip is used.
            if (index < layoutInfo.entries.size()) {
                layoutData =
                        layoutInfo.get((String) layoutNames.get_Item(index));
            }

            if (layoutData != null) {
                if (!layoutData.excluded) {
                    if (layoutData.layout != null) {
                        if ((spaceMode == CadEntitySpaceMode.PaperSpace)
                                && !getOptions().getExportAllLayoutContent()) {
                            Point3D paperStart, paperEnd;

                            paperStart = new Point3D(
                                    layoutData.layout.getMinLimits().getX(),
                                    layoutData.layout.getMinLimits().getY());

                            paperEnd = new Point3D(
                                    layoutData.layout.getMaxLimits().getX(),
                                    layoutData.layout.getMaxLimits().getY());

                            // When the plot type's ordinal is 4, the two plot window corners
                            // replace the layout limits as the paper rectangle.
                            if (!getOptions().getExportAllLayoutContent() &&
                                    (short) layoutData.layout.getPlotType().ordinal() == 4) {
                                Cad2DPoint plotWndAreaMin =
                                        layoutData.layout.getPlotWindowArea1();
                                Cad2DPoint plotWndAreaMax =
                                        layoutData.layout.getPlotWindowArea2();

                                paperStart = new Point3D(plotWndAreaMin.getX(),
                                        plotWndAreaMin.getY());
                                paperEnd = new Point3D(plotWndAreaMax.getX(),
                                        plotWndAreaMax.getY());
                            }

                            if (!getOptions().getExportAllLayoutContent()) {
                                Point3D[] paperStartRef = new Point3D[]{paperStart};
                                Point3D[] paperEndRef = new Point3D[]{paperEnd};
                                // PaperBounds.adjust may replace both corners through the
                                // one-element arrays.
                                PaperBounds.adjust(layoutData.layout,
                                        paperStartRef, paperEndRef);
                                paperStart = paperStartRef[0];
                                paperEnd = paperEndRef[0];
                            }

                            // At least one max extent component must be non-zero and below 1E10 in
                            // magnitude. If none is, the layout's extents are treated as unset and
                            // no paper clip is made.
                            if (isValidExtent(layoutData.layout.getMaxExtents().getX()) ||
                                    isValidExtent(layoutData.layout.getMaxExtents().getY()) ||
                                    isValidExtent(layoutData.layout.getMaxExtents().getZ())) {
                                // The clip applies only when the content crosses a paper edge.
                                // Content spanning x -50..500 and y 0..300 on a paper of 0..420 by
                                // 0..297 becomes 0..420 by 0..297.
                                if (max[0].getX() > paperEnd.getX() ||
                                        min[0].getX() < paperStart.getX() ||
                                        max[0].getY() > paperEnd.getY() ||
                                        min[0].getY() < paperStart.getY()) {
                                    Vector3D fixedMin =
                                            new Vector3D(
                                                    MathUtils.max(
                                                            min[0].getX(), paperStart.getX()),
                                                    MathUtils
                                                            .max(min[0].getY(),
                                                                    paperStart.getY()));

                                    Vector3D fixedMax =
                                            new Vector3D(
                                                    MathUtils
                                                            .min(max[0].getX(), paperEnd.getX()),
                                                    MathUtils
                                                            .min(max[0].getY(),
                                                                    paperEnd.getY()));

                                    // If content and paper do not overlap the intersection is
                                    // empty, for example min x 500 against paper end 420, and the
                                    // original extents are kept.
                                    if (fixedMin.getX() >= fixedMax.getX() || fixedMin.getY() >= fixedMax.getY()) {
                                        fixedMin = min[0];
                                        fixedMax = max[0];
                                    }

                                    // Now we know we're in our `Paperspace` layout,
                                    // but the layout should be sized with regards
                                    // To the paper it's intended to be printed on
                                    min[0] = fixedMin;
                                    max[0] = fixedMax;
                                    // min and max are written back first, so the caller sees the
                                    // same rectangle that the path describes.
                                    return VectorPath.fromRect(new RectangleF2(
                                            (float) min[0].getX(),
                                            (float) min[0].getY(),
                                            (float) (max[0].getX() - min[0].getX()),
                                            (float) (max[0].getY() - min[0].getY())).copy());
                                }
                            }
                        }
                    }

                }
            }
        }

        return super.getClipPath(index, min, max);
    }

    /**
     * Fits the active viewport's view onto the page and reports the scale and offsets through the
     * one-element arrays. It returns false only when the image has no viewport table entries.
     */
    @Override
    protected boolean calculateScale(double[] size, double[] offsetX, double[] offsetY) {
        CadVportTableObject viewport = null;

        for (int i = 0; i < getCadImage().getViewPorts().size(); i++) {
            viewport = (CadVportTableObject) getCadImage().getViewPorts()
                    .get_Item(i);
            // Stops at a viewport named "*active" (case-insensitive), or at an unnamed one when it
            // is the only entry. If nothing matches, the loop ends holding the last entry, which
            // is then used.
            if ((viewport.getName() == null && getCadImage().getViewPorts().size() == 1) ||
                    StringHelper.areEqual(StringHelper.toLower(viewport.getName()), "*active")) {
                break;
            }
        }

        if (viewport != null) {
            double viewportHeight = viewport.getViewHeight();
            double viewportWidth =
                    viewport.getViewHeight() * viewport.getViewAspectRatio();

            double scale1 = getOptions().getPageHeight() / viewportHeight;
            double scale2 = getOptions().getPageWidth() / viewportWidth;
            // The smaller ratio keeps the whole view on the page. A page of 800x600 with view
            // height 100 and aspect 2 gives ratios 6 and 4, so the scale is 4, which is GrowToFit
            // because it is not below 1.
            size[0] = MathUtils.min(scale1, scale2);
            // Set scale type
            this.setScaleType(size[0] < 1.0 ? ScaleType.ShrinkToFit : ScaleType.GrowToFit);

            // In that example, with the view centre at (50,20), offsetX = -50 + 800/8 = 50 and
            // offsetY = -20 - 600/8 = -95.
            offsetX[0] = -viewport.getCenterPoint().getX() +
                    getOptions().getPageWidth() / (2.0 * size[0]);
            offsetY[0] = -viewport.getCenterPoint().getY() -
                    getOptions().getPageHeight() / (2.0 * size[0]);

            return true;
        }

        return false;
    }

    /**
     * Lists the pages to render, each with a cloned result of BitOrFunction for its index.
     * Resolved layouts follow their key order. Without them, a drawing with a valid version gets a
     * "Model" page 0 and an unnamed page 1, and any other drawing gets only the Model page.
     */
    @Override
    public List<LayoutPage> getLayoutPages(CadRasterizationOptions vectorOptions) {
        List<LayoutPage> result = new List<>();
        BitOrFunction bitFunction = new BitOrFunction();
        final LayoutOptions layoutInfo = LayoutResolver.resolve(drawContext);
        final String[] layoutNames = new List<>(
                getCadImage().getLayouts().getKeysTyped()).toArray(new String[0]);

        if ((layoutInfo != null) && (layoutInfo.entries.size() > 0)) {
            if (vectorOptions.getLayouts() == null) {
                // With no layout filter there is one page per resolved entry, named after the
                // layout key at the same position.
                for (int i = 0; i < layoutInfo.entries.size(); i++) {
                    result.addItem(new LayoutPage(i,
                            bitFunction.apply(getCadImage(), vectorOptions, i)
                                    .Clone(), layoutNames[i]));
                }

                return result;
            }

            List layoutKeys =
                    new List<>(getCadImage().getLayouts().getKeysTyped());

            for (int i = 0; i < vectorOptions.getLayouts().length; i++) {
                int layoutIdx;
                // "model" in any letter case maps to index 0. Other names need an exact,
                // case-sensitive match with a layout key. Unknown names are skipped, and a
                // repeated name yields a repeated page.
                if ("model".equals(StringHelper.toLower(vectorOptions.getLayouts()[i]))) {
                    layoutIdx = 0;
                } else {
                    layoutIdx = layoutKeys.indexOf(vectorOptions.getLayouts()[i]);
                }

                if (layoutIdx != -1) {
                    result.addItem(new LayoutPage(layoutIdx,
                            bitFunction.apply(getCadImage(), vectorOptions, layoutIdx)
                                    .Clone(), layoutNames[layoutIdx]));
                }
            }

            return result;
        }

        if (hasValidVersion) {
            // No names, an empty array, or more than two names all give both page 0 and page 1.
            if ((vectorOptions.getLayouts() == null) ||
                    ((vectorOptions.getLayouts() != null) &&
                            (vectorOptions.getLayouts().length == 0)) ||
                    ((vectorOptions.getLayouts() != null) &&
                            (vectorOptions.getLayouts().length > 2))) {
                result.addItem(new LayoutPage(0,
                        bitFunction.apply(getCadImage(), vectorOptions, 0).Clone(),
                        "Model"));
                result.addItem(new LayoutPage(1,
                        bitFunction.apply(getCadImage(), vectorOptions, 1).Clone(), ""));
                return result;
            }

            if (vectorOptions.getLayouts() != null) {
                // A single name gives page 0 only when it is exactly "Model", case-sensitive. Any
                // other single name gives only the unnamed page 1.
                if (vectorOptions.getLayouts().length == 1) {
                    if ("Model".equals(vectorOptions.getLayouts()[0])) {
                        result.addItem(new LayoutPage(0,
                                bitFunction.apply(getCadImage(), vectorOptions, 0)
                                        .Clone(), "Model"));
                        return result;
                    } else {
                        result.addItem(new LayoutPage(1,
                                bitFunction.apply(getCadImage(), vectorOptions, 1).Clone(), ""));
                        return result;
                    }
                } else {
                    // Both branches add pages 0 and 1, so any two names give both pages whatever
                    // the first name is.
                    if ("Model".equals(vectorOptions.getLayouts()[0])) {
                        result.addItem(new LayoutPage(0,
                                bitFunction.apply(getCadImage(), vectorOptions, 0)
                                        .Clone(), "Model"));
                        result.addItem(new LayoutPage(1,
                                bitFunction.apply(getCadImage(), vectorOptions, 1).Clone(), ""));
                        return result;
                    } else {
                        result.addItem(new LayoutPage(0,
                                bitFunction.apply(getCadImage(), vectorOptions, 0)
                                        .Clone(), "Model"));
                        result.addItem(new LayoutPage(1,
                                bitFunction.apply(getCadImage(), vectorOptions, 1).Clone(),
                                ""));
                        return result;
                    }
                }
            }
        }

        // Reached when there are no resolved layouts and hasValidVersion is false.
        result.addItem(new LayoutPage(0,
                bitFunction.apply(getCadImage(), vectorOptions, 0).Clone(),
                "Model"));
        return result;
    }

    /**
     * Records one error per missing part of the drawing and then runs the base validation. Errors
     * are collected, not thrown, so every check runs.
     */
    @Override
    public void validate(CadRasterizationOptions rasterizationOptions) {
        try {
            // The points are built only to see whether the first two EXTMAX and EXTMIN values can
            // be read as CadDoubleParameter. A missing key, a short list or a wrong type throws,
            // and the catch below turns that into an error.
            new PointF(
                    (float) TypeConverter.cast(
                                    ((java.util.List) getCadImage().getHeader()
                                            .getHeaderProperties().get(CadHeaderAttribute.EXTMAX))
                                            .get(0),
                                    CadDoubleParameter.class)
                            .getValue(),
                    (float) TypeConverter.cast(
                                    ((java.util.List) getCadImage().getHeader()
                                            .getHeaderProperties().get(CadHeaderAttribute.EXTMAX))
                                            .get(1),
                                    CadDoubleParameter.class)
                            .getValue());

            new PointF(
                    (float) TypeConverter.cast(
                                    ((java.util.List) getCadImage().getHeader()
                                            .getHeaderProperties().get(CadHeaderAttribute.EXTMIN))
                                            .get(0),
                                    CadDoubleParameter.class)
                            .getValue(),
                    (float) TypeConverter.cast(
                                    ((java.util.List) getCadImage().getHeader()
                                            .getHeaderProperties().get(CadHeaderAttribute.EXTMIN))
                                            .get(1),
                                    CadDoubleParameter.class)
                            .getValue());

        } catch (RuntimeException ex) {
            // This MissingHeader error and the one added below for an absent or empty header can
            // both be recorded for the same drawing.
            addError("Header is incomplete or missing.",
                    RenderErrorCode.MissingHeader);
        }

        // A single null layout value counts as missing layouts, the same as having none.
        boolean hasNullLayout = false;
        if (getCadImage().getLayouts() != null) {
            Iterator iterator = getCadImage().getLayouts().getValuesTyped().iterator();
            try {
                while (iterator.hasNext()) {
                    if ((CadLayout) iterator.next() == null) {
                        hasNullLayout = true;
                        break;
                    }
                }
            } finally {
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if ((getCadImage().getLayouts() == null) ||
                (getCadImage().getLayouts().getKeys().size() == 0) ||
                hasNullLayout) {
            addError("Layouts information is missing.",
                    RenderErrorCode.MissingLayouts);
        }

        if ((getCadImage().getHeader() == null) ||
                (getCadImage().getHeader().getHeaderProperties().size() == 0)) {
            addError("Header information is missing.", RenderErrorCode.MissingHeader);
        }

        if ((getCadImage().getBlocksRef() == null) ||
                (getCadImage().getBlocksRef().getKeys().size() == 0)) {
            addError("Block entities information is missing.",
                    RenderErrorCode.MissingBlocks);
        }

        if ((getCadImage().getDimensionStyles() == null) ||
                (getCadImage().getDimensionStyles().getKeys().size() == 0)) {
            addError("Dimension styles information is missing.",
                    RenderErrorCode.MissingDimensionStyles);
        }

        if ((getCadImage().getStyles() == null) ||
                (getCadImage().getStyles().size() == 0)) {
            addError("Styles information is missing.",
                    RenderErrorCode.MissingStyles);
        }

        // The base validation runs after these checks, whatever they found.
        super.validate(rasterizationOptions);
    }

    /**
     * Zero is rejected, and so are magnitudes of 1E10 or more. NaN also fails, because the
     * comparisons with NaN are false.
     */
    private static boolean isValidExtent(double value) {
        return MathUtils.abs(value) > 0 && MathUtils.abs(value) < 1E10;
    }

    /**
     * Decides whether an entity is drawn, using the parent stack that the caller pushed. The
     * checks run in order: existence and visibility flag, soft owner, version-dependent space
     * rules, dimension nesting, hidden layers and the layer filter.
     */
    private boolean isEntityVisible(CadEntityBase entity, final String blockEntHandle) {
        // Skip missing or invisible entities
        if (entity == null || entity.getVisible() == 1) {
            return false;
        }

        // Check the owner
        if ((entity.getObjectHandle() != null) && (blockEntHandle != null) &&
                (entity.getSoftOwner() != null) && !StringHelper
                .areEqual(blockEntHandle, entity.getSoftOwner())) {
            // Reached only when the entity has a handle, a parent handle is given, and the soft
            // owner is set but differs from it.
            return false;
        }

        // Check the space mode
        final CadEntityBase[] parentHierarchy = this.entities.toArray(new CadEntityBase[0]);

        // These space checks run only for drawings with a valid version. Other drawings skip them
        // entirely.
        if (hasValidVersion) {
            // With a viewport set, a paper-space entity is dropped when element 1 of the hierarchy
            // is a CadViewport.
            if ((viewport != null) &&
                    (entity.getSpaceMode() == CadEntitySpaceMode.PaperSpace) &&
                    (parentHierarchy.length > 1) &&
                    TypeConverter.isOfType(parentHierarchy[1], CadViewport.class)) {
                return false;
            }

            // Only when the image has no layouts at all must the last element of the hierarchy
            // match the page's spaceMode.
            if (getCadImage()
                    .getLayouts().size() == 0) {
                if (parentHierarchy[parentHierarchy.length - 1]
                        .getSpaceMode() != spaceMode) {
                    return false;
                }
            }
        }

        int index = parentHierarchy.length - 1;

        List<String> isValid = layerNames;

        // Scans from the last element down to index 1. Element 0 is never tested, so only a
        // DIMENSION at position 1 or later switches the filter.
        while (index >= 1) {

            if (!(parentHierarchy[index].getTypeName() ==
                    CadEntityTypeName.DIMENSION)) {
                index--;
                continue;
            }

            // Inside a dimension the filter becomes every layer except DEFPOINTS and Defpoints,
            // built as a fresh list so the image's own list is left unchanged.
            List<String> prevLayerNames = getCadImage().getLayersRef().getLayerNames();
            isValid = new List<>();
            isValid.addRange(prevLayerNames);
            isValid.removeItem("DEFPOINTS");
            isValid.removeItem("Defpoints");
            break;
        }

        // Check if layer is visible
        if ((isValid.size() == 0) &&
                (getCadImage().getLayersRef().getLayerNames()
                        .containsItem(entity.getLayerName())) &&
                !(entity.getTypeName() ==
                        CadEntityTypeName.VIEWPORT)) {
            // The hidden-layer lists are consulted only when no layer filter is active, the
            // entity's layer exists in the image, and the entity is not a VIEWPORT.
            synchronized (visibleLayers) {
                if (visibleLayers
                        .containsItem(entity.getLayerName())
                        || hiddenLayers
                        .containsItem(entity.getLayerName())) {
                    return false;
                }
            }
        }

        // Viewports always pass this last test. Otherwise an empty filter lets every layer
        // through, and a non-empty one needs an exact match.
        return entity.getTypeName() == CadEntityTypeName.VIEWPORT ||
                isValid.size() == 0 || isValid.containsItem(entity.getLayerName());
    }

    /**
     * Index 0 starts in model space and every other index in paper space. With resolved layout
     * entries the layout data comes from the key at the same index. Without them, layoutInfo is
     * nulled and the requested layout names can override spaceMode.
     */
    private void resolveLayout(int clientIndex, LayoutData[] layerData,
                               LayoutOptions[] layoutInfo) {
        // Setup the layout type
        spaceMode =
                clientIndex == 0 ? CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;
        // The previous contents of both out slots are discarded.
        layoutInfo[0] = LayoutResolver.resolve(drawContext);
        layerData[0] = null;

        if ((layoutInfo[0] != null) && (layoutInfo[0].entries.size() > 0)) {
            final List layoutKeys =
                    new List<>(getCadImage().getLayouts()
                            .getKeysTyped());
            // An index at or beyond the entry count leaves layerData[0] null.
            if (clientIndex < layoutInfo[0].entries.size()) {
                layerData[0] =
                        layoutInfo[0].get((String) layoutKeys.get_Item(clientIndex));
            }
        } else {
            layoutInfo[0] = null;
            // For page 0 of a valid-version drawing, no options, no layout names, or more than one
            // name keep model space.
            if (clientIndex == 0 && hasValidVersion &&
                    ((getOptions() == null) || ((getOptions().getLayouts() != null) &&
                            (getOptions().getLayouts().length > 1)) || getOptions()
                            .getLayouts() == null)) {
                spaceMode = CadEntitySpaceMode.ModelSpace;
            } else if (hasValidVersion && (getOptions().getLayouts() != null) &&
                    (getOptions().getLayouts().length == 1)) {
                // A single requested name chooses model space when it is "model" in any letter
                // case, and paper space otherwise. This applies to any page index of a
                // valid-version drawing.
                spaceMode = StringHelper.areEqual(
                        StringHelper.toLower(getOptions().getLayouts()[0]), "model") ?
                        CadEntitySpaceMode.ModelSpace : CadEntitySpaceMode.PaperSpace;
            }
        }
    }

    /**
     * Builds the conversion context of an entity
     *
     * @param entity Entity object
     * @return Conversion context
     */
    public final ConversionContext createConversionContext(CadEntityBase entity) {
        // Both the transform and the line width are derived from the entity and drawContext. The
        // null argument passes no extra matrix to the transformer.
        return new ConversionContext(EntityTransformer.transform(entity, drawContext, null),
                LineWidthCalculator.calculate(entity, drawContext));
    }

    /**
     * Collects the vertices of the visible entities
     *
     * @param entities List of entities
     * @param parentHandle Parent entity
     * @return Vertex arrays
     */
    public final List<Vector3D[]> getVertices(CadEntityBase[] entities, final String parentHandle) {
        // Delegates with handlesOnly and searchMode both false.
        return getVertices(entities, parentHandle, false, false);
    }

    /**
     * Collects the vertices of the visible entities
     *
     * @param entities List of entities
     * @param parentHandle Parent entity
     * @return Vertex arrays
     */
    public final List<Vector3D[]> getVertices(CadEntityBase[] entities, final String parentHandle,
                                              final boolean handlesOnly) {
        // Delegates with searchMode false.
        return getVertices(entities, parentHandle, handlesOnly, false);
    }

    /**
     * Collects the vertices of the visible entities
     *
     * @param entities List of entities
     * @param parentHandle Parent entity
     * @return Vertex arrays
     */

    public final List<Vector3D[]> getVertices(CadEntityBase[] entities, final String parentHandle,
                                              final boolean handlesOnly, boolean searchMode) {
        // The group is pushed before the null check, so a null array returns an empty list.
        entityGroups.push(entities);
        List<Vector3D[]> vertices = new List<>();

        if (entities == null) {
            return vertices;
        }

        for (final CadEntityBase ent : entities) {
            if (getCancellationMonitor() != null) {
                getCancellationMonitor().check();
            }
            // As in addEntities, each entity is popped in finally, so the parent stack is
            // restored even when the entity is skipped or rendering throws.
            try {
                this.entities.push(ent);
                if (!isEntityVisible(ent, parentHandle)) {
                    continue;
                }

                EntityRenderer entityRenderer =
                        RendererRegistry.getRenderer(ent.getTypeName());

                if (entityRenderer != null) {
                    // Vertex arrays from all renderers are flattened into one list in entity
                    // order, and no primitives are created.
                    List<Vector3D[]> vertexList = entityRenderer.render(ent, this);
                    if (vertexList != null) {
                        vertices.addRange(vertexList);
                    }
                }
            } finally {
                this.entities.pop();
            }
        }

        // Pops the group pushed on entry, so nested calls unwind in order.
        entityGroups.pop();
        return vertices;
    }

    /**
     * Loads the per-scene state that isEntityVisible and the renderers read: the layer filter and
     * the leader blocks.
     */
    final void applySceneContext(final SceneContext ctx) {
        // Reload the layer filter
        layerNames = new List<>();
        // Null layer names leave the filter empty, which isEntityVisible treats as allowing every
        // layer.
        if (ctx.getLayerNames() != null) {
            layerNames.addRange(
                    SystemArray.asList(ctx.getLayerNames()));
        }

        // Stored through the public setter, so renderers read it through getLeaderBlocks.
        setLeaderBlocks(ctx.getLeaderBlocks());
    }
}
