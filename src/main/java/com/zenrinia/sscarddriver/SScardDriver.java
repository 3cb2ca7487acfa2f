/*
 * Drives a smart-card reader through two card-reading flows and one identity-block read, each
 * returning an int code (0 on success, negative on failure) and leaving its result text in
 * outInfo. For the card flows, initCard resets the card, keeps the ATR historical bytes, SELECTs
 * files, reads the SFI 5 record and derives cardFamily, fileVersion, the serial number and the
 * 24-byte resultBuffer. iReadCardBas and iReadCardExt then authenticate through SecureCardDriver,
 * read the SFI 6 record into rawBuffer and format it with buildCardInfo or readCardData as
 * '|'-separated fields. These steps share instance buffers, so initCard must complete before any
 * formatting runs. Card status words that signal failure are returned negated, for example 0x6A82
 * becomes -27266.
 */
package com.zenrinia.sscarddriver;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenrinia.sscarddriver.tlv.TlvItem;
import com.zenrinia.sscarddriver.tlv.TlvParser;

import java.io.UnsupportedEncodingException;

public class SScardDriver {
	private final boolean isEnabled = true;
	/**
	 * Uppercase hex digits indexed by nibble value (0 to 15), shared by every byte-to-hex
	 * formatter in this class.
	 */
	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Reader handle used by every command here and passed to the channel; it is opened in the
	 * constructor and closed only by unregisteBroadcastReceiver.
	 */
	private SSCardDriver reader;
	private SecureCardDriver channel;
	/**
	 * Protocol code chosen by activateProtocol (1 or 6) and passed to later reader commands and
	 * authentication calls, so initCard must set it first.
	 */
	private int protocol;
	/**
	 * Card classification from initCard. A value of 0 makes initCard fail with -20, 15 selects the
	 * channel.initSam path, 2 and 3 change the record reads in readCardData, and 1 and 15 skip tag
	 * 78.
	 */
	private int cardFamily;
	/**
	 * Set when the SFI 5 record is unreadable or its tag 3 starts with ASCII '3'. It makes
	 * initCard select the named DF and reread SFI 5, and it prevents cardFamily 15.
	 */
	private boolean alternateFlag;
	/**
	 * Raw SFI 6 record including its two status bytes; rawLength counts only the data before them.
	 */
	private byte[] rawBuffer = new byte[256];
	private int rawLength;
	/**
	 * Raw SFI 5 record read by initCard; responseLength excludes the status word and bounds every
	 * later parse of it.
	 */
	private byte[] responseBuffer = new byte[256];
	private int responseLength;
	private int subType;
	/**
	 * Key mode read from tag 134 of a SELECT reply; if it is still 0 at the end of initCard, it
	 * becomes 2 when responseData starts with 0x11 and 1 otherwise.
	 */
	private int fileVersion;
	/**
	 * Tag 7 value of the SFI 5 record, cut to at most 9 bytes; iReadCardExt compares it as ASCII
	 * text.
	 */
	private byte[] serialNumber;
	/**
	 * Seven bytes filled by the channel's SAM or file-select step and reused as the check value;
	 * the array is created once and kept across reads.
	 */
	private byte[] challenge;
	/**
	 * Tag 1 value of the SFI 5 record (6 to 16 bytes when initCard succeeds); it serves as the
	 * check seed and is formatted into resultBuffer and into both outputs.
	 */
	private byte[] responseData;
	/**
	 * Holds one record, or two records joined, read by readCardData; dataLength gives the number
	 * of valid bytes.
	 */
	private byte[] dataBuffer = new byte[256];
	private int dataLength;
	/**
	 * Text of the last result: formatted card data, the reset reply as hex, or the reader's
	 * message for a negative code.
	 */
	private String outInfo;

	/**
	 * Receives only the ATR historical bytes; atrHistoryLength says how many of the 60 are valid.
	 */
	private byte[] atr = new byte[60];
	private int atrHistoryLength;
	/**
	 * A 24-byte block assembled in initCard from ATR bytes, hex digits and fixed characters, and
	 * handed to authentication as keys.encKey.
	 */
	private byte[] resultBuffer = new byte[60];

	private Context context;

	/**
	 * The device is opened here, once, so any read method can run right after construction;
	 * context must be assigned before the reader is built from it.
	 */
	public SScardDriver(Context context) {
		this.context = context;
		reader = new SSCardDriver(SScardDriver.this.context);
		reader.openDevice();
		channel = new SecureCardDriver();
	}

	/**
	 * Returns 1 when tag 3 of the SFI 5 record is missing, starts with 0, or matches one of the
	 * record-type pairs tested here. Otherwise it reads an ASCII version such as '2.0' and returns
	 * the leading digit, or 0 when the text is not 'N.0' with N at most '3'. Example: recordType
	 * 17 with value '2.0' gives 50 - 48 = 2, while '4.0' gives 0.
	 */
	private int detectVersion(byte recordType) {
		TlvParser parser = new TlvParser();
		parser.parse(bytesToHexString(responseBuffer, responseLength));
		TlvItem item = findTlvItem(parser, 3);
		if (item == null) {
			return 1;
		}

		byte[] value = item.getValue();
		if (value[0] != 0) {
			if (((recordType != 20) && (recordType != 21) && (recordType != 53))
					|| (value[0] != 50)) {
				if ((recordType != 51) || (value[0] != 49)) {
					if ((value[0] > 51) || (value[1] != 46) || (value[2] != 48)) {
						return 0;
					}
					return value[0] - 48;
				}
			}
		}

		return 1;
	}

