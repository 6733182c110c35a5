/*
 * Draws a dashed rounded-rectangle outline behind whatever the given modifier decorates, using a
 * fixed color, stroke width and corner radius. The dp sizes are turned into pixels with the
 * current density. The drawing lambda is remembered against those pixel values and the color, so
 * the cached draw block is rebuilt only when one of them changes.
 */
package telriren

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

class DashedBorderModifier(
    private val color: Color,
    private val width: Dp,
    private val radius: Dp,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val density = LocalDensity.current
        val stroke = with(density) { width.toPx() }
        val r = with(density) { radius.toPx() }

        return modifier.then(Modifier.drawWithCache(remember<CacheDrawScope.() -> DrawResult>(stroke, r, color) {
            {
                onDrawBehind {
                    // Dashes are 10 px on and 10 px off. The 180 px phase is nine whole 20 px
                    // cycles, so the pattern starts as it would with phase 0.
                    drawRoundRect(
                        color = color,
                        cornerRadius = CornerRadius(r),
                        style = Stroke(
                            width = stroke,
                            pathEffect = PathEffect.dashPathEffect(
                                intervals = floatArrayOf(10f, 10f),
                                phase = 180f,
                            )
                        )
                    )
                }
            }
        }))
    }
}
