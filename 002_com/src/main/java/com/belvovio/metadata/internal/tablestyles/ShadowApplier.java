/*
 * Converts picture fill settings between a GroupParent and a collection of numbered shape
 * properties. applyFillTransform reads: it picks a block of three property ids by owner type and
 * passes them to ShapeFillWriter.read. For picture, OLE control frame and GroupShape3 owners it
 * turns crop properties 256-259 into percents, and it maps transform 2 or 3 to DpiY 0 or 1.
 * applyFillFormat works the other way. It rewrites property 384 from DpiY, calls
 * ShapeFillWriter.write with the matching ids and adds owner-specific properties. Crop properties
 * are replaced only when the frame is enabled.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.EffectProvider;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.IntProperty;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PropertyCollection;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.s.internal.units.FixedPoint;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;

class ShadowApplier {

    static void applyFillTransform(GroupParent pictureFillFormat, long transform, ParseState pic) {
        int eff;
        int clr;
        int tintSat;
        ShapeProperties stylePropertyFormat = pic.getShapeProperties();

        // Without options, an empty collection is read, so every crop value comes out as 0.
        PropertyCollection optionsTranslator = stylePropertyFormat.getOptions() != null
                ? stylePropertyFormat.getOptions().getProperties()
                : new PropertyCollection();

        // Picture, OLE control frame and GroupShape3 owners all use ids 260-262, and any other
        // owner uses 390-392.
        if (Operators.is(pictureFillFormat.getOwnerPart(), OleControlFrame.class)
                || Operators.is(pictureFillFormat.getOwnerPart(), GroupShape3.class)) {
            clr = 260;
            eff = 261;
            tintSat = 262;
        } else if (Operators.is(pictureFillFormat.getOwnerPart(), PictureShape.class)) {
            clr = 260;
            eff = 261;
            tintSat = 262;
        } else {
            clr = 390;
            eff = 391;
            tintSat = 392;
        }

        ShapeFillWriter.read(pictureFillFormat.getPicture(), clr, eff, tintSat, pic);

        // A missing or non-IntProperty entry gives 0, and a present one is a fixed-point fraction
        // scaled to percent, so a unit value of 0.25 gives 25.
        if (Operators.is(pictureFillFormat.getOwnerPart(), PictureShape.class) || Operators.is(pictureFillFormat.getOwnerPart(), OleControlFrame.class) || Operators.is(pictureFillFormat.getOwnerPart(), GroupShape3.class)) {
            Bevel3d value = new Bevel3d(0.0F, 0.0F, 0.0F, 0.0F);

            IntProperty ieffect = Operators.as(optionsTranslator.getProperty(256), IntProperty.class);
            // Ids map as top 256, bottom 257, left 258, right 259, the same ids applyFillFormat
            // writes.
            value.cropTop = ieffect != null ? (float) FixedPoint.toUnitValue(ieffect.getValue()) * 100F : 0;

            IntProperty iclrEff = Operators.as(optionsTranslator.getProperty(257), IntProperty.class);
            value.cropBottom = iclrEff != null ? (float) FixedPoint.toUnitValue(iclrEff.getValue()) * 100F : 0;

            IntProperty iextra = Operators.as(optionsTranslator.getProperty(258), IntProperty.class);
            value.cropLeft = iextra != null ? (float) FixedPoint.toUnitValue(iextra.getValue()) * 100F : 0;

            IntProperty ierr = Operators.as(optionsTranslator.getProperty(259), IntProperty.class);
            value.cropRight = ierr != null ? (float) FixedPoint.toUnitValue(ierr.getValue()) * 100F : 0;

            pictureFillFormat.setFillFormat(value.toValues());
        }

        // Only the low 32 bits are compared: 2 sets DpiY 0 and 3 sets DpiY 1. 0xFFFFFFFF leaves
        // DpiY unchanged, and any other value throws DuplicateElementException.
        if ((transform & 0xFFFFFFFFL) == 2) {
            pictureFillFormat.setDpiY(0);
        } else if ((transform & 0xFFFFFFFFL) == 3) {
            pictureFillFormat.setDpiY(1);
        } else {
            if (transform != 0xFFFFFFFFL) {
                throw new DuplicateElementException();
            }
        }
    }

    static void applyFillFormat(GroupParent pictureFillFormat, ShapeOptions fillTypeTranslator, ShapeDocumentContext stylePropertyFormat) {
        int tr;
        int frm;
        int eflst;
        if (pictureFillFormat == null) {
            // Only this argument is checked; the options and the document context are used without
            // checks.
            throw new ArgumentNullException("pictureFillFormat");
        }

        // Property 384 is cleared first. For owners other than picture, OLE control frame and
        // GroupShape3 it is re-added as 2 or 3 from DpiY, the inverse of applyFillTransform, and
        // any other DpiY throws.
        fillTypeTranslator.getProperties().remove(384);

        if ((!Operators.is(pictureFillFormat.getOwnerPart(), OleControlFrame.class) && !Operators.is(pictureFillFormat.getOwnerPart(), GroupShape3.class) && !Operators.is(pictureFillFormat.getOwnerPart(), PictureShape.class))) {
            switch (pictureFillFormat.getDpiY()) {
                case 0:
                    fillTypeTranslator.getProperties().add(new IntProperty(384, 2L));
                    break;
                case 1:
                    fillTypeTranslator.getProperties().add(new IntProperty(384, 3L));
                    break;
                default:
                    throw new DuplicateElementException();
            }
        }

        // These id blocks mirror the ones applyFillTransform reads.
        if (Operators.is(pictureFillFormat.getOwnerPart(), PictureShape.class) || Operators.is(pictureFillFormat.getOwnerPart(), GroupShape3.class)) {
            eflst = 260;
            frm = 261;
            tr = 262;
        } else if (Operators.is(pictureFillFormat.getOwnerPart(), OleControlFrame.class)) {
            eflst = 260;
            frm = 261;
            tr = 262;
        } else {
            eflst = 390;
            frm = 391;
            tr = 392;
        }

        ShapeFillWriter.write(pictureFillFormat.getPicture(), fillTypeTranslator, eflst, frm, tr, stylePropertyFormat);

        // OLE control frames lose property 319 and get a new enabled, visible EffectProvider
        // instead.
        if (Operators.is(pictureFillFormat.getOwnerPart(), OleControlFrame.class)) {
            fillTypeTranslator.getProperties().remove(319);
            EffectProvider range = new EffectProvider();
            range.setEnabled(true);
            range.setVisibleFlag(true);
            fillTypeTranslator.getProperties().put(range);
        } else if (Operators.is(pictureFillFormat.getOwnerPart(), GroupShape3.class)) {
            GroupShape3 oshape = (GroupShape3) pictureFillFormat.getOwnerPart();
            // GroupShape3 adds property 267 from its OLE data only when that data has a value and
            // 267 is not already present, so an existing 267 is kept.
            if (NullableValue.hasValue(oshape.getOleData().getData(), null))
                if (fillTypeTranslator.getProperties().getProperty(267) == null) {
                    IntProperty spid = new IntProperty(267, false, ((Long) oshape.getOleData().getData().getValue()).longValue());
                    fillTypeTranslator.getProperties().put(spid);
                }
        }

        // All four crop properties are always cleared, so they return only if the frame check
        // below passes and the crop is non-zero.
        fillTypeTranslator.getProperties().remove(258);
        fillTypeTranslator.getProperties().remove(256);
        fillTypeTranslator.getProperties().remove(259);
        fillTypeTranslator.getProperties().remove(257);

        if (FrameUtil.isFrameEnabled(pictureFillFormat.getPictureFillFrame().getLayout().getFrame().getVisibleFlag())) {
            // An enabled frame on any owner other than picture, OLE control frame or GroupShape3
            // throws NotSupportedException.
            if (!Operators.is(pictureFillFormat.getOwnerPart(), PictureShape.class) && !Operators.is(pictureFillFormat.getOwnerPart(), OleControlFrame.class) && !Operators.is(pictureFillFormat.getOwnerPart(), GroupShape3.class)) {
                throw new NotSupportedException();
            }

            Bevel3d v = pictureFillFormat.getCropData().toValues();
            // A crop within 0.001 percent of zero is left out, and others are divided by 100
            // before fixed-point conversion, so 25 is stored as 0.25.
            if (MathHelper.abs(v.cropLeft) > 0.001) {
                IntProperty snFlags = new IntProperty(258, FixedPoint.fromUnitValue(v.cropLeft / 100));
                fillTypeTranslator.getProperties().put(snFlags);
            }

            if (MathHelper.abs(v.cropTop) > 0.001) {
                IntProperty blip = new IntProperty(256, (FixedPoint.fromUnitValue(v.cropTop / 100)));
                fillTypeTranslator.getProperties().put(blip);
            }

            if (MathHelper.abs(v.cropRight) > 0.001) {
                IntProperty blipFileNameProp = new IntProperty(259, (FixedPoint.fromUnitValue(v.cropRight / 100)));
                fillTypeTranslator.getProperties().put(blipFileNameProp);
            }

            if (MathHelper.abs(v.cropBottom) > 0.001) {
                IntProperty proc = new IntProperty(257, (FixedPoint.fromUnitValue(v.cropBottom / 100)));
                fillTypeTranslator.getProperties().put(proc);
            }
        }
    }
}
