/*
 * Builds the default analysis method that AnalysisMethodDAO.createDefault wraps in a proxy. It has
 * one enabled analyzer, and that analyzer's parameter tree holds one default sub-parameter object
 * for each analysis step. The extension point constants are the parent IDs for those sub-objects.
 * Each default ID is its extension point plus a suffix, except the sizing quality evaluator's,
 * whose ID is given whole.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.parameters.AnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisMethodHelper {

	public final static String BASELINER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.baseliner";
    public final static String SMOOTHER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.smoother";
    public final static String SIZECALLER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizecaller";
    public final static String PEAKDETECTOR_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.peakdetector";
    public final static String SIZEMATCHER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizematcher";
    public final static String SIZING_QUALITY_EVALUATOR_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizingqualitychecker";
    
	
	public static IAnalysisMethod createDefaultMethod() throws DataAccessException {
		
		//There will always be one, top level IParameterDataObject
		AnalysisMethod analysisMethod = new AnalysisMethod();
        // Placeholder name. AnalysisMethodDAO.write replaces it with the file's base name, so
        // writing to Foo.met gives the name Foo.
        analysisMethod.setName("Untitled");
        
        // Top-level parameter object for the normal sizing analyzer. The sub-objects built below
        // are attached to it, and its analyzer ID keys both maps set at the end.
        IParameterDataObject analyzerParameterDataObject = AnalysisMethod.getParameterDataObject( "com.nortaro.xfa.core.analysis.normalsizinganalyzer" );

        // Filled in this order: baseliner, smoother, peak detector, size matcher, size caller,
        // sizing quality evaluator. The ArrayList keeps that order.
        List<IParameterDataObject> subParameterDataObjectList = new ArrayList<IParameterDataObject>();

        //Create the default baseline parameter data object
        IParameterDataObject baselineParameterDataObject = AnalysisMethod.getSubParameterDataObject( BASELINER_EXTENSION_POINT, BASELINER_EXTENSION_POINT +".topbot" );
        subParameterDataObjectList.add( baselineParameterDataObject );        

        //Create the default smoother parameter data object
        IParameterDataObject smootherParameterDataObject = AnalysisMethod.getSubParameterDataObject( SMOOTHER_EXTENSION_POINT, SMOOTHER_EXTENSION_POINT +".binomial" );

        subParameterDataObjectList.add( smootherParameterDataObject );

        //Create the default peakDetector parameter data object
        IParameterDataObject peakDetectorParameterDataObject = AnalysisMethod.getSubParameterDataObject( PEAKDETECTOR_EXTENSION_POINT, PEAKDETECTOR_EXTENSION_POINT +".sgpeakdetector" );
        subParameterDataObjectList.add( peakDetectorParameterDataObject );

        //Create the default sizematcher parameter data object
        IParameterDataObject sizeMatcherParameterDataObject = AnalysisMethod.getSubParameterDataObject( SIZEMATCHER_EXTENSION_POINT, SIZEMATCHER_EXTENSION_POINT +".dpsizematcher" );
        subParameterDataObjectList.add( sizeMatcherParameterDataObject );

        //Create the default SizeCaller parameter data object
        IParameterDataObject sizeCallerParameterDataObject = AnalysisMethod.getSubParameterDataObject( SIZECALLER_EXTENSION_POINT, SIZECALLER_EXTENSION_POINT +".southern" );
        subParameterDataObjectList.add( sizeCallerParameterDataObject );

        //Create the default SizeQualityAnalyzer parameter data object
        IParameterDataObject sizingQualityEvaluatorParameterDataObject = AnalysisMethod.getSubParameterDataObject( SIZING_QUALITY_EVALUATOR_EXTENSION_POINT, "com.nortaro.xfa.core.analysis.sizingquality.x2quality" );
        subParameterDataObjectList.add( sizingQualityEvaluatorParameterDataObject );

        analyzerParameterDataObject.setSubParameterDataObjects( subParameterDataObjectList );
		
		//AnalysisMethod settings
		Map<String, Boolean> analyzers = new HashMap<String, Boolean>();
		// The analyzers map has exactly one entry: this analyzer's ID, enabled with true.
		analyzers.put( analyzerParameterDataObject.getAnalyzerID(), true );
        analysisMethod.setAnalyzers( analyzers );
		
        // Stored under the same ID as in the analyzers map, so getParameter with that ID returns
        // the whole tree built above.
        analysisMethod.setParameter( analyzerParameterDataObject.getAnalyzerID(), analyzerParameterDataObject );

        return analysisMethod;
	}
	
}
