/*
 * Turns the elements of a DGN image into drawable geometry and page bounds for the shared
 * rasterizing base. getPages makes one page per requested layout number from 1 to 9.
 * tryGetPageBounds picks the view matrix for a page, resets the bounds and runs the whole element
 * tree in bounds-only mode, so that updateBounds widens them. getShape and getGeometries run the
 * same tree in drawing mode. Each element goes through convertElement, which hands it to a
 * registered converter (passing this rasterizer) or recurses into cell, compound and shared-cell
 * children, with sharedCellStack tracking shared cells that are being expanded.
 */
package com.belvovio.metadata.internal.cad.internal.dgnraster;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.cad.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.cad.fileformats.dgn.DgnImage;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnCellHeaderElement;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnCompoundElement;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnSharedCellElement;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.cad.internal.runtime.Enumerables;
import com.belvovio.metadata.internal.cad.internal.collections.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.fJ.DgnCurveConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fJ.DgnElementConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fJ.DgnConeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fJ.DgnLineConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fJ.DgnTextConverter;
import com.belvovio.metadata.internal.cad.internal.rasterize.RasterPage;
import com.belvovio.metadata.internal.cad.internal.rasterize.PageSizeResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.CircleConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.cad.internal.rendering.CadRasterizerBase;
import com.belvovio.metadata.internal.cad.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.cad.system.collections.Generic.List;

import java.util.Iterator;

public class DgnRasterizer extends CadRasterizerBase {
    /**
     * Null until the first tryGetPageBounds, so updateBounds must not run before that call; each
     * call then resets both corners.
     */
    private Vector3D boundsMin;
    private Vector3D boundsMax;
    /**
     * Public and reassigned on every tryGetPageBounds call to the transformation matrix of that
     * page's view.
     */
    public TransformationMatrix viewTransform;

    /**
     * While a type 35 element's definition is being converted, that element sits on top of this
     * stack, and nested shared cells stack above it.
     */
    public Holder<DgnSharedCellElement> sharedCellStack = new Holder<>();
    /**
     * Filled once by the constructor and searched by convertElement for each element.
     */
    private final List<DgnElementConverter> converters = new List<>();

    @Override
    public boolean hasCustomBounds() {
        return true;
    }

    private DgnImage getDgnImage() {
        return (DgnImage) image;
    }

    public DgnRasterizer(Image cadImage, int debugMode) {
        super(cadImage, debugMode);
        // Only these five converters are looked up; element types they do not claim fall through
        // to the switch in convertElement.
        this.converters.addItem(new CircleConverter());
        this.converters.addItem(new DgnCurveConverter());
        this.converters.addItem(new DgnConeConverter());
        this.converters.addItem(new DgnLineConverter());
        this.converters.addItem(new DgnTextConverter());
    }

    @Override
    public List<RasterPage> getPages(CadRasterizationOptions rasterizationOptions) {
        PageSizeResolver renderUtils = new PageSizeResolver();
        List<RasterPage> arrayList = new List<>();

        // Without layouts there is exactly one page, numbered 1 and labelled "1".
        if (rasterizationOptions.getLayouts() == null) {
            arrayList.addItem(new RasterPage(1, renderUtils.resolve(getDgnImage(), rasterizationOptions, 1).Clone(), "1"));
        } else {
            // Every entry must parse to a number from 1 to 9. For example, {"3", "1"} gives pages
            // 3 and 1 in that order. Duplicates are not merged, an empty array gives an empty
            // list, and "0", "10" or "x" throw.
            for (int i = 0; i < rasterizationOptions.getLayouts().length; i++) {
                int layout = 0;
                // A one-element array acts as the out parameter that tryParse fills.
                int[] layoutRef = {layout};
                boolean isNumeric = IntFormatter.tryParse(rasterizationOptions.getLayouts()[i], layoutRef);
                layout = layoutRef[0];
                if (!isNumeric || layout < 1 || layout > 9) {
                    throw new CadException("Layouts item value should be between \"1\" and \"9\"");
                }

                arrayList.addItem(new RasterPage(layout, renderUtils.resolve(getDgnImage(), rasterizationOptions, layout).Clone(), IntFormatter.format(layout)));
            }
        }

        return arrayList;
    }

    @Override
    protected boolean tryGetPageBounds(int pageNumber, Vector3D[] minPoint, Vector3D[] maxPoint) {
        // Same 1 to 9 range that getPages enforces on layout values.
        if (pageNumber < 1 || pageNumber > 9) {
            throw new IndexOutOfBoundsException(StringHelper.concat(new String[]{"pageNumber param has value of", IntFormatter.format(pageNumber), " should have value of at least 1 and at most 9"}));
        }

        // Page n uses views[n - 1]; for example, page 3 reads the third view.
        viewTransform = getDgnImage().getViews()[pageNumber - 1].toTransformationMatrix();
        // The corners start inverted so that the first point becomes both min and max. With no
        // elements, or none that report points, they stay at MAX and -MAX and are still returned
        // with true.
        this.boundsMin = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
        this.boundsMax = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);

        // Converting in bounds-only mode lets the converters widen the bounds
        if (getDgnImage().getElements().length > 0) {
            buildShape(Enumerables.fromArray(getDgnImage().getElements()), true);
        }

        // The fields themselves are handed out, but the next call assigns new vectors, so earlier
        // results are not changed afterwards.
        minPoint[0] = this.boundsMin;
        maxPoint[0] = this.boundsMax;

