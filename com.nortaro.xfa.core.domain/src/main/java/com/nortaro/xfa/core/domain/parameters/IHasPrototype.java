/*
 * Exposes a name and an Object checksum, which ISizeStandard and IAnalysisMethod narrow to String.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DataAccessException;

public interface IHasPrototype {

  String getName();

  Object getChecksum() throws DataAccessException;
}
