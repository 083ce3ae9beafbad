/*
 * Copies text character properties in both directions between a run format and a run properties
 * element. writeCharacterProperties moves each value from the properties onto the run format,
 * decoding the underline line and fill element names through a shared name table.
 * readCharacterProperties does the reverse: it pushes the run format's values into a properties
 * object taken from a supplier. It hands nested parts to appliers as suppliers or factories bound
 * to that object. Both follow roughly the same order: line, fill, effect, highlight, underline,
 * scalar attributes, flags, fonts, then hyperlinks.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.BulletColor;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BulletFont;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DefaultRunProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.HyperlinkProps;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.UnderlineFillGroup;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateSupplier;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Transfers text character properties between run formats and their serialized run properties.
 */
class TextCharacterPropertiesParser
{

	/**
	 * Shared by all calls; it guards only the null and disposed check in readCharacterProperties,
	 * not the copying that follows.
	 */
	private static final Object lock = new Object();

	/**
	 * Indexes follow the constructor order. Underline line names map to 0 and 1, fill names to 2
	 * and 3. A fill name found in the underline line slot therefore lands in that switch's default
	 * branch and throws.
	 */
	private static final AttributeNameTable fillElementTable = new AttributeNameTable("uLnTx", "uLn", "uFillTx", "uFill");
	
	/**
	 * Reads from props and writes onto parent, so a null props returns with the run format
	 * unchanged.
	 */
	public static void writeCharacterProperties(final RunFormat parent, 	final DefaultRunProperties props, MathContext mathContext)
	{
		if (props == null)
			return;
		// Only the line is guarded here. Fill, effect and highlight values go to their appliers
		// even when absent.
		if (props.getLineProperties() != null)
			LineFormatConverter.applyLineProperties(parent.getLine(), props.getLineProperties());

		FillApplier.apply(parent.getFill(), props.getFill(), mathContext);

		// The effect target is wrapped so the applier fetches parent's effect list through the
		// source rather than receiving it directly.
		EffectApplier.apply(new EffectApplier.EffectSource()
		{
			@Override
			public EffectList getEffect()
			{	return parent.getEffect();
			}
		}, props.getEffect(), mathContext);

		HighlightApplier.apply(parent.getHighlight(), props.getHighlight());

		if (props.getUnderlineLine() != null)
		{
			// 0: "uLnTx", 1: "uLn"
			switch (fillElementTable.indexOf(props.getUnderlineLine().getElementName()))
			{
			case 0:
				parent.setUnderlineLineType((byte) 0);
				break;
			case 1:
				LineProperties lineProperties = (LineProperties) props.getUnderlineLine().getElement();
				LineFormatConverter.applyLineProperties(parent.getUnderlineLine(), lineProperties);
				parent.setUnderlineLineType((byte) 1);
				break;
			default:
				// Any index other than 0 or 1, including the fill names 2 and 3, ends here.
				throw new DuplicateElementException(StringHelper.concat("Unknown element \"", props.getUnderlineLine().getElementName(), "\""));
			}
		}
		if (props.getUnderlineFill() != null)
		{
			// 2: "uFillTx", 3: "uFill"
			switch (fillElementTable.indexOf(props.getUnderlineFill().getElementName()))
			{
			case 2:
				parent.setUnderlineFillType((byte) 0);
				break;
			case 3:
				// The cast assumes the "uFill" element always wraps an UnderlineFillGroup. A
				// different element type throws ClassCastException.
				UnderlineFillGroup underlineFillGroup = (UnderlineFillGroup) props.getUnderlineFill().getElement();
				FillApplier.apply(parent.getUnderlineFill(), underlineFillGroup.getFill(), mathContext);
				parent.setUnderlineFillType((byte) 1);
				break;
			default:
				throw new DuplicateElementException(StringHelper.concat("Unknown element \"", props.getUnderlineFill().getElementName(), "\""));
			}
		}
		// Scalar attributes are copied as-is with no null or range checks, so unset values on
		// props overwrite whatever parent held.
		parent.setBaseline(props.getBaseline());
		parent.setSpacing(props.getSpacing());
		parent.setKerning(props.getKerning());
		parent.setBold(props.getBold());
		parent.setItalic(props.getItalic());
		parent.setUnderline(props.getUnderline());
		parent.setStrike(props.getStrike());
		parent.setCaps(props.getCaps());
		parent.setSmallCaps(props.getSmallCaps());
		parent.setAlign(props.getAlign());
		parent.setDirty(props.getDirty());
		parent.setLang(props.getLang());
		parent.setNoProof(props.getNoProof());
		parent.setDisplay(props.getDisplay());
		parent.setSize(props.getSize());
		parent.setFontFamily(props.getFontFamily());
		((ShapeContainer)parent).setFontScheme(props.getFontScheme());
		// The mask keeps the low 32 bits. Flags are copied only when at least one of those bits is
		// clear: a value with all 32 bits set is skipped, while 5 is copied.
		if ((props.getFlags() & 0xFFFFFFFFL) != 0xFFFFFFFFL)
		{
			((ShapeContainer)parent).getExtra().setFlags(props.getFlags());
		}
		// Each font is converted only when present, so a missing font keeps parent's current
		// value.
		if (props.getLatinFont() != null)
			parent.setLatin(ValueConverter.convert(props.getLatinFont()));
		if (props.getEaFont() != null)
			parent.setEa(ValueConverter.convert(props.getEaFont()));
		if (props.getCsFont() != null)
			parent.setCs(ValueConverter.convert(props.getCsFont()));
		if (props.getSymFont() != null)
			parent.setSym(ValueConverter.convert(props.getSymFont()));
		HyperlinkApplier.apply(parent, props.getHyperlinkClick(), props.getHyperlinkMouseOver(), mathContext);
	}

