/*
 * Lists the options of one vote, and each row works in one of two modes. In the first it is a
 * selectable check icon; once the vote is checked, it shows a progress bar with the option's join
 * count instead. bindVote stores the vote and replaces the rows, and every row bind and click
 * reads that stored vote, so bindVote must run first. Clicks change the options' own check state
 * and then refresh rows.
 */
package com.branetra.wlt.ui.dynamic_details.adapter

import android.content.Context
import android.view.ViewGroup
import com.app.base.util.ext.gone
import com.app.base.util.ext.toast
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteOptionBean
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.item_vote_check.view.*

class VoteCheckAdapter(context: Context) : RecyclerArrayAdapter<ShareVoteOptionBean>(context) {
    // Set only by bindVote and null until then; row binding dereferences it with !!.
    private var vote: ShareVoteBean? = null

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    fun bindVote(vote: ShareVoteBean) {
        this.vote = vote
        clear()
        addAll(vote.voteItemList)
    }

    // Rebuilt from allData on every access, so it reflects clicks made since the last read; it is
    // empty when nothing is checked.
    val checkd: List<ShareVoteOptionBean>
        get() {
            val checkd = ArrayList<ShareVoteOptionBean>()
            for (item in allData) {
                if (item.check()) {
                    checkd.add(item)
                }
            }
            return checkd
        }

    inner class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ShareVoteOptionBean>(parent, R.layout.item_vote_check) {
        override fun setData(data: ShareVoteOptionBean) {
            super.setData(data)
            data.let {
                with(itemView) {
                    tv_option.text = it.itemTitle
                    iv_check.setImageResource(
                        if (it.check()) R.mipmap.ic_check_focus else R.mipmap.ic_check_normal
                    )

                    tv_option_votes.text = "${it.joinCount}票"

                    // The vote's check state picks the mode: results with progress bars, or
                    // selection with check icons and a click handler.
                    val showProgress: Boolean = vote!!.check()

                    if (showProgress) {

                        with(vote!!) {
                            progress_bar.max = getProgressMax()
                            progress_bar.progress = data.progress()
                        }

                        with(progress_bar) {
                            visible()
                        }
                        with(iv_check) {
                            gone()
                        }
                        with(tv_option_votes) {
                            visible()
                        }

                    } else {

                        with(iv_check) {
                            visible()
                        }
                        with(progress_bar) {
                            gone()
                        }
                        with(tv_option_votes) {
                            gone()
                        }

                        itemView.clickWithAnim {
                            when {
                                // With maxLimit 2 and two options checked, clicking a third
                                // unchecked option only shows a toast. Clicking a checked option
                                // falls through to else and unchecks it. Single-choice votes
                                // (voteType 0) never reach this branch.
                                vote!!.maxLimit <= checkd.size && !data.check() && vote!!.voteType != 0 -> {
                                    context.toast("最多选${vote!!.maxLimit}项")
                                }
                                vote!!.voteType == 0 -> {
                                    // For a single choice, every option is cleared before the
                                    // clicked one is checked. The whole list is then redrawn
                                    // because another row may have lost its check.
                                    for (i in 0 until count) {
                                        getItem(i).check(false)
                                    }
                                    data.check(true)
                                    notifyDataSetChanged()
                                }
                                else -> {
                                    // A multi-choice toggle changes only this option, so only this
                                    // row is redrawn.
                                    data.check(!data.check())

                                    notifyItemChanged(dataPosition)

                                }
                            }
                        }

                    }
                }
            }
        }
    }
}
