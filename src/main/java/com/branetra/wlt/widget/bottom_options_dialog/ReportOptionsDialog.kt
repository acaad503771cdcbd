/*
 * Shows a bottom popup that loads a list of strings from the server into a RecyclerView and passes
 * the tapped string to callback before dismissing. onCreate registers the list with LoadSir, whose
 * retry calls getData, then starts the first load. getData moves the list between loading, success
 * and timeout views around the request, which runs in rxLifeScope on this LifecycleOwner.
 */
package com.branetra.wlt.widget.bottom_options_dialog

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.response.ResponseParser
import com.app.base.util.DisplayUtil
import com.branetra.wlt.R
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithTrigger
import rxhttp.RxHttp
import rxhttp.toParser

class ReportOptionsDialog(context: Context, var callback: ((item: String) -> Unit)?, var cancelText:String = "取消") :
    BottomPopupView(context), LifecycleOwner {
    private lateinit var loadService: LoadService<Any>
    private val mLifecycleRegistry = LifecycleRegistry(this)
    private val adapter: OptionsAdapter by lazy {
        OptionsAdapter(context)
    }


    override fun getMaxHeight(): Int {
        // Caps the popup at half the screen height from DisplayUtil, so a 1920-pixel screen gives
        // 960.
        return DisplayUtil.getMobileHeight(context) / 2
    }

    override fun onCreate() {
        super.onCreate()
        // loadService must be assigned before getData runs, because getData calls showCallback on
        // it.
        loadService = LoadSir.getDefault().register(
            findViewById<RecyclerView>(R.id.rv_options)
        ) { getData() }
        getData()
        findViewById<TextView>(R.id.btn_cancel).text=cancelText
        findViewById<TextView>(R.id.btn_cancel).clickWithTrigger {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rv_options).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_options).adapter = adapter
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Passes the string at the tapped position; with a null callback the popup just
                // closes.
                callback?.invoke(adapter.getItem(position))
                dismiss()
            }
        })


    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    fun getData() {
        loadService.showCallback(LoadingCallback::class.java)
        rxLifeScope.launch({
            val list = RxHttp.postForm("app/config/public/listReport")
                .toParser(object : ResponseParser<List<String>>() {}).await()
            loadService.showSuccess()
            // Clearing before addAll stops a retry from appending a second copy of the list.
            adapter.clear()
            adapter.addAll(list)
        }, {
            // Any failure of the request shows the timeout view, whose retry runs getData again.
            loadService.showCallback(TimeoutCallback::class.java)
        })
    }
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_options
    }
    fun showInX(){
      XPopup.Builder(context).asCustom(this).show()
    }

}
