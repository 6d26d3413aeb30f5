/*
 * Declares a public class with no fields, methods or constructors beyond the default.
 */
package com.nortaro.xfa.ui.model.sampletable;

public class ResultListener {
}
