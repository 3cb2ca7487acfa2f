/*
 * Runs authentication between a card in a caller-chosen slot and a PSAM card in slot 18, sending
 * each APDU through `device.executeWithRetry`. selectFile calls initSam, then selects an algorithm
 * application and DF01 on the PSAM. mutualAuthenticate reads a card challenge, has the PSAM
 * encrypt it with sendSecureCommand and an 80 FA command, then returns it to the card with 00 82.
 * internalAuthenticate sends a random challenge with 00 88 and compares the card's answer with the
 * PSAM's. `SessionKeys.keyMode` chooses 8- or 16-byte blocks, and any status word other than
 * 0x9000 comes back negated.
 */
package com.zenrinia.sscarddriver;

import java.security.SecureRandom;

class SecureCardDriver {

	/**
	 * One generator shared by all instances; only randomBytes draws from it.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * PSAM slot, set to 18 by the constructor and never changed; card commands use the caller's
	 * selectedSlot instead.
	 */
	private  int slot;

	public SecureCardDriver()  {
		slot = 18; 
	}

	/**
	 * Sends GET CHALLENGE (00 84) for len bytes and copies the first len bytes of the reply into
	 * challenge. It returns the full reply length, status word included. It returns -5 if
	 * challenge is too small, and -4 if the reply is shorter than len plus the two status bytes
	 * (for len 8, fewer than 10 bytes).
	 */
	private  int readChallenge(SSCardDriver device, int selectedSlot, byte[] challenge, int len) {
		// 读取卡片产生的挑战码
		byte[] cmdReadKekChallenge= {0x00,(byte) 0x84,0x00,0x00,0x08};
		byte[] recvBuf = new byte[256];

		if (challenge.length < len) {
			return -5;
		}
		// The Le byte is replaced by the requested length.
		cmdReadKekChallenge[4] = (byte) len;

		int reta = device.executeWithRetry(selectedSlot, cmdReadKekChallenge, recvBuf);
		if (reta < 0) {
			return reta;
		}
		int swa = readStatusWord(recvBuf, reta);

		if (0x9000 != swa) {			
			// A rejected status such as 0x6A82 becomes -27266, which matches an ErrorMessages key.
			return -swa;
		}
		if (reta - 2 < len) {
			return -4;
		}
		System.arraycopy(recvBuf, 0, challenge, 0, len);

		return reta;

	}

	/**
	 * Reads the last two received bytes as a big-endian status word, so a reply ending 90 00 gives
	 * 0x9000. It returns 0 when fewer than 2 bytes arrived or the length exceeds the buffer.
	 */
	private  int readStatusWord(byte[] recvData, int recvDataLen) {
		if (recvDataLen <= recvData.length && recvDataLen >= 2) {
			return (0xffff & ((recvData[recvDataLen - 2] & 0xff) * 256 + (recvData[recvDataLen - 1] & 0xff)));
		}
		return 0;
	}

	private  byte[] randomBytes(int len) {
		byte[] ret = new byte[len];
		RANDOM.nextBytes(ret);
		return ret;
	}

	/**
	 * Converts one ASCII hex digit to its value, so 'c' gives 12. Any other byte gives (byte)
	 * 0xff, which is -1 when widened.
	 */
	public  byte hexDigitToNibble(byte digit) {

		if (digit >= '0' && digit <= '9') {
			return (byte) (digit - '0');
		} else if (digit >= 'A' && digit <= 'F') {
			return (byte) (digit - 'A' + 10);
		} else if (digit >= 'a' && digit <= 'f') {
			return (byte) (digit - 'a' + 10);
		} else {
			return (byte) 0xff;
		}

	}
	
	public int getSlot() {
		return slot;
	}