	/**
	 * Builds READ RECORD (INS 0xB2) with fileID in P1, the record number shifted left by three in
	 * P2, and Le 0. Example: record 6 with fileID 35 sends 00 B2 23 30 00.
	 */
	private int readRecord(byte record, byte fileID, byte[] recvBuffer) {
		byte[] sendBuffer = { 0, -78, 0, 0, 0 };
		sendBuffer[2] = fileID;
		sendBuffer[3] = (byte) (record << 3);
		return reader.executeWithRetry(protocol, sendBuffer, recvBuffer);
	}

	/**
	 * Reads record 1, with the short file identifier in the upper five bits of P2 and 5 in the
	 * lower three. Example: sfi 5 gives P2 0x2D and sfi 6 gives 0x35.
	 */
	private int readSfiRecord(byte sfi, byte[] recvBuffer) {
		byte[] sendBuffer = { 0, -78, 1, 5, 0 };
		sendBuffer[3] = (byte) (sendBuffer[3] | (sfi << 3));
		return reader.executeWithRetry(protocol, sendBuffer, recvBuffer);
	}

	/**
	 * Writes a byte as up to two hex digits at paramInt and returns the next free index. A 0xF
	 * nibble is treated as padding and stops output: 0x1F writes '1' and returns paramInt + 1, and
	 * 0xF3 writes nothing.
	 */
	private static int writeHexByte(byte paramByte, byte[] paramArrayOfByte,
			int paramInt) {
		int i = (paramByte & 0xF0) >> 4;
		int j = paramByte & 0xF;
		if (i == 15)
			return paramInt;
		paramArrayOfByte[paramInt] = (byte) hexDigits[i];
		paramInt++;
		if (j == 15)
			return paramInt;
		paramArrayOfByte[paramInt] = (byte) hexDigits[j];
		paramInt++;
		return paramInt;
	}

	/**
	 * Runs the card setup shared by both card reads. It returns 0 once cardFamily is non-zero, -20
	 * when the card data is unrecognized, or else the first failing reader code or negated status
	 * word.
	 */
	private int initCard(int protocolCode) {
		byte[] recvBuffer = new byte[256];
		TlvParser parser = new TlvParser();

		// On success recvBuffer holds the reset answer, and protocol is now set for every later
		// command.
		int execRC = activateProtocol(protocolCode, recvBuffer);
		if (execRC < 0) {
			return execRC;
		}

		// Keeps the ATR historical bytes; bytes 5 to 12 of them become the first eight bytes of
		// resultBuffer.
		atrHistoryLength = extractData(recvBuffer, atr);
		System.arraycopy(atr, 5, resultBuffer, 0, 8);

		// SELECT by DF name
		byte[] sendBuffer = { 0, -92, 4, 0, 15, 115, 120, 49, 46, 115, 104,
				46, -55, -25, -69, -31, -79, -93, -43, -49 };
		// Before any named-DF select, this shorter SELECT with P1 0 and P2 2 is sent; a 0x9000
		// reply carries the data from which fileVersion is read.
		execRC = reader.executeWithRetry(protocol, new byte[] { 0, -92, 0, 2,
				63, 0 }, recvBuffer);
		if (execRC < 0) {
			return execRC;
		}
		// 36864 is status word 0x9000, the success value tested by every status check in this
		// class.
		if (readStatusWord(recvBuffer, execRC) == 36864) {
			fileVersion = parseFileVersion(recvBuffer, execRC);
		}

		cardFamily = 0;
		execRC = readSfiRecord((byte) 5, responseBuffer);
		// An execRC of 0 or 1 cannot contain a status word, so it is returned unchanged rather
		// than as a negative code.
		if (execRC < 2) {
			return execRC;
		}

		responseLength = execRC - 2;
		if (readStatusWord(responseBuffer, execRC) == 36864) {
			parser.parse(bytesToHexString(responseBuffer, responseLength));
			TlvItem item = findTlvItem(parser, 3);
			// Even a readable record needs the named-DF path when its tag 3 starts with ASCII '3'.
			alternateFlag = item != null && item.getValue()[0] == 51;
		} else {
			alternateFlag = true;
		}

		if (alternateFlag) {
			// Reselects by DF name and rereads SFI 5, replacing the record read above.
			execRC = reader.executeWithRetry(protocol, sendBuffer, recvBuffer);
			if (execRC < 0) {
				return execRC;
			}
			if (readStatusWord(recvBuffer, execRC) == 36864) {
				fileVersion = parseFileVersion(recvBuffer, execRC);

				execRC = readSfiRecord((byte) 5, responseBuffer);
				if (execRC < 0) {
					return execRC;
				}
				responseLength = execRC - 2;

				if (readStatusWord(responseBuffer, execRC) != 36864) {
					return -readStatusWord(responseBuffer, execRC);
				}
			} else {
				// A failed select is reported as negated status word 0x6A82, whatever the actual
				// reply was.
				return -27266;
			}
		}

		parser.parse(bytesToHexString(responseBuffer, responseLength));
		TlvItem item = findTlvItem(parser, 1);
		// cardFamily is taken from tag 1 only when its value fits in 16 bytes; a missing or longer
		// tag leaves cardFamily at 0.
		if ((item != null) && (item.getLength() <= 16)) {
			this.responseData = item.getValue();
			// Bytes 0 and 2 are indexed below, and the four hex digits written into resultBuffer
			// come from the leading bytes.
			if (this.responseData.length < 6) {
				return -20;
			}

			cardFamily = detectVersion(this.responseData[0]);
			// A tag 1 value starting with this hex prefix marks family 15, but only on the
			// non-alternate path; subType then comes from tag 2, or defaults to 54 when tag 2 is
			// absent.
			if (bytesToHexString(this.responseData,
					this.responseData.length).startsWith(
					"310000D156000005")) {
				if (!alternateFlag) {
					cardFamily = 15;
					item = findTlvItem(parser, 2);
					if (item != null) {
						subType = item.getValue()[0];
					} else {
						subType = 54;
					}
				}
			}
		} else {
			cardFamily = 0;
		}

		item = findTlvItem(parser, 7);
		if (item != null) {
			serialNumber = item.getValue();
			// Serial numbers longer than 9 bytes keep only their first 9.
			if (serialNumber.length > 9) {
				byte[] tempBytes = new byte[9];
				System.arraycopy(serialNumber, 0, tempBytes, 0, 9);
				serialNumber = tempBytes;
			}
		}

		// Layout of resultBuffer: bytes 0-7 hold ATR data, 8-11 up to four hex digits of
		// responseData, 12-13 either '00' or the hex of responseData[2], 14-15 two fixed letters,
		// 16-17 the hex of responseData[0], 18-21 '0', and 22-23 two more fixed letters. The '|'
		// this helper writes at index 12 is overwritten just below.
		appendHexTerminatedLimited(this.responseData, resultBuffer, 8, 4);

		if (this.responseData[0] == 51) {
			resultBuffer[12] = 48;
			resultBuffer[13] = 48;
		} else {
			writeHexByte(this.responseData[2], resultBuffer, 12);
		}

		resultBuffer[14] = 115;
		resultBuffer[15] = 120;
		writeHexByte(this.responseData[0], resultBuffer, 16);

		resultBuffer[18] = 48;
		resultBuffer[19] = 48;
		resultBuffer[20] = 48;
		resultBuffer[21] = 48;
		resultBuffer[22] = 115;
		resultBuffer[23] = 104;

		if (fileVersion == 0) {
			if (this.responseData[0] == 17) {
				fileVersion = 2;
			} else {
				fileVersion = 1;
			}
		}

		if (cardFamily != 0) {
			return 0;
		}
		return -20;
	}

