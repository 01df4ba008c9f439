package com.evterel.personal.widget

/**
 * 状态
 *
start:双状态起点(没选起点)
end:双状态的中点(选完了起点)
beforeNow:单状态起点(只选过去)
afterNow:单状态起点(只选未来)
doubleStart:未开始状态的选择(选开始)
doubleEnd:已经选择好开始时间(选结束)
 */
enum class Status {
    /**
     * Start/End and DoubleStart/DoubleEnd are the two range flows. Only Start blocks 2050-12-31 as
     * a start date.
     */
    Start,End,BeforeNow,AfterNow,DoubleStart,DoubleEnd
}
