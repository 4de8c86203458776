/*
 * Holds a language code and its name, plus a display label callers may change.
 */
package language

class LanguageItem(val code: String, val name: String, var displayName: String)
