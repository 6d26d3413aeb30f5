/*
 * Declares an allele call inside a marker result: its size and confidence, the peak and bin it
 * came from, how it was called, and its edit state. It also links back to the owning
 * IMarkerResult. The constants supply the int state codes, the call-type strings and the
 * editing-action strings used with these accessors.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.parameters.Bin;

public interface IAllele extends INamedDataObject {

  /**
   * Int codes numbered 1 to 4, of the same type that setState takes and getState returns.
   */
  public static final int ALLELE_VALID = 1;
  public static final int ALLELE_OBSOLETE = 2;
  public static final int ALLELE_DELETED = 3;
  public static final int ALLELE_DELETED_OPERATION_TAG = 4;

  /**
   * Single call-type names, of the kind held as the String of setCallType.
   */
  public static final String ALLELE_HEURISTIC_CALLED = "HEURISTIC";
  public static final String ALLELE_OPTIMIZER_CALLED = "OPTIMIZER";
  public static final String ALLELE_EASY_CALLED = "EASY";

  /**
   * Combined call-type names join the single names with underscores, in the order HEURISTIC,
   * OPTIMIZER, EASY.
   */
  public static final String ALLELE_HEURISTIC_OPTIMIZER_CALLED = "HEURISTIC_OPTIMIZER";
  public static final String ALLELE_HEURISTIC_EASY_CALLED = "HEURISTIC_EASY";
  public static final String ALLELE_OPTIMIZER_EASY_CALLED = "OPTIMIZER_EASY";

  public static final String ALLELE_HEURISTIC_OPTIMIZER_EASY_CALLED = "HEURISTIC_OPTIMIZER_EASY";

  public static final String ALLELE_USER_CALLED = "USER";
  public static final String ALLELE_CLUSTERING_CALLED = "CLUSTERING";

  /**
   * Action words of the kind held by setEditingAction and getEditingAction.
   */
  public static final String ACTION_CREATED = "Created";
  public static final String ACTION_DELETED = "Deleted";
  public static final String ACTION_EDITED = "Edited";
  public static final String ACTION_MOVED = "Moved";

  public void setSize(double size);

  public double getSize();

  public void setConfidenceValue(double value);

  public double getConfidenceValue();

  public void setCallType(String callType);

  public String getCallType();

  public IPeak getPeak();

  public void setPeak(IPeak p);

  public Bin getBin();

  public void setBin(Bin b);

  public boolean isOffLadder();

  public void setOffLadder(boolean v);

  public double getStutterPercentage();

  public void setStutterPercentage(double s);

  public String getManualEditUserName();

  public void setManualEditUserName(String userName);

  public int getState();

  public void setState(int i);

  public String getEditingAction();

  public void setEditingAction(String action);

  public boolean isMutated();

  public void setMutated(boolean v);

  public boolean isModified();

  public void setModified(boolean m);

  /**
   * Links the allele back to the marker result that owns it. IMarkerResult in turn holds lists of
   * IAllele.
   */
  public IMarkerResult getMarkerResult();

  public void setMarkerResult(IMarkerResult mr);
}
