/*
 * Contract for a task model: ordered category labels, the tasks of each category, and an active
 * group index.
 */
package com.nortaro.xfa.ui.taskview.model;

import java.util.Collection;

public interface ITaskViewModel {

	public Collection getCategories();
	
	public Collection getTasks(String category);

	int getActiveGroupIndex();
	
	void setActiveGroupIndex(int index);
	
}
