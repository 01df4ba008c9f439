/*
 * Collects the business part of a driver registration: entry method, carrier company, business
 * type and, for the "special" business, a special car type. Once validated, these choices go to
 * the bridge. The company list is requested when the view is created. Picking a company, or
 * finding the stored one in the loaded list, starts requests for that company's business types and
 * special car types, whose main-thread callbacks write into shared fields. The fields enterType,
 * companyId, groupId, serviceType and zcCarTypeId hold the current choices, and the submit button
 * checks them. Values stored in the activity's request seed these fields and preselect matching
 * list entries.
 */
package com.dorralix.android.loginregister.fragment.becomeDriver

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.evterel.common.entity.CompanyList
import com.evterel.component.Config
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.network.ApiManager
import com.evterel.component.network.HttpResultFunc
import com.evterel.component.network.HttpResultFunc2
import com.evterel.component.network.MySubscriber
import com.evterel.component.network.NoErrSubscriberListener
import com.evterel.component.utils.ToastUtil
import com.evterel.component.widget.LoadingButton
import com.dorralix.android.loginregister.LoginRegisterService
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.activity.BecomeDriverActivity
import com.dorralix.android.loginregister.adapter.BusinessAdapter
import com.dorralix.android.loginregister.bean.BusinessType
import com.dorralix.android.loginregister.bean.RegisterRequest
import com.dorralix.android.loginregister.bean.ZCType
import com.dorralix.android.loginregister.bridge.BecomeDriverActFraBirdge
import com.dorralix.android.loginregister.dialog.ComBottomDialog

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BussinessFragment : RxBaseFragment() {

    /**
     * Labels for the entry methods; the chosen index plus one becomes enterType, so the first
     * label gives 1 and the second gives 2, the same codes showData maps back to labels.
     */
    var list = listOf("平台提供车辆", "带车入驻")
    /**
     * Filled from the company response; companyNames is kept index-aligned with it, so one dialog
     * index yields both the shown name and the company entry.
     */
    lateinit var companys: ArrayList<CompanyList.Company>
    var companyNames = ArrayList<String>()
    /**
     * Names of the special car types, index-aligned with zcTypes; the car type dialog opens only
     * while this list is non-empty.
     */
    var zcTypesNames = ArrayList<String>()
    /**
     * A value of -1 in enterType or companyId means nothing is chosen yet; the submit handler
     * refuses to save while either is still -1.
     */
    var enterType = -1
    var companyId = -1L
    var groupId = -1L
    /**
     * Empty until a business item is tapped or showData copies it from the request; the value
     * "special" makes a car type choice mandatory on submit.
     */
    var serviceType = ""
    /**
     * Stays null unless a car type is picked or restored by duelZCData, and is passed to
     * saveBusiness as it stands.
     */
    var zcCarTypeId: Long? = null
    lateinit var business: ArrayList<BusinessType>
    lateinit var zcTypes: ArrayList<ZCType>
    lateinit var adapter: BusinessAdapter
    /**
     * Taken from the hosting BecomeDriverActivity in finishCreateView; its stored companyId,
     * serviceType and carModel drive the preselection in duelData, getBusinessType and duelZCData.
     */
    lateinit var request: RegisterRequest
    /**
     * Receives the validated choices from the submit button; this class reads it but does not
     * assign it.
     */
    lateinit var birdge: BecomeDriverActFraBirdge

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bussiness
    }

    /**
     * Wires the click handlers, prepares the adapter, starts the company request and then reads
     * the activity's request. The company response is delivered on the main thread only after this
     * method returns, so request is already assigned when duelData reads it.
     */
    override fun finishCreateView(state: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_enter_type).setOnClickListener {
            // The dialog reports the pressed view and the row index; only the sure button applies
            // the pick, and any other view just closes the dialog.
            val comBottomDialog = ComBottomDialog(context, list, "请选择入驻方式")
            comBottomDialog.apply {
                setMyItemClicklistener(object : ComBottomDialog.OnMyItemClickListener {
                    override fun onItemClick(view: View, index: Int?) {
                        if (view.id == R.id.button_sure) {
                            requireView().findViewById<TextView>(R.id.tv_enter_type).text =
                                list[index!!]
                            enterType = index + 1
                            comBottomDialog.dismiss()
                        } else {
                            comBottomDialog.dismiss()
                        }
                    }
                })
            }
            comBottomDialog.show()
        }
        requireView().findViewById<TextView>(R.id.tv_enter_company).setOnClickListener {
            val comBottomDialog = ComBottomDialog(context, companyNames, "请选择承运机构")
            comBottomDialog.apply {
                setMyItemClicklistener(object : ComBottomDialog.OnMyItemClickListener {
                    override fun onItemClick(view: View, index: Int?) {
                        if (view.id == R.id.button_sure) {
                            requireView().findViewById<TextView>(R.id.tv_enter_company).text =
                                companyNames[index!!]
                            // companys and companyNames share indexes, so the same index gives the
                            // id and groupId that belong to the shown name.
                            companyId = companys[index].id
                            groupId = companys[index].groupId
                            // Picking a company reloads both its business list and its special car
                            // types, so the business and car type chosen for the last one are cleared.
                            serviceType = ""
                            zcCarTypeId = null
                            requireView().findViewById<TextView>(R.id.tvZCType).text = ""
                            getBusinessType(companyId)
                            getZCCarType()
                            comBottomDialog.dismiss()
                        } else {
                            comBottomDialog.dismiss()
                        }
                    }
                })
            }
            comBottomDialog.show()
        }

        requireView().findViewById<TextView>(R.id.tvZCType).setOnClickListener {
            // With no car types loaded yet, because no company is chosen or the response was
            // empty, a tap here does nothing.
            if (zcTypesNames != null && zcTypesNames.size != 0) {
                val comBottomDialog = ComBottomDialog(context, zcTypesNames, "请选择专车类型")
                comBottomDialog.apply {
                    setMyItemClicklistener(object : ComBottomDialog.OnMyItemClickListener {
                        override fun onItemClick(view: View, index: Int?) {
                            if (view.id == R.id.button_sure) {
                                requireView().findViewById<TextView>(R.id.tvZCType).text =
                                    zcTypesNames[index!!]
                                // zcTypes and zcTypesNames are rebuilt together in duelZCData, so
                                // the picked index refers to the same car type in both.
                                zcCarTypeId = zcTypes[index].id
                                comBottomDialog.dismiss()
                            } else {
                                comBottomDialog.dismiss()
                            }
                        }
                    })
                }
                comBottomDialog.show()
            }

        }

        // Checks run in a fixed order and stop at the first missing choice with a toast; for
        // example, with a company chosen but no business tapped, only the business message
        // appears.
        requireView().findViewById<LoadingButton>(R.id.button_sure).setOnClickListener {
            if (enterType == -1) {
                ToastUtil.showMessage(context, "请选择入驻方式")
                return@setOnClickListener
            }

            if (companyId == -1L) {
                ToastUtil.showMessage(context, "请选择承运机构")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(serviceType)) {
                ToastUtil.showMessage(context, "请选择承运业务")
                return@setOnClickListener
            }

            if ("special" == serviceType && zcCarTypeId == null) {
                ToastUtil.showMessage(context, "请选择专车类型")
                return@setOnClickListener
            }

            // groupId is set from the same company entry as companyId, so it holds a real value
            // whenever the company check has passed.
            birdge.saveBusiness(enterType, companyId, groupId, serviceType, zcCarTypeId)
        }

        // initAdapter must run before any business response arrives, because that callback calls
        // adapter.setDatas on it.
        initAdapter()
        getCompanys()

        val activity: BecomeDriverActivity = getActivity() as BecomeDriverActivity
        request = activity.registerRequest
        // Only status 3 copies the entry type and other stored values into the fields; duelData
        // still matches request.companyId against the loaded companies whatever the status.
        if (request != null && request.status != null && request.status == 3) {
            showData()
        }
    }

    private fun initAdapter() {
        adapter = BusinessAdapter()
        // Business items are laid out in three columns of a vertical staggered grid.
        val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(object : BusinessAdapter.OnItemClickListener {
            override fun onClick(i: Int) {
                // The tapped index refers to the business list last handed to the adapter, so it
                // indexes business directly.
                serviceType = business[i].value
                singleChoose(i)
            }
        })
    }

    /**
     * Marks item i as selected and every other item as unselected, and shows the car type panel
     * only when item i is "special". The whole list is then redrawn.
     */
    fun singleChoose(i: Int) {
        var size = business.size
        for (j in 0 until size) {
            if (i == j) {
                business[j].isSlecte = true
                if ("special" == business[j].value) {
                    requireView().findViewById<LinearLayout>(R.id.linZcType).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.linZcType).visibility = View.GONE
                }
            } else {
                business[j].isSlecte = false
            }

        }
        adapter.notifyDataSetChanged()
    }

    private fun showData() {
        // Each of these four request fields must be non-null here; a null one throws
        // NullPointerException. zcCarTypeId is left for duelZCData to restore from carModel.
        enterType = request.carType!!
        companyId = request.companyId!!
        groupId = request.groupId!!
        serviceType = request.serviceType!!
        // carType uses the same codes as enterType, 1 for the first label and 2 for the second;
        // any other value leaves the text as laid out.
        if (request.carType != null && request.carType == 1) {
            requireView().findViewById<TextView>(R.id.tv_enter_type).text = "平台提供车辆"
        } else if (request.carType != null && request.carType == 2) {
            requireView().findViewById<TextView>(R.id.tv_enter_type).text = "带车入驻"
        }
    }

    //获取承运机构信息
    private fun getCompanys() {
        // The response passes through HttpResultFunc and is delivered on the main thread; the
        // subscription is kept in mRxManager with this fragment's other requests.
        val subscribe =
            ApiManager.getInstance().createApi(
                Config.HOST,
                LoginRegisterService::class.java
            ).getComanys()
                .filter(HttpResultFunc<Any>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    MySubscriber<CompanyList>(context, false, false, object : NoErrSubscriberListener<CompanyList> {
                        override fun onNext(datas: CompanyList) {
                            companys = datas.companies
                            duelData()
                        }
                    }) {})
        mRxManager.add(subscribe)
    }


    private fun duelData() {
        // Cleared first so a repeated response replaces the names instead of appending to them,
        // which keeps indexes aligned with companys.
        companyNames.clear()
        for (i in 0 until companys.size) {
            companyNames.add(companys[i].companyName)
            // Restores the earlier company choice when it appears in the fresh list: its id,
            // groupId and name, then reloads the dependent lists for that company.
            if (request != null && request.companyId != null && request.companyId == companys[i].id) {
                this.companyId = companys[i].id
                this.groupId = companys[i].groupId
                requireView().findViewById<TextView>(R.id.tv_enter_company).text = companys[i].companyName
                getBusinessType(companyId)
                getZCCarType()
            }
        }
    }


    //获取运营机构承接的业务
    fun getBusinessType(companyId: Long) {
        // Requests the businesses offered by the given company; each response replaces business
        // and the adapter data, and restores the selection from serviceType.
        val subscribe =
            ApiManager.getInstance().createApi(
                Config.HOST,
                LoginRegisterService::class.java
            ).getBusinessType(companyId)
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    MySubscriber<ArrayList<BusinessType>>(
                        context,
                        false,
                        false,
                        object : NoErrSubscriberListener<ArrayList<BusinessType>> {
                            override fun onNext(businessType: ArrayList<BusinessType>) {
                                business = businessType
                                var size = business.size
                                for (i in 0 until size) {
                                    if (request != null) {
                                        // Preselects the business whose value matches the chosen
                                        // serviceType, which showData takes from a stored request.
                                        // With none every item stays unselected until the user
                                        // taps one.
                                        business[i].isSlecte = business[i].value == serviceType
                                        // This check depends only on serviceType, not on item i,
                                        // so it repeats for every item and starts one special car
                                        // type request per item; with an empty list it never runs
                                        // and the panel keeps its layout visibility.
                                        if ("special" == serviceType) {
                                            requireView().findViewById<LinearLayout>(R.id.linZcType).visibility =
                                                View.VISIBLE
                                            getZCCarType()
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.linZcType).visibility =
                                                View.GONE
                                        }
                                    }
                                }
                                // The selection flags set above travel with the items, so the
                                // adapter shows the restored choice straight away.
                                adapter.setDatas(business)

                            }
                        }) {})
        mRxManager.add(subscribe)
    }

    //获取专车类型
    fun getZCCarType() {
        // Reads the companyId field rather than a parameter, so it must be called after companyId
        // is set, as the company dialog and duelData do.
        val subscribe =
            ApiManager.getInstance().createApi(
                Config.HOST,
                LoginRegisterService::class.java
            ).getZCCarType(companyId)
                .map(HttpResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    MySubscriber<ArrayList<ZCType?>?>(context, false, false,
                        object : NoErrSubscriberListener<ArrayList<ZCType?>?> {
                            override fun onNext(datas: ArrayList<ZCType?>?) {
                                // The result replaces zcTypes, and duelZCData rebuilds the names
                                // and any restored choice from it.
                                zcTypes = datas as ArrayList<ZCType>
                                duelZCData()
                            }
                        }) {})
        mRxManager.add(subscribe)
    }

    private fun duelZCData() {
        // Cleared first so the names always mirror the latest zcTypes, keeping indexes aligned for
        // the car type dialog.
        zcTypesNames.clear()
        for (i in 0 until zcTypes.size) {
            zcTypesNames.add(zcTypes[i].name!!)
            // Restores the earlier car type only when the stored request is for the "special"
            // business and its carModel equals a returned id. For example, a carModel of 7 that
            // matches the third entry sets both the label and zcCarTypeId from that entry.
            if (request != null && "special" == request.serviceType) {
                if (request.carModel != null && request.carModel == zcTypes[i].id) {
                    requireView().findViewById<TextView>(R.id.tvZCType).text = zcTypes[i].name
                    zcCarTypeId = zcTypes[i].id
                }
            }
        }
    }
}
