/*
 * Builds the launch page shown before a project is open, with a heading and two rounded option
 * panels. One panel starts a new project; the other opens a project chosen from a table of files
 * in the user projects folder, or from a typed or browsed path. A footer link opens a browser
 * shell. Each time the launch page is activated, a workbench listener rebuilds the project table,
 * clears the selection and path text, and disables toolbar actions whose ids are not in
 * launchPangeActionList; activating the perspective page re-enables them. Opening goes through
 * doOpen, which unpacks archives via openArchive or opens project files directly, then switches to
 * the perspective page and calls selectFirstSample. createContents must run before dispose, which
 * releases the colors, fonts, image and panels and removes the listener.
 */
package com.nortaro.xfa.application.ui;

import com.nortaro.ga.shared.ui.taskpane.ITaskElement;
import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.GAWorkbenchListener;
import com.nortaro.ga.shared.ui.workbench.IGAWorkbench;
import com.nortaro.ga.shared.ui.workbench.ILaunchPage;
import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IProjectDAO;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedDateCellRenderer;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import de.kupzog.ktable.KTableCellDoubleClickListener;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Holds the SWT resources and widgets created in createContents; every field is null until that
 * method runs.
 */
public class ApplicationLaunchPage implements ILaunchPage {

	/**
	 * Both colors and labelFont are allocated by this page and released in dispose.
	 */
	Color background;
	Font labelFont;
	Color optionBackground;

	/**
	 * Left-hand option panel: its control area shows the page image and its button creates a new
	 * project.
	 */
	OptionPanel newPanel;

	/**
	 * Right-hand option panel: its control area holds the project table and the path row, and its
	 * button runs doOpen.
	 */
	OptionPanel openPanel;

	/**
	 * Loaded in createContents, drawn by the new panel's paint listener, and released in dispose.
	 */
	Image image;

	/**
	 * Ids of toolbar items that changeLauchPageActionState never toggles; every other action item
	 * is enabled or disabled by it.
	 */
	List<String> launchPangeActionList = new ArrayList<String> ();

	/**
	 * table and text are assigned in createOpenPanelControl, which runs partway through
	 * createContents.
	 */
	ExtendedTable table;
	Text text;

	/**
	 * Kept so dispose can unregister the same listener instance.
	 */
	GAWorkbenchListener workbenchListener;

