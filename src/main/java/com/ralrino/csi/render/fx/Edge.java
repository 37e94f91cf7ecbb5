/*
 * Factories for outline effects; each passes OutlineFX a fresh JHEdge, optionally followed by
 * JHInvert and/or JHGreyScale in the order listed.
 */
package com.ralrino.csi.render.fx;

public class Edge {

	public static FX newNeonOutline() {
		return new OutlineFX(new JHEdge());
	}

	public static FX newOutline() {
		return new OutlineFX(new JHEdge(), new JHInvert());
	}

	public static FX newGreyscaleOutline() {
		return new OutlineFX(new JHEdge(), new JHInvert(), new JHGreyScale());		
	}

	public static FX newNoirOutline() {
		return new OutlineFX(new JHEdge(), new JHGreyScale());
	}

}
