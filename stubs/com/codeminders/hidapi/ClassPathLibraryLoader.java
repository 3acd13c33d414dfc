/*
 * Device stand-in (tests and the README's stand-in run only), in place of the hidapi library's
 * loader: the stand-in has no native library to load.
 */
package com.codeminders.hidapi;

public class ClassPathLibraryLoader {

    public static boolean loadNativeHIDLibrary() {
        return true;
    }
}
