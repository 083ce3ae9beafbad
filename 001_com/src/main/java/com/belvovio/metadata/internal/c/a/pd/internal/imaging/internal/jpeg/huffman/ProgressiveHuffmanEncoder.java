/*
 * Encodes coefficient blocks of a progressive JPEG scan in one of four modes: DC first, AC first,
 * DC refinement and AC refinement. Every symbol goes through writeSymbol, which counts it in
 * symbolFrequencies while collectOnly is set and otherwise writes its Huffman code. Extra bits go
 * through writeBits, which writes nothing while collecting. beginStatistics or beginScan picks the
 * mode from the scan header and zeroes the counters, and buildHuffmanTables turns the counts into
 * tables and clears collectOnly. End-of-band runs and buffered correction bits carry over between
 * calls until flushEobRun emits them, and finish does that before flushing the scan writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.CoefficientBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegScanContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.ZigZagOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/*
 * Progressive huffman encoder.
 */
public class ProgressiveHuffmanEncoder extends BlockWriter
{
	/**
	 * Mode codes kept in scanType and dispatched by encodeBlocks, registered with EnumBase under
	 * their names.
	 */
	private static final class ScanType extends EnumBase
	{
		public static final int DCFirstEncoder = 0;
		public static final int ACFirstEncoder = 1;
		public static final int DCRefineEncoder = 2;
		public static final int ACRefineEncoder = 3;

		static
		{
			EnumBase.register(new EnumTypeBuilder(ScanType.class, Integer.class) {{
				this.addConstant("DCFirstEncoder", 0L);
				this.addConstant("ACFirstEncoder", 1L);
				this.addConstant("DCRefineEncoder", 2L);
				this.addConstant("ACRefineEncoder", 3L);
			}});
		}
	}
	
	private static final int bufferSize = 1000;
	
	/**
	 * One counter array per Huffman table id, so ids must be 0 to 3. Each array has 257 slots
	 * indexed by symbol value, is allocated on first use and is zeroed at each scan or statistics
	 * start.
	 */
	private final long[][] symbolFrequencies = new long[4][]; //create frequences table once and fill it with zeroes on beginning of scan.
    /**
     * Number of correction bits at the front of correctionBits that belong to the pending EOB run;
     * flushEobRun writes them and resets this to zero.
     */
    private int bufferedCorrectionBits;

    private int[] correctionBits; //buffer for correction bits.
    /**
     * Table id used for every AC symbol and EOB run; set from the last component of the scan.
     */
    private byte huffTableId;
    /**
     * Consecutive blocks whose band ended in zeros and whose EOB symbol is not yet written; kept
     * at most 32767.
     */
    private int eobRun;
    private int scanType;
    private boolean collectOnly; //set while statistics are collected; nothing is written then.
    /**
     * DC predictor per component index; beginScan reallocates it to the frame's component count,
     * which zeroes every predictor.
     */
    private int[] previousDc = new int[JpegCodecConstants.defaultSampleA+1]; //last dc value.

	/*
     * Creates new instance of ProgressiveHuffmanEncoder
     */
	public ProgressiveHuffmanEncoder(JpegScanContext context)
	{
		super(context);
	}

