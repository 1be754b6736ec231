package com.pelmeza.pos.jg.utils.log

/**
 * Log levels that LogControl writes under.
 */
interface State {
    class InfoLog : State
}