	/**
	 * @see {@link ILaunchPage#createContents(IWorkbenchWindow, Composite)}
	 */
	public void createContents (final IWorkbenchWindow window, final Composite composite)
	{
		// These entries are added on each call, so a second call would only add duplicates, which
		// contains ignores.
		launchPangeActionList.add ("New");
		launchPangeActionList.add ("Open");
		launchPangeActionList.add ("Help");

		// Registered before the table and text exist, so its callbacks test both for null.
		workbenchListener = new GAWorkbenchListener ()
		{
			public void launchPageActivated (final IGAWorkbench workbench)
			{
				if (table != null)
				{
					// Selection is cleared before the list is rebuilt, so no selected row index
					// from the old list carries over to the new one.
					table.clearSelectionWithoutRedraw ();
					((ProjectListModel) table.getDataModel ().getTableDataModel ()).recreateModel ();
					table.refreshTable ();

					table.redraw ();
					if (openPanel != null)
					{
						// With the selection and path text both cleared nothing is chosen, so the
						// open button starts disabled.
						openPanel.getButton ().setEnabled (false);
					}
					if (text != null)
					{
						text.setText ("");
					}

				}
				// Runs even when the table is null, so toolbar actions are always disabled on the
				// launch page.
				changeLauchPageActionState (false);

			}

			// Walks the cool bar's toolbar items and the right toolbar items. Only
			// ActionContributionItem entries whose id is not in launchPangeActionList are toggled;
			// "New", "Open" and "Help" keep their state.
			private void changeLauchPageActionState (final boolean state)
			{
				for (final IContributionItem item : GAPlatform.getInstance ().getCurrent ().getActionBarConfigurer ()
						.getCoolBarManager ().getItems ())
				{
					if (item instanceof ToolBarContributionItem)
					{
						for (final IContributionItem subItem : ((ToolBarContributionItem) item).getToolBarManager ()
								.getItems ())
						{
							if (!launchPangeActionList.contains (subItem.getId ())
									&& subItem instanceof ActionContributionItem)
							{
								((ActionContributionItem) subItem).getAction ().setEnabled (state);
							}
						}
					}
				}
				for (final IContributionItem item : GAPlatform.getInstance ().getCurrent ().getRightToolBarActions ())
				{
					if (!launchPangeActionList.contains (item.getId ()) && item instanceof ActionContributionItem)
					{
						((ActionContributionItem) item).getAction ().setEnabled (state);
					}
				}
			}

			// Leaving the launch page restores the actions disabled in launchPageActivated.
			public void perspectivePageActivated (final IGAWorkbench workbench)
			{
				changeLauchPageActionState (true);
			}
		};

		GAPlatform.getInstance ().getCurrent ().addWorkbenchListener (workbenchListener);

		// The image is created from a bundle path through the plugin activator, and the page owns
		// it until dispose.
		image = Activator.getImageDescriptor ("icons/FSAImage.jpg").createImage ();

		final Composite contentArea = new Composite (composite, SWT.NONE);

		final GridData gridData = new GridData (SWT.FILL, SWT.FILL, true, true);
		contentArea.setLayoutData (gridData);

		final GridLayout layout = new GridLayout ();
		layout.marginTop = 5;
		contentArea.setLayout (layout);

		// Each new Color holds a system resource, and dispose frees both.
		background = new Color (Display.getCurrent (), new RGB (0x9b, 0xab, 0x6f));
		optionBackground = new Color (Display.getCurrent (), new RGB (0x03, 0x67, 0x8f));

		contentArea.setBackground (background);
		contentArea.setForeground (Display.getCurrent ().getSystemColor (SWT.COLOR_WHITE));

		final Label headingLabel = new Label (contentArea, 262144);
		headingLabel.setText ("   To begin, select from the following options:");

		// The heading font is the label's default font data resized to 11 points, kept in
		// labelFont so it can be disposed.
		final FontData[] fontData = headingLabel.getFont ().getFontData ();

		for (final FontData data : fontData)
		{
			data.setHeight (11);
		}
		labelFont = new Font (headingLabel.getDisplay (), fontData);

		headingLabel.setFont (labelFont);
		headingLabel.setBackground (background);
		headingLabel.setForeground (Display.getCurrent ().getSystemColor (SWT.COLOR_WHITE));
		headingLabel.setLayoutData (new GridData ());

		final Composite optionComposite = new Composite (contentArea, SWT.NONE);
		optionComposite.setBackground (background);

		final GridData data = new GridData (SWT.FILL, SWT.FILL, true, true);
		optionComposite.setLayoutData (data);

		// The two equal-width columns put newPanel on the left and openPanel on the right, in
		// creation order.
		final GridLayout optionLayout = new GridLayout (2, true);
		optionLayout.marginTop = 10;
		optionLayout.horizontalSpacing = 20;

		optionComposite.setLayout (optionLayout);

		// create must run before getButton or getControlComposite, which return null until then.
		newPanel = new OptionPanel ();
		newPanel.create (optionComposite, "New Project",
				"Select this option to start a new project, which will require you to add samples,"
						+ " assign an analysis method and size standard to each sample, and then analyze the "
						+ "sample to view data and sizing information.", "Start New Project");

		newPanel.getButton ().addSelectionListener (new SelectionListener ()
		{
			public void widgetSelected (final SelectionEvent e)
			{
				// The application model is looked up by its class name key, the same way doOpen
				// and openArchive look it up.
				final ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance ().getModel (
						"com.nortaro.xfa.ui.model.ApplicationModel");
				try
				{
					// Creates an empty project, shows the workbench page, and notifies listeners
					// with the same code 2 that the open paths use. Any exception is only logged,
					// and the launch page stays.
					model.createProject (null);
					GAPlatform.getInstance ().getCurrent ().showPerspectivePage ();
					model.modelDataChanged (model.getProject (), 2);
					GAPlatform.getInstance ().getCurrent ().showPerspectivePage ();
				} catch (final Exception e1)
				{
					Activator.getDefault ().log (e1.getMessage ());
				}
			}
			public void widgetDefaultSelected (final SelectionEvent e)
			{

			}
		});

		newPanel.getControlComposite ().addPaintListener (new PaintListener ()
		{

			public void paintControl (final PaintEvent e)
			{
				// The image is scaled to the full width and to the client height minus 40 pixels.
				// Math.max keeps that height from going below zero. For example, a 300-pixel-high
				// area draws the image 260 pixels high with a border around it.
				final Rectangle rect = ((Composite) e.widget).getClientArea ();
				e.gc.setInterpolation (SWT.HIGH);
				final Rectangle imageRect = image.getBounds ();
				e.gc.drawImage (image, imageRect.x, imageRect.y, imageRect.width, imageRect.height, rect.x, rect.y,
						rect.width, Math.max (0, rect.height - 40));
				e.gc.setForeground (e.display.getSystemColor (SWT.COLOR_DARK_GRAY));
				e.gc.drawRectangle (rect.x, rect.y, rect.width - 1, rect.height - 40 - 1);
			}

		});

		openPanel = new OptionPanel ();
		// Names the same folder that ProjectListModel scans to fill the table.
		final String openDescription = "Open one of the projects from the table below or use the 'Browse' function to select a project from your computer.  "
				+ "The projects listed in the table below are located at \"" + XfaGlobals.getUserProjectsFolder ()
				+ "\".";
		openPanel.create (optionComposite, "Open Project", openDescription, "Open Selected Project");

		// Must follow openPanel.create, because createOpenPanelControl fills that panel's control
		// composite and disables its button.
		createOpenPanelControl (openPanel.getControlComposite ());

		openPanel.getButton ().addSelectionListener (new SelectionListener ()
		{
			public void widgetSelected (final SelectionEvent e)
			{
				doOpen ();
			}

			public void widgetDefaultSelected (final SelectionEvent e)
			{

			}
		});
		// After each key release, the open button is enabled when the path field holds any text
		// and disabled when it is empty.
		if (text != null)
		{
			text.addKeyListener (new KeyListener ()
			{
				public void keyPressed (final KeyEvent e)
				{

				}

				public void keyReleased (final KeyEvent e)
				{
					if (text.getText () != null && text.getText ().length () > 0)
					{
						openPanel.getButton ().setEnabled (true);
					}
					else
					{
						openPanel.getButton ().setEnabled (false);
					}
				}
			});
		}
		// The footer strip is 24 pixels high and spans the width below the option panels.
		final Composite bannerComposite = new Composite (contentArea, SWT.NONE);
		bannerComposite.setBackground (background);

		final GridData gd = new GridData (GridData.FILL_HORIZONTAL);
		gd.heightHint = 24;

		bannerComposite.setLayout (new GridLayout (1, true));
		bannerComposite.setLayoutData (gd);

		final Link link = createFooterLabel (bannerComposite, "<A>http://www.company.example</A>");
		link.addSelectionListener (new SelectionListener ()
		{

			public void widgetSelected (final SelectionEvent e)
			{
				// The link opens a new top-level shell with an embedded browser. If SWT cannot
				// create a Browser, the shell is disposed and nothing opens.
				final Shell shell = new Shell (link.getDisplay ());
				shell.setLayout (new FillLayout ());
				Browser browser = null;
				try
				{
					browser = new Browser (shell, SWT.NONE);
				} catch (final SWTError e1)
				{
					shell.dispose ();
					return;
				}
				if (browser != null)
				{
					browser.setUrl ("http://www.company.example");
				}
				shell.setText ("www.company.example");
				shell.open ();
			}

			public void widgetDefaultSelected (final SelectionEvent e)
			{

			}
		});
	}

