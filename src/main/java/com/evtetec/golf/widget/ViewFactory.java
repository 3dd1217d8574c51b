/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.evtetec.golf.widget;

public class ViewFactory {
}