        return true;
    }

    @Override
    public java.util.List<Geometry2> getGeometries(int pageNumber) {
        // pageNumber is not read here; the full top-level element list is converted in drawing
        // mode.
        return collectGeometries(Enumerables.fromArray(getDgnImage().getElements()), false);
    }

    @Override
    protected CanvasShape getShape(int pageNumber) {
        return buildShape(Enumerables.fromArray(getDgnImage().getElements()), false);
    }

    /**
     * Returns one entry per element in iteration order, null included for deleted or unconverted
     * elements. The flag is passed unchanged to convertElement.
     */
    private java.util.List<Geometry2> collectGeometries(IGenericEnumerable<DgnDrawingElementBase> elements, boolean bodyIsCircle) {
        List<Geometry2> arrayList = new List<>();

        {
            Iterator<DgnDrawingElementBase> elementIterator = elements.iterator();
            try {
                while (elementIterator.hasNext()) {
                    DgnDrawingElementBase dgnElement = elementIterator.next();
                    Geometry2 drawable = convertElement(dgnElement, bodyIsCircle);
                    arrayList.add(drawable);
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; the finally block
                // also runs when a conversion throws, for example on interruption.
                if (TypeConverter.isIteratorOf(elementIterator, Disposable.class)) {
                    ((Disposable) elementIterator).dispose();
                }
            }
        }

        return arrayList;
    }

    /**
     * Recursion point for container elements: each child is converted and collected, so the
     * bounds-only flag reaches every nested element.
     */
    private CanvasShape buildShape(IGenericEnumerable<DgnDrawingElementBase> elements, boolean boundsOnly) {
        CanvasShape drawing = new CanvasShape();

        {
            Iterator<Geometry2> geometryIterator = collectGeometries(elements, boundsOnly).iterator();
            try {
                while (geometryIterator.hasNext()) {
                    Geometry2 drawable = geometryIterator.next();
                    drawing.add(drawable);
                }
            } finally {
                if (TypeConverter.isIteratorOf(geometryIterator, Disposable.class)) {
                    ((Disposable) geometryIterator).dispose();
                }
            }
        }

        // In bounds-only mode the children were still converted for their updateBounds side
        // effects, but null is returned, so nested containers add null to their parent.
        return boundsOnly ? null : drawing;
    }

    final Geometry2 convertElement(final DgnDrawingElementBase element, boolean bodyIsElement) {
        {
            // Checked once per element, nested children included through recursion, so a long
            // conversion can be stopped between elements.
            if (getInterruptionToken() != null) {
                getInterruptionToken().throwIfInterrupted();
            }
        }

        // A deleted element returns before any converter runs, so it is neither drawn nor counted
        // in the bounds.
        if (element.getMetadata().isDeleted()) {
            return null;
        }

        // The converter is chosen by whether its supported-types list contains this element's type
        // number.
        DgnElementConverter converter = this.converters.find(new EntityFilter<DgnElementConverter>() {
            @Override
            public boolean matches(DgnElementConverter candidate) {
                return candidate.getSupportedTypes().containsItem(element.getMetadata().getType());
            }
        });

        if (converter != null) {
            return converter.convert(element, this, bodyIsElement);
        }

        // Fallback for containers: 2 is a cell header, 12, 14 and 19 are compound elements, and 35
        // is a shared cell. Any other unclaimed type gives null.
        switch (element.getMetadata().getType()) {
            case 2:
                return buildShape(((DgnCellHeaderElement) element).getChildElements(), bodyIsElement);

            case 12:
            case 14:
            case 19:
                return buildShape(((DgnCompoundElement) element).getElements(), bodyIsElement);

            case 35:
                DgnSharedCellElement sharedCellElement = (DgnSharedCellElement) element;
                // Pushed before the definition is converted so code receiving this rasterizer can
                // see the enclosing shared cell, and popped afterwards for the siblings. A null
                // definition gives null, but the push and pop still pair up.
                this.sharedCellStack.push(sharedCellElement);
                CanvasShape drawable = (sharedCellElement.getDefinition() == null) ? null : buildShape(sharedCellElement.getDefinition().getChildElements(), bodyIsElement);
                this.sharedCellStack.pop();
                return drawable;

            default:
                return null;
        }
    }

    /**
     * Widens the page bounds using only x and y of each point; z is ignored.
     */
    public final void updateBounds(List<Vector3D> points) {
        Iterator<Vector3D> pointIterator = points.iterator();
        try {
            while (pointIterator.hasNext()) {
                Vector3D point = pointIterator.next();
                // A point with NaN in x or y is skipped. For example, starting from MAX/-MAX,
                // (2,5) makes min (2,5) and max (2,5); then (-1,7) makes min (-1,5) and max (2,7).
                if (DoubleUtils.isNaN(point.getX()) || DoubleUtils.isNaN(point.getY())) {
                    continue;
                }

                this.boundsMin.setX(MathUtils.min(this.boundsMin.getX(), point.getX()));
                this.boundsMin.setY(MathUtils.min(this.boundsMin.getY(), point.getY()));
                this.boundsMax.setX(MathUtils.max(this.boundsMax.getX(), point.getX()));
                this.boundsMax.setY(MathUtils.max(this.boundsMax.getY(), point.getY()));
            }
        } finally {
            if (TypeConverter.isIteratorOf(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }
        }
    }

}
