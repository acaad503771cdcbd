/*
 * Runs the task screen's requests: each method posts a form through RxHttp inside launch, awaits a
 * typed parser, and publishes the result to a LiveData field. A successful sign-in calls
 * getRewardRule, so the rule data refreshes after check-in.
 */
package com.branetra.wlt.ui.task.data.vm

import androidx.lifecycle.MutableLiveData
import com.app.base.base.TipEvent
import com.branetra.wlt.base.EventViewModel
import com.branetra.wlt.ui.task.data.model.RewardRuleBean
import com.branetra.wlt.ui.task.data.model.WancoinLogBean
import org.json.JSONObject
import rxhttp.RxHttp
import rxhttp.toParser

class TaskViewModel :EventViewModel(){

    val data=MutableLiveData<RewardRuleBean>()

    val updateStatus=MutableLiveData<Boolean>()

    val aboutString=MutableLiveData<String>()

    val wancoinLog=MutableLiveData<List<WancoinLogBean>>()



    /**
     * 获奖励规则
     */
    fun getRewardRule(){
        launch({
            val info= RxHttp.postForm("app/user/getRewardRule")
                .toParser(RewardRuleParser()).await()
            data.value=info
        }, true)
    }

    /**
     * 签到
     */
    fun signReward(){
        launch{
            val result=RxHttp.postForm("app/user/signReward")
                .toParser(SignRewardParser()).await()
           // Success is detected only by an exact match on the returned message; any other text is
           // shown as a tip.
           if(result=="操作成功"){
               getRewardRule()
           }else{
               tipLiveData.value=TipEvent(message = result)
           }
        }
    }

    fun updateUserData(isRecover:Boolean){
        launch{
            RxHttp.postForm("app/user/updateUserData")
                .add("pushSign",if(isRecover) 0 else 2)
                .toParser(UpdateUserDataParser()).await()
            updateUser()
           updateStatus.value=!isRecover
        }
    }

    fun getAboutWanCoin(){
        launch{
            val result=RxHttp.postForm("app/config/public/getAboutWanCoin")
                .toParser(AboutWanCoinParser())
                .await()
            // The result is raw JSON text, and getString throws if configValue is absent.
            val jsonObj= JSONObject(result)
            aboutString.value=jsonObj.getString("configValue")
        }
    }


   fun getWanCoinLog(page:Int){
       launch{
           val result=RxHttp.postForm("app/user/listWancoinLog")
               .add("currentPage",page)
               .add("pageSize",20)
               .toParser(WanCoinLogParser())
               .await();
           // Each page replaces the list rather than appending, and the page size is fixed at 20.
           wancoinLog.value=result
       }
   }

}
