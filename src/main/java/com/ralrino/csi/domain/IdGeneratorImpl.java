/*
 * Records taken ids in a BitSet and scans upward from the last id issued to find the next free
 * one.
 */
package com.ralrino.csi.domain;

import java.util.BitSet;

public class IdGeneratorImpl implements IdGenerator {

    private BitSet used = new BitSet();
    private int ids = 0;

    /**
     * The pre-increment makes the first id 1 and skips registered ids: after registerId(2), calls
     * return 1 and then 3.
     */
    @Override
    public int nextId() {
        while (used.get(++ids));
        used.set(ids);
        return ids;
    }

    @Override
    public int registerId(int id) {
        used.set(id);
        return id;
    }
}
