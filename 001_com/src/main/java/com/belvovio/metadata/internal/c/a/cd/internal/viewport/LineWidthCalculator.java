/*
 * Computes the width used to stroke a CAD entity. The starting value is either a polyline's own
 * width or a line weight taken from the entity, its layer or a weight table. That weight is then
 * divided by viewport scale factors and multiplied by a fixed constant. getLineWidth drives the
 * flow. It calls resolveLineWeight, directly or through getLineWeight, for the weight, and
 * getViewScale for the two width-based cases. getScaleFactor combines the viewport's own scale
 * with a fit scale that depends on the ScaleType.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.viewport;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aT;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.cad.rasterize.k;

public class LineWidthCalculator {
    /**
     * getScaleFactor compares bE.a of each scale against this threshold. A viewport scale not
     * above it falls back to 1.0, and a fit scale not above it is left out.
     */
    public static final float epsilon = 0.0000001f;
    /**
     * Takes the first source that applies. A lightweight polyline with constant width above 0.0001
     * returns that width times the view scale. Otherwise a line weight is resolved. If that weight
     * is exactly 0 and the entity is a CadPolyline, its start width times the view scale is
     * returned. Any other weight is scaled for lines, divided by the fit-adjusted viewport scale
     * and by any viewport value, then multiplied by 2.83.
     */
    public static float getLineWidth(CadEntityBase ent, k d)
    {
        CadLwPolyline lwPolyline = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(ent, CadLwPolyline.class);
        if (lwPolyline != null && lwPolyline.getConstantWidth() > 0.0001f)
        {
            return (float) (lwPolyline.getConstantWidth() * getViewScale(d));
        }

        // First guess, using 0.25 as the default weight for layers set to Default. The table
        // lookup below can replace it.
        double lineWeightCorrection = getLineWeight(d.r(), ent, d.A());
        if (d.d() != null)
        {
            // The index is one less than d.w().c(), so a value of 1 reads slot 0. Values outside
            // 1..255 skip the lookup and keep the weight from above.
            short colorIndex = (short) (d.w().c() - 1);
            if (colorIndex >= 0 && colorIndex < 255)
            {
                com.belvovio.metadata.internal.c.a.cd.internal.gz.a layer = d.d().c.get_Item(colorIndex);
                // A layer e() of 0 or below means no table entry. A positive e() is also shifted
                // down by one, so an e() of 3 reads slot 2 of d_3. The parsed string only becomes
                // the default weight; an entity's own positive weight still wins in
                // resolveLineWeight.
                if (layer.e() > 0)
                {
                    String lineWeightStr = d.d().d_3.get_Item( (short)(layer.e() - 1));
                    lineWeightCorrection = resolveLineWeight( d.r(), ent, d.A(), aT.a(lineWeightStr, com.belvovio.metadata.internal.c.a.cd.internal.ab.i.d()));
                }
            }
        }

        // Reached when the weight is exactly zero, for example in model space with a layer set to
        // Default. The polyline's start width is then scaled the same way as a constant width.
        if (lineWeightCorrection == 0 && com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(ent, CadPolyline.class))
        {
            return (float) (((CadPolyline)ent).getStartWidth() * getViewScale(d));
        }

        // CadLine weights are multiplied by d.c().a() only when it is non-zero.
        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(ent, CadLine.class) && d.c().a() != 0f)
        {
            lineWeightCorrection *= d.c().a();
        }

      // When d.D() holds, the scale comes from d.a_5 instead, falling back to d when that is null.
      k ctx = d.D() ? d.a_5 : d;
        if (ctx == null)
            ctx = d;

        lineWeightCorrection /= getScaleFactor(ctx.c().a(), ctx.E(), ctx.C());

        // No viewport means no division here.
        if (d.g() != null)
            lineWeightCorrection /= d.g().c();

        // When both divisors are 1, a weight of 0.25 ends as 0.25 * 2.83 = 0.7075.
        lineWeightCorrection *= 2.83f;
        return (float) lineWeightCorrection;
    }

    /**
     * Reads the X scale from matrix entry [0][0]. When d.c().d() is null it comes from d.s().
     * Otherwise it comes from the full view transform (inserts, scale and orientation all on),
     * multiplied by d.c().a(). The result goes through bE.a.
     */
    private static double getViewScale(k d)
    {
        double scalex = 0;
        if (d.c().d() == null)
        {
            scalex = d.s().getMatrix()[0][0];
        }
        else
        {
            TransformationMatrix realMtx = ViewTransforms.getViewTransform(d, true, true, true);
            scalex = d.c().a() * realMtx.getMatrix()[0][0];
        }

        return bE.a(scalex);
    }

    protected static float getLineWeight(CadImage image, CadEntityBase ent, boolean isModelSpace)
    {
        return resolveLineWeight(image, ent, isModelSpace, 0.25f);
    }

    /**
     * Weights are stored in hundredths, so an entity weight of 50 yields 0.5. CadPoint entities
     * get the default weight, and an entity with no layer name gets 0.
     */
    static float resolveLineWeight(CadImage cadImage, CadEntityBase ent, boolean isModelSpace, float defaultWeight)
    {
        // A layer line weight of "Default" falls back to defaultWeight, or to 0 in model space.

        float defLineWeight = isModelSpace ? 0 : defaultWeight;
        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(ent, CadPoint.class))
        {
            return defLineWeight;
        }

        float lw = 0.0f;
        if (ent.getLayerName() == null)
        {
            return lw;
        }

        float lineWeightCorrection;
        if ((ent.getLineWeight() > 0) && ent.getLineWeight() != -1) //ByLayer
        {
            lineWeightCorrection = ent.getLineWeight() / 100.0f;
        }
        else if ((cadImage.m() != null) && (cadImage.m().size() != 0))
        {
            CadLayerTable layer = cadImage.m().getLayer(ent.getLayerName());
            // A named layer that is absent from a non-empty layer table raises a CadException
            // instead of taking a default.
            if (layer == null)
                throw new CadException(aX.a("Layer with name: {0} doesn't exist.", new Object[]{ent.getLayerName()}));
            if (layer.getLineWeight() == -3)
			{
				// "Default" line weight
				lineWeightCorrection = defLineWeight;
			}
            else
			{
				lineWeightCorrection = layer.getLineWeight() / 100.0f;
			}
        }
        else
        {
            // With no layer table, the entity weight is divided as well, so -1 yields -0.01.
            lineWeightCorrection = ent.getLineWeight() / 100.0f;
        }

        return lineWeightCorrection;
    }

    /**
     * Starts from the viewport scale, or 1.0 when it is near zero. The previous scale is
     * multiplied in only when it shrinks under ShrinkToFit (below 1) or grows under GrowToFit
     * (above 1). Any other ScaleType leaves it out.
     */
    public static double getScaleFactor(double vpfromDim, double prevFromDim, com.belvovio.metadata.internal.c.a.cd.fileformats.cad.ScaleType scaleType)
    {
        double scaleFactor = (bE.a(vpfromDim) > epsilon) ? vpfromDim : 1.0;
        if (((scaleType == ScaleType.ShrinkToFit) && (prevFromDim < 1.0))
            || ((scaleType == ScaleType.GrowToFit) && (prevFromDim > 1.0)))
        {
            if (bE.a(prevFromDim) > epsilon)
                scaleFactor *= bE.a(prevFromDim);
        }
        return scaleFactor;
    }

}
