/*
 * Holds a fitting result, a parameter array and its R-squared value; the parameters can also be
 * exchanged as a byte array, which may throw IOException.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IDataObject;

import java.io.IOException;

public interface ISizeMatchFittingResult extends IDataObject {

    void setFittingParameter(double[] parameter);

    double[] getFittingParameter();

    void setRSquare(double rSquare);

    double getRSquare();

    // API serialization
    void setFittingParameterAsByteArray(byte[] fittingParameterArray) throws IOException;
    byte[] getFittingParameterAsByteArray() throws IOException;
}
