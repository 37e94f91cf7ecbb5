package com.ralrino.utils;

import android.graphics.Matrix;
import android.graphics.PointF;

public class Vectors {

	private static final float ONE_RADIAN = (float)(180 / Math.PI);

	/**
	 * North is negative y because screen y grows downward.
	 */
	public static final PointF UNIT_VECTOR_NORTH = new PointF(0, -1);
	public static final PointF UNIT_VECTOR_SOUTH = new PointF(0, 1);
	public static final PointF UNIT_VECTOR_EAST = new PointF(1, 0);
	public static final PointF UNIT_VECTOR_WEST = new PointF(-1, 0);

	/**
	 *  Return angle in degrees between two vectors
	 */
	public static float angle(PointF a, PointF b)
	{
		// Signed angle from a to b via atan2(cross, dot), in -180..180, and vector lengths don't
		// matter. With y growing downward, angle(EAST, SOUTH) is +90, which is clockwise.
		return ONE_RADIAN * (float)Math.atan2(a.x*b.y - a.y*b.x, a.x*b.x + a.y*b.y);
	}

	/**
	 *  Calculate P as P rotated about C by a
	 *
	 *  @param P  point to be rotated
	 *  @param C  center of rotation
	 *  @param a  angle of rotation in degrees
	 *
	 *  @return new rotated point
	 */
	public static PointF rotate(PointF P, PointF C, float a)
	{
		Matrix m = new Matrix();
		m.postRotate(a, C.x, C.y);

		float[] ps = {P.x, P.y};
		m.mapPoints(ps);

		return new PointF(ps[0], ps[1]);
	}

	/**
	 *  Create a unit vector of length 1 from point a to point b
	 */
	public static PointF unitVector(PointF a, PointF b)
	{
		// Equal points give f = 0, so both components come out NaN.
		float f = distance(a, b);
		float x = (b.x - a.x)/f;
		float y = (b.y - a.y)/f;
		return new PointF(x, y);
	}

	/**
	 *  Distance between two points
	 */
	public static float distance(PointF a, PointF b)
	{
		float x = (a.x - b.x);
		float y = (a.y - b.y);
		float distance = (float)Math.sqrt(x*x + y*y);
		return distance;
	}

	/**
	 *  Scale vector P by amount f
	 */
	public static PointF scale(PointF P, float f)
	{
		Matrix m = new Matrix();
		m.postScale(f, f);

		float[] ps = {P.x, P.y};
		m.mapPoints(ps);

		return new PointF(ps[0], ps[1]);
	}
}
