/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package eu.dradelio.foregroundservice

class SMSwatch
