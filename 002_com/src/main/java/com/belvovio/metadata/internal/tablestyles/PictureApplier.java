/*
 * Moves picture settings between PictureData markup and a picture shape. apply hands the picture's
 * fill, line, effect, style and lock data to the appliers along with the shape, then copies the
 * relative-resize and locked flags from the picture into the shape's TextBodyProps. applyDeferred
 * makes the same fill, line and effect calls and passes delegates that add a style or PicLocks
 * element to the picture when invoked. It then copies both flags the other way. Both methods cast
 * the shape to PictureShape, so any other RenderContext4 fails with ClassCastException.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.il.Delegate;
import com.belvovio.metadata.internal.c.a.s.internal.markup.NonVisualPictureProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PicLocks;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PictureData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PictureNonVisualData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeStyle;

class PictureApplier {
	
	public static void apply(final RenderContext4  shape, final PictureData  picture, ApplyOptions options) {
		// A null picture leaves the shape untouched.
		if (picture == null)
			return;
        TextBodyProps textBody = ((PictureShape) shape).getTextBodyProps();
		
		FillApplier.applyFill(shape, picture.getFillProperties(), options.getMediaContext());
        // Line settings go to the shape's parent, cast to GroupParent, not to the shape itself.
        LineApplier2.applyLine((GroupParent) shape.getParent(), picture.getShapeProperties(), options.getMediaContext());

		PictureNonVisualData pictureProps = picture.getNonVisualProperties();

		// Effects are applied twice: from the drawing properties first, then from the additional
		// properties.
		EffectApplier.applyEffects(shape, pictureProps.getDrawingProperties(), options);
		EffectApplier.applyEffects(shape, pictureProps.getAdditionalProperties(), options);

		StyleReferenceWriter.applyStyle(shape, picture.getStyle());

		final NonVisualPictureProperties lockProps = pictureProps.getNonVisualPictureProperties();
		// Without NonVisualPictureProperties, neither locks nor the relative-resize and locked
		// flags are touched.
		if (lockProps != null) {
            LockApplier.applyLocks(shape.getLocks(), lockProps.getPicLocks());

            textBody.setPreferRelativeResize(lockProps.isPreferRelativeResize());
            applyLockFlags(shape, picture);

        }
	}

	/**
	 * Reads the locked flag through the picture again. It is reached only after the lock
	 * properties were found non-null.
	 */
	private static void applyLockFlags(RenderContext4  shape, final PictureData  picture) {
        ((PictureShape) shape).getTextBodyProps().
                setLocked(picture.getNonVisualProperties().getNonVisualPictureProperties().isLocked());
	}

    public static void applyDeferred(final RenderContext4  shape, final PictureData  picture, PptxMediaContext context) {
        TextBodyProps textBody = ((PictureShape) shape).getTextBodyProps();
        FillApplier.applyFill(shape, picture.getFillProperties(), context);
        LineApplier2.applyLine((GroupParent) shape.getParent(), picture.getShapeProperties(), context);

        // The delegate id pairs this picture's identity hash with a fixed string. invoke adds a
        // new style to the picture.
        StyleReferenceWriter.applyStyle(shape.getStyleHolder(), new Delegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(picture) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_PictureElementData.AddStyle()";
            }

            public ShapeStyle createStyle() {
                return picture.addStyle();
            }

            @Override
            public Object invoke() {
                return createStyle();
            }
        });

        PictureNonVisualData pictureProps = picture.getNonVisualProperties();

        EffectApplier.applyEffects(shape, pictureProps.getDrawingProperties(), context);
        EffectApplier.applyEffects(shape, pictureProps.getAdditionalProperties(), context);

        final NonVisualPictureProperties lockProps = pictureProps.getNonVisualPictureProperties();
		// Same pattern for locks: invoke adds a PicLocks element to lockProps, which the anonymous
		// class captures as a final local.
		LockApplier.applyLocks(shape.getLocks(), new Delegate() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(lockProps) +
						"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
			}

			public PicLocks createPicLocks() {
				return lockProps.addPicLocks();
			}

			@Override
			public Object invoke() {
				return createPicLocks();
			}
		});

        // Here the flag flows from the shape's TextBodyProps into the picture, the reverse of
        // apply.
        lockProps.setPreferRelativeResize(textBody.isPreferRelativeResize());
        applyBlipState(shape, picture);
    }

	/**
	 * Counterpart of applyLockFlags: copies the shape's locked flag into the picture's non-visual
	 * picture properties.
	 */
	private static void applyBlipState(RenderContext4 shape, PictureData picture) {
        TextBodyProps textBody = ((PictureShape) shape).getTextBodyProps();

		picture.getNonVisualProperties().getNonVisualPictureProperties().setLocked(textBody.isLocked());
	}
}
