/*
 * Supplies a RecyclerArrayAdapter header that inflates the empty-state layout; binding does
 * nothing, so the layout is shown exactly as inflated.
 */
package com.branetra.wlt.ui.main.page.find

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.branetra.wlt.R
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * description：无数据时头部
 */
class EmptyHeader :  RecyclerArrayAdapter.ItemView {
    override fun onCreateView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.layout_flow_empty, parent, false)
    }

    override fun onBindView(headerView: View?) {

    }
}
