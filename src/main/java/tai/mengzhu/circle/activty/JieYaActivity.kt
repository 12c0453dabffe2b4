/*
 * Shows a browsable list of the folders and files under StorageUtils.ROOT_PATH and lets the user
 * open, sort, create, rename, move, delete, compress and extract them. currentFile holds the
 * folder on screen. Each navigation step replaces it and refills the FileListAdapter from
 * scanFiles(), which filters, models and sorts the entries; updateEmptyView() then shows or hides
 * the empty view. selectMode switches between browsing and a multi-select mode whose toolbar runs
 * batch actions through clickListener, while a long press opens a per-item popup. setupList() must
 * run before any handler that touches adapter or currentFile, because both are lateinit.
 */
package tai.mengzhu.circle.activty

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xiaoheiniao.wanneng.R

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import lib.helper.permission.PermissionRequester
import lib.permissions.PermissionUtils
import media.library.core.FileUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList
import java.util.Locale

import tai.mengzhu.circle.ViewIds
import tai.mengzhu.circle.ad.BaseActivity
import tai.mengzhu.circle.adapter.FileListAdapter
import tai.mengzhu.circle.entity.HomeFileModel
import tai.mengzhu.circle.util.FileOpener
import tai.mengzhu.circle.util.StorageUtils
import tai.mengzhu.circle.util.ZipUtils

class JieYaActivity : BaseActivity() {
    /**
     * Sort key read by sortFiles: 2 sorts by flag, 3 by the time string, and 1 or any other value
     * by lower-cased name; only showSortMenu changes it.
     */
    private var sortType = 1
    private lateinit var adapter: FileListAdapter
    /**
     * True while the multi-select toolbar is shown. Only the tv_home_check click handler flips it,
     * and other code leaves the mode by calling callOnClick on that view.
     */
    private var selectMode = false
    /**
     * Folder whose entries are listed. It is first assigned in setupList, so scanFiles, navigateUp
     * and updateEmptyView must not run before that.
     */
    private lateinit var currentFile: File
    /**
     * Zero-padded year-month-day strings, so comparing them as text in sortFiles orders by day,
     * and two files changed on the same day compare equal.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Stack of clicked list positions, pushed when a folder is entered and popped by navigateUp to
     * scroll the parent back to the entry that was opened.
     */
    private val scrollPositions = LinkedList<Int>()

    /**
     * Snapshot of the checked models for the compress thread, cleared and refilled on each
     * compress so later checkbox changes do not affect a running job.
     */
    private var files: MutableList<HomeFileModel> = ArrayList()

