/*
 * Holds a dye-by-spectrum matrix in two forms, value and rawValue, as flat lists of doubles, and
 * derives each form by inverting the other. updateValue rebuilds value from rawValue when the
 * object is dirty. getRawValue fills rawValue lazily from value through calculateRawValue. Both
 * paths unpack the list into a 1-based array, call invertMatrix and then the float Gauss-Jordan
 * routine invert, and repack the result. Setters mark the object dirty, and isMatrixGood tests the
 * conditioning of value. The lists can be externalized, deep-cloned, copied from another Matrix,
 * compared exactly, or packed into byte arrays of 8-byte doubles.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates all materials necessary to perform color correction.
 */
public class Matrix extends NamedDataObject implements Cloneable, Externalizable {

    /**
     * Written after the superclass data by writeExternal and read back by readExternal to choose
     * the field layout. readExternal handles only layout 1, so a stream carrying any other number
     * leaves the four fields as they were.
     */
    private static final int EXT_VERSION = 1;
    static final long serialVersionUID = 7243267427885297575L;

    /**
     * numberOfDye is the column count and numberOfSpectrum the row count used when a flat list is
     * unpacked into a matrix. They are never checked against the list sizes.
     */
    protected int numberOfDye;
    protected int numberOfSpectrum;
    /**
     * value and rawValue each hold numberOfSpectrum × numberOfDye entries, and each is computed as
     * the inverse of the other by updateValue and calculateRawValue.
     */
    protected List<Double> value;
    protected List<Double> rawValue;

    public Matrix() {
    }

    /**
     * Unlike the no-argument constructor, this passes the database ID up and marks the object
     * mutable.
     */
    public Matrix(long dbID) {
        super(dbID);
        setImmutable(false);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        int objectVersion = in.readInt();

        switch (objectVersion) {
            case 1:
                // Fields are read in exactly the order writeExternal writes them; changing one
                // side without the other misreads every later field.
                this.numberOfDye = in.readInt();
                this.numberOfSpectrum = in.readInt();
                this.value = (List)in.readObject();
                this.rawValue = (List)in.readObject();
                break;
        }
    }

    public void writeExternal (ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(EXT_VERSION);

        out.writeInt(this.numberOfDye);
        out.writeInt(this.numberOfSpectrum);
        out.writeObject(this.value);
        out.writeObject(this.rawValue);
    }

    public Object clone() {
        // Both lists are deep-copied entry by entry, so editing the clone's lists never changes
        // this object's lists.
        Matrix clonedMatrix = (Matrix)super.clone();
        if (value != null) {
            clonedMatrix.value = new ArrayList(value.size());
            for (Double d: value)
                clonedMatrix.value.add(new Double(d.doubleValue()));
        }
        if (rawValue != null) {
            clonedMatrix.rawValue = new ArrayList(rawValue.size());
            for (Double d: rawValue)
            {
                clonedMatrix.rawValue.add(new Double(d.doubleValue()));
            }
        }
        return clonedMatrix;
    }

    public int getNumberOfDye() {
        return numberOfDye;
    }
    /**
     * Every setter marks the object dirty; updateValue does nothing unless that flag is set.
     */
    public void setNumberOfDye(int numberOfDye) {
        this.numberOfDye = numberOfDye;
        setDataDirty(true);
    }

    public void setNumberOfSpectrum(int numberOfSpectrum) {
        this.numberOfSpectrum = numberOfSpectrum;
        setDataDirty(true);
    }

    public int getNumberOfSpectrum() {
        return numberOfSpectrum;
    }

    public void setValue(List<Double> value) {
        // The caller's list is stored by reference, not copied, so later edits through that
        // reference change this matrix without marking it dirty.
        this.value = value;
        setDataDirty(true);
    }
    public List<Double> getValue() {
        return value;
    }

    public void setRawValue(List<Double> rawValue) {
        this.rawValue = rawValue;
        setDataDirty(true);
    }
    public List<Double> getRawValue() {
        // rawValue is filled in from value on first request. If a raw value was computed, the
        // object is then marked dirty because it now holds data that was computed, not set.
        if (rawValue == null && value != null && !value.isEmpty()) {
            calculateRawValue();
            // rawValue can only still be null here when inversion threw inside calculateRawValue,
            // so the dirty flag is set only when something was actually computed.
            if (rawValue != null)
                setDataDirty(true);
        }
        return rawValue;
    }

