/*
 * Builds XPopup full-screen image viewers that hide the save button, and hands the popup back
 * without showing it, so the caller must call show(). Each getInstance overload passes XPopup a
 * source view for the open and close animation, a start index, the image list, a listener that
 * finds a new source view when the user pages, and an ImageLoader. The overloads differ only in
 * where that source view comes from: a ViewGroup child, a RecyclerView row, a single ImageView, or
 * none.
 */
package com.branetra.wlt.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.base.util.ext.load
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

object PhotoBrowse {

    /**
     * Glide does the work for the viewer: loadImage draws each page, and getImageFile gets a local
     * file; the stored context is not read by either method.
     */
    class ImageLoader(var context : Context?) : XPopupImageLoader {
        override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
            imageView.load(uri)
        }

        override fun getImageFile(context: Context, uri: Any): File? {
            return try {
                // submit().get() blocks the calling thread until Glide has downloaded the image
                // into its cache. Any failure is printed and turned into null.
                Glide.with(context).downloadOnly().load(uri).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Children of group are assumed to sit at the same index as their image in list, so position
     * selects both the child and the first page.
     */
    fun getInstance(context: Context?,group: ViewGroup,resId : Int, position : Int,list : List<Any>?) : BasePopupView{
        return XPopup.Builder(context)
            .asImageViewer(group.getChildAt(position).findViewById(resId),position,list,
                { popupView, postion ->
                    if(group.getChildAt(postion).findViewById<View>(resId) != null){
                        popupView.updateSrcView(group.getChildAt(postion).findViewById(resId) as ImageView)
                    }
                }, ImageLoader(context))
            .isShowSaveButton(false)
    }
    /**
     * Rows are looked up by adapter position; a row not currently laid out gives no source view.
     */
    fun getInstance(context: Context?,recyclerView: RecyclerView,resId: Int,position: Int,list: List<Any>?) : BasePopupView{
        return XPopup.Builder(context)
            .asImageViewer(recyclerView.layoutManager?.findViewByPosition(position)?.findViewById<ImageView>(resId),position,list,
                { popupView, postion ->
                        recyclerView.layoutManager?.findViewByPosition(postion)?.findViewById<ImageView>(resId)?.let {
                            // The safe calls skip the update when there is no layout manager or
                            // the row is off screen, so the closing animation falls back to the
                            // last known view.
                            popupView.updateSrcView(it)
                        }
                }, ImageLoader(context))
            .isShowSaveButton(false)
    }

    /**
     * With no source view the viewer has nothing to animate from, and it always opens at index 0.
     */
    fun getInstance(context: Context?,list: List<Any>?) : BasePopupView{
        return XPopup.Builder(context)
            .asImageViewer(null,0,list,
                { popupView, postion ->

                }, ImageLoader(context))
            .isShowSaveButton(false)
    }

    /**
     * Same as the list-only overload, but opens at position, which must index into list.
     */
    fun getInstance(context: Context?,list: List<Any>?,position: Int) : BasePopupView{
        return XPopup.Builder(context)
            .asImageViewer(null,position,list,
                { popupView, postion ->

                }, ImageLoader(context))
            .isShowSaveButton(false)
    }

    fun getInstance(context: Context?,view : ImageView?,img : Any) : BasePopupView{
        return XPopup.Builder(context)
            .asImageViewer(view,0, mutableListOf<Any>().apply { add(img) },
                { popupView, _ ->
                    popupView.updateSrcView(view)
                }, ImageLoader(context))
            .isShowSaveButton(false)
    }

    fun getInstance(context: Context?,img : Any) : BasePopupView{
        return XPopup.Builder(context)
            .asImageViewer(null,0, mutableListOf<Any>().apply { add(img) },
                { popupView, _ ->
                    popupView.updateSrcView(null)
                }, ImageLoader(context))
            .isShowSaveButton(false)
    }

}
