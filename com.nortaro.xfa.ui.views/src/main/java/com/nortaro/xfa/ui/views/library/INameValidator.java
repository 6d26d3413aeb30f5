/*
 * Checks a proposed name for uniqueness and for an overlong path.
 */
package com.nortaro.xfa.ui.views.library;

public interface INameValidator
{
   boolean isNameUnique(String name);
   boolean isPathLong(String name);
}
