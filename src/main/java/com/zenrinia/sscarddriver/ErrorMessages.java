/*
 * Maps the driver's integer return codes to Chinese-language messages, filled once in the
 * constructor. Keys are the values returned by the driver code, so a lookup of a code with no
 * entry returns null, as `HashMap.get` does. Small negatives are driver-defined codes. The large
 * negatives are card status words negated by SecureCardDriver's `-swa` returns.
 */
package com.zenrinia.sscarddriver;

import java.util.HashMap;

class ErrorMessages extends HashMap<Integer, String> {

	final SSCardDriver device;

	ErrorMessages(SSCardDriver device) {
		super();
		this.device = device;
		put(0,  "执行成功 ");

		put(-1, "卡片类型不正确 ");
		put(-2, "无卡 ");
		put(-3, "有卡未上电 ");
		put(-4, "卡片无应答 ");
		put(-5, "给定的缓存长度不够");

		put(-6,  "读卡器通讯超时");
		put(-7,  "读卡器通讯数据包错误");
		put(-11, "读卡器连接错");
		put(-12, "未建立连接");
		put(-13, "（动态库）不支持该命令");
		put(-14, "发给动态库的）命令参数错");
		put(-15, "信息效验和出错");
		put(-20, "识别码或规范版本格式错");
		// -21 is what internalAuthenticate returns when the card's reply differs from the PSAM
		// result byte by byte.
		put(-21, "内部认证失败（用户卡不合法）");
		put(-22, "传入数据与卡内不符");
		put(-23, "传入数据不合法");
		// -24 is what sendSecureCommand returns when the key is missing at its last allowed key
		// entity.
		put(-24, "PSAM卡密钥级别不够");
		put(-25, "此文件结构中无传入的文件名或数据项");
		put(-31, "用户取消密码输入");
		put(-32, "密码输入操作超时");
		put(-33, "输入密码长度错");
		put(-34, "两次输入密码不一致");
		put(-35, "（预留）初始密码不能交易");
		put(-36, "（预留）不能改为初始密码");
		put(-41, "算数据含非法字符");
		put(-42, "运算数据长度错");
		put(-51, "PIN校验失败，剩余次数N次（根据卡返回信息）");
		put(-52, "PIN锁定");		

		put(-53,  "未知错误");
		// -25536 is -0x63C0; each step down, to -25543, adds one to the remaining-attempt count in
		// the message, from 0 to 7.
		put(-25536, "外部认证失败，剩余可尝试次数0次");		
		put(-25537, "外部认证失败，剩余可尝试次数1次");		
		put(-25538, "外部认证失败，剩余可尝试次数2次");		
		put(-25539, "外部认证失败，剩余可尝试次数3次");		
		put(-25540, "外部认证失败，剩余可尝试次数4次");		
		put(-25541, "外部认证失败，剩余可尝试次数5次");		
		put(-25542, "外部认证失败，剩余可尝试次数6次");		
		put(-25543, "外部认证失败，剩余可尝试次数7次");		

		// From here the keys are negated status words; for example 0x6A88 gives -27272, which
		// sendSecureCommand also returns after its attempts run out.
		put(-26368, "Lc/Le不正确");
		put(-26881, "命令不接受（无效状态）");
		put(-27009, "命令与文件结构不相符、当前文件非所需文件");
		put(-27010, "不满足安全条件");
		put(-27011, "密钥锁定（算法锁定）鉴别方法锁定");
		put(-27012, "引用数据无效、随机数无效");
		put(-27013, "不满足使用条件、应用被锁定、应用未选择、余额上溢");
		put(-27016, "安全报文数据项不正确、MAC不正确");

		put(-27264, "数据域参数不正确");
		put(-27265, "不支持该功能、卡中无MF、卡被锁定、应用锁定");
		put(-27266, "未找到文件、文件标识相重、SFI不正确");
		put(-27267, "未找到记录");

		put(-27272, "未找到引用数据、未找到密钥");
		
		put(-37634, "MAC无效");
		put(-37635, "应用已被永久锁定、卡片锁定");
		put(-37891, "PSAM卡不支持消费交易");
		put(-37894, "所需MAC（或/和TAC）不可用");

		
		// -2201 comes from initSam when the PSAM check fails, and -2202 from selectFile when the
		// application selection is rejected.
		put(-2201, "无PSAM卡");
		put(-2202, "PSAM卡算法不支持（即PSAM卡内没有SSF33算法或SM4算法）");
		put(-2203, "PSAM卡内没有RKSSSE密钥（3.0卡读个人基本信息需要RKSSSE密钥外部认证）");
		put(-2204, "不需要加密机认证");
		put(-2206, "基于加密机的上一个步骤操作未完成");
	}

}
