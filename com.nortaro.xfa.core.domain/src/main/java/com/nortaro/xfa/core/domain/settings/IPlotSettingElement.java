package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;

/**
 * Common contract for plot setting elements. Note that update writes this element's state into the
 * argument, not the other way round.
 */
public interface IPlotSettingElement {

	public String getName();

	public void setName(String name);

	public String getID();

	public void setID(String id);

	public void revertToDefault();
	
	public Object clone();

	public String getXML() throws DataAccessException;

	public void setXML(String xml) throws DataAccessException;

	/**
	 * Copies the values of this IPlotSettingElement into the given element
	 * without changing its primary key
	 * 
	 * @param baseElement the element to update
	 */
	public void update(IPlotSettingElement baseElement);

}
