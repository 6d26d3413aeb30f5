/*
 * Settings row with a category and a show flag that is stored as the inverse of the inherited hide
 * flag.
 */
package com.nortaro.xfa.ui.views.table.preferences;

import com.nortaro.xfa.extendedtable.model.TableSettingsRecord;

public class PreferenceTableSettingsRecord extends TableSettingsRecord
{
	// category 1 rows are always listed; other categories are optional
	private int m_Category = 1;

	public int getCategory()
	{
		return m_Category;
	}

	public void setCategory( int m_Category )
	{
		this.m_Category = m_Category;
	}

	public Boolean getShow()
	{
		return !this.getHide();
	}

	public void setShow( Boolean show )
	{
		// A null argument fails when it is unboxed.
		setHide( !show );
	}
}