	/*********************************************************
	 * @函数名： mutualAuthenticate
	 * @功能： 外部认证:读取卡片8字节挑战码，经PSAM卡计算后
	 *        向卡片发送外部认证命令。
	 * @输入： selectedSlot - 卡片槽位号,keyRef - 密钥引用,SessionKeys keys - 会话密钥
	 * @返回: 0-成功，<0-失败
	 */
	public  int mutualAuthenticate(SSCardDriver device, int selectedSlot, int keyRef, SessionKeys  keys) {
		// Header template for the PSAM encrypt command; its Lc byte is rewritten below for the
		// chosen block mode.
		byte[] cmdSetKek = { (byte) 0x80, (byte) 0xfa, 0, 0, 8 };
		// Eight zero bytes appended after the challenge in 16-byte block mode.
		byte[] sn = { 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[] recvbuf = new byte[256];
		// Only the first 8 bytes are filled and used.
		byte[] kekChallenge = new byte[16];

		int reta = readChallenge(device, selectedSlot, kekChallenge, 8);
		if (reta < 0) {
			return reta;
		}
		// A full reply is 8 challenge bytes plus the 2-byte status word.
		if (reta < 10) {
			return -4;
		}

		// Only the low 16 bits of keyRef go to the PSAM as its key reference; bits 16-23 become P2
		// of the card command below.
		int rv = sendSecureCommand(device, keyRef & 0xffff, kekChallenge, keys, recvbuf);
		if (rv < 0) {
			return rv;
		}

		byte[] tmp;
		// In 16-byte mode the PSAM gets Lc 16: the 8-byte challenge followed by 8 zeros. In 8-byte
		// mode it gets Lc 8 with the challenge alone.
		if (keys.keyMode != 1) {
			tmp = new byte[5 + 8 + 8];
			System.arraycopy(cmdSetKek, 0, tmp, 0, 5);
			tmp[4] = 16;
			System.arraycopy(kekChallenge, 0, tmp, 5, 8);
			System.arraycopy(sn, 0, tmp, 5 + 8, 8);

		} else {
			tmp = new byte[5 + 8];
			System.arraycopy(cmdSetKek, 0, tmp, 0, 5);
			tmp[4] = 8;
			System.arraycopy(kekChallenge, 0, tmp, 5, 8);
		}

		// This goes to the PSAM slot, not selectedSlot.
		reta = device.executeWithRetry(slot, tmp, recvbuf);
		if (reta < 0) {
			return reta;
		}
		int swa = readStatusWord(recvbuf, reta);
		if (0x9000 != swa) {
			return -swa;
		}

		if (keys.keyMode != 1) {
			// In 16-byte mode the result is folded to 8 bytes: byte i becomes r[i] XOR r[i+8].
			for (int i = 0; i < 8; ++i) { // 8字节密文前后两半异或
				recvbuf[i] = (byte) (recvbuf[i] ^ recvbuf[i + 8]);
			}
		}

		// EXTERNAL AUTHENTICATE: 00 82 00 P2, then Lc 16, then 8 cryptogram bytes and the 8
		// challenge bytes, for 21 bytes in total.
		byte[] buf1 = new byte[21];
		buf1[0] = 0;
		buf1[1] = (byte) 0x82;
		buf1[2] = 0;
		// For example, keyRef 0x01234567 gives P2 0x23, while the PSAM key reference is 0x4567.
		buf1[3] = (byte) ((keyRef >> 16) & 0xFF);
		buf1[4] = 16;
		System.arraycopy(recvbuf, 0, buf1, 5, 8);
		System.arraycopy(kekChallenge, 0, buf1, 5 + 8, 8);

		reta = device.executeWithRetry(selectedSlot, buf1, recvbuf);
		if (reta < 0) {
			return reta;
		}
		swa = readStatusWord(recvbuf, reta);
		if (0x9000 != swa) {
			return -swa;
		}

		// Reached only after the challenge read, the PSAM steps and the card all answered 0x9000.
		return 0;
	}

	/*********************************************************
	 * @函数名：internalAuthenticate
	 * @功能： 内部认证
	 * @输入 selectedSlot - 槽位号,SessionKeys keys - 会话密钥,
	 * @返回: 0-成功，<0-失败
	 */
	public  int internalAuthenticate(SSCardDriver device, int selectedSlot, SessionKeys  keys) {

		byte[] cmdSetKek = { (byte) 0x80, (byte) 0xfa, 0, 0, 8 };
		byte[] sn = { 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[] kekChallengeDup;
		byte[] buf1 = new byte[21];

		byte[] recvbuf = new byte[256];

		byte[] recvChallengeData = new byte[8];

		// All 16 random bytes go to the card. The PSAM gets bytes 0-7 through sendSecureCommand,
		// which copies 8 bytes from the start of data, and bytes 8-15 in the 80 FA command.
		kekChallengeDup = randomBytes(16);
		// 内部认证命令
		buf1[0] = 0;
		// INTERNAL AUTHENTICATE, 00 88 00 00, with Lc 16.
		buf1[1] = (byte) 0x88;
		buf1[2] = 0;
		buf1[3] = 0;
		buf1[4] = 16;

		System.arraycopy(kekChallengeDup, 0, buf1, 5, 16);

		int reta = device.executeWithRetry(selectedSlot, buf1, recvbuf);
		if (reta < 0) {
			return reta;
		}
		int swa = readStatusWord(recvbuf, reta);
		if (0x9000 != swa) {
			return -swa;
		}
		// The first 8 bytes of the card's reply are kept for the comparison at the end.
		System.arraycopy(recvbuf, 0, recvChallengeData, 0, 8);
		// Bits 13-15 of 0x6708 give key entity 3 and its low 13 bits are 0x0708; sendSecureCommand
		// may step this entity down.
		int kek_id = 0x6708;

		reta = sendSecureCommand(device, kek_id, kekChallengeDup, keys, recvbuf);
		if (reta < 0) {
			return reta;
		}
		byte[] tmp;
		if (keys.keyMode != 1) {
			tmp = new byte[5 + 8 + 8];
			System.arraycopy(cmdSetKek, 0, tmp, 0, 5);
			tmp[4] = 16;
			System.arraycopy(kekChallengeDup, 8, tmp, 5, 8);
			System.arraycopy(sn, 0, tmp, 5 + 8, 8);
		} else {
			tmp = new byte[5 + 8];
			System.arraycopy(cmdSetKek, 0, tmp, 0, 5);
			tmp[4] = 8;
			System.arraycopy(kekChallengeDup, 8, tmp, 5, 8);
		}
		reta = device.executeWithRetry(slot, tmp, recvbuf);
		if (reta < 0) {
			return reta;
		}
		swa = readStatusWord(recvbuf, reta);
		if (0x9000 != swa) {
			return -swa;
		}

		// Folds the two halves, as mutualAuthenticate does.
		if (keys.keyMode != 1) {
			for (int i = 0; i < 8; ++i) {
				recvbuf[i] = (byte) (recvbuf[i] ^ recvbuf[i + 8]);
			}
		}
		// Any byte that differs from the card's reply gives -21.
		for (int i = 0; i < 8; ++i) {
			if (recvChallengeData[i] != recvbuf[i]) {
				return -21;
			}
		}

		return 0;

	}

	/*********************************************************
	 * @函数名： selectFile
	 * @功能： 检查PSAM卡并选择算法应用
	 * @输入： ssvcSamType - 算法类型(2:SSF33 3:SM4 其它:MF), samInFo - 6字节信息缓存
	 * @返回: 0为成功，
	 * 	返回小于零:负值为错误码
	 */
	public  int selectFile(SSCardDriver device, int ssvcSamType,byte[] samInFo) {

		byte[] recvbuf = new byte[256];
		// Each select is 00 A4 00 00 02 plus a 2-byte file id. The algorithm application or MF is
		// selected first, then DF01 through cmdSelectSm2.
		byte[] cmdSelectSm2 = { 0, (byte) 0xA4, 0, 0, 2, (byte) 0xdf, 1 };
		byte[] psamMf = { 0, (byte) 0xA4, 0, 0, 2, (byte) 0x3F, 0 };
		byte[] cmdSelectSsf33 = { 0, (byte) 0xA4, 0, 0, 2, (byte) 0xdd, (byte) 0xf1 }; // SSF33
		byte[] cmdSelectSm4 = { 0, (byte) 0xA4, 0, 0, 2, (byte) 0xdd, (byte) 0xf2 }; // SM4

		// A negative initSam result is returned as is; non-negative results go on to selection.
		int reta = initSam(device, samInFo);

		if (reta < 0) {
			return reta;
		} else {

			if (ssvcSamType == 2) {
				reta = device.executeWithRetry(slot, cmdSelectSsf33, recvbuf);
				if (reta < 0) {
					return reta;
				}

			} else if (ssvcSamType == 3) {
				reta = device.executeWithRetry(slot, cmdSelectSm4, recvbuf);
				if (reta < 0) {
					return reta;
				}
			} else {
				reta = device.executeWithRetry(slot, psamMf, recvbuf);
				if (reta < 0) {
					return reta;
				}

			}
			// 判断是否选择成功
			int rv = readStatusWord(recvbuf, reta);

			// Any non-9000 status from the first selection, including the MF one, becomes -2202.
			if (rv != 0x9000) {
				reta = -2202;
			} else {
				// Only after the first selection succeeds is DF01 selected; its status word is
				// negated if it fails.
				reta = device.executeWithRetry(slot, cmdSelectSm2, recvbuf);

				if (reta < 0) {
					return reta;
				} else {
					rv = readStatusWord(recvbuf, reta);
					if (rv == 0x9000) {
						reta = 0;
					} else {
						reta = -rv; // 返回错误码
					}
				}
			}

		}
		return reta;

	}

	/*********************************************************
	 * @函数名： sendEncrypted
	 * @功能： 发送数据给PSAM卡加密
	 *       
	 * @输入：  mode-模式(1: 8字节分组，其它: 16字节分组) 
	 *         data-数据, len - 数据长度
	 * @输出：recvbuf - 接收缓存
	 * @返回: 接收长度，
	 * 返回小于零:负值为错误码
	 */
	public  int sendEncrypted(SSCardDriver device, int mode, byte[] data, byte len, byte[] recvbuf) {

		byte[] apduHead = { (byte)0x80, (byte)0xFA, 00, 00, 0 };
		byte totalPackageNum;
		byte packageNum;
		byte nRemainder;
		byte[] tmpCmd;
		byte[] alignData = {(byte)0x80,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

		int reta;
		// Rounds len up to a whole block and pads with 0x80 then zeros. For example, 16-byte mode
		// with len 20 gives Lc 32, and bytes 25-36 of tmpCmd receive the 12 padding bytes. When
		// len is already a multiple, no padding is added.
		if (mode != 1) {

			packageNum = (byte) (len / 16);
			nRemainder = (byte) (len % 16);

			if (nRemainder != 0) {
				totalPackageNum = (byte) ((packageNum + 1) * 16);
				tmpCmd = new byte[totalPackageNum + 5];
				System.arraycopy(alignData, 0, tmpCmd, len + 5, totalPackageNum - len);
			} else {
				totalPackageNum = (byte) (packageNum * 16);
				tmpCmd = new byte[totalPackageNum + 5];
			}
		} else {
			packageNum = (byte) (len / 8);
			nRemainder = (byte) (len % 8);

			if (nRemainder != 0) {
				totalPackageNum = (byte) ((packageNum + 1) * 8);
				tmpCmd = new byte[totalPackageNum + 5];
				System.arraycopy(alignData, 0, tmpCmd, len + 5, totalPackageNum - len);
			} else {
				totalPackageNum = (byte) (packageNum * 8);
				tmpCmd = new byte[totalPackageNum + 5];
			}
		}
		System.arraycopy(apduHead, 0, tmpCmd, 0, 5);
		// Lc is the padded length, not len.
		tmpCmd[4] = totalPackageNum;

		System.arraycopy(data, 0, tmpCmd, 5, len);

		// The result of executeWithRetry is returned unchanged: reply length with status word, or
		// a negative error. The status word is not checked here.
		reta = device.executeWithRetry(slot, tmpCmd, recvbuf);

		return reta;
	}

	/*********************************************************
	 * @函数名： sendSecureCommand
	 * @功能： 将会话密钥和数据发送给PSAM卡计算，
	 *        密钥不存在时依次尝试其它密钥实体
	 *       
	 * @输入：  key_ref - 密钥引用，data - 8字节数据, keys - 会话密钥
	 *          
	 * @输出：recvbuf - 接收缓存
	 * @返回: 0为成功，
	 * 返回小于零:负值为错误码
	 */
	public  int sendSecureCommand(SSCardDriver device, int key_ref, byte[] data, SessionKeys keys, byte[] recvbuf) {

		byte[] cmdSendSecureCommand = { (byte) 0xbf, (byte) 0xde, 00, 00, 0x20 };
		byte[] cmdBuf = new byte[80];

		int swa;
		int reta;

		int key_entityid;
		int lastEntityId;

		// The key entity is bits 13-15 of key_ref, so 0x6708 gives 3.
		key_entityid = (key_ref >> 13) & 7;

		// Two hex digits of checkSeed are decoded and compared with a checkValue byte. For
		// example, "1A" gives 26, which matches checkValue[0] 0x1A. A mismatch on the first pair
		// raises the entity to at least 3 and makes 3 the last entity to try. A mismatch on the
		// second raises it to at least 2, with 2 as the last. Otherwise the last entity is 1.
		if (hexDigitToNibble(keys.checkSeed[0]) * 16 + hexDigitToNibble(keys.checkSeed[1]) != keys.checkValue[0]) {
			if (key_entityid < 3) { // 从高到低
				// Keeps the low 13 bits and replaces the entity bits, so 0x2708 becomes 0x6708.
				key_ref = (key_ref & 0x1FFF) | (3 << 13); // 使用'3' 个实体
				key_entityid = 3;
			}
			lastEntityId = 3;
		} else if (hexDigitToNibble(keys.checkSeed[2]) * 16 + hexDigitToNibble(keys.checkSeed[3]) != keys.checkValue[1]) {
			if (key_entityid < 2) {
				key_ref = (key_ref & 0x1FFF) | (2 << 13); // 使用'2' 个实体
				key_entityid = 2;
			}
			lastEntityId = 2;
		} else {
			lastEntityId = 1;
		}

		byte[] sn = { 0, 0, 0, 0, 0, 0, 0, 0 };

		// At most three commands are sent, one per key entity tried.
		int retryCount = 3;

		do {
			int keyCmdLen;

			System.arraycopy(cmdSendSecureCommand, 0, cmdBuf, 0, 5);
			// P1 and P2 carry key_ref, so P1 >> 5 is the entity.
			cmdBuf[2] = (byte) (key_ref >> 8);
			cmdBuf[3] = (byte) (key_ref & 0xff);
			// In 16-byte mode, entities 1, 2 and 3 give Lc 24, 32 and 40: 8, 16 or 24 key bytes,
			// then 8 data bytes and 8 zeros. In 8-byte mode they give Lc 16, 24 and 32, with the
			// same key lengths followed by 8 data bytes.
			if (keys.keyMode != 1) {
				if ((cmdBuf[2] >> 5) == 1) {
					cmdBuf[4] = 24;
				} else if ((cmdBuf[2] >> 5) == 2) {
					cmdBuf[4] = 32;
				} else if ((cmdBuf[2] >> 5) == 3) {
					cmdBuf[4] = 40;
				}
				keyCmdLen = cmdBuf[4] - 16;
				System.arraycopy(keys.encKey, 0, cmdBuf, 5, keyCmdLen);
				System.arraycopy(data, 0, cmdBuf, keyCmdLen + 5, 8);
				System.arraycopy(sn, 0, cmdBuf, keyCmdLen + 5 + 8, 8);
			} else {
				if ((cmdBuf[2] >> 5) == 1) {
					cmdBuf[4] = 16;
				} else if ((cmdBuf[2] >> 5) == 2) {
					cmdBuf[4] = 24;
				} else if ((cmdBuf[2] >> 5) == 3) {
					cmdBuf[4] = 32;
				}
				keyCmdLen = cmdBuf[4] - 8;
				System.arraycopy(keys.encKey, 0, cmdBuf, 5, keyCmdLen);
				System.arraycopy(data, 0, cmdBuf, keyCmdLen + 5, 8);

			}
			int cmdLen = cmdBuf[4] + 5;
			// cmdBuf is 80 bytes, so only the header plus Lc bytes are sent.
			byte[] tmp = new byte[cmdLen];
			System.arraycopy(cmdBuf, 0, tmp, 0, cmdLen);
			reta = device.executeWithRetry(slot, tmp, recvbuf);
			if (reta < 0) {
				return reta;
			}

			swa = readStatusWord(recvbuf, reta);

			if (swa == 0x9000) { // 如果命令执行成功
				return 0;
			} else if (swa == 0x6a88) { // 如果密钥不存在
				if (key_entityid == lastEntityId) {
					return -24; // 密钥级别不够
				}
				--key_entityid;
				key_entityid = key_entityid & 0x07;
				if (key_entityid == 0) {
					key_entityid = 3;
				}
				key_ref = (key_ref & 0x1FFF) | (key_entityid << 13); // 使用下一个实体
				--retryCount;
			} else {
				// Any other status is returned negated.
				return -swa;
			}

		} while (retryCount > 0);

		// Reached when all three attempts got 0x6A88 without reaching lastEntityId.
		return -0x6a88; // 超过最大尝试次数

	}

	/*********************************************************
	 * @函数名： initSam
	 * @功能： 检查PSAM卡；samInFo全为0时从卡中读取6字节信息
	 * @返回: 0或非负值为成功，负值为错误码
	 */
	public  int initSam(SSCardDriver device, byte[] samInFo) {

		byte[] recvbuf = new byte[60];
		// Stays -5 when samInFo is null or shorter than 6 bytes.
		int reta = -5;

		if (samInFo != null && samInFo.length >= 6) {
			// If all six bytes are zero, execCommand runs first, then READ BINARY (00 B0). On
			// 0x9000 the first 6 reply bytes are stored in samInFo and 0 is returned.
			if ((samInFo[0] | samInFo[1] | samInFo[2] | samInFo[3] | samInFo[4] | samInFo[5]) == 0) {
				if (device.execCommand(slot, recvbuf) >= 0) {
					reta = device.executeWithRetry(slot, new byte[] { 0, (byte) 0xB0, (byte) 0x96, 0, 0 }, recvbuf);
					if (reta < 0) {
						return reta;
					}
					if (readStatusWord(recvbuf, reta) == 0x9000) {
						System.arraycopy(recvbuf, 0, samInFo, 0, 6);
						return 0;
					}
				}
			} else {
				// With samInFo already filled, only execCommand runs, and a non-negative result is
				// returned as is.
				reta = device.execCommand(slot, recvbuf);
				if (reta >= 0) {
					return reta;
				}
			}
			// Reached when execCommand fails or the read answers other than 0x9000.
			reta = -2201; // 无PSAM卡
		}

		return reta;

	}
	
	
	/***************************************将数据内容发送给SAM卡加密*****************************************/
	public  int sendEncryptedPadded(SSCardDriver device, int mode, byte[] data, byte len, byte[] recvbuf) {

		// Unlike sendEncrypted, P1 is 0x05.
		byte[] apduHead = { (byte)0x80, (byte)0xFA, 0x05, 00, 00 };
		byte totalPackageNum;
		byte[] tmpCmd;
		byte[] alignData = {(byte)0x80,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

		
		if(mode != 1) {
			
			// At least one padding byte is always added, even when len is already a multiple. For
			// example, 16-byte mode with len 16 gives Lc 32, with 0x80 and 15 zeros. In 8-byte
			// mode, len 8 gives Lc 16.
			totalPackageNum = (byte)((len/16+1)*16);
			tmpCmd = new byte[totalPackageNum + 5];
			System.arraycopy(alignData, 0, tmpCmd, len + 5, totalPackageNum - len);
			
		} else {
			
			totalPackageNum = (byte)((len/8+1)*8);
			tmpCmd = new byte[totalPackageNum + 5];
			System.arraycopy(alignData, 0, tmpCmd, len + 5, totalPackageNum - len);
			
		}
		
		System.arraycopy(apduHead, 0, tmpCmd, 0, 5);
		
		System.arraycopy(data, 0, tmpCmd, 5, len);
		// Lc is written after the data copy and overwrites the header's zero.
		tmpCmd[4] = totalPackageNum;
		
		// The result goes back unchanged, as in sendEncrypted, with the status word left to the
		// caller.
		int reta = device.executeWithRetry(slot, tmpCmd, recvbuf);

		return reta;
	}
	
	
 
	 
}
