/*
 * Selects the suffix that the picker's wheel adapter appends to each number.
 */
package com.evterel.component.widget

enum class DateType {
    Year,
    Month,
    Day
}