    /**
     * Calculates the matrix value given the rawValue.
     */
    public void updateValue() {
        // The dirty flag is not cleared by this method, so repeated calls recompute value until
        // something else clears the flag.
        if (!isDataDirty())
            return;
		if (rawValue == null || rawValue.isEmpty()) {
			return;
		}

		// numberOfDye and numberOfSpectrum give the matrix dimensions
        double[][] matrix = new double[numberOfSpectrum + 1][numberOfDye + 1];  // Stick to the NR convention that subscripts start with '1'
        // Fills the array row by row: with 2 dyes and 2 spectra, rawValue [a, b, c, d] gives
        // matrix[1][1]=a, [1][2]=b, [2][1]=c, [2][2]=d. rawValue needs at least numberOfSpectrum ×
        // numberOfDye entries, or get throws.
        int k = 0;
        for (int i = 1; i<= numberOfSpectrum; i++)
        {
            for (int j = 1; j <= numberOfDye; j++)
            {
                matrix[i][j] = rawValue.get(k).doubleValue();
                k++;
            }
        }

        double[][] spill = null;
        try {
			// If inversion throws, the method returns before value is touched, so value keeps its
			// previous contents.
			spill = invertMatrix(matrix);
		}
		catch (Exception e) {
            // TODO:proper exception handling here
			return;
		}

		if (value == null) {
			value = new ArrayList<Double>();
		}
		else {
			// Clearing reuses the existing list object, so anyone holding the reference from
			// getValue sees the new entries.
			value.clear();
		}

        for (int i = 1; i<= numberOfSpectrum; i++)
        {
            for (int j = 1; j <= numberOfDye; j++)
            {
                // truncate to 3 decimal places
                Double tmp = new Double(((int) (spill[i][j] * 1000)) / 1000.0);  // Integer will not be able to hold large numbers
                value.add(tmp);
            }
        }
        return;

    }

    /**
     * Calculates the raw value from the saved matrix.  This is different than updateValue(), which uses the raw value
     * to compute the matrix.
     */
    public void calculateRawValue() {

		// The relationship between number of rows and columns and the number of entries in the
        // value list is not known, so numberOfDye & numberOfSpectrum are used instead.
        double[][] matrix = new double[numberOfSpectrum + 1][numberOfDye + 1];  // Stick to the NR convention that subscripts start with '1'
        // Uses the same row-by-row fill as updateValue. value must be non-null and hold at least
        // numberOfSpectrum × numberOfDye entries.
        int k = 0;
        for (int i = 1; i<= numberOfSpectrum; i++)
        {
            for (int j = 1; j <= numberOfDye; j++)
            {
                matrix[i][j] = value.get(k).doubleValue();
                k++;
            }
        }

        double[][] spill = null;
        try {
			// On failure rawValue is left untouched, and getRawValue checks exactly that before
			// marking the object dirty.
			spill = invertMatrix(matrix);
		}
		catch (Exception e) {
            // TODO:proper exception handling here
			return;
		}

		if (rawValue == null) {
			rawValue = new ArrayList<Double>();
		}
		else {
			rawValue.clear();
		}


        for (int i = 1; i<= numberOfSpectrum; i++)
        {
            for (int j = 1; j <= numberOfDye; j++)
            {
                // Each inverted entry is passed through ToolBox.formatNumber with 4 as its second
                // argument before it is stored.
                double  d = ToolBox.formatNumber(spill[i][j],4);
                Double tmp = new Double(d);
                rawValue.add(tmp);
            }
        }
    }

    /**
     * Copies the sizes and the list references from matrix without copying the lists, so both
     * objects share them afterwards. matrix.getRawValue() may compute rawValue on matrix and mark
     * matrix dirty. Because that call comes first, the dirty flag copied below already reflects
     * it. The database ID and new-object flag are also taken from matrix.
     */
    public void update(Matrix matrix) {
        super.update(matrix);
        numberOfDye          = matrix.getNumberOfDye();
        numberOfSpectrum     = matrix.getNumberOfSpectrum();
        value          = matrix.getValue();
        rawValue       = matrix.getRawValue();

        setDataDirty(matrix.isDataDirty());
        setDatabaseID(matrix.getDatabaseID());
        setNewObject(matrix.isNewObject());
    }




