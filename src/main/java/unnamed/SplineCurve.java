/*
 * Collects points pairing an integer time with a float value. build sorts them, drops repeated
 * times, scales times by 0.01 and hands them to a CurveFit. interpolate and interpolateDerivative
 * then query that CurveFit. Points may be added in any order, but build must run with at least one
 * point before querying, or interpolator stays null.
 */
package unnamed;

import androidx.constraintlayout.motion.utils.CurveFit;

import java.text.DecimalFormat;
import java.util.Arrays;

public abstract class SplineCurve {
	protected int[] xValues = new int[10];
	protected float[] yValues = new float[10];
	protected CurveFit interpolator;
	private int pointCount;
	private String name;

	/**
	 * Returns the curve value at the given position.
	 */
	public float interpolate(float x) {
		return (float) interpolator.getPos(x, 0);
	}

	/**
	 * Returns the curve slope at the given position.
	 */
	public float interpolateDerivative(float x) {
		return (float) interpolator.getSlope(x, 0);
	}

	/**
	 * Add a point to the spline
	 *
	 * @param t point time, scaled by 0.01 when the curve is built
	 * @param v value at this time
	 */
	public void addPoint(int t, float v) {
		// Both arrays double together when full: the 11th point grows capacity from 10 to 20.
		if (xValues.length < pointCount + 1) {
			xValues = Arrays.copyOf(xValues, xValues.length * 2);
			yValues = Arrays.copyOf(yValues, yValues.length * 2);
		}
		xValues[pointCount] = t;
		yValues[pointCount++] = v;
	}

	public void setName(String n) {
		name = n;
	}


	private static abstract class QuickSorter {
		static void sort(int[] x, float[] y, int lo, int hi) {
			// Iterative quicksort over an explicit stack of (end, start) pairs, with start on top.
			int[] stack = new int[2 * x.length + 10];
			int index = 0;
			stack[index++] = hi;
			stack[index++] = lo;
			while (index > 0) {
				int start = stack[index - 1];
				int end = stack[index - 2];
				if (start >= end) {
					index -= 2;
					continue;
				}
				int mid = partition(x, y, start, end);
				// The top pair becomes the left range [start, mid-1], and the right range [mid+1,
				// end] is pushed above it, so the right side is sorted first.
				stack[index - 2] = mid - 1;
				stack[index - 1] = start;
				stack[index] = end;
				stack[index + 1] = mid + 1;
				index += 2;
			}
		}

		/**
		 * Lomuto partition on x that swaps y alongside, so each value stays with its time.
		 */
		private static int partition(int[] x, float[] y, int lo, int hi) {
			int pivot = x[hi];
			int store = lo;
			for (int i = lo; i < hi; i++) {
				if (x[i] <= pivot) {
					swap(x, y, store, i);
					store++;
				}
			}
			swap(x, y, store, hi);
			return store;
		}

		private static void swap(int[] x, float[] y, int a, int b) {
			int temp = x[a];
			x[a] = x[b];
			x[b] = temp;
			float temp2 = y[a];
			y[a] = y[b];
			y[b] = temp2;
		}
	}

	public void build(int curveType) {
		if (pointCount == 0) {
			return;
		}
		QuickSorter.sort(xValues, yValues, 0, pointCount - 1);
		int len = 1;
		for (int i = 1; i < pointCount; i++) {
			if (xValues[i - 1] != xValues[i]) {
				len++;
			}
		}
		double[] x = new double[len];
		double[][] values = new double[len][1];
		int k = 0;
		// After sorting, only the first entry of each run of equal times is kept. Quicksort is not
		// stable, so which duplicate's value survives is not tied to insertion order. A time of
		// 150 becomes 1.5.
		for (int i = 0; i < pointCount; i++) {
			if (i > 0 && xValues[i] == xValues[i - 1]) {
				continue;
			}
			x[k] = xValues[i] * 0.01;
			values[k][0] = yValues[i];
			k++;
		}
		interpolator = CurveFit.get(curveType, x, values);
	}

	@Override
	public String toString() {
		String str = name;
		DecimalFormat df = new DecimalFormat("##.##");
		for (int i = 0; i < pointCount; i++) {
			str += "[" + xValues[i] + " , " + df.format(yValues[i]) + "] ";
		}
		return str;
	}
}
