/*
 * Callback that receives an IOException for the implementer to handle.
 */
package com.ralrino.csi.domain.io;

import java.io.IOException;

interface ExceptionHandler {
    void onException(IOException e);
}
