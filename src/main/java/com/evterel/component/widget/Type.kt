package com.evterel.component.widget

/**
 * Single returns one date; Double asks for a start and then an end.
 */
enum class Type {
    Single,  // 单选
    Double // 双选
}
