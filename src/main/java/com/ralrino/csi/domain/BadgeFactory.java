/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.ralrino.csi.domain;

public interface BadgeFactory {
}
