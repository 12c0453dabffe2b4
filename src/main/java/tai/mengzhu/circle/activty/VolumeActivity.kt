/*
 * Plays an audio file handed over in the intent, lets the user pick a volume level, and writes a
 * copy at that level with an FFmpeg command. The volume bar sets one multiplier that drives both
 * the live player volume and the value used when saving. A handler on the main looper polls the
 * playing position every 50 ms to move the progress bar, but leaves the bar alone while the user
 * drags it. savedPosition is shared by play/pause, seeking, completion, the lifecycle callbacks
 * and the tick, so playback picks up where it stopped.
 */
package tai.mengzhu.circle.activty

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.xiaoheiniao.wanneng.R
import kotlinx.android.synthetic.main.activity_volume.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media.library.core.FileUtils
import media.library.core.model.MediaModel
import media.library.core.utils.MediaUtils
import org.jetbrains.anko.startActivity
import tai.mengzhu.circle.App
import tai.mengzhu.circle.ad.BaseActivity
import tai.mengzhu.circle.util.ToastUtils
import tai.mengzhu.circle.util.position2Time

class VolumeActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_volume
    private lateinit var mediaModel: MediaModel
    private val mediaPlayer = MediaPlayer()
    /**
     * True while the user drags the progress bar, so the tick doesn't move the bar under their
     * finger.
     */
    private var seeking = false
    private val handler = ProgressHandler()
    /**
     * Playback position in milliseconds where the next start resumes; completion resets it to 0.
     */
    private var savedPosition = 0
    private var audioManager: AudioManager? = null
    private var maxVolume = 50

    init {
        FileUtils.getUniqueName()
        App.getContext().getSavePath()
    }

    override fun initViews() {
        topbar.setTitle("音量调节")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton("保存", R.id.topbar_right_btn).setOnClickListener {
            saveVolume()
        }
        // initPlayer and the ad only run once mediaModel is assigned, because the player source
        // and saving both read it.
        val model = intent.getParcelableExtra<MediaModel>("mediaModel")
        if (model != null) {
            mediaModel = model
            initPlayer()
            showAd(flContainer, flBottom)
        } else {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initPlayer() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)!!
        mediaPlayer.setDataSource(mediaModel.path)
        mediaPlayer.isLooping = false
        // prepare() is synchronous, so the file is opened on the main thread before any listener
        // is attached.
        mediaPlayer.prepare()
        mediaPlayer.setOnPreparedListener {
            tv_end_time.text = mediaPlayer.duration.position2Time()
            seek_bar_audio.max = mediaPlayer.duration
        }
        // Resets to the start, so the next play tap begins from 0; the tick loop ends by itself
        // because the player is no longer playing.
        mediaPlayer.setOnCompletionListener {
            ibPlay.setImageResource(R.mipmap.ic_play)
            savedPosition = 0
            seek_bar_audio.progress = savedPosition
            mediaPlayer.seekTo(savedPosition)
        }
        // Pausing stores the current position. Starting seeks to savedPosition first, which a drag
        // made while paused may have changed, and then begins one tick chain.
        ibPlay.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                savedPosition = mediaPlayer.currentPosition
                ibPlay.setImageResource(R.mipmap.ic_play)
                mediaPlayer.pause()
            } else {
                mediaPlayer.seekTo(savedPosition)
                ibPlay.setImageResource(R.mipmap.ic_pause)
                mediaPlayer.start()
                handler.sendTick()
            }
        }
        seekVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Example: bar position 6 sets the multiplier to 2.0, applies 2.0 to both
                // channels, and shows "2.0x".
                setVolumeByIndex(progress)
                mediaPlayer.setVolume(volumeMultiplier, volumeMultiplier)
                tvSpeed.text = "${volumeMultiplier}x"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        seek_bar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Values are in milliseconds and update on both ticks and drags, so the label follows
            // the bar either way.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_start_time.text = progress.position2Time()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            // Seeks on release only, not on every change, and keeps the drop point so that a
            // paused player later starts there.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                savedPosition = seek_bar_audio.progress
                mediaPlayer.seekTo(savedPosition)
            }
        })
    }

    /**
     * Starts at 1.0 and is shared by the live preview and by saveVolume.
     */
    private var volumeMultiplier = 1.0f

    // Maps the volume seek bar position to a volume multiplier; other positions leave it unchanged
    fun setVolumeByIndex(index: Int) {
        // Position 4 gives 1.0, matching the initial volumeMultiplier, so an untouched slider at 4
        // saves the audio at its original level.
        when (index) {
            0 -> volumeMultiplier = 0.1f
            1 -> volumeMultiplier = 0.2f
            2 -> volumeMultiplier = 0.5f
            3 -> volumeMultiplier = 0.75f
            4 -> volumeMultiplier = 1.0f
            5 -> volumeMultiplier = 1.5f
            6 -> volumeMultiplier = 2.0f
            7 -> volumeMultiplier = 2.5f
            8 -> volumeMultiplier = 3.0f
            9 -> volumeMultiplier = 3.5f
            10 -> volumeMultiplier = 4.0f
        }
    }

    /**
     * The output keeps the source's suffix and gets a unique name in the save folder. The FFmpeg
     * run happens in a coroutine so it doesn't block the UI, and it reads volumeMultiplier when
     * the coroutine runs.
     */
    fun saveVolume() {
        val targetName = App.getContext().getSavePath() + "/audio_volume_${FileUtils.getUniqueName()}${FileUtils.getSuffix(mediaModel.name)}"
        GlobalScope.launch {
            val command =
                FFmpegUtils.changeVolume(mediaModel.path, volumeMultiplier, targetName)
            FFmpegCommand.runCmd(command, createCallBack("音频音量修改", targetName))
        }
    }

    /**
     * Callbacks may arrive off the main thread, so UI work is wrapped in runOnUiThread. onStart
     * shows the loading view and every end path hides it. Cancel and error remove the output at
     * path, and completion passes it to MediaUtils.refresh.
     */
    private fun createCallBack(title: String, path: String): CommonCallBack {
        return object : CommonCallBack {
            override fun onCancel() {
                runOnUiThread {
                    hideLoading()
                    ToastUtils.show("用户取消")
                    FileUtils.deleteFile(path)
                }
            }

            override fun onComplete() {
                runOnUiThread {
                    hideLoading()
                    ToastUtils.show("音量放大完成")
                    MediaUtils.refresh(mActivity, path)
                }
            }

            override fun onError(code: Int, msg: String?) {
                // Logging happens before the thread switch, and only when a message is present.
                msg?.let { Log.d("FFmpegCmd", it) }
                runOnUiThread {
                    hideLoading()
                    MediaUtils.delete(mActivity, path)
                    ToastUtils.show("修改失败")
                }
            }

            /**
             * Progress is not shown; only the loading view marks the run.
             */
            override fun onProgress(progress: Int, pts: Long) {
            }

            override fun onStart() {
                runOnUiThread {
                    showLoading("修改中")
                }
            }
        }
    }

    /**
     * Keeps the position before pausing, so onResume can seek back; the tick stops because the
     * player is no longer playing.
     */
    override fun onPause() {
        savedPosition = mediaPlayer.currentPosition
        ibPlay.setImageResource(R.mipmap.ic_play)
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only restores the position; playback waits for the user to tap play.
        mediaPlayer.seekTo(savedPosition)
    }

    override fun onDestroy() {
        // Ends the tick loop, then frees the native player and the file it holds open.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * Bound to the main looper, so handleMessage can touch the views directly.
     */
    inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        fun sendTick() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            // The loop stops here once playback is paused or completed, and a later sendTick
            // starts it again.
            if (!mediaPlayer.isPlaying) {
                return
            }
            savedPosition = mediaPlayer.currentPosition
            if (!seeking) {
                seek_bar_audio.progress = savedPosition
            }
            // Re-arms itself every 50 ms through progressRunnable, which sends the next empty
            // message.
            postDelayed(
                progressRunnable,
                50
            )
        }

        private val progressRunnable = Runnable { sendTick() }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, model: MediaModel) {
            // Puts the model under "mediaModel", the key initViews reads; a null context does
            // nothing.
            context?.startActivity<VolumeActivity>("mediaModel" to model)
        }
    }
}