    // 启动器须在界面启动前注册，选择目录后交给当前操作的回调处理
    private var moveResultCallback: ActivityResultCallback<ActivityResult>? = null
    /**
     * Registering in a property initializer happens during construction, before the activity
     * starts. Both move paths overwrite moveResultCallback just before launching, so the result
     * goes to the most recent request; if it is still null, the result is dropped.
     */
    private val moveLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            moveResultCallback?.onActivityResult(result)
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_jieya
    }

    /**
     * If storage permission is already held, shows the loading state and rebuilds the list.
     * setupList resets currentFile to ROOT_PATH and replaces the adapter, so each call returns the
     * list to the root.
     */
    override fun onStartLoad() {
        super.onStartLoad()
        if (PermissionUtils.isGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(true, "正在加载", null, null, null)
            setupList()
        }
    }

    /**
     * The header starts at ROOT_PATH. Without permission, the empty view offers a button that
     * requests it; only a grant builds the list, and a denial leaves the prompt in place.
     */
    override fun initViews() {
        findViewById<QMUIRadiusImageView2>(ViewIds.back).setOnClickListener { finish() }
        val tvBackLast = findViewById<TextView>(ViewIds.tv_home_folder)
        tvBackLast.text = StorageUtils.ROOT_PATH
        if (PermissionUtils.isGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setupList()
        } else {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false, "需要存储权限，用于图片，文件的获取和保存，实现功能", "", "去授权", View.OnClickListener {
                PermissionRequester.request(mActivity, "用于图片，文件的获取和保存，实现功能", object : PermissionRequester.PermissionCallback {
                    override fun onDenied() {}

                    override fun onGranted() {
                        findViewById<QMUIEmptyView>(ViewIds.empty_view).show(true, "正在加载...", null, null, null)
                        setupList()
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            })
        }
    }

    /**
     * Builds the list at the root and wires the item clicks. A model with flag 0, which
     * buildFileModel gives to folders, is entered as the new current folder; every other model
     * goes to openFile, and a long press opens showItemMenu.
     */
    private fun setupList() {
        currentFile = File(StorageUtils.ROOT_PATH)
        adapter = FileListAdapter(scanFiles())
        adapter.setOnItemListener(object : FileListAdapter.OnItemListener {
            override fun onItemClick(model: HomeFileModel, position: Int) {
                if (model.flag == 0) {
                    // Pushed before currentFile changes, so the position refers to the parent's
                    // list that navigateUp will later rescan.
                    scrollPositions.addLast(position)
                    findViewById<TextView>(ViewIds.tv_home_folder).text = "返回上一级\n" + model.folderPath
                    findViewById<ImageView>(ViewIds.tv_home_back).visibility = View.VISIBLE
                    currentFile = model.file
                    // The new folder's entries replace the old list, and the view jumps to its
                    // top; the scroll is skipped when the folder is empty.
                    adapter.setList(scanFiles())
                    if (adapter.itemCount > 0) {
                        findViewById<RecyclerView>(ViewIds.recycler_home).scrollToPosition(0)
                    }
                    updateEmptyView()
                    // The floating button follows selectMode, the same rule the scroll listener
                    // applies.
                    if (selectMode) {
                        findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).hide()
                    } else {
                        findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).show()
                    }
                } else {
                    openFile(model)
                }
            }

            override fun onItemLongClick(model: HomeFileModel, position: Int) {
                showItemMenu(model, position)
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        val rvList = findViewById<RecyclerView>(ViewIds.recycler_home)
        rvList.layoutManager = layoutManager
        rvList.adapter = adapter
        // Once the first visible item is past position 1, the button hides; for example, with item
        // 2 at the top it is hidden. Back at position 0 or 1 it shows again, but select mode
        // always keeps it hidden.
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (selectMode) {
                    findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).hide()
                    return
                }
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).hide()
                } else if (!findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).isShown) {
                    findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).show()
                }
            }
        })

        // The empty view must be checked after the adapter exists; bindListeners comes after so
        // the click handlers can use adapter and currentFile.
        updateEmptyView()
        bindListeners()
    }

    /**
     * Attaches the header, toolbar and floating-button handlers. The bulk actions share
     * clickListener and tell the views apart by identity.
     */
    private fun bindListeners() {
        //排序文件
        findViewById<RelativeLayout>(ViewIds.rl_sort).setOnClickListener {
            showSortMenu()
        }
        //返回上一级
        findViewById<TextView>(ViewIds.tv_home_folder).setOnClickListener {
            navigateUp()
        }
        //点击返回上一级
        findViewById<ImageView>(ViewIds.tv_home_back).setOnClickListener {
            navigateUp()
        }
        //选择、取消选择文件
        findViewById<TextView>(ViewIds.tv_home_check).setOnClickListener {
            // Each branch tests the old value, because selectMode is flipped only after them.
            // Leaving the mode restores the back arrow only below the root, shows the button and
            // turns off check mode. Entering hides both back controls and the button and resets
            // the select-all label. Calling this while not in select mode enters it instead.
            if (selectMode) {
                findViewById<TextView>(ViewIds.tv_home_all_check).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ll_home_file_op).visibility = View.GONE
                if (currentFile.absolutePath == StorageUtils.ROOT_PATH) {
                    findViewById<ImageView>(ViewIds.tv_home_back).visibility = View.GONE
                } else {
                    findViewById<ImageView>(ViewIds.tv_home_back).visibility = View.VISIBLE
                }
                findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).show()
                findViewById<TextView>(ViewIds.tv_home_check).text = "选择"
                findViewById<QMUIRadiusImageView2>(ViewIds.back).visibility = View.VISIBLE
                adapter.setCheckMode(false)
            } else {
                findViewById<TextView>(ViewIds.tv_home_all_check).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.ll_home_file_op).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.tv_home_back).visibility = View.GONE
                findViewById<QMUIRadiusImageView2>(ViewIds.back).visibility = View.GONE
                findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).hide()
                findViewById<TextView>(ViewIds.tv_home_all_check).text = "全选"
                findViewById<TextView>(ViewIds.tv_home_check).text = "取消"
                adapter.setCheckMode(true)
            }
            selectMode = !selectMode
        }
        //全选取消全选
        findViewById<TextView>(ViewIds.tv_home_all_check).setOnClickListener {
            // The label text is the only record of the select-all state; it is reset to the
            // select-all label each time select mode is entered.
            if (findViewById<TextView>(ViewIds.tv_home_all_check).text.toString() == "全选") {
                adapter.setAllChecked(true)
                findViewById<TextView>(ViewIds.tv_home_all_check).text = "取消全选"
            } else {
                adapter.setAllChecked(false)
                findViewById<TextView>(ViewIds.tv_home_all_check).text = "全选"
            }
        }
        //添加文件夹
        findViewById<FloatingActionButton>(ViewIds.floatBtn_home_file).setOnClickListener {
            // showInputDialog passes only non-empty names. The new folder is created under
            // currentFile, added, and then the whole list is sorted again so the entry lands in
            // its sorted place.
            showInputDialog("添加文件夹", "请输入文件夹的名字", "", object : InputCallback {
                override fun onTextEntered(dialog: QMUIDialog, content: String) {
                    val targetFile = FileUtils.createDir(currentFile.absolutePath + "/" + content)
                    val model = buildFileModel(content, targetFile)
                    adapter.addData(model)
                    updateEmptyView()
                    // sortFiles sorts the adapter's list in place and returns the same list, which
                    // setList then takes back.
                    val sortData = adapter.getData()
                    sortFiles(sortData)
                    adapter.setList(sortData)
                    // A negative position means the model was not found, so the scroll is skipped.
                    val targetPostion = adapter.getItemPosition(model)
                    if (targetPostion >= 0) {
                        findViewById<RecyclerView>(ViewIds.recycler_home).scrollToPosition(targetPostion)
                    }
                    dialog.dismiss()
                }
            })
        }
        //压缩
        findViewById<ImageView>(ViewIds.cd_yasuo).setOnClickListener(clickListener)
        //移动到
        findViewById<ImageView>(ViewIds.cd_move).setOnClickListener(clickListener)
        //删除
        findViewById<ImageView>(ViewIds.cd_delete).setOnClickListener(clickListener)
    }

    /**
     * Shared by the compress, move and delete icons. With nothing checked, it shows a toast and
     * does nothing more.
     */
    private val clickListener = View.OnClickListener { v: View ->
        val checkData = adapter.getCheckedModels()
        if (checkData.size == 0) {
            Toast.makeText(mContext, "您还未选择文件或文件夹！", Toast.LENGTH_LONG).show()
            return@OnClickListener
        }
        if (v === findViewById<ImageView>(ViewIds.cd_yasuo)) {
            // The worker thread reads this copy instead of the adapter, and select mode is left
            // right after the thread starts without waiting for it to finish.
            files.clear()
            files.addAll(checkData)
            showLoading("正在压缩")
            // Zipping runs off the main thread. The result goes to handler as a Boolean, and
            // handler refreshes the list on the main looper.
            Thread {
                val fs: MutableList<File> = ArrayList()
                for (file in files) {
                    fs.add(file.file)
                }
                // The archive is written into the current folder under the name from FileUtils.getUniqueName()
                // with ".zip" appended.
                val zipName: String = FileUtils.getUniqueName() + ".zip"
                val isRight = ZipUtils.zipFiles(
                    fs,
                    File(currentFile.absolutePath + "/" + zipName)
                )
                // handler reads only msg.obj, cast to Boolean, so obj must always be set to a
                // Boolean here.
                val message: Message = handler.obtainMessage()
                message.obj = isRight
                message.what = 10
                handler.sendMessage(message)
            }.start()
            findViewById<TextView>(ViewIds.tv_home_check).callOnClick()
        } else if (v === findViewById<ImageView>(ViewIds.cd_move)) {
            // 移动到指定目录
            val intent = Intent(mContext, PickerFilePathActivity::class.java)
            // Moves the checked entries one at a time into the chosen folder under their own
            // names, stopping at the first failure. Entries moved before the failure are already
            // removed from the list; for example, if three are checked and the second fails, only
            // the first disappears and the toast reports failure.
            moveResultCallback = object : ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    var message: String
                    if (result.resultCode == RESULT_OK) {
                        val data = result.data
                        if (data != null) {
                            val path = data.getStringExtra("movePath")
                            if (TextUtils.isEmpty(path)) {
                                message = "选择目录有误！"
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
                                return
                            }
                            var isSuccess = false
                            // isSuccess starts false, but checkData is non-empty here, so the loop
                            // always sets it at least once.
                            for (file in checkData) {
                                val targetPath: String = path + "/" + file.fileName
                                isSuccess = FileUtils.moveFile(file.file, targetPath)
                                if (!isSuccess) {
                                    break
                                }
                                adapter.remove(file)
                                updateEmptyView()
                            }
                            message = if (isSuccess) "移动成功！" else "移动失败！"
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        message = "您取消了操作！"
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
                    }
                    // Select mode is left after a cancel, a finished move or a null intent. The
                    // empty-path branch returns earlier, so select mode stays on in that case.
                    findViewById<TextView>(ViewIds.tv_home_check).callOnClick()
                }
            }
            moveLauncher.launch(intent)
        } else if (v === findViewById<ImageView>(ViewIds.cd_delete)) {
            // The confirmed deletes run on the calling thread in order, between showLoading and
            // hideLoading. The first failed delete stops the loop, and entries deleted before it
            // are already removed from the list.
            showDeleteDialog { dialog: QMUIDialog, index: Int ->
                dialog.dismiss()
                showLoading("正在删除...")
                var isSuccess = true
                for (file in checkData) {
                    isSuccess = if (file.file.isFile) {
                        FileUtils.deleteFile(file.file.absolutePath)
                    } else {
                        FileUtils.deleteDir(file.file.absolutePath)
                    }
                    if (!isSuccess) {
                        break
                    }
                    adapter.remove(file)
                    updateEmptyView()
                }
                // Select mode is left only when every delete succeeded; on failure the remaining
                // entries stay listed.
                if (isSuccess) {
                    Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show()
                    findViewById<TextView>(ViewIds.tv_home_check).callOnClick()
                } else {
                    Toast.makeText(mContext, "删除失败（部分或全部）！", Toast.LENGTH_LONG).show()
                }
                hideLoading()
            }
        }
    }

    /**
     * Receives only non-empty text. The implementation must dismiss the dialog itself, because the
     * confirm action in showInputDialog never does.
     */
    private interface InputCallback {
        fun onTextEntered(dialog: QMUIDialog, text: String)
    }

    /**
     * Handles the rename and change-suffix items of the long-press popup. It keeps the activity to
     * reach its adapter, sortFiles and showInputDialog. position is the adapter index captured
     * when the popup opened.
     */
    private class FileItemClickListener(
        private val activity: JieYaActivity,
        private val model: HomeFileModel,
        private val itemView: View,
        private val position: Int,
        private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val fileType: String
            var fileName: String = model.fileName
            // Splits a file's name at the last dot. For example, "a.tar.gz" gives name "a.tar" and
            // type "gz". Because of dotIndex > 0, a name with a leading dot such as ".config" stays
            // whole with an empty type, and so does a folder's name.
            val dotIndex = fileName.lastIndexOf(".")
            // Only for files: "a.tar.gz" gives name "a.tar" and type "gz", while a folder or a
            // name without a dot keeps the whole name and an empty type.
            if (dotIndex > 0 && model.file.isFile) {
                fileType = fileName.substring(dotIndex + 1)
                fileName = fileName.substring(0, dotIndex)
            } else {
                fileType = ""
                fileName = model.fileName
            }
            // Rename keeps the suffix. For "report.pdf" the dialog starts with "report", and
            // entering "summary" renames the file to "summary.pdf". Entering the same name only
            // shows a toast and leaves the dialog open.
            if (v === itemView.findViewById<View>(ViewIds.iv_item_menu_copy)) {
                activity.showInputDialog("修改文件名", "请输入文件名", fileName, object : InputCallback {
                    override fun onTextEntered(dialog: QMUIDialog, content: String) {
                        val message: String
                        if (content == fileName) {
                            Toast.makeText(activity.mContext, "没任何做修改！", Toast.LENGTH_LONG).show()
                            return
                        }
                        // A name with no suffix, such as a folder, takes the new text as it is,
                        // with no dot added.
                        val targetName = if (fileType.isEmpty()) content else content + "." + fileType
                        val targetFile = FileUtils.rename(
                            model.file.absolutePath,
                            model.file.parent!! + "/" + targetName
                        )
                        // A null result is taken as failure. On success the model is updated in
                        // place, written back at its old index, sorted again and scrolled to its
                        // new index.
                        if (targetFile != null) {
                            model.fileName = targetName
                            model.file = targetFile
                            activity.adapter.setData(position, model)

                            val sortData = activity.adapter.getData()
                            activity.sortFiles(sortData)
                            activity.adapter.setList(sortData)
                            val targetPostion = activity.adapter.getItemPosition(model)
                            if (targetPostion >= 0) {
                                activity.findViewById<RecyclerView>(ViewIds.recycler_home)
                                    .scrollToPosition(targetPostion)
                            }
                            message = "修改成功！"
                        } else {
                            message = "修改失败！"
                        }
                        Toast.makeText(activity.mContext, message, Toast.LENGTH_LONG).show()
                        dialog.dismiss()
                    }
                })
            } else if (v === itemView.findViewById<View>(ViewIds.iv_item_menu_update)) {
                // Only files can change suffix; a folder just gets a toast and the popup closes.
                if (!model.file.isFile) {
                    Toast.makeText(activity.mContext, "文件夹无后缀可修改！", Toast.LENGTH_LONG).show()
                } else {
                    activity.showInputDialog(
                        "修改文件后缀(后缀修改可能导致文件不可用！)",
                        "请输入文件后缀",
                        fileType,
                        object : InputCallback {
                            override fun onTextEntered(dialog: QMUIDialog, content: String) {
                                val message: String
                                if (content == fileType) {
                                    Toast.makeText(activity.mContext, "没任何做修改！", Toast.LENGTH_LONG).show()
                                    return
                                }
                                // The saved base name is kept and only the suffix changes:
                                // "a.tar.gz" with "zip" becomes "a.tar.zip", and a file "notes"
                                // with no dot becomes "notes.txt" when "txt" is entered.
                                val targetName = fileName + "." + content
                                val targetFile = FileUtils.rename(
                                    model.file.absolutePath,
                                    model.file.parent!! + "/" + targetName
                                )
                                if (targetFile != null) {
                                    model.fileName = targetName
                                    model.file = targetFile
                                    activity.adapter.setData(position, model)
                                    val sortData = activity.adapter.getData()
                                    activity.sortFiles(sortData)
                                    activity.adapter.setList(sortData)
                                    val targetPostion = activity.adapter.getItemPosition(model)
                                    if (targetPostion >= 0) {
                                        activity.findViewById<RecyclerView>(ViewIds.recycler_home)
                                            .scrollToPosition(targetPostion)
                                    }
                                    message = "修改成功！"
                                } else {
                                    message = "修改失败！"
                                }
                                Toast.makeText(activity.mContext, message, Toast.LENGTH_LONG).show()
                                dialog.dismiss()
                            }
                        })
                }
            }
            // Runs after every branch, so the popup is already gone when the input dialog's
            // callback later runs.
            window.dismiss()
        }
    }

    /**
     * Shows a focusable popup centered over the list. Rename and suffix go to
     * FileItemClickListener; move, open and delete go to the inline listener. Each listener
     * dismisses the popup after handling a click.
     */
    private fun showItemMenu(model: HomeFileModel, position: Int) {
        val itemMenuView: View =
            LayoutInflater.from(mContext).inflate(R.layout.popup_home_item_op, null)
        val window = PopupWindow(
            itemMenuView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        val listener: View.OnClickListener = FileItemClickListener(
            this, model, itemMenuView, position, window
        )
        val fileActionListener = View.OnClickListener { v ->
            if (v === itemMenuView.findViewById<ImageView>(ViewIds.iv_item_menu_move)) {
                val intent = Intent(mContext, PickerFilePathActivity::class.java)
                // Moves the single model into the chosen folder under its own name and removes it
                // from the list only on success. A RESULT_OK with a null intent returns with no
                // toast.
                moveResultCallback = object : ActivityResultCallback<ActivityResult> {
                    override fun onActivityResult(result: ActivityResult) {
                        var message: String?
                        if (result.resultCode == RESULT_OK) {
                            val data = result.data ?: return
                            val path = data.getStringExtra("movePath")
                            if (TextUtils.isEmpty(path)) {
                                message = "选择目录有误！"
                                Toast.makeText(
                                    mContext,
                                    message,
                                    Toast.LENGTH_LONG
                                ).show()
                                return
                            }
                            val isSuccess: Boolean =
                                FileUtils.moveFile(model.file, path + "/" + model.fileName)
                            if (isSuccess) {
                                adapter.remove(model)
                                updateEmptyView()
                                message = "移动成功！"
                            } else {
                                message = "移动失败！"
                            }
                        } else {
                            message = "您取消了操作！"
                        }
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
                    }
                }
                moveLauncher.launch(intent)
            } else if (v === itemMenuView.findViewById<ImageView>(ViewIds.iv_item_menu_open)) {
                // Goes through StorageUtils.openFile, not openFile(model), so this path never
                // offers the extract dialog.
                StorageUtils.openFile(mContext, model.file.absolutePath)
            } else if (v === itemMenuView.findViewById<ImageView>(ViewIds.iv_item_menu_delete)) {
                // The dialog is dismissed before the delete runs. A file is deleted on its own and
                // a folder with its contents, and the model leaves the list only if that succeeds.
                showDeleteDialog { dialog: QMUIDialog, index: Int ->
                    dialog.dismiss()
                    val isInnerSuccess = if (model.file.isFile) {
                        FileUtils.deleteFile(model.file.absolutePath)
                    } else {
                        FileUtils.deleteDir(model.file.absolutePath)
                    }
                    if (isInnerSuccess) {
                        Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show()
                        adapter.remove(model)
                        updateEmptyView()
                    } else {
                        Toast.makeText(mContext, "删除失败！", Toast.LENGTH_LONG).show()
                    }
                }
            }
            window.dismiss()
        }
        itemMenuView.findViewById<View>(ViewIds.iv_item_menu_copy).setOnClickListener(listener)
        itemMenuView.findViewById<View>(ViewIds.iv_item_menu_update).setOnClickListener(listener)
        itemMenuView.findViewById<View>(ViewIds.iv_item_menu_move).setOnClickListener(fileActionListener)
        itemMenuView.findViewById<View>(ViewIds.iv_item_menu_open).setOnClickListener(fileActionListener)
        itemMenuView.findViewById<View>(ViewIds.iv_item_menu_delete).setOnClickListener(fileActionListener)

        // The anchor view only provides the window token; Gravity.CENTER with zero offsets centers
        // the popup on the screen.
        window.showAtLocation(findViewById<RecyclerView>(ViewIds.recycler_home), Gravity.CENTER, 0, 0)
    }

    /**
     * Lists the direct children of currentFile as models sorted by sortType. Names starting with a
     * dot and the exact name "Android" are skipped, so ".nomedia" and "Android" are left out while
     * "DCIM" is kept.
     */
    private fun scanFiles(): MutableList<HomeFileModel> {
        val list: MutableList<HomeFileModel> = ArrayList()
        // A missing folder, a plain file or an unreadable listing all give an empty list, which
        // updateEmptyView then shows as an empty folder.
        if (!currentFile.exists()) return list

        if (currentFile.isDirectory) {
            // 遍历显示文件列表
            val fs = currentFile.list() ?: return list
            for (curFileName in fs) {
                if (curFileName.startsWith(".")) {//排除点开头的文件和文件夹
                    continue
                }
                if ("Android" == curFileName) {
                    continue
                }
                val pathString = currentFile.absolutePath + "/" + curFileName
                val file = File(pathString)
                // An entry that disappears between list() and this check is dropped instead of
                // being modeled.
                if (file.exists()) {
                    list.add(buildFileModel(curFileName, file))
                }
            }
        }
        //排序
        sortFiles(list)
        return list
    }

    // 将文件封装成信息模型
    private fun buildFileModel(curFileName: String, file: File): HomeFileModel {
        // Copies the name, File and absolute path into a new model and stamps the modification day
        // using dateFormat.
        val model = HomeFileModel()
        model.fileName = curFileName
        model.file = file
        model.folderPath = file.absolutePath
        model.time = dateFormat.format(model.file.lastModified())
        if (model.file.isFile) {
            // For files, setFlagAndIcon on the model fills flag and icon; openFile and the type
            // sort depend on that flag.
            model.setFlagAndIcon()
        } else {//文件夹
            // A folder's count is its number of direct children, hidden ones included, and an
            // unreadable folder counts as "0项". Flag 0 is what makes an item click enter the
            // folder.
            val subFiles = model.file.list()
            model.count =
                if (subFiles != null) subFiles.size.toString() + "项" else "0项"
            model.flag = 0
            model.icon = R.mipmap.ic_file_folder
        }
        return model
    }

    /**
     * Returns true when it handled the request. In select mode it only leaves that mode. At the
     * root it returns false. Otherwise it moves to the parent, refreshes the list and restores the
     * saved scroll position.
     */
    @SuppressLint("SetTextI18n")
    fun navigateUp(): Boolean {
        if (selectMode) {
            findViewById<TextView>(ViewIds.tv_home_check).callOnClick()
            return true
        }
        val path = currentFile.absolutePath
        val rootPath = StorageUtils.ROOT_PATH
        if (path != rootPath) {
            // The parent is the path cut at its last slash: ROOT/DCIM/Camera becomes ROOT/DCIM,
            // and once the result equals ROOT_PATH the plain root header and hidden back arrow
            // come back.
            val index = path.lastIndexOf("/")
            val lastPath = path.substring(0, index)
            if (lastPath == rootPath) {
                findViewById<TextView>(ViewIds.tv_home_folder).text = rootPath
                findViewById<ImageView>(ViewIds.tv_home_back).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.tv_home_folder).text = "返回上一级\n$lastPath"
                findViewById<ImageView>(ViewIds.tv_home_back).visibility = View.VISIBLE
            }
            currentFile = File(lastPath)
            adapter.setList(scanFiles())
            updateEmptyView()
            // The last pushed position was recorded when this parent's child was opened, so it is
            // used and then popped to keep the stack matched to the depth.
            if (scrollPositions.size > 0) {
                val position = scrollPositions.last
                findViewById<RecyclerView>(ViewIds.recycler_home).scrollToPosition(position)
                scrollPositions.removeLast()
            }
            return true
        }
        return false
    }


    /**
     * Cancel dismisses the dialog. Confirm with empty text shows the placeholder as a short toast
     * and keeps the dialog open; any other text goes to the callback with the dialog still
     * showing.
     */
    private fun showInputDialog(
        title: String?,
        message: String,
        defaultText: String,
        callback: InputCallback
    ) {
        val builder = QMUIDialog.EditTextDialogBuilder(mContext)
        builder.setTitle(title)
        builder.setPlaceholder(message)
        builder.setDefaultText(defaultText)
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.addAction("确定") { dialog, index ->
            val content = builder.editText.text.toString()
            if (!TextUtils.isEmpty(content)) {
                callback.onTextEntered(dialog, content)
            } else {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
            }
        }
        builder.show()
    }

    /**
     * Files that no longer exist are ignored. Any exception from the chosen opener, such as no app
     * to handle it, is caught and shown as a tip on the header.
     */
    private fun openFile(model: HomeFileModel) {
        if (!model.file.exists()) return
        try {
            // Flag 1 asks whether to extract, flags 2 to 9 go to the matching FileOpener call, and
            // any other flag uses openOther.
            when (model.flag) {
                1 -> showUnzipDialog(model)
                2 -> FileOpener.openImage(mContext, model.file)
                3 -> FileOpener.openVideo(mContext, model.file)
                4 -> FileOpener.openAudio(mContext, model.file)
                5 -> FileOpener.openText(mContext, model.file)
                6 -> FileOpener.openPdf(mContext, model.file)
                7 -> FileOpener.openApk(mContext, model.file)
                8 -> FileOpener.openWord(mContext, model.file)
                9 -> FileOpener.openExcel(mContext, model.file)
                else -> FileOpener.openOther(mContext, model.file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showTip(findViewById<TextView>(ViewIds.tv_home_folder), "未找到能打开当前文件的程序！")
        }
    }

    /**
     * Sorts the given list in place, ascending, and returns that same list. Collections.sort is
     * stable, so items that compare equal keep their earlier order, for example two files changed
     * on the same day under time sort.
     */
    private fun sortFiles(files: MutableList<HomeFileModel>): MutableList<HomeFileModel> {
        Collections.sort(files, Comparator { o1: HomeFileModel, o2: HomeFileModel ->
            val compare: Int = when (sortType) {
                2 ->         //文件类别排序
                    Integer.compare(o1.flag, o2.flag)

                3 ->         //时间排序
                    o1.time.compareTo(o2.time)

                else -> {
                    //按照名称排序
                    o1.fileName.lowercase(Locale.getDefault())
                        .compareTo(o2.fileName.lowercase(Locale.getDefault()))
                }
            }
            // Reduces the comparison to -1, 0 or 1. All three keys give the same order without
            // this step, because only the sign counts.
            if (compare > 0) 1 else if (compare < 0) -1 else 0
        })
        return files
    }

    /**
     * Opens the sort popup below the sort icon, shifted 20dp left and 10dp down, with the button
     * for the current sortType already checked.
     */
    private fun showSortMenu() {
        val sortView: View = LayoutInflater.from(mContext).inflate(R.layout.popup_home_sort, null)
        val sortMenuPop =
            PopupWindow(
                sortView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
        // Checking here runs before the listener is attached, so showing the menu does not trigger
        // a sort.
        when (sortType) {
            1 -> sortView.findViewById<RadioGroup>(ViewIds.rg_sort).check(R.id.rb_sort_name)
            2 -> sortView.findViewById<RadioGroup>(ViewIds.rg_sort).check(R.id.rb_sort_type)

            3 -> sortView.findViewById<RadioGroup>(ViewIds.rg_sort).check(R.id.rb_sort_time)
        }
        sortView.findViewById<RadioGroup>(ViewIds.rg_sort)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    // An unknown id leaves sortType as it was, but the list is still sorted and
                    // scrolled again below.
                    when (checkedId) {
                        R.id.rb_sort_name -> sortType = 1
                        R.id.rb_sort_type -> sortType = 2
                        R.id.rb_sort_time -> sortType = 3
                        else -> {}
                    }
                    // Sorts the list already in the adapter without rescanning the disk, then
                    // returns to the top when the list is not empty.
                    sortMenuPop.dismiss()
                    val sortData = adapter.getData()
                    sortFiles(sortData)
                    adapter.setList(sortData)
                    if (adapter.itemCount > 0) {
                        findViewById<RecyclerView>(ViewIds.recycler_home).scrollToPosition(0)
                    }
                }
            })
        sortMenuPop.showAsDropDown(
            findViewById<ImageView>(ViewIds.iv_sort),
            -QMUIDisplayHelper.dp2px(mContext, 20),
            QMUIDisplayHelper.dp2px(mContext, 10)
        )
    }

    /**
     * After confirmation, extracts a ".zip" file into a folder named after it beside the archive.
     * For example, "photos.zip" extracts to "photos". The work runs on a worker thread, and the
     * toast, rescan and hideLoading go back through runOnUiThread.
     */
    private fun showUnzipDialog(model: HomeFileModel) {
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setMessage("是否需要解压此文件？")
        builder.addAction("否") { dialog: QMUIDialog, index: Int ->
            dialog.dismiss()
        }
        builder.addAction("是") { dialog: QMUIDialog, _: Int ->
            dialog.dismiss()
            val curName: String = model.fileName
            // The suffix keeps its dot and is compared exactly, so "a.ZIP" is rejected while
            // "a.b.zip" extracts into "a.b".
            val index = curName.lastIndexOf(".")
            val targetName = curName.substring(0, index)
            val suffix = curName.substring(index)
            if (suffix != ".zip") {
                Toast.makeText(mContext, "暂不支持此类型解压！", Toast.LENGTH_LONG).show()
            } else {
                showLoading("正在解压...")
                val parentPath = model.file.parent!!
                val targetPath = "$parentPath/$targetName"
                // The rescan covers currentFile, which is the archive's parent when the extraction
                // was started from the list.
                Thread {
                    val message = if (ZipUtils.unzipFile(model.file, targetPath)) "解压成功！" else "解压失败"
                    runOnUiThread {
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
                        adapter.setList(scanFiles())
                        hideLoading()
                    }
                }.start()
            }
        }
        builder.show()
    }

    /**
     * Hides the empty view whenever the list has items. An empty root shows only the message; an
     * empty subfolder also gets a button that calls navigateUp.
     */
    private fun updateEmptyView() {
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
        } else {
            if (currentFile.absolutePath == StorageUtils.ROOT_PATH) {
                findViewById<QMUIEmptyView>(ViewIds.empty_view).show("空文件夹", null)
            } else {
                findViewById<QMUIEmptyView>(ViewIds.empty_view)
                    .show(false, "空文件夹", null, "返回上级目录") { v -> navigateUp() }
            }
        }
    }

    /**
     * The caller's listener runs on confirm and must dismiss the dialog itself; both callers do so
     * first.
     */
    private fun showDeleteDialog(listener: QMUIDialogAction.ActionListener) {
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
        builder.addAction("取消") { dialog: QMUIDialog, index: Int ->
            dialog.dismiss()
        }
        builder.addAction("确定", listener)
        builder.show()
    }

    /**
     * Runs on the main looper, so the list refresh and toasts after compressing happen on the UI
     * thread. The list is rescanned only on success so the new archive appears, and the loading
     * state is cleared either way.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = Handler(Looper.getMainLooper(),
        object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                // The compress thread always sets obj to the result of zipFiles, so this cast
                // expects a Boolean.
                val isRight = msg.obj as Boolean
                if (isRight) {
                    adapter.setList(scanFiles())
                    Toast.makeText(mContext, "压缩成功！", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(mContext, "压缩失败！", Toast.LENGTH_LONG).show()
                }
                hideLoading()
                // Returning false leaves the message unhandled, so after this callback the
                // handler's own handleMessage still runs.
                return false
            }
        })
}
