package com.renratro.tom.ui.activity;

/**
 * Origin of the data set; only the constant names are defined here.
 */
public enum DataSource {
    DEFAULT_FILES, // Local data as a file, packaged along with the app. 
    DEMO_FILES,    // Local data as a file created for demos, packaged along with the app.
    WEB_FILES,     // Current remote data.
    GENERATED_DATA // For testing min performance.
}
