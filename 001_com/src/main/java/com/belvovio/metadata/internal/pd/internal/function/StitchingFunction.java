/*
 * Joins several one-input functions over consecutive subintervals of its domain into one
 * precomputed table of sample values and derivatives. prepare builds the tables once, either by
 * taking them from a single subfunction or by sampling each subfunction across its interval and
 * concatenating the results. getValues and getDerivatives then return those tables, and they are
 * null before prepare runs. Point evaluation and direct sampling are not offered by this class.
 */
package com.belvovio.metadata.internal.pd.internal.function;

import java.util.ArrayList;
import java.util.List;

/// <summary>
   /// Stitching function.
   /// <remarks>Stitching functions may be used to join a number of functions in a continuous way over a single 
   /// input dimension. </remarks> 
    /// </summary>
public class StitchingFunction extends  Function
{
	Function[] functions;
	float[] bounds;
	float[] encode;
	
	/**
	 * Filled by prepare; once both are set, later calls return without recomputing, even when
	 * called with a different m.
	 */
	private float[] values;
	private float[] derivatives;

	public StitchingFunction(float[] domain, float[] range, 
		Function[] functions, float[] bounds, float[] encode)
	{
		super(domain, range);
		this.functions = functions;
		this.bounds = bounds;
		this.encode = encode;
	}
	
	/// <summary>
	/// Not supported for stitching functions.
	/// </summary>
	///<param name="m">Size of array of points.</param>
	///<param name="args">Sampling points.</param>
	@Override
	public void evaluateSamples(int m, float[] args)
	{
		throw new RuntimeException("Method is not implemented");
	}

	/// <summary>
	/// Computes sample values and derivatives by joining the subfunctions.
	/// </summary>
	///<param name="m">Number of derivative components per sample.</param>
	@Override
	public void prepare(int m)
	{
		if (values != null && derivatives != null)
			return;
		else if (functions.length == 1)
		{
			// A single subfunction's own tables are used as they are, so bounds and encode are not
			// consulted.
			functions[0].prepare(m);
			values = functions[0].getValues();
			derivatives = functions[0].getDerivatives();
		}
		else if (bounds != null && bounds.length == functions.length - 1)
		{
			List<Float> fValues = new ArrayList<Float>();
			List<Float> fDerivatives = new ArrayList<Float>();
			float e0;
			float e1;
			float b1;
			float b0;
			float[] values;
			float[] derivatives;
			if (encode == null || encode.length < functions.length * 2)
				throw new RuntimeException("Illegal argument: encode length doesn't correspond functions length.");
			if (domain == null || domain.length < 2)
				throw new RuntimeException("Illegal argument: domain of stitching function must have two values.");
			for (int i = 0; i < functions.length; i++)
			{
				e0 = encode[i * 2];
				e1 = encode[i * 2 + 1];
				// Interval i runs from the previous bound to the next, with the domain ends at
				// both extremes; for example, domain [0 1] and bounds [0.3 0.7] give [0, 0.3],
				// [0.3, 0.7] and [0.7, 1].
				b1 = i == bounds.length ? domain[1] : bounds[i];
				b0 = i == 0 ? domain[0] : bounds[i - 1];
				this.functions[i].evaluateSamples(m, new float[] {b0, b1});
				values = this.functions[i].getValues();
				derivatives = this.functions[i].getDerivatives();
				// Encode pair (0, 1) appends the samples in order, with m derivatives per sample
				// at j*m+k; pair (1, 0) appends both lists reversed sample by sample; any other
				// pair adds nothing for that subfunction.
				if (e0 == 0f && e1 == 1f)
				{
					for (int j = 0; j < values.length; j++)
					{
						fValues.add(values[j]);
						for(int k = 0; k < m; k++)
							fDerivatives.add(derivatives[j * m + k]);
					}
				}
				else if (e0 == 1f && e1 == 0f)
				{
					for (int j = values.length - 1; j > -1; j--)
					{
						fValues.add(values[j]);
					}
					for (int j = values.length - 1; j > -1; j--)
					{
						for(int k = 0; k < m; k++)
							fDerivatives.add(derivatives[j * m + k]);
					}
				}
				// When an interval ends at 1, the last value collected so far is rounded to the
				// nearest whole number.
				if (b1 == 1f)
					fValues.set(fValues.size() - 1, (float) Math.round(fValues.get(fValues.size() - 1)));
			}
			this.values = toFloatArray(fValues);
			this.derivatives = toFloatArray(fDerivatives);
		}
		else
			throw new RuntimeException("Illegal argument: bounds length  doesn't correspond functions length.");
			
	}

	@Override
	public float[] getValues()
	{
		return values;
	}

	/// <summary>
	/// Has no sense for Stitching functions.
	/// </summary>
	///<returns>Nothing.</returns>
	@Override
	public float evaluate(float[] args)
	{
		throw new RuntimeException("Method is not implemented");
	}

	@Override
	public float[] getDerivatives()
	{
		return this.derivatives;
	}
	
	/**
	 * Unboxes the list into a new array of the same length, in the same order.
	 */
	protected float[] toFloatArray(List<Float> list)
	{
		float[] arr = new float[list.size()];
		for(int i = 0; i < list.size(); i++)
			arr[i] = list.get(i);
		return arr;
	}
}
