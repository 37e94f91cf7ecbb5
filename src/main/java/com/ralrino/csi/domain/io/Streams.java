package com.ralrino.csi.domain.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {

    /**
     * Null is ignored and a failure to close is swallowed, so it can sit in a finally block.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing more to do with a stream that will not close.
        }
    }

    /**
     * Neither stream is closed, so several entries can be written to one output.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        IO.copy(in, out);
    }

    /**
     * Copies, then closes both streams, even when the copy fails.
     */
    public static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        try {
            copy(in, out);
        } finally {
            close(in);
            close(out);
        }
    }
}
