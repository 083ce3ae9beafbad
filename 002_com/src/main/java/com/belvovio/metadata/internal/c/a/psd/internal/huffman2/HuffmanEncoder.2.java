package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.EncoderState;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.JfifReader;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.RawDataWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.libs.imaging.psd.system.collections.Generic.GenericList;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Gathers DC symbol statistics, builds optimal tables from them, and then writes values with the
 * assigned tables. The usual order is initFrequencyTables, count, buildHuffmanTables,
 * assignCodeTables, then encode.
 */
public class HuffmanEncoder {
	/// <summary>
	/// Frequency counts for each Huffman table.
	/// </summary>
	private final long[][] frequencyCounts = new long[4][];

	/// <summary>
	/// The basic encoder parameters.
	/// </summary>
	private EncoderState encoderState;

	/// <summary>
	/// Binary data sink.
	/// </summary>
	private RawDataWriter rawDataWriter;

	/// <summary>
	/// Huffman tables currently used, indexed by table id.
	/// </summary>
	private final HuffmanTable[] huffmanTables = new HuffmanTable[4];

	/// <summary>
	/// Initializes a new instance of the <see cref="HuffmanEncoder"/> class.
	/// </summary>
	/// <param name="encoderState">The basic encoder parameters.</param>
	/// <param name="rawDataWriter">The raw Data Writer.</param>
	/// <exception cref="ArgumentNullException">Thrown when encoderState or rawDataWriter is null.</exception>
	public HuffmanEncoder(EncoderState encoderState, RawDataWriter rawDataWriter) {
		if (encoderState == null) {
			throw new ArgumentNullException("encoderState");
		}

		if (rawDataWriter == null) {
			throw new ArgumentNullException("rawDataWriter");
		}

		this.encoderState = encoderState;
		this.rawDataWriter = rawDataWriter;
	}

	/// <summary>
	/// Initializes per-scan frequency statistics storage.
	/// </summary>
	public void initFrequencyTables() {
		JfifReader header = encoderState.getScan();
		for (int i = 0; i < header.componentIds.length; i++) {
			int componentId = header.componentIds[i];
			// A DC table id of 4 or more makes the frequencyCounts index go out of range.
			int tableId = encoderState.getFrame().getComponents()[componentId].getDcTableId() & 0xff;
			// An existing array is cleared, so counts do not carry over across scans that share a table id.
			if (frequencyCounts[tableId] == null) {
				frequencyCounts[tableId] = new long[257];
			} else {
				Arrays.fill(frequencyCounts[tableId], 0L);
			}
		}
	}

	/// <summary>
	/// Counts frequencies of each Huffman symbol in the current block data.
	/// </summary>
	/// <param name="data">Quantized coefficients, one per scan component.</param>
	public void countFrequencies(short[] data) {
		JfifReader header = encoderState.getScan();
		for (int i = 0; i < encoderState.getScanComponentCount(); i++) {
			int componentId = header.getComponentIndexes()[i];
			ColorComponent component = encoderState.getFrame().getComponents()[componentId];

			// If initFrequencyTables was not called for this table id, the array is null and this
			// throws.
			countMagnitude(data[i], frequencyCounts[component.getDcTableId() & 0xff]);
		}
	}

	/// <summary>
	/// Counts the Huffman symbol frequencies for DC value.
	/// </summary>
	/// <param name="data">Quantized coefficient.</param>
	public void countDcFrequency(short data) {
		ColorComponent component = encoderState.getFrame().getComponents()[0];
		countMagnitude(data, frequencyCounts[component.getDcTableId() & 0xff]);
	}

	/// <summary>
	/// Builds Huffman tables from the collected statistics of the last scan.
	/// </summary>
	/// <returns>A list of Huffman tables.</returns>
	public HuffmanTable[] buildHuffmanTables() {
		GenericList<HuffmanTable> tables = new GenericList<HuffmanTable>();
		// Each table id is built only once, even when several components share it.
		boolean[] isBuilt = new boolean[4];

		JfifReader header = encoderState.getScan();
		for (int i = 0; i < header.componentIds.length; i++) {
			int componentId = header.componentIds[i];

			byte dcTableId = encoderState.getFrame().getComponents()[componentId].getDcTableId();
			if (!isBuilt[dcTableId & 0xff]) {
				// buildHuffmanTable overwrites the frequency array it is given, so the counts must
				// be gathered again before another build.
				HuffmanTable huffmanTable = HuffmanEncoderBase.buildHuffmanTable(frequencyCounts[dcTableId & 0xff]);
				// Class 0 marks the table as a DC table.
				huffmanTable.setClass((byte) 0);
				huffmanTable.setId(dcTableId);

				tables.addItem(huffmanTable);

				isBuilt[dcTableId & 0xff] = true;
			}
		}

		return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
	}

