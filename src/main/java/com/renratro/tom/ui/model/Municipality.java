/*
 * Holds a municipality's name, set once at construction.
 */
package com.renratro.tom.ui.model;

public class Municipality {

    private String name;

    public Municipality(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
