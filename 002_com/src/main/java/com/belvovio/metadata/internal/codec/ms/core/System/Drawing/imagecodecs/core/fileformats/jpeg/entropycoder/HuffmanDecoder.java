/*
 * Decodes one Huffman-coded MCU at a time into coefficient blocks, one block per scan component.
 * reset must run first, because it fills the per-component DC and AC table slots that the
 * constructor leaves empty and starts a fresh bit-reader state. decodeBlock shares that state with
 * the inherited decodeSymbol, hasBits and readBits through single-element arrays. It also keeps a
 * countdown of MCUs that calls handleRestartMarker when it reaches zero.
 */
package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder;

import com.belvovio.metadata.internal.platform.port.ms.System.ImageData;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegContext;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Mcu;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.platform.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.ZigZagOrder;

public class HuffmanDecoder extends EntropyDecoder {
	private final HuffmanTable[] dcTables;
	private final HuffmanTable[] acTables;
	private DecoderState state = new DecoderState();
	/**
	 * MCUs left before a restart marker is expected; reloaded from getMcuColumn and decremented
	 * after each fully decoded MCU.
	 */
	private int restartRemaining;

	public HuffmanDecoder(JpegContext context) {
		super(context);
		this.context = context;
		this.dcTables = new HuffmanTable[10];
		this.acTables = new HuffmanTable[10];
		this.restartRemaining = this.context.getMcuColumn();
		this.state = new DecoderState();
	}

	@Override
	public boolean decodeBlock(Mcu mcu) {
		CoefficientBlock2[] block = mcu.getBlocks();
		// A zero from getMcuColumn turns this off, so the marker is never read.
		if (this.context.getMcuColumn() != 0 && this.restartRemaining == 0) {
			this.handleRestartMarker();
		}

		for (int i = 0; i < this.context.getComponent().getComponentCount(); i++) {
			block[i] = new CoefficientBlock2();

			// Decode the DC coefficient
			int t = 0;
			// decode the DC coefficient
			int[] reft = { t };
			// The calls take their state through a one-element array; copying slot 0 back into
			// this.state after each call keeps the field current whichever object the callee left
			// there.
			DecoderState[] refstate = { this.state };
			boolean retResult = this.decodeSymbol(this.dcTables[i], reft, refstate);
			t = reft[0];
			refstate[0].copyTo(this.state);
			if (!retResult) {
				return false;
			}

			// The DC symbol gives a bit count; when it is nonzero, that many bits are read and
			// passed to extend to form the signed difference.
			int diff = t;
			if (diff != 0) {
				// read the bits
				refstate[0] = this.state;
				boolean retState = this.hasBits(t, refstate);
				refstate[0].copyTo(this.state);
				if (!retState) {
					return false;
				}

				refstate[0] = this.state;
				int bits = this.readBits(t, refstate);
				refstate[0].copyTo(this.state);
				diff = this.extend(bits, t);
			}

			// The difference is added to this component's running DC value, which is stored back
			// so the next MCU builds on it; a restart clears these to zero.
			t = diff + this.coefficients[this.context.getComponent().getComponentIndices()[i]];
			this.coefficients[this.context.getComponent().getComponentIndices()[i]] = t;
			block[i].getCoefficients()[0] = (short) t;

			for (int ac = 1; ac < JpegConstants.BLOCK_SIZE; ac++) {
				// decode the AC coefficient
				reft[0] = t;
				refstate[0] = this.state;
				retResult = this.decodeSymbol(this.acTables[i], reft, refstate);
				t = reft[0];
				refstate[0].copyTo(this.state);
				if (!retResult) {
					return false;
				}

				// Low nibble is the bit size, high nibble the zero run: 0x23 skips two positions
				// and reads three bits.
				int rs = t;
				int s = rs & 0xF;
				int r = rs >> 4;
				t = s;

				if (s != 0) {
					// skip by the run length
					ac += r;
					// A run that passes the last coefficient fails the MCU rather than writing out
					// of range.
					if (ac >= JpegConstants.BLOCK_SIZE) {
						return false;
					}

					refstate[0] = this.state;
					boolean retState = this.hasBits(s, refstate);
					refstate[0].copyTo(this.state);
					if (!retState) {
						return false;
					}

					// decode the coefficient
					refstate[0] = this.state;
					int bits = this.readBits(s, refstate);
					refstate[0].copyTo(this.state);
					t = this.extend(bits, s);

					// set the coefficient
					block[i].getCoefficients()[ZigZagOrder.INDICES[ac]] = (short) t;
				} else {
					// Run 15 with size 0 skips sixteen positions (fifteen here plus the loop
					// increment), so from ac 5 the next read is at ac 21.
					if (r == 15) {
						ac += 15;
						continue;
					}

					// fill the rest of the block with zeros
					break;
				}
			}
		}

		mcu.setBlocks(block);
		// Reached only on success; a failed MCU leaves the countdown unchanged.
		this.restartRemaining--;

		return true;
	}

	/**
	 * Selects the Huffman tables of the scan's components and resets the decoder state.
	 */
	@Override
	public void reset() {
		for (int i = 0; i < this.context.getComponent().getComponentCount(); i++) {
			int componentIndex = this.getContext().getComponent().getComponentIndices()[i];
			JpegComponent component = this.context.getScanInfo().getComponents()[componentIndex];
			for (HuffmanTable table : this.context.getHuffmanTables().getValues()) {
				// Tables are matched on id; when several share an id and class the last one seen
				// stays, and a slot with no match keeps its earlier table.
				if ((table.getTableClass() & 0xFF) == 1) { // AC table, else DC table
					if ((table.getTableId() & 0xFF) == (component.getAcTableIndex() & 0xFF)) {
						this.acTables[i] = table;
					}
				} else {
					if ((table.getTableId() & 0xFF) == (component.getDcTableIndex() & 0xFF)) {
						this.dcTables[i] = table;
					}
				}
			}
		}

		this.restartRemaining = this.context.getMcuColumn();
		this.state = new DecoderState();
	}

	/**
	 * Handle a restart marker by resetting decoder state.
	 */
	private void handleRestartMarker() {
		this.state.bitCount = 0;
		this.restartRemaining = this.context.getMcuColumn();

		byte marker = this.stream.readMarker();

		// Only the restart markers 0xD0..0xD7 are accepted here
		if ((marker & 0xFF) < 208
			|| (marker & 0xFF) > 215) {
			throw new ImageData("Invalid jpeg marker");
		}

		for (int i = 0; i < this.coefficients.length; i++) {
			this.coefficients[i] = 0;
		}
	}
}
