/*
 * Declares PresentationManager as an empty class with no members.
 */
package com.pelmeza.pos.jg.presentation

class PresentationManager
