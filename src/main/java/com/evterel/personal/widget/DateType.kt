/*
 * Chooses the suffix that each wheel Adapter appends to its values.
 */
package com.evterel.personal.widget

/**
 * 时间类型
 */
enum class DateType {
    Year,Month,Day
}
