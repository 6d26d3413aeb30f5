/*
 * Stores scan numbers as an int array and base pairs as a double array, and also exchanges them as
 * byte arrays, where a boolean chooses zip or unzip handling.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;

public interface ISizeCallMap extends IDataObject {
      int[] getScanNumber();

    void setScanNumber(int[] scanNumId);

     double[] getBasepair();

     void setBasepair(double[] basepairId);

     byte[] getScanNumberAsByteArray(boolean unzip) throws DataAccessException;

     byte[] getBasepairAsByteArray(boolean unzip) throws DataAccessException ;

     void setScanNumToBasePair(byte[] scanNumber, byte[] basepair, boolean zip) throws DataAccessException ;

}
