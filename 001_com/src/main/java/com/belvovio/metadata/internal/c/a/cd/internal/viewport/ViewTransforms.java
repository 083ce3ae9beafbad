/*
 * Builds the matrices that map CAD entity coordinates into view space, and tests whether a view
 * looks straight along an axis. getViewTransform multiplies, left to right, an optional viewport
 * UCS matrix, a view orientation, a chain of block-insert and dimension translations, and a final
 * view shift. The orientation comes from a viewport or from the active vport table entry.
 * getInsertTransform builds the insert chain alone. isAlignedToView and isAlignedToAxes call
 * getViewTransform with every flag off, cancel the model-space origin offset, zero the translation
 * column and probe what remains. findActiveViewport chooses the vport entry for both
 * getViewTransform and getBaseViewMatrix.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.viewport;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.cad.rasterize.h;
import com.belvovio.metadata.internal.cad.rasterize.k;

public class ViewTransforms {
    /**
     * Limit for treating origin offsets and extrusion components as zero, and an extrusion Z as 1.
     */
    protected final static float tolerance = 1e-4f;
    /**
     * The first flag adds the image, dimension and insert chain and the d.h() UCS matrix. The
     * second adds the per-insert scale step inside that chain. The third adds the d.o view shift.
     * The result is vpUcs * tm * transposition * viewShift, where tm is the orientation.
     */
    public static TransformationMatrix getViewTransform(k d, boolean isWithInserts, boolean isWithScale, boolean isWithOrentagions)
    {
        CadViewport vport = d.g();
        // In paper space with no viewport, an empty CadViewport is created. Orientation, twist and
        // render mode are then read from it rather than from the vport table entry.
        if (vport == null && d.c == com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode.PaperSpace)
            vport = new CadViewport();

        CadVportTableObject v = findActiveViewport(d.r().getViewPorts());
        Point3D dir = new Point3D();
        TransformationMatrix tm;
        // With no vport table entry at all, the orientation is the fixed top view rotated 90
        // degrees about X. The same matrix serves as the reference in isAlignedToView.
        if (v == null)
        {
            tm = TransformationMatrix.op_Multiply(TransformationMatrix.topView(), TransformationMatrix.rotateX(90));
        }
        else
        {
            Cad3DPoint vdir = vport == null ? v.getViewDirection() : vport.getViewDirectionVector();
            dir = new Point3D(vdir.getX(), vdir.getY(), vdir.getZ());
        
            // A zero view direction is replaced by +Z, so that normalize and getWCS receive a
            // non-zero direction.
            if (Point3D.op_Equality(dir, new Point3D()))
                dir.setZ(1);

            Point3D up = dir.normalize();
            double a = vport == null ? v.getViewTwistAngle() : vport.getTwistAngle();
            // Only a twist angle taken from the table entry goes through t.a, and only when the
            // image's h() is 1. A viewport's own twist angle is used as is.
            if (vport == null && d.r().h() == 1)
            {
                a = t.a(a);
            }
            short viewMode = vport == null ? v.getViewMode() : vport.getRenderMode();
            tm = TransformationMatrix.op_Multiply(TransformationMatrix.rotateZ(-a), TransformationMatrix.getWCS(up));
            // This step applies only to table-entry views outside model space with a twist above
            // 90. The entry's UCS axes are appended only when both are non-zero and differ from
            // the default X (1,0,0) and Y (0,1,0) axes.
            if (d.c != com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode.ModelSpace && vport == null && a > 90)
            {
                Cad3DPoint ucanX = v.getUcsXaxis();
                Cad3DPoint ucanY = v.getUcsYaxis();
                Point3D xcan = new Point3D(ucanX.getX(), ucanX.getY(), ucanX.getZ());
                Point3D ycan = new Point3D(ucanY.getX(), ucanY.getY(), ucanY.getZ());
                if (Point3D.op_Inequality(xcan, new Point3D()) && Point3D.op_Inequality(ycan, new Point3D()) &&
                    Point3D.op_Inequality(xcan,  new Point3D(1, 0, 0,1)) && Point3D.op_Inequality(ycan, new Point3D(0, 1, 0,1)))
                    tm = TransformationMatrix.op_Multiply(tm, TransformationMatrix.ucsToWcs(xcan, ycan));
            }

            //# Perspective mode: use projection matrix
            if (viewMode == 1)
            {
                // Row 2 of tm is overwritten with the normalized view direction. Target and camera
                // are then moved into that frame. The perspective is applied around the
                // untransformed target c: translate to c, apply the perspective, apply tm,
                // translate back by -c. The perspective gets the target-to-camera Z distance, the
                // target Z and the camera Z, with t.b(38.5) as the view angle.
                Cad3DPoint vtarget = vport == null ? v.getViewTargetPoint() : vport.getViewTargetVector();
                Point3D target = new Point3D(vtarget.getX(), vtarget.getY(), vtarget.getZ());
                Point3D l = up.normalize();
                tm.getMatrix()[2][0] = l.getX();
                tm.getMatrix()[2][1] = l.getY();
                tm.getMatrix()[2][2] = l.getZ();
                Point3D c = target.copy();
                target.transformNormalize(tm);
                Point3D cameraPoint = new Point3D(vdir.getX(), vdir.getY(), vdir.getZ());
                cameraPoint.transformNormalize(tm);
                double viewAngle = t.b(38.5);

                tm = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.translate(c.getX(), c.getY(), c.getZ()),
                    TransformationMatrix.perspective(viewAngle,1,target.getZ() - cameraPoint.getZ(),
                        target.getZ(),
                        cameraPoint.getZ())), 
                    tm), TransformationMatrix.translate(-c.getX(),-c.getY(),-c.getZ()));
            }
        }

        TransformationMatrix firstShift = new TransformationMatrix();
        // Model space only. An observer point matrix from d.G() replaces all the orientation built
        // above. An X or Y origin offset d.b() above tolerance becomes the first translation of
        // the chain.
        if (d.c == CadEntitySpaceMode.ModelSpace)
        {
            if (d.G() != null && d.G().getObserverPoint().a() != null)
            {
                tm = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.topView(), TransformationMatrix.rotateX(90)), d.G().getObserverPoint().a());
            }

            // apply origin offset
            if (bE.a(d.b().b()) > tolerance ||
                bE.a(d.b().c()) > tolerance)
            {
                firstShift = TransformationMatrix.translate(d.b().b(), d.b().c(), 0);
            }
        }

        // The shift by d.o is used only when orientation is requested and either d.p() is true or
        // a viewport exists. Otherwise it stays identity.
        TransformationMatrix viewShift = null;
        // Perform view shift
        if (isWithOrentagions && (d.p() || d.g() != null))
            viewShift = TransformationMatrix.translate(d.o.getX(), d.o.getY(),d.o.getZ());
        else
            viewShift = new TransformationMatrix();

        //# block and image translation matrix and transposition before view matrix application 
        TransformationMatrix transpositionPartMatrix = firstShift;

        // Image and dimension offsets come first. Inserts are then applied from the last array
        // element back to the first, each appended on the right.
        if (isWithInserts)
        {
            // inserts Matrix
            CadInsertObject[] inserts = d.i();

            double scaleX = 1.0;
            double scaleY = 1.0;
            double scaleZ = 1.0;
            // Image and dimension insertion points are scaled by the last insert's scales. When
            // d.j is set, 1.0 is used instead.
            if (inserts.length > 0 && d.j == false)
            {
                CadInsertObject in = inserts[inserts.length - 1];
                scaleX = in.getScaleX();
                scaleY = in.getScaleY();
                scaleZ = in.getScaleZ();
            }

            // Apply image transposition

            if (d.o() != null)
            {
                Cad3DPoint insertionPoint = d.o().getInsertionPoint();
                transpositionPartMatrix = TransformationMatrix.op_Multiply(transpositionPartMatrix,
                    TransformationMatrix.translate(
                        insertionPoint.getX() * scaleX,
                        insertionPoint.getY() * scaleY,
                        insertionPoint.getZ() * scaleZ));
            }

            if (d.t() != null)
            {
                CadDimensionBase dimension = d.t();

                Cad3DPoint btv = dimension.getBlockTranslationVector();
                //Apply transposition for dimension
                Cad3DPoint secp = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(dimension, CadAlignedDimension.class)
                    ? ((CadAlignedDimension)dimension).getInsertionPoint()
                    : new Cad3DPoint();

                // The dimension adds OCS-to-WCS for its extrusion, then its block translation
                // vector without scaling, then an aligned dimension's insertion point scaled by
                // the scales above. Other dimension kinds add a zero point.
                transpositionPartMatrix = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(transpositionPartMatrix, getOcsToWcsMatrix(dimension.getExtrusionDirection())),
                    TransformationMatrix.translate(btv.getX(), btv.getY(),btv.getZ())),
                    TransformationMatrix.translate(secp.getX() * scaleX, secp.getY() * scaleY,secp.getZ() * scaleZ));
            }

            for (int i = inserts.length - 1; i >= 0; i--)
            {
                CadInsertObject insert = inserts[i];
                // The block is looked up by the insert's name in the image's block table. Its base
                // point is subtracted after the rotation.
                CadBlockEntity block = d.r().l().get_Item(insert.getName());
                TransformationMatrix mi = TransformationMatrix.op_Multiply(
                        TransformationMatrix.op_Multiply(transpositionPartMatrix, getOcsToWcsMatrix(insert.getExtrusionDirection())),
                        TransformationMatrix.translate(insert.getInsertionPoint().getX(), insert.getInsertionPoint().getY(),insert.getInsertionPoint().getZ()));

                // The view shift is folded into the matrix of the last array element and then
                // reset to identity. This keeps the final product from applying it a second time.
                if (i == inserts.length - 1)
                {
                    mi = TransformationMatrix.op_Multiply(
                        mi,
                        viewShift);
                    viewShift = new TransformationMatrix();
                }

                TransformationMatrix mi2 = TransformationMatrix.op_Multiply(mi, TransformationMatrix.rotateZ(insert.getRotationAngle()));

                // The base point offset is pre-multiplied by the insert scale because the scale
                // matrix is appended after it. For example, base X 2 with scale X 3 shifts by -6,
                // so a point is mapped to scale * (p - base).
                mi2 = TransformationMatrix.op_Multiply(mi2, TransformationMatrix.translate(
                    -block.getBasePoint().getX() * insert.getScaleX(),
                    -block.getBasePoint().getY() * insert.getScaleY(),
                    -block.getBasePoint().getZ() * insert.getScaleZ()));
                 
                if (isWithScale)
                {
                    mi2 = TransformationMatrix.op_Multiply(mi2,TransformationMatrix.scale(insert.getScaleX(),insert.getScaleY(),insert.getScaleZ()));
                }

                transpositionPartMatrix = mi2;
            }
        }

        // The viewport UCS matrix from d.h() is used only when inserts are included. Null becomes
        // identity.
        TransformationMatrix vpUcs = isWithInserts ? d.h() : null;
        if (vpUcs == null) 
            vpUcs = new TransformationMatrix();

        return TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(vpUcs, tm), transpositionPartMatrix), viewShift);
    }

    /**
     * Builds only the image, dimension and insert chain of getViewTransform, starting from
     * identity. It adds no origin offset, orientation or view shift, and reads the block table
     * from d.o(). Unlike getViewTransform, the dimension's block translation vector is scaled by
     * the last insert's scales here.
     */
    public static TransformationMatrix getInsertTransform(h d, boolean isWithInserts, boolean isWithScale, boolean isWithOrentagions)
    {
        TransformationMatrix transpositionPartMatrix = new TransformationMatrix();
        CadInsertObject[] inserts = d.i();
        double scaleX = 1.0;
        double scaleY = 1.0;
        double scaleZ = 1.0;
        // When d.f is set, image and dimension offsets stay unscaled.
        if (inserts.length > 0 && d.f == false)
        {
            CadInsertObject in = inserts[inserts.length - 1];
            scaleX = in.getScaleX();
            scaleY = in.getScaleY();
            scaleZ = in.getScaleZ();
        }

        // Apply image transposition
        if (d.m() != null)
        {
            Cad3DPoint insertionPoint = d.m().getInsertionPoint();
            transpositionPartMatrix = TransformationMatrix.op_Multiply(transpositionPartMatrix,
                TransformationMatrix.translate(insertionPoint.getX() * scaleX,
                    insertionPoint.getY() * scaleY,
                    insertionPoint.getZ() * scaleZ));
        }

        if (d.q() != null)
        {
            CadDimensionBase dimension = d.q();
            Cad3DPoint btv = dimension.getBlockTranslationVector();

        //Apply transposition for dimension
            Cad3DPoint secp = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(dimension, CadAlignedDimension.class)
            ? ((CadAlignedDimension)dimension).getInsertionPoint()
                : new Cad3DPoint();

            //# block translation matrix before view matrix application 
            transpositionPartMatrix = TransformationMatrix.op_Multiply(
                TransformationMatrix.op_Multiply(
                    TransformationMatrix.op_Multiply(transpositionPartMatrix, getOcsToWcsMatrix(dimension.getExtrusionDirection())),
                    TransformationMatrix.translate(btv.getX() * scaleX, btv.getY() * scaleY, btv.getZ() * scaleZ)),
                TransformationMatrix.translate(secp.getX() * scaleX, secp.getY() * scaleY, secp.getZ() * scaleZ));

        }

        for (int i = inserts.length - 1; i >= 0; i--)
        {
                CadInsertObject insert = inserts[i];
                CadBlockEntity block = d.o().l().get_Item(insert.getName());
            TransformationMatrix mi = TransformationMatrix.op_Multiply(
                    TransformationMatrix.op_Multiply(transpositionPartMatrix, getOcsToWcsMatrix(insert.getExtrusionDirection())),
                    TransformationMatrix.translate(insert.getInsertionPoint().getX(), insert.getInsertionPoint().getY(), insert.getInsertionPoint().getZ()));

            if (i == inserts.length - 1)
            {
            }

            TransformationMatrix mi2 = TransformationMatrix.op_Multiply(mi, TransformationMatrix.rotateZ(insert.getRotationAngle()));

            mi2 = TransformationMatrix.op_Multiply(mi2, TransformationMatrix.translate(-block.getBasePoint().getX() * insert.getScaleX(),
                -block.getBasePoint().getY() * insert.getScaleY(),
                -block.getBasePoint().getZ() * insert.getScaleZ()));

            if (isWithScale)
            {
                mi2 = TransformationMatrix.op_Multiply(mi2, TransformationMatrix.scale(insert.getScaleX(), insert.getScaleY(), insert.getScaleZ()));
            }

            transpositionPartMatrix = mi2;
        }
        return transpositionPartMatrix;
    }

    /**
     * Checks only the orientation part of the plain view transform. With isZaxis, it asks whether
     * +Z still lands on the view's Z axis. Otherwise it asks whether the first two rows match the
     * default top view within 0.00001.
     */
    public static boolean isAlignedToView(k d, boolean isZaxis)
    {
        TransformationMatrix firstShift = new TransformationMatrix();
        // The model-space origin offset that getViewTransform puts at the start of the chain is
        // cancelled by a negative translation on the right.
        if (d.c == CadEntitySpaceMode.ModelSpace)
        {
            // remove origin offset
            if (bE.a(d.b().b()) > tolerance ||
                bE.a(d.b().c()) > tolerance)
            {
                firstShift = TransformationMatrix.translate(-d.b().b(), -d.b().c(), 0);
            }
        }

        // Every flag is off, so no inserts, insert scale or view shift enter. The translation
        // column is then zeroed, leaving only rotation and scale to compare.
        TransformationMatrix viewMatrix = TransformationMatrix.op_Multiply(getViewTransform(d, false, false, false), firstShift);

        //reset shifting part
        viewMatrix.getMatrix()[0][3] = 0.0;
        viewMatrix.getMatrix()[1][3] = 0.0;
        viewMatrix.getMatrix()[2][3] = 0.0;

        if (isZaxis)
        {
            return isAlignedToZAxis(viewMatrix);
        }
        TransformationMatrix matrix2 = TransformationMatrix.op_Multiply(TransformationMatrix.topView(), TransformationMatrix.rotateX(90));
        if (isSameOrientation(viewMatrix, matrix2))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the view, stripped of translation, maps the Z, Y or X unit axis onto its
     * own Z axis. The offset handling matches isAlignedToView.
     */
    public static boolean isAlignedToAxes(k d)
    {
        TransformationMatrix firstShift = new TransformationMatrix();
        if (d.c == CadEntitySpaceMode.ModelSpace)
        {
            // remove origin offset
            if (bE.a(d.b().b()) > tolerance ||
                bE.a(d.b().c()) > tolerance)
            {
                firstShift = TransformationMatrix.translate(-d.b().b(), -d.b().c(), 0);
            }
        }

        TransformationMatrix viewMatrix = TransformationMatrix.op_Multiply(getViewTransform(d, false, false, false), firstShift);

        //Reset shifting part
        viewMatrix.getMatrix()[0][3] = 0.0;
        viewMatrix.getMatrix()[1][3] = 0.0;
        viewMatrix.getMatrix()[2][3] = 0.0;

        if (isAlignedToZAxis(viewMatrix) ||
            isAlignedToYAxis(viewMatrix) ||
            isAlignedToXAxis(viewMatrix))
            return true;
        return false;
    }

    private static boolean isAlignedToZAxis(TransformationMatrix m)
    {
        return isMappedToZAxis(m, new Point3D(0, 0, 1));
    }

    private static boolean isAlignedToYAxis(TransformationMatrix m)
    {
        return isMappedToZAxis(m, new Point3D(0, 1, 0));
    }

    private static boolean isAlignedToXAxis(TransformationMatrix m)
    {
        return isMappedToZAxis(m, new Point3D(1, 0, 0));
    }

    /**
     * Transforms dest in place, so each caller passes a fresh point. It passes when bE.a of both
     * the X and the Y part is below 1e-6.
     */
    private static boolean isMappedToZAxis(TransformationMatrix viewMatrix,Point3D dest)
    {
        dest.transformNormalize(viewMatrix);
        double d = 0.000001d;
        if (bE.a(dest.getX() ) < d && bE.a(dest.getY() ) < d)
        {
            return true;
        }
        return false;
    }

    /**
     * Compares rows 0 and 1 across all four columns. The first entry whose bE.a difference exceeds
     * 0.00001 fails the test.
     */
    private static boolean isSameOrientation(TransformationMatrix viewMatrix, TransformationMatrix secondMatrix)
    {
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                double val1 = bE.a(viewMatrix.getMatrix()[i][j] - secondMatrix.getMatrix()[i][j]);
                double tolerance = 0.00001f;
                if (val1 > tolerance)
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns identity when bE.a(X) and bE.a(Y) are not above tolerance and either bE.a(Z) or
     * bE.a(Z - 1) is not above it either, so a zero Z also counts as default. Any other extrusion
     * gets the oCStoWCS matrix.
     */
    public static TransformationMatrix getOcsToWcsMatrix(Cad3DPoint extPoint)
    {
        TransformationMatrix ocs2wcsMatrix = new TransformationMatrix();
        if (bE.a(extPoint.getX()) > tolerance ||
            bE.a(extPoint.getY()) > tolerance ||
            (bE.a(extPoint.getZ()) > tolerance &&
             bE.a(extPoint.getZ() - 1) > tolerance
            ))
        {
            ocs2wcsMatrix = TransformationMatrix.oCStoWCS(new Point3D(extPoint.getX(), extPoint.getY(),extPoint.getZ()));
        }
        return ocs2wcsMatrix;
    }

    /**
     * Returns the first entry named *Active, matched case-sensitively. Otherwise it returns the
     * first entry, or null for an empty list.
     */
    public static CadVportTableObject findActiveViewport(com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadVportList viewports)
    {
        for (CadVportTableObject vport: (Iterable<CadVportTableObject>) viewports) 
        {
            if ("*Active".equals(vport.getName()))
                return vport;
        }
        return viewports.size() == 0 ? null : (CadVportTableObject) viewports.get_Item(0);
    }

    /**
     * Orientation for the active vport entry, built on a fixed +Z basis. It is twisted only when a
     * viewport exists, then shifted by d.o under the same d.p() or viewport test as
     * getViewTransform, without any flag. No perspective, inserts or origin offset are included.
     */
    public static TransformationMatrix getBaseViewMatrix(k d)
    {
        CadVportTableObject v = findActiveViewport(d.r().getViewPorts());
        TransformationMatrix baseViewMatrix = new TransformationMatrix();
        if (v != null)
        {
            Cad3DPoint vdir = v.getViewDirection();
            Point3D dir = new Point3D(vdir.getX(), vdir.getY(), vdir.getZ());
            if (Point3D.op_Equality(dir, new Point3D()))
                dir.setZ(1);

            double a = 0;
            if (d.g() != null)
            {
                a = v.getViewTwistAngle();
                if (d.r().h() == 1)
                {
                    a = t.a(a);
                }
            }

            TransformationMatrix tm = TransformationMatrix.op_Multiply(TransformationMatrix.rotateZ(-a), TransformationMatrix.getWCS(new Point3D(0, 0, 1, 1)));
            // UCS axes are appended when the twist exceeds 90, here regardless of the space mode.
            if (a > 90)
            {
                Point3D xcan = new Point3D(v.getUcsXaxis().getX(), v.getUcsXaxis().getY(), v.getUcsXaxis().getZ());
                Point3D ycan = new Point3D(v.getUcsYaxis().getX(), v.getUcsYaxis().getY(), v.getUcsYaxis().getZ());
                if (Point3D.op_Inequality(xcan, new Point3D()) && Point3D.op_Inequality(ycan, new Point3D()) &&
                    Point3D.op_Inequality(xcan, new Point3D(1, 0, 0, 1)) && Point3D.op_Inequality(ycan, new Point3D(0, 1, 0, 1)))
                    tm = TransformationMatrix.op_Multiply(tm, TransformationMatrix.ucsToWcs(xcan, ycan));
            }
            baseViewMatrix = tm;
        }

        TransformationMatrix viewShift = baseViewMatrix;
        if (d.p() || d.g() != null)
            viewShift = TransformationMatrix.op_Multiply(viewShift, TransformationMatrix.translate(d.o.getX(), d.o.getY(), d.o.getZ()));

        return viewShift;
    }
}