	/**
	 * Opens the selected table row if exactly one row is selected; otherwise it opens the path in
	 * the text field if that path is non-blank. A table row therefore takes precedence over typed
	 * text.
	 */
	private void doOpen ()
	{
		final int[] sels = table.getSelectedRows ();
		final ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance ().getModel (
				"com.nortaro.xfa.ui.model.ApplicationModel");
		if (sels != null && sels.length == 1)
		{
			// A row without a project comes from a .pjz file, so its archive path is rebuilt from
			// the folder and name. For example, the name runA gives the folder path followed by
			// "//runA.pjz".
			final RowObject po = (RowObject) table.getDataModel ().getTableDataModel ().getRowObject (sels[0]);
			final IProject project = po.getProject ();
			if (project == null)
			{
				// openArchive has already logged and shown any error, or the user cancelled, so
				// the page stays on the launch screen.
				if (!openArchive (XfaGlobals.getUserProjectsFolder () + "//" + po.getName () + ".pjz"))
				{
					return;
				}

				GAPlatform.getInstance ().getCurrent ().showPerspectivePage ();
				selectFirstSample (model);
				return;
			}
			try
			{
				// A listed .pjc project is reopened from its stored full path; failures are logged
				// and shown in an error dialog.
				model.openProject (project.getFullPathFileName ());
				model.modelDataChanged (model.getProject (), 2);
				GAPlatform.getInstance ().getCurrent ().showPerspectivePage ();
				selectFirstSample (model);
			} catch (final Exception e)
			{
				Activator.getDefault ().log (e.getMessage ());
				MessageDialog.openError (openPanel.getButton ().getShell (), "Open Project", e.getMessage ());
			}
		}
		else if (text != null && text.getText () != null && text.getText ().trim ().length () > 0)
		{
			try
			{
				final File file = new File (text.getText ());
				// Only an existing file ending in ".pjz" or ".pjc" is opened, and the suffix check
				// is case-sensitive. A missing file or any other name shows the error dialog.
				// Exceptions are logged and shown.
				if (file.exists ()) {
					if (text.getText ().endsWith (".pjz"))
					{
						if (!openArchive (text.getText ()))
						{
							return;
						}
						GAPlatform.getInstance ().getCurrent ().showPerspectivePage ();
						selectFirstSample (model);
						return;
					}
					else if (text.getText ().endsWith (".pjc"))
					{
						model.openProject (text.getText ());
						GAPlatform.getInstance ().getCurrent ().showPerspectivePage ();
						model.modelDataChanged (model.getProject (), 2);
						selectFirstSample (model);
						return;
					}

				}
				// Reached when the file does not exist, or when its name ends in neither suffix.
				MessageDialog.openError (text.getShell (), "Open Project", "Invalid file name.");
			} catch (final Exception e)
			{
				Activator.getDefault ().log (e.getMessage ());
				MessageDialog.openError (openPanel.getButton ().getShell (), "Open Project", e.getMessage ());
			}
		}
	}

