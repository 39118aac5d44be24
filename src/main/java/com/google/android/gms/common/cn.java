package com.google.android.gms.common;

final class cn extends ck {
    /**
     * Create a new instance.
     *
     * @param source The source bytes.
     */
    cn(byte[] source) {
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
