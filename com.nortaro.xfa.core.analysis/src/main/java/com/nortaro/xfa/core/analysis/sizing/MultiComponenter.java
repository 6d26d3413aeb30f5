/*
 * Separates each dye's signal from spectral overlap by multiplying every scan's channel readings
 * by the configured matrix, yielding one electropherogram per dye. setMatrix must run before
 * execute, which reads the matrix dimensions and values, unpacks them into a 2D array, gathers
 * input signals into a scan-by-channel table, multiplies row by row, and then repacks each output
 * column at the first input's sample width.
 */
package com.nortaro.xfa.core.analysis.sizing;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.domain.parameters.Matrix;
import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiComponenter multiplies the collected signal data by the matrix (multicomponenting) to remove color
 * spillover between the dyes. One electropherogram per dye is returned.
 */
public class MultiComponenter extends AnalysisObject {

    protected String methodName = "MultiComponenter Java Version" + " 1.0";
    private Matrix mcMatrix;

    /**
     * Set the matrix associated with the analysis
     * 
     * @param matrix the matrix to use for the operation
     */
    public void setMatrix(Matrix matrix) {
        this.mcMatrix = matrix;
    }

    /**
     * Execute
     * 
     * @param collectedData the input to carry out the operation with
     * @return the list of electropherograms, one per dye, describing the result
     */
    public List<IElectropherogram> execute(List<IElectropherogram> collectedData) {
        List<IElectropherogram> result;
        // Checked only when the JVM runs with assertions enabled; otherwise a count mismatch
        // surfaces later as an index error or as missing channels.
        assert mcMatrix.getNumberOfSpectrum() == collectedData.size();
        int numSpectrum = mcMatrix.getNumberOfSpectrum();
        int numDye = mcMatrix.getNumberOfDye();

        double[][] matrix = new double[numSpectrum][numDye];
        List<Double> matrixValues;

        // prepare the matrix
        matrixValues = mcMatrix.getValue();

        // List<Double> uses column major matrix as input
        int count = 0;
        // Dye is the outer loop and spectrum the inner, so value k lands at row k % numSpectrum,
        // column k / numSpectrum; with two spectra, the values a, b, c, d fill column 0 with a, b
        // and column 1 with c, d.
        for (int dyeIndex = 0; dyeIndex < numDye; dyeIndex++) {
            for (int spectrumIndex = 0; spectrumIndex < numSpectrum; spectrumIndex++) {
                matrix[spectrumIndex][dyeIndex] = matrixValues.get(count);
                count++;
            }
        }

        // Scan count and sample width come from the first input only, so every other input must
        // hold at least this many points.
        IElectropherogram temp = collectedData.get(0);
        int byteSize = temp.getDataSizeRangeInBytes();
        int length = temp.getSignalAsIntArray().length;

        // prepare peak data
        int[][] peakData = new int[length][collectedData.size()];

        for (IElectropherogram sdo : collectedData) {
            int[] data = sdo.getSignalAsIntArray();
            // Dye indices are 1-based, so dye 1 fills column 0; two inputs with the same index
            // overwrite the same column.
            int index = sdo.getDyeIndex() - 1;
            for (int i = 0; i < length; i++) {
                peakData[i][index] = data[i];
            }
        }

        // calculate matrix
        double[][] final_data = new double[length][numDye];
        double sum = 0;

        int loopOverSpectrum = numSpectrum;

        // Despite its name, this counter walks scans, not spectra.
        for (int spectrumIndex = 0; spectrumIndex < length; spectrumIndex++) {

            for (int i = 0; i < numDye; i++) {
                sum = 0d;

                for (int j = 0; j < loopOverSpectrum; j++) {
                    // Each output is the dot product of one scan's channel row with a matrix
                    // column; for example, readings (100, 20) against column (1.0, -0.2) give 100
                    // - 4 = 96.
                    sum = sum + peakData[spectrumIndex][j] * matrix[j][i];
                    // Stored on every step, but the value left after the last j is the complete
                    // sum.
                    final_data[spectrumIndex][i] = sum;
                }
            }

        }

        Electropherogram tempSDO;
        result = new ArrayList<IElectropherogram>();

        // A width of 4 keeps int samples; any other width is written as short samples.
        if (byteSize == 4) {
            int index;
            for ( int i = 0; i < numDye; i++ ){
                int[] tmp = new int[length];
                for (int j = 0; j < length; j++) {
                    // The cast drops the fractional part, so 96.7 becomes 96 and -3.9 becomes -3.
                    tmp[j] = (int) final_data[j][i];
                }
                // Outputs are renumbered 1 to numDye in matrix column order, whatever dye indices
                // the inputs carried.
                index = i + 1;
                tempSDO = new Electropherogram();
                tempSDO.setSignalData(tmp);
                tempSDO.setDyeIndex(index);
                tempSDO.setDataSizeRangeInBytes(byteSize);
                result.add(tempSDO);
            }

        } else {
            int index;
            for ( int i = 0; i < numDye; i++ ) {
                short[] tmp = new short[length];
                for (int j = 0; j < length; j++) {
                    tmp[j] = (short) final_data[j][i];
                }
                index = i + 1;
                tempSDO = new Electropherogram();
                tempSDO.setSignalData(tmp);
                tempSDO.setDyeIndex(index);
                tempSDO.setDataSizeRangeInBytes(byteSize);
                result.add(tempSDO);
            }
        }

        qcValue = 1.0d;
        return result;
    }

}
