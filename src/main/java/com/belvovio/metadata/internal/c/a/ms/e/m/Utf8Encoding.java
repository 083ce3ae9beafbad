package com.belvovio.metadata.internal.c.a.ms.e.m;

import java.nio.charset.StandardCharsets;

/**
 * The UTF-8 encoding without a byte order mark (System.Text.UTF8Encoding).
 */
public class Utf8Encoding extends r {
    public Utf8Encoding() {
        super(StandardCharsets.UTF_8, new byte[0]);
    }
}
