// Stand-in for the ZLoading library's loading styles (the library is not served).
package com.zyao89.view.zloading;

public enum Z_TYPE {
    SPINNER, BAR
}
