/*
 * Holds the mall screens' state as LiveData and fills it from form POST requests. Each public
 * method builds a parameter map, runs the request in BaseViewModel's launch, decodes the reply
 * with the matching parser from this package and assigns it to one LiveData field that observers
 * read. The calls are independent, and a later call overwrites the earlier value. If await throws,
 * the assignment never runs and the field keeps its old value.
 */
package com.branetra.wlt.ui.pea_mall.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.BaseViewModel
import com.branetra.wlt.ui.pea_mall.data.model.MallDetailBean
import com.branetra.wlt.ui.pea_mall.data.model.MallOrderBean
import com.branetra.wlt.ui.pea_mall.data.model.MallShareBean
import com.branetra.wlt.ui.pea_mall.data.model.PeaMallBean
import com.branetra.wlt.ui.user_address.data.model.UserAddressBean
import rxhttp.RxHttp
import rxhttp.toParser

class PeaMallViewModel : BaseViewModel() {
    /**
     * Each field is written by exactly one method below: listData by getMallList, orderData by
     * getOrderList, detailData by getMallInfo, buyData by buy, addressListData by getAddressList
     * and shareData by getInviteInfo.
     */
    val listData = MutableLiveData<List<PeaMallBean>>()
    val orderData = MutableLiveData<List<MallOrderBean>>()
    val detailData = MutableLiveData<MallDetailBean>()
    val shareData = MutableLiveData<MallShareBean>()
    val buyData = MutableLiveData<String>()
    val addressListData = MutableLiveData<List<UserAddressBean>>()

    //获取商品列表
    fun getMallList( currentPage: Int) {
        val map = HashMap<String, Any>()
        map["currentPage"] = currentPage
        // pageSize is fixed at 10, so callers move through pages only by changing currentPage, and
        // each reply replaces listData rather than appending to it.
        map["pageSize"] = 10
        launch({
            listData.value = RxHttp.postForm("app/goods/listGoods")
                    .addAll(map)
                    .toParser(MallListParser())
                    .await()
        }, true)
    }
    //获取订单列表
    fun getOrderList( currentPage: Int) {
        val map = HashMap<String, Any>()
        map["currentPage"] = currentPage
        map["pageSize"] = 10
        launch({
            orderData.value = RxHttp.postForm("app/goods/listUserOrder")
                .addAll(map)
                .toParser(OrderListParser())
                .await()
        }, true)
    }
    //获取商品详情
    fun getMallInfo(  id:String) {
        val map = HashMap<String, Any>()
        map["goodsId"] = id
        launch({
            detailData.value = RxHttp.postForm("app/goods/getGoodsDetail")
                .addAll(map)
                .toParser(MallInfoParser())
                .await()
        }, true)

    }
    //下单
    fun buy(id:Int,address:String) {
        val map = HashMap<String, Any>()
        // goodsId is sent as an Int here but as a String in getMallInfo, and buyCount is fixed at
        // 1, so each order is for a single item.
        map["goodsId"] = id
        map["addrId"] = address
        map["buyCount"] = 1
        launch({
            buyData.value = RxHttp.postForm("app/goods/saveOrder")
                .addAll(map)
                .toParser(BuyParser())
                .await()
        }, true)
    }

    //获取收货地址列表
    fun getAddressList() {
        val map = HashMap<String, Any>()
        launch({
            addressListData.value = RxHttp.postForm("app/user/listUserAddr")
                .addAll(map)
                .toParser(AddressListParser())
                .await()
        }, true)
    }
    //获取邀请信息
    fun getInviteInfo() {
        val map = HashMap<String, Any>()
        launch({
            shareData.value = RxHttp.postForm("app/retweet/public/getRetweetInvite")
                .addAll(map)
                .toParser(InviteInfoParser())
                .await()
        }, true)


    }

}