	/**
	 * Runs the opposite way from writeCharacterProperties: values are read from the run format and
	 * written into the properties the supplier returns.
	 */
	public static void readCharacterProperties(final RunFormat props, DelegateSupplier<DefaultRunProperties> ddprops, PptxMediaContext context)
	{
		// Casting null does not throw, so the null test below still sees a null props.
		ShapeContainer parent = (ShapeContainer)props;
		synchronized (lock)
		{
			if (props == null || parent.isDisposed())
				return;
		}
		
		// In a deferred context, a fully attached TextRun2 run is replaced by a fresh
		// ShapeContainer that copies props and shares its state. All later reads then come from
		// that copy.
		if (context.isDeferred())
		{
			if (TypeConverter.isInstanceOf(parent.getRun(), TextRun2.class) && parent.getFrame() != null && parent.getRun().getRun() != null && parent.getLayout() != null && parent.getStyle() != null)
			{
				// Work on a copy of the run format that carries over its state
				ShapeState state = parent.getState();
				parent = new ShapeContainer();
				parent.copyFrom((ShadowStyle) (ShapeContainer) props);
				// The state object is reassigned after copyFrom so the copy carries the same state
				// instance.
				parent.setState(state);
			}
		}
	
		// Invoked only after the early returns, so a disposed or null run format never reaches the
		// supplier.
		final DefaultRunProperties runProps = ddprops.invoke();
		LineFormatConverter.applyLineSupplier(parent.getLine(), 
			new DelegateSupplier()
			{
				@Override
				public String getDelegateId()
				{
					// Each id joins the identity hash of runProps with a fixed method name.
					// Suppliers for different elements of the same object therefore get different
					// ids, and the same element on two objects usually does too.
					return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLn()";
				}
				
				@Override
				public Object invoke()
				{
					return getLineProperties();
				}
				
				public LineProperties getLineProperties()
				{

					// The line properties are fetched only when the converter calls invoke, not
					// when the supplier is built.
					return runProps.getLinePropertiesLazy();
				}			
			});

		FillApplier.apply(parent.getFill(),
			new VmlChild.NamedObjectFactory()
			{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddFillProperties(System.String)";
			}

			@Override
			public VmlChild create(String name)
			{
				return runProps.addFillProperties(name);
			}
			}, context);

		EffectApplier.apply(parent.getEffect(), 
			new VmlChild.NamedObjectFactory()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEffectProperties(System.String)";
				}

