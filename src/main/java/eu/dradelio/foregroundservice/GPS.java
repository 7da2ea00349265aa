/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package eu.dradelio.foregroundservice;

public class GPS {}