	@Override
	public HuffmanTable[] buildHuffmanTables() 
	{
        ObjectList getList = new ObjectList();
        // The pending EOB run is flushed first, so its symbol is counted before the tables are
        // built.
        flushEobRun();
        // Marks table ids already built, so components that share a table produce only one table.
        boolean[] tableUsed = new boolean[JpegCodecConstants.defaultSampleB];
        ScanHeader currentFrame = context().getCurrentFrame();
        boolean isDcScan = ((currentFrame.spectralStart) & 0xff) == 0;
        for (int i = 0; i < currentFrame.componentIds.length; i++) {
            FrameComponent c = context().getFrameHeader().getComponents()[currentFrame.componentIds[i]];
            HuffmanTable result3 = null;
            byte src = isDcScan ? c.getVerticalFactor() : c.getHorizontalFactor();
            if (!tableUsed[(src) & 0xff]) {
                if (isDcScan) {
                    // A nonzero getDcTable() marks a refinement scan; DC refinement writes no
                    // Huffman symbols, so it gets no table.
                    if (currentFrame.getDcTable() != 0) {
                        continue;
                    }
                    //we get DC element id from vertical factor.
                    src = c.getVerticalFactor();
                    if (tableUsed[(src) & 0xff])
                        continue;
                    result3 = createHuffmanTable(symbolFrequencies[(src) & 0xff]);
                    // DC tables get precision 0 and AC tables get 1; the table id is the one
                    // writeSymbol counted under.
                    result3.setPrecision(                    (byte) 0);
                    result3.setTableId(src);
                }
                else {
                    result3 = createHuffmanTable(symbolFrequencies[src]);
                    result3.setPrecision((byte) 1);
                    result3.setTableId(src);
                }
                getList.addItem(result3);
                tableUsed[(src) & 0xff] = true;
            }
        }
        // From here on writeSymbol and writeBits write to the scan instead of counting.
        collectOnly = false;
        return (HuffmanTable[]) getList.toArray(new HuffmanTable[0]);
	}