				@Override
				public VmlChild create(String name)
				{
					return runProps.addEffectProperties(name);
				}			
			}, context);

		HighlightApplier.apply(parent.getHighlight(), new DelegateSupplier()
			{
				@Override
				public String getDelegateId()
				{
					return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHighlight()";
				}
			
				@Override
				public Object invoke()
				{
					return getHighlight();
				}
				
				public BulletColor getHighlight()
				{

					return runProps.getHighlightLazy();
				}
			});

		// -1: not set, 0: written as "uLnTx", 1: written as "uLn"
		switch (parent.getUnderlineLineType())
		{
		case -1:
			break;
		case 0:
			runProps.selectUnderlineLine("uLnTx");
			break;
		case 1:
			LineProperties lineProperties = (LineProperties) runProps.selectUnderlineLine("uLn").getElement();
			LineFormatConverter.writeLineProperties(parent.getUnderlineLine(), lineProperties);
			break;
		default:
			throw new DuplicateElementException();
		}
		// -1: not set, 0: written as "uFillTx", 1: written as "uFill"
		switch (parent.getUnderlineFillType())
		{
		case -1:
			break;
		case 0:
			runProps.selectUnderlineFill("uFillTx");
			break;
		case 1:
			// Declared final so the anonymous factory below can capture it. Fill children are
			// added to this group, not to runProps.
			final UnderlineFillGroup underlineFillGroup = (UnderlineFillGroup) runProps.selectUnderlineFill("uFill").getElement();
			FillApplier.apply(parent.getUnderlineFill(), 
					new VmlChild.NamedObjectFactory()
					{
						@Override
						public String getDelegateId()
						{
							return System.identityHashCode(underlineFillGroup) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextUnderlineFillGroupWrapperElementData.AddFillProperties(System.String)";
						}

						@Override
						public VmlChild create(String name)
						{
							return underlineFillGroup.addFill(name);
						}			
					}, true, context);
			break;
		default:
			throw new DuplicateElementException();
		}
		runProps.setBaseline(parent.getBaseline());
		runProps.setSpacing(parent.getSpacing());
		runProps.setKerning(parent.getKerning());
		runProps.setBold(parent.getBold());
		runProps.setItalic(parent.getItalic());
		runProps.setUnderline(parent.getUnderline());
		runProps.setStrike(parent.getStrike());
		runProps.setCaps(parent.getCaps());
		runProps.setSmallCaps(parent.getSmallCaps());
		runProps.setAlign(parent.getAlign());
		runProps.setDirty(parent.getDirty());
		runProps.setLang(parent.getLang());
		runProps.setNoProof(parent.getNoProof());
		runProps.setDisplay(parent.getDisplay());
		runProps.setSize(parent.getSize());
		// Same rule as the write path: flags whose low 32 bits are all set are not written.
		if ((parent.getExtra().getFlags() & 0xFFFFFFFFL) != 0xFFFFFFFFL)
		{
			runProps.setFlags(parent.getExtra().getFlags());
		}
		runProps.setFontFamily(parent.getFontFamily());
		runProps.setFontScheme(parent.getFontScheme());
		// Each font goes through its own supplier, so the converter decides whether the lazy
		// getter is ever called for that slot.
		ValueConverter.applySupplier(parent.getLatin(), new DelegateSupplier()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLatin()";
			}
		
			@Override
			public Object invoke()
			{
				return getFont();
			}
			
			public BulletFont getFont()
			{

				return runProps.getLatinFontLazy();
			}
		});
		ValueConverter.applySupplier(parent.getEa(), new DelegateSupplier()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEa()";
			}

			@Override
			public Object invoke()
			{
				return getFont();
			}

			public BulletFont getFont()
			{

				return runProps.getEaFontLazy();
			}			
		});
		ValueConverter.applySupplier(parent.getCs(), new DelegateSupplier()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddCs()";
			}
			
			@Override
			public Object invoke()
			{
				return getFont();
			}
			
			public BulletFont getFont()
			{

				return runProps.getCsFontLazy();
			}
		});
		ValueConverter.applySupplier(parent.getSym(), new DelegateSupplier()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddSym()";
			}
		
			@Override
			public Object invoke()
			{
				return getFont();
			}
			
			public BulletFont getFont()
			{

				return runProps.getSymFontLazy();
			}
		});
		// Click and mouse-over hyperlinks get separate suppliers with distinct ids, both bound to
		// the same runProps.
		HyperlinkApplier.apply(parent, 
				new DelegateSupplier()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHlinkClick()";
					}

					@Override
					public Object invoke()
					{
						return getHyperlink();
					}
					
					public HyperlinkProps getHyperlink()
					{
						return runProps.getHyperlinkClickLazy();
					}
				}, 
				new DelegateSupplier()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(runProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHlinkMouseOver()";
					}
				
					@Override
					public Object invoke()
					{
						return getHyperlink();
					}
					
					public HyperlinkProps getHyperlink()
					{
						return runProps.getHyperlinkMouseOverLazy();
					}
				}, context);
	}
}
