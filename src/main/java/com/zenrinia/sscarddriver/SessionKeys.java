package com.zenrinia.sscarddriver;

/**
 * encKey needs 8 bytes per entity level, 24 for entity 3. checkSeed needs 4 hex characters and
 * checkValue 2 bytes.
 */
class SessionKeys {
    int keyMode;              // 1: 8字节分组算法，其它: 16字节分组算法
    byte[] encKey;     // 加密密钥
    byte[] macKey;
    byte[] checkSeed;  // 十六进制字符，解码后与checkValue比对
    byte[] checkValue;  // 密钥校验值
  
}
