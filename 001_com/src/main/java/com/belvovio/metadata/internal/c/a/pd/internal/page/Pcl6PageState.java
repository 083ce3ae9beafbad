/*
 * Holds the drawing state of one page built from a Pcl6PageModel: origin, bounds, page height,
 * current and saved position, unit, resolution and scale. The constructor loads the model, which
 * sets the geometry from the model's size and starts both the current and the saved position at
 * the base point. refreshState hands this holder to PCLCalculator in a fixed order of steps.
 * setPosition keeps a copy of the previous position, and restorePosition can go back to it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * PCL6 page state holder
 */
public class Pcl6PageState implements PageStateHolder {
    public static final MeasureUnit defaultUnit = MeasureUnit.INCH;
    public static final int defaultResolution = 300;
    /**
     * Unit and resolution start from the class defaults and change only through their setters.
     */
    protected MeasureUnit unit = defaultUnit;
    protected float resolution = defaultResolution;
    /**
     * Supplies the width and height that resetPosition reads; loadModel and setPageModel accept
     * only a Pcl6PageModel.
     */
    protected Pcl6PageModel pageModel;
    protected int pageNumber;
    protected Point2D.Float origin;
    /**
     * After resetPosition this is the same object as origin, so it starts at (0, 0), and changing
     * one point's coordinates changes the other.
     */
    protected Point2D.Float basePoint;
    protected float pageHeight;
    protected Rectangle2D.Float pageBounds;
    protected Point2D.Float position;
    /**
     * Holds the position that was current before the last setPosition, or a copy of the base point
     * after saveCurrentPosition.
     */
    protected Point2D.Float savedPosition;
    /**
     * Defaults to 1; Pcl6RasterWriter.configure multiplies both of its resolutions by this value.
     */
    protected float scale = 1.0f;

    /**
     * loadModel has to run here because resetPosition reads the model, and setPosition clones
     * position, which would otherwise still be null.
     */
    public Pcl6PageState(Pcl6PageModel pcl6PageModel) {
        this.pageModel = pcl6PageModel;
        loadModel(pcl6PageModel);
    }

    /**
     * Any object that is not a Pcl6PageModel is rejected with IllegalArgumentException before any
     * field changes. Setting the page number to 0 also means a later setPageNumber(0, ...) is
     * treated as no change and does not refresh.
     */
    public void loadModel(Pcl6Object pcl6Object) {
        if (pcl6Object instanceof Pcl6PageModel) {
            this.pageModel = (Pcl6PageModel) pcl6Object;
            this.pageNumber = 0;
            // resetPosition must run first because saveCurrentPosition copies basePoint, which
            // resetPosition sets.
            resetPosition();
            saveCurrentPosition();
            return;
        }
        throw new IllegalArgumentException("Must be Pcl6PageModel");
    }

    @Override
    public void reset() {
    }

    public void resetPosition() {
        this.origin = new Point2D.Float(0.0f, 0.0f);
        // The bounds span the whole model, for example (0, 0, 612, 792) for a model 612 wide and
        // 792 high.
        this.pageBounds = new Rectangle2D.Float(0.0f, 0.0f, this.pageModel.getWidth(), this.pageModel.getHeight());
        this.basePoint = this.origin;
        this.pageHeight = this.pageModel.getHeight();
    }

    public void saveCurrentPosition() {
        // A new point is created, so moving position later never moves basePoint or origin.
        this.position = new Point2D.Float(this.basePoint.x, this.basePoint.y);
        // The saved point is a separate clone, so the current and saved positions start equal but
        // do not share an object.
        this.savedPosition = (Point2D.Float) this.position.clone();
    }

    @Override
    public void refreshState() {
        // The steps run in this order, and each receives this holder, so later steps see any
        // fields the earlier ones have set.
        applyModelSettings();
        applyPageCalculations();
        applyCalculatorSettings();
    }

