package com.branetra.wlt.ui.main.page.find

import com.app.base.base.BaseActivity

// 列表所在的页面（fragment 附着之后才能用）
val FindTopicFragment.mActivity: BaseActivity get() = requireActivity() as BaseActivity
