// The SDK's hidden strings. Their encoded values are not known here and no plain text stands in
// for them, so each stays empty.
package com.obrivio.impl.core;

public final class EncodedStrings {

    public static final String RESET_IDENTIFIER = "";

    private EncodedStrings() {
    }
}
