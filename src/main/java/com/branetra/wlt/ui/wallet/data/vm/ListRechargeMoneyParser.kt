/*
 * Fixes ResponseParser's result type to a list of ListRechargeMoneyBean, awaited by
 * listRechargeMoney.
 */
package com.branetra.wlt.ui.wallet.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.wallet.data.model.ListRechargeMoneyBean

class ListRechargeMoneyParser: ResponseParser<List<ListRechargeMoneyBean>>()
