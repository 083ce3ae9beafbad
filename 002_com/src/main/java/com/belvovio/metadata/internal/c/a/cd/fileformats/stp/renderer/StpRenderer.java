/*
 * Converts a vector path into a STEP boundary-representation model and writes it to the output
 * stream. render clears the face list, lets the path drive the visit callbacks through
 * path.a(this), and then calls renderShapes. Each polyline segment that has at least two points
 * becomes one face, built from its first two points. renderShapes wraps every collected face in a
 * single closed shell and manifold solid, links that solid to a product chain, and saves the
 * result. The figure callbacks build a separate list of point arrays, one per figure, which is
 * kept alongside the faces.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.stp.renderer;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.StpImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepAdavncedBrepShapeRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepAdvancedFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepAxis2Placement3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepCartesianPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepClosedShell;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepDirection;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepEdgeCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepEdgeLoop;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepFaceBound;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepManifoldSolidBrep;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepOrientedEdge;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepPlane;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProduct;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProductDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProductDefinitionFormation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProductDefinitionShape;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepShapeDefinitionRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepVector;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepVertexPoint;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.StpOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.g;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.d;
import com.belvovio.metadata.internal.c.a.cd.internal.iZ.S;
import com.belvovio.metadata.internal.c.a.cd.internal.kc.l;
import com.belvovio.metadata.internal.c.a.cd.internal.p.F;
import com.belvovio.metadata.internal.c.a.cd.internal.p.M;
import com.belvovio.metadata.internal.c.a.cd.internal.p.N;
import com.belvovio.metadata.internal.c.a.cd.internal.p.O;
import com.belvovio.metadata.internal.c.a.cd.internal.p.P;
import com.belvovio.metadata.internal.c.a.cd.internal.p.p;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

// <summary>
// Render utility for Step file image type
// </summary>
public class StpRenderer extends p
{
    /**
     * Holds one face per qualifying polyline segment, in visit order; it is created only in
     * render, so a polyline callback made outside render reaches a null list.
     */
    private com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<StepAdvancedFace> faces;

    private com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<StepAdvancedFace> getFaces()
    {
        return faces;
    }

    private void setFaces(com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<StepAdvancedFace> value)
    {
        faces = value;
    }

    private Stream stream;

    private StpOptions options;

    /**
     * Rejects a null stream or image with ArgumentNullException; options that d.a cannot convert
     * to StpOptions give null and raise ArgumentException.
     */
    private StpRenderer(Stream stream, ImageOptionsBase imageOptions, Image image)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        if (image == null)
        {
            throw new ArgumentNullException("image");
        }

        this.stream = stream;
        options = d.a(imageOptions, StpOptions.class);
        if (options == null)
        {
            throw new ArgumentException("Incorrect type of image options.");
        }
    }

    // <summary>
    // Creates new instance of StpRenderer
    // </summary>
    // <param name="output">Output stream</param>
    // <param name="imageOptions">Imageoptions</param>
    // <param name="image">Image to render</param>
    public static StpRenderer create(Stream output, ImageOptionsBase imageOptions, Image image)
    {
        return new StpRenderer(output, imageOptions, image);
    }

    /**
     * The callbacks must run between the face reset and renderShapes, otherwise the shell would be
     * built from faces of an earlier call or from none.
     */
    public final void render(F path)
    {
        this.setFaces(new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<StepAdvancedFace>());

        path.a(this);
        renderShapes();
    }

    private void renderShapes()
    {
        StpImage image = new StpImage();

        StepProduct product = new StepProduct("CAD", "EXAMPLE", "");
        StepProductDefinitionFormation productDefinitionFormation = new StepProductDefinitionFormation("", "", product);
        StepProductDefinition productDefinition = new StepProductDefinition("", "", productDefinitionFormation);
        StepProductDefinitionShape productDefinitionShape = new StepProductDefinitionShape("", "", productDefinition);
        // All faces go into one shell; with no qualifying segments the shell is still written with
        // an empty face list.
        StepClosedShell shell = new StepClosedShell("", this.getFaces());
        StepManifoldSolidBrep brep = new StepManifoldSolidBrep("", shell);
        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List itemList = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<>();
        itemList.addItem(brep);
        StepAdavncedBrepShapeRepresentation brepShapeRepresentation = new StepAdavncedBrepShapeRepresentation("", itemList);

        StepShapeDefinitionRepresentation shapeDefinitionRepresentation = new StepShapeDefinitionRepresentation(productDefinitionShape, brepShapeRepresentation);

        image.getItems().add(shapeDefinitionRepresentation);

        // The saver l gets the built image, with false as its second argument, and its a method
        // receives the output stream as an input stream.
        l imageSaver = new l(image, false);
        imageSaver.a(stream.toInputStream());
    }

    /**
     * currentFigure is non-null only between a figure start and its end; figures is created per
     * path start and receives one point array per non-empty figure.
     */
    private List<O> currentFigure;
    private List<O[]> figures;

    @Override
    public void visitPathFigureStart(N pathFigure)
    {
        currentFigure = new List<>();
    }

    @Override
    public void visitPathFigureEnd(N pathFigure)
    {
        // An end with no matching start is ignored.
        if (currentFigure == null)
        {
            return;
        }

        // Figures are added only if they hold points and a path start has already created the
        // list.
        if (currentFigure.size() > 0 && figures != null)
        {
            // Closes the figure when pathFigure.a() is true: A, B, C becomes A, B, C, A, while A,
            // B, C, A is left unchanged because the first and last points are already equal.
            if (pathFigure.a() && !currentFigure.get_Item(0).equals(currentFigure.get_Item(currentFigure.size() - 1)))
            {
                currentFigure.addItem(currentFigure.get_Item(0));
            }

            figures.addItem(currentFigure.toArray(new O[0]));
        }

        // Cleared so later segments are ignored until the next figure start.
        currentFigure = null;
    }

    @Override
    public void visitPolyLineSegment(P seg)
    {
        // Segments that arrive outside a figure, or that have no points, add neither points nor a
        // face.
        if (currentFigure != null && seg.a().size() > 0)
        {
            O[] points = new O[seg.a().size()];
            for (int i = 0; i < seg.a().size(); i++)
            {
                // Each point is passed through S.a, and the copy it returns then gets its own d()
                // value, negated, passed to c(...), so the source segment's points are not changed
                // here.
                points[i] = S.a((O) seg.a().get_Item(i));
                points[i].c(-points[i].d());
            }

            currentFigure.addRange(g.a(points));

            // Only points 0 and 1 become a face: a four-point segment adds four points to the
            // figure but one face, and a one-point segment adds none.
            if (points.length > 1)
            {
                this.getFaces().addItem(createFace(points[0], points[1]));
            }
        }
    }

    /**
     * Builds a chain with one edge per face, from a curve to an oriented edge, an edge loop and a
     * face bound, all laid on the fixed plane from createPlane.
     */
    private StepAdvancedFace createFace(O point0, O point1)
    {
        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List faceItems = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<>();
        faceItems.addItem(createFaceBound(createEdgeLoop(createOrientedEdge(createEdgeCurve(point0, point1)))));

        return new StepAdvancedFace("", faceItems, createPlane());
    }

    private StepPlane createPlane()
    {
        return new StepPlane("", createPlacement());
    }

    private StepAxis2Placement3D createPlacement()
    {
        // The same placement is used for every face: an origin point with two all-zero directions.
        return new StepAxis2Placement3D("", new StepCartesianPoint("", 0.0, 0.0, 0.0), new StepDirection("", 0.0, 0.0, 0.0), new StepDirection("", 0.0, 0.0, 0.0));
    }

    private StepEdgeCurve createEdgeCurve(O startPoint, O endPoint)
    {
        StepVertexPoint start = new StepVertexPoint("", new StepCartesianPoint("", startPoint.b(), startPoint.c(), startPoint.d()));
        StepVertexPoint end = new StepVertexPoint("", new StepCartesianPoint("", endPoint.b(), endPoint.c(), endPoint.d()));
        // The final true is passed as the edge curve's same-sense flag; its geometry is the line
        // from createLine.
        return new StepEdgeCurve("", start, end, createLine(startPoint, endPoint), true);
    }

    private StepLine createLine(O startPoint, O endPoint)
    {
        // The line starts at the first point and points along the difference of the two: from (1,
        // 2, 3) to (4, 6, 3) gives direction (3, 4, 0) with a vector magnitude of 1.0.
        return new StepLine("", new StepCartesianPoint("", startPoint.b(), startPoint.c(), startPoint.d()),
                new StepVector("", new StepDirection("", endPoint.b() - startPoint.b(), endPoint.c() - startPoint.c(), endPoint.d() - startPoint.d()), 1.0));
    }

    private StepOrientedEdge createOrientedEdge(StepEdgeCurve edgeCurve)
    {
        // Reuses the curve's own start and end vertices and passes false as the orientation flag.
        return new StepOrientedEdge("", edgeCurve.getEdgeStart(), edgeCurve.getEdgeEnd(), edgeCurve, false);
    }

    private StepEdgeLoop createEdgeLoop(StepOrientedEdge edge)
    {
        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List edges = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<>();
        edges.addItem(edge);

        return new StepEdgeLoop("", edges);
    }

    private StepFaceBound createFaceBound(StepEdgeLoop edgeLoop)
    {
        // The loop is marked as a face bound with orientation true.
        return new StepFaceBound("", edgeLoop, true);
    }

    @Override
    public void visitPathStart(M path)
    {
        // Starting a new path discards any figures from an earlier path.
        figures = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<O[]>();
    }
}
