/*
 * Holds one macroblock's fields as plain values: a skipped flag, quantizer, type and coded-block
 * bytes, slice, reference-index and time-stamp ints, fixed 16- and 4-byte sample arrays, a motion
 * vector and 16 sub-block vectors. MacroblockArray's view subclass overrides these accessors to
 * read and write its pooled stores instead. MacroblockArray also sizes its record strides from the
 * three size constants. The copy constructor turns any instance, a view included, into an
 * independent one.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.ByteConverter;

public class MacroblockInfo
{
	public static final int LUMA_BLOCK_SIZE = 16;

	public static final int CHROMA_BLOCK_SIZE = 4;

	public static final int SUB_BLOCK_COUNT = 16;

	/**
	 * Final and fixed in length; getLumaBlock returns this array itself, so callers edit samples
	 * in place.
	 */
	private final byte[] lumaBlock = new byte[LUMA_BLOCK_SIZE];

	private final byte[] chromaBlock = new byte[CHROMA_BLOCK_SIZE];

	private final MotionVector[] subBlocks = (MotionVector[])SystemArray.getArray(
			SystemArray.newInstance(TypeConverter.getTypeInfo(MotionVector.class), SUB_BLOCK_COUNT));

	private boolean privateskipped;
	public boolean getSkipped()
	{
		return privateskipped;
	}
	public void setSkipped(boolean value)
	{
		privateskipped = value;
	}

	private int privatequantizer;
	public int getQuantizer()
	{
		return privatequantizer;
	}
	public void setQuantizer(int value)
	{
		privatequantizer = value;
	}

	private byte privatembType;
	public byte getMbType()
	{
		return privatembType;
	}
	public void setMbType(byte value)
	{
		privatembType = value;
	}

	private int privatesliceId;
	public int getSliceId()
	{
		return privatesliceId;
	}
	public void setSliceId(int value)
	{
		privatesliceId = value;
	}

	private byte privatecodedBlockFlags;
	public byte getCodedBlockFlags()
	{
		return privatecodedBlockFlags;
	}
	public void setCodedBlockFlags(byte value)
	{
		privatecodedBlockFlags = value;
	}

	private byte privatecbpChroma;
	public byte getCbpChroma()
	{
		return privatecbpChroma;
	}
	public void setCbpChroma(byte value)
	{
		privatecbpChroma = value;
	}

	public byte[] getLumaBlock()
	{
		return lumaBlock;
	}

	public byte[] getChromaBlock()
	{
		return chromaBlock;
	}

	/**
	 * The vector is copied on both get and set, so neither the caller's object nor the returned
	 * one is the stored field; setMotion(null) throws on value.copy().
	 */
	private MotionVector privatemotion = new MotionVector();
	public MotionVector getMotion()
	{
		return privatemotion.copy();
	}
	public void setMotion(MotionVector value)
	{
		privatemotion = value.copy();
	}

	/**
	 * Returns the internal array, so a caller's element changes are changes to this macroblock.
	 */
	public MotionVector[] getSubBlocks()
	{
		return subBlocks;
	}

	private int privaterefIdx;
	public int getRefIdx()
	{
		return privaterefIdx;
	}
	public void setRefIdx(int value)
	{
		privaterefIdx = value;
	}

	private int privatetimeStamp;
	public int getTimeStamp()
	{
		return privatetimeStamp;
	}
	public void setTimeStamp(int value)
	{
		privatetimeStamp = value;
	}

	private byte privatepartition;
	public byte getPartition()
	{
		return privatepartition;
	}
	public void setPartition(byte value)
	{
		privatepartition = value;
	}

	public MacroblockInfo()
	{
	}

	/**
	 * Reads every field through o's getters, so it works on a MacroblockArray view as well; the
	 * luma and chroma bytes are copied into this instance's own arrays.
	 */
	public MacroblockInfo(MacroblockInfo o)
	{
		setSkipped(o.getSkipped());
		setQuantizer(o.getQuantizer());
		setMbType(o.getMbType());
		setSliceId(o.getSliceId());
		setCodedBlockFlags(o.getCodedBlockFlags());
		setCbpChroma(o.getCbpChroma());
		System.arraycopy(o.getLumaBlock(), 0, lumaBlock, 0, LUMA_BLOCK_SIZE);
		System.arraycopy(o.getChromaBlock(), 0, chromaBlock, 0, CHROMA_BLOCK_SIZE);
		setMotion(o.getMotion().copy());
		SystemArray.copyElements(o.getSubBlocks(), subBlocks, SUB_BLOCK_COUNT);
		setRefIdx(o.getRefIdx());
		setTimeStamp(o.getTimeStamp());
		setPartition(o.getPartition());
	}

	public void setLumaSample(int index, byte value)
	{
		lumaBlock[index] = value;
	}

	public void copyChromaFrom(MacroblockInfo o)
	{
		SystemArray.copyElements(SystemArray.wrap(o.getChromaBlock()), SystemArray.wrap(chromaBlock), CHROMA_BLOCK_SIZE);
	}

	/**
	 * Overwrites all four chroma bytes with value, in the byte order that
	 * ByteConverter.writeInt32BigEndian uses.
	 */
	public void setChromaBlockValue(int value)
	{
		ByteConverter.writeInt32BigEndian(chromaBlock, value, 0);
	}

	/**
	 * Copies sub-block index into target rather than returning it; an index outside 0..15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void copySubBlockTo(int index, MotionVector target)
	{
		target.copyFrom(subBlocks[index]);
	}

	/**
	 * Runs once at class initialisation, before any instance field initialiser, and registers with
	 * TypeConverter a factory that builds a new MotionVector on each create call.
	 */
	static
	{
		TypeConverter.registerFactory(MotionVector.class, new ObjectFactory()
		{
			public MotionVector createVector()
			{
				return new MotionVector();
			}

			@Override
			public Object create()
			{
				return createVector();
			}
		});
	}
}
