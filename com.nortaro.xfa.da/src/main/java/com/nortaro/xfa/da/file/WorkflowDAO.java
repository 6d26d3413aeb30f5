package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.workflow.IModule;
import com.nortaro.xfa.core.workflow.IWorkflow;
import com.nortaro.xfa.core.workflow.ModuleFactory;
import com.nortaro.xfa.core.workflow.Workflow;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.IWorkflowDAO;
import com.nortaro.xfa.library.context.WorkContext;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Workflows are stored as XML files in the Workflows folder. Reads prefer the user copy over the
 * system copy, and writes always go to the user folder.
 */
public class WorkflowDAO implements IWorkflowDAO {

    private static final String WORKFLOW_TAG = "workflow",
                                     NAME_TAG = "name",
                             CREATE_DATE_TAG = "created-date",
                             MODIFY_DATE_TAG = "modified-date",
                                COMMENT_TAG = "comments";
    
    public static String EXTENSION = ".xml", DIRECTORY = "Workflows";
    /**
     * This value is static, so every instance shares one active workflow name. It starts as
     * "Normal Sizing".
     */
    private static String activeWorkflowName = "Normal Sizing";
    
    public WorkflowDAO() {
    }
    
    /**
     * Saves the given workflow as XML in the user's workflow folder.
     * @param workflow The workflow to save.
     * @throws com.nortaro.xfa.core.domain.DataAccessException If the workflow could not be written.
     */
    public void save(IWorkflow workflow) throws DataAccessException {
        // The file is named after the workflow and written in the user folder, which shadows any
        // system workflow with the same name.
        File file = WellKnownFolder.getFileToWrite(DIRECTORY,
                                                   workflow.getName(),
                                                   EXTENSION);
        Document doc = XmlUtil.createDocument();
        Element rootElement = doc.createElement(WORKFLOW_TAG);

        // The data is stored under the root element, so we need to create it first
        doc.appendChild(rootElement);
        
        XmlUtil.addChildTextElement(doc, rootElement, NAME_TAG,
                                    workflow.getName());
        XmlUtil.addChildTextElement(doc, rootElement, CREATE_DATE_TAG,
                                    workflow.getCreatedDate());
        XmlUtil.addChildTextElement(doc, rootElement, MODIFY_DATE_TAG,
                                    workflow.getModifiedDate());
        XmlUtil.addChildCDataElement(doc, rootElement, COMMENT_TAG,
                                     workflow.getComments());
        // Modules are written after the header elements, in array order. A null array writes no
        // modules.
        IModule[] modules = workflow.getModules();
        if (modules != null) {
            for (int i = 0; i < modules.length; i++) {
                Element element = modules[i].getXMLElement(doc);
                rootElement.appendChild(element);
            }
        }
        
        try
        {
            XmlUtil.writeDocument(file, doc);
        }
        catch (Exception e)
        {
            throw new DataAccessException(e);
        }
    }
    
    /**
     * Reads the workflow with the given name.
     * @param name The workflow name, without extension.
     * @return The workflow read from the file.
     * @throws com.nortaro.xfa.core.domain.DataAccessException If the workflow could not be read.
     */
    public IWorkflow read(String name) throws DataAccessException
    {
        // The user copy is tried first. If neither root has the file, the read fails and the error
        // is wrapped below.
        File file = WellKnownFolder.getFileToRead(DIRECTORY, name, EXTENSION);
        try {
            Document doc = XmlUtil.readFile(file);

            IWorkflow workflow = new Workflow();
            
            IElementCursor cursor = XmlUtil.createElementCursor(doc);

            // The stored name is read but the requested name is used instead
            cursor.getString(NAME_TAG);
            // Because the requested name is used, renaming the file renames the workflow.
            workflow.setName(name);
            workflow.setCreatedDate(cursor.getDate(CREATE_DATE_TAG));
            workflow.setModifiedDate(cursor.getDate(MODIFY_DATE_TAG));
            workflow.setComments(cursor.getString(COMMENT_TAG));

            // Modules are rebuilt in file order, and each one's type chooses its class through
            // ModuleFactory.
            int count = cursor.getTagCount("module", null);
            List moduleList = new ArrayList(count);
            for (int i = 0; i < count; i++)
            {
                String type = cursor.getString("type");
                IModule module = ModuleFactory.instance().getModule(type);
                module.readXMLElements(cursor);
                moduleList.add(module);
            }
            workflow.setModules((IModule[]) moduleList.toArray(new IModule[count]));
            return workflow;
        }
        catch (Exception e)
        {
            // Any failure, including a missing file or malformed XML, reaches callers as
            // DataAccessException.
            throw new DataAccessException(e);
        }
    }

    /**
     * Currently, only one workflow is active at a time.  A view can then obtain
     * the current active workflow.
     * @return The active workflow.
     * @throws com.nortaro.xfa.core.domain.DataAccessException If the workflow could not be obtained.
     */
    public IWorkflow getActiveWorkflow() throws DataAccessException {
        // The workflow is read from disk on every call, so edits saved since the last call are
        // picked up.
        return read(activeWorkflowName);
    }

    public void setActiveWorkflowName(String workflowName) {
        activeWorkflowName = workflowName;

        // The name is also passed to WorkContext, and it is not checked against existing
        // workflows.
        WorkContext.instance().setWorkStyle(activeWorkflowName);
    }
    
    public IParameterObjectName[] getWorkflowNames() {
        return WellKnownFolder.getObjectNamesFromSubDirectory(DIRECTORY,
                                                              EXTENSION);
    }
}
