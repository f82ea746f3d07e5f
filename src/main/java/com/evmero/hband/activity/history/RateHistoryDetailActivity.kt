/*
 * Shows one day's five-value heart rate records and how those records spread over five sport-value
 * bands. initData reads the "date" extra and loads on a background thread: getRateData merges each
 * stored row's ECG and PPG arrays, the list is sorted, and then on the UI thread initListAdapter
 * fills the RecyclerView while setPrecentView gives band shares to the BlockPercentView. The view
 * fields must be bound before the worker posts its results.
 */
package com.evmero.hband.activity.history

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.evmero.hband.R
import com.evmero.hband.activity.BaseActivity
import com.evmero.hband.adapter.DividerItemDecoration
import com.evmero.hband.adapter.LinearLayoutManager
import com.evmero.hband.adapter.RateHistoryRecyAdapter
import com.evmero.hband.modle.RateHistoryData
import com.evmero.hband.sql.SqlHelperUtil
import com.evmero.hband.view.BlockPercentView

import java.util.ArrayList

class RateHistoryDetailActivity : BaseActivity() {
    val TAG = RateHistoryDetailActivity::class.java.simpleName
    var mContext: Context = this

    /**
     * Bound in initViewByfindViewbyId; reading this or mBlockPercentView before initData runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mDetailListView: RecyclerView
    lateinit var mRateHistoryListAdapter: RateHistoryRecyAdapter
    lateinit var mBlockPercentView: BlockPercentView
    override fun initVew(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.activity_rate_history_detail_kt, null)
        return view
    }

    /**
     * Holds the latest loader thread; it starts as an unstarted Thread so the first interrupt call
     * in initData has a target.
     */
    var mThread = Thread()
    override fun initData() {
        initHeadView(resources.getString(R.string.ai_hr_detail_data))
        // Runs before the worker starts so the lateinit views are set when the runOnUiThread block
        // uses them.
        initViewByfindViewbyId()
        // Without a date the screen shows an empty day.
        val date = intent.getStringExtra("date") ?: ""

        mThread.interrupt()
        mThread = Thread{
            val mHalRateDataList = getRateData(date)

            //排序
            if(mHalRateDataList != null && !mHalRateDataList.isEmpty()){
                // Uses RateHistoryData's natural ordering; skipped for an empty list.
                mHalRateDataList.sort()
            }

            // The adapter and BlockPercentView are views, so they are filled back on the main
            // thread.
            runOnUiThread {
                initListAdapter(mHalRateDataList)
                setPrecentView(mHalRateDataList)
            }

        }
        mThread.start()

    }

    private fun setPrecentView(mHalRateDataList: ArrayList<RateHistoryData>) {
        val floats = FloatArray(5)
        val size = mHalRateDataList.size
        for (i in 0 until size) {
            val sportValue = mHalRateDataList[i].sportValue
            // Each record adds one to the band its sportValue falls in, e.g. sportValue 150
            // increments floats[2].
            floats[getSportValueType5(sportValue)]++
        }
        for (i in floats.indices) {
            // Each count becomes that band's share of all records, so the five values sum to 1;
            // e.g. counts 2,1,1,0,0 of 4 give 0.5,0.25,0.25,0,0. On an empty list every share is
            // 0, not 0f/0 (NaN).
            floats[i] = if (size == 0) 0f else floats[i] / size
        }
        mBlockPercentView.setProgressArr(floats)
    }

    private fun initViewByfindViewbyId(){
        mBlockPercentView = findViewById(R.id.rate_history_blockpercent)
        mDetailListView = findViewById(R.id.rate_hisotory_detail_5_list)
    }
    private fun initListAdapter(mHalRateDataList: ArrayList<RateHistoryData>) {
        // The device's 12/24-hour setting is read once, when the adapter is built.
        mRateHistoryListAdapter = RateHistoryRecyAdapter(mHalRateDataList, DateFormat.is24HourFormat(mContext),this)
        val linearLayoutManager =LinearLayoutManager(this)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        linearLayoutManager.isAutoMeasureEnabled = true

        //分割线
        mDetailListView.addItemDecoration(DividerItemDecoration(mContext, RecyclerView.VERTICAL, true))

        mDetailListView.setHasFixedSize(true)
        mDetailListView.isFocusable = false
        mDetailListView.isNestedScrollingEnabled = false
        mDetailListView.layoutManager = linearLayoutManager
        mDetailListView.adapter = mRateHistoryListAdapter
        mRateHistoryListAdapter.notifyDataSetChanged()
    }

    private fun getRateData(date: String):ArrayList<RateHistoryData>{
        //获取原始数据
        val mHalRateDataList = ArrayList<RateHistoryData>()
        val list = SqlHelperUtil.getInstance(mContext).getRateFiveThirtyNewListData(date)
        val gson = Gson()
        if(list != null){
            for(item in list){
                // Only rows whose mDataTypes is 5 are kept; all others are dropped.
                if(item.mDataTypes == 5){
                    val mECGh = gson.fromJson(item.mEcg,Array<Int>::class.java)
                    val mPPGh = gson.fromJson(item.mPpg,Array<Int>::class.java)
                    val mFiveRate = Array(5) { 0 }
                    for(i in mFiveRate.indices){
                        // Per slot the ECG value wins and PPG fills in only where ECG is 0; e.g.
                        // ECG [0,72,0,75,80] with PPG [70,71,73,74,79] gives [70,72,73,75,80].
                        if(mECGh[i] != 0){
                            mFiveRate[i] = mECGh[i]
                        }else{
                            mFiveRate[i] = mPPGh[i]
                        }
                    }
                    // The third argument is always 0 here.
                    mHalRateDataList.add(RateHistoryData(item.mDataTypes,item.mTime,0,mFiveRate,item.mSport,item.mWear))
                }
            }
        }
        return mHalRateDataList
    }


        /**
     * 区间划分
     */
    private fun getSportValueType5(sportValue: Int): Int {
        // Upper bounds are inclusive: up to 37 (negatives included) maps to band 0, 38 to 117 to
        // 1, 118 to 233 to 2, 234 to 533 to 3, and above 533 to 4.
        return when {
            sportValue <= 37 -> {
                0
            }
            sportValue <= 117 -> {
                1
            }
            sportValue <= 233 -> {
                2
            }
            sportValue <= 533 -> {
                3
            }
            else -> {
                4
            }
        }
    }
}
