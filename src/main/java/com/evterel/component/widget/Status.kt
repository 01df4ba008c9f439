package com.evterel.component.widget

/**
 * Picks whether wheels run from 1980 to the anchor date or from it to 2050.
 */
enum class Status {
    Start, // 获取开始时间
    End, // 获取结束时间
    BeforeNow, // 只能选择当前时间之前的
    AfterNow, // 只能选择当前时间之后的
    DoubleStart,
    DoubleEnd
}
