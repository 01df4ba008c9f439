/*
 * Bottom dialog with year, month and day wheels that picks either one date or a start date
 * followed by an end date, and hands millisecond timestamps to a TimeCallBack. The status field
 * drives everything: onStatusChange sets the labels and rebuilds the three wheel lists in year,
 * month, day order, because each list is read from the wheel before it. The clipping bound is
 * either the current time or startTime, and the status decides whether lists run from 1980 up to
 * that bound or from it up to 2050. Wheel changes feed back through onChanged, and the confirm
 * button either moves a start status to its end status or reports the result.
 */
package com.evterel.personal.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.dialog.BaseBottomDialog
import com.evterel.component.widget.wheelview.OnWheelChangedListener
import com.evterel.component.widget.wheelview.WheelView
import com.evterel.component.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.evterel.personal.R
import java.util.Calendar
import java.util.TimeZone

/**
 * 时间选择对话框
 */
class DateRangePickerDialog(context: Context, val type: Type, val state: Status) : BaseBottomDialog(context), OnWheelChangedListener {
    /**
     * Current phase; confirm moves Start to End and DoubleStart to DoubleEnd, and the start-time
     * label puts it back to the constructor value.
     */
    private var status: Status = state
    private val years = mutableListOf<Int>()
    private val months = mutableListOf<Int>()
    private val days = mutableListOf<Int>()
    /**
     * Chosen start in milliseconds, and also the clipping bound while status is Start or
     * DoubleEnd; it is reset to now when the start-time label is clicked.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Shared scratch calendar fixed to GMT+08:00; every helper clears and refills it before
     * reading, so values from an earlier call do not carry over.
     */
    private val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_range_picker)
        // Labels and wheel contents are built before the listeners are attached, so changes made
        // during the first fill reach no listener of this dialog.
        onStatusChange()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        // Only the year and month wheels are observed, because no other list depends on the day
        // wheel.
        findViewById<WheelView>(R.id.year_view).addChangingListener(this)
        findViewById<WheelView>(R.id.month_view).addChangingListener(this)
        findViewById<TextView>(R.id.dateRangePickerTvStartTime).setOnClickListener { //选择开始时间
            startTime = System.currentTimeMillis() //初始化开始时间
            status = state             //重置开始结束时间
            onStatusChange()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // Confirm reads the three selected values; if any wheel has no adapter of this class yet,
        // nothing happens.
        findViewById<Button>(R.id.button_sure).setOnClickListener {
            val currentYear = getChooseItem(findViewById<WheelView>(R.id.year_view))
            val currentMonth = getChooseItem(findViewById<WheelView>(R.id.month_view))
            val currentDay = getChooseItem(findViewById<WheelView>(R.id.day_view))

            if (currentYear != null && currentMonth != null && currentDay != null) {
                if (type == Type.Single) {
                    //单独单时间选择
                    val time = getTime(currentYear, currentMonth, currentDay)
                    // Single type reports one timestamp with a null end; timeCallBack must already
                    // be set through setTimeCallBack, or the lateinit access throws.
                    timeCallBack.onItemClick(time, null)
                } else if (status == Status.Start) { //反回开始时间
                    // In Start status the last listed day, 31 December 2050, is refused with a
                    // toast, and the status stays Start.
                    if (currentYear == 2050 && currentMonth == 12 && currentDay == 31) {
                        ToastUtil.showMessage(context, "不可选择最后一天")
                    } else {
                        startTime = getTime(currentYear, currentMonth, currentDay)  //获取选择后的开始时间
                        status = Status.End     //状态改为结束
                        onStatusChange()        //状态发生改变,重置界面
                    }
                } else if (status == Status.DoubleStart) {
                    startTime = getTime(currentYear, currentMonth, currentDay)  //获取选择后的开始时间
                    status = Status.DoubleEnd     //状态改为结束
                    onStatusChange()        //状态发生改变,重置界面
                } else {
                    // End and DoubleEnd reach this branch, as do BeforeNow and AfterNow in Double
                    // type, and it reports the stored start together with the picked end.
                    val time = getTime(currentYear, currentMonth, currentDay)
                    timeCallBack.onItemClick(startTime, time)
                }
            }
        }
    }

    /**
     * Returns midnight of the given date in GMT+08:00; Calendar months are zero-based, so 2024, 3,
     * 5 sets MONTH to 2 and yields 5 March 2024 00:00.
     */
    private fun getTime(currentYear: Int, currentMonth: Int, currentDay: Int): Long {
        calendar.clear()
        calendar.set(Calendar.YEAR, currentYear)
        calendar.set(Calendar.MONTH, currentMonth - 1)
        calendar.set(Calendar.DAY_OF_MONTH, currentDay)
        return calendar.timeInMillis
    }

    /**
     * 状态改变导致的显示变化
     */
    private fun onStatusChange() {
        // Single type always shows the plain confirm text and hides the start-time label, whatever
        // the status.
        if (type == Type.Single) {
            findViewById<Button>(R.id.button_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "请选择时间"
            findViewById<TextView>(R.id.dateRangePickerTvStartTime).visibility = View.GONE
        } else if (status == Status.Start || status == Status.DoubleStart) {
            findViewById<Button>(R.id.button_sure).text = "选择结束日期"
            findViewById<TextView>(R.id.tv_title).text = "请选择开始时间"
            findViewById<TextView>(R.id.dateRangePickerTvStartTime).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.button_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "请选择结束时间"
            findViewById<TextView>(R.id.dateRangePickerTvStartTime).visibility = View.VISIBLE
        }

        //时间年选项框
        val year_view = findViewById<WheelView>(R.id.year_view)
        // Order matters: initYears positions the year wheel before the month list reads its
        // selection, and the months must be set before the days.
        initAdapter(initYears(years), year_view, DateType.Year)

        //时间月选项框
        val month_view = findViewById<WheelView>(R.id.month_view)
        initAdapter(initMonth(months), month_view, DateType.Month)

        //时间天选择框
        val day_view = findViewById<WheelView>(R.id.day_view)
        initAdapter(initDays(days), day_view, DateType.Day)
    }

    /**
     * 重置时间选择器
     */
    private fun resetView() {
        findViewById<WheelView>(R.id.year_view).currentItem = 0
        findViewById<WheelView>(R.id.month_view).currentItem = 0
        findViewById<WheelView>(R.id.day_view).currentItem = 0
    }

    private fun initYears(list: MutableList<Int>): List<Int> {
        list.clear()
        calendar.clear()
        // Start and DoubleEnd clip at startTime, and every other status clips at the current time,
        // so End uses now rather than startTime.
        if (status == Status.Start || status == Status.DoubleEnd) {
            calendar.timeInMillis = startTime
        } else {
            calendar.timeInMillis = System.currentTimeMillis()
        }
        val currentYear = calendar.get(Calendar.YEAR)

        // Past-facing statuses list 1980 up to the bound year and select the last entry; a 2024
        // bound gives 45 entries with index 44 selected. Future-facing statuses list the bound
        // year to 2050 and select the first entry.
        if (status == Status.Start || status == Status.BeforeNow || status == Status.DoubleStart) {
            (1980..currentYear).forEach { list.add(it) }
            findViewById<WheelView>(R.id.year_view).currentItem = list.size - 1
        } else if (status == Status.AfterNow || status == Status.End || status == Status.DoubleEnd) {
            (currentYear..2050).forEach { list.add(it) }
            findViewById<WheelView>(R.id.year_view).currentItem = 0
        }

        return list
    }

    /**
     * Maps the wheel's current index to the stored value, or returns null while the wheel has no
     * Adapter of this class.
     */
    fun getChooseItem(view: WheelView): Int? {
        val adapter = view.viewAdapter
        return if (adapter is Adapter) {
            adapter.content[view.currentItem]
        } else null
    }

    private fun initMonth(list: MutableList<Int>): List<Int> {
        list.clear()
        // Returns an empty list while the year wheel has no adapter yet.
        val choose = getChooseItem(findViewById<WheelView>(R.id.year_view)) ?: return list
        calendar.clear()
        if (status == Status.Start || status == Status.DoubleEnd) {
            calendar.timeInMillis = startTime
        } else {
            calendar.timeInMillis = System.currentTimeMillis()
        }
        // The month list is cut at the bound month only when the chosen year equals the bound
        // year.
        if (choose == calendar.get(Calendar.YEAR)) { //如果选择年份是当前年份
            // MONTH is zero-based, hence the +1; with a March 2024 bound, BeforeNow gives 1..3 and
            // AfterNow gives 3..12, and in both cases 3 is selected.
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            if (status == Status.Start || status == Status.BeforeNow || status == Status.DoubleStart) {
                (1..currentMonth).forEach { list.add(it) }
                findViewById<WheelView>(R.id.month_view).currentItem = list.size - 1
            } else if (status == Status.AfterNow || status == Status.End || status == Status.DoubleEnd) {
                (currentMonth..12).forEach { list.add(it) }
                findViewById<WheelView>(R.id.month_view).currentItem = 0
            }
        } else {
            (1..12).forEach { list.add(it) }
        }

        return list
    }

    private fun initDays(list: MutableList<Int>): List<Int> {
        list.clear()
        val chooseYear = getChooseItem(findViewById<WheelView>(R.id.year_view)) ?: return list
        val chooseMonth = getChooseItem(findViewById<WheelView>(R.id.month_view))
                ?: return list
        calendar.clear()
        if (status == Status.Start || status == Status.DoubleEnd) {
            calendar.timeInMillis = startTime
        } else {
            calendar.timeInMillis = System.currentTimeMillis()
        }
        // Days are clipped only when both the chosen year and the chosen month match the bound's.
        if (chooseYear == calendar.get(Calendar.YEAR) && chooseMonth == calendar.get(Calendar.MONTH) + 1) { //如果选择月份是当前月份
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
            if (status == Status.Start || status == Status.BeforeNow || status == Status.DoubleStart) {
                (1..currentDay).forEach { list.add(it) }
            } else if (status == Status.AfterNow || status == Status.End || status == Status.DoubleEnd) {
                // Future-facing lists run from the bound day to the last day of that month, for
                // example 15..31 for a bound of 15 March.
                val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                (currentDay..maxDay).forEach { list.add(it) }
            }
        } else {
            calendar.clear()
            calendar.set(Calendar.YEAR, chooseYear)
            calendar.set(Calendar.MONTH, chooseMonth - 1)
            // getActualMaximum gives the length of the chosen month, for example 29 for February
            // 2024.
            val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            (1..maxDay).forEach { list.add(it) }
        }

        return list
    }

    /**
     * The first call installs a new Adapter; later calls keep that adapter and replace its content
     * in place.
     */
    private fun initAdapter(list: List<Int>, wheelView: WheelView, type: DateType) {
        val viewAdapter = wheelView.viewAdapter  //获取时间选择框的数据适配器
        if (viewAdapter != null) {
            if (viewAdapter is Adapter) {
                val dataList = viewAdapter.content
                // The selected value is remembered before the list is replaced, so the selection
                // can follow it to its new index.
                val choose = dataList[wheelView.currentItem]
                dataList.clear()
                dataList.addAll(list)
                viewAdapter.notifyDataInvalidatedEvent()
                val current = dataList.indexOf(choose)
                // When the month wheel keeps the same index, the day list is rebuilt right here
                // from the unchanged month.
                if (current == wheelView.currentItem && wheelView.id == R.id.month_view) {
                    val days = initDays(days)
                    val day_view = findViewById<WheelView>(R.id.day_view)
                    initAdapter(days, day_view, DateType.Day)
                } else {
                    // Otherwise the wheel moves to the old value's new index, or to 0 if that
                    // value is gone; for example, month 5 at index 4 in 1..12 moves to index 2 in
                    // 3..12.
                    wheelView.currentItem = if (current < 0) 0 else current
                }
                return
            }
        }
        val adapter = Adapter(list, wheelView.context, type)  //创建日期选择框数据适配器
        adapter.itemResource = R.layout.item_custom_time_picker
        adapter.itemTextResource = R.id.tvContent
        wheelView.viewAdapter = adapter
        wheelView.setShadowColor(255, 255, 255)
    }

    /**
     * A year change rebuilds the months, and initAdapter may then rebuild the days as well; the
     * only other registered wheel is month, which rebuilds the days.
     */
    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        wheel?.let {
            if (it.id == R.id.year_view) {
                val month = initMonth(months)
                val month_view = findViewById<WheelView>(R.id.month_view)
                initAdapter(month, month_view, DateType.Month)
            } else {
                val days = initDays(days)
                val day_view = findViewById<WheelView>(R.id.day_view)
                initAdapter(days, day_view, DateType.Day)
            }
        }
    }

    /**
     * Keeps its own mutable copy of the values, which initAdapter replaces in place; each value's
     * index is its position on the wheel.
     */
    private class Adapter(data: List<Int>, context: Context, private val type: DateType) : AbstractWheelTextAdapter(context) {
        var content: MutableList<Int> = mutableListOf()

        init {
            content.addAll(data)
        }

        /**
         * Labels each value with the year, month or day suffix chosen by type.
         */
        override fun getItemText(index: Int): CharSequence {
            return when (type) {
                DateType.Year -> {
                    return content[index].toString() + "年"
                }
                DateType.Month -> {
                    return content[index].toString() + "月"
                }
                DateType.Day -> {
                    return content[index].toString() + "日"
                }
            }
        }

        override fun getItemsCount(): Int {
            return content.size
        }
    }

    fun interface TimeCallBack {
        fun onItemClick(startTime: Long, endTime: Long?)
    }

    /**
     * Set through setTimeCallBack and read only when confirm completes a selection.
     */
    private lateinit var timeCallBack: TimeCallBack

    fun setTimeCallBack(timeCallBack: TimeCallBack) {
        this.timeCallBack = timeCallBack
    }
}
