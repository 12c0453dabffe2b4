/*
 * An image compression screen that takes a MediaModel from the launching intent and writes a
 * resized, re-encoded copy with Compressor. Radio groups, seek bars and the width and height
 * fields set shared state: mFormat, quality, width, height and mode. Tapping the compress button
 * checks the sizing inputs and sets mode before calling proceed(). proceed() then posts
 * compress(), which runs in lifecycleScope, writes into the app's output directory, scans the new
 * file into the gallery and closes the screen. mode must be set before proceed() runs, because it
 * stays -1 until the button's checks pass.
 */
package tai.mengzhu.circle.activty

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiaoheiniao.wanneng.R
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import java.io.File
import kotlinx.coroutines.launch
import media.picker.common.FileSuffixes
import media.picker.common.model.MediaModel
import media.picker.common.utils.Gallery
import tai.mengzhu.circle.App
import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.ad.BaseActivity

@SuppressLint("SetTextI18n")
class CompressImgActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Set only in initData; if the intent carries no "model" extra, the activity finishes and the
     * rest of setup is skipped.
     */
    private lateinit var mMedia: MediaModel
    private lateinit var mFormat: Bitmap.CompressFormat
    /**
     * Format inferred from the source suffix; rb_format_original restores it into mFormat.
     */
    private lateinit var mOriginalFormat: Bitmap.CompressFormat
    /**
     * Preset quality, replaced by the rb_quality1..3 choices. When rb_quality4 is checked,
     * compress() reads the slider instead.
     */
    private var quality = 80
    /**
     * Sizes are kept as text and parsed with toFloat in compress(). In mode 2, "0" marks the side
     * the user left blank.
     */
    private var width = "0"
    private var height = "0"
    /**
     * -1 means no run has been requested yet. compress() treats 2 as one side given, 3 as exact
     * size, and anything else as a percentage of the original.
     */
    private var mode = -1
    override fun getLayoutId(): Int = R.layout.activity_compress_img

    override fun initData() {
        // The elvis branch returns finish(), so initData stops here and the lateinit fields after
        // it are never assigned.
        mMedia = intent.getParcelableExtra<MediaModel>("model")
            ?: return finish()
        // The suffix is matched without regard to case, so "PNG" or "png" selects PNG. Every
        // suffix other than png or webp falls back to JPEG.
        mOriginalFormat =
            if (mMedia.suffix.endsWith("png", true)) Bitmap.CompressFormat.PNG
            else if (mMedia.suffix.endsWith("webp", true)) Bitmap.CompressFormat.WEBP
            else Bitmap.CompressFormat.JPEG
        mFormat = mOriginalFormat

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).apply {
            setTitle("图片压缩")
            addLeftBackImageButton().setOnClickListener { goBack() }
        }
        Glide.with(mContext).load(mMedia.path).into(findViewById<ImageView>(ViewIds.iv_image))
        findViewById<TextView>(ViewIds.tv_original).text =
            "原图：${mMedia.width}x${mMedia.height} ${mMedia.sizeText}"

        bindListeners()
    }

    override fun proceed() {
        super.proceed()
        // Until the button sets mode, proceed() does nothing beyond the base class call.
        if (mode == -1) return
        // Posting runs compress() on a later pass of the view's message queue, after
        // super.proceed() has returned.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            compress()
        }
    }

    private fun compress() {
        showLoading("正在压缩\n请不要退出，以免压缩失败")
        lifecycleScope.launch {
            // The slider value is offset by 30 to give the scale percentage, so progress 50 gives
            // s = 80 and p = 0.8.
            val s = findViewById<SeekBar>(ViewIds.sb_compress).progress + 30
            val p: Float = s / 100f
            val w = width.toFloat()
            val h = height.toFloat()
            // Example with a 4000x3000 original. In mode 1 with p = 0.8 the result is 3200x2400.
            // In mode 2 with w = 800 the height is 3000 * (800 / 4000) = 600. With only h = 600
            // given, the width is 4000 * 0.2 = 800.
            val size =
                when (mode) {
                    // 只指定宽度或高度，另一边按原图比例计算
                    2 -> if (w != 0f) Size(w.toInt(), (mMedia.height * (w / mMedia.width)).toInt())
                    else Size((mMedia.width * (h / mMedia.height)).toInt(), h.toInt())
                    // 按指定宽高
                    3 -> Size(w.toInt(), h.toInt())
                    // 按原图尺寸的百分比
                    else -> Size((mMedia.width * p).toInt(), (mMedia.height * p).toInt())
                }

            // The custom slider uses the same +30 offset, so progress 0 means quality 30.
            val q = if (findViewById<RadioButton>(ViewIds.rb_quality4).isChecked) {
                findViewById<SeekBar>(ViewIds.sb_quality).progress + 30
            } else {
                quality
            }

            // The output suffix follows the chosen format. WEBP and any other format fall to
            // webp().
            val fileName = when (mFormat) {
                Bitmap.CompressFormat.JPEG -> FileSuffixes.jpg()
                Bitmap.CompressFormat.PNG -> FileSuffixes.png()
                else -> FileSuffixes.webp()
            }
            // The output name comes from FileSuffixes for the chosen format and is placed in the
            // App context's outputDir.
            val outputPath = "${App.getContext().outputDir}/${fileName}"
            val file = File(mMedia.path)

            // Compressor.compress is a suspend call inside the launched coroutine. The steps below
            // it run only after it returns.
            Compressor.compress(mContext, file) {
                default(size.width, size.height, mFormat, q)
                destination(File(outputPath))
            }
            // The file is scanned after it has been written, so the gallery can index it.
            Gallery.scanFile(mContext, outputPath)
            hideLoading()
            Toast.makeText(mContext, "压缩完成！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun bindListeners() {
        findViewById<RadioGroup>(ViewIds.rg_format).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(ViewIds.rg_quality).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(ViewIds.rg_mode).setOnCheckedChangeListener(this)
        findViewById<SeekBar>(ViewIds.sb_quality).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label adds the same 30 offset that compress() applies, so the text matches
                // the quality actually used.
                findViewById<TextView>(ViewIds.tv_quality).text = "${progress + 30}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        findViewById<SeekBar>(ViewIds.sb_compress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Shows the scale percentage that compress() derives from this slider.
                findViewById<TextView>(ViewIds.tv_compress).text = "${progress + 30}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        findViewById<EditText>(ViewIds.et_width).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Mode 2 allows only one side, so typing a width clears the height. The focus check
            // stops the programmatic clear from making the height watcher wipe the width in turn.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<RadioButton>(ViewIds.rb_mode2).isChecked && findViewById<EditText>(ViewIds.et_width).isFocused)
                    findViewById<EditText>(ViewIds.et_height).setText("")
            }
        })
        findViewById<EditText>(ViewIds.et_height).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Mirrors the width watcher: typing a height while this field has focus clears the
            // width.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<RadioButton>(ViewIds.rb_mode2).isChecked && findViewById<EditText>(ViewIds.et_height).isFocused)
                    findViewById<EditText>(ViewIds.et_width).setText("")
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_compress).setOnClickListener {
            if (findViewById<RadioButton>(ViewIds.rb_mode2).isChecked) {
                // A blank field becomes "0", which compress() reads as the side to derive. For
                // example, width "800" with an empty height computes the height from the aspect
                // ratio.
                width = findViewById<EditText>(ViewIds.et_width).text.toString().ifEmpty { "0" }
                height = findViewById<EditText>(ViewIds.et_height).text.toString().ifEmpty { "0" }
                // Rejected when both sides are blank or both are typed as "0", because there is
                // nothing to scale from.
                if (width == "0" && height == "0") {
                    Toast.makeText(mContext, "请指定高度或宽度！", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                mode = 2
            } else if (findViewById<RadioButton>(ViewIds.rb_mode3).isChecked) {
                // Mode 3 takes both values as typed and requires both fields to be non-empty.
                width = findViewById<EditText>(ViewIds.et_width).text.toString()
                height = findViewById<EditText>(ViewIds.et_height).text.toString()
                if (width.isEmpty()) {
                    Toast.makeText(mContext, "请指定宽度！", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (height.isEmpty()) {
                    Toast.makeText(mContext, "请指定高度！", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                mode = 3
            } else {
                // With neither mode 2 nor mode 3 checked, the run scales by the percentage slider.
                mode = 1
            }
            proceed()
        }
    }

    /**
     * One listener serves the format, quality and mode groups. It dispatches on checkedId alone,
     * which relies on every button id being distinct across the three groups.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_format_jpg -> mFormat = Bitmap.CompressFormat.JPEG
            R.id.rb_format_webp -> mFormat = Bitmap.CompressFormat.WEBP
            R.id.rb_format_original -> mFormat = mOriginalFormat
            R.id.rb_quality1 -> {
                quality = 80
                findViewById<LinearLayout>(ViewIds.ll_quality).visibility = View.GONE
            }
            R.id.rb_quality2 -> {
                quality = 60
                findViewById<LinearLayout>(ViewIds.ll_quality).visibility = View.GONE
            }
            R.id.rb_quality3 -> {
                quality = 40
                findViewById<LinearLayout>(ViewIds.ll_quality).visibility = View.GONE
            }
            // The quality field keeps its last preset; compress() checks rb_quality4 and reads the
            // slider instead.
            R.id.rb_quality4 -> findViewById<LinearLayout>(ViewIds.ll_quality).visibility = View.VISIBLE
            R.id.rb_mode1 -> {
                findViewById<LinearLayout>(ViewIds.ll_mode1).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.ll_mode2).visibility = View.GONE
            }
            R.id.rb_mode2 -> {
                findViewById<LinearLayout>(ViewIds.ll_mode1).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ll_mode2).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_tip).text = "温馨提示：只能设置宽度和高度中的其中一个"
                // Switching to mode 2 clears both fields so that values left from mode 3 do not
                // carry over.
                findViewById<EditText>(ViewIds.et_width).setText("")
                findViewById<EditText>(ViewIds.et_height).setText("")
            }
            R.id.rb_mode3 -> {
                findViewById<LinearLayout>(ViewIds.ll_mode1).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ll_mode2).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_tip).text = "温馨提示：宽度与高度不成等比的情况下，会自动矫正"
                // Clears the fields again on entering mode 3, since mode 2 may have left one side
                // empty on purpose.
                findViewById<EditText>(ViewIds.et_width).setText("")
                findViewById<EditText>(ViewIds.et_height).setText("")
            }
        }
    }
}
