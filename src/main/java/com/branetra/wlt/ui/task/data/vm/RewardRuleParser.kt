/*
 * Binds the response parser to RewardRuleBean for reward-rule requests.
 */
package com.branetra.wlt.ui.task.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.task.data.model.RewardRuleBean

class RewardRuleParser: ResponseParser<RewardRuleBean>()
