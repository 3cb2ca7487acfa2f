/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.garnovex;

class PrintHelper {

    PrintHelper() {
    }

}
