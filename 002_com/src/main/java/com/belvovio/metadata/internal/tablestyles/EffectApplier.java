/*
 * Copies shape properties in both directions between slide shape objects and their parsed markup
 * elements. The read side pushes parsed fill, line, effects, 3D, transform, placeholder, custom
 * data, hyperlinks and identity into a shape; the write side fills element objects back from the
 * shape. Each kind of property is handed to a converter class, and on the write side converters
 * get factory callbacks that create a child element only when called. Extension lists are stored
 * on the shape's visual props on load and handed back on save, with hidden fill, hidden effects
 * and the decorative flag edited inside them by rebuilding markup through in-memory XML streams.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.io.StringWriterAdapter;
import com.belvovio.metadata.internal.tablestyles.internal.markup.BlipFillProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.CustomerDataList;
import com.belvovio.metadata.internal.tablestyles.internal.markup.EffectList;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ExtensionBase;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ExtensionHelper;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ExtensionItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ExtensionList3;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ExtensionListHelper;
import com.belvovio.metadata.internal.tablestyles.internal.markup.GradientFill;
import com.belvovio.metadata.internal.tablestyles.internal.markup.GroupFill;
import com.belvovio.metadata.internal.tablestyles.internal.markup.HyperlinkProps;
import com.belvovio.metadata.internal.tablestyles.internal.markup.LineProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.NoFill;
import com.belvovio.metadata.internal.tablestyles.internal.markup.NonVisualApplicationProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.NonVisualProps;
import com.belvovio.metadata.internal.tablestyles.internal.markup.PatternFill;
import com.belvovio.metadata.internal.tablestyles.internal.markup.PlaceholderElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.Scene3dElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.Shape3dElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SolidFill;
import com.belvovio.metadata.internal.tablestyles.internal.markup.Transform;
import com.belvovio.metadata.internal.tablestyles.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.tablestyles.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlStreamWriter;
import java.util.Iterator;

/** 
 Transfers shape properties between slide shapes and their PPTX markup elements.
*/
class EffectApplier
{
	/** 
	 Applies parsed shape properties to a shape.
	 
	 @param shape The shape that receives the properties.
	 @param shapeProps The parsed shape properties.
	 @param ctx The context used while reading.
	*/
	public static void writeShapeElement(final SlideShape shape, final ShapeProperties shapeProps, MathContext ctx)
	{
		// A missing spPr element leaves every property of the shape as it was; nothing is reset,
		// and the extension list is not stored either.
		if (shapeProps == null)
		{
			return;
		}
		
		// Handle Fill
		FillWriter.read(shape.getFillFormat(), shapeProps.getFillProperties(), ctx);

		// Handle Line
		if (shapeProps.getLn() != null)
		{
			// The shape is cast to EffectTarget, so any SlideShape passed here must also implement
			// that type or this cast throws.
			EffectTarget lnTarget = (EffectTarget)shape;
			// The line is read into a new BrushStyle bound to the shape rather than into the
			// shape's current line format.
			BrushStyle brushStyle = new BrushStyle(lnTarget);
			LineFormatConverter.read(brushStyle, shapeProps.getLn());
			// The one-slot array lets the presentation's line-format cache hand back an instance
			// in place of the new one; whatever intern leaves in slot 0 is what the shape
			// receives.
			StrokeStyle2[] styles = new StrokeStyle2[] { brushStyle };
			ctx.getPresentation().getFormatCache().getLineFormats().intern(styles);
			lnTarget.setSketch((BrushStyle)styles[0]);
			// Subscribing comes after setSketch so the listener is attached to the style actually
			// installed, not to the discarded one.
			lnTarget.subscribeSketchChanges();
		}

		// Adapter that lets EffectWriter reach the shape's effect format through the EffectSource
		// interface.
		EffectWriter.EffectSource effectProvider = new EffectWriter.EffectSource() {
			@Override
			public EffectProvider getEffectFormat() { return shape.getEffectFormat(); }
		};

		// Handle Effects
		EffectWriter.readFromSource(effectProvider, shapeProps.getEffectProperties(), ctx);

		// Handle 3D
		Shape3DApplier.applyWithProvider(new Shape3DApplier.ElementProvider() {
			// Adapter that exposes the shape's 3D format to Shape3DApplier, which applies scene3d
			// and sp3d from the element.
			@Override
			public Scene3dProvider getShape() { return shape.getThreeDFormat(); }
		}, shapeProps.getScene3d(), shapeProps.getSp3d(), null);

		// Handle BlackWhiteMode
		shape.setBlackWhiteMode(shapeProps.getBwMode());

		// Handle 2D Transform
		if (shapeProps.getXfrm() != null)
		{
			// Defaults used when readTransform does not fill a slot; the arrays act as
			// out-parameters.
			Point2 off = new Point2();
			Point2 ext = new Point2();
			RotationValue rot = new RotationValue();
			Point2[] refOff = { off };
			Point2[] refExt = { ext };
			RotationValue[] refRot = { rot };
			TransformConverter.readTransform(shapeProps.getXfrm(), refOff, refExt, refRot);
			// readTransform may place new objects in the arrays, so their values are copied back
			// into the locals before use.
			refOff[0].copyTo(off);
			refExt[0].copyTo(ext);
			refRot[0].copyTo(rot);

			// The offset goes to copyOffsetTo on the transform view, the extent goes to setOffset
			// on the shape and the rotation to setRotation, each passed as a copy() result.
			ShapeTransform shapeTransform = ((EffectTarget)shape).getTransformView();
			shapeTransform.copyOffsetTo(off.copy());
			((EffectTarget)shape).setOffset(ext.copy());
			shapeTransform.setRotation(rot.copy());
		}

		// Hidden fill and effects from the extension list
		applyFillAndEffects(shape, shapeProps.getExtLst(), ctx);
	}

