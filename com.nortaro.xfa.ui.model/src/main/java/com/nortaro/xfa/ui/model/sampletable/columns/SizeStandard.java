/*
 * Column for picking a sample's size standard. A name-to-standard map is loaded from the size
 * standard DAO on the first getFilteredSizeStandards call and then kept current by handleEvent.
 * getValue shows the standard or its stored name. setValue resolves an edited name or standard and
 * passes it to the shared SampleTableModel. Cells sort by their toString text.
 */
package com.nortaro.xfa.ui.model.sampletable.columns;

import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.extendedtable.model.TableDataColumn;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.Activator;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class SizeStandard extends TableDataColumn {
	/**
	 * Looked up from UIModelMgr on the first setValue and reused afterwards.
	 */
	SampleTableModel tableModel = null;

	/**
	 * Null until initList runs; while it is null, handleEvent ignores events.
	 */
	HashMap <String, ISizeStandard> sizeStandards;
	public SizeStandard ()
	{
		super();

		super.setComparator(new Comparator() {
			public int compare(Object o1, Object o2) {
				return o1.toString().compareTo(o2.toString());
			}});
	}
	
	/**
	 * Each named standard is read separately. A read that throws is logged and skipped, so one bad
	 * entry doesn't stop the rest from loading. A null name array leaves the map empty.
	 */
	private void initList()
	{
		sizeStandards = new HashMap <String, ISizeStandard>();

		ISizeStandardDAO da = ObjectFactory.instance().get(ISizeStandardDAO.class);
		IParameterObjectName names [] = da.getSizeStandardNames();
		if (names == null)
			return;
		
		for (int i = 0; i < names.length; i++)
		{
			ISizeStandard ss = null;
			IParameterObjectName name = names[i];
			try{
			ss = da.read(name.getName());
			sizeStandards.put(name.getName(), ss);
			}
			catch (Exception e) {
				Activator.getDefault().logException(e);
			}
		}
	}
	
	/**
	 * Names of standards usable with this sample's dye count, in HashMap key order. The sample's
	 * own standard gets a trailing "*" when it differs from its prototype.
	 */
	public String [] getFilteredSizeStandards (ISample sample)
	{
		if (sizeStandards == null)
		{
			initList();
		}
		
		ISizeStandardDAO da = ObjectFactory.instance().get(ISizeStandardDAO.class);
		
		ISizeStandard toAddSS = sample.getAnalysisParameter() == null ? null : sample.getAnalysisParameter().getSizeStandard();
		
		boolean found = false;
		// found marks a sample standard that no longer matches its prototype; only that name later
		// gets the trailing "*".
		if (toAddSS != null && !da.matchesPrototype(toAddSS))
		{
			found = true;
		}
		
		ArrayList<String> filteredList = new ArrayList<String>();
		
		for(String name: sizeStandards.keySet()) 
		{
			ISizeStandard ss = sizeStandards.get(name);
			int dyeCount = sample.getNumDye();
			// The dye index must not exceed the sample's dye count: index 5 passes for a 5-dye
			// sample but not for a 4-dye one.
			if (ss.getDyeIndex() <= dyeCount)
			{
				if (found && name.equals(toAddSS.getName()))
				{
					name += "*";
				}
				
				filteredList.add(name);
			}
		}
		
		return filteredList.toArray(new String[]{});
	}

	public Object getValue(Object obj) 
	{
		ISample sample= (ISample)obj;
		
		AnalysisParameter ap = sample.getAnalysisParameter();
		
		if (ap == null)
			return "";

		// The standard object itself is returned when present, and the comparator orders it by its
		// toString.
		Object value = ap.getSizeStandard();
		if (value == null)
			value = ap.getSizeStandardName();
			
		if (value == null)
			value = "";
		
		return value;
	}

	public void setValue(Object obj, Object value)
			throws Exception {
		if (tableModel == null){
			tableModel = (SampleTableModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
		}
			
		ISample sample= (ISample)obj;
			
		AnalysisParameter ap = sample.getAnalysisParameter();
		ISizeStandard ss = ap == null ? null : ap.getSizeStandard();

		ISizeStandard newSS = null;
		
		String useName = null;
		// A name equal to the current standard's name returns early. Otherwise a trailing "*" is
		// stripped before the lookup, which needs sizeStandards to be loaded already.
		if (value instanceof String)
		{
			// make sure its a different value.
			if ((ss != null && value.equals(ss.getName())))
			{
				return;
			}
			
			String name = (String)value;
			if (name.endsWith("*"))
				name = name.substring(0, name.length() -1);
			useName = name;
			newSS = sizeStandards.get(name);
		}
		else
		{
			newSS = (ISizeStandard)value;
			// A standard of the current name, as Fill Down passes it, changes nothing either.
			if (ss != null && newSS != null && ss.getName().equals(newSS.getName()))
				return;
			// If there is no standard, the parameter's stored name, or an empty string, is passed
			// on instead.
			if (newSS == null)
			{
				useName = ap == null ? null : ap.getSizeStandardName();
				if (useName == null)
					useName = "";
			}
		}
		
		// Without a resolved standard only the name reaches the model; with one, the standard is
		// set for this sample.
		if (newSS == null)
			tableModel.setSizeStandard(useName);
		else
			tableModel.setSizeStandard((ISample)obj, newSS);
	}
	
	@Override
	public void handleEvent(Object item, int eventID)
	{
		if (sizeStandards == null)
			return;

		// event ids 1 and 4 add or replace a size standard, 3 removes one
		if (item instanceof ISizeStandard &&
			(eventID == ViewModel.ADD
			|| eventID == ViewModel.REMOVE
			|| eventID == ViewModel.CHANGED)
		   )
		{
			// The old names are captured before the map changes, so the fired event carries both
			// the old and the new key sets.
			String[] oldNames = sizeStandards.keySet().toArray(new String[0]);

			ISizeStandard ss = (ISizeStandard)item;
			if (eventID == ViewModel.ADD
				|| eventID == ViewModel.CHANGED)
			{
				// add or replace
				this.sizeStandards.put(ss.getName(), ss);
			}
			else if (eventID == ViewModel.REMOVE
				&& sizeStandards.containsKey(ss.getName()))
			{
				// remove
				sizeStandards.remove(ss.getName());
			}
			
			// fire off the event
			propertyChanged("Names", oldNames, sizeStandards.keySet().toArray(new String[0]));
		}
	}
}
