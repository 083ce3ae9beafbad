/*
 * Reads a slide zoom shape from parsed XML into a SelectRun and writes one back out.
 * writeGraphicFrame copies a frame's fill, offsets, rotation, flips, alignment and blip fill into
 * the run. writeAlternateContent adds an AlternateContent element: its choice carries a graphic
 * frame that writeZoomFrame fills, and its fallback gets a locked picture from writePicture, but
 * only in context phase 0. Both writers register image and slide relationships in the shared
 * PptxMediaContext, and they let helper writers create child elements through DelegateCall
 * objects.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.AlternateContent;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.AlternateContentChoiceElement;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.FillRect;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.GraphicData;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.GraphicFrameProps;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.GroupShapeBase;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.HyperlinkProps;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.PictureElement;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.PictureLockElement;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.PictureLocks;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.PictureNonVisual;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.PictureShape;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.PresentationGraphicFrame;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.PresetGeometry;
import com.belvovio.metadata.internal.tablestyles.internal.xmldata.StretchInfo;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class SlideZoomWriter
{
	/**
	 * Does nothing for a null frame. Fill properties are read before
	 * GraphicFrameWriter.writeGraphicFrame runs, and the other attributes are copied after it, all
	 * from the same shape properties object.
	 */
	public static void writeGraphicFrame(SelectRun run, PresentationGraphicFrame srcFrame, ApplyOptions options)
	{
		if (srcFrame == null)
		{
			return;
		}

		GraphicData data = srcFrame.getGraphic().getNonVisual().getData();
		EffectApplier.readShapeProperties(run, data.getProps().getShape().getFill(), options.getSettings());
		GraphicFrameWriter.writeGraphicFrame(run, srcFrame, options);
		run.setColor(data.getProps().getShape().getOutline().getColor());
		run.setOffsetX(data.getProps().getOffsetX());
		run.setOffsetY(data.getProps().getOffsetY());
		run.setRotation(data.getProps().getShape().getRotation());
		run.setFlipH(data.getProps().getShape().getFlipH());
		run.setFlipV(data.getProps().getShape().getFlipV());
		run.setSpacing(ValueMapper.mapAlignment(data.getProps().getShape().getAlignment()));
		LineApplier2.readBlipFill(run.getSlide(), data.getProps().getShape().getEffects(), options.getSettings());
	}

	public static void writeAlternateContent(SelectRun run, GroupShapeBase grpSp, LayoutSource source)
	{
		AlternateContent alternatContent = (AlternateContent)grpSp.addChild("AlternateContent").unwrap();
		alternatContent.addNamespace("pslz", "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");
		alternatContent.addNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
		AlternateContentChoiceElement choice = alternatContent.getChoice();
		// Under the markup compatibility rules, a reader that does not understand the pslz
		// namespace uses the fallback picture instead of this choice.
		choice.setRequires("pslz");
		PresentationGraphicFrame graphicFrame = (PresentationGraphicFrame)choice.addChild("graphicFrame").unwrap();
		graphicFrame.getGraphic().getNonVisual().setUri("http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");
		writeZoomFrame(run, graphicFrame, source);
		PictureElement picture = alternatContent.getFallback();
		// In any phase other than 0, the fallback element is fetched but this method adds nothing
		// to it.
		if (source.getContext().getPhase() == 0)
		{
			writePicture(run, picture, source);
		}
	}

	private static void writeZoomFrame(SelectRun run, PresentationGraphicFrame srcFrame, LayoutSource source)
	{
		PptxMediaContext mediaContext = source.getContext();
		GraphicFrameProps frame = srcFrame.getGraphic().getNonVisual().getFrameData().getProps();
		frame.setLeft(run.getLeft());
		// The mask reads the id as an unsigned 32-bit value, so only an id of 0 leaves the frame's
		// id unset.
		if (((long)run.getId() & 0xFFFFFFFFL) != 0L)
		{
			frame.setId(run.getId());
		}

		frame.getShape().setFillColor(run.getFillColor().getColor());
		frame.getShape().setWidth(run.getWidth());
		frame.getShape().setHeight(run.getHeight());
		if (FloatChecks.isInvalid(run.getScale()))
		{
			run.setSpacing(1.0f);
		}

		frame.getShape().setStyle(ValueMapper.mapStyle(run.getScale()));
		frame.getShape().setOpacity(run.getOpacity());
		// The blip embed uses the relationship id of the image part that the context finds or
		// creates for the target slide's part name.
		PackagePart imagePart = mediaContext.findOrCreateImagePart(run.getSlide().getSlideRef().getPartName());
		frame.getShape().getEffects().getBlip().setEmbed(mediaContext.getRelationships().getRelationshipFor(imagePart).getId());
		// A dpi of 96 is written as 4294967295; any other dpi is stored as its unsigned 32-bit
		// value.
		frame.getShape().getEffects().setDpi(run.getSlide().getDpi() == 96 ? 4294967295L : (long)run.getSlide().getDpi() & 0xFFFFFFFFL);
		final StretchInfo stretch = (StretchInfo)frame.getShape().getEffects().addChild("stretch").unwrap();
		// The delegate id joins the identity hash of this stretch element with fixed text, so each
		// stretch element gets its own id. invoke returns that element's fill rect.
		DelegateRunner.writeFillRect(run.getSlide().getPart().getFillSource().getFillRectSource(), new DelegateCall()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(stretch)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
			}

			public FillRect getFillRect()
			{
				return stretch.getFillRectElement();
			}

			@Override
			public Object invoke()
			{
				return getFillRect();
			}
		});
		EffectApplier.writeShapeProperties(run, frame.getShape().getFill(), mediaContext);
		PresetGeometry prstGeom = (PresetGeometry)frame.getShape().getFill().addChild("prstGeom").unwrap();
		// Preset 5 and an av list are set here the same way as in writePicture.
		prstGeom.setPreset(5);
		prstGeom.addAvList();
		GraphicFrameWriter.writeGraphicFrameWithLocks(run, srcFrame, mediaContext);
	}

	private static void writePicture(SelectRun run, PictureElement picture, LayoutSource source)
	{
		PptxMediaContext mediaContext = source.getContext();
		PictureShape pic = (PictureShape)picture.addChild("pic").unwrap();
		PictureNonVisual nv = pic.getNonVisual();
		EffectApplier.writeNonVisualProperties(run, nv.getNvProps(), mediaContext);
		EffectApplier.writeDrawingProperties(run, nv.getCNvPr(), mediaContext);
		// A hyperlink on the run adds a slide relationship that targets the media name mapped for
		// the run's slide shape. It also sets an action whose number is the shape's collection
		// index plus one, so index 0 gives 1. The cast needs the slide shape to be a SlideShape.
		if (run.getHyperlink() != null)
		{
			HyperlinkProps hyperlinks = nv.getCNvPr().getHyperlinks();
			hyperlinks.setRelId(mediaContext.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide",
					(String)mediaContext.getMediaNameMap().get_Item(run.getSlideShape()), (byte)0).getId());
			hyperlinks.setAction(StringHelper.concatAll("ppaction://hlinksldjump?num=",
					IntegerFormatter.format(((SlideShape)run.getSlideShape()).getCollectionIndex() + 1)));
		}

		// Every lock flag set here is true, and the delegate below writes these properties into
		// the picture's locks element.
		PictureLockProperties lockProps = new PictureLockProperties();
		lockProps.setNoChangeArrowheads(true);
		lockProps.setNoCrop(true);
		lockProps.setNoAdjustHandles(true);
		lockProps.setNoGrouping(true);
		lockProps.setNoMove(true);
		lockProps.setNoResize(true);
		lockProps.setNoRotate(true);
		lockProps.setNoSelect(true);
		lockProps.setNoTextEdit(true);
		lockProps.setNoEditPoints(true);
		final PictureLocks picLocks = nv.getLocks();
		// Uses the same delegate pattern as the stretch fill rect: the id is keyed on the identity
		// hash of picLocks, and invoke returns its lock element.
		LockApplier.writePictureLocks(lockProps, new DelegateCall()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(picLocks)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
			}

			public PictureLockElement getLockElement()
			{
				return picLocks.getLockElement();
			}

			@Override
			public Object invoke()
			{
				return getLockElement();
			}
		});
		EffectApplier.writeShapeProperties(run, pic.getShapeProps(), mediaContext);
		PresetGeometry prstGeom = (PresetGeometry)pic.getShapeProps().addChild("prstGeom").unwrap();
		prstGeom.setPreset(5);
		prstGeom.addAvList();
		// The blip fill is written from the run's slide into the element returned by getTransform.
		LineApplier2.writeBlipFill(run.getSlide(), pic.getTransform(), mediaContext);
	}
}
