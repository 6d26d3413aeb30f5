package com.nortaro.xfa.application.ui.workflow;

import com.nortaro.ga.shared.ui.workbench.IGATaskPane;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * A WorkFlowView supports task pane and action contributions for a high level workflow When the specific workflow
 * view initialize, client code can instantiate the workflow and call its createControls method. The TaskPane and
 * actionMap will be provided in the creation for the client code to to locate needed information for its specific
 * workflow. The workflow delegates user action to management actions driving the actual execution tasks within the
 * application context.
 *
 */
public interface IWorkFlowView {
    /**
     * Defines the task Pane and the action map for the workflow
     *
     * @param taskPane The task pane defined for the workflow
     * @param actionMap The action delegate map registered with the application
     */
    public void createControls(IGATaskPane taskPane, Map<IAction, IWorkbenchWindowActionDelegate> actionMap);

    /**
     * Sets the focus to mostly likely item for the workflow setup in the pane
     */
    public void setFocus();

    /**
     * Initialize this workflow with the window configurer that is available after the workbench window advance
     *
     * @param configurer
     */
    public void init(IWorkbenchWindowConfigurer configurer);

    /**
     * Releases images, fonts and observers taken in createControls; implementations should
     * tolerate being called when createControls never ran.
     */
    public void dispose();

    /**
     * Get the global model link id for this workflow
     *
     * @return the model link id
     */
    public String getModelLinkId();
}
