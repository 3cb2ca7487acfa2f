package com.brivevia.medibasehealth.bean;

import java.io.Serializable;

/**
 * 简要描述:
 * 1.请求参数 （只序列化后台需要的字段，不需要的话加 @Expose(serialize = false)，其他字段必须加@Expose(deserialize = false)）
 * 2.返回参数 （只序列化接受的字段）
 */

public class IBean implements Serializable {
}
