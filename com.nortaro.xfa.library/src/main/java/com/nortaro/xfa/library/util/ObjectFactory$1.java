/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.nortaro.xfa.library.util;

class ObjectFactory$1 {
}
