package com.nortaro.xfa.core.domain.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Static helpers of the domain objects: null-safe comparisons, GZIP compression of stored byte
 * data, delta coding, and small statistics. All arrays are 0-based.
 */
public class ToolBox {

	/**
	 * Null-safe string equality: two nulls are equal, a null and a string are not.
	 */
	public static boolean compareString(final String a, final String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean compareTimestamp(final Timestamp a, final Timestamp b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Null-safe list equality: same size and equal elements in the same order.
	 */
	public static boolean compareDoubleList(final List<Double> a, final List<Double> b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * GZIP compression; returns null on failure.
	 */
	public static byte[] compressByteArray(final byte source[]) {
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final GZIPOutputStream gz = new GZIPOutputStream(baos);
			gz.write(source, 0, source.length);
			gz.finish();
			gz.close();
			return baos.toByteArray();
		} catch (IOException ioe) {
			return null;
		}
	}

	/**
	 * Reverse of compressByteArray; returns null when the data is no valid GZIP stream.
	 */
	public static byte[] uncompressByteArray(final byte[] buffer) {
		try {
			final GZIPInputStream zis = new GZIPInputStream(new ByteArrayInputStream(buffer));
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
			final byte[] temp = new byte[5 * 1024];
			int length;
			while ((length = zis.read(temp)) >= 0)
				bout.write(temp, 0, length);
			zis.close();
			return bout.toByteArray();
		} catch (IOException ioe) {
			return null;
		}
	}

	/**
	 * First element kept, each next one replaced by its difference to the previous one.
	 */
	public static int[] deltaEncoding(final int original[]) {
		if (original == null) return null;
		final int result[] = new int[original.length];
		for (int i = 0; i < original.length; i++)
			result[i] = i == 0 ? original[0] : original[i] - original[i - 1];
		return result;
	}

	public static double[] deltaEncoding(final double original[]) {
		if (original == null) return null;
		final double result[] = new double[original.length];
		for (int i = 0; i < original.length; i++)
			result[i] = i == 0 ? original[0] : original[i] - original[i - 1];
		return result;
	}

	/**
	 * Reverse of deltaEncoding (running sum).
	 */
	public static int[] deltaDecoding(final int original[]) {
		if (original == null) return null;
		final int result[] = new int[original.length];
		for (int i = 0; i < original.length; i++)
			result[i] = i == 0 ? original[0] : original[i] + result[i - 1];
		return result;
	}

	public static double[] deltaDecoding(final double original[]) {
		if (original == null) return null;
		final double result[] = new double[original.length];
		for (int i = 0; i < original.length; i++)
			result[i] = i == 0 ? original[0] : original[i] + result[i - 1];
		return result;
	}

	/**
	 * Rounds v to f decimals (half up).
	 */
	public static double formatNumber(final double v, final int f) {
		return Math.round(v * Math.pow(10, f)) / Math.pow(10, f);
	}

	public static double maxValue(final double array[]) {
		double max = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] > max)
				max = array[i];
		return max;
	}

	public static double minValue(final double array[]) {
		double min = array[0];
		for (int i = 1; i < array.length; i++)
			if (array[i] < min)
				min = array[i];
		return min;
	}

	public static double mean(final double array[]) {
		double sum = 0.0;
		for (int i = 0; i < array.length; i++)
			sum += array[i];
		return sum / array.length;
	}

	/**
	 * Median of a sorted copy; the input is not modified.
	 */
	public static double median(final double array[]) {
		final double temp[] = array.clone();
		Arrays.sort(temp);
		final int half = temp.length / 2;
		return temp.length % 2 == 1 ? temp[half] : (temp[half - 1] + temp[half]) / 2;
	}

	/**
	 * Condition number (largest / smallest singular value) of a 0-based m x n matrix. The singular
	 * values are the column norms after one-sided Jacobi orthogonalisation. Infinity when a
	 * singular value is zero, 0 for a null or empty matrix.
	 */
	public static double conditionNumber(final double array[][]) {
		if (array == null || array.length == 0 || array[0].length == 0) return 0;
		final boolean wide = array[0].length > array.length;
		final int m = wide ? array[0].length : array.length;
		final int n = wide ? array.length : array[0].length;
		// Columns of the (transposed if wide) matrix, so that m >= n.
		final double a[][] = new double[n][m];
		for (int i = 0; i < array.length; i++)
			for (int j = 0; j < array[0].length; j++)
				if (wide)
					a[i][j] = array[i][j];
				else
					a[j][i] = array[i][j];

		for (int sweep = 0; sweep < 60; sweep++) {
			boolean rotated = false;
			for (int p = 0; p < n - 1; p++)
				for (int q = p + 1; q < n; q++) {
					double alpha = 0, beta = 0, gamma = 0;
					for (int k = 0; k < m; k++) {
						alpha += a[p][k] * a[p][k];
						beta += a[q][k] * a[q][k];
						gamma += a[p][k] * a[q][k];
					}
					if (gamma == 0 || Math.abs(gamma) <= 1e-15 * Math.sqrt(alpha * beta))
						continue;
					rotated = true;
					final double zeta = (beta - alpha) / (2 * gamma);
					final double t = Math.signum(zeta == 0 ? 1 : zeta) / (Math.abs(zeta) + Math.sqrt(1 + zeta * zeta));
					final double c = 1 / Math.sqrt(1 + t * t);
					final double s = c * t;
					for (int k = 0; k < m; k++) {
						final double x = a[p][k];
						final double y = a[q][k];
						a[p][k] = c * x - s * y;
						a[q][k] = s * x + c * y;
					}
				}
			if (!rotated) break;
		}

		final double sv[] = new double[n];
		for (int j = 0; j < n; j++) {
			double norm = 0;
			for (int k = 0; k < m; k++)
				norm += a[j][k] * a[j][k];
			sv[j] = Math.sqrt(norm);
		}
		final double min = minValue(sv);
		return min == 0 ? Double.POSITIVE_INFINITY : maxValue(sv) / min;
	}
}
