package com.renratro.tom.ui.activity;

import com.belsanex.arcore.model.VisionGeoPoi;

/**
 * POI de la app en el visor AR.
 */
public class CustomGeoPoi extends VisionGeoPoi {
}
