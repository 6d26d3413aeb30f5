/*
 * Builds a tabbed view from preference pages and page sections contributed through two extension
 * points. createPartControl creates a FormToolkit and then calls loadPreferencePages. That method
 * first calls loadSectionsForPages, which groups the section contributions by page id. It then
 * instantiates each page, gives it the toolkit and its sections, and stores it keyed by view id.
 * Each stored page then gets a tab whose control comes from the page's createContents, and dispose
 * releases the toolkit.
 */
package com.nortaro.xfa.ui.views.preferences;

import com.nortaro.xfa.ui.views.preferences.page.IPreferencePage;
import com.nortaro.xfa.ui.views.preferences.page.PreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;

/**
 * 
 * A dynamic preference page view.
 * It is extensible via the 
 * com.nortaro.xfa.ui.views.preferences.preferencepage extension point
 *
 */
public class PreferenceView extends ViewPart  {
	public static final String PREFERENCE_PAGE_ID = "com.nortaro.xfa.ui.views.preferences.preferencepage";
	public static final String PREFERENCE_PAGESECTION_ID = "com.nortaro.xfa.ui.views.preferences.pagesections";
	private FormToolkit toolkit;
    Composite parent;
    IPreferencePage currentPage;
	/**
	 * Keyed by view_id, so when two pages declare the same view id only the last one loaded
	 * survives; HashMap values give the tabs no fixed order.
	 */
	Map<String, PreferencePage> viewToPreferencePage = new HashMap<String, PreferencePage>();

	@Override
	public void createPartControl(Composite parent) {

		//	Creates the elements,listeners and actions for the UI
		this.parent=parent;
		
		// The toolkit must exist before loadPreferencePages runs, because each page receives it
		// through setToolkit.
		toolkit=new FormToolkit(parent.getDisplay());
		loadPreferencePages();
		
		// When no page loaded, no TabFolder is created and the part is left empty.
		if( viewToPreferencePage.isEmpty())
		{
			
			return;
		}
		
		TabFolder tf=new TabFolder(parent, SWT.TOP);
		Collection<PreferencePage> pages=viewToPreferencePage.values();
		for (PreferencePage preferencePage : pages) {
			TabItem ti=new TabItem(tf, SWT.NONE);

			String pageName=preferencePage.getName();
			ti.setText(pageName);
			// The page's top-level control is parented to the TabFolder itself, as SWT requires
			// for a control set on a TabItem.
			Control c=preferencePage.createContents(tf);
			ti.setControl(c);
			
		}
	}
	/** loads all the preference pages contributed to the extension point and
	 * hooks the sections that go with those pages.
	 * 
	 */
	private void loadPreferencePages()
	{
		// Sections are loaded first so that each page can be given its list by id; a page with no
		// sections receives null from the map lookup.
		Map<String,List<PageSection>> pageToSections=loadSectionsForPages();
		IExtension e;
		IConfigurationElement[] elem;
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		if (extensionRegistry != null){
		    IExtensionPoint point=extensionRegistry.getExtensionPoint(PREFERENCE_PAGE_ID);
		    if(point !=null){
		    	 e= null;
		    	IExtension[]declaredExtensions = point.getExtensions();
		         for(int i=0; i<declaredExtensions.length; i++)
		         {
		             e= declaredExtensions[i];
		             elem=e.getConfigurationElements();
		             for(int k=0; k<elem.length; k++)
		              {
			             try {

			                 // Each element must name a class that extends PreferencePage; any
			                 // failure here or below is printed and only that element is skipped,
			                 // so the remaining contributions still load.
			                 PreferencePage pp=(PreferencePage)elem[k].createExecutableExtension("class");
			                 String viewId=elem[k].getAttribute("view_id");
			                 String name=elem[k].getAttribute("name");
			                 String id=elem[k].getAttribute("id");
			                 
			                 // Do not add the plotting preference page.
			                 if(id.equals("com.nortaro.xfa.ui.views.plotview.preferences.plotpage"))
			                	continue;
			                 // If the id attribute is absent, the equals check above throws, and
			                 // the generic catch reports it and skips that page.
			                 pp.setToolkit(toolkit);
			                 pp.setAssociatedViewId(viewId);
			                 pp.setName(name);
			                 pp.setId(id);
			                 List<PageSection> sections=pageToSections.get(id);
			                 pp.setSections(sections);
			                 // The page is stored only after all its setters have run, so every
			                 // page that gets a tab is fully configured.
			                 viewToPreferencePage.put(viewId, pp);
			             }catch (ClassCastException e1) {
							e1.printStackTrace();
						 } catch (CoreException e1) {
							e1.printStackTrace();
						 }catch(Exception ex)
						{
							ex.printStackTrace();
						}
					
		              }
		         }
		    }
		}
	}

	
	// Get a list of all the widget sections that go with the tabs in this view
	private Map<String, List<PageSection>> loadSectionsForPages()
	{
		Map<String, List<PageSection>> pageIdToSections=new HashMap<String, List<PageSection>>();
		IExtension e;
		IConfigurationElement[] elem;
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		if (extensionRegistry != null){
		    IExtensionPoint point=extensionRegistry.getExtensionPoint(PREFERENCE_PAGESECTION_ID);
		    if(point !=null){
		    	 e= null;
		    	IExtension[]declaredExtensions = point.getExtensions();
		         for(int i=0; i<declaredExtensions.length; i++){
		             e= declaredExtensions[i];
		             elem=e.getConfigurationElements();
		             for(int k=0; k<elem.length; k++)
		             {
		             
						try {

						    // A section class must extend PageSection; creation failures are
						    // printed and that element is skipped.
						    PageSection section=(PageSection)elem[k].createExecutableExtension("class");
						    String pageId=elem[k].getAttribute("page_id");
						    String name=elem[k].getAttribute("name");
						    String id=elem[k].getAttribute("id");
						
						    section.setName(name);
						    section.setId(id);
						    section.setPageId(pageId);
						    // Sections are grouped by page_id in registry order; a missing page_id
						    // groups such sections under the null key, which no page id lookup
						    // matches unless the page id is also null.
						    List<PageSection> pageSections=pageIdToSections.get(pageId);
						    if(pageSections==null)
						    {
						    	pageSections=new ArrayList<PageSection>();
						    	pageIdToSections.put(pageId, pageSections);
						    }
						    
						    pageSections.add(section);
							    
							    
						}catch (ClassCastException e1) {
							e1.printStackTrace();
						 } catch (CoreException e1) {
							e1.printStackTrace();
						 }catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}
		// Empty when the registry or the section extension point is unavailable.
		return pageIdToSections;
	}
	
	// @see WorkbenchPart#setFocus()
	@Override
	public void setFocus() {

	}
	/**
	 * Disposes the toolkit
	 */

	@Override
	public void dispose() {
		// Releases the toolkit created in createPartControl before the part itself is disposed.
		toolkit.dispose();
		super.dispose();
		currentPage=null;
	}

}
