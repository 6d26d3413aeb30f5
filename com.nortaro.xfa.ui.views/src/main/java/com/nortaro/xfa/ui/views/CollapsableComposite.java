/*
 * Builds a panel with a title bar and a content area that collapses inside an SWT SashForm by
 * shrinking its sash weight to the width of its title. The title bar holds a label and a toggle
 * button, and their order depends on collapseToRight. A click on the button calls toggleButton,
 * which flips the collapsed flag, sets the sash weights and updates the button's arrow text or
 * image. setSashForm supplies the form and the expanded weights, and it must run before any
 * collapse, expand or show, and before a shell resize while collapsed, since all of these read
 * form.
 */
package com.nortaro.xfa.ui.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class CollapsableComposite extends Composite 
{
	Composite content;
	Composite titleBar;
	int titleHeight = 18;
	/**
	 * Pixel width the panel keeps when collapsed. setCollapsedWeights turns it into a sash
	 * percentage, and it is also the height of the rotated title image.
	 */
	float titleWidth = 24;
	boolean collapsed = false;
	Label button;
	Label label;
	SashForm form;
	/**
	 * Weights restored on expand, as given to setSashForm.
	 */
	int[] weights;
	/**
	 * Fallback size in pixels for the percentage while the form has no width yet.
	 */
	int maximizedWidth;
	Font tempFont;
	Image downArrow;
	Image upArrow;
	private boolean collapseToRight = false;
	ControlListener controlListener;
	Shell shell;

	public CollapsableComposite(Composite parent, int style, String title, boolean collapseToRight, boolean isCollapse)
	{
		super (parent, style);
		
		this.collapseToRight = collapseToRight;
		// Only the flag is set here: no weights are applied, and the button has no text or image
		// until the first toggle.
		collapsed = isCollapse;

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		layout.marginRight = 1;
		layout.marginBottom = 1;
		layout.marginTop = 1;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 1;
		setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
		setLayout (layout);
		createTitleBar(title);
		// createContents runs inside this constructor, so it runs before subclass field
		// initializers and before the arrow images below are loaded.
		createContentArea();
		
		downArrow = ViewPlugin.getImageDescriptor("icons/DownArrow.gif").createImage();
		upArrow = ViewPlugin.getImageDescriptor("icons/UpArrow.gif").createImage();
		
		controlListener = new ControlListener()
		{
			public void controlMoved(ControlEvent e){}
			// Keeps the collapsed strip at titleWidth pixels as the shell size changes, by
			// recomputing the percentage.
			public void controlResized(ControlEvent e)
			{
				if(isCollapsed())
					setCollapsedWeights();
			}
		};
		
		shell = getShell();
		shell.addControlListener(controlListener);	
		
		// Runs on dispose(), and also when the parent is disposed, which does not call dispose()
		// here. The listener is removed first so shell resizes stop reaching a disposed widget;
		// images and font were created by this widget.
		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				if(shell != null && !shell.isDisposed())
					shell.removeControlListener(controlListener);
				shell = null;
				if(tempFont != null)
				{
					tempFont.dispose();
					tempFont = null;
				}
				
				if(downArrow != null)
				{
					downArrow.dispose();
					downArrow = null;
				}
				if(upArrow != null)
				{
					upArrow.dispose();
					upArrow = null;
				}
			}
		});
	}
	
	public void setTitleWidth(float titleWidth)
	{
		this.titleWidth = titleWidth;
	}
	
	/**
	 * Does nothing unless some child of the form is maximized. Otherwise it ends with the panel
	 * expanded to the stored weights either way: a collapsed panel gets collapsed weights for the
	 * current size and is then expanded, and an expanded one is collapsed and expanded again,
	 * which refreshes the button.
	 */
	public void show(int sashWeightPercentage)
	{
		if(form.getMaximizedControl() == null)
			return;
		
		form.setMaximizedControl(null);
		if(isCollapsed())
			setCollapsedWeights();
		else
			collapse();
		expand();
	}
	
	public void hide(int toMaximize)
	{
		// Maximizes the form child at index toMaximize and hides the rest; the index must lie
		// within the form's children.
		form.setMaximizedControl(form.getChildren()[toMaximize]);
	}
	
	public void setSashForm(SashForm form, int[] weights, int maximizedWidth)
	{
		this.form = form;
		form.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		this.weights = weights;
		this.maximizedWidth = maximizedWidth;
		
		if(form.getOrientation() == SWT.VERTICAL)
		{
			FontData[] fontData = label.getFont().getFontData();
			for(int i = 0; i < fontData.length; i++)
				fontData[i].setStyle( fontData[i].getStyle() | SWT.BOLD );
			// Owned here and disposed by the dispose listener.
			tempFont = new Font(Display.getCurrent(),fontData);
			label.setFont(tempFont);
			
		}
	}		 
	
	/**
	 * Turns titleWidth into a percent of the form's size along its orientation, or of
	 * maximizedWidth before the form is laid out. For example, titleWidth 24 on a horizontal form
	 * 800 pixels wide gives 3, so the weights become {3, 97}, or {97, 3} when collapsing to the
	 * right. With no width yet and a maximizedWidth of 600, it gives 4.
	 */
	private void setCollapsedWeights()
	{
		double percent = 0;
		
		if(form.getBounds().width > 0)
		{
			if(form.getOrientation() == SWT.HORIZONTAL)
				percent = titleWidth/form.getBounds().width * 100;
			else
				percent = titleWidth/form.getBounds().height * 100;
		}
		else
			percent = titleWidth/maximizedWidth * 100;
		
		// The share is clamped to 1..95 so neither side of the sash reaches zero weight.
		if(percent < 1)
			percent = 1;
		
		if(percent >= 95)
			percent = 95;
		
		if(form.getOrientation() == SWT.HORIZONTAL)
		{
			if(collapseToRight)
				form.setWeights(new int[] {100 - (int)percent, (int)percent});
			else
				form.setWeights(new int[] {(int)percent, 100 - (int)percent});
		}
		else
		{
			// In a vertical form, the small share always goes to the second child.
			if(percent < 100)
				form.setWeights(new int[] {100 - (int)percent, (int)percent});
		}
	}
	
	private void setExpandedWeights()
	{
		form.setWeights(weights);
	}
	
	public void collapse()
	{
		if(!isCollapsed()) 
			toggleButton();
	}
	
	public void expand()
	{
		if(isCollapsed())
			toggleButton();
	}
	
	public void setTitleTextColor(int color)
	{
		this.label.setForeground(label.getDisplay().getSystemColor(color)); 
	}
	
	public void setTitleText(String title)
	{
		this.label.setText(title);
	}
	
	private void createTitleBar(String title)
	{
		titleBar = new Composite(this, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		gridData.heightHint = titleHeight;
		titleBar.setLayoutData(gridData);
		titleBar.setBackground(titleBar.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginBottom = 1;
		layout.marginTop = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		titleBar.setLayout (layout);
		
		if(this.collapseToRight)
		{
			button = new Label(titleBar, SWT.FLAT);
			label = new Label (titleBar, SWT.CENTER | SWT.FLAT);
		}
		else
		{
			label = new Label (titleBar, SWT.CENTER | SWT.FLAT);
			button = new Label(titleBar, SWT.FLAT);
		}
		
		label.setText (" " + title);

			gridData = new GridData(GridData.FILL_BOTH);
			label.setLayoutData (gridData);
			
		label.setBackground(titleBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
			gridData = new GridData(GridData.FILL_VERTICAL);
			gridData.widthHint = 24;
			button.setLayoutData (gridData);
		button.setBackground(titleBar.getDisplay().getSystemColor(SWT.COLOR_WHITE));

			button.addMouseListener (new MouseListener() 
			{
				public void mouseDoubleClick(MouseEvent e) { }
				public void mouseDown(MouseEvent e) { }
				public void mouseUp(MouseEvent e) 
				{
					toggleButton (); 				
				} 
			});
	}
	
	/**
	 * The horizontal arrow text points the way the sash moves on the next click. Collapsing to the
	 * left shows ">>" while collapsed and "<<" while expanded, and collapseToRight mirrors this. A
	 * vertical form uses the up image while collapsed and the down image while expanded.
	 */
	private void toggleButton() 
	{
		if(!isCollapsed())
		{
			setCollapsed(true);
			setCollapsedWeights();
			if(form.getOrientation() == SWT.HORIZONTAL)
			{
				if(collapseToRight)
					button.setText ("<<");
				else
					button.setText (">>");
			}
			else
			{
				button.setText("");
				button.setImage(upArrow);
			}
			// Repaints content and all its children, so the paint listener added by setControl
			// draws or drops the rotated title.
			content.redraw(0, 0, content.getSize().x, content.getSize().y, true);
		}
		else 
		{
			setCollapsed(false);
			setExpandedWeights();
			if(form.getOrientation() == SWT.HORIZONTAL)
			{
				if(collapseToRight)
					button.setText (">>");
				else
					button.setText ("<<");
			}
			else
			{
				button.setText("");
				button.setImage(downArrow);
			}
			content.redraw(0, 0, content.getSize().x, content.getSize().y, true);
		}
	}
	
	private void setCollapsed(boolean visible) 
	{
		this.collapsed = visible;
	}
	
	public boolean isCollapsed() 
	{
		return collapsed;
	}
	
	private void createContentArea() 
	{
		content = new Composite (this, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
			content.setLayoutData (gridData);

		content.setLayout(new FillLayout());
		createContents (content);
	}
	
	public abstract void createContents (final Composite parent);
	
	/**
	 * Adds a paint listener to control that draws the title rotated while collapsed. Nothing is
	 * drawn while expanded, when collapsing to the right, or in a vertical form.
	 */
	public void setControl(Control control)
	{
		control.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				// While collapsed to the left, draw the title rotated along the control.
				if(isCollapsed() && form.getOrientation() == SWT.HORIZONTAL && !collapseToRight)
				{
					// The title is drawn into an image 150 wide and titleWidth high, starting 30
					// pixels in, using a bold copy of the GC's font.
					Image xImage = new Image(e.display, 150, (int)titleWidth);

					GC imageGC = new GC(xImage);
					imageGC.setBackground(e.display.getSystemColor(SWT.COLOR_WHITE));
					imageGC.fillRectangle(xImage.getBounds());
	
					FontData[] fontData = imageGC.getFont().getFontData();
					for(int i = 0; i < fontData.length; i++)
						fontData[i].setStyle( fontData[i].getStyle() | SWT.BOLD );
					Font tempFont = new Font(Display.getCurrent(),fontData);
					imageGC.setFont(tempFont);
					
					imageGC.getFont().getFontData()[0].setStyle(SWT.BOLD);
					imageGC.drawText(label.getText(), 30, 0);
				
					Transform transform = new Transform(e.display);
					e.gc.getTransform(transform);
					// Under a -90 degree rotation, a point (x, y) lands at (y, -x). Drawing the
					// image at (-150, 0) therefore fills a strip titleWidth wide and 150 high at
					// the control's top left, with the text reading bottom to top.
					transform.rotate(-90);
					
					e.gc.setTransform(transform);
					e.gc.drawImage(xImage, -150, 0);
					
					// These four resources are created on every paint and released here.
					tempFont.dispose();
					imageGC.dispose();
					xImage.dispose();
					transform.dispose();
				}
				
			}
		});
	}
	
}
