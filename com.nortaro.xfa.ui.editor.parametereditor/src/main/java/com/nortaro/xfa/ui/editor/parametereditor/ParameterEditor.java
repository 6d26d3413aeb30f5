/*
 * Builds and runs the analysis-method editing dialog: it fills the shell given to the constructor
 * with a forms toolkit and a ParameterView, then runs a local SWT event loop until that shell is
 * disposed. okCommand and cancelCommand each end that loop by disposing the shell, leaving
 * getAnalysisMethod and isOkButtonPressed for the caller to read. Save As clones the current
 * method, writes the copy through the DAO, notifies registered listeners and rebuilds the shell
 * around the copy. The active workflow's analysis modules are read only on the first build and
 * reused on rebuilds.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.core.analysis.IParameterEditor;
import com.nortaro.xfa.core.analysis.ParameterEditorRegistry;
import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.AnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.workflow.IAnalysisModule;
import com.nortaro.xfa.core.workflow.IModule;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.IWorkflowDAO;
import com.nortaro.xfa.library.util.EntityNameValidator;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.views.library.INameValidator;
import com.nortaro.xfa.ui.views.library.SaveAsDialog;
import com.nortaro.xfa.ui.views.parameters.IParameterListener;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;

/**
 * Implements INameValidator so it can be handed to SaveAsDialog in saveAsCommand, answering name
 * checks through the method DAO.
 */
public class ParameterEditor extends ViewPart implements INameValidator {
	public final static int TAB_SIZING = 0;

	private Display display;
	private Shell shell;
	private FormToolkit toolkit;
	private Form form;

	private Composite m_namePanel, m_dataPanel, m_buttonPanel;
	private IAnalysisMethod m_method = null;

	private static final int SHELL_WIDTH = 800;
	private static final int SHELL_HEIGHT = 645;

	private static final int DATA_HEIGHT = 450;
	private static final int DATA_WIDTH = 750;
	private static final int MAX_NAME_LENGTH = 256;
	private ParameterView view = null;
	private Shell dialog;
	private GridLayout mainGridLayout = new GridLayout();

	/**
	 * Set only by okCommand; the caller reads it after the loop ends to tell a confirmed edit from
	 * a cancel or a direct close.
	 */
	private boolean okButtonPressed = false;
	private boolean saveAsPressed = false;

	/**
	 * Filled only when initShell runs with createWorkflow true, so Save As rebuilds reuse the list
	 * read at first build.
	 */
	private List<IAnalysisModule> analysisModulesList;

	public boolean isOkButtonPressed()
	{
		return okButtonPressed;
	}

	private boolean includeSaveAs = false;

	private List<IParameterListener> listeners = new ArrayList<IParameterListener>(1);

	/**
	 * Only stores its arguments; nothing is built until createPartControl. NewAction passes a null
	 * method when creating a new one.
	 */
	public ParameterEditor(Shell parent, IAnalysisMethod method, boolean includeSaveAs)
	{
		shell = parent;

		m_method = method;

		this.includeSaveAs = includeSaveAs;
	}

	public void addParameterListener(IParameterListener listener)
	{
		listeners.add(listener);
	}

