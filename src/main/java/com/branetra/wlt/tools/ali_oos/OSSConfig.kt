/*
 * Groups the OSS credentials, bucket, endpoint, region and the directory prefixes for each upload
 * module.
 */
package com.branetra.wlt.tools.ali_oos

data class OSSConfig(
    val accessKeyId: String,
    val accessKeySecret: String,
    val bucket: String,//个人用户保存存储空间
    val endPoint: String,
    val region: String,
    val goodsDir: String,//商品管理模块存储资源存储目录
    val shareDir: String, //个人动态资源存储目录
    val userDir: String,//用户信息资源存储目录
    )