	/**
	 * SELECT FILE by two-byte file identifier.
	 * 
	 * @param fileID
	 * 
	 * @param recvBuffer
	 * @return
	 */
	private int selectFile(int fileID, byte[] recvBuffer) {
		byte[] sendBuffer = new byte[] { 0, -92, 0, 0, 2, 0, 0 };
		// The identifier goes big-endian into the two data bytes, with P1 and P2 both 0; for
		// example, 57089 sends DF 01.
		sendBuffer[5] = (byte) (fileID >> 8 & 0xFF);
		sendBuffer[6] = (byte) (fileID & 0xFF);
		return reader.executeWithRetry(protocol, sendBuffer, recvBuffer);
	}

	/**
	 * Reads tag 134 inside tag 40716 of a SELECT response.
	 * 
	 * @param recvBuffer
	 * @param length
	 * @return
	 */
	private int parseFileVersion(byte[] recvBuffer, int length) {
		byte[] dest = new byte[length];
		System.arraycopy(recvBuffer, 0, dest, 0, length);
		TlvParser parser = new TlvParser();
		// The last two bytes are the status word and are left out of the TLV text. Tag 134 is read
		// from the nested TLV and its first byte is returned unsigned, so a return of 0 also means
		// not found.
		parser.load(bytesToHexString(dest, length - 2));
		TlvItem item = findTlvItem(parser, 40716);
		if (item != null) {
			parser.load(hexBytesToString(item.getValue()));
			item = findTlvItem(parser, 134);
			if (item != null) {
				return item.getValue()[0] & 0xff;
			}
		}

		return 0;
	}

