// Decodes the SDK's hidden strings. No decoder is written here: decode returns null, so nothing
// compares equal to a hidden value.
package com.obrivio.impl.core;

public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String encoded) {
        return null;
    }
}
