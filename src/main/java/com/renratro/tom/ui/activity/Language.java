/*
 * Enum constants for the three language codes EN, ES and PT.
 */
package com.renratro.tom.ui.activity;

public enum Language {
    EN, ES, PT
}
