package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

/**
 * Drop-down button that offers one menu item per size definition of the size standard. It labels
 * the selection only when none of the selected peaks is size matched.
 */
public class SizeLabelAddActionAdapter extends SizeLabelActionAdapter{

	
	public SizeLabelAddActionAdapter(){
		super("Add Label", IAction.AS_DROP_DOWN_MENU, "Add Label");
		
	}

	@Override
	public void associateListeners(){
		this.getButton().addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e){
				
				//binding the values in every click.
				initializevalues();
				// The plot may show other samples, or none, since the button was last enabled.
				if (peaks == null)
					return;
				
				  //To capture the size matched information for all the selections
		        IPeak shortstd=peaks.get(0);
									
				//Stop if the selected peaks differ in their size matched state
				for(int x=1;x<peaks.size();x++)
				{
					// One differing peak is enough to stop, because add and delete each need all
					// selected peaks in the same state.
					if(peaks.get(x).isSizeMatched()!=shortstd.isSizeMatched())
					{
						return;
					}
				}
				//Labels can only be added when none of the selected peaks is size matched
				if(!shortstd.isSizeMatched())
				{
					
					//get array of size definitions set for the associated informatics layers Size standard
					double[] sizeDefinitions = sizeStandard.getSizeStdDefinitions();
					List<Double> sizeList = new ArrayList<Double>();
					for (int x = 0; x < sizeDefinitions.length; x++){
						sizeList.add(sizeDefinitions[x]);
					}

					//now generate the displayable menu items to allow user to select size definition
					IAction[] actions = new IAction[sizeDefinitions.length];
					for (int x = 0; x < sizeDefinitions.length; x++){
						// Each item's text is the definition as a Double string, for example 50.0
						// becomes "50.0", which SizeLabelAddAction parses back into the size. All
						// items share the same selectedPeaks list.
						actions[x] = new SizeLabelAddAction(new Double(sizeDefinitions[x]).toString(),plotViewPart,selectedPeaks);
					}
					//Create the drop list
					setMenuContributions(actions);
					//Add the drop list to the button
					addContributionsToDropDownMenu();
					// When no menu is returned, the click does nothing beyond clearing the values.
					Menu menu = getMenuCreator().getMenu(getButton().getParent());
					if(menu != null){
						//Get the location of the button
						Rectangle buttonRect = getButton().getBounds();
						//Put the menu under the button
						Point pt = getButton().getParent().toDisplay(new Point(buttonRect.x, buttonRect.y + buttonRect.height));
						
						// Set the menu to its location and then make it visible so the user can see it.
						menu.setLocation(pt.x, pt.y);
						menu.setVisible(true);
					}
					
				}
			//Clear all the values.
			clearValues();
			}
			
		});
		
		
	
	}
	
	 @Override
   public void selectionChanged(SelectionChangedEvent event)
	{ 
		//bind the values, since the selection has changed.
		initializevalues();
		// The button is enabled only for a non-empty selection whose peaks are all not size
		// matched. A null, empty or mixed selection disables it.
		boolean allSame=true;
		boolean enableAdd=true;
		
		//Disable if nothing is selected or if the selected peaks differ in their size matched state
		if(peaks!=null)
		{
			if(peaks.size()>0)
			{
			 
				IPeak shortstd=peaks.get(0);
			    for(int x=1;x<peaks.size();x++)
				{
					if(peaks.get(x).isSizeMatched()!=shortstd.isSizeMatched())
					{
						allSame=false;
						break;
					}
				}
			
				//checking if any of the sizematched. If so we CANNOT be able to add. 
			    if (allSame)
			    	enableAdd=!shortstd.isSizeMatched();
			    else
			    	enableAdd=false;
			}
			else
				enableAdd=false;
		}
		else
			enableAdd=false;
		
			setEnabled(enableAdd);
		
			
		//Clear all the values.
		clearValues();
	}

	
}
