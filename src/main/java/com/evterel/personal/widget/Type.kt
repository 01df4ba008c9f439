/*
 * Single reports one date; Double picks a start, then an end.
 */
package com.evterel.personal.widget

/**
 * 类型
 */
enum class Type {
    Single,Double

}