	/**
	 * Stores the spPr extension list on the shape first, so it is kept for saving even when hidden
	 * properties are not read, then for QrSymbol shapes reads hidden fill and hidden effects out
	 * of that list.
	 */
	private static void applyFillAndEffects(SlideShape shape, ExtensionBase extLst, MathContext ctx)
	{
		((EffectTarget)shape).getVisualProps().setSpPrExtLst(extLst);

		// When the read context turns hidden properties off, the list is still stored above but
		// nothing is parsed from it.
		if (!ctx.isHiddenPropertiesEnabled())
		{
			return;
		}

		if (extLst == null)
		{
			return;
		}

		// Only QrSymbol shapes have a hidden-properties holder; other shapes keep the raw list
		// only.
		if (TypeConverter.isInstanceOf(shape, QrSymbol.class))
		{
			final QrSymbol vmlShape = (QrSymbol)shape;
			VmlChild fill = ExtensionHelper.getHiddenFill(extLst);
			if(fill != null)
			{
				// A fresh Binding replaces any earlier hidden fill, and FillWriter then fills that
				// new object from the extension markup.
				vmlShape.getHiddenProperties().setFill(new Binding(null));
				FillWriter.read(vmlShape.getHiddenProperties().getFill(), fill, ctx);
			}

			VmlChild effects = ExtensionHelper.getHiddenEffects(extLst);
			if(effects != null)
			{
				// Same pattern for effects: a new ShapeListener is installed and then populated by
				// EffectWriter.
				vmlShape.getHiddenProperties().setEffects(new ShapeListener(null));
				EffectWriter.read(vmlShape.getHiddenProperties().getEffects(), effects, ctx);
			}
		}
	}

	/** 
	 Applies parsed application non-visual drawing properties to a shape.
	 
	 @param shape The shape that receives the properties.
	 @param commonProps The parsed application non-visual drawing properties.
	 @param layoutOptions The context used while reading.
	*/
	public static void writeCommonShapeProperties(SlideShape shape, NonVisualApplicationProperties commonProps, LayoutOptions layoutOptions)
	{
		// Without application non-visual properties the placeholder, custom data and
		// photo/user-drawn flags all keep their values.
		if (commonProps == null)
		{
			return;
		}

		PlaceholderConverter.read(shape, commonProps.getPlaceholder(), layoutOptions);
		PptxVisualProps pptxVisualPropsSetter = ((EffectTarget)shape).getVisualProps();
		CustomerDataConverter.read(shape.getCustomData(), commonProps.getCustDataLst(), layoutOptions.getReadContext());
		// The unique id travels as a custom-data tag; it is moved onto the shape and then removed
		// so it does not show as a user tag. writeNonVisualDrawingProps adds the same tag back
		// while saving.
		if (shape.getCustomData().getTags().contains("AS_UNIQUEID"))
		{
			((EffectTarget)shape).setUniqueId(shape.getCustomData().getTags().get_Item("AS_UNIQUEID"));
			shape.getCustomData().getTags().remove("AS_UNIQUEID");
		}

		pptxVisualPropsSetter.setPhoto(commonProps.isPhoto());
		pptxVisualPropsSetter.setUserDrawn(commonProps.isUserDrawn());
		pptxVisualPropsSetter.setNvPrExtLst(commonProps.getExtLst());
	}

