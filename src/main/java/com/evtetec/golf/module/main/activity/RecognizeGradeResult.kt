/*
 * Takes a scorecard photo, shrinks it, Base64-encodes it and posts it for recognition, then shows
 * the returned rows as a nine-column grade table for the front ("before") or back ("after") nine.
 * A side drawer fills each of four player rows from a friend list or a phone invitation, and a
 * dialog picks a tee colour per row. Generating a card joins each chosen player's tee and eighteen
 * scores into JSON and opens RecGradeCard with the returned match id. OkHttp callbacks reach the
 * views through mHandler; Retrofit callbacks touch them directly.
 */
package com.evtetec.golf.module.main.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import com.github.ybq.android.spinkit.style.ChasingDots
import com.github.ybq.android.spinkit.style.Circle
import com.github.ybq.android.spinkit.style.CubeGrid
import com.github.ybq.android.spinkit.style.FoldingCube
import com.github.ybq.android.spinkit.style.ThreeBounce
import com.github.ybq.android.spinkit.style.WanderingCubes
import com.github.ybq.android.spinkit.style.Wave
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.dataservice.Player
import com.evtetec.golf.dataservice.RecResult
import com.evtetec.golf.dataservice.RecResultPreview
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.dataservice.User
import com.evtetec.golf.module.macth.score.table.TableLayout
import com.evtetec.golf.module.main.adapter.MyFriendAdapter
import com.evtetec.golf.module.main.adapter.PlayerCellAdapter
import com.evtetec.golf.module.main.adapter.TCellAdapter
import com.evtetec.golf.module.main.adapter.TextCellAdapter
import com.evtetec.golf.module.main.adapter.WizardPagerAdapter
import com.evtetec.golf.module.main.view.CommonDialog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.math.min

import kotlinx.android.synthetic.main.activity_recongnize_grade_result.*

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Row index is the shared key: row i of playerData, teeData, beforeGrade and afterGrade all
 * describe the same player, and the table listeners report that same row index.
 */
class RecognizeGradeResult : Activity() {
    //uri,路径
    private val photoUri: Uri by lazy { intent.extras.get("photoUri") as Uri }
    /**
     * Set by goToCamera before the camera starts, so onActivityResult can find the file the camera
     * wrote into.
     */
    private lateinit var photoPath: Uri
    //base64
    private var imgString: String = ""
    //handler
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Either "before" or "after"; it decides which half a new recognition result, an edit, and the
     * hole-number header apply to.
     */
    private var currentPage = "before"
    //导入成绩表格
    private lateinit var gradeAdapter: TextCellAdapter
    //存储前后成绩
    private var beforeGrade: List<MutableList<String>> = emptyList()
    /**
     * Rows are MutableLists so showEditorView can change one cell in place; emptyList means that
     * half has not been recognised yet.
     */
    private var afterGrade: List<MutableList<String>> = emptyList()
    //tee台,player数据
    private val teeData = List(4) { mutableListOf("Tee") }
    /**
     * Four rows with one element each. A Player with an empty id marks an unselected row, and
     * checkUploadData skips such rows.
     */
    private val playerData = List(4) { mutableListOf(Player("", "", ""))}
    //当前展示的成绩
    private val currentViewGrade: MutableList<List<String>> = mutableListOf()
    //启动拍照Activity
    private val PICK = 1
    /**
     * Request code for a player-picking result; this class never starts a request with it, but
     * onActivityResult still handles it.
     */
    private val PLAYER = 2
    //当前更换球员的列
    private var currentPlayerCol = -1

