/*
 * Encoder factory with id 1 that builds OneCodec encoders. A CodecBase reads this id into its
 * StateMachine and calls create with the format it chose.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gW;

import com.belvovio.metadata.internal.c.a.i.SeekableStream;
import com.belvovio.metadata.internal.c.a.i.LoadOptions2;
import com.belvovio.metadata.internal.c.a.i.internal.gs.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.gs.OneCodec;
import com.belvovio.metadata.internal.c.a.i.internal.gs.Encoder;
import com.belvovio.metadata.internal.c.a.i.internal.gs.EncoderFactory;
import com.belvovio.metadata.internal.c.a.i.internal.hb.ImageHeader;
import com.belvovio.metadata.internal.c.a.i.sources.DataSource;

public class OneCodecFactory implements EncoderFactory {

    @Override
    public short getId() {
        return 1;
    }

    @Override
    public Encoder create(SeekableStream stream,
                          long address,
                          ImageHeader imageHeader,
                          RectangleF2 format,
                          DataSource dataSource,
                          DataSource dataSource1,
                          LoadOptions2 loadOptions) {
        // Forwards every argument unchanged. initialize is not called here; CodecBase.create calls
        // it after this returns.
        return new OneCodec(stream, address, imageHeader, format, dataSource, dataSource1, loadOptions);
    }
}
