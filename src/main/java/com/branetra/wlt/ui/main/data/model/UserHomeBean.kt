/*
 * Holds one user's home profile data, such as counts, follow status, avatar, level and signature,
 * and turns the integer defSignature flag into a boolean.
 */
package com.branetra.wlt.ui.main.data.model

data class UserHomeBean(
    val addr: String,
    val authType: Int,
    val authTypeDesc: String,
    val fansCount: Int,
    val followCount: Int,
    val followStatus: Int,
    val headImg: String,
    val level: String,
    val levelDesc: String,
    val likeCount: String,
    val likeShareCount: Int,
    val nickname: String,
    val seeLike: Int,
    val sex: Int,
    val shareCount: Int,
    val signature: String,
    val defSignature: Int = 0,
    val userId: Int
){
    /**
     * Any nonzero defSignature gives true, so 1 or 2 return true, while an omitted value uses the
     * default 0 and returns false.
     */
    fun defSignature():Boolean{
        return  defSignature!=0
    }
}
