package ixlevia.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Frame that holds a shaded message or area. */
class ShadowView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