	public void removeParameterListener(IParameterListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Delivers the event to listeners in registration order; saveAsCommand is the only caller,
	 * sending "NEW" with the written copy.
	 */
	private void notify(String eventType, Object object)
	{

		for (IParameterListener listener : listeners)
		{
			listener.updateParams(eventType, object);
		}
	}

	@Override
	public void setFocus()
	{
	}


	/**
	 * Builds into the constructor's shell and blocks in open until that shell is disposed, so
	 * results can be read as soon as this returns.
	 */
	public void createPartControl(Composite parent)
	{
		try
		{
			initShell(true);
			open();
		}
		catch (DataAccessException e)
		{
			e.printStackTrace();

			// form is set by now, because initShell creates it before reading the workflow.
			MessageDialog.openError(form.getShell(), "Edit Analysis Method", "Unable to read workflow file: " + e.getMessage());

		}

	}

	/**
	 * Keeps, in workflow order, only the active workflow's modules that are analysis modules; a
	 * null module array gives an empty list.
	 */
	private ArrayList<IAnalysisModule> getAnalysisModules() throws DataAccessException
	{
		IModule[] moduleList = null;

		IWorkflowDAO workflowDAO = ObjectFactory.instance().get(IWorkflowDAO.class);

		moduleList = workflowDAO.getActiveWorkflow().getModules();

		ArrayList<IAnalysisModule> alist = new ArrayList<IAnalysisModule>();

		if (moduleList != null)
		{
			for (int i = 0; i < moduleList.length; i++)
			{
				IModule module = moduleList[i];
				if (module instanceof IAnalysisModule )
				{
					alist.add ((IAnalysisModule)module);
				}
			}
		}
		return alist;
	}

	public String open()
	{
		dialog = getParent();

		// The estimate starts at 750x450 and grows to fit registered editors, e.g. with none
		// larger the shell is 800x645.
		SizeEstimator estimator = new SizeEstimator();
		dialog.setSize(estimator.getWidth(), estimator.getHeight());

		dialog.setText("Analysis Method Editor...");

		Point loc = null;
		loc = GAPlatform.getInstance().getCurrent().getWorkAreaLocation();

		// A negative work-area coordinate falls back to (20,20).
		if (loc.x < 0 || loc.y < 0) {
			loc = new Point(20,20);
		}

		dialog.setLocation(loc);
		dialog.open();
		display = dialog.getDisplay();

		// Blocks the caller until okCommand, cancelCommand or the user disposes the shell.
		while (!dialog.isDisposed())
		{
			if (!display.readAndDispatch()) display.sleep();
		}

		// Nulled after disposal so the toolkit is not disposed a second time.
		if (toolkit != null)
		{
			toolkit.dispose();
			toolkit = null;
		}

		return "After Dialog";
	}

	public Shell getParent()
	{
		return shell;
	}

	public IAnalysisMethod getAnalysisMethod()
	{
		return m_method;
	}

	public void setAnalysisMethod(AnalysisMethod method)
	{
		m_method = method;
	}

	public boolean isSaveAs()
	{
		return saveAsPressed;
	}

	/**
	 * Needs the view created first, since each panel comes from it; only the data panel asks for
	 * 750x450 and grabs vertical space.
	 */
	public void init(boolean includeSaveAs)
	{

		m_namePanel = createNameDataPanel();
		m_dataPanel = createMainDataPanel();
		m_buttonPanel = createButtonDataPanel(includeSaveAs);

		/**********************************************
		 * Lay out the panels
		 */
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = false;
		m_namePanel.setLayoutData(gridData);

		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 4;
		gridData.heightHint = DATA_HEIGHT;
		gridData.widthHint = DATA_WIDTH;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		if (m_dataPanel!=null)
		{
			m_dataPanel.setLayoutData(gridData);
		}

		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		if (m_buttonPanel !=null)
		{
			m_buttonPanel.setLayoutData(gridData);
		}

	}

	public Composite createNameDataPanel()
	{
		return view.prepareNamePanel();
	}

	public Composite createMainDataPanel()
	{
		return view.prepareMainPanel();
	}

	public Composite createButtonDataPanel(boolean includeSaveAs)
	{
		return view.prepareButtonDataPanel(includeSaveAs);
	}

	/**
	 * A new method must pass validateAnalysisMethodName or the dialog stays open with focus on the
	 * name; an existing method keeps its name and only gets comments and a fresh modified date.
	 * Both paths copy the view's parameter values before disposing the shell.
	 */
	void okCommand()
	{
		if (m_method.isNewObject())
		{
			// Set this as the new analysis method and return to the library
			// viewer
			if (!validateAnalysisMethodName())
			{
				view.setFocusToNameField();
				return;
			}
			m_method.setName(view.getMethodName());
			m_method.setComments(view.getMethodComments());
			m_method.setCreatedDate(new Timestamp(System.currentTimeMillis()));
			// A new method's created and modified dates are the same instant.
			m_method.setModifiedDate(m_method.getCreatedDate());
		}
		else
		{
			m_method.setComments(view.getMethodComments());
			m_method.setModifiedDate(new Timestamp(System.currentTimeMillis()));
			// Set this as the analysis method and return to the library
			// viewer
		}

		updateAnalysisMethodInfo();
		okButtonPressed = true;
		shell.dispose();
	}

    public void saveAsCommand()
    {
        SaveAsDialog dialog = new SaveAsDialog (shell, "Enter a unique name for the new analysis method", this);
        dialog.open();

        // Cancelling the name dialog leaves the method and the shell unchanged.
        if (dialog.isCancelPressed())
        {
            return;
        }


        String name = dialog.getName();

        // Keeps only the last path element of the entered name, e.g. "a/b" becomes "b".
        name = new File (name).getName();

        // Copies the view's parameter values into the current method first, so the clone carries
        // the unsaved edits.
        updateAnalysisMethodInfo();

        IAnalysisMethod newMethod = (IAnalysisMethod) m_method.clone();

        Timestamp now = new Timestamp(System.currentTimeMillis());

        newMethod.setCreatedDate(now);
        newMethod.setModifiedDate(now);
        newMethod.setName(name);
        newMethod.setComments( view.getMethodComments() );

        // The copy is editable even when the source method was immutable.
        newMethod.setImmutable(false);

        try
        {
            IAnalysisMethodDAO dao = getDAO();

            dao.write(newMethod);

            ReferenceDataModel model =
                    (ReferenceDataModel) UIModelMgr.getInstance().getModel(
                        "com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel");

            model.modelDataChanged(newMethod, ViewModel.ADD);
            notify("NEW", newMethod);
        }
        catch (Exception e)
        {
            // On failure the original method and the current dialog contents are kept.
            MessageDialog.openError(shell, "Analysis Method Editor", "Unable to save the analysis method: " + e.getMessage());
            return;
        }

        // The copy becomes the current method only after the write above has succeeded.
        m_method = newMethod;
        saveAsPressed = true;

        // Rebuild the shell contents for the new method
        Control [] items = shell.getChildren();
        for ( Control item : items)
        {
            item.dispose();
        }
        try
        {
            initShell(false);
            shell.layout();
        }
        catch (Exception ex)
        {
        }
    }

	/**
	 * Lays the shell out as one column holding a white form, replaces any earlier toolkit, creates
	 * a new ParameterView over the form and builds its panels. Last, it sets the parameter data
	 * object of every registered parameter editor to null.
	 */
	private void initShell(boolean createWorkflow) throws DataAccessException
	{
		shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridLayout shellGridLayout = new GridLayout(1, true);
		shell.setLayout(shellGridLayout);
		if (toolkit != null)
		{
			toolkit.dispose();
		}
		toolkit = new FormToolkit(shell.getDisplay());
		form = toolkit.createForm(shell);

		GridData gd = new GridData(GridData.FILL_BOTH);
		form.setLayoutData(gd);
		form.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		mainGridLayout.numColumns = 1;
		mainGridLayout.marginHeight = 10;
		mainGridLayout.marginWidth = 10;
		form.getBody().setLayout(mainGridLayout);

		if (createWorkflow)
		{
		    analysisModulesList = getAnalysisModules();
		}

		view = new ParameterView(this, shell, form, toolkit, analysisModulesList);
		init(includeSaveAs);

		for (IParameterEditor editor : ParameterEditorRegistry.getInstance().getParameterEditors())
		{
			editor.setParameterDataObject(null);
		}
	}

	/**
	 * Fetches the DAO from ObjectFactory on each call, as do isPathLong and getDAO's other
	 * callers.
	 */
	public boolean isNameUnique(String methodName)
	{
		return getDAO().isUniqueName(methodName);
	}

	private IAnalysisMethodDAO getDAO()
	{
		return ObjectFactory.instance().get(IAnalysisMethodDAO.class);
	}

	protected void updateAnalysisMethodInfo()
	{
		view.doSaveParameterObjects();
	}


	/**
	 * Checks run in order and only the first failure is shown: a non-zero character from
	 * badCharacter, then an empty name, then path length, then uniqueness. Returns true only when
	 * none applies.
	 */
	public boolean validateAnalysisMethodName()
	{
		String errMsg = null;
		String methodName = view.getMethodName();

		IAnalysisMethodDAO dao = ObjectFactory.instance().get(IAnalysisMethodDAO.class);

		char bad = EntityNameValidator.badCharacter(methodName);

		if (bad > 0)
		{
			errMsg = EntityNameValidator.composeMessage(bad);
		}
		else
		{
			if (methodName.length() == 0)
			{
				errMsg = "Please enter a valid name";
			}
			else if (dao.isPathLong(methodName))
			{
				errMsg = "The file path is too long. Please enter a name with less characters. " +
						"The length of the entire file path should not exceed 260 characters.";
			}
			else if (!dao.isUniqueName(methodName))
			{
				errMsg = "That name is already in use. Please enter another name.";
			}
		}

		if (errMsg != null)
		{
			// dialog is the shell stored by open, so the message sits over the editor.
			MessageDialog.openInformation(dialog, "Analysis Method Editor", errMsg);
		}

		return errMsg == null;
	}


	/**
	 * Nulls the method so the caller sees no result, then disposes the shell to end open's loop.
	 */
	void cancelCommand()
	{
 		m_method = null;
		shell.dispose();
	}

    public boolean isPathLong(String methodName)
    {
        return getDAO().isPathLong(methodName);
    }

	/**
	 * Starts at 750x450, takes the largest width and height among registered parameter editors,
	 * and adds 50 and 195. E.g. one editor 900 high gives 750+50=800 wide by 900+195=1095 high.
	 */
	class SizeEstimator
	{
		private int width = DATA_WIDTH;
		private int height = DATA_HEIGHT;
		private int extraHeight = 195;
		private int extraWidth = 50;

		public SizeEstimator()
		{
			for (IParameterEditor editor : ParameterEditorRegistry.getInstance().getParameterEditors())
			{
				height = Math.max(height, editor.getHeight());
				width = Math.max(width, editor.getWidth());
			}
		}

		public int getHeight()
		{
			return height + extraHeight;
		}

		public int getWidth()
		{
			return width + extraWidth;
		}
	}

}