	/** 
	 Applies the additional shape attributes.
	 
	 @param shape The shape that is associated with the shape attributes.
	 @param attrs The additional shape attributes that should be applied.
	 @param layoutOptions The context used while reading.
	*/
	public static void applyShapeAttributes(SlideShape shape, NonVisualProps attrs, LayoutOptions layoutOptions)
	{
		// Without cNvPr nothing is set, and the shape is not added to the loaded-shapes list.
		if (attrs == null)
		{
			return;
		}
		HyperlinkConverter.read(shape, attrs.getHlinkClick(), attrs.getHlinkHover(), layoutOptions.getReadContext());
		shape.setHidden(attrs.isHidden());
		shape.setAlternativeText(attrs.getDescr());
		shape.setAlternativeTextTitle(attrs.getTitle());
		shape.setName(attrs.getName());
		// The decorative flag is read from the cNvPr extension list, not from an attribute; see
		// hasDecorativeFlag.
		shape.setDecorative(hasDecorativeFlag(attrs));
		
		PptxVisualProps pptxVisualPropsSetter = ((EffectTarget)shape).getVisualProps();
		// Source formats 0, 1 and 3 take the id from the markup, 2 leaves the shape id untouched,
		// and any other value throws.
		switch (layoutOptions.getReadContext().getSourceFormat())
		{
			case 0:
			case 1:
			case 3:
			{
				// tryReserveId claims the parsed id for this shape; if the claim fails, for
				// example because another shape already holds that id, the shape gets id 0.
				if (layoutOptions.tryReserveId(XmlBooleanParser.convert(attrs.getId()), shape))
				{
					((EffectTarget)shape).setShapeId(attrs.getId());
				}
				else
				{
					((EffectTarget)shape).setShapeId(0L);
				}
				break;
			}
			case 2:
			{
				break;
			}
			default:
			{
				throw new ArgumentException2();
			}

		}
		// Every shape that gets past the switch is recorded as loaded, whatever its id outcome.
		layoutOptions.getReadContext().getLoadedShapes().addItem(shape);
		pptxVisualPropsSetter.setCNvPrExtLst(attrs.getExtLst());
	}
	
	public static void clearState(EffectTarget shape) { }

	/** 
	 Fills a shape properties element from a shape.
	 
	 @param shape The shape that is associated with the shape properties element.
	 @param shapeProps The shape properties element that should be filled.
	 @param renderCtx The context used while writing.
	*/
	public static void writeShapePropertiesElement(final SlideShape shape, final ShapeProperties shapeProps, RenderContext renderCtx)
	{
		// Handle Fill
		FillWriter.write(shape.getFillFormat(), new VmlChild.NamedObjectFactory() {
			// Each delegate id joins the identity hash of the target element with a fixed method
			// signature, so callbacks for different element instances get different ids.
			@Override
			public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)"; }
			@Override
			public VmlChild invoke(String key) { return shapeProps.addFillProperties(key); }
		}, renderCtx);

		// Handle Line
		LineFormatConverter.write(shape.getLineFormat(), new DelegateCall() {
			@Override
			public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()"; }
			@Override
			public LineProperties invoke() { return shapeProps.addLn(); }
		});