    /**
     * initView runs before initTable, and initView already starts the upload of the intent's
     * photo; the grade table adapter is only attached later, when a successful result arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recongnize_grade_result)
        initView()
        initTable()
    }

    /**
     * Builds the fixed headers and the player and tee columns, then wires taps: a grade cell opens
     * the editor, a tee cell opens the colour picker, a player cell remembers its row and opens
     * the drawer.
     */
    private fun initTable() {
        //=======================PlayerTxt======================
        val playerTxt: TableLayout = findViewById<TableLayout>(R.id.playerTxt)
        // Single-cell header tables use a one-row list; the numbers are text size and colour for
        // TextCellAdapter.
        val ptAdapter: TextCellAdapter = TextCellAdapter(this,  listOf(listOf("球员")), 15, "#4D4D4D")
        playerTxt.setAdapter(ptAdapter)

        //=======================PlayerCol=====================
        val playerCol: TableLayout = findViewById<TableLayout>(R.id.playerCol)
        // The adapter gets playerData itself, so later writes into playerData followed by
        // notifyDataSetChanged show up without a new adapter.
        val pcAdapter: PlayerCellAdapter = PlayerCellAdapter(this, playerData)
        playerCol.setAdapter(pcAdapter)

        //==================T台选择TxT===========================
        val tTaiSelectTxt: TableLayout = findViewById<TableLayout>(R.id.tTaiSelectTxt)
        val tstAdapter: TextCellAdapter = TextCellAdapter(this, listOf(listOf("选T台")), 15, "#4D4D4D")
        tTaiSelectTxt.setAdapter(tstAdapter)

        //==================T台选择===========================
        val tTaiCol: TableLayout = findViewById<TableLayout>(R.id.tTaiCol)
        val tCellAdapter = TCellAdapter(this, teeData)
        tTaiCol.setAdapter(tCellAdapter)

        //===============Hole Number================
        val holeNum: TableLayout = findViewById(R.id.holeNum)
        // Front-nine labels 1 to 9; the upload result and renderAfterGrade swap this for 10 to 18.
        val holeNumData: List<String> = (1..9).map { it.toString() }
        val holeNumAdapter: TextCellAdapter = TextCellAdapter(this, listOf(holeNumData), 17, "#4D4D4D")
        holeNum.setAdapter(holeNumAdapter)

        //=============Grade表格==================
        val gradeTable: TableLayout = findViewById(R.id.gradeTable)
        gradeTable.setOnItemClickListener { view: View, row: Int, col: Int ->
            showEditorView(row, col)
        }

        tTaiCol.setOnItemClickListener { _: View, row: Int, _: Int ->
            showTeeImg(row)
        }

        playerCol.setOnItemClickListener { _: View, row: Int, _: Int ->
            currentPlayerCol = row
            // Opens the drawer holding the friend list and the manual-add form; the chosen friend
            // is written to currentPlayerCol when the list item is clicked.
            drawer_layout.openDrawer(Gravity.END)
        }

        initFriendList()
    }

    private fun initFriendList() {
        // Loads the friend list once; failures are only printed, leaving the drawer list empty.
        Services.golfpk.getFriend(ClientAppInfo.getInstance().getUserId()).enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>, throwable: Throwable) {
                throwable.printStackTrace()
            }
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The body is read as a map and only the "friends_list" entry is used; a missing
                // entry gives an empty list.
                val friends: List<Friend> = Gson().fromJson<HashMap<String, List<Friend>>>(response.body(), object: TypeToken<HashMap<String, List<Friend>>>(){}.type)["friends_list"]?: emptyList()
                val friendListTemp = friends.toMutableList()
                // Finds the entry whose friend_id equals the signed-in user, so the user can pick
                // themselves first.
                val selfData:List<Friend> = friendListTemp.filter {
                    it.friend_id == ClientAppInfo.getInstance().getUserId()
                }
                //把自己放在列表首位
                if (selfData.isNotEmpty()) {
                    // Remove-then-insert keeps one copy: with [A, self, B] the list becomes [self,
                    // A, B].
                    friendListTemp.remove(selfData[0])
                    friendListTemp.add(0, selfData[0])
                }

