/*
 * Builds an SWT editor for a BinomialParameter's smoothing value, where three radio buttons (None,
 * Light, Heavy) map to the stored values 0, 2 and 8, with a read-only help text below them. A
 * caller first hands over the parameter through setParameterDataObject, then calls one of the
 * getUI methods, which builds a main panel holding the smoothing group above the help panel and
 * selects the radio matching the current value. Each radio click runs save, which writes the
 * choice straight back into that same parameter object, so there is no separate commit step.
 * revertToDefaults resets the object and re-syncs the radios.
 */
package com.nortaro.xfa.core.analysis.smoother;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BinomialParameterEditor extends AbstractParameterEditor {
    protected String id;
    Composite mainPanel;
    Composite rangePanel;
    Composite smoothingPanel;
    Composite helpPanel;
    Display display;
    Shell shell;
    Composite m_Parent;
    protected Composite m_parentObj = null;
    /**
     * The parameter being edited; setParameterDataObject must set it before getUI, because
     * setInitialData and save dereference it without a null check.
     */
    BinomialParameter m_BinomialParameter = null;
    private Button m_RadioNone;
    private Button m_RadioLight;
    private Button m_RadioHeavy;
    private Text m_TxtHelpArea;
    private Group m_groupSmoothingOptions;
    /**
     * Set to true by either getUI method and never cleared here, so isModified() reports true once
     * the UI has been built, whether or not a radio was clicked.
     */
    private boolean isModified = false;
    private String HELP_STRING = "The default is set to \u201cNone\u201d. If the peaks appear jagged, applying smoothing will refine \nthe displayed peaks.";

    protected static final int SHELL_WIDTH = 300;
    protected static final int SHELL_HEIGHT = 250;

    /**
     * These three values are what setInitialData compares against and what save stores.
     */
    protected static final int METHOD_NONE_VALUE = 0;
    protected static final int METHOD_LIGHT_VALUE = 2;
    protected static final int METHOD_HEAVY_VALUE = 8;

    /**
     * Reuses the display bound to the calling thread when there is one and otherwise creates a new
     * Display. A fresh shell is made when none exists, the old one was disposed, or it belongs to
     * a different display, so repeated calls keep the existing shell.
     */
    public void init() {
        display = Display.getCurrent();
        if (display == null)
            display = new Display();
        if (shell == null || shell.isDisposed() || shell.getDisplay() != display)
            shell = new Shell(display);
    }

    @Override
    public void setParameterDataObject(IParameterDataObject dataObject) {
        m_BinomialParameter = (BinomialParameter) dataObject;
    }

    @Override
    public Composite getUI() {
        // Only this overload calls init, because it needs its own shell as parent; the other
        // overload takes the caller's composite.
        init();
        m_Parent = shell;
        createWidgets();
        setInitialData();
        isModified = true;
        return mainPanel;
    }

    @Override
    public Composite getUI(Composite parent) {
        m_Parent = parent;
        createWidgets();
        setInitialData();
        isModified = true;
        return mainPanel;
    }

    /**
     * mainPanel must exist before createSmoothingPanel and createHelpPanel run, since both use it
     * as their parent. Its one-column grid stacks children in creation order, which puts the
     * smoothing panel above the help panel.
     */
    protected void createWidgets() {
        GridLayout mainLayout = new GridLayout();
        mainPanel = new Composite(m_Parent, SWT.NONE);
        mainPanel.setLayout(mainLayout);
        mainLayout.numColumns = 1;
        mainLayout.numColumns = 1;
        createSmoothingPanel();
        createHelpPanel();
        // Both child panels get FILL alignment and grab excess space in both directions, so the
        // grid splits leftover room between them as the main panel grows.
        GridData mainPanelData = new GridData();
        mainPanelData.horizontalAlignment = GridData.FILL;
        mainPanelData.horizontalSpan = 1;
        mainPanelData.grabExcessHorizontalSpace = true;
        mainPanelData.grabExcessVerticalSpace = true;
        mainPanelData.verticalAlignment = GridData.FILL;
        mainPanel.setLayoutData(mainPanelData);
        GridData smoothingPanelData = new GridData();
        smoothingPanelData.horizontalAlignment = GridData.FILL;
        smoothingPanelData.horizontalSpan = 1;
        smoothingPanelData.grabExcessHorizontalSpace = true;
        smoothingPanelData.grabExcessVerticalSpace = true;
        smoothingPanelData.verticalAlignment = GridData.FILL;
        smoothingPanel.setLayoutData(smoothingPanelData);
        GridData helpPanelData = new GridData();
        helpPanelData.horizontalAlignment = GridData.FILL;
        helpPanelData.horizontalSpan = 1;
        helpPanelData.grabExcessHorizontalSpace = true;
        helpPanelData.grabExcessVerticalSpace = true;
        helpPanelData.verticalAlignment = GridData.FILL;
        helpPanel.setLayoutData(helpPanelData);
    }

    public void createSmoothingPanel() {
        smoothingPanel = new Composite(mainPanel, SWT.NONE);
        FormLayout layout = new FormLayout();
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        smoothingPanel.setLayout(layout);

        m_groupSmoothingOptions = new Group(smoothingPanel, SWT.NONE);
        m_groupSmoothingOptions.setText("Smoothing");
        FormData formData = new FormData();
        // Each attachment is a percentage of the form's size plus a pixel offset. For example, in
        // an area 200 pixels tall the group's top sits at 20 + 10 = 30 and its bottom at 200 - 10
        // = 190, measured inside the 5-pixel margins.
        formData.top = new FormAttachment(10, 10);
        formData.left = new FormAttachment(10, 10);
        formData.bottom = new FormAttachment(100, -10);
        formData.right = new FormAttachment(100, -10);
        m_groupSmoothingOptions.setLayoutData(formData);

        GridLayout layout1 = new GridLayout();
        layout1.numColumns = 1;
        m_groupSmoothingOptions.setLayout(layout1);
        GridData gridData = null;

        m_RadioNone = new Button(m_groupSmoothingOptions, SWT.RADIO);
        m_RadioNone.setText("None");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        m_RadioNone.setLayoutData(gridData);
        // Each listener calls save, which reads all three buttons instead of using the event
        // source. Whichever button's event arrives, including the one for a button losing its
        // selection, the stored value therefore follows the current selection.
        m_RadioNone.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });
        m_RadioLight = new Button(m_groupSmoothingOptions, SWT.RADIO);
        m_RadioLight.setText("Light");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        m_RadioLight.setLayoutData(gridData);
        m_RadioLight.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });

        m_RadioHeavy = new Button(m_groupSmoothingOptions, SWT.RADIO);
        m_RadioHeavy.setText("Heavy");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        m_RadioHeavy.setLayoutData(gridData);
        m_RadioHeavy.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });
    }

    public void createSmoothingPanelOld() {
        smoothingPanel = new Composite(mainPanel, SWT.NONE);
        smoothingPanel.setLayout(new FillLayout());
        GridData mainPanelData = new GridData();
        mainPanelData.horizontalAlignment = GridData.FILL;
        mainPanelData.horizontalSpan = 1;
        mainPanelData.grabExcessHorizontalSpace = true;
        mainPanelData.grabExcessVerticalSpace = true;
        mainPanelData.verticalAlignment = GridData.FILL;

        m_groupSmoothingOptions = new Group(smoothingPanel, SWT.NONE);
        m_groupSmoothingOptions.setText("Smoothing");
        GridLayout layout1 = new GridLayout();
        layout1.numColumns = 1;
        m_groupSmoothingOptions.setLayout(layout1);
        GridData gridData = null;

        m_RadioNone = new Button(m_groupSmoothingOptions, SWT.RADIO);
        m_RadioNone.setText("None");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        m_RadioNone.setLayoutData(gridData);
        m_RadioNone.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });
        m_RadioLight = new Button(m_groupSmoothingOptions, SWT.RADIO);
        m_RadioLight.setText("Light");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        m_RadioLight.setLayoutData(gridData);
        m_RadioLight.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });

        m_RadioHeavy = new Button(m_groupSmoothingOptions, SWT.RADIO);
        m_RadioHeavy.setText("Heavy");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        m_RadioHeavy.setLayoutData(gridData);
        m_RadioHeavy.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                save();
            }
        });
    }

    /**
     * All three radios are cleared first so that a call from revertToDefaults does not leave the
     * old choice selected next to the new one. A stored value other than 0, 2 or 8 leaves no radio
     * selected. Calling setSelection from code does not fire selection events in SWT, so this does
     * not trigger save.
     */
    public void setInitialData() {
        int degreeOfSmoothing = m_BinomialParameter.getSmoothValue();
        m_RadioNone.setSelection(false);
        m_RadioLight.setSelection(false);
        m_RadioHeavy.setSelection(false);
        if (degreeOfSmoothing == METHOD_NONE_VALUE) {
            m_RadioNone.setSelection(true);
        }
        if (degreeOfSmoothing == METHOD_LIGHT_VALUE) {
            m_RadioLight.setSelection(true);
        }
        if (degreeOfSmoothing == METHOD_HEAVY_VALUE) {
            m_RadioHeavy.setSelection(true);
        }
    }

    public void createHelpPanel() {
        helpPanel = new Composite(mainPanel, SWT.NONE);
        FillLayout helpPanelLayout = new FillLayout();
        helpPanel.setLayout(helpPanelLayout);
        // The text sits in a FillLayout panel, so the layout sizes it to the help panel, and the
        // fixed 150 by 150 size only holds until the first layout pass.
        m_TxtHelpArea = new Text(helpPanel, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        m_TxtHelpArea.setSize(150, 150);
        m_TxtHelpArea.setEditable(false);
        m_TxtHelpArea.setText(HELP_STRING);
        // The colour is taken from the parent's display, which also works when getUI(Composite)
        // ran without init setting the display field.
        m_TxtHelpArea.setBackground(m_Parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    }

    @Override
    public void save() {
        // The buttons are checked in order None, Light, Heavy. When none is selected, which
        // happens after loading an unrecognised value, the fallback stores 0, just as None does.
        if (m_RadioNone.getSelection())
            m_BinomialParameter.setSmoothValue(METHOD_NONE_VALUE);
        else if (m_RadioLight.getSelection())
            m_BinomialParameter.setSmoothValue(METHOD_LIGHT_VALUE);
        else if (m_RadioHeavy.getSelection())
            m_BinomialParameter.setSmoothValue(METHOD_HEAVY_VALUE);
        else
            m_BinomialParameter.setSmoothValue(METHOD_NONE_VALUE);
    }

    @Override
    public boolean isModified() {
        return isModified;
    }

    @Override
    public IParameterDataObject getParameterObject() {
        return m_BinomialParameter;
    }

    /**
     * Both size methods return the fixed shell constants (300 by 250), not the measured size of
     * the built panel.
     */
    @Override
    public int getHeight() {
        return SHELL_HEIGHT;
    }

    @Override
    public int getWidth() {
        return SHELL_WIDTH;
    }

    @Override
    public void revertToDefaults() {
        // The null guard skips the call when no parameter has been set. setInitialData then reads
        // the reset value back into the radios, which must already exist from an earlier getUI
        // call.
        if (m_BinomialParameter != null) {
            m_BinomialParameter.revertToDefaults();
            setInitialData();
        }
    }
}