	/**
	 * Appends '|'-terminated fields to dumpBuffer in this order: rawBuffer tags 9, 78, 10 and 8,
	 * then tag 40, then either tag 35 or tags 37 and 38 from the extra records. Returns 0 even
	 * when later tags are missing, or a reader code or negated status word on failure; keys is
	 * used only for mutual authentication.
	 */
	private int readCardData(byte[] dumpBuffer, SessionKeys keys) {
		byte[] recvBuffer = new byte[256];
		TlvParser parser2 = new TlvParser();

		int offset = 0;
		TlvParser parser1 = new TlvParser();
		parser1.parse(bytesToHexString(rawBuffer, rawLength));
		TlvItem item = findTlvItem(parser1, 9);
		if (item != null) {
			offset = resultAllItem(item.getValue(), dumpBuffer, offset);
		}

		if ((cardFamily != 1) && (cardFamily != 15)) {
			item = findTlvItem(parser1, 78);
			if (item != null) {
				byte[] tempBytes = item.getValue();
				// Starting one byte back overwrites the previous '|', so tag 78 continues the
				// preceding field; Math.max keeps the start at 0 when nothing has been written
				// yet.
				offset = resultAllItem(tempBytes, dumpBuffer,
						Math.max(offset - 1, 0));
			}
		}

		item = findTlvItem(parser1, 10);
		if (item != null) {
			offset = resultAllItem(item.getValue(), dumpBuffer, offset);
		}

		item = findTlvItem(parser1, 8);
		if (item != null) {
			offset = resultAllItem(item.getValue(), dumpBuffer, offset);
		}

		// Extra records are read only when responseData starts with ASCII '1'. Otherwise
		// dataLength 0 leaves the parse below empty, and tag 40 is fetched directly.
		boolean bool1 = responseData[0] == 49;
		int execRC = 0;
		if (bool1) {
			execRC = selectFile(57089, recvBuffer);
			if (execRC < 0) {
				return execRC;
			}

			int swi = readStatusWord(recvBuffer, execRC);
			if (swi != 36864) {
				return -swi;
			}

			if ((cardFamily == 2) || (cardFamily == 3)) {
				int i = challenge[0] | challenge[1] | challenge[2]
						| challenge[3] | challenge[4];
				if ((i | challenge[5]) != 0) {
					execRC = channel.mutualAuthenticate(reader, protocol,
							8939310, keys);
					if (execRC < 0) {
						return execRC;
					}
				}
			}

			if ((cardFamily == 2) || (cardFamily == 3)) {
				// Families 2 and 3 read the records with P1 35 and P1 40 and join their data in
				// dataBuffer; the length check keeps the second copy inside the 256-byte buffer.
				execRC = readRecord((byte) 6, (byte) 35, dataBuffer);
				if (execRC < 2) {
					return execRC;
				}

				int sw = readStatusWord(dataBuffer, execRC);
				if (sw != 36864) {
					return -sw;
				}
				dataLength = (execRC - 2);

				execRC = readRecord((byte) 6, (byte) 40, recvBuffer);
				if (execRC < 2) {
					return execRC;
				}

				sw = readStatusWord(recvBuffer, execRC);
				if (sw != 36864) {
					return -sw;
				}
				if (dataLength + execRC - 2 > dataBuffer.length) {
					return -20;
				}
				System.arraycopy(recvBuffer, 0, dataBuffer, dataLength, execRC
						- 2);
				dataLength = (dataLength + execRC - 2);
			} else {
				execRC = readSfiRecord((byte) 6, dataBuffer);

				if (execRC < 2) {
					return execRC;
				}

				int sw = readStatusWord(dataBuffer, execRC);
				if (sw != 36864) {
					return -sw;
				}
				dataLength = (execRC - 2);
			}
		} else {
			dataLength = 0;
		}

		parser1.parse(bytesToHexString(dataBuffer, dataLength));
		TlvItem item2 = findTlvItem(parser1, 40);
		// When the collected data lacks tag 40, the record with P1 40 is read and parsed on its
		// own.
		if (item2 == null) {
			execRC = readRecord((byte) 6, (byte) 40, recvBuffer);
			if (execRC < 2) {
				return execRC;
			}
			int iswi = readStatusWord(recvBuffer, execRC);
			if (iswi != 36864) {
				return -iswi;
			}
			parser2.parse(bytesToHexString(recvBuffer, execRC - 2));
			item2 = findTlvItem(parser2, 40);
		}
		if (item2 != null) {
			offset = resultAllItem(item2.getValue(), dumpBuffer, offset);
		}

		// Families 2 and 3 end with tag 35. Other families append tag 37 and then tag 38, which is
		// merged into tag 37 by starting one byte back.
		if ((cardFamily == 2) || (cardFamily == 3)) {
			item = findTlvItem(parser1, 35);
			if (item == null) {
				return 0;
			}
			resultAllItem(item.getValue(), dumpBuffer, offset);
		} else {
			TlvItem item1 = findTlvItem(parser1, 37);
			if (item1 != null) {
				offset = resultAllItem(item1.getValue(), dumpBuffer, offset);
			}

			item = findTlvItem(parser1, 38);
			if (item == null) {
				return 0;
			}
			resultAllItem(item.getValue(), dumpBuffer, Math.max(offset - 1, 0));
		}

		return 0;
	}

	private int extractData(byte[] source, byte[] target) {
		int targetPos = 0;
		int sourcePos = 0;
		int targetLen = 0;
		int sourceLen = 0;
		int tds = 0;

		// For protocol 1 the source is an ATR starting 0x3B. The low nibble of T0 gives K
		// historical bytes; each set bit 4 to 6 of an indicator skips one interface byte, and bit
		// 7 reads the next TD byte. Example: 3B 68 00 00 followed by data gives K 8 and copies 8
		// bytes from index 4. Returns 0 on any bound failure.
		if (protocol == 1) {
			if (source[0] != 59) {
				return 0;
			}
			sourcePos++;
			tds = source[sourcePos] & 0xF0;
			sourceLen = source[sourcePos] & 0xF;
			if ((sourceLen > 15) || (sourceLen == 0)) {
				return 0;
			}
			sourcePos++;
			while ((tds & 0xF0) != 0) {
				if (((tds >> 4) & 0x1) != 0) {
					sourcePos++;
				}
				if (((tds >> 5) & 0x1) != 0) {
					sourcePos++;
				}
				if (((tds >> 6) & 0x1) != 0) {
					sourcePos++;
				}
				if (((tds >> 7) & 0x1) != 0) {
					if (sourcePos >= source.length) {
						return 0;
					}
					tds = source[sourcePos];
					sourcePos++;
				} else {
					tds = 0;
				}

			}

			if (sourcePos + sourceLen > source.length
					|| sourceLen > target.length - targetPos) {
				return 0;
			}
			System.arraycopy(source, sourcePos, target, targetPos, sourceLen);

			targetLen = sourceLen;
		} else {
			// For other protocols, source[0] minus 2 is taken as the length, and each of bits 4 to
			// 6 set in source[1] skips one byte and shortens that length by one.
			sourceLen = source[(sourcePos++)] - 2;
			tds = source[(sourcePos++)] & 0xF0;
			if ((tds >> 4 & 0x1) != 0) {
				sourcePos++;
				sourceLen--;
			}
			if ((tds >> 5 & 0x1) != 0) {
				sourcePos++;
				sourceLen--;
			}
			if ((tds >> 6 & 0x1 & 0x1) != 0) {
				sourcePos++;
				sourceLen--;
			}
			if (sourceLen < 0 || sourcePos + sourceLen > source.length
					|| sourceLen > target.length - targetPos) {
				return 0;
			}
			System.arraycopy(source, sourcePos, target, targetPos, sourceLen);
			targetLen = sourceLen;
		}

		return targetLen;
	}

