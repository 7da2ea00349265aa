/*
 * Declares an abstract AppCompatActivity subclass with no members of its own.
 */
package eu.dradelio.foregroundservice

import androidx.appcompat.app.AppCompatActivity

abstract class AppComatTest : AppCompatActivity()
