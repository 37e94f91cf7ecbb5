/*
 * Contract for decorations that can be deactivated or opened for contextual editing.
 */
package com.ralrino.csi.ui;

public interface IsDecoration
{
    void deactivate();
    void contextEdit();
}
