/*
 * Declares six constants, paired as start/end, before/after now and double start/end.
 */
package com.dorralix.android.loginregister.dialog

enum class Status {
    Start, End,
    BeforeNow, AfterNow,
    DoubleStart, DoubleEnd
}
