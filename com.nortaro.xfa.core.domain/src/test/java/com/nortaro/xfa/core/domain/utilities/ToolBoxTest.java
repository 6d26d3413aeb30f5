/*
 * Tests ToolBox's GZIP helpers against a plain GZIP reader and checks conditionNumber on
 * non-square and singular matrices. It also checks how Matrix.isMatrixGood, which goes by the
 * condition number, judges small 2x2 dye matrices.
 */
package com.nortaro.xfa.core.domain.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.domain.parameters.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class ToolBoxTest {

	@Test
	public void compressedBytesAreGzipAndReadBack() throws Exception {
		byte[] data = "size standard definition 35 50 75 100".getBytes();
		byte[] gz = ToolBox.compressByteArray(data);

		// Other readers of the stored data (library, analysis) expect plain GZIP.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gz));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		assertArrayEquals(data, out.toByteArray());
		assertArrayEquals(data, ToolBox.uncompressByteArray(gz));
		// Plain bytes have no GZIP header, so GZIPInputStream throws an IOException and
		// uncompressByteArray returns null.
		assertNull(ToolBox.uncompressByteArray(data));
	}

	@Test
	public void conditionNumberOfZeroBasedMatrices() {
		// Non-square, both orientations.
		assertEquals(4.0, ToolBox.conditionNumber(new double[][] { { 1, 0 }, { 0, 4 }, { 0, 0 } }), 1e-9);
		// The three-by-two matrix has columns of norm 1 and 4 that are already orthogonal, so no
		// rotation happens and the result is 4/1. The two-by-three matrix is transposed first and
		// gives the same result.
		assertEquals(4.0, ToolBox.conditionNumber(new double[][] { { 1, 0, 0 }, { 0, 4, 0 } }), 1e-9);
		// The second column is twice the first, so one rotation leaves a column of norm 0 and the
		// result is infinity.
		assertEquals(Double.POSITIVE_INFINITY, ToolBox.conditionNumber(new double[][] { { 1, 2 }, { 2, 4 } }), 0);
	}

	@Test
	public void matrixQualityUsesConditionNumber() {
		// Singular values 1.1 and 0.9 give a condition number of about 1.22.
		assertTrue(matrix(1, 0.1, 0.1, 1).isMatrixGood());
		// Singular values 1.99 and 0.01: condition number 199.
		assertFalse(matrix(1, 0.99, 0.99, 1).isMatrixGood());
		// Condition number 6 (between 5 and 15) passes only with no diagonal above 5.
		assertFalse(matrix(6, 0, 0, 1).isMatrixGood());
		// Condition number 3/0.5 = 6 is the same as for the failing 6 and 1 matrix, but no
		// diagonal value is above 5.
		assertTrue(matrix(3, 0, 0, 0.5).isMatrixGood());
	}

	private Matrix matrix(double... values) {
		Matrix m = new Matrix();
		m.setNumberOfDye(2);
		m.setNumberOfSpectrum(2);
		List<Double> list = new ArrayList<Double>();
		for (double v : values)
			list.add(v);
		m.setValue(list);
		return m;
	}
}