	/// <summary>
	/// Assigns, per component, the Huffman tables that will be used to encode scan data.
	/// </summary>
	public void assignCodeTables() {
		for (int i = 0; i < encoderState.getScanComponentCount(); i++) {
			int componentId = encoderState.getScan().getComponentIndexes()[i];
			ColorComponent component = encoderState.getFrame().getComponents()[componentId];

			// If no table with the matching id is found, the slot keeps its previous value, which
			// may be null, and the later writeValue then fails.
			Iterator iterator = encoderState.getTables().toList().iterator();
			try {
				while (iterator.hasNext()) {
					HuffmanTable table = (HuffmanTable) iterator.next();
					if (table != null && (table.getId() & 0xff) == (component.getDcTableId() & 0xff)) {
						huffmanTables[component.getDcTableId() & 0xff] = table;
						break;
					}
				}
			} finally {
				if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
	}

	/// <summary>
	/// Flushes the raw data writer.
	/// </summary>
	public void flush() {
		rawDataWriter.flush();
	}

	/// <summary>
	/// Encodes one block of data.
	/// </summary>
	/// <param name="quantized">Quantized coefficients.</param>
	/// <param name="length">Coefficient data length.</param>
	public final void encodeBlock(short[] quantized, int length) {
		int[] componentIds = encoderState.getScan().getComponentIndexes();
		ColorComponent[] components = encoderState.getFrame().getComponents();

		// length must not exceed the number of scan components, because quantized[i] is matched to
		// component indexes[i].
		for (int i = 0; i < length; i++) {
			ColorComponent component = components[componentIds[i]];
			writeValue(quantized[i], huffmanTables[component.getDcTableId() & 0xff]);
		}
	}

	/// <summary>
	/// Encodes a DC value using the table of the first component.
	/// </summary>
	/// <param name="data">the data.</param>
	public void encodeDc(short data) {
		ColorComponent component = encoderState.getFrame().getComponents()[0];
		writeValue(data, huffmanTables[component.getDcTableId() & 0xff]);
	}

	/// <summary>
	/// Counts the Huffman symbol frequencies for a given coefficient value
	/// using the supplied table.
	/// </summary>
	/// <param name="data">Quantized coefficient.</param>
	/// <param name="frequencies">The frequencies table to update.</param>
	private static void countMagnitude(short data, long[] frequencies) {
		int value = data;
		if (value < 0) {
			value = -value;
		}

		// The symbol is the bit length of |data|; for example 5 (binary 101) gives 3, and 0 gives
		// 0. frequencies needs at least 16 slots for short input.
		int symbol = 0;
		while (value != 0) {
			symbol++;
			value >>= 1;
		}

		frequencies[symbol] += 1;
	}

	/// <summary>
	/// Writes the Huffman bit pattern for a given coefficient value.
	/// </summary>
	/// <param name="data">Quantized coefficient.</param>
	/// <param name="table">The currently used Huffman table.</param>
	private void writeValue(short data, HuffmanTable table) {
		int value = data;
		// For a negative value the low bits are written as the ones' complement of |value|. For
		// example, -5 becomes bits = -6, whose low 3 bits are 010.
		int bits = value;

		if (value < 0) {
			value = -value;
			bits--;
		}

		int symbol = 0;
		while (value != 0) {
			symbol++;
			value >>= 1;
		}

		// The symbol's Huffman code is written first, followed by exactly symbol low-order bits of
		// the value; nothing follows when the symbol is 0 or 16.
		rawDataWriter.writeBits(table.getCodes()[symbol], table.getSizes()[symbol]);
		if (symbol != 0 && symbol != 16) {
			rawDataWriter.writeBits(bits, symbol);
		}
	}
}