                val adapter = MyFriendAdapter(this@RecognizeGradeResult, friendListTemp)
                friends_lv.adapter = adapter

                friends_lv.setOnItemClickListener { _, _, position, _ ->
                    drawer_layout.closeDrawer(Gravity.END)
                    // Only a row chosen through a player-cell tap is filled; -1 means the drawer
                    // was opened without a target row.
                    if(currentPlayerCol != -1 && currentPlayerCol < 5) {
                        // Replaces the single element of the row's list, so the adapter holding
                        // playerData sees the new player.
                        playerData[currentPlayerCol][0] = Player(
                                friendListTemp[position].friend_id,
                                friendListTemp[position].nickname,
                                friendListTemp[position].avatar,
                                friendListTemp[position].remark_name
                        )
                        playerCol.notifyDataSetChanged()
                    }
                    // Reset after every click so a later click without a new cell tap does
                    // nothing.
                    currentPlayerCol = -1
                }
            }

        })
    }

    //初始化页面
    private fun initView() {
        //Before After
        before_tv.setOnClickListener {
            // Switching tab sets currentPage first, so a camera shot triggered by an empty half is
            // stored in that half.
            currentPage = "before"
            titleBar.setBackgroundResource(R.drawable.recognize_tab_before)
            // Shows the stored front nine, or opens the camera when none has been recognised yet.
            renderBeforeGrade()
        }
        after_tv.setOnClickListener {
            currentPage = "after"
            titleBar.setBackgroundResource(R.drawable.recognize_tab_after)
            renderAfterGrade()
        }

        //back
        back.setOnClickListener { finish() }

        //去识别
        re_recogize.setOnClickListener { goToCamera() }

        //生成成绩卡
        generateBtn.setOnClickListener {
            // Disabled until checkUploadData or uploadGrade finishes; every exit path of those two
            // turns it back on.
            generateBtn.isClickable = false
            checkUploadData()
        }

        //viewPager
        view_pager.adapter = WizardPagerAdapter()
        tab_layout.setupWithViewPager(view_pager)
        tab_layout.getTabAt(0)?.text = "我的好友"
        tab_layout.getTabAt(1)?.text = "手动添加"
        // The photo from the launching intent is processed straight away, and its result goes to
        // the "before" half since currentPage starts there.
        handleImage(photoUri)

        //===============================手动添加=====================
        add_btn.setOnClickListener {
            // An empty name is caught again in inviteFriend, which checks for "".
            if(name_editor.text == null) {
                val toast = Toast.makeText(this@RecognizeGradeResult, "请输入姓名", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Accepts only an eleven-character phone number; anything else shows a toast and
                // sends nothing.
                if(phone_editor.text.length != 11) {
                    val toast = Toast.makeText(this@RecognizeGradeResult, "请输入正确的手机号", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    inviteFriend(name_editor.text.toString(), phone_editor.text.toString())
                }
            }
        }
    }

    //===============邀请好友的action
    private fun inviteFriend(_name: String, _phone: String) {
        // Both fields must be non-empty before the SMS invitation request is sent.
        if(_name == "") {
            Toast.makeText(this@RecognizeGradeResult, "请输入姓名", Toast.LENGTH_SHORT).show()
            return
        }
        if(_phone == "") {
            Toast.makeText(this@RecognizeGradeResult, "请输入电话", Toast.LENGTH_SHORT).show()
            return
        }
        //=================发送短信邀请=======================
        val userId = ClientAppInfo.getInstance().getUserId()
        // The name and phone go to the server as one JSON string, e.g.
        // {"name":"Li","phone":"13800000000"}.
        val data = mapOf(
                "name" to _name,
                "phone" to _phone)
        val gData = Gson().toJson(data)
        Services.golfpk.outSideInvite(userId, "sms_invite", gData).enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                throwable.printStackTrace()
            }
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                // The body is treated as the new player's id; only the listed literal ids or ids
                // beginning with "gpk" are looked up, any other reply is ignored after the drawer
                // closes.
                val friendId = response.body()
                Log.d("FriendID:", friendId.toString())
                //关闭抽出页面
                drawer_layout.closeDrawer(Gravity.END)

                if(friendId != null) {
                    when(friendId) {
                        "bob", "eve", "dave", "alice", "carol", "peggy" -> setManualPlayer(friendId)
                        else -> if(friendId.startsWith("gpk")) { setManualPlayer(friendId) }
                    }
                }
            }
        })
    }

    /**
     * Fetches the invited player's profile and places it in the row that opened the drawer, the
     * same way a friend click does.
     */
    private fun setManualPlayer(friendId: String) {
        //===================获取用户信息==================
        Services.golfpk.getUserInfo(friendId, ClientAppInfo.getInstance().getUserId()).enqueue(object: Callback<User> {
            override fun onFailure(call: Call<User>?, throwable: Throwable) {
                throwable.printStackTrace()
            }

            override fun onResponse(call: Call<User>?, response: Response<User>) {
                val userInfo = response.body()
                if(userInfo != null) {
                    // The form is cleared only when a profile came back, so a failed lookup keeps
                    // what the user typed.
                    name_editor.setText("")
                    phone_editor.setText("")
                    val player = Player(friendId, userInfo.nickname, userInfo.avatar, userInfo.remark_name, userInfo.remark_name)
                    if(currentPlayerCol != -1 && currentPlayerCol < 5) {
                        playerData[currentPlayerCol][0] = player
                        playerCol.notifyDataSetChanged()
                    }
                    currentPlayerCol = -1
                }
            }
        })

    }

    //============================识别成绩上传进度==============
    //开始loading
    private fun loadingStart() {
        //随机设置加载动画
        val ranInt = (0..6).shuffled().last()
        // shuffled().last() picks one of 0 to 6 at random; the else branch is never reached
        // because the range has exactly seven values.
        val loadingType
           = when(ranInt) {
                0 -> Wave()
                1 -> WanderingCubes()
                2 -> ChasingDots()
                3 -> ThreeBounce()
                4 -> Circle()
                5 -> CubeGrid()
                6 -> FoldingCube()
                else -> Wave()
            }
        // FoldingCube and ChasingDots are scaled down to 0.7 and 0.9 of their size.
        if(ranInt == 6) loadingType.setScale(0.7f)
        if(ranInt == 2) loadingType.setScale(0.9f)
        loadingType.setColor(Color.parseColor("#52616A"))
        progressBar.setIndeterminateDrawable(loadingType)
        progressBarFL.visibility = View.VISIBLE
        // The grade view stays hidden while loading; loadingEnd does not bring it back, only a
        // successful result or a stored half does.
        mainView.visibility = View.GONE

        //设为不可点击
        before_tv.isClickable = false
        after_tv.isClickable = false
        re_recogize.isClickable = false
    }
    //end loading
    internal fun loadingEnd() {
        // Called on the main thread through mHandler from the network callbacks, after every
        // outcome of uploadImg.
        progressBarFL.visibility = View.GONE

        //设为可点击
        before_tv.isClickable = true
        after_tv.isClickable = true
        re_recogize.isClickable = true
    }

    //==================================处理用户导入或拍摄的图片===========================
    private fun handleImage(imgUri: Uri) {
        //============计算初始化缩放比例==============================
        val opt: BitmapFactory.Options = BitmapFactory.Options()
        // First pass reads only the image size, without allocating pixels, to choose a sample
        // size.
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imgUri.path, opt)
        val minValue: Int = min(opt.outHeight, opt.outWidth)
        // One pixel is kept per sampleSize in each direction. A 3000 x 4000 photo has min 3000, so
        // sampleSize is 7; an image with min 300 falls to the else branch and gets 2.
        var sampleSize: Int = if(minValue > 400) Math.floor(minValue / 400.toDouble()).toInt() else 2

        //===========处理图片========================
        opt.inJustDecodeBounds = false
        opt.inSampleSize = sampleSize
        // Second pass decodes the reduced bitmap; the decoder may round the sample size down to a
        // power of two.
        val bitmap: Bitmap = BitmapFactory.decodeFile(imgUri.path, opt)

        imgString = bitmapToBase64(bitmap)
        // An empty string means encoding failed, and then nothing is uploaded.
        if(imgString != "") {
            uploadImg()
        }

    }

    //图片转为base64字符串
    private fun bitmapToBase64(bitmap: Bitmap): String {
        // The bitmap is written as JPEG at quality 100, and the bytes become a Base64 string with
        // line breaks (Base64.DEFAULT).
        val outPut = ByteArrayOutputStream()

        val tempStr = try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outPut)
            outPut.flush()
            outPut.close()
            val bytes: ByteArray = outPut.toByteArray()
            Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

        try {
            outPut.flush()
            outPut.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return tempStr
    }

    //==========================将图片上传至服务器====================
    private fun uploadImg() {
        // A new client per upload with long timeouts, since the server recognises the image before
        // answering.
        val client = OkHttpClient.
                Builder().
                readTimeout(100, TimeUnit.SECONDS).
                writeTimeout(60, TimeUnit.SECONDS).
                connectTimeout(60, TimeUnit.SECONDS).
                build()

        //==================上传数据body=======================
        val body: RequestBody = FormBody.Builder()
                .add("user_id", ClientAppInfo.getInstance().getUserId())
                .add("data", imgString)
                .build()

        // The image and user id are sent as form fields to the recognition endpoint under
        // Services.root.
        val request: Request = Request.Builder()
                .url(Services.root + "apis/v1/card_recognite/card_rec.php")
                .post(body)
                .build()

        // The spinner is shown before the call is queued, and each callback path below ends it.
        loadingStart()
        client.newCall(request).enqueue(object : okhttp3.Callback{
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                e.printStackTrace()
                mHandler.post {
                    loadingEnd()
                }
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                // This runs on an OkHttp worker thread, so every view change below is posted to
                // the main looper.
                val data = response.body()?.string()?: ""
                Log.d("=====data", data)
                // A reply not starting with "{" is not JSON; the user gets a server-error toast
                // and nothing is parsed.
                if(!data.startsWith("{")) {
                    mHandler.post {
                        val toast = Toast.makeText(this@RecognizeGradeResult, "服务器错误", Toast.LENGTH_SHORT)
                        toast.show()
                        loadingEnd()
                    }
                    return
                }
                // Parsed once only to read res, then parsed again as the full RecResult only when
                // res is "1".
                val rs: RecResultPreview = Gson().fromJson(data, object: TypeToken<RecResultPreview>() {}.type)

                when(rs.res) {
                    "1" -> {
                        val resValue: RecResult = Gson().fromJson(data, object: TypeToken<RecResult>() {}.type)
                        //send to UI thread
                        mHandler.post {
                            val gradeValue: MutableList<List<String>> = mutableListOf()
                            resValue.data.row1?.let { gradeValue.add(adjustDataToNine(it)) }
                            resValue.data.row2?.let { gradeValue.add(adjustDataToNine(it))}
                            resValue.data.row3?.let { gradeValue.add(adjustDataToNine(it)) }
                            resValue.data.row4?.let { gradeValue.add(adjustDataToNine(it)) }

                            // The half is chosen by the page shown when the result arrives, and
                            // the hole header matches it: 1 to 9 or 10 to 18.
                            if(currentPage == "before") {
                                // Stored as mutable copies so later cell edits change the stored
                                // half, not gradeValue.
                                beforeGrade = gradeValue.map { it.toMutableList() }
                                val holeNumData: List<String> = (1..9).map { it.toString() }
                                holeNum.setAdapter(TextCellAdapter(this@RecognizeGradeResult, listOf(holeNumData), 17, "#4D4D4D"))
                            }
                            else {
                                val holeNumData: List<String> = (10..18).map { it.toString() }
                                holeNum.setAdapter(TextCellAdapter(this@RecognizeGradeResult, listOf(holeNumData), 17, "#4D4D4D"))
                                afterGrade = gradeValue.map { it.toMutableList() }
                            }

                            // currentViewGrade is the list the grade adapter holds, so it is
                            // refilled in place instead of replaced.
                            currentViewGrade.clear()
                            currentViewGrade += gradeValue


                            mainView.visibility = View.VISIBLE
                            // Creates the adapter on the first result and only refreshes it
                            // afterwards.
                            setGradeTableAdapter()
                        }
                    }
                    "-1" -> {
                        //send to UI Thread
                        mHandler.post {
                            val toast = Toast.makeText(this@RecognizeGradeResult, "照片上传失败", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    "-2" -> {
                        //send to UI Thread
                        mHandler.post {
                            val toast = Toast.makeText(this@RecognizeGradeResult, "未找到成绩卡", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }
                //send to UI Thread
                mHandler.post {
                    loadingEnd()
                }

            }
        })
    }

    //设置TableLayout的adapter
    internal fun setGradeTableAdapter() {
        // isInitialized tells the first recognition apart from later ones, so the adapter is
        // attached only once.
        if(this::gradeAdapter.isInitialized) {
            gradeTable.notifyDataSetChanged()
        } else {
            gradeAdapter = TextCellAdapter(this@RecognizeGradeResult, currentViewGrade, 17, "#000000")
            gradeTable.setAdapter(gradeAdapter)
        }
    }

    //渲染成绩
    private fun renderBeforeGrade() {
        // gradeTable.notifyDataSetChanged is used directly, so this relies on the adapter having
        // been attached by an earlier successful upload.
        if(beforeGrade.isNotEmpty()) {
            val holeNumData: List<String> = (1..9).map { it.toString() }
            holeNum.setAdapter(TextCellAdapter(this@RecognizeGradeResult, listOf(holeNumData), 17, "#4D4D4D"))

            currentViewGrade.clear()
            currentViewGrade += beforeGrade
            gradeTable.notifyDataSetChanged()
            mainView.visibility = View.VISIBLE
        }else {
            goToCamera()
        }
    }
    /**
     * Same as renderBeforeGrade, but for afterGrade with hole labels 10 to 18.
     */
    private fun renderAfterGrade() {
        if(afterGrade.isNotEmpty()) {
            val holeNumData: List<String> = (10..18).map { it.toString() }
            holeNum.setAdapter(TextCellAdapter(this@RecognizeGradeResult, listOf(holeNumData), 17, "#4D4D4D"))


            currentViewGrade.clear()
            currentViewGrade += afterGrade
            gradeTable.notifyDataSetChanged()
            mainView.visibility = View.VISIBLE
        }else {
            goToCamera()
        }

    }

    //启动相机
    private fun goToCamera() {
        // Asks a camera app to write the full-size photo to the file given as EXTRA_OUTPUT, not
        // into the returned intent.
        val intent: Intent = Intent()
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        // A file Uri for app-specific external storage; the same path is read back in
        // onActivityResult.
        photoPath = Uri.fromFile(getSavePhotoFile())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath)
        startActivityForResult(intent, PICK)
    }

    //创建文件
    private fun getSavePhotoFile(): File {
        // Always the same file name, so each new shot overwrites the last one.
        val photoFileDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val photoPath: String = photoFileDir?.absolutePath + "/camera_card_pick.jpg"
        val photoFile = File(photoPath)
        // Creates the Pictures directory under the app's external files directory if it does not
        // exist yet.
        if (!photoFile.parentFile.exists()) {
            photoFile.parentFile.mkdirs()
        }
        return photoFile
    }
    //不足9列时补空，超过9列时截取前9列
    internal fun adjustDataToNine(data: List<String>): List<String> =
        if(data.size < 9) {
            // Pads short rows with empty strings: a row of 7 scores gets 2 blanks, giving 9 cells.
            val blanks: List<String> = List(9 - data.size) { "" }
            data + blanks
        } else if(data.size > 9) {
            // Long rows keep their first nine cells: 11 values become 9.
            data.take(9)
        }
        else
        data

    //================用户拍摄或导入图片后的回调=========================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The photo itself is not in data; for PICK it is read from photoPath, the file given to
        // the camera.
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            PICK -> if(resultCode == Activity.RESULT_OK) {
                // If photoPath was never set in this instance, it is rebuilt from the fixed file
                // name, which points at the same file the camera wrote.
                if(!this::photoPath.isInitialized) photoPath = Uri.fromFile(getSavePhotoFile())
                handleImage(photoPath)
            }
            PLAYER -> if(resultCode == RESULT_OK) {
                // Expects a "result" string extra and shows it as a toast.
                val result: String = data!!.extras.get("result") as String
                val toast = Toast.makeText(this@RecognizeGradeResult, result, Toast.LENGTH_SHORT)
                toast.show()
            }
            else -> Log.d("requestCode:", requestCode.toString())
        }

    }

    //=====================================修改成绩========================
    private fun showEditorView(row: Int, column: Int) {
        // Opens a one-button edit dialog; the new value is applied only on the positive click.
        val dialog: CommonDialog = CommonDialog(this@RecognizeGradeResult)
        dialog.setTitle("修改成绩")
                .setSingle(true)
                .setOnClickBottomListener(object: CommonDialog.OnClickBottomListener{
                    override fun onPositiveClick() {
                        dialog.dismiss()
                        var editText: String = dialog.getEditText()

                        // Leading zeros are removed: "007" becomes "7", and "0" or "00" become ""
                        // and then "--", the same placeholder used for missing scores.
                        if(editText.startsWith("0"))
                            editText = editText.trimStart('0')
                        if(editText == "")
                            editText = "--"
                        val targetGrade = if(currentPage == "before") beforeGrade else afterGrade
                        // Returns without a change when the row has no data in the current half,
                        // e.g. any tap before that half has been recognised.
                        if(row >= targetGrade.size) return

                        if(currentPage == "before") {
                            // The cell is changed in the stored half, then the shown list is
                            // refilled from it so the table shows the edit.
                            beforeGrade[row][column] = editText
                            currentViewGrade.clear()
                            currentViewGrade += beforeGrade
                            gradeTable.notifyDataSetChanged()
                        } else {
                            afterGrade[row][column] = editText
                            currentViewGrade.clear()
                            currentViewGrade += afterGrade
                            gradeTable.notifyDataSetChanged()
                        }

                    }
                    override fun onNegtiveClick() {
                    }

                })
                .show()

    }

    //=================================展示Tee的图片=====================
    private fun showTeeImg(position: Int) {
        // A full-height, content-width dialog pinned to the right edge, holding one image per tee
        // colour.
        val alertDialog: AlertDialog = AlertDialog.Builder(this@RecognizeGradeResult, android.R.style.Theme_NoTitleBar).create()
        alertDialog.show()
        val window: Window = alertDialog.getWindow()
        window.setContentView(R.layout.tee_select_draw)
        window.setGravity(Gravity.END)

        //设置window attributes
        val attributes: WindowManager.LayoutParams = window.getAttributes()
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        // The window attributes are set after show(), once the dialog window exists.
        alertDialog.getWindow().setAttributes(attributes)

        val blackTee: ImageView = window.findViewById(R.id.blackTee)
        val goldTee: ImageView = window.findViewById(R.id.goldTee)
        val buleTee: ImageView = window.findViewById(R.id.buleTee)
        val writeTee: ImageView = window.findViewById(R.id.writeTee)
        val redTee: ImageView = window.findViewById(R.id.redTee)

        blackTee.setOnClickListener {
            // Replaces the "Tee" placeholder for this row, which lets checkUploadData accept the
            // row.
            teeData[position][0] = "black"
            tTaiCol.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        goldTee.setOnClickListener {
            teeData[position][0] = "gold"
            tTaiCol.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        buleTee.setOnClickListener {
            teeData[position][0] = "blue"
            tTaiCol.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        writeTee.setOnClickListener {
            teeData[position][0] = "white"
            tTaiCol.notifyDataSetChanged()
            alertDialog.dismiss()
        }
        redTee.setOnClickListener {
            teeData[position][0] = "red"
            tTaiCol.notifyDataSetChanged()
            alertDialog.dismiss()
        }

    }

    /**
     * Sends the match JSON built by checkUploadData; a body beginning with "match_" is taken as
     * the new match id and opens the scorecard screen.
     */
    private fun uploadGrade(data: String) {
        Services.golfpk.createRecogMatch(data).enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>?, throwable: Throwable) {
                throwable.printStackTrace()
                // Every callback path re-enables the button disabled when generation was tapped.
                generateBtn.isClickable = true
            }

            override fun onResponse(call: Call<String>?, response: Response<String>) {
                val result = response.body()
                if( result == null) {
                    val toast = Toast.makeText(this@RecognizeGradeResult, "服务器错误", Toast.LENGTH_SHORT)
                    toast.show()
                    generateBtn.isClickable = true
                }
                else if(result.startsWith("match_")) {
                    generateBtn.isClickable = true
                    startActivity<RecGradeCard>("matchId" to result)
                }
                else {
                    generateBtn.isClickable = true
                    val toast = Toast.makeText(this@RecognizeGradeResult, "生成失败", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })
    }

    //========================================='生成成绩卡'数据传输检测==============================
    private fun checkUploadData() {
        // At least one row must hold a chosen player, otherwise nothing is sent.
        if(playerData.all { it[0].player_id == ""}) {
            val toast = Toast.makeText(this@RecognizeGradeResult, "请选择参赛人员", Toast.LENGTH_SHORT)
            toast.show()
            generateBtn.isClickable = true
            return
        }
        val participants: MutableList<Map<String, Any>> = mutableListOf()
        var zeroTeeOfTeam = false
        // Rows without a player are skipped; a chosen player still on the "Tee" placeholder stops
        // the whole upload after the loop.
        for(it in 0 until playerData.size) {
            if(playerData[it][0].player_id == "") continue
            if(teeData[it][0] == "Tee") {
                //tee为：Tee,禁止上传
                zeroTeeOfTeam = true
                continue
            }

            // A half that was never recognised, or has no row for this player, becomes nine "--"
            // cells, so each participant always sends 18 scores.
            val score1 = beforeGrade.getOrNull(it) ?: List(9) {"--"}
            val score2 = afterGrade.getOrNull(it) ?: List(9) {"--"}

            participants += mapOf(
                    "player_id" to playerData[it][0].player_id,
                    "tees" to teeData[it][0],
                    "score" to score1 + score2
            )
        }
        if(zeroTeeOfTeam) {
            val toast = Toast.makeText(this@RecognizeGradeResult, "未设置T台", Toast.LENGTH_SHORT)
            toast.show()
            generateBtn.isClickable = true
            return
        }
        // Start time, course and half-course fields are sent as empty strings; only the creator
        // and participants carry data.
        val dataMap: Map<String, Any> = mapOf(
                "creator_id" to ClientAppInfo.getInstance().getUserId(),
                "start_time" to "",
                "court_id" to "",
                "half_courts" to "",
                "participant" to participants
        )
        val array = Gson().toJson(dataMap)
        uploadGrade(array)
    }

}