    public boolean isMatrixGood()
    {
        // Unlike updateValue, this fills column by column from index 0, so value[k] lands at row k
        // % numberOfSpectrum and column k / numberOfSpectrum.
        double[][] matrix = new double[numberOfSpectrum][numberOfDye];
        int k = 0;
        for (int j = 0; j < numberOfDye; j++)
        {
            for (int i = 0; i < numberOfSpectrum; i++)
            {
                matrix[i][j] = value.get(k).doubleValue();
                k++;
            }
        }

        double cond = ToolBox.conditionNumber(matrix);

        // A condition number above 15 fails. A non-square matrix that passes is good. A square one
        // with condition below 5 is good. For condition 5 to 15 it fails only when the largest
        // absolute diagonal entry exceeds 5; for example, condition 8 with diagonal 1 and 6 gives
        // false.
        if (cond > 15)
            return false;
        if (numberOfDye != numberOfSpectrum)
            return true;  // non square matrices are only checked by cond

        // Reached only for square matrices, so matrix[i][i] is in range for every i.
        double[] diag = new double[numberOfDye];
        for (int i=0; i<numberOfDye; i++)
        {
            diag[i] = Math.abs(matrix[i][i]);
        }
        double maxDiag = ToolBox.maxValue(diag);

        if(cond <5)
            return true;  // skip max test for cond <5

       if (maxDiag > 5)
           return false;

      return true;
    }


    public void setValueAsByteArray(byte[] valueByteArray) throws IOException {

		if (valueByteArray != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(valueByteArray);
			DataInputStream inputStream = new DataInputStream(new BufferedInputStream(bais));

			// Each double takes 8 big-endian bytes, as DataInputStream reads them. A 20-byte array
			// yields 2 values and the last 4 bytes are ignored. A null array leaves value
			// unchanged, and unlike setValue this does not mark the object dirty.
			int size = valueByteArray.length/8;
			value = new ArrayList<Double>(size);

			try {
				for (int i = 0; i < size; i++)
					value.add(new Double(inputStream.readDouble()));
			}
			catch  (IOException e)
			{
				throw e;
			}

			try
			{
				inputStream.close();
				bais.close();
			}
			catch   (IOException e)
			{
				throw e;
			}
		}
    }
	
	public byte[] getValueAsByteArray() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream outputStream = new DataOutputStream(baos);
		// A null or empty list gives null rather than an empty array. Otherwise the result has 8
		// bytes per entry, which setValueAsByteArray turns back into the same list.
		int size = (value == null)? 0: value.size();
		if (size <= 0)
			return null;
		
		try
		{
			for (int i = 0; i < size; i++)
				outputStream.writeDouble(value.get(i).doubleValue());
		}
		catch (IOException e)
		{
			throw e;
		}
        byte[] byteArray = baos.toByteArray();
		
