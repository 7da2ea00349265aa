/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package eu.dradelio.foregroundservice

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
