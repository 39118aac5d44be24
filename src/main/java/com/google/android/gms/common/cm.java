package com.google.android.gms.common;

final class cm extends ck {
    /**
     * Create a new instance.
     *
     * @param source The source bytes.
     */
    cm(byte[] source) {
        super(source);
    }

    /**
     * Convert an empty string to bytes.
     *
     * @return The bytes for an empty string.
     */
    @Override
    protected byte[] b() {
        return g.a("");
    }
}
