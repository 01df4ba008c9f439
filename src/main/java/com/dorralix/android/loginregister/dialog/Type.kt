/*
 * Declares two constants, Single and Double, with no further members.
 */
package com.dorralix.android.loginregister.dialog

enum class Type {
    Single, Double
}