	/**
	 * Asks the user for a destination directory and unpacks the archive there. It returns false
	 * when the dialog is cancelled, when the user declines to overwrite, or when any exception
	 * occurs (the exception is logged and shown). It returns true only after the unpacked project
	 * has been set on the application model.
	 */
	private boolean openArchive (final String fileName)
	{
		try
		{
			final File archive = new File (fileName);
			final DirectoryDialog dlg = new DirectoryDialog (openPanel.getButton ().getShell ());
			dlg.setText ("Select Destination Directory");
			final String path = dlg.open ();
			if (path == null)
			{
				return false;
			}
			final File file = new File (path);
			final IProjectDAO projectDAO = ObjectFactory.instance ().get (IProjectDAO.class);
			final String archiveFileName = archive.getName ();
			// Both callers pass names ending in ".pjz". The project file name replaces the last
			// ".pjz" with ".pjc", so runA.pjz becomes runA.pjc in the chosen directory.
			final int index = archiveFileName.lastIndexOf (".pjz");
			final String projectFileName = archiveFileName.substring (0, index) + ".pjc";
			final File newProjectFile = new File (path, projectFileName);
			IProject p = null;
			// The overwrite question is asked only when that .pjc file already exists; both
			// branches unzip the archive into the chosen directory.
			if (newProjectFile.exists ())
			{
				if (!MessageDialog.openQuestion (openPanel.getButton ().getShell (), "File Exists", "File with the"
						+ " given name '" + newProjectFile.getName () + "' exists. "
						+ "Do you want to overwrite existing file?"))
				{
					return false;
				}
				p = projectDAO.unZip (archive, file);
			}
			else
			{
				p = projectDAO.unZip (archive, file);
			}

			final ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance ().getModel (
					"com.nortaro.xfa.ui.model.ApplicationModel");
			// Installs the unpacked project as the open project, then fires the same change code
			// that the other open paths use.
			model.setOpenProject (p);
			model.modelDataChanged (model.getProject (), 2);
		} catch (final Exception e)
		{
			Activator.getDefault ().log (e.getMessage ());
			e.printStackTrace ();
			MessageDialog.openError (openPanel.getButton ().getShell (), "Open Project", e.getMessage ());
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when there is no project, no samples, or no combined view in the active page.
	 * Otherwise it may show the review step and then selects the first sample.
	 */
	private void selectFirstSample (final ApplicationModel model)
	{
		if (model.getProject () != null)
		{
			final List<ISample> samples = model.getProject ().getSamples ();
			if (samples != null && samples.size () > 0)
			{

				final CombinedViewPart view = (CombinedViewPart) PlatformUI.getWorkbench ().getActiveWorkbenchWindow ()
						.getActivePage ().findView ("com.nortaro.xfa.ui.views.combinedview.CombinedView");
				if (view != null)
				{
					// The review task runs only when every sample is analyzed. For example, with
					// three samples and one not yet analyzed, allDone stays false and only the
					// first-sample selection happens.
					boolean allDone = true;

					for (final ISample sample : samples)
					{
						if (!sample.isAnalyzed ())
						{
							allDone = false;
						}
					}
					if (allDone == true)
					{
						final ITaskElement element = GAPlatform.getInstance ().getCurrent ().getTaskPane ()
								.getElement ("Sizing.ReviewData.View");
						if (element != null)
						{
							element.setFocus (element);
							element.doAction ();
						}

					}

					// asyncExec defers the selection to a later pass of the UI event loop, after
					// the current handler has finished switching pages and running the task
					// action.
					Display.getCurrent ().asyncExec (new Runnable ()
					{
						public void run ()
						{
							view.selectFirstSample ();
						}
					});
				}
			}
		}

	}

	/**
	 * Fills the open panel's control composite with a table backed by ProjectListModel and a row
	 * holding a label, a path field and a Browse button.
	 */
	private void createOpenPanelControl (final Composite composite)
	{
		final GridLayout controlLayout = new GridLayout ();
		composite.setLayout (controlLayout);

		final Composite tableComposite = new Composite (composite, SWT.NONE);
		final GridData tableData = new GridData (SWT.FILL, SWT.FILL, true, true);
		tableComposite.setLayout (new GridLayout ());
		tableComposite.setLayoutData (tableData);
		table = new ExtendedTable (tableComposite, 1073874690);

		table.setBackground (optionBackground);
		tableComposite.setBackground (optionBackground);
		final ProjectListModel model = new ProjectListModel ();
		table.setDataModel (model);
		table.initDefaults (ExtendedTable.TABLE);
		table.getDataModel ().refresh ();
		// Column 2 holds the modification date, and getColumnClass declares that column as Date.
		table.addCellRenderer (2, new ExtendedDateCellRenderer (table));

		final Composite fileComposite = new Composite (composite, SWT.NONE);
		final GridData fileData = new GridData (GridData.FILL_HORIZONTAL);
		fileData.heightHint = 28;
		fileComposite.setLayoutData (fileData);
		fileComposite.setLayout (new GridLayout (3, false));
		fileComposite.setBackground (optionBackground);

		final Label label = new Label (fileComposite, SWT.NONE);
		label.setText ("Open Project:");
		final GridData labelData = new GridData ();
		labelData.widthHint = 80;
		label.setLayoutData (labelData);
		label.setBackground (optionBackground);

		text = new Text (fileComposite, SWT.NONE);
		final GridData textData = new GridData (GridData.FILL_HORIZONTAL);
		textData.heightHint = 20;
		text.setLayoutData (textData);

		final Button button = new Button (fileComposite, SWT.PUSH);
		button.setText ("Browse...");
		final GridData buttonData = new GridData ();
		buttonData.widthHint = 100;
		button.setLayoutData (buttonData);

		button.addSelectionListener (new SelectionListener ()
		{

			public void widgetSelected (final SelectionEvent e)
			{
				final String[] filterExt = new String[]
				{
					"*.pjc", "*.pjz"
				};
				final String[] filterName = new String[]
				{
					"Peak Scanner Project (*.pjc)", "Archived Project (*.pjz)"
				};

				// Offers .pjc and .pjz filters; a cancelled dialog returns null and leaves
				// everything unchanged.
				final FileDialog dlg = new FileDialog (((Button) e.widget).getShell (), SWT.OPEN);
				dlg.setText ("Select Project");
				dlg.setFilterExtensions (filterExt);
				dlg.setFilterNames (filterName);
				dlg.setFilterPath (null);
				final String fileName = dlg.open ();

				if (fileName == null || fileName.length () == 0)
				{
					return;
				}

				// Setting the text from code fires no key event, so the open button is enabled
				// explicitly. The table selection is cleared so that doOpen falls through to the
				// chosen path.
				text.setText (fileName);
				if (fileName != null && fileName.length () > 0)
				{
					table.clearSelection ();
					table.redraw ();
					openPanel.getButton ().setEnabled (true);
				}

			}

			public void widgetDefaultSelected (final SelectionEvent e)
			{

			}
		});

		// Nothing is chosen yet, so opening stays disabled until a row is selected or a path is
		// entered.
		openPanel.getButton ().setEnabled (false);

		table.addSelectionChangedListener (new ISelectionChangedListener ()
		{
			public void selectionChanged (final SelectionChangedEvent event)
			{
				// Any structured selection change clears the path field, so the table choice wins;
				// the button is enabled only for exactly one selected row.
				final ISelection sel = event.getSelection ();
				if (sel instanceof IStructuredSelection)
				{
					text.setText ("");
					final IStructuredSelection stru = (IStructuredSelection) sel;
					if (stru.toList ().size () == 1)
					{
						openPanel.getButton ().setEnabled (true);
					}
					else
					{
						openPanel.getButton ().setEnabled (false);
					}
				}
			}
		});

		table.addCellDoubleClickListener (new KTableCellDoubleClickListener ()
		{
			// Double-clicking a body cell opens like the button. doOpen reads the table's current
			// selection, not the col and row arguments.
			public void cellDoubleClicked (final int col, final int row, final int statemask)
			{
				doOpen ();
			}

			public void fixedCellDoubleClicked (final int col, final int row, final int statemask)
			{

			}
		});
	}

	/**
	 * Creates a centered link on the page background that fills its grid cell.
	 */
	private Link createFooterLabel (final Composite parent, final String labelText)
	{
		final Link label = new Link (parent, SWT.NONE);
		label.setText (labelText);
		final GridData gridData = new GridData (SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalAlignment = SWT.CENTER;
		label.setLayoutData (gridData);
		label.setBackground (background);
		return label;
	}

	/**
	 * @see {@link ILaunchPage#dispose()}
	 */
	public void dispose ()
	{
		background.dispose ();
		labelFont.dispose ();
		optionBackground.dispose ();
		newPanel.dispose ();
		openPanel.dispose ();
		image.dispose ();
		GAPlatform.getInstance ().getCurrent ().removeWorkbenchListener (workbenchListener);
	}

	/**
	 * Model for the Table
	 */
	class ProjectListModel implements ITableDataModel
	{

		List<RowObject> projects;
		String[] columns = new String[]
		{
		        "Project Name", "Type", "Last Modified"
		};

		public ProjectListModel ()
		{
			// Building the list in the constructor means projects is never null once the model
			// exists; recreateModel replaces the list instead of clearing it.
			recreateModel ();
		}

		public void recreateModel ()
		{
			projects = new ArrayList<RowObject> ();
			final String userprojFolder = XfaGlobals.getUserProjectsFolder ();
			final File dir = new File (userprojFolder);
			if (dir.isDirectory ())
			{
				final File[] f = dir.listFiles (new FileFilter ()
				{

					@Override
					public boolean accept (final File pathname)
					{
						// The suffix test is case-sensitive, so a file ending in ".PJC" is not
						// listed.
						if (pathname.getName ().endsWith (".pjc") || pathname.getName ().endsWith (".pjz"))
						{
							return true;
						}
						return false;
					}
				});
				if (f != null && f.length > 0)
				{
					for (final File projectFile : f)
					{

						final ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance ().getModel (
								"com.nortaro.xfa.ui.model.ApplicationModel");
						try
						{
							if (projectFile.getPath ().endsWith (".pjz"))
							{
								// The row name is cut at the first ".pjz", so runA.pjz becomes
								// runA; doOpen appends ".pjz" again when opening it.
								projects.add (new RowObject (projectFile.getName ().substring (0,
										projectFile.getName ().indexOf (".pjz"))));

							}
							else
							{
								final IProject project = model.readProjectOnly (projectFile.getPath ());
								projects.add (new RowObject (project));
							}

						} catch (final Exception e)
						{
							Activator.getDefault ().log (e.getMessage ());
							e.printStackTrace ();
						}
					}
				}
			}

		}

		public int getTableColumnCount ()
		{
			return columns.length;
		}

		public String getTableColumnName (final int col)
		{
			return columns[col];
		}

		public int getTableRowCount ()
		{
			return projects.size ();
		}

		/**
		 * Column 0 shows the name and column 1 shows the type. Column 2 shows the modification
		 * date, or null for archive rows, which have no project.
		 */
		public Object getCellValueAt (final int row, final int col)
		{
			switch (col)
			{
				case 0:
					return projects.get (row).getName ();
				case 1:
					return projects.get (row).getType ();
				case 2:
					if (projects.get (row).getProject () == null)
					{
						return null;
					}
					// Builds a fresh java.util.Date from the millisecond value, matching the Date
					// class that getColumnClass reports for this column.
					return new java.util.Date (projects.get (row).getProject ().getModifiedDate ().getTime ());
				case 3:
					if (projects.get (row).getProject () == null)
					{
						return "";
					}
					return projects.get (row).getProject ().getUserName ();
			}
			return "";
		}

		/**
		 * The table is read-only: edits are ignored, and verifyCellValueAt rejects every value.
		 */
		public void setCellValueAt (final int row, final int col, final Object value)
		{

		}

		/**
		 * Every column gets the same width of 120.
		 */
		public int getTableColumnWidth (final int col)
		{
			return 120;
		}

		public Class getColumnClass (final int col)
		{
			if (col == 2)
			{
				return java.util.Date.class;
			}
			return null;
		}

		public Comparator getColumnComparator (final int col)
		{
			return null;
		}

		public boolean verifyCellValueAt (final Object value, final int row, final int col)
		{

			return false;
		}

		public void setInput (final Object input)
		{

		}

		/**
		 * Indexes the current list, so row numbers are valid only until the next recreateModel.
		 */
		public Object getRowObject (final int row)
		{
			return projects.get (row);
		}

	}

	/**
	 * Represents an object in the table
	 */
	class RowObject
	{
		private IProject project;
		private String name;

		public RowObject (final String name)
		{
			this.name = name;
		}

		public RowObject (final IProject project)
		{
			this.project = project;
		}

		/**
		 * For a project row the name comes from the project itself, not from its file name.
		 */
		public Object getName ()
		{
			if (getProject () == null)
			{
				return name;
			}
			return getProject ().getName ();
		}

		public IProject getProject ()
		{
			return project;
		}

		public String getType ()
		{
			if (project == null)
			{
				return "Archived Project";
			}
			return "Project File";
		}

	}

	/**
	 * Contains the description and button to start new project or open existing project
	 */
	class OptionPanel
	{
		Font boldFont;
		Font italicFont;
		Button button;
		Composite control;

		public void create (final Composite parent, final String title, final String content, final String buttonText)
		{

			final Composite panel = new Composite (parent, SWT.DOUBLE_BUFFERED);

			panel.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));
			panel.setBackground (background);

			// Paints the whole client area as a rounded rectangle with 60-pixel arcs in
			// optionBackground. The panel's own background shows in the corners, which makes the
			// panel look rounded against the page.
			panel.addPaintListener (new PaintListener ()
			{

				public void paintControl (final PaintEvent e)
				{
					final Rectangle rect = ((Composite) e.widget).getClientArea ();
					e.gc.setBackground (optionBackground);
					e.gc.fillRoundRectangle (rect.x, rect.y, rect.width, rect.height, 60, 60);
				}

			});

			final GridLayout panelLayout = new GridLayout ();
			panelLayout.verticalSpacing = 10;
			panelLayout.marginTop = 10;
			panelLayout.marginBottom = 10;
			panelLayout.marginLeft = 10;
			panelLayout.marginRight = 10;
			panel.setLayout (panelLayout);

			final Label label = new Label (panel, SWT.NONE);
			final GridData labelData = new GridData (SWT.FILL, SWT.FILL, true, false);

			labelData.horizontalAlignment = SWT.CENTER;
			labelData.verticalAlignment = SWT.CENTER;

			label.setLayoutData (labelData);

			// The title font is the label's default font data made bold at 10 points; dispose
			// releases it.
			final FontData[] fontData = label.getFont ().getFontData ();
			for (final FontData data : fontData)
			{
				data.setHeight (10);
				data.setStyle (SWT.BOLD);
			}

			boldFont = new Font (label.getDisplay (), fontData);

			label.setFont (boldFont);
			label.setText (title);
			label.setBackground (optionBackground);
			label.setForeground (label.getDisplay ().getSystemColor (SWT.COLOR_WHITE));

			final Text descLabel = new Text (panel, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
			descLabel.setBackground (optionBackground);
			descLabel.setForeground (label.getDisplay ().getSystemColor (SWT.COLOR_WHITE));

			descLabel.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
			descLabel.setText (content);
			// The control composite grabs both directions, so it takes the height left between the
			// description and the button.
			control = new Composite (panel, SWT.DOUBLE_BUFFERED);
			control.setBackground (optionBackground);

			final GridData controlData = new GridData (SWT.FILL, SWT.FILL, true, true);
			control.setLayoutData (controlData);

			button = new Button (panel, SWT.PUSH);
			button.setText (buttonText);

			final GridData buttonData = new GridData (SWT.FILL, SWT.FILL, true, false);
			buttonData.heightHint = 24;
			buttonData.horizontalAlignment = SWT.CENTER;
			buttonData.verticalAlignment = SWT.CENTER;

			button.setLayoutData (buttonData);

		}

		public Button getButton ()
		{
			return button;
		}

		public Composite getControlComposite ()
		{
			return control;
		}

		/**
		 * boldFont exists once create has run; italicFont is disposed only if it was ever
		 * assigned.
		 */
		public void dispose ()
		{
			boldFont.dispose ();
			if (italicFont != null)
			{
				italicFont.dispose ();
			}
		}

	}

}
