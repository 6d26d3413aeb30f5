/*
 * Wraps a TaskPaneContainer so a GAWorkbench can build and drive its task pane through
 * IGATaskPane. createControl lays out the parent and creates the container, and almost every other
 * method forwards to that container. Those forwarding methods dereference the container, so
 * createControl must run before any of them. The header flag is read only while the container is
 * being built. The background colour is kept only in this object.
 */
package com.nortaro.ga.shared.ui.workbench;

import com.nortaro.ga.shared.ui.taskpane.ITaskElement;
import com.nortaro.ga.shared.ui.taskpane.TaskPaneContainer;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * GATaskPane wraps a TaskPaneContainer for a GAWorkbench and forwards the task pane
 * settings and task item handling to it.
 **/
public class GATaskPane implements IGATaskPane {

    private GAWorkbench			workbench;
    /**
     * Read once, when createControl constructs the container, so calling setShowTaskPaneHeader
     * afterwards does not change a container that already exists.
     */
    private boolean                  showTaskPaneHeader = true;
    /**
     * Package-visible and null until createControl runs; the paint listener and every forwarding
     * method below use it.
     */
    TaskPaneContainer taskPaneComposite;
    /**
     * Only stored and returned by the one-argument background accessors; the shown code never
     * hands it to the container.
     */
    private Color                    background;

    public GAWorkbench getGAWorkbench() {
		return this.workbench;
	}

    @Override
    public void setBackground(Color background) {
        this.background = background;
    }

    @Override
    public Color getBackground() {
        return this.background;
    }

    /**
     * The workbench is kept only so getGAWorkbench can return it.
     */
    public GATaskPane(GAWorkbench workbench) {
    	super();
    	this.workbench = workbench;
    }
    
    
    @Override
    public void createControl(Composite parent) {
      	  // One column with every margin and spacing set to zero except a one-pixel bottom margin,
      	  // so the container fills the parent almost edge to edge.
      	  GridLayout layout = new GridLayout(1, false);
    	  layout.marginTop = 0;
    	  layout.marginBottom = 1;
    	  layout.marginHeight = 0;
    	  layout.marginLeft = 0;
    	  layout.marginRight = 0;
    	  layout.horizontalSpacing = 0;
    	  layout.verticalSpacing = 0;
    	  layout.marginWidth = 0;
    	  parent.setLayout(layout);
    	  
          taskPaneComposite = new TaskPaneContainer(parent, SWT.NONE, this.showTaskPaneHeader);

  		  // Draws a border around the task pane
  		  taskPaneComposite.addPaintListener(new PaintListener()
  			{
  				@Override
  				public void paintControl(PaintEvent e) {
  					// For a 200x100 client area at 0,0 the outline is drawn at x=1, y=0 with width
  					// 197 and height 99, so its right edge lands at x=198 and its bottom at y=99,
  					// inside the area.
  					Rectangle r = taskPaneComposite.getClientArea();
  					e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_GRAY));
  					e.gc.drawRectangle(r.x + 1, r.y, r.width - 3, r.height - 1);
  				}
  			});
    }

	@Override
	public void setBackgroundImage(Image image) {
		this.taskPaneComposite.setBackgroundImage(image);
		
	}

	@Override
	public void setShowTaskPaneHeader(boolean showTaskPaneHeader) {
		this.showTaskPaneHeader = showTaskPaneHeader;
	}

	@Override
	public void setExpanded(boolean expanded) {
		taskPaneComposite.setExpanded(expanded);
	}

	@Override
	public void setFooterImage(Image image) {
		taskPaneComposite.setFooterImage(image);
	}

	@Override
	public void setCollapsedFooterImage(Image image) {
		taskPaneComposite.setCollapsedFooterImage(image);
	}

	@Override
	public void setHeaderImage(Image image) {
		taskPaneComposite.setHeaderImage(image);
	}

	@Override
	public void setCollapsedHeaderImage(Image image) {
		taskPaneComposite.setCollapsedHeaderImage(image);
	}

	@Override
	public void setTitleImage(Image image) {
		taskPaneComposite.setTitleImage(image);
	}

	@Override
	public void setCollapsedTitleImage(Image image) {
		taskPaneComposite.setCollapsedTitleImage(image);
	}

	@Override
	public void setTitleLabel(String titleLabel) {
		taskPaneComposite.setTitleLabel(titleLabel);
	}

	@Override
	public void setWidthHint(int widthHint) {
		taskPaneComposite.setWidthHint(widthHint);
	}

	@Override
	public Composite getFooterWidget() {
		return taskPaneComposite.getFooterWidget();
	}

	@Override
	public Composite getHeaderWidget() {
		return taskPaneComposite.getHeaderWidget();
	}

	@Override
	public CLabel getTitleWidget() {
		return taskPaneComposite.getTitleWidget();
	}

	@Override
	public Composite getTaskArea() {
		return taskPaneComposite.getTaskArea();
	}

	@Override
	public ArrayList<ITaskElement> getTaskItems() {
		return taskPaneComposite.getTaskItems();
	}

	@Override
	public void addTaskItem(ITaskElement item) {
		taskPaneComposite.addTaskItem(item);
	}

	/**
	 * The position goes to the container unchanged; this method checks no range.
	 */
	@Override
	public void addTaskItem(int position, ITaskElement item) {
		taskPaneComposite.addTaskItem(position, item);
	}

	@Override
	public boolean removeTaskItem(ITaskElement item) {
		return taskPaneComposite.removeTaskItem(item);
	}

	@Override
	public ITaskElement removeTaskItem(int position) {
		return taskPaneComposite.removeTaskItem(position);
	}

	@Override
	public ITaskElement getElement(int position) {
		return taskPaneComposite.getElement(position);
	}

	@Override
	public ITaskElement getElement(String text) {
		return taskPaneComposite.getElement(text);
	}

	@Override
	public void setForeground(Color top, Color gradientTop,
			Color gradientBottom) {
		// This setter and the background, font and transparency setters below pass null as the
		// container's first argument and forward their other values unchanged.
		taskPaneComposite.setForeground(null, top, gradientTop, gradientBottom);
	}

	@Override
	public void setBackground(Color top, Color gradientTop,
			Color gradientBottom) {
		taskPaneComposite.setBackground(null, top, gradientTop,	gradientBottom);
	}

	@Override
	public void setFont(Font top, Font gradientTop, Font gradientBottom) {
		taskPaneComposite.setFont(null, top, gradientTop, gradientBottom);		
	}

	@Override
	public void setTransparent(boolean newTransValue) {
		taskPaneComposite.setTransparent(null, newTransValue);
	}

	@Override
	public void finalizeSetup() {
		taskPaneComposite.finalizeSetup();
		
	}
 
    /**
     * Releases nothing; the container built in createControl is left as it is.
     */
    @Override
    public void dispose() {
    }
    
}
