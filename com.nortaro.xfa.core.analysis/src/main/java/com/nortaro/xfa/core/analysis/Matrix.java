package com.nortaro.xfa.core.analysis;

import java.io.Serializable;

/**
 * 
 *         <i> Row-major </i> matrix
 * 
 */
public class Matrix implements Serializable, Cloneable {

	/**
	 * Indexed values[row][col]; every method loops over nRow and nCol, so these must always match
	 * the array shape.
	 */
	private static final long	serialVersionUID	= 2939834662580556560L;

	double[][]					values;

	int							nRow, nCol;

	/**
	 * Constructor, fills diagonal with 1
	 * 
	 * @param row
	 *            number of rows
	 * @param col
	 *            number of columns
	 */
	public Matrix(int row, int col) {
		values = new double[row][col];
		nRow = row;
		nCol = col;

		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				values[i][j] = 0.0;

		// On a non-square matrix the ones stop at the shorter side; a 2x3 matrix gets ones at
		// (0,0) and (1,1).
		int size = (row < col) ? row : col;

		for (int i = 0; i < size; i++)
			values[i][i] = 1.0;
	}

	/**
	 * Constructor, fills matrix with data
	 * 
	 * @param row
	 *            number of rows
	 * @param col
	 *            number of columns
	 * @param dat
	 *            initialize data
	 */
	public Matrix(int row, int col, double[] dat) {
		values = new double[row][col];
		nRow = row;
		nCol = col;

		// dat is read row-major, with element (i,j) at dat[i*col+j]; for 2x3, (1,2) comes from
		// dat[5]. dat needs at least row*col entries.
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				values[i][j] = dat[i * col + j];
	}

