package com.renratro.tom.ui.activity;

import com.belsanex.arcore.ar.VisionARManager;

/**
 * Visor AR de la app: las vistas AR siempre; el mapa, la lista y el teletransporte segun los flags.
 */
public class MyARManager extends VisionARManager {

    private final boolean teleport;

    public MyARManager(boolean map, boolean list, boolean teleport) {
        this.teleport = teleport;
        viewsNum = 2 + (map ? 1 : 0) + (list ? 1 : 0);
        verticalViews = new int[viewsNum];
        horizontalViews = new int[viewsNum];
        verticalViews[0] = FLOATING_PANEL;
        verticalViews[1] = FLOATING_PANEL;
        horizontalViews[0] = FLOATING_ARROW;
        horizontalViews[1] = RADAR;
        int i = 2;
        if (map) {
            verticalViews[i] = MAP;
            horizontalViews[i++] = MAP;
        }
        if (list) {
            verticalViews[i] = POI_LIST;
            horizontalViews[i] = POI_LIST;
        }
    }

    @Override
    public boolean canBeTeleported() {
        return teleport;
    }
}
