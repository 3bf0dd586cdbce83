package com.example.thebells.newactionbargradient;

/**
 * Holds build-wide switches.
 */
public class Project {
    /** Whether we are in debug mode */
    public static final boolean DEBUG = true;
}
