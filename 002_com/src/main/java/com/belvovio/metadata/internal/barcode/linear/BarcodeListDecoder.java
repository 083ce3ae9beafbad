/*
 * Configures a linear decoder that parses with Rss14Reader. It applies only when the image source
 * requests the list decoder type, and in that case its rule list holds a single BarcodeRule.
 * supports and collectRules apply the same membership test, and copy duplicates the decoder
 * through the copy constructor.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.collections.PointList;

import java.util.List;

class BarcodeListDecoder extends LinearDecoderBase {
    @Override
    protected RssReader getParserKind() {
        return Rss14Reader.INSTANCE;
    }

    /**
     * Returns an empty list when the source lacks the list decoder type, so nothing is decoded by
     * this decoder.
     */
    protected PointList<BarcodeReader> collectRules(ImageSource imageSource) {
        PointList barcodeReaderList = new PointList<BarcodeReader>();
        if (imageSource.contains(BarcodeDefaults.LIST_DECODER_TYPE)) {
            barcodeReaderList.append(new BarcodeRule());
        }

        return barcodeReaderList;
    }

    @Override
    public boolean supports(ImageSource imageSource) {
        return imageSource.contains(BarcodeDefaults.LIST_DECODER_TYPE);
    }

    @Override
    public RecognizerCopy copy() {
        return new BarcodeListDecoder(this);
    }

    public BarcodeListDecoder(BarcodeListDecoder barcode) {
        super(barcode);
    }

    public BarcodeListDecoder(ScanOptions options, DecodeHints hints) {
        super(options, hints);
    }

    @Override
    protected List createRules(ImageSource imageSource) {
        return collectRules(imageSource);
    }
}
