/*
 * Table column that shows and edits each sample row's analysis method. getValue reads the method
 * object, or else its stored name. setValue turns a typed name into a method through the analysis
 * method DAO, or takes a method object directly, and passes the result to the shared
 * SampleTableModel. getAnalysisMethodNames fills a name-to-method cache on its first call, and
 * handleEvent updates that cache only after it exists.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AnalysisMethod extends TableDataColumn {
	SampleTableModel tableModel = null;
	HashMap<String, IAnalysisMethod> ams;

	public AnalysisMethod() {
		// Sort by name
		super.setComparator(new Comparator() {
			public int compare(java.lang.Object id1, java.lang.Object id2) {
				return id1.toString().compareTo(id2.toString());
			}
		});
	}

	public Object getValue(Object rowID) {
		AnalysisParameter analysisParameter = ((ISample) rowID).getAnalysisParameter();
		if (analysisParameter == null)
			return "";

		// The method object wins over the stored name, and a sample with neither shows an empty
		// string.
		Object amn = analysisParameter.getAnalysisMethod();
		if (amn == null)
			amn = analysisParameter.getAnalysisMethodName();
		if (amn == null)
			amn = "";
		return amn;
	}

	public void setValue(Object rowID, Object newValue) throws Exception {
		// The table model is looked up from UIModelMgr on the first edit and reused after that.
		if (tableModel == null)
			tableModel = (SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.class.getName());

		ISample sample = (ISample) rowID;
		AnalysisParameter analysisParameter = sample.getAnalysisParameter();
		IAnalysisMethod amo = analysisParameter == null ? null : analysisParameter.getAnalysisMethod();

		String amn = "";
		IAnalysisMethod am = null;

		if (newValue instanceof String) {
			if (amo != null && newValue.equals(amo.getName()))
				return;
			amn = (String) newValue;
			// The star is removed only after the equality check above. So "Default*" typed while
			// the current method is "Default" still goes on to a DAO read of "Default".
			if (amn.endsWith("*"))
				amn = amn.substring(0, amn.length() - 1);
			am = getDAO().read(amn);
		} else {
			// Any value that is not a String must be an IAnalysisMethod or null, or this cast
			// throws ClassCastException.
			am = (IAnalysisMethod) newValue;
			// A method of the current name, as Fill Down passes it, changes nothing either.
			if (amo != null && am != null && amo.getName().equals(am.getName()))
				return;
			if (am == null) {
				amn = analysisParameter == null ? null : analysisParameter.getAnalysisMethodName();
				if (amn == null)
					amn = "";
			}
		}

		// When there is no method, because the DAO read found nothing or the value was null, the
		// change is applied by name only.
		if (am == null)
			tableModel.setAnalysisMethod(amn);
		else
			tableModel.setAnalysisMethod(sample, am);
	}

	IAnalysisMethodDAO getDAO() {
		return ObjectFactory.instance().get(IAnalysisMethodDAO.class);
	}

	@Override
	public void handleEvent(Object source, int domainEvent) {

		if (ams == null) // haven't queried DB
			return;

		if (source instanceof IAnalysisMethod) {
			if (domainEvent == ViewModel.ADD || domainEvent == ViewModel.REMOVE || domainEvent == ViewModel.CHANGED) {
				String[] before = ams.keySet().toArray(new String[0]);
				IAnalysisMethod mo = (IAnalysisMethod) source;
				if (domainEvent == ViewModel.ADD || domainEvent == ViewModel.CHANGED)
					ams.put(mo.getName(), mo);
				else if (domainEvent == ViewModel.REMOVE) {
					if (ams.containsKey(mo.getName()))
						ams.remove(mo.getName());
				}
				// The key arrays from before and after the update let listeners compare the old
				// and new sets of names.
				propertyChanged("Names", before, ams.keySet().toArray(new String[0]));
			}
		}
	}

	public String[] getAnalysisMethodNames(ISample sample) {
		// Cache the names; handleEvent keeps them current
		if (ams == null) {
			ams = new HashMap<String, IAnalysisMethod>();
			for (IAnalysisMethod am : (List<IAnalysisMethod>) (List) getDAO().getAllAnalysisMethods())
				ams.put(am.getName(), am);
		}
		return ams.keySet().toArray(new String[0]);
	}

	public int getWidth() {
		return 120;
	}
}
