package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.StopMap;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.LazyValue;
import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;

/** 
 Represents gradient fill format.
*/
final public class GradientFormat extends DelegatingObject implements PathStyle
{
	/** 
	 Listeners notified when the gradient format changes.
	*/
	final LazyValue<GradientChangeHandler> lazyChangeTarget = new
		LazyValue<GradientChangeHandler>()
		{{
			changeTarget = new GradientChangeHandler()
			{
				@Override
				public void onChanged()
				{
					// Null handlers in the list are skipped.
					for (GradientChangeHandler h : items)
					{
						if (h != null)
						{
							h.onChanged();
						}
					}
				}
			};
		}};
	/** 
	 Gradient change handler, triggered if any of its values changed.
	*/
	private GradientChangeHandler changeTarget;
	/** 
	 Default bounds of area to apply gradient.
	*/
	final static Bounds DEFAULT_BOUNDS = new Bounds(GradientPoint.START.toPoint(),
		GradientPoint.END.toPoint());
	/**
	 * Until a real object exists, getters return fallback values (-1, NaN or DEFAULT_BOUNDS) and
	 * setters only call updateIfChanged.
	 */
	private StopList stopList;
	/** 
	 Fill format of the current gradient.
	*/
	private FillFormatImpl fillFormat;

	/** 
	 Initializes a new instance.
	 
	 @param ownerPart The owner part.
	*/
	GradientFormat(LabelOwner ownerPart)
	{
		super(ownerPart);
	}

	@Override
	void onInitialize()
	{
		// Creates the fill format and stop list that createRealObject wraps. Fill format changes
		// are forwarded to notifyChanged.
		fillFormat = new FillFormatImpl(this);
		stopList = new StopList();

		fillFormat.changed.add(new ChangeDelegate2()
		{
			@Override
			public String getDelegateId()
			{
				return "Aspose.Slides.GradientFormat.OnGradientFormatChanged()";
			}

			@Override
			public void onChanged()
			{
				notifyChanged();
			}
		});
	}

	@Override
	Object createRealObject()
	{
		return new NativeGradient(fillFormat, stopList);
	}

	final NativeGradient getNativeGradient()
	{
		return (NativeGradient)getRealObject();
	}

	@Override
	public long getVersion()
	{
		if (!hasRealObject())
		{
			// The version is fixed at 1 while no real object exists.
			return 1;
		}
		return getNativeGradient().getVersion();
	}

	/** 
	 Gets fill mode of gradient filL.
	*/
	@Override
	public final int getMode()
	{
		if (hasRealObject())
		{
			return getNativeGradient().getMode();
		}
		return -1;
	}

	/** 
	 Sets fill mode of gradient filL.
	*/
	public final void setMode(int value)
	{
		// The comparison default passed here is the same -1 that getMode returns without a real
		// object.
		updateIfChanged(-1, value);
		if (hasRealObject())
		{
			getNativeGradient().setMode(value);
		}
	}

	/** 
	 Gets index of gradient fill.
	*/
	@Override
	public final int getIndex()
	{
		if (hasRealObject())
		{
			return getNativeGradient().getIndex();
		}
		return -1;
	}

	/** 
	 Sets index of gradient fill.
	*/
	public final void setIndex(int value)
	{
		updateIfChanged(-1, value);
		if (hasRealObject())
		{
			getNativeGradient().setIndex(value);
		}
	}

	/** 
	 Gets opacity of gradient fill.
	*/
	@Override
	public final float getOpacity()
	{
		if (hasRealObject())
		{
			return getNativeGradient().getOpacity();
		}
		return Float.NaN;
	}

	/** 
	 Sets opacity of gradient fill.
	*/
	@Override
	public final void setOpacity(float value)
	{
		// The default passed is NaN, matching what getOpacity returns without a real object.
		updateIfChanged(Float.NaN, value);
		if (hasRealObject())
		{
			getNativeGradient().setOpacity(value);
		}
	}

	/** 
	 Gets style of gradient fill.
	*/
	@Override
	public final byte getStyle()
	{
		if (hasRealObject())
		{
			return getNativeGradient().getStyle();
		}
		return -1;
	}

	/** 
	 Sets style of gradient fill.
	*/
	@Override
	public final void setStyle(byte value)
	{
		updateIfChanged((byte) -1, value);
		if (hasRealObject())
		{
			getNativeGradient().setStyle(value);
		}
	}

	/** 
	 Gets alignment of gradient fill.
	*/
	@Override
	public final byte getAlignment()
	{
		if (hasRealObject())
		{
			return getNativeGradient().getAlignment();
		}
		return -1;
	}