		try
		{
			outputStream.close();
            baos.close();
		}
		catch (IOException e)
		{
			throw e;
		}
		return byteArray;
    }

    public void setRawValueAsByteArray(byte[] rawValueByteArray) throws IOException {

		if (rawValueByteArray != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(rawValueByteArray);
			DataInputStream inputStream = new DataInputStream(new BufferedInputStream(bais));

			// Decodes rawValue with the same 8-bytes-per-double rule as setValueAsByteArray, again
			// without marking the object dirty.
			int size = rawValueByteArray.length/8;
			rawValue = new ArrayList<Double>(size);

			try {
				for (int i = 0; i < size; i++)
					rawValue.add(new Double(inputStream.readDouble()));
			}
			catch  (IOException e)
			{
				throw e;
			}

			try
			{
				inputStream.close();
				bais.close();
			}
			catch   (IOException e)
			{
				throw e;
			}
		}
    }
	
	public byte[] getRawValueAsByteArray() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream outputStream = new DataOutputStream(baos);
		// Encodes rawValue the same way as getValueAsByteArray, returning null for a null or empty
		// rawValue.
		int size = (rawValue == null)? 0: rawValue.size();
		if (size <= 0)
			return null;
		
		try
		{
			for (int i = 0; i < size; i++)
				outputStream.writeDouble(rawValue.get(i).doubleValue());
		}
		catch (IOException e)
		{
			throw e;
		}
        byte[] byteArray = baos.toByteArray();
		
		try
		{
			outputStream.close();
            baos.close();
		}
		catch (IOException e)
		{
			throw e;
		}
		return byteArray;
    }

    /*
     * Inverts a matrix indexed from 1; it is copied to a 0-indexed matrix for the inversion
     * and the result is returned indexed from 1 again.
     */
    private double[][] invertMatrix(double a[][]) {
        // n is the row count minus the unused row 0, and the input is read as an n × n block
        // starting at [1][1].
        int n = a.length - 1 ;  // Nth order square matrix
        float b[][] = new float[n][n];

        for (int row=0; row<n; row++) {
            for (int col=0; col<n; col++) {
                // Entries are narrowed to float for the inversion, so the result carries float
                // precision even though it is returned as doubles.
                b[row][col] = (float)a[row+1][col+1];
            }
        }

        float x[][] = invert(b);

        // Row 0 and column 0 of the result stay 0, keeping the 1-based layout that callers read
        // from.
        double result[][] = new double[n+1][n+1];
        for (int row=0; row<n; row++) {
            for (int col=0; col<n; col++) {
                result[row+1][col+1] = x[row][col];
            }
        }
    return result;
}



    /**
	 *	Calculates the inverse of a square matrix by Gauss-Jordan elimination without pivoting.
	 */
    public float[][] invert(float a[][]) {
		// b is a working copy, so the caller's array is left unchanged, and c starts as the
		// identity. Every row operation applied to b is also applied to c, so once b has become
		// the identity, c holds the inverse.
		short i,j,k;
		float q;
		short n = (short) a.length;
		float b[][] = new float[n][n];
		for (i=0;i<n;++i)
			for (j=0;j<n;++j)
				b[i][j] = a[i][j];
		float c[][] = new float[n][n];
		float p[] = new float[n];
		for (i=0;i<n;++i)
			for (j=0;j<n;++j)
				if (i != j) c[i][j] = 0.f;
				else c[i][j] = 1.f;
				
		// For pivot column i, p[1..n-1] saves the negated column-i entries of the other rows
		// before row i is rescaled; p[0] is never used.
		for (i = 0; i < n; ++i) {
			k = 0;
			for (j=0;j<n;++j) {
				if (j == i) continue;
				++k;
				p[k] = -b[j][i];				
			}
			// Scaling row i by 1/b[i][i] makes the pivot 1, so adding p[k] times row i to row j
			// zeroes b[j][i].
			q = 1.f/b[i][i];
			for (j=0;j<n;++j) {
				b[i][j] = q*b[i][j];
				c[i][j] = q*c[i][j];
			}
			k = 0;
			for (j=0;j<n;++j) {
				if (j == i) continue;
				++k;
				for (int s = 0; s < n; ++ s) {
					b[j][s] = b[j][s] + p[k]*b[i][s];
					c[j][s] = c[j][s] + p[k]*c[i][s];
				}
			}
		}
        // Example: for [[2,0],[0,4]], pass 0 scales row 0 to [1,0] with c row [0.5,0], and pass 1
        // scales row 1 to [0,1] with c row [0,0.25]. The result is [[0.5,0],[0,0.25]].
        return c;
    }

	/**
	 * Requires equal superclass values, sizes and lists. List entries must match in order by exact
	 * double equality. Two null lists count as equal, but a null list and an empty list do not.
	 */
	public boolean compareValue(Matrix obj) {
		if (obj == null)
			return false;
		
		if (!super.compareValue(obj))
			return false;
		if (obj.numberOfDye != numberOfDye) {
			return false;
		}
		if (obj.numberOfSpectrum != numberOfSpectrum) {
			return false;
		}
		
		if (obj.value != null && value == null)
			return false;
		if (obj.value == null && value != null)
			return false;
		if (obj.value != null && value != null) {
			if (obj.value.size() != value.size()) {
				return false;
			}
			for (int i = 0; i < value.size(); i++) {
				if (obj.value.get(i).doubleValue() != value.get(i).doubleValue())
					return false;
			}
		}
		
		if (obj.rawValue != null && rawValue == null)
			return false;
		if (obj.rawValue == null && rawValue != null)
			return false;
		if (obj.rawValue != null && rawValue != null) {
			if (obj.rawValue.size() != rawValue.size()) {
				return false;
			}
			for (int i = 0; i < rawValue.size(); i++) {
				if (obj.rawValue.get(i).doubleValue() != rawValue.get(i).doubleValue())
					return false;
			}
		}
		return true;
	}
}