	@Override
	public void encodeBlocks(CoefficientBlock[] blocks) 
	{
        switch (scanType)
        {
            case ScanType.DCFirstEncoder:
                encodeDcFirst(blocks);
                break;
            case ScanType.ACFirstEncoder:
                encodeAcFirst(blocks);
                break;
            case ScanType.DCRefineEncoder:
                encodeDcRefine(blocks);
                break;
            case ScanType.ACRefineEncoder:
                encodeAcRefine(blocks);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
	}

	@Override
	public void finish() 
	{
        // The pending EOB symbol and its correction bits must reach the writer before it is
        // flushed.
        flushEobRun();
        flushWriter();
	}

	@Override
	public void collectStatistics(CoefficientBlock[] blocks) 
	{
        // Runs the ordinary encoders with output suppressed, so the counts match what the writing
        // pass emits.
        collectOnly = true;
        encodeBlocks(blocks);
	}

	@Override
	public void beginScan() 
	{
		previousDc = new int[this.context().getFrameHeader().getComponents().length];
	    boolean isDcScan = (this.context().getCurrentFrame().spectralStart & 0xff) == 0;
	    ScanHeader currentFrame = this.context().getCurrentFrame();

	    for (int i = 0; i < currentFrame.componentIds.length; i++)
	    {
	    	int cIdx = currentFrame.componentIds[i];
			FrameComponent c = this.context().getFrameHeader().getComponents()[cIdx];

			// AC scans take the id from the horizontal factor, the same choice buildHuffmanTables
			// makes.
			byte src = isDcScan ? c.getVerticalFactor() : c.getHorizontalFactor(); //for DC scans we use vertical.

			if (!isDcScan)
			{
				huffTableId = src;
				// correctionBits is allocated once and reused by later scans.
				if (correctionBits == null)
				    correctionBits = new int[bufferSize];
			}

			if (symbolFrequencies[(src) & 0xff] == null)
				symbolFrequencies[(src) & 0xff] = new long[257];

			/*
			 * Fill with zeroes.
			 */
			ArrayHelper.clearRange(symbolFrequencies[(src) & 0xff], 0, 257);
	    }

		// A getDcTable() of zero selects a first pass and nonzero a refinement pass; spectralStart
		// decides between DC and AC.
		if (currentFrame.getDcTable() == 0)
		{
			//dc or ac first
			scanType = isDcScan ? ScanType.DCFirstEncoder : ScanType.ACFirstEncoder;
		}
		else
		{
			//dc or ac refine
			scanType = isDcScan ? ScanType.DCRefineEncoder : ScanType.ACRefineEncoder;
		}
	}

	@Override
	public void beginStatistics() 
	{
		// Unlike beginScan, this also sets huffTableId for DC scans, leaves previousDc untouched
		// and gives AC refinement a fresh correctionBits.
		collectOnly = true;

	    boolean isDcScan = (this.context().getCurrentFrame().spectralStart & 0xff) == 0;
	    ScanHeader currentFrame = this.context().getCurrentFrame();

	    for (int i = 0; i < currentFrame.componentIds.length; i++)
	    {
	    	int cIdx = currentFrame.componentIds[i];

			FrameComponent c = this.context().getFrameHeader().getComponents()[cIdx];

			byte src = isDcScan ? c.getVerticalFactor() : c.getHorizontalFactor();

			huffTableId = src;

			if (symbolFrequencies[(src) & 0xff] == null)
				symbolFrequencies[(src) & 0xff] = new long[257];

			ArrayHelper.clearRange(symbolFrequencies[(src) & 0xff], 0, symbolFrequencies[(src) & 0xff].length);
		}

		if (currentFrame.getDcTable() == 0)
		{
			//dc or ac first
			scanType = isDcScan ? ScanType.DCFirstEncoder : ScanType.ACFirstEncoder;
		}
		else
		{
			//dc or ac refine
			scanType = isDcScan ? ScanType.DCRefineEncoder : ScanType.ACRefineEncoder;

			if (!isDcScan)
				correctionBits = new int[bufferSize];
		}
	}

	/**
	 * Codes the band spectralStart..spectralEnd of blocks[0] in zig-zag order. getAcTable() is the
	 * shift applied to each coefficient, so a value that shifts to zero counts as zero. Example:
	 * two zeros and then 5, with shift 0, give symbol 0x23 and the 3 bits of 5.
	 */
	public void encodeAcFirst(CoefficientBlock [] blocks)
	{
        int r = 0;
        for (int k = this.context().getCurrentFrame().spectralStart & 0xff; k <= ((this.context().getCurrentFrame().spectralEnd & 0xff)); k++)
        {
          short z = (short) blocks[0].getCoefficients()[ZigZagOrder.order[k]];
          if (z == 0)
          {
              r++;
              continue;
          }
          int temp3;
          int temp2;
          // Negative values are coded as the complement of the magnitude: -5 gives temp2 5 and
          // temp3 ~5, whose low 3 bits are 010.
          if (z < 0) {
              temp2 = (-(int) z >> this.context().getCurrentFrame().getAcTable());
              temp3 = (~temp2);
          }
          else {
              temp2 = ((int) z >> this.context().getCurrentFrame().getAcTable());
              temp3 = temp2;
          }

          if (temp2 == 0)
          {
              r++;
              continue;
          }
            
          // A pending EOB run must be written before any symbol of this block.
          if (eobRun > 0) {
              flushEobRun();
          }

          // Each 0xF0 symbol stands for 16 zeros, which leaves r at most 15 for the 4-bit run
          // field.
          while (r > 15)
          {
              writeSymbol(false, huffTableId, 0xF0);
              r -= 16;
          }

          int nbits=1;

          // Counts the bit length of the magnitude. This consumes temp2, which is why temp3 holds
          // the bits to write.
          while ((temp2 >>= 1) != 0)
            nbits++;

          if (nbits > maxCodeLength)
              throw new Exception("Bad dct coef");

          writeSymbol(false, huffTableId, (r << 4) + nbits);
          writeBits(temp3, nbits);
          r = 0;
        }

        // Trailing zeros are not coded; the block joins the EOB run instead. The run is flushed at
        // 32767, so it fits the 14 extra bits flushEobRun allows.
        if (r > 0)
        {
            eobRun++;
            //longest EOB run that can be coded
            if (eobRun == 32767)
                flushEobRun();
        }
    }
                          
    /**
     * Codes the DC value of each of the first getPrecision() blocks as a difference from the
     * previous DC of the same component; getBlockBuffer()[i] gives block i's component index.
     * Example: shifted DC 10 after 13 gives -3. The magnitude 3 has 2 bits, so symbol 2 is
     * written, then the low 2 bits of -4, which are 00.
     */
    public void encodeDcFirst(CoefficientBlock [] blocks)
    {
        for (int i = 0; i < context().getPrecision(); i++)
        {
        	int tempz;
            int temp2, temp3;
            int temp = (int) (blocks[i].getCoefficients()[0] >> context().getCurrentFrame().getAcTable());//Точка преобразования

            temp2 = temp - previousDc[context().getCurrentFrame().getBlockBuffer()[i]];
            previousDc[context().getCurrentFrame().getBlockBuffer()[i]] = temp;

            temp3 = temp2;
            if (temp2 < 0) {
                temp2 = -temp2;
                temp3--;
            }

            tempz = 0;
            while (temp2 != 0) {
                tempz++;
                temp2 >>= 1;
            }

            if (tempz > maxCodeLength + 1)
                throw new Exception("Bad dct coef");
            
            int Tid = context().getCurrentFrame().getBlockBuffer()[i];
            // The DC table id is the component's vertical factor, as in beginScan; a zero
            // difference writes only the symbol.
            writeSymbol(true, context().getFrameHeader().getComponents()[Tid].getVerticalFactor(), tempz);
            if (tempz != 0)
                writeBits(temp3, tempz);
        }
    }
                          
    /**
     * Refines the band of blocks[0] by one bit. The first pass stores each shifted magnitude in
     * temp[k], so temp must be longer than spectralEnd. It records in kEOB the last position whose
     * magnitude is exactly 1. The second pass treats a magnitude above 1 as already significant
     * and buffers only its low bit. A magnitude of 1 writes symbol (r << 4) + 1, then a sign bit
     * (1 for non-negative, 0 for negative), then the corrections gathered since the last symbol.
     */
    public void encodeAcRefine(CoefficientBlock [] blocks)
    {
        int r = 0;
        int [] temp = new int[JpegCodecConstants.defaultRestartInterval];
        int  kEOB = 0;
		
		/**
		temp[] array elements denoted 0, 1, and larger index value
		*/

		for (int k = this.context().getCurrentFrame().spectralStart & 0xff; k <= ((this.context().getCurrentFrame().spectralEnd & 0xff)); k++)
		{
			int x = blocks[0].getCoefficient(ZigZagOrder.order[k]);
	
			if (x < 0)
				x = -x;
			
			x >>= this.context().getCurrentFrame().getAcTable();
	
			temp[k] = x;
	
			if (x == 1)
				kEOB = k;
		}

		int correctionCount = 0;
	    // New corrections go after those already buffered for the pending EOB run, so flushEobRun
	    // can write the older ones first.
	    int newCorrectionStart = bufferedCorrectionBits;
	        
		for (int k = this.context().getCurrentFrame().spectralStart & 0xff; k <= ((this.context().getCurrentFrame().spectralEnd & 0xff)); k++)
		{
			int x = temp[k];

			if (x == 0)
			{
				r++;
				continue;
			}
			

			// Runs of 16 zeros are coded only up to kEOB; after it, zeros and corrections are left
			// to the EOB run.
			while (r > 15 && k <= kEOB)
			{
				flushEobRun();
				writeSymbol(false, huffTableId, 0xF0);
				r -= 16;
				writeCorrectionBits(newCorrectionStart, correctionCount);
				newCorrectionStart = 0;
				correctionCount = 0;
			}

			if (x > 1)
			{
		        //buffer the correction bit (lowest bit of the value).
		        correctionBits[newCorrectionStart + correctionCount] = (char)(x & 1);
		         correctionCount++;
		    }
			else
			{
				// Flushing writes the run's buffered corrections, which lie before
				// newCorrectionStart.
				flushEobRun();

	            writeSymbol(false, huffTableId, (r << 4) + 1);
				int bit = ((blocks[0].getCoefficients()[ZigZagOrder.order[k]]) < 0) ? 0 : 1;
				writeBits(bit, 1);
                writeCorrectionBits(newCorrectionStart, correctionCount);
                newCorrectionStart = 0;
                correctionCount = 0;
	            r = 0;
			}
		}

		// A block with leftover zeros or corrections joins the EOB run, and its corrections stay
		// buffered. The run is also flushed once fewer than defaultRestartInterval - 1 free slots
		// remain in correctionBits.
		if (r > 0 || correctionCount > 0)
	    {
            eobRun++;
            bufferedCorrectionBits += correctionCount;
            if (eobRun == 32767
                || bufferedCorrectionBits > bufferSize - JpegCodecConstants.defaultRestartInterval + 1)
	            flushEobRun();
	    }
    }
        
    /**
     * Emits one bit per block for the first getPrecision() blocks by passing the shifted DC value
     * to writeBits with width 1; no Huffman symbols are used.
     */
    public void encodeDcRefine(CoefficientBlock [] blocks) 
	{
		for (int i = 0; i < context().getPrecision(); i++)
		{
			int temp2 = (int) (blocks[i].getCoefficients()[0] >> context().getCurrentFrame().getAcTable());

			writeBits(temp2, 1);
		}
    }
    
    private void writeBits(int value, int bits)
    {
    	if (!collectOnly)
    		context().getScan().writeBits(value, bits);
    }
    
    /**
     * Writes correctionBits[start .. start+count) one bit each; nothing is written while
     * collecting.
     */
    private void writeCorrectionBits(int start, int count)
    {
    	if (!collectOnly)
    	{
    		for (int i = 0; i < count; i++)
    		{
    			writeBits(correctionBits[start + i], 1);
    		}
    	}
    }
    
    private void flushWriter()
    {
    	if (!collectOnly)
    		context().getScan().flush();
    }
    
    /**
     * Writes symbol (n << 4), where n is floor(log2(eobRun)), then eobRun in n extra bits, then
     * every buffered correction bit. Example: eobRun 5 gives n 2 and symbol 0x20; eobRun 1 gives
     * symbol 0 with no extra bits; 32767 gives n 14, the largest accepted.
     */
    private void flushEobRun() 
    {
        if (eobRun > 0)                 /* if there is any pending EOBRUN */
        {
        	int temp;
        	int nbits = 0;
            temp = eobRun;
            while ((temp >>= 1) != 0)
            	nbits++;

            if (nbits > 14)
                throw new Exception("Huff missing code");
            
            writeSymbol(false, huffTableId, (nbits << 4));
            
            if (nbits != 0)                     /* emit any extra_bits needed */
            	writeBits(eobRun, nbits);
            
            eobRun = 0;
            writeCorrectionBits(0, bufferedCorrectionBits);
            bufferedCorrectionBits = 0;
        }
    }

    /**
     * In collect mode this counts value under tableId. Otherwise AC ids are shifted by 16, so AC
     * table 1 becomes key 17. The code and its length are both looked up in getDcTables() by
     * symbol value.
     */
    private void writeSymbol(boolean dc, byte tableId, int value) 
    {
    	if (collectOnly)
    	{
    		symbolFrequencies[(tableId) & 0xff][value]++;
    	} 
    	else 
    	{
    		
			tableId = dc ? tableId : (byte) (16 + (tableId & 0xff));
  		    writeBits(this.context().getDcTables().get_Item(tableId).getEncodeCodes()[value], this.context().getDcTables().get_Item(tableId).getEncodeSizes()[value]);
    	}
	}

    private void flushAll()
    {
    	flushEobRun();
    	this.context().getScan().flush();
    }
}
