// Stand-in for smarteist autoimageslider (not served on Maven Central): how the page indicator moves; this stand-in's indicator does not animate.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    NONE
}
