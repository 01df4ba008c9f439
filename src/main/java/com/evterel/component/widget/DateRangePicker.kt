/*
 * A bottom-sheet dialog with year, month and day wheels that reports the chosen date, or a start
 * and end date, as epoch millis through TimeCallBack. onStatusChange sets the labels and then
 * rebuilds the wheels in the order year, month, day, because the month and day lists are built
 * from the items already selected on the wheels before them. Scrolling the year wheel rebuilds
 * months, and scrolling the month wheel rebuilds days. In Double mode the confirm button moves
 * status from a start step to an end step and stores startTime, which then bounds the wheel ranges
 * for Start and DoubleEnd. Each helper clears and reloads the shared calendar before reading it.
 */
package com.evterel.component.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.evterel.component.R
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.dialog.BaseBottomDialog
import com.evterel.component.widget.wheelview.OnWheelChangedListener
import com.evterel.component.widget.wheelview.WheelView
import com.evterel.component.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.evterel.component.widget.wheelview.adapter.WheelViewAdapter

import java.util.Calendar
import java.util.TimeZone

class DateRangePicker(context: Context, val type: Type, val state: Status) : BaseBottomDialog(context),OnWheelChangedListener {

    /**
     * Starts as the constructor's state. The confirm button moves it to End or DoubleEnd, and the
     * start-time label moves it back to Start.
     */
    private var status = state

    /**
     * Scratch lists that are refilled by initYears, initMonth and initDays. The adapters copy them
     * into their own lists, so reusing them here is harmless.
     */
    private val years = mutableListOf<Int>()
    private val months = mutableListOf<Int>()
    private val days = mutableListOf<Int>()