	/**
	 * Constuctor, copy matrix
	 * 
	 * @param m
	 *            original matrix
	 */
	public Matrix(Matrix m) {
		nRow = m.nRow;
		nCol = m.nCol;
		// Rows are newly allocated, so later changes to either matrix do not affect the other.
		values = new double[nRow][nCol];
		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++)
				values[i][j] = m.values[i][j];
	}

	/**
	 * Multiplication.
	 * 
	 * @param A
	 *            second matrix
	 */
	public final void mul(Matrix A) {
		// Replaces this with this times A, so A must be square with nCol rows. The product goes
		// into a fresh array, so the sums still read the old values and A may be this matrix
		// itself. The asserts only run when assertions are enabled.
		assert (nCol == A.nRow);
		assert (nCol == A.nCol);

		double[][] B = new double[nRow][nCol];

		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++) {
				B[i][j] = 0.0;
				for (int k = 0; k < nCol; k++)
					B[i][j] += values[i][k] * A.values[k][j];
			}

		values = B;
	}

	/**
	 * Multiplication.
	 * 
	 * @param A
	 *            second matrix
	 * @param B
	 *            third matrix
	 */
	public final void mul(Matrix A, Matrix B) {
		assert (A.nCol == B.nRow);
		assert (nRow == A.nRow);
		assert (nCol == B.nCol);

		// The result is built in a fresh array before values is replaced, so A or B may be this
		// matrix.
		double[][] C = new double[nRow][nCol];

		for (int i = 0; i < A.nRow; i++)
			for (int j = 0; j < B.nCol; j++) {
				C[i][j] = 0.0;
				for (int k = 0; k < A.nCol; k++)
					C[i][j] += A.values[i][k] * B.values[k][j];
			}

		values = C;
	}

	/**
	 * add onther matrix
	 * 
	 * @param A
	 *            second matrix
	 */
	public final void add(Matrix A) {
		assert (nRow == A.nRow);
		assert (nCol == A.nCol);

		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++)
				values[i][j] = values[i][j] + A.values[i][j];
	}

	/**
	 * subtract onther matrix
	 * 
	 * @param A
	 *            second matrix
	 */
	public final void sub(Matrix A) {
		assert (nRow == A.nRow);
		assert (nCol == A.nCol);

		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++)
				values[i][j] = values[i][j] - A.values[i][j];
	}

	/**
	 * Negate
	 */
	public final void negate() {

		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++)
				values[i][j] = -values[i][j];
	}

	/**
	 * Negate
	 * 
	 * @param A
	 *            other matrix
	 * @throws AnalysisException
	 *             if the dimensions differ
	 */
	public final void negate(Matrix A) throws AnalysisException {
		// Unlike add and sub, a size mismatch throws even without assertions. A may be this
		// matrix.
		if ((nRow == A.nRow) && (nCol == A.nCol)) {
			for (int i = 0; i < nRow; i++)
				for (int j = 0; j < nCol; j++)
					values[i][j] = -A.values[i][j];
		} else {
			throw new AnalysisException("Wrong dimension");
		}
	}

	/**
	 * Set unity
	 */
	public final void setIdentity() {
		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++)
				values[i][j] = 0.0;

		int size = (nRow < nCol) ? nRow : nCol;

		for (int i = 0; i < size; i++)
			values[i][i] = 1.0;
	}

	/**
	 * Set zero
	 */
	public final void setZero() {
		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++)
				values[i][j] = 0.0;
	}

	/**
	 * Resize
	 * 
	 * @param row
	 *            number of rows
	 * @param col
	 *            number of columns
	 */
	public final void setSize(int row, int col) {
		// Keeps the overlapping top-left block and leaves new cells at zero. For example, 3x3 to
		// 2x4 keeps the 2x3 block and column 3 becomes zero.
		double[][] n = new double[row][col];

		int r = (nRow < row) ? nRow : row;
		int c = (nCol < col) ? nCol : col;

		for (int i = 0; i < r; i++)
			for (int j = 0; j < c; j++)
				n[i][j] = values[i][j];

		nRow = row;
		nCol = col;

		values = n;
	}

	/**
	 * get number of rows
	 * 
	 * @return number of rows
	 */
	public final int getNumRow() {
		return nRow;
	}

	/**
	 * get number of columns
	 * 
	 * @return number of columns
	 */
	public final int getNumCol() {
		return nCol;
	}

	/**
	 * get element
	 * 
	 * @param i
	 *            row
	 * @param j
	 *            column
	 * @return matrix{ij}
	 */
	public final double getElement(int i, int j) {
		return values[i][j];
	}

	/**
	 * set element
	 * 
	 * @param i
	 *            row
	 * @param j
	 *            column
	 * @param d
	 *            value
	 */
	public final void setElement(int i, int j, double d) {
		values[i][j] = d;
	}

	/**
	 * get row
	 * 
	 * @param row
	 *            row number
	 * @param array
	 *            result row
	 */
	public final void getRow(int row, double[] array) {
		// array needs at least nCol slots. The row is copied out, so later changes to the array do
		// not touch the matrix.
		for (int i = 0; i < nCol; i++)
			array[i] = values[row][i];
	}

	/**
	 * get column
	 * 
	 * @param col
	 *            column number
	 * @param array
	 *            result column
	 */
	public final void getColumn(int col, double[] array) {
		for (int i = 0; i < nRow; i++)
			array[i] = values[i][col];
	}

	/**
	 * set row
	 * 
	 * @param row
	 *            row number
	 * @param array
	 *            new row
	 */
	public final void setRow(int row, double[] array) {
		for (int i = 0; i < nCol; i++)
			values[row][i] = array[i];
	}

	/**
	 * setColumn
	 * 
	 * @param col
	 *            column number
	 * @param array
	 *            new column
	 */
	public final void setColumn(int col, double[] array) {
		for (int i = 0; i < nRow; i++)
			values[i][col] = array[i];
	}

	/**
	 * transpose
	 */
	public final void transpose() {

		// A square matrix is swapped in place over the lower triangle only, so each pair is
		// swapped exactly once. Otherwise the dimensions are swapped first, and n[i][j] reads
		// values[j][i] from the old layout.
		if (nRow == nCol) {

			for (int i = 0; i < nRow; i++)
				for (int j = 0; j < i; j++) {
					double t = values[i][j];
					values[i][j] = values[j][i];
					values[j][i] = t;
				}

		} else {

			int t = nRow;
			nRow = nCol;
			nCol = t;

			double[][] n = new double[nRow][nCol];

			for (int i = 0; i < nRow; i++)
				for (int j = 0; j < nCol; j++)
					n[i][j] = values[j][i];

			values = n;
		}
	}

	/**
	 * Compare value
	 * 
	 */
	public boolean equals(Object A) {
		// Elements are compared with exact double equality. A null or non-Matrix argument yields
		// false through the caught exceptions.
		try {
			Matrix T = (Matrix) A;

			if ((nRow != T.nRow) || (nCol != T.nCol))
				return false;

			for (int i = 0; i < nRow; i++)
				for (int j = 0; j < nCol; j++)
					if (values[i][j] != T.values[i][j])
						return false;

			return true;
		} catch (ClassCastException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * Hash consistent with equals
	 * 
	 */
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, since equals treats both as the same value.
		int h = 31 * nRow + nCol;
		for (int i = 0; i < nRow; i++)
			for (int j = 0; j < nCol; j++) {
				long bits = Double.doubleToLongBits(values[i][j] + 0.0);
				h = 31 * h + (int) (bits ^ (bits >>> 32));
			}
		return h;
	}

	/**
	 * @return sum of the diagonal elements
	 */
	public final double trace() {
		// On a non-square matrix this sums only over the shorter side.
		int size = (nRow < nCol) ? nRow : nCol;
		double x = 0.0;
		for (int i = 0; i < size; i++)
			x += values[i][i];
		return x;
	}
}
