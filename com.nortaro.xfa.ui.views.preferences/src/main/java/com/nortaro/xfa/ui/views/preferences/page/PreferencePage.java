package com.nortaro.xfa.ui.views.preferences.page;

import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Base of the pages contributed through the
 * com.nortaro.xfa.ui.views.preferences.preferencepage extension point. It holds the id, name and
 * view id of the contribution, and the sections whose page_id is this page's id; the subclass
 * builds its contents into parent.
 */
public abstract class PreferencePage implements IPreferencePage {

	protected FormToolkit toolkit;
	protected ScrolledForm form;
	protected Composite parent;
	protected List<PageSection> sections;
	protected String associatedViewId;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAssociatedViewId() {
		return associatedViewId;
	}

	public void setAssociatedViewId(String viewId) {
		this.associatedViewId = viewId;
	}

	public void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	public void setSections(List<PageSection> sections) {
		this.sections = sections;
	}

	/**
	 * Disposes the sections of this page.
	 */
	public void dispose() {
		if (sections != null) {
			for (PageSection section : sections) {
				section.dispose();
			}
		}
	}
}
