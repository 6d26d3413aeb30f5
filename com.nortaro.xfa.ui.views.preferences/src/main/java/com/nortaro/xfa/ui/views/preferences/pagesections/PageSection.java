package com.nortaro.xfa.ui.views.preferences.pagesections;

import com.nortaro.xfa.ui.views.preferences.page.IPreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A widget section contributed through the pagesections extension point and handed to the page
 * whose id matches its page_id.
 */
public abstract class PageSection
{
	protected String name;
	protected String id;
	protected String pageId;
	protected FormToolkit toolkit;
	protected ScrolledForm form;
	protected Object parameter;
	protected IPreferencePage page;
	protected Composite parent;
	
	
	/**
	 * Sets the toolkit and the form the section is built on
	 */
	public void init(FormToolkit toolkit, ScrolledForm form)
	{
		this.toolkit=toolkit;
		this.form=form;
		
	}
	/**
	 * Sets the parent that showBusy and showNormal use. Without it, those calls fail and only
	 * print a trace.
	 */
	public void init(Composite parent)
	{
		this.parent=parent;
			
	}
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
	
	public String getPageId() {
		return pageId;
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	/** parameter is an object that has state attributes to be 
	 * updated when the underlying widgets change
	 */
	public Object getParameter()
	{
		return parameter;
	}
	/** parameter is an object that has state attributes to be 
	 * updated when the underlying widgets change
	 */
	public void setParameter(Object parameter)
	{
		this.parameter=parameter;
	}
	
	public abstract void createSection();
	
	public void setPreferencePage(IPreferencePage page)
	{
		this.page=page;
	}
	
	public IPreferencePage getPreferencePage()
	{
		return page;
	}
	/**
	 * Sets the controls that are in the section with values from the parameter object.
	 */
	public abstract void initializeControlsWithParameter();
	
	/**
	 * Applies the value of the controls to the parameter object and
	 * returns it.
	 */
	public abstract Object updateParameterWithControl();

	/**
	 * Dispose controls on the section
	 */
	public void dispose() {
		
	}
	
	/**
	 * Shows a busy cursor on the parent's shell.
	 */
	public void showBusy()
	{
		try{

			// Display.getCurrent() is null off the UI thread, so a call from another thread only
			// prints a trace.
			parent.getShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	/**
	 * Restores the normal cursor on the parent's shell.
	 */
	public void showNormal()
	{
		try
		{
			// The reset is queued on the UI thread rather than run now. An exception inside run is
			// raised later, outside this try.
			Display.getCurrent().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					parent.getShell().setCursor(null);
				}
			});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
