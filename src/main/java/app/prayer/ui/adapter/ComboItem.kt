/*
 * Pairs a shown label with a value whose uppercased form is its string.
 */
package app.prayer.ui.adapter

data class ComboItem(val display: String, @JvmField val value: String) {
        override fun toString(): String {
            return value.uppercase()
        }
    }
