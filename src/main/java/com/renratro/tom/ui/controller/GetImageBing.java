/*
 * Declares an empty class with no fields or methods.
 */
package com.renratro.tom.ui.controller;

public class GetImageBing {
}
