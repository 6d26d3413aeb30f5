/*
 * A table row that holds only its dye and its 1-based order within that dye. Its sample and peak
 * are read through the shared SizingDataReference, and getPeak triggers that reference's lazy
 * load, which also sets dye and order.
 */
package com.nortaro.xfa.ui.model.sizingtable;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

public class SizingTableRowObject {

 SizingDataReference data;
 short dye = 1;
 short order = 0;
 
 public SizingTableRowObject(SizingDataReference dataReference) {
  data = dataReference;
 }

 public ISample getSample() {
  return data.getSample();
 }

 public IPeak getPeak() {
  return data.getPeak(this);
 }

 public int getOrder() {
  return order;
 }

 public void setOrder(int num) {
  this.order = (short)num;
 }

 public SizingDataReference getDataReference() {
  return data;
 }

 public int getDye() {
  return dye;
 }

 public void setDye(int dye) {
  this.dye = (short)dye;
 }
}
