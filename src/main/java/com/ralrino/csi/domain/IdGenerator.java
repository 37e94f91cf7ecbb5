/*
 * Contract for handing out fresh integer ids and reserving ones already known.
 */
package com.ralrino.csi.domain;

public interface IdGenerator {

    public int nextId();
    public int registerId(int id);
}
