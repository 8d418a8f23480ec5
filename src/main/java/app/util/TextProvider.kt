/*
 * Returns one fixed string constant, built anew for each instance.
 */
package app.util

class TextProvider {
    fun getText(): String = ",kiag"
}