		// Handle Effects
		EffectWriter.write(shape.getEffectFormat(), new VmlChild.NamedObjectFactory() {
			@Override
			public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)"; }
			@Override
			public VmlChild invoke(String key) { return shapeProps.addEffectProperties(key); }
		}, renderCtx);

		// Handle 3D Properties
		Shape3DApplier.apply(shape.getThreeDFormat(),
			new DelegateCall() {
				@Override
				public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()"; }
				@Override
				public Scene3dElement invoke() { return shapeProps.addScene3d(); }
			},
			new DelegateCall() {
				@Override
				public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()"; }
				@Override
				public Shape3dElement invoke() { return shapeProps.addSp3d(); }
			},
			null);

		// Handle BlackWhiteMode
		shapeProps.setBwMode(shape.getBlackWhiteMode());

		// Handle 2D Transform
		TransformConverter.writeTransform((EffectTarget)shape, new DelegateCall() {
			// The transform element is created only if TransformConverter calls this factory; the
			// deferred flag from the render context is passed through.
			@Override
			public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddXfrm()"; }
			@Override
			public Transform invoke() { return shapeProps.addXfrm(); }
		}, renderCtx.isDeferred());

		// Hidden fill and effects into the extension list
		writeFillElements(shape, ((EffectTarget)shape).getVisualProps().getSpPrExtLst(), shapeProps, renderCtx);
	}
	
	/**
	 * Rewrites hiddenFill and hiddenEffects inside the stored extension list for QrSymbol shapes,
	 * then attaches the list to spPr; a null list is attached as null.
	 */
	private static void writeFillElements(SlideShape shape, ExtensionBase extLst, ShapeProperties shapeProps, RenderContext renderCtx)
	{
		if (extLst != null)
		{
			if (TypeConverter.isInstanceOf(shape, QrSymbol.class))
			{
				QrSymbol vmlShape = (QrSymbol)shape;
				if (vmlShape.getHiddenProperties().getFill() != null)
				{
					FillValue fill = vmlShape.getHiddenProperties().getFill();
					// Looks up the extension by its uri, then ensures a hiddenFill child in the
					// drawing 2010 namespace under its root; the child's content is replaced
					// below, not appended to.
					XmlElementNode node = (XmlElementNode)XmlNodeHelper.ensureChild(ExtensionHelper.getExtension(extLst, "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}").getXml().getDocumentElement(), "hiddenFill", "http://schemas.microsoft.com/office/drawing/2010/main");

					// The fill is serialized to text through a MarkupWriter over a string buffer
					// and then set as the node's inner XML.
					ByteStringBuilder sb = new ByteStringBuilder();
					StringWriterAdapter strm = new StringWriterAdapter(sb);
					try
					{
						MarkupWriter writer = new MarkupWriter(strm, renderCtx.getSettings().getWriterSettings());
						try
						{
							// Fill type 1 writes solidFill, 2 gradFill, 3 pattFill, 4 blipFill, 5
							// grpFill; any other value, including types not listed, writes noFill.
							int tempVar = fill.getFillType();
							if (tempVar == 1)
							{
								final SolidFill solidFill = new SolidFill();
								// The color element is created on the new SolidFill only when
								// ColorWriter calls this factory with its key.
								ColorWriter.write(fill.getSolidFillColor(), new VmlChild.NamedObjectFactory() {
									@Override
									public String getDelegateId() { return System.identityHashCode(solidFill) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SolidColorFillPropertiesElementData.AddColor(System.String)"; }
									@Override
									public VmlChild invoke(String key) { return solidFill.addColor(key); }
								});
								solidFill.write("a", writer, "solidFill");
							}
							else if (tempVar == 2)
							{
								GradientFill grad = new GradientFill();
								// Both gradient and picture fills carry the rotate-with-shape flag
								// from the hidden fill onto the element.
								grad.setRotateWithShape(fill.isRotateWithShape());
								GradientConverter.write(fill.getGradientFormat(), grad);
								grad.write("a", writer, "gradFill");
							}
							else if (tempVar == 3)
							{
								PatternFill patternFill = new PatternFill();
								PatternConverter.write(fill.getPatternFormat(), patternFill);
								patternFill.write("a", writer, "pattFill");
							}
							else if (tempVar == 4)
							{
								BlipFillProperties blip = new BlipFillProperties();
								blip.setRotateWithShape(fill.isRotateWithShape());
								SpacingUnit.write((GroupParent)fill.getPictureFormat(), blip, renderCtx);
								blip.write("a", writer, "blipFill");
							}
							else if (tempVar == 5)
							{
								new GroupFill().write("a", writer, "grpFill");
							}
							else
							{
								new NoFill().write("a", writer, "noFill");
							}
						}
						finally
						{
							// The markup writer is disposed before the adapter is flushed, so text
							// it still holds reaches the buffer before the buffer is read.
							if (writer != null)
							{
								writer.dispose();
							}
						}
						strm.flush();
					}
					finally
					{
						if (strm != null)
						{
							strm.dispose();
						}
					}
					// The buffer is read only after both writers are disposed, so the inner XML is
					// the complete element.
					node.setInnerXml(sb.toString());
				}

				if (vmlShape.getHiddenProperties().getEffects() != null)
				{
					EffectProvider effectProvider = vmlShape.getHiddenProperties().getEffects();
					// Same procedure for effects: ensures a hiddenEffects child under the
					// extension found by its uri and replaces its content.
					XmlElementNode node = (XmlElementNode)XmlNodeHelper.ensureChild(ExtensionHelper.getExtension(extLst, "{AF507438-7753-43E0-B8FC-AC1667EBCBE1}").getXml().getDocumentElement(), "hiddenEffects", "http://schemas.microsoft.com/office/drawing/2010/main");

					ByteStringBuilder sb = new ByteStringBuilder();
					StringWriterAdapter strm = new StringWriterAdapter(sb);
					try
					{
						MarkupWriter writer = new MarkupWriter(strm, renderCtx.getSettings().getWriterSettings());
						try
						{
							// The hidden effect provider is written into a new effectLst element,
							// serialized with the a prefix.
							EffectList efl = new EffectList();
							EffectWriter.writeEffectList(effectProvider, efl, renderCtx);
							efl.write("a", writer, "effectLst");
						}
						finally
						{
							if (writer != null)
							{
								writer.dispose();
							}
						}
						strm.flush();
					}
					finally
					{
						if (strm != null)
						{
							strm.dispose();
						}
					}
					node.setInnerXml(sb.toString());
				}
			}
		}

		// Always set, even for non-QrSymbol shapes and a null list, so spPr mirrors what was
		// stored on load.
		shapeProps.setExtLst(extLst);
	}

	/** 
	 Fills the application non-visual drawing properties from a shape.
	 
	 @param shape The shape that is associated with the non-visual drawing properties.
	 @param commonProps The application non-visual drawing properties that should be filled.
	 @param renderCtx The context used while writing.
	*/
	public static void writeNonVisualDrawingProps(SlideShape shape, final NonVisualApplicationProperties commonProps, RenderContext renderCtx)
	{
		// Without a target element no placeholder, custom data or flags are written, and the
		// unique-id tag is not added.
		if (commonProps == null)
		{
			return;
		}
		PlaceholderConverter.write(shape, new DelegateCall() {
			@Override
			public String getDelegateId() { return System.identityHashCode(commonProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_ApplicationNonVisualDrawingPropsElementData.AddPh()"; }
			@Override
			public PlaceholderElement invoke() { return commonProps.addPlaceholder(); }
		});
		PptxVisualProps pptxVisualPropsGetter = ((EffectTarget)shape).getVisualProps();
		// When the presentation exports unique ids, the id is put into custom data as a tag,
		// formatted with the invariant culture so the text does not depend on locale, just for the
		// write below.
		if (((FontRegistry)shape.getPresentation()).exportsUniqueIds())
		{
			shape.getCustomData().getTags().add("AS_UNIQUEID", StringConverter.format(shape.getUniqueId(), CultureProvider.getInvariantCulture()));
		}

		CustomerDataConverter.write(shape.getCustomData(), new DelegateCall() {
			@Override
			public String getDelegateId() { return System.identityHashCode(commonProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_ApplicationNonVisualDrawingPropsElementData.AddCustDataLst()"; }
			@Override
			public CustomerDataList invoke() { return commonProps.addCustDataLst(); }
		},
			renderCtx);

		// The temporary tag is removed again so the shape's custom data is left as it was before
		// saving.
		if (((FontRegistry)shape.getPresentation()).exportsUniqueIds())
		{
			shape.getCustomData().getTags().remove("AS_UNIQUEID");
		}
		commonProps.setPhoto(pptxVisualPropsGetter.isPhoto());
		commonProps.setUserDrawn(pptxVisualPropsGetter.isUserDrawn());
		commonProps.setExtLst(pptxVisualPropsGetter.getNvPrExtLst());
	}

	/** 
	 Fills the non-visual drawing properties from a shape.
	 
	 @param shape The shape that is associated with the behavioral properties.
	 @param shapeProps The non-visual properties that should be filled.
	 @param renderCtx The context used while writing.
	*/
	public static void writeNonVisualDrawingPropsElement(final SlideShape shape, final NonVisualProps shapeProps, RenderContext renderCtx)
	{
		// Click and hover hyperlink elements are created only if HyperlinkConverter calls the
		// matching factory.
		HyperlinkConverter.write(shape,
			new DelegateCall() {
				@Override
				public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkClick()"; }
				@Override
				public HyperlinkProps invoke() { return shapeProps.addHlinkClick(); }
			},
			new DelegateCall() {
				@Override
				public String getDelegateId() { return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkHover()"; }
				@Override
				public HyperlinkProps invoke() { return shapeProps.addHlinkHover(); }
			},
			renderCtx);
		shapeProps.setHidden(shape.isHidden());
		shapeProps.setDescr(shape.getAlternativeText());
		shapeProps.setTitle(shape.getAlternativeTextTitle());
		shapeProps.setName(shape.getName());
		PptxVisualProps pptxVisualPropsGetter = ((EffectTarget)shape).getVisualProps();
		// The id written is the one kept in visual props, which is 0 when the id could not be
		// reserved on load.
		shapeProps.setId(pptxVisualPropsGetter.getShapeId());
		shapeProps.setExtLst(pptxVisualPropsGetter.getCNvPrExtLst());
		// Runs after the extension list is set from visual props, because it edits or replaces
		// that list.
		setDecorativeFlag(shapeProps, shape.isDecorative());
	}

	/**
	 * Returns true only when the extension list holds the decorative extension with a decorative
	 * child whose val is exactly "1"; "true" or a missing val gives false.
	 */
	private static boolean hasDecorativeFlag(NonVisualProps props)
	{
		ExtensionList3 list = TypeConverter.tryCast(props.getExtLst(), ExtensionList3.class);

		// A list that is not an ExtensionList3, or has no extensions, gives false without
		// searching.
		if (list != null && list.getExtensions().length > 0)
		{
			// The decorative extension is identified by its uri
			XmlDocumentModel xmlDocument = ExtensionListHelper.findExtension(list, "{C183D7F6-B498-43B3-948B-1728B52AA6E4}");
			if (xmlDocument != null)
			{
				if (xmlDocument.getDocumentElement() != null)
				{
					XmlElementNode node = (XmlElementNode)XmlNodeHelper.findChild(xmlDocument.getDocumentElement(), "decorative", "http://schemas.microsoft.com/office/drawing/2017/decorative");
					if (node != null && node.hasAttribute("val"))
					{
						return "1".equals(node.getAttribute("val"));
					}
				}
			}
		}
		return false;
	}

	/**
	 * Keeps the decorative extension in the cNvPr extension list in line with the flag: builds or
	 * updates it when true and strips it when false.
	 */
	private static void setDecorativeFlag(NonVisualProps writer, boolean isDecorative)
	{
		if (isDecorative)
		{
			// A missing or empty list gets a freshly built extLst holding only the decorative
			// extension with val "1".
			if (writer.getExtLst() == null || writer.getExtLst() != null && writer.getExtLst().getExtensions() != null && writer.getExtLst().getExtensions().length == 0)
			{
				// Builds an extLst that holds only the decorative extension
				final MemoryStream2 stream = new MemoryStream2();
				try
				{
					XmlStreamWriter xmlWriter = new XmlStreamWriter(stream, CodePageEncoding.getUtf8());
					try
					{
						xmlWriter.writeStartElement("extLst", "a");
						xmlWriter.writeStartElementNs("a", "ext", "http://schemas.openxmlformats.org/drawingml/2006/main");
						xmlWriter.writeAttributeString("uri", "{C183D7F6-B498-43B3-948B-1728B52AA6E4}");
						xmlWriter.writeStartElementNs("adec", "decorative", "http://schemas.microsoft.com/office/drawing/2017/decorative");
						xmlWriter.writeAttributeString("val", "1");
						xmlWriter.writeEndElement();
						xmlWriter.writeEndElement();
						xmlWriter.writeEndElement();
						xmlWriter.flush();
						// The stream is rewound to the start so readExtLst parses the markup just
						// written.
						stream.seek(0, 0);
						writer.setExtLst(readExtLst(stream));
					}
					finally
					{
						if (xmlWriter != null)
						{
							xmlWriter.dispose();
						}
					}
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}
			}
			else
			{
				// With existing extensions, the decorative val is set to "1" in place; a list
				// without the decorative extension is rebuilt with the same items and gains none.
				writer.setExtLst(buildExtLst(replaceDecorativeValue(writer.getExtLst().getExtensions(), "1")));
			}
		}
		else
		{
			// Clearing the flag on a missing or empty list does nothing; otherwise the list is
			// rebuilt without the decorative extension. Example: items A, decorative, B become A,
			// null, B, and buildExtLst writes only A and B.
			if (writer.getExtLst() != null && writer.getExtLst().getExtensions() != null && writer.getExtLst().getExtensions().length > 0)
			{
				writer.setExtLst(buildExtLst(withoutDecorativeExt(writer.getExtLst().getExtensions())));
			}
		}
	}

	/**
	 * Returns an array of the same length in which null items stay null and each other item is
	 * kept; on the decorative extension the val attribute of every element child is set to the
	 * given value.
	 */
	private static ExtensionItem[] replaceDecorativeValue(ExtensionItem[] items, String newValue)
	{
		ExtensionItem[] result = new ExtensionItem[items.length];
		for (int count = 0; count < items.length; count++)
		{
			ExtensionItem extensionItem = items[count];
			if (extensionItem != null)
			{
				if ("{C183D7F6-B498-43B3-948B-1728B52AA6E4}"
					.equals(extensionItem.getXml().getDocumentElement().getAttribute("uri")))
				{
					Iterator enumerator = extensionItem.getXml().getDocumentElement().getChildNodes().iterator();
					try
					{
						while (enumerator.hasNext())
						{
							Object child = enumerator.next();
							if (TypeConverter.isInstanceOf(child, XmlElementNode.class))
							{
								XmlElementNode element = TypeConverter.tryCast(child, XmlElementNode.class);
								element.setAttribute("val", newValue);
							}
						}
					}
					finally
					{
						// The iterator is disposed only if it also implements Disposable.
						if (TypeConverter.isIterator(enumerator, Disposable.class))
						{
							((Disposable)enumerator).dispose();
						}
					}
				}
				result[count] = extensionItem;
			}
		}
		return result;
	}

	/**
	 * Returns an array of the same length with null in place of the decorative extension and of
	 * null items; every other item keeps its index.
	 */
	private static ExtensionItem[] withoutDecorativeExt(ExtensionItem[] items)
	{
		ExtensionItem[] result = new ExtensionItem[items.length];
		for (int count = 0; count < items.length; count++)
		{
			ExtensionItem extensionItem = items[count];
			if (extensionItem != null)
			{
				if (!"{C183D7F6-B498-43B3-948B-1728B52AA6E4}"
					.equals(extensionItem.getXml().getDocumentElement().getAttribute("uri")))
				{
					result[count] = extensionItem;
				}
			}
		}
		return result;
	}

	/**
	 * Writes an extLst root, copies each non-null item's outer XML in raw, then parses the result
	 * back into an extension list.
	 */
	private static ExtensionBase buildExtLst(ExtensionItem[] items)
	{
		final MemoryStream2 stream = new MemoryStream2();
		try
		{
			XmlStreamWriter xmlWriter = new XmlStreamWriter(stream, CodePageEncoding.getUtf8());
			try
			{
				// Null slots left by withoutDecorativeExt are skipped, so an array of all nulls
				// yields an empty extLst.
				xmlWriter.writeStartElement("extLst", "a");

				for (int i = 0; i < items.length; i++)
				{
					if (items[i] != null)
					{
						xmlWriter.writeRaw(items[i].getOuterXml());
					}
				}
				xmlWriter.writeEndElement();
				xmlWriter.flush();
				// Rewinds so the parse starts at the root element just written.
				stream.seek(0, 0);
				return readExtLst(stream);
			}
			finally
			{
				if (xmlWriter != null)
				{
					xmlWriter.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Parses an extension list from the stream's first node and throws ArgumentException when that
	 * node is not an extLst element.
	 */
	private static ExtensionList3 readExtLst(SeekableStream stream)
	{
		XmlNodeReader reader = XmlNodeReader.create(stream);
		try
		{
			if (reader.read() && "extLst".equals(reader.getLocalName()))
			{
				// The reader is disposed in the finally block right after this returns, so the
				// list must take everything it needs from the reader while it is being built.
				return new ExtensionList3(reader);
			}
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}
		throw new ArgumentException();
	}
}
