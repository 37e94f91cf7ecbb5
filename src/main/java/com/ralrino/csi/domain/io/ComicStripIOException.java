/*
 * Checked exception that wraps any failure met while reading or writing a strip.
 */
package com.ralrino.csi.domain.io;

public class ComicStripIOException extends Exception {

    public ComicStripIOException(Throwable t) {
        super(t);
    }
}
