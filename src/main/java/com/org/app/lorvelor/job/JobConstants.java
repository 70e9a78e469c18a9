/*
 * Job priorities; both are 100, so neither ranks above the other.
 */
package com.org.app.lorvelor.job;

public class JobConstants {
    public static final int PRIORITY_HIGH = 100;
    public static final int PRIORITY_NORMAL = 100;
}
