/*
 * Builds the row lists for the settings screens, where each row is an ItemMenu carrying a string
 * key, a label, an optional value and a Structure that says how it is drawn. Each builder in the
 * companion creates a new list per call and copies the current user's fields out of AccountManager
 * into row values at that moment, so later changes to the user info are not reflected until the
 * list is rebuilt. Keys from the Key object are the link between a row and whatever reacts to it.
 * The profile, message and common builders dereference userInfo() with !!, so they need a
 * logged-in user before they are called.
 */
package com.branetra.wlt.ui.setting.data.model

import com.branetra.wlt.helper.AccountManager

/**
 * All fields are var with defaults, so a row can be built from only a key and label and edited in
 * place later; value is untyped and holds a String, Boolean or nothing depending on structure.
 */
data class ItemMenu(
    var type: String = "",
    var label: String = "",
    var value: Any? = null,
    var hint: String = "",
    var enable: Boolean = true,
    var visible: Boolean = true,
    var structure: Structure = Structure.TEXT
) {

    /**
     * LINE rows are separators built without a key, so their type stays the empty default and no
     * key comparison matches them.
     */
    enum class Structure { TEXT, SWITCH, LINE, IMAGE }

    /**
     * Every key string here is distinct, and because they are var, reassigning one at runtime
     * changes which rows later builders tag with it.
     */
    object Key {

        var ACCOUNT_MANAGER = "account_manager"
        var PROFILE = "profile"
        var ADDRESS_MANAGER = "address_manager"
        var VERIFIED = "verified"
        var PAYMENT_SETTINGS = "payment_settings"
        var ORDERS = "orders"
        var AUTHENTICATION = "authentication"
        var PRIVACY_SETTINGS = "privacy_settings"
        var MESSAGE_SETTINGS = "message_settings"
        var COMMON_SETTINGS = "common_settings"
        var FEEDBACK = "feedback"
        var ABOUT = "about"
        var COIN = "coin"
        var CLEAR_CACHE = "clear_cache"
        var CONTACT_US = "contact_us"


        var ACCOUNT_MOBILE = "account_mobile"
        var ACCOUNT_PASSWORD = "account_password"
        var ACCOUNT_WECHAT = "account_wechat"
        var ACCOUNT_SINA = "account_sina"
        var ACCOUNT_QQ = "account_qq"
        var ACCOUNT_REMOVE = "account_remove"


        var MARKET_SCORE = "market_score"
        var COMPANY_INFO = "company_info"
        var POLICY_USE = "policy_use"
        var POLICY_PRIVATE = "policy_private"

        var BLACK_LIST = "black_list"
        var LIKE_LIST_VIEW = "like_list_view"

        var MESSAGE_PUSH_STATE = "message_push_state"
        var MESSAGE_SYSTEM = "message_system"
        var MESSAGE_LIKE_AND_COLLECT = "message_like_and_collect"
        var MESSAGE_COMMENT_AND_AT = "message_comment_and_at"
        var MESSAGE_FANS = "message_fans"


        var AUTO_PLAY_WIFI_ONLY = "auto_play_wifi_only"


        var PROFILE_AVATAR = "profile_avatar"
        var PROFILE_NICKNAME = "profile_nickname"
        var PROFILE_GENDER = "profile_gender"
        var PROFILE_SIGNATURE = "profile_signature"


    }

    companion object {

        /**
         * Produces 13 rows: four groups of 3, 2, 3 and 1 items, each preceded by a LINE, so index
         * 0 is always a separator.
         */
        fun buildSetting(): MutableList<ItemMenu> {
            val list = mutableListOf<ItemMenu>()
            list.add(ItemMenu(structure = Structure.LINE))

            list.add(ItemMenu(Key.ACCOUNT_MANAGER, "账号与安全"))
            list.add(ItemMenu(Key.ORDERS, "我的订单"))
            list.add(ItemMenu(Key.ADDRESS_MANAGER, "地址管理"))

            list.add(ItemMenu(structure = Structure.LINE))

            list.add(ItemMenu(Key.MESSAGE_SETTINGS, "消息设置"))
            list.add(ItemMenu(Key.COMMON_SETTINGS, "通用设置"))

            list.add(ItemMenu(structure = Structure.LINE))

            list.add(ItemMenu(Key.FEEDBACK, "反馈与建议"))
            list.add(ItemMenu(Key.ABOUT, "关于玩两天"))
            list.add(ItemMenu(Key.CLEAR_CACHE, "清除缓存"))

            list.add(ItemMenu(structure = Structure.LINE))

            list.add(ItemMenu(Key.CONTACT_US, "联系我们"))


            return list

        }

        /**
         * Uses safe calls on userInfo(), so unlike the other user-dependent builders it does not
         * throw when there is no user; the affected values become null instead.
         */
        fun buildAccountManager(): MutableList<ItemMenu> {
            val list = mutableListOf<ItemMenu>()
            list.add(ItemMenu(structure = Structure.LINE))

            list.add(ItemMenu(Key.PROFILE, "个人资料"))


            // If userInfo() is null, value is null and only the hint string is left on the row.
            var mobileMenu =
                ItemMenu(Key.ACCOUNT_MOBILE, "手机号", AccountManager.instance().userInfo()?.privacyMobile(), "未绑定")
            list.add(mobileMenu)


            list.add(ItemMenu(Key.VERIFIED, "实名认证"))
            list.add(ItemMenu(Key.ACCOUNT_PASSWORD, "登录密码"))
            list.add(ItemMenu(Key.PAYMENT_SETTINGS, "支付设置"))

            // This separator is the only one in these builders given a label, marking the start of
            // the binding group.
            list.add(ItemMenu(label = "绑定信息", structure = Structure.LINE))

            // Same null handling as the mobile row: a missing user or missing wxNickname leaves
            // value null beside the hint.
            var wechatMenu =
                ItemMenu(
                    Key.ACCOUNT_WECHAT,
                    "微信账号",
                    AccountManager.instance().userInfo()?.wxNickname,
                    "未绑定"
                )
            list.add(wechatMenu)
            list.add(ItemMenu(structure = Structure.LINE))
            list.add(ItemMenu(Key.ACCOUNT_REMOVE, "账号注销"))


            return list

        }


        /**
         * Unlike the other builders, this list has no leading LINE row.
         */
        fun buildAbout(): MutableList<ItemMenu> {
            val list = mutableListOf<ItemMenu>()
            list.add(ItemMenu(Key.MARKET_SCORE, "给我们评分"))
            list.add(ItemMenu(Key.COMPANY_INFO, "公司信息"))
            list.add(ItemMenu(Key.POLICY_USE, "用户协议"))
            list.add(ItemMenu(Key.POLICY_PRIVATE, "隐私政策"))


            return list
        }

        /**
         * Throws NullPointerException if userInfo() returns null, because each switch reads a user
         * flag through !!.
         */
        fun buildMessageSettings(): MutableList<ItemMenu> {
            val list = mutableListOf<ItemMenu>()
            list.add(ItemMenu(structure = Structure.LINE))
            // This row has no value, only a hint, so it is a TEXT row rather than a switch.
            list.add(ItemMenu(Key.MESSAGE_PUSH_STATE, "接受消息推送", hint = "前往开启"))

            list.add(ItemMenu(structure = Structure.LINE))

            // each switch is on when the user's flag is 0
            list.add(
                ItemMenu(
                    Key.MESSAGE_SYSTEM, "系统消息", AccountManager.instance()
                        .userInfo()!!.pushSys == 0, structure = Structure.SWITCH
                )
            )
            list.add(
                ItemMenu(
                    Key.MESSAGE_LIKE_AND_COLLECT,
                    "点赞和收藏",
                    AccountManager.instance().userInfo()!!.pushLike == 0,
                    structure = Structure.SWITCH
                )
            )
            list.add(
                ItemMenu(
                    Key.MESSAGE_COMMENT_AND_AT,
                    "评论和@",
                    AccountManager.instance().userInfo()!!.pushComment == 0,
                    structure = Structure.SWITCH
                )
            )
            list.add(
                ItemMenu(
                    Key.MESSAGE_FANS,
                    "粉丝",
                    AccountManager.instance().userInfo()!!.pushFollow == 0,
                    structure = Structure.SWITCH
                )
            )

            return list;
        }

        fun buildCommonSettings(): MutableList<ItemMenu> {
            val list = mutableListOf<ItemMenu>()
            list.add(ItemMenu(structure = Structure.LINE))
            list.add(ItemMenu(Key.BLACK_LIST, "已添加黑名单"))
            // True when seeLike is 0; any other value, for example 1, turns the switch off.
            list.add(
                ItemMenu(
                    Key.LIKE_LIST_VIEW, "允许其他人查看我的喜欢列表",
                    AccountManager.instance().userInfo()!!.seeLike == 0,
                    structure = Structure.SWITCH
                )
            )
            // Inverts nothing here: the switch is on only when autoPlay equals 2, so autoPlay 0 or
            // 1 both give false.
            list.add(
                ItemMenu(
                    Key.AUTO_PLAY_WIFI_ONLY, "只在WIFI下自动播放视频",
                    AccountManager.instance().userInfo()!!.autoPlay == 2,
                    structure = Structure.SWITCH
                )
            )


            return list

        }


        /**
         * Like the message and common builders, it throws if userInfo() is null; the avatar row is
         * IMAGE so its value is the headImg field rather than display text.
         */
        fun buildProfile(): MutableList<ItemMenu> {
            val list = mutableListOf<ItemMenu>()
            list.add(ItemMenu(structure = Structure.LINE))
            list.add(
                ItemMenu(
                    Key.PROFILE_AVATAR,
                    "头像",
                    AccountManager.instance().userInfo()!!.headImg,
                    structure = Structure.IMAGE
                )
            )
            list.add(ItemMenu(Key.PROFILE_NICKNAME, "昵称", AccountManager.instance().userInfo()!!.nickname))
            // The value is whatever genderValue() returns for the current user, copied at build
            // time.
            list.add(ItemMenu(Key.PROFILE_GENDER, "性别", AccountManager.instance().userInfo()!!.genderValue()))
            list.add(
                ItemMenu(
                    Key.PROFILE_SIGNATURE,
                    "签名",
                    AccountManager.instance().userInfo()!!.signature
                )
            )

            return list
        }

    }


}
