/*
 * Holds a mode's id and display name together with the contribution items tied to that mode. The
 * item list stays null until setAssociatedActions is called.
 */
package com.nortaro.xfa.ui.views;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;

public class ModeElement 
{
	String modeId;
	String modeName;
	List<IContributionItem> associatedActions;

	public List<IContributionItem> getAssociatedActions() {
		return associatedActions;
	}
	public void setAssociatedActions(List<IContributionItem> associatedActions) {
		this.associatedActions = associatedActions;
	}
	
	public ModeElement(String modeId, String modeName)
	{
		this.modeId = modeId;
		this.modeName = modeName;
	}
	
	public String getModeId() {
		return modeId;
	}

	public String getModeName() {
		return modeName;
	}
	
}