	/**
	 * Builds the iReadCardBas output in a 600-byte buffer as '|'-terminated fields, in order: up
	 * to 6 hex digits of responseData, rawBuffer tag 8, SFI 5 tag 7, tag 1 as hex, rawBuffer tags
	 * 9 and 78, the ATR history as hex, tag 3, tags 5 and 6, and up to 12 hex digits of challenge.
	 */
	private String buildCardInfo() {
		byte[] dumpBuffer = new byte[600];
		int offset = 0;
		TlvParser parser1 = new TlvParser();
		TlvParser parser2 = new TlvParser();
		offset = appendHexTerminatedLimited(responseData, dumpBuffer, offset, 6);

		parser2.parse(bytesToHexString(rawBuffer, rawLength));
		TlvItem item = findTlvItem(parser2, 8);
		if (item != null) {
			offset = resultAllItem(item.getValue(), dumpBuffer, offset);
		}

		parser1.parse(bytesToHexString(responseBuffer, responseLength));
		item = findTlvItem(parser1, 7);
		if (item != null) {
			offset = resultAllItem(item.getValue(), dumpBuffer, offset);
		}

		item = findTlvItem(parser1, 1);

		if (item != null) {
			offset = funcTtQUODT(item.getValue(), dumpBuffer, offset);
		}

		item = findTlvItem(parser2, 9);
		if (item != null) {
			offset = resultAllItem(item.getValue(), dumpBuffer, offset);
		}

		if ((cardFamily != 1) && (cardFamily != 15)) {
			item = findTlvItem(parser2, 78);
			if (item != null) {
				byte[] tempByte = item.getValue();
				// Every earlier append ends with '|', so offset is at least 1, and offset - 1
				// overwrites that separator to join tag 78 to tag 9.
				offset = resultAllItem(tempByte, dumpBuffer, offset - 1);
			}
		}

		// The limit counts hex digits, not bytes: 8 history bytes give 8 digits, which cover only
		// the first 4 bytes.
		offset = funcTtQUODTLimit(atr, dumpBuffer, offset, atrHistoryLength);

		item = findTlvItem(parser1, 3);
		if (item != null) {
			offset = resultAllItem(item.getValue(), dumpBuffer, offset);
		}

		item = findTlvItem(parser1, 5);
		if (item != null) {
			offset = appendHexTerminated(item.getValue(), dumpBuffer, offset);
		}

		item = findTlvItem(parser1, 6);
		if (item != null) {
			offset = appendHexTerminated(item.getValue(), dumpBuffer, offset);
		}

		int end = funcTtQUODTLimit(challenge, dumpBuffer, offset, 12);
		if (end < dumpBuffer.length) {
			dumpBuffer[end] = 0;
		}

		String result = null;
		try {
			// The whole 600-byte buffer is decoded, so the string also carries the unused zero
			// bytes as NUL characters; result stays null if GBK is unsupported.
			result = new String(dumpBuffer, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Formats bytes as uppercase two-digit hex up to the first zero byte. Example: {0x0A, 0xFF,
	 * 0x00, 0x12} gives "0AFF", and null gives an empty string.
	 */
	private String bytesToHexUntilZero(byte[] bytes) {
		String str = new String();
		int tempdada = 0;
		if (bytes != null) {
			for (int n = 0, len = bytes.length; n < len; n++) {
				tempdada = bytes[n];
				if (tempdada == 0) {
					break;
				}

				if (Integer.toHexString(tempdada < 0 ? tempdada + 256
						: tempdada).length() == 1) {
					str = str
							+ ("0" + Integer
									.toHexString(tempdada < 0 ? tempdada + 256
											: tempdada));
				} else {
					str = str
							+ (Integer
									.toHexString(tempdada < 0 ? tempdada + 256
											: tempdada));
				}
			}

			return str.toUpperCase();
		} else {
			return "";
		}
	}

	/**
	 * Shows msg as a short toast and also writes it to the log under the tag SScardDriver.
	 */
	private void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		Log.i("SScardDriver", msg);
	}

	/**
	 * Maps codes 1 and 3 to 1, and codes 2 and 4 to 2, storing the result in protocol; any other
	 * code stores and returns -14.
	 */
	private int setProtocol(int protocolCode) {
		switch (protocolCode) {
		case 1:
			protocol = 1;
			break;
		case 2:
			protocol = 2;
			break;
		case 3:
			protocol = 1;
			break;
		case 4:
			protocol = 2;
			break;
		default:
			protocol = -14;
		}
		return protocol;
	}

	/**
	 * Resets the card with reader code 1 or 6. Codes 3 and 4 try one first and retry the other
	 * only when the first returns -2, leaving protocol at the last code tried. outInfo receives
	 * the reader's error text on failure or the reply as hex on success.
	 */
	private int activateProtocol(int protocolCode, byte[] response) {
		int returnInt = 0;

		switch (protocolCode) {
		case 1:
			protocol = 1;
			returnInt = reader.execCommand(1, response);
			break;
		case 2:
			protocol = 6;
			returnInt = reader.execCommand(6, response);
			break;
		case 3:
			protocol = 1;
			returnInt = reader.execCommand(1, response);
			if ((returnInt < 0) && (returnInt == -2)) {
				protocol = 6;
				returnInt = reader.execCommand(6, response);
			}
			break;
		case 4:
			protocol = 6;
			returnInt = reader.execCommand(6, response);
			if ((returnInt < 0) && (returnInt == -2)) {
				protocol = 1;
				returnInt = reader.execCommand(1, response);
			}
			break;
		default:
			returnInt = -14;
		}

		if (returnInt < 0) {
			outInfo = reader.getErrorMessage(returnInt);
		} else {
			outInfo = bytesToHexString(response, returnInt);
		}
		return returnInt;
	}

	// status word from the last two bytes of a response
	private int readStatusWord(byte[] recvBuffer, int length) {
		// Returns 0 when length is below 2 or past the end of the buffer. Example: a reply ending
		// 90 00 gives 36864.
		if (length <= recvBuffer.length && length >= 2) {
			return ((recvBuffer[(length - 2)] & 0xFF) << 8)
					+ (recvBuffer[(length - 1)] & 0xFF);
		}
		return 0;
	}

	/**
	 * Appends at most len hex digits, high nibble first, then a '|', always keeping the last
	 * buffer byte for the separator. Example: {0x12, 0x34} with len 3 writes "123|".
	 */
	private static int funcTtQUODTLimit(byte[] bytes, byte[] dump_buffer,
			int off_set, int len) {
		int temp_count = 0;
		for (int i = 0, max = bytes.length; i < max; i++) {
			if (temp_count >= len || off_set >= dump_buffer.length - 1) {
				break;
			}
			dump_buffer[off_set++] = (byte) hexDigits[((bytes[i] & 0xF0) >> 4)];
			if (++temp_count >= len || off_set >= dump_buffer.length - 1) {
				break;
			}
			dump_buffer[off_set++] = (byte) hexDigits[(bytes[i] & 0xF)];
			temp_count++;
		}

		if (off_set < dump_buffer.length) {
			dump_buffer[off_set++] = 124;
		}
		return off_set;
	}

	/**
	 * Appends two hex digits per byte and then a '|', stopping when fewer than three bytes remain
	 * so that no digit pair is split.
	 */
	private static int funcTtQUODT(byte[] bytes, byte[] dump_buffer,
			int off_set) {
		for (int i = 0; i < bytes.length; i++) {
			if (off_set >= dump_buffer.length - 2) {
				break;
			}
			dump_buffer[off_set++] = (byte) hexDigits[((bytes[i] & 0xF0) >> 4)];
			dump_buffer[off_set++] = (byte) hexDigits[(bytes[i] & 0xF)];
		}
		if (off_set < dump_buffer.length) {
			dump_buffer[off_set++] = 124;
		}
		return off_set;
	}

	/**
	 * Appends hex digits up to the first 0xF nibble, then a '|'. Example: {0x12, 0x3F, 0x45}
	 * writes "123|", because the F ends the whole loop.
	 */
	private static int appendHexTerminated(byte[] bytes, byte[] dump_buffer,
			int off_set) {
		for (int i = 0; i < bytes.length; i++) {
			int tempdata = (bytes[i] & 0xF0) >> 4;
			int tempdata2 = bytes[i] & 0xF;
			if ((tempdata == 15) || (off_set >= dump_buffer.length - 1)) {
				break;
			}
			dump_buffer[off_set++] = (byte) hexDigits[((bytes[i] & 0xF0) >> 4)];
			if ((tempdata2 == 15) || (off_set >= dump_buffer.length - 1)) {
				break;
			}
			dump_buffer[off_set++] = (byte) hexDigits[(bytes[i] & 0xF)];
		}
		if (off_set < dump_buffer.length) {
			dump_buffer[off_set++] = 124;
		}
		return off_set;
	}

	/**
	 * Also stops after len digits; in initCard, len 4 writes at most four digits starting at index
	 * 8.
	 */
	private static int appendHexTerminatedLimited(byte[] bytes,
			byte[] dump_buffer, int off_set, int len) {
		int temp_count = 0;
		for (int i = 0; i < bytes.length; i++) {
			int tempdata = (bytes[i] & 0xF0) >> 4;
			int tempdata2 = bytes[i] & 0xF;
			if ((tempdata == 15) || (temp_count >= len)
					|| (off_set >= dump_buffer.length - 1)) {
				break;
			}
			dump_buffer[off_set++] = (byte) hexDigits[((bytes[i] & 0xF0) >> 4)];
			temp_count++;

			if ((tempdata2 == 15) || (temp_count >= len)
					|| (off_set >= dump_buffer.length - 1)) {
				break;
			}
			dump_buffer[off_set++] = (byte) hexDigits[(bytes[i] & 0xF)];
			temp_count++;
		}

		if (off_set < dump_buffer.length) {
			dump_buffer[off_set++] = 124;
		}

		return off_set;
	}

	/**
	 * Returns the first item with the tag in parse order, or null if there is none; later items
	 * with the same tag are ignored.
	 */
	private TlvItem findTlvItem(TlvParser parser, int tag) {
		for (int i = 0; i < parser.items.size(); i++) {
			TlvItem item = parser.items.get(i);
			if (item.getTag() == tag) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Copies raw bytes until a zero byte or until one slot is left, then writes '|' and returns
	 * the next index; an empty value, or one starting with zero, yields only the separator.
	 */
	private static int resultAllItem(byte[] bytes, byte[] recvBuffer,
			int tagLens) {
		for (int i = 0, max = bytes.length; i < max; i++) {
			if (bytes[i] == 0 || tagLens >= recvBuffer.length - 1) {
				break;
			}
			recvBuffer[tagLens++] = bytes[i];
		}

		if (tagLens < recvBuffer.length) {
			recvBuffer[tagLens++] = 124;
		}
		return tagLens;
	}

	/**
	 * Same as resultAllItem, but copies at most iLenth_Limit bytes.
	 */
	private static int resultAllItemLimit(byte[] bytes, byte[] recvBuffer,
			int tagLens, int iLenth_Limit) {
		int temp_count = 0;
		for (int i = 0, max = bytes.length; i < max; i++) {
			if (bytes[i] == 0 || tagLens >= recvBuffer.length - 1) {
				break;
			}
			if (temp_count < iLenth_Limit) {// 小于限制长度就开始装载
				recvBuffer[tagLens++] = bytes[i];
				temp_count++;
			} else {
				break;
			}

		}

		if (tagLens < recvBuffer.length) {
			recvBuffer[tagLens++] = 124;
		}

		return tagLens;
	}

	/**
	 * Maps each byte to the char with the same unsigned value, stopping at the first zero; null
	 * gives "".
	 */
	private static String bytesToAscii(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] == 0) {
					break;
				}
				builder.append((char) (bytes[i] & 0xff));
			}
		}
		return builder.toString();
	}

