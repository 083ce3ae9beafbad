package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.JfifReader;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.JpegScanner;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.lang.TypeUtils;

import java.util.Iterator;

/// <summary>
///     Decodes JPEG-DC Scans.
/// </summary>
public class DcScanDecoder extends ScanDecoderBase {
    /// <summary>
    ///     DC Huffman tables, indexed by table id.
    /// </summary>
    private final HuffmanTable[] dcTables = new HuffmanTable[10];

    /// <summary>
    ///     Bit reader state.
    /// </summary>
    private BitReaderState bitState = new BitReaderState();

    /// <summary>
    ///     Initializes a new instance of the <see cref="DcScanDecoder" /> class.
    /// </summary>
    /// <param name="scanner">
    ///     Scanner instance.
    /// </param>
    public DcScanDecoder(JpegScanner scanner) {
        super(scanner);
    }

    @Override
    public int decodeBlocks(short[][] blocks) {
        throw new NotSupportedException();
    }

    /// <summary>
    ///     Init tables.
    /// </summary>
    @Override
    public void startScan() {
        int componentCount = scanner.getScan().getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            int index = getScanner().getScan().getComponentIndexes()[i];
            ColorComponent scanComp = scanner.getFrame().getComponents()[index];
            // The id is masked to 0..255 before this check so that a negative byte cannot slip
            // past it; ids of 10 or more are rejected.
            if ((scanComp.getDcTableId() & 0xFF) >= dcTables.length) {
                throw new ArgumentException2("Invalid jpeg table id");
            }

            // The last table whose id matches wins only if it comes first in iteration order,
            // because the loop breaks on the first match. If nothing matches, the slot keeps any
            // earlier table, or stays null.
            Iterator iterator = scanner.getTables().toList().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if ((table.getId() & 0xFF) == (scanComp.getDcTableId() & 0xFF))
                    {
                        dcTables[scanComp.getDcTableId() & 0xFF] = table;
                        break;
                    }
                }
            }
            finally
            {
                // The iterator is disposed in finally, so a thrown cast or a failed lookup still
                // releases it.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Start bit state
        bitState = new BitReaderState();
    }

    /// <summary>
    ///     Reads Dc Huffman values from stream.
    /// </summary>
    /// <param name="dcCode">
    ///     Calculated Dc codes.
    /// </param>
    public boolean decodeDcValues(short[] dcCode) {
        // This uses the table of the first component that the scan lists.
        ColorComponent comp = scanner.getFrame().getComponents()[scanner.getScan().getComponentIndexes()[0]];
        return decodeValue(dcCode, dcTables[comp.getDcTableId() & 0xFF]);
    }

    /// <summary>
    ///     Decode One JPEG Dc Block.
    /// </summary>
    /// <param name="dc">
    /// The dc.
    /// </param>
    /// <returns>
    /// The <see cref="bool"/>.
    /// </returns>
    public boolean decodeDcBlock(short[] dc) {
        JfifReader scan = scanner.getScan();
        int componentCount = scan.getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            int index = scan.getComponentIndexes()[i];
            ColorComponent comp = scanner.getFrame().getComponents()[index];

            short[] value = {0};
            // On a decode failure, dc stays filled up to the earlier components and false is
            // returned.
            boolean returnValue = !this.decodeValue(value, dcTables[comp.getDcTableId() & 0xFF]);
            short resultVale = value[0];
            if (returnValue)
            {
                return false;
            }

            // dc is indexed by scan position i, not by frame component index.
            dc[i] = resultVale;
        }

        return true;
    }

    /// <summary>
    ///     The Decode Dc Huffman value.
    /// </summary>
    /// <param name="value">
    ///     Dc value.
    /// </param>
    /// <param name="table">
    ///     DC Huffman table.
    /// </param>
    private boolean decodeValue(short[] value, HuffmanTable table) {
        int symbol = 0;// [OUT] Decoded symbol.
        int[] bitCount = { 0 };
        BitReaderState[] bitState_tempRef = new BitReaderState[] { bitState };
        // decodeSymbol writes the symbol into bitCount. The symbol is the bit length of the
        // additional bits that follow, from 0 to 15.
        boolean returnValue = !this.decodeSymbol(table, bitCount, bitState_tempRef);
        symbol = bitCount[0];
        bitState_tempRef[0].copyFrom(bitState);
        if (returnValue)
        {
            return false;
        }

        // A length of 0 means the difference is 0 and no extra bits follow.
        if (symbol != 0)
        {
            bitState_tempRef[0] = bitState;

            returnValue = !this.fillBits(symbol, bitState_tempRef);
            bitState_tempRef[0].copyFrom(bitState);

            if (returnValue)
            {
                return false;
            }

            bitState_tempRef[0] = bitState;

            int bits = this.receiveBits(symbol, bitState_tempRef);
            bitState_tempRef[0].copyFrom(bitState);

            // extend maps the raw bits to a signed value. For example, length 3 with bits 010
            // gives -5, and bits 110 gives 6.
            symbol = extend(bits, symbol);
        }

        value[0] = (short) symbol;
        return true;
    }
}
