/*
 * Two view sizes whose lowercase constant names are also their strings.
 */
package telriren

internal enum class UIView {
    small,
    large
}
