/*
 * Supplies font bytes that are held as a Base64 string. The data counts as available only when
 * that string is non-empty, and each openStream call decodes it afresh into a new in-memory
 * stream. The name is stored alongside it but plays no part in availability or decoding.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.common.ported.runtime.internal.util.ConvertUtils;
import com.belvovio.metadata.internal.common.ported.runtime.internal.util.StringConcat;
import com.belvovio.metadata.internal.common.ported.runtime.system.io.MemoryStream2;
import com.belvovio.metadata.internal.common.ported.runtime.system.io.Stream2;

public class Base64FontSource extends FontSource {
    @Override
    public boolean isAvailable() {
        return !StringConcat.isNullOrEmpty(encodedData);
    }

    @Override
    public Stream2 openStream() {
        byte[] bytes = ConvertUtils.fromBase64String(encodedData);
        return new MemoryStream2(bytes);
    }

    private String encodedData;
    private String name;


    public void setEncodedData(String encodedData) {
        this.encodedData = encodedData;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }
}
