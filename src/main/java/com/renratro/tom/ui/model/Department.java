/*
 * Holds a department's id and name, both set once in the constructor and read through getters.
 */
package com.renratro.tom.ui.model;

public class Department {

    private String id;
    private String name;

    public Department(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
