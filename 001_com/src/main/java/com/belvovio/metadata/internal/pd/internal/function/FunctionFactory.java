/*
 * Turns a PostScript function dictionary into a Function object, dispatching on its FunctionType
 * entry to a builder for sampled, exponential or stitching functions. Each builder reads Domain
 * and an optional Range, then its own keys, and passes the arrays to the matching constructor. The
 * stitching builder calls back into parse for every entry of Functions, so nested function trees
 * are built depth-first. The sampled builder reads the whole DataSource file into memory before
 * construction and closes that stream whatever the outcome.
 */
package com.belvovio.metadata.internal.pd.internal.function;

import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsFile;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.eps.postscript.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.SampledFunction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FunctionFactory
{
	public static Function parse(PsDictionary fd)
	{
		FunctionType functionType = FunctionType.fromValue(fd.getInt("FunctionType"));
		// Any type other than Sampled or Exponential goes to the stitching builder, so a
		// dictionary whose type is neither is read as a stitching function.
		switch(functionType)
		{
			case Sampled:
				return createSampled(fd);
			case Exponential:
				return createExponential(fd);
			default:
				return createStitching(fd);
		}
	}

	private static SampledFunction createSampled(PsDictionary fd)
	{
		float[] domain = fd.getArray("Domain").toFloatArray();
		// Range, like Encode, Decode, C0 and C1 below, stays null when the key is absent or its
		// array is empty, so the constructor receives null rather than a zero-length array.
		float[] range = null;
		PsArray rng = fd.getArray("Range");
		if (rng != null && rng.size() > 0)
		{
			range = rng.toFloatArray();
		}
		byte[] data = readStream((PsFile)fd.get("DataSource"));

		int bitsPerSample = fd.getInt("BitsPerSample");
		int[] size = fd.getArray("Size").toIntArray();
		int order = fd.getInt("Order");
		// An Order of 0 is treated as 1.
		if (order == 0)
			order = 1;

		float[] encode = null;
		PsArray enc = fd.getArray("Encode");
		if (enc != null && enc.size() > 0)
		{
			encode = enc.toFloatArray();
		}

		float[] decode = null;
		PsArray dec = fd.getArray("Decode");
		if (dec != null && dec.size() > 0)
		{
			decode = dec.toFloatArray();
		}

		return new SampledFunction(domain, range,
				data, bitsPerSample, size, order, encode, decode);
	}

	private static ExponentialFunction createExponential(PsDictionary fd)
	{
		float[] domain = fd.getArray("Domain").toFloatArray();
		float[] range = null;
		PsArray rng = fd.getArray("Range");
		if (rng != null && rng.size() > 0)
		{
			range = rng.toFloatArray();
		}

		float n = fd.getNumber("N").floatValue();

		float[] c0 = null;
		PsArray c0a = fd.getArray("C0");
		if (c0a != null && c0a.size() > 0)
		{
			c0 = c0a.toFloatArray();
		}
		float[] c1 = null;
		PsArray c1a = fd.getArray("C1");
		if (c1a != null && c1a.size() > 0)
		{
			c1 = c1a.toFloatArray();
		}
		return new ExponentialFunction(domain, range, n, c0, c1);
	}

	private static StitchingFunction createStitching(PsDictionary fd)
	{
		float[] domain = fd.getArray("Domain").toFloatArray();
		float[] range = null;
		PsArray rng = fd.getArray("Range");

		if (rng != null && rng.size() > 0)
		{
			range = rng.toFloatArray();
		}

		PsArray functionsArr = fd.getArray("Functions");
		Function[] functions = new Function[functionsArr.size()];
		// Each entry must be a dictionary, and each is parsed through parse, so a subfunction may
		// itself be a stitching function.
		for (int i = 0; i < functionsArr.size(); i++)
		{
			functions[i] = parse(functionsArr.getDictionary(i));
		}

		float[] bounds = null;

		PsArray bs = fd.getArray("Bounds");
		// When Bounds is missing and there is exactly one subfunction, the Domain pair is used
		// instead; for example, Domain [0 1] gives bounds {0, 1}. Any other case without Bounds is
		// rejected.
		if (bs != null && bs.size() > 0)
			bounds = bs.toFloatArray();
		else if (functions.length == 1 && domain.length >= 2)
			bounds = new float[] { domain[0], domain[1] };
		else
			throw new RuntimeException("Required parameter Bounds is not defined for Stitching function.");

		float[] encode = fd.getArray("Encode").toFloatArray();
		// Two encode values are required per subfunction, so three functions need at least six.
		if (encode == null || encode.length < functions.length * 2)
			throw new RuntimeException("Encode array length doesn't correspond functions length for Stitching function.");

		return new StitchingFunction(domain, range, functions, bounds, encode);
	}

	private static byte[] readStream(PsFile fd)
	{
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		try
		{
			int b = -1;
			// Bytes are copied one at a time until read returns -1, and endRead is called before
			// the buffer is returned.
			while((b = fd.read()) != -1)
			{
				ms.write((byte)b);
			}
			ms.flush();
			fd.endRead();
			return ms.toByteArray();
		}
		catch (IOException ex)
		{
			// The IOException is replaced by an unchecked exception, so callers of parse only ever
			// see RuntimeException from reading the data.
			throw new RuntimeException("Cannot read from data source.");
		}
		finally
		{
			// Closing runs on success and on failure alike, and errors from closing are ignored so
			// they cannot replace the result or the earlier exception.
			try
			{
				fd.getStream().close();
				ms.close();
			}
			catch (IOException ec)
			{
				
			}
		}
	}
}