    private void applyPageCalculations() {
        PCLCalculator.computeMargins(this);
        PCLCalculator.computeBounds(this);
    }

    private void applyCalculatorSettings() {
        PCLCalculator.computeOffsets(this);
        PCLCalculator.computeScale(this);
    }

    private void applyModelSettings() {
        PCLCalculator.applyModel(this, this.pageModel);
    }

    /**
     * After this call position and savedPosition are the same object until the next setPosition
     * replaces position.
     */
    public void restorePosition() {
        this.position = this.savedPosition;
    }

    @Override
    public MeasureUnit getUnit() {
        return this.unit;
    }

    @Override
    public void setUnit(MeasureUnit measureUnit) {
        this.unit = measureUnit;
    }

    public float getResolution() {
        return this.resolution;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public float getLeftMargin() {
        return 0.0f;
    }

    public void setLeftMargin(float leftMargin) {
    }

    public float getTopMargin() {
        return 0.0f;
    }

    public void setTopMargin(float topMargin) {
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * The state is refreshed only when the number changes: with the current page at 0, a call with
     * 0 does nothing, while a call with 2 stores 2 and runs refreshState.
     */
    @Override
    public void setPageNumber(int pageNumber, float left, float top, float right, float bottom) {
        if (this.pageNumber != pageNumber) {
            this.pageNumber = pageNumber;
            refreshState();
        }
    }

    public Point2D.Float getOrigin() {
        return this.origin;
    }

    public void setOrigin(Point2D.Float origin) {
    }

    public Rectangle2D.Float getPageBounds() {
        return this.pageBounds;
    }

    public void setPageBounds(Rectangle2D.Float pageBounds) {
    }

    @Override
    public float getLineWidth() {
        return 0.0f;
    }

    @Override
    public void setLineWidth(float lineWidth) {
    }

    public float getGamma() {
        return 0.0f;
    }

    public void setGamma(float gamma) {
    }

    @Override
    public int getFontId() {
        return 0;
    }

    @Override
    public void setFontId(int fontId) {
    }

    public int getSymbolSet() {
        return 0;
    }

    public void setSymbolSet(int symbolSet) {
    }

    public int getPaletteId() {
        return 0;
    }

    public void setPaletteId(int paletteId) {
    }

    public int getStyle() {
        return 0;
    }

    public void setStyle(int style) {
    }

    public float getPageHeight() {
        return this.pageHeight;
    }

    public void setPageHeight(float pageHeight) {
    }

    public void setDuplex(int duplex) {
    }

    @Override
    public boolean isSupported(Disposable disposable, boolean flag) {
        return false;
    }

    @Override
    public Point2D.Float getBasePoint() {
        return this.basePoint;
    }

    public void setBasePoint(Point2D.Float basePoint) {
    }

    public Point2D.Float getPosition() {
        return this.position;
    }

    /**
     * The outgoing position is cloned into savedPosition before it is replaced, so restorePosition
     * returns to the point in effect before this call. The current position must not be null at
     * this point, or the clone fails.
     */
    @Override
    public void setPosition(Point2D.Float position) {
        this.savedPosition = (Point2D.Float) this.position.clone();
        this.position = position;
    }

    @Override
    public Point2D.Float getSavedPosition() {
        return this.savedPosition;
    }

    public void setSavedPosition(Point2D.Float savedPosition) {
        this.savedPosition = savedPosition;
    }

    @Override
    public Pcl6Object getPageModel() {
        return this.pageModel;
    }

    /**
     * Unlike loadModel, this keeps the page number, bounds, page height and positions from the
     * previous model until resetPosition runs again.
     */
    @Override
    public void setPageModel(Pcl6Object pageObject) {
        if (pageObject instanceof Pcl6PageModel) {
            this.pageModel = (Pcl6PageModel) pageObject;
            return;
        }
        throw new IllegalArgumentException("Must be Pcl6PageModel");
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
