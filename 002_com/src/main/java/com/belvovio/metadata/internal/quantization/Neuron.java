/*
 * A mutable color point with integer components plus the palette slot it holds. Its copy and
 * copyTo methods let callers read and write array entries as values.
 */
package com.belvovio.metadata.internal.quantization;

import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.Color2;
import com.belvovio.metadata.internal.common.foundation.shared.internal.runtime.ChartRendererBase;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.ObjectUtil;

public class Neuron extends ChartRendererBase {
	public int red;
	public int green;
	public int blue;
	public int index;

	public final Color2 toColor() {
		Color2 result = new Color2();
		// The byte casts keep the low 8 bits, so a component of 255 is stored as -1.
		result.red = (byte) this.red;
		result.green = (byte) this.green;
		result.blue = (byte) this.blue;
		return result;
	}

	public void copyTo(Neuron another) {
		another.red = this.red;
		another.green = this.green;
		another.blue = this.blue;
		another.index = this.index;
	}

	public Neuron copy() {
		Neuron result = new Neuron();
		this.copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	/**
	 * Compares all three components and the index.
	 */
	private boolean __Equals(Neuron other) {
		return (other.red == this.red)
				&& (other.green == this.green)
				&& (other.blue == this.blue)
				&& (other.index == this.index);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}

		if (!(obj instanceof Neuron)) {
			return false;
		}

		return this.__Equals((Neuron) obj);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}
}
