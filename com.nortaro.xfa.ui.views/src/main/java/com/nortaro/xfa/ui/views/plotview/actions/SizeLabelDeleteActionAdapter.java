package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Push button that deletes the size labels of the selection when every selected peak is size
 * matched.
 */
public class SizeLabelDeleteActionAdapter extends SizeLabelActionAdapter{
	public SizeLabelDeleteActionAdapter(){
		super("Delete Label", IAction.AS_PUSH_BUTTON, "Delete Label");
	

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
					if(peaks.get(x).isSizeMatched()!=shortstd.isSizeMatched())
					{
						return;
					}
				}
				//deleting the size matches
				if(shortstd.isSizeMatched())
				{
					
					// A new action is built on each click so it works on the selection bound just
					// above. Its refresh clears the bound values, so the part is kept here.
					PlotViewPart part = plotViewPart;
					new SizeLabelDeleteAction("&Delete",part,selectedPeaks).run();
					part.getPlotView().getPlotContainer().selectionChanged(new SelectionChangedEvent(part.getPlotView().getPlotContainer(),part.getPlotView().getPlotContainer().getSelection()));

				}
				clearValues();
				
			}
			
		});
	
	}
	
	
	
	 @Override
	   public void selectionChanged(SelectionChangedEvent event)
		{ 
			
			//bind the values, since the selection has changed.
			initializevalues();
			
			//for the logic
			boolean allSame=true;
			
			// Delete is enabled only for a non-empty selection whose peaks are all size matched. A
			// null, empty or mixed selection disables it.
			boolean enableDelete=true;
			
			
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
				
					//delete is only possible when all selected peaks are size matched
				    if (allSame)
				    	enableDelete=shortstd.isSizeMatched();
				    else
				    	enableDelete=false;
				}
				else
					enableDelete=false;
			}
			else
				enableDelete=false;
			
				setEnabled(enableDelete);
				
				
			
			//Clear all the values.
			clearValues();
			
		
	}

	
}