	/**
	 * Formats the first begin bytes as uppercase two-digit hex, each followed by a space; begin is
	 * a count, not a start index.
	 */
	private String bytesToSpacedHex(byte[] bytes, int begin) {
		String str = new String();
		if (bytes != null) {
			for (int n = 0; n < begin; n++) {
				str = str
						+ (Integer
								.toHexString(bytes[n] < 0 ? bytes[n] + 256
										: (int) bytes[n]).length() == 1 ? ("0" + Integer
								.toHexString(bytes[n] < 0 ? bytes[n] + 256
										: (int) bytes[n]))
								: Integer.toHexString(bytes[n] < 0 ? bytes[n]
										+ 256 : (int) bytes[n])) + (" ");
			}
			return str.toUpperCase();
		} else {
			return "";
		}
	}

	/**
	 * Same as above but without spaces: {0x0A, 0xFF} with begin 2 gives "0AFF". Every TLV parse in
	 * this class is fed a string built here or by hexBytesToString.
	 */
	private String bytesToHexString(byte[] bytes, int begin) {
		String str = new String();
		if (bytes != null) {
			for (int n = 0; n < begin; n++) {
				str = str
						+ (Integer
								.toHexString(bytes[n] < 0 ? bytes[n] + 256
										: (int) bytes[n]).length() == 1 ? ("0" + Integer
								.toHexString(bytes[n] < 0 ? bytes[n] + 256
										: (int) bytes[n]))
								: Integer.toHexString(bytes[n] < 0 ? bytes[n]
										+ 256 : (int) bytes[n]));
			}
			return str.toUpperCase();
		} else {
			return "";
		}
	}

