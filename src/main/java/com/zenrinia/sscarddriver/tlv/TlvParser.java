package com.zenrinia.sscarddriver.tlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a hex string into TLV items; each call refills items. parse reads card records (one tag
 * byte, one length byte); load reads BER-TLV (two-byte tags such as 9F0C, long lengths) and also
 * lists the items inside constructed ones.
 */
public class TlvParser {
	public List<TlvItem> items = new ArrayList<TlvItem>();

	public void parse(String hex) {
		items.clear();
		byte[] data = toBytes(hex);
		int pos = 0;
		while (pos + 2 <= data.length) {
			int tag = data[pos] & 0xFF;
			int len = data[pos + 1] & 0xFF;
			pos += 2;
			if (pos + len > data.length) {
				break;
			}
			items.add(new TlvItem(tag, Arrays.copyOfRange(data, pos, pos + len)));
			pos += len;
		}
	}

	public void load(String hex) {
		items.clear();
		byte[] data = toBytes(hex);
		loadRange(data, 0, data.length);
	}

	private void loadRange(byte[] data, int pos, int end) {
		while (pos < end) {
			int first = data[pos++] & 0xFF;
			int tag = first;
			if ((first & 0x1F) == 0x1F) {
				int next;
				do {
					if (pos >= end) {
						return;
					}
					next = data[pos++] & 0xFF;
					tag = (tag << 8) | next;
				} while ((next & 0x80) != 0);
			}
			if (pos >= end) {
				return;
			}
			int len = data[pos++] & 0xFF;
			if (len > 0x80) {
				int count = len & 0x7F;
				len = 0;
				for (int i = 0; i < count; i++) {
					if (pos >= end) {
						return;
					}
					len = (len << 8) | (data[pos++] & 0xFF);
				}
			}
			if (len < 0 || pos + len > end) {
				return;
			}
			items.add(new TlvItem(tag, Arrays.copyOfRange(data, pos, pos + len)));
			if ((first & 0x20) != 0) {
				loadRange(data, pos, pos + len);
			}
			pos += len;
		}
	}

	private static byte[] toBytes(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
