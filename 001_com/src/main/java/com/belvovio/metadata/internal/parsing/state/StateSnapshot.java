/*
 * Holds a separate copy of a PlotState's scale, rotation, drawing mode, brush and tone list, and
 * can write them back into a state later. The constructor reads everything from the given state;
 * applyTo pushes the same fields into state[0].
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.drawing.Brush;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.ported.imaging.core.internal.tones.Tone;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.List;

import java.util.Iterator;

/// Represents a snapshot (copy) of a plot state.
public class StateSnapshot
{
	/**
	 * Tones rebuilt from the source state, not the state's own tone objects.
	 */
	private List<Tone> entries;
	private int mode;
	private Brush brush;
	private int scale;
	private int rotation;

	/// Initializes a new instance of the class as a copy of the given state.
	public StateSnapshot(PlotState state)
	{
		setBrush(new Brush(state.getGraphics().getBrush()));
		setRotation(state.getRotation());
		setScale(state.getScale());
		setMode(state.getGraphics().getMode());
		setEntries(new List<Tone>());

		Iterator iterator = state.getGraphics().getTones().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Tone entry = (Tone) iterator.next();
				// A new tone of the same type is made for the state's mode, then given the source
				// colour and weight.
				Tone tone = Tone.create(state.getGraphics().getMode(), entry.getType());
				// Masking with 0xFF keeps each channel in 0..255, so a signed byte of -1 becomes
				// 255.
				tone.setColorIfType(tone.getType(), entry.getRed() & 0xFF, entry.getGreen() & 0xFF, entry.getBlue() & 0xFF);
				tone.setWeightIfType(tone.getType(), entry.getWeight());

				getEntries().addItem(tone);
			}
		}
		finally
		{
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/// Applies this snapshot to a specified state.
	public final void applyTo(PlotState[] state)
	{
		// Only the first array element is used and written to.
		state[0].setScale(getScale());
		state[0].getGraphics().setMode(getMode());
		// The state gets a new Brush built from the stored one, so each apply hands out a separate
		// object and the snapshot's own brush is not shared.
		state[0].getGraphics().setBrush(new Brush(getBrush()));
		state[0].setRotation(getRotation());

		Iterator iterator = getEntries().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Tone entry = (Tone) iterator.next();
				// Each stored tone is written back by type, colour first and then weight; tone
				// types with no stored entry are not touched here.
				state[0].getGraphics().setToneColor(entry.getType(), entry.getRed() & 0xFF, entry.getGreen() & 0xFF, entry.getBlue() & 0xFF);
				state[0].getGraphics().setToneWeight(entry.getType(), entry.getWeight());
			}
		}
		finally
		{
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/// Gets the copied tone entries.
	private List<Tone> getEntries()
	{
		return entries;
	}

	private void setEntries(List<Tone> value)
	{
		entries = value;
	}

	/// Gets the snapshot's drawing mode.
	private int getMode()
	{
		return mode;
	}

	private void setMode(int value)
	{
		mode = value;
	}

	/// Gets the snapshot's drawing brush.
	private Brush getBrush()
	{
		return brush;
	}

	private void setBrush(Brush value)
	{
		brush = value;
	}

	/// Gets the snapshot's drawing scale.
	private int getScale()
	{
		return scale;
	}

	private void setScale(int value)
	{
		scale = value;
	}

	/// Gets the snapshot's drawing rotation.
	private int getRotation()
	{
		return rotation;
	}

	private void setRotation(int value)
	{
		rotation = value;
	}
}