    /**
     * Holds the current time until a start date is confirmed in Double mode, and then holds that
     * date at midnight GMT+8.
     */
    private var startTime = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_range)
        onStatusChange()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        findViewById<WheelView>(R.id.year_view).addChangingListener(this)
        findViewById<WheelView>(R.id.month_view).addChangingListener(this)
        // Returns to the Start step with startTime reset to now, so the year, month and day ranges
        // are rebuilt around today.
        findViewById<TextView>(R.id.dateRangePickerTvStartTime).setOnClickListener {
            startTime = System.currentTimeMillis()
            status = Status.Start
            onStatusChange()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.button_sure).setOnClickListener {
            val chooseYear = getChooseItem(findViewById(R.id.year_view))
            val chooseMonth = getChooseItem(findViewById(R.id.month_view))
            val chooseDay = getChooseItem(findViewById(R.id.day_view))
            // A wheel that has no Adapter yet yields null, and the click is then ignored.
            if (chooseYear == null || chooseMonth == null || chooseDay == null) return@setOnClickListener

            if (type == Type.Single) { // 单选
                val time = getTime(chooseYear, chooseMonth, chooseDay)

                timeCallBack?.onItemClick(time, null)
            }else {
                if(status == Status.Start){
                    // 2050-12-31 is the last date the year and month lists can reach, so it is
                    // refused as a start date.
                    if(chooseYear == 2050 && chooseMonth == 12 && chooseDay == 31){
                        ToastUtil.showMessage(context,"不可选择最后一天")
                    }else{
                        startTime = getTime(chooseYear, chooseMonth, chooseDay)
                        status = Status.End
                        onStatusChange()
                    }
                }else if(status == Status.DoubleStart){
                    startTime = getTime(chooseYear, chooseMonth, chooseDay)
                    status = Status.DoubleEnd
                    onStatusChange()
                }else{
                    // Reached for every double-mode status other than Start and DoubleStart, and
                    // reports both times.
                    val endTime = getTime(chooseYear, chooseMonth, chooseDay)
                    timeCallBack?.onItemClick(startTime, endTime)
                }
            }
        }
    }

    /**
     * Because the zone is fixed to GMT+08:00, getTime returns midnight there. For example,
     * 2024-03-05 becomes 2024-03-04 16:00 UTC.
     */
    private val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))

    private fun getTime(currentYear: Int, currentMonth: Int, currentDay: Int): Long {
        // Clearing the calendar zeroes the hour, minute, second and millisecond, so only the date
        // fields count. The wheels are 1-based while Calendar.MONTH is 0-based: month 1 is set as
        // 0.
        calendar.clear()
        calendar.set(Calendar.YEAR, currentYear)
        calendar.set(Calendar.MONTH, currentMonth - 1)
        calendar.set(Calendar.DAY_OF_MONTH, currentDay)
        return calendar.timeInMillis
    }

    private fun onStatusChange() {
        if (type == Type.Single) {
            findViewById<Button>(R.id.button_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "请选择时间"
            findViewById<TextView>(R.id.dateRangePickerTvStartTime).visibility = View.GONE
        } else {
            if (status == Status.Start || status == Status.DoubleStart) {
                findViewById<Button>(R.id.button_sure).text = "选择结束日期"
                findViewById<TextView>(R.id.tv_title).text = "请选择开始时间"
                findViewById<TextView>(R.id.dateRangePickerTvStartTime).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.button_sure).text = "确定"
                findViewById<TextView>(R.id.tv_title).text = "请选择结束时间"
                findViewById<TextView>(R.id.dateRangePickerTvStartTime).visibility = View.VISIBLE
            }
        }

        // The order matters, because initMonth reads the year wheel's selection and initDays reads
        // both the year and month selections.
        initAdapter(initYears(years), findViewById(R.id.year_view), DateType.Year)
        initAdapter(initMonth(months), findViewById(R.id.month_view), DateType.Month)
        initAdapter(initDays(days), findViewById(R.id.day_view), DateType.Day)
    }

    private fun resetView() { //重置
        findViewById<WheelView>(R.id.year_view).currentItem = 0
        findViewById<WheelView>(R.id.month_view).currentItem = 0
        findViewById<WheelView>(R.id.day_view).currentItem = 0
    }

    // 初始化年数据
    private fun initYears(mutableList: MutableList<Int>): MutableList<Int> {
        // The reference time is startTime for Start and DoubleEnd and the current time otherwise.
        // It is moved forward one day before its year is taken, so on 2023-12-31 start-like steps
        // list 1980 to 2024 with the newest year selected. End-like steps list the reference year
        // to 2050 with the first year selected.
        mutableList.clear()
        calendar.clear()
        if ((status == Status.Start) || (status == Status.DoubleEnd)) {
            calendar.timeInMillis = startTime
        } else {
            calendar.timeInMillis = System.currentTimeMillis()
        }
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val currentYear = calendar.get(Calendar.YEAR)
        if ((status == Status.Start) || (status == Status.BeforeNow) || (status == Status.DoubleStart)) {
            val remoteYear = 1980
            for (i in remoteYear..currentYear) {
                mutableList.add(i)
            }
            findViewById<WheelView>(R.id.year_view).currentItem = mutableList.size-1
        } else if ((status == Status.AfterNow) || (status == Status.End) || (status == Status.DoubleEnd)) {
            val remoteYear = 2050
            for (i in currentYear..remoteYear) {
                mutableList.add(i)
            }
            findViewById<WheelView>(R.id.year_view).currentItem = 0
        }

        return mutableList
    }

    /**
     * Returns the value under the wheel's current index, or null when the wheel has no Adapter
     * yet, which is the case during the first build.
     */
    fun getChooseItem(view: WheelView): Int? {
        return (view.viewAdapter as? Adapter)?.content?.get(view.currentItem)
    }

    // 初始化月数据
    private fun initMonth(mutableList: MutableList<Int>): MutableList<Int> {
        mutableList.clear()
        val chooseYear = getChooseItem(findViewById(R.id.year_view))
        // If the year wheel has no adapter, the month list stays empty.
        if (chooseYear != null) {
            calendar.clear()
            if ((status == Status.Start) || (status == Status.DoubleEnd)) {
                calendar.timeInMillis = startTime
            } else {
                calendar.timeInMillis = System.currentTimeMillis()
            }

            val currentYear = calendar.get(Calendar.YEAR)
            // Months are limited only when the chosen year equals the reference year, which here
            // is not advanced by a day. For example, with a reference of 2024-05-10, start-like
            // steps get 1 to 5 and end-like steps get 5 to 12. Any other year gets all twelve
            // months.
            if (chooseYear == currentYear) {
                //  当前月
                val currentMonth = calendar.get(Calendar.MONTH) + 1
                if ((status == Status.Start) || (status == Status.BeforeNow) || (status == Status.DoubleStart)) {
                    val remoteMonth = 1
                    for (i in remoteMonth..currentMonth) {
                        mutableList.add(i)
                    }
                    findViewById<WheelView>(R.id.month_view).currentItem = mutableList.size-1
                } else if ((status == Status.AfterNow) || (status == Status.End) || (status == Status.DoubleEnd)) {
                    val remoteMonth = 12
                    for (i in currentMonth..remoteMonth) {
                        mutableList.add(i)
                    }
                    findViewById<WheelView>(R.id.month_view).currentItem = 0
                }
            }else{
                for (i in 1..12){
                    mutableList.add(i)
                }
            }
        }

        return mutableList
    }

    // 初始化日数据
    private fun initDays(mutableList: MutableList<Int>): MutableList<Int> {
        mutableList.clear()
        val chooseYear = getChooseItem(findViewById(R.id.year_view))
        val chooseMonth = getChooseItem(findViewById(R.id.month_view))
        if (chooseYear != null && chooseMonth != null) {
            calendar.clear()
            if ((status == Status.Start) || (status == Status.DoubleEnd)) {
                calendar.timeInMillis = startTime
            } else {
                calendar.timeInMillis = System.currentTimeMillis()
            }

            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            // Days are limited only in the reference year and month. With a reference of
            // 2024-05-10, start-like steps get 1 to 10 and end-like steps get 10 to 31.
            if (chooseYear == currentYear && chooseMonth == currentMonth) {
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                if ((status == Status.Start) || (status == Status.BeforeNow) || (status == Status.DoubleStart)) {
                    val remoteDay = 1
                    for (i in remoteDay..currentDay) {
                        mutableList.add(i)
                    }
                } else if ((status == Status.AfterNow) || (status == Status.End) || (status == Status.DoubleEnd)) {
                    val remoteDay = calendar.getActualMaximum(Calendar.DATE)
                    for (i in currentDay..remoteDay) {
                        mutableList.add(i)
                    }
                }
            } else {
                // Any other month gets its full length from getActualMaximum. For example,
                // February has 29 days in 2024 and 28 in 2023.
                calendar.clear()
                calendar.set(Calendar.YEAR,chooseYear)
                calendar.set(Calendar.MONTH,chooseMonth - 1)
                val remoteDay = calendar.getActualMaximum(Calendar.DATE)
                for (i in 1..remoteDay) {
                    mutableList.add(i)
                }
            }
        }

        return mutableList
    }

    /**
     * The first call creates an Adapter. Later calls refill the existing adapter's list in place
     * and keep the previously selected value where it still exists; otherwise the wheel moves to
     * index 0. For example, a selected day of 31 falls back to the first day when the new month
     * has only 30 days. The type argument is used only when the adapter is created.
     */
    private fun initAdapter(data: MutableList<Int>, wheelView: WheelView, type: DateType) {
        val oldAdapter = wheelView.viewAdapter as? Adapter
        if (oldAdapter != null) {
            val oldData = oldAdapter.content
            val select = oldData[wheelView.currentItem]
            oldData.clear()
            oldData.addAll(data)
            oldAdapter.notifyDataInvalidatedEvent()
            val index = oldData.indexOf(select)
            // When the month keeps its index, currentItem is not reassigned, so the day list is
            // rebuilt here directly. This matters when the year changed but the month position did
            // not.
            if (index == wheelView.currentItem && wheelView.id == R.id.month_view) {
                initAdapter(initDays(days), findViewById(R.id.day_view), DateType.Day)
            }else{
                wheelView.currentItem = if(index < 0) 0 else index
            }

            return
        }
        wheelView.viewAdapter = Adapter(data, wheelView.context, type).apply {
            setItemResource(R.layout.item_custom_time)
            setItemTextResource(R.id.tvContent)
        }
        wheelView.setShadowColor(255,255,255)
    }

    /**
     * The content list is copied from data rather than shared with it. initAdapter clears content
     * and then refills it with addAll(data), so a shared list would be emptied before it was
     * copied back.
     */
    private class Adapter(data: MutableList<Int>, context: Context, private val type: DateType) :
        AbstractWheelTextAdapter(context) {

        var content = mutableListOf<Int>().apply {
            addAll(data)
        }

        override fun getItemsCount(): Int {
            return content.size
        }

        /**
         * The number gets a suffix that depends on DateType; for example, a year of 2024 is shown
         * as 2024年.
         */
        override fun getItemText(index: Int): CharSequence {
            return when (type) {
                DateType.Year -> content[index].toString() + "年"
                DateType.Month -> content[index].toString() + "月"
                DateType.Day -> content[index].toString() + "日"
            }
        }
    }

    /**
     * Only the year and month wheels register this listener, so the else branch handles month
     * changes. A month rebuild can in turn rebuild the days through initAdapter.
     */
    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        if (wheel == null) return
        if (wheel.id == R.id.year_view) { //年
            initAdapter(initMonth(months), findViewById(R.id.month_view), DateType.Month)
        } else {
            initAdapter(initDays(days), findViewById(R.id.day_view), DateType.Day)
        }
    }

    /**
     * Must be assigned before the confirm button is pressed, because reading an unset lateinit
     * property throws even when it is used with ?.
     */
    lateinit var timeCallBack: TimeCallBack

    interface TimeCallBack {
        /**
         * endTime is null in Single mode and otherwise holds the end date at midnight GMT+8.
         */
        fun onItemClick(startTime: Long, endTime: Long?)
    }

}
