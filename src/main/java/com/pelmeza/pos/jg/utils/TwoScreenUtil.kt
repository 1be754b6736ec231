package com.pelmeza.pos.jg.utils

import android.app.Presentation
import android.view.KeyEvent

/**
 * Holds the presentation shown on the second display and hands it the keys the activity gets.
 */
class TwoScreenUtil private constructor() {

    private var presentation: Presentation? = null

    companion object {
        private val instance = TwoScreenUtil()

        @JvmStatic
        fun getInstance(): TwoScreenUtil = instance
    }

    fun attachPresentation(presentation: Presentation) {
        this.presentation = presentation
    }

    fun detachPresentation() {
        presentation = null
    }

    fun dispatchKeyEvent(event: KeyEvent): Boolean = presentation?.dispatchKeyEvent(event) ?: false
}
