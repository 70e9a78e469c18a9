// Stand-in for smarteist autoimageslider (not served on Maven Central): how pages change; SIMPLETRANSFORMATION is the pager's plain slide.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
