/*
 * A bottom popup where the user picks a city and a top-placement price tier for a share, can
 * choose to deduct coins, and then moves on to BottomPayDialog with the quoted amount. onCreate
 * loads the city grid and the tiers for the app's current city. Each change of city, tier or
 * checkbox asks the server again, through getPrice and showPrice. Those calls store cityId, price
 * and useCoinCount, which the submit button reads later. open shows the popup and then stores
 * shareId and callback, which submit needs.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.response.ResponseParser
import com.app.base.util.ext.click
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.viewScope
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.city_manager.adapter.CityManagerAdapter
import com.branetra.wlt.ui.city_manager.data.model.CityBean
import com.branetra.wlt.ui.city_manager.data.model.CityGroupBean
import com.branetra.wlt.ui.dynamic_details.adapter.TopPriceAdapter
import com.branetra.wlt.ui.dynamic_details.data.model.CoinPriceBean
import com.branetra.wlt.ui.dynamic_details.data.model.LivePayBean
import com.branetra.wlt.ui.dynamic_details.data.model.LiveTopPrice
import com.branetra.wlt.ui.dynamic_details.page.TopOrderActivity
import com.branetra.wlt.ui.web.page.WebActivity
import com.branetra.wlt.ui.wallet.data.model.WxOrderBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.dialog_top_to_pay.view.*
import kotlinx.coroutines.async
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.onErrorReturn
import rxhttp.toParser
import java.util.HashMap

@SuppressLint("ViewConstructor")
class BottomPayToTopDialog(context: Context) : BottomPopupView(context) {

    private val cityAdapter by lazy { CityManagerAdapter(context) }
    private val timeAdapter by lazy { TopPriceAdapter(context) }
    /**
     * Set by getPrice and sent with every quote and with the submit.
     */
    var cityId: String = ""
    var shareId: String = ""
    /**
     * The chosen tier, or null while no tier is loaded; submit ignores taps while it is null.
     */
    var price: LiveTopPrice? = null
    var callback: TopOrderCallback? = null
    /**
     * Coin count from the last successful quote; 0 until one arrives.
     */
    var useCoinCount: Int = 0

    /**
     * The popup is shown before shareId and callback are assigned; onCreate does not read them,
     * and only the submit handler uses them later.
     */
    fun open(shareId: String, callback: TopOrderCallback): BottomPayToTopDialog {
        XPopup.Builder(context).asCustom(this).show()
        this.shareId = shareId
        this.callback = callback
        return this
    }

    override fun onCreate() {
        super.onCreate()
        rv_city.layoutManager = GridLayoutManager(context, 3)
        rv_city.adapter = cityAdapter
        getCity()
        // Picking a grid city restyles the current-city chip as unselected, marks only the tapped
        // city, and loads that city's tiers.
        cityAdapter.setOnItemClickListener { position ->
            if (position < 0) return@setOnItemClickListener
            tv_current_city.setTextColor(ContextCompat.getColor(context, R.color.colorTitle))
            tv_current_city.normalColor = ContextCompat.getColor(context, R.color.white)
            tv_current_city.borderColor = ContextCompat.getColor(context, R.color.line)
            //先初始化
            cityAdapter.allData.forEach {
                it.selected = false
            }
            cityAdapter.allData[position].selected = true
            cityAdapter.notifyDataSetChanged()
            cityAdapter.allData[position].id?.let {
                getPrice(it)
            }
        }
        // When the app's current city has an id, its tiers load first and its chip is shown;
        // otherwise only the grid is offered.
        val city = App.insance.currCity
        if (city?.id != null) {
            getPrice(city.id!!)
            tv_current_city.text = city.name
            tv_current_city.visibility = View.VISIBLE
            // Tapping the chip gives it the selected colours, clears every grid selection and
            // reloads that city's tiers.
            tv_current_city.setOnClickListener {
                tv_current_city.setTextColor(ContextCompat.getColor(context, R.color.white))
                tv_current_city.normalColor = ContextCompat.getColor(context, R.color.primary)
                tv_current_city.borderColor = ContextCompat.getColor(context, R.color.primary)
                //先初始化
                cityAdapter.allData.forEach {
                    it.selected = false
                }
                cityAdapter.notifyDataSetChanged()
                getPrice(city.id!!)
            }
        } else {
            tv_current_city.visibility = View.GONE
        }
        rv_time.layoutManager = GridLayoutManager(context, 3)
        rv_time.adapter = timeAdapter
        // A tier tap becomes the new price, and showPrice requests a new quote.
        timeAdapter.setOnItemClickListener { position ->
            if (position < 0) return@setOnItemClickListener
            timeAdapter.allData.forEach {
                it.selected = false
            }
            timeAdapter.allData[position].selected = true
            timeAdapter.notifyDataSetChanged()
            price = timeAdapter.allData[position]
            showPrice()
        }
        cb_coin_deduction.text =
                "选择豌豆抵扣（可用${AccountManager.instance().userInfo().wanCoin}个豌豆）"
        // Toggling deduction keeps the same tier and requests a new quote with deductCoin set to 1
        // or 0.
        cb_coin_deduction.setOnCheckedChangeListener { buttonView, isChecked ->
            showPrice()
        }
        btn_order.clickWithAnim {
            val context = it.context
            val intent = Intent(context, TopOrderActivity::class.java)
            if ((intent as Any) !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        btn_protocol.clickWithAnim {
            getServiceUrl()
        }
        // Passes the displayed amount text, the last quoted coin count, cityId and the tier id,
        // along with callback, which must be set by open.
        btn_submit_order.clickWithAnim {
            if (price == null) return@clickWithAnim
            BottomPayDialog(context).open(
                tv_pay_amount.value(),
                useCoinCount.toString(),
                cityId,
                price!!.id,
                shareId,
                this,
                callback!!
            )
        }
        ll_parent.click {
            dismiss()
        }
        // The no-op handler makes ll_dialog clickable, so taps on it are consumed there and not
        // passed on.
        ll_dialog.click { }
    }

    fun getOrder() {
        viewScope.async {
            val params = HashMap<String, Any>()
            params["cityId"] = cityId
            params["deductCoin"] = useCoinCount
            params["priceId"] = price!!.id
            params["shareId"] = shareId
            params["type "] = 1
            val bean = RxHttp.postForm("app/pay/liveTopOrder")
                .addAll(params)
                .toParser(object : ResponseParser<LivePayBean>() {})
                .await()

        }
    }

    /**
     * Stops early without a tier. A failed request yields an empty CoinPriceBean, which fails the
     * price check below and leaves the last amount in place. For example, a reply with price 12.5
     * and deductCoin 30 shows ￥12.5 and sets useCoinCount to 30.
     */
    fun showPrice() {
        if (price == null) return;
        val deduction = if (cb_coin_deduction.isChecked) 1 else 0
        val params = HashMap<String, Any>()
        params["cityId"] = cityId
        params["deductCoin"] = deduction
        params["priceId"] = price!!.id
        viewScope.async {
            val bean = RxHttp.postForm("app/live/coinToPrice")
                .addAll(params)
                .toParser(object : ResponseParser<CoinPriceBean>() {})
                .onErrorReturn {
                    // The error message is shown only when the error carries one.
                    it.message?.let { msg -> context.toast(msg) }
                    CoinPriceBean()
                }
                .await()
            if (bean != null && !TextUtils.isEmpty(bean.price)) {
                tv_pay_amount.text = "￥" + bean.price
                useCoinCount = bean.deductCoin.toInt()
                tv_used_coin.text = "已抵扣：${bean.deductCoin}豌豆"
            }
        }
    }

    /**
     * The city grid is replaced only when openCityList is non-null. After a failed request, the
     * empty fallback lists clear the grid.
     */
    fun getCity() {
        viewScope.async {
            val cityGroupBean = RxHttp.postForm("app/city/cityList")
                .toParser(object : ResponseParser<CityGroupBean>() {})
                .onErrorReturn {
                    it.message?.let { msg -> context.toast(msg) }
                    CityGroupBean(ArrayList<CityBean>(), ArrayList<CityBean>())
                }.await()
            if (cityGroupBean?.openCityList != null) {
                cityAdapter.clear()
                cityAdapter.addAll(cityGroupBean.openCityList)
            }
        }
    }

    /**
     * cityId is updated and price cleared before the request, so a submit tap during loading is
     * ignored instead of using the old city's tier.
     */
    fun getPrice(city: String) {
        cityId = city
        price = null
        viewScope.async {
            val params = HashMap<String, Any>()
            params["cityId"] = city
            val list = RxHttp.postForm("app/live/topPriceList")
                .addAll(params)
                .toParser(object : ResponseParser<List<LiveTopPrice>>() {})
                .onErrorReturn {
                    it.message?.let { msg -> context.toast(msg) }
                    ArrayList<LiveTopPrice>()
                }
                .await()

            // Clearing happens before the empty check, so a city with no prices or a failed
            // request leaves the time grid empty and price unset.
            timeAdapter.clear()
            // The delayed task runs after addAll below, which happens later in this same coroutine
            // step, so it reads the newly added first tier. The empty check guards against the
            // grid being cleared again within those 100 ms.
            if (list.size > 0) {
                list[0].selected = true
                //先计算价格，根据状态
                cb_coin_deduction.postDelayed({
                    if (timeAdapter.allData.isEmpty()) return@postDelayed
                    price = timeAdapter.allData[0]
                    showPrice()
                }, 100)
            }
            timeAdapter.addAll(list)
        }
    }


    /**
     * The reply is a JSON string whose configValue field is opened in WebActivity. On failure the
     * empty fallback opens nothing.
     */
    private fun getServiceUrl() {
        viewScope.async {
            val url = RxHttp.postForm("app/config/public/getLivePayTopServiceUrl")
                .toParser(object : ResponseParser<String>() {})
                .onErrorReturn {
                    it.message?.let { msg -> context.toast(msg) }
                    ""
                }.await()
            if (!TextUtils.isEmpty(url)) {
                WebActivity.start(context, JSONObject(url).getString("configValue"))
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_top_to_pay
    }

    /**
     * Handed unchanged to BottomPayDialog on submit; nothing in this class calls these methods
     * itself.
     */
    interface TopOrderCallback {
        fun wxPay(orderBean: WxOrderBean, tradeNo: String)
        fun aliPay(orderConfig: String, tradeNo: String)
    }
}