	/** 
	 Sets alignment of gradient fill.
	*/
	@Override
	public final void setAlignment(byte value)
	{
		updateIfChanged((byte) -1, value);
		if (hasRealObject())
		{
			getNativeGradient().setAlignment(value);
		}
	}

	/** 
	 Gets the fill format of gradient filL.
	*/
	@Override
	public final FillFormat getFillFormat()
	{
		initialize();
		return fillFormat;
	}

	/** 
	 Sets the fill format of gradient filL.
	*/
	final void setFillFormat(FillFormat value)
	{
		// Any FillFormat other than FillFormatImpl throws ClassCastException. The native gradient
		// is re-attached only if it already exists.
		fillFormat = (FillFormatImpl)value;
		if (hasRealObject())
		{
			getNativeGradient().attach(value);
		}
	}

	/** 
	 Gets the stops list.
	*/
	final StopList getStopList()
	{
		initialize();
		return stopList;
	}

	/** 
	 Clears the gradient and notifies listeners.
	*/
	final void clearGradient()
	{
		this.clearGradient(true);
	}

	/** 
	 Clears the gradient.
	 
	 @param notify Whether listeners are notified of the change.
	*/
	final void clearGradient(boolean notify)
	{
		if (!hasRealObject())
		{
			// With no real object there is nothing to clear and no notification is sent.
			return;
		}

		materialize();
		setRealObject(null);

		if (notify)
		{
			notifyChanged();
		}
	}

	/** 
	 Copies the fill from gradient.
	 
	 @param fromGradient From gradient.
	*/
	final void copyFrom(GradientFormat fromGradient)
	{
		// This is a no-op when neither side has a real object. If the source has none, this one is
		// cleared instead. Listeners are notified in every other case.
		if (!hasRealObject() && !fromGradient.hasRealObject())
		{
			return;
		}

		materialize();
		if (fromGradient.hasRealObject())
		{
			getNativeGradient().copyFrom(fromGradient);
		}
		else
		{
			setRealObject(null);
		}

		notifyChanged();
	}

	/** 
	 Sets the source of fill from gradient format.
	 
	 @param source The source.
	*/
	final void setSource(GradientSource source)
	{
		materialize();
		getNativeGradient().apply(source);
	}

	/** 
	 Merges the fill from gradient without notifying listeners.
	 
	 @param fromGradient From gradient.
	*/
	final void mergeFrom(GradientFormat fromGradient)
	{
		// Same as copyFrom but without notifying listeners.
		if (!hasRealObject() && !fromGradient.hasRealObject())
		{
			return;
		}

		materialize();
		if (fromGradient.hasRealObject())
		{
			getNativeGradient().copyFrom(fromGradient);
		}
		else
		{
			setRealObject(null);
		}
	}

	/** 
	 Converts array of stops of current gradient to array of color values.
	 
	 @param slideContext Slide context of the current gradient.
	 @return Stops of current gradient as colors.
	*/
	final StopMap<Float, ColorValue> getStopValues(Calendar2 slideContext)
	{
		if (!hasRealObject())
		{
			// Returns null, not an empty map, when no real object exists.
			return null;
		}

		return getNativeGradient().getColorStops(slideContext);
	}

	/** 
	 Sets the bounds of the gradient.
	 
	 @param xf Value of start of gradient by x axis.
	 @param yf Value of start of gradient by y axis.
	 @param wf Value of end of gradient by x axis.
	 @param hf Value of end of gradient by y axis.
	*/
	final void setBounds(float xf, float yf, float wf, float hf)
	{
		// Default bounds (0, 0, 1, 1) on an empty gradient are skipped, so no real object is
		// created for them.
		if (!hasRealObject() && xf == 0.0f && yf == 0.0f && wf == 1.0f && hf == 1.0f)
		{
			//nothing to change actually
			return;
		}

		materialize();
		getNativeGradient().setBounds(new Bounds(xf, yf, wf, hf));
	}

	/** 
	 Gets the initial bound (location and size of the path) of gradient.
	*/
	final Bounds getBounds()
	{
		if (hasRealObject())
		{
			return getNativeGradient().getBounds();
		}
		// Returns the shared static instance, not a new one.
		return DEFAULT_BOUNDS;
	}

	/** 
	 Notifies when gradient format changes.
	*/
	final void notifyChanged()
	{
		// changeTarget is assigned by the initializer of lazyChangeTarget.
		if (changeTarget != null)
		{
			changeTarget.onChanged();
		}
	}
}
