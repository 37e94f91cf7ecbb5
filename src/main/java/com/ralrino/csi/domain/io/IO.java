/*
 * Byte-stream helper.
 */
package com.ralrino.csi.domain.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IO {

    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes; neither stream is closed
     * here.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] data = new byte[1024];
        for (int n; (n = in.read(data)) > -1; ) {
            out.write(data, 0, n);
        }
        out.flush();
    }
}
