// Kept as source, as the first commit keeps its ButterKnife bindings: the view properties that the
// Kotlin Android Extensions plugin made for layout activity_volume (the plugin no longer runs).
package kotlinx.android.synthetic.main.activity_volume

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiaoheiniao.wanneng.R

val Activity.topbar: QMUITopBarLayout get() = findViewById(R.id.topbar)
val Activity.flContainer: FrameLayout get() = findViewById(R.id.flContainer)
val Activity.flBottom: FrameLayout get() = findViewById(R.id.flBottom)
val Activity.ibPlay: ImageView get() = findViewById(R.id.ibPlay)
val Activity.seekVolume: SeekBar get() = findViewById(R.id.seekVolume)
val Activity.tvSpeed: TextView get() = findViewById(R.id.tvSpeed)
val Activity.seek_bar_audio: SeekBar get() = findViewById(R.id.seek_bar_audio)
val Activity.tv_start_time: TextView get() = findViewById(R.id.tv_start_time)
val Activity.tv_end_time: TextView get() = findViewById(R.id.tv_end_time)