	/**
	 * Gives the hex of every byte in the array, without stopping at zero; iReadCardExt compares
	 * this against the first field of its input.
	 */
	public static String hexBytesToString(byte[] paramArrayOfByte) {
		StringBuilder localStringBuilder = new StringBuilder();
		for (int i = 0; i < paramArrayOfByte.length; i++) {
			int j = (paramArrayOfByte[i] & 0xF0) >> 4;
			int k = paramArrayOfByte[i] & 0xF;
			localStringBuilder.append(hexDigits[j]);
			localStringBuilder.append(hexDigits[k]);
		}

		return localStringBuilder.toString();
	}

	public static String hexBytesToString(byte[] bytes, int len) {
		StringBuilder localStringBuilder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			int j = (bytes[i] & 0xF0) >> 4;
			int k = bytes[i] & 0xF;
			localStringBuilder.append(hexDigits[j]);
			localStringBuilder.append(hexDigits[k]);
		}

		return localStringBuilder.toString();
	}

	/**
	 * Returns the internal 60-byte array itself; only the first atrHistoryLength bytes come from
	 * the last reset.
	 */
	public byte[] getATRHistory() {
		return atr;
	}

	public String getOutInfo() {
		return outInfo;
	}

	// 接口方法

	public int iReadCardBas(int driverVersion) {

		// driverVersion is the protocol code passed to activateProtocol. On success outInfo comes
		// from buildCardInfo and 0 is returned; an SFI 6 reply of 0 or 1 bytes is returned
		// unchanged.
		byte[] recvBuffer = new byte[256];
		SessionKeys keys;
		TlvParser parser = new TlvParser();

		int execRC = initCard(driverVersion);
		readCard: {
			if (execRC < 0) {
				break readCard;
			}

			keys = new SessionKeys();
			keys.keyMode = fileVersion;
			keys.checkSeed = responseData;
			keys.encKey = resultBuffer;

			// The challenge array is created only once and is then refilled by the channel on each
			// read.
			if (challenge == null)
				challenge = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
			// Family 15 initializes the SAM. Other families select the key file and run internal
			// authentication, and family 3 adds mutual authentication, whose -24 is reported as
			// -2203.
			if (cardFamily == 15) {
				execRC = channel.initSam(reader, challenge);
				if (execRC < 0) {
					break readCard;
				}
				keys.checkValue = challenge;
			} else {
				execRC = channel.selectFile(reader, fileVersion, challenge);
				if (execRC < 0) {
					break readCard;
				}
				keys.checkValue = challenge;

				execRC = channel.internalAuthenticate(reader, protocol, keys);
				if (execRC < 0) {
					break readCard;
				}
				if (cardFamily == 3) {
					execRC = channel.mutualAuthenticate(reader, protocol,
							681738, keys);
					if (execRC < 0) {
						if (execRC == -24)
							execRC = -2203;
						break readCard;
					}
				}
			}

			execRC = readSfiRecord((byte) 6, rawBuffer);
			if (execRC >= 2) {
				rawLength = (execRC - 2);
				if (readStatusWord(rawBuffer, execRC) != 36864) {
					execRC = -readStatusWord(rawBuffer, execRC);
				} else {
					outInfo = buildCardInfo();
					execRC = 0;
				}
			}
		}
		// readWithCode runs after every outcome, success or failure, before the error text is
		// looked up.
		reader.readWithCode(protocol, recvBuffer);

		if (execRC < 0) {
			outInfo = reader.getErrorMessage(execRC);
		}
		return execRC;
	}

	public int iReadCardExt(int driverVersion, String verificationData) {
		byte[] recvBuffer = new byte[256];
		byte[] outBuffer = new byte[600];
		TlvParser parser = new TlvParser();
		// verificationData needs at least two '|'-separated fields: the hex of responseData and
		// the serial number as ASCII. A short or mismatching input returns -22 before any
		// authentication.
		String[] paramStr = verificationData.split("\\|");

		int result = 0;
		readCard: {
			if (paramStr.length < 2) {
				result = -22;
				break readCard;
			}

			int execRC = initCard(driverVersion);
			if (execRC < 0) {
				result = execRC;
				break readCard;
			}

			String paramcard = hexBytesToString(responseData);

			String pamsn = bytesToAscii(serialNumber);

			if (!paramcard.equals(paramStr[0]) || !pamsn.equals(paramStr[1])) {
				result = -22;
				break readCard;
			}

			SessionKeys keys = new SessionKeys();
			keys.keyMode = fileVersion;
			keys.checkSeed = responseData;
			keys.encKey = resultBuffer;

			if (challenge == null) {
				challenge = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
			}

			if (cardFamily == 15) {
				execRC = channel.initSam(reader, challenge);
				if (execRC < 0) {
					result = execRC;
					break readCard;
				}
				keys.checkValue = challenge;
			} else {
				execRC = channel.selectFile(reader, fileVersion, challenge);
				if (execRC < 0) {
					result = execRC;
					break readCard;
				}
				keys.checkValue = challenge;

				execRC = channel.internalAuthenticate(reader, protocol, keys);
				if (execRC < 0) {
					result = execRC;
					break readCard;
				}

				if (cardFamily == 3) {
					execRC = channel.mutualAuthenticate(reader, protocol,
							681738, keys);
					if (execRC < 0) {
						if (execRC == -24) {
							result = -2203;
							break readCard;
						}
						result = execRC;
						break readCard;
					}
				}
			}

			execRC = readSfiRecord((byte) 6, rawBuffer);
			if (execRC < 2) {
				result = execRC;
				break readCard;
			}

			rawLength = (execRC - 2);

			if (readStatusWord(rawBuffer, execRC) != 36864) {
				result = -readStatusWord(rawBuffer, execRC);
			} else {
				// Unlike iReadCardBas, the output here comes from readCardData, which may read
				// further records before the buffer is decoded as GBK.
				execRC = readCardData(outBuffer, keys);
				if (execRC < 0) {
					result = execRC;
				} else {
					outInfo = null;
					try {
						outInfo = new String(outBuffer, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
		reader.readWithCode(protocol, recvBuffer);

		if (result < 0) {
			outInfo = reader.getErrorMessage(result);
		}
		return result;

	}

	/**
	 * Reads a 300-byte block through the reader and builds outInfo from UTF-16LE fields at fixed
	 * offsets, each followed by '|'.
	 */
	public int iReadCardIDC() {
		byte[] outbuf = new byte[300];

		int execRC = reader.readInfo();
		if (execRC >= 0) {
			execRC = reader.readBlockData(outbuf);
			if (execRC >= 0) {
				// When the 2-byte field at offset 248 decodes to "J", the 4-byte field at 32 is
				// replaced by the fixed "00|" and the fields at 220 and 238 are added; outInfo is
				// reassigned in the next statement.
				boolean nationflag = (outInfo = decodeUtf16Field(outbuf, 248, 2))
						.equals("J|");

				outInfo = decodeUtf16Field(outbuf, 122, 36);
				outInfo += decodeUtf16Field(outbuf, 0, 30);

				outInfo += decodeUtf16Field(outbuf, 30, 2);
				outInfo += nationflag ? "00|" : decodeUtf16Field(outbuf, 32, 4);

				outInfo += decodeUtf16Field(outbuf, 36, 16);

				outInfo += decodeUtf16Field(outbuf, 52, 70);

				outInfo += decodeUtf16Field(outbuf, 158, 30);

				outInfo += decodeUtf16Field(outbuf, 188, 16);

				outInfo += decodeUtf16Field(outbuf, 204, 16);

				if (nationflag) {
					outInfo += decodeUtf16Field(outbuf, 220, 18);
					outInfo += decodeUtf16Field(outbuf, 238, 4);
				}
				return 0;
			}
		}

		outInfo = reader.getErrorMessage(execRC);
		return execRC;
	}

	private static String decodeUtf16Field(byte[] paramArrayOfByte,
			int off_set, int tagLens) {
		// Copies tagLens bytes from off_set, decodes them as UTF-16LE and appends '|'; for
		// example, 36 bytes yield up to 18 chars.
		byte[] data = new byte[tagLens];
		System.arraycopy(paramArrayOfByte, off_set, data, 0, tagLens);
		String string = null;
		try {
			string = new String(data, "UTF_16LE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return string + "|";
	}

	/**
	 * Closes the reader device.
	 * 
	 * @return
	 */
	public int unregisteBroadcastReceiver() {
		// This class calls openDevice only in its constructor.
		int execRC = reader.closeDevice();

		return execRC;
	}
}
