/*
 * Builds a static catalog of analysis services and analyzers contributed through Eclipse extension
 * points, then links them. The private constructor creates the maps, loads the services, loads the
 * analyzers of each of six analyzer points, and then runs initServices. initServices swaps each
 * service's placeholder sub-parameters for the real parameters of the analyzers it requires and
 * keeps a clone of every service parameter. initAnalyzerParameter later restores a service from
 * that clone, or resets an analyzer's parameter through init. All maps are static and are created
 * only by the constructor, which only getInstance calls.
 */
package com.nortaro.xfa.core.analysis;

import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class AnalysisRegistry
{

    public static final String SERVICE_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.service";
    public static final String BASELINER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.baseliner";
    public static final String SMOOTHER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.smoother";
    public static final String SIZECALLER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizecaller";
    public static final String PEAKDETECTOR_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.peakdetector";
    public static final String SIZEMATCHER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizematcher";
    public static final String SIZING_QUALITY_EVALUATOR_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizingqualitychecker";

    //----------------------------------------------------------------

    protected static Map<String, IAnalysisObject> analysisObjectMap;
    /**
     * Holds the parameter clones taken at the end of initServices, keyed by service id. Only
     * services appear here, which is how initAnalyzerParameter tells services apart from
     * analyzers.
     */
    protected static Map<String, IParameterDataObject> initServiceParameterDataObjectMap;

    /**
     * Keyed by extension point id, with analyzers in registry order. A point that is absent gets
     * no entry, so getAnalyzers returns null for it rather than an empty list.
     */
    protected static Map<String, List<IAnalysisObject>> analyzerCollectionMap;
    /**
     * Keyed by extension point id. When several analyzers of one point are marked selected, the
     * last one loaded replaces the earlier ones.
     */
    protected static Map<String, IAnalysisObject> selectedAnalyzerMap;
    /**
     * Keyed by extension point id, with the same last-one-wins rule for analyzers marked
     * isDefault.
     */
    protected static Map<String, IAnalysisObject> defaultAnalyzerMap;

    private static AnalysisRegistry instance = null;


    //----------------------------------------------------------------

    private AnalysisRegistry()
    {
        analysisObjectMap = new HashMap<String, IAnalysisObject>();
        initServiceParameterDataObjectMap = new HashMap<String, IParameterDataObject>();

        analyzerCollectionMap = new HashMap<String, List<IAnalysisObject>>();
        selectedAnalyzerMap = new HashMap<String, IAnalysisObject>();
        defaultAnalyzerMap = new HashMap<String, IAnalysisObject>();

        // Services and analyzers must both be loaded before initServices, because it resolves
        // required ids against both maps.
        loadServices();
        loadAnalyzer(BASELINER_EXTENSION_POINT);
        loadAnalyzer(SMOOTHER_EXTENSION_POINT);
        loadAnalyzer(PEAKDETECTOR_EXTENSION_POINT);
        loadAnalyzer(SIZEMATCHER_EXTENSION_POINT);
        loadAnalyzer(SIZING_QUALITY_EVALUATOR_EXTENSION_POINT);
        loadAnalyzer(SIZECALLER_EXTENSION_POINT);
        initServices();
    }

    public static AnalysisRegistry getInstance()
    {
        // Only the first call builds the registry and reads the extension points; later calls
        // return the same object.
        if (instance == null)
        {
            instance = new AnalysisRegistry();
        }

        return instance;
    }

    //----------------------------------------------------------------

    public Collection<IAnalysisObject> getAnalysisObjects()
    {
        // Returns a live view of the static map, not a copy.
        return analysisObjectMap.values();
    }

    public Collection<String> getAnalysisObjectIDs()
    {
        return analysisObjectMap.keySet();
    }

    public IAnalysisObject getAnalysisObject(String serviceID)
    {
        return analysisObjectMap.get(serviceID);
    }

    //-------------------------------------------------------

    private void loadServices()
    {
        analysisObjectMap.clear();
        initServiceParameterDataObjectMap.clear();

        // load services from the extension registry
        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

        // Without a running platform there is no extension registry, so the services map simply
        // stays empty.
        if (extensionRegistry == null)
        {
            return;
        }

        IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(SERVICE_EXTENSION_POINT);

        if (extensionPoint == null)
        {
            return;
        }

        IExtension[] extensions = extensionPoint.getExtensions();

        for (int i = 0; i < extensions.length; i++)
        {
            IConfigurationElement[] elements = extensions[i].getConfigurationElements();

            for (int j = 0; j < elements.length; j++)
            {
                // Configuration elements with other names in the same extension are skipped.
                if (elements[j].getName().equalsIgnoreCase("service") != true)
                {
                    continue;
                }

                try
                {
                    // The cast is to the concrete AnalysisObject class. A class that only
                    // implements IAnalysisObject raises ClassCastException, and that service is
                    // skipped.
                    AnalysisObject analysisObject = (AnalysisObject) elements[j].createExecutableExtension("class");

                    String id = elements[j].getAttribute("id");
                    analysisObject.setId(id);
                    analysisObject.setName(elements[j].getAttribute("name"));
                    analysisObject.setDisplayName(elements[j].getAttribute("displayname"));

                    // add initial parameter
                    IParameterDataObject parameter = (IParameterDataObject) elements[j].createExecutableExtension("parameterClass");

                    parameter.setAnalyzerID(id);
                    analysisObject.setParameter(parameter);

                    analysisObject.setCategory(elements[j].getAttribute("category"));
                    // The order attribute must be present and hold an integer; otherwise the parse
                    // throws, the generic handler catches it, and the whole service is dropped.
                    analysisObject.setAnalysisOrder(Integer.parseInt(elements[j].getAttribute("order")));
                    analysisObject.setUnitOfWork(elements[j].getAttribute("unit"));

                    String cancelable = elements[j].getAttribute("cancelable");
                    // Only an explicit attribute changes cancelability; without it the object
                    // keeps its own default.
                    if (cancelable != null)
                    {
                        analysisObject.setCancelable(Boolean.parseBoolean(cancelable));
                    }

                    // required objects
                    IConfigurationElement[] requires = elements[j].getChildren("requires");
                    if ((requires != null) && (requires.length > 0))
                    {
                        // Each requires child becomes a placeholder parameter that holds only the
                        // required analyzer id. initServices later replaces these placeholders.
                        List<IParameterDataObject> subParameterDataObjects = new ArrayList<IParameterDataObject>(requires.length);

                        for (int k = 0; k < requires.length; k++)
                        {
                            String requiredAnalyzerID = requires[k].getAttribute("id");
                            // create sub data object which contains id for sub object
                            IParameterDataObject subParameter = new ParameterDataObject();
                            subParameter.setAnalyzerID(requiredAnalyzerID);

                            subParameterDataObjects.add(subParameter);
                        }

                        analysisObject.getParameter().setSubParameterDataObjects(subParameterDataObjects);
                    }

                    // The key is the id set above, so a later service with the same id replaces an
                    // earlier one.
                    analysisObjectMap.put(analysisObject.getId(), analysisObject);
                }
                catch (ClassCastException cce)
                {
                    // Any failure prints a stack trace and skips only this element; the remaining
                    // elements and extensions still load.
                    cce.printStackTrace();
                }
                catch (CoreException ce)
                {
                    ce.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    //----------------------------------------------------------------

    public List<IAnalysisObject> getAnalyzers(String extensionPointID)
    {
        // Returns null for an extension point that produced no entry.
        return analyzerCollectionMap.get(extensionPointID);
    }

    public IAnalysisObject getDefault(String extensionPointID)
    {
        return defaultAnalyzerMap.get(extensionPointID);
    }

    //-------------------------------------------------------

    private void loadAnalyzer(String extensionPointID)
    {
        List<IAnalysisObject> analyzerCollection = new ArrayList<IAnalysisObject>();

        // load analyzer from the extension registry

        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

        if (extensionRegistry == null)
        {
            // Returning here skips the put below, so the point gets no map entry.
            return;
        }

        IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(extensionPointID);

        if (extensionPoint == null)
        {
            return;
        }

        IExtension[] extensions = extensionPoint.getExtensions();

        for (int i = 0; i < extensions.length; i++)
        {
            IConfigurationElement[] elements = extensions[i].getConfigurationElements();

            for (int j = 0; j < elements.length; j++)
            {
                if (elements[j].getName().equalsIgnoreCase("analyzer") != true)
                {
                    continue;
                }

                try
                {
                    // Unlike loadServices, this cast is only to the interface, so any
                    // IAnalysisObject implementation is accepted.
                    IAnalysisObject analysisObject = (IAnalysisObject) elements[j].createExecutableExtension("class");

                    String id = elements[j].getAttribute("id");
                    analysisObject.setId(id);
                    analysisObject.setName(elements[j].getAttribute("name"));
                    analysisObject.setDisplayName(elements[j].getAttribute("displayname"));

                    // add initial parameter
                    IParameterDataObject parameter = (IParameterDataObject) elements[j].createExecutableExtension("parameterClass");

                    parameter.setAnalyzerID(id);
                    analysisObject.setParameter(parameter);

                    // check selected analyzer
                    if (Boolean.valueOf(elements[j].getAttribute("selected")))
                    {
                        selectedAnalyzerMap.put(extensionPointID, analysisObject);
                    }

                    // check default analyzer
                    if (Boolean.valueOf(elements[j].getAttribute("isDefault")))
                    {
                        defaultAnalyzerMap.put(extensionPointID, analysisObject);
                    }

                    // Every analyzer that loads is listed, whether or not it is selected or
                    // default.
                    analyzerCollection.add(analysisObject);
                }
                catch (ClassCastException cce)
                {
                    cce.printStackTrace();
                }
                catch (CoreException ce)
                {
                    ce.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // A point that exists but yields no valid analyzers still gets an empty list.
        analyzerCollectionMap.put(extensionPointID, analyzerCollection);
    }

    //-------------------------------------------------------

    private void initServices()
    {
        // If either map is empty, nothing is linked and no clones are stored, so
        // initAnalyzerParameter falls back to init for every id.
        if (analysisObjectMap.isEmpty())
        {
            return;
        }

        if (analyzerCollectionMap.isEmpty())
        {
            return;
        }

        // initialize selected / default analysis objects
        for (IAnalysisObject analysisObject : analysisObjectMap.values())
        {
            // get required analyzer parameters
            List<IParameterDataObject> subParameterDataObjects = analysisObject.getParameter().getSubParameterDataObjects();
            if ((subParameterDataObjects == null) || subParameterDataObjects.isEmpty())
            {
                continue;
            }

            List<IParameterDataObject> targetSubParameterDataObjects = new ArrayList<IParameterDataObject>(subParameterDataObjects.size());
            for (IParameterDataObject subParameter : subParameterDataObjects)
            {
                // replace initial sub data object with the found or selected analyzer's parameter data object
                IAnalysisObject subAnalysisObject = getAnalyzer(subParameter.getAnalyzerID());

                if (subAnalysisObject == null)
                {
                    // check selected
                    IAnalysisObject selectedAO = selectedAnalyzerMap.get(subParameter.getAnalyzerID());
                    // The lookup uses the required analyzer id against a map keyed by extension
                    // point id, so it finds something only when the required id equals an
                    // extension point id. Otherwise the placeholder is kept.
                    if (selectedAO != null)
                    {
                        targetSubParameterDataObjects.add(selectedAO.getParameter());
                    }
                    else
                    {
                        targetSubParameterDataObjects.add(subParameter);
                    }
                }
                else
                {
                    // use original
                    targetSubParameterDataObjects.add(subAnalysisObject.getParameter());
                }
            }

            analysisObject.getParameter().setSubParameterDataObjects(targetSubParameterDataObjects);
        }


        // keep init services data only
        for (IAnalysisObject analysisObject : analysisObjectMap.values())
        {
            // The clones are taken after linking. How deep they go depends on the parameter
            // class's clone.
            initServiceParameterDataObjectMap.put(analysisObject.getId(), (IParameterDataObject) analysisObject.getParameter().clone());
        }
    }

    //----------------------------------------------------------------

    public IAnalysisObject getAnalyzer(String analysisObjectID)
    {
        // Services are checked first, so a service id hides an analyzer with the same id.
        if (getAnalysisObject(analysisObjectID) != null)
        {
            return getAnalysisObject(analysisObjectID);
        }

        // The merged list is rebuilt on every call. HashMap iteration order is unspecified, so
        // when the same id appears under several points, which one is returned is not fixed.
        List<IAnalysisObject> analysisObjects = new ArrayList<IAnalysisObject>();

        Set<String> extensionPointIDs = analyzerCollectionMap.keySet();
        for (Iterator<String> i = extensionPointIDs.iterator(); i.hasNext();)
        {
            analysisObjects.addAll(analyzerCollectionMap.get(i.next()));
        }

        for (IAnalysisObject analysisObject : analysisObjects)
        {
            if (analysisObject.getId().equals(analysisObjectID))
            {
                return analysisObject;
            }
        }

        // Returns null when no service or analyzer has this id.
        return null;
    }

    //----------------------------------------------------------------

    public void initAnalyzerParameter(String analyzerID)
    {
        IParameterDataObject initParameterDataObject = initServiceParameterDataObjectMap.get(analyzerID);
        if (initParameterDataObject != null)
        {
            // A fresh clone is installed so the stored clone stays unchanged for later resets.
            getAnalysisObject(analyzerID).setParameter((IParameterDataObject) initParameterDataObject.clone());
        }
        else
        {
            // The id is expected to name a known analyzer; otherwise getAnalyzer returns null and
            // this call throws NullPointerException.
            getAnalyzer(analyzerID).getParameter().init();
        }
    }
}
