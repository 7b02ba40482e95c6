// Stand-in for com.daimajia.swipe (library unavailable): swipe adapter modes.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode { Single, Multiple }
}
