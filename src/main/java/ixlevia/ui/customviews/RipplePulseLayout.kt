package ixlevia.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Frame around the connect control. */
class RipplePulseLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
